/*
 * Tracks one newsgroup on an NNTP server and counts the messages posted to it since a last-access
 * date. The constructor resolves the host, fills the fields and calls updateInfo at once.
 * updateInfo opens a fresh connection, authenticates if a user name is set, sends a new-news query
 * for the group and stores the result count. m_LastQueryDate throttles these queries to one per
 * refresh interval. The remaining methods turn the same fields into a one-line property record or
 * into list, edit and add XML fragments, with string values passed through escapeXml.
 */
package com.novell.nps.gadgets.nntp;

import com.novell.nps.gadgetManager.BaseGadgetInstance;
import org.apache.commons.net.nntp.NNTPClient;
import org.apache.commons.net.nntp.NewGroupsOrNewsQuery;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Serializable, so every instance field below, including the credentials and resolved address, is
 * part of the serialized form.
 */
public class NNTPGroup
	implements Serializable
{
	/**
	 * In milliseconds; updateInfo contacts the server only when more than this has passed since
	 * the last successful query.
	 */
	private static long REFRESH_INTERVAL = 15000 ; // 15 seconds between refreshing
	// XML tags forming the group listing data
	private static String LIST_START_TAG = "<nntpgroup-list>";
	private static String LIST_END_TAG = "</nntpgroup-list>";
	
	private static String LIST_SERVER_TAG = "<server-list>";
	private static String LIST_SERVER_END_TAG = "</server-list>";
	
	private static String LIST_PORT_TAG = "<port-list>";
	private static String LIST_PORT_END_TAG = "</port-list>";
	
	private static String LIST_USER_TAG = "<username-list>";
	private static String LIST_USER_END_TAG = "</username-list>";
	
	private static String LIST_PASS_TAG = "<password-list>";
	private static String LIST_PASS_END_TAG = "</password-list>";

	private static String LIST_ID_TAG = "<groupid-list>";
	private static String LIST_ID_END_TAG = "</groupid-list>";
	
	private static String LIST_DATE_TAG = "<lastaccessdate-list>";
	private static String LIST_DATE_END_TAG = "</lastaccessdate-list>";
	
	private static String LIST_MSGCNT_TAG = "<currentmsg-list>";
	private static String LIST_MSGCNT_END_TAG = "</currentmsg-list>";
	
	// XML tags forming the group edit data
	private static String EDIT_START_TAG = "<nntpgroup-edit>";
	private static String EDIT_END_TAG = "</nntpgroup-edit>";
	
	private static String EDIT_SERVER_TAG = "<server-edit>";
	private static String EDIT_SERVER_END_TAG = "</server-edit>";
	
	private static String EDIT_PORT_TAG = "<port-edit>";
	private static String EDIT_PORT_END_TAG = "</port-edit>";
	
	private static String EDIT_USER_TAG = "<username-edit>";
	private static String EDIT_USER_END_TAG = "</username-edit>";
	
	private static String EDIT_PASS_TAG = "<password-edit>";
	private static String EDIT_PASS_END_TAG = "</password-edit>";
	
	private static String EDIT_ID_TAG = "<groupid-edit>";
	private static String EDIT_ID_END_TAG = "</groupid-edit>";

	// XML tags forming the group add data
	private static String ADD_START_TAG = "<nntpgroup-add>";
	private static String ADD_END_TAG = "</nntpgroup-add>";
	
	private static String ADD_SERVER_TAG = "<server-add>";
	private static String ADD_SERVER_END_TAG = "</server-add>";
	
	private static String ADD_PORT_TAG = "<port-add>";
	private static String ADD_PORT_END_TAG = "</port-add>";
	
	private static String ADD_USER_TAG = "<username-add>";
	private static String ADD_USER_END_TAG = "</username-add>";
	
	private static String ADD_PASS_TAG = "<password-add>";
	private static String ADD_PASS_END_TAG = "</password-add>";

	private static String ADD_ID_TAG = "<groupid-add>";
	private static String ADD_ID_END_TAG = "</groupid-add>";

	
	private String m_Server;
	private int    m_Port;
	private String m_GroupID;
	private String m_Username;
	private String m_Password;
	private Date   m_LastAccessDate;
	/**
	 * Resolved once in the constructor and reused by every refresh, so the host name is not looked
	 * up again later.
	 */
	private InetAddress m_ServerAddress;
	/**
	 * Advanced only after a successful query, so a failed attempt is retried on the very next
	 * updateInfo call.
	 */
	private Date   m_LastQueryDate;	// Date we last queried the server for NEW messages
	/**
	 * Keeps its previous value whenever a refresh fails or is skipped.
	 */
	private int    m_NewMessages = 0;	
	
	/**
	 * The epoch, used as the starting query date so the first refresh always runs; a last-access
	 * date equal to it is shown as unknown in the list XML.
	 */
	private static Date NODATE = new Date(0);

    // Time zone used for new-news queries
    TimeZone GMT_ZONE = TimeZone.getTimeZone("GMT");

	public NNTPGroup( String server, int port, 
					  String shortgroupid, 
					  Date lastAccessed, 
					  NNTPClient serverProxy,
					  String user, String password
		)
		throws UnknownHostException
	{
		m_Server  = server;
		// A port of 0 selects 119, the standard NNTP port, and getGroupLongID reports that value.
		if (0 == port)
		{
			m_Port = 119;
		}
		else
		{
			m_Port = port;
		}
		
		// Throws UnknownHostException if the name cannot be resolved, and the object is then never
		// built.
		m_ServerAddress = InetAddress.getByName(m_Server);
		m_GroupID = shortgroupid;
		m_Username = user;
		m_Password = password;

		// With no date given, the query window starts at construction time, so the first count
		// only covers messages that arrive from now on.
		if (null != lastAccessed)
		{
			m_LastAccessDate = lastAccessed;
		}
		else
		{
			// we don't know so use current date/time
			m_LastAccessDate = new Date();
		}
		// Must be set before updateInfo below, which subtracts it from the current time.
		m_LastQueryDate = NODATE;
     
		// Now ask server if there are any new messages
		updateInfo();
	}

	//////////////////////////////////////////
	//
	//	access routines for members
	//
	
	public String getGroupLongID() {
		// For example, server "nntp1", port 0 and group "alt.test" give "nntp1:119/alt.test".
		return new StringBuffer().append( m_Server ).append(":").append( m_Port).append( "/" ).append( m_GroupID ).toString();
	}
	
	public String getGroupShortID() {
		return m_GroupID;
	}
	
	public String getServer() {
		return m_Server;
	}
	
	public int getPort() {
		return m_Port;
	}

	public Date getLastAccessedDate() {
		return m_LastAccessDate;
	}

	private Date getLastQueryDate(){
		return m_LastQueryDate;
	}
	
	public int getNumberOfNewMessages() {
		return m_NewMessages;
	}

	public String getUsername(){
		return m_Username;
	}

	private String getPassword(){
		return m_Password;
	}
	
	//////////////////////////////////////////
	//
	//	NNTPGroup specific methods
	//
	
    /********************************************************************************************
    * Method updateInfo
    *********************************************************************************************/
	public boolean updateInfo() 
	{
		// Becomes true only when a missing access date is reset here. It does not report whether
		// the server was queried or the count changed.
		boolean updated = false;
		NNTPClient serverProxy;
	
		if ( m_LastAccessDate == null )
		{
			setLastAccessDateToNow();
			updated = true;
		}
		Date now = new Date();
		// On the first call m_LastQueryDate is the epoch, so the difference is the full current
		// time in milliseconds, far above 15000.
		long timeDiff = now.getTime() - m_LastQueryDate.getTime();
		
		if ( timeDiff > REFRESH_INTERVAL )
		{
			// The finally block checks this flag, so logout and disconnect are attempted only
			// after connect succeeded.
			boolean connected = false;
			serverProxy = null;
			try
			{
				serverProxy = new NNTPClient();
				serverProxy.connect( m_ServerAddress , m_Port );
				connected = true;
				// Authentication is skipped for a null or empty user name, so servers that need no
				// login work with blank credentials.
				if (m_Username != null && m_Username.length() > 0)
				{
					serverProxy.authenticate(m_Username, m_Password);
				}
				// The access date is placed in a GMT calendar because the query below is built
				// with its GMT flag set to true.
				GregorianCalendar gc = new GregorianCalendar(GMT_ZONE);
				gc.setTime(m_LastAccessDate);
				// Check the groups associated with this gadget
				NewGroupsOrNewsQuery query = new NewGroupsOrNewsQuery(gc, true);
				query.addNewsgroup(getGroupShortID());
				// The count is the number of message IDs the server returns for the group since
				// the access date. Any exception on this path leaves the old count and the old
				// query date in place.
				m_NewMessages = serverProxy.listNewNews(query).length;
			
				// Recorded only after success, which starts the next 15-second quiet period.
				m_LastQueryDate = new Date();
			}
			catch(Exception e)
			{
				// just ignore any server exception
			}
			finally
			{
				// make sure we log out
				try
				{
					// Errors from logout are swallowed so that disconnect still runs and the
					// socket is released.
					if (connected) 
					{
						try
						{
							serverProxy.logout();
						}
						catch(Exception e)
						{
							// still disconnect below
						}
						serverProxy.disconnect();
					}
				}
				catch(Exception e)
				{
					// don't do any error processing
				}
			}
		}
		
		return updated;
	}
	
	/********************************************************************************************
    * Method setLastAccessDateToNow
    *********************************************************************************************/
	public void setLastAccessDateToNow()
	{
		// Moves the new-news window forward, so the next refresh counts only messages that arrive
		// after this moment.
		m_LastAccessDate = new Date();
	}

	/********************************************************************************************
    * Method getGroupInfoAsPropertyString
    *********************************************************************************************/
	String getGroupInfoAsPropertyString()
	{
		// <server>:<port>/<shortgroupid> <datetime_ms>
		// MUST END WITH A CRLF (\r\n).
		return new StringBuffer().append(getGroupLongID()).append( " " ).append( getLastAccessedDate().getTime() ).append("\r\n" ).toString();
	}
	
	/**
	 * The list view includes the password as well as the new-message count, and it uses res only
	 * to look up the localized "Unknown" label. A null user name or password is written as the
	 * text "null", because escapeXml returns null and StringBuffer appends it that way.
	 */
	String getListGroupInfoAsXML(ResourceBundle res)
	{
		StringBuffer xml = new StringBuffer();

		xml.append( LIST_START_TAG );

		xml.append( LIST_SERVER_TAG );
		xml.append( escapeXml( getServer() ) );
		xml.append( LIST_SERVER_END_TAG );
		
		xml.append( LIST_PORT_TAG );
		xml.append( getPort() );
		xml.append( LIST_PORT_END_TAG );

		xml.append( LIST_USER_TAG );
		xml.append( escapeXml( getUsername() ) );
		xml.append( LIST_USER_END_TAG );

		xml.append( LIST_PASS_TAG );
		xml.append( escapeXml( getPassword() ) );
		xml.append( LIST_PASS_END_TAG );

		xml.append( LIST_ID_TAG );
		xml.append( escapeXml( getGroupShortID() ) );
		xml.append( LIST_ID_END_TAG );
		
		xml.append( LIST_DATE_TAG );
		// Only a last-access date exactly at the epoch prints "Unknown"; any other date is
		// formatted in the JVM default locale, not the bundle's locale.
		if ( getLastAccessedDate().equals( NODATE ) )
			xml.append( res.getString( "Unknown" ) );
		else {
			DateFormat df = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.MEDIUM );
			xml.append( df.format( getLastAccessedDate() ) );
		}
		xml.append( LIST_DATE_END_TAG );

		xml.append( LIST_MSGCNT_TAG );
		xml.append( Integer.toString( getNumberOfNewMessages() ) );
		xml.append( LIST_MSGCNT_END_TAG );

		xml.append( LIST_END_TAG );

		return xml.toString();
	}

	/********************************************************************************************
    * Method getEditGroupInfoAsXML
    * 	 - Returns the XML needed to edit this group's information
    *********************************************************************************************/
	String getEditGroupInfoAsXML()
	{
		// Same fields as the list view except the date and the message count, wrapped in the edit
		// tags.
		StringBuffer xml = new StringBuffer();

		xml.append( EDIT_START_TAG );

		xml.append( EDIT_SERVER_TAG );
		xml.append( escapeXml( getServer() ) );
		xml.append( EDIT_SERVER_END_TAG );
		
		xml.append( EDIT_PORT_TAG );
		xml.append( getPort() );
		xml.append( EDIT_PORT_END_TAG );

		xml.append( EDIT_USER_TAG );
		xml.append( escapeXml( getUsername() ) );
		xml.append( EDIT_USER_END_TAG );

		xml.append( EDIT_PASS_TAG );
		xml.append( escapeXml( getPassword() ) );
		xml.append( EDIT_PASS_END_TAG );

		xml.append( EDIT_ID_TAG );
		xml.append( escapeXml( getGroupShortID() ) );
		xml.append( EDIT_ID_END_TAG );
		
		xml.append( EDIT_END_TAG );

		return xml.toString();
	}

	/********************************************************************************************
    * Method getAddGroupInfoAsXML
    * 	 - Returns the XML needed to add this group's information
    *********************************************************************************************/
	String getAddGroupInfoAsXML()
	{
		// Identical in content to the edit form but wrapped in the add tag set.
		StringBuffer xml = new StringBuffer();

		xml.append( ADD_START_TAG );

		xml.append( ADD_SERVER_TAG );
		xml.append( escapeXml( getServer() ) );
		xml.append( ADD_SERVER_END_TAG );
		
		xml.append( ADD_PORT_TAG );
		xml.append( getPort() );
		xml.append( ADD_PORT_END_TAG );

		xml.append( ADD_USER_TAG );
		xml.append( escapeXml( getUsername() ) );
		xml.append( ADD_USER_END_TAG );

		xml.append( ADD_PASS_TAG );
		xml.append( escapeXml( getPassword() ) );
		xml.append( ADD_PASS_END_TAG );

		xml.append( ADD_ID_TAG );
		xml.append( escapeXml( getGroupShortID() ) );
		xml.append( ADD_ID_END_TAG );
		
		xml.append( ADD_END_TAG );

		return xml.toString();
	}

	/********************************************************************************************
    * Method getAddGroupInfoAsXML
    * 	 - Returns the XML needed to add a group, listing each configured news server
    *********************************************************************************************/
	String getAddGroupInfoAsXML(BaseGadgetInstance gadget)
	{
		// Ignores this group's own fields and emits one server tag for each configured
		// "NewsServer" value. When the setting is absent (null), the result is an empty add
		// element.
		StringBuffer xml = new StringBuffer();

		xml.append( ADD_START_TAG );

		String [] settings = gadget.getConfigSettings( "NewsServer" );
		if (null != settings)
		{
			for (int i=0; i < settings.length; i++)
			{
				xml.append( ADD_SERVER_TAG );
				xml.append( escapeXml( settings[i] ) );
				xml.append( ADD_SERVER_END_TAG );
			}
		}
		
		xml.append( ADD_END_TAG );

		return xml.toString();
	}

	/**
	 * Returns null for null input. Only the five XML-special characters are replaced, so "a<b &
	 * 'c'" becomes "a&lt;b &amp; &#39;c&#39;", and all other characters are copied unchanged.
	 */
	private static String escapeXml(String s)
	{
		if (s == null) return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
