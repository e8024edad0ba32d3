package com.novell.nps.gadgets.nntp;

import org.apache.commons.net.nntp.NNTPClient;
import org.apache.commons.net.nntp.NewsgroupInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class NNTPServer
{
	private ResourceBundle m_res = null;
	// How often we want to update the client with a list of groups available from the NNTP Server(s)
	private static long	SERVER_BROWSE_UPDATE_INTERVAL = 1000*60*60; // An hour between refreshing the list
	// Max groups to return to the step1 groups list, else just show a "filter" message
	private static int MAX_GROUPS_RETURNED = 250;

	// XML tags forming the group browse data
	private static String BROWSE_START_TAG = "<nntpserver-browse>";
	private static String BROWSE_END_TAG = "</nntpserver-browse>";
	
	private static String BROWSE_SERVER_START_TAG = "<server-browse>";
	private static String BROWSE_SERVER_END_TAG = "</server-browse>";

	private static String BROWSE_PORT_START_TAG = "<port-browse>";
	private static String BROWSE_PORT_END_TAG = "</port-browse>";

	private static String BROWSE_USER_START_TAG = "<username-browse>";
	private static String BROWSE_USER_END_TAG = "</username-browse>";

	private static String BROWSE_PASS_START_TAG = "<password-browse>";
	private static String BROWSE_PASS_END_TAG = "</password-browse>";

	private static String BROWSE_LIST_START_TAG = "<grouplist-browse>";
	private static String BROWSE_LIST_END_TAG = "</grouplist-browse>";

	private static String BROWSE_GROUP_START_TAG = "<nntpgroup-browse>";
	private static String BROWSE_GROUP_END_TAG = "</nntpgroup-browse>";


	// Variables for cacheing data in the file system
	private static String FILE_PATH = null;
	private static String FILE_EXT = ".grp";
	

	//	We use a hashtable to cache groups in a given server
	//	Ex   <server1> <port> -> [ group1, group2, group3,..]
	//		 <server2> <port> -> [ group1, group2, group3,..]
	private static Hashtable m_ServerGroupLists = new Hashtable();

	private String m_ServerID;
	private int    m_Port;
	
	private String m_UserID;
	private String m_Password;
	
	private NewsgroupInfo m_Groups[];
	private Vector 		  m_sGroups =new Vector();
	
	private Date   m_LastRead;
	
	private NNTPServer(String serverID, int port, String userID, String password, Locale locale)
	{
		m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.nntp.NNTPGadgetRes", locale);
		m_ServerID = serverID;
		m_Port = port;
		m_UserID = userID;
		m_Password = password;
	}
	
	public String getServerLongID() {
		return new StringBuffer().append( getServerID() ).append( ":" ).append( Integer.toString( getPort() ) ).toString();
	}
	
	public String getServerID() {
		return m_ServerID;
	}
	
	public int getPort() {
		return m_Port;
	}
	
	//====================================================
	//
	//  set our path base (only the first call takes effect)
	//
	
	public void setPathBase(String path )
	{
		if (FILE_PATH ==null){
			FILE_PATH = new String(path);
		}
	}

	//------------------------------------------
	
	String getUserID()
	{
		return m_UserID;
	}

	String getPassword()
	{
		return m_Password;
	}
	
	private void updateGroupList()
	{
		Date today = new Date();
		long timeDiff = SERVER_BROWSE_UPDATE_INTERVAL + 1;
		if ( null != m_LastRead ) timeDiff = today.getTime() - m_LastRead.getTime();
		NNTPClient proxy = null;
		
		synchronized( this ){
			//
			//	If never updated or received too long ago (over an hour)
			//	 then get group list from newsserver
			if (( null == m_Groups ) || timeDiff > SERVER_BROWSE_UPDATE_INTERVAL)
			{
				try
				{
					proxy = new org.apache.commons.net.nntp.NNTPClient();
					proxy.connect( InetAddress.getByName( getServerID() ) , getPort() );
					m_Groups = proxy.listNewsgroups();
					System.out.println("Getting NewsGroups");
					proxy.disconnect();
					m_LastRead = new Date();
					String groups_string[] = new String[m_Groups.length];
					for (int i=0; i<m_Groups.length;i++){
						groups_string[i] = new String(m_Groups[i].getNewsgroup().toString());
					}
					Arrays.sort(groups_string);
					m_sGroups.removeAllElements();
					for (int i=0;i<groups_string.length;i++){
						m_sGroups.add(groups_string[i]);
					}
				}
				catch(Exception e)
				{
					// On exception, make sure we don't have any groups
					m_Groups = null;
					m_LastRead = null;
				}
				finally
				{
					if (proxy != null && proxy.isConnected()) {
						try {
							proxy.disconnect();
						} catch (IOException ioe) {
							System.err.println(ioe);
						}
					}
				}
			}
		}
	}
	
	private void writeToFile(){
		try{
			FileWriter fw = new FileWriter(FILE_PATH+getServerID()+FILE_EXT);
            BufferedWriter out = new BufferedWriter(fw);
            for(int i=0;i< m_Groups.length;i++){
            	out.write(m_Groups[i].getNewsgroup().toString());
            	out.newLine();
            }
            out.flush();
            out.close();
		}catch (IOException e){
			for(int i=0;i< m_Groups.length;i++){
				m_sGroups.add(m_Groups[i].getNewsgroup().toString());
			}
			System.err.println(e);
		}
			
	}
	
	private void loadGroupsFromFile(){
		try{
			FileReader fr = new FileReader(FILE_PATH+getServerID()+FILE_EXT);
            BufferedReader dis = new BufferedReader(fr);
            System.out.println("Loading groups"+FILE_PATH+getServerID()+FILE_EXT);
            String next;
            while((next=dis.readLine())!=null){
            	
            	m_sGroups.add(next);
            	
            }
            
            fr.close();
            
		}catch (Exception e){
			
			updateGroupList();
			
		}
	}

	private void getNewNewsGroups(){
	}
	
	
    /********************************************************************************************
    * Method getGroupListAsXML
    * 	We write directly to the given BufferedWriter rather than using a temp StringBuffer since
    * 	this list of groups can be large.
    *********************************************************************************************/
	public void getGroupListAsXML( BufferedWriter out , boolean selectable , String filterValue , int startPos) throws IOException
	{
		if (m_sGroups.size()==0 || m_LastRead == null || new Date().getTime() - m_LastRead.getTime() > SERVER_BROWSE_UPDATE_INTERVAL){
			
			updateGroupList();
		}
		out.write( BROWSE_START_TAG );
		out.write("<group-count>");
		out.write(String.valueOf(m_sGroups.size()));
		out.write("</group-count>");
		out.write( BROWSE_SERVER_START_TAG );
		out.write( escapeXml( getServerID() ) );
		out.write( BROWSE_SERVER_END_TAG );
		
		out.write( BROWSE_PORT_START_TAG );
		out.write( Integer.toString( getPort() ) );
		out.write( BROWSE_PORT_END_TAG );
		
		out.write( BROWSE_USER_START_TAG );
		// We don't send this because we worry about an adversary sniffing user/pass from XML

		out.write( BROWSE_USER_END_TAG );

		out.write( BROWSE_PASS_START_TAG );
		// We don't send this because we worry about an adversary sniffing user/pass from XML
		out.write( BROWSE_PASS_END_TAG );
		
		out.write( BROWSE_LIST_START_TAG );

		int sentGroups = 0;
		int i = 0;
		
		if (null != m_sGroups)
		{
			for( i = startPos ; (i < m_sGroups.size()) && (sentGroups < MAX_GROUPS_RETURNED); i++ )
			{
				if ( (null == filterValue) || 
				     (((String)m_sGroups.elementAt( i ) ).indexOf( filterValue.toLowerCase() ) >= 0 ) )
				{
					out.write( BROWSE_GROUP_START_TAG );
					try{
						out.write( escapeXml( (String)m_sGroups.elementAt( i ) ) );
					}catch (IOException e){
						System.err.println("NNTP Write Error: "+m_sGroups.elementAt( i )+e);
					}
					catch (Exception e){
						System.err.println("NNTP Unknown Error "+e);
					}
					out.write( BROWSE_GROUP_END_TAG );
					sentGroups++;
				}
			}
			// return back the current group position
			out.write("<current-position>"+i+"</current-position>");
		}
		
		// Check if we exceed the max return and add a message to the xml
		if ( sentGroups >= MAX_GROUPS_RETURNED )
		{
			out.write( "<message>" );
			out.write(m_res.getString("Try_using_a_filter"));
			out.write( "</message>" );
		}

		out.write( BROWSE_LIST_END_TAG );
		
		if ( filterValue != null)
		{
			out.write( "<filter>"+escapeXml(filterValue)+"</filter>");
		}
		
		out.write( BROWSE_END_TAG );
		out.newLine();

	}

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

	///////////////////////////////////////
	//
	//	Static methods for Servers
	//
	public static NNTPServer getServerByID(String serverID, int port, String userid, String password, Locale locale)
	{
		NNTPServer server = null;
		synchronized(m_ServerGroupLists)
		{
			//	If we've seen the server before, then return it
			server = (NNTPServer)m_ServerGroupLists.get( new StringBuffer().append( serverID ).append( ":" ).append( Integer.toString( port ) ).append( ":" ).append( String.valueOf( locale ) ).toString() );
			if ( server == null  )
			{
				// else add a new server;
				server = new NNTPServer( serverID , port , userid , password , locale );
				m_ServerGroupLists.put( new StringBuffer().append( serverID ).append( ":" ).append( Integer.toString( port ) ).append( ":" ).append( String.valueOf( locale ) ).toString() , server );
			}
		}
		
		return server;
	}

}
