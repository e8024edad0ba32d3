/*
 * Runs a portal administration wizard for legacy page and theme schemes, moving through four
 * states: configure, select a directory object, select an operation, and run the picked operation.
 * processRequest reads the "legacy_action" parameter and the posted buttons, then updates m_state,
 * the search settings and the chosen object and task. getData then writes XML for whatever state
 * results, and the stylesheets registered in getStylesheetAndResourceSets render it. init splits
 * the tasks supplied by SchemeAdmin and PortalReportAdmin into a page list and a theme list. The
 * chosen task's gadget instance then receives delegated processRequest and getData calls. init
 * must run before any other method, because every method that shows text reads the resource bundle
 * it loads.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.PageSetConfig;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.ResourceSetMap;
import com.novell.nps.gadgetManager.StylesheetSet;
import com.novell.nps.gadgetManager.StylesheetSetMap;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * One instance holds the whole wizard position in its private fields between requests, so every
 * transition must leave those fields consistent for the next getData call.
 */
public class LegacyAdmin extends BaseGadgetInstance implements AdminComplete, SubAdminGadget
{
	public static final String DT = "LegacyAdmin";
	/**
	 * Set only in init. Every message, error text and breadcrumb label is looked up here, so
	 * calling those methods before init fails on a null bundle.
	 */
	private ResourceBundle m_res = null;
    
	// Constants for search results
	private static final String OBJECT_NAME = "ObjectName";

	// Defaults for searching
	private static final String DEFAULT_BASE = "";
	/**
	 * Basic searches turn this true value into the posted scope "on", which sets m_bSearchScope.
	 * The browse listing instead passes false, which the code marks as going down one level only.
	 */
	private static final boolean DEFAULT_SCOPE = true;
	/**
	 * Matches case 2 in getSearchData's class switch, which searches the portal's user class.
	 */
	private static final Integer DEFAULT_CLASS = new Integer(2); // Users
	/**
	 * '*' is the one filter character getSearchData leaves unescaped, so this default matches any
	 * value of the searched attributes.
	 */
	private static final String DEFAULT_FILTER = "*";

	/**
	 * Written by getBrowseData as the first browse entry. When posted back with BrowseInto it
	 * strips the first DN component, and with BrowseSave it counts as no selection.
	 */
	private static final String PARENT_CONTAINER = "..";

	// Search states
	private static final int  SEARCH_BASIC = 1;
	/**
	 * m_iSearchState picks the renderer: values 1 and 2 use getSearchData and value 3 uses
	 * getBrowseData. SearchAdvanced toggles between 1 and 2, Browse moves to 3, and BrowseSave or
	 * BrowseCancel return to 2.
	 */
	private static final int SEARCH_ADVANCED = 2;
	private static final int SEARCH_BROWSE = 3;

    /**
     * Root element that wraps everything getData writes, including the early admin-denied error.
     */
    private static final String GADGET_TAG ="com.novell.nps.gadgets.admin.LegacyAdmin" ;

    // Type of legacy scheme
    // Page or Theme
    public static final int PAGE_TYPE = 1;
    /**
     * m_iTypeOfObject holds one of these. PAGE_TYPE selects m_schemeTasks and THEME_TYPE selects
     * m_brandingSchemeTasks wherever tasks are listed, dispatched or looked up.
     */
    public static final int THEME_TYPE = 2;
    
    /**
     * Compared case-insensitively by getEntryString and entryPointCalled.
     */
    public static final String LEGACY_SCHEMES_ENTRY_POINT = "Legacy Schemes";

    // Maintenance task states
    public static final String STATE_CONFIGURE_LEGACY_SCHEMES = "ConfigureLegacySchemes"; 
    /**
     * These state names are also the values of the legacy_action parameter and of the breadcrumb
     * links. processRequest copies any posted value straight into m_state, so renaming one changes
     * what the forms must post.
     */
    public static final String STATE_SELECT_LEGACY_SCHEME_OBJECT = "SelectLegacySchemeObject";
	public static final String STATE_SELECT_OPERATION = "SelectLegacySchemeOperation";
	public static final String STATE_PICKED_OPERATION = "PickedLegacySchemeOperation";
	
    /**
     * The SchemeAdmin child is created here rather than in init because setSession and
     * getStylesheetAndResourceSets forward to it and need it to exist.
     */
    public LegacyAdmin()
    {
        // Set up the task gadgets
        m_SchemeAdmin = new SchemeAdmin();
        m_PortalReportAdmin = new PortalReportAdmin();

        // Setup the initial state
        m_state = STATE_CONFIGURE_LEGACY_SCHEMES;
    }

	/**
	 * Loads the localized bundle, hands it to SchemeAdmin, and then sorts SchemeAdmin's tasks into
	 * the lists this wizard reads.
	 */
	public void init(String[] initArgs) 
	{
        // The bundle follows the instance's locale, so messages and breadcrumb labels come out in
        // that language.
        m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.admin.AdminGadgetRes", getLocale());
        m_SchemeAdmin.setAdminResourceBundle(m_res);
        m_PortalReportAdmin.setAdminResourceBundle(m_res);

		// Get the maintenance tasks that we support from our child gadgets
		// and add them to the appropriate list (e.g., m_create for creation)
        Vector vTasks = new Vector();

        // Set up tasks for Legacy Schemes
        vTasks.addAll(m_SchemeAdmin.getTaskList(this));
        vTasks.addAll(m_PortalReportAdmin.getTaskList(this));
        
        if (vTasks != null)
        {
            // A task can land in more than one list: at most one of create or edit, plus scheme or
            // branding, plus delete. These checks are independent apart from the create/edit
            // else-if.
            Enumeration e = vTasks.elements();
            while (e.hasMoreElements())
            {
                // Because of the else-if, a task that reports isCreationType goes only to
                // m_create, even if its type also equals EDIT_PROPERTIES_TYPE.
                Task t = (Task)e.nextElement();
                // Load all the creation gadgets
                if (t.isCreationType())
                {
                    m_create.addElement(t);
                }
                else if (t.getType() == Task.EDIT_PROPERTIES_TYPE) // Edit Properties
                {
                    m_edit.addElement(t); // Show in edit table
                }

                // Setup scheme list for specific object type
                if (t.getType() == Task.SCHEME_TYPE)
                {
                    // Only m_schemeTasks and m_brandingSchemeTasks drive the wizard's operation
                    // lists, the per-task dispatch and the Submit lookup.
                    m_schemeTasks.addElement(t);
                }
                else if (t.getType() == Task.BRANDING_SCHEME_TYPE)
                {
                    m_brandingSchemeTasks.addElement(t);
                }
                
                // Setup list of deleting gadgets
                if (t.getType() == Task.DELETE_TYPE)
                {
                    m_delete.addElement(t);
                }
            }
        }
	}
	
    /**
     * Writes the root tag and then checks admin access. It then writes the XML block for the
     * current m_state, any pending error, and the breadcrumb trail when running standalone. An
     * IOException from the writer ends output with no error recorded. Any state string that
     * matches none of the four blocks produces only the root tag, errors and breadcrumbs.
     */
    public void getData(HttpServletRequest request, 
                        BufferedWriter bw, 
                        Document doc) throws GadgetInstanceException 
    {
        PortalConnection conn = AuthenticationManager.getConnection(session);
        Enumeration eTasks = null;
        Task task = null;

        try 
        {
            XmlUtil.writeStartTag(GADGET_TAG, bw);

            // Make sure user is admin
            if (!AdminAPI.hasAdminAccess(session)) 
            {
                String error = m_res.getString("Not_portal_administrator");
                setError(error);
                writeError(bw);
                XmlUtil.writeEndTag(GADGET_TAG, bw);
                return;
            }

            // ---- Configure legacy schemes ----
            if (m_state.equalsIgnoreCase(STATE_CONFIGURE_LEGACY_SCHEMES)) 
            {
                XmlUtil.writeStartTag(STATE_CONFIGURE_LEGACY_SCHEMES, bw);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), bw);
                XmlUtil.writeEndTag(STATE_CONFIGURE_LEGACY_SCHEMES, bw);
            }

            // ---- Select object to work on ----
            else if (m_state.equalsIgnoreCase(STATE_SELECT_LEGACY_SCHEME_OBJECT)) 
            {
                XmlUtil.writeStartTag(STATE_SELECT_LEGACY_SCHEME_OBJECT, bw);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), bw);
                // m_iTypeOfObject was set when SetupObjectSchemes or SetupBrandingSchemes was
                // posted. If it is neither constant, no ObjectType tag is written.
                if (m_iTypeOfObject == PAGE_TYPE)
                    XmlUtil.writeTag("ObjectType", "Page", bw);
                else if (m_iTypeOfObject == THEME_TYPE)
                    XmlUtil.writeTag("ObjectType", "Theme", bw);
                    
                // See what kind of search we will be using
                if (m_iSearchState == SEARCH_BASIC || m_iSearchState == SEARCH_ADVANCED)
                {                    
                    getSearchData(request,bw);
                }
                    
                if (m_iSearchState == SEARCH_BROWSE)
                {
                    getBrowseData(request,bw);
                }

                // Write the search type
                if (m_iSearchState == SEARCH_BASIC)
                {
                    XmlUtil.writeCDataTag("SearchMode", "Basic", bw);
                }
                else if (m_iSearchState == SEARCH_ADVANCED)
                {
                    XmlUtil.writeCDataTag("SearchMode", "Advanced", bw);
                }
                else if (m_iSearchState == SEARCH_BROWSE)
                {
                    XmlUtil.writeCDataTag("SearchMode", "Browse", bw);
                }
                    
                XmlUtil.writeEndTag(STATE_SELECT_LEGACY_SCHEME_OBJECT, bw);
            }

            // ---- Select operation to run on selected object ----
            else if (m_state.equalsIgnoreCase(STATE_SELECT_OPERATION)) 
            {
                XmlUtil.writeStartTag(STATE_SELECT_OPERATION, bw);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), bw);

                // Write the object name
                if (m_sCurrentObject.equalsIgnoreCase(ConfigManager.getPublicUserName()))
                {
                    Properties xmlProps = new Properties();
                    xmlProps.setProperty("Public","true");
                    XmlUtil.writeTag(OBJECT_NAME, xmlProps, m_sCurrentObject, bw, true);
                }
                else
                {   
                    XmlUtil.writeCDataTag(OBJECT_NAME, m_sCurrentObject, bw);
                }

                // List of all the operations supported
                // Get the appropriate task list
                // based on the type of object
                
                eTasks = null;
                // Same type-to-list choice as processRequest: page objects use the scheme tasks
                // and theme objects use the branding scheme tasks.
                if (m_iTypeOfObject == PAGE_TYPE)
                {
                    // Page objects
                    XmlUtil.writeTag("ObjectType", "Page", bw);    
                    eTasks = m_schemeTasks.elements();
                }
                else if (m_iTypeOfObject == THEME_TYPE)
                {
                    // Theme objects
                    XmlUtil.writeTag("ObjectType", "Theme", bw);                    
                    eTasks = m_brandingSchemeTasks.elements();
                }
                
                // Dump out the selected task list
                task = null;
                
                // Make sure we don't get an instance of a gadget more than once.
                Hashtable hInstances = new Hashtable(); 
                    
                while (eTasks.hasMoreElements())
                {
                    task = (Task)eTasks.nextElement();
                    
                    // See if the task object type and management
                    // object type match.
                    
                    if (m_objectType.equalsIgnoreCase(task.getObjectType()))
                    {
                        // They do, so let the gadget write out
                        // which operations it supports.
                        
                        // Write the tag name for the task operation
                        
                        XmlUtil.writeCDataTag("Operation", task.getTaskDescription(), bw);

                        // See if we have already called the getData for this instance
                        // If we haven't then make sure we write out the state of
                        // the gadget tasks
                        ManagementGadget gadget = task.getManagementGadget();
                        if (gadget != null)
                        {
                            if (hInstances.get(task.getManagementGadget()) == null)
                            {
                                hInstances.put(gadget, gadget);

                                try
                                {
                                    // set the object info on the management gadget
                                    gadget.setObjectInfo(m_sCurrentObject,m_objectType);

                                    // Called with task ID 0 here, whereas the Submit path in
                                    // processRequest passes the task's own ID.
                                    gadget.performTask(ManagementGadget.GET_STATUS_ID, ConfigManager.getPCOFDN(), session, task.getType());
    
                                    // Write out the management gadget status
                                    XmlUtil.writeStartTag("ManagementGadgetStatus", bw);
    
                                    // Get data for this gadget
                                    task.getGadgetInstance().getData(request, bw, doc);
                                    
                                    // Write out the management gadget status
                                    XmlUtil.writeEndTag("ManagementGadgetStatus", bw);
                                }
                                catch (CannotPerformTaskException ex2)
                                {
                                    // When performTask refuses, neither the status tags nor the
                                    // nested data are written. The message is written by the error
                                    // check further down in this same render.
                                    setError(ex2.getMessage());
                                }
                            }
                        }                        
                    }
                }

                XmlUtil.writeEndTag(STATE_SELECT_OPERATION, bw);
            }

            // ---- Perform selected operation on selected object ----
            else if (m_state.equalsIgnoreCase(STATE_PICKED_OPERATION)) 
            {
                // This literal equals STATE_PICKED_OPERATION, so the opening and closing tags
                // match the state name.
                XmlUtil.writeStartTag("PickedLegacySchemeOperation", bw);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), bw);
                XmlUtil.writeCDataTag(OBJECT_NAME, m_sCurrentObject, bw);

                // m_currentTask is set by a successful Submit and cleared by Cancel, so there may
                // be nothing to delegate to.
                if (m_currentTask != null) 
                {
                    m_currentTask.getData(request, bw, doc);
                }
                XmlUtil.writeEndTag("PickedLegacySchemeOperation", bw);
            }

            // Errors recorded earlier in this render or during processRequest are written once
            // here. writeError then clears them so they do not repeat.
            if (m_sSystemErrorMsg != null) 
            {
                writeError(bw);
            }
            
            // The trail is written only when this gadget runs standalone. entryPointCalled sets
            // the flag and exitAdmin clears it.
            if (!m_bActingAsSubAdminGadget)
            {
                // Output the breadcrumbs                
                Vector vBread = getBreadcrumbs();
                // In the configure state the list holds only the root crumb, so no trail is
                // written until the user moves past the first step.
                if (vBread != null && vBread.size() > 1) // Don't write if only one (self)
                {
                    Enumeration eList = null;
                    Breadcrumb bc = null;

                    eList = vBread.elements();
                    while (eList.hasMoreElements())
                    {
                        bc = (Breadcrumb)eList.nextElement();

                        // The last breadcrumb is special
                        if (eList.hasMoreElements())
                        {
                            XmlUtil.writeStartTag("Breadcrumb", bw);
                        }
                        else
                        {
                            XmlUtil.writeStartTag("LastBreadcrumb", bw);
                        }

                        // Write the details of the breadcrumb
                        XmlUtil.writeCDataTag("DisplayName", bc.getDisplayName(), bw);
                        XmlUtil.writeCDataTag("Link", bc.getLink(), bw);
                        XmlUtil.writeCDataTag("GI_ID", bc.getInstanceID(), bw);

                        if (eList.hasMoreElements())
                        {
                            XmlUtil.writeEndTag("Breadcrumb", bw);
                        }
                        else
                        {
                            XmlUtil.writeEndTag("LastBreadcrumb", bw);
                        }
                    }
                }
            }


            XmlUtil.writeEndTag(GADGET_TAG, bw);
        } 
        catch (IOException ex) 
        {
        }
    }

    // Write out Name and Description of a PageSetConfig
    private void writeNameAndDescription(PageSetConfig pageSetConfig, BufferedWriter bw) 
    {
        // Name falls back to the FDN when the configured name is null or empty. Description is
        // left out when empty. A config with FDN "x" and no name therefore writes FDN "x" and Name
        // "x".
        try 
        {
            String sName = pageSetConfig.getName();
            String sDescription = pageSetConfig.getDescription();

            // Write out the name of the resource
            XmlUtil.writeCDataTag("FDN", pageSetConfig.getFDN(), bw);
            if (sName == null || sName.length() == 0) 
            {
                XmlUtil.writeCDataTag("Name", pageSetConfig.getFDN(), bw);
            } 
            else 
            {
                XmlUtil.writeCDataTag("Name", sName, bw);
            }
            if (sDescription != null && sDescription.length() != 0) 
            {
                XmlUtil.writeCDataTag("Description", sDescription, bw);
            }
        } 
        catch (IOException ex) 
        {
        }
    }

    /**
     * Only records a localized message for the next render. No state changes.
     */
    public void onConfigurableAction(HttpServletRequest request) throws GadgetInstanceException 
    {
        // This method should be called at Portal level, just inform user
        String error = m_res.getString("The_Portal");
        setError(error);
    }

    /**
     * The user-config page renders exactly what getData writes for the current wizard state.
     */
    public void getShowUserConfigData(HttpServletRequest request, 
                                        BufferedWriter bw, 
                                        Document doc) throws GadgetInstanceException 
    {
    	getData(request,bw,doc);
    }

    /**
     * Form posts from the user-config page run through the same dispatcher as every other action.
     */
    public void onShowUserConfigAction(HttpServletRequest request) throws GadgetInstanceException 
    {
		processRequest(request); // Disptach the action
    }

    /**
     * The completion page also reuses getData, so it shows whatever state the last processRequest
     * left.
     */
    public void getUserConfigCompleteData(HttpServletRequest request, 
                                        BufferedWriter bw, 
                                        Document doc) throws GadgetInstanceException 
    {
    	getData(request,bw,doc);
    }

    /**
     * Completion posts are dispatched by processRequest like any other form.
     */
    public void onUserConfigCompleteAction(HttpServletRequest request) throws GadgetInstanceException 
    {
		processRequest(request); // Disptach the action
    }

    /**
     * This overload only forwards to the current task and never changes m_state. Wizard
     * transitions happen only in the single-argument version.
     */
    public void processRequest(HttpServletRequest request, HttpServletResponse response) throws GadgetInstanceException 
    {
        // Maybe currentTask wants to process the request
        if (m_currentTask != null) 
        {
            m_currentTask.processRequest(request, response);          
        }
    }

    /**
     * Order matters. The current task sees the request first, then every distinct management
     * gadget of the operation list when in the select-operation state, and only then is this
     * gadget's own legacy_action applied. The delegates therefore see the state from before this
     * post changes it.
     */
    public void processRequest(HttpServletRequest request) throws GadgetInstanceException 
    {				
        Enumeration eTasks = null;
    	
        // Maybe currentTask wants to process the request
        if (m_currentTask != null) 
        {
            m_currentTask.processRequest(request);          
        }
        
        // See if we are in select operation state, then we need
        // to figure out if this is a per task function
        
        if (m_state != null &&
            m_state.equalsIgnoreCase(STATE_SELECT_OPERATION) &&
            m_objectType != null)
            
        {
            
            eTasks = null;
            
            // The same page/theme choice as in getData keeps this dispatch in line with the list
            // of operations the user was shown.
            if (m_iTypeOfObject == PAGE_TYPE)
            {
                // Page objects
                eTasks = m_schemeTasks.elements();     
            }
            else if (m_iTypeOfObject == THEME_TYPE)
            {
                // Theme objects
                eTasks = m_brandingSchemeTasks.elements();     
            }
                
            // Same de-duplication as getData: a gadget behind several matching tasks receives the
            // request once.
            Hashtable hInstances = new Hashtable();
            Task task = null;
            
            while (eTasks.hasMoreElements())
            {
                task = (Task)eTasks.nextElement();

                // See if the task object type and management
                // object type match.

                if (m_objectType.equalsIgnoreCase(task.getObjectType())) 
                {
                    // They do, so pass along the control to this gadget

                    // Only dispatch control to a specific instance one time
                    ManagementGadget gadget = task.getManagementGadget();
                    if (gadget != null)
                    {
                        if (hInstances.get(task.getManagementGadget()) == null) 
                        {
                            hInstances.put(gadget, gadget);            	
                            
                            // Pass down the process request
                           task.getGadgetInstance().processRequest(request);
                        }                                                                                
                    }                        
                }
            }
        }

        String  sAction    = null;

        // A post without legacy_action still reaches the delegates above but changes none of this
        // gadget's state.
        sAction = request.getParameter("legacy_action");

        // Go to the state set in the action method unless the state is null
        // If null then we are doing a multiple state transition in one submit
        if (sAction != null)
        {
            // m_state takes the posted value before any button checks. A branch that finds nothing
            // to do leaves the wizard in the posted state, and an unknown value is stored as-is.
            m_state = sAction;
        }
        
        if (sAction != null) 
        {	
            if (sAction.equalsIgnoreCase(STATE_CONFIGURE_LEGACY_SCHEMES))
            {
                // If neither setup button was posted, the wizard stays in the configure state.
                if (getParam(request,"SetupObjectSchemes") != null)
                {
                    m_iTypeOfObject = PAGE_TYPE; // Page objects

                    // Setup the choice of classes that will appear during
                    // a search.
                    Vector vChoices = new Vector();
                    // The object classes the user may search for. initSearchGadget resets every
                    // search field and makes the container class the default choice.
                    vChoices.add(AdminAPI.USER_CLASS);
                    vChoices.add(AdminAPI.GROUP_CLASS);
                    vChoices.add(AdminAPI.CONTAINER_CLASS);
                    vChoices.add(AdminAPI.PORTAL_GROUP_CLASS);

                    initSearchGadget(vChoices, AdminAPI.CONTAINER_CLASS);
                    m_state = STATE_SELECT_LEGACY_SCHEME_OBJECT;    
                    // Return so the select-object state is not overwritten and no other branch
                    // runs.
                    return;
                }
                else if (getParam(request,"SetupBrandingSchemes") != null)
                {
                    m_iTypeOfObject = THEME_TYPE; // Theme objects

                    // Setup the choice of classes that will appear during
                    // a search.
                    Vector vChoices = new Vector();
                    vChoices.add(AdminAPI.USER_CLASS);
                    vChoices.add(AdminAPI.GROUP_CLASS);
                    vChoices.add(AdminAPI.CONTAINER_CLASS);
                    vChoices.add(AdminAPI.PORTAL_GROUP_CLASS);

                    // Same setup as page schemes; only m_iTypeOfObject differs, which later
                    // selects the branding task list.
                    initSearchGadget(vChoices, AdminAPI.CONTAINER_CLASS);
                    m_state = STATE_SELECT_LEGACY_SCHEME_OBJECT;    
                    return;
                }
            }               
            else if (sAction.equalsIgnoreCase(STATE_SELECT_LEGACY_SCHEME_OBJECT))
            {
                // Get the search parameters
                String sClass;
                String sNameFilter;

                String sBase;
                String sScope;

                // Class, filter, base and scope are read only in basic and advanced modes. In
                // browse mode the form's search fields are ignored.
                if (m_iSearchState == SEARCH_ADVANCED || m_iSearchState == SEARCH_BASIC)
                {
                    sClass = request.getParameter("Class");
                    sNameFilter = request.getParameter("NameFilter");
                    // An empty filter becomes "*", so submitting a blank name searches for
                    // everything.
                    if (sNameFilter == null || sNameFilter.length() == 0)
                    {
                        sNameFilter = DEFAULT_FILTER;
                    }

                    // Don't get it from the form
                    if (m_iSearchState == SEARCH_BASIC)
                    {                
                        sBase = DEFAULT_BASE;
                        // Basic mode forces the default base and turns DEFAULT_SCOPE into "on", so
                        // m_bSearchScope ends up true.
                        sScope = DEFAULT_SCOPE ? "on" : null;
                    }
                    else
                    {
                        sBase = request.getParameter("Base");
                        if (sBase == null)
                        {
                            sBase = DEFAULT_BASE;
                        }

                        // In advanced mode any non-empty Scope value, such as a ticked checkbox,
                        // sets m_bSearchScope. An absent or empty value clears it.
                        sScope = request.getParameter("Scope");
                    }

                    // Set the values for the next search
                    if (sScope == null || sScope.length() == 0) 
                    {
                        m_bSearchScope = false;
                    }
                    else
                    {
                        m_bSearchScope = true;
                    }

                    if (sClass == null || sClass.length() == 0) 
                    {
                        m_iSearchClass = m_iDefaultSearchClass;
                    }
                    else
                    {
                        // The posted class must be numeric. A non-numeric value throws
                        // NumberFormatException out of processRequest before any search field is
                        // updated.
                        m_iSearchClass = new Integer(sClass);
                    }

                    m_sSearchBase = sBase;
                    m_sSearchNameFilter = sNameFilter;
                }

                // The buttons are tested in a fixed order and only the first one present acts. A
                // post with none of them is treated as picking an object.
                if (getParam(request,"Cancel") != null)
                {
                    m_state = STATE_CONFIGURE_LEGACY_SCHEMES;    	    			
                }
                else if (getParam(request,"Search") != null)
                {
                    // Only sets the flag. The directory query runs later, in getSearchData during
                    // the next render, and reruns on every render while the flag stays set.
                    m_bSearchActive = true;        		    				        	
                }
                else if (getParam(request,"SearchAdvanced") != null)
                {
                    // Toggles between basic and advanced and drops the active search, so the
                    // results disappear until Search is pressed again.
                    if (m_iSearchState == SEARCH_ADVANCED)
                    {
                        m_iSearchState = SEARCH_BASIC;
                    }
                    else
                    {
                        m_iSearchState = SEARCH_ADVANCED;
                    }

                    m_bSearchActive = false;
                }
                else if (getParam(request,"Browse") != null)
                {
                    // Switch to browse mode
                    m_iSearchState = SEARCH_BROWSE;
                }
                else if (getParam(request,"BrowseInto") != null) // Move to another container
                {
                    // We want to go to the new container
                    // stored in the form variable "nameList"
                    String nListEntry = request.getParameter("nameList");

                    if (nListEntry == null)
                    {
                        // No success, pretend User didn't enter anything
                        m_sSearchBase = m_sBrowseBase;
                    }
                    else if (nListEntry.equals(PARENT_CONTAINER))
                    {
                        // The parent, so back up one DN level
                        int nIndex = m_sBrowseBase.indexOf(','); // Before first comma
                        if (nIndex != -1)
                        {
                            m_sBrowseBase = m_sBrowseBase.substring(nIndex+1);
                        }
                        else
                        {
                            // No simple containers
                            m_sBrowseBase = "";
                        }
                    }
                    else 
                    {                        
                        // Just use the data from the form
                        m_sBrowseBase = nListEntry;
                    }
                }
                else if (getParam(request,"BrowseSave") != null)
                {
                    // If someone selected something use it, otherwise
                    // the user wants the current container
                    String nList = request.getParameter("nameList");
                    // A real selection becomes the search base. ".." or no selection keeps the
                    // container currently being browsed, and advanced mode then shows that base in
                    // its form.
                    if (nList != null && !nList.equals(PARENT_CONTAINER))
                    {
                        m_sSearchBase = nList;
                    }
                    else
                    {                        
                        m_sSearchBase = m_sBrowseBase;
                    }
                    
                    // Switch back to advanced search
                    m_iSearchState = SEARCH_ADVANCED;
                }
                else if (getParam(request,"BrowseCancel") != null)
                {
                    // Just go back to advanced search
                    m_iSearchState = SEARCH_ADVANCED;
                }
                else 
                {
                    // Picking an object ends the active search, so the result list is not queried
                    // again.
                    m_bSearchActive = false;        		    				        	

                    PortalConnection conn = AuthenticationManager.getConnection(session);

                    // User can get here from select by search, basic, or browse
                    // check for each one
                    
                    // Selecting from search results, get the name from the proper variable
                    m_sCurrentObject = request.getParameter(OBJECT_NAME);	
                    if (m_sCurrentObject != null && 
                        m_sCurrentObject.length() != 0)
                    {
                        // Find the object type
                        try {
                            // The directory lookup gives the object type that filters the
                            // operation list. If it fails, the wizard stays in object selection
                            // and shows an error.
                            m_objectType = conn.getObjectType(m_sCurrentObject);
                        } 
                        catch (PortalDirectoryException e) 
                        {
                            // Error! object disappeared from search results
                            setError(e, m_res.getString("Object_does_not_exist"));
                            return;
                        }

                        // Found enough preconditions so lets go
                        m_state = STATE_SELECT_OPERATION;    
                        // Return so the state just set is not replaced by the error at the end of
                        // this branch.
                        return;
                    }
                            
                    // maybe we are browsing
                    m_sCurrentObject = request.getParameter("nameList");	
                    if (m_sCurrentObject != null && 
                        m_sCurrentObject.length() != 0)
                    {
                        // Find the object type
                        try {
                            // Same lookup and failure handling as for a search result, applied to
                            // the browse selection.
                            m_objectType = conn.getObjectType(m_sCurrentObject);
                        } catch (PortalDirectoryException e) 
                        {
                            // Error! object disappeared from search results
                            setError(e, m_res.getString("Object_does_not_exist"));
                            return;
                        }

                        // Found enough preconditions so lets go
                        m_state = STATE_SELECT_OPERATION;    
                        return;
                    }                    

                    // Neither parameter named an object, so the wizard stays in object selection
                    // and shows a localized error.
                    setError(m_res.getString("No_object_is"));
                }
            }
            else if (sAction.equalsIgnoreCase(STATE_SELECT_OPERATION))
            {
                String sOperation = null;

                if (getParam(request,"Cancel") != null)
                {
                    // Cancel goes back one step to object selection and keeps the current object
                    // and search settings.
                    m_state = STATE_SELECT_LEGACY_SCHEME_OBJECT;    	    			
                }
                else if (getParam(request,"Submit") != null)
                {    	    			
                    // The posted Operation must equal one of the task descriptions that getData
                    // wrote as Operation tags, compared case-insensitively.
                    sOperation = request.getParameter("Operation");    	    			

                    if (sOperation != null) 
                    {
                        m_operation = sOperation;

                        eTasks = null;
                        if (m_iTypeOfObject == PAGE_TYPE)
                        {
                            // Page objects
                            eTasks = m_schemeTasks.elements();     
                        }
                        else if (m_iTypeOfObject == THEME_TYPE)
                        {
                            // Theme objects
                            eTasks = m_brandingSchemeTasks.elements();     
                        }
                        
                        // Search for the description of the task
                        m_currentTask = null; 
                        Task task = null;
                        while(eTasks.hasMoreElements())
                        {
                            task = (Task)eTasks.nextElement();

                            // See if the task object type and management
                            // object type match and that the operation name
                            // matches.
                            
                            if (m_objectType.equalsIgnoreCase(task.getObjectType()) &&
                                m_operation.equalsIgnoreCase(task.getTaskDescription()))
                            {
                                // They do, so pass along the control to this gadget
                                m_currentTask = task.getGadgetInstance();

                                // See if there are any errors associated with this task
                                // If so display the error to the user and stay in
                                // SELECT_OPERATION mode
                                ManagementGadget gadget = task.getManagementGadget();

                                try
                                {
                                    gadget.setObjectInfo(m_sCurrentObject,m_objectType);

                                    // Use task ID and type
                                    gadget.performTask(task.getTaskID(), ConfigManager.getPCOFDN(), session, task.getType());
                                    m_state = STATE_PICKED_OPERATION;
                                }
                                catch (CannotPerformTaskException ex2)
                                {
                                    // Set the State to be SELECT_OPERATION
                                    m_state = STATE_SELECT_OPERATION;

                                    // Show the system error message
                                    setError(ex2.getMessage());
                                    return;
                                }

                                break;
                            }
                        }
                                        
                        // No task matched the description for this object type, so a localized
                        // error is shown.
                        if (m_currentTask == null) 
                        {
                            setError(m_res.getString("Cannot_find_a"));
                            m_state = STATE_SELECT_OPERATION;    
                            return;
                        }
                    }
                    else 
                    {
                        // Submit with no Operation selected keeps the user on the operation list
                        // with an error.
                        setError(m_res.getString("No_operation_selected"));
                        m_state = STATE_SELECT_OPERATION;    	    			
                        return;
                    }	
                }
            }
            else if (sAction.equalsIgnoreCase(STATE_PICKED_OPERATION)) 
            {
                // Finished returns to the operation list and keeps m_currentTask, which still
                // receives processRequest calls first. Cancel goes back to the start and drops the
                // task.
                if (getParam(request, "FinishedOperation") != null) 
                {
                    m_state = STATE_SELECT_OPERATION;
                } 
                else if (getParam(request, "Cancel") != null) 
                {
                    m_state = STATE_CONFIGURE_LEGACY_SCHEMES;
                    m_currentTask = null;
                }
            }
        }
    }

    // Called by framework                    
    public void getStylesheetAndResourceSets(HttpServletRequest request, StylesheetSetMap s, ResourceSetMap r) {
        // The set is keyed by this class's name. SchemeAdmin then adds its own sets to the same
        // maps, so its task pages can be rendered.
        StylesheetSet ss = new StylesheetSet(this.getClass().getName());
        ss.add("legacyadmin.xsl");
		ss.add("legacyadmin_lang.xsl");
        ss.addAll(m_PortalReportAdmin.getContainedGadgetInstanceStylesheets(request));
        s.put(ss);

        m_SchemeAdmin.getStylesheetAndResourceSets(request, s, r);
    }
    
    // Called by framework    
    public void setSession(PortalSession s) 
    {
        super.setSession(s);
        // SchemeAdmin's tasks run against the same portal session as this gadget.
        m_SchemeAdmin.setSession(s);
        m_PortalReportAdmin.setSession(s);
    }    
    
    // Handle data for a basic and advanced search
    private void getSearchData(HttpServletRequest request,
                                BufferedWriter bw) throws GadgetInstanceException, IOException
    {
        // The criteria are always written so the form can be shown again with the last values. The
        // directory is queried only while m_bSearchActive is set.
        XmlUtil.writeStartTag("SearchCriteria", bw);
        XmlUtil.writeCDataTag("Base", m_sSearchBase, bw);
        XmlUtil.writeCDataTag("Scope", (new Boolean(m_bSearchScope)).toString(), bw); 

        // Write out the choices of classes to search for
		Enumeration eChoices = m_vSearchClasses.elements();
        Integer iClass = null;
        Properties props = null;
        while (eChoices.hasMoreElements())
        {
            iClass = (Integer)eChoices.nextElement();
            // Integer.equals compares values, so the choice equal to the current class is written
            // with Selected="true".
            if (iClass.equals(m_iSearchClass))
            {
                props = new Properties();
                props.put("Selected", "true");
                XmlUtil.writeTag("Class", props, iClass.toString(), bw, true);
            }
            else
            {
                XmlUtil.writeCDataTag("Class", iClass.toString(), bw);
            }
        }
        
        XmlUtil.writeCDataTag("NameFilter", m_sSearchNameFilter, bw); 
                    
        XmlUtil.writeEndTag("SearchCriteria", bw);

        if (m_bSearchActive) 
        {
            boolean bScope = false;
            if (m_bSearchScope)
            {
                bScope = true;
            }
            
            String[] objectClasses = null;
            String[] attrNames = null;
            
            // Maps the class number to directory object classes and the attributes to match, using
            // the labels in the case comments. Unknown numbers fall back to the user class.
            switch (m_iSearchClass.intValue())
            {	    				
                case 0: // Portal
                    objectClasses = new String[]{"bhPortal"};
                    attrNames = new String[]{"cn"};
                    break;
                case 1: // Gadget
                    objectClasses = new String[]{"bhGadget"};
                    attrNames = new String[]{"cn"};
                    break;
                case 2: // User
                    objectClasses = new String[]{PortalConnection.getUserClass()};
                    attrNames = new String[]{"cn"};
                    break;
                case 3: // Group
                    objectClasses = new String[]{"groupOfNames"};
                    attrNames = new String[]{"cn"};                        
                    break;
                case 4: // Container

                    // Need to look at possibly several different container attributes, 
                    // but just the ones associated with the type of containers specified
                    // In other words, if given: c or c*, then look at the c attribute as well

                    objectClasses =	new String[]{"organization",
                            "organizationalUnit",
                            "country",
                            "locality"
                    };	

                    // If two characters or less, then look at c as well
                    if (m_sSearchNameFilter.length() <= 2)
                    {
                        attrNames = new String[]{"l",
                                "o",
                                "ou",
                                "c"
                        };
                    }
                    else
                    {
                        attrNames =	new String[]{"l",
                                "o",
                                "ou"
                        };
                    }

                    break;

                case 5: // Portal group

                    objectClasses = new String[]{"bhPortalGroup"};
                    attrNames = new String[]{"cn"};                        
                    break;

                // Treat as user class by default
                default:
                    objectClasses = new String[]{PortalConnection.getUserClass()};
                    attrNames = new String[]{"cn"};                        
                    break;
            }
            
            PortalConnection conn = AuthenticationManager.getConnection(session);
			String sFilter = null;

            // Escape the filter special characters except '*' so wildcards keep working
            StringBuffer sValue = new StringBuffer();
            // Backslash, parentheses and NUL are replaced by their LDAP hex escapes, so the user's
            // text cannot change the filter's structure. For example, "a(b)*" becomes "a\28b\29*".
            for (int j = 0; j < m_sSearchNameFilter.length(); j++)
            {
                char c = m_sSearchNameFilter.charAt(j);
                if (c == '\\') sValue.append("\\5c");
                else if (c == '(') sValue.append("\\28");
                else if (c == ')') sValue.append("\\29");
                else if (c == '\0') sValue.append("\\00");
                else sValue.append(c);
            }
			
            // Builds an AND of two OR groups, one for the object classes and one for the
            // attributes. For class 3 and filter "sm*" the result is
            // "(&(|(objectClass=groupOfNames))(|(cn=sm*)))".
            StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("(&"); // Begin
			
			// OR the object classes
			sBuffer.append("(|"); // Begin OR
			
			for (int i = 0; i < objectClasses.length; i++)
			{
				sBuffer.append("(");
				sBuffer.append("objectClass=");
				sBuffer.append(objectClasses[i]);
				sBuffer.append(")");
			}
			
			sBuffer.append(")"); // End OR

			// OR the attributes

			sBuffer.append("(|"); // Begin OR
			
			for (int i = 0; i < attrNames.length; i++)
			{
				sBuffer.append("(");
				sBuffer.append(attrNames[i]);
				sBuffer.append("=");
				sBuffer.append(sValue);
				sBuffer.append(")");
			}
			
			sBuffer.append(")"); // End OR
			
			sBuffer.append(")");

			// Create the filter
			sFilter = sBuffer.toString();

            // Search using LDAP filter
            Vector vResults = null;			
            
            try {
                // Searches from the chosen base with the scope flag. A null result is treated as
                // an empty list.
                vResults = conn.searchDirectory(m_sSearchBase, sFilter, bScope);
                if (vResults == null) 
                {
                    vResults = new Vector();
                }
            } 
            catch (PortalDirectoryException e) 
            {
                // Clearing the flag stops the next render from repeating a failing query. The
                // error is written by getData's error check.
                setError(e);
                m_bSearchActive = false;        		    				        	
                return;
            }

            // An empty result list only sets a localized message, which getData writes after the
            // state block.
            if (vResults.size() == 0) 
            {
                setError(m_res.getString("Your_search_did_not"));
            } 
            else 
            {
                Enumeration eUsers = vResults.elements();
                String sName = null;
                while (eUsers.hasMoreElements()) 
                {
                    sName = (String) eUsers.nextElement();

                    XmlUtil.writeStartTag("SearchResult", bw);
                    // Each result is a name string, and it is posted back as ObjectName when
                    // chosen.
                    XmlUtil.writeCDataTag("Name", sName, bw);
                    XmlUtil.writeEndTag("SearchResult", bw);
                }
            }
        }                                
    }
    
    /**
     * Writes the current base, then ".." and the base itself as the first two entries, then the
     * containers one level below the base.
     */
    private void getBrowseData(HttpServletRequest request,
                                BufferedWriter bw) throws GadgetInstanceException, IOException
    {
        // Get the base object to start searching at
        XmlUtil.writeStartTag("BrowseCriteria", bw);
        XmlUtil.writeCDataTag("Base", m_sBrowseBase, bw);        
        XmlUtil.writeEndTag("BrowseCriteria", bw);
        
        // Show ..
        XmlUtil.writeStartTag("BrowseResult", bw);
        XmlUtil.writeCDataTag("Name", PARENT_CONTAINER, bw);
        XmlUtil.writeEndTag("BrowseResult", bw);

        // Show current
        XmlUtil.writeStartTag("BrowseResult", bw);
        XmlUtil.writeCDataTag("Name", m_sBrowseBase, bw);
        XmlUtil.writeEndTag("BrowseResult", bw);
        
        PortalConnection conn = AuthenticationManager.getConnection(session);

        // Show all container objects
        String sFilter = "(|(objectClass=organization)(objectClass=organizationalUnit)(objectClass=country)(objectClass=locality))";

        // Only go down one level
        Vector vResults = null;			
        
        try {
            // Uses the same four container classes as search case 4, but with scope false so that
            // only direct children are listed.
            vResults = conn.searchDirectory(m_sBrowseBase, sFilter, false);
            if (vResults == null) 
            {
                vResults = new Vector();
            }
        } 
        catch (PortalDirectoryException e) 
        {
            // On error the listing stops after the two fixed entries. The message is written later
            // by getData.
            setError(e);
            m_bSearchActive = false;        		    				        	
            return;
        }
    
        Enumeration eUsers = vResults.elements();
        String sName = null;
        while (eUsers.hasMoreElements()) 
        {
            sName = (String) eUsers.nextElement();

            XmlUtil.writeStartTag("BrowseResult", bw);
            XmlUtil.writeCDataTag("Name", sName, bw);
            XmlUtil.writeEndTag("BrowseResult", bw);
        }
    }

    
    /**
     * Resets every search field so each wizard run starts in basic mode with default base, scope
     * and filter. The given class becomes both the default and the current selection. The vector
     * is stored as passed.
     */
    public void initSearchGadget(Vector vChoices, Integer initalClass)
    {
        // Set the search to be false
        m_bSearchActive = false;
        m_iSearchState = SEARCH_BASIC;
        m_sSearchBase = DEFAULT_BASE;
        m_sBrowseBase = DEFAULT_BASE;        
        m_bSearchScope = DEFAULT_SCOPE;
        m_sSearchNameFilter = DEFAULT_FILTER;
        m_iDefaultSearchClass = initalClass;
        m_iSearchClass =  m_iDefaultSearchClass;
        
        // Keep the choices
        m_vSearchClasses = vChoices;
    }
    
	/**
	 * Returns null for an entry point other than the legacy schemes one.
	 */
	public String getEntryString(String sEntryPoint)
	{
    	String sReturn = null;

		// Return the display string for the selected sub-gadget
		if (sEntryPoint.equalsIgnoreCase(LEGACY_SCHEMES_ENTRY_POINT))
		{
			sReturn = m_res.getString("Legacy_Schemes_Entry");    	
		}

		return sReturn;
	}

	/*
	* Called to go to the appropriate first state
	*/
	public void entryPointCalled(String sEntryPoint)
	{
		// The sub-gadget flag is set even when the entry point does not match, which turns off
		// breadcrumb output in getData.
		if (sEntryPoint.equalsIgnoreCase(LEGACY_SCHEMES_ENTRY_POINT))
		{
			m_state = STATE_CONFIGURE_LEGACY_SCHEMES;
		}

		// Tell it we are a sub-gadget to Admin
		m_bActingAsSubAdminGadget = true;
	}

	/*
	* Build the breadcrumb trail for the current state
	*/
	public Vector getBreadcrumbs()
	{
		// The trail grows with the state. The root crumb is cached, and the others are rebuilt on
		// each call. In the picked-operation state for themes it holds four crumbs: Legacy
		// schemes, Select object, Set up branding, Picked operation.
		Vector vBreadcrumbs = new Vector();
		Breadcrumb bcCurrent = null;

		// Setup legacy Schemes breadcrumb
		if (m_bcLegacySchemes == null)
		{
				// Built lazily because it needs the bundle and the instance ID. exitAdmin clears
				// it so it is rebuilt next time.
				m_bcLegacySchemes = 
					new Breadcrumb(m_res.getString("Legacy_schemes"),
						"legacy_action=" + STATE_CONFIGURE_LEGACY_SCHEMES,
						getGadgetInstanceID());
		}

		// Always add the legacy schemes breadcrumb
		vBreadcrumbs.add(m_bcLegacySchemes);

		if (m_state.equalsIgnoreCase(STATE_CONFIGURE_LEGACY_SCHEMES)) 
		{
			// Only the legacy scheme breadcrumb
		}
        else if (m_state.equalsIgnoreCase(STATE_SELECT_LEGACY_SCHEME_OBJECT) ||
                 m_state.equalsIgnoreCase(STATE_SELECT_OPERATION) ||
                 m_state.equalsIgnoreCase(STATE_PICKED_OPERATION))

		{
            // Select objects
            bcCurrent =
            new Breadcrumb(m_res.getString("Select_object"),
                "legacy_action=" + STATE_SELECT_LEGACY_SCHEME_OBJECT,
                getGadgetInstanceID());

            // Add to list
            vBreadcrumbs.add(bcCurrent);

            // Select operations
            if (m_state.equalsIgnoreCase(STATE_SELECT_OPERATION) ||
                m_state.equalsIgnoreCase(STATE_PICKED_OPERATION))
            {
                // The third crumb's label depends on whether page or theme schemes are being set
                // up. Both kinds link back to the operation list.
                if (m_iTypeOfObject == PAGE_TYPE)
                {
                    // Page objects
                    bcCurrent =
                    new Breadcrumb(m_res.getString("Set_Up_Object_Schemes"),
                        "legacy_action=" + STATE_SELECT_OPERATION,
                        getGadgetInstanceID());
                }
                else if (m_iTypeOfObject == THEME_TYPE)
                {
                    // Theme objects
                    bcCurrent =
                    new Breadcrumb(m_res.getString("Set_Up_Branding"),
                        "legacy_action=" + STATE_SELECT_OPERATION,
                        getGadgetInstanceID());
                }

                // Add to list
                vBreadcrumbs.add(bcCurrent);

                // Add on the Picked operation if needed
                if (m_state.equalsIgnoreCase(STATE_PICKED_OPERATION))
                {
                    // Added only in the picked-operation state, so it becomes the LastBreadcrumb
                    // written by getData.
                    bcCurrent =
                    new Breadcrumb(m_res.getString("Picked_operation"),
                        "legacy_action=" + STATE_PICKED_OPERATION,
                        getGadgetInstanceID());

                    // Add to list
                    vBreadcrumbs.add(bcCurrent);
                }
            }
		}

		return vBreadcrumbs;
	}

	/*
	* Called when returning to admin gadget
	*/
	public void exitAdmin()
	{
		// Setup the initial state
		m_state = null;
		// Returns every wizard and search field to its declared default, but leaves m_state null
		// rather than at the first state. The task lists built in init are kept.
		m_iTypeOfObject = PAGE_TYPE;
		m_sSystemErrorMsg = null;
        m_sUserErrorMsg = null;
        m_sCurrentObject = null;
        m_bActingAsSubAdminGadget = false;
		m_currentTask = null;
		m_objectType = null;
		m_operation = null;
        m_bSearchActive = false;
		m_iSearchState = SEARCH_BASIC;
        m_sSearchBase = DEFAULT_BASE;
        m_sBrowseBase = DEFAULT_BASE;        
		m_bSearchScope = DEFAULT_SCOPE;
		m_iDefaultSearchClass = DEFAULT_CLASS;
		m_iSearchClass = DEFAULT_CLASS ;
		m_sSearchNameFilter = DEFAULT_FILTER;
		m_vSearchClasses = null;
		m_bcLegacySchemes = null;
	}

	/*
	* Called by other entities to notify the parent gadget
	* about completion of the task or operation
	* Currently not used in admin gadget.
	*/
	public void operationComplete(int iStatus, String sMessage)
	{
	}
	
	/*
	* Used by Entry Point calls by external gadgets to set
	* the state of the gadget
	*/
	public void setManagementState(String sState)
	{
		// Any string is accepted. A value matching no state makes getData write only the root tag,
		// errors and the root breadcrumb.
		m_state = sState;
	}

	/*
	* Used to set a reference to the current task being processed
	*/
	public void setTask(GadgetInstance task)
	{
		// Set a reference for this 
		m_currentTask = task;
	}

    /**
     * The user message is replaced only when a non-null one is given, so a call without one keeps
     * an earlier user message until writeError clears it.
     */
    private void setError(String sSystemMsg, int iErrorCode, String sUserMsg) 
    {
        m_sSystemErrorMsg = sSystemMsg;
        m_iErrorCode = iErrorCode;
        if (sUserMsg != null) 
        {
            m_sUserErrorMsg = sUserMsg;
        }
    }

    private void setError(String sMessage) 
    {
        // Error code 0 with no user message, so any earlier user message stays.
        setError(sMessage, 0, null);
    }

    // Set the error from a PortalDirectoryException
    private void setError(PortalDirectoryException ex, String sUserMsg) 
    {
        // Keeps the directory error's localized text and code and adds the caller's localized
        // explanation.
        setError(ex.getLocalizedMessage(), ex.getErrorCode(), sUserMsg);
    }

    private void setError(PortalDirectoryException ex) 
    {
        setError(ex, null);
    }

    private void writeError(BufferedWriter bw) throws IOException 
    {
        // Clears all three values after writing, so each error is shown once.
        AdminAPI.writeErrorData(bw, m_sSystemErrorMsg, m_sUserErrorMsg, m_iErrorCode);
        m_sSystemErrorMsg = null;
        m_sUserErrorMsg = null;
        m_iErrorCode = 0;
    }
    
    /**
     * Current wizard state. It is compared case-insensitively everywhere and doubles as the
     * legacy_action value.
     */
    private String m_state = null;
	private int m_iTypeOfObject = PAGE_TYPE;
    private String m_sSystemErrorMsg = null;
    private String m_sUserErrorMsg = null;
    private int m_iErrorCode = 0;
    /**
     * Name of the directory object chosen in object selection. It is passed to management gadgets
     * through setObjectInfo.
     */
    private String m_sCurrentObject = null;
    /**
     * True while this gadget is hosted by the admin gadget through entryPointCalled. It suppresses
     * breadcrumb output in getData.
     */
    private boolean m_bActingAsSubAdminGadget = false;
    private SchemeAdmin m_SchemeAdmin = null;
    private PortalReportAdmin m_PortalReportAdmin = null;
    /**
     * The create, delete and edit lists are filled in init from SchemeAdmin's tasks.
     */
    private Vector m_create = new Vector();
    private Vector m_delete = new Vector();
    private Vector m_edit = new Vector();
	/**
	 * The operations offered for page objects, filled in init.
	 */
	private Vector m_schemeTasks = new Vector();
	private Vector m_brandingSchemeTasks = new Vector();
	
	// Keep track of the current task
	private GadgetInstance m_currentTask = null;
	/**
	 * Directory type of m_sCurrentObject. Tasks whose object type differs are neither listed nor
	 * dispatched.
	 */
	private String m_objectType = null;
	/**
	 * Description of the operation last submitted. It is matched against task descriptions.
	 */
	private String m_operation = null;

    // LDAP search values used to 
	// decide what choices to hang onto
    private boolean m_bSearchActive = false;
	private int m_iSearchState = SEARCH_BASIC;
    private String m_sSearchBase = DEFAULT_BASE;
    /**
     * Container shown by the browse listing, kept apart from the search base. BrowseSave copies
     * the chosen container into the search base.
     */
    private String m_sBrowseBase = DEFAULT_BASE;
    private boolean m_bSearchScope = DEFAULT_SCOPE;
	private Integer m_iDefaultSearchClass = DEFAULT_CLASS;
    /**
     * Class number selected for the next search. It is parsed from the form and defaults to
     * m_iDefaultSearchClass when none is posted.
     */
    private Integer m_iSearchClass = DEFAULT_CLASS;
    private String m_sSearchNameFilter = DEFAULT_FILTER;
	/**
	 * Class choices set by initSearchGadget. getSearchData lists them, so it needs
	 * initSearchGadget to have run first.
	 */
	private Vector m_vSearchClasses = null;

	// Breadcrumbs for navigation
	private Breadcrumb m_bcLegacySchemes = null;
    
}
