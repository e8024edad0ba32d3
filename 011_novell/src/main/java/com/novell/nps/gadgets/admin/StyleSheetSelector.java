/*
 * Configuration gadget that lets a user pick a skin for one setting. configureSetting must run
 * first: it stores the setting name, the old ConfigData and a working copy, the completion
 * callback, and the available skin names. getConfigData then writes a SkinSelector XML block
 * listing every skin, with the current one marked and row colours alternating. onConfigAction
 * reads the submitted form and hands back the old settings on Cancel or the updated copy on
 * Submit, or it stores an error message that the next getConfigData prints once.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.ConfigurationComplete;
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
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

public class StyleSheetSelector extends BaseGadgetInstance
    implements Configurable
{

    public StyleSheetSelector()
    {
        // Every field stays null until configureSetting runs, and getConfigData and onConfigAction
        // dereference m_setting and m_configComplete, so configureSetting must come first.
        m_allSettings = null;
        m_oldSettings = null;
        m_bAdminConfiguring = false;
        m_configComplete = null;
        m_error = null;
        m_setting = null;
        m_Skins = null;
    }

    /**
     * Takes no action; all working state comes from configureSetting.
     */
    public void init(String args[])
    {
    }

    public void configureSetting(String setting, ConfigData oldSettings, boolean bAdminConfiguring, ConfigurationComplete configComplete)
    {
        m_setting = setting;
        m_oldSettings = oldSettings;
        // Submit edits and returns m_allSettings while Cancel returns m_oldSettings, so the two
        // are kept as separate references.
        m_allSettings = oldSettings.copy();
        m_bAdminConfiguring = bAdminConfiguring;
        m_configComplete = configComplete;
        // The skin list is fetched once per configuration and reused for every getConfigData
        // render.
        m_Skins = GadgetManager.getSystemResourceFileMap().getAvailableSkins();
    }

    /**
     * Returns the stored value of the setting unchanged; bAdminConfiguring is not consulted.
     */
    public String getTextualRepresentationOfSetting(String setting, ConfigData allConfigData, boolean bAdminConfiguring)
    {
        return allConfigData.getSingleSetting(setting);
    }

    /**
     * Writes XML only when the setting is "Skin Name", compared case-insensitively; any other
     * setting produces no output, and any IOException from the writer ends the output silently.
     */
    public void getConfigData(HttpServletRequest request, BufferedWriter out, Document schemaDoc)
        throws GadgetInstanceException
    {
        // Skin rows alternate their background colour
        boolean showAlternateColourSkin = true;
        try
        {
            if(m_setting.equalsIgnoreCase("Skin Name"))
            {
                // Current value of the setting, used to flag the matching skin; when it is null,
                // no skin is marked Selected.
                String selectedSkin = m_allSettings.getSingleSetting(m_setting);
                XmlUtil.writeStartTag("SkinSelector", out);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                // A pending error from the last onConfigAction is written once and then cleared,
                // so it appears on only one render.
                if(m_error != null)
                {
                    XmlUtil.writeCDataTag("ERROR", m_error, out);
                    m_error = null;
                }
                // With no skins, an empty SkinSelector element holding only GI_ID and any ERROR is
                // still written.
                if(m_Skins != null && !m_Skins.isEmpty())
                {
                    String skin;
                    // The loop's update step closes each Skin element after its Name child, so
                    // every iteration emits one complete Skin element.
                    for(Iterator it = m_Skins.iterator(); it.hasNext(); XmlUtil.writeEndTag("Skin", out))
                    {
                        skin = (String)it.next();
                        // Matching is case-insensitive, and the flag flips on every row, whether
                        // selected or not. For skins A, B and C with B selected: A gets
                        // AlternateColor, B gets only Selected, and C gets AlternateColor again.
                        if(selectedSkin != null && selectedSkin.equalsIgnoreCase(skin))
                            if(showAlternateColourSkin)
                            {
                                Properties props = new Properties();
                                props.setProperty("AlternateColor", "true");
                                props.setProperty("Selected", "true");
                                XmlUtil.writeStartTag("Skin", props, out);
                                showAlternateColourSkin = false;
                            } else
                            {
                                Properties props = new Properties();
                                props.setProperty("Selected", "true");
                                XmlUtil.writeStartTag("Skin", props, out);
                                showAlternateColourSkin = true;
                            }
                        else
                        if(showAlternateColourSkin)
                        {
                            Properties props = new Properties();
                            props.setProperty("AlternateColor", "true");
                            XmlUtil.writeStartTag("Skin", props, out);
                            showAlternateColourSkin = false;
                        } else
                        {
                            XmlUtil.writeStartTag("Skin", out);
                            showAlternateColourSkin = true;
                        }
                        XmlUtil.writeCDataTag("Name", skin, out);
                    }

                }
                XmlUtil.writeEndTag("SkinSelector", out);
            }
        }
        catch(IOException ioEx) { }
    }

    public void onConfigAction(HttpServletRequest request)
        throws GadgetInstanceException
    {
        String action = request.getParameter("stylesheet_action");
        if(action == null)
            return;
        // Only requests whose stylesheet_action is SkinSelector, in any case, are handled; a
        // missing or different action returns without changing anything.
        if(action.equalsIgnoreCase("SkinSelector"))
        {
            // Cancel is checked before Submit, so a request carrying both hands back the old
            // settings.
            String cancel = getParam(request, "Cancel");
            if(cancel != null)
            {
                m_configComplete.configureComplete(m_oldSettings);
                return;
            }
            String submit = getParam(request, "Submit");
            // A request with neither Cancel nor Submit leaves all state unchanged.
            if(submit != null)
            {
                String selectedSkin = request.getParameter("SelectSkin");
                // An empty or missing SelectSkin value stores an error for the next getConfigData
                // instead of calling the callback, leaving the configuration open.
                if(selectedSkin != null && selectedSkin.length() != 0)
                {
                    // The chosen skin name is written into the working copy under the setting
                    // being configured, and the copy is then passed to the callback.
                    m_allSettings.setSetting(m_setting, selectedSkin);
                    m_configComplete.configureComplete(m_allSettings);
                    return;
                } else
                {
                    m_error = "No Skin is selected.";
                    return;
                }
            }
        }
    }

    /**
     * Registers the two XSL files under the LegacyAdmin set name; the request and resource map are
     * not used.
     */
    public void getStylesheetAndResourceSets(HttpServletRequest req, StylesheetSetMap stylesheetSetMap, ResourceSetMap resourceSetMap)
    {
        StylesheetSet stylesheetSet = new StylesheetSet("com.novell.nps.gadgets.admin.LegacyAdmin");
        stylesheetSet.add("StyleSheetSelector.xsl");
        stylesheetSet.add("StyleSheetSelector_lang.xsl");
        stylesheetSetMap.put(stylesheetSet);
    }

    private static final String STYLE_SHEET_SELECTOR = "StyleSheetSelector";
    private static final String SKIN_SELECTOR = "SkinSelector";
    private static final String OTHER = "*Other*";
    private static final String DT = "StyleSheetSelector";
    private static final String STYLE_SHEET = "StyleSheet";
    private static final String SKIN = "Skin";
    /**
     * Working settings that Submit edits and returns through the callback.
     */
    private ConfigData m_allSettings;
    private ConfigData m_oldSettings;
    private boolean m_bAdminConfiguring;
    private ConfigurationComplete m_configComplete;
    /**
     * Message printed by the next getConfigData and then cleared.
     */
    private String m_error;
    private String m_setting;
    /**
     * Skin names, each cast to String when rendered.
     */
    private Collection m_Skins;
}
