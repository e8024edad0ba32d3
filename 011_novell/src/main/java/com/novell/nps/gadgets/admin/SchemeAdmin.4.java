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
import com.novell.nps.configManager.PageConfig;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.configManager.ThemeConfig;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.xml.util.XMLUtil;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The SchemeAdmin gadget.
 * 
 */
public class SchemeAdmin extends BaseGadgetInstance implements
		ManagementGadget, AdminComplete, ManagementComplete,
		ConfigurationComplete, ContentWizardComplete {
	/**
	 * Task code that the PickScheme branch switches on: 3 opens scheme properties, 2 edits
	 * assignments, 4 confirms deletion, 30 creates a page. The branding codes 8 and 7 are set here
	 * and are also passed to performTask.
	 */
	private int m_currentTaskID = 0;

	/**
	 * Passed to ConfigManager.clearInheritCache after every delete. An override deletion also
	 * passes it to deleteScheme in place of the scheme's own FDN.
	 */
	private String m_currentObject = null;

	/**
	 * Name of the screen to show next; each branch below sets it to one of the gadget_action
	 * values it later handles.
	 */
	private String m_state = null;

	/**
	 * The Name setting of the scheme chosen on the PickScheme screen.
	 */
	private String m_scheme = null;

	/**
	 * Source of the object schemes, the branding scheme and the scheme overrides that the status
	 * and pick screens search by ID.
	 */
	private Inheritance m_inheritance = null;

	/**
	 * Object whose GUID is selected on the connection before directory work; it also decides which
	 * gadget list the Add button offers.
	 */
	private String m_currentPCO = null;

	/**
	 * All available object-scheme settings with the current scheme's own settings merged in by
	 * mergeConfig.
	 */
	private ConfigSettings m_mergedConfig = null;

	/**
	 * Scheme being worked on; the status branches fill it from copy() rather than from the
	 * instance held by m_inheritance, except for overrides.
	 */
	private Scheme m_currentScheme = null;

	/**
	 * Assignment being edited; when it comes from the assignment Properties button it is a copy()
	 * and is written back by putCurrentGadgetAssignmentIntoCurrentScheme.
	 */
	private GadgetAssignment m_currentAssignment = null;

	/**
	 * Kind of scheme in play, passed to deleteScheme: 1 for object schemes, 2 for branding and 5
	 * for overrides, matching the quick type cases.
	 */
	private int m_schemeType = 0;

	/**
	 * Set true whenever a task starts from the status list rather than from the pick screen.
	 */
	private boolean m_bQuickTask = false;

	/**
	 * Type parsed from the StatusSelect value by getTypeAndID; 0 means none, and the request is
	 * rejected.
	 */
	private int m_iQuickType = 0;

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
	 * Enclosing admin gadget; setTask(this) makes this object its active task, and
	 * setManagementState("SelectLegacySchemeOperation") hands the dialog back to it.
	 */
	private LegacyAdmin m_NewAdminGadget = null;

	/**
	 * Assignments removed from the current scheme, created on the first removal and appended to by
	 * every later one.
	 */
	private Vector m_removeGAConfig = null;

	/**
	 * While true and m_configuration is set, every request is passed to the configuration first.
	 */
	private boolean m_bUsingWizard = false;

	private boolean m_bWizardConfig = false;

	/**
	 * Configuration wizard built over m_mergedConfig and the scheme's settings; cleared once an
	 * assignment is submitted.
	 */
	private Configuration m_configuration = null;

	/**
	 * Toggled by the showdescriptions and hidedescriptions buttons on the assignment screen.
	 */
	private boolean m_bShowingDescriptions = false;

	/**
	 * When true, the assignment screen also reads location, column, priority, frame and the two
	 * permission flags from the form.
	 */
	private boolean m_bAdvanced = false;

	/**
	 * Resource bundle that every error message and the Web_Content label are read from.
	 */
	private ResourceBundle m_res = null;

	/**
	 * Gadgets offered by Add, keyed by the short DN from getDNFromFDN, or by the full FDN when
	 * that returns null, and mapped to the FDN.
	 */
	private Hashtable m_htAvailableGadgets = null;

	/**
	 * While set, this content wizard receives every request, and nothing else in processRequest
	 * runs.
	 */
	private WebContentAdmin m_webContentAdmin = null;

	/**
	 * Page or theme name typed by the user, first seeded with the picked scheme's name.
	 */
	private String m_sNewPageName = null;

	/**
	 * GUID of the page config that CreatePageName created.
	 */
	private String m_sNewPageGUID = null;

	/**
	 * Copy of the picked scheme renamed for the new page; kept so the Copy button can fill it from
	 * m_currentScheme.
	 */
	private Scheme m_newScheme = null;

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
						Debug.log("SchemeAdmin", 1, pde);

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
							Debug.log("SchemeAdmin", 1, pde);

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
							Debug.log("SchemeAdmin", 1, pde);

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
								Debug.log("SchemeAdmin", 1, pde);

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
					// With no gadget chosen, or no gadgets offered, the selection step is skipped
					// and the assignment goes to configuration without a gadget DN.
					if (szGadget == null || szGadget.length() == 0
							|| m_htAvailableGadgets == null
							|| m_htAvailableGadgets.size() == 0)
						; // no gadget selected
					else {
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
}
