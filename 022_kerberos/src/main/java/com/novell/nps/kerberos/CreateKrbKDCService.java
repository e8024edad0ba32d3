/*
 * Drives a multi-step web task that creates a Kerberos KDC, admin or password service object in
 * the directory, with execute dispatching on the request's nextState parameter. With no state or
 * initialState it checks the schema and, if it is extended, logs in over LDAP and caches the
 * namespace and name mapper. chooseServiceType records in taskId which of the three services was
 * picked, and the doCreate state reads the form into kdcAttrs and kdcFDN and then calls create on
 * the matching service class. Those later steps read fields set by the earlier ones on this
 * instance, so the login and the service choice must have run on it before doCreate. Failures
 * surface as KerberosPluginException, which execute turns into a localized error message and a
 * false result.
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
import com.novell.security.kerberos.AdminService;
import com.novell.security.kerberos.KDCService;
import com.novell.security.kerberos.KerberosException;
import com.novell.security.kerberos.PasswordService;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class CreateKrbKDCService extends Task
{
  /**
   * Opened by showInitialForm through NovellLDAPAuthenticator and handed to the service
   * constructors in doCreate.
   */
  LDAPConnection ldapConnection = null;
  HttpServletRequest req = null;
  TaskContext context = null;
  Properties resultStrings = null;
  
  /**
   * Set only by chooseServiceType; it picks the service class in doCreate and the failure title in
   * execute, and doCreate expects it to be set already.
   */
  String taskId = null;
  String failureTitle = null;
  String failureBody = null;
  String successTitle = null;
  String successBody = null;
  String serviceType = null;
  
  /**
   * Built in getKDCServiceInputs as cn=<escaped name>,<container DN>; left unchanged when no
   * container is submitted.
   */
  String kdcFDN = null;
  /**
   * Attributes for the new object, cleared at the start of each getKDCServiceInputs call and
   * filled with userPassword, krbHostServer and krbRealmReferences when those inputs are present.
   */
  Hashtable kdcAttrs = new Hashtable();
  
  /**
   * Both this and mappingObject are set by showInitialForm and used by getKDCServiceInputs to
   * resolve container and realm names and convert them to LDAP DNs.
   */
  NDSNamespace namespace = null;
  MappingObject mappingObject = null;
  
  boolean m_bSchemaExtended = false;
  
  public CreateKrbKDCService()
  {
  }

  public boolean execute(  TaskContext context, Properties resultStrings )
  {
    String nextState = null;
     
    this.context = context;
    this.resultStrings = resultStrings;
    
    req = context.getHttpServletRequest();
    nextState = req.getParameter( "nextState" );
    
    System.out.println("CreateKrbKDCService:::::::::execute:::::::::::::nextState ="+nextState);
    System.out.println("CreateKrbKDCService:::::::::execute:::::::::::::taskId ="+taskId);
    
    KerberosUtil.enableDebug();    
    KerberosUtil.dumpAll(req);
    
    try
    {
      // Any state other than the initial or chooser ones acts only when it is doCreate; other
      // values fall through and return true with nothing done.
      if ( nextState != null && !nextState.equalsIgnoreCase( "initialState" ) && !nextState.equalsIgnoreCase( "chooseServiceType" )  ) 
      {
        if ( nextState.equalsIgnoreCase( "doCreate" ) )
        {
          getKDCServiceInputs();
          doCreate();
        }
      }
      else if ( nextState != null && !nextState.equalsIgnoreCase( "initialState" ) && nextState.equalsIgnoreCase( "chooseServiceType" )  ) 
      {
        System.out.println("Bingo I am here ");
        chooseServiceType();
      }
      else
      {
        // When the schema is not extended the task ends here successfully, without logging in or
        // showing the form.
        m_bSchemaExtended = KerberosUtil.isSchemaExtended(this.context, this.resultStrings);
        if( !m_bSchemaExtended )
        {
  	      return true;
        }
   	     	showInitialForm();
      }
    }
    catch (KerberosPluginException ke)
    {
	    failureBody = KrbExceptionMessageGenerator.msgGeneration(ke, context);
	    // A null taskId is reported with the KDC title, matching the KDC default that
	    // chooseServiceType applies; an unrecognized taskId leaves failureTitle as it was.
	    if(taskId == null || taskId.equals("Kerberos.CreateKDCService")) //$NON-NLS-1$
	    {
		    failureTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreateKDCService.FailureTitle", context);
	    }
	    else if (taskId.equals("Kerberos.CreatePwdService")) //$NON-NLS-1$
	    {
		    failureTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreatePwdService.FailureTitle", context);
	    }
	    else if (taskId.equals("Kerberos.CreateAdmService")) //$NON-NLS-1$
	    {
  	     failureTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreateAdmService.FailureTitle", context);
	    }
	    String errorDetails = ke.getExceptionDetails();
	    // The details variant of setMessage is used only when the exception carries details.
	    if(errorDetails != null)
	    {
		    eMFrameUtils.setMessage( "error", failureTitle, failureBody, "", errorDetails, context );
	    }
	    else
	    {
		    eMFrameUtils.setMessage( "error", failureTitle, failureBody, "", context );
	    }
	    return false;
    }
    return true;
  }
   
  private boolean showInitialForm()  throws KerberosPluginException
  {
    AuthenticationBroker broker = context.getAuthenticationBroker(  );
    // The namespace comes from the broker's NDSNamespace API object; it and the mapping object are
    // kept for getKDCServiceInputs.
    ObjectEntry treeOE = (ObjectEntry)broker.getAPIObject( "NDSNamespace" );
    namespace = (NDSNamespace)treeOE.getNamespace();
    mappingObject = context.getDirUtils().getMappingObject();
     	  
    try
    {
      NovellLDAPAuthenticator ldapAuth = new NovellLDAPAuthenticator(context);
      System.out.println("CreateKrbKDCService::showInitialForm::ldapAuth ="+ldapAuth);
      ldapConnection = (LDAPConnection) ldapAuth.login();
      System.out.println("CreateKrbKDCService::showInitialForm::ldapConnection ="+ldapConnection);
      return true;
    }
    catch (AuthBrokerException ae)
    {
      // A failed login is reported as an authentication problem; the AuthBrokerException itself is
      // not attached.
      throw new KerberosPluginException(KerberosPluginException.KERBEROS_AUTHENTICATION_PROBLEM);
    }
  }

  private void chooseServiceType() throws KerberosPluginException
  {
    serviceType = req.getParameter("serviceType");
    System.out.println("chooseServiceType:serviceType is" + serviceType);
		
    // Map the chosen service type to its task id, defaulting to KDC
    if ( ((serviceType != null)) && (!serviceType.equals("") )) 
    {
      // "0" maps to KDC, "1" to admin and "2" to password, and each choice is stored both in
      // resultStrings under kerberosServiceID and in taskId for the later steps.
      if (serviceType.equals("0"))
      {
        resultStrings.put( "kerberosServiceID", "Kerberos.CreateKDCService" );
        taskId = "Kerberos.CreateKDCService";
        System.out.println("chooseServiceType:TaskID" + taskId);
      }
      else if (serviceType.equals("1"))
      {
        resultStrings.put( "kerberosServiceID", "Kerberos.CreateAdmService" );
        taskId = "Kerberos.CreateAdmService";
        System.out.println("chooseServiceType:TaskID" + taskId);
      }
      else if (serviceType.equals("2"))
      {
        resultStrings.put( "kerberosServiceID", "Kerberos.CreatePwdService" );
        taskId = "Kerberos.CreatePwdService";
        System.out.println("chooseServiceType:TaskID" + taskId);
      }
      else{
        resultStrings.put( "kerberosServiceID", "Kerberos.CreateKDCService" );
        taskId = "Kerberos.CreateKDCService";
        System.out.println("chooseServiceType:TaskID" + taskId);
      }
    } 
    else
    {
      resultStrings.put( "kerberosServiceID", "Kerberos.CreateKDCService" );
      taskId = "Kerberos.CreateKDCService";
      System.out.println("chooseServiceType:TaskID" + taskId);
    } 
    // Every branch ends by showing the creation form.
    setModuleStylesheet("Kerberos/CreateKrbKDCService.jsp");
  }

  //processes the HostServer text Area GUI input into the required format	
  private void processHSGUIInput(String[] tempArr) 
  {
    String[] hostServersVal = new String[tempArr.length];
    String hostEntry = ""; //$NON-NLS-1$
    StringTokenizer st = null;
    String token = null;
    String tokenPart = null;
    ArrayList hostServersList = new ArrayList(tempArr.length);
    for (int i = 0; i < tempArr.length; i++)
    {
      // Each textarea entry is a comma-separated list of label:value tokens; only the part after
      // the first colon is kept (a token with no colon is kept whole, since indexOf gives -1) and
      // the parts are joined with '#'. Example: "Host:kdc1, Port:88, Protocol:UDP" gives
      // kdc1#88#UDP#, trimmed to kdc1#88#UDP and then converted to kdc1#88#0.
      st = new StringTokenizer(tempArr[i], ","); //$NON-NLS-1$
      while(st.hasMoreTokens()) {
         token = st.nextToken().trim();
         tokenPart = token.substring(token.indexOf(":") + 1); //$NON-NLS-1$
         hostEntry = hostEntry + tokenPart + "#"; //$NON-NLS-1$
      }
	    
      // An entry with no tokens leaves its slot null and adds nothing to the list.
      if (hostEntry.length() == 0)
      {
        continue;
      }
      //Don't allow the last '#' token delimiter to create an empty element. Truncate that token delimiter.
      hostServersVal[i] = hostEntry.substring(0,hostEntry.length() - 1); //$NON-NLS-1$
      //Convert the input protocol string give by hostServersVal[i] to the format expected by the backend API
      int index = -1;
      String parse = null;
	    // Only the first occurrence of UDP or TCP is replaced, by 0 or 1 respectively, and UDP is
	    // checked first.
	    if ( (index = hostServersVal[i].indexOf("UDP")) !=-1)
	    {
        parse = hostServersVal[i].substring(0, index) + "0" + hostServersVal[i].substring(index+3);	    
	    } 
      else if ( (index = hostServersVal[i].indexOf("TCP")) !=-1)
	    {
        parse = hostServersVal[i].substring(0, index) + "1" + hostServersVal[i].substring(index+3);	    
	    } 
		    
      hostServersVal[i] = parse;
      hostServersList.add(parse);
	    System.out.println( "CreateKrbKDCService::getKDCServiceInputs::hostServersVal[i] ="+hostServersVal[i]); //$NON-NLS-1$
      // Reset so the next entry starts with an empty accumulator.
      hostEntry = "";
    } 
    	      
    // The list holds the converted strings in input order, without the skipped empty entries.
    kdcAttrs.put("krbHostServer", hostServersList);
  }
	
  // escapes the characters that have a special meaning in an RDN attribute value
  private static String escapeDNValue(String value)
  {
    if (value == null)
    {
      return null;
    }
    StringBuffer sb = new StringBuffer(value.length() + 8);
    int len = value.length();
    for (int i = 0; i < len; i++)
    {
      char c = value.charAt(i);
      // Each of , + " \ < > ; = gets a backslash anywhere, as does a space or # in first position
      // and a space in last position; for example "KDC, East " becomes "KDC\, East\ ".
      if (",+\"\\<>;=".indexOf(c) != -1 || (i == 0 && (c == ' ' || c == '#')) || (i == len - 1 && c == ' '))
      {
        sb.append('\\');
      }
      sb.append(c);
    }
    return sb.toString();
  }

  private boolean getKDCServiceInputs() throws KerberosPluginException
  {
    String kdcName         = null;
    String kdcContainer    = null;
    String[] hostServersVal   = null;
    String logFileVal         = null;
    String replayCacheFileVal = null;
    String passwordVal        = null;

    ArrayList realmReferencesVal  = new ArrayList(0);
    String temp        = null;
    String[] tempArr   = null;

    // Cleared first so attributes from an earlier submission on this instance do not reach the
    // next create.
    kdcAttrs.clear();
 	       
    // Empty strings are treated like absent parameters, leaving the variables null.
    if (((temp = req.getParameter( "kdcName" )) != null) && (!temp.equalsIgnoreCase(""))) //$NON-NLS-1$ //$NON-NLS-2$
    {
      kdcName = temp; 
    }  
    if (((temp = req.getParameter( "kdcPassword" )) != null) && (!temp.equalsIgnoreCase(""))) //$NON-NLS-1$ //$NON-NLS-2$
    {
      passwordVal = temp; 
      // The password goes into the attribute map as userPassword only when it is non-empty.
      kdcAttrs.put("userPassword", passwordVal);
    } 
    
    System.out.println( "CreateKrbKDCService::getKDCServiceInputs::hostServers ="+req.getParameterValues( "hostServers" ) ); //$NON-NLS-1$
    if ( ((tempArr = req.getParameterValues( "hostServers" )) != null) && (tempArr.length > 0)) //$NON-NLS-1$ //$NON-NLS-2$
    {
      System.out.println( "CreateKrbKDCService::getKDCServiceInputs::tempArr.length ="+tempArr.length ); //$NON-NLS-1$
      processHSGUIInput(tempArr);
    } 
    
    ObjectEntry oEntry = null;
    
    try
    {
      if ( ((temp = req.getParameter( "kdcContainer" )) != null) && (!temp.equalsIgnoreCase("")) ) //$NON-NLS-1$ //$NON-NLS-2$
      {
        kdcContainer = temp;
        oEntry = namespace.getObjectEntry(kdcContainer);
        context.addToHistory(oEntry);
        // The name is escaped because it is a typed RDN value, while the container part comes from
        // the mapping object's conversion.
        kdcFDN = "cn=" + escapeDNValue(kdcName) + "," + mappingObject.NDSNameToLDAPName(oEntry); //$NON-NLS-1$
      }
    
      temp = req.getParameter("RealmReferencesHiddenField"); //$NON-NLS-1$
      // Values of two characters or fewer are taken as carrying no realm references, and
      // krbRealmReferences is then not set.
      if (temp.length() > 2)
      {
        // The hidden field is unpacked into directory names; each is resolved, converted to an
        // LDAP DN and added to the history.
        tempArr = eMFrameUtils.unpack(temp, context);
        for (int i = 0; i < tempArr.length; i++)
        {
          oEntry = namespace.getObjectEntry(tempArr[i]);
          realmReferencesVal.add(mappingObject.NDSNameToLDAPName(oEntry));
          context.addToHistory(oEntry);
        }
        // Logs only the last converted reference.
        System.out.println( "CreateKrbRealm::getRealmInputs::ldapServersVal ="+mappingObject.NDSNameToLDAPName(oEntry) ); //$NON-NLS-1$

        kdcAttrs.put("krbRealmReferences", realmReferencesVal);
      } 
    }
    catch (SPIException spie)
    {
      // A namespace failure becomes a single plugin error code, and the SPIException itself is not
      // attached.
      throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
    }
    return true;
  }
	
	// do the create operation for KDC, AdminService, PasswordService
  private boolean doCreate() throws KerberosPluginException
  {
    try
    {
      // All three service classes take the same connection, DN and attribute map; a taskId
      // matching none of them creates nothing, sets no message and still returns true.
      if(taskId.equals("Kerberos.CreateKDCService"))
      {
	      KDCService kdc = new KDCService(ldapConnection, kdcFDN);
        System.out.println("CreateKrbKDCService::doCreate::kdcAttrs =" + kdcAttrs.keySet());
	      kdc.create(kdcAttrs);
      }
      else if (taskId.equals("Kerberos.CreatePwdService"))
      {
        PasswordService pwdSrv = new PasswordService(ldapConnection, kdcFDN);
        System.out.println("CreateKrbKDCService::doCreate::pwdAttrs =" + kdcAttrs.keySet());
        pwdSrv.create(kdcAttrs);
      }
      else if (taskId.equals("Kerberos.CreateAdmService"))
      {
        AdminService admSrv = new AdminService(ldapConnection, kdcFDN);
        admSrv.create(kdcAttrs);
      } 
    }
    catch (KerberosException ke)
    {
      // The underlying message, when present, is passed through so the error page can show it.
      String msg = ke.getMessage(); 
      if(taskId.equals("Kerberos.CreateKDCService"))
      {
	      if(msg != null) {
	        throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_KDCSERVICE_FAILED, msg);
	      } else {
 	        throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_KDCSERVICE_FAILED);
	      }
      }
      else if (taskId.equals("Kerberos.CreatePwdService")) 
      {
	      if(msg != null) {
	         throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_PWDSERVICE_FAILED, msg);
	      } else {
	  	   throw new KerberosPluginException(KerberosPluginException.KERBEROS_CREATE_PWDSERVICE_FAILED);
	      }
      }
      else if (taskId.equals("Kerberos.CreateAdmService")) 
      {
	     if(msg != null) {
	        throw new KerberosPluginException(35, msg);
	     } else {
	        throw new KerberosPluginException(35);
	     }
      }
    }
    // Success message
    if(taskId.equals("Kerberos.CreateKDCService"))
    {
	    successTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreateKDCService.SuccessTitle", context);
	    successBody = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreateKDCService.Success", context);  
    }
    else if (taskId.equals("Kerberos.CreatePwdService"))
    {
	    successTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreatePwdService.SuccessTitle", context);
	    successBody = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreatePwdService.Success", context);
    }
    else if (taskId.equals("Kerberos.CreateAdmService"))
    {
	    successTitle = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreateAdmService.SuccessTitle", context);
	    successBody = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.CreateAdmService.Success", context);
  
    }
    System.out.println( "CreateKrbKDCService::doCreate::successTitle ="+successTitle ); //$NON-NLS-1$
    System.out.println( "CreateKrbKDCService::doCreate::successBody ="+successBody ); //$NON-NLS-1$
    // The success message is set only when both strings resolved, and kdcFDN is passed along with
    // them.
    if(successTitle != null && successBody != null)
    {
      eMFrameUtils.setMessage( "success", successTitle, successBody, kdcFDN, context );
    }
    System.out.println("CreateKrbPwdService:::succeeded");
    // True if everything OK 
    return true;
  }
}
