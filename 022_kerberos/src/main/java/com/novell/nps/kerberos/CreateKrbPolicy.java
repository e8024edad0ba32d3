/*
 * Creates a Kerberos policy object in the directory through a two-step web task. A request with no
 * nextState or with "initialState" checks the schema, then stores the NDS namespace, the mapping
 * object and an open LDAP connection in fields. A later "doCreate" request reads those fields
 * without setting them, so it needs the first step to have run on the same instance.
 * getPolicyInputs turns request parameters into an attribute table and an LDAP DN, and doCreate
 * writes them through Policy. execute turns any KerberosPluginException or NumberFormatException
 * into a localized error message and a false result.
 */
package com.novell.nps.kerberos;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.emframe.dev.AuthBrokerException;
import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.emframe.dev.D;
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

public class CreateKrbPolicy extends Task {

	/**
	 * Opened by showInitialForm on the initial request and reused by doCreate on a later one.
	 */
	LDAPConnection		ldapConnection = null;
	HttpServletRequest		req = null;
	TaskContext			context = null;
	Properties			resultStrings = null;
	String				failureTitle = null;
	String				failureBody = null;
	String				successTitle = null;
	String				successBody = null;
	/**
	 * Maps attribute names to string values and is passed whole to Policy.create; getPolicyInputs
	 * clears and refills it, so only attributes the user filled in appear.
	 */
	Hashtable			policyAttrs = new Hashtable();
	/**
	 * LDAP DN of the new policy; it stays null unless both a name and a resolvable container were
	 * given.
	 */
	String				policyFDN = null;
	ObjectEntry			policyEntry = null;
	String				policyName = null;
	String				policyContainer = null;
	NDSNamespace		namespace = null;
	MappingObject		mappingObject = null;
	boolean				m_bSchemaExtended = false;

	/**
	 * Dispatches on the nextState parameter; a value other than the two handled ones does nothing
	 * and still returns true. Returns false only after an error message was set.
	 */
	public boolean execute(TaskContext context, Properties resultStrings) {

		String nextState = null;

		System.out.println("CreateKrbPolicy::::::::::::::execute:::::::::::::::: start");
		this.context = context;
		this.resultStrings = resultStrings;
		req = context.getHttpServletRequest();

		nextState = req.getParameter("nextState");

		System.out.println("CreateKrbPolicy:::::::::execute:::::::::::::nextState ="+nextState);

		try {
			if (nextState == null || nextState.equalsIgnoreCase("initialState")) {
				// When the schema lacks the Kerberos extensions, the task ends at once with true
				// and performs no LDAP login.
				m_bSchemaExtended = KerberosUtil.isSchemaExtended(this.context, this.resultStrings);
				if (m_bSchemaExtended == false)
				{
					return true;
				}
				showInitialForm();
			}
			else {
				if (nextState.equalsIgnoreCase("doCreate")) {
					// Inputs are read first, so a missing name or container, or a non-numeric
					// field, fails before anything is written.
					getPolicyInputs();
					doCreate();
				}
			}

			return true;
		}
		catch (KerberosPluginException ke) {
			failureBody = KrbExceptionMessageGenerator.msgGeneration(ke, context);
			failureTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreatePolicy.FailureTitle", context);
			// When extra details are present, they go to the setMessage overload that takes them.
			String errorDetails = ke.getExceptionDetails();
			if(errorDetails != null)
				eMFrameUtils.setMessage("error", failureTitle, failureBody, "", errorDetails, context);
			else
            	eMFrameUtils.setMessage("error", failureTitle, failureBody, "", context);
			return false;
		}
		catch (NumberFormatException nfe) {
			// Raised by Integer.parseInt in getPolicyInputs, including when a multiplier parameter
			// is absent, because parsing null throws this exception.
			failureTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreatePolicy.FailureTitle", context);
			eMFrameUtils.setMessage("error", failureTitle, String.valueOf(nfe.getMessage()), "", context);
			return false;
		}

	}

	/**
	  * Invoked when nextState is null or "initialState". Resolves the NDS
	  * namespace and mapping object and logs in over LDAP.
	  */
	private boolean showInitialForm() throws KerberosPluginException {

		AuthenticationBroker broker = context.getAuthenticationBroker();

		// The broker's NDSNamespace API object is the tree entry whose namespace is kept for
		// resolving container names later.
		ObjectEntry treeOE = (ObjectEntry)broker.getAPIObject("NDSNamespace");
		this.namespace = ((NDSNamespace)treeOE.getNamespace());
		this.mappingObject = context.getDirUtils().getMappingObject();
		NovellLDAPAuthenticator ldapAuth;
		try {
			ldapAuth = new NovellLDAPAuthenticator(context);
			D.log("CreateKrbPolicy::showInitialForm::ldapAuth ="+ldapAuth);
			// An AuthBrokerException from this login becomes an authentication-problem plugin
			// exception, which execute reports.
			ldapConnection = (LDAPConnection)ldapAuth.login();
			D.log("CreateKrbPolicy::showInitialForm::ldapConnection ="+ldapConnection);
			return true;
		}
		catch (AuthBrokerException ae) {
			throw new KerberosPluginException(KerberosPluginException.KERBEROS_AUTHENTICATION_PROBLEM);
		}

	}

	/**
	  * Get user inputs from the request.
	  */
	private boolean getPolicyInputs() throws KerberosPluginException {

		String[] policyTicketFlags = null;
		int policyTicketFlagsVal = 0;
		int policyMaxTicketLife = -1;
		int policyMaxRenewableAge = -1;
		String temp = null;
		String[] tempArr = null;

		// Resetting here keeps values from an earlier submission on this instance out of the new
		// policy.
		policyAttrs.clear();
		policyName = null;
		policyFDN = null;

		if (((temp = req.getParameter("policyName")) != null) && (!temp.equalsIgnoreCase(""))) {
			policyName = temp;
		}

  		if (((tempArr = req.getParameterValues("policyTicketFlags")) != null) && (tempArr.length > 0)) {
  			policyTicketFlags = tempArr;
  			// Each checked flag value is ORed in, so selections "1" and "4" give krbTicketFlags
  			// "5"; a duplicate value changes nothing.
  			for (int i=0; i<policyTicketFlags.length; i++)
				policyTicketFlagsVal |= (Integer.parseInt(policyTicketFlags[i]));
			policyAttrs.put("krbTicketFlags", String.valueOf(policyTicketFlagsVal));
		}

  		if (((temp = req.getParameter("policyMaxTicketLife")) != null) && (!temp.equalsIgnoreCase(""))) {
  			// The value is multiplied by the policyMaxTicketLifeF multiplier and then by 3600; an
  			// input of 2 with multiplier 24 stores 2*24*3600 = 172800.
  			policyMaxTicketLife = Integer.parseInt(temp) * Integer.parseInt(req.getParameter("policyMaxTicketLifeF")) * Integer.parseInt("60") * Integer.parseInt("60");
			policyAttrs.put("krbMaxTicketLife", String.valueOf(policyMaxTicketLife));
		}

  		if (((temp = req.getParameter("policyMaxRenewableAge")) != null) && (!temp.equalsIgnoreCase(""))) {
  			// Uses the same formula as the ticket life, with policyMaxRenewableAgeF as the
  			// multiplier.
  			policyMaxRenewableAge = Integer.parseInt(temp) * Integer.parseInt(req.getParameter("policyMaxRenewableAgeF")) * Integer.parseInt("60") * Integer.parseInt("60");
			policyAttrs.put("krbMaxRenewableAge", String.valueOf(policyMaxRenewableAge));
		}
		ObjectEntry oEntry = null;
		try{
			if (((temp = req.getParameter("policyContainer")) != null) && (!temp.equalsIgnoreCase(""))) {
				policyContainer = temp;
				// The container is an NDS name; resolving it to an entry lets the mapping object
				// give its LDAP form.
				oEntry=namespace.getObjectEntry(policyContainer);
				System.out.println("oEntry::"+oEntry.getFullName());
				System.out.println("policyContainer::"+policyContainer);
				context.addToHistory(oEntry);
				// For name P1 and a container that maps to ou=k,o=org, this gives
				// cn=P1,ou=k,o=org.
				policyFDN = "cn="+policyName+","+mappingObject.NDSNameToLDAPName(oEntry);
			}

		}catch(SPIException spie){
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
		}
		// Both a name and a resolved container are required; otherwise creation fails before any
		// LDAP write.
		if (policyName == null || policyFDN == null)
			throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_POLICY_FAILED);

		return true;
	}

	/**
	  * This method creates a kerberos policy...
	  */
	private boolean doCreate() throws KerberosPluginException {

		try{

			// Uses the connection opened by showInitialForm on the initial request.
			Policy policy = new Policy(ldapConnection, policyFDN);
			System.out.println("CreateKrbPolicy::doCreate::policyAttrs ="+policyAttrs);
			policy.create(policyAttrs);

			// Now add to History
			System.out.println("Adding to History");

			// The new object's NDS dotted name is looked up so it can be added to the history; for
			// example, P1 and k.org give P1.k.org.
			String PolicyFQDN=policyName+"."+policyContainer;
			System.out.println("PolicyFQDN is:: "+PolicyFQDN);
			policyEntry=namespace.getObjectEntry(PolicyFQDN);
			System.out.println("policyEntry::"+policyEntry.getFullName());
			context.addToHistory(policyEntry);

		}catch(KerberosException ke){
			ke.printStackTrace();
			// When the library exception has a message, it is carried into the plugin exception
			// for display.
			String msg = ke.getMessage();
			if(msg!=null){
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_POLICY_FAILED, msg);
			}else{
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_POLICY_FAILED);
			}

		}
		catch(SPIException spie){
		}

		successTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreatePolicy.SuccessTitle", context);
		successBody = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreatePolicy.Success", context);

		System.out.println("CreateKrbPolicy::doCreate::successTitle ="+successTitle);
		System.out.println("CreateKrbPolicy::doCreate::successBody ="+successBody);

		// The success message, with the policy DN passed along, is set only when both localized
		// strings were found.
		if(successTitle != null && successBody != null) {
           	eMFrameUtils.setMessage("success", successTitle, successBody, policyFDN, context);
		}
		System.out.println("CreateKrbPolicy:::succeeded");

	    return true;
	}

}
