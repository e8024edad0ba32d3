/*
 * An open stream on the data of a DataAccessable object: the byte operations that NInputStream,
 * NOutputStream and RandomAccess hand on to. The mode passed to openStream is one of READ_ONLY,
 * WRITE_ONLY or READ_WRITE.
 */
package com.novell.java.io.spi;

import java.io.IOException;

public interface DataAccessor
{
    int READ_ONLY = 1;
    int WRITE_ONLY = 2;
    int READ_WRITE = 3;

    int available() throws IOException;

    void close() throws IOException;

    void flush() throws IOException;

    boolean markSupported();

    void mark(int readLimit);

    void reset() throws IOException;

    int read() throws IOException;

    int read(byte[] b) throws IOException;

    int read(byte[] b, int off, int len) throws IOException;

    long skip(long n) throws IOException;

    void write(int b) throws IOException;

    void write(byte[] b) throws IOException;

    void write(byte[] b, int off, int len) throws IOException;

    long length() throws IOException;

    long seek(long pos) throws IOException;

    void setLength(long len) throws IOException;
}
