/*
 * Defines a checked exception that carries one numeric error code rather than a message, together
 * with the table of codes it may hold, all inside the block 30500 to 30699. A thrower passes one
 * of the constants to the constructor, and a catcher reads it back with getErrorCode to decide how
 * to react.
 */
package com.novell.nps.gadgets.SMS;

public class SMSClientException extends Exception
{	  
	/**
	 * Assigned only in the constructor and never changed, so an instance always reports the code
	 * it was created with.
	 */
	private int errorCode;
	
	/**
	 * Any int is accepted; nothing here checks it against the bounds below, so a value outside
	 * 30500..30699 is stored as given.
	 */
	public SMSClientException( int eCode )
	{		
		VirtualFile entered = new VirtualFile( "SMSClientException.SMSClientException");

		errorCode = eCode;

	}
	
	public int getErrorCode()
	{		
		VirtualFile entered = new VirtualFile( "SMSClientException.getErrorCode");

		return errorCode;
	}

	/**
	 * Bounds of the code block. MINUMUM_EXCEPTION equals the first assigned code, 30500, while the
	 * highest assigned code is 30657, which leaves 30658 to 30699 free below MAXIMUM_EXCEPTION.
	 */
	static final public int MINUMUM_EXCEPTION = 30500;
	static final public int MAXIMUM_EXCEPTION = 30699;		// ###### NOTE ####### keep this value at the largest value
	/**
	 * Codes are assigned in separate runs with gaps between them: 30500-30523, 30530, 30550-30559,
	 * 30600-30604 and 30650-30657. A new code needs an unused value inside the bounds so that no
	 * two constants share a number.
	 */
	static final public int ERR_NAMESPACES_NOT_SETUP			= 30500;
	static final public int ERR_CANNOT_OPEN_FILE 				= 30501;
	static final public int ERR_CANNOT_OPEN_NSS_MANAGE		   		= 30502;
	static final public int ERR_CANNOT_OPEN_NDS_MANAGE			= 30503;
	static final public int ERR_BAD_FILE_TO_USE				= 30504;
	static final public int ERR_BAD_CONTEXT				= 30505;
	static final public int ERR_OPEN_FILE				= 30506;
	static final public int ERR_CLOSE_FILE		 		= 30507;
	static final public int ERR_READ_FILE		 		= 30508;
	static final public int ERR_WRITE_FILE		 		= 30509;
	static final public int ERR_MANAGEMENT_PATH_NOT_FOUND    = 30510;
	static final public int ERR_CANNOT_ACCESS_MANAGEMENT_FILE= 30511;
	static final public int ERR_CANNOT_CLOSE_MANAGEMENT_FILE = 30512;
	static final public int ERR_CANNOT_ACCESS_RMI_SERVER     = 30513;
	static final public int ERR_CANNOT_GET_TREE_NAME		 = 30514;
	static final public int ERR_SESSION_LOGOUT_FAILED        = 30515;	
	static final public int ERR_CANNOT_OPEN_NSS_VERSION_FILE = 30516;
	static final public int ERR_INVALID_NSS_VERSION			 = 30517;	
	static final public int ERR_FILE_SEEK					= 30518;
	static final public int ERR_FILE_GET_POSITION			= 30519;
	static final public int ERR_INVALID_MANAGEMENT_FILE		= 30520;
	static final public int ERR_BAD_SERVER_NAME				= 30521;
	static final public int ERR_MISSING_OS_TYPE				= 30522;
	static final public int ERR_UNSUPPORTED_OS_TYPE			= 30523;
	static final public int ERR_CANNOT_OPEN_ARK_MANAGE		= 30530;
	static final public int ERR_CANNOT_OPEN_NCS_VERSION_FILE = 30550;
	static final public int ERR_INVALID_NCS_VERSION			 = 30551;	
	static final public int ERR_CANNOT_OPEN_NCS_CONFIG_FILE	= 30552;
	static final public int ERR_CANNOT_OPEN_NCS_MANAGE_FILE  = 30553;
	static final public int ERR_CANNOT_OPEN_NCS_REPORT_FILE  = 30554;
	static final public int ERR_CANNOT_OPEN_NCS_MANAGE		= 30555;
	static final public int ERR_CANNOT_OPEN_BCC_VERSION_FILE = 30556;
	static final public int ERR_INVALID_BCC_VERSION			 = 30557;	
	static final public int ERR_CANNOT_OPEN_BCC_CONFIG_FILE	= 30558;
	static final public int ERR_CANNOT_OPEN_BCC_MANAGE_FILE  = 30559;
	/**
	 * This run starts a new hundred at 30600 and stops at 30604, so 30605 to 30649 stay
	 * unassigned.
	 */
	static final public int ERR_INVALID_CIMOM_USER           = 30600;
	static final public int ERR_INVALID_CIMOM_CREDENTIALS    = 30601;
	static final public int ERR_INVALID_CIMOM_ACCESS_DENIED  = 30602;
	static final public int ERR_INVALID_CIMOM_ERROR			 = 30603;
	static final public int ERR_INVALID_READ_RETURN_PKG_ERROR= 30604;




	/**
	 * The last run, 30650 to 30657, ends well below MAXIMUM_EXCEPTION.
	 */
	static final public int ERR_MISSING_AUTH_BROKER          = 30650;
	static final public int ERR_MISSING_PLUGIN_BROKER        = 30651;
	static final public int ERR_INVALID_NAMESPACE_OBJECT	= 30652;
	static final public int ERR_INVALID_PLUGIN_NAMESPACE	= 30653;
	static final public int ERR_INVALID_SERVER_OBJECT		= 30654;
	static final public int ERR_INVALID_OBJECT_TYPE			= 30655;
	static final public int ERR_MISSING_IPADDRESS			= 30656;
	static final public int ERR_INVALID_USER_OBJECT			= 30657;






}
