package com.novell.service.server;

import com.novell.service.jncp.NSIException;

/**
 * Class for the ServerLoginStatus attribute for a fileserver
 * as described in the holon definition.  This attribute is
 * implemented as an interface to allow object extensions to
 * access it without class collision creatomg a conflict
 * due to multiple inheritance.
 *
 */
public interface ServerLoginStatus {
	/** Unique ID of the ServerLoginStatus attribute */
	public static final String attrID = "ServerLoginStatus";

	/** Unique ID of the ServerLoginStatus attribute */
	public static final String ATTR_ID = "ServerLoginStatus";


	/***
	 * Called when a user of the server service desires to determine
	 * the logged into state of the NetWare Server's Console Operator Service.
	 * This indicates whether the Console Operator can be entered into.
	 * @return Value of the attribute ::ServerLoginStatus		 */
	public boolean getStatus() throws NSIException;


	/***
	 * Called when a user changes the value of this attribute
	 * @param val The new value for server login status (true/false).
	 */
	public void setStatus(boolean val) throws NSIException;
}
