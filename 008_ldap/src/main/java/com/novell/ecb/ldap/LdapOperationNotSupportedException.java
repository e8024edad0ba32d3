/*
 * Carries just a message; its type lets callers catch unsupported operations on their own.
 */
package com.novell.ecb.ldap;

public class LdapOperationNotSupportedException extends LdapException {

    public LdapOperationNotSupportedException(String message) {
        super(message);
    }
}
