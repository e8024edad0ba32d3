/*
 * Lets an administrator edit or delete one gadget object stored in the portal directory. It works
 * as a small state machine whose current page is held in m_state. The admin gadget calls
 * getTaskList, then setObjectInfo to choose the object, then performTask to load its GadgetConfig.
 * After that, each round trip calls processRequest with the posted form, which changes the config
 * or the state, and getData, which writes XML for the current page for GadgetAdmin.xsl. Editing
 * the config settings is handed to a Configuration wizard, which reports back through
 * configureComplete. Deleting removes directory objects and then runs ObjectConfig.resolveLinks
 * for every affected user.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configuration;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.ConfigurationException;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.ObjectConfig;
import com.novell.nps.configManager.Setting;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetInstanceProxy;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

public class GadgetAdmin extends BaseGadgetInstance implements ManagementGadget, ConfigurationComplete, GadgetInstanceProxy
{
	private static final String	MY_CLASS_NAME		= "com.novell.nps.gadgets.admin.GadgetAdmin";
	private static final String	DATA_TAG			= "com.novell.nps.GadgetAdmin";
	/**
	 * A request parameter named this prefix plus a setting name, for example "New:Color", asks the
	 * form to show one more value field for that setting; processRequest strips the prefix to find
	 * the setting.
	 */
	private static final String	NEW_TAG				= "New:";
	private static final String	NEW_SETTING			= "NewSetting";
	private static final String	NEW_SETTING_NAME	= "NewSettingName";
	private static final String	NEW_SETTING_VALUE	= "NewSettingValue";
	private static final String	NEW_GADGET_ARGS		= "NewGadgetArgs";
	private static final String	NEW_GADGET_INSTANCE_ARGS	= "NewGadgetInstanceArgs";
	/**
	 * These names serve as XML element names written by getData and as request parameter names
	 * read by processRequest, so the stylesheet's form fields must use the same spelling.
	 * GADGET_ARGS, GADGET_INSTANCE_ARGS and GADGET_LOCATION are also keys in m_numEntries.
	 */
	private static final String	GADGET_NAME			= "GadgetName";
	private static final String	GADGET_CLASS		= "GadgetClass";
	private static final String	GADGET_ARGS			= "GadgetArgs";
	private static final String	GADGET_INSTANCE_CLASS = "GadgetInstanceClass";
	private static final String	GADGET_INSTANCE_ARGS = "GadgetInstanceArgs";
	private static final String	GADGET_VERSION		= "GadgetVersion";
	private static final String	GADGET_PACKAGE_NAME	= "GadgetPackageName";
	private static final String	GADGET_LOCATION		= "GadgetLocation";
	private static final String NEW_GADGET_LOCATION = "NewGadgetLocation";

	/**
	 * These values are stored in m_state, arrive as the gadget_action parameter and name the
	 * wrapper element of each page, so one string ties the three together; processRequest matches
	 * them ignoring case.
	 */
	private static final String	STATE_GATHER_GADGET_DATA	= "GatherGadgetData";
	private static final String	STATE_SHOW_GADGET_DATA		= "ShowGadgetData";
	private static final String	STATE_SHOW_GADGET_CONFIG	= "ShowGadgetConfig";
	private static final String	STATE_UPDATED_GADGET_DATA	= "UpdatedGadgetData";
	private static final String	STATE_DELETE_GADGET_DATA 	= "DeleteGadgetData";
	private static final String	STATE_DELETED_GADGET_STATUS = "DeletedGadgetStatus";

	/**
	 * These IDs are given to the Tasks in getTaskList and come back through performTask. A value
	 * of 0, set by emptyData, matches neither, so getData then writes only the empty root element.
	 */
	private static final int EDIT_GADGET_PROPERTIES_ID	= 1;
	private static final int DELETE_GADGET_ID	= 2;

	/**
	 * Keeps the admin gadget for later callbacks (GI_ID output and setManagementState), so this
	 * must run before getData or processRequest use m_AdminGadget. Both returned tasks apply to
	 * "bhGadget" objects and name this instance as both gadget instance and management gadget.
	 */
	public Vector getTaskList(AdminGadget ag)
	{
		m_AdminGadget = ag;
        Vector taskList = new Vector();
		Task tempTask = null;

		tempTask = new Task();
		tempTask.setGadgetInstance(this);
		tempTask.setManagementGadget(this);
		tempTask.setObjectType("bhGadget");
		tempTask.setTaskDescription(m_res.getString("Edit_Properties1"));
		tempTask.setIsCreationType(false);
		tempTask.setTaskID(EDIT_GADGET_PROPERTIES_ID);
		taskList.addElement(tempTask);			

		tempTask = new Task();
		tempTask.setGadgetInstance(this);
		tempTask.setManagementGadget(this);
		tempTask.setObjectType("bhGadget");
		tempTask.setTaskDescription(m_res.getString("Delete_Gadget"));
		tempTask.setTaskID(DELETE_GADGET_ID);
		tempTask.setType(Task.DELETE_TYPE);
		taskList.addElement(tempTask);			
		return taskList;
	}

	/**
	 * Must come before performTask, which loads the gadget whose DN is stored in m_currentObject;
	 * emptyData does not clear that field, so the choice survives the reset.
	 */
	public void setObjectInfo(String sObject, String sObjectType)
	{
		m_currentObject = sObject;
		m_currentType = sObjectType;
	}

	/**
	 * Clears the previous task's state with emptyData, then loads the GadgetConfig for
	 * m_currentObject under the given PCO. Any directory failure is logged and turned into a
	 * CannotPerformTaskException carrying a localized message.
	 */
	public void performTask(int taskID, String sPCO, PortalSession session, int type) throws CannotPerformTaskException
	{
		emptyData();
		m_currentTaskID = taskID;
		m_currentPCO = sPCO;

		if (m_currentTaskID == DELETE_GADGET_ID)
		{
			m_state = STATE_DELETE_GADGET_DATA;
			PortalConnection pc = AuthenticationManager.getConnection(session);
			try
			{
				// The GUID string returned for the PCO is reused for every linked GadgetConfig
				// built in the loop below.
				String sPCOGuid = pc.setObjectGUID(m_currentPCO);
				m_gadgetConfig = new GadgetConfig(pc, m_currentObject, sPCOGuid); 

				// These are the users holding this gadget object; they are listed on the
				// confirmation page and passed to resolveLinks after a delete.
				m_vUserDNs = m_gadgetConfig.getUserDNList(pc);
				String sDN = null;
				String sClass = null;
				String sMainClass = null;
				Vector vGadgetDNs = null;
				GadgetConfig gcTemp = null;
				Vector vUserDNs = null;
				m_vLinkedGadgets = new Vector(); // with the same gadget class instance 
												// that may have different data
				m_vLinkedUsers = new Vector(); // with the same gadget class instance 
												// that may have different data
												// (maybe there are users who already have 
												// this gadget instance in their
												// collection)

				// we need to check to see if any other gadgets are configured from the 
				// same class so we can warn the administrator that these other gadgets
				// might not have all of their needed data if this operation is attempted.
				sMainClass =  m_gadgetConfig.getGadgetInstanceClass();
				// The PCO's bhObjectList holds the candidate gadgets. Example: the list holds A
				// (current), B (same instance class) and C (other class), giving m_vLinkedGadgets
				// = [B], and B's users are merged into m_vLinkedUsers.
				vGadgetDNs = pc.readMultiStringAttribute(m_currentPCO, "bhObjectList");
				
				if(vGadgetDNs != null)
				{
					for(int i = 0; i < vGadgetDNs.size(); i++)
					{
						sDN = (String)vGadgetDNs.elementAt(i);
						
						// don't compare with the object that we are getting information
						// from
						if(!sDN.equalsIgnoreCase(m_currentObject))
						{
							sClass = pc.readStringAttribute(sDN, "bhInstanceClassName");
							// A gadget with no bhInstanceClassName is never counted as linked, and
							// none are when this gadget's own instance class is null, because
							// equals(null) is false.
							if(sClass != null && sClass.equals(sMainClass))
							{
								m_vLinkedGadgets.add(sDN);
								// now get the users and add them to our user list
								gcTemp = new GadgetConfig(pc, sDN, sPCOGuid);
								vUserDNs = gcTemp.getUserDNList(pc);
								if(vUserDNs != null && vUserDNs.size() > 0)
								{
									for(int j = 0; j < vUserDNs.size(); j++)
									{
										// sDN is reused here, but the outer loop reloads it from
										// vGadgetDNs at the start of each pass, so the reuse does
										// not disturb that loop.
										sDN = (String)vUserDNs.elementAt(j);
										// Duplicates are skipped ignoring case, so a user of two
										// linked gadgets appears only once; users already in
										// m_vUserDNs are not excluded.
										if(!containsString(m_vLinkedUsers, sDN))
										{
											m_vLinkedUsers.add(sDN);
										}
									}
								}	
							}
						}
					}
				}
			}
			catch(PortalDirectoryException e)
			{
				Debug.log("GadgetAdmin", 1, e);
				throw new CannotPerformTaskException(m_res.getString("Could_not_perform_the1"));
			}
		}
		else if (m_currentTaskID == EDIT_GADGET_PROPERTIES_ID)
		{
			PortalConnection pc = AuthenticationManager.getConnection(session);
			try
			{
				String sPCOGuid = pc.setObjectGUID(m_currentPCO);
				m_gadgetConfig = new GadgetConfig(pc, m_currentObject, sPCOGuid); 
			}
			catch(PortalDirectoryException e)
			{
				Debug.log("GadgetAdmin", 1, e);
				throw new CannotPerformTaskException(m_res.getString("Could_not_perform_the1"));
			}
			
			if (m_currentTaskID != EDIT_GADGET_PROPERTIES_ID)
				throw new CannotPerformTaskException(m_res.getString("Could_not_perform_the1"));

			// Initialize.
			m_state = STATE_SHOW_GADGET_DATA;
			// A config with a null or empty GUID is refused, after m_state has already been moved
			// to the show page.
			if(m_gadgetConfig.getGUID() == null || m_gadgetConfig.getGUID().length() == 0)
				throw new CannotPerformTaskException(m_res.getString("Could_not_perform_the1"));

			m_numEntries.clear();
		}
	}

	/**
	 * Writes everything inside the DATA_TAG root element. A pending m_error is written once and
	 * then cleared, so it appears on one page only. Which page is written depends on the task ID
	 * together with m_state.
	 */
	public void getData(HttpServletRequest req, BufferedWriter out, Document domTree) throws GadgetInstanceException
	{
		Integer tempNum = null;

		try
		{
			XmlUtil.writeStartTag(DATA_TAG, out);

			if(m_error != null)
			{
				XmlUtil.writeCDataTag("ERROR", m_error, out);
				m_error = null;
			}

			if(m_currentTaskID == EDIT_GADGET_PROPERTIES_ID)
			{
				// A null state, left by processRequest after Close or Continue, falls back to the
				// edit page.
				if(m_state == null || m_state.length() == 0)
					m_state = STATE_SHOW_GADGET_DATA;

				if(m_state.equalsIgnoreCase(STATE_SHOW_GADGET_DATA))
				{
					// The ShowDescriptions attribute follows m_bShowingDescriptions, which the
					// showdescriptions and hidedescriptions buttons toggle.
					if(m_bShowingDescriptions)
					{
						Properties pTemp = new Properties();
						pTemp.setProperty("ShowDescriptions", "true");
						XmlUtil.writeStartTag(STATE_SHOW_GADGET_DATA, pTemp, out);
					}
					else
					{
					XmlUtil.writeStartTag(STATE_SHOW_GADGET_DATA, out);
					}
					XmlUtil.writeTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
					XmlUtil.writeCDataTag("ObjectName", m_currentObject,  out);
					XmlUtil.writeCDataTag("PCO", m_currentPCO, out);

					String sGadgetName = m_gadgetConfig.getGadgetName();
					if(sGadgetName != null && sGadgetName.length() != 0)
						XmlUtil.writeCDataTag(GADGET_NAME, sGadgetName, out);

					String sGUID = m_gadgetConfig.getGUID();
					if(sGUID != null && sGUID.length() != 0)
						XmlUtil.writeTag("GUID", sGUID, out);

					String sClass = m_gadgetConfig.getGadgetClass();
					if(sClass != null && sClass.length() != 0)
						XmlUtil.writeCDataTag(GADGET_CLASS, sClass, out);
					
					String sClassInstance = m_gadgetConfig.getGadgetInstanceClass();
					if(sClassInstance != null && sClassInstance.length() != 0)
						XmlUtil.writeCDataTag(GADGET_INSTANCE_CLASS, sClassInstance, out);
					
					XmlUtil.writeStartTag(GADGET_ARGS, out);

					String[] sArgs = m_gadgetConfig.getGadgetArgs();
					// A blank first argument counts as no arguments; this matches processRequest,
					// which stores {""} when nothing was entered.
					if(sArgs != null && sArgs.length != 0 && sArgs[0].length() != 0)
					{
                        int count = 1;
						XmlUtil.writeCDataTag("Value", sArgs[0], out);
						for(int i = 1; i < sArgs.length; i++)
						{
							XmlUtil.writeCDataTag("ExtraValue", sArgs[i], out);
                            count++;
						}

						// m_numEntries holds how many fields the form should show. It is seeded
						// with the current count only on the first render and is never lowered
						// here, so when the list shrinks the padding loop fills up to the stored
						// count, and when the stored count is smaller the loop runs zero times.
						tempNum = (Integer)m_numEntries.get(GADGET_ARGS);
						if(tempNum == null)
						{
							tempNum = new Integer(sArgs.length);
							m_numEntries.put(GADGET_ARGS, tempNum);
						}

						// have to output empty arguments to ensure that the number that the admin
						// put in against the maximum sent down is coordinated.

						for(int i = 0; i < tempNum.intValue() - count; i++)
						{
							XmlUtil.writeTag("ExtraValue", null, out);
						}						
					}
					else
					{
						XmlUtil.writeTag("Value", null, out);
						// With no arguments only one empty Value is written unless NewGadgetArgs
						// has set a count; a count of 2 adds one empty ExtraValue (i runs from 1
						// to 1).
						tempNum = (Integer)m_numEntries.get(GADGET_ARGS);
						if(tempNum != null)
						{
							for(int i = 1; i < tempNum.intValue(); i++)
							{
								XmlUtil.writeTag("ExtraValue", null, out);
							}
						}
					}

					XmlUtil.writeEndTag(GADGET_ARGS, out);

					XmlUtil.writeStartTag(GADGET_INSTANCE_ARGS, out);

					String[] sArgsInstance = m_gadgetConfig.getGadgetInstanceArgs();
					// Instance arguments follow the same Value, ExtraValue and padding scheme as
					// the gadget arguments above, with their own count under GADGET_INSTANCE_ARGS.
					if(sArgsInstance != null && sArgsInstance.length != 0 && sArgsInstance[0].length() != 0)
					{
                        int count = 1;

						XmlUtil.writeCDataTag("Value", sArgsInstance[0], out);
						for(int i = 1; i < sArgsInstance.length; i++)
						{
							XmlUtil.writeCDataTag("ExtraValue", sArgsInstance[i], out);
                            count++;
						}

						tempNum = (Integer)m_numEntries.get(GADGET_INSTANCE_ARGS);
						if(tempNum == null)
						{
							tempNum = new Integer(sArgsInstance.length);
							m_numEntries.put(GADGET_INSTANCE_ARGS, tempNum);
						}
						tempNum = (Integer)m_numEntries.get(GADGET_INSTANCE_ARGS);

						// have to output empty arguments to ensure that the number that the admin
						// put in against the maximum sent down is coordinated.

						for(int i = 0; i < tempNum.intValue() - count; i++)
						{
							XmlUtil.writeTag("ExtraValue", null, out);
						}						
					}
					else
					{
						XmlUtil.writeCDataTag("Value", null, out);
						tempNum = (Integer)m_numEntries.get(GADGET_INSTANCE_ARGS);
						if(tempNum != null)
						{
							for(int i = 1; i < tempNum.intValue(); i++)
							{
								XmlUtil.writeTag("ExtraValue", null, out);
							}
						}
					}

					XmlUtil.writeEndTag(GADGET_INSTANCE_ARGS, out);

					// Each DN in the config's DN list is written as an AssignedObject element.
					Vector DNList = m_gadgetConfig.getDNList();
					if(DNList != null && !DNList.isEmpty())
					{
						Enumeration e = DNList.elements();
						for(String tempDN = null; e.hasMoreElements(); )
						{
							tempDN = (String)e.nextElement();
							XmlUtil.writeCDataTag("AssignedObject", tempDN, out);
						}
					}

					String sTemp = m_gadgetConfig.getVersion();
					if(sTemp != null && sTemp.length() != 0)
						XmlUtil.writeCDataTag(GADGET_VERSION, sTemp, out);

					sTemp = m_gadgetConfig.getPackageName();
					if(sTemp != null && sTemp.length() != 0)
						XmlUtil.writeCDataTag(GADGET_PACKAGE_NAME, sTemp, out);

					XmlUtil.writeStartTag(GADGET_LOCATION, out);
					// Locations use the same scheme, but any non-empty vector counts, without
					// testing whether the first entry is blank.
					Vector vLocation = m_gadgetConfig.getLocation();
					if(vLocation != null && vLocation.size() != 0)
					{
                        int count = 1;
						sTemp = (String)vLocation.elementAt(0);
						XmlUtil.writeCDataTag("Value", sTemp, out);
						for(int i = 1; i < vLocation.size(); i++)
						{
							sTemp = (String)vLocation.elementAt(i);
							XmlUtil.writeCDataTag("ExtraValue", sTemp, out);
                            count++;
						}

						tempNum = (Integer)m_numEntries.get(GADGET_LOCATION);
						if(tempNum == null)
						{
							tempNum = new Integer(vLocation.size());
							m_numEntries.put(GADGET_LOCATION, tempNum);
						}

						// have to output empty arguments to ensure that the number that the admin
						// put in against the maximum sent down is coordinated.

						for(int i = 0; i < tempNum.intValue() - count; i++)
						{
							XmlUtil.writeTag("ExtraValue", null, out);
						}						
					}
					else
					{
						XmlUtil.writeTag("Value", null, out);
						tempNum = (Integer)m_numEntries.get(GADGET_LOCATION);
						if(tempNum != null)
						{
							for(int i = 1; i < tempNum.intValue(); i++)
							{
								XmlUtil.writeTag("ExtraValue", null, out);
							}
						}
					}
					XmlUtil.writeEndTag(GADGET_LOCATION, out);
					XmlUtil.writeEndTag(STATE_SHOW_GADGET_DATA, out);
				}
				else if(m_state.equalsIgnoreCase(STATE_SHOW_GADGET_CONFIG))
				{
					// While the wizard is in use, Configuration writes its own XML directly;
					// otherwise its output is wrapped in a ShowGadgetConfig element that also
					// carries the ids needed to post back.
					if(m_configuration.getUsingWizard())
						m_configuration.writeConfigDataXML(req, out, true, true);

					if(!m_configuration.getUsingWizard())
					{
						XmlUtil.writeStartTag(STATE_SHOW_GADGET_CONFIG, out);
						XmlUtil.writeTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
						XmlUtil.writeCDataTag("ObjectName", m_currentObject,  out);
						XmlUtil.writeCDataTag("PCO", m_currentPCO, out);
						m_configuration.writeConfigDataXML(req, out, true, true);
						XmlUtil.writeEndTag(STATE_SHOW_GADGET_CONFIG, out);
					}
				}

				else if(m_state.equalsIgnoreCase(STATE_UPDATED_GADGET_DATA))
				{
					XmlUtil.writeStartTag(STATE_UPDATED_GADGET_DATA, out);

					XmlUtil.writeTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
					XmlUtil.writeCDataTag("ObjectName", m_currentObject,  out);

					XmlUtil.writeEndTag(STATE_UPDATED_GADGET_DATA, out);
				}
			}
			else if(m_currentTaskID == DELETE_GADGET_ID)
			{
				// The confirmation page always lists the direct users. The shared instance class,
				// linked gadgets and linked users appear only when some linked gadget was found,
				// so the stylesheet can warn about them.
				if(m_state.equals(STATE_DELETE_GADGET_DATA))
				{
					XmlUtil.writeStartTag(STATE_DELETE_GADGET_DATA, out);
					String sDN = null;
					for(int i = 0; i < m_vUserDNs.size(); i++)
					{
						sDN = (String)m_vUserDNs.elementAt(i);
						XmlUtil.writeCDataTag("UserDN", sDN, out);
					}

					if(m_vLinkedGadgets != null && m_vLinkedGadgets.size() > 0)
					{
						String sClass = m_gadgetConfig.getGadgetInstanceClass();
						XmlUtil.writeCDataTag("GadgetClass",sClass, out);
						for(int i = 0; i < m_vLinkedGadgets.size(); i++)
						{
							sDN = (String)m_vLinkedGadgets.elementAt(i);
							XmlUtil.writeCDataTag("LinkedGadgetDN",sDN, out);
						}
						for(int i = 0; i < m_vLinkedUsers.size(); i++)
						{
							sDN = (String)m_vLinkedUsers.elementAt(i);
							XmlUtil.writeCDataTag("LinkedUserDN",sDN, out);
						}
					}
					XmlUtil.writeEndTag(STATE_DELETE_GADGET_DATA, out);
				}
				else if(m_state.equals(STATE_DELETED_GADGET_STATUS))
				{
					XmlUtil.writeStartTag(STATE_DELETED_GADGET_STATUS, out);
					// The status is written once and cleared, like m_error.
					if(m_sStatus != null)
					{
						XmlUtil.writeCDataTag("Status",m_sStatus, out);
						m_sStatus = null;
					}
					XmlUtil.writeEndTag(STATE_DELETED_GADGET_STATUS, out);
				}
			}

			XmlUtil.writeEndTag(DATA_TAG, out);
		}
		catch(IOException e)
		{
			// write errors are ignored
		}
	}

	/**
	 * gadget_action names the page that posted, and each button is detected by whether its
	 * parameter is present.
	 */
	public void processRequest(HttpServletRequest req)  throws GadgetInstanceException
	{
		String action = req.getParameter("gadget_action");

		String sTemp = null;
		String tempValues[] = null;
		String actualValues[] = null;
		Integer tempNum = null;
		Setting tempSetting = null;

		// While the wizard is active, every request goes to the Configuration first, and that call
		// may end the wizard through configureComplete. A ConfigurationException stops all further
		// handling and only records its message for getData.
		if(m_bUsingWizard && m_configuration != null)
		{
			try
			{
				m_configuration.processRequest(req);
			}
			catch(ConfigurationException ce)
			{
				m_error = ce.getMessage();
				return;
			}
		}

		if(action != null)
		{
			if(action.equalsIgnoreCase(STATE_GATHER_GADGET_DATA))
			{
				if(getParam(req, "Submit") != null)
				{
					m_state = STATE_GATHER_GADGET_DATA;
				}
			}
			else if(action.equalsIgnoreCase(STATE_SHOW_GADGET_DATA))
			{
				// Every field on the edit page is copied into m_gadgetConfig before any button is
				// handled, so adding fields or opening the config keeps the administrator's
				// unsaved edits in memory. Only fields present in the request are changed.
				Enumeration e = req.getParameterNames();
				while(e.hasMoreElements())
				{
					sTemp = (String)e.nextElement();
					if(sTemp.equalsIgnoreCase(GADGET_CLASS))
					{
						tempValues = req.getParameterValues(sTemp);
						// An empty or missing first value stores "" rather than null.
						if(tempValues != null && tempValues.length != 0 && tempValues[0].length() != 0)
							m_gadgetConfig.setGadgetClass(tempValues[0].toString());
						else
							m_gadgetConfig.setGadgetClass("");
					}

					if(sTemp.equalsIgnoreCase(GADGET_ARGS))
					{
						tempValues = req.getParameterValues(sTemp);
						// Blank entries are removed and the rest keep their order, for example
						// {"a","","b",""} becomes {"a","b"}. A blank first field discards the
						// whole list, so {"","x"} becomes {""}.
						if(tempValues != null && tempValues.length != 0 && tempValues[0].length() != 0)
						{
							// since gadget arguments should be sent down in a row, with no empty entries
							// until we run out, eliminate all of the blank entries.
							int actualCount = 0;

							for(int i = 0; i < tempValues.length; i++)
							{
								if(tempValues[i].length() != 0)
									actualCount++;
							}

							if(actualCount != 0)
							{
								actualValues = new String[actualCount];
								int j = 0;
								for(int i = 0; i < tempValues.length; i++)
								{
									if(tempValues[i].length() != 0)
									{
										actualValues[j] = tempValues[i];
										j++;
									}
								}
							}
							else
							{
								actualValues = new String[1];
								actualValues[0] = "";
							}
							m_gadgetConfig.setGadgetArgs(actualValues);
						}
						else
						{
							actualValues = new String[1];
							actualValues[0] = "";
							m_gadgetConfig.setGadgetArgs(actualValues);
						}
					}

					
					if(sTemp.equalsIgnoreCase(GADGET_INSTANCE_CLASS))
					{
						tempValues = req.getParameterValues(sTemp);
						if(tempValues != null && tempValues.length != 0 && tempValues[0].length() != 0)
							m_gadgetConfig.setGadgetInstanceClass(tempValues[0].toString());
						else
							m_gadgetConfig.setGadgetInstanceClass("");
					}

					if(sTemp.equalsIgnoreCase(GADGET_INSTANCE_ARGS))
					{
						tempValues = req.getParameterValues(sTemp);
						// Instance arguments are compacted by the same rule as the gadget
						// arguments above.
						if(tempValues != null && tempValues.length != 0 && tempValues[0].length() != 0)
						{
							// since gadget instance arguments should be sent down in a row, with no empty entries
							// until we run out, eliminate all of the blank entries.
							int actualCount = 0;

							for(int i = 0; i < tempValues.length; i++)
							{
								if(tempValues[i].length() != 0)
									actualCount++;
							}

							if(actualCount != 0)
							{
								actualValues = new String[actualCount];
								int j = 0;
								for(int i = 0; i < tempValues.length; i++)
								{
									if(tempValues[i].length() != 0)
									{
										actualValues[j] = tempValues[i];
										j++;
									}
								}
							}
							else
							{
								actualValues = new String[1];
								actualValues[0] = "";
							}
							m_gadgetConfig.setGadgetInstanceArgs(actualValues);
						}
						else
						{
							actualValues = new String[1];
							actualValues[0] = "";
							m_gadgetConfig.setGadgetInstanceArgs(actualValues);
						}
					}

					if(sTemp.equalsIgnoreCase(GADGET_VERSION))
					{
						tempValues = req.getParameterValues(sTemp);
						if(tempValues != null && tempValues.length != 0 && tempValues[0].length() != 0)
							 m_gadgetConfig.setVersion(tempValues[0].toString());
						else
							m_gadgetConfig.setVersion("");
					}

					if(sTemp.equalsIgnoreCase(GADGET_PACKAGE_NAME))
					{
						tempValues = req.getParameterValues(sTemp);
						if(tempValues != null && tempValues.length != 0 && tempValues[0].length() != 0)
							 m_gadgetConfig.setPackageName(tempValues[0].toString());
						else
							m_gadgetConfig.setPackageName("");
					}

					if(sTemp.equalsIgnoreCase(GADGET_LOCATION))
					{
						Vector vLocation = new Vector();
						tempValues = req.getParameterValues(sTemp);
						// Locations drop blank entries under the same first-field rule, but an
						// empty list is stored as an empty Vector rather than {""}.
						if(tempValues != null && tempValues.length != 0 && tempValues[0].length() != 0)
						{
							for(int i = 0; i < tempValues.length; i++)
								if(tempValues[i].length() != 0)
									vLocation.add(tempValues[i]);
						}
						m_gadgetConfig.setLocation(vLocation);
					}
				}

				// Only the first button found in this order is acted on, so one post never
				// triggers two actions.
				if((getParam(req, "showdescriptions")) != null)
				{
					m_bShowingDescriptions = true;
				}
				else if((getParam(req, "hidedescriptions")) != null)
				{
					m_bShowingDescriptions = false;
				}
				else if((getParam(req, "Back")) != null)
				{
					m_AdminGadget.setManagementState("SelectOperation");
				}
				else if((getParam(req, "Close")) != null)
				{
					m_AdminGadget.setManagementState("CreateOrEdit");
				}
				else if(getParam(req, "Submit") != null)
				{
					// Parameters are written before config settings; if the first write throws,
					// the second is not attempted. The page still moves to the updated state,
					// where getData shows the error message.
					PortalConnection pc = AuthenticationManager.getConnection(session);
					try
					{
						m_gadgetConfig.writeGadgetParameters(pc);
						m_gadgetConfig.writeConfigSettings(pc);
					}
					catch(PortalDirectoryException f)
					{
						m_error = f.getLocalizedMessage();
					}
					m_state = STATE_UPDATED_GADGET_DATA;
					// goto final page
				}
				else if(getParam(req, "ShowConfig") != null)
				{
					// m_mergedConfig is a copy of the available settings, or an empty
					// ConfigSettings when none exist. Any setting of type 6 selects the
					// Configuration constructor that also takes the gadget instance ID, instance
					// class and session, and turns on proxying of a different-classpath gadget.
					ConfigData tempcd = m_gadgetConfig.getAvailableConfigSettings();

					if(tempcd == null)
					{
						m_mergedConfig = new ConfigSettings();
					}
					else
						m_mergedConfig = (ConfigSettings) tempcd.copy();

					m_bWizardConfig = false;
					Enumeration se = m_mergedConfig.getSettingsHash().elements();
					tempSetting = null;

					while(se.hasMoreElements())
					{
						tempSetting = (Setting)se.nextElement();
						if(tempSetting.getType() == 6)
						{
							m_bWizardConfig = true;
							break;
						}
					}

					// Setting this routes the following requests into m_configuration first. The
					// wizard edits a copy of the current settings, so m_gadgetConfig is changed
					// only when configureComplete runs.
					m_bUsingWizard = true;
					ConfigData currentConfig = null;

					if(m_gadgetConfig.getConfigSettings() == null)
						currentConfig = new ConfigSettings();
					else
						currentConfig = m_gadgetConfig.getConfigSettings().copy();

					// the finished settings are handed back through configureComplete().

					if(m_bWizardConfig)
					{
						m_configuration = new Configuration(this, m_mergedConfig, currentConfig, true, m_AdminGadget.getGadgetInstanceID(), m_gadgetConfig.getGadgetInstanceClass(), session);
						m_configuration.setProxingDifferentClasspathGadget(true);
					}
					else
					{
						m_configuration = new Configuration(this, m_mergedConfig, currentConfig, true);
						m_configuration.setProxingDifferentClasspathGadget(false);
					}
					m_state = STATE_SHOW_GADGET_CONFIG;
					return;
				}
				else if(getParam(req, NEW_SETTING) != null)
				{
					String sNewSetting = req.getParameter(NEW_SETTING_NAME);
					String sNewSettingValue = req.getParameter(NEW_SETTING_VALUE);
					// A new setting is stored only when both its name and its value were posted.
					if(sNewSetting != null && sNewSettingValue != null)
						m_mergedConfig.setSetting(sNewSetting, sNewSettingValue);
				}
				else if(getParam(req, NEW_GADGET_ARGS) != null)
				{
					// With no stored count, the total becomes 2, one more than the single empty
					// field shown by default; otherwise it grows by one. getData pads the list up
					// to this number.
					tempNum = (Integer)m_numEntries.get(GADGET_ARGS);
					if(tempNum == null)
						tempNum = new Integer(2);
					else
						tempNum = new Integer(tempNum.intValue() + 1);  //add an argument field

					m_numEntries.put(GADGET_ARGS, tempNum); // update the number of argument fields
				}
				else if(getParam(req, NEW_GADGET_INSTANCE_ARGS) != null)
				{
					tempNum = (Integer)m_numEntries.get(GADGET_INSTANCE_ARGS);
					if(tempNum == null)
						tempNum = new Integer(2);
					else
						tempNum = new Integer(tempNum.intValue() + 1);  //add an argument field

					m_numEntries.put(GADGET_INSTANCE_ARGS, tempNum); // update the number of argument fields
				}
				else if(getParam(req, NEW_GADGET_LOCATION) != null)
				{
					tempNum = (Integer)m_numEntries.get(GADGET_LOCATION);
					if(tempNum == null)
						tempNum = new Integer(2);
					else
						tempNum = new Integer(tempNum.intValue() + 1);  //add a location field

					m_numEntries.put(GADGET_LOCATION, tempNum); // update the number of location fields
				}
				else
				{
					// Used when no named button matched. Each "New:" parameter whose remaining
					// name is a setting in m_mergedConfig adds a field for that setting under its
					// own name, for example "New:Color" sets "Color" to 2 and later to 3; several
					// such parameters in one post each add one.
					Enumeration pe = req.getParameterNames();
					String sSetting = null;
					String sNew = new String(NEW_TAG);
					while(pe.hasMoreElements())
					{
						sTemp = (String)pe.nextElement();
						if(sTemp.startsWith(NEW_TAG))
						{
							sSetting = sTemp.substring(sNew.length());
							tempSetting = m_mergedConfig.getSingleSettingObject(sSetting);
							if(tempSetting != null)
							{
								tempNum = (Integer)m_numEntries.get(tempSetting.getName());
								if(tempNum == null)
									tempNum = new Integer(2);
								else
									tempNum = new Integer(tempNum.intValue() + 1);  //add a value field

								m_numEntries.put(tempSetting.getName(), tempNum); // update the number of value fields
							}
						}
					}
				}
			}
			else if(action.equalsIgnoreCase(STATE_SHOW_GADGET_CONFIG))
			{
				// Only the page state changes here; m_configuration and m_bUsingWizard are left as
				// they are.
				if((getParam(req, "ConfigurableCancel")) != null)
				{
					m_state = STATE_SHOW_GADGET_DATA;
				}
			}
			else if(action.equalsIgnoreCase(STATE_UPDATED_GADGET_DATA))
			{
				// Both exits hand control back to the admin gadget by setting its management state
				// and clearing m_state.
				if((getParam(req, "Close")) != null)
				{
					m_AdminGadget.setManagementState("CreateOrEdit");
					m_state = null;
				}
				else if((getParam(req, "Continue")) != null)
				{
					m_AdminGadget.setManagementState("SelectOperation");
					m_state = null;
				}
			}
			else if(action.equalsIgnoreCase(STATE_DELETE_GADGET_DATA))
			{
				PortalConnection pc = AuthenticationManager.getConnection(session);
				// Only the presence of DeleteFiles matters, not its value.
				String sDeleteFiles = req.getParameter("DeleteFiles");
				boolean bDeleteFiles = false;
				if(sDeleteFiles != null)
					bDeleteFiles = true;

				if((getParam(req, "Back")) != null)
				{
					m_AdminGadget.setManagementState("SelectObject");
				}
				else if((getParam(req, "Close")) != null)
				{
					m_AdminGadget.setManagementState("CreateOrEdit");
				}
				else if((getParam(req, "DeleteObject")) != null)
				{
					// keep the files while other gadgets still use the same class
					if(m_vLinkedGadgets.size() > 0)
						bDeleteFiles = false;
					
					try
					{
						String sClassName = null;
						try
						{
							// The instance class name is read before the object is deleted, since
							// it is needed afterwards to remove the files. A failed read leaves it
							// null and the delete still goes ahead.
							sClassName = pc.readStringAttribute(m_currentObject, "bhInstanceClassName");
						}
						catch(PortalDirectoryException e)
						{}
						// After the object is gone, resolveLinks runs for each user that held it.
						pc.deleteObject(m_currentObject);
						String sDN = null;
						for(int i = 0; i < m_vUserDNs.size(); i++)
						{
							sDN = (String)m_vUserDNs.elementAt(i);
							ObjectConfig.resolveLinks(pc, sDN);
						}

						// The status text reports whether file removal was skipped or whether
						// DeleteGadgetFiles returned true.
						if(bDeleteFiles)
						{
							if(com.novell.nps.gadgetManager.GadgetInstaller.DeleteGadgetFiles(sClassName))
								m_sStatus = m_res.getString("The_gadget_and_files");
							else
								m_sStatus = m_res.getString("The_gadget_was");
						}
						else
						{
							m_sStatus = m_res.getString("The_gadget_was1");
						}				
					}
					catch(PortalDirectoryException ex)
					{
						m_error = ex.getLocalizedMessage();
						m_sStatus = m_res.getString("There_was_an_error");
					}
				}
				else if((getParam(req, "DeleteAllObjects")) != null)
				{
					// Deletes the current gadget and every linked one, then runs resolveLinks for
					// both user lists. File removal is not overridden here, because the linked
					// gadgets are deleted too. A failure stops the sequence at that point, and any
					// objects already deleted stay deleted.
					try
					{
						String sClassName = null;
						try
						{
							sClassName = pc.readStringAttribute(m_currentObject, "bhInstanceClassName");
						}
						catch(PortalDirectoryException e)
						{}

						String sDN = null;

						// delete the current object
						pc.deleteObject(m_currentObject);

						// delete the linked gadget objects
						for(int i = 0; i < m_vLinkedGadgets.size(); i++)
						{
							sDN = (String)m_vLinkedGadgets.elementAt(i);
							pc.deleteObject(sDN);
						}
						
						// update all the user objects for this gadget instance
						for(int i = 0; i < m_vUserDNs.size(); i++)
						{
							sDN = (String)m_vUserDNs.elementAt(i);
							ObjectConfig.resolveLinks(pc, sDN);
						}
						
						//update all the linked user objects 
						for(int i = 0; i < m_vLinkedUsers.size(); i++)
						{
							sDN = (String)m_vLinkedUsers.elementAt(i);
							ObjectConfig.resolveLinks(pc, sDN);
						}
						
						if(bDeleteFiles)
						{
							if(com.novell.nps.gadgetManager.GadgetInstaller.DeleteGadgetFiles(sClassName))
								m_sStatus = m_res.getString("ALL_Gadgets_and_files");
							else
								m_sStatus = m_res.getString("ALL_Gadets_were");
						}
						else
						{
							m_sStatus = m_res.getString("ALL_Gadgets_were");
						}				
					}
					catch(PortalDirectoryException ex)
					{
						m_error = ex.getLocalizedMessage();
						m_sStatus = m_res.getString("There_was_an_error");
					}
				}
				// Every post from the delete page, including Back and Close, ends on the status
				// state.
				m_state = STATE_DELETED_GADGET_STATUS;
			}
			else if(action.equalsIgnoreCase(STATE_DELETED_GADGET_STATUS))
			{
				if((getParam(req, "Close")) != null)
				{
					m_AdminGadget.setManagementState("CreateOrEdit");
					m_state = null;
				}
				else if((getParam(req, "Continue")) != null)
				{
					m_AdminGadget.setManagementState("SelectObject");
					m_state = null;
				}
			}
			else
			{
				// An unrecognized action returns the admin gadget to SelectOperation and clears
				// this page state.
				m_AdminGadget.setManagementState("SelectOperation");
				m_state = null;
			}
		}
	}

	/**
	 * Combines this gadget's two stylesheets with those of any active Configuration, so the
	 * wizard's pages can be rendered too.
	 */
	public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req)
	{
		HashSet containedGadgetInstanceStylesheets = new HashSet();
		containedGadgetInstanceStylesheets.add("GadgetAdmin.xsl");
		containedGadgetInstanceStylesheets.add("GadgetAdmin_lang.xsl");

		// if we are dealing with a configuration gadget, get any sub-gadgets/stylesheets
		// we may have.

		if(m_configuration != null)
		{
			HashSet hs = m_configuration.getContainedGadgetInstanceStylesheets(req);
			if(hs != null)
				containedGadgetInstanceStylesheets.addAll(hs);
		}

		return containedGadgetInstanceStylesheets;
	}

	/**
	 * Returns null rather than an empty collection when there is no wizard or it has no active
	 * instances. Otherwise it returns a new Vector holding the Configuration's instances.
	 */
	public Collection getActiveProxiedGadgetInstances()
	{
		Collection cReturn = null;
		
		// if we are dealing with a configuration gadget, get any sub-gadgets
		// we may have.

		if(m_configuration != null)
		{
			Collection cProxiedInstances = m_configuration.getActiveProxiedGadgetInstances();
			if(cProxiedInstances != null && cProxiedInstances.size() != 0)
			{
				cReturn = new Vector();
				cReturn.addAll(cProxiedInstances);
			}
		}

		return cReturn;
	}

	public Collection getAllProxiedGadgetInstances()
	{
		return null;
	}
	
	public String getStyleSheetName(HttpServletRequest req)
	{
		return "GadgetAdmin.xsl";
	}

	/**
	 * Clears only the per-task state. The selected object, the loaded GadgetConfig, the delete
	 * lists and the wizard fields are kept until they are overwritten.
	 */
	public void emptyData()
	{
		m_currentTaskID = 0;
		m_state = null;
		m_error = null;
		m_currentPCO = null;
		m_numEntries.clear();
		m_mergedConfig = null;
	}

	/**
	 * Called by the Configuration when the wizard finishes. The identity test holds because
	 * m_state was given this same constant when the wizard started. The settings are applied to
	 * m_gadgetConfig only in memory and reach the directory on Submit. Wizard mode always ends
	 * here.
	 */
	public void configureComplete(ConfigData allSettings)
	{
		m_mergedConfig = (ConfigSettings)allSettings;

		if(m_state == STATE_SHOW_GADGET_CONFIG)
		{
			m_gadgetConfig.setConfigSettings((ConfigSettings)allSettings);
			m_state = STATE_SHOW_GADGET_DATA;
		}

		//cleanup
		m_bUsingWizard = false;
		m_configuration = null;
	}

	/**
	 * Linear search that ignores case; an empty vector returns false.
	 */
	private boolean containsString(Vector vStrings, String sString)
	{
		boolean bRet = false;
		String sTemp = null;
		Enumeration e = vStrings.elements();
		if(e != null)
		{
			while(e.hasMoreElements())
			{
				sTemp = (String)e.nextElement();
				if(sTemp.equalsIgnoreCase(sString))
				{
					bRet = true;
					break;
				}
			}
		}
		return bRet;
	}

	/**
	 * Must be set before getTaskList or performTask, both of which read task descriptions and
	 * error messages from m_res.
	 */
	public void setAdminResourceBundle(ResourceBundle res)
	{
		m_res = res;
	}

	private int m_currentTaskID = 0;				// IDENTIFIES WHAT TASK IS CURRENTLY BEING WORKED ON
	private String m_currentObject = null;			// CURRENT DN OF WHAT IS UNDER MANAGEMENT
	private String m_currentType = null;			// CURRENT TYPE OF OBJECT BEING MANAGED, IF ANY
	/**
	 * This initial value is replaced by emptyData in performTask before any page is built.
	 */
	private String m_state = STATE_GATHER_GADGET_DATA;
	private String m_error = null;
	private GadgetConfig m_gadgetConfig = null;
	private String m_currentPCO = null;
	/**
	 * Maps a field name, or a setting name, to the number of input fields the form should render.
	 * It is emptied for each new task.
	 */
	private Hashtable m_numEntries = new Hashtable();
	private ConfigSettings m_mergedConfig = null;
	/**
	 * m_bUsingWizard routes requests into m_configuration until configureComplete runs.
	 * m_bWizardConfig records which Configuration constructor was chosen.
	 */
	private boolean m_bUsingWizard = false;
	private boolean m_bWizardConfig = false;
	private Configuration m_configuration = null;										
	private AdminGadget m_AdminGadget = null;
	/**
	 * These three lists are filled only by the delete task in performTask and read by the delete
	 * handling in processRequest and getData.
	 */
	private Vector m_vUserDNs = null;
	private Vector m_vLinkedGadgets = null;
	private Vector m_vLinkedUsers = null;
	/**
	 * A status message shown once on the deleted page and cleared after it is written.
	 */
	private String m_sStatus = null;
	private boolean m_bShowingDescriptions = false;
	private ResourceBundle m_res = null;	// stores the resource bundle that is used to
											// print error messages
}
