/*
 * Message-only LdapException subtype, so callers can single out the context-not-empty case.
 */
package com.novell.ecb.ldap;

public class LdapContextNotEmptyException extends LdapException {

    public LdapContextNotEmptyException(String message) {
        super(message);
    }
}
