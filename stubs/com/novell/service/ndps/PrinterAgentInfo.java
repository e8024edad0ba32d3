/*
 * Stand-in for the print-services client API: what a print manager reports of one of its printer
 * agents (printer name, state, whether it is enabled, its directory objects).
 */
package com.novell.service.ndps;

import javax.naming.NameClassPair;

public class PrinterAgentInfo
{
    private final String printerName;
    private final Oid status;
    private final boolean enabled;
    private final NameClassPair[] dsObjects;

    public PrinterAgentInfo(String printerName, Oid status, boolean enabled, String dsName)
    {
        this.printerName = printerName;
        this.status = status;
        this.enabled = enabled;
        this.dsObjects = new NameClassPair[] {new NameClassPair(dsName, PrinterAgent.class.getName())};
    }

    public String getPrinterName()
    {
        return printerName;
    }

    public Oid getStatus()
    {
        return status;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public NameClassPair[] getDSObjects()
    {
        return dsObjects;
    }
}
