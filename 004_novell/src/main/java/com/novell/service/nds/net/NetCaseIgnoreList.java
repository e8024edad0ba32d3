/*
 * Holds a list of case-ignore strings whose byte form is an int count followed by that many
 * strings, each in LoHi character form. Decoding sizes the array from the count and reads exactly
 * that many strings. Encoding writes values.length first, so decoding the output of toByte gives
 * back the same number of entries.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsCaseIgnoreList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public final class NetCaseIgnoreList extends NdsCaseIgnoreList implements NetAttributeValue, Serializable {

    protected NetCaseIgnoreList(byte [] data) throws NSIException {
        try {
            EndianInputStream endian = new EndianInputStream(data);
            // The count decides both the array size and the number of strings read; a count of 0
            // gives an empty array and reads nothing more.
            int count = endian.readLoHiInt();
            values = new String[count];
            for(int i = 0; i < count; i++) {
                values[i] = endian.readLoHiChars();
            }
        }
        catch(IOException e) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(e);
            throw nsie;
        }
    }

    protected NetCaseIgnoreList(NdsCaseIgnoreList value) {
          super(value);
    }

    public byte [] toByte() throws NSIException {
        try {
            // The count written is the array length; an empty list encodes as just the int 0.
            int count = values.length;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            EndianOutputStream endian = new EndianOutputStream(baos);
            endian.writeLoHiInt(count);
            for(int i = 0; i < count; i++) {
                endian.writeLoHiChars(values[i]);
            }
            return baos.toByteArray();
        }
        catch(IOException e) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(e);
            throw nsie;
        }
   }

}
