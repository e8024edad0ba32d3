/*
 * Builds a sort request control whose BER value is computed once, in the constructor, from the
 * attribute names given.
 */
package com.novell.ecb.ldap.control;

import com.sun.jndi.ldap.BerEncoder;

import java.io.IOException;

import javax.naming.ldap.BasicControl;

/**
 * Server side sort request control: sorts a search result ascending by the given attributes.
 */
public class SortControl extends BasicControl {

    public static final String OID = "1.2.840.113556.1.4.473";

    public SortControl(String[] sortBy, boolean criticality) throws IOException {
        super(OID, criticality, null);
        BerEncoder ber = new BerEncoder();
        // The outer sequence holds one inner sequence per attribute, each with just the name, so
        // {"cn","sn"} gives two inner entries in that order.
        ber.beginSeq(0x30);
        for (int i = 0; i < sortBy.length; i++) {
            ber.beginSeq(0x30);
            ber.encodeString(sortBy[i], true);
            ber.endSeq();
        }
        ber.endSeq();
        value = ber.getTrimmedBuf();
    }
}
