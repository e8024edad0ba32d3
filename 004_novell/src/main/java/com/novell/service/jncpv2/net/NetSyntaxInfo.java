package com.novell.service.jncpv2.net;

import java.io.Serializable;

public final class NetSyntaxInfo implements Serializable
{
    private int ID;
    private int flags;
    String defStr;

    public static final int MAX_SCHEMA_NAME_CHARS = 32;
    public static final int MAX_SCHEMA_NAME_BYTES = 66;

    /**
     * Constructor.
     */
    public NetSyntaxInfo() 
    {
        defStr = new String();
    }

    /**
     * Constructor.
     */
    public NetSyntaxInfo( int id, int flag, String defStr )
    {
        this.ID = id;
        this.flags = flag;
        this.defStr = defStr;
    }

    /**
     * Returns the flags.
     * @return int
     */
    public int getFlags()
    {
        return flags;
    }

    /**
     * Returns the ID.
     * @return int
     */
    public int getID()
    {
        return ID;
    }

    /**
     * Returns the default string.
     * @return String
     */
    public String getDefStr()
    {
        return defStr;
    }

    /**
     * Sets the flags.
     * @param flags The flags to set
     */
    protected void setFlags(int flags)
    {
        this.flags = flags;
    }

    /**
     * Sets the ID.
     * @param ID The ID to set
     */
    protected void setID(int ID)
    {
        this.ID = ID;
    }

    /**
     * Sets the default string.
     * @param valt The default string.
     */
    protected void setDefStr( String valt )
    {
        defStr = valt;
    }

  /**
   * Sets the default string.
   * @param valt An array of characters.
   */
    protected void setDefStr( char[] valt )
    {
        this.defStr = new StringBuffer().append(valt).toString();
    }
}
