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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * This class provides integration of Novell Groupwise into the Portal.  It handles
 * both the configuration of Groupwise settings as well at the display of the calendar.
 * 
 */

public class GWCalendarGadget extends BaseSSGadgetInstance implements AuthenticationEventListener
{

	private ResourceBundle m_res = null;

	private static final String MY_STATE = "GWCalendar.State";
	private static final String GADGET_NAME = "GWCalendar";
	private static final String SSO_STORAGE_NAME = "com.novell.GroupWise";
	private static final String START_TAG = "<com.novell.nps.GWCalendar>";
	private static final String END_TAG = "</com.novell.nps.GWCalendar>";
	private static final String GROUPWISE = "ssGroupWise";
	private static final String XXX_PASSWORD_STR = "XXXXXXXXXX";
	private static final String PASSWORD_STATUS = "GWPwdStatus";
	private static final String OUT_OF_SYNC = "GWPwdOutOfSync";
	private static final String IN_SYNC = "GWPwdInSync";
	static final String TAG_BEGIN_ERROR = "<ERROR>";
	static final String TAG_END_ERROR = "</ERROR>";
	
	//Gadget States
	private static final String STATE_ADMIN = "Admin";
	private static final String STATE_CONFIG = "Config";
	private static final String STATE_NONE = "";
	
	//Request Keywords
	private static final String DAY_KEYWORD = "GWCalendar.day"; 
	private static final String MONTH_KEYWORD = "GWCalendar.month";
	private static final String YEAR_KEYWORD = "GWCalendar.year";		
	private static final String CONTEXT_KEYWORD = "GWCalendar.context";	
	private static final String GWCALENDAR_SERVER = "GWCalendar.Server";
	
	public static final String DT = "GW_Calendar";
			
	
	private String m_state = STATE_NONE;		// the current state for this instance
	private String m_sContext = null;			// Groupwise 'context'
	private String m_sServer = null;			// Groupwise server name:port
	private String m_sDay = null;				// the current 'day' for the calendar
	private String m_sMonth = null;				// the current 'month' for the calendar
	private String m_sYear = null;				// the current 'year' for the calendar
	private static String[] L4ServerList = null;
	private static String L4_STR = "ServerList";
	private static long L4ReadTime = 0;
	private static long READ_INTERVAL = 15*60*1000; // 15 minutes
	private static String READ_INTERVAL_STR = "ServerListReadInterval";
	private GWAPConfig gc = null;

	/**
	* Initializes the gadget.
	* 
	* @param args - the arguments for the gadget instance global.xml
	*/
	public void init( String[] args )
	{
		// setup the locale
		m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.gw.GWGadgetRes",
            getLocale());
		if(args != null){
			if( args.length == 1 )
			{
				m_szServer = args[0];
			}
		}
		AuthenticationManager.addAuthenticationListener(this); 
		String val = getConfigSetting(READ_INTERVAL_STR);
		if (val != null)
			READ_INTERVAL = Long.parseLong(val) * 60 * 1000;
		synchronized(L4_STR) {
			if (L4ReadTime + READ_INTERVAL < System.currentTimeMillis()) {
				L4ServerList = getConfigSettings(L4_STR);
				L4ReadTime = System.currentTimeMillis();
			}
		}
	}

	private String getServerSetting()
	{
		if (m_sServer != null) {
			return m_sServer;
		}
		synchronized(L4_STR) {
			if (L4ServerList != null) {
				int indx = (int) (System.currentTimeMillis() % L4ServerList.length);
				m_sServer = new String(L4ServerList[indx]);
			}
		}
		if (m_sServer == null) {
			m_sServer = getConfigSetting("Server");
		}
		return m_sServer;
	}

	/**
	* Returns the action to show when the user wants to customize the gadget.
	* 
	* @return the action query string used to launch a customize view
	*/
	public String getCustomizeQueryString()
	{
		return( "action=Personalize" );
	}

	/**
    * Returns xml data defined in the DTD to form the view for the gadget.
    * 
	* @param	request		the servlet request
	* @param	bw		the writer to write to
    * @param    ds          The NPS Datastore
    * @exception GadgetInstanceException
    */
	public void getData(HttpServletRequest request, BufferedWriter bw, Document ds ) 
		throws GadgetInstanceException
	{
		final String state = m_state;

		if (m_encoding == null) {
			setupEncoding(request);
		}

		PrintWriter writer = new PrintWriter(bw);
		if ((state != null && state.equalsIgnoreCase(STATE_CONFIG))
				|| (m_message != null && m_message.length() > 0))
		{
			printConfig(request, writer);
			return;
		}
		
		String szServer = getServerSetting();
		if( szServer == null )
		{
			if( m_szServer == null)
			{
				String sMessage = m_res.getString("WebAccess_Server_is1");
				printAdminMessage(writer, sMessage);
				return;
			}
			else
			{
				szServer = m_szServer;
			}
		}
		String url = null;
		Vector rsp = null;
		if ((m_sContext == null) && (!GWLogin(request, writer, szServer))) {
			return;
		}
		String szDay = m_sDay;
		String szMonth = m_sMonth;
		String szYear = m_sYear;
		if ( null != szDay	&&	null != szMonth	&&	null != szYear)
		{
			url = szServer + "/servlet/webacc?"+"GWAP.ip="+gc.GWAP+"&"+m_sContext+ "&action="+"Calendar.Search&merge="+"xmlcalendar&"+"Calendar.queryDate=a&Calendar.queryDay=" +szDay+"&Calendar.queryMonth="+szMonth+"&Calendar.queryYear="+szYear+"&error="+"xmlerror";
		}		
		else
		{
			url = szServer + "/servlet/webacc?"+"GWAP.ip="+gc.GWAP+"&"+m_sContext+ "&action="+"Calendar.Search&merge="+"xmlcalendar&"+"error="+"xmlerror";
		}
		rsp = GetHttpPage(url);
		String szHeader = GetFirstLine(rsp);       //get the first line to check for errors 
		
		//the GroupWise session has expired; log back in and repeat the query
		if ("LOGIN FAILURE".equalsIgnoreCase(szHeader)) {
			if (!GWLogin(request, writer, szServer)) {
				return;
			}
			if ( null != szDay	&&	null != szMonth	&&	null != szYear)
			{
				url = szServer + "/servlet/webacc?"+"GWAP.ip="+gc.GWAP+"&"+m_sContext+ "&action="+"Calendar.Search&merge="+"xmlcalendar&"+"Calendar.queryDate=a&Calendar.queryDay=" +szDay+"&Calendar.queryMonth="+szMonth+"&Calendar.queryYear="+szYear+"&error="+"xmlerror";
			}		
			else
			{
				url = szServer + "/servlet/webacc?"+"GWAP.ip="+gc.GWAP+"&"+m_sContext+ "&action="+"Calendar.Search&merge="+"xmlcalendar&"+"error="+"xmlerror";
			}
			rsp = GetHttpPage(url);
		}
		int iLen = rsp.size();				//number of lines in the vector containing the xml formated output from webacc		

		if ( iLen > 0 )
		{
			szHeader = GetFirstLine(rsp);
			if (szHeader == null)
			{
				// no usable response; drop this session
				GWLogout( session );
			}
			else if (szHeader.startsWith("Error")) {
				printAdminMessage(writer, szHeader);
				GWLogout(session);
			}
			else if (szHeader.equalsIgnoreCase("<HTML>"))  //we got an unhandled error back.  
			{
				String sMessage = m_res.getString("Unknown_Error1");
				printAdminMessage(writer, sMessage);
				GWLogout( session );  //logout of session.
			}
			else
			{
				writer.println(  START_TAG );
				writer.println( "	<calendar_data>" );
				writer.println( "		<day_callback>GI_ID="+getGadgetInstanceID()+"</day_callback>" );
				//write out configured items to webpage
				outPutConfiguredItems(writer);
				for(int i=0;i < iLen;i++)
				{
					writer.println( (String)rsp.elementAt(i) );
				}
				String servertag = "";
				String ICSServer = getConfigSetting("ICSServer");
				if (ICSServer != null) {
					servertag = ICSServer;
				}
				else {
					servertag = szServer;
				}
				writer.println("<server>" + servertag + "/servlet/webacc?"+ m_sContext + "</server>");
				writer.println("<GWAP.IP>" + gc.GWAP + "</GWAP.IP>");
				writer.println("<GWAP.PORT>" + gc.PORT + "</GWAP.PORT>");
				if (null != m_cookies) {
					Iterator i = m_cookies.iterator();
					Cookie  cookie = null;

					while (i.hasNext()) {
						cookie = (Cookie) i.next();
						writer.println("<GWCookie>");
						writer.println("<name><![CDATA["+cookie.getName()+"]]></name>");
						writer.println("<value><![CDATA["+cookie.getValue()+"]]></value>");
						writer.println("</GWCookie>");
					}

				}
				writer.println( "	</calendar_data>" );
				writer.println( END_TAG );	
			}
		}
	}
		
	/**
	* This is called within getData. This Method is used to log into GroupWise
	* 
	* @param request	the servlet request
	* @param pw	the print writer object
	* @param	szServer the server name		
	* @return boolean test for success/failure.
	* @exception GadgetInstanceException
	*/	
	private boolean GWLogin( HttpServletRequest request, PrintWriter pw, String szServer )
		throws GadgetInstanceException
	{
		String user = null;
		String password = null;
		Vector rsp = null;
		BasicCredentials sc = null;

		user = getConfigSetting("User");
		password = getConfigSetting("Password");
		if (user != null)
			user = NPSMacroParser.parseMacroString(user, session, false);
		if (password != null)
			password = NPSMacroParser.parseMacroString(password, session, true);
		if (user == null)
		{
			try
			{
				sc = getUserInformation( request, SSO_STORAGE_NAME, GROUPWISE );
			}
			catch( GadgetInstanceException e )
			{
				// no credentials
				printConfig(request, pw);
				return false;
			}

			if (sc == null)
			{
				String sMessage = m_res.getString("Could_not_get1");
				printAdminMessage(pw, sMessage);
				return false;
			}
			user = sc.getUserName();
			password = sc.getPassword();
			if (user == null){
				printConfig(request, pw);
				return false;
			}
			if (password == null)
				password = new String("");
		}

		if (gc == null) {
			gc = new GWAPConfig(getConfigSetting(GWAP_PROP_LOCATION));
		}

		String casing = getConfigSetting("PasswordCasing"); 
		if(casing != null){
			if (casing.equalsIgnoreCase("uppercase")) {
				password = password.toUpperCase();
			} else if (casing.equalsIgnoreCase("lowercase")) {
				password = password.toLowerCase();
			}
		}
		// the user and password are posted, kept out of the URL that servers and proxies log
		Properties login = new Properties();
		login.setProperty("User.id", user);
		login.setProperty("User.password", password);
		if (gc.GWAP.length() > 0)
			rsp = GetHttpPage( szServer + "/servlet/webacc?" + "GWAP.ip="+gc.GWAP+"&GWAP.port="+gc.PORT+"&action=User.Login&merge=xmllogin&error=xmlerror", login );
		else
			rsp = GetHttpPage( szServer + "/servlet/webacc?" + "action=User.Login&merge=xmllogin&error=xmlerror", login );
		if ( rsp.size() > 0 )
		{
			Object obj = rsp.firstElement();
			if  (obj.toString().equalsIgnoreCase("LOGIN FAILURE"))
			{
				m_message = m_res.getString("Invalid_Username1");
				printConfig(request, pw);
				setConfigSetting(PASSWORD_STATUS, OUT_OF_SYNC);
				writeConfig();	
				return false;
			}
			String szURLSession = GetFirstLine(rsp);
			if (szURLSession == null)
			{
				String sMessage = m_res.getString("Cannot_login_to_the1");
				printAdminMessage(pw, sMessage);
				// There was a problem;
				//	reset session so cannot use it again
				m_sContext = null;
				return false;
			}
			if (szURLSession.startsWith("Error"))
			{
				// error condition; show the text after the "Error" prefix
				printAdminMessage(pw, szURLSession.substring(6));
				// There was a problem;
				// 	reset session so cannot use it again
				m_sContext = null;
				return false;
			}
			if (szURLSession.startsWith( "<" ))
			{
				// http error
				String sMessage = m_res.getString("Cannot_login_to_the1");
				printAdminMessage(pw, sMessage);
				// There was a problem;
				// 	reset session so cannot use it again
				m_sContext = null;
				return false;
			}
			else
			{
				m_sContext = szURLSession;
				m_sServer = szServer;
				// succeeded
				return true;
			}
		}
		else
		{
			String sMessage = m_res.getString("Cannot_login_to_the1");
			printAdminMessage(pw, sMessage);
			// There was a problem;
			//	reset session so cannot use it again
			m_sContext = null;
			return false;
		}
	}
	
	/**
	* Handles user actions.  In this case, it is the "day:month:year" parameters
	* that change with every day click.
	* 
	* @param request	the servlet request
	*/
	public void processRequest( HttpServletRequest request ) throws GadgetInstanceException
	{
		String action = request.getParameter( "action" );
		String day = request.getParameter("day");
		String month = request.getParameter("month");
		String year = request.getParameter("year");
		
		if (action != null) {
			// if user hit the admin page
			if (action.equalsIgnoreCase(STATE_ADMIN))
				m_state = STATE_ADMIN;
			else if ( action.equalsIgnoreCase( "GetCredentials" ) )
			{
				m_state = STATE_NONE;
				if (getParam(request, "Submit") != null) {
					GWLogout( session );
					String szUser = request.getParameter( "User" );
					String szPassword = request.getParameter( "Password" );
					String szServer = getServerSetting();
					if( szServer == null )
					{
						szServer = m_szServer;
					}
					if ((szUser == null) || (szUser.equalsIgnoreCase("")))
						m_message = m_res.getString("Groupwise_requries");
					else if ((szPassword == null) || (szPassword.equalsIgnoreCase(""))
								|| (szPassword.equalsIgnoreCase(XXX_PASSWORD_STR)))
						m_message = m_res.getString("Groupwise_requries");
					else {
						BasicCredentials sc = new BasicCredentials(szUser, szPassword);
						try
						{
							setUserInformation( szUser, szPassword, SSO_STORAGE_NAME, false, true, GROUPWISE );
							setConfigSetting(PASSWORD_STATUS, IN_SYNC);
							writeConfig();
						}
						catch( GadgetInstanceException ex )
						{
							Debug.log(DT, Debug.LOG_LOW, ": Set Credential Error");
							m_message = m_res.getString("Unknown_Error1");
						}
					}
				}
			}
			// if user hit the configuration page
			else if (action.equalsIgnoreCase("Personalize"))
				m_state = STATE_CONFIG;
			else if ((action.equalsIgnoreCase("AdminComplete")) && (getParam(request, "Submit") != null))
			{
				m_state = STATE_NONE;
				if (getParam(request, "Submit") != null) {
					GWLogout( session );
					String szUser = request.getParameter( "User" );
					String szPassword = request.getParameter( "Password" );
					String szServer = request.getParameter( "Server" );
					if( szServer == null )
					{
						szServer = m_szServer;
					} else
						setConfigSetting("Server", szServer);
					if ((szUser == null) || (szUser.equalsIgnoreCase("")))
						m_message = m_res.getString("Groupwise_requries");
					else if ((szPassword == null) || (szPassword.equalsIgnoreCase(""))
								|| (szPassword.equalsIgnoreCase(XXX_PASSWORD_STR)))
						m_message = m_res.getString("Groupwise_requries");
					else {
						BasicCredentials sc = new BasicCredentials(szUser, szPassword);
						try {
							setUserInformation( szUser, szPassword,
									SSO_STORAGE_NAME, false, true, GROUPWISE );
							m_message = null;
						}
						catch( GadgetInstanceException ex ) {
							Debug.log(DT, Debug.LOG_LOW, ": Set Credential Error");
							m_message = m_res.getString("Unknown_Error1");
						}
					}
				}
				String location = request.getParameter(GWAP_PROP_LOCATION);
				if (location != null) {
					setConfigSetting(GWAP_PROP_LOCATION, location);
					gc = new GWAPConfig(location);
				}
				writeConfig();		
			}
			else
				m_state = STATE_NONE;
		}
		
		if ((day != null) && (month != null) && (year != null)){
			m_sDay = day;
			m_sMonth = month;
			m_sYear = year;
		}
			
	}

	private Vector GetHttpPage(String szURLServer)
	{
		return GetHttpPage(szURLServer, null);
	}

	/** the page's lines, the parameters (if any) posted as a form */
	private Vector GetHttpPage(String szURLServer, Properties post)
	{
		java.util.Vector vOutPutLines = new java.util.Vector();
		HttpURLConnection conn = null;
		InputStream is = null;
		try
		{
			PortalURL purl = new PortalURL(session, szURLServer);
			purl.setLanguages(session.getLocaleString());			
			conn = (HttpURLConnection) (post == null ? purl.openConnection() : purl.openPost(post));
			is = conn.getInputStream();

			String szLineData;
			BufferedReader dis = null;
			try {
				dis = new BufferedReader(new InputStreamReader(is, m_encoding)); 	
			} catch (Exception e) {
				try {
					Debug.log(DT, e);
					dis = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"));
				} catch (Exception e1) {
					Debug.log(DT, e1);
					dis = new BufferedReader(new InputStreamReader(is));
				}
			}
			while ((szLineData = dis.readLine()) != null) 
			{
				if (szLineData.indexOf("Please login again") >= 0) {
					vOutPutLines.add(0, "LOGIN FAILURE");
					return vOutPutLines;
				}
				vOutPutLines.addElement(szLineData);
			} 
			m_cookies = purl.getCookies();
		} 
		catch( Exception e )
		{   
			vOutPutLines.add( 0, "Error:  Web Access unreachable" );
		}
		finally
		{
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return vOutPutLines;
	}
	
	/**
	 * @see com.novell.nps.authentication.AuthenticationEventListener#loginEvent(PortalSession)
	 */
	public void loginEvent( PortalSession session )
	{
	}
	
	/**
	 * @see com.novell.nps.authentication.AuthenticationEventListener#preLogoutEvent(PortalSession)
	 */
	public void preLogoutEvent( PortalSession session )
	{
		GWLogout( session );
	}
	
	/** 
	 * @see com.novell.nps.authentication.AuthenticationEventListener#postLogoutEvent(PortalSession)
	 */
	public void postLogoutEvent( PortalSession session )
	{
	}
	
	/**
	 * Remove the credentials.
	 */
	public void removeSecret() 
	{
	    GWLogout( session );
	
	    try
	    {
		super.removeSecret(); 
	    }
            catch( GadgetInstanceException e )
	    {
		Debug.log( "GWMail", e );
            }
	}

	/**
	* This Method is used to log out of Groupwise
	* 
	* @param session	a valid session 
	*
	*/	
	
	public void GWLogout( PortalSession session )
	{
		String szContext = m_sContext;
		String szServer = m_sServer;
		if (szContext != null && szServer != null) {
			try {
				GetHttpPage( szServer + "/servlet/webacc?action=User.Logout&" + szContext );
			} catch (Exception e) {
			}
		}
		m_sContext = null;
		m_sServer = null;
		gc = null;
	}
	
	/**
	* Get first non blank line from vector object
	* @param	rsp vector of strings
	* @return	String 1st non blank line in the vector.
	*
	*/	
	public String GetFirstLine(Vector rsp)
	{
		String line = null;
		for (int i=0; i < rsp.size(); i++) {
			line = (String)rsp.elementAt(i);
			if (line.length() > 0) {
				break;
			}
		}
		return line;
	}
	
	/**
	* Outputs configured items from calendar administration 
	* @param	writer PrintWriter 
	*
	*/
	private void outPutConfiguredItems(PrintWriter writer)
	{
		String value = getConfigSetting("showcal", "1");
		if (value.equalsIgnoreCase("on")) {
			value = "1";
		}
		writer.println("<gwshowcal>" + value +"</gwshowcal>");
		value = getConfigSetting("showappts", "1");
		if (value.equalsIgnoreCase("on")) {
			value = "1";
		}
		writer.println("<gwshowappts>" + value +"</gwshowappts>");
		value = getConfigSetting("showtasks", "1");
		if (value.equalsIgnoreCase("on")) {
			value = "1";
		}
		writer.println("<gwshowtasks>" + value +"</gwshowtasks>");
		value = getConfigSetting("shownotes", "1");
		if (value.equalsIgnoreCase("on")) {
			value = "1";
		}
		writer.println("<gwshownotes>" + value +"</gwshownotes>");
		value = getConfigSetting("showbuttons", "1");
		if (value.equalsIgnoreCase("on")) {
			value = "1";
		}
		writer.println("<gwshowbuttons>" + value +"</gwshowbuttons>");
	}
	
	/**
	* print the configuration page
	*/
	private void printConfig(HttpServletRequest request, PrintWriter writer)
	{
		BasicCredentials sc = null;

	    try {
			sc = getUserInformation( request, SSO_STORAGE_NAME, GROUPWISE );
		}
		catch( Exception e ) {
			sc = new BasicCredentials( "", "" );
		}
		if (sc == null)
			sc = new BasicCredentials( "", "" );

		writer.println( START_TAG );
		writer.println( "	<GWCalendarConfig>" );
		String szServer = getServerSetting();
		if( szServer != null )
			writer.println( "	<Server>" + szServer + "</Server>");
		else
			writer.println( "	<Server>" + "" + "</Server>");
		writer.println( "	<User><![CDATA[" + sc.getUserName() + "]]></User>" );
		writer.println( "	<Password><![CDATA[" + ((sc.getPassword() != null && sc.getPassword().length() > 0) ? XXX_PASSWORD_STR : "") + "]]></Password>" );
		if (gc == null) {
			gc = new GWAPConfig(getConfigSetting(GWAP_PROP_LOCATION));
		}
		gc.outputGWAPFile(writer, getConfigSetting(GWAP_PROP_LOCATION));
		outPutConfiguredItems(writer);
		if (m_message != null)
			writer.println( "	<Message>" + m_message + "</Message>" );
		m_message = null;
		writer.println( "	</GWCalendarConfig>" );
		writer.println( END_TAG  );
	}

	/**
	 * this method writes an error message to the gadget output as a task entry
     * @param	pw PrintWriter that receives the gadget output.
     */
	private void printAdminMessage(PrintWriter pw, String message)
	{
		pw.println( START_TAG );
		pw.println( "	<calendar_data>" );				
		pw.println( "	<task>" );
		pw.println( "		<from></from>" );		
		pw.println( "		<subject>" + message + "</subject>" );
		pw.println( "	</task>" );
		pw.println( "<gwshowtasks>on</gwshowtasks>" );
		pw.println( "	</calendar_data>" );
		pw.println( END_TAG  );
	}
	
	public GadgetInstanceActionIcon[] getActionIcons(HttpServletRequest request)
	{
		GadgetInstanceActionIcon icon[] = new GadgetInstanceActionIcon[1];
		String szURL = request.getContextPath() + getResourcePathBase() + "/refresh.gif";
		icon[0] = new GadgetInstanceActionIcon( 
		m_res.getString("Refresh1"), szURL, null, 0);
		return(icon);
	}

	private void setupEncoding(HttpServletRequest request) {
		try {
			I18NLocale il = new I18NLocale();
			il.constructI18NLocale(request, true);
			m_encoding = il.getCharset();
		} catch (Exception e) {
			Debug.log(DT, e);
			m_encoding = "ISO-8859-1";
		}
	}	

	private String m_szServer = null;			// the default gadget server
	private String m_message = "";				// a message set in the processRequest and displayed on return from method call
	private String m_encoding = null;
	private Vector m_cookies = null;
	private String GWAP_PROP_LOCATION = "gwap.location";
}
