/*
 * Builds the chat applet settings for one gadget instance, signs the portal user on to the chat
 * layer and writes the applet configuration as XML. init() reads the community GUID, falling back
 * to the PCO ID. It then builds the ChatConfig and registers the user through ProcessConnection,
 * keeping the returned password. getData() reuses that GUID, password and config to emit display
 * flags and PARAM elements. Static flags make the ChatSendEvent listener registration and
 * Proxy.main happen only once for the loaded class. preLogoutEvent() logs the user out under the
 * same GUID, and onPortalEvent() forwards server-originated ChatSendEvents to ProcessConnection.
 */
package com.novell.nps.gadgets.chat;

import com.novell.nps.authentication.AuthenticationEventListener;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.LDAPCredentials;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventListener;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.gadgetManager.ShortcutableInstance;
import com.novell.nps.serviceProviders.NPSMacroParser;
import com.novell.nps.sessionManager.PortalSession;
import com.sun.crypto.provider.SunJCE;

import java.io.BufferedWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.Security;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;

/**************************************************************************
 * This class is the handler for the Chat Gadget. It registers the user
 * with the chat proxy and writes the chat applet configuration as XML
 * in getData().
 **************************************************************************/

public class ChatGadget extends ShortcutableInstance implements AuthenticationEventListener, PortalEventListener
{
	private java.util.ResourceBundle m_res = null;		// For localization
	/**
	 * Built lazily by whichever of init() or getData() runs first, using the instance settings at
	 * that moment.
	 */
	ChatConfig config = null;
	/**
	 * Set true together with config; nothing in this class sets it back to false, so config is
	 * built at most once per instance.
	 */
	boolean m_bConfigUpdated = false;	// Has the config been updated?
	/**
	 * Category tag passed to every Debug.log call in this class.
	 */
	private static String DT = "gadgets.ChatGadget";

	//Configuration Mapping
	/** Parameter names used in matching instance config settings */
	public static final String APPLET_PROP_HEIGHT = "HEIGHT";
	public static final String APPLET_PROP_WIDTH = "WIDTH";
	public static final String APPLET_PROP_CODEBASE = "CODEBASE";
	public static final String APPLET_PROP_ARCHIVE = "ARCHIVE";
	public static final String APPLET_PROP_CODE = "CODE";
	public static final String APPLET_PROP_NAME = "NAME";
	public static final String APPLET_PROP_PARAMS = "AppletParams";
	public static final String APPLET_PROP_ALIGN = "ALIGN";
	public static final String APPLET_PROP_HSPACE = "HSPACE";
	public static final String APPLET_PROP_VSPACE = "VSPACE";
	public static final String APPLET_PROP_IMAGE = "AppletImage";

	/**
	 * Instance setting keys read by ChatConfig; the values become applet PARAMs or flags rather
	 * than APPLET tag attributes.
	 */
	public static final String APPLET_USERNAME = "USERNAME";
	public static final String APPLET_PASSWORD = "PASSWORD";
	public static final String APPLET_NICKNAME = "NICKNAME";
	public static final String APPLET_NEW_WINDOW = "NEWWINDOW";
	public static final String APPLET_CLOSE = "CLOSEAPPLET";
	public static final String APPLET_USE_SECRET_STORE = "UseSecretStore";
	public static final String APPLET_SOUND_ONLINE = "SoundOnline";
	public static final String APPLET_SOUND_OFFLINE = "SoundOffline";
	public static final String APPLET_SOUND_MESSAGES_ARRIVE = "SoundMessagesArrive";
	public static final String APPLET_HOSTPORT = "hostport";

	// Session based key to determine whether or not an applet has been launched or not
	private static final String APPLET_LAUNCHED = "ChatGadget.appletLaunched";

	/**
	 * Values of ChatConfig.showLoggedOut, written as the plain number (0, 1 or 2) in the
	 * showLoggedOut PARAM; UNDER_100 applies when the setting is absent or unrecognised.
	 */
	private static final int SHOW_LOGGED_OUT_UNDER_100 = 0;
	private static final int SHOW_LOGGED_OUT_NEVER = 1;
	private static final int SHOW_LOGGED_OUT_ALWAYS = 2;

	/**
	 * Static, so shared by every ChatGadget instance: only the first config build, from either
	 * init() or getData(), starts the proxy.
	 */
	private static boolean m_isFirstProxyLaunch = true;
	/**
	 * Only the first instance to run init() becomes the ChatSendEvent listener; it hands the
	 * message to the static ProcessConnection.ProcessChatEvent, so one listener serves all
	 * instances.
	 */
	private static boolean m_isFirstRegisterEvent = true;

	/**
	 * Instance setting that holds the community GUID; init() reads it before trying the scheme.
	 */
	private static final String GUID_SETTING = "CmGUID";
	
	// Stores the CmGUID that the instance is known to be currently registered under.
	private String m_sCurrentCmGUID = null;

	// Track the current chat users
	private Hashtable m_vChatUsers = new Hashtable();
	/**
	 * Value returned by ProcessConnection.updateChatUsers in init() and sent as the "pwd" PARAM;
	 * it is still null if getData() runs before init().
	 */
	private String m_passwordEncrypted = null;

	
	/*********************************************************************************
	 * 
	 * This class is used to store the properties to be included in the applet blurb
	 * 
	 ********************************************************************************/
	private class ChatConfig
	{
		/**
		 * These defaults remain whenever a setting is missing or the constructor's try block stops
		 * early.
		 */
		public String width = "300";
		public String height = "300";
		public String appletArchive = null;
		public String appletCode = null;
		public boolean fullPage = false;
		public String align = null;
		public String hspace = null;
		public String vspace = null;
		public String appletImage = null;
		public String name = "JAppletLauncherGadget";
		/**
		 * Replaced in the constructor by the LDAP Full Name, or by the credential user name when
		 * that read returns nothing.
		 */
		public String username = "%*portaluser%";
		/**
		 * Either this default or the configured value is run through
		 * NPSMacroParser.parseMacroString in the constructor.
		 */
		public String password = "%*portalpass%";
		public String nickname = "";
		public String soundOffline = "msg01.au";
		public String soundOnline = "msg01.au";
		public String soundMessagesArrive = "msg02.au";
		public boolean bNewWindow = false;
		public boolean bCloseApplet = false;
		public boolean bUseSecretStore = false;
		NPSMacroParser macroParser = new NPSMacroParser();
		
		/**
		 * The portal-wide "ChatHostPort" setting, read outside the constructor's try block so
		 * every instance, the login page's too, ends up with the same port.
		 */
		String hostport = ConfigManager.getPortalSetting("ChatHostPort", "2122");

		int showLoggedOut = SHOW_LOGGED_OUT_UNDER_100;
			
		public boolean bSecureMessages = false;			// used to support encrypted messages
			
		public Properties params = new Properties();
		
		/**
		 * All reads share one try block, so an exception stops the remaining assignments and
		 * leaves later fields at their defaults. If the Full Name read throws, the inner catch
		 * clears username, so the credential fallback is used.
		 */
		public ChatConfig(PortalSession session)
		{
			String user = null;
			
			try
			{
				// Use defaults for anything not specified
				String tempString = getConfigSetting(APPLET_PROP_HEIGHT);
				// Height and width accept an empty string because only null is checked; the later
				// settings also require a non-empty value.
				if(tempString != null)
					height = tempString;
				
				tempString = getConfigSetting(APPLET_PROP_WIDTH);
				if(tempString != null)
					width = tempString;
					
				tempString = getConfigSetting(APPLET_PROP_ALIGN);
				// If an alignment is specified that makes sense then use it
				if((tempString != null) && (tempString.length() > 0) && !tempString.equals("none"))
					align = tempString;
					
				tempString = getConfigSetting(APPLET_PROP_HSPACE);
				if((tempString != null) && (tempString.length() > 0))
					hspace = tempString;

				tempString = getConfigSetting(APPLET_PROP_VSPACE);
				if((tempString != null) && (tempString.length() > 0))
					vspace = tempString;

				tempString = getConfigSetting(APPLET_PROP_IMAGE);
				if((tempString != null) && (tempString.length() > 0))
					appletImage = tempString;
				
				// Code and archive are fixed rather than configured, so the APPLETARCHIVE element
				// is always written.
				appletCode = "com.novell.nps.applets.chat.ChatApplet";
				appletArchive = "ChatApplet.jar";

				tempString = getConfigSetting(APPLET_SOUND_ONLINE);
				if((tempString != null) && (tempString.length() > 0))
					soundOnline = tempString;

				tempString = getConfigSetting(APPLET_SOUND_OFFLINE);
				if((tempString != null) && (tempString.length() > 0))
					soundOffline = tempString;

				// Case-insensitive "never" or "always" selects those modes; any other text, such
				// as "sometimes", keeps SHOW_LOGGED_OUT_UNDER_100.
				tempString = getConfigSetting("ShowLoggedOut");
				if((tempString != null) && (tempString.length() > 0))
				{
					if(tempString.equalsIgnoreCase("never"))
						showLoggedOut = SHOW_LOGGED_OUT_NEVER;
					else if(tempString.equalsIgnoreCase("always"))
						showLoggedOut = SHOW_LOGGED_OUT_ALWAYS;
				}	

				// Only "true", in any case, enables it; it switches the XML root element and is
				// passed to updateChatUsers.
				tempString = getConfigSetting("SecureMessages");
				if((tempString != null) && (tempString.length() > 0))
				{
					if(tempString.equalsIgnoreCase("true"))
					{
						bSecureMessages = true;			// set based on admin setting
					}
				}
			
				tempString = getConfigSetting(APPLET_SOUND_MESSAGES_ARRIVE);
				if((tempString != null) && (tempString.length() > 0))
					soundMessagesArrive = tempString;

				user = session.getUserName();

				PortalConnection conn = AuthenticationManager.getConnection(session);
				
				try
				{
					// Use Full Name
					username = conn.readStringAttribute(user, "Full Name");
				}
				catch(Exception e)
				{
					// Problem reading the attributes
					username = null;
				}

				// Reached with an empty value when the attribute is missing or blank; the
				// credential user name is then used, or the DN on the login page, whose session
				// has no credentials yet.
				if(username == null || username.length() == 0)
				{
					LDAPCredentials cred = AuthenticationManager.
						getCurrentCredentials(session);
					username = cred == null ? user : cred.getUserName();
				}

				// The exact text "%password%" also turns on bUseSecretStore. The later
				// USE_SECRET_STORE setting can only turn it on, never off.
				tempString = getConfigSetting(APPLET_PASSWORD);
				if(tempString != null)
				{
					password = tempString;

					if(password.equals("%password%"))
					{
						bUseSecretStore = true;
					}
				}
			
				password = NPSMacroParser.parseMacroString(password, getSession(), 
					true);

				// A configured nickname is macro-parsed; otherwise the nickname is a plain copy of
				// the resolved username.
				tempString = getConfigSetting(APPLET_NICKNAME);
				if(tempString != null)
				{
					nickname = tempString;
					nickname = NPSMacroParser.parseMacroString(nickname, getSession(), 
						true);
				}
				else
				{
					nickname = username;
				}

				// For example, username "Jane Smith" gives the name "ChatAppletJane Smith";
				// getData() writes it inside CDATA.
				name = "ChatApplet" + username;
				
				tempString = getConfigSetting(APPLET_NEW_WINDOW);
				if( tempString != null)
				{
					// If we got something and it's not '0' then assume "true"
					if(!tempString.equals("0"))
						bNewWindow = true;
				}

				bCloseApplet = true;		// Always close the applet on window close
				
				tempString = getConfigSetting(APPLET_USE_SECRET_STORE);
				if( tempString != null)
				{
					// If we got something and it's not '0' then assume "true"
					if(!tempString.equals("0"))
						bUseSecretStore = true;
				}
			}
			catch(Exception e)
			{
			}
			
			// If we're a shortcut then always set to fullpage
			if(isAShortcut())
			{
				// Set outside the try block, so shortcuts get a full page even when reading the
				// settings failed.
				fullPage = true;
			}
		}
		
		/**
		 * Resolves a host name to its textual IP address, returning null for a null or
		 * unresolvable name.
		 */
		String getIPAddr(String hostName)
		{
			String ipAddr = null;
			
			if(hostName != null)
			{
				InetAddress addr = null;
				
				try
				{
					addr = InetAddress.getByName(hostName);
				}
				catch(UnknownHostException e) 
				{
					// If the host is unknown it throws an exception
				}
				
				if(addr != null)
				{
					ipAddr = addr.getHostAddress();
				}
			}

			return ipAddr;
		}

		boolean isLocalMachine(String hostIP)
		{
			if(hostIP != null)
			{
				InetAddress addr = null;

				try
				{
					addr = InetAddress.getLocalHost();
				}
				catch(UnknownHostException e) 
				{
					// If the host is unknown it throws an exception
					if(Debug.isLoggable(3))
					{
						Debug.log(DT, Debug.LOG_LOW, e);
					}
				}

				if(addr != null)
				{
					if(hostIP.compareTo(addr.getHostAddress()) == 0)
						return true;
				}
			}

			// If by some chance there was a problem getting the local IP Address then
			// let's not do anything by default.
			return false;
		}

	} // end class ChatConfig


	/**
	 * Init gadget instance
	 */
	public void init(String[] args)
	{
		// Get localized resource bundle
		m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.chat.ChatGadgetRes", getLocale());

		// Register listeners
		AuthenticationManager.addAuthenticationListener(this);

		// If this is the first ChatGadget into this Portal instance, then register for Chat Event(s)
		if (m_isFirstRegisterEvent)
		{
			// Guarded by the static flag so that repeated init() calls do not add duplicate
			// listeners.
			PortalEventManager.registerEventListener(this, "com.novell.nps.gadgets.chat.ChatSendEvent");
			m_isFirstRegisterEvent = false;
		}

		// Get the CmGUID stored in the config
		m_sCurrentCmGUID = getConfigSetting(GUID_SETTING);

		// If the CmGUID is null, then try to get it from the Scheme
		if (m_sCurrentCmGUID == null)
		{
			// Used only when the instance setting is absent; the scheme's community GUID is the
			// second source.
			GadgetAssignment ga = getGadgetAssignment();
			if (ga != null)
			{
				Scheme s = ga.getScheme();
				if (s != null)
				{
					m_sCurrentCmGUID = s.getCommunityGUID();
				}
			}
		}

		String user = session.getUserName();
	
		PortalConnection conn = AuthenticationManager.getConnection(session);

		LDAPCredentials cred = AuthenticationManager.
				getCurrentCredentials(session);

		// Get the attributes here
		String fullname = null;
		try
		{
			fullname = conn.readStringAttribute(user, "Full Name");
		}
		catch (Exception e)
		{
		}
	
		// Use the default Full Name if we couldn't get the Full Name
		if (fullname == null || fullname.length() == 0)
		{
			// Falls back to the credential user name, or to the DN when there are no credentials.
			if (cred != null)
				fullname = cred.getUserName();
			else
				fullname = user;
		}
	
		// -----------------------------------------------------------------------
		// Get the chat service configuration values and
		//  start the Chat Proxy
		// -----------------------------------------------------------------------
		if (config == null || !m_bConfigUpdated)
		{
			// Get the configuration settings for the chat applet
			config = new ChatConfig(session);
			// Marks config as built so getData() does not rebuild it.
			m_bConfigUpdated = true;
        
			// If this is the first time that the ChatGadget has run init()
			synchronized (ChatGadget.class)
			{
			if (m_isFirstProxyLaunch)
			{
				// first time we have to set the chat host port to pass into to the Proxy
				Security.addProvider(new SunJCE());
				// The port is the sole argument handed to Proxy.main.
				String[] chatProps = new String[1];
				chatProps[0] = config.hostport;
				if(Debug.isLoggable(3))
					Debug.log(DT, Debug.LOG_LOW, "First time init - Calling Proxy:main");
				Proxy.main(chatProps);  // Start the chat proxy
				// Cleared only after Proxy.main returns, so an exception from it leaves the flag
				// set and a later config build tries again.
				m_isFirstProxyLaunch = false;
			}
			}
		}

		// ---------------------------------------------------------------------------
		// Get config values for our CmGUID, username, usernamefull, password 
		//   and call the updateChatUsers method to sign onto the
		//   chat server.
		// ---------------------------------------------------------------------------
		// The login page's session has no credentials yet.
		String password = cred == null ? null : cred.getPassword();
	
		// Whichever GUID is chosen stays in m_sCurrentCmGUID, so getData() and preLogoutEvent()
		// use the same ID; the returned value becomes the "pwd" PARAM.
		if (m_sCurrentCmGUID != null)
			m_passwordEncrypted = ProcessConnection.updateChatUsers(user, fullname, password, m_sCurrentCmGUID, session, config.bSecureMessages);
		else
		{
			// No community found, use the PCO ID
			m_sCurrentCmGUID = ConfigManager.getPCOID();
			m_passwordEncrypted = ProcessConnection.updateChatUsers(user, fullname, password, m_sCurrentCmGUID, session, config.bSecureMessages);
	
		}
		

	}

	
	/*********************************************************************************
	 * 
	 * Invoked after successful authentication to the Portal
	 * 
	 * @param session
	 * 
	 ********************************************************************************/
	public void loginEvent(PortalSession session)
	{
		// Not needed in ChatGadget
	}

        
	
	/*********************************************************************************
	 * 
	 * Invoked prior to logout
	 * 
	 * @param session
	 * 
	 ********************************************************************************/
	public void preLogoutEvent(PortalSession session)
	{
		// Logs the user out under the GUID chosen in init(), then clears the launched marker; the
		// cast requires the PortalSession to also be an HttpSession.
		String user = session.getUserName();

		// Tell the chat server that this user is logging out
		ProcessConnection.logoutUser(user, m_sCurrentCmGUID);

		// Remove the "Applet Launched" session variable
		((HttpSession) session).removeValue(APPLET_LAUNCHED);

	}


	/*********************************************************************************
	 * 
	 * Invoked after logout from the Portal
	 * 
	 * @param session
	 * 
	 ********************************************************************************/
	public void postLogoutEvent(PortalSession session)
	{
		// Not needed in ChatGadget
	}


	/**
	 * Handle events here
	 *
	 */
	public void onPortalEvent(PortalEvent event)
	{
		// Only ChatSendEvents are handled, and only those with a non-empty origin server ID;
		// others are ignored.
		if (event instanceof ChatSendEvent)
		{
			// Get the origin server id
			String sOriginServerID = event.getOriginServerID();

			// Ignore this event if not from a server.
			if (sOriginServerID != null && sOriginServerID.length() > 0)
				ProcessChatSendEvent((ChatSendEvent)event);
		}

	} // end onPortalEvent()
 

	/**************************************************************
	 *	Process incoming ChatSendEvent
	 * 
	 * @param event
	 * 
	 *************************************************************/
	private void ProcessChatSendEvent(ChatSendEvent event)
	{
		// Passes just the message text on; the event's other fields are not used.
		ProcessConnection.ProcessChatEvent(event.getMessage());
	}


	private byte[] getChars(String s)
	{
		byte[] chars = new byte[s.length()];
		for(int i = 0; i < s.length(); i++)
		{
			chars[i] = (byte)s.charAt(i);
		}
		return chars;
	}


	/**
	 * Ensures config exists, updates the user's window state from the request, then writes the
	 * applet XML. A write failure is caught and logged, leaving partial output in the writer.
	 */
	public void getData(HttpServletRequest request, BufferedWriter out,
		Document xmlDoc)
	{
		String head = null;
		boolean bInNewWindow = false;

		// Get the configuration settings for the chat applet
		if (config == null || !m_bConfigUpdated)
		{
				config = new ChatConfig(session);
				m_bConfigUpdated = true;
        
				// If this is the first time that the chat proxy is needed
				synchronized (ChatGadget.class)
				{
				if (m_isFirstProxyLaunch)
        {
					// first time we have to set the chat host port to pass into to the Proxy
					String[] chatProps = new String[1];
					chatProps[0] = config.hostport;
					if(Debug.isLoggable(3))
						Debug.log(DT, Debug.LOG_LOW, "First time init - Calling Proxy:main");
					Proxy.main(chatProps);  // Start the chat proxy
					m_isFirstProxyLaunch = false;
        }
				}
		}
		
		// First get current parameters (if any)
		String chatClosed = this.getParam(request, "ChatWindowClosed");
		// Both values come through getParam; AppletPopup is read directly from the request and
		// marks the popup page.
		String bringUpNewWindow = this.getParam(request, "NewWindowButton");
		// This is only set if we're in an applet popup page
		String appletPopup = request.getParameter("AppletPopup");
		
		String popoutParam = this.getParam(request, "newWindow");

        
		// The chat window was closed
		if (chatClosed != null)
			ProcessConnection.markUserWindowClosed(session.getUserName(), m_sCurrentCmGUID);
			
		// When the new-window button was pressed, bInNewWindow stays false and the button branch
		// below decides the output.
		if (bringUpNewWindow != null)
			// Note they're in the new window now 
			ProcessConnection.markUserInNewWindow(session.getUserName(), m_sCurrentCmGUID);
		else
		{
			// Otherwise check whether the user was flagged to be in a new window
			bInNewWindow = ProcessConnection.isUserInNewWindow(session.getUserName(), m_sCurrentCmGUID);
		}
		
		// Write out all the applet configuration options as XML
		try
		{
			// The root element name depends on bSecureMessages, and the closing tag at the end
			// mirrors this choice.
			if (config.bSecureMessages)				// use the "secure" config data section if bSecureMessages is set
				head = "<SecureChatAppletData>";
			else
				head = "<ChatAppletData>";
			out.write(head);

			// In a new window, the applet shows only on the popup page. After a button press, the
			// main page gets NewWindow and the popup gets ShowApplet. Otherwise ShowApplet and the
			// button are both written.
			if (bInNewWindow)
			{
				// Already in a new window: show the applet only in the popup page
				if (appletPopup != null)
					out.write("<ShowApplet>true</ShowApplet>");
			}
			else
			{
				if (bringUpNewWindow != null)
				{
					// Not yet in the popup page: tell the page to open the new window
					if (appletPopup == null)
						out.write("<NewWindow>true</NewWindow>");
					else
						// Otherwise we're in the popup page, show the applet
						out.write("<ShowApplet>true</ShowApplet>");
				}
				else
				{
					out.write("<ShowApplet>true</ShowApplet>");
					// Provide visible new window button
					out.write("<ShowNewWindowButton>true</ShowNewWindowButton>");
				}
			}
			
			// Only the exact text "true" counts; the same test later adds the newWindow PARAM.
			if (popoutParam != null && popoutParam.equals("true"))
			{
				out.write( "<InNewWindow>true</InNewWindow>");
			}

			if( config.appletImage != null )
			{
				// Write the applet image
				out.write("<APPLETIMAGE>" + config.appletImage + "</APPLETIMAGE>");
			}

        
			// setup the base URL to the install area for this gadget
			String baseUrl = GadgetManager.getAbsolutePublishedResourcePathRelToDomain(request) + "/gadgets/com.novell.nps.gadgets.chat.ChatGadget";
			// The codebase is the published resource path followed by the gadget's own folder.
			out.write("<WIDTH>" + config.width + "</WIDTH>");
			out.write("<HEIGHT>" + config.height + "</HEIGHT>");
			out.write("<APPLETCODEBASE>" + baseUrl + "</APPLETCODEBASE>");
			out.write("<APPLETCODE>" + config.appletCode + "</APPLETCODE>");
			out.write("<APPLETNAME><![CDATA[" + config.name + "]]></APPLETNAME>");
        
			if(config.appletArchive != null)
			{
				out.write("<APPLETARCHIVE>" + config.appletArchive +
					"</APPLETARCHIVE>");
			}

			if(config.align != null)
			{
				out.write("<APPLETALIGN>" + config.align +
					"</APPLETALIGN>");
			}

			if(config.hspace != null)
			{
				out.write("<APPLETHSPACE>" + config.hspace +
					"</APPLETHSPACE>");
			}

			if(config.vspace != null)
			{
				out.write("<APPLETVSPACE>" + config.vspace +
					"</APPLETVSPACE>");
			}

			// Each PARAM is a NAME/VALUE pair with both parts in CDATA.
			out.write("<PARAM>");
			out.write("<NAME><![CDATA[user]]></NAME>");
			out.write("<VALUE><![CDATA[" + config.username + "]]></VALUE>");
			out.write("</PARAM>");

			// Password returned by updateChatUsers()
			out.write("<PARAM>");
			out.write("<NAME><![CDATA[pwd]]></NAME>");
			// This is the value returned by updateChatUsers, not config.password.
			out.write("<VALUE><![CDATA[" + m_passwordEncrypted + "]]></VALUE>");
			out.write("</PARAM>");

			// Portal user name (DN)
			out.write("<PARAM>");
			out.write("<NAME><![CDATA[dn]]></NAME>");
			out.write("<VALUE><![CDATA[" + session.getUserName() + "]]></VALUE>");
			out.write("</PARAM>");
			
			out.write("<PARAM>");
			out.write("<NAME><![CDATA[hostport]]></NAME>");
			out.write("<VALUE><![CDATA[" + config.hostport + "]]></VALUE>");
			out.write("</PARAM>");
			
			// sends ID of this instance
			out.write("<PARAM>");
			out.write("<NAME><![CDATA[GI_ID]]></NAME>");
			out.write("<VALUE><![CDATA[" + this.getGadgetInstanceID() + "]]></VALUE>");
			out.write("</PARAM>");
			
			// sends server (Community) ID (CmGUID)
			out.write("<PARAM>");
			out.write("<NAME><![CDATA[CID]]></NAME>");
			// This is the community GUID or PCO ID chosen in init().
			out.write("<VALUE><![CDATA[" + m_sCurrentCmGUID + "]]></VALUE>");
			out.write("</PARAM>");

			// Update sound properties
			if(config.soundOnline != null)
			{
				// The sound fields always hold text, because the defaults are non-null and only
				// non-empty settings replace them.
				out.write("<PARAM>");
				out.write("<NAME><![CDATA[soundOnline]]></NAME>");
				out.write("<VALUE><![CDATA[" + config.soundOnline + "]]>"
					+ "</VALUE>");
				out.write("</PARAM>");
			}

			if(config.soundOffline != null)
			{
				out.write("<PARAM>");
				out.write("<NAME><![CDATA[soundOffline]]></NAME>");
				out.write("<VALUE><![CDATA[" + config.soundOffline +
					"]]></VALUE>");
				out.write("</PARAM>");
			}

			if(config.soundMessagesArrive != null)
			{
				out.write("<PARAM>");
				out.write("<NAME><![CDATA[soundMessagesArrive]]></NAME>");
				out.write("<VALUE><![CDATA[" + config.soundMessagesArrive +
					"]]></VALUE>");
				out.write("</PARAM>");
			}

			out.write("<PARAM>");
			out.write("<NAME><![CDATA[showLoggedOut]]></NAME>");
			out.write("<VALUE><![CDATA[" + config.showLoggedOut +
				"]]></VALUE>");
			out.write("</PARAM>");
		
			// Tell the applet it runs in a new window
			if (popoutParam != null && popoutParam.equals("true"))
			{
				out.write("<PARAM>");
				out.write("<NAME><![CDATA[newWindow]]></NAME>");
				out.write("<VALUE><![CDATA[true]]></VALUE>");
				out.write("</PARAM>");
			}
		
			// --------------------------------------------------------------------------
			// This is the closing XML tag, based on whether or not the
			//  encrypted message flag is set
			// --------------------------------------------------------------------------
			if (config.bSecureMessages)
				out.write("</SecureChatAppletData>");
			else
				out.write("</ChatAppletData>");
		
		} catch(Exception e)
		{
			// Logged at level 1 without the isLoggable check used elsewhere in this class.
			Debug.log(DT, Debug.LOG_HIGH, e);
		}
	}

    

public String getStyleSheetName(HttpServletRequest request)
{
        // Returns null rather than a stylesheet name.
        return null;
}


    public void processRequest(HttpServletRequest request)
	{
		return;
	}

    
    public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest request)
    {
            // Always the same two stylesheets; the result of getState() is not used.
            HashSet rValue = new HashSet(); 
        
            getState();
            rValue.add("main.xsl");
            rValue.add("main_lang.xsl");
            
            return rValue;
    }

} // end class ChatGadget
