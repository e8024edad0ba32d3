/*
 * Holds the ServerCounts attribute value for one session and fetches it lazily from the server
 * through CallsService. The first getter or setter that needs a field triggers one of two fetches.
 * getFileServerInfo fills only the NCP request count, and getFileServerVersionInfo fills the
 * connection, volume, SFT and TTS fields. The flags empty1 and empty2 record which fetch has run,
 * so each fetch runs at most once per instance unless it fails. Setters change only the local copy.
 */
package com.novell.service.server;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.rfc1960.SearchStringComponent;
import com.novell.service.session.Session;
import com.novell.service.session.xplat.CallsService;
import com.novell.utility.naming.directory.StaticAttributeValue;

import java.util.NoSuchElementException;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.BasicAttribute;

public class ServerCountsImpl
    implements StaticAttributeValue, ServerCounts
{
    private int numberOfNCPRequests;
    private short maxConnections;
    private short maxConnectionsUsed;
    private short connectionsInUse;
    private short maxVolumes;
    private byte SFTLevel;
    private byte TTSLevel;
    /**
     * empty1 guards getFileServerInfo and empty2 guards getFileServerVersionInfo. Each is cleared
     * at the start of its fetch, so a sessionless fetch is not retried and the fields keep their
     * zero defaults; a failed fetch sets it again so the next call retries.
     */
    private boolean empty1 = true;
    private boolean empty2 = true;
    /**
     * Null when the object is built with the public no-argument constructor; both fetches then
     * return at once and every value stays zero unless a setter changes it.
     */
    private Session session;

    public ServerCountsImpl()
    {
    }

    protected ServerCountsImpl(Session session)
    {
        this.session = session;
    }

    public int getNumberOfNCPRequests()
        throws NSIException
    {
        if (empty1) getFileServerInfo();
        return numberOfNCPRequests;
    }

    public short getMaxConnections()
        throws NSIException
    {
        if (empty2) getFileServerVersionInfo();
        return maxConnections;
    }

    public short getMaxConnectionsUsed()
        throws NSIException
    {
        if (empty2) getFileServerVersionInfo();
        return maxConnectionsUsed;
    }

    public short getConnectionsInUse()
        throws NSIException
    {
        if (empty2) getFileServerVersionInfo();
        return connectionsInUse;
    }

    public short getMaxVolumes()
        throws NSIException
    {
        if (empty2) getFileServerVersionInfo();
        return maxVolumes;
    }

    public byte getSFTLevel()
        throws NSIException
    {
        if (empty2) getFileServerVersionInfo();
        return SFTLevel;
    }

    public byte getTTSLevel()
        throws NSIException
    {
        if (empty2) getFileServerVersionInfo();
        return TTSLevel;
    }

    public void setNumberOfNCPRequests(int arg)
        throws NSIException
    {
        // Setters fetch first too, so that a later lazy fetch cannot overwrite the value just set.
        if (empty1) getFileServerInfo();
        numberOfNCPRequests = arg;
    }

    public void setMaxConnections(short arg)
        throws NSIException
    {
        if (empty2) getFileServerVersionInfo();
        maxConnections = arg;
    }

    public void setMaxConnectionsUsed(short arg)
        throws NSIException
    {
        if (empty2) getFileServerVersionInfo();
        maxConnectionsUsed = arg;
    }

    public void setConnectionsInUse(short arg)
        throws NSIException
    {
        if (empty2) getFileServerVersionInfo();
        connectionsInUse = arg;
    }

    public void setMaxVolumes(short arg)
        throws NSIException
    {
        if (empty2) getFileServerVersionInfo();
        maxVolumes = arg;
    }

    public void setSFTLevel(byte arg)
        throws NSIException
    {
        if (empty2) getFileServerVersionInfo();
        SFTLevel = arg;
    }

    public void setTTSLevel(byte arg)
        throws NSIException
    {
        if (empty2) getFileServerVersionInfo();
        TTSLevel = arg;
    }

    private void getFileServerInfo()
        throws NSIException
    {
        // Cleared before the work and set again if the call throws, so the next getter retries.
        empty1 = false;

        if (session == null) return;

        CNWFSEFileServerInfo csv = new CNWFSEFileServerInfo();

        try {
            // The service is looked up by its full name string on every fetch. Any exception from
            // the lookup, the cast or the call becomes the NSIException built by
            // NSIExceptionBuilder, and the fields are left unchanged.
            CallsService calls = (CallsService)session.getService("com.novell.service.session.xplat.CallsService.4461766964");
            calls.getFileServerInfo(csv);
        }
        catch(Exception exc)
        {
            empty1 = true;
            throw NSIExceptionBuilder.build(exc);
        }

        // Only numOfNCPRequests is kept; the other counters in the holder are discarded.
        numberOfNCPRequests = csv.numOfNCPRequests;
    }

    private void getFileServerVersionInfo()
        throws NSIException
    {
        empty2 = false;

        if (session == null) return;

        CVersionInfo csv = new CVersionInfo();

        try {
            CallsService calls = (CallsService)session.getService("com.novell.service.session.xplat.CallsService.4461766964");
            calls.getFileServerVersionInfo(csv);
        }
        catch(Exception exc) {
            empty2 = true;
            throw NSIExceptionBuilder.build(exc);
        }

        // Each int is narrowed by a cast that keeps only the low bits: 70000 becomes 4464 as a
        // short, and 300 becomes 44 as a byte.
        maxConnections = (short)csv.iMaximumConnections;
        maxConnectionsUsed = (short)csv.iMaxConnectionsEverUsed;
        connectionsInUse = (short)csv.iConnectionsInUse;
        maxVolumes = (short)csv.iMaxVolumes;
        SFTLevel = (byte)csv.iSFTLevel;
        TTSLevel = (byte)csv.iTTSLevel;
    }

    public Attribute buildAttribute()
        throws NamingException
    {
        // The attribute's single value is this live object, so later lazy fetches and setter
        // changes show through it.
        return new BasicAttribute(ATTR_ID, this);
    }

    public String getID()
    {
        return ATTR_ID;
    }

    public boolean compare(SearchStringComponent ssc)
        throws NamingException
    {
        int type = ssc.getOperationType();
        // 4: presence filter, 0: equality filter
        if ( type == SearchStringComponent.PRESENT )
            return true;
        if ( type == SearchStringComponent.EQUALS )
            return equals(ssc.getReplacementObject());
        // Any operation type other than 4 or 0 fails the match.
        return false;
    }

    public boolean equals(Object obj)
    {
        if ( obj == null || !(obj instanceof ServerCountsImpl))
            return false;

        ServerCountsImpl impl = (ServerCountsImpl)obj;
        if ( impl == this )
            return true;

        try
        {
            // This side fetches directly so its fields hold server values before the comparison;
            // the other instance fetches through its own getters.
            if( empty1 ) getFileServerInfo();
            if( empty2 ) getFileServerVersionInfo();

            if( numberOfNCPRequests == impl.getNumberOfNCPRequests() &&
                maxConnections == impl.getMaxConnections() &&
                maxConnectionsUsed == impl.getMaxConnectionsUsed() &&
                connectionsInUse == impl.getConnectionsInUse() &&
                maxVolumes == impl.getMaxVolumes() &&
                SFTLevel == impl.getSFTLevel() &&
                TTSLevel == impl.getTTSLevel())
                return true;
            return false;
        }
        catch(NSIException e)
        {
            // ignore, return false
        }

        // Reached only when a fetch on either side threw NSIException.
        return false;
    }

    public void addAttribute(Attribute attribute)
        throws NamingException
    {
        // Edits through the attribute API are always refused; values change only through the typed
        // setters.
        throw new AttributeModificationException();
    }

    public void deleteAttribute(Attribute attribute)
        throws NamingException
    {
        throw new AttributeModificationException();
    }

    public void modifyAttribute(Attribute attribute)
        throws NamingException
    {
        throw new AttributeModificationException();
    }

    /**
     * Reports no elements; nextElement always throws NoSuchElementException.
     */
    public boolean hasMoreElements()
    {
        return false;
    }

    public Object nextElement()
    {
        throw new NoSuchElementException();
    }

    /**
     * Returns this object itself as its typed ServerCounts view.
     */
    public Object getStaticInterface()
    {
        return this;
    }
}
