// Stand-in for the LDAP SDK's LDAPExtendedOperation (com.novell.ldap): an extended request (OID and value).
package com.novell.ldap;

public class LDAPExtendedOperation {
    private final String oid;
    private final byte[] value;

    public LDAPExtendedOperation(String oid, byte[] value) {
        this.oid = oid;
        this.value = value;
    }

    public String getID() {
        return oid;
    }

    public byte[] getValue() {
        return value;
    }

    /** Runs the operation on the connection; sends it to the server unless a subclass answers it. */
    protected LDAPExtendedResponse run(LDAPConnection conn) throws LDAPException {
        return conn.sendExtended(this);
    }
}
