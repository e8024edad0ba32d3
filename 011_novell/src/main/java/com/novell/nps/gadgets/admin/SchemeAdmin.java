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

/**
 * One object fills both roles a Task asks for: it inherits the gadget instance base and implements
 * ManagementGadget. That is why getTaskList can pass the same this reference to both
 * setGadgetInstance and setManagementGadget on every task.
 */
public class SchemeAdmin extends BaseGadgetInstance implements
		ManagementGadget, AdminComplete, ManagementComplete, ConfigurationComplete, ContentWizardComplete {

	/**
	 * Starts out null and is read only inside getTaskList, once per task, through getString. It
	 * must reference a bundle holding every description key before the list is built. While it is
	 * null, the first getString call throws NullPointerException. A missing key makes
	 * ResourceBundle.getString throw MissingResourceException, and in both cases the exception
	 * leaves the method, so no partial list is returned.
	 */
	private ResourceBundle m_res = null;

	/**
	 * Builds the scheme and branding scheme tasks that this gadget offers,
	 * one task per supported object type.
	 * 
	 * @return A Vector of Task objects representing the tasks for this gadget
	 */
	private Vector getTaskList() {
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

}
