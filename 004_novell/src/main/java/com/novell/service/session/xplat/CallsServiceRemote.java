/*
 * Declares the remote interface for a per-connection service that makes NetWare-style server
 * calls. It covers bindery objects and properties, name-space directory entries and extended
 * attributes, trustees and disk restrictions, volumes, deleted files, NCP extensions, queue jobs
 * and file server information. Every method throws both SessionException and RemoteException, so
 * callers must handle failures from the service and from the RMI transport. Results come back in
 * one of two ways. Some methods return one of the Serializable holder classes declared here.
 * Others write into objects the caller passes in: IntegerBuffer and StringBuffer holders, int or
 * String arrays, and info objects such as VolumeInformation or NWQueueJob.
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
import com.novell.service.ncpext.NCPExtensionInfoImpl;
import com.novell.service.qms.NWQueueJob;
import com.novell.service.qms.QueueJobListReply;
import com.novell.service.server.CNWFSEFileServerInfo;
import com.novell.service.server.CVersionInfo;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionServiceRemote;

import java.io.Serializable;
import java.rmi.RemoteException;

public interface CallsServiceRemote extends SessionServiceRemote {
	/**
	 * Holder returned by getBinderyAccessLevel. Both IntegerBuffer fields are created with the
	 * instance, so the implementation only sets their values. Being Serializable lets the holder
	 * be returned by value across RMI.
	 */
	public static class BinderyAccessLevel implements Serializable { 
		public IntegerBuffer
		accessLevel = new IntegerBuffer(),
		objID = new IntegerBuffer();
	};
	
	/**
	 * Result of getObjectDiskSpaceLeft. As in the other holders, the three buffers are created up
	 * front, so a returned instance has no null fields unless they are reassigned.
	 */
	public static class ObjectDiskSpaceLeft implements Serializable {
		public IntegerBuffer
		systemElapsedTime = new IntegerBuffer(),
		unusedDiskBlocks = new IntegerBuffer(),
		restrictionEnforced = new IntegerBuffer();
	};
	
	public static class PropertyValue implements Serializable {
		/**
		 * Each instance allocates a segment array of length 128+1 up front. readPropertyValue
		 * returns one segment per call, chosen by segNum, and sets the moreSegments and flags
		 * buffers alongside it.
		 */
		public byte segmentData[] = new byte[128+1];
		public IntegerBuffer
		moreSegments = new IntegerBuffer(),
		flags = new IntegerBuffer();
	};
	
	/**
	 * Returned by scanObject. objName is a StringBuffer rather than a String, so the
	 * implementation can fill it in place after the holder is constructed.
	 */
	public static class BinderyObject implements Serializable { 
		public IntegerBuffer objID = new IntegerBuffer();
		public StringBuffer objName = new StringBuffer();
		public IntegerBuffer objType = new IntegerBuffer();
		public IntegerBuffer hasPropertiesFlag = new IntegerBuffer();
		public IntegerBuffer objFlags = new IntegerBuffer();
		public IntegerBuffer objSecurity = new IntegerBuffer();
	};
	
	/**
	 * Unlike most holders, its fields have no access modifier. Only classes in
	 * com.novell.service.session.xplat can read or set them.
	 */
	public static class BinderyObjectTrusteePath implements Serializable { 
		IntegerBuffer iterHandle = new IntegerBuffer();
		StringBuffer dirPath = new StringBuffer();
	};
	
	/**
	 * Returned by scanProperty. All six fields are public and created with the instance, so
	 * callers in any package can read the scan result straight from the object.
	 */
	public static class BinderyObjectProperty implements Serializable { 
		public IntegerBuffer iterHandle = new IntegerBuffer();
		public StringBuffer propertyName = new StringBuffer();
		public IntegerBuffer propertyFlags = new IntegerBuffer();
		public IntegerBuffer propertySecurity = new IntegerBuffer();
		public IntegerBuffer valueAvailable = new IntegerBuffer();
		public IntegerBuffer moreFlag = new IntegerBuffer();
	};
	
	/**
	 * Returned by readQueueCurrentStatus2. Its fields are package-private, so code outside
	 * com.novell.service.session.xplat cannot read them directly.
	 */
	public static class QueueCurrentStatus implements Serializable {
		IntegerBuffer
		queueStatus = new IntegerBuffer(),
		numberOfJobs = new IntegerBuffer(),
		numberOfServers = new IntegerBuffer();
		/**
		 * Both arrays are fixed at 25 entries per instance, whatever numberOfServers holds. An
		 * implementation filling them must stay within that length or it will get an
		 * ArrayIndexOutOfBoundsException.
		 */
		int
		serverIDlist[] = new int[25],
		serverConnList[] = new int[25];
	};

  /**
   * Compile-time constant made of the interface's qualified name plus a numeric suffix. Java
   * inlines such constants into the classes that reference them, so changing it means recompiling
   * every one of those classes.
   */
  public final static String KEY = "com.novell.service.session.xplat.CallsServiceRemote.1239078123";

  /**
   * Returns the name for the given object id and writes the object's type into the caller's
   * objType buffer.
   */
  public String getObjectName(int id, IntegerBuffer objType) 
    throws SessionException, RemoteException;
  public void freePtr(int ptr) 
    throws SessionException, RemoteException;
	public int allocEAHandle() throws SessionException, RemoteException;
	public int allocEAFFStruct() throws SessionException, RemoteException;
	public void addObjectToSet(String targetObjectName, int targetObjectType, 
		String targetPropertyName,	String addMemberName, int addMemberType ) 
		throws SessionException, RemoteException;
	public void changeObjectSecurity(String objName, int objType, int objSecurity)
		throws SessionException, RemoteException;
	public void changePropertySecurity(String objName, int objType, 
		String propertyName, int propertySecurity ) 
		throws SessionException, RemoteException;
	public void closeBindery() throws SessionException, RemoteException;
	public void createObject(String objName, int objType, int objFlags, 
		int objSecurity ) 
		throws SessionException, RemoteException;
	public void createProperty(String objName, int objType, String propName, 
		int propertyFlags, int objSecurity) 
		throws SessionException, RemoteException;
	public void deleteObject(String objName, int objType) 
		throws SessionException, RemoteException;
	public void deleteObjectFromSet(String objName, int objType, 
		String propName, String memberName, int memberType) 
		throws SessionException, RemoteException;
	public void deleteProperty(String objName, int objType, String propName) 
		throws SessionException, RemoteException;
	public void disallowObjectPassword(String objName, int objType, 
		String password) throws SessionException, RemoteException;
	public BinderyAccessLevel getBinderyAccessLevel() 
		throws SessionException, RemoteException;
	public ObjectDiskSpaceLeft getObjectDiskSpaceLeft(int objID)
		throws SessionException, RemoteException;
	/**
	 * Returns the ID wrapped in an IntegerBuffer rather than as a plain int.
	 */
	public IntegerBuffer getObjectID(String objName, int objType)
		throws SessionException, RemoteException;
	public void isObjectInSet(String objName, int objType, String propName, 
		String memberName, int memberType)
		throws SessionException, RemoteException;
	public void openBindery()
		throws SessionException, RemoteException;
	/**
	 * Reads one property segment, chosen by segNum, into a new PropertyValue. writePropertyValue
	 * is the matching write: it takes the segment bytes and a boolean where the read side has the
	 * moreSegments buffer.
	 */
	public PropertyValue readPropertyValue(String objName, int objType,
		String propName, int segNum) 
		throws SessionException, RemoteException;
	public void renameObject(String objName, String newObjName, int objType) 
		throws SessionException, RemoteException;
	public BinderyObject scanObject(String objName, int objType)
		throws SessionException, RemoteException;
	public BinderyObjectProperty scanProperty(String objName, int objType, 
		String searchProp, int startSearch ) 
		throws SessionException, RemoteException;
	public void writePropertyValue(String objName, int objType, String propName,	
		int segNum, byte[] segData, boolean moreSegFlag)
		throws SessionException, RemoteException;
	
	/**
	 * Returns nothing. Results are written into the caller-supplied DirectoryEntryInfoImpl.
	 */
	public void getNSEntryInfo(int volumeNumber, String rootDir, int srcNS, 
		int destNS, int searchAttributes, int retInfoMask,
		DirectoryEntryInfoImpl retInfo) throws SessionException, RemoteException;
	/**
	 * scanVolume, scanDirectory and sequence are passed as int arrays, which lets the implementation
	 * write values back into the caller's arrays. Each entry found is written into retInfo.
	 */
	public void scanNSEntryInfo(int volumeNumber, int nameSpace, int searchAttributes, 
		int[] scanVolume, int[] scanDirectory, int[] sequence, String searchPattern,
		int retInfoMask, DirectoryEntryInfoImpl retInfo )
		throws SessionException, RemoteException;
	/**
	 * The volume name is written into the passed String array. getVolumeNumber below does the
	 * reverse lookup the same way, through an int array.
	 */
	public void getVolumeName(int volumeNumber, String[] volumeName) 
		throws SessionException, RemoteException;
	public void getVolumeNumber(String volumeName, int[] volumeNumber) 
		throws SessionException, RemoteException;
	/**
	 * loadedList is two-dimensional, which lets the implementation put in an inner array sized to
	 * the result instead of filling one the caller sized.
	 */
	public void getNSLoadedList(int volumeNumber, int[][] loadedList)
		throws SessionException, RemoteException;
	public void openCreateNSEntry(int volumeNumber, String rootDir, 
		int nameSpace, int openOrCreateAttrib, int openOrCreateAttrib2, 
		int openResponseInfoMask, int rootDirEntry, int[] fileHandle)
		throws SessionException, RemoteException;
	public void openNSEntry(int volumeNumber, int nameSpace, int dataStream, 
		String rootDirPath, int openOrCreateMode, int searchAttributes, 
		int createAttributes, int desiredAccessRights, int[] fileHandle)
		throws SessionException, RemoteException;
	public void deleteNSEntry(int volumeNumber, String rootDirPath,
		int nameSpace, int searchAttributes) throws SessionException, RemoteException;
	public void NSRename(int volumeNumber, int nameSpace, 

		String rootDirPath, boolean rootDirPathFlag, String destPath,
		boolean destPathFlag) throws SessionException, RemoteException;
	public void openEA(int volumeNumber, String rootDirPath, String eaName,
		int nameSpace, int eaHandle) throws SessionException, RemoteException;
	public void closeEA(int eaHandle) throws SessionException, RemoteException;
	/**
	 * The data goes into readData. bytesRead and err are arrays, so the implementation can pass
	 * back extra values through them in the same call.
	 */
	public void readEA(int eaHandle, byte[] readData, int startOffset, 
		int readAmount, int[] bytesRead, int[] err) 
		throws SessionException, RemoteException;
	public void writeEA(int eaHandle, int writeAmount, byte[] writeData,
		int offset, int size, int[] bytesWritten ) 
		throws SessionException, RemoteException;
	public void findFirstEA(int volumeNumber, String rootDirPath, 
		int nameSpace, int eaFFStruct, int eaHandle, 
		StringBuffer eaName) throws SessionException, RemoteException;
	public void findNextEA(int eaFFStruct, int eaHandle, 
		StringBuffer eaName) throws SessionException, RemoteException;
	/**
	 * The caller's TrusteeEnumeratorImpl receives the trustees found; the method returns nothing
	 * itself.
	 */
	public void scanForTrustees(int volumeNumber, String rootDirPath, 
		int nameSpace, TrusteeEnumeratorImpl trusteeEnum ) 
		throws SessionException, RemoteException;
	public void getDirSpaceLimitList(int volumeNumber, String rootDirPath, 
		int nameSpace, int[] directorySpaceLimitList, 
		int[] directorySpaceLimitInUse) throws SessionException, RemoteException;
	public void setDirSpaceLimit(int volumeNumber, String rootDirPath,
		int nameSpace, int maxSpace) throws SessionException, RemoteException;
	public void setCompressedFileSize(int fileHandle,
		int compressedSize, int[] actualSize) 
		throws SessionException, RemoteException;
	public void addTrustee(int volumeNumber, String rootDirPath, 
		int nameSpace, int trusteeObjectId, int trusteeRights ) 
		throws SessionException, RemoteException;
	public void deleteTrustee(int volumeNumber, String rootDirPath, 
		int nameSpace,	int trusteeObjectId) 
		throws SessionException, RemoteException;
	public void getNSInfo(int volumeNumber, int nameSpaceType)
		throws SessionException, RemoteException;
	public void readNSInfo(int volumeNumber, String rootDirPath, 
		int nameSpace, int nameSpaceType, int nsSpecificInfoBitmap,
		byte[] fileinfo) throws SessionException, RemoteException;
	public void writeNSInfo(int volumeNumber, String rootDirPath, 
		int nameSpace, int nameSpaceType, int modifyDOSInfigMask,
		byte[] modifyDOSInfo ) throws SessionException, RemoteException;
	public void readExtendedNSInfo(int volumeNumber, String rootDirPath, 
		int nameSpace, int nsType, int retInfoMask, byte[] fileInfo,
		int[] extRetInfoMask, byte[] extRetInfo ) 
		throws SessionException, RemoteException;
	public void writeExtendedNSInfo(int volumeNumber, String rootDirPath, 
		int nameSpace, int nametSpaceType, int modifyDOSInfoMask, 
		byte[] modifyDOSInfo, int[] dosInfoMask, byte[] dosInfo, 
		int reqCode ) throws SessionException, RemoteException;
	public void setNSEntryDOSInfo(int volumeNumber, String rootDirPath, 
		int nameSpace, int searchAttributes, int modifyDOSInfoMask,
		DirectoryEntryInformation dosInfo ) 
		throws SessionException, RemoteException;
	public void getVolumeInfoWithNumber(int volumeNumber, 
		VolumeInformation volInfo) throws SessionException, RemoteException;
	public void getExtendedVolumeInfo(int volumeNumber, 
		VolumeInformation volInfo) throws SessionException, RemoteException;
	public void getDirSpaceInfo(int volumeNumber, String rootDirPath, 
		int nameSpace, DirectorySpaceInformation dirSpaceInfo) 
		throws SessionException, RemoteException;
	public void getDiskUtilization(int volumeNumber, int objectID, 
		VolumeUtilization volUtil ) throws SessionException, RemoteException;
	public void getObjDiskRestrictions( int volumeNumber, int objectID,
		VolumeRestriction volRestrict) throws SessionException, RemoteException;
	public void scanVolDiskRestrictions2(int volumeNumber, 
		VolumeRestrictionEnumeratorImpl volRestrictEnum) 
		throws SessionException, RemoteException;
	public void removeObjectDiskRestrictions(int volumeNumber, int objectID)
		throws SessionException, RemoteException;
	public void setObjectVolSpaceLimit(int volumeNumber, int objectID,
		int maxSpace) throws SessionException, RemoteException;
	/**
	 * The mounted volume's number is written into the passed int array.
	 */
	public void smMountVolume(String volumeName, int[] volumeNumber) 
		throws SessionException, RemoteException;
	public void smDismountVolumeByName(String volumeName)
		throws SessionException, RemoteException;
	/**
	 * volumeNameList and volumeNumberList are two-dimensional, so the implementation can supply
	 * new inner arrays. numberOfVolumes passes back a count in the same call.
	 */
	public void scanMountedVolumes(int maxNumberOfEntry, 
		int[][] volumeNumberList, String[][] volumeNameList, 
		int[] numberOfVolumes) 
			throws SessionException, RemoteException;
	public void allocTempNSDirHandle(int volumeNumber,
		String rootDirPath,	int nameSpace, int dstNameSpace, int[] dirHandle)
		throws SessionException, RemoteException;
	public void deallocateDirectoryHandle(int dirHandle)
		throws SessionException, RemoteException;
	public void scanForDeletedFiles(int volumeNumber, int[] iterHandle, 
		int[] sequence, int[] nextVolumeNumeber,
		DeletedFileInfoImpl returnInfo)
			throws SessionException, RemoteException;
	public void purgeDeletedFile(int volumeNumber, int volumeNumber2, 
		int dirEntry, int sequence, String itemPath) 
		throws SessionException, RemoteException;
	public void recoverDeletedFile(int volumeNumber, int dirEntry, 
		int volumeNumber2, int sequence, String directoryPath,
		String newNewName) 
		throws SessionException, RemoteException;
	public void getEffectiveRights( int volumeNumber, String rootDirPath, 
		int nameSpace, int[] rightsMask)
		throws SessionException, RemoteException;
	public void getObjectEffectiveRights(int volumeNumber, int dirEntry, 
		String rootDirPath, int nameSpace, int[] rightsMask) 
		throws SessionException, RemoteException;
	public void scanObjectTrusteePaths(int vol, int objectID, int nameSpace, 
		int[] iterHandle, int[] accessRightsMask, String[] dirPath ) 
		throws SessionException, RemoteException;
	/**
	 * Overloaded: this version looks up extension info by name, and the next one by number.
	 * scanNCPExtensions walks the extensions by sequence number.
	 */
	public NCPExtensionInfoImpl getNCPExtensionInfo( String extensionName) 
		throws SessionException, RemoteException;
	public NCPExtensionInfoImpl getNCPExtensionInfo( int extensionNumber) 
		throws SessionException, RemoteException;
	public Object[] ncpExtensionRequest( int extensionNumber, 
		byte[] ncpExtensionData, short ncpExtentionDataLength)
		throws SessionException, RemoteException;
	public NCPExtensionInfoImpl scanNCPExtensions( int seqNumber)
		throws SessionException, RemoteException;
	/**
	 * Writes the new job file's handle into the fileHandle buffer. The two close methods below
	 * take a file handle as a plain int, together with a queue ID and a job number.
	 */
	public void createQueueFile2( int queueID, 
		NWQueueJob entryInfo2, IntegerBuffer fileHandle ) 
			throws SessionException, RemoteException;
	public void closeFileAndAbortQueueJob2(int queueID, int jobNumber,
		int fileHandle) throws SessionException, RemoteException;
	public void closeFileAndStartQueueJob2(int queueID, int jobNumber,
		int fileHandle) throws SessionException, RemoteException;
	public void abortServicingQueueJob2(int queueID, int jobNumber,
		int clientStationNumber) throws SessionException, RemoteException;
	public void changeQueueJobEntry2( int queueID, NWQueueJob qJobStruct2 ) 
		throws SessionException, RemoteException;
	public void changeQueueJobPosition2( int queueID, int jobNumber, 
		int jobPosition) throws SessionException, RemoteException;
	/**
	 * Fills the caller-supplied QueueJobListReply rather than returning a list. readQueueJobEntry2
	 * likewise fills the NWQueueJob it is given.
	 */
	public void getQueueJobList2( int queueID, int startingJobNumber, 
		QueueJobListReply qReply ) throws SessionException, RemoteException;
	public QueueCurrentStatus readQueueCurrentStatus2(int queueID) 
		throws SessionException, RemoteException;
	public void readQueueJobEntry2(int queueID, int jobNumber, 
		NWQueueJob queueJobStruct2) 
			throws SessionException, RemoteException;
	public void removeJobFromQueue2(int queueID, int jobNumber) 
		throws SessionException, RemoteException;
	public void setQueueCurrentStatus2(int queueID, int queueStatus)
		throws SessionException, RemoteException;
	/**
	 * Reports the new queue's ID through the queueID buffer rather than as a return value.
	 */
	public void createQueue(String queueName, int queueType, int directoryPath,
		String createLocalPath, IntegerBuffer queueID)
		throws SessionException, RemoteException;
	public void destroyQueue(int queueID) 
		throws SessionException, RemoteException;
	public void getQueueJobFileSize2(int queueID, int jobNumber, 
		IntegerBuffer fileSize) throws SessionException, RemoteException;
	/**
	 * These three methods fill caller-supplied CVersionInfo, CNWFSEFileServerInfo and
	 * BooleanBuffer objects instead of returning values.
	 */
	public void getFileServerVersionInfo(CVersionInfo versionInfo) 
		throws SessionException, RemoteException;
	public void getFileServerInfo(CNWFSEFileServerInfo fileServerInfo)
		throws SessionException, RemoteException; 
	public void getFileServerLoginStatus(BooleanBuffer fileServerLoginStatus)
		throws SessionException, RemoteException;
	public void loadNLM(String pathName)
		throws SessionException, RemoteException;
	public void unloadNLM(String moduleName)
		throws SessionException, RemoteException;
	/**
	 * The four StringBuffers are filled in place with the server's description strings.
	 */
	public void getFileServerDescription(StringBuffer company, 
		StringBuffer revision, StringBuffer revisionDate, 
		StringBuffer copyrightNotice) 
		throws SessionException, RemoteException;
	/**
	 * The date and time come back through the passed Object array. setFileServerDateAndTime takes
	 * its fields as six separate ints.
	 */
	public void getFileServerDateAndTime(Object[] dateAndTime)
		throws SessionException, RemoteException;
	public void setFileServerDateAndTime(int year,
		int month, int day, int hour, int minute, int second) 
		throws SessionException, RemoteException;
}
