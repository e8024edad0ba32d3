/*
 * Holds an LDAP string as Java text and converts it to and from UTF-8 bytes. A null String becomes
 * empty, so toString and getBytes never return null.
 */
package com.novell.nps.sdk.ldap;

import java.nio.charset.StandardCharsets;

public class ldapString {
    private final String value;

    public ldapString(String s) {
        value = (s == null) ? "" : s;
    }

    public ldapString(byte[] b) {
        value = new String(b, StandardCharsets.UTF_8);
    }

    public byte[] getBytes() {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    public String toString() {
        return value;
    }
}
