/*
 * Renders a portal gadget's mail list as XML by logging in to a remote web mail servlet over HTTP
 * and relaying its folder and message listings. getData drives the flow. It settles the state, and
 * when credentials are needed it prints a credentials form through printConfig. Otherwise it picks
 * a server with getServerSetting, logs in through GWLogin to get a session context kept in
 * m_sContext, and fetches the folder and its messages through GetHttpPage. processRequest handles
 * the admin form, saving settings and stored credentials, then calls GWLogout so the next getData
 * logs in afresh. The static server list and its read time are shared by all instances under a
 * lock on L4_STR, while the context, chosen server and GWAP config stay per instance until
 * GWLogout clears them.
 */
package com.novell.nps.gadgets.gw;

import com.novell.nps.authentication.AuthenticationEventListener;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseSSGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceActionIcon;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.serviceProviders.NPSMacroParser;
import com.novell.nps.serviceProviders.web.PortalURL;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

public class GWMailGadget extends BaseSSGadgetInstance implements AuthenticationEventListener
{
    /**
     * Loaded in init and used for every user-visible message, so init must run before getData,
     * GWLogin or getActionIcons.
     */
    private ResourceBundle m_res = null;

	private static final String GWMAIL_ID = "GWMail.ID";
	private static final String GWMAIL_SERVER = "GWMail.Server";
	private static final String SSO_STORAGE_NAME = "com.novell.GroupWise";
    private static final String START_TAG = "<GWMailList>";
    private static final String END_TAG = "</GWMailList>";
    public static final String GWAP_PROP_LOCATION = "gwap.location";
    private static final String GROUPWISE = "ssGroupWise";
    
    private static final String STATE_ADMIN =  "Admin";
    /**
     * Compared case-insensitively with m_state; while it is set, getData prints the credentials
     * form instead of mail.
     */
    private static final String STATE_GETCREDENTIALS = "Need Config";
    private static final String STATE_NONE = "";
   
    public static final String DT = "GW_MAIL";

	private String m_sContext = null;
	private String m_sServer = null;
	
    private GWAPConfig gc = null;

	/**
	 * Shared by all instances and refreshed by init at most once per READ_INTERVAL;
	 * getServerSetting picks one entry from it.
	 */
	private static String L4ServerList[] = null;
    private static String L4_STR = "ServerList";	
	/**
	 * Starting at zero means the first init always reads the list, since 0 plus the interval is
	 * earlier than the current time.
	 */
	private static long L4ReadTime = 0L;
	/**
	 * Default of 15 minutes, that is 900000 ms; init may replace it from configuration.
	 */
	private static long READ_INTERVAL = 15 * 60 * 1000L;
    private static String READ_INTERVAL_STR = "ServerListReadInterval";	

    public void init(String[] initStrings) 
    {
         m_res = ResourceBundle.getBundle( "com.novell.nps.gadgets.gw.GWGadgetRes", getLocale() ); 

        // A single init string is kept as the last fallback server, used only when neither the
        // server list nor the "Server" setting yields one.
        if(initStrings!=null && initStrings.length == 1 )
		{
			m_szServer = initStrings[0];
		}
		// Registering lets preLogoutEvent end the remote mail session when the portal user logs
		// out.
		AuthenticationManager.addAuthenticationListener(this);
		
		//Get the Server List Read Interval.
		String RdIntervalStr = getConfigSetting(READ_INTERVAL_STR);
		if ( RdIntervalStr != null )
		{
			
			// The setting is in minutes, so "30" becomes 30 * 60000 = 1800000 ms; a non-numeric
			// value makes Long.parseLong throw out of init.
			READ_INTERVAL = Long.parseLong(RdIntervalStr) * (60 * 1000L);
		}
		
		synchronized (L4_STR)
		{
			// With a 900000 ms interval and a last read at time T, the list is read again only by
			// an init that runs after T + 900000.
			if ( (L4ReadTime + READ_INTERVAL) < System.currentTimeMillis() )
			{
                		// May be null, in which case getServerSetting falls back to the single
                		// "Server" setting.
                		L4ServerList = getConfigSettings(L4_STR);
				L4ReadTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * This method gets the server setting from the Configuration Data.
	 * In order to support level 4 routing in the failover case, this 
	 * will use a random server from the list and save it for the 
	 * lifetime of the object.
	 */
	private String getServerSetting()
	{
		// Once chosen, the server stays fixed for this instance until GWLogout clears m_sServer.
		if( m_sServer != null )
		{
			return m_sServer;
		}
		//Level 4 Routing.
		synchronized (L4_STR)
		{
			if ( L4ServerList != null )
			{
				long t = System.currentTimeMillis();
				// The index comes from the clock modulo the list size, e.g. t = 1000007 with 3
				// servers gives 1000007 % 3 = 2, so the third server is used.
				int i = (int) (t % L4ServerList.length);
				m_sServer = new String(L4ServerList[i]);
			}
		}
		
		//If not set in the L4 List, look directly for it.
		if ( m_sServer == null )
		{
			m_sServer = getConfigSetting("Server");
		}
				
		return m_sServer;	
    }

    public String getCustomizeQueryString()
    {
        // processRequest maps action=GetCredentials to the credentials state, so this query string
        // opens the credentials form.
        return "action=GetCredentials";
    }

	public void getData(HttpServletRequest request, BufferedWriter response, Document gadgetDoc ) throws GadgetInstanceException
	{
		// m_message is only set by GWLogin on a rejected login and printed by printConfig, so
		// clearing it here keeps an old error from showing again.
		m_message = null; // Always clear the message before getting data.

        if ( m_encoding == null )
        {
        	// The charset is taken from the first request only and then reused to decode every
        	// later servlet response.
        	setupEncoding(request); 
        }
        try
        {
            // The returned credentials are ignored; the call only tests whether stored credentials
            // can be read. A credentials state set by processRequest survives, and any other state
            // is reset.
            getUserInformation(request, SSO_STORAGE_NAME, GROUPWISE);
            if ( !m_state.equalsIgnoreCase(STATE_GETCREDENTIALS) ) m_state = STATE_NONE;
        }
        catch(GadgetInstanceException gie)
        {
            m_state = STATE_GETCREDENTIALS;
        }
		//Setup the GroupWise agent configuration
		if ( gc == null )
		{
			// Built lazily; GWLogout sets gc to null, so it is rebuilt after each logout.
			gc = new GWAPConfig(getConfigSetting(GWAP_PROP_LOCATION));
		}
		
  		PrintWriter w = new PrintWriter(response);

        //need to get the credentials.
		if(m_state.equalsIgnoreCase(STATE_GETCREDENTIALS))
        {
            printConfig(request, w);
        }
		else
		{
	        String DisplayCount = getConfigSetting("DisplayCount");

            // Server choice order: the cached server, a random entry of the shared list, the
            // "Server" setting, then the init string.
            String server = getServerSetting();
            if ( server == null )
			{
	            if ( m_szServer == null )
				{
					printAdminMessage(w, m_res.getString("WebAccess_Server_is"));
					return;
   			    }
				server = m_szServer;
		    }
			
			// Login happens only when no context is held, so one login serves many getData calls.
			if ( m_sContext == null )
			{
				
				if ( !GWLogin(request, w, server) )
				{
					return;
				}
			}
			
			// The first non-empty line of this response is taken as the folder parameter text for
			// the next request.
			Vector v = GetHttpPage("" + server + "/servlet/webacc?" + m_sContext + "&action=Folder.List&merge=xgetuniversalfolder&error=xmlerror");
			// GetHttpPage puts "LOGIN FAILURE" first when the page asks for a new login, so the
			// context has expired; one fresh login and one retry are made.
			if ( "LOGIN FAILURE".equalsIgnoreCase(GetFirstLine(v)) )
			{
				//Do the Logout/Login here programmatically??
				if ( !GWLogin(request, w, server) )
				{
					return;
				}
				v = GetHttpPage("" + server + "/servlet/webacc?" + m_sContext + "&action=Folder.List&merge=xgetuniversalfolder&error=xmlerror");
			}

			// An empty response prints nothing at all for the gadget.
			if(v.size()>0)
			{
                String folder = GetFirstLine(v);

				if(folder==null)
				{
					// Each failure branch logs out, which clears the context so the next getData
					// starts with a new login.
					GWLogout(session); 
				}
				else if(folder.startsWith("Error"))
				{
					GWLogout(session); 
				}
				else if(folder.equalsIgnoreCase("<HTML>"))
				{
					GWLogout(session); 
				}
				else
				{
					// Five messages are requested when no DisplayCount is configured.
					if ( DisplayCount == null ) DisplayCount = "5";
					String str = folder;
					
					// The folder line is spliced into the query string as raw parameter text.
					String szAction = "" + server + "/servlet/webacc?" +  m_sContext + "&action=Folder.Open&" + str + "&Folder.queryCount=" + DisplayCount + "&merge=xgetmsgs&error=xmlerror";
                    // Any value of GWNextBttn switches the request to the next page of messages
                    // through Folder.queryNext.
                    String b = getParam(request, "GWNextBttn");
                    
                    if(b!=null)
                    {
                        szAction = "" + server + "/servlet/webacc?" +  m_sContext + "&action=Folder.Open&Folder.queryType=Folder.queryNext&" + str + "&Folder.queryCount=" + DisplayCount + "&merge=xgetmsgs&error=xmlerror";
                    }
					
					Vector v2 = GetHttpPage(szAction);
					if(v2.size()>0)
					{
						String message = GetFirstLine(v2);
						if(message==null)
						{
                            printAdminMessage(w, m_res.getString("No_Messages_Found"));
							GWLogout(session); 
						}
						else if(message.startsWith("Error"))
						{
                            printAdminMessage(w, m_res.getString("Unknown_Error"));
							GWLogout(session); 
						}
						else if(message.equalsIgnoreCase("<HTML>"))
						{
                            printAdminMessage(w, m_res.getString("Unknown_Error"));
							GWLogout(session); 
						}
						else
						{                            
							w.println(START_TAG);
							w.println("\t<mail_data>");
							for(int i = 0, sz = v2.size(); i<sz; i++)
							{
								// Response lines are copied verbatim into the output, so the
								// servlet's xgetmsgs merge must return well-formed XML.
								w.println((String)v2.elementAt(i));
							}

							w.println("	<DisplayCount>" + DisplayCount + "</DisplayCount>");
							w.println("<GWAP.IP>" + gc.GWAP + "</GWAP.IP>");
							w.println("<GWAP.PORT>" + gc.PORT + "</GWAP.PORT>");

							w.println("<UserContext>" + m_sContext + "</UserContext>");
							
							String ICSServer = getConfigSetting("ICSServer");
                                                        if ( ICSServer == null ) ICSServer = server;
                                                        
							w.println("<Server>" + ICSServer + "</Server>");
							
							if( ICSServer.startsWith("http://"))
							{
								ICSServer = ICSServer.substring( 7 );
								w.println("	<ShortServer>" + ICSServer + "</ShortServer>");
							}
							else
							{
								w.println("	<ShortServer>" + (ICSServer) + "</ShortServer>");
							}
							
                            // print the gw cookies to the response string
                            if (null != m_cookies)
                            {
                                Cookie gwtemp;
                                // These are the cookies captured by the most recent GetHttpPage
                                // that read its page to the end.
                                for (Enumeration e = m_cookies.elements(); e.hasMoreElements(); )
                                {
                                    gwtemp = (Cookie)e.nextElement();
                                    w.println("<GWCookie>");
                                    w.println("<name><![CDATA[" + gwtemp.getName() + "]]></name>");
                                    w.println("<value><![CDATA[" + gwtemp.getValue() + "]]></value>");
                                    w.println("</GWCookie>");
                                }
                            }

							w.println("	</mail_data>");
							w.println(END_TAG);
						}
					}
				}
			}
		} //end state == NONE
	}

    private boolean GWLogin(HttpServletRequest request, PrintWriter w, String server )
    {
		BasicCredentials bc = null;
		String szUser = null;
		String szPassword = null;

		// Configured User and Password settings take precedence over stored credentials, after
		// their macros are expanded against the session.
		szUser = getConfigSetting("User");
		szPassword = getConfigSetting("Password");
				
		if ( szUser != null )
		{
			szUser = NPSMacroParser.parseMacroString(szUser, session, false);
	    }

		if ( szPassword != null )
		{
			szPassword = NPSMacroParser.parseMacroString(szPassword, session, true);
		}
				
		// Stored credentials are consulted only when no user is configured; a failure to read them
		// shows the credentials form.
		if ( szUser == null )
		{
			bc = null;
			try
			{
				bc = getUserInformation(request, SSO_STORAGE_NAME, GROUPWISE);
			}
			catch(GadgetInstanceException gie)
			{
				printConfig(request, w);
				m_state = STATE_GETCREDENTIALS;
				return (false);
			}
					
			if ( bc == null )
			{
				printAdminMessage(w, m_res.getString("Could_not_get"));
				return (false);
			}
				
			szUser = bc.getUserName();
			szPassword = bc.getPassword();
					
			//I can't force a Login attempt until the user supplies some information.
			if(szUser==null)
			{
				printConfig(request, w);
				m_state = STATE_GETCREDENTIALS;
				return (false);
			}
			// A missing stored password is sent as an empty string.
			if ( szPassword == null ) szPassword = new String("");
		} //end if szUser == null
			
		//At this point we have a user and a password in variables szUser and szPassword

		//Adjust the casing of the password if necessary.
		String casing = getConfigSetting("PasswordCasing");
		// "uppercase" or "lowercase", in any case, converts the password, e.g. "Pw1" becomes "PW1"
		// or "pw1"; any other value leaves it as is.
		if(casing!=null)
		{
			if(casing.equalsIgnoreCase("uppercase"))
			{
				szPassword = szPassword.toUpperCase();
			}
            else if(casing.equalsIgnoreCase("lowercase"))
			{
				szPassword = szPassword.toLowerCase();
			}
		}

		//post the userid and password, kept out of the URL that servers and proxies log
		Properties login = new Properties();
		login.setProperty("User.id", szUser);
		login.setProperty("User.password", szPassword);

		Vector v ;
		// A non-empty GWAP value adds its ip and port to the login URL.
		if ( gc.GWAP.length() > 0 )
		{
			v = GetHttpPage("" + server + "/servlet/webacc?GWAP.ip=" + gc.GWAP + "&GWAP.port=" + gc.PORT + "&action=User.Login&merge=xmllogin&error=xmlerror", login);
		}
		else
		{
			v = GetHttpPage("" + server + "/servlet/webacc?action=User.Login&merge=xmllogin&error=xmlerror", login);
		}

		if(v.size()>0)
		{
			// This checks the very first line, where GetHttpPage places its "LOGIN FAILURE"
			// marker, not the first non-empty line.
			if(v.firstElement().toString().equalsIgnoreCase("LOGIN FAILURE"))
			{
                m_message = m_res.getString("Invalid_Username");
				printConfig(request, w);
				m_state = STATE_GETCREDENTIALS;
				return (false);
			}
			
			String context = GetFirstLine(v);
			if(context==null)
			{
                printAdminMessage(w, m_res.getString("Cannot_login_to_the"));
				m_sContext = null;
				return (false);
			}
			else if(context.startsWith("Error"))
			{
                // substring(6) drops the "Error:" prefix, e.g. "Error:  Web Access unreachable"
                // shows as "  Web Access unreachable".
                printAdminMessage(w, context.substring(6));
				m_sContext = null;
				return (false);
			}
			else if(context.startsWith("<"))
			{
				printAdminMessage(w, m_res.getString("GroupWise_WebAccess"));
				m_sContext = null;
				return (false);
			}
			else
			{
				// Storing the context and pinning the server makes later requests reuse this
				// session on the same host.
				m_sContext = context;
				m_sServer = server;
				return (true);
			}
		}
		else
		{
            printAdminMessage(w, m_res.getString("Cannot_login_to_the"));
			m_sContext = null;
			return (false);
		}
        
    }
    
	private void printConfig(HttpServletRequest hsr, PrintWriter w)
	{
		BasicCredentials bc;
        try
        {
            // The form is prefilled from stored credentials, or with empty strings when they
            // cannot be read.
            bc = getUserInformation(hsr, SSO_STORAGE_NAME, GROUPWISE);
        }
        catch(GadgetInstanceException gie)
        {
            bc = new BasicCredentials("","");
        }	
	
		String server;
		w.println(START_TAG);
		w.println("	<mail_get_credentials>");
		
		//Get the server information.
		server = getServerSetting();
		if ( server == null ) server = "";
		
		w.println("	<Server>" + server + "</Server>");
		
		String date = bc.getUserName();
		w.println("	<User><![CDATA[" + date + "]]></User>");
		
		date = bc.getPassword();
		w.println("	<Password><![CDATA[" + date + "]]></Password>");

		String DisplayCount = getConfigSetting("DisplayCount");
		if ( DisplayCount == null ) DisplayCount = "5";
		w.println("	<DisplayCount>" + DisplayCount + "</DisplayCount>");
		
		// After the current value, the numbers 1 to 25 are listed in the same element as the
		// choices for the count drop-down.
		for ( int i = 1; i < 26; i++ )
		{
			w.println("	<DisplayCount>" + i + "</DisplayCount>");
		}

		if ( gc == null )
		{
			gc = new GWAPConfig (getConfigSetting(GWAP_PROP_LOCATION));
		}
		//Create the drop down list of GWAPs.
		gc.outputGWAPFile(w, getConfigSetting(GWAP_PROP_LOCATION));

		//See if there is a message to put on the output.
		if ( m_message != null )
		{
			w.println("	<Message>" + m_message + "</Message>");
		}
		
		w.println("	</mail_get_credentials>");
		w.println(END_TAG);
	}
	
	
    public void processRequest(HttpServletRequest req, HttpServletResponse res) throws GadgetInstanceException  
    {
        // Only action=GetUserContext is answered, in plain text with the current context or an
        // error line.
        String param = req.getParameter("action");
        
        if(param!=null && param.equalsIgnoreCase("GetUserContext"))
        {
            try
            {
                BufferedWriter writer = null;
                res.setContentType("text/plain");
                PrintWriter pw = res.getWriter();
                writer = new BufferedWriter(pw);
                if(m_sContext!=null)
                {
                    writer.write(m_sContext);
                }
                else
                {
                    writer.write("Error=No User Context");
                }
                // Closing the BufferedWriter flushes its buffer into the response writer.
                writer.close();
            }
            catch(IOException ioe)
            {
                Debug.log(DT, Debug.LOG_HIGH, ioe);
            }
        }
    }
	
	
    public void processRequest(HttpServletRequest req) throws GadgetInstanceException
    {
		String param = req.getParameter("action");
		if(param!=null)
		{
			if(param.equalsIgnoreCase("GetCredentials"))
			{
                m_state = STATE_GETCREDENTIALS;
            }
            else if(param.equalsIgnoreCase("AdminComplete"))
            {
                m_state = STATE_NONE;

                // Settings are changed only when a Save parameter is present; otherwise only the
                // state is reset.
                String save = getParam(req, "Save");
                getParam(req, "Cancel");
        
                if(save !=null)
                {
                    String server    = req.getParameter("Server");
                    String szDisplayCount = req.getParameter("DisplayCount");

					//Get the GWAP information here.
                    String gwap_location = req.getParameter( GWAP_PROP_LOCATION );

                    if(server!=null)
                    {
						setConfigSetting("Server", server);
                    }
        
                    if(szDisplayCount!=null)
                    {
                        setConfigSetting("DisplayCount", szDisplayCount);
                    }
					
					
					// Set the gwap settings
					if ( gwap_location != null )
					{
						// Replacing gc makes the new GWAP location take effect at once, not just
						// after the next logout.
						gc = new GWAPConfig(gwap_location);
						setConfigSetting(GWAP_PROP_LOCATION, gwap_location);
					}
					
					// Writes the settings changed above so they persist.
					writeConfig();
					m_state = STATE_NONE;
					
					
		            String user = req.getParameter("User");
        		    String password = req.getParameter("Password");
 
		            // An empty user name leaves the stored credentials unchanged.
		            if(user!=null && !user.equalsIgnoreCase(""))
        		    {
					    if ( server == null )
					    {
						    server = m_szServer;
					    }
					
					    try
					    {
						    setUserInformation(user, password, SSO_STORAGE_NAME, false, true, GROUPWISE);
					    }
					    catch(GadgetInstanceException gie)
					    {
						    Debug.log(DT, Debug.LOG_LOW, "Could Not Set Credentials");
					    }
        		    }
					
					// Logging out clears the context and server, so the next getData logs in again
					// with the new settings.
					GWLogout(session); //Logout, so it forces a login.
                }
            }
        }
    }
    

    /**
     * Wraps the message as a single mail entry from "Administrator" with DRN -1, so the client's
     * mail list shows it like a message.
     */
    private void printAdminMessage(PrintWriter w, String message)
    {
		w.println(START_TAG);
		w.println("	<mail_data>");
		
		w.println("	<Message>");

		w.println("		<From>Administrator</From>");

		w.println("		<Subject>" + message + "</Subject>");
		w.println("		<DRN>" + "-1" + "</DRN>");
		w.println("		<New>" + "Unread" + "</New>");
		w.println("		<Type>" + "Mail" + "</Type>");

		w.println("	</Message>");

		w.println("	</mail_data>");
		w.println(END_TAG);
        
    }
    
    
	/**
	 * Plain GET; the two-argument form posts the properties instead.
	 */
	private Vector GetHttpPage( String szUrl )
	{
		return GetHttpPage(szUrl, null);
	}

	/** the page's lines, the parameters (if any) posted as a form */
	private Vector GetHttpPage( String szUrl, Properties post )
	{
		
		BufferedReader rd = null;
		Vector v = new Vector();
		InputStream strm = null;
		InputStreamReader isr = null;

        try
        {
		    // The URL is opened through the portal session with the session's locale string as
		    // languages.
		    PortalURL url = new PortalURL(session, szUrl);		
			url.setLanguages(session.getLocaleString());
            HttpURLConnection hc = (HttpURLConnection)(post == null ? url.openConnection() : url.openPost(post));
			strm = hc.getInputStream();
			try
			{
                // Decoding tries m_encoding, then ISO-8859-1, then the platform default, so a null
                // or unknown charset still yields a reader.
                isr = new InputStreamReader(strm, m_encoding);
            }
            catch ( Exception pe )
            {
				Debug.log( DT, pe);
				try
				{
					isr = new InputStreamReader(strm, "ISO-8859-1");
				}
				catch ( Exception e )
				{
					Debug.log( DT, e);
					isr = new InputStreamReader(strm);
				}
			}
			
			rd = new BufferedReader(isr);
			String str = null;
			do
            {
                str = rd.readLine();
				if( str != null )
				{
					// Any line containing this phrase puts "LOGIN FAILURE" before the lines read
					// so far and returns at once, leaving m_cookies unchanged.
					if ( str.indexOf("Please login again") >= 0 )
					{
						v.add(0, "LOGIN FAILURE" );
						return (v);
                    }
					v.addElement(str);
				}
            } while(str!=null);
            
            // get an array of gw cookies
            m_cookies = url.getCookies();

		}
		catch (Exception se)
		{
            // On any exception the error line is placed first, ahead of any lines already read, so
            // GetFirstLine sees it.
            v.add(0, "Error:  Web Access unreachable");
            Debug.log( DT, Debug.LOG_HIGH, se);	
		}
		finally
		{
			try
			{
				// Closing the outermost object also closes those it wraps, so only the outermost
				// one created is closed.
				if ( rd != null ) rd.close();
				else if ( isr != null ) isr.close();
				else if ( strm != null ) strm.close();
			}
			catch ( IOException ioe ) { }
		}
		
		return (v);
	}

	//This should log me out of the GroupWise Back end.
	public void loginEvent(PortalSession session) {}
	/**
	 * Ends the remote mail session before the portal session goes away.
	 */
	public void preLogoutEvent(PortalSession session) 
	{
		GWLogout(session);
	}
	public void postLogoutEvent(PortalSession session) {}

	/**
	 * Logs out first, while the context is still held, then lets the base class remove the stored
	 * secret.
	 */
	public void removeSecret()
	{
		GWLogout(session);
        try
        {
            super.removeSecret();
        }
        catch (GadgetInstanceException e)
        {
            Debug.log("GWMail", e);
        }
	}
				
					
	public void GWLogout(PortalSession session)
	{
		String context = null;
		String server = null;
		
		context = m_sContext;
		server = m_sServer;
		
		// The logout request is sent only when both a server and a context are held, and its
		// errors are ignored; the local state is cleared either way.
		if ( server != null && context != null )
		{
        	try
        	{
				GetHttpPage("" + server + "/servlet/webacc?action=User.Logout&" + context );
        	}
        	catch ( Exception e ) { }
        }
		m_sContext = null;
		m_sServer = null;
		// Clearing gc makes getData or printConfig read the GWAP location again.
		gc = null;
	}
		
    /**
     * Returns the first non-empty line, the last line when every line is empty, and null for an
     * empty vector; each element must be a String.
     */
    public String GetFirstLine(Vector vContents)
    {
        String ret = null;
		
		for(int i = 0, sz = vContents.size(); i<sz; i++)
		{
			ret = (String)vContents.elementAt(i);
            if(ret.length()>0)
            {
              break;
            }
        }            
        return ret;
    }      

	//Gets the Refresh Button
 	public GadgetInstanceActionIcon[] getActionIcons( HttpServletRequest request )
 	{
 		// A single icon, the refresh button.
 		GadgetInstanceActionIcon[] gaia =  new GadgetInstanceActionIcon[1];
 		
 		gaia[0] = new GadgetInstanceActionIcon( m_res.getString("Refresh"), request.getContextPath() + getResourcePathBase() + "/refresh.gif", null, 0 );
 		return gaia;    		
 	}	
 	
	/**
	 * The charset comes from the request's locale, with ISO-8859-1 when that fails.
	 */
	private void setupEncoding(HttpServletRequest request)
	{
		try
        {
        	I18NLocale currentLocale = new I18NLocale();
        	currentLocale.constructI18NLocale(request, true);
        	m_encoding = currentLocale.getCharset();
        }
        catch (Exception e)
        {
        	Debug.log(DT, e);
        	m_encoding = "ISO-8859-1";
        }
	}



    /**
     * Set only from init and used as the last fallback server.
     */
    private String m_szServer = null;
    /**
     * Starts in the normal state, so the mail list is shown unless credentials turn out to be
     * missing.
     */
    private String m_state = STATE_NONE;
    private String m_message = null;
    /**
     * Null until the first getData runs setupEncoding.
     */
    private String m_encoding = null;
    
    // array of gw cookies
    private Vector m_cookies = null;
}
