/*
 * Turns a dotted NDS name such as jdoe.sales.acme into an identity with a matching chain of
 * NdsIdentityScope objects. parse splits the string on dots, builds scopes from the rightmost part
 * down to the second part, starting under a fresh [NDS] root, and puts the first part in the
 * innermost scope. The resulting chain is the one that the inherited getUsername and getUserDomain
 * read as user jdoe.sales in domain acme.
 */
package com.novell.service.security;

import com.novell.java.security.Identity;
import com.novell.java.security.KeyManagementException;

import java.util.StringTokenizer;

/**
 * This class represents an object with a security identity for an enterprise
 * that uses NetWare services. That is, it represents an entity, such as an
 * individual user, that possesses an identity. This subclass of NdsIdentity
 * supports methods that assist in providing parsing support to convert strings
 * to NDS identity objects.
 * 
 * 
 */


public class NdsServiceIdentity extends NdsIdentity
{
    /**
     * Delimiter set for the StringTokenizer in parse. Every character in it separates parts.
     */
    private static String DOT = ".";

    /**
     * Constructs an NDS identity object with the specified name and scope.
     * 
     * @param name  The NDS identity name.
     * @param scope The NDS identity scope.
     */
    public NdsServiceIdentity(String name, NdsIdentityScope scope)
        throws KeyManagementException
    {
        super(name, scope);
    }
    
    /**
     * Constructs an NDS identity object with the specified name and the
     * default NDS identity scope.
     * 
     * @param name  The NDS identity name.
     */
    public NdsServiceIdentity(String name)
    {
        super(name);
    }

    /**
     * Constructs an NDS identity object with the specified name and scope.
     * 
     * @param name      The NDS identity name.
     * @param scopeName The NDS identity scope name.
     * 
     * @throws KeyManagementException if scopeName is a duplicate.
     */
    public NdsServiceIdentity(String name, String scopeName)
        throws KeyManagementException
    {
        super(name, new NdsIdentityScope(scopeName));
    }

    /**
     * Constructs an NDS identity object from the name and scope of an
     * existing identity.
     * 
     * @param identity Identity to copy.
     * 
     * @throws KeyManagementException Thrown if the scope passed is null.
     */
    public NdsServiceIdentity(Identity identity) throws KeyManagementException
    {
        // Rebuilds the scope from the source's scope name and parent, so session state and the
        // context handle are not copied. A source without a scope throws NullPointerException.
        super(identity.getName(), new NdsIdentityScope(identity.getScope()));
    }

    /**
     * Parse a NDS identity string (e.g., user.dept.org), and
     * return the identity representation.
     * 
     * @param newDomain NDS format identity string.
     * 
     * @return NDS identity object, or null if the string has no parts.
     */
    public static NdsServiceIdentity parse(String newDomain)
        throws KeyManagementException
    {
        // StringTokenizer skips empty parts, so a..b and .a.b both yield the two parts a and b. A
        // null string throws NullPointerException.
        StringTokenizer tokenizer = new StringTokenizer(newDomain, DOT);
        int level = tokenizer.countTokens();

        // Input that is empty or holds only dots has no parts, so the result is null.
        if (level == 0)
            return null;
        
        String[] levels = new String[level];

        for (int i = 0; i < level; i++)
            levels[i] = tokenizer.nextToken();

        // Every parsed chain hangs under its own new [NDS] root, which the name helpers treat as
        // the admin domain.
        NdsIdentityScope scope = new NdsIdentityScope();

        // Runs from the last part down to index 1, each new scope nesting the previous one. For
        // a.b.c, c is created under the root and then b under c. For a single part the loop does
        // not run, and the identity sits directly under the root.
        for (int i = level-1; i > 0; i--)
            scope = new NdsIdentityScope(levels[i], scope);
        
        // levels[0] is the leaf name. Any KeyManagementException from the scope or identity
        // constructors propagates to the caller.
        return new NdsServiceIdentity(levels[0], scope);
    }    
}
