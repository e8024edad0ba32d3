/*
 * Mutable boolean holder: an in/out argument of the native client calls, which read and fill it.
 */
package com.novell.java.lang;

public class BooleanBuffer
{
    private boolean value;

    public BooleanBuffer()
    {
    }

    public BooleanBuffer(boolean value)
    {
        this.value = value;
    }

    public boolean booleanValue()
    {
        return value;
    }

    public void setValue(boolean value)
    {
        this.value = value;
    }

    public String toString()
    {
        return String.valueOf(value);
    }
}
