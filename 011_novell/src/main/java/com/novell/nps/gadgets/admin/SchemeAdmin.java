/*
 * Builds the fixed catalogue of scheme and branding tasks that this gadget advertises, as one
 * Vector of Task objects. Each entry pairs a numeric task ID with one object type, a localized
 * description read from m_res, and either SCHEME_TYPE or BRANDING_SCHEME_TYPE. Every entry points
 * back at this same instance in two roles: as the gadget instance and as the management gadget.
 * The only shared state is the m_res bundle, which has to hold a ResourceBundle before getTaskList
 * runs, because every entry's description is looked up through it. The list is rebuilt from
 * scratch on each call, in a fixed order, with no caching.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import java.util.ResourceBundle;
import java.util.Vector;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configuration;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.PCO;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.configManager.Setting;
import com.novell.nps.debug.Debug;
import com.novell.nps.sessionManager.PortalSession;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;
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
import com.novell.nps.configManager.ConfigurationException;
import com.novell.nps.configManager.PageConfig;
import com.novell.nps.configManager.ThemeConfig;
import com.novell.xml.util.XMLUtil;
import javax.swing.tree.DefaultMutableTreeNode;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.gadgetManager.ResourceSetMap;
import com.novell.nps.gadgetManager.StylesheetSet;
import com.novell.nps.gadgetManager.StylesheetSetMap;
import java.util.Collection;
import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.ObjectConfig;
import com.novell.nps.configManager.ObjectConfigRecord;
import com.novell.nps.configManager.SchemeConfig;

/**
 * One object fills both roles a Task asks for: it inherits the gadget instance base and implements
 * ManagementGadget. That is why getTaskList can pass the same this reference to both
 * setGadgetInstance and setManagementGadget on every task.
 */
public class SchemeAdmin extends BaseGadgetInstance implements
	ManagementGadget, AdminComplete, ManagementComplete, ConfigurationComplete, ContentWizardComplete
{

	/**
	 * Starts out null and is read only inside getTaskList, once per task, through getString. It
	 * must reference a bundle holding every description key before the list is built. While it is
	 * null, the first getString call throws NullPointerException. A missing key makes
	 * ResourceBundle.getString throw MissingResourceException, and in both cases the exception
	 * leaves the method, so no partial list is returned.
	 */
	private ResourceBundle m_res = null;

	/**
	 * Chooses the branch: 0 shows status, 1 and 6 create schemes, 2, 3, 4 and 30 pick an object
	 * scheme, and 7, 8, 9 and 31 work on the branding-area scheme.
	 */
	private int m_currentTaskID = 0;
	private String m_currentObject = null;
	private String m_currentType = null;
	/**
	 * Holds the name of the next screen, such as "PickScheme" or "ShowBrandingSchemeData".
	 */
	private String m_state = null;
	private Inheritance m_inheritance = null;
	private String m_currentPCO = null;
	private ConfigSettings m_mergedConfig = null;
	private Scheme m_currentScheme = null;
	/**
	 * Set to 1 by object-scheme tasks and 2 by branding-area tasks; task 0 leaves whatever value
	 * the field already held.
	 */
	private int m_schemeType = 0;
	/**
	 * Only tasks 4 and 30 set this to 1.
	 */
	private int m_iQuickType = 0;
	private LegacyAdmin m_NewAdminGadget = null;
	/**
	 * Set to true only in branches that build m_configuration (tasks 1, 6 and 8).
	 */
	private boolean m_bUsingWizard = false;
	/**
	 * True only for the branding configurations built with the StyleSheetSelector class name; task
	 * 1 sets it to false.
	 */
	private boolean m_bWizardConfig = false;
	private Configuration m_configuration = null;
	/**
	 * Starts as EDIT_PROPERTIES_TYPE; performTask replaces it with the caller's iType.
	 */
	private int m_Type = Task.EDIT_PROPERTIES_TYPE;
	/**
	 * Only task 31 fills this, copying the name of the existing branding scheme.
	 */
	private String m_sNewPageName = null;
	/**
	 * When non-null, writeError runs right after the root start tag and before any screen-specific
	 * content.
	 */
	private String m_sSystemErrorMsg = null; 
	/**
	 * Text of the Scheme element on the CreatePageName screen, written next to the current
	 * scheme's numeric id.
	 */
	private String m_scheme = null;
	/**
	 * On ShowGadgetAssignments its ID marks the matching row Selected. On ShowAssignmentData it
	 * supplies every field of the editor. ShowAssignmentConfig reads its name with no null check.
	 */
	private GadgetAssignment m_currentAssignment = null;
	/**
	 * Both flags become attributes on ShowAssignmentData only when true. When both are false, the
	 * element is written with no attributes.
	 */
	private boolean m_bShowingDescriptions = false;
	private boolean m_bAdvanced = false;
	/**
	 * Only the keys are read: they are the gadget names offered on AddGadgetAssignment, after
	 * sorting.
	 */
	private Hashtable m_htAvailableGadgets = null;
	/**
	 * When non-null, it takes over both getData and processRequest, and this class writes nothing
	 * of its own.
	 */
	private WebContentAdmin m_webContentAdmin = null;
	/**
	 * Both counts appear only on CreatePageCopySuccess, converted with Integer.toString.
	 */
	private int m_iNumRecords = 0;
	private int m_iNumObjects = 0;
	/**
	 * Set true whenever a task starts from the status list rather than from the pick screen.
	 */
	private boolean m_bQuickTask = false;
	/**
	 * Scheme ID parsed from StatusSelect; 0 is rejected like a missing type.
	 */
	private int m_iQuickID = 0;
	/**
	 * Assignment ID parsed from StatusSelect; 0 means the action targets the whole scheme, and any
	 * other value targets one of its assignments.
	 */
	private int m_iQuickGadgetID = 0;
	/**
	 * Assignments removed from the current scheme, created on the first removal and appended to by
	 * every later one.
	 */
	private Vector m_removeGAConfig = null;
	/**
	 * GUID of the page config that CreatePageName created.
	 */
	private String m_sNewPageGUID = null;
	/**
	 * Copy of the picked scheme renamed for the new page; kept so the Copy button can fill it from
	 * m_currentScheme.
	 */
	private Scheme m_newScheme = null;
    private Hashtable m_numEntries = new Hashtable();
    /**
     * State that operationComplete restores when a search returns, and the flag that it sets once
     * the search has ended.
     */
    private String m_beforeSearchState = null;
    private boolean m_bFinishedSearch = false;
  private int m_previousTaskID = 0;
  private String m_sUserErrorMsg = null;    // User displayable error message
  private int    m_iErrorCode = 0;                  // The error code
  private Configurable m_configurationGadget = null;
	/**
	 * Builds the scheme and branding scheme tasks that this gadget offers,
	 * one task per supported object type.
	 * 
	 * @return A Vector of Task objects representing the tasks for this gadget
	 */
	public Vector getTaskList(LegacyAdmin ag) {
		m_NewAdminGadget = ag;
		// A new Vector on every call, so each caller gets its own list and no state carries over
		// between calls. Elements keep the order of the addElement calls below, grouped by task
		// ID: 1, 2, 3, 4, 6, 7, 8, 9, 30, 31. The Vector is raw, so callers must cast each element
		// back to Task.
		Vector taskList = new Vector();
		// One local variable is reused for every entry. Each block reassigns it to a fresh Task
		// before calling any setter, so every Vector slot holds a separate object. If a block
		// dropped its new Task() line, two slots would reference one object, and the later setters
		// would overwrite the earlier entry.
		Task task = null;

		// First group, task ID 1, with the "Create_a_new_Object" description. It covers nine
		// object types in this order: the user class, groupOfNames, bhPortalGroup, bhPage,
		// organization, organizationalUnit, country, locality, domain. The ID 2, 3 and 4 groups
		// repeat this exact list and order.
		task= new Task();
		// Both back-references receive this, so any code holding a Task can reach this same gadget
		// whichever role it asks for.
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		// The user type is the only object type not written as a literal. It comes from
		// PortalConnection.getUserClass() at the moment the list is built, and every one of the
		// ten groups calls it once for its first entry, so one build makes ten such calls.
		task.setObjectType(PortalConnection.getUserClass());
		// The description is resolved when the task is built, so the task stores the text from
		// m_res at that moment rather than the key. The same key is looked up again for each of
		// the nine entries in this group.
		task.setTaskDescription(m_res.getString("Create_a_new_Object"));
		// Every one of the 88 entries gets false here, including those whose descriptions are
		// about creating. Creating, editing and deleting are therefore told apart only by task ID
		// and description, never by this flag.
		task.setIsCreationType(false);
		// SCHEME_TYPE marks the object scheme groups, IDs 1 to 4 and 30. The branding groups, IDs
		// 6 to 9 and 31, use BRANDING_SCHEME_TYPE instead.
		task.setType(Task.SCHEME_TYPE);
		// The task ID is shared by all nine entries of the group. What is unique in the list is
		// the pair of ID and object type. For example, ID 1 with "bhPage" occurs exactly once, and
		// "bhPage" with ID 2 is a different entry further down.
		task.setTaskID(1);
		// Appends at the end, so this entry becomes element 0 of the returned Vector, and the next
		// entry of the group becomes element 1.
		taskList.addElement(task);
		
		// Second entry of group 1. Apart from the object type, its settings are identical to the
		// entry above.
		task= new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		// This literal and the others below are passed through exactly as written. A type string
		// here must match, character for character, whatever the task consumer compares object
		// types against.
		task.setObjectType("groupOfNames");
		task.setTaskDescription(m_res.getString("Create_a_new_Object"));
		task.setIsCreationType(false);
		task.setType(Task.SCHEME_TYPE);
		task.setTaskID(1);
		taskList.addElement(task);
		
		task= new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("bhPortalGroup");
		task.setTaskDescription(m_res.getString("Create_a_new_Object"));
		task.setIsCreationType(false);
		task.setType(Task.SCHEME_TYPE);
		task.setTaskID(1);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		// "bhPage" appears only in the four scheme groups with IDs 1 to 4. It is left out of the
		// ID 30 group and of all the branding groups.
		task.setObjectType("bhPage");
		task.setTaskDescription(m_res.getString("Create_a_new_Object"));
		task.setIsCreationType(false);
		task.setType(Task.SCHEME_TYPE);
		task.setTaskID(1);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("organization");
		task.setTaskDescription(m_res.getString("Create_a_new_Object"));
		task.setIsCreationType(false);
		task.setType(Task.SCHEME_TYPE);
		task.setTaskID(1);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("organizationalUnit");
		task.setTaskDescription(m_res.getString("Create_a_new_Object"));
		task.setIsCreationType(false);
		task.setType(Task.SCHEME_TYPE);
		task.setTaskID(1);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("country");
		task.setTaskDescription(m_res.getString("Create_a_new_Object"));
		task.setIsCreationType(false);
		task.setType(Task.SCHEME_TYPE);
		task.setTaskID(1);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("locality");
		task.setTaskDescription(m_res.getString("Create_a_new_Object"));
		task.setIsCreationType(false);
		task.setType(Task.SCHEME_TYPE);
		task.setTaskID(1);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("domain");
		task.setTaskDescription(m_res.getString("Create_a_new_Object"));
		task.setIsCreationType(false);
		task.setType(Task.SCHEME_TYPE);
		task.setTaskID(1);
		// Last entry of group 1. At this point the Vector holds 9 elements, indices 0 to 8.
		taskList.addElement(task);


		// Second group, task ID 2, described by the "Edit_an_Object_Scheme" key. It covers the
		// same nine types in the same order as group 1, so this entry lands at index 9 and the
		// group fills indices 9 to 17.
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType(PortalConnection.getUserClass());
		task.setTaskDescription(m_res.getString("Edit_an_Object_Scheme"));
		task.setIsCreationType(false);
		task.setType(Task.SCHEME_TYPE);
		task.setTaskID(2);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("groupOfNames");
		task.setTaskDescription(m_res.getString("Edit_an_Object_Scheme"));
		task.setIsCreationType(false);
		task.setType(Task.SCHEME_TYPE);
		task.setTaskID(2);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("bhPortalGroup");
		task.setTaskDescription(m_res.getString("Edit_an_Object_Scheme"));
		task.setIsCreationType(false);
		task.setType(Task.SCHEME_TYPE);
		task.setTaskID(2);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("bhPage");
		task.setTaskDescription(m_res.getString("Edit_an_Object_Scheme"));
		task.setIsCreationType(false);
		task.setType(Task.SCHEME_TYPE);
		task.setTaskID(2);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("organization");
		task.setTaskDescription(m_res.getString("Edit_an_Object_Scheme"));
		task.setIsCreationType(false);
		task.setType(Task.SCHEME_TYPE);
		task.setTaskID(2);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("organizationalUnit");
		task.setTaskDescription(m_res.getString("Edit_an_Object_Scheme"));
		task.setIsCreationType(false);
		task.setType(Task.SCHEME_TYPE);
		task.setTaskID(2);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("country");
		task.setTaskDescription(m_res.getString("Edit_an_Object_Scheme"));
		// From here on, some blocks call setType before setIsCreationType. Each call sets its own
		// field, so the values stored match those of the other blocks.
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(2);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("locality");
		task.setTaskDescription(m_res.getString("Edit_an_Object_Scheme"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(2);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("domain");
		task.setTaskDescription(m_res.getString("Edit_an_Object_Scheme"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(2);
		taskList.addElement(task);

		// Third group, task ID 3, again SCHEME_TYPE with the same nine types. It reads the
		// separate key "Edit_an_Object_Scheme1", so its text can differ from group 2 while the
		// object types stay the same. It fills indices 18 to 26.
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType(PortalConnection.getUserClass());
		task.setTaskDescription(m_res.getString("Edit_an_Object_Scheme1"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(3);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("groupOfNames");
		task.setTaskDescription(m_res.getString("Edit_an_Object_Scheme1"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(3);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("bhPortalGroup");
		task.setTaskDescription(m_res.getString("Edit_an_Object_Scheme1"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(3);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("bhPage");
		task.setTaskDescription(m_res.getString("Edit_an_Object_Scheme1"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(3);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("organization");
		task.setTaskDescription(m_res.getString("Edit_an_Object_Scheme1"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(3);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("organizationalUnit");
		task.setTaskDescription(m_res.getString("Edit_an_Object_Scheme1"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(3);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("country");
		task.setTaskDescription(m_res.getString("Edit_an_Object_Scheme1"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(3);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("locality");
		task.setTaskDescription(m_res.getString("Edit_an_Object_Scheme1"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(3);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("domain");
		task.setTaskDescription(m_res.getString("Edit_an_Object_Scheme1"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(3);
		taskList.addElement(task);
		
		// Fourth and last nine-type scheme group, task ID 4, with the "Delete_an_Object" key. It
		// fills indices 27 to 35, which closes the first 36 entries, 4 groups times 9 types.
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType(PortalConnection.getUserClass());
		task.setTaskDescription(m_res.getString("Delete_an_Object"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(4);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("groupOfNames");
		task.setTaskDescription(m_res.getString("Delete_an_Object"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(4);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("bhPortalGroup");
		task.setTaskDescription(m_res.getString("Delete_an_Object"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(4);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("bhPage");
		task.setTaskDescription(m_res.getString("Delete_an_Object"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(4);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("organization");
		task.setTaskDescription(m_res.getString("Delete_an_Object"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(4);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("organizationalUnit");
		task.setTaskDescription(m_res.getString("Delete_an_Object"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(4);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("country");
		task.setTaskDescription(m_res.getString("Delete_an_Object"));
		task.setIsCreationType(false);
		task.setType(Task.SCHEME_TYPE);
		task.setTaskID(4);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("locality");
		task.setTaskDescription(m_res.getString("Delete_an_Object"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(4);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("domain");
		task.setTaskDescription(m_res.getString("Delete_an_Object"));
		task.setIsCreationType(false);
		task.setType(Task.SCHEME_TYPE);
		task.setTaskID(4);
		taskList.addElement(task);

		// The branding groups begin here with task ID 6, and no ID 5 is produced anywhere. These
		// groups use a different set of nine types in a different order: the user class,
		// organization, organizationalUnit, country, locality, domain, groupOfNames,
		// bhPortalGroup, then bhTheme. IDs 7, 8 and 9 repeat this set and order.
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType(PortalConnection.getUserClass());
		task.setTaskDescription(m_res.getString("Create_the_Branding"));
		task.setIsCreationType(false);
		// BRANDING_SCHEME_TYPE is what separates these entries from the scheme entries, some of
		// which have the same object type. For example, "organization" appears with both types,
		// under different task IDs.
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(6);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		// The branding order lists the organizational types right after the user class and moves
		// groupOfNames and bhPortalGroup near the end. So this group's position-by-position types
		// differ from groups 1 to 4 even where the two sets overlap.
		task.setObjectType("organization");
		task.setTaskDescription(m_res.getString("Create_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(6);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("organizationalUnit");
		task.setTaskDescription(m_res.getString("Create_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(6);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("country");
		task.setTaskDescription(m_res.getString("Create_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(6);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("locality");
		task.setTaskDescription(m_res.getString("Create_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(6);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("domain");
		task.setTaskDescription(m_res.getString("Create_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(6);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("groupOfNames");
		task.setTaskDescription(m_res.getString("Create_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(6);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("bhPortalGroup");
		task.setTaskDescription(m_res.getString("Create_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(6);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		// "bhTheme" occurs only in the four branding groups, IDs 6 to 9, always as their last
		// entry. Group 6 therefore spans indices 36 to 44 and ends with this element at index 44.
		task.setObjectType("bhTheme");
		task.setTaskDescription(m_res.getString("Create_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(6);
		taskList.addElement(task);
		
		// Task ID 7, with the "Edit_the_Branding" key, over the same nine branding types in the
		// same order, filling indices 45 to 53.
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType(PortalConnection.getUserClass());
		task.setTaskDescription(m_res.getString("Edit_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(7);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("organization");
		task.setTaskDescription(m_res.getString("Edit_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(7);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("organizationalUnit");
		task.setTaskDescription(m_res.getString("Edit_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(7);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("country");
		task.setTaskDescription(m_res.getString("Edit_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(7);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("locality");
		task.setTaskDescription(m_res.getString("Edit_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(7);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("domain");
		task.setTaskDescription(m_res.getString("Edit_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(7);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("groupOfNames");
		task.setTaskDescription(m_res.getString("Edit_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(7);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("bhPortalGroup");
		task.setTaskDescription(m_res.getString("Edit_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(7);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("bhTheme");
		task.setTaskDescription(m_res.getString("Edit_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(7);
		taskList.addElement(task);

		// Task ID 8 reads a separate key, "Edit_the_Branding1", over the same nine branding types,
		// filling indices 54 to 62. This mirrors how IDs 2 and 3 pair two edit keys for schemes.
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType(PortalConnection.getUserClass());
		task.setTaskDescription(m_res.getString("Edit_the_Branding1"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(8);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("organization");
		task.setTaskDescription(m_res.getString("Edit_the_Branding1"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(8);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("organizationalUnit");
		task.setTaskDescription(m_res.getString("Edit_the_Branding1"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(8);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("country");
		task.setTaskDescription(m_res.getString("Edit_the_Branding1"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(8);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("locality");
		task.setTaskDescription(m_res.getString("Edit_the_Branding1"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(8);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("domain");
		task.setTaskDescription(m_res.getString("Edit_the_Branding1"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(8);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("groupOfNames");
		task.setTaskDescription(m_res.getString("Edit_the_Branding1"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(8);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("bhPortalGroup");
		task.setTaskDescription(m_res.getString("Edit_the_Branding1"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(8);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("bhTheme");
		task.setTaskDescription(m_res.getString("Edit_the_Branding1"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(8);
		taskList.addElement(task);

		// Task ID 9, with the "Delete_the_Branding" key, is the last nine-type branding group and
		// fills indices 63 to 71. After it the list holds 72 entries, 8 groups times 9 types.
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType(PortalConnection.getUserClass());
		task.setTaskDescription(m_res.getString("Delete_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(9);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("organization");
		task.setTaskDescription(m_res.getString("Delete_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(9);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("organizationalUnit");
		task.setTaskDescription(m_res.getString("Delete_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(9);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("country");
		task.setTaskDescription(m_res.getString("Delete_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(9);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("locality");
		task.setTaskDescription(m_res.getString("Delete_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(9);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("domain");
		task.setTaskDescription(m_res.getString("Delete_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(9);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("groupOfNames");
		task.setTaskDescription(m_res.getString("Delete_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(9);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("bhPortalGroup");
		task.setTaskDescription(m_res.getString("Delete_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(9);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("bhTheme");
		task.setTaskDescription(m_res.getString("Delete_the_Branding"));
		task.setIsCreationType(false);
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setTaskID(9);
		taskList.addElement(task);

		// Task ID 30 reuses SCHEME_TYPE but covers only eight types. It keeps the scheme order
		// with "bhPage" left out: the user class, groupOfNames, bhPortalGroup, organization,
		// organizationalUnit, country, locality, domain. It fills indices 72 to 79.
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType(PortalConnection.getUserClass());
		task.setTaskDescription(m_res.getString("Create_Page_Object_Task"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		// IDs 30 and 31 are set apart from the single-digit IDs of the other groups. Any consumer
		// matching on the ID sees them as two more independent values alongside 1 to 4 and 6 to 9.
		task.setTaskID(30);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("groupOfNames");
		task.setTaskDescription(m_res.getString("Create_Page_Object_Task"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(30);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("bhPortalGroup");
		task.setTaskDescription(m_res.getString("Create_Page_Object_Task"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(30);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("organization");
		task.setTaskDescription(m_res.getString("Create_Page_Object_Task"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(30);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("organizationalUnit");
		task.setTaskDescription(m_res.getString("Create_Page_Object_Task"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(30);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("country");
		task.setTaskDescription(m_res.getString("Create_Page_Object_Task"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(30);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("locality");
		task.setTaskDescription(m_res.getString("Create_Page_Object_Task"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(30);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("domain");
		task.setTaskDescription(m_res.getString("Create_Page_Object_Task"));
		task.setType(Task.SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(30);
		taskList.addElement(task);

		// Task ID 31 uses BRANDING_SCHEME_TYPE but follows the eight-type scheme order of group
		// 30, not the branding order. It leaves out both "bhPage" and "bhTheme" and fills the
		// final indices 80 to 87.
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType(PortalConnection.getUserClass());
		task.setTaskDescription(m_res.getString("Create_Theme_Object_Task"));
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(31);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("groupOfNames");
		task.setTaskDescription(m_res.getString("Create_Theme_Object_Task"));
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(31);
		taskList.addElement(task);
		
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("bhPortalGroup");
		task.setTaskDescription(m_res.getString("Create_Theme_Object_Task"));
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(31);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("organization");
		task.setTaskDescription(m_res.getString("Create_Theme_Object_Task"));
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(31);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("organizationalUnit");
		task.setTaskDescription(m_res.getString("Create_Theme_Object_Task"));
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(31);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("country");
		task.setTaskDescription(m_res.getString("Create_Theme_Object_Task"));
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(31);
		taskList.addElement(task);

		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("locality");
		task.setTaskDescription(m_res.getString("Create_Theme_Object_Task"));
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(31);
		taskList.addElement(task);
		
		// Final entry, at index 87. Every group ends with "domain" except the branding groups 6 to
		// 9, which end with "bhTheme".
		task = new Task();
		task.setGadgetInstance(this);
		task.setManagementGadget(this);
		task.setObjectType("domain");
		task.setTaskDescription(m_res.getString("Create_Theme_Object_Task"));
		task.setType(Task.BRANDING_SCHEME_TYPE);
		task.setIsCreationType(false);
		task.setTaskID(31);
		taskList.addElement(task);
		
		
		// Returns all 88 tasks: 4 scheme groups of 9 (36), plus 4 branding groups of 9 (36), plus
		// IDs 30 and 31 with 8 each (16). That gives 36 + 36 + 16 = 88. The size never changes
		// between calls because no entry depends on input; only the user class and the localized
		// descriptions are read at call time.
		return taskList;
	}	


/*
 * Prepares a scheme administration task for a portal object. performTask calls emptyData, resolves
 * the PCO's GUID through the session's portal connection, reads the object's inheritance data, and
 * then branches on the task ID. Each branch loads or builds an object scheme or a branding-area
 * scheme and records the name of the next screen in m_state. setObjectInfo must run before
 * performTask, because m_currentObject becomes the inheritance base object and the FDN of new
 * schemes. m_res must hold a bundle before any error message is built, and m_NewAdminGadget must
 * be set before the branding edit or create tasks run.
 */
	public void setObjectInfo(String object, String type){
		m_currentObject = object;
		m_currentType = type;
	}

	/*
	 * Sets up the scheme state for the requested admin task.
	 */
	public void performTask(int id, String object, PortalSession session, int iType)
	throws CannotPerformTaskException {
		
		// The fields are assigned only after emptyData runs, so its work cannot overwrite the
		// values of this call.
		emptyData();
		m_currentTaskID = id;
		m_currentPCO = object;
		m_Type = iType;
		
		PortalConnection portal = AuthenticationManager.getConnection(session);
		Vector schemes = null;
		String strGUID = null;
		
		try
		{
			// A directory failure here becomes a CannotPerformTaskException, with the PCO's DN
			// placed into the localized message.
			strGUID = portal.setObjectGUID( m_currentPCO );
		}
		catch (PortalDirectoryException e)
		{
			MessageFormat format = 
			    new MessageFormat(m_res.getString("Cannot_read_GUID_from"));
            throw new CannotPerformTaskException(format.format(new Object[]{m_currentPCO}));			
		}
		// Inheritance is read before the GUID is checked, so readAll runs even when the GUID is
		// null or empty; that case is rejected immediately after.
		m_inheritance = new Inheritance();
		m_inheritance.setBaseDirectoryObject( m_currentObject );
		m_inheritance.readAll( portal, strGUID, true, true, true );
		
		if (strGUID == null || strGUID.length() == 0) 
		{
			throw new CannotPerformTaskException( m_res.getString("Could_not_perform_the1"));		
		}
		
		if (m_currentTaskID == GET_STATUS_ID)
		{
			m_state= "ShowSchemeStatus";
		}
		else if (m_currentTaskID == 3) 
		{
			m_schemeType = 1;
			schemes = m_inheritance.getObjectSchemes();
			if (schemes == null || schemes.isEmpty() ) 
			{
				throw new CannotPerformTaskException( m_res.getString("No_Object_Schemes_are"));
			} 
			else 
			{
				m_state = "PickScheme";
			}
		
		} 
		else if (m_currentTaskID == 8) 
		{
			m_schemeType = 2;
			m_currentScheme = m_inheritance.getBrandingAreaScheme();
			if (m_currentScheme == null)
			{
				throw new CannotPerformTaskException( m_res.getString("No_Branding_Area"));
			} 
			else 
			{
				// The merged settings are replaced by the result of copy() before being handed to
				// the Configuration.
				m_mergedConfig = Scheme.getAllAvailableBAConfigSettings(session);
				m_mergedConfig = (ConfigSettings) m_mergedConfig.copy();

				ConfigData config = m_currentScheme.getSettings();
				m_bWizardConfig = true;
				m_bUsingWizard = true;
				
				// Dereferences m_NewAdminGadget, so that field must be non-null for task 8.
				m_configuration = new Configuration(this, m_mergedConfig,
						config, true, m_NewAdminGadget
								.getGadgetInstanceID(),
								"com.novell.nps.gadgets.admin.StyleSheetSelector",
								session);
				m_state = "ShowBrandingSchemeData";
			}
		} 
		else if (m_currentTaskID == 2) 
		{
			m_schemeType = 1;
			schemes = m_inheritance.getObjectSchemes();
			
			if (schemes == null || schemes.isEmpty()) 
			{
				throw new CannotPerformTaskException( m_res.getString("No_Object_Schemes_are"));
			} 
			else 
			{
				m_state = "PickScheme";
			}
		} 
		else if (m_currentTaskID == 7) 
		{
			m_schemeType = 2;
			m_currentScheme = m_inheritance.getBrandingAreaScheme();
			if (m_currentScheme == null) 
			{
				throw new CannotPerformTaskException(m_res.getString("No_Branding_Area"));
			} 
			else
			{
				// Unlike task 8, task 7 calls mergeConfig on the object that
				// getAllAvailableBAConfigSettings returned, without calling copy() first.
				m_mergedConfig = Scheme.getAllAvailableBAConfigSettings(session);
				ConfigData config = m_currentScheme.getSettings();
				m_mergedConfig.mergeConfig(config, false, true);
				m_state = "ShowGadgetAssignments";
			}
		} 
		else if (m_currentTaskID == 1) 
		{
			m_schemeType = 1;

			// Task 1 builds a new object scheme owned by m_currentObject rather than by the PCO.
			m_currentScheme = new Scheme();
			m_currentScheme.setFDN( m_currentObject );
			
			String objID = null;
			try
			{
				objID = portal.setObjectGUID( m_currentObject );
			}
			catch (PortalDirectoryException e)
			{
				// A failed GUID read for the object is reported with the "You_do_not_have"
				// message.
				throw new CannotPerformTaskException(m_res.getString("You_do_not_have"));			
			}
			
			m_currentScheme.setObjectID(objID);
			
			long schemeID = ConfigManager.getGUIDAsInt();
			
			// Pick a scheme ID that no other object scheme uses
			boolean bOK = false;
			// The count variable is never read.
			int count = 1;
			schemes = m_inheritance.getObjectSchemes();
			// IDs are redrawn until none matches an existing object scheme. For example, with
			// existing IDs 5 and 9, a first draw of 9 sets bOK to false and triggers another draw.
			// A draw of 7 then passes and ends the loop. When there are no schemes, the first draw
			// is kept.
			if (schemes != null && !schemes.isEmpty())
			{
				do {
					bOK = true;
					Enumeration listOfSchemes = schemes.elements();
					while (listOfSchemes.hasMoreElements())
					{
						Scheme scheme = (Scheme) listOfSchemes.nextElement();
						if ( schemeID == scheme.getSchemeID() )
						{
							bOK = false;
							break;
						}
					}
					if (bOK == false)
					{
						schemeID = ConfigManager.getGUIDAsInt();
					}
				} while (bOK == false);
			}
			m_currentScheme.setSchemeID( schemeID );

			m_mergedConfig = Scheme.getAllAvailableOSConfigSettings(session, false);
			
			// Every available setting is marked as not overwriteable before the configuration is
			// built from them.
			Iterator list = m_mergedConfig.getSettingsCollection().iterator();
			while (list.hasNext())
			{
				Setting element = (Setting) list.next();
				element.setOverwriteable( false );
			}			
		 
			// The same config object is given to both the scheme and the Configuration, starting
			// with only "Scheme Type" set to "3 Column".
			ConfigData config = new ConfigSettings();
			config.setSetting("Scheme Type", "3 Column");
			m_currentScheme.setSettings( config );
			
			putSchemeAtBottom( m_inheritance.getObjectSchemes(), m_currentScheme );
			
			m_bWizardConfig = false;
			m_bUsingWizard = true;
			
			m_configuration = new Configuration(this, m_mergedConfig,
					config, true, session);
			m_state = "ShowSchemeData";
		} 
		else if (m_currentTaskID == 6) 
		{
			m_schemeType = 2;
			// Only one branding-area scheme is allowed per object, so an existing one aborts the
			// task.
			if (m_inheritance.getBrandingAreaScheme() != null)
			{
				throw new CannotPerformTaskException( m_res.getString("ABranding_Scheme"));
			}
			else
			{
				m_currentScheme = new Scheme();
				m_currentScheme.setFDN( m_currentObject );
				
				String objID = null;
				try
				{
					objID = portal.setObjectGUID( m_currentObject );
				}
				catch (PortalDirectoryException e)
				{
					throw new CannotPerformTaskException(m_res.getString("You_do_not_have"));			
				}
				
				m_currentScheme.setObjectID(objID);
				
				// Unlike task 1, the new branding scheme ID is not checked against existing
				// schemes.
				long schemeID = ConfigManager.getGUIDAsInt();
				
				m_currentScheme.setSchemeID( schemeID );

				m_mergedConfig = Scheme.getAllAvailableBAConfigSettings(session);
				m_mergedConfig = (ConfigSettings) m_mergedConfig.copy();
				
				// Default layout: three columns, with the inherited area paged in column 1 at
				// priority 1 and the "default" skin.
				ConfigData config = new ConfigSettings();
				config.setSetting("Scheme Type", "3 Column");
				config.setSetting("Inherited Area Scheme Type", "Paged");
				config.setSetting("Inherited Area Scheme Position", "Column 1");
				config.setSetting("Inherited Area Priority", "1");
				config.setSetting("Skin Name", "default");
				
				m_bWizardConfig = true;
				m_bUsingWizard = true;
				
				m_configuration = new Configuration(this, m_mergedConfig, config, 
						true, m_NewAdminGadget.getGadgetInstanceID(), 
						"com.novell.nps.gadgets.admin.StyleSheetSelector",
						session);
				
				// Create the initial gadget assignment for this scheme
				GadgetAssignment assignment = new GadgetAssignment();
				// Every new branding scheme starts with one Authenticator assignment in the
				// Header, column 1, with priority 1 and no frame. Its gadget DN stays "" unless a
				// matching gadget is found below.
				assignment.setAssignmentName("Authenticator");
				assignment.setColumn("Column 1");
				assignment.setGadgetAssignmentID(ConfigManager.getGUIDAsInt());
				assignment.setGadgetClass("com.novell.nps.authentication.Authenticator");
				assignment.setGadgetDN("");
				
				// Get the list of gadget DNs
				Vector gadgets = null;
				// For the PCO that ConfigManager reports (compared ignoring case), gadget DNs come
				// from ConfigManager's list. Otherwise they are read from the PCO's bhObjectList
				// attribute and passed through PCO.filterPortalDNList into a new vector. A read
				// failure is logged and leaves an empty list.
				if (m_currentPCO.equalsIgnoreCase(ConfigManager.getPCOFDN()))
				{
					gadgets = ConfigManager.getGadgetDNList();
				}
				else
				{
					try
					{
						gadgets = portal.readMultiStringAttribute(m_currentPCO, "bhObjectList");
						Vector liveGadgets = new Vector();
						PCO.filterPortalDNList(portal, gadgets, liveGadgets, null);
						gadgets = liveGadgets;
					}
					catch (PortalDirectoryException e)
					{
						if (Debug.isLoggable(1))
							Debug.log("SchemeAdmin", Debug.LOG_HIGH, e);
						gadgets = new Vector();
					}
				}
				
				// Now find the DN of the authenticator gadget
				String className = null;
				// Each DN's instance class is looked up the same way as the list; the first
				// Authenticator found supplies the DN and GUID, and the loop stops there.
				for (Enumeration loop = gadgets.elements(); loop.hasMoreElements();)
				{
					String DN = (String)loop.nextElement();
					if (m_currentPCO.equalsIgnoreCase(ConfigManager.getPCOFDN()))
					{
						className = ConfigManager.getGadget(DN).getGadgetInstanceClass();
					}
					else
					{
						try
						{
							className = portal.readStringAttribute(DN, "bhInstanceClassName");
						}
						catch (PortalDirectoryException e)
						{
							if (Debug.isLoggable(1))
								Debug.log("SchemeAdmin", Debug.LOG_HIGH, e);
						}
					}

					if (!"com.novell.nps.authentication.Authenticator".equalsIgnoreCase(className))
					{
						continue;
					}
					else
					{
						assignment.setGadgetDN(DN);
						try
						{
							// A failed GUID read is only logged, so the assignment can keep the DN
							// without a gadget ID.
							assignment.setGadgetID(portal.setObjectGUID(DN));
						}
						catch (PortalDirectoryException e)
						{
							if (Debug.isLoggable(1))
								Debug.log("SchemeAdmin", Debug.LOG_HIGH, e);
						}
						break;
					}
				}
				assignment.setHasFrame(false);
				assignment.setLocation("Header");
				assignment.setPriority("1");
				assignment.setScheme(m_currentScheme);
				// The scheme's assignment list is replaced by a list holding only the
				// Authenticator assignment.
				Vector list = new Vector();
				list.add(assignment);
				m_currentScheme.setGadgetAssignments(list);
				m_state = "ShowBrandingSchemeData";
			}
		} 
		else if (m_currentTaskID == 4) 
		{
			// Tasks 4 and 30 behave like tasks 2 and 3, except that they also set m_iQuickType to
			// 1.
			m_schemeType = 1;
			m_iQuickType = 1;
			schemes = m_inheritance.getObjectSchemes();
			if (schemes == null || schemes.isEmpty()) {
				throw new CannotPerformTaskException( m_res.getString("No_Object_Schemes_are"));
			} 
			else {
				m_state = "PickScheme";
			}
		} 
		else if (m_currentTaskID == 9) 
		{
			m_schemeType = 2;
			// Task 9 only confirms that a branding scheme exists before moving to the delete
			// confirmation screen.
			m_currentScheme = m_inheritance.getBrandingAreaScheme();
			if (m_currentScheme == null) 
			{
				throw new CannotPerformTaskException( m_res.getString("No_Branding_Area"));
			} 
			else 
			{
				m_state = "ConfirmDeleteBrandingScheme";
			}
		} 
		else if (m_currentTaskID == 30) 
		{
			m_schemeType = 1;
			m_iQuickType = 1;
			schemes = m_inheritance.getObjectSchemes();
			if (schemes == null || schemes.isEmpty()) 
			{
				throw new CannotPerformTaskException( m_res.getString("No_Object_Schemes_are"));
			} 
			else 
			{
				m_state = "PickScheme";
			}
		} 
		else if (m_currentTaskID == 31) 
		{
			m_schemeType = 2;
			m_currentScheme = m_inheritance.getBrandingAreaScheme();
			if (m_currentScheme == null) 
			{
				throw new CannotPerformTaskException( m_res.getString("No_Branding_Area"));
			} 
			else 
			{
				// Task 31 starts the theme-name screen with the branding scheme's current name as
				// the suggested value.
				m_state = "CreateThemeName";
				m_sNewPageName = m_currentScheme.getName();
			}
		} 
		else
		{
			// Any task ID not handled above is rejected with the generic failure message.
			throw new CannotPerformTaskException(m_res.getString("Could_not_perform_the1"));				
		}
	}

/*
 * Builds the XML for a scheme-administration gadget's current screen and routes incoming requests
 * to the helper objects it holds. getData reads the screen name in m_state and writes one matching
 * block inside a com.novell.nps.SchemeAdmin root element through XmlUtil. Each block is filled
 * from state kept between requests: the current object, PCO, scheme, gadget assignment,
 * inheritance data and configuration. When a WebContentAdmin helper is set, both getData and
 * processRequest hand the whole call to it and return. When the wizard flag is set, processRequest
 * first passes the request to the current Configuration.
 */
	/**
	 * Writes the XML for the screen in m_state to out. If m_webContentAdmin is set, it hands the
	 * request and the content wizard document to that helper instead. Otherwise it opens the root
	 * tag, writes any pending error, picks at most one branch by state name, and closes the root.
	 * An IOException from the writer is caught here, so no exception about a partly written
	 * document reaches the caller.
	 */
	public void getData( HttpServletRequest request, BufferedWriter out, Document contentWizardDoc ) throws GadgetInstanceException
	{
	    // The delegation must come first: the early return means none of this class's fields are
	    // read in that mode.
	    if (m_webContentAdmin != null)
		{
	    	m_webContentAdmin.getContentWizardData( request, out, contentWizardDoc );
	    	return;
		}

		try
		{
			// Holds attribute sets that are reused and rebuilt in the ShowSchemeStatus and
			// ShowAssignmentData branches.
			Properties attributes = null;
	
	    	XmlUtil.writeStartTag( "com.novell.nps.SchemeAdmin", out);
	    	//If there is an admin error - write it.
			if (m_sSystemErrorMsg != null)
			{
				writeError(out);
			}

			// Status screen: one flag attribute, then the branding scheme, the named object
			// schemes with their assignments, the named overrides, and a marker if directory
			// config exists.
			if (m_state.equalsIgnoreCase("ShowSchemeStatus"))
			{
				// Exactly one of the three attribute sets is used, so the element always carries a
				// single flag attribute.
				if (m_Type == Task.SCHEME_TYPE)
				{
					attributes = new Properties();
					attributes.setProperty(  "scheme", "true");
					XmlUtil.writeStartTag( "ShowSchemeStatus", attributes, out );
				}
				else if (m_Type == Task.BRANDING_SCHEME_TYPE)
				{
					attributes = new Properties();
					attributes.setProperty( "brandingscheme", "true");
					XmlUtil.writeStartTag( "ShowSchemeStatus", attributes, out );
				}
				else
				{
					attributes = new Properties();
					attributes.setProperty( "properties", "true");
					XmlUtil.writeStartTag( "ShowSchemeStatus", attributes, out );
				}
				XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );

				//Try and get the branding scheme again for display.
				Scheme branding = m_inheritance.getBrandingAreaScheme();
				// With no branding scheme, the BrandingScheme element is left out entirely rather
				// than written empty.
				if (branding != null)
				{
					GadgetAssignment assignment = null;
					Properties scheme = new Properties();
					scheme.setProperty( "id", String.valueOf(branding.getSchemeID()));
					XmlUtil.writeStartTag( "BrandingScheme", scheme, out );

					Vector assignments = branding.getGadgetAssignments();
					// An empty or null assignment list still writes the BrandingScheme open and
					// close tags, just with no children.
					if ((assignments != null) && (assignments.size() != 0))
					{

						Enumeration brandAssignments = assignments.elements();
						while (brandAssignments.hasMoreElements())
						{
							assignment = (GadgetAssignment)brandAssignments.nextElement();
							String  assignmentName = assignment.getAssignmentName();

							Properties assign = new Properties();
							assign.setProperty( "id", String.valueOf(assignment.getGadgetAssignmentID()));
							assign.setProperty( "name", assignmentName);
							assign.setProperty( "priority", assignment.getPriority());
							XmlUtil.writeTag( "GadgetAssignment", assign, null, out, true );
						}

					}

					XmlUtil.writeEndTag("BrandingScheme", out);
				}

				//Try and get the object schemes again for display.
				Vector vObjectSchemes = m_inheritance.getObjectSchemes();
				// Object schemes are listed in the Vector's own order. Schemes without settings,
				// or with a null or empty Name, are skipped silently.
				if ((vObjectSchemes != null) && (vObjectSchemes.isEmpty() != true))
				{
					Scheme aScheme = null;
					ConfigData aSchemeSettings = null;
					String schemeName = null;

					Enumeration objectSchemes = vObjectSchemes.elements();
					while (objectSchemes.hasMoreElements())
					{
						aScheme = (Scheme)objectSchemes.nextElement();
						aSchemeSettings = aScheme.getSettings();
						if (aSchemeSettings != null)
						{
							schemeName = aSchemeSettings.getSingleSetting( "Name" );
							if ((schemeName != null) && (schemeName.length() != 0))
							{
								// A scheme with no Scheme Priority setting is reported with
								// priority "1".
								String  schemePriority = aSchemeSettings.getSingleSetting( "Scheme Priority", "1" ); 
	
								Properties scheme = new Properties();
								scheme.setProperty( "id", String.valueOf(aScheme.getSchemeID()));
								scheme.setProperty( "name", schemeName);
								scheme.setProperty( "priority", schemePriority);
								XmlUtil.writeStartTag( "Scheme", scheme, out );
								
								//For each scheme write the gadget assignments.
								Vector assignments = aScheme.getGadgetAssignments();
								// Each GadgetAssignment is written as a closed tag carrying only
								// attributes (id, name, priority), with no text content.
								if ((assignments != null) && (assignments.size() != 0))
								{
									GadgetAssignment assignment = null;
									Enumeration schemeAssignments = assignments.elements();
									while (schemeAssignments.hasMoreElements())
									{
										assignment = (GadgetAssignment)schemeAssignments.nextElement();
										String  assignmentName = assignment.getAssignmentName();
	
										Properties assign = new Properties();
										assign.setProperty( "id", String.valueOf(assignment.getGadgetAssignmentID()));
										assign.setProperty( "name", assignmentName);
										assign.setProperty( "priority", assignment.getPriority());
										XmlUtil.writeTag( "GadgetAssignment", assign, null, out, true );
									}
	
								}

								XmlUtil.writeEndTag( "Scheme", out );
							}
						}
					}
				}

				//Try and get the scheme overrides again for display.
				Vector vSchemeOverrides = m_inheritance.getSchemeOverrides();
				// Overrides are written as one OverrideScheme tag each, with the id as an
				// attribute and the name as text. They use the same skip rule as object schemes
				// but carry no priority or assignments.
				if ((vSchemeOverrides != null) && (vSchemeOverrides.isEmpty() != true))
				{
					Scheme aScheme = null;
					ConfigData aSchemeSettings = null;
					String schemeName = null;

					Enumeration overrideSchemes = vSchemeOverrides.elements();
					while (overrideSchemes.hasMoreElements())
					{
						aScheme = (Scheme)overrideSchemes.nextElement();
						aSchemeSettings = aScheme.getSettings();
						if (aSchemeSettings != null)
						{
							schemeName = aSchemeSettings.getSingleSetting( "Name" );
							if ((schemeName != null) && (schemeName.length() != 0))
							{
								Properties scheme = new Properties();
								scheme.setProperty( "id", String.valueOf(aScheme.getSchemeID()));
								XmlUtil.writeTag( "OverrideScheme", scheme, schemeName, out, true );
							}
						}
					}
				}

				// Only the presence of directory config is reported, as the fixed text Present;
				// none of its content is written.
				if (m_inheritance.getDirectoryConfig() != null)
				{
					XmlUtil.writeCDataTag( "DirectoryConfig", "Present", out );
				}

				XmlUtil.writeEndTag( "ShowSchemeStatus", out );
			}//ShowSchemeStatus
			else if (m_state.equalsIgnoreCase("PickScheme"))
			{
				// Picker screen: descriptive text chosen by task number, the object and PCO, then
				// one Scheme tag per named object scheme with its id and priority.
				XmlUtil.writeStartTag( "PickScheme", out);
				XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
				// For example, a task ID of 30 writes the Select_Object_Scheme_New_Page text, and
				// a task ID of 7 falls to the default Select_the_Object1 text.
				if (m_currentTaskID == 4)
				{
					XmlUtil.writeCDataTag( "DescriptiveText", m_res.getString("Select_the_Object"), out );
				}
				else if (m_currentTaskID == 30)
				{
					XmlUtil.writeCDataTag( "DescriptiveText", m_res.getString("Select_Object_Scheme_New_Page"), out );
				}
				else
				{
					XmlUtil.writeCDataTag( "DescriptiveText", m_res.getString("Select_the_Object1"), out );
				}
				XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
				XmlUtil.writeCDataTag( "PCO", m_currentPCO, out );
				
				Vector vObjectSchemes = m_inheritance.getObjectSchemes();
				// Uses the same filtering as the status screen: only schemes with non-null
				// settings and a non-empty Name appear as choices.
				if ((vObjectSchemes != null) && (vObjectSchemes.isEmpty() != true))
				{
					Scheme aScheme = null;
					ConfigData aSchemeSettings = null;
					String schemeName = null;

					Enumeration objectSchemes = vObjectSchemes.elements();
					while (objectSchemes.hasMoreElements())
					{
						aScheme = (Scheme)objectSchemes.nextElement();
						aSchemeSettings = aScheme.getSettings();
						if (aSchemeSettings != null)
						{
							schemeName = aSchemeSettings.getSingleSetting( "Name" );
							if ((schemeName != null) && (schemeName.length() != 0))
							{
								String  schemePriority = aSchemeSettings.getSingleSetting( "Scheme Priority", "1" ); 

								Properties scheme = new Properties();
								scheme.setProperty( "id", String.valueOf(aScheme.getSchemeID()));
								scheme.setProperty( "priority", schemePriority);
								XmlUtil.writeTag( "Scheme", scheme, schemeName, out, true );
							}
						}
					}
				}
				XmlUtil.writeEndTag( "PickScheme", out );
			}//PickScheme
			else if (m_state.equalsIgnoreCase("ShowSchemeData"))
			{
				//If using a wizard - go in there!
				if (m_configuration.getUsingWizard() == true)
					m_configuration.writeConfigDataXML(request, out, true, false);

				// In wizard mode, the line above has already written the configuration XML with
				// nothing around it. Here the same call runs inside ShowSchemeData with the object
				// and scheme identifiers. The scheme screens pass true,false to
				// writeConfigDataXML, branding passes false,false, and the assignment screens pass
				// true,true.
				if (m_configuration.getUsingWizard() != true)
				{
					XmlUtil.writeStartTag( "ShowSchemeData", out );
					XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
					XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
					XmlUtil.writeCDataTag( "ObjectGUID", m_currentScheme.getObjectID(), out );
					XmlUtil.writeCDataTag( "SchemeGUID", String.valueOf(m_currentScheme.getSchemeID()), out );
					XmlUtil.writeCDataTag( "PCO", m_currentPCO, out );
					m_configuration.writeConfigDataXML(request, out, true, false);
					XmlUtil.writeEndTag( "ShowSchemeData", out );
				}
			}//ShowSchemeData
			else if (m_state.equalsIgnoreCase("UpdatedSchemeData"))
			{
				// Confirmation after scheme data is saved: only the gadget instance and object
				// name are echoed.
				XmlUtil.writeStartTag( "UpdatedSchemeData", out);
				XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
				XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
				XmlUtil.writeEndTag( "UpdatedSchemeData", out );
			}//UpdatedSchemeData
			else if (m_state.equalsIgnoreCase("ShowBrandingSchemeData"))
			{
				//If using a wizard - go in there!
				if (m_configuration.getUsingWizard() == true)
					m_configuration.writeConfigDataXML(request, out, false, false);

				// Same two-way split as ShowSchemeData, but the configuration call gets false as
				// its first boolean.
				if (m_configuration.getUsingWizard() != true)
				{
			
					XmlUtil.writeStartTag( "ShowBrandingSchemeData", out );
					XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
					XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
					XmlUtil.writeCDataTag( "ObjectGUID", m_currentScheme.getObjectID(), out );
					XmlUtil.writeCDataTag( "SchemeGUID", String.valueOf(m_currentScheme.getSchemeID()), out );
					XmlUtil.writeCDataTag( "PCO", m_currentPCO, out );
					m_configuration.writeConfigDataXML(request, out, false, false);
					XmlUtil.writeEndTag( "ShowBrandingSchemeData", out );
				}
			}//ShowBrandingSchemeData
			else if (m_state.equalsIgnoreCase("UpdatedBrandingSchemeData"))
			{
				XmlUtil.writeStartTag( "UpdatedBrandingSchemeData", out);
				XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
				XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
				XmlUtil.writeEndTag( "UpdatedBrandingSchemeData", out );
			}//UpdatedBrandingSchemeData
			else if (m_state.equalsIgnoreCase("ShowGadgetAssignments"))
			{
				// Lists every assignment of the current scheme with a Position attribute,
				// priority, optional Selected flag, name, gadget DN and ID.
				XmlUtil.writeStartTag( "ShowGadgetAssignments", out);
				XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
				XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
				// SchemeName comes from the Name setting and is written only for scheme type 1.
				// SchemeType defaults to "3 Column" when the setting is absent.
				if (m_schemeType == 1)
					XmlUtil.writeCDataTag( "SchemeName", m_currentScheme.getSettings().getSingleSetting("Name"), out);
					
				XmlUtil.writeCDataTag( "SchemeType", m_currentScheme.getSettings().getSingleSetting("Scheme Type", "3 Column"), out );
					
				Vector vGadgetAssignments = m_currentScheme.getGadgetAssignments();
				if (vGadgetAssignments != null)
				{
					GadgetAssignment assignment = null;
					Enumeration assignments = vGadgetAssignments.elements();
					
					while (assignments.hasMoreElements())
					{
						Properties attr1 = new Properties();
						
						assignment = (GadgetAssignment)assignments.nextElement();
						
						// Header, Footer and Hidden map straight to Position. Body assignments use
						// their column instead. A Body assignment with a column other than Column
						// 1 to 3, or an unknown location, gets no Position attribute.
						if ("Header".equalsIgnoreCase(assignment.getLocation()))
							attr1.setProperty( "Position", "Header");
						else if ("Footer".equalsIgnoreCase(assignment.getLocation()))
							attr1.setProperty( "Position", "Footer");
						else if ("Hidden".equalsIgnoreCase(assignment.getLocation()))
							attr1.setProperty( "Position", "Hidden");
						else if ("Body".equalsIgnoreCase(assignment.getLocation()))
						{
							if ("Column 1".equalsIgnoreCase(assignment.getColumn()))
								attr1.setProperty( "Position", "Column 1");
							else if ("Column 2".equalsIgnoreCase(assignment.getColumn()))
								attr1.setProperty( "Position", "Column 2");
							else if ("Column 3".equalsIgnoreCase(assignment.getColumn()))
								attr1.setProperty( "Position", "Column 3");
						}
						
						attr1.setProperty( "priority", assignment.getPriority());
						
						// The current assignment is matched by ID, not by object identity, so a
						// separately loaded copy with the same ID is still marked Selected.
						if ((m_currentAssignment != null) && (m_currentAssignment.getGadgetAssignmentID() == assignment.getGadgetAssignmentID()))
							attr1.setProperty( "Selected", "true");

						XmlUtil.writeStartTag( "GadgetAssignment", attr1, out);
						
						// AssignmentName is written only when it is non-empty. GadgetDN and
						// AssignmentID are always written, the ID turned into text by string
						// concatenation.
						if ((assignment.getAssignmentName() != null) && (assignment.getAssignmentName().length() != 0))
							XmlUtil.writeCDataTag( "AssignmentName", assignment.getAssignmentName(), out);

						XmlUtil.writeCDataTag( "GadgetDN", assignment.getGadgetDN(), out);
						XmlUtil.writeCDataTag( "AssignmentID", assignment.getGadgetAssignmentID()+"", out);
						XmlUtil.writeEndTag( "GadgetAssignment", out );
					}
				}
				
				XmlUtil.writeEndTag( "ShowGadgetAssignments", out );
			}
			else if (m_state.equalsIgnoreCase("UpdatedGadgetAssignments"))
			{
				// Confirmation after assignment changes. It adds SchemeName under the same
				// scheme-type-1 rule as the list screen.
				XmlUtil.writeStartTag( "UpdatedGadgetAssignments", out);
				XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
				XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
				if (m_schemeType == 1)
					XmlUtil.writeCDataTag( "SchemeName", m_currentScheme.getSettings().getSingleSetting("Name"), out);
				XmlUtil.writeEndTag( "UpdatedGadgetAssignments", out );
			}
			else if (m_state.equalsIgnoreCase("AddGadgetAssignment"))
			{
				// Gadget picker: identifies the object and scheme, then lists the available gadget
				// names.
				XmlUtil.writeStartTag( "AddGadgetAssignment", out);
				XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
				XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
				XmlUtil.writeCDataTag( "ObjectGUID", m_currentScheme.getObjectID(), out );
				if (m_schemeType == 1)
					XmlUtil.writeCDataTag( "SchemeName", m_currentScheme.getSettings().getSingleSetting("Name"), out);
				XmlUtil.writeCDataTag( "SchemeGUID", String.valueOf(m_currentScheme.getSchemeID()), out );
				XmlUtil.writeCDataTag( "PCO", m_currentPCO, out );
				
				// With no available gadgets, no GadgetName elements are written at all, not even
				// the Web_Content entry.
				if ((m_htAvailableGadgets != null) && (m_htAvailableGadgets.size() != 0))
				{
						// The array is sized to the table's size and filled from its keys, so
						// every slot is filled. For example, keys {"news", "Calendar",
						// "Bookmarks"} sort case-insensitively to Bookmarks, Calendar, news.
						String[] sGadgetArray = new String[m_htAvailableGadgets.size()];
						String sGadgetName = null;
						int iGadgetCount = 0;
						//Get the keys into an array to display in alpha order.
						Enumeration gadgets = m_htAvailableGadgets.keys();
						while (gadgets.hasMoreElements())
						{
							sGadgetArray[iGadgetCount] = (String)gadgets.nextElement();
							iGadgetCount++;
						}//hasMoreGadgets
						
						Arrays.sort(sGadgetArray, String.CASE_INSENSITIVE_ORDER);
						
						// The localized Web_Content entry is always written first, ahead of the
						// sorted names, so it does not take part in the alphabetical order.
						XmlUtil.writeCDataTag("GadgetName", m_res.getString("Web_Content"), out);
					
						for (int i=0; i<sGadgetArray.length; i++)
						{		
							sGadgetName = sGadgetArray[i];
							XmlUtil.writeCDataTag("GadgetName", sGadgetName, out);
						}
				}
				XmlUtil.writeEndTag( "AddGadgetAssignment", out );
			}
			else if (m_state.equalsIgnoreCase("ShowAssignmentData"))
			{
				//If using a wizard - go in there!
				if (m_configuration.getUsingWizard() == true)
					m_configuration.writeConfigDataXML(request, out, true, true);

				if (m_configuration.getUsingWizard() != true)
				{
					// When both flags are false, the start tag has no attributes. Otherwise only
					// the flags that are true are added.
					if ((m_bShowingDescriptions == false) && (m_bAdvanced == false))
						XmlUtil.writeStartTag( "ShowAssignmentData", out );
					else
					{
						attributes = new Properties();
						if (m_bShowingDescriptions == true)
							attributes.setProperty( "ShowDescriptions", "true");
						if (m_bAdvanced == true)
							attributes.setProperty( "advanced", "true");
					
						XmlUtil.writeStartTag( "ShowAssignmentData", attributes, out );
					}

					XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
					XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
					XmlUtil.writeCDataTag( "ObjectGUID", m_currentScheme.getObjectID(), out );
					if (m_schemeType == 1)
						XmlUtil.writeCDataTag( "SchemeName", m_currentScheme.getSettings().getSingleSetting("Name"), out);
					XmlUtil.writeCDataTag( "SchemeGUID", String.valueOf(m_currentScheme.getSchemeID()), out );
					XmlUtil.writeCDataTag( "PCO", m_currentPCO, out );
					// All assignment-specific fields depend on a current assignment. Without one,
					// the screen still writes the identifiers and the configuration XML.
					if (m_currentAssignment != null)
					{
						XmlUtil.writeCDataTag( "AssignmentID", String.valueOf(m_currentAssignment.getGadgetAssignmentID()), out );
						if ((m_currentAssignment.getAssignmentName() != null) && (m_currentAssignment.getAssignmentName().length() != 0))
							XmlUtil.writeCDataTag( "AssignmentName", m_currentAssignment.getAssignmentName(), out );
						if ((m_currentAssignment.getGadgetDN() != null) && (m_currentAssignment.getGadgetDN().length() != 0))
						{
							XmlUtil.writeCDataTag( "GadgetDN", m_currentAssignment.getGadgetDN(), out );
							// If getDNFromFDN gives null or an empty string, the full GadgetDN is
							// shown as GadgetName instead.
							String sGadgetName = getDNFromFDN(m_currentAssignment.getGadgetDN());
							if ((sGadgetName == null) || (sGadgetName.length() == 0))
								sGadgetName = m_currentAssignment.getGadgetDN();
							XmlUtil.writeCDataTag( "GadgetName", sGadgetName, out );
						}
						if ((m_currentAssignment.getGadgetID() != null) && (m_currentAssignment.getGadgetID().length() != 0))
							XmlUtil.writeCDataTag( "GadgetID", m_currentAssignment.getGadgetID(), out );
							
						// All four locations are always written as options, and only the one equal
						// to the assignment's location carries Selected="true". If the location
						// matches none of them, no option is selected.
						if ("Header".equalsIgnoreCase(m_currentAssignment.getLocation()))
						{
							Properties attr1 = new Properties();
							attr1.setProperty( "Selected", "true");
							XmlUtil.writeTag( "Location", attr1, "Header", out, true );
						}
						else
							XmlUtil.writeCDataTag( "Location", "Header", out );
							
						if ("Body".equalsIgnoreCase(m_currentAssignment.getLocation()))
						{
							Properties attr2 = new Properties();
							attr2.setProperty( "Selected", "true");
							XmlUtil.writeTag( "Location", attr2, "Body", out, true );
						}
						else
							XmlUtil.writeCDataTag( "Location", "Body", out );
							
						if ("Footer".equalsIgnoreCase(m_currentAssignment.getLocation()))
						{
							Properties attr3 = new Properties();
							attr3.setProperty( "Selected", "true");
							XmlUtil.writeTag( "Location", attr3, "Footer", out, true );
						}
						else
							XmlUtil.writeCDataTag( "Location", "Footer", out );
							
						if ("Hidden".equalsIgnoreCase(m_currentAssignment.getLocation()))
						{
							Properties attr4 = new Properties();
							attr4.setProperty( "Selected", "true");
							XmlUtil.writeTag( "Location", attr4, "Hidden", out, true );
						}
						else
							XmlUtil.writeCDataTag( "Location", "Hidden", out );

						// Decides which column options are offered. A missing setting counts as "3
						// Column".
						String sSchemeType = m_currentScheme.getSettings().getSingleSetting("Scheme Type", "3 Column");

						if ("Column 1".equalsIgnoreCase(m_currentAssignment.getColumn()))
						{
							Properties attr5 = new Properties();
							attr5.setProperty( "Selected", "true");
							XmlUtil.writeTag( "Column", attr5, "Column 1", out, true );
						}
						else
							XmlUtil.writeCDataTag( "Column", "Column 1", out );
						// Column 1 is always offered. Column 2 is offered for "2 Column" and "3
						// Column", and Column 3 only for "3 Column". For example, a "2 Column"
						// scheme offers Column 1 and Column 2, and any other type string offers
						// only Column 1.
						if (("2 Column".equalsIgnoreCase(sSchemeType)) || ("3 Column".equalsIgnoreCase(sSchemeType)))
						{
							if ("Column 2".equalsIgnoreCase(m_currentAssignment.getColumn()))
							{
								Properties attr6 = new Properties();
								attr6.setProperty( "Selected", "true");
								XmlUtil.writeTag( "Column", attr6, "Column 2", out, true );
							}
							else
								XmlUtil.writeCDataTag( "Column", "Column 2", out );
						}
						if ("3 Column".equalsIgnoreCase(sSchemeType))
						{
							if ("Column 3".equalsIgnoreCase(m_currentAssignment.getColumn()))
							{
								Properties attr7 = new Properties();
								attr7.setProperty( "Selected", "true");
								XmlUtil.writeTag( "Column", attr7, "Column 3", out, true );
							}
							else
								XmlUtil.writeCDataTag( "Column", "Column 3", out );
						}
						// Priority is written from the integer form, unlike the list screens,
						// which use the string from getPriority.
						XmlUtil.writeCDataTag( "Priority", String.valueOf(m_currentAssignment.getIntPriority()), out );
						XmlUtil.writeCDataTag( "HasFrame", String.valueOf(m_currentAssignment.hasFrame()), out );						
						XmlUtil.writeCDataTag( "AssignmentOverwriteable", String.valueOf(m_currentAssignment.isAssignmentOverwriteable()), out );
						XmlUtil.writeCDataTag( "AssignmentUserConfigurable", String.valueOf(m_currentAssignment.getIsUserConfigurable()), out );
						XmlUtil.writeCDataTag( "ServiceAssignment", String.valueOf(m_currentAssignment.getIsServiceAssignment()), out );
					}
					m_configuration.writeConfigDataXML(request, out, true, true);
					XmlUtil.writeEndTag( "ShowAssignmentData", out );
				}
			}//ShowAssignmentData
			else if (m_state == "SearchForObject")
			{
				// Search screen: echoes the object name and gadget instance only, with no scheme
				// data.
				XmlUtil.writeStartTag( "SearchForObject", out);
				XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
				XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
				XmlUtil.writeEndTag( "SearchForObject", out );
			}
			else if (m_state.equalsIgnoreCase("ShowAssignmentConfig"))
			{
				//If using a wizard - go in there!
				if (m_configuration.getUsingWizard() == true)
					m_configuration.writeConfigDataXML(request, out, true, true);

				if (m_configuration.getUsingWizard() != true)
				{
					// Like ShowAssignmentData without the field editor: it adds the assignment
					// name, then the configuration XML with true,true.
					XmlUtil.writeStartTag( "ShowAssignmentConfig", out );
					XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
					XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
					XmlUtil.writeCDataTag( "ObjectGUID", m_currentScheme.getObjectID(), out );
					if (m_schemeType == 1)
						XmlUtil.writeCDataTag( "SchemeName", m_currentScheme.getSettings().getSingleSetting("Name"), out);
					XmlUtil.writeCDataTag( "SchemeGUID", String.valueOf(m_currentScheme.getSchemeID()), out );
					XmlUtil.writeCDataTag( "PCO", m_currentPCO, out );
					// Reads the current assignment directly, so this state needs
					// m_currentAssignment to be set.
					XmlUtil.writeCDataTag( "AssignmentName", m_currentAssignment.getAssignmentName(), out );
					m_configuration.writeConfigDataXML(request, out, true, true);
					XmlUtil.writeEndTag( "ShowAssignmentConfig", out );
				}
			}
			else if (m_state.equalsIgnoreCase("WizardConfig"))
			{
				// Wizard screen: only the instance ID and object name are written here.
				XmlUtil.writeStartTag( "WizardConfig", out);
				XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
				XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
				XmlUtil.writeEndTag( "WizardConfig", out );
			}	
			else if (m_state.equalsIgnoreCase("ConfirmDeleteScheme"))
			{
				// Asks for confirmation before deleting the current scheme. The Scheme element
				// appears only when the scheme has settings with a non-empty Name.
				XmlUtil.writeStartTag( "ConfirmDeleteScheme", out);
				XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
				XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
				ConfigData aSchemeSettings = m_currentScheme.getSettings();
				if (aSchemeSettings != null)
				{
					String schemeName = aSchemeSettings.getSingleSetting( "Name" );
					if ((schemeName != null) && (schemeName.length() != 0))
					{
						Properties scheme = new Properties();
						scheme.setProperty( "id", String.valueOf(m_currentScheme.getSchemeID()));
						XmlUtil.writeTag( "Scheme", scheme, schemeName, out, true );
					}
				}
				XmlUtil.writeCDataTag( "PCO", m_currentPCO, out );
				XmlUtil.writeEndTag( "ConfirmDeleteScheme", out );
			}//ConfirmDeleteScheme
			else if (m_state.equalsIgnoreCase("DeleteSchemeSuccess"))
			{
				// Delete result screens echo only the instance and object. The error variant also
				// repeats the scheme's id and name when one is present.
				XmlUtil.writeStartTag( "DeleteSchemeSuccess", out);
				XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
				XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
				XmlUtil.writeEndTag( "DeleteSchemeSuccess", out );
			}//DeleteSchemeSuccess
			else if (m_state.equalsIgnoreCase("DeleteSchemeError"))
			{
				XmlUtil.writeStartTag( "DeleteSchemeError", out);
				XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
				XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
				ConfigData aSchemeSettings = m_currentScheme.getSettings();
				if (aSchemeSettings != null)
				{
					String schemeName = aSchemeSettings.getSingleSetting( "Name" );
					if ((schemeName != null) && (schemeName.length() != 0))
					{
						Properties scheme = new Properties();
						scheme.setProperty( "id", String.valueOf(m_currentScheme.getSchemeID()));
						XmlUtil.writeTag( "Scheme", scheme, schemeName, out, true );
					}
				}
				XmlUtil.writeEndTag( "DeleteSchemeError", out );
			}//DeleteSchemeError
			else if (m_state.equalsIgnoreCase("ConfirmDeleteBrandingScheme"))
			{
				// Branding deletion confirmation carries the PCO but no scheme details, unlike the
				// object-scheme confirmation.
				XmlUtil.writeStartTag( "ConfirmDeleteBrandingScheme", out);
				XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
				XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
				XmlUtil.writeCDataTag( "PCO", m_currentPCO, out );
				XmlUtil.writeEndTag( "ConfirmDeleteBrandingScheme", out );
			}//ConfirmDeleteBrandingScheme
			else if (m_state.equalsIgnoreCase("DeleteBrandingSchemeSuccess"))
			{
				XmlUtil.writeStartTag( "DeleteBrandingSchemeSuccess", out);
				XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
				XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
				XmlUtil.writeEndTag( "DeleteBrandingSchemeSuccess", out );
			}//DeleteBrandingSchemeSuccess
			else if (m_state.equalsIgnoreCase("DeleteBrandingSchemeError"))
			{
				XmlUtil.writeStartTag( "DeleteBrandingSchemeError", out);
				XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
				XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
				XmlUtil.writeEndTag( "DeleteBrandingSchemeError", out );
			}//DeleteBrandingSchemeError
			else if (m_state.equalsIgnoreCase("CreatePageName"))
			{
				// Page name prompt: PageName is written only if a name was already entered. The
				// Scheme element pairs the current scheme's id with the m_scheme text.
				XmlUtil.writeStartTag( "CreatePageName", out);
				XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
				XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
				if (m_sNewPageName != null)
					XmlUtil.writeCDataTag( "PageName", m_sNewPageName, out );
				Properties scheme = new Properties();
				scheme.setProperty( "id", String.valueOf(m_currentScheme.getSchemeID()));
				XmlUtil.writeTag( "Scheme", scheme, m_scheme, out, true );
				XmlUtil.writeEndTag( "CreatePageName", out );
			}//CreatePageName
			else if (m_state.equalsIgnoreCase("CreatePageSuccess"))
			{
				// Success screens write PageName without a null check, so m_sNewPageName should be
				// set before entering these states.
				XmlUtil.writeStartTag( "CreatePageSuccess", out);
				XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
				XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
				XmlUtil.writeCDataTag( "PageName", m_sNewPageName, out );
				XmlUtil.writeEndTag( "CreatePageSuccess", out );
			}//CreatePageSuccess
			else if (m_state.equalsIgnoreCase("CreatePageCopySuccess"))
			{
				XmlUtil.writeStartTag( "CreatePageCopySuccess", out);
				XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
				XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
				XmlUtil.writeCDataTag( "PageName", m_sNewPageName, out );
				// Counts are written as decimal text. For example, 12 records and 3 objects give
				// NumRecords 12 and NumObjects 3.
				XmlUtil.writeCDataTag( "NumRecords", Integer.toString(m_iNumRecords), out );
				XmlUtil.writeCDataTag( "NumObjects", Integer.toString(m_iNumObjects), out );
				XmlUtil.writeEndTag( "CreatePageCopySuccess", out );
			}//CreatePageCopySuccess
			else if (m_state.equalsIgnoreCase("CreateThemeName"))
			{
				// Theme prompt mirrors CreatePageName without the Scheme element.
				XmlUtil.writeStartTag( "CreateThemeName", out);
				XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
				XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
				if (m_sNewPageName != null)
					XmlUtil.writeCDataTag( "PageName", m_sNewPageName, out );
				XmlUtil.writeEndTag( "CreateThemeName", out );
			}//CreateThemeName
			else if (m_state.equalsIgnoreCase("CreateThemeSuccess"))
			{
				XmlUtil.writeStartTag( "CreateThemeSuccess", out);
				XmlUtil.writeCDataTag( "GI_ID", m_NewAdminGadget.getGadgetInstanceID(), out );
				XmlUtil.writeCDataTag( "ObjectName", m_currentObject, out );
				XmlUtil.writeCDataTag( "PageName", m_sNewPageName, out );
				XmlUtil.writeEndTag( "CreateThemeSuccess", out );
			}//CreateThemeSuccess
			// Closes the root for every state, including states with no matching branch, so the
			// output stays one balanced element whenever no write fails.
			XmlUtil.writeEndTag( "com.novell.nps.SchemeAdmin", out );
		}
		catch(IOException ex)
		{
		}
	}
	
	/**
	 * Both forwards can run on one request: the configuration gets the request first, then the web
	 * content helper, if present, handles it and the method returns. When neither applies, the
	 * request is ignored.
	 */
	public void processRequest( HttpServletRequest httpRequest, HttpServletResponse response ) throws GadgetInstanceException
	{
		// Both conditions are needed: the wizard flag alone does not guarantee that a
		// configuration exists to receive the request.
		if (m_bUsingWizard && m_configuration != null)
		{
			m_configuration.processRequest(httpRequest, response);
		}
	    if (m_webContentAdmin != null)
		{
	    	m_webContentAdmin.processRequest( httpRequest, response );
	    	return;
		}
	}

/*
 * Runs a multi-step administration dialog over the schemes that a portal object inherits: object
 * schemes, a branding scheme, scheme overrides, and the gadget assignments inside each scheme.
 * processRequest reads gadget_action, which names the screen the form came from. It then moves to
 * the next screen in one of two ways: by setting m_state, or by handing control back through
 * m_NewAdminGadget.setManagementState. The instance fields carry the dialog from one request to
 * the next, with the chosen scheme in m_currentScheme, the assignment being edited in
 * m_currentAssignment, and removed assignments queued in m_removeGAConfig. An active content
 * wizard or configuration wizard sees each request before the screen dispatch. Screens must be
 * reached in order, because later screens read the scheme, PCO and inheritance data that earlier
 * ones stored.
 */
	/**
	 * Handle HTTP requests.
	 * 
	 * @param request
	 *            client request
	 */
	public void processRequest(HttpServletRequest request)
			throws GadgetInstanceException {
		String param = null;

		// A null action skips every screen branch, so only the wizard forwarding above takes
		// effect.
		param = request.getParameter("gadget_action");

		String szName = null;
		Vector vtSchemes = null;

		// an active content wizard handles the request itself
		if (m_webContentAdmin != null) {
			// The wizard owns the whole interaction until m_webContentAdmin is cleared, so the
			// request ends here.
			m_webContentAdmin.onContentWizardAction(request);
			return;
		}

		if (m_bUsingWizard && (m_configuration != null)) {
			try {
				// A configuration error ends the request before any button is read, so the user
				// stays on the current screen with the message.
				m_configuration.processRequest(request);
			} catch (ConfigurationException e) {
				setError(e.getMessage());
				return;
			}
		}

		if (param != null) {
			// Status list: the user picked an entry and pressed Properties, Edit or Delete.
			if (param.equalsIgnoreCase("ShowSchemeStatus")) {
				PortalConnection connection = AuthenticationManager
						.getConnection(session);
				try {
					// Selects the PCO on the connection for setupGadgetConfig and other later
					// directory calls; a read failure ends the request with an error naming the
					// PCO.
					connection.setObjectGUID(m_currentPCO);
				} catch (PortalDirectoryException pde) {
					if (Debug.isLoggable(1))
						Debug.log("SchemeAdmin", Debug.LOG_HIGH, pde);

					setError(pde, (new MessageFormat(m_res
							.getString("Cannot_read_GUID_for")))
							.format(new Object[] { m_currentPCO }));
					return;
				}

				// Clears the values from any earlier selection so that getTypeAndID alone decides
				// them, and so that a null m_currentScheme later means no match was found.
				m_iQuickType = 0;
				m_iQuickID = 0;
				m_iQuickGadgetID = 0;
				m_currentScheme = null;

				String selected = request.getParameter("StatusSelect");
				if (selected == null) {
					// no selection made
					setError(m_res.getString("You_must_select_a2"));
					return;
				}

				// determine type and id from selected
				try {
					// Fills m_iQuickType, m_iQuickID and m_iQuickGadgetID from the selected value;
					// a non-numeric part raises NumberFormatException.
					getTypeAndID(selected);
				} catch (NumberFormatException nfe) {
					setError(m_res.getString("Invalid_selected_item"));
					return;
				}

				if (m_iQuickType == 0 || m_iQuickID == 0) {
					setError(m_res.getString("Invalid_selected_item"));
					return;
				}

				if (getParam(request, "Properties") != null
						|| getParam(request, "Edit") != null) {
					m_bQuickTask = true;

					// Cases follow m_iQuickType; override entries (5) have no Properties or Edit
					// path, so they fall to default and nothing happens.
					switch (m_iQuickType) {
					default:
						// shouldn't get here
						break;
					case 1: // SCHEME_TYPE
						m_schemeType = 1;
						// Properties maps to task 3 and Edit to task 2, the same codes that
						// PickScheme uses.
						if (getParam(request, "Properties") != null)
							m_currentTaskID = 3;
						else if (getParam(request, "Edit") != null)
							m_currentTaskID = 2;

						// The scheme list is read and tested in one expression; a null or empty
						// list ends the request.
						if ((vtSchemes = m_inheritance.getObjectSchemes()) == null
								|| vtSchemes.isEmpty()) {
							setError(m_res.getString("No_Object_Schemes_are"));
							return;
						}

						m_currentScheme = getSelectedScheme(vtSchemes,
								m_iQuickID);
						if (m_currentScheme == null) {
							setError(m_res.getString("Could_not_find1"));
							return;
						}
						// Later edits go to this copy instead of to the scheme that m_inheritance
						// returned.
						m_currentScheme = m_currentScheme.copy();
						if (m_iQuickGadgetID != 0) {
							// A non-zero gadget ID must match an assignment in the copied scheme,
							// or the request fails with Could_not_find.
							m_currentAssignment = getSelectedGadgetAssignment(
									m_currentScheme.getGadgetAssignments(),
									m_iQuickGadgetID);
							if (m_currentAssignment == null) {
								setError(m_res.getString("Could_not_find"));
								return;
							}
						}

						if (m_iQuickGadgetID == 0) {
							if (getParam(request, "Properties") != null) {
								// Scheme properties: the wizard is built over every available
								// object-scheme setting and the scheme's own settings, and
								// mergeConfig then folds those own settings into m_mergedConfig.
								m_mergedConfig = Scheme
										.getAllAvailableOSConfigSettings(
												session, false);
								m_bWizardConfig = false;
								m_bUsingWizard = true;
								m_configuration = new Configuration(this,
										m_mergedConfig, m_currentScheme
												.getSettings(), true,
										session);
								ConfigData cfg = m_currentScheme
										.getSettings();
								m_mergedConfig.mergeConfig(cfg, false, true);
								m_state = "ShowSchemeData";
							} else if (getParam(request, "Edit") != null)
								m_state = "ShowGadgetAssignments";
						} else {
							if (getParam(request, "Properties") != null
									|| getParam(request, "Edit") != null) {
								// A false result from setupGadgetConfig ends the request before
								// the state changes.
								if (!setupGadgetConfig(connection))
									return;

								m_bShowingDescriptions = false;
								m_bAdvanced = false;
								m_state = "ShowAssignmentData";
							}
						}

						// Every successful Properties or Edit path on an object scheme registers
						// this gadget as the active task under the same management state.
						m_NewAdminGadget
								.setManagementState("PickedLegacySchemeOperation");
						m_NewAdminGadget.setTask(this);
						break;
					case 2: // BRANDING_TYPE
						m_schemeType = 2;
						// Branding uses task 8 for Properties and 7 for Edit.
						if (getParam(request, "Properties") != null)
							m_currentTaskID = 8;
						else if (getParam(request, "Edit") != null)
							m_currentTaskID = 7;
						// The branding scheme is a single scheme, so there is no ID search; a null
						// result ends the request.
						if ((m_currentScheme = m_inheritance
								.getBrandingAreaScheme()) == null) {
							setError(m_res.getString("No_Branding_Scheme_is"));
							return;
						}
						m_currentScheme = m_currentScheme.copy();
						if (m_iQuickGadgetID != 0) {
							m_currentAssignment = getSelectedGadgetAssignment(
									m_currentScheme.getGadgetAssignments(),
									m_iQuickGadgetID);
							if (m_currentAssignment == null) {
								setError(m_res.getString("Could_not_find"));
								return;
							}
						}

						if (m_iQuickGadgetID == 0) {
							m_NewAdminGadget
									.setManagementState("PickedLegacySchemeOperation");
							m_NewAdminGadget.setTask(this);
							m_schemeType = 2;
							// The whole branding scheme is handed to performTask with the same
							// task code set above, instead of setting m_state directly.
							try {
								if (getParam(request, "Properties") != null)
									performTask(8, m_currentPCO, session,
											Task.BRANDING_SCHEME_TYPE);
								else if (getParam(request, "Edit") != null)
									performTask(7, m_currentPCO, session,
											Task.BRANDING_SCHEME_TYPE);
							} catch (CannotPerformTaskException cpte) {
								setError(cpte.getMessage());
								m_state = "ShowSchemeStatus";
							}
						} else {
							if (getParam(request, "Properties") != null
									|| getParam(request, "Edit") != null) {
								m_bShowingDescriptions = false;
								m_bAdvanced = false;
								if (!setupGadgetConfig(connection))
									return;
								m_state = "ShowAssignmentData";
							}
							m_NewAdminGadget
									.setManagementState("PickedLegacySchemeOperation");
							m_NewAdminGadget.setTask(this);
						}
						break;
					}

					// Properties and Edit always end the request here, even when the quick type
					// matched no case.
					return;
				} else if (getParam(request, "Delete") != null) {
					// Delete: the whole scheme goes to a confirmation screen, while a single
					// assignment is removed at once.
					m_bQuickTask = true;

					switch (m_iQuickType) {
					default:
						// shouldn't get here
						break;
					case 1: // SCHEME_TYPE
						m_schemeType = 1;
						if ((vtSchemes = m_inheritance.getObjectSchemes()) == null
								|| vtSchemes.isEmpty()) {
							setError(m_res.getString("No_Object_Schemes_are"));
							return;
						}

						Enumeration eSchemes = vtSchemes.elements();
						Scheme scheme = null;
						// First scheme whose ID equals m_iQuickID wins; m_currentScheme was reset
						// to null above, so it stays null when nothing matches.
						while (eSchemes.hasMoreElements()) {
							scheme = (Scheme) eSchemes.nextElement();

							if (scheme.getSchemeID() == m_iQuickID) {
								m_currentScheme = scheme;
								break;
							}
						}

						if (m_currentScheme == null) {
							setError(m_res.getString("Could_not_find1"));
							return;
						}
						m_currentScheme = m_currentScheme.copy();

						if (m_iQuickGadgetID != 0) {
							m_currentAssignment = getSelectedGadgetAssignment(
									m_currentScheme.getGadgetAssignments(),
									m_iQuickGadgetID);
							if (m_currentAssignment == null) {
								setError(m_res.getString("Could_not_find"));
								return;
							}
						}

						if (m_iQuickGadgetID == 0) {
							m_NewAdminGadget
									.setManagementState("PickedLegacySchemeOperation");
							m_NewAdminGadget.setTask(this);
							m_state = "ConfirmDeleteScheme";
						}

						else {// delete assignment
							m_NewAdminGadget
									.setManagementState("PickedLegacySchemeOperation");
							m_NewAdminGadget.setTask(this);

							// Removes the assignment from the copied scheme's list and queues it
							// in m_removeGAConfig; the list is then set back so the scheme holds
							// the changed vector.
							Vector v = m_currentScheme
									.getGadgetAssignments();
							if (v != null) {
								v.remove(m_currentAssignment);
								m_currentScheme.setGadgetAssignments(v);
							}
							if (m_removeGAConfig == null) {
								m_removeGAConfig = new Vector();
							}
							m_removeGAConfig.add(m_currentAssignment);
							// With no assignment selected, the user goes back to the assignment
							// list of the same scheme.
							m_currentAssignment = null;
							m_state = "ShowGadgetAssignments";
						}
						break;
					case 2: // BRANDING_TYPE
						m_schemeType = 2;
						if ((m_currentScheme = m_inheritance
								.getBrandingAreaScheme()) == null) {
							setError(m_res.getString("No_Branding_Area"));
							return;
						}
						m_currentScheme = m_currentScheme.copy();
						if (m_iQuickGadgetID != 0) {
							m_currentAssignment = getSelectedGadgetAssignment(
									m_currentScheme.getGadgetAssignments(),
									m_iQuickGadgetID);
							if (m_currentAssignment == null) {
								setError(m_res.getString("Could_not_find"));
								return;
							}
						}

						if (m_iQuickGadgetID == 0) {
							m_NewAdminGadget
									.setManagementState("PickedLegacySchemeOperation");
							m_NewAdminGadget.setTask(this);
							// Whole branding scheme: ConfirmDeleteBrandingScheme performs the
							// delete on Submit.
							m_state = "ConfirmDeleteBrandingScheme";
						}

						else {// delete assignment
							m_NewAdminGadget
									.setManagementState("PickedLegacySchemeOperation");
							m_NewAdminGadget.setTask(this);

							Vector v = m_currentScheme
									.getGadgetAssignments();
							if (v != null) {
								v.remove(m_currentAssignment);
								m_currentScheme.setGadgetAssignments(v);
							}
							if (m_removeGAConfig == null) {
								m_removeGAConfig = new Vector();
							}
							m_removeGAConfig.add(m_currentAssignment);
							m_currentAssignment = null;
							m_state = "ShowGadgetAssignments";
						}
						break;
					case 5: // OVERRIDES_TYPE
						m_schemeType = 5;
						// Overrides are searched by scheme ID like object schemes, but the match
						// is not copied and any assignment ID is ignored.
						vtSchemes = m_inheritance.getSchemeOverrides();

						if (vtSchemes == null || vtSchemes.isEmpty()) {
							setError(m_res
									.getString("No_gadgets_added_to"));
							return;
						}

						eSchemes = vtSchemes.elements();
						scheme = null;
						while (eSchemes.hasMoreElements()) {
							scheme = (Scheme) eSchemes.nextElement();

							if (scheme.getSchemeID() == m_iQuickID) {
								m_currentScheme = scheme;
								break;
							}
						}

						if (m_currentScheme == null) {
							setError(m_res.getString("Could_not_find1"));
							return;
						}

						m_NewAdminGadget
								.setManagementState("PickedLegacySchemeOperation");
						m_NewAdminGadget.setTask(this);
						// Shares the object-scheme confirmation screen, whose delete step checks
						// m_iQuickType to use m_currentObject instead of the scheme's FDN.
						m_state = "ConfirmDeleteScheme";
						break;
					}

					return;
				}
			} else if (param.equalsIgnoreCase("PickScheme")) {
				// Back and Close both return to the enclosing gadget's operation list.
				if (getParam(request, "Back") != null) {
					m_NewAdminGadget
							.setManagementState("SelectLegacySchemeOperation");
					return;
				}
				if (getParam(request, "Close") != null) {
					m_NewAdminGadget.setManagementState("SelectLegacySchemeOperation");
					return;
				}
				if (getParam(request, "Submit") != null) {
					// The chosen scheme ID must be present and numeric; either failure ends the
					// request with an error.
					String strID = request.getParameter("PickScheme");
					if (strID == null || strID.length() == 0) {
						setError(m_res.getString("No_scheme_selected"));
						return;
					}
					int selectedID = 0;

					try {
						selectedID = Integer.parseInt(strID);
					} catch (NumberFormatException nfe) {
						setError(m_res.getString("No_matching_scheme"));
						return;
					}

					Enumeration eSchemes = null;
					Scheme tempScheme = null;
					ConfigData settings = null;

					vtSchemes = m_inheritance.getObjectSchemes();
					if (vtSchemes != null && !vtSchemes.isEmpty()) {
						eSchemes = vtSchemes.elements();
						tempScheme = null;
						settings = null;
						szName = null;

						while (eSchemes.hasMoreElements()) {
							tempScheme = (Scheme) eSchemes.nextElement();

							// Schemes without settings are skipped even when their ID matches,
							// because the Name setting is read from them.
							settings = tempScheme.getSettings();
							if (settings == null)
								continue;

							szName = settings.getSingleSetting("Name");

							if (tempScheme.getSchemeID() == selectedID) {
								m_scheme = szName;
								m_currentScheme = tempScheme;

								// Task 3 builds a properties wizard over a copy of the available
								// settings and then falls through to the merge below.
								if (m_currentTaskID == 3) {
									m_mergedConfig = (ConfigSettings) Scheme
											.getAllAvailableOSConfigSettings(
													session, false).copy();
									m_bWizardConfig = false;
									m_bUsingWizard = true;
									m_configuration = new Configuration(this,
											m_mergedConfig, m_currentScheme
													.getSettings(), true,
											session);
									m_state = "ShowSchemeData";
								}

								else if (m_currentTaskID == 2)
									m_state = "ShowGadgetAssignments";

								else if (m_currentTaskID == 4) {
									m_state = "ConfirmDeleteScheme";
									return;
								}

								else if (m_currentTaskID == 30) {
									m_state = "CreatePageName";
									m_sNewPageName = m_currentScheme.getName();
									return;
								}

								// Tasks 2 and 3, and any other task code, reach this point, where
								// m_mergedConfig is rebuilt and the scheme's settings are merged
								// into it.
								m_mergedConfig = Scheme
										.getAllAvailableOSConfigSettings(
												session, false);
								ConfigData cfg = m_currentScheme.getSettings();
								m_mergedConfig.mergeConfig(cfg, false, true);
								break;
							}

						}
					}

					if (m_currentScheme == null) {
						// no scheme found
						setError(m_res.getString("No_matching_scheme"));
					}
				}
			} else if (param.equalsIgnoreCase("ConfirmDeleteScheme")) {
				if (getParam(request, "Back") != null) {
					m_NewAdminGadget
							.setManagementState("SelectLegacySchemeOperation");
					return;
				}
				if (getParam(request, "Close") != null) {
					m_NewAdminGadget.setManagementState("SelectLegacySchemeOperation");
					return;
				}

				if (getParam(request, "Submit") != null) {
					PortalConnection connection = AuthenticationManager
							.getConnection(session);
					String guid = null;

					try {
						// setObjectGUID returns the GUID that deleteScheme needs, so it must run
						// first.
						guid = connection.setObjectGUID(m_currentPCO);
						// Only quick types 1 and 5 issue a delete call; type 1 deletes by the
						// scheme's FDN and type 5 by m_currentObject.
						if (m_iQuickType == 1) {
							m_currentScheme.deleteScheme(connection, guid,
									m_currentScheme.getFDN(), m_schemeType,
									"bhConfig");
						} else if (m_iQuickType == 5)
							m_currentScheme.deleteScheme(connection, guid,
									m_currentObject, m_schemeType,
									"bhConfig");
						// Clears cached inheritance for the object so that the next read reflects
						// the deletion.
						ConfigManager.clearInheritCache(m_currentObject);
						m_state = "DeleteSchemeSuccess";
					} catch (PortalDirectoryException pde) {
						if (Debug.isLoggable(1))
							Debug.log("SchemeAdmin", Debug.LOG_HIGH, pde);

						// The message pattern gets an empty string as its single argument.
						setError(pde, (new MessageFormat(m_res
								.getString("There_was_an_error2")))
								.format(new Object[] { "" }));
						m_state = "DeleteSchemeError";
						return;
					}
				}
			} else if (param.equalsIgnoreCase("DeleteSchemeSuccess")
					|| param.equalsIgnoreCase("DeleteSchemeError")) {
				// Both the success and the error screen offer only Continue and Close, and both
				// return to the operation list.
				if (getParam(request, "Continue") != null) {
					m_NewAdminGadget
							.setManagementState("SelectLegacySchemeOperation");
					return;
				}
				if (getParam(request, "Close") != null) {
					m_NewAdminGadget.setManagementState("SelectLegacySchemeOperation");
					return;
				}
			} else if (param.equalsIgnoreCase("ConfirmDeleteBrandingScheme")) {
				if (getParam(request, "Back") != null) {
					m_NewAdminGadget
							.setManagementState("SelectLegacySchemeOperation");
					return;
				}
				if (getParam(request, "Close") != null) {
					m_NewAdminGadget.setManagementState("SelectLegacySchemeOperation");
					return;
				}

				if (getParam(request, "Submit") != null) {
					PortalConnection connection = AuthenticationManager
							.getConnection(session);
					String guid = null;

					try {
						// Branding deletion always uses the scheme's own FDN and m_schemeType,
						// which the branding Delete path set to 2.
						guid = connection.setObjectGUID(m_currentPCO);
						m_currentScheme.deleteScheme(connection, guid,
								m_currentScheme.getFDN(), m_schemeType,
								"bhConfig");
						ConfigManager.clearInheritCache(m_currentObject);
						m_state = "DeleteBrandingSchemeSuccess";
					} catch (PortalDirectoryException pde) {
						if (Debug.isLoggable(1))
							Debug.log("SchemeAdmin", Debug.LOG_HIGH, pde);

						setError(pde, (new MessageFormat(m_res
								.getString("There_was_an_error3")))
								.format(new Object[] { "" }));
						m_state = "DeleteBrandingSchemeError";
						return;
					}
				}
			} else if (param.equalsIgnoreCase("DeleteBrandingSchemeSuccess")
					|| param.equalsIgnoreCase("DeleteBrandingSchemeError")) {
				if (getParam(request, "Continue") != null) {
					m_NewAdminGadget
							.setManagementState("SelectLegacySchemeOperation");
					return;
				}
				if (getParam(request, "Close") != null) {
					m_NewAdminGadget.setManagementState("SelectLegacySchemeOperation");
					return;
				}
			} else if (param.equalsIgnoreCase("ShowSchemeData")) {
				// Scheme data screens only offer navigation back to the operation list.
				if (getParam(request, "Back") != null) {
					m_NewAdminGadget
							.setManagementState("SelectLegacySchemeOperation");
					return;
				}
				if (getParam(request, "Close") != null) {
					m_NewAdminGadget.setManagementState("SelectLegacySchemeOperation");
					return;
				}
			} else if (param.equalsIgnoreCase("ShowBrandingSchemeData")) {
				if (getParam(request, "Back") != null) {
					m_NewAdminGadget
							.setManagementState("SelectLegacySchemeOperation");
					return;
				}
				if (getParam(request, "Close") != null) {
					m_NewAdminGadget.setManagementState("SelectLegacySchemeOperation");
					return;
				}
			} else if (param.equalsIgnoreCase("ShowGadgetAssignments")) {
				PortalConnection connection = AuthenticationManager
						.getConnection(session);
				if (getParam(request, "Back") != null) {
					m_NewAdminGadget
							.setManagementState("SelectLegacySchemeOperation");
				} else if (getParam(request, "Close") != null) {
					m_NewAdminGadget.setManagementState("SelectLegacySchemeOperation");
				} else if (getParam(request, "Submit") != null) {
					// Submit saves the working scheme; a false result ends the request on the same
					// screen.
					if (!saveCurrentScheme())
						return;
					m_state = "UpdatedGadgetAssignments";
					return;
				}

				// Add builds a new assignment, then lists the gadgets that may be assigned to it.
				if (getParam(request, "Add") != null) {
					Vector v = m_currentScheme.getGadgetAssignments();
					if (v == null)
						v = new Vector();

					long guid = 1;
					Enumeration eAssigns = null;
					GadgetAssignment tempAssign = null;
					boolean isUnique = false;

					// Draws a GUID-based ID and draws again until no assignment in the scheme has
					// it: with existing IDs 5 and 9, a first draw of 9 fails the scan, and a
					// second draw is taken and scanned again.
					guid = ConfigManager.getGUIDAsInt();

					// pick an assignment id not used yet in this scheme
					do {
						isUnique = true;

						eAssigns = v.elements();
						while (eAssigns.hasMoreElements()) {
							tempAssign = (GadgetAssignment) eAssigns
									.nextElement();

							if (guid == tempAssign.getGadgetAssignmentID()) {
								isUnique = false;
								break;
							}
						}

						if (!isUnique)
							guid = ConfigManager.getGUIDAsInt();
					} while (!isUnique);

					// A new assignment starts framed, in Column 1 of the Body, at priority 1,
					// before putGadgetAtBottom is given the assignments from
					// getGadgetsInSameLocation.
					m_currentAssignment = new GadgetAssignment();
					m_currentAssignment.setGadgetAssignmentID(guid);
					m_currentAssignment.setScheme(m_currentScheme);
					m_currentAssignment.setColumn("Column 1");
					m_currentAssignment.setLocation("Body");
					m_currentAssignment.setIntPriority(1);
					m_currentAssignment.setHasFrame(true);
					Vector gl_vec = getGadgetsInSameLocation(
							m_currentScheme, m_currentAssignment, true);
					putGadgetAtBottom(gl_vec, m_currentAssignment);

					// get available gadgets
					m_htAvailableGadgets = new Hashtable();
					String key = null;

					Vector vGadgetFDNs = null;
					// At the portal's own PCO every known gadget DN is offered; any other PCO
					// offers its bhObjectList filtered by PCO.filterPortalDNList.
					if (m_currentPCO.equalsIgnoreCase(ConfigManager
							.getPCOFDN())) {
						vGadgetFDNs = ConfigManager.getGadgetDNList();
					} else {
						try {
							vGadgetFDNs = connection.readMultiStringAttribute(
									m_currentPCO, "bhObjectList");
							Vector v2 = new Vector();
							PCO.filterPortalDNList(connection, vGadgetFDNs,
									v2, null);
							vGadgetFDNs = v2;
						} catch (PortalDirectoryException pde) {
							if (Debug.isLoggable(1))
								Debug.log("SchemeAdmin", Debug.LOG_HIGH, pde);

							// A directory read failure offers an empty list instead of ending the
							// request.
							vGadgetFDNs = new Vector();
						}
					}

					if (vGadgetFDNs != null && !vGadgetFDNs.isEmpty()) {
						Enumeration eGadgets = vGadgetFDNs.elements();
						String szFDN;
						while (eGadgets.hasMoreElements()) {
							szFDN = (String) eGadgets.nextElement();

							// Two FDNs that give the same short DN share one key, so the later one
							// replaces the earlier in the table.
							key = getDNFromFDN(szFDN);
							if (key != null) {
								m_htAvailableGadgets.put(key, szFDN);
							}

							else
								m_htAvailableGadgets.put(szFDN, szFDN);
						}
					}

					m_state = "AddGadgetAssignment";
					return;
				}

				// Every other button acts on one existing assignment, whose ID must be posted as
				// Assignment.
				String strID = request.getParameter("Assignment");
				if (strID == null || strID.length() == 0) {
					setError(m_res.getString("No_assignment_is"));
					return;
				}

				Vector v = m_currentScheme.getGadgetAssignments();
				Enumeration eAssignments = v.elements();
				GadgetAssignment tempAssignment = null;
				GadgetAssignment foundAssignment = null;

				while (eAssignments.hasMoreElements()) {
					tempAssignment = (GadgetAssignment) eAssignments
							.nextElement();

					// Compares the posted ID, parsed as an Integer, with each assignment ID until
					// the first match.
					if (tempAssignment.getGadgetAssignmentID() == (new Integer(
							strID)).intValue()) {
						foundAssignment = tempAssignment;
						break;
					}
				}

				if (foundAssignment == null) {// off loop w/o a match
					setError(m_res.getString("No_matching"));
					return;
				}
				m_currentAssignment = foundAssignment;

				// Each To button changes the location, and the column where one applies, then asks
				// putGadgetAtBottom to place the assignment among the others in its new place.
				if (getParam(request, "ToHeader") != null) {
					m_currentAssignment.setLocation("Header");
					putGadgetAtBottom(getGadgetsInSameLocation(m_currentScheme,
							m_currentAssignment, true), m_currentAssignment);
				} else if (getParam(request, "ToColumn1") != null) {
					m_currentAssignment.setLocation("Body");
					m_currentAssignment.setColumn("Column 1");
					putGadgetAtBottom(getGadgetsInSameLocation(m_currentScheme,
							m_currentAssignment, true), m_currentAssignment);
				} else if (getParam(request, "ToColumn2") != null) {
					m_currentAssignment.setLocation("Body");
					m_currentAssignment.setColumn("Column 2");
					putGadgetAtBottom(getGadgetsInSameLocation(m_currentScheme,
							m_currentAssignment, true), m_currentAssignment);
				} else if (getParam(request, "ToColumn3") != null) {
					m_currentAssignment.setLocation("Body");
					m_currentAssignment.setColumn("Column 3");
					putGadgetAtBottom(getGadgetsInSameLocation(m_currentScheme,
							m_currentAssignment, true), m_currentAssignment);
				}

				else if (getParam(request, "ToFooter") != null) {
					m_currentAssignment.setLocation("Footer");
					putGadgetAtBottom(getGadgetsInSameLocation(m_currentScheme,
							m_currentAssignment, true), m_currentAssignment);
				}

				else if (getParam(request, "Properties") != null) {
					// The properties screen edits a copy, so the scheme's entry changes only when
					// ConfigurableSubmit writes it back.
					m_currentAssignment = m_currentAssignment.copy();
					m_bShowingDescriptions = false;
					m_bAdvanced = false;
					if (!setupGadgetConfig(connection))
						return;
					m_state = "ShowAssignmentData";
				} else if (getParam(request, "Hide") != null)
					m_currentAssignment.setLocation("Hidden");
				else if (getParam(request, "Remove") != null) {
					// Same removal as the status-list Delete: the assignment leaves the scheme's
					// list, is queued in m_removeGAConfig, and the selection is cleared.
					v = m_currentScheme.getGadgetAssignments();
					if (v != null) {
						v.remove(m_currentAssignment);
						m_currentScheme.setGadgetAssignments(v);
					}
					if (m_removeGAConfig == null) {
						m_removeGAConfig = new Vector();
					}
					m_removeGAConfig.add(m_currentAssignment);
					m_currentAssignment = null;
				} else if (getParam(request, "MoveUp") != null) {
					// Smaller priority numbers rank higher, so moving up swaps with the nearest
					// priority at or below the current value.
					if ("Hidden".equalsIgnoreCase(m_currentAssignment
							.getLocation())) {
						setError(m_res.getString("Cannot_move_hidden"));
						return;
					}

					Enumeration eGadgets = null;
					GadgetAssignment tempgl = null, gl = null;
					eGadgets = getGadgetsInSameLocation(m_currentScheme,
							m_currentAssignment, true).elements();
					if (!eGadgets.hasMoreElements())
						return;

					int currentPriority = m_currentAssignment
							.getIntPriority();
					int nextHighest = 0;
					// find the nearest gadget at or above the current one
					while (eGadgets.hasMoreElements()) {
						tempgl = (GadgetAssignment) eGadgets.nextElement();

						int priority = tempgl.getIntPriority();

						if (priority > currentPriority)
							continue;

						if (gl == null) {
							gl = tempgl;
							nextHighest = priority;
							continue;
						}

						if (nextHighest < priority) {
							gl = tempgl;
							nextHighest = priority;
						}
					}

					if (gl != null) {
						// A tie means there is no distinct neighbour to swap with, so the current
						// assignment is decremented; at 0 the neighbour is raised instead, which
						// keeps priorities from going negative.
						if (nextHighest == currentPriority) {
							if (currentPriority != 0)
								m_currentAssignment
										.setIntPriority(currentPriority - 1);
							else
								gl.setIntPriority(nextHighest + 1);
						} else {
							// Example: current 5 with peers at 2 and 4 picks 4, so the current
							// becomes 4 and that peer becomes 5.
							m_currentAssignment
									.setIntPriority(nextHighest);
							gl.setIntPriority(currentPriority);
						}
					}
				} else if (getParam(request, "MoveDown") != null) {
					// Moving down mirrors MoveUp and swaps with the nearest priority at or above
					// the current value.
					if ("Hidden".equalsIgnoreCase(m_currentAssignment
							.getLocation())) {
						setError(m_res.getString("Cannot_move_hidden"));
						return;
					}

					Enumeration eGadgets = null;
					GadgetAssignment tempgl = null, gl = null;
					eGadgets = getGadgetsInSameLocation(m_currentScheme,
							m_currentAssignment, true).elements();
					if (!eGadgets.hasMoreElements())
						return;

					int currentPriority = m_currentAssignment
							.getIntPriority();
					int nextLowest = 0;
					// find the nearest gadget at or below the current one
					while (eGadgets.hasMoreElements()) {
						tempgl = (GadgetAssignment) eGadgets.nextElement();

						int priority = tempgl.getIntPriority();

						if (priority < currentPriority)
							continue;

						if (gl == null) {
							gl = tempgl;
							nextLowest = priority;
							continue;
						}

						if (nextLowest > priority) {
							gl = tempgl;
							nextLowest = priority;
						}
					}

					if (gl != null) {
						if (nextLowest == currentPriority) {
							// On a tie at Integer.MAX_VALUE the neighbour is lowered instead,
							// because adding 1 would overflow.
							if (currentPriority == Integer.MAX_VALUE)
								gl.setIntPriority(nextLowest - 1);
							else
								m_currentAssignment
										.setIntPriority(currentPriority + 1);
						} else {
							m_currentAssignment.setIntPriority(nextLowest);
							gl.setIntPriority(currentPriority);
						}
					}
				} else
					setError(m_res.getString("Operation_currently"));
			} else if (param.equalsIgnoreCase("UpdatedGadgetAssignments")) {
				if (getParam(request, "Continue") != null) {
					m_NewAdminGadget.setManagementState("SelectLegacySchemeOperation");
					return;
				}
				if (getParam(request, "Close") != null) {
					m_NewAdminGadget.setManagementState("SelectLegacySchemeOperation");
					return;
				}
			} else if (param.equalsIgnoreCase("AddGadgetAssignment")) {
				PortalConnection connection = AuthenticationManager
						.getConnection(session);

				// Cancel only changes the next screen; Submit and SaveScheme are still checked
				// after it.
				if (getParam(request, "Cancel") != null)
					m_state = "ShowGadgetAssignments";

				if ((getParam(request, "Submit") != null)
						|| (getParam(request, "SaveScheme") != null)) {
					String szGadget;

					szGadget = request.getParameter("GadgetName");
					// With no gadget chosen, or no gadgets offered, there is no gadget DN to
					// configure: the same message as for a missing gadget DN.
					if (szGadget == null || szGadget.length() == 0
							|| m_htAvailableGadgets == null
							|| m_htAvailableGadgets.size() == 0) {
						setError(m_res.getString("You_must_specify_a"));
						return;
					} else {
						// create a WebContentAdmin to handle the
						// interaction
						if (m_res.getString("Web_Content")
								.equalsIgnoreCase(szGadget)) {
							m_webContentAdmin = new WebContentAdmin();
							m_webContentAdmin.setSession(session);
							m_webContentAdmin
									.setGadgetInstanceID(m_NewAdminGadget
											.getGadgetInstanceID());
							m_webContentAdmin.addContent(
									m_currentAssignment, this);
							m_webContentAdmin
									.setAdminResourceBundle(m_res);
							return;
						}

						// Maps the chosen display key back to its FDN through the table built by
						// Add.
						String gadgetDN = (String) m_htAvailableGadgets
								.get(szGadget);
						if (gadgetDN == null || gadgetDN.length() == 0) {
							setError(m_res.getString("You_must_specify_a"));
							return;
						}

						m_currentAssignment.setGadgetDN(gadgetDN);

						// The gadget must give back a GUID for this PCO; a null or empty GUID
						// rejects the choice with the DN in the message.
						String guid = getGuidIfValidGadget(
								m_currentAssignment.getGadgetDN(),
								m_currentPCO);
						if (guid == null || guid.length() == 0) {
							setError((new MessageFormat(
									m_res
											.getString("Gadget_DN_0_is_not_a")))
									.format(new Object[] { m_currentAssignment
											.getGadgetDN() }));
							return;
						}

						m_currentAssignment.setGadgetID(guid);
					}

					m_bShowingDescriptions = false;
					m_bAdvanced = false;
					if (!setupGadgetConfig(connection))
						return;
					m_state = "ShowAssignmentData";
				}
			} else if (param.equalsIgnoreCase("ShowAssignmentData")) {
				if (getParam(request, "Cancel") != null)
					m_state = "ShowGadgetAssignments";

				AuthenticationManager.getConnection(session);

				// The name is taken from every post, so a description or mode toggle keeps what
				// the user typed.
				m_currentAssignment.setAssignmentName(request
						.getParameter("AssignmentName"));

				if (m_bAdvanced) {
					m_currentAssignment.setLocation(request
							.getParameter("Location"));
					m_currentAssignment.setColumn(request
							.getParameter("Column"));

					String szTemp = request.getParameter("Priority");
					if (szTemp == null || szTemp.length() == 0) {
						setError(m_res.getString("You_must_enter_a"));
						return;
					}

					// The priority is parsed only to check that it is numeric and is then stored
					// as the posted text.
					try {
						// only accept a numeric priority
						Integer.parseInt(szTemp);
						m_currentAssignment.setPriority(szTemp);
					} catch (NumberFormatException nfe) {
						setError(m_res.getString("Invalid_number3"));
						return;
					}

					szTemp = request.getParameter("HasFrame");
					// Each flag is true only when the posted value equals "true" in any case; any
					// other value clears it.
					if (szTemp.equalsIgnoreCase("true"))
						m_currentAssignment.setHasFrame(true);
					else
						m_currentAssignment.setHasFrame(false);

					szTemp = request.getParameter("AssignmentOverwriteable");
					if (szTemp.equalsIgnoreCase("true"))
						m_currentAssignment
								.setIsAssignmentOverwriteable(true);
					else
						m_currentAssignment
								.setIsAssignmentOverwriteable(false);

					szTemp = request
							.getParameter("AssignmentUserConfigurable");
					if (szTemp.equalsIgnoreCase("true"))
						m_currentAssignment.setIsUserConfigurable(true);
					else
						m_currentAssignment.setIsUserConfigurable(false);
				}

				// The toggles return at once so the same screen is redrawn with the fields read
				// above.
				if (getParam(request, "showdescriptions") != null) {
					m_bShowingDescriptions = true;
					return;
				}

				else if (getParam(request, "hidedescriptions") != null) {
					m_bShowingDescriptions = false;
					return;
				}

				else if (getParam(request, "advanced") != null) {
					m_bAdvanced = true;
					return;
				}

				else if (getParam(request, "basic") != null) {
					m_bAdvanced = false;
					return;
				}

				else if ((getParam(request, "ConfigurableSubmit") != null)
						|| (getParam(request, "SaveScheme") != null)) {
					// Submitting needs a gadget DN and a non-empty assignment name.
					if (m_currentAssignment.getGadgetDN() == null
							|| m_currentAssignment.getGadgetDN().length() == 0) {
						setError(m_res
								.getString("You_must_specify_a"));
						return;
					}

					String assignmentName = request
							.getParameter("AssignmentName");
					if (assignmentName == null
							|| assignmentName.length() == 0) {
						setError(m_res
								.getString("You_must_specify_an"));
						return;
					}

					// The name is rejected when XMLUtil.escape returns null or a string that
					// differs from it, ignoring case.
					String sAmpFix = XMLUtil.escape(assignmentName);
					if (sAmpFix == null
							|| (!sAmpFix.equalsIgnoreCase(assignmentName))) {
						setError(m_res
								.getString("You_have_entered"));
						return;
					}

					// Rejects a priority already used by another assignment in the same place,
					// matching on ID so the assignment never collides with itself; for example,
					// peers at 1 and 2 and an entry of 2 give an error, and the assignment is sent
					// to the bottom.
					Vector gl_vec = getGadgetsInSameLocation(
							m_currentScheme, m_currentAssignment, true);
					GadgetAssignment tempgl;

					int iCurrentPriority = m_currentAssignment
							.getIntPriority();
					Enumeration eGadgets = gl_vec.elements();
					while (eGadgets.hasMoreElements()) {
						tempgl = (GadgetAssignment) eGadgets.nextElement();

						if (m_currentAssignment.getGadgetAssignmentID() == tempgl
								.getGadgetAssignmentID())
							continue;

						if (tempgl.getIntPriority() == iCurrentPriority) {
							setError((new MessageFormat(
									m_res
											.getString("Another_Gadget")))
									.format(new Object[] { m_currentAssignment
											.getPriority() }));
							putGadgetAtBottom(gl_vec, m_currentAssignment);
							return;
						}
					}

					// Writes the edited assignment into the scheme; SaveScheme also saves the
					// scheme, while ConfigurableSubmit returns to the list unsaved.
					putCurrentGadgetAssignmentIntoCurrentScheme();
					if (getParam(request, "SaveScheme") != null) {
						if (!saveCurrentScheme())
							return;
						m_state = "UpdatedGadgetAssignments";
						m_configuration = null;
						return;
					}

					m_state = "ShowGadgetAssignments";
					m_configuration = null;
				}
			}
			// wizard config based scheme configuration
			else if (param.equalsIgnoreCase("WizardConfig")) {
			} else if (param.equalsIgnoreCase("UpdatedSchemeData")
					|| param.equalsIgnoreCase("UpdatedBrandingSchemeData")) {
				if (getParam(request, "Continue") != null) {
					m_NewAdminGadget.setManagementState("SelectLegacySchemeOperation");
					return;
				}
				if (getParam(request, "Close") != null) {
					m_NewAdminGadget.setManagementState("SelectLegacySchemeOperation");
					return;
				}
			}

			// ////////
			// new pages/themes
			// ////////
			else if (param.equalsIgnoreCase("CreatePageName")) {
				if (getParam(request, "Back") != null) {
					// Back returns to the scheme list of this gadget, not to the enclosing gadget.
					m_state = "PickScheme";
					return;
				}
				if (getParam(request, "Create") != null) {
					m_sNewPageName = request.getParameter("PageName");
					if (m_sNewPageName == null
							|| m_sNewPageName.length() == 0) {
						setError(m_res
								.getString("You_must_enter_a_page_name"));
						return;
					}

					// make sure name doesn't exist already
					PageConfig tpc = null;
					boolean bNameExists = false;
					// Only direct children of the page hierarchy root are checked, by exact
					// case-sensitive name, so "Home" and "home" may both exist.
					DefaultMutableTreeNode root = ConfigManager
							.getCompletePageHierarchy();
					if (root != null) {
						Enumeration eNodes = root.children();
						DefaultMutableTreeNode node = null;

						while (eNodes.hasMoreElements()) {
							node = (DefaultMutableTreeNode) eNodes
									.nextElement();
							tpc = (PageConfig) node.getUserObject();
							if (tpc == null)
								continue;

							if (m_sNewPageName.equals(tpc.getName())) {
								bNameExists = true;
								break;
							}
						}

						// if the name exists, let them enter a new name
						if (bNameExists) {
							setError(m_res
									.getString("You_must_enter_a_unique_page_name"));
							return;
						}
					}

					PageConfig config = new PageConfig();
					// The new page gets a renamed copy of the picked scheme, kept in m_newScheme
					// for the later Copy step.
					m_newScheme = m_currentScheme.copy();
					ConfigSettings cs = (ConfigSettings) m_newScheme
							.getSettings();
					cs.setSetting("Name", m_sNewPageName);
					config.setScheme(m_newScheme);

					try {
						// createSchemeConfig must succeed before the page GUID can be read from
						// the config.
						createSchemeConfig(config);
						// remember the GUID of the new page
						m_sNewPageGUID = config.getGUID();
					} catch (PortalDirectoryException e) {
						setError(e);
						return;
					}

					m_state = "CreatePageSuccess";
				}

				else if (getParam(request, "Close") != null)
					m_NewAdminGadget.setManagementState("SelectLegacySchemeOperation");
			}

			else if (param.equalsIgnoreCase("CreatePageSuccess")) {
				if (getParam(request, "Copy") != null) {
					try {
						// Copies the settings of the picked scheme into the new page's scheme.
						copySchemeSettings(m_currentScheme, m_newScheme);
						m_state = "CreatePageCopySuccess";
					} catch (PortalDirectoryException e) {
						setError(e);
						return;
					}
				}

				else if (getParam(request, "Close") != null) {
					m_NewAdminGadget.setManagementState("SelectLegacySchemeOperation");
					return;
				}
			}

			else if (param.equalsIgnoreCase("CreatePageCopySuccess")) {
				if (getParam(request, "Close") != null) {
					m_NewAdminGadget.setManagementState("SelectLegacySchemeOperation");
					return;
				}
			}

			else if (param.equalsIgnoreCase("CreateThemeName")) {
				if (getParam(request, "Create") != null) {
					m_sNewPageName = request.getParameter("PageName");
					if (m_sNewPageName == null
							|| m_sNewPageName.length() == 0) {
						setError(m_res
								.getString("You_must_enter_a_theme_name"));
						return;
					}

					// Unlike the page branch, the theme name is not compared with existing names,
					// and the renamed copy is held only in a local variable.
					ThemeConfig config = new ThemeConfig();
					Scheme ts = m_currentScheme.copy();
					ConfigSettings cs = (ConfigSettings) ts.getSettings();
					cs.setSetting("Name", m_sNewPageName);
					config.setScheme(ts);
					try {
						createSchemeConfig(config);
						m_state = "CreateThemeSuccess";
					} catch (PortalDirectoryException e) {
						setError(e);
						return;
					}
				} else if (getParam(request, "Close") != null) {
					m_NewAdminGadget.setManagementState("SelectLegacySchemeOperation");
					return;
				} else if (getParam(request, "Back") != null) {
					m_NewAdminGadget.setManagementState("SelectLegacySchemeOperation");
					return;
				}
			}

			else if (param.equalsIgnoreCase("CreateThemeSuccess")) {
				// After a theme is created, Close is the only way back to the operation list.
				if (getParam(request, "Close") != null) {
					m_NewAdminGadget.setManagementState("SelectLegacySchemeOperation");
					return;
				}
			}
			// ////////
			// end new pages/themes
			// ////////
		}
	}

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
            // Only OPERATION_SUCCESS, started from "ShowAssignmentData", is handled; there data is
            // taken as the DN of the chosen gadget.
            if (operationID == OPERATION_SUCCESS)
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
                Debug.log("SchemeAdmin", Debug.LOG_HIGH, ignore);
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
                    Debug.log("SchemeAdmin", Debug.LOG_HIGH, ignore);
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

        // For assignment steps the settings are only attached to the assignment; m_state,
        // m_configuration and the wizard flag stay as they are, so a post that the assignment's
        // checks refuse is read again through the configuration.
        if (m_state == "ShowAssignmentConfig" || m_state == "ShowAssignmentData")
        {
            m_currentAssignment.setGadgetConfig(data);
            return;
        }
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
                    Debug.log("SchemeAdmin", Debug.LOG_HIGH, e);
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
        Debug.log("SchemeAdmin", Debug.LOG_HIGH, e);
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
        Debug.log("SchemeAdmin", Debug.LOG_HIGH, e);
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
            Debug.log("SchemeAdmin", Debug.LOG_HIGH, e2);
          }
          String msg = m_res.getString("Error_deleting_old1");
          String sErr = new MessageFormat(msg).format(
             new Object[] { "" });
          setError(e2, sErr);
          m_state = "UpdatedGadgetAssignments";
          return false;
        }
      }
      m_removeGAConfig.clear();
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
        Debug.log("SchemeAdmin", Debug.LOG_HIGH, e);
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
            Debug.log("SchemeAdmin", Debug.LOG_HIGH, e2);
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
        Debug.log("SchemeAdmin", Debug.LOG_HIGH, e);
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
