// Stand-in for the LDAP SDK's LDAPModification (com.novell.ldap): one change to an attribute.
package com.novell.ldap;

public class LDAPModification {
    public static final int ADD = 0;
    public static final int DELETE = 1;
    public static final int REPLACE = 2;
    private final int op;
    private final LDAPAttribute attr;

    public LDAPModification(int op, LDAPAttribute attr) {
        this.op = op;
        this.attr = attr;
    }

    public int getOp() {
        return op;
    }

    public LDAPAttribute getAttribute() {
        return attr;
    }
}
