/*
 * Message-only LdapException subtype for the invalid attribute identifier case, catchable apart
 * from the others.
 */
package com.novell.ecb.ldap;

public class LdapInvalidAttributeIdentifierException extends LdapException {

    public LdapInvalidAttributeIdentifierException(String message) {
        super(message);
    }
}
