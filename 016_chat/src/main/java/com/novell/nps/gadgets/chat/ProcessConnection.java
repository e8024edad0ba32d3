package com.novell.nps.gadgets.chat;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.LDAPCredentials;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.DefaultPortalEventImpl;
import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.sessionManager.PortalSession;
import com.sun.crypto.provider.SunJCE;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.X509EncodedKeySpec;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;


/**
 * This class is a single instance of a connection for a single user.
 * It reads messages from the client socket and processes them before
 * sending them on
 */
public class ProcessConnection extends Thread
{
	/**
	 * Constructor.
	 * <br><br>
	 * The constructor initializes member variables, adds the user to the
	 * chat user list (or reconnects an existing entry) and announces the
	 * login to the other users.
	 *
	 * @param xmpp Destination connection
	 * @param source From this connection XML replies will be sent to the user
	 * @param host Host machine information
	 * @param username Username that will be used to identify the user during
	 *			conversations
	 * @param fullname Full Name of the user
	 * @param cid Community ID for the chat session
	 * @param bXMPP Protocol flag stored in m_rx
	 */
	public ProcessConnection(Socket xmpp, Socket source, String host, String username, String fullname, String cid, boolean bXMPP)
	{
		//initialize member variables
		m_dest = xmpp;
		m_source = source;
		m_host = host;
		m_username = username;
		m_rx = bXMPP;
		m_cid = cid;

		m_XMLParser = new MiniXMLParser();

		boolean foundit = false;

		// Add the user
		ChatUser user = getChatUser(m_username, m_cid);
		if (user != null)
		{
			if (user.m_status.equals("CONNECTED"))
			{
				// this guy is already logged in, send him a logoff message
				String XMLString = "<query response='Logoff' type='result'/>";

				try
				{
					Send(XMLString, user.m_processConnection.m_source.getOutputStream());
				}
				catch (IOException IOex) {}
			}
			// Set them back to a connected state
			user.m_status = "CONNECTED";
			user.m_authenticated = false;
			user.m_processConnection = this;
			user.m_fullname = fullname;
			foundit= true;
		}
		if (foundit == false)
		{
			ChatUser newUser = new ChatUser();

			// Set new user's name
			newUser.m_dn = m_username;
			// set its connection
			newUser.m_processConnection = this;
			newUser.m_status = "CONNECTED";
			newUser.m_cid = m_cid;
			newUser.m_fullname = fullname;
			
			String userKey = m_cid + "~" + m_username.toLowerCase();
			m_vChatUsers.put (userKey, newUser);
		}

		userLoggingIn(m_username, fullname, m_cid);
	}



	/**
	 * Checks to see if we should ignore this tag; if so,
	 * return <code>true</code> else <code>false</code>.
	 *
	 * @param tag The tag to check
	 * @return boolean
	 */
	private boolean ignoreTag(String tag)
	{
		boolean ignore = false;

		if (tag.toLowerCase().equals("?xml") ||
			tag.toLowerCase().equals("stream:stream"))
			ignore = true;

		return ignore;
	}

	/**
	 * Writes data to the output stream of the socket.
	 *
	 * @param message The message to send
	 * @return boolean
	 */
	public synchronized boolean Send ( String message )
	{
		OutputStream os = null;

		//retrieve an output stream from the socket
		try
		{
			os = m_source.getOutputStream();
		}
		catch (IOException IOex)
		{
		}

		if (os != null)
		{
			try
			{
				// write the String over the network to the client
				DataOutputStream dos = new DataOutputStream(os);

				dos.writeUTF(message);
				if(Debug.isLoggable(3))
				{
					Debug.log (DT, Debug.LOG_LOW, "Send:" + message);
				}

				return true;
			}
			catch (IOException IOex)
			{
				if(Debug.isLoggable(3))
				{
					Debug.log (DT, Debug.LOG_LOW, "Send: Unable to send Data");
				}
				return false;
			}
		}
		else
		{
			if(Debug.isLoggable(3))
			{
				Debug.log (DT, Debug.LOG_LOW, "Send: Unable to send Data, connection closed");
			}
			return false;
		}
	}

	/**
	 * Writes data to the output stream of the socket.
	 *
	 * @param XMLString The message to send
	 * @param dest OutputStream for the information to go to
	 * @return boolean
	 */
	public synchronized boolean Send ( String XMLString, OutputStream dest )
	{
		if (dest != null)
		{
			try
			{
				// write the String over the network to the client
				DataOutputStream dos = new DataOutputStream(dest);
				dos.writeUTF(XMLString);

				if(Debug.isLoggable(3))
				{
					Debug.log (DT, Debug.LOG_LOW, "Send:" + XMLString);
				}

				return true;
			}
			catch (IOException IOex)
			{
				if(Debug.isLoggable(3))
				{
					Debug.log (DT, Debug.LOG_LOW, "Send: Unable to send Data");
				}
				return false;
			}
		}
		else
		{
			if(Debug.isLoggable(3))
			{
				Debug.log (DT, Debug.LOG_LOW, "Send: Unable to send Data, connection closed");
			}
			return false;
		}
	}

	//	 keeps a reference to the local server (when discovered) from the location list
	private static String localServerURL = null;
	private static java.util.Base64.Encoder encoder = java.util.Base64.getMimeEncoder();

	// Finds the location list entry whose host resolves to one of this machine's
	// addresses; when the direct HTTP port property is set, the port has to match too
	static String getMyLocationURL()
	{
		try
		{
			Vector locationList = ConfigManager.getLocationList();

			InetAddress iAddress = InetAddress.getLocalHost();
			// Match the host name and ip address
			InetAddress lhips[] = InetAddress.getAllByName(iAddress.getHostName());
			 for(int l = 0; l < lhips.length; l++)
			 {
				 String address = lhips[l].getHostAddress();
				 for(int i = 0; i < locationList.size(); i++)
				 {
					 String ipaddress = (String)locationList.get(i);
					 URL url = new URL(ipaddress);
					 InetAddress locaddr[] = InetAddress.getAllByName(url.getHost());	 // have a list of ip addresses
					 for(int ipI = 0; ipI<locaddr.length; ipI++)
					 {
						 String loctionIP = locaddr[ipI].getHostAddress();
						 if(loctionIP.equals(address))
						 {
							String locplist = System.getProperty ("com.novell.nps.directHttpPort");
							if ( locplist==null)
							{
								return ipaddress;
							}
							else
							{
								 if(url.getPort() == Integer.valueOf(locplist).intValue())
								{
									return ipaddress;
								}
							}
						 }
					 }
				}
		   }
			Debug.log (DT, Debug.LOG_HIGH, "localhosts address:  " + iAddress + "  Not found in location list. As long as there is a single web server that exposes only this WebApp server in the location list this should not be a problem.");
			return null;
	   }
	   catch (UnknownHostException uhe)
	   {
			Debug.log (DT, Debug.LOG_HIGH, uhe);
	   }
	   catch (MalformedURLException muex)
		{
		  Debug.log (DT, Debug.LOG_HIGH, muex);
		}
		return null;
	}

	 private static boolean isLocalURL(String locationURL )
	 {
		boolean isLocationLocal = false;
		if(locationURL != null)
		{
			if ( localServerURL  == null)
		{
			localServerURL = getMyLocationURL();
		}
		if (localServerURL  != null && locationURL.compareTo(localServerURL) == 0)
		{
			isLocationLocal = true;
		}
	 }
	   return isLocationLocal;
	 }

	static String encodePortalEvent(PortalEvent portalEvent) throws InvalidClassException, NotSerializableException
	{
		// client side of implementation of PortalEvent

		String encodedObject = null;
		try
	{
			ByteArrayOutputStream ostream = new ByteArrayOutputStream();
							// Send object
			ObjectOutputStream p = new ObjectOutputStream (ostream);
			p.writeObject (portalEvent);
			ostream.close();
			encodedObject = encoder.encodeToString(ostream.toByteArray());
		}
		catch (IOException ioe)
	{
			Debug.log (DT, Debug.LOG_HIGH, ioe);
		}
		return encodedObject;
	}

	static void sendEventToServer(PortalEvent portalEvent, String locationURL)
	{
		// client side of implementation of PortalEvent
		try
	  {
			String encodedObject = encodePortalEvent(portalEvent);

			//	send one POST request to the portal event gadget service
				HttpURLConnection connection  = (HttpURLConnection)(new java.net.URL(locationURL)).openConnection();
				connection.setRequestMethod("POST");

			StringBuffer dataBfr = new StringBuffer();
				dataBfr.append("NPService=PortalEventGadgetService&NPAction=postEvent&");
			String encodedData = "portalEvent" +
													'=' +
													URLEncoder.encode( encodedObject);
			dataBfr.append(encodedData);

				// encoded event object as parameter to the servlet

				connection.setDoOutput(true);

				DataOutputStream dataOut =
						new DataOutputStream(connection.getOutputStream());
				String query = dataBfr.toString();

				// 	send post request params to servlet
				dataOut.writeBytes( query );
				dataOut.flush();
				dataOut.close();


				connection.getInputStream();
				connection.getResponseCode();
		}
		catch(NotSerializableException nsex)
		{
				Debug.log (DT, Debug.LOG_HIGH, nsex );
		}
	   catch (InvalidClassException icex)
		{
			Debug.log (DT, Debug.LOG_HIGH, icex);
		}
		catch (IOException ioe)
		{
			Debug.log (DT, Debug.LOG_HIGH, ioe);
		}
	}

		
	private static void PostChatEvent(ChatSendEvent chatEvent)
	{
		Vector locList = ConfigManager.getLocationList();
		if(locList != null)
		{
			// Post the PortalEvent to each location
			Enumeration locEnum = locList.elements();
			while(locEnum.hasMoreElements())
			{
				String locationURL = (String)(locEnum.nextElement());
				if(!isLocalURL(locationURL))
				{
					((DefaultPortalEventImpl)chatEvent).setOriginServerID(localServerURL);
					sendEventToServer(chatEvent, locationURL);
				}
			}
		}
	}

		
	/**
	 * Processes a message packet.
	 * <br><br>
	 * Takes an XMP stanza and processes it, sending the reply to the
	 * correct user.
	 *
	 * @param xmlStr Message string to process
	 */
	public void processMessage(String xmlStr)
	{
		String XMLString = "";
		String to;
		String nick;
		String body;
		String group;
		String cid;
		
		// Parse the packet, retrieving the <to> address
		to = m_XMLParser.parseTag(xmlStr, "to");

		// Parse the packet, retrieving the <nick> info
		nick = m_XMLParser.parseTag(xmlStr, "nick");

		// Parse the packet, retrieving the <body> info
		body = m_XMLParser.parseTag(xmlStr, "body");

		// Parse the packet, retrieving the <groupid> info
		group = m_XMLParser.parseTag(xmlStr, "groupid");

		// Parse the packet, retrieving the <cid> info
		cid = m_XMLParser.parseTag(xmlStr, "cid");

		// If this user has a public key, that means he's encypting,
		// so we need to decrypt his info
		ChatUser user = getChatUser(m_username, cid);
		if (user.m_publicKey != null)
		{
			body = decryptString(user, body);
			to = decryptString(user, to);
			nick = decryptString(user, nick);
		}

		// Find the target user in the linked list
		user = getChatUser(to, cid);
		if (user != null && user.m_authenticated == true && user.m_processConnection != null )
		{
			// Encrypt the body's values if this user has a public key
			if (user.m_publicKey != null)
			{
				body = encryptString(user, body);
				nick = encryptString(user, nick);
				XMLString = "<message from=\"" + encryptString(user, m_username) +
						"\" ";
			}
			else
				XMLString = "<message from=\"" + m_username +
						"\" ";

			if (nick != null && nick.length() > 0)
				XMLString += "nick=\"" + nick + "\" ";
			if (group != null && group.length() > 0)
				XMLString += "groupid=\"" + group + "\" ";

			// Okay, were still in XMLString.  Now write out the body info
			XMLString += ">";
			if (body != null && body.length() > 0)
				XMLString += "<body>" + body + "</body>";

			// Now write out the ending body tag
			XMLString += "</message>";

			try
			{
				OutputStream os = user.m_processConnection.m_source.getOutputStream();
				Send(XMLString,os);
			}
			catch (IOException IOex) {}
		}
		else
		{
			// The target user is not on this server, post the message as an event

			XMLString = "<message from=\"" + m_username + "\" to=\"" + to + "\" cid=\"" + cid + "\" " ;

			if (nick != null && nick.length() > 0)
				XMLString += "nick=\"" + nick + "\" ";
			if (group != null && group.length() > 0)
				XMLString += "groupid=\"" + group + "\" ";

			// Okay, were still in XMLString.	Now write out the body info
			XMLString += ">";
			if (body != null && body.length() > 0)
				XMLString += "<body>" + body + "</body>";

			// Now write out the ending body tag
			XMLString += "</message>";
			PortalEventManager.postEvent (new ChatSendEvent(XMLString), true);
		}
		return;

	 }

	 /**
	 * Routes a message packet received as an event.
	 * <br><br>
	 * Takes an XMP stanza and processes it, sending the reply to the
	 * correct local user.
	 *
	 * @param xmlStr Message string to process
	 */
	public static void ProcessMessageRoute(String xmlStr)
	{
		String XMLString = "";
		String to;
		String from;
		String nick;
		String body;
		String group;
		String cid;

		MiniXMLParser localXMLParser = new MiniXMLParser();
		// Parse the packet, retrieving the <to> address
		to = localXMLParser.parseTag(xmlStr, "to");

		// Parse the packet, retrieving the <from> address
		from = localXMLParser.parseTag(xmlStr, "from");

		// Parse the packet, retrieving the <nick> info
		nick = localXMLParser.parseTag(xmlStr, "nick");

		// Parse the packet, retrieving the <body> info
		body = localXMLParser.parseTag(xmlStr, "body");

		// Parse the packet, retrieving the <groupid> info
		group = localXMLParser.parseTag(xmlStr, "groupid");

		// Parse the packet, retrieving the <cid> info
		cid= localXMLParser.parseTag(xmlStr, "cid");

		// Find the target user in the linked list
		ChatUser user = getChatUser(to, cid);

		//  If the reference to the ChatUser (user) is not null and the user is authenticated
		// and is on the local server
		if (user !=null && user.m_authenticated == true && user.m_processConnection != null)
		{
			// Encrypt the body's values if this user has a public key
			if (user.m_publicKey != null)

		{
			body = encryptStringStatic(user, body);
			nick = encryptStringStatic(user, nick);
			XMLString = "<message from=\"" + encryptStringStatic(user, from) + "\" " ;
		}
			else
				XMLString = "<message from=\"" + from + "\" " ;

			if (nick != null && nick.length() > 0)
				XMLString += "nick=\"" + nick + "\" ";
			if (group != null && group.length() > 0)
				XMLString += "groupid=\"" + group + "\" ";

			// Okay, were still in XMLString.  Now write out the body info
			XMLString += ">";
			if (body != null && body.length() > 0)
				XMLString += "<body>" + body + "</body>";
			// Now write out the ending body tag
			XMLString += "</message>";
					// Need to send this out
		   if ((user.m_authenticated == true) && (user.m_processConnection != null))
		{
			try
			{
				OutputStream os = user.m_processConnection.m_source.getOutputStream();
				if (os != null)
				{
					new DataOutputStream(os).writeUTF(XMLString);
				}
			}
			catch (IOException ioex) {}
		   }
		}
		return;
	}


   /**
	  * Routes a packet to the local target user.
	  * <br><br>
	  * If the target user is not connected to this server the packet
	  * can be posted as a portal event instead.
	  * @param xmlStr Packet string to route
	  * @param postIfNotRouted post the packet as an event when no local user takes it
	  */
public void JustRouteIt(String xmlStr, boolean postIfNotRouted)
	{
		// Parse the packet, retrieving the <to> address
		String to = m_XMLParser.parseTag(xmlStr, "to");

		// Parse the packet, retrieving the <cid> info
		String cid = m_XMLParser.parseTag(xmlStr, "cid");

		// Find the target user in the linked list
		ChatUser user = getChatUser(to, cid);
		if (user !=null && user.m_authenticated == true && user.m_processConnection != null)
		{
			try
			{
				OutputStream os = user.m_processConnection.m_source.getOutputStream();
				if (os != null)
				{
					new DataOutputStream(os).writeUTF(xmlStr);
				}
			}
			catch (IOException ioex) {}
		}
		else if(postIfNotRouted == true)
		{
			// Post Event to other nodes
			PortalEventManager.postEvent(new ChatSendEvent(xmlStr), true);
		}
	}


	private String ByteToChar(byte bVal)
	{
		// Convert the single byte into two hex characters into a single string
		String sVal = Integer.toString((bVal & 0xff) / 16, 16);
		String sVal2 = Integer.toString((bVal & 0xff) % 16, 16);

		// Return the string
		return sVal + sVal2;
	}



	/**
	 * Processes a query packet.
	 * <br><br>
	 * Takes an XMP stanza and processes it, most likely replying
	 * to it in some manner.
	 *
	 * @param xmlStr Query string to process
	 */
	public void processQuery(String xmlStr)
	{
	String request = "";
	String response = "";

	request = m_XMLParser.parseTag(xmlStr, "request");

		if ((request != null) && (request.length() > 0))
		{
			// Begin request sections.
			if (request.equals("login"))
			{
				String cid = m_XMLParser.parseTag(xmlStr, "cid");
				String username = m_XMLParser.parseTag(xmlStr, "from");
				String pwdHString = m_XMLParser.parseTag(xmlStr, "pwd");
				boolean bAuthenicated = false;

				//check here for authentication
				ChatUser user = getChatUser(username, cid);			
				// If the reference to the ChatUser (user) is not null
				if ((user != null) && (user.m_session != null))
				{
					LDAPCredentials cred = AuthenticationManager.getCurrentCredentials(user.m_session);
					String toCompare = decryptPassword(pwdHString);

					if (toCompare.equals(cred.getPassword()) )
					{
						bAuthenicated = true;
						user.m_authenticated = true;
						user.m_pwd = toCompare;

						if(Debug.isLoggable(3))
						{
							Debug.log (DT, Debug.LOG_LOW, "User " + m_username + " checks out");
						}
					}
				}

				if ( bAuthenicated == true )
				{
					StringBuffer sb = new StringBuffer("<query response='login' to='" + m_username + "' success='true'");

					if(user.m_secureMessages)
					{
						// log user in, send back the user our public key
						byte[] publicKey = m_keyPair.getPublic().getEncoded();
						byte[] iv = user.m_iv;

						sb.append(" pk='");
						sb.append(encodeURL(publicKey));
						sb.append("' iv='");
						sb.append(encodeURL(iv));
						sb.append("'");
					}

					sb.append("></query>");
					Send(sb.toString());
				}
				else
				{
					// Send Log In Fail message
					Send ( "<query response='login' to='" + m_username + "' error='ERR_AUTH_FAILED' ></query>" );
					if(Debug.isLoggable(3))
					{
						Debug.log (DT, Debug.LOG_LOW, "Unable to authenticate " + m_username);
					}
				}
				return;
			}
			else if (request.equals("clientkey"))
			{
				String cid = m_XMLParser.parseTag(xmlStr, "cid");
				String username = m_XMLParser.parseTag(xmlStr, "from");
				String key = m_XMLParser.parseTag(xmlStr, "key");

				//check here for authentication
				ChatUser user = getChatUser(username, cid);			
				// If the reference to the ChatUser (user) is not null
				if ((user == null) || (user.m_authenticated == false) || !username.equalsIgnoreCase(m_username))
					return;

				processClientKey(user, key);
			}
			else if (request.equals("userlist"))
			{
				String cid = m_XMLParser.parseTag(xmlStr, "cid");
				String from = m_XMLParser.parseTag(xmlStr, "from");
				String showAll = m_XMLParser.parseTag(xmlStr, "showall");
				boolean showList = true;

				//check here for authentication
				ChatUser user = getChatUser(from, cid);			
				// Only authenticated users get the list
				if (user != null && user.m_authenticated == true)
				{

					// Do nothing if anonymous chat
					if (showAll != null && showAll.equalsIgnoreCase("never"))
						showList = false;

					if (showList == true)
					{
						// If not anonymous, we're going to get all of the members
						// for this CID and send out the list, unless there are
						// more than 100 of them
						PortalConnection conn = null;
						String fullName=null;
						if(user.m_session != null)
						{
							conn = AuthenticationManager.getConnection(user.m_session);
						}
						else
						{
							String portalDirectory = ConfigManager.getPortalDirectory();
							conn = new PortalConnection(portalDirectory,
							   user.m_dn, user.m_pwd, ConfigManager.useDirectorySSL());
						}
						// check if we are a community

						if (!(user.m_cid.equalsIgnoreCase(ConfigManager.getPCOID())))
						{
							Vector members = null;
							// Read the community member list under the initiator's session
							if(user.m_session != null)
							{
								try
								{
									members = ConfigManager.getCommunity(user.m_cid).getMemberList(user.m_session);
									
									if (members != null && ("always".equalsIgnoreCase(showAll) || members.size() < 100))
									{
										for (int i=0; i < members.size(); i++)
										{
											String mem = (String)(members.elementAt(i));
											try
											{
												fullName = conn.readStringAttribute(mem, "Full Name");
												if((fullName == null || fullName.length()==0))
												{
													fullName =  conn.readStringAttribute(mem, "cn");
												}
											}
											catch (PortalDirectoryException chatEx)
											{
												fullName = mem;
											}
											if (!mem.equalsIgnoreCase(m_username))
											{
											   Send ( "<query response='userlist' to='" + m_username + "'" + " name='" + mem + "' nick='" + fullName + "' status='' ></query>" );
											}
										}
									}
								}
								catch(PortalDirectoryException pdex)
								{
								}
							}
						}
						else
						{// we are the PCO community, list the users of the portal containers
							Vector pContainers = ConfigManager.getPortalContainers();
							String dn = ConfigManager.getPublicUserName();
							if (pContainers != null)
							{
								int size = 0;
								if (!"always".equalsIgnoreCase(showAll))
								{
									// determine the level of members
									for (int i=0; i < pContainers.size(); i++)
									{
										String cont = (String)(pContainers.elementAt(i));
										try
										{
											Vector vec = conn.searchDirectory(
													cont,
													"(objectClass="+PortalConnection.getUserClass()+")",
													true);
											size +=vec.size();
										}
										catch (PortalDirectoryException chatEx)
										{
										}
									}
								}
								if (size <= 100)
								{
									for (int i=0; i < pContainers.size(); i++)
									{
										String cont = (String)(pContainers.elementAt(i));
										try
										{
								// retrieve the list of users including those in any subcontainers
											Vector vec = conn.searchDirectory(
													cont,
													"(objectClass="+PortalConnection.getUserClass()+")",
													true);
											Enumeration eVec = vec.elements();
											while (eVec.hasMoreElements())
											{
												String mem = (String)(eVec.nextElement());
												// filter public user from list and filter m_dn[m_username]
												// from the list as it is returned
												if (mem.equalsIgnoreCase(dn) || mem.equalsIgnoreCase(m_username))
													continue;
												try
												{
													fullName = conn.readStringAttribute(mem, "Full Name");
													if((fullName == null || fullName.length()==0))
													{
														fullName =  conn.readStringAttribute(mem, "cn");
													}
												}
												catch (PortalDirectoryException chatEx)
												{
													fullName = mem;
												}
												Send ( "<query response='userlist' to='" + m_username + "'" + " name='" + mem + "' nick='" + fullName + "' status='' ></query>" );
											}
										}
										catch (PortalDirectoryException chatEx)
										{
										}
									}
								}
							}
						}
					}
					// Now go through the linked list and return the
					// currently online users
					Enumeration vUsers = m_vChatUsers.elements();
					while (vUsers.hasMoreElements() )
					{
						ChatUser userCurr = (ChatUser)vUsers.nextElement();
						if ((userCurr.m_dn.equalsIgnoreCase(m_username) == false) && (userCurr.m_cid.equals(cid)))
						{
							Send ( "<query response='userlist' to='" + m_username + "'" + " name='" + userCurr.m_dn + "' nick='" + userCurr.m_fullname + "' status='" + userCurr.m_status + "' ></query>" );
						}
					}
					// also post message out to other portal systems
					PortalEventManager.postEvent(new ChatSendEvent(xmlStr), true);					
				}
				return;
			}
			else if (request.equals("invite") || request.equals("joined") || request.equals("updatemembers") )
			{
				// We are going to use method JustRouteIt to both
				// route to local users and
				// and post PortalEvent to other servers in the host list
				JustRouteIt(xmlStr, true);
				return;
			}
		 }
		// see if we are getting a response to an invitation
		{
			// Now for the response sections
			response = m_XMLParser.parseTag(xmlStr, "response");
			if ((response != null) && (response.length() > 0))
			{
				// Begin response sections.
				if ( response.equals("invite") )
				{
					// We are going to use method JustRouteIt to both
					// route to local users and
					// and post PortalEvent to other servers in the host list
					JustRouteIt(xmlStr, true);
				}
			}
		 }
		return;
	}

	  public static void ProcessChatRouteIt(String xmlStr, MiniXMLParser localXMLParser)
	  {
		String XMLString = "";
		String to;
		String cid;

		// Parse the packet, retrieving the <to> address
		to = localXMLParser.parseTag(xmlStr, "to");

		// Parse the packet, retrieving the <cid> info
		cid=localXMLParser.parseTag(xmlStr, "cid");

			  //  If the reference to the ChatUser (user) is not null and the user is authenticated
			// and is on the local server
			ChatUser user = getChatUser(to, cid);
		if (user !=null && user.m_authenticated == true && user.m_processConnection != null)
		{
			XMLString = xmlStr;

			// Need to send this out
			try
			{
				OutputStream os = user.m_processConnection.m_source.getOutputStream();
				if(os != null)
				{
					new DataOutputStream(os).writeUTF(XMLString);
				}
		   }
		   catch (IOException ioex)
		   {
		   }
		}
	  }

		public static boolean ProcessChatSend ( String XMLString, OutputStream dest )
	{
		if (dest != null)
	{
			try
		{
				// write the String over the network to the client
				DataOutputStream dos = new DataOutputStream(dest);
				dos.writeUTF(XMLString);

				if(Debug.isLoggable(3))
			{
					Debug.log (DT, Debug.LOG_LOW, "Send:" + XMLString);
			}

				return true;
			}
			catch (IOException IOex)
		{
				if(Debug.isLoggable(3))
			{
					Debug.log (DT, Debug.LOG_LOW, "Send: Unable to send Data");
			}
				return false;
			}
		}
		else
		{
			if(Debug.isLoggable(3))
		{
				Debug.log (DT, Debug.LOG_LOW, "Send: Unable to send Data, connection closed");
		}
			return false;
		}
	}

		// Handles chat data that arrived as a portal event from another server
		public static  synchronized void  ProcessChatEvent(String eventData)
	{
		MiniXMLParser localXMLParser = new MiniXMLParser();
		String lowerEvent = eventData.toLowerCase();

		if(Debug.isLoggable(3))
		{
			Debug.log (DT, Debug.LOG_LOW, "ProcessChatEvent: " + eventData);
		}

		int start = eventData.indexOf('<') + 1;
		if (start == 0)
			return;
		int end = eventData.indexOf('>');
		int endParam = eventData.indexOf(' ');
		if (endParam != -1 && endParam < end)
			end = endParam;
		String tag = lowerEvent.substring(start, end);

		// Determine what to do based off the level-1 tag
		if (tag.equals("query"))
		{
			String request = "";
			String response = "";

			request = localXMLParser.parseTag(eventData, "request");

			// Begin request sections.
			if ((request != null) && (request.length() > 0))
			{
				if (request.equals("userlist"))
				{
					// Go through the users on this server and send a reply to the one that requested our list
					String from = localXMLParser.parseTag(eventData, "from");
					String origCid = localXMLParser.parseTag(eventData, "cid");
					// Go through the linked list and return the
					// currently online users
					Enumeration vUsers = m_vChatUsers.elements();
					while (vUsers.hasMoreElements() )
					{
						ChatUser userCurr = (ChatUser)vUsers.nextElement();
						if ((userCurr.m_dn.equalsIgnoreCase(from) == false) && (userCurr.m_cid.equals(origCid)) && (userCurr.m_status != null) && (userCurr.m_status.length() >0))
						{
							String XMLString = ( "<query response='userlist' to='" + from + "'" + " name='" + userCurr.m_dn + "' nick='" + userCurr.m_fullname + "' cid='" + origCid + "' status='" + userCurr.m_status + "' ></query>" );
							PortalEventManager.postEvent(new ChatSendEvent(XMLString), true);
						}
					 }
				}
				else
				{
					// Route any other request to the local target user
					ProcessChatRouteIt(eventData, localXMLParser);
				}
			}
			else
			{
				// Now for the response sections
				response = localXMLParser.parseTag(eventData, "response");
				if ((response != null) && (response.length() > 0))
				{
					// Begin response sections.

					if ( response.equals("userlist") )
					{
						String to = localXMLParser.parseTag(eventData, "to");
						String key = localXMLParser.parseTag(eventData, "name");
						String cid = localXMLParser.parseTag(eventData, "cid");
						// If there's no to, then we're getting a
						// user log out
						if (to == null || to.length() <= 0)
						{
							// Find out which user, as well as who else to let know
							Enumeration vUsers = m_vChatUsers.elements();
							while (vUsers.hasMoreElements() )
							{
								ChatUser userCurr = (ChatUser)vUsers.nextElement();
								// Send the userlist query to anyone who is connected that is not this user
								if ((userCurr.m_status.equalsIgnoreCase("CONNECTED")) && (userCurr.m_cid.equals(cid)) && (userCurr.m_authenticated == true) && (userCurr.m_processConnection != null))
								{
									if (key.equalsIgnoreCase(userCurr.m_dn))
									{
										String XMLString = "<query response='Logoff' type='result'/>";
										try
										{
											OutputStream os = userCurr.m_processConnection.m_source.getOutputStream();
											ProcessChatSend(XMLString, os );
										}
										catch (IOException IOex)
										{
										}
									}
									else
									{
										try
										{
											OutputStream os = userCurr.m_processConnection.m_source.getOutputStream();
											ProcessChatSend(eventData, os );
										}
										catch (IOException IOex)
										{
										}
									}
								}
							}
						}
						else
						{
							ProcessChatRouteIt(eventData, localXMLParser);
						}
					}
					else if (response != null && response.length() > 0 && response.equals("logout"))
					{
						// A logout message sent by another web server: end the session
						// and prepare to get another from the client.
						// Get the username, and log him out
						String username = localXMLParser.parseTag(eventData, "name");

						String XMLString = "<query response='Logoff And Close' type='result'/>";

						Enumeration vUsers = m_vChatUsers.elements();
						while (vUsers.hasMoreElements() )
						{
							ChatUser userCurr = (ChatUser)vUsers.nextElement();

							// If this is the user pass along the exit
							if (userCurr.m_dn.equalsIgnoreCase(username))
							{
								userCurr.m_status = "";
								userCurr.m_session = null;
								userCurr.m_authenticated = false;
								 if ((userCurr.m_processConnection != null))
								{
									try
									{
										OutputStream os = userCurr.m_processConnection.m_source.getOutputStream();
										if ( os != null )
										{
											DataOutputStream dos = new DataOutputStream(os);
											dos.writeUTF(XMLString);
											dos.flush();
										}
									}
									catch (IOException IOex)
									{
									}
								}
								m_vChatUsers.remove (userCurr.m_cid + "~" + userCurr.m_dn.toLowerCase());
							}
						}

						// Now tell everyone else about this logoff
						vUsers = m_vChatUsers.elements();
						while (vUsers.hasMoreElements() )
						{
							ChatUser userCurr = (ChatUser)vUsers.nextElement();
							// Send the userlist query to anyone who is connected...
							if ((userCurr.m_authenticated == true) && (userCurr.m_processConnection != null))
							{
								// Create an XML query string, and send it on outbound
								XMLString = "<query response=\"userlist\" name=\"" + username + "\" ></query>";
								try
								{
									OutputStream os = userCurr.m_processConnection.m_source.getOutputStream();
									if (os != null)
									{
										new DataOutputStream(os).writeUTF(XMLString);
									}
								}
								catch (IOException plainex)
								{
								}
							}
						}
					}
					else
					{
						ProcessChatRouteIt(eventData, localXMLParser);
					}
				}
				else
				{
					ProcessChatRouteIt(eventData, localXMLParser);
				}
			}
		}
		else if (tag.equals("message"))
		{
			// Need to route to router directly using ProcessMessageRoute
			ProcessMessageRoute(eventData);
		}
		else if (tag.equals("status"))
		{
			ProcessChatRouteIt(eventData, localXMLParser);
		}
	}

	public synchronized void dataReceived (String strRcvd)
	{
		//if we have not found the beginning tag, then search for it
		if (m_bLookingForBeginTag)
		{
			m_sXMLDoc = m_sXMLDoc + strRcvd;
			int beginTag = m_sXMLDoc.indexOf(">");

			//we found the ending of the beginning tag
			if (beginTag != -1)
			{
				m_bLookingForBeginTag = false;
				strRcvd = "";
				int spaceIndex = m_sXMLDoc.substring(0, beginTag).indexOf(" ");
				//we didn't find a space in the beginning tag
				if (spaceIndex == -1)
				{
					m_sTagName = m_sXMLDoc.substring(1,beginTag);
					if (m_sTagName.endsWith("/"))
						m_sTagName = m_sTagName.substring(0,m_sTagName.length()-1);
				}
				//we found a space in the beginning tag
				else
				{
					m_sTagName = m_sXMLDoc.substring(1,spaceIndex);
				}
				//check if we should ignore this tag
				if (ignoreTag(m_sTagName) )
				{
					m_bLookingForBeginTag = true;
					m_sXMLDoc = "";
					m_sTagName = "";
				}
			}
		}

		//if we are no longer looking for the begin tag
		//then append the string received and look
		//for a closing tag
		if (!m_bLookingForBeginTag)
		{
			m_sXMLDoc += strRcvd;
			//check for end tag
			boolean bFound = false;

			if (strRcvd.equals("<") || strRcvd.equals(">") )
			{
				m_iBracketNbr ++;
				if ( (m_iBracketNbr%2)==0 ) bFound = true;
			}

			//all lowercase for these
			String sCompare = m_sXMLDoc.toLowerCase();
			String sTagName = m_sTagName.toLowerCase();
			if (sCompare.endsWith(m_sTagName +">" ) ||
				( (sCompare.endsWith("/>") ) && (!bFound) ) )
			{
				if(Debug.isLoggable(3))
				{
					Debug.log (DT, Debug.LOG_LOW, "Recv:" + m_sXMLDoc);
				}
				if( sTagName.equals("query") )
				{
					processQuery(m_sXMLDoc);
				}
				if( sTagName.equals("message") )
				{
					processMessage(m_sXMLDoc);
				}
				if( sTagName.equals("status") )
				{
					JustRouteIt(m_sXMLDoc, true);
				}

				//reset variables for next tag
				m_bLookingForBeginTag = true;
				m_sXMLDoc = "";
				m_sTagName = "";
				m_iBracketNbr = 0;
			}
		}
	}

	 private void userLoggingOut(String username)
	{
		// Go through the user list and find the one, and set it's connection
		// status back to disconnected
		ChatUser chatU = getChatUser(username, m_cid);
		if (chatU != null)
	{
			chatU.m_status = "";
		}

		// Send to all connected users
		Enumeration vUsers = m_vChatUsers.elements();
		while (vUsers.hasMoreElements() )
		{
			ChatUser userCurr = (ChatUser)vUsers.nextElement();
			// Send the userlist query to anyone who is connected...
			if ((userCurr.m_status.equalsIgnoreCase("CONNECTED")) && (userCurr.m_cid.equals(m_cid)) && (userCurr.m_authenticated == true) && (userCurr.m_processConnection != null))
			{
				// Create an XML query string, and send it on outbound
				String XMLString = "<query response=\"userlist\" name=\"" + username + "\" ></query>";
				try
				{
					OutputStream os = userCurr.m_processConnection.m_source.getOutputStream();
					Send (XMLString,os);
				}
				catch (IOException plainex)
				{
				}
			}
		}
	}

	private void userLoggingIn(String username, String nick, String cid)
	{
		String XMLString = "";

		XMLString = "<query response='userlist' name='" + this.m_username + "' nick='" + nick + "' status='CONNECTED' ";
		if ((cid != null) && (cid.length() > 0))
		{
			XMLString += "cid='" + cid + "' ";
		}
		XMLString += ">";
		XMLString += "</query>";

		// Send the packet

		// Find all users but this one
		Enumeration vUsers = m_vChatUsers.elements();
		while (vUsers.hasMoreElements() )
		{
			ChatUser userCurr = (ChatUser)vUsers.nextElement();
			// Find all connected users that match this CID
			if ((userCurr.m_status.equalsIgnoreCase("CONNECTED")) && (userCurr.m_processConnection != null) && (userCurr.m_authenticated == true) && (userCurr.m_dn.equalsIgnoreCase(m_username) == false) && (userCurr.m_cid.equals(cid)))
			{
				try
				{
					OutputStream os = userCurr.m_processConnection.m_source.getOutputStream();
					Send (XMLString,os);
				}
				catch (IOException ioex)
				{
				}
			}
		}
		// also now post this out to all other nodes
		PortalEventManager.postEvent(new ChatSendEvent(XMLString), true);
	}


	/**
	 * Reads packets from the client socket until the connection fails,
	 * then logs the user out and closes the socket.
	 */
	public synchronized void run()
	{
		try
		{
			if(Debug.isLoggable(3))
			{
				Debug.log (DT, Debug.LOG_LOW, "Started ProcessConnection thread");
			}

			// Get the input stream from the socket

			InputStream sis = m_source.getInputStream();
			byte[] sbbuf = new byte[1];

			try
			{
			   	for (;;)
				{
					// Read from Source

					DataInputStream dis = new DataInputStream(sis);
					String strRcvd = dis.readUTF();

					dataReceived(strRcvd);
				}
			}
			catch (IOException plainex)
			{
				userLoggingOut(m_username);

				// Terminate connection and thread
				if(m_source != null){
					m_source.close();
				}
				Debug.log (DT, Debug.LOG_HIGH, "Error while reading/writing to/from sockets: " + plainex.getMessage());
			}
		}
		catch (IOException ex)
		{
			Debug.log (DT, Debug.LOG_HIGH, "Exception during socket stream operation: " + ex.getMessage());
		}
	}

	public static void onConnect(Socket clientSocket)
	{
		try
		{
			if(Debug.isLoggable(3))
				Debug.log (DT, Debug.LOG_LOW, "Reached onConnect");

			InputStream sis = clientSocket.getInputStream();
			DataInputStream dis = new DataInputStream(sis);

			String user = dis.readUTF();

			if(Debug.isLoggable(3))
				{
				Debug.log (DT, Debug.LOG_LOW, "Got User = " + user );
				}
			String nick = dis.readUTF();

			if(Debug.isLoggable(3))
				{
				Debug.log (DT, Debug.LOG_LOW, "Got Nick = " + nick );
				}
			String cid = dis.readUTF();
			if(Debug.isLoggable(3))
				{
				Debug.log (DT, Debug.LOG_LOW, "Got CID = " + cid );
				}

			ProcessConnection toClient = new ProcessConnection( null, clientSocket, null, user, nick, cid, false );
			toClient.start();
		}
		catch (IOException plainex)
		{
			// Terminate connection and thread
			try
			{
				clientSocket.close();
			}
			catch (IOException closeEx) {}
			String errMsg = "Exception during socket operation: " + plainex.getMessage();
			Debug.log (DT, Debug.LOG_HIGH, errMsg);
		}
	}



	/**
	 * Converts a string into a byte array.
	 *
	 * @param sIn Input string to convert
	 * @return byte[]
	 */
	private static byte[] getChars(String sIn)
	{
		byte[] bChars = new byte[sIn.length()];

		for (int i=0; i < sIn.length(); i++)
		{
			bChars[i] = (byte)sIn.charAt(i);
		}

		return bChars;
	}

	private static int charToInt(char c)
	{
		int i = 0;

		if ((c >= '0') && (c <= '9'))
			i = c - 48;
		else if ((c >= 'a') && (c <= 'f'))
			i = c - 'a' + 10;
		else if ((c >= 'A') && (c <= 'F'))
			i = c - 'A' + 10;

		return i & 0x0F;
	}

	private static String decodeURL(String urlString)
	{
		 StringBuffer s = new StringBuffer();
		 char c;

		 for (int i=0; i < urlString.length(); i++)
		{
			c = urlString.charAt(i);

			 if (c=='+')
				s.append(' ');
			 else if (c=='%')
			 {
				int i1 = charToInt(urlString.charAt(++i))*16;
				int i2 = charToInt(urlString.charAt(++i));

				s.append((char)(i1 + i2));
		   }
			else
			{
				s.append(c);
		   }
		}

		 return s.toString();
	}

	private static String encodeURL(byte[] byteArray)
	{
		StringBuffer s = new StringBuffer();
		char c;

		 for (int i=0; i < byteArray.length; i++)
		 {
			c = (char)byteArray[i];
			if (c==' ')
			{
			   s.append('+');
		   }
			else if ( ((c >= 'A') && (c <= 'Z') ) ||
					  ((c >= 'a') && (c <= 'z') ) ||
					  ((c >= '0') && (c <= '9') ) )
			{
				s.append(c);
			}
			else
			{
			   s.append('%');
				s.append(Integer.toString((c & 0xff) / 16,16).charAt(0));
				s.append(Integer.toString((c & 0xff) % 16,16).charAt(0));
			}
		}

		 return s.toString();
	}

	/**
	 * Decrypts a URL encoded string with the user's shared DES key.
	 */
	private String decryptString(ChatUser user, String xmpString)
	{
		String sRet = "";
		byte [] bChars = getChars(decodeURL(xmpString));

		try
		{
			// Perform DES decryption
			Cipher cipher = Cipher.getInstance("DES/CFB8/NoPadding");

			IvParameterSpec dpsNew = new IvParameterSpec(user.m_iv);

			cipher.init(Cipher.DECRYPT_MODE, user.m_secretKey, dpsNew);

			byte[] cipherText = cipher.doFinal(bChars);
			sRet = new String(cipherText, "ISO-8859-1");
		}
		catch (Exception ex)
		{
			Debug.log(DT, ex);
		}
		return sRet;
	}

	private static String decryptPassword(String xmpString)
	{
		if ((m_passwordKey == null) )
			return xmpString;

		String sRet = xmpString;

		try
		{
			// Perform AES/GCM decryption; the token starts with its 12 byte IV
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			String decodedURL = decodeURL(xmpString);
			byte [] bChars = getChars(decodedURL);
			cipher.init(Cipher.DECRYPT_MODE, m_passwordKey, new GCMParameterSpec(128, bChars, 0, 12));
			byte[] cipherText = cipher.doFinal(bChars, 12, bChars.length - 12);
			sRet = new String(cipherText, "UTF-8");
		}
		catch (Exception ex)
		{
			Debug.log(DT, ex);
		}
		return sRet;
	}

	private String encryptString(ChatUser user, String xmpString)
	{
		String sRet = "";
		byte [] bChars = getChars(xmpString);

		try
		{
			// Perform DES encryption
			Cipher cipher = Cipher.getInstance("DES/CFB8/NoPadding");

			IvParameterSpec dpsNew = new IvParameterSpec(user.m_iv);
			cipher.init(Cipher.ENCRYPT_MODE, user.m_secretKey, dpsNew);
			byte[] cipherText = cipher.doFinal(bChars);
			sRet = encodeURL(cipherText);
		}
		catch (Exception ex)
		{
			Debug.log(DT, ex);
		}

		return sRet;
	}

	private static String encryptStringStatic(ChatUser user, String xmpString)
	{
		String sRet = "";
		byte [] bChars = getChars(xmpString);

		try
		{
			// Perform DES encryption
			Cipher cipher = Cipher.getInstance("DES/CFB8/NoPadding");

			IvParameterSpec dpsNew = new IvParameterSpec(user.m_iv);
			cipher.init(Cipher.ENCRYPT_MODE, user.m_secretKey, dpsNew);
			byte[] cipherText = cipher.doFinal(bChars);

			sRet = encodeURL(cipherText);
		}
		catch (Exception ex)
		{
			Debug.log(DT, ex);
		}

		return sRet;
	}

	private void processClientKey(ChatUser cu, String sKey)
	{
		// Retrieve the client's public key
		byte[] clientPublicKeyBytes = getChars(decodeURL(sKey));

		try
		{
			// Rebuild the client's DH public key and derive the shared DES key
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(clientPublicKeyBytes);
			cu.m_publicKey = KeyFactory.getInstance("DH").generatePublic(x509KeySpec);

			KeyAgreement ka = KeyAgreement.getInstance("DH");
			ka.init(m_keyPair.getPrivate());
			ka.doPhase(cu.m_publicKey, true);
			byte[] sharedSecret = ka.generateSecret();

			cu.m_secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(sharedSecret));
		}
		catch (Exception e)
	{
			Debug.log(DT, e);
		}
	}

	// Adds or updates the chat user entry, sets up the key material and
	// returns the password encrypted with the password key (or unchanged
	// when no password key is available)
	public static synchronized String updateChatUsers(String username, String fullName, String pwd, String cid, PortalSession session, boolean justObject)
	{
		String p = pwd;

		// Check if the user is already in the list
		ChatUser user = getChatUser(username, cid);
		if (user != null)
		{
			user.m_dn = username;
			user.m_fullname = fullName;
			user.m_cid = cid;
			user.m_session = session;
			user.m_publicKey = null;
			user.m_secureMessages = justObject;
		}
		else
		{
			// Create new ChatUser
			user = new ChatUser();

			// Set His/Her dn username
			user.m_dn = username;

			// No connection to this point
			user.m_processConnection = null;

			// Not logged in yet
			user.m_status = "";

			user.m_cid = cid;
			user.m_session = session;
			user.m_secureMessages = justObject;
			user.m_fullname = fullName;
			String userKey = cid + "~" + username.toLowerCase();
			   m_vChatUsers.put ( userKey, user );
		}

		// If not, we need to generate a DH keypair.  If this fails
		// secure messages are switched off
		if ((justObject) && (m_kpg == null))
	{
			Security.addProvider(new SunJCE());
		 try
		 {
			   m_kpg = KeyPairGenerator.getInstance("DH");
			   m_kpg.initialize(PARAMETER_SPEC);
			   m_keyPair = m_kpg.generateKeyPair();
			   Debug.log (DT, ".........Successfully finished generating DH key pair .........");
		 }
		 catch (Exception e)
		 {
			 Debug.log (DT, e.getMessage());
		 }

			if (m_keyPair == null)
			{
				justObject = false;
				user.m_secureMessages = false;
			}
		}

		// Okay we have the keypair in, now we need to set up the
		// actual key stuff
		if (m_passwordKey == null)
	{
		 try
			{
				Security.addProvider(new SunJCE());
				m_keygen = KeyGenerator.getInstance("AES", "SunJCE");
				// used to encrypt the users password
				m_passwordKey = m_keygen.generateKey();
				Debug.log(DT, "AES Key generated successfully");
			}
			catch (ExceptionInInitializerError ex)
		{
				String errMsg = "JCE Error: Unable to perform JCE function because of insufficient security rights";
				Debug.log(DT, errMsg);
			}
			catch (NoClassDefFoundError defEx)
		{
				String errMsg = "JCE Error: Unable to perform JCE function because of insufficient security rights";
				Debug.log(DT, errMsg);
			}
			catch (SecurityException ex)
			{
				Debug.log(DT, ex);
			}
			catch (Exception ex)
			{
				Debug.log(DT, ex);
			}
			if (m_passwordKey == null)
			{
				justObject = false;
				user.m_secureMessages = false;
			}
		}

		if (justObject == true)
		{
			// Fill the IV with secure random bytes
			SecureRandom sr = new SecureRandom();
			sr.nextBytes(user.m_iv);
		}
		if (m_passwordKey != null)
		{
				try
				{
					// Perform AES/GCM encryption under a fresh random IV, which leads the token
					Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

					cipher.init(Cipher.ENCRYPT_MODE, m_passwordKey);

					byte bStart[] = pwd.getBytes("UTF-8");

					m_ebytes = cipher.doFinal(bStart);

					p = encodeURL(cipher.getIV()) + encodeURL(m_ebytes);
		  }
		  catch (Exception ex)
		  {
					Debug.log(DT, ex);
				 }
		}
		return p;
	}


	/**
	 * m_dest is the destination socket passed in when the connection
	 * was created<p>
	 */
	public Socket m_dest;

	/**
	* m_source is the connection from the client.  Packets are read from
	* it and replies to the user are written to it<p>
	*/
	public Socket m_source = null;

	/**
	* m_username is the name of the user so that we know exactly who is
	* chatting<p>
	*/
	public String m_username = null;

	/**
	* m_host is the hostname passed in when the connection was created<p>
	*/
	public String m_host = null;

	/**
	* m_cid is the short hand community id of this chat room<p>
	*/
	public String m_cid = null;

	/**
	* m_rx is the protocol flag passed in when the connection was created<p>
	*/
	public boolean m_rx = false;

	//used in dataReceived
	private String m_sXMLDoc = "";
	private boolean m_bLookingForBeginTag = true;
	private String m_sTagName = "";
	private int m_iBracketNbr = 0;

	private MiniXMLParser m_XMLParser = null;
	private static String DT = "gadgets.ProcessConnection";
	private static java.util.Hashtable m_vChatUsers = new java.util.Hashtable();
	private static KeyPairGenerator m_kpg = null;
	private static KeyPair m_keyPair = null;
	private static KeyGenerator m_keygen = null;
	private static SecretKey m_passwordKey = null;
	private static byte[] m_ebytes = null;

	public static void markUserInNewWindow(String name, String cid)
	{
		ChatUser cu = getChatUser(name, cid);
		if (cu != null)
			cu.m_inNewWindow = true;
	}

	public static void markUserWindowClosed(String name, String cid)
	{
		ChatUser cu = getChatUser(name, cid);
		if (cu != null)
			cu.m_inNewWindow = false;
	}

	public static boolean isUserInNewWindow(String name, String cid)
	{
		ChatUser cu = getChatUser(name, cid);
		if ((cu != null) && (cu.m_inNewWindow))
			return true;

		return false;
	}

	private static ChatUser getChatUser(String name, String cid)
	{
		String key = cid + "~" + name.toLowerCase();
		return (ChatUser)(m_vChatUsers.get(key));
	}

	public static void logoutUser(String name, String cid)
	{
		String XMLString = "<query response='Logoff And Close' type='result'/>";

		Enumeration vLogoutList = m_vChatUsers.elements();
		while (vLogoutList.hasMoreElements() )
		{
			ChatUser user = (ChatUser)(vLogoutList.nextElement());

			if (user.m_dn.equalsIgnoreCase(name))
			{
				if (user.m_processConnection != null)
				{
					try
					{
						OutputStream os = user.m_processConnection.m_source.getOutputStream();

						if (os != null)
						{
							DataOutputStream dos = new DataOutputStream(os);
							dos.writeUTF(XMLString);
							dos.flush();
						}
					}
					catch (IOException ioex) {}
				}

				m_vChatUsers.remove (user.m_cid + "~" + user.m_dn.toLowerCase());
			}
		}

		// Now tell everyone else about this logoff
		vLogoutList = m_vChatUsers.elements();
		while (vLogoutList.hasMoreElements() )
		{
			ChatUser user = (ChatUser)(vLogoutList.nextElement());
			// Send the userlist query to anyone who is connected...
			if ((user.m_authenticated == true) && (user.m_processConnection != null))
			{
				// Create an XML query string, and send it on outbound
				XMLString = "<query response=\"userlist\" name=\"" + name + "\" ></query>";
				try
				{
					OutputStream os = user.m_processConnection.m_source.getOutputStream();
					if (os != null)
					{
						DataOutputStream dos = new DataOutputStream(os);
						dos.writeUTF(XMLString);
					}
				}
				catch (IOException plainex)
				{
				}
			}
		}
		// Now post a Event to the other servers
		XMLString = "<query response=\"logout\" name=\"" + name + "\" ></query>";
		PortalEventManager.postEvent(new ChatSendEvent(XMLString), true);
	}


	// 1024 bit Diffie-Hellman modulus
	private static final byte skip1024ModulusBytes[] = {
		(byte)0xF4, (byte)0x88, (byte)0xFD, (byte)0x58,
		(byte)0x4E, (byte)0x49, (byte)0xDB, (byte)0xCD,
		(byte)0x20, (byte)0xB4, (byte)0x9D, (byte)0xE4,
		(byte)0x91, (byte)0x07, (byte)0x36, (byte)0x6B,
		(byte)0x33, (byte)0x6C, (byte)0x38, (byte)0x0D,
		(byte)0x45, (byte)0x1D, (byte)0x0F, (byte)0x7C,
		(byte)0x88, (byte)0xB3, (byte)0x1C, (byte)0x7C,
		(byte)0x5B, (byte)0x2D, (byte)0x8E, (byte)0xF6,
		(byte)0xF3, (byte)0xC9, (byte)0x23, (byte)0xC0,
		(byte)0x43, (byte)0xF0, (byte)0xA5, (byte)0x5B,
		(byte)0x18, (byte)0x8D, (byte)0x8E, (byte)0xBB,
		(byte)0x55, (byte)0x8C, (byte)0xB8, (byte)0x5D,
		(byte)0x38, (byte)0xD3, (byte)0x34, (byte)0xFD,
		(byte)0x7C, (byte)0x17, (byte)0x57, (byte)0x43,
		(byte)0xA3, (byte)0x1D, (byte)0x18, (byte)0x6C,
		(byte)0xDE, (byte)0x33, (byte)0x21, (byte)0x2C,
		(byte)0xB5, (byte)0x2A, (byte)0xFF, (byte)0x3C,
		(byte)0xE1, (byte)0xB1, (byte)0x29, (byte)0x40,
		(byte)0x18, (byte)0x11, (byte)0x8D, (byte)0x7C,
		(byte)0x84, (byte)0xA7, (byte)0x0A, (byte)0x72,
		(byte)0xD6, (byte)0x86, (byte)0xC4, (byte)0x03,
		(byte)0x19, (byte)0xC8, (byte)0x07, (byte)0x29,
		(byte)0x7A, (byte)0xCA, (byte)0x95, (byte)0x0C,
		(byte)0xD9, (byte)0x96, (byte)0x9F, (byte)0xAB,
		(byte)0xD0, (byte)0x0A, (byte)0x50, (byte)0x9B,
		(byte)0x02, (byte)0x46, (byte)0xD3, (byte)0x08,
		(byte)0x3D, (byte)0x66, (byte)0xA4, (byte)0x5D,
		(byte)0x41, (byte)0x9F, (byte)0x9C, (byte)0x7C,
		(byte)0xBD, (byte)0x89, (byte)0x4B, (byte)0x22,
		(byte)0x19, (byte)0x26, (byte)0xBA, (byte)0xAB,
		(byte)0xA2, (byte)0x5E, (byte)0xC3, (byte)0x55,
		(byte)0xE9, (byte)0x2F, (byte)0x78, (byte)0xC7
	};

	// The modulus as a positive number; every key pair uses the same modulus.
	private static final BigInteger MODULUS = new BigInteger(1, skip1024ModulusBytes);

	// Diffie-Hellman generator.
	private static final BigInteger BASE = BigInteger.valueOf(2);

	// Holds the parameter spec for skip1024.
	private static final DHParameterSpec PARAMETER_SPEC = new DHParameterSpec(MODULUS, BASE);

}
