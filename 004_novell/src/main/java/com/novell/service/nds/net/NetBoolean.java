/*
 * Holds a boolean attribute value whose byte form is a single int handled by the LoHi int methods.
 * Decoding maps 0 to false and any other int to true, while encoding always writes 1 or 0, so an
 * incoming 5 comes back out of toByte as 1.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsBoolean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public final class NetBoolean extends NdsBoolean implements NetAttributeValue, Serializable {

    /**
     * Constructor that take the raw byte array and converts it to a boolean.
     * @param data - A byte array representing an int where 0=false and any
     * other value = true.
     */
    protected NetBoolean(byte [] data) throws NSIException {
        try {
            EndianInputStream endian = new EndianInputStream(data);
            // Any nonzero int, negatives included, decodes as true.
            value = endian.readLoHiInt() == 0?false:true;
        }
        catch(IOException e) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(e);
            throw nsie;
        }
    }

    protected NetBoolean(NdsBoolean value) {
          super(value);
    }

    public byte [] toByte() throws NSIException {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            EndianOutputStream endian = new EndianOutputStream(baos);
            // Only 1 or 0 is ever written, whatever int was read in.
            endian.writeLoHiInt(value?1:0);
            return baos.toByteArray();
        }
        catch(IOException e) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(e);
            throw nsie;
        }
    }

}
