/*
 * Admin gadget for the portal's pages and themes, opened by the AdminGadget through the "Pages"
 * and "Themes" entry points. It lists the pages (m_iTypeOfObject 1) or themes (2), creates one by
 * name, edits its name and description, and deletes it; the community admin hands it one page
 * through editPage and hears back through PageEditComplete. processRequest reads the posted
 * buttons and picks the next m_state; getData writes the XML for that state.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.PageConfig;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.configManager.SchemeConfig;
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
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * Keeps its screen between requests in m_state, m_currentConfig and m_editCaller: processRequest
 * moves these from one screen to the next, and the following getData call renders whatever they
 * hold.
 */
public class PageAdmin extends BaseGadgetInstance implements SubAdminGadget
{
    public static final String DT = "PageAdmin";
    public static final String PAGES_ENTRY_POINT = "Pages";
    public static final String THEMES_ENTRY_POINT = "Themes";

    /**
     * Root element around everything getData writes, including the error block.
     */
    private static final String GADGET_TAG = "com.novell.nps.gadgets.admin.PageAdmin";
    /**
     * Each state name is used three ways: as the element getData writes for that screen, as a
     * value of the page_action parameter, and as a value of m_state.
     */
    private static final String STATE_CONFIGURE_PAGES = "ConfigurePages";
    private static final String STATE_CREATE_PAGE = "CreatePage";
    private static final String STATE_EDIT_PAGE = "EditPage";
    private static final String STATE_DELETE_PAGE = "DeletePage";
    /**
     * Request parameter that carries the FDN of the row picked on the list screen; find compares
     * it case-insensitively.
     */
    private static final String OBJECT_NAME = "ObjectName";

    protected ResourceBundle m_res = null;
    protected String m_state = STATE_CONFIGURE_PAGES;
    /** 1 for pages, 2 for themes */
    protected int m_iTypeOfObject = 1;
    protected boolean m_bActingAsSubAdminGadget = false;
    /**
     * The page or theme being edited or deleted. It is null on the list screen, and on the create
     * screen until Save builds a new object.
     */
    private SchemeConfig m_currentConfig = null;
    /**
     * Set only by editPage; finish notifies this caller once and then clears it.
     */
    private PageEditComplete m_editCaller = null;
    /**
     * Message shown on the next getData call, which writes it once and then sets it back to null.
     */
    private String m_sError = null;

    public void init(String[] strArgs)
    {
        // Must run before any method that reads m_res, or those methods fail with a null
        // reference.
        m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.admin.AdminGadgetRes", getLocale());
    }

    protected String getPagesString()
    {
        return m_res.getString("Pages");
    }

    public String getEntryString(String sEntryPoint)
    {
        // Matching ignores case; an entry point not named here yields null.
        if (sEntryPoint.equalsIgnoreCase(PAGES_ENTRY_POINT))
            return getPagesString();
        if (sEntryPoint.equalsIgnoreCase(THEMES_ENTRY_POINT))
            return m_res.getString("Themes");
        return null;
    }

    public void entryPointCalled(String sEntryPoint)
    {
        m_state = STATE_CONFIGURE_PAGES;
        // Any entry point other than Themes, whatever its case, selects pages.
        m_iTypeOfObject = sEntryPoint.equalsIgnoreCase(THEMES_ENTRY_POINT) ? 2 : 1;
        m_bActingAsSubAdminGadget = true;
    }

    /** Opens the edit screen on one page; caller hears the outcome through operationComplete. */
    public void editPage(PageConfig page, PageEditComplete caller, boolean bActingAsSubAdminGadget)
    {
        // The list screen is skipped and edit mode is forced to pages. Because m_state is
        // EditPage, a later Save takes the edit path (bCreate false) and rewrites this page
        // instead of creating one.
        m_currentConfig = page;
        m_editCaller = caller;
        m_bActingAsSubAdminGadget = bActingAsSubAdminGadget;
        m_iTypeOfObject = 1;
        m_state = STATE_EDIT_PAGE;
    }

    public Vector getBreadcrumbs()
    {
        Vector v = new Vector();
        // The link posts page_action=ConfigurePages, which processRequest copies into m_state, so
        // following it returns to the list.
        v.add(new Breadcrumb(m_iTypeOfObject == 1 ? getPagesString() : m_res.getString("Themes"),
                "page_action=" + STATE_CONFIGURE_PAGES, getGadgetInstanceID()));
        return v;
    }

    public void exitAdmin()
    {
        // The edit caller is dropped without being notified, unlike in finish.
        m_state = STATE_CONFIGURE_PAGES;
        m_currentConfig = null;
        m_editCaller = null;
    }

    public void getStylesheetAndResourceSets(HttpServletRequest req, StylesheetSetMap stylesheetSets,
            ResourceSetMap resourceSets)
    {
        // The set is keyed by this class's name. StylesheetSetMap.put merges it with any set
        // already stored under that key, so both sheets stay alongside the others.
        StylesheetSet ss = new StylesheetSet(getClass().getName());
        ss.add("pageadmin.xsl");
        ss.add("pageadmin_lang.xsl");
        stylesheetSets.put(ss);
    }

    public void getData(HttpServletRequest req, BufferedWriter out, Document doc) throws GadgetInstanceException
    {
        try
        {
            XmlUtil.writeStartTag(GADGET_TAG, out);
            // Without admin access, only the root tag and this error are written.
            if (!AdminAPI.hasAdminAccess(session))
            {
                m_sError = m_res.getString("Not_portal_administrator");
            }
            else
            {
                // The element name equals the state, so the stylesheet picks the screen from the
                // element it finds.
                XmlUtil.writeStartTag(m_state, out);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                XmlUtil.writeCDataTag("Type", m_iTypeOfObject == 1 ? "Page" : "Theme", out);
                if (m_state.equals(STATE_CONFIGURE_PAGES))
                {
                    Vector vList = getList();
                    Properties p = new Properties();
                    p.setProperty("Selected", "true");
                    // getList may return null; the guard in the loop condition then writes an
                    // empty list.
                    for (int i = 0; vList != null && i < vList.size(); i++)
                    {
                        SchemeConfig sc = (SchemeConfig) vList.elementAt(i);
                        XmlUtil.writeStartTag("Object", out);
                        XmlUtil.writeCDataTag("FDN", sc.getFDN(), out);
                        XmlUtil.writeCDataTag("Name", sc.getName(session), out);
                        XmlUtil.writeCDataTag("Description", sc.getDescription(session), out);
                        XmlUtil.writeEndTag("Object", out);
                    }
                }
                else if (m_currentConfig != null)
                {
                    // On the create screen m_currentConfig is still null, so only GI_ID and Type
                    // are written.
                    XmlUtil.writeCDataTag("FDN", m_currentConfig.getFDN(), out);
                    XmlUtil.writeCDataTag("Name", m_currentConfig.getName(session), out);
                    XmlUtil.writeCDataTag("Description", m_currentConfig.getDescription(session), out);
                }
                XmlUtil.writeEndTag(m_state, out);
            }
            // The error is written after the state element and cleared, so it appears on one
            // render only.
            if (m_sError != null)
            {
                AdminAPI.writeErrorData(out, m_sError, null, 0);
                m_sError = null;
            }
            XmlUtil.writeEndTag(GADGET_TAG, out);
        }
        catch (IOException e)
        {
            // Write errors are logged and swallowed, so the output may be cut short.
            Debug.log(DT, Debug.LOG_HIGH, e);
        }
    }

    public void processRequest(HttpServletRequest req, HttpServletResponse resp) throws GadgetInstanceException
    {
        processRequest(req);
    }

    public void processRequest(HttpServletRequest req) throws GadgetInstanceException
    {
        // Without admin access the request is ignored and the state does not change.
        if (!AdminAPI.hasAdminAccess(session))
            return;
        PortalConnection conn = AuthenticationManager.getConnection(session);
        String sAction = req.getParameter("page_action");
        // page_action overrides the stored state before any button is read, and any string is
        // accepted. A value that matches none of the branches below leaves getData writing an
        // element of that name.
        if (sAction != null)
            m_state = sAction;
        try
        {
            if (m_state.equals(STATE_CONFIGURE_PAGES))
            {
                // Create only switches screens; no object exists until Save is pressed.
                if (getParam(req, "Create") != null)
                {
                    m_state = STATE_CREATE_PAGE;
                }
                else if (getParam(req, "Edit") != null || getParam(req, "Delete") != null)
                {
                    // Returns null when no row was posted or the FDN is not in the current list,
                    // and the screen then stays on the list with an error.
                    m_currentConfig = find(req.getParameter(OBJECT_NAME));
                    if (m_currentConfig == null)
                        m_sError = m_res.getString(m_iTypeOfObject == 1 ? "No_page_selected" : "No_theme_selected");
                    else
                        m_state = (getParam(req, "Edit") != null) ? STATE_EDIT_PAGE : STATE_DELETE_PAGE;
                }
            }
            else if (m_state.equals(STATE_CREATE_PAGE) || m_state.equals(STATE_EDIT_PAGE))
            {
                if (getParam(req, "Save") != null)
                {
                    String sName = req.getParameter("Name");
                    // A blank or all-space name keeps the current screen and shows an error
                    // instead of saving.
                    if (sName == null || sName.trim().length() == 0)
                    {
                        m_sError = m_res.getString("You_must_specify_a1");
                        return;
                    }
                    // Decided before m_currentConfig is replaced, since the object below is built
                    // only when creating.
                    boolean bCreate = m_state.equals(STATE_CREATE_PAGE);
                    if (bCreate)
                    {
                        // The cast gives both branches of the conditional the same type.
                        m_currentConfig = (m_iTypeOfObject == 1) ? (SchemeConfig) new PageConfig() : new ThemeConfig();
                        Scheme scheme = new Scheme();
                        // A page starts with empty settings; a theme replaces them with the
                        // settings of the default branding area.
                        scheme.setSettings(new ConfigSettings());
                        if (m_iTypeOfObject != 1)
                        {
                            // a theme is a branding area scheme: it starts as the default branding
                            // area that a page has without one, with its Authenticator alone, the
                            // portal's gadget object of that class, as a new branding scheme in SchemeAdmin
                            Scheme branding = ConfigManager.createDefaultBrandingArea(conn.getUsername(), null);
                            scheme.setSettings(branding.getSettings());
                            // Takes the first gadget assignment of the default branding area. The
                            // loop then points it at a portal gadget object whose instance class
                            // matches. Each match rebuilds the list, so the last match wins; with
                            // no match, the assignment list is left as it is.
                            GadgetAssignment authenticator = (GadgetAssignment) branding.getGadgetAssignments().get(0);
                            Vector gadgets = ConfigManager.getGadgetDNList();
                            for (int i = 0; i < gadgets.size(); i++)
                            {
                                String sGadgetDN = (String) gadgets.get(i);
                                if (authenticator.getGadgetInstanceClass().equals(ConfigManager.getGadgetInstanceClass(sGadgetDN)))
                                {
                                    authenticator.setGadgetDN(sGadgetDN);
                                    authenticator.setGadgetID(conn.setObjectGUID(sGadgetDN));
                                    authenticator.setScheme(scheme);
                                    Vector list = new Vector();
                                    list.add(authenticator);
                                    scheme.setGadgetAssignments(list);
                                }
                            }
                        }
                        // The scheme type repeats m_iTypeOfObject: 1 for a page, 2 for a theme.
                        scheme.setSchemeType(m_iTypeOfObject);
                        m_currentConfig.setScheme(scheme);
                    }
                    // The name is always written. The description is written only when posted, so
                    // an edit without the field keeps the old description.
                    ConfigData cd = m_currentConfig.getScheme().getSettings();
                    cd.setSetting(Scheme.SCHEME_NAME, sName);
                    String sDescription = req.getParameter("Description");
                    if (sDescription != null)
                        cd.setSetting(Scheme.SCHEME_DESCRIPTION, sDescription);
                    if (bCreate)
                    {
                        // The new object's DN comes from the name, made unique within the scheme
                        // container, and the object is created against the portal's PCO FDN.
                        String sDN = conn.getUniqueDN(sName, ConfigManager.getSchemeContainer());
                        if (m_iTypeOfObject == 1)
                            ((PageConfig) m_currentConfig).createObject(conn, sDN, ConfigManager.getPCOFDN());
                        else
                            ((ThemeConfig) m_currentConfig).createObject(conn, sDN, ConfigManager.getPCOFDN());
                        // The FDN and the GUID assigned by createObject are copied onto the scheme
                        // before writeScheme stores it.
                        m_currentConfig.getScheme().setFDN(sDN);
                        m_currentConfig.getScheme().setObjectID(m_currentConfig.getGUID());
                    }
                    // Create and edit both end here: the scheme is written, the portal's copy is
                    // refreshed, and the screen returns to the list.
                    m_currentConfig.writeScheme(conn);
                    ConfigManager.refreshPortalScheme(m_currentConfig.getFDN(), m_currentConfig.getGUID());
                    finish(PageEditComplete.OPERATION_SUCCESS);
                }
                else if (getParam(req, "Cancel") != null)
                {
                    // Cancel writes nothing and reports OPERATION_CANCELLED to any edit caller.
                    finish(PageEditComplete.OPERATION_CANCELLED);
                }
            }
            else if (m_state.equals(STATE_DELETE_PAGE))
            {
                // Only the Delete button removes the object; any other post from this screen
                // simply returns to the list.
                if (getParam(req, "Delete") != null)
                {
                    conn.deleteObject(m_currentConfig.getFDN());
                    ConfigManager.refreshPortalScheme(m_currentConfig.getFDN(), m_currentConfig.getGUID());
                }
                m_currentConfig = null;
                m_state = STATE_CONFIGURE_PAGES;
            }
        }
        catch (PortalDirectoryException pde)
        {
            // The directory error is shown and m_state is kept, so the same screen is shown again
            // with the message.
            Debug.log(DT, Debug.LOG_HIGH, pde);
            m_sError = pde.getLocalizedMessage();
        }
    }

    private void finish(int iStatus)
    {
        // The caller and the page are saved in locals, and the fields are cleared before the
        // callback. A caller that starts a new edit from operationComplete therefore keeps its new
        // state.
        PageEditComplete caller = m_editCaller;
        // A theme is reported to the caller as a null page.
        PageConfig page = (m_currentConfig instanceof PageConfig) ? (PageConfig) m_currentConfig : null;
        m_editCaller = null;
        m_currentConfig = null;
        m_state = STATE_CONFIGURE_PAGES;
        if (caller != null)
            caller.operationComplete(iStatus, page);
    }

    private Vector getList()
    {
        // Each call fetches the current list from ConfigManager for this session.
        return (m_iTypeOfObject == 1) ? ConfigManager.getPageList(session) : ConfigManager.getThemeList(session);
    }

    private SchemeConfig find(String sFDN)
    {
        Vector vList = getList();
        // A null FDN or a null list returns null without any search.
        for (int i = 0; sFDN != null && vList != null && i < vList.size(); i++)
        {
            SchemeConfig sc = (SchemeConfig) vList.elementAt(i);
            if (sFDN.equalsIgnoreCase(sc.getFDN()))
                return sc;
        }
        return null;
    }
}
