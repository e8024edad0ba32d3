/*
 * Builds the catalogue of administration tasks that this gadget offers for directory object types.
 * The one method, getTaskList, creates a fresh Vector of Task objects on every call. Each Task is
 * tagged with an object type, a localized description read from the m_res bundle, a category
 * constant from Task, and a numeric task ID. Every task points back to this same instance as both
 * its gadget instance and its management gadget. The call also records the AdminGadget it was
 * given in m_AdminGadget, so the bundle must be loaded before the list is requested.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceProxy;
import java.util.ResourceBundle;
import java.util.Vector;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configuration;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.configManager.Setting;
import com.novell.nps.debug.Debug;
import com.novell.nps.sessionManager.PortalSession;
import java.text.MessageFormat;
import java.util.Enumeration;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.w3c.dom.Document;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigurationException;
import com.novell.nps.configManager.PCO;
import com.novell.xml.util.XMLUtil;
import com.novell.nps.gadgetManager.GadgetInstance;
import java.util.Collection;
import java.util.HashSet;
import com.novell.nps.configManager.ObjectConfig;
import com.novell.nps.configManager.Configurable;

/**
 * Acts as a gadget instance and as the management gadget for scheme, branding, flag and
 * gadget-placement tasks. Because each Task it builds holds a reference to this object in both
 * roles, one instance answers for every entry it publishes. The class keeps per-instance state in
 * two fields: the last AdminGadget handed to getTaskList, and the resource bundle that supplies
 * every task description.
 */
public class SchemeAdmin
        extends BaseGadgetInstance implements
	ManagementGadget, AdminComplete, ManagementComplete, ConfigurationComplete, GadgetInstanceProxy, ContentWizardComplete
{

    /**
     * Holds the AdminGadget from the most recent getTaskList call. It starts as null and is
     * overwritten on each call, so it reflects only the latest caller and is null until the list
     * has been requested at least once.
     */
    private AdminGadget m_AdminGadget = null;
    /**
     * Supplies every task description through getString. getTaskList dereferences it with no null
     * check, so it must hold a loaded bundle before that method runs; otherwise the first
     * description lookup throws a NullPointerException and no list is returned.
     */
    private ResourceBundle m_res = null;


	/**
	 * ID of the task last passed to performTask; it selects the branch that sets m_state and the
	 * other fields.
	 */
	private int m_currentTaskID = 0;
	private String m_currentObject = null;
	private String m_currentType = null;
	/**
	 * Name of the next step chosen by performTask, such as "PickScheme", "ShowBrandingSchemeData"
	 * or "EditDirectoryFlags"; it stays null until a branch succeeds.
	 */
	private String m_state = null;
	/**
	 * Inherited scheme and directory data for m_currentObject, read in full on every performTask
	 * call.
	 */
	private Inheritance m_inheritance = null;
	private String m_currentPCO = null;
	/**
	 * Settings offered to the user: all available settings for the scheme kind, sometimes with the
	 * scheme's own data merged in.
	 */
	private ConfigSettings m_mergedConfig = null;
	private Scheme m_currentScheme = null;
	/**
	 * 1 for object schemes and 2 for branding area schemes; left unchanged by tasks 0 and 13.
	 */
	private int m_schemeType = 0;
	/**
	 * Set to 1 only by task 4, which otherwise matches the pick-an-object-scheme tasks 2 and 3.
	 */
	private int m_iQuickType = 0;
	/**
	 * Both wizard flags are set together whenever a Configuration is built; m_bWizardConfig is
	 * true only for the branding wizard, which also passes the admin gadget's instance ID and a
	 * style sheet selector class.
	 */
	private boolean m_bUsingWizard = false;
	private boolean m_bWizardConfig = false;
	private Configuration m_configuration = null;
	/**
	 * Task type passed into performTask, stored without being read here.
	 */
	private int m_Type = Task.EDIT_PROPERTIES_TYPE;
	/**
	 * One-shot message that getData writes as ERROR ahead of the state content and then clears.
	 */
	private String m_error = null;
	/**
	 * Inheritance of the other object, read in place of m_inheritance by PickScheme only when the
	 * task ID is 11 or 20.
	 */
	private Inheritance m_otherObjectInheritance = null;
	/**
	 * Assignment being edited. ShowGadgetAssignments marks the row with the same ID as selected,
	 * ShowAssignmentData tolerates null, and ShowAssignmentConfig dereferences it directly.
	 */
	private GadgetAssignment m_currentAssignment = null;
	/**
	 * Second object name, written instead of m_currentObject for certain task IDs and shown as
	 * Object in PickOtherObject and CopyStatus when non-null.
	 */
	private String m_otherObject = null;
	/**
	 * Nested gadget whose own XML is embedded inside SearchForObject and PickOtherObject when it
	 * is non-null.
	 */
	private AdminSearchGadget m_searchGadget = null;
    /**
     * When set, ShowAssignmentData gets the attribute ShowDescriptions="true".
     */
    private boolean m_bShowingDescriptions = false;
    /**
     * When set, ShowAssignmentData gets the attribute advanced="true".
     */
    private boolean m_bAdvanced = false;
    /**
     * Only the keys are read; AddGadgetAssignment lists them as sorted GadgetName entries. The
     * keys must be Strings because each one is cast.
     */
    private Hashtable m_htAvailableGadgets = null;
    /**
     * When non-null this helper owns the page: getData returns only its wizard data, and
     * processRequest hands it the request and returns.
     */
    private WebContentAdmin m_webContentAdmin = null;
	/**
	 * Holds the task that was current when a gadget-assignment copy switched the task to 20, so
	 * Back on the copy page can restore it.
	 */
	private int m_previousTaskID = 0;
	/**
	 * Receives the Name setting of the scheme chosen on the PickScheme page.
	 */
	private String m_scheme = null;
	/**
	 * Scheme on the other object that matches the current override or is the target of a copied
	 * assignment.
	 */
	private Scheme m_otherObjectScheme = null;
	/**
	 * Set once selectObject accepts the object chosen on the PickOtherObject page.
	 */
	private boolean m_bFinishedSearch = false;
	/**
	 * Set every time a status-page Properties, Configuration, Delete or Copy button is dispatched,
	 * before the type switch runs.
	 */
	private boolean m_bQuickTask = false;
	/**
	 * Scheme ID of the status-page selection. 0 counts as no valid selection.
	 */
	private int m_iQuickID = 0;
	/**
	 * Gadget assignment ID inside the selected scheme. 0 means the whole scheme is meant rather
	 * than one assignment.
	 */
	private int m_iQuickGadgetID = 0;
	/**
	 * Gadget assignments removed from the current scheme. The Vector is created on the first
	 * removal, and this method only ever appends to it.
	 */
	private Vector m_removeGAConfig = null;
	private Hashtable m_numEntries = new Hashtable();
	/**
	 * State to return to once a search ends; operationComplete also uses it to decide where the
	 * picked object goes.
	 */
	private String m_beforeSearchState = null;
    /*
     * Builds the list of management tasks offered for scheme objects:
     * one task per object type for each scheme, branding, flag and gadget action.
     */
    public Vector getTaskList(AdminGadget ag)
    {
        // Records the caller before any task is built, so even a call that later fails on a
        // missing bundle key still leaves this field updated.
        m_AdminGadget = ag;
        // A new Vector is made per call rather than cached. Callers therefore never share a list,
        // and changes one caller makes to its copy do not reach later callers.
        Vector taskList = new Vector();
        // One local reference is reassigned for each entry, but each block starts with new Task().
        // Every element of the list is therefore a distinct object, and later blocks never alter
        // earlier ones.
        Task tempTask = null;

        // First of 32 scheme-category entries, eight object types for each of task IDs 1 to 4.
        // Within each ID the type order is inetOrgPerson, group, bhPortalGroup, organization,
        // organizationalUnit, country, locality, domain, so this entry lands at index 0.
        tempTask = new Task();
        // Both the gadget instance and the management gadget are set to this object on every task
        // in the list. Whatever handles a selected task is therefore routed back to this same
        // instance.
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("inetOrgPerson");
        // ResourceBundle.getString throws MissingResourceException when the key is absent. That
        // exception is not caught here, so a single missing key aborts the whole list rather than
        // leaving one entry without a description.
        tempTask.setTaskDescription(m_res.getString("Create_a_new_Object"));
        // Every entry in this method, including the ones whose description key begins with Create,
        // passes false here. The flag therefore does not distinguish one returned task from
        // another.
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.SCHEME_TYPE);
        // ID 1 is shared by the next eight entries. Only the pair of object type and task ID is
        // unique across the returned list, so the ID alone does not identify a single entry.
        tempTask.setTaskID(1);
        // The Vector keeps insertion order, and the list is never sorted. The position of each
        // entry follows directly from the order of these blocks.
        taskList.addElement(tempTask);

        // Index 1: the group variant of task ID 1, identical to the previous entry except for the
        // object type.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("group");
        tempTask.setTaskDescription(m_res.getString("Create_a_new_Object"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setTaskID(1);
        taskList.addElement(tempTask);

        // Index 2: bhPortalGroup is taken word for word as the object type string and is given the
        // same four scheme tasks as the standard types.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("bhPortalGroup");
        tempTask.setTaskDescription(m_res.getString("Create_a_new_Object"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setTaskID(1);
        taskList.addElement(tempTask);

        // Index 3: organization, still under task ID 1 and the scheme category.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("organization");
        tempTask.setTaskDescription(m_res.getString("Create_a_new_Object"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setTaskID(1);
        taskList.addElement(tempTask);

        // Index 4: organizationalUnit, with the same shared description key as the rest of the ID
        // 1 group.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("organizationalUnit");
        tempTask.setTaskDescription(m_res.getString("Create_a_new_Object"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setTaskID(1);
        taskList.addElement(tempTask);

        // Index 5: country under task ID 1.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("country");
        tempTask.setTaskDescription(m_res.getString("Create_a_new_Object"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setTaskID(1);
        taskList.addElement(tempTask);

        // Index 6: locality under task ID 1.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("locality");
        tempTask.setTaskDescription(m_res.getString("Create_a_new_Object"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setTaskID(1);
        taskList.addElement(tempTask);

        // Index 7, the last ID 1 entry. After it the list holds one creation-described scheme task
        // per object type, eight in all.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("domain");
        tempTask.setTaskDescription(m_res.getString("Create_a_new_Object"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setTaskID(1);
        taskList.addElement(tempTask);

        // Starts the task ID 2 group at index 8. It keeps the same eight-type order, so
        // inetOrgPerson with ID 2 sits at index 8 and domain with ID 2 at index 15.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("inetOrgPerson");
        // Every ID 2 entry uses this same key, so all eight show one shared localized text and
        // differ only by object type.
        tempTask.setTaskDescription(m_res.getString("Edit_an_Object_Scheme"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setTaskID(2);
        taskList.addElement(tempTask);

        // Index 9: group under task ID 2.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("group");
        tempTask.setTaskDescription(m_res.getString("Edit_an_Object_Scheme"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setTaskID(2);
        taskList.addElement(tempTask);

        // Index 10: bhPortalGroup under task ID 2.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("bhPortalGroup");
        tempTask.setTaskDescription(m_res.getString("Edit_an_Object_Scheme"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setTaskID(2);
        taskList.addElement(tempTask);

        // Index 11: organization under task ID 2.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("organization");
        tempTask.setTaskDescription(m_res.getString("Edit_an_Object_Scheme"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setTaskID(2);
        taskList.addElement(tempTask);

        // Index 12: organizationalUnit under task ID 2.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("organizationalUnit");
        tempTask.setTaskDescription(m_res.getString("Edit_an_Object_Scheme"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setTaskID(2);
        taskList.addElement(tempTask);

        // Index 13: country under task ID 2. From here the type is set before the creation flag;
        // the same two values are assigned as in the earlier blocks.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("country");
        tempTask.setTaskDescription(m_res.getString("Edit_an_Object_Scheme"));
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(2);
        taskList.addElement(tempTask);

        // Index 14: locality under task ID 2.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("locality");
        tempTask.setTaskDescription(m_res.getString("Edit_an_Object_Scheme"));
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(2);
        taskList.addElement(tempTask);

        // Index 15, closing the ID 2 group with domain.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("domain");
        tempTask.setTaskDescription(m_res.getString("Edit_an_Object_Scheme"));
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(2);
        taskList.addElement(tempTask);

        // Starts task ID 3 at index 16. Its description key differs from the ID 2 key only by a
        // trailing 1, so the two groups read distinct entries from the bundle even though their
        // keys look alike.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("inetOrgPerson");
        tempTask.setTaskDescription(m_res.getString("Edit_an_Object_Scheme1"));
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(3);
        taskList.addElement(tempTask);

        // Index 17: group under task ID 3.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("group");
        tempTask.setTaskDescription(m_res.getString("Edit_an_Object_Scheme1"));
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(3);
        taskList.addElement(tempTask);

        // Index 18: bhPortalGroup under task ID 3.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("bhPortalGroup");
        tempTask.setTaskDescription(m_res.getString("Edit_an_Object_Scheme1"));
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(3);
        taskList.addElement(tempTask);

        // Index 19: organization under task ID 3.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("organization");
        tempTask.setTaskDescription(m_res.getString("Edit_an_Object_Scheme1"));
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(3);
        taskList.addElement(tempTask);

        // Index 20: organizationalUnit under task ID 3.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("organizationalUnit");
        tempTask.setTaskDescription(m_res.getString("Edit_an_Object_Scheme1"));
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(3);
        taskList.addElement(tempTask);

        // Index 21: country under task ID 3.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("country");
        tempTask.setTaskDescription(m_res.getString("Edit_an_Object_Scheme1"));
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(3);
        taskList.addElement(tempTask);

        // Index 22: locality under task ID 3.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("locality");
        tempTask.setTaskDescription(m_res.getString("Edit_an_Object_Scheme1"));
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(3);
        taskList.addElement(tempTask);

        // Index 23, the final ID 3 entry.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("domain");
        tempTask.setTaskDescription(m_res.getString("Edit_an_Object_Scheme1"));
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(3);
        taskList.addElement(tempTask);

        // Starts the last scheme group, task ID 4, at indices 24 through 31. Once it ends, every
        // one of the eight object types has four scheme tasks, 32 entries in total.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("inetOrgPerson");
        tempTask.setTaskDescription(m_res.getString("Delete_an_Object"));
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(4);
        taskList.addElement(tempTask);

        // Index 25: group under task ID 4.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("group");
        tempTask.setTaskDescription(m_res.getString("Delete_an_Object"));
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(4);
        taskList.addElement(tempTask);

        // Index 26: bhPortalGroup under task ID 4.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("bhPortalGroup");
        tempTask.setTaskDescription(m_res.getString("Delete_an_Object"));
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(4);
        taskList.addElement(tempTask);

        // Index 27: organization under task ID 4.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("organization");
        tempTask.setTaskDescription(m_res.getString("Delete_an_Object"));
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(4);
        taskList.addElement(tempTask);

        // Index 28: organizationalUnit under task ID 4.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("organizationalUnit");
        tempTask.setTaskDescription(m_res.getString("Delete_an_Object"));
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(4);
        taskList.addElement(tempTask);

        // Index 29: country under task ID 4.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("country");
        tempTask.setTaskDescription(m_res.getString("Delete_an_Object"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setTaskID(4);
        taskList.addElement(tempTask);

        // Index 30: locality under task ID 4.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("locality");
        tempTask.setTaskDescription(m_res.getString("Delete_an_Object"));
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(4);
        taskList.addElement(tempTask);

        // Index 31 closes the scheme category. Every entry so far carries Task.SCHEME_TYPE.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("domain");
        tempTask.setTaskDescription(m_res.getString("Delete_an_Object"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setTaskID(4);
        taskList.addElement(tempTask);

        // Branding entries start at index 32 and use Task.BRANDING_SCHEME_TYPE, with task IDs
        // jumping from 4 to 6. Their type order differs from the scheme groups: inetOrgPerson,
        // organization, organizationalUnit, country, locality, domain, then group and
        // bhPortalGroup last. Code that relies on positions cannot reuse the scheme offsets.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("inetOrgPerson");
        tempTask.setTaskDescription(m_res.getString("Create_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(6);
        taskList.addElement(tempTask);

        // Index 33: organization under task ID 6.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("organization");
        tempTask.setTaskDescription(m_res.getString("Create_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(6);
        taskList.addElement(tempTask);

        // Index 34: organizationalUnit under task ID 6.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("organizationalUnit");
        tempTask.setTaskDescription(m_res.getString("Create_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(6);
        taskList.addElement(tempTask);

        // Index 35: country under task ID 6.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("country");
        tempTask.setTaskDescription(m_res.getString("Create_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(6);
        taskList.addElement(tempTask);

        // Index 36: locality under task ID 6.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("locality");
        tempTask.setTaskDescription(m_res.getString("Create_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(6);
        taskList.addElement(tempTask);

        // Index 37: domain under task ID 6.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("domain");
        tempTask.setTaskDescription(m_res.getString("Create_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(6);
        taskList.addElement(tempTask);

        // Index 38: group comes second to last in each branding group, whereas it sits second in
        // the scheme groups.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("group");
        tempTask.setTaskDescription(m_res.getString("Create_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(6);
        taskList.addElement(tempTask);

        // Index 39, the last ID 6 entry, for bhPortalGroup.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("bhPortalGroup");
        tempTask.setTaskDescription(m_res.getString("Create_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(6);
        taskList.addElement(tempTask);

        // Task ID 7 covers indices 40 to 47, in the same branding type order. For example, domain
        // with ID 7 is at 40 + 5 = 45.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("inetOrgPerson");
        tempTask.setTaskDescription(m_res.getString("Edit_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(7);
        taskList.addElement(tempTask);

        // Index 41: organization under task ID 7.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("organization");
        tempTask.setTaskDescription(m_res.getString("Edit_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(7);
        taskList.addElement(tempTask);

        // Index 42: organizationalUnit under task ID 7.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("organizationalUnit");
        tempTask.setTaskDescription(m_res.getString("Edit_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(7);
        taskList.addElement(tempTask);

        // Index 43: country under task ID 7.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("country");
        tempTask.setTaskDescription(m_res.getString("Edit_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(7);
        taskList.addElement(tempTask);

        // Index 44: locality under task ID 7.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("locality");
        tempTask.setTaskDescription(m_res.getString("Edit_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(7);
        taskList.addElement(tempTask);

        // Index 45: domain under task ID 7.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("domain");
        tempTask.setTaskDescription(m_res.getString("Edit_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(7);
        taskList.addElement(tempTask);

        // Index 46: group under task ID 7.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("group");
        tempTask.setTaskDescription(m_res.getString("Edit_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(7);
        taskList.addElement(tempTask);

        // Index 47, the last ID 7 entry.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("bhPortalGroup");
        tempTask.setTaskDescription(m_res.getString("Edit_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(7);
        taskList.addElement(tempTask);

        // Task ID 8 covers indices 48 to 55. As in the scheme section, its key is the previous
        // group's key with a trailing 1, which keeps the two descriptions separate in the bundle.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("inetOrgPerson");
        tempTask.setTaskDescription(m_res.getString("Edit_the_Branding1"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(8);
        taskList.addElement(tempTask);

        // Index 49: organization under task ID 8.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("organization");
        tempTask.setTaskDescription(m_res.getString("Edit_the_Branding1"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(8);
        taskList.addElement(tempTask);

        // Index 50: organizationalUnit under task ID 8.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("organizationalUnit");
        tempTask.setTaskDescription(m_res.getString("Edit_the_Branding1"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(8);
        taskList.addElement(tempTask);

        // Index 51: country under task ID 8.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("country");
        tempTask.setTaskDescription(m_res.getString("Edit_the_Branding1"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(8);
        taskList.addElement(tempTask);

        // Index 52: locality under task ID 8.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("locality");
        tempTask.setTaskDescription(m_res.getString("Edit_the_Branding1"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(8);
        taskList.addElement(tempTask);

        // Index 53: domain under task ID 8.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("domain");
        tempTask.setTaskDescription(m_res.getString("Edit_the_Branding1"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(8);
        taskList.addElement(tempTask);

        // Index 54: group under task ID 8.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("group");
        tempTask.setTaskDescription(m_res.getString("Edit_the_Branding1"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(8);
        taskList.addElement(tempTask);

        // Index 55, the last ID 8 entry.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("bhPortalGroup");
        tempTask.setTaskDescription(m_res.getString("Edit_the_Branding1"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(8);
        taskList.addElement(tempTask);

        // Task ID 9 covers indices 56 to 63, the last of the branding groups. Together, IDs 6
        // through 9 add 32 entries, so the list holds 64 tasks when this group ends.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("inetOrgPerson");
        tempTask.setTaskDescription(m_res.getString("Delete_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(9);
        taskList.addElement(tempTask);

        // Index 57: organization under task ID 9.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("organization");
        tempTask.setTaskDescription(m_res.getString("Delete_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(9);
        taskList.addElement(tempTask);

        // Index 58: organizationalUnit under task ID 9.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("organizationalUnit");
        tempTask.setTaskDescription(m_res.getString("Delete_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(9);
        taskList.addElement(tempTask);

        // Index 59: country under task ID 9.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("country");
        tempTask.setTaskDescription(m_res.getString("Delete_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(9);
        taskList.addElement(tempTask);

        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("locality");
        tempTask.setTaskDescription(m_res.getString("Delete_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(9);
        taskList.addElement(tempTask);

        // Index 61: domain under task ID 9.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("domain");
        tempTask.setTaskDescription(m_res.getString("Delete_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(9);
        taskList.addElement(tempTask);

        // Index 62: group under task ID 9.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("group");
        tempTask.setTaskDescription(m_res.getString("Delete_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(9);
        taskList.addElement(tempTask);

        // Index 63 closes the branding section.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("bhPortalGroup");
        tempTask.setTaskDescription(m_res.getString("Delete_the_Branding"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(9);
        taskList.addElement(tempTask);

        // Flag-editing tasks, ID 13, fill indices 64 to 69. Unlike every group before, this one
        // covers only six types: group and bhPortalGroup get no flag task. None of these six
        // blocks calls setType, so their type is whatever a new Task holds by default.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("inetOrgPerson");
        tempTask.setTaskDescription(m_res.getString("Edit_Flags_for"));
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(13);
        taskList.addElement(tempTask);

        // Index 65: organization under task ID 13.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("organization");
        tempTask.setTaskDescription(m_res.getString("Edit_Flags_for"));
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(13);
        taskList.addElement(tempTask);

        // Index 66: organizationalUnit under task ID 13.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("organizationalUnit");
        tempTask.setTaskDescription(m_res.getString("Edit_Flags_for"));
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(13);
        taskList.addElement(tempTask);

        // Index 67: country under task ID 13.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("country");
        tempTask.setTaskDescription(m_res.getString("Edit_Flags_for"));
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(13);
        taskList.addElement(tempTask);

        // Index 68: locality under task ID 13.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("locality");
        tempTask.setTaskDescription(m_res.getString("Edit_Flags_for"));
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(13);
        taskList.addElement(tempTask);

        // Index 69, the last flag entry. A caller that looks for ID 13 on a group object will find
        // nothing in this list.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("domain");
        tempTask.setTaskDescription(m_res.getString("Edit_Flags_for"));
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(13);
        taskList.addElement(tempTask);

        // Gadget-placement tasks, ID 11, use Task.EDIT_PROPERTIES_TYPE and fill indices 70 to 77.
        // They follow the ID 13 entries even though 11 is smaller, so the list is not ordered by
        // task ID. The type order here returns to the scheme order, with group and bhPortalGroup
        // second and third.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("inetOrgPerson");
        tempTask.setTaskDescription(m_res.getString("Add_Gadgets_to_an"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.EDIT_PROPERTIES_TYPE);
        tempTask.setTaskID(11);
        taskList.addElement(tempTask);

        // Index 71: group under task ID 11.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("group");
        tempTask.setTaskDescription(m_res.getString("Add_Gadgets_to_an"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.EDIT_PROPERTIES_TYPE);
        tempTask.setTaskID(11);
        taskList.addElement(tempTask);

        // Index 72: bhPortalGroup under task ID 11.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("bhPortalGroup");
        tempTask.setTaskDescription(m_res.getString("Add_Gadgets_to_an"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.EDIT_PROPERTIES_TYPE);
        tempTask.setTaskID(11);
        taskList.addElement(tempTask);

        // Index 73: organization under task ID 11.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("organization");
        tempTask.setTaskDescription(m_res.getString("Add_Gadgets_to_an"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.EDIT_PROPERTIES_TYPE);
        tempTask.setTaskID(11);
        taskList.addElement(tempTask);

        // Index 74: organizationalUnit under task ID 11.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("organizationalUnit");
        tempTask.setTaskDescription(m_res.getString("Add_Gadgets_to_an"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.EDIT_PROPERTIES_TYPE);
        tempTask.setTaskID(11);
        taskList.addElement(tempTask);

        // Index 75: country under task ID 11.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("country");
        tempTask.setTaskDescription(m_res.getString("Add_Gadgets_to_an"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.EDIT_PROPERTIES_TYPE);
        tempTask.setTaskID(11);
        taskList.addElement(tempTask);

        // Index 76: locality under task ID 11.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("locality");
        tempTask.setTaskDescription(m_res.getString("Add_Gadgets_to_an"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.EDIT_PROPERTIES_TYPE);
        tempTask.setTaskID(11);
        taskList.addElement(tempTask);

        // Index 77: domain, the final entry under task ID 11.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("domain");
        tempTask.setTaskDescription(m_res.getString("Add_Gadgets_to_an"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.EDIT_PROPERTIES_TYPE);
        tempTask.setTaskID(11);
        taskList.addElement(tempTask);
        // The returned Vector always holds 78 tasks: 32 scheme, 32 branding, 6 flag and 8
        // gadget-placement entries. If any bundle lookup fails first, the method throws and
        // nothing is returned.
        return taskList;
    }

/*
 * Prepares one scheme administration task for a directory object. The object is set earlier by
 * setObjectInfo, and performTask uses it both as the base of the inheritance read and as the FDN
 * of any new scheme, so the calls must come in that order. performTask reads the inherited scheme
 * data through the session's portal connection and checks the task's preconditions. It then builds
 * the working scheme, merged settings and optional wizard Configuration, and records a state name
 * for later steps to act on. All of this lives in instance fields that each performTask call
 * overwrites after calling emptyData.
 */
	/**
	 * Sets the object in preparation for one of the tasks supported by
	 * the instance.
	 *
	 * @param sObject The object FDN.
	 * @param sObjectType The object type, (PortalGroup, Container, or User) as
	 * returned from the Proxy.objectType(DN) method.
	 */
	public void setObjectInfo(String sObject, String sObjectType)
		{
		m_currentObject = sObject;
		m_currentType = sObjectType;
		}

	/**
	 * Prepares the scheme state for the specified management task.
	 *
	 * @param taskID ID of the task to perform.
	 * @param sPCO The Portal Container Object which this task was performed
	 * from and to which any results should be partitioned in.
	 * @param session The portal session.
	 * @param type The task type.
	 * @throws CannotPerformTaskException Thrown when the task cannot be prepared,
	 * including when the taskID does not correspond to a task on this gadget.
	 */
	public void performTask(int taskID, String sPCO, PortalSession session, int type) throws CannotPerformTaskException
		{
		// Clears the previous task's state before the new one is recorded; its fields are reused
		// across tasks.
		emptyData();
		m_currentTaskID = taskID;
		m_currentPCO = sPCO;
		m_Type = type;

		PortalConnection pc = AuthenticationManager.getConnection(session);
		String sPCOGuid = null;

		try
			{
			// Resolves the PCO FDN to its GUID, which scopes the inheritance read; a directory
			// failure becomes a CannotPerformTaskException naming the PCO.
			sPCOGuid = pc.setObjectGUID(m_currentPCO);
			}
		catch (PortalDirectoryException e)
			{
			MessageFormat mf = new MessageFormat(m_res.getString("Cannot_read_GUID_from"));
			throw new CannotPerformTaskException(mf.format(new Object[]{ m_currentPCO }));
			}

		// The inheritance is rebuilt from m_currentObject, so setObjectInfo must already have been
		// called.
		m_inheritance = new Inheritance();
		m_inheritance.setBaseDirectoryObject(m_currentObject);

		// Reads all inherited data for the object against the PCO GUID; the three true flags are
		// passed as they stand.
		m_inheritance.readAll(pc, sPCOGuid, true, true, true);

		// A null or empty PCO GUID ends the task with the generic failure message, after the
		// inheritance read has run.
		if ((sPCOGuid == null) || (sPCOGuid.length() == 0))
			{
			throw new CannotPerformTaskException(m_res.getString("Could_not_perform_the1"));
			}

		// Dispatch on task ID: 0 shows status; 2, 3 and 4 pick an object scheme; 1 and 6 create
		// object and branding schemes; 7 and 8 work on the existing branding scheme; 9 confirms
		// its deletion; 11 searches; 13 edits directory flags.
		if (m_currentTaskID == 0)
			{
			m_state = "ShowSchemeStatus";
			}
		else
			if (m_currentTaskID == 3)
				{
				// Task 3 needs at least one inherited object scheme to pick from and fails
				// otherwise.
				m_schemeType = 1;
				//load all the scheme settings for the user to pick from
				Vector tempVector = m_inheritance.getObjectSchemes();

				if ((tempVector == null) || (tempVector.isEmpty()))
					{
					throw new CannotPerformTaskException(m_res.getString("No_Object_Schemes_are"));
					}

				m_state = "PickScheme";
				}
			else
				if (m_currentTaskID == 8)
					{
					m_schemeType = 2;

					// Task 8 edits the branding scheme in a wizard and fails when none exists; the
					// available settings are copied before they are edited.
					m_currentScheme = m_inheritance.getBrandingAreaScheme();

					if (m_currentScheme == null)
						{
						throw new CannotPerformTaskException(m_res.getString("No_Branding_Area"));
						}

					//work on a copy of all the gadgets that are available to this container
					m_mergedConfig = (ConfigSettings)m_currentScheme.getAllAvailableBAConfigSettings().copy();

					//the current branding scheme data
					ConfigData cd = m_currentScheme.getSettings();

					m_bWizardConfig = true;
					m_bUsingWizard = true;
					// Branding wizard Configuration, built from the copied settings, the scheme's
					// current data, the admin gadget's instance ID and the style sheet selector
					// class.
					m_configuration = new Configuration(this, m_mergedConfig, cd, true, m_AdminGadget.getGadgetInstanceID(), "com.novell.nps.gadgets.admin.StyleSheetSelector", session);
					m_configuration.setProxingDifferentClasspathGadget(false);
					m_state = "ShowBrandingSchemeData";
					}
				else
					if (m_currentTaskID == 2)
						{
						// Same as task 3: requires object schemes and moves to "PickScheme".
						m_schemeType = 1;
						//load all the scheme settings for the user to pick from
						Vector tempVector = m_inheritance.getObjectSchemes();

						if ((tempVector == null) || (tempVector.isEmpty()))
							{
							throw new CannotPerformTaskException(m_res.getString("No_Object_Schemes_are"));
							}

						m_state = "PickScheme";
						}
					else
						if (m_currentTaskID == 7)
							{
							m_schemeType = 2;

							m_currentScheme = m_inheritance.getBrandingAreaScheme();

							if (m_currentScheme == null)
								{
								throw new CannotPerformTaskException(m_res.getString("No_Branding_Area"));
								}

							//need to show all the gadgets that are available to this
							//container plus the assigned gadgets

							m_mergedConfig = m_currentScheme.getAllAvailableBAConfigSettings();

							//now merge in the template branding scheme data
							ConfigData cs = m_currentScheme.getSettings();
							// Merges the branding scheme's own data into the available settings so
							// the assignments view shows both available and assigned gadgets; no
							// copy is taken first here, unlike task 8.
							m_mergedConfig.mergeConfig(cs, false, true);

							m_state = "ShowGadgetAssignments";
							}
						else
							if (m_currentTaskID == 1)
								{
								m_schemeType = 1;

								// Task 1 builds a new object scheme on the selected object;
								// reading the object's GUID needs directory rights, and a failure
								// becomes the "You_do_not_have" message.
								m_currentScheme = new Scheme();
								m_currentScheme.setFDN(m_currentObject);

								String sGuid = null;

								try
									{
									sGuid = pc.setObjectGUID(m_currentObject);
									}
								catch (PortalDirectoryException e)
									{
									throw new CannotPerformTaskException(m_res.getString("You_do_not_have"));
									}

								m_currentScheme.setObjectID(sGuid);

								// The scheme ID is drawn from ConfigManager and must not equal the
								// ID of any inherited object scheme.
								long assignmentID = com.novell.nps.configManager.ConfigManager.getGUIDAsInt();
								Scheme tempScheme = null;
								boolean bNew = true;
								Vector tempVector = m_inheritance.getObjectSchemes();

								if ((tempVector != null)
								&& !(tempVector.isEmpty()))
									{
									// Retry loop: each pass scans every inherited scheme, and on a
									// match draws a new ID and scans again. For example, if 42 is
									// drawn and an inherited scheme already has ID 42, bNew
									// becomes false and a fresh ID is drawn.
									do
										{
										bNew = true;
										Enumeration e = tempVector.elements();

										while (e.hasMoreElements())
											{
											tempScheme = (Scheme)e.nextElement();

											if (assignmentID == tempScheme.getSchemeID())
												{
												//unlucky, new scheme id exists because of
												//an inherited scheme. Go for a new one
												bNew = false;

												break;
												}
											}

										if (bNew == false)
											{
											assignmentID = com.novell.nps.configManager.ConfigManager.getGUIDAsInt();
											}
										}
									while (bNew == false);
									}

								m_currentScheme.setSchemeID(assignmentID);

								//retrieve all the config data for this scheme
								//set them all to not overridable so that the wizard does not complain
								m_mergedConfig = m_currentScheme.getAllAvailableOSConfigSettings();

								// Marks every available setting not overwriteable so the wizard
								// accepts the settings as given.
								Enumeration se = m_mergedConfig.getSettingsHash().elements();
								Setting tempSetting = null;

								while (se.hasMoreElements())
									{
									tempSetting = (Setting)se.nextElement();
									tempSetting.setOverwriteable(false);
									}

								// A new object scheme starts with only the "3 Column" scheme type;
								// the same ConfigData is handed to the wizard below.
								ConfigData cd = new ConfigSettings();
								cd.setSetting("Scheme Type", "3 Column");

								// The new scheme is appended to the inherited list so the user can
								// reorder it with the move buttons.
								m_currentScheme.setSettings(cd);

								//get the list of current schemes and add this one at the bottom of the list
								//so that the user can position it correctly in the list with the move up/down buttons
								putSchemeAtBottom(m_inheritance.getObjectSchemes(), m_currentScheme);

								m_bWizardConfig = false;
								m_bUsingWizard = true;
								// Object scheme wizard without the admin gadget or style sheet
								// selector.
								m_configuration = new Configuration(this, m_mergedConfig, cd, true);
								m_configuration.setProxingDifferentClasspathGadget(false);
								m_state = "ShowSchemeData";
								}
							else
								if (m_currentTaskID == 6)
									{
									// Task 6 creates a branding area scheme and refuses when one
									// already exists at this container.
									m_schemeType = 2;

									//check that there is no branding scheme at this container
									if (m_inheritance.getBrandingAreaScheme() != null)
										{
										throw new CannotPerformTaskException(m_res.getString("ABranding_Scheme"));
										}

									m_currentScheme = new Scheme();
									m_currentScheme.setFDN(m_currentObject);

									String sGuid = null;

									try
										{
										sGuid = pc.setObjectGUID(m_currentObject);
										}
									catch (PortalDirectoryException e)
										{
										throw new CannotPerformTaskException(m_res.getString("You_do_not_have"));
										}

									m_currentScheme.setObjectID(sGuid);
									// The branding scheme ID is taken as drawn, with no check
									// against inherited IDs as in task 1.
									m_currentScheme.setSchemeID(com.novell.nps.configManager.ConfigManager.getGUIDAsInt());

									m_mergedConfig = (ConfigSettings)m_currentScheme.getAllAvailableBAConfigSettings().copy();

									// Defaults for a new branding scheme: three columns, a paged
									// inherited area in column 1 with priority 1, and the default
									// skin.
									ConfigData cd = new ConfigSettings();
									cd.setSetting("Scheme Type", "3 Column");
									cd.setSetting("Inherited Area Scheme Type", "Paged");
									cd.setSetting("Inherited Area Scheme Position", "Column 1");
									cd.setSetting("Inherited Area Priority", "1");
									cd.setSetting("Skin Name", "default");
									m_bWizardConfig = true;
									m_bUsingWizard = true;

									m_configuration = new Configuration(this, m_mergedConfig, cd, true, m_AdminGadget.getGadgetInstanceID(), "com.novell.nps.gadgets.admin.StyleSheetSelector", session);
									m_configuration.setProxingDifferentClasspathGadget(false);

									//using a full 3 column layout, will use a fixed layout for the authentication area
									//there will be no wizard page to assign the authenticator gadget, so just do it now

									// need to write an authentication gadget to the scheme
									GadgetAssignment authGA = new GadgetAssignment();
									// The fixed layout has no wizard page for the authenticator,
									// so its assignment is built here: column 1, header, no frame,
									// priority 1.
									authGA.setAssignmentName("Authenticator");
									authGA.setColumn("Column 1");
									authGA.setGadgetAssignmentID(com.novell.nps.configManager.ConfigManager.getGUIDAsInt());
									authGA.setGadgetClass("com.novell.nps.authentication.Authenticator");
									authGA.setGadgetDN("");

									//the cached list of available gadgets can only be used if this is the PCO itself,
									//otherwise the gadget list is read from the PCO object in the directory
									Vector vDNList = null;

									// The cached gadget DN list is used only when the PCO matches
									// ConfigManager's PCO FDN, compared without case; otherwise
									// the list comes from the PCO's bhObjectList attribute.
									if (m_currentPCO.equalsIgnoreCase(com.novell.nps.configManager.ConfigManager.getPCOFDN()))
										{
										vDNList = com.novell.nps.configManager.ConfigManager.getGadgetDNList();
										}
									else
										{
										try
											{

											//read from the pco.

											Vector vRawDNList = pc.readMultiStringAttribute(m_currentPCO, "bhObjectList");

											// The raw DN list is filtered through
											// PCO.filterPortalDNList into vDNList; on a directory
											// error the list is left empty, so no authenticator DN
											// is found.
											vDNList = new Vector();
											com.novell.nps.configManager.PCO.filterPortalDNList(pc, vRawDNList, vDNList, null);

											}
										catch (PortalDirectoryException pde)
											{
											Debug.log("SchemeAdmin", 1, pde);
											//can't access gadget so ignore
											vDNList = new Vector();
											}
										}

									// Scans the gadget DNs for the first one whose instance class
									// is the Authenticator, reading the class from the cache or
									// from bhInstanceClassName.
									String sDN = null;
									GadgetConfig tempGC = null;
									Enumeration edn = vDNList.elements();
									String sClass = null;

									while (edn.hasMoreElements())
										{
										sDN = (String)edn.nextElement();

										if (m_currentPCO.equalsIgnoreCase(com.novell.nps.configManager.ConfigManager.getPCOFDN()))
											{
											tempGC = com.novell.nps.configManager.ConfigManager.getGadget(sDN);
											sClass = tempGC.getGadgetInstanceClass();
											}
										else
											{
											try
												{
												sClass = pc.readStringAttribute(sDN, "bhInstanceClassName");
												}
											catch (PortalDirectoryException pde)
												{
												Debug.log("SchemeAdmin", 1, pde);
												//can't access gadget so ignore
												}
											}

										// The class name match ignores case; the first match sets
										// the gadget DN, tries to set its GUID and ends the scan.
										if ("com.novell.nps.authentication.Authenticator".equalsIgnoreCase(sClass))
											{
												{
												//found it
												authGA.setGadgetDN(sDN);

												try
													{
													// A GUID read failure is only logged, which leaves
													// the DN set but no gadget ID.
													authGA.setGadgetID(pc.setObjectGUID(sDN));
													}
												catch (PortalDirectoryException pde)
													{
													Debug.log("SchemeAdmin", 1, pde);
													//whoops... ignore
													}

												break;
												}
											}
										}

									// When no authenticator is found, the assignment keeps the
									// empty gadget DN set above.
									authGA.setHasFrame(false);
									authGA.setLocation("Header");
									authGA.setPriority("1");
									authGA.setScheme(m_currentScheme);

									//add the authenticator gadget to the branding area scheme
									Vector assignments = new Vector();
									assignments.add(authGA);

									// The authenticator becomes the new branding scheme's only
									// gadget assignment.
									m_currentScheme.setGadgetAssignments(assignments);

									m_state = "ShowBrandingSchemeData";
									}
								else
									if (m_currentTaskID == 4)
										{
										m_schemeType = 1;
										// Task 4 picks an object scheme like tasks 2 and 3, but
										// also marks the quick type.
										m_iQuickType = 1;

										//load all the scheme settings for the user to pick from
										Vector tempVector = m_inheritance.getObjectSchemes();

										if ((tempVector == null) || (tempVector.isEmpty()))
											{
											throw new CannotPerformTaskException(m_res.getString("No_Object_Schemes_are"));
											}

										m_state = "PickScheme";
										}
									else
										if (m_currentTaskID == 9)
											{
											m_schemeType = 2;

											// Task 9 needs an existing branding scheme and only
											// moves to the confirmation step; nothing is deleted
											// here.
											m_currentScheme = m_inheritance.getBrandingAreaScheme();

											if (m_currentScheme == null)
												{
												throw new CannotPerformTaskException(m_res.getString("No_Branding_Area"));
												}

											m_state = "ConfirmDeleteBrandingScheme";
											}
										else
											if (m_currentTaskID == 11)
												{
												//let the user search for another object in the tree
												//to assign a scheme to

												m_schemeType = 1;

												// Task 11 lets the user search for another object
												// (user, group, container or portal group) to assign
												// a scheme to, with container as the class passed
												// second.
												Vector vSearchClasses = new Vector();
												vSearchClasses.add(AdminSearchGadget.USER_CLASS);
												vSearchClasses.add(AdminSearchGadget.GROUP_CLASS);
												vSearchClasses.add(AdminSearchGadget.CONTAINER_CLASS);
												vSearchClasses.add(AdminSearchGadget.PORTAL_GROUP_CLASS);

												initSearchGadget(vSearchClasses, AdminSearchGadget.CONTAINER_CLASS);

												m_state = "PickOtherObject";
												}
											else
												if (m_currentTaskID == 13)
													{
													// Task 13 edits directory flags, using all available
													// directory settings and the current directory
													// configuration.
													m_mergedConfig = (ConfigSettings)m_inheritance.getAllAvailableDirectoryConfigSettings();

													ConfigData cd = m_inheritance.getDirectoryConfig();

													m_bWizardConfig = false;
													m_bUsingWizard = true;
													m_configuration = new Configuration(this, m_mergedConfig, cd, true);
													m_configuration.setProxingDifferentClasspathGadget(false);
													m_state = "EditDirectoryFlags";
													}
												else
													{
													// Any other task ID is rejected with the generic
													// failure message.
													throw new CannotPerformTaskException(m_res.getString("Could_not_perform_the1"));
													}
		}

/*
 * Builds the XML that an admin console renders for one step of a scheme-administration task, and
 * forwards incoming requests to whichever helper currently owns the page. getData reads a set of
 * per-instance fields: a state name, the current and other object, the current scheme and
 * assignment, inheritance data and a configuration helper. It emits one state-specific element
 * inside a fixed root element. Apart from clearing the one-shot error message, getData never
 * changes those fields, so they must already be populated before it runs. When a web content
 * helper is present it takes over both rendering and request handling, and this class's own XML is
 * skipped entirely.
 */
	//***************************************************************************
	// Public Functions
	//***************************************************************************

	/**
	 * Writes the state of the current task as XML to the admin console.
	 * 
	 * @param req
	 *            The current servlet request.
	 * @param out
	 *            The Writer to which the XML should be written.
	 * @param domTree
	 *            The DOM document passed on to helper gadgets
	 */
	public void getData(HttpServletRequest req, BufferedWriter out,
			Document domTree) throws GadgetInstanceException {

        //check to see if we are in a content wizard
        if (m_webContentAdmin != null)
        {
            //only the data of the content wizard is returned, not the config framework around it
            m_webContentAdmin.getContentWizardData(req, out, domTree);
        }
        else                
		try {
			// Reused holder for tag attributes. A new Properties is created before every use, so
			// attributes from one tag never carry into the next.
			Properties pTemp = null;
			// Every state writes inside this root element, which is closed after the state branch
			// finishes.
			XmlUtil.writeStartTag("com.novell.nps.SchemeAdmin",out);
			
			
			
			// The error is written before the state content so the console sees it first, whatever
			// the state is.
			if(m_error!= null)
			{
			    XmlUtil.writeCDataTag("ERROR", m_error, out);
			    // Clearing the message here means a later render of the same state does not repeat
			    // it.
			    m_error = null;
			}
			
			// Status summary of everything the current object inherits: branding scheme, named
			// object schemes, overrides and whether a directory config exists.
			if (m_state.equalsIgnoreCase("ShowSchemeStatus")) 
			{    			    

                
                // Exactly one flag attribute is written. For example, m_Type equal to
                // BRANDING_SCHEME_TYPE produces a ShowSchemeStatus start tag with
                // brandingscheme="true", and any unmatched type produces properties="true".
                if( m_Type == Task.SCHEME_TYPE)
                {
                    pTemp = new Properties();
                    pTemp.setProperty("scheme","true");
                    XmlUtil.writeStartTag("ShowSchemeStatus", pTemp, out);
                }
			    else if( m_Type == Task.BRANDING_SCHEME_TYPE)
			    {
			        pTemp = new Properties();
	                pTemp.setProperty("brandingscheme","true");
	                XmlUtil.writeStartTag("ShowSchemeStatus", pTemp, out);
			    }
                else
                {
                    pTemp = new Properties();
                    pTemp.setProperty("properties","true");
                    XmlUtil.writeStartTag("ShowSchemeStatus", pTemp, out);
                }
                    
				// GI_ID identifies the admin gadget instance, and every state writes it.
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				
				//get the branding scheme
				
				if (m_inheritance.getBrandingAreaScheme()!= null) {		
				    // This sName holds assignment names only; unlike the object-scheme loop below,
				    // no scheme name is written for the branding scheme.
				    String sName = null;
					pTemp = new Properties();			
					// The numeric scheme ID becomes the id attribute through String.valueOf.
					pTemp.setProperty("id", 				String.valueOf(m_inheritance.getBrandingAreaScheme().getSchemeID()));
					XmlUtil.writeStartTag("BrandingScheme", pTemp, out);
					
					// Each assignment becomes a GadgetAssignment tag made of attributes only (id,
					// name, priority) with no body text.
					Vector vAssign = m_inheritance.getBrandingAreaScheme().getGadgetAssignments();
			        // A null or empty assignment vector leaves BrandingScheme as an empty element
			        // rather than omitting it.
			        if (vAssign != null && vAssign.size() != 0) {
			            Enumeration gadgetenum = vAssign.elements();
			            GadgetAssignment tempGA = null;			            
			            while (gadgetenum.hasMoreElements()) {
			                tempGA = (GadgetAssignment) gadgetenum.nextElement();
			                sName = tempGA.getAssignmentName();
			                pTemp = new Properties();                
		                    // getGadgetAssignmentID is numeric here as well and is converted the
		                    // same way.
		                    pTemp.setProperty("id", 			String.valueOf(tempGA.getGadgetAssignmentID()));
		                    pTemp.setProperty("name", 			sName);				
				            pTemp.setProperty("priority", 		tempGA.getPriority());
		                    // Passing null as the body means only the attributes carry data.
		                    XmlUtil.writeTag("GadgetAssignment", pTemp, null,out, true);
			            }			           
			        }

					XmlUtil.writeEndTag("BrandingScheme", out);
				}
				// Only schemes whose settings exist and whose Name setting is non-empty are
				// written. Schemes without settings or without a name are skipped silently.
				Vector SchemeList = m_inheritance.getObjectSchemes();
				if (SchemeList != null && SchemeList.isEmpty() == false) 
				{
					Enumeration e = SchemeList.elements();
					Scheme tempScheme = null;
					String sName = null;
					ConfigData cd = null;
					while (e.hasMoreElements()) 
					{
						tempScheme = (Scheme) e.nextElement();
						cd = tempScheme.getSettings();
						if (cd != null)
						{
						    // Name is read from the scheme settings, not from the Scheme object
						    // itself.
						    sName =	cd.getSingleSetting("Name");
							if (sName != null &&  sName.length() != 0)
							{
								pTemp = new Properties();			
								pTemp.setProperty("id", 				String.valueOf(tempScheme.getSchemeID()));
								pTemp.setProperty("name", 				sName);
								// A missing Scheme Priority setting is reported as "1".
								pTemp.setProperty("priority", 			cd.getSingleSetting("Scheme Priority", "1"));
								
								// In this state the scheme name is an attribute; PickScheme
								// instead writes it as element text.
								XmlUtil.writeStartTag("Scheme", pTemp, out);								
								Vector vAssign = tempScheme.getGadgetAssignments();
						        if (vAssign != null && vAssign.size() != 0) {
						            Enumeration gadgetenum = vAssign.elements();
						            GadgetAssignment tempGA = null;			            
						            while (gadgetenum.hasMoreElements()) {
						                tempGA = (GadgetAssignment) gadgetenum.nextElement();
						                // This reuses sName for the assignment name. That is
						                // harmless because the scheme's start tag, which carries
						                // its name, was already written.
						                sName = tempGA.getAssignmentName();
						                pTemp = new Properties();                
					                    pTemp.setProperty("id", 			String.valueOf(tempGA.getGadgetAssignmentID()));
					                    pTemp.setProperty("name", 			sName);				
							            pTemp.setProperty("priority", 		tempGA.getPriority());
					                    XmlUtil.writeTag("GadgetAssignment", pTemp, null,out, true);
						            }			           
						        }
								// Closes the scheme after all of its assignments, so each
								// assignment is nested under its own scheme.
								XmlUtil.writeEndTag("Scheme", out);
							}
						}
					}					
				}
				// Overrides carry only the scheme ID attribute and the name as text, with no
				// priority or assignments. Unnamed overrides are skipped, as in the loop above.
				Vector OverrideSchemeList = m_inheritance.getSchemeOverrides();
				if (OverrideSchemeList != null && OverrideSchemeList.isEmpty() == false) 
				{
					Enumeration e = OverrideSchemeList.elements();
					Scheme tempScheme = null;
					String sName = null;
					ConfigData cd = null;
					while (e.hasMoreElements()) 
					{
						tempScheme = (Scheme) e.nextElement();
						cd = tempScheme.getSettings();
						if (cd != null)
						{
							sName =	cd.getSingleSetting("Name");
							if (sName != null && sName.length() != 0)
							{
								pTemp = new Properties();
								pTemp.setProperty("id", 				String.valueOf(tempScheme.getSchemeID()));
								XmlUtil.writeTag("OverrideScheme", pTemp, sName, out, true);
							}
						}
					}					
				}
				
                // Only the presence of a directory config is reported, with the fixed text
                // Present; none of its contents are written.
                ConfigData cdDirConfig = m_inheritance.getDirectoryConfig();
                if (cdDirConfig != null)
                {
                    XmlUtil.writeCDataTag("DirectoryConfig", "Present", out);
                }
			
				// Closes the status element after the optional directory config marker.
				XmlUtil.writeEndTag("ShowSchemeStatus", out);
			}
			else if(m_state.equalsIgnoreCase("PickScheme"))
			{    			    
				// Lists the schemes that can be picked. Task ID 4 selects one prompt key and any
				// other ID selects the alternative. Task IDs 11 and 20 switch both the reported
				// object name and the scheme source to the other object.
				XmlUtil.writeStartTag("PickScheme", out);
				// GI_ID is written ahead of the prompt text, object name and PCO.
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				
				//get the text
				if( m_currentTaskID == 4)
					XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Select_the_Object"), out);	
				else
					XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Select_the_Object1"), out);
				
				//get the name of the Object
				if( m_currentTaskID == 11 || m_currentTaskID == 20)
					XmlUtil.writeCDataTag("ObjectName", m_otherObject, out);   
				else
					XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);   
				
				
				//write PCO to select    
				XmlUtil.writeCDataTag("PCO", m_currentPCO, out);   
				
				//write out each scheme
				Vector SchemeList = null;
				// This must match the ObjectName choice above so the listed schemes belong to the
				// object that is named.
				if( m_currentTaskID == 11 || m_currentTaskID == 20)
				{
					// For task IDs 11 or 20, m_otherObjectInheritance must be set, because it is
					// dereferenced without a check.
					SchemeList = m_otherObjectInheritance.getObjectSchemes();
				}
				else
				{							
					SchemeList = m_inheritance.getObjectSchemes();
				}
				// A null or empty list produces a PickScheme with no Scheme entries.
				if (SchemeList != null && SchemeList.isEmpty() == false) 
				{
					Enumeration e = SchemeList.elements();
					Scheme tempScheme = null;
					String sName = null;
					ConfigData cd = null;
					while (e.hasMoreElements()) 
					{
						tempScheme = (Scheme) e.nextElement();
						cd = tempScheme.getSettings();
						if (cd != null)
						{
						    sName =	cd.getSingleSetting("Name");
							if (sName != null &&  sName.length() != 0)
							{
								pTemp = new Properties();			
								pTemp.setProperty("id", 				String.valueOf(tempScheme.getSchemeID()));
								// Here the name is the element text and only id and priority are
								// attributes; priority again defaults to "1".
								pTemp.setProperty("priority", 			cd.getSingleSetting("Scheme Priority", "1"));
								// Unnamed schemes are left out of the pick list, matching the
								// filter used in ShowSchemeStatus.
								XmlUtil.writeTag("Scheme", pTemp, sName, out, true);								
							}
						}
					}					
				}
				// Closes the pick list, which is never filtered further by scheme type.
				XmlUtil.writeEndTag("PickScheme", out);
			}			
			else if (m_state.equalsIgnoreCase("ShowSchemeData")) 
			{   	
	            // When the configuration helper reports an active wizard, only its config data XML
	            // is written, with no ShowSchemeData wrapper. Otherwise the same XML is wrapped
	            // with object and scheme identifiers. Both branches pass the same arguments (true,
	            // false).
	            if ( m_configuration.getUsingWizard())
	            { // write out configuration page data
	                // With a wizard active, nothing else from this state is written.
	                m_configuration.writeConfigDataXML(req, out, true, false);
	            }
	            
	            // This is checked as a separate if rather than an else, so the helper is asked a
	            // second time.
	            if ( !m_configuration.getUsingWizard()) 
	            {
	                
	                // The non-wizard page: identifiers first, then the config data.
	                XmlUtil.writeStartTag("ShowSchemeData", out);
	                XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
	                XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
	                // ObjectGUID comes from the scheme's object ID, not from the object name.
	                XmlUtil.writeCDataTag("ObjectGUID", m_currentScheme.getObjectID(), out);
	                // The scheme ID becomes SchemeGUID through String.valueOf.
	                XmlUtil.writeCDataTag("SchemeGUID", String.valueOf(m_currentScheme.getSchemeID()), out);
	                // PCO follows the GUIDs so the console can scope the next action.
	                XmlUtil.writeCDataTag("PCO", m_currentPCO, out);
	        		
	        		
	        		//write out config data   
	                m_configuration.writeConfigDataXML(req, out, true, false);            	
	        		
	                // The config data sits inside ShowSchemeData, after all the identifiers.
	                XmlUtil.writeEndTag("ShowSchemeData", out);
	            }
			}			
			else if (m_state.equalsIgnoreCase("UpdatedSchemeData")) 
			{   
				// Confirmation after a scheme update. For task IDs 15 to 19 the other object is
				// reported, since those tasks act on it.
				XmlUtil.writeStartTag("UpdatedSchemeData", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				
				if( m_currentTaskID == 15
						|| m_currentTaskID == 16
						|| m_currentTaskID == 17
						|| m_currentTaskID == 18
						|| m_currentTaskID == 19
						 )
				{
					
					// Task IDs 11 and 20 are not in this list, so they report the current object
					// here.
					XmlUtil.writeCDataTag("ObjectName", m_otherObject, out);
				}
				else
					XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeEndTag("UpdatedSchemeData", out);
			}
			else if (m_state.equalsIgnoreCase("ShowBrandingSchemeData")) 
			{                
			    // Same wizard and non-wizard split as ShowSchemeData, but the config helper is
			    // called with (false, false) in both branches.
			    if ( m_configuration.getUsingWizard())
                { // write out configuration page data
                    // With a wizard active, nothing else from this state is written.
                    m_configuration.writeConfigDataXML(req, out, false, false);
                }
                
			    // A separate if, so the helper's wizard flag is read twice.
			    if ( !m_configuration.getUsingWizard())
                { 
    				// The non-wizard branding page uses the same identifier fields as
    				// ShowSchemeData.
    				XmlUtil.writeStartTag("ShowBrandingSchemeData", out);
    				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
    				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
    				XmlUtil.writeCDataTag("ObjectGUID", m_currentScheme.getObjectID(), out);
    				XmlUtil.writeCDataTag("SchemeGUID", String.valueOf(m_currentScheme.getSchemeID()), out);
    				XmlUtil.writeCDataTag("PCO", m_currentPCO, out);
    				
    				
    				//write out config data   
    				m_configuration.writeConfigDataXML(req, out, false, false);
    				// Closes the branding page.
    				XmlUtil.writeEndTag("ShowBrandingSchemeData", out);
    				
    				
    			}
    		}
			else if (m_state.equalsIgnoreCase("UpdatedBrandingSchemeData")) 
			{   
				// Confirmation after a branding scheme update. It always reports the current
				// object, whatever the task ID.
				XmlUtil.writeStartTag("UpdatedBrandingSchemeData", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeEndTag("UpdatedBrandingSchemeData", out);
			}            
			else if (m_state.equalsIgnoreCase("ShowGadgetAssignments")) 
			{	
				// Lists every assignment in the current scheme with a normalized position and a
				// selection marker.
				XmlUtil.writeStartTag("ShowGadgetAssignments", out);			
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				// The scheme name is shown only when m_schemeType is 1. The settings are
				// dereferenced without a null check.
				if( m_schemeType == 1)
				{
					XmlUtil.writeCDataTag("SchemeName", m_currentScheme.getSettings().getSingleSetting("Name"), out);
				}
				// A missing Scheme Type setting is reported as "3 Column".
				XmlUtil.writeCDataTag("SchemeType", m_currentScheme.getSettings().getSingleSetting("Scheme Type", "3 Column"), out);
				
				// A null vector yields a ShowGadgetAssignments element with no entries.
				Vector assignVector = m_currentScheme.getGadgetAssignments();
				
				if (assignVector != null)
				{
					//get all the elements and print them out	
					Enumeration e = assignVector.elements();
					Enumeration sube = null;
					GadgetAssignment tempGA = null;
					while( e.hasMoreElements() )
					{
						tempGA = (GadgetAssignment)e.nextElement();   
						// Location and column are matched case-insensitively and rewritten in
						// canonical form. For example, location "body" with column "column 2"
						// gives Position="Column 2". An unknown location, or Body with an
						// unrecognized column, leaves Position unset.
						pTemp = new Properties();
						if( "Header".equalsIgnoreCase(tempGA.getLocation()) )
							pTemp.setProperty("Position","Header");
						else if( "Footer".equalsIgnoreCase(tempGA.getLocation()) )
							pTemp.setProperty("Position","Footer");
						else if( "Hidden".equalsIgnoreCase(tempGA.getLocation()) )
							pTemp.setProperty("Position","Hidden");
						else if( "Body".equalsIgnoreCase(tempGA.getLocation()) )
						{
							if( "Column 1".equalsIgnoreCase(tempGA.getColumn()) )
								pTemp.setProperty("Position","Column 1");
							else if( "Column 2".equalsIgnoreCase(tempGA.getColumn()) )
								pTemp.setProperty("Position","Column 2");
							else if( "Column 3".equalsIgnoreCase(tempGA.getColumn()) )
								pTemp.setProperty("Position","Column 3");
						}
					
						// Priority is written as the raw value from getPriority, not the integer
						// form used in ShowAssignmentData.
						pTemp.setProperty("priority",tempGA.getPriority());
						// Assignments are matched by ID rather than by reference, so an equal-ID
						// assignment from another load is still marked Selected.
						if( m_currentAssignment != null && m_currentAssignment.getGadgetAssignmentID() == tempGA.getGadgetAssignmentID() )
						{
							pTemp.setProperty("Selected", "true");
						}
						
						XmlUtil.writeStartTag("GadgetAssignment", pTemp, out);						
						
						// AssignmentName is omitted when it is null or empty; GadgetDN is always
						// written.
						if( tempGA.getAssignmentName() != null && tempGA.getAssignmentName().length() != 0 )
							XmlUtil.writeCDataTag("AssignmentName",tempGA.getAssignmentName(),out);
						XmlUtil.writeCDataTag("GadgetDN",tempGA.getGadgetDN(),out);
						
						
						// The numeric ID becomes text through string concatenation.
						XmlUtil.writeCDataTag("AssignmentID",tempGA.getGadgetAssignmentID()+"",out);
						XmlUtil.writeEndTag("GadgetAssignment", out);
					}
				}				
				XmlUtil.writeEndTag("ShowGadgetAssignments", out);
			}  
			else if (m_state.equalsIgnoreCase("UpdatedGadgetAssignments")) 
			{   
				// Confirmation after assignment changes, optionally naming the scheme when
				// m_schemeType is 1.
				XmlUtil.writeStartTag("UpdatedGadgetAssignments", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				
				if( m_schemeType == 1)
				{
					// Same rule as in ShowGadgetAssignments: the scheme name appears only for
					// scheme type 1.
					XmlUtil.writeCDataTag("SchemeName", m_currentScheme.getSettings().getSingleSetting("Name"), out);
				}
				XmlUtil.writeEndTag("UpdatedGadgetAssignments", out);
			}            
			else if (m_state.equalsIgnoreCase("AddGadgetAssignment")) 
			{   
				// Form for adding an assignment: scheme identifiers, then the gadget names that
				// can be chosen.
				XmlUtil.writeStartTag("AddGadgetAssignment", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);       	
				XmlUtil.writeCDataTag("ObjectGUID", m_currentScheme.getObjectID(), out);
				if( m_schemeType == 1)
				{
					XmlUtil.writeCDataTag("SchemeName", m_currentScheme.getSettings().getSingleSetting("Name"), out);
				}
				XmlUtil.writeCDataTag("SchemeGUID", String.valueOf(m_currentScheme.getSchemeID()), out);
				XmlUtil.writeCDataTag("PCO", m_currentPCO, out);
				// With no available gadgets at all, no GadgetName is written, not even the
				// localized web content entry.
				if (m_htAvailableGadgets != null && m_htAvailableGadgets.size()!= 0)
				{
					// The keys are copied into an array sized to the table so they can be sorted.
					// The counter i tracks the next free slot.
					String[] saDNList= new String[m_htAvailableGadgets.size()];
					String sTemp = null;
					int i = 0;
					for (Enumeration e = m_htAvailableGadgets.keys() ; e.hasMoreElements() ;) 
					{
					    sTemp = 				(String) e.nextElement();
					    saDNList[i] = 			sTemp;
						i++;
					}
					// Natural String order is case-sensitive. For example, keys "b", "A", "c" sort
					// to "A", "b", "c", because uppercase letters come first.
					Arrays.sort(saDNList);
					
                    // The localized web content entry is always first, ahead of the sorted gadget
                    // names.
                    XmlUtil.writeCDataTag("GadgetName", m_res.getString("Web_Content"), out);	
					// The counter is reset so it indexes the sorted array.
					for( i = 0; i < saDNList.length; i++)
					{
					    XmlUtil.writeCDataTag("GadgetName", saDNList[i], out);	
					}
				}
				
				XmlUtil.writeEndTag("AddGadgetAssignment", out);
			}
			else if (m_state.equalsIgnoreCase("ShowAssignmentData")) 
			{   
			    // Same wizard split as the other data states, with the config helper called with
			    // (true, true).
			    if ( m_configuration.getUsingWizard())
                { // write out configuration page data
                    m_configuration.writeConfigDataXML(req, out, true, true);
                }
			    
			    // Outside a wizard, the detailed assignment editor is written.
			    if ( !m_configuration.getUsingWizard())
	            {
        			// Attributes are added only for the flags that are set. With neither set, the
        			// start tag has no attributes.
        			if( m_bShowingDescriptions || m_bAdvanced)
        			{
        				pTemp = new Properties();
        			
        				if( m_bShowingDescriptions)
        					pTemp.setProperty("ShowDescriptions", "true");
        			
        				if( m_bAdvanced)
        					pTemp.setProperty("advanced", "true");
        				
        				XmlUtil.writeStartTag("ShowAssignmentData", pTemp, out);
        			}
        			else
        			{        			
        				XmlUtil.writeStartTag("ShowAssignmentData", out);
        			}
        			// Identifiers come first, then the assignment details, then the config data.
        			XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
        			XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
        			XmlUtil.writeCDataTag("ObjectGUID", m_currentScheme.getObjectID(), out);
        			// Scheme type 1 adds the scheme name, as in the other assignment states.
        			if( m_schemeType == 1)
        				{
        				XmlUtil.writeCDataTag("SchemeName", m_currentScheme.getSettings().getSingleSetting("Name"), out);
        			
        			}
        			XmlUtil.writeCDataTag("SchemeGUID", String.valueOf(m_currentScheme.getSchemeID()), out);
        			XmlUtil.writeCDataTag("PCO", m_currentPCO, out);
        			
        			// Details are written only when an assignment is selected; the config data
        			// below is written either way.
        			if( m_currentAssignment != null)
        			{
        				XmlUtil.writeCDataTag("AssignmentID", String.valueOf(m_currentAssignment.getGadgetAssignmentID()), out);
        				if( m_currentAssignment.getAssignmentName() != null && m_currentAssignment.getAssignmentName().length() != 0 )
        					XmlUtil.writeCDataTag("AssignmentName",m_currentAssignment.getAssignmentName(),out);
        				// GadgetDN is written in full, and GadgetName is the value getDNFromFDN
        				// returns for it. When that value is null or empty, the full DN is used as
        				// the name.
        				if( m_currentAssignment.getGadgetDN() != null && !m_currentAssignment.getGadgetDN().equals(""))
        				{
        				    //write the FDN and the Gadget Name
        				    XmlUtil.writeCDataTag("GadgetDN", m_currentAssignment.getGadgetDN(), out);
        				    String sName = getDNFromFDN( m_currentAssignment.getGadgetDN());
        				    if( sName == null || sName.length() == 0)
        				        sName = m_currentAssignment.getGadgetDN();
        				    XmlUtil.writeCDataTag("GadgetName", sName, out);
        				}
        				// GadgetID is written only when it is non-null and non-empty.
        				if( m_currentAssignment.getGadgetID()!= null && !m_currentAssignment.getGadgetID().equals(""))
        					XmlUtil.writeCDataTag("GadgetID", m_currentAssignment.getGadgetID(), out);
        				
        				//write out position options
        				if( "Header".equalsIgnoreCase(m_currentAssignment.getLocation()))
        				{
        					// All four locations are always offered, and only the one matching the
        					// assignment case-insensitively is marked Selected. For example,
        					// "footer" gives Header, Body, Footer (selected), Hidden. A null
        					// location selects none.
        					pTemp = new Properties();
        					pTemp.setProperty("Selected", "true");
        					XmlUtil.writeTag("Location", pTemp, "Header", out, true);
        				}
        				else
        				{
        					XmlUtil.writeCDataTag("Location", "Header", out);
        				}
        				if( "Body".equalsIgnoreCase(m_currentAssignment.getLocation()))
        				{
        					pTemp = new Properties();
        					pTemp.setProperty("Selected", "true");
        					XmlUtil.writeTag("Location", pTemp, "Body", out, true);
        				}
        				else
        				{
        					XmlUtil.writeCDataTag("Location", "Body", out);
        				}
        				if( "Footer".equalsIgnoreCase(m_currentAssignment.getLocation()))
        				{
        					pTemp = new Properties();
        					pTemp.setProperty("Selected", "true");
        					XmlUtil.writeTag("Location", pTemp, "Footer", out, true);
        				}
        				else
        				{
        					XmlUtil.writeCDataTag("Location", "Footer", out);
        				}
        				if( "Hidden".equalsIgnoreCase(m_currentAssignment.getLocation()))
        				{
        					pTemp = new Properties();
        					pTemp.setProperty("Selected", "true");
        					XmlUtil.writeTag("Location", pTemp, "Hidden", out, true);
        				}
        				else
        				{
        					XmlUtil.writeCDataTag("Location", "Hidden", out);
        				}

        				//write out column options
        				String sNumberOfColumns = m_currentScheme.getSettings().getSingleSetting("Scheme Type", "3 Column");

        				// Column 1 is always offered. Column 2 is offered only for a "2 Column" or
        				// "3 Column" scheme type, and Column 3 only for "3 Column". For example,
        				// "2 Column" with an assignment in Column 3 offers two columns, neither of
        				// them selected.
        				if( "Column 1".equalsIgnoreCase(m_currentAssignment.getColumn()))
        				{
        					pTemp = new Properties();
        					pTemp.setProperty("Selected", "true");
        					XmlUtil.writeTag("Column", pTemp, "Column 1", out, true);
        				}
        				else
        				{
        					XmlUtil.writeCDataTag("Column", "Column 1", out);
        				}
        				
        				// Any other Scheme Type value, for example "1 Column", offers only Column
        				// 1.
        				if( "2 Column".equalsIgnoreCase(sNumberOfColumns) || "3 Column".equalsIgnoreCase(sNumberOfColumns))
        				{
        					if( "Column 2".equalsIgnoreCase(m_currentAssignment.getColumn()))
        					{
        						pTemp = new Properties();
        						pTemp.setProperty("Selected", "true");
        						XmlUtil.writeTag("Column", pTemp, "Column 2", out, true);
        					}
        					else
        					{
        						XmlUtil.writeCDataTag("Column", "Column 2", out);
        					}
        				}
        				if( "3 Column".equalsIgnoreCase(sNumberOfColumns))
        				{
        					if( "Column 3".equalsIgnoreCase(m_currentAssignment.getColumn()))
        					{
        						pTemp = new Properties();
        						pTemp.setProperty("Selected", "true");
        						XmlUtil.writeTag("Column", pTemp, "Column 3", out, true);
        					}
        					else
        					{
        						XmlUtil.writeCDataTag("Column", "Column 3", out);
        					}
        				}
        				
        				// getIntPriority is used here, so the priority is written as a number.
        				XmlUtil.writeCDataTag("Priority", String.valueOf(m_currentAssignment.getIntPriority()), out);        			
        				// The boolean flags below are written as the text "true" or "false".
        				XmlUtil.writeCDataTag("HasFrame", String.valueOf(m_currentAssignment.hasFrame()), out);
        				XmlUtil.writeCDataTag("AssignmentOverwriteable", String.valueOf(m_currentAssignment.isAssignmentOverwriteable()), out);
        				XmlUtil.writeCDataTag("AssignmentUserConfigurable", String.valueOf(m_currentAssignment.getIsUserConfigurable()), out);
        				XmlUtil.writeCDataTag("ServiceAssignment", String.valueOf(m_currentAssignment.getIsServiceAssignment()), out);
        			}
                
        			//write out config data   
                    m_configuration.writeConfigDataXML(req, out, true, true);
        			
        			// Closes the editor after the config data.
        			XmlUtil.writeEndTag("ShowAssignmentData", out);
	            }
			}
			else if (m_state == "SearchForObject")
			{  
				// Embeds the search gadget's XML, when one is set, between the object name and the
				// closing tag.
				XmlUtil.writeStartTag("SearchForObject", out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				
				// A missing search gadget leaves only the object name and GI_ID.
				if (m_searchGadget != null){
				m_searchGadget.getData(req, out, domTree);
				}
				XmlUtil.writeEndTag("SearchForObject", out);
			}   
			else if (m_state.equalsIgnoreCase("ShowAssignmentConfig")) 
			{                
			    // Same wizard split with (true, true). The non-wizard page needs
			    // m_currentAssignment to be non-null because its name is written unchecked.
			    if ( m_configuration.getUsingWizard())
                { // write out configuration page data
                    m_configuration.writeConfigDataXML(req, out, true, true);
                }
                
			    // Outside a wizard, the assignment configuration page is written.
			    if ( !m_configuration.getUsingWizard())
	            { 			
        			XmlUtil.writeStartTag("ShowAssignmentConfig", out);
        			XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
        			
        			XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
        			
        			XmlUtil.writeCDataTag("ObjectGUID", m_currentScheme.getObjectID(), out);
        			if( m_schemeType == 1)
        			{			
        				XmlUtil.writeCDataTag("SchemeName", m_currentScheme.getSettings().getSingleSetting("Name"), out);
        			}
        			XmlUtil.writeCDataTag("SchemeGUID", String.valueOf(m_currentScheme.getSchemeID()), out);
        			XmlUtil.writeCDataTag("PCO", m_currentPCO, out);			
        			
        			// Unlike ShowAssignmentData, the name is written here even when it is empty.
        			XmlUtil.writeCDataTag("AssignmentName", m_currentAssignment.getAssignmentName(), out);
        			
        			//write out config data   
                    m_configuration.writeConfigDataXML(req, out, true, true);  
        			
        			XmlUtil.writeEndTag("ShowAssignmentConfig", out);
                }
			}  
			else if (m_state.equalsIgnoreCase("PickOtherObject")) 
			{   
				// Prompt for naming the other object. The text depends on the task ID: 15 to 19
				// share one key, 11 and 20 each have their own, and any other ID writes no text.
				XmlUtil.writeStartTag("PickOtherObject", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				if( m_otherObject != null)
					XmlUtil.writeCDataTag("Object", m_otherObject, out);        
				
				if( m_currentTaskID == 15
						|| m_currentTaskID == 16
						|| m_currentTaskID == 17
						|| m_currentTaskID == 18
						|| m_currentTaskID == 19)        									
                {
					XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Enter_the_name_of_the"), out);
                }
                else if ( m_currentTaskID == 11)
                {
                    XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Enter_the_name_of_the1"), out);                    
                }
                else if ( m_currentTaskID == 20)
                {
                    XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Enter_the_name_of_the2"), out);                  
                }
				// The search gadget's results are embedded so the other object can be chosen from
				// them.
				if (m_searchGadget != null){
					m_searchGadget.getData(req, out, domTree);
				}
				XmlUtil.writeEndTag("PickOtherObject", out);
			}            
			else if (m_state.equalsIgnoreCase("CopyStatus")) 
			{   
				// Result of a copy. Each of task IDs 15 to 19 has its own key, 11 and 20 share
				// one, and any other ID writes no text.
				XmlUtil.writeStartTag("CopyStatus", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				if( m_otherObject != null)
					XmlUtil.writeCDataTag("Object", m_otherObject, out);        
				
				if( m_currentTaskID == 15)
					XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Copy_Object_Scheme"), out);
				else if( m_currentTaskID == 16)
					XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Copy_Branding_Scheme"), out);
				else if( m_currentTaskID == 17)
					XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Copy_Gadget"), out);
				else if( m_currentTaskID == 18)
					XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Copy_Directory_Flags"), out);
				else if( m_currentTaskID == 19)
					XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Copy_Theme"), out);
				else if( m_currentTaskID == 11)
					XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Copy_Gadget1"), out);
				else if( m_currentTaskID == 20)
					XmlUtil.writeCDataTag("DescriptiveText", m_res.getString("Copy_Gadget1"), out);
				
				XmlUtil.writeEndTag("CopyStatus", out);
			}            
			else if (m_state.equalsIgnoreCase("EditDirectoryFlags")) 
			{		
			    // Same wizard split as the other config states, here with (false, false).
			    if ( m_configuration.getUsingWizard())
                { // write out configuration page data
                    m_configuration.writeConfigDataXML(req, out, false, false);
                }
			    
			    if ( !m_configuration.getUsingWizard())
	            {
	    			// Non-wizard directory flags page: object name, PCO and then the config data.
	    			XmlUtil.writeStartTag("EditDirectoryFlags", out);
	    			XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
	    			XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
	    			XmlUtil.writeCDataTag("PCO", m_currentPCO, out);
	    			
	    			//write out config data   
	                m_configuration.writeConfigDataXML(req, out, false, false);
	    			
	    			XmlUtil.writeEndTag("EditDirectoryFlags", out);
	            }
			}
			else if (m_state.equalsIgnoreCase("EditDirectoryFlagsSuccess")) 
			{   
				// Outcome states that report only GI_ID and the object name.
				XmlUtil.writeStartTag("EditDirectoryFlagsSuccess", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeEndTag("EditDirectoryFlagsSuccess", out);
			}
			else if (m_state.equalsIgnoreCase("EditDirectoryFlagsError")) 
			{   
				XmlUtil.writeStartTag("EditDirectoryFlagsError", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeEndTag("EditDirectoryFlagsError", out);
			}
			else if (m_state.equalsIgnoreCase("CopyGadgetAssignment")) 
			{   
				// Copy prompt that carries only GI_ID and the object name.
				XmlUtil.writeStartTag("CopyGadgetAssignment", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);       	
				XmlUtil.writeEndTag("CopyGadgetAssignment", out);
			}
			else if (m_state.equalsIgnoreCase("WizardConfig")) 
			{   
				// Wizard marker page carrying only GI_ID and the object name.
				XmlUtil.writeStartTag("WizardConfig", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeEndTag("WizardConfig", out);
			}
			else if (m_state.equalsIgnoreCase("ConfirmDeleteScheme")) 
			{   
				// The scheme appears only if its settings exist and its Name is non-empty; PCO is
				// written either way.
				XmlUtil.writeStartTag("ConfirmDeleteScheme", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				// m_currentScheme must be set here, because only its settings are null-checked.
				ConfigData cd = m_currentScheme.getSettings();
				if (cd != null)
				{
					String sName =	cd.getSingleSetting("Name");
					if (sName != null && sName.length() != 0)
					{
						pTemp = new Properties();
						pTemp.setProperty("id", 				String.valueOf(m_currentScheme.getSchemeID()));
						XmlUtil.writeTag("Scheme", pTemp, sName, out, true);
					}
				}				
				XmlUtil.writeCDataTag("PCO", m_currentPCO, out);			
				XmlUtil.writeEndTag("ConfirmDeleteScheme", out);
			}
			else if (m_state.equalsIgnoreCase("DeleteSchemeSuccess")) 
			{   
				// Success carries no scheme details, only the object name.
				XmlUtil.writeStartTag("DeleteSchemeSuccess", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeEndTag("DeleteSchemeSuccess", out);
			}
			else if (m_state.equalsIgnoreCase("DeleteSchemeError")) 
			{   
				// The error repeats the scheme's id and name but, unlike the confirmation, no PCO.
				XmlUtil.writeStartTag("DeleteSchemeError", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				ConfigData cd = m_currentScheme.getSettings();
				if (cd != null)
				{
					String sName =	cd.getSingleSetting("Name");
					if (sName != null && sName.length() != 0)
					{
						pTemp = new Properties();
						pTemp.setProperty("id", 				String.valueOf(m_currentScheme.getSchemeID()));
						XmlUtil.writeTag("Scheme", pTemp, sName, out, true);
					}
				}
				
				XmlUtil.writeEndTag("DeleteSchemeError", out);
			}
			else if (m_state.equalsIgnoreCase("ConfirmDeleteBrandingScheme")) 
			{   
				// Branding deletion needs no scheme ID, so only the object name and PCO are
				// written.
				XmlUtil.writeStartTag("ConfirmDeleteBrandingScheme", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);       	
				XmlUtil.writeCDataTag("PCO", m_currentPCO, out);			
				XmlUtil.writeEndTag("ConfirmDeleteBrandingScheme", out);
			}
			else if (m_state.equalsIgnoreCase("DeleteBrandingSchemeSuccess")) 
			{   
				// Outcome states for branding deletion, reporting only GI_ID and the object name.
				XmlUtil.writeStartTag("DeleteBrandingSchemeSuccess", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeEndTag("DeleteBrandingSchemeSuccess", out);
			}
			else if (m_state.equalsIgnoreCase("DeleteBrandingSchemeError")) 
			{   
				XmlUtil.writeStartTag("DeleteBrandingSchemeError", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeEndTag("DeleteBrandingSchemeError", out);
			}
			else if (m_state.equalsIgnoreCase("ConfirmDeleteDirectoryFlags")) 
			{   
				// Directory flag deletion follows the branding pattern: object name and PCO only.
				XmlUtil.writeStartTag("ConfirmDeleteDirectoryFlags", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);       	
				XmlUtil.writeCDataTag("PCO", m_currentPCO, out);			
				XmlUtil.writeEndTag("ConfirmDeleteDirectoryFlags", out);
			}
			else if (m_state.equalsIgnoreCase("DeleteDirectoryFlagsSuccess")) 
			{   
				// Outcome states for directory flag deletion, reporting only GI_ID and the object
				// name.
				XmlUtil.writeStartTag("DeleteDirectoryFlagsSuccess", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeEndTag("DeleteDirectoryFlagsSuccess", out);
			}
			else if (m_state.equalsIgnoreCase("DeleteDirectoryFlagsError")) 
			{   
				XmlUtil.writeStartTag("DeleteDirectoryFlagsError", out);
				XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
				XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
				XmlUtil.writeEndTag("DeleteDirectoryFlagsError", out);
			}
			
			// Written for every state, including an unmatched one, so the root element is always
			// closed.
			XmlUtil.writeEndTag("com.novell.nps.SchemeAdmin", out);
		} 
		catch (IOException e) {} 
	}
	
	/**
	 * Hands the request to the configuration helper first, when m_bUsingWizard is set, and then to
	 * the web content helper if one exists. When both apply, both process the same request in that
	 * order. When neither applies, the request is ignored.
	 */
	public void processRequest(HttpServletRequest req,HttpServletResponse resp) throws GadgetInstanceException 
    {
        if (m_bUsingWizard)
        {
            // m_bUsingWizard alone is not enough; the helper must also exist before it can be
            // called.
            if (m_configuration != null)
            {
                m_configuration.processRequest(req, resp);
            }
        }       
        
        //check to see if we are in a content wizard
        if (m_webContentAdmin != null)
        {
            // The web content helper handles the request after any wizard processing has finished.
            m_webContentAdmin.processRequest(req, resp);
            // Nothing follows the helper call, so this return only makes explicit that it is the
            // final step.
            return;
        }
    }    
	

/*
 * Drives the administration pages for portal schemes. Each call to processRequest reads
 * gadget_action, which names the page that posted, and whichever button parameter is present. It
 * then edits the schemes, gadget assignments, theme and directory-flag settings held in
 * m_inheritance and sets m_state to the next page to render. Work carries across requests in the
 * instance fields: a status-page selection fills the quick type and IDs, a chosen scheme and
 * assignment are kept as current, and later pages act on them. Before any action is looked at, an
 * active web content wizard, the configuration wizard and the search gadget each get the request,
 * in that order. Directory writes use a PortalConnection from AuthenticationManager plus the PCO's
 * GUID, deletes clear the ConfigManager inheritance cache for the edited object, and screen
 * changes go through setManagementState and setTask on m_AdminGadget.
 */
	/**
	 * Process any new request data from the administration application.
	 * 
	 * @param req The current HttpServletRequest object that should contain any new data.
	 * @exception GadgetInstanceException if there is an issue with the administration data that should be conveyed to
	 *            the user.
	 */
	public void processRequest(HttpServletRequest req) throws GadgetInstanceException {
		PortalConnection pc = null;
		String action = req.getParameter("gadget_action");

		String sTemp = null;
		String[] tempValues = null;
		Integer tempNum = null;

		// The content wizard returns before the configuration wizard, the search gadget or the
		// action dispatch see the request.
		if (m_webContentAdmin != null) {
			m_webContentAdmin.onContentWizardAction(req);
			return;
		}

		// The configuration wizard handles its own fields first. A ConfigurationException ends the
		// request with its message so no button below acts on rejected data, while a clean pass
		// falls through so the page's navigation buttons still work.
		if (m_bUsingWizard && m_configuration != null) {
			try {
				m_configuration.processRequest(req);
			} catch (ConfigurationException ce) {
				m_error = ce.getMessage();
				return;
			}

		}

		// The search result is not examined here; the PickOtherObject branch later reads the
		// ObjectName or nameList parameter that the search page posts.
		if (m_searchGadget != null) {
			m_searchGadget.processRequest(req);
		}

		// With no gadget_action the request only feeds the delegates above.
		if (null != action) {
			// The status page lists everything configured on the current object. The PCO GUID is
			// fetched first because the theme delete and the override's readAll both need it, and
			// a lookup failure ends the request with a message naming the PCO.
			if (action.equalsIgnoreCase("ShowSchemeStatus")) {
				// show a particular scheme or gadget
				pc = AuthenticationManager.getConnection(session);
				String sPCOGuid = null;
				try {
					sPCOGuid = pc.setObjectGUID(m_currentPCO);
				} catch (PortalDirectoryException pde) {
					Debug.log("SchemeAdmin", 1, pde);
					MessageFormat mf = new MessageFormat(m_res.getString("Cannot_read_GUID_for"));
					m_error = mf.format(new Object[] { m_currentPCO });
					return;
				}
				// The quick fields and current scheme are reset before parsing, so nothing from an
				// earlier selection survives. The null check on m_currentScheme in the override
				// and delete paths relies on this reset.
				m_iQuickType = 0;
				m_iQuickID = 0;
				m_iQuickGadgetID = 0;
				m_currentScheme = null;
				String sSelected = req.getParameter("StatusSelect");

				if (sSelected == null) {
					m_error = m_res.getString("You_must_select_a2");
					return;
				}
				try {
					// A malformed StatusSelect value surfaces as NumberFormatException and is
					// reported as an invalid selection.
					getTypeAndID(sSelected);
				} catch (NumberFormatException nfe) {
					m_error = m_res.getString("Invalid_selected_item");
					return;
				}
				// Both type and scheme ID must be non-zero. The button then decides the branch:
				// Properties or Configuration, then Delete, then Copy, and each branch returns
				// after its switch even when no case matched.
				if (m_iQuickType != 0 && m_iQuickID != 0) {
					if (getParam(req, "Properties") != null || getParam(req, "Configuration") != null) {
						// submit the appropriate scheme/gadget for
						// configuration
						m_bQuickTask = true;
						switch (m_iQuickType) {
						// Object scheme: Properties sets task 3 and Configuration sets task 2, the
						// same values the PickScheme page branches on.
						case 1: // object scheme
							m_schemeType = 1;
							if (getParam(req, "Properties") != null) {
								m_currentTaskID = 3;
							} else if (getParam(req, "Configuration") != null) {
								m_currentTaskID = 2;
							}

							Vector tempVector = m_inheritance.getObjectSchemes();
							if (tempVector != null && !tempVector.isEmpty()) {
								m_currentScheme = getSelectedScheme(tempVector, m_iQuickID);
								if (m_currentScheme == null) {
									m_error = m_res.getString("Could_not_find1");
									return;
								}
								// Later edits go to the object copy() returns rather than to the
								// list entry held by m_inheritance.
								m_currentScheme = m_currentScheme.copy();

								// A non-zero gadget ID narrows the selection to one assignment of
								// the copied scheme, and a missing assignment stops the request.
								if (m_iQuickGadgetID != 0) {
									// we are doing a gadget and not a scheme
									Vector vAssign = m_currentScheme.getGadgetAssignments();
									m_currentAssignment = getSelectedGadgetAssignment(vAssign, m_iQuickGadgetID);
									if (m_currentAssignment == null) {
										m_error = m_res.getString("Could_not_find");
										return;
									}
								}
							} else {
								m_error = m_res.getString("No_Object_Schemes_are");
								return;
							}

							// For the whole scheme, Properties opens the settings page backed by a
							// new Configuration over the merged settings, and Configuration opens
							// the assignment list.
							if (m_iQuickGadgetID == 0) {
								// No particular gadget, do the entire scheme
								if (getParam(req, "Properties") != null) {
									m_mergedConfig = m_currentScheme.getAllAvailableOSConfigSettings();
									m_bWizardConfig = false;
									m_bUsingWizard = true;
									m_configuration = new Configuration(this, m_mergedConfig,
											m_currentScheme.getSettings(), true);
									m_configuration.setProxingDifferentClasspathGadget(false);

									ConfigData cs = m_currentScheme.getSettings();

									m_mergedConfig.mergeConfig(cs, false, true);

									m_state = "ShowSchemeData";
								} else if (getParam(req, "Configuration") != null) {
									m_state = "ShowGadgetAssignments";
								}
							} else {
								// Show the gadget

								if (getParam(req, "Properties") != null || getParam(req, "Configuration") != null) {
									// One gadget is opened straight on its assignment page. If
									// setupGadgetConfig returns false the request ends with the
									// page state unchanged.
									if (!setupGadgetConfig(pc)) {
										return;
									}

									m_bShowingDescriptions = false;
									m_bAdvanced = false;
									m_state = "ShowAssignmentData";
								}
							}

							// Switches the admin gadget to this task so the page chosen in m_state
							// is shown.
							m_AdminGadget.setManagementState("PickedOperation");
							m_AdminGadget.setTask(this);

							break;
						// Branding scheme: Properties sets task 8 and Configuration sets task 7.
						// The scheme comes from getBrandingAreaScheme rather than a list, and it
						// is copied before use.
						case 2: // branding scheme
							m_schemeType = 2;
							if (getParam(req, "Properties") != null) {
								m_currentTaskID = 8;
							} else if (getParam(req, "Configuration") != null) {
								m_currentTaskID = 7;
							}

							m_currentScheme = m_inheritance.getBrandingAreaScheme();
							if (m_currentScheme == null) {
								m_error = m_res.getString("No_Branding_Scheme_is");
								return;
							}
							m_currentScheme = m_currentScheme.copy();

							if (m_iQuickGadgetID != 0) {
								// we are doing a gadget and not a scheme
								Vector vAssign = m_currentScheme.getGadgetAssignments();
								m_currentAssignment = getSelectedGadgetAssignment(vAssign, m_iQuickGadgetID);
								if (m_currentAssignment == null) {
									m_error = m_res.getString("Could_not_find");
									return;
								}
							}

							// A whole branding scheme is handed to performTask with the same task
							// number and the branding type. A CannotPerformTaskException returns
							// to the status page with its message, and the break skips the shared setManagementState call
							// below because it has already been made.
							if (m_iQuickGadgetID == 0) {
								// No particular gadget, do the entire scheme
								m_AdminGadget.setManagementState("PickedOperation");
								m_AdminGadget.setTask(this);
								m_schemeType = 2;
								try {
									if (getParam(req, "Properties") != null) {
										performTask(8, m_currentPCO, session, Task.BRANDING_SCHEME_TYPE);
									} else if (getParam(req, "Configuration") != null) {
										performTask(7, m_currentPCO, session, Task.BRANDING_SCHEME_TYPE);
									}
								} catch (CannotPerformTaskException e) {
									m_error = e.getMessage();
									m_state = "ShowSchemeStatus";
								}
								break;
							} else {
								// Show the gadget

								if (getParam(req, "Properties") != null || getParam(req, "Configuration") != null) {
									m_bShowingDescriptions = false;
									m_bAdvanced = false;

									if (!setupGadgetConfig(pc)) {
										return;
									}

									m_state = "ShowAssignmentData";
								}
							}

							m_AdminGadget.setManagementState("PickedOperation");
							m_AdminGadget.setTask(this);

							break;
						// Scheme override, task 11. The override is matched by ID in
						// m_inheritance's override list and used without copying. Its settings FDN
						// then names the other object, whose inheritance is read so the matching
						// object scheme can be found there.
						case 5: // scheme override
							m_schemeType = 1;
							m_currentTaskID = 11;

							tempVector = m_inheritance.getSchemeOverrides();
							if (tempVector != null && !tempVector.isEmpty()) {
								Enumeration e = tempVector.elements();
								Scheme tempScheme = null;
								while (e.hasMoreElements()) {
									tempScheme = (Scheme) e.nextElement();
									if (tempScheme.getSchemeID() == m_iQuickID) {
										m_currentScheme = tempScheme;
										break;
									}
								}
							} else {
								m_error = m_res.getString("No_gadgets_added_to");
								return;
							}

							if (m_currentScheme == null) {
								m_error = m_res.getString("Could_not_find1");
								return;
							}

							m_otherObject = m_currentScheme.getSettingsFDN();

							// retrieving object schemes for other object
							m_otherObjectInheritance = new Inheritance();
							m_otherObjectInheritance.setBaseDirectoryObject(m_otherObject);
							// Reads the other object's inheritance using the PCO GUID taken at the
							// top of this branch.
							m_otherObjectInheritance.readAll(pc, sPCOGuid, true, false, true);

							// get the scheme that is already assigned
							m_otherObjectScheme = null;
							// The override and the other object's scheme are paired by scheme ID.
							// An empty list and a missing match both give the same message.
							Vector otherObjectSchemeList = m_otherObjectInheritance.getObjectSchemes();
							if (otherObjectSchemeList != null && !otherObjectSchemeList.isEmpty()) {
								Enumeration oe = otherObjectSchemeList.elements();
								Scheme schemeTemp = null;
								while (oe.hasMoreElements()) {
									schemeTemp = (Scheme) oe.nextElement();
									if (schemeTemp.getSchemeID() == m_currentScheme.getSchemeID()) {
										m_otherObjectScheme = schemeTemp;
										break;
									}
								}

								if (m_otherObjectScheme == null) {
									m_error = m_res.getString("Could_not_find2");
									return;
								}
							} else {
								m_error = m_res.getString("Could_not_find2");
								return;
							}

							m_AdminGadget.setManagementState("PickedOperation");
							m_AdminGadget.setTask(this);

							m_state = "ShowGadgetAssignments";

							// The assignment page for an override shows the override's available
							// settings merged with its own settings.
							m_mergedConfig = m_currentScheme.getAllAvailableOSConfigSettings();
							ConfigData cs = m_currentScheme.getSettings();

							m_mergedConfig.mergeConfig(cs, false, true);

							break;
						// Directory flags go straight to performTask with task 13 and the
						// edit-properties type, and a refusal is ignored.
						case 7: // directory flags
							m_AdminGadget.setManagementState("PickedOperation");
							m_AdminGadget.setTask(this);

							try {
								performTask(13, m_currentPCO, session, Task.EDIT_PROPERTIES_TYPE);
							} catch (CannotPerformTaskException e) {
							}
							break;
						}
						return;
					} else if (getParam(req, "Delete") != null) {
						// submit delete action for scheme/gadget
						m_bQuickTask = true;
						switch (m_iQuickType) {
						case 1: // object scheme
							m_schemeType = 1;

							// Object scheme delete: the scheme is matched by ID in the
							// object-scheme list and then copied.
							Vector tempVector = m_inheritance.getObjectSchemes();
							if (tempVector != null && !tempVector.isEmpty()) {
								Enumeration e = tempVector.elements();
								Scheme tempScheme = null;
								while (e.hasMoreElements()) {
									tempScheme = (Scheme) e.nextElement();
									if (tempScheme.getSchemeID() == m_iQuickID) {
										m_currentScheme = tempScheme;
										break;
									}
								}
							} else {
								m_error = m_res.getString("No_Object_Schemes_are");
								return;
							}

							if (m_currentScheme == null) {
								m_error = m_res.getString("Could_not_find1");
								return;
							}

							m_currentScheme = m_currentScheme.copy();
							if (m_iQuickGadgetID != 0) {
								// we are doing a gadget and not a scheme
								Vector vAssign = m_currentScheme.getGadgetAssignments();
								m_currentAssignment = getSelectedGadgetAssignment(vAssign, m_iQuickGadgetID);
								if (m_currentAssignment == null) {
									m_error = m_res.getString("Could_not_find");
									return;
								}
							}

							// Deleting a whole scheme goes to the confirmation page, where Submit
							// deletes it by its FDN.
							if (m_iQuickGadgetID == 0) {
								m_AdminGadget.setManagementState("PickedOperation");
								m_AdminGadget.setTask(this);

								m_state = "ConfirmDeleteScheme";
							} else {
								m_AdminGadget.setManagementState("PickedOperation");
								m_AdminGadget.setTask(this);

								// Deleting one gadget removes it from the copied scheme and
								// records it in m_removeGAConfig. The change reaches the directory
								// only when Submit on the assignment list saves the scheme.
								Vector tempAssign = m_currentScheme.getGadgetAssignments();
								if (tempAssign != null) {
									tempAssign.remove(m_currentAssignment);
									m_currentScheme.setGadgetAssignments(tempAssign);
								}
								if (m_removeGAConfig == null) {
									m_removeGAConfig = new Vector();
								}
								m_removeGAConfig.add(m_currentAssignment);

								m_currentAssignment = null;

								m_state = "ShowGadgetAssignments";
							}
							break;
						// Branding scheme delete mirrors the object-scheme path but uses the
						// single branding scheme and its own confirmation page.
						case 2: // branding scheme
							m_schemeType = 2;

							m_currentScheme = m_inheritance.getBrandingAreaScheme();
							if (m_currentScheme == null) {
								m_error = m_res.getString("No_Branding_Area");
								return;
							}

							m_currentScheme = m_currentScheme.copy();
							if (m_iQuickGadgetID != 0) {
								// we are doing a gadget and not a scheme
								Vector vAssign = m_currentScheme.getGadgetAssignments();
								m_currentAssignment = getSelectedGadgetAssignment(vAssign, m_iQuickGadgetID);
								if (m_currentAssignment == null) {
									m_error = m_res.getString("Could_not_find");
									return;
								}
							}

							if (m_iQuickGadgetID == 0) {
								m_AdminGadget.setManagementState("PickedOperation");
								m_AdminGadget.setTask(this);
								m_state = "ConfirmDeleteBrandingScheme";
							} else {
								m_AdminGadget.setManagementState("PickedOperation");
								m_AdminGadget.setTask(this);

								Vector tempAssign = m_currentScheme.getGadgetAssignments();
								if (tempAssign != null) {
									tempAssign.remove(m_currentAssignment);
									m_currentScheme.setGadgetAssignments(tempAssign);
								}
								if (m_removeGAConfig == null) {
									m_removeGAConfig = new Vector();
								}
								m_removeGAConfig.add(m_currentAssignment);
								m_currentAssignment = null;

								m_state = "ShowGadgetAssignments";
							}
							break;
						// Theme delete has no confirmation. The layout config is set to null in
						// m_inheritance and written at once with the PCO GUID, then the admin
						// gadget returns to SelectOperation.
						case 4: // theme
							ConfigData cs = m_inheritance.getLayoutConfig();

							if (cs == null) {
								m_error = m_res.getString("No_Theme_present_on");
								return;
							}

							m_inheritance.setLayoutConfig(null);

							try {
								m_inheritance.writeLayoutConfig(pc, m_currentObject, sPCOGuid, "bhConfig");
							} catch (PortalDirectoryException pde) {
								Debug.log("SchemeAdmin", 1, pde);
								MessageFormat mf = new MessageFormat(m_res.getString("There_was_an_error1"));
								m_error = mf.format(new Object[] { pde.getLocalizedMessage() });
								return;
							}

							m_AdminGadget.setManagementState("SelectOperation");
							m_state = "None";

							break;
						// Override delete keeps the list entry itself, not a copy, and sets scheme
						// type 5. ConfirmDeleteScheme uses quick type 5 to delete it at
						// m_currentObject instead of at the scheme's FDN.
						case 5: // scheme override
							m_schemeType = 5;

							tempVector = m_inheritance.getSchemeOverrides();
							if (tempVector != null && !tempVector.isEmpty()) {
								Enumeration e = tempVector.elements();
								Scheme tempScheme = null;
								while (e.hasMoreElements()) {
									tempScheme = (Scheme) e.nextElement();
									if (tempScheme.getSchemeID() == m_iQuickID) {
										m_currentScheme = tempScheme;
										break;
									}
								}
							} else {
								m_error = m_res.getString("No_gadgets_added_to");
								return;
							}

							if (m_currentScheme == null) {
								m_error = m_res.getString("Could_not_find1");
								return;
							}

							m_AdminGadget.setManagementState("PickedOperation");
							m_AdminGadget.setTask(this);
							m_state = "ConfirmDeleteScheme";
							break;
						// Directory flags delete only checks that flags exist here; clearing and
						// writing happen on the confirmation page.
						case 7: // directory flags
							cs = m_inheritance.getDirectoryConfig();

							if (cs == null) {
								m_error = m_res.getString("No_Flags_for_Reading");
								return;
							}

							m_AdminGadget.setManagementState("PickedOperation");
							m_AdminGadget.setTask(this);
							m_state = "ConfirmDeleteDirectoryFlags";
							break;
						}
						return;
					} else if (getParam(req, "Copy") != null) {
						// submit copy action for scheme/gadget
						m_bQuickTask = true;
						switch (m_iQuickType) {
						// Object scheme copy uses the list entry itself; only the branding path
						// below copies the scheme first.
						case 1: // object scheme
							m_schemeType = 1;

							Vector tempVector = m_inheritance.getObjectSchemes();
							if (tempVector != null && !tempVector.isEmpty()) {
								Enumeration e = tempVector.elements();
								Scheme tempScheme = null;
								while (e.hasMoreElements()) {
									tempScheme = (Scheme) e.nextElement();
									if (tempScheme.getSchemeID() == m_iQuickID) {
										m_currentScheme = tempScheme;
										break;
									}
								}
							} else {
								m_error = m_res.getString("No_Object_Schemes_are");
								return;
							}

							if (m_currentScheme == null) {
								m_error = m_res.getString("Could_not_find1");
								return;
							}

							if (m_iQuickGadgetID != 0) {
								// we are doing a gadget and not a scheme
								Vector vAssign = m_currentScheme.getGadgetAssignments();
								m_currentAssignment = getSelectedGadgetAssignment(vAssign, m_iQuickGadgetID);
								if (m_currentAssignment == null) {
									m_error = m_res.getString("Could_not_find");
									return;
								}
							}

							// A whole scheme uses task 15. A single assignment saves the current
							// task in m_previousTaskID and uses task 20, which PickScheme later
							// handles by appending the assignment to a scheme on the other object.
							if (m_iQuickGadgetID == 0) {
								m_currentTaskID = 15;
								Vector vSearchClasses = new Vector();
								vSearchClasses.add(AdminSearchGadget.USER_CLASS);
								vSearchClasses.add(AdminSearchGadget.GROUP_CLASS);
								vSearchClasses.add(AdminSearchGadget.CONTAINER_CLASS);
								vSearchClasses.add(AdminSearchGadget.PORTAL_GROUP_CLASS);
								initSearchGadget(vSearchClasses, AdminSearchGadget.CONTAINER_CLASS);
								m_state = "PickOtherObject";
							} else {
								m_state = "CopyGadgetAssignment";
								m_previousTaskID = m_currentTaskID;
								m_currentTaskID = 20;
								Vector vSearchClasses = new Vector();
								vSearchClasses.add(AdminSearchGadget.USER_CLASS);
								vSearchClasses.add(AdminSearchGadget.GROUP_CLASS);
								vSearchClasses.add(AdminSearchGadget.CONTAINER_CLASS);
								vSearchClasses.add(AdminSearchGadget.PORTAL_GROUP_CLASS);
								initSearchGadget(vSearchClasses, AdminSearchGadget.CONTAINER_CLASS);
								m_state = "PickOtherObject";
							}
							m_AdminGadget.setManagementState("PickedOperation");
							m_AdminGadget.setTask(this);

							break;
						// Branding scheme copy: a whole scheme uses task 16 and a single
						// assignment uses task 20. The search covers users, groups, containers and
						// portal groups, starting at containers.
						case 2: // branding scheme
							m_schemeType = 2;

							m_currentScheme = m_inheritance.getBrandingAreaScheme();
							if (m_currentScheme == null) {
								m_error = m_res.getString("No_Branding_Area");
								return;
							}

							m_currentScheme = m_currentScheme.copy();
							if (m_iQuickGadgetID != 0) {
								// we are doing a gadget and not a scheme
								Vector vAssign = m_currentScheme.getGadgetAssignments();
								m_currentAssignment = getSelectedGadgetAssignment(vAssign, m_iQuickGadgetID);
								if (m_currentAssignment == null) {
									m_error = m_res.getString("Could_not_find");
									return;
								}
							}

							if (m_iQuickGadgetID == 0) {
								m_currentTaskID = 16;
								Vector vSearchClasses = new Vector();
								vSearchClasses.add(AdminSearchGadget.USER_CLASS);
								vSearchClasses.add(AdminSearchGadget.GROUP_CLASS);
								vSearchClasses.add(AdminSearchGadget.CONTAINER_CLASS);
								vSearchClasses.add(AdminSearchGadget.PORTAL_GROUP_CLASS);
								initSearchGadget(vSearchClasses, AdminSearchGadget.CONTAINER_CLASS);
								m_state = "PickOtherObject";
							} else {
								m_state = "CopyGadgetAssignment";
								m_previousTaskID = m_currentTaskID;
								m_currentTaskID = 20;
								Vector vSearchClasses = new Vector();
								vSearchClasses.add(AdminSearchGadget.USER_CLASS);
								vSearchClasses.add(AdminSearchGadget.GROUP_CLASS);
								vSearchClasses.add(AdminSearchGadget.CONTAINER_CLASS);
								vSearchClasses.add(AdminSearchGadget.PORTAL_GROUP_CLASS);
								initSearchGadget(vSearchClasses, AdminSearchGadget.CONTAINER_CLASS);
								m_state = "PickOtherObject";
							}
							m_AdminGadget.setManagementState("PickedOperation");
							m_AdminGadget.setTask(this);
							break;
						// Theme copy keeps the layout config in m_mergedConfig and uses task 19.
						// Its search offers only users and containers.
						case 4: // theme
							m_mergedConfig = (ConfigSettings) m_inheritance.getLayoutConfig();

							if (m_mergedConfig == null) {
								m_error = m_res.getString("No_Theme_present_on");
								return;
							}

							m_AdminGadget.setManagementState("PickedOperation");
							m_AdminGadget.setTask(this);
							m_currentTaskID = 19;
							Vector vSearchClasses = new Vector();
							vSearchClasses.add(AdminSearchGadget.USER_CLASS);
							vSearchClasses.add(AdminSearchGadget.CONTAINER_CLASS);
							initSearchGadget(vSearchClasses, AdminSearchGadget.CONTAINER_CLASS);
							m_state = "PickOtherObject";
							break;
						// Copying a scheme override is not offered; the user only gets a message,
						// and the page does not change.
						case 5: // scheme override
							m_error = m_res.getString("Operation_currently");
							break;
						// Directory flags copy keeps the directory config in m_mergedConfig and
						// uses task 18, with the same user and container search as a theme.
						case 7: // directory flags
							m_mergedConfig = (ConfigSettings) m_inheritance.getDirectoryConfig();

							if (m_mergedConfig == null) {
								m_error = m_res.getString("No_Flags_for_Reading");
								return;
							}

							m_AdminGadget.setManagementState("PickedOperation");
							m_AdminGadget.setTask(this);
							m_currentTaskID = 18;
							vSearchClasses = new Vector();
							vSearchClasses.add(AdminSearchGadget.USER_CLASS);
							vSearchClasses.add(AdminSearchGadget.CONTAINER_CLASS);
							initSearchGadget(vSearchClasses, AdminSearchGadget.CONTAINER_CLASS);
							m_state = "PickOtherObject";
							break;
						}
						return;
					}
				} else {
					// Reached when the type or scheme ID is still 0 after parsing.
					m_error = m_res.getString("Invalid_selected_item");
					return;
				}
			} else if (action.equalsIgnoreCase("PickScheme")) {
				// picking from a list of schemes
				if (getParam(req, "Back") != null) {
					m_AdminGadget.setManagementState("SelectOperation");
				} else if (getParam(req, "Close") != null) {
					m_AdminGadget.setManagementState("CreateOrEdit");
				} else if (getParam(req, "Submit") != null) {
					String sSchemeID = req.getParameter("PickScheme");

					if (sSchemeID == null || sSchemeID.length() == 0) {
						m_error = m_res.getString("No_scheme_selected");
						return;
					}

					int iSchemeID = 0;
					try {
						iSchemeID = Integer.parseInt(sSchemeID);
					} catch (NumberFormatException nfe) {
						m_error = m_res.getString("No_matching_scheme");
						return;
					}

					Vector SchemeList = null;
					// Tasks 11 and 20 choose among the other object's object schemes; every other
					// task chooses among the current object's own.
					if (m_currentTaskID == 11 || m_currentTaskID == 20) {
						SchemeList = m_otherObjectInheritance.getObjectSchemes();
					} else {
						SchemeList = m_inheritance.getObjectSchemes();
					}

					if (SchemeList != null && !SchemeList.isEmpty()) {
						Enumeration e = SchemeList.elements();
						Scheme tempScheme = null;
						String sName = null;
						ConfigData cd = null;

						while (e.hasMoreElements()) {
							tempScheme = (Scheme) e.nextElement();
							cd = tempScheme.getSettings();
							// Schemes without settings are skipped, so they can never be picked.
							// Their absence also leaves m_currentScheme unset and can lead to the
							// no-match message.
							if (cd != null) {
								sName = cd.getSingleSetting("Name");
								if (tempScheme.getSchemeID() == iSchemeID) {
									m_scheme = sName;
									m_currentScheme = tempScheme;

									// The next page depends on the task. Task 3 opens scheme
									// settings on a copy of the available settings, task 2 the
									// assignment list, and task 4 the delete confirmation,
									// returning before any merge.
									if (m_currentTaskID == 3) {
										// copy and give to configuration
										m_mergedConfig = (ConfigSettings) m_currentScheme
												.getAllAvailableOSConfigSettings().copy();
										m_bWizardConfig = false;
										m_bUsingWizard = true;
										m_configuration = new Configuration(this, m_mergedConfig,
												m_currentScheme.getSettings(), true);
										m_configuration.setProxingDifferentClasspathGadget(false);

										m_state = "ShowSchemeData";
									} else if (m_currentTaskID == 2) {
										m_state = "ShowGadgetAssignments";
									} else if (m_currentTaskID == 4) {
										m_state = "ConfirmDeleteScheme";
										return;
									} else if (m_currentTaskID == 11) {
										m_otherObjectScheme = m_currentScheme;
										m_currentScheme = null;

										Vector thisObjectSchemeList = m_inheritance.getSchemeOverrides();
										if (thisObjectSchemeList != null && !thisObjectSchemeList.isEmpty()) {
											Enumeration oe = thisObjectSchemeList.elements();
											tempScheme = null;
											while (oe.hasMoreElements()) {
												tempScheme = (Scheme) oe.nextElement();
												if (tempScheme.getSchemeID() == m_otherObjectScheme.getSchemeID()) {
													m_currentScheme = tempScheme;
													break;
												}
											}
										}

										// With no override yet, a new one is built in memory. It
										// is named from the Scheme_0_on_object_1_ pattern filled
										// with the picked scheme's Name and settings FDN, and
										// takes that scheme's scheme ID, object ID and FDN.
										if (m_currentScheme == null) {
											m_currentScheme = new Scheme();
											ConfigData newcd = new ConfigSettings();
											MessageFormat mf = new MessageFormat(
													m_res.getString("Scheme_0_on_object_1_"));
											newcd.setSetting("Name",
													mf.format(new Object[] {
															m_otherObjectScheme.getSettings().getSingleSetting("Name"),
															m_otherObjectScheme.getSettingsFDN() }));
											m_currentScheme.setSettings(newcd);
											m_currentScheme.setSchemeID(m_otherObjectScheme.getSchemeID());
											m_currentScheme.setObjectID(m_otherObjectScheme.getObjectID());
											m_currentScheme.setFDN(m_otherObjectScheme.getSettingsFDN());
										}

										m_state = "ShowGadgetAssignments";
									} else if (m_currentTaskID == 20) {
										m_otherObjectScheme = m_currentScheme;
										m_currentScheme = null;

										m_currentAssignment.setGadgetAssignmentID(ConfigManager.getGUIDAsInt());
										m_currentAssignment.setScheme(m_otherObjectScheme);

										Vector otherGAs = m_otherObjectScheme.getGadgetAssignments();
										if (otherGAs == null) {
											otherGAs = new Vector();
										}
										otherGAs.add(m_currentAssignment);
										m_otherObjectScheme.setGadgetAssignments(otherGAs);
										m_currentScheme = m_otherObjectScheme;
										m_currentObject = m_otherObject;
										m_schemeType = 1;
										m_state = "ShowGadgetAssignments";
										return;
									}

									// Every picked branch except tasks 4 and 20 ends here, leaving
									// m_mergedConfig as the scheme's available settings merged
									// with its own settings.
									m_mergedConfig = m_currentScheme.getAllAvailableOSConfigSettings();

									ConfigData cs = m_currentScheme.getSettings();

									m_mergedConfig.mergeConfig(cs, false, true);
									break;
								}
							}
						}
					}

					// A scheme ID that matched nothing, or only a scheme without settings, leaves
					// m_currentScheme null and gives this message.
					if (m_currentScheme == null) {
						m_error = m_res.getString("No_matching_scheme");
					}
				}
			} else if (action.equalsIgnoreCase("ConfirmDeleteScheme")) {
				if (getParam(req, "Back") != null) {
					m_AdminGadget.setManagementState("SelectOperation");
					return;
				} else if (getParam(req, "Close") != null) {
					m_AdminGadget.setManagementState("CreateOrEdit");
					return;
				} else if (getParam(req, "Submit") != null) {
					// Submit deletes only for quick type 1, at the scheme's FDN, or quick type 5,
					// at m_currentObject. For any other quick type no delete is issued but the
					// success page is still shown.
					pc = AuthenticationManager.getConnection(session);

					try {
						String sPCOGuid = pc.setObjectGUID(m_currentPCO);

						if (m_iQuickType == 1) // object scheme
						{
							m_currentScheme.deleteScheme(pc, sPCOGuid, m_currentScheme.getFDN(), m_schemeType,
									"bhConfig");
						} else if (m_iQuickType == 5) // scheme override
						{
							m_currentScheme.deleteScheme(pc, sPCOGuid, m_currentObject, m_schemeType, "bhConfig");
						}

						// get rid of inheritance cache in config manager
						ConfigManager.clearInheritCache(m_currentObject);

						m_state = "DeleteSchemeSuccess";
					} catch (PortalDirectoryException pde) {
						Debug.log("SchemeAdmin", 1, pde);
						MessageFormat mf = new MessageFormat(m_res.getString("There_was_an_error2"));
						m_error = mf.format(new Object[] { pde.getLocalizedMessage() });
						m_state = "DeleteSchemeError";
						return;
					}
				}
			} else if (action.equalsIgnoreCase("DeleteSchemeSuccess") || action.equalsIgnoreCase("DeleteSchemeError")) {
				if (getParam(req, "Close") != null) {
					m_AdminGadget.setManagementState("CreateOrEdit");
					return;
				} else if (getParam(req, "Continue") != null) {
					m_AdminGadget.setManagementState("SelectOperation");
					return;
				}
			} else if (action.equalsIgnoreCase("CopyStatus")) {
				if (getParam(req, "Close") != null) {
					m_AdminGadget.setManagementState("CreateOrEdit");
					return;
				} else if (getParam(req, "Continue") != null) {
					m_AdminGadget.setManagementState("SelectOperation");
					return;
				}
			} else if (action.equalsIgnoreCase("ConfirmDeleteBrandingScheme")) {
				if (getParam(req, "Back") != null) {
					m_AdminGadget.setManagementState("SelectOperation");
				} else if (getParam(req, "Close") != null) {
					m_AdminGadget.setManagementState("CreateOrEdit");
				} else if (getParam(req, "Submit") != null) {
					// Submit deletes the copied branding scheme by its FDN with the branding
					// scheme type, then clears the inheritance cache; a directory error shows the
					// branding error page.
					pc = AuthenticationManager.getConnection(session);

					try {
						String sPCOGuid = pc.setObjectGUID(m_currentPCO);
						m_currentScheme.deleteScheme(pc, sPCOGuid, m_currentScheme.getFDN(), m_schemeType,
								"bhConfig");

						// get rid of inheritance cache in config manager
						ConfigManager.clearInheritCache(m_currentObject);

						m_state = "DeleteBrandingSchemeSuccess";
					} catch (PortalDirectoryException pde) {
						Debug.log("SchemeAdmin", 1, pde);
						MessageFormat mf = new MessageFormat(m_res.getString("There_was_an_error3"));
						m_error = mf.format(new Object[] { pde.getLocalizedMessage() });
						m_state = "DeleteBrandingSchemeError";
						return;
					}
				}
			} else if (action.equalsIgnoreCase("DeleteBrandingSchemeSuccess")
					|| action.equalsIgnoreCase("DeleteBrandingSchemeError")) {
				if (getParam(req, "Close") != null) {
					m_AdminGadget.setManagementState("CreateOrEdit");
					return;
				} else if (getParam(req, "Continue") != null) {
					m_AdminGadget.setManagementState("SelectOperation");
					return;
				}
			} else if (action.equalsIgnoreCase("ConfirmDeleteDirectoryFlags")) {
				if (getParam(req, "Back") != null) {
					m_AdminGadget.setManagementState("SelectOperation");
				} else if (getParam(req, "Close") != null) {
					m_AdminGadget.setManagementState("CreateOrEdit");
				} else if (getParam(req, "Submit") != null) {
					// The flags are cleared in m_inheritance before the write, so
					// writeDirectoryConfig stores the emptied setting for m_currentObject.
					pc = AuthenticationManager.getConnection(session);
					m_inheritance.setDirectoryConfig(null);

					try {
						String sPCOGuid = pc.setObjectGUID(m_currentPCO);
						m_inheritance.writeDirectoryConfig(pc, m_currentObject, sPCOGuid);

						// get rid of inheritance cache in config manager
						ConfigManager.clearInheritCache(m_currentObject);

						m_state = "DeleteDirectoryFlagsSuccess";
					} catch (PortalDirectoryException pde) {
						Debug.log("SchemeAdmin", 1, pde);
						MessageFormat mf = new MessageFormat(m_res.getString("There_was_an_error4"));
						m_error = mf.format(new Object[] { pde.getLocalizedMessage() });
						m_state = "DeleteDirectoryFlagsError";
						return;
					}
				}
			} else if (action.equalsIgnoreCase("DeleteDirectoryFlagsSuccess")
					|| action.equalsIgnoreCase("DeleteDirectoryFlagsError")) {
				if (getParam(req, "Close") != null) {
					m_AdminGadget.setManagementState("CreateOrEdit");
					return;
				} else if (getParam(req, "Continue") != null) {
					m_AdminGadget.setManagementState("SelectOperation");
					return;
				}
			} else if (action.equalsIgnoreCase("ShowSchemeData")) {
				if (getParam(req, "Back") != null) {
					m_AdminGadget.setManagementState("SelectOperation");
					return;
				} else if (getParam(req, "Close") != null) {
					m_AdminGadget.setManagementState("CreateOrEdit");
					return;
				}
			} else if (action.equalsIgnoreCase("ShowBrandingSchemeData")) {
				if (getParam(req, "Back") != null) {
					m_AdminGadget.setManagementState("SelectOperation");
					return;
				} else if (getParam(req, "Close") != null) {
					m_AdminGadget.setManagementState("CreateOrEdit");
					return;
				}
			} else if (action.equalsIgnoreCase("ShowGadgetAssignments")) {
				// Assignment list: Submit saves the whole current scheme, Add starts a new
				// assignment, and any other button acts on the highlighted assignment.
				pc = AuthenticationManager.getConnection(session);
				if (getParam(req, "Back") != null) {
					m_AdminGadget.setManagementState("SelectOperation");
					return;
				} else if (getParam(req, "Close") != null) {
					m_AdminGadget.setManagementState("CreateOrEdit");
					return;
				} else if (getParam(req, "Submit") != null) {
					// If saveCurrentScheme returns false the request ends on the same page.
					if (!saveCurrentScheme()) {
						return;
					}
					m_state = "UpdatedGadgetAssignments";
					return;
				} else if (getParam(req, "Add") != null) {
					Vector assignList = m_currentScheme.getGadgetAssignments();
					if (assignList == null) {
						assignList = new Vector();
					}

					// IDs from getGUIDAsInt are retried until none of the scheme's assignments
					// already uses the value.
					long assignmentID = ConfigManager.getGUIDAsInt();
					GadgetAssignment tempGA = null;

					// make sure this assignment ID doesn't already exist
					boolean bNew = true;
					do {
						bNew = true;
						Enumeration e = assignList.elements();
						while (e.hasMoreElements()) {
							tempGA = (GadgetAssignment) e.nextElement();
							if (assignmentID == tempGA.getGadgetAssignmentID()) {
								bNew = false;
								break;
							}
						}
						if (!bNew) {
							assignmentID = ConfigManager.getGUIDAsInt();
						}
					} while (!bNew);

					// The new assignment starts in Column 1 of the Body with priority 1 and a
					// frame. Unlike Duplicate, it is not added to assignList here.
					m_currentAssignment = new GadgetAssignment();
					m_currentAssignment.setGadgetAssignmentID(assignmentID);
					m_currentAssignment.setScheme(m_currentScheme);

					// set defaults for this assignment
					m_currentAssignment.setColumn("Column 1");
					m_currentAssignment.setLocation("Body");
					m_currentAssignment.setIntPriority(1);
					m_currentAssignment.setHasFrame(true);

					// put this assignment at the bottom of all other assignments in
					// its location
					Vector vSameLocation = getGadgetsInSameLocation(m_currentScheme, m_currentAssignment, true);
					putGadgetAtBottom(vSameLocation, m_currentAssignment);

					// get the list of all possible gadgets for this assignment
					m_htAvailableGadgets = new Hashtable();

					Vector vDNList = null;

					// Gadgets for the ConfigManager's own PCO come from its cached DN list. Any
					// other PCO's bhObjectList attribute is read and filtered, and a read failure
					// just leaves the list empty.
					if (m_currentPCO.equalsIgnoreCase(ConfigManager.getPCOFDN())) {
						vDNList = ConfigManager.getGadgetDNList();
					} else {
						try {
							Vector vRawDNList = pc.readMultiStringAttribute(m_currentPCO, "bhObjectList");
							vDNList = new Vector();
							PCO.filterPortalDNList(pc, vRawDNList, vDNList, null);
						} catch (PortalDirectoryException pde) {
							Debug.log("SchemeAdmin", 1, pde);
							vDNList = new Vector();
						}
					}

					// An empty gadget list leaves the map empty, and the AddGadgetAssignment page
					// then skips dropdown handling.
					if (vDNList != null && !vDNList.isEmpty()) {
						Enumeration nameEnum = vDNList.elements();
						String sDNName = null;
						while (nameEnum.hasMoreElements()) {
							sTemp = (String) nameEnum.nextElement();
							sDNName = getDNFromFDN(sTemp);
							if (sDNName != null) {
								m_htAvailableGadgets.put(sDNName, sTemp);
							} else {
								m_htAvailableGadgets.put(sTemp, sTemp);
							}
						}
					}

					m_state = "AddGadgetAssignment";
					return;
				} else {
					// maybe they chose a particular assignment

					String sHighlighted = req.getParameter("Assignment");

					if (sHighlighted == null || sHighlighted.length() == 0) {
						m_error = m_res.getString("No_assignment_is");
						return;
					}

					// The Assignment parameter is parsed as an integer and compared with each
					// assignment ID; the first match becomes current.
					Enumeration e = m_currentScheme.getGadgetAssignments().elements();
					GadgetAssignment tempGA = null;
					Integer assignID = null;
					boolean bFound = false;
					while (e.hasMoreElements()) {
						tempGA = (GadgetAssignment) e.nextElement();
						assignID = new Integer(sHighlighted);
						if (tempGA.getGadgetAssignmentID() == assignID.intValue()) {
							m_currentAssignment = tempGA;
							bFound = true;
							break;
						}
					}
					if (!bFound) {
						m_error = m_res.getString("No_matching");
						return;
					}

					// Each move sets the new location, and for the body also the column, then puts
					// the assignment at the bottom of the assignments already there.
					if (getParam(req, "ToHeader") != null) {
						// move this one to header
						m_currentAssignment.setLocation("Header");
						Vector vSameLocation = getGadgetsInSameLocation(m_currentScheme, m_currentAssignment, true);
						putGadgetAtBottom(vSameLocation, m_currentAssignment);
						return;
					} else if (getParam(req, "ToColumn1") != null) {
						// move this one to column1
						m_currentAssignment.setLocation("Body");
						m_currentAssignment.setColumn("Column 1");
						Vector vSameLocation = getGadgetsInSameLocation(m_currentScheme, m_currentAssignment, true);
						putGadgetAtBottom(vSameLocation, m_currentAssignment);
						return;
					} else if (getParam(req, "ToColumn2") != null) {
						// move this one to column2
						m_currentAssignment.setLocation("Body");
						m_currentAssignment.setColumn("Column 2");
						Vector vSameLocation = getGadgetsInSameLocation(m_currentScheme, m_currentAssignment, true);
						putGadgetAtBottom(vSameLocation, m_currentAssignment);
						return;
					} else if (getParam(req, "ToColumn3") != null) {
						// move this one to column3
						m_currentAssignment.setLocation("Body");
						m_currentAssignment.setColumn("Column 3");
						Vector vSameLocation = getGadgetsInSameLocation(m_currentScheme, m_currentAssignment, true);
						putGadgetAtBottom(vSameLocation, m_currentAssignment);
						return;
					} else if (getParam(req, "ToFooter") != null) {
						// move this one to footer
						m_currentAssignment.setLocation("Footer");
						Vector vSameLocation = getGadgetsInSameLocation(m_currentScheme, m_currentAssignment, true);
						putGadgetAtBottom(vSameLocation, m_currentAssignment);
						return;
					} else if (getParam(req, "Properties") != null) {

						// Property edits go to the object copy() returns, so the listed assignment
						// changes only once the edited copy is put back on submit.
						m_currentAssignment = m_currentAssignment.copy();

						m_bShowingDescriptions = false;
						m_bAdvanced = false;

						if (!setupGadgetConfig(pc)) {
							return;
						}

						m_state = "ShowAssignmentData";
						return;
					} else if (getParam(req, "Hide") != null) {
						// A hidden assignment keeps its priority, but MoveUp and MoveDown refuse
						// to act on it.
						m_currentAssignment.setLocation("Hidden");
						return;
					} else if (getParam(req, "Remove") != null) {
						Vector tempAssign = m_currentScheme.getGadgetAssignments();
						if (tempAssign != null) {
							tempAssign.remove(m_currentAssignment);
							m_currentScheme.setGadgetAssignments(tempAssign);
						}
						if (m_removeGAConfig == null) {
							m_removeGAConfig = new Vector();
						}
						m_removeGAConfig.add(m_currentAssignment);
						m_currentAssignment = null;
						return;
					} else if (getParam(req, "MoveUp") != null) {
						if ("Hidden".equalsIgnoreCase(m_currentAssignment.getLocation())) {
							m_error = m_res.getString("Cannot_move_hidden");
							return;
						}
						// move this one up
						Vector vSameLocation = getGadgetsInSameLocation(m_currentScheme, m_currentAssignment, true);
						if (vSameLocation.isEmpty()) {
							return;
						}

						Enumeration eSame = vSameLocation.elements();
						GadgetAssignment aboveGA = null;
						int currentPriority = m_currentAssignment.getIntPriority();
						int tempPriority = 0;
						int abovePriority = 0;
						while (eSame.hasMoreElements()) {
							tempGA = (GadgetAssignment) eSame.nextElement();
							tempPriority = tempGA.getIntPriority();
							if (tempPriority <= currentPriority) {
								if (aboveGA == null) {
									aboveGA = tempGA;
									abovePriority = tempPriority;
								} else {
									if (abovePriority < tempPriority) {
										aboveGA = tempGA;
										abovePriority = tempPriority;
									}
								}
							}
						}

						if (aboveGA != null) {
							// if these priorities are the same, change one of them
							if (abovePriority == currentPriority) {
								if (currentPriority != 0) {
									m_currentAssignment.setIntPriority(currentPriority - 1);
								} else {
									aboveGA.setIntPriority(abovePriority + 1);
								}
							} else {
								// switch these two priorities
								m_currentAssignment.setIntPriority(abovePriority);
								aboveGA.setIntPriority(currentPriority);
							}
						}

						return;
					} else if (getParam(req, "MoveDown") != null) {
						if ("Hidden".equalsIgnoreCase(m_currentAssignment.getLocation())) {
							m_error = m_res.getString("Cannot_move_hidden");
							return;
						}
						// move this one down
						Vector vSameLocation = getGadgetsInSameLocation(m_currentScheme, m_currentAssignment, true);
						if (vSameLocation.isEmpty()) {
							return;
						}

						Enumeration eSame = vSameLocation.elements();
						GadgetAssignment belowGA = null;
						int currentPriority = m_currentAssignment.getIntPriority();
						int tempPriority = 0;
						int belowPriority = 0;
						while (eSame.hasMoreElements()) {
							tempGA = (GadgetAssignment) eSame.nextElement();
							tempPriority = tempGA.getIntPriority();
							if (tempPriority >= currentPriority) {
								if (belowGA == null) {
									belowGA = tempGA;
									belowPriority = tempPriority;
								} else {
									if (belowPriority > tempPriority) {
										belowGA = tempGA;
										belowPriority = tempPriority;
									}
								}
							}
						}

						if (belowGA != null) {
							// if these priorities are the same, change one of them
							if (belowPriority == currentPriority) {
								// On equal priorities the current one rises by 1. At
								// Integer.MAX_VALUE the other one is lowered instead, so the
								// addition cannot overflow.
								if (currentPriority == Integer.MAX_VALUE) {
									belowGA.setIntPriority(belowPriority - 1);
								} else {
									m_currentAssignment.setIntPriority(currentPriority + 1);
								}
							} else {
								// switch these two priorities
								m_currentAssignment.setIntPriority(belowPriority);
								belowGA.setIntPriority(currentPriority);
							}
						}

						return;
					} else if (getParam(req, "Duplicate") != null) {
						Vector assignList = m_currentScheme.getGadgetAssignments();
						if (assignList == null) {
							assignList = new Vector();
						}

						long assignmentID = ConfigManager.getGUIDAsInt();

						// make sure this assignment ID doesn't already exist
						boolean bNew = true;
						do {
							bNew = true;
							Enumeration ale = assignList.elements();
							while (ale.hasMoreElements()) {
								tempGA = (GadgetAssignment) ale.nextElement();
								if (assignmentID == tempGA.getGadgetAssignmentID()) {
									bNew = false;
									break;
								}
							}
							if (!bNew) {
								assignmentID = ConfigManager.getGUIDAsInt();
							}
						} while (!bNew);

						GadgetAssignment newAssignment = m_currentAssignment.copy();
						m_currentAssignment = newAssignment;
						m_currentAssignment.setGadgetAssignmentID(assignmentID);

						assignList.addElement(m_currentAssignment);
						m_currentScheme.setGadgetAssignments(assignList);

						// put this assignment at the bottom of all other assignments in
						// its location
						Vector vSameLocation = getGadgetsInSameLocation(m_currentScheme, m_currentAssignment, true);
						putGadgetAtBottom(vSameLocation, m_currentAssignment);

						return;
					} else if (getParam(req, "Copy") != null) {
						// we are copying a gadget assignment. need to choose
						// what object to paste it to
						m_state = "CopyGadgetAssignment";
						m_previousTaskID = m_currentTaskID;
						m_currentTaskID = 20;
						return;
					}
					// Any other button with a highlighted assignment is reported as not available.
					m_error = m_res.getString("Operation_currently");
					return;
				}
			} else if (action.equalsIgnoreCase("UpdatedGadgetAssignments")) {
				if (getParam(req, "Close") != null) {
					m_AdminGadget.setManagementState("CreateOrEdit");
					return;
				} else if (getParam(req, "Continue") != null) {
					m_AdminGadget.setManagementState("SelectOperation");
					return;
				}
			} else if (action.equalsIgnoreCase("AddGadgetAssignment")) {
				// Cancel returns to the assignment list. Submit or SaveScheme applies the dropdown
				// choice and opens the assignment's settings.
				pc = AuthenticationManager.getConnection(session);
				if (getParam(req, "Cancel") != null) {
					m_state = "ShowGadgetAssignments";
				}

				if (getParam(req, "Submit") != null || getParam(req, "SaveScheme") != null) {
					// a submit not a cancel
					String sObjectName = req.getParameter("GadgetName");
					// The dropdown is used only when a name was posted and the gadget map is
					// non-empty; otherwise the assignment keeps whatever gadget DN it already had.
					if (sObjectName != null && sObjectName.length() != 0 && m_htAvailableGadgets != null
							&& m_htAvailableGadgets.size() != 0) {
						// submitting by using our pulldown menu

						if (m_res.getString("Web_Content").equalsIgnoreCase(sObjectName)) {
							m_webContentAdmin = new WebContentAdmin();
							m_webContentAdmin.setSession(session);
							m_webContentAdmin.setGadgetInstanceID(m_AdminGadget.getGadgetInstanceID());
							m_webContentAdmin.addContent(m_currentAssignment, this);
							return;
						}

						// The display name is mapped back to the full DN. The DN must give a GUID
						// from getGuidIfValidGadget for the current PCO, and that GUID is stored
						// as the gadget ID.
						sTemp = (String) m_htAvailableGadgets.get(sObjectName);
						if (sTemp == null || sTemp.length() == 0) {
							m_error = m_res.getString("You_must_specify_a");
							return;
						}

						m_currentAssignment.setGadgetDN(sTemp);
						String sGuid = getGuidIfValidGadget(m_currentAssignment.getGadgetDN(), m_currentPCO);

						if (sGuid == null || sGuid.length() == 0) {
							MessageFormat mf = new MessageFormat(m_res.getString("Gadget_DN_0_is_not_a"));
							m_error = mf.format(new Object[] { m_currentAssignment.getGadgetDN() });
							return;
						}
						m_currentAssignment.setGadgetID(sGuid);
					}

					m_bShowingDescriptions = false;
					m_bAdvanced = false;

					if (!setupGadgetConfig(pc)) {
						return;
					}

					m_state = "ShowAssignmentData";
				}
			} else if (action.equalsIgnoreCase("ShowAssignmentData")) {
				// Cancel sets the next page but does not return, so the posted assignment name and
				// any advanced fields below are still copied into the assignment.
				if (getParam(req, "Cancel") != null) {
					m_state = "ShowGadgetAssignments";
				}

				pc = AuthenticationManager.getConnection(session);

				m_currentAssignment.setAssignmentName(req.getParameter("AssignmentName"));

				// Advanced mode reads location, column, priority and four flags. A missing or
				// non-numeric priority stops the request, and each flag is true only when its
				// value equals true, ignoring case.
				if (m_bAdvanced) {
					m_currentAssignment.setLocation(req.getParameter("Location"));
					m_currentAssignment.setColumn(req.getParameter("Column"));
					String tempString = req.getParameter("Priority");
					int value = 0;
					if (tempString == null || tempString.length() == 0) {
						m_error = m_res.getString("You_must_enter_a");
						return;
					}
					try {
						value = Integer.parseInt(tempString);
						m_currentAssignment.setPriority(tempString);
					} catch (NumberFormatException nfe) {
						m_error = m_res.getString("Invalid_number3");
						return;
					}

					if (req.getParameter("HasFrame").equalsIgnoreCase("true")) {
						m_currentAssignment.setHasFrame(true);
					} else {
						m_currentAssignment.setHasFrame(false);
					}

					if (req.getParameter("AssignmentOverwriteable").equalsIgnoreCase("true")) {
						m_currentAssignment.setIsAssignmentOverwriteable(true);
					} else {
						m_currentAssignment.setIsAssignmentOverwriteable(false);
					}

					if (req.getParameter("AssignmentUserConfigurable").equalsIgnoreCase("true")) {
						m_currentAssignment.setIsUserConfigurable(true);
					} else {
						m_currentAssignment.setIsUserConfigurable(false);
					}

					if (req.getParameter("ServiceAssignment").equalsIgnoreCase("true")) {
						m_currentAssignment.setIsServiceAssignment(true);
					} else {
						m_currentAssignment.setIsServiceAssignment(false);
					}
				}

				// The description and advanced toggles only change what this page shows and return
				// without saving.
				if (getParam(req, "showdescriptions") != null) {
					m_bShowingDescriptions = true;
					return;
				} else if (getParam(req, "hidedescriptions") != null) {
					m_bShowingDescriptions = false;
					return;
				} else if (getParam(req, "advanced") != null) {
					m_bAdvanced = true;
					return;
				} else if (getParam(req, "basic") != null) {
					m_bAdvanced = false;
					return;
				} else if (getParam(req, "ConfigurableSubmit") != null || getParam(req, "SaveScheme") != null) {
					// "Submit" actually

					if (m_currentAssignment.getGadgetDN() == null || m_currentAssignment.getGadgetDN().length() == 0) {
						m_error = m_res.getString("You_must_specify_a");
						return;
					}

					String sName = req.getParameter("AssignmentName");
					if (sName == null || sName.length() == 0) {
						m_error = m_res.getString("You_must_specify_an");
						return;
					} else {
						sTemp = XMLUtil.escape(sName);
						if (sTemp == null || !sTemp.equalsIgnoreCase(sName)) {
							// we couldn't escape this name property
							m_error = m_res.getString("You_have_entered");
							return;
						}
					}

					// check for conflicting priorities

					Vector vSameLocation = getGadgetsInSameLocation(m_currentScheme, m_currentAssignment, true);
					GadgetAssignment tempGA = null;
					int iPriority = m_currentAssignment.getIntPriority();
					Enumeration eSame = vSameLocation.elements();
					int tempPriority = 0;

					while (eSame.hasMoreElements()) {
						tempGA = (GadgetAssignment) eSame.nextElement();
						if (m_currentAssignment.getGadgetAssignmentID() != tempGA.getGadgetAssignmentID()) {
							tempPriority = tempGA.getIntPriority();
							if (tempPriority == iPriority) {
								// we have conflicting priorities so don't allow submit
								MessageFormat mf = new MessageFormat(m_res.getString("Another_Gadget"));
								m_error = mf.format(new Object[] { m_currentAssignment.getPriority() });
								// put this gadget assignment at the bottom of its
								// appropriate section
								putGadgetAtBottom(vSameLocation, m_currentAssignment);
								return;
							}
						}
					}

					// With no conflict the assignment is put into the current scheme. SaveScheme
					// also writes the whole scheme and shows the update page, and both paths drop
					// the Configuration.
					putCurrentGadgetAssignmentIntoCurrentScheme();

					if (getParam(req, "SaveScheme") != null) {
						if (!saveCurrentScheme()) {
							return;
						}

						m_state = "UpdatedGadgetAssignments";
						m_configuration = null;
						return;
					}
					m_state = "ShowGadgetAssignments";
					m_configuration = null;
					return;
				}
			} else if (action.equalsIgnoreCase("PickOtherObject")) {
				// Back and Close switch the admin screen without returning, so a Submit sent with
				// them is still examined.
				if (getParam(req, "Back") != null) {
					m_AdminGadget.setManagementState("SelectOperation");
				} else if (getParam(req, "Close") != null) {
					m_AdminGadget.setManagementState("CreateOrEdit");
				}

				String sObjectName = null;
				if (getParam(req, "Submit") != null) {
					// A typed ObjectName takes priority over a name picked from the search results
					// in nameList; the search counts as finished only when selectObject returns
					// true.
					sObjectName = req.getParameter("ObjectName");
					if (sObjectName == null || sObjectName.length() == 0) {
						sObjectName = req.getParameter("nameList");
						if (sObjectName == null || sObjectName.length() == 0) {
							m_error = m_res.getString("No_object_is1");
							return;
						} else {
							// selecting from the results
							if (selectObject(sObjectName)) {
								m_bFinishedSearch = true;
							}
							return;
						}
					} else {
						// selecting the specific text
						if (selectObject(sObjectName)) {
							m_bFinishedSearch = true;
						}
						return;
					}
				}
			} else if (action.equalsIgnoreCase("EditDirectoryFlags")) {
				// The flag edit pages handle only navigation here.
				if (getParam(req, "Back") != null) {
					m_AdminGadget.setManagementState("SelectOperation");
				} else if (getParam(req, "Close") != null) {
					m_AdminGadget.setManagementState("CreateOrEdit");
				}
			} else if (action.equalsIgnoreCase("EditDirectoryFlagsSuccess")
					|| action.equalsIgnoreCase("EditDirectoryFlagsError")) {
				if (getParam(req, "Close") != null) {
					m_AdminGadget.setManagementState("CreateOrEdit");
				} else if (getParam(req, "Continue") != null) {
					m_AdminGadget.setManagementState("SelectOperation");
				}
			} else if (action.equalsIgnoreCase("WizardConfig")) {
				// nothing more to do for the wizard page
			} else if (action.equalsIgnoreCase("UpdatedSchemeData")
					|| action.equalsIgnoreCase("UpdatedBrandingSchemeData")) {
				if (getParam(req, "Close") != null) {
					m_AdminGadget.setManagementState("CreateOrEdit");
					return;
				} else if (getParam(req, "Continue") != null) {
					m_AdminGadget.setManagementState("SelectOperation");
					return;
				}
			} else if (action.equalsIgnoreCase("CopyGadgetAssignment")) {
				if (getParam(req, "Back") != null) {
					m_state = "ShowGadgetAssignments";
					m_currentTaskID = m_previousTaskID;
					return;
				} else if (getParam(req, "Close") != null) {
					m_AdminGadget.setManagementState("CreateOrEdit");
					return;
				} else if (getParam(req, "Submit") != null) {
					Vector vSearchClasses = new Vector();
					vSearchClasses.add(AdminSearchGadget.USER_CLASS);
					vSearchClasses.add(AdminSearchGadget.GROUP_CLASS);
					vSearchClasses.add(AdminSearchGadget.CONTAINER_CLASS);
					vSearchClasses.add(AdminSearchGadget.PORTAL_GROUP_CLASS);
					initSearchGadget(vSearchClasses, AdminSearchGadget.CONTAINER_CLASS);
					m_state = "PickOtherObject";
					return;
				}
			}
		}
	}


/*
 * Drives an admin gadget that edits schemes, their gadget assignments and the directory
 * inheritance flags of one directory object. The string in m_state picks what the next callback
 * does: a search saves it in m_beforeSearchState and operationComplete puts it back, and
 * configureComplete branches on it to store settings from a configuration step. Stylesheets and
 * proxied gadget instances are gathered from this gadget plus the nested WebContentAdmin and
 * Configuration helpers when they exist. The static helpers give an assignment or scheme a
 * priority one past every other in its group.
 */
	public HashSet getContainedGadgetInstanceStylesheets(
			HttpServletRequest req) 
	{   
		// Own six stylesheets always come first; each nested helper adds its own only when it
		// exists and returns a non-null set.
		HashSet containedGadgetInstanceStylesheets = new HashSet();
	    containedGadgetInstanceStylesheets.add("SchemeAdmin.xsl");
	    containedGadgetInstanceStylesheets.add("SchemeAdmin_lang.xsl");
	    containedGadgetInstanceStylesheets.add("SchemeStatus.xsl");
	    containedGadgetInstanceStylesheets.add("SchemeStatus_lang.xsl");
	    containedGadgetInstanceStylesheets.add("StyleSheetSelector.xsl");
	    containedGadgetInstanceStylesheets.add("StyleSheetSelector_lang.xsl");
	    if (m_webContentAdmin!=null){
			HashSet hs=m_webContentAdmin.getContainedGadgetInstanceStylesheets(req);
			if (hs!=null) {
				containedGadgetInstanceStylesheets.addAll(hs);
			}
	    }
	    if (m_configuration!=null){
			HashSet hs=m_configuration.getContainedGadgetInstanceStylesheets(req);
			if (hs!=null) {
				containedGadgetInstanceStylesheets.addAll(hs);
			}
	    }
	    return containedGadgetInstanceStylesheets;  
	}
	
	/**
	 * Returns null when neither helper adds anything; otherwise a new Vector with the
	 * Configuration's active instances first, then the WebContentAdmin if it is a GadgetInstance.
	 */
	public Collection getActiveProxiedGadgetInstances() {
		Collection cReturn = null;
		
		if (m_configuration != null) {
			Collection cProxiedInstances = m_configuration.getActiveProxiedGadgetInstances();
			
			if ((cProxiedInstances != null) && (cProxiedInstances.size() != 0)) {
				cReturn = new Vector();
				cReturn.addAll(cProxiedInstances);
			}
		}
		
		if ((m_webContentAdmin != null) && (m_webContentAdmin instanceof GadgetInstance)) {
			if (cReturn == null) {
				cReturn = new Vector();
			}
			
			GadgetInstance gi = (GadgetInstance)m_webContentAdmin;
			cReturn.add(gi);
		}
		
		return cReturn;
	}
	
	public Collection getAllProxiedGadgetInstances() {
		return null;
	}
	
	/**
	 * Clears per-task state only; m_currentObject, m_error, m_inheritance, m_res,
	 * m_webContentAdmin and the quick-selection IDs are left as they are.
	 */
	public void emptyData() {
		m_currentTaskID = 0;
		m_state = null;
		m_scheme = null;
		m_currentPCO = null;
		m_numEntries.clear();
		m_mergedConfig = null;
		m_currentScheme = null;
		m_currentAssignment = null;
		m_schemeType = 0;
		m_otherObject = null;
		m_searchGadget = null;
		m_beforeSearchState = null;
		m_bFinishedSearch = false;
		m_bUsingWizard = false;
		m_bWizardConfig = false;
		m_configuration = null;
	}
	
	
	/**
	 * Collects the scheme's other assignments (matched by assignment ID) whose location equals the
	 * current one, ignoring case. Body also needs the same column; Header, Footer and Hidden need
	 * only the location; any other location never matches. Unless bIgnoreOverwriteable is set,
	 * only overwriteable assignments count. No assignments gives an empty Vector, never null.
	 */
	public static Vector getGadgetsInSameLocation(Scheme currentScheme, GadgetAssignment currentAssignment, boolean bIgnoreOverwriteable) {
		Vector vSameLocation = new Vector();
		Vector tempAssign = currentScheme.getGadgetAssignments();
		if (tempAssign != null) {
			Enumeration e = tempAssign.elements();
			GadgetAssignment tempGA = null;
			
			while (e.hasMoreElements()) {
				tempGA = (GadgetAssignment)e.nextElement();
				if (currentAssignment.getGadgetAssignmentID() != tempGA.getGadgetAssignmentID()) {
					if (currentAssignment.getLocation().equalsIgnoreCase(tempGA.getLocation())) {
						if (currentAssignment.getLocation().equalsIgnoreCase("Body")) {
							// add it if the column is the same and it is overwriteable or that is ignored
							if ((currentAssignment.getColumn().equalsIgnoreCase(tempGA.getColumn())) && ((tempGA.isAssignmentOverwriteable()) || (bIgnoreOverwriteable))) {
								vSameLocation.addElement(tempGA);
							}
						} else if ((currentAssignment.getLocation().equalsIgnoreCase("Header")) || (currentAssignment.getLocation().equalsIgnoreCase("Footer")) || (currentAssignment.getLocation().equalsIgnoreCase("Hidden"))) {
							// same header, footer or hidden location; add it if overwriteable or that is ignored
							if ((tempGA.isAssignmentOverwriteable() || bIgnoreOverwriteable)) {
								vSameLocation.addElement(tempGA);
							}
						}
					}
				}
			}
		}
		return vSameLocation;
	}
	
	/**
	 * Finds the largest priority among the other assignments, starting from 0 so negative
	 * priorities never count, and sets the current one one higher. Example: others at 2, 5 and 3
	 * give 6; no others give 1.
	 */
	public static void putGadgetAtBottom(Vector vSameLocation, GadgetAssignment currentAssignment) {
		GadgetAssignment tempGA = null;
		Enumeration eSame = vSameLocation.elements();
		int tempPriority = 0;
		int lowestPriority = 0;
		while (eSame.hasMoreElements()) {
			tempGA = (GadgetAssignment)eSame.nextElement();
			if (currentAssignment.getGadgetAssignmentID() != tempGA.getGadgetAssignmentID()) {
				tempPriority = tempGA.getIntPriority();
				if (tempPriority > lowestPriority) {
					lowestPriority = tempPriority;
				}
			}
		}
		
		// Stops the increment from overflowing when some priority already equals
		// Integer.MAX_VALUE; the current item then ties at that value.
		if (lowestPriority != Integer.MAX_VALUE) {
			lowestPriority++;
		}
		currentAssignment.setIntPriority(lowestPriority);
	}
	
	/**
	 * Same rule as putGadgetAtBottom, but reads the "Scheme Priority" setting and skips schemes
	 * without settings. A null or empty list gives priority 1. The current scheme must have
	 * settings, or the final write fails.
	 */
	public static void putSchemeAtBottom(Vector vSchemes, Scheme currentScheme) {
		Scheme tempScheme = null;
		int tempPriority = 0;
		int lowestPriority = 0;
		
		if ((vSchemes != null) && (vSchemes.size() != 0)) {
			Enumeration eSame = vSchemes.elements();
			ConfigData cd = null;
			
			while (eSame.hasMoreElements()) {
				tempScheme = (Scheme)eSame.nextElement();
				cd = tempScheme.getSettings();
				if (cd != null) {
					if (tempScheme.getSchemeID() != currentScheme.getSchemeID()) {
						tempPriority = cd.getSingleIntSetting("Scheme Priority");
						if (tempPriority > lowestPriority) {
							lowestPriority = tempPriority;
						}
					}
				}
			}
		}
		
		if (lowestPriority != Integer.MAX_VALUE) {
			lowestPriority++;
		}
		currentScheme.getSettings().setIntSetting("Scheme Priority", lowestPriority);
	}
	
	/**
	 * Search callback. The state is always restored, but only status 1 with a non-null object
	 * applies the result. For an assignment the DN is stored before it is checked, so a DN that
	 * fails the check stays set along with m_error.
	 */
	public void operationComplete(int operationStatus, String sObject) {
		// a search for one object has finished
		m_searchGadget = null;
		m_state = m_beforeSearchState; 
		m_bFinishedSearch = true;
		
		if ((sObject != null) && (operationStatus == 1)) {
			if (m_beforeSearchState == "ShowAssignmentData") {
				m_currentAssignment.setGadgetDN(sObject);
				
				String sGuid = getGuidIfValidGadget(m_currentAssignment.getGadgetDN(), m_currentPCO);
				
				if ((sGuid == null) || (sGuid.length() == 0)) {
					MessageFormat mf = new MessageFormat(m_res.getString("Gadget_DN_0_is_not_a"));
					m_error = mf.format(new Object[] { m_currentAssignment.getGadgetDN() });
					return;
				} else{
					
					m_currentAssignment.setGadgetID(sGuid);
				}
			} else if (m_beforeSearchState == "PickOtherObject") {
				m_otherObject = sObject;
			}
		}
	}
	
	/**
	 * Returns the GUID only when sGadget matches, ignoring case, an entry in the PCO's filtered
	 * bhObjectList. A failed directory read is logged and gives null, as do an empty list, no
	 * match or an empty GUID.
	 */
	public String getGuidIfValidGadget(String sGadget, String sPCO) {
		if ((sGadget == null) || (sGadget.length() == 0)) {
			return null;
		}
		
		Vector vDNList = null;
		PortalConnection pc = AuthenticationManager.getConnection(session);
		
		try {
			Vector vRawDNList = pc.readMultiStringAttribute(sPCO, "bhObjectList");
			vDNList = new Vector();
			PCO.filterPortalDNList(pc, vRawDNList, vDNList, null);
		} catch (PortalDirectoryException pde) {
			Debug.log("SchemeAdmin", 1, pde);
		}
		
		if ((vDNList == null) || (vDNList.isEmpty())) {
			return null;
		}
		
		String sTemp = null;
		String sGuid = null;
		Enumeration e = vDNList.elements();
		while (e.hasMoreElements()) {
			sTemp = (String)e.nextElement();
			if (sTemp.equalsIgnoreCase(sGadget)) {
				sGuid = null;
				try {
					// The GUID is looked up with the caller's DN, not the list entry, so the two
					// may differ in case.
					sGuid = pc.setObjectGUID(sGadget);
				} catch (PortalDirectoryException pde) {
					Debug.log("SchemeAdmin", 1, pde);
				}
				if ((sGuid == null) || (sGuid.length() == 0)) {
					return null;
				} else {
					return sGuid;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Parses "type:id:gadgetID". Example: "3:12:7" gives 3, 12, 7; "3:12" gives 3, 12, 0; "3:"
	 * gives 3, 0, 0; no colon leaves all three at 0. A non-numeric part throws after the fields
	 * before it have been set.
	 */
	private void getTypeAndID(String sSelected) throws NumberFormatException {
		m_iQuickType = 0;
		m_iQuickID = 0;
		m_iQuickGadgetID = 0;
		
		if ((sSelected == null) || (sSelected.length() == 0)) {
			return;
		}
		
		int index = sSelected.indexOf(":");
		if (index == -1) {
			return;
		}
		
		String sTemp = null;
		
		sTemp = sSelected.substring(0, index);
		m_iQuickType = Integer.parseInt(sTemp);
		
		if (index+1 >= sSelected.length()) {
			return;
		}
		int gadgetindex = sSelected.indexOf(":", index+1);
		if (gadgetindex == -1) {
			sTemp = sSelected.substring(index+1);
			m_iQuickID = Integer.parseInt(sTemp);
		} else {
			sTemp = sSelected.substring(index+1, gadgetindex);
			m_iQuickID = Integer.parseInt(sTemp);
			
			if (gadgetindex+1 >= sSelected.length()) {
				return;
			}
			sTemp = sSelected.substring(gadgetindex+1);
			m_iQuickGadgetID = Integer.parseInt(sTemp);
		}
	}
	
	public void setManagementState(String sState) {
		m_state = sState;
	}
		
	/**
	 * Stores the merged settings from a configuration step, then acts on m_state. Every validation
	 * or write failure returns early with m_error set, so m_bUsingWizard is cleared only when a
	 * branch finishes or no branch matches.
	 */
	public void configureComplete(ConfigData allSettings) {
		m_mergedConfig = (ConfigSettings) allSettings;
		
		if ((m_state == "ShowAssignmentConfig") || (m_state == "ShowAssignmentData")) {
			 m_currentAssignment.setGadgetConfig(allSettings);
		
		} else if (m_state == "ShowBrandingSchemeData") {
			m_currentScheme.setSettings(allSettings);
			if (!saveCurrentScheme()) {
				return;
			}
			m_state = "UpdatedBrandingSchemeData"; 
			m_configuration = null;
		} else if (m_state == "ShowSchemeData") {
			// A scheme needs a non-empty name and a numeric priority before any comparison with
			// other schemes.
			String sName = allSettings.getSingleSetting("Name");
			if ((sName == null) || (sName.length() == 0)) {
				m_error = m_res.getString("You_must_specify_a1");
				return;
			}
			
			String sPriority = allSettings.getSingleSetting("Scheme Priority");
			int iPriority = 0;
			if ((sPriority == null) || (sPriority.length() == 0)) {
				m_error = m_res.getString("You_must_specify_a2");
				return;
			} else {
				try {
					iPriority = Integer.parseInt(sPriority);
				} catch (NumberFormatException nfe) {
					m_error = m_res.getString("Invalid_number4");
					return;
				}
			}
			
			// Rejects a name equal to another scheme's name, ignoring case, or a priority equal to
			// another scheme's priority. The scheme being edited is skipped by ID, so saving it
			// again with unchanged values passes.
			Vector SchemeList = m_inheritance.getObjectSchemes();
			if ((SchemeList != null) && (!SchemeList.isEmpty())) {
				Enumeration e = SchemeList.elements();
				Scheme tempScheme = null;
				String sOtherName = null;
				ConfigData cd = null;
				int iOtherPriority = 0;
				
				while (e.hasMoreElements()) {
					tempScheme = (Scheme)e.nextElement();
					
					cd = tempScheme.getSettings();
					
					if (cd != null) {
						sOtherName = cd.getSingleSetting("Name");
						if (sName.equalsIgnoreCase(sOtherName)) {
							if (m_currentScheme.getSchemeID() != tempScheme.getSchemeID()) {
								MessageFormat mf = new MessageFormat(m_res.getString("Another_scheme"));
								m_error = mf.format(new Object[] { sName });
								return;
							}
						}
						
						iOtherPriority = cd.getSingleIntSetting("Scheme Priority");
						if (iOtherPriority == iPriority) {
							if (m_currentScheme.getSchemeID() != tempScheme.getSchemeID()) {
								MessageFormat mf = new MessageFormat(m_res.getString("_0_scheme_already_is"));
								m_error = mf.format(new Object[] { sOtherName });
								return;
							}
						}
					}
				}
			}

			// Settings are applied to the current scheme only after all checks pass; if the save
			// fails, the state stays ShowSchemeData.
			m_currentScheme.setSettings(allSettings);
			if (!saveCurrentScheme()) {
				return;
			}
			m_state = "UpdatedSchemeData";
			m_configuration = null;
		} else if (m_state == "EditDirectoryFlags") {
			// Inheritance is updated in memory first; the PCO GUID is read next because the
			// directory write needs it. Either failure moves to EditDirectoryFlagsError.
			m_inheritance.setDirectoryConfig(allSettings); 
			 
			PortalConnection pc = AuthenticationManager.getConnection(session);
			String sPCOGuid = null;
			try {
				sPCOGuid = pc.setObjectGUID(m_currentPCO);
			} catch (PortalDirectoryException pde) {
				Debug.log("SchemeAdmin", 1, pde);
				MessageFormat mf = new MessageFormat(m_res.getString("Error_reading_GUID"));
				m_error = mf.format(new Object[] { m_currentPCO });
				m_state = "EditDirectoryFlagsError";
				return;
			}
			
			try {
				m_inheritance.writeDirectoryConfig(pc, m_currentObject, sPCOGuid);
			} catch (PortalDirectoryException pde) {
				Debug.log("SchemeAdmin", 1, pde);
				MessageFormat mf = new MessageFormat(m_res.getString("There_was_an_error5"));
				m_error = mf.format(new Object[] { pde.getLocalizedMessage() });
				m_state = "EditDirectoryFlagsError";
				return;
			}
			
			// Clears cached inheritance for the object so later reads see the flags just written.
			ConfigManager.clearInheritCache(m_currentObject);
			
			m_state = "EditDirectoryFlagsSuccess";
			m_configuration = null;
		}
		// Reached only when no branch returned early.
		m_bUsingWizard = false;
	}
	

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


/*
 * Edits and saves the gadget assignments of a portal scheme held in the directory.
 * setupGadgetConfig loads the gadget behind m_currentAssignment and builds the Configuration used
 * to edit it. putCurrentGadgetAssignmentIntoCurrentScheme puts the edited assignment back into
 * m_currentScheme. saveCurrentScheme then writes everything to the directory. These methods share
 * state only through the m_ fields, so m_currentPCO, m_currentAssignment, m_currentScheme,
 * m_currentObject and m_res must be set before they run. Every failure stores a localized message
 * in m_error and returns false instead of throwing.
 */
	/**
	 * Linear search that returns the first Scheme whose ID matches, or null if there is none.
	 * Every element must be a Scheme, or the cast throws ClassCastException.
	 */
	public static Scheme getSelectedScheme(Vector vSchemes, int schemeID) 
	{
		Enumeration e = vSchemes.elements();
		Scheme tempScheme = null;
		while(e.hasMoreElements())
		{
			tempScheme = (Scheme)e.nextElement();
			if (tempScheme.getSchemeID()==schemeID)
				return tempScheme;
		}
		return null;
	}
	
	/**
	 * Same search as getSelectedScheme, keyed on the gadget assignment ID; returns null when no
	 * element matches.
	 */
	public static GadgetAssignment getSelectedGadgetAssignment(Vector vGadgetAssignments, int assignmentID) 
	{
		Enumeration assigne = vGadgetAssignments.elements();
		GadgetAssignment tempGA = null;
		Integer assignID = null;
		while(assigne.hasMoreElements())
		{
			tempGA = (GadgetAssignment)assigne.nextElement();
			if (tempGA.getGadgetAssignmentID()==assignmentID)
				return tempGA;
		}
		return null;
	}

	/**
	 * Prepares m_mergedConfig and m_configuration for editing the current assignment. Returns
	 * false, with m_error set, when the gadget cannot be resolved.
	 */
	private boolean setupGadgetConfig(PortalConnection pc)
	{
		GadgetConfig tempGCObject = null;
		// The PCO name is compared without regard to case. When it is ConfigManager's own PCO, the
		// gadget comes from ConfigManager; otherwise it is read from the directory under the PCO's
		// GUID.
		if (m_currentPCO.equalsIgnoreCase(ConfigManager.getPCOFDN()))
		{
			tempGCObject = ConfigManager.getGadget(m_currentAssignment.getGadgetDN());
		}	
		else 
		{
			try
			{
				tempGCObject = new GadgetConfig(pc, m_currentAssignment.getGadgetDN(), pc.setObjectGUID(m_currentPCO));					
			}
			catch (PortalDirectoryException pde)
			{
				Debug.log("SchemeAdmin", 1, pde);
			}
		}
		// A gadget with a null or empty GUID counts as not found, which also covers a failed
		// directory read that left tempGCObject null.
		if (tempGCObject==null || tempGCObject.getGUID()==null || tempGCObject.getGUID().length()==0)
		{
			MessageFormat mf = new MessageFormat(m_res.getString("Gadget_DN_0_is_not_a"));
			m_error = mf.format(new Object[]{m_currentAssignment.getGadgetDN()});							
			return false;
		}
		ConfigData tempcd = tempGCObject.getAvailableConfigSettings();
		if (tempcd==null)
			m_mergedConfig = new ConfigSettings();
		else
		{
			// Edits go to the result of copy() and not to the ConfigData object held by the
			// gadget.
			m_mergedConfig = (ConfigSettings)tempcd.copy();
		}
		m_bWizardConfig=false;
		Enumeration settingenum = m_mergedConfig.getSettingsHash().elements();
		Setting tempSetting = null;
		while (settingenum.hasMoreElements())
		{
			tempSetting = (Setting)settingenum.nextElement();
			// setting type 6 marks a wizard-driven configuration
			if (tempSetting.getType()==6)
			{
				m_bWizardConfig=true;
				// One type-6 setting is enough to choose the wizard path, so the scan stops at the
				// first one.
				break;
			}
		}
		// This flag is set on both paths, whether or not a wizard setting was found.
		m_bUsingWizard=true;
		ConfigData cdCopy = null;
		// An assignment without stored settings passes null as the current values.
		if (m_currentAssignment.getGadgetConfig()!=null)
			cdCopy=m_currentAssignment.getGadgetConfig().copy();
		// The wizard path also passes the admin gadget's instance ID, the gadget's instance class
		// and the session, and it marks the configuration as proxying a gadget on another
		// classpath.
		if (m_bWizardConfig)
		{
			m_configuration = new Configuration(this, m_mergedConfig, cdCopy, true, m_AdminGadget.getGadgetInstanceID(), ConfigManager.getGadgetInstanceClass(m_currentAssignment.getGadgetDN()), session);
			m_configuration.setProxingDifferentClasspathGadget(true);
		}
		else
		{
			m_configuration = new Configuration(this, m_mergedConfig, cdCopy, true);
			m_configuration.setProxingDifferentClasspathGadget(false);
		}
		return true;
	}
	
	/**
	 * Replaces the scheme entry that has the same assignment ID, or appends the assignment if none
	 * has it. The replaced entry moves to the end: IDs [3,5,7] with current ID 5 become [3,7,5].
	 */
	private void putCurrentGadgetAssignmentIntoCurrentScheme() 
	{
		Vector assignList = m_currentScheme.getGadgetAssignments();
		Enumeration ale = null;
		boolean bFound = false;
		GadgetAssignment tempGA = null;
		if (assignList != null) {
			ale = assignList.elements();
			while (ale.hasMoreElements()) {
				tempGA = (GadgetAssignment) ale.nextElement();
				if (tempGA.getGadgetAssignmentID() == m_currentAssignment.getGadgetAssignmentID()) {
					bFound = true;
					break;
				}
			}
		}
		else
			assignList = new Vector();
		if (bFound)
			assignList.remove(tempGA);
		assignList.add(m_currentAssignment);
		m_currentScheme.setGadgetAssignments(assignList);
	}
	
	
	/**
	 * Writes the scheme in a fixed order: scheme data, removal of dropped configs, trustees, each
	 * assignment's settings, link resolution, then the inheritance cache is cleared. The first
	 * failure stops the run and sets m_state back to "UpdatedGadgetAssignments". Steps already
	 * written are not undone.
	 */
	private boolean saveCurrentScheme() 
	{
		PortalConnection pc = AuthenticationManager.getConnection(session);
		String sPCOGuid = null;
		try
		{
			sPCOGuid = pc.setObjectGUID(m_currentPCO);
		} catch (PortalDirectoryException pde)
		{
			Debug.log("SchemeAdmin", 1, pde);
			MessageFormat mf = new MessageFormat(m_res.getString("Cannot_read_GUID_from1"));
			m_error = mf.format(new Object[]{m_currentPCO, pde.getLocalizedMessage()});
			m_state="UpdatedGadgetAssignments";
			return false;
		}
		// Task ID 11 copies the assignments onto m_otherObject instead of rewriting the current
		// object's scheme.
		if (m_currentTaskID==11)
		{
			try
			{
				String sOtherObjectGuid = pc.setObjectGUID(m_otherObject);
				m_currentScheme.writeGadgetAssignmentsToAnotherScheme(pc, sPCOGuid, m_currentObject, sOtherObjectGuid);
			} catch (PortalDirectoryException pde)
			{
				Debug.log("SchemeAdmin", 1, pde);
				MessageFormat mf = new MessageFormat(m_res.getString("Cannot_read_GUID_from1"));
				m_error = mf.format(new Object[]{m_otherObject, pde.getLocalizedMessage()});
				m_state="UpdatedGadgetAssignments";
				return false;
			}
		}
		else
		{
			try
			{
				m_currentScheme.writeSchemeSettings(pc, sPCOGuid, m_schemeType);
			}
			catch (PortalDirectoryException pde)
			{
				Debug.log("SchemeAdmin", 1, pde);
				MessageFormat mf = new MessageFormat(m_res.getString("Error_writing_scheme"));
				m_error = mf.format(new Object[]{pde.getLocalizedMessage()});
				m_state="UpdatedGadgetAssignments";
				return false;
			}
		}
		
		// Deletes the stored bhConfig settings of each assignment listed in m_removeGAConfig.
		if (m_removeGAConfig!=null && !m_removeGAConfig.isEmpty())
		{
			Enumeration eGAConfig = m_removeGAConfig.elements();
			GadgetAssignment tempGA = null;
			while (eGAConfig.hasMoreElements())
			{
				tempGA = (GadgetAssignment)eGAConfig.nextElement();
				try
				{
					tempGA.deleteConfigSettings(pc, m_currentObject, sPCOGuid, "bhConfig");
				}
				catch (PortalDirectoryException pde)
				{
					Debug.log("SchemeAdmin", 1, pde);
					MessageFormat mf = new MessageFormat(m_res.getString("Error_deleting_old1"));
					m_error = mf.format(new Object[]{pde.getLocalizedMessage()});
					m_state="UpdatedGadgetAssignments";
					return false;
				}
			}				
		}
		try
		{
			// Makes the current object a trustee of its own bhConfig and bhObjectGUID attributes,
			// using the same flags for both.
			pc.addTrustee(m_currentObject, m_currentObject, "bhConfig", 2, false, false);
			pc.addTrustee(m_currentObject, m_currentObject, "bhObjectGUID", 2, false, false);
		}
		catch(PortalDirectoryException pde)
		{
			Debug.log("SchemeAdmin", 1, pde);
			MessageFormat mf = new MessageFormat(m_res.getString("Error_adding_trustee"));
			m_error = mf.format(new Object[]{pde.getLocalizedMessage()});
			m_state="UpdatedGadgetAssignments";
			return false;
		}
		// Each assignment's settings are written after the scheme itself; task 11 writes them
		// under the current object.
		Vector vAssignments = m_currentScheme.getGadgetAssignments();
		if (vAssignments!=null)
		{
			Enumeration e = vAssignments.elements();
			ConfigSettings cs = null;
			while (e.hasMoreElements())
			{
				GadgetAssignment tempGA = (GadgetAssignment)e.nextElement();
				try
				{
					if (m_currentTaskID==11)
						tempGA.writeOtherObjectConfigSettings(pc, m_currentObject, sPCOGuid);
					else
						tempGA.writeConfigSettings(pc, sPCOGuid);
				} catch (PortalDirectoryException pde)
				{
					Debug.log("SchemeAdmin", 1, pde);
					MessageFormat mf = new MessageFormat(m_res.getString("Error_writing_Gadget"));
					m_error = mf.format(new Object[]{pde.getLocalizedMessage()});
					m_state="UpdatedGadgetAssignments";
					return false;					
				}
			}
	
		}
		try
		{
			// Links are resolved only after all writes succeed. The inheritance cache for the
			// object is cleared last, after the directory reflects the new scheme.
			ObjectConfig.resolveLinks(pc, m_currentObject);
		} catch (PortalDirectoryException pde)
		{
			Debug.log("SchemeAdmin", 1, pde);
			MessageFormat mf = new MessageFormat(m_res.getString("Error_resolving_links"));
			m_error = mf.format(new Object[]{pde.getLocalizedMessage()});
			m_state="UpdatedGadgetAssignments";
			return false;					
		}
		ConfigManager.clearInheritCache(m_currentObject);
		return true;
	}
	
	public void setAdminResourceBundle(ResourceBundle res)
	{
		m_res = res;
	}
	
	/**
	 * Returns the trimmed value of the first "cn=" part, up to the next comma. For "ou=a,cn= Admin
	 * ,o=org" this is "Admin". It returns null when there is no lowercase "cn=", or when no comma
	 * follows it, as in "cn=Admin". A null sFDN throws.
	 */
	public static String getDNFromFDN(String sFDN)
	{
		int cnPos = sFDN.indexOf("cn=");
		String sTemp = null;
		String sDN = null;
		if (cnPos!=-1)
		{
			sTemp = sFDN.substring(cnPos);
			int eqPos = sTemp.indexOf('=');
			int commaPos = sTemp.indexOf(',');
			if (eqPos!=-1 && commaPos!=-1)
			{
				sDN = sTemp.substring(eqPos+1, commaPos);
				sDN = sDN.trim();
			}
		}
		return sDN;
	}
	

	private Configurable m_configurationGadget = null;

}
