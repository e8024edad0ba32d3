/*
 * Carries only a message; its type marks an invalid search filter for callers.
 */
package com.novell.ecb.ldap;

public class LdapInvalidSearchFilterException extends LdapException {

    public LdapInvalidSearchFilterException(String message) {
        super(message);
    }
}
