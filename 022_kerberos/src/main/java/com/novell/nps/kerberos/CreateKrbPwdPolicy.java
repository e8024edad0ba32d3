/*
 * Creates a Kerberos password policy object in the directory through a two-step web task. An
 * initial request (no nextState, or "initialState") checks the schema, then stores the NDS
 * namespace, the mapping object and an LDAP connection in fields. A "doCreate" request relies on
 * those fields, so it needs the first step to have run on the same instance. On doCreate, the name
 * and container become an LDAP DN, the duration and count fields become an attribute table, and
 * PasswordPolicy writes them. Plugin exceptions, including wrapped number-format errors, end as a
 * localized error message and a false result.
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
import com.novell.security.kerberos.PasswordPolicy;

import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class CreateKrbPwdPolicy extends Task {

	/**
	 * Set by showInitialForm and used by doCreate on a later request.
	 */
	LDAPConnection			m_ldapConnection = null;
	HttpServletRequest		req = null;
	TaskContext				context = null;
	Properties				resultStrings = null;
	String					failureTitle = null;
	String					failureBody = null;
	String					successTitle = null;
	String					successBody = null;
	String					m_sPolicyName = null;
	String					m_sPolicyContainer = null;
	/**
	 * Maps attribute names to string values for PasswordPolicy.create; only fields the user filled
	 * in are put.
	 */
	Hashtable				m_pwdPolicyAttrs = new Hashtable();
	/**
	 * Stays null unless both the name and the container resolved; doCreate refuses to run while it
	 * is null.
	 */
	String					m_policyLDAPFDN = null;
	NDSNamespace			m_namespace = null;
	MappingObject			m_mappingObject = null;
	boolean					m_bSchemaExtended = false;
	AuthenticationBroker	m_broker = null;
	ObjectEntry				m_treeOE = null;

	/**
	 * Returns true for unknown nextState values and after success; returns false only after an
	 * error message was set.
	 */
	public boolean execute(TaskContext context, Properties resultStrings) {

		String nextState = null;

		System.out.println("CreateKrbPwdPolicy::::::::::::::execute:::::::::::::::: start");
		this.context = context;
		this.resultStrings = resultStrings;
		req = context.getHttpServletRequest();

		nextState = req.getParameter("nextState");

		try {
			if (nextState == null || nextState.equalsIgnoreCase("initialState")) {
				// When the schema lacks the Kerberos extensions, the task returns true at once and
				// performs no LDAP login.
				m_bSchemaExtended = KerberosUtil.isSchemaExtended(this.context, this.resultStrings);
				if (m_bSchemaExtended == false)
				{
					return true;
				}
				showInitialForm();
			}
			else {
				if (nextState.equalsIgnoreCase("doCreate")) {
					// Name and container are read before the numeric fields, and neither step
					// writes anything; doCreate then checks the DN they produced.
					getPolicyNameAndContext();
					try {
						getPolicyInputsFromRequest();
					}
					catch (NumberFormatException nfe) {
						// parseInt errors, including a missing multiplier parameter parsed as
						// null, become a create-policy failure that carries the parse message.
						throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_POLICY_FAILED, nfe.getMessage());
					}
					doCreate();
				}
			}

			return true;
		}
		catch (KerberosPluginException ke) {
			failureBody = KrbExceptionMessageGenerator.msgGeneration(ke, context);
			failureTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreateRealm.FailureTitle", context);
			String errorDetails = ke.getExceptionDetails();
			if(errorDetails != null)
				eMFrameUtils.setMessage("error", failureTitle, failureBody, "", errorDetails, context);
			else
            	eMFrameUtils.setMessage("error", failureTitle, failureBody, "", context);
			return false;
		}

	}

	/**
	  * Invoked when nextState is null or "initialState". Resolves the NDS
	  * namespace and mapping object and logs in over LDAP.
	  */
	private boolean showInitialForm() throws KerberosPluginException {

		m_broker = context.getAuthenticationBroker();

		// The broker's NDSNamespace entry supplies the namespace used later to resolve container
		// names.
		m_treeOE = (ObjectEntry)m_broker.getAPIObject("NDSNamespace");
		m_namespace = ((NDSNamespace)m_treeOE.getNamespace());
		m_mappingObject = context.getDirUtils().getMappingObject();
		NovellLDAPAuthenticator ldapAuth;
		try {
			ldapAuth = new NovellLDAPAuthenticator(context);
			System.out.println("CreateKrbRealm::showInitialForm::ldapAuth ="+ldapAuth);
			m_ldapConnection = (LDAPConnection)ldapAuth.login();
			System.out.println("CreateKrbRealm::showInitialForm::ldapConnection ="+m_ldapConnection);
			return true;
		}
		catch (AuthBrokerException ae) {
			// A failed LDAP login is reported as an authentication problem.
			throw new KerberosPluginException(KerberosPluginException.KERBEROS_AUTHENTICATION_PROBLEM);
		}

	}

	/**
	 * Sets m_sPolicyName and m_policyLDAPFDN from the request. It throws nothing and leaves the DN
	 * null when the name is missing or the container cannot be resolved.
	 */
	private void getPolicyNameAndContext() {

		String sTemp = null;
		ObjectEntry oeTemp = null;

		m_sPolicyName = null;
		m_policyLDAPFDN = null;
		if (((sTemp = req.getParameter("UIPwdPolicyName")) != null) && (!sTemp.equalsIgnoreCase(""))) {
			m_sPolicyName = sTemp;
		}
		if (((sTemp = req.getParameter("UIPwdPolicyContainer")) != null) && (!sTemp.equalsIgnoreCase(""))) {
			try {
				m_sPolicyContainer = sTemp;
				oeTemp = m_namespace.getObjectEntry(m_sPolicyContainer);
				System.out.println("oEntry::"+oeTemp.getFullName());
				System.out.println("policyContainer::"+m_sPolicyContainer);
				context.addToHistory(oeTemp);
			}
			catch (SPIException spie) {
				// go on
				spie.printStackTrace();
			}
		}
		// A container that failed to resolve leaves oeTemp null, which keeps the DN null; for P1
		// in a container that maps to ou=k,o=org, the DN is cn=P1,ou=k,o=org.
		if (m_sPolicyName != null && oeTemp != null) {
			m_policyLDAPFDN = "cn="+m_sPolicyName+","+m_mappingObject.NDSNameToLDAPName(oeTemp);
		}
	}

	/**
	 * Fills m_pwdPolicyAttrs from the request. Durations are converted, the three count fields are
	 * passed on as typed, and blank fields are left out.
	 */
	private void getPolicyInputsFromRequest() {

		String sTemp = null;

		if (((sTemp = req.getParameter("UIMaxPwdLife")) != null) && (!sTemp.equalsIgnoreCase(""))) {
			// The value is multiplied by the UIpolicyMaxPwdLifeF multiplier and then by 3600; an
			// input of 3 with multiplier 24 stores 3*24*3600 = 259200.
			int policyMaxPwdLifeVal = Integer.parseInt(sTemp) * Integer.parseInt(req.getParameter("UIpolicyMaxPwdLifeF")) * Integer.parseInt("60") * Integer.parseInt("60");
			m_pwdPolicyAttrs.put("krbMaxPwdLife", String.valueOf(policyMaxPwdLifeVal));
		}

		if (((sTemp = req.getParameter("UIMinPwdLife")) != null) && (!sTemp.equalsIgnoreCase(""))) {
			// Uses the same conversion, with UIpolicyMinPwdLifeF as the multiplier.
			int policyMinPwdLifeVal = Integer.parseInt(sTemp) * Integer.parseInt(req.getParameter("UIpolicyMinPwdLifeF")) * Integer.parseInt("60") * Integer.parseInt("60");
			m_pwdPolicyAttrs.put("krbMinPwdLife", String.valueOf(policyMinPwdLifeVal));
		}

		// Stored as the raw string, with no numeric check here.
		if (((sTemp = req.getParameter("UIkrbPwdMinDiffChars")) != null) && (!sTemp.equalsIgnoreCase(""))) {
			m_pwdPolicyAttrs.put("krbPwdMinDiffChars", sTemp);
		}

		if (((sTemp = req.getParameter("UIkrbPwdMinLength")) != null) && (!sTemp.equalsIgnoreCase(""))) {
			m_pwdPolicyAttrs.put("krbPwdMinLength", sTemp);
		}

		if (((sTemp = req.getParameter("UIkrbPwdHistoryLength")) != null) && (!sTemp.equalsIgnoreCase(""))) {
			m_pwdPolicyAttrs.put("krbPwdHistoryLength", sTemp);
		}

	}

	/**
	  * This method creates a kerberos password policy...
	  */
	private boolean doCreate() throws KerberosPluginException {
		ObjectEntry oePwdPolicyToHistory = null;

		// A missing name or an unresolved container stops creation here, before any LDAP write.
		if (m_policyLDAPFDN == null) {
			throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_POLICY_FAILED);
		}

		try{

			// Uses the connection opened by showInitialForm on the initial request.
			PasswordPolicy pwdPolicy = new PasswordPolicy(m_ldapConnection, m_policyLDAPFDN);
			System.out.println("CreateKrbPolicy::doCreate::policyAttrs ="+m_pwdPolicyAttrs);
			pwdPolicy.create(m_pwdPolicyAttrs);

			System.out.println("Adding to History");

		}catch(KerberosException ke){
			ke.printStackTrace();
			String msg = ke.getMessage();
			if(msg!=null){
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_POLICY_FAILED, msg);
			}else{
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_POLICY_FAILED);
			}
		}

		successTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreatePolicy.SuccessTitle", context);
		successBody = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreatePolicy.Success", context);

		System.out.println("CreateKrbPolicy::doCreate::successTitle ="+successTitle);
		System.out.println("CreateKrbPolicy::doCreate::successBody ="+successBody);

		// The history entry and the success message are set only when both localized strings
		// exist.
		if(successTitle != null && successBody != null) {
				try
				{
					// The NDS dotted name of the new object is used for the lookup and shown with
					// the message; for example, P1 in k.org gives P1.k.org.
					String PolicyFQDN=m_sPolicyName+"."+m_sPolicyContainer;
					System.out.println("PolicyFQDN is:: "+PolicyFQDN);
					oePwdPolicyToHistory = m_namespace.getObjectEntry(PolicyFQDN);
					context.addToHistory(oePwdPolicyToHistory);
					eMFrameUtils.setMessage("success", successTitle, successBody, PolicyFQDN, context);
				}
				catch (SPIException spie)
				{
					// The policy has already been created, so if the lookup fails, success is
					// still reported, only without the name.
					spie.printStackTrace();
					eMFrameUtils.setMessage("success", successTitle, successBody, "", context);
				}
		}
		System.out.println("CreateKrbPolicy:::succeeded");

	    return true;
	}

}
