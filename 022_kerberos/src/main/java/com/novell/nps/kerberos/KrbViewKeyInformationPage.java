/*
 * Builds a directory property-book page that lists the Kerberos principal names of the selected
 * object, shows the number, version, encryption type and salt type of each key, and, on an
 * "exportKey" request, streams one key to the browser as a keytab download. show drives the whole
 * request: it logs in over LDAP and insists on SSL, resolves the target's LDAP name and principal
 * names into fields, fills resultStrings, and then handles the export action. shouldShow runs on
 * its own, decides whether the page is visible from a schema check, and shares the ldapConnection
 * and ldapAuth fields with show. Key data is read with the GetPrincipalKeyRequest LDAP extended
 * operation, and the export path saves the key version and type in fields that doDownload later
 * passes to KeyTabWriter.
 */
package com.novell.nps.kerberos;

import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.emframe.dev.AuthBrokerException;
import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.emframe.dev.DirPropertyBookPage;
import com.novell.emframe.dev.MappingObject;
import com.novell.emframe.dev.PageException;
import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameUtils;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPExtendedOperation;
import com.novell.ldap.LDAPExtendedResponse;
import com.novell.security.kerberos.KerberosException;
import com.novell.security.kerberos.KerberosSchema;
import com.novell.security.kerberos.KeyTabWriter;
import com.novell.security.kerberos.Principal;
import com.novell.security.kerberos.PrincipalKeyInformation;
import com.novell.security.kerberos.ldapextension.GetPrincipalKeyRequest;
import com.novell.security.kerberos.ldapextension.GetPrincipalKeyResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Per-request state lives in instance fields, so the helpers depend on the order in which show
 * calls them: login first, then getPrincipalFDN, then the readers and the export.
 */
public class KrbViewKeyInformationPage extends DirPropertyBookPage
{
	/**
	 * Set by shouldShow from the schema check and used only to decide whether the page is shown.
	 */
	boolean 				m_bSchemaExtended = false;
	/**
	 * LDAP form of the target's directory name, filled by getPrincipalFDN and sent with every key
	 * request.
	 */
	String 					m_principalFDN = null;
	/**
	 * Opened by show or shouldShow; every key-reading method uses it, so it must be open before
	 * getPrincipalFDN, readKeyInfo or an export runs.
	 */
	LDAPConnection			ldapConnection = null;
	/**
	 * Static, so all instances of the page share it; show resets it on each call before
	 * getPrincipalFDN dereferences it.
	 */
	static MappingObject 	mappingObject = null;
	NDSNamespace 			namespace = null;
	Principal				m_principal = null;
	/**
	 * Principal names read from the target; null when reading failed, in which case no names are
	 * listed and isPrincipalOfTarget refuses every export.
	 */
	String[] 				m_principalNames = null;
	Hashtable				principalAttrs = new Hashtable();
	NSObject 				m_nsObj = null;
	ObjectEntry 			m_oe = null;
	/**
	 * Only shouldShow caches an authenticator here; show logs in through a local variable of the
	 * same name.
	 */
	NovellLDAPAuthenticator	ldapAuth = null;

	HttpServletResponse		res = null;
	int						m_keyVerForKeyTab = -1;
	/**
	 * Written by exportPrincipalKey when the server reports no error, and read by doDownload to
	 * build the keytab record.
	 */
	int						m_keyVerNo = 0;
	int						m_keyType = 0;

	/**
	 * Displays the key information of the target principal and handles the key export action.
	 *
	 * @param context to be initialized with latest environment and directory objects to present to
	 * the <code>show</code> routine.
	 * @param resultStrings is a data exchange bag which is displayed to the user. The implementation
	 * should use the resultStrings to display data to the user. Any data edited by the user is
	 * returned in this parameter as well.
	 */
	@Override
	public void show(TaskContext context, Properties resultStrings) throws PageException
	{
		System.out.println("show::-----Enter-----");
		// The broker supplies both the namespace object and the SSL setting checked below.
		AuthenticationBroker broker = context.getAuthenticationBroker();
		ObjectEntry treeOE = (ObjectEntry)(broker.getAPIObject("NDSNamespace"));
		namespace = (NDSNamespace)treeOE.getNamespace();

		// Must do this --> cache the book.getMappingObject()
		mappingObject = context.getDirUtils().getMappingObject();

		try
		{
			ldapConnection = null;
			// This local shadows the ldapAuth field, so logging in here leaves the authenticator
			// cached by shouldShow unchanged.
			NovellLDAPAuthenticator ldapAuth  = new NovellLDAPAuthenticator(context);
			System.out.println(" show::-----ldapAuth----->"+ldapAuth);

			// The connection goes into the shared field, and every later LDAP call in this request
			// uses it.
			ldapConnection = (LDAPConnection)ldapAuth.login();
			System.out.println(" show::-----ldapConnection----->"+ldapConnection);

			boolean useSSL = broker.getAuthUseLdapSSL();
			if (!useSSL)
			{
				// We'll get here if the user doesn't have an SSL connection
				// to the LDAP server.  The key information is read via an ldap
				// extended op, which must go over an encrypted LDAP connection.
				System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@");
				// Throwing here stops show, so none of the principal reading below runs without
				// SSL.
				throw new PageException(null, eMFrameUtils.getLocalizedString(
					"templates.KerberosResources",
					"Kerberos.ModifyPage.ErrorMessage", context));
			}

			// The catch below or shouldShow sets this attribute when a login or schema check
			// fails, so later shows keep returning the same error even when the broker now reports
			// SSL.
			if (context.getAttribute("DoesNotHaveSSL") != null)
			{
				System.out.println("@@@@@@@@@@@NO SSL NO SSL lalala@@@@@@@@@@@@@");
				// We did not get an SSL connection on an earlier attempt.  The user must
				// have hit "ok".  Return the error again.
				throw new PageException(null, eMFrameUtils.getLocalizedString(
					"templates.KerberosResources",
					"Kerberos.ModifyPage.ErrorMessage", context));
			}

		}
		catch (AuthBrokerException ae)
		{
			// This is the exception we'll get if we don't have an SSL connection
			// to the LDAP server.
			ldapConnection = null;
			ldapAuth = null;
			broker = null;
			// Marks the context so that later calls fail through the attribute check above.
			context.setAttribute("DoesNotHaveSSL", "true");
			throw new PageException(null, eMFrameUtils.getLocalizedString("templates.KerberosResources",
				"Kerberos.ModifyPage.ErrorMessage", context));
		}


		System.out.println("page ID is" + getId());

		//------Get Actual Principal's FDN everytime the page is loaded----//
		getPrincipalFDN();

		 // -----Put the names for displaying in the Dropdown(SELECT) control-----//
		 putPrincipalNamesForDisplay(context, resultStrings);

		 // -----Read the key information-----//
		 readKeyInfo(context, resultStrings);

		 // -----Check if the requested action is the key export-----//

		String action = null;
		String temp = null;
		String pName = null;
		HttpServletRequest req = context.getHttpServletRequest();

		// Only a non-empty action is considered; any value other than "exportKey" just redisplays
		// the page.
		if(((action = req.getParameter("action"))!= null) && !action.equalsIgnoreCase(""))
		{
			// The requested name must exactly match one read from the target, so this page only
			// exports keys of the displayed object's own principals.
			if  (action.equalsIgnoreCase("exportKey") && isPrincipalOfTarget(req.getParameter("principalName")))
			{
				System.out.println("execute::------------nextState------->exportKey----------");
				if(((temp = req.getParameter("principalName"))!=null) && !temp.equalsIgnoreCase(""))
				{
					pName = temp;
					System.out.println("execute::----exportKey-------pName----->"+pName);
				}
				String realmName = null;

				if (m_principalFDN == null)
				{
					System.out.println("----------------ooops: principalFDN is null---------------");
				}

				// The name is split at its first '@': "user@REALM" gives realmName "REALM" and pn
				// "user".
				realmName = pName.substring(pName.indexOf('@') + 1, pName.length());

				System.out.println("execute::-----exportKey state----realmName----->"+realmName);

				String pn = pName.substring(0, pName.indexOf('@'));

				System.out.println("execute::-----exportKey state-----pn"+pn);

				System.out.println("execute::-----exportKey state------principalFDN----->" + m_principalFDN);
				// The encryption type comes from key index 0, read through the Principal object
				// rather than the extended operation, and is sent in the export request.
				int encType = getEncType(pName, 0);

				System.out.println("execute::-----exportKey state------encType----->" + encType);

				// Key index 0 is always exported, which matches the "_0" in the file name built
				// below.
				byte[] exportedData = exportPrincipalKey(pName, m_principalFDN, realmName, encType, 0);

				// A null result means the LDAP call failed, the reply was not a key response, or
				// the server returned a nonzero error code; all of these show the same page error.
				if(exportedData == null)
		        {
					System.out.println("execute::-----exportKey state------errorcode ----->"+37);
					throw new PageException(null, KrbExceptionMessageGenerator.msgGeneration(new KerberosPluginException(37), context));
				}

				String exportKeyFileName = constructFileName(pName, 0);

				System.out.println("execute::--------exportKey state-----exportKeyFileName----->" + exportKeyFileName);

				String mType = req.getParameter("mimetype");

				// The content type is fixed here, so doDownload always takes its branch that uses
				// a supplied type.
				mType = "application/octet-stream";
				System.out.println("exportKey-----------" + mType);
				Browser browser = new Browser(req.getHeader("User-agent"));

				// The response is kept in a field, and doDownload writes the keytab bytes into it.
				res = context.getResponse();

				doDownload(context, res, browser, mType,exportKeyFileName,exportedData,pn,pName);
			}
		}

		// Runs after a download as well, so the page is still rendered from the filled
		// resultStrings.
		super.show(context, resultStrings);
	}



	/**
	* Nothing is saved from this page.
	*/
	@Override
	public void save(TaskContext context, Properties resultStrings)
	{
		System.out.println("save::-----Enter-----");
	}

	//------Not to do anything specific if OK is clicked for the moment-----//
	@Override
	public void apply(TaskContext context, Properties resultStrings)
	{
		System.out.println("::apply::-----Enter-----");
	}




	/**
	* If this method returns false, the control is not shown.
	* If it returns true, the control is shown and it is enabled
	* unless the "canEdit" routine says that it should be disabled.
	*
	*/
	@Override
	public boolean shouldShow(NSObject nsObj, TaskContext context)
	{

		System.out.println("::shouldShow::-----Enter-----");

		// Clears any connection left from an earlier call, so a failed login leaves the field
		// null.
		ldapConnection = null;
		try
		{
		  // The authenticator is created once and reused on later calls to shouldShow.
		  if (ldapAuth == null)
		    {
			 ldapAuth = new NovellLDAPAuthenticator(context);
		    }
		  ldapConnection = (LDAPConnection)ldapAuth.login();
		}
		catch (AuthBrokerException ae)
		  {
			System.out.println("setting the ldapConnection to null");
			ldapConnection = null;
			ldapAuth = null;
			Properties resultStrings = context.getResultStrings();
			String msgTitle = eMFrameUtils.getLocalizedString(
				"templates.KerberosResources", "Kerberos.Common.Page.Error",  context);

			String msg = eMFrameUtils.getLocalizedString(
				"templates.KerberosResources", "Kerberos.ModifyPage.ErrorMessage", context);

			setPboxMessages(resultStrings, msgTitle, msg);
			// Indicate to the edit method that we've got a problem.
			context.setAttribute("DoesNotHaveSSL", "true");
			// Returns true so the page still appears with its error message; the attribute set
			// above makes the next show throw.
			return true;
		  }
		//---Is the Schema Extended properly---//
		try
		{
			// The page is hidden only when this check succeeds and reports that the schema is not
			// extended; an LDAP failure still shows the page with a warning.
			m_bSchemaExtended = KerberosSchema.isSchemaValid(ldapConnection);
		}
		catch (LDAPException le)
		{
			Properties 	resultStrings = context.getResultStrings();

			String msgTitle = eMFrameUtils.getLocalizedString(
				"templates.KerberosResources", "Kerberos.Common.Page.Error",  context);

			String msg = eMFrameUtils.getLocalizedString(
				"templates.KerberosResources", "Kerberos.SchemaExtension.WarningMsg", context);

			setPboxMessages(resultStrings, msgTitle, msg);
			ldapConnection = null;
			ldapAuth = null;
			context.setAttribute("DoesNotHaveSSL", "true");
			return true;
		}

		if(!m_bSchemaExtended)
		{
			return false;
		}
		else
		{
			return true;
		}
 	}


     //----------------------------------------End Of All Event Handlers---------------------------------

	private String constructFileName(String pName, int keyNo)
    {
		 //construct file name based on principal name and key number
		 String suffix =".key";
		 StringBuilder name = new StringBuilder();
		 for (int i = 0; i < pName.length(); i++)
		 {
			 char c = pName.charAt(i);
			 if (c >= 0x20 && c != 0x7f && c != '"' && c != '\\')
			 {
				 name.append(c);
			 }
		 }
		 return new String (name.toString() + '_' + keyNo + suffix);
    }

	private boolean isPrincipalOfTarget(String name)
	{
		// Comparison is exact and case-sensitive, and the result is false when either the name or
		// the list is null.
		if (name == null || m_principalNames == null)
		{
			return false;
		}
		for (int i = 0; i < m_principalNames.length; i++)
		{
			if (name.equals(m_principalNames[i]))
			{
				return true;
			}
		}
		return false;
	}

    /*
     * If an initial principal is selected, retrieve the key information
     */
     private void readKeyInfo(TaskContext context, Properties resultStrings)
     {
	     String princName = null;
	     String temp = null;
	     String keyVNumber = null;
	     int principalDisplayIndex = 0;
	     HttpServletRequest req = context.getHttpServletRequest();

	     System.out.println("readKeyInfo::----Enter----");

	     System.out.println("Checking if m_principalNames for null---");

	     if (m_principalNames == null)
	     {
		     System.out.println("-----is null-----");
	     }

	     // The display index from the request is only echoed back into resultStrings at the end;
	     // it defaults to 0.
	     if (((temp = req.getParameter("principalDisplayIndex"))!= null) && !temp.equalsIgnoreCase(""))
	     {
		     principalDisplayIndex = Integer.parseInt(temp);
	     }
	     // The selected principal comes from the request; without one the target's first name is
	     // used, and with no names at all no key is read.
	     if(((temp = req.getParameter("principalName"))!= null) && !temp.equalsIgnoreCase(""))
	     {
		     princName = temp;
	     }
	     else if (m_principalNames != null && m_principalNames.length > 0)
	     {
		     princName = m_principalNames[0];
	     }


	     System.out.println("readKeyInfo ---Principal key the key is being read---" + princName);

	     try
	     {
		  if (princName != null)
		  {
		       retrievePrincipalKeyInformation(resultStrings, princName);
		  }
	     }
	     catch(KerberosPluginException kpe)
	     {
		  setPboxMessages(resultStrings, eMFrameUtils.getLocalizedString(
			"templates.KerberosResources", "Kerberos.Common.Page.Error", context),
			KrbExceptionMessageGenerator.msgGeneration(kpe, context));
	     }

	     int i = 0;
	     String curKey = null;
	     String itemKey = "principalNames";

	     // Repeats the list already written by putPrincipalNamesForDisplay, then replaces its
	     // display index of 0 with the index from the request.
	     if (m_principalNames != null && m_principalNames.length > 0)
	     {
		     for (i = 0; i < m_principalNames.length; i++)
		     {
			     curKey = itemKey + "." + i;
			     resultStrings.put(curKey, m_principalNames[i]);
		     }

		     resultStrings.put(itemKey + ".count", new Integer(m_principalNames.length).toString());
	     }

	     resultStrings.put("principalDisplayIndex", new Integer(principalDisplayIndex).toString());
     }

     /*
      * Populate the key information to resultStrings objects.
      */

     private boolean retrievePrincipalKeyInformation(Properties resultStrings, String principalName) throws KerberosPluginException
     {
	     String principalKeys = null;
	     int index = 0;
	     int keyVersion = 0;
	     int nKeys=0;

	     System.out.println("retrievePrincipalKeyInformation::----Enter----");

	     System.out.println("retrievePrincipalKeyInformation::---principalName----1" + principalName);

	     try
	     {
		     PrincipalKeyInformation keyInfo = null;
		     String realmName = null;

		     // The realm is the text after the first '@'; a name with no '@' gives indexOf -1, so
		     // the whole name is used as the realm.
		     realmName = principalName.substring(principalName.indexOf('@') + 1, principalName.length());
		     LDAPExtendedResponse response = null;
		     // The encryption type argument is 0 here, whereas the export path passes the type
		     // read through the Principal.
		     LDAPExtendedOperation princKey = new
		     	    GetPrincipalKeyRequest(principalName,
				m_principalFDN, realmName, 0);

		     response = ldapConnection.extendedOperation(princKey);
		     if ( (Object) response instanceof GetPrincipalKeyResponse)
		     {
			 int error = ((GetPrincipalKeyResponse) (Object) response).getErrorCode();
			 // Only error code 0 fills the key fields; any other code, or a reply that is not a
			 // key response, leaves them unset, and the method still returns true.
			 if(error == 0)
			 {
		             nKeys = ((GetPrincipalKeyResponse) (Object) response).getNumberOfKeys();
			     System.out.println("Number of keys"+nKeys);
			     for (index = 0; index < nKeys; index++)
			     {
			          // Keys are numbered from 1 for display while the field indices start at 0;
			          // every row shows the same version, because the response carries a single
			          // key version.
			          resultStrings.put("Key." + index + ".Number", new Integer(index + 1).toString());
			          System.out.println("Key Number" + nKeys);
				  
			          resultStrings.put("Key." + index + ".Version", 
				  	new Integer(((GetPrincipalKeyResponse) (Object) response).getPrincipalKeyVersion()).toString());
				  
				  int keyType = ((GetPrincipalKeyResponse) (Object) response).getPrincipalKeyType(index);
				  System.out.println(index+": KeyVersion"+((GetPrincipalKeyResponse) (Object) response).getPrincipalKeyVersion()+
						     " : KeyType "+keyType);

				  // Turns the numeric key type into a display name; any value not listed is shown
				  // as DES3-CBC-SHA1.
				  switch (keyType)
			          {
				      case 0x1:
				    	  resultStrings.put("Key." + index + ".Type", "DES-CBC-CRC"); break;
				      case 0x2: 
				    	  resultStrings.put("Key." + index + ".Type", "DES-CBC-MD4"); break;
				      case 0x3: 
				    	  resultStrings.put("Key." + index + ".Type", "DES-CBC-MD5"); break;
				      case 0x10: 
				    	  resultStrings.put("Key." + index + ".Type", "DES3-CBC-SHA1"); break;
				      case 0x11: 
				    	  resultStrings.put("Key." + index + ".Type", "AES128-CTS-HMAC-SHA1_96");
				    	  break;
				      case 0x12: 
				    	  resultStrings.put("Key." + index + ".Type", "AES256-CTS-HMAC-SHA1_96");
				    	  break;
				      case 0x17: 
				    	  resultStrings.put("Key." + index + ".Type", "ARCFOUR-HMAC");
				    	  break;
				      case 0x18: 
				    	  resultStrings.put("Key." + index + ".Type", "ARCFOUR-HMAC-EXP");
				    	  break;
				      default: 
				    	  resultStrings.put("Key." + index + ".Type", "DES3-CBC-SHA1"); 
				    	  break;
			          }
			          // The salt type is not reported; it is always shown as normal
			          int saltType = 0;
			          // Because saltType is fixed at 0, only the "Normal" branch ever runs.
			          switch (saltType)
				  {
					case 0x0:
				    	  resultStrings.put("Salt." + index + ".Type", "Normal");
				    	  break;
				      case 0x1:
				    	  resultStrings.put("Salt." + index + ".Type", "V4");
				    	  break;
				      case 0x2:
				    	  resultStrings.put("Salt." + index + ".Type", "NOREALM");
				    	  break;
				      case 0x3:
				    	  resultStrings.put("Salt." + index + ".Type", "ONLYREALM");
				    	  break;
				      case 0x4:
				    	  resultStrings.put("Salt." + index + ".Type", "SPECIAL");
				    	  break;
				      case 0x5:
				    	  resultStrings.put("Salt." + index + ".Type", "AFS3");
				    	  break;
				      default:
				    	  resultStrings.put("Key." + index + ".Type", "Normal");
				    	  break;
			          }
			      }
			      // After the loop, index equals nKeys, so KeyCount is the number of keys the
			      // server returned.
			      resultStrings.put("KeyCount", new Integer(index).toString());
			      resultStrings.put("principalNameSelected", principalName);
			  }
			  else
			  {
			      System.out.println("GetPrincipalKeyResponse Returned: "+error);
			  }
		     }
		     else
		     {
			 System.out.println("GetPrincipalKeyResponse call Returned no response: ");
		     }

		     System.out.println("putting out KeyCount"+index);
	     }
	     catch (LDAPException ke)
	     {
		     // LDAP failures become a plugin exception, carrying the server message when there is
		     // one; readKeyInfo turns it into a page message.
		     String msg = ke.getMessage();
		     if(msg != null)
		     {
			     throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_PRINCIPAL_FAILED, msg);
		     }
		     throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_PRINCIPAL_FAILED);
	     } catch (ClassNotFoundException cnfe) {
	     	// A ClassNotFoundException is only logged, and the method still returns true.
	     	System.out.println("Exception on GetPrincipalKeyRequest :"+cnfe.getMessage());
	     }
	     return true;
     }

	 /* Put the names of the principal to display
	  *
	  */
     private boolean putPrincipalNamesForDisplay(
				 TaskContext context,
				 Properties resultStrings)
	{
		String[] principalNames = null;
		principalNames = m_principalNames;

		System.out.println("putPrincipalNamesForDisplay::----Enter ------>" );

		int i = 0;
	    String itemKey = "principalNames";
	    String curKey = null;

	    // Writes each name as principalNames.0, principalNames.1 and so on, plus
	    // principalNames.count; two names give a count of "2".
	    if (principalNames != null && principalNames.length > 0)
	    {
		for (i = 0; i < principalNames.length; i++)
		{
		    curKey = itemKey + "." + i;
		    resultStrings.put(curKey, principalNames[i]);
		}

		resultStrings.put(itemKey + ".count",
			new Integer(principalNames.length).toString());
	    }

	    // The index is always reset to 0 here; readKeyInfo then writes the index from the request.
	    String principalDisplayIndex = "0";

	    resultStrings.put("principalDisplayIndex", principalDisplayIndex);

	    if (principalNames != null)
	    {
	    	// The bare key principalNames also receives the whole array in packed form, next to
	    	// the numbered entries.
	    	resultStrings.put("principalNames", eMFrameUtils.pack(principalNames, context));
	    }

	    System.out.println("putPrincipalNamesForDisplay::----Exiting ------>" );
	    return true;
	}


	/* -------------------------------------------------------------------
	* Remove all backslashes and trim the pieces between them
	* ------------------------------------------------------------------- */
    private String stripBackslash(String text)
    {
		String temp = text;
		String token = new String();
		// Backslash is the delimiter, and empty tokens are dropped, so the pieces a, " b" and c,
		// separated by backslashes, are trimmed and joined into "abc".
		StringTokenizer tokenizer = new StringTokenizer(temp, "\\");

		while (tokenizer.hasMoreTokens())
		{
		    token = token + tokenizer.nextToken().trim();
		}
		System.out.println("Tokenized string is " + token);
		return token;
    }
	 /*
	  * Get the LDAP FDN of the target object and read its principal names
	  *
	  */
     private boolean getPrincipalFDN()
     {
	 	// Reads the book's primary target on every call, so the name and principals follow
	 	// whichever object is shown.
	 	m_nsObj = getDirPropertyBook().getPrimaryTarget();

	 	m_oe = m_nsObj.getObjectEntry();

	 	System.out.println("-----checking mappingObject for null-----");
	 	if(mappingObject == null)
	 	{
			 System.out.println("-----is null-----");
	 	}

	 	// mappingObject must already have been set by show, because this line dereferences it.
	 	m_principalFDN = mappingObject.NDSNameToLDAPName(m_oe);

	 	// The stripped form is only logged; m_principalFDN keeps its backslashes and is the value
	 	// sent to the server.
	 	String principalFDN = stripBackslash(m_principalFDN);

	 	System.out.println("getPrincipalFDN::-----m_principalFDN: "+ principalFDN);

	 	try
	 	{
			// The Principal is built over the shared connection, so show must log in before
			// calling this method.
			m_principal = new Principal(ldapConnection, m_principalFDN, true);

			if (m_principal == null)
			{
		    	System.out.println("getPrincipalFDN::-----m_principal is null------");
			}
			else
			{
				System.out.println("getPrincipalFDN::-----m_principal is ------>"+m_principal);
	 		}

			m_principalNames = m_principal.getPrincipalNames(false);

	 		if (m_principalNames == null)
	 		{
		    	System.out.println("getPrincipalFDN::-----m_principal is null------");
	 		}
	 		else
	 		{
				System.out.println("getPrincipalFDN::-----m_principalNames are ------>"+m_principalNames);
	 		}
	 	}
	 	catch(KerberosException ke)
	 	{
 			// On a Kerberos failure the principal and its names are cleared, so the page lists no
 			// names and no export is accepted.
 			String msg = ke.getMessage();
	     	System.out.println("msg is "+msg);
			m_principal = null;
			m_principalNames = null;
	 	}

		System.out.println("getPrincipalFDN::----Exiting ------>" );
		return true;
 	}


     private void setPboxMessages(	TaskContext context,
     								Properties resultStrings)
     {
		// Fills the general message with the notice title and a localized warning, using the same
		// keys as the other overload of this method.
		String strMsgTitle = eMFrameUtils.getLocalizedString(
					"templates.KerberosResources",
					"Kerberos.Common.Notice",
					context);
		String strMsgBody = eMFrameUtils.getLocalizedString(
					"templates.KerberosResources",
					"KerberosSnapin.UPEnabled.WarningMsg",
					context);


		resultStrings.put("GeneralMsg.MsgTitle", strMsgTitle);

		resultStrings.put("GeneralMsg.MsgBody", strMsgBody);
	 }


    private int getPrincipalKeyVersion(String pName) throws KerberosPluginException
    {
		String principalKeys = null;
		int index = 0;
		int keyVersion = -1;
		int nKeys=0;

		System.out.println("getPrincipalKeyVersion::Enter...");
		try
		{

		     PrincipalKeyInformation keyInfo = null;

		     // Reads through the Principal object rather than the extended operation; any Kerberos
		     // failure is reported as a read-principal-names error.
		     keyInfo = m_principal.getPrincipalKeyInformation(pName, null);
		     keyVersion = keyInfo.getPrincipalKeyVersion();

		     return keyVersion;
		 }
		 catch(KerberosException ke)
		 {
			throw new KerberosPluginException(KerberosPluginException.KERBEROS_READ_PRINCIPALNAMES_FAILED);
		 }
     }

     private byte[] exportPrincipalKey(
     					String princName,
     					String princFDN,
     					String realmName,
     					int encType,
     					int keyNo)
     {
		 byte[] exportData = null;
		 int error = -1;
		 System.out.println("exportPrincipalKey-------Enter-------");
		 System.out.println("exportPrincipalKey::princ, FDN, realm, enc, keyNo" + princName + ","
					    + princFDN + "," + realmName + "," + encType + "," + keyNo);

		 try
		 {
			 LDAPExtendedResponse response = null;
		     // Uses the same extended request as retrievePrincipalKeyInformation but with the
		     // chosen encryption type; keyNo selects both the type and the key bytes in the reply.
		     LDAPExtendedOperation princKey = new
		     	    GetPrincipalKeyRequest(princName,
				princFDN, realmName, encType);

		     response = ldapConnection.extendedOperation(princKey);
		     if ((Object) response instanceof GetPrincipalKeyResponse)
		     {
			 	 error = ((GetPrincipalKeyResponse) (Object) response).getErrorCode();
				 if(error == 0)
				 {
				     // The version and type are stored in fields for doDownload, so this method
				     // has to run before doDownload within the same request.
				     m_keyVerNo = ((GetPrincipalKeyResponse) (Object) response).getPrincipalKeyVersion();
				     m_keyType = ((GetPrincipalKeyResponse) (Object) response).getPrincipalKeyType(keyNo);
				     exportData = ((GetPrincipalKeyResponse) (Object) response).getPrincipalKey(keyNo);
				     System.out.println("Successfully done");
				 }
				 else
				 {
				     System.out.println("Error is "+ error);
				 }
		     }
		     else
		     {
				System.err.println("Unexpected reply from server");
				exportData = null;
			 }
		 }
		 catch(LDAPException lpe)
		 {
			 // LDAP and class-loading failures are only logged and leave exportData null, which
			 // show reports as a page error.
			 lpe.printStackTrace();
		 }
		 catch (ClassNotFoundException cnfe)
		 {
		 }

	     return exportData;
     }

    /**
     * Determine if UP is enabled for the principal.
     *
     * @return true if UP enabled
     */
    private boolean isUPEnabled()
    {
	    boolean upEnable = false;

	    try
	    {

	    	// Any Kerberos failure is treated as not enabled.
	    	upEnable = m_principal.getUpEnabled(true);
	    }
	    catch (KerberosException ke)
	    {
	    	ke.getMessage();
	    }
	    return upEnable;
	}

     /**
     * Get Encryption Type.
     *
     * @param pName the principal name
     * @param keyNo the index of the key
     * @return the key type, or 0 if it could not be read
     */
    private int getEncType(String pName, int keyNo)
    {
		int keyType = 0;    	

		try
		{

		     PrincipalKeyInformation keyInfo = null;

		     // When the read fails, 0 is returned, and show sends that 0 in the export request.
		     keyInfo = m_principal.getPrincipalKeyInformation(pName, null);
		     keyType = keyInfo.getPrincipalKeyType(keyNo);
		}
		catch (KerberosException ke)
		{
		}
		return keyType;
   }

    private boolean doDownload(
    					TaskContext context,
                    	HttpServletResponse res,
                    	Browser browser,
                    	String mType,
                    	String filename,
                    	byte[] exportedData,
                    	String pName,
                    	String pNameAndRealm)
    {
		boolean result = true;
		if (res == null)
		{
		    System.out.println("doDownload::-----------oooops--------res is null-------------");
		}
		// A supplied content type is used as is; otherwise the browser's name and major version
		// choose between a native type and application/octet-stream.
		if (mType != null)
		{
		    res.setContentType(mType);
		}
		else
		{
		    if (browser != null && browser.getName() != null &&
			(browser.getName().equals("MSIE") ||
			 (browser.getName().equals("NSN") &&
			  Integer.parseInt(browser.getMajorVersion()) < 5)))
		    {
			res.setContentType("Novell/WebAccess-eMFrameNative");
		    }
		    else
		    {
			res.setContentType("application/octet-stream");
		    }
		}

		// For the NSN and MOZILLA browser names the file name is quoted, except for major versions
		// 5 and 6; every other browser gets it unquoted, and since constructFileName removed
		// double quotes, the name cannot close the quoted value early.
		if (browser != null &&
		    (browser.getName().equalsIgnoreCase("NSN") ||
		     (browser.getName().equalsIgnoreCase("MOZILLA"))))
		{
		    boolean bNeedQuotes = true;
		    // Mozilla 5 (netscape 6.x) doesn't need quotes...
		    if (browser.getMajorVersion().equals("5") || browser.getMajorVersion().equals("6"))
		    {
			bNeedQuotes = false;
		    }

		    if (bNeedQuotes)
		    {
			res.setHeader("Content-Disposition", "attachment; filename=\"" + filename + "\"");
		    }
		    else
		    {
			res.setHeader("Content-Disposition", "attachment; filename=" + filename);
		    }
		}
		else
		{
		    res.setHeader("Content-Disposition", "attachment; filename=" + filename);
		}

		OutputStream out = null;
	     	try
    	   	{
			out = res.getOutputStream();

		   	// KeyTabWriter receives the principal without its realm, the full name, the key bytes,
		   	// and the version and type saved by exportPrincipalKey, and it writes directly to the
		   	// response stream.
		   	KeyTabWriter KTWriter = new KeyTabWriter(pName, pNameAndRealm, exportedData, m_keyVerNo,
				m_keyType,                                                                             out);
		   	int contentLength = KTWriter.getKTRecordLength()+6;
		   	System.out.println("Content Length is"+contentLength);
			// The length header is set before any bytes are written, because servlet headers must
			// come before the body.
			res.setHeader("Content-Length", String.valueOf(contentLength));

			try
		   	{
				KTWriter.writeKeyTabEntry();
		   	}
		   	catch (IOException ioe)
		   	{
		       		ioe.printStackTrace();

		   	}
                    out.close();
         	}
	         catch (Exception e)
       		{
	            // Any failure while streaming is only logged, and the method still returns true.
	            System.out.println(e.getMessage());
       		}
		finally
	    	{
		      	try
        		{
            			// Closes the stream again in every case; errors from this second close are
            			// ignored.
            			if (out != null) out.close();
		     	} 
	     		catch (Throwable th) 
	     	{}
	    }
	    result = true;
	    return result;
	}

 	/**
    * Set up the general message text
    *
    * @param resultStrings The result strings used in the presentation of the error dialog.
    * @param strMsgTitle The localized title for the general message.
    * @param strMsgBody The localized text for the general message.
    */
   private void setPboxMessages( Properties resultStrings, String strMsgTitle,
	 	 String strMsgBody)
   {
	   // Both overloads write the same two keys, so whichever message is set last is the one
	   // shown.
	   resultStrings.put("GeneralMsg.MsgTitle", strMsgTitle);
	   resultStrings.put("GeneralMsg.MsgBody", strMsgBody);
   }

}
