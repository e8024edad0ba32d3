/*
 * An LdapException subtype that only passes its message up.
 */
package com.novell.ecb.ldap;

public class LdapAuthenticationNotSupportedException extends LdapException {

    public LdapAuthenticationNotSupportedException(String message) {
        super(message);
    }
}
