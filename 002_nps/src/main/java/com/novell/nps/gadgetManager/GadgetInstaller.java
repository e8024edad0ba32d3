package com.novell.nps.gadgetManager;

import com.novell.nps.PortalServlet;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.NPSVersion;
import com.novell.nps.debug.Debug;
import com.novell.nps.serviceProviders.UnZipGadget;
import com.novell.xml.parser.SAXParserImpl;
import com.novell.xml.parser.XMLParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 *
 * a wrapper for UnZipGadget. This class will launch a
 * thread per gadget to asynchronously update the gadget.
 */
public class GadgetInstaller {
	private static String DT = "gadgetManager.GadgetInstaller";
	private static String webAppBase =PortalServlet.getRealPath( "/" );
	
	// mantain global structure of current working gadgets.
	// this structure provide a way to avoid to install concurrent
	// the same class
	private static Hashtable currentGadgetState = new Hashtable();

	private static String m_localAddress=null;
	private static String m_localPath=null;

	//---------------------------------------------------------------------
	// UpdateGadgetAsync:
	//  Inner class used to update a gadget asynchronously.
	//
	private static class UpdateGadgetAsync extends Thread {
		String gadgetDN=null;
		PortalConnection m_pc=null;
		
		//---------------------------------------------------------------------
		// UpdateGadgetAsync: constructor
		//
		public UpdateGadgetAsync(String inGadgetDN,PortalConnection pc) {
			gadgetDN=inGadgetDN;
			m_pc=pc;
			
			// on construction of thread we need to capture the 
			// global value for webAppBase
			webAppBase=PortalServlet.getRealPath( "/" );			
		}
		
		//---------------------------------------------------------------------
		// startGadgetUpdate: 
		//  add "gadgetDN" gadget to a global structure that will prevent 
		//  concurrent process.
		//  returns true if only thread that call this function for gadgetDN
		//   otherwise it returns false.
		//  
		private boolean startGadgetUpdate() {
			String result=null;
			// check if this gadget is already being updated
			synchronized(currentGadgetState) {
				// if no entry exists we are here for the first time,
				// tag it as being updated
				result=(String) currentGadgetState.get(gadgetDN);
				if(result==null)
					currentGadgetState.put(gadgetDN,"WORKING");
			}
			
			if(result==null) {
				// gadgetDN was first time write
				return true;
			}
			
			return false;
		}	
			
		//---------------------------------------------------------------------
		// run: 
		// 
		public void run() {
			// check to see if we can update package
			if(startGadgetUpdate()) {
				// update gadgetDN
				GadgetInstaller.updateGadget(gadgetDN, m_pc);
				
				synchronized(currentGadgetState) {
					// remove key from Hash
					currentGadgetState.remove(gadgetDN);
				}
			}
		}
	}
	
	//---------------------------------------------------------------------
	// isGadgetUpdated: 
	//  This function determines if the installed (locally downloaded) gadget
	//  is the same version as the configured (in the directory) gadget.
	//
	//  returns true if can not determine updated status
	//		     if the local version is not out of date
	//
	//  returns false if the local version is out of date; an update
	//  thread is started in that case
	//
	public static boolean isGadgetUpdated(String gadgetDN, PortalConnection pc) {

		// get local IP Address
		if(m_localAddress==null) {
			try {
				InetAddress netAddress=InetAddress.getLocalHost();
				m_localAddress=netAddress.getHostAddress();		
			} catch (UnknownHostException e) {} 
		}
	
		// check if we know our local address - should not be null
		if(m_localAddress==null) {
			return true;
		}
		
		/*
		   determine the local path based on "m_localAddress" and the list of 
		   configured locations. The first location containing the local
		   address is used.
		*/
		
		if(m_localPath==null) {
			// Get list of locations from memory.
			Vector vLocations=ConfigManager.getLocationList();
			if(vLocations!=null) {
				// loop on vector and find a match with m_localAddress string
				Enumeration eTemp=vLocations.elements();
				while(eTemp.hasMoreElements()) {
				
					// get next node and init current pointer
					String sTemp=(String) eTemp.nextElement();
					int end=0;
					
					// find the local IP inside the string
					if((end=sTemp.indexOf(m_localAddress))!=-1) {
					
						// find first '/' after local IP
						end=sTemp.indexOf("/",end+1);
						if(end != -1) {
							// find second '/'
							end=sTemp.indexOf("/",end+1);
							if(end != -1) {
								// we have the section of the string up to
								// and including the first path segment
								// as in 
								// http://203.0.113.10/NPSGadgets/DefaultGadget.npg
								// this will give us -->  'http://203.0.113.10/NPSGadgets'
								m_localPath=sTemp.substring(0,end);	
							}
						}
						break;
					}
				}
			}
		}

		// if we have local IP & path look for new version
		String gadgetCode=getGadgetCode(gadgetDN,pc);
		if(gadgetCode==null) { 
			// if we can't determined updated status just return true
			return true; 
		}
		
		// read directory and make call
		NPSVersion dirVersion=getGadgetDNVersion(gadgetDN,pc);
		
		if(dirVersion!=null) {
			// read local installation and make call
			NPSVersion localVersion=getLocalVersion(gadgetCode);
			
			if(dirVersion==null || localVersion==null)
				return true; // error
			
			else if(localVersion.compareTo(dirVersion)>0) {
				// gadget is out of date
				// start thread to update gadget

				StringBuffer sb = new StringBuffer();
				sb.append(gadgetDN);
				sb.append(" is out of date.");
				Debug.log( DT, 3, sb.toString() );
				
				sb =new StringBuffer();
				sb.append("Local Ver: ");
				sb.append(localVersion.toString());
				sb.append(" DN Ver: ");
				sb.append(dirVersion.toString());
				sb.append(" Starting UpdateGadgetAsync thread.");
				Debug.log( DT, 3, sb.toString() );

				UpdateGadgetAsync update = new UpdateGadgetAsync(gadgetDN,pc);
				update.start();
				
				// tell caller gadget is out of date
				return false;
			}
		}
		
		// no directory version, or the local version is not out of date
		return true;
	}

	public static boolean DeleteGadgetDirectory(String sDir)
	{
		boolean bSuccess = true;
		File fDir = null;
		
		try {
			fDir = new File(sDir);
			if (fDir.isDirectory()) {
				String sNextFile;
				String[] files = fDir.list();
				for (int i = 0; i < files.length; i++) {
					try {
						sNextFile = String.valueOf(sDir) + "/" + files[i];
						File fNextFile = new File(sNextFile);
						if (fNextFile.isDirectory())
						{
							DeleteGadgetDirectory(String.valueOf(sDir) + "/" + files[i]);
						}
						fNextFile.delete();
					}
					catch (Exception e) {
					}
				}
				fDir.delete();
			}
			else {
				bSuccess = false;
			}
		}
		catch (Exception e) {
			bSuccess = false;
			Debug.log("GadgetInstaller", e);
		}
		
		return bSuccess;
	}
		
	public static boolean DeleteGadgetFiles(String gadgetClassName)
	{
		boolean bSuccess = true;
		
		// /gadgets/...
		String sDir = String.valueOf(webAppBase) + "portal/gadgets/" + gadgetClassName;
		if (DeleteGadgetDirectory(sDir) == false)
		{
			bSuccess = false;
		}
		
		// /WEB-INF/classes/...
		// Strip off the class name
		int end = gadgetClassName.lastIndexOf(".");
		if (end == -1)
		{
			end = gadgetClassName.length();
		}
		String sClassPath = gadgetClassName.substring(0,end);
		// replace all periods with slashes
		sClassPath = sClassPath.replace('.','/');
		sDir = String.valueOf(webAppBase) + "WEB-INF/classes/" + sClassPath;
		if (DeleteGadgetDirectory(sDir) == false)
		{
			bSuccess = false;
		}
		
		return bSuccess;
	}
		
	public static void CleanupDeletedGadgets(PortalConnection pc)
	{
		// <string> - classnames
		Hashtable classes = new Hashtable();
		String sClassName = null;
		String gadgetDN = null;
		boolean bValidCleanup = true;
		
		// get the list of valid gadget instances
		// collect the classnames
		Vector vGadgetList = ConfigManager.getGadgetDNList();
		Enumeration eGadgetList = vGadgetList.elements();
		while (bValidCleanup && eGadgetList.hasMoreElements())
		{
			gadgetDN = (String)eGadgetList.nextElement();
			try
			{
				sClassName = pc.readStringAttribute(
					gadgetDN, 
					"bhInstanceClassName");
				if (sClassName != null)
				{
					classes.put(sClassName, "0");
				}
			}
			catch (Exception e) {
				// we should get an exception if we can't talk to the directory
				// no point in trying to do validity check if this failed.
				bValidCleanup = false;
			}
		}
		
		if (bValidCleanup == false || classes.isEmpty())
		{
			// this means we couldn't do a proper validity check
			// and given that, it's not a good idea to try to cleanup the gadgets
			// besides, if no gadget instance is configured, we have nothing to do
			return;
		}

		String sGadgetsRoot = String.valueOf(webAppBase).concat("portal/gadgets");
		File fGadgetsRoot = new File(sGadgetsRoot);
		if (!fGadgetsRoot.isDirectory())
		{
			return;
		}
		
		String [] gadgetsDirs = fGadgetsRoot.list();
		File setupFile = null;
		File fGadgetDir = null;
		for (int i=0; i<gadgetsDirs.length; i++)
		{
			String sGadgetDir = String.valueOf(sGadgetsRoot) + "/" + gadgetsDirs[i];
			fGadgetDir = new File(sGadgetDir);
			if (!fGadgetDir.isDirectory())
			{
				continue;
			}
			
			try
			{
				setupFile = new File(String.valueOf(sGadgetDir).concat("/GadgetSetup.xml"));
				XMLParser xmlParser = new SAXParserImpl();
				Document m_dom;
				FileInputStream setupIn = new FileInputStream(setupFile);
				try {
					m_dom = xmlParser.parse(setupIn);
				} finally {
					setupIn.close();
				}
				Properties setup = domToProperties(m_dom);
				if (setup != null)
				{
					String setupClass = setup.getProperty("GADGETCODE");
					if (setupClass != null)
					{
						if (classes.get(setupClass) == null)
						{
							DeleteGadgetFiles(setupClass);
						}
					}
				}
			}
			catch (Exception e)
			{
			}
		}
	}
		
	//---------------------------------------------------------------------
	// updateGadget: 
	//
	public static void updateGadget(String gadgetDN, PortalConnection pc) {
		// get gadget code
		String gadgetCode=getGadgetCode(gadgetDN,pc);
		if(gadgetCode==null) return;

		// read directory and make call
		NPSVersion dirVersion=getGadgetDNVersion(gadgetDN,pc);
		NPSVersion localVersion=getLocalVersion(gadgetCode);

		if(dirVersion==null || localVersion==null)
			return;
		
		else if(localVersion.compareTo(dirVersion)>0 && m_localPath!=null) {
		
			if(getPackageFromServers(gadgetDN,pc)) {
				try {	
					//unzip package to destination
					String localPackageWithPath=getLocalPackagePath(gadgetDN,pc);
					UnZipGadget unZipper = new UnZipGadget(localPackageWithPath);
					unZipper.installGadget(pc,
						webAppBase,
						(m_localPath.substring(7)),
						gadgetDN,
						ConfigManager.getPCOFDN(),
						false);
					
					// Get new Version
					localVersion=getLocalVersion(gadgetCode);

					StringBuffer sb = new StringBuffer();
					sb.append("   GadgetManager: ");
					sb.append(gadgetDN);
					sb.append(" successfully updated to version ");
					sb.append(localVersion.toString());
					Debug.log(DT, 3, sb.toString());

				} catch(PortalDirectoryException pde) {
					Debug.log( "GadgetInstaller", pde );
					StringBuffer sb = new StringBuffer();
					sb.append("   GadgetManager: Warning-");
					sb.append(gadgetDN);
					sb.append(" successfully updated to version ");
					sb.append(localVersion.toString());
					sb.append(" but the location could not be updated");
					Debug.log(DT, 3, sb.toString());
					
				} catch(Exception ex) {
					Debug.log( "GadgetInstaller", ex );
					StringBuffer sb = new StringBuffer();
					sb.append("   GadgetManager: Error-Unable to unzip new package for ");
					sb.append(gadgetDN);
					sb.append(ex.getLocalizedMessage());
					Debug.log(DT, 3, sb.toString());
				}
			} else {
					StringBuffer sb = new StringBuffer();
					sb.append("   GadgetManager: Unable to find a package for ");
					sb.append(gadgetDN);
					Debug.log(DT, 3, sb.toString());
			}
		}
	}

	//---------------------------------------------------------------------
	// getLocalPackagePath: 
	//
	public static String getLocalPackagePath(String gadgetDN,PortalConnection pc) {
		return(webAppBase+"packages/"+getPackageName(gadgetDN,pc)+
			".npg");
	}

	//---------------------------------------------------------------------
	// getGadgetCode: 
	//
	public static String getGadgetCode(String gadgetDN,PortalConnection pc) {
		String sCode=null;		
		
		try {
			sCode = pc.readStringAttribute(
								gadgetDN,
								"bhInstanceClassName");
						
		} catch(PortalDirectoryException e) {
			// do nothing, let the code default to null
		}
		
		return sCode;
	}

	//---------------------------------------------------------------------
	// getGadgetDNVersion: 
	//
	public static NPSVersion getGadgetDNVersion(String gadgetDN,PortalConnection pc) {
		String sVersion=null;
		NPSVersion npsVersion=null;
												
		try {
				sVersion = pc.readStringAttribute(
									gadgetDN,
									"bhVersion");
									
				if (sVersion != null && sVersion.length() > 0)
				{
					npsVersion = new NPSVersion(sVersion);
				}
			
		} catch(PortalDirectoryException e) {
			// do nothing, let the version default to null
		}
		
		return npsVersion;
	}

	//---------------------------------------------------------------------
	// getLocalVersion: 
	//
	public static NPSVersion getLocalVersion(String gadgetCode) {
		Properties setup = getLocalGadgetSetupConfig(gadgetCode);
		NPSVersion npsVersion=null;
		if(setup!=null) {
			String versionString=setup.getProperty		
				("GADGETVERSION");
			if (versionString != null)
			{
				npsVersion= new NPSVersion(versionString);
			}
		} else {
			npsVersion= new NPSVersion(0,0,0,"");
		}
		
		return npsVersion;
	}

	//---------------------------------------------------------------------
	// getPackageServers: 
	//
	private static String [] getPackageServers(String gadgetDN,PortalConnection pc) {
		Vector vServers=null;
		Enumeration eServers=null;
		String [] servers=null;
		int i=0;
		
		//get the servers to try from directory
		try {
			vServers=pc.readMultiStringAttribute(
							gadgetDN,
							"bhLocation");
							
			eServers=vServers.elements();
			int count =vServers.size();
			servers= new String[count];
			
			for(i=0;i<count;i++) {
				servers[i] = (String) eServers.nextElement();
			}
			
		} catch (PortalDirectoryException ex) {	
			// ignored, no servers are returned
		} catch (NoSuchElementException nsee) {
			if(i==0)
				servers= null;
		}
		
		return(servers);
	}
	

	//---------------------------------------------------------------------
	// getPackage: 
	//
	private static boolean getPackage(String server, String gadgetDN,PortalConnection pc) {
		try {
			// Create a URL from the server pathname
			URL newURL = new URL(server);
				
			// get the package
			InputStream in = newURL.openStream();
			if (in != null) {
				try {
				// Get ready to copy the package
				File packageFile = new File(getLocalPackagePath(gadgetDN,pc));
				FileOutputStream out = new FileOutputStream(packageFile);
				try {
				byte [] buf = new byte[1024];
				int i = in.read(buf);
				// Copy the package
				while (i != -1) {
					out.write(buf, 0, i);
					i = in.read(buf);
				}
				} finally {
				// Done copying package
				out.close();
				}
				
				StringBuffer sb = new StringBuffer();
				sb.append("   GadgetManager: Package successfully copied from ");
				sb.append(server);
				Debug.log(DT, 3, sb.toString());
				return true;
				} finally {
					try {
						in.close();
					} catch (IOException ce) {
					}
				}
			}
		}
		catch (Exception e) {
			StringBuffer sb = new StringBuffer();
			sb.append("   GadgetManager: Warning-Package not able to be copied from ");
			sb.append(server);
			Debug.log(DT, 3, sb.toString());
			Debug.log("GadgetInstaller", e);
		}
		return false;
	}

	//---------------------------------------------------------------------
	// getPackageName: 
	//
	private static String getPackageName(String gadgetDN,PortalConnection pc) {
		String packageName=null;
		String gadgetCode=getGadgetCode(gadgetDN,pc);
	
		int lastComp=gadgetCode.lastIndexOf(".");
		if(lastComp==-1)
			packageName=gadgetCode; // no package prefix
		else
			packageName=gadgetCode.substring(lastComp+1);
		
		return packageName;
	}
	
	//---------------------------------------------------------------------
	// getPackageFromServers: 
	//   try each returned location until we find an updated package.
	//
	private static boolean getPackageFromServers(String gadgetDN,PortalConnection pc) {
		String serverList[]=getPackageServers(gadgetDN,pc);
		boolean updated=false;
		String localAddress=null;

		if(serverList!=null) {
			for(int i=0;i<serverList.length && !updated;i++) {
			
				// only try locations that are remote
				String host=null;
				try {
					host=new URL(serverList[i]).getHost();
				} catch (java.net.MalformedURLException mue) {
				}
				if(!m_localAddress.equals(host)) {
					if(getPackage(serverList[i],gadgetDN,pc)) {
						updated=true;
					}
				}
			}
		}
		
		return updated;
	}
	

	//---------------------------------------------------------------------
	// Get Gadget Setup Config
	//
	private static Properties getLocalGadgetSetupConfig(String gadgetCode) {
		try {
			File setupFile = new File(String.valueOf(webAppBase) + "portal/gadgets/" + gadgetCode + "/GadgetSetup.xml");
			XMLParser xmlParser = new SAXParserImpl();
			FileInputStream setupIn = new FileInputStream(setupFile);
			try {
				Document m_dom = xmlParser.parse(setupIn);
				return domToProperties(m_dom);
			} finally {
				setupIn.close();
			}
		} catch(Exception e) {
			Debug.log( "GadgetInstaller", e );
		}
				
		return null;
	}
	
	private static Properties domToProperties(Document myDom) {
		Node node = myDom;
		// the first child is the root element.
		Properties setup = new Properties();
		
		// Store the text of each child of the root element by its node name
		for (Node currentNode = node.getFirstChild().getFirstChild();
				currentNode != null;
				currentNode = currentNode.getNextSibling())
		{
			String name = currentNode.getNodeName();
			Node valueNode = currentNode.getFirstChild();
			String value = null;
			if (valueNode != null)
			{
				value = currentNode.getFirstChild().getNodeValue();
			}
			
			if (name != null && value != null)
			{
				setup.setProperty(name, value);
			}
		}

		return setup;
	}
}
