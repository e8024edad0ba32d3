/*
 * Runs a web administration task for Kerberos principals stored in an NDS/LDAP directory. The
 * "nextState" request parameter picks what execute does: open the LDAP connection, load a
 * principal's settings or key list into resultStrings for a JSP page, write edited attributes
 * back, or stream chosen keys to the browser as a keytab file. The states share instance fields
 * rather than passing values. showInitialForm sets ldapConnection, namespace and mappingObject;
 * getPrincipalFDN sets principalFDN, principalType, principalName and principalContainer; the
 * loading states set principal; exportPrincipalKey sets the key version written into keytab
 * entries. So initialState must run on this object first, getPrincipalFDN before anything that
 * reads the principal, and a loading state before doModify.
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
import com.novell.security.kerberos.ldapextension.GetPrincipalKeyRequest;
import com.novell.security.kerberos.ldapextension.GetPrincipalKeyResponse;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Each state of execute reads and writes the instance fields below, so values set while handling
 * one nextState are what a later state on the same object works with.
 */
public class ModifyKrbPrincipal extends Task
{
	/**
	 * Holds one key record as separate fields: the raw key bytes, a key version number, an
	 * encryption type code and a long time value, all starting at null or zero.
	 */
	class keyTabEntry
	{
		byte[] keyData = null;
		int keyVersionVal = 0;
		int encType = 0;
		long timeNow = 0;
	};

	/**
	 * Set only by showInitialForm. Every Principal built here and every GetPrincipalKeyRequest
	 * goes through it, so the other states need initialState to have run first on this object.
	 */
	LDAPConnection ldapConnection = null;
	/**
	 * Keeps the last reply received by exportPrincipalKey, whether or not it was a
	 * GetPrincipalKeyResponse.
	 */
	LDAPExtendedResponse g_response = null;

    HttpServletRequest req = null ;
    HttpServletResponse res = null ;
    TaskContext context = null ;
	/**
	 * Output map handed in by execute; the JSP pages read the keys written into it, such as
	 * "principalNames.0", "Key.0.Type" and "KeyCount".
	 */
	Properties resultStrings = null ;
    String failureTitle = null ;
    String failureBody = null ;
    String successTitle = null ;
    String successBody = null ;

	/**
	 * Built from ldapConnection and the backslash-stripped principalFDN in
	 * retriveNDSPrincipalConfigs and in the viewPrincipalKeyInfo state; doModify and getEncType
	 * call through it without building it.
	 */
	Principal principal = null;
    /**
     * Set by getPrincipalFDN: "x" for an object of class krbPrincipal, "1" for an object with the
     * krbPrincipalAux auxiliary class and "9" for krbPrincipalForeignAux. It picks the stylesheets
     * and decides how principalFDN is built.
     */
    String principalType = null;
    /**
     * Attribute name to string value pairs for principal.modify. getNewPrincipalConfigs clears it
     * first, so entries from an earlier request on this object are not written again.
     */
    Hashtable principalAttrs = new Hashtable();
    /**
     * The principal's LDAP distinguished name built by getPrincipalFDN. It may still hold
     * backslash escapes, which stripBackslash removes before a Principal is built.
     */
    String principalFDN = null;
    String principalFDNWithDot = null;
    String principalName = null;
    String principalContainer = null;
	boolean upEnabledVal = false;
	boolean randomKeyVal = true;
    String passwordVal = null;

    /**
     * Kerberos names of the principal loaded in viewPrincipalKeyInfo; readKeyInfo falls back to
     * element 0 when no name is posted.
     */
    String[] m_principalNames = null;

	/**
	 * The principalFDN request value as posted, in NDS dotted form, which doModify adds to the
	 * history after a successful change.
	 */
	String m_sPrincipalFDNToHistory = null;
	ObjectEntry m_PrincipalFDNToHistoryOE = null;

	/**
	 * Key version recorded by getEncType.
	 */
	int m_keyVerForKeyTab = -1;

    NDSNamespace namespace = null;
    MappingObject mappingObject = null;

	/**
	 * Result of the schema check in initialState; when false, execute returns before the LDAP
	 * connection is opened.
	 */
	boolean m_bSchemaExtended = false; 

	/**
	 * Key version from the last successful exportPrincipalKey reply. The keytab writers read it
	 * for every entry, so doDownloadKey relies on exportPrincipalKey having run first.
	 */
	int m_keyVerNo = 0;
	/**
	 * Encryption type of the key about to be written to a keytab; exportPrincipalKey, getEncType
	 * and each pass of the doDownloadKey loop overwrite it.
	 */
	int m_keyTypeForKeyTab = 0;

	/**
	 * Chosen from the java.vendor system property when the object is built; true selects
	 * KeyTabWriter and false selects IBMKeyTabWriter for writing keytab entries.
	 */
	boolean isSUNJre = System.getProperty("java.vendor").equalsIgnoreCase("Sun Microsystems Inc.");



	/**
	 *   This method is entry point for the task module.  This
	 *   method receives an HTTP request (POST  -or- GET),
	 * processes the request, updates DIB (tree) and responds with HTTP reponse in the
	 * appropriate stylesheet.
	 *
	 *  @param context         Current task context for this transaction.
	 *  @param resultStrings   Properties for input/output parameters
	 *
	 */
	public boolean execute(TaskContext context, Properties resultStrings)
   {
       // Keeps context and resultStrings in fields so the helper methods can reach the request and
       // the output map, then branches on nextState; a missing nextState is treated as
       // initialState.
       String nextState = null;

       this.context = context;
	   this.resultStrings = resultStrings;

	   req = context.getHttpServletRequest();

       nextState = req.getParameter("nextState");

       // Logs every request parameter and turns on Kerberos library debugging before any state is
       // handled.
       KerberosUtil.dumpAll(req);
       KerberosUtil.enableDebug();

       System.out.println("::::execute:::: ModifyKrbPrincipal start");
       System.out.println("::::execute:::: nextState = " + nextState);
       System.out.println("::::execute::::----user agent header----");
       String userAgentString=req.getHeader( "User-agent" );
       System.out.println("::::execute::::----UserAgentString---->"+userAgentString);
       System.out.println("::::execute::::----modules base path----" + eMFrameUtils.getModulesBasePath());

 
		try
		{
			if ((nextState == null) ||(nextState.equalsIgnoreCase("initialState")))
			{
				// Without the extended schema the form is not shown and true is returned, so the
				// connection, namespace and mapping object stay unset.
				m_bSchemaExtended = KerberosUtil.isSchemaExtended(context, resultStrings);		
				if (!m_bSchemaExtended)
				{
					return true;
				}

				// Sets ldapConnection, namespace and mappingObject, which every later state reads.
				showInitialForm();
			}

			else if (nextState.equalsIgnoreCase("retriveNDSPrincipalConfigs"))
			{
				
				// getPrincipalFDN must run first, because retriveNDSPrincipalConfigs reads the
				// principalFDN and principalType it sets.
				getPrincipalFDN();
				retriveNDSPrincipalConfigs();
			}

			else if (nextState.equalsIgnoreCase("viewPrincipalKeyInfo"))
			{
				System.out.println("::::execute::::----Inside the viewPrincipalKeyInfo----");
				getPrincipalFDN();
				// The local copy shadows the field and has its backslashes removed, e.g.
				// "krbPrincipalName=web\.srv,cn=K" becomes "krbPrincipalName=web.srv,cn=K". The
				// field keeps the escaped form.
				String principalFDN = stripBackslash(this.principalFDN);
				try
				{
					principal = new Principal(ldapConnection, principalFDN, true);
					m_principalNames = principal.getPrincipalNames(false);
				}
				catch (KerberosException ke)
				{
					// The library's failure detail is dropped here; only the modify-failed code
					// reaches the outer catch, which turns it into the page message.
					throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_PRINCIPAL_FAILED);
				}

				putPrincipalNamesForDisplay();
				// Keys are listed for the first name only; other names are shown through the
				// readKeyInfo state.
				retrievePrincipalKeyInformation(m_principalNames[0]);
				// A foreign principal ("9") gets no key page here and keeps the stylesheet chosen
				// by getPrincipalFDN.
				if (principalType.equalsIgnoreCase("x"))
				{
					setModuleStylesheet("Kerberos/ServicePrincipalKeyInfo.jsp");
				}
				else if (principalType.equalsIgnoreCase("1"))
				{
					setModuleStylesheet("Kerberos/UserPrincipalKeyInfo.jsp");
				}

				// Starts the page's selected-key list at "0". doDownloadKey later splits this list
				// on '%' and sends one key request per entry, so "0" alone means one request with
				// type 0.
				resultStrings.put("keyAppendList", "0");

			}
			else if (nextState.equalsIgnoreCase("readKeyInfo"))
			{
	 			System.out.println("::::execute::::----nextState---->readKeyInfo----");
				readKeyInfo();
			}
			else if(!nextState.equalsIgnoreCase("exportKey"))
			{
				if (nextState.equalsIgnoreCase("doModify"))
				{
	 				System.out.println("::execute::----doModify----");
					// Attributes must be collected from the request before doModify writes them,
					// and doModify uses the principal loaded by an earlier state.
					getNewPrincipalConfigs();
					doModify();
				}
			}
			else
			{
	 			System.out.println("::::execute::::----nextState---->exportKey----");

				dumpAll();

			    String temp = null;
				String pName = null;

               // The principal to export comes from the request, in the form name@REALM.
               if ((temp = req.getParameter("principalName")) != null)
                if (!temp.equalsIgnoreCase(""))
                {
					pName = temp;
                    System.out.println("::::execute::::----exportKey----pName---->"+pName);

				}
                String realmName = null;

                // The exportKey state does not call getPrincipalFDN, so principalFDN is whatever
                // an earlier state left on this object.
                if (principalFDN == null)
                {
                    System.out.println("::execute::----ooops: principalFDN is null----");
                }

                realmName = pName.substring(pName.indexOf('@')+1, pName.length());		
                System.out.println("::execute::----exportKey state----realmName---->" + realmName);

				String pn = pName.substring(0, pName.indexOf('@'));
				System.out.println("::execute::----exportKey state----pn " + pn);
                
				System.out.println("::execute::----exportKey state----principalFDN---->" + this.principalFDN);


				// Fetches key 0 with type 0. Besides returning the bytes, it sets m_keyVerNo, the
				// version doDownloadKey writes into every entry, so this call has to come before
				// the download.
				byte[] exportedData = exportPrincipalKey(pn, pName, 
											this.principalFDN, realmName, 0, 0);

				// No key bytes means nothing to send; the error code goes through the same outer
				// catch as other failures.
				if (exportedData == null)
				{
					throw new KerberosPluginException(37);
				}

				String exportKeyFileName = constructFileName(pName, 0);
                System.out.println("::execute::----exportKey state----exportKeyFileName---->" + exportKeyFileName);

				// The posted mimetype is replaced, so mType is never null here and doDownloadKey
				// always sets "application/octet-stream" instead of choosing by browser.
				String mType = req.getParameter("mimetype");
				mType = "application/octet-stream";
				System.out.println("::exportKey----mimetype = " + mType);

                // The parsed User-agent decides whether the file name in Content-Disposition is
                // quoted.
                Browser browser = new Browser(req.getHeader("User-agent"));

				res = context.getResponse();
				// doDownloadKey returns false when the key list is missing, a reply is not a key
				// response, its error code is non-zero or an exception is caught; the message
				// below records which outcome occurred.
				if (doDownloadKey(context, res, browser, mType, 
							   exportKeyFileName, exportedData, pn, pName, realmName) == true)
				{
                    System.out.println("::execute::----Successfully downloaded the key file----" );
                    successTitle = eMFrameUtils.getLocalizedString(
                                                        "templates.KerberosResources",
                                                                    "Kerberos.ModifyPrincipal.SuccessTitle", context);
                    eMFrameUtils.setMessage("success", successTitle,
											"The key successfully exported for the Principal {0} ", pName, context);
                }
              	else
				{
                    System.out.println("::execute::----key file download failed----" );
                    failureTitle = eMFrameUtils.getLocalizedString(
                                                        "templates.KerberosResources",
                                                                    "Kerberos.ModifyPrincipal.FailureTitle", context);
					eMFrameUtils.setMessage("error", failureTitle,
											"Failed to export the key for the Principal {0} ", pName, context);
     			}
			}
    	}
		catch(KerberosPluginException ke)
		{
			// Turns any plugin error into a localized title and body. The longer setMessage form
			// is used only when the exception carries details, and false is returned to the
			// framework.
			failureBody = KrbExceptionMessageGenerator.msgGeneration(ke, context);
			failureTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources",
														  "Kerberos.ModifyPrincipal.FailureTitle",
														  context) ;
			String errorDetails = ke.getExceptionDetails();
			if (errorDetails != null)
				eMFrameUtils.setMessage("error", failureTitle,
										failureBody,
										"", errorDetails, context);
			else
	    		eMFrameUtils.setMessage("error", failureTitle,
										failureBody,
										"", context);
			return false;
		}
        return true; 
    }

		/**
		 * Logs each request parameter name followed by each of its values, one per line.
		 */
		private void dumpAll()
		{
			Enumeration eParams = req.getParameterNames();

        	System.out.println("::DUMPall::----Start----");

    		while( eParams.hasMoreElements() )
    		{
        		String key = (String) eParams.nextElement() ;
        		String[] values = req.getParameterValues( key );
        		System.out.println( " " +  key +  " = " );
        		for( int i=0; i < values.length; i++ )
        		{
            		System.out.println( values[ i ] + " " );
        		}
    		}
        	System.out.println("::DUMPall::----end----");
		}
	  
		/**
		 * Sends one GetPrincipalKeyRequest for the given name, LDAP DN, realm and encryption type,
		 * and returns the bytes of key number keyNo from the reply. On success it also stores the
		 * reply's key version in m_keyVerNo and that key's type in m_keyTypeForKeyTab. It returns
		 * null when the reply is not a GetPrincipalKeyResponse, when its error code is not 0, or
		 * when an LDAPException or ClassNotFoundException is caught, so callers test for null
		 * instead of catching.
		 */
		private byte[] exportPrincipalKey(String pNameOnly, String princName, 
										  String princFDN, String realmName, int encType, int keyNo)
		{
     		byte[] exportData = null;

			System.out.println("exportPrincipalKey-------Enter-------");
			System.out.println("exportPrincipalKey::princ, FDN, realm, enc, keyNo" + princName +","+princFDN +","+realmName+","+encType+","+keyNo);
   			try
    		{
				LDAPExtendedResponse response = null;

				LDAPExtendedOperation princKey = new GetPrincipalKeyRequest (princName, princFDN, realmName, encType);
        		response = ldapConnection.extendedOperation(princKey);
				g_response = response;
				// Any other response type is not read as a key reply, and null is returned.
				if(!(response instanceof GetPrincipalKeyResponse))
				{
					System.err.println("Unexpected reply from server");
					exportData = null;
					return exportData;
				}

				int error = ((GetPrincipalKeyResponse)response).getErrorCode();
				// Error code 0 is the only success value; anything else is only logged, and null
				// is returned.
				if(error == 0)
				{
					m_keyVerNo = ((GetPrincipalKeyResponse)response).getPrincipalKeyVersion();
					m_keyTypeForKeyTab = ((GetPrincipalKeyResponse)response).getPrincipalKeyType(keyNo);

					exportData = ((GetPrincipalKeyResponse)response).getPrincipalKey(keyNo);
					System.out.println("Successfully done");
				}
				else
				{
					System.out.println("Error is "+error);
				}

				if (exportData != null)
				{
					System.out.println("exportData.length----->"+exportData.length);
				}
       
    		}
    		catch (LDAPException lpe)
    		{
        		lpe.printStackTrace();
    		}
			catch (ClassNotFoundException cnfe)
			{
			}
			return exportData;
		}

	private String constructFileName(String pName, int keyNo)
	{
		String suffix = ".key";

		return stripHeaderChars(pName) + "_" + keyNo + suffix;
	}

	/**
	 * Keeps every character except those below 0x20, the DEL character 0x7f, double quote and
	 * backslash, so CR or LF cannot end the header line and a quote cannot close the quoted
	 * filename early. For example, "a\"b\r" becomes "ab". Other characters, including '/' and '@',
	 * pass through.
	 */
	private static String stripHeaderChars(String value)
	{
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c >= 0x20 && c != 0x7f && c != '"' && c != '\\')
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}
		
		/**
		 * Looks up the key information of pName through the loaded principal and returns the type
		 * of key keyNo, also storing that type and the key version for keytab writing. On a
		 * KerberosException it returns 0 and leaves both fields as they were.
		 */
		private int getEncType(String pName, int keyNo)
		{
			int keyType = 0;

			try
			{
				PrincipalKeyInformation keyInfo = null;
				keyInfo = principal.getPrincipalKeyInformation(pName, null);
				keyType = keyInfo.getPrincipalKeyType(keyNo);
				m_keyTypeForKeyTab = keyInfo.getPrincipalKeyType(keyNo);
				m_keyVerForKeyTab = keyInfo.getPrincipalKeyVersion();
			}
			catch(KerberosException ke)
			{
			}
			return keyType;
		}

        /**
         * Sets the content type and Content-Disposition, then writes exportedData as a single
         * keytab entry straight to the response stream, using the writer that isSUNJre selects.
         * Content-Length is the writer's record length plus 6. It is set before writing because
         * headers cannot change once the response body has been committed.
         */
        private boolean doDownloadkey(TaskContext context, HttpServletResponse res, Browser browser, String mType, String filename, 
						byte[] exportedData, String pName, String pNameAndRealm)
        {
            boolean success = true;
            if (res == null)
            {
                System.out.println("doDownload::-----------oooops--------res is null-------------");
            }
            // Set the mimetype.
            if (mType != null)
            {
                res.setContentType(mType);
            }
            else
            {
                if (browser != null && browser.getName() != null)
                {
                    // With no mimetype given, browsers named "MSIE", or "NSN" with a major version
                    // below 5, get the native content type; all others and unknown browsers get
                    // application/octet-stream.
                    if (browser.getName().equals("MSIE") || (browser.getName().equals("NSN") && Integer.parseInt(browser.getMajorVersion()) < 5))
                    {
                        res.setContentType("Novell/WebAccess-eMFrameNative") ;
                    }
                    else
                    {
                        res.setContentType("application/octet-stream") ;
                    }
                }
                else
                {
                    res.setContentType("application/octet-stream") ;
                }
            }


            // For "NSN" or "MOZILLA", the name is quoted unless the major version is exactly "5"
            // or "6"; every other browser gets it unquoted. So "MOZILLA" version "4" gets
            // filename="x_0.key" and version "5" gets filename=x_0.key.
            if (browser != null && (browser.getName().equalsIgnoreCase("NSN") || browser.getName().equalsIgnoreCase("MOZILLA")))
            {
                boolean bNeedQuotes = true;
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

            java.io.OutputStream out = null;
           try
            {
                out = res.getOutputStream();
				// Re-reads the vendor property, so the writer choice reflects the JVM running at
				// call time.
				isSUNJre = System.getProperty("java.vendor").equalsIgnoreCase("Sun Microsystems Inc.");
				if (isSUNJre)
				{
					com.novell.security.kerberos.KeyTabWriter KTWriter = new com.novell.security.kerberos.KeyTabWriter(pName, pNameAndRealm, exportedData, m_keyVerNo, m_keyTypeForKeyTab, out);
					int contentLength = KTWriter.getKTRecordLength()+ 6;
					System.out.println("Content Length is" + contentLength);
					res.setHeader("Content-Length", String.valueOf(contentLength));
					try
					{
						KTWriter.writeKeyTabEntry();
					}
					catch(IOException ioe)
					{
						ioe.printStackTrace();
					}
                }
				else
				{
					com.novell.security.kerberos.IBMKeyTabWriter KTWriter = new com.novell.security.kerberos.IBMKeyTabWriter(pName, pNameAndRealm, exportedData, m_keyVerNo, m_keyTypeForKeyTab, out);
					int contentLength = KTWriter.getKTRecordLength()+ 6;
					System.out.println("Content Length is" + contentLength);
					res.setHeader("Content-Length", String.valueOf(contentLength));
					try
					{
						KTWriter.writeKeyTabEntry();
					}
					catch(IOException ioe)
					{
						ioe.printStackTrace();
					}
				}
                out.close();
            }
            catch (Exception e)
            {
                System.out.println(e.getMessage());
                success = true;
            }
			finally
			{
				try
				{
					// Closes the stream on every path, including when an exception left it open;
					// any error from close is ignored.
					if (out != null) out.close();
				}
				catch (Throwable t)
				{
				}
			}

            return success;
        }

		/**
		 * Builds one keytab file from every key listed in the posted keyAppendList and sends it as
		 * the response body. Each '%'-separated entry is parsed as an encryption type, fetched
		 * with its own GetPrincipalKeyRequest, written by a keytab writer into a buffer and
		 * appended to keyTab, so Content-Length can be set from the finished size. When false
		 * comes from the list or reply checks, headers may already be set but nothing has been
		 * written to the body.
		 */
		private boolean doDownloadKey(TaskContext context, HttpServletResponse res, Browser browser, String mType, 
						String filename, byte[] exportedData, String pName, String pNameAndRealm, String realmName)
		{
            boolean success = true;
			byte[] exportData = null;
			System.out.println("doDownloadKey::----Inside----");
            if (res == null)
            {
                System.out.println("doDownloadkey::----oooops----res is null----");
            }
            // Set the mimetype.
            if (mType != null)
            {
                res.setContentType(mType);
            }
            else
            {
                if (browser != null && browser.getName() != null)
                {
                    if (browser.getName().equals("MSIE") || (browser.getName().equals("NSN") && Integer.parseInt(browser.getMajorVersion()) < 5))
                    {
                        res.setContentType("Novell/WebAccess-eMFrameNative") ;
                    }
                    else
                    {
                        res.setContentType("application/octet-stream") ;
                    }
                }
                else
                {
                    res.setContentType("application/octet-stream") ;
                }
            }


            if (browser != null && (browser.getName().equalsIgnoreCase("NSN") || browser.getName().equalsIgnoreCase("MOZILLA")))
            {
                boolean bNeedQuotes = true;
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

            java.io.OutputStream out = null;
           try
            {
                out = res.getOutputStream();
                String keyList = null;
				String[] keyTokken = null;
				// The page posts the chosen types here, joined by '%'; execute's
				// viewPrincipalKeyInfo state starts the list at "0".
				keyList = req.getParameter("keyAppendList");

				LDAPExtendedResponse response = null;

				LDAPExtendedOperation princKey = null;

				if (keyList == null)
				{
					System.out.println("doDownloadKey::----No Key Value present----keyList---- "+keyList);
					return false;
				}
				
				System.out.println("doDownloadKey::----keyAppendList---- "+ keyList);
			
				// split drops trailing empty entries, so "17%18%" gives two entries. An empty list
				// "" gives one empty entry whose parseInt fails; that failure is caught below as a
				// general exception and false is returned.
				keyTokken = keyList.split("%");
				int keyCtr =0;
				int contentLength = 0;
				// the keys go out as one keytab, its length known when all are written
				java.io.ByteArrayOutputStream keyTab = new java.io.ByteArrayOutputStream();
           try
            {
					if (keyTokken == null || keyList == null)
					{
						System.out.println("doDownloadKey::----No Key Value Selected----keyTokken=null----");
						return false;
					}

					// Example: "17%18" makes two requests, with types 17 and 18, and the keytab
					// gets two entries in that order.
					while(keyCtr < keyTokken.length)
					{

						// Uses the field principalFDN in its escaped LDAP form, with pNameAndRealm
						// as the full name@REALM.
						princKey = new GetPrincipalKeyRequest(pNameAndRealm, principalFDN, realmName, Integer.parseInt(keyTokken[keyCtr]));
        				response = ldapConnection.extendedOperation(princKey);

						if(!(response instanceof GetPrincipalKeyResponse))
						{
							System.out.println("doDownloadKey::----GetPrincipalKeyResponse failure----");
							return false;
						}
						int error = ((GetPrincipalKeyResponse)response).getErrorCode();
						if (error ==0)
						{
							System.out.println("doDownloadKey::----No of encKeys Available---- "+ ((GetPrincipalKeyResponse)response).getNumberOfKeys());
							// Key index 0 of each reply is used, since each request asks for a
							// single type. The reply's key type replaces m_keyTypeForKeyTab for
							// this entry, while the version still comes from exportPrincipalKey.
							exportData = ((GetPrincipalKeyResponse)response).getPrincipalKey(0);
							m_keyTypeForKeyTab = ((GetPrincipalKeyResponse)response).getPrincipalKeyType(0);
							// Each key is written into its own buffer so its leading bytes can be
							// trimmed when appended. For example, a 60-byte entry for the second
							// key contributes bytes 2 to 59, 58 bytes, after the complete first
							// keytab.
							java.io.ByteArrayOutputStream entry = new java.io.ByteArrayOutputStream();
							if (isSUNJre)
							{
								com.novell.security.kerberos.KeyTabWriter KTWriter = new com.novell.security.kerberos.KeyTabWriter(pName, pNameAndRealm, exportData, m_keyVerNo, m_keyTypeForKeyTab, entry);
								// Only logged; the header below uses the combined buffer size
								// instead.
								contentLength = KTWriter.getKTRecordLength()+ 6;
								System.out.println("doDownloadKey::----Content Length is---- "+contentLength);
								try
								{
									KTWriter.writeKeyTabEntry();
								}
								catch(IOException ioe)
								{
									ioe.printStackTrace();
								}
							}
							else
							{
								com.novell.security.kerberos.IBMKeyTabWriter KTWriter = new com.novell.security.kerberos.IBMKeyTabWriter(pName, pNameAndRealm, exportData, m_keyVerNo, m_keyTypeForKeyTab, entry);
								contentLength = KTWriter.getKTRecordLength()+ 6;
								System.out.println("doDownloadKey::----Content Length is---- "+contentLength);
								try
								{
									KTWriter.writeKeyTabEntry();
								}
								catch(IOException ioe)
								{
									ioe.printStackTrace();
								}
							}
						
							// each writer writes a keytab of its key: after the first, its entry without the 2-byte version
							keyTab.write(entry.toByteArray(), keyCtr == 0 ? 0 : 2, entry.size() - (keyCtr == 0 ? 0 : 2));
						}
						else
						{
							System.out.println("doDownloadKey::----GetPrincipalKeyResponse returned error---- "+ error);
							return false;
						}
						keyCtr++;
					}
				// Set only after all entries are buffered and before any body byte is written,
				// since the length of the combined keytab is known only then.
				res.setHeader("Content-Length", String.valueOf(keyTab.size()));
				keyTab.writeTo(out);
                out.close();
				}
				catch (LDAPException lpe)
				{
					lpe.printStackTrace();
					success = false;
				}
				catch (ClassNotFoundException cnfe)
				{
					success = false;
				}
            }
            catch (Exception e)
            {
                System.out.println(e.getMessage());
                success = false;
            }
			finally
			{
				try
				{
					// Closes the stream on every path, including the early false returns; errors
					// from close are ignored.
					if (out != null) out.close();
				}
				catch (Throwable t)
				{
				}
			}

            return success;
        }

        /**
         * Uses the same header handling as doDownloadkey and writes exportedData as one keytab
         * entry directly to the response. It uses the isSUNJre value fixed when the object was
         * built, with Content-Length set to the writer's record length plus 6.
         */
        private boolean doDownload(TaskContext context, HttpServletResponse res, Browser browser, String mType, String filename, 
						byte[] exportedData, String pName, String pNameAndRealm)
        {
            boolean success = true;
            if (res == null)
            {
                System.out.println("doDownload::-----------oooops--------res is null-------------");
            }
            // Set the mimetype.
            if (mType != null)
            {
                res.setContentType(mType);
            }
            else
            {
                if (browser != null && browser.getName() != null)
                {
                    if (browser.getName().equals("MSIE") || (browser.getName().equals("NSN") && Integer.parseInt(browser.getMajorVersion()) < 5))
                    {
                        res.setContentType("Novell/WebAccess-eMFrameNative") ;
                    }
                    else
                    {
                        res.setContentType("application/octet-stream") ;
                    }
                }
                else
                {
                    res.setContentType("application/octet-stream") ;
                }
            }


            if (browser != null && (browser.getName().equalsIgnoreCase("NSN") || browser.getName().equalsIgnoreCase("MOZILLA")))
            {
                boolean bNeedQuotes = true;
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

            java.io.OutputStream out = null;
           try
            {
                out = res.getOutputStream();
				if (isSUNJre)
				{
					com.novell.security.kerberos.KeyTabWriter KTWriter = new com.novell.security.kerberos.KeyTabWriter(pName, pNameAndRealm, exportedData, m_keyVerNo, m_keyTypeForKeyTab, out);
					int contentLength = KTWriter.getKTRecordLength()+ 6;
					System.out.println("Content Length is" + contentLength);
					res.setHeader("Content-Length", String.valueOf(contentLength));
					try
					{
						KTWriter.writeKeyTabEntry();
					}
					catch(IOException ioe)
					{
						ioe.printStackTrace();
					}
                }
				else
				{
					com.novell.security.kerberos.IBMKeyTabWriter KTWriter = new com.novell.security.kerberos.IBMKeyTabWriter(pName, pNameAndRealm, exportedData, m_keyVerNo, m_keyTypeForKeyTab, out);
					int contentLength = KTWriter.getKTRecordLength()+ 6;
					System.out.println("Content Length is" + contentLength);
					res.setHeader("Content-Length", String.valueOf(contentLength));
					try
					{
						KTWriter.writeKeyTabEntry();
					}
					catch(IOException ioe)
					{
						ioe.printStackTrace();
					}
				}
                out.close();
            }
            catch (Exception e)
            {
                System.out.println(e.getMessage());
                success = true;
            }
			finally
			{
				try
				{
					if (out != null) out.close();
				}
				catch (Throwable t)
				{
				}
			}

            return success;
        }
/*
 *   showInitialForm
 *   looks up the NDS namespace and mapping object and opens the LDAP connection
 */
private boolean showInitialForm() throws KerberosPluginException
{
    	AuthenticationBroker broker = context.getAuthenticationBroker();
       	// The NDS namespace from the authentication broker; getPrincipalFDN and the policy lookups
       	// use it to resolve dotted NDS names into ObjectEntry values.
       	ObjectEntry treeOE =(ObjectEntry) broker.getAPIObject("NDSNamespace");
       	namespace = (NDSNamespace)treeOE.getNamespace();
       	// Converts between NDS entries and LDAP names; getPrincipalFDN and the policy inputs
       	// depend on it.
       	mappingObject = context.getDirUtils().getMappingObject();
	    try
	    {
			// namespace and mappingObject are already set if login fails, but ldapConnection stays
			// null and an authentication-problem code is thrown.
			NovellLDAPAuthenticator ldapAuth = new NovellLDAPAuthenticator(context);
	
			System.out.println(" showInitialForm::ldapAuth ="+ ldapAuth);
			ldapConnection = (LDAPConnection)ldapAuth.login();
			System.out.println(" showInitialForm::ldapConnection ="+ldapConnection);
		}
		catch (AuthBrokerException ae)
		{
	    	throw new KerberosPluginException(KerberosPluginException.KERBEROS_AUTHENTICATION_PROBLEM);
	    }
        return true;
    }

/**
*		put the principal names for display
**/
	private boolean putPrincipalNamesForDisplay()
	{
        // Writes each name as "principalNames.<i>" plus "principalNames.count", a display index of
        // "0", and the packed array under "principalNames". For ["a@R","b@R"] this puts
        // principalNames.0=a@R, principalNames.1=b@R and principalNames.count=2. A null or empty
        // array writes no per-name keys or count; the packed form is skipped only for null.
        String[] principalNames = null;

		principalNames = m_principalNames;

        int i = 0;
        String curKey = null;
        String itemKey = "principalNames";
        if (principalNames != null && principalNames.length > 0)
        {
            for (i = 0; i < principalNames.length; i++)
            {
                curKey = itemKey + "." + i;
                resultStrings.put(curKey, principalNames[i]);
            }
            resultStrings.put(itemKey + ".count", new Integer(principalNames.length).toString());
        }
		String principalDisplayIndex = "0";
		resultStrings.put("principalDisplayIndex", principalDisplayIndex);

        if (principalNames != null)
        {
            resultStrings.put("principalNames", eMFrameUtils.pack(principalNames, context));
        }

		return true;
	}





	/**
	*		read the key information of the selected principal name for display
	**/
	private void readKeyInfo() throws KerberosPluginException
	{

    	// Shows the keys of the name posted in principalName, or of the first loaded name when
    	// none is posted, and echoes principalDisplayIndex back so the page keeps the same
    	// selection. A non-numeric index throws NumberFormatException, which execute does not
    	// catch.
    	String princName = null;
    	String temp = null;
    	String keyVNumber = null;
    	int principalDisplayIndex = 0;
		System.out.println("readKeyInfo::----Enter----");

        if ((temp = req.getParameter("principalDisplayIndex")) != null)
        	if (!temp.equalsIgnoreCase(""))
            {
				principalDisplayIndex = Integer.parseInt(temp);
            }

        if ((temp = req.getParameter("principalName")) != null && !temp.equalsIgnoreCase(""))
            {
				princName = temp;
            }
			else
			{
				princName = m_principalNames[0];
			}

    	System.out.println("readKeyInfo ---Principal key the key is being read---" +princName);

    	// Errors while reading keys are dropped, so the page still renders with whatever Key
    	// entries are in resultStrings.
    	try
        {
       		retrievePrincipalKeyInformation(princName);
        }
    	catch (KerberosPluginException kpe)
        {
        }

		// principalType is the value left by an earlier getPrincipalFDN on this object; this state
		// does not set it.
		if (principalType.equalsIgnoreCase("x"))
		{
			setModuleStylesheet("Kerberos/ServicePrincipalKeyInfo.jsp");
		}
		else if (principalType.equalsIgnoreCase("1"))
		{
			setModuleStylesheet("Kerberos/UserPrincipalKeyInfo.jsp");
		}

        int i = 0;
        String curKey = null;
        String itemKey = "principalNames";
        // Re-publishes the per-name keys and count, but not the packed "principalNames" value that
        // putPrincipalNamesForDisplay also writes.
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
 *	This function selects the type of Principal
 */
private void selectPrincipalType()
{
    // Takes the type from the "PrinciplaType" parameter as spelled; a missing or empty value
    // leaves principalType unchanged.
    String strPrincipalType = null;
    strPrincipalType = req.getParameter("PrinciplaType");

    if (strPrincipalType != null)
        if (!strPrincipalType.equals(""))
            principalType = strPrincipalType;
}

    /**
     * Splits the posted NDS name at its first unescaped dot into principalName and
     * principalContainer, then looks the object up in the namespace. It classifies the object into
     * principalType with a matching stylesheet and builds principalFDN as an LDAP DN. A missing or
     * empty parameter, a name with no such dot, an object of none of the three kinds, or an
     * SPIException each ends in a KerberosPluginException.
     */
    private boolean getPrincipalFDN() throws KerberosPluginException
    {
    	int idx = -1;
       	String temp = null;

        if ((temp = req.getParameter("principalFDN")) != null)
        	if (!temp.equalsIgnoreCase(""))
            {
				this.m_sPrincipalFDNToHistory = temp;
				idx = temp.indexOf(".");
				// A dot preceded by one backslash is skipped, but not one preceded by two. In
				// "web\.srv.Kerberos" the dot at index 4 is skipped and the split is at index 8,
				// giving "web\.srv" and "Kerberos"; in "a\\.b" the split is at index 3, giving
				// "a\\" and "b".
				if (idx != -1)
				{
					// skip dots escaped with a single backslash
					while (idx != -1 && (idx-1)>= 0 && temp.charAt(idx-1) == '\\' && !((idx-2)>= 0 && temp.charAt(idx-2) == '\\'))
					{
						idx = temp.indexOf(".", idx+1);
					}

				}

				if (idx == -1)
					throw new KerberosPluginException(KerberosPluginException.KERBEROS_INCORRECT_KRB_PRINCIPALCONTAINER);

    			principalName = temp.substring( 0, idx);
				principalContainer = temp.substring(idx+1);
				System.out.println("  getPrincipalFDN::principalName  =" +principalName);
            		// The page receives the full dotted name as posted, not the LDAP form.
            		resultStrings.put("princName", temp);

				System.out.println("  getPrincipalFDN::principalParent  =" +principalContainer);
    			ObjectEntry principalParentOE;
    			ObjectEntry principalOE;
    			try
    			{
					principalParentOE= namespace.getObjectEntry(principalContainer);
    				principalOE = namespace.getObjectEntry(principalParentOE, principalName);
    				ObjectType objType = principalOE.getObjectType();
					// Order matters: an object of class krbPrincipal is classified as "x" even if
					// it also carries an auxiliary class checked below.
					if (DirUtils.isOfType(objType, "krbPrincipal", false))
					{
						principalType = "x";
						setModuleStylesheet("Kerberos/DisplayNonUserPrincipalConfigs.jsp");
						
					}
					else if (context.getDirUtils().isOfAuxClass(principalOE,"krbPrincipalAux"))
					{
						principalType ="1";
						setModuleStylesheet("Kerberos/DisplayUserPrincipalConfigs.jsp");
						System.out.println("  getPrincipalFDN::principalType   inside user  =" +principalType);
					}
					else if (context.getDirUtils().isOfAuxClass(principalOE, "krbPrincipalForeignAux"))
					{
						principalType = "9";
						setModuleStylesheet("Kerberos/DisplayForeignPrincipalConfigs.jsp");
					}
					else
					{
						throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
					}

					System.out.println("  getPrincipalFDN::principalType =" + principalType);
    			}
				catch (SPIException spie) 
				{
                    throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
    			}

	           	//Converting NDS name into LDAP name.
				if (principalType.equals("1"))
				{
				    // Users are mapped directly. Other kinds get a DN built under the parent's
				    // LDAP name P as "krbPrincipalName=<name>,P", which keeps any backslash from
				    // the NDS name, e.g. "krbPrincipalName=web\.srv,P".
				    principalFDN = mappingObject.NDSNameToLDAPName(principalOE);
				}
				else
				{
    	    		principalFDN = "krbPrincipalName="+principalName+","+mappingObject.NDSNameToLDAPName(principalParentOE);
				}
				return true;
            }

       	throw new KerberosPluginException(KerberosPluginException.KERBEROS_INCORRECT_KRB_PRINCIPAL);
    }


	/**
	*   
	*		map the ticket flags value to a "1"/"0" entry per flag bit
	**/
		
    private String[] processPFlagsNDSInput(int flag)
    {
     	// Returns twelve "1"/"0" strings, one per mask in flagValues, in order. For 4100 (4096 +
     	// 4), entries 2 and 10 are "1" and the rest are "0"; bits 1024 and 2048 have no entry, so
     	// they are not reported.
     	System.out.println("  processPFlagsNDSInput::flag =" +flag);
        int LOWER_MAP = 0;


		int[] flagValues = new int[] {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 4096, 8192};

        String[] result = new String[flagValues.length];
        for(int i=0; i<flagValues.length;i++)
        {


            int tempMap = flag & flagValues[i];

            if (tempMap != 0)
            {
                result[i]= "1";


            }
            else
            {
				result[i] = "0";
            }
        }

		for (int i=0; i< result.length; i++)
        {
            System.out.println("  processPFlagsNDSInput::result.i =" +result[i]);
        }

		return result;

   }


    /* Enables the Kerberos debugging mechanism
     */
    private static void enableDebug()
    {
        Debug.enableDebug();
    }

	/**
	 * Removes every backslash and trims whitespace at both ends of each piece between them, e.g.
	 * "web\.srv,cn=K" becomes "web.srv,cn=K" and "a \ b" becomes "ab". Empty or all-backslash
	 * input gives "".
	 */
	private String stripBackslash(String str)
	{
		String temp = str;
		String token = new String();
		StringTokenizer st = new StringTokenizer(temp,"\\"); //Tokenizer with \\ as the delimiter

		while (st.hasMoreTokens())
		{
			token = token+st.nextToken().trim(); // gets the tokens one by one and trims the white spaces
		}
		System.out.println("Tokenized string is "+token);
		return token;
	}

	/**
	*		put the key information of a principal name for display
	**/
	private boolean retrievePrincipalKeyInformation(String principalName)
			throws KerberosPluginException
	{
		// Asks the server for the keys of principalName with type 0. On error code 0 it writes,
		// for each key, its 1-based number, the reply's key version, a type name and a salt of
		// "Normal", then KeyCount and principalNameSelected. A reply of another type or a non-zero
		// code writes nothing and still returns true; an LDAPException becomes a modify-failed
		// code.
		System.out.println("retrievePrincipalKeyInformation::----Enter----");
		System.out.println("retrievePrincipalKeyInformation::---principalName----"+ principalName);
		String realmName = null;

		try
		{
			PrincipalKeyInformation keyInfo = null;

			// The realm is the text after the first '@'; for a name with no '@', indexOf gives -1
			// and the whole name is used as the realm.
			realmName = principalName.substring(principalName.indexOf('@')+1, principalName.length());		

			LDAPExtendedResponse response = null;

			// Uses the field principalFDN with its backslash escapes still in place.
			LDAPExtendedOperation princKey = new GetPrincipalKeyRequest (principalName, principalFDN,  realmName, 0);
        	response = ldapConnection.extendedOperation(princKey);

			if(!(response instanceof GetPrincipalKeyResponse))
			{
				return true;
			}

			int error = ((GetPrincipalKeyResponse)response).getErrorCode();
			if (error ==0)
			{
			    int keyVersion = 0;
    			int index = 0;
    			int nKeys = 0;
    			String principalKeys = null;


				nKeys = ((GetPrincipalKeyResponse)response).getNumberOfKeys();

				System.out.println("Number of keys"+ nKeys);

				while(index < nKeys)
				{
						resultStrings.put("Key." + index + ".Number",new Integer(index+1).toString() );
						// Every key gets the same version, since the reply holds one version for
						// the principal.
						resultStrings.put("Key." + index + ".Version",new Integer(((GetPrincipalKeyResponse)response).getPrincipalKeyVersion()).toString() );
						int keyType = ((GetPrincipalKeyResponse)response).getPrincipalKeyType(index);
						System.out.println(index+": KeyVersion"+ ((GetPrincipalKeyResponse)response).getPrincipalKeyVersion() +" : KeyType "+ keyType);


						// Maps the numeric type codes to display names; any code not listed gets
						// the same "DES3-CBC-SHA1" label as 16. For types 18 and 17 the page gets
						// Key.0.Type=AES256-CTS-HMAC-SHA1_96 and
						// Key.1.Type=AES128-CTS-HMAC-SHA1_96.
						switch (keyType)
     	           		{
      	              		case 1:
         	                   	resultStrings.put(	"Key." + index + ".Type", "DES-CBC-CRC");
            	              		break;
               		       	case 2:
                              	resultStrings.put("Key." + index + ".Type", "DES-CBC-MD4");
                               		break;
                       			case 3:
                          	  		resultStrings.put("Key." + index + ".Type", "DES-CBC-MD5");
                           	 		break;
                       			case 16:
                           	 		resultStrings.put("Key." + index + ".Type", "DES3-CBC-SHA1");
                            		break;
                       			case 17:
                           	 		resultStrings.put("Key." + index + ".Type", "AES128-CTS-HMAC-SHA1_96");
                            		break;
                       			case 18:
                           	 		resultStrings.put("Key." + index + ".Type", "AES256-CTS-HMAC-SHA1_96");
                            		break;
			                   	case 23:
                           	 		resultStrings.put("Key." + index + ".Type", "ARCFOUR-HMAC");
                            		break;
                       			case 24:
                           	 		resultStrings.put("Key." + index + ".Type", "ARCFOUR-HMAC_EXP");
                            		break;
                       			default:
                           	 		resultStrings.put("Key." + index + ".Type", "DES3-CBC-SHA1");
                            		break;
							}

							int saltType = 1;
							resultStrings.put("Salt." + index + ".Type","Normal");

							index++;
						}

		    	    // index equals nKeys here, so KeyCount is the number of keys in the reply, or
		    	    // 0 when it reports none.
		    	    resultStrings.put("KeyCount", new Integer(index).toString());
       		    	System.out.println("putting out KeyCount"+index);
					resultStrings.put("principalNameSelected", principalName);
				}
			}
			catch (LDAPException lpe)
			{
				lpe.printStackTrace();
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_PRINCIPAL_FAILED);
			}
			catch (ClassNotFoundException cnfe)
			{
			}


			return true;
	}

    /**
     *      put the configuration attributes of the principal
     *      into the result strings
     **/
    private boolean retriveNDSPrincipalConfigs() throws KerberosPluginException
    {
	    // Loads the principal from the directory and publishes entries for the display page: its
	    // names, password dates, expiration, keys, policy references, ticket flags and lifetimes,
	    // and whether the policy reference is in use. getPrincipalFDN must have set principalFDN
	    // and principalType first. Any KerberosException becomes a modify-failed code carrying the
	    // library message when there is one.
	    String[] policyTicketFlags = null;
	    int policyTicketFlagsVal = -1;
	    int policyTicketFlagsBit = 0;

	    int policyMaxTicketLife = -1;
        int policyMaxRenewableAge = -1;
		String principalExpiration;
		String policyRefObj = null;
		String pwdPolicyObj = null;

	    String[] principalNames = null;
		String policyLastPwdChange = null;

		System.out.println("Inside retrieveNDSPrincipals");
		System.out.println("Inside retrieveNDSPrincipals PrincipalFDN"+ principalFDN);

	    try
	    {
            String principalFDN = stripBackslash(this.principalFDN);
    	    principal = new Principal(ldapConnection, principalFDN, true);
	        principalNames = principal.getPrincipalNames(false);

			System.out.println("retrieveNDSPrincipals"+principalNames);

            if (principalNames != null)
            {
                resultStrings.put("principalNames", eMFrameUtils.pack(principalNames, context));
            }

            // The upEnable flag is published only for user principals ("1").
            if (principalType.equals("1"))
            {
				resultStrings.put("upEnable", String.valueOf(principal.getUpEnabled(true)));
			}

			policyLastPwdChange = principal.getLastPwdChange(false);
			if (policyLastPwdChange != null)
			{
				System.out.println("  retriveNDSPrincipalConfigs::policyLastPwdChange =" +policyLastPwdChange);

				// Directory time strings are fourteen digits followed by 'Z'. This one is parsed
				// in the JVM's default time zone, while the expiration below is parsed as UTC;
				// both are displayed in the default zone.
				DateFormat formIn = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
                ParsePosition position = new ParsePosition(0);
                Date dateNDS = formIn.parse(policyLastPwdChange, position);
    		    System.out.println("dateNDS: " + dateNDS);

				// Hours use the 0–11 pattern letter K, and minutes and seconds are unpadded, so
				// five past noon shows as "0:5:0 PM".
				DateFormat formDisplay = new SimpleDateFormat("EEEE', 'MMMM' 'd', 'yyyy' 'K':'m':'s' 'a");
				String dateDisplay = formDisplay.format(dateNDS);
				System.out.println("dateDisplay: " + dateDisplay);

				resultStrings.put("krbLastPwdChange", dateDisplay);
			}

System.out.println("retriveNDSPrincipalConfigs::------------PrincipalExpiration000000");
			principalExpiration = principal.getPrincipalExpiration(true);
			if (principalExpiration !=null)
			{
       			System.out.println("  retriveNDSPrincipalConfigs::principalExpiration =" +principalExpiration);


	        	DateFormat formIn = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
	        	formIn.setTimeZone(TimeZone.getTimeZone("UTC"));
    	    	ParsePosition position = new ParsePosition(0);
        		Date dateNDS = formIn.parse(principalExpiration, position);
				System.out.println("dateNDS: " + dateNDS);

	        	DateFormat formDisplay = new SimpleDateFormat("EEEE', 'MMMM' 'd', 'yyyy' 'K':'m':'s' 'a");
    	    	String dateDisplay = formDisplay.format(dateNDS);
        		System.out.println("dateDisplay: " + dateDisplay);

            	resultStrings.put("_krbPrincipalExpiration", dateDisplay);

            	// The raw milliseconds let the form post the value back; getNewPrincipalConfigs
            	// reads "_krbPrincipalExpiration_ms" and turns it back into the UTC directory
            	// string.
            	resultStrings.put("_krbPrincipalExpiration_ms", String.valueOf(dateNDS.getTime()));

				// Principal keys
    			int keyVersion = 0;
    			// These key entries are written only when the principal has an expiration, since
    			// this block sits inside that check.
    			int index = 0;
    			int nKeys = 0;
    			String principalKeys = null;
				System.out.println("Now setting the index values");
				PrincipalKeyInformation keyInfo = null;

				// Keys come from the first principal name only.
				keyInfo = principal.getPrincipalKeyInformation(principalNames[0].toString(), null);
   				nKeys = keyInfo.getNumberOfKeys();

    			while(index < nKeys)
    			{
        			resultStrings.put("Key." + index + ".Number",new Integer(index+1).toString() );
					System.out.println("Key Number"+ nKeys);
        			resultStrings.put("Key." + index + ".Version",new Integer(keyInfo.getPrincipalKeyVersion()).toString() );
					System.out.println("Key Version"+ keyInfo.getPrincipalKeyVersion());
	    			int keyType = keyInfo.getPrincipalKeyType(index);
			        // This display uses its own labels: 1 is "DES", 5 is "DES3" and anything else
			        // is "Default", unlike retrievePrincipalKeyInformation.
			        switch (keyType)
        			{
						case 1:
						     resultStrings.put(	"Key." + index + ".Type", "DES");
            			     break;
        				case 5:
                        	 resultStrings.put("Key." + index + ".Type", "DES3");
                             break;
        				default:
							 resultStrings.put("Key." + index + ".Type", "Default");
                             break;
        			}

        			int saltType = keyInfo.getPrincipalSaltType(index);
        			// Salt codes 0 to 4 get names; any other code shows "Normal", as 0 does.
        			switch (saltType)
        			{
						case 0:
							 resultStrings.put("Salt." + index + ".Type","Normal");
							break;
						case 1:
							 resultStrings.put("Salt." + index + ".Type","V4");
							break;
						case 2:
							 resultStrings.put("Salt." + index + ".Type","NOREALM");
							break;
						case 3:
							 resultStrings.put("Salt." + index + ".Type","ONLYREALM");
							break;
						case 4:
							 resultStrings.put("Salt." + index + ".Type","SPECIAL");
							break;
						default:
        					 resultStrings.put("Salt." + index + ".Type", "Normal"); 
        			}

        			index++;
				}

        		resultStrings.put("KeyCount", new Integer(index).toString());
        		System.out.println("putting out KeyCount"+index);

       		}

			pwdPolicyObj = principal.getPwdPolicyRef(true);
			if (pwdPolicyObj != null)
			{
				// Stored as an LDAP DN but shown as an NDS name.
				pwdPolicyObj = MappingObject.LDAPNameToNDSName(pwdPolicyObj);
				resultStrings.put("krbPwdPolicyRef", pwdPolicyObj);
			}

			policyTicketFlagsVal = principal.getTicketFlags(true);
			// -1 marks an unset attribute. When set, the value is spread into PolicyFlags.0 to
			// PolicyFlags.11 with PolicyFlagsCount=12.
			if (policyTicketFlagsVal != -1)
			{

				String[] tempArr = processPFlagsNDSInput(policyTicketFlagsVal);
				for (int i =0; i < tempArr.length; i++)
				{
					resultStrings.put("PolicyFlags." + i, tempArr[i]);
					System.out.println("  retriveNDSPrincipalConfigs::PolicyFlags.i =" +tempArr[i]);
				}
				resultStrings.put("PolicyFlagsCount", String.valueOf(tempArr.length));		
				System.out.println("  retriveNDSPrincipalConfigs::PolicyFlags.count =" +String.valueOf(tempArr.length));
			}

			policyMaxTicketLife = principal.getMaxTicketLife(true);
			if (policyMaxTicketLife != -1)
			{
				// Seconds become whole hours by integer division, e.g. 36000 gives 10 and 5400
				// gives 1.
				int policyMaxTicketLifeInHours = policyMaxTicketLife/3600;
				resultStrings.put("policyMaxTicketLife", String.valueOf(policyMaxTicketLifeInHours));
				System.out.println("processPolicyGUI::policyMaxRenewableAge =" + policyMaxTicketLifeInHours);

			}

	        policyMaxRenewableAge = principal.getMaxRenewableAge(true);
			if (policyMaxRenewableAge != -1)
			{
				// 604800 is the number of seconds in a week, so 1209600 gives 2; partial weeks are
				// dropped.
				int policyMaxRenewableAgeInWeeks = policyMaxRenewableAge/604800;
				resultStrings.put("policyMaxRenewableAge", String.valueOf(policyMaxRenewableAgeInWeeks));
				System.out.println("processPolicyGUI::policyMaxRenewableAge =" + policyMaxRenewableAgeInWeeks);
			}

			policyRefObj = principal.getDefaultPolicy(true);
			if (policyRefObj !=null)
			{
				policyRefObj = MappingObject.LDAPNameToNDSName(policyRefObj);
				resultStrings.put("policyRefObj", policyRefObj);
			}

			// The page enables the policy reference only when none of the flags, ticket life and
			// renewable age is set on the principal itself.
			if (policyTicketFlagsVal == -1 && policyMaxTicketLife == -1 && policyMaxRenewableAge == -1)
			{
				resultStrings.put("EnablePolicyRef", "true");
			}
			else
			{
				resultStrings.put("EnablePolicyRef", "false");
			}
    	}
	    catch (KerberosException ke)
    	{
     		String msg = ke.getMessage();
            if (msg != null)
            {
                throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_PRINCIPAL_FAILED, msg);
            }
            else
            {
	             throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_PRINCIPAL_FAILED);
            }
	    }

		return true;
	}

	/**
	*   getNewPrincipalConfigs
	**/
	private boolean getNewPrincipalConfigs() throws KerberosPluginException
 	{
		// Rebuilds principalAttrs from the posted form: the expiration, the user-enabled flag and
		// the password policy reference. Through processPolicyGUIInputs it also adds either the
		// ticket policy reference or the individual ticket settings. Fields that are missing or
		// empty add nothing, so doModify writes only the attributes the form sent.
		String policyName = null;
		String policyContainer = null;
		String principalExpirationVal = null;
		boolean enablePolicyRef = false;
		String temp = null;
		String[] tempArr = null;
		String fPrincipalNamesString = null;

		principalAttrs.clear();

		if ((temp = req.getParameter("foreignPrincipalNamesHiddenField")) != null)
		{
			if (!temp.equalsIgnoreCase(""))
			{
				// Values of two characters or fewer are not unpacked; the joined names are only
				// logged.
				if (temp.length() > 2)
				{
					tempArr = eMFrameUtils.unpack(temp, context);
					for (int i=0; i < tempArr.length; i++)
					{
						fPrincipalNamesString = fPrincipalNamesString + "#" + tempArr[i];
					}
				}
				System.out.println("Foreign Principal String to be written to backend" + fPrincipalNamesString);
			}
		}


		if ((temp = req.getParameter("_krbPrincipalExpiration_ms")) != null)
		{
       		if (!temp.equalsIgnoreCase(""))
       		{
       	    	principalExpirationVal = temp;
       	    	System.out.println("  getPrincipalInputs::principalExpirationVal =" +principalExpirationVal);


	    	    // The posted milliseconds become the UTC "yyyyMMddHHmmss'Z'" string the directory
	    	    // stores, the same form retriveNDSPrincipalConfigs parses. A non-numeric value
	    	    // throws NumberFormatException out of execute.
	    	    Date date = new Date(Long.parseLong(principalExpirationVal));
    	    	System.out.println("  getPrincipalInputs::date =" +date);

        		DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

	    	    principalExpirationVal = formatter.format(date);
        		System.out.println("  getPrincipalInputs::principalExpirationVal in UTC =" + principalExpirationVal);

        		principalAttrs.put("krbPrincipalExpiration", principalExpirationVal);
    		}
		}

		if ((temp = req.getParameter("upEnableHiddenField")) != null)
		{
       		if (!temp.equalsIgnoreCase(""))
       		{
	        	// Boolean.valueOf is true only for "true" in any case, so any other text, such as
	        	// "yes", stores "false".
	        	upEnabledVal = Boolean.valueOf(temp);
	        	System.out.println(" ::getPrincipalInputs::upEnabledVal =" + upEnabledVal);
    	    	if (upEnabledVal)
				{
					principalAttrs.put("krbUPEnabled", "true");
				}
				else
				{
					principalAttrs.put("krbUPEnabled", "false");
				}
			}
		}

		if ((temp = req.getParameter("krbPwdPolicyRef")) != null && !temp.equalsIgnoreCase(""))
		{
			String pwdPolicyVal = null;
			pwdPolicyVal = temp;
			ObjectEntry oEntry = null;
			System.out.println("  processPolicyGUIInputs::defaultPolicyVal =" +pwdPolicyVal);
			// If the name cannot be resolved, the SPIException is only printed, and the posted NDS
			// name itself is stored as the attribute value.
			try
			{
				oEntry = namespace.getObjectEntry(pwdPolicyVal);
				pwdPolicyVal = mappingObject.NDSNameToLDAPName(oEntry);
				context.addToHistory(oEntry);
			} 
			catch (SPIException spie) 
			{
				spie.printStackTrace();
			}

			principalAttrs.put("krbPwdPolicyRef", pwdPolicyVal);
		}

		// processPolicyGUIInputs runs only when this hidden field is present and non-empty;
		// otherwise no policy or ticket attributes are set.
		if ((temp = req.getParameter("EnablePolicyRefHidden")) != null)
		{
			if (!temp.equalsIgnoreCase(""))
       		{
	        	enablePolicyRef = Boolean.valueOf(temp);
    	    	System.out.println("  getPrincipalInputs::enablePolicyRef =" +enablePolicyRef);

            	processPolicyGUIInputs(enablePolicyRef);
			}
		}

		return true;
	}

	/**
	*   processPolicyGUIInputs
	**/
	private void processPolicyGUIInputs(boolean enablePolicy) throws KerberosPluginException
	{
		// With enablePolicy true, only the ticket policy reference is taken from the form; with
		// false, only the flags, maximum ticket life and maximum renewable age are, so one request
		// never writes both kinds.
		String defaultPolicyVal = null;

		String[] policyTicketFlags = null;
		int policyTicketFlagsVal = 0;

		int policyMaxTicketLife = -1;
		int policyMaxRenewableAge = -1;

		String temp = null;
		String[] tempArr = null;

		System.out.println("  getPrincipalInputs::enablePolicy =" +enablePolicy);

		if (enablePolicy)
		{
			ObjectEntry oEntry = null;
			try
			{
				if ((temp = req.getParameter("policyRefObj")) != null)
					{
					// A non-empty name is resolved and stored as its LDAP DN; an empty one stores
					// "" for the reference; a missing parameter stores nothing.
					if (!temp.equalsIgnoreCase(""))
       					{
       					    defaultPolicyVal = temp;
							System.out.println("  processPolicyGUIInputs::defaultPolicyVal =" +defaultPolicyVal);
       						oEntry = namespace.getObjectEntry(defaultPolicyVal);
	           				//Converting NDS name into LDAP name.
       	    				defaultPolicyVal = mappingObject.NDSNameToLDAPName(oEntry);
							context.addToHistory(oEntry);
							principalAttrs.put("krbTicketPolicyReference", defaultPolicyVal);
       					}
           			else
       					{
							principalAttrs.put("krbTicketPolicyReference", "");
           				}
					}
			}
			catch(SPIException spie)
			{
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
			}
		}
		else
		{
			// fetching policy ticket flags values
			if((tempArr = req.getParameterValues("policyTicketFlags")) != null)
			{
				// Checked values are ORed together, so "4" and "4096" give 4100, and a value
				// posted twice changes nothing. A non-numeric value throws NumberFormatException.
				if (tempArr.length > 0)
				{
					policyTicketFlags = tempArr;
					for (int i=0;i < policyTicketFlags.length; i++)
					{
						policyTicketFlagsVal = policyTicketFlagsVal | Integer.parseInt(policyTicketFlags[i]);
					}
					principalAttrs.put("krbTicketFlags", String.valueOf(policyTicketFlagsVal));
				}
			}

			// fetching policymaxticketlife
			if ((temp = req.getParameter("policyMaxTicketLife")) != null)
					if (!temp.equalsIgnoreCase(""))
                    {
                        // Seconds are value × factor × 3600, with the factor taken from the posted
                        // unit field; e.g. "10" with factor "24" gives 864000. A missing factor
                        // fails in parseInt, and the int product wraps past 2147483647.
                        policyMaxTicketLife = (Integer.parseInt(temp))*
											  (Integer.parseInt(req.getParameter("policyMaxTicketLifeF")))*
											  ((Integer.parseInt("60"))*(Integer.parseInt("60")));

                        System.out.println("processPolicyGUI::policyMaxTicketLife =" + policyMaxTicketLife);

						principalAttrs.put("krbMaxTicketLife", String.valueOf(policyMaxTicketLife));
                    }

			// fetching policyMaxRenewableAge
           	if ((temp = req.getParameter("policyMaxRenewableAge")) != null)
               if (!temp.equalsIgnoreCase(""))
               {
				   // Uses the same formula; with factor "168", "2" gives 1209600, which
				   // retriveNDSPrincipalConfigs divides by 604800 back to 2.
				   policyMaxRenewableAge = (Integer.parseInt(temp))*
										   (Integer.parseInt(req.getParameter("policyMaxRenewableAgeF")))*
										   ((Integer.parseInt("60"))*(Integer.parseInt("60")));
				   System.out.println("processPolicyGUI::policyMaxRenewableAge =" + policyMaxRenewableAge);

				   principalAttrs.put("krbMaxRenewableAge", String.valueOf(policyMaxRenewableAge));

               }
		}
	}

    /*
          Doing the modify
    */

private boolean doModify() throws KerberosPluginException
{
    // Writes principalAttrs through the principal loaded by an earlier state. It then sets a
    // localized success message with principalName and principalContainer filled in and adds the
    // posted principal to the history. If either localized string is missing, no message or
    // history entry is added, but true is still returned.
    System.out.println(" ::doModify::principalFDN =" +principalFDN);

    System.out.println(" ::doModify::principalAttrs ="+ principalAttrs);

	try
	{
    	// A KerberosException keeps its message in the plugin exception when it has one.
    	principal.modify(principalAttrs);
	}
	catch(KerberosException ke)
    {

     String msg = ke.getMessage();
          if (msg != null)
          {
               throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_PRINCIPAL_FAILED, msg);
          }
            else
          {
               throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_PRINCIPAL_FAILED);
          }
    }

    successTitle = eMFrameUtils.getLocalizedString(
   	                           "templates.KerberosResources",
       	                        "Kerberos.ModifyPrincipal.SuccessTitle", context);
	successBody = eMFrameUtils.getLocalizedString(
										"templates.KerberosResources",
										"Kerberos.ModifyPrincipal.Success", context);

	System.out.println(" ::doModify::successTitle =" +successTitle);
	System.out.println(" ::doModify::successBody =" +successBody);

    if (successTitle != null && successBody != null)
    {
		eMFrameUtils.setMessage("success", successTitle,
                                eMFrameUtils.formatMessage(successBody,
															new String[] { principalName, principalContainer}),									
								context);

		context.addToHistory("krbPrincipalAux", m_sPrincipalFDNToHistory);
	}

	System.out.println(" :::succeeded");

	return true;
}

	/**
	 * Prints the byte as two uppercase hex digits, high nibble first, followed by the byte cast to
	 * a char in quotes; 0x4B prints "4B 'K'". A negative byte still gives two digits because the
	 * masks keep only the low eight bits, so -1 prints "FF".
	 */
	void DisplayByte(byte a)
	{
		int val = (a & 0xf0 ) >>> 4;
		char c1 = (char)a;
		char c;
		if (val > 9)
			c = (char) ('A' +  val - 10);
		else
			c = (char) ('0'+ val);
		System.out.print( c + "");

		val = a & 0xf;
		if (val > 9)
			c = (char) ('A' +  val - 10);
		else
			c = (char) ('0' + val);
		
		System.out.println( c + " '" + c1 +"' " );

	}
	void DisplayByteArr(byte[] arr)
	{
		// Starts a new line before bytes 0, 16, 32 and so on, and a tab before bytes 8, 24 and so
		// on, so each line holds sixteen bytes in two groups of eight.
		for (int i=0; i< arr.length; i++)
		{
			if ((i%16) ==0)
			{
				System.out.println("");
			}
			else if ((i%8) ==0)
			{
				System.out.print("\t");
			}
			DisplayByte(arr[i]);
		}
	}
}
