/*
 * Shared string constants for NDS partition and replica handling: the syntax settings for
 * partition names, an environment property key, split and join names, and the attribute
 * identifiers under which replica, server and partition information is exposed. The interface
 * holds no behavior or state; code that implements or references it reads these values.
 */
package com.novell.service.nds.naming;

public interface NdsPartitionStrings
{
    /**
     * Partition names are read left to right with "/" between components, so "a/b/c" yields
     * components a, b, c in that order; a backslash is the escape, and two begin-quote characters
     * are defined, a double and a single quote.
     */
    public final static String PARTITION_SYNTAX_DIRECTION = "left_to_right";
    public final static String PARTITION_SYNTAX_SEPARATOR = "/";
    public final static String PARTITION_SYNTAX_ESCAPE = "\\";
    public final static String PARTITION_SYNTAX_BEGIN_QUOTE = "\"";
    public final static String PARTITION_SYNTAX_BEGIN_QUOTE2 = "\'";

    public final static String PARTITION_INITIALCONTEXT_PROPERTY = "jndi.initialContext.context";

    public final static String REPLICA_ATTRIBUTE_REPLICATYPE = "replicaType";

    public final static String SPLIT = "Split";
    public final static String JOIN = "Join";

    public final static String REPLICA_POINTER_INFO = "Replica Pointer Info";
    public final static String REPLICA_SYNC_INFO = "Sync Info";

    /**
     * Several replica and partition identifiers share values: "Name" here and in
     * PARTITION_ATTRID_NAME, and "Server Read" and "Last Successful Sync Time" in both groups, so
     * a lookup by value alone cannot tell which group an identifier came from.
     */
    public final static String REPLICA_ATTRID_PARTITION_NAME = "Partition Name";
    public final static String REPLICA_SERVER_INFO = "Server Info";
    public final static String REPLICA_ATTRID_NAME = "Name";
    public final static String REPLICA_ATTRID_TYPE = "Type";
    public final static String REPLICA_ATTRID_NUMBER = "Number";
    public final static String REPLICA_ATTRID_STATE = "State";

    public final static String REPLICA_ATTRID_ADDRESS_HINTS = "Replica Address Hints";
    public final static String REPLICA_ATTRID_SERVER_READ = "Server Read";
    public final static String REPLICA_ATTRID_LAST_SUCCESSFUL_SYNC_TIME = "Last Successful Sync Time";
    public final static String REPLICA_ATTRID_SYNC_ERROR = "Sync Error";

    public final static String REPLICA_ATTRID_SERVER_OS_NAME = "Replica Server OS Name";
    public final static String REPLICA_ATTRID_SERVER_HARDWARE_NAME = "Replica Server Hardware Name";
    public final static String REPLICA_ATTRID_SERVER_VENDOR_NAME = "Replica Server Vendor Name";
    public final static String REPLICA_ATTRID_SERVER_DIRECTORY_NAME = "Replica Server Directory Name";
    public final static String REPLICA_ATTRID_SERVER_DIRECTORY_VERSION = "Replica Server Directory Version";
    public final static String REPLICA_ATTRID_SERVER_NAME = "Replica Server Name";
    public final static String REPLICA_ATTRID_SERVER_VERSION = "Replica Server Version";
    public final static String REPLICA_ATTRID_SERVER_ADDRESSES = "Replica Server Addresses";
    public final static String REPLICA_ATTRID_SERVER_SYNC_TIME_UNIT = "Replica Server Sync Time Unit";
    public final static String REPLICA_ATTRID_SERVER_LICENSE_ID = "Replica Server License ID";
    /**
     * Unlike its neighbours, this value carries no "Replica Server" prefix.
     */
    public final static String REPLICA_ATTRID_SERVER_MODIFICATION_TIME = "Modification Timestamp";
    public final static String REPLICA_ATTRID_SERVER_BUSY = "Busy";

    public final static String PARTITION_ATTRID_LAST_SUCCESSFUL_SYNC_TIME = "Last Successful Sync Time";
    public final static String PARTITION_ATTRID_LAST_ATTEMPTED_SYNC_TIME = "Last Attempted Sync Time";
    public final static String PARTITION_ATTRID_NAME = "Name";
    public final static String PARTITION_ATTRID_SERVER_READ = "Server Read";
}
