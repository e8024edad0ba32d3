/*
 * Holds a back-link attribute value and converts it to and from the service's byte form: an int
 * remote id written with writeLoHiInt, followed by the object name written with writeLoHiChars.
 * The byte constructor and toByte handle the fields in the same order, so a change to one must be
 * made in the other.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsBackLink;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

public final class NetBackLink extends NdsBackLink implements NetAttributeValue, Serializable {

    /**
     * Constructor that take the raw byte array
     * @param data - that represents an int followed by a character array
     * containing a name.
     */
    protected NetBackLink(byte [] data) throws NSIException {
        try {
            EndianInputStream endian = new EndianInputStream(data);
            // The remote id must be read before the name, matching the order in toByte; any
            // IOException becomes an NSIException with the original as root cause.
            remoteId = endian.readLoHiInt();
            objectName = endian.readLoHiChars();
        }
        catch(IOException e) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(e);
            throw nsie;
        }
     }

    protected NetBackLink(NdsBackLink value) {
          super(value);
    }

    /**
     * Builds a fresh byte array on every call; the layout is the int first, then the name
     * characters.
     */
    public byte [] toByte() throws NSIException {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            EndianOutputStream endian = new EndianOutputStream(baos);
            endian.writeLoHiInt(remoteId);
            endian.writeLoHiChars(objectName);
            return baos.toByteArray();
        }
        catch(IOException e) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(e);
            throw nsie;
        }
    }

}
