// Stand-in for the Kerberos management API's PasswordPolicy (com.novell.security.kerberos): a password policy
// is a krbPwdPolicy entry of the LDAP directory.
package com.novell.security.kerberos;

import com.novell.ldap.LDAPConnection;

import java.util.Hashtable;

public class PasswordPolicy extends KrbObject {
    public PasswordPolicy(LDAPConnection conn, String dn) {
        super(conn, dn);
    }

    public PasswordPolicy(LDAPConnection conn, String dn, boolean read) {
        super(conn, dn);
    }

    public void create(Hashtable attrs) throws KerberosException {
        createEntry(new String[] {"top", "krbPwdPolicy"}, attrs);
    }

    public int getMaxPwdLife(boolean effective) throws KerberosException {
        return intValue("krbMaxPwdLife");
    }

    public int getMinPwdLife(boolean effective) throws KerberosException {
        return intValue("krbMinPwdLife");
    }

    public int getPwdMinLength(boolean effective) throws KerberosException {
        return intValue("krbPwdMinLength");
    }

    public int getPwdMinDiffChars(boolean effective) throws KerberosException {
        return intValue("krbPwdMinDiffChars");
    }

    public int getPwdHistoryLength(boolean effective) throws KerberosException {
        return intValue("krbPwdHistoryLength");
    }
}
