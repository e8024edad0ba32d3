/*
 * Gathers named int error codes as public static final fields, with no logic of its own. Code that
 * holds an int error compares it with these names, and nothing here maps a value back to a name.
 * Values fall between 35073 and 35327 and are listed in no numeric order. Many names share one
 * value, so equal values cannot tell those conditions apart. As compile-time constants, the values
 * are copied into every class that reads them, so a changed value only takes effect where that
 * code is recompiled.
 */
package com.novell.service.jncp;

/**
 * Declares no methods or constructor, so Java supplies a public no-argument one; every field is
 * static, so reading a code never needs an instance.
 */
public class ServerErrors {
    public static final int NWE_BUFFER_TOO_SMALL = 35191;
    public static final int NWE_CONN_ALREADY_LOGGED_IN = 35195;
    public static final int NWE_CONN_ALREADY_TEMP = 35194;
    public static final int NWE_CONN_NOT_AUTHENTICATED = 35196;
    public static final int NWE_CONN_NOT_LOGGED_IN = 35197;
    public static final int NWE_CONSOLE_NO_PRIV = 35270;
    public static final int NWE_E_NO_MORE_USERS = 35303;
    public static final int NWE_BIND_NO_SUCH_SEGMENT = 35308;
    public static final int NWE_BIND_NO_SUCH_MEMBER = 35306;
    /**
     * 35323 is also NWE_PARAMETERS_INVALID and NWE_NCP_NOT_SUPPORTED, so a test like error ==
     * NWE_BIND_NO_SUCH_PROP is true for all three conditions alike.
     */
    public static final int NWE_BIND_NO_SUCH_PROP = 35323;
    public static final int NWE_BIND_SECURITY_INVALID = 35313;
    /**
     * 35324 is shared with NWE_MSG_Q_FULL, NWE_SERVER_UNKNOWN and NWE_INET_PACKET_REQ_CANCELED
     * further down.
     */
    public static final int NWE_BIND_NO_SUCH_OBJ = 35324;
    /**
     * 35326 is shared by nine names, among them NWE_DIR_LOCKED, NWE_TRUSTEE_NOT_FOUND and
     * NWE_TIMEOUT_FAILURE.
     */
    public static final int NWE_BIND_LOCKED = 35326;
    public static final int NWE_BIND_WILDCARD_INVALID = 35312;
    public static final int NWE_BIND_PROP_NO_WRITE_PRIV = 35320;
    public static final int NWE_BIND_MEMBER_ALREADY_EXISTS = 35305;
    public static final int NWE_BIND_WRITE_TO_GROUP_PROP = 35304;
    public static final int NWE_BIND_PROP_NO_READ_PRIV = 35321;
    public static final int NWE_BIND_NAME_INVALID = 35311;
    public static final int NWE_BIND_OBJ_NO_RENAME_PRIV = 35315;
    public static final int NWE_BIND_NOT_GROUP_PROP = 35307;
    public static final int NWE_BIND_PROP_ALREADY_EXISTS = 35309;
    public static final int NWE_BIND_OBJ_ALREADY_EXISTS = 35310;
    /**
     * Equal to NWE_BIND_WRITE_TO_GROUP_PROP at 35304, so a switch over an int code cannot list
     * both as case labels, because Java rejects two case constants with the same value. One label
     * therefore catches both conditions.
     */
    public static final int NWE_BIND_NOT_ITEM_PROP = 35304;
    public static final int NWE_BIND_PROP_NO_DELETE_PRIV = 35318;
    public static final int NWE_BIND_PROP_NO_CREATE_PRIV = 35319;
    public static final int NWE_BIND_OBJ_NO_CREATE_PRIV = 35317;
    public static final int NWE_BIND_OBJ_NO_READ_PRIV = 35314;
    public static final int NWE_BIND_OBJ_NO_DELETE_PRIV = 35316;
    public static final int NWE_PARAMETERS_INVALID = 35323;
    public static final int NWE_NO_MORE_ENTRIES = 35092;
    public static final int NWE_ACCTING_DISABLED = 35268;
    public static final int NWE_ACCTING_NO_CREDIT = 35266;
    public static final int NWE_ACCTING_TOO_MANY_HOLDS = 35267;
    public static final int NWE_ACCTING_NO_PRIV = 35264;
    public static final int NWE_ACCTING_NO_BALANCE = 35265;
    public static final int NWE_ACCESS_DENIED = 35240;
    public static final int NWE_LOGIN_LOCKOUT = 35269;
    public static final int NWE_NAME_SPACE_INVALID = 35263;
    public static final int NWE_DATA_STREAM_INVALID = 35262;
    public static final int NWE_VOL_FLAG_NOT_SET = 35192;
    public static final int NWE_NO_ITEMS_FOUND = 35193;
    /**
     * These three names, and NWE_PACKET_LEN_INVALID below, all equal 35325, so whichever one is
     * tested, the other three conditions match too.
     */
    public static final int NWE_LOCK_COLLISION = 35325;
    public static final int NWE_UNKNOWN_REQ = 35325;
    public static final int NWE_CONN_NUM_INVALID = 35325;
    public static final int NWE_INVALID_CONNECTION = 35082;
    public static final int NWE_NO_MORE_SERVER_SLOTS = 35322;
    /**
     * 35321 equals NWE_BIND_PROP_NO_READ_PRIV, just as NWE_NO_MORE_SERVER_SLOTS above equals
     * NWE_TEMP_REMAP_ERROR at 35322.
     */
    public static final int NWE_NO_FREE_CONN_SLOTS = 35321;
    public static final int NWE_NCP_NOT_SUPPORTED = 35323;
    public static final int NWE_NCP_BOUNDARY_CHECK_FAILED = 35198;
    public static final int NWE_MSG_Q_FULL = 35324;
    public static final int NWE_SERVER_UNKNOWN = 35324;
    public static final int NWE_INET_PACKET_REQ_CANCELED = 35324;
    public static final int NWE_LOGIN_NO_CONN_AVAIL = 35296;
    public static final int NWE_PASSWORD_NOT_UNIQUE = 35287;
    public static final int NWE_PASSWORD_EXPIRED = 35295;
    public static final int NWE_PASSWORD_UNENCRYPTED = 35286;
    public static final int NWE_PASSWORD_INVALID = 35294;
    public static final int NWE_PASSWORD_TOO_SHORT = 35288;
    public static final int NWE_LOGIN_NO_CONN = 35289;
    /**
     * Same value, 35289, as NWE_LOGIN_NO_CONN and NWE_Q_STN_NOT_SERVER.
     */
    public static final int NWE_LOGIN_MAX_EXCEEDED = 35289;
    public static final int NWE_LOGIN_UNAUTHORIZED_STATION = 35291;
    public static final int NWE_LOGIN_UNAUTHORIZED_TIME = 35290;
    public static final int NWE_LOGIN_DISABLED_BY_SUPER = 35326;
    public static final int NWE_ACCT_DISABLED = 35292;
    public static final int NWE_LOCK_FAIL = 35200;
    public static final int NWE_LOCK_WAITING = 35199;
    /**
     * 35073 is the smallest value here; along with 35082 and 35092 above, it lies outside the
     * 35191 to 35327 span that every other name uses.
     */
    public static final int NWE_INSUFFICIENT_SPACE = 35073;
    /**
     * The queue codes, 35280 to 35291, overlap the login and password codes above. For example,
     * 35287 is both NWE_Q_IN_SERVICE and NWE_PASSWORD_NOT_UNIQUE, so a value in this span can name
     * either kind of condition.
     */
    public static final int NWE_Q_FULL = 35284;
    public static final int NWE_Q_IN_SERVICE = 35287;
    public static final int NWE_Q_NO_JOB_RIGHTS = 35286;
    public static final int NWE_Q_NO_JOB = 35285;
    public static final int NWE_Q_NO_RIGHTS = 35283;
    public static final int NWE_Q_NO_SERVER = 35282;
    public static final int NWE_Q_NONE = 35281;
    public static final int NWE_Q_IO_FAILURE = 35280;
    public static final int NWE_Q_HALTED = 35290;
    public static final int NWE_Q_NOT_ACTIVE = 35288;
    public static final int NWE_Q_MAX_SERVERS = 35291;
    public static final int NWE_Q_STN_NOT_SERVER = 35289;
    public static final int NWE_DIR_TARGET_INVALID = 35206;
    public static final int NWE_DIR_LOCKED = 35326;
    public static final int NWE_DIRHANDLE_INVALID = 35227;
    public static final int NWE_DIRHANDLE_NO_MORE = 35229;
    public static final int NWE_TEMP_REMAP_ERROR = 35322;
    public static final int NWE_PATH_INVALID = 35228;
    /**
     * Shares 35228 with NWE_PATH_INVALID, as NWE_DIR_TARGET_INVALID shares 35206 with
     * NWE_FILE_EXISTS_READ_ONLY.
     */
    public static final int NWE_TRUSTEES_NO_MORE = 35228;
    public static final int NWE_TRUSTEE_NOT_FOUND = 35326;
    public static final int NWE_VOL_INVALID = 35224;
    public static final int NWE_PACKET_LEN_INVALID = 35325;
    public static final int NWE_VOL_RENAMING_ACROSS = 35226;
    /**
     * 35327, the largest value, is held by nineteen names down to NWE_NO_OBJ_OR_BAD_PASSWORD,
     * among them NWE_FAILURE and NWE_HARD_FAILURE. Comparing values cannot single out any one of
     * them from the rest.
     */
    public static final int NWE_BAD_RECORD_OFFSET = 35327;
    public static final int NWE_FCB_CLOSE = 35327;
    public static final int NWE_FAILURE = 35327;
    public static final int NWE_DIR_IO_ERROR = 35233;
    public static final int NWE_DIR_ACTIVE = 35231;
    public static final int NWE_IO_BOUND = 35327;
    public static final int NWE_DIR_RENAME_INVALID = 35236;
    public static final int NWE_PATH_NOT_LOCATABLE = 35327;
    public static final int NWE_DIR_NOT_EMPTY = 35232;
    public static final int NWE_TIMEOUT_FAILURE = 35326;
    public static final int NWE_BAD_SPOOL_PRINTER = 35327;
    public static final int NWE_HARD_FAILURE = 35327;
    public static final int NWE_Q_FULL_ERROR = 35327;
    public static final int NWE_DIR_FULL = 35225;
    public static final int NWE_DISK_NO_SPOOL_SPACE = 35223;
    public static final int NWE_FILE_NO_READ_PRIV = 35219;
    public static final int NWE_SOCKET_ALREADY_OPEN = 35327;
    public static final int NWE_FILE_DETACHED = 35221;
    public static final int NWE_FILE_NONE_RENAMED_EXIST = 35218;
    public static final int NWE_FILE_INVALID_HANDLE = 35208;
    /**
     * Equal to NWE_LOCK_FAIL at 35200.
     */
    public static final int NWE_FILE_IN_USE = 35200;
    public static final int NWE_SEM_INVALID_HANDLE = 35327;
    public static final int NWE_FILE_EXT = 35327;
    public static final int NWE_SEM_INVALID_NAME_LEN = 35326;
    public static final int NWE_FILE_EXISTS_READ_ONLY = 35206;
    public static final int NWE_SOCKET_TABLE_FULL = 35326;
    public static final int NWE_FILE_NAME_INVALID = 35230;
    public static final int NWE_LOCK_ERROR = 35327;
    public static final int NWE_FILE_NO_WRITE_PRIV = 35220;
    public static final int NWE_FILE_NAME = 35327;
    /**
     * Shares 35220 with NWE_FILE_NO_WRITE_PRIV just above.
     */
    public static final int NWE_FILE_READ_ONLY = 35220;
    public static final int NWE_FILE_NO_CREATE_PRIV = 35204;
    public static final int NWE_FILE_NONE_READ_ONLY = 35216;
    public static final int NWE_FILE_WILD_CARDS_IN_NAME = 35207;
    public static final int NWE_FILE_NO_SRCH_PRIV = 35209;
    public static final int NWE_FILE_SOME_IN_USE = 35213;
    public static final int NWE_FILE_NONE_IN_USE = 35214;
    public static final int NWE_FILE_NO_HANDLES = 35201;
    public static final int NWE_FILE_IO_LOCKED = 35234;
    public static final int NWE_FILE_NO_OPEN_PRIV = 35202;
    public static final int NWE_NO_RESPONSE_FROM_SERVER = 35327;
    public static final int NWE_FILE_NO_DEL_PRIV = 35210;
    public static final int NWE_FILE_NO_MOD_PRIV = 35212;
    public static final int NWE_FILE_NO_RENAME_PRIV = 35211;
    public static final int NWE_FILE_NO_CREATE_DEL_PRIV = 35205;
    public static final int NWE_FILE_OPENCREAT_MODE_INVALID = 35237;
    public static final int NWE_FILE_SOME_READ_ONLY = 35215;
    public static final int NWE_DISK_IO_ERROR = 35203;
    public static final int NWE_NO_FILES_FOUND_ERROR = 35327;
    public static final int NWE_PACKET_NOT_DELIVERABLE = 35326;
    public static final int NWE_FILE_SOME_RENAMED_EXIST = 35217;
    public static final int NWE_TTS_RANSACTION_RESTARTED = 35235;
    public static final int NWE_RESOURCE_TAG_INVALID = 35239;
    public static final int NWE_DRIVE_INVALID_NUM = 35327;
    public static final int NWE_REQ_NOT_OUTSTANDING = 35327;
    public static final int NWE_SERVER_OUT_OF_MEMORY = 35222;
    public static final int NWE_SPOOL_DIR_ERROR = 35326;
    public static final int NWE_SEM_INVALID_INIT_VAL = 35327;
    public static final int NWE_ALREADY_IN_USE = 35238;
    /**
     * Last of the 35327 names; a new code added here needs a value not already used if callers
     * must tell it apart.
     */
    public static final int NWE_NO_OBJ_OR_BAD_PASSWORD = 35327;
}
