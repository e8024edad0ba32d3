// Stand-in for the Kerberos management API's GetPrincipalKeyResponse (com.novell.security.kerberos.ldapextension):
// the keys found for a GetPrincipalKeyRequest; error code 0 when there is at least one.
package com.novell.security.kerberos.ldapextension;

import com.novell.ldap.LDAPExtendedResponse;

import java.util.List;

public class GetPrincipalKeyResponse extends LDAPExtendedResponse {
    private final List<String[]> keys;

    GetPrincipalKeyResponse(String oid, List<String[]> keys) {
        super(oid, null, keys.isEmpty() ? 32 : 0);
        this.keys = keys;
    }

    public int getErrorCode() {
        return getResultCode();
    }

    public int getNumberOfKeys() {
        return keys.size();
    }

    public int getPrincipalKeyVersion() {
        return Integer.parseInt(keys.get(0)[1]);
    }

    public int getPrincipalKeyType(int index) {
        return Integer.parseInt(keys.get(index)[2]);
    }

    public byte[] getPrincipalKey(int index) {
        return java.util.Base64.getDecoder().decode(keys.get(index)[4]);
    }
}
