// Stand-in for the Kerberos management API's KerberosService (com.novell.security.kerberos): a KDC, password
// or admin service is an entry of the LDAP directory with its host servers and realm references.
package com.novell.security.kerberos;

import com.novell.ldap.LDAPConnection;

import java.util.Hashtable;

public class KerberosService extends KrbObject {
    private final String objectClass;

    KerberosService(LDAPConnection conn, String dn, String objectClass) {
        super(conn, dn);
        this.objectClass = objectClass;
    }

    public void create(Hashtable attrs) throws KerberosException {
        createEntry(new String[] {"top", objectClass}, attrs);
    }

    public String[] getHostServer(boolean effective) throws KerberosException {
        return list("krbHostServer");
    }

    public String[] getRealmReferences(boolean effective) throws KerberosException {
        return list("krbRealmReferences");
    }
}
