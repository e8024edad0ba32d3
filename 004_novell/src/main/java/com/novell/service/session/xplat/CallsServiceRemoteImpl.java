/*
 * Exposes one server connection's native calls as remote methods. Each method passes the integer
 * connection handle, captured at construction, to a matching CalJNI function, along with the
 * caller's arguments. A nonzero return status is turned into a thrown exception through
 * NSIExceptionBuilder. On a zero status the method returns nothing, a holder object it created and
 * handed to the native call, or the caller's own arrays and buffers. Native pointers from the two
 * alloc methods are recorded in a static set shared by every instance, so freePtr only releases
 * pointers that this class handed out and that have not yet been freed.
 */
package com.novell.service.session.xplat;

import com.novell.service.file.nw.DirectoryEntryInformation;
import com.novell.service.file.nw.DirectorySpaceInformation;
import com.novell.service.file.nw.VolumeInformation;
import com.novell.service.file.nw.VolumeRestriction;
import com.novell.service.file.nw.VolumeUtilization;
import com.novell.service.file.nw.calls.DeletedFileInfoImpl;
import com.novell.service.file.nw.calls.DirectoryEntryInfoImpl;
import com.novell.service.file.nw.calls.TrusteeEnumeratorImpl;
import com.novell.service.file.nw.calls.VolumeRestrictionEnumeratorImpl;
import com.novell.service.jncpv2.cal.CalJNI;
import com.novell.service.ncpext.NCPExtensionInfoImpl;
import com.novell.service.qms.NWQueueJob;
import com.novell.service.qms.QueueJobListReply;
import com.novell.service.server.CNWFSEFileServerInfo;
import com.novell.service.server.CVersionInfo;
import com.novell.service.session.SessionException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashSet;
import java.util.Set;

/**
 * Because it extends UnicastRemoteObject, constructing an instance also exports it for remote
 * calls. Every connection-scoped method uses the one handle stored in connection, so one instance
 * serves exactly one connection for its whole life.
 */
public class CallsServiceRemoteImpl extends UnicastRemoteObject implements
		CallsServiceRemote {

	Connection conn;

	/**
	 * Copied once from the Connection passed to the constructor and never reassigned. It is the
	 * first argument of every connection-scoped native call. closeEA, readEA, writeEA and
	 * findNextEA do not use it.
	 */
	int connection;

	/**
	 * A registry of live native pointers returned by allocEAHandle and allocEAFFStruct and not yet
	 * passed to freePtr. Because it is static, it spans all instances and connections. Every
	 * access synchronizes on the set itself, since RMI may run remote calls on several threads at
	 * once. Zero is never stored.
	 */
	private static final Set<Integer> allocatedPtrs = new HashSet<Integer>();

	/**
	 * Records a freshly allocated pointer and returns it unchanged, so each allocator can wrap its
	 * native call in one expression. A zero value passes through unrecorded, which matches freePtr
	 * treating zero as a no-op. Adding a value that is already present leaves the set as it was.
	 */
	private static int trackPtr(int ptr) {
		if (ptr != 0) {
			synchronized (allocatedPtrs) {
				allocatedPtrs.add(Integer.valueOf(ptr));
			}
		}
		return ptr;
	}

	/**
	 * Only the numeric handle is kept from _conn. The implicit superclass constructor exports this
	 * object, which is where the declared RemoteException can arise.
	 */
	public CallsServiceRemoteImpl(Connection _conn) throws SessionException,
			RemoteException {
		this.connection = _conn.getHandle();
	}

	/**
	 * The native call writes the name into a StringBuffer that starts out empty, and that buffer's
	 * text becomes the return value. object_ID and object_type are passed through untouched.
	 */
	public String getObjectName(int object_ID, com.novell.java.lang.IntegerBuffer object_type)
			throws SessionException, RemoteException {

		StringBuffer object_Name = new StringBuffer();
		int result = CalJNI.NWGetObjectName(connection, object_ID,
				object_Name, object_type);
		// Zero is the only success status. Any other value is mapped by NSIExceptionBuilder to an
		// exception and thrown, so the buffer is returned only after a successful call. Every
		// method below repeats this same check.
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
		return (object_Name.toString());
	}

	/**
	 * Releases a pointer from allocEAHandle or allocEAFFStruct. Zero is ignored. The registry
	 * check happens before the native free, so a value never handed out, or one already freed,
	 * raises IllegalArgumentException instead of reaching CalJNI.freePtr. For example, if
	 * allocEAHandle returned 4096, freePtr(4096) frees it and a second freePtr(4096) throws.
	 */
	public void freePtr(int ptr) throws SessionException, RemoteException {
		if (ptr == 0) {
			return;
		}
		synchronized (allocatedPtrs) {
			// Testing and removing happen in one call under the lock, so two threads freeing the
			// same pointer cannot both get past this check.
			if (!allocatedPtrs.remove(Integer.valueOf(ptr))) {
				throw new IllegalArgumentException("Unknown pointer");
			}
		}
		// Runs outside the lock. The pointer has already left the registry, so no other caller can
		// reach this line with the same value until it is allocated again.
		CalJNI.freePtr(ptr);
	}

	/**
	 * The returned pointer is registered through trackPtr, and the caller owns it until handing it
	 * back through freePtr.
	 */
	public int allocEAHandle() throws SessionException, RemoteException {
		return (trackPtr(CalJNI.allocEAHandle()));
	}

	/**
	 * Same registration and ownership rules as allocEAHandle.
	 */
	public int allocEAFFStruct() throws SessionException, RemoteException {
		return (trackPtr(CalJNI.allocEAFFStruct()));
	}

	/**
	 * Arguments are forwarded positionally and without checks, so their meaning and validation
	 * rest entirely with the native call.
	 */
	public void addObjectToSet(String objName, int objType, String propertyName, String memberName, int memberType)
			throws SessionException, RemoteException {

		int result = CalJNI.NWAddObjectToSet(connection, objName, objType, propertyName, memberName, memberType);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	public void changeObjectSecurity(String objName, int objType, int objSecurity)
			throws SessionException, RemoteException {

		int result = CalJNI.NWChangeObjectSecurity(connection, objName, objType, objSecurity);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	public void changePropertySecurity(String objName, int objType, String propertyName, int propertySecurity)
			throws SessionException, RemoteException {

		int result = CalJNI.NWChangePropertySecurity(connection, objName, objType, propertyName, propertySecurity);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	/**
	 * No open or closed state is tracked here, so repeated or out-of-order calls to closeBindery
	 * and openBindery go straight to the native side.
	 */
	public void closeBindery() throws SessionException, RemoteException {

		int result = CalJNI.NWCloseBindery(connection);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	/**
	 * The three ints go to NWCreateObject in the order received. Because they share a type,
	 * swapping two of them still compiles.
	 */
	public void createObject(String objName, int objType, int objFlags, int objSecurity)
			throws SessionException, RemoteException {

		int result = CalJNI.NWCreateObject(connection, objName, objType, objFlags, objSecurity);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	public void createProperty(String sObject, int iType, String sProperty,
			int iFlags, int iSecurity) throws SessionException, RemoteException {

		int result = CalJNI.NWCreateProperty(connection, sObject, iType,
				sProperty, iFlags, iSecurity);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	public void deleteObject(String objName, int objType) throws SessionException,
			RemoteException {

		int result = CalJNI.NWDeleteObject(connection, objName, objType);

		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	public void deleteObjectFromSet(String sObjName, int iObjectType,
			String sPropertyName, String sMemberName, int iMemberType)
			throws SessionException, RemoteException {

		int result = CalJNI.NWDeleteObjectFromSet(connection, sObjName,
				iObjectType, sPropertyName, sMemberName, iMemberType);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	public void deleteProperty(String sObject, int iType, String sProperty)
			throws SessionException, RemoteException {

		int result = CalJNI.NWDeleteProperty(connection, sObject, iType,
				sProperty);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	public void disallowObjectPassword(String sObject, int iType,
			String sPassword) throws SessionException, RemoteException {

		int result = CalJNI.NWDisallowObjectPassword(connection, sObject,
				iType, sPassword);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	/**
	 * Creates a new BinderyAccessLevel and passes its accessLevel and objID fields to the native
	 * call as the result slots. The object is returned only on a zero status, so a caller never
	 * receives one from a failed call.
	 */
	public BinderyAccessLevel getBinderyAccessLevel() throws SessionException,
			RemoteException {

		BinderyAccessLevel bal = new BinderyAccessLevel();
		int result = CalJNI.NWGetBinderyAccessLevel(connection, bal.accessLevel,
				bal.objID);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
		return bal;
	}

	/**
	 * Same holder pattern as getBinderyAccessLevel, with three fields of a fresh
	 * ObjectDiskSpaceLeft passed as result slots for the object iObj.
	 */
	public ObjectDiskSpaceLeft getObjectDiskSpaceLeft(int iObj)
			throws SessionException, RemoteException {

		ObjectDiskSpaceLeft os = new ObjectDiskSpaceLeft();
		int result = CalJNI.NWGetObjectDiskSpaceLeft(connection, iObj,
				os.systemElapsedTime, os.unusedDiskBlocks,
				os.restrictionEnforced);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
		return os;
	}

	/**
	 * A fresh IntegerBuffer serves as the native call's result slot and is returned after the
	 * status check.
	 */
	public com.novell.java.lang.IntegerBuffer getObjectID(String object_name, int object_type)
			throws SessionException, RemoteException {

		com.novell.java.lang.IntegerBuffer object_ID = new com.novell.java.lang.IntegerBuffer();
		int result = CalJNI.NWGetObjectID(connection, object_name, object_type,
				object_ID);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
		return (object_ID);
	}

	/**
	 * Returns no value, so the answer is carried only by the status. Returning normally means the
	 * native call reported zero. Any other status arrives as an exception, so callers must catch
	 * it to handle the negative case.
	 */
	public void isObjectInSet(String object_name, int object_type,
			String property_name, String set_object, int set_type)
			throws SessionException, RemoteException {

		int result = CalJNI.NWIsObjectInSet(connection, object_name,
				object_type, property_name, set_object, set_type);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	public void openBindery() throws SessionException, RemoteException {

		int result = CalJNI.NWOpenBindery(connection);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	/**
	 * segment_number picks which segment to read. The segmentData, moreSegments and flags fields
	 * of a fresh PropertyValue are the result slots, returned together.
	 */
	public PropertyValue readPropertyValue(String object_name, int object_type,
			String property_name, int segment_number) throws SessionException,
			RemoteException {

		PropertyValue pv = new PropertyValue();
		int result = CalJNI.NWReadPropertyValue(connection, object_name,
				object_type, property_name, segment_number, pv.segmentData,
				pv.moreSegments, pv.flags);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
		return pv;

	}

	public void renameObject(String old_object_name, String new_object_name,
			int object_type) throws SessionException, RemoteException {

		int result = CalJNI.NWRenameObject(connection, old_object_name,
				new_object_name, object_type);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	/**
	 * Passes six fields of a fresh BinderyObject as result slots, matched by position to the
	 * native signature. Their order must stay aligned with NWScanObject.
	 */
	public BinderyObject scanObject(String searchName, int objectType)
			throws SessionException, RemoteException {

		BinderyObject binderyObject = new BinderyObject();
		int result = CalJNI.NWScanObject(connection, searchName, objectType,
				binderyObject.objID, binderyObject.objName,
				binderyObject.objType, binderyObject.hasPropertiesFlag,
				binderyObject.objFlags, binderyObject.objSecurity);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

		return binderyObject;
	}

	/**
	 * The caller's iterHandle is copied into bop.iterHandle before the call, because that one
	 * holder is the native call's iteration input. The returned object carries whatever the holder
	 * contains afterwards, and a caller passes that value into the next scanProperty.
	 */
	public BinderyObjectProperty scanProperty(String objectName,
			int objectType, String searchString, int iterHandle)
			throws SessionException, RemoteException {
		BinderyObjectProperty bop = new BinderyObjectProperty();

		bop.iterHandle.setValue(iterHandle);
		int result = CalJNI.NWScanProperty(connection, objectName, objectType,
				searchString, bop.iterHandle, bop.propertyName,
				bop.propertyFlags, bop.propertySecurity, bop.valueAvailable,
				bop.moreFlag);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
		return bop;

	}

	/**
	 * segment_data and more_segments are forwarded as given. Nothing here checks the array's
	 * length or the segment number.
	 */
	public void writePropertyValue(String object_name, int object_type,
			String property_name, int segment_number,
			byte[] segment_data, boolean more_segments) throws SessionException, RemoteException {

		int result = CalJNI.NWWritePropertyValue(connection, object_name,
				object_type, property_name, segment_number,
				segment_data, more_segments);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	/**
	 * DirEntryInfo is supplied by the caller and handed to the native call. The method itself
	 * returns nothing but the status outcome.
	 */
	public void getNSEntryInfo(int VolumeNumber, String DirectoryPath,
			int NameSpace, int DestNameSpace, int SearchAttributes,
			int RetInfoMask, DirectoryEntryInfoImpl DirEntryInfo)
			throws SessionException, RemoteException {

		int result = CalJNI.NWGetNSEntryInfo(connection, VolumeNumber,
				DirectoryPath, NameSpace, DestNameSpace, SearchAttributes,
				RetInfoMask, DirEntryInfo);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	/**
	 * The three int arrays and DirEntryInfo come from the caller and go straight to the native
	 * call. No iteration state is kept in this object between calls.
	 */
	public void scanNSEntryInfo(int VolumeNumber, int DestNameSpace,
			int SearchAttributes, int[] ScanVolume, int[] ScanDirectory,
			int[] Sequence, String SearchPattern, int RetInfoMask,
			DirectoryEntryInfoImpl DirEntryInfo) throws SessionException, RemoteException {

		int result = CalJNI.NWScanNSEntryInfo(connection, VolumeNumber,
				DestNameSpace, SearchAttributes, ScanVolume, ScanDirectory,
				Sequence, SearchPattern, RetInfoMask, DirEntryInfo);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	/**
	 * vol_name is the caller's array, passed as the slot for the name of vol_number.
	 */
	public void getVolumeName(int vol_number, String[] vol_name)
			throws SessionException, RemoteException {

		int result = CalJNI.NWGetVolumeName(connection, vol_number, vol_name);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * The reverse lookup of getVolumeNumber's partner: the caller's volumeNumber array is the
	 * result slot for volumeName.
	 */
	public void getVolumeNumber(String volumeName, int[] volumeNumber)
			throws SessionException, RemoteException {

		int result = CalJNI.NWGetVolumeNumber(connection, volumeName,
				volumeNumber);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	/**
	 * NameSpaceList is a two-dimensional array passed whole, so the native call can supply a list
	 * whose length this method does not know.
	 */
	public void getNSLoadedList(int VolumeNumber, int[][] NameSpaceList)
			throws SessionException, RemoteException {

		int result = CalJNI.NWGetNSLoadedList(connection, VolumeNumber,
				NameSpaceList);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	/**
	 * Handle is a caller-supplied int array passed as the slot for the opened entry's handle. The
	 * remaining arguments are forwarded unchecked.
	 */
	public void openCreateNSEntry(int VolumeNumber, String DirectoryPath,
			int NameSpace, int DestNameSpace, int CreateAttributes,
			int RightsGrantMask, int Action, int[] Handle)
			throws SessionException, RemoteException {

		int result = CalJNI.NWOpenCreateNSEntry(connection, VolumeNumber,
				DirectoryPath, NameSpace, DestNameSpace, CreateAttributes,
				RightsGrantMask, Action, Handle);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * Argument order differs from openCreateNSEntry: DirectoryPath comes after the name-space and
	 * data-stream values here, and the order follows CalJNI.NWOpenNSEntry exactly.
	 */
	public void openNSEntry(int VolumeNumber, int NameSpace, int DataStream,
			String DirectoryPath, int OpenCreateMode,
			int SearchAttributes, int CreateAttributes, int DesiredAccessRights,
			int[] Handle) throws SessionException, RemoteException {

		int result = CalJNI.NWOpenNSEntry(connection, VolumeNumber, NameSpace,
				DataStream, DirectoryPath, OpenCreateMode,
				SearchAttributes, CreateAttributes, DesiredAccessRights, Handle);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * Removes the entry named by the volume, path and name-space values. Nothing else is sent.
	 */
	public void deleteNSEntry(int VolumeNumber, String DirectoryPath,
			int NameSpace, int SearchAttributes) throws SessionException, RemoteException {

		int result = CalJNI.NWDeleteNSEntry(connection, VolumeNumber,
				DirectoryPath, NameSpace, SearchAttributes);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * The two booleans are forwarded as given. Nothing in this object records the old or new name.
	 */
	public void NSRename(int VolumeNumber, int DestNameSpace,
			String DirectoryPath, boolean ReplaceExisting,
			String NewFileNamePtr, boolean DestPathCaseSensitive)
			throws SessionException, RemoteException {

		int result = CalJNI.NWNSRename(connection, VolumeNumber, DestNameSpace,
				DirectoryPath, ReplaceExisting, NewFileNamePtr,
				DestPathCaseSensitive);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * KeyHandle is passed in by value, so apart from success or an exception nothing flows back to
	 * the caller through this method.
	 */
	public void openEA(int VolumeNumber, String DirectoryPath, String KeyPtr,
			int NameSpace, int KeyHandle) throws SessionException, RemoteException {

		int result = CalJNI.NWOpenEA(connection, VolumeNumber, DirectoryPath,
				KeyPtr, NameSpace, KeyHandle);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * Uses only the key handle and not this object's connection, so the handle alone identifies
	 * the target on the native side. readEA and writeEA follow the same rule.
	 */
	public void closeEA(int keyHandle) throws SessionException, RemoteException {

		int result = CalJNI.NWCloseEA(keyHandle);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	/**
	 * buff, startOffset and size describe the caller's buffer region. bytesRead and accessflag are
	 * caller arrays passed as result slots. No bounds are checked before the native call.
	 */
	public void readEA(int keyHandle, byte[] buff, int startOffset, int size,
			int[] bytesRead, int[] accessflag) throws SessionException,
			RemoteException {

		int result = CalJNI.NWReadEA(keyHandle, buff, startOffset, size,
				bytesRead, accessflag);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * Mirrors readEA. The offset and size are forwarded unchecked, and bytesWritten is a caller
	 * array passed as the result slot.
	 */
	public void writeEA(int keyHandle, int totalWriteSize, byte[] buffer, int offset, int size, int[] bytesWritten) throws SessionException, RemoteException {
		int result = CalJNI.NWWriteEA(keyHandle, totalWriteSize, buffer, offset, size, bytesWritten);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * Unlike findNextEA, this call needs the connection together with the volume, path and name
	 * space. KeyPtr is the caller's buffer for the first key.
	 */
	public void findFirstEA(int VolumeNumber, String DirectoryPath,
			int NameSpace, int EAFFStruct, int EAHandle,
			StringBuffer KeyPtr) throws SessionException, RemoteException {

		int result = CalJNI.NWFindFirstEA(connection, VolumeNumber,
				DirectoryPath, NameSpace, EAFFStruct, EAHandle, KeyPtr);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * Continues a search using only the eaFFStruct and eaHandle values and key, with no connection
	 * argument.
	 */
	public void findNextEA(int eaFFStruct, int eaHandle, StringBuffer key) throws SessionException, RemoteException {

		int result = CalJNI.NWFindNextEA(eaFFStruct, eaHandle, key);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	/**
	 * The caller's TrusteeEnumeratorImpl goes to the native call. The results are whatever the
	 * native side leaves in that object.
	 */
	public void scanForTrustees(int volumeNumber, String directoryPath,
			int nameSpace, TrusteeEnumeratorImpl trustees)
			throws SessionException, RemoteException {

		int result = CalJNI.NWScanForTrustees(connection, volumeNumber,
				directoryPath, nameSpace, trustees);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	/**
	 * maxListSize and dirSpaceList are caller arrays handed straight to the native call.
	 */
	public void getDirSpaceLimitList(int volumeNumber, String directory,
			int nameSpace, int[] maxListSize, int[] dirSpaceList)
			throws SessionException, RemoteException {

		int result = CalJNI.NWGetDirSpaceLimitList(connection, volumeNumber,
				directory, nameSpace, maxListSize, dirSpaceList);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * dirSpaceLimit is forwarded as given, with no range check here.
	 */
	public void setDirSpaceLimit(int volumeNumber, String directory,
			int nameSpace, int dirSpaceLimit) throws SessionException, RemoteException {

		int result = CalJNI.NWSetDirSpaceLimit(connection, volumeNumber,
				directory, nameSpace, dirSpaceLimit);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * Addresses the file through a file handle rather than a volume number and path.
	 * actualSize is forwarded as a caller array.
	 */
	public void setCompressedFileSize(int fileHandle, int compressedSize,
			int[] actualSize) throws SessionException, RemoteException {

		int result = CalJNI.NWSetCompressedFileSize(connection, fileHandle,
				compressedSize, actualSize);

		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	public void addTrustee(int volumeNumber, String directory, int nameSpace,
			int trusteeID, int accessRightsMask) throws SessionException, RemoteException {

		int result = CalJNI.NWAddTrustee(connection, volumeNumber, directory,
				nameSpace, trusteeID, accessRightsMask);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	public void deleteTrustee(int volumeNumber, String directory,
			int nameSpace, int trusteeID) throws SessionException, RemoteException {

		int result = CalJNI.NWDeleteTrustee(connection, volumeNumber,
				directory, nameSpace, trusteeID);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	public void getNSInfo(int VolumeNumber, int NameSpaceID) throws SessionException, RemoteException {
		throw com.novell.service.jncp.NSIExceptionBuilder.build(0);
		// No underlying native method. Method is stubbed.

	}

	/**
	 * BufferLen is forwarded as given. It is not compared with NSSpecificInfo.length in this
	 * method.
	 */
	public void readNSInfo(int VolumeNumber, String DirPath, int NameSpace,
			int DestNameSpace, int BufferLen, byte[] NSSpecificInfo) throws SessionException, RemoteException {

		int result = CalJNI.NWReadNSInfo(connection, VolumeNumber, DirPath,
				NameSpace, DestNameSpace, BufferLen, NSSpecificInfo);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	/**
	 * Write counterpart of readNSInfo, with the same arguments in the same order.
	 */
	public void writeNSInfo(int VolumeNumber, String DirPath,
			int NameSpace, int DestNameSpace, int BufferLen,
			byte[] NSSpecificInfo) throws SessionException, RemoteException {

        int result = CalJNI.NWWriteNSInfo(connection, VolumeNumber, DirPath,
				NameSpace, DestNameSpace, BufferLen, NSSpecificInfo);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * BufferLengths and the two byte arrays are caller storage handed to the native call.
	 * Attributes selects what is read.
	 */
	public void readExtendedNSInfo(int VolumeNumber, String DirPath,
			int NameSpace, int DestNameSpace, int Attributes,
			byte[] NSFixedInfo, int[] BufferLengths, byte[] VarData)
			throws SessionException, RemoteException {

		int result = CalJNI.NWReadExtendedNSInfo(connection, VolumeNumber,
				DirPath, NameSpace, DestNameSpace, Attributes, NSFixedInfo,
				BufferLengths, VarData);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * Takes two separate bitmaps, one for the fixed data and one for the variable data, and passes
	 * them in different positions. Keep them in the native call's order.
	 */
	public void writeExtendedNSInfo(int VolumeNumber, String DirPath,
			int NameSpace, int DestNameSpace, int UpdateDataBitMap, byte[] NSFixedInfo, int[] BufferLengths, byte[] VarData, int UpdateVarInfoBitMap) throws SessionException, RemoteException {

		int result = CalJNI.NWWriteExtendedNSInfo(connection, VolumeNumber,
				DirPath, NameSpace, DestNameSpace, UpdateDataBitMap,
				NSFixedInfo, BufferLengths, VarData, UpdateVarInfoBitMap);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * DosDirEntryInfo carries the values to apply. ModifyMask is forwarded as a plain int.
	 */
	public void setNSEntryDOSInfo(int VolumeNumber, String DirectoryPath,
			int NameSpace, int SearchAttributes, int ModifyMask,
			DirectoryEntryInformation DosDirEntryInfo) throws SessionException, RemoteException {

		int result = CalJNI.NWSetNSEntryDOSInfo(connection, VolumeNumber,
				DirectoryPath, NameSpace, SearchAttributes, ModifyMask,
				DosDirEntryInfo);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * Fills a caller's VolumeInformation. It differs from getExtendedVolumeInfo only in which
	 * native function is called.
	 */
	public void getVolumeInfoWithNumber(int volumeNumber,
			VolumeInformation volumeInformation) throws SessionException, RemoteException {

		int result = CalJNI.NWGetVolumeInfoWithNumber(connection, volumeNumber,
				volumeInformation);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * Same shape as getVolumeInfoWithNumber, routed to NWGetExtendedVolumeInfo.
	 */
	public void getExtendedVolumeInfo(int volumeNumber,
			VolumeInformation volumeInformation) throws SessionException, RemoteException {

		int result = CalJNI.NWGetExtendedVolumeInfo(connection, volumeNumber,
				volumeInformation);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * dirSpaceInformation is caller storage handed to the native call for the given volume, path
	 * and name space.
	 */
	public void getDirSpaceInfo(int volumeNumber, String directory,
			int nameSpace, DirectorySpaceInformation dirSpaceInformation)
			throws SessionException, RemoteException {

		int result = CalJNI.NWGetDirSpaceInfo(connection, volumeNumber,
				directory, nameSpace, dirSpaceInformation);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	/**
	 * Looks up one object's usage on one volume. volumeUtilization is caller storage passed to the
	 * native call.
	 */
	public void getDiskUtilization(int volumeNumber,
			int objectNumber, VolumeUtilization volumeUtilization)
			throws SessionException, RemoteException {

		int result = CalJNI.NWGetDiskUtilization(connection, volumeNumber,
				objectNumber, volumeUtilization);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	/**
	 * volRestriction is caller storage for one object's restriction on volNum.
	 */
	public void getObjDiskRestrictions(int volNum, int objNum, VolumeRestriction volRestriction)
			throws SessionException, RemoteException {
		int result = CalJNI.NWGetObjDiskRestrictions(connection, volNum,
				objNum, volRestriction);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * The caller's enumerator collects the whole volume's restrictions in one native call. No
	 * position is kept here.
	 */
	public void scanVolDiskRestrictions2(int volNum, VolumeRestrictionEnumeratorImpl volRestEnum) throws SessionException, RemoteException {

		int result = CalJNI.NWScanVolDiskRestrictions2(connection,
				volNum, volRestEnum);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * Takes only the volume and the object ID. No limit value is involved.
	 */
	public void removeObjectDiskRestrictions(int volNum, int ID)
			throws SessionException, RemoteException {
		int result = CalJNI.NWRemoveObjectDiskRestrictions(connection, volNum,
				ID);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * diskSpaceLimit is forwarded unchecked, so any int value, including zero or a negative one,
	 * reaches the native call.
	 */
	public void setObjectVolSpaceLimit(int volNum, int ID, int diskSpaceLimit)
			throws SessionException, RemoteException {
		int result = CalJNI.NWSetObjectVolSpaceLimit(connection, volNum, ID,
				diskSpaceLimit);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * volumeNumber is a caller array passed as the slot for the mounted volume's number.
	 */
	public void smMountVolume(String volumeName, int[] volumeNumber)
			throws SessionException, RemoteException {

		int result = CalJNI.NWSMMountVolume(connection, volumeName, volumeNumber);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * The volume is identified by name only. No number is involved.
	 */
	public void smDismountVolumeByName(String volumeName) throws SessionException, RemoteException {

		int result = CalJNI.NWSMDismountVolumeByName(connection,
				volumeName);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * The iteration position comes in by value as iterHandle, and a separate iterOut array is
	 * passed to the native call along with the two list arrays. No scan state is kept between
	 * calls.
	 */
	public void scanMountedVolumes(int iterHandle, int[][] volList, String[][] volNamesList,
			int[] iterOut) throws SessionException, RemoteException {

		int result = CalJNI.NWScanMountedVolumes(connection, iterHandle,
				volList, volNamesList, iterOut);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * The handle written into DirHandle is not recorded in allocatedPtrs. It is released through
	 * deallocateDirectoryHandle, since freePtr rejects any value it did not allocate.
	 */
	public void allocTempNSDirHandle(int VolumeNumber, String DirectoryPath, int NameSpace, int RightsMask, int[] DirHandle) throws SessionException, RemoteException {

        int result = CalJNI.NWAllocTempNSDirHandle(connection, VolumeNumber, DirectoryPath, NameSpace, RightsMask, DirHandle);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * Forwards the handle unchecked. This object keeps no record of which directory handles are
	 * open.
	 */
	public void deallocateDirectoryHandle(int DirHandle) throws SessionException, RemoteException {

        int result = CalJNI.NWDeallocateDirectoryHandle(connection, DirHandle);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * The three arrays are caller storage passed as the native call's iteration and position
	 * slots. purgeDeletedFile and recoverDeletedFile take sequence and subDirectory as plain ints
	 * instead.
	 */
	public void scanForDeletedFiles(int volumeNumber, int[] iterHandle,
			int[] sequence, int[] subDirectory, DeletedFileInfoImpl deletedInfo)
			throws SessionException, RemoteException {

		int result = CalJNI.NWScanForDeletedFiles(connection, volumeNumber,
				iterHandle, sequence, subDirectory, deletedInfo);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * sequence, subDirectory, nameSpace and fileName together identify the deleted file. All are
	 * forwarded as given.
	 */
	public void purgeDeletedFile(int volumeNumber, int sequence,
			int subDirectory, int nameSpace, String fileName)
			throws SessionException, RemoteException {

		int result = CalJNI.NWPurgeDeletedFile(connection, volumeNumber,
				sequence, subDirectory, nameSpace, fileName);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	/**
	 * Like purgeDeletedFile, with one extra newName argument forwarded to the native call.
	 */
	public void recoverDeletedFile(int volumeNumber,
			int sequence, int subDirectory, int nameSpace, String fileName,
			String newName) throws SessionException, RemoteException {

		int result = CalJNI.NWRecoverDeletedFile(connection, volumeNumber,
				sequence, subDirectory, nameSpace, fileName, newName);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * AccessRightsMaskWord is the caller's array passed as the slot for the rights mask.
	 */
	public void getEffectiveRights(int VolumeNumber,
			String DirectoryPath, int NameSpace, int[] AccessRightsMaskWord)
			throws SessionException, RemoteException {

		int result = CalJNI.NWGetEffectiveRights(connection, VolumeNumber,
				DirectoryPath, NameSpace, AccessRightsMaskWord);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * Like getEffectiveRights, but the path is taken relative to DirectoryID.
	 */
	public void getObjectEffectiveRights(int VolumeNumber, int DirectoryID,
			String path, int NameSpace, int[] AccessRightsMaskWord)
			throws SessionException, RemoteException {

		int result = CalJNI.NWGetObjectEffectiveRights(connection,
				VolumeNumber, DirectoryID, path, NameSpace, AccessRightsMaskWord);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * On success, element 0 of DirPath is rewritten in place, so it must hold a non-null
	 * string after the native call. On failure the exception is thrown first and the array is left
	 * as the native call left it.
	 */
	public void scanObjectTrusteePaths(int VolumeNumber, int ObjectID,
			int NameSpace, int[] IterHandle, int[] AccessRightsMask,
			String[] DirPath) throws SessionException, RemoteException {

		int result = CalJNI.NWScanObjectTrusteePaths(connection, VolumeNumber,
				ObjectID, NameSpace, IterHandle, AccessRightsMask,
				DirPath);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
		// normalize the volume and path separators to '/'
		DirPath[0] = DirPath[0].replace(':', '/');
		// The second pass covers backslashes, so a value such as "VOL:A\B" becomes "VOL/A/B" once
		// both replacements have run.
		DirPath[0] = DirPath[0].replace('\\', '/');
	}

	/**
	 * The lookup key lives in the NCPExtensionInfoImpl constructed here. That same object is
	 * returned after the native call has had it.
	 */
	public NCPExtensionInfoImpl getNCPExtensionInfo(String ncExtName)
			throws SessionException, RemoteException {
		NCPExtensionInfoImpl ncpExtInfo = new NCPExtensionInfoImpl(ncExtName);

		int result = CalJNI.NWGetNCPExtensionInfoByName(connection, ncpExtInfo);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
		return ncpExtInfo;
	}

	/**
	 * Same flow as the String overload, with the number given to the constructor as the key.
	 */
	public NCPExtensionInfoImpl getNCPExtensionInfo(int ncpExtensionNumber)
			throws SessionException, RemoteException {
		NCPExtensionInfoImpl ncpExtInfo = new NCPExtensionInfoImpl(
				ncpExtensionNumber);

		int result = CalJNI.NWGetNCPExtensionInfoByName(connection, ncpExtInfo);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
		return ncpExtInfo;
	}

	public Object[] ncpExtensionRequest(int NCPExtensionNumber,
			byte[] RequestData, short RequestFunction)
			throws SessionException, RemoteException {

        // The one-element array is both the native call's reply slot and the return value, so a
        // caller reads index 0.
        Object[] retData = new Object[1];
        
		int result = CalJNI.NWNCPExtensionRequest(connection, NCPExtensionNumber,
				RequestData, RequestFunction, retData);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
        return retData;
	}

	/**
	 * The table number is given to the constructor, and the object is returned after the native
	 * call.
	 */
	public NCPExtensionInfoImpl scanNCPExtensions(int ncpExtTableNumber)
			throws SessionException, RemoteException {
		NCPExtensionInfoImpl ncpExtInfo = new NCPExtensionInfoImpl(
				ncpExtTableNumber);

		int result = CalJNI.NWScanNCPExtensions(connection, ncpExtInfo);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
		return ncpExtInfo;
	}

	/**
	 * creatQueueFile and fileHandle are caller objects handed to the native call. The file handle
	 * reaches the caller only through that buffer.
	 */
	public void createQueueFile2(int queueID, NWQueueJob creatQueueFile,
			com.novell.java.lang.IntegerBuffer fileHandle) throws SessionException, RemoteException {

		int result = CalJNI.NWCreateQueueFile2(connection, queueID,
				creatQueueFile, fileHandle);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * This method and the two after it take (queueID, jobNumber, fileHandle) and differ only in the
	 * native function called. All three arguments are ints, so passing them in the wrong order
	 * compiles without complaint.
	 */
	public void closeFileAndAbortQueueJob2(int queueID, int jobNumber,
			int fileHandle) throws SessionException, RemoteException {

		int result = CalJNI.NWCloseFileAndAbortQueueJob2(connection, queueID,
				jobNumber, fileHandle);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	public void closeFileAndStartQueueJob2(int queueID, int jobNumber,
			int fileHandle) throws SessionException, RemoteException {

		int result = CalJNI.NWCloseFileAndStartQueueJob2(connection, queueID,
				jobNumber, fileHandle);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	public void abortServicingQueueJob2(int queueID, int jobNumber,
			int fileHandle) throws SessionException, RemoteException {

		int result = CalJNI.NWAbortServicingQueueJob2(connection, queueID,
				jobNumber, fileHandle);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * job is the caller's NWQueueJob, forwarded whole as the entry's new contents.
	 */
	public void changeQueueJobEntry2(int queueID, NWQueueJob job)
			throws SessionException, RemoteException {

		int result = CalJNI.NWChangeQueueJobEntry2(connection, queueID, job);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * toPosition is forwarded unchecked.
	 */
	public void changeQueueJobPosition2(int queueID, int jobNumber,
			int toPosition) throws SessionException, RemoteException {

		int result = CalJNI.NWChangeQueueJobPosition2(connection, queueID,
				jobNumber, toPosition);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * listType selects the list, and jqReply is caller storage handed to the native call.
	 */
	public void getQueueJobList2(int queueID, int listType,
			QueueJobListReply jqReply) throws SessionException, RemoteException {

		int result = CalJNI.NWGetQueueJobList2(connection, queueID, listType,
				jqReply);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * Passes five fields of a fresh QueueCurrentStatus, including the server ID and connection
	 * lists, as result slots, and returns the object only after a zero status.
	 */
	public QueueCurrentStatus readQueueCurrentStatus2(int queueID) throws SessionException, RemoteException {

		QueueCurrentStatus queueCurrentStatus = new QueueCurrentStatus();
		int result = CalJNI.NWReadQueueCurrentStatus2(connection, queueID,
				queueCurrentStatus.queueStatus,
				queueCurrentStatus.numberOfJobs,
				queueCurrentStatus.numberOfServers,
				queueCurrentStatus.serverIDlist, queueCurrentStatus.serverConnList);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
		return queueCurrentStatus;
	}

	/**
	 * job is caller storage for the entry numbered jobNumber.
	 */
	public void readQueueJobEntry2(int queueID, int jobNumber, NWQueueJob job)
			throws SessionException, RemoteException {

		int result = CalJNI.NWReadQueueJobEntry2(connection, queueID, jobNumber,
				job);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	public void removeJobFromQueue2(int queueID, int jobNumber)
			throws SessionException, RemoteException {

		int result = CalJNI.NWRemoveJobFromQueue2(connection, queueID, jobNumber);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * desiredStatus is forwarded as a plain int, with no check here.
	 */
	public void setQueueCurrentStatus2(int queueID, int desiredStatus)
			throws SessionException, RemoteException {

		int result = CalJNI.NWSetQueueCurrentStatus2(connection, queueID,
				desiredStatus);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * queueID is an IntegerBuffer passed to the native call. The new queue's ID reaches the caller
	 * only through it.
	 */
	public void createQueue(String queueName, int queueType, int volumeNumber, String directoryPath,
			com.novell.java.lang.IntegerBuffer queueID) throws SessionException, RemoteException {

		int result = CalJNI.NWCreateQueue(connection, queueName, queueType, volumeNumber, directoryPath, queueID);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * Takes the queue ID as an int, the same quantity createQueue passes through its
	 * IntegerBuffer.
	 */
	public void destroyQueue(int queueID) throws SessionException, RemoteException {

		int result = CalJNI.NWDestroyQueue(connection, queueID);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * fileSize is an IntegerBuffer passed as the slot for the job file's size.
	 */
	public void getQueueJobFileSize2(int queueID, int jobNumber, com.novell.java.lang.IntegerBuffer fileSize) throws SessionException, RemoteException {

		int result = CalJNI.NWGetQueueJobFileSize2(connection, queueID,
				jobNumber, fileSize);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * versionInfo is caller storage handed to the native call.
	 */
	public void getFileServerVersionInfo(CVersionInfo versionInfo)
			throws SessionException, RemoteException {

		int result = CalJNI.NWGetFileServerVersionInfo(connection, versionInfo);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}
	}

	public void getFileServerInfo(CNWFSEFileServerInfo getFSEFileServerInfo)
			throws SessionException, RemoteException {

		int result = CalJNI.NWGetFileServerInfo(connection, getFSEFileServerInfo);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * The flag arrives only through the caller's BooleanBuffer. The method returns nothing itself.
	 */
	public void getFileServerLoginStatus(
			com.novell.java.lang.BooleanBuffer fileServerLoginAllowedFlag) throws SessionException, RemoteException {

		int result = CalJNI.NWGetFileServerLoginStatus(connection,
				fileServerLoginAllowedFlag);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * moduleName is forwarded as given. loadNLM and unloadNLM differ only in the native function
	 * called.
	 */
	public void loadNLM(String moduleName) throws SessionException, RemoteException {

		int result = CalJNI.NWSMLoadNLM(connection, moduleName);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	public void unloadNLM(String moduleName) throws SessionException, RemoteException {

		int result = CalJNI.NWSMUnloadNLM(connection, moduleName);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * The four StringBuffers are caller storage passed to the native call, in the order
	 * company name, revision, revision date and copyright notice.
	 */
	public void getFileServerDescription(StringBuffer CompanyNamePtr,
			StringBuffer RevisionPtr, StringBuffer RevisionDatePtr,
			StringBuffer CopyrightNoticePtr) throws SessionException, RemoteException {

		int result = CalJNI.NWGetFileServerDescription(connection,
				CompanyNamePtr, RevisionPtr,
				RevisionDatePtr, CopyrightNoticePtr);

		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * DateAndTimePtr is the caller's array passed to the native call. This method does not fix its
	 * length.
	 */
	public void getFileServerDateAndTime(Object[] DateAndTimePtr)
			throws SessionException, RemoteException {

		int result = CalJNI.NWGetFileServerDateAndTime(connection,
				DateAndTimePtr);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

	/**
	 * The six parts are forwarded as separate ints with no range check here, so any validation
	 * rests with the native call.
	 */
	public void setFileServerDateAndTime(int year, int month, int day, int hour,
			int minute, int second) throws SessionException, RemoteException {

		int result = CalJNI.NWSetFileServerDateAndTime(connection, year, month,
				day, hour, minute, second);
		if (result != 0) {
			throw com.novell.service.jncp.NSIExceptionBuilder.build(result);
		}

	}

}
