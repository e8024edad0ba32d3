/*
 * Backs a property-book page that lists and adds foreign Kerberos principals for the directory
 * object being edited. shouldShow logs in over LDAP and hides the page only when the Kerberos
 * schema check answers false. show logs in again, requires an LDAP SSL connection, and puts the
 * object's foreign principal names into resultStrings. save and apply read a '#'-separated form
 * field and add those names to the principal. The connection, mapping object and principal DN that
 * show stores in fields are what doCreateForeignPrincipals uses, so show must run before save or
 * apply.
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
import com.novell.security.kerberos.KerberosException;
import com.novell.security.kerberos.KerberosSchema;
import com.novell.security.kerberos.Principal;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * KrbForeignPrincipalsPage
 *
 * 
 */
public class KrbForeignPrincipalsPage extends DirPropertyBookPage
{
	/**
	 * Set by shouldShow and again by show; getForeignPrincipals and doCreateForeignPrincipals
	 * build their Principal objects on it.
	 */
	LDAPConnection ldapConnection = null;
	/**
	 * Filled in by show and used by getForeignPrincipals to turn the directory entry name into an
	 * LDAP name.
	 */
	MappingObject mappingObject = null;
	NDSNamespace namespace = null;
	Principal principal = null;
	/**
	 * Written by getForeignPrincipals during show; doCreateForeignPrincipals reads it to find the
	 * principal to update.
	 */
	String principalFDN = null;
	/**
	 * Kept between shouldShow calls and set back to null when login fails, so the next call builds
	 * a new authenticator.
	 */
	NovellLDAPAuthenticator ldapAuth = null;
	/**
	 * Result of the last schema check in shouldShow.
	 */
	boolean m_bSchemaExtended = false; 
	
	
	
	/**
	 * Constructor
	 */
	public KrbForeignPrincipalsPage()
	{
		super();
	}

	
	
	
	
	/**
	 * Provides logic to determine when to show this page.
	 * Determines if the schema extensions have been applied to the given tree.
	 * 
	 * @param nsObj selected NSObject
	 * @param context TaskContext
	 *
	 * @return true if the page should be shown
	 * 		   false if the page should not be shown
	 */
	public boolean shouldShow(NSObject nsObj,TaskContext context) {
		System.out.println("::shouldShow::-----Enter-----");
		// Cleared first so that a failed login leaves no connection from an earlier call.
		ldapConnection = null;
		try{
			if(ldapAuth == null)
				ldapAuth = new NovellLDAPAuthenticator(context);
			
            ldapConnection=(LDAPConnection)ldapAuth.login();
		} catch (AuthBrokerException ae) {
	
			// A failed login still returns true, so the page is shown with this error message
			// instead of being hidden.
			Properties resultStrings = context.getResultStrings();
			String msgTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.Common.Page.Error", context);
			String msg = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.ModifyPage.ErrorMessage", context);
			setPboxMessages(resultStrings, msgTitle, msg);							
			
			ldapConnection = null;
			ldapAuth = null;
			return true;
		}
		try
		{
		//Check to see if the Kerberos schema is installed.
			m_bSchemaExtended = KerberosSchema.isSchemaValid(ldapConnection);
		}
		catch (LDAPException le)
		{
			Properties resultStrings = context.getResultStrings();
			String msgTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.Common.Page.Error", context);
			String msg = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.SchemaExtension.WarningMsg", context);
			setPboxMessages(resultStrings, msgTitle, msg);							
			
			// show checks this context attribute and throws a PageException whenever it is set.
			context.setAttribute("DoesNotHaveSSL", "true");
			
			ldapConnection = null;			
			return true;
		}
		
		// The page is hidden only when the schema check itself answers false; LDAP errors above
		// still show it.
		if (m_bSchemaExtended == false)
		{
	        return false;
		}
		
		return true;
    }
	
	
	/**
	 * Obtains the ForeignPrincipal list and populates 
	 * the List component on the page
	 * 
	 * 	 
	 * @param context TaskContext
	 *
	 * @return true if successful
	 */
	private boolean getForeignPrincipals(TaskContext context, Properties resultStrings) throws KerberosPluginException {
		
		ObjectEntry oEntry = null;
		String temp = null;
				
		try{
			NSObject nsObj = getDirPropertyBook().getPrimaryTarget();
			oEntry = nsObj.getObjectEntry();
			// The entry's display name goes into resultStrings so the page can label the list.
			resultStrings.put( "UserObjectForeignPrincpals", oEntry.getName() );        

			// Create the krb principal object and get the Foreign Principal list
			principalFDN = mappingObject.NDSNameToLDAPName(oEntry);

			Principal principal = new Principal(ldapConnection, principalFDN );
			String fpNames[] = principal.getForeignPrincipalNames(false);
			
			System.out.println("Principals are"+ fpNames);

			// A null list adds no name keys and no fpNamesCount key.
			if(fpNames != null)
			{
			
				// i is declared outside the loop so it equals the array length afterwards; three
				// names give keys fpNames.0 to fpNames.2 and fpNamesCount "3".
				int i;
				for (i = 0; i < fpNames.length; i++) {
				  resultStrings.put("fpNames."+i, fpNames[i]);
				}			
				resultStrings.put("fpNamesCount",String.valueOf(i));
			}
			
		}catch (KerberosException ke) {
			// Only a fixed error code is passed on; the Kerberos exception's own message is
			// dropped.
			throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);

		}
		return true;
	}


	/**
	 * Overridden show method to manipulate some resultStrings
	 *
	 * @param context TaskContext
	 *
	 */						

	public void show(TaskContext context, Properties resultStrings) throws PageException 
	{
		System.out.println("show::-----Enter-----");
//		 Debugging
        KerberosUtil.enableDebug();
		
		// The broker supplies both the directory namespace and the setting for whether LDAP runs
		// over SSL.
		AuthenticationBroker broker = context.getAuthenticationBroker();
		ObjectEntry treeOE = (ObjectEntry)broker.getAPIObject( "NDSNamespace" );
		this.namespace = (NDSNamespace)treeOE.getNamespace();		
		mappingObject = context.getDirUtils().getMappingObject();
		try{
            NovellLDAPAuthenticator ldapAuth = new NovellLDAPAuthenticator(context);
            System.out.println(" show::-----ldapAuth----->"+ ldapAuth);
            ldapConnection=(LDAPConnection)ldapAuth.login();
			// A non-SSL LDAP connection makes the page fail even though login worked.
			boolean useSSL = broker.getAuthUseLdapSSL();
			
			if (useSSL == false) 
			{
				System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@");

				
				throw new PageException(null, eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.ModifyPage.ErrorMessage", context));						

			}
			
			// This attribute is set by shouldShow when the schema check fails, or by the catch
			// block below.
			if (context.getAttribute("DoesNotHaveSSL") != null)
			{
				System.out.println("@@@@@@@@@@@NO SSL NO SSL lalala@@@@@@@@@@@@@");
				
				throw new PageException(null, eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.ModifyPage.ErrorMessage", context));						
			}
		} catch (AuthBrokerException ae) {
			// Marks the context so that later show calls on it also fail.
			context.setAttribute("DoesNotHaveSSL", "true");
			ldapConnection = null;
			ldapAuth=null;
			broker=null;			
			
			throw new PageException(null, eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.ModifyPage.ErrorMessage", context));
						
		}
		try
		{
			// A failure while reading the list does not stop the page; it is shown with an error
			// message instead.
			getForeignPrincipals(context,resultStrings);
		}catch (KerberosPluginException kpe){			
			setPboxMessages(resultStrings, eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.Common.Page.Error", context), eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.ModifyPage.ErrorMessage", context));
		}
		// The base page is shown only after resultStrings holds the names and any messages.
		super.show(context, resultStrings);
	}	

	
	/**
	 * Overridden save method to manipulate some resultStrings
	 *
	 * @param context TaskContext
	 *
	 */						

	public void save(TaskContext context, Properties resultStrings) throws PageException 
	{
			System.out.println("::save::-----Enter-----");
			
			// Foreign principals are written before the base class saves the rest of the page.
			doCreateForeignPrincipals(context, resultStrings);
			
			super.save(context, resultStrings);
	}

	

	/**
	 * Performs the Apply button action.
	 */
	
	public void apply(TaskContext context, Properties results)
	{
					
		System.out.println("::apply::-----Enter-----");
		System.out.println("-----saving(applying) data-----");
		
		// Does the same write as save, but without calling the base class save.
		doCreateForeignPrincipals(context, results);		
		
	}
	
	

	/**
	 * Creates Foriegn Principal
	 * with the values from the page.
	 * 
	 * @param context TaskContext.
	 *
	 * @return true if successful, false if not.
	 */
	private boolean doCreateForeignPrincipals(TaskContext context, Properties resultStrings) {

		String temp = null;
		String [] fPrincipalNames = null;
		String [] foreignPrincipalList= null;
		String [] ForeignPrincipalDeleteList =null;
		String [] ForeignPrincipalAddList =null;
		String [] tempArr=null;
		try {		

			System.out.println(" ::doCreate::principalFDN ="+principalFDN);

			 HttpServletRequest req = context.getHttpServletRequest();

			// Create the krb principal object
			Principal principal = new Principal(ldapConnection, principalFDN );
		

			if (  ((temp = req.getParameter ("foreignPrincipalNamesHiddenField") ) != null ) && ! temp.equalsIgnoreCase("")) {
				
				
		
			}
		

			if (  ((temp = req.getParameter ("foreignPrincipalNamesDeleteList") ) != null ) &&  ! temp.equalsIgnoreCase("") )  {
	
			}
		

			// An empty field still reaches addForeignPrincipal, as an empty array.
			if (  ((temp = req.getParameter ("foreignPrincipalNamesHiddenField") ) != null ) )  {
				String AddPrinc = temp;
				
				//Split the principals on the "#" delimiter
				String fpNamesString = temp;
				// For example "a@X#b@Y" becomes ["a@X", "b@Y"]; split drops trailing empty pieces,
				// so "a@X#" gives just ["a@X"].
				String[] fpNamesArr = fpNamesString.length() == 0 ? new String[0] : fpNamesString.split("#");
				
				for (int i=0;i<fpNamesArr.length;i++)
				{
					System.out.println("DEBUG: Token"+i+" is:"+fpNamesArr[i]);
				}									
				principal.addForeignPrincipal(fpNamesArr);				 
			}			

		}			
		catch (KerberosException ke) {
			// The exception's own message is shown under a fixed title rather than a localized
			// one.
			ke.printStackTrace();
			String msg = ke.getMessage();
			setPboxMessages(resultStrings, "FAILED", msg);
			return false;
		}
			  // This success message is also set when the form field is missing and nothing was
			  // written.
			  String successTitle =  eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.ForeignPrincipal.SuccessTitle", context);
			  String successBody = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.ForeignPrincipal.Success", context);
			  System.out.println(" ::doCreate::successTitle ="+successTitle);
				System.out.println(" ::doCreate::successBody ="+successBody);			  
			  // The message is set only when both localized strings were found.
			  if(successTitle != null && successBody != null)
			  {				  				   
				   setPboxMessages(resultStrings, successTitle, successBody); 
			  }
			 System.out.println(" :::succeeded");
			 return true;
	}

	
	/**
	 * Sets messages on the property sheet.
	 * 
	 * @param resultStrings
	 * @param strMsgTitle
	 * @param strMsgBody
	 */
	private void setPboxMessages( Properties resultStrings, String strMsgTitle, String strMsgBody ) {
		
		// Every message uses these two keys, so a later call overwrites an earlier message.
		resultStrings.put( "GeneralMsg.MsgTitle", strMsgTitle );
		resultStrings.put( "GeneralMsg.MsgBody", strMsgBody );
	}	
}
