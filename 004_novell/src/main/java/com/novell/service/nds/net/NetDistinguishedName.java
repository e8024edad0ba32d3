/*
 * Holds a distinguished-name attribute value whose byte form is only the name string, in LoHi
 * character form. The byte constructor decodes the name into value, the copy constructor takes an
 * existing NdsDistinguishedName, and toByte writes value back the same way. Any IOException during
 * decoding or encoding is rethrown as NSIException with the original as root cause.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsDistinguishedName;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public final class NetDistinguishedName extends NdsDistinguishedName implements NetAttributeValue, Serializable {

    protected NetDistinguishedName(byte [] data) throws NSIException {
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
    protected NetDistinguishedName(NdsDistinguishedName value) {
          super(value);
    }

    public byte [] toByte() throws NSIException {
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        EndianOutputStream endian = new EndianOutputStream(baos);
                        // Writes the name alone, matching what the byte constructor reads, so the
                        // two stay symmetric.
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
