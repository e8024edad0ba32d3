package com.novell.service.session;

/**
 * A <code>Session</code> is the primary representation of a connection to a 
 * network service. The session provider name can be read using the
 * "SESSION_PROVIDER" attribute and the session type using "SESSION_TYPE".
 * <p>
 * Explicitly closing or invalidating a session frees any resources that may
 * have been linked to it.
 * <p>
 * There can be different types of sessions like initial session, manager session
 * and explicit application sessions.
 * <p>
 * The <code>{@link #getSession getSession}</code> and 
 * <code>{@link #getSessionTop getSessionTop}</code> methods get a child session 
 * for the identified network service. The 
 * <code>{@link #findSession findSession}</code> and 
 * <code>{@link #findSessionTop findSessionTop}</code> methods search for an existing child
 * session. The "Top" variants work from the topmost session.
 * @see com.novell.service.session.Session#getSession
 * @see com.novell.service.session.Session#getSessionTop
 * @see com.novell.service.session.Session#findSession
 * @see com.novell.service.session.Session#findSessionTop
 */
public interface Session extends Authenticatable {
	/**
	 * Defined for standard session attribute identifier to
	 * indicate the session provider to which this Session is
	 * linked.
	 *
	 * @see com.novell.service.session.Session
	 */
	public final static String PROVIDER_NAME_ATTR_ID = "SESSION_PROVIDER";
	/**
	 * Defined for standard session attribute identifier to
	 * indicate whether this Session is valid or invalid.
	 *
	 * @see com.novell.service.session.Session
	 */
	public final static String SESSION_STATE_ATTR_ID = "SESSION_STATE";
	/**
	 * Defined for standard session attribute identifier to
	 * indicate the domain name for which this Session is
	 * created.
	 *
	 * @see com.novell.service.session.Session
	 */
	public final static String DOMAIN_NAME_ATTR_ID = "DOMAIN_NAME";
	/**
	 * Defined for standard session attribute identifier to
	 * indicate the session type.
	 *
	 * @see com.novell.service.session.Session
	 */
	public final static String SESSION_TYPE_ATTR_ID = "SESSION_TYPE";
	/**
	 * Defined for standard session attribute identifier to
	 * indicate whether the session is real.
	 *
	 * @see com.novell.service.session.Session
	 */
	public final static String IS_REAL_ATTR_ID = "IS_REAL";
	/**
	 * Defined for standard session attribute identifier to
	 * get the unique identifier for the session.
	 *
	 * @see com.novell.service.session.Session
	 */
	public final static String UID_ATTR_ID = "UID";
	/**
	 * Defined for session type for session manager.
	 *
	 * @see com.novell.service.session.Session
	 */
	public final static String SESSION_MANAGER_TYPE = "SESSION_MANAGER";
	/**
	 * Defined for session manager session type.
	 */
	public final static String MANAGER_SESSION_TYPE = "SESSION_MANAGER";
	/**
	 * Defined for session type for initial session.
	 *
	 * @see com.novell.service.session.Session
	 */
	public final static String INITIAL_SESSION_TYPE = "INITIAL_SESSION";
	
	/**
	 * Close the session. This is done to tear down any service-specific
	 * resources tied to this session.
	 *
	 * @exception com.novell.service.session.SessionException
	 * if the unexpected condition occurs.
	 */
	public void close() throws SessionException; 
	/** 
	 * Get a child session.
	 * 
	 * @param attributes A non-null domain name.
	 * @return The service session object.
	 * @exception com.novell.service.session.SessionException
	 * if the unexpected condition occurs.
	 */
	public Session getSession(String attributes) throws SessionException;
	
	/** 
	 * Get a child session.
	 * 
	 * @param attributes A non-null domain name.
	 * @param sessionEnv the Session environment object.
	 * @return The service session object.
	 * @exception com.novell.service.session.SessionException
	 * if the unexpected condition occurs.
	 */
	public Session getSession(String attributes, com.novell.service.session.SessionEnv sessionEnv) throws SessionException;
	
	/**
	 * Get a child session of the topmost parent session.
	 * 
	 * @param attributes A non-null domain name.
	 * @return The service session object.
	 * @exception com.novell.service.session.SessionException
	 * if the unexpected condition occurs.
	 */
	public Session getSessionTop(String attributes) throws SessionException;

	/**
	 * Get a child session of the topmost parent session.
	 * 
	 * @param attributes A non-null domain name.
	 * @param sessionEnv the Session environment object.
	 * @return The service session object.
	 * @exception com.novell.service.session.SessionException
	 * if the unexpected condition occurs.
	 */
	public Session getSessionTop(String attributes, com.novell.service.session.SessionEnv sessionEnv) throws SessionException;
	
	/**
	 * Get the selected attributes (and their values) of this session.
	 *
	 * @param attributeIds the list of attribute ids.
	 * @return attributes the Session attribute object.
	 * @exception com.novell.service.session.SessionException
	 * if the unexpected condition occurs.
	 */
	public SessionAttrs getAttributes(String [] attributeIds) throws SessionException;
	/**
	 * get the attributes from this session.
	 *
	 * @return attributes the Session attribute object.
	 * @exception com.novell.service.session.SessionException
	 * if the unexpected condition occurs.
	 */
	public SessionAttrs getAttributes() throws SessionException;
	/**
	 * Get the environment properties defined for this Session.
	 * 
	 * @return sessionEnv The Session environment object.
	 * @exception com.novell.service.session.SessionException
	 * if the unexpected condition occurs.
	 */
	public SessionEnv getEnvironment() throws SessionException;

	/**
	 * Get the combined environment properties in effect for this session.
	 * 
	 * @return sessionEnv The Session environment object.
	 * @exception com.novell.service.session.SessionException
	 * if the unexpected condition occurs.
	 */
    	public SessionEnv getEffectiveEnvironment() throws SessionException;

	/**
	 * set the environment properties defined for this session.
	 * 
	 * @param props Session environment properties.
	 * @return sessionEnv The Session environment object.
	 * @exception com.novell.service.session.SessionException
	 * if the unexpected condition occurs.
	 */
	public SessionEnv setEnvironment(SessionEnv props) throws SessionException;
	
	/**
	 * Search for sessions that match the attributes.
	 *
	 * @param attrs the request specification of the session properties.
	 * @return enumeration of matching sessions.
	 * @exception com.novell.service.session.SessionException
	 * if the unexpected condition occurs.
	 */
	public SessionEnumerator search(SessionAttrs attrs) throws SessionException;
	
	/**
	 * get the domain name of the service where this session has been created.
	 *
	 * @return the domain name attribute of this session.
	 * @exception com.novell.service.session.SessionException
	 * if the unexpected condition occurs.
	 */
	public String getDomainName() throws SessionException;
	/**
	 * get the children sessions of this session.
	 *
	 * @return the enumeration of children sessions of this session.
	 * @exception com.novell.service.session.SessionException
	 * if the unexpected condition occurs.
	 */
	public SessionEnumerator getChildren() throws SessionException;
	/**
	 * get the parent session of this session.
	 *
	 * @return the parent session of this session.
	 */
	public Session getParent();
	
	/**
	 * Invalidates the session.
	 *
	 */
	public void invalidate() throws SessionException;
	
	/**
	 * Validates the links of this session.
	 *
	 * @exception com.novell.service.session.SessionException
	 * if unexpected condition occurs.
	 */
	public void validateLinks() throws SessionException;
	
	
	/** get a service-specific session interface to a remote service.
	 * 
	 * @param serviceId the non-null interface identifier.
	 * @return The interface object.
	 * @exception com.novell.service.session.SessionException
	 * if the unexpected condition occurs.
	 */
	public com.novell.service.session.SessionService getService(String serviceId) throws SessionException;
	
	/**
	 * @return unique identifier for this session
	 * @exception com.novell.service.session.SessionException
	 * if the unexpected condition occurs.
	 */
	public java.rmi.server.UID getUID() throws SessionException;
	
	/**
	 * Check if this session has a parent
	 *
	 * @return true if this session has a parent, false otherwise
	 */
	public boolean hasParent();
	
	/**
	 * Check if this session has a child
	 *
	 * @return true if this session has a child, false otherwise
	 */
	public boolean hasChildren();
	
	/**
	 * Find an existing child session.
	 *
	 * @param attrs the domain name.
	 * @return the matching child session.
	 */
	public Session findSession(String attrs) throws SessionException;
	
	/**
	 * Find an existing child session of the topmost session.
	 *
	 * @param attrs the domain name.
	 * @return the matching child session of the topmost session.
	 */
	public Session findSessionTop(String attrs) throws SessionException;
	
	/**
	 * This method returns true if this session is valid.
	 *
	 * @return true if this session is valid.
	 */
	public boolean isValid();
}
