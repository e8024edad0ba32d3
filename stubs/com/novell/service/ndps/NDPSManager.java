/*
 * Stand-in for the print-services client API: a print manager and the printer agents it runs
 * (none: no print server stands behind the stand-in).
 */
package com.novell.service.ndps;

public class NDPSManager
{
    NDPSManager(String name)
    {
    }

    public PrinterAgentInfo[] getPrinterAgents()
    {
        return new PrinterAgentInfo[0];
    }

    public void close()
    {
    }
}
