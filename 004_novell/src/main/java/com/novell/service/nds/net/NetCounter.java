/*
 * Holds a counter attribute value stored as one int, read with readLoHiInt and written with
 * writeLoHiInt. The byte constructor decodes the int, the copy constructor takes an existing
 * NdsCounter, and toByte encodes it again. An IOException in either direction becomes an
 * NSIException with the original as root cause.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsCounter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public final class NetCounter extends NdsCounter implements NetAttributeValue, Serializable{

    protected NetCounter(byte [] data) throws NSIException {
        try {
            EndianInputStream endian = new EndianInputStream(data);
            value = endian.readLoHiInt();
        }
        catch(IOException e) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(e);
            throw nsie;
        }
     }
    protected NetCounter(NdsCounter value) {
          super(value);
    }

    public byte [] toByte() throws NSIException {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            EndianOutputStream endian = new EndianOutputStream(baos);
            // The int is the whole payload, so the output holds only the bytes writeLoHiInt
            // produces.
            endian.writeLoHiInt(value);
            return baos.toByteArray();
        }
        catch(IOException e) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(e);
            throw nsie;
        }
   }

}
