/*
 * Runs a multi-step web task that removes Kerberos principals from a directory, either as whole
 * principal objects or as selected principal names on an account. execute reads the request's
 * nextState and dispatches: the initial state checks the schema and opens an LDAP connection, the
 * type and name states look up the selected entry and list its names, and the two delete states
 * record what to delete and start a background DeleteThread. The request side and the worker share
 * counters and flags (m_totalObjects, m_err, threadDone, stopThread, m_errors). refresh polls them
 * until the worker finishes, then redirects to the error state, which reports success, total
 * failure, or a partial result with the collected error rows. Each state relies on earlier ones:
 * deletion needs the namespace, mapping object and connection from the initial state, and name
 * deletion needs the principal loaded by getUserPrincipalNames.
 */
package com.novell.nps.kerberos;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryEnumeration;
import com.novell.application.console.snapin.ObjectType;
import com.novell.emframe.dev.AuthBrokerException;
import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.emframe.dev.Deletor;
import com.novell.emframe.dev.DirUtils;
import com.novell.emframe.dev.GlobalRegistry;
import com.novell.emframe.dev.MappingObject;
import com.novell.emframe.dev.PluginException;
import com.novell.emframe.dev.TargetObjects;
import com.novell.emframe.dev.Task;
import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameUtils;
import com.novell.ldap.LDAPConnection;
import com.novell.security.kerberos.KerberosException;
import com.novell.security.kerberos.Principal;
import com.novell.webaccess.common.I18NServletRequest;

import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Document;

/**
 * The instance keeps its fields between requests, so values set in one state (connection,
 * principal, target names, type) are read by later states and by the worker thread.
 */
public class DeleteKrbPrincipal extends Task {

    public static final String HTMLPARAM_OBJECTNAME     = "DeleteObjectName";     //$NON-NLS-1$
    public static final String STR_TARGETOBJECT = "objectTypeName";               //$NON-NLS-1$
    //The following 2 values are set in setUpUI.
    public static final String HTMLPARAM_GIFNAME = "GifName";                     //$NON-NLS-1$
    /**
     * cancel also sends these two names as URL parameters, carrying the values setUpUI chose back
     * to the initial state.
     */
    public static final String HTMLPARAM_TRANSLATEDCLASS = "TranslatedClass";     //$NON-NLS-1$
    /**
     * Optional request parameters read by getTargetObjects. When present, setUpUI uses them for
     * the display name and icon instead of the defaults, unless the type list is exactly two
     * entries with krbPrincipal first.
     */
    public static final String STR_TARGETOBJECTDISPNAME = "objectTypeNameForDisplay";
    public static final String STR_TARGETOBJECTGIFNAME = "objectTypeNameForGif";
    
    // HttpServletRequest used to global it because it's being used in many functions.
    HttpServletRequest req;
    /**
     * The context and result map of the current request; each call to execute replaces them, and
     * the worker thread uses whichever were stored last.
     */
    TaskContext m_context;
    Properties m_resultStrings;
    
    /**
     * Allowed object types from getTargetObjects; doDeleteObject accepts an entry only if it
     * matches one of them or the first entry is "*".
     */
    Vector m_objectVector = null;
    /**
     * Failure rows, each a String array of object name, localized failure title, message and
     * details, with some rows adding an error URL. Each delete run clears it at the start, and
     * error() passes it to setMooErrorMessage.
     */
    ArrayList m_errors = new ArrayList();
    /**
     * Set by execute when the request carries targetNames (the overview menu path) and cleared
     * again when the doDeleteObject state consumes it. While it stays non-null, the confirmation
     * branch in execute is skipped.
     */
    String m_targetNames = null;
    String m_targetObjectDispName = null;
    String m_targetObjectGifName = null;
    
    //Variables used for doDeleteObject() or doDeleteName()
    private String m_objectName = null;
    /**
     * Number of objects or names deleted so far. The worker writes it and refresh and error() read
     * it; volatile lets polling requests see the updates.
     */
    private volatile int m_totalObjects = 0;
    /**
     * Outcome of the last run, set by startDeleting; true means at least one failure or nothing to
     * delete.
     */
    private volatile boolean m_err = false;
    private String m_translatedClass = ""; //$NON-NLS-1$
    private String m_gifName = ""; //$NON-NLS-1$
    
    //Variables for multiple threading.
    private DeleteThread thread;
    /**
     * Set by cancel. The delete loops check it before each object, so a delete already in progress
     * finishes before the loop stops.
     */
    private volatile boolean stopThread;
    /**
     * Set by the worker after startDeleting returns; refresh switches from the progress display to
     * the final redirect once it is true.
     */
    private volatile boolean threadDone;
    private String mainProgressMessage = "";//$NON-NLS-1$
    private String alreadyMessage = "";     //$NON-NLS-1$
    private String abortMessage = "";       //$NON-NLS-1$
    
    //Objects for Novell LDAP Authentication.
    NDSNamespace namespace = null;
    /**
     * Converts directory entries to LDAP distinguished names. Together with namespace and
     * ldapConnection it is filled by getLDAPHandle and must exist before any lookup or delete.
     */
    MappingObject mappingObject = null;
    LDAPConnection ldapConnection = null;
    
    //Variables for Architecture
    String m_principalFDN = null;   //the principal fdn.
    /**
     * Decides which branch startDeleting, setupProgress and error() take. getPrincipalFDN sets it
     * from the selected entry's class, and the doDeleteObject state forces "x".
     */
    String m_principalType = "x";   //the type of principal.  value can be either x for object, and 1 for account name.
                                    // x is the default
    Principal m_principal = null;   // user principal
    /**
     * getDeletedPrincipalNames caps the requested count at this array's length, and doDeleteName
     * compares lengths against it.
     */
    private String[] m_principalNames = null;   // the names of the user principal
    /**
     * Null when the request's count is missing, not a number, not positive, or no names were
     * loaded.
     */
    private String[] m_deletedNames = null; // the names to be deleted.
    
    //Flag to see if the Kerberos schema is extended.
    boolean m_bSchemaExtended = false;
    
    /**
     * Handles one request of the task; the return value tells the framework whether the state
     * succeeded. A KerberosPluginException becomes a localized error message, with details when
     * the exception has them, before returning false.
     */
    public boolean execute(TaskContext context, Properties resultStrings) {
        
        m_context = context;
        m_resultStrings = resultStrings;
        
        req = context.getHttpServletRequest();
        // A missing or unknown nextState falls back to the initial form.
        String nextState = req.getParameter("nextState");     //$NON-NLS-1$
        
        //This section is to handle the delete dialog thrown from OV menu
        if (m_targetNames == null) {
            // On the overview menu path no form is shown. A confirmation message is set whose OK
            // link returns here with nextState=doDeleteObject, and the allowed type list is
            // captured now so the delete can check types against it.
            m_targetNames = req.getParameter("targetNames");
            if (m_targetNames != null && m_targetNames.length() > 0) {
                ((I18NServletRequest) req).setParameter("merge", "dev.GenMsg"); //$NON-NLS-1$ //$NON-NLS-2$
                String title = eMFrameUtils.getLocalizedString(
                                "FwResources", "DeleteObject.DeleteObjectTitle", m_context); //$NON-NLS-1$ //$NON-NLS-2$
                String body = eMFrameUtils.getLocalizedString(
                                "FwResources", "DeleteObject.DeleteWarning", m_context); //$NON-NLS-1$ //$NON-NLS-2$
                // The confirmation link targets this task instance, so on confirmation the stored
                // m_targetNames becomes the object name to delete.
                m_resultStrings.put("GeneralMsg.Url",             //$NON-NLS-1$
                                    "webacc?taskId=" + getGadgetInstanceID() +  //$NON-NLS-1$
                                    "&merge=dev.GenConf&error=dev.MooGenErr" +  //$NON-NLS-1$
                                    "&nextState=doDeleteObject");               //$NON-NLS-1$

                eMFrameUtils.setMessage("success", title, body, m_context);     //$NON-NLS-1$
                m_resultStrings.put("GeneralMsg.Icon", "dev/notice32.gif");		//$NON-NLS-1$ //$NON-NLS-2$
                m_resultStrings.put("GeneralMsg.ShowCancelButton", "true");		//$NON-NLS-1$ //$NON-NLS-2$

                m_objectVector = getTargetObjects();
                return true;
            }
        }

        // Decide which method to call
        if (nextState == null || nextState.equalsIgnoreCase("initialState")) {

            try {
              // Without the Kerberos schema extension the state ends here, returning true without
              // opening an LDAP connection.
              m_bSchemaExtended = KerberosUtil.isSchemaExtended(m_context, m_resultStrings);
                if (!m_bSchemaExtended)
                            return true; 
                return showInitialForm();
            } catch (KerberosPluginException ke) {
                String failureBody = KrbExceptionMessageGenerator.msgGeneration(ke,m_context);
                String failureTitle = eMFrameUtils.getLocalizedString("BaseResources", "DeleteObject.Failure", m_context);  //$NON-NLS-1$ //$NON-NLS-2$
                String errorDetails = ke.getExceptionDetails();
                if (errorDetails !=null) {
                    eMFrameUtils.setMessage("error", failureTitle, failureBody,"",errorDetails, m_context);
                } else {
                    eMFrameUtils.setMessage("error", failureTitle, failureBody,"", m_context);
                }
                return false;
            }
        } else if (nextState.equalsIgnoreCase("loadDeleteKrbPrincipalTopFrame")) {

            // The same list of allowed types feeds both setUpUI, for the icon and title, and the
            // target chooser.
            m_objectVector = getTargetObjects();
            String[] targetObjArray = (String[]) m_objectVector.toArray(new String[m_objectVector.size()]);
            setUpUI(targetObjArray);

            eMFrameUtils.setupTargetChooser(m_context, m_resultStrings, targetObjArray);

            return true;

        } else if (nextState.equalsIgnoreCase("loadDeleteKrbPrincipalBottomFrame")) {
            return true;
        } else if (nextState.equalsIgnoreCase("getPrincipalType")) {
            // get the type of principal.  for Object or account names.
            m_principalFDN = getPrincipalFDN();
            return true;
        } else if (nextState.equalsIgnoreCase("getUserPrincipalNames")) {
            // the user has selected the name radio button and hit the next button.
            try { 
                // Needs getPrincipalType to have run first so m_principalFDN holds the account's
                // DN.
                m_principalNames = retriveNDSPrincipalNames();
                return true;
            } catch (KerberosPluginException ke) {
                String failureBody = KrbExceptionMessageGenerator.msgGeneration(ke,m_context);
                String failureTitle = eMFrameUtils.getLocalizedString("BaseResources", "DeleteObject.Failure", m_context);  //$NON-NLS-1$ //$NON-NLS-2$
                String errorDetails = ke.getExceptionDetails();
                if (errorDetails !=null) {
                    eMFrameUtils.setMessage("error", failureTitle, failureBody,"",errorDetails, m_context);
                } else {
                    eMFrameUtils.setMessage("error", failureTitle, failureBody,"", m_context);
                }
                return false;
            }
        } else if (nextState.equalsIgnoreCase("doDeleteName")){
            // start thread to delete names.
            m_deletedNames = getDeletedPrincipalNames();
            // The worker takes the name branch only because getPrincipalType left m_principalType
            // as "1".
            setupProgress();
            return true;
        } else if (nextState.equalsIgnoreCase("doDeleteObject")) {
            //start thread to delete.
            
            m_objectName =  m_targetNames;
            // Detect if the objectnames are comming from the string from OV menu.
            if (m_objectName == null || m_objectName.length() == 0) {
                // On the normal form path the name comes from the DeleteObjectName field.
                m_objectName = req.getParameter(HTMLPARAM_OBJECTNAME);
            } else {
                // Clearing it lets the next request from the overview menu show the confirmation
                // dialog again, since execute only enters that branch when m_targetNames is null.
                m_targetNames = null;
            }
            // Object deletion always uses the object path, whatever type an earlier
            // getPrincipalType step chose.
            m_principalType = "x";
            setupProgress();
            
            return true;
        }else if (nextState.equalsIgnoreCase("refresh")) {
            return refresh();
        } else if (nextState.equalsIgnoreCase("cancel")) {
            return cancel();
        } else if (nextState.equalsIgnoreCase("error")) {
            return error();
        } else { ////default to initialState
            try {
                // Unlike initialState, this fallback skips the schema check and goes straight to
                // opening the LDAP connection.
                return showInitialForm();
            } catch (KerberosPluginException ke) {
                String failureBody = KrbExceptionMessageGenerator.msgGeneration(ke,m_context);
                String failureTitle = eMFrameUtils.getLocalizedString("BaseResources", "DeleteObject.Failure", m_context);  //$NON-NLS-1$ //$NON-NLS-2$
                String errorDetails = ke.getExceptionDetails();
                if (errorDetails !=null) {
                    eMFrameUtils.setMessage("error", failureTitle, failureBody,"",errorDetails, m_context);
                } else {
                    eMFrameUtils.setMessage("error", failureTitle, failureBody,"", m_context);
                }
                return false;
            }
        }
    }

    private boolean showInitialForm() throws KerberosPluginException {
        // Opening the connection is the whole of this step; it returns true unless getLDAPHandle
        // throws.
        getLDAPHandle();
        return true;
    }

    private boolean getLDAPHandle() throws KerberosPluginException {
        // The namespace and mapping object are assigned before the LDAP login, so they are set
        // even if the login then fails. An AuthBrokerException becomes
        // KERBEROS_AUTHENTICATION_PROBLEM, which execute shows as an error.
        AuthenticationBroker broker = m_context.getAuthenticationBroker();
        ObjectEntry treeOE = (ObjectEntry) broker.getAPIObject("NDSNamespace");  //$NON-NLS-1$  
        namespace = (NDSNamespace) treeOE.getNamespace();
        
        // Mapping Object for converting NDAP name to LDAP name
        mappingObject = m_context.getDirUtils().getMappingObject();    
       
        try {
            NovellLDAPAuthenticator ldapAuth = new NovellLDAPAuthenticator(m_context);
            ldapConnection = (LDAPConnection)ldapAuth.login();
            
            return true;
        } catch (AuthBrokerException ae) {
            throw new KerberosPluginException(KerberosPluginException.KERBEROS_AUTHENTICATION_PROBLEM);
        }
    }
    
    private String getPrincipalFDN() {
        String temp = null;
        String fdn = null;
         
         // Only a non-empty "single" parameter is handled; otherwise null is returned and
         // m_principalType and the PrincipalType result stay unchanged.
         if ((temp = req.getParameter("single")) != null &&      //$NON-NLS-1$  
                            !temp.equalsIgnoreCase("")) { //$NON-NLS-1$
            ObjectEntry principalOE;
            try {
                // For "alice.Users.Org" the pair is container "Users.Org" and leaf "alice"; the
                // container is looked up first and the entry is then found relative to it.
                String[] nameContainerPair = parsePrincipalFDN(temp);
                ObjectEntry principalParentOE = namespace.getObjectEntry(
                                nameContainerPair[0]);
                principalOE = namespace.getObjectEntry(principalParentOE,
                                nameContainerPair[1]);
                // Entries of class krbPrincipal are whole principal objects ("x"); every other
                // class is treated as an account that carries Kerberos names ("1").
                ObjectType objType = principalOE.getObjectType();
                //Check if the selected object is krbPrincipal
                if (DirUtils.isOfType(objType ,"krbPrincipal",false)){ //$NON-NLS-1$
                    m_principalType =  "x";
                } else { // is Kerberos Account Name
                    m_principalType =  "1";
                }

            } catch (SPIException spie) {
                // Lookup failures return null without publishing PrincipalType, so the later name
                // steps would run with no DN.
                return fdn;
            } catch (KerberosPluginException ke) {
                return fdn;
            }

            // Only accounts get an LDAP DN here, and that DN is what retriveNDSPrincipalNames
            // later opens.
            if (m_principalType.equals("1")) {
                fdn = mappingObject.NDSNameToLDAPName(principalOE);
                
                m_context.addToHistory(principalOE);
            }
            m_resultStrings.put("PrincipalType", m_principalType);
        
        
         } 
         return fdn;
    }
    
    /**
     * Builds the LDAP DN of a principal object from its dotted directory name: the leaf becomes
     * the krbPrincipalName value and the container is mapped to LDAP. For "alice.Users.Org" this
     * gives "krbPrincipalName=alice," followed by the LDAP form of Users.Org. Escapes in the leaf
     * are kept; doDeleteObject strips backslashes afterwards.
     */
    private String getPrincipalFDN(String ndapName) throws KerberosPluginException {
            
        String fdn = null;
        String[] nameContainerPair =  parsePrincipalFDN(ndapName);
        
            ObjectEntry principalParentOE;
            try {
                principalParentOE = namespace.getObjectEntry(
                                nameContainerPair[0]);
            } catch (SPIException spie) {
                // A container that cannot be found surfaces as KERBEROS_SPI_EXCEPTION, which
                // doDeleteObject records as a failure for that object.
                throw new KerberosPluginException(KerberosPluginException.KERBEROS_SPI_EXCEPTION);
            }
            
            fdn = "krbPrincipalName=" + nameContainerPair[1] +  ","+   
                    mappingObject.NDSNameToLDAPName(principalParentOE);                           
            return fdn;
    }
    
    /**
     * Splits at the first dot that is not escaped by a single backslash. For "a\.b.Org" the dot at
     * index 2 follows one backslash, so the search moves on to index 4, giving name "a\.b" and
     * container "Org". After a double backslash, as in "a\\.b", the dot counts as a separator
     * because the backslash itself is escaped.
     */
    private String[] parsePrincipalFDN(String ndapName) throws KerberosPluginException {
        int idx = -1;
        String[] nameContainerPair = null;
        
        idx = ndapName.indexOf(".");
        if (idx != -1) {
            //IF IT WAS A ., then check if the delimiter is escaped.
            while (idx != -1 && idx-1 >=0 && ndapName.charAt(idx -1) == '\\' 
                            && !(idx-2 >=0 && ndapName.charAt(idx -2) == '\\')) {
                // Each pass skips one escaped dot; the loop stops at the first plain dot or when
                // no dot is left (idx becomes -1).
                idx = ndapName.indexOf(".", idx+1);
            }
            
        }

        // A name with no usable separator, such as a bare leaf "alice", has no container and is
        // rejected with KERBEROS_INCORRECT_KRB_PRINCIPALCONTAINER.
        if (idx == -1) {
            throw new KerberosPluginException(KerberosPluginException.KERBEROS_INCORRECT_KRB_PRINCIPALCONTAINER);
        }
        String name = ndapName.substring(0,idx);
        String container = ndapName.substring(idx+1);
        nameContainerPair = new String[2];
        // The container goes in index 0 and the leaf in index 1, the reverse of their order in the
        // string; both getPrincipalFDN methods rely on this order.
        nameContainerPair[0] = container;
        nameContainerPair[1] = name;

        
        return nameContainerPair;

        }

    /**
     * The Principal is kept in m_principal so doDeleteName can later call delete on the same
     * object.
     */
    private String[] retriveNDSPrincipalNames() throws KerberosPluginException {
        String[] principalNames = null;
        try {
             m_principal = new Principal(ldapConnection, m_principalFDN, true);
             principalNames = m_principal.getPrincipalNames(true);
             int i=0;
             // For two names n1 and n2 this writes principalNames.0=n1, principalNames.1=n2 and
             // principalNames.count="2". A null or empty array writes no keys and is returned as
             // it is.
             String itemKey = "principalNames"; 
           if (principalNames != null && principalNames.length > 0) {
                  while (i < principalNames.length){
                    String curKey = itemKey + "." + i; 
                    m_resultStrings.put(curKey, principalNames[i]);
                     i++;
                  }
                  m_resultStrings.put(itemKey+".count", (new Integer(principalNames.length)).toString());
              }
           
        } catch (KerberosException ke) {
            // The library's message is passed on as details when it has one.
            String msg = ke.getMessage();
            if (msg != null) {
                throw new KerberosPluginException(KerberosPluginException.KERBEROS_READ_PRINCIPALNAMES_FAILED,msg);
            } else {
                throw new KerberosPluginException(KerberosPluginException.KERBEROS_READ_PRINCIPALNAMES_FAILED);
            }
            
            
        }
        return principalNames;
    }
    
    /**
     * Reads the chosen names from deleteNames.0 up to deleteNames.(count-1). For example,
     * deleteNames.count=5 while the principal has 3 names gives count 3 and reads deleteNames.0 to
     * deleteNames.2. A missing, non-numeric or non-positive count, or no loaded names, yields
     * null.
     */
    private String[] getDeletedPrincipalNames() {
        
        String[] principalNames = null;
        
        String temp = req.getParameter("deleteNames.count");        
        int count = -1;

        if (temp != null) {
            try {
                count = Integer.parseInt(temp);
            } catch (NumberFormatException nfe) {
                count = -1;
            }
        }

        // the names to delete are taken from the names retrieved for the principal
        if (count > 0 && m_principalNames != null) {
            count = Math.min(count, m_principalNames.length);
        } else {
            count = -1;
        }

        if (count > 0) {
            principalNames = new String[count];
            for (int i=0; i < count; i++) {
                // A missing parameter leaves a null element in the array later passed to delete.
                principalNames[i] = req.getParameter("deleteNames." + i);
            }
        }
        return principalNames;
    }
    
    /**
     * Deletes all given names in one Principal.delete call, so the loop body runs at most once. A
     * cancel set before the worker reaches it skips the delete entirely. On success the count
     * grows by the number of names; three names add 3.
     */
    private boolean doDeleteName(String[] names) {
        String strError = null;
        String thisObj = null;
        String nextObj = null;
        boolean breakNext = false;
        boolean err = false;
        
        // Clear out old errors
        m_errors.clear(); 
        
        while (!breakNext && !stopThread) {
                       
            try {
                
               // m_principal comes from the getUserPrincipalNames state, and the DN is turned back
               // into the directory form for the history update.
               m_principal.delete(names); 
               String ndapUserName = MappingObject.LDAPNameToNDSName(m_principalFDN);
               
               //If the principal name to be deleted contains all the names for the
               //user, set the userName to be unmapped.
               if (m_deletedNames.length == m_principalNames.length) {
                   
                   // Only counts are compared: with 3 loaded names, choosing all 3 takes the
                   // account out of the context history, while choosing 2 leaves it there.
                   m_context.removeFromHistory(ndapUserName);
               }
               
            }catch (KerberosException ke) {
                err = true;
                System.out.println(ke);
                ke.printStackTrace();
                KerberosPluginException kpe = null;
                String msg = ke.getMessage();
                if (msg != null) {
                    kpe = new KerberosPluginException(KerberosPluginException.KERBEROS_DELETE_PRINCIPAL_FAILED,msg);
                } else {
                    kpe = new KerberosPluginException(KerberosPluginException.KERBEROS_DELETE_PRINCIPAL_FAILED);
                }
                
                String failureBody = KrbExceptionMessageGenerator.msgGeneration(kpe,m_context);
                String errorDetails = kpe.getExceptionDetails();
                
                // The row names the account DN rather than the individual names, since all of them
                // went in one call.
                m_errors.add(
                    new String[] {m_principalFDN,
                        eMFrameUtils.getLocalizedString("BaseResources", "DeleteObject.Failure", m_context),  //$NON-NLS-1$ //$NON-NLS-2$
                        failureBody, errorDetails
                    });

                // a single delete attempt is made; do not retry on failure
                breakNext = true;
                // The loop test then fails and exits, so the success counter is not touched.
                continue;
                }
            m_totalObjects += names.length;
            breakNext = true;
            
        }
        
        if (err) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Picks the display name and icon for the top frame. Exactly two types with krbPrincipal first
     * uses krbPrincipal's own name and image. Otherwise the optional display and gif parameters
     * are used, falling back to Kerberos.gif and a localized title.
     */
    private void setUpUI(String[] targetObjArray) {
        if ((targetObjArray.length == 2) && targetObjArray[0].equals("krbPrincipal")) { //$NON-NLS-1$
            m_translatedClass = m_context.getDirUtils().getObjectTypeDisplayName(targetObjArray[0], m_context);
            m_gifName = m_context.getDirUtils().getObjectTypeImageName(targetObjArray[0]);
        } else {
            if (m_targetObjectGifName != null) {
                m_gifName = m_context.getDirUtils().getObjectTypeImageName(m_targetObjectGifName);
            } else {
                m_gifName = "Kerberos.gif";//$NON-NLS-1$
            }
            if (m_targetObjectDispName != null) {
                m_translatedClass = m_context.getDirUtils().getObjectTypeDisplayName(m_targetObjectDispName, m_context);
            } else {
                m_translatedClass = eMFrameUtils.getLocalizedString("templates.KerberosResources", "Kerberos.DeleteKerberosPrincipals", m_context); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        m_resultStrings.put(HTMLPARAM_TRANSLATEDCLASS, m_translatedClass);
        m_resultStrings.put(HTMLPARAM_GIFNAME, m_gifName);
        
        
    }
    
    /**
     * Removes every backslash and trims whitespace around each piece between them. For example,
     * "krbPrincipalName=a\.b,ou=x" becomes "krbPrincipalName=a.b,ou=x" and "a \ b" becomes "ab"; a
     * string made only of backslashes gives "".
     */
    private String stripBackslash(String str) {
        String temp = str;
        String token = new String();
        
        StringTokenizer st = new StringTokenizer(temp, "\\");
        while (st.hasMoreTokens()) {
            token += st.nextToken().trim();
        }
        return token;
    }
    
    /**
     * Resolves objectName into entries through TargetObjects, checks each against the allowed
     * types and deletes it as a Kerberos principal. Each failure adds a row to m_errors and
     * processing moves on to the next entry. The result is false if any failure occurred or no
     * targets were found.
     */
    private boolean doDeleteObject(String objectName, Vector validObjects) {
        String strError = null;
        String thisObj = null;
        String nextObj = null;
        ObjectEntry objectOE = null;
        
        boolean breakNext = false;
        boolean err = false;    		

    	// Clear out old errors
        m_errors.clear();
        
        //Start delete here
        ObjectEntryEnumeration objEnum = null;
        ObjectEntry oneObject = null;

        // Find out what object(s) are to be deleted
        try {
            TargetObjects objTargets = new TargetObjects(objectName, m_context);

            // Names that did not resolve are reported one by one, and the error at the same index
            // as the bad name supplies the message.
            Exception[] errors = objTargets.getErrors();
            String[] badObjects = objTargets.getBadObjectNames();
            if (badObjects != null && errors != null) {
	            for (int badcount = 0; badcount < badObjects.length; badcount++) {
                    if (errors != null && errors.length > 0) {
                    	System.out.println(errors[badcount]);                    
	                    err = true;
                        strError = eMFrameUtils.getExceptionMessage(errors[badcount], m_context);
                        eMFrameUtils.setErrorMessage(errors[badcount], m_context);
                        String errUrl = (String)m_resultStrings.get("GeneralMsg.Error.Detail");
	                    m_errors.add(
                        new String[] {badObjects[badcount],
	                            eMFrameUtils.getLocalizedString("BaseResources", "DeleteObject.Failure", m_context),  //$NON-NLS-1$ //$NON-NLS-2$
                            eMFrameUtils.formatMessage(
                                      eMFrameUtils.getLocalizedString(
                                                   "BaseResources",  //$NON-NLS-1$
                                                   "DeleteObject.NotFound",  //$NON-NLS-1$
                                                   m_context),
                                      new String[] {badObjects[badcount]}),
                            errUrl
                        });
                    }
                }
            }
            // Multiple targets are walked with one element of lookahead: nextObj is read before
            // the loop so each pass can tell whether it has taken the last one.
            if (objTargets.getCount() > 0) {
                if (objTargets.isMultiple()) {
                    objEnum = objTargets.getObjectEntryEnumeration();
                    if (objEnum.hasMoreElements()) {
    	                nextObj = objEnum.nextElement().getFullName();
    	            }
                } else {
    	            oneObject = objTargets.getObjectEntry();
                }
            } else {
            	// With no targets the loop is skipped and the run reports failure. m_errors may
            	// then be empty, which leads error() to the "no objects found" message.
            	breakNext = true;
            	err = true;
            }
        } catch (Exception e) {
            // handle any exceptions encountered searching for targets
            eMFrameUtils.setErrorMessage(e, m_context);
            m_errors.add(
                new String[] {objectName,
                    eMFrameUtils.getLocalizedString("BaseResources", "DeleteObject.Failure", m_context),  //$NON-NLS-1$ //$NON-NLS-2$
                    eMFrameUtils.getExceptionMessage(e, m_context),
                    (String)m_resultStrings.get("GeneralMsg.Error.Detail")
                });
		    System.out.println(e);
		    return false;
        }
        
        // Trace for A, B, C: before the loop nextObj=A. Pass 1 processes A and reads B, and pass 2
        // processes B and reads C. Pass 3 processes C, finds nothing more and sets breakNext, so
        // the loop ends after C.
        while (!breakNext && !stopThread) {
            if (oneObject != null) {
            	// single object to be deleted
            	thisObj = oneObject.getFullName();
                breakNext = true;
            } else {
                thisObj = nextObj;
                if (objEnum.hasMoreElements()) {
                    nextObj = objEnum.nextElement().getFullName();
	            } else {
                    breakNext = true;
                }
            }

            // make sure it's OK to delete the object
            try {
                // The entry is looked up again by full name so its class can be checked before
                // anything is deleted.
                objectOE = namespace.getObjectEntry(thisObj);
                // explicitly check the object type against the targetType to prevent accidental deletion of objects.
                ObjectType objType = objectOE.getObjectType();
                
                // A "*" first entry allows any type; otherwise the entry must match a listed type
                // directly or through an auxiliary class. An empty list matches nothing, so every
                // entry is rejected.
                boolean foundObj = false;
               // If the valid types were passed in, make sure the object being deleted is one of those.
                if (validObjects != null && !validObjects.isEmpty() && !((String)validObjects.elementAt(0)).equalsIgnoreCase("*")) {
                    for (int cnt = 0; cnt < validObjects.size(); cnt++) {
                        if (DirUtils.isOfType(objType,(String)validObjects.elementAt(cnt),false) ||
                            isOfAuxType(objectOE,(String)validObjects.elementAt(cnt))) {
                            foundObj = true;
                        }
                    }
                } else if (!validObjects.isEmpty() && ((String)validObjects.elementAt(0)).equalsIgnoreCase("*")) {
                    // we can delete anything
                    foundObj = true;
                }
                
                if (!foundObj) {
                    err = true;
                    System.out.println("Cannot delete this type of object: " + objType);                    
                    m_errors.add(
                        new String[] {
                            thisObj,
                            eMFrameUtils.getLocalizedString("BaseResources", "DeleteObject.Failure", m_context), //$NON-NLS-1$ //$NON-NLS-2$
                            eMFrameUtils.getLocalizedString(
                                             "BaseResources", //$NON-NLS-1$
                                             "DeleteObject.InvalidTargetObject", //$NON-NLS-1$
                                             m_context),
                            ""
                        });
                    // breakNext was already set if this was the last entry, so skipping still ends
                    // the loop correctly.
                    continue;
                }
            } catch (SPIException e) {
            	err = true;
				System.out.println(e);
                strError = eMFrameUtils.getExceptionMessage(e, m_context);
                eMFrameUtils.setErrorMessage(e, m_context);
                String errUrl = (String)m_resultStrings.get("GeneralMsg.Error.Detail");
	            m_errors.add(
                    new String[] { thisObj,
	                    eMFrameUtils.getLocalizedString("BaseResources", "DeleteObject.Failure", m_context),  //$NON-NLS-1$ //$NON-NLS-2$
                        eMFrameUtils.formatMessage(
                               eMFrameUtils.getLocalizedString(
                                            "BaseResources",  //$NON-NLS-1$
                                            "DeleteObject.NotFound",  //$NON-NLS-1$
                                            m_context),
                               new String[] {thisObj}),
                        strError,
                        errUrl
                          });
				continue;
            }
            
            try {
                // The DN is built from the dotted full name and then has its backslashes stripped
                // before the Principal is created. The entry leaves the context history only after
                // delete returns.
                String fdn = getPrincipalFDN(thisObj);
                String fdn2 = stripBackslash(fdn);
                
                Principal principal = new Principal(ldapConnection, fdn2);
                
                
                principal.delete();
                
                m_context.removeFromHistory(namespace.getUnrootedName(objectOE));
               
                
            } catch (KerberosPluginException kpe) {
                // A plugin exception here comes from building the DN and keeps its own code; the
                // library's KerberosException below is wrapped as KERBEROS_DELETE_PRINCIPAL_FAILED
                // instead.
                err = true;
                System.out.println(kpe);
                kpe.printStackTrace();

                
                String failureBody = KrbExceptionMessageGenerator.msgGeneration(kpe,m_context);
                String errorDetails = kpe.getExceptionDetails();
                
                m_errors.add(
                    new String[] {thisObj,
                        eMFrameUtils.getLocalizedString("BaseResources", "DeleteObject.Failure", m_context),  //$NON-NLS-1$ //$NON-NLS-2$
                        failureBody, errorDetails
                    });

                continue;
                
            }catch (KerberosException ke) {
                // The library's message is kept as details when present, as in
                // retriveNDSPrincipalNames.
                err = true;
                System.out.println(ke);
                ke.printStackTrace();
                KerberosPluginException kpe = null;
                String msg = ke.getMessage();
                if (msg != null) {
                    kpe = new KerberosPluginException(KerberosPluginException.KERBEROS_DELETE_PRINCIPAL_FAILED,msg);
                } else {
                    kpe = new KerberosPluginException(KerberosPluginException.KERBEROS_DELETE_PRINCIPAL_FAILED);
                }
                
                String failureBody = KrbExceptionMessageGenerator.msgGeneration(kpe,m_context);
                String errorDetails = kpe.getExceptionDetails();
                
                m_errors.add(
                        new String[] {thisObj,
                             eMFrameUtils.getLocalizedString("BaseResources", "DeleteObject.Failure", m_context),  //$NON-NLS-1$ //$NON-NLS-2$
                             failureBody, errorDetails
                        });

                    continue;
                
            }
            
            // Only successful deletes reach this line, so refresh and error() see the number
            // actually removed.
            m_totalObjects++;
        }

        if (err) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Deletes the object only if a Deletor resource was registered for the
     * target object type.
     */
    public boolean deleteIfRegistered(ObjectEntry oe) throws ClassNotFoundException, PluginException {
        // Looks up a Deletor registration by the entry's class name. If one exists, it creates the
        // named class through its no-argument constructor, calls doDelete and returns true. No
        // registration, or an instantiation or access failure, returns false, while an unknown
        // class name throws ClassNotFoundException to the caller.
        String objectClass = oe.getObjectType().getName();
        String oeFullName = oe.getFullName();
        Deletor newDeletor = null;
        Document deletorDoc = null;
        String deletorClass = null;

        try {
            deletorDoc = GlobalRegistry.getDeletorDoc(objectClass);
            if (deletorDoc != null) {
                deletorClass = eMFrameUtils.getClassName(deletorDoc);
                newDeletor = new Deletor();
                Class c = Class.forName(deletorClass);
                newDeletor = (Deletor)c.newInstance();
                newDeletor.doDelete(oe, m_context);
                // we deleted the object
                System.out.println("This object type is registered: " + oeFullName + "(" + oe.getObjectType().getName() + ")");
                return true;
            } else {
                System.out.println("No registration found for the selected object type: " + oe.getObjectType().getName());
                // no Deletor registration, so the object was NOT deleted yet
                return false;
            }
        } catch (InstantiationException e) {
            System.out.println(e);
            return false;
        } catch (IllegalAccessException e) {
            System.out.println(e);
                return false;
            }
    }
    
    /**
     * Splits objectTypeName at commas, so "krbPrincipal,User" gives [krbPrincipal, User].
     * StringTokenizer drops empty pieces between commas, and a missing parameter gives an empty
     * Vector. Also stores the optional display and icon names for setUpUI.
     */
    public Vector getTargetObjects() {
        
        Vector validObjects = new Vector(5);
        String targetObjects = req.getParameter(STR_TARGETOBJECT);
        
        m_targetObjectDispName = req.getParameter(STR_TARGETOBJECTDISPNAME);             
        m_targetObjectGifName = req.getParameter(STR_TARGETOBJECTGIFNAME);             
        
        System.out.println("Deleting-------------" + targetObjects);
        
        if(targetObjects != null)
        {
            StringTokenizer st = new StringTokenizer(targetObjects, ",");
            String strObject = null;
            
            while(st.hasMoreTokens())
            {
                strObject = st.nextToken();
                validObjects.addElement(strObject);
            }
        }

        return validObjects;
    }
     
    /**
     * True only when targetType names an auxiliary class and the entry carries that class.
     */
    public boolean isOfAuxType(ObjectEntry objOE, String targetType) {
        if (m_context.getDirUtils().isAuxClass(targetType) && m_context.getDirUtils().isOfAuxClass(objOE,targetType))
            return true;
        else
            return false;
    }
    
    /* Sets up the progress during the delete to show the objects found, and objects deleted so far,
     *   and also allows the user cancel the delete, and also starts the DeleteThread
     */
    public void setupProgress() {

        // Chooses the object or name message set and builds the progress page URL, which points
        // back at this task with nextState=refresh. The response is routed to that URL through the
        // fw.UrlTask merge before the worker starts.
        if (m_principalType.equals("x")) {
            mainProgressMessage = eMFrameUtils.getLocalizedString(
                            "BaseResources", "DeleteObject.DeletingObjects", m_context);  //$NON-NLS-1$ //$NON-NLS-2$
            abortMessage = eMFrameUtils.getLocalizedString(
                            "BaseResources", "DeleteObject.ToStop", m_context);  //$NON-NLS-1$ //$NON-NLS-2$
            alreadyMessage = eMFrameUtils.getLocalizedString(
                            "BaseResources", "DeleteObject.ObjectsDeleted", m_context);  //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            mainProgressMessage = eMFrameUtils.getLocalizedString(
                            "templates.KerberosResources", "DeletePrincipal.DeletingNames", m_context);  //$NON-NLS-1$ //$NON-NLS-2$
            abortMessage = eMFrameUtils.getLocalizedString(
                            "templates.KerberosResources", "DeletePrincipal.ToStop", m_context);  //$NON-NLS-1$ //$NON-NLS-2$
            alreadyMessage = eMFrameUtils.getLocalizedString(
                            "templates.KerberosResources", "DeletePrincipal.NamesDeleted", m_context);  //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        // The progress count placed in the URL is the value before the worker starts.
        String url = new String ("webacc?taskId=" +  eMFrameUtils.urlEncode(req.getParameter("taskId"), m_context)  //$NON-NLS-1$ //$NON-NLS-2$
            + "&merge=fw.GenericProgress"    //$NON-NLS-1$
            + "&User.context=" + req.getParameter("User.context")   //$NON-NLS-1$  //$NON-NLS-2$
            + "&nextState=refresh"  //$NON-NLS-1$
            + "&progressCount=" + m_totalObjects  //$NON-NLS-1$
            + "&mainProgressMessage=" + mainProgressMessage //$NON-NLS-1$
            + "&alreadyMessage=" + alreadyMessage  //$NON-NLS-1$
            + "&abortMessage=" + abortMessage);     //$NON-NLS-1$
            
        m_resultStrings.put("UrlTask.url",url); //$NON-NLS-1$
        ((I18NServletRequest)req).setParameter("merge", "fw.UrlTask");  //$NON-NLS-1$ //$NON-NLS-2$
        // The flags are reset before start, so the first refresh cannot see threadDone left true
        // by an earlier run, and an earlier cancel does not stop this one.
        stopThread = false;
        threadDone = false;
        thread = new DeleteThread();
        thread.start();
    }
    
    /* Refreshes the progress count.  It is called in the initial state of the progress page and every subsequent refresh
     * of that page unit the delete process is complete.
     */
    private boolean refresh() {
        // While the worker runs, each refresh republishes the current count and messages. When it
        // is done, refresh redirects to nextState=error with one of three templates: dev.GenErr
        // for a failure with nothing deleted and no error rows, dev.MooGenErr for any other
        // failure, and dev.GenMsg with an overview refresh on success.
        String taskId = req.getParameter("taskId");                 //$NON-NLS-1$
        String userContext = req.getParameter("User.context");      //$NON-NLS-1$
        System.out.println("refresh state");    //$NON-NLS-1$
        
        if (!threadDone) {
            m_resultStrings.put("progressCount", (new Long(m_totalObjects)).toString());    //$NON-NLS-1$
            m_resultStrings.put("mainProgressMessage",mainProgressMessage);                 //$NON-NLS-1$
            m_resultStrings.put("alreadyMessage",alreadyMessage);                           //$NON-NLS-1$
            m_resultStrings.put("abortMessage", abortMessage);                              //$NON-NLS-1$
        } else {
            // when the thread is done we take in user to error state which is to finish the
            // delete process and show the status of delete whether operation is success or not 
            // 
            String url = new String("webacc?taskId=" +  eMFrameUtils.urlEncode(taskId, m_context) +           //$NON-NLS-1$
                                                        "&User.context=" + userContext +  
                                                        "&nextState=error");        //$NON-NLS-1$
            if (m_err) {
                if (m_totalObjects == 0 && m_errors.isEmpty()) {                    
                    url += "&merge=dev.GenErr&GeneralMsg.Mode=error";   //$NON-NLS-1$
                }else { //there were objects already deleted when an error occurred
                    url += "&merge=dev.MooGenErr&GeneralMsg.Mode=error";   //$NON-NLS-1$
                }
            }else { //no errors in delete
                url += "&merge=dev.GenMsg&GeneralMsg.Mode=success&dev.refreshOV=true";  //$NON-NLS-1$                
            }
            m_resultStrings.put("UrlTask.url", url); //$NON-NLS-1$
            ((I18NServletRequest)req).setParameter("merge", "fw.UrlTask"); //$NON-NLS-1$ //$NON-NLS-2$ 
        }
        return true;
    }
    
    /* Stops the delete thread and returns to the initial state if the user cancels. 
     */
    private boolean cancel() {        
        // Sends the user back to the initial state with the translated class and icon name set by
        // setUpUI. stopThread only halts the worker at its next loop check; the worker still
        // finishes and sets threadDone.
        System.out.println("cancel state"); //$NON-NLS-1$
        String url = new String("webacc?taskId=" +  eMFrameUtils.urlEncode(req.getParameter("taskId"), m_context) +           //$NON-NLS-1$  
                    "&merge=Kerberos.DeleteKrbPrincipal&User.context="+ req.getParameter("User.context") +         //$NON-NLS-1$
                    "&nextState=" + "initialState" +                      //$NON-NLS-1$
                    "&TranslatedClass=" + m_translatedClass +           //$NON-NLS-1$ 
                    "&GifName=" + m_gifName);                           //$NON-NLS-1$
        m_resultStrings.put("UrlTask.url", url);                        //$NON-NLS-1$
        ((I18NServletRequest)req).setParameter("merge", "fw.UrlTask");  //$NON-NLS-1$ //$NON-NLS-2$
        stopThread = true;
        return true;
    }
    
    /* This delete process has ended thru either an error or completed without errors.  In the cases of complete errors or
     * complete success the dialog is closed.  In the case of partial success the objects deleted so far and objects that caused
     * an error are show.
     */
    private boolean error() {
        // Builds the final message from m_err, m_totalObjects and m_errors, using object or name
        // wording by m_principalType. For example, 2 deletions plus one failure row yield the
        // multi-row error page, with the body formatted with "2" and the failed row listed.
        System.out.println("error state");  //$NON-NLS-1$
        
        if (m_err) {
            String strTitle = eMFrameUtils.getLocalizedString("BaseResources", "DeleteObject.Failure", m_context);  //$NON-NLS-1$ //$NON-NLS-2$
            String strBody = "";   //$NON-NLS-1$
            if (m_principalType.equals("x")) {
                strBody = eMFrameUtils.getLocalizedString("BaseResources", "DeleteObject.ErrorForObject", m_context);  //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                strBody = eMFrameUtils.getLocalizedString("templates.KerberosResources", "DeletePrincipal.ErrorForName", m_context);  //$NON-NLS-1$ //$NON-NLS-2$
            }
             
            // This happens when no names were chosen, or when no targets resolved and no bad names
            // were reported.
            if (m_totalObjects == 0 && m_errors.isEmpty()) {
                //Nothing was deleted
                // display message "Error: no objects were deleted"
                if (m_principalType.equals("x")) {
                    eMFrameUtils.setMessage("error", strTitle,  //$NON-NLS-1$
                            eMFrameUtils.getLocalizedString(
                                                "BaseResources",  //$NON-NLS-1$
                                                "DeleteObject.ErrorNoObjectsFound",  //$NON-NLS-1$
                                                m_context),
                                        m_context);
                } else {
                    eMFrameUtils.setMessage("error", strTitle,  //$NON-NLS-1$
                            eMFrameUtils.getLocalizedString(
                                                "templates.KerberosResources",  //$NON-NLS-1$
                                                "DeletePrincipal.ErrorNoNamesFound",  //$NON-NLS-1$
                                                m_context),
                                        m_context);                    
                }
             
            } else {
                //there were objects already deleted when an error occurred
                eMFrameUtils.setMooErrorMessage(m_resultStrings,
                                                strTitle,
                                                eMFrameUtils.formatMessage (
                                                        strBody,
                                                        new String[] { Integer.toString(m_totalObjects) }),
                                                m_errors);
            }
        } else {
            //no errors in delete
            String strTitle = eMFrameUtils.getLocalizedString("BaseResources", "DeleteObject.Success", m_context);  //$NON-NLS-1$ //$NON-NLS-2$
            String strBody = "";  //$NON-NLS-1$
            if (m_principalType.equals("x")) {
                strBody = eMFrameUtils.getLocalizedString("BaseResources", "DeleteObject.SuccessForObject", m_context); //$NON-NLS-1$ //$NON-NLS-2$

            } else {
                strBody = eMFrameUtils.getLocalizedString("templates.KerberosResources", "DeletePrincipal.SuccessForObject", m_context);  //$NON-NLS-1$ //$NON-NLS-2$
            }
            // The count fills the body's placeholder; three deleted objects give "3".
            eMFrameUtils.setMessage("success", strTitle,                      //$NON-NLS-1$
                                    eMFrameUtils.formatMessage (
                                        strBody, 
                                        new String [] { Integer.toString(m_totalObjects) }), m_context);                
        }

        return true;
    }

    /**
     * Runs on the worker thread. The name path needs non-null chosen names and treats null as a
     * failure with nothing deleted. If stopThread is already set, nothing runs and m_err keeps its
     * earlier value.
     */
    private void startDeleting() {
        
        if (!stopThread) {
            if (m_principalType.equals("1")) {
                if (m_deletedNames != null && doDeleteName(m_deletedNames)) {
                    m_err = false;
                } else {
                    m_err = true;
                }
            } else {
                if (doDeleteObject(m_objectName, m_objectVector)) {
                    m_err = false;
                } else {
                    m_err = true;
                }
            }
        }
    }
	
    /* -------------------------------------------------------------------------------------------------------------
     *  Threading code for progresscount page
     * -------------------------------------------------------------------------------------------------------------
     */
	
    class DeleteThread extends Thread {
        /**
         * Daemon status keeps the worker from holding the JVM open, and the priority is one step
         * below normal.
         */
        public DeleteThread(){
                setPriority(Thread.NORM_PRIORITY - 1);
                setDaemon(true);
        }
        public void run() {
                startDeleting();
                // m_err is written before this volatile flag, so a refresh that sees threadDone
                // true also sees the final outcome.
                threadDone = true;
        }
    }
}
