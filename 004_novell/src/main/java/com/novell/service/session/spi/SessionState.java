/*
 * The behaviour of a SessionImpl in its current state: the session hands every operation to its
 * state object, and a state attaches itself to the session (setState) when it is made. This base
 * holds what all states share: the session's domain name, children, parent and environment,
 * lookup of child sessions by domain name, searches over the session tree, and validation of the
 * links down the tree. A service key no state knows, and authentication where no state supports
 * it, are refused.
 */
package com.novell.service.session.spi;

import com.novell.java.security.Identity;
import com.novell.service.session.InvalidDomainNameException;
import com.novell.service.session.Session;
import com.novell.service.session.SessionAttrNotFoundException;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionEnumerator;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionSearchEnumerator;
import com.novell.service.session.SessionService;
import com.novell.service.session.UnableToAuthenticateException;
import com.novell.service.session.UnknownKeyException;

import java.util.Enumeration;
import java.util.Vector;

public abstract class SessionState
{
    /** The session this state belongs to (null for the shared invalid state). */
    protected SessionImpl attachedSession;

    /** The session manager at the top of the attached session's tree, if there is one. */
    protected SessionManagerImpl sessionManager;

    public SessionState(SessionImpl session) throws SessionException
    {
        attachedSession = session;
        for (Session s = session; s != null; s = s.getParent())
        {
            if (s instanceof SessionManagerImpl)
            {
                sessionManager = (SessionManagerImpl) s;
                break;
            }
        }
    }

    /** Frees what the state holds; the base state holds nothing. */
    protected void releaseResources() throws SessionException
    {
    }

    public void close() throws SessionException
    {
        releaseResources();
        attachedSession.invalidate();
    }

    /**
     * A child session of this session, found by its domain name.
     */
    public Session getSession(String name, SessionEnv env) throws SessionException
    {
        Session session = findSession(name);
        if (session == null)
            throw new InvalidDomainNameException(name);
        return session;
    }

    /**
     * A child session of the topmost session of this tree.
     */
    public Session getSessionTop(String name, SessionEnv env) throws SessionException
    {
        return top().getSession(name, env);
    }

    public SessionAttrs getAttributes() throws SessionException
    {
        return new SessionAttrs();
    }

    public SessionAttrs getAttributes(String[] names) throws SessionException
    {
        SessionAttrs all = getAttributes();
        SessionAttrs attrs = new SessionAttrs();
        for (int i = 0; i < names.length; i++)
        {
            try
            {
                attrs.add(all.get(names[i]));
            }
            catch (SessionAttrNotFoundException e)
            {
                // not held by this session: left out, and the caller's getValue reports it
            }
        }
        return attrs;
    }

    /**
     * The sessions below this one (children first, then their descendants) whose attributes
     * include all of the query.
     */
    public SessionEnumerator search(SessionAttrs query) throws SessionException
    {
        Vector all = new Vector();
        addDescendants(attachedSession, all);
        return new SessionSearchEnumerator(query, all.elements());
    }

    private static void addDescendants(Session session, Vector list) throws SessionException
    {
        Vector children = new Vector();
        for (SessionEnumerator e = session.getChildren(); e.hasMoreElements();)
            children.addElement(e.next());
        for (Enumeration e = children.elements(); e.hasMoreElements();)
            list.addElement(e.nextElement());
        for (Enumeration e = children.elements(); e.hasMoreElements();)
            addDescendants((Session) e.nextElement(), list);
    }

    public String getDomainName() throws SessionException
    {
        return attachedSession.domainName;
    }

    public SessionEnumerator getChildren() throws SessionException
    {
        return attachedSession.getChildren();
    }

    public Session getParent()
    {
        return attachedSession.getParent();
    }

    public SessionEnv getEffectiveEnvironment() throws SessionException
    {
        return attachedSession.getEffectiveEnvironment();
    }

    public void invalidate(Session childSession) throws SessionException
    {
        childSession.invalidate();
    }

    public void invalidate() throws SessionException
    {
        attachedSession.invalidate();
    }

    /** Validates the links of every child session. */
    public void validateLinks() throws SessionException
    {
        for (SessionEnumerator e = getChildren(); e.hasMoreElements();)
            e.next().validateLinks();
    }

    public boolean isValid()
    {
        return true;
    }

    public String getName() throws SessionException
    {
        return getDomainName();
    }

    public void authenticate(String loginDN) throws SessionException
    {
        throw new UnableToAuthenticateException(getDomainName());
    }

    public void authenticate() throws SessionException
    {
        throw new UnableToAuthenticateException(getDomainName());
    }

    public void unauthenticate() throws SessionException
    {
        throw new UnableToAuthenticateException(getDomainName());
    }

    public boolean isAuthenticated() throws SessionException
    {
        return false;
    }

    public SessionService getService(String key) throws SessionException
    {
        throw new UnknownKeyException(key);
    }

    public Identity createIdentity(String loginDN) throws SessionException
    {
        throw new UnableToAuthenticateException(loginDN);
    }

    /**
     * The child session with the given domain name (case ignored), or null.
     */
    public Session findSession(String name) throws SessionException
    {
        for (SessionEnumerator e = getChildren(); e.hasMoreElements();)
        {
            Session child = e.next();
            if (child.getDomainName().equalsIgnoreCase(name))
                return child;
        }
        return null;
    }

    public Session findSessionTop(String name) throws SessionException
    {
        return top().findSession(name);
    }

    private Session top()
    {
        Session s = attachedSession;
        while (s.getParent() != null)
            s = s.getParent();
        return s;
    }
}
