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
import com.novell.security.kerberos.PrincipalKeyInformation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class KrbSetPasswordPage extends DirPropertyBookPage {
    
    /**
     * Object variables.
     */

    boolean m_bSchemaExtended = false; 

    String m_principalFDN = null;
    LDAPConnection ldapConnection =null;
    MappingObject mappingObject = null;
    NDSNamespace namespace = null;
    AuthenticationBroker broker =null;
    Principal m_principal =null;
    String[] m_principalNames =null;
    Hashtable  principalAttrs = new Hashtable();
    static boolean m_bFirstTime = true;
    NovellLDAPAuthenticator ldapAuth = null;

    public void show(TaskContext context, Properties resultStrings) throws PageException{
        	
        KerberosUtil.enableDebug();
        System.out.println("show::-----Enter-----");
        System.out.println("-----m_bFirstTime----->"+m_bFirstTime);
        System.out.println("----------------------TESTING------------------------");
        System.out.println("show::------mapping object check-------");
        if(mappingObject == null)
        System.out.println("show::------mapping object is null-------");
        
        AuthenticationBroker broker = context.getAuthenticationBroker();
        ObjectEntry treeOE = (ObjectEntry)broker.getAPIObject("NDSNamespace");
        namespace = (NDSNamespace)treeOE.getNamespace();
        if(mappingObject==null)
        mappingObject  = context.getDirUtils().getMappingObject();
        
        try{
            //set the connection.
        	ldapConnection =null;
        	//create a local ldapAuthenticator for this context
        	NovellLDAPAuthenticator ldapAuth = new NovellLDAPAuthenticator(context);
        	System.out.println(" show::-----ldapAuth----->"+ldapAuth);
            ldapConnection = (LDAPConnection)ldapAuth.login();            
            System.out.println(" show::-----ldapConnection----->"+ldapConnection);
            System.out.println(" show::-----ldapConnection----->"+ldapConnection.getAuthenticationMethod());
            System.out.println(" show::-----ldapConnection----->"+ldapConnection.getPort());
            //check if the authresult is SSL
            boolean useSSL = broker.getAuthUseLdapSSL();
            //if the authResult is NOSSL throw a PageException.
            if(!useSSL){
            	System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@");
            	throw new PageException(null, eMFrameUtils.getLocalizedString("templates.KerberosResources",
                "Kerberos.ModifyPage.ErrorMessage",context));
            }
            else if(context.getAttribute("DoesNotHaveSSL")!=null){
            	System.out.println("@@@@@@@@@@@NO SSL NO SSL lalala@@@@@@@@@@@@@");
            	throw new PageException(null, eMFrameUtils.getLocalizedString("templates.KerberosResources",
                "Kerberos.ModifyPage.ErrorMessage",context));
            }
        }
        catch(AuthBrokerException ae){	
        	ldapConnection =null;
        	ldapAuth = null;
        	broker =null;
        	context.setAttribute("DoesNotHaveSSL","true");
            throw new PageException(null, eMFrameUtils.getLocalizedString("templates.KerberosResources",
                "Kerberos.ModifyPage.ErrorMessage",context));
            
        }
        System.out.println("page ID is"+this.getId());
        if(!getPrincipalFDN()){
            throw new PageException(null, eMFrameUtils.getLocalizedString("templates.KerberosResources",
                "Kerberos.Common.Page.Error",context));
        }
            //read the key information here.
            readKeyInfo(context, resultStrings);
        //display the page
        super.show(context, resultStrings);
        
    }//show
    
    public void save(TaskContext context, Properties resultStrings) throws PageException{
System.out.println("::save::-----Enter-----");
        
        //initialize the PMessage Boxes
        String strMsgTitle = "";
        String strMsgBody = "";
        setPboxMessages(resultStrings,strMsgTitle,strMsgBody);  

super.save(context, resultStrings);
}//save
    
    public void apply(TaskContext context, Properties resultStrings){
System.out.println("::apply::-----Enter-----");
System.out.println("-----saving(applying) data-----");
setPassword(context,resultStrings);        
        
}//apply
    
    public boolean shouldShow(NSObject nsObj, TaskContext context){
        System.out.println("::shouldShow::-----Enter-----");
        //get the ldaConnection handle here so that it can be used
        //through out.
        ldapConnection =null;
        try{
            if(ldapAuth == null)
            ldapAuth = new NovellLDAPAuthenticator(context);
            ldapConnection = (LDAPConnection)ldapAuth.login();
            
        }
        catch(AuthBrokerException ae){
            //initialize the PMessage Boxes
            Properties resultStrings = context.getResultStrings();
            String msgTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources",
                "Kerberos.Common.Page.Error",context);
            String msg = eMFrameUtils.getLocalizedString("templates.KerberosResources",
                "Kerberos.ModifyPage.ErrorMessage",context);
            setPboxMessages(resultStrings,msgTitle, msg); 
            //initialize the connection handle to null.
            ldapConnection =null;
            ldapAuth = null;
        	broker =null;
        	context.setAttribute("DoesNotHaveSSL","true");
        	return true;
        }
        
        try{
        	m_bSchemaExtended = KerberosSchema.isSchemaValid(ldapConnection);
        }
        //show the message box if LDAPException comes.
        catch(LDAPException le){
            //initialize the PMessage Boxes
            Properties resultStrings = context.getResultStrings();
            String msgTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources",
                "Kerberos.Common.Page.Error",context);
            String msg = eMFrameUtils.getLocalizedString("templates.KerberosResources",
                "Kerberos.SchemaExtension.WarningMsg",context);
            setPboxMessages(resultStrings, msgTitle, msg); 
            //initialize the connection handle to null.
            ldapConnection =null;
            ldapAuth = null;
            return true;        
        }
            if (!m_bSchemaExtended){
                return false;
            }//if
            else{
                return true;
            }//else    
    }//shouldShow 

/**
 * <code>stripBackslash<\code> removes every \ from the string and trims
 * the pieces in between.
 * @param String input
 * @return String 
 * String input string without any \
*/
    private String stripBackslash(String input){
        String temp = input;
        String token = new String();
        StringTokenizer st = new StringTokenizer(temp,"\\");
        while(st.hasMoreTokens()){
             token = token + st.nextToken().trim();
        }
        System.out.println("Tokenized string is "+token);
        return token;
    }
    
    private boolean getPrincipalFDN(){
    	//get the primary target
    	NSObject nsObj = this.getDirPropertyBook().getPrimaryTarget();
    	ObjectEntry oe = nsObj.getObjectEntry();
    	
        //get the FDN
        m_principalFDN = mappingObject.NDSNameToLDAPName(oe);
        //strip backslashes (result is not used)
        if(m_principalFDN != null)
        stripBackslash(m_principalFDN);
        if(m_principalFDN == null){
        System.out.println("getPrincipalFDN::----m_principalFDN----->null");
        System.out.println("getPrincipalFDN::----m_principalFDN----->null"+m_principalFDN);
        }
        try{
        m_principal =  new Principal(ldapConnection,m_principalFDN,true);
        if(m_principal == null){
            System.out.println("getPrincipalFDN::----m_principal----->null");
            System.out.println("getPrincipalFDN::----m_principal----->"+m_principal);
        }
        m_principalNames = m_principal.getPrincipalNames(true);
        }
        catch(KerberosException ke){
        ke.getMessage();
        m_principal = null;
        m_principalNames = null;
        return false;
        }
        return true;
    }//getPrincipalFDN

/**
 * <code>readKeyInfo<\code> retrieves the principal Name the key is 
 * being read for and the next key version from the 
 * krbPrincipalKey attribute from Directory and puts them into resultStrings. 
*/
    private void readKeyInfo(TaskContext context, Properties resultStrings){
        String princName = null;
        String temp = null;
        String keyVNumber = null;
        int principalDisplayIndex =0;
       
        HttpServletRequest req = context.getHttpServletRequest();
        
        System.out.println("readKeyInfo::----Enter----");
        if((temp = req.getParameter("principalDisplayIndex")) != null && !temp.equalsIgnoreCase(""))
        {
        }
        //helping out with principal name 
        if((temp = req.getParameter("principalName")) != null && !temp.equalsIgnoreCase("")
                && isPrincipalName(temp)){
                //get the value of the principal name from hidden field
                princName = temp;
        }
        else{
            //set the principal name to the first principal in the list
            princName = m_principalNames[0];
        }
        System.out.println("readKeyInfo ---Principal key the key is being read---"+princName);
            //get the key version number
            int kvno = -1;
            try{
                //get the key version number corresponding to principal
                kvno = getPrincipalKeyVersion(princName);
            }
            catch(KerberosPluginException ke){};
            //increment the version number by one
            kvno++;
            //convert to string
            keyVNumber = new Integer(kvno).toString();    
           
        //stick into the hashtable the resource keys

        int i = 0;
        String itemKey = "principalNames";
        if(m_principalNames != null && m_principalNames.length > 0){
            for(i=0;i<m_principalNames.length;i++){
                String curKey = itemKey + "." + i;
                resultStrings.put(curKey,m_principalNames[i]);

            }//for
            //set the total count
            resultStrings.put(itemKey + ".count",new Integer(m_principalNames.length).toString());
        }//if
        
        //put the next key version
        String keyVersionDisplayString = "keyVersion";
        resultStrings.put(keyVersionDisplayString,keyVNumber);
        System.out.println("readKeyInfo::---principalDisplayKeyIndex---"+principalDisplayIndex);
        System.out.println("readKeyInfo::---keyVNumber---"+keyVNumber);
        resultStrings.put("principalDisplayIndex", new Integer(principalDisplayIndex).toString());
    }//readKeyInfo

private void setPboxMessages(TaskContext context, Properties resultStrings){

    String strMsgTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources",
            "Kerberos.Common.Notice",context);
    String strMsgBody = eMFrameUtils.getLocalizedString("templates.KerberosResources",
            "KerberosSnapin.UPEnabled.WarningMsg", context);

    resultStrings.put("GeneralMsg.MsgTitle", strMsgTitle);
    resultStrings.put("GeneralMsg.MsgBody" , strMsgBody);
}
    
    private int getPrincipalKeyVersion(String pName) throws KerberosPluginException{
       
        String principalKeys = null;
        int index = 0;
        int keyVersion = -1;
        int nKeys = 0;

        System.out.println("getPrincipalKeyVersion::Enter...");
            try{
                
                PrincipalKeyInformation keyInfo = null;
                keyInfo = m_principal.getPrincipalKeyInformation(pName,null);
                keyVersion = keyInfo.getPrincipalKeyVersion();
                return  keyVersion;
            }
            catch(KerberosException ke){throw new KerberosPluginException(KerberosPluginException.KERBEROS_READ_PRINCIPALNAMES_FAILED);}
    }//getPrincipalKeyVersion

private boolean isUPEnabled(){
    
    boolean upEnable = false;
    if(m_principal == null)
    System.out.println("::isUPEnabled::-----m_principal is null-----");
    try{
        upEnable = m_principal.getUpEnabled(true);
      }
      catch(KerberosException ke){ke.getMessage();}
    
    return  upEnable;

}
/**
 * <code>setPassword<\code> Sets the key  attribute of the principal.
 * @param (TaskContext context, Properties resultStrings).
 * @return boolean 
 * true if the operation is sucessful else false.
*/
    private boolean setPassword(TaskContext context, Properties resultStrings)
    {
        //declare the variables
        boolean randomKeyVal = false;
        boolean importKeyVal = false;
        String passwordVal = null;
        int totalEncryptions = -1;
        String keyUrl = null;
        String saltUrl = null;
        String saltValuesUrl = null;
        String keyFile =null;
        ArrayList keyTypes = new ArrayList();
        ArrayList saltTypes = new ArrayList();
        ArrayList saltVals = new ArrayList();


        String principalName = null;
        String temp = null;
        HttpServletRequest req = context.getHttpServletRequest();

        if((temp = req.getParameter("randomKeyHiddenField")) != null && !temp.equalsIgnoreCase("")){
                System.out.println("::SetPassword::-----inside randomKey-----");
            randomKeyVal = (Boolean.valueOf(temp)).booleanValue();
            System.out.println("krbPasswordManagement::setPassword::randomKeyVal ="+randomKeyVal);
        if(!randomKeyVal)
        {
            if((temp = req.getParameter("Password")) != null && !temp.equalsIgnoreCase("")){
                passwordVal = temp;
                System.out.println("krbPasswordManagement::setPassword::passwordVal set");
            }
        }
        }

        if((temp = req.getParameter("TotalEncryptions")) != null && !temp.equalsIgnoreCase("")){
            totalEncryptions = Integer.parseInt(temp);
            //get the key URL 's from the content
            keyUrl = req.getParameter("KeyArrayHiddenField");
            //get the salt URL 's from the content
            saltUrl = req.getParameter("SaltArrayHiddenField");
            //get the salt values URL 's from the content
            saltValuesUrl = req.getParameter("SaltValuesHiddenField");
            System.out.println("krbPasswordManagement::setPassword::totalEncryptions ="+totalEncryptions);
            System.out.println("krbPasswordManagement::setPassword::keyUrl ="+keyUrl);
            System.out.println("krbPasswordManagement::setPassword::saltUrl ="+saltUrl);
            System.out.println("krbPasswordManagement::setPassword::saltValuesUrl ="+saltValuesUrl);
            //process the key types here
            keyTypes = processEncryptionUrls(context, keyUrl, keyTypes);
            //proces the salt types here
            saltTypes = processEncryptionUrls(context, saltUrl, saltTypes);
            //process the salt values here
            saltVals  = processEncryptionUrls(context, saltValuesUrl, saltVals);
        }

        //get the principal name
        if((temp = req.getParameter("principalName")) != null && !temp.equalsIgnoreCase("")){
                //the name must be one of the principal names of the target object
                if(!isPrincipalName(temp)){
                    String msgTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources",
                    "Kerberos.Common.Page.Error",context);
                    setPboxMessages(resultStrings,msgTitle,"");
                    return false;
                }
                //get the value of the principal name from hidden field
                principalName = temp;
        }
        else{
            //set the principal name to the first principal in the list
            principalName = m_principalNames[0];
        }

        int keyVersion = 0;
        //get the key version
        if((temp = req.getParameter("keyVersionHidden")) != null && !temp.equalsIgnoreCase("")){
                //get the principal key version from hidden field
            keyVersion = Integer.parseInt(temp);
            System.out.println("setPassword::---keyVersion---"+keyVersion);
        }
        
        System.out.println("krbPasswordManagement::setPassword::principalName ="+principalName);
        

            //convert the ArrayList keyTypes to int[]
            int[] keyTypesInt = null;
            int[] saltTypesInt = null;
            String[] saltValsString = null;
            int count = 0;
            //determine the siz of the array keyTypes
            count =  keyTypes.size();
            if(count > 0){
            //resize the array to store the types
            keyTypesInt = new int[count];
            //convert the keyTypes to int and populate the array keyTypesInt
            for(int i =0; i < count; i++){
                keyTypesInt[i] = Integer.parseInt((String)keyTypes.get(i));
                System.out.println("krbPasswordManagement::setPassword::keyTypesInt["+i+"] ="+keyTypesInt[i]);
            }//for                
            //  resize the array to store the salt types
            saltTypesInt = new int[count];
            //convert the saltTypes to int and populate the array saltTypesInt
            for(int i =0; i < count; i++){
                saltTypesInt[i] = Integer.parseInt((String)saltTypes.get(i));
                //populate the array saltTypesInt
                System.out.println("krbPasswordManagement::setPassword::saltTypesInt["+i+"] ="+saltTypesInt[i]);
            }//for
            //resize the array to store the salt values
            System.out.println("krbPasswordManagement::setPassword::saltVals ="+saltVals);
            saltValsString = new String[count];
            //get the values stored
            for(int i =0; i < count; i++){
                saltValsString[i] = (String)saltVals.get(i);
                //populate the array saltValsString at the specified index.
                System.out.println("krbPasswordManagement::setPassword::saltValsString["+i+"] ="+saltValsString[i]);
            }//for
        }//if
        try{
            //get the password policy reference from the principal here
            String pwdPolicyRefFDN = m_principal.getPwdPolicyRef(true);
            //call the corresponding kerberos ldap api
            m_principal.setPrincipalKey(principalName,null, pwdPolicyRefFDN, passwordVal,
            randomKeyVal, keyFile, keyVersion, keyTypesInt, saltTypesInt, saltValsString);
        }
        //catch the KerberosException
        catch(KerberosException ke){
            ke.printStackTrace();
            String msg = ke.getMessage();
            String msgTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources",
            "Kerberos.Common.Page.Error",context);
            //show the error message box here
            setPboxMessages(resultStrings,msgTitle,msg);
            return false;
        }//catch
        //display the eMFrameUtils sucess message for successful update
        //add a message to the result string
        String successTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources",
        "Kerberos.SetPrincipalPassword.SuccessTitle", context);
        String successBody = eMFrameUtils.getLocalizedString("templates.KerberosResources",
        "Kerberos.SetPrincipalPassword.Success", context);
        //add the success message to the resultstrings.
        setPboxMessages(resultStrings,successTitle,successBody);
        System.out.println("::doModify::successTitle ="+successTitle);
        System.out.println("::doModify::successBody ="+successBody);
        if (successTitle != null && successBody != null){
            eMFrameUtils.setMessage("success", successTitle,
            eMFrameUtils.formatMessage(successBody, new String[]{principalName}), context);
        }
        System.out.println("Set Password:::succeeded");
    return true;        
    }//setPassword

/**
 * <code>processEncryptionUrls<\code> process the URl
 * The URL is processed and populated into the ArrayList
 * @return ArrayList 
*/
    private ArrayList processEncryptionUrls(TaskContext context,String url, ArrayList resultArrayList){
    
        //get the tokens
        StringTokenizer st = new StringTokenizer(url, "&");
        System.out.println("krbPasswordManagement::processEncryptionUrls::st.count ="+ st.countTokens());
        while(st.hasMoreTokens()){
             String token =  st.nextToken();
            System.out.println("krbPasswordManagement::processEncryptionUrls::token ="+ token+":");
            //populate the resultArrayList with the corresponding value here
            resultArrayList.add(eMFrameUtils.urlDecode(token.substring(2,token.length()), context));
        }//while
        resultArrayList.trimToSize();
        return resultArrayList;
    
    }
private boolean isPrincipalName(String name){
    if(m_principalNames == null || name == null)
        return false;
    for(int i = 0; i < m_principalNames.length; i++){
        if(name.equals(m_principalNames[i]))
            return true;
    }
    return false;
}

private void setPboxMessages(Properties resultStrings,String strMsgTitle, String strMsgBody){

    resultStrings.put("GeneralMsg.MsgTitle", strMsgTitle);
    resultStrings.put("GeneralMsg.MsgBody", strMsgBody);
}

}

//KrbSetPasswordPage Ends here
