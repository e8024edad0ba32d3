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

/**
 * Acts as a gadget instance and as the management gadget for scheme, branding, flag and
 * gadget-placement tasks. Because each Task it builds holds a reference to this object in both
 * roles, one instance answers for every entry it publishes. The class keeps per-instance state in
 * two fields: the last AdminGadget handed to getTaskList, and the resource bundle that supplies
 * every task description.
 */
public class SchemeAdmin
        extends BaseGadgetInstance implements ManagementGadget, AdminComplete, ManagementComplete,
        ConfigurationComplete, GadgetInstanceProxy, ContentWizardComplete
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
}
