/*
 * Scope type for Bindery identities. It only forwards to XplatIdentityScope, which keeps the
 * member list and the name lookup. Its default name is [BINDERY], the value that the name helpers
 * in BinderyIdentity treat as the admin root.
 */
package com.novell.service.security;

import com.novell.java.security.IdentityScope;
import com.novell.java.security.KeyManagementException;

import java.util.Vector;

/**
 * This class represents a scope for managing bindery identities from a
 * single Bindery tree.
 * 
 * 
 */


public class BinderyIdentityScope extends XplatIdentityScope
{
    static final boolean DEBUG = false;

    /**
     * Public and not final, so any code can reassign it. Scopes created afterwards by the
     * no-argument constructor get the new name, and the BinderyIdentity helpers compare against
     * the new value.
     */
    public static String ADMINISTRATIVE_DOMAIN_NAME = "[BINDERY]";
    Vector identities = new Vector();

    /**
     * Constructor that creates an instance of a BinderyIdentityScope with a 
     * name equal to the administrative domain name.
     * 
     */
    public BinderyIdentityScope()
    {
        // Reads this class's constant, not the one in XplatIdentityScope, although both currently
        // hold the same text.
        this(ADMINISTRATIVE_DOMAIN_NAME);
    }

    /**
     * Constructor that creates an instance of a BinderyIdentityScope with 
     * the specified name.
     * 
     * @param name    The name of the new BinderyIdentityScope.
     */
    public BinderyIdentityScope(String name)
    {
        super(name);
    }

    /**
     * Constructor that creates an instance of a BinderyIdentityScope with 
     * the specified name and scope.
     * 
     * @param name    The name of the new BinderyIdentityScope.
     * @param scope   The name of the scope for the new BinderyIdentityScope.
     * 
     * @throws KeyManagementException Returns this exception if the name 
     * is already in use in the specified IdentityScope.
     */
    public BinderyIdentityScope(String name, IdentityScope scope) 
        throws KeyManagementException
    {
        // Any KeyManagementException comes from the inherited constructor.
        super(name, scope);
    }


    /**
     * Constructor that creates an instance of a BinderyIdentityScope with 
     * the specified scope.
     * 
     * @param scope   The name of the scope for the new BinderyIdentityScope.
     * 
     * @throws KeyManagementException Returns this exception if the scope
     * is a duplicate of an exiting scope.
     */
    public BinderyIdentityScope(IdentityScope scope) throws KeyManagementException
    {
        // Copies only the name and parent of the given scope, not its member identities. A null
        // scope throws NullPointerException while the arguments are evaluated.
        this(scope.getName(), scope.getScope());
    }
}
