/*
 * Runs a multi-step eMFrame task that reads a Kerberos realm's settings from eDirectory, shows
 * them for editing, and writes the edited values back. execute picks the step from the "nextState"
 * request parameter. The initial step checks the Kerberos schema and opens an LDAP connection.
 * "retriveNDSRealmConfigs" resolves the realm and its parent container, then copies each realm
 * attribute, converted to display form, into resultStrings. "doModify" turns the submitted form
 * into the realmAttrs map and writes it with Realm.modify. The later steps use namespace,
 * mappingObject and ldapConnection, which showInitialForm sets, and realmName and
 * m_realmParentLdapFDN, which getRealmFDN sets, so those fields must already be set on this object
 * when the later steps run.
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
import com.novell.security.kerberos.Realm;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class ModifyKrbRealm extends Task {

	/**
	 * Set by showInitialForm from the authenticator's login result, and used by both Realm
	 * constructors.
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
	 * Realm's own name (not its full name), set by getRealmFDN and stripped of backslashes before
	 * the Realm object is built.
	 */
	String realmName = null;

	String realmFDN = null;

	Realm realm = null;

	/**
	 * LDAP form of the realm's parent container, passed with realmName to every Realm constructor.
	 */
	String m_realmParentLdapFDN = null;

	/**
	 * Attribute name to new value, either a String or an ArrayList of strings; getNewRealmConfigs
	 * fills it and doModify passes the whole table to Realm.modify.
	 */
	Hashtable realmAttrs = new Hashtable();

	NDSNamespace namespace = null;

	MappingObject mappingObject = null;

	boolean m_bSchemaExtended = false; // kerberos schema extended or not

	/******************************************************************************
	 * Main task entry point.
	 * 
	 ******************************************************************************
	 */
	public boolean execute(TaskContext context, Properties resultStrings) {
		String nextState = null;

		System.out.println("ModifyKrbRealm::::::::::::::execute:::::::::::::::: start");

		this.context = context;
		this.resultStrings = resultStrings;
		req = context.getHttpServletRequest();

		// A missing parameter is treated the same as "initialState".
		nextState = req.getParameter("nextState");

		KerberosUtil.dumpAll(req);

		KerberosUtil.enableDebug();

		try {
			if (nextState == null || nextState.equalsIgnoreCase("initialState")) {

				// has kerberos schema been extended?
				m_bSchemaExtended = KerberosUtil.isSchemaExtended(this.context, this.resultStrings);
				// Returns true without showing the form when the schema is not extended.
				if (!m_bSchemaExtended) {
					// current setModuleStylesheet() should be set in
					// isSchemaExtended()
					return true;
				}

				showInitialForm();
				return true;
			}// if nxtstate

			else if (nextState.equalsIgnoreCase("retriveNDSRealmConfigs")) {
				// On false, getRealmFDN has already stored a localized error message, so execute
				// only reports failure.
				if (getRealmFDN()) {
					retriveNDSRealmConfigs();
					setModuleStylesheet("Kerberos/DisplayRealmConfigs.jsp");
				} else
					return false;
				return true;
			} else if (nextState.equalsIgnoreCase("doModify")) {
				// Order matters: realmAttrs must be rebuilt from this request before doModify
				// sends it.
				getNewRealmConfigs();
				doModify();
				return true;
			} else if (nextState.equalsIgnoreCase("getBackRealmInputs")) {
				// Returning to the input page needs no work here, only a successful result.
				return true;
			}
		} catch (KerberosPluginException ke) {

			// Every step's KerberosPluginException ends up here and becomes a localized error
			// message titled with the ModifyRealm failure string.
			failureBody = KrbExceptionMessageGenerator.msgGeneration(ke, context);
			failureTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources",
					"Kerberos.ModifyRealm.FailureTitle", context);
			String errorDetails = ke.getExceptionDetails();
			// The detailed form of the message is used only when the exception carries details.
			if (errorDetails != null) {
				eMFrameUtils.setMessage("error", failureTitle, failureBody, "", errorDetails, context);
			} else 
				eMFrameUtils.setMessage("error", failureTitle, failureBody, "", context);			
				// Despite the indentation, this return sits outside the else and runs after either
				// setMessage call.
				return false;
			}
		// A nextState value that matches no branch also ends here and counts as success.
		return true;
		}

	private boolean showInitialForm() throws KerberosPluginException {
		// Let us connect to the Novell eDirectory using LDAP protocol
		// User does have to authenticate to the eDirectory tree to go forward

		// Get NamespaceApiObject from authentication broker
		AuthenticationBroker broker = context.getAuthenticationBroker();
		// The broker's "NDSNamespace" API object is an ObjectEntry whose namespace is used for
		// every later name lookup.
		ObjectEntry treeOE = (ObjectEntry) broker.getAPIObject("NDSNamespace");

		// Got NDSNamespace API Object
		namespace = (NDSNamespace) treeOE.getNamespace();
		// Kept so getRealmFDN and getNewRealmConfigs can turn NDS names into LDAP names.
		mappingObject = context.getDirUtils().getMappingObject();
		try {
			NovellLDAPAuthenticator ldapAuth = new NovellLDAPAuthenticator(context);
			System.out.println("ModifyKrbRealm::showInitialForm::ldapAuth =" + ldapAuth);
			// login returns a general object, which is cast to the LDAP connection the Realm calls
			// need.
			ldapConnection = (LDAPConnection) ldapAuth.login();
			System.out.println("ModifyKrbRealm::showInitialForm::ldapConnection =" + ldapConnection);

		} catch (AuthBrokerException ae) {
			// An authentication failure is reported as the plugin's own authentication-problem
			// code.
			throw new KerberosPluginException(KerberosPluginException.KERBEROS_AUTHENTICATION_PROBLEM);
		}

		return true;
	}

	/*
	 * retrive the realm fdn passed from jsp and get the container of the realm
	 * via APIs and set the ContainerLdapFDN and RealmName
	 */
	private boolean getRealmFDN() throws KerberosPluginException {

		String strRealmNameFromJSP = null;

		ObjectEntry realmFDNObjectEntry = null;
		String sRealmNameOnly = null;

		String sRealmParent = null;
		ObjectEntry realmParentOE = null;
		String sRealmParentLdapFDN = null;

		// Proceeds only when the request carries a non-empty "realmFDN"; otherwise the else branch
		// reports the missing value.
		if (((strRealmNameFromJSP = req.getParameter("realmFDN")) != null)
				&& (!strRealmNameFromJSP.equalsIgnoreCase(""))) {
			try {
				// Looks up the realm entry, takes its short name and its parent's full name, then
				// looks the parent up again to get an entry for the typed-name call below.
				realmFDNObjectEntry = namespace.getObjectEntry(strRealmNameFromJSP);
				sRealmNameOnly = realmFDNObjectEntry.getName();
				sRealmParent = realmFDNObjectEntry.getParent().getFullName();
				realmParentOE = namespace.getObjectEntry(sRealmParent);
				System.out.println("Reaml = " + sRealmNameOnly + ", RealmParentFullName = " + sRealmParent
						+ ", realmParentOE = " + realmParentOE);

			} catch (SPIException spie) {
				spie.printStackTrace();
				// Directory lookup errors are printed and then reported as the plugin's SPI error
				// code.
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
			}
			realmName = sRealmNameOnly;
			// The parent is first rendered as a fully typed NDS name, and then mapped to the LDAP
			// DN form that the Realm constructor takes.
			sRealmParentLdapFDN = namespace.getFullyTypedName(realmParentOE);
			m_realmParentLdapFDN = mappingObject.NDSNameToLDAPName(sRealmParentLdapFDN);
			System.out.println(":: namespace.getFullyTypedName = " + sRealmParentLdapFDN
					+ ", m_realmParentLdapFDN mappingObject.NDSNameToLDAPName = " + m_realmParentLdapFDN);
			System.out.println("realmName is " + realmName);

			// Adds the parent container to the console's history.
			context.addToHistory(realmParentOE);
			return true;
		} else {
			// The message built here reports an error, although it is stored in the success
			// fields, using the FailureTitle and NoRealmFDN strings.
			successTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources",
					"Kerberos.ModifyRealm.FailureTitle", context);
			successBody = eMFrameUtils.getLocalizedString("templates.KerberosResources",
					"Kerberos.ModifyRealm.NoRealmFDN", context);
			System.out.println("ModifyKrbRealm::doModifyRealm::successTitle =" + successTitle);
			System.out.println("ModifyKrbRealm::doModifyRealm::successBody =" + successBody);
			// The message is set only when both localized strings were found.
			if (successTitle != null && successBody != null) {
				eMFrameUtils.setMessage("error", successTitle, successBody, context);
			}
			System.out.println("ModifyKrbRealm::Failed:- Missing realmFDN ");
			return false;

		}

	}

	/**
	 * Splits on each backslash, trims every piece and joins them, so the text a\.b becomes a.b and
	 * a value without backslashes is only trimmed; an empty string yields "".
	 */
	private String stripBackslash(String str) {
		String temp = str;
		String token = new String();
		StringTokenizer st = new StringTokenizer(temp, "\\");
		while (st.hasMoreTokens()) {
			token = token + st.nextToken().trim();
		}
		System.out.println("Tokenized string is " + token);
		return token;
	}

	/*
	 * retrive the configuration of the realm named in the request and put the
	 * values into resultStrings for display
	 */
	private boolean retriveNDSRealmConfigs() throws KerberosPluginException {

		boolean upEnabledVal = false;
		boolean lpEnabledVal = false;

		int searchScopeVal = -1;

		// DefEncSaltSel
		String[] defaultEncSaltTypeVal = null;
		String[] subTreeVal = null;
		String[] kdcServersVal = null;
		String[] passwordServersVal = null;
		String[] admServersVal = null;

		String defaultPolicyVal = null;
		String princContainerVal = null;

		String tempStr = null;
		String defes = "";

		// These tables map the LDAP names of encryption and salt types to the numeric strings the
		// display page uses.
		Hashtable encType = new Hashtable();
		Hashtable saltType = new Hashtable();

		encType.put("des-cbc-crc", "1");
		encType.put("des-cbc-md4", "2");
		encType.put("des-cbc-md5", "3");
		encType.put("des-cbc-raw", "4");
		encType.put("des3-cbc-raw", "6");
		encType.put("des-hmac-sha1", "8");
		encType.put("des3-cbc-sha1-kd", "16");
		encType.put("aes128-cts-hmac-sha1-96", "17");
		encType.put("aes256-cts-hmac-sha1-96", "18");
		encType.put("rc4-hmac", "23");
		encType.put("rc4-hmac-exp", "24");

		saltType.put("normal", "0");
		saltType.put("v4", "1");
		saltType.put("norealm", "2");
		saltType.put("onlyrealm", "3");
		saltType.put("special", "4");

		try {

			// realmName is overwritten with the stripped form, so doModify later builds its Realm
			// with the same name.
			tempStr = stripBackslash(realmName);
			realmName = tempStr;

			realm = new Realm(ldapConnection, realmName, m_realmParentLdapFDN, true);

			// Retrieve realm FDN
			resultStrings.put("realmFDN", req.getParameter("realmFDN"));

			// Retrieve Realm Name
			resultStrings.put("RealmName", realmName);

			// Retrieve the Kerberos principal container attribute
			princContainerVal = realm.getPrincContainer(true);
			// An empty or null container is left out of resultStrings; otherwise it is shown as an
			// NDS name.
			if (princContainerVal != null && !princContainerVal.equals("")) {
				tempStr = MappingObject.LDAPNameToNDSName(princContainerVal);
				resultStrings.put("princContainer", tempStr);
			}

			System.out.println(
					"ModifyKrbRealm::retriveNDSRealmConfigs::princContainer : " + princContainerVal);

			// get default encryption/salt type
			defaultEncSaltTypeVal = realm.getDefaultEncSaltType(true);

			// The realm reports "no default" as the literal text "null" in the first element; this
			// clears the array so the block below is skipped.
			if (defaultEncSaltTypeVal[0].compareTo("null") == 0) {
				System.out.println(
						"ModifyKrbRealm::retriveNDSRealmConfigs::defEncSaltSelected is null ");
				defaultEncSaltTypeVal = null;
			}

			// Map the LDAP encryption type and salt type names to their
			// numeric values, joined as "enc:salt#" pairs
			if (defaultEncSaltTypeVal != null) {
				String enc = null;
				String sat = null;
				for (int j = 0; j < defaultEncSaltTypeVal.length; j++) {
					// Each element is "enc:salt" split at the first colon, so "des-cbc-crc:normal"
					// becomes "1:0#". A name missing from a table appends the text "null".
					enc = defaultEncSaltTypeVal[j].substring(0, defaultEncSaltTypeVal[j].indexOf(":"));
					sat = defaultEncSaltTypeVal[j]
							.substring(defaultEncSaltTypeVal[j].indexOf(":") + 1);
					// Both branches give the same result, because defes starts as the empty
					// string.
					if (j == 0) {
						defes = encType.get(enc) + ":" + saltType.get(sat) + "#";
					}

					else {
						defes = defes + encType.get(enc) + ":" + saltType.get(sat) + "#";
					}
					System.out.println("ModifyKrbRealm::retriveNDSRealmConfigs::defEncSaltSelected "
							+ defes + " " + enc + " " + sat);
				}
				resultStrings.put("defEncSaltSelected", defes);
			}

			// retrive the User policy override
			upEnabledVal = realm.getUpEnabled(true);
			System.out.println("ModifyKrbRealm::retriveNDSRealmConfigs::upEnabledVal " + upEnabledVal);

			// The boolean is stored as the text "true" or "false", which the page reads back.
			if (upEnabledVal)
				resultStrings.put("upEnable", "true");
			else
				resultStrings.put("upEnable", "false");

			// retrive the Login policy override
			lpEnabledVal = realm.getLpEnabled(true);
			System.out.println("ModifyKrbRealm::retriveNDSRealmConfigs::lpEnabledVal " + lpEnabledVal);

			if (lpEnabledVal)
				resultStrings.put("lpEnable", "true");
			else
				resultStrings.put("lpEnable", "false");

			// retrive the subtree select
			subTreeVal = realm.getSubTree(true);
			// Subtrees are shown as NDS names joined by "+"; getNewRealmConfigs splits on "+" to
			// rebuild the list.
			if (subTreeVal != null && !"".equals(subTreeVal[0])) {
				String tmp = "";
				for (int i = 0; i < subTreeVal.length; i++) {
					System.out.println("ModifyKrbRealm::retriveNDSRealmConfigs::SUBTREE VAL bfore ldap = " + subTreeVal[i]);
					// This is a reference comparison, which holds only while tmp is still the
					// initial literal, so in practice it marks the first element.
					if (tmp == "")
						tmp = MappingObject.LDAPNameToNDSName(subTreeVal[i]);
					else
						tmp = tmp + "+" + MappingObject.LDAPNameToNDSName(subTreeVal[i]);
					System.out.println("ModifyKrbRealm::retriveNDSRealmConfigs::SUBTREE VAL = " + subTreeVal[i] + " "+ tmp);
				}
				resultStrings.put("SubTree", tmp);
			}

			// Search Scoope value
			searchScopeVal = realm.getSearchScope(true);
			// -1 from the realm means no scope is set, and the key is then left out.
			if (searchScopeVal != -1)
				resultStrings.put("SearchScope", String.valueOf(searchScopeVal));

			// KDC Server Names
			kdcServersVal = realm.getKdcServers(true);
			// Names are converted in place to NDS form before eMFrameUtils.pack joins them into a
			// single field value; getNewRealmConfigs reverses this with unpack.
			if (kdcServersVal != null) {
				for (int i = 0; i < kdcServersVal.length; i++)
					kdcServersVal[i] = MappingObject.LDAPNameToNDSName(kdcServersVal[i]);
				resultStrings.put("KDCServers", eMFrameUtils.pack(kdcServersVal, context));
			}

			// Admin sevrer names
			admServersVal = realm.getAdminServers(true);
			if (admServersVal != null) {
				for (int i = 0; i < admServersVal.length; i++) {
					admServersVal[i] = MappingObject.LDAPNameToNDSName(admServersVal[i]);
					System.out.println("ModifyKrbRealm::retriveNDSRealmConfigs::admServersVal[" + i + "] ="
							+ admServersVal[i]);
				}
				resultStrings.put("AdmServers", eMFrameUtils.pack(admServersVal, context));
			}

			// Password Sever Names
			passwordServersVal = realm.getPasswordServers(true);
			if (passwordServersVal != null) {
				for (int i = 0; i < passwordServersVal.length; i++)
					passwordServersVal[i] = MappingObject.LDAPNameToNDSName(passwordServersVal[i]);
				resultStrings.put("PwdServers", eMFrameUtils.pack(passwordServersVal, context));
			}

			// Ticket Flags Policy
			int policyTicketFlagsVal = -1;
			String PolicyFlags = null;
			policyTicketFlagsVal = realm.getTicketFlags(true);
			// processPFlagsNDSInput returns twelve "0"/"1" strings, each followed by ":" here, so
			// a flag value of 3 shows as "1:1:0:0:0:0:0:0:0:0:0:0:".
			if (policyTicketFlagsVal != -1) {
				String tempArr[] = processPFlagsNDSInput(policyTicketFlagsVal);
				for (int i = 0; i < tempArr.length; i++) {
					if (i == 0)
						PolicyFlags = tempArr[i] + ":";
					else
						PolicyFlags = PolicyFlags + tempArr[i] + ":";
				}
				resultStrings.put("PolicyFlags", PolicyFlags);
				System.out.println(
						"ModifyRealm::RetreiveNDSRealmConfig::PolicyFlags = " + PolicyFlags);
			}
			// end Ticket Flags Policy

			// Maximum Ticket Life Policy
			int policyMaxTicketLife = -1;
			policyMaxTicketLife = realm.getMaxTicketLife(true);
			if (policyMaxTicketLife != -1) {
				// The stored lifetime is in seconds, and integer division drops any part hour:
				// 36000 gives 10, and 5400 gives 1.
				int policyMaxTicketLifeInHours = (policyMaxTicketLife / 3600);
				resultStrings.put("policyMaxTicketLife",
						String.valueOf(policyMaxTicketLifeInHours));
				System.out.println(
						"ModifyRealm::RetreiveNDSRealmConfig::MaxRenewableAge ="
								+ policyMaxTicketLifeInHours);
			}
			// End Maximum Ticket Life Policy

			// Maximum Renewable Age Policy
			int policyMaxRenewableAge = -1;
			policyMaxRenewableAge = realm.getMaxRenewableAge(true);
			if (policyMaxRenewableAge != -1) {
				// Seconds are converted to whole weeks of 604800 seconds: 1209600 gives 2, and
				// anything below one week shows as 0.
				int policyMaxRenewableAgeInWeeks = (policyMaxRenewableAge / (7 * 86400));
				resultStrings.put("policyMaxRenewableAge",
						String.valueOf(policyMaxRenewableAgeInWeeks));
				System.out.println(
						"ModifyRealm::RetreiveNDSRealmConfig::policyMaxRenewableAge ="
								+ policyMaxRenewableAgeInWeeks);
			}

		} catch (KerberosException ke) {

			// Any read failure in the realm library is reported as a modify-realm failure, keeping
			// the library's message when there is one.
			String msg = ke.getMessage();
			if (msg != null)
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_REALM_FAILED, msg);
			else
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_REALM_FAILED);
		}
		System.out.println("ModifyKrbRealm::retriveNDSRealmConfigs:: " + resultStrings);
		return true;
	}

	/*
	 * gets all realm configuration values and set the values in Hashtable
	 */
	private boolean getNewRealmConfigs() throws KerberosPluginException {

		String upEnabledVal = null;
		String lpEnabledVal = null;

		String searchScopeVal = null;

		int totalEncryptions = -1;
		String keyUrl = null;
		String saltUrl = null;
		String saltValuesUrl = null;
		ArrayList keyTypes = new ArrayList();
		ArrayList saltTypes = new ArrayList();
		ArrayList saltValues = new ArrayList();

		ArrayList subTreeVal = new ArrayList(0);
		ArrayList kdcServersVal = new ArrayList(0);
		ArrayList passwordServersVal = new ArrayList(0);
		ArrayList adminServersVal = new ArrayList(0);

		String defaultPolicyVal = null;
		String temp = null;
		String[] tempArr = null;

		// Clear this realm attributes
		realmAttrs.clear();

		if (((temp = req.getParameter("TotalEncryptions")) != null) && (!temp.equalsIgnoreCase(""))) {
			totalEncryptions = Integer.parseInt(temp);
			System.out.println("::getPrincipalInputs::totalEncryptions =" + totalEncryptions);

			// Encryption and salt lists are sent only when the form reports at least one selected
			// pair.
			if (totalEncryptions > 0) {

				// Hidden fields carrying the encryption and salt types
				// selected in the form
				keyUrl = req.getParameter("KeyArrayHiddenField"); // key
																			// types
				saltUrl = req.getParameter("SaltArrayHiddenField"); // salt
																				// types
				System.out.println(" ::getPrincipalInputs::keyUrl =" + keyUrl);
				System.out.println(" ::getPrincipalInputs::saltUrl =" + saltUrl);

				// Get the actual encryption and salt information from hidden
				// fields
				keyTypes = processEncryptionUrls(keyUrl, keyTypes);
				saltTypes = processEncryptionUrls(saltUrl, saltTypes);

				realmAttrs.put("krbDefaultEncTypes", keyTypes);
				realmAttrs.put("krbDefaultSaltTypes", saltTypes);
			}
		}

		// get the User policy override
		if ((temp = req.getParameter("upEnableHiddenField")) != null && (!temp.equalsIgnoreCase(""))) {
			// The form's text value is passed through unchanged as the attribute value.
			upEnabledVal = temp;
			realmAttrs.put("krbUPEnabled", upEnabledVal);
			System.out.println("::getRealmInputs::upEnabledVal =" + upEnabledVal);
		}

		// get the Login policy override
		if ((temp = req.getParameter("lpEnableHiddenField")) != null && (!temp.equalsIgnoreCase(""))) {
			lpEnabledVal = temp;
			realmAttrs.put("krbLoginPolicyEnabled", lpEnabledVal);
			System.out.println("::getRealmInputs::lpEnabledVal =" + lpEnabledVal);
		}

		// get the Kerberos principal container attribute
		if (((temp = req.getParameter("princContainer")) != null) && (!temp.equalsIgnoreCase(""))) {
			try {
				MappingObject mappingObject = null;
				mappingObject = context.getDirUtils().getMappingObject();
				// Retrieving the Tree reference
				ObjectEntry realmFDNObjectEntry = namespace.getObjectEntry(temp);
				String sRealmNameOnly = realmFDNObjectEntry.getName();
				temp = mappingObject.NDSNameToLDAPName(realmFDNObjectEntry);
				realmAttrs.put("princContainer", temp);
			} catch (SPIException spie) {
				spie.printStackTrace();
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
			}
		}
		// get search scope value
		if (((temp = req.getParameter("SearchScope")) != null) && (!temp.equalsIgnoreCase(""))) {
			searchScopeVal = temp;
			realmAttrs.put("krbSearchScope", searchScopeVal);
			System.out.println("::getRealmInputs::searchScopeVal =" + searchScopeVal);
		}

		// TESTING
		System.out.println("::getRealmInputs::KDCServersHiddenField ="
				+ req.getParameter("KDCServersHiddenField"));
		System.out.println(
				"::getRealmInputs::KDCServersHiddenField.length =" + req.getParameter("KDCServersHiddenField").length());

		ObjectEntry oEntry = null;

		try {

			// get the subtree seclect
			if (((temp = req.getParameter("SubTree")) != null) && (!temp.equalsIgnoreCase(""))) {
				System.out.println("CreateKrbRealm::getNewRealmConfigs::SubTee " + temp);
				String str[] = null;
				// since the tree entry is in ndspath we need to convert to
				// ldappath before sending it to the lower layer
				if (temp.indexOf('+') != -1)
					str = temp.split("\\+");
				else {
					str = new String[1];
					str[0] = temp;
				}

				for (int x = 0; x < str.length; x++) {
					oEntry = namespace.getObjectEntry(str[x]);
					subTreeVal.add(mappingObject.NDSNameToLDAPName(oEntry));
					context.addToHistory(oEntry);
				}
				realmAttrs.put("krbSubTrees", subTreeVal);
				System.out.println("::getRealmInputs::subTreeVal =" + subTreeVal);
			}

			// get the KDC Names
			temp = req.getParameter("KDCServersHiddenField");
			// Values of two characters or fewer count as no servers, and an empty list is still
			// stored under the attribute name.
			if (temp.length() > 2) {
				tempArr = eMFrameUtils.unpack(temp, context);
				for (int i = 0; i < tempArr.length; i++) {
					oEntry = namespace.getObjectEntry(tempArr[i]);
					kdcServersVal.add(mappingObject.NDSNameToLDAPName(oEntry));
					context.addToHistory(oEntry);
				}
				System.out.println("::getRealmInputs::kdcServersVal =" + kdcServersVal);
				realmAttrs.put("krbKdcServers", kdcServersVal);
			} else
				realmAttrs.put("krbKdcServers", kdcServersVal);

			// get the Admin Server Names
			temp = req.getParameter("AdmServersHiddenField");
			if (temp.length() > 2) {
				tempArr = eMFrameUtils.unpack(temp, context);
				for (int i = 0; i < tempArr.length; i++) {
					oEntry = namespace.getObjectEntry(tempArr[i]);
					adminServersVal.add(mappingObject.NDSNameToLDAPName(oEntry));
					context.addToHistory(oEntry);
				}
				System.out.println(" getRealmInputs::adminServersVal =" + adminServersVal);
				realmAttrs.put("krbAdmServers", adminServersVal);
			} else
				realmAttrs.put("krbAdmServers", adminServersVal);

			// get the Password Sever Names
			temp = req.getParameter("PwdServersHiddenField");
			if (temp.length() > 2) {
				tempArr = eMFrameUtils.unpack(temp, context);
				for (int i = 0; i < tempArr.length; i++) {
					oEntry = namespace.getObjectEntry(tempArr[i]);
					passwordServersVal.add(mappingObject.NDSNameToLDAPName(oEntry));
					context.addToHistory(oEntry);
				}
				System.out.println("::getRealmInputs::passwordServersVal =" + passwordServersVal);
				realmAttrs.put("krbPwdServers", passwordServersVal);
			} else
				realmAttrs.put("krbPwdServers", passwordServersVal);

			// ********************* Here onwards are POLICY related attributes
			String[] policyTicketFlags = null;
			int policyTicketFlagsVal = 0;
			int policyMaxTicketLife = -1;
			int policyMaxRenewableAge = -1;

			// get the ticket Flags Policy
			if (((tempArr = req.getParameterValues("policyTicketFlags")) != null) && (tempArr.length > 0)) {
				policyTicketFlags = tempArr;
				for (int i = 0; i < policyTicketFlags.length; i++) {
					policyTicketFlagsVal |= Integer.parseInt(policyTicketFlags[i]);
				}
				realmAttrs.put("krbTicketFlags", String.valueOf(policyTicketFlagsVal));
			}

			// get the Maximum Ticket Life Policy
			if (((temp = req.getParameter("policyMaxTicketLife")) != null) && (!temp.equalsIgnoreCase(""))) {
				// Seconds are computed as value × the form's multiplier × 3600, so 10 with a
				// multiplier of 1 gives 36000, which reads back as 10 hours; a large product
				// overflows int without an error.
				policyMaxTicketLife = (Integer.parseInt(temp)
						* Integer.parseInt(req.getParameter("policyMaxTicketLifeF")) * Integer.parseInt("60")
						* Integer.parseInt("60"));
				realmAttrs.put("krbMaxTicketLife", String.valueOf(policyMaxTicketLife));
			}

			// get the Maximum Renewable Age Policy
			if (((temp = req.getParameter("policyMaxRenewableAge")) != null) && (!temp.equalsIgnoreCase(""))) {
				// Also stored in seconds. With a multiplier of 168, 2 gives 1209600, which
				// retriveNDSRealmConfigs shows again as 2 weeks.
				policyMaxRenewableAge = (Integer.parseInt(temp)
						* Integer.parseInt(req.getParameter("policyMaxRenewableAgeF")) * Integer.parseInt("60")
						* Integer.parseInt("60"));
				realmAttrs.put("krbMaxRenewableAge", String.valueOf(policyMaxRenewableAge));
			}

		} catch (SPIException spie) {
			throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
		} catch (NumberFormatException nfe) {
			throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_REALM_FAILED, nfe.getMessage());
		}
		return true;
	}

	private String[] processPFlagsNDSInput(int flag) {
		System.out.println("  processPFlagsNDSInput::flag =" + flag);

		// Because LOWER_MAP is zero, each OR below leaves its mask unchanged.
		int LOWER_MAP = 0x00000000;

		// The twelve masks are bits 0 through 9 followed by 0x1000 and 0x2000; bits 0x400 and
		// 0x800 are not read, so they never appear in the result.
		int flagValues[] = { 0x00000001 | LOWER_MAP, 0x00000002 | LOWER_MAP, 0x00000004 | LOWER_MAP,
				0x00000008 | LOWER_MAP, 0x00000010 | LOWER_MAP, 0x00000020 | LOWER_MAP, 0x00000040 | LOWER_MAP,
				0x00000080 | LOWER_MAP, 0x00000100 | LOWER_MAP, 0x00000200 | LOWER_MAP, 0x00001000 | LOWER_MAP,
				0x00002000 | LOWER_MAP };

		String[] result = new String[flagValues.length];

		// Position i is "1" when mask i is set in flag, so 0x1001 sets positions 0 and 10.
		for (int i = 0; i < flagValues.length; i++) {
			int tempMap = flag & flagValues[i];
			if (tempMap != 0)
				result[i] = "1";
			else
				result[i] = "0";
		}

		for (int i = 0; i < result.length; i++)
			System.out.println("  processPFlagsNDSInput::result.i =" + result[i]);

		return result;
	}

	// processes the incoming urls and re-constructs the Array lists containing
	// information
	private ArrayList processEncryptionUrls(String url, ArrayList resultArrayList) {

		// Each &-separated token loses its first two characters and is URL-decoded; for example,
		// "k=abc&k=def" adds "abc" and "def". An empty url adds nothing.
		StringTokenizer st = new StringTokenizer(url, "&");
		System.out.println(" ::processEncryptionUrls::st.count =" + st.countTokens());

		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			System.out.println(" ::processEncryptionUrls::token =" + token + ":");

			resultArrayList.add(eMFrameUtils.urlDecode(token.substring(2, token.length()), context));
		}
		// Returns the same list that was passed in, now with the decoded entries appended.
		resultArrayList.trimToSize();
		return resultArrayList;
	}

	private boolean doModify() throws KerberosPluginException {
		try {

			// Built without the extra flag used when reading, from the name and parent DN that
			// getRealmFDN set earlier; realm.modify then sends every entry of realmAttrs.
			realm = new Realm(ldapConnection, realmName, m_realmParentLdapFDN);
			System.out.println("::doModify::realmAttrs =" + realmAttrs);
			System.out.println("::doModify::realmName =" + realmName);
			realm.modify(realmAttrs);
		} catch (KerberosException ke) {
			// A write failure is turned into the same modify-realm failure code used when reading.
			String msg = ke.getMessage();
			if (msg != null)
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_REALM_FAILED, msg);
			else
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_REALM_FAILED);
		}
		// Generating and returning the success title and success body after
		// modifying the realm.

		successTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources",
				"Kerberos.ModifyRealm.SuccessTitle", context);
		successBody = eMFrameUtils.getLocalizedString("templates.KerberosResources",
				"Kerberos.ModifyRealm.Success", context);
		System.out.println("ModifyKrbRealm::doModifyRealm::successTitle =" + successTitle);
		System.out.println("ModifyKrbRealm::doModifyRealm::successBody =" + successBody);
		// The success message names the realm and is set only when both localized strings exist.
		if (successTitle != null && successBody != null) {
			eMFrameUtils.setMessage("success", successTitle, successBody, realmName, context);
		}
		System.out.println("ModifyKrbRealm:::succeeded");
		return true;

	}

}
