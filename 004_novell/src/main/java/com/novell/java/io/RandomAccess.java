/*
 * Random access (read, write, seek, length) to the data of a DataAccessable object through a
 * DataAccessor opened READ_WRITE.
 */
package com.novell.java.io;

import com.novell.java.io.spi.DataAccessor;

import java.io.IOException;

/**
 * Each operation goes directly to one accessor, which is opened READ_WRITE so that reads, writes,
 * seek and setLength all work on the same data.
 */
public class RandomAccess
{
    /**
     * Must be set through setDataAccessor before any method is called.
     */
    protected DataAccessor accessor;

    /**
     * Opens nothing; the subclass must supply the accessor.
     */
    protected RandomAccess()
    {
    }

    /**
     * An IOException from openStream propagates, and no object is returned.
     */
    public RandomAccess(DataAccessable file) throws IOException
    {
        setDataAccessor(file.openStream(DataAccessor.READ_WRITE));
    }

    public RandomAccess(String name, DataAccessable file) throws IOException
    {
        // Opens the named subordinate of the object for reading and writing instead of its own
        // data.
        setDataAccessor(file.openStream(name, DataAccessor.READ_WRITE));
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

    public void write(int b) throws IOException
    {
        accessor.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        accessor.write(b, off, len);
    }

    public long seek(long pos) throws IOException
    {
        // Returns whatever position the accessor reports after the move.
        return accessor.seek(pos);
    }

    public long length() throws IOException
    {
        return accessor.length();
    }

    public void setLength(long len) throws IOException
    {
        // Changes the length of the underlying data through the accessor.
        accessor.setLength(len);
    }

    public void flush() throws IOException
    {
        accessor.flush();
    }

    public void close() throws IOException
    {
        // Closes the accessor, after which no other method may be used.
        accessor.close();
    }
}
