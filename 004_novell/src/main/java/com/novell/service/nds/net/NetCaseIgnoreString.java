/*
 * Holds a case-ignore string attribute value whose byte form is only the string, in LoHi character
 * form. The byte constructor decodes it into value, the copy constructor takes an existing
 * NdsCaseIgnoreString, and toByte writes value back. Both directions wrap an IOException in
 * NSIException with the original as root cause.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsCaseIgnoreString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public final class NetCaseIgnoreString extends NdsCaseIgnoreString implements NetAttributeValue, Serializable {

    protected NetCaseIgnoreString(byte [] data) throws NSIException {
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
    protected NetCaseIgnoreString(NdsCaseIgnoreString value) {
          super(value);
    }

    public byte [] toByte() throws NSIException {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                EndianOutputStream endian = new EndianOutputStream(baos);
                // The string is the only field, so the output holds nothing beyond it.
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
