/*
 * Decodes the reply to GetEffectiveRightsRequest into an NdsRights object once, at construction,
 * from a sequence whose first element is an integer rights mask.
 */
package com.novell.ecb.ldap.operation;

import com.novell.ecb.ldap.rights.NdsAttributeRights;
import com.novell.ecb.ldap.rights.NdsEntryRights;
import com.novell.ecb.ldap.rights.NdsRights;
import com.sun.jndi.ldap.BerDecoder;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedResponse;

/**
 * The rights mask answered to a <code>GetEffectiveRightsRequest</code>.
 */
public class GetEffectiveRightsResponse implements ExtendedResponse {

    private String id;
    private byte[] value;
    private NdsRights rights;

    GetEffectiveRightsResponse(String id, String attrName, byte[] berValue,
        int offset, int length) throws NamingException {
        this.id = id;
        // Only the length bytes starting at offset are copied, so getEncodedValue returns just
        // this response's value and not the caller's larger buffer.
        this.value = new byte[length];
        System.arraycopy(berValue, offset, value, 0, length);
        try {
            BerDecoder ber = new BerDecoder(value, 0, length);
            ber.parseSeq(null);
            int mask = ber.parseInt();
            // Null or the ENTRY_RIGHTS placeholder gives entry rights; any other name gives
            // attribute rights tagged with that name.
            rights = (attrName == null || GetEffectiveRightsRequest.ENTRY_RIGHTS.equals(attrName))
                ? (NdsRights)new NdsEntryRights(mask)
                : new NdsAttributeRights(attrName, mask);
        }
        catch (IOException e) {
            throw new NamingException("BerDecoder error: " + e.toString());
        }
    }

    public String getID() {
        return id;
    }

    public byte[] getEncodedValue() {
        return value;
    }

    public NdsRights getRights() {
        return rights;
    }
}
