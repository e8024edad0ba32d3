/*
 * Encodes an extended request made of an entry DN, a trustee and an attribute name, and turns the
 * server's answer into a GetEffectiveRightsResponse. When no attribute name is given, the
 * entry-rights placeholder is sent in its place, and the same null attrName later makes the
 * response build entry rights rather than attribute rights.
 */
package com.novell.ecb.ldap.operation;

import com.sun.jndi.ldap.BerEncoder;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Extended request asking the directory for the rights a trustee holds on an entry,
 * or on one of its attributes when an attribute name is given.
 */
public class GetEffectiveRightsRequest implements ExtendedRequest {

    public static final String REQUEST_OID = "2.16.840.1.113719.1.27.100.33";
    public static final String RESPONSE_OID = "2.16.840.1.113719.1.27.100.34";

    // the protected attribute name of the entry rights.
    static final String ENTRY_RIGHTS = "[Entry Rights]";

    private String dn;
    private String trustee;
    private String attrName;

    public GetEffectiveRightsRequest(String dn, String trustee) {
        this(dn, trustee, null);
    }

    public GetEffectiveRightsRequest(String dn, String trustee, String attrName) {
        this.dn = dn;
        this.trustee = trustee;
        this.attrName = attrName;
    }

    public String getID() {
        return REQUEST_OID;
    }

    public byte[] getEncodedValue() {
        BerEncoder ber = new BerEncoder();
        try {
            ber.beginSeq(0x30);
            ber.encodeString(dn, true);
            ber.encodeString(trustee, true);
            // A null attrName becomes ENTRY_RIGHTS, so the encoded sequence always holds three
            // strings.
            ber.encodeString(attrName == null ? ENTRY_RIGHTS : attrName, true);
            ber.endSeq();
        }
        catch (IOException e) {
            // ExtendedRequest.getEncodedValue declares no checked exception, so an encoding
            // failure has to surface unchecked.
            throw new IllegalStateException("BerEncoder error:" + e.toString());
        }
        return ber.getTrimmedBuf();
    }

    public ExtendedResponse createExtendedResponse(String id, byte[] berValue,
        int offset, int length) throws NamingException {
        if (!RESPONSE_OID.equals(id)) {
            throw new NamingException("Request and response OIDs do not match.");
        }
        // The attrName passed on here decides which rights type the response builds.
        return new GetEffectiveRightsResponse(id, attrName, berValue, offset, length);
    }
}
