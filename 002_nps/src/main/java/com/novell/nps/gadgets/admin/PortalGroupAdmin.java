/*
 * Drives the portal-group pages of an admin gadget as a small state machine. It offers create,
 * delete and edit tasks, then alternates between processRequest, which reads a submitted form and
 * moves currentState, and getData, which writes the XML for whatever state is current. Calls must
 * come in order: setAdminResourceBundle and getTaskList first, since they fill m_res and
 * m_AdminGadget that later steps dereference, then setObjectInfo and performTask to pick the
 * object and the starting screen. Directory work goes through a PortalConnection obtained from the
 * session, with PortalGroupConfig carrying the group's filter, host, credentials, SSL flag and
 * linked portal DNs. Failures are logged and their text kept for the matching error screen, and
 * filter editing is handed to a lazily built PortalGroupAdminFilter whose result returns to the
 * create or edit screen.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.PortalGroupConfig;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/** 
 * <p>This class implements the interface to the NPS Admin Gadget for
 * Portal Group objects.</p>
 * 
 */

public class PortalGroupAdmin extends BaseGadgetInstance
	implements ManagementGadget {
	
	/**
	 * Localized strings for task names and error text. It is null until setAdminResourceBundle
	 * runs, so getTaskList and the failing branch of performTask depend on that call coming first.
	 */
	private ResourceBundle m_res = null;
	
	// Task IDs for the operations this class can perform.
	public static final int CREATE_PGROUP_ID = 2;
	/**
	 * These IDs are matched only against m_currentTaskID in performTask. They share numeric values
	 * with the screen constants below, but the two sets are never compared with each other.
	 */
	public static final int DELETE_PGROUP_ID = 3;
	public static final int EDIT_PGROUP_ID = 4;
	
	/**
	 * DN of the group being created, edited or deleted, set by setObjectInfo. performTask reads it
	 * when editing, and the create, save, delete and XML paths use it as the target and echo it in
	 * DN tags.
	 */
	String m_currentObject = null;
	String m_currentType=null;
	int m_currentTaskID=0;
	/**
	 * Passed with m_currentObject to PortalGroupConfig.createObject, so only the create path reads
	 * it.
	 */
	String m_currentPCO=null;    // Parent Container Object
	
	/**
	 * Text of the last directory exception. It is shared by the create, edit and delete error
	 * screens, which all write it as MSG.
	 */
	private String m_sCreateError = null;
	/**
	 * Configuration read from the directory when an edit task starts. The edit screen draws its
	 * values from it, Save reuses its password when the form leaves Password blank, and a filter
	 * returned to the edit screen is stored here.
	 */
	private PortalGroupConfig m_pgc = null;
	/**
	 * Working list of linked portal DNs for the edit task. It is loaded in performTask and changed
	 * in memory by AddPortalLink and DeletePortalLink; nothing reaches the directory until Save
	 * passes the list to writeParameters.
	 */
	private Vector m_vPortalDNs = null;
	private AdminGadget m_AdminGadget = null;
	/**
	 * Built on first use in getData or processRequest and then kept, so the filter editor keeps
	 * its state across requests.
	 */
	private PortalGroupAdminFilter m_filter = null;
    /**
     * Screen to return to once the filter editor hands back a filter. INITIAL_SCREEN routes the
     * result into m_sFilterString, and any other value routes it into m_pgc.
     */
    private int m_stateBeforeFilter = INITIAL_SCREEN;
	/**
	 * Filter text carried through the create flow. It is taken from the form when the filter
	 * wizard opens, replaced by the wizard's result, and written back on the create screen.
	 */
	private String m_sFilterString = null;
	
	/**
	 * Values for currentState. getData picks its XML branch from this value, and a value with no
	 * branch writes nothing.
	 */
	public static final int INITIAL_SCREEN = 1;
	public static final int STATUS_SUCCESS = 2;
	public static final int STATUS_ERROR = 3;
        public static final int EDIT_SCREEN = 4;
        public static final int EDIT_SUCCESS = 5;
        public static final int EDIT_ERROR = 6;
        public static final int EDIT_ADD_LINK_SCREEN = 7;
        public static final int DELETE_SCREEN = 8;
        public static final int DELETE_SUCCESS = 9;
        public static final int DELETE_ERROR = 10;
        public static final int EDIT_FILTER = 11;
        
	/**
	 * The current screen. performTask sets it when a task starts, and processRequest moves it; on
	 * directory errors getData also changes it while rendering.
	 */
	private int currentState=INITIAL_SCREEN;
	
	
	
	/**
	 * Gets the list of operations the Admin gadget
	 * can perform with this management gadget.
	 * 
	 * 
	 * @return A vector of Task objects.
	 * @see com.novell.nps.gadgets.admin.Task
	 */
	public Vector getTaskList(AdminGadget ag){
		
		// Kept because getData writes this gadget's instance ID on every screen and processRequest
		// sets its management state, so this call must come before either of them.
		m_AdminGadget = ag;
		
		// Returns three tasks, all for object type bhPortalGroup and all routed back to this
		// instance as both gadget instance and management gadget. Their IDs are what performTask
		// later receives.
		Vector taskList = new Vector();
		Task tempTask = null;
		
		
		tempTask = new Task();
		tempTask.setGadgetInstance(this);
		tempTask.setManagementGadget(this);
                tempTask.setObjectType("bhPortalGroup");
		tempTask.setTaskDescription(m_res.getString("Create_Portal_Group"));
		// Only the create task is flagged as a creation type. Edit sets the flag false explicitly,
		// and delete is given DELETE_TYPE instead.
		tempTask.setIsCreationType(true);
		tempTask.setTaskID(CREATE_PGROUP_ID);
		taskList.addElement(tempTask);

		tempTask = new Task();
		tempTask.setGadgetInstance(this);
		tempTask.setManagementGadget(this);
		tempTask.setObjectType("bhPortalGroup");
		tempTask.setTaskDescription(m_res.getString("Delete_Portal_Group"));
		tempTask.setTaskID(DELETE_PGROUP_ID);
		tempTask.setType(Task.DELETE_TYPE);
		taskList.addElement(tempTask);
		
		tempTask = new Task();
		tempTask.setGadgetInstance(this);
		tempTask.setManagementGadget(this);
		tempTask.setObjectType("bhPortalGroup");
		tempTask.setTaskDescription(m_res.getString("Edit_Portal_Group"));
		tempTask.setIsCreationType(false);
		tempTask.setTaskID(EDIT_PGROUP_ID);
		taskList.addElement(tempTask);
		
		return taskList;
	}

	/**
	 * Sets information about the object type that this management
	 * gadget is working with. This object's tasks are associated with this information.
	 * 
	 * @param sObject The string containing the DN of the object.
	 * @param sObjectType The string containing the object type of the object.
	 */
	public void setObjectInfo(String sObject, String sObjectType){
		// Must run before performTask for edit or delete, because those paths read the stored DN.
		m_currentObject = sObject;
		m_currentType = sObjectType;
	}

	/**
	 * 
	 * Sets information about the task to be associated with this object.
	 * 
	 * @param taskID The task the gadget instance is going to perform on a given object.
	 * @param sPCO The parent container object (if needed) of the object instance.
	 * @param session The current portal session.
	 * 
	 * @see com.novell.nps.sessionManager.PortalSession
	 */
	public void performTask(int taskID, String sPCO, PortalSession session, int type) throws CannotPerformTaskException{
		
		// Stores the task and parent container, then picks the first screen. Create and delete
		// only set the state, while edit also loads the group from the directory.
		m_currentTaskID = taskID;
		m_currentPCO = sPCO;
		
		if(m_currentTaskID==CREATE_PGROUP_ID){
			
			currentState = INITIAL_SCREEN;
		        
		} else if(m_currentTaskID==DELETE_PGROUP_ID){
			
			currentState = DELETE_SCREEN;
		        
                } else if(m_currentTaskID==EDIT_PGROUP_ID){
			
			currentState = EDIT_SCREEN;
                    PortalConnection pc = AuthenticationManager.getConnection(session);
		        // connect to the portal directory
                    
                        try {
                            // Reads the group at m_currentObject and takes its portal DN list. If
                            // the read fails, the state becomes EDIT_ERROR with the exception
                            // text, so the first page shown is the edit error page rather than the
                            // editor.
                            m_pgc = new PortalGroupConfig(pc, m_currentObject);
                            m_vPortalDNs = m_pgc.getPortalDNs();
                        } catch (PortalDirectoryException e) {
                            Debug.log("PortalGroupAdmin", 1, e);
                            m_sCreateError = e.toString();
                            currentState = EDIT_ERROR;
                        }
		        
		} else {
			
			// For any other ID the edit data is cleared before the exception, so no earlier task's
			// config or DN list lingers. currentState is left as it was.
			m_sCreateError = null;
			m_pgc = null;
			m_vPortalDNs = null;
			throw new CannotPerformTaskException(m_res.getString("Could_not_perform_the1"));	
		}
	}

	/**
	 * Gets the XML data correcsponding to the gadgetInstance in it's current processing state.
	 * 
	 * <p>The format of the XML output is dependent on the object type and management gadget.</p> 
	 * 
	 * @param req The servlet request object.
	 * @param out The writer used in writing the XML output.
	 * @param domTree The DOM represetation of the output document. This can
	 * 	be used to generate the XML output data.
	 * @see javax.servlet.http.HttpServletRequest
	 * @see java.io.BufferedWriter
	 * @see org.w3c.dom.Document
	 */
	public void getData(HttpServletRequest req, BufferedWriter out, Document domTree){
		
		// Writes one XML element for the current state, and each element carries GI_ID. An
		// IOException from the writer is logged and the rest of that element is dropped.
		try {
			if(currentState==INITIAL_SCREEN){
			
				XmlUtil.writeStartTag("PGROUP_CREATE", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
                                // The filter tag appears only once the filter wizard has been
                                // opened with a typed filter or has returned one, so a fresh
                                // create screen carries no FilterString.
                                if (m_sFilterString != null) {
                                    XmlUtil.writeCDataTag("FilterString", m_sFilterString, out);
                                }
				XmlUtil.writeEndTag("PGROUP_CREATE", out);
				
			} else if(currentState==STATUS_SUCCESS){
			
				// Success and error screens carry only the DN or the saved error text. The user's
				// choice on them comes back as the matching Success or Error pgaction.
				XmlUtil.writeStartTag("PGROUP_CREATE_SUCCESS", out);
				
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("DN", m_currentObject, out);
				
				XmlUtil.writeEndTag("PGROUP_CREATE_SUCCESS", out);
				
			} else if(currentState==STATUS_ERROR){
				
				XmlUtil.writeStartTag("PGROUP_CREATE_ERROR", out);
				
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("MSG", m_sCreateError, out);
				
				XmlUtil.writeEndTag("PGROUP_CREATE_ERROR", out);
				
                        } else if(currentState==EDIT_SCREEN){

                                // Depends on m_pgc and m_vPortalDNs having been loaded by
                                // performTask.
                                String sTemp = null;
			
				XmlUtil.writeStartTag("EditPortalGroup", out);
				
                                XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
                                XmlUtil.writeCDataTag("DN", m_currentObject, out);
                                // GUID is written unconditionally, unlike the optional attributes
                                // after it, which appear only when present.
                                XmlUtil.writeCDataTag("GUID", m_pgc.getGUID(), out);
                                
                                sTemp = m_pgc.getFilterString();
                                if (sTemp != null) {
                                    XmlUtil.writeCDataTag("FilterString", sTemp, out);
                                }
                                
                                sTemp = m_pgc.getHostName();
                                if (sTemp != null) {
                                    XmlUtil.writeCDataTag("HostName", sTemp, out);
                                }
                                
                                sTemp = m_pgc.getHostUserName();
                                if (sTemp != null) {
                                    XmlUtil.writeCDataTag("UserName", sTemp, out);
                                }
                                

                                // UseSSL is emitted only when true, so its absence stands for
                                // false on the page.
                                boolean bTemp = m_pgc.getUseSSL();
                                if (bTemp) {
                                    XmlUtil.writeCDataTag("UseSSL", new Boolean(bTemp).toString(), out);
                                }
                                
                                // Lists the working copy, so links added or removed since the last
                                // Save show here.
                                Enumeration en = m_vPortalDNs.elements();
                                String sDN = null;
				while(en.hasMoreElements()){
                                    sDN = (String)en.nextElement();
                                    XmlUtil.writeCDataTag("PortalDN", sDN, out);
                                }
                                
                                XmlUtil.writeEndTag("EditPortalGroup", out);
				
                        } else if (currentState == EDIT_FILTER) {
                            // Delegates the whole screen to the filter helper, passing the filter
                            // text to start from along with the instance ID and object DN.
                            if (m_filter == null) {
                                m_filter = new PortalGroupAdminFilter(m_res);
                            }
                            m_filter.getData(req, out, session, m_sFilterString, 
                                m_AdminGadget.getGadgetInstanceID(), m_currentObject);
                                
			} else if(currentState==EDIT_SUCCESS){
			
				XmlUtil.writeStartTag("EditPortalGroupSuccess", out);
				
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("DN", m_currentObject, out);
				
				XmlUtil.writeEndTag("EditPortalGroupSuccess", out);
				
			} else if(currentState==EDIT_ERROR){
				
				XmlUtil.writeStartTag("EditPortalGroupError", out);
				
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("MSG", m_sCreateError, out);
				
				XmlUtil.writeEndTag("EditPortalGroupError", out);
				
                        } else if(currentState==EDIT_ADD_LINK_SCREEN){

                                XmlUtil.writeStartTag("EditAddLink", out);
				
                                XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
                                
                                PortalConnection pc = AuthenticationManager.getConnection(session);
                                Vector vPortalDNs = null;
                                
                                try {
                                    // Offers every bhPortal object found by a search from the
                                    // empty base. If the search fails, the element is still closed
                                    // with no PortalDN entries and the state changes to
                                    // EDIT_ERROR, which only shows on the next getData call.
                                    vPortalDNs = pc.searchDirectory("", "(objectClass=bhPortal)", true);
                                } catch (PortalDirectoryException e) {
                                    Debug.log("PortalGroupAdmin", 1, e);
                                    m_sCreateError = e.toString();
                                    currentState = EDIT_ERROR;
                                }
                                if (vPortalDNs != null) {
                                    Enumeration en = vPortalDNs.elements();
                                    String sDN = null;
                                    while(en.hasMoreElements()){
                                        sDN = (String)en.nextElement();
                                        XmlUtil.writeCDataTag("PortalDN", sDN, out);
                                    }
                                }
                                
                                XmlUtil.writeEndTag("EditAddLink", out);
				
                        } else if(currentState==DELETE_SCREEN){
				
				XmlUtil.writeStartTag("DeletePortalGroup", out);
				
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
                                
                                // Reads the group's bhGroupList values and lists them on the
                                // confirmation page. The directory is not changed until
                                // DeleteObject is submitted.
                                PortalConnection pc = AuthenticationManager.getConnection(session);
                                
                                try {
                                    Vector vPortalDNs = pc.readMultiStringAttribute(m_currentObject, "bhGroupList");
                                    Enumeration en = vPortalDNs.elements();
                                    String sDN = null;
                                    while(en.hasMoreElements()){
                                        sDN = (String)en.nextElement();
                                        XmlUtil.writeCDataTag("PortalDN", sDN, out);
                                    } 
                                } catch (PortalDirectoryException e) {
                                    Debug.log("PortalGroupAdmin", 1, e);
                                    m_sCreateError = e.toString();
                                    currentState = DELETE_ERROR;
                                }
				
				XmlUtil.writeEndTag("DeletePortalGroup", out);

                        } else if(currentState==DELETE_SUCCESS){
			
				XmlUtil.writeStartTag("DeletePortalGroupSuccess", out);
				
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("DN", m_currentObject, out);
				
				XmlUtil.writeEndTag("DeletePortalGroupSuccess", out);
				
			} else if(currentState==DELETE_ERROR){
				
				XmlUtil.writeStartTag("DeletePortalGroupError", out);
				
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("MSG", m_sCreateError, out);
				
				XmlUtil.writeEndTag("DeletePortalGroupError", out);
				
                        }
		} catch (java.io.IOException io){
                    Debug.log("PortalGroupAdmin", io);
		}
		
	}

	/**
	 * <p>Handles the submitted form: reads the "pgaction" parameter and the
	 * submit button that was pressed, creates, edits or deletes the Portal Group
	 * object as requested and sets the next processing state.</p>
	 * 
	 * @see javax.servlet.http.HttpServletRequest
	 * 
	 */
	
	public void processRequest(HttpServletRequest req)
		throws GadgetInstanceException {
		
		// Routes on the pgaction field, then on which submit button is present. A missing or
		// unknown pgaction leaves all state unchanged, and within each action the first button
		// matched in the if chain wins.
		String pgaction = req.getParameter("pgaction");
		
		if(pgaction!=null && pgaction.equals("CreatePortalGroup")){
		
			if(getParam(req, "Back") != null){
			
				// Back and Close do not touch currentState. They hand control to the admin gadget
				// by naming its next management state.
				m_AdminGadget.setManagementState("SelectObject");
			} else if(getParam(req, "Close") != null){
			
				m_AdminGadget.setManagementState("CreateOrEdit");

			} else if(getParam(req, "CreateObject") !=null) {
				
				// create the Portal Group objct
                                String sFilterString = req.getParameter("FilterString");
                                String sHostName = req.getParameter("HostName");
                                String sUserName = req.getParameter("UserName");
                                String sPassword = req.getParameter("Password");
                                String sUseSSL = req.getParameter("UseSSL");
                                boolean bUseSSL = false;    
                                
                                // A checkbox is sent only when checked, so any UseSSL value, even
                                // the text false, turns SSL on, while an absent parameter leaves
                                // it off.
                                if (sUseSSL != null) {
                                    bUseSSL = true;
                                }
                                
                                // A fresh config built from the form is created at m_currentObject
                                // under m_currentPCO. Success or failure picks the status screen
                                // that getData shows next.
                                PortalGroupConfig pgc = new PortalGroupConfig();
                                pgc.setFilterString(sFilterString);
                                pgc.setHostName(sHostName);
                                pgc.setHostUserName(sUserName);
                                pgc.setHostPassword(sPassword);
                                pgc.setUseSSL(bUseSSL);

				try {
                                    pgc.createObject(AuthenticationManager.getConnection(session), m_currentObject, m_currentPCO);
                                    currentState = STATUS_SUCCESS;			
				} catch (PortalDirectoryException e) {
				
                                    Debug.log("PortalGroupAdmin", 1, e);
                                    m_sCreateError = e.toString();
                                    currentState = STATUS_ERROR;
				}
                                
                        } else if(getParam(req, "FilterWizard") !=null) {
                                // Remembers the typed filter and the screen to return to before
                                // switching to the filter editor.
                                m_sFilterString = req.getParameter("FilterString");
                                m_stateBeforeFilter = currentState;
                                currentState = EDIT_FILTER;
                        }
		} else if(pgaction!=null && pgaction.equals("EditPortalGroup")){
		
			if(getParam(req, "Save") != null){
			
				// write the data to the Portal Group
                                String sFilterString = req.getParameter("FilterString");
                                String sHostName = req.getParameter("HostName");
                                String sUserName = req.getParameter("UserName");
                                String sPassword = req.getParameter("Password");
                                String sUseSSL = req.getParameter("UseSSL");
                                boolean bUseSSL = false;    
                                
                                if (sUseSSL != null) {
                                    bUseSSL = true;
                                }
                                
                                // A blank Password keeps the stored one. For example, an empty
                                // field while m_pgc holds a password writes that password back,
                                // while any non-empty field replaces it.
                                if ((sPassword == null || sPassword.length() == 0) && m_pgc != null) {
                                    sPassword = m_pgc.getHostPassword();
                                }
                                
                                PortalGroupConfig pgc = new PortalGroupConfig();
                                // Writes to the existing DN with the working portal list, so link
                                // edits made since performTask are saved together with the form
                                // fields.
                                pgc.setFDN(m_currentObject);
                                pgc.setFilterString(sFilterString);
                                pgc.setHostName(sHostName);
                                pgc.setHostUserName(sUserName);
                                pgc.setHostPassword(sPassword);
                                pgc.setUseSSL(bUseSSL);
                                pgc.setPortalDNs(m_vPortalDNs);

				try {
                                    pgc.writeParameters(AuthenticationManager.getConnection(session));
                                    currentState = EDIT_SUCCESS;			
				} catch (PortalDirectoryException e) {
				
                                    Debug.log("PortalGroupAdmin", 1, e);
                                    m_sCreateError = e.toString();
                                    currentState = EDIT_ERROR;
				}

			}  else if(getParam(req, "AddPortalLink") != null){
                            // Only switches screens; getData does the portal search when it
                            // renders EDIT_ADD_LINK_SCREEN.
                            currentState = EDIT_ADD_LINK_SCREEN;

                        } else if(getParam(req, "DeletePortalLink") != null){

                                // Removes the first list entry equal to the selected DN. A null
                                // selection just redisplays the editor.
                                String del = req.getParameter("PortalObjects");
                                if (del != null) {
                                    m_vPortalDNs.remove(del);
                                }                            
                                currentState = EDIT_SCREEN;

			} else if(getParam(req, "Back") != null){
			
				m_AdminGadget.setManagementState("SelectOperation");
			} else if(getParam(req, "Close") != null){
			
				m_AdminGadget.setManagementState("CreateOrEdit");

                        } else if(getParam(req, "FilterWizard") !=null) {
                                m_sFilterString = req.getParameter("FilterString");
                                m_stateBeforeFilter = currentState;
                                currentState = EDIT_FILTER;
                        }

                } else if ((pgaction != null) && ((pgaction.equals("EditPortalGroupFilter")) || (pgaction.equals("EditPortalGroupEditItem")) || (pgaction.equals("EditPortalGroupDeleteItem")))) {
			
                        // All three filter-editor actions go to the helper. A non-null result
                        // means editing is finished: the filter is stored for the screen that
                        // opened the wizard and that screen returns, while a null result keeps
                        // EDIT_FILTER.
                        String sFilterString = null;
                        
                        if (m_filter == null) {
                            m_filter = new PortalGroupAdminFilter(m_res);
                        }
                        
                        sFilterString = m_filter.processRequest(req, pgaction, session);
                        
                        if (sFilterString != null) {
                            if (m_stateBeforeFilter == INITIAL_SCREEN) {
                                m_sFilterString = sFilterString;
                            } else {
                                // Here the result lands in m_pgc, so the edit screen shows it as
                                // FilterString and Save sends it back through the form.
                                m_pgc.setFilterString(sFilterString);
                            }
                            
                            currentState = m_stateBeforeFilter;
                        }
                } else if(pgaction!=null && pgaction.equals("AddPortalLink")){
		
                    
                        // Select appends the chosen portal DN without checking for duplicates.
                        // Either button returns to the editor with the list still unsaved.
                        String sSelectPortal = getParam(req, "SelectPortal");
                        String sCancelPortal = getParam(req, "CancelPortal");

                        if (sSelectPortal != null) {
                            String sTemp = req.getParameter("PortalList");
                            if (sTemp != null) {
                                m_vPortalDNs.add(sTemp);
                            }
                            currentState = EDIT_SCREEN;
                            
                        } else if (sCancelPortal != null) {
                            currentState = EDIT_SCREEN;
                        }
                                                
                } else if(pgaction!=null && pgaction.equals("DeletePortalGroup")){
		
			if(getParam(req, "Back") != null){
			
				m_AdminGadget.setManagementState("SelectObject");
			} else if(getParam(req, "Close") != null){
			
				m_AdminGadget.setManagementState("CreateOrEdit");

			} else if(getParam(req, "DeleteObject") != null){
		

                            try {
                                    PortalConnection pc = AuthenticationManager.getConnection(session);
                                    // Deletes the group's directory object directly; the outcome
                                    // chooses between DELETE_SUCCESS and DELETE_ERROR.
                                    pc.deleteObject(m_currentObject);
                                    currentState = DELETE_SUCCESS;
                                } catch (PortalDirectoryException e) {

                                    Debug.log("PortalGroupAdmin", 1, e);
                                    m_sCreateError = e.toString();
                                    currentState = DELETE_ERROR;
                                }
                                    
			}
				
                                           
                } else if(pgaction!=null && pgaction.equals("CreatePortalGroupSuccess")){
		
				
			// The result pages only hand control back to the admin gadget. Continue returns to
			// operation selection after create or edit, and to object selection after delete.
			if(getParam(req, "Close") != null){
			
				m_AdminGadget.setManagementState("CreateOrEdit");
			} else if(getParam(req, "Continue") != null){
			
				m_AdminGadget.setManagementState("SelectOperation");
			}
		} else if(pgaction!=null && pgaction.equals("CreatePortalGroupError")){
		
				
			if(getParam(req, "Close") != null){
			
				m_AdminGadget.setManagementState("CreateOrEdit");
			} else if(getParam(req, "Continue") != null){
			
				m_AdminGadget.setManagementState("SelectOperation");
			}
		} else if(pgaction!=null && pgaction.equals("DeletePortalGroupSuccess")){
		
				
			if(getParam(req, "Close") != null){
			
				m_AdminGadget.setManagementState("CreateOrEdit");
			} else if(getParam(req, "Continue") != null){
			
				m_AdminGadget.setManagementState("SelectObject");
			}
		} else if(pgaction!=null && pgaction.equals("DeletePortalGroupError")){
		
				
			if(getParam(req, "Close") != null){
			
				m_AdminGadget.setManagementState("CreateOrEdit");
			} else if(getParam(req, "Continue") != null){
			
				m_AdminGadget.setManagementState("SelectObject");
			}
		} else if(pgaction!=null && pgaction.equals("EditPortalGroupSuccess")){
		
				
			if(getParam(req, "Close") != null){
			
				m_AdminGadget.setManagementState("CreateOrEdit");
			} else if(getParam(req, "Continue") != null){
			
				m_AdminGadget.setManagementState("SelectOperation");
			}
		} else if(pgaction!=null && pgaction.equals("EditPortalGroupError")){
		
				
			if(getParam(req, "Close") != null){
			
				m_AdminGadget.setManagementState("CreateOrEdit");
			} else if(getParam(req, "Continue") != null){
			
				m_AdminGadget.setManagementState("SelectOperation");
			}
		}
	}
		
	
	/**
	 * Gets the gadget instance's stylesheets so they can be included by the container gadget in the overall processing
	 * of the page.
	 * @param req The servlet request object.
	 * @return A HashSet of string objects containing the stylesheets of this object. This set 
	 * cannot be null.
	 */
	
	public HashSet getContainedGadgetInstanceStylesheets(
			HttpServletRequest req) {
				
		// Returns a new set on each call, holding the same two stylesheet names.
		HashSet containedGadgetInstanceStylesheets = new HashSet();
		
		containedGadgetInstanceStylesheets.add("CreatePGroup.xsl");
		containedGadgetInstanceStylesheets.add("CreatePGroup_lang.xsl");
				
		return containedGadgetInstanceStylesheets;
	}
	
	/**
	 * Must be called before getTaskList, a failing performTask or any filter screen, since each of
	 * these reads m_res.
	 */
	public void setAdminResourceBundle(ResourceBundle res) {
            m_res = res;
        }

	
}
