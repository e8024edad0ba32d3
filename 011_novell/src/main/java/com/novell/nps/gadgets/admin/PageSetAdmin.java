/*
 * Drives a multi-step portal admin screen for page sets. Each request runs in two steps:
 * processRequest reads the posted "page_set_action" and button names, updates the directory or
 * in-memory working objects, and picks the next m_state. getData then writes an XML fragment for
 * that state, wrapped in a tag of the same name, for the XSL stylesheets registered in
 * getStylesheetAndResourceSets. Create and property edits run through a Configuration wizard that
 * reports back through configureComplete or configureCancel. Page set content edits stay on
 * m_currentPageSetConfig until Save, while assignments and category saves are written to the
 * directory at once.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configuration;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.ConfigurationException;
import com.novell.nps.configManager.PCO;
import com.novell.nps.configManager.PageConfig;
import com.novell.nps.configManager.PageSetConfig;
import com.novell.nps.configManager.SchemeConfig;
import com.novell.nps.configManager.Setting;
import com.novell.nps.configManager.SettingValue;
import com.novell.nps.configManager.ThemeConfig;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.ResourceSetMap;
import com.novell.nps.gadgetManager.StylesheetSet;
import com.novell.nps.gadgetManager.StylesheetSetMap;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;

/**
 * the Page Set Administration gadget.
 * It creates, deletes, edits and assigns page sets and edits the page set categories.
 *
 */
public class PageSetAdmin extends BaseGadgetInstance
implements ConfigurationComplete, SubAdminGadget
{
    /** debug tag */
    public static final String DT = "PageSetAdmin";

    /** holds resources specific to this jsp */
    private ResourceBundle m_res = null;

    /** The gadget tag in the xml file. */
    private static final String GADGET_TAG =
        "com.novell.nps.gadgets.admin.PageSetAdmin";

    /** entry point used by SubAdminManager to getEntryString */
    public static final String PAGE_SETS_ENTRY_POINT = "Page Sets";

    /** states of this jsp */
    private static final String STATE_CONFIGURE_PAGE_SETS        =  "ConfigurePageSets";
    private static final String STATE_CREATE_PAGE_SET            =  "CreatePageSetObject";
    private static final String STATE_CREATE_PAGE_SET_SAVED      =  "SavedCreatedPageSetObject";
    private static final String STATE_DELETE_PAGE_SET            =  "DeletePageSetObject";
    private static final String STATE_EDIT_PAGE_SET              =  "EditPageSetObject";
    private static final String STATE_EDIT_PAGE_SET_PROPERTIES   =  "EditPageSetObjectProperties";
    private static final String STATE_ADD_PAGE_TO_PAGE_SET       =  "AddPageToPageSetObject";
    private static final String STATE_ADD_THEME_TO_PAGE_SET      =  "AddThemeToPageSetObject";
    private static final String STATE_REMOVE_OBJECT_FROM_PAGE_SET=  "RemoveObjectFromPageSetObject";
    private static final String STATE_SAVED_PAGE_SET             =  "SavedPageSetObject";
    private static final String STATE_VIEW_PAGE_SET_ASSIGNED_OBJECTS =
        "ViewPageSetAssignedObjects";
    private static final String STATE_ADD_PAGE_SET_ASSIGNMENT    =  "AddPageSetObjectAssignment";
    private static final String STATE_SELECT_CLASS_PAGE_SET_ASSIGNMENT =
        "SelectClassPageSetObjectAssignment";
    private static final String STATE_SELECT_OBJECT_PAGE_SET_ASSIGNMENT =
        "SelectObjectPageSetObjectAssignment";
    private static final String STATE_REMOVE_PAGE_SET_ASSIGNMENT =
        "RemovePageSetObjectAssignment";
    /**
     * The four category-editor states, and EditCategories, are matched with case-sensitive equals
     * in getData and processRequest. The other states use equalsIgnoreCase, so only these five
     * must be posted with exactly this spelling.
     */
    private static final String STATE_EDIT_CATEGORIES = "EditCategories";
    private static final String STATE_CATEGORIES = "Categories";
    private static final String STATE_CATEGORIES_CREATE = "CategoriesCreate";
    private static final String STATE_CATEGORIES_RENAME = "CategoriesRename";
    private static final String STATE_CATEGORIES_SUCCESS = "CategoriesSuccess";

    /** name of form element used for pass in object name */
    private static final String OBJECT_NAME = "ObjectName";

    /** the defaults used to initialize the search gadget when using class container */
    private static final String DEFAULT_BASE = "";
    private static final boolean DEFAULT_SCOPE = true;    //true is subtree, false is one level
    /**
     * Search-class code 2, which the switch in getSearchData maps to
     * PortalConnection.getUserClass(); exitAdmin resets both the default and the current search
     * class to it.
     */
    private static final Integer DEFAULT_CLASS = new Integer(2);
    /**
     * Used whenever the posted NameFilter is missing or empty, so a blank search box matches every
     * name.
     */
    private static final String DEFAULT_FILTER = "*";

    /** search for containers up one level */
    private static final String PARENT_CONTAINER = "..";

    /** states of for the search apis */
    private static final int SEARCH_BASIC = 1;    //basic search
    /**
     * m_iSearchState moves between these values: "SearchAdvanced" toggles 1 and 2, "Browse" sets
     * 3, and "BrowseSave" or "BrowseCancel" return to 2. getData chooses getSearchData for 1 or 2
     * and getBrowseData for 3.
     */
    private static final int SEARCH_ADVANCED = 2; //advanced search is visible
    private static final int SEARCH_BROWSE = 3;   //browse is visible

    /** special category name which means show all categories */
    private static final String CATEGORY_SHOW_ALL = "*";
    /** special category name which means unclassified categories */
    private static final String CATEGORY_UNCLASSIFIED = "-";

    /** output tag names */
    private static final String CATEGORY_TAG = "Category";
    /**
     * AvailableCategory lists every defined category in the EditCategories view, next to the
     * Category entries that are already on the page set.
     */
    private static final String AVAILABLE_CATEGORY_TAG = "AvailableCategory";
    private static final String NAME_TAG = "Name";
    private static final String DISPLAY_NAME_TAG = "DisplayName";
    private static final String CLASS_TAG = "Class";
    private static final String DISPLAY_TAG = "Display";

    /**
     * Creates a new instance of PageSetAdmin
     */
    public PageSetAdmin()
    {
        super();
        // A new instance opens on the page set list, the only state that needs no selected page
        // set.
        m_state = STATE_CONFIGURE_PAGE_SETS;
    }

    /**
     * Performs any initialization for the gadget on opening.
     * @param strArgs - an array of string arguments read from the gadget mapping
     */
    public void init(String[] strArgs)
    {
        // m_res stays null until init runs, and getData, processRequest, getBreadcrumbs and the
        // category builders all call m_res.getString. init must therefore run before any of them.
        m_res = ResourceBundle.getBundle ("com.novell.nps.gadgets.admin.AdminGadgetRes",
                getLocale());
    }

    /**
     * Called to get the data to display the gadget in normal i.e. non-edit mode
     * @param req the HTTPServlet request the gadget will get data for
     * @param out the BufferedWriter to write the gadget data.
     * @param doc the Document associated with the gadget.
     * @throws GadgetInstanceException if an error occurs.
     */
    public void getData( HttpServletRequest req,
            BufferedWriter out, Document doc ) throws GadgetInstanceException
    {
        //get connection to the portal LDAP directory
        PortalConnection conn = AuthenticationManager.getConnection( session );
        // Scratch holders reused by several state branches below, each of which reassigns them
        // before use.
        Enumeration enumList = null;
        Vector vList = null;

        //write the gadget tag and the data for the current state
        try
        {
            // The gadget start tag comes first so that even the not-an-administrator error is
            // nested inside it. Every path after this writes the matching end tag.
            XmlUtil.writeStartTag(GADGET_TAG, out);

            //check if the user has permission to see/do admin stuff
            if (!AdminAPI.hasAdminAccess(session))
            {
                // A non-administrator gets only the error and the closed gadget tag. No state data
                // or breadcrumbs are written, and m_state is left as it was.
                setError(m_res.getString("Not_portal_administrator"));
                writeError(out);
                XmlUtil.writeEndTag(GADGET_TAG, out);
                return;
            }

            //now return the data snippet based on the state
            if (m_state.equalsIgnoreCase(STATE_CONFIGURE_PAGE_SETS))
            {
                // Each state branch repeats this pattern: a start tag named after the state, then
                // GI_ID so the stylesheet can address this gadget instance, then the state data,
                // then the end tag.
                XmlUtil.writeStartTag(STATE_CONFIGURE_PAGE_SETS, out);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);

                //list the existing page sets
                //need to generate the current category list
                if (m_htCategories == null)
                {
                    // The category table is built lazily and then kept. It is rebuilt only after a
                    // category save or entryPointCalled sets m_htCategories back to null.
                    buildCategoryList();
                }

                //default to show all if null
                if (m_sCurrentCategory == null)
                {
                    // With no filter chosen yet, the list opens showing every category.
                    m_sCurrentCategory = CATEGORY_SHOW_ALL;
                }

                Properties p = new Properties();
                p.setProperty("Selected", "true");
                // Writes the category choices, with m_sCurrentCategory marked as the current one.
                AdminAPI.writeAvailableCategories(out, m_htCategories, m_sCurrentCategory); //this output the tag too

                vList = ConfigManager.getPageSetList();
                if (vList != null && vList.size() != 0)
                {
                    //convert the categories to a vector for the method below
                    Vector vCategories = null;
                    // Turns the chosen filter into the Vector form used by the listing call. "*"
                    // leaves it null, meaning no filtering. "-" gives an empty Vector, meaning
                    // unclassified only. Any other name, for example "Sales", gives the
                    // one-element Vector ["Sales"].
                    if (!m_sCurrentCategory.equals(CATEGORY_SHOW_ALL))
                    {
                        vCategories = new Vector();
                        if (!m_sCurrentCategory.equals(CATEGORY_UNCLASSIFIED))
                        {
                            vCategories.add(m_sCurrentCategory);
                        }
                    }
                    // Lists the page sets under the category filter, also passing
                    // m_sCurrentObject, the DN of the page set last selected on this page.
                    AdminAPI.writeAvailablePageSets(out, vList, m_sCurrentObject, vCategories,
                            session);
                }

                XmlUtil.writeEndTag(STATE_CONFIGURE_PAGE_SETS, out);
            }
            else if (m_state.equalsIgnoreCase(STATE_CREATE_PAGE_SET))
            {
                //if using wizard, get the wizard data first
                if (m_configuration == null)
                    setupCreatePageSetConfiguration();

                // m_configuration is rebuilt above if it is null, which happens when this state is
                // reached again after configureComplete or Cancel has cleared it. The wizard flag
                // then decides between wizard-only output and the full create form.
                if (m_configuration.getUsingWizard())
                {
                    m_configuration.writeConfigDataXML( req, out, false, false, false);
                }
                if (!m_configuration.getUsingWizard())
                {
                    // Without the wizard, the create form carries the category picker and the
                    // configuration fields inside the state tag.
                    XmlUtil.writeStartTag(STATE_CREATE_PAGE_SET, out);
                    XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);

                    Properties p = new Properties();
                    p.setProperty("Selected", "true");

                    String sName = null;
                    String sValue = null;

                    // m_categorySetting holds the copy taken when CreatePageSet was pressed. If no
                    // PageSetCategories setting exists, it is null and no category choices are
                    // written.
                    if (m_categorySetting != null)
                    {
                        vList = m_categorySetting.getValues();
                        if (vList != null && vList.size() != 0)
                        {
                            SettingValue sv = null;
                            enumList = vList.elements();
                            while (enumList.hasMoreElements())
                            {
                                sv = (SettingValue)enumList.nextElement();
                                sName = sv.getValue();
                                sValue = sv.getDisplayValue(session);
                                // The entry whose value equals m_sCreateCategory is marked
                                // Selected. That is the list filter at the time Create was
                                // pressed, or a category posted with ConfigurableSubmit.
                                if (m_sCreateCategory != null && sName.equals(m_sCreateCategory))
                                {
                                    XmlUtil.writeStartTag(CATEGORY_TAG, p, out);
                                }
                                else
                                {
                                    XmlUtil.writeStartTag(CATEGORY_TAG, out);
                                }
                                XmlUtil.writeCDataTag(NAME_TAG, sName, out);
                                XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, sValue, out);
                                XmlUtil.writeEndTag(CATEGORY_TAG, out);
                            }
                        }
                    }

                    //only needs output once
                    m_configuration.writeConfigDataXML(req, out, false, false, false);

                    XmlUtil.writeEndTag(STATE_CREATE_PAGE_SET, out);
                }
            }
            else if (m_state.equalsIgnoreCase(STATE_DELETE_PAGE_SET))
            {
                XmlUtil.writeStartTag(STATE_DELETE_PAGE_SET, out);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                // m_currentPageSetConfig was loaded from the directory when Delete was pressed on
                // the list, so the confirmation shows the object about to be removed.
                writeNameAndDescription(m_currentPageSetConfig, out);
                XmlUtil.writeEndTag(STATE_DELETE_PAGE_SET, out);
            }
            else if (m_state.equalsIgnoreCase(STATE_EDIT_PAGE_SET))
            {
                XmlUtil.writeStartTag(STATE_EDIT_PAGE_SET, out);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                writeNameAndDescription(m_currentPageSetConfig, out);

                //output the pages and themes in the page set
                Vector vGUIDList = m_currentPageSetConfig.getGUIDList();
                // The page set stores only GUIDs. Each one is resolved through
                // ConfigManager.lookupPortalScheme, and a GUID that no longer resolves is skipped
                // without output.
                if (vGUIDList != null && vGUIDList.size() != 0)
                {
                    String sGUID = null;
                    SchemeConfig rc = null;
                    String name = null;
                    String description = null;
                    //1 is page, 2 is theme; keeps the last type for other objects
                    int type = 1;
                    enumList = vGUIDList.elements();
                    while (enumList.hasMoreElements())
                    {
                        sGUID = (String)enumList.nextElement();
                        rc = (SchemeConfig)ConfigManager.lookupPortalScheme(sGUID);
                        if (rc != null)
                        {
                            name = rc.getName(session);
                            description = rc.getDescription(session);
                            if (rc instanceof PageConfig)
                            {
                                type = 1;
                            }
                            else if (rc instanceof ThemeConfig)
                            {
                                type = 2;
                            }

                            // The same type value picks both the opening and the closing tag, so
                            // each entry is written as a balanced Page or Theme element.
                            if (type == 1)
                            {
                                XmlUtil.writeStartTag("Page", out);
                            }
                            else if (type == 2)
                            {
                                XmlUtil.writeStartTag("Theme", out);
                            }
                            XmlUtil.writeCDataTag("ObjectGUID", rc.getGUID(), out);
                            // A page or theme with no name for this session is shown by its FDN,
                            // so no entry is ever left without a label.
                            if (name != null && name.length() != 0)
                            {
                                XmlUtil.writeCDataTag(NAME_TAG, name, out);
                            }
                            else
                            {
                                XmlUtil.writeCDataTag(NAME_TAG, rc.getFDN(), out);
                            }
                            if (description != null &&
                                    description.length() != 0)
                                XmlUtil.writeCDataTag("Description", description, out);

                            //write the closing tags
                            if (type == 1)
                            {
                                XmlUtil.writeEndTag("Page", out);
                            }
                            else if (type == 2)
                            {
                                XmlUtil.writeEndTag("Theme", out);
                            }
                        }
                    }
                }

                XmlUtil.writeEndTag(STATE_EDIT_PAGE_SET, out);
            }
            else if (m_state.equalsIgnoreCase(STATE_EDIT_PAGE_SET_PROPERTIES))
            {
                //if using wizard, get the wizard data first
                if (m_configuration == null)
                    setupPageSetPropertiesConfiguration();

                // Properties editing uses the four-argument writeConfigDataXML, while creation
                // uses the five-argument form. Otherwise the wizard/non-wizard split matches the
                // create branch.
                if (m_configuration.getUsingWizard())
                {
                    m_configuration.writeConfigDataXML( req, out, false, false);
                }

                if (!m_configuration.getUsingWizard())
                {
                    XmlUtil.writeStartTag(STATE_EDIT_PAGE_SET_PROPERTIES, out);
                    XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                    writeNameAndDescription(m_currentPageSetConfig, out);
                    // The GUID is written as well as the FDN so the form can refer to the page set
                    // it is editing.
                    XmlUtil.writeCDataTag("ObjectGUID",
                            m_currentPageSetConfig.getGUID(), out);

                    //only needs output once
                    m_configuration.writeConfigDataXML(req, out, false, false);

                    XmlUtil.writeEndTag(STATE_EDIT_PAGE_SET_PROPERTIES, out);
                }
            }
            else if (m_state.equalsIgnoreCase(STATE_ADD_PAGE_TO_PAGE_SET))
            {
                XmlUtil.writeStartTag(STATE_ADD_PAGE_TO_PAGE_SET, out);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                writeNameAndDescription(m_currentPageSetConfig, out);

                //list the existing pages
                //need to generate the current category list
                if (m_sPageCategory == null)
                    m_sPageCategory = CATEGORY_SHOW_ALL;

                // Page choices use the PageCategories setting through
                // buildObjectCategoryList("bhPage"). The page set's own category filter is kept
                // separately in m_sCurrentCategory.
                AdminAPI.writeAvailableCategories(out, buildObjectCategoryList("bhPage"), m_sPageCategory);

                //makes vector for write page hierarchy method below
                Vector vCategory = null;
                if (!m_sPageCategory.equals(CATEGORY_SHOW_ALL))
                {
                    vCategory = new Vector();
                    if (!m_sPageCategory.equals(CATEGORY_UNCLASSIFIED))
                    {
                        vCategory.add(m_sPageCategory);
                    }
                }
                // The page hierarchy is fetched already filtered by vCategory, which follows the
                // same null, empty and one-name rules as the page set list.
                DefaultMutableTreeNode root = ConfigManager.getCompletePageHierarchy(null, vCategory);

                //output the root children and recurse down
                DefaultMutableTreeNode node = null;
                if (root != null)
                {
                    // The root node itself is not written. Each top-level child is passed to
                    // outputNodeHierarchy, which is handed the "PageObjectForPageSet" tag name for
                    // the output.
                    enumList = root.children();
                    while (enumList.hasMoreElements())
                    {
                        node = (DefaultMutableTreeNode)enumList.nextElement();
                        AdminAPI.outputNodeHierarchy(node,
                                "PageObjectForPageSet", out, session);
                    }
                }

                XmlUtil.writeEndTag(STATE_ADD_PAGE_TO_PAGE_SET, out);
            }
            else if (m_state.equalsIgnoreCase(STATE_ADD_THEME_TO_PAGE_SET))
            {
                XmlUtil.writeStartTag(STATE_ADD_THEME_TO_PAGE_SET, out);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                writeNameAndDescription(m_currentPageSetConfig, out);

                //list the existing themes
                //need to generate the current category list
                if (m_sThemeCategory == null)
                    m_sThemeCategory = CATEGORY_SHOW_ALL;

                AdminAPI.writeAvailableCategories(out, buildObjectCategoryList("bhTheme"), m_sThemeCategory);

                //makes vector for the category match below
                Vector vCategory = null;
                if (!m_sThemeCategory.equals(CATEGORY_SHOW_ALL))
                {
                    vCategory = new Vector();
                    if (!m_sThemeCategory.equals(CATEGORY_UNCLASSIFIED))
                    {
                        vCategory.add(m_sThemeCategory);
                    }
                }

                // Unlike pages, themes are filtered here, one by one, through isCategoryMatch,
                // using the same null, empty and one-name vCategory rules.
                vList = ConfigManager.getThemeList(session);
                if (vList != null && vList.size() != 0)
                {
                    String sGUID = null;
                    SchemeConfig rc = null;
                    String name = null;
                    String description = null;

                    enumList = vList.elements();
                    while (enumList.hasMoreElements())
                    {
                        ThemeConfig tc = (ThemeConfig)enumList.nextElement();

                        if (tc.isCategoryMatch(vCategory) == false)
                            continue;

                        name = tc.getName(session);
                        description = tc.getDescription(session);

                        XmlUtil.writeStartTag( "Theme", out);
                        XmlUtil.writeCDataTag( "ObjectGUID", tc.getGUID(), out);

                        if (name != null && name.length() != 0)
                        {
                            XmlUtil.writeCDataTag( NAME_TAG, name, out);
                        }
                        else
                        {
                            XmlUtil.writeCDataTag( NAME_TAG, tc.getFDN(), out);
                        }
                        if (description != null &&
                                description.length() != 0)
                            XmlUtil.writeCDataTag( "Description", description, out);
                        XmlUtil.writeEndTag( "Theme", out);
                    }
                }

                XmlUtil.writeEndTag(STATE_ADD_THEME_TO_PAGE_SET, out);
            }
            else if (m_state.equalsIgnoreCase(STATE_REMOVE_OBJECT_FROM_PAGE_SET))
            {
                XmlUtil.writeStartTag(STATE_REMOVE_OBJECT_FROM_PAGE_SET, out);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                writeNameAndDescription(m_currentPageSetConfig, out);

                // m_iTypeOfObject was set to 1 by RemovePage or 2 by RemoveTheme, and tells the
                // confirmation page which word to show.
                if (m_iTypeOfObject == 1)
                    XmlUtil.writeTag( "ObjectType", "Page", out);
                else if (m_iTypeOfObject == 2)
                    XmlUtil.writeTag( "ObjectType", "Theme", out);

                //must lookup to get the fdn of the page or theme
                SchemeConfig rcAlt = (SchemeConfig)ConfigManager.lookupPortalScheme(m_sAssignedObjectGUID);
                // If the GUID no longer resolves, the confirmation still shows the page set and
                // the object type but no assigned name.
                if (rcAlt != null)
                {
                    String name = rcAlt.getName(session);
                    String description = rcAlt.getDescription(session);
                    if (name != null && name.length() != 0)
                    {
                        XmlUtil.writeCDataTag( "AssignedName", name, out);
                    }
                    else
                    {
                        XmlUtil.writeCDataTag( "AssignedName", rcAlt.getFDN(), out);
                    }
                    if (description != null && description.length() != 0)
                    {
                        XmlUtil.writeCDataTag( "AssignedDescription", description, out);
                    }
                }

                XmlUtil.writeEndTag(STATE_REMOVE_OBJECT_FROM_PAGE_SET, out);
            }
            else if (m_state.equalsIgnoreCase(STATE_SAVED_PAGE_SET))
            {
                XmlUtil.writeStartTag(STATE_SAVED_PAGE_SET, out);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                // Both saved states only confirm. The page set shown is the one just written by
                // Save or by configureComplete.
                writeNameAndDescription(m_currentPageSetConfig, out);
                XmlUtil.writeEndTag(STATE_SAVED_PAGE_SET, out);
            }
            else if (m_state.equalsIgnoreCase(STATE_CREATE_PAGE_SET_SAVED))
            {
                XmlUtil.writeStartTag(STATE_CREATE_PAGE_SET_SAVED, out);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                writeNameAndDescription(m_currentPageSetConfig, out);
                XmlUtil.writeEndTag(STATE_CREATE_PAGE_SET_SAVED, out);
            }
            else if (m_state.equalsIgnoreCase(STATE_VIEW_PAGE_SET_ASSIGNED_OBJECTS))
            {
                XmlUtil.writeStartTag(STATE_VIEW_PAGE_SET_ASSIGNED_OBJECTS, out);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                writeNameAndDescription(m_currentPageSetConfig, out);
                //list the objects currently assigned

                //get the list from the page set bhGUIDList with backlink search on the
                //page set object guid
                //backlink search
                StringBuffer filter = new StringBuffer();
                // Builds a backlink filter matching every directory object whose bhGUIDList holds
                // this page set's GUID. For GUID g the filter is "(bhGUIDList=g)", searched from
                // base "" with scope 2.
                filter.append("(");
                filter.append("bhGUIDList");
                filter.append("=");
                filter.append(m_currentPageSetConfig.getGUID());
                filter.append(")");

                Vector vReturn = null;
                try
                {
                    vReturn = conn.searchDirectory("",
                            filter.toString(),
                            PortalConnection.SEARCH_SCOPE_SUB);
                    if (vReturn != null)
                    {
                        String sDN = null;
                        enumList = vReturn.elements();
                        while (enumList.hasMoreElements())
                        {
                            // Each DN returned is written as an AssignedObject with its display
                            // name, raw FDN, and a description only when one exists.
                            XmlUtil.writeStartTag("AssignedObject", out);

                            sDN = (String)enumList.nextElement();
                            XmlUtil.writeCDataTag(NAME_TAG,
                                    AdminAPI.getDisplayName(conn, sDN, session), out);
                            XmlUtil.writeCDataTag("FDN", sDN, out);
                            String description = AdminAPI.getDescription(conn, sDN, session);

                            if (description != null && description.length() != 0)
                            {
                                XmlUtil.writeCDataTag( "Description", description, out);
                            }

                            XmlUtil.writeEndTag("AssignedObject", out);
                        }
                    }
                }
                catch (PortalDirectoryException e)
                {
                    // A failed search is logged and recorded but does not stop the page. The
                    // closing state tag is still written, and the error follows through the
                    // m_sSystemErrorMsg check below.
                    if (Debug.isLoggable(1))
                        Debug.log(DT, Debug.LOG_HIGH, e);
                    setError(e);
                }

                XmlUtil.writeEndTag(STATE_VIEW_PAGE_SET_ASSIGNED_OBJECTS, out);
            }
            else if (m_state.equalsIgnoreCase(STATE_SELECT_CLASS_PAGE_SET_ASSIGNMENT))
            {
                XmlUtil.writeStartTag(STATE_SELECT_CLASS_PAGE_SET_ASSIGNMENT, out);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                writeNameAndDescription(m_currentPageSetConfig, out);
                // m_sAssignedObject is cleared when Add is pressed, so this tag appears only when
                // a value survived from an earlier step.
                if (m_sAssignedObject != null)
                {
                    XmlUtil.writeCDataTag("AssignedObject", m_sAssignedObject, out);
                }

                //list the classes that can be assigned
                XmlUtil.writeStartTag(CLASS_TAG, out);
                // The five assignable classes are fixed. Each NAME value is posted back as the
                // "Class" parameter and matched by name in the SelectClassPageSetObjectAssignment
                // handler.
                XmlUtil.writeCDataTag(NAME_TAG, "bhPortalGroup", out);
                XmlUtil.writeCDataTag(DISPLAY_TAG, m_res.getString("Portal_Groups_Class_Name"), out);
                XmlUtil.writeEndTag(CLASS_TAG, out);
                XmlUtil.writeStartTag(CLASS_TAG, out);
                XmlUtil.writeCDataTag(NAME_TAG, "dynamicGroup", out);
                XmlUtil.writeCDataTag(DISPLAY_TAG, m_res.getString("Dynamic_Groups_Class_Name"), out);
                XmlUtil.writeEndTag(CLASS_TAG, out);
                XmlUtil.writeStartTag(CLASS_TAG, out);
                XmlUtil.writeCDataTag(NAME_TAG, PortalConnection.getUserClass(), out);
                XmlUtil.writeCDataTag(DISPLAY_TAG, m_res.getString("Users_Class_Name"), out);
                XmlUtil.writeEndTag(CLASS_TAG, out);
                XmlUtil.writeStartTag(CLASS_TAG, out);
                XmlUtil.writeCDataTag(NAME_TAG, "groupOfNames", out);
                XmlUtil.writeCDataTag(DISPLAY_TAG, m_res.getString("Groups_Class_Name"), out);
                XmlUtil.writeEndTag(CLASS_TAG, out);
                XmlUtil.writeStartTag(CLASS_TAG, out);
                XmlUtil.writeCDataTag(NAME_TAG, "organization", out);
                XmlUtil.writeCDataTag(DISPLAY_TAG, m_res.getString("Containers_Class_Name"), out);
                XmlUtil.writeEndTag(CLASS_TAG, out);

                XmlUtil.writeEndTag(STATE_SELECT_CLASS_PAGE_SET_ASSIGNMENT, out);
            }
            else if (m_state.equalsIgnoreCase(STATE_SELECT_OBJECT_PAGE_SET_ASSIGNMENT))
            {
                XmlUtil.writeStartTag(STATE_SELECT_OBJECT_PAGE_SET_ASSIGNMENT, out);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                writeNameAndDescription(m_currentPageSetConfig, out);
                // This state is entered only from the bhPortalGroup or dynamicGroup branch, which
                // puts the class name String into m_vSearchClasses. In the search flow, the same
                // Vector holds Integer codes instead.
                String sLDAPObjectClass = (String)m_vSearchClasses.elementAt(0);
                XmlUtil.writeCDataTag("ObjectClass", sLDAPObjectClass, out);

                //list portal groups or dynamic groups with their categories
                //need to generate the current category list
                if (m_sObjectCategory == null)
                    m_sObjectCategory = CATEGORY_SHOW_ALL;
                AdminAPI.writeAvailableCategories(out, buildObjectCategoryList(sLDAPObjectClass), m_sObjectCategory);
                Vector vCategories = null;
                if (!m_sObjectCategory.equals(CATEGORY_SHOW_ALL))
                {
                    vCategories = new Vector();
                    if (!m_sObjectCategory.equals(CATEGORY_UNCLASSIFIED))
                    {
                        vCategories.add(m_sObjectCategory);
                    }
                }
                // Only the two group classes have listings. Any other class name would give a page
                // with categories but no objects.
                if (sLDAPObjectClass.equals("bhPortalGroup"))
                {
                    AdminAPI.writeAvailablePortalGroups(out, ConfigManager.getPortalGroupsList(),
                            null, vCategories);
                }
                else if (sLDAPObjectClass.equals("dynamicGroup"))
                {
                    AdminAPI.writeAvailableDynamicGroups(out, ConfigManager.getDynamicGroupsList(),
                            null, vCategories);
                }
                XmlUtil.writeEndTag(STATE_SELECT_OBJECT_PAGE_SET_ASSIGNMENT, out);
            }
            else if (m_state.equalsIgnoreCase(STATE_ADD_PAGE_SET_ASSIGNMENT))
            {
                XmlUtil.writeStartTag(STATE_ADD_PAGE_SET_ASSIGNMENT, out);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                writeNameAndDescription(m_currentPageSetConfig, out);

                //write the search or browse data for the current search state
                if (m_iSearchState == SEARCH_BASIC || m_iSearchState == SEARCH_ADVANCED)
                {
                    getSearchData(req, out);
                }
                if (m_iSearchState == SEARCH_BROWSE)
                {
                    getBrowseData(req, out);
                }

                if (m_iSearchState == SEARCH_BASIC)
                {
                    XmlUtil.writeCDataTag("SearchMode", "Basic", out);
                }
                else if (m_iSearchState == SEARCH_ADVANCED)
                {
                    XmlUtil.writeCDataTag("SearchMode", "Advanced", out);
                }
                else if (m_iSearchState == SEARCH_BROWSE)
                {
                    XmlUtil.writeCDataTag("SearchMode", "Browse", out);
                }
                XmlUtil.writeEndTag(STATE_ADD_PAGE_SET_ASSIGNMENT, out);
            }
            else if (m_state.equalsIgnoreCase(STATE_REMOVE_PAGE_SET_ASSIGNMENT))
            {
                XmlUtil.writeStartTag(STATE_REMOVE_PAGE_SET_ASSIGNMENT, out);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                writeNameAndDescription(m_currentPageSetConfig, out);
                // The DN picked on the assigned-objects view, to be confirmed before
                // unassignObject runs.
                XmlUtil.writeCDataTag("AssignedObject", m_sAssignedObject, out);
                XmlUtil.writeEndTag(STATE_REMOVE_PAGE_SET_ASSIGNMENT, out);
            }
            else if (m_state.equals(STATE_CATEGORIES))
            {
                // The category editor states write m_state itself as the tag name. The stylesheet
                // sees the exact posted state string.
                XmlUtil.writeStartTag(m_state, out);

                //list the categories being edited
                SettingValue sv = null;
                String sName = null;
                String sValue = null;

                // Lists the working copy of PageSetCategories. Creates, renames and deletes change
                // only this copy until "save" writes it to the PCO.
                if (m_categorySetting != null)
                {
                    vList = m_categorySetting.getValues();
                    if (vList != null && vList.size() != 0)
                    {
                        enumList = vList.elements();
                        while (enumList.hasMoreElements())
                        {
                            sv = (SettingValue)enumList.nextElement();
                            sName = sv.getValue();
                            sValue = sv.getDisplayValue(session);
                            XmlUtil.writeStartTag(CATEGORY_TAG, out);
                            XmlUtil.writeCDataTag(NAME_TAG, sName, out);
                            XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, sValue, out);
                            XmlUtil.writeEndTag(CATEGORY_TAG, out);
                        }
                    }
                }

                XmlUtil.writeEndTag(m_state, out);
            }
            else if (m_state.equals(STATE_CATEGORIES_CREATE))
            {
                XmlUtil.writeStartTag(m_state, out);
                XmlUtil.writeEndTag(m_state, out);
            }
            else if (m_state.equals(STATE_CATEGORIES_RENAME))
            {
                XmlUtil.writeStartTag(m_state, out);
                // Carries the category chosen for rename so the form can show the old name.
                XmlUtil.writeCDataTag(CATEGORY_TAG, m_sEditCategory, out);
                XmlUtil.writeEndTag(m_state, out);
            }
            else if (m_state.equals(STATE_CATEGORIES_SUCCESS))
            {
                XmlUtil.writeStartTag(m_state, out);
                XmlUtil.writeEndTag(m_state, out);
            }
            else if (m_state.equals(STATE_EDIT_CATEGORIES))
            {
                XmlUtil.writeStartTag(m_state, out);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                writeNameAndDescription(m_currentPageSetConfig, out);

                //list current catetegories
                String sCategory = null;
                String sDisplayValue = null;
                // m_vCurrentList is the working list of category names for this page set. It
                // starts as the page set's own list and is edited by add and remove until OK.
                if (m_vCurrentList != null && m_vCurrentList.size() != 0)
                {
                    enumList = m_vCurrentList.elements();
                    while (enumList.hasMoreElements())
                    {
                        sCategory = (String)enumList.nextElement();
                        XmlUtil.writeStartTag(CATEGORY_TAG, out);
                        XmlUtil.writeCDataTag(NAME_TAG, sCategory, out);
                        if (m_categorySetting != null)
                        {
                            // Display names come from the copied category setting when there is
                            // one. Otherwise the raw category name is shown.
                            sDisplayValue = m_categorySetting.getSettingValueDisplayValue(sCategory, session);
                        }
                        else
                        {
                            sDisplayValue = sCategory;
                        }
                        XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, sDisplayValue, out);
                        XmlUtil.writeEndTag(CATEGORY_TAG, out);
                    }
                }

                //list all available categories
                SettingValue sv = null;
                String sName = null;
                String sValue = null;

                // All defined categories are offered as AvailableCategory entries, including those
                // already on the page set; duplicates are handled when "add" is processed.
                if (m_categorySetting != null)
                {
                    vList = m_categorySetting.getValues();
                    if (vList != null && vList.size() != 0)
                    {
                        enumList = vList.elements();
                        while (enumList.hasMoreElements())
                        {
                            sv = (SettingValue)enumList.nextElement();
                            sName = sv.getValue();
                            sValue = sv.getDisplayValue(session);
                            XmlUtil.writeStartTag(AVAILABLE_CATEGORY_TAG, out);
                            XmlUtil.writeCDataTag(NAME_TAG, sName, out);
                            XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, sValue, out);
                            XmlUtil.writeEndTag(AVAILABLE_CATEGORY_TAG, out);
                        }
                    }
                }
                XmlUtil.writeEndTag(m_state, out);
            }

            //only output the error msg if active
            if (m_sSystemErrorMsg != null)
            {
                // The error is written after the state data. writeError clears it, so each message
                // appears on exactly one rendered page.
                writeError(out);
            }

            // When opened through entryPointCalled, the gadget runs inside the admin console and
            // writes no breadcrumbs of its own.
            if (!m_bActingAsSubAdminGadget)
            {
                Vector vBreadcrumbs = getBreadcrumbs();
                // A trail of only the root "Page sets" crumb is not shown.
                if (vBreadcrumbs != null && vBreadcrumbs.size() > 1)
                {
                    Breadcrumb b = null;
                    enumList = vBreadcrumbs.elements();
                    while (enumList.hasMoreElements())
                    {
                        b = (Breadcrumb)enumList.nextElement();
                        // hasMoreElements is checked after the current crumb is taken, so only the
                        // final crumb is tagged LastBreadcrumb. With crumbs A, B and C, the output
                        // is Breadcrumb A, Breadcrumb B, LastBreadcrumb C.
                        if (enumList.hasMoreElements())
                        {
                            XmlUtil.writeStartTag("Breadcrumb", out);
                        }
                        else
                        {
                            XmlUtil.writeStartTag("LastBreadcrumb", out);
                        }
                        XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, b.getDisplayName(), out);
                        XmlUtil.writeCDataTag("Link", b.getLink(), out);
                        XmlUtil.writeCDataTag("GI_ID", b.getInstanceID(), out);
                        if (enumList.hasMoreElements())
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
            XmlUtil.writeEndTag(GADGET_TAG, out);
        }
        catch (java.io.IOException ioe)
        {
        }
    }

    /**
     * write out the name and description tags
     * @param scheme the PageSetConfig object to get name and description from
     * @param out the BufferedWriter to write the xml
     */
    private void writeNameAndDescription(PageSetConfig scheme, BufferedWriter out)
    {
        try
        {
            // scheme must be non-null. Every caller passes m_currentPageSetConfig, which is set by
            // the list's Delete, Edit or Assign handler or by configureComplete before these
            // states are entered. FDN is always written, Name falls back to the FDN, and
            // Description appears only when it is non-empty.
            String name = scheme.getName(session);
            String description = scheme.getDescription(session);
            XmlUtil.writeCDataTag( "FDN", scheme.getFDN(), out);
            if (name != null && name.length() != 0)
            {
                XmlUtil.writeCDataTag( NAME_TAG, name, out);
            }
            else
            {
                XmlUtil.writeCDataTag( NAME_TAG, scheme.getFDN(), out);
            }
            if (description != null &&
                    description.length() != 0)
                XmlUtil.writeCDataTag( "Description", description, out);
        }
        catch (IOException ioe)
        {
        }
    }

    /**
     * Called for the configurable action; this gadget only sets an error message.
     * @param req the HTTPServlet request the gadget will get data for
     * @throws GadgetInstanceException if an error occurs.
     */
    public void onConfigurableAction(HttpServletRequest req)
    throws GadgetInstanceException
    {
        // The configurable action is not supported here. It only records a resource-bundle message
        // that the next getData shows.
        setError(m_res.getString("The_Portal"));
    }

    /**
     * getShowUserConfigData is called to get the data to display the gadget in
     * user configuration mode prior to showing the config wizard
     * @param req the HTTPServlet request the gadget will get data for
     * @param out the <code>BufferedWriter</code> to write the gadget data.
     * @param doc the <code>Document</code> associated with the gadget.
     * @throws GadgetInstanceException if an error occurs.
     */
    public void getShowUserConfigData( HttpServletRequest req,
            BufferedWriter out, Document doc ) throws GadgetInstanceException
    {
        // The show-user-config view renders the same state XML as normal mode.
        getData(req, out, doc);
    }

    /**
     * onShowUserConfigAction is called to perform any action prior to the config
     * wizard showing if desired.
     * @param req the HTTPServlet request the gadget will get data for
     * @throws GadgetInstanceException if an error occurs.
     */
    public void onShowUserConfigAction(HttpServletRequest req)
    throws GadgetInstanceException
    {
        // Actions before the config wizard go through the same state machine as normal requests.
        processRequest(req);
    }

    /**
     * If the gadget knows it will be using a configuration wizard it should produce
     * the getUserConfigCompleteData method instead of the getUserConfigData method
     * when the wizard is done.
     * @param req the HTTPServlet request the gadget will get data for
     * @param out the BufferedWriter to write the gadget data.
     * @param doc the Document associated with the gadget.
     * @throws GadgetInstanceException if an error occurs.
     */
    public void getUserConfigCompleteData( HttpServletRequest req,
            BufferedWriter out, Document doc ) throws GadgetInstanceException
    {
        // After the wizard finishes, the page is drawn from whatever state configureComplete
        // chose.
        getData(req, out, doc);
    }

    /**
     * @param req the HTTPServlet request the gadget will get data for
     * @throws GadgetInstanceException if an error occurs.
     */
    public void onUserConfigCompleteAction(HttpServletRequest req)
    throws GadgetInstanceException
    {
        // Wizard completion posts are handled like any other request, so page_set_action and
        // button names still apply.
        processRequest(req);
    }

    /**
     * Processes requests from configuration wizards
     * @param req the HTTPServlet request the gadget will get data for
     * @param res - a <code>HttpServletResponse</code> object
     * @throws GadgetInstanceException if any problems occur
     */
    public void processRequest (HttpServletRequest req,
            HttpServletResponse res) throws GadgetInstanceException
    {
        //let the configuration object process these as well.
        if (m_bUsingWizard && m_configuration != null)
        {
            // This two-argument variant only forwards the request to an active wizard. A wizard
            // error is recorded and no state change happens here.
            try
            {
                m_configuration.processRequest(req, res);
            }
            catch (GadgetInstanceException gie)
            {
                setError (gie.getMessage());
                return;
            }
        }
    }

    /**
     * Processes requests from a service portal gadget instance.
     * @param req the HTTPServlet request the gadget will get data for
     * @throws GadgetInstanceException if any problems occur
     */
    public void processRequest (HttpServletRequest req)
    throws GadgetInstanceException
        {
            String sError = null;

            //get the current state and browse state if avail
            String sState = req.getParameter ("page_set_action");
            // Any posted page_set_action becomes m_state before the buttons are examined. A post
            // whose button matches no handler below therefore leaves the page in the posted state.
            if (sState != null)
            {
                m_state = sState;
            }

            //one object creation is from the wizard, so cannot use action value above
            //to detect when done in the wizard
            if (sState != null && sState.equalsIgnoreCase(STATE_CREATE_PAGE_SET))
            {
                // When the create form is submitted through the wizard, the chosen category is
                // remembered before the wizard handles the post. configureComplete later puts it
                // into the new page set's settings.
                if (getParam (req, "ConfigurableSubmit") != null)
                {
                    String sCategory = req.getParameter("CategoryList");
                    if (sCategory != null && sCategory.length() > 0)
                    {
                        m_sCreateCategory = sCategory;
                    }
                }
            }

            //let the configuration object process these as well.
            if (m_bUsingWizard && m_configuration != null)
            {
                // The wizard sees every post before the state handlers run. It was built with this
                // gadget as its ConfigurationComplete callback, and a ConfigurationException ends
                // the request with its message as the error.
                try
                {
                    m_configuration.processRequest(req);
                }
                catch (ConfigurationException ce)
                {
                    setError(ce.getMessage());
                    return;
                }
            }

            //process any Java state data here.
            if (sState != null)
            {
                // Buttons on the page set list are told apart by which parameter is present, and
                // checked in a fixed order.
                if (sState.equalsIgnoreCase(STATE_CONFIGURE_PAGE_SETS))
                {
                    if (getParam(req, "CreatePageSet") != null)
                    {
                        //setup the create configuration with settings, set state
                        setupCreatePageSetConfiguration();
                        //make a copy of the categories for use by the create wizard only
                        m_categorySetting = ConfigManager.getSingleSettingObject("PageSetCategories");
                        // getSingleSettingObject can return null when no PageSetCategories setting
                        // exists. The create form then shows no category choices.
                        if (m_categorySetting != null)
                        {
                            m_categorySetting = m_categorySetting.copy();
                        }
                        // The new page set is preselected with the category currently filtering
                        // the list.
                        m_sCreateCategory = m_sCurrentCategory;
                        m_state = STATE_CREATE_PAGE_SET;
                        return;
                    }
                    else if (getParam(req, "Delete") != null ||
                            getParam(req, "Edit") != null ||
                            getParam(req, "Assign") != null)
                    {
                        PortalConnection conn =
                            AuthenticationManager.getConnection( session );

                        // All three buttons need a page set. Its DN is checked and loaded into
                        // m_currentPageSetConfig before the target state is chosen, because each
                        // of those states reads it.
                        m_sCurrentObject = getParam(req, "SelectedPageSet");
                        if (m_sCurrentObject == null || m_sCurrentObject.length() == 0)
                        {
                            setError(m_res.getString("No_page_set_selected"));
                            return;
                        }
                        //now create a PageSetConfig object so can popluate for ops below
                        try
                        {
                            m_currentPageSetConfig = new PageSetConfig(conn, m_sCurrentObject);
                        }
                        catch (PortalDirectoryException e)
                        {
                            if (Debug.isLoggable(1))
                                Debug.log(DT, Debug.LOG_HIGH, e);
                            setError(e);
                            return;
                        }
                        //go into the state for the button pressed
                        if (getParam(req, "Delete") != null)
                        {
                            m_state = STATE_DELETE_PAGE_SET;
                            return;
                        }
                        else if (getParam(req, "Edit") != null)
                        {
                            m_state = STATE_EDIT_PAGE_SET;
                            return;
                        }
                        else if (getParam(req, "Assign") != null)
                        {
                            m_state = STATE_VIEW_PAGE_SET_ASSIGNED_OBJECTS;
                            return;
                        }
                    }
                    else if (getParam(req, "go") != null)
                    {
                        // "go" only changes the list filter. The state remains ConfigurePageSets,
                        // and an empty choice keeps the old filter.
                        String sCategory = getParam(req, "CategoryList");
                        if (sCategory != null && sCategory.length() > 0)
                        {
                            m_sCurrentCategory = sCategory;
                        }
                        return;
                    }
                    else if (getParam(req, "EditCategories") != null)
                    {
                        // The category editor works on a copy of PageSetCategories. Nothing
                        // changes in the portal until "save".
                        m_state = STATE_CATEGORIES;
                        //make a copy of the categories
                        m_categorySetting = ConfigManager.getSingleSettingObject("PageSetCategories");
                        if (m_categorySetting != null)
                        {
                            m_categorySetting = m_categorySetting.copy();
                        }
                        return;
                    }
                }
                else if (sState.equalsIgnoreCase(STATE_CREATE_PAGE_SET))
                {
                    //if canceling from the wizard
                    if (getParam(req, "Cancel") != null)
                    {
                        // Dropping the configuration makes the next Create build a fresh wizard
                        // instead of reusing partial data.
                        m_configuration = null;
                        m_state = STATE_CONFIGURE_PAGE_SETS;
                        return;
                    }
                }
                else if (sState.equalsIgnoreCase(STATE_DELETE_PAGE_SET))
                {
                    if (getParam(req, "Cancel") != null)
                    {
                        m_state = STATE_CONFIGURE_PAGE_SETS;
                        return;
                    }
                    else if (getParam(req, "Delete") != null)
                    {
                        PortalConnection conn = AuthenticationManager.getConnection( session );
                        Object ret = null;

                        //first get the guid, then delete
                        String sGUID = null;
                        try
                        {
                            // The GUID is read before the object is deleted, because the later
                            // backlink cleanup and refreshPortalScheme both need it after the
                            // entry is gone.
                            sGUID = conn.setObjectGUID(m_sCurrentObject);
                            conn.deleteObject(m_sCurrentObject);
                            ConfigManager.refreshPortalScheme(m_sCurrentObject, sGUID);
                        }
                        catch (PortalDirectoryException e)
                        {
                            if (Debug.isLoggable(1))
                                Debug.log(DT, Debug.LOG_HIGH, e);
                            setError(e);
                            return;
                        }

                        //remove this GUID from the bhGUIDList attribute of all objects
                        //that have it, found with a backlink search on the page set GUID.
                        //Errors are only logged.
                        StringBuffer filter = new StringBuffer();
                        // Cleanup is best effort. Each object failing removeStringAttribute is
                        // logged and skipped, a failed search is only logged, and the list page is
                        // shown either way.
                        filter.append("(");
                        filter.append("bhGUIDList");
                        filter.append("=");
                        filter.append(sGUID);
                        filter.append(")");

                        Vector vReturn = null;
                        try
                        {
                            vReturn = conn.searchDirectory("",
                                    filter.toString(),
                                    PortalConnection.SEARCH_SCOPE_SUB);

                            if (vReturn != null)
                            {
                                Enumeration enumList = vReturn.elements();
                                String sReturn = null;
                                while (enumList.hasMoreElements())
                                {
                                    sReturn = (String)enumList.nextElement();
                                    try
                                    {
                                        conn.removeStringAttribute(sReturn,
                                                "bhGUIDList",
                                                sGUID);
                                    }
                                    catch (PortalDirectoryException e)
                                    {
                                        if (Debug.isLoggable(1))
                                            Debug.log(DT, Debug.LOG_HIGH, e);
                                    }
                                }
                            }
                        }
                        catch (PortalDirectoryException e)
                        {
                            if (Debug.isLoggable(1))
                                Debug.log(DT, Debug.LOG_HIGH, e);
                        }

                        //go to next page
                        m_state = STATE_CONFIGURE_PAGE_SETS;
                        return;
                    }
                }
                else if (sState.equalsIgnoreCase(STATE_EDIT_PAGE_SET))
                {
                    if (getParam(req, "Cancel") != null)
                    {
                        m_state = STATE_CONFIGURE_PAGE_SETS;
                        return;
                    }
                    else if (getParam(req, "Save") != null)
                    {
                        //write the page set to the directory
                        PortalConnection conn =
                            AuthenticationManager.getConnection( session );
                        try
                        {
                            // Parameters are written before the GUID list. Adding or removing
                            // pages and themes, properties and categories changed only
                            // m_currentPageSetConfig, so this Save is what writes them to the
                            // directory.
                            m_currentPageSetConfig.writeParameters(conn);
                            m_currentPageSetConfig.writePageSet(conn);
                        }
                        catch (PortalDirectoryException pde)
                        {
                            if (Debug.isLoggable(1))
                                Debug.log(DT, Debug.LOG_HIGH, pde);
                            setError(pde);
                            return;
                        }

                        m_state = STATE_SAVED_PAGE_SET;
                        return;
                    }
                    else if (getParam(req, "EditProperties") != null)
                    {
                        // A new properties wizard is built on every entry, so it always starts
                        // from the page set's current in-memory settings.
                        setupPageSetPropertiesConfiguration();
                        m_state = STATE_EDIT_PAGE_SET_PROPERTIES;
                        return;
                    }
                    else if (getParam(req, "Categories") != null)
                    {
                        // m_vCurrentList starts as a fresh Vector holding the page set's current
                        // category names, or empty if it has none. Cancel in the editor can
                        // discard it without touching the page set.
                        m_state = STATE_EDIT_CATEGORIES;
                        //make a copy of the categories
                        m_categorySetting = ConfigManager.getSingleSettingObject("PageSetCategories");
                        if (m_categorySetting != null)
                        {
                            m_categorySetting = m_categorySetting.copy();
                        }
                        //start from the categories of the page set
                        Vector vCategoryList = m_currentPageSetConfig.getCategoryList();
                        m_vCurrentList = new Vector();
                        if (vCategoryList != null)
                        {
                            m_vCurrentList.addAll(vCategoryList);
                        }
                        return;
                    }
                    else if (getParam(req, "AddPage") != null)
                    {
                        //set the type and state to browse pages
                        m_iTypeOfObject = 1;
                        // Type codes 1 for page and 2 for theme are read by the
                        // remove-confirmation output and by getBreadcrumbs.
                        m_state = STATE_ADD_PAGE_TO_PAGE_SET;
                        return;
                    }
                    else if (getParam(req, "AddTheme") != null)
                    {
                        //set the type and state to browse themes
                        m_iTypeOfObject = 2;
                        m_state = STATE_ADD_THEME_TO_PAGE_SET;
                        return;
                    }
                    else if (getParam(req, "RemovePage") != null)
                    {
                        //set the type and go to confirm remove page page
                        m_sAssignedObjectGUID = getParam(req, "SelectedPage");
                        // Here SelectedPage carries a GUID taken from the page set's own list. The
                        // add-page form posts FDNs under the same name.
                        if (m_sAssignedObjectGUID == null || m_sAssignedObjectGUID.length() == 0)
                        {
                            setError(m_res.getString("No_page_selected"));
                            return;
                        }
                        m_iTypeOfObject = 1;
                        m_state = STATE_REMOVE_OBJECT_FROM_PAGE_SET;
                        return;
                    }
                    else if (getParam(req, "RemoveTheme") != null)
                    {
                        //set the type and go to confirm remove theme page
                        m_sAssignedObjectGUID = getParam(req, "SelectedTheme");
                        if (m_sAssignedObjectGUID == null || m_sAssignedObjectGUID.length() == 0)
                        {
                            setError(m_res.getString("No_theme_selected"));
                            return;
                        }
                        m_iTypeOfObject = 2;
                        m_state = STATE_REMOVE_OBJECT_FROM_PAGE_SET;
                        return;
                    }
                }
                else if (sState.equalsIgnoreCase(STATE_EDIT_PAGE_SET_PROPERTIES))
                {
                    if (getParam(req, "Cancel") != null)
                    {
                        // configureCancel drops the properties wizard, so the page set keeps its
                        // settings from before the wizard opened.
                        configureCancel();
                        m_state = STATE_EDIT_PAGE_SET;
                        return;
                    }
                }
                else if (sState.equalsIgnoreCase(STATE_ADD_PAGE_TO_PAGE_SET))
                {
                    if (getParam(req, "Cancel") != null)
                    {
                        m_state = STATE_EDIT_PAGE_SET;
                        return;
                    }
                    else if (getParam(req, "go") != null)
                    {
                        String sCategory = getParam(req, "CategoryList");
                        if (sCategory != null && sCategory.length() > 0)
                        {
                            // Only the page category filter changes, and the state stays
                            // AddPageToPageSet so the page tree is redrawn filtered.
                            m_sPageCategory = sCategory;
                        }
                        return;
                    }
                    else if (getParam(req, "Add") != null)
                    {
                        // getParam only confirms that something was selected. All posted values
                        // are then read with getParameterValues, and empty entries are skipped.
                        String sSelected = getParam(req, "SelectedPage");
                        if (sSelected == null || sSelected.length() == 0)
                        {
                            setError(m_res.getString ("No_page_selected"));
                            return;
                        }

                        PortalConnection conn =
                            AuthenticationManager.getConnection( session );
                        String sFDN = null;
                        String sGUID = null;
                        String sObjectFDN = null;
                        String[] sList = req.getParameterValues("SelectedPage");
                        int iLength = sList.length;
                        for (int loop = 0; loop < iLength; loop++)
                        {
                            sObjectFDN = sList[loop];
                            if (sObjectFDN.length() > 0)
                            {
                                try
                                {
                                    // Pages are posted as FDNs and converted to GUIDs one at a
                                    // time. A lookup failure stops the loop, but pages added
                                    // earlier in it stay in the in-memory list.
                                    sGUID = conn.getObjectGUID(sObjectFDN);
                                }
                                catch (PortalDirectoryException e)
                                {
                                    if (Debug.isLoggable(1))
                                        Debug.log(DT, Debug.LOG_HIGH, e);
                                    setError(e);
                                    return;
                                }
                                addObjectToPageSet(m_currentPageSetConfig, sGUID);
                            }
                        }
                        //return
                        m_state = STATE_EDIT_PAGE_SET;
                        return;
                    }
                }
                else if (sState.equalsIgnoreCase(STATE_ADD_THEME_TO_PAGE_SET))
                {
                    if (getParam(req, "Cancel") != null)
                    {
                        m_state = STATE_EDIT_PAGE_SET;
                        return;
                    }
                    else if (getParam(req, "go") != null)
                    {
                        String sCategory = getParam(req, "CategoryList");
                        if (sCategory != null && sCategory.length() > 0)
                        {
                            m_sThemeCategory = sCategory;
                        }
                        return;

                    }
                    else if (getParam(req, "Add") != null)
                    {
                        String sSelected = getParam(req, "SelectedTheme");
                        if (sSelected == null || sSelected.length() == 0)
                        {
                            setError(m_res.getString ("No_theme_selected"));
                            return;
                        }

                        // Themes were listed with their ObjectGUID, so their posted values are
                        // GUIDs and are added without a directory lookup.
                        String sObjectGUID = null;
                        String[] sList = req.getParameterValues("SelectedTheme");
                        int iLength = sList.length;
                        for (int loop = 0; loop < iLength; loop++)
                        {
                            sObjectGUID = sList[loop];
                            if (sObjectGUID.length() > 0)
                            {
                                addObjectToPageSet(m_currentPageSetConfig, sObjectGUID);
                            }
                        }
                        //return
                        m_state = STATE_EDIT_PAGE_SET;
                        return;
                    }
                }
                else if (sState.equalsIgnoreCase(STATE_REMOVE_OBJECT_FROM_PAGE_SET))
                {
                    if (getParam(req, "Cancel") != null)
                    {
                        m_state = STATE_EDIT_PAGE_SET;
                        return;
                    }
                    else if (getParam(req, "Remove") != null)
                    {
                        //remove the page/theme guid from the list
                        removeObjectFromPageSet( m_currentPageSetConfig, m_sAssignedObjectGUID);
                        m_state = STATE_EDIT_PAGE_SET;
                        return;
                    }
                }
                else if (sState.equalsIgnoreCase(STATE_SAVED_PAGE_SET))
                {
                    if (getParam(req, "OK") != null)
                    {
                        m_state = STATE_CONFIGURE_PAGE_SETS;
                        return;
                    }
                    else if (getParam(req, "Assign") != null)
                    {
                        m_state = STATE_VIEW_PAGE_SET_ASSIGNED_OBJECTS;
                        return;
                    }
                }
                else if (sState.equalsIgnoreCase(STATE_CREATE_PAGE_SET_SAVED))
                {
                    if (getParam(req, "OK") != null)
                    {
                        m_state = STATE_CONFIGURE_PAGE_SETS;
                        return;
                    }
                    else if (getParam(req, "Edit") != null)
                    {
                        m_state = STATE_EDIT_PAGE_SET;
                        return;
                    }
                }
                else if (sState.equalsIgnoreCase(STATE_VIEW_PAGE_SET_ASSIGNED_OBJECTS))
                {
                    if (getParam(req, "Close") != null)
                    {
                        m_state = STATE_CONFIGURE_PAGE_SETS;
                        return;
                    }
                    else if (getParam(req, "Add") != null)
                    {
                        // Clearing the assigned object keeps a stale DN from showing on the class
                        // selection page.
                        m_sAssignedObject = null;
                        m_state = STATE_SELECT_CLASS_PAGE_SET_ASSIGNMENT;
                        return;
                    }
                    else if (getParam(req, "Remove") != null)
                    {
                        m_sAssignedObject = getParam(req, "SelectedAssignedObject");
                        if (m_sAssignedObject == null || m_sAssignedObject.length() == 0)
                        {
                            setError(m_res.getString ("No_assigned_object_selected"));
                            return;
                        }
                        // The confirmation page names m_sAssignedObject, and Remove then unassigns
                        // exactly that DN.
                        m_state = STATE_REMOVE_PAGE_SET_ASSIGNMENT;
                        return;
                    }
                }
                else if (sState.equalsIgnoreCase(STATE_SELECT_CLASS_PAGE_SET_ASSIGNMENT))
                {
                    if (getParam(req, "Cancel") != null)
                    {
                        m_state = STATE_VIEW_PAGE_SET_ASSIGNED_OBJECTS;
                        return;
                    }

                    //if this is a direct assign from an object selected in Select object gadget
                    m_sAssignedObject = req.getParameter(OBJECT_NAME);
                    // An ObjectName parameter means the object was already chosen elsewhere. It is
                    // assigned in the directory at once, without the page set Save, and the view
                    // returns to the assigned objects.
                    if (m_sAssignedObject != null && m_sAssignedObject.length() != 0)
                    {
                        try
                        {
                            AdminAPI.assignObject(m_sAssignedObject, session, m_currentPageSetConfig.getGUID());
                        }
                        catch (PortalDirectoryException pde)
                        {
                            if (Debug.isLoggable(1))
                                Debug.log(DT, Debug.LOG_HIGH, pde);
                            setError(pde);
                            return;
                        }
                        m_sAssignedObject = null;
                        m_state = STATE_VIEW_PAGE_SET_ASSIGNED_OBJECTS;
                        return;
                    }

                    //handle the class selection
                    String sClass = req.getParameter(CLASS_TAG);
                    // The three searchable classes each start a search limited to one class code.
                    // The two group classes go to a category-filtered list instead. An
                    // unrecognised class returns with the state unchanged.
                    if (sClass != null)
                    {
                        if (sClass.equals("organization"))
                        {
                            Vector vList = new Vector();
                            vList.add(AdminAPI.CONTAINER_CLASS);
                            initSearchGadget(vList, AdminAPI.CONTAINER_CLASS);

                            //now go to finish adding an object to the page set
                            m_state = STATE_ADD_PAGE_SET_ASSIGNMENT;
                        }
                        else if (sClass.equals(PortalConnection.getUserClass()))
                        {
                            Vector vList = new Vector();
                            vList.add(AdminAPI.USER_CLASS);
                            initSearchGadget(vList, AdminAPI.USER_CLASS);

                            //now go to finish adding an object to the page set
                            m_state = STATE_ADD_PAGE_SET_ASSIGNMENT;
                        }
                        else if (sClass.equals("groupOfNames"))
                        {
                            Vector vList = new Vector();
                            vList.add(AdminAPI.GROUP_CLASS);
                            initSearchGadget(vList, AdminAPI.GROUP_CLASS);

                            //now go to finish adding an object to the page set
                            m_state = STATE_ADD_PAGE_SET_ASSIGNMENT;
                        }
                        else if (sClass.equals("bhPortalGroup") ||
                                sClass.equals("dynamicGroup"))
                        {
                            m_vSearchClasses = new Vector();
                            m_vSearchClasses.add(sClass);
                            //always show categories for groups
                            m_sObjectCategory = null;
                            // Clearing m_sObjectCategory makes the object page open with the "show
                            // all" filter.
                            m_state = STATE_SELECT_OBJECT_PAGE_SET_ASSIGNMENT;
                        }
                        return;
                    }
                }
                else if (sState.equalsIgnoreCase(STATE_SELECT_OBJECT_PAGE_SET_ASSIGNMENT))
                {
                    //this is only used with Portal Groups and Dynamic Groups

                    //get the category list
                    if (getParam(req, "go") != null)
                    {
                        String sCategory = req.getParameter("CategoryList");
                        // An empty CategoryList value is stored as the filter too, unlike the
                        // other "go" handlers.
                        if (sCategory != null)
                        {
                            m_sObjectCategory = sCategory;
                        }
                    }

                    // "go" does not return. If neither Cancel nor Assign was also posted, the
                    // state stays the same and the list is redrawn with the new filter.
                    if (getParam(req, "Cancel") != null)
                    {
                        m_state = STATE_SELECT_CLASS_PAGE_SET_ASSIGNMENT;
                        return;
                    }
                    else if (getParam(req, "Assign") != null)
                    {
                        // Each non-empty selection is assigned in the directory at once. The first
                        // failure stops the loop, and objects already assigned stay assigned.
                        String[] sList = req.getParameterValues("SelectedObject");
                        if (sList == null || sList.length <= 0)
                        {
                            setError (m_res.getString ("No_object_is"));
                            return;
                        }

                        int iLength = sList.length;
                        for (int loop = 0; loop < iLength; loop++)
                        {
                            if (sList[loop].length() > 0)
                            {
                                try
                                {
                                    AdminAPI.assignObject(sList[loop], session, m_currentPageSetConfig.getGUID());
                                }
                                catch (PortalDirectoryException pde)
                                {
                                    if (Debug.isLoggable(1))
                                        Debug.log(DT, Debug.LOG_HIGH, pde);
                                    setError(pde);
                                    return;
                                }
                            }
                        }

                        //set the next state to the assigned objects
                        m_state = STATE_VIEW_PAGE_SET_ASSIGNED_OBJECTS;
                        return;
                    }
                }
                else if (sState.equalsIgnoreCase(STATE_ADD_PAGE_SET_ASSIGNMENT))
                {
                    //this is for classes othe than Portal Groups and Dynamic Groups
                    //get the search criteria if this was a search, reset if initial click
                    if (m_iSearchState == SEARCH_ADVANCED ||
                            m_iSearchState == SEARCH_BASIC)
                    {
                        // The search fields are read on every post in basic or advanced mode,
                        // before the buttons are checked. A Search click therefore uses the values
                        // just submitted.
                        String sClass = req.getParameter(CLASS_TAG);

                        String sNameFilter = req.getParameter("NameFilter");
                        if (sNameFilter == null || sNameFilter.length() == 0)
                        {
                            sNameFilter = DEFAULT_FILTER;
                        }
                        if (m_iSearchState == SEARCH_BASIC)
                        {
                            // Basic mode always searches the whole tree from the default base,
                            // whatever the advanced fields held.
                            m_bSearchScope = DEFAULT_SCOPE;
                            m_sSearchBase = DEFAULT_BASE;
                        }
                        else
                        {
                            String sBase = req.getParameter("Base");
                            if (sBase == null)
                            {
                                sBase = DEFAULT_BASE;
                            }
                            m_sSearchBase = sBase;
                            String sScope = req.getParameter("Scope");
                            // The Scope parameter works as a checkbox. Any non-empty value means
                            // subtree, and its absence means one level.
                            if (sScope != null && sScope.length() != 0)
                            {
                                m_bSearchScope = true;
                            }
                            else
                            {
                                m_bSearchScope = false;
                            }
                        }

                        //now set the valid search data here
                        if (sClass != null && sClass.length() != 0)
                        {
                            // A posted Class must be a decimal number, because new Integer parses
                            // it. Without one, the class the search was started with is used
                            // again.
                            m_iSearchClass = new Integer(sClass);
                        }
                        else
                        {
                            m_iSearchClass = m_iDefaultSearchClass;
                        }
                        m_sSearchNameFilter = sNameFilter;
                    }

                    if (getParam(req, "Cancel") != null)
                    {
                        m_state = STATE_SELECT_CLASS_PAGE_SET_ASSIGNMENT;
                        return;
                    }
                    else if (getParam(req, "Search") != null)
                    {
                        //change activation and start the search
                        m_bSearchActive = true;
                    }
                    else if (getParam(req, "SearchAdvanced") != null)
                    {
                        //show the advanced searching UI
                        if (m_iSearchState == SEARCH_ADVANCED)
                        {
                            // Pressing SearchAdvanced again returns to basic. Both directions hide
                            // any earlier results by clearing m_bSearchActive.
                            m_iSearchState = SEARCH_BASIC;
                        }
                        else
                        {
                            m_iSearchState = SEARCH_ADVANCED;
                        }
                        m_bSearchActive = false;
                    }
                    else if (getParam(req, "Browse") != null)
                    {
                        //show the browse UI
                        m_iSearchState = SEARCH_BROWSE;
                    }
                    else if (getParam(req, "BrowseInto") != null)
                    {
                        //if nothing coming from the UI, assume user clicked on the last
                        //display and user wanted to browse a container below that shown
                        //last
                        String sNextLevel = req.getParameter("nameList");
                        // With no container picked, m_sSearchBase takes the current browse base
                        // and the browse position stays where it is.
                        if (sNextLevel == null)
                        {
                            m_sSearchBase = m_sBrowseBase;
                        }
                        else
                        {
                            //if parent container
                            if (sNextLevel.equals(PARENT_CONTAINER))
                            {
                                // Going up removes the first RDN. "ou=a,o=b" becomes "o=b", and
                                // "o=b", which has no comma, becomes "" (the root).
                                int iIndex = m_sBrowseBase.indexOf(',');
                                if (iIndex != -1)
                                {
                                    m_sBrowseBase = m_sBrowseBase.substring(iIndex + 1);
                                }
                                else
                                {
                                    m_sBrowseBase = "";
                                }
                            }
                            else
                            {
                                m_sBrowseBase = sNextLevel;
                            }
                        }
                    }
                    else if (getParam(req, "BrowseSave") != null)
                    {
                        //set the seach base and go back to advanced search
                        String sNextLevel = req.getParameter("nameList");
                        // Saving from the ".." row or with nothing picked uses the level being
                        // shown as the search base.
                        if (sNextLevel == null || sNextLevel.equals(PARENT_CONTAINER))
                        {
                            m_sSearchBase = m_sBrowseBase;
                        }
                        else
                        {
                            m_sSearchBase = sNextLevel;
                        }
                        m_iSearchState = SEARCH_ADVANCED;
                    }
                    else if (getParam(req, "BrowseCancel") != null)
                    {
                        //go back to the advanced search without going further
                        m_iSearchState = SEARCH_ADVANCED;
                    }
                    else
                    {
                        // A post with none of the named buttons is taken as the final selection.
                        // Only an ObjectName or nameList value will assign.
                        m_bSearchActive = false;

                        m_sAssignedObject = req.getParameter(OBJECT_NAME);
                        if (m_sAssignedObject != null && m_sAssignedObject.length() != 0)
                        {
                            try
                            {
                                AdminAPI.assignObject(m_sAssignedObject, session, m_currentPageSetConfig.getGUID());
                            }
                            catch (PortalDirectoryException pde)
                            {
                                if (Debug.isLoggable(1))
                                    Debug.log(DT, Debug.LOG_HIGH, pde);
                                setError(pde);
                                return;
                            }
                            m_bSearchActive = false;
                            m_state = STATE_VIEW_PAGE_SET_ASSIGNED_OBJECTS;
                            return;
                        }

                        // nameList carries the DNs ticked in the search results. As with groups,
                        // the first assignment failure stops the rest, and earlier ones remain.
                        String[] sList = req.getParameterValues("nameList");
                        if (sList == null || sList.length <= 0)
                        {
                            setError (m_res.getString ("No_object_is"));
                            return;
                        }

                        int iLength = sList.length;
                        for (int loop = 0; loop < iLength; loop++)
                        {
                            if (sList[loop].length() > 0)
                            {
                                try
                                {
                                    AdminAPI.assignObject(sList[loop], session, m_currentPageSetConfig.getGUID());
                                }
                                catch (PortalDirectoryException pde)
                                {
                                    if (Debug.isLoggable(1))
                                        Debug.log(DT, Debug.LOG_HIGH, pde);
                                    setError(pde);
                                    return;
                                }
                            }
                        }

                        //set the next state to the assigned objects
                        m_bSearchActive = false;
                        m_state = STATE_VIEW_PAGE_SET_ASSIGNED_OBJECTS;
                        return;
                    }
                }
                else if (sState.equalsIgnoreCase(STATE_REMOVE_PAGE_SET_ASSIGNMENT))
                {
                    if (getParam(req, "Cancel") != null)
                    {
                        m_state = STATE_VIEW_PAGE_SET_ASSIGNED_OBJECTS;
                        return;
                    }
                    else if (getParam(req, "Remove") != null)
                    {
                        try
                        {
                            // The assignment is removed from the directory at once, using the page
                            // set's GUID.
                            AdminAPI.unassignObject(m_sAssignedObject, session, m_currentPageSetConfig.getGUID());
                        }
                        catch (PortalDirectoryException pde)
                        {
                            if (Debug.isLoggable(1))
                                Debug.log(DT, Debug.LOG_HIGH, pde);
                            setError(pde);
                            return;
                        }
                        m_state = STATE_VIEW_PAGE_SET_ASSIGNED_OBJECTS;
                        return;
                    }
                }
                else if (sState.equals(STATE_EDIT_CATEGORIES))
                {
                    if (getParam(req, "OK") != null)
                    {
                        // The page set's settings get "Categories" set to the working list, or
                        // removed when the list is empty. This still changes only the in-memory
                        // page set, which edit-state Save writes out.
                        ConfigSettings cs = (ConfigSettings)m_currentPageSetConfig.getConfigSettings();
                        if (m_vCurrentList != null && m_vCurrentList.size() > 0)
                        {
                            String[] sList = new String[m_vCurrentList.size()];

                            //write the list directly back to configsettings
                            m_vCurrentList.toArray(sList);
                            cs.setSetting("Categories", sList);
                        }
                        else
                        {
                            //remove the tag
                            cs.removeSetting("Categories");
                        }
                        m_currentPageSetConfig.setConfigSettings(cs);
                        m_state = STATE_EDIT_PAGE_SET;
                        return;
                    }
                    else if (getParam(req, "add") != null)
                    {
                        String[] sList = req.getParameterValues("AvailableCategoryList");
                        if (sList != null)
                        {
                            int iLength = sList.length;
                            for (int loop = 0; loop < iLength; loop++)
                            {
                                // A name already in the working list is skipped, so posting the
                                // same category twice adds it once.
                                if (PortalConnection.containsString(m_vCurrentList, sList[loop]) == null)
                                    m_vCurrentList.add(sList[loop]);
                            }
                        }
                    }
                    else if (getParam(req, "remove") != null)
                    {
                        String[] sList = req.getParameterValues("CurrentCategoryList");
                        if (sList != null)
                        {
                            int iLength = sList.length;
                            for (int loop = 0; loop < iLength; loop++)
                            {
                                // Only names present in the working list are removed, and other
                                // posted values are ignored.
                                if (PortalConnection.containsString(m_vCurrentList, sList[loop]) != null)
                                    m_vCurrentList.remove(sList[loop]);
                            }
                        }
                    }
                    else if (getParam(req, "cancel") != null)
                    {
                        // Cancel throws away the working list, and the page set's categories stay
                        // as they were.
                        m_vCurrentList = new Vector();
                        m_state = STATE_EDIT_PAGE_SET;
                        return;
                    }
                }
                else if (sState.equals(STATE_CATEGORIES))
                {
                    if (getParam(req, "create") != null)
                    {
                        m_state = STATE_CATEGORIES_CREATE;
                        return;
                    }
                    else if (getParam(req, "rename") != null)
                    {
                        // Rename needs a chosen category. Without one, the state stays Categories
                        // and nothing happens.
                        String sCategory = req.getParameter("CategoryList");
                        if (sCategory != null && sCategory.length() > 0)
                        {
                            m_sEditCategory = sCategory;
                            m_state = STATE_CATEGORIES_RENAME;
                        }
                    }
                    else if (getParam(req, "delete") != null)
                    {
                        // Deletes come only from the working copy, so nothing is removed from the
                        // portal until "save". m_categorySetting is taken as non-null here,
                        // because the Categories state is entered only after EditCategories sets
                        // it.
                        String[] sList = req.getParameterValues("CategoryList");
                        if (sList != null && sList.length > 0)
                        {
                            for (int loop = 0; loop < sList.length; loop++)
                            {
                                if (sList[loop] != null && sList[loop].length() != 0)
                                    m_categorySetting.removeSettingValue(sList[loop]);
                            }
                            return;
                        }
                    }
                    else if (getParam(req, "save") != null)
                    {
                        // The edited setting replaces PageSetCategories in the PCO's settings,
                        // which are then written. ConfigManager is refreshed, and the cached table
                        // and working copy are dropped so the next list rebuilds from the saved
                        // values.
                        PCO pco = new PCO(ConfigManager.getPCOFDN());
                        try
                        {
                            PortalConnection conn = AuthenticationManager.getConnection(session);
                            pco.getConfigSettings(conn).setSingleSettingObject(m_categorySetting);
                            pco.writeConfigSettings(conn);

                            //update the settings and translations in the config manager
                            ConfigManager.refreshPortalSettings();
                            m_htCategories = null;
                            m_categorySetting = null;

                            //go to success page
                            m_state = STATE_CATEGORIES_SUCCESS;
                        }
                        catch (PortalDirectoryException e)
                        {
                            // If the write fails, the state stays Categories with the working copy
                            // intact, so the administrator can retry the save.
                            setError(e);
                        }
                    }
                    else if (getParam(req, "cancel") != null)
                    {
                        // Dropping the working copy discards every create, rename and delete made
                        // since EditCategories.
                        m_categorySetting = null;
                        m_state = STATE_CONFIGURE_PAGE_SETS;
                    }
                }
                else if (sState.equals(STATE_CATEGORIES_SUCCESS))
                {
                    if (getParam(req, "ok") != null)
                    {
                        m_state = STATE_CONFIGURE_PAGE_SETS;
                    }
                }
                else if (sState.equals(STATE_CATEGORIES_CREATE))
                {
                    if (getParam(req, "cancel") != null)
                    {
                        m_state = STATE_CATEGORIES;
                    }
                    else
                    {
                        String sCategory = getParam(req, "category");
                        if (sCategory != null)
                        {
                            // Names must be at least two characters. "A" is rejected and "AB"
                            // accepted. This also keeps a real category from being named "*" or
                            // "-", the one-character show-all and unclassified codes.
                            if (sCategory.length() > 1)
                            {
                                if (m_categorySetting == null)
                                {
                                    // If the portal had no PageSetCategories setting, a new one
                                    // with that name is started so the first category has
                                    // somewhere to go.
                                    m_categorySetting = new Setting();
                                    m_categorySetting.setName("PageSetCategories");
                                }
                                //does it contain this?
                                if (m_categorySetting.getSettingValue(sCategory) != null)
                                {
                                    // A duplicate name keeps the create form open with an error
                                    // and leaves the working copy unchanged.
                                    setError(m_res.getString("Duplicate_Category_Error"));
                                }
                                else
                                {
                                    //add to current list
                                    Vector v = m_categorySetting.getValues();
                                    if (v == null)
                                    {
                                        v = new Vector();
                                    }
                                    // The new value is appended and stored back. If the Vector
                                    // returned by getValues was null, setValues is how the new
                                    // Vector gets attached.
                                    v.add(new SettingValue(sCategory));
                                    m_categorySetting.setValues( v);
                                    m_state = STATE_CATEGORIES;
                                }
                            }
                            else
                            {
                                setError(m_res.getString("Category_Too_Short_Error"));
                            }
                        }
                    }
                }
                else if (sState.equals(STATE_CATEGORIES_RENAME))
                {
                    if (getParam(req, "cancel") != null)
                    {
                        m_state = STATE_CATEGORIES;
                        m_sEditCategory = null;
                    }
                    else
                    {
                        String sCategory = getParam(req, "category");
                        if (sCategory != null)
                        {
                            // Rename has the same two-character minimum and duplicate check as
                            // create, both applied to the new name.
                            if (sCategory.length() > 1)
                            {
                                //search for duplicates
                                if (m_categorySetting.getSettingValue(sCategory) != null)
                                {
                                    setError(m_res.getString("Duplicate_Category_Error"));
                                }
                                else
                                {
                                    //add to current list
                                    Vector v = m_categorySetting.getValues();
                                    if (v != null)
                                    {
                                        //get the current value and remove
                                        SettingValue sv = m_categorySetting.getSettingValue(m_sEditCategory);
                                        if (sv != null)
                                            v.remove(sv);
                                        //add the new
                                        v.add(new SettingValue(sCategory));
                                    }
                                    m_state = STATE_CATEGORIES;
                                    m_sEditCategory = null;
                                }
                            }
                            else
                            {
                                setError(m_res.getString("Category_Too_Short_Error"));
                            }
                        }
                    }
                }
            }
        }

    /**
     * Adds the stylesheets used by this gadget and by the active configuration.
     * @param req the HTTPServlet request the gadget will get data for
     * @param stylesheetSets a map of stylesheets for your gadget
     * @param resourceSets a Map of resource sets for your gadget
     */
    public void getStylesheetAndResourceSets(HttpServletRequest req,
            StylesheetSetMap stylesheetSets,
            ResourceSetMap resourceSets)
    {
        // The gadget's own stylesheets are always registered. Those of the active wizard are added
        // only while m_configuration exists.
        StylesheetSet ss = new StylesheetSet(getClass().getName());
        ss.add("pagesetadmin.xsl");
        ss.add("pagesetadmin_lang.xsl");
        stylesheetSets.put(ss);
        if (m_configuration != null)
            m_configuration.getStylesheetAndResourceSets(req, stylesheetSets, resourceSets);
        return;
    }

    /**
     * @param oConfigData the ConfigData object returned with the ConfigurationComplete
     * object. Generally written to an LDAP entry.
     */
    public void configureComplete(ConfigData oConfigData)
    {
        // Called back by the wizard with the entered settings. What happens depends on whether the
        // gadget is creating or editing properties, and other states only turn off the wizard
        // flag.
        PortalConnection conn = AuthenticationManager.getConnection( session );
        if (m_state.equalsIgnoreCase(STATE_CREATE_PAGE_SET))
        {
            //validate field data
            String sName = oConfigData.getSingleSetting("Name");
            // A missing name keeps the wizard state, with an error and with m_configuration
            // intact, so the form can be shown again.
            if (sName == null || sName.length() == 0)
            {
                setError(m_res.getString("You_must_specify_a1"));
                return;
            }

            //maintain the current object in the jsp
            m_currentPageSetConfig = new PageSetConfig();

            //set the category from UI, it is volatile
            if (m_sCreateCategory != null)
            {
                // The category chosen in the create form is added to the settings and then
                // cleared, so it applies to this one creation only.
                oConfigData.setSetting("Categories", m_sCreateCategory);
                m_sCreateCategory = null;
            }

            //add to the ldap directory
            try
            {
                // The DN comes from the entered name, made unique within the scheme container. The
                // object is created under the PCO, and ConfigManager then learns of it using the
                // GUID read after createObject.
                m_sCurrentObject = conn.getUniqueDN(
                        sName,
                        ConfigManager.getSchemeContainer());
                m_currentPageSetConfig.setConfigSettings(oConfigData);
                m_currentPageSetConfig.createObject(conn, m_sCurrentObject, ConfigManager.getPCOFDN());
                ConfigManager.refreshPortalScheme(m_sCurrentObject,
                        m_currentPageSetConfig.getGUID());
            }
            catch (PortalDirectoryException pde)
            {
                if (Debug.isLoggable(1))
                    Debug.log(DT, Debug.LOG_HIGH, pde);
                setError(pde);
                // On failure the state stays CreatePageSetObject with the error, and the wizard is
                // not reset.
                return;
            }

            //go to the saved page
            m_state = STATE_CREATE_PAGE_SET_SAVED;

            //reset this to force data in UI again when come back.
            m_configuration = null;
        }
        else if (m_state.equalsIgnoreCase(STATE_EDIT_PAGE_SET_PROPERTIES))
        {
            //validate field data
            String sName = oConfigData.getSingleSetting("Name");
            // The properties edit has the same non-empty name check as creation.
            if (sName == null || sName.length() == 0)
            {
                setError(m_res.getString("You_must_specify_a1"));
                return;
            }

            //get the configsettings from the config data and set into the
            //current gadget to use in the UI immedialtey after cancel
            m_currentPageSetConfig.setConfigSettings(oConfigData);
            //go back to main page
            m_state = STATE_EDIT_PAGE_SET;
            //reset this to force data in UI again when come back.
            m_configuration = null;
        }
        // The wizard flag is turned off even after a validation error, so later posts are no
        // longer forwarded to m_configuration.
        m_bUsingWizard = false;
        return;
    }

    /**
     * Indicates the wizard has been canceled.
     */
    public void configureCancel()
    {
        // Clears the wizard so the next create or properties edit builds a new one.
        m_configuration = null;
        m_bUsingWizard = false;
    }

    /**
     * sets up the Configuration object for creating page sets.
     */
    private void setupCreatePageSetConfiguration()
    {
        // Every create setting is marked not overwriteable before the wizard is built. Values
        // start from an empty ConfigSettings.
        ConfigData oConfigData = PageSetConfig.getCreateConfigSettings(session);
        Setting s = null;

        for (Object o: oConfigData.getSettingsCollection())
        {
            s = (Setting)o;
            s.setOverwriteable(false);
        }
        ConfigSettings oConfigSettings = new ConfigSettings();

        m_bWizardConfig = false;
        // m_bUsingWizard is what makes processRequest forward later posts to the new
        // Configuration.
        m_bUsingWizard = true;

        m_configuration = new Configuration( this, oConfigData,
                oConfigSettings, true, session);
        return;
    }

    /**
     * sets up the configuration object for this current object, page sets
     */
    private void setupPageSetPropertiesConfiguration()
    {
        Setting s = null;
        Collection c = null;
        ConfigData oConfigData = null;

        // The wizard is given every available page set setting as its definitions, and copy() of
        // the page set's current settings as its values. The page set takes the results only in
        // configureComplete.
        ConfigSettings oAllData = PageSetConfig.getAllAvailableConfigSettings(session);

        //get a copy of the current settings
        oConfigData = m_currentPageSetConfig.getConfigSettings();
        if (oConfigData != null)
            oConfigData = oConfigData.copy();

        m_bWizardConfig = false;
        m_bUsingWizard = true;

        m_configuration = new Configuration( this, oAllData,
                oConfigData, true, session);
        return;
    }

    /**
     * output XML to browser for GetData methods
     * @param req the HTTPServlet request the gadget will get data for
     * @param out the <code>BufferedWriter</code> to write the gadget data.
     * @throws GadgetInstanceException if an error occurs.
     */
    private void getSearchData(HttpServletRequest req, BufferedWriter out)
    throws GadgetInstanceException, IOException
    {
        //get the out the current search gadget seach
        //and list the initial object in the list
        XmlUtil.writeStartTag("SearchCriteria", out);
        // Writes back the criteria in use, so the form can show the base, scope and name filter
        // from the last post.
        XmlUtil.writeCDataTag("Base", m_sSearchBase, out);
        XmlUtil.writeCDataTag("Scope",
                new Boolean(m_bSearchScope).toString(), out);

        Enumeration e = m_vSearchClasses.elements();
        Integer Class = null;
        Properties p = null;

        //write the classes and mark the selected
        while (e.hasMoreElements())
        {
            // In this flow m_vSearchClasses holds Integer class codes. The one equal to
            // m_iSearchClass is written with Selected="true".
            Class = (Integer)e.nextElement();
            if (Class.equals(m_iSearchClass))
            {
                p = new Properties();
                p.put("Selected", "true");
                XmlUtil.writeTag("Class", p, Class.toString(), out, true);
            }
            else
            {
                XmlUtil.writeCDataTag("Class", Class.toString(), out);
            }
        }
        XmlUtil.writeCDataTag("NameFilter", m_sSearchNameFilter, out);
        XmlUtil.writeEndTag("SearchCriteria", out);

        //now output the search results
        if (m_bSearchActive)
        {
            String [] sClass = null;
            String [] sFilter = null;

            // Maps the class code to the objectClass values and the naming attributes to search.
            // Code 2, the default, and any unknown code search the user class by cn.
            switch( m_iSearchClass.intValue())
            {
            case 0:
                sClass = new String[1];
                sClass[0] = "bhPortal";
                sFilter = new String[1];
                sFilter[0] = "cn";
                break;
            case 1:
                sClass = new String[1];
                sClass[0] = "bhGadget";
                sFilter = new String[1];
                sFilter[0] = "cn";
                break;
            case 2:
                sClass = new String[1];
                sClass[0] = PortalConnection.getUserClass();
                sFilter = new String[1];
                sFilter[0] = "cn";
                break;
            case 3:
                sClass = new String[1];
                sClass[0] = "groupOfNames";
                sFilter = new String[1];
                sFilter[0] = "cn";
                break;
            case 4:
                sClass = new String[4];
                sClass[0] = "organization";
                sClass[1] = "organizationalUnit";
                sClass[2] = "country";
                sClass[3] = "locality";

                //do normal or any search depending on context
                if (m_sSearchNameFilter.length() > 2)
                {
                    sFilter = new String[3];
                    sFilter[0] = "l";
                    sFilter[1] = "o";
                    sFilter[2] = "ou";
                }
                else
                {
                    sFilter = new String[4];
                    sFilter[0] = "l";
                    sFilter[1] = "o";
                    sFilter[2] = "ou";
                    sFilter[3] = "c";
                }
                break;
            case 5:
                sClass = new String[1];
                sClass[0] = "bhPortalGroup";
                sFilter = new String[1];
                sFilter[0] = "cn";
                break;
            case 10:
                sClass = new String[1];
                sClass[0] = "dynamicGroup";
                sFilter = new String[1];
                sFilter[0] = "cn";
                break;
            default:
                //fall back to users
                sClass = new String[1];
                sClass[0] = PortalConnection.getUserClass();
                sFilter = new String[1];
                sFilter[0] = "cn";
                break;
            }

            PortalConnection conn =
                AuthenticationManager.getConnection( session );

            //now build the filter
            StringBuffer filter = new StringBuffer();
            // Builds "(&(|objectClasses)(|name matches))". For code 3 and name filter "A*", the
            // filter is "(&(|(objectClass=groupOfNames))(|(cn=A*)))".
            filter.append("(&");
            filter.append("(|");
            for (int loop = 0; loop < sClass.length; loop++)
            {
                filter.append("(objectClass=");
                filter.append(sClass[loop]);
                filter.append(")");
            }
            filter.append(")");

            //OR the multiple name filters together, always one
            String sEscapedFilter = escapeFilterValue(m_sSearchNameFilter);
            // The same escaped value is tested against every naming attribute, joined by OR.
            filter.append("(|");
            for (int loop = 0; loop < sFilter.length; loop++)
            {
                filter.append("(");
                filter.append(sFilter[loop]);
                filter.append("=");
                filter.append(sEscapedFilter);
                filter.append(")");
            }
            filter.append(")");
            filter.append(")");

            Hashtable htResults = null;

            //2 searches the subtree, 1 one level
            int iScope = 1;
            // Scope 2 is used when m_bSearchScope is true, the default.
            if (m_bSearchScope)
            {
                iScope = 2;
            }

            try
            {
                // Searches from the chosen base, limited to AdminAPI.getSearchLimit() results.
                // Only the keys of the returned Hashtable, the matching DNs, are used.
                htResults = conn.searchDirectory( m_sSearchBase, filter.toString(), iScope,
                        new Vector(), AdminAPI.getSearchLimit(), 0);
            }
            catch (PortalDirectoryException pde)
            {
                // A failed search also clears m_bSearchActive, so the next render shows only the
                // criteria until Search is pressed again.
                setError(pde);
                m_bSearchActive = false;
                return;
            }

            if (htResults != null && htResults.size() != 0)
            {
                Enumeration enum1 = htResults.keys();
                String sObject = null;
                while (enum1.hasMoreElements())
                {
                    sObject = (String)enum1.nextElement();
                    XmlUtil.writeStartTag("SearchResult", out);
                    XmlUtil.writeCDataTag("Name", sObject, out);
                    XmlUtil.writeEndTag("SearchResult", out);
                }
                // Results are written in Hashtable key order, which is not sorted. An empty or
                // null result instead records the "no results" message.
                return;
            }
            setError (m_res.getString ("Your_search_did_not"));
        }
    }

    /**
     * escape the characters that have a special meaning in an LDAP filter value,
     * leaving the '*' wildcard in place.
     * @param value the filter value
     * @return the escaped value
     */
    private static String escapeFilterValue(String value)
    {
        // Backslash, parentheses and NUL are replaced by their backslash-hex forms, so typed text
        // cannot change the structure of the filter. "*" is left alone so wildcards still work.
        // For example "a(b" becomes "a\28b".
        StringBuffer sb = new StringBuffer();
        for (int loop = 0; loop < value.length(); loop++)
        {
            char c = value.charAt(loop);
            switch (c)
            {
            case '\\':
                sb.append("\\5c");
                break;
            case '(':
                sb.append("\\28");
                break;
            case ')':
                sb.append("\\29");
                break;
            case '\0':
                sb.append("\\00");
                break;
            default:
                sb.append(c);
                break;
            }
        }
        return sb.toString();
    }

    /**
     * output XML to browser for GetData methods
     * @param req the HTTPServlet request the gadget will get data for
     * @param out the <code>BufferedWriter</code> to write the gadget data.
     * @throws GadgetInstanceException if an error occurs.
     */
    private void getBrowseData(HttpServletRequest req, BufferedWriter out)
    throws GadgetInstanceException, IOException
    {
        //output the browse base for search
        XmlUtil.writeStartTag("BrowseCriteria", out);
        // The current browse base is echoed so the page can show where the user is.
        XmlUtil.writeCDataTag("Base", m_sBrowseBase, out);
        XmlUtil.writeEndTag("BrowseCriteria", out);

        //output the parent container link and the current level
        //always
        XmlUtil.writeStartTag("BrowseResult", out);
        // ".." and the current level are always the first two rows. Choosing one posts back as
        // nameList, which BrowseInto and BrowseSave handle specially.
        XmlUtil.writeCDataTag("Name", PARENT_CONTAINER, out);
        XmlUtil.writeEndTag("BrowseResult", out);
        XmlUtil.writeStartTag("BrowseResult", out);
        XmlUtil.writeCDataTag("Name", m_sBrowseBase, out);
        XmlUtil.writeEndTag("BrowseResult", out);

        PortalConnection conn =
            AuthenticationManager.getConnection( session );

        //now build the filter to lit containers under the current scope of the browse base
        String filter = "(|(objectClass=organization)(objectClass=organizationalUnit)(objectClass=country)(objectClass=locality))";

        Hashtable htResults = null;
        try
        {
            // Scope 1 lists only the containers directly under the browse base. A failure clears
            // m_bSearchActive and leaves just the two fixed rows.
            htResults = conn.searchDirectory( m_sBrowseBase, filter, PortalConnection.SEARCH_SCOPE_ONE,
                    new Vector(), AdminAPI.getSearchLimit(), 0);
        }
        catch (PortalDirectoryException pde)
        {
            setError(pde);
            m_bSearchActive = false;
            return;
        }

        if (htResults != null)
        {
            Enumeration enum1 = htResults.keys();
            String sObject = null;
            while (enum1.hasMoreElements())
            {
                sObject = (String)enum1.nextElement();
                XmlUtil.writeStartTag("BrowseResult", out);
                XmlUtil.writeCDataTag("Name", sObject, out);
                XmlUtil.writeEndTag("BrowseResult", out);
            }
        }
        return;
    }

    /**
     * Initialize the search gadget before getData is called.
     * @param vSearchClasses - A Vector of Integers which is integer type of class.
     * @param iInitialClass - an Integer constant for the selected class.
     */
    public void initSearchGadget(Vector vSearchClasses, Integer iInitialClass)
    {
        // Resets all search and browse state, so each class choice starts a basic search from the
        // root with the "*" filter and no results shown.
        m_bSearchActive = false;
        m_iSearchState = SEARCH_BASIC;
        m_sSearchBase = DEFAULT_BASE;
        m_sBrowseBase = DEFAULT_BASE;
        m_bSearchScope = DEFAULT_SCOPE;
        m_sSearchNameFilter = DEFAULT_FILTER;
        m_iDefaultSearchClass = iInitialClass;
        m_iSearchClass = iInitialClass;
        m_vSearchClasses = vSearchClasses;
    }

    /**
     * add a page or theme GUID to a page set.
     * @param pageSetConfig the PageSetConfig object.
     * @param guid the GUID to add to the page set.
     */
    public void addObjectToPageSet(PageSetConfig pageSetConfig, String guid)
    {
        // A page set with no GUID list gets a new Vector. setGUIDList is called only when the GUID
        // was not already present, so adding the same page twice leaves one entry.
        Vector vGUIDList = pageSetConfig.getGUIDList();
        if (vGUIDList == null)
        {
            vGUIDList = new Vector();
        }

        //check for the uniqueness of the incoming guid, it may already exist
        if (PortalConnection.containsString(vGUIDList, guid) == null)
        {
            vGUIDList.add(guid);
            pageSetConfig.setGUIDList(vGUIDList);
        }
    }

    /**
     * remove an object from the page set
     * @param pageSetConfig the PageSetConfig object.
     * @param guid the GUID of the object to remove.
     */
    public void removeObjectFromPageSet(PageSetConfig pageSetConfig, String guid)
    {
        String g = null;
        // The stored entry returned by containsString is what gets removed, and the list is stored
        // back only when a match was found.
        Vector vGUIDList = pageSetConfig.getGUIDList();
        if (vGUIDList == null)
        {
            return;
        }

        //find the matching guid in the list
        if ( (g = PortalConnection.containsString(vGUIDList, guid)) != null)
        {
            vGUIDList.remove(g);
            pageSetConfig.setGUIDList(vGUIDList);
        }
    }

    /**
     * get the internationalized string for the entry point
     * for the gadget within System Console
     * @param entryPoint a <code>String</code> of the entry point desired
     * should be one of the types defined by the gadget
     * @return the String for the desired entry point of this gadget
     * or null if there is not currently one available
     * or applicable
     */
    public String getEntryString(String entryPoint)
    {
        //right now there is only one entry type, if needed more they
        //should be public statics in this gadget
        if ( entryPoint.equalsIgnoreCase(PAGE_SETS_ENTRY_POINT))
            return m_res.getString( "Page_Sets_Entry_Point");
        else
            return null;
    }

    /**
     * tells this gadget when it's entry point call has been called
     * so that it can configure it's state for onwhatever is needed
     * @param entryPoint a <code>String</code> of the entry point desired
     * should be one of the types defined by the gadget
     */
    public void entryPointCalled(String entryPoint)
    {
        //right now there is only one entry type, if needed more they
        //should be public statics in this gadget
        if ( entryPoint.equalsIgnoreCase(PAGE_SETS_ENTRY_POINT))
            m_state = STATE_CONFIGURE_PAGE_SETS;

        //force the category lists to be refreshed
        m_htCategories = null;

        //flush the current category setting object just in case
        m_categorySetting = null;

        // Also marks the gadget as running inside the admin console, which stops getData from
        // writing its own breadcrumbs until exitAdmin clears the flag.
        m_bActingAsSubAdminGadget = true;
    }

    /**
     * get the bread crumbs to the front end for displayed
     * @return a Vector of Breadcrumb objects or null for no breadcrumbs
     */
    public Vector getBreadcrumbs()
    {
        // Every crumb links back with "page_set_action=<state>", which processRequest turns
        // directly into m_state. The root crumb is built once and kept in m_bcPageSets.
        Vector vReturn = new Vector();

        //always start with parent breadcumb
        Breadcrumb b = null;

        if (m_bcPageSets == null)
        {
            m_bcPageSets = new Breadcrumb(m_res.getString("Page_sets"),
                    "page_set_action" + "=" + STATE_CONFIGURE_PAGE_SETS,
                    getGadgetInstanceID());
        }
        vReturn.add(m_bcPageSets);

        //if main state, return with the one breadcrumb
        if (m_state.equalsIgnoreCase(STATE_CONFIGURE_PAGE_SETS))
        {
            // On the list page the trail is just the root crumb, and getData writes no breadcrumbs
            // for a trail of one.
            return vReturn;
        }
        else if (m_state.equalsIgnoreCase(STATE_CREATE_PAGE_SET) ||
                m_state.equalsIgnoreCase(STATE_CREATE_PAGE_SET_SAVED))
        {
            // Both create states share the Create crumb, and the saved state adds a Saved crumb
            // after it.
            b = new Breadcrumb(m_res.getString("Create_page_set"),
                    "page_set_action" + "=" + STATE_CREATE_PAGE_SET,
                    getGadgetInstanceID());
            vReturn.add(b);
            if (m_state.equalsIgnoreCase(STATE_CREATE_PAGE_SET_SAVED))
            {
                b = new Breadcrumb(m_res.getString("Page_set_saved"),
                        "page_set_action" + "=" + STATE_CREATE_PAGE_SET_SAVED,
                        getGadgetInstanceID());
                vReturn.add(b);
            }
        }
        else if (m_state.equalsIgnoreCase(STATE_DELETE_PAGE_SET))
        {
            b = new Breadcrumb(m_res.getString("Delete_page_set"),
                    "page_set_action" + "=" + STATE_DELETE_PAGE_SET,
                    getGadgetInstanceID());
            vReturn.add(b);
        }
        //assign states
        else if (m_state.equalsIgnoreCase(STATE_VIEW_PAGE_SET_ASSIGNED_OBJECTS) ||
                m_state.equalsIgnoreCase(STATE_ADD_PAGE_SET_ASSIGNMENT) ||
                m_state.equalsIgnoreCase(STATE_REMOVE_PAGE_SET_ASSIGNMENT) ||
                m_state.equalsIgnoreCase(STATE_SELECT_CLASS_PAGE_SET_ASSIGNMENT) ||
                m_state.equalsIgnoreCase(STATE_SELECT_OBJECT_PAGE_SET_ASSIGNMENT))
        {
            // Every assignment sub-state starts from the assigned-objects crumb. The add,
            // select-class and select-object states also pass through the select-class crumb.
            b = new Breadcrumb(m_res.getString("Assign_page_set"),
                    "page_set_action" + "=" + STATE_VIEW_PAGE_SET_ASSIGNED_OBJECTS,
                    getGadgetInstanceID());
            vReturn.add(b);
            if (m_state.equalsIgnoreCase(STATE_ADD_PAGE_SET_ASSIGNMENT))
            {
                b = new Breadcrumb(m_res.getString("Select_object_type_for_assignment"),
                        "page_set_action" + "=" + STATE_SELECT_CLASS_PAGE_SET_ASSIGNMENT,
                        getGadgetInstanceID());
                vReturn.add(b);
                b = new Breadcrumb(m_res.getString("Add_page_set_assignment"),
                        "page_set_action" + "=" + STATE_ADD_PAGE_SET_ASSIGNMENT,
                        getGadgetInstanceID());
                vReturn.add(b);
            }
            else if (m_state.equalsIgnoreCase(STATE_REMOVE_PAGE_SET_ASSIGNMENT))
            {
                b = new Breadcrumb(m_res.getString("Remove_page_set_assignment"),
                        "page_set_action" + "=" + STATE_REMOVE_PAGE_SET_ASSIGNMENT,
                        getGadgetInstanceID());
                vReturn.add(b);
            }
            else if (m_state.equalsIgnoreCase(STATE_SELECT_CLASS_PAGE_SET_ASSIGNMENT))
            {
                b = new Breadcrumb(m_res.getString("Select_object_type_for_assignment"),
                        "page_set_action" + "=" + STATE_SELECT_CLASS_PAGE_SET_ASSIGNMENT,
                        getGadgetInstanceID());
                vReturn.add(b);
            }
            else if (m_state.equalsIgnoreCase(STATE_SELECT_OBJECT_PAGE_SET_ASSIGNMENT))
            {
                // The select-class crumb is added before Select object so the user can step back
                // to choose another class.
                b = new Breadcrumb(m_res.getString("Select_object_type_for_assignment"),
                        "page_set_action" + "=" + STATE_SELECT_CLASS_PAGE_SET_ASSIGNMENT,
                        getGadgetInstanceID());
                vReturn.add(b);
                b = new Breadcrumb(m_res.getString("Select_object_for_assignment"),
                        "page_set_action" + "=" + STATE_SELECT_OBJECT_PAGE_SET_ASSIGNMENT,
                        getGadgetInstanceID());
                vReturn.add(b);
            }
        }
        else if (m_state.equalsIgnoreCase(STATE_EDIT_PAGE_SET) ||
                m_state.equalsIgnoreCase(STATE_EDIT_PAGE_SET_PROPERTIES) ||
                m_state.equalsIgnoreCase(STATE_ADD_PAGE_TO_PAGE_SET) ||
                m_state.equalsIgnoreCase(STATE_ADD_THEME_TO_PAGE_SET) ||
                m_state.equalsIgnoreCase(STATE_REMOVE_OBJECT_FROM_PAGE_SET) ||
                m_state.equalsIgnoreCase(STATE_SAVED_PAGE_SET) ||
                m_state.equalsIgnoreCase(STATE_EDIT_CATEGORIES))
        {
            // Edit sub-states all hang under the Edit crumb, whose link returns to
            // EditPageSetObject with the in-memory page set intact.
            b = new Breadcrumb(m_res.getString("Edit_page_set"),
                    "page_set_action" + "=" + STATE_EDIT_PAGE_SET,
                    getGadgetInstanceID());
            vReturn.add(b);
            if (m_state.equalsIgnoreCase(STATE_EDIT_PAGE_SET_PROPERTIES))
            {
                b = new Breadcrumb(m_res.getString("Page_set_properties"),
                        "page_set_action" + "=" + STATE_EDIT_PAGE_SET_PROPERTIES,
                        getGadgetInstanceID());
                vReturn.add(b);
            }
            else if (m_state.equalsIgnoreCase(STATE_ADD_PAGE_TO_PAGE_SET))
            {
                b = new Breadcrumb(m_res.getString("Add_page_to_page_set"),
                        "page_set_action" + "=" + STATE_ADD_PAGE_TO_PAGE_SET,
                        getGadgetInstanceID());
                vReturn.add(b);
            }
            else if (m_state.equalsIgnoreCase(STATE_ADD_THEME_TO_PAGE_SET))
            {
                b = new Breadcrumb(m_res.getString("Add_theme_to_page_set"),
                        "page_set_action" + "=" + STATE_ADD_THEME_TO_PAGE_SET,
                        getGadgetInstanceID());
                vReturn.add(b);
            }
            else if (m_state.equalsIgnoreCase(STATE_REMOVE_OBJECT_FROM_PAGE_SET))
            {
                // The crumb label follows the remove type, 1 for page and 2 for theme.
                if (m_iTypeOfObject == 1)
                {
                    b = new Breadcrumb(m_res.getString("Remove_page_from_page_set"),
                            "page_set_action" + "=" + STATE_REMOVE_OBJECT_FROM_PAGE_SET,
                            getGadgetInstanceID());
                }
                else if (m_iTypeOfObject == 2)
                {
                    b = new Breadcrumb(m_res.getString("Remove_theme_from_page_set"),
                            "page_set_action" + "=" + STATE_REMOVE_OBJECT_FROM_PAGE_SET,
                            getGadgetInstanceID());
                }
                vReturn.add(b);
            }
            else if (m_state.equalsIgnoreCase(STATE_SAVED_PAGE_SET))
            {
                b = new Breadcrumb(m_res.getString("Page_set_saved"),
                        "page_set_action" + "=" + STATE_SAVED_PAGE_SET,
                        getGadgetInstanceID());
                vReturn.add(b);
            }
            else if (m_state.equalsIgnoreCase(STATE_EDIT_CATEGORIES))
            {
                StringBuffer parameters = new StringBuffer("page_set_action");
                parameters.append("=");
                parameters.append(STATE_EDIT_CATEGORIES);

                b = new Breadcrumb(m_res.getString("Edit_Categories_Title"),
                        parameters.toString(),
                        getGadgetInstanceID());
                vReturn.add(b);
            }
        }
        else if (m_state.startsWith(STATE_CATEGORIES))
        {
            // startsWith catches Categories, CategoriesCreate, CategoriesRename and
            // CategoriesSuccess. EditCategories begins with "Edit" and is handled above. Success
            // gets only the parent crumb.
            StringBuffer parameters = new StringBuffer("page_set_action");
            parameters.append("=");
            parameters.append(STATE_CATEGORIES);

            b = new Breadcrumb(m_res.getString("Edit_Portal_Categories_Title"),
                    parameters.toString(),
                    getGadgetInstanceID());
            vReturn.add(b);

            //now append child breadcrumbs
            if (m_state.equals(STATE_CATEGORIES_CREATE))
            {
                parameters = new StringBuffer("page_set_action");
                parameters.append("=");
                parameters.append(STATE_CATEGORIES_CREATE);
                b = new Breadcrumb(m_res.getString("Edit_Portal_Categories_Create_Title"),
                        parameters.toString(),
                        getGadgetInstanceID());
                vReturn.add(b);
            }
            else if (m_state.equals(STATE_CATEGORIES_RENAME))
            {
                parameters = new StringBuffer("page_set_action");
                parameters.append("=");
                parameters.append(STATE_CATEGORIES_RENAME);

                b = new Breadcrumb(m_res.getString("Edit_Portal_Categories_Rename_Title"),
                        parameters.toString(),
                        getGadgetInstanceID());
                vReturn.add(b);
            }
        }
        return vReturn;
    }

    /**
     * exit of this administrator. The gadget should release any resources it
     * has held and clean itself back to an initial state
     */
    public void exitAdmin()
    {
        // m_state becomes null. entryPointCalled or a posted page_set_action must set it before
        // getData runs, because getData calls m_state.equalsIgnoreCase.
        m_state = null;
        m_iTypeOfObject = 1;
        m_sSystemErrorMsg = null;
        m_sUserErrorMsg = null;
        m_iErrorCode = 0;
        m_configuration = null;
        m_bUsingWizard = false;
        m_bWizardConfig = false;
        m_sCurrentObject = null;
        m_currentPageSetConfig = null;
        m_sAssignedObject = null;
        m_sAssignedObjectGUID = null;
        m_bActingAsSubAdminGadget = false;
        m_bSearchActive = false;
        m_iSearchState = SEARCH_BASIC;
        m_sSearchBase = DEFAULT_BASE;
        m_sBrowseBase = DEFAULT_BASE;
        m_bSearchScope = DEFAULT_SCOPE;    //true is subtree, false is one level
        // Search fields go back to the same defaults used in their declarations.
        m_iDefaultSearchClass = DEFAULT_CLASS;
        m_iSearchClass = DEFAULT_CLASS;
        m_sSearchNameFilter = DEFAULT_FILTER;
        m_vSearchClasses = null;
        m_bcPageSets = null;
        m_sCurrentCategory = null;
        m_sEditCategory = null;
        m_htCategories = null;
        m_categorySetting = null;
        m_vCurrentList = null;
        m_sCreateCategory = null;
        m_sPageCategory = null;
        m_sThemeCategory = null;
        m_sObjectCategory = null;
    }

    /**
     * build or rebuild the page set category values in memory.
     */
    private void buildCategoryList()
    {
        // The two pseudo entries are added first, then each defined category as value to display
        // name. A defined name equal to a pseudo key would replace that entry.
        m_htCategories = new Hashtable();
        m_htCategories.put(CATEGORY_SHOW_ALL, m_res.getString("Category_Show_All"));
        m_htCategories.put(CATEGORY_UNCLASSIFIED, m_res.getString("Category_Unclassified"));
        Setting s = ConfigManager.getSingleSettingObject("PageSetCategories");
        SettingValue sv = null;
        String sName = null;
        String sValue = null;
        if (s != null)
        {
            Vector v = null;
            Enumeration e = null;

            v = s.getValues();
            if (v != null && v.size() != 0)
            {
                e = v.elements();
                while (e.hasMoreElements())
                {
                    sv = (SettingValue)e.nextElement();
                    sName = sv.getValue();
                    sValue = sv.getDisplayValue(session);
                    m_htCategories.put(sName, sValue == null ? sName : sValue); // a category without a display name shows its name
                }
            }
        }
    }

    /**
     * build the category values for the given object class.
     */
    private Hashtable buildObjectCategoryList(String objectClass)
    {
        // Picks the category setting for the given class. A class not listed here, or a missing
        // setting, gives only the show-all and unclassified entries.
        Hashtable categories = new Hashtable();
        categories.put(CATEGORY_SHOW_ALL, m_res.getString("Category_Show_All"));
        categories.put(CATEGORY_UNCLASSIFIED, m_res.getString("Category_Unclassified"));
        Setting s = null;
        if (objectClass.equals("bhPortalGroup"))
        {
            s = ConfigManager.getSingleSettingObject("PortalGroupCategories");
        }
        else if (objectClass.equals("dynamicGroup"))
        {
            s = ConfigManager.getSingleSettingObject("DynamicGroupCategories");
        }
        else if (objectClass.equals("bhPage"))
        {
            s = ConfigManager.getSingleSettingObject("PageCategories");
        }
        else if (objectClass.equals("bhTheme"))
        {
            s = ConfigManager.getSingleSettingObject("ThemeCategories");
        }
        SettingValue sv = null;
        if (s != null)
        {
            String sName = null;
            String sValue = null;
            Vector v = null;
            Enumeration e = null;

            v = s.getValues();
            if (v != null && v.size() != 0)
            {
                e = v.elements();
                while (e.hasMoreElements())
                {
                    sv = (SettingValue)e.nextElement();
                    categories.put(sv.getValue(), sv.getDisplayValue(session));
                }
            }
        }
        return categories;
    }

    /**
     * set the error data with all attributes.
     * @param sErrorMsg the error message in English
     * @param iErrorCode the error code
     * @param sUserMsg the user readable error message
     */
    private void setError( String sErrorMsg, int iErrorCode, String sUserMsg)
    {
        // The system message and code are always replaced, but the user message only when a new
        // one is given. An older user message therefore stays until writeError clears it.
        m_sSystemErrorMsg = sErrorMsg;
        m_iErrorCode = iErrorCode;
        if (sUserMsg != null)
            m_sUserErrorMsg = sUserMsg;
    }

    /**
     * set the error data with all attributes.
     * @param sErrorMsg the error message in English
     */
    private void setError( String sErrorMsg)
    {
        // A plain message clears the error code to 0 and keeps any pending user message.
        setError( sErrorMsg, 0, null);
    }

    /**
     * set the error data.
     * @param pde the PortalDirectoryException
     * @param sUserMsg the user readable error message
     */
    private void setError (PortalDirectoryException pde, String sUserMsg)
    {
        // Directory errors carry their localized message and their own error code.
        setError (pde.getLocalizedMessage(), pde.getErrorCode(), sUserMsg);
    }

    /**
     * set the error data.
     * @param pde the PortalDirectoryException
     */
    private void setError (PortalDirectoryException pde)
    {
        setError (pde, null);
    }

    /**
     * write out the current error data.
     * @param out an output stream to write the data
     */
    private void writeError(BufferedWriter out) throws IOException
    {
        // Writes the pending error, then clears all three fields so the same message is not shown
        // again.
        AdminAPI.writeErrorData(out, m_sSystemErrorMsg,
                m_sUserErrorMsg,
                m_iErrorCode);

        //clear the error settings in local vars after writing to browser
        m_sSystemErrorMsg = null;
        m_sUserErrorMsg = null;
        m_iErrorCode = 0;
    }

    ////INSTANCES VARS/////
    private String m_state = null;
    /**
     * 1 for page and 2 for theme, set by the add and remove buttons in the edit state.
     */
    private int m_iTypeOfObject = 1;
    private String m_sSystemErrorMsg = null;
    private String m_sUserErrorMsg = null;
    private int m_iErrorCode = 0;
    /**
     * The active wizard, or null. getData rebuilds it lazily in the create and properties states,
     * and configureComplete and configureCancel clear it.
     */
    private Configuration m_configuration = null;
    private boolean m_bUsingWizard = false;
    /**
     * Set false whenever a wizard is built and reset by exitAdmin. No shown code reads it.
     */
    private boolean m_bWizardConfig = false;
    /**
     * DN of the selected or newly created page set. It is also the target of Delete and is passed
     * to the list so the selection can be shown.
     */
    private String m_sCurrentObject = null;
    /**
     * The page set being worked on, held across requests. Edits made in the edit state stay here
     * until Save.
     */
    private PageSetConfig m_currentPageSetConfig = null;
    /**
     * DN chosen for removal, or one assigned directly through ObjectName.
     */
    private String m_sAssignedObject = null;
    /**
     * GUID of the page or theme chosen for removal from the page set.
     */
    private String m_sAssignedObjectGUID = null;
    /**
     * Set by entryPointCalled and cleared by exitAdmin. It stops getData from writing breadcrumbs.
     */
    private boolean m_bActingAsSubAdminGadget = false;
    /**
     * Category filter for the page set list. It is null until the first render, then "*", "-" or a
     * category name.
     */
    private String m_sCurrentCategory = null;
    private String m_sEditCategory = null;
    /**
     * Cached display table for the list's category picker, dropped after a category save or an
     * entry point call.
     */
    private Hashtable m_htCategories = null;
    /**
     * Working category names for EditCategories, written to the page set only on OK.
     */
    private Vector m_vCurrentList = null;
    /**
     * Category to give the page set being created. It is consumed and cleared in
     * configureComplete.
     */
    private String m_sCreateCategory = null;
    /**
     * Page category filter for AddPageToPageSet. It survives between visits until exitAdmin.
     */
    private String m_sPageCategory = null;
    private String m_sThemeCategory = null;
    /**
     * Group category filter for the object list in the select-object state, cleared each time a
     * group class is chosen.
     */
    private String m_sObjectCategory = null;
    /**
     * Working copy of PageSetCategories used by the create form and the category editor. It is
     * null when neither is active.
     */
    private Setting m_categorySetting = null;

    //search stuff here
    private boolean m_bSearchActive = false;
    /**
     * One of the SEARCH_ values. It controls which criteria processRequest reads and which output
     * getData writes.
     */
    private int m_iSearchState = SEARCH_BASIC;
    private String m_sSearchBase = DEFAULT_BASE;
    /**
     * Current browse position. It moves with BrowseInto and is copied into m_sSearchBase by
     * BrowseSave.
     */
    private String m_sBrowseBase = DEFAULT_BASE;
    private boolean m_bSearchScope = DEFAULT_SCOPE;    //true is subtree, false is one level
    private Integer m_iDefaultSearchClass = DEFAULT_CLASS;
    private Integer m_iSearchClass = DEFAULT_CLASS;
    private String m_sSearchNameFilter = DEFAULT_FILTER;
    /**
     * Integer class codes for a search, or a single group class name String for the select-object
     * state.
     */
    private Vector m_vSearchClasses = null;
    /**
     * Root breadcrumb, built on first use and reset by exitAdmin.
     */
    private Breadcrumb m_bcPageSets = null;
}
