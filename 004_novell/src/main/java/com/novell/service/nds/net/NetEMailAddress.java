/*
 * Holds an e-mail address attribute value whose byte form is an int type followed by the address
 * string in LoHi character form. The byte constructor and toByte handle the two fields in the same
 * order, so changing one requires changing the other. An IOException in either direction is
 * wrapped in NSIException as root cause.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsEMailAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public final class NetEMailAddress extends NdsEMailAddress implements NetAttributeValue, Serializable {

    protected NetEMailAddress(byte [] data) throws NSIException {
        try {
            EndianInputStream endian = new EndianInputStream(data);
            // The type must be read before the address, matching the order toByte writes them.
            type = endian.readLoHiInt();
            address = endian.readLoHiChars();
        }
        catch(IOException e) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(e);
            throw nsie;
        }
    }
    protected NetEMailAddress(NdsEMailAddress value) {
          super(value);
    }

    public byte [] toByte() throws NSIException {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            EndianOutputStream endian = new EndianOutputStream(baos);
            endian.writeLoHiInt(type);
            endian.writeLoHiChars(address);
            return baos.toByteArray();
        }
        catch(IOException e) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(e);
            throw nsie;
        }
    }

}
