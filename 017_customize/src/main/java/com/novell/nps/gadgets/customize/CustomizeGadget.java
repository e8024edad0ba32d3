/*
 * Drives a per-session customization dialog for a portal page as a string state machine held in
 * m_state. processRequest reads the posted "action" (the state whose form was submitted) and the
 * button parameters. It moves between states, edits working copies of a scheme and an assignment,
 * and writes the user's changes to their RW configuration. getData then renders the XML for
 * whatever state is current, for the Customize.xsl stylesheets. Both methods build m_inheritance
 * lazily on first use. Errors set during a request are kept in m_error or m_pwdError and emitted
 * once by the next getData.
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
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/*
 * Gadget instance for the Customize gadget
 */
public class CustomizeGadget extends BaseGadgetInstance implements ManagementComplete
{
	public CustomizeGadget() 
	{ 
		super();		
		// Starting in the entry state makes getFullPageMode return null until the user actually
		// begins customizing.
		m_state = STATE_ENTER_CUSTOMIZE_MODE;
	}
	
	/**
	 * Every m_res.getString call below depends on this bundle, so init must run before the first
	 * request that can set an error or success message.
	 */
	public void init(String[] args)
	{
		m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.customize.CustomizeGadgetRes", getLocale());		
	}
	
	/**
	 * Writes one com.novell.nps.Customize root element, with a child element named after the
	 * current state, then any pending m_error, and clears m_error so each message is shown only
	 * once.
	 */
	public void getData(HttpServletRequest request, BufferedWriter writer, Document doc) throws GadgetInstanceException
	{
		// first time - get all configuration data
		if (m_inheritance == null)
		{
			// The same lazy load appears in processRequest, so whichever method the framework
			// calls first builds the page configuration; it is rebuilt only after m_inheritance is
			// set back to null.
			m_inheritance = ConfigManager.buildMyPage(session);
			
			Vector vGadgetAssignments = m_inheritance.getGadgetAssignments();
			
			if (vGadgetAssignments != null && !vGadgetAssignments.isEmpty())
			{
				Enumeration enumList = null;
				GadgetAssignment gadgetAssignment = null;
				GadgetConfig gadget = null;
				
				// Keyed by gadget name, so two assignments pointing at gadgets with the same name
				// leave only the last one; the table stays null when the page has no assignments
				// and is read only by the NewContent action.
				m_htAvailableGadgets = new Hashtable();
				
				enumList = vGadgetAssignments.elements();
				while (enumList.hasMoreElements())
				{
					gadgetAssignment = (GadgetAssignment)enumList.nextElement();
					
					gadget = ConfigManager.getGadget(gadgetAssignment.getGadgetDN());
					if (gadget != null)
						m_htAvailableGadgets.put(gadget.getGadgetName(), gadget);
				}				
			}			
		}
		
		// A request aimed at another gadget instance (different GI_ID) drops this instance back to
		// the entry state, so a half-finished dialog is abandoned once the user interacts with
		// something else on the page.
		String gi_id = GadgetManager.getGadgetInstanceID(request);
		
		if ((gi_id == null || !gi_id.equalsIgnoreCase(getGadgetInstanceID())) && 
				(m_state != null && !m_state.equalsIgnoreCase(STATE_ENTER_CUSTOMIZE_MODE)) )
		{
			//change the state to default when this is not this gadgetinstance that the user interacted with
			m_state = STATE_ENTER_CUSTOMIZE_MODE;
		}
		
		try
		{
			XmlUtil.writeStartTag("com.novell.nps.Customize", writer);
			if (m_state == STATE_CUSTOMIZE_TASKS)
			{
				// Each task link is shown unless the gadget configuration sets its value to
				// something other than 1; a missing setting defaults to 1, so "Show Change Your
				// Password" = 0 yields ShowChangeYourPassword="false" while an absent entry yields
				// "true".
				Properties props = new Properties();
				
				ConfigData gadgetManagerSettings = getConfig();
				
				if (gadgetManagerSettings != null)
				{
					if (gadgetManagerSettings.getSingleIntSetting(SHOW_CHANGE_PAGE_LAYOUT, 1) == 1)
						props.setProperty(ATTRIB_SHOW_CHANGE_PAGE_LAYOUT, "true");
					else
						props.setProperty(ATTRIB_SHOW_CHANGE_PAGE_LAYOUT, "false");					
					
					if (gadgetManagerSettings.getSingleIntSetting(SHOW_RESTORE_PAGE_TO_DEFAULT, 1) == 1)
						props.setProperty(ATTRIB_SHOW_RESTORE_PAGE_TO_DEFAULT, "true");
					else
						props.setProperty(ATTRIB_SHOW_RESTORE_PAGE_TO_DEFAULT, "false");
					
					if (gadgetManagerSettings.getSingleIntSetting(SHOW_CHANGE_YOUR_PASSWORD, 1) == 1)
						props.setProperty(ATTRIB_SHOW_CHANGE_YOUR_PASSWORD, "true");
					else
						props.setProperty(ATTRIB_SHOW_CHANGE_YOUR_PASSWORD, "false");
					
					if (gadgetManagerSettings.getSingleIntSetting(SHOW_ADD_CONTENT_TO_A_PAGE, 1) == 1)
						props.setProperty(ATTRIB_SHOW_ADD_CONTENT_TO_A_PAGE, "true");
					else
						props.setProperty(ATTRIB_SHOW_ADD_CONTENT_TO_A_PAGE, "false");

					if (gadgetManagerSettings.getSingleIntSetting(SHOW_REMOVE_CONTEXT_FROM_A_PAGE, 1) == 1)
						props.setProperty(ATTRIB_SHOW_REMOVE_CONTEXT_FROM_A_PAGE, "true");
					else
						props.setProperty(ATTRIB_SHOW_REMOVE_CONTEXT_FROM_A_PAGE, "false");
				}
				else
				{
					// Without any gadget configuration every task is offered.
					props.setProperty(ATTRIB_SHOW_CHANGE_PAGE_LAYOUT, "true");
					props.setProperty(ATTRIB_SHOW_RESTORE_PAGE_TO_DEFAULT, "true");
					props.setProperty(ATTRIB_SHOW_CHANGE_YOUR_PASSWORD, "true");
					props.setProperty(ATTRIB_SHOW_ADD_CONTENT_TO_A_PAGE, "true");
					props.setProperty(ATTRIB_SHOW_REMOVE_CONTEXT_FROM_A_PAGE, "true");
				}
				
				// The five flags travel as attributes of the CustomizeTasks element; the GI_ID
				// child lets the stylesheet address the form back to this instance.
				XmlUtil.writeStartTag(STATE_CUSTOMIZE_TASKS, props, writer);
				
				XmlUtil.writeTag("GI_ID", getGadgetInstanceID(), writer);
				
				XmlUtil.writeEndTag(STATE_CUSTOMIZE_TASKS, writer);
			}
			else if (m_state == STATE_EDIT_SCHEME)
			{
				GadgetAssignment gadgetAssignment = null;
				Properties props = null;
				ConfigData schemeSettings = null;
				
				XmlUtil.writeStartTag(STATE_EDIT_SCHEME, writer);
				
				XmlUtil.writeTag("GI_ID", getGadgetInstanceID(), writer);
				
				// Besides listing every scheme, this call fills m_currentScheme with a copy of the
				// first listed scheme when none is selected yet, which the next line relies on.
				displaySchemeSelector(m_inheritance.getObjectSchemes(), writer, false);
				
				schemeSettings = m_currentScheme.getSettings();
				if (schemeSettings != null)
				{
					props = new Properties();
					// Scheme Type defaults to "3 Column"; ChangeType tells the stylesheet whether
					// the user may switch layouts, taken from the overwriteable flag of that
					// setting.
					props.setProperty("Type", schemeSettings.getSingleSetting("Scheme Type", "3 Column"));
					
					if (schemeSettings.isSettingOverwriteable("Scheme Type"))
						props.setProperty("ChangeType", "true");
					else
						props.setProperty("ChangeType", "false");
					
					props.setProperty("AddGadgets", schemeSettings.getSingleSetting("Users Can Add Gadgets", "false"));
				
					XmlUtil.writeStartTag("CurrentScheme", props, writer);
					props = null;
				
					// Each assignment of the working scheme becomes a GadgetAssignment element
					// carrying its position, priority, overwriteable flag, name, gadget DN and
					// numeric ID, which the edit form posts back as the Assignment parameter.
					Vector vGadgetAssignments = m_currentScheme.getGadgetAssignments();
					Enumeration enumList = null;
				
					if (vGadgetAssignments != null)
					{
						enumList = vGadgetAssignments.elements();
						while (enumList.hasMoreElements())
						{
							gadgetAssignment = (GadgetAssignment)enumList.nextElement();
					
							props = new Properties();
					
							if (gadgetAssignment.isAssignmentOverwriteable())
								props.setProperty("Overwriteable", "true");
							else
								props.setProperty("Overwriteable", "false");
					
							// Only Header, Footer, Hidden and the three Body columns map to a
							// Position; any other location, or a Body column outside "Column 1" to
							// "Column 3", leaves the Position attribute unset.
							if ("Header".equalsIgnoreCase(gadgetAssignment.getLocation()) )
								props.setProperty("Position", "Header");
							else if ("Footer".equalsIgnoreCase(gadgetAssignment.getLocation()) )
								props.setProperty("Position", "Footer");
							else if ("Hidden".equalsIgnoreCase(gadgetAssignment.getLocation()) )
								props.setProperty("Position", "Hidden");				
							else if ("Body".equalsIgnoreCase(gadgetAssignment.getLocation()) )
							{
								if ("Column 1".equalsIgnoreCase(gadgetAssignment.getColumn()) )
									props.setProperty("Position", "Column 1");
								else if ("Column 2".equalsIgnoreCase(gadgetAssignment.getColumn()) )
									props.setProperty("Position", "Column 2");
								else if ("Column 3".equalsIgnoreCase(gadgetAssignment.getColumn()) )
									props.setProperty("Position", "Column 3");
							}
							
							props.setProperty("priority", gadgetAssignment.getPriority());
						
							// highlight selected assignment
							if (m_currentAssignment != null && m_currentAssignment.getGadgetAssignmentID() == gadgetAssignment.getGadgetAssignmentID())
								props.setProperty("Selected", "true");
						
							// Selection is matched by assignment ID, so the assignment last moved
							// or added is highlighted in the list.
							XmlUtil.writeStartTag("GadgetAssignment", props, writer);
						
							// assignment name
							if (gadgetAssignment.getAssignmentName() != null && gadgetAssignment.getAssignmentName().length() != 0)
								XmlUtil.writeCDataTag("AssignmentName", gadgetAssignment.getAssignmentName(), writer);
							
							// gadget DN
							XmlUtil.writeCDataTag("GadgetDN", gadgetAssignment.getGadgetDN(), writer);
						
							// assignment ID
							XmlUtil.writeTag("AssignmentID", Long.toString(gadgetAssignment.getGadgetAssignmentID()), writer);
							
							XmlUtil.writeEndTag("GadgetAssignment", writer);				
						}
					}
				
					XmlUtil.writeEndTag("CurrentScheme", writer);
				}
				
				XmlUtil.writeEndTag(STATE_EDIT_SCHEME, writer);
			}
			else if (STATE_ADD_CONTENT.equalsIgnoreCase(m_state))
			{
				// Only schemes whose "Users Can Add Gadgets" is "true" are offered as targets,
				// while the candidate content comes from every assignment in the whole inherited
				// page.
				XmlUtil.writeStartTag(STATE_ADD_CONTENT, writer);
				
				XmlUtil.writeTag("GI_ID", getGadgetInstanceID(), writer);
				
				displaySchemeSelector(m_inheritance.getObjectSchemes(), writer, true);
				
				Vector vGadgetAssignments = m_inheritance.getGadgetAssignments();
				Enumeration enumList = null;
				GadgetAssignment gadgetAssignment = null;
				Hashtable htAssignmentNames = null;
				
				if (vGadgetAssignments != null && !vGadgetAssignments.isEmpty())
				{
					htAssignmentNames = new Hashtable();
					enumList = vGadgetAssignments.elements();
					while (enumList.hasMoreElements())
					{
						gadgetAssignment = (GadgetAssignment)enumList.nextElement();
						// Candidates are de-duplicated by assignment name: if two assignments are
						// both named "News", only the first one reached is listed.
						if (htAssignmentNames.get(gadgetAssignment.getAssignmentName()) != null)
							continue;
						
						htAssignmentNames.put(gadgetAssignment.getAssignmentName(), gadgetAssignment);
						
						XmlUtil.writeStartTag("AvailableContent", writer);
						
						String content = gadgetAssignment.getAssignmentName();
						// An unnamed assignment is labelled by its ID and gadget DN, e.g. ID 42
						// gives "42:" followed by the DN.
						if (content == null || content.length() == 0)
							content = gadgetAssignment.getGadgetAssignmentID() + ":" + gadgetAssignment.getGadgetDN();
						
						XmlUtil.writeCDataTag("Name", content, writer);
						// The posted AvailableContent values are parsed by getSelectedAssignment
						// as ObjectID:SchemeID:AssignID to find the assignment again.
						XmlUtil.writeTag("ID", gadgetAssignment.getUniqueID(), writer);
						
						XmlUtil.writeEndTag("AvailableContent", writer);
					}
				}	
				
				XmlUtil.writeEndTag(STATE_ADD_CONTENT, writer);
			}
			else if (STATE_REMOVE_CONTENT.equalsIgnoreCase(m_state))
			{
				// Only the selected scheme's assignments flagged as added by the user are offered
				// for removal; assignments delivered by the administrator never appear here.
				XmlUtil.writeStartTag(STATE_REMOVE_CONTENT, writer);
				
				XmlUtil.writeTag("GI_ID", getGadgetInstanceID(), writer);
				
				displaySchemeSelector(m_inheritance.getObjectSchemes(), writer, true);
				
				Vector vGadgetAssignments = m_currentScheme.getGadgetAssignments();
				Enumeration enumList = null;
				GadgetAssignment gadgetAssignment = null;
				
				if (vGadgetAssignments != null && !vGadgetAssignments.isEmpty())
				{
					enumList = vGadgetAssignments.elements();
					while (enumList.hasMoreElements())
					{
						gadgetAssignment = (GadgetAssignment)enumList.nextElement();
						if (gadgetAssignment.getGadgetAddedByUser()) {
							
							XmlUtil.writeStartTag("AvailableContent", writer);
						
							String content = gadgetAssignment.getAssignmentName();
							if (content == null || content.length() == 0)
								content = gadgetAssignment.getGadgetAssignmentID() + ":" + gadgetAssignment.getGadgetDN();
						
							XmlUtil.writeCDataTag("Name", content, writer);
							XmlUtil.writeTag("ID", gadgetAssignment.getUniqueID(), writer);
						
							XmlUtil.writeEndTag("AvailableContent", writer);
						}
					}
				}	
				
				XmlUtil.writeEndTag(STATE_REMOVE_CONTENT, writer);
			}
			else if (STATE_CHANGE_PASSWORD.equalsIgnoreCase(m_state))
			{
				XmlUtil.writeStartTag(STATE_CHANGE_PASSWORD, writer);
				
				XmlUtil.writeTag("GI_ID", getGadgetInstanceID(), writer);
				
				XmlUtil.writeTag("GI_ID", getGadgetInstanceID(), writer);
				
				// The password error is written once and cleared, so reloading the page does not
				// repeat it.
				if (m_pwdError != null)
				{
					XmlUtil.writeCDataTag("Error", m_pwdError, writer);
					m_pwdError = null;
				}
				
				XmlUtil.writeEndTag(STATE_CHANGE_PASSWORD, writer);
				
			}
			else if (STATE_RESTORE_PAGE.equalsIgnoreCase(m_state))
			{
				XmlUtil.writeStartTag(STATE_RESTORE_PAGE, writer);
				
				XmlUtil.writeTag("GI_ID", getGadgetInstanceID(), writer);
				
				// All schemes are listed, so any scheme can be picked for restoring.
				displaySchemeSelector(m_inheritance.getObjectSchemes(), writer, false);				
					
				XmlUtil.writeEndTag(STATE_RESTORE_PAGE, writer);				
			}
			else if (STATE_UPDATED_CUSTOMIZATION.equalsIgnoreCase(m_state))
			{
				String data = null;
				
				// processRequest always sets m_previousState just before it enters this state, and
				// the value picks the success message; a previous state with no entry here leaves
				// the message null.
				if (m_previousState.equalsIgnoreCase(STATE_EDIT_SCHEME))
					data = m_res.getString("Successfully_saved");
				else if (m_previousState.equalsIgnoreCase(STATE_REMOVE_CONTENT))
					data = m_res.getString("Successfully_removed");
				else if (m_previousState.equalsIgnoreCase(STATE_CHANGE_PASSWORD))
					data = m_res.getString("Successfully_changed");
				else if (m_previousState.equalsIgnoreCase(STATE_RESTORE_PAGE))
					data = m_res.getString("Successfully_restored");
				
				XmlUtil.writeCDataTag(STATE_UPDATED_CUSTOMIZATION, data, writer);
			}
			else
			{
				//Unknown m_state, entering customize mode
				m_state = STATE_ENTER_CUSTOMIZE_MODE;
				// Clearing the cached configuration and selection here forces the next call to
				// rebuild m_inheritance and to pick a fresh default scheme; this branch also
				// handles a null m_state left by an unknown action.
				m_inheritance = null;
				m_currentScheme = null;
				m_currentAssignment = null;
				
				XmlUtil.writeStartTag(STATE_ENTER_CUSTOMIZE_MODE, writer);
				XmlUtil.writeTag("GI_ID", getGadgetInstanceID(), writer);
				XmlUtil.writeEndTag(STATE_ENTER_CUSTOMIZE_MODE, writer);
			}
				
			// The error is written after the state element but inside the root element, so the
			// stylesheet can show it below any dialog.
			if (m_error != null)
			{
				XmlUtil.writeCDataTag("ERROR", m_error, writer);
			}
			
			XmlUtil.writeEndTag("com.novell.nps.Customize", writer);
			m_error = null;
		}
		catch (IOException e)
		{
			
		}
	}
	

	/**
	 * Handles one form post: it lazily loads the page configuration, then dispatches on the action
	 * parameter and the submitted button. Each branch either changes m_state or sets m_error and
	 * returns early, leaving the state unchanged so the same dialog is shown again with the
	 * message.
	 */
	public void processRequest(HttpServletRequest request) throws GadgetInstanceException
	{
		String action = null;
		
		// first time - get all configuration data
		if (m_inheritance == null)
		{
			// Same lazy load as in getData; see there.
			m_inheritance = ConfigManager.buildMyPage(session);
			
			Vector vGadgetAssignments = m_inheritance.getGadgetAssignments();
			
			if (vGadgetAssignments != null && !vGadgetAssignments.isEmpty())
			{
				Enumeration enumList = null;
				GadgetAssignment gadgetAssignment = null;
				GadgetConfig gadget = null;
				
				m_htAvailableGadgets = new Hashtable();
				
				enumList = vGadgetAssignments.elements();
				while (enumList.hasMoreElements())
				{
					gadgetAssignment = (GadgetAssignment)enumList.nextElement();
					
					gadget = ConfigManager.getGadget(gadgetAssignment.getGadgetDN());
					if (gadget != null)
						m_htAvailableGadgets.put(gadget.getGadgetName(), gadget);
				}				
			}			
		}
		
		// Each button is detected by its name or by name.x, because an HTML image button submits
		// its click coordinates as name.x and name.y instead of the bare name.
		action = request.getParameter("action");
		
		if (action != null)
		{
			if (action.equalsIgnoreCase(STATE_ENTER_CUSTOMIZE_MODE))
			{
				String tmp = null;
				
				// Submit or Personalize opens the task list; CurrentScheme, if given, is matched
				// case-insensitively against each scheme's Name setting and copied, so edits stay
				// off the shared inheritance until written back.
				if (request.getParameter("Submit") != null || request.getParameter("Submit.x") != null || request.getParameter("Personalize") != null || request.getParameter("Personalize.x") != null)
				{
					tmp = request.getParameter("CurrentScheme");
					
					if (tmp != null && tmp.length() != 0)
					{
						// find selected scheme
						Vector vSchemes = m_inheritance.getObjectSchemes();
						if (vSchemes != null && !vSchemes.isEmpty())
						{
							Enumeration enumList = vSchemes.elements();
							Scheme scheme = null;
							ConfigData schemeSettings = null;
							
							while (enumList.hasMoreElements())
							{
								scheme = (Scheme)enumList.nextElement();
								schemeSettings = scheme.getSettings();
								
								if (schemeSettings != null &&
										tmp.equalsIgnoreCase(schemeSettings.getSingleSetting("Name")) )
								{
									m_currentScheme = scheme.copy();									
									break;
								}
							}
						}						
					}
					
					// The state advances even when no scheme matched the posted name; the current
					// scheme is then left as it was.
					m_state = STATE_CUSTOMIZE_TASKS;
				}
			}
			else if (action.equalsIgnoreCase(STATE_CUSTOMIZE_TASKS))
			{
				Vector vGadgetAssignments = null;
				
				// Cancel and ChangePassword are checked before the guard below, so the password
				// dialog stays available on a page without schemes or content.
				if (request.getParameter("Cancel") != null || request.getParameter("Cancel.x") != null)
					m_state = STATE_ENTER_CUSTOMIZE_MODE;
				else if (request.getParameter("ChangePassword") != null || request.getParameter("ChangePassword.x") != null)
					m_state = STATE_CHANGE_PASSWORD;
				else
				{
					// make sure there are available schemes and assignments prior to allowing the user to do anything else
					vGadgetAssignments = m_inheritance.getGadgetAssignments();
					// Every other task needs at least one scheme and one assignment; otherwise the
					// user stays on the task list with an error.
					if (m_inheritance.getObjectSchemes() == null || m_inheritance.getObjectSchemes().isEmpty() || vGadgetAssignments == null || vGadgetAssignments.isEmpty())
					{
						m_error = m_res.getString("There_is_no_available");
						return;
					}
																		
					if (request.getParameter("MoveContent") != null || request.getParameter("MoveContent.x") != null)
						m_state = STATE_EDIT_SCHEME;
					else if (request.getParameter("RestorePage") != null || request.getParameter("RestorePage.x") != null)
						m_state = STATE_RESTORE_PAGE;
					else if (request.getParameter("AddContent") != null || request.getParameter("AddContent.x") != null)
					{
						// Adding requires at least one scheme that lets users add gadgets.
						if (!canUserAddAndRemoveContent()) {
							m_error = m_res.getString("There_are_no_pages");
							return;							
						}
							
						m_state = STATE_ADD_CONTENT;
					}
					else if (request.getParameter("RemoveContent") != null || request.getParameter("RemoveContent.x") != null)
					{
						if (!canUserAddAndRemoveContent()) {
							m_error = m_res.getString("There_are_no_pages");
							return;							
						}
							
						// Removal additionally requires that the user's own RW configuration holds
						// scheme overrides and that the merged page contains at least one
						// assignment added by the user; otherwise "You_have_not_added" is
						// reported.
						PortalConnection conn = AuthenticationManager.getConnection(session);
						
						m_userRWInher= new Inheritance();
						m_userRWInher.setBaseDirectoryObject(session.getUserName());
						m_userRWInher.readAll(conn, ConfigManager.getPCOID(), true, false, false);
						
						Vector vSchemeOverrides = m_userRWInher.getSchemeOverrides();
							if(vSchemeOverrides != null && !vSchemeOverrides.isEmpty())
							{
								
								boolean gadgetAddedByUser = false;
								vGadgetAssignments = m_inheritance.getGadgetAssignments();
								Enumeration enumAssignments = null;
								enumAssignments = vGadgetAssignments.elements();
								while (enumAssignments.hasMoreElements()) {
									GadgetAssignment assignment = (GadgetAssignment)enumAssignments.nextElement();
									if (assignment.getGadgetAddedByUser()) {
										gadgetAddedByUser = true;
										break;
									}
								}
								
								if (!gadgetAddedByUser) {
									m_error = m_res.getString("You_have_not_added");
									return;
								}
								
								else
								m_state = STATE_REMOVE_CONTENT;								
							}
							else {
								m_error = m_res.getString("You_have_not_added");
								return;
							}
							
					}
					else
						m_error = m_res.getString("Operation_currently");
				}
			}
			else if (action.equalsIgnoreCase(STATE_EDIT_SCHEME))
			{
				String tmp = null;
				
				// Persists the working scheme and shows the success message chosen by
				// m_previousState; with no working scheme the post is ignored.
				if (request.getParameter("Submit") != null || request.getParameter("Submit.x") != null)
				{
					if (m_currentScheme == null)
						return;
					
					writeSchemeToUserRW(m_currentScheme);
					
					if (m_error != null)
						return;
					m_previousState = m_state;
					m_state = STATE_UPDATED_CUSTOMIZATION;
				}
				else if (request.getParameter("Cancel") != null || request.getParameter("Cancel.x") != null)
					m_state = STATE_CUSTOMIZE_TASKS;
				else if (request.getParameter("ChangeSchemeType") != null || request.getParameter("ChangeSchemeType.x") != null)
				{
					// The new type is set on the working copy only and marked overwriteable there;
					// it reaches the directory when the edit is submitted.
					tmp = request.getParameter("SchemeType");
					
					if (tmp != null && tmp.length() != 0)
					{
						ConfigData schemeSettings = m_currentScheme.getSettings();
						if (schemeSettings != null)
						{
							schemeSettings.setSetting("Scheme Type", tmp);
							schemeSettings.getSingleSettingObject("Scheme Type").setOverwriteable(true);
						}
					}
					else
						m_error = m_res.getString("Invalid_Scheme_Type");
				}
				else if (request.getParameter("SelectScheme") != null || request.getParameter("SelectScheme.x") != null)
				{
					// PickScheme carries the "ObjectID:SchemeID" value written by
					// displaySchemeSelector; an unmatched value leaves m_currentScheme null.
					m_currentScheme = getSelectedScheme(request.getParameter("PickScheme"));
					if (m_currentScheme == null)
						m_error = m_res.getString("No_matching_scheme");
				}
				else
				{
					// Any other button needs the numeric ID of the assignment it acts on, as
					// written in the AssignmentID elements of the edit view.
					tmp = request.getParameter("Assignment");
				
					if (tmp != null && tmp.length() != 0)
					{
						Vector vGadgetAssignments = m_currentScheme.getGadgetAssignments();
						Enumeration enumList = null;
						GadgetAssignment gadgetAssignment = null;
						boolean foundAssignment = false;
					
						enumList = vGadgetAssignments.elements();
						while (enumList.hasMoreElements())
						{
							gadgetAssignment = (GadgetAssignment)enumList.nextElement();
							
							Integer gadgetAssignID = new Integer(tmp);
							
							if (gadgetAssignment.getGadgetAssignmentID() == gadgetAssignID.intValue() )
							{
								// found the selected assignment
								foundAssignment = true;
								break;							
							}
						}
						
						if (!foundAssignment)
						{
							m_error = m_res.getString("No_matching");
							return;
						}
												
						// This is the element inside m_currentScheme's own list, not a copy, so
						// the setters below change the working scheme directly; nothing is saved
						// until Submit.
						m_currentAssignment = gadgetAssignment;
						
						// which options were selected?
						if (request.getParameter("ToHeader") != null)
						{
							// After its location changes the assignment is moved to the end of the
							// assignments now sharing that location, so it lands last in its new
							// area.
							m_currentAssignment.setLocation("Header");
							// put assignment on the bottom of the list
							SchemeAdmin.putGadgetAtBottom(SchemeAdmin.getGadgetsInSameLocation(m_currentScheme, m_currentAssignment, true), m_currentAssignment);
						}
						else if (request.getParameter("ToColumn1") != null)
						{
							m_currentAssignment.setLocation("Body");
							m_currentAssignment.setColumn("Column 1");
							// put assignment on the bottom of the list
							SchemeAdmin.putGadgetAtBottom(SchemeAdmin.getGadgetsInSameLocation(m_currentScheme, m_currentAssignment, true), m_currentAssignment);
						}
						else if (request.getParameter("ToColumn2") != null)
						{
							m_currentAssignment.setLocation("Body");
							m_currentAssignment.setColumn("Column 2");
							// put assignment on the bottom of the list
							SchemeAdmin.putGadgetAtBottom(SchemeAdmin.getGadgetsInSameLocation(m_currentScheme, m_currentAssignment, true), m_currentAssignment);
						}
						else if (request.getParameter("ToColumn3") != null)
						{
							m_currentAssignment.setLocation("Body");
							m_currentAssignment.setColumn("Column 3");
							// put assignment on the bottom of the list
							SchemeAdmin.putGadgetAtBottom(SchemeAdmin.getGadgetsInSameLocation(m_currentScheme, m_currentAssignment, true), m_currentAssignment);
						}
						else if (request.getParameter("ToFooter") != null)
						{
							m_currentAssignment.setLocation("Footer");
							// put assignment on the bottom of the list
							SchemeAdmin.putGadgetAtBottom(SchemeAdmin.getGadgetsInSameLocation(m_currentScheme, m_currentAssignment, true), m_currentAssignment);
						}
						else if (request.getParameter("Properties") != null)
						{
							// not supported in customize mode
							m_error = m_res.getString("Operation_currently1");						
						}
						else if (request.getParameter("Hide") != null)
							m_currentAssignment.setLocation("Hidden");
						else if (request.getParameter("Remove") != null)
						{
							// not supported in customize mode
							m_error = m_res.getString("Operation_currently1");					
						}
						else if (request.getParameter("MoveUp") != null)
						{
							// Hidden assignments have no order, so moving them is refused.
							if ("Hidden".equalsIgnoreCase(m_currentAssignment.getLocation()) )
							{
								m_error = m_res.getString("Cannot_move_hidden");
								return;
							}
							
							// Moving up looks for the closest assignment whose priority is at most
							// ours, meaning lower numbers sit higher; e.g. with ours at 5 and
							// others at 2, 4 and 7, the one at 4 is chosen and the two values are
							// swapped.
							Vector vGadgets = SchemeAdmin.getGadgetsInSameLocation(m_currentScheme, m_currentAssignment, false);
							if (vGadgets.isEmpty())
								return;
							
							int priority = 0;
							int maxPriority = 0;
							int currentPriority = m_currentAssignment.getIntPriority();
							boolean found = false;
							
							GadgetAssignment compareAssignment = null;
							GadgetAssignment closestAssignment = null;
							Enumeration e = vGadgets.elements();
							while (e.hasMoreElements())
							{
								compareAssignment = (GadgetAssignment)e.nextElement();
								priority = compareAssignment.getIntPriority();
								
								if (priority <=  currentPriority)
								{
									if (!found)
									{
										maxPriority = priority;
										closestAssignment = compareAssignment;
										found = true;
									}									
									else if (maxPriority < priority)
									{
										maxPriority = priority;
										closestAssignment = compareAssignment;
									}
								}
							}
							
							if (found)
							{
								// swap our priority with the highest of the lower priorities
								if (maxPriority == currentPriority)
								{
									// With equal priorities nothing can be swapped, so ours is
									// lowered by one (3 and 3 give ours 2); at 0 the other one is
									// raised to 1 instead, so ours never goes negative.
									if (currentPriority == 0)
									{
										// equal priorities at 0: move the other assignment one step down instead
										closestAssignment.setIntPriority((maxPriority + 1));
									}
									else
									{
										// If currentPriority is not 0 then decrement current assignments priority by 1
										m_currentAssignment.setIntPriority((currentPriority - 1));
									}
								}
								else
								{
									// priorities are not the same so simply swap values
									m_currentAssignment.setIntPriority(maxPriority);
									closestAssignment.setIntPriority(currentPriority);
								}								
							}
						}
						else if (request.getParameter("MoveDown") != null)
						{
							// Moving down mirrors moving up: the closest assignment with priority
							// at least ours is chosen; e.g. ours 5 and others 2, 7 and 9 picks 7
							// and swaps, so ours becomes 7 and that one becomes 5.
							if ("Hidden".equalsIgnoreCase(m_currentAssignment.getLocation()) )
							{
								m_error = m_res.getString("Cannot_move_hidden");
								return;
							}								
							
							Vector vGadgets = SchemeAdmin.getGadgetsInSameLocation(m_currentScheme, m_currentAssignment, false);
							if (vGadgets.isEmpty())
								return;
							
							int priority = 0;
							int minPriority = 0;
							int currentPriority = m_currentAssignment.getIntPriority();
							boolean found = false;
							
							GadgetAssignment compareAssignment = null;
							GadgetAssignment closestAssignment = null;
							Enumeration e = vGadgets.elements();
							while (e.hasMoreElements())
							{
								compareAssignment = (GadgetAssignment)e.nextElement();
								priority = compareAssignment.getIntPriority();
								
								if (priority >=  currentPriority)
								{
									if (!found)
									{
										minPriority = priority;
										closestAssignment = compareAssignment;
										found = true;
									}									
									else if (minPriority > priority)
									{
										minPriority = priority;
										closestAssignment = compareAssignment;
									}
								}
							}
							
							if (found)
							{
								// swap our priority with the lowest of the higher priorities
								if (minPriority == currentPriority)
								{
									// With equal priorities ours is raised by one (5 and 5 give
									// 6); at Integer.MAX_VALUE the other is lowered instead, so
									// the value cannot overflow.
									if (currentPriority == Integer.MAX_VALUE)
									{
										// equal priorities at the maximum: move the other assignment one step up instead
										closestAssignment.setIntPriority((minPriority - 1));
									}
									else
									{
										// If currentPriority is not Integer.MAX_VALUE then increment the current assignments priority by 1
										m_currentAssignment.setIntPriority((minPriority + 1));
									}
								}
								else
								{
									// priorities are not the same so simply swap values
									m_currentAssignment.setIntPriority(minPriority);
									closestAssignment.setIntPriority(currentPriority);
								}								
							}
						}											
						else
							m_error = m_res.getString ("Operation_currently1");
					}						
					else
					{
						m_error = m_res.getString("No_assignment_is");
					}
				}
			}
			else if (action.equalsIgnoreCase(STATE_ADD_CONTENT))
			{
				// The target scheme is chosen again from PickScheme on every submit, so a stale
				// selection from an earlier dialog is not reused.
				if (request.getParameter("Submit") != null || request.getParameter("Submit.x") != null)
				{
					// get selected scheme
					String tmp = request.getParameter("PickScheme");
					m_currentScheme = getSelectedScheme(tmp);
					if (m_currentScheme == null)
					{
						m_error = m_res.getString("No_matching_scheme");
						return;
					}
					
					// Did the user select anything?
					String[] assignments = request.getParameterValues("AvailableContent");
					
					if (assignments == null || assignments.length == 0)
					{
						m_error = m_res.getString("No_content_is");
						return;
					}
					
					// Each selected item becomes a copy of an existing assignment with a fresh ID,
					// placed in Body "Column 1" at the bottom and flagged as user-added and
					// overwriteable, and is written to the user's RW configuration at once.
					PortalConnection conn = AuthenticationManager.getConnection(session);
					
					// get scheme's assignments
					Vector vCurrentAssignments = m_currentScheme.getGadgetAssignments();
					if (vCurrentAssignments == null)
					{
						vCurrentAssignments = new Vector();
						m_currentScheme.setGadgetAssignments(vCurrentAssignments);
					}
					long newAssignID = -1;
					
					// Because each new assignment is appended to the scheme's list before the next
					// ID is drawn, getNewAssignmentID also avoids IDs handed out earlier in this
					// same loop.
					for (int i = 0; i < assignments.length; i++)
					{
						// generate new assignment id
						newAssignID = getNewAssignmentID(m_currentScheme);
						
						// find selected assignment and add it to m_currentScheme
						m_currentAssignment = getSelectedAssignment(assignments[i]);
						if (m_currentAssignment != null)
						{
							m_currentAssignment.setGadgetAssignmentID(newAssignID);
							m_currentAssignment.setScheme(m_currentScheme);
							m_currentAssignment.setColumn("Column 1");
							m_currentAssignment.setLocation("Body");
							m_currentAssignment.setIntPriority(1);
							m_currentAssignment.setIsAssignmentOverwriteable(true);
							m_currentAssignment.setGadgetAddedByUser(true);
							
							// add it to user's current scheme
							vCurrentAssignments.add(m_currentAssignment);
							
							// put assignment at the bottom
							SchemeAdmin.putGadgetAtBottom(SchemeAdmin.getGadgetsInSameLocation(m_currentScheme, m_currentAssignment, true), m_currentAssignment);
							
							// write info to userRW
							try
							{
								m_currentAssignment.writeUserRWConfigSettings(conn, session.getUserName(), session);
							}
							catch (PortalDirectoryException e)
							{
								// A failed write stops the loop, while assignments already added
								// in earlier passes stay in the working scheme and in the
								// directory.
								m_error = m_res.getString("Error_writing_user") + e.getLocalizedMessage();
								return;
							}
						}
					}
					
					writeSchemeToUserRW(m_currentScheme);					
					
					// The user lands in the layout editor with the last added assignment
					// highlighted, so it can be positioned immediately.
					m_state = STATE_EDIT_SCHEME;
				}
				else if (request.getParameter("Cancel") != null || request.getParameter("Cancel.x") != null)
					m_state = STATE_CUSTOMIZE_TASKS;
			}
			else if (action.equalsIgnoreCase(STATE_REMOVE_CONTENT)) {
				
				if (request.getParameter("SelectScheme") != null || request.getParameter("SelectScheme.x") != null)
				{
					m_currentScheme = getSelectedScheme(request.getParameter("PickScheme"));
					if (m_currentScheme == null)
						m_error = m_res.getString("No_matching_scheme");
				}				
				else if (request.getParameter("Submit") != null || request.getParameter("Submit.x") != null) {
					
					// Every selected value must resolve to an assignment; the first one that does
					// not stops the loop with an error, after earlier removals have already taken
					// effect.
					String[] assignments = request.getParameterValues("AvailableContent");

					if (assignments == null || assignments.length == 0)
					{
						m_error = m_res.getString("No_content_is");
						return;
					}
					
					// get scheme's assignments
					Vector vCurrentAssignments = m_currentScheme.getGadgetAssignments();
					
					for (int i = 0; i < assignments.length; i++)
					{
						// find selected assignment and remove it from m_currentScheme
						m_currentAssignment = getSelectedAssignment(assignments[i]);
						
						if (m_currentAssignment == null)
						{
							m_error = m_res.getString("Cannot_find_selected");
							return;
						}
						
						// remove from scheme's assignment
						vCurrentAssignments.remove(m_currentAssignment);
						
						PortalConnection conn = AuthenticationManager.getConnection(session);
						
						try {
							// Each removed assignment's user settings are deleted right away,
							// before the scheme itself is rewritten below.
							m_currentAssignment.deleteUserRWConfigSettings(conn,  session.getUserName());
						}
						catch (PortalDirectoryException e)
						{
							m_error = m_res.getString("Error_deleting_user") + e.getLocalizedMessage();
							return;
						}
						
					}
					
					// The saved inheritance for the session is dropped so the page is rebuilt from
					// the directory; the m_inheritance field of this instance is cleared only when
					// getData next renders the entry state.
					writeSchemeToUserRW(m_currentScheme);	
					if (m_error != null)
						return;
					//cache has to be removed in order for the fresh inheritance to be built next time
					ConfigManager.removeSavedInheritance(session);
					
					m_previousState = m_state;
					m_state = STATE_UPDATED_CUSTOMIZATION;
					
				}
				else if (request.getParameter("Cancel") != null || request.getParameter("Cancel.x") != null)
					m_state = STATE_CUSTOMIZE_TASKS;
				
			}
						
			else if (action.equalsIgnoreCase(STATE_NEW_CONTENT))
			{
				// Expects m_currentAssignment and m_currentScheme to be set already; the Cancel
				// test that follows is not an else branch, so a post carrying both buttons ends in
				// EditScheme either way.
				if (request.getParameter("Submit") != null)
				{
					String tmp = null;
					
					// set assignment name
					m_currentAssignment.setAssignmentName(request.getParameter("AssignmentName"));
					
					// get selected available gadget
					tmp = request.getParameter("AvailableGadget");
					if (tmp == null || tmp.length() == 0)
					{
						m_error = m_res.getString("You_must_specify_a");
						return;
					}
					
					// The posted value is a gadget name, looked up in the table built on first
					// load.
					GadgetConfig gadget = (GadgetConfig)m_htAvailableGadgets.get(tmp);
					if (gadget == null)
					{
						m_error = m_res.getString("Could_not_find_a");
						return;
					}
					
					// assign gadget to currentassignent
					m_currentAssignment.setGadgetDN(gadget.getFDN());
					m_currentAssignment.setGadgetID(gadget.getGUID());
					m_currentAssignment.setGadgetArgs(gadget.getGadgetArgs());
					m_currentAssignment.setGadgetClass(gadget.getGadgetClass());
					m_currentAssignment.setGadgetInstanceArgs(gadget.getGadgetInstanceArgs());
					m_currentAssignment.setGadgetInstanceClass(gadget.getGadgetInstanceClass());

					// add new assignment to current scheme					
					Vector vGadgetAssignments = m_currentScheme.getGadgetAssignments();
					// A scheme without assignments gets a new list, which is stored back into the
					// scheme.
					if (vGadgetAssignments == null)
						vGadgetAssignments = new Vector();
					vGadgetAssignments.addElement(m_currentAssignment);
					m_currentScheme.setGadgetAssignments(vGadgetAssignments);
					
					m_state = STATE_EDIT_SCHEME;
				}
				if (request.getParameter("Cancel") != null || request.getParameter("Cancel.x") != null)
					m_state = STATE_EDIT_SCHEME;
			}
			else if (action.equalsIgnoreCase(STATE_CHANGE_PASSWORD))
			{
				if (request.getParameter("Cancel") != null || request.getParameter("Cancel.x") != null)
				{
					m_state = STATE_CUSTOMIZE_TASKS;
				}
				else if (request.getParameter("Change") != null || request.getParameter("Change.x") != null)
				{
					String oldpass = request.getParameter("oldPassword");
					String pass1 = request.getParameter("newPassword1");
					String pass2 = request.getParameter("newPassword2");
					
					// An empty old password is treated as absent, which also skips unLockSS after
					// the change.
					if (oldpass != null && oldpass.length() == 0)
						oldpass = null;
					
					// The checks run in order, so missing fields, mismatched fields and an empty
					// password each report their own message.
					if (pass1 == null || pass2 == null)
					{
						m_pwdError= m_res.getString("You_must_enter_a_new1");
						return;
					}
					
					if (!pass1.equals(pass2))
					{
						m_pwdError= m_res.getString("You_must_enter_the");
						return;
					}
					
					// don't allow an empty password
					if (pass1.length() <= 0)
					{
						m_pwdError = m_res.getString("You_must_enter_a_new");
						return;
					}
					
					PortalConnection conn = AuthenticationManager.getConnection(session);
					
					try
					{
						// The directory password is changed first; only if that succeeds is
						// unLockSS run and the connection's stored password replaced, so a failure
						// leaves the session credentials unchanged.
						conn.setPassword(conn.getUsername(), oldpass, pass1);
						unLockSS(oldpass, pass1);
						conn.setConnectionPassword(pass1);						
					}
					catch (PortalDirectoryException e)
					{
						m_pwdError = e.getLocalizedMessage();
						return;
					}		
					m_previousState = m_state;
					m_state = STATE_UPDATED_CUSTOMIZATION;				
				}
			}
			else if (action.equalsIgnoreCase(STATE_UPDATED_CUSTOMIZATION)) {
				// Close clears the remembered state and returns to the task list.
				if (request.getParameter("Close") != null || request.getParameter("Close.x") != null)
				{
					m_previousState = null;
					m_state = STATE_CUSTOMIZE_TASKS;
				}
			} else if (action.equalsIgnoreCase(STATE_RESTORE_PAGE)){
				// Restoring deletes the user's copy of the chosen scheme, so the page falls back
				// to the inherited one once the cached inheritance below is discarded.
				if (request.getParameter("Submit") != null || request.getParameter("Submit.x") != null)
				{
					// get selected scheme
					String tmp = request.getParameter("PickScheme");
					m_currentScheme = getSelectedScheme(tmp);
					if (m_currentScheme == null)
					{
						m_error = m_res.getString("No_matching_scheme");
						return;
					}
					
					PortalConnection conn = AuthenticationManager.getConnection(session);
					
					try {
						m_currentScheme.deleteScheme(conn, ConfigManager.getPCOID(), session.getUserName(), 5, "bhConfigRW");
					}
					
					catch (PortalDirectoryException e)
					{
						m_error = m_res.getString("Error_deleting_user") + e.getLocalizedMessage();
						return;
					}
					
					//cache has to be removed in order for the fresh inheritance to be built next time
					ConfigManager.removeSavedInheritance(session);
					m_previousState = m_state;
					m_state = STATE_UPDATED_CUSTOMIZATION;
				}
				else if (request.getParameter("Cancel") != null || request.getParameter("Cancel.x") != null)
					m_state = STATE_CUSTOMIZE_TASKS;
				
			}			
			else
			{
				// An unrecognized action clears the state, and the next getData then resets
				// everything to the entry state.
				m_state = null;
			}
		}
	}
	
	/**
	 * Both stylesheets are requested every time, whatever the current state.
	 */
	public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest request)
	{
		HashSet returnVal = new HashSet();
		returnVal.add("Customize.xsl");
		returnVal.add("Customize_lang.xsl");
		
		return returnVal;
	}

	
	/**
	 * Parses "ObjectID:SchemeID", split at the first colon, and returns a copy of the matching
	 * scheme from the loaded inheritance. For example "o1:17" matches the scheme with object ID
	 * "o1" (case-insensitive) and scheme ID 17. A value without a colon, an empty value or no
	 * match gives null.
	 */
	private Scheme getSelectedScheme(String data)
	{
		Scheme matchingScheme = null;
		if (data == null || data.length() == 0)
			return null;			// error
		
		String objID = null;
		String schemeID = null;
		long schemeIDInt = 0;
		int colon = 0;
		
		colon = data.indexOf(':');		// ObjectID:SchemeID
		if (colon == -1)
			return null;				// invalid format
		
		try 
		{
			objID = data.substring(0, colon);
			schemeID = data.substring(colon + 1);
		} catch (StringIndexOutOfBoundsException e) { return null; }
		
		if (objID == null || schemeID == null)
			return null;
		
		// extract schemeID
		schemeIDInt = Long.parseLong(schemeID);
		
		// find selected scheme
		Vector vSchemes = m_inheritance.getObjectSchemes();
		if (vSchemes != null && !vSchemes.isEmpty())
		{
			Enumeration enumList = vSchemes.elements();
			Scheme scheme = null;
			
			while (enumList.hasMoreElements())
			{
				scheme = (Scheme)enumList.nextElement();
				
				if ( objID.equalsIgnoreCase(scheme.getObjectID()) &&
						schemeIDInt == scheme.getSchemeID() )
				{
					// A copy is returned so dialog edits do not touch m_inheritance until
					// writeSchemeToUserRW merges them back.
					matchingScheme = scheme.copy();
					break;
				}
			}
		}
		
		return matchingScheme;				
	}
	
	/**
	 * Draws IDs from ConfigManager.getGUIDAsInt until one differs from every assignment ID already
	 * in the scheme; a scheme without assignments accepts the first draw.
	 */
	private long getNewAssignmentID(Scheme scheme)
	{
		Vector vGadgetAssignments = scheme.getGadgetAssignments();
		if (vGadgetAssignments == null)
			vGadgetAssignments = new Vector();
		
		long newAssignID = ConfigManager.getGUIDAsInt();
		GadgetAssignment gadgetAssignment = null;
		Enumeration enumList = null;
        boolean distinct = true;

		do {
            distinct = true;
			enumList = vGadgetAssignments.elements();
			while (enumList.hasMoreElements())
			{
				gadgetAssignment = (GadgetAssignment)enumList.nextElement();
				if ( newAssignID == gadgetAssignment.getGadgetAssignmentID() )
				{
                    distinct = false;
					break;
				}
			}

			if (!distinct) {
				newAssignID = ConfigManager.getGUIDAsInt(); // generate new ID and try again
		    }
		} while (!distinct);
		
		return newAssignID;
	}
	
	/**
	 * Parses "ObjectID:SchemeID:AssignID" and returns a copy of the matching assignment from the
	 * whole loaded inheritance. The owning scheme's object ID and scheme ID must match as well as
	 * the assignment ID; e.g. "o1:17:42" finds assignment 42 of scheme 17 under "o1". The third
	 * part is everything after the second colon. A missing colon or no match gives null.
	 */
	private GadgetAssignment getSelectedAssignment(String data)
	{
		GadgetAssignment matchingAssignment = null;
		if (data == null || data.length() == 0)
			return null;			// error
		
		String objID = null;
		String schemeIDStr = null;
		String assignIDStr = null;
		
		long schemeID =0;
		long assignID=0;
		
		int colon = 0;
		int start = 0;
		
		colon = data.indexOf(':');					// ObjectID:SchemeID:AssignID
		if (colon == -1)
			return null;				// invalid format
		
		try 
		{
			objID = data.substring(start, colon);
		} catch (StringIndexOutOfBoundsException e) { return null; }
		
		start = colon + 1;
		colon = data.indexOf(':', start);
		if (colon == -1)
			return null;
		
		try 
		{
			schemeIDStr = data.substring(start, colon);
		} catch (StringIndexOutOfBoundsException e) { return null; }
		
		start = colon + 1;
		
		try
		{
			assignIDStr = data.substring(start);
		} catch (StringIndexOutOfBoundsException e) { return null; }
		
		if (objID == null || schemeIDStr == null || assignIDStr == null)
			return null;
		
		// extract schemeID and assignmentd
		schemeID = Long.parseLong(schemeIDStr);
		assignID = Long.parseLong(assignIDStr);
		
		// find the assignment
		Vector vGadgetAssignments = m_inheritance.getGadgetAssignments();
		if (vGadgetAssignments != null && !vGadgetAssignments.isEmpty())
		{
			GadgetAssignment gadgetAssignment = null;
			Scheme scheme = null;
			Enumeration enumList = vGadgetAssignments.elements();
			
			while (enumList.hasMoreElements())
			{
				gadgetAssignment = (GadgetAssignment)enumList.nextElement();
				scheme = gadgetAssignment.getScheme();
				
				if ( objID.equalsIgnoreCase(scheme.getObjectID()) &&
						schemeID == scheme.getSchemeID() &&
						assignID == gadgetAssignment.getGadgetAssignmentID())
				{
					matchingAssignment = gadgetAssignment.copy();
					break;
				}
			}
		}
		
		return matchingAssignment;
	}
	
	/**
	 * Writes the scheme's settings to the user's RW configuration, then applies the same changes
	 * to the loaded m_inheritance so the next render shows them without a reload. On a write
	 * failure it sets m_error and returns before touching the local copy or its change time.
	 */
	private void writeSchemeToUserRW(Scheme scheme)
	{
		PortalConnection conn = AuthenticationManager.getConnection(session);
		ConfigManager.getPCOID();
		
		// write out baseConfigObject info to userRW
		try
		{
			scheme.writeUserRWSchemeSettings(conn, session.getUserName());
		}
		catch (PortalDirectoryException e)
		{
			m_error = m_res.getString("Error_writing_user") + e.getLocalizedMessage();
			return;
		}		
		
		Vector vSchemes = m_inheritance.getObjectSchemes();
		if (vSchemes != null)
		{
			Enumeration enumList = vSchemes.elements();
			Scheme tmpScheme = null;
			ConfigData schemeSettings = null;
			// The local scheme is found by Name first, then confirmed by scheme ID and FDN, since
			// several schemes could share a name.
			String schemeName = scheme.getSettings().getSingleSetting("Name");
			GadgetAssignment gadgetAssignment = null;
			Vector vGadgetAssignments = null;
			ConfigSettings userRWSettings = null;
			Enumeration enumAssignments = null;
			Enumeration enumNewAssignments = null;
			boolean ofound = false;
			
			// apply the written changes to the local inheritance as well
			while (enumList.hasMoreElements())
			{
				tmpScheme = (Scheme)enumList.nextElement();
			
				// is this the scheme we're looking for?
				schemeSettings = tmpScheme.getSettings();
				if (schemeSettings != null && schemeName.equalsIgnoreCase(schemeSettings.getSingleSetting("Name")) )
				{					
					if (scheme.getSchemeID() == tmpScheme.getSchemeID() && scheme.getFDN().equalsIgnoreCase(tmpScheme.getFDN()) ) // if schemeid and FDN match - this should be one and same scheme
					{						
						ConfigSettings workingSettings = (ConfigSettings)scheme.getSettings();
						if (workingSettings == null)
							workingSettings = new ConfigSettings();

						userRWSettings = (ConfigSettings)tmpScheme.getSettings();
						if (userRWSettings == null)
							userRWSettings = new ConfigSettings();
						
						// The layout type is copied only when the loaded scheme allows the user to
						// override it.
						if (userRWSettings.isSettingOverwriteable("Scheme Type"))
						{
							userRWSettings.setSetting("Scheme Type", workingSettings.getSetting("Scheme Type"));
							tmpScheme.setSettings(userRWSettings);
						}

						// retrieve assignments from tmpScheme.
						vGadgetAssignments = tmpScheme.getGadgetAssignments();
						if (vGadgetAssignments == null)						
							vGadgetAssignments = new Vector();
						
						// get new Assignments
						Vector vNewAssignments = scheme.getGadgetAssignments();
						gadgetAssignment = null;
						enumAssignments = null;
						enumNewAssignments=null;
						enumNewAssignments = vNewAssignments.elements();
						ofound=false;
						
							
						// Working assignments are matched to the loaded ones by ID; a matched one
						// takes the new column, location and priority only if it is overwriteable,
						// while an unmatched one is appended only when the scheme lets users add
						// gadgets.
						while (enumNewAssignments.hasMoreElements())
						{	
							ofound=false;
							gadgetAssignment = (GadgetAssignment)enumNewAssignments.nextElement();
							
						    enumAssignments = vGadgetAssignments.elements();
						
							while (enumAssignments.hasMoreElements())
							{
								GadgetAssignment oldassignment = (GadgetAssignment)enumAssignments.nextElement();
																 
								if (gadgetAssignment.getGadgetAssignmentID() == oldassignment.getGadgetAssignmentID())
							    {	
							      ofound=true;
							      
							      //check whether assignment is overwritable	
							      if (oldassignment.isAssignmentOverwriteable())
							      {
							        //update old assignment with new ones
									oldassignment.setColumn(gadgetAssignment.getColumn());
									oldassignment.setLocation(gadgetAssignment.getLocation());
									oldassignment.setIntPriority(gadgetAssignment.getIntPriority());
							      }
								  break;							
							    }
							}	
							
							if ( !ofound && userRWSettings.getSingleSetting("Users Can Add Gadgets","false").equalsIgnoreCase("true"))				
							  vGadgetAssignments.addElement(gadgetAssignment);							    				
							
						}	
						
					}
				}
			}	
		}
		else
		{
			// no schemes - create array
			vSchemes = new Vector();
			// When the page had no schemes at all, the written scheme becomes the only one.
			vSchemes.addElement(scheme);					
			
			m_inheritance.setObjectSchemes(vSchemes);
		}
		// Stamping the change time marks the inheritance as modified; it runs whenever the
		// settings write succeeded, even if no local scheme matched.
		m_inheritance.setLastChangedTime(System.currentTimeMillis());
	}
	
	

    /**
     * Lets the ManagementComplete caller put the gadget straight into a given state; getData falls
     * back to the entry state for an unrecognized value.
     */
    public void setManagementState(String state) 
    {
    	m_state = state;
    }
    
    /**
     * True as soon as any scheme's "Users Can Add Gadgets" setting is "true", ignoring case; a
     * scheme without settings or without that setting counts as not allowing it.
     */
    private boolean canUserAddAndRemoveContent() {
    	Enumeration enumSchemes = null;
		Scheme scheme = null;
		Vector vSchemes = m_inheritance.getObjectSchemes();
		ConfigData schemeData = null;
		enumSchemes = vSchemes.elements();
		boolean canUserShowChanges = false;
		while (enumSchemes.hasMoreElements()) {
			scheme = (Scheme)enumSchemes.nextElement();
			schemeData = scheme.getSettings();
			if (schemeData != null && schemeData.getSingleSetting("Users Can Add Gadgets") != null) {
				if (schemeData.getSingleSetting("Users Can Add Gadgets").equalsIgnoreCase("true")) {
					canUserShowChanges = true;
					break;
				}
			}
		}
		
		return canUserShowChanges;
    
    }
	
	/**
	 * Writes one Scheme element per named scheme, with its ID as "ObjectID:SchemeID", the format
	 * getSelectedScheme parses. The first scheme that passes the filter becomes m_currentScheme
	 * when none is selected, even if it has no name and is therefore not listed. The entry whose
	 * scheme ID and FDN match m_currentScheme is flagged Selected.
	 */
	private void displaySchemeSelector(Vector vSchemes, BufferedWriter writer, boolean addableOnly)
	{
		try
		{
			if (vSchemes == null || vSchemes.isEmpty())
				return;
			
			Enumeration enumList = vSchemes.elements();
			Scheme scheme = null;
			Properties props = null;
			String schemeName = null;
			
			while (enumList.hasMoreElements())
			{
				scheme = (Scheme)enumList.nextElement();
				
				ConfigData schemeSettings = scheme.getSettings();
				if (schemeSettings != null)
				{					
					String data = schemeSettings.getSingleSetting("Users Can Add Gadgets", "false");
					boolean skip = false;
					
					// Reduces to skipping a scheme only when addableOnly is set and its "Users Can
					// Add Gadgets" setting is not "true".
					if (addableOnly && (!addableOnly || !data.equalsIgnoreCase("true")))
						skip = true;
					
					if (skip)
						continue;
					
					if (m_currentScheme == null)
						m_currentScheme = scheme.copy();
					
					schemeName = schemeSettings.getSingleSetting("Name");
					if (schemeName == null || schemeName.length() == 0)
						continue;
					
					// highlight the currently selected scheme
					if ( m_currentScheme.getSchemeID() == scheme.getSchemeID() &&
							m_currentScheme.getFDN().equalsIgnoreCase(scheme.getFDN()) )
					{
						props = new Properties();
						props.setProperty("Selected", "true");
						
						XmlUtil.writeStartTag("Scheme", props, writer);
					}
					else
						XmlUtil.writeStartTag("Scheme", writer);
					
					XmlUtil.writeCDataTag("Name", schemeName, writer);
					XmlUtil.writeTag("ID", scheme.getObjectID() + ":" + String.valueOf(scheme.getSchemeID()), writer);
					
					XmlUtil.writeEndTag("Scheme", writer);
				}
			}
		}
		catch (IOException e) {}
	}
	
	/**
	 * inform the Bhframework whether or not to render this page in full page mode
	 * @param request
	 * @return "branding" when the page should be rendered in full page mode, otherwise null
	 */
	public String getFullPageMode(HttpServletRequest request)
	{
		// Once the user has left the entry state the dialog asks for the full "branding" page.
		if (m_state != null && !m_state.equalsIgnoreCase(STATE_ENTER_CUSTOMIZE_MODE))
			return "branding";
		else
			return null;
	}
	
	/**
	 * Runs only when an old password was supplied.
	 */
	private void unLockSS(String oldpass, String newpass)
	{
		if (oldpass != null)
			AuthenticationManager.unlockSS(oldpass, newpass, session);
	}
	
	// state
	private String m_state = null;
	
	// error message
	private String m_error = null;
		
	// page configuration
	private Inheritance m_inheritance = null;
	
	// currently selected scheme
	private Scheme m_currentScheme = null;
	
	// currently selected assignment
	private GadgetAssignment m_currentAssignment = null;
	
	// available gadgets, keyed by gadget name
	private Hashtable m_htAvailableGadgets = null;
	
	// merged and complete configuration
	private ConfigSettings m_mergedConfig = null;
	
	// user's rw inheritance
	private Inheritance m_userRWInher = null;
	
	// resource bundle
	private ResourceBundle m_res = null;
	
	// reason for password failure
	private String m_pwdError = null;
	
	// previous state, this is to be used to display with relevant messages 
	private String m_previousState = null;
	
	//constants
	private static final String GADGET_NAME = "Customize";
	private static final String GADGET_TITLE = "Customize Blackhawk";
	private static final String GADGET_TAG = "com.novell.nps.Customize";
	
	/**
	 * Gadget configuration setting names read when rendering the task list; a value of 1 shows the
	 * task.
	 */
	private static final String SHOW_CHANGE_PAGE_LAYOUT = "Show Change Page Layout";
	private static final String SHOW_RESTORE_PAGE_TO_DEFAULT= "Show Restore Page to Default";
	private static final String SHOW_CHANGE_YOUR_PASSWORD= "Show Change Your Password";
	private static final String SHOW_ADD_CONTENT_TO_A_PAGE= "Show Add Content To a Page";
	private static final String SHOW_REMOVE_CONTEXT_FROM_A_PAGE= "Show Remove Content From a Page";
	
	/**
	 * Attribute names under which those flags reach the stylesheet.
	 */
	private static final String ATTRIB_SHOW_CHANGE_PAGE_LAYOUT = "ShowChangePageLayout";
	private static final String ATTRIB_SHOW_RESTORE_PAGE_TO_DEFAULT= "ShowRestorePage";
	private static final String ATTRIB_SHOW_CHANGE_YOUR_PASSWORD= "ShowChangeYourPassword";
	private static final String ATTRIB_SHOW_ADD_CONTENT_TO_A_PAGE= "ShowAddContent";
	private static final String ATTRIB_SHOW_REMOVE_CONTEXT_FROM_A_PAGE= "ShowRemoveContent";
	
	/**
	 * Each state name doubles as the posted action value and as the XML element name getData
	 * writes for that state.
	 */
	private static final String STATE_ENTER_CUSTOMIZE_MODE = "EnterCustomizeMode";
	private static final String STATE_CUSTOMIZE_TASKS = "CustomizeTasks";
	private static final String STATE_EDIT_SCHEME = "EditScheme";
	private static final String STATE_ADD_CONTENT = "AddContent";
	private static final String STATE_REMOVE_CONTENT = "RemoveContent";
	private static final String STATE_NEW_CONTENT = "NewContent";
	private static final String STATE_CHANGE_PASSWORD = "ChangePassword";
	private static final String STATE_UPDATED_CUSTOMIZATION = "UpdatedCustomization";
	private static final String STATE_RESTORE_PAGE = "RestorePage";
	private static final String STATE_NONE = "";

}
