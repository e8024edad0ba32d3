// Stand-in for the Kerberos management API's KDCService (com.novell.security.kerberos): a krbKdcService entry of the LDAP directory.
package com.novell.security.kerberos;

import com.novell.ldap.LDAPConnection;

public class KDCService extends KerberosService {
    public KDCService(LDAPConnection conn, String dn) {
        super(conn, dn, "krbKdcService");
    }

    public KDCService(LDAPConnection conn, String dn, boolean read) {
        super(conn, dn, "krbKdcService");
    }
}
