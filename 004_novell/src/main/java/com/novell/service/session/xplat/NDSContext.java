/*
 * Wraps a native directory context and routes nearly every operation to XplatUtil, passing itself
 * in. Validity is just the hasHandle flag. setNativeHandle sets it once, in the constructor, and
 * close clears it after closing the native context. While the context is invalid, the handle and
 * connection accessors throw InvalidStateException carrying the stored reason, which close sets to
 * "Context closed"; finalize also calls close. The tree name is read lazily from context info 11
 * and then cached. getConnection can find and open a connection by tree name when the context
 * flags allow it.
 */
package com.novell.service.session.xplat;

import com.novell.service.jncp.NSIException;
import com.novell.service.session.InvalidStateException;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;

import java.io.Serializable;
import java.rmi.server.UID;

public class NDSContext
		implements Serializable
{
	//===========
	// Constants
	//===========

	private static final boolean DEBUG = false;
	private static final boolean FINALIZER_DEBUG = false;
	private static final boolean I_DEBUG = false;
	private static final boolean S_DEBUG = false;
	private static final boolean JVMUID_DEBUG = false;
	private static final boolean PASSWORD_DEBUG = false;
	private static final boolean ERROR_ON_DEPRECATED = false;

    /**
     * Picks specialIsDSAuthenticated over canDSAuthenticate in isAuthenticated; nothing shown ever
     * changes it from true.
     */
    private boolean NLM_KLUDGE_CAN_AUTH = true;

	//==================
	// Instance Members
	//==================

	protected boolean hasHandle = false;

	/**
	 * Closing on collection releases the native context even when close was never called; if the
	 * context was already closed, only the reason is reset.
	 */
	protected void finalize()
			throws Throwable
	{
		super.finalize();
		close();
	}

	public NativeContext nativeContext;

	protected UID uid;

	private Throwable reason;

	private XplatUtil xplatUtil;

	private SessionEnv environment;

	private String treeName;

	//
	//=========
	// Methods
	//=========

	public NDSContext(NativeContext nativeContext, SessionEnv environment, XplatUtil xplatUtil)
			throws SessionException
	{
		this(nativeContext, environment, null, xplatUtil);
	}

	public NDSContext(NativeContext nativeContext, SessionEnv environment, String treeName, XplatUtil xplatUtil)
			throws SessionException
	{
		this.xplatUtil = xplatUtil;
		// Set this first so it is valid
		setNativeHandle(nativeContext);
		this.environment = environment;
		this.treeName = treeName;
		// Set this default value
		setReason(
				new SessionException(
						"Context not fully initialized"));
	}

	public SessionEnv getEnvironment()
	{
		return environment;
	}

	public String getTreeName()
	throws SessionException
	{
		if (treeName == null) {
			// Key 11 is passed through DomainName.strip, which cuts it to 32 characters and drops
			// trailing underscores. The result is cached, but a null result stays null and is
			// fetched again on the next call.
			treeName = DomainName.strip((String)getInfo(11));
		}
		return treeName;
	}

	//***************************
	// non-interface methods
	//***************************

	public String toString()
	{
		String retval = "";

		StringBuffer s = new StringBuffer();

		s.append("Context$");

		if (isValid()) {
			s.append(nativeContext);
		} else {
			s.append(":C=invalid");
		}

		// Only duplicate contexts get a connection suffix. A SessionException from the lookup is
		// swallowed, so printing a context does not throw it.
		if (nativeContext instanceof NativeContextDuplicate) {
			try {
				Object sc = getConnectionIfAvail();
				if (sc != null) {
					s.append(":"+((Connection)sc).toString());
				}
			} catch (SessionException e) {
			}
		}

		retval = s.toString();

		return retval;
	}

	public NativeContext getNativeHandle()
			throws SessionException
	{
		NativeContext retval = null;
		if (isValid()) {
			retval = nativeContext;
		} else {
			throw new InvalidStateException(
					"Context invalid",
					getReason());
		}
		return retval;
	}

	public void setNativeHandle(NativeContext value)
			throws SessionException
	{
		// A handle can be set only while the context is invalid, so a valid context must be closed
		// before it can take a new one.
		if (isValid()) {
			throw new InvalidStateException("Has handle");
		}
		nativeContext = value;
		hasHandle = true;
	}

	public int getHandle() throws SessionException
	{
		int retval = -1;
		if (isValid()) {
			retval = nativeContext.contextHandle;
		} else {
			throw new InvalidStateException(
					"Context invalid",
					getReason());
		}
		return retval;
	}

	public Connection getConnection()
			throws SessionException
	{

		Connection retval = null;

		if (isValid()) {
			boolean createConnection;
			// Context info 1 is a flag word. If bit 0x80 is clear, a connection may be found or
			// created; if it is set, as with flags 0x80, only an already existing connection is
			// used.
			Integer flags =
					(Integer) xplatUtil.getContextInfo(this, 1);
			createConnection = (flags.intValue() & 0x80) == 0;

			if (createConnection) {
				Connection connection = null;
				try {
					connection = getConnectionIfAvail();
				} catch (Exception ignore) {
				}
				if (connection == null) {
					// Fallback path: get a connection by tree name (mode 2), read its info 3 as
					// the value passed to Natives.openConnection, and store the returned handle as
					// context info 8. On NSIException the connection is closed, given that
					// exception as its reason and dropped. On any other exception a connection
					// already obtained is closed and dropped as well, and if no connection
					// remains the failure below is thrown.
					try {
						connection = xplatUtil.getConnectionByTreeName(
								environment, getTreeName(), 2);
						int ncp = xplatUtil.getInfoValue(connection, 3);
						try {
							int scHandle = Natives.openConnection(ncp);
							xplatUtil.setContextInfo(this, 8, new Integer(scHandle));
						} catch (NSIException e) {
							xplatUtil.close(connection);
							xplatUtil.setReason(connection, e);
							connection = null;
						}
					} catch (Exception e) {
						if (connection != null) {
							try {
								xplatUtil.close(connection);
								xplatUtil.setReason(connection, e);
							} catch (Exception ignore) {
							}
							connection = null;
						}
					}
				}
				retval = connection;
				if (retval == null) {
					throw xplatUtil.generateContextFailure(
							this,
							new SessionException(
									"Lost all connections to tree"));
				}
			} else {
				try {
					// With bit 0x80 set, no connection is created; any exception from the lookup
					// becomes a context failure, and a null result is returned as it is.
					retval = getConnectionIfAvail();
				} catch (Exception ignore) {
					throw xplatUtil.generateContextFailure(this, ignore);
				}
			}
		}
		// Unlike getConnectionIfAvail, an invalid context makes this return null instead of
		// throwing.
		return retval;
	}

	public Connection getConnectionIfAvail()
			throws SessionException
	{

		Connection retval = null;

		if (isValid()) {
			retval = xplatUtil.getConnectionIfAvail(this);
		} else {
			throw new InvalidStateException(
					"Context invalid",
					getReason());
		}
		return retval;
	}

	public boolean isValid()
	{
		return hasHandle;
	}

	public Object getInfo(int key)
			throws SessionException
	{
		Object retval = null;
		retval = xplatUtil.getContextInfo(this, key);
		return retval;
	}

	public void setInfo(int key, Object value)
			throws SessionException
	{
		xplatUtil.setContextInfo(this, key, value);
	}

	public void close()
			throws SessionException
	{
		try {
			// The synchronized check-and-clear makes nativeContext.close run at most once, even if
			// close and finalize overlap. The reason is set in finally, so it records the close
			// even when the native close throws.
			synchronized (this) {
				if (hasHandle) {
					hasHandle = false;
					nativeContext.close();
				}
			}
		} finally {
			setReason(
					new SessionException(
							"Context closed"
					)
			);
		}
	}

	public void login(String name, String pswd)
			throws SessionException
	{
		xplatUtil.loginContext(this, manipulateNDSName(name), pswd);
	}

	public void loginAsService(String serviceName)
			throws SessionException
	{
		xplatUtil.loginAsServiceContext(this, manipulateNDSName(serviceName));
	}

	public void logout()
			throws SessionException
	{
		xplatUtil.logoutContext(this);
	}

	public boolean isAuthenticated()
			throws SessionException
	{

		boolean retval = false;

		if (NLM_KLUDGE_CAN_AUTH) {
			retval = xplatUtil.specialIsDSAuthenticated(this);
		} else {
			retval = xplatUtil.canDSAuthenticate(this);
		}

		return retval;
	}

	public SessionAttrs getAttributes()
			throws SessionException
	{
		// Default attribute names; getAttributes maps each one to a context key through
		// Natives.contextIntForAttr.
		String[] keys = new String[]
				{
						"DCK_CONFIDENCE",
						"DCK_NAME_CONTEXT",
						"DCK_TRANSPORT_TYPE",
						"DCK_REFERRAL_SCOPE",
						"DCK_LAST_CONNECTION",
						"DCK_TREE_NAME",
				};

		return getAttributes(keys);
	}

	public SessionAttrs getAttributes(String[] keys)
			throws SessionException
	{
		SessionAttrs retval = new SessionAttrs();

		for (int i = 0; i < keys.length; i++) {
			int key = Natives.contextIntForAttr(keys[i]);
			Object info = null;
			try {
				// Only context keys 2, 3, 4, 5, 8 and 11 are read, and any other key is skipped
				// without notice. An NSIException from getInfo drops that one attribute, while
				// other exceptions propagate.
				switch (key) {
					// only these context keys are reported as attributes
					case 2:
					case 3:
					case 4:
					case 5:
					case 8:
					case 11:
					{
						info = getInfo(key); // NSIException
						retval.add(keys[i], info);
						break;
					}
					default:
					{
						info = null;
						break;
					}
				}
			} catch (NSIException ignore) {
			}
		}

		return retval;
	}

	public void authenticate()
			throws SessionException
	{
		// Goes through getConnection, so it may find and open a connection first; an invalid
		// context makes getConnection return null, and that null is passed on.
		authenticate(getConnection());
	}

	public void authenticate(Connection connection)
			throws SessionException
	{
		xplatUtil.authenticateConn(this, connection);
	}

	public NDSContext duplicate()
			throws SessionException
	{
		return xplatUtil.duplicateContext(this);
	}

	public NDSContext duplicate(SessionEnv environment, Connection connection)
			throws SessionException
	{
		return xplatUtil.duplicateContext(this, environment, connection);
	}

	public String getName() throws SessionException
	{
		return xplatUtil.getContextName(this);
	}

	public void changePassword(String name, String oldPassword, String newPassword)
			throws SessionException
	{
		xplatUtil.changePasswordContext(this, manipulateNDSName(name), oldPassword, newPassword);
	}

	public void setPassword(String name, String newPassword)
			throws SessionException
	{
		// The name is passed unchanged here and in verifyPassword, without the manipulateNDSName
		// step that login and changePassword apply.
		xplatUtil.setPasswordContext(this, name, newPassword);
	}

	public void verifyPassword(String name, String password)
			throws SessionException
	{
		xplatUtil.verifyPasswordContext(this, name, password);
	}

	public void ping()
			throws SessionException
	{
		xplatUtil.contextPing(this);
	}

	private String manipulateNDSName(String name)
	{
		// An empty name becomes "[root]", and one leading period is dropped, so ".Admin.Acme"
		// becomes "Admin.Acme". A null name throws NullPointerException.
		if (name.length() == 0) {
			name = new String("[root]");
		} else if (name.charAt(0) == '.') {
			name = name.substring(1);
		}
		return name;
	}

	protected void setReason(Throwable reason)
	{
		this.reason = reason;
	}

	protected Throwable getReason()
	{
		return reason;
	}

	public Integer getDSNLMBuild()
			throws SessionException
	{
		return xplatUtil.getDSNLMBuild(this);
	}

	public Integer getDSServerRootDepth()
			throws SessionException
	{
		return xplatUtil.getDSServerRootDepth(this);
	}

	public Boolean isMasterReplica()
			throws SessionException
	{
		return xplatUtil.isMasterReplica(this);
	}

	public String getServerDN()
			throws SessionException
	{
		return xplatUtil.getServerDN(this);
	}

}
