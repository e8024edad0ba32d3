/*
 * Scope type for NDS identities. It only forwards to XplatIdentityScope, which provides the member
 * list and the lookup. Its default name is [NDS], the root marker that the NdsIdentity name
 * helpers test against.
 */
package com.novell.service.security;

import com.novell.java.security.IdentityScope;
import com.novell.java.security.KeyManagementException;

import java.util.Vector;

/**
 * This class represents a scope for managing NDS identities from a
 * single NDS tree.
 * 
 * 
 */


public class NdsIdentityScope extends XplatIdentityScope
{
    static final boolean DEBUG = false;

    /**
     * Public and not final, so a reassignment changes both the default name of later scopes and
     * the value NdsIdentity compares against.
     */
    public static String ADMINISTRATIVE_DOMAIN_NAME = "[NDS]";
    Vector identities = new Vector();

    /**
     * Constructor that creates an instance of an NdsIdentityScope with a 
     * name equal to the administrative domain name.
     * 
     */
    public NdsIdentityScope()
    {
        // Uses this class's [NDS] constant, not the [BINDERY] one that the parent constructor
        // would use.
        this(ADMINISTRATIVE_DOMAIN_NAME);
    }

    /**
     * Constructor that creates an instance of an NdsIdentityScope with 
     * the specified name.
     * 
     * @param name    The name of the new NdsIdentityScope.
     */
    public NdsIdentityScope(String name)
    {
        super(name);
    }

    /**
     * Constructor that creates an instance of an NdsIdentityScope with 
     * the specified name and scope.
     * 
     * @param name    The name of the new NdsIdentityScope.
     * @param scope   The name of the scope for the new NdsIdentityScope.
     * 
     * @throws KeyManagementException Returns this exception if the name 
     * is already in use in the specified IdentityScope.
     */
    public NdsIdentityScope(String name, IdentityScope scope) throws KeyManagementException
    {
        // Any KeyManagementException comes from the inherited constructor.
        super(name, scope);
    }


    /**
     * Constructor that creates an instance of an NdsIdentityScope with 
     * the specified scope.
     * 
     * @param scope   The name of the scope for the new NdsIdentityScope.
     * 
     * @throws KeyManagementException Returns this exception if the scope
     * is a duplicate of an exiting scope.
     */
    public NdsIdentityScope(IdentityScope scope) throws KeyManagementException
    {
        // Rebuilds the scope from the given scope's name and parent only, without its members. A
        // null argument throws NullPointerException.
        this(scope.getName(), scope.getScope());
    }
}
