package com.novell.ioffice;

import com.valrotec.server.AppClientSessionManager;
import com.novell.ioffice.protocolinfo.AFP;
import com.novell.ioffice.protocolinfo.CIFS;
import com.novell.ioffice.protocolinfo.FTP;
import com.novell.ioffice.protocolinfo.NCP;
import com.novell.ioffice.protocolinfo.NFS;
import com.novell.ioffice.protocolinfo.ProtocolInfo;
import com.novell.ioffice.protocolinfo.SSH;
import com.novell.ioffice.protocolinfo.WEBDAV;
import com.novell.ioffice.utils.Log;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.service.ndps.NDPSManager;
import com.novell.service.ndps.NDPSObjectFactory;
import com.novell.service.ndps.Oid;
import com.novell.service.ndps.PrinterAgent;
import com.novell.service.ndps.PrinterAgentInfo;
import com.novell.service.session.Session;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionManagerFactory;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

/**
 *  SharePoints ==  (places to store and retrieve files) 
 *  A SharePoints object is possible only for an establish session/user basis.<p>
 */
public class SharePoints {
	PortalSession										session = null;
	
/* Directory attribute names */
	
	private static final String HOME_DIR = "ndsHomeDirectory";
	private static final String HOST_RESOURCE_NAME = "hostResourceName";
	private static final String LOGIN_TIME = "loginTime";
	private static final String PRINTER_AGENT_NAME = "printerAgentName";
	private static final String PRINTER_URI = "nDPSPrinterXRI";
	static final String PRINTER_STATUS_PRINTING =  "PRINTER_STATUS_PRINTING";
	static final String PRINTER_STATUS_IDLE =  "PRINTER_STATUS_IDLE";
	static final String PRINTER_STATUS_NOT_AVAILABLE =  "PRINTER_STATUS_NOT_AVAILABLE";

	/**
	* Constructor requires a valid, established portal session.
	* @param session a valid established portal session
	*/
	public SharePoints(PortalSession session) {
		this.session = session;
	}

	/**
	 * Constructor of SharePoints data object that encapsulates data stored
	 * in directory regarding a particular SharePoints.
	 */
	public class SharePointsData {

		private static final String CN = "cn=";
		private static final String COMMA = ",";
        private String userName = null;		// This is the UserName attr in directory.
		private String fdnUserName = null;	// This is the fully-distinguished name of UserName.
		private String OS = null;
		private String OS_Sub = null;
        private HomeDirObj homeDir = null;	// HomeDir object, comprised of volume and relative path attributes.
        private Hashtable protocols = new Hashtable(6);	// Elements are CIFS, AFP, FTP, WebDAV, SSH, NFS, and NCP.
        
		private static final String OS_TYPE_MS = "Windows";
		private static final String OS_SUBTYPE_MS_NT = "Windows NT";
		private static final String OS_TYPE_MAC = "Mac";
		private static final String OS_SUBTYPE_MAC_10 = "os10";
		private static final String OS_SUBTYPE_MAC_9 = "os9";
		private static final String OS_TYPE_UNIX = "unix";
		private static final String OS_TYPE_LINUX = "linux";
		
		public static final String OS_MS = "Microsoft Windows";
		public static final String OS_MS_SUBTYPE_NT = "NT";
		public static final String OS_MS_SUBTYPE_WINX = "WinX";
		public static final String OS_MAC = "Macintosh";
		public static final String OS_MAC_SUBTYPE_10 = "Macintosh OS10";
		public static final String OS_MAC_SUBTYPE_9 = "Macintosh OS9";
		public static final String OS_UNIX = "Unix";
		public static final String OS_LINUX = "Linux";

		/**
		 * Constructor takes fully-distinguished name.
		 * @param fdnUserName Fully-distinguished name in format: cn=blahblah,ou=blahblahblah,o=blahblahblahblah
		 */
        SharePointsData(String fdnUserName) {
            this.fdnUserName = fdnUserName;
            
			userName = fdnUserName.substring(CN.length(),fdnUserName.indexOf(COMMA));
    		setOS(session.getCurrentBrowser());

            // create empty objects for each protocol component. Later, Protocol info will be populated.
            CIFS cifs = new CIFS();
            protocols.put("CIFS", cifs);
            NCP ncp = new NCP(session);
            protocols.put("NCP", ncp);
            AFP afp = new AFP();
            protocols.put("AFP", afp);
            FTP ftp = new FTP();
            protocols.put("FTP", ftp);
            NFS nfs = new NFS();
            protocols.put("NFS", nfs);
            SSH ssh = new SSH();
            protocols.put("SSH", ssh);
            WEBDAV webdav = new WEBDAV();
            protocols.put("WEBDAV", webdav);
        }
        
        public String getUserName() { return userName; }
        public String getFdnUserName() { return fdnUserName; }

        public String getIpAddress() { 
        	String addr = ((NCP)protocols.get("NCP")).getAddress();
        	if (addr == null || addr.length()==0) {
        		addr = ((CIFS)protocols.get("CIFS")).getAddress();
        	}
        	return addr; 
        }

        public String getServerName() { return ((NCP)protocols.get("NCP")).getServerName(); }
        public String getCIFSServerName() { return ((CIFS)protocols.get("CIFS")).getServerName(); }

		public ProtocolInfo getProtocol(String name) { return (ProtocolInfo) protocols.get(name) ; }

        public HomeDirObj getHomeDir() { return homeDir; }
		void setHomeDir(String sHomeDir) {
			int delim1 = sHomeDir.indexOf(HomeDirObj.DELIM);
			String volumeName = sHomeDir.substring(0,delim1);	// just the UNC name of volume.
	        String hostResourceName = getHostResource(searchVolumeRequest(volumeName)); // retrieve host resource name by making a lookup call.
			String dirPath = sHomeDir.substring(sHomeDir.indexOf(HomeDirObj.DELIM, delim1+1)+1,sHomeDir.length()); // string on right of second HomeDirObj.DELIM char.
			homeDir = new HomeDirObj(hostResourceName, dirPath); // return a HomeDirObj encapsulating the resource and path info.
		}

		void setOS(String os) {
			Log.logEntry("Setting browser type from string: '"+os+"'");
			// check for MS Windows
			if(os.indexOf(OS_TYPE_MS)!=-1) {
				OS = OS_MS;
				if(os.indexOf(OS_SUBTYPE_MS_NT)!=-1) {
					OS_Sub = OS_MS_SUBTYPE_NT;
				} else {
					OS_Sub = OS_MS_SUBTYPE_WINX;
				}

			// check for Macintosh
			} else if(os.indexOf(OS_TYPE_MAC)!=-1) {
				OS = OS_MAC;
				
			// check for UNIX
			} else if(os.indexOf(OS_TYPE_UNIX)!=-1) {
				OS = OS_UNIX;

			// check for Linux
			} else if(os.toLowerCase().indexOf(OS_TYPE_LINUX)!=-1) {
				OS = OS_LINUX;
			} else {
				OS = "OS_UNKNOWN";
				Log.logEntry(">>>Browser type NOT FOUND!!!!!");
			}
		}
		
        public String getOS() { return OS; }
        public String getOSSub() { return OS_Sub; }		
    }

	public class HomeDirObj {
		public String volume = null;		// e.g. "VOLUME2"
		public String path = null;		// relative path on the volume

		static final String DELIM = "#";
		
		HomeDirObj(String volume, String path) {
			Log.logEntry("Home dir: volume="+volume+" path="+path);
			this.volume = volume;
			this.path = path;
		}
	}

	public class PrinterObj {
		public String status = null;
		public String uri = null;
		public String name = null;
		public boolean enabled = false;
	
		PrinterObj(String name, String uri, boolean enabled, String status) {
			this.name = name;
			this.uri = uri;
			this.enabled = enabled;
			this.status = status;
		}
	}

	public SharePointsData getSharePointsData() {
		String userName = AuthenticationManager.getConnection(session).getUsername();
		SharePointsData data = new SharePointsData(userName);	// create empty data holder, w/ username worked in.
		
		// get user's directory data and insert into SharePointsData object.
		parseUserInfo(data, searchUserRequest(userName));
        
		return data;
		}

	/**
		* Retrieves all the printer agents of the NDPS manager.
		*/
	public Collection getPrinters() {

		Log.logEntry("Getting Printers..." );
		Session sm = null;
		Session sessInitial = null;
		NDPSManager mgr = null;
		NDPSObjectFactory ndps = null;
		
		try {
			LinkedList lPrinters = new LinkedList();

			Log.logEntry("####################################################");

			//Vars for printer attributes
			Object p_name = null;		
			
			Object status = null;		
			Object enabled = null;		
	
			PrinterObj p=null;
			Log.logEntry("SessionManagerFactory.getPrivate()" );
			sm = SessionManagerFactory.getPrivate(new SessionEnv());

			Log.logEntry("sm.getSession(), initial session" );
			sessInitial = sm.getSession("com.novell.service.session.nds.NDSInitialSession")
										 .getSession(new NCP().getTreeName());
			
			String printerXRI = null;
			ndps = new NDPSObjectFactory(AppClientSessionManager.adminSession.getSession());
			mgr = ndps.createNDPSManager("MANAGER.APPS");
			PrinterAgentInfo[] pAgents = mgr.getPrinterAgents();
	
			for (int i=0; i < pAgents.length; i++) {
				p = null;
				printerXRI = "";
				
				status = "";
				if (pAgents[i].getStatus().compareTo(Oid.ID_VAL_PSTATE_PRINTING)==0) {
					status = PRINTER_STATUS_PRINTING;
				} else if (pAgents[i].getStatus().compareTo(Oid.ID_VAL_PSTATE_IDLE) == 0) {
					status =PRINTER_STATUS_IDLE;
				} else {
					status = PRINTER_STATUS_NOT_AVAILABLE;
				}
					
				p_name = pAgents[i].getPrinterName();		
					
				String printerAgentDNName = pAgents[i].getDSObjects()[0].getName();
				if(printerAgentDNName.startsWith("."))
					printerAgentDNName = printerAgentDNName.substring(1, printerAgentDNName.length());
				Log.logEntry("Printer agent DS name: "+printerAgentDNName);
				PrinterAgent agent = ndps.createPrinterAgent(printerAgentDNName);
				printerXRI = (String) agent.getAttributeSet(new Oid[] {Oid.NDPS_ATT_XRI_SUPPORTED})
						.get(Oid.NDPS_ATT_XRI_SUPPORTED.getString()).get();
					
				Log.logEntry("uri: " +printerXRI);
					
				enabled = pAgents[i].isEnabled();
					
				p = new PrinterObj((String)p_name, printerXRI, ((Boolean)enabled).booleanValue(), (String)status);
				lPrinters.add(p);		
			}
	
			return lPrinters;
		} catch (Exception ex) {
			Log.logEntry(ex);
		} finally {
			try { if (mgr != null) mgr.close(); } catch (Exception e) { Log.logEntry(e); }
			try { if (ndps != null) ndps.close(); } catch (Exception e) { Log.logEntry(e); }
			try { if (sm != null) sm.close(); } catch (Exception e) { Log.logEntry(e); }
			try { if (sessInitial != null) sessInitial.close(); } catch (Exception e) { Log.logEntry(e); }
		}
		Log.logEntry("No printers found." );
		return null;
	}

	/*
	 * Searches directory for user-specific attributes.
	 */
	private Hashtable searchUserRequest(String userDN) {
		Vector myAttrs = new Vector();

		myAttrs.add(new PortalObjectAttribute(HOME_DIR, PortalObjectAttribute.ATTR_TYPE_STRING, null));

		try {
			return AuthenticationManager.getConnection(session)
					.searchDirectory(userDN	/* user FDN */, "(&(objectclass=person))", 
									2 /* search scope*/, myAttrs, 
									999 /* max results */, 0 /* max time secs */);
		} catch (PortalDirectoryException ex) {
			return null;
		}
		
	}
		
	/*
	 * Searches directory for volume-specific attributes.
	 */
	private Hashtable searchVolumeRequest(String volumeUNC) {
		Vector myAttrs = new Vector();

		myAttrs.add(new PortalObjectAttribute(HOST_RESOURCE_NAME, PortalObjectAttribute.ATTR_TYPE_STRING, null));
		try {
			return AuthenticationManager.getConnection(session)
					.searchDirectory(volumeUNC	/* volume name */, "(&(objectclass=volume))", 
									2 /* search scope*/, myAttrs, 
									999 /* max results */, 0 /* max time secs */);
		} catch (PortalDirectoryException pde) {
			Log.logEntry(pde);
			return null;
		}
	}

	/**
	 * Takes a Hashtable of attributes and retrieves relevant data, returning a String.
	 * @param vSearchResults a Hashtable of attributes previously retrieved from directory.
	 * @return a STring valued representing the HOST_RESOURCE_NAME attribute.
	 */	
    private String getHostResource(Hashtable vSearchResults) {
		String hostResource = "";
		if (vSearchResults == null) {
			Log.logEntry("getHostResource() received null Hashtable");
			return hostResource;
		}
		
		Enumeration e = vSearchResults.keys();
		Enumeration e2 = null;
		Enumeration e3 = null;
		
		Log.logEntry("Getting Volume attributes...");

		while (e.hasMoreElements()) {

			Vector vAttrs = null;
			Hashtable h1 = (Hashtable)vSearchResults.get(e.nextElement());
			PortalObjectAttribute sAttr = (PortalObjectAttribute)h1.get(HOST_RESOURCE_NAME);
			if (sAttr != null) {
				Log.logEntry("Found HOST_RESOURCE_NAME");
				vAttrs = sAttr.getData();
				if (vAttrs!= null && vAttrs.size()>0 ) {
					Log.logEntry("Host Resource: " + (String)vAttrs.elementAt(0));
					hostResource = (String)vAttrs.elementAt(0);
				} else {
					Log.logEntry("Can't find HOST_RESOURCE_NAME");
				}
 			}
		}
		Log.logEntry("Done getting Volume attributes.");
		return hostResource;
	}

	/**
	 * Takes a Hashtable of attributes and retrieves relevant data for user-specific attrs, and collects
	 * info into SharePointsData object.
	 * @param data a SharePointsData object that will contain retrieved directory attr values.
	 * @param vSearchResults a Hashtable of attributes previously retrieved from directory.
	 */	
    private void parseUserInfo(SharePointsData data, Hashtable vSearchResults) {
		if (vSearchResults == null) {
			Log.logEntry("parseUserInfo() received null Hashtable");
			return;
		}

		Enumeration e = vSearchResults.keys();
		Enumeration e2 = null;
		Enumeration e3 = null;
		
		Log.logEntry("Getting User attributes...");

		while (e.hasMoreElements()) {

			Vector vAttrs = null;
			Hashtable h1 = (Hashtable)vSearchResults.get(e.nextElement()); //move to next k-v pair
			PortalObjectAttribute sAttr = (PortalObjectAttribute)h1.get(HOME_DIR);
			if (sAttr != null) {
				Log.logEntry("Found HOME_DIR");
				vAttrs = sAttr.getData();
				if (vAttrs!= null && vAttrs.size()>0 ) {
					Log.logEntry("Home Dir: " + (String)vAttrs.elementAt(0));
					data.setHomeDir((String)vAttrs.elementAt(0));
				} 
				else {
					Log.logEntry("Can't find HOME_DIR");
				}
 			}
		}
		Log.logEntry("Done getting User attributes.");
	}

	private static void delay(int ms) {	// Calling thread is blocked until the time elapses or it is interrupted.
    	try { // block
    		Thread.sleep(ms); 	
    	} catch (InterruptedException ie) {}  // interrupted, continue.
		return;
    }

}
