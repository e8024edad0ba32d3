/*
 * Plain int holder passed to CallsService.getFileServerVersionInfo; ServerCountsImpl reads six of
 * its fields and narrows them to short or byte.
 */
package com.novell.service.server;

public class CVersionInfo {
    int iFileVersion;
    int iFileSubVersion;
    int iMaximumConnections;
    int iConnectionsInUse;
    int iMaxVolumes;
    int iRevision;
    int iSFTLevel;
    int iTTSLevel;
    int iMaxConnectionsEverUsed;
    int iAccountVersion;
    int iQueueVersion;
    int iPrintVersion;
    int iVirtualConsoleVersion;
    int iSecurityVersion;
    int iInternetBridgeVersion;
}
