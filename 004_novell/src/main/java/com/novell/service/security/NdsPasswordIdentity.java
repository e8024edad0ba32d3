/*
 * NDS identity that also holds a login password and a pending new password. Both are stored by
 * reference exactly as given, with no case change, unlike the Bindery variant. The copy
 * constructor lets NdsIdentity and XplatIdentity copy name, scope, session and context handle
 * first. It then takes both passwords when the source is a PasswordIdentity.
 */
package com.novell.service.security;

import com.novell.java.security.Identity;
import com.novell.java.security.IdentityScope;
import com.novell.java.security.KeyManagementException;

/**
 * NdsPasswordIdentity encapsulates a user name and password. This class
 * can be manipulated and operations performed to facilitate calls to
 * XPlatServices and NDS.
 * 
 * 
 * @see PasswordIdentity
 */


public class NdsPasswordIdentity extends NdsIdentity implements PasswordIdentity
{
    /**
     * Shared with whoever passed it in, so changes to that Password object show up here.
     */
    private Password password;
    private Password newPassword;
    
    /**
     * Constructs a password NDS identity object with the specified name and 
     * the default NDS identity scope.
     * 
     * @param name  The NDS identity name.
     */
    public NdsPasswordIdentity(String name)
    {
        super(name);
    }

    /**
     * Constructs a password NDS identity object with the specified name and 
     * scope.
     * 
     * @param name      The NDS identity name.
     * @param scopeName The NDS identity scope name.
     * 
     * @throws KeyManagementException if scopeName is a duplicate.
     */
    public NdsPasswordIdentity(String name, String scopeName) throws KeyManagementException
    {
        // The new scope has only a name and no parent, so it tops the chain.
        super(name, new NdsIdentityScope(scopeName));
    }
    
    /**
     * Constructs a password NDS identity object with the specified name and 
     * scope.
     * 
     * @param name  The NDS identity name.
     * @param scope The NDS identity scope.
     * 
     * @throws KeyManagementException if scopeName is a duplicate.
     */
    public NdsPasswordIdentity(String name, IdentityScope scope) throws KeyManagementException
    {
        super(name, scope);
    }
    
    /**
     * Constructs a password NDS identity object from an existing 
     * identity.
     * 
     * @param identity Identity to clone.
     * 
     * @throws KeyManagementException Thrown if the scope passed is null.
     */
    public NdsPasswordIdentity(Identity identity) throws KeyManagementException
    {
        super(identity);

        // Passwords are shared by reference, not duplicated, so changes to one Password object are
        // seen by both identities.
        if (identity instanceof PasswordIdentity)
        {
            setPassword(((PasswordIdentity)identity).getPassword ());
            setNewPassword(((PasswordIdentity)identity).getNewPassword ());

        }
    }
    
    /**
     * Sets the login password for the user.
     * 
     * @param password Login password for the user.
     */
    public void setPassword(Password password)
    {
        // Case is kept as given. An NDS password of abc stays abc, while the Bindery class would
        // turn it into ABC.
        this.password = password;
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
