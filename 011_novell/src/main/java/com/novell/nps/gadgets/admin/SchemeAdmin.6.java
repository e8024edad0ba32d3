/*
 * Keeps the editing state of an admin gadget that works on portal schemes: the gadget assignments
 * of a page or theme object, what they are written to in the directory, and error details to
 * report back. Edits go through m_currentScheme and m_currentAssignment, and saveCurrentScheme
 * pushes them to the directory in a fixed order of writes, deletes, trustee grants, link
 * resolution and cache clearing. createSchemeConfig builds a new Page or Theme object for a
 * SchemeConfig. copySchemeSettings moves per-object RW and secret store records from one scheme to
 * another. Failures are recorded through the setError overloads and later emitted and cleared by
 * writeError.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.Configuration;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.ObjectConfig;
import com.novell.nps.configManager.ObjectConfigRecord;
import com.novell.nps.configManager.PageConfig;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.configManager.SchemeConfig;
import com.novell.nps.configManager.ThemeConfig;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

public class SchemeAdmin extends BaseGadgetInstance
   implements ManagementGadget, AdminComplete, ManagementComplete,
      ConfigurationComplete, ContentWizardComplete
{
  // ------------------------------------------------------------
  private int m_currentTaskID = 0;
  private int m_previousTaskID = 0;
  private String m_currentObject = null;
  private String m_currentType = null;
  /**
   * Every failure path in saveCurrentScheme sets this to "UpdatedGadgetAssignments" before
   * returning false.
   */
  private String m_state = null;
  /**
   * These three error fields are filled together by the setError overloads and reset by writeError
   * once they have been written out.
   */
  private String m_sSystemErrorMsg = null;  // The error message
  private String m_sUserErrorMsg = null;    // User displayable error message
  private int    m_iErrorCode = 0;                  // The error code

  private String m_scheme = null;
  private Inheritance m_inheritance = null;
  /**
   * Passed to PortalConnection.setObjectGUID in saveCurrentScheme to obtain the GUID under which
   * scheme and assignment settings are written.
   */
  private String m_currentPCO = null;
  private Hashtable m_numEntries = new Hashtable();
  private ConfigSettings m_mergedConfig = null;


  /**
   * Must be non-null before putCurrentGadgetAssignmentIntoCurrentScheme or saveCurrentScheme run,
   * since both dereference it without a check.
   */
  private Scheme m_currentScheme = null;

  // Used when editing a single GadgetAssignment
  private GadgetAssignment m_currentAssignment = null;

  /**
   * Handed unchanged to Scheme.writeSchemeSettings when the scheme is saved.
   */
  private int m_schemeType = 0;

  private Configurable m_configurationGadget = null;

  private String m_beforeSearchState = null;

  private boolean m_bFinishedSearch = false;

  private boolean m_bQuickTask = false;
  private int m_iQuickType = 0;
  private int m_iQuickID = 0;
  private int m_iQuickGadgetID = 0;

  private LegacyAdmin m_NewAdminGadget = null;

  /**
   * Assignments whose "bhConfig" settings are deleted during a save; null or empty skips the
   * delete step entirely.
   */
  private Vector m_removeGAConfig = null;

  private boolean m_bUsingWizard = false;
  private boolean m_bWizardConfig = false;

  private Configuration m_configuration = null;

  private int m_Type = Task.EDIT_PROPERTIES_TYPE;

  private boolean m_bShowingDescriptions = false;

  private boolean m_bAdvanced = false;

  // Our Resource Bundle
  private ResourceBundle m_res = null;

  private Hashtable m_htAvailableGadgets = null;

  private WebContentAdmin m_webContentAdmin = null;

  private String m_sNewPageName = null;  // New name from the ContentWizard for ChangePageName.
  private String m_sNewPageGUID = null;  // New page object GUID.

  /**
   * m_iNumRecords and m_iNumObjects are reset at the start of copySchemeSettings and grow as
   * copyRecordsRW and copyRecordsSS write records.
   */
  private int m_iNumRecords = 0;  // Number of records copied.
  private int m_iNumObjects = 0;  // Number of objects having records copied.
  private Scheme m_newScheme = null;   // Temp storage for a scheme to copy


  // Update the CurrentScheme with the current GadgetAssignment,
  //  replacing any assignment with the same ID.
  private void putCurrentGadgetAssignmentIntoCurrentScheme()
  {
    Vector tempVec = m_currentScheme.getGadgetAssignments();
    GadgetAssignment temp = null;
    boolean bDelete = false;
    if (tempVec != null)
    {
      Enumeration e = tempVec.elements();
      while(e.hasMoreElements())
      {
        temp = (GadgetAssignment)e.nextElement();
        // Matching is by assignment ID, and only the first match is taken; with [A(1), B(2)] and a
        // current assignment of ID 2, B is removed and the current one appended, giving [A,
        // current], so a replaced entry moves to the end.
        if (temp.getGadgetAssignmentID() == m_currentAssignment.getGadgetAssignmentID())
        {
          bDelete = true;
          break;
        }
      }
    }
    else
    {
      // With no existing list the current assignment becomes the only entry.
      tempVec = new Vector();
    }

    if (bDelete)
    {
      // Removal happens after the enumeration has been left, so the Vector is not changed while it
      // is being walked.
      tempVec.remove(temp);
    }
    tempVec.add(m_currentAssignment);
    // Stored back every time so that a Vector created above actually reaches the scheme.
    m_currentScheme.setGadgetAssignments(tempVec);
  }

  // Writes the current scheme, removes old gadget config,
  //  adds trustees and writes the gadget config.
  private boolean saveCurrentScheme()
  {
    PortalConnection pc = AuthenticationManager.getConnection(session);

    String pcoGUID = null;
    try
    {
      // The returned GUID keys every later write in this method, so a failure here stops the save
      // before anything is written.
      pcoGUID = pc.setObjectGUID(m_currentPCO);
    }
    catch (PortalDirectoryException e)
    {
      if (Debug.isLoggable(1)) {
        Debug.log("SchemeAdmin", 1, e);
      }
      // The second format argument is an empty string, so any second placeholder in the message
      // renders blank.
      String sErr = new MessageFormat(m_res.getString("Cannot_read_GUID_from1")).format(
         new Object[] { m_currentPCO, "" });
      setError(e, sErr);
      m_state = "UpdatedGadgetAssignments";
      return false;
    }

    try {
      // If a later step fails, the scheme settings written here stay in the directory, because
      // nothing is rolled back.
      m_currentScheme.writeSchemeSettings(pc, pcoGUID, m_schemeType);
    } catch (PortalDirectoryException e) {
      if (Debug.isLoggable(1)) {
        Debug.log("SchemeAdmin", 1, e);
      }
      String msg = m_res.getString("Error_writing_scheme");
      String sErr = new MessageFormat(msg).format(
         new Object[] { "" });
      setError(e, sErr);
      m_state = "UpdatedGadgetAssignments";
      return false;
    }

    // Old config of removed assignments is deleted before the current assignments' config is
    // written below.
    if (m_removeGAConfig != null && !m_removeGAConfig.isEmpty())
    {
      GadgetAssignment tempGA = null;
      Enumeration e = m_removeGAConfig.elements();
      while(e.hasMoreElements())
      {
        tempGA = (GadgetAssignment)e.nextElement();
        try
        {
          tempGA.deleteConfigSettings(pc, m_currentObject, pcoGUID, "bhConfig");
        }
        catch (PortalDirectoryException e2)
        {
          if (Debug.isLoggable(1)) {
            Debug.log("SchemeAdmin", 1, e2);
          }
          String msg = m_res.getString("Error_deleting_old1");
          String sErr = new MessageFormat(msg).format(
             new Object[] { "" });
          setError(e2, sErr);
          m_state = "UpdatedGadgetAssignments";
          return false;
        }
      }
    }

    // Add the trustees
    try {
      // Grants m_currentObject rights over its own "bhConfig", "bhObjectGUID" and "bhGUIDList"
      // attributes; all three calls share one try, so a failure on any of them ends the save.
      pc.addTrustee(m_currentObject, m_currentObject, "bhConfig", 2, false, false);
      pc.addTrustee(m_currentObject, m_currentObject, "bhObjectGUID", 2, false, false);
      pc.addTrustee(m_currentObject, m_currentObject, "bhGUIDList", 2, false, false);

    } catch (PortalDirectoryException e) {
      if (Debug.isLoggable(1)) {
        Debug.log("SchemeAdmin", 1, e);
      }
      String msg = m_res.getString("Error_adding_trustee");
      String sErr = new MessageFormat(msg).format(
        new Object[] { "" });
      setError(e, sErr);
      m_state = "UpdatedGadgetAssignments";
      return false;
    }

    // Unlike createSchemeConfig, config is written for every assignment here with no
    // hasGadgetConfig check.
    Vector vector = m_currentScheme.getGadgetAssignments();
    GadgetAssignment ga = null;
    if (vector != null)
    {
      Enumeration e = vector.elements();
      while (e.hasMoreElements())
      {
        ga = (GadgetAssignment) e.nextElement();
        try
        {
          ga.writeConfigSettings(pc, pcoGUID);
        }
        catch (PortalDirectoryException e2)
        {
          if (Debug.isLoggable(1)) {
            Debug.log("SchemeAdmin", 1, e2);
          }
          String msg = m_res.getString("Error_writing_Gadget");
          String sErr = new MessageFormat(msg).format(
             new Object[] { "" });
          setError(e2, sErr);
          m_state = "UpdatedGadgetAssignments";
          return false;
        }
      }
    }

    try
    {
      // Link resolution runs only after all writes succeed, and the inherit cache is cleared last
      // so it is not emptied for a save that failed.
      ObjectConfig.resolveLinks(pc, m_currentObject);
    }
    catch (PortalDirectoryException e)
    {
      if (Debug.isLoggable(1)) {
        Debug.log("SchemeAdmin", 1, e);
      }
      String msg = m_res.getString("Error_resolving_links");
      String sErr = new MessageFormat(msg).format(
         new Object[] { "" });
      setError(e, sErr);
      m_state = "UpdatedGadgetAssignments";
      return false;
    }
    ConfigManager.clearInheritCache(m_currentObject);
    return true;
  } // saveCurrentScheme


  // ------------------------------------------------------------
  public void setAdminResourceBundle(ResourceBundle res)
  {
    m_res = res;
  }

  // ------------------------------------------------------------

  /**
   * Get the DN from a NDS FDN.
   */
  public static String getDNFromFDN(String fdn)
  {
    // Case-sensitive: "cn=Admin,o=Org" gives j=0, k=2, l=8 and returns "Admin", while
    // "CN=Admin,o=Org" or a value with no comma after the match returns null; a null fdn throws
    // NullPointerException.
    int j = fdn.indexOf("cn=");
    String dn = null;
    if (j != -1) {
      String s = fdn.substring(j);
      int k = s.indexOf('=');
      int l = s.indexOf(',');
      if (k != -1 && l != -1) {
        dn = s.substring(k + 1, l).trim();
      }
    }
    return dn;
  }

  // ------------------------------------------------------------

  private void createSchemeConfig(SchemeConfig config)
     throws PortalDirectoryException
  {
    // Get a handle on the portal directory.
    PortalConnection pc = AuthenticationManager.getConnection(session);


    // The Page or Theme cn is the same as the schemeConfig cn
    // but with either "Page" or "Theme" appended to it.
    String newDN = config.getName();
    // A config named "Main" becomes "MainPage" or "MainTheme" before a unique DN is taken in the
    // scheme container.
    if (config instanceof PageConfig) {
      newDN = newDN + "Page";
    } else if (config instanceof ThemeConfig) {
      newDN = newDN + "Theme";
    }

    // Get an unique DN that's used to create the Page or Theme object.
    newDN = pc.getUniqueDN(newDN, ConfigManager.getSchemeContainer());

    if (config instanceof PageConfig) {
      // Create the new Page object.
      PageConfig pageConfig = (PageConfig) config;
      // config.getGUID() is read only after createObject has run for the new Page or Theme object,
      // both for the scheme ID and for the refresh at the end.
      pageConfig.createObject(pc, newDN, ConfigManager.getPCOFDN());
    } else if (config instanceof ThemeConfig) {
      // Create the new Theme object.
      ThemeConfig themeConfig = (ThemeConfig) config;
      themeConfig.createObject(pc, newDN, ConfigManager.getPCOFDN());
    }

    Scheme scheme = config.getScheme();
    if (scheme != null) {
      // Set the scheme object ID (Page or Theme GUID) and the FDN before
      // calling writeScheme().
      scheme.setFDN(newDN);
      scheme.setObjectID(config.getGUID());
      config.writeScheme(pc);

      // Write the config of each GadgetAssignment that has config.
      GadgetAssignment ga = null;
      Vector vector = scheme.getGadgetAssignments();
      if (vector != null) {
        for (int i = 0; i < vector.size(); i++) {
          ga = (GadgetAssignment) vector.elementAt(i);
          // Only assignments reporting gadget config are written, keyed by the scheme's portal ID.
          if (ga.hasGadgetConfig()) {
            ga.writeConfigSettings(pc, scheme.getPortalID());
          }
        }
      }
    } // if scheme

    // Give the PCO rights to all attributes of the Theme or Page.
    pc.addTrustee(newDN, ConfigManager.getPCOFDN(), "[All Attributes Rights]",
      2, false, false);

    // Resolve any links pointing to the Theme or Page.
    ObjectConfig.resolveLinks(pc, newDN);

    // Refresh the cached portal scheme.
    // Pass in the page or theme GUID to be refreshed.
    ConfigManager.refreshPortalScheme(newDN, config.getGUID());
  } // createSchemeConfig()

  // ------------------------------------------------------------
  /**
   * Copy scheme settings from src to dest Scheme
   */
  private void copySchemeSettings(Scheme src, Scheme dest)
      throws PortalDirectoryException
  {
    PortalConnection pc = AuthenticationManager.getConnection(session);
    String srcGUID = src.getObjectID();
    String destGUID = dest.getObjectID();

    // Create a hashtable of old and new GadgetAssignment hashcodes
    Hashtable gadgetAssignMap = new Hashtable();
    // Precondition: dest must hold at least as many assignments as src, in matching order, or
    // elementAt throws.
    Vector srcVec = src.getGadgetAssignments();
    if ((srcVec != null) && (srcVec.size() > 0))
    {
      Vector destVec = dest.getGadgetAssignments();
      GadgetAssignment srcGA = null;
      GadgetAssignment destGA = null;
      for (int i = 0; i < srcVec.size(); i++) {
        // Both assignment lists are taken to be in the same order.
        srcGA = (GadgetAssignment) srcVec.elementAt(i);
        // Keys and values are hash codes of the unique IDs, since secret store records carry
        // assignment IDs in that form; copyRecordsSS uses this map to retarget them.
        destGA = (GadgetAssignment) destVec.elementAt(i);
        // This table maps old to new gadget assignment ID's.
        gadgetAssignMap.put(new Integer(srcGA.getUniqueID().hashCode()),
          new Integer(destGA.getUniqueID().hashCode()));
      }
    }

    // Iterate all objects looking for RW and SS records.
    m_iNumRecords = 0;
    // Both counters restart at zero for each copy, even when the container list turns out to be
    // null.
    m_iNumObjects = 0;

    // Grab the RW and SS objects in the PC system.
    StringBuffer filter = new StringBuffer();
    // Builds the LDAP presence filter "(|(bhConfigRW=*)(bhConfigSecretStore=*))", matching objects
    // that hold either attribute.
    filter.append("(|");
    filter.append("(");
    filter.append("bhConfigRW");
    filter.append("=*)");
    filter.append("(");
    filter.append("bhConfigSecretStore");
    filter.append("=*)");
    filter.append(")");
    String f = filter.toString();

    String searchPC = null;
    Vector results = null;

    // Walk the portal container list looking for objects.
    Vector containers = ConfigManager.getPortalContainers();
    // With no portal containers nothing is copied and both counters stay at zero.
    if (containers == null) { return; }

    for (int i = 0; i < containers.size(); i++) {
      searchPC = (String) containers.elementAt(i);

      results = pc.searchDirectory(searchPC, f, true);
      if (results != null) {
        String obj = null;
        boolean isRW = false;
        boolean isSS = false;
        for (int j = 0; j < results.size(); j++) {
          obj = (String) results.elementAt(j);
          // Both copies run for every object, not short-circuited, and an object that gains
          // records from either or both is counted once.
          isRW = copyRecordsRW(pc, obj, srcGUID, destGUID);
          isSS = copyRecordsSS(pc, obj, gadgetAssignMap);
          if (isRW || isSS) { m_iNumObjects++; }
        }
      }
    } // for i
  }  // copySchemeSettings

  // ------------------------------------------------------------

  private boolean copyRecordsRW(PortalConnection pc, String obj,
    String srcGUID, String destGUID) throws PortalDirectoryException
  {
    boolean wroteValues = false;
    Vector objVec = null;
    ObjectConfig readConfig = null;
    ObjectConfig writeConfig = null;

    // Separate reader and writer on the same attribute, so the writer receives only the retargeted
    // records.
    readConfig = new ObjectConfig(ConfigManager.getPCOID(), obj,
      "bhConfigRW");
    writeConfig = new ObjectConfig(ConfigManager.getPCOID(), obj,
      "bhConfigRW");

    readConfig.read(pc);
    Vector records = readConfig.getRecords();

    // Iterate all records looking for scheme records.
    if (records != null) {
      ObjectConfigRecord rec = null;
      objVec = new Vector();

      for (int k = 0; k < records.size(); k++) {
        rec = (ObjectConfigRecord) records.elementAt(k);
        // Only records belonging to the source scheme are copied; their GUID is switched to the
        // destination scheme before writing.
        if ((rec.getObjectGUID()).equals(srcGUID)) {
          // Change the GUID to the new scheme GUID.
          rec.setObjectGUID(destGUID);
          objVec.add(rec);
        }
      }

      // Nothing is written for an object with no matching records, and it adds nothing to the
      // counters.
      if (objVec.size() > 0) {
        m_iNumRecords += objVec.size();
        wroteValues = true;
        writeConfig.writeRecords(pc, objVec);
      }
    } // if records

    return wroteValues;
  }  // copyRecordsRW

  // ------------------------------------------------------------

  private boolean copyRecordsSS(PortalConnection pc, String obj,
    Hashtable gadgetAssignMap) throws PortalDirectoryException
  {
    boolean wroteValues = false;
    Vector objVec = null;
    ObjectConfig readConfig = null;
    ObjectConfig writeConfig = null;

    readConfig = new ObjectConfig(ConfigManager.getPCOID(), obj,
      "bhConfigSecretStore");
    writeConfig = new ObjectConfig(ConfigManager.getPCOID(), obj,
      "bhConfigSecretStore");

    readConfig.read(pc);
    Vector records = readConfig.getRecords();

    // Iterate all records looking for scheme records.
    if (records != null) {
      ObjectConfigRecord rec = null;
      objVec = new Vector();

      Integer oldID = null;
      Integer newID = null;
      for (int k = 0; k < records.size(); k++) {
        rec = (ObjectConfigRecord) records.elementAt(k);
        // The record's scheme ID is looked up as an assignment hash; records whose ID is not in
        // the map are skipped.
        oldID = new Integer(rec.getSchemeID());
        newID = (Integer) gadgetAssignMap.get(oldID);
        if (newID != null) {
          // Set the new gadget assignment ID.
          rec.setSchemeID(newID);
          objVec.add(rec);
        }
      }

      if (objVec.size() > 0) {
        m_iNumRecords += objVec.size();
        wroteValues = true;
        writeConfig.writeRecords(pc, objVec);
      }
    } // if records
    return wroteValues;
  }  // copyRecordsSS


  /**
   * A null user message leaves any earlier user message in place, while the system message and
   * code are always overwritten.
   */
  private void setError(String sSystemErrorMsg, int iErrorCode, String sUserErrorMsg)
  {
    m_sSystemErrorMsg = sSystemErrorMsg;
    m_iErrorCode = iErrorCode;
    if (sUserErrorMsg != null)
       m_sUserErrorMsg = sUserErrorMsg;
  }

  private void setError(String sSystemErrorMsg)
  {
    setError(sSystemErrorMsg, 0, null);
  }

  private void setError(PortalDirectoryException e, String sUserErrorMsg)
  {
    // Takes the exception's localized message and directory error code as the system message and
    // code.
    setError(e.getLocalizedMessage(), e.getErrorCode(), sUserErrorMsg);
  }

  private void setError(PortalDirectoryException e)
  {
    setError(e, null);
  }

  private void writeError(BufferedWriter output) throws IOException
  {
    // All three fields are cleared after writing, so each error is reported once.
    AdminAPI.writeErrorData(output, m_sSystemErrorMsg, m_sUserErrorMsg, m_iErrorCode);
    m_sSystemErrorMsg = null;
    m_sUserErrorMsg = null;
    m_iErrorCode = 0;
  }
}
