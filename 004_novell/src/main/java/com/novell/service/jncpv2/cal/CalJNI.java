/*
 * Declares static native entry points that hand their arguments to the native C libraries for
 * NetWare work: bindery objects and properties, name spaces, extended attributes, trustees,
 * volumes and disk restrictions, deleted files, NCP extensions, queues, server information and
 * semaphores. Constants at the end supply values for the type, flag and security arguments. No
 * method has a Java body, and nothing here loads a library, so a call made before the native
 * library is loaded throws UnsatisfiedLinkError. Every call returns an int status. Further results
 * come back through mutable arguments: IntegerBuffer, BooleanBuffer and StringBuffer objects,
 * arrays or caller-built info objects. The class holds no state, so handles, scan positions and
 * allocated pointers exist only in values the caller passes from call to call.
 */
package com.novell.service.jncpv2.cal;

import com.novell.service.file.nw.DirectoryEntryInformation;
import com.novell.service.file.nw.DirectorySpaceInformation;
import com.novell.service.file.nw.VolumeInformation;
import com.novell.service.file.nw.VolumeRestriction;
import com.novell.service.file.nw.VolumeUtilization;
import com.novell.service.file.nw.calls.DeletedFileInfoImpl;
import com.novell.service.file.nw.calls.DirectoryEntryInfoImpl;
import com.novell.service.file.nw.calls.TrusteeEnumeratorImpl;
import com.novell.service.file.nw.calls.VolumeRestrictionEnumeratorImpl;
import com.novell.service.ncpext.NCPExtensionInfoImpl;
import com.novell.service.qms.NWQueueJob;
import com.novell.service.qms.QueueJobListReply;
import com.novell.service.server.CNWFSEFileServerInfo;
import com.novell.service.server.CVersionInfo;

/**
 * JNI bindings for platform specific calls to the C runtime libraries.
 */

public class CalJNI 
{
    /**
     * Returns a plain boolean rather than an int status, so a caller can test it directly before
     * choosing the calls that depend on it.
     */
    public static native boolean areSLPCallsAvailable();
    /**
     * The connection goes in as a plain int, but the scan ID comes back in pScanID. It is an
     * IntegerBuffer because a Java int argument cannot be written by the callee.
     */
    public static native int NWGetObjectNamesBeginA( int   connID,
                              com.novell.java.lang.IntegerBuffer pScanID);
    /**
     * Unlike the Begin call, both the connection and the scan ID arrive as IntegerBuffer objects,
     * so the caller wraps the connection as well. Each name is written into the caller's
     * StringBuffer objName. No scan state is kept on the Java side, so any continuity between
     * calls rests on the buffers the caller passes back in.
     */
    public static native int NWGetObjectNamesNextA(
                                   com.novell.java.lang.IntegerBuffer jpConnID,
                                      com.novell.java.lang.IntegerBuffer jpScanID,
                                            StringBuffer objName);
    /**
     * Receives only the connection, as an IntegerBuffer, and no scan ID.
     */
    public static native int NWGetObjectNamesEndA( 
                              com.novell.java.lang.IntegerBuffer jpConnID);
    /**
     * The set is named by objName, objType and propertyName, and the member by memberName and
     * memberType. No string is checked here against NW_MAX_OBJECT_NAME_LEN or any other limit.
     */
    public static native int NWAddObjectToSet( int connID, String objName,
				    int objType, String propertyName,
				    String memberName, int memberType);
    /**
     * security is a single int. The BS_*_READ and BS_*_WRITE constants below sit in separate
     * nibbles, so one read level ORed with one write level fills it, e.g. BS_LOGGED_READ |
     * BS_OBJECT_WRITE = 0x01 | 0x20 = 0x21.
     */
    public static native int NWChangeObjectSecurity(   int   connID,
                                               String objName,
                                               int   objType,
                                               int   security);
    /**
     * Takes the same single-int security layout as NWChangeObjectSecurity, here for the property
     * propName of the named object.
     */
    public static native int NWChangePropertySecurity(   int   connID,
                                                 String objName,
                                                 int   objType,
                                                 String propName,
                                                 int   security);
    /**
     * Takes only the connection. This and NWOpenBindery are the only bindery calls here with no
     * object arguments.
     */
    public static native int NWCloseBindery( int   connID);
    /**
     * objFlags can be built from the BF_* constants and objSecurity from the BS_* constants.
     * BF_STATIC and BF_ITEM are 0, so ORing them in changes nothing; they stand for the bit left
     * clear.
     */
    public static native int NWCreateObject( int   connID,
                                    String objName,
                                    int   objType,
                                    int   objFlags,
                                    int   objSecurity);
    /**
     * propFlags combines one of BF_STATIC/BF_DYNAMIC (bit 0) with one of BF_ITEM/BF_SET (bit 1),
     * e.g. BF_DYNAMIC | BF_SET = 0x1 | 0x2 = 0x3. propSecurity uses the same nibble layout as the
     * object security calls.
     */
    public static native int NWCreateProperty( int   connID,
                                      String objName,
                                      int   objType,
                                      String propName,
                                      int   propFlags,
                                      int   propSecurity);
    /**
     * The object is named by objName together with objType, as in every bindery call in this
     * class. There is no output argument, so the int status is the whole result.
     */
    public static native int NWDeleteObject( int   connID,
                                      String objName,
                                      int   objType);
    /**
     * Takes the same arguments in the same order as NWAddObjectToSet, except that the set property
     * is called propName here rather than propertyName.
     */
    public static native int NWDeleteObjectFromSet( int   connID,
                                           String objName,
                                           int   objType,
                                           String propName,
                                           String memberName,
                                           int   memberType);
    /**
     * The property is addressed by the object's name, the object's type and propName. Only the
     * status comes back.
     */
    public static native int NWDeleteProperty( int   connID,
                                      String objName,
                                      int   objType,
                                      String propName);
    /**
     * password is passed as a plain String alongside the object's name and type. The Java side
     * does nothing to it before the native call.
     */
    public static native int NWDisallowObjectPassword( int   connID,
                                              String objName,
                                              int   objType,
                                              String password);
    /**
     * Two results, the access level and an object ID, come back through two separate IntegerBuffer
     * arguments. The int return carries only the status.
     */
    public static native int NWGetBinderyAccessLevel( int   connID,
                                            com.novell.java.lang.IntegerBuffer accessLevel,
                                            com.novell.java.lang.IntegerBuffer mobjectID);
    /**
     * Three results come back from one call: an object ID, the space left counted in blocks, and
     * the block size in bytes. To get bytes, multiply the last two as long. With 4096-byte blocks
     * the int product overflows past 524287 blocks, since 524288 * 4096 = 2^31.
     */
    public static native int NWGetObjectDiskSpaceLeft( int   connID,
                                              int   volNum,
                                              com.novell.java.lang.IntegerBuffer mObjectID,
                                              com.novell.java.lang.IntegerBuffer spaceLeftInBlks,
                                              com.novell.java.lang.IntegerBuffer blkSizeInBytes);
    /**
     * Looks up a name and type to get an int ID. NWGetObjectName below goes the other way, from an
     * ID back to a name and type.
     */
    public static native int NWGetObjectID( int   connID,
                                   String objName,
                                   int   objType,
                                   com.novell.java.lang.IntegerBuffer objID);
    /**
     * The name is written into the StringBuffer objName and the type into objType. A String could
     * not serve as the output because it cannot be changed in place.
     */
    public static native int NWGetObjectName( int   connID,
                                     int   objID,
                                     StringBuffer objName,
                                     com.novell.java.lang.IntegerBuffer objType);
    /**
     * Same argument layout as NWAddObjectToSet. There is no output argument, so the answer comes
     * back only through the int return.
     */
    public static native int NWIsObjectInSet( int   connID,
                                     String objName,
                                     int   objType,
                                     String propName,
                                     String memberName,
                                     int   memberType);
    /**
     * Counterpart of NWCloseBindery; both take only the connection.
     */
    public static native int NWOpenBindery( int   connID);
    /**
     * Reads one segment, chosen by segNum, into segData. The caller allocates that array and sets
     * its size, since a Java array cannot grow. moreSegs and propFlags come back through
     * IntegerBuffers, so reading a long value means repeating the call with later segNum values
     * and using moreSegs to decide when to stop.
     */
    public static native int NWReadPropertyValue( int   connID,
                                        String objName,
                                        int   objType,
                                        String propName,
                                        int   segNum ,
                                        byte[]  segData,
                                        com.novell.java.lang.IntegerBuffer moreSegs,
                                        com.novell.java.lang.IntegerBuffer propFlags);
    /**
     * Watch the argument order: old name, new name, then type. Elsewhere in this class the type
     * directly follows the name.
     */
    public static native int NWRenameObject( int   connID,
                                    String oldObjName,
                                    String newObjName,
                                    int   objType);
    /**
     * The search inputs are srchObjName and srchObjType; NW_ANY_TYPE below is -1, every bit set.
     * pObjectID is a mutable IntegerBuffer, so the same object can carry a value from one call
     * into the next. The found name, type, property presence, flag and security land in the other
     * buffers.
     */
    public static native int NWScanObject( int   connID,
                                  String srchObjName,
                                  int   srchObjType,
                                  com.novell.java.lang.IntegerBuffer pObjectID,
                                  StringBuffer retObjName,
                                  com.novell.java.lang.IntegerBuffer pObjectType,
                                  com.novell.java.lang.IntegerBuffer pHasProp,
                                  com.novell.java.lang.IntegerBuffer pObjectFlag,
                                  com.novell.java.lang.IntegerBuffer pObjectSecurity);
    /**
     * Works like NWScanObject but over the properties of one named object. pObjectID is again a
     * mutable IntegerBuffer, and pMore is among the outputs next to the found name, flags,
     * security and value presence.
     */
    public static native int NWScanProperty( int   connID,
                                    String objName,
                                    int   objType,
                                    String srchPropName,
                                    com.novell.java.lang.IntegerBuffer pObjectID,
                                    StringBuffer retPropName,
                                    com.novell.java.lang.IntegerBuffer pPropFlags,
                                    com.novell.java.lang.IntegerBuffer pPropSecurity,
                                    com.novell.java.lang.IntegerBuffer pHasValue,
                                    com.novell.java.lang.IntegerBuffer pMore);
    /**
     * Writes one segment chosen by segNum. Unlike NWReadPropertyValue, moreSegs is an input
     * boolean here rather than an output buffer.
     */
    public static native int NWWritePropertyValue( int   connID,
                                          String objName,
                                          int   objType,
                                          String propName,
                                          int   segNum,
                                          byte[]  segData,
                                          boolean moreSegs);

   /*NWNameSpace*/
    public static native int NWGetNSEntryInfo( int connID,
                       int    volNum,
                       String path,
                       int    nameSpace,
                       int    targetNameSpace,
                       int    searchAttributes,
                       int    returnMask,
                       DirectoryEntryInfoImpl entryInfo);
    /**
     * scanVolume, scanDirectory and sequence are int arrays rather than ints, so the
     * native side can write back into them and the caller can pass the same arrays to the next
     * call. Entry details land in the caller's entryInfo.
     */
    public static native int NWScanNSEntryInfo(  int    connID,
                                        int    volNum,
                                        int    nameSpace,
                                        int    searchAttributes,
                                        int    scanVolume[],
                                        int    scanDirectory[],
                                        int    sequence[],
                                        String searchPattern,
                                        int    returnMask,
                                        DirectoryEntryInfoImpl entryInfo);
    /**
     * volName is a String array because a String cannot be changed in place; an array lets the
     * native side store a new String in one of its elements.
     */
    public static native int NWGetVolumeName( int     connID,
                                              int     volNum,
                                              String  volName[]);

    /**
     * The reverse of NWGetVolumeName: the name goes in and the number comes back through volNum,
     * an int array for the same reason.
     */
    public static native int NWGetVolumeNumber( int     connID,
                                                String  volName,
                                                int     volNum[]);

    /**
     * nameSpaceList is an int[][], so the native side can place a fresh int array of any length
     * into it. The caller does not need to know the count beforehand.
     */
    public static native int NWGetNSLoadedList(  int connID,
                                      int volNum,
                                      int nameSpaceList[][]);

    /**
     * The handle comes back through openHandle. openRights, openAttributes, returnInfoMask and
     * searchAttributes pass as raw ints with no checking on the Java side.
     */
    public static native int NWOpenCreateNSEntry( int    connID,
                                           int    volNum,
                                           String path,
                                           int    nameSpace,
                                           int    searchAttributes,
                                           int    openRights,
                                           int    openAttributes,
                                           int    returnInfoMask,
                                           int    openHandle[]);

    /**
     * Unlike NWOpenCreateNSEntry, this also takes a dataStream. The order differs too: path comes
     * after nameSpace and dataStream, and searchAttributes after openCreateMode.
     */
    public static native int NWOpenNSEntry( int    connID,
                                           int    volNum,
                                           int    nameSpace,
                                           int    dataStream,
                                           String path,
                                           int    openCreateMode,
                                           int    searchAttributes,
                                           int    createAttributes,
					   int	  accessRights,
                                           int    openHandle[]);

    /**
     * The entry is addressed by volume, path and name space, filtered by searchAttributes. No
     * directory base or handle is taken.
     */
    public static native int NWDeleteNSEntry( int    connID,
                                           int    volNum,
                                           String path,
                                           int    nameSpace,
                                           int    searchAttributes);

    /**
     * overWriteFlag and dosNameFlag are the only boolean inputs among the name-space calls here.
     * The entry is addressed by nameSpace and path.
     */
    public static native int NWNSRename( int     connID,
                                     int     volNum,
                                     int     nameSpace,

                                     String  path,
                                     boolean overWriteFlag,
                                     String  newName,
                                     boolean dosNameFlag);
   /**
     * Allocate an EA_HANDLE structure.
     * @return A memory location containing the newly allocated EA_HANDLE structure.
     */
    public static native int allocEAHandle();

    /**
     * Allocates a FILE_FILTER_ENTRY structure
     * @return A memory location containing the newly allocated FILE_FILTER_ENTRY structure.
     */
    public static native int allocEAFFStruct();

    /**
     * Takes an int of the kind allocEAHandle and allocEAFFStruct return. The Java side keeps no
     * record of allocations, so the caller owns each pointer and decides when it is freed.
     */
    public static native void freePtr(int p );

    /**
     * Opens an extended attribute for subsequent access
     *
     * @param conn server connection number
     * @param volumeNumber : The volume on which the file resides.
     * @param fileName : The name of the file that has the extended attribute.
     * @param eaName : The name of the extended attribute.
     * @param nameSpace : The name space of the file name.
     * @param eaHandle : The EA handle, from allocEAHandle, that the open attribute is bound to.
     * @return a valid handle (JEAHandle)
     */
    public static native int NWOpenEA( int conn,
                                       int volumeNumber,
                 	       	       String fileName,
                 	       	       String eaName,
                 	       	       int nameSpace,
                 	       	       int eaHandle );

    /**
     * Closes an extended attribute for subsequent access
     *
     * @param eaHandle a valid EA Handle to be closed.
     * @return SUCCESS
     */

    public static native int NWCloseEA( int eaHandle );


    /**
     * Reads the data associated with the extended attribute
     *
     * @param eaHandle the handle of an open extended attribute
     * @param readBuffer the buffer in which to store the extended attribute data
     * @param amountToRead the number of bytes to read
     * @param bytesReadIB the number of bytes read
     * @param accessFlagsIB indicates the access privileges of the extended attribute
     * @return SUCCESS
     */

    public static native int NWReadEA( int eaHandle,
                    		       byte[] readBuffer,
                    		       int startPos,
                      		       int amountToRead,
                         	       int bytesReadIB[],
                         	       int accessFlagsIB[] );

    /**
     * Writes the data for an extended attribute
     *
     * @param eaHandle the handle of an extended attribute
     * @param totalWriteSize the length of the extended attribute value to be written
     * @param writeBuffer the buffer holding the data to be written
     * @param bufferOffset the position in writeBuffer of the data for this call
     * @param amountToWrite the number of bytes to write in this call
     * @param bytesWritten receives the length of the data written to the extended attribute
     * @return SUCCESS
     */

    public static native int NWWriteEA( int eaHandle,
                   			int totalWriteSize,
                   			byte[] writeBuffer,
                   			int bufferOffset,
                   			int amountToWrite,
                   			int bytesWritten[] );

    /**
     * Searches for an extended attributes associated with a file.
     *
     * @param conn server connection number
     * @param volNum the volume on which the file resides
     * @param path the path of the file that contains the extended attributes
     * @param nameSpace the name space of the path
     * @param eaFFStruct the FILE_FILTER_ENTRY structure from allocEAFFStruct that keeps the search
     * @param eaHandle the EA handle from allocEAHandle that keeps the search
     * @param eaName receives the name of the first extended attribute found
     * @return SUCCESS
     */

    public static native int NWFindFirstEA( int conn,
                     			    int volNum,
                           		    String path,
                           		    int nameSpace,
                           		    int eaFFStruct,
                           		    int eaHandle,
                         		    StringBuffer eaName);

    /**
     * Reads the next instance of an extended attribute associated with a file.
     *
     * @param eaFFStruct the FILE_FILTER_ENTRY structure passed to NWFindFirstEA
     * @param eaHandle the EA handle passed to NWFindFirstEA
     * @param eaName receives the name of the next EA.
     * @return SUCCESS
     */

    public static native int NWFindNextEA( int eaFFStruct,
                   			   int eaHandle,
                         		   StringBuffer eaName);

    /**
     * Obtain a list of trustees of a specified directory or file.
     * @param conn server connection number
     * @param volNum the volume number
     * @param fileName the path of the file or directory
     * @param nameSpace the name space of the path
     * @param trusteeEnum receives the trustees found
     * @return the status code
     */

    public static native int NWScanForTrustees(int conn, 
                                               int volNum, 
                                               String fileName, 
                                               int nameSpace, 
                                               TrusteeEnumeratorImpl trusteeEnum);
    /**
     * dirHandles and dirLimits are int arrays that the caller allocates. A Java array cannot grow,
     * so their lengths bound what the call can write back.
     */
    public static native int NWGetDirSpaceLimitList(int conn, 
                                               int volNum, 
                                               String fileName, 
                                               int nameSpace, 
                                               int[] dirHandles, 
                                               int[] dirLimits);

    /**
     * maxBytes is a signed int, so the largest limit that can be passed is 2147483647. The entry
     * is addressed the same way as in NWGetDirSpaceLimitList.
     */
    public static native int NWSetDirSpaceLimit(int conn, 
                                               int volNum, 
                                               String fileName, 
                                               int nameSpace, 
                                               int maxBytes) ;

    /**
     * actualSize is an int array so that a value can be written back into it. The file is
     * addressed by fileHandle rather than by a path.
     */
    public static native int NWSetCompressedFileSize(int conn, 
                                               int fileHandle, 
                                               int compressedSize, 
                                               int[] actualSize);
    /**
     * trusteeID is an int object ID of the kind NWGetObjectID hands back. rightsMask passes as a
     * raw int with no checking here.
     */
    public static native int NWAddTrustee(int conn, 
                                               int volNum, 
                                               String fileName, 
                                               int nameSpace, 
                                               int trusteeID, 
                                               int rightsMask);
    /**
     * Addresses the entry the same way as NWAddTrustee and names the trustee by its int ID, but
     * takes no rights mask.
     */
    public static native int NWDeleteTrustee(int conn, 
                                               int volNum, 
                                               String fileName, 
                                               int nameSpace, 
                                               int trusteeID) ;
    /**
     * Obtains internal information about an entry's name space.
     * This function is directly tied to an NWIFS status.
     * 
     * @param connID connection number
     * @param volumeNumber the volume's ID on the NetWare server
     * @param nameSpace the type of name space
     * @return the NWIFS status code
     */
    public static native int NWGetNSInfo( int connID,
                                          int volumeNumber,
                                          int nameSpace);
                                
    /**
     * Reads the information about a directory entry's name space.
     * This function is directly tied to an NWIFS status.
     *
     * @param connID connection number
     * @param volumeNumber the volume number
     * @param path the path name to the entry
     * @param nameSpace the entry's name space
     * @param dirBase the directory handle of the entry
     * @param nsType the type of name space
     * @param nsInfoImpl the pointer to the location of the name space type
     * @return the NWIFS status code
     */
    public static native int NWReadNSInfo( int connID,
                                           int volumeNumber,
                                           String path,
                                           int nameSpace,
                                           int dirBase,
                                           int nsType,
                                           byte[] nsInfoImpl);

    /**
     * Writes the information about a directory entry's name space.
     * This function is directly tied to an NWIFS status.
     *
     * @param connID connection number
     * @param volumeNumber the volume number
     * @param path the path name to the entry
     * @param nameSpace the entry's name space
     * @param dirBase the directory handle of the entry
     * @param nsType the type of name space
     * @param nsInfoImpl the pointer to the location of the name space type
     * @return the NWIFS status code
     */
    public static native int NWWriteNSInfo( int connID,
                                            int volumeNumber,
                                            String path,
                                            int nameSpace,
                                            int dirBase,
                                            int nsType,
                                            byte[] nsInfoImpl);
    /**
     * Reads information from a directory entry's name space. 
     * This function is directly tied to an NWIFS status.
     *
     * @param connID connection number
     * @param volumeNumber the volume number
     * @param path the path name to the directory entry
     * @param nameSpace the directory entry's name space
     * @param dirBase the directory base handle to the name space
     * @param bitmap the bitmap passed to the name space
     * @param dataStream the data stream passed to the name space
     * @param nsInfoImpl the pointer to the location of the name space type
     * @param outBuffer the results from the read
     * @return the NWIFS status code
     */
    public static native int NWReadExtendedNSInfo( int connID,
                                         int volumeNumber,
                                         String path,
                                         int nameSpace,
                                         int dirBase,
                                         int bitmap,
                                         byte[] dataStream,
                                         int[] nsInfoImpl,
                                         byte[] outBuffer);

    /**
     * Writes information to a directory entry's name space. 
     * This function is directly tied to an NWIFS status.
     *
     * @param connID connection number
     * @param volumeNumber the volume number
     * @param path the path name to the directory entry
     * @param nameSpace the directory entry's name space
     * @param dirBase the directory base handle to the name space
     * @param bitmap the bitmap passed to the name space
     * @param dataStream the data stream passed to the name space
     * @param nsInfoImpl the pointer to the location of the name space type
     * @param inBuffer the information
     * @param infoSize the type of information
     * @return the NWIFS status code
     */
    public static native int NWWriteExtendedNSInfo( int connID,
                                          int volumeNumber,
                                          String path,
                                          int nameSpace,
                                          int dirBase,
                                          int bitmap,
                                          byte[] dataStream,
                                          int[] nsInfoImpl,
                                          byte[] inBuffer, 
                                          int infoSize);

    /**
     * Sets the DOS information of a directory entry.
     * This function is directly tied to an NWIFS status.
     *
     * @param connID connection number
     * @param volumeNumber volume number
     * @param dirPath directory path
     * @param nameSpace the name space of the path
     * @param searchAttributes the search attributes of the entry
     * @param requestBits the information to be set
     * @param EntryInfo directory entry info
     * @return the NWIFS status code
     */
    public static native int NWSetNSEntryDOSInfo( int connID,
                                              int volumeNumber,
                                              String dirPath,
                                              int nameSpace,
                                              int searchAttributes,
                                              int requestBits,
                                              DirectoryEntryInformation EntryInfo);

    /**
     * Returns volume information into a specified buffer.
     * This function is directly tied to a NWIFS status.
     *
     * @param connID connection ID
     * @param volumeNumber the volume's number 
     * @param info the information about the volume
     * @return the NWIFS status code
     */
    
    public static native int NWGetVolumeInfoWithNumber( 
                                           int      connID,
                                           int      volumeNumber,
                                           VolumeInformation      info);
    /**
     * Fills a caller-supplied VolumeInformation, the same type NWGetVolumeInfoWithNumber takes.
     * Which of its fields each call sets is decided on the native side.
     */
    public static native int NWGetExtendedVolumeInfo( int connID, 
                                                   int volNum, 
                                         VolumeInformation volInfo);
    /**
     * Returns directory information into a specified buffer.
     * This function is directly tied to a NWIFS status.
     *
     * @param connID connection ID
     * @param volumeNumber the volume's number 
     * @param path the path name to the entry
     * @param nameSpace the name space of the path
     * @param info the information about the directory
     * @return the NWIFS status code
     */

    public static native int NWGetDirSpaceInfo( int connID,
                                          int volumeNumber,
                                        String path,
                                        int nameSpace,
                                        DirectorySpaceInformation info);

    /**
     * Returns information on the disk space used by an object.
     * This function is directly tied to a NWIFS status.
     *
     * @param connID connection number
     * @param volNum the volume's number 
     * @param objectID the object ID
     * @param usage the information of the object's disk usage
     * @return the NWIFS status code
     */

    public static native int NWGetDiskUtilization(int connID,
                                        int volNum,
                                        int objectID,
                                        VolumeUtilization usage);

    /**
     * Retrieves disk restriction information on a user.
     * This function is directly tied to a NWIFS status.
     *
     * @param connID connection number
     * @param volNum the volume's number 
     * @param ObjectID the object ID
     * @param restrictionInfo the volume restriction level
     * @return the NWIFS status code
     */

    public static native int NWGetObjDiskRestrictions(int connID, int volNum, int ObjectID, VolumeRestriction restrictionInfo);
    /**
     * Returns a list of the objects that have disk restrictions for a particular volume.
     * This function is directly tied to a NWIFS status.
     *
     * @param connID connection number
     * @param volumeNumber the volume's number 
     * @param restrictionList the iterator for the volume restriction
     * @return the NWIFS status code
     */

    public static native int NWScanVolDiskRestrictions2(
                                               int connID, 
                                               int volumeNumber,
                                               VolumeRestrictionEnumeratorImpl restrictionList);

    /**
     * Removes the disk restrictions for a particular object.
     * This function is directly tied to a NWIFS status.
     *
     * @param connID connection number
     * @param volumeNumber the volume's number 
     * @param objectID the object ID
     * @return the NWIFS status code
     */

    public static native int NWRemoveObjectDiskRestrictions(int connID, 
                                                            int volumeNumber,
                                                            int objectID);
    /**
    * Sets the maximum amount of disk space an object can use.
    * This function is directly tied to a NWIFS status.
    *
    * @param connID connection number
    * @param volNum the volume's number 
    * @param ObjectID the object ID
    * @param diskSpaceLimit the maximum amount of disk space to be assigned to the object
    * @return the NWIFS status code
    */

    public static native int NWSetObjectVolSpaceLimit(int connID,
                                            int volNum,
                                            int ObjectID, 
                                            int diskSpaceLimit);

    /**
     * Mounts a volume.
     * This function is directly tied to a NWIFS status.
     *
     * @param connID connection number
     * @param volumeName the name of the volume
     * @param volumeNumbers receives the volume's number 
     * @return the NWIFS status code
     */

    public static native int NWSMMountVolume(int connID, 
                                                                String volumeName, 
                                                                int[] volumeNumbers);
    /**
     *Dismounts a volume by the volume name.
     * This function is directly tied to a NWIFS status.
     *
     * @param connID connection number
     * @param volumeName the name of the volume
     * @return the NWIFS status code
     */

    public static native int NWSMDismountVolumeByName(int connID, String volumeName);

    /**
     *Scans a list of volumes currently mounted on the file server.
     * This function is directly tied to a NWIFS status.
     *
     * @param connID connection number
     * @param localID the iterator handle
     * @param volumeNumbers the retrieved volume numbers
     * @param names the retrieved volume names
     * @param nextIndex receives the iterator handle where the next scan starts, 0 when done
     * @return the NWIFS status code
     */

    public static native int NWScanMountedVolumes(int connID, 
                                         int localID, 
                                         int[][] volumeNumbers, 
                                         String[][] names, 
                                         int[] nextIndex);


    /**
     * dirHandle is an int array so that the allocated handle can be written back. That handle is an
     * int of the kind NWDeallocateDirectoryHandle takes.
     */
    public static native int NWAllocTempNSDirHandle( int connID, 
                                                     int volNum, 
                                                     String dirPath, 
                                                     int nameSpace, 
                                                     int dirBase, 
                                                     int[] dirHandle);
    /**
     * Counterpart of NWAllocTempNSDirHandle. No open handles are tracked on the Java side, so
     * releasing each one is the caller's job.
     */
    public static native int NWDeallocateDirectoryHandle( int connID, 
                                                          int dirHandle);

    /**
     * Retrieves information about a deleted file.
     * This function is directly tied to a NWIFS status.
     *
     * @param conn connection number
     * @param volNum volume number
     * @param lastEntry the sequence iterator
     * @param volEntryID the parent entry
     * @param fileCount the number of files of deleted files
     * @param deletedFilesInfo the interator for the deleted files
     * @return the NWIFS status code
     */

    public static native int NWScanForDeletedFiles(
                                int conn, 
                                int volNum, 
                                int[] lastEntry, 
                                int[] volEntryID, 
                                int[] fileCount,
                                DeletedFileInfoImpl deletedFilesInfo);

    /**
     * Purges a deleted file.
     * This function is directly tied to a NWIFS status.
     *
     * @param conn connection ID
     * @param volNum volume's number
     * @param volEntryID directory entry ID
     * @param nameSpaceType the type of name space
     * @param dirHandle directory ID
     * @param path the path of the deleted file
     * @return the NWIFS status code
     */

    public static native int NWPurgeDeletedFile(
                                int conn, 
                                int volNum, 
                                int volEntryID, 
                                int nameSpaceType,
                                int dirHandle, 
                                String path);

    /**
     *Reverse deletion of a file.
     * This function is directly tied to a NWIFS status.
     * 
     * @param conn connection ID
     * @param volNum volume's number
     * @param volEntryID directory entry ID
     * @param nameSpaceType the type of name space
     * @param dirHandle the directory ID
     * @param path the path of the deleted file
     * @param newName the name of the new file after recovery
     * @return the NWIFS status code
     */

    public static native int NWRecoverDeletedFile(int conn, 
                                         int volNum, 
                                         int volEntryID, 
                                         int nameSpaceType,
                                         int dirHandle, 
                                         String path,
                                         String newName);
    /**
     * Reads a user/group's effective rights in a directory.
     * This function is directly tied to a NWIFS status.
     *
     * @param conn connection ID
     * @param volNum volume's number
     * @param path the path of the directory entry
     * @param nameSpace the name space of the path
     * @param rights receives the effective rights
     * @return the NWIFS status code
     */
    public static native int NWGetEffectiveRights(int conn, 
                                         int volNum, 
                                         String path, 
                                         int nameSpace,
                                         int[] rights);

    /**
     * Obtains an object's effective rights to a directory.
     * This function is directly tied to a NWIFS status.
     *
     * @param conn connection ID
     * @param volNum volume's number
     * @param dirEntry the directory entry of the file
     * @param path the path of the directory entry
     * @param nameSpace the name space of the path
     * @param rights receives the object's effective rights
     * @return the NWIFS status code
     */

    public static native int NWGetObjectEffectiveRights(int conn, 
                                               int volNum, 
                                               int dirEntry, 
                                               String path,
                                              int nameSpace, 
                                               int[] rights);

    /**
     * Obtain the paths in which a trustee has rights.
     * This function is directly tied to a NWIFS status.
     *
     * @param conn connection ID
     * @param volNum volume's number
     * @param trusteeID users ID
     * @param nameSpace the name space of the paths
     * @param iterHandle the iteration handle, passed back in on the next call
     * @param rights the rights of the trustee
     * @param dirPaths the paths of the trustee
     * @return the NWIFS status code
     */


    public static native int NWScanObjectTrusteePaths(
                                         int     conn, 
                                         int     volNum, 
                                         int     trusteeID, 
                                         int     nameSpace,
                                         int[]   iterHandle, 
                                         int[]   rights, 
                                         String[] dirPaths);




    /**
     * Gets the information of an NCP extension.
     * This function is directly tied to a NCP status.
     *
     * @param conn connection ID
     * @param info the information that the extension returns
     * @return the NCP status code
     */


    public static native int NWGetNCPExtensionInfoByName( int conn, NCPExtensionInfoImpl info);
    /**
     * responseBody is an Object array, so the native side can store a reply object of its own
     * choosing in it. requestDataCode is a short, which limits it to -32768..32767.
     */
    public static native int NWNCPExtensionRequest(int conn, 
                                         int extensionNumber, 
                                         byte[] requestData,
                                        short requestDataCode, 
                                         Object[] responseBody);

    /**
     * Uses the same NCPExtensionInfoImpl type as NWGetNCPExtensionInfoByName, here as the holder
     * the scan results go into.
     */
    public static native int NWScanNCPExtensions(int conn , NCPExtensionInfoImpl ncpExtList);

    /**
     * The job is named by queueID and jobNumber, with extQueueJobID as a further int. All are
     * plain inputs and only the status comes back.
     */
    public static native int NWAbortServicingQueueJob2(
                                              int    conn, 
                                              int   queueID, 
                                              int   jobNumber, 
                                              int     extQueueJobID);

    /**
     * Takes only the connection and the queue ID, the same pair as NWDetachQueueServerFromQueue
     * below.
     */
    public static native int NWAttachQueueServerToQueue( int conn, int queueID);
    /**
     * newEntryInfo is a caller-built NWQueueJob passed with the queue ID. The same type serves as
     * an output in NWReadQueueJobEntry2.
     */
    public static native int NWChangeQueueJobEntry2( int conn,
                                        int          queueID, 
                                        NWQueueJob   newEntryInfo);
    /**
     * queuePosition passes as a raw int, and nothing on the Java side checks its range.
     */
    public static native int NWChangeQueueJobPosition2(
                                           int   conn,
                                           int  queueID, 
                                           int  jobNumber, 
                                           int  queuePosition);
    /**
     * Takes the queue and an extQueueJobID rather than a job number, and returns only the status.
     */
    public static native int NWChangeToClientRights2(
                                         int  conn, 
                                         int queueID, 
                                         int  extQueueJobID);
    /**
     * This and the start variant below share one signature: queue, job number and an int file
     * handle. Such a handle is what NWCreateQueueFile2 and NWServiceQueueJob2 write into their
     * IntegerBuffer.
     */
    public static native int NWCloseFileAndAbortQueueJob2(
                                             int conn,
                                             int    queueID, 
                                             int    jobNumber, 
                                             int  fileHandle);
    /**
     * Same arguments as NWCloseFileAndAbortQueueJob2; only the native entry point differs.
     */
    public static native int NWCloseFileAndStartQueueJob2(
                                             int conn,
                                             int  queueID, 
                                             int  jobNumber, 
                                             int    fileHandle);
    /**
     * queueType can take one of the *_QUEUE_TYPE constants below. The new queue's ID comes back
     * through the IntegerBuffer queueID.
     */
    public static native int NWCreateQueue(int conn,
                              String queueName, 
                              int queueType, 
                              int dirBase, 
                              String pathName,
                              com.novell.java.lang.IntegerBuffer queueID);

    /**
     * fileInfo is a caller-built NWQueueJob. The file handle comes back in the IntegerBuffer
     * fileHandle as an int, the type the close-and-start and close-and-abort calls take.
     */
    public static native int NWCreateQueueFile2(
                                                 int conn,
                                                 int       queueID, 
                                              NWQueueJob  fileInfo,
                                         com.novell.java.lang.IntegerBuffer      fileHandle);


    /**
     * Takes only the queue ID; no job or file handle is involved.
     */
    public static native int NWDestroyQueue( int conn,  int queueID);
    /**
     * Takes the same pair of arguments as NWAttachQueueServerToQueue.
     */
    public static native int NWDetachQueueServerFromQueue( int conn, int queueID);
    /**
     * The job is named by queue and job number, and chageSize is passed as given.
     */
    public static native int NWFinishServicingQueueJob2(
                                                 int conn,
                                            int       queueID, 
                                            int       jobNumber, 
                                            int     chageSize);

    /**
     * fileSize is an IntegerBuffer, so the size comes back as a signed 32-bit int.
     */
    public static native int NWGetQueueJobFileSize2(int conn,
                                                    int       queueID, 
                                                    int       jobNumber, 
                                        com.novell.java.lang.IntegerBuffer      fileSize);
    /**
     * sequenceNumber is an input int, and jobList is a caller-supplied QueueJobListReply that the
     * native side fills.
     */
    public static native int NWGetQueueJobList2(int conn,
                                          int   queueID, 
                                          int   sequenceNumber,
                                          QueueJobListReply   jobList);

    /**
     * Three counts come back through IntegerBuffers. list and slotArray are int arrays the caller
     * allocates, so their lengths bound how many entries can be written.
     */
    public static native int NWReadQueueCurrentStatus2(int conn,
                                              int       queueID, 
                                              com.novell.java.lang.IntegerBuffer  queueStatus, 
                                              com.novell.java.lang.IntegerBuffer  jobCount,
                                              com.novell.java.lang.IntegerBuffer   serverCount,
                                              int[]   list, 
                                              int[]   slotArray);

    /**
     * queueJobEntryStruct is a caller-created NWQueueJob that receives the entry for the job named
     * by queue and job number.
     */
    public static native int NWReadQueueJobEntry2(int conn,
                                              int    queueID, 
                                              int     jobNumber,
                                              NWQueueJob  queueJobEntryStruct);
    /**
     * The job is named only by queue ID and job number, and only the status comes back.
     */
    public static native int NWRemoveJobFromQueue2( int  conn,
                                        int   queueID, 
                                        int  jobNumber);
    /**
     * Returns two things: the job into the caller's NWQueueJob and an int file handle into the
     * IntegerBuffer fileHandle.
     */
    public static native int NWServiceQueueJob2( int conn,
                                     int         queueID, 
                                     int         targetServiceType,
                                     NWQueueJob  queueJob,
                                     com.novell.java.lang.IntegerBuffer fileHandle);

    /**
     * targetStatus passes as a raw int, with no checking on the Java side.
     */
    public static native int NWSetQueueCurrentStatus2( int conn,
                                                    int       queueID, 
                                                    int   targetStatus);
    
    /**
     * n is a caller-created CVersionInfo that acts only as the output holder.
     */
    public static native int NWGetFileServerVersionInfo( int conn,
                                      CVersionInfo n);

    /**
     * Follows the same pattern as NWGetFileServerVersionInfo, here filling a caller-created
     * CNWFSEFileServerInfo.
     */
    public static native int NWGetFileServerInfo( int conn,
                                      CNWFSEFileServerInfo n);

    /**
     * The result comes back through a BooleanBuffer, because a boolean argument cannot be written
     * by the callee.
     */
    public static native int NWGetFileServerLoginStatus(int conn,
                                        com.novell.java.lang.BooleanBuffer loginEnabled);
    /**
     * The module is named by a String. Load and unload take the same pair of arguments.
     */
    public static native int NWSMLoadNLM( int conn, 
                                          String jnlmName);

    /**
     * Mirror of NWSMLoadNLM, with the same connection and name arguments.
     */
    public static native int NWSMUnloadNLM( int conn, 
                                            String jnlmName);
    /**
     * Four separate StringBuffers, one per text part, let a single call return all four strings.
     */
    public static native int NWGetFileServerDescription( int conn, 
							StringBuffer companyName, 
							StringBuffer rev, 
							StringBuffer revDate,
							StringBuffer copyrightString);
										

    /**
     * timeBuffer is an Object array, so the native side can place a result object of its own type
     * into it.
     */
    public static native int NWGetFileServerDateAndTime( 
								int         conn,
							       Object[]      timeBuffer);

    /**
     * The date and time go in as six separate ints with no range check on the Java side, so a
     * value such as month 13 reaches native code unchanged.
     */
    public static native int NWSetFileServerDateAndTime(
							int	  conn,
                                        		int             year,
	                                                int             month,
	                                                int             day, 
	                                                int             hour,
	                                                int             minutes,
	                                                int             seconds);

    /**
     * semaphoreHandle and openCount are int arrays so that two results can come back from one
     * call. The later semaphore calls take the handle as a plain int.
     */
    public static native int NWOpenSemaphore( int conn,
						     String jSemName,
						     int initValue,
						     int semaphoreHandle[],
						     int openCount[]);
    /**
     * value and openCount are int arrays, so two results come back at once for the given handle.
     */
    public static native int NWExamineSemaphore (int conn,
						     int semaphoreHandle,
						     int value[],
						     int openCount[]);

    /**
     * Takes the handle and a timeout, both plain ints passed as given.
     */
    public static native int NWWaitOnSemaphore (int conn,
						     int semaphoreHandle,
						     int timeout);
    
    /**
     * Takes only the connection and the handle.
     */
    public static native int NWSignalSemaphore (int conn,
						     int semaphoreHandle);
    
    /**
     * No semaphore handles are tracked on the Java side, so closing each one opened is the
     * caller's job.
     */
    public static native int NWCloseSemaphore (int conn,
						     int semaphoreHandle);

    /**
     * Name length limits kept as plain ints. No method in this class checks a string against them.
     */
    public static final int NW_MAX_OBJECT_NAME_LEN = 48;
    public static final int NW_MAX_USER_NAME_LEN = 49;
    /**
     * 17 is the smallest of these name limits.
     */
    public static final int NW_MAX_VOLUME_NAME_LEN = 17;
    public static final int NW_MAX_SERVER_NAME_LEN = 49;
    public static final int NW_MAX_TREE_NAME_LEN = 33;
    public static final int NW_MAX_SERVICE_TYPE_LEN = 49;
    /**
     * -1 has every bit set in an int. It can be passed wherever an int object type is taken, such
     * as srchObjType in NWScanObject.
     */
    public static final int NW_ANY_TYPE = -1;
    /**
     * Each of these queue and server type values is a multiple of 256 with a zero low byte: 768 =
     * 0x0300, 1024 = 0x0400, 2048 = 0x0800, 2560 = 0x0A00.
     */
    public static final int NW_PRINT_QUEUE_TYPE = 768;
    public static final int NW_SERVER_TYPE = 1024;
    public static final int NW_ARCHIVE_QUEUE_TYPE= 2048;
    public static final int NW_JOB_QUEUE_TYPE = 2560;
    /**
     * 30722 is 0x7802; NDS_TREE_TYPE_HR below is its byte-swapped pair.
     */
    public static final int NDS_TREE_TYPE = 30722;
    /**
     * 27394 is 0x6B02, and it has no _HR counterpart below.
     */
    public static final int NDS_TREE = 27394;


    /**
     * Each _HR value is its _TYPE counterpart with the two low bytes swapped: 0x0300 becomes
     * 0x0003 = 3, 0x0400 becomes 4, 0x0800 becomes 8, 0x0A00 becomes 10, and 0x7802 becomes 0x0278
     * = 632.
     */
    public static final int NW_PRINT_QUEUE_TYPE_HR = 3;
    public static final int NW_SERVER_TYPE_HR = 4;
    public static final int NW_ARCHIVE_QUEUE_TYPE_HR= 8;
    public static final int NW_JOB_QUEUE_TYPE_HR = 10;
    public static final int NDS_TREE_TYPE_HR = 632;

    /**
     * Has the same value as NW_ANY_TYPE, so the two cannot be told apart once passed as an int.
     */
    public static final int NW_FIRST_SCAN_ID = -1;

    /**
     * The BF_* flags use two bits. Bit 0 picks BF_STATIC (0) or BF_DYNAMIC (1), and bit 1 picks
     * BF_ITEM (0) or BF_SET (2), so the four combinations are the values 0 to 3.
     */
    public static final int BF_STATIC    = 0x0;
    public static final int BF_DYNAMIC   = 0x1;
    public static final int BF_ITEM      = 0x0;
    public static final int BF_SET       = 0x2;

    /**
     * Read levels fill the low nibble and run from 0 to 4.
     */
    public static final int BS_ANY_READ     = 0x00;
    public static final int BS_LOGGED_READ  = 0x01;
    public static final int BS_OBJECT_READ  = 0x02;
    public static final int BS_SUPER_READ   = 0x03;
    public static final int BS_BINDERY_READ = 0x04;

    /**
     * Write levels fill the high nibble, each one the matching read level shifted left by four,
     * e.g. BS_SUPER_WRITE 0x30 = 0x03 << 4. OR one read level with one write level to get a single
     * security byte such as 0x43.
     */
    public static final int BS_ANY_WRITE     = 0x00;
    public static final int BS_LOGGED_WRITE  = 0x10;
    public static final int BS_OBJECT_WRITE  = 0x20;
    public static final int BS_SUPER_WRITE   = 0x30;
    public static final int BS_BINDERY_WRITE = 0x40;
}
