// Stand-in for the Kerberos management API's GetPrincipalKeyRequest (com.novell.security.kerberos.ldapextension):
// instead of a server-side extension, it is answered from the principal's krbPrincipalKey values in the directory.
package com.novell.security.kerberos.ldapextension;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPExtendedOperation;
import com.novell.ldap.LDAPExtendedResponse;
import com.novell.ldap.LDAPException;

import java.util.ArrayList;
import java.util.List;

public class GetPrincipalKeyRequest extends LDAPExtendedOperation {
    private final String principalName, principalDN;
    private final int encType;

    /** encType 0 asks for all keys of the principal name; the response class is loaded by name. */
    public GetPrincipalKeyRequest(String principalName, String principalDN, String realmName, int encType)
            throws ClassNotFoundException {
        super("2.25.283837194612109631204613187653820374.3.1", null);
        Class.forName("com.novell.security.kerberos.ldapextension.GetPrincipalKeyResponse");
        this.principalName = principalName;
        this.principalDN = principalDN;
        this.encType = encType;
    }

    protected LDAPExtendedResponse run(LDAPConnection conn) throws LDAPException {
        List<String[]> keys = new ArrayList<String[]>();
        LDAPAttribute a = conn.read(principalDN, new String[] {"krbPrincipalKey"}).getAttribute("krbPrincipalKey");
        for (String v : a == null ? new String[0] : a.getStringValueArray()) {
            String[] k = v.split("\\|");
            if (k[0].equalsIgnoreCase(principalName) && (encType == 0 || Integer.parseInt(k[2]) == encType)) keys.add(k);
        }
        return new GetPrincipalKeyResponse(getID(), keys);
    }
}
