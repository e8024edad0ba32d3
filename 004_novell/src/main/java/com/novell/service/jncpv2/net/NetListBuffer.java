/*
 * Holds a fixed-size byte array that package code fills through getBuffer, then turns it into
 * NetEntryInfo objects on request. getEntries builds an enumerator that reads an entry count from
 * the start of the array. It then hands the same stream to each new NetEntryInfo, so entries come
 * out in buffer order. Each call to getEntries starts a fresh stream at offset 0, so the entries
 * can be enumerated again.
 */
package com.novell.service.jncpv2.net;

import com.novell.java.io.EndianInputStream;
import com.novell.service.jncp.NSIException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The <b>NetListBuffer</b> class is a receipt buffer container for a list of entries.
 */

public final
class NetListBuffer
    implements Serializable
{
    private byte[]  buffer;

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
                // If the array is shorter than the count field, this read fails and shows up as an
                // NSIException with no root cause.
                entriesLeft = eisEntries.readLoHiInt();
            } catch(IOException ioe) {
                throw new NSIException();
            }
        }

        public
        boolean hasMoreElements() {
            // Only the remaining count is checked; the stream's position and length are not
            // consulted.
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
                // Each entry is read from wherever the previous one stopped in the shared stream.
                return new NetEntryInfo(eisEntries, true);
            }
        }
    }

    /**
     * Constructor with the default buffer size
     *
     * @param netService
     *              The network service
     */
    public
    NetListBuffer(NetService netService) {
        // Default capacity is 4096 bytes; the second constructor lets callers choose another size.
        this.buffer = new byte[0x1000];
    }

    /**
     * Constructor
     *
     * @param netService
     *              The network service
     * @param sz
     *              The size of the receipt buffer
     */
    public
    NetListBuffer(NetService netService, int sz) {
        buffer = new byte[sz];
    }

    byte[] getBuffer() {
        return buffer;
    }

    /**
     * Returns an enumeration containing the entries in the buffer.
     * @return The entries as an enumeration.
     * @exception NSIException to indicate failure.
     */
    public
    Enumeration getEntries()
        throws NSIException
    {
        return new EntryEnumerator();
    }
}
