/*
 * Scope that keeps its member identities in an in-memory Vector and searches them by exact name,
 * descending into member scopes depth-first. It backs both BinderyIdentityScope and
 * NdsIdentityScope. Lookup by public key is not supported, and configure ignores its input.
 * Members are kept in insertion order, and enumeration, search and size all read the same vector.
 */
package com.novell.service.security;

import com.novell.java.security.Identity;
import com.novell.java.security.IdentityScope;
import com.novell.java.security.KeyManagementException;
import com.novell.java.security.PublicKey;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * This class represents a scope for managing XPlat identities from a
 * single XPlat tree.
 * 
 * 
 */

public class XplatIdentityScope extends IdentityScope
{
    static final boolean DEBUG = false;

    /**
     * Public and not final. The no-argument constructor reads it when each scope is created.
     */
    public static String ADMINISTRATIVE_DOMAIN_NAME = "[BINDERY]";
    /**
     * Holds members in insertion order. Nothing prevents duplicates.
     */
    Vector identities = new Vector();

    /**
     * Constructor that creates an instance of an XPlatIdentityScope with a 
     * name equal to the administrative domain name.
     * 
     */
    public XplatIdentityScope()
    {
        this(ADMINISTRATIVE_DOMAIN_NAME);
    }

    /**
     * Constructor that creates an instance of an XPlatIdentityScope with 
     * the specified name.
     * 
     * @param name    The name of the new XPlatIdentityScope.
     */
    public XplatIdentityScope(String name)
    {
        super(name);
    }

    /**
     * Constructor that creates an instance of an XPlatIdentityScope with 
     * the specified name and scope.
     * 
     * @param name    The name of the new XPlatIdentityScope.
     * @param scope   The name of the scope for the new XPlatIdentityScope.
     * 
     * @throws KeyManagementException Returns this exception if the name 
     * is already in use in the specified IdentityScope.
     */
    public XplatIdentityScope(String name, IdentityScope scope) 
        throws KeyManagementException
    {
        super(name, scope);
    }


    /**
     * Constructor that creates an instance of an XPlatIdentityScope with 
     * the specified scope.
     * 
     * @param scope   The name of the scope for the new XPlatIdentityScope.
     * 
     * @throws KeyManagementException Returns this exception if the scope
     * is a duplicate of an exiting scope.
     */
    public XplatIdentityScope(IdentityScope scope) throws KeyManagementException
    {
        // Only the name and parent are taken from the given scope, not its members. A null
        // argument throws NullPointerException.
        this(scope.getName(), scope.getScope());
    }

    // Methods inherited from IdentityScope

    /**
     * Does nothing.
     */
    public void configure(Properties props, String name)
    {
        return;
    }

    /**
     * Adds a new identity to the local cache of identities for the service.
     * 
     * @param identity The identity object to add to the local cache.
     */
    public void addIdentity(Identity identity)
    {
        // Appends without any check, so the same identity or name can be added twice. getIdentity
        // then returns the first match.
        identities.addElement(identity);
    }

    /**
     * Removes the specified identity from the local cache of identities for 
     * the service.
     * 
     * @param identity The identity object to be removed from the local cache.
     */
    public void removeIdentity(Identity identity)
    {
        // Looks up by equals and removes only the first occurrence. An identity that is not
        // present leaves the list unchanged.
        int index = identities.indexOf(identity);
        
        if (index == -1)
            return;
        
        identities.removeElementAt(index);  
    }
    
    /**
     * Searches for the identity with the specified name.
     * 
     * @param name The name of the identity object to retrieve from the service's
     * local cache of identities.
     * 
     * @return The identity with the specified name.  Null is returned if an
     * identity with that name is not found in the service's local cache.
     */
    public Identity getIdentity(String name)
    {
        // Depth-first search in insertion order. Each member's name is tested before its own
        // members are searched, so the first hit wins. For example, a member scope named x is
        // returned ahead of an identity named x nested inside an earlier member scope.
        for (Enumeration eList = identities(); eList.hasMoreElements();)
        {
            Identity id = (Identity)eList.nextElement();
        
            // The comparison is case-sensitive, unlike the case-insensitive checks on the admin
            // domain in the identity classes.
            if (id.getName().equals(name))
                return id;

            if (id instanceof IdentityScope)
            {
                // Delegates to the nested scope's own getIdentity, so nesting of any depth is
                // searched.
                id = ((IdentityScope)id).getIdentity(name);
                if (id != null)
                    return id;
            }
        }
        
        return null;
    }

    /**
     * Always returns null; public keys are not supported.
     * 
     * @param key The public key to be tested for identity.
     * 
     * @return Null.
     */
    public Identity getIdentity(PublicKey key)
    {
        return null;
    }

    /**
     * Supplies an enumeration of the identity objects stored in the service's
     * local cache.
     * 
     * @return The enumeration of identity objects of this scope.
     */
    public Enumeration identities()
    {
        // Built straight from the shared vector, so adding or removing members while it is in use
        // can change what it yields.
        return identities.elements();
    }

    /**
     * Returns the number of entries in the identity scope.
     * 
     * @return The number of entries in the identity scope.
     */
    public int size()
    {
        return identities.size();
    }
}
