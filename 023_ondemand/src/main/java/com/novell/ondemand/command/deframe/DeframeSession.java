package com.novell.ondemand.command.deframe;

import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.DeframeConstants;
import com.novell.ondemand.util.StringUtils;

import java.io.Serializable;
import java.util.Hashtable;

import org.jdom.Element;

/**
 * Holds the Deframe session values for a user, an application and its
 * servers, and writes them out as XML.
 */

public class DeframeSession implements Serializable, DeframeConstants {
   
	private String      	userName = null;
	private String      	userDName = null;
	private String      	dfPassword = null;
	private String      	userSessionID = null;
	private boolean     	dfUserEnabled = false;
	private boolean     	dfUserICA = false;
	private boolean     	dfUserWTS = false;
	private String      	appDName = null;
	private String      	commandlineParams = null;
	private String      	dfAppPath = null;
	private String      	dfAppWorkDir = null;
	private String      	icaConfig = null;
	private int         	dfAppType = 0;
	private int         	dfAppIconIndex = 0;
	private boolean     	dfAppPassApp = false;
	private boolean     	dfOnDemandApp = true;
	private String			associatedServers = null;
    private int				nbrOfServers = 0;
	private String[]		dfServerDName = null;
	private String[]		dfPrivateIP = null;
	private String[]		dfPublicIP = null;
	private String[]		dfFirewallIP = null;
	private String[]		dfFirewallType = null;
	private String[]		dfDomain = null;

	private String      	packageDName = "";


   /**
    * Sets the user values from the user's directory attributes
    */
	public void setUserAttributes( String dn, Hashtable attrs ) {

		// Checks to see if the incoming value is valid and called the
		// right set method.

		PortalObjectAttribute attr = null;

		//-------------------------------------------------------------//
		// Set the userDN first.
		//-------------------------------------------------------------//
		setUserDN( dn );
      
		//-------------------------------------------------------------//
		// User specific part 
		//-------------------------------------------------------------//
		attr = (PortalObjectAttribute)attrs.get( "cn" );
		if ( attr != null ) {
			setUserName( attr.getStringValue() );
		}

		attr = (PortalObjectAttribute)attrs.get( "deframeUserPwd" );
		if ( attr != null ) {
    			setPassword( fixOctet(attr.getByteArrayValue()) );
		}	

		attr = (PortalObjectAttribute)attrs.get( "deframeUserEnabled" );
		if ( attr != null ) {
			setUserEnabled( attr.getBooleanValue( false ) );
		}	

		attr = (PortalObjectAttribute)attrs.get( "deframeUserIca" );
		if ( attr != null ) {
    			setUserICA( attr.getBooleanValue( false ) );
		}	

		attr = (PortalObjectAttribute)attrs.get( "deframeUserWts" );
		if ( attr != null ) {
    			setUserWTS( attr.getBooleanValue( false ) );
		}	
		
		attr = (PortalObjectAttribute)attrs.get( "deframeUserSessionId" );
		if ( attr != null ) {
    			setUserSessionID( setSessionID( attr.getByteArrayValues() ) );
		}

	}

	public void setAppAttributes( String dn, Hashtable attrs ) {

		// Checks to see if the incoming value is valid and called the
		// right set method.
		PortalObjectAttribute attr = null;

		//-------------------------------------------------------------//
		// Set the appDN first.
		//-------------------------------------------------------------//
		setAppDN( dn );

		//-------------------------------------------------------------//
		// App specific part
		//-------------------------------------------------------------//
		attr = (PortalObjectAttribute)attrs.get( "deframeAppType" );
		if ( attr != null ) {
    			setAppType( attr.getIntValue( 0 ) );
		}

		attr = (PortalObjectAttribute)attrs.get( "deframeAppPassApp" );
		if ( attr != null ) {
    			setAppPassApp( attr.getBooleanValue( false ) );
		}	
		
		attr = (PortalObjectAttribute)attrs.get( "deframeAppIconIndex" );
		if ( attr != null ) {
    			setAppIconIndex( attr.getIntValue( 0 ) );
		}	
    
		attr = (PortalObjectAttribute)attrs.get( "deframeAppPath" );
		if ( attr != null ) {
    			setAppPath( fixPath(attr.getStringValue()) );
		}	

		attr = (PortalObjectAttribute)attrs.get( "deframeAppWorkingDir" );
		if ( attr != null ) {
    			setAppWorkDir( fixPath(attr.getStringValue()) );
		}	

		attr = (PortalObjectAttribute)attrs.get( "deframeAppIcaConfig" );
		if ( attr != null ) {
    			setAppICAConfig( attr.getStringValue() );
		}	

		attr = (PortalObjectAttribute)attrs.get( "appParameters" );
		if ( attr != null ) {
			setCommandlineParams( fixOctet(attr.getByteArrayValue()) );
		}	
	}


	public void setServerAttributes( String dn, Hashtable attrs, int nbrServer ) {

		// Checks to see if the incoming value is valid and called the
		// right set method.
		PortalObjectAttribute attr = null;

		//-------------------------------------------------------------//
		// Set the server DN first.
		//-------------------------------------------------------------//
		setServerDN( dn, nbrServer );

		//-------------------------------------------------------------//
		// Server specific part.
		// There could be many servers so the nbrServer specifies which
		// one to save the attribute information.
		//-------------------------------------------------------------//
		attr = (PortalObjectAttribute)attrs.get( "deframeServerPrivIP" );
		if ( attr != null ) {
    			setServerPrivateIP( attr.getStringValue(), nbrServer );
		}	

		attr = (PortalObjectAttribute)attrs.get( "deframeServerPubIP" );
		if ( attr != null ) {
    			setServerPublicIP( attr.getStringValue(), nbrServer );
		}	

		attr = (PortalObjectAttribute)attrs.get( "deframeServerDomain" );
		if ( attr != null ) {
    			setServerDomain( attr.getStringValue(), nbrServer );
		}	

		attr = (PortalObjectAttribute)attrs.get( "deframeServerFirewallIP" );
		if ( attr != null ) {
    			setServerFirewallIP( attr.getStringValue(), nbrServer );
		}	
		
		attr = (PortalObjectAttribute)attrs.get( "deframeServerFirewallType" );
		if ( attr != null ) {
    			setServerFirewallType( attr.getStringValue(), nbrServer );
		}
	}


	public void setNbrOfServers( int nbr ) {
		this.nbrOfServers = nbr;
		dfServerDName = new String[nbr];
		dfPrivateIP = new String[nbr];
		dfPublicIP = new String[nbr];
		dfFirewallIP = new String[nbr];
		dfFirewallType = new String[nbr];
		dfDomain = new String[nbr];
	}

	public int getNbrOfServers() {
		return ( this.nbrOfServers );
	}


	/* 
	 * Use these to set the value for the object.
	 */
	public void setUserName(String un) {
		this.userName = un;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserDN(String dn) {
    		this.userDName = StringUtils.toDotDN( dn );
	}

	public String getUserDN() {
		return this.userDName;
	}
      
	public void setPassword(String pw) {
		this.dfPassword = pw;
	}

	public String getPassword() {
		return this.dfPassword;
	}

	public void setUserEnabled(boolean flag) {
		this.dfUserEnabled = flag;
	}

	public boolean isUserEnabled() {
		return this.dfUserEnabled;
	}
     
	public void setUserICA(boolean flag) {
		this.dfUserICA = flag;
	}

	public boolean isUserICA() {
		return this.dfUserICA;
	}
		
	public void setUserWTS(boolean flag) {
		this.dfUserWTS = flag;
	}

	public boolean isUserWTS() {
		return this.dfUserWTS;
	}

	// Server values; the forms without an index use a single server
	public void setServerDN( String dn ) {
		this.dfServerDName = new String[1];
    		this.dfServerDName[0] =  StringUtils.toDotDN( dn );
	}

	public void setServerDN( String dn, int nbrServer ) {
    		this.dfServerDName[nbrServer] =  StringUtils.toDotDN( dn );
	}

	public String getServerDN() {
		return this.dfServerDName[0];
	}

	public String getServerDN( int nbrServer ) {
		return this.dfServerDName[nbrServer];
	}

	public void setServerPrivateIP( String ip ) {
		this.dfPrivateIP = new String[1];
		this.dfPrivateIP[0] = ip;
	}
    
	public void setServerPrivateIP( String ip, int nbrServer ) {
    		this.dfPrivateIP[nbrServer] = ip;
	}

	public String getServerPrivateIP() {
		return this.dfPrivateIP[0];
	}
    
	public String getServerPrivateIP( int nbrServer ) {
		return this.dfPrivateIP[nbrServer];
	}
    
	public void setServerPublicIP( String ip ) {
		this.dfPublicIP = new String[1];
		this.dfPublicIP[0] = ip;
	}

	public void setServerPublicIP( String ip, int nbrServer ) {
		this.dfPublicIP[nbrServer] = ip;
	}
    
	public String getServerPublicIP() {
		return this.dfPublicIP[0];
	}
    
	public String getServerPublicIP( int nbrServer ) {
		return this.dfPublicIP[nbrServer];
	}
    
	public void setServerFirewallIP( String ip ) {
		this.dfFirewallIP = new String[1];
		this.dfFirewallIP[0] = ip;
	}

	public void setServerFirewallIP( String ip, int nbrServer ) {
		this.dfFirewallIP[nbrServer] = ip;
	}
    
	public String getServerFirewallIP() {
		return this.dfFirewallIP[0];
	}
    
	public String getServerFirewallIP( int nbrServer ) {
		return this.dfFirewallIP[nbrServer];
	}
    
	public void setServerFirewallType( String type ) {
		this.dfFirewallType = new String[1];
		this.dfFirewallType[0] = type;
	}

	public void setServerFirewallType( String type, int nbrServer ) {
		this.dfFirewallType[nbrServer] = type;
	}
    
	public String getServerFirewallType() {
		return this.dfFirewallType[0];
	}
    
	public String getServerFirewallType( int nbrServer ) {
		return this.dfFirewallType[nbrServer];
	}
    
	public void setServerDomain( String dom ) {
		this.dfDomain = new String[1];
		this.dfDomain[0] = dom;
	}
    
	public void setServerDomain( String dom, int nbrServer ) {
		this.dfDomain[nbrServer] = dom;
	}
    
	public String getServerDomain() {
		return this.dfDomain[0];
	}
    
	public String getServerDomain( int nbrServer ) {
		return this.dfDomain[nbrServer];
	}

	public void setCommandlineParams( String params ) {
		this.commandlineParams = params;
	}
    
	public String getCommandlineParams() {
		return this.commandlineParams;
	}

	public void setAppDN( String dn ) {
      
    		appDName = StringUtils.toDotDN( dn );
		
		// Make sure dot comes before DN
		if ( appDName.charAt(0) != '.' ) {
			appDName = "." + appDName;
		}
	}

	public String getAppDN() {
		return appDName;
	}

	public void setAppType(int type) {
		this.dfAppType = type;
	}
    
	public int getAppType() {
		return this.dfAppType;
	}
    
	public void setAppPassApp( boolean flag) {
		this.dfAppPassApp = flag;
	}
    
	public boolean isAppPassApp() {
		return this.dfAppPassApp;
	}
    
	public void setOnDemandApp( boolean flag) {
		this.dfOnDemandApp = flag;
	}
    
	public boolean isOnDemandApp() {
		return this.dfOnDemandApp;
	}
    
	public void setAppIconIndex( int index ) {
		this.dfAppIconIndex = index;
	}
    
	public int getAppIconIndex() {
		return this.dfAppIconIndex;
	}
    
	public void setAppPath(String app) {
		this.dfAppPath = app;
	}
    
	public String getAppPath() {
		return this.dfAppPath;
	}
    
	public void setAppWorkDir( String wDir ) {
		this.dfAppWorkDir = wDir;
	}
    
	public String getAppWorkDir() {
		return this.dfAppWorkDir;
	}

	// Package server values are not stored; the getters always return null
    
	public void setAppPS( String ip ) { 
	}

	public String getAppPS() { 
		return null;
	}

	public void setAppPSPrivateIP( String ip ) { 
	}

	public String getAppPSPrivateIP() { 
		return null;
	}

	public void setAppPSPublicIP( String ip ) { 
	}

	public String getAppPSPublicIP() { 
		return null;
	}

	public void setAppPSDomain( String domain ) { 
	}

	public String getAppPSDomain() { 
		return null; 
	}

	public void setAppPSFirewallIP( String ip ) { 
	}

	public String getAppPSFirewallIP() { 
		return null;
	}

	public void setAppPSFirewallType( String type ) { 
	}

	public String getAppPSFirewallType() { 
		return null;
	}

	public void setAppPackageDN( String dn ) { 
		this.packageDName = StringUtils.toDotDN( dn ); 
	}

	public String getAppPackageDN() { 
		return this.packageDName; 
	}

	public void setAppICAConfig( String str ) { 
		this.icaConfig = str; 
	}

	public String getAppICAConfig() { 
		return this.icaConfig; 
	}
	
	// User Sessions
	public void setUserSessionID( String session ) {
	    this.userSessionID = session;
	}

	public String getUserSessionID() {
	    return this.userSessionID;
	}

	// Associated servers
	public void setAssociatedServers( String server ) {
	    this.associatedServers = server;
	}

	public void setAssociatedServers( String[] servers ) {
	    this.associatedServers = setupAssociatedServers( servers );
	}

	public String getAssociatedServers() {
	    return this.associatedServers;
	}

	//-------------------------------------------------------------//
	// Misc methods to help setup the object
	//-------------------------------------------------------------//
	
	/**
	 * Returns a string from the passed in byte array, cut off at the
	 * first null character
	 * @param b - array of bytes which are to be converted to a string
	 * @return String - new String from byte array, or null if it is empty
	 */
	private String fixOctet( byte[] b ) {
    	
		if ( b == null )
			return null;
    			
		String s = new String( b );
		if ( s == null || s.length() == 0 ) {
			return null;
		}

		int len = s.length();
		for ( int i=0; i < len; i++ ) {
			if ( s.charAt(i) == 0x00 ) {
				s = s.substring( 0, i );
				break;
			}
		}
    	
		return s;
	}

	// Add escape characters to path information, if necessary
	private String fixPath( String path ) {
    	
		if ( path == null ) {
			return null;
		}
    	
	    	// Make a string buffer out of what is coming in
	    	StringBuffer sb = new StringBuffer( path );
    	
	    	// Make sure last character isn't a \ and if it is remember it
	    	boolean lastChar = false;
	    	int lastIndex = sb.length()-1;
	    	if ( lastIndex >= 0 && sb.charAt( lastIndex ) == '\\' ) {
			lastChar = true;
			sb.deleteCharAt( lastIndex );
	    	}
    	
	    	// Now scan the string buffer and add escape characters where they are needed
	    	for ( int i=0; i < sb.length(); i++ ) {
			if ( sb.charAt( i ) == '\\' ) {
				if ( i+1 >= sb.length() || sb.charAt( i+1 ) != '\\' ) {
					sb = sb.insert( i, '\\' );
					i++; // Skip over the character we are looking at
				}
				else {
					// Here the next character is a '\' so skip over
					// both characters, not loking at either again
					i++;
				}
			}
		}
    	
		// if the the last character was a \ then add in two more. One
		// for it and one for the Escape character
		if ( lastChar ) {
			sb.append("\\\\");
		}
    	
		return sb.toString();
	}
    
	// The session information comes in as a byte array, possibly multiple values. Separate the
	// values with a semi-colon (';')
	private String setSessionID( byte[][] b ) {
    
		if ( b == null )
			return null;

		StringBuffer buffer = new StringBuffer();

		for ( int i = 0; i < b.length; i++ ) {
			// Create a string and add it to the buffer
			buffer.append( new String(b[i]) ).append(';');
		}
		String values = buffer.toString();

		// remove the trailing ; character
		if ( values.length() > 0 && values.charAt(values.length()-1) == ';' ) {
			values = values.substring( 0, values.length() - 1 );
		}

		return values;
	}

	
	// The associated server information comes in as an array of strings. Separate the
	// values with a semi-colon (';')
	private String setupAssociatedServers( String[] serverDN ) {
    
		if ( serverDN == null )
			return null;

		StringBuffer buffer = new StringBuffer();

		for ( int i = 0; i < serverDN.length; i++ ) {
			// Create a string and add it to the buffer
			buffer.append( StringUtils.toDotDN(serverDN[i]) ).append(';');
		}
		String values = buffer.toString();

		// remove the trailing ; character
		if ( values.length() > 0 && values.charAt(values.length()-1) == ';' ) {
			values = values.substring( 0, values.length() - 1 );
		}

		return values;
	}

	/**
	 * Adds the session values as child elements of the passed in node
	 *
	 *
	 */
	public Element createXML( Element frameNode ) {

		// Setup the pieces of data in the object 
		Element e = null;

		if ( userName != null ) {
			e = new Element("attribute").setAttribute("name", "userName");
			e.setAttribute("value", userName );
			frameNode.addContent( e );
		}

		if ( userDName != null ) {
			e = new Element("attribute").setAttribute("name", "userDN" );
			e.setAttribute("value", userDName );
			frameNode.addContent( e );
		}

		if ( dfPassword != null ) {
			e = new Element("attribute").setAttribute("name", "password" );
			e.setAttribute("value", dfPassword );
			frameNode.addContent( e );
		}

		// boolean values should always be set
		e = new Element("attribute").setAttribute("name", "deframeUser" );
		e.setAttribute("value", String.valueOf(dfUserEnabled).toLowerCase() );
		frameNode.addContent( e );

		e = new Element("attribute").setAttribute("name", "icaUser" );
		e.setAttribute("value", String.valueOf(dfUserICA).toLowerCase() );
		frameNode.addContent( e );

		e = new Element("attribute").setAttribute("name", "wtsUser" );
		e.setAttribute("value", String.valueOf(dfUserWTS).toLowerCase() );
		frameNode.addContent( e );

		// User session related information
		if ( userSessionID != null ) {
			e = new Element("attribute").setAttribute("name", "userSession" );
			e.setAttribute("value", userSessionID );
			frameNode.addContent( e );
		}

		// Now add the server information
		for ( int i=0; i<this.nbrOfServers; i++ ) { 
			Element tServer = null;
			if ( dfServerDName[i] != null ) {
				tServer = new Element("tServer").setAttribute("name", "serverName" );
				tServer.setAttribute("value", dfServerDName[i] );
				tServer.setAttribute("sequence", String.valueOf(i) );
			}
			else {
				// servers without a name are skipped
				continue;
			}

			if ( dfPrivateIP[i] != null ) {
				e = new Element("attribute").setAttribute("name", "deframeIP" );
				e.setAttribute("value", dfPrivateIP[i] );
				tServer.addContent(e);
			}

			if ( dfPublicIP[i] != null ) {
				e = new Element("attribute").setAttribute("name", "publicIP" );
				e.setAttribute("value", dfPublicIP[i] );
				tServer.addContent( e );
			}

			if ( dfFirewallIP[i] != null ) {
				System.out.println("dfFirewallIP: " + dfFirewallIP[i]);
				e = new Element("attribute").setAttribute("name", "firewallIP" );
				e.setAttribute("value", dfFirewallIP[i] );
				tServer.addContent( e );
			}

			if ( dfFirewallType[i] != null ) {
				System.out.println("dfFirewallType: " + dfFirewallType[i]);
				e = new Element("attribute").setAttribute("name", "firewallType" );
				e.setAttribute("value", dfFirewallType[i] );
				tServer.addContent( e );
			}

			if ( dfDomain[i] != null ) {
				e = new Element("attribute").setAttribute("name", "domain" );
				e.setAttribute("value", dfDomain[i] );
				tServer.addContent( e );
			}

			// Add this server element to the frame node
			frameNode.addContent(tServer);

		} // end of for loop adding servers

		if ( appDName != null ) {
			e = new Element("attribute").setAttribute("name", "appDN" );
			e.setAttribute("value", appDName );
			frameNode.addContent( e );
		}

		if ( commandlineParams != null ) {
			e = new Element("attribute").setAttribute("name", "commandLine" );
			e.setAttribute("value", commandlineParams );
			frameNode.addContent( e );
		}

		// int and boolean values should always be set
		e = new Element("attribute").setAttribute("name", "appType" );
		e.setAttribute("value", String.valueOf(dfAppType) );
		frameNode.addContent(e);

		e = new Element("attribute").setAttribute("name", "passApp" );
		e.setAttribute("value", String.valueOf(dfAppPassApp).toLowerCase() );
		frameNode.addContent(e);

		e = new Element("attribute").setAttribute("name", "onDemand" );
		e.setAttribute("value", String.valueOf(dfOnDemandApp).toLowerCase() );
		frameNode.addContent(e);

		e = new Element("attribute").setAttribute("name", "iconIndex" );
		e.setAttribute("value", String.valueOf(dfAppIconIndex) );
		frameNode.addContent(e);

		if ( dfAppPath != null ) {
			e = new Element("attribute").setAttribute("name", "appPath" );
			e.setAttribute("value", dfAppPath );
			frameNode.addContent( e );
		}

		if ( dfAppWorkDir != null ) {
			e = new Element("attribute").setAttribute("name", "appWkDir" );
			e.setAttribute("value", dfAppWorkDir );
			frameNode.addContent( e );
		}

		if ( packageDName != null ) {
			e = new Element("attribute").setAttribute("name", "packageDN" );
			e.setAttribute("value", packageDName );
			frameNode.addContent( e );
		}

		if ( icaConfig != null ) {
			e = new Element("attribute").setAttribute("name", "icaConfig" );
			e.setAttribute("value", icaConfig );
			frameNode.addContent( e );
		}

		// Associated servers node
		if ( associatedServers != null ) {
			e = new Element("attribute").setAttribute("name", "associatedServers" );
			e.setAttribute("value", associatedServers );
			frameNode.addContent( e );
		}

		return frameNode;
	}

	public void printValues() {}
}
