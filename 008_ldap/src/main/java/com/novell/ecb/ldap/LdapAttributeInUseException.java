/*
 * An LdapException subtype that only passes its message up.
 */
package com.novell.ecb.ldap;

public class LdapAttributeInUseException extends LdapException {

    public LdapAttributeInUseException(String message) {
        super(message);
    }
}
