/*
 * Wraps one JNDI LDAP connection behind the PortalDirectory operations: binding with a user's
 * credentials, reading and writing string and binary attribute values, searching, creating and
 * deleting entries, and reading or extending the directory schema. authenticate must succeed
 * before any other call, because every operation goes through the single context held in m_cx,
 * which unauthenticate and disconnect close. Attribute names read or written as binary are
 * appended to the context's binary-attributes environment property and remembered for the session,
 * so the provider hands their values back as byte arrays. Naming failures become
 * PortalCommunicationException for connection problems and PortalDirectoryException for everything
 * else, and the schema context and schema DN are fetched lazily and cached until unauthenticate.
 */
package com.novell.nps.authentication;

import com.novell.nps.debug.Debug;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.NoSuchAttributeException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;

/**
 * This class implements the interface to a directory via the JNDI interface.
 */
public class JNDIPortalDirectory implements PortalDirectory
{
	/** debug tag */
	private static final String DT = "JNDIPortalDirectory";

	/** default write chunk size for very large attribute values */
	private static final int MAX_WRITE_SIZE = 64512;   // 63k
	
	/** if true, this object is authenticated to the directory */
	private boolean m_bAuthenticated = false;

	/** if true, this object is disconnected from the directory */
	private boolean m_bDisconnected = false;
	
	/** The user's name of the account used to authenticate to the directory. */
	private String m_sUsername = null;

	/** The base connection context. */
	private DirContext m_cx = null;

	/** directory Schema context */
	private DirContext m_cxSchema = null;
	
	/** The table of knowm binary attributes. */
	private Hashtable m_htBinaryAttrs = null;

	/** cached schema DN */
	private String m_sSchemaDN = null;
	
	/////////////////////////////////////////////////////////////////////
	// class constants
	/////////////////////////////////////////////////////////////////////

	/** Environment property key used to report to the directory that some
	 	attributes are binary.  The binary attributes are specified in a single
	 	string with each binary attribute name seperated by a space. */
	private static final String ENV_BINARY_ATTRS = "java.naming.ldap.attributes.binary";


	/**
	 * Class constructor.
	 */
	public JNDIPortalDirectory()
	{
		// The table only records which attribute names have already been pushed into the context
		// environment, so it starts empty and is cleared whenever a new context is bound or the
		// session ends.
		m_htBinaryAttrs = new Hashtable();
	}


	/**
	 * This method authenticates the target username/password to the directory.
	 *
	 * @param sDirectory			Name or IP address of the directory host machine.
	 * @param sUsername			Login name of the user to authenticate to the directory.
	 * @param sPassword			Password of the user to authenticate to the directory.
	 * @param bUseSSL				Set to true to use SSL when communicating with the
	 *									directory.
	 * @exception pcedex			Thrown if authentication fails due to a
	 *									unrecoverable error such as an invalid user 
	 *									object was specified.
	 * @exception	PortalCommunicationException
	 * 								Thrown if authentication fails due to an inability
	 *									to communicate with the directory.
	 */
	public void authenticate(String sDirectory, String sUsername,
										String sPassword, boolean bUseSSL) throws PortalDirectoryException
	{
		// A fresh environment is built on every call, so binary attribute names registered on an
		// earlier context are not carried over; that is why the name cache is cleared below once
		// the bind succeeds.
		Hashtable env = new Hashtable();
		String providerURL = null;

		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		// sDirectory is placed directly after the scheme, so it may carry a port, as in
		// "host:636"; without one the provider chooses its default.
		providerURL = "ldap://" + sDirectory;
		env.put(Context.PROVIDER_URL, providerURL);
		// Simple authentication sends the principal and password as given; sUsername is expected
		// to be the DN of the user's own entry, since isValid later reads objectClass from exactly
		// that name.
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, sUsername);
		env.put(Context.SECURITY_CREDENTIALS, sPassword);
		// Alias entries are never dereferenced, so searches and lookups see alias objects
		// themselves rather than the entries they point to.
		env.put("java.naming.ldap.derefAliases", "never");

		// Only the protocol property changes for SSL; the URL keeps the ldap scheme, so any
		// SSL-specific port has to arrive through sDirectory.
		if (bUseSSL)
			env.put(Context.SECURITY_PROTOCOL, "ssl");

		// Creating the InitialLdapContext performs the bind; the fields are assigned only after
		// the constructor returns, so a failed attempt leaves any earlier context, user name and
		// flags exactly as they were.
		try
		{
			// attempt to authenticate using the supplied credentials
			m_cx = new InitialLdapContext(env, null);

			// the authentication is ok
			m_sUsername = sUsername;
			m_bAuthenticated = true;
			m_bDisconnected = false;

			// A new context starts without the binary-attributes property, so the remembered names
			// must be forgotten; otherwise addBinaryAttr would skip them and they would never be
			// registered on the new context.
			m_htBinaryAttrs.clear();
		}
		catch (CommunicationException commex)
		{
			// CommunicationException is a subclass of NamingException, so this handler has to stay
			// ahead of the general one; keeping that order is what makes an unreachable server
			// surface as PortalCommunicationException instead of PortalDirectoryException.
			ResourceBundle res = AuthenticationManager.getResourceBundle();
			String sClass = commex.getClass().getName();
			// The resource key takes three arguments in this order: the user name, the exception's
			// class name and its localized message; the formatted text is both logged and used as
			// the thrown exception's message.
			MessageFormat mf = new MessageFormat(res.getString("authenticate_0_1_2_"));
			String sMsg = mf.format(new Object[] {sUsername,
										sClass, 
										commex.getLocalizedMessage()});
			Debug.log(DT, 1, sMsg);
			throw new PortalCommunicationException(sMsg);
		}
		catch (NamingException e)
		{
			// Every other naming failure, including rejected credentials or an unknown principal,
			// is reported as PortalDirectoryException with the same message layout.
			ResourceBundle res = AuthenticationManager.getResourceBundle();
			String sClass = e.getClass().getName();
			MessageFormat mf = new MessageFormat(res.getString("authenticate_0_1_2_"));
			String sMsg = mf.format(new Object[] {sUsername,
										sClass, 
										e.getLocalizedMessage()});
			Debug.log(DT, 1, sMsg);
			throw new PortalDirectoryException(sMsg);
		}
	}


	/**
	 * Closes the connection to the directory.
	 *
	 * @exception pdex				Thrown if an unrecoverable error occurs
	 *									while closing the connection.
	 */
	public void unauthenticate() throws PortalDirectoryException
	{
		// The context is closed before the state is reset; if close throws, none of the fields
		// below are cleared, so the object still reports itself as authenticated and m_sUsername
		// is still available for the error message.
		try
		{
			if (m_cx != null)
				m_cx.close();

			m_sUsername = null;
			m_bAuthenticated = false;
			m_bDisconnected = false;

			// Besides the connection, every per-session cache is dropped here: the binary
			// attribute names, the schema context and the schema DN, so a later authenticate
			// against another server starts with nothing cached.
			m_htBinaryAttrs.clear();
			m_cx = null;
			m_cxSchema = null;
			m_sSchemaDN = null;
		}
		catch (NamingException e)
		{
			ResourceBundle res = AuthenticationManager.getResourceBundle();
			String sClass = e.getClass().getName();
			MessageFormat mf = new MessageFormat(res.getString("unauthenticate_0_1_2_"));
			String sMsg = mf.format(new Object[] {m_sUsername,
										sClass, 
										e.getLocalizedMessage()});
			Debug.log(DT, 1, sMsg);
			throw new PortalDirectoryException(sMsg);
		}
	}

	
	/**
	 * Disconnects from the directory.
	 *
	 * @exception pdex				Thrown if an unrecoverable error occurs
	 *									while closing the connection.
	 */
	public void disconnect() throws PortalDirectoryException
	{
		// Unlike unauthenticate, only the context is released; m_bAuthenticated, m_sUsername and
		// the binary-name and schema caches are kept, so isAuthenticated can still return true
		// while isDisconnected also returns true.
		try
		{
			if (m_cx != null)
				m_cx.close();

			m_cx = null;
			// m_cx is null from here on, so the attribute, search and schema methods need a new
			// authenticate call before they can reach the directory again.
			m_bDisconnected = true;
		}
		catch (NamingException e)
		{
			ResourceBundle res = AuthenticationManager.getResourceBundle();
			String sClass = e.getClass().getName();
			// The message reuses the unauthenticate resource key with the same three arguments:
			// user name, exception class and localized message.
			MessageFormat mf = new MessageFormat(res.getString("unauthenticate_0_1_2_"));
			String sMsg = mf.format(new Object[] {m_sUsername,
										sClass, 
										e.getLocalizedMessage()});
			Debug.log(DT, 1, sMsg);
			throw new PortalDirectoryException(sMsg);
		}
	}

	
	/**
	 * Returns true if the object is currently authenticated to the directory.
	 *
	 * @return 						Returns true if the object is currently
	 *									authenticated to the directory.
	 */
	public boolean isAuthenticated()
	{
		return m_bAuthenticated;
	}

	
	/**
	 * Returns true if the object is currently disconnected from the directory.
	 *
	 * @return 						Returns true if the object is currently
	 *									disconnected from the directory.
	 */
	public boolean isDisconnected()
	{
		return m_bDisconnected;
	}


	/**
	 * Returns indication of whether the object is valid.
	 *
	 * @return 						Returns true if the object is valid.
	 */
	public boolean isValid() throws PortalDirectoryException
	{
		// Stays false unless the object is authenticated and the probe below returns at least one
		// value.
		boolean bValid = false;
		
		// if authenticated, try to read an attribute to check connectivity
		if (m_bAuthenticated)
		{
			try
			{
				// Every LDAP entry carries objectClass, so reading it from the bound user's own
				// entry is a small round trip that shows both that the connection works and that
				// the entry is still readable.
				Vector vOC = readMultiStringAttribute(m_sUsername, "objectClass");
				
				// Communication and directory failures from the read are both swallowed, so a
				// broken connection, a deleted user entry or an entry whose objectClass cannot be
				// read all yield false rather than an exception.
				if (vOC != null  && vOC.size() > 0)
					bValid = true;
			}
			catch (PortalDirectoryException pde)
			{
				// Nothing to do.  Note that this exception is not re-thrown.
			}
		}
		
		return bValid;
	}


	/**
	 * Returns the string value of a single-valued attribute.  If the attribute
	 * does not have a value, then null is returned.
	 *
	 * @param sObject				The FDN of the object whose attribute that is
	 * 								to be read.
	 * @param sAttribute			The name of the attribute that is to be read.
	 * @return String				Returns the string value of the attribute.
	 * @exception pdex				Thrown if an unrecoverable error occurs
	 *									while the attribute was being read.
	 */
	public String readStringAttribute(String sObject, String sAttribute) 
		throws PortalDirectoryException
	{
		// Remains null when the entry exists but has no such attribute.
		String sValue = null;

		try
		{
			// Only the named attribute is requested, so the returned set holds at most that one
			// attribute; a missing entry throws NameNotFoundException, which becomes
			// PortalDirectoryException below.
			Attributes attrs = m_cx.getAttributes(sObject, new String[] {sAttribute});
			Attribute attr = attrs.get(sAttribute);
			// attr.get returns only the first value, so extra values of a multi-valued attribute
			// are ignored; the cast expects a String, which is what the LDAP provider returns for
			// names not registered as binary.
			if (attr == null)
				sValue = null;
			else
				sValue = (String)attr.get();
		}
		catch (CommunicationException commex)
		{
			// The exception class name and message are joined with "::", for example
			// "javax.naming.CommunicationException::connection closed"; connection-level failures
			// map to PortalCommunicationException and other naming failures to
			// PortalDirectoryException, the same mapping every method below uses.
			String soClass = commex.getClass().getName();
			String errMsg = commex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (ServiceUnavailableException suex)
		{
			// ServiceUnavailableException is also a NamingException subclass, so it too must be
			// caught before the general handler to be reported as a communication failure.
			String sClass = suex.getClass().getName();
			String errMsg = suex.getLocalizedMessage();

			throw new PortalCommunicationException(sClass + "::" + errMsg);
		}
		catch (NamingException e)
		{
			String sClass = e.getClass().getName();
			String errMsg = e.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}
		catch (NoSuchElementException f)
		{
			// Attribute.get throws NoSuchElementException when the attribute is present but holds
			// no values; only the message is kept here, without the class name that the other
			// handlers prefix.
			String errMsg = f.getLocalizedMessage();

			throw new PortalDirectoryException(errMsg);
		}

		return sValue;
	}


	/**
	 * Returns a Vector containing the string values of a multi-valued attribute.
	 * The vector is never null.  If no values exist, an empty vector is returned.
	 *
	 * @param sAttribute			The name of the attribute that is to be read.
	 * @return Vector				Returns a Vector of the string values from the
	 *									attribute.
	 * @exception pdex				Thrown if an unrecoverable error occurs
	 *									while the attribute was being read.
	 */
	public Vector readMultiStringAttribute(String sObject, String sAttribute)
		throws PortalDirectoryException
	{
		// Returned as is when the attribute is absent, so callers never receive null; the elements
		// are whatever objects the provider returns, Strings for names not registered as binary.
		Vector vValues = new Vector();
		Attributes attrs = null;
		Attribute attr = null;

		try
		{
			attrs = m_cx.getAttributes(sObject, new String[] {sAttribute});

			attr = attrs.get(sAttribute);
			if (attr != null)
			{
				// All values are copied in the order the provider enumerates them; an attribute
				// present with no values also leaves the vector empty.
				NamingEnumeration en = attr.getAll();
				while (en.hasMoreElements())
					vValues.add(en.nextElement());
			}
		}
		catch (CommunicationException commex)
		{
			String soClass = commex.getClass().getName();
			String errMsg = commex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (ServiceUnavailableException suex)
		{
			String sClass = suex.getClass().getName();
			String errMsg = suex.getLocalizedMessage();

			throw new PortalCommunicationException(sClass + "::" + errMsg);
		}
		catch (NamingException e)
		{
			String sClass = e.getClass().getName();
			String errMsg = e.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}
		catch (NoSuchElementException f)
		{
			String sClass = f.getClass().getName();
			String errMsg = f.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}

		return vValues;
	}


	/**
	 * Returns a byte array containing the value of a single-valued binary
	 * attribute.  If the attribute does not have a value, then null is returned.
	 *
	 * @param sObject				The FDN of the object whose attribute that is
	* 								to be read.
	 * @param sAttribute			The name of the attribute that is to be read.
	 * @return byte[]				Returns the byte[] value of the
	 *									attribute.
	 * @exception pdex				Thrown if an unrecoverable error occurs
	 *									while the attribute was being read.
	 */
	public byte[] readByteArrayAttribute(String sObject, String sAttribute)
		throws PortalDirectoryException
	{
		// Remains null when the attribute is absent from the entry.
		byte[] baValue = null;
		Attributes attrs = null;
		Attribute attr = null;

		// Registration must come before the read, because the provider returns byte arrays only
		// for names listed in the environment property when the request is made; a failure to
		// register is swallowed inside addBinaryAttr.
		addBinaryAttr(sAttribute);
		
		try
		{
			attrs = m_cx.getAttributes(sObject, new String[] {sAttribute});
			attr = attrs.get(sAttribute);

			// Only the first value is returned; the cast relies on the registration above having
			// made the provider deliver byte[] rather than String.
			if (attr == null)
				baValue = null;
			else
				baValue = (byte[])attr.get();
		}
		catch (CommunicationException commex)
		{
			String soClass = commex.getClass().getName();
			String errMsg = commex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (ServiceUnavailableException suex)
		{
			String sClass = suex.getClass().getName();
			String errMsg = suex.getLocalizedMessage();

			throw new PortalCommunicationException(sClass + "::" + errMsg);
		}
		catch (NamingException e)
		{
			String sClass = e.getClass().getName();
			String errMsg = e.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}
		catch (NoSuchElementException f)
		{
			String sClass = f.getClass().getName();
			String errMsg = f.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}

		return baValue;
	}


	/**
	 * Returns a Vector containing the byte[] values of a multi-valued binary
	 * attribute.  The Vector is never null.  If no values exist, an empty Vector
	 * is returned.
	 *
	 * @param sObject				The FDN of the object whose attribute that is
	* 								to be read.
	 * @param sAttribute			The name of the attribute that is to be read.
	 * @return Vector				Returns a Vector of the byte[] values from the
	 *									attribute.
	 * @exception pdex				Thrown if an unrecoverable error occurs
	 *									while the attribute was being read.
	 */
	public Vector readMultiByteArrayAttribute(String sObject, String sAttribute)
		throws PortalDirectoryException
	{
		Vector vValues = new Vector();
		Attributes attrs = null;
		Attribute attr = null;

		// Same ordering requirement as readByteArrayAttribute: the name has to be registered
		// before the request so the collected values arrive as byte[].
		addBinaryAttr(sAttribute);
		
		try
		{
			attrs = m_cx.getAttributes(sObject, new String[] {sAttribute});

			attr = attrs.get(sAttribute);
			if (attr != null)
			{
				// Every value found is added; an absent attribute or one without values yields an
				// empty vector.
				NamingEnumeration en = attr.getAll();
				while (en.hasMoreElements())
					vValues.add(en.nextElement());
			}
		}
		catch (CommunicationException commex)
		{
			String soClass = commex.getClass().getName();
			String errMsg = commex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (ServiceUnavailableException suex)
		{
			String sClass = suex.getClass().getName();
			String errMsg = suex.getLocalizedMessage();

			throw new PortalCommunicationException(sClass + "::" + errMsg);
		}
		catch (NamingException e)
		{
			String sClass = e.getClass().getName();
			String errMsg = e.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}
		catch (NoSuchElementException f)
		{
			String sClass = f.getClass().getName();
			String errMsg = f.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}

		return vValues;
	}


	/**
	 * Reads the specified attributes of the target object into the given
	 * PortalObjectAttributes.  Note that binary values are byte[]s and all
	 * non-binary values are Strings.
	 *
	 * @param sObject				The FDN of the object whose attribute that is
	* 								to be read.
	 * @param vAttributes			Vector of the PortalObjectAttributes that
	 *									are to be read.
	 * @exception pdex				Thrown if an unrecoverable error occurs
	 *									while the attribute was being read.
	 */
	public void readAttributes(String sObject, Vector vAttributes) 
		throws PortalDirectoryException
	{
		// A new vector is created per attribute inside the loop below, so each
		// PortalObjectAttribute owns its own value list rather than sharing one.
		Vector vValues = null;
		PortalObjectAttribute poa = null;
		int iType;
		
		// First pass: attributes of type 3 (byte array) or 4 (multi-valued byte array) are
		// registered as binary before the single fetch below, since a registration made after the
		// request would not affect its results.
		Enumeration enumeration = vAttributes.elements();
		while (enumeration.hasMoreElements())
		{
			poa = (PortalObjectAttribute)enumeration.nextElement(); 
			iType = poa.getType();
			
			// binary and multi-valued binary attributes
			if (iType == 3 ||
				 iType == 4)
			{
				addBinaryAttr(poa.getName());
			}
		}


		// Second pass collects the names in vector order for one getAttributes call that requests
		// them all; an empty vector requests no attributes and sets no data.
		String[] saAttrs = new String[vAttributes.size()];
		for (int i = 0; i < saAttrs.length; i++)
		{
		 	poa = (PortalObjectAttribute)vAttributes.elementAt(i);
			saAttrs[i] = poa.getName();
		}

		try
		{
			// One round trip fetches every requested attribute; the loop then matches each
			// PortalObjectAttribute to its result by name.
			Attributes attrs = m_cx.getAttributes(sObject, saAttrs);
			Attribute attr = null;

			enumeration = vAttributes.elements();
			while (enumeration.hasMoreElements())
			{
				poa = (PortalObjectAttribute)enumeration.nextElement();
				attr = attrs.get(poa.getName());

				// An attribute missing from the entry leaves its PortalObjectAttribute untouched,
				// so any data it held before the call remains; present attributes always receive
				// all their values, even for the single-valued types 1 and 3.
				if (attr != null)
				{
					NamingEnumeration en = attr.getAll();
					vValues = new Vector();
					while (en.hasMoreElements())
						vValues.add(en.nextElement());
						
					poa.setData(vValues);
				}
			}
		}
		catch (CommunicationException commex)
		{
			String soClass = commex.getClass().getName();
			String errMsg = commex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (ServiceUnavailableException suex)
		{
			String sClass = suex.getClass().getName();
			String errMsg = suex.getLocalizedMessage();

			throw new PortalCommunicationException(sClass + "::" + errMsg);
		}
		catch (NamingException e)
		{
			String sClass = e.getClass().getName();
			String errMsg = e.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}
		catch (NoSuchElementException f)
		{
			String sClass = f.getClass().getName();
			String errMsg = f.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}
	}
	

	/**
	 * Writes a string value to a single-valued attribute.  If a value already
	 * exists in the attribute, the current value is replaced with the new
	 * value.
	 *
	 * @param sObject				The FDN of the object whose attribute that is
	* 								to be read.
	 * @param sAttribute			The name of the attribute that is to be read.
	 * @param sValue				The new value to place into the attribute.
	 * @exception pdex				Thrown if an unrecoverable error occurs
	 *									while the attribute was being written.
	 */
	public void writeStringAttribute(String sObject, String sAttribute, String sValue) 
		throws PortalDirectoryException
	{
		// create the modification item
		ModificationItem[] mods = new ModificationItem[1];
		// REPLACE_ATTRIBUTE discards every existing value and stores sValue alone, so calling this
		// on a multi-valued attribute leaves exactly one value.
		Attribute attr = new BasicAttribute(sAttribute, sValue);
		mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr);

		// write the attribute
		try
		{
			m_cx.modifyAttributes(sObject, mods);
		}
		catch (CommunicationException commex)
		{
			String soClass = commex.getClass().getName();
			String errMsg = commex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (ServiceUnavailableException suex)
		{
			String sClass = suex.getClass().getName();
			String errMsg = suex.getLocalizedMessage();

			throw new PortalCommunicationException(sClass + "::" + errMsg);
		}
		catch (NamingException e)
		{
			String sClass = e.getClass().getName();
			String errMsg = e.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}
	}
	

	/**
	 * Writes one or more string values to a multi-valued attribute.
	 *
	 * @param sAttribute			The name of the attribute that is to be read.
	 * @param saValues			   Array of String values to write into the
	 * 								 	attribute.
	 * @param bClear				If true, the multi-valued attribute is cleared of
	 *									all values before the new values are written.
	 *									Otherwise, the target attribute is not cleared
	 *									prior to the writing of the values.
	 * @exception pdex				Thrown if an unrecoverable error occurs
	 *									while the attribute was being read.
	 */
	public void writeMultiStringAttribute(String sObject, String sAttribute,
			String[] saValues, boolean bClear) throws PortalDirectoryException
	{
		// saValues must not be null; its values are sent in batches whose combined string length
		// stays within MAX_WRITE_SIZE (64512, that is 63 × 1024) characters, one modify request
		// per batch.
		int iStartIndex = 0;
		int iLength = saValues.length;

		ModificationItem mods[] = new ModificationItem[1];
		Attribute ba = new BasicAttribute(sAttribute);

		// Running count of characters queued in the current batch; it returns to zero only when a
		// batch is closed because the next value does not fit.
		int iWriteSize = 0;
		String sTemp = null;
		int iOperation;
		
		// With bClear false every batch is an ADD, so existing values are kept and the new ones
		// are appended to them.
		if (bClear)
			iOperation = DirContext.REPLACE_ATTRIBUTE;
		else
			iOperation = DirContext.ADD_ATTRIBUTE;

		// Each pass builds one batch starting at iStartIndex and writes it. Example with lengths
		// 40000, 30000, 70000, 10000: pass one holds 40000 and stops at 30000 (70000 > 64512);
		// pass two holds 30000 and stops at 70000; pass three sends 70000 alone and moves to index
		// 3; pass four sends 10000 and ends because the loop finished without a break.
		boolean bWriteMore = true;
		while (bWriteMore)
		{
			bWriteMore = false;
			// The same BasicAttribute is reused for every batch, so it is emptied before
			// refilling; the previous batch has already been sent by then.
			ba.clear();

			for (int i = iStartIndex; i < iLength; i++)
			{
				// if attribute is too large to write in a single operation, write it
				// using repeated operations.
				sTemp = saValues[i];

				// The value fits alongside what is queued, so it joins the batch and its length is
				// counted.
				if ((sTemp.length() + iWriteSize) <= MAX_WRITE_SIZE)
				{
					iWriteSize += sTemp.length();
					ba.add(sTemp);
				}
				else
				{
					// An empty batch means this value exceeds the limit on its own, so it is sent
					// by itself and the next pass starts at the following index; iWriteSize is
					// already zero here.
					if (iWriteSize == 0)        // write this oversized value on its own
					{  
						iStartIndex = i + 1;
						ba.add(sTemp);
					}
					else  // not enough room for this big attribute, change the list
					{   
						// The value is left for the next pass, where it becomes the first element
						// of a new batch.
						iStartIndex = i;
						iWriteSize = 0;
					}
					bWriteMore = (iStartIndex < iLength);   // more values remain to be written
					break;
				}
			}

			// if the target attribute was cleared earlier, we must now change the
			// write operaton to append to the attribute.
			mods[0] = new ModificationItem(iOperation, ba);
			if (iOperation == DirContext.REPLACE_ATTRIBUTE)
				iOperation = DirContext.ADD_ATTRIBUTE;

			try
			{
				// Each batch is its own modify request, so if a later batch fails the earlier ones
				// stay written and, when bClear was set, the old values are already gone.
				m_cx.modifyAttributes(sObject, mods);
			}
			catch (CommunicationException commex)
			{
				String soClass = commex.getClass().getName();
				String errMsg = commex.getLocalizedMessage();

				throw new PortalCommunicationException(soClass + "::" + errMsg);
			}
			catch (ServiceUnavailableException suex)
			{
				String sClass = suex.getClass().getName();
				String errMsg = suex.getLocalizedMessage();

				throw new PortalCommunicationException(sClass + "::" + errMsg);
			}
			catch (NamingException e)
			{
				String sClass = e.getClass().getName();
				String errMsg = e.getLocalizedMessage();

				throw new PortalDirectoryException(sClass + "::" + errMsg);
			}
		}
	}


	/**
	 * Writes a byte[] value to a single-valued binary attribute.  If a value
	 * already exists in the attribute, the current value is replaced with the
	 * new value.
	 *
	 * @param sObject				The FDN of the object whose attribute that is
	* 								to be read.
	 * @param sAttribute			The name of the attribute that is to be read.
	 * @param baValue				The new value to place into the attribute.
	 * @exception pdex				Thrown if an unrecoverable error occurs
	 *									while the attribute was being written.
	 */
	public void writeByteArrayAttribute(String sObject, String sAttribute, byte[] baValue) 
		throws PortalDirectoryException
	{
		// Registering the name means later reads through this context return the attribute's
		// values as byte[].
		addBinaryAttr(sAttribute);
		
		// create the modification item
		ModificationItem[] mods = new ModificationItem[1];
		// The byte array becomes the single value of the attribute; REPLACE removes every existing
		// value first.
		Attribute attr = new BasicAttribute(sAttribute, baValue);
		mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr);

		// write the attribute
		try
		{
			m_cx.modifyAttributes(sObject, mods);
		}
		catch (CommunicationException commex)
		{
			String soClass = commex.getClass().getName();
			String errMsg = commex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (ServiceUnavailableException suex)
		{
			String sClass = suex.getClass().getName();
			String errMsg = suex.getLocalizedMessage();

			throw new PortalCommunicationException(sClass + "::" + errMsg);
		}
		catch (NamingException e)
		{
			String sClass = e.getClass().getName();
			String errMsg = e.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}
	}
	

	/**
	 * Writes one or more byte[] values to a multi-valued binary attribute.
	 *
	 * @param sObject				The FDN of the object whose attribute that is
	* 								to be read.
	 * @param sAttribute			The name of the attribute that is to be read.
	 * @param vbaValues			Vector of byte[] values to write into the
	 * 								 	attribute.
	 * @param bClear				If true, the multi-valued attribute is cleared of
	 *									all values before the new values are written.
	 *									Otherwise, the target attribute is not cleared
	 *									prior to the writing of the values.
	 * @exception pdex				Thrown if an unrecoverable error occurs
	 *									while the attribute was being read.
	 */
	public void writeMultiByteArrayAttribute(String sObject, String sAttribute,
			Vector vbaValues, boolean bClear) throws PortalDirectoryException
	{
		// Uses the same batching as writeMultiStringAttribute, measured in bytes rather than
		// characters; every element of vbaValues is expected to be a byte[] for the cast in the
		// loop.
		addBinaryAttr(sAttribute);
		
		int iStartIndex = 0;
		int iLength = vbaValues.size();

		ModificationItem mods[] = new ModificationItem[1];
		Attribute ba = new BasicAttribute(sAttribute);

		int iWriteSize = 0;
		byte[] baTemp = null;
		int iOperation;
		
		if (bClear)
			iOperation = DirContext.REPLACE_ATTRIBUTE;
		else
			iOperation = DirContext.ADD_ATTRIBUTE;

		boolean bWriteMore = true;
		while (bWriteMore)
		{
			bWriteMore = false;
			ba.clear();

			for (int i = iStartIndex; i < iLength; i++)
			{
				// if attribute is too large to write in a single operation, write it
				// using repeated operations.
				baTemp = (byte[])vbaValues.elementAt(i);

				// Example: byte arrays of 60000 and 10000 bytes total 70000, above 64512, so the
				// first is written alone and the second starts the next batch.
				if ((baTemp.length + iWriteSize) <= MAX_WRITE_SIZE)
				{
					iWriteSize += baTemp.length;
					ba.add(baTemp);
				}
				else
				{
					if (iWriteSize == 0)   // write this oversized value on its own
					{  
						iStartIndex = i + 1;
						ba.add(baTemp);
					}
					else  // not enough room for this big attribute, change the list
					{   
						iStartIndex = i;
						iWriteSize = 0;
					}
					bWriteMore = (iStartIndex < iLength);   // more values remain to be written
					break;
				}
			}

			// if the target attribute was cleared earlier, we must now change the
			// write operaton to append to the attribute.
			mods[0] = new ModificationItem(iOperation, ba);
			if (iOperation == DirContext.REPLACE_ATTRIBUTE)
				iOperation = DirContext.ADD_ATTRIBUTE;

			try
			{
				// As with strings, each batch is a separate request, so batches written before a
				// failure remain in the directory.
				m_cx.modifyAttributes(sObject, mods);
			}
			catch (CommunicationException commex)
			{
				String soClass = commex.getClass().getName();
				String errMsg = commex.getLocalizedMessage();

				throw new PortalCommunicationException(soClass + "::" + errMsg);
			}
			catch (ServiceUnavailableException suex)
			{
				String sClass = suex.getClass().getName();
				String errMsg = suex.getLocalizedMessage();

				throw new PortalCommunicationException(sClass + "::" + errMsg);
			}
			catch (NamingException e)
			{
				String sClass = e.getClass().getName();
				String errMsg = e.getLocalizedMessage();

				throw new PortalDirectoryException(sClass + "::" + errMsg);
			}
		}
	}


	/**
	 * Removes a value from a (multi-valued) attribute of the target object.
	 *
	 * @param sAttribute			Name of the target attribute.
	 * @param sValue				String value to remove from the attribute.
	 * @exception pdex				Thrown if an unrecoverable error occurs.
	 */
	public void deleteStringAttributeValue(String sObject, String sAttribute, String sValue)
		throws PortalDirectoryException
	{
		// create the modification item
		ModificationItem[] mods = new ModificationItem[1];
		// REMOVE_ATTRIBUTE with a value removes only that value and keeps the attribute's other
		// values; unlike removeStringAttribute, a missing attribute or value is reported as an
		// exception here.
		Attribute attr = new BasicAttribute(sAttribute, sValue);
		mods[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, attr);

		// write the attribute
		try
		{
			m_cx.modifyAttributes(sObject, mods);
		}
		catch (CommunicationException commex)
		{
			String soClass = commex.getClass().getName();
			String errMsg = commex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (ServiceUnavailableException suex)
		{
			String sClass = suex.getClass().getName();
			String errMsg = suex.getLocalizedMessage();

			throw new PortalCommunicationException(sClass + "::" + errMsg);
		}
		catch (NamingException e)
		{
			String sClass = e.getClass().getName();
			String errMsg = e.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}
	}


	/**
	 * Removes a byte[] value from a (multi-valued) binary attribute of the target
	 * object.
	 *
	 * @param sAttribute			Name of the target attribute.
	 * @param baValue				byte[] value to remove from the attribute.
	 * @exception pdex				Thrown if an unrecoverable error occurs.
	 */
	public void deleteByteArrayAttributeValue(String sObject, String sAttribute, byte[] baValue)
		throws PortalDirectoryException
	{
		// Registration only affects later reads; the value to remove is sent as the given bytes.
		addBinaryAttr(sAttribute);
		
		// create the modification item
		ModificationItem[] mods = new ModificationItem[1];
		Attribute attr = new BasicAttribute(sAttribute, baValue);
		mods[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, attr);

		// write the attribute
		try
		{
			m_cx.modifyAttributes(sObject, mods);
		}
		catch (CommunicationException commex)
		{
			String soClass = commex.getClass().getName();
			String errMsg = commex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (ServiceUnavailableException suex)
		{
			String sClass = suex.getClass().getName();
			String errMsg = suex.getLocalizedMessage();

			throw new PortalCommunicationException(sClass + "::" + errMsg);
		}
		catch (NamingException e)
		{
			String sClass = e.getClass().getName();
			String errMsg = e.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}
	}
	
	
	/**
	 * Replaces a value with another in an attribute of the target object.
	 *
	 * @param sAttribute			Name of the target attribute.
	 * @param sValue				String value to remove from the attribute.
	 * @param sNewValue			String value to add to the attribute.
	 * @exception pdex				Thrown if an unrecoverable error occurs.
	 */
	public void replaceStringAttributeValue(String sObject, String sAttribute, String sValue,
		String sNewValue) throws PortalDirectoryException
	{
		ModificationItem mods[] = null;

		try
		{
			// values too large for a single write are replaced in two operations
			if (sValue.length() + sNewValue.length() > MAX_WRITE_SIZE)
			{
				// The combined length picks the path: an old value of 40000 characters and a new
				// one of 30000 total 70000, above 64512, so the new value is added in one request
				// and the old removed in a second; two 1000-character values total 2000 and go
				// together in one request.
				mods = new ModificationItem[1];

				// need to add new value and then delete old to prevent an attribute
				// condition where there are no values by deleting all values at
				// once from the target attribute.
				mods[0] = new ModificationItem
							(
							DirContext.ADD_ATTRIBUTE, new BasicAttribute
								(
								sAttribute, 
								sNewValue
								)
							);
				
				// If this add succeeds but the removal below fails, the attribute is left holding
				// both the old and the new value.
				m_cx.modifyAttributes(sObject, mods);
				mods[0] = new ModificationItem
							(
							DirContext.REMOVE_ATTRIBUTE, new BasicAttribute
								(
								sAttribute, 
								sValue
								)
							);
				m_cx.modifyAttributes(sObject, mods);
			}
			else
			{
				// Both modifications travel in one modify request, which LDAP applies as a unit,
				// so removing first never leaves the attribute empty in between; if the old value
				// is absent the whole request fails and nothing changes.
				mods = new ModificationItem[2];

				mods[0] = new ModificationItem
							(
							DirContext.REMOVE_ATTRIBUTE, new BasicAttribute
								(
								sAttribute, 
								sValue
								)
							);

				mods[1] = new ModificationItem
							(
							DirContext.ADD_ATTRIBUTE, new BasicAttribute
								(
								sAttribute, 
								sNewValue)
							);

				m_cx.modifyAttributes(sObject, mods);
			}
		}
		catch (CommunicationException commex)
		{
			String soClass = commex.getClass().getName();
			String errMsg = commex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (ServiceUnavailableException suex)
		{
			String sClass = suex.getClass().getName();
			String errMsg = suex.getLocalizedMessage();

			throw new PortalCommunicationException(sClass + "::" + errMsg);
		}
		catch (NamingException e)
		{
			String sClass = e.getClass().getName();
			String errMsg = e.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}
	}
	
				
	/**
	 * Replaces a byte[] value with another in an attribute of the target object.
	 *
	 * @param sAttribute			Name of the target attribute.
	 * @param baValue				byte[] value to remove from the attribute.
	 * @param baNewValue			byte[] value to add to the attribute.
	 * @exception pdex				Thrown if an unrecoverable error occurs.
	 */
	public void replaceByteArrayAttributeValue(String sObject, String sAttribute,
				byte[] baValue, byte[] baNewValue) throws PortalDirectoryException
	{
		// Registered before the writes so later reads return byte[]; the replacement follows the
		// same size rule as replaceStringAttributeValue, counted in bytes.
		addBinaryAttr(sAttribute);
		
		ModificationItem mods[] = null;

		try
		{
			// values too large for a single write are replaced in two operations
			if (baValue.length + baNewValue.length > MAX_WRITE_SIZE)
			{
				// Example: 50000 old bytes plus 20000 new bytes is 70000, so this two-request path
				// adds the new value first and then removes the old one.
				mods = new ModificationItem[1];

				// need to add new value and then delete old to prevent an attribute
				// condition where there are no values by deleting all values at
				// once from the target attribute.
				mods[0] = new ModificationItem
							(
							DirContext.ADD_ATTRIBUTE, new BasicAttribute
								(
								sAttribute, 
								baNewValue
								)
							);
				
				m_cx.modifyAttributes(sObject, mods);
				mods[0] = new ModificationItem
							(
							DirContext.REMOVE_ATTRIBUTE, new BasicAttribute
								(
								sAttribute, 
								baValue
								)
							);
				m_cx.modifyAttributes(sObject, mods);
			}
			else
			{
				// Values that fit together are removed and added in one request applied as a unit.
				mods = new ModificationItem[2];

				mods[0] = new ModificationItem
							(
							DirContext.REMOVE_ATTRIBUTE, new BasicAttribute
								(
								sAttribute, 
								baValue
								)
							);

				mods[1] = new ModificationItem
							(
							DirContext.ADD_ATTRIBUTE, new BasicAttribute
								(
								sAttribute, 
								baNewValue)
							);

				m_cx.modifyAttributes(sObject, mods);
			}
		}
		catch (CommunicationException commex)
		{
			String soClass = commex.getClass().getName();
			String errMsg = commex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (ServiceUnavailableException suex)
		{
			String sClass = suex.getClass().getName();
			String errMsg = suex.getLocalizedMessage();

			throw new PortalCommunicationException(sClass + "::" + errMsg);
		}
		catch (NamingException e)
		{
			String sClass = e.getClass().getName();
			String errMsg = e.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}
	}
	

	/**
	 * Searches the directory for objects using the specified search parameters.
	 *
	 * @param sBase				Base object to begin the search from.
	 * @param sFilter			Search criteria of the search.
	 * @param iScope			The scope of the search.  Must be one of subtree
	 *								(local and all below), local (only the object itself),
	 *								or one (only the immediate children of the object).)
	 * @return Vector			Vector of the FDNs of the objects that satisfied
	 *								the search criteria.
	 * @exception pdex			Thrown if an unrecoverable error occurs.
	 */
	public Vector searchDirectory(String sBase, String sFilter, int iScope) 
			throws PortalDirectoryException
	{
		// Collects the full DN of every matching entry, in the order the server returns them.
		Vector vRet = new Vector();
		SearchControls sc;
		NamingEnumeration ne;
 		String sDN = null;

		try
		{
			// Scope codes are 2 for subtree, 1 for one level and 0 for the base object alone; any
			// other value leaves the SearchControls default of one level.
			sc = new SearchControls();
			// An empty returning-attributes array asks the server for no attributes, because only
			// the names of the matching entries are used.
			sc.setReturningAttributes(new String[0]);

			// specify the scope of the search
			if (iScope == 2)
				sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
			else
				if (iScope == 1)
					sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);
				else
					if (iScope == 0)
						sc.setSearchScope(SearchControls.OBJECT_SCOPE);

			// execute the search
			ne = m_cx.search(sBase, sFilter, sc);

			StringBuffer sb;
 			SearchResult sr;
			while (ne.hasMoreElements())
			{
				sr = (SearchResult)ne.nextElement();
				// getName gives the entry's name relative to sBase, so the full DN is rebuilt as
				// name + "," + base: "cn=bob" under "o=org" becomes "cn=bob,o=org"; an empty name
				// is the base entry itself and yields "o=org", and with an empty base the relative
				// name is used as is.
				sDN = sr.getName();
				if (sBase.length() > 0)
				{
					sb = new StringBuffer();
					if (sDN.length() > 0)
					{
						sb.append(sDN);
						sb.append(",");
					}
					sb.append(sBase);
					vRet.add(sb.toString());
				}
				else
					vRet.add(sDN);
			}
		}
		catch (CommunicationException commex)
		{
			String soClass = commex.getClass().getName();
			String errMsg = commex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (ServiceUnavailableException suex)
		{
			String sClass = suex.getClass().getName();
			String errMsg = suex.getLocalizedMessage();

			throw new PortalCommunicationException(sClass + "::" + errMsg);
		}
		catch (NamingException e)
		{
			String sClass = e.getClass().getName();
			String errMsg = e.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}

		return vRet;
	}
	

	/**
	 * Searches the directory for objects using the specified search parameters.
	 *
	 * @param sBase				Base object to begin the search from.
	 * @param sFilter			Search criteria of the search.
	 * @param iScope			The scope of the search.  Must be one of subtree
	 *								(local and all below), local (only the object itself),
	 *								or one (only the immediate children of the object).)
	 * @param vAttributes		Vector of the PortalObjectAttribute objects that
	 * 								are to be returned for each object matching the
	 * 								search.
	 * @param iCountLimit    Maximum number of items to be returned.
	 * @param iTimeLimit     Time limit of the search.
	 * @return Hashtable		Hashtable of portal object attribute hashes.  the
	 *								first hash is keyed by the FDN of the directory
	 *								object. The value is a secondary hashtable consisting
	 *								of PortalOBjectAttributes keyed by attribute name.
	 * @exception pdex			Thrown if an unrecoverable error occurs.
	 */
	public Hashtable searchDirectory(String sBase, String sFilter, int iScope, 
			Vector vAttributes, int iCountLimit, int iTimeLimit)
			throws PortalDirectoryException
	{
		// Maps each full DN to its own Hashtable of PortalObjectAttribute keyed by attribute ID.
		Hashtable htRet = new Hashtable();
		PortalObjectAttribute poa = null;

		try
		{
			SearchControls sc = new SearchControls();
			
			// only add passed-in attributes to return 
			String[] saAttrs = null;
			// A null vector requests no attributes, so every matching DN then maps to an empty
			// table.
			if (vAttributes == null)
				saAttrs = new String[0];
			else
			{
				saAttrs = new String[vAttributes.size()];
				for (int i = 0; i < vAttributes.size(); i++)
				{
					poa = (PortalObjectAttribute)vAttributes.elementAt(i);
					saAttrs[i] = poa.getName();

					// binary and multi-valued binary attributes
					int iType = poa.getType();
					// Binary types are registered while the names are gathered and before the
					// search runs, so their values arrive as byte[].
					if (iType == 3 ||
						 iType == 4)
					{
						addBinaryAttr(poa.getName());
					}
				}
			}
			
			sc.setReturningAttributes(saAttrs);
			// Zero for either limit means no limit; the time limit is in milliseconds. Going past
			// a nonzero count limit makes the enumeration throw SizeLimitExceededException, a
			// NamingException reported as PortalDirectoryException, and the results gathered so
			// far are discarded.
			sc.setCountLimit(iCountLimit);
			sc.setTimeLimit(iTimeLimit);

			// specify the scope of the search
			if (iScope == 2)
				sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
			else
				if (iScope == 1)
					sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);
				else
					if (iScope == 0)
						sc.setSearchScope(SearchControls.OBJECT_SCOPE);

			// execute the search
			NamingEnumeration ne = m_cx.search(sBase, sFilter, sc);

			String sDN = null;
			String sFDN = null;
 			SearchResult sr = null;
 			Hashtable htAttrs = null;
			Attributes attrs = null;
			Attribute attr = null;
			NamingEnumeration enAttrs = null;
			Vector vValues = null;
			Object oTemp = null;
			StringBuffer sb = null;

			while (ne.hasMoreElements())
			{
				sr = (SearchResult)ne.nextElement(); 
				// The relative name is turned into a full DN exactly as in the other
				// searchDirectory overload.
				sDN = sr.getName();
				if (sBase.length() > 0)
				{
					sb = new StringBuffer();
					if (sDN.length() > 0)
					{
						sb.append(sDN);
						sb.append(",");
					}
					sb.append(sBase);
					sFDN = sb.toString();
				}
				else
					sFDN = sDN;

				// get the attributes from the object
				attrs = sr.getAttributes();
				// A new table is created for every entry, so entries never share attribute maps.
				htAttrs = new Hashtable();
				
				if (attrs != null)
				{
					enAttrs = attrs.getAll();
					while (enAttrs.hasMoreElements())
					{
						attr = (Attribute)enAttrs.nextElement();

						if (attr != null)
						{
							vValues = new Vector();
							// Values are read by index and nulls skipped; each attribute is
							// wrapped with type code 1 whatever type was requested, and its values
							// are byte[] for names registered as binary.
							for (int i = 0; i < attr.size(); i++)
							{
								oTemp = attr.get(i);
								if (oTemp != null)
									vValues.add(oTemp);
							}
							
							poa = new PortalObjectAttribute
							(
								attr.getID(), 
								1, 
								vValues
							);
							
							// The key is attr.getID(), the attribute name as the server returned
							// it; a repeated ID would replace the earlier entry in htAttrs.
							htAttrs.put(poa.getName(), poa);
						}
					}
				}
				
				// Entries with no returned attributes still appear, mapped to an empty table.
				htRet.put(sFDN, htAttrs);
			}
		}
		catch (CommunicationException commex)
		{
			String soClass = commex.getClass().getName();
			String errMsg = commex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (ServiceUnavailableException suex)
		{
			String sClass = suex.getClass().getName();
			String errMsg = suex.getLocalizedMessage();

			throw new PortalCommunicationException(sClass + "::" + errMsg);
		}
		catch (NamingException e)
		{
			String sClass = e.getClass().getName();
			String errMsg = e.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}

		return htRet;
	}
		

	/**
	 * Removes an attribute value from an attribute of the target object.  If the
	 * attribute does not exist, then no error exists.  This method is similar to
	 * delete except that no error is generated if the attribute does not exist.
	 *
	 * @param sObject			FDN of the target object.
	 * @param sAttribute		Name of the attribute to remove.
	 * @param sValue			Value to remove from the attribute.
	 * @exception pdex			Thrown if an unrecoverable error occurs
	 *								while the attribute was being deleted.
	 */
	public void removeStringAttribute(String sObject, String sAttribute, String sValue)
		throws PortalDirectoryException
	{
		// create the modification item
		ModificationItem[] mods = new ModificationItem[1];
		// The NoSuchAttributeException handler below must precede the CommunicationException and
		// NamingException handlers, as it is a NamingException subclass; it turns a missing
		// attribute or value into a silent no-op while a missing entry still throws.
		Attribute attr = new BasicAttribute(sAttribute, sValue);
		mods[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, attr);

		// write the attribute
		try
		{
			m_cx.modifyAttributes(sObject, mods);
		}
		catch (NoSuchAttributeException nsaex)
		{
			// Nothing to do here.  Note that this exception is not re-thrown.  Since
			// we're deleting an attribute, the attribute doesn't need to exist.
		}
		catch (CommunicationException commex)
		{
			String soClass = commex.getClass().getName();
			String errMsg = commex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (ServiceUnavailableException suex)
		{
			String sClass = suex.getClass().getName();
			String errMsg = suex.getLocalizedMessage();

			throw new PortalCommunicationException(sClass + "::" + errMsg);
		}
		catch (NamingException e)
		{
			String sClass = e.getClass().getName();
			String errMsg = e.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}
	}


	/**
	 * Creates the target object within the directory.
	 *
	 * @param sObject			FDN of the target object.
	 * @param sClass			Base class to assign to the object.
	 * @param vAttrs			Vector of PortalObjectAttribute objects to place
	 *								 into the new object.
	 * @exception pdex			Thrown if an unrecoverable error occurs.
	 */
	public void createObject(String sObject, String sClass, Vector vAttrs)
			throws PortalDirectoryException
	{
		try
		{
			// Attribute IDs ignore case, so a PortalObjectAttribute named "objectClass" in any
			// letter case replaces the base class set just below, since put overwrites an
			// attribute with the same ID.
			Attributes attrs = new BasicAttributes(true);    // case ignore
			Attribute attr = null;

			// set the base class
			attr = new BasicAttribute("objectClass");
			attr.add(sClass);
			attrs.put(attr);

			// place the attributes from the vector into the object
			Enumeration en = vAttrs.elements();
			PortalObjectAttribute poa = null;
			String sName = null;
			int iType = 0;
			Vector vAttrData = null;
			String sTemp = null;
			byte[] baTemp = null;
			Enumeration enumStr;
			Enumeration enumByte;

			// Each PortalObjectAttribute is converted by its type code; a later entry with the
			// same name replaces an earlier one in attrs.
			while (en.hasMoreElements())
			{
				poa = (PortalObjectAttribute)en.nextElement();

				sName = poa.getName();
				iType = poa.getType();
				vAttrData = poa.getData();

				switch (iType)
				{
					case 1:    // string
						// Types 1 and 3 take only the first element of the data vector; any
						// further elements are ignored.
						sTemp = (String)vAttrData.elementAt(0);
						attr = new BasicAttribute(sName, sTemp);
						attrs.put(attr);
						break;

					case 2:    // multi-valued string
						enumStr = vAttrData.elements();
						attr = new BasicAttribute(sName);
						while (enumStr.hasMoreElements())
						{
							sTemp = (String)enumStr.nextElement();
							attr.add(sTemp);
						}
						attrs.put(attr);
						break;

					case 3:    // byte array
						baTemp = (byte[])vAttrData.elementAt(0);
						attr = new BasicAttribute(sName, baTemp);
						attrs.put(attr);
						break;

					case 4:    // multi-valued byte array
						enumByte = vAttrData.elements();
						attr = new BasicAttribute(sName);
						while (enumByte.hasMoreElements())
						{
							baTemp = (byte[])enumByte.nextElement();
							attr.add(baTemp);
						}
						attrs.put(attr);
						break;

					default:
						// An unknown type code stops the method before anything is sent to the
						// directory; the resource text receives the code as its only argument.
						ResourceBundle res = AuthenticationManager.getResourceBundle();
						MessageFormat mf = new MessageFormat(res.getString("Invalid_type_0_"));
						String sMsg = mf.format(new Object[] {new Integer(iType)});
						throw new PortalDirectoryException(sMsg);
						
				}
			}

			// add the new object into the directory
			m_cx.createSubcontext(sObject, attrs);
		}
		catch (CommunicationException commex)
		{
			String soClass = commex.getClass().getName();
			String errMsg = commex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (ServiceUnavailableException suex)
		{
			String soClass = suex.getClass().getName();
			String errMsg = suex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (NamingException e)
		{
			String soClass = e.getClass().getName();
			String errMsg = e.getLocalizedMessage();

			throw new PortalDirectoryException(soClass + "::" + errMsg);
		}
	}


	/**
	 * Removes the target object form the directory.
	 *
	 * @param sObject			FDN of the target object.
	 * @exception pdex			Thrown if an unrecoverable error occurs.
	 */
	public void deleteObject(String sObject) throws PortalDirectoryException
	{
		try
		{
			// destroySubcontext removes one entry; an LDAP server refuses to delete an entry that
			// still has children, and that refusal is reported as PortalDirectoryException.
			m_cx.destroySubcontext(sObject);
		}
		catch (CommunicationException commex)
		{
			String soClass = commex.getClass().getName();
			String errMsg = commex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (ServiceUnavailableException suex)
		{
			String sClass = suex.getClass().getName();
			String errMsg = suex.getLocalizedMessage();

			throw new PortalCommunicationException(sClass + "::" + errMsg);
		}
		catch (NamingException e)
		{
			String sClass = e.getClass().getName();
			String errMsg = e.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}
	}


	/**
	 * Converts the passed in DN into a normalized form.
	 *
	 * @param sObjectDN     DN to be normalized.
	 * @return String			The normalized form of the DN.
	 * @exception pdex			Thrown if an unrecoverable error occurs.
	 */
	public String normalizeObjectDN(String sObjectDN) throws PortalDirectoryException
	{
		// Null or empty input is returned unchanged without contacting the directory.
		String sRet = null;
      Name dnName = null;

      if (sObjectDN != null && sObjectDN.length() != 0)
      {
			try
			{
				// The parser comes from the live context, so normalizing needs an open connection;
				// a malformed DN surfaces as InvalidNameException and is reported as
				// PortalDirectoryException.
				NameParser parser = m_cx.getNameParser("");
            dnName = parser.parse(sObjectDN);
            
            StringBuffer sb = new StringBuffer();

            // the parsed name is indexed from the rightmost component, so
            // append its components in reverse order.
            for (int i = dnName.size() - 1; i >= 0; i--)
            {
            	if (sb.length() > 0)
            		sb.append(",");
            		
               // Example: "cn=bob,ou=staff,o=org" parses with index 0 holding "o=org" and index 2
               // holding "cn=bob"; walking 2, 1, 0 rebuilds "cn=bob,ou=staff,o=org" with a bare
               // comma between components.
               sb.append(dnName.get(i));
            }
            
            sRet = sb.toString();
			}
			catch (CommunicationException commex)
			{
				String soClass = commex.getClass().getName();
				String errMsg = commex.getLocalizedMessage();

				throw new PortalCommunicationException(soClass + "::" + errMsg);
			}
			catch (ServiceUnavailableException suex)
			{
				String sClass = suex.getClass().getName();
				String errMsg = suex.getLocalizedMessage();

				throw new PortalCommunicationException(sClass + "::" + errMsg);
			}
			catch (NamingException e)
			{
				String sClass = e.getClass().getName();
				String errMsg = e.getLocalizedMessage();

				throw new PortalDirectoryException(sClass + "::" + errMsg);
			}
		}
		else
			sRet = sObjectDN;
	
		return sRet;
	}
		

	/**
	 * Returns true if the first string is equal to the second string.  This
	 * method should only be used with single-valued attributes.
	 *
	 * @param sObjectDN 			The full DN of the object containing the
	 *									attribute to be compared.
	 * @param sAttribute 		Name of the attribute to compare.
	 * @param sValue				String value to compare with the value in the
	 *									target attribute.
	 * @return						Returns true if the first string is equal to the
	 *									second string.  This method should only be
	 *									used with single-valued attributes.
	 * @exception pdex			Thrown if an unrecoverable error occurs
	 *									while the attribute was being read.
	 */
	public boolean compareStringAttribute(String sObjectDN, String sAttribute, String sValue)
		throws PortalDirectoryException
	{
		boolean bRet = false;

		try
		{
			// An object-scope search with a filter tests only the named entry: it yields one
			// result when the entry matches and none otherwise, and no attributes are fetched.
			SearchControls sc = new SearchControls();
			sc.setSearchScope(SearchControls.OBJECT_SCOPE);
			sc.setReturningAttributes(new String[0]);

			// For sAttribute "cn" the filter string is "(cn={0})"; sValue fills {0} at search
			// time, so characters such as "*" or "(" in it are matched literally rather than read
			// as filter syntax.
			StringBuffer sb = new StringBuffer("(");
			sb.append(sAttribute);
			sb.append("={0})");
			String sFilter = sb.toString();
			
			// the value is passed as a filter argument so that it gets escaped
			NamingEnumeration ne = m_cx.search(sObjectDN, sFilter, new Object[] {sValue}, sc);
			
			// the values are equal only if the object matched the filter
			try
			{
				bRet = ne.hasMore();
			}
			finally
			{
				ne.close();
			}
		}
		catch (NamingException ne)
		{
			// Nothing to do.  The attribute is treated as not equal to the value.
			bRet = false;
		}

		// Any naming failure, a missing entry or a lost connection included, gives false, so false
		// cannot distinguish a different value from a comparison that could not run.
		return bRet;
	}
		

	/**
	 * Sets the password of the target object.  If an old password is specified,
	 * then the old password is removed and the new password is added in the
	 * same operation.  If the old password is null, then only the new password
	 * is added.
	 *
	 * @param sObjectDN         Target object whose password is to be changed.
	 * @param sOldPassword      Old password.  Specify null to initiate an
	 *                             admin password change.
	 * @param sNewPassword      New password of the target object.
	 * @exception               Thrown if an unrecoverable error occurs.
	 */
	public void setObjectPassword(String sObjectDN, String sOldPassword, String sNewPassword)
		throws PortalDirectoryException
	{
		// With an old password the removal and the addition go in one modify request, so the
		// change only succeeds when the old value matches and is applied as a unit; with null only
		// an ADD of the new value is sent, with no removal.
		ModificationItem mods[] = null;

		if (sOldPassword != null)
		{
			mods = new ModificationItem[2];

			mods[0] = new ModificationItem
						(
						DirContext.REMOVE_ATTRIBUTE, new BasicAttribute
							(
							"userPassword",
							sOldPassword
							)
						);

			mods[1] = new ModificationItem
						(
						DirContext.ADD_ATTRIBUTE, new BasicAttribute
							(
							"userPassword",
							sNewPassword
							)
						);
		}
		else
		{
			mods = new ModificationItem[1];

			mods[0] = new ModificationItem
						(
						DirContext.ADD_ATTRIBUTE, new BasicAttribute
							(
							"userPassword",
							sNewPassword
							)
						);
		}

		try
		{
			m_cx.modifyAttributes(sObjectDN, mods);
		}
		catch (CommunicationException commex)
		{
			String soClass = commex.getClass().getName();
			String errMsg = commex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (ServiceUnavailableException suex)
		{
			String sClass = suex.getClass().getName();
			String errMsg = suex.getLocalizedMessage();

			throw new PortalCommunicationException(sClass + "::" + errMsg);
		}
		catch (NamingException e)
		{
			String sClass = e.getClass().getName();
			String errMsg = e.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}
	}
		

	/**
	 * Returns the user's connection to the directory.
	 *
	 * @return                  DirContext object.  This object will change
	 *                             base on the implementation of the object.
	 * @exception pdex          Thrown if an unrecoverable error occurs
	 */
	public Object getBaseConnection() throws PortalDirectoryException
	{
		// Returns the live context, or null before authenticate and after disconnect or
		// unauthenticate; closing it through this reference affects this object as well.
		return m_cx;
	}
	

	/**
	 * Returns the schema definition of the specified class.
	 *
	 * @param sClassname		Name of the class whose definition is to be
	 * 							returned.  Specify an asterik to return a
	 * 							hashtable whose "SUP" entry lists every class
	 * 							name in the schema.
	 * @return Hashtable		Returns a hash object containing the
	 *								definition of the class.
	 * @exception pdex			Thrown if an unrecoverable error occurs.
	 */
	public Hashtable getSchemaClassDefinition(String sClassname)
			throws PortalDirectoryException
	{
		Hashtable ht = null;
		DirContext cxClass;

		try
		{
			// The schema root is fetched once and reused by every schema method until
			// unauthenticate; disconnect leaves it cached.
			if (m_cxSchema == null)
				m_cxSchema = (DirContext)m_cx.getSchema("");

			cxClass = null;
			if (sClassname.equals("*"))
			{
				ht = new Hashtable();
				// For "*" only the names of the entries under ClassDefinition are listed, one per
				// class, and stored under the key "SUP"; no class definition is read.
				NamingEnumeration bds = m_cxSchema.list("ClassDefinition");
				Vector vValue = new Vector();
				while (bds.hasMore() == true)
					vValue.add(((NameClassPair)bds.next()).getName());
 				ht.put("SUP", vValue);
			}
			else
			{
				// Any other name is looked up as ClassDefinition/name; an unknown class throws
				// NameNotFoundException, reported as PortalDirectoryException.
				cxClass = (DirContext)m_cxSchema.lookup
								(
								"ClassDefinition/" + sClassname
								);
				ht = buildSchemaAttributesTable(cxClass);
			}
		}
		catch (CommunicationException commex)
		{
			String soClass = commex.getClass().getName();
			String errMsg = commex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (ServiceUnavailableException suex)
		{
			String sClass = suex.getClass().getName();
			String errMsg = suex.getLocalizedMessage();

			throw new PortalCommunicationException(sClass + "::" + errMsg);
		}
		catch (NamingException ex)
		{
			String sClass = ex.getClass().getName();
			String errMsg = ex.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}

		return ht;
	}


	/**
	 * Returns the schema definition of the specified attribute.
	 *
	 * @param sAttrname		Name of the attribute whose definition is to be
	 *								returned.
	 * @return Hashtable		Returns a hash object containing the
	 *								definition of the attribute.
	 * @exception pdex			Thrown if an unrecoverable error occurs.
	 */
	public Hashtable getSchemaAttributeDefinition(String sAttrname)
			throws PortalDirectoryException
	{
		Hashtable ht = null;
		DirContext cxClass;

		try
		{
			if (m_cxSchema == null)
				m_cxSchema = (DirContext)m_cx.getSchema("");

			// An unknown attribute name throws NameNotFoundException here, reported as
			// PortalDirectoryException.
			cxClass = (DirContext)m_cxSchema.lookup
							(
							"AttributeDefinition/" + sAttrname
							);
			ht = buildSchemaAttributesTable(cxClass);
		}
		catch (CommunicationException commex)
		{
			String soClass = commex.getClass().getName();
			String errMsg = commex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (ServiceUnavailableException suex)
		{
			String sClass = suex.getClass().getName();
			String errMsg = suex.getLocalizedMessage();

			throw new PortalCommunicationException(sClass + "::" + errMsg);
		}
		catch (NamingException ex)
		{
			String sClass = ex.getClass().getName();
			String errMsg = ex.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}

		return ht;
	}


	/**
	 * Creates the schema definition of the specified attribute if it does
	 * not exist yet.
	 *
	 * @param sAttrname		Name of the attribute whose definition is to be set.
	 * @param htValues			Table containing the attribute definition.
	 * @exception pdex			Thrown if an unrecoverable error occurs.
	 */
	public void setSchemaAttributeDefinition(String sAttrname, Hashtable htValues)
			throws PortalDirectoryException
	{
		String sAttrSchemaName = "AttributeDefinition/" + sAttrname;

		try
		{
			if (m_cxSchema == null)
				m_cxSchema = (DirContext)m_cx.getSchema("");

			// The lookup only tests existence: an attribute definition already present is left
			// untouched even when htValues differs from it, whereas setSchemaClassDefinition
			// compares and updates.
			try
			{
				// this may throw an execption if the object is not found
				DirContext context = (DirContext)m_cxSchema.lookup(sAttrSchemaName);
			}
			catch (NameNotFoundException nnfex)
			{
				// create the object if it doesn't exist
				Attributes attrs = new BasicAttributes(true);
				Attribute attr = null;
		
				// build the object attributes
				String sName = null;
				Vector vValue = null;
				BasicAttribute baValue = null;
				Enumeration en = htValues.keys();
				while (en.hasMoreElements())
				{
					sName = (String)en.nextElement();
					// Each key becomes a schema attribute whose values are the elements of its
					// Vector, for example "NAME" mapped to a Vector holding "myAttr".
					vValue = (Vector)htValues.get(sName);
					if (vValue != null)
					{
						baValue = new BasicAttribute(sName);
						for (int i = 0; i < vValue.size(); i++)
							baValue.add(vValue.elementAt(i));
						attrs.put(baValue);
					}
				}

				// add the object to the subcontext
				m_cxSchema.createSubcontext(sAttrSchemaName, attrs);
			}
		}
		catch (CommunicationException commex)
		{
			String soClass = commex.getClass().getName();
			String errMsg = commex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (ServiceUnavailableException suex)
		{
			String sClass = suex.getClass().getName();
			String errMsg = suex.getLocalizedMessage();

			throw new PortalCommunicationException(sClass + "::" + errMsg);
		}
		catch (NamingException ex)
		{
			String sClass = ex.getClass().getName();
			String errMsg = ex.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}
	}


	/**
	 * Creates the schema definition of the specified class, or updates it if
	 * it differs from the given definition.
	 *
	 * @param sClassname		Name of the class whose definition is to be set.
	 * @param htValues			Table containing the class definition.
	 * @exception pdex			Thrown if an unrecoverable error occurs.
	 */
	public void setSchemaClassDefinition(String sClassname, Hashtable htValues)
			throws PortalDirectoryException
	{
		String sClassSchemaName = "ClassDefinition/" + sClassname;

		try
		{
			if (m_cxSchema == null)
				m_cxSchema = (DirContext)m_cx.getSchema("");

			// buildSchemaAttributesTable returns the existing definition in the same key-to-Vector
			// layout as htValues, so the two tables can be compared directly.
			try
			{
				// this may throw an execption if the class is not found
				DirContext cxClassDef = (DirContext)m_cxSchema.lookup(sClassSchemaName);

				// build our current definition so we know if we need an update
				// or not.
				Hashtable htCurrentValues = buildSchemaAttributesTable(cxClassDef);

				// compare our current definition with our new definition and update
				// the directory if necessary.
				if (!isEqualSchema(htCurrentValues, htValues))
				{
					// rebuild the schema objec and directory object strings from the
					// hashtables.
					String sCurrentSchema = buildSchemaClassString(htCurrentValues);
					// Both strings come from the same builder; the update removes the value equal
					// to the string rebuilt from the current definition from objectClasses on the
					// subschema entry and adds the new one, using the two-request path when their
					// combined length exceeds 64512.
					String sNewSchema = buildSchemaClassString(htValues);

					// get the schema DN
					String sSchemaDN = getSchemaDN();

					// replace the schema object with the updated version
					replaceStringAttributeValue
							(
							sSchemaDN, 
							"objectClasses", 
							sCurrentSchema, 
							sNewSchema
							);
				}
			}
			catch (NameNotFoundException nnfex)
			{
				// create the object if it doesn't exist
				Attributes attrs = new BasicAttributes(true);
				Attribute attr = null;
		
				// build the object attributes
				String sName = null;
				Vector vValue = null;
				BasicAttribute baValue = null;
				// The creation path matches setSchemaAttributeDefinition: each key with its Vector
				// of values becomes one attribute of the new ClassDefinition entry.
				Enumeration en = htValues.keys();
				while (en.hasMoreElements())
				{
					sName = (String)en.nextElement();
					vValue = (Vector)htValues.get(sName);
					if (vValue != null)
					{
						baValue = new BasicAttribute(sName);
						for (int i = 0; i < vValue.size(); i++)
							baValue.add(vValue.elementAt(i));
						attrs.put(baValue);
					}
				}

				// add the object to the subcontext
				m_cxSchema.createSubcontext(sClassSchemaName, attrs);
			}
		}
		catch (CommunicationException commex)
		{
			String soClass = commex.getClass().getName();
			String errMsg = commex.getLocalizedMessage();

			throw new PortalCommunicationException(soClass + "::" + errMsg);
		}
		catch (ServiceUnavailableException suex)
		{
			String sClass = suex.getClass().getName();
			String errMsg = suex.getLocalizedMessage();

			throw new PortalCommunicationException(sClass + "::" + errMsg);
		}
		catch (NamingException ex)
		{
			String sClass = ex.getClass().getName();
			String errMsg = ex.getLocalizedMessage();

			throw new PortalDirectoryException(sClass + "::" + errMsg);
		}
	}


	/**
	 * Adds the specified attribute to the binary attribute table for the session.
	 *
	 * @param sAttribute		Name of the attribute to add to the binary attribute table
    */
	private void addBinaryAttr(String sAttribute)
	{
		// The table keeps a name from being appended twice; only names whose registration
		// succeeded are recorded, so a failed attempt is tried again on the next call.
		if (m_htBinaryAttrs.get(sAttribute) == null)
		{
			try
			{
				Hashtable env = m_cx.getEnvironment();
				// The property is one space-separated string. Example: with no property yet,
				// registering "photo" stores " photo" and then "cert" makes it " photo cert"; the
				// leading space comes from appending to the empty string.
				String sBinaryAttrs = (String)env.get(ENV_BINARY_ATTRS);
	
				if (sBinaryAttrs == null)
					sBinaryAttrs = "";
	
				StringBuffer sb = new StringBuffer(sBinaryAttrs);
				sb.append(" ");
				sb.append(sAttribute);
				sBinaryAttrs = sb.toString();
	
				// addToEnvironment changes the live context, so the new name applies to later
				// requests through m_cx.
				m_cx.addToEnvironment(ENV_BINARY_ATTRS, sBinaryAttrs);
				m_htBinaryAttrs.put(sAttribute, sAttribute);
		   }
			catch (NamingException e)
			{
				// Nothing to do.
			}
		}
	}


	/**
	 * Reads the schema information for the specified item and returns it in a
	 * new hashtable.  The hashtable is keyed by the single-valued atttribute
	 * or attribute name while the value is a vector of value(s) of the attribute.
	 *
	 * @param cxItemSchema				Context of item whose attributes are to be
	 *											read and added to the hashtable.
	 * @return Hashtable				Table of the Strings of the object attributes. 
	 * @exception NamingException	Thrown if an error occurs.
	 */
	private Hashtable buildSchemaAttributesTable(DirContext cxItemSchema)
			throws NamingException
	{
		Hashtable ht = new Hashtable();

		// The empty name addresses the schema item itself, such as one class definition; each of
		// its attributes becomes a key holding a Vector of its values.
		Attributes attrs = cxItemSchema.getAttributes("");
		Attribute attr = null;
		String sName = null;
		Vector vValue = null;
		String sTemp = null;
		NamingEnumeration en = attrs.getAll();
		while (en.hasMore() == true)
		{
			attr = (Attribute)en.next();
			sName = attr.getID();
			vValue = new Vector();
			for (int i = 0; i < attr.size(); i++)
			{
				// Values are taken as Strings and nulls are skipped, so a Vector can be shorter
				// than attr.size().
				sTemp = (String)attr.get(i);
				if (sTemp != null)
					vValue.add(sTemp);
			}
			ht.put(sName, vValue);
		}

		return ht;
	}


	/**
	 * Returns true if the both schema hashtables specify the same object.
	 *
	 * @param ht1            First hashtable
	 * @param ht2            Second hashtable
	 * @return boolean       Returns true if the both schema hashtables specify
	 *                          the same object.
	 */
	private boolean isEqualSchema(Hashtable ht1, Hashtable ht2)
	{
		boolean bRet = true;

		// Tables of different sizes never match. Example: {NAME:[x], MAY:[a,b]} and {NAME:[x],
		// MAY:[b,a]} compare equal because content is checked with containsAll, which ignores
		// order, while {MAY:[a,b]} against {MAY:[a,c]} does not.
		if (ht1.size() == ht2.size())
		{
			String sKey1 = null;
			Vector v1 = null;
			Vector v2 = null;
			Enumeration en1 = ht1.keys();
			while (en1.hasMoreElements())
			{
				sKey1 = (String)en1.nextElement();
				v1 = (Vector)ht1.get(sKey1);
				v2 = (Vector)ht2.get(sKey1);

				// do the table contain the same keys?
				if (v1 == null || v2 == null)
				{
					// A key of ht1 missing from ht2 ends the comparison; because the sizes are
					// equal, this also catches a key present only in ht2.
					bRet = false;
					break;
				}

				// do the vectors contain the same number of items?
				if (v1.size() != v2.size())
				{
					bRet = false;
					break;
				}

				// special case these attributes as we don't mind of they are different!
				if (sKey1.equals("DESC"))
					continue;

				// is the content of both vectors the same?
				boolean bTemp = true;
				// DESC has already passed the count check above, so a changed description with the
				// same number of values never triggers an update on its own.
				for (int i = 0; i < v1.size(); i++)
				{
					if (v1.containsAll(v2))
						continue;
					else
					{
						bTemp = false;
						break;
					}
				}

				if (bTemp == false)
				{
					bRet = false;
					break;
				}
			}
		}
		else
			bRet = false;

		return bRet;
	}


	/**
	 * Builds the schema class string from the given hashtable.
	 *
	 * @param htValues       Table containing the schema definition.
	 * @return               String containing schema definition built from
	 *                          the given hashtable.
	 */
	private String buildSchemaClassString(Hashtable htValues)
	{
		// Produces an object class description in the LDAP schema syntax, fields in a fixed order:
		// OID, NAME, DESC, OBSOLETE, SUP, kind flags, MUST, MAY, then X- extensions. Example:
		// {NUMERICOID:[1.2.3], NAME:[x], SUP:[top], MUST:[cn], MAY:[a,b]} yields "( 1.2.3 NAME 'x'
		// SUP top MUST cn MAY ( a $ b ) )".
		StringBuffer sb = new StringBuffer();

		Vector vTemp = null;
		String sTemp = null;
		sb.append("( ");

		// add the ID
		vTemp = (Vector)htValues.get("NUMERICOID");
		if (vTemp != null)
		{
			sb.append((String)vTemp.elementAt(0));
			sb.append(" ");
		}

		// add the name(s)
		vTemp = (Vector)htValues.get("NAME");
		if (vTemp != null)
		{
			if (vTemp.size() == 1)
			{
				sb.append("NAME '");
				sb.append((String)vTemp.elementAt(0));
				sb.append("' ");
			}
			else
			{
				// Several names are each quoted and separated by spaces, as in "NAME ( 'a' 'b' )
				// ", whereas the SUP, MUST and MAY lists put " $ " between unquoted names.
				sb.append("NAME (");
				for (int i = 0; i < vTemp.size(); i++)
				{
					sb.append(" '");
					sb.append((String)vTemp.elementAt(i));
					sb.append("'");
				}
				sb.append(" ) ");
			}
		}

		// add the description
		vTemp = (Vector)htValues.get("DESC");
		// Only the first DESC value is written; any others are dropped.
		if (vTemp != null)
		{
			sb.append("DESC '");
			sb.append((String)vTemp.elementAt(0));
			sb.append("' ");
		}

		// add the obsolete flag
		vTemp = (Vector)htValues.get("OBSOLETE");
		// OBSOLETE and the ABSTRACT, STRUCTURAL and AUXILIARY flags depend only on their key being
		// present; the values stored under them are ignored.
		if (vTemp != null)
			sb.append("OBSOLETE ");

		// add the superior class(es)
		vTemp = (Vector)htValues.get("SUP");
		if (vTemp != null)
		{
			if (vTemp.size() == 1)
			{
				sb.append("SUP ");
				sb.append((String)vTemp.elementAt(0));
				sb.append(" ");
			}
			else
			{
				sb.append("SUP (");
				for (int i = 0; i < vTemp.size(); i++)
				{
					if (i == 0)
						sb.append(" ");
					else
						sb.append(" $ ");
					sb.append((String)vTemp.elementAt(i));
				}
				sb.append(" ) ");
			}
		}

		// add the abstract flag
		vTemp = (Vector)htValues.get("ABSTRACT");
		if (vTemp != null)
			sb.append("ABSTRACT ");

		// add the structural flag
		vTemp = (Vector)htValues.get("STRUCTURAL");
		if (vTemp != null)
			sb.append("STRUCTURAL ");

		// add the auxiliary flag
		vTemp = (Vector)htValues.get("AUXILIARY");
		if (vTemp != null)
			sb.append("AUXILIARY ");

		// add the must attribute(s)
		vTemp = (Vector)htValues.get("MUST");
		if (vTemp != null)
		{
			if (vTemp.size() == 1)
			{
				sb.append("MUST ");
				sb.append((String)vTemp.elementAt(0));
				sb.append(" ");
			}
			else
			{
				sb.append("MUST (");
				for (int i = 0; i < vTemp.size(); i++)
				{
					if (i == 0)
						sb.append(" ");
					else
						sb.append(" $ ");
					sb.append((String)vTemp.elementAt(i));
				}
				sb.append(" ) ");
			}
		}

		// add the may attribute(s)
		vTemp = (Vector)htValues.get("MAY");
		if (vTemp != null)
		{
			if (vTemp.size() == 1)
			{
				sb.append("MAY ");
				sb.append((String)vTemp.elementAt(0));
				sb.append(" ");
			}
			else
			{
				sb.append("MAY (");
				for (int i = 0; i < vTemp.size(); i++)
				{
					if (i == 0)
						sb.append(" ");
					else
						sb.append(" $ ");
					sb.append((String)vTemp.elementAt(i));
				}
				sb.append(" ) ");
			}
		}

		// add the extension (X-) attributes
		Enumeration en = htValues.keys();
		// Extension keys come out in Hashtable enumeration order, which is not fixed, so the order
		// of the X- parts in the string can vary between tables holding the same content.
		while (en.hasMoreElements())
		{
			sTemp = (String)en.nextElement();
			if (sTemp.startsWith("X-"))
			{
				vTemp = (Vector)htValues.get(sTemp);
				if (vTemp != null)
				{
					if (vTemp.size() == 1)
					{
						sb.append(sTemp);
						sb.append(" '");
						sb.append((String)vTemp.elementAt(0));
						sb.append("' ");
					}
					else
					{
						sb.append(sTemp);
						sb.append(" (");
						for (int i = 0; i < vTemp.size(); i++)
						{
							sb.append(" '");
							sb.append((String)vTemp.elementAt(i));
							sb.append("'");
						}
						sb.append(" ) ");
					}
				}
			}
		}

		// that's the entire schema class definition
		sb.append(")");

		return sb.toString();
	}


	/**
	 * Returns the directory's schema DN.
	 *
	 * @return String           Returns the directory's schema DN.
	  */
	private String getSchemaDN() throws PortalDirectoryException
	{
		// The subschema entry's DN is read from the subschemaSubentry attribute of the root entry,
		// addressed by the empty name, and cached until unauthenticate; a null result caches
		// nothing, so the next call reads again.
		if (m_sSchemaDN == null)
		{
			m_sSchemaDN = readStringAttribute("", "subschemaSubentry");
		}

		return m_sSchemaDN;
	}
}
