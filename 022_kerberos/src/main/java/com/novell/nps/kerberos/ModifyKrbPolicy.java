/*
 * Drives a multi-step web task that edits a Kerberos ticket policy stored in the directory,
 * picking the step from the nextState request parameter. The initial step checks the schema and
 * logs in over LDAP. The retriveNDSPolicyConfigs step turns the posted NDS name into an LDAP DN,
 * reads the policy and fills resultStrings for DisplayPolicyConfigs.jsp. The doModify step gathers
 * the edited form into policyAttrs and writes it through the Policy object. Later steps read
 * instance fields filled by earlier ones (namespace, mappingObject and ldapConnection from
 * showInitialForm, policy from retriveNDSPolicyConfigs), so the steps must run in that order on
 * this object.
 */
package com.novell.nps.kerberos;

import com.novell.admin.common.exceptions.SPIException;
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
import com.novell.security.kerberos.Policy;

import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class ModifyKrbPolicy extends Task
{	

	/**
	 * LDAP handle opened by showInitialForm and later passed to the Policy constructor; it stays
	 * null until the initial step has logged in.
	 */
	LDAPConnection ldapConnection = null;
	HttpServletRequest req = null;	
	TaskContext context = null;
	Properties resultStrings = null;
	String failureTitle = null;
	String failureBody = null;
	String successTitle = null;
	String successBody = null;
	/**
	 * LDAP distinguished name of the policy: set by getPolicyFDN from the NDS name, possibly
	 * rebuilt by getNewPolicyConfigs, and shown as extra text in the success message.
	 */
	String policyFDN = null;
	/**
	 * Policy loaded by retriveNDSPolicyConfigs and reused by doModify; the write goes through this
	 * object, not through policyFDN.
	 */
	Policy policy = null;
	/**
	 * Attribute name to string value pairs handed to Policy.modify, refilled on each doModify
	 * step.
	 */
	Hashtable policyAttrs = new Hashtable();
	NDSNamespace namespace = null;
	MappingObject mappingObject = null;	 
	/**
	 * Result of the schema check; when false the initial step returns before logging in.
	 */
	boolean m_bSchemaExtended = false;
	/**
	 * Gates the extra console output in doModify.
	 */
	boolean Debug = true;
	
	/**
	 * Dispatches on nextState; a missing parameter counts as the initial step, and unknown or
	 * unimplemented states return true without doing anything. Returns true for a handled step and
	 * false once an error message has been set.
	 */
	public boolean execute(TaskContext context,Properties resultStrings)
	{
		
		String nextState = null;
		
		System.out.println("ModifyKrbPolicy::::::::::::::execute:::::::::::::::: start");
		this.context = context;
		this.resultStrings = resultStrings;
		
		req = context.getHttpServletRequest();
		
		KerberosUtil.dumpAll(req);
		KerberosUtil.enableDebug();
			
		
		nextState = req.getParameter("nextState");
		System.out.println("ModifyKrbPolicy:::::::::execute:::::::::::::nextState ="+nextState);
				
		try
		{
			if ((nextState == null) || (nextState.equalsIgnoreCase("initialState")))
			{
				// Without the Kerberos schema extensions the step ends here returning true, so
				// showInitialForm never runs and no LDAP connection is opened.
				m_bSchemaExtended = KerberosUtil.isSchemaExtended(this.context, this.resultStrings);
				
				
				if(!m_bSchemaExtended)
				{
					return true;
				}			
								
				showInitialForm();
				
				return true;
								
			} //End initialState
			
			else 
			{
				// getPolicyFDN has already set its own error message when it returns false, so
				// this branch returns false without adding another.
				if (nextState.equalsIgnoreCase("retriveNDSPolicyConfigs"))
				{
						// Only read the policy when a valid policy FDN was supplied
						if(getPolicyFDN())
						{	retriveNDSPolicyConfigs();
							setModuleStylesheet("Kerberos/DisplayPolicyConfigs.jsp");
						
							return true;
						
						}		else  { return false; }
						
				}  //end retriveNDSPolicyConfigs
			
				else if (nextState.equalsIgnoreCase("doModify"))
				{	
					// Form values must be collected first; doModify then applies them to the
					// policy object loaded in the retriveNDSPolicyConfigs step.
					getNewPolicyConfigs();
					doModify();
					return true;
					
				}// End doModify
				
				else if (nextState.equalsIgnoreCase("getBackPolicyInputs"))
				{	
					//Not Implemented				
					
					return true;			
				}// End getBackPolicyInputs
							
				else 
				{
					return true;
				}
			}
			
		} 
		catch (KerberosPluginException ke)
		{
			// Body comes from the plugin exception; the details form of setMessage is used only
			// when the exception carries details.
			failureBody = KrbExceptionMessageGenerator.msgGeneration(ke, context);
			failureTitle = eMFrameUtils.getLocalizedString(
				"templates.KerberosResources", "Kerberos.ModifyPolicy.FailureTitle",
				context);	
							
			String errorDetails = ke.getExceptionDetails();
			if (errorDetails != null)
				eMFrameUtils.setMessage("error", failureTitle, failureBody, "",
					errorDetails, context);
			else
				eMFrameUtils.setMessage("error", failureTitle, failureBody, "",
						context);
			return false;
		}
		catch (NumberFormatException nfe)
		{
			// Raised by Integer.parseInt on non-numeric or missing form fields in
			// getNewPolicyConfigs; the exception text becomes the message body.
			failureTitle = eMFrameUtils.getLocalizedString(
				"templates.KerberosResources", "Kerberos.ModifyPolicy.FailureTitle",
				context);
			failureBody = String.valueOf(nfe.getMessage());
			eMFrameUtils.setMessage("error", failureTitle, failureBody, "",
					context);
			return false;
		}			
}
		
	/**
	 * Resolves the NDS namespace and the NDS to LDAP name mapper, then logs in to the tree over
	 * LDAP; the fields it fills are used by every later step. An authentication failure becomes
	 * KERBEROS_AUTHENTICATION_PROBLEM.
	 */
	private boolean showInitialForm() throws KerberosPluginException
	{   
		AuthenticationBroker broker = context.getAuthenticationBroker();
		ObjectEntry treeOE = (ObjectEntry)broker.getAPIObject("NDSNamespace");
		namespace = (NDSNamespace) treeOE.getNamespace();
		
		mappingObject = context.getDirUtils().getMappingObject();
				
		//Authenticate to the tree to get a ldap handle
		try {
			NovellLDAPAuthenticator ldapAuth = new NovellLDAPAuthenticator(context);
			System.out.println("ModifyKrbPolicy::showInitialForm::ldapAuth =" + ldapAuth);
			ldapConnection = (LDAPConnection) ldapAuth.login();
			System.out.println("ModifyKrbPolicy::showInitialForm::ldapConnection =" + ldapConnection);
			
		} 
		catch (AuthBrokerException ae) {
			throw new KerberosPluginException(KerberosPluginException.KERBEROS_AUTHENTICATION_PROBLEM);

		}
		return true;
		
	}
	
	/**
	 * Splits the policyFDN parameter, a dotted NDS name, at its first unescaped dot into the
	 * policy name and its parent, looks both up and stores the LDAP form in policyFDN. Returns
	 * false after setting an error message when the parameter is missing or empty, and throws when
	 * no separator exists.
	 */
	private boolean getPolicyFDN() throws KerberosPluginException		
	{
		int idx = -1;
		String temp = null;
		String policyName = null;
		String policyParent = null;
		ObjectEntry policyOE = null;
		ObjectEntry policyParentOE = null;
				
		if ((temp = req.getParameter("policyFDN")) != null) 
		{
			if (!temp.equalsIgnoreCase("")) 
			{		
				// Find the first '.' that is not escaped by a single backslash
				idx = temp.indexOf(".");
				// A dot counts as escaped when the character before it is a backslash and the one
				// before that is not. For a\.b.ou the dot at index 2 is skipped and the one at
				// index 4 is used, giving name a\.b and parent ou; a dot after two backslashes is
				// taken as a separator.
				if (idx != -1) 
				{	while (idx != -1 && idx - 1 >= 0
							&& temp.charAt(idx - 1) == '\\'
							&& (idx - 2 < 0 || temp.charAt(idx - 2) != '\\')) 
					{
						idx = temp.indexOf(".", idx + 1);
					}
				}
				// No separator was found, including when every dot is escaped, so there is no
				// parent container to look up.
				if (idx == -1) {					
					throw new KerberosPluginException(KerberosPluginException.KERBEROS_INCORRECT_KRB_POLICYCONTAINER);
				}
				policyName = temp.substring(0, idx);
				policyParent = temp.substring(idx + 1);
			
				try 
				{
					// The parent is resolved first because the child lookup takes the parent entry
					// plus the relative name.
					policyParentOE = namespace
							.getObjectEntry(policyParent);
					
					policyOE = namespace.getObjectEntry(
							policyParentOE, policyName);
					
					context.addToHistory(policyOE);
				} 
				catch (SPIException spie)
				{
					throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
				}
				
				policyFDN = mappingObject.NDSNameToLDAPName(policyOE);
				return true;
			}
		}
				
		// Reached only when policyFDN is absent or empty; the NopolicyFDN text is shown only if
		// both localized strings were found.
		successTitle = eMFrameUtils.getLocalizedString(
				"templates.KerberosResources", "Kerberos.ModifyPolicy.FailureTitle",
				context);
		successBody = eMFrameUtils.getLocalizedString(
				"templates.KerberosResources", "Kerberos.ModifyPolicy.NopolicyFDN",
				context);
		System.out.println("ModifyKrbPolicy::getpolicyFDN::successTitle =" + successTitle  );
		System.out.println("ModifyKrbPolicy::getpolicyFDN::successBody =" + successBody);
		if ((successTitle != null) && (successBody != null))
				eMFrameUtils.setMessage("error", successTitle,
						successBody, context);
		
		System.out.println("ModifyKrbPolicy::Failed:- Missing Policy FDN ");
	
		return false;	
	}

	/**
	 * Expands the ticket flag integer into twelve "0" or "1" strings, one per mask in flagValues,
	 * so result[i] says whether that mask's bit is set. Example: 0x1003 gives "1" at indexes 0, 1
	 * and 10 and "0" elsewhere. Bits 0x0400 and 0x0800 have no mask and are never reported.
	 */
	private String[] processPFlagsNDSInput(int flag) 
	{
		System.out.println("ModifyKrbPolicy::processPFlagsNDSInput::flag ="+ flag);
		final int LOWER_MAP = 0x00;
		
		int [] flagValues = {0x0001, 0x0002, 0x0004, 0x0008,
						     0x0010, 0x0020, 0x0040, 0x0080,
						     0x0100, 0x0200, 0x1000, 0x2000};
		String [] result = new String [flagValues.length];
		
		for (int i = 0 ; i < flagValues.length;i++) {
			int tempMap = flag & flagValues[i];			
			if (tempMap != LOWER_MAP)
				result[i] = "1";			
			else 
				result[i] = "0";			
		}
		for (int i = 0 ; i < result.length; i++) {
			System.out.println("ModifyKrbPolicy::processPFlagsNDSInput::result.i ="+ result[i]);
		}		
		return result;
	}	
	
	/**
	 * Loads the policy at policyFDN over ldapConnection and copies its settings into resultStrings
	 * for the display page; a getter returning -1 leaves its keys unset. A KerberosException
	 * becomes KERBEROS_MODIFY_POLICY_FAILED, carrying the message when there is one.
	 */
	private boolean retriveNDSPolicyConfigs() throws KerberosPluginException
	{
		String[] policyTicketFlags = null;
		int policyTicketFlagsVal = -1;
		int policyTicketFlagsBit = 0;
		int policyMaxTicketLife = -1;
		int policyMaxRenewableAge = -1;
		
		try {
			policy = new Policy(ldapConnection, policyFDN, true);
								
			resultStrings.put("policyName", policyFDN);						
			policyTicketFlagsVal = policy.getTicketFlags(true);
			
			if (policyTicketFlagsVal != -1) {
			
				String [] tempArr = processPFlagsNDSInput(policyTicketFlagsVal);
			
				for (int i=0; i< tempArr.length;i++) {
				// The page reads the flags as PolicyFlags.0 through PolicyFlags.11, with
				// PolicyFlagsCount giving how many there are.
				resultStrings.put("PolicyFlags."+i,tempArr[i]);
				System.out.println("ModifyKrbPolicy::retriveNDSPolicyConfigs::PolicyFlags.i =" +tempArr[i] );	
				}
				 
				resultStrings.put("PolicyFlagsCount",String.valueOf(tempArr.length));
				
				System.out.println("ModifyKrbPolicy::retriveNDSPolicyConfigs::PolicyFlags.count =" +String.valueOf(tempArr.length));
				
			} 			
			
			policyMaxTicketLife = policy.getMaxTicketLife(true);
			if (policyMaxTicketLife != -1)  {
			// The stored life is in seconds and is shown in whole hours, truncated: 36000 gives 10
			// and 5400 gives 1.
			int policyMaxTicketLifeInHours = policyMaxTicketLife / (60 * 60);	
			System.out.println("retrieveNDSPOlicy::policyMaxTicketLife" + String.valueOf(policyMaxTicketLife) );
			resultStrings.put("policyMaxTicketLife", String
						.valueOf(policyMaxTicketLifeInHours));
			}
			
			
			policyMaxRenewableAge = policy.getMaxRenewableAge(true);
			if (policyMaxRenewableAge != -1) 
			{
				// The divisor 604800 is the number of seconds in one week, so the value put in
				// resultStrings is whole weeks, truncated: 1209600 gives 2.
				int policyMaxRenewableAgeInHours = policyMaxRenewableAge
					/ (60 * 60 * 24 * 7);
				System.out.println("retrieveNDSPOlicy::policyMaxTicketLife" + String.valueOf(policyMaxTicketLife) );
				resultStrings.put("policyMaxRenewableAge", String
						.valueOf(policyMaxRenewableAgeInHours));
						
			}
								
		}
		catch (KerberosException ke) {
			String msg = ke.getMessage();
			if (msg != null)
				throw new KerberosPluginException(
						KerberosPluginException.KERBEROS_MODIFY_POLICY_FAILED,
						msg);
			else
				throw new KerberosPluginException(
						KerberosPluginException.KERBEROS_MODIFY_POLICY_FAILED);
		}			
		 return true;
	} //End retriveNDSPolicyConfigs 
		
	/**
	 * Reads the edited form into policyAttrs as strings (flags, ticket life, renewable age), then
	 * rebuilds policyFDN when a container is posted. Parse failures escape as
	 * NumberFormatException and lookup failures become KERBEROS_SPI_EXCEPTION.
	 */
	private boolean getNewPolicyConfigs()  throws KerberosPluginException
	{
		String policyName = null;
		String policyContainer = null;
		String[] policyTicketFlags = null;
		int policyTicketFlagsVal = 0;
		int policyMaxTicketLife = -1;
		int policyMaxRenewableAge = -1;		
		String temp = null;
		String[] tempArr = null;
		
		// Clearing first keeps attributes from an earlier submission out of this write.
		policyAttrs.clear();
				
		if ((temp = req.getParameter("policyName")) != null) 
		{
			if (!temp.equalsIgnoreCase("")) 
			{
				policyName = temp;
			}
		}
		
		// Each checked box posts its flag value and the values are OR-ed, so 1, 4 and 4096 give
		// 4101. With no box checked, krbTicketFlags is written as 0, clearing every flag.
		if ((tempArr = req.getParameterValues("policyTicketFlags")) != null
				&& tempArr.length > 0)
		{
			policyTicketFlags = tempArr;
			for (int i = 0; i < policyTicketFlags.length; i++) 
			{
				policyTicketFlagsVal |= Integer.parseInt(policyTicketFlags[i]);
			}
			policyAttrs.put("krbTicketFlags", String
				.valueOf(policyTicketFlagsVal));
		}
		else 
		{
			policyTicketFlagsVal = 0;
			policyAttrs.put("krbTicketFlags", String
							.valueOf(policyTicketFlagsVal));
		}
		
		if ((temp = req.getParameter("policyMaxTicketLife")) != null) 
		{
			if (!temp.equalsIgnoreCase("")) 
			{
				// Seconds are the amount times the factor in policyMaxTicketLifeF times 3600; 10
				// with factor 1 gives 36000. A missing factor parameter makes parseInt throw
				// NumberFormatException.
				policyMaxTicketLife = Integer.parseInt(temp)
						* Integer.parseInt(req
								.getParameter("policyMaxTicketLifeF"))
						* Integer.parseInt("60") * Integer.parseInt("60");
				System.out.println("getNewPolicyConfigs::policyMaxTicketLife="+policyMaxTicketLife);
				policyAttrs.put("krbMaxTicketLife", String
						.valueOf(policyMaxTicketLife));
			}
		}
	
		if ((temp = req.getParameter("policyMaxRenewableAge")) != null) 
		{
			if (!temp.equalsIgnoreCase("")) 
			{
				// Same seconds computation as the ticket life, using policyMaxRenewableAgeF: 2
				// with factor 24 gives 172800.
				policyMaxRenewableAge = Integer.parseInt(temp)
						* Integer.parseInt(req
								.getParameter("policyMaxRenewableAgeF"))
						* Integer.parseInt("60") * Integer.parseInt("60");
				System.out.println("getNewPolicyConfigs::policyMaxTicketLife="+policyMaxRenewableAge);
				policyAttrs.put("krbMaxRenewableAge", String
						.valueOf(policyMaxRenewableAge));
			}
		}
		
		ObjectEntry oEntry = null;
		try {
			if ((temp = req.getParameter("policyContainer")) != null) 
			{
				if (!temp.equalsIgnoreCase("")) 
				{
					policyContainer = temp;
					
					oEntry = namespace
							.getObjectEntry(policyContainer);
					
					context.addToHistory(oEntry);
					
					// Builds the DN as cn=<policyName>,<container in LDAP form>; the value only
					// feeds the success message, because the write goes through policy.
					policyFDN = new StringBuffer().append("cn=").append(
							policyName).append(",").append(
							mappingObject.NDSNameToLDAPName(oEntry)).toString();
				}
			}
		}
		catch (SPIException spie) {
			throw new KerberosPluginException(
					KerberosPluginException.KERBEROS_SPI_EXCEPTION);
		}						
			
		return true;
	}	
	/*
	 * Applies the collected attributes to the policy
	 */
	private boolean doModify() throws KerberosPluginException
	{
		// Writes through the policy loaded in retriveNDSPolicyConfigs; a KerberosException is
		// printed and rethrown as KERBEROS_MODIFY_POLICY_FAILED.
		try {
			
			
			policy.modify(policyAttrs);
		}
		catch (KerberosException ke) {
			ke.printStackTrace();
			String msg = ke.getMessage();
			if (msg != null)
				throw new KerberosPluginException(
						KerberosPluginException.KERBEROS_MODIFY_POLICY_FAILED,
						msg);
			else
				throw new KerberosPluginException(
						KerberosPluginException.KERBEROS_MODIFY_POLICY_FAILED);

		}
		
		
successTitle = eMFrameUtils.getLocalizedString(
						"templates.KerberosResources", "Kerberos.ModifyPolicy.SuccessTitle",
						context);
				successBody = eMFrameUtils.getLocalizedString(
						"templates.KerberosResources", "Kerberos.ModifyPolicy.Success",
						context);
			
			
				if (Debug) {
				System.out.println("ModifyKrbPolicy::doModify::successTitle =" + successTitle  );
				System.out.println("ModifyKrbPolicy::doModify::successBody =" + successBody);
				}
				
				// The success message is set only when both localized strings were found, with
				// policyFDN as its extra text.
				if ((successTitle != null) && (successBody != null))
						eMFrameUtils.setMessage("success", successTitle,
								successBody, policyFDN, context);
		
		if (Debug) {									
				System.out.println("ModifyKrbPolicy:::succeeded");
		}
		return true;
	}	
		
}
