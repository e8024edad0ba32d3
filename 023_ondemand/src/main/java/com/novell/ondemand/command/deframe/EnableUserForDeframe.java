/*
 * Enables one directory user for deframe by writing a fixed set of deframe attributes onto that
 * user's entry through a PortalConnection. Callers set the connection, user DN and password,
 * either through a constructor or the setters, plus any optional flags, and then call execute.
 * execute checks isReady, confirms the deframe registry entry exists and skips users already
 * marked enabled. Otherwise it writes all attributes in one call and then adds the user as trustee
 * of its own session id attribute. Failures surface as OnDemandException with a formatted resource
 * message, and getReasonMessage explains the last failed readiness check.
 */
package com.novell.ondemand.command.deframe;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.DeframeConstants;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.util.Base64;

import java.text.MessageFormat;
import java.util.Vector;

public class EnableUserForDeframe implements OnDemandCommand, DeframeConstants
{

	private PortalConnection connection;
	private String userDN;
	private String password;
	/**
	 * Each boolean option below is always written by execute as the literal string "true" or
	 * "false" and is never left out.
	 */
	private boolean wtsUser;
	private boolean icaUser;
	private boolean dynamicUser;
	private boolean storeUserProfileRegistry;
	private boolean storeUserProfileFiles;
	/**
	 * Defaults to an empty string; whatever value is held here is written unchanged to
	 * deframeUserProfilePath.
	 */
	private String userProfilePath;
	/**
	 * When null, no deframeUserIFolderSrvr attribute is written; an empty array still adds the
	 * attribute, with no values.
	 */
	private String[] userIFolderServer;
	
	/**
	 * Holds the message from the last failed isReady check; isReady clears it at the start of
	 * every call.
	 */
	private String reason;
	
	
	public EnableUserForDeframe()
	{
		connection = null;
		userDN = null;
		password = null;
		wtsUser = true;	// default
		icaUser = false; // default
		dynamicUser = true;
		storeUserProfileRegistry = false;
		storeUserProfileFiles = false;
		userProfilePath = "";
		userIFolderServer = null;
		reason = "";
	}
	
	
	/**
	 * Every constructor first restores the same defaults as the no-argument one and then applies
	 * only the arguments it takes, so options not passed keep their defaults: WTS on, ICA off,
	 * volatile on, both profile stores off.
	 */
	public EnableUserForDeframe(
			PortalConnection conn,
			String user,
			String pwd)
	{
		connection = null;
		userDN = null;
		password = null;
		wtsUser = true;	// default
		icaUser = false; // default
		dynamicUser = true;
		storeUserProfileRegistry = false;
		storeUserProfileFiles = false;
		userProfilePath = "";
		userIFolderServer = null;
		reason = "";
		
		setConnection(conn);
		setUserDN(user);
		setPassword(pwd);
	}
	
	
	
	public EnableUserForDeframe(
			PortalConnection conn,
			String user,
			String pwd,
			boolean wts,
			boolean ica)
	{
		connection = null;
		userDN = null;
		password = null;
		wtsUser = true;	// default
		icaUser = false; // default
		dynamicUser = true;
		storeUserProfileRegistry = false;
		storeUserProfileFiles = false;
		userProfilePath = "";
		userIFolderServer = null;
		reason = "";
		
		setConnection(conn);
		setUserDN(user);
		setPassword(pwd);
		setWTSUser(wts);
		setICAUser(ica);
	}
	
	
	public EnableUserForDeframe(
			PortalConnection conn,
			String user,
			String pwd,
			boolean wts,
			boolean ica,
			String profPath,
			boolean dynamic,
			boolean storeReg,
			boolean storeFiles)
	{
		connection = null;
		userDN = null;
		password = null;
		wtsUser = true;	// default
		icaUser = false; // default
		dynamicUser = true;
		storeUserProfileRegistry = false;
		storeUserProfileFiles = false;
		userProfilePath = "";
		userIFolderServer = null;
		reason = "";
		
		setConnection(conn);
		setUserDN(user);
		setPassword(pwd);
		setWTSUser(wts);
		setICAUser(ica);
		setUserProfilePath(profPath);
		setDynamicUser(dynamic);
		setStoreUserProfileRegistry(storeReg);
		setStoreUserProfileFiles(storeFiles);
	}
	
	
	/**
	 * Checks run in the order connection, user DN, password, and the first missing one decides
	 * reason; only null is tested, so empty strings pass.
	 */
	public boolean isReady()
	{
		reason = "";
		
		if (connection == null)
		{
			reason = CommandResources.getString("connectionNotSet");
			return false;
		}
		
		if (userDN == null)
		{
			reason = CommandResources.getString("userDNNotSet");
			return false;
		}
		
		if (password == null)
		{
			reason = CommandResources.getString("passwordNotSet");
			return false;
		}
		
		return true;
	}

	
	public void execute()
		throws OnDemandException
	{
		if (!isReady())
		{
			// The reason set by isReady is appended, so the exception names the missing field.
			throw new OnDemandException(CommandResources.getString("invalidState") + " " + reason);
		}
		
		// check to ensure deframe is installed
		try
		{
			// The value read is ignored; only whether reading cn on cn=DEFAULT_REG throws matters,
			// and a PortalDirectoryException is reported as deframe not being installed.
			connection.readStringAttribute(
					"cn=DEFAULT_REG",
					"cn");
		}
		catch (PortalDirectoryException e)
		{
			Object[] args = {"DEFAULT_REG", e.toString()};
			throw new OnDemandException(
					MessageFormat.format(
							CommandResources.getString("deframeNotInstalled"),
							args),
					e);
		}
		
		// see if user is already enabled
		try
		{
			String enabled = connection.readStringAttribute(
					userDN,
					"deframeUserEnabled");
			
			// Only a value equal to "true", ignoring case, makes execute return early without
			// writing; null, "false" or any other value falls through to a full rewrite of the
			// user's deframe attributes.
			if (enabled != null)
			{
				if (enabled.equalsIgnoreCase("true"))
				{
					// user is already enabled
					return;
				}
			}
		}
		catch (PortalDirectoryException e)
		{
			Object[] args = {userDN + " deframeUserEnabled", e.getMessage()};
			throw new OnDemandException(
					MessageFormat.format(
							CommandResources.getString("errorReading"),
							args),
					e);
		}
		
		// Enable user on deframe schema
		Vector attrs = new Vector();
		Vector roles = null;
		
		// objectClass = deframeUser
		Vector values = new Vector();
		values.add("deframeUser");
		
		attrs.add(new PortalObjectAttribute(
				"objectClass",
				PortalObjectAttribute.ATTR_TYPE_MULTI_STRING,
				values));
		
		// password
		byte[] encPwd = Base64.encode(password).getBytes();
		values = new Vector();
		values.add(encPwd);
		
		attrs.add(new PortalObjectAttribute(
				"deframeUserPwd",
				PortalObjectAttribute.ATTR_TYPE_STRING,
				values));
		
		
		// enabled = TRUE
		values = new Vector();
		values.add("true");
		
		attrs.add(new PortalObjectAttribute(
				"deframeUserEnabled",
				PortalObjectAttribute.ATTR_TYPE_STRING,
				values));
		
		
		// wts user
		values = new Vector();
		if (wtsUser)
		{
			values.add("true");
		}
		else
		{
			values.add("false");
		}
		
		attrs.add(new PortalObjectAttribute(
				"deframeUserWts",
				PortalObjectAttribute.ATTR_TYPE_STRING,
				values));
		
		
		// ica user
		values = new Vector();
		if (icaUser)
		{
			values.add("true");
		}
		else
		{
			values.add("false");
		}
		
		attrs.add(new PortalObjectAttribute(
				"deframeUserIca",
				PortalObjectAttribute.ATTR_TYPE_STRING,
				values));
		
		
		// enable volatile user
		values = new Vector();
		if (dynamicUser)
		{
			values.add("true");
		}
		else
		{
			values.add("false");
		}
		
		attrs.add(new PortalObjectAttribute(
				"deframeUserVolatile",
				PortalObjectAttribute.ATTR_TYPE_STRING,
				values));
		
		
		// set the user profile path
		values = new Vector();
		values.add(userProfilePath);
		
		attrs.add(new PortalObjectAttribute(
				"deframeUserProfilePath",
				PortalObjectAttribute.ATTR_TYPE_STRING,
				values));
		
		
		// store the user profile registry
		values = new Vector();
		if (storeUserProfileRegistry)
		{
			values.add("true");
		}
		else
		{
			values.add("false");
		}
		
		attrs.add(new PortalObjectAttribute(
				"deframeUserUseProfile",
				PortalObjectAttribute.ATTR_TYPE_STRING,
				values));
		
		
		// store the user profile files
		values = new Vector();
		if (storeUserProfileFiles)
		{
			values.add("true");
		}
		else
		{
			values.add("false");
		}
		
		attrs.add(new PortalObjectAttribute(
				"deframeUserStoreDocProfile",
				PortalObjectAttribute.ATTR_TYPE_STRING,
				values));
		
		
		// iFolder servers for this user, if any
		if (userIFolderServer != null)
		{
			values = new Vector();
			// Servers are copied in array order into one multi-valued attribute.
			for (int i = 0; i < userIFolderServer.length; i++)
			{
				values.add(userIFolderServer[i]);
			}
			
			attrs.add(new PortalObjectAttribute(
					"deframeUserIFolderSrvr",
					PortalObjectAttribute.ATTR_TYPE_MULTI_STRING,
					values));
		}
		
				
		
		// write the attributes and grant the user rights on its session id
		try
		{
			// Attributes are written before the trustee is added. If writeAttributes throws,
			// addTrustee is not reached. If addTrustee throws, the attributes are already written.
			// Both cases raise the same errorModifying message naming the user DN.
			connection.writeAttributes(userDN, attrs);
			// The user is both the object and the trustee, given the rights value 2 | 4 on its own
			// deframeUserSessionId attribute.
			connection.addTrustee(
					userDN,
					userDN,
					"deframeUserSessionId",
					2 | 4,
					false,
					false);
		}
		catch (PortalDirectoryException e)
		{
			Object[] args = {userDN, e.getMessage()};
			throw new OnDemandException(
					MessageFormat.format(
							CommandResources.getString("errorModifying"),
							args),
					e);
		}
		
	}
	
	
	/**
	 * Clears only the reason message; the connection, user, password and options are kept, so the
	 * same command can be executed again.
	 */
	public void reset()
	{	reason = "";
	}
	
	
	public void setConnection(PortalConnection conn)
	{
		connection = conn;
	}
	
	
	public void setUserDN(String user)
	{
		userDN = user;
	}
	
	
	public void setPassword(String pwd)
	{
		password = pwd;
	}
	
	
	public void setWTSUser(boolean wts)
	{
		wtsUser = wts;
	}
	
	
	public void setICAUser(boolean ica)
	{
		icaUser = ica;
	}
	
	
	public void setUserProfilePath(String profilePath)
	{
		userProfilePath = profilePath;
	}
	
	
	public void setDynamicUser(boolean dyn)
	{
		dynamicUser = dyn;
	}
	
	
	public void setStoreUserProfileRegistry(boolean store)
	{
		storeUserProfileRegistry = store;
	}
	
	
	public void setStoreUserProfileFiles(boolean store)
	{
		storeUserProfileFiles = store;
	}
	
	
	/**
	 * The array reference is stored, not copied, so changes the caller makes to it before execute
	 * are what gets written.
	 */
	public void setUserIFolderServer(String[] servers)
	{
		userIFolderServer = servers;
	}
	
	
	public String getReasonMessage()
	{
		return reason;
	}
}
