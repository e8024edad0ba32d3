/*
 * Holds a class-name attribute value stored as a single string in LoHi character form. The byte
 * constructor reads it into value, the copy constructor takes an existing NdsClassName, and toByte
 * writes value back in the same form. Any IOException in either direction is rethrown as
 * NSIException with it as root cause.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsClassName;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public final class NetClassName extends NdsClassName implements NetAttributeValue, Serializable {

    protected NetClassName(byte [] data) throws NSIException {
          try {
            EndianInputStream endian = new EndianInputStream(data);
            value = endian.readLoHiChars();
        }
        catch(IOException e) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(e);
            throw nsie;
        }
    }
    protected NetClassName(NdsClassName value) {
          super(value);
    }

    public byte [] toByte() throws NSIException {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                EndianOutputStream endian = new EndianOutputStream(baos);
                // Same layout the byte constructor reads, so decoding the result gives back an
                // equal string.
                endian.writeLoHiChars(value);
                return baos.toByteArray();
            }
            catch(IOException e) {
                NSIException nsie = new NSIException();
                nsie.setRootCause(e);
                throw nsie;
            }
    }

}
