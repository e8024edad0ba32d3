/*
 * Carries just a message; its type singles out invalid attribute values for callers.
 */
package com.novell.ecb.ldap;

public class LdapInvalidAttributeValueException extends LdapException {

    public LdapInvalidAttributeValueException(String message) {
        super(message);
    }
}
