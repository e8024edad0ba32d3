/*
 * Holds a case-exact string attribute value whose byte form is the string alone, read and written
 * with the LoHi character methods of the endian streams. The byte constructor decodes value, the
 * copy constructor takes an existing NdsCaseExactString, and toByte encodes value again. Decoding
 * and encoding both turn an IOException into an NSIException with it as root cause.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsCaseExactString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public final class NetCaseExactString extends NdsCaseExactString implements NetAttributeValue, Serializable {

    protected NetCaseExactString(byte [] data) throws NSIException {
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
    protected NetCaseExactString(NdsCaseExactString value) {
          super(value);
    }

    public byte [] toByte() throws NSIException {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                EndianOutputStream endian = new EndianOutputStream(baos);
                // The string is the whole payload, so toByte writes nothing else before or after
                // it.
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
