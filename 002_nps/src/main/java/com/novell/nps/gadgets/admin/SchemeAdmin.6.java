/*
 * Manages portal schemes and gadget assignments from an admin gadget, keeping the whole workflow's
 * progress in instance fields rather than passing it between calls. Callbacks from the content
 * wizard and the search gadget update the current gadget assignment and move m_state, the name of
 * the next view, between values such as ShowGadgetAssignments, CopyStatus and PickScheme.
 * selectObject is the main path: it normalizes a chosen directory object and ensures it and
 * m_currentPCO have GUIDs. It then copies layout config, directory config or a scheme onto that
 * object, or moves on to scheme picking, depending on m_currentTaskID. Failures never throw; they
 * store a localized message from m_res in m_error and return.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configuration;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.ObjectConfig;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceProxy;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

public class SchemeAdmin extends BaseGadgetInstance implements
        ManagementGadget, AdminComplete,
        ManagementComplete, ConfigurationComplete, GadgetInstanceProxy,
        ContentWizardComplete{

    /**
     * Picks which branch selectObject runs; the values 15, 16, 18, 19 and 20 each have their own
     * branch, and any other value falls to the final else.
     */
    private int m_currentTaskID = 0;
    /**
     * Name of the next view; each callback sets it, and on some failures selectObject also moves
     * it to CopyStatus or UpdatedGadgetAssignments.
     */
    private String m_state = null;
    /**
     * Last localized error text, built from m_res; it is set on failure but not cleared by the
     * methods here.
     */
    private String m_error = null;
    /**
     * Inheritance of the selected target object; selectObject rebuilds it on every call that gets
     * past the GUID checks.
     */
    private Inheritance m_otherObjectInheritance = null;
    /**
     * DN whose GUID scopes every directory read and write in selectObject, and against which
     * gadget DNs are validated.
     */
    private String m_currentPCO = null;
    /**
     * Source config that branches 19 and 18 copy onto the target as layout or directory config.
     */
    private ConfigSettings m_mergedConfig = null;
    /**
     * Scheme that branches 15 and 16 write to the target; those branches overwrite its scheme ID,
     * FDN and object ID in place.
     */
    private Scheme m_currentScheme = null;
    private GadgetAssignment m_currentAssignment = null;
    /**
     * Passed unchanged to writeSchemeSettings and deleteScheme.
     */
    private int m_schemeType = 0;
    /**
     * Normalized DN of the selected object; set to null when the name is empty or cannot be
     * normalized.
     */
    private String m_otherObject = null;
    private AdminSearchGadget m_searchGadget = null;
    private boolean m_bFinishedSearch = false;
    private boolean m_bUsingWizard = false;
    private Configuration m_configuration = null;
    /**
     * Must be loaded before any failure path runs, since every error message is read from it.
     */
    private ResourceBundle m_res = null;
    /**
     * Dropped once the content wizard finishes or is cancelled.
     */
    private WebContentAdmin m_webContentAdmin = null;

    /**
     * Abandons an in-progress configuration by dropping it and clearing the wizard flag.
     */
    public void configureCancel() {
        m_configuration = null;
        m_bUsingWizard = false;
    }

    /**
     * Stores newGA before validating it, so m_currentAssignment holds the new assignment even when
     * validation fails and m_state is left unchanged.
     */
    public void contentConfigureComplete(GadgetAssignment newGA) {
        m_currentAssignment = newGA;
        String sGuid = getGuidIfValidGadget(m_currentAssignment.getGadgetDN(),
                m_currentPCO);
        // A null or empty GUID means the DN is not an accepted gadget under m_currentPCO; the
        // message is formatted with that DN.
        if ((sGuid == null) || (sGuid.length() == 0)) {
            MessageFormat mf = new MessageFormat(m_res.getString("Gadget_DN_0_is_not_a"));
            m_error = mf.format(new Object [] {
                m_currentAssignment.getGadgetDN()});
            return;
        }
        // The GUID must be on the assignment before setupGadgetConfig runs and before it is put
        // into the scheme.
        m_currentAssignment.setGadgetID(sGuid);
        
        PortalConnection pc = AuthenticationManager.getConnection(session);
        // On failure the method returns with m_webContentAdmin still set and the assignment not
        // yet in the scheme.
        if (setupGadgetConfig(pc) == false) {
            return;
        }
        m_webContentAdmin = null;
        putCurrentGadgetAssignmentIntoCurrentScheme();

        m_state = "ShowGadgetAssignments";
    }
    
    /**
     * Cancel discards the wizard and returns to the assignment list without changing the current
     * scheme.
     */
    public void contentConfigureCancel() {
        m_webContentAdmin = null;
        m_state = "ShowGadgetAssignments";
    }

    /**
     * Replaces any earlier search gadget with a new one under this instance's ID and resets the
     * finished flag, so a new search starts from scratch.
     */
    public void initSearchGadget(Vector vSearchClasses, Integer iDefaultClass) {
            m_bFinishedSearch = false;
        m_searchGadget = new AdminSearchGadget(getGadgetInstanceID());
            m_searchGadget.setSession(session);
            // Passes this instance to the search gadget before the search classes and default
            // class are set on it.
            m_searchGadget.adminInit(this);
            m_searchGadget.setSearchClasses(vSearchClasses);
            m_searchGadget.setDefaultSearchClass(iDefaultClass);
    }

    /**
     * Returns true on success and false on failure with m_error set. Branch 19 returns early; the
     * other successful branches then also grant rights and resolve links on the target.
     */
    public boolean selectObject(String sObjectName) {
        String sGuid = null;

        // Empty input clears m_otherObject so no stale target survives.
        if ((sObjectName == null) || (sObjectName.length() == 0)) {
            m_error = m_res.getString("No_object_name");
            m_otherObject = null;
            return false;
        }
        PortalConnection pc = AuthenticationManager.getConnection(session);
        try {
            // Normalizing first means every later call works on the canonical DN, not the user's
            // text.
            m_otherObject = pc.normalizeObjectDN(sObjectName);
        } catch (PortalDirectoryException pde) {
            Debug.log("SchemeAdmin", 1, pde);
            m_error = m_res.getString("Invalid_object_name1");
           m_otherObject = null;
            return false;
        }

        String objectType = null;
        // Check to see if selected user has permissions to write
        // objectGUID, if they don't then report an error.
        try {
            objectType = pc.getObjectType(m_otherObject);
            sGuid = pc.setObjectGUID(m_otherObject);
        } catch (PortalDirectoryException pde) {
            Debug.log("SchemeAdmin", 1, pde);
            MessageFormat mf = new MessageFormat(m_res.getString("You_do_not_have1"));
            m_error = mf.format(new Object [] {
                pde.getLocalizedMessage()});
            return false;
        }

        // An empty GUID is treated as failure even when no exception was thrown.
        if ((sGuid == null) || (sGuid.length() == 0)) {
            m_error = m_res.getString("Cannot_create_an1");
            return false;
        }

        String sPCOGuid = null;
        try {
            // The PCO's GUID is the scope key for readAll, the config writes and the scheme writes
            // below.
            sPCOGuid = pc.setObjectGUID(m_currentPCO);
        } catch (PortalDirectoryException pde) {
            Debug.log("SchemeAdmin", 1, pde);
            MessageFormat mf = new MessageFormat(m_res.getString("Error_reading_GUID"));
            m_error = mf.format(new Object [] {
                m_currentPCO});
            return false;
        }

        // Layout copy accepts only the six listed container or person types; the comparison
        // ignores case.
        if (m_currentTaskID == 19) {
            if (objectType.equalsIgnoreCase("country") == false &&
                objectType.equalsIgnoreCase("domain") == false &&
                objectType.equalsIgnoreCase("locality") == false &&
                objectType.equalsIgnoreCase("organization") == false &&
                objectType.equalsIgnoreCase("organizationalUnit") == false && 
                objectType.equalsIgnoreCase("inetOrgPerson") == false) {
                m_error = m_res.getString("You_can_only_Color");
                return false;
            }

            m_otherObjectInheritance = new Inheritance();
            m_otherObjectInheritance.setBaseDirectoryObject(m_otherObject);
            // Reads the target's current inheritance first, so writeLayoutConfig runs on a full
            // object with only its layout config replaced by m_mergedConfig.
            m_otherObjectInheritance.readAll(pc, sPCOGuid, true, true, true);
            m_otherObjectInheritance.setLayoutConfig(m_mergedConfig);
            try {
                m_otherObjectInheritance.writeLayoutConfig(pc, m_otherObject,
                        sPCOGuid,
                        "bhConfig");
            } catch (PortalDirectoryException pde) {
                Debug.log("SchemeAdmin", 1, pde);
                MessageFormat mf = new MessageFormat(m_res.getString("There_was_an_error1"));
                m_error = mf.format(new Object [] {
                    pde.getLocalizedMessage()});
                m_state = "CopyStatus";
                return false;
            }

            // Clearing the target's inherit cache makes later reads see the config just written.
            ConfigManager.clearInheritCache(m_otherObject);

            m_state = "CopyStatus";

            // Returns before the trustee grants and resolveLinks below, so this branch never runs
            // them.
            return true;
        } else if (m_currentTaskID == 18) {
            if (objectType.equalsIgnoreCase("country") == false &&
                objectType.equalsIgnoreCase("domain") == false &&
                objectType.equalsIgnoreCase("locality") == false &&
                objectType.equalsIgnoreCase("organization") == false &&
                objectType.equalsIgnoreCase("organizationalUnit") == false &&
                objectType.equalsIgnoreCase("inetOrgPerson") == false) {                
                m_error = m_res.getString("You_can_only_copy1");
                return false;
            }

            m_otherObjectInheritance = new Inheritance();
            m_otherObjectInheritance.setBaseDirectoryObject(m_otherObject);
            m_otherObjectInheritance.readAll(pc, sPCOGuid, true, true, true);
            m_otherObjectInheritance.setDirectoryConfig(m_mergedConfig);
            try {
                m_otherObjectInheritance.writeDirectoryConfig(pc,
                        m_otherObject, sPCOGuid);
            } catch (PortalDirectoryException pde) {
                Debug.log("SchemeAdmin", 1, pde);
                MessageFormat mf = new MessageFormat(m_res.getString("There_was_an_error5"));
                m_error = mf.format(new Object [] {
                    pde.getLocalizedMessage()});
                m_state = "CopyStatus";
                return false;
            }

            ConfigManager.clearInheritCache(m_otherObject);

            m_state = "CopyStatus";
        } else if (m_currentTaskID == 15) {
            if (objectType.equalsIgnoreCase("country") == false &&
                objectType.equalsIgnoreCase("domain") == false &&
                objectType.equalsIgnoreCase("locality") == false &&
                objectType.equalsIgnoreCase("organization") == false &&
                objectType.equalsIgnoreCase("organizationalUnit") == false &&
                objectType.equalsIgnoreCase("group") == false &&
                objectType.equalsIgnoreCase("inetOrgPerson") == false) {                
                m_error = m_res.getString("You_can_only_copy");
                return false;
            }
            m_otherObjectInheritance = new Inheritance();
            m_otherObjectInheritance.setBaseDirectoryObject(m_otherObject);
            m_otherObjectInheritance.readAll(pc, sPCOGuid, true, true, true);
            m_otherObjectInheritance.getObjectSchemes();
            
            // A fresh scheme ID, the target FDN and the target GUID rebind the in-memory scheme to
            // the target before it is written. Afterwards m_currentScheme describes the copy, not
            // its source.
            m_currentScheme.setSchemeID(ConfigManager.getGUIDAsInt());
 
            m_currentScheme.setFDN(m_otherObject);
            try {
                m_currentScheme.setObjectID(pc.setObjectGUID(
                        m_otherObject));
                m_currentScheme.writeSchemeSettings(pc, sPCOGuid, m_schemeType);
            } catch (PortalDirectoryException pde) {
                Debug.log("SchemeAdmin", 1, pde);
                MessageFormat mf = new MessageFormat(m_res.getString("Error_writing_Object"));
                m_error = mf.format(new Object [] {
                    pde.getLocalizedMessage()});
                m_state = "CopyStatus";
                return false;
            }

            // ---- Write all gadget config settings
            Vector vAssign = m_currentScheme.getGadgetAssignments();
            // Writes each assignment's config settings in order; the first failure stops the loop
            // and leaves earlier writes in place.
            if ((vAssign != null) &&
                (vAssign.isEmpty() == false)) {
                Enumeration e = vAssign.elements();
                GadgetAssignment tempGA = null;
                while (e.hasMoreElements()) {
                    tempGA = (GadgetAssignment) e.nextElement();
                    try {
                        tempGA.writeConfigSettings(pc, sPCOGuid);
                    } catch (PortalDirectoryException pde) {
                        Debug.log("SchemeAdmin", 1, pde);
                        MessageFormat mf = new MessageFormat(m_res.getString("Error_writing_Object"));
                        m_error = mf.format(new Object [] {
                            pde.getLocalizedMessage()});
                        m_state = "CopyStatus";
                        return false;
                    }
                }
            }

            ConfigManager.clearInheritCache(m_otherObject);
            m_state = "CopyStatus";
        } else if (m_currentTaskID == 16) {
            if (objectType.equalsIgnoreCase("country") == false &&
                objectType.equalsIgnoreCase("domain") == false &&
                objectType.equalsIgnoreCase("locality") == false &&
                objectType.equalsIgnoreCase("organization") == false &&
                objectType.equalsIgnoreCase("organizationalUnit") == false && 
                objectType.equalsIgnoreCase("inetOrgPerson") == false) {                
                m_error = m_res.getString("You_can_only_copy_a");
                return false;
            }

            m_otherObjectInheritance = new Inheritance();
            m_otherObjectInheritance.setBaseDirectoryObject(m_otherObject);
            m_otherObjectInheritance.readAll(pc, sPCOGuid, true, true, true);

            Scheme tempBAScheme = m_otherObjectInheritance.getBrandingAreaScheme();
            // With no existing branding area scheme the delete is skipped and the copy goes ahead.
            if (tempBAScheme != null) {
                try {
                    tempBAScheme.deleteScheme(pc, sPCOGuid, 
                            m_otherObject, m_schemeType, 
                            "bhConfig");
                } catch (PortalDirectoryException pde) {
                    Debug.log("SchemeAdmin", 1, pde);
                    MessageFormat mf = new MessageFormat(m_res.getString("Error_deleting_old"));
                    m_error = mf.format(new Object [] {
                        pde.getLocalizedMessage()});
                    m_state = "CopyStatus";
                    return false;
                }
            }

            m_currentScheme.setSchemeID(ConfigManager.getGUIDAsInt());

            m_currentScheme.setFDN(m_otherObject);
            try {
                m_currentScheme.setObjectID(pc.setObjectGUID(
                        m_otherObject));
                // If this write fails, the old branding area scheme has already been deleted and
                // no replacement has been written.
                m_currentScheme.writeSchemeSettings(pc, sPCOGuid, m_schemeType);
            } catch (PortalDirectoryException pde) {
                Debug.log("SchemeAdmin", 1, pde);
                MessageFormat mf = new MessageFormat(m_res.getString("Error_writing"));
                m_error = mf.format(new Object [] {
                    pde.getLocalizedMessage()});
                m_state = "CopyStatus";
                return false;
            }

            // ---- Write all gadget config settings
            Vector vAssign = m_currentScheme.getGadgetAssignments();
            if ((vAssign != null) &&
                (vAssign.isEmpty() == false)) {
                Enumeration e = vAssign.elements();
                GadgetAssignment tempGA = null;
                while (e.hasMoreElements()) {
                    tempGA = (GadgetAssignment) e.nextElement();
                    try {
                        tempGA.writeConfigSettings(pc, sPCOGuid);
                    } catch (PortalDirectoryException pde) {
                        Debug.log("SchemeAdmin", 1, pde);
                        MessageFormat mf = new MessageFormat(m_res.getString("Error_writing"));
                        m_error = mf.format(new Object [] {
                            pde.getLocalizedMessage()});
                        m_state = "CopyStatus";
                        return false;
                    }
                }
            }

            ConfigManager.clearInheritCache(m_otherObject);
            m_state = "CopyStatus";
        } else if (m_currentTaskID == 20) {
            // ---- Go to the PickScheme state...
            m_otherObjectInheritance = new Inheritance();
            m_otherObjectInheritance.setBaseDirectoryObject(m_otherObject);
            m_otherObjectInheritance.readAll(pc, sPCOGuid, true, true, true);
            if ((m_otherObjectInheritance.getObjectSchemes() == null) ||
                (m_otherObjectInheritance.getObjectSchemes().isEmpty())) {
                m_error = m_res.getString("No_Schemes_are");
                return false;
            }

            m_state = "PickScheme";
        } else {
            m_otherObjectInheritance = new Inheritance();
            m_otherObjectInheritance.setBaseDirectoryObject(m_otherObject);
            m_otherObjectInheritance.readAll(pc, sPCOGuid, true, true, true);
            if ((m_otherObjectInheritance.getObjectSchemes() == null) ||
                (m_otherObjectInheritance.getObjectSchemes().isEmpty())) {
                m_error = m_res.getString("No_Schemes_are");
                return false;
            }

            m_state = "PickScheme";
        }

        // ---- Add the bhObjectGUID and bhConfig rights to the target object...
        try {
            // Gives the target object rights over its own bhConfig and bhObjectGUID attributes. A
            // failure here sets UpdatedGadgetAssignments instead of CopyStatus, even though the
            // copy has already been written.
            pc.addTrustee(m_otherObject, m_otherObject,
                          "bhConfig",
                          2, false, false);
            pc.addTrustee(m_otherObject, m_otherObject,
                          "bhObjectGUID",
                          2, false, false);
        } catch (PortalDirectoryException pde) {
            Debug.log("SchemeAdmin", 1, pde);
            MessageFormat mf = new MessageFormat(m_res.getString("Error_adding_trustee"));
            m_error = mf.format(new Object [] {
                pde.getLocalizedMessage()});
            m_state = "UpdatedGadgetAssignments";
            return false;            
        }
        
        // ---- Run resolveLinks on the target container...
        try {
            // Runs after the trustee grants, so link resolution sees the updated rights and
            // config.
            ObjectConfig.resolveLinks(pc, m_otherObject);
        } catch (PortalDirectoryException pde) {
            Debug.log("SchemeAdmin", 1, pde);
            MessageFormat mf = new MessageFormat(m_res.getString("Error_resolving_links"));
            m_error = mf.format(new Object [] {
                pde.getLocalizedMessage()});
            m_state = "UpdatedGadgetAssignments";
            return false;            
        }

        // Cleared again after the grants and link resolution, since these change the object after
        // the branch's own clear.
        ConfigManager.clearInheritCache(m_otherObject);
        return true;
    }

} // ---- End of SchemeAdmin class
