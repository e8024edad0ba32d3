/*
 * The directory calls of the native client library (jncpv2), one native a NetService call (first
 * two arguments: thread group and context handle); those that return void in NetService return
 * their completion code here.
 */
package com.novell.service.jncpv2.net;

import com.novell.java.lang.BooleanBuffer;
import com.novell.java.lang.IntegerBuffer;
import com.novell.service.toolkit.jcl.NWBoolean;
import com.novell.service.toolkit.jcl.NWInteger;

/**
 * No fields and no Java bodies: every method is public static native, so the Java side checks no
 * argument and any null reference or out-of-range int goes straight to native code. Calling any of
 * them before the JVM has loaded a library that defines the matching native symbol throws
 * UnsatisfiedLinkError.
 */
public class NetJNI
{
    /**
     * The DN comes back through a StringBuffer because it is mutable: native code can change its
     * contents in place, which a String argument could not do.
     */
    public static native int NWDSGetServerDN(int threadGroup, int hdlContext, int hdlConnection, StringBuffer serverDN);

    /**
     * Java passes ints by value, so any result besides the returned int can only reach the caller
     * through object arguments such as these two NWInteger holders.
     */
    public static native int NWDSResolveName(int threadGroup, int hdlContext, String objectName, NWInteger hdlConnection, NWInteger objectID);

    public static native int setConfidence(int threadGroup, int hdlContext, int c);

    public static native int setNameCacheDepth(int threadGroup, int hdlContext, int d);

    public static native int setTypelessNames(int threadGroup, int hdlContext, boolean state);

    /**
     * Returns the converted name itself rather than an int, so no completion code reaches Java
     * through the return value of this call.
     */
    public static native String canonicalizeName(int threadGroup, int hdlContext, String name);

    /**
     * The two addFilterToken overloads are chosen by parameter types: this one takes four ints
     * after the context handle, the next takes int, int, byte[], int. A call with six int
     * arguments always binds here.
     */
    public static native int addFilterToken(int threadGroup, int hdlContext, int filterOp, int attrType, int rightSideType, int rightSideFlags);

    public static native int addFilterToken(int threadGroup, int hdlContext, int filterHandle, int filterOp, byte[] value, int syntaxId);

    public static native int addObject(int threadGroup, int hdlContext, String objectName, NetIterationHandle newObjIterHandle, boolean sync, int bufHandle);

    /**
     * The int result has the same type as the bufHandle parameters of initBuf, freeBuf and the put
     * and get calls, so it can be passed on to them without conversion.
     */
    public static native int allocBuf(int threadGroup, int hdlContext, int initSize);

    /**
     * Takes an NWInteger and also returns one, so the result arrives as an object reference, not
     * as an int completion code.
     */
    public static native NWInteger allocFilter(int threadGroup, int hdlContext, NWInteger possibleFilterHandle);

    public static native int dsBackupObject(int threadGroup, int hdlContext, String name, NetIterationHandle value, int buf);

    public static native int beginClassItem(int threadGroup, int hdlContext, int bufHandle);

    public static native int compare(int threadGroup, int hdlContext, String objName, int attrType, BooleanBuffer matched);

    public static native int closeIteration(int threadGroup, int hdlContext, int iterHandle, int operation);

    public static native int freeBuf(int threadGroup, int hdlContext, int bufHandle);

    public static native int getAttrCount(int threadGroup, int hdlContext, int bufHandle);

    public static native int getClassDefCount(int threadGroup, int hdlContext, int bufHandle, IntegerBuffer classDefCount);

    public static native int getAttrDef(int threadGroup, int hdlContext, int bufHandle, StringBuffer attrName, NetAttributeInfo attrInfo);

    public static native int getClassDef(int threadGroup, int hdlContext, int bufHandle, StringBuffer className, NetClassInfo classInfo);

    public static native int getClassItemCount(int threadGroup, int hdlContext, int bufHandle, IntegerBuffer count);

    public static native int getClassItem(int threadGroup, int hdlContext, int bufHandle, StringBuffer classItemName);

    public static native int getObjectCount(int threadGroup, int hdlContext, int bufHandle, NWInteger count);

    public static native int getObjectName(int threadGroup, int hdlContext, int bufHandle, StringBuffer objectName, NWInteger attrCount, NetObjectInfo objectInfo);

    public static native int getSyntaxCount(int threadGroup, int hdlContext, int bufHandle, NWInteger count);

    public static native int getSyntaxDef(int threadGroup, int hdlContext, int bufHandle, StringBuffer syntaxName, NetSyntaxInfo syntaxInfo);

    public static native int initBuf(int threadGroup, int hdlContext, int command, int bufHandle);

    public static native int list(int threadGroup, int hdlContext, String name, NetIterationHandle iterHandle, NetListBuffer subordinates);

    public static native int listContainers(int threadGroup, int hdlContext, String name, NetIterationHandle iterHandle, NetListBuffer subordinates);

    public static native int listByClassAndName(int threadGroup, int hdlContext, String name, String className, String subordinateName, NetIterationHandle iterHandle, NetListBuffer subordinates);

    /**
     * Results come back as a NetEntryInfo array instead of through a buffer handle, and no
     * separate int completion code is returned.
     */
    public static native NetEntryInfo[] listEntries(int threadGroup, int hdlContext, String path, int ctrlFlags);

    public static native int putChange(int threadGroup, int hdlContext, int bufHandle, int opCode, String attrName);

    public static native int putClassItem(int threadGroup, int hdlContext, int bufHandle, String classItemName);

    /**
     * putFilter is overloaded by arity. Here filterHandle is the first int after the context
     * handle; in the two-int overload below it is the second. Swapping the two ints still compiles
     * and reaches native code unchanged.
     */
    public static native int putFilter(int threadGroup, int hdlContext, int filterHandle, int rightSideType, int rightSideLength);

    public static native int putFilter(int threadGroup, int hdlContext, int bufHandle, int filterHandle);

    public static native int readObjectInfo(int threadGroup, int hdlContext, String path, StringBuffer objDN, NetObjectInfo objInfo);

    public static native int mapIDToName(int threadGroup, int hdlContext, int id, StringBuffer name);

    public static native int mapNameToID(int threadGroup, int hdlContext, String name, IntegerBuffer id);

    public static native int modifyObject(int threadGroup, int hdlContext, String name, NetIterationHandle iterHandle, boolean modifyFlag, int bufHandle);

    public static native int modifyDN(int threadGroup, int hdlContext, String name, String newName, boolean deleteOldDN);

    public static native int modifyRDN(int threadGroup, int hdlContext, String name, String relativeDN, boolean deleteOldDN);

    public static native int moveObject(int threadGroup, int hdlContext, String srcName, String attrName, String name);

    public static native int openStream(int threadGroup, int hdlContext, String name, String attrName, int accessType, NWInteger fileHandle);

    public static native int read(int threadGroup, int hdlContext, String name, int infoType, boolean allAttributes, int attrNamesBufHandle, NetIterationHandle iterHandle, int resultBufHandle);

    /**
     * Returns attribute records as an array rather than an int code, unlike the buffer-based read
     * call above it.
     */
    public static native NetAttrRecord[] readAttributes(int threadGroup, int hdlContext, String name, int cntrlFlags, int bufHandle, int valueSize);

    public static native int readAttrDef(int threadGroup, int hdlContext, int infoType, boolean allAttributes, int attrNamesBufHandle, NetIterationHandle iterHandle, NetReadAttrDefBuffer value);

    /**
     * String-returning form of the server DN lookup: the result is the return value, while
     * NWDSGetServerDN returns an int and writes the DN into a StringBuffer.
     */
    public static native String getServerDN(int threadGroup, int hdlContext);

    public static native int removeObject(int threadGroup, int hdlContext, String name);

    /**
     * Takes the same NWInteger out-holder pattern as NWDSResolveName, but with a path and two
     * holders named for an id and a server.
     */
    public static native int resolveName(int threadGroup, int hdlContext, String path, NWInteger id, NWInteger newServer);

    public static native int restoreObject(int threadGroup, int hdlContext, String parent, NetIterationHandle iterHandle, boolean sync, int targetAddress, int close);

    /**
     * Thirteen parameters, many of them adjacent ints and booleans. Java type checking cannot
     * catch two transposed ints, so the argument order must match the native side exactly.
     */
    public static native int search(int threadGroup, int hdlContext, String objectName, int scope, boolean includeChildren, int filterBufHandle, int attribs, boolean areTypes, int mask, NetIterationHandle iterHandle, int iterationValue, NWInteger enumCount, int resultBufHandle);

    /**
     * Both results come back through NWInteger holders, and the int return carries nothing else.
     */
    public static native int auditGetObjectID(int threadGroup, int hdlContext, String objName, NWInteger objID, NWInteger iterHandle);

    public static native int getEffectiveRights(int threadGroup, int hdlContext, String trusteeName, String objectName, String attrName, NWInteger rights);

    public static native int listAttrsEffectiveRights(int threadGroup, int hdlContext, String objectName, String trusteeName, boolean allAttributes, int attrNamesBufHandle, NetIterationHandle iterHandle, int privilegesBufHandle);

    public static native int computeAttrValSize(int threadGroup, int hdlContext, int bufHandle, int valNum, NWInteger attrValSize);

    public static native int abbreviateName(int threadGroup, int hdlContext, String name, StringBuffer convertedObjectName);

    public static native String removeAllTypes(int threadGroup, int hdlContext, String name);

    /**
     * The match result is written into an NWBoolean holder, because a boolean parameter passed by
     * value could not carry it back alongside the int return.
     */
    public static native int cIStringsMatch(int threadGroup, int hdlContext, String first, String second, NWBoolean matched);

    public static native int getAttrName(int threadGroup, int hdlContext, int bufHandle, StringBuffer attrName, NWInteger valueCount, NWInteger syntaxId);

    public static native int getAttrVal(int threadGroup, int hdlContext, int bufHandle, int valNum, NetMemory contents);

    /**
     * Hands the value to Java as a byte array built on the native side, so the caller gets no int
     * completion code from this call.
     */
    public static native byte[] getAttributeValue(int threadGroup, int hdlContext, int bufHandle, int syntaxId);

    public static native int putAttrName(int threadGroup, int hdlContext, int bufHandle, String attrName);

    public static native int putAttrVal(int threadGroup, int hdlContext, int bufHandle, int syntaxType, int array);

    /**
     * Byte-array counterpart of putAttrVal: the value goes in as a Java byte[] instead of an int
     * argument.
     */
    public static native int putAttributeValue(int threadGroup, int hdlContext, int bufHandle, int syntaxType, byte[] input);

    public static native int getSyntaxID(int threadGroup, int hdlContext, String attrName, NWInteger syntaxID);

    public static native int replaceAttrNameAbbrev(int threadGroup, int hdlContext, String aliasName, StringBuffer attrName);

    /**
     * The only list-style call here that takes a dereferenceBase flag. Its three String parameters
     * sit next to each other, so their order is not checked by the compiler.
     */
    public static native int extSyncList(int threadGroup, int hdlContext, String parent, String scope, String rootIterHandleIDList, NetIterationHandle handle, int cntrlFlags, boolean dereferenceBase, NetListBuffer value);

    public static native int extSyncRead(int threadGroup, int hdlContext, String name, int attrName, boolean rootIterHandleIDList, int cntrlFlags, NetIterationHandle handle, NetBuffer outData);

    /**
     * Thirteen parameters mixing ints, booleans and holders. The boolean and int positions
     * alternate, so a wrong order usually fails to compile, but two adjacent ints can still be
     * swapped silently.
     */
    public static native int extSyncSearch(int threadGroup, int hdlContext, String name, int scope, boolean rootIterHandleIDList, int searchDepth, int handle, boolean typelessOps, int dereferenceBase, NetIterationHandle enumCount, int valSize, NWInteger copyName, NetBuffer returnList);

    public static native int readClassDef(int threadGroup, int hdlContext, int infoType, boolean allClasses, int classNamesBufHandle, NetIterationHandle iterHandle, NetReadClassDefBuffer value);

    public static native int defineAttr(int threadGroup, int hdlContext, String name, NetAttributeInfo attrInfo);

    public static native int defineClass(int threadGroup, int hdlContext, String name, NetClassInfo classInfo, int flags);

    public static native int removeClassDef(int threadGroup, int hdlContext, String name);

    public static native int modifyClassDef(int threadGroup, int hdlContext, String name, int infoType);

    public static native int readSyntaxes(int threadGroup, int hdlContext, int infoType, boolean allSyntaxes, int syntaxNamesBufHandle, NetIterationHandle iterHandle, int resultBufHandle);

    public static native int removeAttrDef(int threadGroup, int hdlContext, String name);

    public static native int putSyntaxName(int threadGroup, int hdlContext, int bufHandle, String syntaxName);

    public static native int putClassName(int threadGroup, int hdlContext, int bufHandle, String className);

    public static native int readSyntaxDef(int threadGroup, int hdlContext, int curSyntaxDef, NetSyntaxInfo defBuf);

    public static native int syncSchema(int threadGroup, int hdlContext, String name, int iterVerb);

    public static native int abortPartitionOperation(int threadGroup, int hdlContext, String name);

    public static native int addPartition(int threadGroup, int hdlContext, String name, String majorVersion, NetIterationHandle iterHandle, boolean sync, int minorVersion);

    public static native int addReplica(int threadGroup, int hdlContext, String serverName, String partitionName, int replicaType);

    public static native int changeReplicaType(int threadGroup, int hdlContext, String replicaName, String partitionName, int replicaType);

    /**
     * The last argument is a NetPartitionExtInfo object and the one before it an IntegerBuffer;
     * the types, not the parameter names, say which objects can receive results.
     */
    public static native int getPartitionExtInfo(int threadGroup, int hdlContext, int partitionName, int parent, int iterHandle, IntegerBuffer iterMode, NetPartitionExtInfo iterHandleLen);

    public static native int getPartitionExtInfoPtr(int threadGroup, int hdlContext, int localContextFlag, IntegerBuffer iterHandleLen, IntegerBuffer syntaxType);

    public static native int getPartitionInfo(int threadGroup, int hdlContext, int bufHandle, StringBuffer partitionName, IntegerBuffer partitionExtInfoLength);

    public static native int getPartitionRoot(int threadGroup, int hdlContext, String name, StringBuffer partitionRoot);

    public static native int getServerName(int threadGroup, int hdlContext, int bufHandle, StringBuffer serverName, IntegerBuffer attrNameSize);

    public static native int joinPartitions(int threadGroup, int hdlContext, String name, int flags);

    public static native int listPartitions(int threadGroup, int hdlContext, NetIterationHandle iterHandle, String serverName, int bufHandle);

    public static native int listPartitionsExtInfo(int threadGroup, int hdlContext, NetIterationHandle partitionName, String mask, int cntrlFlags, int iterHandle);

    public static native int partitionReceiveAllUpdates(int threadGroup, int hdlContext, String name, String contextSpec);

    public static native int partitionSendAllUpdates(int threadGroup, int hdlContext, String name, String contextSpec);

    public static native int removePartition(int threadGroup, int hdlContext, String name);

    public static native int removeReplica(int threadGroup, int hdlContext, String serverName, String partitionName);

    public static native int splitPartition(int threadGroup, int hdlContext, String name, int flags);

    public static native int syncPartition(int threadGroup, int hdlContext, String replicaName, String partitionName, int flags);

    public static native int syncReplicaToServer(int threadGroup, int hdlContext, String replicaName, String partitionName, String targetServer, int timeout, int flags);

    public static native int reloadDS(int threadGroup, int hdlContext, String name);

    /**
     * Its only object argument is the IntegerBuffer, so any result besides the int return has to
     * come back through that holder.
     */
    public static native int getServerAddresses(int threadGroup, int hdlContext, IntegerBuffer syntaxType, int allThreads);

    public static native int readObjectDSIInfo(int threadGroup, int hdlContext, String name, NetMemory threadName);

    public static native int getDSIInfo(int threadGroup, int hdlContext, NetMemory threadName, int infoType, NetMemory tThreadInfo);

    /**
     * Returns one NetEntryInfo, where listEntries returns an array of them.
     */
    public static native NetEntryInfo readEntry(int threadGroup, int hdlContext, String entry, int batchSize);

    /**
     * Four IntegerBuffer holders follow the context handle, so up to four int results can come
     * back from one call beside the int return.
     */
    public static native int getNWNetVersion(int threadGroup, int hdlContext, IntegerBuffer iterHandleLen, IntegerBuffer syntaxType, IntegerBuffer snapshotFlags, IntegerBuffer dataModifyTime);

    /**
     * Takes no holder argument, so whatever this call produces is carried by the single int return
     * value.
     */
    public static native int getFileServerUTCTime(int threadGroup, int hdlContext);

    /**
     * The new iterator handle comes back in an int array, because a Java int parameter cannot be
     * written back. The caller must pass a non-null array with at least one element for a native
     * store into element 0 to succeed.
     */
    public static native int itrCreateSearch(int threadGroup, int hdlContext, String context, int scope, boolean fset, int atomByName, int mobjectID, int dir, boolean flag, int bufHandle, String filterTree, String fixedAttr, int fixedAttrLowerBound, int fixedAttrUpperBound, int[] newIterHandle);

    public static native int itrCreateList(int threadGroup, int hdlContext, String objectName, String name, String fixedAttr, int fixedAttrLowerBound, int fixedAttrUpperBound, int[] newIterHandle);

    /**
     * Takes the iterator handle produced by the create or clone calls above as a plain int.
     */
    public static native int itrDestroy(int threadGroup, int hdlContext, int iterHandle);

    /**
     * Like the create calls, the cloned handle comes back through an int array, while the int
     * return stays free for the completion code.
     */
    public static native int itrClone(int threadGroup, int hdlContext, int iterHandle, int[] newIterHandle);

    /**
     * Returns a plain boolean, so no completion code reaches Java. A native failure cannot be told
     * apart from a false result through the return value.
     */
    public static native boolean itrAtFirst(int threadGroup, int hdlContext, int iterHandle);

    /**
     * Same boolean-only return as itrAtFirst, with no completion code.
     */
    public static native boolean itrAtEOF(int threadGroup, int hdlContext, int iterHandle);

    /**
     * Two separate boolean arrays carry the two flags back, each needing at least one element for
     * a native store into index 0.
     */
    public static native int itrGetInfo(int threadGroup, int hdlContext, int iterHandle, boolean[] scalable, boolean[] positionable);

    /**
     * Position comes back in an int array. itrSetPosition below takes the position as a plain int,
     * so a value read here can be passed straight to it.
     */
    public static native int itrGetPosition(int threadGroup, int hdlContext, int iterHandle, int[] position, int atomByName);

    public static native int itrSetPosition(int threadGroup, int hdlContext, int iterHandle, int position, int atomByName);

    /**
     * Both iterators are plain int handles of the same type, so passing them in the wrong order
     * still compiles.
     */
    public static native int itrSetPositionFromIterator(int threadGroup, int hdlContext, int iterHandle, int srcIterHandle, int atomByName);

    public static native int itrTypeDown(int threadGroup, int hdlContext, int iterHandle, String objectName, String values, int typeFlag);

    /**
     * The number actually skipped comes back in an int array, apart from the requested count
     * passed by value, so the two can differ without any error code.
     */
    public static native int itrSkip(int threadGroup, int hdlContext, int iterHandle, int countToSkip, int atomByName, int[] countSkipped);

    /**
     * Both itrGetNext and itrGetPrev take the same argument list and differ only in name, so a
     * call that uses the wrong one still compiles with identical arguments.
     */
    public static native int itrGetNext(int threadGroup, int hdlContext, int iterHandle, int countRequested, int atomByName, NetIterationHandle infoHandle, int bufHandle);

    public static native int itrGetPrev(int threadGroup, int hdlContext, int iterHandle, int countRequested, int atomByName, NetIterationHandle infoHandle, int bufHandle);

    /**
     * Like itrGetNext and itrGetPrev but without countRequested or atomByName.
     */
    public static native int itrGetCurrent(int threadGroup, int hdlContext, int iterHandle, NetIterationHandle infoHandle, int bufHandle);

    /**
     * The count comes back through an int array. The direction flag is a boolean passed by value
     * between two int parameters.
     */
    public static native int itrCount(int threadGroup, int hdlContext, int iterHandle, int countRequested, int flblock, boolean direction, int[] count);
}
