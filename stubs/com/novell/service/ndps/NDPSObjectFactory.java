/*
 * Stand-in for the print-services client API, which can't be had: makes the manager and printer
 * agent objects of a session by their directory names.
 */
package com.novell.service.ndps;

import com.novell.service.session.Session;

public class NDPSObjectFactory
{
    public NDPSObjectFactory(Session session)
    {
    }

    public NDPSManager createNDPSManager(String name)
    {
        return new NDPSManager(name);
    }

    public PrinterAgent createPrinterAgent(String name)
    {
        return new PrinterAgent(name);
    }

    public void close()
    {
    }
}
