/*
 * Stand-in for the print-services client API (object identifiers of printer states and
 * attributes), which can't be had: an identifier is its dotted string.
 */
package com.novell.service.ndps;

public class Oid implements Comparable
{
    public static final Oid ID_VAL_PSTATE_IDLE = new Oid("1.3.6.1.4.1.1137.1.2.3.1");
    public static final Oid ID_VAL_PSTATE_PRINTING = new Oid("1.3.6.1.4.1.1137.1.2.3.2");
    public static final Oid NDPS_ATT_XRI_SUPPORTED = new Oid("1.3.6.1.4.1.1137.1.1.201");

    private final String value;

    public Oid(String value)
    {
        this.value = value;
    }

    public String getString()
    {
        return value;
    }

    public int compareTo(Object other)
    {
        return value.compareTo(((Oid) other).value);
    }

    public String toString()
    {
        return value;
    }
}
