// Stand-in for the LDAP SDK's LDAPAttributeSet (com.novell.ldap): the attributes of one entry.
package com.novell.ldap;

import java.util.LinkedHashSet;

public class LDAPAttributeSet extends LinkedHashSet<LDAPAttribute> {
    public LDAPAttribute getAttribute(String name) {
        for (LDAPAttribute a : this)
            if (a.getName().equalsIgnoreCase(name)) return a;
        return null;
    }
}
