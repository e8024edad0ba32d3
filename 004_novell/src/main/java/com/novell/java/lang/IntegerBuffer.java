/*
 * Mutable int holder: an in/out argument of the native client calls, which read and fill it.
 */
package com.novell.java.lang;

public class IntegerBuffer
{
    private int value;

    public IntegerBuffer()
    {
    }

    public IntegerBuffer(int value)
    {
        this.value = value;
    }

    public int intValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    public String toString()
    {
        return String.valueOf(value);
    }
}
