// Stand-in for the Kerberos management API's AdminService (com.novell.security.kerberos): a krbAdmService entry of the LDAP directory.
package com.novell.security.kerberos;

import com.novell.ldap.LDAPConnection;

public class AdminService extends KerberosService {
    public AdminService(LDAPConnection conn, String dn) {
        super(conn, dn, "krbAdmService");
    }

    public AdminService(LDAPConnection conn, String dn, boolean read) {
        super(conn, dn, "krbAdmService");
    }
}
