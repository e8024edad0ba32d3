package com.novell.service.security;

/**
 * This is an interface that all PasswordIdentity factories must implement to
 * allow the generation of PasswordIdentity objects.
 * 
 * 
 */


public interface PasswordIdentityFactory
{
    /**
     * This method creates a PasswordIdentity instance.
     * 
     * @return A PasswordIdentity instance.
     */
    public PasswordIdentity getPasswordIdentityInstance();
}
