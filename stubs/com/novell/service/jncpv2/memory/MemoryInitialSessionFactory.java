/*
 * Stand-in for the native client's session provider: the initial session (under the name the
 * directory-tree provider looks for) whose children are the sessions on the MemoryServers, by
 * server or tree name. Select it with the setting
 * com.novell.service.session.spi.InitialSessionFactory (session environment or system property).
 */
package com.novell.service.jncpv2.memory;

import com.novell.service.session.InvalidDomainNameException;
import com.novell.service.session.Session;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionManager;
import com.novell.service.session.spi.InitialSessionFactory;
import com.novell.service.session.spi.SessionImpl;
import com.novell.service.session.spi.SessionState;

public class MemoryInitialSessionFactory implements InitialSessionFactory
{
    public static final String INITIAL_SESSION = "com.novell.service.session.nds.NDSInitialSession";

    public SessionImpl getInitialSession(SessionManager manager) throws SessionException
    {
        SessionImpl initial = new SessionImpl(manager, INITIAL_SESSION);
        new InitialState(initial);
        return initial;
    }

    static class InitialState extends SessionState
    {
        InitialState(SessionImpl session) throws SessionException
        {
            super(session);
            session.setState(this);
        }

        public Session getSession(String name, SessionEnv env) throws SessionException
        {
            Session session = findSession(name);
            if (session != null)
                return session;
            MemoryServer server = MemoryServer.get(name);
            if (server == null)
                throw new InvalidDomainNameException(name);
            SessionImpl serverSession = new SessionImpl(attachedSession, server.getName(), env);
            new MemoryServerState(serverSession, server);
            attachedSession.addChild(serverSession);
            return serverSession;
        }
    }
}
