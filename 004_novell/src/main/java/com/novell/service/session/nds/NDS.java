/*
 * Holds constants shared by the NDS session states: the provider name reported as
 * SESSION_PROVIDER, the class name of the top-level session, and attribute keys that the states
 * compare with requested names to decide which values they supply themselves.
 */
package com.novell.service.session.nds;

/**
* Session constants for NDS services.
*/
public class NDS
{

	private NDS()
	{
		// Cannot be instatiated
	}
	
	/**
	* Provider Name
	*/
	public static final String PROVIDER_NAME = "NDS";
	
	/**
	* Qualified class name of top level session implementation.
	*/
	public static final String INITIAL_SESSION = "com.novell.service."
			+ "session.nds.NDSInitialSession";
	
	/**
	* Key used by {@link SessionAttrs} to store NDS Tree name.
	*/
	public static final String TREE_NAME_ATTR_ID = "TREE_NAME";

	// Attribute ids
	public static final String	SERVER_INFO_DN_ATTR_ID = "SERVER_INFO_DN";
	/**
	 * Each SERVER_INFO key is matched by NDSServerSessionState.getStateAttrs, which reads its
	 * value from the server's NDSContext only when that key is requested.
	 */
	public static final String	SERVER_INFO_IS_MASTER_ATTR_ID = "SERVER_INFO_IS_MASTER";
	public static final String	SERVER_INFO_ROOT_MOST_DEPTH_ATTR_ID = "SERVER_INFO_ROOT_MOST_DEPTH";
	public static final String	SERVER_INFO_DS_VERSION_ATTR_ID = "SERVER_INFO_DS_VERSION";
	
}
