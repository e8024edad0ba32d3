/*
 * Runs a chat client applet against a socket chat server. start reads parameters (from the applet
 * host, or a fallback Properties), builds the roster list UI and starts a reader thread; run
 * connects to the code-base host, sends an identity preamble and a login query, then loops reading
 * UTF strings into dataReceived. dataReceived collects chunks until one top-level element is
 * complete and hands query, message and status elements to processQuery, processMessage and
 * processStatus, which update the roster zList and the static ChatWindows Chats. Outgoing XML is
 * built as strings and written through the synchronized Send, which writes only while moState is
 * STATE_OPEN. After a login response carrying a server key, message fields pass through
 * ChatSecurity in both directions.
 */
package com.novell.nps.applets.chat;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class ChatApplet extends Applet implements Runnable
   {
	/**
	 * Set by every constructor call, so getAppletInstance returns the most recently constructed
	 * applet.
	 */
	private static ChatApplet _self = null;
	/**
	 * Fallback parameter source: getParameter consults it only when the applet host returns null.
	 */
	private Properties props = null;
	private String m_soundOnline = "";
	private String m_soundOffline = "";
	private String m_soundMessagesArrive = "";
   /**
    * Roster display modes. start maps the showLoggedOut parameter "1" to NEVER and "2" to ALWAYS;
    * any other value keeps UNDER_100. processQuery sends the mode to the server as showall
    * under100, never or always.
    */
   protected final static int SHOW_LOGGED_OUT_UNDER_100 = 0;
	protected final static int SHOW_LOGGED_OUT_NEVER = 1;
	protected final static int SHOW_LOGGED_OUT_ALWAYS = 2;
	/**
	 * Holds one of the three SHOW_LOGGED_OUT_* ints, not a boolean.
	 */
	protected int m_bShowLoggedOut = SHOW_LOGGED_OUT_UNDER_100;
	AudioClip m_audioOnline = null;
	AudioClip m_audioOffline = null;
	AudioClip m_audioMessagesArrive = null;
	/**
	 * When true, closeAppletWindow also tries to close the browser window; set when the newWindow
	 * parameter equals "true", ignoring case.
	 */
	public boolean m_bNewWindow = false;
	/**
	 * Gates playSound; clips still load when this is false.
	 */
	public boolean bUseSound = true;

	private TextArea     m_text;
   private Label        m_label;
   private TextField    m_input;
   private Thread       m_thread;
	private String 		 m_user = "";
	private String 		 m_dn = "";
	private String 		 m_pwd = "";
	private String		 m_hostURL;
	private String		 m_gid;
	private String		 m_cid;
	private int				 m_port;
	private MiniXMLParser m_XMLParser = null;
	/**
	 * Reassembly state for dataReceived: the buffered text, whether the opening tag is still being
	 * sought, the root tag name, and a count of chunks that were a lone bracket. All are reset
	 * together when a document is dispatched or ignored.
	 */
	private String				 m_sXMLDoc = "";
	private boolean		 m_bLookingForBeginTag = true;
	private String			 m_sTagName = "";
	private int				 m_iBracketNbr = 0;
	/**
	 * Roster entries plus status text lines that are inserted at positions 0 to 2 during login.
	 */
	private JIDList zList = new JIDList();
	/**
	 * Static and replaced on every start call, so all applet instances share whichever ChatWindows
	 * was created last.
	 */
	public static ChatWindows Chats;
	/**
	 * Cascade offsets for new windows, advanced or reset by childWindowPlacement.
	 */
	private int nDlgOffsetTop = 0;
	private int nDlgOffsetLeft = 0;
	/**
	 * Filled in start: the username from the dn parameter and the nick from the user parameter.
	 * Both go into outgoing from and nick attributes.
	 */
	public JID jidMe = new JID("@");
	private StringCleanup m_StringCleanup = new StringCleanup();
	String grpChatServer = "";
	Color clientColor = null;	
	/**
	 * Next group chat id handed out by getNextGroupID; the first id is 1.
	 */
	int m_groupID = 1;
	/**
	 * Incremented at the end of each start call and printed in the lifecycle log lines.
	 */
	public int m_id = 0;
	Hashtable groupChats = new Hashtable();
	ListRosterComponent m_list = null;
	public String VERSION_NUMBER = "1.5.1";
	public ResourceBundle m_res = null;
  
   /**
    * Registers this instance as the shared instance and sets a 400x500 size. Nothing else is
    * prepared here; start does the setup.
    */
   public ChatApplet()
		{
		System.out.println("ChatApplet constructor");
		_self = this;
		setSize(400,500);	
		}
	
	public static ChatApplet getAppletInstance()
		{
		return _self;		
		}
	
	/**
	 * Calls validate after resizing so the layout is recomputed at the new size.
	 */
	public void setSize(int width, int height)
		{
		super.setSize(width, height);
		validate();
		}
	
	public void setProperties(Properties props)
		{
		this.props = props;		
		}
		
	public Properties getProperties()
		{
		return props;		
		}
		
	/**
	 * Host parameters take precedence. With no applet stub attached, super.getParameter throws
	 * NullPointerException; that is swallowed and the lookup falls back to props. Returns null
	 * when neither source has the name.
	 */
	public String getParameter(String name)
		{
		String ret = null;
		try 
	   	{
			ret = super.getParameter(name);
	   	} 
	   catch (NullPointerException e) 
		   {
			}
		if (ret == null) 
			{
			Properties p = getProperties();
			if (p != null) 
				{
				ret = p.getProperty(name);
				}
			}
		return ret;
		}
		
	/**
	 * Only logs; all setup happens in start.
	 */
	public void init ()
      {
		System.out.println("ChatApplet init, id = " + Integer.toString(m_id));         
		}
	
	/**
	 * Builds the UI, reads every parameter, loads the resource bundle and sounds, then starts the
	 * reader thread. m_res must exist before the thread starts because run reads LoggingIn from
	 * it. Each call creates a new ChatWindows and roster component and adds that component.
	 */
	public void start()
		{
		System.out.println("ChatApplet start, id = " + Integer.toString(m_id));         
		// Re-enables the reader loop, which destroy switches off.
		m_alive=true;
		Locale loc = this.getLocale();
		// Every user-visible string comes from this bundle. If no bundle matches the locale or its
		// fallbacks, getBundle throws MissingResourceException and start stops here.
		m_res = ResourceBundle.getBundle("com.novell.nps.applets.chat.ChatAppletRes", loc);
				
		// A fixed light grey (195,195,195) used as the applet background and passed to every
		// window and dialog.
		int[] rgb = new int[3];
		rgb[0]=195;
		rgb[1]=195;
		rgb[2]=195;	
		clientColor = new Color(rgb[0], rgb[1], rgb[2]);		
		setBackground(clientColor);
		// A single-cell grid, so the roster wrapper fills the whole applet.
		setLayout(new GridLayout(1,1));
		Chats = new ChatWindows(this, clientColor);
				
		Component c = null;
		m_list = new ListRosterComponent(zList);
		zList.removeAll();
		c = m_list.getWrapper(true);
		add(c);				
		// Defaults to port 2122. The hostport parameter overrides it only if it parses as an int;
		// for example, "abc" throws inside the try and the port stays 2122.
		m_port = 2122;
		String sHostport = appletParamGet(this.getParameter("hostport"));
		if (sHostport.length() != 0)
			{
			try
				{
				m_port = Integer.valueOf(sHostport).intValue();
				}
			catch (Exception e){}
			}		
		// appletParamGet maps null, "undefined" and blank values to "", so these fields are never
		// null.
		m_user = appletParamGet(this.getParameter("user"));		
		m_pwd = appletParamGet(this.getParameter("pwd"));				
		m_dn = appletParamGet(this.getParameter("dn"));
		m_hostURL = appletParamGet(this.getParameter("hosturl"));
		m_gid = appletParamGet(this.getParameter("GI_ID"));
		m_cid = appletParamGet(this.getParameter("CID"));
					
		byte[] pwdBytes = null;
		
		
		// A clip is loaded relative to the code base only when its parameter is non-empty;
		// otherwise it stays null and playSound skips it.
		String tmp = appletParamGet(this.getParameter("soundOnline"));
		if (tmp.toString().length() > 0)
			{
			m_soundOnline = tmp;
			System.out.println("Codebase = " + getCodeBase());
			System.out.println("AudioFile = " + tmp);
			m_audioOnline = getAudioClip(getCodeBase(), tmp);
			}
		
		tmp = appletParamGet(this.getParameter("soundOffline"));
		if (tmp.toString().length() > 0)
			{
			m_soundOffline = tmp;
			System.out.println("AudioFile = " + tmp);
			m_audioOffline = getAudioClip(getCodeBase(), tmp);
			}
		
		tmp = appletParamGet(this.getParameter("soundMessagesArrive"));
		if (tmp.toString().length() > 0)
			{
			m_soundMessagesArrive = tmp;
			System.out.println("AudioFile = " + tmp);
			m_audioMessagesArrive = getAudioClip(getCodeBase(), tmp);
			}
			
		tmp = appletParamGet(this.getParameter("newWindow"));
		if (tmp.equalsIgnoreCase("true"))
			{
			m_bNewWindow = true;
			}
		System.out.println("newWindow=" + tmp);
			
		// Any value other than "1" or "2", including "", keeps the default UNDER_100 mode.
		tmp = appletParamGet(this.getParameter("showLoggedOut"));
		if (tmp.equals("1"))
			{
			m_bShowLoggedOut = SHOW_LOGGED_OUT_NEVER;
			}
		else if (tmp.equals("2"))
			{
			m_bShowLoggedOut = SHOW_LOGGED_OUT_ALWAYS;
			}

		// Setup our JID
		jidMe.setUsername(m_dn);
		jidMe.setNick(m_user);
				
		// A shared parser used by processMessage and getJIDFromXML; processQuery and processStatus
		// create their own.
		m_XMLParser = new MiniXMLParser();

		System.out.println("Starting local thread");
		// Only one reader thread per instance: a later start call finds updateThread set and
		// reuses the running thread.
		if ( updateThread == null )
   		{
   		updateThread = new Thread(this);
			updateThread.start();
			}
		m_id++;
		
		// Preload the following classes
		try
			{
			m_cInputDialog = Class.forName("com.novell.nps.applets.chat.InputDialog");
			m_cInputDialogQuestion = Class.forName("com.novell.nps.applets.chat.InputDialog$Question");
			m_cInputDialogButtonAction = Class.forName("com.novell.nps.applets.chat.InputDialog$ButtonAction");
			
			m_cMsgChat = Class.forName("com.novell.nps.applets.chat.MsgChat");
			m_cMsgChat1 = Class.forName("com.novell.nps.applets.chat.MsgChat$1");
			m_cMsgChatMyPanel = Class.forName("com.novell.nps.applets.chat.MsgChat$MyPanel");
			m_cMsgChatSymComponent = Class.forName("com.novell.nps.applets.chat.MsgChat$SymComponent");
			m_cChatTextArea = Class.forName("com.novell.nps.applets.chat.ChatTextArea");
			m_cChatTextArea1 = Class.forName("com.novell.nps.applets.chat.ChatTextArea$1");
			m_cStringCleanup  = Class.forName("com.novell.nps.applets.chat.StringCleanup");
			m_cUniqueColors   = Class.forName("com.novell.nps.applets.chat.UniqueColors");
			
			}
		catch (ClassNotFoundException e)
			{
			// A missing class is only logged, and start carries on.
			System.out.println(e.getMessage());
			}
		}// end of start
	
	private Thread updateThread;
	/**
	 * Volatile because the reader thread polls it while start and destroy write it from the applet
	 * thread.
	 */
	public volatile boolean m_alive = true;
	/**
	 * Stays null until a login response carries a pk value. Once set, msgSend encrypts and
	 * processMessage decrypts the to, from, nick and body fields.
	 */
	private ChatSecurity m_chatSecurity = null;

   /**
    * Reader thread body. connect returns moState, and 1 is STATE_OPEN, so the preamble and login
    * are sent only on success. After a failure or a disconnect, the outer loop just sleeps in
    * one-second steps until m_alive turns false; no reconnect is attempted.
    */
   public void run()
      {
		System.out.println("ChatApplet run, id = " + Integer.toString(m_id));         
      String host = ( getCodeBase().getHost());

      if( connect( host, m_port)==1)
         {
			// The server expects three UTF strings (dn, nick, cid) before any XML; the login query
			// must follow them.
			sendData(m_dn, m_user, m_cid);
         // send login request.
			zList.removeAll();
			zList.insertElementAt( m_res.getString("LoggingIn"), 0);
			// The login query carries cid, dn and the password as attributes. Send masks the pwd
			// value only in its log line.
			String sXML = new StringBuffer("<query request='login' cid='")
				.append(m_cid)
			   .append("' from='")
			   .append(m_dn)
			   .append("' pwd='")
			   .append(m_pwd)
			   .append("' ></query>")
			   .toString();
			Send(sXML);			
         }
      // read incoming data and dispatch it.
      while (m_alive)
	      {
         // Each readUTF consumes one length-prefixed string. Any IOException, EOF included, calls
         // disconnect, which sets STATE_CLOSED and ends this inner loop.
         while (moState==STATE_OPEN)
      	   {
				try 
		         {               			
					// DataInputStream adds no buffering of its own, so wrapping the same stream
					// again for each read loses no bytes.
					DataInputStream dis = new DataInputStream(moInputStream);					
					String sResponse = dis.readUTF();
					dataReceived(sResponse);
 		         } 
				catch (EOFException e) 
			      {
       	      disconnect();
   				} 
				catch (IOException e) 
					{
       	      disconnect();
					}				
   		   try 
		         {
                // A 1 ms pause between reads to yield the CPU.
                Thread.sleep(1);
         		} 
			   catch (InterruptedException e) 
				   {
         	   }
      		}// while loop			

      	try 
		      {
	            // Once the connection is no longer open, this loop only polls once a second until
	            // destroy clears m_alive.
	            Thread.sleep(1000);
            } 
   		catch (InterruptedException e) 
				{
         	}
      	}// while loop	
      }
	
	//
	// Connection handling for the chat server
	//
	protected final static int STATE_CLOSED = 0;
	/**
	 * connect returns one of these values; run compares its result with 1, which is STATE_OPEN.
	 */
	protected final static int STATE_OPEN = 1;
	protected final static int STATE_PENDING = 2;
	protected final static int STATE_CONNECTING = 3;
	protected final static int STATE_CLOSING = 4;
	protected final static int STATE_ERROR = 100;

	protected int moState=STATE_CLOSED;
   private InputStream moInputStream=null;
   private OutputStream moOutputStream=null;
   private Socket moSocket=null;
	/**
	 * Closes output, input, then socket. If a close throws, the remaining closes in the try are
	 * skipped, but all three references are still nulled and the state still ends as STATE_CLOSED.
	 */
	public void disconnect()
      {
      moState=STATE_CLOSING;

      try
         {
         if( moOutputStream!=null )
				moOutputStream.close();
         if( moInputStream!=null )
				moInputStream.close();
         if( moSocket!=null )
				moSocket.close();
         }
      catch(IOException ioe)
         {
         }

      moSocket=null;
      moOutputStream=null;
      moInputStream=null;

      moState=STATE_CLOSED;
      } // end disconnect

    // connect to the server
   public int connect( String host, int port )
      {
      if( moSocket!=null )
         {
         disconnect();
         }

      moState=STATE_PENDING;
      try
         {
         moSocket = new Socket( host, port);
         moState = STATE_CONNECTING;
         }
      catch(UnknownHostException uhe)
         {
         moSocket=null;
         moState=STATE_ERROR;
         return(moState);
         }
      catch(IOException ioe)
         {
         moSocket=null;
         moState=STATE_ERROR;
         return(moState);
         }
      catch(Exception e)
         {
         moSocket=null;
         moState=STATE_ERROR;
         return(moState);
         }

      try
         {
         moInputStream = moSocket.getInputStream();
         moOutputStream = moSocket.getOutputStream();
         moState=STATE_OPEN;
         }
      catch(IOException ioe)
         {
         moOutputStream=null;
         moInputStream=null;
         moState=STATE_ERROR;
         return(moState);
         }

      return(moState);
      } // end connect
   
    // synchronized Send avoids any message getting split up.
   public synchronized void sendData(String username, String nick, String cid)
		{
		System.out.println("Writing extra info about host...");
		System.out.println("User= " + username);

		try
			{
			DataOutputStream dos = new DataOutputStream(moOutputStream);
				dos.writeUTF(username);
				dos.writeUTF(nick); // user
				dos.writeUTF(cid);
			}
		catch(IOException io)
			{
			System.out.println("Exception while writing host name and port # : " + io.getMessage());
			}
		}
   /**
    * Returns true only when the state is open, a stream exists and the write did not throw. Each
    * string is one writeUTF frame with a 2-byte length prefix, so text whose modified UTF-8 form
    * exceeds 65535 bytes throws UTFDataFormatException, an IOException, and Send returns false.
    */
   public synchronized boolean Send(String str)
      {
      if( moState!=STATE_OPEN )
			{
         return(false);
			}
			
      if( moOutputStream!=null )
         {
         try
            {
            DataOutputStream dos =
               new DataOutputStream( moOutputStream );
            dos.writeUTF(str);
				// mask the password before logging
				System.out.println("Send: " + str.replaceAll("pwd='[^']*'", "pwd='***'"));
            return(true);
            }
         catch(IOException ioe) { }
         }

      return(false);
      }
	
	/**
	 * Applies a peer's state to the open chat windows through Chats.statusSet.
	 */
	public void processStatus(String XMLDoc) 
	   {
		MiniXMLParser parser = new MiniXMLParser();
		String sState = parser.parseTag(XMLDoc, "state");
		String sFrom = parser.parseTag(XMLDoc, "from");
		// Checked after parsing, so nothing reaches the windows once destroy has cleared m_alive.
		if (!m_alive) return;

		String cid = parser.parseTag(XMLDoc, "cid");
		// Accepts a missing or empty cid; drops the document only when cid is present and differs
		// from m_cid ignoring case. For example, "ABC" matches m_cid "abc".
		if (!(cid == null || cid.length() <= 0 || cid.equalsIgnoreCase(m_cid)))
			{
			return;
			}
				
		JID jidFrom = new JID(sFrom);
		Chats.statusSet(jidFrom, sState);
		}

	/**
	 * Returns the roster nick of the entry whose username and server match, or the input string
	 * unchanged when no roster entry matches.
	 */
	public String getNickname (String username)
		{
		String rUser = username;
		JID jidFrom = new JID(username);
		JID jidFromList = zList.getJID(jidFrom, JID.MSK_USERNAME + JID.MSK_SERVER);
		if (jidFromList != null)
			{
			rUser = jidFromList.getNick();			
			}
		return rUser;
		}

	/**
	 * First handles a server response (login, userlist, logoff), then, independently, a peer
	 * request (invite, joined, updatemembers) in the same document. Both parts run when both
	 * values are present.
	 */
	public void processQuery(String XMLDoc) 
		{
		
		MiniXMLParser parser = new MiniXMLParser();
		String response = parser.parseTag(XMLDoc, "response");
		String cid = parser.parseTag(XMLDoc, "cid");
		// Same m_alive check and cid filter as processStatus.
		if (!m_alive) return;

		if (!(cid == null || cid.length() <= 0 || cid.equalsIgnoreCase(m_cid)))
			{
			return;
			}
			
		if (response != null && response.length() > 0)
			{
			if (response.equals("login"))
				{
				parser.parseTag(XMLDoc, "name");
				parser.parseTag(XMLDoc, "nick");
				String error = parser.parseTag(XMLDoc, "error");
				String serverPK = parser.parseTag(XMLDoc, "pk");
				String iv = parser.parseTag(XMLDoc, "iv");
								
				// A login error puts NoAuth plus the user name at the top of the roster and
				// returns, so no user list is requested.
				if (error != null && error.length() > 0)
					{
					zList.insertElementAt (m_res.getString("NoAuth") + " " + m_user, 0);
					return;
					}
					
				// A server key switches on message encryption. If init throws, the error is logged
				// and an empty key is still sent, and m_chatSecurity stays set.
				if (serverPK != null && serverPK.length() > 0)
					{
					m_chatSecurity = new ChatSecurity();
					String ourpk = "";
					try 
						{
						ourpk = m_chatSecurity.init(serverPK,iv);
						}
					catch (Exception e)
						{
						System.out.println ("ChatSecurity error: " + e.getMessage());
						}

					String sXML = new StringBuffer("<query request='clientkey' cid='")
					   .append(m_cid)
					   .append("' from='")
					   .append(m_dn)
					   .append("' key='")
					   .append(ourpk)
					   .append("' ></query>")
					   .toString();
					Send(sXML);
					}	
	            
            // NEVER mode clears the status lines. Other modes add LoggingInDone and
            // GettingUserList below the LoggingIn line that run inserted at 0.
            if (m_bShowLoggedOut == SHOW_LOGGED_OUT_NEVER)
            	{
            	zList.removeAll();
            	}
            else
	            {
		        	zList.insertElementAt(m_res.getString("LoggingInDone"), 1);				
					zList.insertElementAt(m_res.getString("GettingUserList"), 2);
					}
				// request user list
				String sShowAll = "under100";
				if (m_bShowLoggedOut == SHOW_LOGGED_OUT_NEVER)				
					{					
					sShowAll = "never";
					}
				else if (m_bShowLoggedOut == SHOW_LOGGED_OUT_ALWAYS)
					{
					sShowAll = "always";
					}
				String sXML = new StringBuffer("<query request='userlist' cid='")
				   .append(m_cid)
				   .append("' from='")
				   .append(m_dn)
				   .append("' showall='")
				   .append(sShowAll)
				   .append("' ></query>")
				   .toString();
				Send(sXML);
				}
			else if (response.equals("userlist"))
				{
				String user = parser.parseTag(XMLDoc, "name");
				String nick = parser.parseTag(XMLDoc, "nick");
				String error = parser.parseTag(XMLDoc, "error");
				String status = parser.parseTag(XMLDoc, "status");
				
				if (error != null && error.length() > 0)
					{
					zList.insertElementAt (m_res.getString("NoAuth") + " " + m_user, 0);
					return;
					}
					
				// Normalised to "" so the length checks below cannot hit null.
				if (status == null) status = "";
				if (user != null)
					{
					JID jidFrom = new JID(user);
					jidFrom.setNick(nick);
			  		JID xJID = zList.getJID(jidFrom, JID.MSK_USERNAME + JID.MSK_SERVER);
			  		if (xJID == null)
			  			{
							jidFrom.setStatus(status);
							// In NEVER mode a new user with an empty status, meaning logged out,
							// is left out of the roster.
							if (m_bShowLoggedOut == SHOW_LOGGED_OUT_NEVER && status.length() == 0)
								{
								}
							else
								{
			  					zList.jidAdd(m_res.getString("CoWorkers"), jidFrom);
					     	}
							}
						else
							{
							// we have them in our list already
							if (xJID.getStatus().length() == 0 && status.equals("CONNECTED"))
								{
								playSound(m_audioOnline);				
								}

							if (m_bShowLoggedOut != SHOW_LOGGED_OUT_NEVER)
								{
						     	zList.jidUpdate(jidFrom, status, JID.MSK_USERNAME + JID.MSK_SERVER);
								}
							else
								{
								// In NEVER mode a user whose status becomes empty is removed
								// rather than shown as logged out.
								if (status.length() == 0)
									{
									zList.jidRemove(jidFrom, JID.MSK_USERNAME + JID.MSK_SERVER);
									}
								else
									{
									zList.jidUpdate(jidFrom, status, JID.MSK_USERNAME + JID.MSK_SERVER);									
									}
								}
						
							Chats.statusSet(jidFrom, status);
							} 
				   }
				}
				else if (response.equals("Logoff And Close"))
				   {
					System.out.println ("logoff request from server");
					// Clears all chats and disconnects, and closes the browser window only in
					// newWindow mode.
					closeAppletWindow();
					}
				else if (response.equals("Logoff"))
				   {
					System.out.println ("logoff request because logged on from different loc");
					// Only marks the roster as logged out; the socket is left open.
					m_list.setLoggedOut();
					}
			}
		
		String request = parser.parseTag(XMLDoc, "request");		
		if (request != null && request.length() > 0)
			{
			// Builds a caption naming the inviter and each member by nickname, and a colon-joined
			// member list; for example, members a and b give "a:b". A non-empty dontask joins at
			// once; otherwise a dialog asks first.
			if (request.equals("invite"))
				{
				String sFrom = parser.parseTag(XMLDoc, "from");
				String sGroupID = parser.parseTag(XMLDoc, "groupid");
				String sDontAsk = parser.parseTag(XMLDoc, "dontask");
				
				// create an input dialog for Invite!				
				InputDialog oInput = new InputDialog(this, clientColor, new Font("Dialog", Font.PLAIN, 12), m_res.getString("JoinTitle"));
				StringBuffer sMembers = new StringBuffer();					
				StringBuffer sCaption = new StringBuffer(m_res.getString("JoinInvited") + " ");
				sCaption.append(getNickname(sFrom));
				sCaption.append(" " + m_res.getString("JoinWith") + " ");
				
				String sMember = parser.parseTag(XMLDoc, "member");
				// The first member comes from parseTag and later ones from parseNextTag on the
				// same parser. The loop stops at the first null or empty result.
				while (sMember != null && sMember.length() > 0)
					{
					// The separator is added only before the second and later members, so "a:b"
					// never gets a leading colon.
					if (sMembers.length() > 0)
						{
						sCaption.append(", ");
						sMembers.append(":");
						}

					sCaption.append (getNickname(sMember));
					sMembers.append (sMember);
					sMember = parser.parseNextTag(XMLDoc, "member");
					}
					
				if (sDontAsk != null && sDontAsk.length() != 0)
					{
					int[] nloc = new int[2];
					childWindowPlacement(nloc, 200, 200);
					
					JID jidFrom = new JID(sFrom);
					jidFrom.setNick(getNickname(sFrom));
					Chats.startGroupChatn(sFrom, jidMe, jidFrom, nloc[0], nloc[1], true, sGroupID, sMembers.toString());
					}
				else
					{ 
					// ask first
					oInput.addHidden("Members", sMembers.toString());
					oInput.addHidden("From", sFrom);
					oInput.addHidden("GroupID", sGroupID);										
					oInput.addCaption(sCaption.toString(), false);							
					oInput.addCaption(m_res.getString("JoinAccept"), true);
					// The OK button is registered with the name acceptJoin; NoThankYou has no
					// action, so declining sends nothing to the server.
					oInput.addButton(m_res.getString("OK"), "acceptJoin");
					oInput.setDefaultButton(m_res.getString("OK"));
					oInput.addButton(m_res.getString("NoThankYou"));																								
					int[] nloc = new int[2];
					childWindowPlacement(nloc, 240, 250);
					oInput.setLocation(nloc[0], nloc[1]);
					oInput.inputbox();									
					}
				}					
			else if (request.equals("joined"))
				{
				String sFrom = parser.parseTag(XMLDoc, "from");
				String sGroupID = parser.parseTag(XMLDoc, "groupid");
				Chats.addMember(sFrom, sGroupID);
				}						
			
			// Independent of the else-if chain above, but request holds a single value, so at most
			// one of these branches runs.
			if (request.equals("updatemembers"))
				{
				String sFrom = parser.parseTag(XMLDoc, "from");
				String sGroupID = parser.parseTag(XMLDoc, "groupid");
				String sMembers = parser.parseTag(XMLDoc, "members");								
				Chats.updateMembers(sFrom, sGroupID, sMembers);
				}						
			}
		}
		
	// this is for the callback on invite dialog
	public void acceptJoin (String XML)
		{
		MiniXMLParser oParser = new MiniXMLParser();
		String sFrom = oParser.parseTag(XML, "From");
		String sMembers = oParser.parseTag(XML, "Members");
		String sGroupID = oParser.parseTag(XML, "GroupID");		
		JID jidFrom = new JID(sFrom);
  	jidFrom.setNick(getNickname(sFrom));
		int[] nloc = new int[2];
		childWindowPlacement(nloc, 200, 200);
		Chats.startGroupChatn(sFrom, jidMe, jidFrom, nloc[0], nloc[1], true, sGroupID, sMembers);
		}
		
		

	/**
	 * Extracts the message fields with the shared parser, applies the cid filter, decrypts where a
	 * key exists, and passes the result to msgReceived.
	 */
	private void processMessage(String XMLDoc)
		{
		String from = m_XMLParser.parseTag(XMLDoc, "from");
		String nick = m_XMLParser.parseTag(XMLDoc, "nick");
		String sGroupID = m_XMLParser.parseTag(XMLDoc, "groupid");
		String sSubject = m_XMLParser.parseTag(XMLDoc, "subject");
		String sBody = m_XMLParser.parseTag(XMLDoc, "body");
		String sThread = m_XMLParser.parseTag(XMLDoc, "thread");

		if (!m_alive) return;

		String cid = m_XMLParser.parseTag(XMLDoc, "cid");
		if (!(cid == null || cid.length() <= 0 || cid.equalsIgnoreCase(m_cid)))
			{
			return;
			}

		String sSpan = null;
		// A body that starts with '<' is taken to hold markup; its span content, when found, is
		// delivered instead of the whole body.
		if (sBody.length() > 0 && sBody.charAt(0) == '<')
			{
			sSpan = m_XMLParser.parseTag(sBody, "span");
			}
		String sError = m_XMLParser.parseTag(XMLDoc, "error");
		String sCode = m_XMLParser.parseTag(XMLDoc, "code");
		
		// Only body, from and nick are decrypted; groupid, subject, thread, error and code are
		// used as received. The span choice above is made before this step.
		if (m_chatSecurity != null)
			{
			sBody = m_chatSecurity.decryptString(sBody);
			from = m_chatSecurity.decryptString(from);
			nick = m_chatSecurity.decryptString(nick);		
			}				
		msgReceived(from, nick, sGroupID, sSubject, (sSpan == null ? sBody : sSpan), sThread, sError, sCode);
		}
		
	/**
	 * Plays the arrival sound for every message. If no window exists for the sender and group, it
	 * makes sure the sender is in the roster, then opens a group window when a group id is present
	 * or a one-to-one window otherwise. The cleaned body is then delivered.
	 */
	public void msgReceived(String sFrom, String sNick, String sGroupID, String sSubject, String sBody, String sThread, String sError, String sCode)
		{
		JID jidFrom = new JID(sFrom);
		playSound(m_audioMessagesArrive);		

  		boolean bFoundChat = Chats.find(jidFrom, sGroupID);
  		if (!bFoundChat)
   		{
			System.out.println("no chat found, start a new one");
   		// user is not already talking to us.
   		JID jidFromList = zList.getJID(jidFrom, JID.MSK_USERNAME + JID.MSK_SERVER);
   		if (jidFromList == null)
      		{
       	// not found in list, 
       	// add to list if username != blank
      		if ( jidFrom.getUsername().length() == 0 )
	   			{
	   			return;
	   			}
				System.out.println("User was not in our list");
	   		jidFrom.setNick(sNick);
				zList.jidAdd(m_res.getString("CoWorkers"), jidFrom);
				jidFromList = jidFrom;
				} 
			else
	 	   	{
				// Refreshes the stored nick from each new message.
				jidFromList.setNick(sNick); // just in case it changed
				}
           	
			jidFrom.setNick(jidFromList.getNick());
			int[] nloc = new int[2];
			childWindowPlacement(nloc, 200, 200);
			if (sGroupID != null && sGroupID.length() > 0)
				{
				Chats.startGroupChatn(jidFromList.getNick(), jidMe, jidFromList, nloc[0], nloc[1], true, sGroupID, "");
				}
         else         
	         {
				Chats.startChatn(jidFromList.getNick(), jidMe, jidFromList, nloc[0], nloc[1], true);
				}
			}
		else
			{
			JID jidFromList = zList.getJID(jidFrom, JID.MSK_USERNAME + JID.MSK_SERVER);
			// An existing window: prefer the roster nick, falling back to the nick sent with the
			// message.
			jidFrom.setNick(jidFromList != null ? jidFromList.getNick() : sNick);
			}
		System.out.println("msgReceived from " + (jidFrom.getUsername() + ":" + jidFrom.getNick()));

		Chats.msgReceived(jidFrom, sGroupID, m_StringCleanup.Cleanup(sBody));
		} // end msgReceived	
		
	private void msgDialogLaunch( String sTitle, String sMsg)
		{
		// Uses a plain 12-point Dialog font.
		msgDialogLaunch(sTitle, sMsg, new Font("Dialog", Font.PLAIN, 12));
		}

	private void msgDialogLaunch( String sTitle, String sMsg, Font sFont)
		{
		InputDialog oDialog = new InputDialog(this, clientColor, sFont, sTitle);
		int[] nloc = new int[2];
  		// Placed as a 400x300 window in the cascade.
  		childWindowPlacement(nloc, 400, 300);
		oDialog.setLocation(nloc[0], nloc[1]);
		oDialog.msgboxOK(sMsg);
		}
		
    
   /**
    * Reassembles one XML document from successive UTF strings. Phase one appends chunks until a
    * '>' appears and reads the root tag name; phase two appends until the document ends, then
    * dispatches on the lowercased tag and resets all four state fields. Documents with other root
    * tags are dropped at the reset.
    */
   public synchronized void dataReceived(String XML)
      {
		if ( m_bLookingForBeginTag )
			{
			// look for the beginning tag
			m_sXMLDoc += XML;
			int iEndBracket = m_sXMLDoc.indexOf(">");
			if ( iEndBracket != -1 )
				{
				m_bLookingForBeginTag = false;
				// Cleared so that the phase-two append below does not add the same chunk a second
				// time.
				XML = "";
				// The tag name runs from the second character, assumed to be '<', up to the first
				// space or the first '>'. For example, "<query request='x'>" gives "query", and
				// "<status/>" gives "status" once the trailing '/' is stripped.
				int iEndTag = m_sXMLDoc.substring(0, iEndBracket).indexOf(" ");
				if ( iEndTag == -1 )
					{
					// There are no arguments?
					m_sTagName = m_sXMLDoc.substring( 1, iEndBracket );
					if ( m_sTagName.endsWith("/") )
						{
						m_sTagName = m_sTagName.substring( 0, m_sTagName.length() - 1 );
						}
					}
				else
					{
					m_sTagName = m_sXMLDoc.substring( 1, iEndTag );
					}
            
            // ignore <?, <? is always the first line of a message
            // we can't just ignore '<' because cdata could be passed
            if ( ignoreTag( m_sTagName ) ) 
	            {
					m_bLookingForBeginTag = true;
					m_sXMLDoc = "";
					m_sTagName = "";
   				}
				}
			}			
		// handle the XML as normal
   	if ( !m_bLookingForBeginTag )
			{
			m_sXMLDoc += XML;
			
			boolean bBracketsComplete = false;
			// Counts only chunks that are exactly one bracket. If "<br/>" arrives as "<", "br/",
			// ">", the count reaches 2 and the buffer ending in "/>" is not taken as the end of
			// the document.
			if ( XML.equals( "<" ) || XML.equals( ">" ) )
				{
				// also determine of the brackets are out of sync.
				// for example, a message may include the text '<br/>'
				m_iBracketNbr++;
				bBracketsComplete = ((m_iBracketNbr % 2 == 0) ? true : false);
				}
				
			String sLowerCaseXMLDoc = m_sXMLDoc.toLowerCase();
			String sLowerCaseTag = m_sTagName.toLowerCase();

			// only process when the XML doc ends with the tag.
			if ( sLowerCaseXMLDoc.endsWith(m_sTagName + ">") || (sLowerCaseXMLDoc.endsWith("/>") && !bBracketsComplete) )
				{
				System.out.println("Recv: " + m_sXMLDoc);
				if ( sLowerCaseTag.equals("query") )
	            {
	            processQuery(m_sXMLDoc);
				 	}
				if ( sLowerCaseTag.equals("message") )
	            {
	            processMessage(m_sXMLDoc);
	            }				
				if ( sLowerCaseTag.equals("status") )
	            {
	            processStatus(m_sXMLDoc);
	            }
				m_bLookingForBeginTag = true;
				m_sXMLDoc = "";
				m_sTagName = "";
				m_iBracketNbr = 0;
				}
			}
		} // end of dataReceived

	/**
	 * The XML declaration and the stream:stream wrapper are skipped, so they are never taken as a
	 * document to wait for.
	 */
	private boolean ignoreTag (String tag)
		{
		if (tag.toLowerCase().equals("?xml") || tag.toLowerCase().equals("stream:stream"))
      	{
			 return true;
			 }
		else		 
			{
		    return false;
		    }
      }
	
	JSObject jsobject = null;
	/**
	 * Always clears chats and disconnects. The browser close is attempted only in newWindow mode;
	 * with jsobject null, the JSException is thrown and only logged.
	 */
	public void closeAppletWindow()
		 {
		 Chats.clearAll();
		 disconnect();
		 if ( !m_bNewWindow )
			 {
			 return;
		 	 }
		 
		 try
		 	 {	    
		    System.out.println( "Attempting to close window");
		    if ( jsobject == null )
			    {
			    // JDK 17 has no JSObject.getWindow(Applet): no browser window can be reached
			    throw new JSException("no browser window");
			    }
		    jsobject.eval( "javascript:window.close()" );
		 	 }
		 catch (JSException jse ) 
		 	 {
		    System.out.println( "JSOBJECT ERROR:"+jse.getLocalizedMessage() );
		 	 }
		 }
	
	/**
	 * Packs the JID into the same JID and Nick XML that startChat parses, so both entry points
	 * share one path.
	 */
	public void launchChat(JID jid)
		{
		System.out.println("Starting Chat");
		startChat(new StringBuffer("<JID>")
			.append(jid.getJID())
			.append("</JID><Nick>")
			.append(jid.getNick())
			.append("</Nick>").toString());		
		}	
		
    // a request to chat
	public void startChat(String XML)
      {
	   // Opens a one-to-one window for the JID described in the XML, at the next cascaded 200x200
	   // position.
	   JID jid = getJIDFromXML(XML);

      int[] nloc = new int[2];
      childWindowPlacement(nloc, 200, 200);

      Chats.startChatn(jid.getNick(), jidMe, jid, nloc[0], nloc[1], true);
		}
   
	/**
	 * With a key, the to, from, nick and body values are encrypted; cid and groupid are always
	 * sent as plain text. An empty body yields "<message ...></message>" with no body element.
	 */
	public void msgSend(JID jidTo, String groupID, String body )
		{
		StringBuffer sb = new StringBuffer("<message to='");
		if (m_chatSecurity == null)
			{	
		   sb.append(new StringBuffer(String.valueOf(jidTo.getUsername()))
			   .append("' from='")
			   .append(jidMe.getUsername())
			   .append("' nick='")
			   .append(jidMe.getNick())
				.append("' cid='")
				.append(m_cid)
				.append("'").toString());
				}
		else
			{
		   sb.append(new StringBuffer(String.valueOf(m_chatSecurity.encryptString(jidTo.getUsername())))
			   .append("' from='")
			   .append(m_chatSecurity.encryptString(jidMe.getUsername()))
			   .append("' nick='")
			   .append(m_chatSecurity.encryptString(jidMe.getNick()))
				.append("' cid='")
				.append(m_cid)
				.append("'").toString());
			}
			
		if (groupID != null && groupID.length() > 0)
			{
			sb.append(new StringBuffer(" groupid='")
				.append(groupID)
				.append("'").toString());				
			}
			
		sb.append(">");		
		if (body.length() > 0)
			{
			if (m_chatSecurity == null)
				{
				sb.append(new StringBuffer("<body>")
					.append(body)
					.append("</body>").toString());				
				}
			else
				{
				sb.append(new StringBuffer("<body>")
					.append(m_chatSecurity.encryptString(body))
					.append("</body>").toString());
				}
			}

		sb.append("</message>");						
		Send(sb.toString());
		}
   
	public String rosterListToXML(Vector otherNicks)
		{
		// Delegates to the roster, adding our own nick to the given nicks.
		return zList.toXML(jidMe.getNick(), otherNicks);
		}
	
	/**
	 * Synchronized so that concurrent callers never get the same id; successive calls return 1, 2,
	 * 3 and so on.
	 */
	public synchronized int getNextGroupID()
		{
		return m_groupID++;		
		}
		
	/**
	 * Sends an invite with one member element per colon-separated entry; for example, "a:b" gives
	 * <member>a</member><member>b</member>, and "" gives one empty member. Returns 0 if Send
	 * succeeded and 1 otherwise.
	 */
	public int inviteUser(String fromJID, String toJID, String groupID, String members, boolean ask)
		{
		StringBuffer sXML = new StringBuffer(new StringBuffer("<query request='invite' from='")
			.append(fromJID)
			.append("' to='")
			.append(toJID)
			.append("' groupid='")
			.append(groupID)
			.append("' cid='")
			.append(m_cid)
			.append("' ").toString());				
			
		if (!ask)
			{
			// The receiver's processQuery joins without showing a dialog when dontask is set.
			sXML.append("dontask='true' ");
			}
			
		sXML.append(">");
		int indexOfColon = members.indexOf(":");
		String member;
		
		int iBegin = 0;
		while (indexOfColon > -1)
			{
			member = members.substring(iBegin, indexOfColon);
			sXML.append(new StringBuffer("<member>")
				.append(member)
				.append("</member>").toString());
			iBegin = indexOfColon + 1;
			indexOfColon = members.indexOf(":", iBegin);
			}
						
		member = members.substring(iBegin);
		sXML.append(new StringBuffer("<member>")
			.append(member)
			.append("</member>").toString());				
									
		sXML.append("</query>");	
			
		if (Send(sXML.toString()))
			{
			return 0;
			}
		else
			{
			return 1;
			}
		}		
		
	/*
	 *  Send an Group_Joined message to the specified JID for the specified groupID
	 */
	public int sendGroupJoined (JID toJID, String groupID)
		{
		// The receiver's processQuery passes from and groupid to Chats.addMember. Returns 0 or 1
		// on the same terms as inviteUser.
		StringBuffer sXML = new StringBuffer(new StringBuffer("<query request='joined' from='")
			.append(jidMe.getUsername())
			.append("' to='")
			.append(toJID.getUsername())
			.append("' groupid='")
			.append(groupID)
			.append("' cid='")
			.append(m_cid)
			.append("' >").toString());				
							
		sXML.append("</query>");	
			
		if (Send(sXML.toString()))
			{
			return 0;
			}
		else
			{
			return 1;
			}
		}		
	/*
	 * Send a message with the list of members (1:5:7:6) to the specified toJID
	 */		
	public int updateMemberList (JID toJID, String groupID, String members)
		{
		// The colon-joined members go in a single attribute, unlike inviteUser's member elements;
		// the receiver hands them to Chats.updateMembers.
		StringBuffer sXML = new StringBuffer(new StringBuffer("<query request='updatemembers' from='")
			.append(jidMe.getUsername())
			.append("' to='")
			.append(toJID.getUsername())
			.append("' groupid='")
			.append(groupID)
			.append("' members='")
			.append(members)
			.append("' cid='")
			.append(m_cid)
			.append("' >").toString());				
							
		sXML.append("</query>");	
			
		if (Send(sXML.toString()))
			{
			return 0;
			}
		else
			{
			return 1;
			}
		}		

   /**
    * Routes through a transport when one other than Default is named. For example, JID "bob@host"
    * with Transport "gw" becomes "bob%host@gw".
    */
   private JID getJIDFromXML(String XML)
      {
		String sJID = m_XMLParser.parseTag(XML, "JID");
		String sNick = m_XMLParser.parseTag(XML, "Nick");
		String sGroup = m_XMLParser.parseTag(XML, "Group");
		String sTransport = m_XMLParser.parseTag(XML, "Transport");
		if ( sTransport.length() > 0 && !sTransport.equalsIgnoreCase("Default"))
			{
			sJID = new StringBuffer(sJID.replace('@', '%'))
			.append("@")
			.append(sTransport)
			.toString();
			}
		JID oJID = new JID(sJID, sNick, sGroup, true);
      return( oJID);
      }
   private String getGroupStringFromXML(String XML, String groupString)
      {
		MiniXMLParser oParser = new MiniXMLParser();
		String sGroup = oParser.parseTag( XML, groupString);
      return( sGroup);
      }
   /**
    * Acts only when the roster has a JID selected; the selected item is cast to JID.
    */
   public void sendMessage()
      {
      if ( zList.isJIDSelected() )
	      {
	      sendMessage((JID)zList.getSelectedItem());
	      }
      }
	public void sendMessage(JID jid)
      {
		launchChat(jid);		
      }
   public void broadcastStatus(String sStatus)
      {
		// Delegates to the windows, which call back into broadcastStatus(JID, Vector, String) or
		// updateStatusFrom to send it.
		Chats.broadcastStatus(sStatus);
      }
   public void updateStatusFrom(JID jidFrom, JID jidTo, String sStatus)
      {
	   // Sends one status element from jidFrom to jidTo.
	   String sXML = new StringBuffer("<status state='")
		   .append(sStatus)
		   .append("' from='")
		   .append(jidFrom.getUsername())
		   .append("' to='")
			.append(jidTo.getUsername())
			.append("' cid='")
			.append(m_cid)
			.append("'>")
			.append("</status>")
		   .toString();
			Send( sXML);
		}
   public void broadcastStatus(JID jidTo, Vector vOtherJIDs, String sStatus)
      {
	   // Builds a shared prefix ending in "to='" and sends one status element for jidTo, then one
	   // for each JID in vOtherJIDs, each as a separate Send.
	   String sXML = new StringBuffer("<status state='")
		   .append(sStatus)
		   .append("' from='")
		   .append(jidMe.getUsername())
		   .append("' cid='")
			.append(m_cid)	
			.append("' to='")
		   .toString();
		Send(new StringBuffer(sXML)
			.append(jidTo.getUsername())
			.append("'></status>").toString());
			
		if (vOtherJIDs != null)
			{
			for (int i = 0; i < vOtherJIDs.size(); i++)
				{
				JID jTemp = (JID)vOtherJIDs.elementAt(i);
				Send(new StringBuffer(sXML)
					.append(jTemp.getUsername())
					.append("'></status>").toString());
				}
			}			
		}
   public void chatWindowClosing(JID jidTo, Vector vOtherJIDs)
      {
		// Tells every peer in the window that it is closing before the window bookkeeping is
		// dropped.
		broadcastStatus(jidTo, vOtherJIDs, "WINDOW_CLOSING");
		Chats.closing(jidTo);
      }

	// Center the child window on the desktop plus some offset to make them
   // a little unique
	private void childWindowPlacement(int[] loc, int nWidth, int nHeight)
   	{
      // Example: on a 1024x768 screen a 200x200 window starts at 412,284. The first call passes
      // the fit check with offset 0, raises the offsets to 20 and returns 432,304. Each later call
      // moves 20 further, until the check fails; then the offsets return to 0 and the window is
      // centred.
      Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		int nInitialLeft = (d.getSize().width / 2) - (nWidth / 2);  // center
		int nInitialTop = (d.getSize().height / 2) - (nHeight / 2); // center
		if ( ((nInitialTop + nDlgOffsetTop + nHeight) <= d.getSize().height ) &&
             ((nInitialLeft + nDlgOffsetLeft + nWidth) <= d.getSize().width))
			{
			nDlgOffsetTop = nDlgOffsetTop + 20;
			nDlgOffsetLeft = nDlgOffsetLeft + 20;
			}
		else
			{
			nDlgOffsetTop = 0;
			nDlgOffsetLeft = 0;
			}
		loc[0] = nInitialLeft + nDlgOffsetLeft;
		loc[1] = nInitialTop + nDlgOffsetTop;
   	} // end of childWindowPlacement
	
	/**
	 * Skips a null clip, so an unset sound parameter is silent.
	 */
	void playSound (AudioClip sSoundFilename)
		{
		if (sSoundFilename != null && bUseSound)
			{
			sSoundFilename.play();
			}
		}
   		
   /**
    * Returns "" for null, for the text "undefined", and for blank values; for example, "  " gives
    * "". Any other value is returned untrimmed.
    */
   private String appletParamGet(String sParam)
   {
	if ((sParam != null) && (sParam.compareTo("undefined")!=0) && (sParam.trim().length() != 0))
		return sParam;
	else
		return("");
   }//appletParamGet

//	
// Preloaded classes
//	
	Class m_cInputDialog = null;
	Class m_cInputDialogQuestion = null;
	Class m_cInputDialogButtonAction = null;
	
	Class m_cMsgChat = null;
	Class m_cMsgChat1 = null;
	Class m_cMsgChatMyPanel = null;
	Class m_cMsgChatSymComponent = null;
	Class m_cChatTextArea = null;
	Class m_cChatTextArea1 = null;
	Class m_cStringCleanup = null;
	Class m_cUniqueColors = null;
	
	/**
	 * closeAppletWindow already disconnects, so the second disconnect finds null references and
	 * only resets the state. Clearing m_alive ends the reader thread's outer loop after its
	 * current sleep.
	 */
	public void destroy()
	   {
		System.out.println("ChatApplet destroy, id = " + Integer.toString(m_id));         
		closeAppletWindow();
	   disconnect();
		m_alive = false;
	   }
	/**
	 * Only logs; the connection stays open while the applet is stopped.
	 */
	public void stop()
	   {
		System.out.println("ChatApplet stop, id = " + Integer.toString(m_id));         
	   }
	   
	// this is used to determine if the session is still valid
	public boolean isLoggedOff()
		{
		if (moState == STATE_OPEN)
			return false;
		else
			return true;
		}
	
	public void displayWhoami()
		{
		// Shows the user parameter, not the dn.
		msgDialogLaunch (m_res.getString("MenuWhoAmI"), m_res.getString("YouAre") + " " + m_user + ".");				
		}

	public void displayVersion()
		{
		msgDialogLaunch (m_res.getString("WindowTitle"), m_res.getString("VersionMessage") + " " + VERSION_NUMBER);				
		}

	}// end ChatApplet class
