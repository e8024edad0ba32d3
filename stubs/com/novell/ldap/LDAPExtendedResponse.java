// Stand-in for the LDAP SDK's LDAPExtendedResponse (com.novell.ldap): the answer to an extended request.
package com.novell.ldap;

public class LDAPExtendedResponse {
    private final String oid;
    private final byte[] value;
    private final int resultCode;

    public LDAPExtendedResponse(String oid, byte[] value, int resultCode) {
        this.oid = oid;
        this.value = value;
        this.resultCode = resultCode;
    }

    public String getID() {
        return oid;
    }

    public byte[] getValue() {
        return value;
    }

    public int getResultCode() {
        return resultCode;
    }
}
