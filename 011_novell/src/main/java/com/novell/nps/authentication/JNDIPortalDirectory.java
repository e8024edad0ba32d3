package com.novell.nps.authentication;

import com.novell.nps.debug.Debug;
import com.novell.service.ndssdk.jndi.ldap.ext.GetEffectiveRightsRequest;
import com.novell.service.ndssdk.jndi.ldap.ext.GetEffectiveRightsResponse;
import com.sun.jndi.ldap.ctl.VirtualListViewControl;
import com.sun.jndi.ldap.ctl.VirtualListViewResponseControl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.AuthenticationException;
import javax.naming.AuthenticationNotSupportedException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.ContextNotEmptyException;
import javax.naming.InvalidNameException;
import javax.naming.LimitExceededException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.OperationNotSupportedException;
import javax.naming.ServiceUnavailableException;
import javax.naming.SizeLimitExceededException;
import javax.naming.TimeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributeIdentifierException;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.NoSuchAttributeException;
import javax.naming.directory.SchemaViolationException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.SortControl;

/**
 * Implementation of the <code>PortalDirectory</code> interface using a
 * JNDI provider. The JNDIPortalDirectory object does not connect or authenticate
 * until a successful call to the <code>authenticate</code> method is made.
 */
public class JNDIPortalDirectory implements PortalDirectory, Serializable {

	/**
	 * Tag passed to Debug.log to identify messages logged by this class.
	 */
	private static final String DT = "JNDIPortalDirectory";

	/**
	 * Upper bound on the summed length of the values sent in one modify request by the batched
	 * multi-value writers and the two replace-value methods: characters for strings, bytes for
	 * byte arrays. A batch stays at or under this value unless a single value is longer on its
	 * own, in which case that value is sent alone.
	 */
	private static final int MAX_WRITE_SIZE = 64512;

	/**
	 * Set true only after authenticate has created a context and cleared only by unauthenticate;
	 * disconnect leaves it unchanged, and it survives serialization, so it does not prove that a
	 * live connection exists.
	 */
	private boolean m_bAuthenticated = false;

	/**
	 * True after disconnect; authenticate, unauthenticate and readObject all reset it to false.
	 */
	private boolean m_bDisconnected = false;

	/**
	 * DN used for the bind; isValid reads this entry's objectClass, and the authenticate and
	 * unauthenticate error messages include it.
	 */
	private String m_sUsername = null;

	/**
	 * The shared context every directory operation runs against. It is null before authenticate,
	 * after disconnect or unauthenticate, and after deserialization because it is transient, so
	 * all read, write, search and schema calls need a prior successful authenticate.
	 */
	private transient DirContext m_cx = null;

	/**
	 * Schema context fetched lazily from m_cx by the first schema call and reused afterwards;
	 * authenticate and unauthenticate clear it, disconnect does not.
	 */
	private transient DirContext m_cxSchema = null;

	/**
	 * Names of attributes registered as binary, stored as both key and value so the table acts as
	 * a set. It outlives disconnect and deserialization and is replayed into every new context by
	 * setBinaryAttributes, but unauthenticate empties it.
	 */
	private Hashtable m_htBinaryAttrs = null;

	/**
	 * Cached DN of the subschema entry, read once from the root entry by getSchemaDN and cleared
	 * by unauthenticate.
	 */
	private String m_sSchemaDN = null;

	/**
	 * JNDI LDAP provider environment property holding a space-separated list of attribute names
	 * whose values are returned as byte arrays instead of Strings.
	 */
	private static final String ENV_BINARY_ATTRS =
		"java.naming.ldap.attributes.binary";

	public JNDIPortalDirectory() {
		// The binary-name table must exist before any call, because addBinaryAttributes may
		// register names before a connection is made; those names are applied by the next
		// authenticate.
		m_htBinaryAttrs = new Hashtable();
	}

	/**
	 * Connects and authenticates the user to the provider.
	 *
	 * @param sURL the provider URL in the form <code>host:port</code>.
	 * @param sUsername the provider DN of the user to authenticate.
	 * @param sPassword the password of the user to authenticate.
	 * @throws PortalDirectoryException if an error occurs while connecting or authenticating.
	 * @throws PortalCommunicationException if an error occurrs communication with the provider.
	 * @see #unauthenticate unauthenticate
	 */
	public void authenticate(
		String sURL,
		String sUsername,
		String sPassword,
		boolean bSSL)
		throws PortalDirectoryException {

		// Environment for a new LDAP context. With simple authentication, constructing the
		// InitialLdapContext both connects and binds with the given DN and password, so a wrong
		// password or unreachable host fails right at construction rather than on a later call.
		Hashtable env = new Hashtable();

		env.put(
			Context.INITIAL_CONTEXT_FACTORY,
			"com.sun.jndi.ldap.LdapCtxFactory");
		// sURL carries only host and port; the ldap scheme is always prefixed here, and the SSL
		// choice is made by the security protocol entry below, not by the URL, so the port given
		// must match that choice.
		env.put(Context.PROVIDER_URL, "ldap://" + sURL);
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, sUsername);
		env.put(Context.SECURITY_CREDENTIALS, sPassword);
		// Aliases are never dereferenced, so reads and searches see alias entries as themselves
		// rather than the entries they point to.
		env.put("java.naming.ldap.derefAliases", "never");
		env.put(LdapContext.CONTROL_FACTORIES, "com.sun.jndi.ldap.ctl.ResponseControlFactory");

		if (bSSL) {
			env.put(Context.SECURITY_PROTOCOL, "ssl");
		}

		try {
			// The state fields are assigned only after the context is created, so a failed bind
			// throws before any of them change and the previous state stays as it was.
			DirContext cxNew = new InitialLdapContext(env, null);
			if (m_cx != null) {
				try {
					m_cx.close();
				} catch (NamingException e) {}
			}
			m_cx = cxNew;
			m_cxSchema = null;
			m_sUsername = sUsername;
			m_bAuthenticated = true;
			m_bDisconnected = false;

			// Must run after m_cx is assigned, since it writes to that context's environment; it
			// applies every binary name registered so far, including names added while
			// disconnected.
			setBinaryAttributes();
		} catch (CommunicationException e) {
			// CommunicationException is caught ahead of NamingException, its superclass, so
			// network failures surface as PortalCommunicationException and callers can tell them
			// from bind or naming errors. Both paths log and throw the same localized text built
			// from the user DN, the exception class name and its message.
			ResourceBundle bundle = AuthenticationManager.getResourceBundle();
			String sErrName = e.getClass().getName();
			String sErrText =
				new MessageFormat(bundle.getString("authenticate_0_1_2_"))
					.format(
					new Object[] { sUsername, sErrName, e.getLocalizedMessage()});

			Debug.log(DT, Debug.LOG_HIGH, sErrText);

			PortalDirectoryException pde = new PortalCommunicationException(
				sErrText, mapExceptionErrorCodes(e));
			throw pde;
		} catch (NamingException e) {
			ResourceBundle bundle = AuthenticationManager.getResourceBundle();
			String sErrName = e.getClass().getName();
			String sErrText =
				new MessageFormat(bundle.getString("authenticate_0_1_2_"))
					.format(
					new Object[] { sUsername, sErrName, e.getLocalizedMessage()});

			Debug.log(DT, Debug.LOG_HIGH, sErrText);

			PortalDirectoryException pde = new PortalDirectoryException(
				sErrText, mapExceptionErrorCodes(e));
			throw pde;
		}
	}

	/**
	 * Unauthenticates the connected user. This operation can be restored by
	 * a call to the authenticate method.
	 *
	 * @throws PortalDirectoryException if an error occurs while unauthenticating.
	 * @see #authenticate authenticate
	 */
	public void unauthenticate() throws PortalDirectoryException {
		// The context is closed first; if close throws, the catch runs before any field is reset,
		// so the object stays authenticated with its context, binary table and caches untouched.
		try {
			if (m_cx != null) {
				m_cx.close();
			}
			m_sUsername = null;
			m_bAuthenticated = false;
			m_bDisconnected = false;

			// Unlike disconnect, this drops every registered binary name along with the cached
			// schema context and schema DN, so a later authenticate starts with an empty binary
			// list and fetches the schema again.
			m_htBinaryAttrs.clear();

			m_cx = null;
			m_cxSchema = null;
			m_sSchemaDN = null;
		} catch (NamingException e) {
			ResourceBundle bundle = AuthenticationManager.getResourceBundle();
			String sErrName = e.getClass().getName();
			String sErrText =
				new MessageFormat(bundle.getString("unauthenticate_0_1_2_"))
					.format(
					new Object[] { m_sUsername, sErrName, e.getLocalizedMessage()});
			Debug.log(DT, Debug.LOG_HIGH, sErrText);

			PortalDirectoryException pde = new PortalDirectoryException(
				sErrText, mapExceptionErrorCodes(e));
			throw pde;
		}
	}

	/**
	 * Disconnects from the directory. This operation can be restored by a
	 * call to the authenticate method.
	 *
	 * @throws PortalDirectoryException if an error occurs while disconnecting from the directory
	 * @see #authenticate authenticate
	 */
	public void disconnect() throws PortalDirectoryException {
		// Only the context is dropped; the authenticated flag, user DN, binary table and cached
		// schema context are kept, so a later authenticate restores the session with the same
		// binary list.
		try {
			if (m_cx != null) {
				m_cx.close();
			}
			m_cx = null;
			m_bDisconnected = true;
		} catch (NamingException e) {
			// Reuses the unauthenticate message key for its error text, so log entries from both
			// methods look alike.
			ResourceBundle bundle = AuthenticationManager.getResourceBundle();
			String sErrName = e.getClass().getName();
			String sErrText =
				new MessageFormat(bundle.getString("unauthenticate_0_1_2_"))
					.format(
					new Object[] { m_sUsername, sErrName, e.getLocalizedMessage()});
			Debug.log(DT, Debug.LOG_HIGH, sErrText);

			PortalDirectoryException pde = new PortalDirectoryException(
				sErrText, mapExceptionErrorCodes(e));
			throw pde;
		}
	}

	/**
	 * Returns the state of the object as determined by the last call to the
	 * authenticate and unauthenticate methods.
	 *
	 * @return <code>true</code> if the object is authenticated or <code>false</code> if not.
	 */
	public boolean isAuthenticated() {
		return m_bAuthenticated;
	}

	/**
	 * Returns the current disconnection state. This is usually called after
	 * deserialization to determine if the connection was restored.
	 *
	 * @return <code>true</code> if the object is disconnected or <code>false</code> if not.
	 * @see #disconnect disconnect
	 */
	public boolean isDisconnected() {
		return m_bDisconnected;
	}

	/**
	 * Returns the valid state of the object as determined by entry data access
	 * on the directory.
	 *
	 * @return <code>true</code> if the object is valid or <code>false</code> if not.
	 */
	public boolean isValid() throws PortalDirectoryException {
		// Valid means the bound user's own entry can still be read and has at least one
		// objectClass value. Any PortalDirectoryException from that read yields false instead of
		// propagating, and an object that is not authenticated is never valid.
		boolean bValid = false;
		if (m_bAuthenticated && m_cx != null) {
			// Use the objectclass value to deturmine if object is readable(valid).
			Vector oc = null;
			try {
				oc = readMultiStringAttribute(m_sUsername, "objectClass");
				if (oc != null && oc.size() > 0) {
					bValid = true;
				}
			} catch (PortalDirectoryException e) {} // Returning false
		}
		return bValid;
	}

	/**
	 * Returns a single value string attribute.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @param sAttrName the name of the attribute.
	 * @return the attribute value as a String or null if the attribute does not exist.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory or if the object does not exist.
	 */
	public String readStringAttribute(String sObject, String sAttrName)
		throws PortalDirectoryException {
		String value = null;

		try {
			// Only the one attribute is requested; when the entry has no such attribute the
			// returned set lacks it and the result is null. attr.get() yields a single value even
			// when the attribute holds several.
			Attribute attr = m_cx.getAttributes(sObject, new String[] { sAttrName}).get(sAttrName);
			if (attr != null) {
				try {
					// Values come back as String unless the name is registered as binary or the
					// provider returns bytes; a byte array is then decoded with the platform
					// default charset.
					value = (String)attr.get();
				} catch (ClassCastException e) {
					// This might be a KV syntax
					byte[] bval = (byte[])attr.get();
					value = new String(bval);
				}
			}
		} catch (CommunicationException e) {
			// Network and unavailable-server failures become PortalCommunicationException; every
			// other NamingException, such as a missing entry or denied access, becomes
			// PortalDirectoryException. Each message is the exception class name, two colons and
			// its text, and the numeric code comes from mapExceptionErrorCodes. The other methods
			// follow the same pattern.
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (NoSuchElementException e) {
			// Handles malformed directory data.
			String sErrText = e.getLocalizedMessage();
			// attr.get() throws this when the attribute is present but holds no values; it maps to
			// code 0 because it is not a NamingException.
			throw new PortalDirectoryException(sErrText, mapExceptionErrorCodes(e));
		}
		return value;
	}

	/**
	 * Returns a multi-valued string attribute.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @param sAttrName the name of the attribute.
	 * @return the attribute value as a vector of Strings or an empty vector if the attribute has no values.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory or if the object does not exist.
	 */
	public Vector readMultiStringAttribute(String sObject, String sAttrName)
		throws PortalDirectoryException {
		String value = null;
		Vector vValues = new Vector();

		try {
			// An absent attribute leaves vValues empty, so a successful call returns an empty
			// vector, never null.
			Attribute attr = m_cx.getAttributes(sObject, new String[] { sAttrName}).get(sAttrName);
			if (attr != null) {
				NamingEnumeration ne = attr.getAll();
				String sAttrValue = null;
				while (ne.hasMoreElements()) {
					Object oValue = ne.nextElement();
					// Each value is converted on its own, so a mix of String and byte[] values
					// still yields a vector of Strings in the order returned, byte arrays being
					// decoded with the platform default charset.
					try {
						sAttrValue = (String)oValue;
					} catch (ClassCastException e) {
						// This might be a KV syntax
						byte[] bval = (byte[])oValue;
						sAttrValue = new String(bval);
					}
					vValues.add(sAttrValue);
				}
			}
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (NoSuchElementException e) {
			// Handles malformed directory data.
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		}
		return vValues;
	}

	/**
	 * Returns a single value binary attribute.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @param sAttrName the name of the attribute.
	 * @return the attribute value as a byte array.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory or if the object does not exist.
	 */
	public byte[] readByteArrayAttribute(String sObject, String sAttrName)
		throws PortalDirectoryException {
		byte[] value = null;

		// Registering the name before the read makes the provider return this attribute's values
		// as byte arrays; the String fallback, encoded with the platform default charset, covers a
		// value still returned as text. The registration persists, so later string reads of the
		// same attribute receive bytes and decode them.
		addBinaryAttr(sAttrName);
		try {
			Attribute attr = m_cx.getAttributes(sObject, new String[] { sAttrName}).get(sAttrName);
			if (attr != null) {
				try {
					value = (byte[])attr.get();
				} catch (ClassCastException e) {
					// This might be a KV syntax
					value = ((String)attr.get()).getBytes();
				}
			}
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (NoSuchElementException e) {
			// Handles malformed directory data.
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		}
		return value;
	}

	/**
	 * Returns a multi-valued binary attribute.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @param sAttrName the name of the attribute.
	 * @return the attribute value as a vector of byte arrays or an empty vector if the attribute has no values.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory or if the object does not exist.
	 */
	public Vector readMultiByteArrayAttribute(String sObject, String sAttrName)
		throws PortalDirectoryException {
		String value = null;
		Vector vValues = new Vector();

		// Same registration as in readByteArrayAttribute, so each value arrives as byte[]; any
		// String value is converted with the platform default charset, keeping one byte array per
		// directory value in the order returned.
		addBinaryAttr(sAttrName);
		try {
			Attribute attr = m_cx.getAttributes(sObject, new String[] { sAttrName}).get(sAttrName);
			if (attr != null) {
				byte[] bAttrValue = null;
				NamingEnumeration ne = attr.getAll();
				while (ne.hasMoreElements()) {
					Object oValue = ne.nextElement();
					try {
						bAttrValue = (byte[])oValue;
					} catch (ClassCastException e) {
						// This might be a KV syntax
						bAttrValue = ((String)oValue).getBytes();
					}
					vValues.add(bAttrValue);
				}
			}
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (NoSuchElementException e) {
			// Handles malformed directory data.
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		}
		return vValues;
	}

	/**
	 * Initializes a collection of portal directory attributes from values from the specified portal directory object.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @param vAttributes a vector of PortalObjectAttribute objects to be initialized.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory or if the object does not exist.
	 */
	public void readAttributes(String sObject, Vector vAttributes)
		throws PortalDirectoryException {
		Attributes attrs = null;
		PortalObjectAttribute opa = null;

		// Binary names are registered before the read, because the environment list is what
		// decides whether the provider hands back a value as bytes or as a String.
		for (Enumeration e = vAttributes.elements();e.hasMoreElements();) {
			opa = (PortalObjectAttribute)e.nextElement();
			int iType = opa.getType();
			// Binary (3) or multi-valued binary (4)
			if (iType == 3
				|| iType == 4) {
				addBinaryAttr(opa.getName());
			}
		}

		// All requested names go into one request; their order does not matter, because results
		// are matched back to the PortalObjectAttribute objects by name.
		int iAttrs = vAttributes.size();
		String[] sAttrs = new String[iAttrs];
		for (int i = 0; i < iAttrs; i++) {
			sAttrs[i] = ((PortalObjectAttribute)vAttributes.elementAt(i)).getName();
		}

		try {
			attrs = m_cx.getAttributes(sObject, sAttrs);
			Attribute attr = null;
			for (Enumeration e = vAttributes.elements();e.hasMoreElements();) {
				opa = (PortalObjectAttribute)e.nextElement();
				// Each PortalObjectAttribute receives all of its values in one new vector; an
				// attribute the entry lacks is skipped and keeps whatever data it already held, so
				// reused objects can carry old values.
				attr = attrs.get(opa.getName());
				if (attr != null) {
					NamingEnumeration ne = attr.getAll();
					Vector vData = new Vector();
					while (ne.hasMoreElements()) {
						vData.add(ne.nextElement());
					}
					opa.setData(vData);
				}
			}
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (NoSuchElementException e) {
			// Handles malformed directory data.
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		}
	}

	/**
	 * Initializes a collection of portal directory attributes from values from the specified portal directory object.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @param htAttributes a hashtable of PortalObjectAttribute objects to be initialized.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory or if the object does not exist.
	 */
	public void readAttributes(String sObject, Hashtable htAttributes)
		throws PortalDirectoryException {
		Attributes attrs = null;
		int iType = 1;
		String sAttrName = null;
		PortalObjectAttribute opa = null;
		int i = 0;

		// Construct a set of attribute names to be read
		String[] sAttrs = new String[htAttributes.size()];
		for (Enumeration e = htAttributes.elements();e.hasMoreElements();) {
			opa = (PortalObjectAttribute)e.nextElement();
			sAttrs[i++] = opa.getName();
			iType = opa.getType();
			// Binary (3) or multi-valued binary (4)
			if (iType == 3
				|| iType == 4) {
				addBinaryAttr(opa.getName());
			}
		}

		// Read all the specified attributes
		try {
			attrs = m_cx.getAttributes(sObject, sAttrs);
			Attribute attr = null;
			opa = null;
			Vector vData = null;
			for (NamingEnumeration ne = attrs.getAll(); ne.hasMoreElements();) {
				attr = (Attribute)ne.nextElement();
				// Build vector of all values defined for the directory attribute
				opa = (PortalObjectAttribute)htAttributes.get(attr.getID());
				if (opa != null) {
					NamingEnumeration avals = attr.getAll();
					vData = new Vector();
					while (avals.hasMoreElements()) {
						vData.add(avals.nextElement());
					}
					opa.setData(vData);
				}
			}
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (NoSuchElementException e) {
			// Handles malformed directory data.
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		}
	}

	/**
	 * Initializes a hashtable of portal directory attributes from values from the specified portal directory object.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @return htAttributes a hashtable of PortalObjectAttribute objects read from the object.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory or if the object does not exist.
	 */
	public Hashtable readAttributes(String sObject)
		throws PortalDirectoryException {
		Attributes attrs = null;
		Hashtable htAttribs = new Hashtable();

		try {
			// Reads every attribute the server returns for the entry; extractAttributeInfo infers
			// each type from the values, so an attribute is typed 3 or 4 only if its name was
			// registered as binary earlier and its values therefore arrived as byte arrays.
			attrs = m_cx.getAttributes(sObject);
			htAttribs = extractAttributeInfo(attrs);
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (NoSuchElementException e) {
			// Handles malformed directory data.
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		}
		return htAttribs;
	}

	/**
	 * Writes a single value string attribute. The attribute should be
	 * un-initialized or have an existing value that is to be replaced.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @param sAttrName the name of the attribute.
	 * @param sValue the value to assign to the attribute.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory or if the object does not exist.
	 */
	public void writeStringAttribute(String sObject, String sAttrName, String sValue)
		throws PortalDirectoryException {
		ModificationItem mods[] = new ModificationItem[1];

		// REPLACE sets the attribute to exactly this one value, removing any other values and
		// creating the attribute if it does not yet exist.
		mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(sAttrName, sValue));

		try {
			m_cx.modifyAttributes(sObject, mods);
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		}
	}

	/**
	 * Writes a multi-value string attribute, either replacing or adding to
	 * the existing values. The values are written in batches of at most
	 * MAX_WRITE_SIZE characters; the first batch replaces or adds, later
	 * batches add. The failure of one of these calls part way through
	 * the set will result in a partial set of values written to the attribute.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @param sAttrName the name of the attribute.
	 * @param sarValue the values to assign to the attribute.
	 * @param bReplace <code>true</code> to replace the existing values,
	 * <code>false</code> to add to the existing values.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory or if the object does not exist.
	 */
	public void writeMultiStringAttribute(
		String sObject,
		String sAttrName,
		String[] sarValue,
		boolean bReplace)
		throws PortalDirectoryException {

		// iNext is the index where the next batch starts and iLen the number of values. A null
		// array behaves like an empty one, and either still sends one modification carrying no
		// values.
		int iNext = 0;
		int iLen = 0;
		if (sarValue != null) {
			iLen = sarValue.length;
		}
		int i;
		String sValue = null;
		ModificationItem mods[] = new ModificationItem[1];
		BasicAttribute mod;
		int iWriteSize = 0;

		mod = new BasicAttribute(sAttrName);

		// Use these operations based on replace flag
		int iMaxRetry = 1;
		int iRetries = 0;
		int iOp;
		if (bReplace) {
			iOp = DirContext.REPLACE_ATTRIBUTE;
		} else {
			iOp = DirContext.ADD_ATTRIBUTE;
		}

		while (iRetries < iMaxRetry) {
			iRetries++;
			// The same BasicAttribute is reused for every batch; it is emptied here, and each
			// batch's request is sent before the next clear.
			mod.clear();
			// accumulate attribute values up to MAX_WRITE_SIZE
			iWriteSize = 0;
			// Values are added while the running total stays within MAX_WRITE_SIZE. At the first
			// value that would overflow, the batch ends: if the batch is still empty that
			// oversized value goes alone and the next batch starts after it, otherwise the next
			// batch starts at it. For lengths 40000, 30000 and 20000, pass one sends 40000 and
			// sets iNext to 1; pass two sends 30000 and 20000, totalling 50000.
			for (i = iNext; i < iLen; i++) {
				sValue = sarValue[i];
				if ((sValue.length() + iWriteSize) <= MAX_WRITE_SIZE) {
					iWriteSize += sValue.length();
					mod.add(sValue);
				} else {
					if (iWriteSize == 0) {
						iNext = i + 1;
						mod.add(sValue);
					} else {
						iNext = i;
					}
					if (iNext < iLen) {
						iMaxRetry++;
					}
					// Setting i to iLen ends the inner loop after its increment, closing the
					// current batch.
					i = iLen;
					iWriteSize = 0;
				}
			}

			// Only the first request may replace; every later batch adds, otherwise each batch
			// would wipe out the values written by the batches before it.
			mods[0] = new ModificationItem(iOp, mod);
			if (iOp == DirContext.REPLACE_ATTRIBUTE) {
				iOp = DirContext.ADD_ATTRIBUTE;
			}

			try {
				// Each batch is a separate request, so an exception after the first leaves the
				// earlier batches written and the remaining ones unsent.
				m_cx.modifyAttributes(sObject, mods);
			} catch (CommunicationException e) {
				String sErrName = e.getClass().getName();
				String sErrText = e.getLocalizedMessage();
				throw new PortalCommunicationException(sErrName + "::" + sErrText,
					mapExceptionErrorCodes(e));
			} catch (ServiceUnavailableException e) {
				String sErrName = e.getClass().getName();
				String sErrText = e.getLocalizedMessage();
				throw new PortalCommunicationException(sErrName + "::" + sErrText,
					mapExceptionErrorCodes(e));
			} catch (NamingException e) {
				String sErrName = e.getClass().getName();
				String sErrText = e.getLocalizedMessage();
				throw new PortalDirectoryException(sErrName + "::" + sErrText,
					mapExceptionErrorCodes(e));
			}
		}
	}

	/**
	 * Writes a single value binary attribute. The assigned attribute should be
	 * un-initialized or have an existing value that is to be replaced.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @param sAttrName the name of the attribute.
	 * @param baValue the value to assign to the attribute.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory or if the object does not exist.
	 */
	public void writeByteArrayAttribute(String sObject, String sAttrName, byte[] baValue)
		throws PortalDirectoryException {

		// Registering the name keeps later reads of this attribute returning byte arrays; the
		// write itself replaces every existing value with this one array.
		addBinaryAttr(sAttrName);

		ModificationItem mods[] = new ModificationItem[1];

		mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(sAttrName, baValue));

		try {
			m_cx.modifyAttributes(sObject, mods);
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		}
	}

	/**
	 * Writes a multi-value binary attribute, either replacing or adding to
	 * the existing values. The values are written in batches of at most
	 * MAX_WRITE_SIZE bytes; the first batch replaces or adds, later
	 * batches add. The failure of one of these calls part way through
	 * the set will result in a partial set of values written to the attribute.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @param sAttrName the name of the attribute.
	 * @param vData the byte array values to assign to the attribute.
	 * @param bReplace <code>true</code> to replace the existing values,
	 * <code>false</code> to add to the existing values.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory or if the object does not exist.
	 */
	public void writeMultiByteArrayAttribute(
		String sObject,
		String sAttrName,
		Vector vData,
		boolean bReplace)
		throws PortalDirectoryException {

		// Registers the name as binary, then writes in the same batches as
		// writeMultiStringAttribute, measured in bytes: for arrays of 50000, 20000 and 10000
		// bytes, pass one sends the first alone and pass two sends the other two, totalling 30000.
		addBinaryAttr(sAttrName);

		int iNext = 0;
		int iLen = 0;
		if (vData != null) {
			iLen = vData.size();
		}
		int i;
		ModificationItem mods[] = new ModificationItem[1];
		byte[] baValue = null;
		BasicAttribute mod;
		int iWriteSize = 0;

		mod = new BasicAttribute(sAttrName);

		// Use these operations based on replace flag
		int iMaxRetry = 1;
		int iRetries = 0;
		int iOp;
		if (bReplace) {
			iOp = DirContext.REPLACE_ATTRIBUTE;
		} else {
			iOp = DirContext.ADD_ATTRIBUTE;
		}

		while (iRetries < iMaxRetry) {
			iRetries++;
			mod.clear();
			// accumulate attribute values up to MAX_WRITE_SIZE
			iWriteSize = 0;
			for (i = iNext; i < iLen; i++) {
				// Every element must be a byte array; any other type fails with a
				// ClassCastException, which is not converted into a PortalDirectoryException.
				baValue = (byte[])vData.elementAt(i);
				if ((baValue.length + iWriteSize) <= MAX_WRITE_SIZE) {
					iWriteSize += baValue.length;
					mod.add(baValue);
				} else {
					if (iWriteSize == 0) {
						iNext = i + 1;
						mod.add(baValue);
					} else {
						iNext = i;
					}
					if (iNext < iLen) {
						iMaxRetry++;
					}
					i = iLen;
					iWriteSize = 0;
				}
			}

			mods[0] = new ModificationItem(iOp, mod);
			if (iOp == DirContext.REPLACE_ATTRIBUTE) {
				iOp = DirContext.ADD_ATTRIBUTE;
			}

			try {
				m_cx.modifyAttributes(sObject, mods);
			} catch (CommunicationException e) {
				String sErrName = e.getClass().getName();
				String sErrText = e.getLocalizedMessage();
				throw new PortalCommunicationException(sErrName + "::" + sErrText,
					mapExceptionErrorCodes(e));
			} catch (ServiceUnavailableException e) {
				String sErrName = e.getClass().getName();
				String sErrText = e.getLocalizedMessage();
				throw new PortalCommunicationException(sErrName + "::" + sErrText,
					mapExceptionErrorCodes(e));
			} catch (NamingException e) {
				String sErrName = e.getClass().getName();
				String sErrText = e.getLocalizedMessage();
				throw new PortalDirectoryException(sErrName + "::" + sErrText,
					mapExceptionErrorCodes(e));
			}
		}
	}

	/**
	 * Writes a set of attributes to a portal directory object.
	 * Only attributes that have data are written.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @param vAttributes a vector of PortalObjectAttribute objects to be written.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory or if the object does not exist.
	 */
	public void writeAttributes(String sObject, Vector vAttributes)
		throws PortalDirectoryException {

		PortalObjectAttribute opa = null;
		String sName = null;
		BasicAttribute batAttr = null;
		int iOp = DirContext.ADD_ATTRIBUTE;
		int iType = 1;
		Vector vData = null;
		Vector vMods = new Vector();
		// One ModificationItem is built per attribute that has data, and all of them are sent in a
		// single modify request.
		for (int i = 0;i < vAttributes.size();i++) {
			opa = (PortalObjectAttribute)vAttributes.elementAt(i);
			sName = opa.getName();
			iType = opa.getType();
			vData = opa.getData();

			// Replace only initialized values
			if (vData != null && vData.size() > 0) {
				batAttr = new BasicAttribute(sName);
				// Binary (3) or multi-valued binary (4)
				if (iType == 3) {
					addBinaryAttr(sName);
				} else if (iType == 4) {
					addBinaryAttr(sName);
				}
				for (int j = 0;j < vData.size();j++) {
					batAttr.add(vData.elementAt(j));
				}

				// Multi-valued string (2) or multi-valued binary (4)
				if (iType == 2
					|| iType == 4) {
					if (opa.getClearFlag() == true) {
						iOp = DirContext.REPLACE_ATTRIBUTE;
					} else {
						iOp = DirContext.ADD_ATTRIBUTE;
					}
				} else {
					iOp = DirContext.REPLACE_ATTRIBUTE;
				}
				vMods.add(new ModificationItem(iOp, batAttr));
			}
		}

		try {
			// If no attribute had data the array is empty and is still passed to modifyAttributes.
			ModificationItem[] arrModItems = new ModificationItem[vMods.size()];
			vMods.toArray(arrModItems);
			m_cx.modifyAttributes(sObject, arrModItems);
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		}
	}

	/**
	 * Removes a single value from a multi-value string attribute.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @param sAttrName the name of the attribute.
	 * @param sValue the value to remove from the specified attribute.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory or if the object does not exist.
	 */
	public void deleteStringAttributeValue(String sObject, String sAttrName, String sValue)
		throws PortalDirectoryException {
		ModificationItem mods[] = new ModificationItem[1];

		// REMOVE with a value removes only that value and leaves the attribute's other values in
		// place. Failures, including a missing attribute, are thrown here, whereas
		// removeStringAttribute ignores NoSuchAttributeException.
		mods[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(sAttrName, sValue));

		try {
			m_cx.modifyAttributes(sObject, mods);
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		}
	}

	/**
	 * Removes a single value from a multi-value binary attribute.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @param sAttrName the name of the attribute.
	 * @param baValue the value to remove from the specified attribute.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory or if the object does not exist.
	 */
	public void deleteByteArrayAttributeValue(String sObject, String sAttrName, byte[] baValue)
		throws PortalDirectoryException {

		// The value to remove is sent as bytes; the registration also makes later reads of this
		// attribute return byte arrays.
		addBinaryAttr(sAttrName);

		ModificationItem mods[] = new ModificationItem[1];

		mods[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(sAttrName, baValue));

		try {
			m_cx.modifyAttributes(sObject, mods);
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		}
	}

	/**
	 * Replaces a single value of a multi-value string attribute with a new value.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @param sAttrName the name of the attribute.
	 * @param sOldValue the value that will be removed.
	 * @param sNewValue the value that will be added.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory or if the object does not exist.
	 */
	public void replaceStringAttributeValue(
		String sObject,
		String sAttrName,
		String sOldValue,
		String sNewValue)
		throws PortalDirectoryException {
		ModificationItem mods[];

		// Both values must be non-null because their lengths are read first. If the summed length
		// exceeds MAX_WRITE_SIZE, such as 40000 + 30000 = 70000 characters, the remove and the add
		// go out as two requests, and if the add then fails the old value is already gone. At or
		// under the limit both changes travel in one request.
		try {
			// Values larger than MAX_WRITE_SIZE together are written in two requests
			if ((sOldValue.length() + sNewValue.length()) > MAX_WRITE_SIZE) {
				// Issue modification as separate operations; delete then add
				mods = new ModificationItem[1];

				mods[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(sAttrName, sOldValue));
				m_cx.modifyAttributes(sObject, mods);

				mods[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute(sAttrName, sNewValue));
				m_cx.modifyAttributes(sObject, mods);
			} else {
				// Issue single operation to modify both delete and add
				mods = new ModificationItem[2];

				// The removal is listed before the addition, and the modifications in one request
				// are applied in list order.
				mods[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(sAttrName, sOldValue));
				mods[1] = new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute(sAttrName, sNewValue));
				m_cx.modifyAttributes(sObject, mods);
			}
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		}
	}

	/**
	 * Replaces a single value of a multi-value binary attribute with a new value.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @param sAttrName the name of the attribute.
	 * @param baOldValue the value that will be removed.
	 * @param baNewValue the value that will be added.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory or if the object does not exist.
	 */
	public void replaceByteArrayAttributeValue(
		String sObject,
		String sAttrName,
		byte[] baOldValue,
		byte[] baNewValue)
		throws PortalDirectoryException {

		// Same split rule as replaceStringAttributeValue, measured in bytes; both arrays must be
		// non-null, and registering the name keeps reads of this attribute binary.
		addBinaryAttr(sAttrName);

		ModificationItem mods[];

		try {
			// Values larger than MAX_WRITE_SIZE together are written in two requests
			if ((baOldValue.length + baNewValue.length) > MAX_WRITE_SIZE) {
				// Issue modification as separate operations; delete then add
				mods = new ModificationItem[1];

				mods[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(sAttrName, baOldValue));
				m_cx.modifyAttributes(sObject, mods);

				mods[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute(sAttrName, baNewValue));
				m_cx.modifyAttributes(sObject, mods);
			} else {
				// Issue single operation to modify both delete and add
				mods = new ModificationItem[2];

				mods[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(sAttrName, baOldValue));
				mods[1] = new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute(sAttrName, baNewValue));
				m_cx.modifyAttributes(sObject, mods);
			}
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		}
	}

	/**
	 * Returns a list of all objects within the specified container.
	 *
	 * @param sContainer the portal directory object distinguished name of the container.
	 * @param sFilter the search filter to use in the search.
	 * @param iSearchScope the search scope: 0 for the base object, 1 for one level, 2 for the subtree.
	 * @return a Vector containing the names of objects found in the container.
	 */
	public Vector searchDirectory(
		String sContainer,
		String sFilter,
		int iSearchScope)
		throws PortalDirectoryException {
		Vector vValues = new Vector();

		try {
			// Requesting an empty attribute list makes the server return only entry names, no
			// attribute values.
			SearchControls cons = new SearchControls();
			String[] sAttrIDs = new String[0];

			cons.setReturningAttributes(sAttrIDs);
			// 0, 1 and 2 select base, one-level and subtree scope; any other value leaves the
			// SearchControls default, which is one level.
			if (iSearchScope == PortalConnection.SEARCH_SCOPE_BASE) {
				cons.setSearchScope(SearchControls.OBJECT_SCOPE);
			} else if (iSearchScope == PortalConnection.SEARCH_SCOPE_SUB) {
				cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
			} else if (iSearchScope == PortalConnection.SEARCH_SCOPE_ONE) {
				cons.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			}

			NamingEnumeration answer = m_cx.search(sContainer, sFilter, cons);
			SearchResult sr = null;
			String sObjName = null;
			while (answer.hasMoreElements()) {
				sr = (SearchResult)answer.nextElement();
				sObjName = sr.getName();
				// Result names are relative to sContainer, so absolute names are rebuilt by
				// appending it: cn=user1 under ou=people,o=org gives cn=user1,ou=people,o=org. An
				// empty relative name, as when the base entry itself matches, gives the container
				// alone; with an empty container the relative name is kept as is.
				if (sContainer.length() > 0) {
					StringBuffer sb = new StringBuffer();
					if (sObjName.length() > 0) {
						sb.append(sObjName);
						sb.append(",");
					}
					sb.append(sContainer);
					vValues.add(sb.toString());
				} else {
					vValues.add(sObjName);
				}
			}
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (IllegalStateException e) {
			// A runtime IllegalStateException from the search or its enumeration is also turned
			// into a PortalDirectoryException, with code 0.
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		}

		return vValues;
	}

	/**
	 * Returns a list of all objects within the specified container.
	 *
	 * @param sContainer the portal directory object distinguished name of the search container.
	 * @param sFilter the search filter to use in the search.
	 * @param iSearchScope the search scope: 0 for the base object, 1 for one level, 2 for the subtree.
	 * @param vResultAttributes a vector of PortalObjectAttribute objects to be returned.
	 * @param iMaxResults the maximum number of results.
	 * @param iMaxTimeSecs the time limit passed to the search controls.
	 * @return htSearchResults a hashtable of hashtables of PortalObjectAttribute objects read from each object.
	 * @throws PortalDirectoryException
	 */
	public Hashtable searchDirectory(
		String sContainer,
		String sFilter,
		int iSearchScope,
		Vector vResultAttributes,
		int iMaxResults,
		int iMaxTimeSecs)
		throws PortalDirectoryException {
		// Maps each found entry's full DN to a table of its attributes keyed by attribute ID, so
		// the order in which the server returned entries is lost.
		Hashtable htSearchResults = new Hashtable();
		Hashtable htAttribs = null;
		try {
			SearchControls cons = new SearchControls();
			String[] sAttrIDs = null;
			PortalObjectAttribute opa = null;
			int iType = 1;
			String sAttrName = null;

			// A null vector leaves the SearchControls default of returning all attributes;
			// otherwise only the named ones come back, with binary types registered first so their
			// values arrive as byte arrays.
			if (vResultAttributes != null) {
				// Construct a set of attribute names to be read
				sAttrIDs = new String[vResultAttributes.size()];
				for (int i = 0;i < vResultAttributes.size();i++) {
					opa = (PortalObjectAttribute)vResultAttributes.elementAt(i);
					sAttrIDs[i] = opa.getName();
					iType = opa.getType();
					// Binary (3) or multi-valued binary (4)
					if (iType == 3
						|| iType == 4) {
						addBinaryAttr(opa.getName());
					}
				}

				cons.setReturningAttributes(sAttrIDs);
			}

			// iMaxResults caps the number of entries, 0 meaning no cap. iMaxTimeSecs goes to
			// setTimeLimit in milliseconds, as the JNDI API defines it, 0 meaning no limit.
			cons.setCountLimit(iMaxResults);
			cons.setTimeLimit(iMaxTimeSecs * 1000);

			if (iSearchScope == PortalConnection.SEARCH_SCOPE_BASE) {
				cons.setSearchScope(SearchControls.OBJECT_SCOPE);
			} else if (iSearchScope == PortalConnection.SEARCH_SCOPE_SUB) {
				cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
			} else if (iSearchScope == PortalConnection.SEARCH_SCOPE_ONE) {
				cons.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			}

			NamingEnumeration answer = m_cx.search(sContainer, sFilter, cons);
			SearchResult sr = null;
			Attributes attrs = null;
			Attribute attr = null;
			Vector vData = null;
			opa = null;
			String sObjName = null;
			String sFullName = null;
			while (answer.hasMoreElements()) {
				sr = (SearchResult)answer.nextElement();
				sObjName = sr.getName();
				if (sContainer.length() > 0) {
					StringBuffer sb = new StringBuffer();
					if (sObjName.length() > 0) {
						sb.append(sObjName);
						sb.append(",");
					}
					sb.append(sContainer);
					sFullName = sb.toString();
				} else {
					sFullName = sObjName;
				}
				// Types are inferred from the returned values; a result with no attributes gives
				// an empty table.
				htAttribs = extractAttributeInfo(sr.getAttributes());
				htSearchResults.put(sFullName, htAttribs);
			}
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (IllegalStateException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		}

		return htSearchResults;
	}

	/**
	 * Returns a list of all objects within the specified container.
	 *
	 * @param sContainer the portal directory object distinguished name of the search container.
	 * @param sFilter the search filter to use in the search.
	 * @param iSearchScope the search scope: 0 for the base object, 1 for one level, 2 for the subtree.
	 * @param iMaxTimeSecs the time limit passed to the search controls.
	 * @param vSortKeys the sort keys by which to sort the search results, or null.
	 * @param vResultAttributes a vector of PortalObjectAttribute objects to be returned.
	 * @param pvs the PortalVirtualSearch object containing search context information, or null.
	 * @return a Vector of PortalSearchResult objects.
	 * @throws PortalDirectoryException
	 */
	public Vector searchDirectory(
		String sContainer,
		String sFilter,
		int iSearchScope,
		int iMaxTimeSecs,
		Vector vSortKeys,
		Vector vResultAttributes,
		PortalVirtualSearch pvs)
		throws PortalDirectoryException {
		// Returns PortalSearchResult objects in the order the server sends them, which keeps the
		// ordering produced by the sort and virtual list view controls.
		Vector vSearchResults = new Vector();
		LdapContext lx = null;
		Hashtable htAttribs = null;
		try {
			SearchControls cons = new SearchControls();
			String[] sAttrIDs = null;
			PortalObjectAttribute opa = null;
			int iType = 1;
			String sAttrName = null;

			if (vResultAttributes != null) {
				// Construct a set of attribute names to be read
				sAttrIDs = new String[vResultAttributes.size()];
				for (int i = 0; i < vResultAttributes.size(); i++) {
					opa = (PortalObjectAttribute)vResultAttributes.elementAt(i);
					sAttrIDs[i] = opa.getName();
					iType = opa.getType();
					// Binary (3) or multi-valued binary (4)
					if (iType == 3 || iType == 4) {
						addBinaryAttr(opa.getName());
					}
				}

				cons.setReturningAttributes(sAttrIDs);
			}

			// This variant sets no count limit; the time limit in seconds goes to SearchControls in
			// milliseconds.
			cons.setTimeLimit(iMaxTimeSecs * 1000);

			if (iSearchScope == PortalConnection.SEARCH_SCOPE_BASE) {
				cons.setSearchScope(SearchControls.OBJECT_SCOPE);
			} else if (iSearchScope == PortalConnection.SEARCH_SCOPE_SUB) {
				cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
			} else if (iSearchScope == PortalConnection.SEARCH_SCOPE_ONE) {
				cons.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			}

			int iControlCount = 0;
			SortControl sortCon = null;
			// Each requested control raises iControlCount so the control array can be sized
			// exactly. Both controls are marked critical, so a server that does not support one of
			// them fails the search instead of ignoring the control.
			if (vSortKeys != null) {
				String[] sarSortKeys = null;

				iControlCount++;
				sarSortKeys = new String[vSortKeys.size()];
				vSortKeys.toArray(sarSortKeys);
				sortCon = new SortControl(sarSortKeys, Control.CRITICAL);
			}

			VirtualListViewControl vlvCon = null;
			if (pvs != null) {
				iControlCount++;
				// The view window comes from pvs: the target offset, the list size, and how many
				// entries to return before and after the target.
				vlvCon = new VirtualListViewControl(
					pvs.getTargetOffset(),
					pvs.getListSize(),
					pvs.getBeforeCount(),
					pvs.getAfterCount(),
					Control.CRITICAL);
			}

			// Everything up to here was only initialized, now perform the operation
			// Get a LdapContext instance for this operation only
			lx = ((LdapContext)m_cx).newInstance(null);

			if (iControlCount > 0) {
				int iCIndex = 0;
				// When both are present, the sort control comes first in the array, then the
				// virtual list view control.
				Control[] controls = new Control[iControlCount];
				if (sortCon != null) {
					controls[iCIndex++] = sortCon;
				}
				if (vlvCon != null) {
					controls[iCIndex++] = vlvCon;
				}
				lx.setRequestControls(controls);
			}

			// The search runs on the new instance so that its request controls go out with this
			// request.
			NamingEnumeration answer = lx.search(sContainer, sFilter, cons);

			// Now process the returned results
			SearchResult sr = null;
			Attributes attrs = null;
			Attribute attr = null;
			Vector vData = null;
			opa = null;
			String sObjName = null;
			String sFullName = null;
			while (answer.hasMoreElements()) {
				sr = (SearchResult)answer.nextElement();
				sObjName = sr.getName();
				// Full names are rebuilt exactly as in the other search variants, appending the
				// container to the relative name.
				if (sContainer.length() > 0) {
					StringBuffer sb = new StringBuffer();
					if (sObjName.length() > 0) {
						sb.append(sObjName);
						sb.append(",");
					}
					sb.append(sContainer);
					sFullName = sb.toString();
				} else {
					sFullName = sObjName;
				}
				htAttribs = extractAttributeInfo(sr.getAttributes());
				vSearchResults.add(new PortalSearchResult(sFullName, htAttribs));
			}

			// Response controls are read only after the enumeration has been fully consumed, since
			// the server sends them with the end of the search.
			Control[] resControls = lx.getResponseControls();
			VirtualListViewResponseControl vlvrCon = null;

			if (resControls != null) {
				for (int i = 0; i < resControls.length; i++) {
					if (resControls[i] instanceof VirtualListViewResponseControl) {
						// pvs is updated in place from the server's response with the result code,
						// context ID, actual target offset and list size, so the caller can see
						// where the returned window sits; without pvs any response control is
						// ignored.
						if (pvs != null) {
							vlvrCon = (VirtualListViewResponseControl)resControls[i];
							pvs.setResultCode(vlvrCon.getResultCode());
							pvs.setContextID(vlvrCon.getContextID());
							pvs.setTargetOffset(vlvrCon.getTargetOffset());
							pvs.setListSize(vlvrCon.getListSize());
						}
					}
				}
			}
		} catch (IOException e) {
			// IOException is reported as a communication failure, with code 0 since it is not a
			// NamingException.
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} catch (IllegalStateException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText, mapExceptionErrorCodes(e));
		} finally {
			if (lx != null) {
				try {
					lx.close();
				} catch (NamingException e) {}
			}
		}

		return vSearchResults;
	}

	/**
	 * Removes a string attribute value from the specified object without
	 * throwing an exception if the attribute does not exist.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @param sAttrName the name of the attribute.
	 * @param sValue the value to remove from the specified attribute.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory or if the object does not exist.
	 */
	public void removeStringAttribute(String sObject, String sAttrName, String sValue)
		throws PortalDirectoryException {
		ModificationItem mods[] = new ModificationItem[1];

		mods[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE,
			new BasicAttribute(sAttrName, sValue));

		// NoSuchAttributeException is swallowed, so removing a value from an absent attribute
		// counts as success; its catch must precede NamingException, its superclass, which would
		// otherwise match first.
		try {
			m_cx.modifyAttributes(sObject, mods);
		} catch (NoSuchAttributeException e){
			// No such attribute so just return.
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		}
	}

	/**
	 * Creates a non-container object of the specified type.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @param sObjectClass the name of the object class to create.
	 * @param vInitAttrs a vector of PortalObjectAttribute objects to be written.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory or if the class definition does not exist.
	 */
	public void createObject(String sObject, String sObjectClass, Vector vInitAttrs)
		throws PortalDirectoryException {

		try {
			// Case-ignoring names mean objectClass and objectclass share one key, and put replaces
			// any earlier attribute of that name: a later attribute with the same name overrides
			// an earlier one, and a type 1 objectClass would replace the class given in
			// sObjectClass, while type 2 merges into it below.
			Attributes attrs = new BasicAttributes(true); // case-ignore
			Attribute ocattr = new BasicAttribute("objectClass");
			ocattr.add(sObjectClass);
			attrs.put(ocattr);
			int iType = 1;
			String sName = null;
			PortalObjectAttribute attr;
			BasicAttribute batAttr = null;
			Enumeration e = null;
			Vector vData = null;
			String sVal = null;
			byte[] bVal = null;
			if (vInitAttrs != null) {
				e = vInitAttrs.elements();
			} else {
				// A null vector creates the entry with the objectClass attribute alone.
				e = (new Vector()).elements();
			}

			while (e.hasMoreElements()) {
				attr = (PortalObjectAttribute)e.nextElement();
				sName = attr.getName();
				iType = attr.getType();
				vData = attr.getData();
				switch (iType) {
					// Types 1 and 3 use only the first element and need at least one; types 2 and
					// 4 add every element. The casts expect String for types 1 and 2 and byte[]
					// for types 3 and 4.
					case 1 : // string
						sVal = (String)vData.elementAt(0);
						attrs.put(new BasicAttribute(sName, sVal));
						break;
					case 2 : // multi-valued string
						Enumeration enumMultiString = vData.elements();
						// Extra object classes are appended to the attribute built from
						// sObjectClass instead of replacing it, so sObjectClass is always kept.
						if (sName.equalsIgnoreCase("objectClass")) {
							while (enumMultiString.hasMoreElements()) {
								sVal = (String)enumMultiString.nextElement();
								ocattr.add(sVal);
							}
						} else {
							batAttr = new BasicAttribute(sName);
							while (enumMultiString.hasMoreElements()) {
								sVal = (String)enumMultiString.nextElement();
								batAttr.add(sVal);
							}
							attrs.put(batAttr);
						}
						break;
					case 3 : // binary
						bVal = (byte[])vData.elementAt(0);
						attrs.put(new BasicAttribute(sName, bVal));
						break;
					case 4 : // multi-valued binary
						Enumeration enumMultiBinary = vData.elements();
						batAttr = new BasicAttribute(sName);
						while (enumMultiBinary.hasMoreElements()) {
							bVal = (byte[])enumMultiBinary.nextElement();
							batAttr.add(bVal);
						}
						attrs.put(batAttr);
						break;
					default :
						// An unknown type stops the loop with a localized error that carries no
						// code, and the entry is never created.
						ResourceBundle bundle = AuthenticationManager.getResourceBundle();
						String sErrText =
							new MessageFormat(bundle.getString("Invalid_type_0_"))
								.format(new Object[] { new Integer(iType)});
						throw new PortalDirectoryException(sErrText);
				}
			}
			// The entry is created with all collected attributes in one call; an existing DN
			// raises NameAlreadyBoundException, which is mapped like any other naming error.
			m_cx.createSubcontext(sObject, attrs);
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		}
	}

	/**
	 * Deletes the given object. Objects that are not leaf objects
	 * should not be deleted using this operation.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory or if the object does not exist.
	 */
	public void deleteObject(String sObject)

		throws PortalDirectoryException {
		try {
			// The directory rejects an entry that still has children; that failure is translated
			// like any other NamingException.
			m_cx.destroySubcontext(sObject);
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		}
	}

	/**
	 * Renames the given object with a new distinguished name.
	 *
	 * @param sOldObjectDN the distinguished name of the object to rename.
	 * @param sNewObjectDN the new distinguished name of the object.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory.
	 */
	public void renameObject(String sOldObjectDN, String sNewObjectDN)
		throws PortalDirectoryException {

		try {
			// Both names are full DNs resolved against the shared context; failures such as an
			// existing target name are translated like those of the other methods.
			m_cx.rename(sOldObjectDN, sNewObjectDN);
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		}
	}

	/**
	 * Parses the given object distinguished name and rebuilds it from its
	 * parsed components. A null or empty string is returned unchanged.
	 *
	 * @param sObjectDN the distinguished name of the object.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory.
	 */
	public String normalizeObjectDN(String sObjectDN)
		throws PortalDirectoryException {

		// Null and empty input return at once without touching the connection, so this case works
		// even when not authenticated.
		if (sObjectDN == null || sObjectDN.length() == 0) {
			return sObjectDN;
		}

		Name nameObj = null;
		try {
			// The LDAP name parser stores the rightmost component at index 0, so the loop walks
			// from the highest index down to restore left-to-right order: cn=a,ou=b parses to
			// index 0 ou=b and index 1 cn=a and is rebuilt as cn=a,ou=b, joined with bare commas.
			NameParser dns = m_cx.getNameParser("");
			nameObj = dns.parse(sObjectDN);

			StringBuffer sb = new StringBuffer();
			for (int i = nameObj.size()-1; i >= 0; i--) {
				if (sb.length() > 0){
					sb.append(",");
				}
				sb.append(nameObj.get(i));
			}
			return sb.toString();
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		}
	}

	/**
	 * Returns the comparison state of the string attribute of the specified
	 * object. If the search comparison fails with an error, the attribute
	 * values are compared with the normalized DN form of the value.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @param sAttrName the name of the attribute to use for the comparison.
	 * @param sAttrValue the value to compare.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory.
	 */
	public boolean compareStringAttribute(
		String sObject,
		String sAttrName,
		String sAttrValue)
		throws PortalDirectoryException {
		boolean bResult = false;

		try {
			// A base-scope search with one equality filter lets the server compare using the
			// attribute's matching rule; any returned entry means the value is present, and no
			// attribute data is fetched.
			SearchControls cons = new SearchControls();
			cons.setSearchScope(SearchControls.OBJECT_SCOPE);
			String[] sAttrIDs = new String[0];
			cons.setReturningAttributes(sAttrIDs);

			StringBuffer sb = new StringBuffer("(");
			sb.append(sAttrName);
			sb.append("=");
			// The value is escaped so filter metacharacters are matched literally: attribute
			// member with value cn=a(b) gives the filter (member=cn=a\28b\29).
			sb.append(escapeFilterValue(sAttrValue));
			sb.append(")");
			String sFilter = sb.toString();

			NamingEnumeration answer = m_cx.search(sObject, sFilter, cons);
			if (answer.hasMoreElements() == true) {
				bResult = true;
			}
			answer.close();
		} catch (NamingException e) {
			// Check the DN Vector attribute
			Vector vValues = readMultiStringAttribute(sObject, sAttrName);
			if (vValues == null || vValues.size() == 0) {
				bResult = false;
			} else if (containsString(vValues,
				normalizeObjectDN(sAttrValue)) == null) {
				bResult = false;
			} else {
				bResult = true;
			}
		}
		return bResult;
	}

	/**
	 * Returns the comparison state of the specified object and a set of
	 * string values.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @param sAttrName the name of the attribute to use for the comparison.
	 * @param vAttrValues the vector of attribute values that must all be present in the attribute.
	 * @return <code>true</code> if all the values in the vector are found in the attribute.
	 */
	public boolean compareMultiStringAttribute(
		String sObject,
		String sAttrName,
		Vector vAttrValues)
		throws PortalDirectoryException {
		boolean bResult = false;
		try {
			SearchControls cons = new SearchControls();
			cons.setSearchScope(SearchControls.OBJECT_SCOPE);
			String[] sAttrIDs = new String[0];
			cons.setReturningAttributes(sAttrIDs);

			// All values are ANDed in one filter, so the entry matches only if every value is
			// present: values a and b on attribute x give (&(x=a)(x=b)).
			StringBuffer sb = new StringBuffer("(&");
			String sAttrValue = null;

			for (int i = 0; i < vAttrValues.size(); i++) {
				sAttrValue = (String)vAttrValues.elementAt(i);
				sb.append("(");
				sb.append(sAttrName);
				sb.append("=");
				sb.append(escapeFilterValue(sAttrValue));
				sb.append(")");
			}
			sb.append(")");
			String sFilter = sb.toString();

			NamingEnumeration answer = m_cx.search(sObject, sFilter, cons);
			if (answer.hasMoreElements() == true) {
				bResult = true;
			}
			answer.close();
		} catch (NamingException e) {
			// Any NamingException, including a missing entry or a rejected filter, returns false,
			// so errors cannot be told apart from a mismatch here.
			bResult = false;
		}
		return bResult;
	}

	/**
	 * Sets or changes a password using simple authentication. This operation is an optional
	 * security administration function to be performed by the administrator.
	 *
	 * @param sObject the portal directory object distinguished name.
	 * @param sOldPasswordValue the old password value if the old password is being changed.,
	 * @param sNewPasswordValue the new password value of the object.
	 * @throws PortalDirectoryException if an error occurs communicating with the directory.
	 * @throws PortalCommunicationException if an error occur communicating with the function.
	 */
	public void setObjectPassword(
		String sObject,
		String sOldPasswordValue,
		String sNewPasswordValue)
		throws PortalDirectoryException {
		ModificationItem mods[] = null;

		// With an old password, one request removes that value and adds the new one. Without it,
		// the new value is only added, and existing userPassword values are not removed.
		if (sOldPasswordValue != null) {
			mods = new ModificationItem[2];

			mods[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE,
				new BasicAttribute("userPassword", sOldPasswordValue));
			mods[1] = new ModificationItem(DirContext.ADD_ATTRIBUTE,
				new BasicAttribute("userPassword", sNewPasswordValue));
		} else {
			mods = new ModificationItem[1];
			mods[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE,
				new BasicAttribute("userPassword", sNewPasswordValue));
		}

		try {
			m_cx.modifyAttributes(sObject, mods);
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		}
	}

	/**
	 * Returns an object that is defined by the provider and can be used
	 * to communicate with the provider. This object is provider-specific
	 * and cannot be used by any other authentication manager and should
	 * be used with care as the effect of changes to this object may
	 * result in undefined behavior.
	 *
	 * @throws PortalDirectoryException
	 */
	public Object getBaseConnection() throws PortalDirectoryException {
		// Returns the live shared context, or null when not connected; changes made through it,
		// such as to its environment, also affect this object's later operations.
		return m_cx;
	}

	/**
	 * Returns the named schema class definition with its values as Strings.
	 *
	 * @param sClassName a class name or "*" to retrieve the list of class names.
	 * @return htClassDef the hashtable containing the class definition.
	 */
	public Hashtable getSchemaClassDefinition(String sClassName)
		throws PortalDirectoryException {
		Hashtable htResult = null;

		try {
			// The schema context is fetched once and reused until authenticate or unauthenticate
			// clears it; m_cx must be connected for that first fetch.
			if (m_cxSchema == null) {
				m_cxSchema = m_cx.getSchema("");
			}

			Hashtable htClass = null;

			// sClassName must not be null. For "*", the names of all class definitions are
			// gathered into one vector stored under the key SUP; otherwise the named definition's
			// schema attributes become a table of String vectors.
			if (sClassName.equals("*") == true) {
				Vector vClasses = null;
				htClass = new Hashtable();
				NamingEnumeration ne = m_cxSchema.list("ClassDefinition");
				vClasses = new Vector();
				while (ne.hasMore()) {
					vClasses.add(((NameClassPair)ne.next()).getName());
				}
				htClass.put("SUP", vClasses);
				htResult = htClass;
			} else {
				htClass =
					buildSchemaAttributesTable(
						(DirContext)m_cxSchema.lookup("ClassDefinition/" + sClassName));
				htResult = htClass;
			}
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		}
		return htResult;
	}

	/**
	 * Returns the named schema attribute definition with its values as Strings.
	 *
	 * @param sAttrName an attribute name.
	 * @return htAttrDef the hashtable containing the attribute definition.
	 */
	public Hashtable getSchemaAttributeDefinition(String sAttrName)
		throws PortalDirectoryException {
		Hashtable htResult = null;

		try {
			if (m_cxSchema == null) {
				m_cxSchema = m_cx.getSchema("");
			}

			// A name with no definition raises NameNotFoundException, translated into a
			// PortalDirectoryException; otherwise the table maps each schema attribute ID to its
			// String values.
			Hashtable htAttr =
				buildSchemaAttributesTable(
					(DirContext)m_cxSchema.lookup("AttributeDefinition/" + sAttrName));
			htResult = htAttr;
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		}
		return htResult;
	}

	/**
	 * Creates the named schema attribute definition if it does not exist.
	 * Attribute values may be passed as Strings or as byte arrays.
	 *
	 * @param sAttrName an attribute name.
	 * @param htAttrDef the hashtable containing the attribute definition.
	 */
	public void setSchemaAttributeDefinition(
		String sAttrName,
		Hashtable htAttrDef)
		throws PortalDirectoryException {

		String sAttrDef = "AttributeDefinition/" + sAttrName;

		try {
			DirContext dcAttrDef = null;

			if (m_cxSchema == null) {
				m_cxSchema = m_cx.getSchema("");
			}

			try {
				// Only a NameNotFoundException from this lookup leads to creation; an existing
				// definition is left untouched even when htAttrDef differs, so repeating the call
				// changes nothing.
				dcAttrDef = (DirContext)m_cxSchema.lookup(sAttrDef);
			} catch (NameNotFoundException e) {
				// Create this attribute definition subcontext
				Attributes aAttrDef = new BasicAttributes(true); // case-ignore
				Vector vData = null;
				BasicAttribute batAttr = null;
				String sName = null;
				Enumeration enumAttrs = htAttrDef.keys();
				// Each key becomes one attribute holding its vector's values as given, so Strings
				// and byte arrays may be mixed; keys mapped to null are skipped.
				while(enumAttrs.hasMoreElements()) {
					sName = (String)enumAttrs.nextElement();
					vData = (Vector)htAttrDef.get(sName);
					if (vData != null){
						batAttr = new BasicAttribute(sName);
						for (int i = 0;i < vData.size();i++) {
							batAttr.add(vData.elementAt(i));
						}
						aAttrDef.put(batAttr);
					}
				}
				m_cxSchema.createSubcontext(sAttrDef, aAttrDef);
			}
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		}
	}

	/**
	 * Creates or adds new information to the named schema class definition.
	 * Attribute values are passed as vectors of Strings.
	 *
	 * @param sClassName a class name.
	 * @param htClassDef the hashtable containing the new class definition attributes.
	 */
	public void setSchemaClassDefinition(
		String sClassName,
		Hashtable htClassDef)
		throws PortalDirectoryException {

		String sClassDef = "ClassDefinition/" + sClassName;

		try {
			Hashtable htClass = null;

			if (m_cxSchema == null) {
				m_cxSchema = m_cx.getSchema("");
			}

			try {
				// For an existing class, the stored definition is parsed, merged with htClassDef
				// and rewritten only if the merge changed something. The old and new description
				// strings are both rebuilt by buildSchemaClassString and swapped in the subschema
				// entry's objectClasses through replaceStringAttributeValue, so the removal
				// targets the rebuilt old string.
				htClass = buildSchemaAttributesTable((DirContext)m_cxSchema.lookup(sClassDef));
				Hashtable htNewClass = mergeSchemaClass(htClass, htClassDef);
				// Existing MAY a and b merged with new MAY b and c gives MAY a, b and c, which
				// differs and is written; a new DESC alone never changes the result, because
				// existing single values win in the merge.
				if (isEqualSchema(htClass, htNewClass) == false){
					// Modify and write the string version of the class definition
					String sOldString = buildSchemaClassString(htClass);
					String sNewString = buildSchemaClassString(htNewClass);
					String sSchemaDN = getSchemaDN();
					replaceStringAttributeValue(sSchemaDN, "objectClasses", sOldString, sNewString);
				}
			} catch (NameNotFoundException e) {
				// A class with no definition is written as a brand-new description string added to
				// objectClasses, leaving the other definitions in place.
				String sClassString = buildSchemaClassString(htClassDef);
				String sSchemaDN = getSchemaDN();
				writeMultiStringAttribute(sSchemaDN, "objectClasses", new String[]{sClassString}, false);
			}
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		}
	}

	/**
	 * Returns the effective rights bit mask of a trustee on the named
	 * object or object attribute.
	 *
	 * @param sObjectName a portal directory object dn.
	 * @param sTrusteeName a portal directory object dn.
	 * @param sAttrName an attribute name or null for object rights.
	 * @return iRights the integer representation of the effective rights bit mask.
	 */
	public int getEffectiveRights(String sObjectName, String sTrusteeName, String sAttrName)
		throws PortalDirectoryException {

		int iRights = 0;

		try {
			// Sends an extended operation over the shared context, which must be an LdapContext as
			// created by authenticate; a null sAttrName asks for rights on the object itself, and
			// the returned integer is the rights mask from the response.
			GetEffectiveRightsRequest erRequest =
				new GetEffectiveRightsRequest(sObjectName, sTrusteeName, sAttrName);
			GetEffectiveRightsResponse erResponse =
				(GetEffectiveRightsResponse)((LdapContext)m_cx).extendedOperation(erRequest);
			iRights = erResponse.getRights().getRights();
		} catch (IOException e) {
			// IOException from the operation is reported as a communication failure with code 0.
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (CommunicationException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (ServiceUnavailableException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalCommunicationException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		} catch (NamingException e) {
			String sErrName = e.getClass().getName();
			String sErrText = e.getLocalizedMessage();
			throw new PortalDirectoryException(sErrName + "::" + sErrText,
				mapExceptionErrorCodes(e));
		}
		return iRights;
	}

	/**
	 * Adds the specified list of attribute names to the list of attributes
	 * whose values are returned as binary data.
	 *
	 * @param vBinaryAttributes a Vector of attribute names that will be used
	 * as the binary values list.
	 */
	public void addBinaryAttributes(Vector vBinaryAttributes) {
		// A null vector is ignored; each element must be a String name, and names already
		// registered are skipped by addBinaryAttr.
		if (vBinaryAttributes != null) {
			for (int i = 0; i < vBinaryAttributes.size(); i++) {
				addBinaryAttr((String)vBinaryAttributes.elementAt(i));
			}
		}
	}

	private void addBinaryAttr(String sAttrName) {
		// Names already in the table are skipped, keeping the environment list free of duplicates.
		// With a context, the name is appended to the current environment value with a leading
		// space, so an existing value of " photo" becomes " photo cert"; without one only the
		// table is updated and authenticate applies it later.
		if (m_htBinaryAttrs.get(sAttrName) == null) {
			try {
				if (m_cx != null) {
					String sBinAttrs = (String)m_cx.getEnvironment().get(ENV_BINARY_ATTRS);
					if (sBinAttrs == null) {
						sBinAttrs = "";
					}

					StringBuffer sb = new StringBuffer(sBinAttrs);
					sb.append(" ");
					sb.append(sAttrName);
					sBinAttrs = sb.toString();
					m_cx.addToEnvironment(ENV_BINARY_ATTRS, sBinAttrs);
				}

				// The name is recorded only after the environment update succeeds; if that update
				// throws, the exception is swallowed and the name stays unregistered, so a later
				// call tries again.
				m_htBinaryAttrs.put(sAttrName, sAttrName);
			} catch (NamingException e) {}
		}
	}

	private void setBinaryAttributes() {
		try {
			if (m_cx != null) {
				// The environment value is rebuilt entirely from the table, each name preceded by
				// a space, replacing whatever the new context held, in Hashtable enumeration
				// order. Failures are swallowed, leaving the context without the binary list.
				String sBinAttrs = (String)m_cx.getEnvironment().get(ENV_BINARY_ATTRS);
				StringBuffer sb = new StringBuffer();
				for (Enumeration e = m_htBinaryAttrs.keys();e.hasMoreElements();) {
					sb.append(" ");
					sb.append((String)e.nextElement());
				}
				sBinAttrs = sb.toString();
				m_cx.addToEnvironment(ENV_BINARY_ATTRS, sBinAttrs);
			}
		} catch (NamingException e) {}
	}

// Private convenience methods

	private Hashtable buildSchemaAttributesTable(DirContext schemaObj)
		throws NamingException {

		// Reads the schema entry's own attributes and maps each ID to a vector of its values,
		// dropping nulls; every value is cast to String, so a non-String schema value fails with
		// ClassCastException.
		Hashtable htTable = new Hashtable();
		Attributes attrs = schemaObj.getAttributes("");

		Attribute attr = null;
		String sAttrID = null;
		String sValue = null;
		Vector vValues = null;

		for (NamingEnumeration ne = attrs.getAll(); ne.hasMore();) {
			attr = (Attribute)ne.next();
			// Use the case-preserved version
			sAttrID = attr.getID();
			vValues = new Vector();
			for (int i = 0; i < attr.size(); i++) {
				sValue = (String)attr.get(i);
				if (sValue != null) {
					vValues.add(sValue);
				}
			}
			htTable.put(sAttrID, vValues);
		}
		return htTable;
	}

	private boolean isEqualSchema(Hashtable htEq1, Hashtable htEq2) {

		// DESC values are only compared by count
		boolean bEqual = true;
		// Tables are equal when they have the same number of keys and every key of the first is
		// present in the second with the same value count; except for DESC, every value of the
		// second must also appear in the first, so value order does not matter: MAY a,b against
		// MAY b,a counts as equal.
		if (htEq1.size() == htEq2.size()) {
			String sAttrName = null;
			Vector vEq1 = null;
			Vector vEq2 = null;

			for (Enumeration e1 = htEq1.keys(); e1.hasMoreElements();) {
				sAttrName = (String)e1.nextElement();
				vEq1 = (Vector)htEq1.get(sAttrName);
				vEq2 = (Vector)htEq2.get(sAttrName);
				if (vEq1 == null || vEq2 == null) {
					bEqual = false;
					break;
				}
				if (vEq1.size() != vEq2.size()) {
					bEqual = false;
					break;
				}
				if (sAttrName.equals("DESC")) {
					continue;
				}
				if (vEq1.containsAll(vEq2) == false) {
					bEqual = false;
					break;
				}
			}
		} else {
			bEqual = false;
		}
		return bEqual;
	}

	private String buildSchemaClassString(Hashtable htClass) {
		StringBuffer sbClass = new StringBuffer();
		Vector vNames = null;
		String sName = null;
		Vector vData = null;
		String sDesc = null;

		// Emits the parts in a fixed order inside parentheses: OID, NAME, DESC, OBSOLETE, SUP,
		// kind flags, MUST, MAY, then X- extensions. For NUMERICOID 1.2.3, NAME myClass, SUP top,
		// STRUCTURAL and MAY a and b, the result is ( 1.2.3 NAME 'myClass' SUP top STRUCTURAL MAY
		// ( a $ b ) ).
		sbClass.append("( ");

		// OID first
		vData = (Vector)htClass.get("NUMERICOID");
		if (vData != null) {
			sbClass.append((String)vData.elementAt(0));
			sbClass.append(" ");
		}

		// NAME
		vNames = (Vector)htClass.get("NAME");
		if (vNames != null) {
			// NAME and extension values are quoted and a list of them is space-separated in
			// parentheses, whereas SUP, MUST and MAY values are unquoted and joined with $. Any
			// size other than one, including zero, takes the list form.
			if (vNames.size() != 1) {
				sbClass.append("NAME (");
				for (int i = 0; i < vNames.size(); i++){
					sbClass.append(" '");
					sbClass.append((String)vNames.elementAt(i));
					sbClass.append("'");
				}
				sbClass.append(" ) ");
			} else {
				sbClass.append("NAME '");
				sbClass.append((String)vNames.elementAt(0));
				sbClass.append("' ");
			}
		}

		// DESC
		vData = (Vector)htClass.get("DESC");
		// Only the first DESC value is written, inside single quotes.
		if (vData != null) {
			sbClass.append("DESC '");
			sbClass.append((String)vData.elementAt(0));
			sbClass.append("' ");
		}

		// OBSOLETE
		vData = (Vector)htClass.get("OBSOLETE");
		// OBSOLETE, ABSTRACT, STRUCTURAL and AUXILIARY are written whenever their key is present,
		// whatever the vector holds; keys are matched case-sensitively, so only upper-case keys
		// count.
		if (vData != null) {
			sbClass.append("OBSOLETE ");
		}

		// SUP
		vData = (Vector)htClass.get("SUP");
		if (vData != null) {
			if (vData.size() != 1) {
				sbClass.append("SUP (");
				for (int i = 0; i < vData.size(); i++){
					if (i == 0) {
						sbClass.append(" ");
					} else {
						sbClass.append(" $ ");
					}
					sbClass.append((String)vData.elementAt(i));
				}
				sbClass.append(" ) ");
			} else {
				sbClass.append("SUP ");
				sbClass.append((String)vData.elementAt(0));
				sbClass.append(" ");
			}
		}

		// CLASS
		vData = (Vector)htClass.get("ABSTRACT");
		if (vData != null) {
			sbClass.append("ABSTRACT ");
		}
		vData = (Vector)htClass.get("STRUCTURAL");
		if (vData != null) {
			sbClass.append("STRUCTURAL ");
		}
		vData = (Vector)htClass.get("AUXILIARY");
		if (vData != null) {
			sbClass.append("AUXILIARY ");
		}

		// MUST
		vData = (Vector)htClass.get("MUST");
		if (vData != null) {
			if (vData.size() != 1) {
				sbClass.append("MUST (");
				for (int i = 0; i < vData.size(); i++){
					if (i == 0) {
						sbClass.append(" ");
					} else {
						sbClass.append(" $ ");
					}
					sbClass.append((String)vData.elementAt(i));
				}
				sbClass.append(" ) ");
			} else {
				sbClass.append("MUST ");
				sbClass.append((String)vData.elementAt(0));
				sbClass.append(" ");
			}
		}

		// MAY
		vData = (Vector)htClass.get("MAY");
		if (vData != null) {
			if (vData.size() != 1) {
				sbClass.append("MAY (");
				for (int i = 0; i < vData.size(); i++){
					if (i == 0) {
						sbClass.append(" ");
					} else {
						sbClass.append(" $ ");
					}
					sbClass.append((String)vData.elementAt(i));
				}
				sbClass.append(" ) ");
			} else {
				sbClass.append("MAY ");
				sbClass.append((String)vData.elementAt(0));
				sbClass.append(" ");
			}
		}

		// Extensions
		for (Enumeration e = htClass.keys(); e.hasMoreElements();) {
			sName = (String)e.nextElement();
			if (sName.startsWith("X-") == true) {
				vData = (Vector)htClass.get(sName);
				if (vData != null) {
					if (vData.size() == 1) {
						sbClass.append(sName);
						sbClass.append(" '");
						sbClass.append((String)vData.elementAt(0));
						sbClass.append("' ");
					} else {
						sbClass.append(sName);
						sbClass.append(" (");
						for (int i = 0; i < vData.size(); i++){
							sbClass.append(" '");
							sbClass.append((String)vData.elementAt(i));
							sbClass.append("'");
						}
						sbClass.append(" ) ");
					}
				}
			}
		}

		sbClass.append(")");

		return sbClass.toString();
	}

	private Hashtable mergeSchemaClass(Hashtable htMergeTo, Hashtable htMergeFrom) {
		Hashtable htMerged = new Hashtable();
		Vector vData1 = null;
		Vector vData2 = null;
		String sName = null;
		String sValue = null;

		// Copy original values first
		for (Enumeration eOrig = htMergeTo.keys(); eOrig.hasMoreElements();) {
			sName = (String)eOrig.nextElement();
			htMerged.put(sName, ((Vector)htMergeTo.get(sName)).clone());
		}

		// For single-valued parts the existing value wins; a value from htMergeFrom is used only
		// when the existing table lacks the key. Vectors taken from htMergeFrom are put in as they
		// are, not copied.
		String[] sSingleValueAtts = new String[] {
			"NUMERICOID", "DESC", "OBSOLETE", "ABSTRACT", "STRUCTURAL", "AUXILIARY" };
		for (int i = 0; i < sSingleValueAtts.length; i++) {
			sName = sSingleValueAtts[i];
			vData1 = (Vector)htMerged.get(sName);
			if (vData1 == null) {
				vData2 = (Vector)htMergeFrom.get(sName);
				if (vData2 != null) {
					htMerged.put(sName, vData2);
				}
			}
		}

		// Multi-valued parts are unioned: new values not already present, compared
		// case-sensitively, are appended in order, so MAY a,b with MAY b,c gives a,b,c.
		String[] sMultiValueAtts = new String[] { "NAME", "SUP", "MUST", "MAY" };
		for (int i = 0; i < sMultiValueAtts.length; i++) {
			sName = sMultiValueAtts[i];
			vData1 = (Vector)htMerged.get(sName);
			if (vData1 == null) {
				vData2 = (Vector)htMergeFrom.get(sName);
				if (vData2 != null) {
					htMerged.put(sName, vData2);
				}
			} else {
				// Check each value in the vData2 to see if it needs to be added
				vData2 = (Vector)htMergeFrom.get(sName);
				if (vData2 != null) {
					for (int i2 = 0; i2 < vData2.size(); i2++) {
						sValue = (String)vData2.elementAt(i2);
						if (containsString(vData1, sValue) == null) {
							vData1.add(sValue);
						}
					}
				}
			}
		}

		// Scan for extensions in the new class definition and merge any new keys or values
		for (Enumeration eOrig = htMergeFrom.keys(); eOrig.hasMoreElements();) {
			sName = (String)eOrig.nextElement();
			if (sName.startsWith("X-") == true) {
				vData1 = (Vector)htMerged.get(sName);
				if (vData1 == null) {
					vData2 = (Vector)htMergeFrom.get(sName);
					if (vData2 != null) {
						htMerged.put(sName, vData2);
					}
				} else {
					// Check each value in the vData2 to see if it needs to be added
					vData2 = (Vector)htMergeFrom.get(sName);
					if (vData2 != null) {
						for (int i2 = 0; i2 < vData2.size(); i2++) {
							sValue = (String)vData2.elementAt(i2);
							if (containsString(vData1, sValue) == null) {
								vData1.add(sValue);
							}
						}
					}
				}
			}
		}

		return htMerged;
	}

	private String getSchemaDN() throws PortalDirectoryException {
		// Reads subschemaSubentry from the root entry, the empty DN, once and caches it until
		// unauthenticate; if the attribute is absent the null result is not cached, so it is read
		// again next time.
		if (m_sSchemaDN == null) {
			m_sSchemaDN = readStringAttribute("", "subschemaSubentry");
		}
		return m_sSchemaDN;
	}

	private Hashtable extractAttributeInfo(Attributes attrs)
		throws NamingException {
		// Returns an empty table for null input; otherwise one PortalObjectAttribute per
		// attribute, keyed by its name.
		Hashtable htAttribs = new Hashtable();
		if (attrs != null) {
			Attribute attr = null;
			Vector vData = null;
			PortalObjectAttribute poa = null;
			String sAttrName = "";
			String sVal = null;
			byte[] bVal = null;
			boolean bStringType = true;
			for (NamingEnumeration ne = attrs.getAll(); ne.hasMoreElements();) {
				attr = (Attribute)ne.nextElement();
				sAttrName = attr.getID();
				NamingEnumeration avals = attr.getAll();
				vData = new Vector();
				while (avals.hasMoreElements()) {
					vData.add(avals.nextElement());
				}

				// 1 string, 2 multi-valued string, 3 binary, 4 multi-valued binary
				int iType = 1;
				// The type comes from the first value and the count: a String with one value gives
				// 1 and with several gives 2; a byte array gives 3 or 4. An attribute with no
				// values stays type 1, and a binary attribute not registered earlier arrives as
				// Strings and is typed 1 or 2.
				if (vData.size() > 0) {
					bStringType = (vData.elementAt(0) instanceof String);
					if (vData.size() > 1) {
						iType =
							(bStringType == true)
								? 2
								: 4;
					} else {
						iType =
							(bStringType == true)
								? 1
								: 3;
					}
				}
				poa = new PortalObjectAttribute(sAttrName, iType, vData);
				htAttribs.put(poa.getName(), poa);
			}
		}
		return htAttribs;
	}

	/**
	 * Maps the provider exceptions into the delegatable error codes.
	 *
	 */
	private int mapExceptionErrorCodes(Exception e) {
		// The first matching instanceof wins, so subclasses are tested ahead of their
		// superclasses: SizeLimitExceeded and TimeLimitExceeded come before LimitExceeded. Any
		// exception not listed, such as IOException, NoSuchElementException or a plain
		// NamingException, gives 0.
		int iReturn = 0;
		if (e instanceof AttributeInUseException) {
			iReturn = 20;
		} else if (e instanceof AuthenticationNotSupportedException) {
			iReturn = 7;
		} else if (e instanceof NameAlreadyBoundException) {
			iReturn = 68;
		} else if (e instanceof AuthenticationException) {
			iReturn = 8;
		} else if (e instanceof InvalidSearchFilterException) {
			iReturn = 18;
		} else if (e instanceof NoPermissionException) {
			iReturn = 50;
		} else if (e instanceof InvalidAttributeValueException) {
			iReturn = 19;
		} else if (e instanceof NoSuchAttributeException) {
			iReturn = 16;
		} else if (e instanceof NameNotFoundException) {
			iReturn = 32;
		} else if (e instanceof SchemaViolationException) {
			iReturn = 65;
		} else if (e instanceof ContextNotEmptyException) {
			iReturn = 66;
		} else if (e instanceof CommunicationException) {
			iReturn = 2;
		} else if (e instanceof SizeLimitExceededException) {
			iReturn = 4;
		} else if (e instanceof TimeLimitExceededException) {
			iReturn = 3;
		} else if (e instanceof OperationNotSupportedException) {
			iReturn = 12;
		} else if (e instanceof ServiceUnavailableException) {
			iReturn = 51;
		} else if (e instanceof InvalidAttributeIdentifierException) {
			iReturn = 17;
		} else if (e instanceof LimitExceededException) {
			iReturn = 11;
		} else if (e instanceof InvalidNameException) {
			iReturn = 34;
		}
		return iReturn;
	}

	private static String containsString(Vector vTest, String sTest) {
		String sReturn = null;
		String sNext = null;
		Enumeration enumVector = null;

		// Returns the matching element or null, using case-sensitive equals; vTest must be
		// non-null and hold only Strings.
		enumVector = vTest.elements();
		if (enumVector != null) {
			while (enumVector.hasMoreElements()) {
				sNext = (String)enumVector.nextElement();
				if (sNext.equals(sTest) == true) {
					sReturn = sNext;
					break;
				}
			}
		}
		return sReturn;
	}

	/**
	 * Escapes the characters that have a special meaning in an LDAP search
	 * filter value. A null value is returned unchanged.
	 */
	private static String escapeFilterValue(String sValue) {
		if (sValue == null) {
			return null;
		}
		// Each special character becomes a backslash and its two hex digits in a single pass, so
		// an inserted backslash is never escaped again: a*b(c) becomes a\2ab\28c\29. All other
		// characters pass through unchanged.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < sValue.length(); i++) {
			char c = sValue.charAt(i);
			switch (c) {
				case '\\' :
					sb.append("\\5c");
					break;
				case '*' :
					sb.append("\\2a");
					break;
				case '(' :
					sb.append("\\28");
					break;
				case ')' :
					sb.append("\\29");
					break;
				case '\0' :
					sb.append("\\00");
					break;
				default :
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Restores the serialized state; the directory connection is not restored.
	 */
	private void readObject(ObjectInputStream s) throws IOException {
		try {
			// The contexts are transient and come back null, while the binary table, user DN and
			// authenticated flag are restored as written, so isAuthenticated can be true with no
			// connection until authenticate is called again.
			s.defaultReadObject();
		} catch (ClassNotFoundException e) {
			// A missing class is logged instead of thrown, so deserialization still completes.
			Debug.log(DT, Debug.LOG_HIGH, e);
		}
		// Reset disconnected state after deserialization.
		m_bDisconnected = false;
	}

}
