/*
 * A constant holder that cannot be instantiated. It collects environment keys, attribute IDs for
 * sessions, connections and device control keys, session type names, name buffer lengths, object
 * type codes and flag values. XplatSessionState reads FORCE_OPERATIONAL_ATTRIBUTES and the two
 * PREFERRED_* IDs.
 */
package com.novell.service.session.xplat;

/**
 * This class contains common attributes which can be used across session instances.
 */

public class Xplat {

    /** Private constructor, we don't want anybody instantiating us. */
    private Xplat()
    {
    }

    /** Environment key that asks for the lookup of a domain to be completed. */
    public final static String LOOKUP_DOMAIN = "com.novell.service.session.xplat.LookupDomain";

    /** Environment key for the address of a domain. */
    public final static String DOMAIN_ADDRESS = "com.novell.service.session.xplat.DomainAddress";

    /**
     * Read by XplatSessionState.forceOperationalAttributes. The value may be a Boolean or a
     * String, and an absent value or any other type counts as false.
     */
    public static final String FORCE_OPERATIONAL_ATTRIBUTES = "com.novell.service.session.xplat.OperationalAttributes";

    // PREFERRED_TREE_NAME is the simple string tree name.
    public final static String PREFERRED_TREE_NAME_ATTR_ID = "PREFERRED_TREE_NAME";
    // PREFERRED_SERVER_NAME is the simple string server name.
    public final static String PREFERRED_SERVER_NAME_ATTR_ID = "PREFERRED_SERVER_NAME";

    /**
     * Several string values differ from the constant names, for example CONN_AUTHENT_STATE,
     * CONN_REFERENCE and CONN_NUMBER, so code that matches on the text must use the values, not
     * the names.
     */
    public final static String CONN_AUTHENTICATION_STATE_ATTR_ID = "CONN_AUTHENT_STATE";
    public final static String CONN_BROADCAST_STATE_ATTR_ID = "CONN_BROADCAST_STATE";
    public final static String CONN_CONNECTION_REFERENCE_ATTR_ID = "CONN_REFERENCE";
    public final static String CONN_TREE_NAME_ATTR_ID = "CONN_TREE_NAME";
    public final static String CONN_CONNECTION_NUMBER_ATTR_ID = "CONN_NUMBER";
    public final static String CONN_USER_ID_ATTR_ID = "CONN_USER_ID";
    public final static String CONN_SERVER_NAME_ATTR_ID = "CONN_SERVER_NAME";
    public final static String CONN_NDS_STATE_ATTR_ID = "CONN_NDS_STATE";
    public final static String CONN_MAX_PACKET_SIZE_ATTR_ID = "CONN_MAX_PACKET_SIZE";
    public final static String CONN_LICENSE_STATE_ATTR_ID = "CONN_LICENSE_STATE";
    public final static String CONN_DISTANCE_ATTR_ID = "CONN_DISTANCE";
    public final static String CONN_SERVER_VERSION_ATTR_ID = "CONN_SERVER_VERSION";
    public final static String CONN_SERVER_ADDRESS_ATTR_ID = "CONN_SERVER_ADDRESS";

    // DeviceControlKey attribute for flags
    public final static String DCK_FLAGS_ATTR_ID = "DCK_FLAGS";

    // DeviceControlKey attribute for confidence levels
    public final static String DCK_CONFIDENCE_ATTR_ID = "DCK_CONFIDENCE";

    // DeviceControlKey attribute for name contexts
    public final static String DCK_NAME_CONTEXT_ATTR_ID = "DCK_NAME_CONTEXT";

    // DeviceControlKey attribute for transport types
    public final static String DCK_TRANSPORT_TYPE_ATTR_ID = "DCK_TRANSPORT_TYPE";

    // DeviceControlKey attribute for referral scopes
    public final static String DCK_REFERRAL_SCOPE_ATTR_ID = "DCK_REFERRAL_SCOPE";

    // DeviceControlKey attribute for the last connection
    public final static String DCK_LAST_CONNECTION_ATTR_ID = "DCK_LAST_CONNECTION";

    // DeviceControlKey attribute for the tree name
    public final static String DCK_TREE_NAME_ATTR_ID = "DCK_TREE_NAME";

    /** Session types. */
    public static final String TREE_SESSION_TYPE = "TREE";
    /**
     * Both values are upper case, which matches the upper-casing that
     * XplatSessionState.findSession applies to the requested type. XplatSession holds the same two
     * strings.
     */
    public static final String SERVER_SESSION_TYPE = "SERVER";

    /** Maximum name lengths. */
    public static final int NW_MAX_OBJECT_NAME_LEN = 48;
    /**
     * Each length is the bare name length plus one: 49 for users, servers and service types, 17
     * for volumes and 33 for trees.
     */
    public static final int NW_MAX_USER_NAME_LEN = NW_MAX_OBJECT_NAME_LEN + 1;
    public static final int NW_MAX_VOLUME_NAME_LEN = 16 + 1;
    public static final int NW_MAX_SERVER_NAME_LEN = NW_MAX_OBJECT_NAME_LEN + 1;
    public static final int NW_MAX_TREE_NAME_LEN = 32 + 1;
    public static final int NW_MAX_SERVICE_TYPE_LEN = NW_MAX_OBJECT_NAME_LEN + 1;

    /** Object types. */
    public static final int NW_ANY_TYPE = -1;
    public static final int NW_PRINT_QUEUE_TYPE = 0x0300;
    public static final int NW_SERVER_TYPE = 0x0400;
    public static final int NW_ARCHIVE_QUEUE_TYPE = 0x0800;
    public static final int NW_JOB_QUEUE_TYPE = 0x0A00;

    /**
     * NDS_TREE_TYPE and NDS_TREE are different codes, and only NDS_TREE_TYPE has an alternate form
     * below.
     */
    public static final int NDS_TREE_TYPE = 0x7802;
    public static final int NDS_TREE = 0x6b02;

    // alternate type values
    public static final int NW_PRINT_QUEUE_TYPE_HR = 3;
    /**
     * Each alternate value is its counterpart above with the two bytes swapped. For example,
     * 0x0300 becomes 3, 0x0A00 becomes 10, and 0x7802 becomes 0x0278, which is 632.
     */
    public static final int NW_SERVER_TYPE_HR = 4;
    public static final int NW_ARCHIVE_QUEUE_TYPE_HR = 8;
    public static final int NW_JOB_QUEUE_TYPE_HR = 10;
    public static final int NDS_TREE_TYPE_HR = 632;

    /** the first scan ID used for the initialization of a scan. */
    public static final int NW_FIRST_SCAN_ID = -1;

    /** Bit field constants. */
    /** Search bit field */
    public static final int BF_STATIC = 0x0000;
    /**
     * Two independent bits. BF_STATIC and BF_ITEM are zero, so they hold when the matching bit is
     * clear, and BF_DYNAMIC | BF_SET gives 3.
     */
    public static final int BF_DYNAMIC = 0x0001;
    public static final int BF_ITEM = 0x0000;
    public static final int BF_SET = 0x0002;

    /** Access control to the property; a read and a write flag can be ORed together. */
    public static final int BS_ANY_READ = 0x0000;
    /**
     * Read levels sit in the low nibble and write levels in the high nibble, so one of each can be
     * ORed, as in BS_LOGGED_READ | BS_SUPER_WRITE = 0x31. Within a nibble the values are level
     * codes, not bits: ORing two reads yields a different level, since LOGGED | OBJECT equals
     * SUPER.
     */
    public static final int BS_LOGGED_READ = 0x0001;
    public static final int BS_OBJECT_READ = 0x0002;
    public static final int BS_SUPER_READ = 0x0003;
    public static final int BS_BINDERY_READ = 0x0004;
    public static final int BS_ANY_WRITE = 0x0000;
    public static final int BS_LOGGED_WRITE = 0x0010;
    public static final int BS_OBJECT_WRITE = 0x0020;
    public static final int BS_SUPER_WRITE = 0x0030;
    public static final int BS_BINDERY_WRITE = 0x0040;
}
