/*
 * Prepares one scheme administration task for a directory object. The object is set earlier by
 * setObjectInfo, and performTask uses it both as the base of the inheritance read and as the FDN
 * of any new scheme, so the calls must come in that order. performTask reads the inherited scheme
 * data through the session's portal connection and checks the task's preconditions. It then builds
 * the working scheme, merged settings and optional wizard Configuration, and records a state name
 * for later steps to act on. All of this lives in instance fields that each performTask call
 * overwrites after calling emptyData.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configuration;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.configManager.Setting;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceProxy;
import com.novell.nps.sessionManager.PortalSession;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

public class SchemeAdmin extends BaseGadgetInstance implements ManagementGadget, AdminComplete, ManagementComplete, ConfigurationComplete, GadgetInstanceProxy, ContentWizardComplete
	{	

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
	private AdminGadget m_AdminGadget = null;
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

	private ResourceBundle m_res = null;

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
	}
