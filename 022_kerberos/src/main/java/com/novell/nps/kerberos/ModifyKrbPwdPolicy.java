/*
 * Runs a web task that edits a Kerberos password policy in the directory, choosing the step from
 * the nextState request parameter. Each call first refreshes the broker, NDS namespace and name
 * mapper. Then the initial step checks the schema and logs in over LDAP, showAttrs resolves the
 * chosen policy and copies its settings into resultStrings for DisplayKrbPwdPolicy.jsp, and
 * doModify collects the form into m_pwdPolicyAttrs and writes it. showAttrs needs m_ldapConnection
 * from the initial step and doModify needs m_pwdPolicy from showAttrs, so the steps must run in
 * that order on this object.
 */
package com.novell.nps.kerberos;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.emframe.dev.AuthBrokerException;
import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.emframe.dev.MappingObject;
import com.novell.emframe.dev.Task;
import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameUtils;
import com.novell.ldap.LDAPConnection;
import com.novell.security.kerberos.KerberosException;
import com.novell.security.kerberos.PasswordPolicy;

import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class ModifyKrbPwdPolicy extends Task
{
	// LDAP Handle
	LDAPConnection m_ldapConnection = null;
	
	// HttpServletRequest
	HttpServletRequest m_req = null;
	
	// TaskContext
	TaskContext m_context = null;
	
	// Result Strings
	Properties m_resultStrings = null;
	
	// Results to be displayed for failure.
	String m_sFailureTitle = null;
	String m_sFailureBody = null;
	
	// Results to be displayed for success
	String m_sSuccessTitle = null;
	String m_sSuccessBody = null;
	
	// Hashtable for passing in the input values
	Hashtable m_pwdPolicyAttrs = new Hashtable();
		
	// Used for NDS access
	NDSNamespace m_namespace = null;
	MappingObject m_mappingObject = null;
	/**
	 * Broker, tree entry, namespace and mapper are set at the start of every execute call and
	 * again by showInitialForm.
	 */
	AuthenticationBroker m_broker = null;
	ObjectEntry m_treeOE = null;
	NSObject m_pwdProfile = null;
	
	// Used internally.
	boolean m_bSchemaExtended = false;
	/**
	 * NDS name posted by the page; sent back through resultStrings and used as the success
	 * message's extra text.
	 */
	String m_sPwdPolicyFDN = null;
	/**
	 * LDAP form of m_sPwdPolicyFDN, used to open the PasswordPolicy.
	 */
	String m_policyLDAPFDN = null;
	/**
	 * Password policy loaded in the showAttrs step and written in doModify.
	 */
	PasswordPolicy m_pwdPolicy = null;


	// Main Task
	public boolean execute(TaskContext context,Properties resultStrings)
	{
		
		String nextState = null;
		// Stays false on every path except a successful doModify, so only that path reaches the
		// success message.
		boolean bStatus = false;
		
		System.out.println("ModifyKrbPwdPolicy::::::::::::::execute:::::::::::::::: start");
		
		m_context = context;
		m_resultStrings = resultStrings;
		m_req = m_context.getHttpServletRequest();
		
		m_broker = context.getAuthenticationBroker();		
		m_treeOE = (ObjectEntry)m_broker.getAPIObject("NDSNamespace");
		m_namespace = (NDSNamespace) m_treeOE.getNamespace();		
		m_mappingObject = context.getDirUtils().getMappingObject();
	
		nextState = m_req.getParameter("nextState");
				
		try
		{
			// If the task is in its initial state
			if ((nextState == null) || (nextState.equalsIgnoreCase("initialState")))
			{
				// Without the schema extensions the initial step returns before logging in,
				// leaving m_ldapConnection null.
				m_bSchemaExtended = KerberosUtil.isSchemaExtended(m_context, m_resultStrings);				
				if(!m_bSchemaExtended)
				{	return true; }
				showInitialForm();				
			}		
			
			else if (nextState.equalsIgnoreCase("showAttrs") )
			{
				// The name must be resolved first because the read uses the m_policyLDAPFDN set
				// there.
				readObjectFDNFromUI();
				readPwdPolicyAttrsFromDSAndWriteToUI();
				setModuleStylesheet("Kerberos/DisplayKrbPwdPolicy.jsp");
			} //end showAttrs						
			
			else if (nextState.equalsIgnoreCase("doModify"))
			{				
				getPolicyInputsFromRequest();
				bStatus = doModify();
			}
			
			
		
			// The initial step, showAttrs, a failed doModify and unknown states all return true
			// here; a failed write has already set its own error message inside doModify.
			if (!bStatus)
				return true;
				
			m_sSuccessTitle = eMFrameUtils.getLocalizedString(
					"templates.KerberosResources", "Kerberos.ModifyPwdPolicy.SuccessTitle",
					m_context);
			m_sSuccessBody = eMFrameUtils.getLocalizedString(
					"templates.KerberosResources", "Kerberos.ModifyPwdPolicy.Success",
					m_context);
		
			System.out.println("CreateKrbPolicy::doCreate::successTitle =" + m_sSuccessTitle  );
			System.out.println("CreateKrbPolicy::doCreate::successBody =" + m_sSuccessBody);
			
			if ((m_sSuccessTitle != null) && (m_sSuccessBody != null))
			{
				eMFrameUtils.setMessage("success", m_sSuccessTitle, m_sSuccessBody, m_sPwdPolicyFDN, context);
			}
			System.out.println("CreateKrbPolicy:::succeeded");
			return true;
				
				
		} // End try block
		
		catch (NumberFormatException nfe)
		{
			// Raised by toSeconds on a non-numeric, missing or too large value.
			setFailureMessage(nfe.toString());
			return false;
		}
		catch (KerberosPluginException ke)
		{
			// Body comes from the plugin exception; the details form of setMessage is used only
			// when the exception carries details.
			m_sFailureBody = KrbExceptionMessageGenerator.msgGeneration(ke, context);
			m_sFailureTitle = eMFrameUtils.getLocalizedString(
				"templates.KerberosResources", "Kerberos.CreateRealm.FailureTitle",
				context);	
							
			String errorDetails = ke.getExceptionDetails();
			if (errorDetails != null)
				eMFrameUtils.setMessage("error", m_sFailureTitle, m_sFailureBody, "",
					errorDetails, context);
			else
				eMFrameUtils.setMessage("error", m_sFailureTitle, m_sFailureBody, "",
						context);
			return false;
		}		
	
			
} // End execute task
	
		
	/**
	 * Logs in to the tree over LDAP and keeps the connection in m_ldapConnection for the showAttrs
	 * step, also resolving the namespace and mapper again. An authentication failure becomes
	 * KERBEROS_AUTHENTICATION_PROBLEM.
	 */
	private boolean showInitialForm() throws KerberosPluginException
	{
			
			AuthenticationBroker broker = m_context.getAuthenticationBroker();
			ObjectEntry treeOE = (ObjectEntry)broker.getAPIObject("NDSNamespace");
			m_namespace = (NDSNamespace) treeOE.getNamespace();
			m_mappingObject = m_context.getDirUtils().getMappingObject();			
			//Authenticate to the tree to get a ldap handle
			try {
				NovellLDAPAuthenticator ldapAuth = new NovellLDAPAuthenticator(m_context);
				System.out.println("CreateKrbRealm::showInitialForm::ldapAuth =" + ldapAuth);
				m_ldapConnection = (LDAPConnection) ldapAuth.login();
				System.out.println("CreateKrbRealm::showInitialForm::ldapConnection =" + m_ldapConnection);
				
			} 
			catch (AuthBrokerException ae) {
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_AUTHENTICATION_PROBLEM);
	
			}
			return true;
			
		}

		/**
		 * Resolves the posted UIPwdPolicyFDN to a directory entry, records it in the task history
		 * and stores its LDAP name. When the parameter is missing or empty, both name fields keep
		 * their earlier values. A lookup failure becomes KERBEROS_SPI_EXCEPTION.
		 */
		private void readObjectFDNFromUI() throws KerberosPluginException
		{
			String sTemp = null;		
			ObjectEntry oeTemp = null;
						
			// Get the policy container (and policy)
			if ((sTemp = m_req.getParameter("UIPwdPolicyFDN")) != null) 
			{
				if (!sTemp.equalsIgnoreCase("")) 
				{						
					try 
					{
						m_sPwdPolicyFDN = sTemp;
						oeTemp = m_namespace.getObjectEntry(m_sPwdPolicyFDN);						
						System.out.println("oEntry::" + oeTemp.getFullName());
						System.out.println("policyContainer::" + m_sPwdPolicyFDN);
						m_context.addToHistory(oeTemp);
						m_policyLDAPFDN = m_mappingObject.NDSNameToLDAPName(oeTemp);
					}
					catch (SPIException spie) 
					{
						spie.printStackTrace();
						throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
					}
				}
			}
		
		}  // End readObjectFDNFromUI
		
		/**
		 * Opens the policy by LDAP name and copies each setting that is not -1 into resultStrings
		 * under the JSP keys, leaving keys for unset attributes absent. A KerberosException sets
		 * an error message but is not rethrown, so execute still selects the display page.
		 */
		private void readPwdPolicyAttrsFromDSAndWriteToUI()
		{
			try 
			{	
				m_pwdPolicy = new PasswordPolicy(m_ldapConnection, m_policyLDAPFDN, true);
								
				int maxPwdLifeVal = m_pwdPolicy.getMaxPwdLife(true);				
				if (maxPwdLifeVal != -1)  
				{
					// Lifetimes are stored in seconds and shown in whole hours, truncated: 86400
					// gives 24.
					int maxPwdLifeValInHours = maxPwdLifeVal / (60 * 60);	
					System.out.println("readPwdPolicyAttrsFrom::maxPwdLifeVal" + String.valueOf(maxPwdLifeVal) );
					System.out.println("readPwdPolicyAttrsFrom::maxPwdLifeVal" + String.valueOf(maxPwdLifeVal).length() );
					m_resultStrings.put("JSPmaxPwdLife", String.valueOf(maxPwdLifeValInHours));
				}	
				
				int minPwdLifeVal = m_pwdPolicy.getMinPwdLife(true);				
				if (minPwdLifeVal != -1)  
				{
					int minPwdLifeValInHours = minPwdLifeVal / (60 * 60);	
					System.out.println("readPwdPolicyAttrsFrom...::minPwdLifeVal" + String.valueOf(minPwdLifeVal) );
					System.out.println("readPwdPolicyAttrsFrom::minPwdLifeVal.length" + String.valueOf(minPwdLifeVal).length() );
					m_resultStrings.put("JSPminPwdLife", String.valueOf(minPwdLifeValInHours).trim());
				}	
				
				
				int pwdMinDiffChars = m_pwdPolicy.getPwdMinDiffChars(true);				
				int minPwdLen = m_pwdPolicy.getPwdMinLength(true);
				int pwdHistoryLen = m_pwdPolicy.getPwdHistoryLength(true);
				
				if (pwdMinDiffChars != -1)  
				{
					m_resultStrings.put("JSPpwdMinDiffChars", String.valueOf(pwdMinDiffChars));
				
				}
				if (minPwdLen != -1)  
				{
					m_resultStrings.put("JSPminPwdLen", String.valueOf(minPwdLen));
				}
				if (pwdHistoryLen != -1)  
				{
					m_resultStrings.put("JSPpwdHistoryLen", String.valueOf(pwdHistoryLen));
				}
				
				// The NDS name is sent back so the page can post it again with the next step.
				m_resultStrings.put("JSPpwdPolicyFDN", m_sPwdPolicyFDN);
			
			}
		
			catch (KerberosException ke) 
			{
				ke.printStackTrace();
				setFailureMessage(ke.toString());
			}
			
		} // End readPwdPolicyAttrsFromDSAndWriteToUI
		
		/**
		 * Copies non-empty form fields into m_pwdPolicyAttrs. The two lifetimes are converted to
		 * seconds with their unit factors, and the three count fields are passed on as posted
		 * strings without parsing.
		 */
		private void getPolicyInputsFromRequest()
		{			
			String sTemp = null;				
			
			if ((sTemp = m_req.getParameter("UIMaxPwdLife")) != null) {
				if (!sTemp.equalsIgnoreCase("")) {
					
					int policyMaxPwdLifeVal = toSeconds(sTemp,
							m_req.getParameter("UIpolicyMaxPwdLifeF"));
					
					m_pwdPolicyAttrs.put("krbMaxPwdLife", String	.valueOf(policyMaxPwdLifeVal));
					
				}
			}
			
			if ((sTemp = m_req.getParameter("UIMinPwdLife")) != null) {
				if (!sTemp.equalsIgnoreCase("")) {
					
					int policyMinPwdLifeVal = toSeconds(sTemp,
							m_req.getParameter("UIpolicyMinPwdLifeF"));
					
					m_pwdPolicyAttrs.put("krbMinPwdLife", String	.valueOf(policyMinPwdLifeVal));
					
				}
			}
			// Policy Min Diff Chars
			if ((sTemp = m_req.getParameter("UIkrbPwdMinDiffChars")) != null) {
				if (!sTemp.equalsIgnoreCase("")) {
					m_pwdPolicyAttrs.put("krbPwdMinDiffChars", sTemp);
				}
			}
			
			// Policy Min Length
			if ((sTemp = m_req.getParameter("UIkrbPwdMinLength")) != null) {
				if (!sTemp.equalsIgnoreCase("")) {
					m_pwdPolicyAttrs.put("krbPwdMinLength", sTemp);
				}
			}
			
			// Policy History Length
			if ((sTemp = m_req.getParameter("UIkrbPwdHistoryLength")) != null) {
				if (!sTemp.equalsIgnoreCase("")) {
					m_pwdPolicyAttrs.put("krbPwdHistoryLength", sTemp);
				}
			}					
		}
		
		/**
		 * Writes the collected attributes through m_pwdPolicy; on a KerberosException it sets an
		 * error message and returns false instead of throwing.
		 */
		private boolean doModify() 
		{
			try 
			{
				m_pwdPolicy.modify(m_pwdPolicyAttrs);
				return true;
			}
			catch (KerberosException ke) 
			{
				ke.printStackTrace();
				setFailureMessage(ke.toString());
				return false;
			}
		}
		
		/**
		 * Converts an amount and a unit factor to seconds as amount times factor times 3600. The
		 * product is formed as a long and rejected with NumberFormatException outside plus or
		 * minus Integer.MAX_VALUE / 3600 (596523), so the final int multiply fits: 10 with factor
		 * 24 gives 864000. A null or non-numeric argument makes parseInt throw
		 * NumberFormatException.
		 */
		private int toSeconds(String sValue, String sUnit)
		{
			long lVal = (long) Integer.parseInt(sValue) * Integer.parseInt(sUnit);
			if (lVal > Integer.MAX_VALUE / 3600 || lVal < Integer.MIN_VALUE / 3600)
				throw new NumberFormatException(sValue);
			return (int) lVal * 60 * 60;
		}
		
		/**
		 * Sets an error message with the localized failure title and the given body text.
		 */
		private void setFailureMessage(String sBody)
		{
			m_sFailureTitle = eMFrameUtils.getLocalizedString(
				"templates.KerberosResources", "Kerberos.CreateRealm.FailureTitle",
				m_context);
			eMFrameUtils.setMessage("error", m_sFailureTitle, sBody, "", m_context);
		}
	
}  // end class ModifyKrbPwdPolicy
