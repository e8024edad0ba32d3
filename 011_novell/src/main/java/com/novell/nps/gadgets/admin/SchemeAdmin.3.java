/*
 * Builds the XML for a scheme-administration gadget's current screen and routes incoming requests
 * to the helper objects it holds. getData reads the screen name in m_state and writes one matching
 * block inside a com.novell.nps.SchemeAdmin root element through XmlUtil. Each block is filled
 * from state kept between requests: the current object, PCO, scheme, gadget assignment,
 * inheritance data and configuration. When a WebContentAdmin helper is set, both getData and
 * processRequest hand the whole call to it and return. When the wizard flag is set, processRequest
 * first passes the request to the current Configuration.
 */
package com.novell.nps.gadgets.admin;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.Configuration;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * Holds per-session admin state across requests. getData only reads these fields, so they must
 * already be set for the screen named in m_state.
 */
public class SchemeAdmin extends BaseGadgetInstance implements ManagementGadget, AdminComplete, ManagementComplete, ConfigurationComplete, ContentWizardComplete {

	/**
	 * Task number checked only on the PickScheme screen: 4 and 30 pick their own resource strings,
	 * and any other value uses Select_the_Object1.
	 */
	private int m_currentTaskID = 0;
	/**
	 * Written as the ObjectName element on almost every screen, so screens show which object is
	 * being edited.
	 */
	private String m_currentObject = null;
	/**
	 * Screen selector for getData. Most branches compare it with equalsIgnoreCase, so "pickscheme"
	 * and "PickScheme" give the same output. A value that matches no branch produces only the
	 * empty root element.
	 */
	private String m_state = null;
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
	 * Source of the branding scheme, object schemes, scheme overrides and directory config listed
	 * on ShowSchemeStatus, and of the choices on PickScheme.
	 */
	private Inheritance m_inheritance = null;
	/**
	 * Written as the PCO element on the scheme, assignment, pick and delete-confirmation screens.
	 */
	private String m_currentPCO = null;
	/**
	 * Scheme whose ObjectID, SchemeID, settings and assignments fill most edit screens. Those
	 * screens dereference it without a null check, so it must be set before such a state is
	 * chosen.
	 */
	private Scheme m_currentScheme = null;
	/**
	 * On ShowGadgetAssignments its ID marks the matching row Selected. On ShowAssignmentData it
	 * supplies every field of the editor. ShowAssignmentConfig reads its name with no null check.
	 */
	private GadgetAssignment m_currentAssignment = null;
	/**
	 * When equal to 1, the assignment screens add a SchemeName element taken from the current
	 * scheme's Name setting. Any other value leaves it out.
	 */
	private int m_schemeType = 0;

	/**
	 * Supplies the GI_ID element on every screen except the one handled by the web content helper.
	 */
	private LegacyAdmin m_NewAdminGadget = null;
	/**
	 * Together with a non-null m_configuration, decides whether processRequest forwards the
	 * request to the configuration.
	 */
	private boolean m_bUsingWizard = false;
	/**
	 * Its getUsingWizard result decides whether the data screens write only the configuration XML
	 * or wrap it in their own element.
	 */
	private Configuration m_configuration = null;
	
	/**
	 * Chooses which flag attribute (scheme, brandingscheme or properties) the ShowSchemeStatus
	 * element carries. Values other than the two scheme types fall through to properties.
	 */
	private int m_Type = Task.EDIT_PROPERTIES_TYPE;

	/**
	 * Both flags become attributes on ShowAssignmentData only when true. When both are false, the
	 * element is written with no attributes.
	 */
	private boolean m_bShowingDescriptions = false;
	private boolean m_bAdvanced = false;
	//multiple language support
	private ResourceBundle m_res = null;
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
	 * Page or theme name echoed on the create screens. The Name prompts write it only when set,
	 * while the success screens always write it.
	 */
	private String m_sNewPageName = null;
	/**
	 * Both counts appear only on CreatePageCopySuccess, converted with Integer.toString.
	 */
	private int m_iNumRecords = 0;
	private int m_iNumObjects = 0;

	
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
}
