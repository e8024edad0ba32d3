/*
 * Holds the NDS connection and lookup settings taken from a JNDI environment table and builds from
 * them, on demand, a tree Session and a NetService. setState reads the recognised keys. When a
 * setting that affects the connection changes, it clears connectionIsValid and serviceIsValid.
 * When only a service option changes, it clears serviceIsValid alone. getSession and getService
 * rebuild only while their flag is false and set it again on success. getService calls getSession
 * first, so a lost connection also renews the service. Both constructors connect at once, so
 * construction fails if no tree session can be found.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncpv2.net.NetService;
import com.novell.service.nds.naming.NdsEnvironment;
import com.novell.service.session.Session;
import com.novell.service.session.SessionException;
import com.novell.utility.naming.Environment;
import com.novell.utility.naming.URLParser;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * A <code>NetEnvironment</code> contains the system configuration for a NDS
 * directory system.
 */
public class NetEnvironment extends NdsEnvironment implements
		Cloneable, Serializable {

	private static String[] attrsTable = { "OBJECT_ATTRS",
			"DSI_OBJECT_ATTRS" };
	/**
	 * The position in this table gives the numeric class level plus one; for example
	 * "INFO_CLASS_DEFS" at index 2 becomes level 3.
	 */
	private static String[] defsTable = { "CLASS_DEFS",
			"EXPANDED_CLASS_DEFS",
			"INFO_CLASS_DEFS",
			"FULL_CLASS_DEFS" };

	protected static final String defaultHost = null;
	/**
	 * Stays null until a provider URL supplies a host; getSession asks the initial session for
	 * this host.
	 */
	protected String host = defaultHost;
	protected static final String defaultPrincipal = null;
	protected String principal = defaultPrincipal;
	private static final String defaultObjectAttributeLevel = "OBJECT_ATTRS";
	private String objectAttributeLevel = defaultObjectAttributeLevel;
	protected static final String defaultCredentials = "";
	protected String credentials = defaultCredentials;
	protected static final boolean defaultReferrals = false;
	/**
	 * Holds the parsed value of "java.naming.nds.disallowReferrals"; getDisallowReferrals returns
	 * it, and getSession only uses lastConnection when it is true.
	 */
	protected boolean referrals = defaultReferrals;
	private static final int defaultClassAttributesLevel = 1;
	private int classAttributesLevel = defaultClassAttributesLevel;
	private static final String defaultClassAttributesLevelStr = "CLASS_DEFS";
	private String classAttributesLevelStr = defaultClassAttributesLevelStr;
	protected static final boolean defaultConnectionIsValid = false;
	/**
	 * Starts false, so the first getSession always builds a session.
	 */
	protected boolean connectionIsValid;
	/**
	 * Default is 16384; setState keeps any parsed value within 2048 to 64512.
	 */
	private int batchSize = 16384;
	private static final String defaultLastConnection = "";
	private String lastConnection = defaultLastConnection;
	private static final int defaultConfidence = 0;
	private int confidence = defaultConfidence;
	private static final int defaultNameCacheDepth = -1;
	/**
	 * -1 means getService leaves the service's name cache depth unchanged.
	 */
	private int nameCacheDepth = defaultNameCacheDepth;
	private static final boolean defaultTypelessNames = true;
	private boolean typelessNames = defaultTypelessNames;

	/**
	 * Set when a last connection was given in the environment.
	 */
	private transient boolean setLastConnection = false;
	private transient Session session;
	private transient NetService service;
	private static final String defaultServiceKey = "com.novell.service.jncpv2.net.BasicNetService.1039844522";
	/**
	 * The key passed to Session.getService to obtain the NetService; setServiceKey replaces it.
	 */
	protected String serviceKey = defaultServiceKey;
	private static final boolean defaultServiceIsValid = false;
	protected boolean serviceIsValid = defaultServiceIsValid;

	/**
	 * Creates a <code>NetEnvironment</code> object from values in the specified
	 * <code>Hashtable</code>
	 * 
	 * @param environment
	 *            the environment properties
	 * @throws NamingException
	 *             if there is an error processing the properties of the
	 *             <code>Hashtable</code>
	 */
	public NetEnvironment(Hashtable environment) throws NamingException {
		super(environment);
		// Settings must be parsed before getSession, which needs host, referrals and
		// lastConnection.
		setState(environment, false);
		getSession();
	}

	/**
	 * Creates a <code>NetEnvironment</code> object from values in the specified
	 * <code>Environment</code>
	 * 
	 * @param environment
	 *            the environment properties
	 * @throws NamingException
	 *             if there is an error processing the properties of the
	 *             <code>Environment</code>
	 */
	public NetEnvironment(Environment environment) throws NamingException {
		super(environment);
		// Uses the table held by the superclass after it copies the given Environment, rather than
		// the Environment object itself.
		setState(this.environment, false);
		getSession();
	}

	/**
	 * Returns the clone of the <code>Environment</code>.
	 */
	public synchronized Object clone() {
		// The clone shares the same Session and NetService objects, so it uses the same connection
		// until one of its own settings invalidates it.
		NetEnvironment attributes = (NetEnvironment) super.clone();

		attributes.host = host;
		attributes.principal = principal;
		attributes.credentials = credentials;
		attributes.classAttributesLevel = classAttributesLevel;
		attributes.classAttributesLevelStr = classAttributesLevelStr;
		attributes.connectionIsValid = connectionIsValid;
		attributes.session = session;
		attributes.serviceIsValid = serviceIsValid;
		attributes.service = service;
		attributes.confidence = confidence;
		attributes.nameCacheDepth = nameCacheDepth;
		attributes.typelessNames = typelessNames;
		attributes.batchSize = batchSize;

		return attributes;
	}

	/**
	 * Adds all the values in the specified <code>Hashtable</code> to the
	 * NDS-specific <code>Environment</code> and returns a clone of all
	 * properties.
	 * <P>
	 * Existing properties are replaced by the new values.
	 * 
	 * @param environment
	 *            the environment properties to be added
	 */
	public Hashtable addToEnvironment(Hashtable environment)
			throws NamingException {
		// setState runs first so the derived fields reflect the new values; the entries are then
		// copied into the stored table, and a copy is returned so the caller cannot change the
		// stored table.
		setState(environment, false);
		for (Enumeration e = environment.keys(); e.hasMoreElements();) {
			String curKey = (String) e.nextElement();
			this.environment.put(curKey, environment.get(curKey));
		}
		// return the new Hashtable
		return (Hashtable) this.environment.clone();
	}

	/**
	 * Adds a new environment property to the <code>Environment</code>.
	 * <P>
	 * If a property exists, the old value is replaced by the property, and the
	 * old value is returned. If there is no old value, null is returned.
	 * 
	 * @param propName
	 *            the name of the environment property to add; may not be null
	 * @param propVal
	 *            the value of the property to add; may not be null
	 * @throws NamingException
	 *             if a naming exception occurs
	 */
	public Object addToEnvironment(String propName, Object propVal)
			throws NamingException {
		// The superclass records the value and returns the old one; the one-entry table then goes
		// through setState so the derived fields follow.
		Object oldObj = super.addToEnvironment(propName, propVal);
		Hashtable hash = new Hashtable(1);
		hash.put(propName, propVal);
		addToEnvironment(hash);
		return oldObj;
	}

	public Object removeFromEnvironment(String propName) throws NamingException {
		Object oldObj = super.removeFromEnvironment(propName);
		Hashtable hash = new Hashtable(1);
		// The key is mapped to an empty string only so that setState sees it present and takes its
		// remove branch.
		hash.put(propName, new String());
		setState(hash, true);
		return oldObj;
	}

	/**
	 * Returns a clone; NetDirectoryMapDirContext depends on this when it adds its own keys.
	 */
	public Hashtable getEnvironment() throws NamingException {
		// return new Hashtable
		return (Hashtable) environment.clone();
	}

	/**
	 * Each key is processed only if the given table contains it; absent keys leave their fields
	 * unchanged. With remove true, a present key resets its setting.
	 */
	protected void setState(Hashtable environment, boolean remove)
			throws NamingException {
		String providerUrl = (String) environment
				.get(Context.PROVIDER_URL);
		String hostName = new URLParser(providerUrl).getHost();
		// A change of host drops both the session and the service, so the next getSession
		// reconnects.
		if (hostName != null) {
			if (remove) {
				host = defaultHost;
				connectionIsValid = false;
				serviceIsValid = false;
			} else if (!hostName.equals(host)) {
				host = hostName;
				connectionIsValid = false;
				serviceIsValid = false;
			}
		}

		String objectAttributeLevelStr = (String) environment
				.get("java.naming.nds.objectAttributeLevel");
		if (objectAttributeLevelStr != null) {
			// An empty string is treated like removal and restores "OBJECT_ATTRS".
			if (!remove && objectAttributeLevelStr.length() != 0) {
				objectAttributeLevel = objectAttributeLevelStr;
			} else {
				objectAttributeLevel = defaultObjectAttributeLevel;
			}
		}

		String disallowReferralsStr = (String) environment
				.get("java.naming.nds.disallowReferrals");
		if (disallowReferralsStr != null) {
			if (remove) {
				referrals = defaultReferrals;
				connectionIsValid = false;
				serviceIsValid = false;
			} else {
				// Only the exact string "TRUE" counts, because equals is case-sensitive; "true"
				// reads as false.
				boolean disallowReferrals = disallowReferralsStr
						.equals("TRUE");
				if (disallowReferrals != referrals) {
					referrals = disallowReferrals;
					connectionIsValid = false;
					serviceIsValid = false;
				}
			}
		}

		String principalStr = (String) environment
				.get(Context.SECURITY_PRINCIPAL);
		if (principalStr != null) {
			if (remove) {
				principal = defaultPrincipal;
				connectionIsValid = false;
				serviceIsValid = false;
			} else if (!principalStr.equals(principal)) {
				principal = principalStr;
				connectionIsValid = false;
				serviceIsValid = false;
			}
		}

		String credentialsStr = (String) environment
				.get(Context.SECURITY_CREDENTIALS);
		if (credentialsStr != null) {
			if (remove) {
				credentials = defaultCredentials;
			} else if (!credentialsStr.equals(credentials)) {
				credentials = credentialsStr;
				connectionIsValid = false;
				serviceIsValid = false;
			}
		}

		String classAttributesLevelStr = (String) environment
				.get("java.naming.nds.classAttributeLevel");
		if (classAttributesLevelStr != null) {
			if (!remove && classAttributesLevelStr.length() != 0) {
				// An unknown name leaves the level at -1 but still keeps the string;
				// "FULL_CLASS_DEFS" gives 4, "foo" gives -1.
				classAttributesLevel = -1;
				this.classAttributesLevelStr = classAttributesLevelStr;
				for (int i = 0; i < defsTable.length; ++i) {
					if (classAttributesLevelStr.equals(defsTable[i])) {
						classAttributesLevel = i + 1; // Adjust for the default
														// level
					}
				}
			} else {
				classAttributesLevel = defaultClassAttributesLevel;
				this.classAttributesLevelStr = defaultClassAttributesLevelStr;
			}
		}

		String batchSize2 = (String) environment
				.get("java.naming.batchsize");
		if (batchSize2 != null) {
			if (remove) {
				batchSize = 16384;
			} else {
				try {
					// Out-of-range values are clamped and non-numeric values fall back to the
					// default: "100000" gives 64512, "1000" gives 2048 and "abc" gives 16384.
					batchSize = Integer.parseInt(batchSize2);
					if (batchSize > 63 * 1024)
						batchSize = 63 * 1024;
					if (batchSize < 2 * 1024)
						batchSize = 2 * 1024;
				} catch (NumberFormatException e) {
					batchSize = 16384;
				}
			}
		}

		String lastConnectionStr = (String) environment
				.get("java.naming.nds.lastConnection");
		if (lastConnectionStr != null) {
			if (remove) {
				lastConnection = defaultLastConnection;
				setLastConnection = false;
			} else {
				// Recorded only here; getSession uses it when the connection is next rebuilt and
				// referrals is true.
				lastConnection = lastConnectionStr;
				setLastConnection = true;
			}
		}

		Object confidenceInt = environment
				.get("java.naming.nds.confidence");
		if (confidenceInt != null) {
			if (remove) {
				confidence = defaultConfidence;
			} else {
				confidence = ((Integer) confidenceInt).intValue();
			}
			// Confidence, name cache depth and typeless names affect only the service, so the
			// session is kept and only the service is fetched again.
			serviceIsValid = false;
		}

		Object nameCacheDepthInt = environment
				.get("java.naming.nds.nameCacheDepth");
		if (nameCacheDepthInt != null) {
			if (remove) {
				nameCacheDepth = defaultNameCacheDepth;
			} else {
				nameCacheDepth = ((Integer) nameCacheDepthInt).intValue();
			}
			serviceIsValid = false;
		}

		Object typelessNamesBool = environment
				.get("java.naming.nds.typelessNames");
		if (typelessNamesBool != null) {
			if (remove) {
				typelessNames = defaultTypelessNames;
			} else {
				typelessNames = ((Boolean) typelessNamesBool).booleanValue();
			}
			serviceIsValid = false;
		}
	}

	/**
	 * Returns the host name of the current server.
	 * 
	 * @return the host name of the current server.
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Returns the server host address.
	 * 
	 * @return the server host address.
	 */
	public String getServiceHost() {
		return host;
	}

	/**
	 * Returns <code>true</code> if referrals are disallowed.
	 * 
	 * @return <code>true</code> if referrals are disallowed.
	 */
	public boolean getDisallowReferrals() {
		return referrals;
	}

	/**
	 * Returns the batch size.
	 * 
	 * @return the batch size.
	 */
	int getBatchSize() {
		return batchSize;
	}

	/**
	 * Returns the principal name.
	 * 
	 * @return the principal name.
	 */
	public String getPrincipal() {
		return principal;
	}

	/**
	 * Returns a <code>NetService</code> instance.
	 * 
	 * @return a <code>NetService</code> instance
	 * @throws NamingException
	 *             if an error occurs obtaining the service instance
	 */
	public synchronized NetService getService() throws NamingException {
		// Fetches the service by serviceKey from the current session, then applies confidence,
		// cache depth (only if not -1) and typeless names to it. A SessionException is reported as
		// AuthenticationException.
		if (!serviceIsValid) {
			try {
				service = (NetService) getSession().getService(
						serviceKey);
				service.setConfidence(confidence);
				if (nameCacheDepth != -1) {
					service.setNameCacheDepth(nameCacheDepth);
				}
				service.setTypelessNames(typelessNames);
			} catch (SessionException e) {

				NamingException namingException = new AuthenticationException();
				namingException.setRootCause(e);
				throw namingException;
			}
		}
		// Set only after a successful fetch; if an exception is thrown it stays false, so the next
		// call tries again.
		serviceIsValid = true;
		return service;
	}

	/**
	 * Returns a <code>Session</code> object for the host specified
	 * in the <code>NetEnvironment</code>.
	 * 
	 * @return a <code>Session</code> object for the host specified
	 *         in the <code>NetEnvironment</code>.
	 * @throws NamingException
	 *             if an error occurs finding the session or the session is
	 *             not a tree session
	 */
	public synchronized Session getSession() throws NamingException {
		// Finds the initial session by its type name, then the session for host. That session must
		// report SESSION_TYPE "TREE", or a plain NamingException is thrown. On success the session
		// is also stored in the table under "java.naming.session".
		if (!connectionIsValid) {
			try {
				String sessionType = "com.novell.service.session.nds.NDSInitialSession";
				Session userSession = getSessionManager().findSession(sessionType);
				Session hostSession;
				if (principal != null) {
					hostSession = userSession.getSession(host);
				} else {
					hostSession = userSession.getSession(host);
				}
				String sessionTypeAttr = (String) hostSession.getAttributes(
						new String[] {"SESSION_TYPE"}).getValue("SESSION_TYPE");

				if (!sessionTypeAttr.equals("TREE")) {
					throw new NamingException();
				}
				session = hostSession;
				environment.put("java.naming.session", session);
			} catch (SessionException e) {
				NamingException namingException = new AuthenticationException();
				namingException.setRootCause(e);
				throw namingException;
			}
		}
		// Runs in the same rebuild, because connectionIsValid is still false here. It moves from
		// the tree session to the session for lastConnection and stores that session instead.
		if (!connectionIsValid && referrals && setLastConnection) {
			try {
				session = session.getSession(lastConnection);
				environment.put("java.naming.session", session);
			} catch (SessionException e) {
				NamingException namingException = new NamingException();
				namingException.setRootCause(e);
				throw namingException;
			}
		}
		// Marked valid only after both steps succeed; a failure in either leaves it false for a
		// retry.
		connectionIsValid = true;
		return session;
	}

	public String getObjectAttributeLevel() {
		return objectAttributeLevel;
	}

	/**
	 * Returns 1 to 4 for a known name in defsTable, 1 by default, or -1 for an unknown name.
	 */
	public int getClassAttributesLevel() {
		return classAttributesLevel;
	}

	public String getClassAttributesLevelString() {
		return classAttributesLevelStr;
	}

	protected synchronized void setServiceKey(String serviceKey2) {
		// Forces the next getService call to fetch the service under the new key.
		serviceKey = serviceKey2;
		serviceIsValid = false;
	}

}
