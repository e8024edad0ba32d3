/*
 * Holds the per-context settings of the NetWare file-system provider on top of the generic naming
 * environment. It caches the session, the session's NDS flag and the service objects obtained from
 * the session. It also parses reference support and the list filter from the shared property table
 * again after every change. The session is found lazily: getSession comes first, and sessionIsNDS
 * and getNetService call it when needed. setNSandVolume fixes the name space and volume, copying
 * the environment when another pair is needed.
 */
package com.novell.service.file.nw.naming;

import com.novell.service.jncpv2.net.NetService;
import com.novell.service.session.Session;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionManager;
import com.novell.service.session.SessionManagerFactory;
import com.novell.service.session.xplat.CallsService;
import com.novell.utility.naming.Environment;

import java.io.Serializable;
import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.NamingException;

public class FSEnvironment extends Environment implements Cloneable, Serializable
{
//---------------------------------------------------------------------------
	public static final String SUPPORT_REFERENCES = "com.novell.service.file.supportReferences";
	/**
	 * Read from the property table on each call rather than cached; a value that is not a String
	 * gives null.
	 */
	public static final String DEFAULT_NAME_SPACE = "com.novell.service.file.defaultNameSpace";
	public static final String LIST_FILTER = "com.novell.service.file.listFilter";
	public static final String SERVER_NAME = "com.novell.service.file.serverName";
	public static final String PATH = "com.novell.service.file.path";

	/**
	 * Marks sessionIsNDS as computed, so the session is asked for its provider only once.
	 */
	private boolean sessionIsNDSHasBeenSet = false;
	private boolean sessionIsNDS;
	private CallsService callsService;
	private NetService netService;
	private String serverName;
	private String volumeName;
	private String nameSpace;
	private String fullNodeName;
	private String fullUrlName;

	/**
	 * Both are derived again by updateEnvironment whenever the property table changes.
	 */
	private boolean supportReferences;
	private String listFilter;

//---------------------------------------------------------------------------
	public FSEnvironment(FSEnvironment environment) throws NamingException
	{
		// fullNodeName and fullUrlName are not copied here, so they start as null in the copy
		// until setFullNames is called.
		super(environment);

		this.sessionIsNDSHasBeenSet = environment.sessionIsNDSHasBeenSet();
		this.sessionIsNDS  = environment.sessionIsNDS;
		this.callsService  = environment.callsService;
		this.netService  = environment.netService;
		this.serverName    = environment.getServerName();
		this.volumeName    = environment.getVolumeName();
		this.nameSpace     = environment.getNameSpace();

		this.supportReferences = environment.getSupportReferences();
		this.listFilter        = environment.getListFilter();
	}

//---------------------------------------------------------------------------
	public FSEnvironment(Hashtable environment, String serverName) throws NamingException
	{
		super(environment);

		this.serverName = serverName;
		updateEnvironment(environment);
	}

//---------------------------------------------------------------------------
	public FSEnvironment(Environment environment, String serverName) throws NamingException
	{
		super(environment);

		this.serverName = serverName;
		updateEnvironment(environment.getEnvironment(false));
	}

//---------------------------------------------------------------------------
	public Object clone()
	{
		FSEnvironment shallowCopy = (FSEnvironment)super.clone();

		shallowCopy.sessionIsNDSHasBeenSet = this.sessionIsNDSHasBeenSet;
		shallowCopy.sessionIsNDS  = this.sessionIsNDS;
		shallowCopy.callsService  = this.callsService;
		shallowCopy.netService    = this.netService;
		shallowCopy.serverName    = this.serverName;
		shallowCopy.volumeName    = this.volumeName;
		shallowCopy.nameSpace     = this.nameSpace;

		shallowCopy.supportReferences = this.supportReferences;

		return shallowCopy;
	}

//---------------------------------------------------------------------------
	public Object addToEnvironment(String key, Object value) throws NamingException
	{
		Object element = super.addToEnvironment(key, value);
		// Derives the cached flags again from the updated shared table, so getSupportReferences
		// and getListFilter reflect the change.
		updateEnvironment(environment);
		return element;
	}

//---------------------------------------------------------------------------
	public Object removeFromEnvironment(String key) throws NamingException
	{
		Object element = super.removeFromEnvironment(key);
		updateEnvironment(environment);
		return element;
	}

//---------------------------------------------------------------------------
	public Session getSession() throws NamingException
	{
		try
		{
			if (this.session == null)
			{
				// A session already in the table is reused only if it is a server session for this
				// server. For example, with serverName "fs1" it needs DOMAIN_NAME "FS1" and
				// SESSION_TYPE "SERVER".
				Object sessionTop = environment.get("java.naming.session");
				if (sessionTop != null)
				{
					Session session = (Session)sessionTop;
					SessionAttrs attributes = session.getAttributes(
												new String[] {"DOMAIN_NAME", "SESSION_TYPE"});

					if ((attributes.getValue("DOMAIN_NAME").equals(serverName.toUpperCase())) &&
						(attributes.getValue("SESSION_TYPE").equals("SERVER")))
					{
						this.session = session;
						return this.session;
					}
				}

				// The manager is created only once and stored in the table, so environments
				// sharing that table reuse it.
				SessionManager sessionManager = (SessionManager)environment.get("java.naming.session.manager");
				if (sessionManager == null)
				{
					SessionEnv sessionEnv = new SessionEnv();
					sessionEnv.put("com.novell.service.session.spi.InitialSessionFactory", "com.novell.service.session.nds.NDSInitialSessionFactory:com.novell.service.session.bindery.BinderyInitialSessionFactory");

					sessionManager = SessionManagerFactory.getSessionManager(sessionEnv);
					environment.put("java.naming.session.manager", sessionManager);
				}

				this.session = sessionManager.getSessionTop(serverName);
				// Stores the session so that later lookups against the same table hit the reuse
				// check above.
				environment.put("java.naming.session", this.session);
			}

			return this.session;
		}
		catch (SessionException e)
		{
			// Session failures are reported as authentication failures, with the SessionException
			// kept as the root cause.
			AuthenticationException authenticationException = new AuthenticationException();
			authenticationException.setRootCause(e);
			throw authenticationException;
		}
	}

//---------------------------------------------------------------------------
	public boolean sessionIsNDS() throws NamingException
	{
		if (sessionIsNDSHasBeenSet)
			return sessionIsNDS;

		if (this.session == null)
			getSession();

		try
		{
			SessionAttrs attributes = this.session.getAttributes(new String[] {"SESSION_PROVIDER"});
			String provider = (String)attributes.getValue("SESSION_PROVIDER");

			// Only the exact provider string "NDS" counts; any other provider gives false.
			sessionIsNDS = false;
			if (provider.equals("NDS"))
				sessionIsNDS = true;

			sessionIsNDSHasBeenSet = true;
			return sessionIsNDS;
		}
		catch (SessionException e)
		{
			AuthenticationException authenticationException = new AuthenticationException();
			authenticationException.setRootCause(e);
			throw authenticationException;
		}
	}

//---------------------------------------------------------------------------
	public CallsService getCallsService() throws NamingException
	{
		if (callsService != null)
			return callsService;

		// Obtained from the session service lookup on first use and cached for later calls.
		callsService = (CallsService)getService("com.novell.service.session.xplat.CallsService.4461766964");

		return callsService;
	}

//---------------------------------------------------------------------------
	public NetService getNetService() throws NamingException
	{
		// Only NDS sessions have a NetService; other sessions get null. This call may start the
		// session lookup.
		if (!sessionIsNDS())
			return null;

		if (netService != null)
			return netService;

		netService = (NetService)getService("com.novell.service.jncpv2.net.NetService.1029834512");

		return netService;
	}

//---------------------------------------------------------------------------
	public String getServerName()
	{
		return serverName;
	}

//---------------------------------------------------------------------------
	public String getVolumeName()
	{
		return volumeName;
	}

//---------------------------------------------------------------------------
	public String getNameSpace()
	{
		return nameSpace;
	}

//---------------------------------------------------------------------------
	public String getFullNodeName()
	{
		return fullNodeName;
	}

//---------------------------------------------------------------------------
	public String getFullUrlName()
	{
		return fullUrlName;
	}

//---------------------------------------------------------------------------
	public String getDefaultNameSpace()
	{
		Object ns = environment.get(DEFAULT_NAME_SPACE);
		if (ns instanceof String)
			return (String)ns;

		return null;
	}

//---------------------------------------------------------------------------
	public boolean getSupportReferences()
	{
		return supportReferences;
	}

//---------------------------------------------------------------------------
	public String getListFilter()
	{
		return listFilter;
	}

//---------------------------------------------------------------------------
	FSEnvironment setNSandVolume(String nameSpace, String volumeName)
	{
		if (this.nameSpace == null)
		{
			this.nameSpace = nameSpace;
			this.volumeName = volumeName;
			return this;
		}
		else if ((this.nameSpace.equals(nameSpace)) && (this.volumeName.equals(volumeName)))
		{
			return this;
		}

		FSEnvironment FSEnvironment = (FSEnvironment)clone();
		FSEnvironment.nameSpace = nameSpace;
		FSEnvironment.volumeName = volumeName;
		return FSEnvironment;
	}

//---------------------------------------------------------------------------
	void setFullNames(String fullNodeName, String fullUrlName)
	{
		this.fullNodeName = fullNodeName;
		this.fullUrlName = fullUrlName;
	}

//---------------------------------------------------------------------------
	private boolean sessionIsNDSHasBeenSet()
	{
		return sessionIsNDSHasBeenSet;
	}

//---------------------------------------------------------------------------
	private void updateEnvironment(Hashtable environment)
	{
		Object object = environment.get(SUPPORT_REFERENCES);

		if (object instanceof String)
			if ("true".equalsIgnoreCase((String)object))
				supportReferences = true;
			else
				supportReferences = false;
		else
			supportReferences = true;

		object = environment.get(LIST_FILTER);

		if (object instanceof String)
			listFilter = (String)object;
		else
			listFilter = "*";
	}
}
