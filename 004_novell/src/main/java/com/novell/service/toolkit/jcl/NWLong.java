/*
 * Mutable 32-bit holder that the client calls fill (connection references, scan iterators).
 */
package com.novell.service.toolkit.jcl;

public class NWLong
{
    private int value;

    public NWLong()
    {
    }

    public NWLong(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    public int getIntValue()
    {
        return value;
    }

    /**
     * The unsigned value of a byte (0 to 255).
     */
    public static long byteToLong(byte b)
    {
        return b & 0xFFL;
    }

    public int intValue()
    {
        return value;
    }

    public String toString()
    {
        return String.valueOf(value);
    }
}
