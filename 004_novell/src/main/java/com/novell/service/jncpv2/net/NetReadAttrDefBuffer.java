/*
 * Receives attribute-definition results into a byte array that package code fills through
 * getBuffer, then turns them into NetAttrInfo objects on request. The attribute type given at
 * construction is passed to every NetAttrInfo, so every entry is decoded the same way. getEntries
 * returns an enumerator that reads the entry count first and then builds entries one after another
 * from a single stream over the array.
 */
package com.novell.service.jncpv2.net;

import com.novell.java.io.EndianInputStream;
import com.novell.service.jncp.NSIException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The <b>NetReadAttrDefBuffer</b> class is a receipt buffer container for an attribute definition.
 */

public final
class NetReadAttrDefBuffer
    implements Serializable
{
    /**
     * Fixed for the life of the buffer; asking for a different kind of attribute information needs
     * a new buffer.
     */
    private int    type;
    private byte[] buffer;

    class EntryEnumerator
        implements Enumeration
    {
        private EndianInputStream   eisEntries;
        private int                 entriesLeft;

        protected
        EntryEnumerator()
            throws NSIException
        {
            try {
                eisEntries = new EndianInputStream(buffer);
                // A buffer too short for the count field makes this read fail, which shows up as
                // an NSIException without a root cause.
                entriesLeft = eisEntries.readLoHiInt();
            } catch(IOException ioe) {
                throw new NSIException();
            }
        }

        public
        boolean hasMoreElements() {
            if (entriesLeft == 0)
                return false;
            else
                return true;
        }

        public
        Object nextElement() {
            if (!hasMoreElements()) {
                throw new NoSuchElementException();
            } else {
                entriesLeft--;
                // Each entry reads from where the previous one stopped, so entries come out in
                // buffer order until the count reaches 0.
                return new NetAttrInfo(eisEntries, type);
            }
        }
    }

    /**
     * Constructor
     *
     * @param netService
     *              The network service
     * @param attrType
     *              The type of the attribute information requested.
     */
    public
    NetReadAttrDefBuffer(NetService netService, int attrType) {
        // Defaults to a 4096-byte buffer.
        this(netService, attrType, 0x1000);
    }

    /**
     * Constructor
     *
     * @param netService
     *              The network service
     * @param attrType
     *              The type of the attribute information requested.
     * @param sz
     *              The size of the receipt buffer
     */
    public
    NetReadAttrDefBuffer(NetService netService, int attrType, int sz) {
        type = attrType;
        buffer = new byte[sz];
    }

    byte[] getBuffer() {
        return buffer;
    }

    /**
     * Returns an enumeration containing the entries contained in the buffer.
     * @return An enumeration of the entries.
     * @exception NSIException if the entry count could not be read.
     */
    public  Enumeration getEntries()
        throws NSIException
    {
        return new EntryEnumerator();
    }
}
