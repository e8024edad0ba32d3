/*
 * Background validation of a session manager: while the manager is valid, validates the links of
 * its session tree once a minute.
 */
package com.novell.service.session.spi;

import com.novell.service.session.SessionManager;

public class SessionManagerServiceDaemon implements Runnable
{
    private SessionManager sessionManager;
    private static final long INTERVAL = 60000;

    public SessionManagerServiceDaemon(SessionManager sessionManager)
    {
        this.sessionManager = sessionManager;
    }

    public void run()
    {
        while (sessionManager.isValid())
        {
            try
            {
                Thread.sleep(INTERVAL);
                sessionManager.validateLinks();
            }
            catch (InterruptedException e)
            {
                return;
            }
            catch (Exception e)
            {
            }
        }
    }

    public String toString()
    {
        return "SessionManagerServiceDaemon:" + sessionManager.getClass().getName();
    }
}
