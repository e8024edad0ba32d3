/*
 * Runs a session-scoped admin screen for portal group objects: listing them by category, creating,
 * editing and deleting them, attaching DNs found by an objectClass=bhPortal search, testing LDAP
 * filter strings against a chosen container, and maintaining the shared list of portal group
 * categories. processRequest reads the portal_group_action parameter and the pressed button, moves
 * m_state and the cached fields, and performs any directory writes. getData then renders XML for
 * whatever state is current, followed by any pending error and the breadcrumbs. Both methods share
 * the instance fields declared at the end of the class, and an error recorded while processing
 * surfaces in the next getData.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.LoginException;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GroupFilterNode;
import com.novell.nps.configManager.PCO;
import com.novell.nps.configManager.ParseFilterException;
import com.novell.nps.configManager.PortalGroupConfig;
import com.novell.nps.configManager.Setting;
import com.novell.nps.configManager.SettingValue;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Implements the sub-admin contract through getEntryString, entryPointCalled and exitAdmin, so a
 * containing admin screen can open this one at the Portal Groups entry point and reset it
 * afterwards; when opened that way, getData omits its own breadcrumbs.
 */
public class PortalGroupAdmin extends BaseGadgetInstance implements SubAdminGadget
{
    public static final String DT = "PortalGroupAdmin";
    
    /**
     * Loaded by init for the gadget's locale; every user-facing message and breadcrumb label is
     * looked up here, so init must have run before getData, processRequest, getEntryString or
     * getBreadcrumbs use it.
     */
    private ResourceBundle m_res = null;
    
    /**
     * Outermost element of every getData response, including the early access-denied response,
     * which closes it itself before returning.
     */
    private static final String GADGET_TAG = "com.novell.nps.gadgets.admin.PortalGroupAdmin";
    
    /**
     * Matched case-insensitively by getEntryString and entryPointCalled; any other entry point
     * string yields a null label and leaves the state unchanged.
     */
    public static final String PORTAL_GROUPS_ENTRY_POINT = "Portal Groups";
    
    /**
     * Each state string serves three roles: the value of the portal_group_action request
     * parameter, the value held in m_state, and the XML element name written by getData.
     * getBreadcrumbs also embeds them in links as portal_group_action=<state>, so renaming one
     * changes what clients must post back.
     */
    private static final String STATE_CONFIGURE_PORTAL_GROUPS = "ConfigurePortalGroups";
    private static final String STATE_CREATE_PORTAL_GROUP = "CreatePortalGroupObject";
    private static final String STATE_CREATE_PORTAL_GROUP_SAVED = "SavedCreatedPortalGroupObject";
    private static final String STATE_DELETE_PORTAL_GROUP = "DeletePortalGroupObject";
    private static final String STATE_EDIT_PORTAL_GROUP = "EditPortalGroupObject";
    private static final String STATE_EDIT_PORTAL_GROUP_PROPERTIES = "EditPortalGroupObjectProperties";
    private static final String STATE_ADD_PCO_TO_PORTAL_GROUP = "AddPCOToPortalGroupObject";
    private static final String STATE_REMOVE_PCO_FROM_PORTAL_GROUP = "RemovePCOFromPortalGroupObject";
    private static final String STATE_SAVED_PORTAL_GROUP = "SavedPortalGroupObject";
    private static final String STATE_EDIT_PORTAL_GROUP_FILTER = "EditPortalGroupFilter";
    private static final String STATE_EDIT_CATEGORIES = "EditCategories";
    /**
     * The three STATE_CATEGORIES values below all begin with the text of this one, and
     * getBreadcrumbs relies on startsWith to give them the category trail; STATE_EDIT_CATEGORIES
     * does not begin with it and gets the edit-group trail instead.
     */
    private static final String STATE_CATEGORIES = "Categories";
    private static final String STATE_CATEGORIES_CREATE = "CategoriesCreate";
    private static final String STATE_CATEGORIES_RENAME = "CategoriesRename";
    private static final String STATE_CATEGORIES_SUCCESS = "CategoriesSuccess";

    /**
     * Pseudo-category keys that buildCategoryList always adds ahead of the configured ones. In the
     * list view "*" sends a null category filter and "-" sends an empty one, while any other key
     * sends a one-element list.
     */
    private static final String CATEGORY_SHOW_ALL = "*";
    private static final String CATEGORY_UNCLASSIFIED = "-";
    
    /**
     * Element names for category entries: CATEGORY_TAG for categories offered on the create page
     * or already on a group, AVAILABLE_CATEGORY_TAG for the full list on the edit-categories page,
     * each with a Name and a DisplayName child.
     */
    private static final String CATEGORY_TAG = "Category";
    private static final String AVAILABLE_CATEGORY_TAG = "AvailableCategory";
    private static final String NAME_TAG = "Name";
    private static final String DISPLAY_NAME_TAG = "DisplayName";

    public PortalGroupAdmin()
    {
        super();
        // Field initializers run before the rest of the constructor body, so the null initializer
        // on m_state is already applied and this assignment makes the group list the first page
        // shown.
        m_state = STATE_CONFIGURE_PORTAL_GROUPS;
    }

    /**
     * Only loads the message bundle; the parameters are ignored. The bundle name is fixed and
     * resolved for getLocale(), so the locale must be known when the instance is initialized.
     */
    public void init(String aParams[])
    {
        m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.admin.AdminGadgetRes", getLocale());
        return;
    }

    /**
     * Renders the current state as XML into out. Besides writing, it changes state: the list view
     * resets the advanced toggle and builds the category cache, the properties view may create the
     * working copy, the filter view rebuilds the filter tree and may replace the test string, and
     * writeError clears any pending error once shown. An IOException from the writer ends
     * rendering with no error reported.
     */
    public void getData(HttpServletRequest request, BufferedWriter out, Document document) throws GadgetInstanceException
    {
        // get connection info
        PortalConnection connection = AuthenticationManager.getConnection(session);

        // Set only in the filter-test branch when a temporary login is built, and logged out and
        // cleared before that branch ends; the session connection above is used everywhere else.
        PortalConnection dirConnection = null;
        
        try
        {
            // put any params in here
            XmlUtil.writeStartTag(GADGET_TAG, out);
            
            // Check access
            if (AdminAPI.hasAdminAccess(session) == false)
            {
                // The common error step further down is never reached on this path, so the error
                // is written here and the outer element closed by hand.
                setError(m_res.getString("Not_portal_administrator"));
                writeError(out);
                XmlUtil.writeEndTag(GADGET_TAG, out);
                
                // Bail out here
                return;
            }
            
            if (m_state.equalsIgnoreCase(STATE_CONFIGURE_PORTAL_GROUPS))
            {
                // Returning to the list resets the properties page to its basic view, so the next
                // group opened starts without the advanced section.
                m_bShowingAdvanced = false;
                
                // Start tag
                XmlUtil.writeStartTag(STATE_CONFIGURE_PORTAL_GROUPS, out);
                
                // Write instance id
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);

                Properties selectedProp = new Properties();
                selectedProp.setProperty("Selected", "true");
                
                // Create category list if necessary
                if (m_htCategories == null)
                {
                    // Build the list
                    buildCategoryList();
                }
                // On the first visit and after exitAdmin the current category is null; it defaults
                // to the show-all key.
                if (m_sCurrentCategory == null)
                {
                    m_sCurrentCategory = CATEGORY_SHOW_ALL;
                }
                
                // Now display list of current categories, selecting the current category if needed
                AdminAPI.writeAvailableCategories(out, m_htCategories, m_sCurrentCategory);
                
                // Get portal groups list
                Vector vList = ConfigManager.getPortalGroupsList();
                // A null or empty group list writes no group entries, though the category selector
                // above is still written.
                if (vList != null && vList.isEmpty() == false)
                {
                    // Create category list to filter on.  Switching categories will require a trip
                    // back through to gadget
                    Vector vCategoryList = null;
                    // Category filter passed with the groups, traced by current category: "*"
                    // leaves it null, "-" gives an empty Vector, and a real key such as Sales
                    // gives [Sales]. m_sCurrentObject, the DN last selected or created, is passed
                    // alongside.
                    if (m_sCurrentCategory.equals(CATEGORY_SHOW_ALL) == false)
                    {
                        vCategoryList = new Vector();
                        if (m_sCurrentCategory.equals(CATEGORY_UNCLASSIFIED) == false)
                        {
                            vCategoryList.add(m_sCurrentCategory);
                        }
                    }
                    
                    // Write available portal groups
                    AdminAPI.writeAvailablePortalGroups(out, vList, m_sCurrentObject, vCategoryList);
                }

                // End tag
                XmlUtil.writeEndTag(STATE_CONFIGURE_PORTAL_GROUPS, out);
            }
            else if (m_state.equalsIgnoreCase(STATE_CREATE_PORTAL_GROUP))
            {
                // Start tag
                XmlUtil.writeStartTag(STATE_CREATE_PORTAL_GROUP, out);
                
                // Write instance id
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);

                // Echoes values kept from the previous submission, so after a validation error, a
                // failed directory call or a return from the filter wizard the form shows what was
                // typed. Pressing Create on the list page nulls all three.
                if (m_sGroupName != null)
                {
                    XmlUtil.writeCDataTag("Name", m_sGroupName, out);
                }
                if (m_sGroupDescription != null)
                {
                    XmlUtil.writeCDataTag("Description", m_sGroupDescription, out);
                }
                if (m_sFilterString != null)
                {
                    XmlUtil.writeCDataTag("FilterString", m_sFilterString, out);
                }
                // Attribute set for the single category that matches m_sCreateCategory.
                Properties prop = new Properties();
                prop.setProperty("Selected", "true");
                
                String sCategoryValue = null;
                String sCategoryDisplayValue = null;
                // m_categorySetting is the copy taken when Create was pressed on the list page;
                // when no category setting exists it is null and no Category elements are written.
                if (m_categorySetting != null)
                {
                    Vector values = m_categorySetting.getValues();
                    if (values != null && values.size() != 0)
                    {
                        SettingValue settingValue = null;
                        // Each configured value yields one Category with Name and DisplayName, and
                        // the value equal to m_sCreateCategory carries Selected="true". For
                        // example with values Sales and HR and a preselection of HR, only the
                        // second Category is marked.
                        for (Enumeration e = values.elements() ; e.hasMoreElements() ;) 
                        {
                            settingValue = (SettingValue) e.nextElement();
                            
                            // Get the setting value
                            sCategoryValue = settingValue.getValue();
                            
                            // Get the display value
                            sCategoryDisplayValue = settingValue.getDisplayValue(session);
                            
                            // Selected?
                            if (m_sCreateCategory != null && sCategoryValue.equals(m_sCreateCategory) == true)
                            {
                                // Write with selected property
                                XmlUtil.writeStartTag(CATEGORY_TAG, prop, out);
                            }
                            else
                            {
                                // Start tag
                                XmlUtil.writeStartTag(CATEGORY_TAG, out);
                            }
                            
                            // Write value
                            XmlUtil.writeCDataTag(NAME_TAG, sCategoryValue, out);
                            
                            // Write display value
                            XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, sCategoryDisplayValue, out);
    
                            // End tag
                            XmlUtil.writeEndTag(CATEGORY_TAG, out);
                        }
                    }
                }
            
                // End tag
                XmlUtil.writeEndTag(STATE_CREATE_PORTAL_GROUP, out);
            }
            else if (m_state.equalsIgnoreCase(STATE_DELETE_PORTAL_GROUP))
            {
                XmlUtil.writeStartTag(STATE_DELETE_PORTAL_GROUP, out);
                
                // Write instance id
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);

                // Write portal group name
                writeNameAndDescription(m_currentPortalGroupConfig, out);
                
                // Lists the DNs held in the group's bhGroupList attribute, read through the
                // session connection, so the confirmation page shows what the group covers. A
                // directory failure records the error, which the common error step writes after
                // this element closes; the page itself is still produced.
                try
                {
                    // Read the portals assigned to the group
                    Vector mvals = connection.readMultiStringAttribute(m_sCurrentObject, "bhGroupList");
                    for (Enumeration e = mvals.elements(); e.hasMoreElements();) 
                    {
                        String str = (String) e.nextElement();
                        XmlUtil.writeCDataTag("PortalDN", str, out);
                    }
                    
                }
                catch (PortalDirectoryException e)
                {
                    if (Debug.isLoggable(1))
                    {
                        Debug.log(DT, Debug.LOG_HIGH, e);
                    }
                    setError(e);
                }

                XmlUtil.writeEndTag(STATE_DELETE_PORTAL_GROUP, out);
            }
            else if (m_state.equalsIgnoreCase(STATE_EDIT_PORTAL_GROUP))
            {
                XmlUtil.writeStartTag(STATE_EDIT_PORTAL_GROUP, out);
                
                // Write instance id
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);

                // Write name and description
                writeNameAndDescription(m_currentPortalGroupConfig, out);
                
                // Write PCO list
                Vector vList  = m_currentPortalGroupConfig.getPortalDNs();
                // Lists DNs from the in-memory group object rather than the directory, so
                // additions and removals made on the add and remove pages appear here before Save
                // writes them.
                String sPCO = null;
                for (Enumeration e = vList.elements(); e.hasMoreElements();) 
                {
                    sPCO = (String) e.nextElement();
                    XmlUtil.writeCDataTag("PortalDN", sPCO, out);
                }

                XmlUtil.writeEndTag(STATE_EDIT_PORTAL_GROUP, out);
            }
            else if (m_state.equalsIgnoreCase(STATE_EDIT_PORTAL_GROUP_PROPERTIES))
            {
                // Get a copy of the config object and cache
                if (m_currentPortalGroupConfigProperties == null)
                {
                    // Copy
                    m_currentPortalGroupConfigProperties = m_currentPortalGroupConfig.copy();
                }

                // The advanced attribute is driven by the advanced and basic buttons handled in
                // processRequest. The working copy exists at this point whether it was made by
                // EditProperties or by the null check just above.
                if (m_bShowingAdvanced)
                {
                    Properties prop = new Properties();
                    prop.setProperty("advanced", "true");
                    XmlUtil.writeStartTag(STATE_EDIT_PORTAL_GROUP_PROPERTIES, prop, out);
                }
                else
                {
                    XmlUtil.writeStartTag(STATE_EDIT_PORTAL_GROUP_PROPERTIES, out);
                }
                    
                // Write instance id
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);

                // Write name and description
                writeNameAndDescription(m_currentPortalGroupConfigProperties, out);
                
                // Write GUID
                XmlUtil.writeCDataTag("ObjectGUID", m_currentPortalGroupConfigProperties.getGUID(), out);

                // Every optional property is written only when set on the working copy, and UseSSL
                // only when true, so an absent element means unset or false.
                String sValue = null;
                
                sValue = m_currentPortalGroupConfigProperties.getFilterString();
                if (sValue != null)
                {
                    XmlUtil.writeCDataTag("FilterString", sValue, out);
                }
                
                sValue = m_currentPortalGroupConfigProperties.getHostName();
                if (sValue != null)
                {
                    XmlUtil.writeCDataTag("HostName", sValue, out);
                }
                
                sValue = m_currentPortalGroupConfigProperties.getHostUserName();
                if (sValue != null)
                {
                    XmlUtil.writeCDataTag("UserName", sValue, out);
                }

                sValue = m_currentPortalGroupConfigProperties.getHostPassword();
                if (sValue != null)
                {
                    XmlUtil.writeCDataTag("Password", sValue, out);
                }

                boolean bUseSSL = m_currentPortalGroupConfigProperties.getUseSSL();
                if (bUseSSL)
                {
                    XmlUtil.writeCDataTag("UseSSL", new Boolean(bUseSSL).toString(), out);
                }

                XmlUtil.writeEndTag(STATE_EDIT_PORTAL_GROUP_PROPERTIES, out);
            }
            else if (m_state.equalsIgnoreCase(STATE_ADD_PCO_TO_PORTAL_GROUP))
            {
                XmlUtil.writeStartTag(STATE_ADD_PCO_TO_PORTAL_GROUP, out);
                
                // Write instance id
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);

                // Write name and description
                writeNameAndDescription(m_currentPortalGroupConfig, out);
                
                // Search for portal configuration objects
                Vector vos = null;
                try
                {
                    // Searches from the empty base for objects of class bhPortal and lists each
                    // returned DN as a candidate. On a directory failure vos stays null, the error
                    // is recorded, and the page lists no candidates.
                    vos = connection.searchDirectory("", "(objectClass=bhPortal)", true);
                }
                catch (PortalDirectoryException e1)
                {
                    if (Debug.isLoggable(1))
                    {
                        Debug.log(DT, Debug.LOG_HIGH, e1);
                    }
                    setError(e1);
                }
                String sPCO = null;
                if (vos != null)
                {
                    for (Enumeration e = vos.elements(); e.hasMoreElements();) 
                    {
                        sPCO = (String) e.nextElement();
                        XmlUtil.writeCDataTag("PortalDN", sPCO, out);
                    }
                }

                XmlUtil.writeEndTag(STATE_ADD_PCO_TO_PORTAL_GROUP, out);
            }
            else if (m_state.equalsIgnoreCase(STATE_REMOVE_PCO_FROM_PORTAL_GROUP))
            {
                XmlUtil.writeStartTag(STATE_REMOVE_PCO_FROM_PORTAL_GROUP, out);
                
                // Write instance id
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);

                // Write name and description
                writeNameAndDescription(m_currentPortalGroupConfig, out);
                
                // processRequest enters this state only after a non-empty selection; the check
                // covers arriving here through the action parameter alone, where m_sSelectedPCO
                // may be null or left over.
                if (m_sSelectedPCO != null && m_sSelectedPCO.length() != 0)
                {
                    XmlUtil.writeCDataTag("SelectedPCO", m_sSelectedPCO, out);
                }

                XmlUtil.writeEndTag(STATE_REMOVE_PCO_FROM_PORTAL_GROUP, out);
            }
            else if (m_state.equalsIgnoreCase(STATE_SAVED_PORTAL_GROUP))
            {
                // Confirmation after Save on the edit page, showing the saved group's name and
                // description.
                XmlUtil.writeStartTag(STATE_SAVED_PORTAL_GROUP, out);
                
                // Write instance id
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                
                // Write name and description
                writeNameAndDescription(m_currentPortalGroupConfig, out);

                XmlUtil.writeEndTag(STATE_SAVED_PORTAL_GROUP, out);
            }
            else if (m_state.equalsIgnoreCase(STATE_CREATE_PORTAL_GROUP_SAVED))
            {
                // Confirmation after Create succeeds, showing the object built on the create page.
                XmlUtil.writeStartTag(STATE_CREATE_PORTAL_GROUP_SAVED, out);
                
                // Write instance id
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                
                // Write name and description
                writeNameAndDescription(m_currentPortalGroupConfig, out);

                XmlUtil.writeEndTag(STATE_CREATE_PORTAL_GROUP_SAVED, out);
            }
            else if (m_state.equalsIgnoreCase(STATE_EDIT_PORTAL_GROUP_FILTER))
            {
                // Start tag
                XmlUtil.writeStartTag(STATE_EDIT_PORTAL_GROUP_FILTER, out);
                
                // Write instance id
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                
                //Test Filter string
                if (m_sTestFilterString.length() == 0)
                {
                    // An empty test string becomes the generic (cn=*) before parsing, so the
                    // wizard always has something to show and search with.
                    m_sTestFilterString = new String("(cn=*)");  // just a generic filter
                }
                
                //Filter Tree Node
                m_FilterTreeBase =
                    new GroupFilterNode(GroupFilterNode.COMPARE_ITEM, null);
                
                //Test build Filter Tree
                try
                {
                    // The tree is rebuilt from scratch on every render. A parse failure records
                    // the parser's message with its position in the error-code slot, and that
                    // pending error later stops the search.
                    PortalGroupConfig.buildFilterNode(m_FilterTreeBase, m_sTestFilterString, 0);
                }
                catch (ParseFilterException pe)
                {
                    //Display error message
                    setError(pe.m_sMessage, pe.m_iPosition, null);
                }

                // Check filter validity
                if (m_FilterTreeBase.m_nodes == null || m_FilterTreeBase.m_nodes[0] == null)
                {
                    // No filter specified.  Just use a generic string.
                    m_sTestFilterString = new String("(cn=*)");  // just a generic filter
                    // When parsing left no first node, the displayed filter falls back to (cn=*)
                    // and is reparsed. An error from the first parse stays pending, so the search
                    // below is still skipped and the message is shown.
                    try
                    {
                        // Set test filter string
                        PortalGroupConfig.buildFilterNode(m_FilterTreeBase, m_sTestFilterString, 0);
                    }
                    catch (ParseFilterException pe)
                    {
                        // Shouldn't happen
                    }
                }
                
                // Write filter string
                XmlUtil.writeCDataTag("FilterString", m_sTestFilterString, out);

                //Get Containers list from Config Manager
                Vector vContainers = ConfigManager.getPortalContainers();

                // Display them
                if (vContainers != null)
                {
                    // Every portal container is offered; the one equal to m_sTestContainer,
                    // ignoring case, is written with Selected="true" through writeTag instead of
                    // writeCDataTag.
                    String sContainer = null;
                    for (Enumeration e1 = vContainers.elements(); e1.hasMoreElements();)
                    {
                        // Write DN
                        sContainer = (String) e1.nextElement();
                        if (m_sTestContainer != null && m_sTestContainer.equalsIgnoreCase(sContainer) == true)
                        {
                            Properties prop = new Properties();
                            prop.setProperty("Selected", "true");
                            XmlUtil.writeTag("Container", prop, sContainer, out, true); // don't write CData node
                        }
                        else
                        {
                            // Write regular tag
                            XmlUtil.writeCDataTag("Container", sContainer, out);
                        }
                    }
                }
                
                //Search with Test Filter Strings
                boolean bSearch = true;
                // The search runs only when no error is pending and a container has been chosen.
                // On the wizard's first visit m_sTestContainer is null, so the page shows just the
                // filter and the containers until the user picks one and tests.
                if (m_sSystemErrorMsg != null)
                {
                    // Don't search if there is an error at this point.  Results should not be displayed
                    // in this case
                    bSearch = false;
                }
                if (m_sTestContainer == null)
                {
                    // Don't search if the container isn't set yet
                    bSearch = false;
                }
                
                if (bSearch)
                {
                    // Chooses which identity runs the test search. From the create page, or from
                    // the properties page with a filter that differs from the stored group's, the
                    // session connection is used; otherwise the portal directory connection built
                    // below is tried. Example: stored filter (ou=a) and test filter (ou=a) from
                    // properties tries the directory login, while test filter (ou=b) uses the
                    // session.
                    boolean bUseCachedPortalConnection = true;
                    if (m_stateBeforeFilter.equalsIgnoreCase(STATE_CREATE_PORTAL_GROUP))
                    {
                        // New group: search with the session connection
                        bUseCachedPortalConnection = false;
                    }
                    else if (m_stateBeforeFilter.equalsIgnoreCase(STATE_EDIT_PORTAL_GROUP_PROPERTIES))
                    {
                        // See if the search filter was modified
                        if (m_currentPortalGroupConfig.getFilterString().equals(m_sTestFilterString) == false)
                        {
                            // Filters are different.  Search with the session connection
                            bUseCachedPortalConnection = false;
                        }
                    }

                    // A null directory here, whether from ConfigManager or forced just below,
                    // means the session connection is kept.
                    String sDirDN = ConfigManager.getPortalDirectory();

                    if (!bUseCachedPortalConnection)
                    {
                        // Set to null to indicate default connection
                        sDirDN = null;
                    }
                    
                    // Check whether we need directory specific connection
                    if (sDirDN != null)
                    {
                        // Directory to connect to
                        Properties prop = new Properties();
                        // The temporary connection is built only when the directory, the
                        // configured DN, password and GUID are all present; if any is missing the
                        // search falls back to the session connection without an error.
                        prop.setProperty("Directory", sDirDN);
                        
                        // Get Portal CO
                        String sPortalCODN = ConfigManager.getProperty("System.PortalConfigurationObjectDN");
                        if (sPortalCODN != null)
                        {
                            prop.setProperty("Username", sPortalCODN); // FDN will suffice
                            
                            // Get password
                            String sPassword = ConfigManager.getProperty("System.Password");
                            if (sPassword != null)
                            {
                                // Set password
                                prop.setProperty("Password", sPassword);
                                
                                // Set GUID
                                String sGUID = ConfigManager.getProperty("System.GUID");
                                if (sGUID != null)
                                {
                                    prop.setProperty("GUID", sGUID);

                                    if (ConfigManager.useDirectorySSL())
                                    {
                                        prop.setProperty("UseSSL", "true");
                                    }
        
                                    // Create connection temporarily
                                    dirConnection = new PortalConnection();
                                    dirConnection.setProperties(prop);
                                    try
                                    {
                                        // On success the local connection is switched so the
                                        // search and the SearchIdentity element both use the
                                        // temporary login. A LoginException records its message
                                        // but the search still runs, on the session connection,
                                        // because bSearch was fixed earlier.
                                        dirConnection.login();
                                        connection = dirConnection;
                                    }
                                    catch (LoginException e1)
                                    {
                                        // Set error
                                        setError(e1.getLocalizedMessage());
                                    }
                                }
                            }
                        }
                    }

                    Vector results = null;
                    String sLDAPQuery = null;
                    // Restricts the test to user objects by wrapping the filter in an AND with the
                    // user class: if getUserClass() returns U and the filter is (cn=a*), the query
                    // is (&(objectClass=U)(cn=a*)).
                    String sLDAPFilter = m_sTestFilterString;
    
                    // Users only
                    sLDAPQuery = "(&(objectClass=" + PortalConnection.getUserClass() + ")" + sLDAPFilter + ")";
    
                    // Searches the whole subtree under the chosen container and lists each
                    // matching DN. A null or empty result records a not-found message and a
                    // directory failure records the exception; both are written by the common
                    // error step.
                    try
                    {
                        // Search in defined container
                        results = connection.searchDirectory(m_sTestContainer, sLDAPQuery, PortalConnection.SEARCH_SCOPE_SUB);
                        
                        if ((results != null) && (results.size() != 0))
                        {
                            String obj = null;
                            for (Enumeration e2 = results.elements(); e2.hasMoreElements();)
                            {
                                obj = (String) e2.nextElement();
                                XmlUtil.writeCDataTag("SearchMatch", obj, out);
                            }
                        }
                        else
                        {
                            //Display error message
                            setError(m_res.getString("The_search_was_unable"));
                        }
                    }
                    catch (PortalDirectoryException e2)
                    {
                        setError(e2);
                    }
                    
                    // Write container name
                    XmlUtil.writeCDataTag("TestContainer", m_sTestContainer, out);

                    // Write connection name
                    XmlUtil.writeCDataTag("SearchIdentity", connection.getUsername(), out);
                    
                    // Disconnect
                    if (dirConnection != null)
                    {
                        // Logout failures are ignored; the temporary connection is dropped either
                        // way so the next render starts from the session connection again.
                        try
                        {
                            dirConnection.logout();
                        }
                        catch (LogoutException e1)
                        {
                        }
                        dirConnection = null;
                    }
                }

                // End tag
                XmlUtil.writeEndTag(STATE_EDIT_PORTAL_GROUP_FILTER, out);
            }
            else
            if (m_state.equals(STATE_CATEGORIES))
            {
                // The category states use m_state itself as the element name, and are matched with
                // case-sensitive equals, unlike the group states above.
                XmlUtil.writeStartTag(m_state, out);

                String sValue = null;
                String sDisplayValue = null;
                
                // Write settings
                if (m_categorySetting != null)
                {
                    // Lists the working copy, so categories created, renamed or deleted on these
                    // screens appear before save writes them.
                    Vector vList = m_categorySetting.getValues();
                    if (vList != null && vList.size() != 0)
                    {
                        SettingValue settingValue = null;
                        for (Enumeration e = vList.elements(); e.hasMoreElements();) 
                        {
                            settingValue = (SettingValue) e.nextElement();
                            
                            // Get the setting value
                            sValue = settingValue.getValue();
                            
                            // Get the display value
                            sDisplayValue = settingValue.getDisplayValue(session);
                            
                            // Write category
                            XmlUtil.writeStartTag(CATEGORY_TAG, out);
                            
                            // Write value
                            XmlUtil.writeCDataTag(NAME_TAG, sValue, out);
                            
                            // Write display value
                            XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, sDisplayValue, out);

                            // End tag
                            XmlUtil.writeEndTag(CATEGORY_TAG, out);
                        }
                    }
                }
                // End tag
                XmlUtil.writeEndTag(m_state, out);
            }
            else
            if (m_state.equals(STATE_CATEGORIES_CREATE))
            {
                // Only the empty state element is written; no data is needed before a new name is
                // entered.
                XmlUtil.writeStartTag(m_state, out);
                
                XmlUtil.writeEndTag(m_state, out);
            }
            else
            if (m_state.equals(STATE_CATEGORIES_RENAME))
            {
                XmlUtil.writeStartTag(m_state, out);
                
                // Names the category being renamed, set when rename was pressed with a selection.
                XmlUtil.writeCDataTag(CATEGORY_TAG, m_sEditCategory, out);
                
                XmlUtil.writeEndTag(m_state, out);
            }
            else
            if (m_state.equals(STATE_CATEGORIES_SUCCESS))
            {
                XmlUtil.writeStartTag(m_state, out);
                
                XmlUtil.writeEndTag(m_state, out);                
            }
            else
            if (m_state.equals(STATE_EDIT_CATEGORIES))
            {
                // Writes two lists: the group's current categories from m_vCurrentList as Category
                // elements, then every configured category as AvailableCategory, matching the add
                // and remove buttons handled in processRequest.
                XmlUtil.writeStartTag(m_state, out);
                
                // Write instance id
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                
                // Write name and description
                writeNameAndDescription(m_currentPortalGroupConfig, out);

                // First write current category list
                String sValue = null;
                String sDisplayValue = null;
                
                // A null or empty working list writes no current categories.
                if (m_vCurrentList != null && m_vCurrentList.size() != 0)
                {
                    for (Enumeration e = m_vCurrentList.elements(); e.hasMoreElements();)
                    {
                        // Write value
                        sValue = (String) e.nextElement();
                        XmlUtil.writeStartTag(CATEGORY_TAG, out);
                        XmlUtil.writeCDataTag(NAME_TAG, sValue, out);

                        // Write display value
                        if (m_categorySetting != null)
                        {
                            // Display names come from the category setting; with no setting
                            // loaded, the raw value is shown.
                            sDisplayValue = m_categorySetting.getSettingValueDisplayValue(sValue, session);
                        }
                        else
                        {
                            sDisplayValue = sValue;
                        }
                        XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, sDisplayValue, out);

                        // End tag
                        XmlUtil.writeEndTag(CATEGORY_TAG, out);
                    }
                }
                
                // Write settings
                if (m_categorySetting != null)
                {
                    Vector vList = m_categorySetting.getValues();
                    if (vList != null && vList.size() != 0)
                    {
                        SettingValue settingValue = null;
                        for (Enumeration e = vList.elements(); e.hasMoreElements();) 
                        {
                            settingValue = (SettingValue) e.nextElement();
                            
                            // Get the setting value
                            sValue = settingValue.getValue();
                            
                            // Get the display value
                            sDisplayValue = settingValue.getDisplayValue(session);
                            
                            // Write category
                            XmlUtil.writeStartTag(AVAILABLE_CATEGORY_TAG, out);
                            
                            // Write value
                            XmlUtil.writeCDataTag(NAME_TAG, sValue, out);
                            
                            // Write display value
                            XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, sDisplayValue, out);

                            // End tag
                            XmlUtil.writeEndTag(AVAILABLE_CATEGORY_TAG, out);
                        }
                    }
                }
                
                // End tag
                XmlUtil.writeEndTag(m_state, out);
            }
            // Error?
            if (m_sSystemErrorMsg != null)
            {
                // Shared error step for all states: writeError clears the pending error, so each
                // error is shown once.
                writeError(out);
            }

            // Write breadcrumbs
            if (m_bActingAsSubAdminGadget == false)
            {
                // Breadcrumbs are written only when this gadget is not embedded by a containing
                // admin, and only when there are at least two, so the bare list page shows none.
                // For example the properties page yields Portal groups and Edit portal group as
                // Breadcrumb and Portal group properties as LastBreadcrumb.
                Vector vBreadcrumbs = getBreadcrumbs();
                if (vBreadcrumbs != null && vBreadcrumbs.size() > 1)
                {
                    // The last one must be written out separately
                    for (Enumeration e = vBreadcrumbs.elements(); e.hasMoreElements();)
                    {
                        // Get breadcrumb
                        Breadcrumb bc = (Breadcrumb) e.nextElement();
    
                        // One of the breadcrumbs?
                        if (e.hasMoreElements())
                        {
                            // hasMoreElements is tested after nextElement, so it is false only for
                            // the final crumb, which is written as LastBreadcrumb.
                            XmlUtil.writeStartTag("Breadcrumb", out);
                        }
                        else
                        {
                            XmlUtil.writeStartTag("LastBreadcrumb", out);
                        }
    
                        // Write display name
                        XmlUtil.writeCDataTag("DisplayName", bc.getDisplayName(), out);
                        
                        // Write link
                        XmlUtil.writeCDataTag("Link", bc.getLink(), out);

                        // Write instance id
                        XmlUtil.writeCDataTag("GI_ID", bc.getInstanceID(), out);
                        
                        // One of the breadcrumbs?
                        if (e.hasMoreElements())
                        {
                            XmlUtil.writeEndTag("Breadcrumb", out);
                        }
                        else
                        {
                            XmlUtil.writeEndTag("LastBreadcrumb", out);
                        }
                    }
                }
            }
            
            // End tag
            XmlUtil.writeEndTag(GADGET_TAG, out);
        }
        catch (IOException ie)
        {
            // this should not happen
        }
    }
    
    /**
     * Writes the FDN, then a Name that falls back to the FDN when the name is null or empty, then
     * a Description only when non-empty. For example a group with an empty name and FDN cn=G,o=Org
     * gets Name cn=G,o=Org. IOExceptions are swallowed here as in getData.
     */
    private void writeNameAndDescription(PortalGroupConfig pgo, BufferedWriter out) 
    {
        try
        {
            String sName = pgo.getName();
            String sDescription = pgo.getDescription();
            
            // Write out DN
            XmlUtil.writeCDataTag("FDN", pgo.getFDN(), out);
            
            // Write out name and description
            if (sName != null && sName.length() != 0)
            {
                XmlUtil.writeCDataTag("Name", sName, out);
            }
            else
            {
                // Use object name as display name
                XmlUtil.writeCDataTag("Name", pgo.getFDN(), out);
            }
            
            if (sDescription != null && sDescription.length() != 0)
            {
                XmlUtil.writeCDataTag("Description", sDescription, out);
            }
        }
        catch (IOException ie)
        {
            // this should not happen
        }
    }
    
    /**
     * Applies one form submission. m_state is first set to the posted action, so a button that
     * matches no branch leaves the page on that state; most branches then set a new state and
     * return. Failures call setError and normally keep the current state, leaving getData to show
     * the error on the same page. Directory writes happen only on Create, Delete, Save and the
     * categories save.
     */
    public void processRequest(HttpServletRequest request) throws GadgetInstanceException
    {
        String sAction = request.getParameter("portal_group_action");
        if (sAction != null)
        {
            // Any non-null action, even one matching no state, becomes m_state; getData then
            // writes just the outer element and any pending error.
            m_state = sAction;
        }
        
        if (sAction != null)
        {
            // List page buttons are Create, Delete, Edit, Assign, go and EditCategories; with none
            // of them pressed the list is redisplayed.
            if (sAction.equalsIgnoreCase(STATE_CONFIGURE_PORTAL_GROUPS))
            {
                // Create
                if (getParam(request, "Create") != null)
                {
                    // Clear name and description
                    m_sGroupName = null;
                    // Starting a new group discards everything typed on an earlier create page and
                    // the current selection.
                    m_sGroupDescription = null;
                    m_sCurrentObject = null;
                    
                    // clear filter string
                    m_sFilterString = null;
    
                    // Change to correct state
                    m_state = STATE_CREATE_PORTAL_GROUP;
                    
                    // Get category object (a copy)
                    m_categorySetting = ConfigManager.getSingleSettingObject("PortalGroupCategories");
                    if (m_categorySetting != null)
                    {
                        m_categorySetting = m_categorySetting.copy();
                    }
                    
                    // Preselect current category
                    m_sCreateCategory = m_sCurrentCategory;
                    return;
                }
                // Edit or delete
                else if (getParam(request, "Delete") != null || getParam(request, "Edit") != null ||
                        getParam(request, "Assign") != null)
                {
                    // Get currently selected group
                    PortalConnection connection = AuthenticationManager.getConnection(session);
                    // Delete, Edit and Assign all need a selected group, whose config is then read
                    // through the session connection. Assign loads the group but changes no state,
                    // so processing falls through to the go and EditCategories checks below with
                    // m_state still at the list.
                    String sCurrentGroup = getParam(request, "SelectedPortalGroup");
                    if (sCurrentGroup == null || sCurrentGroup.length() == 0)
                    {
                        // Invalid selection
                        setError(m_res.getString("No_portal_group_selected"));
                        return;
                    }
                    m_sCurrentObject = sCurrentGroup;
                    
                    // Read portal group info
                    try
                    {
                        // A read failure leaves the previous m_currentPortalGroupConfig in place
                        // and keeps the list page, with m_sCurrentObject already pointing at the
                        // new selection.
                        m_currentPortalGroupConfig = new PortalGroupConfig(connection, m_sCurrentObject, ConfigManager.getPCOID());
                    }
                    catch (PortalDirectoryException pde)
                    {
                        if (Debug.isLoggable(1))
                        {
                            Debug.log(DT, Debug.LOG_HIGH, pde);
                        }
                        setError(pde);
                        return;
                    }

                    if (getParam(request, "Delete") != null)
                    {
                        // Move to delete state
                        m_state = STATE_DELETE_PORTAL_GROUP;
                        return;
                    }
                    else
                    if (getParam(request, "Edit") != null)
                    {
                        // Move to edit state
                        m_state = STATE_EDIT_PORTAL_GROUP;
                        return;
                    }
                }
                
                // go switches the list's category filter; an empty choice keeps the current one.
                if (getParam(request, "go") != null)
                {
                    // change current category
                    String sCurrentCategory = getParam(request, "CategoryList");
                    if (sCurrentCategory != null && sCurrentCategory.length() > 0)
                    {
                        m_sCurrentCategory = sCurrentCategory;
                    }
                    return;
                }
                else
                if (getParam(request, "EditCategories") != null)
                {
                    // The categories screens edit a copy of the shared setting; only save writes
                    // it back and cancel drops it.
                    m_state = STATE_CATEGORIES;
                    
                    // Get category object (a copy)
                    m_categorySetting = ConfigManager.getSingleSettingObject("PortalGroupCategories");
                    if (m_categorySetting != null)
                    {
                        m_categorySetting = m_categorySetting.copy();
                    }
                    return;
                }
            }
            else if (sAction.equalsIgnoreCase(STATE_CREATE_PORTAL_GROUP))
            {
                // Read name, description, filter string
                m_sGroupName = request.getParameter("Name");
                m_sGroupDescription = request.getParameter("Description");
                
                m_sFilterString = request.getParameter("FilterString");
                // Form values are stored before the button is examined, so they survive Cancel, a
                // validation error and the filter wizard; an empty CategoryList keeps the earlier
                // preselection.
                String sCurrentCategory = request.getParameter("CategoryList");
                if (sCurrentCategory != null && sCurrentCategory.length() > 0)
                {
                    m_sCreateCategory = sCurrentCategory;
                }

                // Cancel
                if (getParam(request, "Cancel") != null)
                {
                    m_state = STATE_CONFIGURE_PORTAL_GROUPS;
                    return;
                }
                // Create (as is)
                else
                if (getParam(request, "Create") != null)
                {
                    // Check name
                    if (m_sGroupName == null || m_sGroupName.length() == 0)
                    {
                        // A name is required: it becomes the group's name and is used to derive
                        // its DN.
                        setError(m_res.getString("You_must_specify_a1"));
                        return;
                    }
                    
                    // Check Filterstring
                    if (m_sFilterString == null || m_sFilterString.length() == 0)
                    {
                        // A non-empty filter is also required before the parse check below runs.
                        setError(m_res.getString("You_must_specify_a_filter_string"));
                        return;
                    }
                    
                    // Check the filter string
                    if (m_sFilterString != null && m_sFilterString.length() > 0)
                    {
                        //Filter Tree Node
                        GroupFilterNode newFilterTreeBase =
                            new GroupFilterNode(GroupFilterNode.COMPARE_ITEM, null);
                        
                        //Create Filter Tree
                        try
                        {
                            // Parsing here is only validation and the tree is discarded. A failure
                            // reports the parser message and position and keeps the create page.
                            PortalGroupConfig.buildFilterNode(newFilterTreeBase, m_sFilterString, 0);
                        }
                        catch (ParseFilterException pe)
                        {
                            //Display error message
                            setError(pe.m_sMessage, pe.m_iPosition, null);
                            return;
                        }
                    }
                    
                    // Create a new group
                    m_currentPortalGroupConfig = new PortalGroupConfig();
                    // The new group exists only in memory until createObject below; its portal
                    // GUID comes from ConfigManager.getPCOID().
                    m_currentPortalGroupConfig.setFilterString(m_sFilterString);
                    m_currentPortalGroupConfig.setName(m_sGroupName);
                    m_currentPortalGroupConfig.setDescription(m_sGroupDescription);
                    
                    // Assign PCO ID
                    m_currentPortalGroupConfig.setPortalGUID(ConfigManager.getPCOID());
                    
                    // Set category
                    if (m_sCreateCategory != null && m_sCreateCategory.length() > 0)
                    {
                        // The chosen category is stored as the group's Categories setting on the
                        // config object before createObject is called.
                        ConfigSettings configSettings = m_currentPortalGroupConfig.getConfigSettings();
                        configSettings.setSetting("Categories", m_sCreateCategory);
                        m_currentPortalGroupConfig.setConfigSettings(configSettings);
                    }
                    
                    // Get connection
                    PortalConnection connection = AuthenticationManager.getConnection(session);

                    // Get unique DN for object
                    String sTargetDN = null;
                    // Order matters: a unique DN is derived from the name inside the scheme
                    // container, the object is created there, filter rights are granted against
                    // the portal containers, and ConfigManager is told to refresh that DN.
                    // m_sCurrentObject is set before creation, so after a failure it still holds
                    // the attempted DN while the page stays on create with the error.
                    try
                    {
                        // Get unique name for the portal group object
                        sTargetDN = connection.getUniqueDN(m_sGroupName, ConfigManager.getSchemeContainer());
                        m_sCurrentObject = sTargetDN;
                        
                        // Create object
                        m_currentPortalGroupConfig.createObject(connection, sTargetDN, ConfigManager.getPCOFDN());
                        
                        // Now grant rights on create
                        m_currentPortalGroupConfig.grantFilterStringRights(connection, ConfigManager.getPCOFDN(), ConfigManager.getPortalContainers());
                        
                        // Refresh in the reader Vector
                        ConfigManager.refreshPortalGroup(m_sCurrentObject);
                        // Clears the preselection so the next create starts from the list page's
                        // category.
                        m_sCreateCategory = null;
                        
                        // Now move to "saved" state
                        m_state = STATE_CREATE_PORTAL_GROUP_SAVED;
                    }
                    catch (PortalDirectoryException pde)
                    {
                        if (Debug.isLoggable(1))
                        {
                            Debug.log(DT, Debug.LOG_HIGH, pde);
                        }
                        setError(pde);
                        return;
                    }
                }
                else if (getParam(request, "FilterWizard") != null)
                {
                    // Set state
                    m_stateBeforeFilter = m_state;
                    
                    // Change state
                    m_state = STATE_EDIT_PORTAL_GROUP_FILTER;

                    // Copy current filter string
                    m_sTestFilterString = m_sFilterString;
                }
            }
            else if (sAction.equals(STATE_EDIT_PORTAL_GROUP_FILTER))
            {
                 // TestFilterString reruns the wizard with the posted filter; a blank container
                 // choice keeps the previously chosen one. The search itself happens in getData.
                 if (getParam(request, "TestFilterString") != null)
                 {
                     // Reset the test filter string
                     m_sTestFilterString = request.getParameter("FilterString");
                     
                     // Check for container
                     String sSelectedContainer = request.getParameter("ContainerList");
                     if (sSelectedContainer != null && sSelectedContainer.length() > 0)
                     {
                         m_sTestContainer = sSelectedContainer;
                     }
                 }
                 else if (getParam(request, "OK") != null)
                 {
                     // Get the filter string
                     m_sTestFilterString = request.getParameter("FilterString");

                     // Set in appropriate object
                     if (m_stateBeforeFilter.equalsIgnoreCase(STATE_CREATE_PORTAL_GROUP))
                     {
                         // Set filter in current filter string
                         m_sFilterString = m_sTestFilterString;
                     }
                     else
                     {
                         // Set filter in cached object
                         m_currentPortalGroupConfigProperties.setFilterString(m_sTestFilterString);
                     }
                     
                     // Reset test filter string
                     m_sTestFilterString = null;
                     // OK has stored the filter into m_sFilterString for a new group or into the
                     // properties working copy otherwise. Clearing the wizard fields means the
                     // next visit starts with no container, so no search runs until one is chosen
                     // again.
                     m_FilterTreeBase = null;
                     m_sTestContainer = null;
                     
                     // Return to correct state
                     m_state = m_stateBeforeFilter;
                }
                else if (getParam(request, "Cancel") != null)
                {
                    // Clear data and return to original state
                    m_sTestFilterString = null;
                    // Cancel discards the tested filter and returns to the page that opened the
                    // wizard without changing its filter.
                    m_FilterTreeBase = null;
                    m_sTestContainer = null;

                    // Return to correct state
                    m_state = m_stateBeforeFilter;
                }
            }
            else if (sAction.equalsIgnoreCase(STATE_DELETE_PORTAL_GROUP))
            {
                // Cancel
                if (getParam(request, "Cancel") != null)
                {
                    // Cancel returns to the list without touching the directory.
                    m_state = STATE_CONFIGURE_PORTAL_GROUPS;
                    return;
                }
                // Delete group
                else
                if (getParam(request, "Delete") != null)
                {
                    // Deletes the object selected on the list page and asks ConfigManager to
                    // refresh that DN; on failure the delete page stays with the error.
                    PortalConnection connection = AuthenticationManager.getConnection(session);
                    try
                    {
                        // Delete that object
                        connection.deleteObject(m_sCurrentObject);
                        
                        //Remove from the reader Vector
                        ConfigManager.refreshPortalGroup(m_sCurrentObject);
                    }
                    catch (PortalDirectoryException pde)
                    {
                        if (Debug.isLoggable(1))
                        {
                            Debug.log(DT, Debug.LOG_HIGH, pde);
                        }
                        setError(pde);
                        return;
                    }
                
                    // Return to correct state
                    m_state = STATE_CONFIGURE_PORTAL_GROUPS;
                    return;
                }
            }
            else if (sAction.equalsIgnoreCase(STATE_EDIT_PORTAL_GROUP))
            {
                // Cancel
                if (getParam(request, "Cancel") != null)
                {
                    m_state = STATE_CONFIGURE_PORTAL_GROUPS;
                    return;
                }
                // Save group
                else
                if (getParam(request, "Save") != null)
                {
                    // Save changes
                    PortalConnection connection = AuthenticationManager.getConnection(session);
                    // Save runs four steps in order: write the group parameters, grant filter
                    // rights for the portal containers, write the config settings, then refresh
                    // ConfigManager. A failure stops at that step, keeps the edit page and shows
                    // the error; earlier steps are not undone.
                    try
                    {
                        m_currentPortalGroupConfig.writeParameters(connection);

                        // Set rights on filter string
                        m_currentPortalGroupConfig.grantFilterStringRights(connection, ConfigManager.getPCOFDN(), ConfigManager.getPortalContainers());
                        
                        // Write config settings
                        m_currentPortalGroupConfig.writeConfigSettings(connection);

                        // Refresh in the reader Vector
                        ConfigManager.refreshPortalGroup(m_sCurrentObject);
                    }
                    catch (PortalDirectoryException pde)
                    {
                        if (Debug.isLoggable(1))
                        {
                            Debug.log(DT, Debug.LOG_HIGH, pde);
                        }
                        setError(pde);
                        return;
                    }
                    
                    // Move to "saved" state
                    m_state = STATE_SAVED_PORTAL_GROUP;
                    return;
                }
                else
                if (getParam(request, "EditProperties") != null)
                {
                    // Set cached object.  This will be created if necessary during 
                    // the state edit phase
                    m_currentPortalGroupConfigProperties = m_currentPortalGroupConfig.copy();
                    // A fresh copy on every visit means edits abandoned with Cancel on the
                    // properties page never carry over.
                    m_state = STATE_EDIT_PORTAL_GROUP_PROPERTIES;
                    return;
                }
                else
                if (getParam(request, "AddPCO") != null)
                {
                    // Candidates for adding are searched in getData, so entering this state needs
                    // no data here.
                    m_state = STATE_ADD_PCO_TO_PORTAL_GROUP;
                    return;
                }
                else
                if (getParam(request, "RemovePCO") != null)
                {
                    m_sSelectedPCO = getParam(request, "SelectedPCO");
                    // The chosen DN is kept for the confirm page and for its Remove button, which
                    // removes it later.
                    if (m_sSelectedPCO == null || m_sSelectedPCO.length() == 0)
                    {
                        // Error
                        setError(m_res.getString("No_pco_selected"));
                        return;
                    }
                    m_state = STATE_REMOVE_PCO_FROM_PORTAL_GROUP;
                    return;
                }
                else
                if (getParam(request, "Categories") != null)
                {
                    m_state = STATE_EDIT_CATEGORIES;
                    
                    // Get category object (a copy)
                    m_categorySetting = ConfigManager.getSingleSettingObject("PortalGroupCategories");
                    // Category editing uses a copy of the shared category setting for display
                    // names and a separate working list of the group's categories; OK writes the
                    // list into the group's settings and cancel discards it.
                    if (m_categorySetting != null)
                    {
                        m_categorySetting = m_categorySetting.copy();
                    }
                    
                    // Sync up category list
                    Vector vList = m_currentPortalGroupConfig.getCategoryList();
                    m_vCurrentList = new Vector();
                    if (vList != null)
                    {
                        // addAll copies the group's list, so add and remove act on the working
                        // list rather than on the group object.
                        m_vCurrentList.addAll(vList);
                    }
                    return;
                }
            }
            else if (sAction.equalsIgnoreCase(STATE_EDIT_PORTAL_GROUP_PROPERTIES))
            {
                // Read parameters
                String sName = request.getParameter("Name");
                String sDescription = request.getParameter("Description");
                String sFilterString = request.getParameter("FilterString");
                String sHostName = request.getParameter("HostName");
                String sUserName = request.getParameter("UserName");
                String sPassword = request.getParameter("Password");
                String sSSL = request.getParameter("UseSSL");
                // Checkbox semantics: any UseSSL value, even an empty one, means true; an absent
                // parameter means false.
                boolean bUseSSL = false;
                if (sSSL != null)
                {
                    bUseSSL = true;
                }
                
                // Set into cached object
                m_currentPortalGroupConfigProperties.setName(sName);
                // All posted fields go into the working copy before any button check, so the
                // advanced and basic toggles and validation errors redisplay what was typed.
                // Cancel leaves these edits in the copy, but EditProperties replaces it with a
                // fresh copy on the next visit.
                m_currentPortalGroupConfigProperties.setDescription(sDescription);
                m_currentPortalGroupConfigProperties.setFilterString(sFilterString);
                m_currentPortalGroupConfigProperties.setHostName(sHostName);
                m_currentPortalGroupConfigProperties.setHostUserName(sUserName);
                m_currentPortalGroupConfigProperties.setHostPassword(sPassword);
                m_currentPortalGroupConfigProperties.setUseSSL(bUseSSL);

                // Cancel
                if (getParam(request, "Cancel") != null)
                {
                    // Cancel returns to the edit page with the current group untouched, because
                    // edits went only to the copy.
                    m_state = STATE_EDIT_PORTAL_GROUP;
                    return;
                }
                // Validate
                else
                {
                    // Check the filter string
                    if (sFilterString != null && sFilterString.length() > 0)
                    {
                        //Filter Tree Node
                        GroupFilterNode newFilterTreeBase =
                            new GroupFilterNode(GroupFilterNode.COMPARE_ITEM, null);
                        
                        //Create Filter Tree
                        try
                        {
                            // Any non-empty filter is parsed on every button but Cancel, so a bad
                            // filter blocks advanced, basic, Continue and the wizard alike.
                            PortalGroupConfig.buildFilterNode(newFilterTreeBase, sFilterString, 0);
                        }
                        catch (ParseFilterException pe)
                        {
                            //Display error message
                            setError(pe.m_sMessage, pe.m_iPosition, null);
                            return;
                        }
                    }
                    
                    // Advanced
                    if ((getParam(request, "advanced")) != null)
                    {
                        // Set state
                        m_bShowingAdvanced = true; 
                        // The toggles only change the view; the edits stay in the working copy.
                        return;
                    }
                    // Basic
                    else if ((getParam(request, "basic")) != null)
                    {
                        // Set state
                        m_bShowingAdvanced = false;
                        return;
                    }
                    // "Continue"
                    else if (getParam(request, "Continue") != null)
                    {
                        // Group must have a filter set
                        if (sFilterString == null || sFilterString.length() == 0)
                        {
                            // Unlike the buttons above, Continue also rejects an empty filter.
                            setError(m_res.getString("You_must_specify_a_filter_string"));
                            return;
                        }
                        
                        // To keep syncronized, change cached object to current object
                        m_currentPortalGroupConfig = m_currentPortalGroupConfigProperties;
                        // The working copy becomes the current group and the copy is dropped;
                        // nothing reaches the directory until Save on the edit page.
                        m_currentPortalGroupConfigProperties = null;
                        
                        m_state = STATE_EDIT_PORTAL_GROUP;
                        return;
                    }
                    // Filter wizard
                    else if (getParam(request, "FilterWizard") != null)
                    {
                        // Get the filter string
                        m_sFilterString = request.getParameter("FilterString");
                        
                        // Set state
                        m_stateBeforeFilter = m_state;

                        // Change state
                        m_state = STATE_EDIT_PORTAL_GROUP_FILTER;

                        // Copy current filter string
                        m_sTestFilterString = m_sFilterString;
                    }
                }
            }
            else if (sAction.equalsIgnoreCase(STATE_ADD_PCO_TO_PORTAL_GROUP))
            {
                // Cancel
                if (getParam(request, "Cancel") != null)
                {
                    // Return to edit state
                    m_state = STATE_EDIT_PORTAL_GROUP;
                    return;
                }
                // Add PCO
                else if (getParam(request, "Add") != null)
                {
                    String sSelectedPCO = getParam(request, "SelectedPCO");
                    // Add requires a selection; the DN is added only to the in-memory group, and
                    // Save on the edit page persists it.
                    if (sSelectedPCO == null || sSelectedPCO.length() == 0)
                    {
                        // Error
                        setError(m_res.getString("No_pco_selected"));
                        return;
                    }
                    addPCOToPortalGroup(m_currentPortalGroupConfig, sSelectedPCO);

                    // Return back to editing state
                    m_state = STATE_EDIT_PORTAL_GROUP;
                    return;
                }
            }
            else if (sAction.equalsIgnoreCase(STATE_REMOVE_PCO_FROM_PORTAL_GROUP))
            {
                // Cancel
                if (getParam(request, "Cancel") != null)
                {
                    // Return to edit state
                    m_state = STATE_EDIT_PORTAL_GROUP;
                    return;
                }
                // Remove PCO
                else if (getParam(request, "Remove") != null)
                {
                    // Remove from current portal group object
                    removePCOFromPortalGroup(m_currentPortalGroupConfig, m_sSelectedPCO);
                    
                    // Return back to editing state
                    m_state = STATE_EDIT_PORTAL_GROUP;
                    return;
                }
            }
            else if (sAction.equalsIgnoreCase(STATE_SAVED_PORTAL_GROUP))
            {
                // OK
                if (getParam(request, "OK") != null)
                {
                    // Both confirmation pages return to the list on OK.
                    m_state = STATE_CONFIGURE_PORTAL_GROUPS;
                    return;
                }
            }
            else if (sAction.equalsIgnoreCase(STATE_CREATE_PORTAL_GROUP_SAVED))
            {
                // OK
                if (getParam(request, "OK") != null)
                {
                    m_state = STATE_CONFIGURE_PORTAL_GROUPS;
                    return;
                }
            }
            else
            if (sAction.equals(STATE_EDIT_CATEGORIES))
            {
                // OK
                if (getParam(request, "OK") != null)
                {
                    // Apply changes to config set
                    ConfigSettings configSettings = m_currentPortalGroupConfig.getConfigSettings();
                    
                    // The working list replaces the group's Categories setting as an array, so
                    // [Sales, HR] becomes a two-element array, and an empty list removes the
                    // setting. The change stays in memory until Save on the edit page.
                    if (m_vCurrentList != null && m_vCurrentList.size() > 0)
                    {
                        String sSettings[] = new String[m_vCurrentList.size()];
                        m_vCurrentList.toArray(sSettings);
                        configSettings.setSetting("Categories", sSettings);
                    }
                    else
                    {
                        // Remove all categories
                        configSettings.removeSetting("Categories");
                    }
                    m_currentPortalGroupConfig.setConfigSettings(configSettings);
                    
                    // Back to edit state
                    m_state = STATE_EDIT_PORTAL_GROUP;
                    return;
                }
                // Add to current list
                else
                if (getParam(request, "add") != null)
                {
                    // Save for later
                    String sList[] = request.getParameterValues("AvailableCategoryList");
                    // Each selected available category is appended unless containsString already
                    // finds it in the working list, so repeats are skipped. Without a selection
                    // the branch falls through and the state stays unchanged.
                    if (sList != null)
                    {
                        for (int i = 0; i < sList.length; i++)
                        {
                            // Check for duplicates
                            if (PortalConnection.containsString(m_vCurrentList, sList[i]) == null)
                            {
                                m_vCurrentList.add(sList[i]);
                            }
                        }
                        
                        // Continue
                        return;
                    }
                }
                // Delete
                else
                if (getParam(request, "remove") != null)
                {
                    // Removes each selected entry that containsString finds in the working list;
                    // selections not present are ignored.
                    String sList[] = request.getParameterValues("CurrentCategoryList");
                    if (sList != null)
                    {
                        for (int i = 0; i < sList.length; i++)
                        {
                            // Remove only if present
                            if (PortalConnection.containsString(m_vCurrentList, sList[i]) != null)
                            {
                                m_vCurrentList.remove(sList[i]);
                            }
                        }
                    }
                    // Return to current state
                    return;
                }
                // Cancel
                else
                if (getParam(request, "cancel") != null)
                {
                    // Clear list
                    m_vCurrentList = new Vector();
                    
                    // Change to edit state
                    m_state = STATE_EDIT_PORTAL_GROUP;
                }
            }
            else
            if (sAction.equals(STATE_CATEGORIES))
            {
                // Create category
                if (getParam(request, "create") != null)
                {
                     // create opens the name form; a new value goes only into the working copy.
                     m_state = STATE_CATEGORIES_CREATE;
                }
                // Rename category
                else
                if (getParam(request, "rename") != null)
                {
                    // Get category to rename
                    String sCurrentCategory = request.getParameter("CategoryList");
                    if (sCurrentCategory != null && sCurrentCategory.length() > 0)
                    {
                        // Rename needs a selection; without one the page stays on the category
                        // list.
                        m_sEditCategory = sCurrentCategory;
                        
                        // Change states
                        m_state = STATE_CATEGORIES_RENAME;
                    }
                }
                // Delete categories
                else
                if (getParam(request, "delete") != null)
                {
                    // Deletions apply only to the working copy and blank entries are skipped.
                    // Without a selection the state is unchanged.
                    String sList[] = request.getParameterValues("CategoryList");
                    if (sList != null && sList.length > 0)
                    {
                        // Delete any selected categories
                        for (int i = 0 ; i < sList.length; i++)
                        {
                            if (sList[i] != null && sList[i].length() != 0)
                            {
                                m_categorySetting.removeSettingValue(sList[i]);
                            }
                        }
                        
                        // Return to list
                        return;
                    }
                }
                // Save
                else
                if (getParam(request, "save") != null)
                {
                    // Write changes
                    PCO pco = new PCO(ConfigManager.getPCOFDN());
                    
                    // Save reads the config settings of the object at ConfigManager.getPCOFDN(),
                    // replaces its single category setting with the working copy, writes it, and
                    // asks ConfigManager to refresh portal settings. A failure keeps this page
                    // with the error and the working copy intact.
                    try
                    {
                        PortalConnection dirConnection = AuthenticationManager.getConnection(session);

                        // Get config settings for this object
                        ConfigSettings configSettings = pco.getConfigSettings(dirConnection);
                        
                        // Apply settings
                        configSettings.setSingleSettingObject(m_categorySetting);
                        
                        // Write new config settings
                        pco.writeConfigSettings(dirConnection);

                        // Reload clients
                        ConfigManager.refreshPortalSettings();
                        
                        // Destroy cached data
                        m_htCategories = null;
                        // Both caches are dropped so the list page rebuilds its categories and the
                        // next create page or category screen takes a fresh copy.
                        m_categorySetting = null;
                        
                        // Success
                        m_state = STATE_CATEGORIES_SUCCESS;
                    }
                    catch (PortalDirectoryException pde)
                    {
                        // something went wrong - set the error
                        setError(pde);
                    }
                }
                else
                if (getParam(request, "cancel") != null)
                {
                    // Clear
                    m_categorySetting = null;
                    
                    // Back to configure
                    m_state = STATE_CONFIGURE_PORTAL_GROUPS;
                }
            }
            else
            if (sAction.equals(STATE_CATEGORIES_SUCCESS))
            {
                // OK
                if (getParam(request, "ok") != null)
                {
                    // OK on the success page returns to the group list.
                    m_state = STATE_CONFIGURE_PORTAL_GROUPS;
                }
            }
            else
            if (sAction.equals(STATE_CATEGORIES_CREATE))
            {
                // Cancel
                if (getParam(request, "cancel") != null)
                {
                    // Back to categories screen
                     m_state = STATE_CATEGORIES;
                }
                else
                {
                    // Create
                    String sNewCategory = getParam(request, "category");
                    if (sNewCategory != null)
                    {
                        // Names must be longer than one character: "A" is rejected as too short
                        // and "AB" is accepted. A null name leaves the state on the create page
                        // with no error.
                        if (sNewCategory.length() > 1)
                        {
                            // Create setting if needed
                            if (m_categorySetting == null)
                            {
                                // When no category setting exists yet, an empty one named
                                // PortalGroupCategories is created so the first category can be
                                // added.
                                m_categorySetting = new Setting();
                                m_categorySetting.setName("PortalGroupCategories");
                            }
                            
                            // Check for duplicate
                            if (m_categorySetting.getSettingValue(sNewCategory) != null)
                            {
                                // Duplicate
                                setError(m_res.getString("Duplicate_Category_Error"));
                            }
                            else
                            {
                                // Create
                                Vector vValues = m_categorySetting.getValues();
                                // The new value is appended after the existing ones and the list
                                // set back on the setting.
                                if (vValues == null)
                                {
                                    vValues = new Vector();
                                }
                                vValues.add(new SettingValue(sNewCategory));
                                m_categorySetting.setValues(vValues);
                                
                                // Continue editing
                                m_state = STATE_CATEGORIES;
                            }
                        }
                        else
                        {
                            // Too short
                            setError(m_res.getString("Category_Too_Short_Error"));
                        }
                    }
                }
            }
            else
            if (sAction.equals(STATE_CATEGORIES_RENAME))
            {
                // Cancel
                if (getParam(request, "cancel") != null)
                {
                    // Back to list
                     m_state = STATE_CATEGORIES;
                     
                     // Clear
                     m_sEditCategory = null;
                }
                else
                {
                    // Rename
                    String sNewCategory = getParam(request, "category");
                    if (sNewCategory != null)
                    {
                        // Same length and duplicate rules as on the create screen.
                        if (sNewCategory.length() > 1)
                        {
                            // Check for duplicate
                            if (m_categorySetting.getSettingValue(sNewCategory) != null)
                            {
                                // Duplicate
                                setError(m_res.getString("Duplicate_Category_Error"));
                            }
                            else
                            {
                                // Edit
                                Vector vValues = m_categorySetting.getValues();
                                // Rename removes the old value and appends the new one, so it
                                // moves to the end: renaming HR in [Sales, HR, Ops] to People
                                // gives [Sales, Ops, People]. If the old value is not found, the
                                // new one is still added.
                                if (vValues != null)
                                {
                                    // Get setting value for existing value
                                    SettingValue settingValue = m_categorySetting.getSettingValue(m_sEditCategory);
                                    if (settingValue != null)
                                    {
                                        // Remove that one
                                        vValues.remove(settingValue);
                                    }
                                    
                                    // Add new instance of category
                                    vValues.add(new SettingValue(sNewCategory));
                                }
                                
                                // Continue editing
                                m_state = STATE_CATEGORIES;
                                
                                // Clear
                                m_sEditCategory = null;
                            }
                        }
                        else
                        {
                            // Too short
                            setError(m_res.getString("Category_Too_Short_Error"));
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns the two stylesheet names used for this gadget's output; a new set is built on each
     * call.
     */
    public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest request)
    {
        HashSet xslList = new HashSet();

        xslList.add("portalgroupadmin.xsl");
        xslList.add("portalgroupadmin_lang.xsl");

        return xslList;
    }
    
    /**
     * Appends sPortalDN unless containsString reports it already present; a group with no list
     * gets a new Vector. Only the in-memory object changes, and Save on the edit page persists it.
     */
    public void addPCOToPortalGroup(PortalGroupConfig pgo, String sPortalDN)
    {
        // Get list
        Vector vList = pgo.getPortalDNs();
        if (vList == null)
        {
            vList = new Vector();
        }
        
        String s =  PortalConnection.containsString(vList, sPortalDN);
        // Don't add duplicates
        if (s == null)
        {
            // Add into list
            vList.add(sPortalDN);
            
            // Set back in object
            pgo.setPortalDNs(vList);
        }
    }

    /**
     * Removes the element that containsString returned, which is the stored entry, then sets the
     * list back. A missing list or a DN not present leaves the group unchanged.
     */
    public void removePCOFromPortalGroup(PortalGroupConfig pgo, String sPortalDN)
    {
        // Get list
        Vector vList = pgo.getPortalDNs();
        if (vList == null)
        {
            // Nothing to do
            return;
        }
        
        // See if the value is there
        String s =  PortalConnection.containsString(vList, sPortalDN);
        if (s != null)
        {
            // Remove specific instance from list
            vList.remove(s);
            
            // Set back in object
            pgo.setPortalDNs(vList);
        }
    }
    
    /**
     * Returns the localized label for the Portal Groups entry point and null for any other.
     */
    public String getEntryString(String sEntryPoint)
    {
        if (sEntryPoint.equalsIgnoreCase(PORTAL_GROUPS_ENTRY_POINT))
        {
            return m_res.getString("Portal_Groups_Entry_Point");
        }
        return null; // invalid entry point
    }
    
    /**
     * Entering as a sub-admin drops the category caches so they are rebuilt from current
     * configuration, and sets the flag that suppresses this gadget's own breadcrumbs. The state
     * moves to the list only for the Portal Groups entry point.
     */
    public void entryPointCalled(String sEntryPoint)
    {
        if (sEntryPoint.equalsIgnoreCase(PORTAL_GROUPS_ENTRY_POINT))
        {
            m_state = STATE_CONFIGURE_PORTAL_GROUPS;
        }
        m_htCategories = null;
        m_categorySetting = null;
        m_bActingAsSubAdminGadget = true;
    }
    
    /**
     * Builds the trail for the current state, always starting with the list page crumb, which is
     * created once and reused until exitAdmin clears it. Each later crumb links back through
     * portal_group_action to a state; for example the add-DN page yields Portal groups, Edit
     * portal group and the Add_pco_to_portal_group label.
     */
    public Vector getBreadcrumbs()
    {
        Vector vBreadcrumbs = new Vector();
        
        // Portal group
        if (m_bcPortalGroups == null)
        {
            m_bcPortalGroups = new Breadcrumb(m_res.getString("Portal_groups"), "portal_group_action=" + STATE_CONFIGURE_PORTAL_GROUPS, getGadgetInstanceID());
        }
        vBreadcrumbs.add(m_bcPortalGroups);
        
        // create
        if (m_state.equalsIgnoreCase(STATE_CONFIGURE_PORTAL_GROUPS))
        {
            return vBreadcrumbs;
        }
        // Create and its confirmation share the create crumb; the confirmation adds a saved crumb
        // after it.
        if (m_state.equalsIgnoreCase(STATE_CREATE_PORTAL_GROUP) || m_state.equalsIgnoreCase(STATE_CREATE_PORTAL_GROUP_SAVED))
        {
            vBreadcrumbs.add(new Breadcrumb(m_res.getString("Create_portal_group"), "portal_group_action=" + STATE_CREATE_PORTAL_GROUP, getGadgetInstanceID()));
            if (m_state.equalsIgnoreCase(STATE_CREATE_PORTAL_GROUP_SAVED))
            {
                vBreadcrumbs.add(new Breadcrumb(m_res.getString("Portal_group_saved"), "portal_group_action=" + STATE_CREATE_PORTAL_GROUP_SAVED, getGadgetInstanceID()));
            }
            return vBreadcrumbs;
        }
        
        // delete
        if (m_state.equalsIgnoreCase(STATE_DELETE_PORTAL_GROUP))
        {
            vBreadcrumbs.add(new Breadcrumb(m_res.getString("Delete_portal_group"), "portal_group_action=" + STATE_DELETE_PORTAL_GROUP, getGadgetInstanceID()));
            return vBreadcrumbs;
        }

        // edit
        if (m_state.equalsIgnoreCase(STATE_EDIT_PORTAL_GROUP) ||
            m_state.equalsIgnoreCase(STATE_EDIT_PORTAL_GROUP_PROPERTIES) ||
            m_state.equalsIgnoreCase(STATE_ADD_PCO_TO_PORTAL_GROUP) ||
            m_state.equalsIgnoreCase(STATE_REMOVE_PCO_FROM_PORTAL_GROUP) ||
            m_state.equalsIgnoreCase(STATE_SAVED_PORTAL_GROUP) ||
            m_state.equalsIgnoreCase(STATE_EDIT_CATEGORIES))
        {
            // Every page reached from the edit page shares the Edit portal group crumb and adds at
            // most one more for the sub-page.
            vBreadcrumbs.add(new Breadcrumb(m_res.getString("Edit_portal_group"), "portal_group_action=" + STATE_EDIT_PORTAL_GROUP, getGadgetInstanceID()));
            if (m_state.equalsIgnoreCase(STATE_EDIT_PORTAL_GROUP_PROPERTIES))
            {
                vBreadcrumbs.add(new Breadcrumb(m_res.getString("Portal_group_properties"), "portal_group_action=" + STATE_EDIT_PORTAL_GROUP_PROPERTIES, getGadgetInstanceID()));
            }
            else if (m_state.equalsIgnoreCase(STATE_ADD_PCO_TO_PORTAL_GROUP))
            {
                vBreadcrumbs.add(new Breadcrumb(m_res.getString("Add_pco_to_portal_group"), "portal_group_action=" + STATE_ADD_PCO_TO_PORTAL_GROUP, getGadgetInstanceID()));
            }
            else if (m_state.equalsIgnoreCase(STATE_REMOVE_PCO_FROM_PORTAL_GROUP))
            {
                vBreadcrumbs.add(new Breadcrumb(m_res.getString("Remove_pco_from_portal_group"), "portal_group_action=" + STATE_REMOVE_PCO_FROM_PORTAL_GROUP, getGadgetInstanceID()));
            }
            else if (m_state.equalsIgnoreCase(STATE_SAVED_PORTAL_GROUP))
            {
                vBreadcrumbs.add(new Breadcrumb(m_res.getString("Portal_group_saved"), "portal_group_action=" + STATE_SAVED_PORTAL_GROUP, getGadgetInstanceID()));
            }
            else if (m_state.equalsIgnoreCase(STATE_EDIT_CATEGORIES))
            {
                vBreadcrumbs.add(new Breadcrumb(m_res.getString("Edit_Categories_Title"), "portal_group_action=" + STATE_EDIT_CATEGORIES, getGadgetInstanceID()));
            }
            return vBreadcrumbs;
        }
        // The filter wizard's trail depends on which page opened it: the edit crumb or the create
        // crumb, then a Test_Filter_String crumb linking to the edit page or the create page
        // respectively. From any other originating state only the list crumb is returned.
        if (m_state.equalsIgnoreCase(STATE_EDIT_PORTAL_GROUP_FILTER))
        {
            // Add the appropriate breadcrumb
            if (m_stateBeforeFilter.equalsIgnoreCase(STATE_EDIT_PORTAL_GROUP_PROPERTIES))
            {
                vBreadcrumbs.add(new Breadcrumb(m_res.getString("Edit_portal_group"), "portal_group_action=" + STATE_EDIT_PORTAL_GROUP, getGadgetInstanceID()));
                vBreadcrumbs.add(new Breadcrumb(m_res.getString("Test_Filter_String"), "portal_group_action=" + STATE_EDIT_PORTAL_GROUP, getGadgetInstanceID())); // This link is bogus
            }
            else if (m_stateBeforeFilter.equalsIgnoreCase(STATE_CREATE_PORTAL_GROUP))
            {
                vBreadcrumbs.add(new Breadcrumb(m_res.getString("Create_portal_group"), "portal_group_action=" + STATE_CREATE_PORTAL_GROUP, getGadgetInstanceID()));
                vBreadcrumbs.add(new Breadcrumb(m_res.getString("Test_Filter_String"), "portal_group_action=" + STATE_CREATE_PORTAL_GROUP, getGadgetInstanceID())); // This link is bogus
                
            }
            return vBreadcrumbs;
        }
        // Catches Categories, CategoriesCreate, CategoriesRename and CategoriesSuccess; create and
        // rename add a second crumb after the categories crumb, while success shows only the list
        // and categories crumbs.
        if (m_state.startsWith(STATE_CATEGORIES))
        {
            StringBuffer sMyAction = new StringBuffer("portal_group_action=");

            // Categories
            sMyAction.append(STATE_CATEGORIES);
            vBreadcrumbs.add(new Breadcrumb(m_res.getString("Edit_Portal_Categories_Title"), sMyAction.toString(), getGadgetInstanceID()));
            
            // Create category
            if (m_state.equals(STATE_CATEGORIES_CREATE))
            {
                StringBuffer sMyAction2 = new StringBuffer("portal_group_action=");
                sMyAction2.append(STATE_CATEGORIES_CREATE);
                vBreadcrumbs.add(new Breadcrumb(m_res.getString("Edit_Portal_Categories_Create_Title"), sMyAction2.toString(), getGadgetInstanceID()));
            }
            // Rename category
            else
            if (m_state.equals(STATE_CATEGORIES_RENAME))
            {
                StringBuffer sMyAction2 = new StringBuffer("portal_group_action=");
                sMyAction2.append(STATE_CATEGORIES_RENAME);
                vBreadcrumbs.add(new Breadcrumb(m_res.getString("Edit_Portal_Categories_Rename_Title"), sMyAction2.toString(), getGadgetInstanceID()));
            }
            return vBreadcrumbs;
        }
        return vBreadcrumbs;
    }
    
    /**
     * Resets the session state when leaving the admin screen. m_sGroupName and m_sGroupDescription
     * are not reset here; Create on the list page clears them before the create form is shown.
     */
    public void exitAdmin()
    {
        // reset variables
        m_state = STATE_CONFIGURE_PORTAL_GROUPS;
        m_sSystemErrorMsg = null;
        m_sUserErrorMsg = null;
        m_iErrorCode = 0;
        m_sCurrentObject = null;
        m_bActingAsSubAdminGadget = false;
        m_sFilterString = null;
        m_currentPortalGroupConfig = null;
        m_currentPortalGroupConfigProperties = null;
        m_sSelectedPCO = null;
        m_bShowingAdvanced = false;
        m_stateBeforeFilter = null;
        m_FilterTreeBase = null;
        m_sTestFilterString = null;
        m_sTestContainer = null;
        m_bcPortalGroups = null;
        m_sCurrentCategory = null;
        m_sEditCategory = null;
        m_htCategories = null;
        m_categorySetting = null;
        m_vCurrentList = null;
        m_sCreateCategory = null;
        return;
    }
    
    /**
     * Fills m_htCategories with the two pseudo-categories and then every configured value mapped
     * to its display value for this session. With no setting or no values, the cache holds just
     * the two pseudo-categories mapped to their localized labels.
     */
    private void buildCategoryList()
    {
        String sValue = null;
        String sDisplayValue = null;
        m_htCategories = new Hashtable();
        
        // Categories always include "show all" and "unclassified"
        m_htCategories.put(CATEGORY_SHOW_ALL, m_res.getString("Category_Show_All"));
        m_htCategories.put(CATEGORY_UNCLASSIFIED, m_res.getString("Category_Unclassified"));

        // Get category object
        Setting categorySetting = ConfigManager.getSingleSettingObject("PortalGroupCategories");
        if (categorySetting != null)
        {
            SettingValue settingValue = null;
            
            // Now add other categories
            Vector vList = categorySetting.getValues();
            if (vList == null || vList.size() == 0)
            {
                return;
            }
            
            for (Enumeration e = vList.elements(); e.hasMoreElements();) 
            {
                // Get setting value
                settingValue = (SettingValue) e.nextElement();
                
                // Get the setting value
                sValue = settingValue.getValue();
                
                // Get the display value
                sDisplayValue = settingValue.getDisplayValue(session);
                
                // Put in hashtable
                m_htCategories.put(sValue, sDisplayValue);
            }
        }
    }
    
    /**
     * Records the latest error, replacing any earlier system message and code. A null user message
     * leaves the previous one in place; writeError clears all three once they are shown.
     */
    private void setError(String sSystemErrorMsg, int iErrorCode, String sUserErrorMsg)
    {
        // Set instance variables to latest error
        m_sSystemErrorMsg = sSystemErrorMsg;
        m_iErrorCode = iErrorCode;
        if (sUserErrorMsg != null)
        {
            m_sUserErrorMsg = sUserErrorMsg;
        }
    }
    
    private void setError(String sSystemErrorMsg)
    {
        setError(sSystemErrorMsg, 0, null);
    }
    
    /**
     * Takes the exception's localized message and its directory error code, so getData can show
     * both.
     */
    private void setError(PortalDirectoryException pde, String sCustomErrorMsg)
    {
        setError(pde.getLocalizedMessage(), pde.getErrorCode(), sCustomErrorMsg);
    }

    private void setError(PortalDirectoryException pde)
    {
        setError(pde, null);
    }

    /**
     * Passes the pending error to AdminAPI, then clears it so the same error is not written on the
     * next render.
     */
    private void writeError(BufferedWriter out) throws IOException
    {
        // Write error data
        AdminAPI.writeErrorData(out, m_sSystemErrorMsg, m_sUserErrorMsg, m_iErrorCode);
        
        // Clear error
        m_sSystemErrorMsg = null;
        m_sUserErrorMsg = null;
        m_iErrorCode = 0;
    }
    
    //Private variables
    private String m_state = null;
    /**
     * Pending error, filled by setError and cleared by writeError; a non-null system message also
     * stops the filter test search.
     */
    private String m_sSystemErrorMsg = null;
    private String m_sUserErrorMsg = null;
    private int m_iErrorCode = 0;
    /**
     * DN of the group picked on the list page or created on the create page; Delete and Save use
     * it.
     */
    private String m_sCurrentObject = null;
    /**
     * True after entryPointCalled and false after exitAdmin; when true getData writes no
     * breadcrumbs.
     */
    private boolean m_bActingAsSubAdminGadget = false;
    /**
     * Filter string on the create page, and where the wizard's OK stores its result for a new
     * group.
     */
    private String m_sFilterString = null;
    /**
     * Group being edited or just created; add, remove, category and properties changes accumulate
     * here until Save.
     */
    private PortalGroupConfig m_currentPortalGroupConfig = null;
    /**
     * Working copy for the properties page; it becomes the current group on Continue.
     */
    private PortalGroupConfig m_currentPortalGroupConfigProperties = null;
    /**
     * DN chosen for removal, kept between the remove confirmation page and its Remove button.
     */
    private String m_sSelectedPCO = null;
    /**
     * Whether the properties page shows its advanced section; toggled by the advanced and basic
     * buttons and reset on the list page.
     */
    private boolean m_bShowingAdvanced = false;
    /**
     * Page that opened the filter wizard; OK and Cancel return there, and getData uses it to
     * choose the search connection.
     */
    private String m_stateBeforeFilter = null;
    /**
     * Root of the parse tree rebuilt on each wizard render; cleared when the wizard closes.
     */
    private GroupFilterNode m_FilterTreeBase = null;
    /**
     * Filter being tested in the wizard, copied from the calling page and replaced by each test.
     */
    private String m_sTestFilterString = null;
    /**
     * Container the wizard searches under; null until chosen, which keeps the search off.
     */
    private String m_sTestContainer = null;
    /**
     * Create-page name and description, echoed back when the form is redisplayed.
     */
    private String m_sGroupName = null;
    private String m_sGroupDescription = null;
    /**
     * Cached first breadcrumb, built lazily by getBreadcrumbs.
     */
    private Breadcrumb m_bcPortalGroups = null;
    /**
     * Category key filtering the list page, where "*" and "-" are the pseudo-keys.
     */
    private String m_sCurrentCategory = null;
    /**
     * Category being renamed, cleared on cancel or a successful rename.
     */
    private String m_sEditCategory = null;
    /**
     * Key to display-name map for the list page's category selector; set to null to force a
     * rebuild.
     */
    private Hashtable m_htCategories = null; // cached copy
    /**
     * Working list of the group's categories on the edit-categories page.
     */
    private Vector m_vCurrentList = null; // cached copy for editing
    /**
     * Category preselected on the create page.
     */
    private String m_sCreateCategory = null; // cached copy
    /**
     * Working copy of the shared category setting, used by the create page and the category
     * screens.
     */
    private Setting m_categorySetting = null; // cached copy
}
