package com.novell.service.session;

/**
 * This is an interface is used to authenticate or unauthenticate a session.
 */
public interface Authenticatable {
	/**
	 * Defined for session attribute identifier for user name
	 * attribute.
	 */
	public final static String USER_NAME_ATTR_ID = "USER_NAME";
	/**
	 * Defined for session attribute identifier for authenticate
	 * state attribute.
	 */
	public final static String IS_AUTHENTICATED_ATTR_ID = "IS_AUTHENTICATED_STATE";
	/**
	 * Get the name of the entity like user or subject whose identity is being
	 * authenticated.
	 *
	 * @return The name of the entity like user or subject whose identity is being
	 * authenticated.
	 * @exception com.novell.service.session.SessionException
	 * if the unexpected condition occurs.
	 */
	public String getName() throws SessionException;
	/**
	 * Acquire credentials for the entity being authenticated. The authentication
	 * protocol specified is used to authenticate the entity.
	 *
	 * @param protocolName The authentication protocol name.
	 * @exception com.novell.service.session.SessionException
	 * if the unexpected condition occurs.
	 */
	public void authenticate(String protocolName) throws SessionException;
	/**
	 * Acquire credentials for the entity being authenticated. The default authentication
	 * protocol is used to authenticate the entity.
	 *
	 * @exception com.novell.service.session.SessionException
	 * if the unexpected condition occurs.
	 */
	public void authenticate() throws SessionException;
	/**
	 * Destroy credentials for the entity being authenticated. 
	 *
	 * @exception com.novell.service.session.SessionException
	 * if the unexpected condition occurs.
	 */
	public void unauthenticate() throws SessionException;
	/**
	 * Check if the entity being authenticated has been authenticated.
	 *
	 * @return true if the entity has been authenticated or else return false.
	 * @exception com.novell.service.session.SessionException
	 * if the unexpected condition occurs.
	 */
	public boolean isAuthenticated() throws SessionException;
	/**
	 * Create a identity for given mechanism identifier.
	 *
	 * @param mechanism A string naming the mechanism.
	 * @return the identity object.
	 * @exception com.novell.service.session.SessionException
	 * if the unexpected condition occurs.
	 */
	public com.novell.java.security.Identity createIdentity(String mechanism) throws SessionException;
}
