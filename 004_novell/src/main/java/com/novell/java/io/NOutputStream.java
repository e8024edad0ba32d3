/*
 * OutputStream over a DataAccessor opened WRITE_ONLY on a DataAccessable object (or one of its
 * named subordinates); subclasses may open the accessor themselves and set it.
 */
package com.novell.java.io;

import com.novell.java.io.spi.DataAccessor;

import java.io.IOException;
import java.io.OutputStream;

public class NOutputStream extends OutputStream
{
    protected DataAccessor accessor;

    protected NOutputStream()
    {
    }

    public NOutputStream(DataAccessable file) throws IOException
    {
        setDataAccessor(file.openStream(DataAccessor.WRITE_ONLY));
    }

    public NOutputStream(String name, DataAccessable file) throws IOException
    {
        setDataAccessor(file.openStream(name, DataAccessor.WRITE_ONLY));
    }

    protected void setDataAccessor(DataAccessor accessor)
    {
        this.accessor = accessor;
    }

    public void write(int b) throws IOException
    {
        accessor.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        accessor.write(b, off, len);
    }

    public void flush() throws IOException
    {
        accessor.flush();
    }

    public void close() throws IOException
    {
        accessor.close();
    }
}
