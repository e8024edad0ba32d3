/*
 * Stand-in for the application server's manager of client sessions, which can't be had: its
 * adminSession gives the session on the directory tree that the NCP protocol information names,
 * opened once through the network-OS session manager (the initial session factory is the
 * session manager's setting).
 */
package com.valrotec.server;

import com.novell.ioffice.protocolinfo.NCP;
import com.novell.service.session.Session;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionManagerFactory;

public class AppClientSessionManager
{
    public static final AppClientSessionManager adminSession = new AppClientSessionManager();

    private Session session;

    public synchronized Session getSession() throws SessionException
    {
        if (session == null)
            session = SessionManagerFactory.getPrivate(new SessionEnv())
                .getSession("com.novell.service.session.nds.NDSInitialSession")
                .getSession(new NCP().getTreeName());
        return session;
    }
}
