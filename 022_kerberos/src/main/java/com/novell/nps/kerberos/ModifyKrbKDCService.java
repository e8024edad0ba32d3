/*
 * Drives a multi-step web task that edits an existing Kerberos KDC, password or admin service
 * object in the directory. execute reads the nextState request parameter and picks a step. The
 * initial step checks the schema and opens the namespace, mapping object and LDAP connection. The
 * retrieve step resolves the chosen object, decides which kind of service it is and copies its
 * host servers and realm references into resultStrings for the display page. The modify step
 * collects the submitted form values into kdcAttrs and writes them through the service object.
 * Later steps read fields that earlier steps set, so they work only when the same instance handled
 * those earlier steps.
 */
package com.novell.nps.kerberos;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectType;
import com.novell.emframe.dev.AuthBrokerException;
import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.emframe.dev.DirUtils;
import com.novell.emframe.dev.MappingObject;
import com.novell.emframe.dev.Task;
import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameUtils;
import com.novell.ldap.LDAPConnection;
import com.novell.security.kerberos.AdminService;
import com.novell.security.kerberos.KDCService;
import com.novell.security.kerberos.KerberosException;
import com.novell.security.kerberos.KerberosService;
import com.novell.security.kerberos.PasswordService;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class ModifyKrbKDCService extends Task {

	/**
	 * Opened by showInitialForm and handed to the service constructors in retriveNDSKDCConfigs.
	 */
	LDAPConnection	ldapConnection	= null;
	HttpServletRequest	req				= null;
	TaskContext context 		= null;
	Properties 	resultStrings		= null;
	/**
	 * Set only by getServiceType, to one of three task ids. The retrieve, modify and message code
	 * branch on it and call equals on it, so it must be set before those run.
	 */
	String taskId				= null;
	String failureTitle		= null;
	String failureBody			= null;
	String successTitle			= null;
	String successBody			= null;
	String serviceType			= null;
	/**
	 * Resolved by getKDCFDN from the split kdcFDN parameter; the object type of kdcOE later
	 * decides taskId.
	 */
	ObjectEntry	kdcParentOE;
	ObjectEntry kdcOE;
	/**
	 * LDAP form of the selected object's name; getNewKDCConfigs may replace it when a new
	 * container is submitted.
	 */
	String kdcFDN				= null;
	KDCService kdcService	= null;
	PasswordService pwdService =  null;
	AdminService admService = null;
	/**
	 * Concrete KDC, password or admin service built in the retrieve step. doModify calls modify on
	 * it in a later step, so it stays null until the retrieve step has run.
	 */
	KerberosService service		= null;
	/**
	 * Maps attribute names to values that are sent to service.modify; each value is a String or an
	 * ArrayList of strings. getNewKDCConfigs clears it before refilling it.
	 */
	Hashtable kdcAttrs			= new Hashtable();
	NDSNamespace namespace		= null;
	MappingObject mappingObject	= null;
	boolean m_bSchemaExtended = false;
	
	public boolean execute( TaskContext inputContext, Properties inResultStrings )
	{
		String nextState	= null;
		
		System.out.println( "ModifyKrbKDCService::::::::::::::execute:::::::::::::::: start");
		context				= inputContext;
		resultStrings 		= inResultStrings;
		req					= inputContext.getHttpServletRequest();

		// A missing nextState is treated as the initial step.
		nextState			= req.getParameter("nextState");
		System.out.println(
				"ModifyKrbKDCService:::::::::execute:::::::::::::nextState ="
						+ nextState);

		KerberosUtil.enableDebug();
		KerberosUtil.dumpAll(req);

		try
		{
			if((nextState == null)||(nextState.equalsIgnoreCase("initialState")))
			{
				// This method will determine whether the schema has been extended yet and display message if not
				m_bSchemaExtended = KerberosUtil.isSchemaExtended(context, resultStrings);
				// Returning here skips showInitialForm, so namespace, mappingObject and
				// ldapConnection stay unset for any later step.
				if (!m_bSchemaExtended)
				{
					return true;
				}
				else
				{
					showInitialForm();
				}
			} 
			else if (nextState.equalsIgnoreCase("retriveNDSKDCConfigs")) 
			{
				// getKDCFDN must run first. It resolves kdcOE, which getServiceType reads to set
				// taskId, and retriveNDSKDCConfigs then uses taskId to pick the service class. A
				// false return means the error message has already been set.
				if(getKDCFDN())
				{
					getServiceType();
					retriveNDSKDCConfigs();// method to get the values of attributes from the directory.
					setModuleStylesheet("Kerberos/DisplayKDCConfigs.jsp");
				}
				else
				{
					return false;
				}
				
			} 
			else if (nextState.equalsIgnoreCase("doModify")) 
			{
				// Form values are gathered into kdcAttrs before doModify sends them; doModify uses
				// the service object built in the earlier retrieve step.
				getNewKDCConfigs();
				doModify();
				
			} 
			else if (nextState.equalsIgnoreCase("getBackKDCServiceInputs")) 
			{
				// nothing to do
			} 
			else 
			{
				// Invalid State
			}
		} 
		catch (KerberosPluginException ke) 
		{
			// Only KerberosPluginException is caught here; any other exception propagates out of
			// execute.
			failureBody = KrbExceptionMessageGenerator.msgGeneration(ke, context);
			failureTitle = eMFrameUtils
					.getLocalizedString("templates.KerberosResources",
							"Kerberos.ModifyService.FailureTitle", inputContext);
			/* For certain exceptions we can display additional message from the directory */
			String errorDetails = ke.getExceptionDetails();
			// When the exception carries extra details, they go in as an additional argument to
			// setMessage.
			if (errorDetails != null)
			{
				eMFrameUtils.setMessage("error", failureTitle, failureBody, "",errorDetails,inputContext);
			}
			else
			{
				eMFrameUtils.setMessage("error", failureTitle, failureBody, "",inputContext);
			}
			return false;

		}
		// Reached by every step that did not fail, including getBackKDCServiceInputs and unknown
		// states, which do nothing.
		return true;
	}
	/*********************************************
	 * This method is to show the initial form
	 * Initializes Namespace, mappingObject and ldapConnection using
	 * AuthenticationBroker.
	 * 
	 * @throws KerberosPluginException
	 *********************************************/
	private boolean showInitialForm() throws KerberosPluginException {

		AuthenticationBroker broker = context.getAuthenticationBroker();
		// The broker's NDSNamespace API object is an ObjectEntry, and its namespace is what later
		// steps use to resolve NDS names.
		ObjectEntry treeOE = (ObjectEntry)broker.getAPIObject( "NDSNamespace");
		this.namespace = (NDSNamespace) treeOE.getNamespace();
		this.mappingObject = context.getDirUtils().getMappingObject();

		try {
	      NovellLDAPAuthenticator ldapAuth = new NovellLDAPAuthenticator(context);
	      System.out.println("ModifyKrbKDCService::showInitialForm::ldapAuth =" + ldapAuth);
	      // An AuthBrokerException from creating the authenticator or from logging in becomes a
	      // KERBEROS_AUTHENTICATION_PROBLEM plugin exception.
	      ldapConnection = (LDAPConnection) ldapAuth.login();
	      System.out.println("ModifyKrbKDCService::showInitialForm::ldapConnection =" + ldapConnection);

		} catch (AuthBrokerException ae) {
			throw new KerberosPluginException(KerberosPluginException.KERBEROS_AUTHENTICATION_PROBLEM);
		
		}
		
		// Always returns true; failures leave by exception.
		return true;
	}
	
	/*********************************************
	 * This method gets the kdcFDN and resolves the service ObjectEntry
	 * 
	 * @throws KerberosPluginException
	 *********************************************/
	private boolean getKDCFDN() throws KerberosPluginException 
	{
		int idx = -1;// Variable to keep the index for slash
		String temp = null;
		// Get the previously selected KDC service FDN and store it in resultstring

		if (((temp = req.getParameter("kdcFDN")) == null)
				|| temp.equalsIgnoreCase("")) 
				{
					// A missing or empty kdcFDN is reported through an error message stored in
					// successTitle and successBody. In that case the method returns false instead
					// of throwing.
					successTitle = eMFrameUtils.getLocalizedString(
					"templates.KerberosResources",
					"Kerberos.ModifyKDCService.FailureTitle",
					context);
			successBody = eMFrameUtils.getLocalizedString(
						"templates.KerberosResources",
						"Kerberos.ModifyKDCService.NoKdcFDN", context);
	
			System.out.println("ModifyKDCService::getKDCFDN::successTitle =" + successTitle);
			System.out.println("ModifyKDCService::getKDCFDN::successBody =" + successBody);
			if (successTitle != null && successBody != null) {
				eMFrameUtils.setMessage("error", successTitle, successBody,context);
			}
			

			System.out.println("ModifyKDCService::Failed:- Missing Kdc Service FDN ");
			return false;
		}	else {
			// The name is split at its first unescaped dot into the object's own name and its
			// parent context.
			idx = temp.indexOf(".");
			// first check if we have leading "\\" for ".".
			// so it is not considered as a separator

			if (idx != -1) {

				// A dot counts as escaped when one backslash precedes it but not two. For a\.b.org
				// the dot at index 2 is skipped and the split happens at index 4, giving a\.b and
				// org. For a\\.b the split happens at index 3, giving a\\ and b.
				while (idx != -1 && idx - 1 >= 0
						&& temp.charAt(idx - 1) == '\\'
						&& (idx - 2 < 0 || temp.charAt(idx - 2) != '\\')) {

					idx = temp.indexOf(".", idx + 1);

				} // while ends
			}

			// No separating dot means there is no parent container. Here taskId still holds
			// whatever an earlier getServiceType call left; when it matches neither id, the
			// numeric code 34 is used.
			if (idx == -1) {
				if ("Kerberos.ModifyKDCService".equals(taskId))
					throw new KerberosPluginException(KerberosPluginException.KERBEROS_INCORRECT_KRB_KDCCONTAINER);
				else if ("Kerberos.ModifyPwdService".equals(taskId)) {
					throw new KerberosPluginException(KerberosPluginException.KERBEROS_INCORRECT_KRB_PWDCONTAINER);
				} else {
					throw new KerberosPluginException(34);
				}
			} else {
				// The full NDS name, not the LDAP form, is stored for the display page.
				resultStrings.put("KDCName", temp);

				String kdcName = temp.substring(0, idx);
				String kdcParent = temp.substring(idx + 1);
				try {
					// The parent is resolved first because the child lookup is relative to it. A
					// failed lookup becomes KERBEROS_SPI_EXCEPTION.
					kdcParentOE = namespace.getObjectEntry(kdcParent);
					kdcOE = namespace.getObjectEntry(this.kdcParentOE, kdcName);
					context.addToHistory(kdcOE);
				} catch (SPIException spie) {
					throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
				}
				// kdcFDN holds the LDAP distinguished name that the service constructors need.
				kdcFDN = mappingObject.NDSNameToLDAPName(this.kdcOE);

			}
		}
		return true;
	}
	
	private void getServiceType()
	{
		// Checks the three service classes in order and keeps the first match. When none matches,
		// taskId and kerberosServiceID keep their earlier values.
		ObjectType objType	= kdcOE.getObjectType();
		if ( DirUtils.isOfType(objType,"krbKDCService",false))
		{
			taskId = "Kerberos.ModifyKDCService";
			resultStrings.put("kerberosServiceID", taskId);
			System.out.println("getServiceType::objectType kdc service");
			System.out.println("taskId is " +taskId);
		}
		else if ( DirUtils.isOfType(objType,"krbAdmService",false))
		{
			taskId = "Kerberos.ModifyAdmService";
			System.out.println("getServiceType::objectType adm service");
			System.out.println("taskId is " +taskId);
			resultStrings.put("kerberosServiceID", taskId);
		}
		else if ( DirUtils.isOfType(objType,"krbPwdService",false))
		{
			taskId = "Kerberos.ModifyPwdService";
			System.out.println("getServiceType::objectType pwd service");
			System.out.println("taskId is " +taskId);
			resultStrings.put("kerberosServiceID", taskId);
		}
		
	}

	
	/*********************************************
	 * This method processes the GUI inputs of Host servers field
	 * and converts into a format which NDS supports.
	 * 
	 *********************************************/
	private void processHSGUIInput(String[] tempArr)
	{
		// Turns each GUI line such as Host Sever:kdc1, Protocol:UDP, Port:88 into the stored form
		// kdc1#0#88. Tokens are split on commas and trimmed, cut after their first colon (the
		// whole token is kept if there is no colon) and joined with #. Then the first UDP becomes
		// 0, or else the first TCP becomes 1.
		String[] hostServersVal = new String[tempArr.length];
		ArrayList hostServersList = new ArrayList (tempArr.length);
		String hostEntry = "";
		for(int i=0;i<tempArr.length;i++)
		{
			StringTokenizer st = new StringTokenizer(tempArr[i],",");
			while(st.hasMoreTokens())
			{
				String token = st.nextToken().trim();
				String tokenPart = token.substring(token.indexOf(":")+1);
				hostEntry = hostEntry + tokenPart+"#";
			}
			// Entries that yield no tokens, such as empty strings or strings of only commas, are
			// skipped and add nothing to the list.
			if (hostEntry.length() == 0)
			{
				continue;
			}
			hostServersVal[i] = hostEntry.substring(0, hostEntry.length()-1);
			int index = -1;
			String parse = null;
			if ((index = hostServersVal[i].indexOf("UDP")) != -1)
			{
				parse = hostServersVal[i].substring(0, index) + "0" + hostServersVal[i].substring(index+3);
				
			}
			else if ((index = hostServersVal[i].indexOf("TCP")) != -1)
			{
				parse = hostServersVal[i].substring(0, index) + "1" + hostServersVal[i].substring(index+3);
				
			}
			hostServersVal[i] = parse;
			System.out.println("CreateKrbKDCService::getKDCServiceInputs::hostServersVal[i] =" + hostServersVal[i]);
			// hostEntry is declared outside the loop, so it is reset here; without the reset the
			// next entry would carry this entry's text.
			hostEntry = "";
			hostServersList.add(hostServersVal[i]);
			System.out.println("ModifyKrbKDCService::getKDCServiceInputs::hostServersList[i] =" + hostServersVal[i]);
		}
		// The list replaces any earlier krbHostServer value, and its order follows the order of
		// the form.
		kdcAttrs.put("krbHostServer",hostServersList);
		System.out.println("hostserverlist"+hostServersList);
	}
	
	/*********************************************
	 * This method processes the NDS inputs of hostServers field
	 * and converts into a format which can be seen in GUI
	 * 
	 *********************************************/
	private String[] processHSNDSInput( String[] tempArr)
	{
		System.out.println("ModifyKrbKDCService::processHSNDSInput::tempArr.length =" + tempArr.length);
		for (int i = 0; i < tempArr.length; i++)
		{
			System.out.println("ModifyKrbKDCService::processHSNDSInput::tempArr.i =" + tempArr[i]);
		}
		// Reverses processHSGUIInput: kdc1#0#88 becomes Host Sever:kdc1, Protocol:UDP, Port:88. A
		// second field of 0 means UDP, and any other value means TCP. Each value needs at least
		// three #-separated fields, or the token indexing throws ArrayIndexOutOfBoundsException.
		String[] hostServersVal = new String[tempArr.length];
		String hostEntry = "";
		for(int i=0;i<tempArr.length;i++)
		{
			String[]tokens = tempArr[i].split("#");
			hostEntry = hostEntry + "Host Sever:" + tokens[0] + ", ";
			if (tokens[1].equals("0"))
			{
				hostEntry = hostEntry + "Protocol:UDP, ";
			}
			else
			{
				hostEntry = hostEntry + "Protocol:TCP, ";
			}
			hostEntry = hostEntry + "Port:" + tokens[2];
			System.out.println("ModifyKrbKDCService::processHSNDSInput::hostEntry =" + hostEntry);
			hostServersVal[i] = hostEntry;
			hostEntry = "";
		}
		return(hostServersVal);
	}
	/**************************************************
	 * This method is used to process the supportedFlags back to GUI
	 **************************************************/
	private String[] processSFlagsNDSInput(int flag)
	{
		System.out.println("ModifyKrbKDCService::processSFlagsNDSInput::flag =" + flag);
		int LOWER_MAP	= 0;
		int[] flagValues ;
		// taskId must be set, because equals is called on it. A KDC service tests bits 1, 2 and
		// 64, and other services test only bit 1; each result slot is "1" when its bit is set. For
		// flag 66 on a KDC service the result is 0, 1, 1.
		if (taskId.equals("Kerberos.ModifyKDCService")) {
		          flagValues = new int[3];
		          flagValues[0] = 1;
		          flagValues[1] = 2;
		          flagValues[2] = 64;
		        }
		        else {
		          flagValues = new int[1];
		          flagValues[0] = 1;
		        }
		
		String[] result = new String[flagValues.length];
		for ( int i	 = 0; i < flagValues.length;i++)
		{
			int tempMap = flag & flagValues[i];
			if( tempMap != 0 )
			{
				result[i] = "1";
			}
			else
			{
				result[i] ="0";
			}
			
		}
        System.out.println("Pringint Service flags....");
		for (int i = 0; i < result.length; i++)
		{
			System.out.println("ModifyKrbKDCService::processSFlagsNDSInput::result.i =" + result[i]);
		}
		return(result);
	}
	
	/*********************************************
	 * This method retrieves the host servers and realm references
	 * of the service from the directory and puts them
	 * into resultStrings
	 * 
	 * @throws KerberosPluginException
	 *********************************************/
	private boolean retriveNDSKDCConfigs() throws KerberosPluginException {
		String [] hostServersVal = null;
		String logFileVal = null;
		String replayCacheFileVal = null;
		String[] realmReferencesVal = null;

		try {

			// The concrete service class follows taskId. If taskId matches none of the three ids,
			// service keeps whatever it held before.
			if (taskId.equals("Kerberos.ModifyKDCService")){
				service = new KDCService(ldapConnection, this.kdcFDN, true);
			} else if (taskId.equals("Kerberos.ModifyPwdService")){
				service = new PasswordService(ldapConnection, this.kdcFDN, true);
			}
			else if ( taskId.equals("Kerberos.ModifyAdmService"))
				service = new AdminService(ldapConnection, this.kdcFDN, true);
			
			
			if (this.service == null)
				System.out.println("retrieveNDSKDCConfigs::service object is null");

			hostServersVal = service.getHostServer(false);
			// Host servers are published as KDCHostServers.0, KDCHostServers.1 and so on, plus
			// KDCHostServersCount. When there are none, none of these keys are written.
			if (((hostServersVal != null) && (hostServersVal.length > 0)))	
			{
					String [] tempArr = processHSNDSInput(hostServersVal);
					for (int i = 0; i < tempArr.length; i++)
					{
						resultStrings.put("KDCHostServers." + i, tempArr[i]);
						System.out.println("ModifyKrbKDCService::retriveNDSKDCConfigs::hostServersVal ="+ tempArr[i] );
					}
					resultStrings.put("KDCHostServersCount", String.valueOf(tempArr.length));
					System.out.println("ModifyKrbKDCService::retriveNDSKDCConfigs::hostServersVal.count =" + String.valueOf(tempArr.length));
	
			}
			
			realmReferencesVal = service.getRealmReferences(true);
				
				if(realmReferencesVal != null)
				{
					
					for(int i = 0; i < realmReferencesVal.length; i++)
					{
						// Realm references come back as LDAP names. They are converted in place to
						// NDS names before being packed into a single RealmReferences string.
						realmReferencesVal[i] = MappingObject.LDAPNameToNDSName(realmReferencesVal[i]);
					}
					resultStrings.put("RealmReferences",  eMFrameUtils.pack(realmReferencesVal, context));
				}

		} catch (KerberosException ke) {
			String msg = ke.getMessage();

		// Each KerberosException becomes a plugin exception whose code follows the service kind,
		// with the original message attached when there is one. Services other than KDC and
		// password use the numeric code 36.
		if (taskId.equals("Kerberos.ModifyKDCService")) {
			if (msg != null)
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_KDCSERVICE_FAILED, msg);
			else
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_KDCSERVICE_FAILED);
		} else if (taskId.equals("Kerberos.ModifyPwdService")) {
			if (msg != null)
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_PWDSERVICE_FAILED, msg);
			else
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_PWDSERVICE_FAILED);
		} else {
			if (msg != null)
				throw new KerberosPluginException(36, msg);
			else
				throw new KerberosPluginException(36);
		}

	}

	return true;

}
	
	/*********************************************
	 * This method gets the new attributes entered in Modify service GUI
	 * puts this information in kdcAttrs Hashtable
	 * 
	 * @throws KerberosPluginException
	 *********************************************/
private boolean getNewKDCConfigs() throws KerberosPluginException
{
	String kdcName = null;
	String kdcContainer = null;
	String []hostServersVal = null;
	String logFileVal = null;
	String replayCacheFileVal = null;
	String passwordVal = null;
	ArrayList realmReferencesVal = new ArrayList();
	
	String temp = null;
	
	String[] tempArr = null;
	// Clearing first means only values from this submission reach service.modify.
	kdcAttrs.clear();
	System.out.println("Inside getNewKDCConfigs()");
	if (((temp = req.getParameter("kdcName")) != null)
				&& (!temp.equalsIgnoreCase(""))) 
	{
			kdcName = temp;
	}
	
	// The password and the two file settings are added only when non-empty, so blank fields leave
	// those attributes out of the modify call.
	if (((temp = req.getParameter("kdcPassword")) != null)
					&& (!temp.equalsIgnoreCase(""))) {
				passwordVal = temp;
				kdcAttrs.put("userPassword",passwordVal);
		}
	
	System.out.println("CreateKrbKDCService::getKDCServiceInputs::hostServers =" + req.getParameterValues("hostServers"));
	if ( ((tempArr = req.getParameterValues("hostServers")) != null )&& ( tempArr.length > 0))
	{
		System.out.println("CreateKrbKDCService::getKDCServiceInputs::tempArr.length =" + tempArr.length);
		processHSGUIInput(tempArr);
	}     
	else
	{
		System.out.println("sending 0 host servers");
		// When no host servers are submitted, an empty list is still stored, so krbHostServer is
		// always present in kdcAttrs.
		kdcAttrs.put("krbHostServer",new ArrayList(0));
	}

	if (((temp = req.getParameter("LogFile")) != null)
			&& (!temp.equalsIgnoreCase(""))) {
		logFileVal = temp;
		kdcAttrs.put("krbLogFile",logFileVal);
	}
	if (((temp = req.getParameter("CacheFile")) != null)
			&& (!temp.equalsIgnoreCase(""))) {
		replayCacheFileVal = temp;
		kdcAttrs.put("krbReplayCacheFile",replayCacheFileVal);
	}
	
	ObjectEntry oEntry = null;
	
	
	/* Allow for modifying the KDC Container
	 * and Realm Reference LDAP attributes */
	try{
		
		// When a container is given, kdcFDN becomes cn=<kdcName>,<container LDAP name>, using the
		// kdcName parameter. Within this class, doModify reads the new value only for its success
		// message.
		if (((temp = req.getParameter("kdcContainer")) != null)
				&& (!temp.equalsIgnoreCase(""))) {
			kdcContainer = temp;
			/* Rebuild the service FDN under the new KDC Container */
			oEntry = namespace.getObjectEntry(kdcContainer);
			context.addToHistory(oEntry);
			kdcFDN = "cn=" + kdcName + "," + mappingObject.NDSNameToLDAPName(oEntry);
		}
		
		// The parameter must be present, because its length is read without a null check. A value
		// of two characters or fewer is treated as no references and leaves the list empty.
		temp = req.getParameter("RealmReferencesHiddenField");
		System.out.println("Value of temp is " + temp);
		System.out.println("Temp length is " + temp.length());
	        if (temp.length() > 2){
	        tempArr = eMFrameUtils.unpack(temp, context);
		System.out.println("value of temp array is "+ tempArr.length);
	        for(int i = 0; i<tempArr.length; i++)
	        {
	              // Each packed NDS name is resolved and converted to its LDAP name; a failed
	              // lookup becomes KERBEROS_SPI_EXCEPTION.
	              oEntry = namespace.getObjectEntry(tempArr[i]);
				  realmReferencesVal.add(mappingObject.NDSNameToLDAPName(oEntry));
	              context.addToHistory(oEntry);
		   
			   System.out.println("CreateKrbRealm::getRealmInputs::ldapServersVal =" + realmReferencesVal.get(i));
	        }
	        kdcAttrs.put("krbRealmReferences",realmReferencesVal);
	        }
		realmReferencesVal.trimToSize();
		// Stored unconditionally, so krbRealmReferences is present even when the list is empty.
		// The earlier put stores this same list object.
		kdcAttrs.put("krbRealmReferences",realmReferencesVal);
		
	}
	catch(SPIException spie){	
		throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
	}

		return true;
}

/*********************************************
* This method Modifies the KDCService.
* 
* @throws KerberosPluginException
*********************************************/
private boolean doModify() throws KerberosPluginException 
{
    try {
      // Sends every attribute collected in kdcAttrs through the service built in the retrieve
      // step. Failures map to plugin exception codes the same way as in retriveNDSKDCConfigs.
      service.modify(this.kdcAttrs);
    }
    catch (KerberosException ke) {
      String msg = ke.getMessage();
  
      if (taskId.equals("Kerberos.ModifyKDCService")) {
        if (msg != null)
          throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_KDCSERVICE_FAILED, msg);
  
        throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_KDCSERVICE_FAILED);
      }
      if (taskId.equals("Kerberos.ModifyPwdService")) {
        if (msg != null)
          throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_PWDSERVICE_FAILED, msg);
  
        throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_PWDSERVICE_FAILED);
      }
  
      if (msg != null)
        throw new KerberosPluginException(36, msg);
  
      throw new KerberosPluginException(36);
    }
	// The success strings follow taskId. Any id other than the KDC or password one, including the
	// admin id, uses the admin strings.
	if (taskId.equals("Kerberos.ModifyKDCService")) {
		successTitle = eMFrameUtils.getLocalizedString(
				"templates.KerberosResources",
				"Kerberos.ModifyKDCService.SuccessTitle", context);
		successBody = eMFrameUtils.getLocalizedString(
				"templates.KerberosResources",
				"Kerberos.ModifyKDCService.Success", context);
	} else if (taskId.equals("Kerberos.ModifyPwdService")) {
		successTitle = eMFrameUtils.getLocalizedString(
				"templates.KerberosResources",
				"Kerberos.ModifyPwdService.SuccessTitle", context);
		successBody = eMFrameUtils.getLocalizedString(
				"templates.KerberosResources",
				"Kerberos.ModifyPwdService.Success", context);
	} else {
		successTitle = eMFrameUtils.getLocalizedString(
				"templates.KerberosResources",
				"Kerberos.ModifyAdmService.SuccessTitle", context);
		successBody = eMFrameUtils.getLocalizedString(
				"templates.KerberosResources",
				"Kerberos.ModifyAdmService.Success", context);
	}
	System.out.println("ModifyKrbKDCService::doModify::successTitle =" + successTitle);
	System.out.println("ModifyKrbKDCService::doModify::successBody =" + successBody);


	
	// The message is shown only when both strings resolved. It names kdcFDN, which may be the
	// value rebuilt by getNewKDCConfigs.
	if (successTitle != null && successBody != null) {
		eMFrameUtils.setMessage("success", successTitle, successBody,
				kdcFDN,context);
	}

	System.out.println("ModifyKrbKDCService:::succeeded");
	System.out.println("ModifyKrbPwdService:::succeeded");

	return true;
}
}
