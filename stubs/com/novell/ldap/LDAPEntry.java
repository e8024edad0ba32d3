// Stand-in for the LDAP SDK's LDAPEntry (com.novell.ldap): a DN and its attributes.
package com.novell.ldap;

public class LDAPEntry {
    private final String dn;
    private final LDAPAttributeSet attrs;

    public LDAPEntry(String dn, LDAPAttributeSet attrs) {
        this.dn = dn;
        this.attrs = attrs;
    }

    public String getDN() {
        return dn;
    }

    public LDAPAttribute getAttribute(String name) {
        return attrs.getAttribute(name);
    }

    public LDAPAttributeSet getAttributeSet() {
        return attrs;
    }
}
