/*
 * Plain holder of server statistics counters as package-private ints, with no behavior of its own.
 * ServerCountsImpl creates an empty instance, hands it to CallsService.getFileServerInfo, and
 * afterwards reads only numOfNCPRequests. The field names match the ServerDiagnostics getters,
 * which expose five of these counts as short rather than int.
 */
package com.novell.service.server;

public class CNWFSEFileServerInfo {
    int serverUpTime;
    int numOfNCPRequests;
    int serverCPUUtilization;
    int replyCanceledCount;
    int writeHeldOffCount;
    int writeHeldOffWithDupRequest;
    int invalidRequestTypeCount;
    int beingAbortedCount;
    int alreadyDoingReallocCount;
    int deAllocInvalidSlotCount;
    int deAllocBeingProcessedCount;
    int deAllocForgedPacketCount;
    int deAllocStillTransmittingCount;
    int startStationErrorCount;
    int invalidSlotCount;
    int beingProcessedCount;
    int forgedPacketCount;
    int stillTransmittingCount;
    int reExecuteRequestCount;
    int invalidSequenceNumCount;
    int duplicateIsBeingSentAlreadyCount;
    int sentPositiveAcknowledgeCount;
    int sentDuplicateReplyCount;
    int noMemForStationCtrlCount;
    int noAvailableConnsCount;
    int reallocSlotCount;
    int reallocSlotCameTooSoonCount;
    int tooManyHops;
    int unknownNetwork;
    int noSpaceForService;
    int noReceiveBuffers;
    int notMyNetwork;
    int netBIOSProgatedCount;
    int totalPacketsServiced;
    int totalPacketsRouted;
}
