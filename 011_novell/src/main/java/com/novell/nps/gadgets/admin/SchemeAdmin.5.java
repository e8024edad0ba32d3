/*
 * Keeps one administrator's editing state for schemes and their gadget assignments: the scheme,
 * assignment and PCO being edited, the current screen name in m_state, and whichever sub-gadget (a
 * Configuration wizard or a WebContentAdmin) currently holds control. Those sub-gadgets report
 * back through the completion methods here. Each one copies its result into the current scheme or
 * assignment, then moves m_state on or sets an error and returns early. Gadget DNs are accepted
 * only after they appear in the PCO's directory object list and a GUID is obtained for them.
 * Static helpers find assignments sharing a page slot, look objects up by ID, and place a scheme
 * or assignment after the highest existing priority.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configuration;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.PCO;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.configManager.Setting;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.ResourceSetMap;
import com.novell.nps.gadgetManager.StylesheetSet;
import com.novell.nps.gadgetManager.StylesheetSetMap;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Implements the completion interfaces so that it can hand itself to the gadgets it launches, as
 * in new Configuration(this, ...), and receive their results.
 */
public class SchemeAdmin extends BaseGadgetInstance implements ManagementGadget, AdminComplete, ManagementComplete, ConfigurationComplete, ContentWizardComplete
{
    private int m_currentTaskID = 0;

    /**
     * Name of the current step, such as "ShowSchemeData" or "ShowAssignmentData";
     * configureComplete chooses its branch from it, and callbacks move it to values like
     * "UpdatedSchemeData" or "ShowGadgetAssignments".
     */
    private String m_state = null;

    private String m_scheme = null;

    /**
     * Supplies the object's schemes for the name and priority uniqueness checks in
     * configureComplete, so it must be set before a "ShowSchemeData" completion arrives.
     */
    private Inheritance m_inheritance = null;
    /**
     * DN of the PCO whose object list decides which gadget DNs are valid; setupGadgetConfig also
     * compares it with ConfigManager.getPCOFDN() to choose how it builds the GadgetConfig.
     */
    private String m_currentPCO = null;
    private Hashtable m_numEntries = new Hashtable();

    // Merged view of the configuration settings being edited
    private ConfigSettings m_mergedConfig = null;

    /**
     * The scheme and assignment under edit; configureComplete and contentConfigureComplete write
     * their results into these.
     */
    private Scheme m_currentScheme = null;
    private GadgetAssignment m_currentAssignment = null;
    private int m_schemeType = 0;

    /**
     * State that operationComplete restores when a search returns, and the flag that it sets once
     * the search has ended.
     */
    private String m_beforeSearchState = null;
    private boolean m_bFinishedSearch = false;
    /**
     * Filled only by getTypeAndID; any part missing from the parsed string stays 0.
     */
    private int m_iQuickType = 0;
    private int m_iQuickID = 0;
    private int m_iQuickGadgetID = 0;

    // Instance of the LegacyAdmin gadget for this SchemeAdmin.
    private LegacyAdmin m_NewAdminGadget = null;

    // Tracks whether we are in the midst of using the Configuration gadget wizard.
    private boolean m_bUsingWizard = false;

    // Tracks whether the Gadget being configured requires the configuration wizard to be used
    private boolean m_bWizardConfig = false;

    // Configuration management gadget used to get configuration information to the user.
    private Configuration m_configuration = null;

    /**
     * Message patterns for every error reported here; keys such as "Gadget_DN_0_is_not_a" and
     * "Another_scheme" must exist in the bundle.
     */
    private ResourceBundle m_res = null;

    // Management gadget for configuring a content gadget's content.
    private WebContentAdmin m_webContentAdmin = null;

    // Temporary variable for the name of a new page.
    private String m_sNewPageName = null;

    // Temporary variable for the guid of a new page.
    private String m_sNewPageGUID = null;

    // Temporary variable for a new scheme.
    private Scheme m_newScheme = null; 

    /* Get all stylesheets and resources this gadget uses, including those of
     * the content and configuration gadgets currently in use.
     * 
     * @param request The HttpServletRequest that is making the output request.
     * @param styles The StylesheetSetMap to add all stylesheets and resources used by
     *    the gadget.
     * @param resources The ResourceSetMap to add resources used by the gadget.
     */
    public void getStylesheetAndResourceSets(HttpServletRequest request, StylesheetSetMap styles, ResourceSetMap resources)
    {
        // The set is registered under the LegacyAdmin class name, not SchemeAdmin's, and lists
        // this gadget's screen and language sheets.
        StylesheetSet set = new StylesheetSet("com.novell.nps.gadgets.admin.LegacyAdmin");
        set.add("SchemeAdmin.xsl");
        set.add("SchemeAdmin_lang.xsl");
        set.add("SchemeStatus.xsl");
        set.add("SchemeStatus_lang.xsl");
        set.add("StyleSheetSelector.xsl");
        set.add("StyleSheetSelector_lang.xsl");
        styles.put(set);
        
        // Sub-gadgets add their sheets only while they are active; the completion and cancel
        // methods null them out, so their sheets stop being collected.
        if (m_webContentAdmin != null)
            m_webContentAdmin.getStylesheetAndResourceSets(request, styles, resources);
        if (m_configuration != null)
            m_configuration.getStylesheetAndResourceSets(request, styles, resources);
    }


    /** Empty this object of all data. Used to reset the state of the object.
     */
    public void emptyData()
    {
        // m_inheritance, m_res, m_NewAdminGadget, m_webContentAdmin and the quick type and IDs are
        // not touched here, so they keep their values across a reset.
        m_currentTaskID = 0;
        m_state = null;
        m_scheme = null;
        m_currentPCO = null;
        m_numEntries.clear();
        m_mergedConfig = null;
        m_currentScheme = null;
        m_currentAssignment = null;
        m_schemeType = 0;
        m_beforeSearchState = null;
        m_bFinishedSearch = false;
        m_bUsingWizard = false;
        m_bWizardConfig = false;
        m_configuration = null;
        m_sNewPageName = null;
        m_sNewPageGUID = null;
        m_newScheme = null;
    }

    /**
     * Returns every other assignment in currentGA's location, compared without regard to case.
     * "Body" also requires the same column, and "Header", "Footer" and "Hidden" match on location
     * alone. Any other location gives an empty result. Unless includeAll is set, only
     * overwriteable assignments are kept. Example: current is Body column "1" and another is Body
     * column "2", so that other assignment is skipped.
     */
    public static Vector getGadgetsInSameLocation(Scheme scheme, GadgetAssignment currentGA, boolean includeAll)
    {
        Vector locationGadgets = new Vector();

        // A scheme without assignments yields an empty Vector, never null.
        Vector allGadgets = scheme.getGadgetAssignments();
        if (allGadgets != null)
        {
            Enumeration enumGadgets = allGadgets.elements();
            GadgetAssignment ga = null;
            while (enumGadgets.hasMoreElements())
            {
                ga = (GadgetAssignment)enumGadgets.nextElement();

                // Matching by assignment ID, not by reference, keeps currentGA out of its own
                // result.
                if (currentGA.getGadgetAssignmentID() != ga.getGadgetAssignmentID())
                {
                    if (currentGA.getLocation().equalsIgnoreCase(ga.getLocation()))
                    {
                        if (currentGA.getLocation().equalsIgnoreCase("Body"))
                        {
                            if (currentGA.getColumn().equalsIgnoreCase(ga.getColumn()))
                            {
                                // If both are body(still in same location and in
                                // same column), then we care if either are
                                // not defined as overwriteable.
                                if (ga.isAssignmentOverwriteable() || includeAll)
                                    locationGadgets.addElement(ga);
                            }
                        }
                        else if (currentGA.getLocation().equalsIgnoreCase("Header") ||
                                 currentGA.getLocation().equalsIgnoreCase("Footer") ||
                                 currentGA.getLocation().equalsIgnoreCase("Hidden"))
                        {
                            // In the rigidly-located locations, we only care
                            // if one of the assignments is marked as
                            // unmoveable.
                            if (ga.isAssignmentOverwriteable() || includeAll)
                                locationGadgets.addElement(ga);
                        }
                    }
                }
            }// end while - all assignment
        }// end if - allAssignments null

        return locationGadgets;
    }// end getGadgetsInSameLocation

    /** Modifies the passed-in gadgetAssignment to be at
     * the end of the passed-in list.
     * @param gadgetList Vector of GadgetAssignment
     * @param gadgetAssign GadgetAssignment to be moved.
     */
    public static void putGadgetAtBottom(Vector gadgetList, GadgetAssignment gadgetAssign)
    {
        // Scans every other assignment for the highest priority and gives gadgetAssign one more.
        // Example: the others have 3 and 7, so it gets 8. The maximum starts at 0, so an empty
        // list or all-negative priorities give 1.
        GadgetAssignment ga = null;
        int maxPriorityNum = 0;
        Enumeration enumGadgets = gadgetList.elements();
        while (enumGadgets.hasMoreElements())
        {
            ga = (GadgetAssignment)enumGadgets.nextElement();
            // Skips gadgetAssign itself, so its current priority cannot raise the maximum.
            if (gadgetAssign.getGadgetAssignmentID() != ga.getGadgetAssignmentID())
            {
                int gaPriorityNum = ga.getIntPriority();
                if (gaPriorityNum > maxPriorityNum)
                    maxPriorityNum = gaPriorityNum;
            }
        }

        // At Integer.MAX_VALUE the priority is left as is and ties with that assignment, rather
        // than wrapping to a negative value.
        if (maxPriorityNum != Integer.MAX_VALUE)
            maxPriorityNum += 1;

        gadgetAssign.setIntPriority(maxPriorityNum);
    }


    /**
     * Same approach as putGadgetAtBottom, applied to each other scheme's "Scheme Priority"
     * setting. Schemes without settings are ignored, and a null or empty list gives priority 1.
     * The given scheme must itself return non-null settings, because the result is written into
     * them.
     */
    public static void putSchemeAtBottom(Vector schemes, Scheme scheme)
    {
        int maxPriorityNum = 0;
        if (schemes != null && schemes.size() != 0)
        {
            int schemePriorityNum;
            Scheme lScheme = null;
            ConfigData settings = null;
            Enumeration enumSchemes = schemes.elements();
            while (enumSchemes.hasMoreElements())
            {
                lScheme = (Scheme)enumSchemes.nextElement();
                settings = lScheme.getSettings();
                if (settings != null && lScheme.getSchemeID() != scheme.getSchemeID())
                {
                    schemePriorityNum = settings.getSingleIntSetting("Scheme Priority");
                    if (schemePriorityNum > maxPriorityNum)
                        maxPriorityNum = schemePriorityNum;
                }
            }
        }

        // Capped the same way, so the largest possible priority is never exceeded.
        if (maxPriorityNum != Integer.MAX_VALUE)
            maxPriorityNum += 1;

        ConfigData data = scheme.getSettings();
        data.setIntSetting("Scheme Priority", maxPriorityNum);
    }


    //-------------------------------------------------------------------------
    // Complete interface methods
    //-------------------------------------------------------------------------
    /** Called by management gadget to indicate that the operation is complete,
     *
     * @param operationID one of operation ids.
     * @param data Data being returned from the the operation.
     */
    public void operationComplete(int operationID, String data)
    {
        // Restores the saved state and marks the search finished even when data is null or the
        // operation ID is not handled.
        m_state = m_beforeSearchState;
        m_bFinishedSearch = true;

        if (data != null)
        {
            // Only operation 1, started from "ShowAssignmentData", is handled; there data is taken
            // as the DN of the chosen gadget.
            if (operationID == 1)
            {
                if (m_beforeSearchState == "ShowAssignmentData")
                {
                    // The DN is stored before it is checked, so on failure the assignment holds
                    // the rejected DN but keeps its previous gadget ID, and an error is set.
                    m_currentAssignment.setGadgetDN(data);

                    String guid = getGuidIfValidGadget(m_currentAssignment.getGadgetDN(), m_currentPCO);
                    if (guid == null || guid.length() == 0)
                    {
                        // The message is formatted with the rejected DN as its only argument; the
                        // same pattern is used in contentConfigureComplete and setupGadgetConfig.
                        MessageFormat msgFormat = new MessageFormat(m_res.getString("Gadget_DN_0_is_not_a"));
                        Object[] msgArguments = new Object[1];
                        msgArguments[0] = m_currentAssignment.getGadgetDN();
                        setError(msgFormat.format(msgArguments));
                        return;
                    }
                    m_currentAssignment.setGadgetID(guid);
                }
            }
        }
    }// end operationComplete


    /**
     * Returns the GUID of the gadget if its DN is in the gadget list of the PCO.
     *
     * @param dn DN of the gadget
     * @param pcoDN DN of the PCO
     *
     * @return the GUID, or null if the gadget is not valid
     */
    public String getGuidIfValidGadget(String dn, String pcoDN)
    {
        // An empty or null DN fails at once without touching the directory.
        if (dn == null || dn.length() == 0)
            return null;

        String guid = null;

        Vector pcoGadgetDNs = null;

        PortalConnection conn = AuthenticationManager.getConnection(session);
        try
        {
            // Reads the PCO's multi-valued "bhObjectList" attribute, and PCO.filterPortalDNList
            // puts the filtered DNs into pcoGadgetDNs.
            Vector rawGadgets = conn.readMultiStringAttribute(pcoDN,
                                    "bhObjectList");

            // Created only after the read succeeds, so a directory error leaves it null and the
            // method returns null below.
            pcoGadgetDNs = new Vector();
            PCO.filterPortalDNList(conn, rawGadgets, pcoGadgetDNs, null);
        }
        catch (PortalDirectoryException ignore)
        {
            if (Debug.isLoggable(1))
                Debug.log("SchemeAdmin", 1, ignore);
        }

        if (pcoGadgetDNs == null || pcoGadgetDNs.isEmpty())
            return null;

        // If the 'dn' is on the list we can assume it's valid.
        boolean validDN = false;
        String item = null;
        Enumeration enumItems = pcoGadgetDNs.elements();
        while (enumItems.hasMoreElements())
        {
            item = ((String)enumItems.nextElement());
            // Membership is checked without regard to case, and the scan stops at the first match.
            if (item.equalsIgnoreCase(dn))
            {
                validDN = true;
                break;
            }

        }

        if (validDN)
        {
            try
            {
                // The value returned by setObjectGUID for the DN is used as the GUID; a directory
                // error is logged at level 1 and leaves guid null.
                guid = conn.setObjectGUID(dn);
            }
            catch (PortalDirectoryException ignore)
            {
                if (Debug.isLoggable(1))
                    Debug.log("SchemeAdmin", 1, ignore);
            }
            // An empty result becomes null, so callers see one failure value, although they also
            // test for an empty string.
            if (guid == null || guid.length() == 0)
                guid = null;
        }

        return guid;
    }// end getGuidIfValidGadget


    /**
     * Parses a "type:id:gadgetID" string into the quick type and ids.
     *
     * @param st string to parse
     *
     * @throws NumberFormatException
     */
    private void getTypeAndID(String st) throws NumberFormatException
    {
        // Parses "type:id:gadgetID". Examples: "2:5:9" gives 2, 5, 9; "2:5" and "2:5:" give 2, 5,
        // 0; "2:" gives type 2 only; "2" with no colon leaves all three 0. A non-numeric part
        // throws NumberFormatException, and fields parsed before it keep their new values.
        m_iQuickType = 0;
        m_iQuickID = 0;
        m_iQuickGadgetID = 0;

        if (st == null || st.length() == 0)
            return;

        int stPos = 0;
        int pos = st.indexOf(":");
        if (pos != -1)
        {
            m_iQuickType = Integer.parseInt(st.substring(stPos, pos));
            if ((pos + 1) < st.length())
            {
                stPos = pos + 1;
                pos = st.indexOf(":", stPos);
                if (pos != -1)
                {
                    m_iQuickID = Integer.parseInt(st.substring(stPos, pos));
                    if ((pos + 1) < st.length())
                    {
                        stPos = pos + 1;
                        m_iQuickGadgetID = Integer.parseInt(st.substring(stPos));
                    }
                }
                else
                    m_iQuickID = Integer.parseInt(st.substring(stPos));
            }
        }
    }


    //-------------------------------------------------------------------------
    // ManagementComplete and ConfigurationComplete interface methods
    //-------------------------------------------------------------------------

    /** Indicates the state of a the ManagementGadget.
     * This is only used with the ManagementComplete interface.
     * @param state state of current ManagementGadget.
     */
    public void setManagementState(String state)
    {
        // Lets a management gadget set the next step directly.
        m_state = state;
    }

    /** Called by Configuration gadget with the settings retrieved by
     * the initial call to Configuration.configure() is configuration is complete.
     *
     * @param data new Config data .
     */
    public void configureComplete(ConfigData data)
    {
        // Save the merged config
        m_mergedConfig = (ConfigSettings)data;

        // For assignment steps the settings are only attached to the assignment; m_state and
        // m_configuration stay as they are.
        if (m_state == "ShowAssignmentConfig" || m_state == "ShowAssignmentData")
            m_currentAssignment.setGadgetConfig(data);

        else if (m_state == "ShowBrandingSchemeData")
        {
            // If the save fails the method returns before the state changes, leaving
            // m_configuration and m_bUsingWizard set.
            m_currentScheme.setSettings(data);

            if (!saveCurrentScheme())
                return;

            m_state = "UpdatedBrandingSchemeData";
            m_configuration = null;
        }
        else if (m_state == "ShowSchemeData")
        {
            // Make sure no other scheme has the same name or priority.
            String newName = data.getSingleSetting("Name");
            // Checks run in order: name present, priority present, priority numeric, then
            // uniqueness. Any failure sets an error and returns, leaving the scheme, state and
            // wizard flag unchanged.
            if (newName == null || newName.length() == 0)
            {
                setError(m_res.getString("You_must_specify_a1"));
                return;
            }
            String newPriority = data.getSingleSetting("Scheme Priority");
            if (newPriority == null || newPriority.length() == 0)
            {
                setError(m_res.getString("You_must_specify_a2"));
                return;
            }
            int iPriority = 0;
            try
            {
                iPriority = Integer.parseInt(newPriority);
            }
            catch (NumberFormatException nfe)
            {
                setError(m_res.getString("Invalid_number4"));
                return;
            }

            // Every scheme with a different ID is compared, names without regard to case and
            // priorities exactly. Example: the new priority is 3 and a scheme named Blue already
            // has 3, so the error names Blue. For each scheme the name is tested before the
            // priority, so the first clash in enumeration order decides the message.
            Vector schemes = m_inheritance.getObjectSchemes();
            if (schemes != null && !schemes.isEmpty())
            {
                Scheme scheme = null;
                Enumeration enumSchemes = schemes.elements();

                Object[] msgArguments = null;
                MessageFormat msgFormat = null;
                ConfigData schemeSettings = null;
                String sname = null;

                int sprior = 0;

                while (enumSchemes.hasMoreElements())
                {
                    scheme = (Scheme)enumSchemes.nextElement();
                    schemeSettings = scheme.getSettings();
                    if (schemeSettings != null)
                    {
                        sname = schemeSettings.getSingleSetting("Name");
                        if (newName.equalsIgnoreCase(sname) &&
                                m_currentScheme.getSchemeID() != scheme.getSchemeID())
                        {
                            msgFormat = new MessageFormat(m_res.getString("Another_scheme"));
                            msgArguments = new Object[1];
                            msgArguments[0] = newName;
                            setError(msgFormat.format(msgArguments));
                            return;
                        }

                        sprior = schemeSettings.getSingleIntSetting("Scheme Priority");
                        if (sprior == iPriority &&
                                m_currentScheme.getSchemeID() != scheme.getSchemeID())
                        {
                            msgFormat = new MessageFormat(m_res.getString("_0_scheme_already_is"));
                            msgArguments = new Object[1];
                            msgArguments[0] = sname;
                            setError(msgFormat.format(msgArguments));
                            return;
                        }
                    }
                }// end while-loop
            }// end if - schemes not null and not empty

            // The settings reach the scheme only after every check has passed.
            m_currentScheme.setSettings(data);

            if (!saveCurrentScheme())
                return;

            // Dropping the Configuration gadget also removes its stylesheets from
            // getStylesheetAndResourceSets.
            m_state = "UpdatedSchemeData";
            m_configuration = null;
        }

        // Reset flag that indicates we are using the configuration gadget.
        m_bUsingWizard  = false;
    }// end configureComplete


    /** Called by Configuration gadget if confirmation gadget is canceled. */
    public void configureCancel()
    {
        // Reset flag that indicates we are using the configuration gadget.
        m_configuration = null;
        // m_state is left unchanged, so the screen returns to the step that started the wizard.
        m_bUsingWizard  = false;
    }


    //-------------------------------------------------------------------------
    // ContentWizardComplete interface methods
    //-------------------------------------------------------------------------
    
    /** Called by Management gadget to indicate that the content assignment operation is complete.
     * @param assignment assignment to create content for.
     */
    public void contentConfigureComplete(GadgetAssignment assignment)
    {
        // Adopts the returned assignment, validates its DN against the PCO and stores the GUID.
        // setupGadgetConfig then builds its configuration and starts a Configuration gadget. Only
        // after that is the assignment put into the scheme and the step changed. An early failure
        // keeps m_webContentAdmin set and m_state unchanged.
        m_currentAssignment = assignment;

        String assignGuid = getGuidIfValidGadget(m_currentAssignment.getGadgetDN(), m_currentPCO);
        if (assignGuid == null || assignGuid.length() == 0)
        {
            MessageFormat msgFormat = new MessageFormat(m_res.getString("Gadget_DN_0_is_not_a"));
            Object[] msgArguments = new Object[1];
            msgArguments[0] = m_currentAssignment.getGadgetDN();
            setError(msgFormat.format(msgArguments));
            return;
        }
        m_currentAssignment.setGadgetID(assignGuid);

        PortalConnection conn = AuthenticationManager.getConnection(session);

        if (!setupGadgetConfig(conn))
            return;

        // Dropped only after setup succeeds, so its stylesheets stay in use while an error is
        // shown.
        m_webContentAdmin = null;

        putCurrentGadgetAssignmentIntoCurrentScheme();
        m_state = "ShowGadgetAssignments";
    }// end contentConfigureComplete


    /** Called by Management gadget if the content assignment operation is canceled. */
    public void contentConfigureCancel()
    {
        m_webContentAdmin = null;
        m_state = "ShowGadgetAssignments";
    }


    /** Get the selected scheme from the list of schemes. Return null if can't be found
     * @param schemes Vector of Scheme objects
     * @param id int ID of object to find
     */
    public static Scheme getSelectedScheme(Vector schemes, int id)
    {
        // Linear scan that returns the first scheme with the ID, or null; schemes must not be
        // null.
        Scheme selectedScheme = null;
        Scheme tmpScheme = null;
        Enumeration enumSchemes = schemes.elements();
        while (enumSchemes.hasMoreElements())
        {
            tmpScheme = (Scheme)enumSchemes.nextElement();
            if (tmpScheme.getSchemeID() == id)
            {
                selectedScheme = tmpScheme;
                break;
            }
        }
        return selectedScheme;
    }


    /** Get the simple selected assignment from the list of assignments. Return null if can't be found
     * @param assignments list of GadgetAssignment objects
     * @param id int ID of object to find
     */
    public static GadgetAssignment getSelectedGadgetAssignment(Vector assignments, int id)
    {
        // Same lookup as getSelectedScheme, matching on getGadgetAssignmentID.
        GadgetAssignment selectedObject = null;
        GadgetAssignment tmpAssignment = null;
        Enumeration enumObj = assignments.elements();
        while (enumObj.hasMoreElements())
        {
            tmpAssignment = (GadgetAssignment)enumObj.nextElement();
            if (tmpAssignment.getGadgetAssignmentID() == id)
            {
                selectedObject = tmpAssignment;
                break;
            }
        }
        return selectedObject;
    }


    //-------------------------------------------------------------------------
    // Private methods
    //-------------------------------------------------------------------------

    /** Set up configuration information for this config.
     * @param conn Connection for this user.
     */
    private boolean setupGadgetConfig(PortalConnection conn)
    {
        // For the PCO equal to ConfigManager.getPCOFDN() the GadgetConfig comes from
        // ConfigManager.getGadget. For any other PCO it is built from the directory using the GUID
        // returned for the PCO, and a directory error is logged at level 1 and leaves it null.
        GadgetConfig newConfig = null;
        if (m_currentPCO.equalsIgnoreCase(ConfigManager.getPCOFDN()))
            newConfig = ConfigManager.getGadget(m_currentAssignment.getGadgetDN());
        else
        {
            try
            {
                newConfig = new GadgetConfig(conn,
                                             m_currentAssignment.getGadgetDN(), conn.setObjectGUID(m_currentPCO));
            }
            catch (PortalDirectoryException e)
            {
                if (Debug.isLoggable(1))
                    Debug.log("SchemeAdmin", 1, e);
            }
        }

        // A missing config or an empty GUID is reported with the DN message, and false tells the
        // caller to stop.
        if (newConfig == null || newConfig.getGUID() == null || newConfig.getGUID().length() == 0)
        {
            MessageFormat msgFormat = new MessageFormat(m_res.getString("Gadget_DN_0_is_not_a"));
            Object[] msgArguments = new Object[1];
            msgArguments[0] = m_currentAssignment.getGadgetDN();
            setError(msgFormat.format(msgArguments));
            return false;
        }

        // Get merged view of all available config settings of the gadget.
        ConfigData data = newConfig.getAvailableConfigSettings(session);
        // With no available settings an empty ConfigSettings is used; otherwise the result of
        // copy() becomes the merged view that the wizard edits.
        if (data == null)
            m_mergedConfig = new ConfigSettings();
        else
            m_mergedConfig = (ConfigSettings)data.copy();
        
        // Determine if this config will require the wizard.
        boolean requiresWizard = false;
        // A single setting of type 6 is enough to switch on the wizard form, and the scan stops
        // there.
        Collection settingsList =  m_mergedConfig.getSettingsCollection();
        Setting setting = null;
        Iterator settingsIterator = settingsList.iterator();
        while (settingsIterator.hasNext())
        {
            setting = (Setting)settingsIterator.next();
            if (setting.getType() == 6)
            {
                requiresWizard = true;
                break;
            }
        }
        m_bWizardConfig           = requiresWizard;
        // Set true on every successful setup and cleared by configureCancel or a completed
        // configureComplete.
        m_bUsingWizard            = true;

        ConfigData currentConfig = null;
        // A null currentConfig means the assignment has no existing settings to prefill.
        if (m_currentAssignment.getGadgetConfig() != null)
            currentConfig = m_currentAssignment.getGadgetConfig().copy();

        // The wizard form also needs the LegacyAdmin instance ID and the gadget's instance class,
        // so m_NewAdminGadget must be set on this path.
        if (m_bWizardConfig)
            m_configuration = new Configuration(this, m_mergedConfig, currentConfig, true,
                    m_NewAdminGadget.getGadgetInstanceID(),
                    ConfigManager.getGadgetInstanceClass(m_currentAssignment.getGadgetDN()), session);
        else
            m_configuration = new Configuration(this, m_mergedConfig, currentConfig, true, session);

        return true;
    }// end setupGadgetConfig
}
