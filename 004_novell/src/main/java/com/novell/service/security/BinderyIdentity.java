/*
 * Represents a Bindery user identity whose name sits in a chain of scopes, and adds a server
 * connection handle to the session state held by XplatIdentity. The static getUsername and
 * getUserDomain climb that chain and split it into a dot-joined user part and a top-level domain
 * part. The instance methods apply these helpers to this object. getPasswordIdentityInstance
 * copies this identity into a BinderyPasswordIdentity through the copy constructors. Those
 * constructors run in a fixed order: XplatIdentity copies name, scope and session, then this class
 * copies the handle, then the password class copies the passwords.
 */
package com.novell.service.security;

import com.novell.java.security.Identity;
import com.novell.java.security.IdentityScope;
import com.novell.java.security.KeyManagementException;

 /**
  * This class represents an object with a security identity for an enterprise
  * that uses Bindery services. That is, it represents an entity, such as an
  * individual user, that possesses an identity.
  * 
  * 
  */

 public class BinderyIdentity extends XplatIdentity implements PasswordIdentityFactory
 {
    /**
     * Connection handle. It stays 0 until setConnectionHandle is called or the copy constructor
     * takes it from another BinderyIdentity.
     */
    private int connection;
 
    /**
     * Constructs a bindery identity object with the specified name and the
     * default bindery identity scope.
     * 
     * @param name  The bindery identity name.
     */
    public BinderyIdentity(String name)
    {
        super(name);
    }
    
    /**
     * Constructs a bindery identity object with the specified name and scope.
     * 
     * @param name      The bindery identity name.
     * @param scopeName The bindery identity scope name.
     * 
     * @throws KeyManagementException if scope name is a duplicate.
     */
    public BinderyIdentity(String name, String scopeName)
        throws KeyManagementException
    {
        // The new scope gets only a name and no parent, so it becomes the top of this identity's
        // scope chain.
        super(name, new BinderyIdentityScope(scopeName));
    }
    
    /**
     * Constructs a bindery identity object with the specified name and scope.
     * 
     * @param name  The bindery identity name.
     * @param scope The bindery identity scope.
     * 
     * @throws KeyManagementException if scope name is a duplicate.
     */
    public BinderyIdentity(String name, IdentityScope scope)
        throws KeyManagementException
    {
        super(name, scope);
    }
    
    /**
     * Constructs a bindery identity object from an existing identity.
     * 
     * @param identity Identity to clone.
     * 
     * @throws KeyManagementException Thrown if the scope passed is null.
     */
    public BinderyIdentity(Identity identity) 
        throws KeyManagementException
    {
        super(identity);

        // Only another BinderyIdentity has a handle to copy; for any other source the handle stays
        // 0.
        if (identity instanceof BinderyIdentity)
            setConnectionHandle(((BinderyIdentity)identity).getConnectionHandle());
    }

    /**
     * Returns the administrative domain name suitable for scoping bindery
     * identities.
     * 
     * @return  The administrative domain name suitable for scoping bindery
     * identities.
     */
    public String getAdministrativeDomain()
    {
        return BinderyIdentityScope.ADMINISTRATIVE_DOMAIN_NAME;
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
     * Sets the connection with the server.
     * 
     * @param connection    The connection with the server
     */
    public void setConnectionHandle(int connection)
    {
        this.connection = connection;
    }
    
    /**
     * Returns the connection with the server.
     * 
     * @return   The connection with the server
     */
    public int getConnectionHandle()
    {
        return this.connection;
    }
        
    /**
     * A KeyManagementException from the copy is swallowed and null is returned, so callers must
     * check the result before using it.
     */
    public PasswordIdentity getPasswordIdentityInstance()
    {
        try
        {
            return new BinderyPasswordIdentity(this);
        }
        catch (KeyManagementException exc)
        {
            return null;
        }
    }

    /**
     * Builds the user part by climbing the scope chain and leaving out the highest context below
     * the root, which getUserDomain reports instead. Example: take jdoe in sales, sales in acme,
     * and acme in a parentless root named [BINDERY]. Since sales has a grandparent, the result is
     * jdoe plus a dot plus getUsername(sales). For sales, the grandparent is null and the parent
     * is the admin root, so it returns sales, giving jdoe.sales.
     */
    static String getUsername(Identity identity)
    {
        Identity parentScope1 = null;
        Identity parentScope2 = null;
        Identity scope = identity.getScope();
 
        // An identity with no scope has no chain to read, so the result is an empty string.
        if (scope == null)
        {
            // Should never happen
            return "";
        }
       
        parentScope1 = scope.getScope();
        	
        // The scope is the root here. An identity directly under the admin root is itself a
        // top-level context and has no user part, so the result is empty; under any other root the
        // result is the bare name.
        if (parentScope1 == null) 
        {	
        	// This is a user name in the default scope
        	if (scope.getName().equalsIgnoreCase(BinderyIdentityScope.ADMINISTRATIVE_DOMAIN_NAME)) 
        	{
        		return "";
        	} 
        	else 
        	{
        		return identity.getName();
        	}
        }
         
        parentScope2 = parentScope1.getScope();
        
        // The scope sits one level below the root. The scope name is appended unless it is empty
        // or the root is the admin domain. For example, jdoe in sales under a root named acme
        // gives jdoe.sales, but under [BINDERY] it gives just jdoe.
        if (parentScope2 == null)
        {
            String context = parentScope1.getName();
            if ((scope.getName().length() == 0) || (context.equalsIgnoreCase(BinderyIdentityScope.ADMINISTRATIVE_DOMAIN_NAME)))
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

        // Deeper chains recurse on the scope, so each extra level adds one dot-separated part.
        return new StringBuffer(String.valueOf(identity.getName()))
        	.append(".")
            .append(getUsername(scope))
            .toString();        
    }
    
    /**
     * Returns the name of the highest scope below the root, found by recursion. With the chain
     * above, jdoe recurses to sales and then to acme. The scope of acme is the parentless
     * [BINDERY] root, so the name acme is returned.
     */
    static String getUserDomain(Identity identity)
    {
        Identity scope = identity.getScope();

        // The identity is itself a root, so its own name is the domain. The admin root is the
        // exception and yields an empty string.
        if (scope == null)
        {
            String domain = identity.getName();
            
            if (domain.equalsIgnoreCase(BinderyIdentityScope.ADMINISTRATIVE_DOMAIN_NAME)) 
            {
            	return "";
            }
            else
            {
                return domain;
            }
        }
        
        // The scope is the root. Under the admin root, this identity is the top-level context and
        // names the domain; under any other root, the root's name is the domain.
        if (scope.getScope() == null)
        {
            String domain = scope.getName();
            
            if (domain.equalsIgnoreCase(BinderyIdentityScope.ADMINISTRATIVE_DOMAIN_NAME))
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
