/*
 * The diagnostic counters of a server (up time, CPU use, NCP packet and routing error counts), read
 * from the server through the session's CallsService when first asked for; a setter changes the
 * value held here only.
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

/**
 * Every getter and setter goes through info(), so the first access of either kind fetches from the
 * server. Setters change only the held copy, and a later getter returns the set value, not the
 * server's.
 */
public class ServerDiagnosticsImpl
    implements StaticAttributeValue, ServerDiagnostics
{
    /**
     * Null means no successful fetch yet. It is reset to null when a fetch fails, so the next
     * access tries again.
     */
    private CNWFSEFileServerInfo info;
    /**
     * Null for instances built with the public constructor; those never contact a server.
     */
    private Session session;

    /**
     * With no session, info() only creates a CNWFSEFileServerInfo, so each getter returns whatever
     * a freshly constructed one holds and no NSIException can arise.
     */
    public ServerDiagnosticsImpl()
    {
    }

    /**
     * Protected, so only this package and subclasses can bind an instance to a session.
     */
    protected ServerDiagnosticsImpl(Session session)
    {
        this.session = session;
    }

    /**
     * Fills the held object at most once per successful fetch and never refreshes it, so counts
     * stay as they were at the first access.
     */
    private CNWFSEFileServerInfo info()
        throws NSIException
    {
        if (info == null)
        {
            // The object is created before the call because the call fills it rather than
            // returning one.
            info = new CNWFSEFileServerInfo();
            if (session != null)
            {
                try
                {
                    // Looked up by this exact literal key string, so the session must recognise
                    // that same string.
                    CallsService calls = (CallsService)session.getService("com.novell.service.session.xplat.CallsService.4461766964");
                    calls.getFileServerInfo(info);
                }
                catch (Exception exc)
                {
                    // Dropping the half-filled object keeps it from being served later. Any
                    // exception, checked or not, is wrapped by NSIExceptionBuilder and rethrown.
                    info = null;
                    throw NSIExceptionBuilder.build(exc);
                }
            }
        }
        return info;
    }

    public int getServerUpTime()
        throws NSIException
    {
        // Getters throw NSIException only when the first fetch fails; after a successful fetch
        // they read the held fields with no network call.
        return info().serverUpTime;
    }

    public int getCurrentCPUUtilization()
        throws NSIException
    {
        // Read from the same single fetch as the up time, so the two values describe the same
        // moment.
        return info().serverCPUUtilization;
    }

    public int getReplyCanceledCount()
        throws NSIException
    {
        return info().replyCanceledCount;
    }

    public int getWriteHeldOffCount()
        throws NSIException
    {
        return info().writeHeldOffCount;
    }

    public int getWriteHeldOffWithDupRequest()
        throws NSIException
    {
        return info().writeHeldOffWithDupRequest;
    }

    public int getInvalidRequestTypeCount()
        throws NSIException
    {
        return info().invalidRequestTypeCount;
    }

    public int getBeingAbortedCount()
        throws NSIException
    {
        return info().beingAbortedCount;
    }

    public int getAlreadyDoingReallocCount()
        throws NSIException
    {
        return info().alreadyDoingReallocCount;
    }

    public int getDeAllocInvalidSlotCount()
        throws NSIException
    {
        return info().deAllocInvalidSlotCount;
    }

    public int getDeAllocBeingProcessedCount()
        throws NSIException
    {
        return info().deAllocBeingProcessedCount;
    }

    public int getDeAllocForgedPacketCount()
        throws NSIException
    {
        return info().deAllocForgedPacketCount;
    }

    public int getDeAllocStillTransmittingCount()
        throws NSIException
    {
        return info().deAllocStillTransmittingCount;
    }

    public int getStartStationErrorCount()
        throws NSIException
    {
        return info().startStationErrorCount;
    }

    public int getInvalidSlotCount()
        throws NSIException
    {
        return info().invalidSlotCount;
    }

    public int getBeingProcessedCount()
        throws NSIException
    {
        return info().beingProcessedCount;
    }

    public int getForgedPacketCount()
        throws NSIException
    {
        return info().forgedPacketCount;
    }

    public int getStillTransmittingCount()
        throws NSIException
    {
        return info().stillTransmittingCount;
    }

    public int getReExecuteRequestCount()
        throws NSIException
    {
        return info().reExecuteRequestCount;
    }

    public int getInvalidSequenceNumCount()
        throws NSIException
    {
        return info().invalidSequenceNumCount;
    }

    public int getDuplicateIsBeingSentAlreadyCount()
        throws NSIException
    {
        return info().duplicateIsBeingSentAlreadyCount;
    }

    public int getSentPositiveAcknowledgeCount()
        throws NSIException
    {
        return info().sentPositiveAcknowledgeCount;
    }

    public int getSentDuplicateReplyCount()
        throws NSIException
    {
        return info().sentDuplicateReplyCount;
    }

    public int getNoMemForStationCtrlCount()
        throws NSIException
    {
        return info().noMemForStationCtrlCount;
    }

    public int getNoAvailableConnsCount()
        throws NSIException
    {
        return info().noAvailableConnsCount;
    }

    public int getReallocSlotCount()
        throws NSIException
    {
        return info().reallocSlotCount;
    }

    public int getReallocSlotCameTooSoonCount()
        throws NSIException
    {
        return info().reallocSlotCameTooSoonCount;
    }

    public short getTooManyHops()
        throws NSIException
    {
        // The cast keeps only the low 16 bits of the held value: 40000 would read back as -25536,
        // while values from -32768 to 32767 come back unchanged.
        return (short)info().tooManyHops;
    }

    public short getUnknownNetwork()
        throws NSIException
    {
        // Narrowed to short in the same way as getTooManyHops.
        return (short)info().unknownNetwork;
    }

    public short getNoSpaceForService()
        throws NSIException
    {
        return (short)info().noSpaceForService;
    }

    public short getNoReceiveBuffers()
        throws NSIException
    {
        return (short)info().noReceiveBuffers;
    }

    public short getNotMyNetwork()
        throws NSIException
    {
        return (short)info().notMyNetwork;
    }

    public int getNetBIOSProgatedCount()
        throws NSIException
    {
        return info().netBIOSProgatedCount;
    }

    public int getTotalPacketsServiced()
        throws NSIException
    {
        // Like every counter here, this is a snapshot from the first fetch, so it does not grow
        // between calls.
        return info().totalPacketsServiced;
    }

    public int getTotalPacketsRouted()
        throws NSIException
    {
        return info().totalPacketsRouted;
    }

    public void setServerUpTime(int arg)
        throws NSIException
    {
        // If no fetch has happened yet, this triggers one, so a session-bound setter can throw
        // NSIException; the fetched value for this field is then overwritten. Nothing is sent to
        // the server.
        info().serverUpTime = arg;
    }

    public void setCurrentCPUUtilization(int arg)
        throws NSIException
    {
        // Changes only the held copy, so later getCurrentCPUUtilization calls return arg until the
        // instance is discarded.
        info().serverCPUUtilization = arg;
    }

    public void setReplyCanceledCount(int arg)
        throws NSIException
    {
        info().replyCanceledCount = arg;
    }

    public void setWriteHeldOffCount(int arg)
        throws NSIException
    {
        info().writeHeldOffCount = arg;
    }

    public void setWriteHeldOffWithDupRequest(int arg)
        throws NSIException
    {
        info().writeHeldOffWithDupRequest = arg;
    }

    public void setInvalidRequestTypeCount(int arg)
        throws NSIException
    {
        info().invalidRequestTypeCount = arg;
    }

    public void setBeingAbortedCount(int arg)
        throws NSIException
    {
        info().beingAbortedCount = arg;
    }

    public void setAlreadyDoingReallocCount(int arg)
        throws NSIException
    {
        info().alreadyDoingReallocCount = arg;
    }

    public void setDeAllocInvalidSlotCount(int arg)
        throws NSIException
    {
        info().deAllocInvalidSlotCount = arg;
    }

    public void setDeAllocBeingProcessedCount(int arg)
        throws NSIException
    {
        info().deAllocBeingProcessedCount = arg;
    }

    public void setDeAllocForgedPacketCount(int arg)
        throws NSIException
    {
        info().deAllocForgedPacketCount = arg;
    }

    public void setDeAllocStillTransmittingCount(int arg)
        throws NSIException
    {
        info().deAllocStillTransmittingCount = arg;
    }

    public void setStartStationErrorCount(int arg)
        throws NSIException
    {
        info().startStationErrorCount = arg;
    }

    public void setInvalidSlotCount(int arg)
        throws NSIException
    {
        info().invalidSlotCount = arg;
    }

    public void setBeingProcessedCount(int arg)
        throws NSIException
    {
        info().beingProcessedCount = arg;
    }

    public void setForgedPacketCount(int arg)
        throws NSIException
    {
        info().forgedPacketCount = arg;
    }

    public void setStillTransmittingCount(int arg)
        throws NSIException
    {
        info().stillTransmittingCount = arg;
    }

    public void setReExecuteRequestCount(int arg)
        throws NSIException
    {
        info().reExecuteRequestCount = arg;
    }

    public void setInvalidSequenceNumCount(int arg)
        throws NSIException
    {
        info().invalidSequenceNumCount = arg;
    }

    public void setDuplicateIsBeingSentAlreadyCount(int arg)
        throws NSIException
    {
        info().duplicateIsBeingSentAlreadyCount = arg;
    }

    public void setSentPositiveAcknowledgeCount(int arg)
        throws NSIException
    {
        info().sentPositiveAcknowledgeCount = arg;
    }

    public void setSentDuplicateReplyCount(int arg)
        throws NSIException
    {
        info().sentDuplicateReplyCount = arg;
    }

    public void setNoMemForStationCtrlCount(int arg)
        throws NSIException
    {
        info().noMemForStationCtrlCount = arg;
    }

    public void setNoAvailableConnsCount(int arg)
        throws NSIException
    {
        info().noAvailableConnsCount = arg;
    }

    public void setReallocSlotCount(int arg)
        throws NSIException
    {
        info().reallocSlotCount = arg;
    }

    public void setReallocSlotCameTooSoonCount(int arg)
        throws NSIException
    {
        info().reallocSlotCameTooSoonCount = arg;
    }

    public void setTooManyHops(short arg)
        throws NSIException
    {
        // The short is widened on assignment and keeps its value, so getTooManyHops reads the same
        // number back.
        info().tooManyHops = arg;
    }

    public void setUnknownNetwork(short arg)
        throws NSIException
    {
        info().unknownNetwork = arg;
    }

    public void setNoSpaceForService(short arg)
        throws NSIException
    {
        info().noSpaceForService = arg;
    }

    public void setNoReceiveBuffers(short arg)
        throws NSIException
    {
        info().noReceiveBuffers = arg;
    }

    public void setNotMyNetwork(short arg)
        throws NSIException
    {
        info().notMyNetwork = arg;
    }

    public void setNetBIOSProgatedCount(int arg)
        throws NSIException
    {
        info().netBIOSProgatedCount = arg;
    }

    public void setTotalPacketsServiced(int arg)
        throws NSIException
    {
        info().totalPacketsServiced = arg;
    }

    public void setTotalPacketsRouted(int arg)
        throws NSIException
    {
        info().totalPacketsRouted = arg;
    }

    /**
     * The attribute's single value is this object itself, so setter calls made later are visible
     * through the attribute.
     */
    public Attribute buildAttribute()
        throws NamingException
    {
        return new BasicAttribute(ATTR_ID, this);
    }

    /**
     * This is the same ID that buildAttribute gives the attribute.
     */
    public String getID()
    {
        return ATTR_ID;
    }

    /**
     * PRESENT always matches, since this value exists whenever it is asked. EQUALS uses equals,
     * which this class does not override, so it matches only this same instance. Every other
     * operation type gives false.
     */
    public boolean compare(SearchStringComponent ssc)
        throws NamingException
    {
        int type = ssc.getOperationType();
        if (type == SearchStringComponent.PRESENT)
            return true;
        if (type == SearchStringComponent.EQUALS)
            return equals(ssc.getReplacementObject());
        return false;
    }

    public void addAttribute(Attribute attribute)
        throws NamingException
    {
        // Add, delete and modify are all refused with AttributeModificationException, whatever
        // attribute is passed.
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
     * As an enumeration of values it is always empty: hasMoreElements is false and nextElement
     * throws at once.
     */
    public boolean hasMoreElements()
    {
        return false;
    }

    public Object nextElement()
    {
        throw new NoSuchElementException();
    }

    public Object getStaticInterface()
    {
        // Returns this instance, which callers can use directly as ServerDiagnostics.
        return this;
    }
}
