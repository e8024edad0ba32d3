// Stand-in for the LDAP SDK's LDAPAttribute (com.novell.ldap): a named list of string or binary values.
package com.novell.ldap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class LDAPAttribute {
    private final String name;
    final List<Object> values = new ArrayList<Object>();

    public LDAPAttribute(String name) {
        this.name = name;
    }

    public LDAPAttribute(String name, String value) {
        this(name);
        addValue(value);
    }

    public LDAPAttribute(String name, String[] values) {
        this(name);
        for (String v : values) addValue(v);
    }

    public LDAPAttribute(String name, byte[] value) {
        this(name);
        values.add(value);
    }

    /**
     * The SDK throws IllegalArgumentException for a null value; this stub stores it, so
     * getStringValue then gives null and getByteValue throws NullPointerException.
     */
    public void addValue(String value) {
        values.add(value);
    }

    public String getName() {
        return name;
    }

    public String getStringValue() {
        return values.isEmpty() ? null : str(values.get(0));
    }

    public String[] getStringValueArray() {
        String[] a = new String[values.size()];
        for (int i = 0; i < a.length; i++) a[i] = str(values.get(i));
        return a;
    }

    public Enumeration getStringValues() {
        return Collections.enumeration(java.util.Arrays.asList(getStringValueArray()));
    }

    public byte[] getByteValue() {
        if (values.isEmpty()) return null;
        Object v = values.get(0);
        return v instanceof byte[] ? (byte[]) v : ((String) v).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    private static String str(Object v) {
        return v instanceof byte[] ? new String((byte[]) v, java.nio.charset.StandardCharsets.UTF_8) : (String) v;
    }
}
