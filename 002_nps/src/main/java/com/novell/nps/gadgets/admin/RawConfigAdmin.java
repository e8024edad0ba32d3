/*
 * Implements a portal admin management gadget that shows and edits the raw configuration records
 * stored on a directory object. It also builds a report of per-user scheme and gadget-config
 * records, which can then be bulk-deleted. getTaskList offers tasks per object class only when the
 * System.EnableRawConfig portal setting is true. The admin framework then calls setObjectInfo and
 * performTask, and alternates processRequest (reading form buttons grouped by the pgaction
 * parameter) with getData (writing XML for the stylesheets). All screens share instance state:
 * currentState picks what getData writes, m_oc holds edited records until Save, m_ocrTemp holds
 * one record under edit, and two hashtables cache GUID-to-DN text and per-user configs for the
 * report.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.ObjectConfig;
import com.novell.nps.configManager.ObjectConfigRecord;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Management gadget for viewing and editing the raw portal configuration
 * records of directory objects, and for reporting on user schemes.
 */

public class RawConfigAdmin
	extends BaseGadgetInstance
	implements ManagementGadget
{
	/**
	 * Localized strings; stays null until setAdminResourceBundle runs, so that call must come
	 * before getTaskList returns tasks or performTask rejects a task.
	 */
	private ResourceBundle m_res = null;
	/** Debug tag */
	private	final static String		DT = "RawConfigAdmin";

	// constants for tasks
	public static final int EDIT_RAW_CONFIG_RO_ID = 3;
	/**
	 * Task IDs carried by each Task; performTask maps the read-only ID to the bhConfig attribute
	 * and the read-write ID to bhConfigRW, and both IDs use the same edit screens.
	 */
	public static final int EDIT_RAW_CONFIG_RW_ID = 4;
	/**
	 * Task ID for the report; it starts at the options screen instead of reading a config.
	 */
	private static final int VIEW_SCHEME_REPORT_ID = 5;

	/**
	 * DN of the object the task runs on, set by setObjectInfo before performTask; readData, the
	 * report and the Save path all work from it.
	 */
	String	m_currentObject = null;
	/**
	 * GUID of m_currentObject, read in readData and echoed in the edit screens' XML.
	 */
	String	m_sGUID = null;
	/**
	 * Object class passed to setObjectInfo; the report treats "inetOrgPerson" as a single user and
	 * any other class as a container to search.
	 */
	String	m_currentType = null;
	int		m_currentTaskID = 0;
	/**
	 * DN passed to performTask; the report turns it into m_sPortalGUID for the portal-only filter.
	 */
	String	m_currentPCO = null;

	// core variables
	private ObjectConfig	m_oc = null;
	/**
	 * Working copy of the record on the record screen; its changes reach m_oc only when SaveEdit
	 * is pressed, so Cancel simply drops it.
	 */
	private ObjectConfigRecord	m_ocrTemp = null;
	/**
	 * Set once the in-memory record vector of m_oc differs from the directory; Save writes to the
	 * directory only while this is true.
	 */
	private boolean			m_bSaveChanges = false;
	/**
	 * Position in m_oc of the record being edited, or -1 when m_ocrTemp is a new record that
	 * SaveEdit appends.
	 */
	private int				m_iEditRecordNumber = -1;

	/**
	 * Values of the bhObjectList and bhGroupList attributes read in readData; only displayed,
	 * never edited.
	 */
	private Vector			m_vObjectList = null;
	private Vector			m_vGroupList = null;

	/**
	 * Maps a GUID to display text, either one or more DNs or the localized unknown-GUID text;
	 * filled by readData, findGUID and readSchemeInfo.
	 */
	private Hashtable		m_htGuidCache = null;
	/**
	 * Maps a user DN to the ObjectConfig read for the report; readSchemeInfo fills it, and
	 * writeSchemeReport and the Delete button read every entry.
	 */
	private Hashtable		m_htObjectConfigCache = null;

	/**
	 * Directory attribute that m_oc reads and writes; performTask sets it from the task ID.
	 */
	private String			m_sAttr = "bhConfig";

	// variables used in gathering scheme info
	private boolean			m_bShowSchemes = true;
	/**
	 * Report options edited on the options screen; the defaults show both record kinds, all
	 * portals' records and the whole subtree.
	 */
	private boolean			m_bShowGadgetConfig = true;
	private boolean			m_bShowAllRecs = true;
	private boolean			m_bSearchSubTree = true;
	/**
	 * GUID of the portal named by m_currentPCO; used as the record filter when m_bShowAllRecs is
	 * false.
	 */
	private String			m_sPortalGUID = null;

	/**
	 * Optional report filters: each flag turns on matching by its ID, and the ID is 0 whenever its
	 * flag is off.
	 */
	private boolean	m_bUseSchemeID = false;
	private int		m_iUseSchemeID = 0;
	private boolean m_bUseGadgetID = false;
	private int		m_iUseGadgetID = 0;

	// Base GI resources
	private LegacyAdmin	m_AdminGadget=null;


	// error message
	private String	m_error=null;

	// Response document values
	public static final int STATUS_SUCCESS = 2;
	/**
	 * Values of currentState, each picking one XML screen in getData; STATUS_SUCCESS and
	 * STATUS_ERROR have no branch there, so getData writes nothing for them.
	 */
	public static final int STATUS_ERROR = 3;
	public static final int EDIT_CONFIG_SCREEN = 4;
	public static final int EDIT_SUCCESS = 5;
	public static final int EDIT_ERROR = 6;
	public static final int EDIT_RECORD_SCREEN = 7;
	public static final int SELECT_PCO_SCREEN = 8;
	public static final int SELECT_OBJ_SCREEN = 9;
	/**
	 * Report screens: options first, then the container or user report, then the completion screen
	 * after Delete.
	 */
	private static final int VIEW_SCHEME_REPORT_OPTIONS = 10;
	private static final int VIEW_SCHEME_REPORT_CONTAINER = 11;
	private static final int VIEW_SCHEME_REPORT_USER = 12;
	private static final int VIEW_SCHEME_REPORT_COMPLETE = 13;

	/**
	 * What a per-record button on the edit screen asks for, found by the scan in processRequest.
	 */
	private static final int ACTION_EDIT = 1;
	private static final int ACTION_DELETE = 2;
	private static final int ACTION_VERIFY = 3;

	/**
	 * Current screen; processRequest changes it and the next getData renders it.
	 */
	private int		currentState = EDIT_CONFIG_SCREEN;

	/////////////////////////////////////////////////////////
	// ManagementGadget Interface
	/////////////////////////////////////////////////////////

	/** Retrieve the tasks supported by this gadget based on the argument passed in
	 *  @return list tasks supported by the gadget
	 */
	public Vector getTaskList(LegacyAdmin ag)
	{
		// Kept for later calls to getGadgetInstanceID and setManagementState, which hand control
		// back to the admin framework.
		m_AdminGadget=ag;
		Vector	taskList=new Vector();
		Task	tempTask=null;

		// find out if raw config editing is turned on at the global level
		boolean bShowRaw = false;
		String sTemp;
		// Only a value equal to "true", ignoring case, turns the tasks on; a missing or other
		// value returns an empty list.
		sTemp = ConfigManager.getPortalSetting("System.EnableRawConfig");
		if (sTemp != null)
		{
			if (sTemp.equalsIgnoreCase("true"))
				bShowRaw = true;
		}

		if (!bShowRaw)
		{
			return taskList;
		}


			// portal group
			tempTask=new Task();
			tempTask.setGadgetInstance(this);
			tempTask.setManagementGadget(this);
			tempTask.setObjectType("bhPortalGroup");
			tempTask.setTaskDescription(m_res.getString("Edit_Raw"));
			tempTask.setIsCreationType(false);
			tempTask.setTaskID(EDIT_RAW_CONFIG_RO_ID);
			taskList.addElement(tempTask);


			// organization
			tempTask=new Task();
			tempTask.setGadgetInstance(this);
			tempTask.setManagementGadget(this);
			tempTask.setObjectType("organization");
			tempTask.setTaskDescription(m_res.getString("Edit_Raw"));
			tempTask.setIsCreationType(false);
			tempTask.setTaskID(EDIT_RAW_CONFIG_RO_ID);
			taskList.addElement(tempTask);

			// organization
			tempTask=new Task();
			tempTask.setGadgetInstance(this);
			tempTask.setManagementGadget(this);
			tempTask.setObjectType("organization");
			tempTask.setTaskDescription(m_res.getString("View_Scheme"));
			tempTask.setIsCreationType(false);
			tempTask.setTaskID(VIEW_SCHEME_REPORT_ID);
			taskList.addElement(tempTask);


			// organizational unit
			tempTask=new Task();
			tempTask.setGadgetInstance(this);
			tempTask.setManagementGadget(this);
			tempTask.setObjectType("organizationalUnit");
			tempTask.setTaskDescription(m_res.getString("Edit_Raw"));
			tempTask.setIsCreationType(false);
			tempTask.setTaskID(EDIT_RAW_CONFIG_RO_ID);
			taskList.addElement(tempTask);

			// organizational unit
			tempTask=new Task();
			tempTask.setGadgetInstance(this);
			tempTask.setManagementGadget(this);
			tempTask.setObjectType("organizationalUnit");
			tempTask.setTaskDescription(m_res.getString("View_Scheme"));
			tempTask.setIsCreationType(false);
			tempTask.setTaskID(VIEW_SCHEME_REPORT_ID);
			taskList.addElement(tempTask);


			// person gadget code
			tempTask=new Task();
			tempTask.setGadgetInstance(this);
			tempTask.setManagementGadget(this);
			tempTask.setObjectType("inetOrgPerson");
			tempTask.setTaskDescription(m_res.getString("Edit_Raw"));
			tempTask.setIsCreationType(false);
			tempTask.setTaskID(EDIT_RAW_CONFIG_RO_ID);
			taskList.addElement(tempTask);

			// person gadget code
			tempTask=new Task();
			tempTask.setGadgetInstance(this);
			tempTask.setManagementGadget(this);
			tempTask.setObjectType("inetOrgPerson");
			tempTask.setTaskDescription(m_res.getString("Edit_Raw_Read_Write"));
			tempTask.setIsCreationType(false);
			tempTask.setTaskID(EDIT_RAW_CONFIG_RW_ID);
			taskList.addElement(tempTask);

			// person gadget code
			tempTask=new Task();
			tempTask.setGadgetInstance(this);
			tempTask.setManagementGadget(this);
			tempTask.setObjectType("inetOrgPerson");
			tempTask.setTaskDescription(m_res.getString("View_Scheme"));
			tempTask.setIsCreationType(false);
			tempTask.setTaskID(VIEW_SCHEME_REPORT_ID);
			taskList.addElement(tempTask);


			// group gadget code
			tempTask=new Task();
			tempTask.setGadgetInstance(this);
			tempTask.setManagementGadget(this);
			tempTask.setObjectType("group");
			tempTask.setTaskDescription(m_res.getString("Edit_Raw"));
			tempTask.setIsCreationType(false);
			tempTask.setTaskID(EDIT_RAW_CONFIG_RO_ID);
			taskList.addElement(tempTask);

			// country gadget code
			tempTask=new Task();
			tempTask.setGadgetInstance(this);
			tempTask.setManagementGadget(this);
			tempTask.setObjectType("country");
			tempTask.setTaskDescription(m_res.getString("Edit_Raw"));
			tempTask.setIsCreationType(false);
			tempTask.setTaskID(EDIT_RAW_CONFIG_RO_ID);
			taskList.addElement(tempTask);

			// country gadget code
			tempTask=new Task();
			tempTask.setGadgetInstance(this);
			tempTask.setManagementGadget(this);
			tempTask.setObjectType("country");
			tempTask.setTaskDescription(m_res.getString("View_Scheme"));
			tempTask.setIsCreationType(false);
			tempTask.setTaskID(VIEW_SCHEME_REPORT_ID);
			taskList.addElement(tempTask);


			// locality gadget code
			tempTask=new Task();
			tempTask.setGadgetInstance(this);
			tempTask.setManagementGadget(this);
			tempTask.setObjectType("locality");
			tempTask.setTaskDescription(m_res.getString("Edit_Raw"));
			tempTask.setIsCreationType(false);
			tempTask.setTaskID(EDIT_RAW_CONFIG_RO_ID);
			taskList.addElement(tempTask);

			// locality gadget code
			tempTask=new Task();
			tempTask.setGadgetInstance(this);
			tempTask.setManagementGadget(this);
			tempTask.setObjectType("locality");
			tempTask.setTaskDescription(m_res.getString("View_Scheme"));
			tempTask.setIsCreationType(false);
			tempTask.setTaskID(VIEW_SCHEME_REPORT_ID);
			taskList.addElement(tempTask);


			// domain gadget code
			tempTask=new Task();
			tempTask.setGadgetInstance(this);
			tempTask.setManagementGadget(this);
			tempTask.setObjectType("domain");
			tempTask.setTaskDescription(m_res.getString("Edit_Raw"));
			tempTask.setIsCreationType(false);
			tempTask.setTaskID(EDIT_RAW_CONFIG_RO_ID);
			taskList.addElement(tempTask);

			// domain gadget code
			tempTask=new Task();
			tempTask.setGadgetInstance(this);
			tempTask.setManagementGadget(this);
			tempTask.setObjectType("domain");
			tempTask.setTaskDescription(m_res.getString("View_Scheme"));
			tempTask.setIsCreationType(false);
			tempTask.setTaskID(VIEW_SCHEME_REPORT_ID);
			taskList.addElement(tempTask);


			// gadget gadget code
			tempTask=new Task();
			tempTask.setGadgetInstance(this);
			tempTask.setManagementGadget(this);
			tempTask.setObjectType("bhGadget");
			tempTask.setTaskDescription(m_res.getString("Edit_Raw"));
			tempTask.setIsCreationType(false);
			tempTask.setTaskID(EDIT_RAW_CONFIG_RO_ID);
			taskList.addElement(tempTask);

			// portal
			tempTask=new Task();
			tempTask.setGadgetInstance(this);
			tempTask.setManagementGadget(this);
			tempTask.setObjectType("bhPortal");
			tempTask.setTaskDescription(m_res.getString("Edit_Raw"));
			tempTask.setIsCreationType(false);
			tempTask.setTaskID(EDIT_RAW_CONFIG_RO_ID);
			taskList.addElement(tempTask);
		return taskList;
	}

	public void setObjectInfo(String sObject, String sObjectType)
	{
		m_currentObject=sObject;
		m_currentType=sObjectType;
	}

	public void performTask(int taskID, String sPCO , PortalSession session, int type)
		throws CannotPerformTaskException
	{
		// Task ID and portal DN are kept so later requests can refer to them.
		m_currentTaskID = taskID;
		m_currentPCO = sPCO;

		// Both edit tasks reset to the edit screen and load the records at once, so getData can
		// list them on the first render.
		if (m_currentTaskID == EDIT_RAW_CONFIG_RO_ID)
		{
			currentState = EDIT_CONFIG_SCREEN;
			m_sAttr = "bhConfig";
			readData();
		}
		else if (m_currentTaskID == EDIT_RAW_CONFIG_RW_ID)
		{
			currentState = EDIT_CONFIG_SCREEN;
			m_sAttr = "bhConfigRW";
			readData();
		}
		else if (m_currentTaskID == VIEW_SCHEME_REPORT_ID)
		{
			// Fresh caches for each report run, so nothing from an earlier task is reported or
			// deleted.
			m_htGuidCache = new Hashtable();
			m_htObjectConfigCache = new Hashtable();

			PortalConnection pc = AuthenticationManager.getConnection(session);
			try
			{
				// On failure the error is stored, shown once by the options screen, and
				// m_sPortalGUID keeps whatever value it had.
				m_sPortalGUID = pc.getObjectGUID(m_currentPCO);
			}
			catch (PortalDirectoryException ex)
			{
				Debug.log(DT, Debug.LOG_HIGH, ex);
				m_error = ex.toString();
			}

			currentState = VIEW_SCHEME_REPORT_OPTIONS;
		}
		else
		{
			// An unknown task ID returns every field to its default before throwing, so no earlier
			// task's data survives.
			m_error = null;
			m_bSaveChanges = false;
			m_iEditRecordNumber = -1;

			m_oc = null;
			m_vObjectList = null;
			m_vGroupList = null;

			m_htGuidCache = null;
			m_htObjectConfigCache = null;
			m_sAttr = "bhConfig";

			m_bShowSchemes = true;
			m_bShowGadgetConfig = true;
			m_bShowAllRecs = true;
			m_bSearchSubTree = true;
			m_sPortalGUID = null;

			m_bUseSchemeID = false;
			m_iUseSchemeID = 0;
			m_bUseGadgetID = false;
			m_iUseGadgetID = 0;

			throw new CannotPerformTaskException(m_res.getString("Could_not_perform_the1"));
		}
	}

	public void getData(HttpServletRequest req,BufferedWriter out,Document domTree)
	{
		String sTemp = null;

		try
		{
			// Renders the screen chosen by currentState; each branch writes one top-level element
			// that the stylesheets match.
			if (currentState == EDIT_CONFIG_SCREEN)
			{
				XmlUtil.writeStartTag("EditRawConfig",out);
				// An error is written once and then cleared, so it appears only on the next
				// render.
				if(m_error!=null)
				{
					XmlUtil.writeCDataTag("ERROR", m_error,out);
					m_error = null;
				}

				XmlUtil.writeCDataTag("GI_ID",m_AdminGadget.getGadgetInstanceID(),out);
				XmlUtil.writeCDataTag("DN",m_currentObject,out);
				XmlUtil.writeCDataTag("GUID",m_sGUID,out);
				XmlUtil.writeCDataTag("ATTRIBUTE",m_sAttr,out);

				ObjectConfigRecord ocr = null;
				// Each record's position i is written as Index; processRequest finds the pressed
				// button by the same position, for example EditRORecord2 for the third record.
				Vector vRecs = m_oc.getRecords();
				for (int i = 0 ; i < vRecs.size(); i++)
				{
					ocr = (ObjectConfigRecord)vRecs.elementAt(i);

					XmlUtil.writeStartTag("ConfigRecordRO", out);
					XmlUtil.writeCDataTag("Index", Integer.toString(i), out);
					XmlUtil.writeCDataTag("Type", Integer.toString(ocr.getType()), out);

					sTemp = ocr.getPCO();
					XmlUtil.writeCDataTag("PortalGUID", sTemp, out);
					// This lookup only reads the cache and never searches, so the _DN tag is left
					// out until the GUID was seeded by readData or resolved by a Verify button.
					sTemp = lookupGUID(sTemp);
					if (sTemp != null)
						XmlUtil.writeCDataTag("PortalGUID_DN", sTemp, out);

					sTemp = ocr.getObjectGUID();
					XmlUtil.writeCDataTag("ObjectGUID", sTemp, out);
					sTemp = lookupGUID(sTemp);
					if (sTemp != null)
						XmlUtil.writeCDataTag("ObjectGUID_DN", sTemp, out);


					XmlUtil.writeCDataTag("GadgetID", Integer.toString(ocr.getGadgetID()), out);
					XmlUtil.writeCDataTag("SchemeID", Integer.toString(ocr.getSchemeID()), out);

					XmlUtil.writeEndTag("ConfigRecordRO", out);
				}

				if (m_vObjectList != null)
				{
					for( int i = 0; i < m_vObjectList.size(); i++)
					{
						sTemp = (String)m_vObjectList.elementAt(i);
						XmlUtil.writeCDataTag("ObjectDN", sTemp, out);
					}
				}

				if (m_vGroupList != null)
				{
					for( int i = 0; i < m_vGroupList.size(); i++)
					{
						sTemp = (String)m_vGroupList.elementAt(i);
						XmlUtil.writeCDataTag("GroupDN", sTemp, out);
					}
				}
				XmlUtil.writeEndTag("EditRawConfig",out);
			}
			else if (currentState == EDIT_RECORD_SCREEN)
			{
				XmlUtil.writeStartTag("EditRawConfigRecord", out);
				if(m_error!=null)
				{
					XmlUtil.writeCDataTag("ERROR", m_error,out);
					m_error = null;
				}

				XmlUtil.writeCDataTag("GI_ID",m_AdminGadget.getGadgetInstanceID(),out);
				XmlUtil.writeCDataTag("DN",m_currentObject,out);
				XmlUtil.writeCDataTag("GUID",m_sGUID,out);
				XmlUtil.writeCDataTag("ATTRIBUTE",m_sAttr,out);

				ObjectConfigRecord ocr = null;
				ocr = m_ocrTemp;
				// -1 here means the record is new and not yet in m_oc.
				XmlUtil.writeCDataTag("Index", Integer.toString(m_iEditRecordNumber), out);
				XmlUtil.writeCDataTag("Type", Integer.toString(ocr.getType()), out);

				sTemp = ocr.getPCO();
				XmlUtil.writeCDataTag("PortalGUID", sTemp, out);
				sTemp = lookupGUID(sTemp);
				if (sTemp != null)
					XmlUtil.writeCDataTag("PortalGUID_DN", sTemp, out);

				sTemp = ocr.getObjectGUID();
				XmlUtil.writeCDataTag("ObjectGUID", sTemp, out);
				sTemp = lookupGUID(sTemp);
				if (sTemp != null)
					XmlUtil.writeCDataTag("ObjectGUID_DN", sTemp, out);


				XmlUtil.writeCDataTag("GadgetID", Integer.toString(ocr.getGadgetID()), out);
				XmlUtil.writeCDataTag("SchemeID", Integer.toString(ocr.getSchemeID()), out);

				byte[] baTemp;
				baTemp = ocr.getRecordData();
				if (baTemp != null)
					XmlUtil.writeCDataTag("RecordData", new String(baTemp,"UTF8"), out);

				XmlUtil.writeEndTag("EditRawConfigRecord", out);
			}
			else if (currentState == EDIT_SUCCESS)
			{
				XmlUtil.writeStartTag("EditRawConfigSuccess",out);
				XmlUtil.writeCDataTag("GI_ID",m_AdminGadget.getGadgetInstanceID(),out);
				XmlUtil.writeCDataTag("DN",m_currentObject,out);
				XmlUtil.writeCDataTag("ATTRIBUTE",m_sAttr,out);
				XmlUtil.writeEndTag("EditRawConfigSuccess",out);
			}
			else if (currentState == EDIT_ERROR)
			{
				XmlUtil.writeStartTag("EditRawConfigError",out);
				XmlUtil.writeCDataTag("GI_ID",m_AdminGadget.getGadgetInstanceID(),out);
				XmlUtil.writeCDataTag("DN",m_currentObject,out);
				XmlUtil.writeCDataTag("ATTRIBUTE",m_sAttr,out);

				XmlUtil.writeCDataTag("MSG",m_error,out);
				XmlUtil.writeEndTag("EditRawConfigError",out);
			}
			else if (currentState == SELECT_PCO_SCREEN)
			{
				XmlUtil.writeStartTag("SelectPCO", out);
				if(m_error!=null)
				{
					XmlUtil.writeCDataTag("ERROR", m_error,out);
					m_error = null;
				}

				XmlUtil.writeCDataTag("GI_ID",m_AdminGadget.getGadgetInstanceID(),out);
				XmlUtil.writeCDataTag("DN",m_currentObject,out);
				XmlUtil.writeCDataTag("ATTRIBUTE",m_sAttr,out);

				PortalConnection pc = AuthenticationManager.getConnection(session);

				Vector vPortalDNs = new Vector();
				try
				{
					// Lists every portal object in the whole tree so the user can pick one; the
					// chosen DN is turned into a GUID in processRequest.
					vPortalDNs = pc.searchDirectory("", "(objectClass=bhPortal)", true);
				}
				catch (PortalDirectoryException e)
				{
					Debug.log(DT, Debug.LOG_HIGH, e);
					m_error = e.toString();
					currentState = EDIT_ERROR;
				}
				Enumeration en = vPortalDNs.elements();
				String sDN = null;
				while (en.hasMoreElements())
				{
					sDN = (String)en.nextElement();
					XmlUtil.writeCDataTag("PortalDN", sDN, out);
				}

				XmlUtil.writeEndTag("SelectPCO", out);
			}
			else if (currentState == SELECT_OBJ_SCREEN)
			{
				XmlUtil.writeStartTag("SelectOBJ", out);
				if(m_error!=null)
				{
					XmlUtil.writeCDataTag("ERROR", m_error,out);
					m_error = null;
				}

				XmlUtil.writeCDataTag("GI_ID",m_AdminGadget.getGadgetInstanceID(),out);
				XmlUtil.writeCDataTag("DN",m_currentObject,out);
				XmlUtil.writeCDataTag("ATTRIBUTE",m_sAttr,out);

				PortalConnection pc = AuthenticationManager.getConnection(session);

				Vector vPortalDNs = new Vector();
				try
				{
					// Offers every object that carries a bhObjectGUID as a choice for the record's
					// object GUID.
					vPortalDNs = pc.searchDirectory("", "(bhObjectGUID=*)", true);
				}
				catch (PortalDirectoryException e)
				{
					Debug.log(DT, Debug.LOG_HIGH, e);
					m_error = e.toString();
					currentState = EDIT_ERROR;
				}
				Enumeration en = vPortalDNs.elements();
				String sDN = null;
				while (en.hasMoreElements())
				{
					sDN = (String)en.nextElement();
					XmlUtil.writeCDataTag("ObjectDN", sDN, out);
				}

				XmlUtil.writeEndTag("SelectOBJ", out);
			}
			else if (currentState ==VIEW_SCHEME_REPORT_OPTIONS)
			{
				XmlUtil.writeStartTag("ViewSchemeReportOptions",out);
				if(m_error!=null)
				{
					XmlUtil.writeCDataTag("ERROR", m_error,out);
					m_error = null;
				}

				XmlUtil.writeCDataTag("GI_ID",m_AdminGadget.getGadgetInstanceID(),out);
				XmlUtil.writeCDataTag("DN",m_currentObject,out);
				XmlUtil.writeCDataTag("ObjectType",m_currentType,out);

				// The current option values are echoed so the form shows the last choices,
				// including after Back from the report.
				if (m_bShowSchemes)
					XmlUtil.writeCDataTag("IncludeSchemes","true", out);
				else
					XmlUtil.writeCDataTag("IncludeSchemes", "false", out);

				if (m_bShowGadgetConfig)
					XmlUtil.writeCDataTag("IncludeGadgetConfig","true", out);
				else
					XmlUtil.writeCDataTag("IncludeGadgetConfig","false", out);

				if (m_bShowAllRecs)
					XmlUtil.writeCDataTag("FilterPortalData","ShowAll", out);
				else
					XmlUtil.writeCDataTag("FilterPortalData","ShowPortalOnly", out);

				if (m_bSearchSubTree)
					XmlUtil.writeCDataTag("SearchLevels","Sub", out);
				else
					XmlUtil.writeCDataTag("SearchLevels","One", out);

				if (m_bUseSchemeID)
				{
					XmlUtil.writeCDataTag("UseSchemeID","true", out);
					XmlUtil.writeCDataTag("SchemeID", Integer.toString(m_iUseSchemeID), out);
				}
				else
					XmlUtil.writeCDataTag("UseSchemeID","false", out);

				if (m_bUseGadgetID)
				{
					XmlUtil.writeCDataTag("UseGadgetID","true", out);
					XmlUtil.writeCDataTag("GadgetID", Integer.toString(m_iUseGadgetID), out);
				}
				else
					XmlUtil.writeCDataTag("UseGadgetID","false", out);

				XmlUtil.writeEndTag("ViewSchemeReportOptions",out);
			}
			else if (currentState == VIEW_SCHEME_REPORT_USER)
			{
				XmlUtil.writeStartTag("ViewSchemeReport",out);
				if(m_error!=null)
				{
					XmlUtil.writeCDataTag("ERROR", m_error,out);
					m_error = null;
				}

				XmlUtil.writeCDataTag("GI_ID",m_AdminGadget.getGadgetInstanceID(),out);
				XmlUtil.writeCDataTag("DN",m_currentObject,out);

				// The user and container reports share one layout; they differ only in how
				// readSchemeInfo was fed.
				writeSchemeReport(out);

				XmlUtil.writeEndTag("ViewSchemeReport",out);
			}
			else if (currentState == VIEW_SCHEME_REPORT_CONTAINER)
			{
				XmlUtil.writeStartTag("ViewSchemeReport",out);
				if(m_error!=null)
				{
					XmlUtil.writeCDataTag("ERROR", m_error,out);
					m_error = null;
				}

				XmlUtil.writeCDataTag("GI_ID",m_AdminGadget.getGadgetInstanceID(),out);
				XmlUtil.writeCDataTag("DN",m_currentObject,out);

				writeSchemeReport(out);

				XmlUtil.writeEndTag("ViewSchemeReport",out);
			}
			else if (currentState == VIEW_SCHEME_REPORT_COMPLETE)
			{
				XmlUtil.writeStartTag("ViewSchemeReportComplete",out);
				if(m_error!=null)
				{
					XmlUtil.writeCDataTag("ERROR", m_error,out);
					m_error = null;
				}

				XmlUtil.writeCDataTag("GI_ID",m_AdminGadget.getGadgetInstanceID(),out);
				XmlUtil.writeCDataTag("DN",m_currentObject,out);
				XmlUtil.writeEndTag("ViewSchemeReportComplete",out);
			}
		}
		catch(IOException io) {
			// Write failures are only logged; any XML already written stays in the output.
			Debug.log(DT, io);
		}
	}

	public void processRequest(HttpServletRequest req)
	throws GadgetInstanceException
	{
		// pgaction names the form that was submitted; within each form the button pressed is found
		// by which parameter is present.
		String pgaction=((ServletRequest) req).getParameter("pgaction");
		if(pgaction!=null)
		{
			if(pgaction.equalsIgnoreCase("EditRawConfig"))
			{
				if(getParam(req,"Back")!=null)
					m_AdminGadget.setManagementState("SelectOperation"); //Following to the operation selection page
				else if(getParam(req,"Close")!=null)
					m_AdminGadget.setManagementState("CreateOrEdit");
				else if (getParam(req,"Save")!=null)
				{
					// Without in-memory changes, Save goes straight to the success screen with no
					// directory write.
					if (m_bSaveChanges)
					{
						try// write change to directory
						{
							PortalConnection pc = AuthenticationManager.getConnection(session);
							// Writes the full record vector at once, so all deletes and edits made
							// since the last read are saved together.
							m_oc.writePortalRecords(pc);

							// resolve links
							String sClass = pc.getObjectType(m_currentObject);
							// Link resolution runs after the write only for objects whose class is
							// known and is neither bhPortal nor bhGadget.
							if ( (sClass != null) && (!sClass.equals("bhPortal")) && (!sClass.equals("bhGadget")))
							{
								ObjectConfig.resolveLinks(pc, m_currentObject);
							}

							currentState = EDIT_SUCCESS;
							// Cleared only after a successful write; after a failure the changes
							// stay pending and the error screen is shown.
							m_bSaveChanges = false;
						}
						catch (PortalDirectoryException e)
						{
							Debug.log(DT, Debug.LOG_HIGH, e);
							m_error = e.toString();
							currentState = EDIT_ERROR;
						}
					}
					else
					{
						currentState = EDIT_SUCCESS;
					}
				}
				else if (getParam(req,"AddRecord")!=null)
				{
					currentState = EDIT_RECORD_SCREEN;
					m_iEditRecordNumber = -1;
					// A blank record with index -1, so SaveEdit appends it instead of replacing
					// one.
					m_ocrTemp = new ObjectConfigRecord();
				}
				else if (getParam(req,"VerifyAllGUIDs")!=null)
				{
					// Resolves the portal and object GUID of every record; lookupGUID searches the
					// directory only for GUIDs not already cached, then getData can show their
					// DNs.
					Vector vRecs = m_oc.getRecords();
					ObjectConfigRecord ocr = null;
					String sTemp = null;
					PortalConnection pc = AuthenticationManager.getConnection(session);

					for (int i = 0; i < vRecs.size(); i++)
					{
						ocr = (ObjectConfigRecord)vRecs.elementAt(i);

						sTemp = ocr.getPCO();
						lookupGUID(pc, sTemp);

						sTemp = ocr.getObjectGUID();
						lookupGUID(pc, sTemp);
					}
				}
				else // check if action is being taken on a record
				{
					Vector vRecs = m_oc.getRecords();
					int iCount = vRecs.size();
					String sTemp = null;
					int iRecNum = -1;
					int iAction = 0;
					// Scans record positions in order and stops at the first Edit, Delete or
					// Verify button found; positions range over the current record count only.
					for (int i = 0; i < iCount; i++)
					{
						sTemp = getParam(req, "EditRORecord".concat(String.valueOf((String.valueOf(i)))));
						if (sTemp != null)
						{
							iAction = ACTION_EDIT;
							iRecNum = i;
							break;
						}

						sTemp = getParam(req, "DeleteRORecord".concat(String.valueOf((String.valueOf(i)))));
						if (sTemp != null)
						{
							iAction = ACTION_DELETE;
							iRecNum = i;
							break;
						}

						sTemp = getParam(req, "VerifyRORecord".concat(String.valueOf((String.valueOf(i)))));
						if (sTemp != null)
						{
							iAction = ACTION_VERIFY;
							iRecNum = i;
							break;
						}
					}

					if (iRecNum !=-1)
					{
						if (iAction == ACTION_EDIT)
						{
							currentState = EDIT_RECORD_SCREEN;
							m_iEditRecordNumber = iRecNum;
							// The fields are copied into a new record so that changes on the
							// record screen leave the stored record alone until SaveEdit.
							m_ocrTemp = new ObjectConfigRecord();
							ObjectConfigRecord ocr = (ObjectConfigRecord)vRecs.elementAt(m_iEditRecordNumber);
							m_ocrTemp.setType(ocr.getType());
							m_ocrTemp.setGadgetID(ocr.getGadgetID());
							m_ocrTemp.setSchemeID(ocr.getSchemeID());
							m_ocrTemp.setObjectGUID(ocr.getObjectGUID());
							m_ocrTemp.setPCO(ocr.getPCO());
							m_ocrTemp.setRecordData(ocr.getRecordData());
						}
						else if (iAction == ACTION_DELETE)
						{
							// Removed only in memory and later records move down one position;
							// Save is needed to write it to the directory.
							vRecs.remove(iRecNum);
							m_bSaveChanges = true;
						}
						else if (iAction == ACTION_VERIFY)
						{
							ObjectConfigRecord ocr = (ObjectConfigRecord)vRecs.elementAt(iRecNum);
							PortalConnection pc = AuthenticationManager.getConnection(session);

							sTemp = ocr.getPCO();
							// Unlike lookupGUID, findGUID always searches again, refreshing this
							// record's cached DN text.
							findGUID(pc, sTemp);

							sTemp = ocr.getObjectGUID();
							findGUID(pc, sTemp);
						}
					}
				}
			}
			else if (pgaction.equalsIgnoreCase("EditRawConfigRecord"))
			{
				// Cancel drops the working copy; fields applied earlier in this form are lost with
				// it.
				if (getParam(req, "CancelEdit") != null)
				{
					currentState = EDIT_CONFIG_SCREEN;
					m_iEditRecordNumber = -1;
					m_ocrTemp = null;
				}
				else
				{
					String sTemp = null;
					// Each form field is applied only when present. A bad number stores a
					// localized error and returns, leaving the record screen active with the
					// fields before it already applied.
					sTemp = ((ServletRequest) req).getParameter("Type");
					if (sTemp != null)
					{
						try
						{
							m_ocrTemp.setType(Integer.parseInt(sTemp));
						}
						catch (NumberFormatException nfe)
						{
							m_error = m_res.getString("Invalid_number");
							return;
						}
					}
					sTemp = ((ServletRequest) req).getParameter("GadgetID");
					if (sTemp != null)
					{
						try
						{
							m_ocrTemp.setGadgetID(Integer.parseInt(sTemp));
						}
						catch (NumberFormatException nfe)
						{
							m_error = m_res.getString("Invalid_number1");
							return;
						}
					}
					sTemp = ((ServletRequest) req).getParameter("SchemeID");
					if (sTemp != null)
					{
						try
						{
							m_ocrTemp.setSchemeID(Integer.parseInt(sTemp));
						}
						catch (NumberFormatException nfe)
						{
							m_error = m_res.getString("Invalid_number2");
							return;
						}
					}
					sTemp = ((ServletRequest) req).getParameter("ObjectGUID");
					if (sTemp != null)
						m_ocrTemp.setObjectGUID(sTemp);

					sTemp = ((ServletRequest) req).getParameter("PortalGUID");
					if (sTemp != null)
						m_ocrTemp.setPCO(sTemp);

					sTemp = ((ServletRequest) req).getParameter("RecordData");
					if (sTemp != null)
					{
						try
						{
							m_ocrTemp.setRecordData(sTemp.getBytes("UTF8"));
						}
						catch (UnsupportedEncodingException e)
						{
							Debug.log(DT, Debug.LOG_HIGH, e);
						}
					}
					// SaveEdit removes the original and appends the edited copy, so an edited
					// record moves to the end: editing position 1 of [a, b, c] gives [a, c, b'].
					if (getParam(req, "SaveEdit") != null)
					{
						Vector vRecs = m_oc.getRecords();
						if (m_iEditRecordNumber != -1)
						{
							vRecs.remove(m_iEditRecordNumber);
						}

						vRecs.add(m_ocrTemp);

						m_ocrTemp = null;
						m_iEditRecordNumber = -1;

						m_bSaveChanges = true;

						currentState = EDIT_CONFIG_SCREEN;
					}
					else if (getParam(req, "SelectPCO") != null)
					{
						currentState = SELECT_PCO_SCREEN;
					}
					else if (getParam(req, "SelectOBJ") != null)
					{
						currentState = SELECT_OBJ_SCREEN;
					}
				}
			}
			else if (pgaction.equalsIgnoreCase("SelectPCO"))
			{
				if (getParam(req, "SelectPortal") != null)
				{
					// The chosen DN is stored as its GUID; if the lookup fails the record keeps
					// its old value and the error is shown.
					String sDN = ((ServletRequest) req).getParameter("PortalList");
					if (sDN != null)
					{
						try
						{
							PortalConnection pc = AuthenticationManager.getConnection(session);
							String sGUID = pc.getObjectGUID(sDN);
							m_ocrTemp.setPCO(sGUID);
						}
						catch (PortalDirectoryException e)
						{
							Debug.log(DT, Debug.LOG_HIGH, e);
							m_error = e.toString();
						}
					}
					// Both Select and Cancel return to the record screen.
					currentState = EDIT_RECORD_SCREEN;
				}
				else if (getParam(req, "CancelPortal") != null)
				{
					currentState = EDIT_RECORD_SCREEN;
				}
			}
			else if (pgaction.equalsIgnoreCase("SelectOBJ"))
			{
				if (getParam(req, "SelectObject") != null)
				{
					String sDN = ((ServletRequest) req).getParameter("ObjectList");
					if (sDN != null)
					{
						try
						{
							PortalConnection pc = AuthenticationManager.getConnection(session);
							String sGUID = pc.getObjectGUID(sDN);
							m_ocrTemp.setObjectGUID(sGUID);
						}
						catch (PortalDirectoryException e)
						{
							Debug.log(DT, Debug.LOG_HIGH, e);
							m_error = e.toString();
						}
					}
					currentState = EDIT_RECORD_SCREEN;
				}
				else if (getParam(req, "CancelObject") != null)
				{
					currentState = EDIT_RECORD_SCREEN;
				}
			}
			else if (pgaction.equalsIgnoreCase("EditRawConfigSuccess"))
			{
				// Success and error screens only hand control back to the framework; Continue goes
				// to operation selection and Close to the object screen.
				if(getParam(req,"Close")!=null)
					m_AdminGadget.setManagementState("CreateOrEdit");
				else if (getParam(req,"Continue")!=null)
				{
					m_AdminGadget.setManagementState("SelectOperation");
				}
			}
			else if (pgaction.equalsIgnoreCase("EditRawConfigError"))
			{
				if(getParam(req,"Close")!=null)
					m_AdminGadget.setManagementState("CreateOrEdit");
				else if (getParam(req,"Continue")!=null)
				{
					m_AdminGadget.setManagementState("SelectOperation");
				}
			}
			else if (pgaction.equalsIgnoreCase("ViewSchemeReportOptions"))
			{
				if (getParam(req, "Back") != null)
				{
					m_AdminGadget.setManagementState("SelectOperation"); //Following to the operation selection page
				}
				else if (getParam(req, "Close") != null)
				{
					m_AdminGadget.setManagementState("CreateOrEdit");
				}
				else if (getParam(req, "Continue") != null)
				{
					String sTemp = null;

					// A checkbox counts as checked whenever its parameter is present at all.
					if (((ServletRequest) req).getParameter("IncludeSchemes") != null)
					{
						m_bShowSchemes = true;
					}
					else
					{
						m_bShowSchemes = false;
					}

					if (((ServletRequest) req).getParameter("IncludeGadgetConfig") != null)
					{
						m_bShowGadgetConfig = true;
					}
					else
					{
						m_bShowGadgetConfig = false;
					}

					// Values other than the two known ones leave the previous setting unchanged.
					sTemp = ((ServletRequest) req).getParameter("FilterPortalData");
					if (sTemp != null)
					{
						if (sTemp.equalsIgnoreCase("ShowAll"))
							m_bShowAllRecs = true;
						else if (sTemp.equalsIgnoreCase("ShowPortalOnly"))
							m_bShowAllRecs = false;
					}

					sTemp = ((ServletRequest) req).getParameter("SearchLevels");
					if (sTemp != null)
					{
						if (sTemp.equalsIgnoreCase("Sub"))
							m_bSearchSubTree = true;
						else if (sTemp.equalsIgnoreCase("One"))
							m_bSearchSubTree = false;
					}

					if (((ServletRequest) req).getParameter("UseSchemeID") != null)
					{
						m_bUseSchemeID = true;
						sTemp = ((ServletRequest) req).getParameter("SchemeID");
						try
						{
							// A missing or non-numeric ID becomes 0, since parseInt throws
							// NumberFormatException for both.
							m_iUseSchemeID = Integer.parseInt(sTemp);
						}
						catch (NumberFormatException e)
						{
							m_iUseSchemeID = 0;
						}
					}
					else
					{
						m_bUseSchemeID = false;
						m_iUseSchemeID = 0;
					}

					if (((ServletRequest) req).getParameter("UseGadgetID") != null)
					{
						m_bUseGadgetID = true;
						sTemp = ((ServletRequest) req).getParameter("GadgetID");
						try
						{
							m_iUseGadgetID = Integer.parseInt(sTemp);
						}
						catch (NumberFormatException e)
						{
							m_iUseGadgetID = 0;
						}
					}
					else
					{
						m_bUseGadgetID = false;
						m_iUseGadgetID = 0;
					}

					// A user is reported on by itself; any other class is searched for users below
					// it.
					if (m_currentType.equals("inetOrgPerson")) // set state to single user report
					{
						currentState = VIEW_SCHEME_REPORT_USER;
						PortalConnection pc = AuthenticationManager.getConnection(session);
						readSchemeInfo(pc, m_currentObject);
					}
					else // set state to container report
					{
						currentState = VIEW_SCHEME_REPORT_CONTAINER;

						PortalConnection pc = AuthenticationManager.getConnection(session);
						String sObjectDN = null;

						// Only users that have a bhConfigRW value can hold schemes or gadget
						// config, so others are not read.
						String sFilter = "(&(objectClass=inetOrgPerson)(bhConfigRW=*))";

						try
						{
							// One level or the whole subtree, depending on SearchLevels; every DN
							// found is read into m_htObjectConfigCache.
							Vector vDNs = pc.searchDirectory(m_currentObject, sFilter, m_bSearchSubTree);
							for (int i = 0; i < vDNs.size(); i++)
							{
								sObjectDN = (String)vDNs.elementAt(i);
								readSchemeInfo(pc, sObjectDN);
							}
						}
						catch (PortalDirectoryException ex)
						{
							Debug.log(DT, Debug.LOG_HIGH, ex);
							// A failed search stores the error; configs read before the failure
							// stay in the cache and are still reported.
							m_error = ex.toString();
						}
					}
				}
			}
			else if (pgaction.equalsIgnoreCase("ViewSchemeReport"))
			{
				if (getParam(req, "Back") != null)
				{
					// Back returns to the options screen and clears the cache, so a second
					// Continue reports only what the new options select.
					m_htObjectConfigCache.clear();
					currentState = VIEW_SCHEME_REPORT_OPTIONS; // back to the report options page
				}
				else if (getParam(req,"Close")!=null)
				{
					m_AdminGadget.setManagementState("CreateOrEdit");
				}
				else if (getParam(req, "Delete") !=null)
				{
					// Delete acts on every config in the cache, that is, on exactly what the
					// report listed.
					currentState = VIEW_SCHEME_REPORT_COMPLETE;

					PortalConnection pc = AuthenticationManager.getConnection(session);

					Vector vRecs = null;
					String sObjectDN = null;
					ObjectConfig oc = null;
					ObjectConfigRecord ocr = null;

					Enumeration en = m_htObjectConfigCache.keys();
					while (en.hasMoreElements())
					{
						sObjectDN = (String)en.nextElement();
						oc = (ObjectConfig)m_htObjectConfigCache.get(sObjectDN);
						if (oc != null)
						{
							// With both kinds shown and no ID filter, each user's portal records
							// go in a single call; otherwise only the scheme and gadget-config
							// records are deleted, one by one.
							if (m_bShowSchemes &&
								m_bShowGadgetConfig &&
								(!m_bUseSchemeID) &&
								(!m_bUseGadgetID))
							{
								try
								{
									oc.deletePortalRecords(pc);
								}
								catch (PortalDirectoryException ex)
								{
									Debug.log(DT, Debug.LOG_HIGH, ex);
									if (m_error == null)
										m_error = ex.toString();
									else
									{
										// Errors from several users are joined, so two failures
										// give "e1 :: e2".
										StringBuffer sb = new StringBuffer(m_error);
										sb.append(" :: ");
										sb.append(ex.toString());
										m_error = sb.toString();
									}

								}
							}
							else
							{
								if (m_bShowSchemes)
								{
									// Type 5 is scheme and type 3 is gadget config, the same codes
									// the report counts; each kind is deleted only if it was
									// shown.
									vRecs = oc.getRecords(Inheritance.REC_TYPE_OSOV);
									deleteRecords(pc, oc, vRecs);
								}

								if (m_bShowGadgetConfig)
								{
									vRecs = oc.getRecords(Inheritance.REC_TYPE_GC);
									deleteRecords(pc, oc, vRecs);
								}
							}
						}
					}
				}
			}
			else if (pgaction.equalsIgnoreCase("ViewSchemeReportComplete"))
			{
				if (getParam(req, "Continue") != null)
				{
					m_AdminGadget.setManagementState("SelectOperation");
				}
				else if (getParam(req,"Close")!=null)
				{
					m_AdminGadget.setManagementState("CreateOrEdit");
				}
			}

		}
	}

	/**
	 * Stylesheets that render the XML written by getData.
	 */
	public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req)
	{
		HashSet containedGadgetInstanceStylesheets=new HashSet();
		containedGadgetInstanceStylesheets.add("RawConfigAdmin.xsl");
		containedGadgetInstanceStylesheets.add("RawConfigAdmin_lang.xsl");
		return containedGadgetInstanceStylesheets;
	}

	/**
	 * Deletes each record in its own call, so one failure does not stop the rest; failures are
	 * appended to m_error with " :: ", and a null vector does nothing.
	 */
	private void deleteRecords(PortalConnection pc, ObjectConfig oc, Vector vRecs)
	{
		ObjectConfigRecord ocr = null;

		if (vRecs != null)
		{
			for (int i = 0; i < vRecs.size(); i++)
			{
				ocr = (ObjectConfigRecord)vRecs.elementAt(i);
				try
				{
					oc.deleteRecord(pc, ocr);
				}
				catch (PortalDirectoryException ex)
				{
					Debug.log(DT, Debug.LOG_HIGH, ex);
					if (m_error == null)
						m_error = ex.toString();
					else
					{
						StringBuffer sb = new StringBuffer(m_error);
						sb.append(" :: ");
						sb.append(ex.toString());
						m_error = sb.toString();
					}
				}
			}
		}
	}

	/**
	 * Cache first; on a miss it searches once through findGUID and reads the cache again, so after
	 * a successful search the result is never null, even for a GUID with no match.
	 */
	private String lookupGUID(PortalConnection pc, String sGUID)
	{
		String sDN = lookupGUID(sGUID);
		if (sDN == null)
		{
			findGUID(pc, sGUID);
			sDN = lookupGUID(sGUID);
		}
		return sDN;
	}

	/**
	 * Returns null when the cache does not exist yet, the GUID is null, or the GUID has not been
	 * resolved; never touches the directory.
	 */
	private String lookupGUID(String sGUID)
	{
		String sDN = null;

		if (m_htGuidCache != null)
		{
			if (sGUID != null)
			{
				sDN = (String)m_htGuidCache.get(sGUID);
			}
		}

		return sDN;
	}

	private boolean findGUID(PortalConnection pc, String sGUID)
	{
		boolean bRet = false;
		String sDN = null;

		// Created lazily, since the edit path may run Verify before any report has made a cache.
		if (m_htGuidCache == null)
		{
			m_htGuidCache = new Hashtable();
		}

		sDN = (String)m_htGuidCache.get(sGUID);
		if (sDN != null)
		{
			m_htGuidCache.remove(sGUID);
		}

		try
		{
			// Builds a search for the GUID, for example GUID g gives the filter (bhObjectGUID=g),
			// run over the whole tree.
			String sFilter = String.valueOf((new StringBuffer("(bhObjectGUID=")).append(sGUID).append(")"));
			Vector vDNs = pc.searchDirectory("", sFilter, true);
			if (vDNs == null || vDNs.size() == 0)
			{
				// A GUID with no match caches the localized unknown text, so later cache lookups
				// show it without another search, and false is returned.
				sDN = m_res.getString("_Unknown_GUID_");
			}
			else
			{
				sDN = "";
				for (int i = 0; i < vDNs.size(); i++)
				{
					// Several matches are joined with a space after each, for example two DNs d1
					// and d2 give "d1 d2 ".
					sDN = String.valueOf(String.valueOf(sDN)).concat(String.valueOf((String) vDNs.elementAt(i))).concat(" ");
				}

				bRet = true;
			}

			m_htGuidCache.put(sGUID, sDN);
		}
		catch (PortalDirectoryException e)
		{
			// A failed search caches nothing and returns false, so the GUID stays unresolved.
			bRet = false;
		}

		return bRet;
	}

	/**
	 * Loads the current object's GUID, records and list attributes, and seeds the GUID cache with
	 * the object itself; any failure switches to the error screen.
	 */
	private void readData()
	{
		PortalConnection pc = AuthenticationManager.getConnection(session);

		try
		{
			// read GUID
			m_sGUID = pc.getObjectGUID(m_currentObject);

			// create new ObjectConfig
			m_oc = new ObjectConfig(null, m_currentObject, m_sAttr);
			// Reads the attribute chosen by the task; m_oc then holds the in-memory records that
			// all edit actions change.
			m_oc.read(pc);

			// read bhObjectList
			m_vObjectList = pc.readMultiStringAttribute(m_currentObject, "bhObjectList");

			// read bhGroupList
			m_vGroupList = pc.readMultiStringAttribute(m_currentObject, "bhGroupList");

			// create guid cache
			m_htGuidCache = new Hashtable();
			// Seeding with the object's own GUID lets records that point to it show its DN without
			// a search.
			m_htGuidCache.put(m_sGUID, m_currentObject);
		}
		catch (PortalDirectoryException e)
		{
			Debug.log(DT, Debug.LOG_HIGH, e);

			m_error = e.toString();
			// The error screen replaces the edit screen, so getData never lists records from a
			// failed read.
			currentState = EDIT_ERROR;
		}
	}

	private void writeSchemeReport(BufferedWriter out) throws IOException
	{
		AuthenticationManager.getConnection(session);
		ObjectConfig oc = null;
		ObjectConfigRecord ocr = null;
		String sObjectDN = null;
		String sTemp = null;
		String sTempDN = null;
		int iCountOS = 0;
		int iCountGC = 0;
		int iCountUsers = 0;
		Vector vRecs = null;

		// Echoes the active ID filters so the report can show what it was limited to.
		if (m_bUseSchemeID)
			XmlUtil.writeCDataTag("UseSchemeID", Integer.toString(m_iUseSchemeID), out);

		if (m_bUseGadgetID)
			XmlUtil.writeCDataTag("UseGadgetID", Integer.toString(m_iUseGadgetID), out);

		// Users are listed in Hashtable enumeration order, not search order.
		Enumeration en = m_htObjectConfigCache.keys();
		while (en.hasMoreElements())
		{
			sObjectDN = (String)en.nextElement();
			oc = (ObjectConfig)m_htObjectConfigCache.get(sObjectDN);
			if (oc != null)
			{
				// get vector of records
				vRecs = oc.getRecords();
				int iType;
				// Counts restart for each user; a record is counted only when its kind is shown,
				// so for types [5, 5, 3] with gadget config hidden the counts are 2 and 0.
				iCountOS = 0;
				iCountGC = 0;

				// loop through records counting number of each type (5 = scheme, 3 = gadget config)
				for (int i = 0; i < vRecs.size(); i++)
				{
					ocr = (ObjectConfigRecord)vRecs.elementAt(i);
					if (ocr != null)
					{
						iType = ocr.getType();
						if ( (iType == Inheritance.REC_TYPE_OSOV) && (m_bShowSchemes) )
							iCountOS++;
						else if ( (iType == Inheritance.REC_TYPE_GC) && (m_bShowGadgetConfig) )
							iCountGC++;
					}
				}

				// if there is data to report, print out counts
				if ( (iCountOS > 0) || (iCountGC > 0) )
				{
					// UserCount counts only users with at least one counted record, not every
					// config read.
					iCountUsers ++;
					// write new record object
					XmlUtil.writeStartTag("ObjectRecord", out);
						XmlUtil.writeCDataTag("DN", sObjectDN, out);
						if (m_bShowSchemes)
							XmlUtil.writeCDataTag("ObjectSchemeCount", Integer.toString(iCountOS), out);
						if (m_bShowGadgetConfig)
							XmlUtil.writeCDataTag("GadgetConfigCount", Integer.toString(iCountGC), out);
					XmlUtil.writeEndTag("ObjectRecord", out);
				}
			}
		}

		XmlUtil.writeCDataTag("UserCount", Integer.toString(iCountUsers), out);
	}

	/**
	 * Reads one user's bhConfigRW records into the report cache, first pruning them by the ID
	 * filters, and caches the user's GUID for display.
	 */
	private void readSchemeInfo(PortalConnection pc, String sObjectDN)
	{
		ObjectConfig oc = null;
		try
		{
			// get GUID of inetOrgPerson
			String sGUID = pc.getObjectGUID(sObjectDN);
			// add to cache
			m_htGuidCache.put(sGUID, sObjectDN);

			// read bhConfigRW, limited to the current portal unless all records are shown
			if (!m_bShowAllRecs)
				sGUID = m_sPortalGUID;
			else
				sGUID = null;

			// The portal GUID limits the records read to the current portal when ShowPortalOnly is
			// set; null reads them all.
			oc = new ObjectConfig(sGUID, sObjectDN, "bhConfigRW");
			oc.read(pc);

			// if necessary, remove any schemes or gadgetConfigs
			if ( m_bUseSchemeID || m_bUseGadgetID)
			{
				ObjectConfigRecord ocr = null;
				Vector vRecs = oc.getRecords();
				for (int i=0; i < vRecs.size(); i++)
				{
					ocr = (ObjectConfigRecord)vRecs.elementAt(i);

					// A scheme record is kept only if its scheme ID equals the filter ID; with no
					// scheme filter every scheme stays.
					if (Inheritance.REC_TYPE_OSOV == ocr.getType())
					{
						if ( m_bUseSchemeID)
						{
							if (ocr.getSchemeID() != m_iUseSchemeID)
							{
								vRecs.remove(i);
								// Stepping back one keeps the element shifted into position i from
								// being skipped.
								i--;
							}
						}
					}
					else if (Inheritance.REC_TYPE_GC == ocr.getType())
					{
						if (m_bUseGadgetID )
						{
							// A gadget-config record must match both IDs when a scheme ID is also
							// set, otherwise only the gadget ID: with scheme 7 and gadget 2, (7,
							// 2) stays and (8, 2) goes. Other record types are never removed.
							if (m_iUseSchemeID != 0)
							{
								if ( !((ocr.getSchemeID() == m_iUseSchemeID) && (ocr.getGadgetID() == m_iUseGadgetID)))
								{
									vRecs.remove(i);
									i--;
								}
							}
							else if (ocr.getGadgetID() != m_iUseGadgetID)
							{
								vRecs.remove(i);
								i--;
							}
						}
					}
				}
			}

			// Stored even if pruning left no records; writeSchemeReport then skips it, but Delete
			// still visits it.
			m_htObjectConfigCache.put(sObjectDN, oc);
		}
		catch (PortalDirectoryException e)
		{
			Debug.log(DT, Debug.LOG_HIGH, e);
			// On failure the user is left out of the cache and m_error is replaced rather than
			// appended.
			m_error = e.toString();
		}
	}
	/**
	 * Supplies m_res, which every localized message and task description here needs.
	 */
	public void setAdminResourceBundle(ResourceBundle res)
	{
		m_res = res;
	}

}
