/*
 * Exposes bindery, file-system, extended-attribute, trustee, volume, queue, semaphore and
 * server-information operations of one connection as Java methods. Each method forwards its
 * arguments to a matching CalJNI native routine. The constructor reads the connection's integer
 * handle once, and most methods pass that handle as the first native argument. A few methods work
 * only on values the caller supplies: the object-name enumeration, pointer and EA-handle
 * allocation, and the EA read, write, close and find-next calls. Each forwarding method takes the
 * native return code, throws the exception NSIExceptionBuilder builds from any nonzero code, and
 * otherwise returns normally. Most methods return void and pass caller-owned holders such as
 * IntegerBuffer, StringBuffer, arrays or info objects to the native routine, so the class keeps no
 * per-call or scan state of its own.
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
import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.jncpv2.cal.CalJNI;
import com.novell.service.ncpext.NCPExtensionInfoImpl;
import com.novell.service.qms.NWQueueJob;
import com.novell.service.qms.QueueJobListReply;
import com.novell.service.server.CNWFSEFileServerInfo;
import com.novell.service.server.CVersionInfo;
import com.novell.service.session.SessionException;

/**
 * Holds no mutable state beyond the two fields set in the constructor, and there is no locking, so
 * concurrent callers all use the same cached handle. Methods can be called in any order except
 * where they share a caller-passed holder, such as objX across the three object-name enumeration
 * calls.
 */
public class CallsServiceImpl implements CallsService {

    private final static boolean DEBUG = false;
    private final static boolean S_DEBUG = false;
    /**
     * Kept from construction, but no method below reads it again; every native call that needs a
     * connection uses the cached integer handle instead.
     */
    Connection conn;
    /**
     * Copied from conn exactly once, in the constructor. If the Connection's handle changes later,
     * this int does not follow it, so a new CallsServiceImpl would have to be built to pick up the
     * new value.
     */
    int connection;
    
    /**
     * A null conn makes conn.getHandle() throw NullPointerException after the field is set. If
     * getHandle throws SessionException, construction fails, so every instance that exists has had
     * its handle read.
     */
    public CallsServiceImpl(Connection conn) throws SessionException {
        this.conn = conn;
        connection = conn.getHandle();
    }

    /**
     * No connection handle is passed, so the answer is not tied to the connection this instance
     * wraps, and no return code is checked.
     */
    public boolean areSLPCallsAvailable() throws NSIException {

        return(CalJNI.areSLPCallsAvailable());
    }

    /**
     * Starts an enumeration for authId without using this instance's handle. objX is the only link
     * to getObjectNamesNextA and getObjectNamesEndA because this class stores nothing between the
     * calls, so the caller must pass the same buffer to all three.
     */
    public void getObjectNamesBeginA(int authId, IntegerBuffer objX) throws NSIException {
        
        int rc = 0;
        
        rc = CalJNI.NWGetObjectNamesBeginA(authId, objX);
        
        // Zero is the only code treated as success. Any other value, negative or positive, becomes
        // the thrown exception, and the method then leaves without touching the caller's buffer
        // again.
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Advances the enumeration named by objX and hands objectType and StBuff to the native call.
     * Because the method returns void, a caller looping over names sees the end or a failure only
     * as an exception built from a nonzero code.
     */
    public void getObjectNamesNextA(IntegerBuffer objX, IntegerBuffer objectType, StringBuffer StBuff) throws NSIException {
        
        int rc = 0;
        
        rc = CalJNI.NWGetObjectNamesNextA(objX, objectType, StBuff);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Ends the enumeration named by objX. Like the Begin and Next calls, it never passes this
     * instance's connection handle, so the enumeration is identified by objX alone.
     */
    public void getObjectNamesEndA(IntegerBuffer objX) throws NSIException {
        
        int rc = 0;
        
        rc = CalJNI.NWGetObjectNamesEndA(objX);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Unlike most methods here, it allocates its own StringBuffer and returns its text, so the
     * caller supplies only the objectType holder. For example, if rc is 0 and the native call
     * leaves ADMIN in the buffer, the method returns "ADMIN". On a nonzero code the buffer is
     * discarded and nothing is returned.
     */
    public String getObjectName(int objectID, IntegerBuffer objectType) throws SessionException {
        
        int rc = 0;
        StringBuffer objectName = new StringBuffer();

        rc = CalJNI.NWGetObjectName(connection, objectID, objectName, objectType);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
        
        return objectName.toString();
    }

    /**
     * There is no return code to inspect, so unlike the other forwarders this method never throws
     * because of a result value. ptr is handed over exactly as given.
     */
    public void freePtr(int ptr) throws SessionException {

        CalJNI.freePtr(ptr);
    }

    /**
     * Returns whatever int the native call gives, with no check, so any failure value reaches the
     * caller unchanged and must be judged there.
     */
    public int allocEAHandle() throws SessionException {

        return(CalJNI.allocEAHandle());
    }

    /**
     * Same unchecked pass-through as allocEAHandle. The connection handle plays no part, and the
     * returned int is not recorded anywhere in this class.
     */
    public int allocEAFFStruct() throws SessionException {

        return(CalJNI.allocEAFFStruct());
    }

    /**
     * All five values are forwarded unchanged. No name is trimmed, case-converted or
     * length-checked in Java, so whatever rules apply to names are left to the native call.
     */
    public void addObjectToSet(String objNameOnNet, int objType, String propertyName, String memberName, int memberType) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWAddObjectToSet(connection, objNameOnNet, objType, propertyName, memberName, memberType);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * newObjectSecurity goes through as a plain int. This method does no range check or masking,
     * so the value the caller passes is exactly what the native call receives.
     */
    public void changeObjectSecurity(String objectName, int objectType, int newObjectSecurity) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWChangeObjectSecurity(connection, objectName, objectType, newObjectSecurity);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }
    
    /**
     * Works like changeObjectSecurity but also names a property. The security value is again
     * forwarded without any check.
     */
    public void changePropertySecurity(String objectName, int objectType, String propertyName, int newPropertySecurity)
            throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWChangePropertySecurity(connection, objectName, objectType, propertyName, newPropertySecurity);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }
    
    /**
     * Takes only the cached handle. Neither this method nor openBindery records whether the
     * bindery is open, so a close without a matching open, or two closes, is handled only by the
     * native code.
     */
    public void closeBindery() throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWCloseBindery(connection);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }
    
    /**
     * objectFlags and objectSecurity stay separate ints. Nothing here combines, masks or validates
     * them before the native call.
     */
    public void createObject(String objectName, int objectType, int objectFlags, int objectSecurity) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWCreateObject(connection, objectName, objectType, objectFlags, objectSecurity);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }
    
    /**
     * Needs both objectName and objectType to identify the owner, and forwards propertyFlags and
     * propertySecurity unchanged.
     */
    public void createProperty(String objectName, int objectType, String propertyName, int propertyFlags, int propertySecurity)
            throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWCreateProperty(connection, objectName, objectType, propertyName, propertyFlags, propertySecurity);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }    
    }
    
    /**
     * Both name and type are forwarded. No lookup of objectName is done in Java first, so a
     * missing object shows up only as an exception from the return code.
     */
    public void deleteObject(String objectName, int objectType) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWDeleteObject(connection, objectName, objectType);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }
    
    /**
     * Takes its five arguments in the same order as addObjectToSet, which makes the two methods
     * easy to pair in calling code.
     */
    public void deleteObjectFromSet(String objectName, int objectType, String propertyName, String memberName, int memberType)
            throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWDeleteObjectFromSet(connection, objectName, objectType, propertyName, memberName, memberType);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }
    
    /**
     * Identifies the property by owner name, owner type and property name, all passed through
     * unchanged.
     */
    public void deleteProperty(String objectName, int objectType, String propertyName) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWDeleteProperty(connection, objectName, objectType, propertyName);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }
    
    /**
     * oldPassword travels as a String straight to the native call, and this class keeps no copy of
     * it in any field.
     */
    public void disallowObjectPassword(String objectName, int objectType, String oldPassword) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWDisallowObjectPassword(connection, objectName, objectType, oldPassword);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * The method returns void, so the two IntegerBuffers are the only route by which values come
     * back. Both must be supplied by the caller, since none is created here.
     */
    public void getBinderyAccessLevel(IntegerBuffer objectSecurityLevel, IntegerBuffer objectID) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWGetBinderyAccessLevel(connection, objectSecurityLevel, objectID);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Three IntegerBuffers follow volumeNumber. The method reads none of them after the call, so
     * callers take any results directly from their own buffers.
     */
    public void getObjectDiskSpaceLeft(int volumeNumber, IntegerBuffer objectID, IntegerBuffer subAllocFreeableLimitBlocks,
            IntegerBuffer actualAvailableSpaceBlocks) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWGetObjectDiskSpaceLeft(connection, volumeNumber, objectID, subAllocFreeableLimitBlocks, actualAvailableSpaceBlocks);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }

    }

    /**
     * The ID comes back in the caller's objectID buffer, not as a return value. When a nonzero
     * code throws, the buffer's contents should not be relied on.
     */
    public void getObjectID(String objectName, int objectType, IntegerBuffer objectID) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWGetObjectID(connection, objectName, objectType, objectID);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }

    }

    /**
     * Returns nothing, so a caller learns the outcome only as a normal return versus an exception
     * built from the native code. Telling apart the reasons for a nonzero code means inspecting
     * that exception.
     */
    public void isObjectInSet(String objectName, int objectType, String propertyName, String memberName, int memberType) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWIsObjectInSet(connection, objectName, objectType, propertyName, memberName, memberType);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Uses only the cached handle and keeps no open flag; see closeBindery for the counterpart.
     */
    public void openBindery() throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWOpenBindery(connection);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * The caller supplies sValue, and its size is not checked here against any segment length.
     * segmentNumber chooses the segment, and moreSegments and flags are caller holders passed
     * straight through.
     */
    public void readPropertyValue(String objectName, int objectType, String propertyName, int segmentNumber, byte[] sValue, IntegerBuffer moreSegments, IntegerBuffer flags) throws SessionException { 
        
        int rc = 0;
        
        rc = CalJNI.NWReadPropertyValue(connection, objectName, objectType, propertyName, segmentNumber, sValue, moreSegments, flags);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * The old name comes before the new name, then the type. Swapping the two strings is not
     * detected in Java and would request the rename in the other direction.
     */
    public void renameObject(String oldObjectName, String newObjectName, int objectType) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWRenameObject(connection, oldObjectName, newObjectName, objectType);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * This class keeps no scan position. Repeated scans rely on the caller passing the same
     * iterator buffer each time and reading the found name, type, flags and security from the
     * other holders.
     */
    public void scanObject(String searchedObjectName, int searchedObjectType, IntegerBuffer iterator, StringBuffer foundObjectName,
            IntegerBuffer foundObjectType, IntegerBuffer objectHasProperties, IntegerBuffer objectFlags, IntegerBuffer objectSecurity) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWScanObject(connection, searchedObjectName, searchedObjectType, iterator, foundObjectName, foundObjectType, objectHasProperties, objectFlags, objectSecurity);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Same caller-held iterator pattern as scanObject, applied to the properties of one object.
     * Each found value arrives through the caller's StringBuffer and IntegerBuffers.
     */
    public void scanProperty(String objectName, int objectType, String searchedPropertyName, IntegerBuffer iterator,
            StringBuffer foundPropertyName, IntegerBuffer foundPropertyFlags, IntegerBuffer foundPropertySecurity, IntegerBuffer hasProperty, IntegerBuffer propertyFlag) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWScanProperty(connection, objectName, objectType, searchedPropertyName, iterator, foundPropertyName, foundPropertyFlags, foundPropertySecurity, hasProperty, propertyFlag);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * segmentData is passed whole, with no offset or length argument, unlike writeEA.
     * writeAllSegments is forwarded as a boolean unchanged.
     */
    public void writePropertyValue(String objectName, int objectType,
            String propertyName, int segmentNumber, byte[] segmentData, boolean writeAllSegments) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWWritePropertyValue(connection, objectName, objectType, propertyName, segmentNumber, segmentData, writeAllSegments);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * entryInfo is a caller-owned object handed to the native call. This method neither creates
     * nor returns it, and searchAttributes and returnMask are forwarded as given.
     */
    public void getNSEntryInfo(int volumeNumber, String pathString, int nameSpace, int targetNameSpace, int searchAttributes, int returnMask, 
            DirectoryEntryInfoImpl entryInfo) throws SessionException {

        int rc = 0;

        rc = CalJNI.NWGetNSEntryInfo(connection, volumeNumber, pathString, nameSpace, targetNameSpace, searchAttributes, returnMask, entryInfo);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * scanVolume, scanDirectory and sequence are int arrays owned by the caller. This class stores none of
     * them between calls, so any scan position lives only in the caller's sequence array.
     */
    public void scanNSEntryInfo(int volumeNumber, int nameSpace, int searchAttributes, int[] scanVolume, int[] scanDirectory,
            int[] sequence, String pattern, int returnMask, DirectoryEntryInfoImpl entryInfo) throws SessionException {

        int rc = 0;

        rc = CalJNI.NWScanNSEntryInfo(connection, volumeNumber, nameSpace, searchAttributes, scanVolume, scanDirectory, sequence, pattern, returnMask, entryInfo);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * The volume name is handed back through a String array because the method itself returns
     * void.
     */
    public void getVolumeName(int volumeNumber, String[] volNameString) throws SessionException {

        int rc = 0;

        rc = CalJNI.NWGetVolumeName(connection, volumeNumber, volNameString);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Looks up the number for volumeName. The result is passed through the caller's int array, not
     * returned.
     */
    public void getVolumeNumber(String volumeName, int[] volumeNumber) throws SessionException {

        int rc = 0;

        rc = CalJNI.NWGetVolumeNumber(connection, volumeName, volumeNumber);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * nsList is a two-level int array passed as is. This method does not inspect or size it.
     */
    public void getNSLoadedList(int volumeNumber, int[][] nsList) throws SessionException {

        int rc = 0;

        rc = CalJNI.NWGetNSLoadedList(connection, volumeNumber, nsList);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * pathString comes before nameSpace and dirBase here, while openNSEntry puts it after nameSpace.

     * Callers switching between the two must reorder their arguments.
     */
    public void openCreateNSEntry(int volumeNumber, String pathString, int nameSpace, int dirBase, int attrsToSet, int access, int allowOpen, int[] entryHandle) throws SessionException {

        int rc = 0;

        rc = CalJNI.NWOpenCreateNSEntry(connection, volumeNumber, pathString, nameSpace, dirBase, attrsToSet, access, allowOpen, entryHandle);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Argument order differs from openCreateNSEntry: volume, nameSpace, dataStream, then pathString.
     * entryHandle is an int array holder supplied by the caller.
     */
    public void openNSEntry(int volumeNumber, int nameSpace, int dataStream, String pathString, int openCreateMode, int searchAttributes, int createAttributes, int accessRights, int[] entryHandle) throws SessionException {

        int rc = 0;

        rc = CalJNI.NWOpenNSEntry(connection, volumeNumber, nameSpace, dataStream, pathString, openCreateMode, searchAttributes, createAttributes, accessRights, entryHandle);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Forwards the entry name, namespace and searchAttributes with the cached handle. No existence check is
     * made in Java.
     */
    public void deleteNSEntry(int volumeNumber, String entryName, int nameSpace, int searchAttributes) throws SessionException {

        int rc = 0;

        rc = CalJNI.NWDeleteNSEntry(connection, volumeNumber, entryName, nameSpace, searchAttributes);


        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Only srcNameSpace is passed, so destName has no namespace argument of its own. srcNameIsPath
     * and overwrite are forwarded as given.
     */
    public void NSRename(int volumeNumber, int srcNameSpace, String srcName, boolean srcNameIsPath, String destName, boolean overwrite) throws SessionException {

        int rc = 0;

        rc = CalJNI.NWNSRename(connection, volumeNumber, srcNameSpace, srcName, srcNameIsPath, destName, overwrite);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Passes the cached handle first, then volumeNumber and the other values as the caller gives
     * them.
     */
    public void openEA(int volumeNumber, String path, String eaName, int nameSpace, int eaHandle) throws SessionException {

        int rc = 0;

        rc = CalJNI.NWOpenEA(connection, volumeNumber, path, eaName, nameSpace, eaHandle);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Only eaHandle reaches the native call. This instance's connection handle is not involved.
     */
    public void closeEA(int eaHandle) throws SessionException {

        int rc = 0;

        rc = CalJNI.NWCloseEA(eaHandle);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * No bounds check is made here on startValuePos or bytesToRead against keyValueBuffer.length.
     * bytesRead and bytesLeft are caller int arrays passed through.
     */
    public void readEA(int eaHandle, byte[] keyValueBuffer, int startValuePos, int bytesToRead, int[] bytesRead, int[] bytesLeft) throws SessionException {

        int rc = 0;

        rc = CalJNI.NWReadEA(eaHandle, keyValueBuffer, startValuePos, bytesToRead, bytesRead, bytesLeft);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * totalWriteSize, bufferOffset and amountToWrite are forwarded without checks. bytesWritten is a
     * caller-supplied holder rather than a return value.
     */
    public void writeEA(int eaHandle, int totalWriteSize, byte[] srcBuffer, int bufferOffset, int amountToWrite, int[] bytesWritten) throws SessionException {

        int rc = 0;

        rc = CalJNI.NWWriteEA(eaHandle, totalWriteSize, srcBuffer, bufferOffset, amountToWrite, bytesWritten);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Starts with this instance's handle and a path. findNextEA, by contrast, takes only the
     * eaFFStruct and eaHandle that the caller passes in here too.
     */
    public void findFirstEA(int volumeNumber, String path, int nameSpace, int eaFFStruct, int eaHandle, StringBuffer keyName) throws SessionException {

        int rc = 0;

        rc = CalJNI.NWFindFirstEA(connection, volumeNumber, path, nameSpace, eaFFStruct, eaHandle, keyName);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * eaFFStruct and eaHandle are supplied by the caller on every call, because this class keeps no
     * EA search position.
     */
    public void findNextEA(int eaFFStruct, int eaHandle, StringBuffer nextKeyName) throws SessionException {

        int rc = 0;

        rc = CalJNI.NWFindNextEA(eaFFStruct, eaHandle, nextKeyName);


        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * scannedTrustees is a caller-owned enumerator handed to the native call. Nothing is read back
     * from it in Java.
     */
    public void scanForTrustees(int searchVolNum, String volPath, int nameSpace, 
                                TrusteeEnumeratorImpl scannedTrustees) throws SessionException {
        int rc = 0;

        rc = CalJNI.NWScanForTrustees(connection, searchVolNum, volPath, nameSpace,
                                     scannedTrustees);
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Both int arrays belong to the caller and are passed straight through, with no sizing or
     * checks.
     */
    public void getDirSpaceLimitList(int volNumber, String path, int nameSpace, int[] dirSpaceLimitLists,
                                                            int[] dirPathsToReturn) throws SessionException {

        int rc = 0;

        rc = CalJNI.NWGetDirSpaceLimitList(connection, volNumber, path, nameSpace, dirSpaceLimitLists,
                                            dirPathsToReturn);
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * dirSpaceLimit is forwarded as given. No unit conversion or range check happens in Java.
     */
    public void setDirSpaceLimit(int volNumber, String path, int nameSpace, int dirSpaceLimit)
                                                            throws SessionException {

        int rc = 0;

        rc = CalJNI.NWSetDirSpaceLimit(connection, volNumber, path, nameSpace, dirSpaceLimit);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * actualSize is an int array holder, while the file-handle and size values are plain ints.
     */
    public void setCompressedFileSize(int fileHandle, int compressedSize, int[] actualSize) throws SessionException {

        int rc = 0;
        
        rc = CalJNI.NWSetCompressedFileSize(connection, fileHandle, compressedSize, actualSize);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * rightsToGrant is forwarded unchanged. Nothing in Java merges it with the rights a trustee
     * already has.
     */
    public void addTrustee(int volumeNumber, String pathString, int nameSpace, int trusteeID, int rightsToGrant) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWAddTrustee(connection, volumeNumber, pathString, nameSpace, trusteeID, rightsToGrant);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Identifies the trustee only by trusteeID and the path. No rights value is passed.
     */
    public void deleteTrustee(int volumeNumber, String pathString, int nameSpace, int trusteeID) throws SessionException {
        
        int rc = 0;

        rc = CalJNI.NWDeleteTrustee(connection, volumeNumber, pathString, nameSpace, trusteeID);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    public void getNSInfo(int sourceVolume, int targetVolume) throws SessionException {
        throw NSIExceptionBuilder.build(0);
    }

    /**
     * buffer is passed whole, with no length. readNSInfo and writeNSInfo take their addressing
     * arguments in the same order.
     */
    public void readNSInfo(int volumeNumber, String entryName, int nameSpace, int dirBase, int secondaryNameSpace, byte[] buffer) throws SessionException {

        int rc = 0;

        rc = CalJNI.NWReadNSInfo(connection, volumeNumber, entryName, nameSpace, dirBase, secondaryNameSpace, buffer);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Same argument order as readNSInfo. The caller's byte array is forwarded unchanged and not
     * copied here.
     */
    public void writeNSInfo(int volumeNumber, String entryName, int nameSpace, int dirBase, int secondaryNameSpace, byte buffer[]) throws SessionException {

        int rc = 0;

        rc = CalJNI.NWWriteNSInfo(connection, volumeNumber, entryName, nameSpace, dirBase, secondaryNameSpace, buffer);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Three caller holders are passed: buffer, lengths and fixedInfoBuffer. None is allocated or
     * checked in this method.
     */
    public void readExtendedNSInfo(int volumeNumber, String entryName, int nameSpace, int dirBase, int dataStream, byte[] buffer, int[] lengths, byte[] fixedInfoBuffer) throws SessionException {

        int rc = 0;

        rc = CalJNI.NWReadExtendedNSInfo(connection, volumeNumber, entryName, nameSpace, dirBase, dataStream, buffer, lengths, fixedInfoBuffer);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * finderLength travels beside macFinderInfo and is not compared with macFinderInfo.length
     * here. macVolReq is an int array in this method.
     */
    public void writeExtendedNSInfo(int volumeNumber, String entryName, int nameSpace, int dirBase, int asyncType, byte[] volEntMacInfoBuffer, int[] macVolReq, byte[] macFinderInfo, int finderLength) throws SessionException {

        int rc = 0;

        rc = CalJNI.NWWriteExtendedNSInfo(connection, volumeNumber, entryName, nameSpace, dirBase, asyncType, volEntMacInfoBuffer, macVolReq, macFinderInfo, finderLength);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * modifyMask is a plain int, while writeExtendedNSInfo takes an int array. entrySetInfo is
     * passed to the native call as is.
     */
    public void setNSEntryDOSInfo(int volumeNumber, String entryName, int nameSpace, int searchAttributes, int modifyMask, DirectoryEntryInformation entrySetInfo) throws SessionException {

        int rc = 0;

        rc = CalJNI.NWSetNSEntryDOSInfo(connection, volumeNumber, entryName, nameSpace, searchAttributes, modifyMask, entrySetInfo);

        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * volInfo is a caller-owned object handed to the native call. It is neither created nor
     * returned here.
     */
    public void getVolumeInfoWithNumber(int volumeNumber, VolumeInformation volInfo) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWGetVolumeInfoWithNumber(connection, volumeNumber, volInfo);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * volumeNumber is passed in addition to the cached handle. Both reach the native call and neither
     * is checked or compared here.
     */
    public void getExtendedVolumeInfo(int volumeNumber, VolumeInformation volInfo) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWGetExtendedVolumeInfo(connection, volumeNumber, volInfo);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Passes the cached handle, volumeNumber, dirPath and nameSpace, with dirSpaceInfo as the caller's
     * holder.
     */
    public void getDirSpaceInfo(int volumeNumber, String dirPath, int nameSpace, DirectorySpaceInformation dirSpaceInfo) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWGetDirSpaceInfo(connection, volumeNumber, dirPath, nameSpace, dirSpaceInfo);

        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * trusteeID and volumeNumber are forwarded unchanged, and volUti is the caller's holder object.
     */
    public void getDiskUtilization(int volumeNumber, int trusteeID, VolumeUtilization volUti) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWGetDiskUtilization(connection, volumeNumber, trusteeID, volUti);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Same pattern as getDiskUtilization, keyed by objectID, with volRestr as the holder.
     */
    public void getObjDiskRestrictions(int volumeNumber, int objectID, VolumeRestriction volRestr) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWGetObjDiskRestrictions(connection, volumeNumber, objectID, volRestr);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * The caller's enumerator object is handed over whole. Nothing is read from it in Java
     * afterwards.
     */
    public void scanVolDiskRestrictions2(int volumeNumber, VolumeRestrictionEnumeratorImpl volRestrictionEnumerator) throws SessionException {
        
        int rc = 0;

        rc = CalJNI.NWScanVolDiskRestrictions2(connection, volumeNumber, volRestrictionEnumerator);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Removal is keyed only by volumeNumber and objectID alongside the cached handle.
     */
    public void removeObjectDiskRestrictions(int volumeNumber, int objectID) throws SessionException {
        
        int rc = 0;

        rc = CalJNI.NWRemoveObjectDiskRestrictions(connection, volumeNumber, objectID);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * setValue is forwarded as a plain int with no range check in Java.
     */
    public void setObjectVolSpaceLimit(int volumeNumber, int setObjID, int setValue) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWSetObjectVolSpaceLimit(connection, volumeNumber, setObjID, setValue);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * The mounted volume's number is handed back through the caller's int array, not returned.
     */
    public void smMountVolume(String volNamePath, int[] volumeNumber) throws SessionException {
        
        int rc = 0;

        rc = CalJNI.NWSMMountVolume(connection, volNamePath, volumeNumber);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }

    }

    /**
     * Takes the same kind of volNamePath string as smMountVolume, but no number holder.
     */
    public void smDismountVolumeByName(String volNamePath) throws SessionException {
        
        int rc = 0;

        rc = CalJNI.NWSMDismountVolumeByName(connection, volNamePath);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * volumeNumberList and volNameList are two-level arrays, and nextScanNum is the caller-held
     * position for repeated scans.
     */
    public void scanMountedVolumes(int lastSearchIndex, int[][] volumeNumberList, String[][] volNameList, int[] nextScanNum) throws SessionException  {
        
        int rc = 0;

        rc = CalJNI.NWScanMountedVolumes(connection, lastSearchIndex, volumeNumberList, volNameList, nextScanNum);

        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }

    }

    /**
     * allocDirHandle is a caller int array. This class records no allocated handles, so nothing
     * here releases them automatically.
     */
    public void allocTempNSDirHandle(int volumeNumber, String directoryPath, int nameSpace, int effectiveRights, int[] allocDirHandle) throws SessionException {
        
        int rc = 0;

        rc = CalJNI.NWAllocTempNSDirHandle(connection, volumeNumber, directoryPath, nameSpace, effectiveRights, allocDirHandle);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Takes the directory handle as a plain int together with the cached connection handle.
     */
    public void deallocateDirectoryHandle(int dirHandle) throws SessionException {
        
        int rc = 0;

        rc = CalJNI.NWDeallocateDirectoryHandle(connection, dirHandle);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * sequenceNumber is an int array kept by the caller between calls, because this class stores
     * no scan position.
     */
    public void scanForDeletedFiles(int volumeNumber, int[] sequenceNumber, int[] restrictedDirBase, int[] restrictedDirAccessRights, DeletedFileInfoImpl delFileInfo) throws SessionException {
        
        int rc = 0;

        rc = CalJNI.NWScanForDeletedFiles(connection, volumeNumber, sequenceNumber, restrictedDirBase, restrictedDirAccessRights, delFileInfo);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Forwards restrictedDirHandle and restrictedDirAccess with the namespace and name. No lookup
     * is done in Java.
     */
    public void purgeDeletedFile(int volumeNumber, int restrictedDirHandle, int restrictedDirAccess, int nameSpace, String name) throws SessionException {
        
        int rc = 0;

        rc = CalJNI.NWPurgeDeletedFile(connection, volumeNumber, restrictedDirHandle, restrictedDirAccess, nameSpace, name);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * curName and newFileName are separate strings. Both are forwarded unchanged after
     * curNameSpace.
     */
    public void recoverDeletedFile(int volumeNumber, int restrictedDirBase, int restrictedDirAccessRights, int curNameSpace, String curName, String newFileName) throws SessionException {
        
        int rc = 0;

        rc = CalJNI.NWRecoverDeletedFile(connection, volumeNumber, restrictedDirBase, restrictedDirAccessRights, curNameSpace, curName, newFileName);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Takes volumeNumber but no object ID, unlike getObjectEffectiveRights.
     */
    public void getEffectiveRights(int volumeNumber, String pathString, int nameSpace, int[] effectiveRights) throws SessionException {
        
        int rc = 0;

        rc = CalJNI.NWGetEffectiveRights(connection, volumeNumber, pathString, nameSpace, effectiveRights);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Adds objID to what getEffectiveRights passes. effectiveRights is again a
     * caller int array.
     */
    public void getObjectEffectiveRights(int volumeNumber, int objID, String pathString, int nameSpace, int[] effectiveRights) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWGetObjectEffectiveRights(connection, volumeNumber, objID, pathString, nameSpace, effectiveRights);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Only element 0 of pathBlockArray is rewritten, and only after a zero code. The array must be
     * non-empty, and element 0 must be non-null after the native call or replace throws
     * NullPointerException. For example, SYS:\PUBLIC becomes SYS/\PUBLIC after the first replace
     * and SYS//PUBLIC after the second.
     */
    public void scanObjectTrusteePaths(int volumeNumber, int objID, int nameSpace, int[] iterHandle, int[] accessFlags, String[] pathBlockArray) throws SessionException {
        
        int rc = 0;

        rc = CalJNI.NWScanObjectTrusteePaths(connection, volumeNumber, objID, nameSpace, iterHandle, accessFlags, pathBlockArray);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    
        // Turn the ':' and '\' separators of the returned path into '/'
        pathBlockArray[0] = pathBlockArray[0].replace(':', '/');
        // Neither replacement produces the other's source character, so running the two steps in
        // either order gives the same result.
        pathBlockArray[0] = pathBlockArray[0].replace('\\', '/');
    }

    /**
     * info is both the input and the holder for the native call. This method returns nothing.
     */
    public void getNCPExtensionInfoByName(NCPExtensionInfoImpl info) throws SessionException {
        
        int rc = 0;

        rc = CalJNI.NWGetNCPExtensionInfoByName(connection, info);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * subfunctionDataLength is a short given separately and is never compared with
     * subfunctionData.length here. A mismatch is passed through, and lengths above 32767 cannot be
     * expressed.
     */
    public void ncpExtensionRequest(int functionNumber, byte[] subfunctionData, short subfunctionDataLength, Object[] replyBuffer) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWNCPExtensionRequest(connection, functionNumber, subfunctionData, subfunctionDataLength, replyBuffer);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Returns the very reference it was given, after the native call, so no new
     * NCPExtensionInfoImpl is ever created here.
     */
    public NCPExtensionInfoImpl scanNCPExtensions(NCPExtensionInfoImpl info) throws SessionException {
        
        int rc = 0;

        rc = CalJNI.NWScanNCPExtensions(connection, info);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
        
        return info;
    }

    /**
     * nwQueueJob and fileHandle are caller-owned holders. Neither is copied or created in this
     * method.
     */
    public void createQueueFile2(int queueID, NWQueueJob nwQueueJob, IntegerBuffer fileHandle) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWCreateQueueFile2(connection, queueID, nwQueueJob, fileHandle);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * queueID, jobNumber and fileHandle go through unchanged with the cached handle.
     */
    public void closeFileAndAbortQueueJob2(int queueID, int jobNumber, int fileHandle) throws SessionException {
        
        int rc = 0;

        rc = CalJNI.NWCloseFileAndAbortQueueJob2(connection, queueID, jobNumber, fileHandle);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Takes the same three values in the same order as closeFileAndAbortQueueJob2.
     */
    public void closeFileAndStartQueueJob2(int queueID, int jobNumber, int fileHandle) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWCloseFileAndStartQueueJob2(connection, queueID, jobNumber, fileHandle);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Uses the same queueID, jobNumber and clientStation order as the other job-ending methods.
     */
    public void abortServicingQueueJob2(int queueID, int jobNumber, int clientStation) throws SessionException {
        
        int rc=0;
        
        rc = CalJNI.NWAbortServicingQueueJob2(connection, queueID, jobNumber, clientStation);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Takes only queueID. Nothing in this class records which queues have been attached.
     */
    public void attachQueueServerToQueue(int queueID) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWAttachQueueServerToQueue(connection, queueID);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * The caller's NWQueueJob object is handed to the native call as is.
     */
    public void changeQueueJobEntry2(int queueID, NWQueueJob nwQueueJob) throws SessionException {
        
        int rc = 0;

        rc = CalJNI.NWChangeQueueJobEntry2(connection, queueID, nwQueueJob);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * newPosition is forwarded with no range check against the queue's length.
     */
    public void changeQueueJobPosition2(int queueID, int jobNumber, int newPosition) throws SessionException {
        
        int rc = 0;

        rc = CalJNI.NWChangeQueueJobPosition2(connection, queueID, jobNumber, newPosition);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Takes queueID and jobNumber only, with no holder argument.
     */
    public void changeToClientRights2(int queueID, int jobNumber) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWChangeToClientRights2(connection, queueID, jobNumber);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * startIndexJobNumberOrStation is a single int whose meaning is left to the native call.
     * queueJobList is the caller's reply holder.
     */
    public void getQueueJobList2(int queueID, int startIndexJobNumberOrStation, QueueJobListReply queueJobList) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWGetQueueJobList2(connection, queueID, startIndexJobNumberOrStation, queueJobList);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Mixes IntegerBuffer holders with int arrays. All five belong to the caller and are passed
     * through unchanged.
     */
    public void readQueueCurrentStatus2(int queueID, IntegerBuffer nCurrentStatus, IntegerBuffer nJobCount, IntegerBuffer nQueueServerCount, int[] nServerIDList, int[] nQueueJobPosition) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWReadQueueCurrentStatus2(connection, queueID, nCurrentStatus, nJobCount, nQueueServerCount, nServerIDList, nQueueJobPosition);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * nwQueueJob is a caller object passed to the native call. It is not created or returned here.
     */
    public void readQueueJobEntry2(int queueID, int jobNumber, NWQueueJob nwQueueJob) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWReadQueueJobEntry2(connection, queueID, jobNumber, nwQueueJob);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Removal is keyed by queueID and jobNumber only.
     */
    public void removeJobFromQueue2(int queueID, int jobNumber) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWRemoveJobFromQueue2(connection, queueID, jobNumber);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * targetServiceType is forwarded as an int, and fileHandle is the caller's buffer.
     */
    public void serviceQueueJob2(int queueID, int targetServiceType, NWQueueJob nwQueueJob, IntegerBuffer fileHandle) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWServiceQueueJob2(connection, queueID, targetServiceType, nwQueueJob, fileHandle);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * newStatus is forwarded as given, with no masking in Java.
     */
    public void setQueueCurrentStatus2(int queueID, int newStatus) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWSetQueueCurrentStatus2(connection, queueID, newStatus);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * queueID is an IntegerBuffer holder, and queueDirPath is passed unchanged.
     */
    public void createQueue(String queueName, int queueType, int dirBase, String queueDirPath, IntegerBuffer queueID) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWCreateQueue(connection, queueName, queueType, dirBase, queueDirPath, queueID);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Takes only queueID; nothing in this class tracks which queues exist.
     */
    public void destroyQueue(int queueID) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWDestroyQueue(connection, queueID);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Takes only queueID, just as attachQueueServerToQueue does.
     */
    public void detachQueueServerFromQueue(int queueID) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWDetachQueueServerFromQueue(connection, queueID);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Same argument order as the other job-ending calls: queueID, jobNumber, clientStation.
     */
    public void finishServicingQueueJob2(int queueID, int jobNumber, int clientStation) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWFinishServicingQueueJob2(connection, queueID, jobNumber, clientStation);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Only the single IntegerBuffer nJobFileSizeLow is passed as a holder.
     */
    public void getQueueJobFileSize2(int queueID, int jobNumber, IntegerBuffer nJobFileSizeLow) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWGetQueueJobFileSize2(connection, queueID, jobNumber, nJobFileSizeLow);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * versionInfo is a caller-owned object handed to the native call.
     */
    public void getFileServerVersionInfo(CVersionInfo versionInfo) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWGetFileServerVersionInfo(connection, versionInfo);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }
    
    /**
     * fileServerInfo is passed through, neither created nor returned.
     */
    public void getFileServerInfo(CNWFSEFileServerInfo fileServerInfo) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWGetFileServerInfo(connection, fileServerInfo);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * logginEnabled is the only BooleanBuffer holder in the class.
     */
    public void getFileServerLoginStatus(BooleanBuffer logginEnabled) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWGetFileServerLoginStatus(connection, logginEnabled);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    
    }

    /**
     * nlm is forwarded unchanged, with no path or name checks in Java.
     */
    public void loadNLM(String nlm) throws SessionException {
        
        int rc = 0;
    
        rc = CalJNI.NWSMLoadNLM(connection, nlm);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }    
    }

    /**
     * Takes the same kind of nlm string as loadNLM.
     */
    public void unloadNLM(String nlm) throws SessionException {
        
        int rc = 0;
    
        rc = CalJNI.NWSMUnloadNLM(connection, nlm);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * initialValue is forwarded as is. semaphoreHandle and openCount are caller int arrays.
     */
    public void openSemaphore(String semaphoreName, int initialValue, int[] semaphoreHandle, int[] openCount) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWOpenSemaphore(connection, semaphoreName, initialValue, semaphoreHandle, openCount);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * The handle goes in as a plain int, and both counts come back through caller arrays.
     */
    public void examineSemaphore(int semaphoreHandle, int[] semaphoreValue, int[] openCount) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWExamineSemaphore(connection, semaphoreHandle, semaphoreValue, openCount);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * timeOutLimit is passed unchanged. There is no Java-side timer, so any waiting happens inside
     * the native call.
     */
    public void waitOnSemaphore(int semaphoreHandle, int timeOutLimit) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWWaitOnSemaphore(connection, semaphoreHandle, timeOutLimit);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Takes only the semaphore handle beside the cached connection handle.
     */
    public void signalSemaphore(int semaphoreHandle) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWSignalSemaphore(connection, semaphoreHandle);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
        
    }

    /**
     * Nothing in this class tracks open semaphore handles, so closing each one is up to the
     * caller.
     */
    public void closeSemaphore(int semaphoreHandle) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWCloseSemaphore(connection, semaphoreHandle);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Four caller StringBuffers are passed. None is cleared or created here.
     */
    public void getFileServerDescription(StringBuffer companyName, StringBuffer revision, StringBuffer revisionDate, StringBuffer copyrightNotice) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWGetFileServerDescription(connection, companyName, revision, revisionDate, copyrightNotice);

        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * dataAndTime is an Object array whose elements are not inspected in Java.
     */
    public void getFileServerDateAndTime(Object[] dataAndTime) throws SessionException {
        
        int rc = 0;
        
        rc = CalJNI.NWGetFileServerDateAndTime(connection, dataAndTime);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

    /**
     * Six separate ints, none range-checked here. For example, a month value of 13 reaches the
     * native call unchanged.
     */
    public void setFileServerDateAndTime(int year, int month, int day, int hour, int minute, int second) throws SessionException {
        
        int rc = 0;

        rc = CalJNI.NWSetFileServerDateAndTime(connection, year, month, day, hour, minute, second);
        
        if (rc != 0) {
            throw NSIExceptionBuilder.build(rc);
        }
    }

}
