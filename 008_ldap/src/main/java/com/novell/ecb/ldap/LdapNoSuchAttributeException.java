/*
 * Message-only LdapException subtype so callers can single out the no-such-attribute case.
 */
package com.novell.ecb.ldap;

public class LdapNoSuchAttributeException extends LdapException {

    public LdapNoSuchAttributeException(String message) {
        super(message);
    }
}
