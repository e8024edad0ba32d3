/*
 * Carries only a message; its type singles out an unavailable service for callers.
 */
package com.novell.ecb.ldap;

public class LdapServiceUnavailableException extends LdapException {

    public LdapServiceUnavailableException(String message) {
        super(message);
    }
}
