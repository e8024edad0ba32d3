/*
 * Edits and saves the gadget assignments of a portal scheme held in the directory.
 * setupGadgetConfig loads the gadget behind m_currentAssignment and builds the Configuration used
 * to edit it. putCurrentGadgetAssignmentIntoCurrentScheme puts the edited assignment back into
 * m_currentScheme. saveCurrentScheme then writes everything to the directory. These methods share
 * state only through the m_ fields, so m_currentPCO, m_currentAssignment, m_currentScheme,
 * m_currentObject and m_res must be set before they run. Every failure stores a localized message
 * in m_error and returns false instead of throwing.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.Configuration;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.ObjectConfig;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.configManager.Setting;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceProxy;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

public class SchemeAdmin extends BaseGadgetInstance implements ManagementGadget, AdminComplete, ManagementComplete, ConfigurationComplete, GadgetInstanceProxy, ContentWizardComplete {


	/**
	 * Linear search that returns the first Scheme whose ID matches, or null if there is none.
	 * Every element must be a Scheme, or the cast throws ClassCastException.
	 */
	public static Scheme getSelectedScheme(Vector vSchemes, int schemeID) 
	{
		Enumeration e = vSchemes.elements();
		Scheme tempScheme = null;
		while(e.hasMoreElements())
		{
			tempScheme = (Scheme)e.nextElement();
			if (tempScheme.getSchemeID()==schemeID)
				return tempScheme;
		}
		return null;
	}
	
	/**
	 * Same search as getSelectedScheme, keyed on the gadget assignment ID; returns null when no
	 * element matches.
	 */
	public static GadgetAssignment getSelectedGadgetAssignment(Vector vGadgetAssignments, int assignmentID) 
	{
		Enumeration assigne = vGadgetAssignments.elements();
		GadgetAssignment tempGA = null;
		Integer assignID = null;
		while(assigne.hasMoreElements())
		{
			tempGA = (GadgetAssignment)assigne.nextElement();
			if (tempGA.getGadgetAssignmentID()==assignmentID)
				return tempGA;
		}
		return null;
	}

	/**
	 * Prepares m_mergedConfig and m_configuration for editing the current assignment. Returns
	 * false, with m_error set, when the gadget cannot be resolved.
	 */
	private boolean setupGadgetConfig(PortalConnection pc)
	{
		GadgetConfig tempGCObject = null;
		// The PCO name is compared without regard to case. When it is ConfigManager's own PCO, the
		// gadget comes from ConfigManager; otherwise it is read from the directory under the PCO's
		// GUID.
		if (m_currentPCO.equalsIgnoreCase(ConfigManager.getPCOFDN()))
		{
			tempGCObject = ConfigManager.getGadget(m_currentAssignment.getGadgetDN());
		}	
		else 
		{
			try
			{
				tempGCObject = new GadgetConfig(pc, m_currentAssignment.getGadgetDN(), pc.setObjectGUID(m_currentPCO));					
			}
			catch (PortalDirectoryException pde)
			{
				Debug.log("SchemeAdmin", 1, pde);
			}
		}
		// A gadget with a null or empty GUID counts as not found, which also covers a failed
		// directory read that left tempGCObject null.
		if (tempGCObject==null || tempGCObject.getGUID()==null || tempGCObject.getGUID().length()==0)
		{
			MessageFormat mf = new MessageFormat(m_res.getString("Gadget_DN_0_is_not_a"));
			m_error = mf.format(new Object[]{m_currentAssignment.getGadgetDN()});							
			return false;
		}
		ConfigData tempcd = tempGCObject.getAvailableConfigSettings();
		if (tempcd==null)
			m_mergedConfig = new ConfigSettings();
		else
		{
			// Edits go to the result of copy() and not to the ConfigData object held by the
			// gadget.
			m_mergedConfig = (ConfigSettings)tempcd.copy();
		}
		m_bWizardConfig=false;
		Enumeration settingenum = m_mergedConfig.getSettingsHash().elements();
		Setting tempSetting = null;
		while (settingenum.hasMoreElements())
		{
			tempSetting = (Setting)settingenum.nextElement();
			// setting type 6 marks a wizard-driven configuration
			if (tempSetting.getType()==6)
			{
				m_bWizardConfig=true;
				// One type-6 setting is enough to choose the wizard path, so the scan stops at the
				// first one.
				break;
			}
		}
		// This flag is set on both paths, whether or not a wizard setting was found.
		m_bUsingWizard=true;
		ConfigData cdCopy = null;
		// An assignment without stored settings passes null as the current values.
		if (m_currentAssignment.getGadgetConfig()!=null)
			cdCopy=m_currentAssignment.getGadgetConfig().copy();
		// The wizard path also passes the admin gadget's instance ID, the gadget's instance class
		// and the session, and it marks the configuration as proxying a gadget on another
		// classpath.
		if (m_bWizardConfig)
		{
			m_configuration = new Configuration(this, m_mergedConfig, cdCopy, true, m_AdminGadget.getGadgetInstanceID(), ConfigManager.getGadgetInstanceClass(m_currentAssignment.getGadgetDN()), session);
			m_configuration.setProxingDifferentClasspathGadget(true);
		}
		else
		{
			m_configuration = new Configuration(this, m_mergedConfig, cdCopy, true);
			m_configuration.setProxingDifferentClasspathGadget(false);
		}
		return true;
	}
	
	/**
	 * Replaces the scheme entry that has the same assignment ID, or appends the assignment if none
	 * has it. The replaced entry moves to the end: IDs [3,5,7] with current ID 5 become [3,7,5].
	 */
	private void putCurrentGadgetAssignmentIntoCurrentScheme() 
	{
		Vector assignList = m_currentScheme.getGadgetAssignments();
		Enumeration ale = null;
		boolean bFound = false;
		GadgetAssignment tempGA = null;
		if (assignList != null) {
			ale = assignList.elements();
			while (ale.hasMoreElements()) {
				tempGA = (GadgetAssignment) ale.nextElement();
				if (tempGA.getGadgetAssignmentID() == m_currentAssignment.getGadgetAssignmentID()) {
					bFound = true;
					break;
				}
			}
		}
		else
			assignList = new Vector();
		if (bFound)
			assignList.remove(tempGA);
		assignList.add(m_currentAssignment);
		m_currentScheme.setGadgetAssignments(assignList);
	}
	
	
	/**
	 * Writes the scheme in a fixed order: scheme data, removal of dropped configs, trustees, each
	 * assignment's settings, link resolution, then the inheritance cache is cleared. The first
	 * failure stops the run and sets m_state back to "UpdatedGadgetAssignments". Steps already
	 * written are not undone.
	 */
	private boolean saveCurrentScheme() 
	{
		PortalConnection pc = AuthenticationManager.getConnection(session);
		String sPCOGuid = null;
		try
		{
			sPCOGuid = pc.setObjectGUID(m_currentPCO);
		} catch (PortalDirectoryException pde)
		{
			Debug.log("SchemeAdmin", 1, pde);
			MessageFormat mf = new MessageFormat(m_res.getString("Cannot_read_GUID_from1"));
			m_error = mf.format(new Object[]{m_currentPCO, pde.getLocalizedMessage()});
			m_state="UpdatedGadgetAssignments";
			return false;
		}
		// Task ID 11 copies the assignments onto m_otherObject instead of rewriting the current
		// object's scheme.
		if (m_currentTaskID==11)
		{
			try
			{
				String sOtherObjectGuid = pc.setObjectGUID(m_otherObject);
				m_currentScheme.writeGadgetAssignmentsToAnotherScheme(pc, sPCOGuid, m_currentObject, sOtherObjectGuid);
			} catch (PortalDirectoryException pde)
			{
				Debug.log("SchemeAdmin", 1, pde);
				MessageFormat mf = new MessageFormat(m_res.getString("Cannot_read_GUID_from1"));
				m_error = mf.format(new Object[]{m_otherObject, pde.getLocalizedMessage()});
				m_state="UpdatedGadgetAssignments";
				return false;
			}
		}
		else
		{
			try
			{
				m_currentScheme.writeSchemeSettings(pc, sPCOGuid, m_schemeType);
			}
			catch (PortalDirectoryException pde)
			{
				Debug.log("SchemeAdmin", 1, pde);
				MessageFormat mf = new MessageFormat(m_res.getString("Error_writing_scheme"));
				m_error = mf.format(new Object[]{pde.getLocalizedMessage()});
				m_state="UpdatedGadgetAssignments";
				return false;
			}
		}
		
		// Deletes the stored bhConfig settings of each assignment listed in m_removeGAConfig.
		if (m_removeGAConfig!=null && !m_removeGAConfig.isEmpty())
		{
			Enumeration eGAConfig = m_removeGAConfig.elements();
			GadgetAssignment tempGA = null;
			while (eGAConfig.hasMoreElements())
			{
				tempGA = (GadgetAssignment)eGAConfig.nextElement();
				try
				{
					tempGA.deleteConfigSettings(pc, m_currentObject, sPCOGuid, "bhConfig");
				}
				catch (PortalDirectoryException pde)
				{
					Debug.log("SchemeAdmin", 1, pde);
					MessageFormat mf = new MessageFormat(m_res.getString("Error_deleting_old1"));
					m_error = mf.format(new Object[]{pde.getLocalizedMessage()});
					m_state="UpdatedGadgetAssignments";
					return false;
				}
			}				
		}
		try
		{
			// Makes the current object a trustee of its own bhConfig and bhObjectGUID attributes,
			// using the same flags for both.
			pc.addTrustee(m_currentObject, m_currentObject, "bhConfig", 2, false, false);
			pc.addTrustee(m_currentObject, m_currentObject, "bhObjectGUID", 2, false, false);
		}
		catch(PortalDirectoryException pde)
		{
			Debug.log("SchemeAdmin", 1, pde);
			MessageFormat mf = new MessageFormat(m_res.getString("Error_adding_trustee"));
			m_error = mf.format(new Object[]{pde.getLocalizedMessage()});
			m_state="UpdatedGadgetAssignments";
			return false;
		}
		// Each assignment's settings are written after the scheme itself; task 11 writes them
		// under the current object.
		Vector vAssignments = m_currentScheme.getGadgetAssignments();
		if (vAssignments!=null)
		{
			Enumeration e = vAssignments.elements();
			ConfigSettings cs = null;
			while (e.hasMoreElements())
			{
				GadgetAssignment tempGA = (GadgetAssignment)e.nextElement();
				try
				{
					if (m_currentTaskID==11)
						tempGA.writeOtherObjectConfigSettings(pc, m_currentObject, sPCOGuid);
					else
						tempGA.writeConfigSettings(pc, sPCOGuid);
				} catch (PortalDirectoryException pde)
				{
					Debug.log("SchemeAdmin", 1, pde);
					MessageFormat mf = new MessageFormat(m_res.getString("Error_writing_Gadget"));
					m_error = mf.format(new Object[]{pde.getLocalizedMessage()});
					m_state="UpdatedGadgetAssignments";
					return false;					
				}
			}
	
		}
		try
		{
			// Links are resolved only after all writes succeed. The inheritance cache for the
			// object is cleared last, after the directory reflects the new scheme.
			ObjectConfig.resolveLinks(pc, m_currentObject);
		} catch (PortalDirectoryException pde)
		{
			Debug.log("SchemeAdmin", 1, pde);
			MessageFormat mf = new MessageFormat(m_res.getString("Error_resolving_links"));
			m_error = mf.format(new Object[]{pde.getLocalizedMessage()});
			m_state="UpdatedGadgetAssignments";
			return false;					
		}
		ConfigManager.clearInheritCache(m_currentObject);
		return true;
	}
	
	public void setAdminResourceBundle(ResourceBundle res)
	{
		m_res = res;
	}
	
	/**
	 * Returns the trimmed value of the first "cn=" part, up to the next comma. For "ou=a,cn= Admin
	 * ,o=org" this is "Admin". It returns null when there is no lowercase "cn=", or when no comma
	 * follows it, as in "cn=Admin". A null sFDN throws.
	 */
	public static String getDNFromFDN(String sFDN)
	{
		int cnPos = sFDN.indexOf("cn=");
		String sTemp = null;
		String sDN = null;
		if (cnPos!=-1)
		{
			sTemp = sFDN.substring(cnPos);
			int eqPos = sTemp.indexOf('=');
			int commaPos = sTemp.indexOf(',');
			if (eqPos!=-1 && commaPos!=-1)
			{
				sDN = sTemp.substring(eqPos+1, commaPos);
				sDN = sDN.trim();
			}
		}
		return sDN;
	}
	

	/**
	 * 11 selects the write-to-another-object path in saveCurrentScheme.
	 */
	private int m_currentTaskID = 0;
	private int m_previousTaskID = 0;
	private String m_currentObject = null;
	private String m_currentType = null;
	private String m_state = null;
	private String m_error = null;
	private String m_scheme = null;
	private Inheritance m_inheritance = null;
	private Inheritance m_otherObjectInheritance = null;
	/**
	 * The object name passed to setObjectGUID to get the GUID that all directory writes use.
	 */
	private String m_currentPCO = null;
	private Hashtable m_numEntries = new Hashtable();
	private ConfigSettings m_mergedConfig = null;
	private Scheme m_currentScheme = null;
	private GadgetAssignment m_currentAssignment = null;
	private int m_schemeType = 0;
	/**
	 * Target object for task 11; its GUID is read at save time.
	 */
	private String m_otherObject = null;
	private Scheme m_otherObjectScheme = null;
	private Configurable m_configurationGadget = null;
	private AdminSearchGadget m_searchGadget = null;
	private String m_beforeSearchState = null;
	private boolean m_bFinishedSearch = false;
	private boolean m_bQuickTask = false;
	private int m_iQuickType = 0;
	private int m_iQuickID = 0;
	private int m_iQuickGadgetID = 0;
	private AdminGadget m_AdminGadget = null;
	/**
	 * Assignments whose stored bhConfig settings are deleted at save; null or empty skips that
	 * step.
	 */
	private Vector m_removeGAConfig = null;
	private boolean m_bUsingWizard = false;
	/**
	 * True when the gadget's available settings include a type-6 setting.
	 */
	private boolean m_bWizardConfig = false;
	private Configuration m_configuration = null;
	private int m_Type = Task.EDIT_PROPERTIES_TYPE;
	private boolean m_bShowingDescriptions = false;
	private boolean m_bAdvanced = false;
	private ResourceBundle m_res = null;
	private Hashtable m_htAvailableGadgets = null;
	private WebContentAdmin m_webContentAdmin = null;

}
