/*
 * Mutable int holder that the network client calls fill (handles, counts, ids).
 */
package com.novell.service.toolkit.jcl;

public class NWInteger
{
    private int value;

    public NWInteger()
    {
    }

    public NWInteger(int value)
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

    public int intValue()
    {
        return value;
    }

    public String toString()
    {
        return String.valueOf(value);
    }
}
