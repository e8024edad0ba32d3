/*
 * Writes values in the low-byte-first layout that EndianInputStream reads.
 */
package com.novell.java.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes each value least significant byte first through write(int), matching the layout that
 * EndianInputStream's readLoHi methods expect.
 */
public class EndianOutputStream extends DataOutputStream
{
    public EndianOutputStream(OutputStream out)
    {
        super(out);
    }

    public final void writeLoHiInt(int v) throws IOException
    {
        // For example, 0x12345678 is written as the bytes 78 56 34 12.
        write(v & 0xFF);
        write((v >>> 8) & 0xFF);
        write((v >>> 16) & 0xFF);
        write((v >>> 24) & 0xFF);
    }

    /**
     * Keeps only the low 16 bits of v, which is enough for a char.
     */
    public final void writeLoHiShort(int v) throws IOException
    {
        write(v & 0xFF);
        write((v >>> 8) & 0xFF);
    }

    public final void writeLoHiChars(String s) throws IOException
    {
        // The count includes the terminating zero character. For example, "ab" writes 6, then 'a',
        // 'b' and 0, each as two bytes.
        writeLoHiInt((s.length() + 1) * 2);
        for (int i = 0; i < s.length(); i++)
            writeLoHiShort(s.charAt(i));
        writeLoHiShort(0);
    }
}
