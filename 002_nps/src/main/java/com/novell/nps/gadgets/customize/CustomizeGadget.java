/*
 * Drives a page-customization gadget as a small state machine held in m_state. processRequest
 * reads the posted action and button names, moves between states, edits a private copy of a scheme
 * and its gadget assignments, and writes the user's changes to their own config area through the
 * PortalConnection. getData then renders the XML for whatever state the last request left behind.
 * Both entry points lazily build the cached Inheritance for the user's page, and getData's reset
 * branch discards it so the next request rebuilds it. Errors travel through m_error and
 * m_pwdError, which getData writes once and then clears.
 */
package com.novell.nps.gadgets.customize;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.configManager.Setting;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.gadgets.admin.ManagementComplete;
import com.novell.nps.gadgets.admin.SchemeAdmin;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * One instance holds one user's customization session, so every cached field below belongs to that
 * user. ManagementComplete is met by setManagementState, which lets outside code force a state.
 */
public class CustomizeGadget extends BaseGadgetInstance implements
		ManagementComplete {
	/**
	 * Loaded in init and read by both getData and processRequest for every status and error
	 * message, so init must run before either of them.
	 */
	private ResourceBundle m_res = null;
	
    /**
     * We initialize in a normal "mode"
     */
	public CustomizeGadget()
	{
		// Field initializers run before this body, so this assignment overrides the null
		// initializer on m_state and an instance starts in the entry view.
		m_state = STATE_ENTER_CUSTOMIZE_MODE;
	}

	/**
	 * Initialize the gadget
	 */
	public void init(String[] initArgs) {
		// The locale comes from the base gadget instance, so the messages follow that locale.
		Locale loc = getLocale();
		// ResourceBundle falls back through less specific locales to the base bundle and throws
		// MissingResourceException if none of them exists.
		m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.customize.CustomizeGadgetRes", loc);
	}

	/**
	 * Get the data for the gadget
	 */
	public void getData(HttpServletRequest req, BufferedWriter out,
			Document domTree) throws GadgetInstanceException {
		// check if we have the assignments yet
		if (m_inheritance == null) {
			// need to build the list of assignments available on this page
			m_inheritance = ConfigManager.buildMyPage(session);

			// get list of available gadgets for add content
			Vector vAssignments = m_inheritance.getGadgetAssignments();
			// The table of gadgets is only created when the page has assignments; otherwise
			// m_htAvailableGadgets stays null. Keys are gadget names, so two assignments of the
			// same gadget collapse into one entry.
			if (vAssignments != null && !vAssignments.isEmpty()) {
				GadgetAssignment tempGA = null;
				m_htAvailableGadgets = new Hashtable();
				GadgetConfig tempGadgetConfig = null;
				Enumeration e = vAssignments.elements();
				while (e.hasMoreElements()) {
					tempGA = (GadgetAssignment) e.nextElement();
					// Assignments whose gadget DN resolves to no config are skipped rather than
					// stored as null values.
					tempGadgetConfig = ConfigManager.getGadget(tempGA
							.getGadgetDN());
					if (tempGadgetConfig != null) {
						m_htAvailableGadgets.put(tempGadgetConfig
								.getGadgetName(), tempGadgetConfig);
					}
				}
			}
		}
		
		// The instance ID the request is aimed at, compared below with this instance's own ID.
		String sTargetID = GadgetManager.getGadgetInstanceID(req);
		// When another instance is targeted while this one is partway through a task, this one
		// drops back to the entry view. For example, with two customize gadgets on a page,
		// clicking in the second one returns the first to EnterCustomizeMode on the next render.
		if ((sTargetID == null || !sTargetID.equalsIgnoreCase(getGadgetInstanceID())) && (m_state != null) && !m_state.equalsIgnoreCase(STATE_ENTER_CUSTOMIZE_MODE))
		{
			// a different gadget instance is being targeted so set the state of this
			// gadget instance back to the initial state
			m_state = STATE_ENTER_CUSTOMIZE_MODE;
		}

		// an unknown action clears the state; fall through to the reset branch
		if (m_state == null)
			m_state = STATE_ENTER_CUSTOMIZE_MODE;

		try {
			// Every state's output is wrapped in one GADGET_TAG element, and any m_error is
			// appended inside it after the state body.
			XmlUtil.writeStartTag(GADGET_TAG, out);
			if (m_state == STATE_CUSTOMIZE_TASKS) {
				// Five true or false flags on the CustomizeTasks element tell the stylesheet which
				// task buttons to draw.
				Properties customizeAttribs = new Properties();

				// get the settings for this gadget so that you can figure out
				// what buttons to display
				ConfigData cd = getConfig();
				// Without config data every button is shown, the same result as having all five
				// settings at their default.
				if (cd != null) {
					// The default of 1 means a missing setting shows the button; any other stored
					// value, such as 0 or 2, hides it.
					if (cd.getSingleIntSetting(SHOW_CHANGE_PAGE_LAYOUT, 1) == 1) {
						customizeAttribs.setProperty(
								ATTRIB_SHOW_CHANGE_PAGE_LAYOUT, "true");
					} else {
						customizeAttribs.setProperty(
								ATTRIB_SHOW_CHANGE_PAGE_LAYOUT, "false");
					}

					if (cd
							.getSingleIntSetting(SHOW_RESTORE_PAGE_TO_DEFAULT, 1) == 1) {
						customizeAttribs.setProperty(
								ATTRIB_SHOW_RESTORE_PAGE_TO_DEFAULT, "true");
					} else {
						customizeAttribs.setProperty(
								ATTRIB_SHOW_RESTORE_PAGE_TO_DEFAULT, "false");
					}

					if (cd.getSingleIntSetting(SHOW_CHANGE_YOUR_PASSWORD, 1) == 1) {
						customizeAttribs.setProperty(
								ATTRIB_SHOW_CHANGE_YOUR_PASSWORD, "true");
					} else {
						customizeAttribs.setProperty(
								ATTRIB_SHOW_CHANGE_YOUR_PASSWORD, "false");
					}

					if (cd.getSingleIntSetting(SHOW_ADD_CONTENT_TO_A_PAGE, 1) == 1) {
						customizeAttribs.setProperty(
								ATTRIB_SHOW_ADD_CONTENT_TO_A_PAGE, "true");
					} else {
						customizeAttribs.setProperty(
								ATTRIB_SHOW_ADD_CONTENT_TO_A_PAGE, "false");
					}

					if (cd
							.getSingleIntSetting(SHOW_REMOVE_CONTEXT_FROM_A_PAGE, 1) == 1) {
						customizeAttribs.setProperty(
								ATTRIB_SHOW_REMOVE_CONTEXT_FROM_A_PAGE, "true");
					} else {
						customizeAttribs.setProperty(
								ATTRIB_SHOW_REMOVE_CONTEXT_FROM_A_PAGE, "false");
					}
				} else {
					customizeAttribs.setProperty(
							ATTRIB_SHOW_CHANGE_PAGE_LAYOUT, "true");
					customizeAttribs.setProperty(
							ATTRIB_SHOW_RESTORE_PAGE_TO_DEFAULT, "true");
					customizeAttribs.setProperty(
							ATTRIB_SHOW_CHANGE_YOUR_PASSWORD, "true");
					customizeAttribs.setProperty(
							ATTRIB_SHOW_ADD_CONTENT_TO_A_PAGE, "true");
					customizeAttribs.setProperty(
							ATTRIB_SHOW_REMOVE_CONTEXT_FROM_A_PAGE, "true");
				}

				// The flags become attributes of the CustomizeTasks element, and GI_ID goes inside
				// it so the rendered form can address its post back to this instance.
				XmlUtil.writeStartTag(STATE_CUSTOMIZE_TASKS, customizeAttribs,
						out);

				XmlUtil.writeTag("GI_ID", getGadgetInstanceID(), out);

				XmlUtil.writeEndTag(STATE_CUSTOMIZE_TASKS, out);
			} else if (m_state == STATE_EDIT_SCHEME) {
				// show the scheme tasks
				XmlUtil.writeStartTag(STATE_EDIT_SCHEME, out);

				XmlUtil.writeTag("GI_ID", getGadgetInstanceID(), out);

				// false lists every scheme on the page, not only the ones open to user-added
				// gadgets.
				Vector SchemeList = m_inheritance.getObjectSchemes();
				displaySchemeSelector(SchemeList, out, false);

				// displaySchemeSelector has just filled m_currentScheme with a copy of the first
				// scheme that has settings, if it was still null.
				ConfigData cd = m_currentScheme.getSettings();

				if (cd != null) {
					Properties schemeAttribs = new Properties();
					// "3 Column" is used when the scheme stores no type.
					schemeAttribs.setProperty("Type", cd.getSingleSetting(
							"Scheme Type", "3 Column"));

					// ChangeType tells the stylesheet whether the user may switch the layout type,
					// following the setting's own overwriteable flag.
					if (cd.isSettingOverwriteable("Scheme Type"))
						schemeAttribs.setProperty("ChangeType", "true");
					else
						schemeAttribs.setProperty("ChangeType", "false");

					// The setting string is passed through unchanged, defaulting to "false".
					schemeAttribs.setProperty("AddGadgets", cd
							.getSingleSetting("Users Can Add Gadgets", "false"));

					XmlUtil.writeStartTag("CurrentScheme", schemeAttribs, out);
					// Assignments are read from the copy being edited, so moves made in
					// processRequest show up here before anything is saved.
					Vector assignVector = m_currentScheme.getGadgetAssignments();

					StringBuffer sb = null;
					if (assignVector != null) {
						Enumeration e = assignVector.elements();
						Enumeration sube = null;
						GadgetAssignment tempGA = null;

						while (e.hasMoreElements()) {
							tempGA = (GadgetAssignment) e.nextElement();
							Properties assignAttribs = new Properties();

							// Overwriteable tells the stylesheet whether the user may move this
							// assignment.
							if (tempGA.isAssignmentOverwriteable())
								assignAttribs.setProperty("Overwriteable",
										"true");
							else
								assignAttribs.setProperty("Overwriteable",
										"false");

							// Location and column are folded into one Position value. A Body
							// assignment whose column is not one of the three names, or any other
							// location, gets no Position attribute at all.
							if ("Header"
									.equalsIgnoreCase(tempGA.getLocation())) {
								assignAttribs.setProperty("Position", "Header");
							} else if ("Footer"
									.equalsIgnoreCase(tempGA.getLocation())) {
								assignAttribs.setProperty("Position", "Footer");
							} else if ("Hidden"
									.equalsIgnoreCase(tempGA.getLocation())) {
								assignAttribs.setProperty("Position", "Hidden");
							} else if ("Body"
									.equalsIgnoreCase(tempGA.getLocation())) {
								if ("Column 1"
										.equalsIgnoreCase(tempGA.getColumn()))
									assignAttribs.setProperty("Position",
											"Column 1");
								else if ("Column 2"
										.equalsIgnoreCase(tempGA.getColumn()))
									assignAttribs.setProperty("Position",
											"Column 2");
								else if ("Column 3"
										.equalsIgnoreCase(tempGA.getColumn()))
									assignAttribs.setProperty("Position",
											"Column 3");
							}

							// Priority orders gadgets within one position; the move buttons in
							// processRequest treat a lower number as higher on the page.
							assignAttribs.setProperty("priority", tempGA
									.getPriority());

							// Selected marks the assignment last picked in processRequest, matched
							// by assignment ID so the match holds whether or not it is the same
							// object.
							if ((m_currentAssignment != null)
									&& (m_currentAssignment
											.getGadgetAssignmentID() == tempGA
											.getGadgetAssignmentID())) {
								assignAttribs.setProperty("Selected", "true");
							}

							XmlUtil.writeStartTag("GadgetAssignment",
									assignAttribs, out);

							// AssignmentName is omitted when null or empty instead of being
							// written as an empty element.
							if ((tempGA.getAssignmentName() != null)
									&& (tempGA.getAssignmentName().length() != 0)) {
								XmlUtil.writeCDataTag("AssignmentName", tempGA
										.getAssignmentName(), out);
							}

							XmlUtil.writeCDataTag("GadgetDN", tempGA
									.getGadgetDN(), out);

							// processRequest matches its "Assignment" parameter against this ID.
							XmlUtil.writeTag("AssignmentID", Long
									.toString(tempGA.getGadgetAssignmentID()),
									out);

							XmlUtil.writeEndTag("GadgetAssignment", out);
						}
					}

					XmlUtil.writeEndTag("CurrentScheme", out);
				}

				XmlUtil.writeEndTag(STATE_EDIT_SCHEME, out);
			} else if (m_state.equalsIgnoreCase(STATE_ADD_CONTENT)) {
				XmlUtil.writeStartTag(STATE_ADD_CONTENT, out);

				XmlUtil.writeTag("GI_ID", getGadgetInstanceID(), out);

				// The add-content view only offers schemes whose "Users Can Add Gadgets" setting
				// is "true".
				Vector SchemeList = m_inheritance.getObjectSchemes();
				displaySchemeSelector(SchemeList, out, true);

				// get list of available gadgets (assignments)
				Vector vAssignments = m_inheritance.getGadgetAssignments();
				// Content to add comes from every assignment inherited on the page, not just from
				// the selected scheme.
				if (vAssignments != null && !vAssignments.isEmpty()) {
					GadgetAssignment tempGA = null;
					String sAssignmentName = null;
					Hashtable htUnique = new Hashtable();
					Enumeration e = vAssignments.elements();
					while (e.hasMoreElements()) {
						tempGA = (GadgetAssignment) e.nextElement();

						// don't write the same one twice
						if (tempGA.getAssignmentName() != null && htUnique.get(tempGA.getAssignmentName()) != null)
							continue;
						// Records the name so a later assignment with the same name is skipped;
						// the first one seen wins.
						if (tempGA.getAssignmentName() != null)
							htUnique.put(tempGA.getAssignmentName(), tempGA);

						XmlUtil.writeStartTag("AvailableContent", out);

						// if assignment name is null, then use assignment ID:GI_DN 
						sAssignmentName = tempGA.getAssignmentName();
						// Unnamed assignments get a label built from the assignment ID and gadget
						// DN, for example ID 42 with DN "cn=News" gives "42:cn=News".
						if ((sAssignmentName == null) || (sAssignmentName.length() == 0))
							sAssignmentName = String.valueOf(new StringBuffer(String.valueOf(String.valueOf(tempGA.getGadgetAssignmentID()))).append(":").append(tempGA.getGadgetDN()));

						XmlUtil.writeCDataTag("Name", sAssignmentName, out);
						// The unique ID is what comes back in AvailableContent;
						// getSelectedAssignment expects it as objectID:schemeID:assignmentID.
						XmlUtil.writeTag("ID", tempGA.getUniqueID(), out);

						XmlUtil.writeEndTag("AvailableContent", out);
					}
				}

				XmlUtil.writeEndTag(STATE_ADD_CONTENT, out);
			} else if (m_state.equalsIgnoreCase(STATE_REMOVE_CONTENT)) {
				XmlUtil.writeStartTag(STATE_REMOVE_CONTENT, out);

				XmlUtil.writeTag("GI_ID", getGadgetInstanceID(), out);

				Vector SchemeList = m_inheritance.getObjectSchemes();
				displaySchemeSelector(SchemeList, out, true);

				// write user's content out for them to remove
				Vector vAssignments = m_currentScheme.getGadgetAssignments();
				// Only assignments flagged as added by the user are offered for removal, so
				// inherited content can never be removed here.
				if (vAssignments != null && !vAssignments.isEmpty()) {
					GadgetAssignment tempGA = null;
					String sAssignmentName = null;
					Enumeration e = vAssignments.elements();
					while (e.hasMoreElements()) {
						tempGA = (GadgetAssignment) e.nextElement();

						if (tempGA.getGadgetAddedByUser()) {
							XmlUtil.writeStartTag("AvailableContent", out);

							// if assignment name is null, then use assignment ID:GI_DN 
							sAssignmentName = tempGA.getAssignmentName();
							if ((sAssignmentName == null) ||  (sAssignmentName.length() == 0))
								sAssignmentName = String.valueOf(new StringBuffer(String.valueOf(String.valueOf(tempGA.getGadgetAssignmentID()))).append(":").append(tempGA.getGadgetDN()));

							XmlUtil.writeCDataTag("Name", sAssignmentName, out);
							XmlUtil.writeTag("ID", tempGA.getUniqueID(), out);

							XmlUtil.writeEndTag("AvailableContent", out);
						}
					}
				}

				XmlUtil.writeEndTag(STATE_REMOVE_CONTENT, out);
			} else if (m_state.equalsIgnoreCase(STATE_CHANGE_PASSWORD)) {
				XmlUtil.writeStartTag(STATE_CHANGE_PASSWORD, out);

				XmlUtil.writeTag("GI_ID", getGadgetInstanceID(), out);
				XmlUtil.writeTag("GI_ID", getGadgetInstanceID(), out);
				// The password error is shown once and cleared as it is written, so a reload of
				// this view shows the form without it.
				if (m_pwdError != null) {
					XmlUtil.writeCDataTag("Error", m_pwdError, out);
					m_pwdError = null;
				}

				XmlUtil.writeEndTag(STATE_CHANGE_PASSWORD, out);
			} else if (m_state.equalsIgnoreCase(STATE_RESTORE_PAGE)) {
				XmlUtil.writeStartTag(STATE_RESTORE_PAGE, out);

				XmlUtil.writeTag("GI_ID", getGadgetInstanceID(), out);

				// Restore lists all schemes, since the user may reset any page to its inherited
				// layout.
				Vector SchemeList = m_inheritance.getObjectSchemes();
				displaySchemeSelector(SchemeList, out, false);

				XmlUtil.writeEndTag(STATE_RESTORE_PAGE, out);
			} else if (m_state.equalsIgnoreCase(STATE_UPDATED_CUSTOMIZATION)) {
				// need a status msg
				String sMessage = null;
				// The message is chosen by the state that led here. Adding content moves to
				// EditScheme instead of here, so it has no message of its own, and any other
				// earlier state leaves sMessage null.
				if (m_previousState.equalsIgnoreCase(STATE_EDIT_SCHEME))
					sMessage = m_res.getString("Successfully_saved");

				else if (m_previousState.equalsIgnoreCase(STATE_REMOVE_CONTENT))
					sMessage = m_res.getString("Successfully_removed");
				else if (m_previousState.equalsIgnoreCase(STATE_CHANGE_PASSWORD))
					sMessage = m_res.getString("Successfully_changed");
				else if (m_previousState.equalsIgnoreCase(STATE_RESTORE_PAGE))
					sMessage = m_res.getString("Successfully_restored");

				// This state writes only the message element, with no GI_ID and no scheme list.
				XmlUtil.writeCDataTag(STATE_UPDATED_CUSTOMIZATION, sMessage, out);
			} else {
				// reset everything
				m_state = STATE_ENTER_CUSTOMIZE_MODE;
				// Dropping the cached inheritance, scheme and assignment makes the next getData or
				// processRequest rebuild them from ConfigManager, which picks up any saved
				// changes.
				m_inheritance = null;
				m_currentScheme = null;
				m_currentAssignment = null;
				XmlUtil.writeStartTag(STATE_ENTER_CUSTOMIZE_MODE, out);

				XmlUtil.writeTag("GI_ID", getGadgetInstanceID(), out);

				XmlUtil.writeEndTag(STATE_ENTER_CUSTOMIZE_MODE, out);
			}

			// m_error is written after the state body and cleared only after the closing tag is
			// written, so each error is shown exactly once.
			if (m_error != null) {
				XmlUtil.writeCDataTag("ERROR", m_error, out);
			}

			XmlUtil.writeEndTag(GADGET_TAG, out);// gadget tag
			m_error = null;											// clear the error
		} catch (IOException e) {
		}
	}

	/**
	 * Parses the input and executes the action
	 * 
	 * @param req The HttpServletRequest object
	 * @exception GadgetInstanceException Thrown if unable to process the
	 * request
	 * @see HttpServletRequest
	 *  
	 */
	public void processRequest(HttpServletRequest req)
			throws GadgetInstanceException {
		// check if we have the assignments yet
		if (m_inheritance == null) {
			// need to build the list of assignments available on this page
			m_inheritance = ConfigManager.buildMyPage(session);

			// get list of available gadgets for add content
			Vector vAssignments = m_inheritance.getGadgetAssignments();
			// Same lazy build as in getData, since a request can arrive before the first render or
			// after the reset branch has cleared the cache.
			if (vAssignments != null && !vAssignments.isEmpty()) {
				GadgetAssignment tempGA = null;
				m_htAvailableGadgets = new Hashtable();
				GadgetConfig tempGadgetConfig = null;
				Enumeration e = vAssignments.elements();
				while (e.hasMoreElements()) {
					tempGA = (GadgetAssignment) e.nextElement();
					tempGadgetConfig = ConfigManager.getGadget(tempGA
							.getGadgetDN());
					if (tempGadgetConfig != null) {
						m_htAvailableGadgets.put(tempGadgetConfig
								.getGadgetName(), tempGadgetConfig);
					}
				}
			}
		}

		// Without an action parameter nothing changes and getData renders the current state again.
		String action = req.getParameter("action");
		if (action != null) {
			// Each action value equals the name of the state whose form posted it, and buttons are
			// recognized by parameter name. The .x variants cover image buttons, which post their
			// name with .x and .y suffixes.
			if (action.equalsIgnoreCase(STATE_ENTER_CUSTOMIZE_MODE)) {
				// process input field value of CurrentScheme
				if (req.getParameter("Submit") != null
						|| req.getParameter("Submit.x") != null
						|| req.getParameter("Personalize") != null
						|| req.getParameter("Personalize.x") != null) {
					// Get the user's default scheme from the select list
					String sCurrentScheme = req
							.getParameter("CurrentScheme");
					// The chosen scheme is found by comparing its "Name" setting, ignoring case.
					// If nothing matches, the earlier m_currentScheme is kept, and the state still
					// advances.
					if ((sCurrentScheme != null)
							&& (sCurrentScheme.length() != 0)) {
						Vector SchemeList = m_inheritance
								.getObjectSchemes();
						if (SchemeList != null && !SchemeList.isEmpty()) {
							Enumeration e = SchemeList.elements();
							Scheme tempScheme = null;
							String sName = null;
							ConfigData cd = null;
							while (e.hasMoreElements()) {
								tempScheme = (Scheme) e.nextElement();
								cd = tempScheme.getSettings();
								if (cd != null) {
									sName = cd.getSingleSetting("Name");
									if (sCurrentScheme
											.equalsIgnoreCase(sName)) {
										// if the names match, use this one as
										// your current scheme
										m_currentScheme = tempScheme.copy();
										break;
									}
								}
							}
						}
					}
					// Reached for any Submit or Personalize press, whether or not a scheme name
					// was posted.
					m_state = STATE_CUSTOMIZE_TASKS;
				}
			} else if (action.equalsIgnoreCase(STATE_CUSTOMIZE_TASKS)) {
				// process the state of the customize tasks
				if (req.getParameter("Cancel") != null
						|| req.getParameter("Cancel.x") != null) {
					// Cancel and ChangePassword are handled before the scheme check below, so
					// changing a password works even on a page with no schemes or assignments.
					m_state = STATE_ENTER_CUSTOMIZE_MODE;
					return;
				} else if (req.getParameter("ChangePassword") != null
						|| req.getParameter("ChangePassword.x") != null) {
					m_state = STATE_CHANGE_PASSWORD;
					return;
				}

				Vector vAssignments = m_inheritance.getGadgetAssignments();

				// Every other task needs at least one scheme and one assignment; otherwise the
				// user stays in CustomizeTasks with an error.
				if (m_inheritance.getObjectSchemes() == null
						|| m_inheritance.getObjectSchemes().isEmpty()
						|| vAssignments == null || vAssignments.isEmpty()) {
					m_error = m_res.getString("There_is_no_available");
					return;
				}

				// Buttons are tested in a fixed order, so if one post carries several button
				// names, the first matching test wins.
				if (req.getParameter("MoveContent") != null
						|| req.getParameter("MoveContent.x") != null)
					m_state = STATE_EDIT_SCHEME;
				else if (req.getParameter("RestorePage") != null
						|| req.getParameter("RestorePage.x") != null)
					m_state = STATE_RESTORE_PAGE;
				else if (req.getParameter("AddContent") != null
						|| req.getParameter("AddContent.x") != null) {
					// see if the user is allowed to add content to a page
					// before proceeding
					if (canUserAddAndRemoveContent())
						m_state = STATE_ADD_CONTENT;
					else {
						// canUserAddAndRemoveContent is true when any scheme on the page allows
						// user-added gadgets.
						m_error = m_res.getString("There_are_no_pages");
					}
				} else if (req.getParameter("RemoveContent") != null
						|| req.getParameter("RemoveContent.x") != null) {
					// see if the user is allowed to remove content from a page
					// before proceeding
					if (canUserAddAndRemoveContent()) {
						// Removal reads the user's own config area into m_userRWInher to find
						// scheme overrides; with none, the user has nothing of their own to
						// remove.
						PortalConnection pc = AuthenticationManager
								.getConnection(session);
						// build the list of assignments the user made from the
						// rw's in their area
						m_userRWInher = new Inheritance();
						m_userRWInher.setBaseDirectoryObject(session
								.getUserName());
						m_userRWInher.readAll(pc,
								ConfigManager.getPCOID(),
								true, false, false);
						Vector tempSchemes = m_userRWInher
								.getSchemeOverrides();
						if (tempSchemes != null && !tempSchemes.isEmpty()) {
							// Is there going to be anything there to delete?
							boolean bHasAddedAssignment = false;

							// The added-by-user flags themselves are read from the merged page
							// inheritance, not from m_userRWInher.
							Vector tempGAs = m_inheritance
									.getGadgetAssignments();
							GadgetAssignment tempGA = null;
							Enumeration e = tempGAs.elements();
							while (e.hasMoreElements()) {
								tempGA = (GadgetAssignment) e.nextElement();
								if (tempGA.getGadgetAddedByUser()) {
									bHasAddedAssignment = true;
									break;
								}
							}

							if (bHasAddedAssignment)
								m_state = STATE_REMOVE_CONTENT;
							else {
								m_error = m_res
										.getString("You_have_not_added");
							}
						} else {
							m_error = m_res.getString("You_have_not_added");
						}
					} else {
						m_error = m_res.getString("There_are_no_pages");
					}
				} else {
					// A post to CustomizeTasks with none of the known buttons only produces an
					// error.
					m_error = m_res.getString("Operation_currently");
				}
			} else if (action.equalsIgnoreCase(STATE_EDIT_SCHEME)) {
				if (req.getParameter("Submit") != null
						|| req.getParameter("Submit.x") != null) {
					// write the settings out to the database
					if (m_currentScheme == null) {
						// somehow we got to this state without a scheme to
						// edit, so just return
						return;
					}
					// writeSchemeToUserRW reports a directory failure through m_error rather than
					// throwing, so the state advances either way and getData shows the error
					// beside the status message.
					writeSchemeToUserRW(m_currentScheme);

					// m_previousState has to be set before m_state changes, because getData picks
					// the success message from it.
					m_previousState = m_state;
					m_state = STATE_UPDATED_CUSTOMIZATION;
				} else if (req.getParameter("Cancel") != null
						|| req.getParameter("Cancel.x") != null) {
					// Cancel leaves the edited copy in m_currentScheme unsaved; it is only written
					// by Submit.
					m_state = STATE_CUSTOMIZE_TASKS;
				} else if (req.getParameter("ChangeSchemeType") != null
						|| req.getParameter("ChangeSchemeType.x") != null) {
					// change the scheme type
					String sSchemeType = req
							.getParameter("SchemeType");
					if ((sSchemeType != null) && (sSchemeType.length() != 0)) {
						// The new type is set on the copy and marked overwriteable; it is
						// persisted only when Submit later calls writeSchemeToUserRW.
						ConfigData cd = m_currentScheme.getSettings();
						if (cd != null) {
							cd.setSetting("Scheme Type", sSchemeType);
							Setting tempSetting = cd
									.getSingleSettingObject("Scheme Type");
							tempSetting.setOverwriteable(true);
						}
					} else
						m_error = m_res.getString("Invalid_Scheme_Type");
				} else if (req.getParameter("SelectScheme") != null
						|| req.getParameter("SelectScheme.x") != null) {
					// PickScheme carries "objectID:schemeID" as written by displaySchemeSelector.
					String sID = req.getParameter("PickScheme");
					m_currentScheme = getSelectedScheme(sID);
					if (m_currentScheme == null) {
						m_error = m_res.getString("No_matching_scheme");
						return;
					}

					// write out the scheme with a selected tag around it
					// that is what the xsl uses to set the current scheme
					// and display the assignments for that scheme
				} else {
					// Any other post in EditScheme acts on one assignment named by the
					// "Assignment" parameter, and an extra parameter names the operation.
					String sHighlighted = req.getParameter("Assignment");
					if ((sHighlighted != null) && (sHighlighted.length() != 0)) {
						Enumeration e = m_currentScheme
								.getGadgetAssignments().elements();
						GadgetAssignment tempGA = null;
						Integer assignID = null;

						// find this assignment in the list and put it into
						// the current GadgetAssignment
						while (e.hasMoreElements()) {
							tempGA = (GadgetAssignment) e.nextElement();
							// The value must be a decimal integer; Integer parsing throws
							// NumberFormatException otherwise, and that exception leaves
							// processRequest.
							assignID = new Integer(sHighlighted);
							// m_currentAssignment now points at the element inside the copied
							// scheme's list, so later changes to location or priority alter the
							// scheme being edited directly.
							if (tempGA.getGadgetAssignmentID() == assignID
									.intValue()) {
								// since the location may be changed this needs
								// to be reset/cleared every time
								m_currentAssignment = tempGA;

								// get the vector with all of the gadgets in
								// this same location
								Vector vSameLocation = null;
								// This is the method we use for determining how
								// something needs to be re-located
								if (req.getParameter("ToHeader") != null) {
									// Each move sets the target location and then lets SchemeAdmin
									// place the gadget after the others already there. Only the
									// edited copy changes until Submit.
									m_currentAssignment
											.setLocation("Header");
									vSameLocation = SchemeAdmin
											.getGadgetsInSameLocation(
													m_currentScheme,
													m_currentAssignment, true);
									SchemeAdmin.putGadgetAtBottom(
											vSameLocation,
											m_currentAssignment);
									return;
								} else if (req.getParameter("ToColumn1") != null) {
									m_currentAssignment
											.setLocation("Body");
									m_currentAssignment
											.setColumn("Column 1");
									vSameLocation = SchemeAdmin
											.getGadgetsInSameLocation(
													m_currentScheme,
													m_currentAssignment, true);
									SchemeAdmin.putGadgetAtBottom(
											vSameLocation,
											m_currentAssignment);
									return;
								} else if (req.getParameter("ToColumn2") != null) {
									m_currentAssignment
											.setLocation("Body");
									m_currentAssignment
											.setColumn("Column 2");
									vSameLocation = SchemeAdmin
											.getGadgetsInSameLocation(
													m_currentScheme,
													m_currentAssignment, true);
									SchemeAdmin.putGadgetAtBottom(
											vSameLocation,
											m_currentAssignment);
									return;
								} else if (req.getParameter("ToColumn3") != null) {
									m_currentAssignment
											.setLocation("Body");
									m_currentAssignment
											.setColumn("Column 3");
									vSameLocation = SchemeAdmin
											.getGadgetsInSameLocation(
													m_currentScheme,
													m_currentAssignment, true);
									SchemeAdmin.putGadgetAtBottom(
											vSameLocation,
											m_currentAssignment);
									return;
								} else if (req.getParameter("ToFooter") != null) {
									m_currentAssignment
											.setLocation("Footer");
									vSameLocation = SchemeAdmin
											.getGadgetsInSameLocation(
													m_currentScheme,
													m_currentAssignment, true);
									SchemeAdmin.putGadgetAtBottom(
											vSameLocation,
											m_currentAssignment);
									return;
								} else if (req.getParameter("Properties") != null) {
									m_error = m_res
											.getString("Operation_currently1");
									return;
								} else if (req.getParameter("Hide") != null) {
									// Hiding only changes the location; priority is left as it
									// was.
									m_currentAssignment
											.setLocation("Hidden");
									return;
								} else if (req.getParameter("Remove") != null) {
									m_error = m_res
											.getString("Operation_currently1");
									return;
								} // end remove button
								else if (req.getParameter("MoveUp") != null) {
									// Hidden gadgets have no order to change, so both move buttons
									// refuse them.
									if ("Hidden"
											.equalsIgnoreCase(m_currentAssignment
													.getLocation())) {
										m_error = m_res
												.getString("Cannot_move_hidden");
										return;
									}

									// get the vector with all of the gadgets in
									// this same location
									vSameLocation = SchemeAdmin
											.getGadgetsInSameLocation(
													m_currentScheme,
													m_currentAssignment, false);

									// if this is empty there is nothing above
									// it at the same location
									if (vSameLocation.isEmpty())
										return;

									// Moving up looks for the neighbour with the largest priority
									// that is not larger than the current one. For example, with
									// the current at 3 and others at 1 and 5, the one at 1 is
									// chosen and the two swap, giving the current 1 and the other
									// 3.
									Enumeration eSame = vSameLocation
											.elements();
									GadgetAssignment aboveGA = null;
									int currentPriority = m_currentAssignment
											.getIntPriority();
									int tempPriority = 0;
									int abovePriority = 0;

									while (eSame.hasMoreElements()) {
										tempGA = (GadgetAssignment) eSame
												.nextElement();
										tempPriority = tempGA.getIntPriority();
										if (tempPriority <= currentPriority) {
											if (aboveGA == null) {
												aboveGA = tempGA;
												abovePriority = tempPriority;
											} else if (abovePriority < tempPriority) {
												aboveGA = tempGA;
												abovePriority = tempPriority;
											}
										}
									}

									if (aboveGA != null) {
										// On a tie the current one drops by one, e.g. 3 and 3
										// become 2 and 3. At 0 it cannot drop, so the other one
										// rises to 1 instead.
										if (abovePriority == currentPriority) {
											// decrease the priority of the
											// current one (or increase the
											// priority of the one above if the
											// current one is already at 0)
											if (currentPriority != 0)
												m_currentAssignment
														.setIntPriority(currentPriority - 1);
											else
												aboveGA
														.setIntPriority(abovePriority + 1);
										} else {
											// switch the priority of these 2
											// elements
											m_currentAssignment
													.setIntPriority(abovePriority);
											aboveGA
													.setIntPriority(currentPriority);
										}
									}
									return;
								} // end moveup button
								else if (req.getParameter("MoveDown") != null) {
									// Moving down mirrors moving up: it picks the smallest
									// priority not smaller than the current one. With the current
									// at 3 and others at 1 and 5, the one at 5 is chosen and the
									// two swap.
									if ("Hidden"
											.equalsIgnoreCase(m_currentAssignment
													.getLocation())) {
										m_error = m_res
												.getString("Cannot_move_hidden");
										return;
									}

									// get the vector with all of the gadgets in
									// this same location
									vSameLocation = SchemeAdmin
											.getGadgetsInSameLocation(
													m_currentScheme,
													m_currentAssignment, false);

									// if this is empty there is nothing below
									// it at the same location
									if (vSameLocation.isEmpty())
										return;

									Enumeration eSame = vSameLocation
											.elements();
									GadgetAssignment belowGA = null;
									int currentPriority = m_currentAssignment
											.getIntPriority();
									int tempPriority = 0;
									int belowPriority = 0;

									while (eSame.hasMoreElements()) {
										tempGA = (GadgetAssignment) eSame
												.nextElement();
										tempPriority = tempGA.getIntPriority();
										if (tempPriority >= currentPriority) {
											if (belowGA == null) {
												belowGA = tempGA;
												belowPriority = tempPriority;
											} else if (belowPriority > tempPriority) {
												belowGA = tempGA;
												belowPriority = tempPriority;
											}
										}
									}

									if (belowGA != null) {
										// On a tie the current one rises by one. At
										// Integer.MAX_VALUE that would overflow, so the other one
										// drops by one instead.
										if (belowPriority == currentPriority) {
											// increase the priority of the
											// current one to be below the one
											// equal to it
											if (currentPriority == Integer.MAX_VALUE)
												belowGA
														.setIntPriority(belowPriority - 1);
											else
												m_currentAssignment
														.setIntPriority(currentPriority + 1);
										} else {
											// switch the priority of these 2
											// elements
											m_currentAssignment
													.setIntPriority(belowPriority);
											belowGA
													.setIntPriority(currentPriority);
										}
									}
									return;
								} // end movedown button
								else {
									m_error = m_res
											.getString("Operation_currently1");
									return;
								}
							}
						} // end while (enumerator)

						// we've reached this point without successfully
						// selecting the assignment they've specified
						m_error = m_res.getString("No_matching");
					} else {
						// Nothing was selected so we've got to error
						m_error = m_res.getString("No_assignment_is");
					}
				}
			} else if (action.equalsIgnoreCase(STATE_ADD_CONTENT)) {
				// Adding content copies each chosen inherited assignment into the picked scheme
				// with a fresh ID, places it in Column 1 of the body, and saves it in the user's
				// config area.
				if (req.getParameter("Submit") != null
						|| req.getParameter("Submit.x") != null) {
					// process user's selection and save to the database
					String sID = req.getParameter("PickScheme");
					m_currentScheme = getSelectedScheme(sID);
					if (m_currentScheme == null) {
						m_error = m_res.getString("No_matching_scheme");
						return;
					}

					// get list of available gadget assignments for this
					// scheme
					// based on the IDs in the array of strings passed
					// back, then write out config settings to add this
					String[] sGadgetAssignments = req
							.getParameterValues("AvailableContent");

					// An empty selection falls through to the "No_content_is" error below.
					if (sGadgetAssignments != null
							&& sGadgetAssignments.length != 0) {
						long assignmentID = 0;
						// Every new assignment starts at priority 1 before putGadgetAtBottom
						// reorders it among the gadgets already in Column 1.
						int assignmentPriority = 1;
						PortalConnection pc = AuthenticationManager
								.getConnection(session);
						Vector vAssignments = m_currentScheme
								.getGadgetAssignments();
						if (vAssignments == null) {
							vAssignments = new Vector();
							m_currentScheme.setGadgetAssignments(vAssignments);
						}

						for (int i = 0; i < sGadgetAssignments.length; i++) {
							// A fresh ID is drawn for every selected value, even one that then
							// fails to resolve below.
							assignmentID = getNewAssignmentID(m_currentScheme);

							m_currentAssignment = getSelectedAssignment(sGadgetAssignments[i]);
							// IDs that match no inherited assignment are skipped without an error.
							if (m_currentAssignment != null) {
								// reset the assignment ID because this was
								// copied from the inherited assignment
								m_currentAssignment
										.setGadgetAssignmentID(assignmentID);

								// set the gadget assignment to
								// the current scheme
								m_currentAssignment
										.setScheme(m_currentScheme);

								// this is the location where we put gadgets by
								// default
								// the user can move it if necessary later
								m_currentAssignment
										.setColumn("Column 1");

								// put it in the body
								m_currentAssignment
										.setLocation("Body");

								// set the priority to 1
								m_currentAssignment
										.setIntPriority(assignmentPriority);

								// set it to overwriteable so that the user can
								// later change its priority
								m_currentAssignment
										.setIsAssignmentOverwriteable(true);

								// Need to mark it as one that the user added
								// (doing this because we don't want the user to
								// be able to remove every single gadget, only
								// the ones that they added)
								m_currentAssignment
										.setGadgetAddedByUser(true);

								// Add the new assignment to the Vector
								// so that they can see its result
								// on the page
								vAssignments.add(m_currentAssignment);

								// The assignment is already in the scheme's list at this point, so
								// SchemeAdmin sees it together with the other gadgets in that
								// location.
								Vector vSameLocation = SchemeAdmin
										.getGadgetsInSameLocation(
												m_currentScheme,
												m_currentAssignment, true);

								// This is the method we use for determining how
								// something needs to be re-located
								SchemeAdmin.putGadgetAtBottom(vSameLocation,
										m_currentAssignment);

								// write config settings for the assignment to
								// the user's RW

								// save this assignment by using the currently
								// logged in user as the role id
								try {
									// Each assignment is saved on its own. If one write fails, the
									// loop stops there, earlier ones stay saved, and the state
									// remains AddContent with the error shown.
									m_currentAssignment
											.writeUserRWConfigSettings(pc,
													session.getUserName());
								} catch (PortalDirectoryException pde) {
									m_error = String.valueOf(m_res
											.getString("Error_writing_user"))
											.concat(
													String
															.valueOf(pde
																	.getLocalizedMessage()));
									return;
								}
							}
						}

						// the Scheme has been changed, so you need to
						// update the user's RW
						writeSchemeToUserRW(m_currentScheme);
						// After adding, the user is taken to EditScheme, where the new gadgets
						// appear at the bottom of Column 1 and can be moved.
						m_state = STATE_EDIT_SCHEME;
						return;
					}

					m_error = m_res.getString("No_content_is");
					return;
				} else if (req.getParameter("Cancel") != null
						|| req.getParameter("Cancel.x") != null) {
					m_state = STATE_CUSTOMIZE_TASKS;
					return;
				}

			} else if (action.equalsIgnoreCase(STATE_REMOVE_CONTENT)) {
				// Choosing a scheme only replaces m_currentScheme; getData then lists that
				// scheme's user-added assignments.
				if (req.getParameter("SelectScheme") != null
						|| req.getParameter("SelectScheme.x") != null) {
					// write out the scheme with a selected tag around it
					// that is what the xsl uses to set the current scheme
					// and display the assignments for that scheme
					String sID = req.getParameter("PickScheme");
					m_currentScheme = getSelectedScheme(sID);
					if (m_currentScheme == null) {
						m_error = m_res.getString("No_matching_scheme");
						return;
					}
				} else if (req.getParameter("Submit") != null
						|| req.getParameter("Submit.x") != null) {
					// process user's selection and save to the database

					// based on the IDs in the array of strings passed
					// back, get the corresponding assignments
					// and remove config settings for that assignment one
					// at a time
					String[] sGadgetAssignments = req
							.getParameterValues("AvailableContent");

					// Each value is an objectID:schemeID:assignmentID string, resolved against the
					// page inheritance.
					if (sGadgetAssignments != null
							&& sGadgetAssignments.length != 0) {
						Vector vAssignments = m_currentScheme
								.getGadgetAssignments();

						for (int i = 0; i < sGadgetAssignments.length; i++) {
							m_currentAssignment = getSelectedAssignment(sGadgetAssignments[i]);
							// One unresolved ID aborts the whole removal, but assignments handled
							// earlier in the loop are already deleted.
							if (m_currentAssignment == null) {
								m_error = m_res
										.getString("Cannot_find_selected");
								return;
							}
							// remove the assignment from the scheme
							vAssignments.remove(m_currentAssignment);

							// getSelectedAssignment returns a copy, so Vector.remove drops the
							// scheme's element only if GadgetAssignment.equals matches it; the
							// delete in the user's config area goes ahead either way.
							PortalConnection pc = AuthenticationManager
									.getConnection(session);

							// remove the assignment from the user's RW
							try {
								m_currentAssignment.deleteUserRWConfigSettings(
										pc, session.getUserName());
							} catch (PortalDirectoryException pde) {
								m_error = String.valueOf(m_res
										.getString("Error_deleting_user"))
										.concat(
												String.valueOf(pde
														.getLocalizedMessage()));
								return;
							}
						}

						// the Scheme has been changed, so you need to update
						// the user's RW
						writeSchemeToUserRW(m_currentScheme);

						// the user's data in the database has changed
						// so you need to clear the saved inheritance
						// object so that the next time you go to build the
						// inheritance object, it will not
						// just find the old one
						ConfigManager.removeSavedInheritance(session);

						// The cached inheritance was removed above; m_inheritance itself stays
						// until getData's reset branch clears it.
						m_previousState = m_state;
						m_state = STATE_UPDATED_CUSTOMIZATION;
						return;
					}

					m_error = m_res.getString("No_content_is");
					return;
				} else if (req.getParameter("Cancel") != null
						|| req.getParameter("Cancel.x") != null) {
					m_state = STATE_CUSTOMIZE_TASKS;
					return;
				}

			} else if (action.equalsIgnoreCase(STATE_NEW_CONTENT)) {
				// NewContent relies on m_currentAssignment, m_currentScheme and
				// m_htAvailableGadgets having been set before this post arrives.
				String sSave = req.getParameter("Submit");
				if (sSave != null) {
					// write the settings out to the database
					m_currentAssignment
							.setAssignmentName(req
									.getParameter("AssignmentName"));
					// AvailableGadget must be a gadget name, the key used when
					// m_htAvailableGadgets was built.
					String s = req.getParameter("AvailableGadget");
					if ((s == null) || (s.length() == 0)) {
						m_error = m_res.getString("You_must_specify_a");
						return;
					}
					GadgetConfig tempGC = (GadgetConfig) m_htAvailableGadgets
							.get(s);
					if (tempGC == null) {
						m_error = m_res.getString("Could_not_find_a");
						return;
					}
					// The gadget's identity, class and arguments are copied from its config so the
					// assignment can create the gadget later.
					m_currentAssignment.setGadgetDN(tempGC.getFDN());
					m_currentAssignment.setGadgetID(tempGC.getGUID());
					m_currentAssignment.setGadgetArgs(tempGC.getGadgetArgs());
					m_currentAssignment.setGadgetClass(tempGC.getGadgetClass());
					m_currentAssignment.setGadgetInstanceArgs(tempGC
							.getGadgetInstanceArgs());
					m_currentAssignment.setGadgetInstanceClass(tempGC
							.getGadgetInstanceClass());

					// A scheme with no list yet gets a new Vector, so the first assignment can
					// still be attached.
					Vector assignList = m_currentScheme.getGadgetAssignments();
					if (assignList == null)
						assignList = new Vector();
					assignList.addElement(m_currentAssignment);
					m_currentScheme.setGadgetAssignments(assignList);
					m_state = STATE_EDIT_SCHEME;
				}

				// Cancel is checked even after a Submit in the same post, and either way the state
				// ends as EditScheme.
				if (req.getParameter("Cancel") != null
						|| req.getParameter("Cancel.x") != null) {
					m_state = STATE_EDIT_SCHEME;
					return;
				}
			} else if (action.equalsIgnoreCase(STATE_CHANGE_PASSWORD)) {
				if (req.getParameter("Cancel") != null
						|| req.getParameter("Cancel.x") != null) {
					m_state = STATE_CUSTOMIZE_TASKS;
					return;
				} else if (req.getParameter("Change") != null
						|| req.getParameter("Change.x") != null) {
					String sOldPass = req.getParameter("oldPassword");
					String sNewPass1 = req.getParameter("newPassword1");
					String sNewPass2 = req.getParameter("newPassword2");

					// An empty old password is treated as none, which also skips unlocking the
					// session store.
					if (sOldPass != null && sOldPass.length() == 0)
						sOldPass = null;

					// The checks run in order: both new fields present, both equal, then
					// non-empty. For example, two empty strings pass the first two checks and fail
					// on length.
					if (sNewPass1 == null || sNewPass2 == null) {
						m_pwdError = m_res.getString("You_must_enter_a_new1");
						return;
					}

					if (!sNewPass1.equals(sNewPass2)) {
						m_pwdError = m_res.getString("You_must_enter_the");
						return;
					}

					if (sNewPass1.length() <= 0) {
						m_pwdError = m_res.getString("You_must_enter_a_new");
						return;
					}
					// try to set the new password
					PortalConnection pc = AuthenticationManager
							.getConnection(session);
					// The directory password is set first; only when that succeeds are the session
					// store and the connection's stored password updated, so a failure leaves both
					// unchanged.
					try {
						pc.setPassword(pc.getUsername(), sOldPass, sNewPass1);
						// password successfully set

						// now, if the session store exists, unlock it with the
						// password
						unLockSS(sOldPass, sNewPass1);

						// now set the new password into the session object
						pc.setConnectionPassword(sNewPass1);

						// now set the state to indicate a change
						m_previousState = m_state;
						m_state = STATE_UPDATED_CUSTOMIZATION;
					} catch (PortalDirectoryException ex) {
						// Directory errors go to m_pwdError, which only the ChangePassword view
						// displays, and the state stays ChangePassword.
						m_pwdError = ex.getLocalizedMessage();
						return;
					}
				}

			} else if (action.equalsIgnoreCase(STATE_UPDATED_CUSTOMIZATION)) {
				if (req.getParameter("Close") != null
						|| req.getParameter("Close.x") != null) {
					// Clearing m_previousState ends the one-time status message before returning
					// to the task list.
					m_previousState = null;
					m_state = STATE_CUSTOMIZE_TASKS;
					return;
				}
			} else if (action.equalsIgnoreCase(STATE_RESTORE_PAGE)) {
				if (req.getParameter("Submit") != null
						|| req.getParameter("Submit.x") != null) {
					// process user's selection and save to the database
					String sID = req.getParameter("PickScheme");

					// Restoring deletes the user's own copy of the chosen scheme so the page falls
					// back to what it inherits.
					m_currentScheme = getSelectedScheme(sID);
					if (m_currentScheme == null) {
						m_error = m_res.getString("No_matching_scheme");
						return;
					}

					// delete the user's copy of the scheme
					PortalConnection pc = AuthenticationManager
							.getConnection(session);
					try {
						// On failure the error is shown and the state stays RestorePage, so the
						// user can try again.
						m_currentScheme.deleteScheme(pc,
								ConfigManager.getPCOID(), session
										.getUserName(), 5,
								"bhConfigRW");
					} catch (PortalDirectoryException pde) {
						m_error = String.valueOf(m_res
								.getString("Error_deleting_user")).concat(
								String.valueOf(pde.getLocalizedMessage()));
						return;
					}

					// the page has been restored, so you need to clear the
					// saved inheritance
					// object so that the next time you go to build the
					// inheritance object, it will not
					// just find the old one
					ConfigManager.removeSavedInheritance(session);

					// let the gadget know that there has been a change
					m_previousState = m_state;
					// m_previousState selects "Successfully_restored" in getData.
					m_state = STATE_UPDATED_CUSTOMIZATION;
					return;
				} else if (req.getParameter("Cancel") != null
						|| req.getParameter("Cancel.x") != null) {
					m_state = STATE_CUSTOMIZE_TASKS;
					return;
				}
			} else {
				// A null state makes getData run its reset branch, which also discards the cached
				// inheritance and selections.
				m_state = null;
			}
		}
	}

	/**
	 * Get the gadget instance's stylesheet names. If the gadget shares
	 * stylesheets with other gadget instances, they should be returned in the
	 * set.
	 */
	public HashSet getContainedGadgetInstanceStylesheets(
			HttpServletRequest req) {
		// Both names derive from GADGET_NAME, giving "Customize.xsl" and "Customize_lang.xsl".
		HashSet containedGadgetInstanceStylesheets = new HashSet();
		containedGadgetInstanceStylesheets.add(GADGET_NAME + ".xsl");
		containedGadgetInstanceStylesheets.add(GADGET_NAME + "_lang.xsl");
		return containedGadgetInstanceStylesheets;
	}

	/**
	 * Parses "objectID:schemeID", splitting at the first colon. For example, "ou=Sales:7" gives
	 * object ID "ou=Sales" and scheme ID 7. Returns a copy of the matching scheme from the page
	 * inheritance, or null when the value is empty, has no colon, or matches nothing. A
	 * non-numeric scheme part makes Long.parseLong throw NumberFormatException.
	 */
	private Scheme getSelectedScheme(String sID) {
		Scheme currentScheme = null;

		if ((sID != null) && (sID.length() != 0)) {
			String sObjectID = null;
			String sSchemeID = null;
			long schemeID = 0;
			int iColon = 0;

			// construct the objectID and schemeID
			// out of the id tag passed in
			iColon = sID.indexOf(':');
			if (iColon == -1)
				return null;

			try {
				sObjectID = sID.substring(0, iColon);
				sSchemeID = sID.substring(iColon + 1);
			} catch (StringIndexOutOfBoundsException e) {
				return null;
			}

			if ((sObjectID == null) || (sSchemeID == null))
				return null;

			schemeID = Long.parseLong(sSchemeID);

			// now look for the scheme with the corresponding ID
			Vector SchemeList = m_inheritance.getObjectSchemes();
			if (SchemeList != null && !SchemeList.isEmpty()) {
				Enumeration e = SchemeList.elements();
				Scheme tempScheme = null;

				while (e.hasMoreElements()) {
					tempScheme = (Scheme) e.nextElement();
					// A scheme is identified by both its object ID, ignoring case, and its numeric
					// scheme ID.
					if ((sObjectID.equalsIgnoreCase(tempScheme.getObjectID()))
							&& (schemeID == tempScheme.getSchemeID())) {
						// The copy keeps edits away from the cached inheritance until
						// writeSchemeToUserRW merges them back.
						currentScheme = tempScheme.copy();
						break;
					}
				}
			}
		}

		return currentScheme;
	}

	// pick a new ID and verify it's not already in use in the scheme
	private long getNewAssignmentID(Scheme currentScheme) {
		// Keeps drawing GUID-based IDs from ConfigManager until one differs from every assignment
		// ID already in the scheme. A scheme with no list is treated as empty, so the first draw
		// is always accepted there.
		Vector assignList = currentScheme.getGadgetAssignments();
		if (assignList == null)
			assignList = new Vector();

		long assignmentID = ConfigManager.getGUIDAsInt();

		GadgetAssignment tempGA = null;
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
			if (!bNew)
				assignmentID = ConfigManager.getGUIDAsInt();
		} while (bNew == false);

		return assignmentID;
	}

	/**
	 * Parses "objectID:schemeID:assignmentID". For example, "ou=Sales:7:42" gives object ID
	 * "ou=Sales", scheme ID 7 and assignment ID 42. The first two parts end at the first and
	 * second colons; the last part is the rest of the string. Returns a copy of the matching
	 * inherited assignment, or null when a colon is missing or nothing matches.
	 */
	private GadgetAssignment getSelectedAssignment(String sID) {
		GadgetAssignment currentGA = null;

		if ((sID != null) && (sID.length() != 0)) {
			String sObjectID = null;
			String sSchemeID = null;
			String sAssignmentID = null;
			long schemeID = 0;
			long assignmentID = 0;
			int iColon = 0;
			int iStart = 0;

			// construct the objectID,schemeID,and assignmentID
			// out of the id tag passed in
			iColon = sID.indexOf(':');
			if (iColon == -1)
				return null;
			try {
				sObjectID = sID.substring(iStart, iColon);
			} catch (StringIndexOutOfBoundsException e) {
				return null;
			}
			iStart = iColon + 1;
			// The search for the second colon starts just after the first one.
			iColon = sID.indexOf(':', iStart);
			if (iColon == -1)
				return null;

			try {
				sSchemeID = sID.substring(iStart, iColon);
				iStart = iColon + 1;
			} catch (StringIndexOutOfBoundsException e) {
				return null;
			}

			try {
				sAssignmentID = sID.substring(iStart);
			} catch (StringIndexOutOfBoundsException e) {
				return null;
			}

			if ((sObjectID == null) || (sSchemeID == null)
					|| (sAssignmentID == null))
				return null;

			// Both numeric parts go through Long.parseLong, which throws NumberFormatException on
			// anything non-numeric.
			schemeID = Long.parseLong(sSchemeID);
			assignmentID = Long.parseLong(sAssignmentID);

			// now look for the assignment with the corresponding IDs
			Vector AssignmentList = m_inheritance.getGadgetAssignments();
			if (AssignmentList != null && !AssignmentList.isEmpty()) {
				Enumeration e = AssignmentList.elements();
				Scheme tempScheme = null;
				GadgetAssignment tempGA = null;

				while (e.hasMoreElements()) {
					tempGA = (GadgetAssignment) e.nextElement();
					tempScheme = tempGA.getScheme();
					// An assignment matches only when its owning scheme's object ID and scheme ID
					// and its own ID all agree, so equal assignment IDs in different schemes stay
					// distinct.
					if ((sObjectID
							.equalsIgnoreCase(tempScheme.getObjectID()))
							&& (schemeID == tempScheme.getSchemeID())
							&& (assignmentID == tempGA.getGadgetAssignmentID())) {
						// A copy is returned, so callers can renumber and relocate it without
						// touching the inherited original.
						currentGA = tempGA.copy();
						break;
					}
				}
			}
		}

		return currentGA;
	}

	/**
	 * Saves the scheme to the user's config area and then merges it into the cached m_inheritance,
	 * so the page reflects the change without a rebuild. A write failure sets m_error and returns
	 * before the merge and before the change time is updated.
	 */
	private void writeSchemeToUserRW(Scheme currentScheme) {
		// write the user settings for the Scheme to the database
		PortalConnection pc = AuthenticationManager
				.getConnection(session);
		ConfigManager.getPCOID();

		try {
			currentScheme.writeUserRWSchemeSettings(pc, session
					.getUserName());
		} catch (PortalDirectoryException pde) {
			m_error = String.valueOf(m_res.getString("Error_writing_user"))
					.concat(String.valueOf(pde.getLocalizedMessage()));
			return;
		}

		// Now, update the changes made to this scheme (including the
		// new gadget assignments that the user added that may not have
		// been included in the originally inherited scheme)
		// in the currently stored inheritance
		Vector tempOSes = m_inheritance.getObjectSchemes();

		// With no schemes cached, the saved scheme becomes the only one.
		if (tempOSes == null) {
			tempOSes = new Vector();
			tempOSes.addElement(currentScheme);
			m_inheritance.setObjectSchemes(tempOSes);
		} else {
			Enumeration e = tempOSes.elements();
			Scheme tempScheme = null;
			// look for the scheme and save the gadget assignments in the
			// existing inheritance object (by overwriting the existing ones,
			// and adding the ones that it doesn't already have)
			String sScheme = currentScheme.getSettings().getSingleSetting(
					"Name");
			String sName = null;
			ConfigData cd = null;

			// The cached scheme matches on its "Name" setting, its scheme ID and its FDN together.
			while (e.hasMoreElements()) {
				tempScheme = (Scheme) e.nextElement();
				cd = tempScheme.getSettings();
				if (cd != null) {
					sName = cd.getSingleSetting("Name");
					if ((sScheme.equalsIgnoreCase(sName))
							&& (currentScheme.getSchemeID() == tempScheme
									.getSchemeID())
							&& (currentScheme.getFDN()
									.equalsIgnoreCase(tempScheme.getFDN()))) {
						// get the config settings
						ConfigSettings newcs = (ConfigSettings) currentScheme
								.getSettings();
						if (newcs == null)
							newcs = new ConfigSettings();
						ConfigSettings existingcs = (ConfigSettings) tempScheme
								.getSettings();
						if (existingcs == null)
							existingcs = new ConfigSettings();

						// just change the setting values, don't do a new
						// constructor
						// Only save the value if it can be overwriteable
						if (existingcs.isSettingOverwriteable("Scheme Type")) {
							// The new type is copied only when the cached setting allows
							// overwriting, so a locked layout type stays as inherited.
							existingcs.setSetting("Scheme Type", newcs
									.getSetting("Scheme Type"));
							// The settings object is set back because existingcs may be a new
							// empty ConfigSettings made when the cached scheme had none.
							tempScheme.setSettings(existingcs);
						}

						// replace or add the assignments of the current scheme
						// with the assignments of the existing scheme in the
						// inheritance object
						Vector vExistingGA = tempScheme.getGadgetAssignments();
						if (vExistingGA == null)
							vExistingGA = new Vector();
						Vector vNewGA = currentScheme.getGadgetAssignments();
						GadgetAssignment newGA = null;
						GadgetAssignment existingGA = null;
						Enumeration eNew = vNewGA.elements();
						Enumeration eExisting = null;
						boolean bFound = false;

						while (eNew.hasMoreElements()) {
							bFound = false;

							newGA = (GadgetAssignment) eNew.nextElement();

							// see if it's in the existing
							eExisting = vExistingGA.elements();
							while (eExisting.hasMoreElements()) {
								existingGA = (GadgetAssignment) eExisting
										.nextElement();
								// Assignments are paired by assignment ID only, within this one
								// scheme.
								if (newGA.getGadgetAssignmentID() == existingGA
										.getGadgetAssignmentID()) {
									bFound = true;

									// if this is overwriteable then set the
									// existing one to the current value
									if (existingGA.isAssignmentOverwriteable()) {
										// Only overwriteable assignments take the new column,
										// location and priority; locked ones keep their inherited
										// placement.
										existingGA.setColumn(newGA.getColumn());
										existingGA.setLocation(newGA
												.getLocation());
										existingGA.setIntPriority(newGA
												.getIntPriority());
									}
									// No need to continue going through all the
									// existing. We found the current one and
									// attempted to save it
									break;
								}
							}

							// if at this point a corresponding assignment was
							// not found
							// in the existing one, add it IF
							// the scheme says that it can have new gadgets
							// the user has added to it
							if (!bFound) {
								String sAddGadgets = existingcs
										.getSingleSetting(
												"Users Can Add Gadgets",
												"false");
								// Assignments new to the cached scheme are added only when that
								// scheme's own settings allow user-added gadgets, compared with
								// "true" ignoring case.
								if (sAddGadgets.equalsIgnoreCase("true"))
									vExistingGA.addElement(newGA);
							}
						}
					}
				}
			}
		}
		// The change time is updated whenever the write succeeded, even if no cached scheme
		// matched.
		m_inheritance.setLastChangedTime(System.currentTimeMillis());
	}

	/**
	 * Accepts any string. Values that getData does not recognize lead to its reset branch on the
	 * next render.
	 */
	public void setManagementState(String sState) {
		m_state = sState;
	}

	/**
	 * True as soon as any scheme on the page has "Users Can Add Gadgets" equal to "true", ignoring
	 * case. Schemes without settings or without that setting never count.
	 */
	private boolean canUserAddAndRemoveContent() {
		boolean bCanAddRemove = false;
		Vector vSchemes = m_inheritance.getObjectSchemes();
		Enumeration e = vSchemes.elements();
		Scheme tempScheme = null;
		ConfigData tempCD = null;
		while (e.hasMoreElements()) {
			tempScheme = (Scheme) e.nextElement();
			tempCD = tempScheme.getSettings();
			if (tempCD != null) {
				if ((tempCD.getSingleSetting("Users Can Add Gadgets") != null)
						&& (tempCD.getSingleSetting("Users Can Add Gadgets")
								.equalsIgnoreCase("true"))) {
					bCanAddRemove = true;
					break;
				}
			}
		}
		return bCanAddRemove;
	}

	/**
	 * Writes one Scheme element per listed scheme, marking the current one as Selected. It also
	 * fills m_currentScheme with a copy of the first qualifying scheme when it is null, which the
	 * EditScheme and RemoveContent views rely on. With the flag set, schemes that do not allow
	 * user-added gadgets are skipped.
	 */
	private void displaySchemeSelector(Vector SchemeList, BufferedWriter out,
			boolean bAddEditableSchemesOnly) {
		try {
			if (SchemeList != null && !SchemeList.isEmpty()) {
				Enumeration e = SchemeList.elements();
				Scheme tempScheme = null;
				String sName = null;
				String sAddGadgets = null;
				ConfigData cd = null;

				while (e.hasMoreElements()) {
					tempScheme = (Scheme) e.nextElement();
					cd = tempScheme.getSettings();

					if (cd != null) {
						sAddGadgets = cd.getSingleSetting(
								"Users Can Add Gadgets", "false");

						// The flag is tested twice, which gives the same result as testing it
						// once.
						if (bAddEditableSchemesOnly
								&& (bAddEditableSchemesOnly && !sAddGadgets
										.equalsIgnoreCase("true"))) {
							continue;
						}

						// make the first scheme that qualifies your
						// current scheme
						if (m_currentScheme == null)
							m_currentScheme = tempScheme.copy();

						// A scheme without a name is left out of the list but can still have
						// become the current scheme just above.
						sName = cd.getSingleSetting("Name");

						if ((sName != null) && (sName.length() != 0)) {
							// Selected is decided by scheme ID and FDN, ignoring FDN case, not by
							// object identity, since m_currentScheme is always a copy.
							if ((m_currentScheme.getSchemeID() == tempScheme
									.getSchemeID())
									&& (m_currentScheme.getFDN()
											.equalsIgnoreCase(tempScheme
													.getFDN()))) {
								// if the ids and FDNs match, mark this one as
								// your current scheme
								Properties schemeAttribs = new Properties();
								schemeAttribs.setProperty("Selected", "true");

								XmlUtil.writeStartTag("Scheme", schemeAttribs,
										out);
							} else
								XmlUtil.writeStartTag("Scheme", out);

							// The ID written next is "objectID:schemeID", the form
							// getSelectedScheme parses when it is posted back as PickScheme.
							XmlUtil.writeCDataTag("Name", sName, out);

							// set the ID to be the object id and the scheme id
							XmlUtil
									.writeTag(
											"ID",
											String
													.valueOf(String
															.valueOf(new StringBuffer(
																	String
																			.valueOf(String
																					.valueOf(tempScheme
																							.getObjectID())))
																	.append(
																			":")
																	.append(
																			String
																					.valueOf(tempScheme
																							.getSchemeID())))),
											out);

							XmlUtil.writeEndTag("Scheme", out);
						}
					}
				}
			}
		} catch (IOException e) {
		}
	}
	
    /**
     * When the management gadget is requested to take over the window, we want the standard windows to
     * go away and the management gadget to become the only gadget under the browser window.
     */
    public String getFullPageMode(HttpServletRequest req) {
    	// Any task state, including the UpdatedCustomization message, asks for "branding" mode,
    	// while the entry view and a null state ask for none.
    	if (m_state != null && !m_state.equalsIgnoreCase(STATE_ENTER_CUSTOMIZE_MODE))
    		return "branding";
    	return null;
    }
    
	/**
	 * Without an old password the session store is not unlocked at all.
	 */
	private void unLockSS(String oldPassword, String newPassword) {
		// unlock the session store with the new password
		if (oldPassword != null) {
			AuthenticationManager.unlockSS(oldPassword, newPassword, session);
		}
	}

	/**
	 * GADGET_NAME is the prefix of both stylesheet names, and GADGET_TAG is the root element that
	 * getData writes.
	 */
	private static final String GADGET_NAME = "Customize";
	private static final String GADGET_TITLE = "Customize Blackhawk";
	private static final String GADGET_TAG = "com.novell.nps.Customize";

	// setting names that control which customize task buttons are shown
	private static final String SHOW_CHANGE_PAGE_LAYOUT = "Show Change Page Layout";
	private static final String SHOW_RESTORE_PAGE_TO_DEFAULT = "Show Restore Page to Default";
	private static final String SHOW_CHANGE_YOUR_PASSWORD = "Show Change Your Password";
	private static final String SHOW_ADD_CONTENT_TO_A_PAGE = "Show Add Content To a Page";
	private static final String SHOW_REMOVE_CONTEXT_FROM_A_PAGE = "Show Remove Content From a Page";

	// attributes in the form <attribute>=true/false to be passed into the
	// gadget
	private static final String ATTRIB_SHOW_CHANGE_PAGE_LAYOUT = "ShowChangePageLayout";
	private static final String ATTRIB_SHOW_RESTORE_PAGE_TO_DEFAULT = "ShowRestorePage";
	private static final String ATTRIB_SHOW_CHANGE_YOUR_PASSWORD = "ShowChangeYourPassword";
	private static final String ATTRIB_SHOW_ADD_CONTENT_TO_A_PAGE = "ShowAddContent";
	private static final String ATTRIB_SHOW_REMOVE_CONTEXT_FROM_A_PAGE = "ShowRemoveContent";

	// look and feel States
	private final static String STATE_ENTER_CUSTOMIZE_MODE = "EnterCustomizeMode";
	private final static String STATE_CUSTOMIZE_TASKS = "CustomizeTasks";
	private final static String STATE_EDIT_SCHEME = "EditScheme";
	private final static String STATE_ADD_CONTENT = "AddContent";
	private final static String STATE_REMOVE_CONTENT = "RemoveContent";
	private final static String STATE_NEW_CONTENT = "NewContent";
	private final static String STATE_CHANGE_PASSWORD = "ChangePassword";
	private final static String STATE_UPDATED_CUSTOMIZATION = "UpdatedCustomization";
	private final static String STATE_RESTORE_PAGE = "RestorePage";
	private final static String STATE_NONE = "";

	/**
	 * Null only after an unknown action; getData turns null back into the entry state.
	 */
	private String m_state = null;
	/**
	 * A one-shot error message: any step may set it, and getData writes it once and clears it.
	 */
	private String m_error = null;

	// cached copy of the inheritance so we don't have to build it every time
	// page is reloaded
	private Inheritance m_inheritance = null;

	// cached copy of the current scheme we're manipulating
	private Scheme m_currentScheme = null;

	// cached copy of the current Assignment we're manipulating
	private GadgetAssignment m_currentAssignment = null;

	// gadgets of the assignments on this page, keyed by gadget name
	private Hashtable m_htAvailableGadgets = null;

	private ConfigSettings m_mergedConfig = null;

	// cached copy of the inheritance that contains just
	// the settings from the user's RW so that you can see what is there
	// to delete
	private Inheritance m_userRWInher = null;

	// needed for change password
	private String m_pwdError = null;

	// state before UpdatedCustomization, used to pick the status message
	private String m_previousState = null;
}
