/*
 * Represents an NDS user identity placed in a chain of NdsIdentityScope objects, and adds an
 * integer context handle to the session state inherited from XplatIdentity. The static getUsername
 * and getUserDomain split the chain into a dot-joined user part and the top-level context below
 * the [NDS] root. The instance methods apply those helpers to this object.
 * getPasswordIdentityInstance copies this identity, context handle included, into an
 * NdsPasswordIdentity by way of the copy constructors.
 */
package com.novell.service.security;

import com.novell.java.security.Identity;
import com.novell.java.security.IdentityScope;
import com.novell.java.security.KeyManagementException;

/**
 * This class represents an object with a security identity for an enterprise
 * that uses NetWare services. That is, it represents an entity, such as an
 * individual user, that possesses an identity.
 * 
 * 
 */


public class NdsIdentity extends XplatIdentity implements PasswordIdentityFactory
{
    /**
     * Context handle. It stays 0 until setContextHandle is called or the copy constructor takes it
     * from another NdsIdentity.
     */
    private int context;

    /**
     * Constructs an NDS identity object with the specified name and the
     * default NDS identity scope.
     * 
     * @param name  The NDS identity name.
     */
    public NdsIdentity(String name)
    {
        super(name);
    }
    
    /**
     * Constructs an NDS identity object with the specified name and scope.
     * 
     * @param name      The NDS identity name.
     * @param scopeName The NDS identity scope name.
     * 
     * @throws KeyManagementException if scope name is a duplicate.
     */
    public NdsIdentity(String name, String scopeName) throws KeyManagementException
    {
        // The new scope is given only a name, with no parent, so it is the top of this identity's
        // chain.
        super(name, new NdsIdentityScope(scopeName));
    }
    
    /**
     * Constructs an NDS identity object with the specified name and scope.
     * 
     * @param name  The NDS identity name.
     * @param scope The NDS identity scope.
     * 
     * @throws KeyManagementException if scope name is a duplicate.
     */
    public NdsIdentity(String name, IdentityScope scope) throws KeyManagementException
    {
        super(name, scope);
    }
    
    /**
     * Constructs an NDS identity object from an existing identity.
     * 
     * @param identity Identity to clone.
     * 
     * @throws KeyManagementException Thrown if the scope passed is null.
     */
    public NdsIdentity(Identity identity) throws KeyManagementException
    {
        super(identity);

        // Other identity types carry no context handle, so for them it stays 0.
        if (identity instanceof NdsIdentity)
            setContextHandle(((NdsIdentity)identity).getContextHandle());
    }

    /**
     * Returns the administrative domain name suitable for scoping NDS
     * identities.
     * 
     * @return  The administrative domain name suitable for scoping NDS
     * identities.
     */
    public String getAdministrativeDomain()
    {
        return NdsIdentityScope.ADMINISTRATIVE_DOMAIN_NAME;
    }

    /**
     * Returns the user name suitable to indicate the representative user
     * of the identity.
     * 
     * @return The user name suitable to indicate the representative user
     * of the identity.
     */
    public String getUsername()
    {
        return getUsername(this);
    }
    
    /**
     * Returns the user domain name suitable to indicate the domain (i.e.,
     * administrative domain) of the representative user of the identity.
     * 
     * @return The user domain name suitable to indicate the domain (i.e.,
     * administrative domain) of the representative user of the identity.
     */
    public String getUserDomain()
    {
        return getUserDomain(this);
    }
    
    /**
     * Sets the context handle.
     * 
     * @param context    The context handle
     */
    public void setContextHandle(int context)
    {
        this.context = context;
    }
    
    /**
     * Returns the context handle.
     * 
     * @return   The context handle
     */
    public int getContextHandle()
    {
        return this.context;
    }
        
    /**
     * Returns null when the copy throws KeyManagementException, so callers must test for null.
     */
    public PasswordIdentity getPasswordIdentityInstance()
    {
        try
        {
            return new NdsPasswordIdentity(this);
        }
        catch (KeyManagementException exc)
        {
            return null;
        }
    }
    
    /**
     * Example: parse of jdoe.sales.acme puts jdoe in sales, sales in acme, and acme in an [NDS]
     * root that has no scope. sales still has a grandparent, so the result is jdoe plus a dot plus
     * getUsername(sales). For sales, the grandparent is null and the parent is the admin root, so
     * it returns sales, giving jdoe.sales; acme is left to getUserDomain.
     */
    static String getUsername(Identity identity)
    {
        Identity parentScope1 = null;
        Identity parentScope2 = null;
        Identity scope = identity.getScope();
 
        // With no scope there is nothing to climb, so the result is an empty string.
        if (scope == null)
        {
            // Should never happen
            return "";
        }
       
        parentScope1 = scope.getScope();
        	
        // The scope is the root. Directly under the admin root, the identity is a top-level
        // context with no user part, so the result is empty; under any other root the result is
        // the bare name.
        if (parentScope1 == null) 
        {	
        	// This is a user name in the default scope
        	if (scope.getName().equalsIgnoreCase(NdsIdentityScope.ADMINISTRATIVE_DOMAIN_NAME)) 
        	{
        		return "";
        	} 
        	else 
        	{
        		return identity.getName();
        	}
        }
         
        parentScope2 = parentScope1.getScope();
        
        // One level below the root, the scope name is appended, e.g. jdoe in sales under a root
        // acme gives jdoe.sales. It is left out when the scope name is empty or the root is [NDS].
        if (parentScope2 == null)
        {
            String context = parentScope1.getName();
            if ((scope.getName().length() == 0) || (context.equalsIgnoreCase(NdsIdentityScope.ADMINISTRATIVE_DOMAIN_NAME)))
            {                   
                return identity.getName();
            }
            else
            {
                return new StringBuffer(String.valueOf(identity.getName()))
            	.append(".")
            	.append(scope.getName())
            	.toString();
            }
        }

        // For deeper chains, each recursion step adds one more dot-separated part.
        return new StringBuffer(String.valueOf(identity.getName()))
        	.append(".")
            .append(getUsername(scope))
            .toString();        
    }
    
    /**
     * Climbs until the scope's own scope is null and reports the context just below the root. For
     * jdoe.sales.acme under [NDS], the recursion goes jdoe, then sales, then acme, and the result
     * is acme.
     */
    static String getUserDomain(Identity identity)
    {
        Identity scope = identity.getScope();

        // The identity has no scope, so it is the root itself. The admin root yields an empty
        // string; any other root yields its own name.
        if (scope == null)
        {
            String domain = identity.getName();
            
            if (domain.equalsIgnoreCase(NdsIdentityScope.ADMINISTRATIVE_DOMAIN_NAME)) 
            {
            	return "";
            }
            else
            {
                return domain;
            }
        }
        
        // The scope is the root. Under [NDS], this identity is the top-level context and names the
        // domain; otherwise the root's name is returned.
        if (scope.getScope() == null)
        {
            String domain = scope.getName();
            
            if (domain.equalsIgnoreCase(NdsIdentityScope.ADMINISTRATIVE_DOMAIN_NAME))
            {
                return identity.getName();
            }
            else
            {
                return domain;
            }
        }
            
        return getUserDomain(scope);
    }    
}
