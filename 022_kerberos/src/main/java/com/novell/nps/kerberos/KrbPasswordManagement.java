/*
 * Runs a multi-request web console task that sets the key or password of a Kerberos principal
 * stored in the directory, choosing its step from the nextState request parameter. The initial
 * step checks the schema and, if it is extended, opens an LDAP connection, a JNDI context and the
 * namespace and mapping objects in fields; the later steps read those fields, so the initial step
 * must have run on this object first. The configuration step resolves the principal's LDAP DN,
 * loads it and its names, and asks the server for its key types. The setPassword step builds key
 * parameters from form fields, calls setPrincipalKey and may then run writeUP. Results go to the
 * page through resultStrings, and any KerberosPluginException becomes a localized error message in
 * execute.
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
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPExtendedOperation;
import com.novell.ldap.LDAPExtendedResponse;
import com.novell.security.kerberos.Debug;
import com.novell.security.kerberos.KerberosException;
import com.novell.security.kerberos.Principal;
import com.novell.security.kerberos.PrincipalKeyInformation;
import com.novell.security.kerberos.Realm;
import com.novell.security.kerberos.ldapextension.GetPrincipalKeyRequest;
import com.novell.security.kerberos.ldapextension.GetPrincipalKeyResponse;
import com.novell.security.nmas.mgmt.NMASPwdException;
import com.novell.security.nmas.mgmt.NMASPwdMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.directory.DirContext;
import javax.naming.ldap.LdapContext;
import javax.servlet.http.HttpServletRequest;

public class KrbPasswordManagement extends Task
{

	/**
	 * Opened by showInitialForm through the authenticator; every Principal, Realm and extended
	 * operation in later steps goes through this connection.
	 */
	LDAPConnection 		ldapConnection = null;
	HttpServletRequest 	req = null;
	/**
	 * execute stores the task context and result table here on every call, so the private helpers
	 * read the current request's values rather than taking parameters.
	 */
	TaskContext		 	context = null;
	Properties			resultStrings = null;
	String 				failureTitle = null;
	String 				failureBody = null;
	String 				successTitle = null;
	String 				successBody = null;
	Principal			m_principal = null;
	/**
	 * "1" when getPrincipalFDN finds the object is of type krbPrincipal, "2" for any other object;
	 * it selects the DN layout, the JSP stylesheet and whether checkUPConfiguration runs.
	 */
	String				m_principalType = null;
	/**
	 * DN with every backslash removed by stripBackslash; m_principalFDNWithDot keeps the mapping
	 * object's escaped form.
	 */
	String				m_principalFDN = null;
	String				m_principalFDNWithDot = null;
	String				m_principalName = null;
	/**
	 * Names returned by retriveNDSPrincipalNames; readKeyInfo and setPassword fall back to element
	 * 0 when the request has no principalName.
	 */
	String[]			m_principalNames = null;
	/**
	 * Set only by checkUPConfiguration and read by setPassword to decide whether writeUP runs
	 * after the key is set.
	 */
	boolean				m_writeUP = false;
	DirContext				m_dircontext = null;
	/**
	 * Principal name chosen by the request; setPassword overwrites it before checkUPConfiguration
	 * uses it to find the realm DN.
	 */
	String				m_princName = null;
	byte[]				keyData = null;
	File				keyTabFile;

	/**
	 * NDSNS resolves the container and principal entries, and MapObj converts those entries into
	 * LDAP names; both are set in showInitialForm.
	 */
	NDSNamespace NDSNS = null;
	MappingObject MapObj = null;
	boolean				m_bSchemaExtended = false;
 
	private static void enableDebug()
	{
		Debug.enableDebug();
	}

	/**
	 * Top-level task execution logic.
	 * 
     * @param context     the context of this task instance, including
     *            information about the request, the current object, and
     *            additional amplifying directives from the task
     * @param resultStrings
     *            parameters filled in and returned to the application
     *            framework for interpretation. The dispatcher uses these
     *            values to determine how display or route the next page
     * @return true if the task ran and processed the request without error;
     *         false if a major error occurred preventing normal processing
	 */
	public boolean execute(TaskContext context, Properties resultStrings)
	{
		String nextState = null;

		// Kept in fields so the step methods called below can read the request and write results
		// without parameters.
		this.context = context;
		this.resultStrings = resultStrings;
		
		req = context.getHttpServletRequest();

		nextState = req.getParameter("nextState");
		KerberosUtil.dumpAll(req);
		KerberosUtil.enableDebug();	// Enable KrbDebug messages.
		System.out.println("::::::::::::::execute:::::::::::::::: start");
		System.out.println("Setpasswordl:::::::::execute:::::::::::::nextState ="+nextState);

		try
		{

			// A missing nextState is treated the same as initialState, so the first request of the
			// task opens the form.
			if (nextState == null || nextState.equalsIgnoreCase("initialState"))
			{
				// When the schema is not extended the task returns true without opening a
				// connection, so none of the later steps can run on this object.
				m_bSchemaExtended = KerberosUtil.isSchemaExtended(this.context, this.resultStrings);
				if(!m_bSchemaExtended)
				{					
					return true;
				}
				
				// Draw initial screen with an LDAP connection so that a good server 
				// is picked on the first call.
				showInitialForm();
			}
			else if (nextState.equalsIgnoreCase("retriveNDSPrincipalConfigs"))
			{
				System.out.println("calling retrieveNDSPRincipal configs...");
				// Order matters: getPrincipalFDN sets m_principalFDN and m_principalType, which
				// getPrincipalObject and retriveNDSPrincipalNames need.
				getPrincipalFDN();
				getPrincipalObject();

				// retrive the array of Strings containing all the principalNames,
				// set the principal encryption details here in sting buffers
				m_principalNames = retriveNDSPrincipalNames();
				System.out.println("Process Principal Encryption details ");

				String pName = null;
				String realmName = null;	
        		String inputUserName = null;

				// A non-user principal uses the object name parsed from the FDN; a user object
				// uses its first Kerberos principal name instead.
				if(m_principalType.equals("1"))
				{
					System.out.println("Non User principal, Principal name: "+ m_principalName);
					pName = m_principalName;
				}
                else
				{
					if( m_principalNames != null )
					{
						pName = m_principalNames[0];
						System.out.println("User principal, Principal name: "+ m_principalNames[0]);
					}
					else
					{
						System.out.println("------OOPS principal Name is empty-----");
					}
				}
				if( m_principalFDN == null ) 
				{
					System.out.println("----------------ooops: principalFDN is null---------------");
				}
				realmName = pName.substring(pName.indexOf('@') + 1, pName.length());
				inputUserName =  pName.substring(0,pName.indexOf('@'));

				int noOfKeys=0;
					int[] encType = null;
					LDAPExtendedOperation princKey = null;
					LDAPExtendedResponse response = null;
				try 
				{
					int error = 0;

					// Sends the principal name, its backslash-free DN and its realm to the server
					// as an LDAP extended request; the response class decides how the reply is
					// read.
					princKey = new GetPrincipalKeyRequest(pName, m_principalFDN, realmName, 0);
					response = ldapConnection.extendedOperation(princKey);
					if (response instanceof GetPrincipalKeyResponse) 
					{
						error = ((GetPrincipalKeyResponse)response).getErrorCode();
						// Only an error code of 0 publishes keys; any other code is just logged
						// and the page gets no noOfKeys entry.
						if ( error == 0 ) 
						{
							noOfKeys = ((GetPrincipalKeyResponse)response).getNumberOfKeys();
							System.out.println("No of keys available: " +noOfKeys);
							resultStrings.put("noOfKeys", String.valueOf(noOfKeys));
							encType = new int[noOfKeys];
					
							for( int index = 0; index < noOfKeys; index++ )
							{
								// Each known encryption type number sets a result entry whose key
								// and value are both the type's display name, so the page can test
								// for presence; a repeated type rewrites the same entry, and
								// unknown numbers are only logged.
								encType[index] = ((GetPrincipalKeyResponse)response).getPrincipalKeyType(index);
								System.out.println( "EncType = " + encType[index] );

								// Kerberos encryption type numbers
								switch ( encType[index] )
								{
									case 1: 
										resultStrings.put("DES-CBC-CRC","DES-CBC-CRC");
				 						break;
									case 2: 
										resultStrings.put("DES-CBC-MD4","DES-CBC-MD4");
				 						break;
									case 3: 
										resultStrings.put("DES-CBC-MD5","DES-CBC-MD5");
				 						break;
									case 16: 
										resultStrings.put("DES3-CBC-SHA1-KD","DES3-CBC-SHA1-KD");
				 						break;
									case 23: 
										resultStrings.put("RC4-HMAC","RC4-HMAC");
				 						break;
									case 17: 
										resultStrings.put("AES128-CTS-HMAC-SHA1-96","AES128-CTS-HMAC-SHA1-96");
				 						break;
									case 18: 
										resultStrings.put("AES256-CTS-HMAC-SHA1-96","AES256-CTS-HMAC-SHA1-96");
				 						break;
									default: 
										System.out.println("Unknown encryption type " + encType[index]);
										break;
								}//switch
							}//for
							System.out.println("Successfully got the encryption type");
						}
						else
						{
							System.out.println("Error is " + error);
						}
					}
					else
					{
						System.err.println( "Unexpected reply from server" );
					}
				} catch ( LDAPException lpe) {
					lpe.printStackTrace();
				} catch( ClassNotFoundException cnfe) {}
			}
			else if (nextState.equalsIgnoreCase("setPassword"))
			{
				System.out.println("execute::---setPassword---");
				setPassword();
			}
			else if (nextState.equalsIgnoreCase("readKeyInfo"))
			{
				System.out.println("execute::---readKeyInfo---");
				readKeyInfo();
			}
		}
		catch (KerberosPluginException ke)
		{
			// Call Common Exception class and get the number and corresponding
			// message and set the message.

			failureBody = KrbExceptionMessageGenerator.msgGeneration(ke, context);

			failureTitle = eMFrameUtils.getLocalizedString(
				"templates.KerberosResources", "Kerberos.SetPrincipalPassword.FailureTitle", context);
			// The details from the exception, when present, are passed as an extra field of the
			// error message; otherwise the shorter setMessage form is used.
			String errorDetails = ke.getExceptionDetails();

			if (errorDetails != null)
				eMFrameUtils.setMessage("error", failureTitle, failureBody,
					"", errorDetails, context);
			else
				eMFrameUtils.setMessage("error", failureTitle, failureBody,
					"", context);
			// false tells the framework a major error stopped normal processing.
			return false;
		}

		return true;

	}

	/**
	 * Set the messages to be displayed in the notice panel
	 * 
	 */
	private void setPboxMessages()
	{
		// Loads the localized notice title and warning body and places them under the GeneralMsg
		// keys read by the page's notice panel.
		String strMsgTitle = null;
		String strMsgBody = null;

		strMsgTitle = eMFrameUtils.getLocalizedString(
				"templates.KerberosResources", "Kerberos.Common.Notice",
				context);
		strMsgBody = eMFrameUtils.getLocalizedString(
				"templates.KerberosResources",
				"KerberosSnapin.UPEnabled.WarningMsg", context);

		resultStrings.put("GeneralMsg.MsgTitle", strMsgTitle);
		resultStrings.put("GeneralMsg.MsgBody", strMsgBody);
	}


	/**
	 * Get the LDAP connection from the authentication broker.
	 * 
	 * @throws KerberosPluginException
	 *             if authentication to the directory fails
	 * @returns Status of execution successful or unsucessful.
	 */
	private boolean showInitialForm() throws KerberosPluginException
	{
		AuthenticationBroker authenticationBroker = context.getAuthenticationBroker();
		ObjectEntry treeOE;

	 // The namespace entry from the broker provides the NDSNamespace used by getPrincipalFDN to
	 // look up objects by dotted name.
	 treeOE = (ObjectEntry) authenticationBroker.getAPIObject("NDSNamespace");
		NDSNS = (NDSNamespace)treeOE.getNamespace();

		MapObj = context.getDirUtils().getMappingObject();

		try 
		{
			// JNDI context kept for writeUP, which casts it to LdapContext for the password
			// manager.
			m_dircontext = (DirContext)authenticationBroker.getAPIObject("JndiLdap", null);

			NovellLDAPAuthenticator authenticator = new NovellLDAPAuthenticator(context);
			System.out.println("::showInitialForm::ldapAuth =" +authenticator);

			// The authenticator's login result becomes the shared LDAP connection; later steps
			// need it set.
			ldapConnection = (LDAPConnection)authenticator.login();
			System.out.println("::showInitialForm::ldapConnection =" +ldapConnection);

			return true;

		} 
		catch( AuthBrokerException ae )
		{ 
			// Only a broker failure is mapped here; execute turns the authentication-problem code
			// into the localized error page.
			throw new KerberosPluginException( KerberosPluginException.KERBEROS_AUTHENTICATION_PROBLEM );
		}
	}

	/**
	 * Parses the principalFDN parameter at its first unescaped dot into an object name and a
	 * container, looks both up, caches the entry in history, sets the principal type and
	 * stylesheet, and builds the LDAP DN; a missing or empty parameter throws
	 * INCORRECT_KRB_PRINCIPAL.
	 */
	private boolean getPrincipalFDN( ) throws KerberosPluginException 
	{	
		String principalName = null;
		String principalContainer = null;
		int idx = -1;
		String temp = null;

		if( ( (temp = req.getParameter( "principalFDN" ) ) != null ) && !temp.equalsIgnoreCase( "" ) )
		{
			// Skip dots escaped with a single backslash
			if( ( idx = temp.indexOf( "." ) ) != -1 )
			{
				// A dot preceded by one backslash is skipped, but one preceded by two backslashes
				// counts. For "a\.b.c" the dot at 2 is skipped and the split is at 4, giving name
				// "a\.b" and container "c"; for "a\\.b" the split is at 3, giving name "a\\" and
				// container "b".
				while( ( idx != -1 ) && ( ( idx - 1 ) >= 0 ) && 
					( ( temp.charAt( idx - 1 ) ) == '\\' ) &&
					( ( ( idx  - 2 ) < 0 ) || ( ( temp.charAt( idx - 2 ) != '\\' ) ) ) )
					idx = temp.indexOf( ".", ( idx + 1 ) );
			}
			// With no unescaped dot there is no container part, so the input is rejected with the
			// container error code.
			if( idx == -1 )
				throw new KerberosPluginException( KerberosPluginException.KERBEROS_INCORRECT_KRB_PRINCIPALCONTAINER );

			resultStrings.put("SetPassPrincipalName", temp);

			principalName = temp.substring( 0, idx );
			principalContainer = temp.substring( idx + 1 );
			m_principalName = principalName;

			System.out.println("::getPrincipalFDN::principalName  ="+ principalName);
			resultStrings.put("principalName",principalName);

			System.out.println("::getPrincipalFDN::principalContainer  ="+principalContainer);
			ObjectEntry principalParentOE;
			ObjectEntry principalOE;
			try
			{
				principalParentOE = NDSNS.getObjectEntry( principalContainer );
				// The principal is looked up as a child of the container entry, so both must exist
				// in the namespace or an SPIException ends the step.
				principalOE = NDSNS.getObjectEntry( principalParentOE, principalName );

				// Cache objectentry for other tasks
				context.addToHistory(principalOE);

				ObjectType objType = principalOE.getObjectType();
                		// The type test picks the page and the DN layout: krbPrincipal objects use
                		// the non-user form, all other objects use the user form.
                		if (DirUtils.isOfType(objType, "krbPrincipal", false))
				{
                    	m_principalType = "1";
						this.setModuleStylesheet("Kerberos/EditNonUserPrincipalPasswd.jsp");
				}
				else
				{
                    	m_principalType = "2";
						this.setModuleStylesheet("Kerberos/EditUserPrincipalPasswd.jsp");
					System.out.println("::getPrincipalFDN::m_principalType   inside user  ="+m_principalType );
				}
			
				System.out.println("::getPrincipalFDN::m_principalType ="+m_principalType );

			} catch( SPIException spie ) {
				throw new KerberosPluginException( KerberosPluginException.KERBEROS_SPI_EXCEPTION );
			}

			if( m_principalType.equals("2"))
			{
				// A user object is addressed by its own LDAP name.
				m_principalFDNWithDot = MapObj.NDSNameToLDAPName(principalOE);
				m_principalFDN = stripBackslash(m_principalFDNWithDot);
			}
			else
			{
				// A krbPrincipal object's DN is built from the parsed name under its parent's LDAP
				// name, for example "krbPrincipalName=svc,ou=realm,o=org".
				m_principalFDNWithDot = "krbPrincipalName=" + principalName + "," + MapObj.NDSNameToLDAPName(principalParentOE);
				m_principalFDN = stripBackslash(m_principalFDNWithDot);
			}
		}
		else
		{
			throw new KerberosPluginException( KerberosPluginException.KERBEROS_INCORRECT_KRB_PRINCIPAL );
		}

		return true;
	}

	/**
	 * Builds the Principal for m_principalFDN over the shared connection; a KerberosException
	 * becomes INVALID_PRINCIPAL_REF, carrying the original message when there is one.
	 */
	private boolean getPrincipalObject() throws KerberosPluginException
	{
		System.out.println("GetPrincipalObject::Enter...");
		try 
		{
			m_principal = new Principal( ldapConnection, m_principalFDN, true );

			return true;

		} catch( KerberosException ke ) {

			String msg = ke.getMessage();
			if( msg != null )
				throw new KerberosPluginException( KerberosPluginException.KERBEROS_INVALID_PRINCIPAL_REF, msg );
			else
				throw new KerberosPluginException( KerberosPluginException.KERBEROS_INVALID_PRINCIPAL_REF );
		}
	}

	/**
	 * Decides m_writeUP: the principal's own flag is read first and the realm's flag only when the
	 * principal's is off, the realm being found from m_princName. With randomKey true the
	 * exception is thrown before m_writeUP can be set true, so a random key never turns it on in
	 * this call.
	 */
	private void checkUPConfiguration(boolean randomKey) throws KerberosPluginException {
		boolean upOnRealm = false;
		boolean upOnPrincipal = false;
		try {
			upOnPrincipal = m_principal.getUpEnabled(true);

			if(!upOnPrincipal) {
				String realmFDN = m_principal.getRealmFDNforPM(m_princName);
				Realm realm = new Realm(ldapConnection, realmFDN);
				upOnRealm = realm.getUpEnabled(false);

				if(!upOnRealm) {
					m_writeUP = false;
				}
			}
		} catch (KerberosException ke) {
		}
		if(randomKey)
			throw new KerberosPluginException( KerberosPluginException.KERBEROS_INVALID_PRINCIPAL_REF );
		else if(upOnPrincipal || upOnRealm) {
			Debug.out("---Debug---checkUPConfiguration...New User UP on PRINCIPAL OR REALM");
			m_writeUP = true;
		}
	}
	private boolean retrieveUPEnable() throws KerberosPluginException
	{
		// upEnable starts false and nothing in this method changes it, so the upEnable key is not
		// written.
		boolean upEnable = false;

		
		// Storing configurations which needs to be shown up
		if(upEnable)
			resultStrings.put("upEnable", String.valueOf(upEnable));
	
		return upEnable;
	}

	/**
	 * Removes every backslash by joining the tokens between them, trimming each token; for example
	 * "cn=a\,b,o=x" becomes "cn=a,b,o=x", and spaces next to a backslash are lost as well.
	 */
	private String stripBackslash(String fdn)
	{
		String temp = fdn;
		String token = new String();

        //StringTokenizer with a delimeter -> "\\"
        StringTokenizer st = new StringTokenizer(temp,"\\");

        while (st.hasMoreTokens())
        {
            token = token+st.nextToken().trim();
        }

        System.out.println("Tokenized string is " + token);

		return token;
	}


    /**
     * Republishes the principal's names, display index and key version for a page refresh, relying
     * on m_principalType and m_principalNames set by an earlier configuration step on this object.
     */
    private void readKeyInfo() {
		String princName = null;
		String temp = null;
		String keyVNumber = null;
		int principalDisplayIndex=0;

    	System.out.println("readKeyInfo::----Enter----");
		if ( (temp = req.getParameter("principalDisplayIndex")) != null && !temp.equalsIgnoreCase("")) {
			// A non-numeric principalDisplayIndex throws NumberFormatException, which execute does
			// not catch.
			principalDisplayIndex=Integer.parseInt(temp);
		}

		if ( (temp = req.getParameter("principalName")) != null && !temp.equalsIgnoreCase("")) {
			princName = temp;
		} else {
			princName = m_principalNames[0];
		}
		System.out.println("readKeyInfo ---Principal key the key is being read---"+princName);

		// kvno ends at 0, so the keyVersion published below is always "1" and keyVNumber is "0".
		int kvno = -1;
		kvno++;

		keyVNumber = new Integer(kvno).toString();

		if(m_principalType.equalsIgnoreCase("1"))
			setModuleStylesheet("Kerberos/EditNonUserPrincipalPasswd.jsp");
		else if(m_principalType.equalsIgnoreCase("2"))
			setModuleStylesheet("Kerberos/EditUserPrincipalPasswd.jsp");

		int i=0;
		String itemKey = "principalNames";
		if (m_principalNames != null && m_principalNames.length > 0) 
		{
			for (i=0 ; i < m_principalNames.length; i++) 
			{
				String curKey = itemKey + "." + i;
				resultStrings.put(curKey, m_principalNames[i]);
			}
			// The page reads the names as principalNames.0, principalNames.1 and so on, with
			// principalNames.count giving their number.
			resultStrings.put(itemKey + ".count", (new Integer(m_principalNames.length)).toString());
		}

		String keyVersionDisplayString ="keyVersion";
		resultStrings.put(keyVersionDisplayString, String.valueOf(kvno+1));
		
	System.out.println("readKeyInfo::---principalDisplayKeyIndex---"+principalDisplayIndex);
	System.out.println("readKeyInfo::---keyVNumber---"+keyVNumber);
		resultStrings.put("principalDisplayIndex", (new Integer(principalDisplayIndex)).toString());
	}

	
    /**
     * Reads the key information for pName from the loaded Principal and returns its key version; a
     * KerberosException becomes READ_PRINCIPALNAMES_FAILED.
     */
    private int getPrincipalKeyVersion(String pName)throws KerberosPluginException {
		String principalKeys = null;
		int index = 0;
		int keyVersion = -1;
		int nKeys = 0;

		System.out.println("################## getPrincipalKeyVersion::Enter...");
		try 
		{
			PrincipalKeyInformation keyInfo = null;

			keyInfo = m_principal.getPrincipalKeyInformation(pName, null);
			keyVersion = keyInfo.getPrincipalKeyVersion();
			return keyVersion;
		} catch (KerberosException ke) {
				throw new KerberosPluginException( KerberosPluginException.KERBEROS_READ_PRINCIPALNAMES_FAILED );
		}
	}

	/**
	 * Reloads the Principal from m_principalFDN, publishes its names, a key version of "1" and
	 * display index "0", records any requested principal name in m_princName and returns the
	 * names.
	 */
	private String[] retriveNDSPrincipalNames() throws KerberosPluginException 
	{
        String[] principalNames = null;
		String keyVersionString = null;
		String principalDisplayIndex = "0";

    	System.out.println("---Enter--- retrieveNDSPrincpalNames");
		try 
		{
			// m_principalFDN was already stripped by getPrincipalFDN, so this second pass leaves
			// it unchanged.
			String principalFDN = stripBackslash(m_principalFDN);

			// Replaces the Principal built by getPrincipalObject with a new one for the same DN.
			m_principal = new Principal( ldapConnection, principalFDN, true );

			principalNames = m_principal.getPrincipalNames(true);
			System.out.println("Principal Name is principalNames[0]"+principalNames[0]);

			// The published key version is fixed at 1 here, not read from the server.
			int kvno = 0; 
			kvno++;

			keyVersionString = new Integer(kvno).toString(); 
			
			String keyVersionDisplayString ="keyVersion";
			resultStrings.put(keyVersionDisplayString, keyVersionString);

		    String temp = null;

			if((temp=req.getParameter("principalName"))!=null && !temp.equalsIgnoreCase("")) {
				System.out.println("m_princName"+m_princName);
				m_princName=temp;
			}

			int i=0;
			String itemKey ="principalNames";
			if (principalNames != null && principalNames.length > 0) {
				for (i=0 ; i < principalNames.length; i++) {
					String curKey = itemKey + "." + i;
					resultStrings.put(curKey, principalNames[i]);
				}
				resultStrings.put(itemKey + ".count", (new Integer(principalNames.length)).toString());
			}
			resultStrings.put("principalDisplayIndex",principalDisplayIndex);

            return principalNames;

		} catch( KerberosException ke ) {
			String msg = ke.getMessage();
			if( msg != null )
				throw new KerberosPluginException( KerberosPluginException.KERBEROS_READ_PRINCIPALNAMES_FAILED, msg );
			else
				throw new KerberosPluginException( KerberosPluginException.KERBEROS_READ_PRINCIPALNAMES_FAILED );
		}
	}

	// Get Key Tab file path
	private boolean getKeyTabFile( ) throws KerberosPluginException 
	{	
		String temp = null;

		if( ( (temp = req.getParameter( "keyTabFile" ) ) != null ) && !temp.equalsIgnoreCase( "" ) )
		{
			System.out.println("Set Password::Key tab file is " + temp);
		}

		return true;
	}

	// Generate random key with UP or without UP
	private boolean setPassword( ) throws KerberosPluginException 
	{	
		boolean randomKeyVal = false;
		boolean importKeyVal = false;
		String passwordVal = null;
		int totalEncryptions = -1;
		String keyUrl = null;
		String saltUrl = null;
		String saltValuesUrl = null;
		String keyFile = null;
		ArrayList keyTypes=new ArrayList();
		ArrayList saltTypes=new ArrayList();
		ArrayList saltVals=new ArrayList();


		String temp = null;
		String temp1 = null;
		String principalName = null;

		temp1 	= req.getParameter("keyTabFile");
		System.out.println("keyTabFile value is " +temp1);	
		temp1	= req.getParameter("keyTabFile.tempFile");
		System.out.println("temp file value is " +temp1);	
		temp1	= req.getParameter("keyTabFile.size");
		System.out.println("File Size is  " +temp1);	

		// Get importkey
		if( ( (temp = req.getParameter( "importKeyHiddenField" ) ) != null ) && !temp.equalsIgnoreCase( "" ) )
		{
			// Boolean.valueOf gives true only for "true" in any case; any other text counts as
			// false.
			importKeyVal = Boolean.valueOf( temp ).booleanValue();
			System.out.println("Set Password::importKeyVal " +importKeyVal);

			// Check for keyTab file if importkey is true
			if( importKeyVal == true )
			{
				// The keytab path comes from the uploaded temp file parameter, not from keyTabFile
				// itself; without it keyFile stays null.
				if( ( (temp = req.getParameter( "keyTabFile.tempFile" ) ) != null ) && !temp.equalsIgnoreCase( "" ) )
				{
					System.out.println("Set Password::Key tab file is " + temp);

					// Get the file name
					keyTabFile = new File(temp);
					keyFile = keyTabFile.getPath();

					System.out.println("Set Password::Key tab temp file size " );
				}
			}
		}

		// Get randomKey
		if( ( (temp = req.getParameter( "randomKeyHiddenField" ) ) != null ) && !temp.equalsIgnoreCase( "" ) )
		{
	System.out.println("**************MARLOW********** I am here***** = "+temp);

			randomKeyVal = Boolean.valueOf( temp ).booleanValue();
			System.out.println("krbPasswordManagement::setPassword::randomKeyVal =" +randomKeyVal);

			// The password is read only when randomKeyHiddenField is present and false; if that
			// field is missing, passwordVal stays null too.
			if( randomKeyVal == false )
			{
				if( ( (temp = req.getParameter( "Password" ) ) != null ) && !temp.equalsIgnoreCase( "" ) )
				{
					passwordVal = temp;
					System.out.println("krbPasswordManagement::setPassword::passwordVal =********");
				}
				
			}
		}
	System.out.println("**************MARLOW********** I am here***** = "+1);
		// Check for encryption strings
		if( ( (temp = req.getParameter( "TotalEncryptions" ) ) != null ) && !temp.equalsIgnoreCase( "" ) )
		{
			totalEncryptions = Integer.parseInt(temp);
			keyUrl = req.getParameter( "KeyArrayHiddenField" );
			saltUrl = req.getParameter( "SaltArrayHiddenField" );
			saltValuesUrl = req.getParameter( "SaltValuesHiddenField" );

			System.out.println("krbPasswordManagement::setPassword::totalEncryptions =" +totalEncryptions);
			System.out.println("krbPasswordManagement::setPassword::keyUrl =" +keyUrl);
			System.out.println("krbPasswordManagement::setPassword::saltUrl =" +saltUrl);
			System.out.println("krbPasswordManagement::setPassword::saltValuesUrl =" +saltValuesUrl);
			keyTypes = processEncryptionUrls( keyUrl, keyTypes );
			saltTypes = processEncryptionUrls( saltUrl, saltTypes );
			saltVals = processEncryptionUrls( saltValuesUrl, saltVals );
		}
	System.out.println("**************MARLOW********** I am here***** = "+2);
		if( ( (temp = req.getParameter( "principalName" ) ) != null ) && !temp.equalsIgnoreCase( "" ) )
		{
			principalName = temp;
		}
		else
		{
			// Without a principalName parameter the first name loaded by the configuration step is
			// used.
			principalName = m_principalNames[0];
		}
	System.out.println("**************MARLOW********** I am here***** = "+3);

		int keyVersion = 0;
		// Key version defaults to 0 when KeyVerHidden is missing or empty; a non-numeric value
		// throws NumberFormatException.
		if( ( (temp = req.getParameter( "KeyVerHidden" ) ) != null ) && !temp.equalsIgnoreCase( "" ) )
		{
			keyVersion = Integer.parseInt(temp);
			System.out.println("setPassword::---keyVersion---"+keyVersion);
		}


		System.out.println("krbPasswordManagement::setPassword::principalName =" +principalName);

		m_princName = principalName;
		int[] keyTypesInt = null;
		int[] saltTypesInt = null;
		String[] saltValsString = null;
		int count = 0;
		// The key-type list sets the count; the salt-type and salt-value lists must have at least
		// as many entries or the loops below throw IndexOutOfBoundsException.
		count = keyTypes.size();

		if( count > 0 )
		{
			keyTypesInt = new int[count];
			for( int i = 0; i < count; i++ )
			{
				// Each entry must be a decimal number, for example "17" becomes 17; other text
				// throws NumberFormatException.
				keyTypesInt[i] = Integer.parseInt( (String)keyTypes.get(i) );
				System.out.println("krbPasswordManagement::setPassword::keyTypesInt[" + i + "] =" +keyTypesInt[i]);
			}

			saltTypesInt = new int[count];
			for( int i = 0; i < count; i++ )
			{
				saltTypesInt[i] = Integer.parseInt( (String)saltTypes.get(i) );
				System.out.println("krbPasswordManagement::setPassword::saltTypesInt[" + i + "] =" +saltTypesInt[i]);
			}

			System.out.println("krbPasswordManagement::setPassword::saltVals =" +saltVals);
			saltValsString = new String[count];
			for( int i = 0; i < count; i++ )
			{
				saltValsString[i] = (String)saltVals.get(i);

				System.out.println("krbPasswordManagement::setPassword::saltValsString[" + i + "] =" +saltValsString[i]);
			}
		}

		System.out.println("keytab file just before setting the password" + keyFile);
	
		// Set Principal Key
		if(m_principalType.equals("1"))
		{
			try{
				checkUPConfiguration( randomKeyVal );
			} catch ( KerberosPluginException kpe ){
			}
		}
		try 
		{
			// A missing policy reference is only logged; null is passed through to
			// setPrincipalKey.
			String pwdPolicyRefFDN = m_principal.getPwdPolicyRef(true);
			if( pwdPolicyRefFDN == null )
			{
				System.out.println("pwdPolicyRefFDN=" + pwdPolicyRefFDN);
			}
			// The principal name is passed with backslashes removed, along with whichever of
			// password, random flag or keytab path the form supplied.
			m_principal.setPrincipalKey( stripBackslash(principalName), null, pwdPolicyRefFDN, passwordVal, randomKeyVal,
								keyFile, keyVersion, keyTypesInt, saltTypesInt, saltValsString );

			// writeUP runs only after setPrincipalKey has returned without error, and its failures
			// are reported with the same PASSWORD_MGMT_FAILED code.
			if(m_writeUP) {
				try {
					writeUP(passwordVal);
				} catch (NMASPwdException npe ) {
					String upMsg = npe.getMessage();
					if( upMsg != null )
						throw new KerberosPluginException( KerberosPluginException.KERBEROS_PASSWORD_MGMT_FAILED, upMsg );
					else
						throw new KerberosPluginException( KerberosPluginException.KERBEROS_PASSWORD_MGMT_FAILED );
				}
			}
		} catch( KerberosException ke ) {
			ke.printStackTrace();
			String msg = ke.getMessage();
			if( msg != null )
				throw new KerberosPluginException( KerberosPluginException.KERBEROS_PASSWORD_MGMT_FAILED, msg );
			else
				throw new KerberosPluginException( KerberosPluginException.KERBEROS_PASSWORD_MGMT_FAILED );
		}

		successTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.SetPrincipalPassword.SuccessTitle", context);
		successBody = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.SetPrincipalPassword.Success", context);

		System.out.println("::doModify::successTitle ="+successTitle);
		System.out.println("::doModify::successBody ="+successBody);

		// The success message is posted only when both localized strings are found, with the
		// principal name filled into the body.
		if (successTitle != null && successBody != null)
		{
			// show success
			eMFrameUtils.setMessage("success", successTitle,
				eMFrameUtils.formatMessage(successBody, new String[]{principalName}),
				context);
		}
		
		System.out.println("Set Password:::succeeded");

		return true;
	}

	/**
	 * Writes passwordVal to the principal's entry through the password manager, first checking it
	 * against policy; a failed check is rethrown so the password is not written.
	 */
	private void writeUP(String passwordVal) throws NMASPwdException
	{
		System.out.println("::writeUP::-----Enter-----");

		// Requires the JNDI context from showInitialForm to be an LdapContext.
		NMASPwdMgr nmasPwdMgr = new NMASPwdMgr((LdapContext)m_dircontext);
		String failureKey=null;

		String policyFDN = "";
		// check the UP for policy complaince
		try {
			System.out.println("::writeUP::-----checking for policyFDN-----");
			// The policy check gets an empty policy DN and the principal's backslash-free DN; its
			// exception is rethrown, so setPwd runs only after it passes.
			nmasPwdMgr.pwdPolicyCheck(policyFDN, m_principalFDN, passwordVal);
		} catch(NMASPwdException nmaspwdexception) {
			String ruleNonComplianceTitleKey="SetPassword.RuleNonComplianceTitle";
			System.out.println("writeUP::-----ooops Exception while checking UP configuration......" + nmaspwdexception.getMessage());
            throw nmaspwdexception;
		}
		try {
			// write the user password
			nmasPwdMgr.setPwd("", m_principalFDN, passwordVal);

		} catch (NMASPwdException nmaspwdexception1) {
			failureKey="SetPassword.Failure";
			System.out.println("writeUP::-----ooops Exception while writing UP......" + nmaspwdexception1.getMessage());
            throw nmaspwdexception1;
		}

	}

	/**
	 * Splits url on '&', drops the first two characters of each token, URL-decodes the rest and
	 * appends it to resultArrayList, which is returned; for "k=17&k=18" the list gains "17" and
	 * "18".
	 */
	private ArrayList processEncryptionUrls( String url, ArrayList resultArrayList )
	{
		String temp = url;
	
		//StringTokenizer with a delimeter -> '&'
		StringTokenizer st = new StringTokenizer(temp,"&");
		System.out.println("krbPasswordManagement::processEncryptionUrls::st.count =" +st.countTokens());

		while (st.hasMoreTokens()) 
		{
			String token = st.nextToken();
			System.out.println("krbPasswordManagement::processEncryptionUrls::token =" + token + ":");
			// Each token is expected to start with a two-character prefix such as "k="; the value
			// after it is decoded with the task context.
			resultArrayList.add( eMFrameUtils.urlDecode( token.substring( 2, token.length() ), context ) );
		}
		// The same list passed in is trimmed and returned, so callers may ignore either reference.
		resultArrayList.trimToSize();
		return resultArrayList;
	}

}
