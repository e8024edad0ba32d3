/*
 * Holds the client error codes as public int constants, for other code to compare against numeric
 * results. Nearly every value is shared by two to five names, so the names act as aliases and a
 * value alone never tells which name was meant. Apart from DOS_INVALID_DRIVE, every value lies
 * between 0x8800 and 0x88FF, and the low byte picks the entry. Each field is a compile-time
 * constant, so classes that read one copy the number in when they are compiled and must be
 * recompiled if a value here changes.
 */
package com.novell.service.jncp;

/**
 * Has no instance state and no methods; the fields are static, so they are read through the class
 * name and the implicit public constructor is never needed.
 */
public class ClientErrors {
	/**
	 * The only value outside the 0x88 block: 0xf is 15, so a test such as (code & 0xFF00) ==
	 * 0x8800 leaves it out while accepting every other field here.
	 */
	public static final int DOS_INVALID_DRIVE=0xf;
	/**
	 * The block starts at 0x8800, which is 34816, and four names share it; a switch may use only
	 * one of them as a case label, because Java rejects two case constants with the same value.
	 */
	public static final int			SHELL_ERROR =							0x8800;
	public static final int			VLM_ERROR =								0x8800;
	public static final int			ALREADY_ATTACHED =						0x8800;	
	public static final int			NWE_ALREADY_ATTACHED =					0x8800;	
	/**
	 * A code held in a 16-bit short reads 0x8801 (34817) as 34817 - 65536 = -30719, so it equals
	 * this int constant only after masking with 0xFFFF; the same holds for every value from 0x8800
	 * up.
	 */
	public static final int			INVALID_CONNECTION =					0x8801;	
	public static final int			NWE_CONN_INVALID =						0x8801;	
	public static final int			DRIVE_IN_USE =							0x8802;	
	public static final int			NWE_DRIVE_IN_USE =						0x8802;	
	/**
	 * From here the values rise by one per group, so the low byte counts the entries: 0x8803 is
	 * the fourth after 0x8800.
	 */
	public static final int			CANT_ADD_CDS =							0x8803;	
	public static final int			DRIVE_CANNOT_MAP =						0x8803;	
	public static final int			NWE_DRIVE_CANNOT_MAP =					0x8803;	
	public static final int			BAD_DRIVE_BASE =						0x8804;	
	public static final int			NWE_DRIVE_BAD_PATH =					0x8804;	
	/**
	 * NET_READ_ERROR, NET_RECV_ERROR and NWE_NET_RECEIVE all equal 0x8805, so a test written
	 * against any one of them also matches the other two.
	 */
	public static final int			NET_READ_ERROR =						0x8805;	
	public static final int			NET_RECV_ERROR =						0x8805;	
	public static final int			NWE_NET_RECEIVE =						0x8805;	
	public static final int			UNKNOWN_NET_ERROR =						0x8806;	
	public static final int			NWE_NET_UNKNOWN =						0x8806;	
	public static final int			SERVER_INVALID_SLOT =					0x8807;	
	public static final int			BAD_SERVER_SLOT =						0x8807;	
	public static final int			NWE_SERVER_BAD_SLOT =					0x8807;	
	public static final int			NO_SERVER_SLOTS =						0x8808;	
	public static final int			NWE_SERVER_NO_SLOTS =					0x8808;	
	/**
	 * Four names map to 0x8809; a handler keyed on CONNECTION_IN_ERROR_STATE fires equally for
	 * NET_WRITE_ERROR, NET_SEND_ERROR and NWE_NET_SEND, since the comparison sees only the number.
	 */
	public static final int			NET_WRITE_ERROR =						0x8809;	
	public static final int			CONNECTION_IN_ERROR_STATE =				0x8809;	
	public static final int			NET_SEND_ERROR =						0x8809;	
	public static final int			NWE_NET_SEND =							0x8809;	
	public static final int			SERVER_NO_ROUTE =						0x880A;	
	public static final int			NWE_SERVER_NO_ROUTE =					0x880A;	
	public static final int			BAD_LOCAL_TARGET =						0x880B;	
	public static final int			NWE_BAD_LOCAL_TARGET =					0x880B;	
	public static final int			TOO_MANY_REQ_FRAGS =					0x880C;	
	public static final int			NWE_REQ_TOO_MANY_REQ_FRAGS =			0x880C;	
	public static final int			CONNECT_LIST_OVERFLOW =					0x880D;	
	public static final int			NWE_CONN_LIST_OVERFLOW =				0x880D;	
	/**
	 * 0x880E is 34830; BUFFER_OVERFLOW, MORE_DATA_ERROR and NWE_BUFFER_OVERFLOW share it, so a
	 * result of this value cannot by itself say which of these names applies.
	 */
	public static final int			BUFFER_OVERFLOW =						0x880E;	
	public static final int			MORE_DATA_ERROR =						0x880E;	
	public static final int			NWE_BUFFER_OVERFLOW	=					0x880E;	
	public static final int			NO_CONN_TO_SERVER =						0x880F;	
	public static final int			NO_CONNECTION_TO_SERVER =				0x880F;	
	public static final int			NWE_SERVER_NO_CONN =					0x880F;	
	public static final int			NO_ROUTER_FOUND	=						0x8810;	
	public static final int			NWE_NO_ROUTER_FOUND	=					0x8810;	
	public static final int			BAD_FUNC_ERROR =						0x8811;	
	public static final int			INVALID_SHELL_CALL =					0x8811;	
	public static final int			NWE_FUNCTION_INVALID =					0x8811;	
	/**
	 * From 0x8812 through 0x881F each value carries names that read quite differently, such as
	 * SCAN_COMPLETE beside LIP_RESIZE_ERROR; when turning a value back into text, choose one
	 * spelling per value, because a map keyed by value keeps only the last name put in.
	 */
	public static final int			SCAN_COMPLETE =							0x8812;	
	public static final int			LIP_RESIZE_ERROR =						0x8812;	
	public static final int			NWE_SCAN_COMPLETE =						0x8812;	
	public static final int			UNSUPPORTED_NAME_FORMAT_TYPE =			0x8813;	
	/**
	 * INVALID_DIR_HANDLE equals UNSUPPORTED_NAME_FORMAT_TYPE at 0x8813, so a check for either
	 * accepts both.
	 */
	public static final int			INVALID_DIR_HANDLE =					0x8813;	
	public static final int			NWE_UNSUPPORTED_NAME_FORMAT_TYP	=		0x8813;	
	public static final int			HANDLE_ALREADY_LICENSED	=				0x8814; 
	public static final int			OUT_OF_CLIENT_MEMORY =					0x8814;	
	public static final int			NWE_HANDLE_ALREADY_LICENSED	=			0x8814; 
	public static final int			HANDLE_ALREADY_UNLICENSED =				0x8815;	
	public static final int			PATH_NOT_OURS =							0x8815;	
	public static final int			NWE_HANDLE_ALREADY_UNLICENSED =			0x8815;	
	public static final int			INVALID_NCP_PACKET_LENGTH =				0x8816;	
	public static final int			PATH_IS_PRINT_DEVICE =					0x8816;	
	public static final int			NWE_INVALID_NCP_PACKET_LENGTH =			0x8816;	
	public static final int			SETTING_UP_TIMEOUT =					0x8817;	
	public static final int			PATH_IS_EXCLUDED_DEVICE =				0x8817;	
	public static final int			NWE_SETTING_UP_TIMEOUT =				0x8817;	
	public static final int			SETTING_SIGNALS	=						0x8818;	
	public static final int			PATH_IS_INVALID	=						0x8818;	
	public static final int			NWE_SETTING_SIGNALS	=					0x8818;	
	/**
	 * SERVER_CONNECTION_LOST and NOT_SAME_DEVICE are both 0x8819, so code that compares against
	 * one is also satisfied by the other.
	 */
	public static final int			SERVER_CONNECTION_LOST =				0x8819;	
	public static final int			NOT_SAME_DEVICE	=						0x8819;	
	public static final int			NWE_SERVER_CONNECTION_LOST =			0x8819;	
	public static final int			OUT_OF_HEAP_SPACE =						0x881A;	
	public static final int			NWE_OUT_OF_HEAP_SPACE =					0x881A;	
	public static final int			INVALID_SERVICE_REQUEST =				0x881B;	
	public static final int			INVALID_SEARCH_HANDLE =					0x881B;	
	public static final int			NWE_INVALID_SERVICE_REQUEST	=			0x881B;	
	public static final int			INVALID_TASK_NUMBER	=					0x881C;	
	public static final int			INVALID_DEVICE_HANDLE =					0x881C;	
	public static final int			NWE_INVALID_TASK_NUMBER	=				0x881C;	
	public static final int			INVALID_MESSAGE_LENGTH =				0x881D;	
	public static final int			INVALID_SEM_HANDLE =					0x881D;	
	public static final int			NWE_INVALID_MESSAGE_LENGTH =			0x881D;	
	public static final int			EA_SCAN_DONE =							0x881E;	
	public static final int			INVALID_CFG_HANDLE =					0x881E;	
	public static final int			NWE_EA_SCAN_DONE =						0x881E;	
	public static final int			BAD_CONNECTION_NUMBER =					0x881F;	
	public static final int			INVALID_MOD_HANDLE =					0x881F;	
	public static final int			NWE_BAD_CONNECTION_NUMBER =				0x881F;	
	/**
	 * 0x8820 has two names, and from 0x8821 to 0x882F each value has exactly one, so these can all
	 * appear together as case labels in one switch.
	 */
	public static final int			ASYN_FIRST_PASS =						0x8820;	
	public static final int			NWE_MULT_TREES_NOT_SUPPORTED =			0x8820;	
	public static final int			INVALID_DEVICE_INDEX =					0x8821;	
	public static final int			INVALID_CONN_HANDLE =					0x8822;	
	public static final int			INVALID_QUEUE_ID =						0x8823;	
	public static final int			INVALID_PDEVICE_HANDLE =				0x8824;	
	public static final int			INVALID_JOB_HANDLE =					0x8825;	
	public static final int			INVALID_ELEMENT_ID =					0x8826;	  
	public static final int			ALIAS_NOT_FOUND =						0x8827;	  
	public static final int			RESOURCE_SUSPENDED =					0x8828;	  
	public static final int			INVALID_QUEUE_SPECIFIED =				0x8829;	
	public static final int			DEVICE_ALREADY_OPEN =					0x882A;	  
	public static final int			JOB_ALREADY_OPEN =						0x882B;	 
	public static final int			QUEUE_NAME_ID_MISMATCH =				0x882C;	 
	public static final int			JOB_ALREADY_STARTED =					0x882D;	 
	public static final int			SPECT_DAA_TYPE_NOT_SUPPORTED =			0x882E;	  
	public static final int			INVALID_ENVIR_HANDLE =					0x882F;	 
	/**
	 * Aliasing resumes at 0x8830; NOT_SAME_CONNECTION and NWE_CONN_NOT_SAME are interchangeable in
	 * any comparison.
	 */
	public static final int			NOT_SAME_CONNECTION	 =					0x8830;	 
	public static final int			NWE_CONN_NOT_SAME =						0x8830;	 
	public static final int			PRIMARY_CONNECTION_NOT_SET =			0x8831;	 
	public static final int			NO_PRIMARY_SET =						0x8831;	 
	public static final int			NWE_CONN_PRIMARY_NOT_SET =				0x8831;	 
	/**
	 * Five names share 0x8832, so a reverse lookup built by reflection over these fields finds
	 * five entries with this one value and has to pick one.
	 */
	public static final int			KEYWORD_NOT_FOUND =						0x8832;	
	public static final int			PRINT_CAPTURE_NOT_IN_PROGRESS =			0x8832;	
	public static final int			NO_CAPTURE_SET =						0x8832;	
	public static final int			NO_CAPTURE_IN_PROGRESS =				0x8832;	
	public static final int			NWE_PRN_CAPTURE_NOT_IN_PROGRESS =		0x8832;	
	public static final int			BAD_BUFFER_LENGTH =						0x8833;	 
	public static final int			INVALID_BUFFER_LENGTH =					0x8833;	 
	public static final int			NWE_BUFFER_INVALID_LEN =				0x8833;	 
	public static final int			NO_USER_NAME =							0x8834;	 
	public static final int			NWE_USER_NO_NAME =						0x8834;	 
	public static final int			NO_NETWARE_PRINT_SPOOLER =				0x8835;	 
	public static final int			NWE_PRN_NO_LOCAL_SPOOLER =				0x8835;	 
	/**
	 * INVALID_PARAMETER and NWE_PARAM_INVALID both equal 0x8836, 34870 in decimal.
	 */
	public static final int			INVALID_PARAMETER =						0x8836;	 
	public static final int			NWE_PARAM_INVALID =						0x8836;	 
	public static final int			CONFIG_FILE_OPEN_FAILED =				0x8837;	
	public static final int			NWE_CFG_OPEN_FAILED =					0x8837;	
	public static final int			NO_CONFIG_FILE =						0x8838;	 
	public static final int			NWE_CFG_NO_FILE =						0x8838;	 
	public static final int			CONFIG_FILE_READ_FAILED =				0x8839;	
	public static final int			NWE_CFG_READ_FAILED =					0x8839;	
	public static final int			CONFIG_LINE_TOO_LONG =					0x883A;	
	public static final int			NWE_CFG_LINE_TOO_LONG =					0x883A;	
	public static final int			CONFIG_LINES_IGNORED =					0x883B;	
	public static final int			NWE_CFG_LINES_IGNORED =					0x883B;	
	public static final int			NOT_MY_RESOURCE =						0x883C;	
	public static final int			NWE_RESOURCE_NOT_OWNED	=				0x883C;	
	public static final int			DAEMON_INSTALLED =						0x883D;	
	public static final int			NWE_DAEMON_INSTALLED =					0x883D;	
	public static final int			SPOOLER_INSTALLED =						0x883E;	
	public static final int			NWE_PRN_SPOOLER_INSTALLED =				0x883E;	
	/**
	 * CONN_TABLE_FULL, CONNECTION_TABLE_FULL and NWE_CONN_TABLE_FULL all hold 0x883F, so any of
	 * the three works in a comparison.
	 */
	public static final int			CONN_TABLE_FULL	=						0x883F;	
	public static final int			CONNECTION_TABLE_FULL =					0x883F;	
	public static final int			NWE_CONN_TABLE_FULL =					0x883F;	
	public static final int			CONFIG_SECTION_NOT_FOUND =				0x8840;	
	public static final int			NWE_CFG_SECTION_NOT_FOUND =				0x8840;	
	public static final int			BAD_TRAN_TYPE =							0x8841;
	public static final int			INVALID_TRANSPORT_TYPE =				0x8841;	
	public static final int			NWE_TRAN_INVALID_TYPE =					0x8841;	
	public static final int			TDS_TAG_IN_USE =						0x8842;	
	public static final int			NWE_TDS_TAG_IN_USE =					0x8842;	
	public static final int			TDS_OUT_OF_MEMORY =						0x8843;	
	public static final int			NWE_TDS_OUT_OF_MEMORY =					0x8843;	
	public static final int			TDS_INVALID_TAG	=						0x8844;	
	public static final int			NWE_TDS_INVALID_TAG	=					0x8844;	
	public static final int			TDS_WRITE_TRUNCATED	=					0x8845;	
	public static final int			NWE_TDS_WRITE_TRUNCATED =				0x8845;	
	/**
	 * 0x8846, which is 34886, is shared by five names including SERVICE_BUSY and NWE_SERVICE_BUSY,
	 * so a test against NO_CONNECTION_TO_DS matches exactly the same results as a test against
	 * SERVICE_BUSY.
	 */
	public static final int			NO_CONNECTION_TO_DS	=					0x8846;	
	public static final int			NO_DIRECTORY_SERVICE_CONNECTION	=		0x8846;	
	public static final int			SERVICE_BUSY =							0x8846;	
	public static final int			NWE_DS_NO_CONN =						0x8846;	
	public static final int			NWE_SERVICE_BUSY =						0x8846;	
	public static final int			NO_SERVER_ERROR	=						0x8847;	
	public static final int			NWE_SERVER_NOT_FOUND =					0x8847;	
	public static final int			BAD_VLM_ERROR =							0x8848;
	public static final int			NWE_VLM_INVALID	=						0x8848;	
	public static final int			NETWORK_DRIVE_IN_USE =					0x8849;	
	public static final int			NWE_DRIVE_ALREADY_MAPPED =				0x8849;	
	public static final int			LOCAL_DRIVE_IN_USE =					0x884A;	
	public static final int			NWE_DRIVE_LOCAL_IN_USE =				0x884A;	
	public static final int			NO_DRIVES_AVAILABLE	=					0x884B;	
	public static final int			NWE_DRIVE_NONE_AVAILABLE =				0x884B;	
	public static final int			DEVICE_NOT_REDIRECTED =					0x884C;	
	public static final int			NWE_DEVICE_NOT_REDIRECTED =				0x884C;	
	public static final int			NO_MORE_SFT_ENTRIES	=					0x884D;	
	public static final int			NWE_FILE_MAX_REACHED =					0x884D;	
	public static final int			UNLOAD_ERROR =							0x884E;	
	public static final int			NWE_UNLOAD_FAILED =						0x884E;	
	public static final int			IN_USE_ERROR =							0x884F;	
	public static final int			NWE_CONN_IN_USE	=						0x884F;	
	public static final int			TOO_MANY_REP_FRAGS =					0x8850;	
	public static final int			NWE_REQ_TOO_MANY_REP_FRAGS =			0x8850;	
	/**
	 * TABLE_FULL at 0x8851 differs from CONN_TABLE_FULL at 0x883F; the two are separate values
	 * despite the similar names.
	 */
	public static final int			TABLE_FULL =							0x8851;	
	public static final int			NWE_NAME_TABLE_FULL =					0x8851;	
	public static final int			SOCKET_NOT_OPEN	=						0x8852;	
	public static final int			NWE_SOCKET_NOT_OPEN	=					0x8852;	
	public static final int			MEM_MGR_ERROR =							0x8853;	
	public static final int			NWE_MEMORY_MGR_ERROR =					0x8853;	
	public static final int			SFT3_ERROR =							0x8854;	
	public static final int			NWE_SFT3_ERROR =						0x8854;	
	public static final int			PREFERRED_NOT_FOUND	=					0x8855;	
	public static final int			NWE_DS_PREFERRED_NOT_FOUND =			0x8855;	
	public static final int			DEVICE_NOT_RECOGNIZED =					0x8856;	
	public static final int			NWE_DEVICE_NOT_RECOGNIZED =				0x8856;	
	public static final int			BAD_NET_TYPE =							0x8857;	
	public static final int			NWE_NET_INVALID_TYPE =					0x8857;	
	public static final int			ERROR_OPENING_FILE =					0x8858;	
	public static final int			NWE_FILE_OPEN_FAILED =					0x8858;	
	public static final int			NO_PREFERRED_SPECIFIED =				0x8859;	
	public static final int			NWE_DS_PREFERRED_NOT_SPECIFIED =		0x8859;	
	/**
	 * 0x885A ends the run that rises by one from 0x8800; ERROR_OPENING_SOCKET, REQUESTER_FAILURE
	 * and NWE_SOCKET_OPEN_FAILED share it.
	 */
	public static final int			ERROR_OPENING_SOCKET =					0x885A;
	public static final int			REQUESTER_FAILURE =						0x885A;	
	public static final int			NWE_SOCKET_OPEN_FAILED =				0x885A;	
	/**
	 * RESOURCE_ACCESS_DENIED at 0x885B has no alias, and no field here holds 0x885C through
	 * 0x8860, so a result in that range matches none of these names.
	 */
	public static final int			RESOURCE_ACCESS_DENIED =				0x885B;
	/**
	 * Numbering resumes at 0x8861 and again rises by one per pair of aliases up to 0x8875.
	 */
	public static final int			SIGNATURE_LEVEL_CONFLICT =				0x8861;	
	public static final int			NWE_SIGNATURE_LEVEL_CONFLICT =			0x8861;	
	public static final int			NO_LOCK_FOUND =							0x8862;	
	public static final int			NWE_NO_LOCK_FOUND =						0x8862;	
	public static final int			LOCK_TABLE_FULL =						0x8863;	
	public static final int			NWE_LOCK_TABLE_FULL =					0x8863;	
	public static final int			INVALID_MATCH_DATA =					0x8864;	
	public static final int			NWE_INVALID_MATCH_DATA =				0x8864;	
	public static final int			MATCH_FAILED =							0x8865;	
	public static final int			NWE_MATCH_FAILED =						0x8865;	
	public static final int			NO_MORE_ENTRIES	=						0x8866;	
	public static final int			NWE_NO_MORE_ENTRIES	=					0x8866;	
	public static final int			INSUFFICIENT_RESOURCES	=				0x8867;	
	public static final int			NWE_INSUFFICIENT_RESOURCES =			0x8867;	
	/**
	 * Three names share 0x8868: STRING_TRANSLATION, STRING_TRANSLATION_NEEDED and
	 * NWE_STRING_TRANSLATION.
	 */
	public static final int			STRING_TRANSLATION	=					0x8868;	
	public static final int			STRING_TRANSLATION_NEEDED =				0x8868;	
	public static final int			NWE_STRING_TRANSLATION =				0x8868;	
	public static final int			ACCESS_VIOLATION =						0x8869;	
	public static final int			NWE_ACCESS_VIOLATION =					0x8869;	 
	public static final int			NOT_AUTHENTICATED =						0x886A;	
	public static final int			NWE_NOT_AUTHENTICATED =					0x886A;	 
	public static final int			INVALID_LEVEL =							0x886B;	
	public static final int			NWE_INVALID_LEVEL =						0x886B;	 
	public static final int			RESOURCE_LOCK_ERROR =					0x886C;	
	public static final int			NWE_RESOURCE_LOCK =						0x886C;	 
	public static final int			INVALID_NAME_FORMAT	=					0x886D;	
	public static final int			NWE_INVALID_NAME_FORMAT	=				0x886D;	 
	public static final int			OBJECT_EXISTS =							0x886E;	
	public static final int			NWE_OBJECT_EXISTS =						0x886E;	 
	public static final int			OBJECT_NOT_FOUND =						0x886F;	
	public static final int			NWE_OBJECT_NOT_FOUND =					0x886F;	 
	public static final int			UNSUPPORTED_TRAN_TYPE =					0x8870;	
	public static final int			NWE_UNSUPPORTED_TRAN_TYPE =				0x8870;	 
	public static final int			INVALID_STRING_TYPE	=					0x8871;	
	public static final int			NWE_INVALID_STRING_TYPE =				0x8871;	
	public static final int			INVALID_OWNER =							0x8872;	
	public static final int			NWE_INVALID_OWNER =						0x8872;	
	public static final int			UNSUPPORTED_AUTHENTICATOR =				0x8873;	
	public static final int			NWE_UNSUPPORTED_AUTHENTICATOR =			0x8873;	
	public static final int			IO_PENDING	=							0x8874;	
	public static final int			NWE_IO_PENDING =						0x8874;	
	/**
	 * 0x8875 is the last value of this run; no field holds 0x8876 through 0x887F.
	 */
	public static final int			INVALID_DRIVE_NUM =						0x8875;	
	public static final int			NWE_INVALID_DRIVE_NUMBER =				0x8875;	
	/**
	 * A new run starts at 0x8880; from here on most values have a single name, so they can sit
	 * side by side as case labels.
	 */
	public static final int			SVC_ALREADY_REGISTERED =				0x8880;
	public static final int			SVC_REGISTRY_FULL =						0x8881;
	public static final int			SVC_NOT_REGISTERED =					0x8882;
	public static final int			OUT_OF_RESOURCES =						0x8883;
	public static final int			RESOLVE_SVC_FAILED =					0x8884;
	public static final int			CONNECT_FAILED =						0x8885;
	public static final int			PROTOCOL_NOT_BOUND =					0x8886;
	public static final int			AUTHENTICATION_FAILED =					0x8887;
	public static final int			INVALID_AUTHEN_HANDLE =					0x8888;
	public static final int			AUTHEN_HANDLE_ALREADY_EXISTS =			0x8889;
	/**
	 * The sequence jumps from 0x8889 to 0x8890, so 0x888A to 0x888F have no name; 0x8898 is
	 * likewise skipped between SESS_SVC_NOT_REGISTERED and PREVIOUSLY_AUTHENTICATED.
	 */
	public static final int			DIFF_OBJECT_ALREADY_AUTHEN =			0x8890;
	public static final int			REQUEST_NOT_SERVICEABLE =				0x8891;
	public static final int			AUTO_RECONNECT_SO_REBUILD =				0x8892;
	public static final int			AUTO_RECONNECT_RETRY_REQUEST =			0x8893;
	public static final int			ASYNC_REQUEST_IN_USE =					0x8894;
	public static final int			ASYNC_REQUEST_CANCELED	=				0x8895;
	public static final int			SESS_SVC_ALREADY_REGISTERED	=			0x8896;
	public static final int			SESS_SVC_NOT_REGISTERED =				0x8897;
	public static final int			PREVIOUSLY_AUTHENTICATED =				0x8899;
	public static final int			RESOLVE_SVC_PARTIAL	=					0x889A;
	public static final int			NO_DEFAULT_SPECIFIED =					0x889B;
	public static final int			HOOK_REQUEST_NOT_HANDLED =				0x889C;
	/**
	 * HOOK_REQUEST_BUSY and HOOK_REQUEST_QUEUED both equal 0x889D, so a comparison against either
	 * name accepts the same result and one switch cannot list both.
	 */
	public static final int			HOOK_REQUEST_BUSY =						0x889D;
	public static final int			HOOK_REQUEST_QUEUED =					0x889D;
	public static final int			AUTO_RECONNECT_SO_IGNORE =				0x889E;
	public static final int			ASYNC_REQUEST_NOT_IN_USE =				0x889F;
	/**
	 * The codes from 0x88A0 rise by one, but 0x88A4 has no name, so the NET_ERROR_ constants run
	 * 0x88A1 to 0x88A3 and then 0x88A5 to 0x88A6.
	 */
	public static final int			AUTO_RECONNECT_FAILURE =				0x88A0;
	public static final int			NET_ERROR_ABORT_APPLICATION =			0x88A1;
	public static final int			NET_ERROR_SUSPEND_APPLICATION =			0x88A2;
	public static final int			NET_ERROR_ABORTED_PROCESS_GROUP	=		0x88A3;
	public static final int			NET_ERROR_PASSWORD_HAS_EXPIRED =		0x88A5;
	public static final int			NET_ERROR_NETWORK_INACTIVE = 			0x88A6;
	/**
	 * 0x88FF is 35071, the top of the 0x88 block, shared by three names; no field holds 0x88A7
	 * through 0x88FE.
	 */
	public static final int			SHELL_FAILURE =							0x88FF;
	public static final int			VLM_FAILURE=							0x88FF;
	public static final int			NWE_REQUESTER_FAILURE =					0x88FF;

}
