/*
 * Carries only a message; its type lets callers catch directory communication failures on their
 * own.
 */
package com.novell.ecb.ldap;

public class LdapCommunicationException extends LdapException {

    public LdapCommunicationException(String message) {
        super(message);
    }
}
