/*
 * Carries just a message; its type singles out the name-already-bound case for callers.
 */
package com.novell.ecb.ldap;

public class LdapNameAlreadyBoundException extends LdapException {

    public LdapNameAlreadyBoundException(String message) {
        super(message);
    }
}
