/*
 * Declares the ServerDiagnostics attribute value: a read accessor and a write accessor for each
 * server diagnostic counter, each able to throw NSIException. The counters run from up time and
 * CPU use, through NCP packet error counts, to routing failure counts. The getter names line up
 * with the fields of CNWFSEFileServerInfo, whose CPU field is named serverCPUUtilization. The five
 * routing failure counts use short while the rest use int, although CNWFSEFileServerInfo holds all
 * of them as int. Any implementation filling these from that holder therefore has to narrow those
 * five.
 */
package com.novell.service.server;

import com.novell.service.jncp.NSIException;

/**
 * The getters come first, then the two ID constants, which both hold "ServerDiagnostics", then the
 * setters in the same order as the getters.
 */
public interface ServerDiagnostics
{
    // Attribute values --------------------------------------------------------

    /**
    * A read only command that returns the server's up time.
    *
    * @return Server up time in seconds.
    */
    public int getServerUpTime()
        throws NSIException;

    /**
    * A read only command that returns the current CPU utilization of
    * this processor.
    *
    * @return 1-99 as a percentage.  Returns 0 when processor is idle.
    */
    public int getCurrentCPUUtilization()
        throws NSIException;

    /**
    * A read only command that gets the number of reply canceled the
    * server has received from clients.
    *
    * @return Count of reply canceled packets received from clients.
    */
    public int getReplyCanceledCount()
        throws NSIException;

    /**
    * A read only command that returns the count of outstanding holdoffs
    * (because writes are outstanding) requests.  When the write is
    * complete, the count is incremented.
    *
    * @return Outstanding holdoffs count.
    */
    public int getWriteHeldOffCount()
        throws NSIException;

    /**
    * A read only command that returns the number of write requests in
    * which holdoffs (because writes are outstanding) were held off more
    * than once.
    *
    * @return Total duplicate holdoffs for outstanding writes.
    */
    public int getWriteHeldOffWithDupRequest()
        throws NSIException;

    /**
    * A read only command that returns the number of invalid request types
    * sent by clients.
    *
    * @return Count of invalid request types.
    */
    public int getInvalidRequestTypeCount()
        throws NSIException;

    /**
    * A read only command that returns the number of packets whose
    * connection is being aborted.
    *
    * @return Count of being aborted packets.
    */
    public int getBeingAbortedCount()
        throws NSIException;

    /**
    * A read only command that returns the number of packets received
    * requesting a reallocate slot, in which the server is already
    * processing a reallocate slot request.
    *
    * @return Count of doing realloc packets.
    */
    public int getAlreadyDoingReallocCount()
        throws NSIException;

    /**
    * A read only command that returns the number of packets received
    * requesting a dealloc slot, in which the slot was already not
    * allocated.
    *
    * @return Count of dealloc invalid slot packets.
    */
    public int getDeAllocInvalidSlotCount()
        throws NSIException;

    /**
    * A read only command that returns the number of dealloc requests from
    * clients in which the client is currently processing a request.  The
    * server returns a being processed completion code and enqueues the
    * deallocate request.
    *
    * @return Count of dealloc packets being processed.
    */
    public int getDeAllocBeingProcessedCount()
        throws NSIException;

    /**
    * A read only command that returns the number of forged dealloc
    * requests.
    *
    * @return Count of forged dealloc packets (i.e. station numbers don't
    *         match).
    */
    public int getDeAllocForgedPacketCount()
        throws NSIException;

    /**
    * A read only command that returns the number of dealloc packets
    * received from clients while the server still tries to send data
    * to the client.
    *
    * @return Count of dealloc packets still being transmitted.
    */
    public int getDeAllocStillTransmittingCount()
        throws NSIException;

    /**
    * A read only command that returns the number of start station errors
    * that occurred.
    *
    * @return Count of start station errors.
    */
    public int getStartStationErrorCount()
        throws NSIException;

    /**
    * A read only command that returns the number of invalid slot requests
    * in which clients tried to process a request on a slot that was not
    * allocated.
    *
    * @return Count of invalid slots received on regular packets.
    */
    public int getInvalidSlotCount()
        throws NSIException;

    /**
    * A read only command that returns the number of clients making requests
    * while the server still processing a request on this client.
    *
    * @return Count of being processed packets.
    */
    public int getBeingProcessedCount()
        throws NSIException;

    /**
    * A read only command that returns the number of forged packets
    * received in which the sequence number is the same, but the station
    * number is different.
    *
    * @return Count of forged packets.
    */
    public int getForgedPacketCount()
        throws NSIException;

    /**
    * A read only command that returns the number of clients making
    * requests in which the server is still transmitting data on previous
    * requests.
    *
    * @return Count of client still transmitting packets.
    */
    public int getStillTransmittingCount()
        throws NSIException;

    /**
    * A read only command that returns the number of previously processed
    * packets that duplicate the request but the server has already
    * processed this request so it will reexecute the request.
    *
    * @return Count of reexecute request packets.
    */
    public int getReExecuteRequestCount()
        throws NSIException;

    /**
    * A read only command that returns the number of invalid sequence
    * numbers received.
    *
    * @return Count of invalid sequence numbers received.
    */
    public int getInvalidSequenceNumCount()
        throws NSIException;

    /**
    * A read only command that returns the number of previously processed
    * packets that duplicate the request on which NetWare server is
    * currently sending data.
    *
    * @return Count of previously processed client packets.
    */
    public int getDuplicateIsBeingSentAlreadyCount()
        throws NSIException;

    /**
    * A read only command that returns the number of previously processed
    * regular packets in which the server could not send the positive
    * acknowledge due to no connection buffers.
    *
    * @return Count of failures to send positive acknowledge.
    */
    public int getSentPositiveAcknowledgeCount()
        throws NSIException;

    /**
    * A read only command that returns the number of previously processed
    * regular packets in which the positive acknowledge got through, but
    * the server could not send a present reply (a positive acknowledge
    * minimized reply?).
    *
    * @return Count of failures to send duplicate reply.
    */
    public int getSentDuplicateReplyCount()
        throws NSIException;

    /**
    * A read only command that returns the number of failures due to out
    * of memory conditions preventing completion.
    *
    * @return Out of memory failures.
    */
    public int getNoMemForStationCtrlCount()
        throws NSIException;

    /**
    * A read only command that returns the number of new requests for a
    * connection being received that the server could not process due to
    * no more connections.
    *
    * @return Count of no available connections.
    */
    public int getNoAvailableConnsCount()
        throws NSIException;

    /**
    * A read only command that returns the number of successful
    * reallocation requests.
    *
    * @return Count of successful reallocation requests.
    */
    public int getReallocSlotCount()
        throws NSIException;

    /**
    * A read only command that returns the number of reallocation requests
    * in which server was already processing a reallocation request.  The
    * server is not decrementing these counts.
    *
    * @return Reallocation request count.
    */
    public int getReallocSlotCameTooSoonCount()
        throws NSIException;

    /**
    * A read only command that returns the number of routing failures
    * due to server not being able to match the hop count for this
    * packet.  This is the number of packets some server on this server's
    * internet between here and the final destination has seen.
    *
    * @return Packets discarded due to too many hops.
    */
    public short getTooManyHops()
        throws NSIException;

    /**
    * A read only command that returns the number of router failures
    * due to the routing table on this NetWare server not knowing its
    * destination.
    *
    * @return Packets discarded because the destination net was unknown.
    */
    public short getUnknownNetwork()
        throws NSIException;

    /**
    * A read only command that returns the number of router failures
    * due to not having space to devote to that LAN outbound board number.
    *
    * @return Packets discarded because of no router space.
    */
    public short getNoSpaceForService()
        throws NSIException;

    /**
    * A read only command that returns the number of packets router lost
    * or dropped due to router buffers not being available.
    *
    * @return Packets discarded because of no receive buffers.
    */
    public short getNoReceiveBuffers()
        throws NSIException;

    /**
    * A read only command that returns the number of times somebody asked
    * this NetWare server to route something destined for itself.
    *
    * @return Count of packet routing requests that were not my network.
    */
    public short getNotMyNetwork()
        throws NSIException;

    /**
    * A read only command that returns the number of net BIOS RIP, SRRIP,
    * broadcast propagation packets received and acknowledged by this
    * server. Only those packets with valid smiting data are acknowledged.
    *
    * @return NetBIOS propagation packet count.
    */
    public int getNetBIOSProgatedCount()
        throws NSIException;

    /**
    * A read only command that returns the number of NCP packets referred
    * by the NetWare OS processor.
    *
    * @return Total serviced packet count.
    */
    public int getTotalPacketsServiced()
        throws NSIException;

    /**
    * A read only command that returns the total number of packets that
    * router has serviced.
    *
    * @return Total routed packet count.
    */
    public int getTotalPacketsRouted()
        throws NSIException;

    // End of Attribute values -------------------------------------------------

    /**
        Attribute id
    */
    public static final String attrID = "ServerDiagnostics";


    /**
        Attribute id for reflection
    */
    public static final String ATTR_ID = "ServerDiagnostics";

    /**
    * A write only command that sets the server's up time.
    *
    * @param arg Server up time in seconds.
    */
    public void setServerUpTime(int arg)
        throws NSIException;

    /**
    * A write only command that sets the current CPU utilization of
    * this processor.
    *
    * @param arg 1-99 as a percentage.
    */
    public void setCurrentCPUUtilization(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of reply canceled the
    * server has received from clients.
    *
    * @param arg Count of reply canceled packets received from clients.
    */
    public void setReplyCanceledCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the count of outstanding holdoffs
    * (because writes are outstanding) requests.  When the write is
    * complete, the count is incremented.
    *
    * @param arg Outstanding holdoffs count.
    */
    public void setWriteHeldOffCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of write requests in
    * which holdoffs (because writes are outstanding) were held off more
    * than once.
    *
    * @param arg Total duplicate holdoffs for outstanding writes.
    */
    public void setWriteHeldOffWithDupRequest(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of invalid request types
    * sent by clients.
    *
    * @param arg Count of invalid request types.
    */
    public void setInvalidRequestTypeCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of packets whose
    * connection is being aborted.
    *
    * @param arg Count of being aborted packets.
    */
    public void setBeingAbortedCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of packets received
    * requesting a reallocate slot, in which the server is already
    * processing a reallocate slot request.
    *
    * @param arg Count of doing realloc packets.
    */
    public void setAlreadyDoingReallocCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of packets received
    * requesting a dealloc slot, in which the slot was already not
    * allocated.
    *
    * @param arg Count of dealloc invalid slot packets.
    */
    public void setDeAllocInvalidSlotCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of dealloc requests from
    * clients in which the client is currently processing a request.  The
    * server returns a being processed completion code and enqueues the
    * deallocate request.
    *
    * @param arg Count of dealloc packets being processed.
    */
    public void setDeAllocBeingProcessedCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of forged dealloc
    * requests.
    *
    * @param arg Count of forged dealloc packets (i.e. station numbers don't
    *         match).
    */
    public void setDeAllocForgedPacketCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of dealloc packets
    * received from clients while the server still tries to send data
    * to the client.
    *
    * @param arg Count of dealloc packets still being transmitted.
    */
    public void setDeAllocStillTransmittingCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of start station errors
    * that occurred.
    *
    * @param arg Count of start station errors.
    */
    public void setStartStationErrorCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of invalid slot requests
    * in which clients tried to process a request on a slot that was not
    * allocated.
    *
    * @param arg Count of invalid slots received on regular packets.
    */
    public void setInvalidSlotCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of clients making requests
    * while the server still processing a request on this client.
    *
    * @param arg Count of being processed packets.
    */
    public void setBeingProcessedCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of forged packets
    * received in which the sequence number is the same, but the station
    * number is different.
    *
    * @param arg Count of forged packets.
    */
    public void setForgedPacketCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of clients making
    * requests in which the server is still transmitting data on previous
    * requests.
    *
    * @param arg Count of client still transmitting packets.
    */
    public void setStillTransmittingCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of previously processed
    * packets that duplicate the request but the server has already
    * processed this request so it will reexecute the request.
    *
    * @param arg Count of reexecute request packets.
    */
    public void setReExecuteRequestCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of invalid sequence
    * numbers received.
    *
    * @param arg Count of invalid sequence numbers received.
    */
    public void setInvalidSequenceNumCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of previously processed
    * packets that duplicate the request on which NetWare server is
    * currently sending data.
    *
    * @param arg Count of previously processed client packets.
    */
    public void setDuplicateIsBeingSentAlreadyCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of previously processed
    * regular packets in which the server could not send the positive
    * acknowledge due to no connection buffers.
    *
    * @param arg Count of failures to send positive acknowledge.
    */
    public void setSentPositiveAcknowledgeCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of previously processed
    * regular packets in which the positive acknowledge got through, but
    * the server could not send a present reply (a positive acknowledge
    * minimized reply?).
    *
    * @param arg Count of failures to send duplicate reply.
    */
    public void setSentDuplicateReplyCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of failures due to out
    * of memory conditions preventing completion.
    *
    * @param arg Out of memory failures.
    */
    public void setNoMemForStationCtrlCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of new requests for a
    * connection being received that the server could not process due to
    * no more connections.
    *
    * @param arg Count of no available connections.
    */
    public void setNoAvailableConnsCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of successful
    * reallocation requests.
    *
    * @param arg Count of successful reallocation requests.
    */
    public void setReallocSlotCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of reallocation requests
    * in which server was already processing a reallocation request.  The
    * server is not decrementing these counts.
    *
    * @param arg Reallocation request count.
    */
    public void setReallocSlotCameTooSoonCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of routing failures
    * due to server not being able to match the hop count for this
    * packet.  This is the number of packets some server on this server's
    * internet between here and the final destination has seen.
    *
    * @param arg Packets discarded due to too many hops.
    */
    public void setTooManyHops(short arg)
        throws NSIException;

    /**
    * A write only command that sets the number of router failures
    * due to the routing table on this NetWare server not knowing its
    * destination.
    *
    * @param arg Packets discarded because the destination net was unknown.
    */
    public void setUnknownNetwork(short arg)
        throws NSIException;

    /**
    * A write only command that sets the number of router failures
    * due to not having space to devote to that LAN outbound board number.
    *
    * @param arg Packets discarded because of no router space.
    */
    public void setNoSpaceForService(short arg)
        throws NSIException;

    /**
    * A write only command that sets the number of packets router lost
    * or dropped due to router buffers not being available.
    *
    * @param arg Packets discarded because of no receive buffers.
    */
    public void setNoReceiveBuffers(short arg)
        throws NSIException;

    /**
    * A write only command that sets the number of times somebody asked
    * this NetWare server to route something destined for itself.
    *
    * @param arg Count of packet routing requests that were not my network.
    */
    public void setNotMyNetwork(short arg)
        throws NSIException;

    /**
    * A write only command that sets the number of net BIOS RIP, SRRIP,
    * broadcast propagation packets received and acknowledged by this
    * server. Only those packets with valid smiting data are acknowledged.
    *
    * @param arg NetBIOS propagation packet count.
    */
    public void setNetBIOSProgatedCount(int arg)
        throws NSIException;

    /**
    * A write only command that sets the number of NCP packets referred
    * by the NetWare OS processor.
    *
    * @param arg Total serviced packet count.
    */
    public void setTotalPacketsServiced(int arg)
        throws NSIException;

    /**
    * A write only command that sets the total number of packets that
    * router has serviced.
    *
    * @param arg Total routed packet count.
    */
    public void setTotalPacketsRouted(int arg)
        throws NSIException;
}
