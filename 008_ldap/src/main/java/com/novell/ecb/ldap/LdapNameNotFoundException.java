/*
 * Message-only LdapException subtype letting callers catch the name-not-found case separately.
 */
package com.novell.ecb.ldap;

public class LdapNameNotFoundException extends LdapException {

    public LdapNameNotFoundException(String message) {
        super(message);
    }
}
