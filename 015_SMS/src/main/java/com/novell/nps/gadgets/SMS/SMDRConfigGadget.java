/*
 * Lets an administrator view and change the storage-management request settings of a selected
 * server through a web task. execute routes each request by its nextState parameter to building
 * the settings page, selecting a server, or saving the form, and turns any failure into an error
 * page. Reading loads the server's config file into the shared wholeFile list and parses it into
 * instance fields (enable flags, priority ranks, NDS context) that the XML builders and file
 * writers then use. On Linux servers the saved file is edited in place line by line; on other
 * servers it is rewritten from scratch from the form values.
 */
package com.novell.nps.gadgets.SMS;

import com.novell.application.console.snapin.ObjectEntry;
import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.emframe.dev.ManagementServiceSet;
import com.novell.emframe.dev.Task;
import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.fw.ObjectSelector;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.webaccess.common.I18NServletRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.owasp.encoder.Encode;

/**
 * Instances keep per-request state in fields (req, smsSession, the open config file, parsed
 * flags), so later methods rely on earlier calls in the same request having filled them.
 */
public class SMDRConfigGadget extends Task {
	/**
	 * Element names for the settings page; the status page and the error page use the same
	 * three-level nesting under the names ending in 1 and 2.
	 */
	private static final String SMDRCONFIGGADGET_TAG = "SMDRConfigGadget";
	private static final String CONFIGPARAMS_TAG = "ConfigParams";
	private static final String CONFIGPARAM_TAG = "ConfigParam";
	private static final String SMDRCONFIGGADGET1_TAG = "SMDRConfigGadget1";
	private static final String CONFIGPARAMS1_TAG = "ConfigParams1";
	private static final String CONFIGPARAM1_TAG = "ConfigParam1";
	private static final String SMDRCONFIGGADGET2_TAG = "SMDRConfigGadget2";
	private static final String CONFIGPARAMS2_TAG = "ConfigParams2";
	private static final String CONFIGPARAM2_TAG = "ConfigParam2";
	/**
	 * Wrapper element for the Name/Value pair that carries the selected server name on the
	 * settings page.
	 */
	private static final String MISC_TAG = "MISCINPUTPARAMS";
	private static final String NAME_TAG = "Name";
	private static final String VALUE_TAG = "Value";
	private static final String NAMETCP_TAG = "NameTcp";
	private static final String VALUETCP_TAG = "ValueTcp";
	private static final String NAMEIPX_TAG = "NameIpx";
	private static final String VALUEIPX_TAG = "ValueIpx";
	private static final String NAMESLP_TAG = "NameSlp";
	private static final String VALUESLP_TAG = "ValueSlp";
	private static final String NAMESAP_TAG = "NameSap";
	private static final String VALUESAP_TAG = "ValueSap";
	private static final String NAMEHOST_TAG = "NameHost";
	private static final String VALUEHOST_TAG = "ValueHost";
	private static final String NAMEIPADD_TAG = "NameIpAdd";
	private static final String VALUEIPADD_TAG = "ValueIpAdd";
	private static final String NAMEPRIORITY_TAG = "NamePriority";
	private static final String VALUEPRIORITY_TAG = "ValuePriority";
	private static final String NAMEPROTOCOL_TAG = "Protocol";
	private static final String NAMEDISCOVERY_TAG = "Discovery";
	private static final String UPDATE_TAG = "Update";
	private static final String ERROR_TAG = "Error";
	/**
	 * On the settings page this element holds either the linux or the netware value below.
	 */
	private static final String OS_NAME_TAG = "OsName";	
	private static final String OS_NAME_LINUX_TAG = "linux";	
	private static final String OS_NAME_NETWARE_TAG = "netware";	
	/**
	 * Compared with the string returned by SMSPluginClient.getOsName; only an exact,
	 * case-sensitive match selects the Linux branches, and every other value takes the non-Linux
	 * branches.
	 */
	String LNX_OS_NAME = OS_NAME_LINUX_TAG;
	
	/**
	 * File selectors passed to SMSServer.getFile; this class opens the SMDR pair, choosing 4 for
	 * Linux servers and 2 for all others.
	 */
	public static final int FILE_TSA_CONFIG_NETWARE = 1;
    public static final int FILE_SMDR_CONFIG_NETWARE = 2;
	public static final int FILE_TSA_CONFIG_LINUX = 3;
	public static final int FILE_SMDR_CONFIG_LINUX = 4;
    

	private static final String TCP = "";
	private static final String IPX = "";
	private static final String SLP = "";
	private static final String SAP = "";
	private static final String HOST = "";
	private static final String DEFAULTIP = "";
	private static final String PRIORITY = "Priority";
	private static final String PRIORITY_OPTIONS = "PriorityOptions";
	private static final String DISCOVERY = "";
	private static final String PROTOCOL = "";
	/**
	 * Doubles as the request parameter name of the primary address field and as the selector that
	 * setNewConfigIpAddressSettingNFile compares against to write an IP line.
	 */
	private static final String IP_ADD = "IP Address:";
	/**
	 * Request parameter holding the additional addresses, read with getParameterValues;
	 * setNewConfigIpAddressSettingNFile matches the literal "IpList" to write ALTIP lines.
	 */
	private static final String IP_LIST = "IpList";
	private static final String UPDATE_DESC = "";

	private static String CONFIG_FILE_PATH = "SYS:\\ETC\\SMS\\SMDR.CFG";

	private File file;
	private BufferedReader configFileReader;
	private PrintWriter configFileWriter;

	private static final String CONFIG_STATUS_TAG = "ConfigStatus";

	/**
	 * Discovery and protocol flags hold "yes" or "no"; they are set from the parsed file when the
	 * page is built and from the submitted checkboxes on save, and both the XML and the written
	 * file read them.
	 */
	private String slpEnabled = "yes";
	private String sapEnabled = "yes";
	private String hostsEnabled = "yes";
	/**
	 * Priority ranks "1", "2" or "3" assigned while parsing; buildMainPageXML maps rank n to slot
	 * n-1 of its priority list. They start empty.
	 */
	private String slpPr = "";
	private String sapPr = "";
	private String hostsPr = "";
	private String tcpEnabled = "yes";
	private String ipxEnabled = "yes";
	/**
	 * Address from the last ip line parsed, starting from the localized DEFAULTIP text.
	 */
	private String currentIPAddress = Utils.getXMLTag("DEFAULTIP");
	// variables for ndssettings
	private String contextEnabled = "";
	private String groupContextEnabled = "";
	/**
	 * True only when the parsed file held both a context and a group context line; it makes
	 * setNewConfigSettingNFile write those two lines instead of the protocol and discovery lines.
	 */
	private boolean ndsEnabled = false;
	

	// for the config file

	private String slpTagName = "SLP: ";
	/**
	 * Line prefixes written to the non-Linux file, each followed by Enable or Disable; the same
	 * strings are the request parameter names of the matching checkboxes on save.
	 */
	private String sapTagName = "SAP: ";
	private String hostsTagName = "HOSTS: ";
	private String tcpTagName = "TCP/IP: ";
	private String ipxTagName = "SPX/IPX: ";

	private String enableNDSSwitchTagName = "EnableNDS";

	/**
	 * Values compared case-insensitively with the text after the last colon when parsing, and
	 * appended to the prefixes when writing.
	 */
	private String enabledTagName = "Enable";
	private String disabledTagName = "Disable";
	
	//ndssettings variables ,for enabling.
	private String context = "SMDR Context: ";
	/**
	 * The context and group context prefixes are matched case-sensitively against the unmodified
	 * line, and written back with the stored values when NDS settings are kept.
	 */
	private String groupContext = "SMDR Group Context: ";
	
	/**
	 * Set when a parsed line begins with EnableNDS, so the rewritten non-Linux file repeats that
	 * line.
	 */
	private boolean enableNDSSwitchPresent = false;

	private HttpSession session;
	private SMSSession smsSession = null;
	/**
	 * Config file opened by buildMainPageXML; getCurrentConfigSettingNFile and
	 * getIpAddressFromcfgFile read it through this field, so it must be open before they run, and
	 * it is closed and set to null once parsing ends.
	 */
	private VirtualFile virtualConfigFile = null;
	/**
	 * osName and serverIpAddress are refreshed from SMSPluginClient each time the file is read or
	 * written.
	 */
	String osName="";
	String serverIpAddress ="";
	/**
	 * ipValue keeps the last primary address written so later ALTIP writes can skip an address
	 * equal to it.
	 */
	String ipValue ="";
	String altIpValue ="";
	
	private String ipTagName = "IP: ";
	private String altipTagName = "ALTIP: ";
	/**
	 * Request captured by execute; the server-select and submit methods read parameters from this
	 * field, not from their TaskContext argument.
	 */
	I18NServletRequest req;

	/**
	 * Lines of the config file without their terminators, filled by getCurrentConfigSettingNFile
	 * or by the Linux save path; getIpAddressFromcfgFile scans it, so the file must be parsed
	 * first.
	 */
	private ArrayList wholeFile = new ArrayList();

	/**
	 * Routes by nextState: null or initialState builds the page for the server already in the
	 * session, getSMDRConfiguration switches server first, updateSMDRConfiguration saves the form,
	 * and any other value gets the error XML. Each branch stores its XML in the SMDRData request
	 * attribute, and the method returns true in every case.
	 */
	public boolean execute(TaskContext taskContext, Properties resultStrings) {
		

		req = (I18NServletRequest) taskContext.getRequest();
		String nextState = req.getParameter("nextState");

		VirtualFile f = new VirtualFile("SMDRConfigGadget.execute");

		Utils.setIManServerType(taskContext);
		
		try {
			if (nextState == null || nextState.equals("initialState")) {
				ObjectSelector.saveOSState(req, "OS.MultiWindowMode");

				// getConnection must run before buildMainPageXML because it creates smsSession,
				// which the builder dereferences straight away.
				ManagementServiceSet	managess = getManagementServiceSet();
				getConnection(managess);
				String xmlString = buildMainPageXML(req);
				req.setAttribute("SMDRData", xmlString);
			} else if (nextState.equals("getSMDRConfiguration")) {
				String server = req.getParameter("smsServerName");
				String xmlString = getSMDRMainFormSelectServerData(taskContext);
				req.setAttribute("SMDRData", xmlString);
			} else if (nextState.equals("updateSMDRConfiguration")) {
				String xmlString = getSMDRMainFormSubmitData(taskContext);
				req.setAttribute("SMDRData", xmlString);
			} else {
				// The merge parameter switches the rendered view to the SMDR error screen.
				String xmlString = buildErrorPageXML();
				req.setAttribute("SMDRData", xmlString);
				req.setParameter("merge", "SMS.ShowSMDRError");
			}

		} catch (Exception e) {
			String xmlString = buildErrorPageXML();
			req.setAttribute("SMDRData", xmlString);
			req.setParameter("merge", "SMS.ShowSMDRError");
		}

		return true;
	}

	/**
	 * Reads the tree name and login identity from the authentication broker, creates the SMS
	 * session on first use, and passes the identity to authenticate; every exception becomes
	 * GadgetInstanceException("I/O Error").
	 */
	public void getConnection(ManagementServiceSet managess) throws GadgetInstanceException 
	{
		VirtualFile f1 = new VirtualFile("SMDRConfigGadget.getConnection");
		String tree = null;
		try {
			AuthenticationBroker broker = managess.getAuthenticationBroker();
			String protocol = "NDSNamespace";
			ObjectEntry treeOE = (ObjectEntry) broker.getAPIObject(protocol);
			String treeName = treeOE.getName();
			// The tree name is the text between the first character and the last dot; for example
			// "_T1.x" has its last dot at index 3 and yields "T1". With no dot the tree stays
			// null.
			int index = treeName.lastIndexOf(".");
			if (index != -1) {
				tree = treeName.substring(1, index);
			}

			// to get the Authentication Identity
			String[] identity = broker.getIdentity();
			// The identity array is read as name at index 0 and password at index 1.
			String name = identity[0];
			String pwd = identity[1];
			// The session is kept across calls on this instance and only created when none exists
			// yet.
			if (smsSession == null) 
			{
				smsSession = new SMSSession(managess);
			}

			authenticate(name, pwd, tree);
		} 
		catch (Exception e) 
		{
			throw new GadgetInstanceException("I/O Error");
		}
	}

	//For Page after submitting data
	public String buildStatusPageXML() 
	{
		VirtualFile f= new VirtualFile( "SMDRConfigGadget.buildStatusPageXML");
		StringBuffer xmlBuffer = new StringBuffer();

		// Builds the status page shown after a save: one Update element with the localized
		// UPDATE_DESC text inside the suffix-1 elements.
		XmlUtil.writeStartTag(SMDRCONFIGGADGET1_TAG, xmlBuffer);
		XmlUtil.writeStartTag(CONFIGPARAMS1_TAG, xmlBuffer);
		XmlUtil.writeStartTag(CONFIGPARAM1_TAG, xmlBuffer);
		XmlUtil.writeTag(UPDATE_TAG, Utils.getXMLTag("UPDATE_DESC"), xmlBuffer);
		XmlUtil.writeEndTag(CONFIGPARAM1_TAG, xmlBuffer);
		XmlUtil.writeEndTag(CONFIGPARAMS1_TAG, xmlBuffer);
		XmlUtil.writeEndTag(SMDRCONFIGGADGET1_TAG, xmlBuffer);

		return xmlBuffer.toString();
	}

	// for error page
	public String buildErrorPageXML() 
	{
		VirtualFile f= new VirtualFile( "SMDRConfigGadget.buildErrorPageXML");
		StringBuffer xmlBuffer = new StringBuffer();

		// Builds the error page: one Error element with the localized ERROR_DESC text inside the
		// suffix-2 elements; execute and the server-select path use it.
		XmlUtil.writeStartTag(SMDRCONFIGGADGET2_TAG, xmlBuffer);
		XmlUtil.writeStartTag(CONFIGPARAMS2_TAG, xmlBuffer);
		XmlUtil.writeStartTag(CONFIGPARAM2_TAG, xmlBuffer);
		XmlUtil.writeTag(ERROR_TAG, Utils.getXMLTag("ERROR_DESC"), xmlBuffer);
		XmlUtil.writeEndTag(CONFIGPARAM2_TAG, xmlBuffer);
		XmlUtil.writeEndTag(CONFIGPARAMS2_TAG, xmlBuffer);
		XmlUtil.writeEndTag(SMDRCONFIGGADGET2_TAG, xmlBuffer);

		return xmlBuffer.toString();

	}

	public String[] removeDuplicate(String [] ip,String [] ip_linux,String serverIp) 
	{
		int i,j=0,flag,flag2;
		flag=1;
		String[]  ip2 =new String[10];
		
		// Copies the file addresses so the caller's ip array is not modified.
		for(i=0;i<10;i++)
		{			
			ip2[i] = ip[i];
		}
		for(i=0;i<10;i++)
		{
			String ip_addr = ip_linux[i];
			for (j = 0; j < 10; j++) 
			{
				if (ip_addr.trim().equals(ip_linux[j].trim())) 
				{
					if(i!=j)
					{
						ip_linux[j]="0";
					}
				}
				
			}	
		}
		
			
		for(i=0;i<10;i++)
		{
			String ip_addr = ip2[i];			
			for(j=0;j<10;j++)
			{
				if (ip_addr.trim().equals(ip_linux[j].trim()))
				{
					ip_linux[j]="0";
				}
			}			
		}
		
		// Fills each empty slot, in order, with the next remaining server address; once no server
		// address is left the loop stops and the remaining slots stay "0".
		for(i=0;i<10;i++)
		{
			if(ip2[i].equals("0"))
			{
				flag2 = 1;
				for(j=0;j<10;j++)
				{
					if(!ip_linux[j].equals("0"))
					{
						flag2 =0;
						ip2[i] = ip_linux[j];
						ip_linux[j] ="0";
						break;
					}
				}
				if(flag2 == 1)
					break;
			}
		}
		
		// Looks for serverIp among the merged entries after trimming each one.
		for(i=0;i<10;i++)
		{
			String ip_addr = ip2[i];
			if (ip_addr.trim().equals(serverIp))
			{
				flag=0;
				break;
			}	
		}
		
		// When serverIp is missing it takes the first empty slot; if all ten slots are used it is
		// not added.
		if(flag == 1){
			for(i=0;i<10;i++){
				if(ip2[i].equals("0"))
				{
					ip2[i]=serverIp;
					break;
				}					
			}
		}
		
		return ip2;
	}

	
	// to form the xml document
	public String buildMainPageXML(HttpServletRequest req) throws GadgetInstanceException 
	{
		VirtualFile f = new VirtualFile("SMDRConfigGadget.buildMainPageXML");
		SMSStorageMain manage = null;
		SMSServer server = null;
		String isLocalServer = "false";
		// Resets the enable flags to yes before parsing, so settings absent from the file show as
		// enabled rather than keeping values from an earlier call.
		tcpEnabled = "yes";
		ipxEnabled = "yes";
		slpEnabled = "yes";
		sapEnabled = "yes";
		hostsEnabled = "yes";
		currentIPAddress = Utils.getXMLTag("DEFAULTIP");

		StringBuffer xmlBuffer = new StringBuffer();
		String [] ip=new String[10];
		int i,j=0;
		String []ip_linux = new String[10];
		String error ="";
		String[] pri = new String[] {"","","" };
		// Every slot starts as the "0" empty marker; only the Linux branch replaces the array with
		// the server's address list.
		for(i=0;i<10;i++)
		{
			ip_linux[i]="0";
		}
		String serverName = smsSession.getServer();

		// An absent or empty server name means no server has been chosen yet; that case returns a
		// page with only the server name and an empty ConfigParams element.
		if (serverName == null || serverName == "" || serverName.length() == 0) 
		{
			isLocalServer = "true";
		}

		if (isLocalServer.equalsIgnoreCase("false")) 
		{
			SelectServer selServer = smsSession.getSelectServer();
			if (selServer != null)
			{
				// Drops the manager of the previous selection before connectToServer installs a
				// new SelectServer in the session.
				selServer.clearManager();
			}

			try 
			{
				server = connectToServer(req);
			} 
			catch (Exception e) 
			{
				releaseConnection();
				throw new GadgetInstanceException("I/O Error");
			}

			// When the session had no selection before, the one connectToServer just stored is
			// fetched; its server is used when connectToServer returned null.
			if (selServer == null) 
			{
				selServer = smsSession.getSelectServer();
			}
			if (selServer != null) 
			{
				manage = selServer.getManager();
				try 
				{
					if (server == null) 
					{
						server = selServer.getServer();
					}
				} 
				catch (Exception e) 
				{
					throw new GadgetInstanceException("I/O Error");
				}
			}		

			try 
			{
				ManagementServiceSet	managess = getManagementServiceSet();

				AuthenticationBroker broker = managess.getAuthenticationBroker();
				// Queries the server's OS name and IP address, then opens the Linux or non-Linux
				// SMDR config file to match.
				String serverName2 = smsSession.getServerDN();
				SMSPluginClient client = new SMSPluginClient(broker, serverName2);
				osName = client.getOsName();
				serverIpAddress = client.getServerIPAddress(broker,serverName2);
				if (osName.equals(LNX_OS_NAME)) 
				{
					virtualConfigFile = server.getFile(FILE_SMDR_CONFIG_LINUX,managess);
					ip_linux = client.getAllIps();  
				}
				else
				{
					virtualConfigFile = server.getFile(FILE_SMDR_CONFIG_NETWARE,managess);
				}				
			}

			catch(Exception e)			
			{
				// Any failure here returns this literal instead of XML;
				// getSMDRMainFormSelectServerData compares the result with it to show the error
				// page.
				error = "not a valid server";
				return error;
			}

			try 
			{
				// getCurrentConfigSettingNFile loads the file into wholeFile and sets the flags
				// and ranks; getIpAddressFromcfgFile then works from wholeFile.
				virtualConfigFile.setPosition(0); //for going to beggining of file.
				getCurrentConfigSettingNFile("0"); //for reading current settings in config file.
				virtualConfigFile.setPosition(0); //for going to begging of file again

				ip=getIpAddressFromcfgFile("0");
				// No ip line ("0") or an ip line of default (the parser lowercases it, so Default
				// matches too) is shown as the server's own address.
				if(ip[0].equals("0") || ip[0].equals("default"))
					ip[0] = serverIpAddress; 
				
				if (osName.equals(LNX_OS_NAME)) 
				{
					// On Linux the file's addresses are merged with the server's bound addresses
					// and the server address is ensured; see removeDuplicate.
					ip = removeDuplicate(ip,ip_linux,serverIpAddress);								
				}
				
				// Closed and cleared before XML building, so the catch below does not close it a
				// second time.
				virtualConfigFile.close();
				virtualConfigFile = null;				

				// Each enabled discovery method is placed at slot rank-1 of pri. Checks run in
				// SLP, SAP, HOSTS order, so when two share a rank the later one wins. Example:
				// slpPr 1 and hostsPr 2 give the localized SLP and HOST labels in slots 0 and 1,
				// with slot 2 left empty.
				if (slpEnabled.equals("yes")) 
				{
					if (slpPr.equals("1")) 
					{
						pri[0] = Utils.getXMLTag("SLP");
					}
					if (slpPr.equals("2")) 
					{
						pri[1] = Utils.getXMLTag("SLP");
					}
					if (slpPr.equals("3")) 
					{
						pri[2] = Utils.getXMLTag("SLP");
					}
				}
				if (sapEnabled.equals("yes")) 
				{
					if (sapPr.equals("1")) 
					{
						pri[0] = Utils.getXMLTag("SAP");
					}
					if (sapPr.equals("2")) 
					{
						pri[1] = Utils.getXMLTag("SAP");
					}
					if (sapPr.equals("3")) 
					{
						pri[2] = Utils.getXMLTag("SAP");
					}
				}
				if (hostsEnabled.equals("yes")) 
				{
					if (hostsPr.equals("1")) 
					{
						pri[0] = Utils.getXMLTag("HOST");
					}
					if (hostsPr.equals("2")) 
					{
						pri[1] = Utils.getXMLTag("HOST");
					}
					if (hostsPr.equals("3")) 
					{
						pri[2] = Utils.getXMLTag("HOST");
					}
				}
				
				// Page layout: server name inside MISCINPUTPARAMS, then one ConfigParam each for
				// OS name, protocol heading, IPX, TCP, the address list, discovery heading, SLP,
				// SAP, HOST and the priority list.
				XmlUtil.writeStartTag(SMDRCONFIGGADGET_TAG, xmlBuffer);
				XmlUtil.writeStartTag(MISC_TAG, xmlBuffer);
				XmlUtil.writeTag(NAME_TAG,"SERVERNAME", xmlBuffer);
				XmlUtil.writeTag(VALUE_TAG, serverName, xmlBuffer);				
				XmlUtil.writeEndTag(MISC_TAG, xmlBuffer);
				XmlUtil.writeStartTag(CONFIGPARAMS_TAG, xmlBuffer);
				
				if (osName.equals(LNX_OS_NAME)) 
				{
					XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
					XmlUtil.writeTag(OS_NAME_TAG, OS_NAME_LINUX_TAG, xmlBuffer);
					XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);
				}
				else 
				{
					XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
					XmlUtil.writeTag(OS_NAME_TAG, OS_NAME_NETWARE_TAG, xmlBuffer);
					XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);
				}
				
				XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeTag(NAMEPROTOCOL_TAG, Utils.getXMLTag("PROTOCOL"), xmlBuffer);
				XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeTag(NAMEIPX_TAG, Utils.getXMLTag("IPX"), xmlBuffer);
				XmlUtil.writeTag(VALUEIPX_TAG, ipxEnabled, xmlBuffer);
				XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeTag(NAMETCP_TAG, Utils.getXMLTag("TCP"), xmlBuffer);
				XmlUtil.writeTag(VALUETCP_TAG, tcpEnabled, xmlBuffer);
				XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeTag(NAMEIPADD_TAG, Utils.getXMLTag("IP_ADD"), xmlBuffer);
				
				//Just add if there is an IP
				for(i = 0; i < ip.length; i++)
				{
					// Slots still holding the "0" marker are skipped; each real address is escaped
					// with Encode.forJava before it is written.
					if(!ip[i].equals("0"))
					{
						XmlUtil.writeTag(VALUEIPADD_TAG, Encode.forJava(ip[i]),xmlBuffer);
					}
				}
				
				XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeTag(NAMEDISCOVERY_TAG, Utils.getXMLTag("DISCOVERY"), xmlBuffer);
				XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeTag(NAMESLP_TAG, Utils.getXMLTag("SLP"), xmlBuffer);
				XmlUtil.writeTag(VALUESLP_TAG, slpEnabled, xmlBuffer);
				XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeTag(NAMESAP_TAG, Utils.getXMLTag("SAP"), xmlBuffer);
				XmlUtil.writeTag(VALUESAP_TAG, sapEnabled, xmlBuffer);
				XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeTag(NAMEHOST_TAG, Utils.getXMLTag("HOST"), xmlBuffer);
				XmlUtil.writeTag(VALUEHOST_TAG, hostsEnabled, xmlBuffer);
				XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeTag(NAMEPRIORITY_TAG, Utils.getXMLTag("PRIORITY"), xmlBuffer);
					
				// SAP is not offered as a priority option on Linux
				for(j = 0; j < pri.length; j++)
				{
					// On Linux a priority entry equal to the SAP label is left out; on other
					// servers all three entries are written.
					if (!osName.equals(LNX_OS_NAME) || !pri[j].equals(Utils.getXMLTag("SAP")))
					{
						XmlUtil.writeTag(VALUEPRIORITY_TAG, pri[j], xmlBuffer);
					}
				}
				XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeEndTag(CONFIGPARAMS_TAG, xmlBuffer);
				XmlUtil.writeEndTag(SMDRCONFIGGADGET_TAG, xmlBuffer);

				releaseConnection();
			}

			catch (Exception e) 
			{
				// Closes the file if it is still open, ignoring a failure to close, so the first
				// error turns into the I/O error thrown below.
				if (virtualConfigFile != null)
				{
					try { virtualConfigFile.close(); } catch (Exception ce) { }
					virtualConfigFile = null;
				}
				releaseConnection();
				throw new GadgetInstanceException("I/O Error");
			}
		} 
		else 
		{
			try 
			{
				// No server chosen: only the server name is returned, with no settings.
				XmlUtil.writeStartTag(SMDRCONFIGGADGET_TAG, xmlBuffer);
				XmlUtil.writeStartTag(MISC_TAG, xmlBuffer);
				XmlUtil.writeTag(NAME_TAG,"SERVERNAME", xmlBuffer);
				XmlUtil.writeTag(VALUE_TAG, serverName, xmlBuffer);
				XmlUtil.writeEndTag(MISC_TAG, xmlBuffer);
				XmlUtil.writeStartTag(CONFIGPARAMS_TAG, xmlBuffer);
				XmlUtil.writeEndTag(CONFIGPARAMS_TAG, xmlBuffer);
				XmlUtil.writeEndTag(SMDRCONFIGGADGET_TAG, xmlBuffer);

			} 
			catch (Exception e) 
			{
				throw new GadgetInstanceException("I/O Error");
			}
		}

		return xmlBuffer.toString();

	}

	/**
	 * Replaces the session's selection: the old SelectServer is cleared first and the new one is
	 * stored only after its connectToServer call succeeds, so a failed connection leaves the
	 * session with no selection and rethrows the error.
	 */
	private SMSServer connectToServer(HttpServletRequest req) throws Exception 
	{
		VirtualFile f = new VirtualFile("SMDRConfigGadget.connectToServer");
		SMSServer server = null;

		SelectServer selServer = new SelectServer(smsSession);
		smsSession.clearSelectServer();

		try 
		{
			server = selServer.connectToServer(req);
		} 
		catch (Exception e) 
		{
			throw e;
		}

		smsSession.setSelectServer(selServer);
		return server;
	}	

	/**
	 * Handles a server choice: ensures the session exists, stores the server named in the request
	 * in it, then builds the settings page. When the build reports an invalid server, the
	 * session's server and selection are cleared and the error page is returned instead.
	 */
	public String getSMDRMainFormSelectServerData(TaskContext taskContext) throws GadgetInstanceException 
	{
		VirtualFile f = new VirtualFile("SMDRConfigGadget.getSMDRMainFormSelectServerData");
		           
		String xmlString = "";

		try 
		{
			String newServer = req.getParameter("smsServerName");
			ManagementServiceSet	managess = getManagementServiceSet();
			getConnection(managess);
			// Must follow getConnection, which creates the smsSession that setSmdrMainPage writes
			// to.
			smdrMainPageAction(req);
			xmlString = buildMainPageXML(req);

			if (xmlString.equals("not a valid server")) 
			{
				releaseConnection();
				smsSession.clearServer();
				smsSession.clearSelectServer();
				xmlString = buildErrorPageXML();
				req.setParameter("merge", "SMS.ShowSMDRError");
			}
		} 
		catch (Exception e) 
		{
			throw new GadgetInstanceException("I/O Error");
		}

		return xmlString;
	}

	
	/**
	 * Saves the form: reads the checkbox flags, reconnects to the selected server, opens its SMDR
	 * config file and writes it back. Linux files keep their existing lines with only the slp,
	 * hosts, priority and ip lines replaced; other files are emptied and regenerated. Returns the
	 * status page XML and sets the merge view to the status screen.
	 */
	public String getSMDRMainFormSubmitData(TaskContext taskContext) throws GadgetInstanceException 
	{
		VirtualFile f = new VirtualFile("SMDRConfigGadget.getSMDRMainFormSubmitData");
		boolean isLocalServer = false;
		SMSStorageMain manage = null;
		String[] newIpAddresses = null;
		VirtualFile myVirtualConfigFile = null;
		SMSServer server = null;

		try 
		{
			String selectedServerName = req.getParameter("smsServerName");
			ManagementServiceSet	managess = getManagementServiceSet();
			getConnection(managess);

			if (selectedServerName != null && selectedServerName != ""
					&& selectedServerName.length() != 0) 
			{
				isLocalServer = false;
			} 
			else 
			{
				isLocalServer = true;
			}

			smdrMainPageAction(req);
			
			
			// Each checkbox counts as on only when its parameter is exactly "true"; an absent
			// parameter means off. The parameter names are the config line prefixes, such as
			// "SPX/IPX: ".
			String newIpx = req.getParameter(ipxTagName);
			if ((newIpx != null) && (newIpx.equals("true"))) {
				ipxEnabled = "yes";
			} else {
				ipxEnabled = "no";
			}
			String newTcp = req.getParameter(tcpTagName);
			
			if ((newTcp != null) && (newTcp.equals("true"))) {
				tcpEnabled = "yes";
			} else {
				tcpEnabled = "no";
			}
			
			String newSlp = req.getParameter(slpTagName);
			
			if ((newSlp != null) && (newSlp.equals("true"))) {
				slpEnabled = "yes";
			} else {
				slpEnabled = "no";
			}
			String newSap = req.getParameter(sapTagName);
			
			if ((newSap != null) && (newSap.equals("true"))) {
				sapEnabled = "yes";
			} else {
				sapEnabled = "no";
			}
			String newHost = req.getParameter(hostsTagName);
			
			if ((newHost != null) && (newHost.equals("true"))) {
				hostsEnabled = "yes";
			} else {
				hostsEnabled = "no";
			}			

			// Same server reconnection sequence as buildMainPageXML.
			SelectServer selServer = smsSession.getSelectServer();
			if (selServer != null) 
			{
				selServer.clearManager();
			}

			try 
			{
				server = connectToServer(req);
			} 
			catch (Exception e) 
			{
				throw new GadgetInstanceException("I/O Error");
			}

			if (selServer == null) 
			{
				selServer = smsSession.getSelectServer();
			}
			if (selServer != null) 
			{
				manage = selServer.getManager();
				try 
				{
					if (server == null) 
					{
						server = selServer.getServer();
					}
				} 
				catch (Exception e) 
				{
					throw new GadgetInstanceException("I/O Error");
				}
			}				

			try 
			{
				myVirtualConfigFile = null;
				ManagementServiceSet	managess1 = getManagementServiceSet();
				AuthenticationBroker broker = managess1.getAuthenticationBroker();
				String serverName2 = smsSession.getServerDN();
				SMSPluginClient client = new SMSPluginClient(broker, serverName2);
				osName = client.getOsName();
				serverIpAddress = client.getServerIPAddress(broker,serverName2);
				if (osName.equals(LNX_OS_NAME)) 
				{
					myVirtualConfigFile = server.getFile(FILE_SMDR_CONFIG_LINUX,managess1);					
				}
				else
				{
					myVirtualConfigFile = server.getFile(FILE_SMDR_CONFIG_NETWARE,managess1);
				}
				myVirtualConfigFile.setPosition(0L); //for beggining of file.				

				if (osName.equals(LNX_OS_NAME)) 
				{
					// The length is taken before the file is truncated below, to tell an empty
					// file from one with content.
					long fileLen = myVirtualConfigFile.length();
					wholeFile.clear();
					String configParam = myVirtualConfigFile.readCompleteFile();
					int i = 0;
					int beginpos = 0;
					int npos = 0;
					int incrementReq = 0;
					String searchString = null;
					
					//Check '\n' or '\r\n'
					if((npos = configParam.indexOf("\r\n")) != -1)
					{
						//First seen string is '\r\n'
						incrementReq = 2;
						searchString = "\r\n";
					}
					else
					{
						incrementReq = 1;
						searchString = "\n";
					}
					
					// Splits with CRLF if the text contains any CRLF, otherwise with LF; for
					// example "a\r\nb" gives the two lines a and b. In CRLF mode a bare LF stays
					// inside its line.
					while ((npos = configParam.indexOf(searchString, beginpos)) != -1) 
					{
						wholeFile.add(configParam.substring(beginpos, npos));
						beginpos = npos + incrementReq;
					}
					
					// Text after the last terminator is kept as a final line.
					if(configParam.length() > beginpos)
					{
						wholeFile.add(configParam.substring(beginpos));
					}

					// Empties the file; its old content is already held in wholeFile and is
					// written back in full below.
					myVirtualConfigFile.setZeroLength();
                    				
					// An empty file is replaced by a template with defaults (hosts and slp
					// enabled, ip default, slp before hosts); the replacements below then apply
					// the form values to it.
					if(fileLen == 0)
					{	
						//Empty File so Write all comments and default values
						wholeFile.clear();
						wholeFile.add("# /etc/opt/novell/sms/smdrd.conf - Configuration file for smdrd(8) and sms framework");
						wholeFile.add("#");
						wholeFile.add("# For info about the format of this file, see \"man sms.conf\".");
						wholeFile.add("#");
						wholeFile.add(" ");
						wholeFile.add("# NOTE: This file is also auto updated when using other management interfaces.");
						wholeFile.add(" ");
						wholeFile.add("# Lines starting with the pound symbol '#' are treated as comments and"); 
						wholeFile.add("# ignored. Blank lines are also ignored."); 
						wholeFile.add("# Other lines are considered as configuration options.");
						wholeFile.add(" ");
						wholeFile.add("# Each configuration option has the following format:");
						wholeFile.add("# Option: Value");
						wholeFile.add("# or,");
						wholeFile.add("# Option=Value");
						wholeFile.add("# Options and Value are case insensitive, where applicable."); 
						wholeFile.add("# There should be no space between Option and the colon ':' or equal '=' symbol.");
						wholeFile.add("# When using the equal '=' symbol, there should be no space between the symbol "); 
						wholeFile.add("# and the value. Any Option that does not have a name value pair representation ");
						wholeFile.add("# follows its own format as detailed in the man page of sms.conf.");
						wholeFile.add(" ");
						wholeFile.add("# If you make changes to this file, either reboot your machine or send the");
						wholeFile.add("# smdrd a HUP signal with \"/etc/novell-smdrd refresh\" or, do a \"ps x\" as ");
						wholeFile.add("# root and look up the pid of smdrd. Then do a \"kill -HUP <pid of smdrd>\".");
						wholeFile.add("# smdrd will read this file whenever it gets that signal."); 
						wholeFile.add(" ");
						wholeFile.add("# hosts: [enable|disable], default is enabled");
						wholeFile.add("# Specify if host name based name resolution is enabled or disabled");
						wholeFile.add("# If enabled host names are resolved using the configured DNS server");
						wholeFile.add(" ");
						wholeFile.add("hosts: enable");
						wholeFile.add(" ");
						wholeFile.add("# slp: [enable|disable], default is enabled");
						wholeFile.add("# Specify if SLP based discovery should be enabled or disabled");
						wholeFile.add(" ");
						wholeFile.add("slp: enable");
						wholeFile.add(" ");
						wholeFile.add("# ip: [<ip address>|Default] default is first bound primary IP"); 
						wholeFile.add("# Specify the IP address to listen on, in the dotted decimal format XXX.XXX.XXX.XXX");
						wholeFile.add(" ");
						wholeFile.add("ip: default");
						wholeFile.add(" ");
						wholeFile.add("#autoload: <module name> <module options>");
						wholeFile.add("#Specifies the modules that are to be auto loaded by SMDR");
						wholeFile.add("autoload: tsafs ");
						wholeFile.add(" ");
						wholeFile.add("#priority: slp, hosts | hosts, slp");
						wholeFile.add("#specifies the order in which the target name is resolved."); 
						wholeFile.add("priority: slp, hosts");
						wholeFile.add(" ");
						wholeFile.add(" ");
					}
					
					
					String str;
					if(slpEnabled.equals("no")) 
					{
						str = "slp: disable";		
					}
					else 
					{
						str = "slp: enable";		
					}
					// Replaces every line longer than four characters whose first three characters
					// are slp in any case followed by space, tab or colon; comment lines start
					// with # and never match. Example: "SLP:enable" becomes "slp: disable" when
					// the box is off.
					for(i = 0; i < wholeFile.size(); i++)
					{							
						if (wholeFile.get(i).toString().length() > 4) 
						{
							String temp1 = wholeFile.get(i).toString().substring(0, 3);
							String temp2 = wholeFile.get(i).toString().substring(3, 4);								
							if(temp1.equalsIgnoreCase("slp") && (temp2.equals(" ") || temp2.equals("\t") || temp2.equals(":")))
							{
								wholeFile.set(i,str);								
							}
						}
					}
					if(hostsEnabled.equals("no"))
					{ 
						str = "hosts: disable";												
					}
					else
					{
						str ="hosts: enable";
					}					
					// Same replacement for hosts lines, which need more than six characters.
					for(i = 0; i < wholeFile.size(); i++)
					{
						if (wholeFile.get(i).toString().length() > 6) 
						{
							String temp1 = wholeFile.get(i).toString().substring(0, 5);
							String temp2 = wholeFile.get(i).toString().substring(5, 6);		
							if(temp1.equalsIgnoreCase("hosts") && (temp2.equals(" ") || temp2.equals("\t") || temp2.equals(":")))
							{		
								wholeFile.set(i,str);
							}
						}
					}					
					// Default order is slp then hosts. The first non-empty entry of
					// PriorityOptions decides: HOSTS/DNS (trimmed, any case) puts hosts first, any
					// other value keeps slp first. Example: "HOSTS/DNS,SLP" gives "priority:
					// hosts, slp". An exception while splitting only prints a message and keeps
					// the default.
					str ="priority: slp, hosts";
					try 
					{
						String priorityList = req.getParameter("PriorityOptions");
						String[] newPriority = SplitStringByComma(priorityList);
						for(i=0;i<=newPriority.length-1;i++)
						{
							if (!((newPriority[i] == null) || newPriority[i].equals("")))
							{
								if(newPriority[i].trim().equalsIgnoreCase("HOSTS/DNS"))
								{
									str ="priority: hosts, slp";
									break;
								}
								else
								{
									str ="priority: slp, hosts";
									break;
								}
							}
						}							
					} 
					catch (Exception io) 
					{
						System.out.println("exception in getSMDRMainFormSubmitData:"+io);
					}

					// Priority lines need more than nine characters, the word priority in any case
					// and a space, tab or colon after it.
					for(i = 0; i < wholeFile.size(); i++)
					{
						if (wholeFile.get(i).toString().length() > 9) 
						{
							String temp1 = wholeFile.get(i).toString().substring(0, 8);
							String temp2 = wholeFile.get(i).toString().substring(8, 9);		
							if(temp1.equalsIgnoreCase("priority") && (temp2.equals(" ") || temp2.equals("\t") || temp2.equals(":")))
							{
								wholeFile.set(i,str);								
							}
						}
					}

					// The ip line is changed only when the form sent a non-empty address.
					String newIPAdd = req.getParameter(IP_ADD);

					if (!((newIPAdd == null) || newIPAdd.equals(""))) 
					{
						{
							// CR and LF are stripped so the value stays on one line; an address
							// equal to the server's own, after trimming, is stored as default
							// instead.
							str ="ip: "+toSingleLine(newIPAdd);
							if(serverIpAddress.trim().equals(newIPAdd.trim()))
								str ="ip: default";

							// Matches lines over nine characters starting with ip plus space, tab
							// or colon; altip lines start with al and stay untouched.
							for(i = 0; i < wholeFile.size(); i++)
							{
								if (wholeFile.get(i).toString().length() > 9) 
								{
									String temp1 = wholeFile.get(i).toString().substring(0, 2);
									String temp2 = wholeFile.get(i).toString().substring(2, 3);	
									if(temp1.equalsIgnoreCase("ip") && (temp2.equals(" ") || temp2.equals("\t") || temp2.equals(":")))
									{														
										wholeFile.set(i,str);
									}
								}
							}
						}
					}

					String tobeWritteninFile = "";

					// Every line, whatever terminator it had, is rejoined with CRLF, including the
					// last.
					for(i = 0; i < wholeFile.size(); i++)
					{
						tobeWritteninFile = tobeWritteninFile + wholeFile.get(i).toString()+"\r\n";
					}

					myVirtualConfigFile.write(tobeWritteninFile);			
				}
				else
				{
					// Non-Linux files are regenerated in this order: comment header, protocol and
					// disable lines, IP line, ALTIP lines, then one Enable line per priority
					// entry. The order of those Enable lines is what getCurrentConfigSettingNFile
					// later reads back as the priority ranking.
					myVirtualConfigFile.setZeroLength();
					setNewConfigCommentSettingNFile(myVirtualConfigFile); //for writing comments settings in config file.
					setNewConfigSettingNFile(myVirtualConfigFile,"0","0");
					String newIPAdd = req.getParameter(IP_ADD);
	
					if (!((newIPAdd == null) || newIPAdd.equals(""))) 
					{
						setNewConfigIpAddressSettingNFile(myVirtualConfigFile,IP_ADD,newIPAdd);
					}					
	
					// Extra addresses are written as ALTIP lines; empty entries are skipped here
					// and those equal to the primary address are skipped by the writer.
					newIpAddresses = req.getParameterValues(IP_LIST);
					for(int i=0;newIpAddresses != null && i<=newIpAddresses.length-1;i++)
					{
						if (!((newIpAddresses[i] == null) || newIpAddresses[i].equals("")))
						{
							setNewConfigIpAddressSettingNFile(myVirtualConfigFile,IP_LIST,newIpAddresses[i]);
						}
					}
	
					// At most three comma-separated entries are accepted (see SplitStringByComma);
					// empty ones are skipped.
					String priorityList = req.getParameter("PriorityOptions");
					String[] newPriority = SplitStringByComma(priorityList);
					for(int i=0;i<=newPriority.length-1;i++)
					{
						if (!((newPriority[i] == null) || newPriority[i].equals("")))
						{
							setNewConfigPrioritySettingNFile(myVirtualConfigFile,newPriority[i]);
						}
					}	
				}
				
				// Closed and cleared on success so the catch below only handles a file left open
				// by a failure.
				myVirtualConfigFile.close();
				myVirtualConfigFile = null;
				releaseConnection();
			} 
			catch (Exception io) 
			{
				if (myVirtualConfigFile != null)
				{
					try { myVirtualConfigFile.close(); } catch (Exception ce) { }
					myVirtualConfigFile = null;
				}
				// This message does not reach the caller: the outer catch replaces it with
				// GadgetInstanceException("I/O Error").
				throw new GadgetInstanceException(
						"IOException throwing an GadgetInstanceException from getTSAMainFormSubmitData");
			}
			String xmlString = buildStatusPageXML();
			req.setParameter("merge", "SMS.ShowSMDRStatus");

			return xmlString;
		} 
		catch (Exception e) 
		{
			// Any failure, including ones already wrapped, calls releaseConnection and surfaces as
			// the same I/O error.
			releaseConnection();
			throw new GadgetInstanceException("I/O Error");
		}

	}
	
	public void releaseConnection() throws GadgetInstanceException 
	{
		VirtualFile f = new VirtualFile("SMDRConfigGadget.releaseConnection");
	}



	public String[] getIpAddressFromcfgFile(String name) throws GadgetInstanceException 
	{	
		VirtualFile f = new VirtualFile("SMDRConfigGadget.getIpAddressFromcfgFile");
		String ipAddressfromfile = "";
		String configParam = "";
		String [] ipList ;
		int i, count = 1;
		long fileLen = 0;
		String temp1, temp2;

		String tempString = new String("0");		
		String [] listIp = new String[10]; 
		for (i=0;i<10;i++)
                {
			listIp[i]= "0";
		}

		try 
		{
			fileLen = virtualConfigFile.length();

			for(i = 0; i < wholeFile.size(); i++)
			{
				configParam = wholeFile.get(i).toString();
				if (configParam.length() != 0 && !configParam.startsWith("#")) 
				{		
					configParam = configParam.toLowerCase();
					if (configParam.startsWith("ip")) {
						temp1 = configParam.substring(0,2);
						temp2 = configParam.substring(2, 3);
	
						if(temp1.equalsIgnoreCase("ip") && (temp2.equals(" ") || temp2.equals("\t") || temp2.equals(":")))
						{							
							String ipAdd = configParam.substring(0, configParam.lastIndexOf(':')+1);
							// When several ip lines exist the last one wins slot 0.
							listIp[0] = configParam.substring(ipAdd.length()).trim();
						}
					}
					if (configParam.startsWith("altip")) {
						temp1 = configParam.substring(0,5);
						temp2 = configParam.substring(5, 6);
	
						if(temp1.equalsIgnoreCase("altip") && (temp2.equals(" ") || temp2.equals("\t") || temp2.equals(":")))
						{							
							String ipAdd = configParam.substring(0, configParam.lastIndexOf(':')+1);
							listIp[count] = configParam.substring(ipAdd.length()).trim(); 
							count++;
						}
					}
				}
			}				
		}
		catch(Exception e)
		{
			throw new GadgetInstanceException("I/O Error");
		}	
		
		ipList=listIp;		
		return ipList;
	}


	/**
	 * Loads the config file into wholeFile and parses it into the instance flags: discovery
	 * enables and ranks, protocol enables, the current IP and the NDS context settings. It reads
	 * from the virtualConfigFile field, which must be open and positioned at the start. Returns
	 * the value configParam holds after the last line, which buildMainPageXML ignores.
	 */
	public String getCurrentConfigSettingNFile(String name) throws GadgetInstanceException 
	{
		VirtualFile f1 = new VirtualFile("SMDRConfigGadget.getCurrentConfigSettingNFileLinux");
		String configParam = "";
		int i;
		long fileLen = 0;
		String temp1, temp2;

		String tempString = new String("0");
		boolean isSlpSet = false;
		boolean isSapSet = false;
		boolean isHostsSet = false;
		boolean isTcpSet = false;
		boolean isIPXSet = false;
		boolean isPriority = false;		

		try 
		{
			// The NDS switch and enable flag are reset so they reflect only this file.
			enableNDSSwitchPresent = false;
			ndsEnabled = false;
			fileLen = virtualConfigFile.length();

			ManagementServiceSet	managess1 = getManagementServiceSet();

			AuthenticationBroker broker = managess1.getAuthenticationBroker();
			String serverName2 = smsSession.getServerDN();
			SMSPluginClient client = new SMSPluginClient(broker, serverName2);
			// OS name and server address are fetched again here because the way the file is read
			// depends on the OS.
			osName = client.getOsName();
			serverIpAddress = client.getServerIPAddress(broker,serverName2);

			wholeFile.clear();

			// Linux files are read whole and split the same way as on save; other files are read
			// line by line until the position reaches the length measured above or readLine
			// returns null.
			if (osName.equals(LNX_OS_NAME)) 
			{
				configParam = virtualConfigFile.readCompleteFile();								
				int beginpos = 0, npos = 0;
				int incrementReq = 0;
				String searchString = null;
				//Check '\n' or '\r\n'
				if((npos = configParam.indexOf("\r\n")) != -1)
				{
					//First seen string is '\r\n'
					incrementReq = 2;
					searchString = "\r\n";
				}
				else
				{
					incrementReq = 1;
					searchString = "\n";
				}

				while ((npos = configParam.indexOf(searchString, beginpos)) != -1) 
				{
					wholeFile.add(configParam.substring(beginpos, npos));
					beginpos = npos + incrementReq;
				}

				if(configParam.length() > beginpos)
				{
					wholeFile.add(configParam.substring(beginpos));
				}
			}
			else
			{
				//NetWare
				while ((fileLen != virtualConfigFile.getPosition())
						&& ((configParam = virtualConfigFile.readLine()) != null))
				{
					wholeFile.add(configParam);
				}
			}

			// Matching runs on an uppercased copy of each non-empty, non-comment line; the context
			// prefixes are matched against the unmodified line.
			for(i = 0; i < wholeFile.size(); i++)
			{
				configParam = wholeFile.get(i).toString();
				if (configParam.length() != 0 && !configParam.startsWith("#")) 
				{
					
					configParam = configParam.toUpperCase();
					if (configParam.startsWith("SLP")) {
						temp1 = configParam.substring(0, 3);
						temp2 = configParam.substring(3, 4);
						// A keyword counts only when followed by space, tab or colon, so a line
						// starting SLPX is not an SLP line.
						if(temp1.equalsIgnoreCase("slp") && (temp2.equals(" ") || temp2.equals("\t") || temp2.equals(":")))
						{														
							String slpTagName = configParam.substring(0, configParam.lastIndexOf(':')+1);
							if ((configParam.substring(slpTagName.length())
									.trim()).equalsIgnoreCase(enabledTagName)) 
							{
								slpEnabled = "yes";
								isSlpSet = true;
								// Without an earlier PRIORITY line, an enabled method's rank is
								// one plus the number of other methods enabled on earlier lines.
								// Example: HOSTS: Enable then SLP: Enable give hostsPr 1 and slpPr
								// 2.
								if(!isPriority)
								{
									if ((!isSapSet && !isHostsSet)) 
										slpPr = "1";
									
									if((isSapSet && !isHostsSet) || (!isSapSet && isHostsSet)) 
										slpPr = "2";
									
									if (isSapSet && isHostsSet) 
										slpPr = "3";

								}
							} 
							else if ((configParam.substring(slpTagName.length())
									.trim()).equalsIgnoreCase(disabledTagName)) 
							{
								slpEnabled = "no";
							}
						}
					}
					if (configParam.startsWith("HOSTS")) {
						temp1 = configParam.substring(0, 5);
						temp2 = configParam.substring(5, 6);

						if(temp1.equalsIgnoreCase("hosts") && (temp2.equals(" ") || temp2.equals("\t") || temp2.equals(":")))
						{						
							String hostsTagName = configParam.substring(0, configParam.lastIndexOf(':')+1);

							if ((configParam.substring(hostsTagName.length())
									.trim()).equalsIgnoreCase(enabledTagName)) 
							{
								hostsEnabled = "yes";
								isHostsSet = true;
								if(!isPriority)
								{
									if ((!isSlpSet && !isSapSet)) 
										hostsPr = "1";
									
									if((isSlpSet && !isSapSet) || (!isSlpSet && isSapSet))
										hostsPr = "2";
									
									if(isSlpSet && isSapSet)
										hostsPr = "3";
								}
							} 
							else if ((configParam.substring(hostsTagName.length())
									.trim()).equalsIgnoreCase(disabledTagName)) 
							{
								hostsEnabled = "no";
							}
						}
					} else if (configParam.startsWith("SAP")) {
						temp1 = configParam.substring(0, 3);
						temp2 = configParam.substring(3, 4);

						if(temp1.equalsIgnoreCase("sap") && (temp2.equals(" ") || temp2.equals("\t") || temp2.equals(":")))
						{						
							String sapName = configParam.substring(0, configParam.lastIndexOf(':')+1);
							if ((configParam.substring(sapName.length()).trim())
									.equalsIgnoreCase(enabledTagName)) 
							{
								sapEnabled = "yes";
								isSapSet = true;
								// SAP's rank is assigned the same way but without the PRIORITY
								// check.
								if((!isSlpSet && !isHostsSet))
									sapPr = "1";									
								
								if((isSlpSet && !isHostsSet) || (!isSlpSet && isHostsSet))
									sapPr = "2";									
								
								if(isSlpSet && isHostsSet)
								  sapPr = "3";								
							} 
							else if ((configParam.substring(sapName.length()).trim())
									.equalsIgnoreCase(disabledTagName)) 
							{
								sapEnabled = "no";
							}
						}
					} else if (configParam.startsWith("PRIORITY")) {
						temp1 = configParam.substring(0, 8);
						temp2 = configParam.substring(8, 9);

						if(temp1.equalsIgnoreCase("PRIORITY") && (temp2.equals(" ") || temp2.equals("\t") || temp2.equals(":")))
						{							
							String priTagName = configParam.substring(0, configParam.lastIndexOf(':')+1);
							String PriValue = configParam.substring(priTagName.length()).trim();
							// A PRIORITY line sets the SLP and HOSTS ranks: if SLP is at index 0
							// or 1 of the value, or absent (-1), SLP ranks first; otherwise HOSTS
							// does. Example: "SLP, HOSTS" gives slp 1 and hosts 2; "HOSTS, SLP"
							// finds SLP at 7 and gives hosts 1. Enable lines after it keep these
							// ranks.
							if(PriValue.indexOf("SLP") < 2)
							{
								slpPr="1"; hostsPr="2";
							}
							else
							{
								slpPr="2"; hostsPr="1";
							}
							isPriority = true;								
						}
					}

					else if (configParam.startsWith("PROTOCOL: ")) {
						configParam = configParam.substring(
								"PROTOCOL: ".length()).trim();
						// A single PROTOCOL line enables only its stack and turns the other off;
						// with both an SPXIPX and a TCPIP line both stay enabled, because each
						// turn-off is skipped once the other stack was seen. With no PROTOCOL line
						// the flags keep their previous values.
						if (configParam.equalsIgnoreCase("SPXIPX")
								|| configParam
										.equalsIgnoreCase("SPX/IPX") || configParam.equalsIgnoreCase("SPX")) 
						{
							ipxEnabled = "yes";
							isIPXSet = true;
							if(!isTcpSet)
								tcpEnabled = "no";
						} else if (configParam.equalsIgnoreCase("TCPIP")
								|| configParam.equalsIgnoreCase("TCP/IP") || configParam.equalsIgnoreCase("TCP")) 
						{
							tcpEnabled = "yes";
							isTcpSet = true;
							if(!isIPXSet)
								ipxEnabled = "no";
						}
					}
					if (configParam.startsWith("IP")) {
						temp1 = configParam.substring(0, 2);
						temp2 = configParam.substring(2, 3);

						// The current address is the trimmed text after the last colon of the ip
						// line.
						if(temp1.equalsIgnoreCase("ip") && (temp2.equals(" ") || temp2.equals("\t") || temp2.equals(":")))
						{						
							String ipAdd = configParam.substring(0, configParam.lastIndexOf(':')+1);
							currentIPAddress = configParam.substring(ipAdd.length()).trim();
						}						
					} else if (configParam.startsWith("IP: "))
						currentIPAddress = configParam.substring(
								"IP: ".length()).trim();
					else if (wholeFile.get(i).toString().startsWith(context))
					{
						// Context values are the text after the fixed prefix, trimmed.
						contextEnabled = wholeFile.get(i).toString().substring(context
								.length());
						contextEnabled = contextEnabled.trim();
					}
					else if (wholeFile.get(i).toString().startsWith(groupContext))
					{
						groupContextEnabled = wholeFile.get(i).toString().substring(groupContext
								.length());
						groupContextEnabled = groupContextEnabled.trim();			
					}
					else if (wholeFile.get(i).toString().startsWith(enableNDSSwitchTagName))
						enableNDSSwitchPresent = true;
				}
	
			}
			
			
			// NDS settings count only as a pair: if either context is missing both are cleared and
			// ndsEnabled stays false.
			if(contextEnabled.length() == 0 || groupContextEnabled.length() == 0)
			{
				contextEnabled = "";
				groupContextEnabled = "";
			}
			else
			{				
				ndsEnabled = true;
			}
		} 
		catch (Exception e) 
		{
			throw new GadgetInstanceException("I/O Error");
		}

		return configParam;
	}

	/**
	 * Writes the settings section of a regenerated non-Linux file to the file passed in, which
	 * shadows the virtualConfigFile field of the same name.
	 */
	public void setNewConfigSettingNFile(VirtualFile virtualConfigFile,String name, String newValue)
							throws GadgetInstanceException 
	{
		VirtualFile f2 = new VirtualFile("SMDRConfigGadget.setNewConfigSettingNFile");
		try 
		{
			boolean isIpxDisable = false;
			// The EnableNDS marker seen while parsing is written back first.
			if(enableNDSSwitchPresent)
				virtualConfigFile.writeLine(enableNDSSwitchTagName);
			
			// With NDS settings, only the context and group context lines are written and no
			// protocol or discovery lines follow.
			if(ndsEnabled)
			{
				
				
				if(contextEnabled.length() != 0 && groupContextEnabled.length() != 0)
				{
					virtualConfigFile.writeLine(context.concat(contextEnabled));
					virtualConfigFile.writeLine(groupContext.concat(groupContextEnabled));
				}					
			}
			else
			{
				// Otherwise one PROTOCOL line per enabled stack and a Disable line for each
				// discovery method switched off; enabled methods get their lines from the priority
				// entries instead. Example: IPX off, TCP on and SAP off write the TCP-only
				// comment, PROTOCOL: TCPIP and SAP: Disable.
				virtualConfigFile.writeLine(""); // writing blank line
				if(ipxEnabled.equals("no"))
				{						
					virtualConfigFile.writeLine("#Only TCP/IP protocol is enabled ");
					isIpxDisable = true;
				}
				if(tcpEnabled.equals("no"))
				{							
					virtualConfigFile.writeLine("#Only SPX/IPX protocol is enabled ");
				} 
				if(ipxEnabled.equals("yes"))
					virtualConfigFile.writeLine("PROTOCOL: ".concat("SPXIPX"));
				if(tcpEnabled.equals("yes"))
					virtualConfigFile.writeLine("PROTOCOL: ".concat("TCPIP"));
				if(slpEnabled.equals("no"))
				{
					virtualConfigFile.writeLine("#SLP is disabled, SMDR will not look for hosts registered with SLP");
					virtualConfigFile.writeLine(slpTagName.concat(disabledTagName));
				}
				// SAP: Disable is written only when IPX is also off.
				if(sapEnabled.equals("no") && isIpxDisable)
				{
					virtualConfigFile.writeLine("#SAP is disabled, server will not advertise & listen SAP Packets");
					virtualConfigFile.writeLine(sapTagName.concat(disabledTagName));
				}
				if(hostsEnabled.equals("no"))
				{
					virtualConfigFile.writeLine("#HOSTS is disabled, SMDR will not look for hosts file/DNS server to resolve the target names");
					virtualConfigFile.writeLine(hostsTagName.concat(disabledTagName));
				}
			}					
		} 
		catch (Exception e) 
		{
			throw new GadgetInstanceException("I/O Error");
		}
	}

	public void setNewConfigCommentSettingNFile(VirtualFile virtualConfigFile)
			                                  throws GadgetInstanceException 
	{
		VirtualFile f1 = new VirtualFile("SMDRConfigGadget.setNewConfigCommentSettingNFile");

		try 
		{
			// Fixed header describing the file format, ending with a blank line; the caller writes
			// it before the settings.
			virtualConfigFile.writeLine("#This is SMDR default configuration file.");
			virtualConfigFile.writeLine("#Lines with a # in first column are treated as  Comments.");
			virtualConfigFile.writeLine("#Following is a list of all the configuration parameters.");
			virtualConfigFile.writeLine("#Default & Possible values of parameters are also listed.");
			virtualConfigFile.writeLine("#Parameter name is case sensitive,  but their values not.");
			virtualConfigFile.writeLine("#':' should immediately follow the name of the parameter.");
			virtualConfigFile.writeLine("#Even whitechars can't occur between  parameter name & :");									
			virtualConfigFile.writeLine("#SLP: [Enable|Disable] default is enabled");
            virtualConfigFile.writeLine("#SAP: [Enable|Disable] default is enabled");
		    virtualConfigFile.writeLine("#HOSTS: [Enable|Disable] default is enabled");
			virtualConfigFile.writeLine("#PROTOCOL: [TCPIP|SPXIPX]");
			virtualConfigFile.writeLine("#Both Protocol Stacks are enabled by default");
			virtualConfigFile.writeLine("#IP: <IP address> default is first bound primary IP");
			virtualConfigFile.writeLine("#ALTIP: <IP address> additional IP addresses bound to the system");
			virtualConfigFile.writeLine("");
		} 
		catch (Exception e) 
		{
			throw new GadgetInstanceException("I/O Error");
		}
	}
		
	//for priority option
	public void setNewConfigPrioritySettingNFile(VirtualFile virtualConfigFile,String newValue)
								 throws GadgetInstanceException 
	{
		VirtualFile f3 = new VirtualFile("SMDRConfigGadget.setNewConfigPrioritySettingNFile");
		try 
		{
			// Strips line breaks and trims; HOSTS/DNS in any case becomes "HOSTS: Enable", and any
			// other value is written as itself plus ": Enable", so "SLP" gives "SLP: Enable".
			String value = toSingleLine(newValue).trim();
			if(value.equalsIgnoreCase("HOSTS/DNS"))
				virtualConfigFile.writeLine(hostsTagName.concat(enabledTagName));
			else
				virtualConfigFile.writeLine(value.concat(": ").concat(enabledTagName));
		} 
		catch (Exception e) 
		{
			throw new GadgetInstanceException("I/O Error");
		}
	}

	//For IpAdd Option
	public void setNewConfigIpAddressSettingNFile(VirtualFile virtualConfigFile,String name,
			String newValue) throws GadgetInstanceException 
	{
		VirtualFile f4 = new VirtualFile("SMDRConfigGadget.setNewConfigIpAddressSettingNFile");
		try 
		{
			// The primary address is written as an IP line and remembered in ipValue.
			if(name.equals(IP_ADD))
			{
				ipValue = toSingleLine(newValue).trim();
				virtualConfigFile.writeLine("IP: ".concat(ipValue));
			}
			if(name.equals("IpList"))
			{
				altIpValue = toSingleLine(newValue).trim();
				if(!altIpValue.equals(ipValue)) 
					virtualConfigFile.writeLine("ALTIP: ".concat(toSingleLine(newValue)));
			}
		} 
		catch (Exception e) 
		{
			throw new GadgetInstanceException("I/O Error");
		}
	}

	/**
	 * Removes every CR and LF, joining the pieces: "a\r\nb" becomes "ab". Callers check for null
	 * before calling.
	 */
	private static String toSingleLine(String value)
	{
		return value.replace("\r", "").replace("\n", "");
	}

	private void authenticate(String userName, String password, String treeName) throws Exception 
	{
		VirtualFile f = new VirtualFile("SMDRConfigGadget.authenticate");
	}


	/**
	 * Stores the server selected in the request into the session; smsSession must already exist.
	 */
	public void smdrMainPageAction(HttpServletRequest req) 
	{
		VirtualFile f3 = new VirtualFile("SMDRConfigGadget.smdrMainPageAction");

		setSmdrMainPage(req);
	}

	public void setSmdrMainPage(HttpServletRequest req) 
	{
		VirtualFile f3 = new VirtualFile("SMDRConfigGadget.setSmdrMainPage");
		smsSession.setServer(req);
	}
	
	/**
	 * Splits a comma list into a fixed three-slot array, with unused slots left empty. A space is
	 * appended first, so the last piece ends with a space and callers trim it: "SLP,HOSTS/DNS"
	 * gives {"SLP", "HOSTS/DNS ", ""}. A fourth piece overruns the array and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String[] SplitStringByComma(String str)
	{
		int i = 0, index = 0,j = 0;
		String [] splitString ={"","",""};
		str = str + " ";
		while(true)
		{
			if((index = str.indexOf(',',i)) != -1)
			{
				splitString[j] = str.substring(i,index);
				// The next search starts just past the comma, so "A,,B" leaves an empty middle
				// piece.
				i = index + 1;
			}
			else
			{
				splitString[j] = str.substring(i);
				break;								
			}
			j = j + 1;
		}

		return splitString;
	}
}
