/*
 * Lets an administrator edit one of two settings: a skin name picked from the available skins, or
 * a default page stored as a path of page names. configureSetting must run first; it records which
 * setting is edited, keeps the incoming settings untouched and works on a copy. getConfigData
 * writes the selector XML, and onConfigAction reads the posted form and hands either the edited
 * copy or the untouched original to the ConfigurationComplete callback.
 * getTextualRepresentationOfSetting renders a stored value as display text. A validation error
 * waits in m_error between an action and the next XML render.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.PageConfig;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.gadgetManager.ResourceSetMap;
import com.novell.nps.gadgetManager.StylesheetSet;
import com.novell.nps.gadgetManager.StylesheetSetMap;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;

/**
 Configures the skin setting, chosen from the list of available skins,
 and the default page setting, chosen from the page hierarchy.
 If no skin is chosen on submit, an error message is shown.
 */

public class SkinSelector extends BaseGadgetInstance implements Configurable
{
    /**
     * Used both as the root XML element of the skin list and as the skin_action value that routes
     * a posted form to the skin branch of onConfigAction.
     */
    private static final String SKIN_SELECTOR = "ThemeSkinSelector";
    /**
     * Used both as the root XML element of the page selector and as the skin_action value that
     * routes a posted form to the default page branch of onConfigAction.
     */
    private static final String DEFAULT_PAGE_SELECTOR = "DefaultPageSelector";
    private static final String OTHER = "*Other*";
    /**
     * Tag passed to Debug.log for the failures logged in this class.
     */
    private static final String DT = "SkinSelector";
    private static final String SKIN = "Skin";

    //-------------------------------------------------------------------------

    public SkinSelector()
    {
        super();
    }

    //-------------------------------------------------------------------------

    /**
      Implementation of Configurable interface method.
     */
    public void configureSetting(
        String setting,                /* input - name of setting to configure */
        ConfigData gadgetSettings,     /* input - data associated with setting */
        boolean bEditing,              /* input - true if an existing instance is being edited,
                                                  false if a new instance is being created */
        ConfigurationComplete callback /* input - callback to invoke when config is complete */
    )
    {
        // m_setting picks the branch in getConfigData and onConfigAction, so this method must be
        // called before either of them.
        m_setting = setting;

        // The caller's object is kept for Cancel, and edits go only into the copy on the next
        // line, so a cancelled dialog returns the settings it started with.
        m_oldSettings = gadgetSettings;
        m_allSettings = gadgetSettings.copy();

        m_bAdminConfiguring = bEditing;
        m_configComplete = callback;
        
        // The skin list is fetched only for the skin setting. For the default page setting,
        // m_Skins stays as it was.
        if (m_setting.equalsIgnoreCase("Skin Name"))
        {
            m_Skins = GadgetManager.getSystemResourceFileMap().getAvailableSkins();
        }
    }

    //-------------------------------------------------------------------------

    /**
      Implementation of Configurable interface method
     */
    public String getTextualRepresentationOfSetting(
        String setting,             /* input - name of setting to get config data for */
        ConfigData gadgetSettings,  /* input - current settings associated with gadget instance */
        boolean bEditing            /* input - true if an existing instance is being edited,
                                               false if new instance being created */
    )
    {
        // The bundle is loaded in the gadget's locale the first time a text representation is
        // requested. onConfigAction reads its error messages from this same field.
        if (null == m_res)
        {
            m_res = ResourceBundle.getBundle(
                       "com.novell.nps.gadgets.admin.AdminGadgetRes",getLocale());
        }
        
        if (setting.equalsIgnoreCase("Skin Name"))
        {
        
            // The skin setting is shown as its raw stored value.
            return (gadgetSettings.getSingleSetting(setting));
        }

        else if (setting.equalsIgnoreCase("Default Scheme"))
        {
            StringBuffer buffer = new StringBuffer();
            String[] slimPageSetting = gadgetSettings.getSetting(setting);
            PageConfig pCfg = null;
            String[] parents = null;
            String page = null;
            String displayName = null;
            // A missing or empty path yields an empty string. The method returns null only for
            // settings other than the two it handles.
            if (slimPageSetting == null || slimPageSetting.length == 0)
            {
                return buffer.toString();
            } else {
                // Each path element goes on its own line. It is indented by four non-breaking
                // spaces per level of depth and resolved against the elements above it. Example:
                // stored path {"Home","Sales"} gives the name of Home, then <br/>, then four
                // &#160; entities followed by the name of Sales.
                for (int i = 0; i < slimPageSetting.length; i++)
                {
                    for (int j=0; j < i; j++)
                    {
                        buffer.append("&#160;&#160;&#160;&#160;");
                    }
                    page = slimPageSetting[i];
                    if (i != 0)
                    {
                        // parents holds the elements before index i. Element 0 is looked up with
                        // no parents, and element 2 is looked up with elements 0 and 1.
                        parents = new String[i];
                        for (int j=0; j < i; j++)
                            parents[j] = slimPageSetting[j];
                    }
                    else
                        parents = null;
            
                    displayName = slimPageSetting[i];
                    pCfg = AdminAPI.getPageFromPath(null, parents, page);                    
                    // If no page matches the path, the raw stored element is displayed instead of
                    // the page's name for this session.
                    if (pCfg != null)
                        displayName = pCfg.getName(session);
                    buffer.append(displayName);
                    
                    if (i < slimPageSetting.length - 1)
                            buffer.append("<br/>"); 
                }
            }
            return buffer.toString();
        }
        return null;
    }

    //-------------------------------------------------------------------------

    /**
      Implementation of Configurable interface method
     */
    public void getConfigData(
        HttpServletRequest request, /* input - request */
        BufferedWriter xmlOut,  /* input - need to write xml data into this buffer */
        Document gadgetPrefs /*input - preferences for this gadget */
    ) throws GadgetInstanceException
    {
        PageConfig pCfg = null;
        String [] parents = null;
        
        try
        {
            // The branch follows the setting captured in configureSetting, not the request. A
            // setting that matches neither name writes nothing.
            if (m_setting.equalsIgnoreCase("Skin Name"))
            {
                String selSkin = m_allSettings.getSingleSetting(m_setting);

                XmlUtil.writeStartTag(SKIN_SELECTOR, xmlOut);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), xmlOut);
                // An error left by the previous onConfigAction call is written once and then
                // cleared, so a later redraw of the form no longer shows it.
                if (m_error != null)
                {
                    XmlUtil.writeCDataTag("ERROR", m_error, xmlOut);
                    // Clear out the error property
                    m_error = null;
                }

                if (m_Skins == null || m_Skins.isEmpty())
                {
                    // no skins - do nothing
                }
                else
                {
                    Properties skinProps = null;
                    Iterator iter = m_Skins.iterator();

                    while (iter.hasNext())
                    {
                        String skinName = (String) iter.next();

                        // Skin names are compared without regard to case. A matching skin gets a
                        // Selected="true" attribute on its Skin element; the others are written
                        // without attributes.
                        if (selSkin != null && selSkin.equalsIgnoreCase(skinName))
                        {
                            skinProps = new Properties();
                            skinProps.setProperty("Selected", "true");
                            XmlUtil.writeStartTag(SKIN, skinProps, xmlOut);
                        }
                        else
                        {
                            XmlUtil.writeStartTag(SKIN, xmlOut);
                        }
                        XmlUtil.writeCDataTag("Name", skinName, xmlOut);
                        XmlUtil.writeEndTag(SKIN, xmlOut);
                    }
                }
                XmlUtil.writeEndTag(SKIN_SELECTOR, xmlOut);
            }
            else if (m_setting.equalsIgnoreCase("Default Scheme"))
            {
                String[] slimPageSetting = m_allSettings.getSetting(m_setting);
                XmlUtil.writeStartTag(DEFAULT_PAGE_SELECTOR, xmlOut);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), xmlOut);

                String page = null;
                parents = null;
                pCfg = null;
                if (slimPageSetting == null || slimPageSetting.length == 0)
                {
                    // Default slim page is not set            
                } else {
                
                    // The stored path is split into its last element, which is the page, and the
                    // elements before it, which are its parents. Example: {"A","B","C"} gives page
                    // "C" with parents {"A","B"}. A one-element path leaves parents null.
                    if (slimPageSetting.length != 1)
                    {
                        page = slimPageSetting[slimPageSetting.length - 1];
                        parents = new String[slimPageSetting.length - 1];
                        for (int i = 0; i < slimPageSetting.length - 1; i++)
                            parents[i] = slimPageSetting[i];
                    } else
                        page = slimPageSetting[0];

                    // pCfg stays null when the path is unset or when no page matches it.
                    pCfg = AdminAPI.getPageFromPath(null, parents, page);                    
                }
                if (m_error != null)
                {
                    XmlUtil.writeCDataTag("ERROR", m_error, xmlOut);
                    // Clear out the error property
                    m_error = null;
                }
                
                // Only the children of the hierarchy's root are passed to outputNodeHierarchy, one
                // call each, together with pCfg and the session.
                DefaultMutableTreeNode pageTree = ConfigManager.getCompletePageHierarchy();

                if (pageTree == null)
                {
                    // if no pages, do nothing
                }
                else
                {
                    for (Enumeration enumer=pageTree.children(); enumer.hasMoreElements() ;)
                    {
                        DefaultMutableTreeNode tree = (DefaultMutableTreeNode)enumer.nextElement();
                        AdminAPI.outputNodeHierarchy(tree, "DefaultPageObjectToDisplay", xmlOut, pCfg, session);
                    }
                }

                //If pageConfig is null, then either a default test slim page is
                //present in preferences or no default scheme is set                
                if (pCfg == null && page != null)
                {
                    // The unresolved last element is written as DefaultObjectScheme.
                    // onConfigAction reads a parameter of the same name when no page is selected.
                    XmlUtil.writeCDataTag("DefaultObjectScheme", page, xmlOut);
                }
                XmlUtil.writeEndTag(DEFAULT_PAGE_SELECTOR, xmlOut);
            }
        }
        catch (IOException e)
        {
            // Write failures are only logged and never rethrown, so the caller gets no
            // GadgetInstanceException for them. Any XML written before the failure stays in
            // xmlOut.
            if (Debug.isLoggable(1))
            {
                Debug.log(DT, Debug.LOG_HIGH, e);
            }
        }
    }

    //-------------------------------------------------------------------------

    /**
      Implementation of Configurable interface method.
     */
    public void onConfigAction(
        HttpServletRequest request /* input - request */
    ) throws GadgetInstanceException
    {
        // If skin_action is missing or has an unknown value, the request changes nothing and the
        // callback is not invoked.
        String skinAction = request.getParameter("skin_action");
        if (skinAction != null)
        {
            if (skinAction.equalsIgnoreCase(SKIN_SELECTOR))
            {
                // Cancel is checked before Submit, and it hands back the settings as they were
                // before editing.
                String button = getParam(request, "Cancel");
                if (button != null)
                {
                    m_configComplete.configureComplete(m_oldSettings);
                    return;
                }

                button = getParam(request, "Submit");
                if (button != null)
                {
                    String selSkin = request.getParameter("SelectSkin");
                    // An empty selection does not complete the dialog. The message is stored for
                    // the next getConfigData call, and the working copy stays unchanged.
                    if (selSkin == null || selSkin.length() == 0)
                    {
                        m_error = m_res.getString("No_skin_selected");
                        return;
                    }

                    // user selected the new skin and clicked OK
                    // save the change and close up this config panel
                    m_allSettings.setSetting(m_setting, selSkin);
                    m_configComplete.configureComplete(m_allSettings);
                    return;
                }
            }
            else if (skinAction.equalsIgnoreCase(DEFAULT_PAGE_SELECTOR))
            {
                String button = getParam(request, "Cancel");
                if (button != null)
                {
                    m_configComplete.configureComplete(m_oldSettings);
                    return;
                }

                button = getParam(request, "Submit");
                if (button != null)
                {
                    // When no page is selected, the DefaultObjectScheme value from the form is
                    // stored as the setting without any lookup.
                    String sel_object = getParam(request, "SelectedPage");
                    if (sel_object == null || sel_object.length() == 0)
                    {
                        String newPageScheme = getParam(request, "DefaultObjectScheme");
                        m_allSettings.setSetting(m_setting, newPageScheme);
                        m_configComplete.configureComplete(m_allSettings);
                        return;
                    }
                    PortalConnection portalConn =
                        AuthenticationManager.getConnection(session);
                    String guid = null;
                    String name = null;
                    String parents[] = null;

                    try
                    {
                        // The selected object is resolved to a GUID through the session's portal
                        // connection. A directory failure is logged, its message is kept in
                        // m_error for the next render, and the dialog stays open.
                        guid = portalConn.getObjectGUID(sel_object);
                    }
                    catch (PortalDirectoryException e)
                    {
                        if (Debug.isLoggable(1))
                        {
                            Debug.log(DT, Debug.LOG_HIGH, e);
                        }
                        m_error = e.getLocalizedMessage();
                        return;
                    }

                    // The GUID is looked up as a portal scheme. If nothing is found, the dialog
                    // stays open with an error message.
                    PageConfig pCfg = (PageConfig)ConfigManager.lookupPortalScheme(guid);

                    if (pCfg == null)
                    {
                        m_error = m_res.getString("No_matching_page_found");
                        return;
                    }
                    
                    // The new setting is the page's display path with its own name appended.
                    // Example: display path {"Home","Sales"} and name "Q1" store
                    // {"Home","Sales","Q1"}, while a null or empty path stores just {"Q1"}.
                    // getConfigData and getTextualRepresentationOfSetting later split this format.
                    parents = pCfg.getDisplayPath();
                    name = pCfg.getName();
                    if (parents == null || parents.length == 0)
                    {
                        parents = new String[1];
                        parents[0] = name;
                    }
                    else
                    {
                        String tmp[] = new String[parents.length + 1];
                        for(int i = 0; i < parents.length; i++)
                        {
                            tmp[i] = parents[i];
                        }
                        tmp[tmp.length - 1] = name;
                        parents = tmp;
                    }
                    // update the settings
                    m_allSettings.setSetting(m_setting, parents);
                    m_configComplete.configureComplete(m_allSettings);
                    return;
                }
            }
        }
    }

    //-------------------------------------------------------------------------

    /**
      Implementation of Configurable interface method
     */
    public void getStylesheetAndResourceSets(
        HttpServletRequest request, /* input - request */
        StylesheetSetMap stylesheets,    /* input and output - returns the stylesheets sets */
        ResourceSetMap resources /* input and output - returns the resources sets */
    )
    {
        // Adds one stylesheet set, created with the PageAdmin class name, that holds the two skin
        // selector XSL files. The resources map is left unchanged.
        StylesheetSet ss;

        // Handle the stylesheet set
        ss = new StylesheetSet("com.novell.nps.gadgets.admin.PageAdmin");
        ss.add("SkinSelector.xsl");
        ss.add("SkinSelector_lang.xsl");
        stylesheets.put(ss);
    }

    //-------------------------------------------------------------------------

    private ConfigData m_allSettings = null;
    /**
     * The settings as passed to configureSetting, returned unchanged on Cancel. m_allSettings is
     * the working copy that Submit returns.
     */
    private ConfigData m_oldSettings = null;
    /**
     * Records whether configureSetting was called for an existing instance (true) or for a new
     * one.
     */
    private boolean m_bAdminConfiguring = false;
    private ConfigurationComplete m_configComplete = null;
    /**
     * A one-shot message that onConfigAction sets and getConfigData writes, then clears.
     */
    private String m_error = null;
    private String m_setting = null;
    /**
     * Available skin names, loaded only when the skin setting is configured. getConfigData writes
     * no Skin elements when this is null or empty.
     */
    private Collection m_Skins = null;
    /**
     * Loaded lazily by getTextualRepresentationOfSetting.
     */
    protected ResourceBundle m_res = null;
}
