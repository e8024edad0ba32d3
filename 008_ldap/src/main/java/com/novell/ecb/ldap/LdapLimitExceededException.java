/*
 * Message-only LdapException subtype so callers can catch exceeded limits on their own.
 */
package com.novell.ecb.ldap;

public class LdapLimitExceededException extends LdapException {

    public LdapLimitExceededException(String message) {
        super(message);
    }
}
