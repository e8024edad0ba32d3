/*
 * The state of a session manager. Its children are the initial sessions of the session providers
 * named, colon-separated, by the InitialSessionFactory setting (the system property of that name,
 * else the manager's environment, else the NDS provider); a provider whose factory can't be loaded
 * is left out. A session asked of (or looked for by) the manager is found among the children or
 * asked of each initial session in turn.
 */
package com.novell.service.session.spi;

import com.novell.service.session.InvalidDomainNameException;
import com.novell.service.session.Session;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionEnumerator;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionManager;

import java.util.StringTokenizer;
import java.util.Vector;

public class SessionManagerState extends SessionState
{
    public static final String DEFAULT_FACTORIES =
        "com.novell.service.session.nds.NDSInitialSessionFactory";

    private boolean factoriesLoaded;

    public SessionManagerState(SessionImpl session) throws SessionException
    {
        super(session);
        attachedSession.setState(this);
    }

    private void loadFactories() throws SessionException
    {
        if (factoriesLoaded)
            return;
        factoriesLoaded = true;
        String names = System.getProperty(SessionEnv.INITIAL_SESSION_FACTORY);
        if (names == null)
            names = (String) attachedSession.getEffectiveEnvironment().get(SessionEnv.INITIAL_SESSION_FACTORY);
        if (names == null || names.length() == 0)
            names = DEFAULT_FACTORIES;
        for (StringTokenizer st = new StringTokenizer(names, ":"); st.hasMoreTokens();)
        {
            InitialSessionFactory factory;
            try
            {
                factory = (InitialSessionFactory) Class.forName(st.nextToken().trim()).newInstance();
            }
            catch (Exception e)
            {
                continue;
            }
            SessionImpl initial = factory.getInitialSession((SessionManager) attachedSession);
            if (!attachedSession.children.contains(initial))
                attachedSession.addChild(initial);
        }
    }

    public SessionEnumerator getChildren() throws SessionException
    {
        loadFactories();
        return super.getChildren();
    }

    public Session getSession(String name, SessionEnv env) throws SessionException
    {
        Session result = findSession(name);
        if (result != null)
            return result;
        Vector causes = new Vector();
        for (SessionEnumerator e = getChildren(); e.hasMoreElements();)
        {
            try
            {
                return e.next().getSession(name, env);
            }
            catch (Exception ex)
            {
                causes.addElement(ex);
            }
        }
        InvalidDomainNameException idne = new InvalidDomainNameException(name);
        idne.setRootCauses(causes);
        throw idne;
    }

    /**
     * A child of the manager, else the session of that name found by one of the initial sessions.
     */
    public Session findSession(String name) throws SessionException
    {
        Session result = super.findSession(name);
        for (SessionEnumerator e = getChildren(); result == null && e.hasMoreElements();)
            result = e.next().findSession(name);
        return result;
    }

    public SessionAttrs getAttributes() throws SessionException
    {
        SessionAttrs attrs = super.getAttributes();
        attrs.add("SESSION_TYPE", "SESSION_MANAGER");
        return attrs;
    }

    public void validateLinks() throws SessionException
    {
        loadFactories();
        super.validateLinks();
    }
}
