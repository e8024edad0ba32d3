/*
 * Serves a console task that shows and edits the TSA configuration file of a chosen server,
 * handing the page XML back through the request attribute TSAData. execute routes on the nextState
 * parameter. The first visit and a server selection both go through getConnection and
 * buildMainPageXML, which asks the server for its OS name, opens the Linux or NetWare file, parses
 * it with readLinuxTsaConf or readNetWareTsaConf into the current* and isAvailable* fields, and
 * renders them. An update runs getTSAMainFormSubmitData, which edits the Linux key=value file in
 * place through wholeFile and rebuilds the NetWare label/value file from scratch. req, smsSession,
 * virtualConfigFile and the parsed fields live on the instance, so execute must set req before the
 * form handlers read it.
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

public class TSAConfigGadget extends Task {
	private static final String OS_NAME_TAG = "OsName";
	private static final String OS_NAME_LINUX_TAG = "linux";
	private static final String OS_NAME_NETWARE_TAG = "netware";
	private static final String TSACONFIGGADGET_TAG = "TSAConfigGadget";
	private static final String CONFIGPARAMS_TAG = "ConfigParams";
	private static final String MISC_TAG = "MISCINPUTPARAMS";
	private static final String CONFIGPARAM_TAG = "ConfigParam";
	private static final String NAME_TAG = "Name";
	private static final String VALUE_TAG = "Value";
	private static final String NAME1_TAG = "Name1";
	private static final String VALUE1_TAG = "Value1";
	private static final String NAME_CACHING_TAG = "NameCaching";
	private static final String VALUE_CACHING_TAG = "ValueCaching";
	private static final String ENABLE_CACHING_TAG = "EnableCaching";
	
	private static final String NAME_TSAMODE_TAG = "NameTsaMode";
	private static final String VALUE_TSAMODE_TAG = "ValueTsaMode";
	private static final String ENABLE_TSAMODE_TAG = "EnableTsaMode";
	
	
	private static final String NAME_GROUPWISE_TAG = "NameGroupWise";
	private static final String VALUE_GROUPWISE_TAG = "ValueGroupWise";
	private static final String ENABLE_GROUPWISE_TAG = "EnableGroupWise";
	private static final String NAME_BUFSIZE_TAG = "NameBufSize";
	private static final String VALUE_BUFSIZE_TAG = "ValueBufSize";
	private static final String NAME_WTDCOUNT_TAG = "NameWtdCount";
	private static final String VALUE_WTDCOUNT_TAG = "ValueWtdCount";
	private static final String NAME_THREADALLOCATION_TAG = "NameThreadAllocation";
	private static final String VALUE_THREADALLOCATION_TAG = "ValueThreadAllocation";
	private static final String NAME_AHEADTHROTTLE_TAG = "NameAheadThrottle";
	private static final String VALUE_AHEADTHROTTLE_TAG = "ValueAheadThrottle";
	private static final String NAME_CACHEMEMORY_TAG = "NameCacheMemory";
	private static final String VALUE_CACHEMEMORY_TAG = "ValueCacheMemory";
	private static final String UPDATE_TAG = "Update";
        private static final String SETTINGS_TAG = "Settings";
	/**
	 * The ...1 and ...2 tag families wrap the status page and the error page, which otherwise
	 * share the same three-level nesting.
	 */
	private static final String TSACONFIGGADGET1_TAG = "TSAConfigGadget1";
	private static final String CONFIGPARAMS1_TAG = "ConfigParams1";
	private static final String CONFIGPARAM1_TAG = "ConfigParam1";
	private static final String ERROR_TAG = "Error";
	private static final String TSACONFIGGADGET2_TAG = "TSAConfigGadget2";
	private static final String CONFIGPARAMS2_TAG = "ConfigParams2";
	private static final String CONFIGPARAM2_TAG = "ConfigParam2";
	/**
	 * Labels as they appear on their own line in the NetWare file, each followed by a value line;
	 * the same strings are also the request parameter names the update form submits for the
	 * numeric settings on both the Linux and the NetWare path.
	 */
	private static final String READ_BUFFERSIZE = "Read Buffer Size:";
	private static final String READ_WTDCOUNT = "Read Threads Per Job:";
	private static final String READ_THREADALLOCATION = "Read Thread Allocation:";
	private static final String READ_AHEADTHROTTLE = "Read Ahead Throttle:";
	private static final String CACHEMEMORY_THRESHOLD = "Cache Memory Threshold:";
	
	/**
	 * CLUSTER_DISABLE is stored in the NetWare file with a ':' appended and holds the inverse of
	 * the enabled state; CLUSTER_ENABLE and CACHING_ENABLE are also the parameter names read on
	 * the Linux update path.
	 */
	private static final String CLUSTER_DISABLE = "Disable Cluster";
	private static final String CLUSTER_ENABLE = "Enable Cluster";
	private static final String GW_ENABLE = "Enable GroupWise:";
	
	private static final String CACHING_ENABLE = "Enable Caching:";
	private static final String TSA_MODE	= "tsamode";
	/**
	 * Keys of key=value lines in the Linux file; they must stay lower case because GetLinuxOption
	 * lower-cases each line before testing startsWith against them.
	 */
	private static final String LNX_READ_BUFFERSIZE = "readbuffersize";
	private static final String LNX_READ_WTDCOUNT = "readthreadsperjob";
	private static final String LNX_READ_THREADALLOCATION = "readthreadallocation";
	private static final String LNX_READ_AHEADTHROTTLE = "readaheadthrottle";
	private static final String LNX_CACHEMEMORY_THRESHOLD = "cachememorythreshold";
	private static final String LNX_CLUSTER = "cluster";
	private static final String LNX_CACHING_MODE = "cachingmode";
        private static final String LNX_ENABLE_GW = "enablegw";
	
        private static final String LNX_TSA_MODE = "tsamode";

	/**
	 * Filled from SMSPluginClient on every page build and submit; only an exact match with
	 * LNX_OS_NAME selects the Linux file and parser, and any other value takes the NetWare path.
	 */
	String osName = "";
	String LNX_OS_NAME = "linux";
	
	/**
	 * Selectors passed to SMSServer.getFile to pick which configuration file is opened.
	 */
	public static final int FILE_TSA_CONFIG_NETWARE			= 1;
	public static final int FILE_SMDR_CONFIG_NETWARE 		= 2;
	public static final int FILE_TSA_CONFIG_LINUX 			= 3;
	public static final int FILE_SMDR_CONFIG_LINUX 			= 4;
	

	private static String CONFIG_FILE_PATH = "SYS:\\ETC\\SMS\\TSA.CFG";

	private File file;
    private File file1;
    private BufferedReader configFileReader;
    private PrintWriter configFileWriter;
    private static final String CONFIG_STATUS_TAG = "ConfigStatus";
	
	/**
	 * Last values parsed from the file, kept as the strings that are rendered; the initial numbers
	 * are the defaults shown when a setting is absent, and buildMainPageXML puts them back before
	 * each parse.
	 */
	String currentReadBufferSize = "65536" ;
	String currentReadWTDCount = "4";
	String currentReadThreadAllocation = "4";
	String currentReadAheadThrottle = "10";
	String currentCacheMemoryThreshold = "20";
	
	String currentClusterEnable = "no";
	String currentClusterDisable = "yes";
	String currentTsaMode = "Linux";
	String currentCachingMode = "yes";
        String currentGwEnable = "no";
	
	/**
	 * Per-setting flags that turn "yes" once a parse finds the setting; both readers only test
	 * settings still marked "no", so the first occurrence in the file wins, and the submit path
	 * uses the caching, tsamode and GroupWise flags to decide which optional lines to write.
	 */
	String isAvailableReadBufferSize = "no";
	String isAvailableReadWTDCount = "no";
	String isAvailableReadThreadAllocation = "no";
	String isAvailableReadAheadThrottle = "no";
	String isAvailableCacheMemoryThreshold = "no";
	String isAvailableClusterEnable = "no";
	String isAvailableGWEnable = "no";
	String isAvailableCachingMode = "no";
	String isAvailableTsaMode = "no";
	
	

    /**
     * Lines of the Linux file, filled by readLinuxTsaConf and by getTSAMainFormSubmitData, which
     * replaces entries in place and joins them back into the file; the list survives between
     * calls, so each filler clears it first.
     */
    private ArrayList wholeFile = new ArrayList();

    private HttpSession session;

    /**
     * Created on first use by getConnection; buildMainPageXML and the form handlers dereference
     * it, so getConnection has to run before them.
     */
    private SMSSession smsSession = null;
	/**
	 * Open file shared by buildMainPageXML and the read and lookup methods, all of which read from
	 * its current position; buildMainPageXML closes it and sets it back to null when done.
	 */
	private VirtualFile virtualConfigFile = null;
    
    /**
     * Request of the current execute call; the form handlers read their parameters and set merge
     * through this field, not through their TaskContext argument.
     */
    I18NServletRequest req;

    /**
     * Always returns true; each branch stores its XML in the TSAData attribute, and an unknown
     * state or any exception from a handler yields the error page plus a merge parameter of
     * SMS.ShowTSAError instead of propagating.
     */
    public boolean execute(TaskContext taskContext, Properties resultStrings) {
    	req = (I18NServletRequest) taskContext.getRequest();
    	String nextState = req.getParameter("nextState");
    	new VirtualFile("TSAConfigGadget.execute");
		Utils.setIManServerType( taskContext );        


    	try {
    		if ( nextState == null || nextState.equals("initialState")) {
    			// First visit or no state: after saving the selector state and authenticating, the
    			// page is built for whatever server smsSession already holds, which with none is
    			// the empty local-server page.
    			ObjectSelector.saveOSState(req, "OS.MultiWindowMode");
    			
    			ManagementServiceSet managess = getManagementServiceSet();
    			getConnection( managess );
    			
    			String xmlString = buildMainPageXML( req );
    			req.setAttribute("TSAData", xmlString);        		
    		} else if ( nextState.equals("getTSAConfiguration")) {
    			String smsServerName = req.getParameter("smsServerName");    			
    			String xmlString =  getTSAMainFormSelectServerData( taskContext );
    			req.setAttribute("TSAData", xmlString);
    			
    		} else if ( nextState.equals("updateTSAConfiguration")) {
    			String xmlString =  getTSAMainFormSubmitData( taskContext );        		
    			req.setAttribute("TSAData", xmlString);    			
    		} else {
    			String xmlString =  buildErrorPageXML();
    			req.setAttribute("TSAData", xmlString);
    			req.setParameter( "merge", "SMS.ShowTSAError" );    			    			
    		}
    	} 
    	catch (Exception e) {
    		// Every failure, including GadgetInstanceException from the handlers, ends here, so
    		// the user always receives the error page.
    		String xmlString =  buildErrorPageXML();
			req.setAttribute("TSAData", xmlString);
			req.setParameter( "merge", "SMS.ShowTSAError" );
    	}
        return true;
    }    	
    
    /**
     * Reads the tree name and the login identity from the console's authentication broker, creates
     * smsSession when absent and then calls authenticate; any failure along the way is rethrown as
     * GadgetInstanceException("I/O Error") with the cause dropped.
     */
    public void getConnection( ManagementServiceSet managess ) throws GadgetInstanceException {
		new VirtualFile("TSAConfigGadget.getConnection");
		String tree = null;
    	try {
			AuthenticationBroker broker = managess.getAuthenticationBroker();			
			String protocol = "NDSNamespace"; 
			ObjectEntry treeOE = (ObjectEntry) broker.getAPIObject( protocol );
			String treeName = treeOE.getName();			
			// Drops the first character and everything from the last dot, e.g. a name of ".CORP."
			// has its last dot at index 5 and gives "CORP"; with no dot tree stays null.
			int index = treeName.lastIndexOf( "." );
			if ( index != -1 )
				tree = treeName.substring( 1, index );			
			// The identity array is read as name then password; an array shorter than two entries
			// throws and is reported as the same I/O error.
			String[] identity = broker.getIdentity(); 
			String name = identity[0];
			String pwd = identity[1];
			// The session is kept on the instance, so later connections reuse the one made here.
			if ( smsSession == null )
				smsSession = new SMSSession( managess );
			authenticate( name, pwd, tree );    		
    		
    	} catch (Exception e) {
    		 throw new GadgetInstanceException("I/O Error");
    	}
    }
    
    

    /**
     * Builds the fixed confirmation page shown after a successful update: one Update element
     * nested three deep, whose text comes from the UPDATE_DESC resource.
     */
    public String buildStatusPageXML() {
		new VirtualFile("TSAConfigGadget.buildStatusPageXML");
		StringBuffer xmlBuffer = new StringBuffer();
    	
    	XmlUtil.writeStartTag( TSACONFIGGADGET1_TAG, xmlBuffer );
    	XmlUtil.writeStartTag( CONFIGPARAMS1_TAG, xmlBuffer );
    	XmlUtil.writeStartTag( CONFIGPARAM1_TAG, xmlBuffer  );
    	
    	XmlUtil.writeTag( UPDATE_TAG, Utils.getXMLTag("UPDATE_DESC") , xmlBuffer);

    	XmlUtil.writeEndTag( CONFIGPARAM1_TAG, xmlBuffer  );    	
    	XmlUtil.writeEndTag( CONFIGPARAMS1_TAG, xmlBuffer  );
    	XmlUtil.writeEndTag( TSACONFIGGADGET1_TAG, xmlBuffer );
    	
    	return xmlBuffer.toString();
	}   
    /*********************   method buildErrorPageXML ***********************
 	*   Description - Builds a xml page for Error Case .
 	*   Input -
 	*
 	*   Output - xml formatted string.
	****************************************************************************
	*/

	public String buildErrorPageXML() {
		new VirtualFile("TSAConfigGadget.buildErrorPageXML");
		StringBuffer xmlBuffer = new StringBuffer();
    	
    	// Same shape as the status page but under the ...2 tags, with the text from the ERROR_DESC
    	// resource.
    	XmlUtil.writeStartTag( TSACONFIGGADGET2_TAG, xmlBuffer );
    	XmlUtil.writeStartTag( CONFIGPARAMS2_TAG, xmlBuffer );
    	XmlUtil.writeStartTag( CONFIGPARAM2_TAG, xmlBuffer  );
    	
    	XmlUtil.writeTag( ERROR_TAG, Utils.getXMLTag("ERROR_DESC") , xmlBuffer);

    	XmlUtil.writeEndTag( CONFIGPARAM2_TAG, xmlBuffer  );    	
    	XmlUtil.writeEndTag( CONFIGPARAMS2_TAG, xmlBuffer  );
    	XmlUtil.writeEndTag( TSACONFIGGADGET2_TAG, xmlBuffer );
    	
    	return xmlBuffer.toString();
	}

	/*********************   method buildMainPageXML ***********************
	*   Description - Builds a xml page with the current TSA configuration
	*   of the selected server.
	*   Input -
	*   req
	*
	*   Output - xml formatted string, or "not a valid server".
	****************************************************************************
	*/


	public String buildMainPageXML(HttpServletRequest req) throws GadgetInstanceException{
		new VirtualFile("TSAConfigGadget.buildMainPageXML");
		SMSStorageMain manage = null;
		SMSServer server = null;
		String isLocalServer = "false";
		StringBuffer xmlBuffer = new StringBuffer();
		// A null or empty server in the session is treated as the local server, which gets only
		// the server name and an empty ConfigParams block without any file being opened.
		String serverName = smsSession.getServer();
		if ( serverName == null || serverName == "" || serverName.length() == 0 )
			isLocalServer = "true";

		if (isLocalServer.equalsIgnoreCase("false")) {
			// The manager of any earlier selection is cleared before reconnecting; connectToServer
			// then replaces the session's SelectServer.
			SelectServer selServer = smsSession.getSelectServer();
			if ( selServer != null )
				selServer.clearManager();

			try {
				// connectToServer clears the session's SelectServer before trying, so after this
				// failure the session holds none.
				server = connectToServer(req);
			} catch (Exception e) {
				releaseConnection();
				throw new GadgetInstanceException("I/O Error");
			}

			// When no earlier selection existed, the one just stored by connectToServer is used as
			// the fallback source of the server.
			if (selServer == null)
				selServer = smsSession.getSelectServer();

			if ( selServer != null ) {
				manage = selServer.getManager();
				try {
					// isLocalServer is always "false" inside this branch, so this only falls back
					// to the selection's server when connectToServer returned null; an exception
					// from that lookup is swallowed and leaves server null.
					if ( server == null  && isLocalServer.startsWith("false") )
						server = selServer.getServer();

				} catch (Exception e) {  }
			}
			
			// Finds the OS through the plugin client and opens the matching file; any failure
			// here, including a null server, returns the sentinel string that
			// getTSAMainFormSelectServerData tests for instead of throwing.
			try {
				ManagementServiceSet managess = getManagementServiceSet();
				AuthenticationBroker broker = managess.getAuthenticationBroker();			
				String serverName2 = smsSession.getServerDN(); 
				SMSPluginClient client = new SMSPluginClient(broker, serverName2);			
				osName =client.getOsName();
				if ( osName.equals(LNX_OS_NAME)){
					virtualConfigFile = server.getFile(FILE_TSA_CONFIG_LINUX, managess);	
				} else {
					virtualConfigFile = server.getFile(FILE_TSA_CONFIG_NETWARE, managess);
				}

			} catch (Exception e) { 
				return "not a valid server"; 
			}

			try {
				// Values and flags are reset because the instance keeps them between calls and
				// both readers skip settings already marked "yes"; without this a second server
				// would show the first one's values.
				currentReadBufferSize = "65536" ;
				currentReadWTDCount = "4";
				currentReadThreadAllocation = "4";
				currentReadAheadThrottle = "10";
				currentCacheMemoryThreshold = "20";
				currentClusterEnable = "no";
				currentClusterDisable = "yes";
				currentCachingMode = "yes";                
                                currentGwEnable="no";


				isAvailableReadBufferSize = "no";
				isAvailableReadWTDCount = "no";
				isAvailableReadThreadAllocation = "no";
				isAvailableReadAheadThrottle = "no";
				isAvailableCacheMemoryThreshold = "no";
				isAvailableClusterEnable = "no";
				isAvailableGWEnable="no";
				isAvailableCachingMode = "no";
				isAvailableTsaMode = "no";

				
				
				// On Linux the caching and tsamode flags are forced to "yes" after parsing, so
				// both appear editable even when the file lacks them, and the submit path then
				// appends those lines. On NetWare the mode is shown as No_Os and each flag
				// reflects only what the file holds.
				if ( osName.equals(LNX_OS_NAME)){
					currentTsaMode = "Linux";
					readLinuxTsaConf() ;
					isAvailableCachingMode = "yes";
					isAvailableTsaMode = "yes";
				}else {
					currentTsaMode = "No_Os";
					readNetWareTsaConf() ;
				}
				// Closed before rendering and nulled so the catch below does not close it a second
				// time.
				virtualConfigFile.close();
				virtualConfigFile = null;
								
				// Page layout: the server name under MISCINPUTPARAMS, then inside ConfigParams an
				// OsName entry, the TsaMode entry, a Settings marker and one entry per setting,
				// each label looked up by resource key and each value taken from the parsed
				// fields.
				XmlUtil.writeStartTag(TSACONFIGGADGET_TAG, xmlBuffer);
				XmlUtil.writeStartTag(MISC_TAG, xmlBuffer);
				XmlUtil.writeTag("Name", "SERVERNAME", xmlBuffer);
				XmlUtil.writeTag("Value", serverName, xmlBuffer);
				XmlUtil.writeEndTag(MISC_TAG, xmlBuffer);
				XmlUtil.writeStartTag(CONFIGPARAMS_TAG, xmlBuffer);
				if (osName.equals(LNX_OS_NAME)){
					XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
					XmlUtil.writeTag(OS_NAME_TAG, OS_NAME_LINUX_TAG, xmlBuffer);
					XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);
				} else {
					XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
					XmlUtil.writeTag(OS_NAME_TAG, OS_NAME_NETWARE_TAG, xmlBuffer);
					XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);
				}

				XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeTag(NAME_TSAMODE_TAG, "TsaMode", xmlBuffer);
				XmlUtil.writeTag(VALUE_TSAMODE_TAG, currentTsaMode, xmlBuffer);
				XmlUtil.writeTag(ENABLE_TSAMODE_TAG, isAvailableTsaMode, xmlBuffer);
				
				XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);

				 XmlUtil.writeStartTag( CONFIGPARAM_TAG, xmlBuffer  );
                                 XmlUtil.writeTag( SETTINGS_TAG, SETTINGS_TAG, xmlBuffer  );
                                 XmlUtil.writeEndTag( CONFIGPARAM_TAG, xmlBuffer  );

				XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeTag(NAME_BUFSIZE_TAG, Utils.getXMLTag("READ_BUFFERSIZE"), xmlBuffer);
				XmlUtil.writeTag(VALUE_BUFSIZE_TAG, currentReadBufferSize, xmlBuffer);
				XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeTag(NAME_WTDCOUNT_TAG, Utils.getXMLTag("READ_WTDCOUNT"), xmlBuffer);
				XmlUtil.writeTag(VALUE_WTDCOUNT_TAG, currentReadWTDCount, xmlBuffer);
				XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeTag(NAME_THREADALLOCATION_TAG, Utils.getXMLTag("READ_THREADALLOCATION"), xmlBuffer);
				XmlUtil.writeTag(VALUE_THREADALLOCATION_TAG, currentReadThreadAllocation, xmlBuffer);
				XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeTag(NAME_AHEADTHROTTLE_TAG, Utils.getXMLTag("READ_AHEADTHROTTLE"), xmlBuffer);
				XmlUtil.writeTag(VALUE_AHEADTHROTTLE_TAG, currentReadAheadThrottle, xmlBuffer);
				XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeTag(NAME_CACHEMEMORY_TAG, Utils.getXMLTag("CACHEMEMORY_THRESHOLD"), xmlBuffer);
				XmlUtil.writeTag(VALUE_CACHEMEMORY_TAG, currentCacheMemoryThreshold, xmlBuffer);
				XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);				
				
				XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeTag(NAME_CACHING_TAG, Utils.getXMLTag("CACHING_ENABLE"), xmlBuffer);
				XmlUtil.writeTag(ENABLE_CACHING_TAG, isAvailableCachingMode, xmlBuffer);
				XmlUtil.writeTag(VALUE_CACHING_TAG, currentCachingMode, xmlBuffer);
				XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);

				XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
				XmlUtil.writeTag(NAME1_TAG, Utils.getXMLTag("CLUSTER_ENABLE"), xmlBuffer);
				XmlUtil.writeTag(VALUE1_TAG, currentClusterEnable, xmlBuffer);
				XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);
                                
                                
                                XmlUtil.writeStartTag(CONFIGPARAM_TAG, xmlBuffer);
				// The label uses the resource key "Enable GroupWise Backup", and EnableGroupWise
				// tells the page whether the setting was present in the file.
				XmlUtil.writeTag(NAME_GROUPWISE_TAG, Utils.getXMLTag("Enable GroupWise Backup"), xmlBuffer);
				XmlUtil.writeTag(ENABLE_GROUPWISE_TAG, isAvailableGWEnable, xmlBuffer);
				XmlUtil.writeTag(VALUE_GROUPWISE_TAG, currentGwEnable, xmlBuffer);
				XmlUtil.writeEndTag(CONFIGPARAM_TAG, xmlBuffer);
                                
				XmlUtil.writeEndTag(CONFIGPARAMS_TAG, xmlBuffer);
				XmlUtil.writeEndTag(TSACONFIGGADGET_TAG, xmlBuffer);

				releaseConnection();
			} catch (Exception e) { 
				// Closes a still-open file quietly so a parse or render failure does not leave it
				// open, then reports a generic I/O error.
				if (virtualConfigFile != null) {
					try { virtualConfigFile.close(); } catch (Exception e2) { }
					virtualConfigFile = null;
				}
				releaseConnection();
				throw new GadgetInstanceException("I/O Error");
			}
		} else {

			try {
				// Local-server page: the same outer elements as the remote page with ConfigParams
				// left empty.
				XmlUtil.writeStartTag(TSACONFIGGADGET_TAG, xmlBuffer);
				XmlUtil.writeStartTag(MISC_TAG, xmlBuffer);
				XmlUtil.writeTag("Name", "SERVERNAME", xmlBuffer);
				XmlUtil.writeTag("Value", serverName, xmlBuffer);
				XmlUtil.writeEndTag(MISC_TAG, xmlBuffer);
				XmlUtil.writeStartTag(CONFIGPARAMS_TAG, xmlBuffer);
				XmlUtil.writeEndTag(CONFIGPARAMS_TAG, xmlBuffer);
				XmlUtil.writeEndTag(TSACONFIGGADGET_TAG, xmlBuffer);
			} catch (Exception e) {
				throw new GadgetInstanceException("I/O Error");
			}
		}
		return xmlBuffer.toString();
	}

	/**
	 * Builds a new SelectServer, clears the session's current one and connects; the new selection
	 * is stored back only after a successful connect.
	 */
	private SMSServer connectToServer(HttpServletRequest req) throws Exception {
		
		new VirtualFile("TSAConfigGadget.connectToServer");
		SMSServer server = null;
		
		SelectServer selServer = new SelectServer(smsSession);
		smsSession.clearSelectServer();
		
		try {
		
			server = selServer.connectToServer(req);
		} catch (Exception e) {
			throw e;
		}
		smsSession.setSelectServer(selServer);

		return server;
	}

	/*********************   method releaseConnection **********************
	*   Description - Currently performs no work.
	****************************************************************************
	*/

	public void releaseConnection() throws GadgetInstanceException{
		
		new VirtualFile("TSAConfigGadget.releaseConnection");
    }

	/**
	 * Scans forward from the file's current position for the first line whose upper-cased text
	 * starts with name followed by a space, tab or '=', and returns the text after the last '=' on
	 * that line, upper-cased and trimmed; name readbuffersize and line "readbuffersize=65536" give
	 * "65536". No match before the end of the file gives "na", and any failure becomes
	 * GadgetInstanceException.
	 */
	public String getCurrentConfigSettingNFileLinux(String name) throws GadgetInstanceException{
		
		new VirtualFile("TSAConfigGadget.getCurrentConfigSettingNFile");
		
		String configParam = null;
		String defaultParam = new String("0");
		String isFound = "false";

    long fileLen = 0 ;

		try {
			fileLen = virtualConfigFile.length() ;
			
			// The loop ends when the position reaches the length captured at the start, so only
			// the rest of the file from where earlier reads stopped is scanned.
			while(fileLen != virtualConfigFile.getPosition()){
				configParam = virtualConfigFile.readLine() ;

				if (configParam == null ) {
					// "0" is assigned here, but isFound is still false, so the method returns "na"
					// for a null read.
					configParam = defaultParam;
					break;
				}
	            configParam = configParam.trim() ;
	            configParam = configParam.toUpperCase();
	            name = name.toUpperCase();
	            if(!configParam.startsWith(name)){
	            	continue ;
	            }
	            
	            
	            // After the startsWith check temp1 always equals name; the test that matters is
	            // the separator, so a line such as readbuffersizex=1 is not taken for
	            // readbuffersize.
	            String temp1 = configParam.substring(0, name.length());
	            String temp2 = configParam.substring(name.length(), name.length() + 1);
				if(temp1.equalsIgnoreCase(name) && (temp2.equals(" ") || temp2.equals("\t") || temp2.equals("="))){
					 // The value starts after the last '=', so "READBUFFERSIZE = 65536" keeps only
					 // "65536" once trimmed.
					 String temp = configParam.substring(0, configParam.lastIndexOf( '=' )+1);
					 configParam = configParam.substring( temp.length() ).trim();
					 isFound = "true";
					 break;	
				}
	            

			}
			if (isFound.equals("false")) {
				configParam = "na" ;
			}
			return configParam;

		} catch (Exception e) {
			throw new GadgetInstanceException("I/O Error");
		}
	}	
	
	/**
	 * Reads the NetWare layout, where each setting is a label line followed by a value line: scans
	 * from the current position for a line equal to name after trimming and returns the trimmed
	 * next line. A label on the last line or a null next read gives "0"; no matching line gives
	 * "na".
	 */
	public String getCurrentConfigSettingNFileNetware(String name) throws GadgetInstanceException{
		String configParam = null;
		String defaultParam = new String("0");
		String isFound = "false";

    long fileLen = 0 ;

    // read netware tsa configuration
		try {
		new VirtualFile("TSAConfigGadget.getCurrentConfigSettingNFileNetware");
			fileLen = virtualConfigFile.length() ;
                       
                       // The cluster option is stored with a trailing ':'
                       if(name.startsWith("Disable Cluster")){
                               name = name + ":";
                       }
			while(fileLen != virtualConfigFile.getPosition()){
				configParam = virtualConfigFile.readLine() ;

			if (configParam == null ) {
				configParam = defaultParam;
				break;
			}
            configParam = configParam.trim() ;
            if(!configParam.equals(name)){
            	continue ;
            }
            // Position equal to the captured length means the label was the final line and no
            // value line follows.
            if (fileLen != virtualConfigFile.getPosition()) {
            	configParam = virtualConfigFile.readLine() ;
            	if (configParam == null ) {
    				configParam = defaultParam ;
    			}
            	else 
            	{
            		configParam = configParam.trim() ;
            	}
            	
            } else {
            	configParam = defaultParam ;
            }
            isFound ="true" ;
            break;
			}
			if (isFound.equals("false")) {
				configParam = "na" ;
			}
			return configParam;

		} catch (Exception e) {
			throw new GadgetInstanceException("I/O Error");
		}
	}

	/**
	 * Reads label/value pairs through the java.io file and configFileReader fields rather than
	 * virtualConfigFile: a missing file gives "0"; otherwise the line after the first line equal
	 * to name is returned untrimmed, or "0" when input ends. The reader is consumed from where it
	 * stands, and any exception becomes GadgetInstanceException.
	 */
	public String getCurrentConfigSetting(String name) throws GadgetInstanceException{
		new VirtualFile("TSAConfigGadget.getCurrentConfigSetting");
		String configParam;
		String defaultParam = new String("0");

		try {
			if (!file.exists())  {
				return defaultParam;
			}
			while(true) {
				configParam = configFileReader.readLine() ;

				if (configParam == null ) {
					configParam = defaultParam;
					break;
				}
			// A line starting with Disable is swapped for the first 15 characters of name before
			// comparing, so with name "Disable Cluster", which is exactly 15 characters, a stored
			// "Disable Cluster:" line counts as a match.
			if(configParam.startsWith("Disable")) {
            	configParam = name.substring(0,15) ;
            }
			if(!configParam.equals(name)){
            	continue ;
            }
            configParam = configFileReader.readLine();
            if (configParam == null ) {
				configParam = defaultParam ;
			}
            break;

			}
			return configParam;

		} catch (Exception e) {
			throw new GadgetInstanceException("I/O Error");
		}
	}
	/**
	 * Appends one label/value pair as two lines at the file's current position. Disable Cluster
	 * gets a trailing ':' so GetNetWareTsaOption can find it again, and its value is "yes" only
	 * when newValue is "true" and "no" otherwise, including null; other names and values are
	 * written as given.
	 */
	public void setNewConfigSettingNFile(VirtualFile virtualConfigFile,String name, String newValue) throws GadgetInstanceException{
		new VirtualFile("TSAConfigGadget.setNewConfigSettingNFile");
		try {
			if(name.equals(TSAConfigGadget.CLUSTER_DISABLE)){
				if (newValue != null && newValue.equals("true")){
					virtualConfigFile.writeLine(name.concat(":"));
					virtualConfigFile.writeLine("yes");
				}
				else {
					virtualConfigFile.writeLine(name.concat(":"));
					virtualConfigFile.writeLine("no");
				}

			} else {
				virtualConfigFile.writeLine(name);
				virtualConfigFile.writeLine(newValue);
			}
		} catch (Exception e) {
			throw new GadgetInstanceException("I/O Error");
		}

	}	
	
	/**
	 * Removes every CR and LF so a submitted value stays on one line, keeping the label/value and
	 * key=value layouts intact; a value of 4, a line break and 5 becomes "45". Null passes through
	 * as null, which the callers test for.
	 */
	private static String toSingleLine(String value) {
		if (value == null) {
			return null;
		}
		return value.replaceAll("[\\r\\n]", "");
	}

	private void authenticate(String userName, String password, String treeName)
	throws Exception {
		new VirtualFile("TSAConfigGadget.authenticate");
	}

	/**
	 * Records the server chosen in the request in smsSession; buildMainPageXML reads that choice
	 * back through getServer, so this must run before it.
	 */
	public void tsaMainPageAction(HttpServletRequest req) {
		new VirtualFile("TSAConfigGadget.tsaMainPageAction");
		setTsaMainPage(req);
	}

	public void setTsaMainPage(HttpServletRequest req) {
		new VirtualFile("TSAConfigGadget.setTsaMainPage");
		smsSession.setServer(req);
	}
	
	/**
	 * Loads the whole Linux file into wholeFile and, for each line in order, tests every setting
	 * still marked "no" through GetLinuxOption, so the first matching line per key wins. cluster,
	 * cachingmode and enablegw map "enable" in any case to "yes" and any other value to "no";
	 * tsamode is normalised to Linux, NetWare or Dual.
	 */
	public void readLinuxTsaConf( ) throws GadgetInstanceException{  
		new VirtualFile("TSAConfigGadget.readLinuxTsaConf");
		try {
								
				virtualConfigFile.setPosition(0);
				// The list is shared with the submit path, so lines left by an earlier call are
				// dropped before refilling.
				wholeFile.clear();				
				String configParam = virtualConfigFile.readCompleteFile() ;
								
				int i=0;
				int beginpos = 0;
				int npos = 0;
				int incrementReq = 0;
				String searchString = null;
				// The terminator is chosen once for the whole content: any CRLF makes every split
				// use CRLF, otherwise LF is used. For "a", CRLF, "b" the loop adds "a" and the
				// tail check adds "b"; a trailing terminator adds no empty last entry.
				if((npos = configParam.indexOf( "\r\n" )) == -1) {
					incrementReq = 1;
					searchString = "\n";
				} else {
					incrementReq = 2;
					searchString = "\r\n";
				}	
				while( ( npos = configParam.indexOf( searchString, beginpos )) != -1 ){
					wholeFile.add( configParam.substring( beginpos, npos ));
					beginpos = npos + incrementReq;
				}  
				if (configParam.length() > beginpos) {
					wholeFile.add( configParam.substring( beginpos ));
				
				}
				for(i=0; i< wholeFile.size(); i++){
					configParam = wholeFile.get(i).toString();
					if(isAvailableReadBufferSize.equals("no")) {
						String temp = GetLinuxOption(TSAConfigGadget.LNX_READ_BUFFERSIZE, configParam);
						if (!temp.equals("na")){
							isAvailableReadBufferSize = "yes";
							currentReadBufferSize = temp;
						}
					}
					if(isAvailableReadWTDCount.equals("no")) {
						String temp = GetLinuxOption(TSAConfigGadget.LNX_READ_WTDCOUNT, configParam);
						if (!temp.equals("na")){
							isAvailableReadWTDCount = "yes";
							currentReadWTDCount = temp;
						}
					}
					if(isAvailableReadThreadAllocation.equals("no")) {
						String temp = GetLinuxOption(TSAConfigGadget.LNX_READ_THREADALLOCATION, configParam);
						if (!temp.equals("na")){
							isAvailableReadThreadAllocation = "yes";
							currentReadThreadAllocation = temp;
						}
					}
					if(isAvailableReadAheadThrottle.equals("no")) {
						String temp = GetLinuxOption(TSAConfigGadget.LNX_READ_AHEADTHROTTLE, configParam);
						if (!temp.equals("na")){
							isAvailableReadAheadThrottle = "yes";
							currentReadAheadThrottle = temp;
						}
					}
					if(isAvailableCacheMemoryThreshold.equals("no")) {
						String temp = GetLinuxOption(TSAConfigGadget.LNX_CACHEMEMORY_THRESHOLD, configParam);
						if (!temp.equals("na")){
							isAvailableCacheMemoryThreshold = "yes";
							currentCacheMemoryThreshold = temp;
						}
					}
					if(isAvailableClusterEnable.equals("no")) {
						String temp = GetLinuxOption(TSAConfigGadget.LNX_CLUSTER, configParam);
						if (!temp.equals("na")){
							isAvailableClusterEnable = "yes";
							currentClusterEnable = temp;
							// The file's enable/disable spelling is turned into the yes/no form
							// the page expects.
							if (currentClusterEnable.equalsIgnoreCase("enable")) {
							currentClusterEnable = "yes";
						} else {
							currentClusterEnable = "no";
						}
							
						}
					}
					if(isAvailableCachingMode.equals("no")) {
						String temp = GetLinuxOption(TSAConfigGadget.LNX_CACHING_MODE, configParam);
						if (!temp.equals("na")){
							isAvailableCachingMode = "yes";
							currentCachingMode = temp;
							if (currentCachingMode.equalsIgnoreCase("enable")) {
								currentCachingMode = "yes";
							} else {
								currentCachingMode = "no";
							}
						
							
						}
					}
                                        
                                         if( isAvailableGWEnable.equals("no")) {
						String temp = GetLinuxOption(TSAConfigGadget.LNX_ENABLE_GW, configParam);
						if (!temp.equals("na")){
							isAvailableGWEnable = "yes";
							currentGwEnable = temp;
                                                        if (currentGwEnable.equalsIgnoreCase("enable")) {
								currentGwEnable = "yes";
							} else {
								currentGwEnable = "no";
							}
						}
					}
                                        
					if(isAvailableTsaMode.equals("no")) {
						String temp = GetLinuxOption(TSAConfigGadget.LNX_TSA_MODE, configParam);
						if (!temp.equals("na")){
							isAvailableTsaMode = "yes";
							currentTsaMode = temp;
							
							if (currentTsaMode.equalsIgnoreCase("linux")) {
								currentTsaMode = "Linux";
							} 
							if (currentTsaMode.equalsIgnoreCase("netware")) {
								currentTsaMode = "NetWare";
							}
							if (currentTsaMode.equalsIgnoreCase("dual")) {
								currentTsaMode = "Dual";
							}
							// Runs after the renames, so the three recognised spellings pass and
							// any other value, such as an empty one, falls back to Linux.
							if ((!currentTsaMode.equalsIgnoreCase("linux")) && (!currentTsaMode.equalsIgnoreCase("netware")) && (!currentTsaMode.equalsIgnoreCase("dual"))) {
								currentTsaMode = "Linux";
							}

						}
					}
					
				}
		} catch (Exception e) {
			throw new GadgetInstanceException("I/O Error");
		}
	}
	
	/**
	 * Matches one Linux line against a lower-case key: the line is lower-cased for the match, must
	 * have at least one character after the key, and that character must be a space, tab or '='.
	 * The value is everything after the last '=', cut from the trimmed original line so its case
	 * survives; for "ReadBufferSize = 131072" the prefix "readbuffersize =" is 16 characters and
	 * the value is "131072". Lines starting with # and all non-matching lines give "na".
	 */
	String GetLinuxOption(String name, String configParam){
		String line = configParam.trim();
		configParam = configParam.toLowerCase();
		configParam = configParam.trim();
		if(configParam.startsWith(name) && configParam.length() > name.length()){
			String temp1 = configParam.substring(0, name.length());
			String temp2 = configParam.substring(name.length(), name.length() + 1);
			if(temp1.equalsIgnoreCase(name) && (temp2.equals(" ") || temp2.equals("\t") || temp2.equals("="))){
				 String temp = configParam.substring(0, configParam.lastIndexOf( '=' )+1);
				 configParam = line.substring( temp.length() ).trim();
				 return (configParam);	
			}
			else {
				 return ("na");
			}
			
		} else {
			return("na");
		}
	}
	
	/**
	 * Walks the NetWare file line by line from its current position; when a line equals a known
	 * label, GetNetWareTsaOption consumes the following line as that setting's value, so a value
	 * line is never itself tested as a label. Disable Cluster is inverted into
	 * currentClusterEnable, GroupWise maps "1" to "yes" and anything else to "no", and the caching
	 * value is kept as read.
	 */
	public void readNetWareTsaConf( ) throws GadgetInstanceException{ 
		String configParam;
	
   long fileLen = 0 ;

    // read netware tsa configuration
		try {
			new VirtualFile("TSAConfigGadget.readNetWareTsaConf");
			fileLen = virtualConfigFile.length() ;
			
			 while(fileLen != virtualConfigFile.getPosition()){
				 configParam = virtualConfigFile.readLine() ;
					if (configParam == null )
						break;
					// Later checks in the same pass still see the label line, which cannot equal a
					// different label, so the read made by one match does not mislead the checks
					// after it.
					if(isAvailableReadBufferSize.equals("no")) {
						String temp = GetNetWareTsaOption(TSAConfigGadget.READ_BUFFERSIZE, configParam, fileLen);
						if (!temp.equals("na")){
							isAvailableReadBufferSize = "yes";
							currentReadBufferSize = temp;
						}
					}
					if(isAvailableReadWTDCount.equals("no")) {
						String temp = GetNetWareTsaOption(TSAConfigGadget.READ_WTDCOUNT, configParam, fileLen);
						if (!temp.equals("na")){
							isAvailableReadWTDCount = "yes";
							currentReadWTDCount = temp;
						}
					}
					if(isAvailableReadThreadAllocation.equals("no")) {
						String temp = GetNetWareTsaOption(TSAConfigGadget.READ_THREADALLOCATION, configParam, fileLen);
						if (!temp.equals("na")){
							isAvailableReadThreadAllocation = "yes";
							currentReadThreadAllocation = temp;
						}
					}
					if(isAvailableReadAheadThrottle.equals("no")) {
						String temp = GetNetWareTsaOption(TSAConfigGadget.READ_AHEADTHROTTLE, configParam, fileLen);
						if (!temp.equals("na")){
							isAvailableReadAheadThrottle = "yes";
							currentReadAheadThrottle = temp;
						}
					}
					if(isAvailableCacheMemoryThreshold.equals("no")) {
						String temp = GetNetWareTsaOption(TSAConfigGadget.CACHEMEMORY_THRESHOLD, configParam, fileLen);
						if (!temp.equals("na")){
							isAvailableCacheMemoryThreshold = "yes";
							currentCacheMemoryThreshold = temp;
						}
					}
					if(isAvailableClusterEnable.equals("no")) {
						// Searched with the ':' that setNewConfigSettingNFile appends; a stored
						// "no" means the cluster is enabled, so it becomes "yes", and any other
						// value becomes "no".
						String temp = GetNetWareTsaOption(TSAConfigGadget.CLUSTER_DISABLE + ":", configParam, fileLen);
						if (!temp.equals("na")){
							isAvailableClusterEnable = "yes";
							currentClusterDisable = temp;
							if (currentClusterDisable.equalsIgnoreCase("no")) {
								currentClusterEnable= "yes";
							} else {
								currentClusterEnable = "no";
							}
						}
					}
					if(isAvailableCachingMode.equals("no")) {
						String temp = GetNetWareTsaOption(TSAConfigGadget.CACHING_ENABLE, configParam, fileLen);
						if (!temp.equals("na")){
							isAvailableCachingMode = "yes";
							currentCachingMode = temp;
						}
					}
					if( isAvailableGWEnable.equals("no")) {
						String temp = GetNetWareTsaOption(TSAConfigGadget.GW_ENABLE, configParam, fileLen);
						if (!temp.equals("na")){
							isAvailableGWEnable = "yes";
							currentGwEnable = temp;
							if (currentGwEnable.equalsIgnoreCase("1")) {
								currentGwEnable = "yes";
							} else {
								currentGwEnable = "no";
							}
						}
					}
					
					
			 }
			
		} catch (Exception e) {
			throw new GadgetInstanceException("I/O Error");
		}
	}
	
	/**
	 * Returns "na" unless the trimmed line equals name exactly; on a match it reads and trims the
	 * next line, so label "Read Buffer Size:" followed by " 65536 " gives "65536". A label on the
	 * last line or a null read also gives "na", treating a setting without a value as absent. A
	 * match advances the shared file position.
	 */
	String GetNetWareTsaOption(String name, String configParam, long fileLen) throws GadgetInstanceException{
		configParam = configParam.trim();
		try {
			if(!configParam.equals(name)){
				return ("na");
			} else {
				if (fileLen != virtualConfigFile.getPosition()) {
					configParam = virtualConfigFile.readLine() ; 
					if (configParam == null ) {
						return ("na");
					}
										
					configParam = configParam.trim() ;
					return (configParam);
				} else {
					return ("na");
				}
			}
		} catch (Exception e) {
			throw new GadgetInstanceException("I/O Error");
		}
	}	

	/**
	 * Handles a server selection: authenticates, stores the chosen server in the session and
	 * renders its configuration. When buildMainPageXML returns its sentinel, the session's server
	 * and SelectServer are cleared so the next visit starts without a selection, and the error
	 * page is returned with the SMS.ShowTSAError merge.
	 */
	public String getTSAMainFormSelectServerData(TaskContext taskContext) throws GadgetInstanceException {
		
		new VirtualFile("TSAConfigGadget.getTSAMainFormSelectServerData");
		try {
	  	    
  	    String smsServerName = req.getParameter("smsServerName");
			ManagementServiceSet managess = getManagementServiceSet();
			getConnection( managess );		
					
			
			tsaMainPageAction( req );
			String xmlString = buildMainPageXML( req );
			// The sentinel is a plain string, so it is compared by value; any real XML is returned
			// at once.
			if (!xmlString.equals("not a valid server")){		
				return (xmlString);
			}
			releaseConnection();

			smsSession.clearServer();
			smsSession.clearSelectServer();
			
			xmlString =  buildErrorPageXML();
			req.setParameter( "merge", "SMS.ShowTSAError" );
			return ( xmlString);
			

    } catch (Exception e) {
    	throw new GadgetInstanceException("I/O Error");
    }
	}
	
	/**
	 * Writes the submitted settings to the selected server's TSA file and returns the status page.
	 * It reconnects and reopens the file as buildMainPageXML does but does not parse it into the
	 * fields, so which optional lines it writes depends on the isAvailable flags and
	 * currentGwEnable left by the last page build on this instance, or on their initial values.
	 */
	public String getTSAMainFormSubmitData(TaskContext taskContext) throws GadgetInstanceException {
		new VirtualFile("TSAConfigGadget.getTSAMainFormSubmitData");
		boolean isLocalServer = false;
		SMSServer server = null;
		SMSStorageMain manage = null;
		VirtualFile myVirtualConfigFile1 = null;
		try {
			
	    	String selectedServerName = req.getParameter("smsServerName");
			ManagementServiceSet managess = getManagementServiceSet();
			getConnection( managess );		
						
			if ( selectedServerName == null || selectedServerName == "" || selectedServerName.length() == 0 ) {
					isLocalServer = true;
			} else {
					isLocalServer = false;
			
			}
			tsaMainPageAction( req );
			
			// Same reconnect sequence as buildMainPageXML: the old manager is cleared and
			// connectToServer installs a fresh SelectServer.
			SelectServer selServer = smsSession.getSelectServer();
			if ( selServer != null )
				selServer.clearManager();

			try {
				server = connectToServer(req);
			} catch (Exception e) {
				// A failed connect stops the update before any file is opened; the outer catch
				// then releases the connection.
				throw new GadgetInstanceException("I/O Error");
			}
		
			if (selServer == null)
				selServer = smsSession.getSelectServer();
			
			if ( selServer != null ) {
				manage = selServer.getManager();
				try {
					if ( server == null )
						server = selServer.getServer();
					
				} catch (Exception e) {  }
			}
			
			try {
				myVirtualConfigFile1 = null;
				ManagementServiceSet managess1 = getManagementServiceSet();
				AuthenticationBroker broker = managess1.getAuthenticationBroker();			
				String serverName2 = smsSession.getServerDN(); 
				SMSPluginClient client = new SMSPluginClient(broker, serverName2);			
				osName =client.getOsName();
				// osName is overwritten here, so it reflects the server being updated rather than
				// the one last shown.
				if ( osName.equals(LNX_OS_NAME)){
					myVirtualConfigFile1 = server.getFile(FILE_TSA_CONFIG_LINUX, managess1);	
				} else {
					myVirtualConfigFile1 = server.getFile(FILE_TSA_CONFIG_NETWARE, managess1);
				}
						
				// Rewinds before either path, so the Linux path reads from the start and the
				// NetWare path truncates and writes from the start.
				myVirtualConfigFile1.setPosition(0);				
			if ( osName.equals(LNX_OS_NAME)){
				long fileLen = myVirtualConfigFile1.length();
				// An existing file is split into lines exactly as readLinuxTsaConf does; an empty
				// file is replaced by a default template whose key lines the replacement loops
				// below then update.
				if ( fileLen != 0){
				    wholeFile.clear();				
                                    String configParam = myVirtualConfigFile1.readCompleteFile() ;
									
				    int i=0;
					int beginpos = 0;
					int npos = 0;
					int incrementReq = 0;
					String searchString = null;
					if((npos = configParam.indexOf( "\r\n" )) == -1) {
						incrementReq = 1;
						searchString = "\n";
					} else {
						incrementReq = 2;
						searchString = "\r\n";
					}	
					while( ( npos = configParam.indexOf( searchString, beginpos )) != -1 ){
						wholeFile.add( configParam.substring( beginpos, npos ));
						beginpos = npos + incrementReq;
					}  
					
					if (configParam.length() > beginpos) {
						wholeFile.add( configParam.substring( beginpos ));
					
					}
            
				} else {

					// Default template: comment lines plus one key=value line each for cluster,
					// cachememorythreshold, readaheadthrottle, readbuffersize,
					// readthreadallocation, readthreadsperjob, tsamode and cachingmode, so those
					// keys have a line to replace.
					wholeFile.add("# /etc/opt/novell/sms/tsafs.conf - Configuration file for tsafs(1)");
					wholeFile.add("#");
					wholeFile.add("# For info about the format of this file, see \"man tsafs\".");             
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
					wholeFile.add("# If you make changes to this file, either reload the tsa using smsconfig(2),");
					wholeFile.add("# or refresh the tsa using smsconfig(2).");
					wholeFile.add(" ");
					wholeFile.add("# cluster: [enable|disable], default is enabled");
					wholeFile.add("# Set this to enable if the TSA is running on a clusternode and the backup ");
					wholeFile.add("# application supports clusters. Running a cluster-enabled TSA on a non-cluster");
					wholeFile.add("# enabled node does not affect functionality in any way.");
					wholeFile.add(" ");
					wholeFile.add("cluster=enable");
					wholeFile.add(" ");
					wholeFile.add("# cachememorythreshold: [1-25], default is 10");
					wholeFile.add("# This is used to specify the percentage of total server memory that the TSA ");
					wholeFile.add("# can utilize to store cached data sets. This represents a maximum percentage ");
					wholeFile.add("# value of total server memory that the TSA uses to store cached data sets.");
					wholeFile.add(" ");
					wholeFile.add("cachememorythreshold=10");
					wholeFile.add(" ");
					wholeFile.add("# readaheadthrottle: [1-32], default is 2");
					wholeFile.add("# This sets the maximum number of data sets that the TSA caches simultaneously. ");
					wholeFile.add("# This prevents the TSA from caching parts of data sets and enables complete ");
					wholeFile.add("# caching of data sets instead. Use this switch along with the ");
					wholeFile.add("# readthreadallocation switch.");
					wholeFile.add("");
					wholeFile.add("readaheadthrottle=2");
					wholeFile.add(" ");
					wholeFile.add("# readbuffersize: [16384-262144], default is 65536");
					wholeFile.add("# Set the read buffer size This is the amount of data (Bytes) read from the file");
					wholeFile.add("# system by a single read operation. This value is set in multiples of 512 Bytes.");
					wholeFile.add(" ");					
					wholeFile.add("readbuffersize=65536");
					wholeFile.add(" ");
					wholeFile.add("# readthreadallocation: [10-100], default is 100");
					wholeFile.add("# This sets the maximum number of read threads that process a data set at a given ");
					wholeFile.add("# time. This determines the percentage of readthreadsperjob that should be ");
					wholeFile.add("# allocated to a data set before proceeding to cache another data set.");
					wholeFile.add(" ");
					wholeFile.add("readthreadallocation=100");
					wholeFile.add(" ");
					wholeFile.add("# readthreadsperjob: [1-32], default is 4");
					wholeFile.add("# Set the number of read threads for a job. This enables the TSA to read data ");
					wholeFile.add("# ahead of the engine request during backup.");
					wholeFile.add(" ");
					wholeFile.add("readthreadsperjob=4");
					wholeFile.add(" ");
					wholeFile.add(" ");
					wholeFile.add("# tsamode: [Linux|NetWare|Dual], default is Linux");
					wholeFile.add("# Set this to load the tsa in Linux, NetWare and Dual modes. The Dual mode enables both NetWare and Linux modes");
					wholeFile.add("# By default, the TSA Mode is Linux");
					wholeFile.add(" ");
					wholeFile.add("tsamode=Linux");
					wholeFile.add(" ");
					wholeFile.add("# cachingmode: [enable|disable], default is enabled");
					wholeFile.add("# Set this to disable if the backup application doesn't require a predictive caching");
					wholeFile.add("# This disables the TSA data read ahead prior to the engine request during backup");
					wholeFile.add(" ");
					wholeFile.add("cachingmode=enable");
					wholeFile.add(" ");                                 
				
                    
				}
				// Truncates the file now that its content is held in wholeFile; from here until
				// the write below the content exists only in the list.
				myVirtualConfigFile1.setZeroLength();
				
				// Each numeric setting follows one pattern: with a non-empty form value, every
				// line that starts with the key, ignoring case and with no leading whitespace,
				// followed by a space, tab or '=' is replaced by key=value. A key with no such
				// line is not added, and an empty value leaves the line unchanged.
				String newReadBufferSize = toSingleLine(req.getParameter(TSAConfigGadget.READ_BUFFERSIZE));
				String str =  TSAConfigGadget.LNX_READ_BUFFERSIZE;
				if(newReadBufferSize != null && !newReadBufferSize.equals("")){
					str = str + "=" + newReadBufferSize;
					for(int i = 0; i < wholeFile.size(); i++) {
						// The length test guarantees a character after the key, e.g.
						// "readbuffersize=" at 15 characters is skipped while
						// "readbuffersize=4096" is checked.
						if (wholeFile.get(i).toString().length() > TSAConfigGadget.LNX_READ_BUFFERSIZE.length() + 1) {
							String temp1 = wholeFile.get(i).toString().substring(0, TSAConfigGadget.LNX_READ_BUFFERSIZE.length());
							String temp2 = wholeFile.get(i).toString().substring(TSAConfigGadget.LNX_READ_BUFFERSIZE.length(), TSAConfigGadget.LNX_READ_BUFFERSIZE.length() + 1);
							if(temp1.equalsIgnoreCase(TSAConfigGadget.LNX_READ_BUFFERSIZE) && (temp2.equals(" ") || temp2.equals("\t") || temp2.equals("="))){
                                    
									// Removing and inserting at the same index replaces the entry
									// in place, so the list size and the loop index stay valid and
									// the scan continues with the next line.
									wholeFile.remove(i);
									wholeFile.add(i,str);
							}
						}
					}
				}
				
				String newReadWTDCount = toSingleLine(req.getParameter(TSAConfigGadget.READ_WTDCOUNT));
				str =  TSAConfigGadget.LNX_READ_WTDCOUNT;
				if(newReadWTDCount != null && !newReadWTDCount.equals("")){				
					str =  str + "=" + newReadWTDCount;
					for(int i = 0; i < wholeFile.size(); i++) {
						if (wholeFile.get(i).toString().length() > TSAConfigGadget.LNX_READ_WTDCOUNT.length() + 1) {
							String temp1 = wholeFile.get(i).toString().substring(0, TSAConfigGadget.LNX_READ_WTDCOUNT.length());
							String temp2 = wholeFile.get(i).toString().substring(TSAConfigGadget.LNX_READ_WTDCOUNT.length(), TSAConfigGadget.LNX_READ_WTDCOUNT.length() + 1);
							if(temp1.equalsIgnoreCase(TSAConfigGadget.LNX_READ_WTDCOUNT) && (temp2.equals(" ") || temp2.equals("\t") || temp2.equals("="))){
								
									wholeFile.remove(i);
									wholeFile.add(i,str);
							}
						}
					}
				}
				
				String newReadThreadAllocation = toSingleLine(req.getParameter(READ_THREADALLOCATION));
				str = TSAConfigGadget.LNX_READ_THREADALLOCATION;
				if(newReadThreadAllocation != null && !newReadThreadAllocation.equals("")){
					str = str + "=" + newReadThreadAllocation;
					for(int i = 0; i < wholeFile.size(); i++) {
						if (wholeFile.get(i).toString().length() > TSAConfigGadget.LNX_READ_THREADALLOCATION.length() + 1) {
							String temp1 = wholeFile.get(i).toString().substring(0, TSAConfigGadget.LNX_READ_THREADALLOCATION.length());
							String temp2 = wholeFile.get(i).toString().substring(TSAConfigGadget.LNX_READ_THREADALLOCATION.length(), TSAConfigGadget.LNX_READ_THREADALLOCATION.length() + 1);
							if(temp1.equalsIgnoreCase(TSAConfigGadget.LNX_READ_THREADALLOCATION) && (temp2.equals(" ") || temp2.equals("\t") || temp2.equals("="))){
								
									wholeFile.remove(i);
									wholeFile.add(i,str);
							}
						}
					}
				}
				
				
				String newReadAheadThrottle = toSingleLine(req.getParameter(READ_AHEADTHROTTLE));
				str = TSAConfigGadget.LNX_READ_AHEADTHROTTLE;
				if(newReadAheadThrottle != null && !newReadAheadThrottle.equals("")){
					str = str + "=" + newReadAheadThrottle;
					for(int i = 0; i < wholeFile.size(); i++) {
						if (wholeFile.get(i).toString().length() > TSAConfigGadget.LNX_READ_AHEADTHROTTLE.length() + 1) {
							String temp1 = wholeFile.get(i).toString().substring(0, TSAConfigGadget.LNX_READ_AHEADTHROTTLE.length());
							String temp2 = wholeFile.get(i).toString().substring(TSAConfigGadget.LNX_READ_AHEADTHROTTLE.length(), TSAConfigGadget.LNX_READ_AHEADTHROTTLE.length() + 1);
							if(temp1.equalsIgnoreCase(TSAConfigGadget.LNX_READ_AHEADTHROTTLE) && (temp2.equals(" ") || temp2.equals("\t") || temp2.equals("="))){
								
									wholeFile.remove(i);
									wholeFile.add(i,str);
							}
						}
					}
				}
				
				String newCacheMemoryThreshold = toSingleLine(req.getParameter(CACHEMEMORY_THRESHOLD));
				str = TSAConfigGadget.LNX_CACHEMEMORY_THRESHOLD ;
				if(newCacheMemoryThreshold != null && !newCacheMemoryThreshold.equals("")){
					str = str + "=" + newCacheMemoryThreshold;
					for(int i = 0; i < wholeFile.size(); i++) {
						if (wholeFile.get(i).toString().length() > TSAConfigGadget.LNX_CACHEMEMORY_THRESHOLD.length() + 1) {
							String temp1 = wholeFile.get(i).toString().substring(0, TSAConfigGadget.LNX_CACHEMEMORY_THRESHOLD.length());
							String temp2 = wholeFile.get(i).toString().substring(TSAConfigGadget.LNX_CACHEMEMORY_THRESHOLD.length(), TSAConfigGadget.LNX_CACHEMEMORY_THRESHOLD.length() + 1);
							if(temp1.equalsIgnoreCase(TSAConfigGadget.LNX_CACHEMEMORY_THRESHOLD) && (temp2.equals(" ") || temp2.equals("\t") || temp2.equals("="))){
								
									wholeFile.remove(i);
									wholeFile.add(i,str);
							}
						}
					}
				}
				// Cluster is always written: a form value of "true" gives cluster=enable, anything
				// else, including a missing parameter, gives cluster=disable. As with the numeric
				// keys, no line is added when the file has none.
				String newClusterEnable =req.getParameter(TSAConfigGadget.CLUSTER_ENABLE);
				str = TSAConfigGadget.LNX_CLUSTER;
				if(newClusterEnable!= null && !newClusterEnable.equals("") && newClusterEnable.equals("true")) {
					
					newClusterEnable = "enable";
				} else {
					newClusterEnable = "disable";
				}
				str = str + "=" + newClusterEnable;
				
				for(int i = 0; i < wholeFile.size(); i++) {
						if (wholeFile.get(i).toString().length() > TSAConfigGadget.LNX_CLUSTER.length() + 1) {
							String temp1 = wholeFile.get(i).toString().substring(0, TSAConfigGadget.LNX_CLUSTER.length());
							String temp2 = wholeFile.get(i).toString().substring(TSAConfigGadget.LNX_CLUSTER.length(), TSAConfigGadget.LNX_CLUSTER.length() + 1);
							if(temp1.equalsIgnoreCase(TSAConfigGadget.LNX_CLUSTER) && (temp2.equals(" ") || temp2.equals("\t") || temp2.equals("="))){
								
									wholeFile.remove(i);
									wholeFile.add(i,str);
							}
						}
				}
			// Caching and tsamode are written only when the last page build marked them available;
			// unlike the other keys they are appended, followed by a blank line, when the file has
			// no matching line.
			if(isAvailableCachingMode.equals("yes")){
								
				int isFound = 0;
				String newCachingEnable =req.getParameter(TSAConfigGadget.CACHING_ENABLE);
				str = TSAConfigGadget.LNX_CACHING_MODE;
				if(newCachingEnable!= null && !newCachingEnable.equals("") && newCachingEnable.equals("true")) {
					
					newCachingEnable = "enable";
				} else {
					newCachingEnable = "disable";
				}
				str = str + "=" + newCachingEnable;
				
				for(int i = 0; i < wholeFile.size(); i++) {
						if (wholeFile.get(i).toString().length() > TSAConfigGadget.LNX_CACHING_MODE.length() + 1) {
							String temp1 = wholeFile.get(i).toString().substring(0, TSAConfigGadget.LNX_CACHING_MODE.length());
							String temp2 = wholeFile.get(i).toString().substring(TSAConfigGadget.LNX_CACHING_MODE.length(), TSAConfigGadget.LNX_CACHING_MODE.length() + 1);
							if(temp1.equalsIgnoreCase(TSAConfigGadget.LNX_CACHING_MODE) && (temp2.equals(" ") || temp2.equals("\t") || temp2.equals("="))){
								
									wholeFile.remove(i);
									wholeFile.add(i,str);
									isFound = 1;
							}
						}
				}
				if (isFound == 0 ) {
					wholeFile.add(str);
					wholeFile.add(" ");
				}	
			}
			if(isAvailableTsaMode.equals("yes")){
								
				int isFound = 0;
				String newTsaMode =toSingleLine(req.getParameter(TSAConfigGadget.LNX_TSA_MODE));
				str = TSAConfigGadget.LNX_TSA_MODE;
				
				str = str + "=" + newTsaMode;
				
				for(int i = 0; i < wholeFile.size(); i++) {
						if (wholeFile.get(i).toString().length() > TSAConfigGadget.LNX_TSA_MODE.length() + 1) {
							String temp1 = wholeFile.get(i).toString().substring(0, TSAConfigGadget.LNX_TSA_MODE.length());
							String temp2 = wholeFile.get(i).toString().substring(TSAConfigGadget.LNX_TSA_MODE.length(), TSAConfigGadget.LNX_TSA_MODE.length() + 1);
							if(temp1.equalsIgnoreCase(TSAConfigGadget.LNX_TSA_MODE) && (temp2.equals(" ") || temp2.equals("\t") || temp2.equals("="))){
								
									wholeFile.remove(i);
									wholeFile.add(i,str);
									isFound = 1;
							}
						}
				}
				if (isFound == 0 ) {
					wholeFile.add(str);
					wholeFile.add(" ");
				}	
			}
				// Every line, the last included, is followed by CRLF, so ["a", "b"] becomes "a",
				// CRLF, "b", CRLF, and a file read with LF endings is written back with CRLF.
				String completeFile = "";
				for(int i = 0; i < wholeFile.size(); i++) {
					completeFile = completeFile+ wholeFile.get(i).toString() + "\r\n";					
				}
				
				myVirtualConfigFile1.write(completeFile) ; 
				
				
			} else {
				
				// The NetWare file is rebuilt from scratch as label/value pairs: only non-empty
				// numeric values are written, so an empty field drops that setting from the file,
				// while the cluster pair is always written.
				try {
					myVirtualConfigFile1.setPosition(0);
					myVirtualConfigFile1.setZeroLength();
				
					
					String newReadBufferSize = toSingleLine(req.getParameter(TSAConfigGadget.READ_BUFFERSIZE));
					if(newReadBufferSize != null && !newReadBufferSize.equals("")){
						setNewConfigSettingNFile(myVirtualConfigFile1,TSAConfigGadget.READ_BUFFERSIZE, newReadBufferSize);
					}
					String newReadWTDCount = toSingleLine(req.getParameter(TSAConfigGadget.READ_WTDCOUNT));
					if(newReadWTDCount != null && !newReadWTDCount.equals("")){
						setNewConfigSettingNFile(myVirtualConfigFile1,TSAConfigGadget.READ_WTDCOUNT, newReadWTDCount);

					}
					String newReadThreadAllocation = toSingleLine(req.getParameter(READ_THREADALLOCATION));
					if(newReadThreadAllocation != null && !newReadThreadAllocation.equals("")){
						setNewConfigSettingNFile(myVirtualConfigFile1,READ_THREADALLOCATION, newReadThreadAllocation);

					}
					String newReadAheadThrottle = toSingleLine(req.getParameter(READ_AHEADTHROTTLE));
					if(newReadAheadThrottle != null && !newReadAheadThrottle.equals("")){
						setNewConfigSettingNFile(myVirtualConfigFile1,READ_AHEADTHROTTLE, newReadAheadThrottle);

					}
					String newCacheMemoryThreshold = toSingleLine(req.getParameter(TSAConfigGadget.CACHEMEMORY_THRESHOLD));
					if(newCacheMemoryThreshold != null && !newCacheMemoryThreshold.equals("")){
						setNewConfigSettingNFile(myVirtualConfigFile1,TSAConfigGadget.CACHEMEMORY_THRESHOLD, newCacheMemoryThreshold);
	
					}					
					// ClusterOption "true" means the cluster is enabled, which the file stores as
					// Disable Cluster: no, so the value is inverted before
					// setNewConfigSettingNFile maps "true" to yes and anything else to no.
					String newClusterEnable =req.getParameter("ClusterOption");
					if ("true".equals(newClusterEnable)){
						newClusterEnable = "false";
					} else {
						newClusterEnable = "true";
					}
					setNewConfigSettingNFile(myVirtualConfigFile1,TSAConfigGadget.CLUSTER_DISABLE, newClusterEnable);

                                        // GroupWise is not taken from the form: the value from the
                                        // last page build is written back as "1" for "yes" or "1"
                                        // and "0" otherwise, so the setting survives the rewrite.
                                        if( isAvailableGWEnable.equals("yes")) {
						String newGWEnable = currentGwEnable;
						if( newGWEnable.equals("yes") || newGWEnable.equals("1")) {
							newGWEnable = "1";
						} else {
							newGWEnable = "0";
						}
						setNewConfigSettingNFile(myVirtualConfigFile1, TSAConfigGadget.GW_ENABLE, newGWEnable);
					}
					
					// Caching is written only when the file had it at the last page build, as
					// "yes" when CachingOption is "true" and "no" otherwise.
					if( isAvailableCachingMode.equals("yes")) {
						String newCachingEnable = req.getParameter("CachingOption");					
						if ("true".equals(newCachingEnable)){
							newCachingEnable = "yes";
						} else {
							newCachingEnable = "no";
						}						
						setNewConfigSettingNFile(myVirtualConfigFile1,TSAConfigGadget.CACHING_ENABLE, newCachingEnable);
					}
				} catch (Exception e) { 
				System.out.println("exception 2 in getTSAMainFormSubmitData :"+ e );
				throw e;
				}
				
				}
				// Reached after either path; the field is nulled so the catch below does not close
				// the file again.
				myVirtualConfigFile1.close();
			myVirtualConfigFile1 = null;
				
				
				releaseConnection();				
			} catch (Exception e) { 
				// Closes the file quietly on failure; releaseConnection is left to the outer
				// catch.
				if (myVirtualConfigFile1 != null) {
					try { myVirtualConfigFile1.close(); } catch (Exception e2) { }
					myVirtualConfigFile1 = null;
				}
				throw new GadgetInstanceException("I/O Error");
			}	
			

			// Reached only when the file was written and closed; the status page is shown through
			// the SMS.ShowTSAStatus merge.
			String xmlString = buildStatusPageXML();
			req.setParameter( "merge", "SMS.ShowTSAStatus");
			return(xmlString);		
			
		}  catch (Exception e) {
			// Releases the connection for any failure in the update, then reports a generic I/O
			// error, which execute turns into the error page.
			releaseConnection();

			throw new GadgetInstanceException("I/O Error");
		}
	}
	

}
