/*
 * Runs a web console task that creates a Kerberos principal entry in the directory over LDAP, or
 * adds foreign principal names to an existing directory object. execute picks a step from the
 * "nextState" request parameter. The initial step stores the namespace, name-mapping object, JNDI
 * context and LDAP connection in fields, and the other steps use these without setting them. The
 * "doCreate" step first turns the form fields into principalAttrs and principalFDN, then passes
 * them to Principal.create and may also write a password. Failures become localized error messages
 * and make execute return false.
 */
package com.novell.nps.kerberos;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.StringValue;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.nds.NDSClassDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSchemaDefinition;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.SnapinVetoException;
import com.novell.emframe.dev.AuthBrokerException;
import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.emframe.dev.MappingObject;
import com.novell.emframe.dev.Task;
import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameUtils;
import com.novell.ldap.LDAPConnection;
import com.novell.security.kerberos.KerberosException;
import com.novell.security.kerberos.Principal;
import com.novell.security.nmas.mgmt.NMASPwdException;
import com.novell.security.nmas.mgmt.NMASPwdMgr;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.directory.DirContext;
import javax.servlet.http.HttpServletRequest;

/**
 * CreateKrbPrincipal Command implementation.
 */

public class CreateKrbPrincipal extends Task
{

	LDAPConnection ldapConnection = null;
	HttpServletRequest req = null;
	TaskContext context = null;
	Properties resultStrings = null;
	String failureTitle = null;
	String failureBody = null;
	String successTitle = null;
	String successBody = null;
	ObjectEntry treeOE = null;
	String principalType = null;

	/**
	 * Attribute name to value map handed to Principal.create; values are Strings except keyTypes,
	 * saltTypes and salt, which are ArrayLists. Cleared at the start of getPrincipalInputs.
	 */
	Hashtable principalAttrs = new Hashtable();

	String principalFDN = null;
	String principalName = null;
	String principalContainer = null;
	boolean upEnabledVal = false;
	/**
	 * Starts true; keeps any value read from an earlier request on this object until the form
	 * sends randomKeyHiddenField again.
	 */
	boolean randomKeyVal = true;
	/**
	 * Starts true, so doCreate takes the imported-key branch unless importKeyHiddenField is posted
	 * with a value other than "true".
	 */
	boolean importKeyVal = true;
	String passwordVal = null;
	boolean isImportKey = false;
	String keyFile = null;
	byte[] keyData = null;
	/**
	 * Set from KeyFilePathHidden; doCreate may delete it when creation fails.
	 */
	java.io.File keyTabFile;

	String m_krbPwdPolicyRef = null;	// User Entered Value from the selector Box
	String m_krbPwdPolicyRefLDAPFDN = null;	// The LDAP FDN of the User Entered Value from the selector Box

	NDSNamespace namespace = null;
	MappingObject mappingObject = null;
	DirContext m_dircontext = null;
	/**
	 * Set only by createUserObject; when true, execute and doCreate delete m_oeUserObject or
	 * oeUserObject if creation fails.
	 */
	boolean isNewUser = false;
	ObjectEntry m_oeUserObject = null;
	boolean m_bSchemaExtended = false;
	ObjectEntry oeUserObject = null;
	/**
	 * Set true when the realm names a principal container; nothing in this class sets it back to
	 * false.
	 */
	boolean hasContainer = false;

	/**
	 * Returns true for any state it handles without error, including "viewPrincipalKeys" and
	 * unknown states, which do nothing. Returns false after posting an error message.
	 */
	public boolean execute(TaskContext context, Properties resultStrings)
	{
		String nextState = null;
		this.context = context;
		this.resultStrings = resultStrings;

		req = context.getHttpServletRequest();
		nextState = req.getParameter("nextState");

		KerberosUtil.dumpAll(req);
		KerberosUtil.enableDebug();

		System.out.println(" ::::::::::::::execute:::::::::::::::: start");
		System.out.println(" :::::::::execute:::::::::::::nextState =" +
		  nextState);

		try
		{
			// A missing nextState is handled like the first visit to the task.
			if ((nextState == null) || nextState.equalsIgnoreCase("initialState"))
			{
				m_bSchemaExtended = KerberosUtil.isSchemaExtended(context,
				  resultStrings);

				showInitialForm();
			}
			else if (nextState.equalsIgnoreCase("doCreate"))
			{
				// Order matters: getPrincipalInputs fills principalAttrs and principalFDN, and
				// doCreate reads both.
				getPrincipalInputs();
				doCreate();
			}
			else if (nextState.equalsIgnoreCase("choosePrincipalType"))
			{
				choosePrincipalType();
			}
			else if (nextState.equalsIgnoreCase("doCreateForeignPrincipal"))
			{
				doCreateForeignPrincipal();
			}

			else if (nextState.equalsIgnoreCase("viewPrincipalKeys"))
			{
			}
			else if (nextState.equalsIgnoreCase("createPrevious"))
			{
				createPrevious();
			}
		}
		catch (KerberosPluginException ke)
		{
			// The message text comes from the plugin exception; the optional details are added
			// below when present.
			this.failureBody = KrbExceptionMessageGenerator.msgGeneration(ke,context);
			this.failureTitle = 
			eMFrameUtils.getLocalizedString("templates.KerberosResources",
			  "Kerberos.CreatePrincipal.FailureTitle", context);
			String errorDetails = ke.getExceptionDetails();

			// Removes a user object created during this request, so a failed principal creation
			// does not leave that user behind.
			if (isNewUser)
			{
				System.out.println("Deleting the New user as user object creation fails....");
				try
				{
					namespace.delete(m_oeUserObject);
				}
				catch (SPIException spie)
				{
					spie.printStackTrace();
				}
				catch (SnapinVetoException sve)
				{
					sve.printStackTrace();
				}
			}

			if (errorDetails != null)
				eMFrameUtils.setMessage("error", failureTitle, failureBody, "",
				  errorDetails, context);
			else
				eMFrameUtils.setMessage("error", failureTitle, failureBody, "",
				  context);

			return false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			this.failureTitle = 
			eMFrameUtils.getLocalizedString("templates.KerberosResources",
			  "Kerberos.CreatePrincipal.FailureTitle", context);
			eMFrameUtils.setMessage("error", failureTitle, String.valueOf(e.getMessage()), "",
			  context);
			return false;
		}

		return true; // execute() returns true.
	}

	/**
	 * Resolves the principalContainer parameter to an entry, adds it to history and stores its
	 * LDAP name in principalFDN for doCreateForeignPrincipal. It then publishes the object's
	 * existing foreign principal names for the page. For example, two names become fpNames.0,
	 * fpNames.1 and fpNamesCount "2". fpNamesCount is set only when the name array is not null.
	 * With no container parameter it posts an error message and returns false.
	 */
	private boolean getUserPrincipal() throws KerberosPluginException
	{
		ObjectEntry oEntry = null;

		String temp = null;
		try
		{
			if (((temp = req.getParameter("principalContainer")) != null) && !temp.equalsIgnoreCase(""))
			{
				this.principalContainer = temp;
				oEntry = this.namespace.getObjectEntry(this.principalContainer);
				context.addToHistory(oEntry);

				//set the userobj name in resultstring for rdn
				resultStrings.put("UserObjectForeignPrincpals", principalContainer);

				this.principalFDN = mappingObject.NDSNameToLDAPName(oEntry);//this is to display foreign princ of the obect if any
				Principal principal = new Principal(this.ldapConnection, principalFDN);
				String[] fpNames = principal.getForeignPrincipalNames(false);
				System.out.println("Principals are" + fpNames);
				if (fpNames != null)
				{
					int i;
					// The loop index is declared outside the loop so that, after the loop, it
					// holds the number of names.
					for (i = 0; i < fpNames.length; i++)
						resultStrings.put("fpNames." + i, fpNames[i]);
					resultStrings.put("fpNamesCount", String.valueOf(i));
				}
				return true;
			}
			else
			{
				// The failure title and "no container" text are stored in the success fields; the
				// message is posted only when both lookups return non-null.
				this.successTitle = 
				eMFrameUtils.getLocalizedString("templates.KerberosResources",
				   "Kerberos.CreateKrbPrincipal.FailureTitle",
				    context);
				this.successBody = 
				eMFrameUtils.getLocalizedString("templates.KerberosResources",
				  "Kerberos.CreateKrbPrincipal.NoPrincipalContainer", context);

				System.out.println("CreateKrbPrincipal::getUserPrincipal::" +
				  "successTitle =" + successTitle);
				System.out.println("CreateKrbPrincipal::getUserPrincipal::" +
				  "successBody =" + successBody);

				if ((this.successTitle != null) && (this.successBody != null))
					eMFrameUtils.setMessage("error", this.successTitle,
					  this.successBody, context);

				System.out.println("CreateKrbPrincipal::Failed:- " +
				  "Missing principalContainer ");

				return false;
			}
		}
		catch (com.novell.admin.common.exceptions.SPIException spie)
		{
			throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
		}
		catch (com.novell.security.kerberos.KerberosException ke)
		{
			throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
		}
	}

	/**
	 * Fills namespace, mappingObject, m_dircontext and ldapConnection, which the later steps use.
	 * A broker failure while getting the JNDI context or logging in is rethrown as an
	 * authentication problem. Otherwise it returns true.
	 */
	private boolean showInitialForm() throws KerberosPluginException
	{
		AuthenticationBroker broker = null;

		broker = context.getAuthenticationBroker();

		treeOE = (ObjectEntry)broker.getAPIObject("NDSNamespace");
		namespace = (NDSNamespace)treeOE.getNamespace();

		mappingObject = context.getDirUtils().getMappingObject();

		try
		{
			this.m_dircontext = (DirContext)
			broker.getAPIObject("JndiLdap", null);
			NovellLDAPAuthenticator ldapAuth = new
			NovellLDAPAuthenticator(context);

			System.out.println(" ::showInitialForm::ldapAuth =" + ldapAuth);

			ldapConnection = (LDAPConnection) ldapAuth.login();

			System.out.println(" ::showInitialForm::ldapConnection =" +
			  ldapConnection);

			return true;
		}
		catch (AuthBrokerException ae)
		{
			throw new KerberosPluginException(KerberosPluginException.KERBEROS_AUTHENTICATION_PROBLEM);
		}
	}

	/**
	 * Chooses the next form from principalType. "0" loads the object's existing foreign principal
	 * names and shows the foreign principal form. "1" shows the user principal form. Every other
	 * value, including "3", an empty value or no parameter, shows the non-user form.
	 */
	private void choosePrincipalType()throws KerberosPluginException
	{
		this.principalType = req.getParameter("principalType");

		if (this.principalType != null && !this.principalType.equals(""))
		{
			if (this.principalType.equals("0"))
			{
				getUserPrincipal();
				setModuleStylesheet("Kerberos/RecordForeignPrincipalConfigs.jsp");
			}

			else if (this.principalType.equals("1"))
			{
				setModuleStylesheet("Kerberos/RecordUserPrincipalConfigs.jsp");
			}
			else if (this.principalType.equals("3"))
				setModuleStylesheet("Kerberos/RecordNonUserPrincipalConfigs.jsp");
			else
				setModuleStylesheet("Kerberos/RecordNonUserPrincipalConfigs.jsp");
		}
		else
			setModuleStylesheet("Kerberos/RecordNonUserPrincipalConfigs.jsp");
	}

	/*
	  This is not needed now
	 */
	private void getForeignPrincipalNames()
	{
	}

	/**
	 * Copies the stored principalType back into resultStrings so the page can restore the earlier
	 * choice; it puts nothing when the type is null or empty.
	 */
	private void createPrevious()
	{
		if (this.principalType != null && !this.principalType.equals(""))
			resultStrings.put("principalType", this.principalType);
	}

	/**
	 * Reads each form field only when it is present and non-empty, stores it in principalAttrs or
	 * a field, then resolves the target entry and builds principalFDN. principalType must be set,
	 * from this request or an earlier step, or the equals checks below throw NullPointerException.
	 * Lookup failures for the policy reference, container or object are rethrown; failures for the
	 * realm and linked object are only logged.
	 */
	private boolean getPrincipalInputs() throws KerberosPluginException
	{
		//request param values
		String realmNameVal = null;
		String realmNameVal1 = null;

		String principalExpirationVal = null;
		String passwordExpirationVal = null;

		String ObjectFDN = null;
		String LinkedFDN = null;
		int totalEncryptions = -1;
		String keyUrl = null;
		String saltUrl = null;
		String saltValuesUrl = null;
		ArrayList keyTypes = new ArrayList();
		ArrayList saltTypes = new ArrayList();
		ArrayList saltVals = new ArrayList();

		boolean enablePolicyRef = false;

		String keyVersionNumber = null;


		//variables
		String temp = null;
		String[] tempArr = null;

        String fPrincipalNamesString = null;
		ObjectAttribute oa = null;

		// Clearing stops attributes from an earlier request on this object from being sent with
		// this one.
		principalAttrs.clear();

		// Type of principal
		if (((temp = req.getParameter("principalType")) != null) && !temp.equalsIgnoreCase(""))
		{
			this.principalType = temp;
			principalAttrs.put("krbPrincipalType", this.principalType);

			System.out.println(" ::getPrincipalInputs::principalType " +
			  this.principalType);
		}

		// Principal name
		if (((temp = req.getParameter("principalName")) != null) &&	!temp.equalsIgnoreCase(""))
		{
			this.principalName = temp;
			principalAttrs.put("krbPrincipalName", this.principalName);
		}

		// Realm container
		if (((temp = req.getParameter("realmName")) != null) && !temp.equalsIgnoreCase(""))
		{
			// realmNameVal1 keeps the namespace name for the later container lookup. realmNameVal
			// becomes the entry's name with backslashes stripped, or stays the raw value if the
			// lookup fails.
			realmNameVal = temp;
			realmNameVal1 = temp;
			String sRealmName = null;
			try
			{
				ObjectEntry oe = null;
				System.out.println("getObjectEnty getPrincipalInputs realmName " + realmNameVal);
				oe = this.namespace.getObjectEntry(realmNameVal);
				sRealmName = oe.getName();
				realmNameVal = KerberosUtil.stripBackslash(sRealmName);
			}
			catch (com.novell.admin.common.exceptions.SPIException spie)
			{
				spie.printStackTrace();
			}

			System.out.println("Realm Name: " + realmNameVal);
			principalAttrs.put("realmName", realmNameVal);
		}

		//linked Object
		if (((temp = req.getParameter("LinkedFDN")) != null) && !temp.equalsIgnoreCase(""))
		{
			// Sent to Principal.create as an LDAP name; if the lookup fails, LinkedFDN is not
			// added at all.
			LinkedFDN = temp;
			try
			{
				ObjectEntry oEntry = null;
				oEntry = this.namespace.getObjectEntry(LinkedFDN);
				LinkedFDN = mappingObject.NDSNameToLDAPName(oEntry);
				System.out.println(" ::getPrincipalInputs::LinkedFDN = " + LinkedFDN);
				principalAttrs.put("LinkedFDN", LinkedFDN);
			}
			catch (com.novell.admin.common.exceptions.SPIException spie)
			{
				spie.printStackTrace();
			}
		}

		// Principal expiration
		if (((temp = req.getParameter("_krbPrincipalExpiration_ms")) != null) && !temp.equalsIgnoreCase(""))
		{
			// The field holds milliseconds since the epoch and is rewritten as UTC time in
			// yyyyMMddHHmmss'Z' form. For example, "0" becomes "19700101000000Z". Text that is not
			// a number throws NumberFormatException, which execute's general handler reports.
			principalExpirationVal = temp;

			System.out.println(" ::getPrincipalInputs::" + "principalExpirationVal ="+ principalExpirationVal);

                        Date date = new Date(Long.parseLong(principalExpirationVal));

			System.out.println(" ::getPrincipalInputs::" + "date =" + date);

                        java.text.DateFormat formatter = new java.text.SimpleDateFormat("yyyyMMddHHmmss'Z'");
			formatter.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
			principalExpirationVal = formatter.format(date);

			System.out.println(" ::getPrincipalInputs::" + "principalExpirationVal in UTC =" + principalExpirationVal);

			principalAttrs.put("krbPrincipalExpiration", principalExpirationVal);
		}

		// Password expiration
		if (((temp = req.getParameter("_krbPasswordExpiration_ms")) != null) &&	!temp.equalsIgnoreCase(""))
		{
			// Converted the same way as the principal expiration: epoch milliseconds to a UTC
			// yyyyMMddHHmmss'Z' string.
			passwordExpirationVal = temp;

			System.out.println(" ::getPrincipalInputs::" +
			  "passwordExpirationVal =" + passwordExpirationVal);

                        Date date = new Date(Long.parseLong(passwordExpirationVal));

			System.out.println(" ::getPrincipalInputs::" + "date =" + date);

                        java.text.DateFormat formatter = new java.text.SimpleDateFormat("yyyyMMddHHmmss'Z'");
			formatter.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
			passwordExpirationVal = formatter.format(date);

			System.out.println(" ::getPrincipalInputs::" + "passwordExpirationVal in UTC =" + passwordExpirationVal);


			principalAttrs.put("krbPasswordExpiration",
			  passwordExpirationVal);
		}

		//Password Policy
		if (((temp = req.getParameter("krbPwdPolicyRef")) != null) && !temp.equalsIgnoreCase(""))
		{
			// The selected policy object is stored as its LDAP name; a failed lookup stops input
			// processing with an SPI error.
			m_krbPwdPolicyRef = temp;

			System.out.println("::getPrincipalInputs::m_krbPwdPolicyRef=" +
			  m_krbPwdPolicyRef);
			try
			{
				ObjectEntry oe = this.namespace.getObjectEntry(m_krbPwdPolicyRef);
				m_krbPwdPolicyRefLDAPFDN = mappingObject.NDSNameToLDAPName(oe);
			}
			catch (com.novell.admin.common.exceptions.SPIException spie)
			{
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
			}

			principalAttrs.put("krbPwdPolicyRef", m_krbPwdPolicyRefLDAPFDN);
			System.out.println("::getPrincipalInputs::m_krbPwdPolicyRefLDAPFDN=" + m_krbPwdPolicyRefLDAPFDN);
		}

		// For user principals (type "2"), "0" or "1" sets upEnabledVal; any other value leaves its
		// earlier value. These branches only set the fields; the "password" attribute itself is
		// added further down or in doCreate.
		if (this.principalType.equals("2"))
		{
			// user principal
			if (((temp = req.getParameter("upEnableHiddenField")) != null) && !temp.equalsIgnoreCase(""))
			{
				if (temp.equalsIgnoreCase("0"))
				{
					this.upEnabledVal = false;
					principalAttrs.put("krbUPEnabled", "false");
				}
				else if (temp.equalsIgnoreCase("1"))
				{
					this.upEnabledVal = true;
					principalAttrs.put("krbUPEnabled", "true");
				}
				System.out.println(" ::getPrincipalInputs::" +
				  "upEnabledVal =" + upEnabledVal);

				if (this.upEnabledVal)
				{
					// Password
					if (((temp = req.getParameter("Password")) != null) && !temp.equalsIgnoreCase(""))
					{
						this.passwordVal = temp;
						System.out.println(" ::getPrincipalInputs::" + "upEnabed && passwordVal  =" + "****");
					}

				}
				else
				{
		              if (((temp = req.getParameter("randomKeyHiddenField")) != null) && !temp.equalsIgnoreCase(""))
		              {
			                this.randomKeyVal = Boolean.valueOf(temp).booleanValue();
			                System.out.println(" ::getPrincipalInputs::" + "randomKeyVal =" +
			                  randomKeyVal);

			                if (!randomKeyVal)
			                {
				                 if (((temp = req.getParameter("Password")) != null) &&
				                    !temp.equalsIgnoreCase(""))
				                 {
					                   passwordVal = temp;
					                   System.out.println(" ::getPrincipalInputs::" +
					                     "passwordVal =" + "****");
				                 }
			                }

		              }
				}
			}

		}

		// Imported key
		if (((temp = req.getParameter("importKeyHiddenField")) != null) && !temp.equalsIgnoreCase(""))
		{
			// Boolean.valueOf is true only for "true" in any letter case. When the parameter is
			// missing, importKeyVal keeps its earlier value and only isImportKey is cleared.
			this.importKeyVal = Boolean.valueOf(temp).booleanValue();
			System.out.println(" ::getPrincipalInputs::" + "importKeyVal =" + importKeyVal);
			if (this.importKeyVal)
	        {
	              isImportKey = true;
	              System.out.println(" ::getPrincipalInputs::" + "importKeyVal =" + importKeyVal);

	      System.out.println("CreateKrbPrincipal::getPrincipalInputs::KeyTabFile = " + req.getParameter("keyTabFile"));
	      if (((temp = req.getParameter("KeyFilePathHidden")) != null)
	        && !temp.equalsIgnoreCase(""))
	      {
			System.out.println("Set Password::Key tab file is "+temp);
	      	keyTabFile = new java.io.File(temp);
			keyFile = keyTabFile.getPath();
              }


      }

		}
		else
		{
			isImportKey = false;
		}

		// Read again for every principal type; this sets the randomKey and password attributes,
		// which doCreate may later overwrite.
		if (((temp = req.getParameter("randomKeyHiddenField")) != null) &&
		   !temp.equalsIgnoreCase(""))
		{
			this.randomKeyVal = Boolean.valueOf(temp).booleanValue();
			System.out.println(" ::getPrincipalInputs::" + "randomKeyVal =" + randomKeyVal);
			principalAttrs.put("randomKey", temp);

			if (!randomKeyVal)
			{
				if (((temp = req.getParameter("Password")) != null) && !temp.equalsIgnoreCase(""))
				{
					this.passwordVal = temp;
					System.out.println(" ::getPrincipalInputs::" + "passwordVal =" + "****");
					principalAttrs.put("password", passwordVal);
				}
			}

		}

		// Key version number
		if (((temp = req.getParameter("KeyVerHidden")) != null) && !temp.equalsIgnoreCase(""))
		{
			keyVersionNumber = temp;
			principalAttrs.put("KeyVersionNumber", keyVersionNumber);
System.out.println(" ::getPrincipalInputs::KeyVersionNumber =" + keyVersionNumber);
		}

		//Encryption Types
		if (((temp = req.getParameter("TotalEncryptions")) != null) && !temp.equalsIgnoreCase(""))
		{
			// Only the sign of this count is used. The three hidden fields are parsed on their
			// own, and their list lengths are not compared with it.
			totalEncryptions = Integer.parseInt(temp);
			System.out.println(" ::getPrincipalInputs::" + "totalEncryptions =" + totalEncryptions);

			if (totalEncryptions > 0)
			{
				keyUrl = req.getParameter("KeyArrayHiddenField");
				saltUrl = req.getParameter("SaltArrayHiddenField");
				saltValuesUrl = req.getParameter("SaltValuesHiddenField");

				System.out.println(" ::getPrincipalInputs::" + "keyUrl =" + keyUrl);
				System.out.println(" ::getPrincipalInputs::" + "saltUrl =" + saltUrl);
				System.out.println(" ::getPrincipalInputs::" + "saltValuesUrl =" +	saltValuesUrl);

				keyTypes = this.processEncryptionUrls(keyUrl, keyTypes);
				saltTypes = this.processEncryptionUrls(saltUrl, saltTypes);
				saltVals = this.processEncryptionUrls(saltValuesUrl, saltVals);

				principalAttrs.put("keyTypes", keyTypes);
				principalAttrs.put("saltTypes", saltTypes);
				principalAttrs.put("salt", saltVals);
			}
		}

		// Policy or Policy Rules
		System.out.println(" ::getPrincipalInputs::" + "enablePolicyRef req =" +
		  req.getParameter("EnablePolicyRefHidden"));

		if (((temp = req.getParameter("EnablePolicyRefHidden")) != null) && !temp.equalsIgnoreCase(""))
		{
			enablePolicyRef = Boolean.valueOf(temp).booleanValue();

			System.out.println(" ::getPrincipalInputs::" + "enablePolicyRef =" + enablePolicyRef);
			// Reads either a policy object reference or explicit ticket settings, depending on the
			// EnablePolicyRefHidden flag.
			this.processPolicyGUIInputs(enablePolicyRef);
		}

		ObjectEntry oEntry = null;
		ObjectEntry ocEntry = null;
		// Type "1" uses principalContainer when it is given; otherwise it uses the realm entry
		// and, if present, the container named by its krbPrincContainerRef. Type "2" uses
		// ObjectFDN. Other types leave oEntry null.
		if (principalType.equals("1"))
		{ //principal is placed in a container, or in the realm's principal container
			System.out.println("Type 1 principal container");
			if (((temp = req.getParameter("principalContainer")) != null) && !temp.equalsIgnoreCase(""))
			{
				System.out.println("CreateKrbPrincipal::getPrincipalInputs::principalType=1::" + "principalContainer=" + temp);
				this.principalContainer = temp;
				principalAttrs.put("principalContainer","true");
				try
				{
					oEntry = this.namespace.getObjectEntry(
					this.principalContainer);
					context.addToHistory(oEntry);
				}
				catch (com.novell.admin.common.exceptions.SPIException spiE)
				{
					spiE.getMessage();
					System.out.println("-----Exception message is ------" + spiE.getMessage());
					throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
				}

			}
			else
			{
				System.out.println("Type 1 principal container does not exist");
				try
				{
					System.out.println("getObjectEnty getPrincipalInputs Principal Container realmName " + realmNameVal1);
					oEntry = this.namespace.getObjectEntry(realmNameVal1);

					try
					{
						// A null attribute or an SPIException both mean the realm has no principal
						// container.
						oa = this.namespace.getAttribute(oEntry,"krbPrincContainerRef");
						System.out.println(oa == null ? null : oa.getClass());
						if ( oa!=null )
						{
							hasContainer = true;
							// The attribute's string form is used as the namespace name to look
							// up.
							ocEntry = this.namespace.getObjectEntry(oa.toString());
						}
					}
					catch (SPIException spie)
					{
						//Do Nothing there is no container to get value for
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}
		else if (principalType.equals("2"))
		{ //User Principal
			System.out.println("Type 2 ObjectFDN");
			if (((temp = req.getParameter("ObjectFDN")) != null) && !temp.equalsIgnoreCase(""))
			{
				System.out.println("CreateKrbPrincipal::getPrincipalInputs::principalType=2::" + "ObjectFDN=" + temp);
				ObjectFDN = temp;
				principalAttrs.put("ObjectFDN","true");
				try
				{
					oEntry = this.namespace.getObjectEntry(ObjectFDN);
					context.addToHistory(oEntry);
				}
				catch (com.novell.admin.common.exceptions.SPIException spiE)
				{
					spiE.getMessage();
				System.out.println("-----Exception message is ------" + spiE.getMessage());
					throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
				}

			}
		}
		// The same entry goes into both fields; they serve as rollback targets if a new user was
		// created.
		m_oeUserObject = oEntry;
		oeUserObject = oEntry;

		if (principalType.equals("1"))
		{
			// Builds the DN as krbPrincipalName=<name>@<realm>,<container DN>. For example, name
			// "svc", realm "EX" and a container that maps to "ou=k,o=org" give
			// "krbPrincipalName=svc@EX,ou=k,o=org".
			this.principalFDN = new StringBuffer().append("krbPrincipalName=").append(principalName).append("@").append(realmNameVal).append(",").append(mappingObject.NDSNameToLDAPName(oEntry)).toString();
			if ( hasContainer )
			{
				System.out.println("realmNameVal" + "realmNameVal    " + realmNameVal);

				System.out.println("mappingObject.NDSNameToLDAPName(ocEntry)" + "mappingObject.NDSNameToLDAPName(ocEntry)     " + mappingObject.NDSNameToLDAPName(ocEntry));

				// When the realm has a principal container, it replaces the DN built just above.
				this.principalFDN = new StringBuffer().append("krbPrincipalName=").append(principalName).append("@").append(realmNameVal).append(",").append(mappingObject.NDSNameToLDAPName(ocEntry)).toString();
			}
		}
		else
		{
			// For non-container types, the principal is the directory object itself, named by its
			// LDAP name.
			this.principalFDN = mappingObject.NDSNameToLDAPName(oEntry);
		}

		System.out.println("Principal FDN is " + this.principalFDN);

		return true;
	}

	/**
	 * Splits a dotted name at the first dot that is not escaped, creates a User under the part
	 * after it, and sets its password to passwordVal. Returns null when there is no such dot.
	 * Creation and password errors are only logged, so the result can be null.
	 */
	private ObjectEntry createUserObject(String userObjectFDNString)
	{
		 ObjectEntry userOE = null;

		 String temp = userObjectFDNString;
		 // skip dots escaped by a single backslash
		 int idx = temp.indexOf(".");
		 if (idx != -1)
		 {
			 // A dot escaped by one backslash is skipped, but a dot after two backslashes counts
			 // as a separator. For example, "a\.b.ou" skips the dot at index 2 and splits at index
			 // 4, giving user "a\.b" and parent "ou".
			 while ((idx != -1) && ((idx - 1) >= 0) &&
			   (temp.charAt(idx - 1) == '\\') && (((idx - 2) < 0) ||
			   (temp.charAt(idx - 2) != '\\')))
			 {
				 idx = temp.indexOf(".", idx + 1);
			 }
		 }

		 if (idx == -1)
			 return null;

		 String userName = temp.substring(0, idx);

		 String userParent = temp.substring(idx + 1);

		 // Finds the parent Object Entry (user container)
		 ObjectEntry parentOE = null;

		 try
		 {
			 // A failed parent lookup is ignored and leaves parentOE null.
			 parentOE = this.namespace.getObjectEntry(userParent);
		 }
		 catch (SPIException spie)
		 {
		 }

		 // The user name doubles as the surname because createUser needs both.
		 String strSurName = userName;

		 try
		 {
		 	 NSObject UserNSO = createUser("User", parentOE,
								 userName, strSurName);
		 	 userOE =  UserNSO.getObjectEntry();
		 	 System.out.println(" User object name after creation---"+userOE.getName());
		 }
		 catch (SPIException spie)
		 {
		 	 System.out.println("spie"+spie.getMessage());
		 }
		 catch (SnapinVetoException sve)
		 {
		 	 System.out.println("sve"+sve.getMessage());
		 }
		 catch (NamespaceException nsE)
		 {
			 System.out.println("nsE"+nsE.getMessage());
			 nsE.printStackTrace();
		 }

		 // Set whatever the creation result, so that a later failure in execute or doCreate tries
		 // to delete m_oeUserObject or oeUserObject.
		 this.isNewUser = true;

		 //set the password
		 String strException = null;
		 try
		 {
			this.namespace.setPassword(userOE, this.passwordVal);
		 }
		 catch (SPIException spie)
		 {
			spie.printStackTrace();
		 }

		return userOE;
	}

	/**
	 * Splits url on '&' and adds each token, minus its first two characters and then URL-decoded,
	 * to the list passed in, which is also returned. For example, "0=18&1=17" adds "18" and "17".
	 * Every token needs at least two characters, and a null url throws NullPointerException from
	 * StringTokenizer.
	 */
	private ArrayList processEncryptionUrls(String url, ArrayList resultArrayList)
	{
		StringTokenizer st = new StringTokenizer(url,"&");

		System.out.println(" ::processEncryptionUrls::" + "st.count =" + st.countTokens());

		while (st.hasMoreTokens())
		{
			String token = st.nextToken();
			System.out.println(" ::processEncryptionUrls::" +
			  "token =" + token + ":");
			resultArrayList.add(eMFrameUtils.urlDecode(token.substring(2,
			  token.length()), context));
		}
		resultArrayList.trimToSize();
		return resultArrayList;
	}

	/**
	 * When enablePolicy is true, stores the chosen ticket policy object as
	 * krbTicketPolicyReference, using its LDAP name. Otherwise it stores explicit flags and
	 * lifetimes. A lookup failure for the policy object is rethrown as an SPI error.
	 */
	private void processPolicyGUIInputs(boolean enablePolicy)
	  throws KerberosPluginException
	{
		String defaultPolicyVal = null;
		String[] policyTicketFlags = null;
		int policyTicketFlagsVal = 0;
		int policyMaxTicketLife = -1;
		int policyMaxRenewableAge = -1;

		String temp = null;
		String[] tempArr = null;

		System.out.println(" ::getPrincipalInputs::" + "enablePolicy =" +
		  enablePolicy);

		if (enablePolicy)
		{
			ObjectEntry oEntry = null;
			try
			{
				// Default Policy
				if (((temp = req.getParameter("policyRefObj")) != null) &&
				   !temp.equalsIgnoreCase(""))
				{
					defaultPolicyVal = temp;

					System.out.println(" ::processPolicyGUIInputs::" +
					  "defaultPolicyVal =" + defaultPolicyVal);
					oEntry = this.namespace.getObjectEntry(defaultPolicyVal);
					defaultPolicyVal = mappingObject.NDSNameToLDAPName(oEntry);
					context.addToHistory(oEntry);

					principalAttrs.put("krbTicketPolicyReference",
					  defaultPolicyVal);
				}
			}
			catch (com.novell.admin.common.exceptions.SPIException spie)
			{
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
			}
		}
		else
		{
			// Ticket Policy flags
			if (((tempArr = req.getParameterValues("policyTicketFlags")) !=
			    null) && (tempArr.length > 0))
			{
				policyTicketFlags = tempArr;

				// The selected flag values are ORed together; for example, "1" and "4" give
				// krbTicketFlags "5".
				for (int i = 0; i < policyTicketFlags.length; ++i)
					policyTicketFlagsVal |= Integer
					  .parseInt(policyTicketFlags[i]);

				principalAttrs.put("krbTicketFlags", String
				  .valueOf(policyTicketFlagsVal));
			}
			// Ticket maximum lifetime
			if (((temp = req.getParameter("policyMaxTicketLife")) != null) &&
			   !temp.equalsIgnoreCase(""))
			{
				// Life is the value times its factor field times 60 times 60. For example, 2 and
				// factor 24 give 172800. This is int arithmetic, so products above
				// Integer.MAX_VALUE wrap around, and a missing factor field throws
				// NumberFormatException.
				policyMaxTicketLife = (Integer.parseInt(temp) * Integer
				  .parseInt(req.getParameter("policyMaxTicketLifeF"))) * Integer
				  .parseInt("60") * Integer.parseInt("60");

				principalAttrs.put("krbMaxTicketLife", String
				  .valueOf(policyMaxTicketLife));
			}

			// Ticket maximum renewable age
			if (((temp = req.getParameter("policyMaxRenewableAge")) != null) &&
			   !temp.equalsIgnoreCase(""))
			{
				// Worked out the same way as the ticket life: value × factor × 3600.
				policyMaxRenewableAge = (Integer.parseInt(temp) * Integer
				  .parseInt(req.getParameter("policyMaxRenewableAgeF"))) * Integer
				  .parseInt("60") * Integer.parseInt("60");

				principalAttrs.put("krbMaxRenewableAge", String
				  .valueOf(policyMaxRenewableAge));
			}
		}
	}



	/**
	 * m_dircontext must be an LdapContext for the cast. The password is checked against policy for
	 * principalFDN before it is set, so a password that does not comply is never written. Both
	 * failures are logged and rethrown unchanged.
	 */
	private void writeUP() throws NMASPwdException
	{
	System.out.println("::writeUP::-----Enter-----");
	NMASPwdMgr nmasPwdMgr = new NMASPwdMgr((javax.naming.ldap.LdapContext)(this.m_dircontext));

	try
	{
		System.out.println("::writeUP::-----checking for policyFDN-----");
		nmasPwdMgr.pwdPolicyCheck("",this.principalFDN,this.passwordVal);
	}
	catch (NMASPwdException pwdEx)
	{
		String nonComplianceTitleKey = "SetPassword.RuleNonComplianceTitle";
		System.out.println("writeUP::-----ooops Exception while checking UP configuration......"+pwdEx.getMessage());
		throw pwdEx;
	}

	try
	{
		nmasPwdMgr.setPwd("",this.principalFDN,this.passwordVal);

	}
	catch (NMASPwdException pwdEx1)
	{
		String setFailureKey = "SetPassword.Failure";
		System.out.println("writeUP::-----ooops Exception while writing UP......"+pwdEx1.getMessage());

		throw pwdEx1;
	}
	}


	/**
	 * Creates the entry at principalFDN from principalAttrs over ldapConnection, then writes the
	 * password when the Principal reports that one is needed. Kerberos errors trigger cleanup and
	 * are rethrown as a create failure. On success it posts a message formatted with the principal
	 * name and the realmName attribute, which is null when no realm was given.
	 */
	private boolean doCreate() throws KerberosPluginException
	{

            try
            {

                System.out.println(" ::doCreate::principalFDN =" + this
                  .principalFDN);
                System.out.println(" ::doCreate::principalAttrs before create =" + principalAttrs.keySet());

                Principal principal = new Principal(this.ldapConnection,
                  this.principalFDN);

                System.out.println(" ::doCreate::After principal object creation");

                // Overrides the key attributes from getPrincipalInputs. An imported key forces
                // randomKey "false" and sends keyFile, which is null if no path was posted.
                if (this.importKeyVal)
                {
                	System.out.println("import:" + isImportKey);
                	principalAttrs.put("randomKey", "false");
                	principalAttrs.put("keyFile",keyFile);
                }
                else
                {
                	if (this.randomKeyVal)
                		principalAttrs.put("randomKey", "true");
                	else
                		principalAttrs.put("password", this.passwordVal);
                }

	        // Sent to Principal.create as the string "true" or "false".
	        principalAttrs.put("isNewUser", new Boolean(this.isNewUser).toString());

                System.out.println(" ::doCreate::principalAttrs =" + principalAttrs.keySet());

                principal.create(principalAttrs);

                try
                {
                	 // Checked only after create succeeds, because writeUP works on the new
                	 // principal's DN.
                	 if ( principal.getWriteUp()  )
                   		{
			   		System.out.println("::doCreate-----getWriteUp-----true-----");
			   		writeUP();
                   		}
                }
                catch( NMASPwdException pwdEx )
                {
                    pwdEx.printStackTrace();
                    String msg = pwdEx.getMessage();
                    if ( msg != null )
                        {throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_PRINCIPAL_FAILED, msg);}
                    else
                    {
                        // With no message text, the error code is appended without a space; for
                        // example, code -1 gives "NMAS Error code-1".
                        int msgCode     = pwdEx.getNmasRetCode();
                        String msgCodeString = new String("NMAS Error code") + new Integer( msgCode ).toString();
                        throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_PRINCIPAL_FAILED, msgCodeString);
                    }
                }

            }
            catch (com.novell.security.kerberos.KerberosException ke)
            {
            		// only a key file kept in the temporary folder is removed, never one elsewhere
            		if (this.principalType.equals("3") && importKeyVal && keyTabFile != null
            		  && new java.io.File(System.getProperty("java.io.tmpdir")).getAbsoluteFile().equals(keyTabFile.getAbsoluteFile().getParentFile()))
            		{
            			keyTabFile.delete();
            		}

            		// Removes the user created for this principal, so a failed creation does not
            		// leave it in the directory.
            		if (isNewUser)
	          		{
	          			System.out.println("Deleting the New user as user object creation fails....");
	          			try
	          			{
	          				namespace.delete(oeUserObject);
	          			}
	          			catch (SPIException spie)
	          			{
	          				spie.printStackTrace();
	          			}
	          			catch (SnapinVetoException sve)
	          			{
	          				sve.printStackTrace();
	          			}
	          		}

				ke.printStackTrace();
				String msg = ke.getMessage();
				if (msg != null)
					throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_PRINCIPAL_FAILED, msg);
				else
					throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_PRINCIPAL_FAILED);
		}

		this.successTitle = 
		eMFrameUtils.getLocalizedString("templates.KerberosResources",
		  "Kerberos.CreatePrincipal.SuccessTitle", context);
		this.successBody = 
		eMFrameUtils.getLocalizedString("templates.KerberosResources",
		  "Kerberos.CreatePrincipal.Success", context);

		System.out.println(" ::doCreate::successTitle =" + successTitle);
		System.out.println(" ::doCreate::successBody =" + successBody);

		String realmVal = (String) this.principalAttrs.get("realmName");

		if ((this.successTitle != null) && (this.successBody != null))
			eMFrameUtils.setMessage("success", this.successTitle,
			  eMFrameUtils.formatMessage(this.successBody, new String[]{
			  this.principalName, realmVal}), context);

		System.out.println(" :::succeeded");

		return true;
	}

	// Method for Creating the Foreign Principal
	private boolean doCreateForeignPrincipal() throws KerberosPluginException
	{
	String temp = null;
	String[] fPrincipalNames = null;
        String[] foreignPrincipalList = null;
        String[] ForeignPrincipalDeleteList = null;
        String[] ForeignPrincipalAddList = null;
        String[] tempArr = null;


        try
        {
            System.out.println(" ::doCreate::principalFDN =" + this.principalFDN);
            System.out.println(" ::doCreate::principalAttrs before create =" + this.principalAttrs.keySet());

            Principal principal = new Principal(this.ldapConnection,this.principalFDN);

            //adding foreignprincipalnames if any for deletion or addition to the selected object FDN
            if (((temp = this.req.getParameter("foreignPrincipalNamesHiddenField")) != null) && !temp.equalsIgnoreCase(""))
            {
            }

            if (((temp = this.req.getParameter("foreignPrincipalNamesDeleteList")) != null) && !temp.equalsIgnoreCase(""))
            {
            }

            if (((temp = this.req.getParameter("foreignPrincipalNamesHiddenField")) != null) && !temp.equalsIgnoreCase(""))

              {
                String AddPrinc = temp;
                // Names are separated by '#'; for example, "a@R#b@R" adds two names in one call.
                String fpNamesArr[]=temp.split("#");
                for(int i=0;i<fpNamesArr.length;i++)
                  System.out.println("DEBUG: Token"+i+ " is:"+fpNamesArr[i]);
                principal.addForeignPrincipal(fpNamesArr);
              }

           }
           catch (KerberosException ke)
           {
           ke.printStackTrace();
            String msg = ke.getMessage();
            if (msg != null)
                throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_PRINCIPAL_FAILED, msg);
            else
                throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_PRINCIPAL_FAILED);
           }
           this.successTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources","Kerberos.ForeignPrincipal.SuccessTitle", context);
           this.successBody = eMFrameUtils.getLocalizedString("templates.KerberosResources","Kerberos.ForeignPrincipal.Success", context);
           System.out.println(" ::doCreate::successTitle =" + successTitle);
           System.out.println(" ::doCreate::successBody =" + successBody);

           if ((this.successTitle != null) && (this.successBody != null))
               eMFrameUtils.setMessage("success", this.successTitle, eMFrameUtils.formatMessage(this.successBody, new String[]{this.principalContainer}), context);

           System.out.println(" :::succeeded");

           return true;
         }

        /**
         * Builds single-value Surname, Object Class and CN attributes from the schema of the
         * parent's namespace. It then creates the object entry under parentEntry and commits it
         * with ns.create. The namespace comes from parentEntry, not from the namespace field, so
         * this static method needs no instance state.
         */
        public static NSObject createUser(String className, ObjectEntry parentEntry,
                                 String userStr, String surname)
                       throws NamespaceException, SPIException, SnapinVetoException
        {
   	      NDSNamespace ns =
         	   (NDSNamespace)parentEntry.getObjectType().getNamespace();
   	      NDSSchemaDefinition schema =
         	   (NDSSchemaDefinition)ns.getSchemaDefinition(parentEntry);

   	      // Constructs the individual values with appropriate syntaxes.
          	StringValue surNameVal = new StringValue(NDSSyntax.SYN_CI_STRING, surname);
          	StringValue objClassVal = new StringValue(NDSSyntax.SYN_CLASS_NAME, className);
          	StringValue cnVal = new StringValue(NDSSyntax.SYN_CI_STRING, userStr);

   	      // Constructs value components to represent multi-value
          	ValueComponent[] surNameVals = new ValueComponent[1];
          	ValueComponent[] objClassVals = new ValueComponent[1];
          	ValueComponent[] cnVals = new ValueComponent[1];

          	surNameVals[0] = surNameVal;
          	objClassVals[0] = objClassVal;
          	cnVals[0] = cnVal;

   	      // Constructs namespace-specific object attributes
          	NDSObjectAttribute surNameAttr = new NDSObjectAttribute(
            	  schema.getAttributeDefinition("Surname"), surNameVals);
          	NDSObjectAttribute objClassAttr = new NDSObjectAttribute(
            	  schema.getAttributeDefinition("Object Class"), objClassVals);
          	NDSObjectAttribute cnAttr = new NDSObjectAttribute(
            	  schema.getAttributeDefinition("CN"), cnVals);

   	      Vector attrVec = new Vector();

          	attrVec.addElement(surNameAttr);
          	attrVec.addElement(objClassAttr);
          	attrVec.addElement(cnAttr);

   	      // retrieve the class definition based on classname
          	NDSClassDefinition classDef = (NDSClassDefinition) schema
            .getClassDefinition(className);

     	      ObjectEntry newObjEntry = null;

     	      // Creates the object entry within the container
     	      newObjEntry = ns.createObjectEntry(parentEntry, userStr, className);

     	      NSObject nsObject = ns.createNSObject(newObjEntry, attrVec);

            ns.create(nsObject);

    	      return nsObject;
        }
}
