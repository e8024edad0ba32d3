/*
 * Gathers the constants and static native entry points the Java side uses to reach the client
 * connection and directory libraries, plus one Hashtable helper. Every native method returns an
 * int status, which callers in this package treat as success only when it is 0 and otherwise turn
 * into an exception through NSIExceptionBuilder. Context calls take a thread group and a context
 * handle, as AliasNetService does with DCK_FLAGS, while connection calls take an int connection
 * reference.
 */
package com.novell.service.jncpv2.clx;

import com.novell.java.lang.IntegerBuffer;
import com.novell.service.jncp.NSIException;
import com.novell.service.session.xplat.Address;
import com.novell.service.session.xplat.NDSContextInfo;
import com.novell.service.toolkit.jcl.NWLong;
import com.novell.service.toolkit.jcl.NWVersion;

import java.util.Hashtable;

public class ClxJNI
{
	// Public Static Method
	public static void copyHashEntry(Hashtable source, Hashtable target, Object key, Object defValue)
	{
		// A non-null source decides alone: if it lacks the key, the target is left as it was and
		// defValue is ignored, so the default applies only when there is no source. Example:
		// source {a=1}, key b and default 5 leave the target unchanged, while a null source puts
		// b=5.
		if (source != null)
		{
			// Hashtable holds no null values, so a key found here always copies a non-null value,
			// and a null key makes containsKey throw NullPointerException.
			if (source.containsKey(key))
				target.put(key, source.get(key));
		}
		else if (defValue != null)
			target.put(key, defValue);
	}

	/**
	 * Sequential codes from 0 to 12, one for each kind of connection information; they are
	 * distinct values, not bit masks.
	 */
	public static final int	INFO_NONE_NUM			= 0;
	public static final int	INFO_AUTHENT_STATE_NUM	= 1;
	public static final int	INFO_BCAST_STATE_NUM	= 2;
	public static final int	INFO_CONN_REF_NUM		= 3;
	public static final int	INFO_TREE_NAME_NUM		= 4;
	public static final int	INFO_CONN_NUMBER_NUM	= 5;
	public static final int	INFO_USER_ID_NUM		= 6;
	public static final int	INFO_SERVER_NAME_NUM	= 7;
	public static final int	INFO_NDS_STATE_NUM		= 8;
	public static final int	INFO_MAX_PACKET_SIZE_NUM = 9;
	public static final int	INFO_LICENSE_STATE_NUM	= 10;
	public static final int	INFO_DISTANCE_NUM		= 11;
	public static final int	INFO_SERVER_VERSION_NUM	= 12;
	public static final int	INFO_VERSION_NUM		= 1;
	/**
	 * Keys for the controlType argument of NWDSGetContext and NWDSSetContext. They are plain
	 * codes, not bits: DCK_NAME_CONTEXT (3) equals DCK_FLAGS | DCK_CONFIDENCE.
	 */
	public static final int	DCK_FLAGS				= 0x00000001;
	public static final int	DCK_CONFIDENCE			= 0x00000002;
	public static final int	DCK_NAME_CONTEXT		= 0x00000003;
	public static final int	DCK_TRANSPORT_TYPE		= 0x00000004;
	public static final int	DCK_REFERRAL_SCOPE		= 0x00000005;
	public static final int	DCK_LAST_CONNECTION		= 0x00000008;
	public static final int	DCK_TREE_NAME			= 0x0000000B;
	public static final int	DCK_DSI_FLAGS			= 0x0000000C;
	public static final int	DCK_NAME_FORM			= 0x0000000D;
	public static final int	DCK_NAME_CACHE_DEPTH	= 0x0000000F;
	public static final int	DCK_LAST_SERVER_ADDRESS	= 0x00000009;
	public static final int	DCK_LAST_ADDRESS_USED	= 0x0000000A;
	/**
	 * Single-bit masks inside the DCK_FLAGS value, so they combine with | and are cleared with &
	 * ~mask; for example, clearing DCV_DEREF_ALIASES turns flags 0x03 into 0x02.
	 */
	public static final int	DCV_DEREF_ALIASES		= 0x00000001;
	public static final int	DCV_XLATE_STRINGS		= 0x00000002;
	public static final int	DCV_TYPELESS_NAMES		= 0x00000004;
	public static final int	DCV_ASYNC_MODE			= 0x00000008;
	public static final int	DCV_CANONICALIZE_NAMES	= 0x00000010;
	public static final int	DCV_DEREF_BASE_CLASS	= 0x00000040;
	public static final int	DCV_DISALLOW_REFERRALS	= 0x00000080;
	/**
	 * Confidence levels 0 to 2 are compared as whole values rather than tested as bits, since the
	 * lowest level is 0.
	 */
	public static final int	DCV_LOW_CONF			= 0x00000000;
	public static final int	DCV_MED_CONF			= 0x00000001;
	public static final int	DCV_HIGH_CONF			= 0x00000002;
	public static final int	DCV_ANY_SCOPE			= 0x00000000;
	public static final int	DCV_COUNTRY_SCOPE		= 0x00000001;
	public static final int	DCV_ORGANIZATION_SCOPE	= 0x00000002;
	public static final int	DCV_LOCAL_SCOPE			= 0x00000003;
	public static final int	ERR_CONTEXT_CREATION	= 0xFFFFFEB8;

	// Public Static Interface Methods
	public static native int NWCGetPrefServerName(StringBuffer serverName);
	/**
	 * The int return is kept for the status, so the name comes back only in the caller's
	 * StringBuffer, which the caller reads after a 0 result.
	 */
	public static native int NWCGetDefNameContext(StringBuffer ctxBuf);
	public static native int NWCGetPrefDsTreeName(StringBuffer name);
	public static native int NWCGetSecurityFlags(IntegerBuffer authen, IntegerBuffer pktSign, IntegerBuffer burstMode);
	public static native int NWCGetRequesterVersion(NWVersion version);
	public static native int NWGetNWNetVersion(NWVersion version);
	public static native int NWCQueryFeature(int feature);
	public static native int NWCSetDefNameContext(String name);
	public static native int NWCSetPrefServerName(String name);
	public static native int NWCSetPrefDsTreeName(String name);
	public static native int NWCSetSecurityFlags(int inSecurityFlags, int inSecurityFlags2);
	/**
	 * The four NWCGetConnInfo variants differ in the holder the result lands in (NWLong,
	 * StringBuffer, Address or NWVersion); the Address variant takes no infoNumber.
	 */
	public static native int NWCGetConnInfoLong(int connRef, int reference, int infoNumber, NWLong result);
	public static native int NWCGetConnInfoString(int connRef, int reference, int infoNumber, StringBuffer result);
	public static native int NWCGetConnInfoAddress(int connRef, int reference, Address result);
	public static native int NWCGetConnInfoVersion(int connRef, int reference, int infoNumber, NWVersion result);
	public static native int NWCLicenseConn(int connRef);
	public static native int NWCSpecialLicenseConn(int connRef);
	public static native int NWCRenegotiateSecurityLevel(int connRef, int security);
	public static native int NWCSetConnInfoLong(int connRef, int infoType, NWLong info);
	public static native int NWCUnlicenseConn(int connRef);
	/**
	 * Unlike the get calls, the scan position is passed as a mutable NWLong holder, and the
	 * matching reference comes back through connRef.
	 */
	public static native int NWCScanConnInfoLong(NWLong scanConnRef, int infoNumber, NWLong searchInfo, int scanMode, NWLong connRef);
	public static native int NWCScanConnInfoString(NWLong scanConnRef, int infoNumber, String searchInfo, int scanMode, NWLong connRef);
	public static native int NWCScanConnInfoVersion(NWLong scanConnRef, int infoNumber, NWVersion searchInfo, int scanMode, NWLong connRef);
	public static native int NWCCloseConn(int connRef);
	public static native int NWCSysCloseConnRef(int connRef);
	public static native int NWCGetNumConns(NWLong currentConns, NWLong maxConns, NWLong availConns, NWLong returnConns);
	public static native int NWCGetPrimConnRef(NWLong connRef);
	public static native int NWCMakeConnPermanent(int connRef);
	/**
	 * Each open call hands back the new reference in an NWLong holder; that int value is what the
	 * other NWC calls take as connRef.
	 */
	public static native int NWCOpenConnByAddress(int scopeOpt, Address connAddress, NWLong connRef);
	public static native int NWDSOpenConnToNDSServer(int threadHandle, int dsContext, String serverName, NWLong connRef);
	public static native int NWCOpenConnByName(int reference, String serviceName, int nameFormat, int scopeOpt, NWLong connRef);
	public static native int NWCOpenConnByPref(int scopeOpt, int bindOpt, NWLong connRef);
	public static native int NWCOpenConnDefault(NWLong connRef);
	public static native int NWCOpenConnByReference(int reference, int scopeOpt, NWLong newConnRef);
	public static native int NWCGetInfoString(int connRef, int infoOpt, StringBuffer info);
	public static native int NWCSetPrimConn(int connRef);
	/**
	 * This is the only native method declared to throw NSIException, so a failure can arrive as an
	 * exception as well as a non-zero status.
	 */
	public static native int NWCCFragmentRequest(int connRef, int function, int subfunction, int replyLen, byte[][] requestFragment, byte[][] replyFragment) throws NSIException;
	/**
	 * Takes int arrays as holders because Java passes ints by value; the handle they receive is
	 * the dsContext that the NWDS calls take and that NWDSFreeContext releases.
	 */
	public static native int NWDSCreateContextHandle(int[] dsContext, int[] threadHandle);
	public static native int NWDSDuplicateContextHandle(int threadHandle, int sourceContext, int[] targetContext);
	public static native int NWDSFreeContext(int threadHandle, int dsContext);
	public static native int NWDSLogin(int threadHandle, int dsContext, int connRef, String objectName, String password, int typeofName);
	public static native int NWDSLoginAsService(int threadHandle, int dsContext, int connRef, String objectName, int typeofName);
	public static native int NWDSWhoami(int threadHandle, int dsContext, StringBuffer fullObjectName);
	public static native int NWDSChangeObjectPassword(int threadHandle, int dsContext, int connRef, String objectName, String oldPassword, String newPassword);
	/**
	 * The getter reads into an NDSContextInfo, whose getValue yields an Integer for DCK_FLAGS. The
	 * setter takes a plain Object whose type must suit the key, such as an Integer for DCK_FLAGS.
	 */
	public static native int NWDSGetContext(int threadHandle, int dsContext, int controlType, NDSContextInfo info);
	public static native int NWDSSetContext(int threadHandle, int dsContext, int controlType, Object info);
	public static native int NWDSLogout(int threadHandle, int dsContext);
	public static native int NWDSCanDSAuthenticate(int threadHandle, int dsContext);
	public static native int NWDSSpecialIsDSAuthenticated(int threadHandle, int dsContext);
	public static native int NWDSAuthenticateConn(int threadHandle, int dsContext, int nCPRef);
	public static native int NWDSGenerateObjectKeyPair(int threadHandle, int dsContext, String objectName, String password, int typeofName);
	public static native int NWDSVerifyObjectPassword(int threadHandle, int dsContext, int connRef, String objectName, String password);
	public static native int shutDownThreadGroup(int threadGroup);
	public static native int NWDSGetDSVerInfo(int connHandle, IntegerBuffer depth, IntegerBuffer build, IntegerBuffer type);
	public static native int NWDSGetServerDN(int threadHandle, int dsContext, int conn, StringBuffer serverDN);
	/**
	 * These four take a single int handle instead of the threadHandle and dsContext pair used by
	 * the NWDS calls.
	 */
	public static native int NWLoginToFileServer(int handle, String objName, int objType, String passwd);
	public static native int NWChangeObjectPassword(int handle, String objName, int objType, String oldPasswd, String newPasswd);
	public static native int NWVerifyObjectPassword(int handle, String objName, int objType, String passwd);
	public static native int NWLogoutFromFileServer(int handle);
}
