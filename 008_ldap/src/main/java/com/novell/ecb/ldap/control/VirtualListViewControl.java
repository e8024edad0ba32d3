/*
 * Builds a virtual list view request control; the four window numbers are kept in fields so that
 * the BER value can be rebuilt when a context ID from the server is added.
 */
package com.novell.ecb.ldap.control;

import com.sun.jndi.ldap.BerEncoder;

import java.io.IOException;

import javax.naming.ldap.BasicControl;

/**
 * Virtual list view request control: asks for a window of a sorted search result by offset.
 */
public class VirtualListViewControl extends BasicControl {

    public static final String OID = "2.16.840.1.113730.3.4.9";

    private int targetOffset;
    private int contentCount;
    private int beforeCount;
    private int afterCount;

    public VirtualListViewControl(int targetOffset, int contentCount,
        int beforeCount, int afterCount, boolean criticality) throws IOException {
        super(OID, criticality, null);
        this.targetOffset = targetOffset;
        this.contentCount = contentCount;
        this.beforeCount = beforeCount;
        this.afterCount = afterCount;
        // The first request carries no context ID; setContextID re-encodes with the same four
        // counts plus the ID returned by a previous response.
        value = encode(null);
    }

    public void setContextID(byte[] contextID) throws IOException {
        value = encode(contextID);
    }

    /**
     * For example, beforeCount 0, afterCount 9 and targetOffset 1 ask for the entry at offset 1
     * and the nine after it; the context ID is appended last, only when one is given.
     */
    private byte[] encode(byte[] contextID) throws IOException {
        BerEncoder ber = new BerEncoder();
        ber.beginSeq(0x30);
        ber.encodeInt(beforeCount);
        ber.encodeInt(afterCount);
        ber.beginSeq(0xA0);        // byOffset
        ber.encodeInt(targetOffset);
        ber.encodeInt(contentCount);
        ber.endSeq();
        if (contextID != null) {
            ber.encodeOctetString(contextID, 0x04);
        }
        ber.endSeq();
        return ber.getTrimmedBuf();
    }
}
