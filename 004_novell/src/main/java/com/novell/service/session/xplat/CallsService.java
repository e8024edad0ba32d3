/*
 * Declares the calls this session service must provide, from object and property lookups to queue,
 * semaphore and server calls, with KEY as its only constant. Nearly every method returns void, so
 * its results can reach the caller only through mutable arguments, such as IntegerBuffer,
 * StringBuffer and BooleanBuffer holders, arrays and info objects, or through a thrown exception.
 * Most methods throw SessionException; the three object-name enumeration methods and
 * areSLPCallsAvailable throw NSIException instead.
 */
package com.novell.service.session.xplat;

import com.novell.java.lang.BooleanBuffer;
import com.novell.java.lang.IntegerBuffer;
import com.novell.service.file.nw.DirectoryEntryInformation;
import com.novell.service.file.nw.DirectorySpaceInformation;
import com.novell.service.file.nw.VolumeInformation;
import com.novell.service.file.nw.VolumeRestriction;
import com.novell.service.file.nw.VolumeUtilization;
import com.novell.service.file.nw.calls.DeletedFileInfoImpl;
import com.novell.service.file.nw.calls.DirectoryEntryInfoImpl;
import com.novell.service.file.nw.calls.TrusteeEnumeratorImpl;
import com.novell.service.file.nw.calls.VolumeRestrictionEnumeratorImpl;
import com.novell.service.jncp.NSIException;
import com.novell.service.ncpext.NCPExtensionInfoImpl;
import com.novell.service.qms.NWQueueJob;
import com.novell.service.qms.QueueJobListReply;
import com.novell.service.server.CNWFSEFileServerInfo;
import com.novell.service.server.CVersionInfo;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionService;

public interface CallsService
    extends SessionService
{
    /**
     * Interface fields are implicitly public static final, so KEY is a compile-time constant that
     * every implementation inherits.
     */
    String KEY = "com.novell.service.session.xplat.CallsService.4461766964";


    /**
     * The public modifier here and on getObjectNamesNextA adds nothing, as every interface method
     * is already public and abstract.
     */
    public void getObjectNamesBeginA (
    int objectType,
    IntegerBuffer handle)
    throws NSIException;

    /**
     * Takes no handle, unlike getObjectNamesBeginA and getObjectNamesEndA, which both take an
     * IntegerBuffer handle; its three holders are the only way a result reaches the caller.
     */
    public void getObjectNamesNextA (
    IntegerBuffer service_number,
    IntegerBuffer object_type,
    StringBuffer service_name)
    throws NSIException;

    /**
     * Declared without public, yet public like every other interface method.
     */
    void getObjectNamesEndA (IntegerBuffer handle)throws NSIException;

    /**
     * One of the few methods that return a value: the name comes back as a String, while objectType
     * comes back in a mutable IntegerBuffer.
     */
    String getObjectName(int objectId, IntegerBuffer objectType) throws SessionException;

    /**
     * Takes an int, the same type allocEAHandle and allocEAFFStruct return, so any value passed
     * between them fits in 32 bits.
     */
    void freePtr(int ptr) throws SessionException;

    int allocEAHandle() throws SessionException;

    int allocEAFFStruct() throws SessionException;

    void addObjectToSet(String objectName,
                        int objectType,
                        String propertyName,
                        String memberName,
                        int memberType) throws SessionException;

    void changeObjectSecurity(String objectName, int objectType, int objectSecurity) throws SessionException;

    void changePropertySecurity(String objectName, int objectType,
                                String propertyName,
                                int propertySecurity) throws SessionException;

    void closeBindery() throws SessionException;
    void createObject(String objectName, int objectType, int objectFlags, int objectSecurity) throws SessionException;
    void createProperty(String objectName, int objectType, String propertyName,
                        int propertyFlags, int propertySecurity) throws SessionException;
    void deleteObject(String objectName, int objectType) throws SessionException;
    void deleteObjectFromSet(String objectName, int objectType, String propertyName,
                             String memberName, int memberType) throws SessionException;
    void deleteProperty(String objectName, int objectType, String propertyName) throws SessionException;
    void disallowObjectPassword(String objectName, int objectType, String password) throws SessionException;
    void getBinderyAccessLevel(IntegerBuffer accessLevel, IntegerBuffer objectId) throws SessionException;
    void getObjectDiskSpaceLeft(int volumeNumber,
                                IntegerBuffer objectId,
                                IntegerBuffer systemElapsedTime,
                                IntegerBuffer unusedDiskBlocks) throws SessionException;
    void getObjectID(String objectName, int objectType, IntegerBuffer objectId) throws SessionException;
    void isObjectInSet(String objectName, int objectType, String propertyName, String memberName, int memberType) throws SessionException;
    void openBindery() throws SessionException;
    /**
     * propertyValue is allocated by the caller, and a Java array cannot be resized, so no more
     * bytes than its length can come back through it.
     */
    void readPropertyValue(String objectName,int objectType, String propertyName, int segmentNumber, byte[] propertyValue, IntegerBuffer moreSegments, IntegerBuffer propertyFlags) throws SessionException;
    void renameObject(String objectName, String newObjectName, int objectType) throws SessionException;
    /**
     * The search criteria are plain values and the match comes back through the StringBuffer and
     * IntegerBuffer holders; the object type appears twice, as the searchObjectType input and as
     * the objectType holder.
     */
    void scanObject(String searchObjectName, int searchObjectType, IntegerBuffer objectId, StringBuffer objectName, IntegerBuffer objectType, IntegerBuffer objectHasProperties, IntegerBuffer objectFlags, IntegerBuffer objectSecurity) throws SessionException;
    void scanProperty(String objectName, int SearchObjectType, String searchPropertyName, IntegerBuffer sequence, StringBuffer propertyName, IntegerBuffer propertyFlags, IntegerBuffer propertySecurity, IntegerBuffer propertyIsSet, IntegerBuffer propertyHasValue) throws SessionException;
    /**
     * moreSegments is a plain boolean input here, whereas readPropertyValue takes an IntegerBuffer
     * holder with the same name.
     */
    void writePropertyValue(String object, int objectType, String propertyName, int segmentNumber, byte[] valueSegment, boolean moreSegments) throws SessionException;
    void getNSEntryInfo(int volumeNumber, String path,int nameSpace, int targetNameSpace,int searchAttributes,int returnMask, DirectoryEntryInfoImpl directoryEntryInfo) throws SessionException;
    /**
     * The implementation can change the elements of the int[] arguments, while pattern,
     * being an immutable String, can only be input.
     */
    void scanNSEntryInfo(int volumeNumber, int nameSpace, int searchAttributes,int[] scanVolume,int[] scanDirectory,int[] sequence, String pattern, int returnMask ,DirectoryEntryInfoImpl directoryEntryInfo) throws SessionException;
    /**
     * A String cannot be changed, so a name can be passed back only by storing a new String in an
     * element of the String[] array.
     */
    void getVolumeName(int volumeNumber, String[] volumeName) throws SessionException;
    void getVolumeNumber(String volumeName, int[] volumeNumber) throws SessionException;
    /**
     * The outer array lets an implementation store a new int[] of any length in one of its
     * elements, so the caller need not know the list size in advance.
     */
    void getNSLoadedList(int volumeNumber, int[][] nameSpaceList) throws SessionException;

    void openCreateNSEntry(int volumeNumber, String path, int nameSpace, int finderAttributes, int nameSpaceAttributes, int desiredAceFlags, int openRights, int[] fileHandle) throws SessionException;
    void openNSEntry(int volumeNumber, int nameSpace, int dataStream, String path, int openCreateMode, int searchAttributes, int createAttributes, int accessRights, int[] fileHandle) throws SessionException;
    void deleteNSEntry(int volumeNumber, String path, int nameSpace, int searchAttributes) throws SessionException;

    void NSRename(int volumeNumber, int nameSpace, String sourcePath, boolean overwriteExistingFile, String destinationPath, boolean useLongDirectoryEntries) throws SessionException;

    void openEA(int volumeNumber, String path, String eaName, int nameSpace, int eaHandle) throws SessionException;
    void closeEA(int eaHandle) throws SessionException;
    /**
     * data is allocated by the caller with a fixed length, while offset and numberOfKeys are int[]
     * so their elements can be updated.
     */
    void readEA(int eaHandle, byte[] data, int startPos, int dataSize, int[] offset, int[] numberOfKeys) throws SessionException;
    void writeEA(int eaHandle, int totalWriteSize, byte[] data, int bufferOffset, int amountToWrite, int[] bytesWritten) throws SessionException;

    void findFirstEA(int volumeNumber, String path, int namespace, int eaFFStruct, int eaHandle, StringBuffer eaName) throws SessionException;
    void findNextEA(int eaFFStruct, int eaHandle, StringBuffer eaName) throws SessionException;


    /**
     * Nothing is returned, so any result can only go into the TrusteeEnumeratorImpl passed in.
     */
    void scanForTrustees(int volumeNumber, String path, int nameSpace, TrusteeEnumeratorImpl trusteeEnumerator) throws SessionException;

    void getDirSpaceLimitList(int volumeNumber, String path, int nameSpace, int[] numberOfEntries, int[] spaceLimits) throws SessionException;

    void setDirSpaceLimit(int volumeNumber, String path, int nameSpace, int spaceLimit) throws SessionException;

    void setCompressedFileSize(int fileHandle, int compressedSize, int[] actualSize) throws SessionException;

    void addTrustee(int volumeNumber, String path, int nameSpace, int objectID, int rightsMask) throws SessionException;

    void deleteTrustee(int volumeNumber, String path, int nameSpace, int trusteeID) throws SessionException;

    void getNSInfo(int volumeNumber, int namespace) throws SessionException;
    void readNSInfo(int volumeNumber, String entryName, int namespace, int dirBase, int secondaryNameSpace, byte[] buffer) throws SessionException;
    void writeNSInfo(int volumeNumber, String entryName, int namespace, int dirBase, int secondaryNameSpace, byte[] buffer) throws SessionException;
    /**
     * extendedInfo and entryNumber2 are byte arrays sized by the caller, while entryNumber1 is an
     * int[] whose elements the implementation can set.
     */
    void readExtendedNSInfo(int volumeNumber, String entryName, int namespace, int dirBase, int fieldMask, byte[] extendedInfo, int[] entryNumber1, byte[] entryNumber2) throws SessionException;
    void writeExtendedNSInfo(int volumeNumber, String entryName, int namespace, int dirBase, int write, byte[] fieldMask, int[] fieldMap, byte[] startNumber, int writeMultiple) throws SessionException;

    void setNSEntryDOSInfo(int volumeNumber, String path, int namespace, int searchAttributes, int modifyMask, DirectoryEntryInformation entryInfo) throws SessionException;

    void getVolumeInfoWithNumber(int volumeNumber, VolumeInformation volumeInfo) throws SessionException;
    void getExtendedVolumeInfo(int volumeNumber, VolumeInformation volumeInfo) throws SessionException;
    void getDirSpaceInfo(int volumeNumber, String path, int nameSpace, DirectorySpaceInformation directorySpaceInformation) throws SessionException;
    void getDiskUtilization(int volumeNumber, int objectID, VolumeUtilization VolumeUtilization) throws SessionException;
    void getObjDiskRestrictions(int volumeNumber, int objectID, VolumeRestriction VolumeRestriction) throws SessionException;
    void scanVolDiskRestrictions2(int volumeNumber, VolumeRestrictionEnumeratorImpl VolumeRestrictionEnumerator) throws SessionException;

    void removeObjectDiskRestrictions(int volumeNumber, int ownerID) throws SessionException;
    void setObjectVolSpaceLimit(int volumeNumber, int ownerID, int volumeSizeLimit) throws SessionException;
    void smMountVolume(String volumeName, int[] volumeNumber) throws SessionException;
    void smDismountVolumeByName(String volumeName) throws SessionException;
    /**
     * volumeNumbers and volumeNames are arrays of arrays, so new inner arrays can be stored in
     * their elements, while lastSearchIndex is a plain input.
     */
    void scanMountedVolumes(int lastSearchIndex, int[][] volumeNumbers, String[][] volumeNames, int[] nextSearchIndex) throws SessionException;
    /**
     * dirHandle is an int[] so the implementation can set its element; it is the only parameter
     * that is not a plain input.
     */
    void allocTempNSDirHandle(int volumeNumber, String path, int nameSpace, int subDirectoryLevel, int[] dirHandle) throws SessionException;

    void deallocateDirectoryHandle(int rootDirectoryHandle) throws SessionException;

    /**
     * volumeNumber is a plain input, while the int[] arrays dirHandle, statusFlag and deleterID
     * and the deletedfileinfo object are the only parameters that can carry values back.
     */
    void scanForDeletedFiles(int volumeNumber, int[] dirHandle, int[] statusFlag, int[] deleterID, DeletedFileInfoImpl deletedfileinfo) throws SessionException;


    void purgeDeletedFile(int directoryHandle, int sequence, int volumeNumber, int directoryBase, String fileName) throws SessionException;

    void recoverDeletedFile(int directoryHandle, int sequence, int volumeNumber, int directoryBase, String deletedFileName, String recoverFileName) throws SessionException;

    void getEffectiveRights(int directorySourceVol, String directorySourcePath, int nameSpace, int[] rights) throws SessionException;

    void getObjectEffectiveRights(int volumeNumber, int objectID, String dirPath, int nameSpace, int[] effectiveRights) throws SessionException;

    /**
     * iterHandle is an int[], so a value set in it by one call can be passed in again on the next;
     * dirPathBuffer is a String[] because a String itself cannot be changed.
     */
    void scanObjectTrusteePaths(int volumeNumber, int objectID, int nameSpace, int[] iterHandle, int[] accessRights, String[] dirPathBuffer) throws SessionException;

    void getNCPExtensionInfoByName(NCPExtensionInfoImpl NCPExtensionInfo) throws SessionException;
    /**
     * replylen is a short, so it can hold only values from -32768 to 32767; requestBuffer is an
     * Object[] whose element types the interface does not fix.
     */
    void ncpExtensionRequest(int functionNumber, byte[] funnumbuffer, short replylen, Object[] requestBuffer) throws SessionException;
    /**
     * Takes and returns an NCPExtensionInfoImpl; whether the returned object is the argument is
     * left to the implementation.
     */
    NCPExtensionInfoImpl scanNCPExtensions(NCPExtensionInfoImpl NCPExtensionInfo) throws SessionException;
    void abortServicingQueueJob2(int QueueID, int JobNumber, int ServerID) throws SessionException;
    void attachQueueServerToQueue(int QueueID) throws SessionException;
    /**
     * Several parameters reuse their type's name, such as NWQueueJob NWQueueJob; this is legal
     * Java, and inside an implementation that name in an expression refers to the parameter.
     */
    void changeQueueJobEntry2(int QueueID, NWQueueJob NWQueueJob) throws SessionException;
    void changeQueueJobPosition2(int QueueID, int JobNumber, int JobPosition) throws SessionException;
    void changeToClientRights2(int QueueID, int JobNumber) throws SessionException;
    void closeFileAndAbortQueueJob2(int QueueID, int JobNumber, int fileHandle) throws SessionException;
    void closeFileAndStartQueueJob2(int QueueID, int JobNumber, int fileHandle) throws SessionException;
    /**
     * queueID is an IntegerBuffer holder, while the other arguments, including queueDirPath, are
     * plain inputs.
     */
    void createQueue(String queueName, int queueType, int directoryEntryNumber, String queueDirPath, IntegerBuffer queueID) throws SessionException;
    void createQueueFile2(int QueueID, NWQueueJob NWQueueJob, IntegerBuffer fileHandle) throws SessionException;
    void destroyQueue(int QueueID) throws SessionException;
    void detachQueueServerFromQueue(int QueueID) throws SessionException;
    void finishServicingQueueJob2(int QueueID, int JobNumber, int ChargeInformation) throws SessionException;
    void getQueueJobFileSize2(int QueueID, int JobNumber, IntegerBuffer JobFileSize) throws SessionException;
    void getQueueJobList2(int QueueID, int startingNumber, QueueJobListReply QueueJobListReply) throws SessionException;
    /**
     * ServerIDNumberList and ServerType are int arrays sized by the caller, so no more entries
     * than their lengths can be filled in.
     */
    void readQueueCurrentStatus2(int qID, IntegerBuffer QueueStatus, IntegerBuffer JobCount, IntegerBuffer NumberOfServers, int[] ServerIDNumberList, int[] ServerType) throws SessionException;
    void readQueueJobEntry2(int QueueID, int JobNumber, NWQueueJob NWQueueJob) throws SessionException;
    void removeJobFromQueue2(int QueueID, int JobNumber) throws SessionException;
    void serviceQueueJob2(int QueueID, int TargetJobTypeList, NWQueueJob NWQueueJob, IntegerBuffer fileHandle) throws SessionException;
    void setQueueCurrentStatus2(int QueueID, int QueueStatus) throws SessionException;

    void getFileServerVersionInfo(CVersionInfo CVersionInfo) throws SessionException;
    void getFileServerInfo(CNWFSEFileServerInfo fileServerInformation) throws SessionException;
    /**
     * The login flag can come back only through the BooleanBuffer, since the method returns void.
     */
    void getFileServerLoginStatus(BooleanBuffer loginEnabledFlag) throws SessionException;
    void loadNLM(String nlmName) throws SessionException;
    void unloadNLM(String nlmName) throws SessionException;

    /**
     * Only the int[] arguments can carry values back; semaphoreName and initialSemaphoreValue are
     * plain inputs.
     */
    void openSemaphore(String semaphoreName, int initialSemaphoreValue, int[] semaphoreHandle, int[] openCount) throws SessionException;

    void examineSemaphore(int semaphoreHandle, int[] semaphoreValue, int[] openCount) throws SessionException;

    void waitOnSemaphore(int semaphoreHandle, int dataSetValue) throws SessionException;

    void signalSemaphore(int semaphoreHandle) throws SessionException;

    void closeSemaphore(int semaphoreHandle) throws SessionException;

    /**
     * All four parameters are StringBuffers, so an implementation can append to or replace each
     * one in place.
     */
    void getFileServerDescription(StringBuffer companyName, StringBuffer revision, StringBuffer revisionDate, StringBuffer copyrightNotice) throws SessionException;

    /**
     * Object[] leaves the element type open, so a caller must cast whatever an implementation
     * stores there.
     */
    void getFileServerDateAndTime(Object[] SystemTime) throws SessionException;

    /**
     * The six date and time parts are separate ints, and the interface places no range on any of
     * them.
     */
    void setFileServerDateAndTime(int year, int month, int day, int hour, int minute, int second) throws SessionException;

    /**
     * Returns a boolean directly and throws NSIException rather than SessionException, unlike
     * every method after the name-enumeration ones.
     */
    boolean areSLPCallsAvailable() throws NSIException;
}
