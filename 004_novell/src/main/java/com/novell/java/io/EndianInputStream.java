/*
 * Reads the low-byte-first (Intel order) values of the network client's value buffers: 16 and
 * 32-bit integers, and strings held as a 32-bit byte count followed by that many bytes of
 * UTF-16LE characters ending in a zero character.
 */
package com.novell.java.io;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EndianInputStream extends DataInputStream
{
    public EndianInputStream(byte[] data)
    {
        this(new ByteArrayInputStream(data));
    }

    public EndianInputStream(InputStream in)
    {
        super(new CountingInputStream(in));
    }

    /**
     * Skips to the next multiple of four bytes from the start of the data.
     */
    public final void align32() throws IOException
    {
        long position = ((CountingInputStream) in).count;
        skipBytes((int) ((4 - position % 4) % 4));
    }

    private static class CountingInputStream extends FilterInputStream
    {
        long count;

        CountingInputStream(InputStream in)
        {
            super(in);
        }

        public int read() throws IOException
        {
            int b = super.read();
            if (b >= 0)
                count++;
            return b;
        }

        public int read(byte[] b, int off, int len) throws IOException
        {
            int n = super.read(b, off, len);
            if (n > 0)
                count += n;
            return n;
        }

        public long skip(long n) throws IOException
        {
            long skipped = super.skip(n);
            count += skipped;
            return skipped;
        }
    }

    public final int readLoHiInt() throws IOException
    {
        int b0 = readUnsignedByte();
        int b1 = readUnsignedByte();
        int b2 = readUnsignedByte();
        int b3 = readUnsignedByte();
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    public final short readLoHiShort() throws IOException
    {
        int b0 = readUnsignedByte();
        int b1 = readUnsignedByte();
        return (short) (b0 | (b1 << 8));
    }

    public final String readLoHiChars() throws IOException
    {
        int byteCount = readLoHiInt();
        if (byteCount < 0 || (byteCount & 1) != 0)
            throw new IOException("bad string length " + byteCount);
        StringBuffer s = new StringBuffer(byteCount / 2);
        for (int i = 0; i < byteCount / 2; i++)
            s.append((char) readLoHiShort());
        int end = s.length();
        if (end > 0 && s.charAt(end - 1) == 0)
            s.setLength(end - 1);
        return s.toString();
    }
}
