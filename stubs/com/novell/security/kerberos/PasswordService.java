// Stand-in for the Kerberos management API's PasswordService (com.novell.security.kerberos): a krbPwdService entry of the LDAP directory.
package com.novell.security.kerberos;

import com.novell.ldap.LDAPConnection;

public class PasswordService extends KerberosService {
    public PasswordService(LDAPConnection conn, String dn) {
        super(conn, dn, "krbPwdService");
    }

    public PasswordService(LDAPConnection conn, String dn, boolean read) {
        super(conn, dn, "krbPwdService");
    }
}
