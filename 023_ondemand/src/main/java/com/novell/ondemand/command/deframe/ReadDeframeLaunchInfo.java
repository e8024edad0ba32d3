/*
 * Collects the directory data needed to launch a deframe application for one user and gathers it
 * into a DeframeSession. Once the connection, user DN, package DN and application DN are set,
 * execute reads the user entry, then the application entry, then up to three server entries chosen
 * from the application's server lists. Each result is passed to the session object. Callers then
 * fetch the session directly or as XML under a given parent element. A directory read failure
 * stops the sequence with an OnDemandException, and the session keeps whatever it had already
 * received.
 */
package com.novell.ondemand.command.deframe;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.DeframeConstants;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.text.MessageFormat;
import java.util.Hashtable;

import org.jdom.Element;

public class ReadDeframeLaunchInfo implements OnDemandCommand, DeframeConstants
{
	private PortalConnection connection = null;
	private String packageName = null;
	private String userName = null;
	private String appName = null;
	
	private String reason = null;
	
	/**
	 * Replaced by the deframeAppPSList values in readApp; it starts as an empty array but can be
	 * null after reset or when getStringValues returns null.
	 */
	private String[] appServers = new String[0];
	
	/**
	 * reset replaces this with a fresh instance so results from an earlier execute do not carry
	 * over.
	 */
	private DeframeSession deframeSession = new DeframeSession();
	
	
	public ReadDeframeLaunchInfo()
	{
	}
	
	
	public ReadDeframeLaunchInfo(PortalConnection conn,
			String user,
			String pkgDN,
			String appDN)
	{
		setPortalConnection(conn);
		setUserName(user);
		setPackageName(pkgDN);
		setApplicationName(appDN);
	}
	
	
	
	
	/**
	 * Each name must be both non-null and non-empty; checks run in the order connection, package,
	 * user, application, and the first failure sets reason.
	 */
	public boolean isReady()
	{
		reason = "";
		if (connection == null)
		{
			reason = CommandResources.getString("connectionNotSet");
			return false;
		}
		
		if (packageName == null || packageName.length() == 0)
		{
			reason = CommandResources.getString("packageDNNotSet");
			return false;
		}
		
		if (userName == null || userName.length() == 0)
		{
			reason = CommandResources.getString("userDNNotSet");
			return false;
		}
		
		if (appName == null || appName.length() == 0)
		{
			reason = CommandResources.getString("appDNNotSet");
			return false;
		}
		
		return true;
	}
	
	
	public void execute()
		throws OnDemandException
	{
		if (!isReady())
		{
			throw new OnDemandException(CommandResources.getString("invalidState") + " " + reason);
		}
		
		// The user is read before the application, and server reads happen inside readApp, so a
		// failure reading the user leaves no application or server data loaded.
		readUser();
		readApp();
	}
	
	
	public void reset()
	{
		// Leaves the connection and the three names in place so the command can run again with the
		// same inputs.
		reason = "";
		appServers = null;
		deframeSession = new DeframeSession();
	}
	
	
	private void readUser()
		throws OnDemandException
	{
		// Each table maps an attribute name to an empty PortalObjectAttribute of the expected
		// type; readAttributes receives this same table, and the filled objects are then handed to
		// the session.
		Hashtable attrs = new Hashtable();
		
		attrs.put(
				"cn", 
				new PortalObjectAttribute(
						"cn",
						PortalObjectAttribute.ATTR_TYPE_STRING));
		attrs.put(
				"deframeUserPwd", 
				new PortalObjectAttribute(
						"deframeUserPwd",
						PortalObjectAttribute.ATTR_TYPE_BYTE_ARRAY));
		attrs.put(
				"deframeUserEnabled", 
				new PortalObjectAttribute(
						"deframeUserEnabled",
						PortalObjectAttribute.ATTR_TYPE_STRING));
		attrs.put(
				"deframeUserIca", 
				new PortalObjectAttribute(
						"deframeUserIca",
						PortalObjectAttribute.ATTR_TYPE_STRING));
		attrs.put(
				"deframeUserWts", 
				new PortalObjectAttribute(
						"deframeUserWts",
						PortalObjectAttribute.ATTR_TYPE_STRING));
		attrs.put(
				"deframeUserSessionId", 
				new PortalObjectAttribute(
						"deframeUserSessionId",
						PortalObjectAttribute.ATTR_TYPE_MULTI_BYTE_ARRAY));
		
		try
		{
			connection.readAttributes(
					userName,
					attrs);
			
			deframeSession.setUserAttributes(userName, attrs);
		}
		catch (PortalDirectoryException e)
		{
			Object[] args = {userName, e.getMessage()};
			throw new OnDemandException(
					MessageFormat.format(
							CommandResources.getString("errorReading"),
							args),
					e);
		}
	}
	
	
	private void readApp()
		throws OnDemandException
	{
		Hashtable attrs = new Hashtable();
		
		attrs.put(
				"deframeAppType",
				new PortalObjectAttribute(
						"deframeAppType",
						PortalObjectAttribute.ATTR_TYPE_STRING));
		attrs.put(
				"deframeAppPassApp",
				new PortalObjectAttribute(
						"deframeAppPassApp",
						PortalObjectAttribute.ATTR_TYPE_STRING));
		attrs.put(
				"deframeAppIconIndex",
				new PortalObjectAttribute(
						"deframeAppIconIndex",
						PortalObjectAttribute.ATTR_TYPE_STRING));
		attrs.put(
				"deframeAppPath",
				new PortalObjectAttribute(
						"deframeAppPath",
						PortalObjectAttribute.ATTR_TYPE_STRING));
		attrs.put(
				"deframeAppWorkingDir",
				new PortalObjectAttribute(
						"deframeAppWorkingDir",
						PortalObjectAttribute.ATTR_TYPE_STRING));
		attrs.put(
				"deframeAppIcaConfig",
				new PortalObjectAttribute(
						"deframeAppIcaConfig",
						PortalObjectAttribute.ATTR_TYPE_STRING));
		attrs.put(
				"appParameters",
				new PortalObjectAttribute(
						"appParameters",
						PortalObjectAttribute.ATTR_TYPE_BYTE_ARRAY));
		attrs.put(
				"appOdflags",
				new PortalObjectAttribute(
						"appOdflags",
						PortalObjectAttribute.ATTR_TYPE_STRING));
		attrs.put(
				"deframeAppServers",
				new PortalObjectAttribute(
						"deframeAppServers",
						PortalObjectAttribute.ATTR_TYPE_STRING));
		attrs.put(
				"deframeAppForcePS",
				new PortalObjectAttribute(
						"deframeAppForcePS",
						PortalObjectAttribute.ATTR_TYPE_STRING));
		attrs.put(
				"deframeAppPSList",
				new PortalObjectAttribute(
						"deframeAppPSList",
						PortalObjectAttribute.ATTR_TYPE_STRING));
		
		try
		{
			connection.readAttributes(
					appName,
					attrs);
			
			deframeSession.setAppAttributes(appName, attrs);
		}
		catch (PortalDirectoryException e)
		{
			Object[] args = {appName, e.getMessage()};
			throw new OnDemandException(
					MessageFormat.format(
							CommandResources.getString("errorReading"),
							args),
					e);
		}
		
		PortalObjectAttribute odflagsAttr = (PortalObjectAttribute) attrs.get("appOdflags");
		int odFlags = odflagsAttr.getIntValue(0);
		// The package DN is recorded on the session only when the appOdflags value equals 1.
		if (odFlags == 1)
		{
			// record the package DN for this application
			deframeSession.setAppPackageDN(packageName);
		}
		
		// Get the list of associated servers
		PortalObjectAttribute serversAttr = (PortalObjectAttribute) attrs.get("deframeAppServers");
		String[] associatedServers = serversAttr.getStringValues();
		deframeSession.setAssociatedServers(associatedServers);
		
		int nbrOfServers = 0;
		
		// Was PS forced for this application
		PortalObjectAttribute forcePSAttr = (PortalObjectAttribute) attrs.get("deframeAppForcePS");
		boolean forcePS = forcePSAttr.getBooleanValue(false);
		
		// Get the list of PS for the application
		PortalObjectAttribute psListAttr = (PortalObjectAttribute) attrs.get("deframeAppPSList");
		appServers = psListAttr.getStringValues();
		
		// Example: five PS entries without forcePS give nbrOfServers 3; with forcePS set the count
		// becomes 1 whatever the list length. The count is stored on the session before any server
		// is read.
		if (appServers != null)
		{
			nbrOfServers = appServers.length;
			if (nbrOfServers > 3)
			{
				nbrOfServers = 3;
			}
			
			if (forcePS == true)
			{
				// PS forced: only one server is used
				nbrOfServers = 1;
			}
			
			deframeSession.setNbrOfServers(nbrOfServers);
			
			String serverAttr = null;
			String serverDN = null;
			int serverProc = 0;
			int serverCtr = 0;
			// entries look like "<serverDN>#<index>#..."; read those whose index is in range
			for (int i = 0; i < appServers.length; i++)
			{
				serverAttr = appServers[i];
				serverDN = serverAttr.substring(0, serverAttr.indexOf("#"));
				// Each entry needs at least two '#' characters with an integer between the first
				// and the last. For example, "cn=srv1#2#x" gives DN "cn=srv1" and index 2. A
				// non-integer index makes parseInt throw NumberFormatException, which is not
				// caught here.
				serverProc = Integer.parseInt(serverAttr.substring(serverAttr.indexOf("#")+1, serverAttr.lastIndexOf("#")));
				
				// Every entry is parsed, but only those whose index is below the count are read,
				// so with a count of 1 only index-0 entries reach readServer.
				if (serverProc < nbrOfServers)
				{
					readServer(
							serverDN,
							serverProc);
				}				
			}
		}
		else
		{
					// No PS list was found, so check to see if we have associated servers
					// for this application
					if (associatedServers != null)
					{
						// With no PS list, the first associated servers, up to three, are read in
						// list order, each using its list position as index. If associatedServers
						// is also null, no server is read and the server count is never set on the
						// session.
						if (associatedServers.length > 3)
						{
							nbrOfServers = 3;
						}
						else
						{
							nbrOfServers = associatedServers.length;
						}
						
						deframeSession.setNbrOfServers(nbrOfServers);
						
						for (int i = 0; i < nbrOfServers; i++)
						{
							readServer(associatedServers[i], i);
						}
					}
		}
	}
	
	
	/**
	 * Reads one server entry's addresses, domain and firewall settings and passes them to the
	 * session under serverIndex. When several PS entries share an index, each is read and passed
	 * on in list order.
	 */
	private void readServer(String serverDN, int serverIndex)
		throws OnDemandException
	{
		Hashtable attrs = new Hashtable();
		
		attrs.put(
				"deframeServerPrivIP",
				new PortalObjectAttribute(
						"deframeServerPrivIP",
						PortalObjectAttribute.ATTR_TYPE_STRING));
		attrs.put(
				"deframeServerPubIP",
				new PortalObjectAttribute(
						"deframeServerPubIP",
						PortalObjectAttribute.ATTR_TYPE_STRING));
		attrs.put(
				"deframeServerDomain",
				new PortalObjectAttribute(
						"deframeServerDomain",
						PortalObjectAttribute.ATTR_TYPE_MULTI_STRING));
		attrs.put(
				"deframeServerFirewallIP",
				new PortalObjectAttribute(
						"deframeServerFirewallIP",
						PortalObjectAttribute.ATTR_TYPE_STRING));
		attrs.put(
				"deframeServerFirewallType",
				new PortalObjectAttribute(
						"deframeServerFirewallType",
						PortalObjectAttribute.ATTR_TYPE_STRING));
		
		try
		{
			connection.readAttributes(
					serverDN,
					attrs);
			
			deframeSession.setServerAttributes(serverDN, attrs, serverIndex);
		}
		catch (PortalDirectoryException e)
		{
			Object[] args = {serverDN, e.getMessage()};
			throw new OnDemandException(
					MessageFormat.format(
							CommandResources.getString("errorReading"),
							args),
					e);
		}
	}
	
	
	public void setPortalConnection(PortalConnection conn)
	{
		connection = conn;
	}
	
	
	public void setUserName(String user)
	{
		userName = user;
	}
	
	
	public void setPackageName(String pkg)
	{
		packageName = pkg;
	}
	
	
	public void setApplicationName(String app)
	{
		appName = app;
	}
	
	
	public DeframeSession getDeframeSession()
	{
		return deframeSession;
	}
	
	
	/**
	 * Delegates to the session's createXML with the given parent and returns its result.
	 */
	public Element getDeframeSessionXML(Element parent)
	{
		return deframeSession.createXML(parent);
	}
	
	
	public String getReasonMessage()
	{
		return reason;
	}
}
