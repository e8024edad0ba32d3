/*
 * The JNDI environment of a provider context: the property table plus the session the context
 * works through. The session comes from java.naming.session, else from the session manager in
 * java.naming.session.manager (a shared one is made when none is given); provider subclasses
 * narrow this to their own kind of session.
 */
package com.novell.utility.naming;

import com.novell.service.session.Session;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionManager;
import com.novell.service.session.SessionManagerFactory;
import com.novell.service.session.SessionService;

import java.io.Serializable;
import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;

public class Environment implements Cloneable, Serializable
{
    /**
     * The property table; each constructor and clone holds its own shallow copy, so
     * addToEnvironment never reaches the caller's table, though the values themselves are shared.
     */
    protected Hashtable environment;
    /**
     * Session found by the first getSession and reused after; being transient, it is null after
     * deserialization and is looked up again from the table.
     */
    protected transient Session session;

    public Environment(Hashtable environment)
    {
        this.environment = environment == null ? new Hashtable() : (Hashtable) environment.clone();
    }

    public Environment(Environment environment) throws NamingException
    {
        this(environment.environment);
        // The copy shares the source's cached session instead of resolving its own.
        this.session = environment.session;
    }

    public Object clone()
    {
        try
        {
            Environment copy = (Environment) super.clone();
            // super.clone alone would leave both objects on one table; cloning it keeps their
            // properties apart while the cached session stays shared.
            copy.environment = (Hashtable) environment.clone();
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            // Cannot happen since the class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }

    public Hashtable getEnvironment() throws NamingException
    {
        return getEnvironment(true);
    }

    /**
     * The property table itself, or a copy of it when copy is true.
     */
    public Hashtable getEnvironment(boolean copy)
    {
        // With copy false the caller gets the live table, so its changes affect this environment,
        // including the session entries that getSession reads.
        return copy ? (Hashtable) environment.clone() : environment;
    }

    public Object addToEnvironment(String key, Object value) throws NamingException
    {
        return environment.put(key, value);
    }

    public Object removeFromEnvironment(String key) throws NamingException
    {
        return environment.remove(key);
    }

    public String getProviderURL()
    {
        return (String) environment.get(Context.PROVIDER_URL);
    }

    public SessionManager getSessionManager() throws NamingException
    {
        return (SessionManager) environment.get("java.naming.session.manager");
    }

    public Session getSession() throws NamingException
    {
        // Order of lookup: the cached session, then a Session stored under java.naming.session,
        // then the manager under java.naming.session.manager, which itself serves as the session.
        if (session != null)
            return session;
        session = (Session) environment.get("java.naming.session");
        if (session != null)
            return session;
        try
        {
            SessionManager sm = getSessionManager();
            if (sm == null)
            {
                // With no manager given, one comes from SessionManagerFactory with a new
                // SessionEnv and is stored back in the table, so later calls and copies made
                // afterwards reuse it.
                sm = SessionManagerFactory.getSessionManager(new SessionEnv());
                environment.put("java.naming.session.manager", sm);
            }
            // The assignment compiles because SessionManager is a kind of Session; the manager
            // becomes the cached session.
            session = sm;
            return session;
        }
        catch (SessionException e)
        {
            // A SessionException from the factory comes out as AuthenticationException, with the
            // original as root cause.
            AuthenticationException ae = new AuthenticationException();
            ae.setRootCause(e);
            throw ae;
        }
    }

    public SessionService getService(String key) throws NamingException
    {
        try
        {
            // Goes through getSession, so the first call may create and store a session manager; a
            // failure there or in getService is wrapped the same way.
            return getSession().getService(key);
        }
        catch (SessionException e)
        {
            AuthenticationException ae = new AuthenticationException();
            ae.setRootCause(e);
            throw ae;
        }
    }
}
