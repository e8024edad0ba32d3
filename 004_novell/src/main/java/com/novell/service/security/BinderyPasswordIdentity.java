/*
 * Bindery identity that also holds the current login password and a pending new password as
 * Password objects. The login password is upper-cased in place whenever it is set, so getPassword
 * returns the converted text; the new password is kept exactly as given. The copy constructor
 * first lets BinderyIdentity and XplatIdentity copy name, scope, session state and connection
 * handle. It then copies both passwords when the source is a PasswordIdentity.
 */
package com.novell.service.security;

import com.novell.java.security.Identity;
import com.novell.java.security.IdentityScope;
import com.novell.java.security.KeyManagementException;

/**
 * BinderyPasswordIdentity encapsulates a user name and password. This class
 * can be manipulated and operations performed to facilitate calls to
 * XPlatServices and Bindery.
 * 
 * 
 * @see PasswordIdentity
 */

public class BinderyPasswordIdentity extends BinderyIdentity implements PasswordIdentity
{
    /**
     * Held by reference. setPassword upper-cases the passed Password object itself, so the
     * caller's instance changes too.
     */
    private Password password;
    /**
     * Stored without case conversion, unlike the login password.
     */
    private Password newPassword;
    
    /**
     * Constructs a password bindery identity object with the specified name and 
     * the default bindery identity scope.
     * 
     * @param name  The bindery identity name.
     */
    public BinderyPasswordIdentity(String name)
    {
        super(name);
    }
    
    /**
     * Constructs a password bindery identity object with the specified name and 
     * scope.
     * 
     * @param name      The bindery identity name.
     * @param scopeName The bindery identity scope name.
     * 
     * @throws KeyManagementException if scopeName is a duplicate.
     */
    public BinderyPasswordIdentity(String name, String scopeName) 
        throws KeyManagementException
    {
        // No parent is passed to the new scope, so it becomes the top of this identity's chain.
        super(name, new BinderyIdentityScope(scopeName));
    }
    
    /**
     * Constructs a password bindery identity object with the specified name and 
     * scope.
     * 
     * @param name  The bindery identity name.
     * @param scope The bindery identity scope.
     * 
     * @throws KeyManagementException if scopeName is a duplicate.
     */
    public BinderyPasswordIdentity(String name, IdentityScope scope) 
        throws KeyManagementException
    {
        super(name, scope);
    }
    
    /**
     * Constructs a password bindery identity object from an existing 
     * identity.
     * 
     * @param identity Identity to clone.
     * 
     * @throws KeyManagementException Thrown if the scope passed is null.
     */
    public BinderyPasswordIdentity(Identity identity) 
        throws KeyManagementException
    {
        super(identity);

        // Both passwords are copied as references, so the source and the copy share the same
        // Password objects. The login password goes through setPassword and is upper-cased once
        // more.
        if (identity instanceof PasswordIdentity)
        {
            Password sourcePassword = ((PasswordIdentity)identity).getPassword ();
            if (sourcePassword != null)
                setPassword(sourcePassword);
            setNewPassword(((PasswordIdentity)identity).getNewPassword ());
        }
    }
    
    /**
     * Sets the login password for the user and converts it to upper case.
     * 
     * @param password Login password for the user.
     */
    public void setPassword(Password password)
    {
        this.password = password;
        // Mutates the object passed in, so the argument must not be null. For example, a Password
        // holding abc reads ABC afterwards, both here and wherever else that object is held.
        this.password.convertToUpperCase();
    }
    
    /**
     * Gets the login password for the user.
     * 
     * @return Login password for the user.
     */
    public Password getPassword()
    {
        return password;
    }
    
    /**
     * Sets the new password for the user.
     * 
     * @param newPassword New password for the user.
     */
    public void setNewPassword(Password newPassword)
    {
        this.newPassword = newPassword;
    }
    
    /**
     * Gets the new password for the user.
     * 
     *  @return New password for the user.
     */
    public Password getNewPassword()
    {
        return newPassword;
    }
}
