/*
 * InputStream over a DataAccessor opened READ_ONLY on a DataAccessable object (or one of its
 * named subordinates); subclasses may open the accessor themselves and set it.
 */
package com.novell.java.io;

import com.novell.java.io.spi.DataAccessor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Each method hands its call directly to accessor. The accessor must be set before first use, or
 * any call fails with a NullPointerException.
 */
public class NInputStream extends InputStream
{
    /**
     * Set only through setDataAccessor, either by the constructors or by a subclass.
     */
    protected DataAccessor accessor;

    /**
     * Opens nothing; the subclass must call setDataAccessor before the stream is used.
     */
    protected NInputStream()
    {
    }

    public NInputStream(DataAccessable file) throws IOException
    {
        // An IOException from openStream propagates, and no stream object is returned.
        setDataAccessor(file.openStream(DataAccessor.READ_ONLY));
    }

    public NInputStream(String name, DataAccessable file) throws IOException
    {
        // Opens the named subordinate instead of the object's own data. An object without
        // subordinates signals this through openStream, for example with
        // NoSubordinateAccessException.
        setDataAccessor(file.openStream(name, DataAccessor.READ_ONLY));
    }

    protected void setDataAccessor(DataAccessor accessor)
    {
        this.accessor = accessor;
    }

    public int read() throws IOException
    {
        return accessor.read();
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        return accessor.read(b, off, len);
    }

    public long skip(long n) throws IOException
    {
        return accessor.skip(n);
    }

    public int available() throws IOException
    {
        return accessor.available();
    }

    public void close() throws IOException
    {
        // Closing this stream closes the accessor, which is not shared with any other stream
        // opened by these constructors.
        accessor.close();
    }

    public boolean markSupported()
    {
        return accessor.markSupported();
    }

    public void mark(int readLimit)
    {
        accessor.mark(readLimit);
    }

    public void reset() throws IOException
    {
        accessor.reset();
    }
}
