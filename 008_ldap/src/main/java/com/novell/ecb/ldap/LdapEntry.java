/*
 * Pairs a distinguished name with a JNDI Attributes set and returns both exactly as given;
 * getAttributeNames flattens the set's IDs into a String array.
 */
package com.novell.ecb.ldap;

import java.io.Serializable;
import java.util.ArrayList;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * A directory entry: its distinguished name and the attributes read or to be written.
 */
public class LdapEntry implements Serializable {

    private String dn;
    private Attributes attributes;

    public LdapEntry(String dn, Attributes attributes) {
        this.dn = dn;
        this.attributes = attributes;
    }

    public String getDN() {
        return dn;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    /**
     * Null when the set holds no such attribute; whether the name match ignores case is decided by
     * the Attributes instance passed to the constructor.
     */
    public Attribute getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * An empty attribute set gives a zero-length array.
     */
    public String[] getAttributeNames() {
        ArrayList names = new ArrayList();
        NamingEnumeration ids = attributes.getIDs();
        while (ids.hasMoreElements()) {
            names.add(ids.nextElement());
        }
        return (String[])names.toArray(new String[names.size()]);
    }
}
