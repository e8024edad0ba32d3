/*
 * Backs the property-book page that shows and edits a Kerberos principal. show() logs in over LDAP
 * and stops with a localized error unless SSL is in use. It then resolves the edited object's LDAP
 * name and loads the principal's names, expiration, password policy, ticket flags, lifetimes and
 * policy reference into resultStrings for the form. apply() later runs saveData(), which reads the
 * submitted request parameters into principalAttrs and passes them to principal.modify(). The save
 * path relies on the principal, namespace and mappingObject fields that show() set on the same
 * instance.
 */
package com.novell.nps.kerberos;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.emframe.dev.AuthBrokerException;
import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.emframe.dev.DirPropertyBookPage;
import com.novell.emframe.dev.MappingObject;
import com.novell.emframe.dev.PageException;
import com.novell.emframe.dev.RuntimePlugin;
import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameUtils;
import com.novell.ldap.LDAPConnection;
import com.novell.security.kerberos.KerberosException;
import com.novell.security.kerberos.Principal;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * This class provides implementation for backend functionality of Modify Principal page.
 */

public class KrbModifyPrincipalPage extends DirPropertyBookPage implements RuntimePlugin {

	boolean m_bSchemaExtended = false ;
	String principalFDN = null ;		
	LDAPConnection ldapConnection = null ; 
	MappingObject mappingObject = null ;
	NDSNamespace namespace = null ;
	/**
	 * Bound to the edited object by retriveNDSPrincipalConfigs(); it stays null until show() has
	 * loaded it, which saveData() checks before modifying.
	 */
	Principal principal = null ;
	/**
	 * Holds LDAP attribute names mapped to string values for principal.modify(). It is cleared and
	 * rebuilt from the request on each save, so it only carries attributes the user actually
	 * submitted.
	 */
	Hashtable principalAttrs = new Hashtable() ;
	static Hashtable principalAttrsCache = new Hashtable();
	static boolean m_bModifyFirstTime = true ;
	NovellLDAPAuthenticator ldapAuth = null ;
	Hashtable sCache = null ;
	
	
	public KrbModifyPrincipalPage() {
	}
	
	
	/**
	 * Runs these steps in order: login, the SSL checks, loading the principal into resultStrings,
	 * then the base page. Any failure raises a PageException, so super.show() never runs with a
	 * half-filled form.
	 */
	public void show(TaskContext context, Properties resultStrings) throws PageException {
		
		System.out.println("show::-----Enter-----");
		
		KerberosUtil.enableDebug() ;
		
		// The page can only be used over an SSL LDAP connection; otherwise an error dialog is raised.
		
		AuthenticationBroker broker = context.getAuthenticationBroker();
		// The broker's "NDSNamespace" API object supplies the namespace that later turns policy
		// names from the form into object entries.
		ObjectEntry treeOE = (ObjectEntry)broker.getAPIObject("NDSNamespace");
		namespace = (NDSNamespace)treeOE.getNamespace();
		
		
		// first part of code for doing SSL stuff !!!

		
		mappingObject = context.getDirUtils().getMappingObject();
		ldapConnection = null;
		
		try
		{	
			NovellLDAPAuthenticator ldapAuth = new NovellLDAPAuthenticator(context);
			System.out.println(" show::-----ldapAuth----->" + ldapAuth);
			// The connection is opened before the SSL checks, so it exists even when the page then
			// rejects the request.
			ldapConnection = (LDAPConnection)ldapAuth.login();
			
			boolean useSSL = broker.getAuthUseLdapSSL();
			
			if (!useSSL)
			{
				System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@");
				throw new PageException(null, eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.ModifyPage.ErrorMessage", context));
			}
			
			// This attribute is set by an earlier failed login (see the catch below). Once it is
			// set, every later show() on the same context fails here, even if the new login
			// succeeds.
			if ( context.getAttribute("DoesNotHaveSSL") != null) {
				System.out.println("@@@@@@@@@@@NO SSL NO SSL lalala@@@@@@@@@@@@@");
				throw new PageException(null, eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.ModifyPage.ErrorMessage", context));
			}
			
			
			
		}
		catch (AuthBrokerException ae)
		{
			// Login failed: mark the context as having no SSL and report the error.
			
			ldapConnection = null;
			ldapAuth = null;
			broker = null;
			// Records the failure on the shared context so later show() calls are refused at the
			// check above.
			context.setAttribute("DoesNotHaveSSL", "true");
			throw new PageException(null, eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.ModifyPage.ErrorMessage", context));

		}		
		
		
		// end SSL stuff and continue on
		
		try{
			// Needs mappingObject, which was assigned above; the principal lookup in the next call
			// uses the principalFDN this sets.
			getPrincipalFDN();
			retriveNDSPrincipalConfigs(context, resultStrings);	
		}
		catch (KerberosPluginException kpe)
		{
			// the page cannot be shown without the principal's values
			throw new PageException(null, KrbExceptionMessageGenerator.msgGeneration(kpe, context));
		}
		// The base page renders only after resultStrings has been filled with the principal's
		// values.
		super.show(context, resultStrings);
	}

	public void save(TaskContext context, Properties resultStrings) throws PageException
	{
		System.out.println("::save::-----Enter-----");
		// Clears the message box title and body so a message from an earlier apply does not show
		// after save.
		setPboxMessages(resultStrings, "", "");
		super.save(context, resultStrings);
	}
	
	/**
	 * The boolean from saveData() is discarded; success or failure reaches the user only through
	 * the GeneralMsg entries it writes.
	 */
	public void apply(TaskContext context, Properties resultStrings){
		System.out.println("::apply::-----Enter-----");
		System.out.println("-----saving(applying) data-----");
		saveData(context, resultStrings);
	}
	
	public boolean shouldShow(NSObject nsObj, TaskContext context) {
		System.out.println("::shouldShow::-----Enter-----Blank");
		return true;	
	}
	
	
	/**
	 * Works in two phases: collect the request values, then write them. Every failure is reported
	 * through reportError() or the message box and returns false, and nothing is modified if
	 * collection fails. A NumberFormatException comes from a non-numeric date, flag or lifetime
	 * parameter, or from a missing unit-factor parameter.
	 */
	public boolean saveData(TaskContext context, Properties resultStrings) 
	{
		System.out.println("saveData::----------Enter-------------");
		
		try
		{
			getNewPrincipalConfigs(context, resultStrings);
		}
		catch (KerberosPluginException kpe)
		{
			// the principal is not modified when the values cannot be collected
			return reportError(context, resultStrings, KrbExceptionMessageGenerator.msgGeneration(kpe, context));
		}
		catch (NumberFormatException nfe)
		{
			return reportError(context, resultStrings, nfe.getMessage());
		}
		
		try
		{
			System.out.println("saveData::----modifying the principal object-----");
			System.out.println(new StringBuffer().append("saveData::-----principalAttrs----->").append(principalAttrs).toString());
			
			// principal is null when show() has not run on this instance; reportError() then uses
			// the error title as the body.
			if (principal == null)
				return reportError(context, resultStrings, null);
			// Only attributes present in principalAttrs are sent. Fields left absent or empty on
			// the form leave the stored values untouched.
			principal.modify(principalAttrs);
			
			String msgTitle = "";
			String msg = eMFrameUtils.getLocalizedString("templates.KerberosResources", "KerberosSnapin.Page.ModifySuccessMsg", context);
			setPboxMessages(resultStrings, msgTitle, msg);
			return true;
		}
		catch (KerberosException ke)
		{
			String msg = ke.getMessage();
			System.out.println(new StringBuffer().append("saveData::--------ooops exception----------").append(msg).toString());
			
			String msgTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.Common.Page.Error", context);
			setPboxMessages(resultStrings, msgTitle, msg);
			return false;
		}
		
	}
	
	/**
	 * Always returns true. It converts the property book's primary target into an LDAP
	 * distinguished name through the mapping object.
	 */
	private boolean getPrincipalFDN() throws KerberosPluginException
	{
		// get the LDAP name of the object being edited
		NSObject nsObj = getDirPropertyBook().getPrimaryTarget();
		ObjectEntry oe = nsObj.getObjectEntry();
		principalFDN = mappingObject.NDSNameToLDAPName(oe);
		return true; 
	}

	/**
	 * Splits on every backslash, trims each piece and joins them. Whitespace next to a backslash
	 * is dropped along with it, so "cn=a\, b" becomes "cn=a, b" and "x \ y" becomes "xy". An empty
	 * input yields "".
	 */
	private String stripBackslash(String str)
	{
		String temp = str;
		String token = new String();
		StringTokenizer st = new StringTokenizer(temp,"\\");
		while(st.hasMoreTokens())
		{
		    token = token + st.nextToken().trim();
		}
		System.out.println(new StringBuffer().append("Tokenized string is ").append(token).toString());
		return token;
	}

	/**
	 * Fills resultStrings with the keys the form reads. Each getter result is checked for its "no
	 * value" marker, null or -1, and a key is written only when a value exists. Any
	 * KerberosException becomes a KERBEROS_MODIFY_PRINCIPAL_FAILED plugin exception.
	 */
	private boolean retriveNDSPrincipalConfigs(TaskContext context, Properties resultStrings) throws KerberosPluginException 
	{
		
		String[] policyTicketFlags = null ;
		int policyTicketFlagsVal = -1 ;
		int policyTicketFlagsBit = 0 ;
		
		int policyMaxTicketLife = -1 ;
		int policyMaxRenewableAge = -1 ;
		
		String[] principalNames = null ;
		String principalExpiration = null ;
		String policyRefObj = null ;
		String pwdPolicyObj = null;		
		
		System.out.println("::retrieveNDSPrincipals::---Enter---");
		System.out.println(new StringBuffer().append("::retrieveNDSPrincipals::----- PrincipalFDN----->").append(principalFDN).toString());

		try
		{
			String principalFDN2 = stripBackslash(principalFDN);
			// Looks the principal up using the backslash-free name built on the previous line.
			principal = new Principal(ldapConnection, principalFDN2, true);
			
			principalNames = principal.getPrincipalNames(false);
			System.out.println(new StringBuffer().append("::retrieveNDSPrincipals::----principalNames----->").append(principalNames).toString());
	
			if (principalNames != null)
				resultStrings.put("principalNames", eMFrameUtils.pack(principalNames, context));
			
			resultStrings.put("upEnable", String.valueOf(principal.getUpEnabled(true)));
				
			principalExpiration = principal.getPrincipalExpiration(true);
			
			if (principalExpiration != null) {		
				System.out.println(new StringBuffer().append("  retriveNDSPrincipalConfigs::principalExpiration =")
						.append(principalExpiration).toString());					
			    // The stored value is a generalized-time string, yyyyMMddHHmmss followed by a
			    // literal Z, and is read as UTC. parse(String, ParsePosition) reports a failure by
			    // returning null rather than throwing.
			    DateFormat formIn = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
			    formIn.setTimeZone(TimeZone.getTimeZone("UTC"));
			    ParsePosition position = new ParsePosition(0);
			    Date dateNDS = formIn.parse(principalExpiration, position);
			    
			    System.out.println(new StringBuffer().append("dateNDS: ").append(dateNDS).toString());

				// Formats the date in the server's default time zone. K gives hours 0-11, and
				// minutes and seconds are not zero-padded, so 09:05:03 shows as "9:5:3 AM".
				DateFormat formDisplay = new SimpleDateFormat("EEEE', 'MMMM' 'd', 'yyyy' 'K':'m':'s' 'a");  
				String dateDisplay = formDisplay.format(dateNDS);
				System.out.println(new StringBuffer().append("dateDisplay: ").append(dateDisplay).toString());
			    
				resultStrings.put("_krbPrincipalExpiration", dateDisplay);
			    // Epoch milliseconds are sent alongside the display text. getNewPrincipalConfigs()
			    // reads them back from "_krbPrincipalExpiration_ms" and converts them back to
			    // generalized time.
			    resultStrings.put("_krbPrincipalExpiration_ms", String.valueOf(dateNDS.getTime()));
			}
			
			pwdPolicyObj = principal.getPwdPolicyRef(false);
			System.out.println(new StringBuffer().append("pwd policy got from KADMIN  ---").append(pwdPolicyObj).toString());
			if(pwdPolicyObj != null)
			{
			    // Converted from the LDAP form to the namespace name shown on the form; the save
			    // path reverses this with NDSNameToLDAPName.
			    pwdPolicyObj = MappingObject.LDAPNameToNDSName(pwdPolicyObj);
			    resultStrings.put("krbPwdPolicyRef", pwdPolicyObj);
			}
			
			
			policyTicketFlagsVal =  principal.getTicketFlags(true);
				
			if (policyTicketFlagsVal != -1) {
				// processPFlagsNDSInput returns one "1"/"0" entry per known ticket flag bit
				String[] tempArr = processPFlagsNDSInput(policyTicketFlagsVal);
				for (int i = 0; i < tempArr.length; i++) {
					resultStrings.put("PolicyFlags." + i, tempArr[i]);
					System.out.println("  retriveNDSPrincipalConfigs::PolicyFlags.i =" + tempArr[i]);
				} // end for
				// Always 12, the length of the mask table in processPFlagsNDSInput().
				resultStrings.put("PolicyFlagsCount", String.valueOf(tempArr.length));
				System.out.println("  retriveNDSPrincipalConfigs::PolicyFlags.count =" + String.valueOf(tempArr.length));
			}
				
			policyMaxTicketLife =  principal.getMaxTicketLife(true);
						
			if (policyMaxTicketLife != -1) {
				// policyMaxTicketLife is in seconds
				int policyMaxTicketLifeInHours = policyMaxTicketLife/3600;
				resultStrings.put("policyMaxTicketLife", String.valueOf(policyMaxTicketLifeInHours));
				System.out.println("processPolicyGUI::policyMaxRenewableAge =" + policyMaxTicketLifeInHours);
			}
				
			policyMaxRenewableAge =  principal.getMaxRenewableAge(true);
				
			if (policyMaxRenewableAge != -1) {
				// policyMaxRenewableAge is in seconds			
				int policyMaxRenewableAgeInWeeks = policyMaxRenewableAge/604800;
				resultStrings.put("policyMaxRenewableAge", String.valueOf(policyMaxRenewableAgeInWeeks));
				System.out.println("processPolicyGUI::policyMaxRenewableAge =" + policyMaxRenewableAgeInWeeks);
			}
				
			policyRefObj =  principal.getDefaultPolicy(true);
				
			if (policyRefObj != null) {
				policyRefObj = MappingObject.LDAPNameToNDSName(policyRefObj);
				resultStrings.put("policyRefObj", policyRefObj);
			}
				
			// The flag is "true" only when all three ticket values are unset (-1). If any one is
			// set, the else branch writes "false".
			if (policyTicketFlagsVal == -1 && policyMaxTicketLife == -1 && policyMaxRenewableAge == -1) {
				// in this case there is no policy applied to this principal
				// configure the Enable Policy parameter to true.
				resultStrings.put("EnablePolicyRef", "true");
			} else if (policyTicketFlagsVal != -1 || policyMaxTicketLife != -1 || policyMaxRenewableAge != -1)
				// in these cases, there is some Ticket properties that would be in effect because of policy applied.
				// configure the EnablePolicy parameter to false
				resultStrings.put("EnablePolicyRef", "false");
			return true;	
		}
		catch (KerberosException ke)
		{
			// Keeps the Kerberos message when there is one so the page can show it; otherwise only
			// the failure code is passed on.
			String msg = ke.getMessage();
			if (msg != null)
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_PRINCIPAL_FAILED, msg);
			else
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_MODIFY_PRINCIPAL_FAILED);
		}
	
	}

	/**
	 * Maps each of the 12 masks to "1" or "0" at the same index. Bits 0x400 and 0x800 are not in
	 * the table and are never reported. For example, flag 0x1005 yields "1" at indexes 0, 2 and 10
	 * and "0" everywhere else.
	 */
	private String [] processPFlagsNDSInput(int flag)
	{
		System.out.println(new StringBuffer().append("  processPFlagsNDSInput::flag =").append(flag).toString());
		
		int LOWER_MAP = 0;

		int [] flagValues = {0x01,0x02,0x04,0x08,0x10,0x20,0x40,0x80,0x100,0x200,0x1000,0x2000} ;
			
		String[] result = new String[flagValues.length];

		for (int i = 0; i < flagValues.length; i++){
			
			int tempMap = flag & flagValues[i];
			if (tempMap != 0)
				result[i] = "1";
			else
				result[i] = "0";
		}

		for (int i = 0; i < result.length; i++)
            System.out.println(new StringBuffer().append("  processPFlagsNDSInput::result.i =").append(result[i]).toString());
			
		// bit values are found in the incoming param, flag
		// set the return array according
		return result;
	}
		
	
	/**
	 * Writes the policy inputs into principalAttrs. With enablePolicy true, only the policy
	 * reference is taken. Otherwise the explicit ticket flags and lifetimes are taken and the
	 * reference is left alone. A NumberFormatException from any parse propagates to saveData().
	 */
	private void processPolicyGUIInputs(boolean enablePolicy, HttpServletRequest req) 
		throws KerberosPluginException 
	{
		String defaultPolicyVal = null ;
		String[] policyTicketFlags = null ;
		int policyTicketFlagsVal = 0 ;
		int policyMaxTicketLife = -1 ;
		int policyMaxRenewableAge = -1 ;
		
		String temp = null ;
		String[] tempArr = null ;
		
		System.out.println(new StringBuffer().append("  getPrincipalInputs::enablePolicy =").append(enablePolicy).toString());
		
		if (enablePolicy) {
			// only the policy reference is set; an empty value clears it
			ObjectEntry oEntry = null;
			try{
				if ((temp = req.getParameter("policyRefObj")) != null) {
					if (!temp.equalsIgnoreCase("")) {
						defaultPolicyVal = temp;
						System.out.println(new StringBuffer().append("  processPolicyGUIInputs::defaultPolicyVal =")
								.append(defaultPolicyVal).toString());
						// An unknown name makes the namespace throw SPIException, which becomes a
						// KERBEROS_SPI_EXCEPTION plugin error.
						oEntry = namespace.getObjectEntry(defaultPolicyVal);
						defaultPolicyVal = mappingObject.NDSNameToLDAPName(oEntry);
						principalAttrs.put("krbTicketPolicyReference", defaultPolicyVal);
					}
					else {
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
			if ((tempArr = req.getParameterValues("policyTicketFlags")) != null)
				if (tempArr.length > 0)
				{
					policyTicketFlags = tempArr ;
					
					// Checked values are ORed together, so submitted values "1" and "4" produce 5.
					for (int i = 0; i < policyTicketFlags.length; i++)
						policyTicketFlagsVal = policyTicketFlagsVal | Integer.parseInt(policyTicketFlags[i]);
					
					principalAttrs.put("krbTicketFlags", String.valueOf(policyTicketFlagsVal));
				}
			
			if ((temp = req.getParameter("policyMaxTicketLife")) != null) 
				if (!temp.equalsIgnoreCase("")) {		
					// The value times its unit factor gives hours, and two factors of 60 turn that
					// into seconds. For example, 10 with factor 1 gives 36000. A missing factor
					// parameter makes parseInt throw.
					policyMaxTicketLife = Integer.parseInt(temp)*Integer.parseInt(req.getParameter("policyMaxTicketLifeF"))*Integer.parseInt("60")*Integer.parseInt("60");
					System.out.println("processPolicyGUI::policyMaxTicketLife =" + policyMaxTicketLife);
					principalAttrs.put("krbMaxTicketLife", String.valueOf(policyMaxTicketLife));
				}							
				
			if ((temp = req.getParameter("policyMaxRenewableAge")) != null)
				if (!temp.equalsIgnoreCase("")) {		
					// Uses the same conversion as ticket life: value times factor gives hours,
					// then times 3600. For example, 2 with factor 168 gives 1209600 seconds, which
					// show() displays as 2 weeks.
					policyMaxRenewableAge = Integer.parseInt(temp)*Integer.parseInt(req.getParameter("policyMaxRenewableAgeF"))*Integer.parseInt("60")*Integer.parseInt("60");
					System.out.println("processPolicyGUI::policyMaxRenewableAge =" + policyMaxRenewableAge);
					principalAttrs.put("krbMaxRenewableAge", String.valueOf(policyMaxRenewableAge));
				}
				
		} // end outer if
	}
	
	
	/**
	 * Each request parameter that is absent or empty is skipped, so the matching attribute is not
	 * changed. Non-empty values are converted to their stored form before being put into
	 * principalAttrs.
	 */
	private boolean getNewPrincipalConfigs(TaskContext context, Properties resultStrings) throws KerberosPluginException 
	{
		
		String policyName = null ;
		String policyContainer = null ;
		
		String principalExpirationVal = null ;
		
		boolean enablePolicyRef = false ;
		
		String temp = null ;
		String[] tempArr = null;
		String fPrincipalNamesString = null ;
		boolean upEnabledVal = false ;
		
		/*
		 * Modify page logic: during the apply phase, read the submitted values from the HttpServletRequest
		 * and put the non-empty ones into the principalAttrs hashtable used for modifying the principal.
		 */
		
		principalAttrs.clear() ; //just empty the principal attrs store,  new one need to be built up in that.
		
		HttpServletRequest req = context.getHttpServletRequest();
		
		// Do the krb5PrincipalExpiration Logic
		
		if ((temp = req.getParameter("_krbPrincipalExpiration_ms")) != null) {
			if (!temp.equalsIgnoreCase("")) {
				// _krbPrincipalExpiration_ms holds the date in milliseconds
				principalExpirationVal = temp ;
				// the value is a Java long, so Long.parseLong is used
				System.out.println("::getNewPrincipalInputs::-----principalExpirationVal----->" + principalExpirationVal);
				// Reverses the conversion in retriveNDSPrincipalConfigs(): epoch milliseconds
				// become a Date, then a UTC generalized-time string.
				Date date = new Date(Long.parseLong(principalExpirationVal));
				System.out.println ("::getNewPrincipalInputs-----date ----->" + date) ;

				/*
				 * format the data 
				 */
			    DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
			    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			    principalExpirationVal = formatter.format(date);				
			    
				System.out.println ("::getPrincipalInputs-----principalExpirationVal in UTC----->" + principalExpirationVal) ;

			    principalAttrs.put("krbPrincipalExpiration", principalExpirationVal) ;
			}
		}

		// Do the krbUPEnabled Logic
		
		if ((temp = req.getParameter("upEnableHiddenField")) != null) {
			if (!temp.equalsIgnoreCase("")) {		
				// Boolean.valueOf is true only for "true" in any case; every other non-empty value
				// stores "false".
				upEnabledVal = Boolean.valueOf(temp) ;
				System.out.println(" ::getPrincipalInputs::upEnabledVal =" + upEnabledVal);
				if (upEnabledVal)
					principalAttrs.put("krbUPEnabled", "true") ;
				else
					principalAttrs.put("krbUPEnabled", "false") ;
			}
		}
		
		// Do the krbPwdPolicyRef Logic
		
		if ((temp = req.getParameter("krbPwdPolicyRef")) != null) {
			if (!temp.equalsIgnoreCase("")) {
				
				String pwdPolicyVal = temp;
				ObjectEntry oEntry = null;
				System.out.println(new StringBuffer().append("  getNewPrincipalConfigs::pwdPolicyVal =")
						.append(pwdPolicyVal).toString());
				try{
					oEntry = namespace.getObjectEntry(pwdPolicyVal);
					pwdPolicyVal = mappingObject.NDSNameToLDAPName(oEntry);				
					// Also records the chosen password policy object in the context's history.
					context.addToHistory(oEntry);
				}
				catch(SPIException spie)
				{
					spie.printStackTrace();
					throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
				}
				principalAttrs.put("krbPwdPolicyRef", pwdPolicyVal) ;
			}

		}
		
		// Do the policy related logic here
		
		if ((temp = req.getParameter("EnablePolicyRefHidden")) != null) {
			if (!temp.equalsIgnoreCase("")) {				
				enablePolicyRef = Boolean.valueOf(temp) ;
				System.out.println(new StringBuffer().append("  getPrincipalInputs::enablePolicyRef =").append(enablePolicyRef).toString());
				// Policy inputs are processed only when the hidden enable flag was submitted with
				// a value.
				processPolicyGUIInputs(enablePolicyRef, req);
			}
		}
						
		return true;
	}
	
	private boolean reportError(TaskContext context, Properties resultStrings, String msg)
	{
		String msgTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.Common.Page.Error", context);
		// A null message falls back to the localized error title, so the body is never null.
		setPboxMessages(resultStrings, msgTitle, msg != null ? msg : msgTitle);
		return false;
	}
	
	/**
	 * Fills the two keys the page's message box reads; an empty title and body leave it blank.
	 */
	private void setPboxMessages(Properties resultStrings, String strMsgTitle, String strMsgBody)
	{
	    resultStrings.put("GeneralMsg.MsgTitle", strMsgTitle);
		resultStrings.put("GeneralMsg.MsgBody", strMsgBody);	
	}
	
}
