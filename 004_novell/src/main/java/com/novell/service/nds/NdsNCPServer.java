package com.novell.service.nds;

import com.novell.service.jncp.NSIException;

import java.util.Date;
import java.util.Enumeration;

/**
 * Provides access to NetWare Core Protocol (NCP) designated Directory Service operations and data.
 */
public interface NdsNCPServer extends NdsObject
{
    /**
     * Reloads the DS
     */
    public void reloadDS()
        throws NSIException;

    /**
     * Lists the partitions.
     */
    public Enumeration listPartitions()
        throws NSIException;

    /**
     * Returns the time coordinated in the universal coordinated time format.
     *
     * @return  The time coordinated in the universal coordinated time format.
     */
    public Date getUTCTime()
        throws NSIException;
}
