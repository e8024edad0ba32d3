/*
 * Declares the ServerCounts attribute value: a getter and a setter for the NCP request count, the
 * connection limits and usage, the volume limit and the SFT and TTS levels, each able to throw
 * NSIException. Both ID constants hold "ServerCounts".
 */
package com.novell.service.server;

import com.novell.service.jncp.NSIException;

public interface ServerCounts
{
    public static final String attrID = "ServerCounts";
    public int getNumberOfNCPRequests()
        throws NSIException;

    public short getMaxConnections()
        throws NSIException;

    public short getMaxConnectionsUsed()
        throws NSIException;

    public short getConnectionsInUse()
        throws NSIException;

    public short getMaxVolumes()
        throws NSIException;

    public byte getSFTLevel()
        throws NSIException;

    public byte getTTSLevel()
        throws NSIException;

    public void setNumberOfNCPRequests(int arg)
        throws NSIException;

    public void setMaxConnections(short arg)
        throws NSIException;

    public void setMaxConnectionsUsed(short arg)
        throws NSIException;

    public void setConnectionsInUse(short arg)
        throws NSIException;

    public void setMaxVolumes(short arg)
        throws NSIException;

    public void setSFTLevel(byte arg)
        throws NSIException;

    public void setTTSLevel(byte arg)
        throws NSIException;

    /**
     * Same text as attrID; ServerCountsImpl uses this constant for both getID and buildAttribute.
     */
    public static final String ATTR_ID = "ServerCounts";
}
