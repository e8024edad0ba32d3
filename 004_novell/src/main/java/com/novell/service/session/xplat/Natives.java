/*
 * Wraps the native NetWare client library calls in ClxJNI, CalJNI and NetJNI as static Java
 * methods for directory contexts, server connections, authentication, passwords and connection
 * scans. The static initializer loads the jncpv2 native library and builds the lookup tables
 * before any wrapper can run, since class initialization completes before any static method
 * executes. Each wrapper passes an out-holder (NWLong, StringBuffer, IntegerBuffer or a
 * one-element array) to the native call and turns any nonzero return code into an exception from
 * NSIExceptionBuilder. Directory work goes through a NativeContext, which carries a threadGroup
 * and a contextHandle through a create, duplicate and free lifecycle. Connections are plain int
 * handles: the openConnection overloads open one, may check its name and license it, and
 * closeConnection or closeRef release it. Mutable static kludge flags switch those extra steps on
 * or off for every caller at once.
 */
package com.novell.service.session.xplat;

import com.novell.java.lang.IntegerBuffer;
import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.jncpv2.cal.CalJNI;
import com.novell.service.jncpv2.clx.ClxJNI;
import com.novell.service.jncpv2.net.NetJNI;
import com.novell.service.session.InvalidUserNameException;
import com.novell.service.session.SessionException;
import com.novell.service.session.util.TwoWayHashtable;
import com.novell.service.toolkit.jcl.NWLong;
import com.novell.service.toolkit.jcl.NWVersion;

/**
 * Holds no instance state: every member is static, and the package's session code calls these
 * methods directly with handles it owns.
 */
public class Natives
	{
	/**
	 * Each debug flag is a compile-time constant derived from DEBUG, so setting DEBUG to true
	 * turns every one of them on in a single edit.
	 */
	private static final boolean DEBUG = false;
	private static final boolean ERRORS_DEBUG = DEBUG || false;
	private static final boolean I_DEBUG      = DEBUG || false;
	private static final boolean S_DEBUG      = DEBUG || false;

	private static final boolean CONNECTION_DEBUG 			= DEBUG  || false;
	private static final boolean OPEN_CLOSE_CONN_DEBUG  = CONNECTION_DEBUG  || false;

	private static final boolean CONTEXT_DEBUG 		 = DEBUG || false;
	private static final boolean OPEN_CLOSE_CONTEXT_DEBUG 	= CONTEXT_DEBUG  || false;

	private static final boolean LOGIN_LOGOUT_DEBUG  = DEBUG  || false;
	private static final boolean PASSWORD_DEBUG      = DEBUG  || false;
	private static final boolean SCAN_DEBUG          = DEBUG || false;

	private static final boolean ERROR_ON_DEPRECATED = false;

	/**
	 * When the matching info is asked for with a connection handle of 0, getConnInfoString (tree
	 * name) and getConnInfoLong (user id) first open a temporary connection from the reference and
	 * close it afterwards.
	 */
	private static boolean NLM_KLUDGE_NO_TREE_FROM_REF = true;
	private static boolean NLM_KLUDGE_NO_USER_FROM_REF = true;
	/**
	 * Set to true by the static initializer only when running on NetWare with an nwnet module
	 * older than 5.3.6; being protected, it is also visible to the rest of the package.
	 */
	protected static boolean NLM_KLUDGE_INVALID_CACHE = false;
	/**
	 * While true, every openConnection overload that succeeds also calls NWCLicenseConn on the new
	 * handle; the overloads that take flags do so only when OPEN_LICENSED is set.
	 */
	private static boolean NT_KLUDGE = true;

	/**
	 * If either flag is true, openConnection by reference checks that the connected server reports
	 * the requested domain name; both start as true and nothing in this class changes them.
	 */
	private static boolean NLM_KLUDGE_BADTREE = true;
	private static boolean NLM_KLUDGE_BADSERVER = true;

	/**
	 * Plain ordinals, not bit masks.
	 */
	static final int TYPE_STRING = 0;
	static final int TYPE_VALUE = 1;
	static final int TYPE_VERSION = 2;

	/**
	 * Turned into display text by getOwnerString; any other value becomes "UNKNOWN".
	 */
	public static final int OWNER_NONE      	= 0;
	public static final int OWNER_BINDERY        = 1;
	public static final int OWNER_NDS      		= 2;

	public static final String OWNER_NONE_STRING   = "NONE";
	public static final String OWNER_BINDERY_STRING   = "BINDERY";
	public static final String OWNER_NDS_STRING   = "NDS";

	/**
	 * Info numbers passed as infoNumber to the getConnInfo* and scanConnInfo* calls; every one
	 * except CONN_INFO_NONE is also registered by name in connInfo.
	 */
	public static final int CONN_INFO_NONE            = 0;
	public static final int CONN_INFO_AUTHENT_STATE   = 1;
	public static final int CONN_INFO_BCAST_STATE     = 2;
	public static final int CONN_INFO_CONN_REF        = 3;
	public static final int CONN_INFO_TREE_NAME       = 4;
	public static final int CONN_INFO_CONN_NUMBER     = 5;
	public static final int CONN_INFO_USER_ID         = 6;
	public static final int CONN_INFO_SERVER_NAME     = 7;
	public static final int CONN_INFO_NDS_STATE       = 8;
	public static final int CONN_INFO_MAX_PACKET_SIZE = 9;
	public static final int CONN_INFO_LICENSE_STATE   = 10;
	public static final int CONN_INFO_DISTANCE        = 11;
	public static final int CONN_INFO_SERVER_VERSION  = 12;

	/**
	 * Sits far outside the 1 to 12 range of the other info numbers, yet it is still registered in
	 * connInfo as CONN_SERVER_ADDRESS.
	 */
	public static final int CONN_INFO_SERVER_ADDRESS  = 65281;

	public static final int AUTH_TYPE_NONE      	= 0;
	public static final int AUTH_TYPE_BIND         = 1;
	public static final int AUTH_TYPE_NDS      		= 2;

	public static final int MATCH_NOT_EQUALS		   = 0x0;
	public static final int MATCH_EQUALS			   = 0x1;

	public static final int NDS_NOT_CAPABLE	   = 0x00000000;
	public static final int NDS_CAPABLE			   = 0x00000001;

	/**
	 * verifyConnectionDomain reads the tree name only when nameFormat equals NAME_FORMAT_NDS_TREE
	 * exactly; any other value, including NAME_FORMAT_NDS or a combined value such as 9, makes it
	 * compare the server name.
	 */
	public static final int NAME_FORMAT_NDS				= 1;	// 0x0001  // NDS Format Name
	public static final int NAME_FORMAT_BIND				= 2;  // 0x0002  // Bind Format Name (name or server/name)
	public static final int NAME_FORMAT_NDS_TREE			= 8;  // 0x0008  // Flag Bit - Indicates tree name (T=) should be added
	public static final int NAME_FORMAT_WILD				= 32768; 	//   0x8000  // Bind Format Wildcard / flag bit - use only with Format 2

	/**
	 * Bit flags meant to be ORed together; the openConnection overloads that take flags test only
	 * the OPEN_LICENSED bit, and they pass the whole value on to the native open call.
	 */
	public static final int OPEN_LICENSED	= 0x0001;
	public static final int OPEN_UNLICENSED	= 0x0002;
	public static final int OPEN_PRIVATE	= 0x0004;
	public static final int OPEN_PUBLIC		= 0x0008;

	/**
	 * The object type used for bindery login and changePasswordConnection, so those two always act
	 * on a user object.
	 */
	public static final int OT_USER             = 256;


	//---------------------------------------------------------------------
	// Context keys
	//---------------------------------------------------------------------
	public static final int DCK_FLAGS                = 1;
	public static final int DCK_CONFIDENCE           = 2;
	public static final int DCK_NAME_CONTEXT         = 3;
	public static final int DCK_TRANSPORT_TYPE       = 4;
	public static final int DCK_REFERRAL_SCOPE       = 5;
	public static final int DCK_LAST_CONNECTION      = 8;
	public static final int DCK_TREE_NAME            = 11;
	public static final int DCK_DSI_FLAGS            = 12;

	/**
	 * Neither these keys nor DCK_DSI_FLAGS are registered in contextInfo, so contextAttrForInt
	 * returns "DCK_UNKNOWN_ATTR_ID" for them and contextIntForAttr returns -1 for their names.
	 */
	public static final int DCK_NAME_CACHE_DEPTH 	  = 15;
	public static final int DCK_LAST_SERVER_ADDRESS  = 9;
	public static final int DCK_LAST_ADDRESS_USED    = 10;
	public static final int DCK_SPECIAL              = 16;

	/**
	 * Single-bit masks that can be ORed into one flags value.
	 */
	public static final int DCV_DEREF_ALIASES        = 0x00000001;
	public static final int DCV_XLATE_STRINGS        = 0x00000002;  // Xlate strings in Attr framework
	public static final int DCV_TYPELESS_NAMES       = 0x00000004;
	public static final int DCV_ASYNC_MODE           = 0x00000008;
	public static final int DCV_CANONICALIZE_NAMES   = 0x00000010;
	public static final int DCV_DEREF_BASE_CLASS     = 0x00000040;
	public static final int DCV_DISALLOW_REFERRALS   = 0x00000080;

	/**
	 * Ordinals, not bit masks: exactly one of them applies at a time.
	 */
	public static final int DCV_LOW_CONF             = 0x00;
	public static final int DCV_MED_CONF             = 0x01;
	public static final int DCV_HIGH_CONF            = 0x02;

	// Search Scopes
	public static final int DCV_ANY_SCOPE			 	= 0;		// skip to first in list
	public static final int DCV_COUNTRY_SCOPE       = 1;		// skip to first @C in list
	public static final int DCV_ORGANIZATION_SCOPE  = 2;		// skip to first @O in list
	public static final int DCV_LOCAL_SCOPE         = 3;		// skip to first @OU in list

	// Output Flags (attribute masks)
	public static final int DSI_OUTPUT_FIELDS          = 0x00000001;
	/**
	 * Each mask is one bit and doubles the one before it. Counting DSI_OUTPUT_FIELDS at 0x1 up to
	 * DSI_GUID at 0x100000 covers bits 0 to 20, which is the 21 held in DSI_COUNT.
	 */
	public static final int DSI_ENTRY_ID               = 0x00000002;
	public static final int DSI_ENTRY_FLAGS            = 0x00000004;
	public static final int DSI_SUBORDINATE_COUNT      = 0x00000008;
	public static final int DSI_MODIFICATION_TIME      = 0x00000010;
	public static final int DSI_MODIFICATION_TIMESTAMP = 0x00000020;
	public static final int DSI_CREATION_TIMESTAMP     = 0x00000040;
	public static final int DSI_PARTITION_ROOT_ID      = 0x00000080;
	public static final int DSI_PARENT_ID              = 0x00000100;
	public static final int DSI_REVISION_COUNT         = 0x00000200;
	public static final int DSI_REPLICA_TYPE           = 0x00000400;
	public static final int DSI_BASE_CLASS             = 0x00000800;
	public static final int DSI_ENTRY_RDN              = 0x00001000;
	public static final int DSI_ENTRY_DN               = 0x00002000;
	public static final int DSI_PARTITION_ROOT_DN      = 0x00004000;
	public static final int DSI_PARENT_DN              = 0x00008000;
	public static final int DSI_PURGE_TIME             = 0x00010000;
	public static final int DSI_DEREFERENCE_BASE_CLASS = 0x00020000;
	public static final int DSI_REPLICA_NUMBER         = 0x00040000;
	public static final int DSI_REPLICA_STATE          = 0x00080000;
	public static final int DSI_GUID                   = 0x00100000;

	public static final int DSI_COUNT = 21;

	public static final int ERR_CONTEXT_CREATION=	-328;

	//---------------------------------------------------------------------
	static private TwoWayHashtable connInfo = null;
	/**
	 * Two-way tables between attribute names and their ids. They are filled once in the static
	 * initializer and read, in both directions, by the four *IntForAttr and *AttrForInt methods.
	 */
	static private TwoWayHashtable contextInfo = null;

	/**
	 * Filled by NWGetNWNetVersion only when running as a NetWare NLM; elsewhere it keeps its
	 * default contents.
	 */
	private static NWVersion nwnetVersion = new NWVersion ();
	/**
	 * Set once by the static initializer and read through isNetWareNLM().
	 */
	private static boolean isNetWareNLM = false;

	/**
	 * The order matters: the OS is detected first, then the native library is loaded, and only
	 * after that can the NetWare version check call into ClxJNI. Any Exception thrown while
	 * detecting or loading prints a stack trace and ends the whole JVM with status 1.
	 */
	static
		{
		try
			{
			// Passing "" as the default means a missing os.name cannot cause a
			// NullPointerException. The prefix test is case-insensitive, so for example "NetWare"
			// matches.
			if (System.getProperty ("os.name", "").toLowerCase ().startsWith ("netware"))
				{
				isNetWareNLM = true;
				String strVer = System.getProperty ("os.version");
				// The major number is the text before the first dot, for example "4.11" gives 4. A
				// version string with no dot makes indexOf return -1, so substring throws, and the
				// outer catch then exits the JVM.
				int major = Integer.parseInt ( strVer.substring (0, strVer.indexOf (".")));

				// if this is netware 4 or lower
				if (major < 5)
					{
					// Any failure to run the external program is swallowed. Because waitFor blocks
					// until the program ends, it always finishes before the native library is
					// loaded.
					try
						{
						Process p = Runtime.getRuntime ().exec ("pftdlbs");
						p.waitFor ();
						}
					catch (Throwable ee)
						{
						}
					}
				}
			// Every ClxJNI, CalJNI and NetJNI call in this class depends on this library having
			// loaded successfully.
			System.loadLibrary ("jncpv2");
			}
		catch (Exception e)
			{
			e.printStackTrace ();
			// This stops the entire JVM rather than just failing this class, so any host
			// application ends with it.
			System.exit (1);
			}

			// Capacity 13 with load factor 1.0 exactly fits the 13 entries that follow.
			connInfo = new TwoWayHashtable (13, 1.0f);
			connInfo.put ("CONN_AUTHENT_STATE", new Integer (CONN_INFO_AUTHENT_STATE) );
			connInfo.put ("CONN_BROADCAST_STATE", new Integer (CONN_INFO_BCAST_STATE) );
			connInfo.put ("CONN_REFERENCE", new Integer (CONN_INFO_CONN_REF) );
			connInfo.put ("CONN_TREE_NAME", new Integer (CONN_INFO_TREE_NAME) );
			connInfo.put ("CONN_NUMBER", new Integer (CONN_INFO_CONN_NUMBER) );
			connInfo.put ("CONN_USER_ID", new Integer (CONN_INFO_USER_ID) );
			connInfo.put ("CONN_SERVER_NAME", new Integer (CONN_INFO_SERVER_NAME) );
			connInfo.put ("CONN_NDS_STATE", new Integer (CONN_INFO_NDS_STATE) );
			connInfo.put ("CONN_MAX_PACKET_SIZE", new Integer (CONN_INFO_MAX_PACKET_SIZE) );
			connInfo.put ("CONN_LICENSE_STATE", new Integer (CONN_INFO_LICENSE_STATE) );
			connInfo.put ("CONN_DISTANCE", new Integer (CONN_INFO_DISTANCE) );
			connInfo.put ("CONN_SERVER_VERSION", new Integer (CONN_INFO_SERVER_VERSION) );
			connInfo.put ("CONN_SERVER_ADDRESS", new Integer (CONN_INFO_SERVER_ADDRESS) );

			// Capacity 7 with load factor 1.0 exactly fits the 7 registered context keys.
			contextInfo = new TwoWayHashtable (7, 1.0f);
			contextInfo.put ("DCK_FLAGS", new Integer (DCK_FLAGS) );
			contextInfo.put ("DCK_CONFIDENCE", new Integer (DCK_CONFIDENCE) );
			contextInfo.put ("DCK_NAME_CONTEXT", new Integer (DCK_NAME_CONTEXT) );
			contextInfo.put ("DCK_TRANSPORT_TYPE", new Integer (DCK_TRANSPORT_TYPE) );
			contextInfo.put ("DCK_REFERRAL_SCOPE", new Integer (DCK_REFERRAL_SCOPE) );
			contextInfo.put ("DCK_LAST_CONNECTION", new Integer (DCK_LAST_CONNECTION) );
			contextInfo.put ("DCK_TREE_NAME", new Integer (DCK_TREE_NAME) );

		// if this is NetWare NLM, check the version of the nwnetsp module.
		if (isNetWareNLM)
			{
			 // This call sits outside the try, so a nonzero return throws out of the static
			 // initializer. The class then fails to initialize and cannot be used. The throw
			 // compiles only because the built NSIException is unchecked.
			 int ret = ClxJNI.NWGetNWNetVersion (nwnetVersion);
			 if (ret != 0)
				{
				throw NSIExceptionBuilder.build (ret);
				}

			// Both versions are compared through their intValue encodings; a lower installed
			// version switches on NLM_KLUDGE_INVALID_CACHE for the whole package.
			if (nwnetVersion.intValue () < (new NWVersion("5.3.6")).intValue ())
				{
				Natives.NLM_KLUDGE_INVALID_CACHE = true;
				}
			}

		}

	//---------------------------------------------------------------------
	// isNetWareNLM
	//---------------------------------------------------------------------
	public static boolean isNetWareNLM ()
		{
		return isNetWareNLM;
		}

	//---------------------------------------------------------------------
	// connIntForAttr
	//---------------------------------------------------------------------
	public static int connIntForAttr (String attr)
		{
		// Returns -1 for names that are not registered. For example "CONN_NUMBER" gives 5, while
		// "CONN_FOO" gives -1.
		Object attrId = connInfo.get (attr);
		if (attrId != null)
			{
			return ((Integer)attrId).intValue ();
			}
		return -1;
		}

	//---------------------------------------------------------------------
	// connAttrForInt
	//---------------------------------------------------------------------
	public static String connAttrForInt (int id)
		{
		// A reverse lookup on the value side of the table. For example 65281 gives
		// "CONN_SERVER_ADDRESS", while 0 (CONN_INFO_NONE) is not registered and gives
		// "CONN_UNKNOWN_ATTR_ID".
		Object attr = connInfo.getKey (new Integer (id));
		if (attr != null)
			{
			return (String)attr;
			}
		return "CONN_UNKNOWN_ATTR_ID";
		}

	//---------------------------------------------------------------------
	// contextIntForAttr
	//---------------------------------------------------------------------
	public static int contextIntForAttr (String attr)
		{
		// Returns -1 for unregistered names, including the DCK keys that were left out of
		// contextInfo.
		Object attrId = contextInfo.get (attr);
		if (attrId != null)
			{
			return ((Integer)attrId).intValue ();
			}
		return -1;
		}

	//---------------------------------------------------------------------
	// contextAttrForInt
	//---------------------------------------------------------------------
	public static String contextAttrForInt (int id)
		{
		// For example 3 gives "DCK_NAME_CONTEXT", while 12 (DCK_DSI_FLAGS) gives
		// "DCK_UNKNOWN_ATTR_ID".
		Object attr = contextInfo.getKey (new Integer (id));
		if (attr != null)
			{
			return (String)attr;
			}
		return "DCK_UNKNOWN_ATTR_ID";
		}

	//---------------------------------------------------------------------
	// getPreferredTree
	//---------------------------------------------------------------------
	/**
	  * Gets the preferred tree
	  */
	public static String getPreferredTree ()
		{
		int ret;

		StringBuffer strBuff = new StringBuffer ();

		// The native call writes the name into strBuff. A nonzero return throws an unchecked
		// NSIException, which is why this method has no throws clause.
		if ((ret = ClxJNI.NWCGetPrefDsTreeName (strBuff)) != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}

		return strBuff.toString ();
		}


	//---------------------------------------------------------------------
	// getPreferredServer
	//---------------------------------------------------------------------
	/**
	  * Gets the name of the preferred server.
	  */
	public static String getPreferredServer ()
		{
		int ret;

		StringBuffer strBuff = new StringBuffer ();

		// Follows the same out-buffer and error pattern as getPreferredTree.
		if ((ret = ClxJNI.NWCGetPrefServerName (strBuff)) != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}

		return strBuff.toString ();
		}

	//---------------------------------------------------------------------
	// createNativeContext
	//---------------------------------------------------------------------
	/**
	  * Create a new context and give it a name
	  */
	public static NativeContextMaster createNativeContext (String name) throws SessionException
		{
		int ret;
		int[] contextHandle = new int[1];
		int[] threadId = new int[1];

		// The one-element arrays act as out-parameters for the native handle and thread id. The
		// NativeContextMaster that wraps them is what freeNativeContext later releases, including
		// the thread group.
		if ((ret = ClxJNI.NWDSCreateContextHandle (contextHandle, threadId)) != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}
		return new NativeContextMaster (contextHandle[0], threadId[0], name);
		}

	//---------------------------------------------------------------------
	// duplicateNativeContext
	//---------------------------------------------------------------------
	/**
	  * Duplicate an existing context.
	  */
	public static NativeContextDuplicate duplicateNativeContext (NativeContext context) throws SessionException
		{
		int ret;
		int[] contextHandle = new int[1];

		// The copy is made in the source context's thread group, using that context's handle.
		if ((ret = ClxJNI.NWDSDuplicateContextHandle (
				context.threadGroup, context.contextHandle, contextHandle)) != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}

		// If context is a copy, find the master.
		while (context instanceof NativeContextDuplicate)
			{
			context = ((NativeContextDuplicate)context).master;
			}
		return new NativeContextDuplicate ((NativeContextMaster)context, contextHandle[0]);
		}

	//---------------------------------------------------------------------
	// freeNativeContext
	//---------------------------------------------------------------------
	/**
	  * Free the context and its associated resources.
	  */
	public static void freeNativeContext (NativeContext context) throws SessionException
		{
		int ret = 0;

		// The lock on the context keeps two threads from freeing the same handle at once. The
		// finally block marks the handle as -1 even if the native call throws, so a later call
		// skips NWDSFreeContext.
		synchronized (context)
			{
			try
				{
				if  (context.contextHandle != -1)
					{
					ret = ClxJNI.NWDSFreeContext (context.threadGroup, context.contextHandle);
					}
				}
			finally
				{
				// Avoid freeing a second time.
				context.contextHandle = -1;
				}
			}

		// The return code is checked only after the lock is released. A nonzero code throws here,
		// before the thread-group shutdown below, so a failed free leaves threadGroup untouched.
		if (ret != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}

		// There is only one master per thread.
		// There may be multiple copies of the
		// master that do not shutdown the thread.
		if (context instanceof NativeContextMaster)
			{
			synchronized (context)
				{
				// Setting the field to -1 after shutdown means a second free of the same master
				// does not shut the group down again.
				if (context.threadGroup != -1)
					{
					ClxJNI.shutDownThreadGroup (context.threadGroup);
					context.threadGroup = -1;
					}
				}
			return;
			}
		}

	//---------------------------------------------------------------------
	// getContextInfo
	//---------------------------------------------------------------------
	public static Object getContextInfo (NativeContext context, int attrId) throws SessionException
		{
		int ret;
		// The holder is filled by the native call according to attrId, and getValue returns
		// whatever typed value it received.
		NDSContextInfo nativeContextInfo = new NDSContextInfo ();

		if ((ret = ClxJNI.NWDSGetContext (context.threadGroup, context.contextHandle, attrId, nativeContextInfo)) !=
				0)
			{
			throw NSIExceptionBuilder.build (ret);
			}
		return nativeContextInfo.getValue ();
		}

	//---------------------------------------------------------------------
	// setContextInfo
	//---------------------------------------------------------------------
	public static void setContextInfo (NativeContext context, int attrId, Object value) throws SessionException
		{
		int ret;
		// The value is passed through as a plain Object, so the native layer must accept the Java
		// type that matches attrId.
		if ((ret = ClxJNI.NWDSSetContext (context.threadGroup, context.contextHandle, attrId, value)) !=
				0)
			{
			throw NSIExceptionBuilder.build (ret);
			}
		}

	//---------------------------------------------------------------------
	// loginContext
	//---------------------------------------------------------------------
	/**
	  * Do NDS authentication.
	  */
	public static void loginContext (NativeContext context, String user, String password)
	throws SessionException
		{
		// Authenticates the context itself, not a single connection; any nonzero result becomes an
		// exception.
		int ret = ClxJNI.NWDSLogin (context.threadGroup, context.contextHandle, 0, user, password, 0);

		if (ret != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}
		}

	//---------------------------------------------------------------------
	// loginAsServiceContext
	//---------------------------------------------------------------------
	/**
	  * Do DS authentication.
	  */
	public static void loginAsServiceContext (NativeContext context, String user)
	throws SessionException
		{
		// Takes no password argument, unlike loginContext.
		int ret = ClxJNI.NWDSLoginAsService (context.threadGroup, context.contextHandle, 0, user, 0);

		if (ret != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}
		}

	//---------------------------------------------------------------------
	// logoutContext
	//---------------------------------------------------------------------
	/**
	  * Clear the NDS authentication on this context.
	  */
	public static void logoutContext (NativeContext context) throws SessionException
		{
		int ret;

		if ((ret = ClxJNI.NWDSLogout (context.threadGroup, context.contextHandle)) != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}
		}

	//---------------------------------------------------------------------
	// authenticateConn
	//---------------------------------------------------------------------
	/**
	  * Perform Bindery authentication on a connection.
	  */
	public static void authenticateConn (NativeContext context, int connection) throws SessionException
		{
		int ret;

		// Uses the credentials already held by the context to authenticate the given connection
		// handle.
		if ((ret = ClxJNI.NWDSAuthenticateConn (context.threadGroup, context.contextHandle, connection)) !=
			 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}
		}

	//---------------------------------------------------------------------
	// unauthenticateConn
	//---------------------------------------------------------------------
	/**
	  * Closes the given connection.
	  */
	public static void unauthenticateConn (NativeContext context, int connection) throws SessionException
		{
		// The context argument is ignored: this only closes the connection handle, and any close
		// error is passed on to the caller.
		closeConnection (connection);
		}

	//---------------------------------------------------------------------
	// canDSAuthenticate
	//---------------------------------------------------------------------
	/**
	  * Check if the connection associated to this context has authenticated to
	  * root based on the NDS credentials.
	  */
	public static boolean canDSAuthenticate (NativeContext context) throws SessionException
		{
		// Only a return of exactly 1 counts as true. Every other value, including what may be an
		// error code, gives false rather than an exception.
		if (ClxJNI.NWDSCanDSAuthenticate (context.threadGroup, context.contextHandle) == 1)
			{
			return true;
			}
		return false;
		}

	//---------------------------------------------------------------------
	// specialIsDSAuthenticated
	//---------------------------------------------------------------------
	/**
	  * Check whether this context is DS authenticated.
	  */
	public static boolean specialIsDSAuthenticated (NativeContext context) throws SessionException
		{
		// Uses the same rule as canDSAuthenticate: exactly 1 means true and anything else means
		// false.
		if (ClxJNI.NWDSSpecialIsDSAuthenticated (context.threadGroup, context.contextHandle) == 1)
			{
			return true;
			}
		return false;
		}

	//---------------------------------------------------------------------
	// verifyConnectionDomain
	//---------------------------------------------------------------------
	/**
	  * Throw an exception if the connection info doesn't
	  * match the given name, type, and address.
	  *
	  * A network connection can be made using a raw address, in which case,
	  * a corrupted remote server could be providing incorrect name information.
	  *
	  * @param connHandle    - ncpconnection handle
	  * @param domain        - segmented domain name
	  * @param nameFormat    - either NAME_FORMAT_NDS or NAME_FORMAT_NDS_TREE
	  * @param a             - address of server for an error message
	  * @throws DomainNameMismatchException if the server returns an invalid name
	  */
	public static void verifyConnectionDomain (int connHandle, String domain, int nameFormat, Address a)
			throws SessionException
		{
		// Chooses which name the connection is checked against. Format 8 reads the tree name;
		// formats 1, 2 or 9 all read the server name.
		int infoType = (nameFormat == NAME_FORMAT_NDS_TREE)
				? CONN_INFO_TREE_NAME
				: CONN_INFO_SERVER_NAME;

		// Passing reference 0 makes the lookup go by the handle. The value that comes back is
		// upper-cased, and tree names are also stripped, by getConnInfoString.
		String connectionDomain = getConnInfoString (connHandle, 0, infoType);

		// The comparison with equals is case-sensitive, so it succeeds only if the stripped domain
		// matches the upper-cased connection name exactly.
		if (!connectionDomain.equals (DomainName.stripQualifiers (domain)))
			{
			// The address matters only for choosing the exception constructor, so it ends up in
			// the error message.
			if (a == null)
				{
				throw new DomainNameMismatchException (domain, connectionDomain);
				}
			else
				{
				throw new DomainNameMismatchException (domain, connectionDomain, a);
				}
			}
		}

	//---------------------------------------------------------------------
	// openConnection
	//---------------------------------------------------------------------
	public static int openConnection (Address address, String domain, int nameFormat, int flags)
			throws SessionException
		{
		// For example, flags 0x0009 (OPEN_LICENSED with OPEN_PUBLIC) gives true, while 0x0002
		// gives false.
		boolean licensed = (flags & Natives.OPEN_LICENSED) > 0;

		int ret;
		int handle;
		NWLong connRef = new NWLong (0);

		if ((ret = ClxJNI.NWCOpenConnByAddress (flags, address, connRef)) != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}


		// The NWLong holder received the new connection handle from the native open call.
		handle = connRef.getIntValue ();

		try
			{
			// Every connection opened by raw address is checked. Passing a null address here means
			// the mismatch exception carries no address.
			verifyConnectionDomain (handle, domain, nameFormat, null);
			}
		catch (DomainNameMismatchException e)
			{
			// The opened connection's reference is closed before the mismatch is rethrown, so a
			// wrong server is not left open. If that close itself fails, its exception replaces
			// the mismatch.
			Natives.closeRefByHandle (handle);
			throw e;
			}

		// Licensing errors are ignored.
		if (Natives.NT_KLUDGE && licensed)
			{
			// The return code is discarded, so a licensing failure still returns a usable handle.
			ClxJNI.NWCLicenseConn (handle);
			}

		return handle;
		}


	/**
	 * Opens the default connection without any domain check. When NT_KLUDGE is on it always
	 * licenses the connection, because there is no flags argument to consult.
	 */
	public static int openConnection ()
			throws SessionException
			{

			int handle;
			int ret;
			NWLong connRef = new NWLong (0);

			if ((ret = ClxJNI.NWCOpenConnDefault (connRef)) != 0)
				{
				throw NSIExceptionBuilder.build (ret);
				}

			handle = connRef.getIntValue ();

			if (Natives.NT_KLUDGE)
				{
				ClxJNI.NWCLicenseConn (handle);
				}

			return handle;
			}

	//---------------------------------------------------------------------
	// openConnection
	//---------------------------------------------------------------------
	/**
	  * Open a connection using the Address and TreeName.
	  */
	public static int openConnection (Address address, int connRef,  String domain, int nameFormat, int flags)
			throws SessionException
		{
		// -1 serves as the "not opened yet" sentinel.
		int connHandle = -1;

		// Try ANY means first.
		if (address != null)
			{
			// The address overload throws rather than returning a failure code, so any error there
			// propagates out and the reference path is not tried.
			connHandle = openConnection (address, domain, nameFormat, flags);
			}

		// If we didn't open the connection, try using the reference.
		if (connHandle == -1)
			{
			// Reached when address is null, or when the address path yields -1 as its handle.
			connHandle = openConnection (connRef, domain, nameFormat, flags);
			}

		return connHandle;
		}

	//---------------------------------------------------------------------
	// openConnection
	//---------------------------------------------------------------------
	/**
	  * Open a connection using the TreeName.
	  */
	public static int openConnection (int reference, String domain, int nameFormat, int flags)
			throws SessionException
		{
		boolean licensed = (flags & Natives.OPEN_LICENSED) > 0;

		int ret;
		int handle;
		NWLong connRef = new NWLong (0);

		// The native layer finds the server or tree named by domain, starting from the given
		// connection reference and using nameFormat.
		if ((ret = ClxJNI.NWCOpenConnByName (reference, domain, nameFormat, flags, connRef)) != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}

		handle = connRef.getIntValue ();

		// Both flags start as true and this class never changes them, so as written this check
		// always runs.
		if (NLM_KLUDGE_BADTREE || NLM_KLUDGE_BADSERVER)
			{
			try
				{
				verifyConnectionDomain (handle, domain, nameFormat, null);
				}
			catch (DomainNameMismatchException e)
				{
				// Closes the reference before rethrowing, for the same reason as in the address
				// overload.
				Natives.closeRefByHandle (handle);
				throw e;
				}
			}

		if (Natives.NT_KLUDGE && licensed)
			{
			ClxJNI.NWCLicenseConn (handle);
			}

		return handle;
		}
	//---------------------------------------------------------------------
	// openConnection
	//---------------------------------------------------------------------
	/**
	  * Open a connection using a server name.
	  */
	public static int openConnection (NativeContext context,String serverName)
			throws SessionException
		{
		int ret;
		int handle;
		NWLong connRef = new NWLong (0);

		// Opens the connection within the context's thread group, using the context's handle.
		if ((ret = ClxJNI.NWDSOpenConnToNDSServer (
				context.threadGroup, context.contextHandle, serverName, connRef)) != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}

		handle = connRef.getIntValue ();

		if (Natives.NT_KLUDGE)
			{
			ClxJNI.NWCLicenseConn (handle);
			}

		return handle;
		}
	//---------------------------------------------------------------------
	// openConnection
	//---------------------------------------------------------------------
	/**
	  * Open a connection using a reference.
	  */
	public static int openConnection (int reference)
			throws SessionException
		{
		int ret;
		int handle;
		NWLong connRef = new NWLong (0);

		// Opens a new handle on an existing reference; this is also how the temporary connections
		// in getConnInfoLong and getConnInfoString are opened.
		if ((ret = ClxJNI.NWCOpenConnByReference (reference, 1, connRef)) != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}

		handle = connRef.getIntValue ();

		if (Natives.NT_KLUDGE)
			{
			ClxJNI.NWCLicenseConn (handle);
			}

		return handle;
		}

	//---------------------------------------------------------------------
	// getConnectionReference
	//---------------------------------------------------------------------
	/**
	  * Get the ref number for the given connection.
	  */
	public static int getConnectionReference (int connHandle) throws SessionException
		{
		// Reference 0 tells the info lookup to use connHandle.
		return getConnInfoLong (connHandle, 0, CONN_INFO_CONN_REF);
		}

	//---------------------------------------------------------------------
	// closeConnection
	//---------------------------------------------------------------------
	/**
	  * Close the given connection handle.
	  */
	public static void closeConnection (int connection) throws SessionException
		{
		int ret;

		if ((ret = ClxJNI.NWCCloseConn (connection)) != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}
		}


	/**
	  *  This call converts a transient connection to a permanent connection.
	  */
	public static void keep (int connHandle) throws SessionException
		{
		int ret;

		// Any nonzero return surfaces as an exception, and the handle is otherwise left as it was.
		if ((ret = ClxJNI.NWCMakeConnPermanent (connHandle)) != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}
		}

	//---------------------------------------------------------------------
	// closeRef
	//---------------------------------------------------------------------
	/**
	  * Close the given connection reference.
	  */
	public static void closeRef (int reference) throws SessionException
		{
		int ret;

		if ((ret = ClxJNI.NWCSysCloseConnRef (reference)) != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}
		}

	//---------------------------------------------------------------------
	// closeRefByHandle
	//---------------------------------------------------------------------
	/**
	  * Close the connection reference that belongs to the given connHandle.
	  */
	public static void closeRefByHandle (int connHandle) throws SessionException
		{
		// Makes two native calls in order: if the reference lookup fails, its exception is thrown
		// and the close is never attempted.
		closeRef (getConnectionReference (connHandle));
		}

	//---------------------------------------------------------------------
	// getConnInfoLong
	//---------------------------------------------------------------------
	public static int getConnInfoLong (int connHandle, int reference, int infoNumber) throws SessionException
		{
		int ret;
		boolean tempConn = false;
		NWLong infoBuffer = new NWLong ();

		// A handle of 0 asking for CONN_INFO_USER_ID opens a temporary connection from the
		// reference; any other request uses the handle and reference as given.
		if (Natives.NLM_KLUDGE_NO_USER_FROM_REF &&
				infoNumber == CONN_INFO_USER_ID && connHandle == 0)
			{
			connHandle = openConnection (reference);
			tempConn = true;
			}

		ret = ClxJNI.NWCGetConnInfoLong (connHandle, reference, infoNumber, infoBuffer);

		// The temporary connection is closed before ret is checked, so it is released even when
		// the info call failed. A failure while closing throws instead of the info error.
		if (Natives.NLM_KLUDGE_NO_USER_FROM_REF && tempConn)
			{
			closeConnection (connHandle);
			}

		if (ret != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}

		return infoBuffer.getIntValue ();
		}

	//---------------------------------------------------------------------
	// getConnInfoString
	//---------------------------------------------------------------------
	/**
	  * Get connection info for the given conn handle and type
	  */
	public static String getConnInfoString (int connHandle, int reference, int infoNumber)
			throws SessionException
		{
		int ret;
		boolean tempConn = false;
		StringBuffer strBuff = new StringBuffer ();

		if (infoNumber == CONN_INFO_TREE_NAME && Natives.NLM_KLUDGE_NO_TREE_FROM_REF && connHandle == 0)
			{
			connHandle = openConnection (reference);
			tempConn = true;
			}

		ret = ClxJNI.NWCGetConnInfoString (connHandle, reference, infoNumber, strBuff);

		// Both tree and server names are upper-cased. For example, a server reported as "fs1" is
		// returned as "FS1".
		if (infoNumber == CONN_INFO_TREE_NAME ||
			 infoNumber == CONN_INFO_SERVER_NAME)
			{
			strBuff = new StringBuffer (strBuff.toString ().toUpperCase ());

			if (infoNumber == CONN_INFO_TREE_NAME)
				{
				// Tree names are stripped after upper-casing. The temporary connection is closed
				// in this branch, which is fine because it is only ever opened for tree-name
				// requests.
				strBuff = new StringBuffer (DomainName.strip (strBuff.toString ()) );
				if (Natives.NLM_KLUDGE_NO_TREE_FROM_REF && tempConn)
					{
					closeConnection (connHandle);
					}
				}
			}

		// The buffer has already been transformed by this point, but a nonzero ret discards it by
		// throwing.
		if (ret != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}

		return strBuff.toString ();
		}


	//---------------------------------------------------------------------
	// getConnInfoAddress
	//---------------------------------------------------------------------
	public static Address getConnInfoAddress (int connHandle, int reference) throws SessionException
		{
		// Type 0 is the default type handed to the native call.
		return getConnInfoAddress (connHandle, reference, 0);
		}

	//---------------------------------------------------------------------
	// getConnInfoAddress
	//---------------------------------------------------------------------
	/**
	  * Get connection info for the given conn handle and type
	  */
	public static Address getConnInfoAddress (int connHandle, int reference, int type)
			throws SessionException
		{
		int ret;
		// The Address passed in carries only the requested type and a null address; the native
		// call fills it.
		Address address = new Address (type, null);

		ret = ClxJNI.NWCGetConnInfoAddress (connHandle, reference, address);

		if (ret != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}

		// The result is returned as a new Address built from the filled holder's type and address.
		return new Address (address.getType (), address.getAddress ());
		}

	//---------------------------------------------------------------------
	// getConnInfoVersion
	//---------------------------------------------------------------------
	public static Version getConnInfoVersion (int connHandle, int reference, int infoNumber)
			throws SessionException
		{
		int ret;
		NWVersion verInfoBuffer = new NWVersion ();

		ret = ClxJNI.NWCGetConnInfoVersion (connHandle, reference, infoNumber, verInfoBuffer);
		if (ret != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}

		// Copies the three native version fields into the package's Version type.
		return new Version (verInfoBuffer.majorVersion, verInfoBuffer.minorVersion, verInfoBuffer.revision);
		}

	//---------------------------------------------------------------------
	// scanConnInfoString
	//---------------------------------------------------------------------
	public static int scanConnInfoString (NWLong scanIndex, int infoNumber, String matchString, int scanMode)
			{
			int ret;

			// The list holder starts at -1, so -1 is returned if the native scan never writes to
			// it.
			NWLong p_nxConnNumberList = new NWLong (-1);
			// scanIndex can be changed!
			switch (ret = ClxJNI.NWCScanConnInfoString (scanIndex, infoNumber, matchString, scanMode,
					p_nxConnNumberList))
				{
					// Return 0 and these three specific codes end the scan step without an
					// exception; any other code is thrown. The caller then decides, from scanIndex
					// and the returned value, whether to continue.
					case 0:
					case 34918:
					case 35082:
					case 35092:
				break;

					default:
				throw NSIExceptionBuilder.build (ret);
				}

			return p_nxConnNumberList.getIntValue ();
			}

	//---------------------------------------------------------------------
	// scanConnInfoLong
	//---------------------------------------------------------------------
	public static int scanConnInfoLong (NWLong scanIndex, int infoNumber, int matchLong, int scanMode)
			{
			int ret;

			NWLong p_nxConnNumberList = new NWLong (-1);

			// The match value is wrapped in a new NWLong for the native call; otherwise this works
			// like scanConnInfoString, including the scanIndex updates and the accepted codes.
			switch (ret = ClxJNI.NWCScanConnInfoLong (scanIndex, infoNumber, new NWLong (matchLong), scanMode,
						p_nxConnNumberList))
				{
					case 0:
					case 34918:
					case 35082:
					case 35092:
				break;

					default:
				throw NSIExceptionBuilder.build (ret);
				}
			return p_nxConnNumberList.getIntValue ();
			}

	//---------------------------------------------------------------------
	// scanConnInfoVersion
	//---------------------------------------------------------------------
	public static int scanConnInfoVersion (NWLong scanIndex, int infoNumber, NWVersion matchVersion, int scanMode)
			{
			int ret;
			NWLong p_nxConnNumberList = new NWLong (-1);

			// Follows the same scan rules as scanConnInfoString, but matches on a version value.
			switch (ret = ClxJNI.NWCScanConnInfoVersion (scanIndex, infoNumber, matchVersion, scanMode,
						p_nxConnNumberList))
				{
					case 0:
					case 34918:
					case 35082:
					case 35092:
				break;

					default:
				throw NSIExceptionBuilder.build (ret);
				}
			return p_nxConnNumberList.getIntValue ();
			}

	//---------------------------------------------------------------------
	// loginConnection
	//---------------------------------------------------------------------
	/**
	  *  Do bindery authentication.
	  */
	public static void loginConnection (int connHandle, String objectName, String password)
			throws SessionException
		{
		int ret;

		// Always logs in as object type OT_USER (256), so non-user bindery objects cannot log in
		// through this method.
		if ((ret = ClxJNI.NWLoginToFileServer (connHandle, objectName, OT_USER, password)) != 0)
			{
			NSIException nex = NSIExceptionBuilder.build (ret);
			// This one return code is reported as InvalidUserNameException, with the built
			// exception as its cause; every other code throws the built exception unchanged.
			if (ret == 35324)
				{
				throw new InvalidUserNameException (objectName, nex);
				}
			else
				{
				throw nex;
				}
			}
		}


	//---------------------------------------------------------------------
	// logoutConnection
	//---------------------------------------------------------------------
	public static void logoutConnection (int connHandle) throws SessionException
		{
		int ret;

		if ((ret = ClxJNI.NWLogoutFromFileServer (connHandle)) != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}
		}

	//---------------------------------------------------------------------
	// getUserName
	//---------------------------------------------------------------------
	/**
	  *  Obtain the user name for the given object id and connection.
	  */
	public static String getUserName (int connection, int objectId) throws SessionException
		{
		StringBuffer object = new StringBuffer ();
		// The type buffer only receives the object type from the native call, and its value is
		// never returned.
		IntegerBuffer objectType = new IntegerBuffer (256);

		int ret = CalJNI.NWGetObjectName (connection, objectId, object, objectType);
		if (ret != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}

		return object.toString ();
		}

	//---------------------------------------------------------------------
	// getContextName
	//---------------------------------------------------------------------
	/**
	  * Get the NDS name associated with the given context.
	  */
	public static String getContextName (NativeContext context)
		{
		int ret;
		StringBuffer name = new StringBuffer ();

		// Fills the buffer with the name the context is currently authenticated as; a nonzero
		// return throws an unchecked exception.
		if ((ret = ClxJNI.NWDSWhoami (context.threadGroup, context.contextHandle, name)) != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}
		return name.toString ();
		}

	//---------------------------------------------------------------------
	// changePasswordConnection
	//---------------------------------------------------------------------
	/**
	  *  Change the password of the given object.
	  */
	public static void changePasswordConnection (int connHandle, String objectName, String oldPassword, String newPassword)
			throws SessionException
		{
		int ret;

		// The object type is fixed at OT_USER, unlike setPasswordConnection and
		// verifyPasswordConnection, where the caller chooses it.
		ret = ClxJNI.NWChangeObjectPassword (connHandle, objectName, OT_USER, oldPassword, newPassword);
		if (ret != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}
		}

	//---------------------------------------------------------------------
	// setPasswordConnection
	//---------------------------------------------------------------------
	/**
	  * Set the password for a given object; admin status is required.
	  */
	public static void setPasswordConnection (int connHandle, String objectName,
			int objectType, String password)
		throws SessionException
		{
		int ret;

		// The same native call as changePasswordConnection, but the caller supplies the object
		// type and no old password is taken.
		ret = ClxJNI.NWChangeObjectPassword (connHandle, objectName, objectType, "", password);
		if (ret != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}
		}

	//---------------------------------------------------------------------
	// verifyPasswordConnection
	//---------------------------------------------------------------------
	/**
	  * Confirm that the given password matches the one of the given object.
	  */
	public static void verifyPasswordConnection (int connHandle, String objectName,
			int objectType, String password) throws SessionException
		{
		int ret;

		// Returns normally only on a match; a wrong password comes back as a nonzero code and is
		// thrown.
		ret = ClxJNI.NWVerifyObjectPassword (connHandle, objectName, objectType, password);
		if (ret != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}
		}

	//---------------------------------------------------------------------
	// changePasswordContext
	//---------------------------------------------------------------------
	/**
	  * Change the password for a given object.
	  */
	public static void changePasswordContext (NativeContext context, String objectName,
			String oldPass, String newPass) throws SessionException
		{
		int ret;

		// Changes the password through the context's directory session instead of a bindery
		// connection.
		ret = ClxJNI.NWDSChangeObjectPassword (context.threadGroup, context.contextHandle,
					0, objectName, oldPass, newPass);
		if (ret != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}
		}

	//---------------------------------------------------------------------
	// setPasswordContext
	//---------------------------------------------------------------------
	/**
	  * Set the password for the given object; admin status is required.
	  */
	public static void setPasswordContext (NativeContext context, String objectName,
			String newPass) throws SessionException
		{
		int ret;

		// Sets the password by generating a new key pair for the object with newPass, so no old
		// password is needed.
		ret = ClxJNI.NWDSGenerateObjectKeyPair (context.threadGroup,
					context.contextHandle, objectName, newPass, 0);
		if (ret != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}
		}

	//---------------------------------------------------------------------
	// verifyPasswordContext
	//---------------------------------------------------------------------
	/**
	  * Verify the password of the given object.
	  */
	public static void verifyPasswordContext (NativeContext context, String objectName,
			String password)
		throws SessionException
		{
		int ret;

		// Returns silently when the password matches; otherwise it throws the built exception.
		ret = ClxJNI.NWDSVerifyObjectPassword (context.threadGroup,
					context.contextHandle, 0, objectName, password);
		if (ret != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}
		}

	//---------------------------------------------------------------------
	// contextPing
	//---------------------------------------------------------------------
	/**
	  * Check if the NDS NCP Engine is healthy.
	  */
	public static void contextPing (NativeContext context)
		{
		int ret;

		// Resolving "[root]" with null outputs is used only as a round trip: success returns
		// silently, and any nonzero code is thrown as an unchecked exception.
		ret = NetJNI.NWDSResolveName (context.threadGroup, context.contextHandle, "[root]", null, null);
		if (ret != 0)
			{
			throw NSIExceptionBuilder.build (ret);
			}
		}

	/**
	 * Formats a value as text. An Integer shows in both hex and decimal, so 255 becomes
	 * "0xff(255)"; a Version becomes "major.minor.revision"; anything else uses toString. A null
	 * argument falls to the last branch and throws a NullPointerException.
	 */
	private static String getString (Object thing)
		{
		if (thing instanceof Integer)
			{
			int num = ((Integer)thing).intValue ();
			return "0x" + Integer.toHexString (num) + "(" + num + ")";
			}
		else if (thing instanceof Version)
			{
			Version v = (Version)thing;
			return Long.toString (v.majorVersion) + "." +
					 Long.toString (v.minorVersion) + "." +
					 Long.toString (v.revision);
			}
		else
			{
			return thing.toString ();
			}
		}

	/**
	 * For example 2 gives "NDS", while 7 gives "UNKNOWN".
	 */
	protected static String getOwnerString (int serverType)
		{
		String stServerType;
		switch (serverType)
			{
			case Natives.OWNER_NONE:
			stServerType = Natives.OWNER_NONE_STRING;
			break;

			case Natives.OWNER_BINDERY:
			stServerType = Natives.OWNER_BINDERY_STRING;
			break;

			case Natives.OWNER_NDS:
			stServerType = Natives.OWNER_NDS_STRING;
			break;

			default:
			stServerType="UNKNOWN";
			break;
			}
		return stServerType;
		}

   public static Integer getDSNLMBuild (int connHandle) throws SessionException {
      IntegerBuffer build = new IntegerBuffer ();
      // NWDSGetDSVerInfo returns three values; passing null for the holders that are not wanted
      // means only the build number is requested.
      int ret = ClxJNI.NWDSGetDSVerInfo (connHandle, null, build, null);
      if (ret != 0)
         throw NSIExceptionBuilder.build (ret);
      return new Integer (build.intValue ());
   }

  public static Integer getDSServerRootDepth (int connHandle)
    throws SessionException
  {
    IntegerBuffer depth = new IntegerBuffer ();
    // This one asks only for the root depth, passing null for the build and type holders.
    int ret = ClxJNI.NWDSGetDSVerInfo (connHandle, depth, null, null);
    if (ret != 0)
    {
      throw NSIExceptionBuilder.build (ret);
    }
    return new Integer (depth.intValue ());
  }

  public static Boolean isMasterReplica (int connHandle)
    throws SessionException
  {
    IntegerBuffer type = new IntegerBuffer ();
    // This one asks only for the type value.
    int ret = ClxJNI.NWDSGetDSVerInfo (connHandle, null, null, type);
    if (ret != 0)
    {
      throw NSIExceptionBuilder.build (ret);
    }
    // Only the lowest bit is tested. For example, a type of 3 gives true and a type of 2 gives
    // false.
    return new Boolean ((type.intValue () & 1) != 0);
  }

  //---------------------------------------------------------------------
 // getServerDN
 //---------------------------------------------------------------------
 /**
   * Get the NDS full name associated with the given context/server id.
   */
  public static String getServerDN (NativeContext context, int id) throws SessionException
      {
          int ret;
          StringBuffer name = new StringBuffer ();

          // The native call writes the full name for the given server id into the buffer, using
          // the context's thread group and handle.
          if ((ret = ClxJNI.NWDSGetServerDN
              (context.threadGroup, context.contextHandle, id, name)) != 0)
              {
                  throw NSIExceptionBuilder.build (ret);
              }
          return name.toString ();
      }

  
	} // end of Natives
