/*
 * Abstract base identity that carries a SessionManager and a Session for the Bindery and NDS
 * identity types. The user-name and domain rules are left to those subclasses. The copy
 * constructor rebuilds name and scope from any Identity and copies the session pair only from
 * another XplatIdentity. Subclass copy constructors then add their own handle after this one
 * returns.
 */
package com.novell.service.security;

import com.novell.java.security.Identity;
import com.novell.java.security.IdentityScope;
import com.novell.java.security.KeyManagementException;
import com.novell.service.session.Session;
import com.novell.service.session.SessionManager;

/**
 * This class represents an object with a security identity for an enterprise
 * that uses NetWare services. That is, it represents an entity, such as an
 * individual user, that possesses an identity.
 * 
 * 
 */

public abstract class XplatIdentity extends Identity
{
    /**
     * Constructs an XPlatIdentity object with the specified name.
     * 
     * @param name  The XPlatIdentity identity name.
     */
    public XplatIdentity(String name)
    {
        super(name);
    }

    /**
     * Constructs an XPlatIdentity object with the specified name and scope.
     * 
     * @param name  The XPlatIdentity identity name.
     * @param scope The XPlatIdentity scope.
     * 
     * @throws KeyManagementException Thrown if the scope passed is null.
     */
    public XplatIdentity(String name, IdentityScope scope) 
        throws KeyManagementException
    {
        super(name, scope);
    }

    public XplatIdentity(Identity identity) 
        throws KeyManagementException
    {
        // The source's scope object is reused, not rebuilt, so the copy joins the same scope
        // chain. Any KeyManagementException comes from the inherited constructor.
        super(identity.getName(), identity.getScope());

        // For sources that are not XplatIdentity, both session fields stay null.
        if (identity instanceof XplatIdentity)
        {
            setSessionManager(((XplatIdentity)identity).getSessionManager());
            setSession(((XplatIdentity)identity).getSession());
        }
    }
    
    /**
     * Sets the session initiation object associated with the 
     * session.
     * 
     * @param sessionManager   The service's session initiation object.
     */
    public void setSessionManager(SessionManager sessionManager)
    {
        this.sessionManager = sessionManager;
    }
    
    /**
     * Returns the SessionManager object associated with the 
     * session.
     * 
     * @return The service's SessionManager object.
     */
    public SessionManager getSessionManager()
    {
        return this.sessionManager;
    }

    /**
     * Sets the session object representing the connection with the server.
     * 
     * @param session    The session object representing the connection 
     * with the server.
     */
    public void setSession(Session session)
    {
        this.session = session;
    }
    
    /**
     * Returns the session object representing the connection with the server.
     * 
     * @return   The session object representing the connection with the server.
     */
    public Session getSession()
    {
        return this.session;
    }
    
    /**
     * Returns the administrative domain name suitable for scoping XPlat
     * identities.
     * 
     * @return  The administrative domain name suitable for scoping XPlat
     * identities.
     */
    public abstract String getAdministrativeDomain();

    /**
     * Returns the user name suitable to indicate the representative user
     * of the identity.
     * 
     * @return The user name suitable to indicate the representative user
     * of the identity.
     */
    
    public abstract String getUsername();
    
    /**
     * Returns the user domain name suitable to indicate the domain (i.e.,
     * administrative domain) of the representative user of the identity.
     * 
     * @return The user domain name suitable to indicate the domain (i.e.,
     * administrative domain) of the representative user of the identity.
     */
    public abstract String getUserDomain();
    
    /**
     * The null initializers run right after the super call and before the constructor body. They
     * therefore cannot overwrite what the copy constructor sets.
     */
    private SessionManager sessionManager = null;
    private Session session = null;
}
