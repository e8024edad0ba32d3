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
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configuration;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.ConfigurationException;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.PCO;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetInstanceProxy;
import com.novell.xml.util.XMLUtil;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Holds all page state between requests in its fields, so each request continues from where the
 * previous one left off. The instance passes itself as owner to each Configuration it builds and
 * to WebContentAdmin.addContent, and registers itself with the admin gadget through setTask
 * whenever an operation is picked.
 */
public class SchemeAdmin extends BaseGadgetInstance
		implements ManagementGadget, AdminComplete, ManagementComplete, ConfigurationComplete, GadgetInstanceProxy,
		ContentWizardComplete {

	/**
	 * Numeric task chosen for the current operation. This method sets 2, 3, 7, 8, 11, 13, 15, 16,
	 * 18, 19 and 20, and the PickScheme branch chooses its page from 2, 3, 4, 11 and 20.
	 */
	private int m_currentTaskID = 0;
	/**
	 * Holds the task that was current when a gadget-assignment copy switched the task to 20, so
	 * Back on the copy page can restore it.
	 */
	private int m_previousTaskID = 0;

	/**
	 * Directory object whose settings are being edited. It is the target of the layout and
	 * directory-config writes and the key passed to ConfigManager.clearInheritCache. After an
	 * assignment is copied to another object it is replaced by m_otherObject.
	 */
	private String m_currentObject = null;

	/**
	 * Name of the page to render next. Each value matches a gadget_action handled below, so a page
	 * posts back under its own state name.
	 */
	private String m_state = null;

	/**
	 * Localized message for the user. It is set just before an early return, and the page state is
	 * normally left unchanged so the same page shows again with the error.
	 */
	private String m_error = null;

	/**
	 * Receives the Name setting of the scheme chosen on the PickScheme page.
	 */
	private String m_scheme = null;

	/**
	 * Scheme, branding, override, layout and directory settings of the current object. Every quick
	 * lookup from the status page searches this.
	 */
	private Inheritance m_inheritance = null;

	/**
	 * Inheritance read for another object: the settings FDN of a scheme override. PickScheme
	 * searches its object schemes instead of m_inheritance's when the task is 11 or 20.
	 */
	private Inheritance m_otherObjectInheritance = null;
	/**
	 * FDN of the PCO. It is turned into a GUID with setObjectGUID before directory reads and
	 * writes, and compared with ConfigManager.getPCOFDN to choose where the list of addable
	 * gadgets comes from.
	 */
	private String m_currentPCO = null;

	/**
	 * For scheme edits, the scheme's available object-scheme settings merged with its own
	 * settings. For theme or directory-flag copies it holds the layout or directory config
	 * instead.
	 */
	private ConfigSettings m_mergedConfig = null;
	/**
	 * Scheme being edited. For object and branding schemes it is usually the result of copy(), not
	 * the entry held in m_inheritance.
	 */
	private Scheme m_currentScheme = null;
	private GadgetAssignment m_currentAssignment = null;
	/**
	 * Scheme kind passed to deleteScheme: 1 for object schemes, 2 for branding schemes and 5 for
	 * scheme overrides, matching the case labels below.
	 */
	private int m_schemeType = 0;
	/**
	 * Settings FDN of the object a scheme override points at. It is read from the override in the
	 * status-page edit path.
	 */
	private String m_otherObject = null;
	/**
	 * Scheme on the other object that matches the current override or is the target of a copied
	 * assignment.
	 */
	private Scheme m_otherObjectScheme = null;
	/**
	 * Search gadget created by initSearchGadget for the PickOtherObject page. While it is non-null
	 * it sees every request before the action dispatch.
	 */
	private AdminSearchGadget m_searchGadget = null;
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
	 * Type of the item picked on the status page. Cases 1, 2, 4, 5 and 7 are handled, and 0 means
	 * nothing valid was selected.
	 */
	private int m_iQuickType = 0;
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
	 * An AdminGadget reference is required so that the management UI can be switched.
	 */
	private AdminGadget m_AdminGadget = null;

	/**
	 * Gadget assignments removed from the current scheme. The Vector is created on the first
	 * removal, and this method only ever appends to it.
	 */
	private Vector m_removeGAConfig = null;

	/**
	 * Together with a non-null m_configuration, routes every request through
	 * Configuration.processRequest before anything else.
	 */
	private boolean m_bUsingWizard = false;
	/**
	 * Cleared each time this method builds a new Configuration.
	 */
	private boolean m_bWizardConfig = false;

	/**
	 * Configuration page model built for scheme properties. It is dropped once an assignment is
	 * submitted on the ShowAssignmentData page.
	 */
	private Configuration m_configuration = null;

	/**
	 * Toggles description display on the assignment page. It is reset to false whenever that page
	 * is entered.
	 */
	private boolean m_bShowingDescriptions = false;
	/**
	 * When true, the assignment page's location, column, priority and flag fields are read from
	 * the request. It is reset to false whenever that page is entered.
	 */
	private boolean m_bAdvanced = false;

	/**
	 * Localized message bundle. Every m_error text is looked up here by key.
	 */
	private ResourceBundle m_res = null;
	/**
	 * Maps the display name of each addable gadget to its full DN. The display name comes from
	 * getDNFromFDN, or is the full name when that returns null. The map is built by Add and read
	 * on the AddGadgetAssignment page.
	 */
	private Hashtable m_htAvailableGadgets = null;

	/**
	 * While non-null, the web content wizard owns every request and nothing else in processRequest
	 * runs.
	 */
	private WebContentAdmin m_webContentAdmin = null;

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
							// number and the branding type. A CannotPerformTaskException is
							// dropped, and the break skips the shared setManagementState call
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

}
