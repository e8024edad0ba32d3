/*
 * NetService over the native client library: every call hands the context's thread group and
 * handle, with its arguments, to the matching NetJNI native, and a nonzero return code becomes the
 * NSIException built from it.
 */
package com.novell.service.jncpv2.net;

import com.novell.java.lang.BooleanBuffer;
import com.novell.java.lang.IntegerBuffer;
import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.NDSContext;
import com.novell.service.toolkit.jcl.NWBoolean;
import com.novell.service.toolkit.jcl.NWInteger;

/**
 * Holds no state beyond three values taken at construction, so each method is a pass-through; none
 * checks its arguments or the handles it forwards before the native call.
 */
public class BasicNetService implements NetService
{
    /**
     * Public string constant; no method in this class reads it.
     */
    public static final String KEY = "com.novell.service.jncpv2.net.BasicNetService.1039844522";

    /**
     * Kept as given; the methods use the hdlContext and threadGroup copies, not this reference.
     */
    protected NDSContext context;
    /**
     * Copied once from context.getHandle(); if the context later obtains another handle, this
     * service keeps sending the old value.
     */
    protected int hdlContext;
    /**
     * Thread group of the context's native handle, read once and passed first to every NetJNI
     * call.
     */
    protected int threadGroup;

    /**
     * If either read from the context throws SessionException, construction fails and no service
     * is returned.
     */
    public BasicNetService(NDSContext context) throws SessionException
    {
        this.context = context;
        hdlContext = context.getHandle();
        threadGroup = context.getNativeHandle().threadGroup;
    }

    public void setConfidence(int c) throws SessionException
    {
        // Only 0 counts as success. A return of 0x8801 masks to 0x8800 in
        // NSIExceptionBuilder.build and is thrown as a ClientException, which is an unchecked
        // NSIException rather than the declared SessionException.
        int result = NetJNI.setConfidence(threadGroup, hdlContext, c);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void setNameCacheDepth(int d) throws SessionException
    {
        // A return such as 0x8901 masks to 0x8900 and is thrown as a ServerException.
        int result = NetJNI.setNameCacheDepth(threadGroup, hdlContext, d);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void setTypelessNames(boolean state) throws SessionException
    {
        // The boolean reaches the native unchanged; a code such as 0x1234 masks to 0x1200 and is
        // thrown as a plain NSIException whose message is "ccode 4660 (0x1234)".
        int result = NetJNI.setTypelessNames(threadGroup, hdlContext, state);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public String canonicalizeName(String name) throws SessionException
    {
        // Returns the native's String directly; this method tests no completion code.
        return NetJNI.canonicalizeName(threadGroup, hdlContext, name);
    }

    /**
     * Overload with four int values after the context; it differs from the other addFilterToken
     * only in its third argument, an int here and a byte[] there.
     */
    public void addFilterToken(int filterOp, int attrType, int rightSideType, int rightSideFlags) throws SessionException
    {
        int result = NetJNI.addFilterToken(threadGroup, hdlContext, filterOp, attrType, rightSideType, rightSideFlags);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void addFilterToken(int filterHandle, int filterOp, byte[] value, int syntaxId) throws SessionException
    {
        // The value array goes to the native as the caller passed it, with no copy or length check
        // in this class.
        int result = NetJNI.addFilterToken(threadGroup, hdlContext, filterHandle, filterOp, value, syntaxId);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void addObject(String objectName, NetIterationHandle newObjIterHandle, boolean sync, int bufHandle) throws SessionException
    {
        // newObjIterHandle is the caller's own object, passed by reference together with the sync
        // flag and buffer handle.
        int result = NetJNI.addObject(threadGroup, hdlContext, objectName, newObjIterHandle, sync, bufHandle);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public int allocBuf(int initSize) throws SessionException
    {
        // Returns the native's int unchanged; unlike the void methods, no completion code is
        // examined here.
        return NetJNI.allocBuf(threadGroup, hdlContext, initSize);
    }

    public NWInteger allocFilter(NWInteger possibleFilterHandle) throws SessionException
    {
        // Both the NWInteger argument and the NWInteger result pass straight through; this method
        // does not compare them.
        return NetJNI.allocFilter(threadGroup, hdlContext, possibleFilterHandle);
    }

    public void dsBackupObject(String name, NetIterationHandle value, int buf) throws SessionException
    {
        // buf is an int handle value, not a Java buffer object, and this class never validates it.
        int result = NetJNI.dsBackupObject(threadGroup, hdlContext, name, value, buf);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void beginClassItem(int bufHandle) throws SessionException
    {
        // Only a buffer handle is sent; a return of exactly 0x8800 also becomes a ClientException,
        // because the mask leaves it unchanged.
        int result = NetJNI.beginClassItem(threadGroup, hdlContext, bufHandle);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void compare(String objName, int attrType, BooleanBuffer matched) throws SessionException
    {
        // This method returns nothing itself, so any comparison result reaches the caller only
        // through the matched buffer it supplied.
        int result = NetJNI.compare(threadGroup, hdlContext, objName, attrType, matched);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void closeIteration(int iterHandle, int operation) throws SessionException
    {
        // This class keeps no record of which iteration handles are open; closing is a single
        // native call.
        int result = NetJNI.closeIteration(threadGroup, hdlContext, iterHandle, operation);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void freeBuf(int bufHandle) throws SessionException
    {
        // There is no Java-side bookkeeping of buffers here; freeing is one native call, and a
        // nonzero code is thrown.
        int result = NetJNI.freeBuf(threadGroup, hdlContext, bufHandle);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public int getAttrCount(int bufHandle) throws SessionException
    {
        // The native's int is returned as the count with no completion-code test.
        return NetJNI.getAttrCount(threadGroup, hdlContext, bufHandle);
    }

    public void getClassDefCount(int bufHandle, IntegerBuffer classDefCount) throws SessionException
    {
        // On a nonzero return the throw happens before the caller regains control, so the caller's
        // IntegerBuffer is never handed back as a success.
        int result = NetJNI.getClassDefCount(threadGroup, hdlContext, bufHandle, classDefCount);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void getAttrDef(int bufHandle, StringBuffer attrName, NetAttributeInfo attrInfo) throws SessionException
    {
        // attrName and attrInfo are caller-owned objects passed by reference along with the buffer
        // handle.
        int result = NetJNI.getAttrDef(threadGroup, hdlContext, bufHandle, attrName, attrInfo);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void getClassDef(int bufHandle, StringBuffer className, NetClassInfo classInfo) throws SessionException
    {
        // Class-definition counterpart of getAttrDef, with the same buffer-handle and out-object
        // pattern.
        int result = NetJNI.getClassDef(threadGroup, hdlContext, bufHandle, className, classInfo);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void getClassItemCount(int bufHandle, IntegerBuffer count) throws SessionException
    {
        // count is a caller-owned IntegerBuffer; this method reads nothing back from it.
        int result = NetJNI.getClassItemCount(threadGroup, hdlContext, bufHandle, count);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void getClassItem(int bufHandle, StringBuffer classItemName) throws SessionException
    {
        // classItemName is the caller's StringBuffer, passed by reference; this method neither
        // clears nor reads it.
        int result = NetJNI.getClassItem(threadGroup, hdlContext, bufHandle, classItemName);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void getObjectCount(int bufHandle, NWInteger count) throws SessionException
    {
        // Uses an NWInteger for its count where getClassItemCount uses an IntegerBuffer; both pass
        // straight to the native.
        int result = NetJNI.getObjectCount(threadGroup, hdlContext, bufHandle, count);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void getObjectName(int bufHandle, StringBuffer objectName, NWInteger attrCount, NetObjectInfo objectInfo) throws SessionException
    {
        // Three caller objects travel with the buffer handle; any failure code throws before the
        // caller can inspect them.
        int result = NetJNI.getObjectName(threadGroup, hdlContext, bufHandle, objectName, attrCount, objectInfo);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void getSyntaxCount(int bufHandle, NWInteger count) throws SessionException
    {
        // Same shape as getObjectCount, but for syntaxes in the buffer.
        int result = NetJNI.getSyntaxCount(threadGroup, hdlContext, bufHandle, count);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void getSyntaxDef(int bufHandle, StringBuffer syntaxName, NetSyntaxInfo syntaxInfo) throws SessionException
    {
        // syntaxName and syntaxInfo are passed by reference and are not inspected here.
        int result = NetJNI.getSyntaxDef(threadGroup, hdlContext, bufHandle, syntaxName, syntaxInfo);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void initBuf(int command, int bufHandle) throws SessionException
    {
        // command and bufHandle are forwarded as ints without any range check in Java.
        int result = NetJNI.initBuf(threadGroup, hdlContext, command, bufHandle);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void list(String name, NetIterationHandle iterHandle, NetListBuffer subordinates) throws SessionException
    {
        // The iteration handle and list buffer are caller-owned; a later call can resume only
        // through the same NetIterationHandle object the caller keeps.
        int result = NetJNI.list(threadGroup, hdlContext, name, iterHandle, subordinates);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void listContainers(String name, NetIterationHandle iterHandle, NetListBuffer subordinates) throws SessionException
    {
        // Same arguments as list but bound to a different native entry point.
        int result = NetJNI.listContainers(threadGroup, hdlContext, name, iterHandle, subordinates);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void listByClassAndName(String name, String className, String subordinateName, NetIterationHandle iterHandle, NetListBuffer subordinates) throws SessionException
    {
        // Adds class and subordinate name filters to the list arguments; null strings are passed
        // on unchanged.
        int result = NetJNI.listByClassAndName(threadGroup, hdlContext, name, className, subordinateName, iterHandle, subordinates);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public NetEntryInfo[] listEntries(String path, int ctrlFlags) throws SessionException
    {
        // Returns the native's array unchanged, with no code check and no copy.
        return NetJNI.listEntries(threadGroup, hdlContext, path, ctrlFlags);
    }

    public void putChange(int bufHandle, int opCode, String attrName) throws SessionException
    {
        // opCode is forwarded as an int; no check against known operation values happens here.
        int result = NetJNI.putChange(threadGroup, hdlContext, bufHandle, opCode, attrName);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void putClassItem(int bufHandle, String classItemName) throws SessionException
    {
        // Writes a class item name into the buffer identified by bufHandle via the native.
        int result = NetJNI.putClassItem(threadGroup, hdlContext, bufHandle, classItemName);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void putFilter(int filterHandle, int rightSideType, int rightSideLength) throws SessionException
    {
        // Three-int overload; it differs from the two-int putFilter only by argument count.
        int result = NetJNI.putFilter(threadGroup, hdlContext, filterHandle, rightSideType, rightSideLength);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void putFilter(int bufHandle, int filterHandle) throws SessionException
    {
        // Two-int overload taking a buffer handle and a filter handle, in that order.
        int result = NetJNI.putFilter(threadGroup, hdlContext, bufHandle, filterHandle);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void readObjectInfo(String path, StringBuffer objDN, NetObjectInfo objInfo) throws SessionException
    {
        // objDN and objInfo are supplied by the caller; a nonzero code is thrown before either is
        // handed back as a result.
        int result = NetJNI.readObjectInfo(threadGroup, hdlContext, path, objDN, objInfo);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void mapIDToName(int id, StringBuffer name) throws SessionException
    {
        // Maps an int id through the native into the caller's StringBuffer.
        int result = NetJNI.mapIDToName(threadGroup, hdlContext, id, name);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void mapNameToID(String name, IntegerBuffer id) throws SessionException
    {
        // Reverse of mapIDToName, with the id placed in an IntegerBuffer.
        int result = NetJNI.mapNameToID(threadGroup, hdlContext, name, id);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void modifyObject(String name, NetIterationHandle iterHandle, boolean modifyFlag, int bufHandle) throws SessionException
    {
        // modifyFlag and bufHandle go to the native together with the iteration handle the caller
        // keeps.
        int result = NetJNI.modifyObject(threadGroup, hdlContext, name, iterHandle, modifyFlag, bufHandle);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void modifyDN(String name, String newName, boolean deleteOldDN) throws SessionException
    {
        // deleteOldDN is passed as given; this class does not check that name and newName differ.
        int result = NetJNI.modifyDN(threadGroup, hdlContext, name, newName, deleteOldDN);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void modifyRDN(String name, String relativeDN, boolean deleteOldDN) throws SessionException
    {
        // Same pattern as modifyDN, with a relative name instead of a full one.
        int result = NetJNI.modifyRDN(threadGroup, hdlContext, name, relativeDN, deleteOldDN);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void moveObject(String srcName, String attrName, String name) throws SessionException
    {
        // Three strings are forwarded in the order srcName, attrName, name.
        int result = NetJNI.moveObject(threadGroup, hdlContext, srcName, attrName, name);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void openStream(String name, String attrName, int accessType, NWInteger fileHandle) throws SessionException
    {
        // fileHandle is a caller-owned NWInteger; accessType is passed through unchecked.
        int result = NetJNI.openStream(threadGroup, hdlContext, name, attrName, accessType, fileHandle);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void read(String name, int infoType, boolean allAttributes, int attrNamesBufHandle, NetIterationHandle iterHandle, int resultBufHandle) throws SessionException
    {
        // Sends eight values after the context; allAttributes and attrNamesBufHandle are both
        // forwarded, with no check here that they fit together.
        int result = NetJNI.read(threadGroup, hdlContext, name, infoType, allAttributes, attrNamesBufHandle, iterHandle, resultBufHandle);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public NetAttrRecord[] readAttributes(String name, int cntrlFlags, int bufHandle, int valueSize) throws SessionException
    {
        // Returns the native's record array directly; valueSize is not checked in Java.
        return NetJNI.readAttributes(threadGroup, hdlContext, name, cntrlFlags, bufHandle, valueSize);
    }

    public void readAttrDef(int infoType, boolean allAttributes, int attrNamesBufHandle, NetIterationHandle iterHandle, NetReadAttrDefBuffer value) throws SessionException
    {
        // value is a NetReadAttrDefBuffer the caller provides, passed by reference.
        int result = NetJNI.readAttrDef(threadGroup, hdlContext, infoType, allAttributes, attrNamesBufHandle, iterHandle, value);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public String getServerDN() throws SessionException
    {
        // Returns the native's String directly, without any completion-code test.
        return NetJNI.getServerDN(threadGroup, hdlContext);
    }

    public void removeObject(String name) throws SessionException
    {
        // A failure code such as 0x89FF masks to 0x8900 and becomes a ServerException.
        int result = NetJNI.removeObject(threadGroup, hdlContext, name);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void resolveName(String path, NWInteger id, NWInteger newServer) throws SessionException
    {
        // id and newServer are both NWInteger objects owned by the caller.
        int result = NetJNI.resolveName(threadGroup, hdlContext, path, id, newServer);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void restoreObject(String parent, NetIterationHandle iterHandle, boolean sync, int targetAddress, int close) throws SessionException
    {
        // targetAddress and close are forwarded as plain ints.
        int result = NetJNI.restoreObject(threadGroup, hdlContext, parent, iterHandle, sync, targetAddress, close);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void search(String objectName, int scope, boolean includeChildren, int filterBufHandle, int attribs, boolean areTypes, int mask, NetIterationHandle iterHandle, int iterationValue, NWInteger enumCount, int resultBufHandle) throws SessionException
    {
        // The widest call here, with thirteen values after the context; argument order must match
        // the native signature exactly, since none are named at the call.
        int result = NetJNI.search(threadGroup, hdlContext, objectName, scope, includeChildren, filterBufHandle, attribs, areTypes, mask, iterHandle, iterationValue, enumCount, resultBufHandle);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void auditGetObjectID(String objName, NWInteger objID, NWInteger iterHandle) throws SessionException
    {
        // objID and iterHandle are both NWInteger objects passed by reference.
        int result = NetJNI.auditGetObjectID(threadGroup, hdlContext, objName, objID, iterHandle);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void getEffectiveRights(String trusteeName, String objectName, String attrName, NWInteger rights) throws SessionException
    {
        // The rights value goes into the caller's NWInteger; nothing here interprets its bits.
        int result = NetJNI.getEffectiveRights(threadGroup, hdlContext, trusteeName, objectName, attrName, rights);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void listAttrsEffectiveRights(String objectName, String trusteeName, boolean allAttributes, int attrNamesBufHandle, NetIterationHandle iterHandle, int privilegesBufHandle) throws SessionException
    {
        // Two buffer handles are sent, one for attribute names and one for privileges; this class
        // does not check that they differ.
        int result = NetJNI.listAttrsEffectiveRights(threadGroup, hdlContext, objectName, trusteeName, allAttributes, attrNamesBufHandle, iterHandle, privilegesBufHandle);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void computeAttrValSize(int bufHandle, int valNum, NWInteger attrValSize) throws SessionException
    {
        // valNum is forwarded without a bounds check against any value count.
        int result = NetJNI.computeAttrValSize(threadGroup, hdlContext, bufHandle, valNum, attrValSize);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void abbreviateName(String name, StringBuffer convertedObjectName) throws SessionException
    {
        // convertedObjectName is the caller's StringBuffer, passed by reference.
        int result = NetJNI.abbreviateName(threadGroup, hdlContext, name, convertedObjectName);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public String removeAllTypes(String name) throws SessionException
    {
        // Returns the native's String unchanged; this method has no code to test.
        return NetJNI.removeAllTypes(threadGroup, hdlContext, name);
    }

    public void cIStringsMatch(String first, String second, NWBoolean matched) throws SessionException
    {
        // Uses NWBoolean for the result where compare uses BooleanBuffer; both pass straight to
        // the native.
        int result = NetJNI.cIStringsMatch(threadGroup, hdlContext, first, second, matched);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void getAttrName(int bufHandle, StringBuffer attrName, NWInteger valueCount, NWInteger syntaxId) throws SessionException
    {
        // Three out objects accompany the buffer handle: a name, a value count and a syntax id.
        int result = NetJNI.getAttrName(threadGroup, hdlContext, bufHandle, attrName, valueCount, syntaxId);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void getAttrVal(int bufHandle, int valNum, NetMemory contents) throws SessionException
    {
        // contents is a NetMemory object passed by reference with the value index.
        int result = NetJNI.getAttrVal(threadGroup, hdlContext, bufHandle, valNum, contents);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public byte[] getAttributeValue(int bufHandle, int syntaxId) throws SessionException
    {
        // Returns the native's byte array directly, with no code check and no copy.
        return NetJNI.getAttributeValue(threadGroup, hdlContext, bufHandle, syntaxId);
    }

    public void putAttrName(int bufHandle, String attrName) throws SessionException
    {
        // Puts an attribute name into the buffer identified by bufHandle.
        int result = NetJNI.putAttrName(threadGroup, hdlContext, bufHandle, attrName);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void putAttrVal(int bufHandle, int syntaxType, int array) throws SessionException
    {
        // array is an int, not a Java array; it is forwarded as given.
        int result = NetJNI.putAttrVal(threadGroup, hdlContext, bufHandle, syntaxType, array);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void putAttributeValue(int bufHandle, int syntaxType, byte[] input) throws SessionException
    {
        // input is sent without a copy, so the caller should not change it while the call runs.
        int result = NetJNI.putAttributeValue(threadGroup, hdlContext, bufHandle, syntaxType, input);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void getSyntaxID(String attrName, NWInteger syntaxID) throws SessionException
    {
        // syntaxID is a caller-owned NWInteger.
        int result = NetJNI.getSyntaxID(threadGroup, hdlContext, attrName, syntaxID);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void replaceAttrNameAbbrev(String aliasName, StringBuffer attrName) throws SessionException
    {
        // attrName is a StringBuffer passed by reference.
        int result = NetJNI.replaceAttrNameAbbrev(threadGroup, hdlContext, aliasName, attrName);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void extSyncList(String parent, String scope, String rootIterHandleIDList, NetIterationHandle handle, int cntrlFlags, boolean dereferenceBase, NetListBuffer value) throws SessionException
    {
        // Seven values follow the context, with handle and value as caller-owned objects.
        int result = NetJNI.extSyncList(threadGroup, hdlContext, parent, scope, rootIterHandleIDList, handle, cntrlFlags, dereferenceBase, value);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void extSyncRead(String name, int attrName, boolean rootIterHandleIDList, int cntrlFlags, NetIterationHandle handle, NetBuffer outData) throws SessionException
    {
        // attrName is an int and rootIterHandleIDList a boolean here; both are forwarded as they
        // are.
        int result = NetJNI.extSyncRead(threadGroup, hdlContext, name, attrName, rootIterHandleIDList, cntrlFlags, handle, outData);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void extSyncSearch(String name, int scope, boolean rootIterHandleIDList, int searchDepth, int handle, boolean typelessOps, int dereferenceBase, NetIterationHandle enumCount, int valSize, NWInteger copyName, NetBuffer returnList) throws SessionException
    {
        // Twelve values follow the context; the types alternate between int and boolean, so a
        // swapped argument of the same type would compile and reach the native unnoticed.
        int result = NetJNI.extSyncSearch(threadGroup, hdlContext, name, scope, rootIterHandleIDList, searchDepth, handle, typelessOps, dereferenceBase, enumCount, valSize, copyName, returnList);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void readClassDef(int infoType, boolean allClasses, int classNamesBufHandle, NetIterationHandle iterHandle, NetReadClassDefBuffer value) throws SessionException
    {
        // Counterpart of readAttrDef for class definitions, using a NetReadClassDefBuffer.
        int result = NetJNI.readClassDef(threadGroup, hdlContext, infoType, allClasses, classNamesBufHandle, iterHandle, value);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void defineAttr(String name, NetAttributeInfo attrInfo) throws SessionException
    {
        // attrInfo is passed by reference; nothing here checks the name.
        int result = NetJNI.defineAttr(threadGroup, hdlContext, name, attrInfo);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void defineClass(String name, NetClassInfo classInfo, int flags) throws SessionException
    {
        // flags is forwarded unchecked together with classInfo.
        int result = NetJNI.defineClass(threadGroup, hdlContext, name, classInfo, flags);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void removeClassDef(String name) throws SessionException
    {
        // A failure code with high byte 0x89 becomes a ServerException; others become NSIException
        // or ClientException by the same mask.
        int result = NetJNI.removeClassDef(threadGroup, hdlContext, name);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void modifyClassDef(String name, int infoType) throws SessionException
    {
        // infoType is forwarded as an int.
        int result = NetJNI.modifyClassDef(threadGroup, hdlContext, name, infoType);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void readSyntaxes(int infoType, boolean allSyntaxes, int syntaxNamesBufHandle, NetIterationHandle iterHandle, int resultBufHandle) throws SessionException
    {
        // Same argument pattern as readAttrDef, except that the result buffer is an int handle
        // rather than an object.
        int result = NetJNI.readSyntaxes(threadGroup, hdlContext, infoType, allSyntaxes, syntaxNamesBufHandle, iterHandle, resultBufHandle);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void removeAttrDef(String name) throws SessionException
    {
        // One string is sent; a zero return means the native reported success.
        int result = NetJNI.removeAttrDef(threadGroup, hdlContext, name);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void putSyntaxName(int bufHandle, String syntaxName) throws SessionException
    {
        // Writes a syntax name into the buffer identified by bufHandle.
        int result = NetJNI.putSyntaxName(threadGroup, hdlContext, bufHandle, syntaxName);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void putClassName(int bufHandle, String className) throws SessionException
    {
        // Writes a class name into the buffer identified by bufHandle.
        int result = NetJNI.putClassName(threadGroup, hdlContext, bufHandle, className);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void readSyntaxDef(int curSyntaxDef, NetSyntaxInfo defBuf) throws SessionException
    {
        // defBuf is a caller-owned NetSyntaxInfo.
        int result = NetJNI.readSyntaxDef(threadGroup, hdlContext, curSyntaxDef, defBuf);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void syncSchema(String name, int iterVerb) throws SessionException
    {
        // iterVerb is forwarded as an int without any check.
        int result = NetJNI.syncSchema(threadGroup, hdlContext, name, iterVerb);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void abortPartitionOperation(String name) throws SessionException
    {
        // Takes one name and forwards it to the native unchanged.
        int result = NetJNI.abortPartitionOperation(threadGroup, hdlContext, name);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void addPartition(String name, String majorVersion, NetIterationHandle iterHandle, boolean sync, int minorVersion) throws SessionException
    {
        // majorVersion is a String and minorVersion an int, passed in that order with the
        // iteration handle and sync flag between them.
        int result = NetJNI.addPartition(threadGroup, hdlContext, name, majorVersion, iterHandle, sync, minorVersion);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void addReplica(String serverName, String partitionName, int replicaType) throws SessionException
    {
        // replicaType is forwarded unchecked.
        int result = NetJNI.addReplica(threadGroup, hdlContext, serverName, partitionName, replicaType);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void changeReplicaType(String replicaName, String partitionName, int replicaType) throws SessionException
    {
        // Same argument shape as addReplica.
        int result = NetJNI.changeReplicaType(threadGroup, hdlContext, replicaName, partitionName, replicaType);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void getPartitionExtInfo(int partitionName, int parent, int iterHandle, IntegerBuffer iterMode, NetPartitionExtInfo iterHandleLen) throws SessionException
    {
        // All five values after the context go through as given, including the int-typed
        // partitionName and parent.
        int result = NetJNI.getPartitionExtInfo(threadGroup, hdlContext, partitionName, parent, iterHandle, iterMode, iterHandleLen);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void getPartitionExtInfoPtr(int localContextFlag, IntegerBuffer iterHandleLen, IntegerBuffer syntaxType) throws SessionException
    {
        // Two IntegerBuffer objects receive results; localContextFlag is an int.
        int result = NetJNI.getPartitionExtInfoPtr(threadGroup, hdlContext, localContextFlag, iterHandleLen, syntaxType);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void getPartitionInfo(int bufHandle, StringBuffer partitionName, IntegerBuffer partitionExtInfoLength) throws SessionException
    {
        // partitionName is a StringBuffer here, in contrast with the int of getPartitionExtInfo.
        int result = NetJNI.getPartitionInfo(threadGroup, hdlContext, bufHandle, partitionName, partitionExtInfoLength);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void getPartitionRoot(String name, StringBuffer partitionRoot) throws SessionException
    {
        // partitionRoot is the caller's StringBuffer.
        int result = NetJNI.getPartitionRoot(threadGroup, hdlContext, name, partitionRoot);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void getServerName(int bufHandle, StringBuffer serverName, IntegerBuffer attrNameSize) throws SessionException
    {
        // serverName and attrNameSize are passed by reference with the buffer handle.
        int result = NetJNI.getServerName(threadGroup, hdlContext, bufHandle, serverName, attrNameSize);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void joinPartitions(String name, int flags) throws SessionException
    {
        // flags is forwarded as an int.
        int result = NetJNI.joinPartitions(threadGroup, hdlContext, name, flags);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void listPartitions(NetIterationHandle iterHandle, String serverName, int bufHandle) throws SessionException
    {
        // The iteration handle comes before serverName in this signature, unlike most calls here,
        // where names come first.
        int result = NetJNI.listPartitions(threadGroup, hdlContext, iterHandle, serverName, bufHandle);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void listPartitionsExtInfo(NetIterationHandle partitionName, String mask, int cntrlFlags, int iterHandle) throws SessionException
    {
        // partitionName is a NetIterationHandle and mask a String in this signature; both are
        // forwarded as they are.
        int result = NetJNI.listPartitionsExtInfo(threadGroup, hdlContext, partitionName, mask, cntrlFlags, iterHandle);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void partitionReceiveAllUpdates(String name, String contextSpec) throws SessionException
    {
        // Two strings are sent; the Java side checks neither for null.
        int result = NetJNI.partitionReceiveAllUpdates(threadGroup, hdlContext, name, contextSpec);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void partitionSendAllUpdates(String name, String contextSpec) throws SessionException
    {
        // Same argument shape as partitionReceiveAllUpdates.
        int result = NetJNI.partitionSendAllUpdates(threadGroup, hdlContext, name, contextSpec);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void removePartition(String name) throws SessionException
    {
        // Takes one name and forwards it to the native.
        int result = NetJNI.removePartition(threadGroup, hdlContext, name);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void removeReplica(String serverName, String partitionName) throws SessionException
    {
        // serverName and partitionName are passed in that order.
        int result = NetJNI.removeReplica(threadGroup, hdlContext, serverName, partitionName);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void splitPartition(String name, int flags) throws SessionException
    {
        // Same argument shape as joinPartitions.
        int result = NetJNI.splitPartition(threadGroup, hdlContext, name, flags);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void syncPartition(String replicaName, String partitionName, int flags) throws SessionException
    {
        // flags follows the two names.
        int result = NetJNI.syncPartition(threadGroup, hdlContext, replicaName, partitionName, flags);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void syncReplicaToServer(String replicaName, String partitionName, String targetServer, int timeout, int flags) throws SessionException
    {
        // timeout and flags are both ints, forwarded without range checks.
        int result = NetJNI.syncReplicaToServer(threadGroup, hdlContext, replicaName, partitionName, targetServer, timeout, flags);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void reloadDS(String name) throws SessionException
    {
        // Takes one name, and nonzero codes are thrown the same way as in every void method here.
        int result = NetJNI.reloadDS(threadGroup, hdlContext, name);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void getServerAddresses(IntegerBuffer syntaxType, int allThreads) throws SessionException
    {
        // allThreads is an int; syntaxType is a caller-owned IntegerBuffer.
        int result = NetJNI.getServerAddresses(threadGroup, hdlContext, syntaxType, allThreads);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void readObjectDSIInfo(String name, NetMemory threadName) throws SessionException
    {
        // threadName is a NetMemory object passed by reference.
        int result = NetJNI.readObjectDSIInfo(threadGroup, hdlContext, name, threadName);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void getDSIInfo(NetMemory threadName, int infoType, NetMemory tThreadInfo) throws SessionException
    {
        // Two NetMemory objects are sent together with infoType.
        int result = NetJNI.getDSIInfo(threadGroup, hdlContext, threadName, infoType, tThreadInfo);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public NetEntryInfo readEntry(String entry, int batchSize) throws SessionException
    {
        // Returns the native's NetEntryInfo directly, with no code test.
        return NetJNI.readEntry(threadGroup, hdlContext, entry, batchSize);
    }

    public void getNWNetVersion(IntegerBuffer iterHandleLen, IntegerBuffer syntaxType, IntegerBuffer snapshotFlags, IntegerBuffer dataModifyTime) throws SessionException
    {
        // Four caller-owned IntegerBuffer objects are passed by reference.
        int result = NetJNI.getNWNetVersion(threadGroup, hdlContext, iterHandleLen, syntaxType, snapshotFlags, dataModifyTime);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public int getFileServerUTCTime() throws SessionException
    {
        // Returns the native's int directly; there is no separate completion code to test.
        return NetJNI.getFileServerUTCTime(threadGroup, hdlContext);
    }

    public void itrCreateSearch(String context, int scope, boolean fset, int atomByName, int mobjectID, int dir, boolean flag, int bufHandle, String filterTree, String fixedAttr, int fixedAttrLowerBound, int fixedAttrUpperBound, int[] newIterHandle) throws SessionException
    {
        // newIterHandle is an int array from the caller; this method does not check its length.
        int result = NetJNI.itrCreateSearch(threadGroup, hdlContext, context, scope, fset, atomByName, mobjectID, dir, flag, bufHandle, filterTree, fixedAttr, fixedAttrLowerBound, fixedAttrUpperBound, newIterHandle);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void itrCreateList(String objectName, String name, String fixedAttr, int fixedAttrLowerBound, int fixedAttrUpperBound, int[] newIterHandle) throws SessionException
    {
        // Uses the same newIterHandle array pattern as itrCreateSearch.
        int result = NetJNI.itrCreateList(threadGroup, hdlContext, objectName, name, fixedAttr, fixedAttrLowerBound, fixedAttrUpperBound, newIterHandle);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void itrDestroy(int iterHandle) throws SessionException
    {
        // This class keeps no record of iterator handles; destroying one is a single native call.
        int result = NetJNI.itrDestroy(threadGroup, hdlContext, iterHandle);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void itrClone(int iterHandle, int[] newIterHandle) throws SessionException
    {
        // newIterHandle is the caller's int array, passed by reference.
        int result = NetJNI.itrClone(threadGroup, hdlContext, iterHandle, newIterHandle);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public boolean itrAtFirst(int iterHandle) throws SessionException
    {
        // Returns the native's boolean directly, without a code test.
        return NetJNI.itrAtFirst(threadGroup, hdlContext, iterHandle);
    }

    public boolean itrAtEOF(int iterHandle) throws SessionException
    {
        // Returns the native's boolean directly, without a code test.
        return NetJNI.itrAtEOF(threadGroup, hdlContext, iterHandle);
    }

    public void itrGetInfo(int iterHandle, boolean[] scalable, boolean[] positionable) throws SessionException
    {
        // scalable and positionable are caller-owned boolean arrays, not checked for length here.
        int result = NetJNI.itrGetInfo(threadGroup, hdlContext, iterHandle, scalable, positionable);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void itrGetPosition(int iterHandle, int[] position, int atomByName) throws SessionException
    {
        // position is an int array passed by reference; atomByName goes through as an int.
        int result = NetJNI.itrGetPosition(threadGroup, hdlContext, iterHandle, position, atomByName);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void itrSetPosition(int iterHandle, int position, int atomByName) throws SessionException
    {
        // position is a plain int here, unlike the array in itrGetPosition.
        int result = NetJNI.itrSetPosition(threadGroup, hdlContext, iterHandle, position, atomByName);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void itrSetPositionFromIterator(int iterHandle, int srcIterHandle, int atomByName) throws SessionException
    {
        // Both iterator handles are ints; this class does not check that they differ.
        int result = NetJNI.itrSetPositionFromIterator(threadGroup, hdlContext, iterHandle, srcIterHandle, atomByName);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void itrTypeDown(int iterHandle, String objectName, String values, int typeFlag) throws SessionException
    {
        // objectName and values are forwarded with typeFlag as given.
        int result = NetJNI.itrTypeDown(threadGroup, hdlContext, iterHandle, objectName, values, typeFlag);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void itrSkip(int iterHandle, int countToSkip, int atomByName, int[] countSkipped) throws SessionException
    {
        // countSkipped is the caller's int array; countToSkip is not range-checked in Java.
        int result = NetJNI.itrSkip(threadGroup, hdlContext, iterHandle, countToSkip, atomByName, countSkipped);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void itrGetNext(int iterHandle, int countRequested, int atomByName, NetIterationHandle infoHandle, int bufHandle) throws SessionException
    {
        // countRequested and bufHandle are forwarded with the caller's NetIterationHandle.
        int result = NetJNI.itrGetNext(threadGroup, hdlContext, iterHandle, countRequested, atomByName, infoHandle, bufHandle);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void itrGetPrev(int iterHandle, int countRequested, int atomByName, NetIterationHandle infoHandle, int bufHandle) throws SessionException
    {
        // Same argument shape as itrGetNext.
        int result = NetJNI.itrGetPrev(threadGroup, hdlContext, iterHandle, countRequested, atomByName, infoHandle, bufHandle);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void itrGetCurrent(int iterHandle, NetIterationHandle infoHandle, int bufHandle) throws SessionException
    {
        // Drops the count and atomByName arguments that itrGetNext takes.
        int result = NetJNI.itrGetCurrent(threadGroup, hdlContext, iterHandle, infoHandle, bufHandle);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }

    public void itrCount(int iterHandle, int countRequested, int flblock, boolean direction, int[] count) throws SessionException
    {
        // direction is a boolean and count an int array; a nonzero code is thrown before the
        // caller can read count.
        int result = NetJNI.itrCount(threadGroup, hdlContext, iterHandle, countRequested, flblock, direction, count);
        if (result != 0)
            throw NSIExceptionBuilder.build(result);
    }
}
