package com.novell.service.jncpv2.net;

import com.novell.java.lang.BooleanBuffer;
import com.novell.java.lang.IntegerBuffer;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionService;
import com.novell.service.toolkit.jcl.NWBoolean;
import com.novell.service.toolkit.jcl.NWInteger;

public interface NetService extends SessionService
{
    public static final String KEY = "com.novell.service.jncpv2.net.NetService.1029834512";

   /**
    * Specifies the maximum number of relative distinguished name chars.
    */
    int MAX_RDN_CHARS = 128;

   /**
    * Specifies the maximum number of distinguished name chars.
    */
    int MAX_DN_CHARS = 256;

   /**
    * Specifies the maximum number of schema name chars.
    */
    int MAX_SCHEMA_NAME_CHARS = 32;

   /**
    * Specifies the maximum number of tree name chars.
    */
    int MAX_TREE_NAME_CHARS = 32;

   /**
    * Specifies the maximum number of service addressing protocol name chars.
    */
    int MAX_SAP_NAME_CHARS = 47;

   /**
    * Specifies the string maximum numeric_strng, printable_string, pathname, and ASN.1Id
    * value types can occupy.
    */
    int MAX_ASN1_NAME = 32;

   /**
    * Reserved Directory Service Verb. Unused in current implementation.
    */
    int DSV_UNUSED_0 = 0;

   /**
    * Marks a resolve name directory service verb.
    */
    int DSV_RESOLVE_NAME = 1;

   /**
    * Marks a read entry info directory service verb.
    */
    int DSV_READ_ENTRY_INFO = 2;

   /**
    * Marks a read directory services verb.
    */
    int DSV_READ = 3;

   /**
    * Marks a compare directory service verb.
    */
    int DSV_COMPARE = 4;

   /**
    * Marks a list directory service verb.
    */
    int DSV_LIST = 5;

   /**
    * Marks a search/token builder directory service verb.
    */
    int DSV_SEARCH = 6;

   /**
    * Marks an add entry directory service verb.
    */
    int DSV_ADD_ENTRY = 7;

   /**
    * Marks a remove entry directory service verb.
    */
    int DSV_REMOVE_ENTRY = 8;

   /**
    * Marks a modify entry directory service verb.
    */
    int DSV_MODIFY_ENTRY = 9;

   /**
    * Marks a modify RDN directory service verb.
    */
    int DSV_MODIFY_RDN = 10;

   /**
    * Marks a define attribute directory service verb.
    */
    int DSV_DEFINE_ATTR = 11;

   /**
    * Marks a read attribute definition directory service verb.
    */
    int DSV_READ_ATTR_DEF = 12;

   /**
    * Marks a remove attribute definition directory service verb.
    */
    int DSV_REMOVE_ATTR_DEF = 13;

   /**
    * Marks a define class directory service verb.
    */
    int DSV_DEFINE_CLASS = 14;

   /**
    * Marks a read class definition directory service verb.
    */
    int DSV_READ_CLASS_DEF = 15;

   /**
    * Marks a modify class definition directory service verb.
    */
    int DSV_MODIFY_CLASS_DEF = 16;

   /**
    * Marks a remove class definition directory service verb.
    */
    int DSV_REMOVE_CLASS_DEF = 17;

   /**
    * Marks a list containable classes directory service verb.
    */
    int DSV_LIST_CONTAINABLE_CLASSES = 18;

   /**
    * Marks a get effective rights directory service verb.
    */
    int DSV_GET_EFFECTIVE_RIGHTS = 19;

   /**
    * Marks an add partition directory service verb.
    */
    int DSV_ADD_PARTITION = 20;

    int DSV_REMOVE_PARTITION = 21;

    int DSV_LIST_PARTITIONS = 22;

    int DSV_SPLIT_PARTITION = 23;

    int DSV_JOIN_PARTITIONS = 24;

    int DSV_ADD_REPLICA = 25;

    int DSV_REMOVE_REPLICA = 26;

    int DSV_OPEN_STREAM = 27;

    int DSV_SEARCH_FILTER = 28;

   /**
    * Marks a change replica type directory service verb.
    */
    int DSV_CHANGE_REPLICA_TYPE = 31;

   /**
    * Marks a sync partition directory service verb.
    */
    int DSV_SYNC_PARTITION = 38;

   /**
    * Marks a sync schema directory service verb.
    */
    int DSV_SYNC_SCHEMA = 39;

    int DSV_READ_SYNTAXES = 40;

   /**
    * Marks a get replica root iter ID directory service verb.
    */
    int DSV_GET_REPLICA_ROOT_ID = 41;

   /**
    * Marks a begin move entry directory service verb.
    */
    int DSV_BEGIN_MOVE_ENTRY = 42;

   /**
    * Marks a finish move entry directory service verb.
    */
    int DSV_FINISH_MOVE_ENTRY = 43;

   /**
    * Marks a release moved entry directory service verb.
    */
    int DSV_RELEASE_MOVED_ENTRY = 44;

   /**
    * Marks a backup entry directory service verb.
    */
    int DSV_BACKUP_ENTRY = 45;

   /**
    * Marks a restore entry directory service verb.
    */
    int DSV_RESTORE_ENTRY = 46;

   /**
    * Marks a close iteration directory services verb.
    */
    int DSV_CLOSE_ITERATION = 50;

   /**
    * Marks a get server address directory service verb.
    */
    int DSV_GET_SERVER_ADDRESS = 53;

   /**
    * Marks a set keys directory service verb.
    */
    int DSV_SET_KEYS = 54;

   /**
    * Marks a change password directory service verb.
    */
    int DSV_CHANGE_PASSWORD = 55;

   /**
    * Marks a verify password directory service verb.
    */
    int DSV_VERIFY_PASSWORD = 56;

   /**
    * Marks a begin login directory service verb.
    */
    int DSV_BEGIN_LOGIN = 57;

   /**
    * Marks a finish login directory service verb.
    */
    int DSV_FINISH_LOGIN = 58;

   /**
    * Marks a begin authentication directory service verb.
    */
    int DSV_BEGIN_AUTHENTICATION = 59;

   /**
    * Marks a finish authentication directory service verb.
    */
    int DSV_FINISH_AUTHENTICATION = 60;

   /**
    * Marks a logout directory service verb.
    */
    int DSV_LOGOUT = 61;

   /**
    * Marks a repair entry ring directory service verb.
    */
    int DSV_REPAIR_RING = 62;

   /**
    * Marks a repair timestamps directory service verb.
    */
    int DSV_REPAIR_TIMESTAMPS = 63;

   /**
    * Marks a designate new master directory service verb.
    */
    int DSV_DESIGNATE_NEW_MASTER = 69;

    int DSV_CHECK_LOGIN_RESTRICTIONS = 72;

   /**
    * Marks an abort partition directory service verb request.
    */
    int DSV_ABORT_PARTITION_OPERATION = 76;

   /**
    * Marks a read references directory service verb.
    */
    int DSV_READ_REFERENCES = 79;

    int DSV_INSPECT_ENTRY = 80;

   /**
    * Filter confidence level indicating one of the distributed servers
    * is unavailable for the filter operations.
    */
    int DCV_LOW_CONF = 0;

   /**
    * Filter confidence level indicating all the distributed servers are
    * available for the filter operations.
    */
    int DCV_MED_CONF = 1;

   /**
    * Filter confidence level indicating at least the data required by
    * the filter is available.
    */
    int DCV_HIGH_CONF = 2;

   /**
    * Method setConfidence.
    * @param c
    */
    void setConfidence(int c) 
    throws SessionException;

   /**
    * Method setNameCacheDepth.
    * @param d
    */
    void setNameCacheDepth(int d) 
    throws SessionException;

   /**
    * Method setTypelessNames.
    * @param state
    */
    void setTypelessNames(boolean state) 
    throws SessionException;

   /**
    * Method canonicalizeName.
    * @param name
    * @return String
    */
    String canonicalizeName(String name) 
    throws SessionException;

   /**
    * Method addFilterToken.
    * @param filterOp
    * @param attrType
    * @param rightSideType
    * @param rightSideFlags
    */
    void addFilterToken(int filterOp, int attrType, int rightSideType, int rightSideFlags) 
    throws SessionException;

   /**
    * Method addFilterToken.
    * @param filterHandle
    * @param filterOp
    * @param value
    * @param syntaxId
    */
    void addFilterToken(int filterHandle, int filterOp, byte[] value, int syntaxId) 
    throws SessionException;

   /**
    * Method addObject.
    * @param objectName
    * @param newObjIterHandle
    * @param sync
    * @param bufHandle
    */
    void addObject(String objectName, NetIterationHandle newObjIterHandle, boolean sync, int bufHandle) 
    throws SessionException;

   /**
    * Method allocBuf.
    * @param initSize
    * @return int
    */
    int allocBuf(int initSize) 
    throws SessionException;

   /**
    * Method allocFilter.
    * @param possibleFilterHandle
    * @return NWInteger
    */
    NWInteger allocFilter(NWInteger possibleFilterHandle) 
    throws SessionException;

   /**
    * Method dsBackupObject.
    * @param name
    * @param value
    * @param buf
    */
    void dsBackupObject(String name, NetIterationHandle value, int buf) 
    throws SessionException;

   /**
    * Method beginClassItem.
    * @param bufHandle
    */
    void beginClassItem(int bufHandle) 
    throws SessionException;

   /**
    * Method compare.
    * @param objName
    * @param attrType
    * @param matched
    */
    void compare(String objName, int attrType, BooleanBuffer matched) 
    throws SessionException;

   /**
    * Method closeIteration.
    * @param iterHandle
    * @param operation
    */
    void closeIteration(int iterHandle, int operation) 
    throws SessionException;

   /**
    * Method freeBuf.
    * @param bufHandle
    */
    void freeBuf(int bufHandle) 
    throws SessionException;

   /**
    * Method getAttrCount.
    * @param bufHandle
    * @return int
    */
    int getAttrCount(int bufHandle) 
    throws SessionException;

   /**
    * Method getClassDefCount.
    * @param bufHandle
    * @param classDefCount
    */
    void getClassDefCount(int bufHandle, IntegerBuffer classDefCount) 
    throws SessionException;

   /**
    * Method getAttrDef.
    * @param bufHandle
    * @param attrName
    * @param attrInfo
    */
    void getAttrDef(int bufHandle, StringBuffer attrName, NetAttributeInfo attrInfo) 
    throws SessionException;

   /**
    * Method getClassDef.
    * @param bufHandle
    * @param className
    * @param classInfo
    */
    void getClassDef(int bufHandle, StringBuffer className, NetClassInfo classInfo) 
    throws SessionException;

   /**
    * Method getClassItemCount.
    * @param bufHandle
    * @param count
    */
    void getClassItemCount(int bufHandle, IntegerBuffer count) 
    throws SessionException;

   /**
    * Method getClassItem.
    * @param bufHandle
    * @param classItemName
    */
    void getClassItem(int bufHandle, StringBuffer classItemName) 
    throws SessionException;

   /**
    * Method getObjectCount.
    * @param bufHandle
    * @param count
    */
    void getObjectCount(int bufHandle, NWInteger count) 
    throws SessionException;

   /**
    * Method getObjectName.
    * @param bufHandle
    * @param objectName
    * @param attrCount
    * @param objectInfo
    */
    void getObjectName(int bufHandle, StringBuffer objectName, NWInteger attrCount, NetObjectInfo objectInfo) 
    throws SessionException;

   /**
    * Method getSyntaxCount.
    * @param bufHandle
    * @param count
    */
    void getSyntaxCount(int bufHandle, NWInteger count) 
    throws SessionException;

   /**
    * Method getSyntaxDef.
    * @param bufHandle
    * @param syntaxName
    * @param syntaxInfo
    */
    void getSyntaxDef(int bufHandle, StringBuffer syntaxName, NetSyntaxInfo syntaxInfo) 
    throws SessionException;

   /**
    * Method initBuf.
    * @param command
    * @param bufHandle
    */
    void initBuf(int command, int bufHandle) 
    throws SessionException;

   /**
    * Method list.
    * @param name
    * @param iterHandle
    * @param subordinates
    */
    void list(String name, NetIterationHandle iterHandle, NetListBuffer subordinates) 
    throws SessionException;

   /**
    * Method listContainers.
    * @param name
    * @param iterHandle
    * @param subordinates
    */
    void listContainers(String name, NetIterationHandle iterHandle, NetListBuffer subordinates) 
    throws SessionException;

   /**
    * Method listByClassAndName.
    * @param name
    * @param className
    * @param subordinateName
    * @param iterHandle
    * @param subordinates
    */
    void listByClassAndName(String name, String className, String subordinateName, NetIterationHandle iterHandle, NetListBuffer subordinates) 
    throws SessionException;

   /**
    * Method listEntries.
    * @param path
    * @param ctrlFlags
    * @return NetEntryInfo
    */
    NetEntryInfo[] listEntries(String path, int ctrlFlags) 
    throws SessionException;

   /**
    * Method putChange.
    * @param bufHandle
    * @param opCode
    * @param attrName
    */
    void putChange(int bufHandle, int opCode, String attrName) 
    throws SessionException;

   /**
    * Method putClassItem.
    * @param bufHandle
    * @param classItemName
    */
    void putClassItem(int bufHandle, String classItemName) 
    throws SessionException;

   /**
    * Method putFilter.
    * @param filterHandle
    * @param rightSideType
    * @param rightSideLength
    */
    void putFilter(int filterHandle, int rightSideType, int rightSideLength) 
    throws SessionException;

   /**
    * Method putFilter.
    * @param bufHandle
    * @param filterHandle
    */
    void putFilter(int bufHandle, int filterHandle) 
    throws SessionException;

   /**
    * Method readObjectInfo.
    * @param path
    * @param objDN
    * @param objInfo
    */
    void readObjectInfo(String path, StringBuffer objDN, NetObjectInfo objInfo) 
    throws SessionException;

   /**
    * Method mapIDToName.
    * @param id
    * @param name
    */
    void mapIDToName(int id, StringBuffer name) 
    throws SessionException;

   /**
    * Method mapNameToID.
    * @param name
    * @param id
    */
    void mapNameToID(String name, IntegerBuffer id) 
    throws SessionException;

   /**
    * Method modifyObject.
    * @param name
    * @param iterHandle
    * @param modifyFlag
    * @param bufHandle
    */
    void modifyObject(String name, NetIterationHandle iterHandle, boolean modifyFlag, int bufHandle) 
    throws SessionException;

   /**
    * Method modifyDN.
    * @param name
    * @param newName
    * @param deleteOldDN
    */
    void modifyDN(String name, String newName, boolean deleteOldDN) 
    throws SessionException;

   /**
    * Method modifyRDN.
    * @param name
    * @param relativeDN
    * @param deleteOldDN
    */
    void modifyRDN(String name, String relativeDN, boolean deleteOldDN) 
    throws SessionException;

   /**
    * Method moveObject.
    * @param srcName
    * @param attrName
    * @param name
    */
    void moveObject(String srcName, String attrName, String name) 
    throws SessionException;

   /**
    * Method openStream.
    * @param name
    * @param attrName
    * @param accessType
    * @param fileHandle
    */
    void openStream(String name, String attrName, int accessType, NWInteger fileHandle) 
    throws SessionException;

   /**
    * Method read.
    * @param name
    * @param infoType
    * @param allAttributes
    * @param attrNamesBufHandle
    * @param iterHandle
    * @param resultBufHandle
    */
    void read(String name, int infoType, boolean allAttributes, int attrNamesBufHandle, NetIterationHandle iterHandle, int resultBufHandle) 
    throws SessionException;

   /**
    * Method readAttributes.
    * @param name
    * @param cntrlFlags
    * @param bufHandle
    * @param valueSize
    * @return NetAttrRecord
    */
    NetAttrRecord[] readAttributes(String name, int cntrlFlags, int bufHandle, int valueSize) 
    throws SessionException;

   /**
    * Method readAttrDef.
    * @param infoType
    * @param allAttributes
    * @param attrNamesBufHandle
    * @param iterHandle
    * @param value
    */
    void readAttrDef(int infoType, boolean allAttributes, int attrNamesBufHandle, NetIterationHandle iterHandle, NetReadAttrDefBuffer value) 
    throws SessionException;

   /**
    * Method getServerDN.
    * @return String
    */
    String getServerDN() 
    throws SessionException;

   /**
    * Method removeObject.
    * @param name
    */
    void removeObject(String name) 
    throws SessionException;

   /**
    * Method resolveName.
    * @param path
    * @param id
    * @param newServer
    */
    void resolveName(String path, NWInteger id, NWInteger newServer) 
    throws SessionException;

   /**
    * Method restoreObject.
    * @param parent
    * @param iterHandle
    * @param sync
    * @param targetAddress
    * @param close
    */
    void restoreObject(String parent, NetIterationHandle iterHandle, boolean sync, int targetAddress, int close) 
    throws SessionException;

   /**
    * Method search.
    * @param objectName
    * @param scope
    * @param includeChildren
    * @param filterBufHandle
    * @param attribs
    * @param areTypes
    * @param mask
    * @param iterHandle
    * @param iterationValue
    * @param enumCount
    * @param resultBufHandle
    */
    void search(String objectName, int scope, boolean includeChildren, int filterBufHandle, int attribs, boolean areTypes, int mask, NetIterationHandle iterHandle, int iterationValue, NWInteger enumCount, int resultBufHandle) 
    throws SessionException;

   /**
    * Method auditGetObjectID.
    * @param objName
    * @param objID
    * @param iterHandle
    */
    void auditGetObjectID(String objName, NWInteger objID, NWInteger iterHandle) 
    throws SessionException;

   /**
    * Method getEffectiveRights.
    * @param trusteeName
    * @param objectName
    * @param attrName
    * @param rights
    */
    void getEffectiveRights(String trusteeName, String objectName, String attrName, NWInteger rights) 
    throws SessionException;

   /**
    * Method listAttrsEffectiveRights.
    * @param objectName
    * @param trusteeName
    * @param allAttributes
    * @param attrNamesBufHandle
    * @param iterHandle
    * @param privilegesBufHandle
    */
    void listAttrsEffectiveRights(String objectName, String trusteeName, boolean allAttributes, int attrNamesBufHandle, NetIterationHandle iterHandle, int privilegesBufHandle) 
    throws SessionException;

   /**
    * Method computeAttrValSize.
    * @param bufHandle
    * @param valNum
    * @param attrValSize
    */
    void computeAttrValSize(int bufHandle, int valNum, NWInteger attrValSize) 
    throws SessionException;

   /**
    * Method abbreviateName.
    * @param name
    * @param convertedObjectName
    */
    void abbreviateName(String name, StringBuffer convertedObjectName) 
    throws SessionException;

   /**
    * Method removeAllTypes.
    * @param name
    * @return String
    */
    String removeAllTypes(String name) 
    throws SessionException;

   /**
    * Method cIStringsMatch.
    * @param first
    * @param second
    * @param matched
    */
    void cIStringsMatch(String first, String second, NWBoolean matched) 
    throws SessionException;

   /**
    * Method getAttrName.
    * @param bufHandle
    * @param attrName
    * @param valueCount
    * @param syntaxId
    */
    void getAttrName(int bufHandle, StringBuffer attrName, NWInteger valueCount, NWInteger syntaxId) 
    throws SessionException;

   /**
    * Method getAttrVal.
    * @param bufHandle
    * @param valNum
    * @param contents
    */
    void getAttrVal(int bufHandle, int valNum, NetMemory contents) 
    throws SessionException;

   /**
    * Method getAttributeValue.
    * @param bufHandle
    * @param syntaxId
    */
    public byte[] getAttributeValue( int bufHandle, int syntaxId ) 
    throws SessionException;

   /**
    * Method putAttrName.
    * @param bufHandle
    * @param attrName
    */
    void putAttrName(int bufHandle, String attrName) 
    throws SessionException;

   /**
    * Method putAttrVal.
    * @param bufHandle
    * @param syntaxType
    * @param array
    */
    void putAttrVal(int bufHandle, int syntaxType, int array) 
    throws SessionException;

   /**
    * Method putAttributeValue.
    * @param bufHandle
    * @param syntaxType
    * @param input
    */
    public void putAttributeValue( int bufHandle, int syntaxType, byte[] input ) 
    throws SessionException;

   /**
    * Method getSyntaxID.
    * @param attrName
    * @param syntaxID
    */
    void getSyntaxID(String attrName, NWInteger syntaxID) 
    throws SessionException;

   /**
    * Method replaceAttrNameAbbrev.
    * @param aliasName
    * @param attrName
    */
    void replaceAttrNameAbbrev(String aliasName, StringBuffer attrName) 
    throws SessionException;

   /**
    * Method extSyncList.
    * @param parent
    * @param scope
    * @param rootIterHandleIDList
    * @param handle
    * @param cntrlFlags
    * @param dereferenceBase
    * @param value
    */
    void extSyncList(String parent, String scope, String rootIterHandleIDList, NetIterationHandle handle, int cntrlFlags, boolean dereferenceBase, NetListBuffer value) 
    throws SessionException;

   /**
    * Method extSyncRead.
    * @param name
    * @param attrName
    * @param rootIterHandleIDList
    * @param cntrlFlags
    * @param handle
    * @param outData
    */
    void extSyncRead(String name, int attrName, boolean rootIterHandleIDList, int cntrlFlags, NetIterationHandle handle, NetBuffer outData) 
    throws SessionException;

   /**
    * Method extSyncSearch.
    * @param name
    * @param scope
    * @param rootIterHandleIDList
    * @param searchDepth
    * @param handle
    * @param typelessOps
    * @param dereferenceBase
    * @param enumCount
    * @param valSize
    * @param copyName
    * @param returnList
    */
    void extSyncSearch(String name, int scope, boolean rootIterHandleIDList, int searchDepth, int handle, boolean typelessOps, int dereferenceBase, NetIterationHandle enumCount, int valSize, NWInteger copyName, NetBuffer returnList) 
    throws SessionException;

   /**
    * Method readClassDef.
    * @param infoType
    * @param allClasses
    * @param classNamesBufHandle
    * @param iterHandle
    * @param value
    */
    void readClassDef(int infoType, boolean allClasses, int classNamesBufHandle, NetIterationHandle iterHandle, NetReadClassDefBuffer value) 
    throws SessionException;

   /**
    * Method defineAttr.
    * @param name
    * @param attrInfo
    */
    void defineAttr(String name, NetAttributeInfo attrInfo) 
    throws SessionException;

   /**
    * Method defineClass.
    * @param name
    * @param classInfo
    * @param flags
    */
    void defineClass(String name, NetClassInfo classInfo, int flags) 
    throws SessionException;

   /**
    * Method removeClassDef.
    * @param name
    */
    void removeClassDef(String name) 
    throws SessionException;

   /**
    * Method modifyClassDef.
    * @param name
    * @param infoType
    */
    void modifyClassDef(String name, int infoType) 
    throws SessionException;

   /**
    * Method readSyntaxes.
    * @param infoType
    * @param allSyntaxes
    * @param syntaxNamesBufHandle
    * @param iterHandle
    * @param resultBufHandle
    */
    void readSyntaxes(int infoType, boolean allSyntaxes, int syntaxNamesBufHandle, NetIterationHandle iterHandle, int resultBufHandle) 
    throws SessionException;

   /**
    * Method removeAttrDef.
    * @param name
    */
    void removeAttrDef(String name) 
    throws SessionException;

   /**
    * Method putSyntaxName.
    * @param bufHandle
    * @param syntaxName
    */
    void putSyntaxName(int bufHandle, String syntaxName) 
    throws SessionException;

   /**
    * Method putClassName.
    * @param bufHandle
    * @param className
    */
    void putClassName(int bufHandle, String className) 
    throws SessionException;

   /**
    * Method readSyntaxDef.
    * @param curSyntaxDef
    * @param defBuf
    */
    void readSyntaxDef(int curSyntaxDef, NetSyntaxInfo defBuf) 
    throws SessionException;

   /**
    * Method syncSchema.
    * @param name
    * @param iterVerb
    */
    void syncSchema(String name, int iterVerb) 
    throws SessionException;

   /**
    * Method abortPartitionOperation.
    * @param name
    */
    void abortPartitionOperation(String name) 
    throws SessionException;

   /**
    * Method addPartition.
    * @param name
    * @param majorVersion
    * @param iterHandle
    * @param sync
    * @param minorVersion
    */
    void addPartition(String name, String majorVersion, NetIterationHandle iterHandle, boolean sync, int minorVersion) 
    throws SessionException;

   /**
    * Method addReplica.
    * @param serverName
    * @param partitionName
    * @param replicaType
    */
    void addReplica(String serverName, String partitionName, int replicaType) 
    throws SessionException;

   /**
    * Method changeReplicaType.
    * @param replicaName
    * @param partitionName
    * @param replicaType
    */
    void changeReplicaType(String replicaName, String partitionName, int replicaType) 
    throws SessionException;

   /**
    * Method getPartitionExtInfo.
    * @param partitionName
    * @param parent
    * @param iterHandle
    * @param iterMode
    * @param iterHandleLen
    */
    void getPartitionExtInfo(int partitionName, int parent, int iterHandle, IntegerBuffer iterMode, NetPartitionExtInfo iterHandleLen) 
    throws SessionException;

   /**
    * Method getPartitionExtInfoPtr.
    * @param localContextFlag
    * @param iterHandleLen
    * @param syntaxType
    */
    void getPartitionExtInfoPtr(int localContextFlag, IntegerBuffer iterHandleLen, IntegerBuffer syntaxType) 
    throws SessionException;

   /**
    * Method getPartitionInfo.
    * @param bufHandle
    * @param partitionName
    * @param partitionExtInfoLength
    */
    void getPartitionInfo(int bufHandle, StringBuffer partitionName, IntegerBuffer partitionExtInfoLength) 
    throws SessionException;

   /**
    * Method getPartitionRoot.
    * @param name
    * @param partitionRoot
    */
    void getPartitionRoot(String name, StringBuffer partitionRoot) 
    throws SessionException;

   /**
    * Method getServerName.
    * @param bufHandle
    * @param serverName
    * @param attrNameSize
    */
    void getServerName(int bufHandle, StringBuffer serverName, IntegerBuffer attrNameSize) 
    throws SessionException;

   /**
    * Method joinPartitions.
    * @param name
    * @param flags
    */
    void joinPartitions(String name, int flags) 
    throws SessionException;

   /**
    * Method listPartitions.
    * @param iterHandle
    * @param serverName
    * @param bufHandle
    */
    void listPartitions(NetIterationHandle iterHandle, String serverName, int bufHandle) 
    throws SessionException;

   /**
    * Method listPartitionsExtInfo.
    * @param partitionName
    * @param mask
    * @param cntrlFlags
    * @param iterHandle
    */
    void listPartitionsExtInfo(NetIterationHandle partitionName, String mask, int cntrlFlags, int iterHandle) 
    throws SessionException;

   /**
    * Method partitionReceiveAllUpdates.
    * @param name
    * @param contextSpec
    */
    void partitionReceiveAllUpdates(String name, String contextSpec) 
    throws SessionException;

   /**
    * Method partitionSendAllUpdates.
    * @param name
    * @param contextSpec
    */
    void partitionSendAllUpdates(String name, String contextSpec) 
    throws SessionException;

   /**
    * Method removePartition.
    * @param name
    */
    void removePartition(String name) 
    throws SessionException;

   /**
    * Method removeReplica.
    * @param serverName
    * @param partitionName
    */
    void removeReplica(String serverName, String partitionName) 
    throws SessionException;

   /**
    * Method splitPartition.
    * @param name
    * @param flags
    */
    void splitPartition(String name, int flags) 
    throws SessionException;

   /**
    * Method syncPartition.
    * @param replicaName
    * @param partitionName
    * @param flags
    */
    void syncPartition(String replicaName, String partitionName, int flags) 
    throws SessionException;

   /**
    * Method syncReplicaToServer.
    * @param replicaName
    * @param partitionName
    * @param targetServer
    * @param timeout
    * @param flags
    */
    void syncReplicaToServer(String replicaName, String partitionName, String targetServer, int timeout, int flags) 
    throws SessionException;

   /**
    * Method reloadDS.
    * @param name
    */
    void reloadDS(String name) 
    throws SessionException;

   /**
    * Method getServerAddresses.
    * @param syntaxType
    * @param allThreads
    */
    void getServerAddresses(IntegerBuffer syntaxType, int allThreads) 
    throws SessionException;

   /**
    * Method readObjectDSIInfo.
    * @param name
    * @param threadName
    */
    void readObjectDSIInfo(String name, NetMemory threadName) 
    throws SessionException;

   /**
    * Method getDSIInfo.
    * @param threadName
    * @param infoType
    * @param tThreadInfo
    */
    void getDSIInfo(NetMemory threadName, int infoType, NetMemory tThreadInfo) 
    throws SessionException;

   /**
    * Method readEntry.
    * @param entry
    * @param batchSize
    * @return NetEntryInfo
    */
    NetEntryInfo readEntry(String entry, int batchSize) 
    throws SessionException;

   /**
    * Method getNWNetVersion.
    * @param iterHandleLen
    * @param syntaxType
    * @param snapshotFlags
    * @param dataModifyTime
    */
    void getNWNetVersion(IntegerBuffer iterHandleLen, IntegerBuffer syntaxType, IntegerBuffer snapshotFlags, IntegerBuffer dataModifyTime) 
    throws SessionException;

   /**
    * Method getFileServerUTCTime.
    * @return int
    */
    int getFileServerUTCTime() 
    throws SessionException;

   /**
    * Method itrCreateSearch.
    * @param context
    * @param scope
    * @param fset
    * @param atomByName
    * @param mobjectID
    * @param dir
    * @param flag
    * @param bufHandle
    * @param filterTree
    * @param fixedAttr
    * @param fixedAttrLowerBound
    * @param fixedAttrUpperBound
    * @param newIterHandle
    */
    void itrCreateSearch(String context, int scope, boolean fset, int atomByName, int mobjectID, int dir, boolean flag, int bufHandle, String filterTree, String fixedAttr, int fixedAttrLowerBound, int fixedAttrUpperBound, int[] newIterHandle) 
    throws SessionException;

   /**
    * Method itrCreateList.
    * @param objectName
    * @param name
    * @param fixedAttr
    * @param fixedAttrLowerBound
    * @param fixedAttrUpperBound
    * @param newIterHandle
    */
    void itrCreateList(String objectName, String name, String fixedAttr, int fixedAttrLowerBound, int fixedAttrUpperBound, int[] newIterHandle) 
    throws SessionException;

   /**
    * Method itrDestroy.
    * @param iterHandle
    */
    void itrDestroy(int iterHandle) 
    throws SessionException;

   /**
    * Method itrClone.
    * @param iterHandle
    * @param newIterHandle
    */
    void itrClone(int iterHandle, int[] newIterHandle) 
    throws SessionException;

   /**
    * Method itrAtFirst.
    * @param iterHandle
    * @return boolean
    */
    boolean itrAtFirst(int iterHandle) 
    throws SessionException;

   /**
    * Method itrAtEOF.
    * @param iterHandle
    * @return boolean
    */
    boolean itrAtEOF(int iterHandle) 
    throws SessionException;

   /**
    * Method itrGetInfo.
    * @param iterHandle
    * @param scalable
    * @param positionable
    */
    void itrGetInfo(int iterHandle, boolean[] scalable, boolean[] positionable) 
    throws SessionException;

   /**
    * Method itrGetPosition.
    * @param iterHandle
    * @param position
    * @param atomByName
    */
    void itrGetPosition(int iterHandle, int[] position, int atomByName) 
    throws SessionException;

   /**
    * Method itrSetPosition.
    * @param iterHandle
    * @param position
    * @param atomByName
    */
    void itrSetPosition(int iterHandle, int position, int atomByName) 
    throws SessionException;

   /**
    * Method itrSetPositionFromIterator.
    * @param iterHandle
    * @param srcIterHandle
    * @param atomByName
    */
    void itrSetPositionFromIterator(int iterHandle, int srcIterHandle, int atomByName) 
    throws SessionException;

   /**
    * Method itrTypeDown.
    * @param iterHandle
    * @param objectName
    * @param values
    * @param typeFlag
    */
    void itrTypeDown(int iterHandle, String objectName, String values, int typeFlag) 
    throws SessionException;

   /**
    * Method itrSkip.
    * @param iterHandle
    * @param countToSkip
    * @param atomByName
    * @param countSkipped
    */
    void itrSkip(int iterHandle, int countToSkip, int atomByName, int[] countSkipped) 
    throws SessionException;

   /**
    * Method itrGetNext.
    * @param iterHandle
    * @param countRequested
    * @param atomByName
    * @param infoHandle
    * @param bufHandle
    */
    void itrGetNext(int iterHandle, int countRequested, int atomByName, NetIterationHandle infoHandle, int bufHandle) 
    throws SessionException;

   /**
    * Method itrGetPrev.
    * @param iterHandle
    * @param countRequested
    * @param atomByName
    * @param infoHandle
    * @param bufHandle
    */
    void itrGetPrev(int iterHandle, int countRequested, int atomByName, NetIterationHandle infoHandle, int bufHandle) 
    throws SessionException;

   /**
    * Method itrGetCurrent.
    * @param iterHandle
    * @param infoHandle
    * @param bufHandle
    */
    void itrGetCurrent(int iterHandle, NetIterationHandle infoHandle, int bufHandle) 
    throws SessionException;

   /**
    * Method itrCount.
    * @param iterHandle
    * @param countRequested
    * @param flblock
    * @param direction
    * @param count
    */
    void itrCount(int iterHandle, int countRequested, int flblock, boolean direction, int[] count) 
    throws SessionException;

}
