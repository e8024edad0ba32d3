package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ACL;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.PCO;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetInstanceProxy;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.logging.LoggingManager;
import com.novell.nps.rendering.Renderer;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.nps.snmp.SnmpTrapManager;
import com.novell.nps.statistics.StatBroker;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * The Admin gadget is the control gadget for portal management. It collects
 * the tasks offered by the management gadgets (create, edit, delete, scheme
 * and branding scheme tasks) and drives their interface through a state
 * machine: selecting an object, selecting an operation and running the
 * selected task in the corresponding management gadget.
 */
public class AdminGadget extends BaseGadgetInstance implements AdminComplete, GadgetInstanceProxy {
    private ResourceBundle m_res = null;

    public AdminGadget() {
        m_PCOGadget = new PCOAdmin();
        m_GadgetConfig = new GadgetAdmin();
        m_SchemeAdmin = new SchemeAdmin();
        m_GadgetInstaller = new GadgetInstaller();
        m_PortalGroupAdmin = new PortalGroupAdmin();
        m_PortalReportAdmin = new PortalReportAdmin();
        m_RawConfigAdmin = new RawConfigAdmin();
    }

    public void init(String[] initArgs) {
        Locale loc = this.getLocale();
        // Set the default bundle
        m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.admin.AdminGadgetRes", loc);
        m_PCOGadget.setAdminResourceBundle(m_res);
        m_GadgetConfig.setAdminResourceBundle(m_res);
        m_SchemeAdmin.setAdminResourceBundle(m_res);
        m_GadgetInstaller.setAdminResourceBundle(m_res);
        m_PortalGroupAdmin.setAdminResourceBundle(m_res);
        m_RawConfigAdmin.setAdminResourceBundle(m_res);
        m_PortalReportAdmin.setAdminResourceBundle(m_res);
        m_state = STATE_ENTER_ADMIN_MODE;
        Vector tasks = new Vector();
        Task tempTask = null;
        // Get the tasks from each of the management gadgets.
        tasks.addAll(m_PCOGadget.getTaskList(this));
        tasks.addAll(m_GadgetConfig.getTaskList(this));
        tasks.addAll(m_SchemeAdmin.getTaskList(this));
        tasks.addAll(m_GadgetInstaller.getTaskList(this));
        tasks.addAll(m_PortalGroupAdmin.getTaskList(this));
        tasks.addAll(m_PortalReportAdmin.getTaskList(this));
        tasks.addAll(m_RawConfigAdmin.getTaskList(this));

        if (tasks != null) {
            Enumeration e = tasks.elements();
            while (e.hasMoreElements()) {
                tempTask = (Task) e.nextElement();
                if (tempTask.isCreationType()) {
                    m_create.addElement(tempTask);
                } else {
                    if (tempTask.getType() == Task.EDIT_PROPERTIES_TYPE) {
                        m_edit.addElement(tempTask);
                    }
                }

                if (tempTask.getType() == Task.SCHEME_TYPE) {
                    m_schemeTasks.addElement(tempTask);
                } else if (tempTask.getType() == Task.BRANDING_SCHEME_TYPE) {
                    m_brandingSchemeTasks.addElement(tempTask);
                } else {
                    if (tempTask.getType() == Task.DELETE_TYPE) {
                        m_delete.addElement(tempTask);
                    }
                }

            }
        }
    }

    public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req) {
        HashSet containedGadgetInstanceStylesheets = new HashSet();

        containedGadgetInstanceStylesheets.add("fullpage.xsl");
        containedGadgetInstanceStylesheets.add("fullpage_lang.xsl");

        // Stylesheets of the search and browse screens.
        containedGadgetInstanceStylesheets.add("advsearch.xsl");
        containedGadgetInstanceStylesheets.add("advsearch_lang.xsl");
        containedGadgetInstanceStylesheets.add("browse.xsl");
        containedGadgetInstanceStylesheets.add("browse_lang.xsl");
        containedGadgetInstanceStylesheets.add("search.xsl");
        containedGadgetInstanceStylesheets.add("search_lang.xsl");

        if (m_state != null && !m_state.equalsIgnoreCase(STATE_ENTER_ADMIN_MODE)) {
            // We are in a state where an Admingadget child is active. Add its
            // stylesheets.
            HashSet gadgetStylesheetSet = null;
            gadgetStylesheetSet = m_PCOGadget.getContainedGadgetInstanceStylesheets(req);
            if (gadgetStylesheetSet != null) {
                containedGadgetInstanceStylesheets.addAll(gadgetStylesheetSet);
            }

            gadgetStylesheetSet = m_GadgetConfig.getContainedGadgetInstanceStylesheets(req);
            if (gadgetStylesheetSet != null) {
                containedGadgetInstanceStylesheets.addAll(gadgetStylesheetSet);
            }

            gadgetStylesheetSet = m_SchemeAdmin.getContainedGadgetInstanceStylesheets(req);
            if (gadgetStylesheetSet != null) {
                containedGadgetInstanceStylesheets.addAll(gadgetStylesheetSet);
            }

            gadgetStylesheetSet = m_GadgetInstaller.getContainedGadgetInstanceStylesheets(req);
            if (gadgetStylesheetSet != null) {
                containedGadgetInstanceStylesheets.addAll(gadgetStylesheetSet);
            }

            gadgetStylesheetSet = m_PortalGroupAdmin.getContainedGadgetInstanceStylesheets(req);
            if (gadgetStylesheetSet != null) {
                containedGadgetInstanceStylesheets.addAll(gadgetStylesheetSet);
            }

            gadgetStylesheetSet = m_RawConfigAdmin.getContainedGadgetInstanceStylesheets(req);
            if (gadgetStylesheetSet != null) {
                containedGadgetInstanceStylesheets.addAll(gadgetStylesheetSet);
            }

            gadgetStylesheetSet = m_PortalReportAdmin.getContainedGadgetInstanceStylesheets(req);
            if (gadgetStylesheetSet != null) {
                containedGadgetInstanceStylesheets.addAll(gadgetStylesheetSet);
            }
        }

        return containedGadgetInstanceStylesheets;
    }

    public Collection getActiveProxiedGadgetInstances() {
        Collection cReturn = null;

        if (m_state == null) {
            // Not initialized yet.
            return cReturn;
        }

        if (m_state.equalsIgnoreCase(STATE_ENTER_ADMIN_MODE)) {
            // Not in an Admin Child window, so no proxied from the child
            // windows yet.
            return cReturn;
        }
        
        Collection cProxiedInstances = null;
        
        cProxiedInstances = m_GadgetConfig.getActiveProxiedGadgetInstances();
        if ( cProxiedInstances != null && cProxiedInstances.size() != 0 ){
            cReturn = new Vector();
            cReturn.addAll(cProxiedInstances);
        }
        
        cProxiedInstances = m_SchemeAdmin.getActiveProxiedGadgetInstances();
        if ( cProxiedInstances != null && cProxiedInstances.size() != 0 ){
            if (cReturn == null) {
                cReturn = new Vector();
            }
            cReturn.addAll(cProxiedInstances);
        }
        return cReturn;
    }

    public Collection getAllProxiedGadgetInstances() {
        // AdminGadget does not implement this method.
        return null;
    }

    public void setSession(PortalSession session) {
        super.setSession(session);
        m_PCOGadget.setSession(session);
        m_GadgetConfig.setSession(session);
        m_SchemeAdmin.setSession(session);
        m_GadgetInstaller.setSession(session);
        m_PortalGroupAdmin.setSession(session);
        m_RawConfigAdmin.setSession(session);
        m_PortalReportAdmin.setSession(session);
    }

    /**
     * Writes the XML data of this gadget for the current admin state.
     *
     * @exception GadgetInstanceException Thrown if there is a problem
     * retreiving data for this gadget.
     */
    public void getData(HttpServletRequest req, BufferedWriter out, Document domTree) throws GadgetInstanceException {
        String sServer = null;
        String sUser = null;
        String sPassword = null;

        if (m_state == null) {
            m_state = STATE_ENTER_ADMIN_MODE;
        }
        String sTargetID = GadgetManager.getGadgetInstanceID(req);

        if ((sTargetID == null || !sTargetID.equalsIgnoreCase(this.getGadgetInstanceID()))
                && !(m_state != null && m_state.equalsIgnoreCase(STATE_ENTER_ADMIN_MODE))) {
            // We've been popped to the full page mode, reset our state and
            // start over.
            // Don't do this if we're in enter admin mode.
            m_state = STATE_ENTER_ADMIN_MODE;
        }

        try {
            XmlUtil.writeStartTag(GADGET_TAG, out);
            if ((null != m_state) && ((m_state != STATE_CREATE_OR_EDIT) && (m_state != STATE_ENTER_ADMIN_MODE))) {
                XmlUtil.writeTag(LEFT_HAND_HELP, m_LeftHandHelp, out);
            }
            if (m_error != null) {
                // There is an error that happened last time, print it out
                XmlUtil.writeCDataTag("ERROR", m_error, out);
                m_error = null;
            }
            if (m_PCO == null) {
                // First time in this page so use the configured PCO.
                m_PCO = ConfigManager.getPCOFDN();
            }

            // Print the current PCO
            XmlUtil.writeCDataTag("CurrentPCO", m_PCO, out);
            if (m_state == STATE_CREATE_OR_EDIT) {
                // Print out the current PCO being managed and the start state
                XmlUtil.writeStartTag(STATE_CREATE_OR_EDIT, out);
                XmlUtil.writeCDataTag("GI_ID", this.getGadgetInstanceID(), out);
                XmlUtil.writeEndTag(STATE_CREATE_OR_EDIT, out);
            } else if (m_state == STATE_CREATE_GADGET){
                // Print out the page with a button to indicate we're done
                // creating the object before we run to the next state.
                XmlUtil.writeStartTag(STATE_CREATE_GADGET, out);
                XmlUtil.writeCDataTag("GI_ID", this.getGadgetInstanceID(), out);
                XmlUtil.writeCDataTag(OBJECT_NAME, m_object, out);
                if (m_currentTask != null) {
                    m_currentTask.getData(req, out, domTree);
                }
                XmlUtil.writeEndTag(STATE_CREATE_GADGET, out);
            } else if (m_state == STATE_DELETE_GADGET){
                // Print out the page with a button to indicate we're done
                // deleting the object before we run to the next state.
                XmlUtil.writeStartTag(STATE_DELETE_GADGET, out);
                XmlUtil.writeCDataTag("GI_ID", this.getGadgetInstanceID(), out);
                XmlUtil.writeCDataTag(OBJECT_NAME, m_object, out);
                if (m_currentTask != null) {
                    m_currentTask.getData(req, out, domTree);
                }
                XmlUtil.writeEndTag(STATE_DELETE_GADGET, out);
            } else if (m_state == STATE_CREATE_PGROUP){
                // Print out the page with a button to indicate we're done
                // creating the object before we run to the next state.
                XmlUtil.writeStartTag(STATE_CREATE_PGROUP, out);
                XmlUtil.writeCDataTag("GI_ID", this.getGadgetInstanceID(), out);
                XmlUtil.writeCDataTag(OBJECT_NAME, m_object, out);
                if (m_currentTask != null) {
                    m_currentTask.getData(req, out, domTree);
                }
                XmlUtil.writeEndTag(STATE_CREATE_PGROUP, out);
            } else if (m_state == STATE_DELETE_PGROUP){
                // Print out the page with a button to indicate we're done
                // deleting the object before we run to the next state.
                XmlUtil.writeStartTag(STATE_DELETE_PGROUP, out);
                XmlUtil.writeCDataTag("GI_ID", this.getGadgetInstanceID(), out);
                XmlUtil.writeCDataTag(OBJECT_NAME, m_object, out);
                if (m_currentTask != null) {
                    m_currentTask.getData(req, out, domTree);
                }
                XmlUtil.writeEndTag(STATE_DELETE_PGROUP, out);
            } else if (m_state == STATE_SELECT_OBJECT) {
                // Print out the page so we can search for an object
                // Print out the search results if any
                // Print current state
                if (m_AdminTask == EDIT_PCO_OBJECT) {
                    XmlUtil.writeStartTag(STATE_SELECT_OBJECT, out);
                    XmlUtil.writeCDataTag("SelectObjectTitle", m_res.getString("Edit_Properties_on_PCO"), out);
                } else if (m_AdminTask == EDIT_EXISTING_OBJECT) {
                    XmlUtil.writeStartTag(STATE_SELECT_OBJECT, out);
                    XmlUtil.writeCDataTag("SelectObjectTitle", m_res.getString("Edit_Advanced_Properties"), out);
                } else if (m_AdminTask == SETUP_OBJECT_SCHEMES) {
                    XmlUtil.writeStartTag(STATE_SELECT_OBJECT, out);
                    XmlUtil.writeCDataTag("SelectObjectTitle", m_res.getString("Set_Up_Object_Schemes"), out);
                } else if (m_AdminTask == SETUP_BRANDING_SCHEMES) {
                    XmlUtil.writeStartTag(STATE_SELECT_OBJECT, out);
                    XmlUtil.writeCDataTag("SelectObjectTitle", m_res.getString("Set_Up_Branding"), out);
                } else if (m_AdminTask == INSTALL_GADGET) {
                    XmlUtil.writeStartTag(SELECT_NEW_GADGET_OBJECT, out);
                } else if (m_AdminTask == CREATE_PGROUP) {
                    XmlUtil.writeStartTag(SELECT_NEW_PGROUP_OBJECT, out);
                }else if (m_AdminTask == DELETE_PGROUP){
                    XmlUtil.writeStartTag(STATE_SELECT_OBJECT, out);
                    XmlUtil.writeCDataTag("SelectObjectTitle", m_res.getString("Delete_Portal_Group1"), out);
                    XmlUtil.writeCDataTag("SelectObjectPrompt", m_res.getString("Portal_group_object"), out);
                    XmlUtil.writeCDataTag("SelectObjectExample", m_res.getString("_Example_cn"), out);
                } else if (m_AdminTask == DELETE_GADGET){
                    XmlUtil.writeStartTag(STATE_SELECT_OBJECT, out);
                    XmlUtil.writeCDataTag("SelectObjectTitle", m_res.getString("Delete_Gadget_Object"), out);
                    XmlUtil.writeCDataTag("SelectObjectPrompt", m_res.getString("Gadget_object_to"), out);
                    XmlUtil.writeCDataTag("SelectObjectExample", m_res.getString("_Example_cn_gadget_o"), out);
                } else if (m_AdminTask == CHANGE_CURRENT_PCO){
                    XmlUtil.writeStartTag(STATE_SELECT_OBJECT, out);
                    XmlUtil.writeCDataTag("SelectObjectTitle", m_res.getString("Change_Current_Portal"), out);
                    XmlUtil.writeCDataTag("SelectObjectPrompt", m_res.getString("Portal_object_to_use_"), out);
                    XmlUtil.writeCDataTag("SelectObjectExample", m_res.getString("_Example_cn_pco_o"), out);
                } else if (m_AdminTask == SELECT_PORTAL_USER){
                    XmlUtil.writeStartTag(STATE_SELECT_OBJECT, out);
                    XmlUtil.writeCDataTag("ShowBackButton", "true", out);
                }
                XmlUtil.writeCDataTag("GI_ID", this.getGadgetInstanceID(), out);
                if (m_iSearchState == SEARCH_BASIC || m_iSearchState == SEARCH_ADVANCED) {
                    getSearchData(req, out);
                }

                if (m_iSearchState == SEARCH_BROWSE) {
                    getBrowseData(req, out);
                }

                if (m_iSearchState == SEARCH_BASIC) {
                    XmlUtil.writeCDataTag("SearchMode", "Basic", out);
                } else if (m_iSearchState == SEARCH_ADVANCED) {
                    XmlUtil.writeCDataTag("SearchMode", "Advanced", out);
                } else if (m_iSearchState == SEARCH_BROWSE) {
                    XmlUtil.writeCDataTag("SearchMode", "Browse", out);
                }
                if (m_object != null) {
                    XmlUtil.writeCDataTag("Object", m_object, out);
                }
                if (m_AdminTask == EDIT_EXISTING_OBJECT
                        || m_AdminTask == EDIT_PCO_OBJECT) {
                    XmlUtil.writeEndTag(STATE_SELECT_OBJECT, out);
                } else if (m_AdminTask == SETUP_OBJECT_SCHEMES) {
                    XmlUtil.writeEndTag(STATE_SELECT_OBJECT, out);
                } else if (m_AdminTask == SETUP_BRANDING_SCHEMES) {
                    XmlUtil.writeEndTag(STATE_SELECT_OBJECT, out);
                } else if (m_AdminTask == INSTALL_GADGET) {
                    XmlUtil.writeEndTag(SELECT_NEW_GADGET_OBJECT, out);
                } else if (m_AdminTask == CREATE_PGROUP) {
                    XmlUtil.writeEndTag(SELECT_NEW_PGROUP_OBJECT, out);
                } else if (m_AdminTask == DELETE_PGROUP) {
                    XmlUtil.writeEndTag(STATE_SELECT_OBJECT, out);
                } else if (m_AdminTask == DELETE_GADGET) {
                    XmlUtil.writeEndTag(STATE_SELECT_OBJECT, out);
                } else if (m_AdminTask == CHANGE_CURRENT_PCO) {
                    XmlUtil.writeEndTag(STATE_SELECT_OBJECT, out);
                } else if (m_AdminTask == SELECT_PORTAL_USER) {
                    XmlUtil.writeEndTag(STATE_SELECT_OBJECT, out);
                }
            } else if (m_state == STATE_SELECT_GADGET) {
                // Select the gadget to perform an edit task.
                // Print out the configured gadgets we can edit
                // Print current state
                XmlUtil.writeStartTag(STATE_SELECT_GADGET, out);
                XmlUtil.writeCDataTag("GI_ID", this.getGadgetInstanceID(), out);
                
                PortalConnection pc = null;
                pc = AuthenticationManager.getConnection(session);                
                Vector vDNList = null;
                
                if ( m_PCO.equalsIgnoreCase(ConfigManager.getPCOFDN())){
                    vDNList = ConfigManager.getGadgetDNList();
                }else {
                    try {
                        Vector vRawDNList = null;
                        vRawDNList = pc.readMultiStringAttribute(m_PCO,"bhObjectList");
                        vDNList = new Vector();
                        PCO.filterPortalDNList(pc,vRawDNList,vDNList,null);
                    } catch ( PortalDirectoryException pde){
                        Debug.log(DT,1,pde);
                        vDNList = new Vector();
                    }
                    
                }

                if ( vDNList != null && !vDNList.isEmpty() ){
                    String[] saDNList = new String[vDNList.size()];
                    String sTemp = null;
                    int i = 0;
                    Enumeration e = vDNList.elements();
                    while ( e.hasMoreElements()){
                        sTemp = (String)e.nextElement();
                        saDNList[i] = sTemp;
                        i++;
                    }
                    Arrays.sort(saDNList);
                    for ( i = 0; i < saDNList.length; i++){
                        XmlUtil.writeCDataTag("GadgetDN",saDNList[i],out);
                    }
                }
                
                                
                XmlUtil.writeEndTag(STATE_SELECT_GADGET, out);
            } else if (m_state == STATE_SELECT_PGROUP) {
                // Select the portal group to perform an edit task.
                // Print out the configured portal groups we can edit
                // Print current state
                XmlUtil.writeStartTag(STATE_SELECT_PGROUP, out);
                XmlUtil.writeCDataTag("GI_ID", this.getGadgetInstanceID(), out);
                
                PortalConnection pc = null;
                pc = AuthenticationManager.getConnection(session);                
                Vector vDNList = null;
                
                try {                        
                    vDNList = pc.readMultiStringAttribute(m_PCO,"bhGroupList");
                } catch ( PortalDirectoryException pde){
                    Debug.log(DT,1,pde);
                    vDNList = new Vector();
                }
                if ( vDNList != null && !vDNList.isEmpty() ){
                    String[] saDNList = new String[vDNList.size()];
                    String sTemp = null;
                    int i = 0;
                    Enumeration e = vDNList.elements();
                    while ( e.hasMoreElements()){
                        sTemp = (String)e.nextElement();
                        saDNList[i] = sTemp;
                        i++;
                    }
                    Arrays.sort(saDNList);
                    for ( i = 0; i < saDNList.length; i++){
                        XmlUtil.writeCDataTag("PortalGroupDN",saDNList[i],out);
                    }
                }
                XmlUtil.writeEndTag(STATE_SELECT_PGROUP, out);
            } else if (m_state == STATE_SELECT_OPERATION) {
                // Print out the task select screen
                // Print out a list of all available tasks
                // Print current state
                XmlUtil.writeStartTag(STATE_SELECT_OPERATION, out);
                XmlUtil.writeCDataTag("GI_ID", this.getGadgetInstanceID(), out);
                
                if ( m_object.equalsIgnoreCase(ConfigManager.getPublicUserName())){
                    Properties prop = new Properties();
                    prop.setProperty("Public","true");
                    XmlUtil.writeTag(OBJECT_NAME, prop,m_object,out,true);                    
                } else if ( m_objectType.equalsIgnoreCase("country") || 
                        m_objectType.equalsIgnoreCase("domain") || 
                        m_objectType.equalsIgnoreCase("locality") || 
                        m_objectType.equalsIgnoreCase("organization") || 
                        m_objectType.equalsIgnoreCase("organizationalUnit") || 
                        m_objectType.equalsIgnoreCase("group")){
                    Properties prop = new Properties();
                    prop.setProperty("Cached","true");
                    XmlUtil.writeTag(OBJECT_NAME, prop,m_object,out,true);                    
                }else {
                    XmlUtil.writeCDataTag(OBJECT_NAME, m_object, out);
                }
                Enumeration e = null;
                if (m_AdminTask == EDIT_PCO_OBJECT) {
                    e = m_edit.elements();
                    XmlUtil.writeCDataTag("SelectOperationTitle", m_res.getString("Edit_Properties_on_PCO"), out);
                } else if (m_AdminTask == EDIT_EXISTING_OBJECT) {
                    e = m_edit.elements();
                    XmlUtil.writeCDataTag("SelectOperationTitle", m_res.getString("Edit_Advanced_Properties"), out);
                } else if (m_AdminTask == SETUP_OBJECT_SCHEMES) {
                    e = m_schemeTasks.elements();
                    XmlUtil.writeCDataTag("SelectOperationTitle", m_res.getString("Set_Up_Object_Schemes"), out);
                } else if (m_AdminTask == SETUP_BRANDING_SCHEMES) {
                    e = m_brandingSchemeTasks.elements();
                    XmlUtil.writeCDataTag("SelectOperationTitle", m_res.getString("Set_Up_Branding"), out);
                }else if (m_AdminTask == EDIT_GADGET){
                    e = m_edit.elements();
                    XmlUtil.writeCDataTag("SelectOperationTitle", m_res.getString("Edit_a_Gadget"), out);                    
                }else {
                    e = m_edit.elements();
                    XmlUtil.writeCDataTag("SelectOperationTitle", m_res.getString("Edit_Advanced_Properties"), out);
                }

                Task tempTask = null;
                Hashtable ht = new Hashtable();
                while (e.hasMoreElements()) {
                    tempTask = (Task) e.nextElement();
                    if (m_objectType.equalsIgnoreCase(tempTask.getObjectType())) {
                        XmlUtil.writeCDataTag("Operation", tempTask.getTaskDescription(), out);
                        ManagementGadget mg = tempTask.getManagementGadget();
                        if ( mg != null && (ht.get(tempTask.getManagementGadget())) == null){
                            ht.put(mg,mg);
                        
                            try{
                                // now call the performTask method of the generating gadget for each task
                                mg.setObjectInfo(m_object,m_objectType);
                                mg.performTask(0,m_PCO,session,tempTask.getType());
                                XmlUtil.writeStartTag("ManagementGadgetStatus",out);                                                                
                                tempTask.getGadgetInstance().getData(req,out,domTree);
                                XmlUtil.writeEndTag("ManagementGadgetStatus",out);
                            } catch (CannotPerformTaskException cpte ){
                                m_error = cpte.getMessage();
                            }
                        }
                    }
                }

                XmlUtil.writeEndTag(STATE_SELECT_OPERATION, out);
            } else if (m_state == STATE_PICKED_OPERATION) {
                // Print out the Operation gadget.
                // Print current state
                XmlUtil.writeStartTag(STATE_PICKED_OPERATION, out);
                XmlUtil.writeCDataTag("GI_ID", this.getGadgetInstanceID(), out);
                XmlUtil.writeCDataTag(OBJECT_NAME, m_object, out);
                if (m_currentTask != null) {
                    m_currentTask.getData(req, out, domTree);
                }
                XmlUtil.writeEndTag(STATE_PICKED_OPERATION, out);
            } else if ( m_state == STATE_ENTER_ADMIN_MODE ) {
                /*
                 * This state is designed to get us into the CreateOrEdit 
                 * mode without doing any magic to the gadgets running this
                 * page.
                 */
                XmlUtil.writeStartTag(STATE_ENTER_ADMIN_MODE, out);
                XmlUtil.writeCDataTag("GI_ID",this.getGadgetInstanceID(),out);
                XmlUtil.writeEndTag(STATE_ENTER_ADMIN_MODE,out);
            } else if ( m_state == STATE_CONFIRM_REFRESH_PORTAL) {
                XmlUtil.writeStartTag(STATE_CONFIRM_REFRESH_PORTAL,out);
                XmlUtil.writeCDataTag("GI_ID",this.getGadgetInstanceID(),out);
                XmlUtil.writeEndTag(STATE_CONFIRM_REFRESH_PORTAL,out);
            } else if ( m_state == STATE_REFRESH_PORTAL_COMPLETE){
                XmlUtil.writeStartTag(STATE_REFRESH_PORTAL_COMPLETE,out);
                XmlUtil.writeCDataTag("GI_ID",this.getGadgetInstanceID(),out);
                XmlUtil.writeEndTag(STATE_REFRESH_PORTAL_COMPLETE,out);
            } else if ( m_state == STATE_PORTAL_ACCESS_DENIED ) {
                XmlUtil.writeStartTag(STATE_PORTAL_ACCESS_DENIED,out);
                XmlUtil.writeCDataTag("GI_ID",this.getGadgetInstanceID(),out);
                XmlUtil.writeEndTag(STATE_PORTAL_ACCESS_DENIED,out);
            } else if ( m_state == STATE_EDIT_PORTAL_ACCESS ) {
                // Print out the users that have write rights on all attributes
                // of the current PCO.
                XmlUtil.writeStartTag(STATE_EDIT_PORTAL_ACCESS,out);
                XmlUtil.writeCDataTag("GI_ID",this.getGadgetInstanceID(),out);
                
                PortalConnection pc = AuthenticationManager.getConnection(session);
                
                try {
                    String sTemp = null;
                    String sDN = null;
                    String sClass = null;
                    ACL aclTemp = null;
                    Vector vACLs = pc.readMultiStringAttribute(m_PCO,"ACL");
                    for ( int i = 0; i < vACLs.size(); i++){
                        sTemp = (String)vACLs.elementAt(i);
                        aclTemp = new ACL(sTemp);
                        if ( aclTemp.getAttribute().equals("[All Attributes Rights]")){
                            sDN = aclTemp.getObjectName();
                            
                            // Only user objects are listed.
                            sClass = pc.getObjectType(sDN);
                            if ( sClass.equals("inetOrgPerson")){
                                if ((aclTemp.getRights() & 2 ) == 2 ){
                                    XmlUtil.writeCDataTag("PortalUser",sDN,out);    
                                }                                
                            }
                        }
                    }
                    
                }catch ( PortalDirectoryException e ){
                    m_error = e.getLocalizedMessage();
                }
                
                
                XmlUtil.writeEndTag(STATE_EDIT_PORTAL_ACCESS,out);
            }
            

            XmlUtil.writeEndTag(GADGET_TAG, out);
        } catch (IOException e) {
            // Unable to generate the status feedback
        }
    }

    /**
     * Configurable actions are not supported; an error is reported instead.
     *
     * @param req Request sent from the user to this gadget.
     *
     * @exception GadgetInstanceException Thrown if there is a problem
     * handling the user's request.
     */
    public void onConfigurableAction(HttpServletRequest req) throws GadgetInstanceException {
        // Shouldn't ever have to process a configurable action.
        m_error = m_res.getString("The_Portal");
    }

    public void getShowUserConfigData(HttpServletRequest req, BufferedWriter out, Document domDocument)
            throws GadgetInstanceException {
        this.getData(req, out, domDocument);
    }

    public void onShowUserConfigAction(HttpServletRequest req) throws GadgetInstanceException {
        this.processRequest(req);
    }

    public void getUserConfigCompleteData(HttpServletRequest req, BufferedWriter out, Document domDocument)
            throws GadgetInstanceException {
        this.getData(req, out, domDocument);
    }

    public void onUserConfigCompleteAction(HttpServletRequest req) throws GadgetInstanceException {
        this.processRequest(req);
    }

    public void processRequest(HttpServletRequest req, HttpServletResponse resp) throws GadgetInstanceException {
        if (m_currentTask != null) {
            m_currentTask.processRequest(req, resp);
        }
    }

    /**
     * Process the user request.
     */
    public void processRequest(HttpServletRequest req) throws GadgetInstanceException {
        // Get a string that will indicate what button was pushed
        String action = ((ServletRequest) req).getParameter("action");

        Task tempTask = null;
        if (m_currentTask != null) {
            m_currentTask.processRequest(req);
        }
        // now call the processRequest method of the generating gadget for each
        // task
        // if we are in the SELECT_OPERATION state
        if (m_state != null) {
            if (m_state.equalsIgnoreCase(STATE_SELECT_OPERATION) && (m_objectType != null)) {
                Enumeration e = null;
                if (m_AdminTask == EDIT_EXISTING_OBJECT
                        || m_AdminTask == EDIT_PCO_OBJECT) {
                    e = m_edit.elements();
                } else if (m_AdminTask == SETUP_OBJECT_SCHEMES) {
                    e = m_schemeTasks.elements();
                } else if (m_AdminTask == SETUP_BRANDING_SCHEMES) {
                    e = m_brandingSchemeTasks.elements();
                } else if (m_AdminTask == EDIT_GADGET){
                    e = m_edit.elements();
                } else {
                    e = m_edit.elements();
                }

                Hashtable ht = new Hashtable();
                GadgetInstance tempGI = null;
                while (e.hasMoreElements()) {
                    tempTask = (Task) e.nextElement();
                    if (m_objectType.equalsIgnoreCase(tempTask.getObjectType())) {
                        ManagementGadget mg = tempTask.getManagementGadget();
                        // force the mgmt gadget to call the processRequest
                        // method of the generating gadget
                        if ( mg != null && ht.get(tempTask.getManagementGadget()) == null){
                            ht.put(mg,mg);
                            tempGI = tempTask.getGadgetInstance();
                            tempGI.processRequest(req);
                        }
                    }
                }
            }
        } // if

        if (action != null) {
            if (action.equalsIgnoreCase(STATE_ENTER_ADMIN_MODE)) {
                // No task gadgets running, but use cancel & submit
                // to provide a nice way of getting to CREATE_OR_EDIT
                if (getParam(req, "Submit") != null) {
                    
                    m_state = STATE_CREATE_OR_EDIT;
                }
                if (getParam(req, "Cancel") != null) {
                    
                    m_state = STATE_ENTER_ADMIN_MODE;
                    m_currentTask = null;
                }
            } else if (action.equalsIgnoreCase(STATE_CREATE_OR_EDIT)) {
                Vector vSearchClasses = new Vector();

                if (getParam(req, "Cancel") != null) {
                    m_state = STATE_ENTER_ADMIN_MODE;
                    m_currentTask = null;
                    return;
                } else if (getParam(req, "EditExistingObject") != null && hasAdminAccess()) {
                    // Edit Existing Object operation - take the user to the
                    // select object screen.
                    // Set a special variable so we can remember what we were
                    // doing once he selects an object.
                    // Empty out the variables
                    emptyObject();
                    m_LeftHandHelp = LDAP_OBJECTS_LHH;
                    m_AdminTask = EDIT_EXISTING_OBJECT;
                    m_state = STATE_SELECT_OBJECT;
                    vSearchClasses.add(AdminSearchGadget.USER_CLASS);
                    vSearchClasses.add(AdminSearchGadget.GROUP_CLASS);
                    vSearchClasses.add(AdminSearchGadget.CONTAINER_CLASS);
                    vSearchClasses.add(AdminSearchGadget.PORTAL_GROUP_CLASS);
                    initSearchGadget(vSearchClasses, AdminSearchGadget.CONTAINER_CLASS);
                    return;
                } else if (getParam(req, "SetupObjectSchemes") != null && hasAdminAccess()) {
                    // Set Up Object Schemes operation - take the user to the
                    // select object screen.
                    // Set a special variable so we can remember what we were
                    // doing once he selects an object.
                    // Empty out the variables
                    emptyObject();
                    m_LeftHandHelp = OBJECT_SCHEME_LHH;
                    m_AdminTask = SETUP_OBJECT_SCHEMES;
                    m_state = STATE_SELECT_OBJECT;
                    vSearchClasses.add(AdminSearchGadget.USER_CLASS);
                    vSearchClasses.add(AdminSearchGadget.GROUP_CLASS);
                    vSearchClasses.add(AdminSearchGadget.CONTAINER_CLASS);
                    vSearchClasses.add(AdminSearchGadget.PORTAL_GROUP_CLASS);
                    initSearchGadget(vSearchClasses, AdminSearchGadget.CONTAINER_CLASS);
                    return;
                } else if (getParam(req, "SetupBrandingScheme") != null && hasAdminAccess()) {
                    // Set Up Branding Schemes operation - take the user to the
                    // select object screen.
                    // Set a special variable so we can remember what we were
                    // doing once he selects an object.
                    // Empty out the variables
                    emptyObject();
                    m_LeftHandHelp = BRANDING_SCHEME_LHH;
                    m_AdminTask = SETUP_BRANDING_SCHEMES;
                    m_state = STATE_SELECT_OBJECT;
                    vSearchClasses.add(AdminSearchGadget.USER_CLASS);
                    vSearchClasses.add(AdminSearchGadget.GROUP_CLASS);
                    vSearchClasses.add(AdminSearchGadget.CONTAINER_CLASS);
                    vSearchClasses.add(AdminSearchGadget.PORTAL_GROUP_CLASS);
                    initSearchGadget(vSearchClasses, AdminSearchGadget.CONTAINER_CLASS);
                    return;
                } else if (getParam(req, "InstallGadget") != null && hasAdminAccess()) {
                    // Install Gadget operation - take the user to the select
                    // object screen.
                    // Set a special variable so we can remember what we were
                    // doing once he selects an object.
                    // Empty out the variables
                    emptyObject();
                    m_LeftHandHelp = GADGETS_LHH;
                    m_AdminTask = INSTALL_GADGET;
                                        
                    m_objectType = "bhGadget";
                    
                    m_currentTask = null;
                    // set up the vector of acceptable classes for this search
                    vSearchClasses.add(AdminSearchGadget.CONTAINER_CLASS);
                    // initialize the search gadget
                    initSearchGadget(vSearchClasses, AdminSearchGadget.CONTAINER_CLASS);
                    m_state = STATE_SELECT_OBJECT;
                    return;
                } else if (getParam(req, "EditGadget") != null && hasAdminAccess()) {
                    // Edit an Existing Gadget operation - take the user to the
                    // select gadget screen.
                    // Set a special variable so we can remember what we were
                    // doing once he selects an object.
                    // Empty out the variables
                    emptyObject();
                    m_LeftHandHelp = GADGETS_LHH;
                    m_AdminTask = EDIT_GADGET;
                    m_state = STATE_SELECT_GADGET;
                    m_objectType = "bhGadget";
                                        
                    m_currentTask = null;
                    return;
                } else if (getParam(req,"DeleteGadget") != null && hasAdminAccess()) {
                    // Delete an Existing Gadget operation - take the user the
                    // select object screen.
                    // Set a special variable so we can remember what we were
                    // doing once he selects an object.
                    // Empty out the variables.
                    emptyObject();
                    m_LeftHandHelp = GADGETS_LHH;
                    m_AdminTask = DELETE_GADGET;
                                        
                    m_objectType = "bhGadget";
                    
                    m_currentTask = null;
                    // set up the vector of acceptable classes for this search
                    vSearchClasses.add(AdminSearchGadget.GADGET_CLASS);
                    // initialize the search gadget
                    initSearchGadget(vSearchClasses, AdminSearchGadget.GADGET_CLASS);
                    
                    m_state = STATE_SELECT_OBJECT;
                    return;
                } else if (getParam(req, "CreatePGroup") != null && hasAdminAccess()) {
                    // Create New PortalGroup operation - take the user to the select
                    // object screen.
                    // Set a special variable so we can remember what we were
                    // doing once he selects an object.
                    // Empty out the variables
                    emptyObject();
                    m_LeftHandHelp = PORTAL_GROUP_LHH;
                    m_AdminTask = CREATE_PGROUP;
                                        
                    m_objectType = "bhPortalGroup";
                    
                    m_currentTask = null;
                    // set up the vector of acceptable classes for this search
                    vSearchClasses.add(AdminSearchGadget.CONTAINER_CLASS);
                    // initialize the search gadget
                    initSearchGadget(vSearchClasses, AdminSearchGadget.CONTAINER_CLASS);
                    m_state = STATE_SELECT_OBJECT;
                    return;
                } else if (getParam(req, "EditPGroup") != null && hasAdminAccess()) {
                    // Edit an Existing PortalGroup operation - take the user to the
                    // select portal group screen.
                    // Set a special variable so we can remember what we were
                    // doing once he selects an object.
                    // Empty out the variables
                    emptyObject();
                    m_LeftHandHelp = PORTAL_GROUP_LHH;
                    m_AdminTask = EDIT_PGROUP;
                    m_state = STATE_SELECT_PGROUP;
                    m_objectType = "bhPortalGroup";
                                        
                    m_currentTask = null;
                    return;
                } else if (getParam(req,"DeletePGroup") != null && hasAdminAccess()) {
                    // Delete an Existing PortalGroup operation - take the user the
                    // select object screen.
                    // Set a special variable so we can remember what we were
                    // doing once he selects an object.
                    // Empty out the variables.
                    emptyObject();
                    m_LeftHandHelp = PORTAL_GROUP_LHH;
                    m_AdminTask = DELETE_PGROUP;
                                        
                    m_objectType = "bhPortalGroup";
                    
                    m_currentTask = null;
                    // set up the vector of acceptable classes for this search
                    vSearchClasses.add(AdminSearchGadget.PORTAL_GROUP_CLASS);
                    // initialize the search gadget
                    initSearchGadget(vSearchClasses, AdminSearchGadget.PORTAL_GROUP_CLASS);
                    
                    m_state = STATE_SELECT_OBJECT;
                    return;
                } else if (getParam(req,"ChangeCurrentPCO") != null){
                    emptyObject();
                    m_LeftHandHelp = PCO_LHH;
                    m_AdminTask = CHANGE_CURRENT_PCO;
                    
                    m_objectType = "bhPortal";
                    
                    m_currentTask = null;
                    vSearchClasses.add(AdminSearchGadget.PORTAL_CLASS);
                    initSearchGadget(vSearchClasses, AdminSearchGadget.PORTAL_CLASS);
                    m_state = STATE_SELECT_OBJECT;
                    return;
                } else if (getParam(req, "EditPCO") != null && hasAdminAccess()) {
                    // Edit the current portal object - take the user directly
                    // to the select operation screen.
                    // Empty out the variables
                    emptyObject();
                    m_LeftHandHelp = PCO_LHH;
                    m_AdminTask = EDIT_PCO_OBJECT;
                    m_object = m_PCO;
                    m_objectType = "bhPortal";
                    m_state = STATE_SELECT_OPERATION;
                    return;
                } else if ( getParam(req,"RefreshPortal") != null && hasAdminAccess()){
                    emptyObject();
                    m_LeftHandHelp = PCO_LHH;
                    m_state = STATE_CONFIRM_REFRESH_PORTAL;
                    return;
                } else if ( getParam(req,"EditPortalAccess") != null ){
                    emptyObject();
                    m_LeftHandHelp = PCO_LHH;
                    m_state = STATE_EDIT_PORTAL_ACCESS;
                    return;
                }
            } else if (action.equalsIgnoreCase(STATE_CREATE_GADGET)) {
                if (getParam(req, "Back") != null) {
                    m_state = STATE_SELECT_OBJECT;
                    return;
                } else if (getParam(req, "Close") != null) {
                    m_state = STATE_CREATE_OR_EDIT;
                    m_currentTask = null;
                    return;
                }
            } else if (action.equalsIgnoreCase(STATE_GADGET_CREATED)) {
                if (getParam(req, "Close") != null) {
                    m_state = STATE_CREATE_OR_EDIT;
                    m_currentTask = null;
                    return;
                } else if (getParam(req, "Continue") != null) {
                    m_state = STATE_SELECT_OPERATION;
                    m_currentTask = null;
                    return;
                }
            } else if (action.equalsIgnoreCase(STATE_SELECT_OBJECT)) {
                // The object to modify has been returned from the search
                if (m_iSearchState == SEARCH_ADVANCED || m_iSearchState == SEARCH_BASIC) {
                    // First let's asssociate the local variables with the
                    // values set in the search form
                    m_object = ((ServletRequest) req).getParameter(OBJECT_NAME);

                    String sClass = ((ServletRequest) req).getParameter("Class");
                    String sNameFilter = ((ServletRequest) req).getParameter("NameFilter");
                    if (sNameFilter == null || sNameFilter.length() == 0) {
                        sNameFilter = DEFAULT_FILTER;
                    }
                    if (m_iSearchState == SEARCH_BASIC) {
                        // in basic mode we want to reset the base and scope to
                        // the defaults
                        m_bSearchScope = true;
                        m_sSearchBase = DEFAULT_BASE;
                    } else { // this is advanced search

                        String sBase = ((ServletRequest) req).getParameter("Base");
                        if (sBase == null) {
                            sBase = DEFAULT_BASE;
                        }
                        m_sSearchBase = sBase;

                        String sScope = ((ServletRequest) req).getParameter("Scope");
                        if (sScope == null || sScope.length() == 0) {
                            m_bSearchScope = false;
                        } else {
                            m_bSearchScope = true;
                        }
                    } // else if
                    if (sClass == null || sClass.length() == 0) {
                        m_iSearchClass = m_iDefaultSearchClass;
                    } else {
                        m_iSearchClass = new Integer(sClass);
                    }

                    m_sSearchNameFilter = sNameFilter;
                }

                // If we have to go into advanced, basic or browse mode, this is
                // the place to get the variables for those.
                if (getParam(req, "Search") != null) {
                    // A search has been requested.
                    m_bSearchActive = true;
                } else if (getParam(req, "SearchAdvanced") != null) {                    
                    if (m_iSearchState == SEARCH_ADVANCED) {
                        // They're already running advanced search, so the user
                        // wants to flip back to basic search.
                        m_iSearchState = SEARCH_BASIC;
                    } else {
                        m_iSearchState = SEARCH_ADVANCED;
                    }

                    m_bSearchActive = false;
                } else if (getParam(req, "Browse") != null) {
                    // The user just pressed the browse button. Enter browse mode.
                    
                    m_iSearchState = SEARCH_BROWSE;
                } else if (getParam(req, "BrowseInto") != null) {
                    // The name that the user picked (or null to reset the
                    // search base to the current browse base).
                    String sName = ((ServletRequest) req).getParameter("nameList");
                    if (sName == null) {
                        m_sSearchBase = m_sBrowseBase;
                    } else {
                        if (sName.equals(PARENT_CONTAINER)) {
                            // The new base is the parent container of the old
                            // base.
                            int index = m_sBrowseBase.indexOf(',');
                            if (index != -1) {
                                // Strip the first component of the old base.
                                m_sBrowseBase = m_sBrowseBase.substring(index + 1);
                            } else {
                                // The old base was the first level beyond the
                                // default base, so the new base is the default.
                                m_sBrowseBase = DEFAULT_BASE;
                            }
                        } else {
                            // The new base is the new search name that the user
                            // selected.
                            m_sBrowseBase = sName;
                        }
                    }
                } else if (getParam(req, "BrowseSave") != null) {
                    // The basis for a new search base is the currently
                    // selected base (nameList from the form) if there is one.
                    // Otherwise, the current browse base (m_sBrowseBase) is used.
                    String sName = ((ServletRequest) req).getParameter("nameList");
                    if (sName == null || sName.equals(PARENT_CONTAINER)) {
                        m_sSearchBase = m_sBrowseBase;
                    } else {
                        m_sSearchBase = sName;
                    }
                    // This is an exit point, go to the advanced search mode for
                    // a search.
                    m_iSearchState = SEARCH_ADVANCED;
                } else if (getParam(req, "BrowseCancel") != null) {
                    // Just go to advanced mode with no changes to the
                    // m_sSearchBase variable.
                    m_iSearchState = SEARCH_ADVANCED;
                } else if (getParam(req, "Back") != null) {
                    if( m_AdminTask == SELECT_PORTAL_USER){
                        m_state = STATE_EDIT_PORTAL_ACCESS;
                        m_currentTask = null;
                    }else {
                        
                        m_state = STATE_CREATE_OR_EDIT;
                        m_currentTask = null;
                    }
                    
                    return;
                } else if (getParam(req, "Cancel") != null) {
                    m_state = STATE_CREATE_OR_EDIT;
                    m_currentTask = null;
                    return;
                } else {
                    // The user has completed his object picking (by typing a
                    // name or selecting from the list), so searching is done.
                    m_bSearchActive = false;
                    String sObjectName = null;

                    // Grab the data for the object entered in the name field, if any
                    sObjectName = ((ServletRequest) req).getParameter(OBJECT_NAME);
                    if (sObjectName != null && sObjectName.length() != 0) {
                        // select this object they typed in the box.
                        if (selectObject(sObjectName)) {
                            m_bSearchActive = false;
                        }
                        return;
                    }

                    // Grab the data for the selected object in the list, if any
                    sObjectName = ((ServletRequest) req).getParameter("nameList");
                    if (sObjectName != null && sObjectName.length() != 0) {
                        // select the object picked in the list
                        if (selectObject(sObjectName)) {
                            m_bSearchActive = false;
                        }
                        return;
                    }

                    // Neither a list item nor a typed in name.
                    m_error = m_res.getString("No_object_is");
                }
            } else if (action.equalsIgnoreCase(STATE_SELECT_GADGET)) {
                if (getParam(req, "Cancel") != null) {
                    m_state = STATE_CREATE_OR_EDIT;
                    m_currentTask = null;
                } else {
                    // The gadget to edit was selected
                    String sObjectName = ((ServletRequest) req).getParameter(OBJECT_NAME);
                    if (sObjectName != null && sObjectName.length() != 0) {
                        PortalConnection pc = AuthenticationManager.getConnection(session);

                        m_object = sObjectName;
                        try {
                            m_objectType = pc.getObjectType(m_object);
                        } catch (PortalDirectoryException e) {
                            m_error = m_res.getString("Object_does_not_exist");
                            m_objectType = null;
                        }
                        
                        if ( m_objectType != null && m_objectType.equalsIgnoreCase("bhGadget")){
                            // Make a GUID for this object
                            String sGuid = null;

                            try {
                                sGuid = pc.setObjectGUID(m_object);
                            } catch (PortalDirectoryException e) {
                                m_error = m_res.getString("Cannot_create_an");
                                return;
                            }
                            
                            tempTask = getSelectedTask(m_objectType, m_edit);
                            if (tempTask != null) {
                                ManagementGadget mg = tempTask.getManagementGadget();
                                mg.setObjectInfo(m_object, m_objectType);
                                m_state = STATE_SELECT_OPERATION;
                            } else {
                                MessageFormat mf = new MessageFormat(m_res.getString("No_management_gadget"));
                                m_error = mf.format(new Object[] { m_objectType });
                            }
                        }
                    } else {
                        m_error = m_res.getString("No_Gadget_object");
                        m_objectType = null;
                        m_object = null;
                    }
                }
            }else if (action.equalsIgnoreCase(STATE_SELECT_PGROUP)){
                if (getParam(req, "Cancel") != null) {
                    m_state = STATE_CREATE_OR_EDIT;
                    m_currentTask = null;
                } else {
                    // The portal group to edit was selected
                    String sObjectName = ((ServletRequest) req).getParameter(OBJECT_NAME);
                    if (sObjectName != null && sObjectName.length() != 0) {
                        PortalConnection pc = AuthenticationManager.getConnection(session);

                        m_object = sObjectName;
                        try {
                            m_objectType = pc.getObjectType(m_object);
                        } catch (PortalDirectoryException e) {
                            m_error = m_res.getString("Object_does_not_exist");
                        }
                        
                        if ( m_objectType != null && m_objectType.equalsIgnoreCase("bhPortalGroup")){
                            // Make a GUID for this object
                            String sGuid = null;

                            try {
                                sGuid = pc.setObjectGUID(m_object);
                            } catch (PortalDirectoryException e) {
                                m_error = m_res.getString("Cannot_create_an");
                                return;
                            }
                            
                            tempTask = getSelectedTask(m_objectType, m_edit);
                            if (tempTask != null) {
                                ManagementGadget mg = tempTask.getManagementGadget();
                                mg.setObjectInfo(m_object, m_objectType);
                                m_state = STATE_SELECT_OPERATION;
                            }else {
                                MessageFormat mf = new MessageFormat(m_res.getString("No_management_gadget"));
                                m_error = mf.format(new Object[] { m_objectType });
                            }
                        }
                    } else {
                        m_error = m_res.getString("No_Portal_Group");
                        m_objectType = null;
                        m_object = null;
                    }
                }
            } else if (action.equalsIgnoreCase(STATE_SELECT_OPERATION)) {
                if (getParam(req, "Back") != null) {
                    // Back button was pressed
                    // Go back to the state the object was selected in
                    if ( m_AdminTask == EDIT_GADGET){
                        m_state = STATE_SELECT_GADGET;
                    }else if ( m_AdminTask == EDIT_PGROUP){
                        m_state = STATE_SELECT_PGROUP;
                    }else if ( m_AdminTask == EDIT_EXISTING_OBJECT){
                        m_state = STATE_SELECT_OBJECT;
                    }else if ( m_AdminTask == EDIT_PCO_OBJECT){
                        // This is a special condition where we came from the
                        // CREATE_OR_EDIT state but not from the SELECT_OBJECT
                        // state.
                        m_state = STATE_CREATE_OR_EDIT;                        
                    }else {
                        m_state = STATE_SELECT_OBJECT;
                    }
                    return;
                } else if (getParam(req, "Cancel") != null) {
                    // Cancel button was pressed. Go back to the create or edit
                    // state
                    m_state = STATE_CREATE_OR_EDIT;
                    return;
                } else if (getParam(req, "Submit") != null) {
                    // The submit button was pressed
                    // Get the task that was selected
                    String sOperation = ((ServletRequest) req).getParameter("Operation");
                    if (sOperation != null) {
                        // We have a true operation, so set the now current
                        // task/operation and perform the operation.
                        m_operation = sOperation;
                        tempTask = null;

                        Enumeration e = null;
                        if (m_AdminTask == EDIT_EXISTING_OBJECT
                                || m_AdminTask == EDIT_PCO_OBJECT) {
                            e = m_edit.elements();
                        } else if (m_AdminTask == SETUP_OBJECT_SCHEMES) {
                            e = m_schemeTasks.elements();
                        } else if (m_AdminTask == SETUP_BRANDING_SCHEMES) {
                            e = m_brandingSchemeTasks.elements();
                        } else if ( m_AdminTask == EDIT_GADGET){
                            e = m_edit.elements();
                        } else {
                            e = m_edit.elements();
                        }

                        m_currentTask = null;
                        while (e.hasMoreElements()) {
                            tempTask = (Task) e.nextElement();
                            if (m_objectType.equalsIgnoreCase(tempTask.getObjectType())) {
                                if (m_operation.equalsIgnoreCase(tempTask.getTaskDescription())) {
                                    // Found the task that was selected
                                    m_currentTask = tempTask.getGadgetInstance();
                                    // now call the performTask method of the
                                    // generating gadget
                                    ManagementGadget mg = tempTask.getManagementGadget();
                                    try {
                                        mg.setObjectInfo(m_object, m_objectType);
                                        mg.performTask(tempTask.getTaskID(), m_PCO, session, tempTask.getType());
                                        m_state = STATE_PICKED_OPERATION;
                                    } catch (CannotPerformTaskException cpte) {
                                        m_error = cpte.getMessage();
                                    }
                                    break;
                                }
                            }
                        }
                        // The operation should always be found within the list
                        if (m_currentTask == null) {
                            m_error = m_res.getString("Cannot_find_a");
                        }
                    } else {
                        m_error = m_res.getString("No_operation_selected");
                    }
                } // if submit press else
            } else if (action.equalsIgnoreCase(STATE_CONFIRM_REFRESH_PORTAL)){
                if ( getParam(req, "Submit") != null || getParam(req,"RefreshAll") != null){
                    
                    boolean bRefreshAll = false;
                    
                    // submit means we will do one of the refresh items.
                    // refresh all means we refresh everything
                    if ( getParam(req,"RefreshAll") != null ){
                        bRefreshAll = true;
                    }
                    
                    if ( getParam(req,"RefreshInheritanceCache") != null || bRefreshAll){
                        ConfigManager.clearInheritCache();
                    }
                    if ( getParam(req,"RefreshStylesheetCache") != null || bRefreshAll){                        
                        Renderer.clearStylesheetCache();
                    }
                    if ( getParam(req,"RefreshSkinCache") != null || bRefreshAll){
                        GadgetManager.rebuildResourceFileMaps();
                    }
                    if ( getParam(req,"RefreshHTMLCache") != null || bRefreshAll){
                        // There is no HTML cache to refresh.
                    }
                    if ( getParam(req,"RefreshPortalGadgets") != null || bRefreshAll){
                        try {
                            ConfigManager.refreshPortalGadgets();
                        }catch (PortalDirectoryException e ){
                            m_error = e.getLocalizedMessage();
                        }
                    }
                    if ( getParam(req,"RefreshPortalProperties") != null || bRefreshAll){
                        try {
                            ConfigManager.refreshPortalSettings();
                        }catch (PortalDirectoryException e ){
                            m_error = e.getLocalizedMessage();
                        }
                    }
                    if ( getParam(req,"RefreshPortalGroups") != null || bRefreshAll){
                        try {
                            ConfigManager.refreshPortalGroups();
                        }catch (PortalDirectoryException e ){
                            m_error = e.getLocalizedMessage();
                        }
                    }
                    if ( getParam(req,"RefreshStatsBroker") != null || bRefreshAll){
                        StatBroker.refresh();                        
                    }
                    
                    if ( getParam(req,"RefreshSnmpManager") != null || bRefreshAll){
                        SnmpTrapManager.refresh();
                    }

                    if ( getParam(req,"RefreshLoggingManager") != null || bRefreshAll){
                        LoggingManager.refresh();
                    }                    
                    
                    m_state = STATE_REFRESH_PORTAL_COMPLETE;
                }else if ( getParam(req,"Close") != null){
                    m_state = STATE_CREATE_OR_EDIT;
                    m_currentTask = null;
                }                
            } else if (action.equalsIgnoreCase(STATE_REFRESH_PORTAL_COMPLETE)){
                if ( getParam(req,"Close") != null ){
                    m_state = STATE_CREATE_OR_EDIT;
                    m_currentTask = null;
                }
            } else if (action.equalsIgnoreCase(STATE_PICKED_OPERATION)) {
                if (getParam(req, "FinishedOperation") != null) {
                    // Set the state back to select operation
                    m_state = STATE_SELECT_OPERATION;
                    return;
                } else if (getParam(req, "Cancel") != null) {
                    // Set the state back to create or edit
                    m_state = STATE_CREATE_OR_EDIT;
                    m_currentTask = null;
                    return;
                }
            } else if ( action.equalsIgnoreCase(STATE_EDIT_PORTAL_ACCESS)){
                if ( getParam(req,"Add") != null ){
                    // Add a new user to the administrators of the portal.
                    m_AdminTask = SELECT_PORTAL_USER;
                    m_currentTask = null;
                    
                    Vector vSearchClasses = new Vector();
                    vSearchClasses.add(AdminSearchGadget.USER_CLASS);
                    initSearchGadget(vSearchClasses,AdminSearchGadget.USER_CLASS);
                    m_state = STATE_SELECT_OBJECT;                
                } else if ( getParam(req,"Delete") != null){
                    // Remove the selected user from the administrators of the portal.
                    PortalConnection pc = AuthenticationManager.getConnection(session);
                    String sTemp = ((ServletRequest) req).getParameter("UserList");
                    if ( sTemp != null ) {
                       try {
                           PCO.removeAdminAccess(pc,m_PCO,sTemp);
                       } catch ( PortalDirectoryException ex){
                           m_error = ex.getLocalizedMessage();
                       }
                    }
                } else if ( getParam(req,"Close") != null){
                    m_state = STATE_CREATE_OR_EDIT;
                    m_currentTask = null;
                    return;
                }
                
            } else if (action.equalsIgnoreCase(STATE_PORTAL_ACCESS_DENIED)){
                if ( getParam(req,"Edit") != null ) {
                    m_state = STATE_EDIT_PORTAL_ACCESS;
                } else if ( getParam(req,"Close") != null ) {
                    m_state = STATE_CREATE_OR_EDIT;
                    m_currentTask = null;
                    return;
                }
            } else {
                // Requested a non-existent state. Reset the initial state and
                // restart.
                m_state = null;
            }
        } // action != null
    }

    /**
     * Sets up or resets the search settings. It must be used prior to the
     * actual searching itself.
     *
     * @param vSearchClasses the search classes offered
     * @param iDefaultClass the search class selected by default
     */
    public void initSearchGadget(Vector vSearchClasses, Integer iDefaultClass) {
        m_bSearchActive = false;
        m_iSearchState = SEARCH_BASIC;
        m_sSearchBase = DEFAULT_BASE;
        m_sBrowseBase = DEFAULT_BASE;
        m_bSearchScope = DEFAULT_SCOPE;
        m_sSearchNameFilter = DEFAULT_FILTER;
        m_iDefaultSearchClass = iDefaultClass;
        m_iSearchClass = iDefaultClass;
        m_vSearchClasses = vSearchClasses;
    }

    private Task getSelectedTask(String objectType, Vector tasks) {
        Task tempTask = null;
        Enumeration e = tasks.elements();
        while (e.hasMoreElements()) {
            tempTask = (Task) e.nextElement();
            // determine which task this is based upon the object type
            if (objectType.equalsIgnoreCase(tempTask.getObjectType())) {
                return tempTask;
            }
        }

        return null;
    }

    /**
     * Sets the current state of the AdminGadget, for example after a task
     * is completed.
     *
     * @param sState the new state
     */
    public void setManagementState(String sState) {
        m_state = sState;
    }

    public void setTask(GadgetInstance task) {
        m_currentTask = task;
    }

    public void operationComplete(int operationStatus, String sObject) {
        // On status 1 the returned object gets selected.
        if (operationStatus == 1) {
            if (selectObject(sObject)) {
            }
        }
    }

    public boolean selectObject(String sObjectName) {
        Task tempTask = null;
        if (sObjectName != null && sObjectName.length() != 0) {
            PortalConnection pc = AuthenticationManager.getConnection(session);
            
            try {
                m_object = pc.normalizeObjectDN(sObjectName);
            } catch ( PortalDirectoryException pde ){
                Debug.log(DT,1,pde);
                m_error = m_res.getString("Invalid_object_name");
                m_objectType = null;
                m_object = null;                
                return false;
            }

            if (m_AdminTask == EDIT_EXISTING_OBJECT
                    || m_AdminTask == EDIT_PCO_OBJECT
                    || m_AdminTask == SETUP_OBJECT_SCHEMES
                    || m_AdminTask == SETUP_BRANDING_SCHEMES) {
                try {
                    m_objectType = pc.getObjectType(m_object);
                } catch (PortalDirectoryException e) {
                    m_error = m_res.getString("Object_does_not_exist1");
                    m_objectType = null;
                    m_object = null;
                    return false;
                }
                if (m_objectType != null) {
                    // Make a GUID for this object
                    String sGuid = null;

                    try {
                        sGuid = pc.setObjectGUID(m_object);
                    } catch (PortalDirectoryException e) {
                        m_error = m_res.getString("Cannot_create_an");
                        m_objectType = null;
                        m_object = null;
                        return false;
                    }
                    Vector vTaskList = null;
                    if (m_AdminTask == EDIT_EXISTING_OBJECT
                            || m_AdminTask == EDIT_PCO_OBJECT) {
                        vTaskList = m_edit;
                    } else if (m_AdminTask == SETUP_OBJECT_SCHEMES) {
                        vTaskList = m_schemeTasks;
                    } else if (m_AdminTask == SETUP_BRANDING_SCHEMES) {
                        vTaskList = m_brandingSchemeTasks;
                    }

                    tempTask = getSelectedTask(m_objectType, vTaskList);
                    if (tempTask != null) {
                        ManagementGadget mg = tempTask.getManagementGadget();
                        mg.setObjectInfo(m_object, m_objectType);
                        m_state = STATE_SELECT_OPERATION;
                        return true;
                    } else {
                        if ( m_AdminTask == SETUP_BRANDING_SCHEMES ){
                            m_error = m_res.getString("You_can_only_set_up");                            
                        } else if ( m_AdminTask == SETUP_OBJECT_SCHEMES ) {
                            m_error = m_res.getString("You_can_only_set_up1");
                        } else if ( m_AdminTask == EDIT_EXISTING_OBJECT
                                || m_AdminTask == EDIT_PCO_OBJECT ) {
                            m_error = m_res.getString("You_can_only_Edit");
                        } else { 
                            MessageFormat mf = new MessageFormat(m_res.getString("No_management_gadget"));
                            m_error = mf.format(new Object[] { m_objectType });
                        }
                        
                        m_objectType = null;
                        m_object = null;
                        return false;
                    }
                }
            } else if (m_AdminTask == INSTALL_GADGET ) {
                m_objectType = "bhGadget";

                tempTask = getSelectedTask(m_objectType, m_create);
                if (tempTask != null) {
                    ManagementGadget mg = tempTask.getManagementGadget();
                    m_currentTask = tempTask.getGadgetInstance();
                    mg.setObjectInfo(m_object, m_objectType);
                    try {
                        mg.performTask(tempTask.getTaskID(), m_PCO, session, tempTask.getType());
                        m_state = STATE_CREATE_GADGET;
                        return true;
                    } catch (CannotPerformTaskException cpte) {
                        m_error = cpte.getMessage();
                        return false;
                    }
                } else {
                    MessageFormat mf = new MessageFormat(m_res.getString("No_management_gadget"));
                    m_error = mf.format(new Object[] { m_objectType });
                    return false;
                }
            } else if ( m_AdminTask == CREATE_PGROUP ){
                try {
                    String sType = pc.getObjectType(m_object);
                    if ( sType != null ){
                        m_error = m_res.getString("An_object_already1");
                        return false;
                    }
                } catch ( PortalDirectoryException e){
                    // Lookup failures are ignored here.
                }
                
                m_objectType = "bhPortalGroup";

                tempTask = getSelectedTask(m_objectType, m_create);
                if (tempTask != null) {
                    ManagementGadget mg = tempTask.getManagementGadget();
                    m_currentTask = tempTask.getGadgetInstance();
                    mg.setObjectInfo(m_object, m_objectType);
                    try {
                        mg.performTask(tempTask.getTaskID(), m_PCO, session, tempTask.getType());
                        m_state = STATE_CREATE_PGROUP;
                        return true;
                    } catch (CannotPerformTaskException cpte) {
                        m_error = cpte.getMessage();
                        return false;
                    }
                } else {
                    MessageFormat mf = new MessageFormat(m_res.getString("No_management_gadget"));
                    m_error = mf.format(new Object[] { m_objectType });
                    return false;
                }                
            } else if ( m_AdminTask == DELETE_PGROUP ) {
                String sType = null;
                try {
                    sType = pc.getObjectType(m_object);
                } catch (PortalDirectoryException e) {
                    m_error = m_res.getString("Object_does_not_exist2");
                    return false;
                }
                
                if ( !sType.equals("bhPortalGroup")){
                    MessageFormat mf = new MessageFormat(m_res.getString("_0_is_not_a_Portal"));
                    m_error = mf.format(new Object[] {m_object});
                    return false;
                }
                
                m_objectType = "bhPortalGroup";
                
                tempTask = getSelectedTask(m_objectType, m_delete);
                if ( tempTask != null ){
                    ManagementGadget mg = tempTask.getManagementGadget();
                    // Set up the management gadget and run the delete task now.
                    m_currentTask = tempTask.getGadgetInstance();
                    mg.setObjectInfo(m_object,m_objectType);
                    try {
                        mg.performTask(tempTask.getTaskID(),m_PCO,session,tempTask.getType());
                        m_state = STATE_DELETE_PGROUP;
                        return true;
                    } catch (CannotPerformTaskException cpte ){
                        m_error = cpte.getMessage();
                        return false;
                    }
                }else {
                    MessageFormat mf = new MessageFormat(m_res.getString("No_management_gadget"));
                    m_error = mf.format(new Object[] { m_objectType });
                    return false;
                }
            } else if ( m_AdminTask == DELETE_GADGET) {
                String sType = null;
                try {
                    sType = pc.getObjectType(m_object);
                } catch (PortalDirectoryException e) {
                    m_error = m_res.getString("Object_does_not_exist3");
                    return false;
                }
                
                if ( !sType.equals("bhGadget")){
                    MessageFormat mf = new MessageFormat(m_res.getString("_0_is_not_a_Gadget"));
                    m_error = mf.format(new Object[] {m_object});
                    return false;
                }
                
                m_objectType = "bhGadget";
                
                tempTask = getSelectedTask(m_objectType, m_delete);
                if ( tempTask != null ){
                    ManagementGadget mg = tempTask.getManagementGadget();
                    // Set up the management gadget and run the delete task now.
                    m_currentTask = tempTask.getGadgetInstance();
                    mg.setObjectInfo(m_object,m_objectType);
                    try {
                        mg.performTask(tempTask.getTaskID(),m_PCO,session,tempTask.getType());
                        m_state = STATE_DELETE_GADGET;
                        return true;
                    } catch (CannotPerformTaskException cpte ){
                        m_error = cpte.getMessage();
                        return false;
                    }
                }else {
                    MessageFormat mf = new MessageFormat(m_res.getString("No_management_gadget"));
                    m_error = mf.format(new Object[] { m_objectType });
                    return false;
                }
            } else if ( m_AdminTask == CHANGE_CURRENT_PCO ) {
                    String sType = null;
                try {
                    sType = pc.getObjectType(m_object);
                }catch (PortalDirectoryException e) {
                    m_error = m_res.getString("Object_does_not_exist4");
                    return false;
                }
                
                if ( !sType.equals("bhPortal")){
                    MessageFormat mf = new MessageFormat(m_res.getString("_0_is_not_a_Portal1"));
                    m_error = mf.format(new Object[] {m_object});
                    return false;
                }
                
                m_PCO = m_object;
                m_state = STATE_CREATE_OR_EDIT;
                return true;
            } else if ( m_AdminTask == SELECT_PORTAL_USER){
                String sType = null;
                try {
                    sType = pc.getObjectType(m_object);
                }catch (PortalDirectoryException e) {
                    m_error = m_res.getString("Object_does_not_exist4");
                    return false;
                }
                
                if ( !sType.equals("inetOrgPerson")){
                    MessageFormat mf = new MessageFormat(m_res.getString("_0_is_not_a_User"));
                    m_error = mf.format(new Object[] {m_object});
                    return false;
                }
                
                try {
                    PCO.addAdminAccess(pc,m_PCO,m_object);
                }catch ( PortalDirectoryException ex){
                    m_error = ex.getLocalizedMessage();
                }                
                m_state = STATE_EDIT_PORTAL_ACCESS;
                return true;
            }
        }
        return false;
    }
    
    public String getFullPageMode(HttpServletRequest req){
        String sMode = null;
        if ( m_state != null && !m_state.equalsIgnoreCase(STATE_ENTER_ADMIN_MODE)){
            sMode = "branding";
        }
        return sMode;
    }

    /**
     * Writes the search criteria and, if a search is active, the search
     * results into the data stream.
     *
     * @exception GadgetInstanceException 
     * @exception IOException 
     */
    private void getSearchData(HttpServletRequest req, BufferedWriter out) throws IOException, GadgetInstanceException {
        // write out the search criteria
        XmlUtil.writeStartTag("SearchCriteria", out);
        // put the base
        XmlUtil.writeCDataTag("Base", m_sSearchBase, out);
        // put the scope
        // convert it to a Boolean and print it out
        XmlUtil.writeCDataTag("Scope", new Boolean(m_bSearchScope).toString(), out);

        Enumeration e = m_vSearchClasses.elements();
        Integer tempInt = null;
        while (e.hasMoreElements()) {
            tempInt = (Integer) e.nextElement();
            if (tempInt.equals(m_iSearchClass)) {
                Properties propAttrs = new Properties();
                propAttrs.put("Selected", "true");

                XmlUtil.writeTag("Class", propAttrs, tempInt.toString(), out, true);
            } else {
                XmlUtil.writeCDataTag("Class", tempInt.toString(), out);
            }
        }

        // this guy is the search name string
        XmlUtil.writeCDataTag("NameFilter", m_sSearchNameFilter, out);
        XmlUtil.writeEndTag("SearchCriteria", out);
        if (m_bSearchActive) {
            boolean bScope = false;
            if (m_bSearchScope) {
                bScope = true;
            }
            String[] saClassFilter = null;
            String[] saNameFilter = null;
            switch (m_iSearchClass.intValue()) {
                case 0: {
                    saClassFilter = new String[1];
                    saClassFilter[0] = "bhPortal";
                    saNameFilter = new String[1];
                    saNameFilter[0] = "cn";
                    break;
                }
                case 1: {
                    saClassFilter = new String[1];
                    saClassFilter[0] = "bhGadget";
                    saNameFilter = new String[1];
                    saNameFilter[0] = "cn";
                    break;
                }
                case 2: {
                    saClassFilter = new String[1];
                    saClassFilter[0] = "inetOrgPerson";
                    saNameFilter = new String[1];
                    saNameFilter[0] = "cn";
                    break;
                }
                case 3: {
                    saClassFilter = new String[1];
                    saClassFilter[0] = "groupOfNames";
                    saNameFilter = new String[1];
                    saNameFilter[0] = "cn";
                    break;
                }
                case 4: {
                    // container entry
                    saClassFilter = new String[4];
                    saClassFilter[0] = "organization";
                    saClassFilter[1] = "organizationalUnit";
                    saClassFilter[2] = "country";
                    saClassFilter[3] = "locality";
                    // the country name attribute is only searched for short
                    // name filters
                    if (m_sSearchNameFilter.length() <= 2) {
                        saNameFilter = new String[4];
                    } else {
                        saNameFilter = new String[3];
                    }
                    saNameFilter[0] = "l";
                    saNameFilter[1] = "o";
                    saNameFilter[2] = "ou";
                    if (m_sSearchNameFilter.length() <= 2) {
                        saNameFilter[3] = "c";
                    }
                    break;
                }
                case 5: {
                    saClassFilter = new String[1];
                    saClassFilter[0] = "bhPortalGroup";
                    saNameFilter = new String[1];
                    saNameFilter[0] = "cn";
                    break;
                }
                default: {
                    // should never be here
                    saClassFilter = new String[1];
                    saClassFilter[0] = "inetOrgPerson";
                    saNameFilter = new String[1];
                    saNameFilter[0] = "cn";
                    break;
                }
            }
            // Build the LDAP filter
            PortalConnection pc = AuthenticationManager.getConnection(session);
            StringBuffer sb = new StringBuffer();
            
            // front of criteria
            sb.append("(&");
            // throw on the "or" symbol to get one of 1 to n object classes
            sb.append("(|");
            // throw in the 1 to n relevant objectClass filter search elements
            for (int i = 0; i < saClassFilter.length; i++) {
                sb.append("(objectClass=");
                sb.append(saClassFilter[i]);
                // append right paren
                sb.append(")");
            }
            // append right paren
            sb.append(")");
            // throw on the "or" symbol to get one of 1 to n search attributes
            sb.append("(|");
            // throw in the 1 to n relevant search name string filter elements
            for (int i = 0; i < saNameFilter.length; i++) {
                sb.append("(");
                sb.append(saNameFilter[i]);
                sb.append("=");
                sb.append(escapeFilterValue(m_sSearchNameFilter));
                // append right paren
                sb.append(")");
            }
            // append right paren
            sb.append(")");
            // append right paren to make up for the beginning criteria
            sb.append(")");

            String sFilter = sb.toString();
            Vector vDNs = null;

            try {
                vDNs = pc.searchDirectory(m_sSearchBase, sFilter, bScope);
                if (vDNs == null) {
                    vDNs = new Vector();
                }
            } catch (PortalDirectoryException pde) {
                XmlUtil.writeStartTag("SearchError", out);
                XmlUtil.writeCDataTag("Message", pde.getLocalizedMessage(), out);
                XmlUtil.writeEndTag("SearchError", out);
                m_bSearchActive = false;
                return;
            }
            if (vDNs.size() == 0) {
                // Put the error to the Search Error tags
                XmlUtil.writeStartTag("SearchError", out);
                XmlUtil.writeCDataTag("Message", m_res.getString("Your_search_did_not"), out);
                XmlUtil.writeEndTag("SearchError", out);
            } else {
                // print out the SearchResult tags
                Enumeration enumeration = vDNs.elements();

                while (enumeration.hasMoreElements()) {
                    String sDN = (String) enumeration.nextElement();
                    XmlUtil.writeStartTag("SearchResult", out);
                    XmlUtil.writeCDataTag("Name", sDN, out);
                    XmlUtil.writeEndTag("SearchResult", out);
                }
            } // if

        } // if (m_bSearchActive)...

    } // getSearchData

    // Escapes the LDAP filter special characters of a value, keeping the '*' wildcard.
    private static String escapeFilterValue(String sValue) {
        StringBuffer sbEscaped = new StringBuffer();
        for (int i = 0; i < sValue.length(); i++) {
            char c = sValue.charAt(i);
            switch (c) {
                case '\\':
                    sbEscaped.append("\\5c");
                    break;
                case '(':
                    sbEscaped.append("\\28");
                    break;
                case ')':
                    sbEscaped.append("\\29");
                    break;
                case '\0':
                    sbEscaped.append("\\00");
                    break;
                default:
                    sbEscaped.append(c);
                    break;
            }
        }
        return sbEscaped.toString();
    }

    /**
     * Writes the browse criteria and the containers below the browse base
     * into the data stream.
     *
     * @exception GadgetInstanceException 
     * @exception IOException 
     */
    private void getBrowseData(HttpServletRequest req, BufferedWriter out) throws IOException, GadgetInstanceException {
        // write out the browse information to the stream
        XmlUtil.writeStartTag("BrowseCriteria", out);

        // Output the browse base
        XmlUtil.writeCDataTag("Base", m_sBrowseBase, out);
        XmlUtil.writeEndTag("BrowseCriteria", out);

        // Put an entry for the parent container
        XmlUtil.writeStartTag("BrowseResult", out);
        XmlUtil.writeCDataTag("Name", PARENT_CONTAINER, out);
        XmlUtil.writeEndTag("BrowseResult", out);

        // Put an entry for the focused on name
        XmlUtil.writeStartTag("BrowseResult", out);
        XmlUtil.writeCDataTag("Name", m_sBrowseBase, out);
        XmlUtil.writeEndTag("BrowseResult", out);

        PortalConnection pc = AuthenticationManager.getConnection(session);

        // Next build a filter that matches container objects.
        String sFilter = "(|(objectClass=organization)" + "(objectClass=organizationalUnit)" + "(objectClass=country)"
                + "(objectClass=locality))";
        // Instantiate the return Vector
        Vector vDNs = null;
        try {
            // Search this part of the tree with the filter
            vDNs = pc.searchDirectory(m_sBrowseBase, sFilter, false);
            // Override a possible null return, just to be safe.
            if (vDNs == null) {
                vDNs = new Vector();
            }
        } catch (PortalDirectoryException pde) {
            XmlUtil.writeStartTag("BrowseError", out);
            XmlUtil.writeCDataTag("Message", pde.getLocalizedMessage(), out);
            XmlUtil.writeEndTag("BrowseError", out);
            m_bSearchActive = false;
            return;
        }
        // Each name returned ends up in a browse box item
        Enumeration enumeration = vDNs.elements();
        // iteration variable
        StringBuffer sb = null;
        String sDN = null;
        while (enumeration.hasMoreElements()) {
            sDN = (String) enumeration.nextElement();
            XmlUtil.writeStartTag("BrowseResult", out);
            XmlUtil.writeCDataTag("Name", sDN, out);
            XmlUtil.writeEndTag("BrowseResult", out);
        }

    }

    private void emptyObject() {
        m_object = null;
        m_objectType = null;
        m_operation = null;
        m_operationType = null;
    }
    
    private boolean hasAdminAccess(){
        boolean bRet = false;
        
        PortalConnection pc = AuthenticationManager.getConnection(session);
        try {
            bRet = PCO.getAdminAccess(pc,m_PCO,session.getUserName());            
        } catch ( PortalDirectoryException e) {
            bRet = false;
        }
        
        if ( ! bRet ) {
            m_state = STATE_PORTAL_ACCESS_DENIED;
        }
        
        return bRet;
    }

    /**
     * The current state of the Admin Gadget.
     */
    private String m_state = null;
    /**
     * This buddy stores any errors that we run into so that they may be
     * displayed on the next response to the client.
     */
    private String m_error = null;
    /**
     * This is the current object that has been sent to the admin gadget to
     * manage.
     */
    private String m_object = null;
    /**
     * The object type of the current object in admin.
     */
    private String m_objectType = null;
    /**
     * Operation name that has been sent to the admin gadget to manage.
     */
    private String m_operation = null;
    /**
     * The operation type of the current operation in admin gadget.
     */
    private String m_operationType = null;
    /**
     * PCO object in consideration.
     */
    private String m_PCO = null;
    private Vector m_vPCOs = null;
    /**
     * This is a collection of all the possible create tasks. Each task is
     * represented by a Task object.
     */
    private Vector m_create = new Vector();
    /**
     * This is a collection of all possible and current delete tasks. Each item
     * in the collection is a Task object.
     */
    private Vector m_delete = new Vector();
    /**
     * This is a collection of possible and current edit tasks. Each item in the
     * collection is a Task object.
     */
    private Vector m_edit = new Vector();
    /**
     * A collection of scheme Tasks.
     */
    private Vector m_schemeTasks = new Vector();
    /**
     * A collection of branding scheme tasks.
     */
    private Vector m_brandingSchemeTasks = new Vector();
    /**
     * The current task that the Admin gadget is processing.
     */
    private GadgetInstance m_currentTask = null;
    /**
     * A reference to the PCO gadget we use to configure PCO's.
     */
    private PCOAdmin m_PCOGadget = null;
    /**
     * A reference to the GadgetAdmin gadget so we can configure gadgets.
     */
    private GadgetAdmin m_GadgetConfig = null;
    /**
     * A reference to the SchemeAdmin gadget so we can configure object schemes.
     */
    private SchemeAdmin m_SchemeAdmin = null;
    /**
     * A reference to the GadgetInstaller gadget.
     */
    private GadgetInstaller m_GadgetInstaller = null;
    /**
     * A reference to the PortalGroupAdmin gadget.
     */
    private PortalGroupAdmin m_PortalGroupAdmin = null;    
    /**
     * A reference to the RawConfigAdmin gadget.
     */
    private RawConfigAdmin m_RawConfigAdmin = null;
    /**
     * A reference to PortalReportAdmin gadget.
     */
    private PortalReportAdmin m_PortalReportAdmin = null;

    private String m_beforeSearchState = null;

    private String m_AdminTask = null;
    private String m_LeftHandHelp = null;

    /**
     * Debug tag of this gadget.
     */
    public static final String DT = "AdminGadget";
    /**
     * The tag used to envelope the XML data of this gadget.
     */
    private static final String GADGET_TAG = "com.novell.nps." + "Admin";

    /**
     * Initial state, before the admin gadget has been entered.
     */
    public static final String STATE_ENTER_ADMIN_MODE = "EnterAdminMode";
    // Admin top level states and operations.
    /**
     * Top level Admin gadget state.
     */
    public static final String STATE_CREATE_OR_EDIT = "CreateOrEdit";
    /**
     * State while a gadget is being installed.
     */
    public static final String STATE_CREATE_GADGET = "CreateGadget";
    public static final String STATE_GADGET_CREATED = "GadgetCreated";
    public static final String STATE_SELECT_GADGET = "SelectGadget";
    public static final String STATE_DELETE_GADGET = "DeleteGadget";
    /**
     * State indicating the admin gadget is at either a search or list
     * selection level.
     */
    public static final String STATE_SELECT_OBJECT = "SelectObject";
    public static final String STATE_SEARCH_FOR_OBJECT = "SearchForObject";
    public static final String STATE_SELECT_OPERATION = "SelectOperation";
    public static final String STATE_PICKED_OPERATION = "PickedOperation";

    /**
     * Nothing in the form of an object or operation has been selected.
     */
    public static final String STATE_NONE = "";
    
    /**
     * Portal group states.
     */
    public static final String STATE_CREATE_PGROUP = "CreatePGroup";
    public static final String STATE_SELECT_PGROUP = "SelectPGroup";
    public static final String STATE_DELETE_PGROUP = "DeletePGroup";
    public static final String STATE_PGROUP_CREATED = "PGroupCreated";
       
    /**
     * State when admin needs to validate they really want to refresh the config
     * cache.
     */
    public static final String STATE_CONFIRM_REFRESH_PORTAL = "ConfirmRefreshPortal";
    /**
     * State to close down the refresh portal window.
     */
    public static final String STATE_REFRESH_PORTAL_COMPLETE = "RefreshPortalComplete";
    /**
     * State indicating portal access is denied.
     */
    public static final String STATE_PORTAL_ACCESS_DENIED = "PortalAccessDenied";
    /**
     * State indicating the administrator is modifying the administrators who will have access to
     * the Admin gadget of the current portal.
     */
    public static final String STATE_EDIT_PORTAL_ACCESS = "EditPortalAccess";

    private static final String OBJECT_NAME = "ObjectName";
    private static final String OPERATION = "Operation";
    private static final String OPERATION_TYPE = "OperationType";
    private static final String CREATE_NEW_OBJECT = "Create New Object";
    private static final String OBJECT_TYPE = "ObjectType";
    private static final String SELECT_NEW_GADGET_OBJECT = "SelectNewGadgetObject";
    private static final String SELECT_NEW_PGROUP_OBJECT = "SelectNewPGroupObject";
    private static final String EDIT_EXISTING_OBJECT = "Edit Existing Object";
    private static final String EDIT_PCO_OBJECT = "Edit Portal Object";
    private static final String INSTALL_GADGET = "Install Gadget";
    private static final String CREATE_PGROUP = "Create Portal Group";
    private static final String EDIT_PGROUP = "Edit Portal Group";
    private static final String DELETE_PGROUP = "Delete Portal Group";
    private static final String SETUP_OBJECT_SCHEMES = "Setup Object Schemes";
    private static final String SETUP_BRANDING_SCHEMES = "Setup Branding Schemes";
    private static final String EDIT_GADGET = "Edit Gadget";
    private static final String DELETE_GADGET = "Delete Gadget";
    private static final String CHANGE_CURRENT_PCO = "Change Current PCO";
    private static final String SELECT_PORTAL_USER = "SelectPortalUser";
    private static final String LEFT_HAND_HELP = "LeftHandHelp";
    private static final String BRANDING_SCHEME_LHH = "BrandingScheme";
    private static final String GADGETS_LHH = "Gadgets";
    private static final String LDAP_OBJECTS_LHH = "LDAPObjects";
    private static final String OBJECT_SCHEME_LHH = "ObjectScheme";
    private static final String PCO_LHH = "PCO";
    private static final String PORTAL_GROUP_LHH = "PortalGroup";

    /**
     * The default search base.
     */
    private static final String DEFAULT_BASE = "";
    /**
     * This defines the default search scope for the Search and Browse submodules.
     */
    private static final boolean DEFAULT_SCOPE = true;
    /**
     * This defines the Default class that the Search module will be set to if the
     * AdminGadget can't initialize it to something it likes.
     */
    private static final Integer DEFAULT_CLASS = new Integer(2);
    /**
     * The default filter for the search mechanism.
     */
    private static final String DEFAULT_FILTER = "*";
    /**
     * Used to denote the parent container entry of the browse list.
     */
    private static final String PARENT_CONTAINER = "..";

    /**
     * Internal state switch. In the basic search state.
     */
    private static final int SEARCH_BASIC = 1;
    /**
     * The flag is set when to indicate that we're in search advanced.
     */
    private static final int SEARCH_ADVANCED = 2;
    /**
     * The flag is set when to indicate that we're in browse mode.
     */
    private static final int SEARCH_BROWSE = 3;
    /**
     * A flag to keep track of when a search is requested; while it is set,
     * getSearchData runs the search.
     */
    private boolean m_bSearchActive = false;
    /**
     * A state switch to keep track of which mode search, advanced or browse,
     * we are in.
     */
    private int m_iSearchState = SEARCH_BASIC;
    /**
     * The current search base.
     */
    private String m_sSearchBase = DEFAULT_BASE;
    /**
     * A buddy used to remember the browse base while the user is actually
     * browsing around
     */
    private String m_sBrowseBase = DEFAULT_BASE;
    /**
     * The search scope.
     */
    private boolean m_bSearchScope = DEFAULT_SCOPE;
    /**
     * The default search class - user objects.
     */
    private Integer m_iDefaultSearchClass = DEFAULT_CLASS;
    /**
     * The current search class constant that has been selected by the users.
     */
    private Integer m_iSearchClass = DEFAULT_CLASS;
    /**
     * The current search filter, "*" is the default value.
     */
    private String m_sSearchNameFilter = DEFAULT_FILTER;
    /**
     * The search classes offered in the search form.
     */
    private Vector m_vSearchClasses = null;

} // AdminGadget
