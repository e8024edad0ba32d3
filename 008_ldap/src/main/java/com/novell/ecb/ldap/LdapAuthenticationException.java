/*
 * An LdapException subtype that only passes its message up.
 */
package com.novell.ecb.ldap;

public class LdapAuthenticationException extends LdapException {

    public LdapAuthenticationException(String message) {
        super(message);
    }
}
