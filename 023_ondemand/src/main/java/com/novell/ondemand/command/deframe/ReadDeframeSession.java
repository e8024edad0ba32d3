/*
 * Reads a user, an application and the application's first listed server from the portal directory
 * and copies their attributes into one DeframeSession. Callers supply a connection and the user,
 * package and application DNs, through the four-argument constructor or the setters, then call
 * execute and read the result with getDeframeSession. execute checks those inputs with isReady,
 * then runs initUser, initApp and, when initApp returns a server DN, initServer, each filling the
 * shared deframeSession field. A directory read error becomes an OnDemandException that names the
 * DN being read; reset clears the session and reason but keeps the connection and DNs.
 */
package com.novell.ondemand.command.deframe;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.DeframeConstants;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.util.StringUtils;

import java.text.MessageFormat;
import java.util.Hashtable;

public class ReadDeframeSession implements OnDemandCommand, DeframeConstants
{
   /**
    * Delimiter used by setSessionID and setAssociatedServers, both to join values and to strip the
    * one trailing delimiter their loops leave behind.
    */
   private final char semicolon = ';';

   private PortalConnection connection = null;
   private String packageDN = null;
   private String userDN = null;
   private String appDN = null;
   private String reason = null;
   /**
    * Filled step by step by the init methods and never replaced by execute, so a second execute
    * without reset writes into the same object and keeps any field that run does not set, such as
    * server fields when the application has no servers.
    */
   private DeframeSession deframeSession = new DeframeSession();

   /**
    * Leaves every input null, so the setters must be called before execute or isReady fails.
    */
   public ReadDeframeSession()
   {
   }

   /**
    * Stores the arguments without checking them; validation happens only when isReady runs.
    */
   public ReadDeframeSession(PortalConnection connection, String userDN, String packageDN, String appDN)
   {
      this.connection = connection;
      this.userDN = userDN;
      this.packageDN = packageDN;
      this.appDN = appDN;
   }

   /**
    * Checks the package DN, user DN, application DN and connection in that order and stops at the
    * first one missing, so reason names only that one.
    */
   public boolean isReady()
   {
      // Cleared first so a successful check leaves an empty reason instead of one from an earlier
      // failed call.
      reason = "";
      //check to make sure that all the required values are not null
      
      if ( packageDN == null || packageDN.length() == 0 )
      {
         reason = CommandResources.getString("packageDNNotSet");
         return false;
      }

      if ( userDN == null || userDN.length() == 0 )
      {
         reason = CommandResources.getString("userDNNotSet");
         return false;
      }
      
      if ( appDN == null || appDN.length() == 0 ) 
      {
         reason = CommandResources.getString("appDNNotSet");
         return false;
      }
      
      if ( connection == null )
      {
         reason = CommandResources.getString("connectionNotSet");
         return false;
      }
      
      return true;
   }

   /**
    * Reads the user first, then the application, then the server. If one step throws, the session
    * keeps whatever the earlier steps already set.
    */
   public void execute() throws OnDemandException
   {
      if ( isReady() )
      {
         //call the init functions to fill in all the values of 
         //the session object based on the user, package, and application DNs                  
         initUser();
         String deframeServerDN = initApp();
         // A null or empty first server DN skips the server read, leaving the server address,
         // domain and firewall fields unset.
         if ( deframeServerDN != null && deframeServerDN.length() > 0 )
            initServer(deframeServerDN);
         return;
      }
      
      // The message joins the invalidState resource text and the reason that isReady just set,
      // with one space between them.
      throw new OnDemandException( CommandResources.getString("invalidState") + " " + reason);
   }

   /**
    * Drops the session and reason only; a later execute can reuse the same connection and DNs.
    */
   public void reset()
   {
      reason = "";
      deframeSession = new DeframeSession();
   }

   //private method to initialize the DeframeSession object with data from Novell Portal Services 
   private void initUser() throws OnDemandException
   {      
      // Maps attribute name to a typed PortalObjectAttribute; readAttributes fills these objects
      // in place, and the values are read back from the same map after the call.
      Hashtable attributes = new Hashtable();

      //The following are the attribute that we are interested in their values
      //This function does not look for any other attributes.  If you require
      //any other LDAP values then add the values into the hashtable
      
      attributes.put("cn", new PortalObjectAttribute("cn", PortalObjectAttribute.ATTR_TYPE_STRING));
      // The password comes back as bytes and is cut at its first NUL by fixOctet before it is
      // stored.
      attributes.put("deframeUserPwd", new PortalObjectAttribute("deframeUserPwd", PortalObjectAttribute.ATTR_TYPE_BYTE_ARRAY));
      attributes.put("deframeUserEnabled", new PortalObjectAttribute("deframeUserEnabled", PortalObjectAttribute.ATTR_TYPE_STRING));
      attributes.put("deframeUserIca", new PortalObjectAttribute("deframeUserIca", PortalObjectAttribute.ATTR_TYPE_STRING));
      attributes.put("deframeUserWts", new PortalObjectAttribute("deframeUserWts", PortalObjectAttribute.ATTR_TYPE_STRING));
      // May hold several values; setSessionID joins them with semicolons.
      attributes.put("deframeUserSessionId", new PortalObjectAttribute("deframeUserSessionId", PortalObjectAttribute.ATTR_TYPE_MULTI_BYTE_ARRAY));

      //try to get the User object using the user's DN
      //a directory error is reported as an OnDemandException
      
      try
      {
         connection.readAttributes(userDN, attributes);
      }
      catch ( PortalDirectoryException e )
      {
         Object msgObj[] = { userDN, e.getMessage() };
         // The DN and the directory error's message are the two MessageFormat arguments, and the
         // original exception is kept as the cause.
         throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading") , msgObj), e);
      }
      
      //fill in the user data
      
      deframeSession.setUserDN(userDN);
      // Each cast needs the key to still map to the PortalObjectAttribute put above; the boolean
      // getters are passed false as their default argument.
      deframeSession.setUserName(((PortalObjectAttribute) attributes.get("cn")).getStringValue());
      deframeSession.setPassword(fixOctet(((PortalObjectAttribute) attributes.get("deframeUserPwd")).getByteArrayValue()));
      deframeSession.setUserEnabled(((PortalObjectAttribute) attributes.get("deframeUserEnabled")).getBooleanValue(false));
      deframeSession.setUserICA(((PortalObjectAttribute) attributes.get("deframeUserIca")).getBooleanValue(false));
      deframeSession.setUserWTS(((PortalObjectAttribute) attributes.get("deframeUserWts")).getBooleanValue(false));
      deframeSession.setUserSessionID(setSessionID(((PortalObjectAttribute) attributes.get("deframeUserSessionId")).getByteArrayValues()));

   }

   /**
    * Returns the first DN in deframeAppServers, or null when that attribute has no values, for
    * execute to pass to initServer.
    */
   private String initApp() throws OnDemandException
   {
      String deframeServerDN = null;

      Hashtable attributes = new Hashtable();

      attributes.put("deframeAppServers", new PortalObjectAttribute("deframeAppServers", PortalObjectAttribute.ATTR_TYPE_STRING));
      attributes.put("appParameters", new PortalObjectAttribute("appParameters", PortalObjectAttribute.ATTR_TYPE_BYTE_ARRAY));
      attributes.put("deframeAppType", new PortalObjectAttribute("deframeAppType", PortalObjectAttribute.ATTR_TYPE_STRING));
      attributes.put("deframeAppPassApp", new PortalObjectAttribute("deframeAppPassApp", PortalObjectAttribute.ATTR_TYPE_STRING));
      attributes.put("deframeAppIconIndex", new PortalObjectAttribute("deframeAppIconIndex", PortalObjectAttribute.ATTR_TYPE_STRING));
      attributes.put("deframeAppPath", new PortalObjectAttribute("deframeAppPath", PortalObjectAttribute.ATTR_TYPE_STRING));
      attributes.put("deframeAppWorkingDir", new PortalObjectAttribute("deframeAppWorkingDir", PortalObjectAttribute.ATTR_TYPE_STRING));
      attributes.put("deframeAppPS", new PortalObjectAttribute("deframeAppPS", PortalObjectAttribute.ATTR_TYPE_STRING));
      attributes.put("deframeAppPSPrivateIP", new PortalObjectAttribute("deframeAppPSPrivateIP", PortalObjectAttribute.ATTR_TYPE_STRING));
      attributes.put("deframeAppPSPublicIP", new PortalObjectAttribute("deframeAppPSPublicIP", PortalObjectAttribute.ATTR_TYPE_STRING));
      attributes.put("deframeAppPSDomain", new PortalObjectAttribute("deframeAppPSDomain", PortalObjectAttribute.ATTR_TYPE_STRING));
      attributes.put("deframeAppPSFirewallIP", new PortalObjectAttribute("deframeAppPSFirewallIP", PortalObjectAttribute.ATTR_TYPE_STRING));
      attributes.put("deframeAppPSFirewallType", new PortalObjectAttribute("deframeAppPSFirewallType", PortalObjectAttribute.ATTR_TYPE_STRING));
      attributes.put("appOdflags", new PortalObjectAttribute("appOdflags", PortalObjectAttribute.ATTR_TYPE_STRING));
      attributes.put("deframeAppIcaConfig", new PortalObjectAttribute("deframeAppIcaConfig", PortalObjectAttribute.ATTR_TYPE_STRING));

      try
      {
         connection.readAttributes(appDN, attributes);
      }
      catch ( PortalDirectoryException e )
      {
         Object msgObj[] = { appDN, e.getMessage() };
         throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading") , msgObj), e);
      }

      deframeSession.setAppDN(appDN);

      // Command-line parameters are bytes trimmed at the first NUL, and 0 is passed as the default
      // to both integer getters.
      deframeSession.setCommandlineParams(fixOctet(((PortalObjectAttribute) attributes.get("appParameters")).getByteArrayValue()));
      deframeSession.setAppType(((PortalObjectAttribute) attributes.get("deframeAppType")).getIntValue(0));
      deframeSession.setAppPassApp(((PortalObjectAttribute) attributes.get("deframeAppPassApp")).getBooleanValue(false));
      deframeSession.setAppIconIndex(((PortalObjectAttribute) attributes.get("deframeAppIconIndex")).getIntValue(0));
      // Both the path and the working directory go through fixPath, which doubles single
      // backslashes, so the stored values differ from the raw directory text.
      deframeSession.setAppPath(fixPath(((PortalObjectAttribute) attributes.get("deframeAppPath")).getStringValue()));
      deframeSession.setAppWorkDir(fixPath(((PortalObjectAttribute) attributes.get("deframeAppWorkingDir")).getStringValue()));
      deframeSession.setAppPS(((PortalObjectAttribute) attributes.get("deframeAppPS")).getStringValue());
      deframeSession.setAppPSPrivateIP(((PortalObjectAttribute) attributes.get("deframeAppPSPrivateIP")).getStringValue());
      deframeSession.setAppPSPublicIP(((PortalObjectAttribute) attributes.get("deframeAppPSPublicIP")).getStringValue());
      deframeSession.setAppPSDomain(((PortalObjectAttribute) attributes.get("deframeAppPSDomain")).getStringValue());
      deframeSession.setAppPSFirewallIP(((PortalObjectAttribute) attributes.get("deframeAppPSFirewallIP")).getStringValue());
      deframeSession.setAppPSFirewallType(((PortalObjectAttribute) attributes.get("deframeAppPSFirewallType")).getStringValue());
      deframeSession.setAppICAConfig(((PortalObjectAttribute) attributes.get("deframeAppIcaConfig")).getStringValue());

      //add the package DN to the deframe session object when the app flag is 1
      if (((PortalObjectAttribute) attributes.get("appOdflags")).getIntValue(0)==1) 
      	deframeSession.setAppPackageDN(packageDN);
      
      String[] serverList = ((PortalObjectAttribute) attributes.get("deframeAppServers")).getStringValues();
      
      if (serverList != null && serverList.length > 0 )
      {
         deframeServerDN = serverList[0];
         deframeSession.setServerDN( deframeServerDN );
         deframeSession.setAssociatedServers(setAssociatedServers(serverList)); 
      }
      return deframeServerDN;   
   }

   //private method to initialize the DeframeSession object with data from Novell Portal Services
   private void initServer(String deframeServerDN) throws OnDemandException
   {
      Hashtable attributes = new Hashtable();

      //The following are the attribute that we are interested in their values
      //This function does not look for any other attributes.  If you require
      //any other LDAP values then add the values into the hashtable

      attributes.put("deframeServerPrivIP", new PortalObjectAttribute("deframeServerPrivIP", PortalObjectAttribute.ATTR_TYPE_STRING));
      attributes.put("deframeServerPubIP", new PortalObjectAttribute("deframeServerPubIP", PortalObjectAttribute.ATTR_TYPE_STRING));
      // Requested as a multi-valued string but read with getStringValue.
      attributes.put("deframeServerDomain", new PortalObjectAttribute("deframeServerDomain", PortalObjectAttribute.ATTR_TYPE_MULTI_STRING));
      attributes.put("deframeServerFirewallIP", new PortalObjectAttribute("deframeServerFirewallIP", PortalObjectAttribute.ATTR_TYPE_STRING));
      attributes.put("deframeServerFirewallType", new PortalObjectAttribute("deframeServerFirewallType", PortalObjectAttribute.ATTR_TYPE_STRING));
      
      try
      {
         connection.readAttributes(deframeServerDN, attributes);
      }
      catch ( PortalDirectoryException e )
      {
         Object msgObj[] = { deframeServerDN, e.getMessage() };
         throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading") , msgObj), e);
      }
      
      // Fills the server fields from the DN that initApp chose, as its only caller does.
      deframeSession.setServerPrivateIP(((PortalObjectAttribute) attributes.get("deframeServerPrivIP")).getStringValue());
      deframeSession.setServerPublicIP(((PortalObjectAttribute) attributes.get("deframeServerPubIP")).getStringValue());
      deframeSession.setServerDomain(((PortalObjectAttribute) attributes.get("deframeServerDomain")).getStringValue());
      deframeSession.setServerFirewallIP(((PortalObjectAttribute) attributes.get("deframeServerFirewallIP")).getStringValue());
      deframeSession.setServerFirewallType(((PortalObjectAttribute) attributes.get("deframeServerFirewallType")).getStringValue());
   }
   
   //Helper function to fix the session ID.  Multiple values are separated by ; delimiter
   private String setSessionID(byte[][] sessionID)
   {
      // Decodes each value with the platform default charset and joins them; for example, values
      // "A" and "B" build "A;B;", and the trailing ";" is removed to give "A;B".
      if (sessionID==null) return null;
      StringBuffer tmpStr = new StringBuffer();
      for(int i=0;i<sessionID.length;i++)
            tmpStr.append( new String(sessionID[i]) + semicolon );
      String retStr=tmpStr.toString();
      if (retStr.charAt(retStr.length()-1)==semicolon)
      	retStr=retStr.substring(0,retStr.length()-1);	
      
      return retStr;      	
   }
   
   //Helper function to set the Associated servers to appropriately show a list in a 
   //legal formatted list (; separated)
   private String setAssociatedServers(String[] servers)
   {
   	if (servers==null) return null;
   	StringBuffer tmpStr = new StringBuffer();
      for(int i=0;i<servers.length;i++)
      	tmpStr.append( StringUtils.toDotDN(servers[i]) + semicolon );   
      String retStr=tmpStr.toString();
      if (retStr.charAt(retStr.length()-1)==semicolon)
      	retStr=retStr.substring(0,retStr.length()-1);	
      return retStr;      		
   }
   
   //Helper function to cut the octet value off at the first NUL character
   private String fixOctet(byte[] octet)
   { 
   	// Decodes with the platform default charset; an empty array gives an empty string and returns
   	// null.
   	if (octet==null) return null;
   	String str = new String(octet);
   	if (str == null || str.length() == 0 ) return null;
   	// Keeps only the text before the first NUL; for example, bytes for "abc", NUL, "xyz" give
   	// "abc", and with no NUL the whole string is kept.
   	for (int i=0; i<str.length(); i++)
   	  if (str.charAt(i) == '\0')
   	    { str = str.substring(0, i); break; }
   	 
   	return str;
   }

	//Helper function to double the single backslashes of the path
   private String fixPath(String path)
   {
      // Doubles each lone backslash and leaves existing pairs as they are; for example, a\\b
      // (already a pair) is unchanged, and a single backslash in C:\dir becomes two.
      if (path == null) return null;
      StringBuffer tmpBuffer = new StringBuffer(path);
      boolean lastCharSlashSlash = false;
      
      // A trailing backslash is removed before the loop and added back as exactly two afterwards;
      // for example, C:\dir\ becomes C:\dir, the loop doubles the middle backslash, and the append
      // makes C:\\dir\\.
      if ( tmpBuffer.length() > 0 && tmpBuffer.charAt(tmpBuffer.length()-1) == '\\' )
      {
         tmpBuffer.deleteCharAt(tmpBuffer.length()-1);
         lastCharSlashSlash = true;
      }
         
      for (int i = 0; i < tmpBuffer.length(); i++)
      {
         if ( tmpBuffer.charAt(i) == '\\' )
         {
            // A lone backslash at i gets a second one inserted at i, and the post-increment plus
            // the loop's own increment step past both; a backslash followed by another skips that
            // second one so the pair is not doubled again.
            if ( i+1 >= tmpBuffer.length() || tmpBuffer.charAt(i+1) != '\\' )
                  tmpBuffer = tmpBuffer.insert(i++, '\\');
            else
               i = i+1;
         }
      }
      
      if ( lastCharSlashSlash )
      {
         tmpBuffer.append("\\\\");
      }
      
      return tmpBuffer.toString();
   }
   
   public void setPortalConnection(PortalConnection connection)
   {
      this.connection = connection;
   }

   /**
    * Stores the user DN that initUser reads, and it is also copied into the session as the user
    * DN, so it must be a directory DN.
    */
   public void setUserName(String userDN)
   {
      this.userDN = userDN;
   }

   /**
    * Stores the package DN, which isReady requires and initApp copies into the session only when
    * appOdflags reads as 1.
    */
   public void setPackageName(String packageDN)
   {
      this.packageDN = packageDN;
   }

   /**
    * Stores the application DN that initApp reads.
    */
   public void setApplicationName(String appDN)
   {
      this.appDN = appDN;
   }

   /**
    * Returns the same object execute filled; after reset, a reference obtained earlier still holds
    * the old data.
    */
   public DeframeSession getDeframeSession()
   {
      return deframeSession;
   }

   /**
    * Empty after a successful isReady or after reset, and null if neither has run yet.
    */
   public String getReasonMessage()
   {
      return reason;
   }
}
