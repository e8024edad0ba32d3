/*
 * Mutable boolean holder that the client calls fill.
 */
package com.novell.service.toolkit.jcl;

/**
 * Holds one boolean, false when built with no argument; getValue and booleanValue both read the
 * same field that setValue writes.
 */
public class NWBoolean
{
    private boolean value;

    public NWBoolean()
    {
    }

    public NWBoolean(boolean value)
    {
        this.value = value;
    }

    public boolean getValue()
    {
        return value;
    }

    public void setValue(boolean value)
    {
        this.value = value;
    }

    public boolean booleanValue()
    {
        return value;
    }
}
