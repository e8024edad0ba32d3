/*
 * Receives class-definition results into a byte array that package code fills through getBuffer,
 * then turns them into NetClassInfo objects on request. The class type given at construction goes
 * to every NetClassInfo, so every entry is decoded the same way. getEntries returns an enumerator
 * that reads the entry count first and then builds entries in order from a single stream over the
 * array.
 */
package com.novell.service.jncpv2.net;

import com.novell.java.io.EndianInputStream;
import com.novell.service.jncp.NSIException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The <b>NetReadClassDefBuffer</b> class is a receipt buffer container for a class definition.
 */

public final
class NetReadClassDefBuffer
    implements Serializable
{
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
            // Only the remaining count decides whether more entries exist; the stream's length is
            // not checked.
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
                return new NetClassInfo(eisEntries, type);
            }
        }
    }

    /**
     * Constructor
     *
     * @param netService
     *              The network service
     * @param classType
     *              The type of class information requested.
     */
    public
    NetReadClassDefBuffer(NetService netService, int classType) {
        type = classType;
        // Defaults to a 4096-byte buffer, the same size as the other receipt buffers in this
        // package.
        buffer = new byte[0x1000];
    }

    /**
     * Constructor
     *
     * @param netService
     *              The network service
     * @param classType
     *              The type of class information requested.
     * @param sz
     *              The size of the receipt buffer
     */
    public
    NetReadClassDefBuffer(NetService netService, int classType, int sz) {
        type = classType;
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
