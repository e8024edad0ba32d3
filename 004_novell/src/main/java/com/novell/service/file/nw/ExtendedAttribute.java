/*
 * An extended attribute of a file or directory: its name and its data.
 */
package com.novell.service.file.nw;

public class ExtendedAttribute
{
    public final static String COMPARE_SYNTAX_STRING = "(equal,present,substring)";

    protected String name;
    protected byte[] data;

    public ExtendedAttribute(String name)
    {
        this(name, new byte[0]);
    }

    public ExtendedAttribute(String name, byte[] data)
    {
        this.name = name;
        this.data = data;
    }

    public String getName()
    {
        return name;
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }
}
