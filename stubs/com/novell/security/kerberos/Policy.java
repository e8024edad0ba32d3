// Stand-in for the Kerberos management API's Policy (com.novell.security.kerberos): a ticket policy is a
// krbPolicy entry of the LDAP directory.
package com.novell.security.kerberos;

import com.novell.ldap.LDAPConnection;

import java.util.Hashtable;

public class Policy extends KrbObject {
    public Policy(LDAPConnection conn, String dn) {
        super(conn, dn);
    }

    public Policy(LDAPConnection conn, String dn, boolean read) {
        super(conn, dn);
    }

    public void create(Hashtable attrs) throws KerberosException {
        createEntry(new String[] {"top", "krbPolicy"}, attrs);
    }

    public int getTicketFlags(boolean effective) throws KerberosException {
        return intValue("krbTicketFlags");
    }

    public int getMaxTicketLife(boolean effective) throws KerberosException {
        return intValue("krbMaxTicketLife");
    }

    public int getMaxRenewableAge(boolean effective) throws KerberosException {
        return intValue("krbMaxRenewableAge");
    }
}
