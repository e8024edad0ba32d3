/*
 * Message-only LdapException subtype that lets callers catch invalid names separately.
 */
package com.novell.ecb.ldap;

public class LdapInvalidNameException extends LdapException {

    public LdapInvalidNameException(String message) {
        super(message);
    }
}
