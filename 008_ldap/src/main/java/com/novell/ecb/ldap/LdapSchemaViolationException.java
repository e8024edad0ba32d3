/*
 * Message-only LdapException subtype letting callers catch schema violations separately.
 */
package com.novell.ecb.ldap;

public class LdapSchemaViolationException extends LdapException {

    public LdapSchemaViolationException(String message) {
        super(message);
    }
}
