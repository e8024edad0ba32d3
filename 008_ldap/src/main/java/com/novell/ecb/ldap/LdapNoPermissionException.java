/*
 * Carries only a message; its type marks missing permission for callers that catch it.
 */
package com.novell.ecb.ldap;

public class LdapNoPermissionException extends LdapException {

    public LdapNoPermissionException(String message) {
        super(message);
    }
}
