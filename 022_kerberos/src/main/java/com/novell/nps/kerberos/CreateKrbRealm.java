/*
 * Runs a multi-step web wizard that creates a Kerberos realm in the directory, with the nextState
 * request parameter choosing the step. On the first request, execute checks the schema; if it is
 * extended, showInitialForm loads the directory namespace, logs in over LDAP and puts the current
 * realm container location into resultStrings. On the getRealmInputs request, getRealmInputs turns
 * the form fields into the realmAttrs table, and doConfigure passes that table to Realm.create
 * over the LDAP connection. The namespace, mapping object and LDAP connection are instance fields
 * that only showInitialForm sets, so the later steps depend on it having run on this object first.
 * Any KerberosPluginException becomes a localized error message.
 */
package com.novell.nps.kerberos;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.SchemaDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSchemaDefinition;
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * Class that implements the Kerberos create realm wizard
 * -- the request parameter nextState selects the wizard page
 * -- the resultStrings parameter is used for pop up dialogs and messages
 */
public class CreateKrbRealm extends Task {
    /**
     * Opened by showInitialForm through NovellLDAPAuthenticator and later handed to the Realm
     * built in doConfigure.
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
     * Set by readRealmContainerLocation: true when the Security object carries a
     * krbContainerReference value, false when it does not; showInitialForm copies it into
     * resultStrings as the text "true" or "false".
     */
    boolean KrbContainerExists = false;
    String realmName = null;
    String realmContainer = null;
    /**
     * Built by getRealmInputs from realmContainerHiddenField in the form "cn=<name>" or
     * "cn=<name>,<LDAP name of the context>", and used both as a realm attribute and as the
     * container given to the Realm constructor.
     */
    String realmContainerFDN = null;
    String princContainer = null;
    String m_krbContainer=null;
    String m_krbContainerContext=null;

    /**
     * Attribute table handed to Realm.create; getRealmInputs clears it first, so entries from an
     * earlier submission do not carry over.
     */
    Hashtable realmAttrs = new Hashtable();
    NDSNamespace namespace = null;
    MappingObject mappingObject = null;

    boolean m_bSchemaExtended=false;

    public boolean execute(TaskContext context, Properties resultStrings) {
        String nextState = null;

        this.context = context;
        this.resultStrings = resultStrings;
        req = context.getHttpServletRequest();
        nextState = req.getParameter("nextState");
        try{
		// A request with no nextState parameter is treated the same as the explicit "initialState"
		// page.
		if (nextState == null || nextState.equalsIgnoreCase("initialState")) {
		    m_bSchemaExtended = KerberosUtil.isSchemaExtended(this.context, this.resultStrings);
		    if (!m_bSchemaExtended) { // if schema is not extended set flag
		        return true; // with schema extension step enabled
		    }
		    showInitialForm();
		}else if (nextState.equalsIgnoreCase("getRealmInputs")) {
                        // getRealmInputs either returns true or throws, so doConfigure runs
                        // whenever input parsing succeeds.
                        if (getRealmInputs())
                    doConfigure();
		}
	}
	catch (KerberosPluginException ke) {
        // Builds the localized failure popup; the variant of setMessage that takes errorDetails is
        // used only when the exception carries details, and execute returns false in both cases.
        failureBody = KrbExceptionMessageGenerator.msgGeneration(ke, context);
	    failureTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources",
							   "Kerberos.CreateRealm.FailureTitle",
							   context);
        String errorDetails = ke.getExceptionDetails();
        if(errorDetails !=null)
		{
            eMFrameUtils.setMessage("error", failureTitle, failureBody, "", errorDetails, context);
        }
		else
		{
    	    eMFrameUtils.setMessage("error", failureTitle, failureBody, "", context);
		}
	    return false;
	}
        return true;
    }
    private boolean showInitialForm()throws KerberosPluginException {
        //read the realm container location from DIT and set it to the result property and return for display precomposed popups
		AuthenticationBroker broker = context.getAuthenticationBroker();
		// Takes the namespace and mapping object from the authentication broker and directory
		// utilities; getRealmInputs later uses both to turn directory names into LDAP names.
		ObjectEntry treeOE = (ObjectEntry) broker.getAPIObject("NDSNamespace");
		namespace = (NDSNamespace)treeOE.getNamespace();
                mappingObject = context.getDirUtils().getMappingObject();
                SchemaDefinition rdSch= null;
                com.novell.admin.ns.nds.NDSSchemaDefinition ndsSchema = null;
                try {
                        // Refreshes the cached schema before the container lookup; any failure
                        // here is only printed and the form still loads.
                        rdSch = namespace.getSchemaDefinition(treeOE);
                        if((Object) rdSch instanceof com.novell.admin.ns.nds.NDSSchemaDefinition ){
                                ndsSchema = (com.novell.admin.ns.nds.NDSSchemaDefinition)(Object)rdSch;
                        }
                        ndsSchema.refreshSchema();
                        } catch (com.novell.admin.common.exceptions.SPIException spie)
                        {
                                spie.printStackTrace();
                        }catch(Exception pve){
                                pve.printStackTrace();
                                }


		// A failed broker login becomes KERBEROS_AUTHENTICATION_PROBLEM, which execute turns into
		// the failure popup.
		try {
		    // ping the ldap server to see if we are authenticated.
		    // if not then we skip the loading of the form
		    NovellLDAPAuthenticator ldapAuth = new NovellLDAPAuthenticator(context);
		    ldapConnection = (LDAPConnection)ldapAuth.login();
		    String skrbContainerLocation = readRealmContainerLocation();
	System.out.println("readRealmContainerLocation skrbContainerLocation"+skrbContainerLocation);
		    // A null location means the directory lookup failed, because
		    // readRealmContainerLocation substitutes a default when the reference attribute is
		    // simply absent.
		    if (skrbContainerLocation == null)
		        throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
		    resultStrings.put("krbContainerLocation", skrbContainerLocation);
		    
		    // The comparison ignores case, so the default "Kerberos.Security" returned for a tree
		    // with no reference does not set grayIt; any other location, such as "Realms.Org",
		    // does.
		    if(!skrbContainerLocation.equalsIgnoreCase("kerberos.security"))
		    { // container exists in for another realm turn on gray option 
                        resultStrings.put("grayIt", "true");
                    }
                    if(KrbContainerExists) 
                        resultStrings.put("KrbContainerExists", "true");
                    else resultStrings.put("KrbContainerExists", "false");
                    
                    return true;
                } catch (AuthBrokerException ae){
		    throw new KerberosPluginException(KerberosPluginException.KERBEROS_AUTHENTICATION_PROBLEM);
                }

	}
    private void dumpAll() {
        Enumeration e = null;
        e = req.getParameterNames();
        String key = null;
        String[] values = null;
        
        while (e.hasMoreElements()) {
            key = (String)e.nextElement();
            values = req.getParameterValues(key);
            for (int i = 0; i < values.length; i++) {
                
            }
        }
    }
    
	private String readRealmContainerLocation() {
		String sSecurityContainer = "Security";
		String sKrbContainerReference = "krbContainerReference";
		String sRealmContainerLocationFDN = null;
		ObjectEntry securityContainerOE = null;
		NSObject securityContainerNSObject = null;
		NDSObjectAttribute krbContainerReferenceAttr = null;
		int componentCount;
		
		try {
			// Looks up the object named "Security" and reads its krbContainerReference attribute;
			// a null attribute means no container has been recorded yet.
			securityContainerOE = namespace.getObjectEntry(sSecurityContainer);
			krbContainerReferenceAttr = (NDSObjectAttribute) (Object) namespace.getAttribute(securityContainerOE, sKrbContainerReference);
			System.out.println(""+krbContainerReferenceAttr);
			if(krbContainerReferenceAttr != null){
				componentCount = krbContainerReferenceAttr.getComponentCount();
				System.out.println("readRealmContainerLocation componentCount"+componentCount);
				Enumeration attrComponents = krbContainerReferenceAttr.getValueComponents();
				// Only the first value component is used as the container location; the loop below
				// just reads past the rest.
				sRealmContainerLocationFDN = attrComponents.nextElement().toString();	
	System.out.println("readRealmContainerLocation sRealmContainerLocationFDN"+sRealmContainerLocationFDN);
			KrbContainerExists = true;
			while (attrComponents.hasMoreElements()) {
				attrComponents.nextElement();
				}
			}
			else {
			KrbContainerExists = false;
			// With no reference recorded, the wizard proposes a container named Kerberos under
			// Security.
			sRealmContainerLocationFDN = "Kerberos.Security";
	System.out.println("readRealmContainerLocation sRealmContainerLocationFDN"+sRealmContainerLocationFDN);
			}
		} catch (com.novell.admin.common.exceptions.SPIException spie)
		{
			spie.printStackTrace();
		}
		// Returns null if the lookup threw before any value was assigned; showInitialForm turns
		// that null into an SPI exception.
		return sRealmContainerLocationFDN;
	}

    private boolean getRealmInputs()throws KerberosPluginException{
        int totalEncryptions = -1;String keyUrl = null;String saltUrl = null; String saltValuesUrl = null;
        ArrayList keyTypes = new ArrayList();	ArrayList saltTypes = new ArrayList(); ArrayList salts = new ArrayList();
        String upEnabledVal = null; String lpEnabledVal = null;  String searchScopeVal= null; ArrayList subTreeVal = new ArrayList(0);
        ArrayList principalYearsVal=new ArrayList(0);
        ArrayList kdcServersVal = new ArrayList(0);ArrayList passwordServersVal = new ArrayList(0);ArrayList adminServersVal = new ArrayList(0);
        String defaultPolicyVal = null; String keyType = null; boolean bSetMasterPassword = false;
	String passwordVal = null;
	String temp=null;
	String[] tempArr = null;
	realmAttrs.clear();

	// Every form field below is optional: a missing or empty parameter leaves its attribute out of
	// realmAttrs, so Realm.create receives only what the user filled in.
	if ((temp = req.getParameter("realmName")) != null && !temp.equalsIgnoreCase(""))
	    this.realmName = stripBackslash(temp);

        if ((temp = req.getParameter("realmContainerHiddenField")) != null && !temp.equalsIgnoreCase("")){

            int idx = -1;
            ObjectEntry oe;
            // Splits the dotted name at its first dot. For "Kerberos.Security", m_krbContainer is
            // "Kerberos" and "Security" is resolved through the namespace, giving "cn=Kerberos,"
            // followed by the LDAP form of Security; a name with no dot becomes just "cn=<name>".
            idx = temp.indexOf(".");
            if(idx < 0)
            { m_krbContainer=temp;
                realmContainerFDN = "cn=" + m_krbContainer;
                System.out.println("*******" + m_krbContainer);
            }
            else{
                m_krbContainer=temp.substring(0,idx);
                System.out.println("*******" + m_krbContainer);
                m_krbContainerContext=temp.substring(idx+1);
                System.out.println("*******" +m_krbContainerContext);
                try {
                    oe = namespace.getObjectEntry(m_krbContainerContext);
                    System.out.println("OE.GetName"+oe.getName());
                    realmContainerFDN = "cn=" + m_krbContainer + "," + mappingObject.NDSNameToLDAPName(oe) ;
                }catch (com.novell.admin.common.exceptions.SPIException spie)
                {
                    spie.printStackTrace();
                    throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
                }

            }
           System.out.println("getRealmInputs::------------realmContainerFDN-------->" + realmContainerFDN);
           System.out.println("getRealmInputs::------------realmContainerFDN-------->" + realmContainer);
	    realmAttrs.put("realmContainer", realmContainerFDN);
        }
        if ((temp = req.getParameter("princContainer")) != null && !temp.equalsIgnoreCase("")){
            try {
                // The principal container arrives as a directory name and is stored in its LDAP
                // form.
                ObjectEntry realmFDNObjectEntry = namespace.getObjectEntry(temp);
		    String pName = realmFDNObjectEntry.getName();
                    temp = mappingObject.NDSNameToLDAPName(realmFDNObjectEntry);
	    System.out.println("CreateKrbRealm::getRealmInputs::princContainer = "+temp);
            realmAttrs.put("princContainer", temp);
           } catch (com.novell.admin.common.exceptions.SPIException spie)
           {
               spie.printStackTrace();
               throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
		    }
        }
        // A master password is recorded only when one is given, together with setMasterPassword
        // "true"; the optional master key type is read only in that case.
        if ((temp = req.getParameter("realmPassword")) != null  && !temp.equalsIgnoreCase("")){
            // if we are given a password set masterPassword = true
	    passwordVal = temp;
	    bSetMasterPassword = true;
		String setMasterPassword = new String("true");
	    realmAttrs.put("setMasterPassword", setMasterPassword);
	    realmAttrs.put("masterPassword", passwordVal);
	    // optional master key type
	    if ((temp = req.getParameter("keyTypesHiddenField")) != null && !temp.equalsIgnoreCase("")){
		keyType = temp;
      		realmAttrs.put("masterKeyType", keyType);
	    }
	}
	// Key and salt lists are read only when TotalEncryptions is positive; a non-numeric count
	// raises NumberFormatException, which the catch further down does not cover because this code
	// sits outside that try block.
	if ((temp = req.getParameter("TotalEncryptions")) != null && !temp.equalsIgnoreCase("")){
      	    totalEncryptions = Integer.parseInt(temp);
      	    System.out.println(" ::getPrincipalInputs::totalEncryptions ="+totalEncryptions);
      	    if(totalEncryptions >0) {
          	keyUrl = req.getParameter("KeyArrayHiddenField");
          	saltUrl = req.getParameter("SaltArrayHiddenField");
          	System.out.println(" ::getPrincipalInputs::keyUrl ="+keyUrl);
          	System.out.println(" ::getPrincipalInputs::saltUrl ="+saltUrl);
          	keyTypes = processEncryptionUrls(keyUrl, keyTypes);
                saltTypes = processEncryptionUrls(saltUrl, saltTypes);
		realmAttrs.put("krbDefaultEncTypes", keyTypes);
		realmAttrs.put("krbDefaultSaltTypes", saltTypes);
	    }
        }
	    if ((temp = req.getParameter("upEnableHiddenField")) != null && !temp.equalsIgnoreCase("")){
        	upEnabledVal = temp;
        	realmAttrs.put("krbUPEnabled", upEnabledVal);
	    }
	    if ((temp = req.getParameter("lpEnableHiddenField")) != null && !temp.equalsIgnoreCase("")){
        	lpEnabledVal = temp;
        	realmAttrs.put("krbLoginPolicyEnabled", lpEnabledVal);
        System.out.println("CreateKrbRealm::getRealmInputs::lpEnabledVal ="+lpEnabledVal);
	    }
	    if ((temp = req.getParameter("SearchScope")) != null && !temp.equalsIgnoreCase("")){
        	searchScopeVal = temp;
        	realmAttrs.put("krbSearchScope", searchScopeVal);
	    }

	// createPrincipals is set on every submission, regardless of any form field.
	realmAttrs.put("createPrincipals", "true");

        {
            ObjectEntry oEntry = null;
            String[] subTreeNames=null;
            try{
                if ((temp = req.getParameter("SubTree")) != null && !temp.equalsIgnoreCase("")){
                    System.out.println("CreateKrbRealm::Subtree**********");

                // Several subtrees arrive joined by '+': "Users.Org+Staff.Org" becomes two names,
                // each resolved, converted to its LDAP name and added to the console history.
                if (temp.indexOf('+') != -1)
                    subTreeNames = temp.split("\\+");
                else
                {subTreeNames = new String[1]; subTreeNames[0]=temp;}

                    for(int x=0;x<subTreeNames.length;x++)
                    {
                        oEntry=namespace.getObjectEntry(subTreeNames[x]);
                        subTreeVal.add(mappingObject.NDSNameToLDAPName(oEntry));
                        context.addToHistory(oEntry);
                    }
                    realmAttrs.put("krbSubTrees", subTreeVal);
                }
             //KDC Servers
                temp=req.getParameter("KDCServersHiddenField");
                // The server lists arrive packed in one hidden field and are decoded by
                // eMFrameUtils.unpack; a value of two characters or fewer adds no servers.
                if(temp.length()>2)
                {
                //itereate throught the array
                    tempArr = eMFrameUtils.unpack(temp,context);
                    for(int i=0;i<tempArr.length;i++){
                        oEntry=namespace.getObjectEntry(tempArr[i]);
                        kdcServersVal.add(mappingObject.NDSNameToLDAPName(oEntry));
                        context.addToHistory(oEntry);
                    }
                realmAttrs.put("krbKdcServers", kdcServersVal);
                }
            //Password Servers
                temp=req.getParameter("PwdServersHiddenField");
                if(temp.length()>2)
                {
                //itereate throught the array
                    tempArr = eMFrameUtils.unpack(temp,context);
                    for(int i=0;i<tempArr.length;i++){
                        oEntry=namespace.getObjectEntry(tempArr[i]);
                        passwordServersVal.add(mappingObject.NDSNameToLDAPName(oEntry));
                        context.addToHistory(oEntry);
                    }
                realmAttrs.put("krbPwdServers", passwordServersVal);
                }
             //Admin Servers
                temp=req.getParameter("AdmServersHiddenField");
                if(temp.length()>2)
                {
                //itereate throught the array
                    tempArr = eMFrameUtils.unpack(temp,context);
                    for(int i=0;i<tempArr.length;i++){
                        oEntry=namespace.getObjectEntry(tempArr[i]);
                        adminServersVal.add(mappingObject.NDSNameToLDAPName(oEntry));
                        context.addToHistory(oEntry);
                    }
                realmAttrs.put("krbAdmServers", adminServersVal);
                }
                            String [] policyTicketFlags=null;int policyTicketFlagsVal =0;int policyMaxTicketLife =-1;
                            int policyMaxRenewableAge =-1;

                            if ((tempArr = req.getParameterValues("policyTicketFlags")) != null && tempArr.length>0)
                            {
                                policyTicketFlags=tempArr;
                                for(int i=0;i<policyTicketFlags.length;i++)
                                {
                                    // Each checked flag is a number and they are combined with
                                    // bitwise OR, so checked values "1" and "4" store
                                    // krbTicketFlags "5".
                                    policyTicketFlagsVal|= Integer.parseInt(policyTicketFlags[i]);
                                }
                                realmAttrs.put("krbTicketFlags", String.valueOf(policyTicketFlagsVal));
                                System.out.println(" ::getPrincipalInputs::krbTicketFlags:"+String.valueOf(policyTicketFlagsVal));
                            }
                            if ((temp = req.getParameter("policyMaxTicketLife")) != null && !temp.equalsIgnoreCase("")){
                                // Multiplies the entered value by the chosen unit factor and by 60
                                // twice; for example, 10 with factor 24 gives 10*24*60*60 =
                                // 864000.
                                policyMaxTicketLife = Integer.parseInt(temp) * Integer.parseInt(req.getParameter("policyMaxTicketLifeF")) * Integer.parseInt("60") * Integer.parseInt("60");
                                realmAttrs.put("krbMaxTicketLife", String.valueOf(policyMaxTicketLife));
                            }
                            if ((temp = req.getParameter("policyMaxRenewableAge")) != null && !temp.equalsIgnoreCase("")){
                                // Uses the same arithmetic as the maximum ticket life: the value,
                                // times its policyMaxRenewableAgeF factor, times 3600.
                                policyMaxRenewableAge = Integer.parseInt(temp) * Integer.parseInt(req.getParameter("policyMaxRenewableAgeF")) * Integer.parseInt("60") * Integer.parseInt("60");
                                realmAttrs.put("krbMaxRenewableAge", String.valueOf(policyMaxRenewableAge));
                            }        

        return true;
        }
        catch (com.novell.admin.common.exceptions.SPIException spie)
        {
          throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
        }
        catch (NumberFormatException nfe)
        {
          // Bad numeric input for the ticket flags or the lifetimes becomes a create-realm failure
          // carrying the parser's message.
          throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_REALM_FAILED, nfe.getMessage());
        }
        }
    }

	/**
	 * Removes every backslash and trims the pieces between them before joining: "EXAMPLE\.COM"
	 * becomes "EXAMPLE.COM", and " A \ B " becomes "AB".
	 */
	private String stripBackslash(String str) {
		String temp = str;
		String delim = "\\";
                String token = new String();
		StringTokenizer st = new StringTokenizer(temp, delim);
                while(st.hasMoreTokens()){
                    token = token + st.nextToken().trim();
                }
		return token;
	}

	/**
	 * Splits an '&'-joined string, drops the first two characters of each piece and URL-decodes
	 * the rest. For "k=3&k=17" it appends "3" and "17" to the given list and returns that same
	 * list.
	 */
	private ArrayList processEncryptionUrls(String url, ArrayList resultArrayList){
		String delim = "&";
		StringTokenizer st = new StringTokenizer(url, delim);
		String token = null;
		System.out.println(" ::processEncryptionUrls::st.count ="+st.countTokens());
		while(st.hasMoreTokens()) {
			token = st.nextToken();
			System.out.println(" ::processEncryptionUrls::token ="+token+":");
			// The code expects every piece to begin with a two-character prefix such as "k=".
			resultArrayList.add(eMFrameUtils.urlDecode(token.substring(2,token.length()),context));
		}
		resultArrayList.trimToSize();
		return resultArrayList;
	}

    /**
     * Creates the realm from realmName, realmContainerFDN and realmAttrs as left by
     * getRealmInputs, over the connection opened in showInitialForm.
     */
    private boolean doConfigure()throws KerberosPluginException {
        /* create realm */
	try {
            System.out.println("::doConfigure::---------realmName-------->" + realmName);
            System.out.println("::doConfigure::---------realmAddr-------->" + realmContainerFDN);
            // keep the master password out of the log
            Hashtable loggedAttrs = (Hashtable) realmAttrs.clone();
            if (loggedAttrs.containsKey("masterPassword"))
                loggedAttrs.put("masterPassword", "********");
            System.out.println("::doConfigure::---------realmAttrs-------->" + loggedAttrs);

            Realm realm = new Realm(ldapConnection, realmName, realmContainerFDN);
            realm.create(realmAttrs);
		} catch (com.novell.security.kerberos.KerberosException ke) {
			ke.printStackTrace();
			String msg = ke.getMessage();
			if (msg != null)
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_REALM_FAILED, msg);
			else
				throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_REALM_FAILED);
		}

	/* populate popups for success */
	this.successTitle =
	    eMFrameUtils.getLocalizedString("templates.KerberosResources",
					    "Kerberos.Configure.SuccessTitle",
					    context);
	this.successBody =
	    eMFrameUtils.getLocalizedString("templates.KerberosResources",
					    "Kerberos.Configure.Success",
					    context);
	// The success popup is shown only when both localized strings resolve; the method returns true
	// either way.
	if(this.successTitle != null && this.successBody != null)
	    eMFrameUtils.setMessage("success", this.successTitle, this.successBody, realmName, context);

	return true;
    }
}
