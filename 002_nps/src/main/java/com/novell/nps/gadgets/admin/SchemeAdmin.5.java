/*
 * Drives an admin gadget that edits schemes, their gadget assignments and the directory
 * inheritance flags of one directory object. The string in m_state picks what the next callback
 * does: a search saves it in m_beforeSearchState and operationComplete puts it back, and
 * configureComplete branches on it to store settings from a configuration step. Stylesheets and
 * proxied gadget instances are gathered from this gadget plus the nested WebContentAdmin and
 * Configuration helpers when they exist. The static helpers give an assignment or scheme a
 * priority one past every other in its group.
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
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.PCO;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceProxy;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;

/**
 * Keeps one admin session's editing state in its fields, so a maintainer must keep the state
 * strings and the current scheme, assignment and PCO consistent across callbacks.
 */
public class SchemeAdmin extends BaseGadgetInstance implements
		ManagementGadget, 
		AdminComplete, 
		ManagementComplete,
		ConfigurationComplete, 
		GadgetInstanceProxy,
		ContentWizardComplete
{
	

	private int m_currentTaskID = 0;
	private String m_currentObject = null;
	private String m_state = null;
	private String m_error = null;
	private String m_scheme = null;
	private Inheritance m_inheritance = null;
	/**
	 * Directory name of the PCO whose bhObjectList decides which gadget DNs are valid, and whose
	 * GUID is used when writing directory flags.
	 */
	private String m_currentPCO = null;
	private Hashtable m_numEntries = new Hashtable();
	private ConfigSettings m_mergedConfig = null;
	private Scheme m_currentScheme = null;
	private GadgetAssignment m_currentAssignment = null;
	private int m_schemeType = 0;
	private String m_otherObject = null;
	private AdminSearchGadget m_searchGadget = null;
	/**
	 * State to return to once a search ends; operationComplete also uses it to decide where the
	 * picked object goes.
	 */
	private String m_beforeSearchState = null;
	private boolean m_bFinishedSearch = false;
	/**
	 * Set by getTypeAndID from a "type:id:gadgetID" selection string; all three are zeroed before
	 * each parse.
	 */
	private int m_iQuickType = 0;
	private int m_iQuickID = 0;
	private int m_iQuickGadgetID = 0;
	private boolean m_bUsingWizard = false;
	private boolean m_bWizardConfig = false;
	private Configuration m_configuration = null;
	
	private ResourceBundle m_res = null;
	
	private WebContentAdmin m_webContentAdmin = null;

	public HashSet getContainedGadgetInstanceStylesheets(
			HttpServletRequest req) 
	{   
		// Own six stylesheets always come first; each nested helper adds its own only when it
		// exists and returns a non-null set.
		HashSet containedGadgetInstanceStylesheets = new HashSet();
	    containedGadgetInstanceStylesheets.add("SchemeAdmin.xsl");
	    containedGadgetInstanceStylesheets.add("SchemeAdmin_lang.xsl");
	    containedGadgetInstanceStylesheets.add("SchemeStatus.xsl");
	    containedGadgetInstanceStylesheets.add("SchemeStatus_lang.xsl");
	    containedGadgetInstanceStylesheets.add("StyleSheetSelector.xsl");
	    containedGadgetInstanceStylesheets.add("StyleSheetSelector_lang.xsl");
	    if (m_webContentAdmin!=null){
			HashSet hs=m_webContentAdmin.getContainedGadgetInstanceStylesheets(req);
			if (hs!=null) {
				containedGadgetInstanceStylesheets.addAll(hs);
			}
	    }
	    if (m_configuration!=null){
			HashSet hs=m_configuration.getContainedGadgetInstanceStylesheets(req);
			if (hs!=null) {
				containedGadgetInstanceStylesheets.addAll(hs);
			}
	    }
	    return containedGadgetInstanceStylesheets;  
	}
	
	/**
	 * Returns null when neither helper adds anything; otherwise a new Vector with the
	 * Configuration's active instances first, then the WebContentAdmin if it is a GadgetInstance.
	 */
	public Collection getActiveProxiedGadgetInstances() {
		Collection cReturn = null;
		
		if (m_configuration != null) {
			Collection cProxiedInstances = m_configuration.getActiveProxiedGadgetInstances();
			
			if ((cProxiedInstances != null) && (cProxiedInstances.size() != 0)) {
				cReturn = new Vector();
				cReturn.addAll(cProxiedInstances);
			}
		}
		
		if ((m_webContentAdmin != null) && (m_webContentAdmin instanceof GadgetInstance)) {
			if (cReturn == null) {
				cReturn = new Vector();
			}
			
			GadgetInstance gi = (GadgetInstance)m_webContentAdmin;
			cReturn.add(gi);
		}
		
		return cReturn;
	}
	
	public Collection getAllProxiedGadgetInstances() {
		return null;
	}
	
	/**
	 * Clears per-task state only; m_currentObject, m_error, m_inheritance, m_res,
	 * m_webContentAdmin and the quick-selection IDs are left as they are.
	 */
	public void emptyData() {
		m_currentTaskID = 0;
		m_state = null;
		m_scheme = null;
		m_currentPCO = null;
		m_numEntries.clear();
		m_mergedConfig = null;
		m_currentScheme = null;
		m_currentAssignment = null;
		m_schemeType = 0;
		m_otherObject = null;
		m_searchGadget = null;
		m_beforeSearchState = null;
		m_bFinishedSearch = false;
		m_bUsingWizard = false;
		m_bWizardConfig = false;
		m_configuration = null;
	}
	
	
	/**
	 * Collects the scheme's other assignments (matched by assignment ID) whose location equals the
	 * current one, ignoring case. Body also needs the same column; Header, Footer and Hidden need
	 * only the location; any other location never matches. Unless bIgnoreOverwriteable is set,
	 * only overwriteable assignments count. No assignments gives an empty Vector, never null.
	 */
	public static Vector getGadgetsInSameLocation(Scheme currentScheme, GadgetAssignment currentAssignment, boolean bIgnoreOverwriteable) {
		Vector vSameLocation = new Vector();
		Vector tempAssign = currentScheme.getGadgetAssignments();
		if (tempAssign != null) {
			Enumeration e = tempAssign.elements();
			GadgetAssignment tempGA = null;
			
			while (e.hasMoreElements()) {
				tempGA = (GadgetAssignment)e.nextElement();
				if (currentAssignment.getGadgetAssignmentID() != tempGA.getGadgetAssignmentID()) {
					if (currentAssignment.getLocation().equalsIgnoreCase(tempGA.getLocation())) {
						if (currentAssignment.getLocation().equalsIgnoreCase("Body")) {
							// add it if the column is the same and it is overwriteable or that is ignored
							if ((currentAssignment.getColumn().equalsIgnoreCase(tempGA.getColumn())) && ((tempGA.isAssignmentOverwriteable()) || (bIgnoreOverwriteable))) {
								vSameLocation.addElement(tempGA);
							}
						} else if ((currentAssignment.getLocation().equalsIgnoreCase("Header")) || (currentAssignment.getLocation().equalsIgnoreCase("Footer")) || (currentAssignment.getLocation().equalsIgnoreCase("Hidden"))) {
							// same header, footer or hidden location; add it if overwriteable or that is ignored
							if ((tempGA.isAssignmentOverwriteable() || bIgnoreOverwriteable)) {
								vSameLocation.addElement(tempGA);
							}
						}
					}
				}
			}
		}
		return vSameLocation;
	}
	
	/**
	 * Finds the largest priority among the other assignments, starting from 0 so negative
	 * priorities never count, and sets the current one one higher. Example: others at 2, 5 and 3
	 * give 6; no others give 1.
	 */
	public static void putGadgetAtBottom(Vector vSameLocation, GadgetAssignment currentAssignment) {
		GadgetAssignment tempGA = null;
		Enumeration eSame = vSameLocation.elements();
		int tempPriority = 0;
		int lowestPriority = 0;
		while (eSame.hasMoreElements()) {
			tempGA = (GadgetAssignment)eSame.nextElement();
			if (currentAssignment.getGadgetAssignmentID() != tempGA.getGadgetAssignmentID()) {
				tempPriority = tempGA.getIntPriority();
				if (tempPriority > lowestPriority) {
					lowestPriority = tempPriority;
				}
			}
		}
		
		// Stops the increment from overflowing when some priority already equals
		// Integer.MAX_VALUE; the current item then ties at that value.
		if (lowestPriority != Integer.MAX_VALUE) {
			lowestPriority++;
		}
		currentAssignment.setIntPriority(lowestPriority);
	}
	
	/**
	 * Same rule as putGadgetAtBottom, but reads the "Scheme Priority" setting and skips schemes
	 * without settings. A null or empty list gives priority 1. The current scheme must have
	 * settings, or the final write fails.
	 */
	public static void putSchemeAtBottom(Vector vSchemes, Scheme currentScheme) {
		Scheme tempScheme = null;
		int tempPriority = 0;
		int lowestPriority = 0;
		
		if ((vSchemes != null) && (vSchemes.size() != 0)) {
			Enumeration eSame = vSchemes.elements();
			ConfigData cd = null;
			
			while (eSame.hasMoreElements()) {
				tempScheme = (Scheme)eSame.nextElement();
				cd = tempScheme.getSettings();
				if (cd != null) {
					if (tempScheme.getSchemeID() != currentScheme.getSchemeID()) {
						tempPriority = cd.getSingleIntSetting("Scheme Priority");
						if (tempPriority > lowestPriority) {
							lowestPriority = tempPriority;
						}
					}
				}
			}
		}
		
		if (lowestPriority != Integer.MAX_VALUE) {
			lowestPriority++;
		}
		currentScheme.getSettings().setIntSetting("Scheme Priority", lowestPriority);
	}
	
	/**
	 * Search callback. The state is always restored, but only status 1 with a non-null object
	 * applies the result. For an assignment the DN is stored before it is checked, so a DN that
	 * fails the check stays set along with m_error.
	 */
	public void operationComplete(int operationStatus, String sObject) {
		// a search for one object has finished
		m_searchGadget = null;
		m_state = m_beforeSearchState; 
		m_bFinishedSearch = true;
		
		if ((sObject != null) && (operationStatus == 1)) {
			if (m_beforeSearchState == "ShowAssignmentData") {
				m_currentAssignment.setGadgetDN(sObject);
				
				String sGuid = getGuidIfValidGadget(m_currentAssignment.getGadgetDN(), m_currentPCO);
				
				if ((sGuid == null) || (sGuid.length() == 0)) {
					MessageFormat mf = new MessageFormat(m_res.getString("Gadget_DN_0_is_not_a"));
					m_error = mf.format(new Object[] { m_currentAssignment.getGadgetDN() });
					return;
				} else{
					
					m_currentAssignment.setGadgetID(sGuid);
				}
			} else if (m_beforeSearchState == "PickOtherObject") {
				m_otherObject = sObject;
			}
		}
	}
	
	/**
	 * Returns the GUID only when sGadget matches, ignoring case, an entry in the PCO's filtered
	 * bhObjectList. A failed directory read is logged and gives null, as do an empty list, no
	 * match or an empty GUID.
	 */
	public String getGuidIfValidGadget(String sGadget, String sPCO) {
		if ((sGadget == null) || (sGadget.length() == 0)) {
			return null;
		}
		
		Vector vDNList = null;
		PortalConnection pc = AuthenticationManager.getConnection(session);
		
		try {
			Vector vRawDNList = pc.readMultiStringAttribute(sPCO, "bhObjectList");
			vDNList = new Vector();
			PCO.filterPortalDNList(pc, vRawDNList, vDNList, null);
		} catch (PortalDirectoryException pde) {
			Debug.log("SchemeAdmin", 1, pde);
		}
		
		if ((vDNList == null) || (vDNList.isEmpty())) {
			return null;
		}
		
		String sTemp = null;
		String sGuid = null;
		Enumeration e = vDNList.elements();
		while (e.hasMoreElements()) {
			sTemp = (String)e.nextElement();
			if (sTemp.equalsIgnoreCase(sGadget)) {
				sGuid = null;
				try {
					// The GUID is looked up with the caller's DN, not the list entry, so the two
					// may differ in case.
					sGuid = pc.setObjectGUID(sGadget);
				} catch (PortalDirectoryException pde) {
					Debug.log("SchemeAdmin", 1, pde);
				}
				if ((sGuid == null) || (sGuid.length() == 0)) {
					return null;
				} else {
					return sGuid;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Parses "type:id:gadgetID". Example: "3:12:7" gives 3, 12, 7; "3:12" gives 3, 12, 0; "3:"
	 * gives 3, 0, 0; no colon leaves all three at 0. A non-numeric part throws after the fields
	 * before it have been set.
	 */
	private void getTypeAndID(String sSelected) throws NumberFormatException {
		m_iQuickType = 0;
		m_iQuickID = 0;
		m_iQuickGadgetID = 0;
		
		if ((sSelected == null) || (sSelected.length() == 0)) {
			return;
		}
		
		int index = sSelected.indexOf(":");
		if (index == -1) {
			return;
		}
		
		String sTemp = null;
		
		sTemp = sSelected.substring(0, index);
		m_iQuickType = Integer.parseInt(sTemp);
		
		if (index+1 >= sSelected.length()) {
			return;
		}
		int gadgetindex = sSelected.indexOf(":", index+1);
		if (gadgetindex == -1) {
			sTemp = sSelected.substring(index+1);
			m_iQuickID = Integer.parseInt(sTemp);
		} else {
			sTemp = sSelected.substring(index+1, gadgetindex);
			m_iQuickID = Integer.parseInt(sTemp);
			
			if (gadgetindex+1 >= sSelected.length()) {
				return;
			}
			sTemp = sSelected.substring(gadgetindex+1);
			m_iQuickGadgetID = Integer.parseInt(sTemp);
		}
	}
	
	public void setManagementState(String sState) {
		m_state = sState;
	}
		
	/**
	 * Stores the merged settings from a configuration step, then acts on m_state. Every validation
	 * or write failure returns early with m_error set, so m_bUsingWizard is cleared only when a
	 * branch finishes or no branch matches.
	 */
	public void configureComplete(ConfigData allSettings) {
		m_mergedConfig = (ConfigSettings) allSettings;
		
		if ((m_state == "ShowAssignmentConfig") || (m_state == "ShowAssignmentData")) {
			 m_currentAssignment.setGadgetConfig(allSettings);
		
		} else if (m_state == "ShowBrandingSchemeData") {
			m_currentScheme.setSettings(allSettings);
			if (!saveCurrentScheme()) {
				return;
			}
			m_state = "UpdatedBrandingSchemeData"; 
			m_configuration = null;
		} else if (m_state == "ShowSchemeData") {
			// A scheme needs a non-empty name and a numeric priority before any comparison with
			// other schemes.
			String sName = allSettings.getSingleSetting("Name");
			if ((sName == null) || (sName.length() == 0)) {
				m_error = m_res.getString("You_must_specify_a1");
				return;
			}
			
			String sPriority = allSettings.getSingleSetting("Scheme Priority");
			int iPriority = 0;
			if ((sPriority == null) || (sPriority.length() == 0)) {
				m_error = m_res.getString("You_must_specify_a2");
				return;
			} else {
				try {
					iPriority = Integer.parseInt(sPriority);
				} catch (NumberFormatException nfe) {
					m_error = m_res.getString("Invalid_number4");
					return;
				}
			}
			
			// Rejects a name equal to another scheme's name, ignoring case, or a priority equal to
			// another scheme's priority. The scheme being edited is skipped by ID, so saving it
			// again with unchanged values passes.
			Vector SchemeList = m_inheritance.getObjectSchemes();
			if ((SchemeList != null) && (!SchemeList.isEmpty())) {
				Enumeration e = SchemeList.elements();
				Scheme tempScheme = null;
				String sOtherName = null;
				ConfigData cd = null;
				int iOtherPriority = 0;
				
				while (e.hasMoreElements()) {
					tempScheme = (Scheme)e.nextElement();
					
					cd = tempScheme.getSettings();
					
					if (cd != null) {
						sOtherName = cd.getSingleSetting("Name");
						if (sName.equalsIgnoreCase(sOtherName)) {
							if (m_currentScheme.getSchemeID() != tempScheme.getSchemeID()) {
								MessageFormat mf = new MessageFormat(m_res.getString("Another_scheme"));
								m_error = mf.format(new Object[] { sName });
								return;
							}
						}
						
						iOtherPriority = cd.getSingleIntSetting("Scheme Priority");
						if (iOtherPriority == iPriority) {
							if (m_currentScheme.getSchemeID() != tempScheme.getSchemeID()) {
								MessageFormat mf = new MessageFormat(m_res.getString("_0_scheme_already_is"));
								m_error = mf.format(new Object[] { sOtherName });
								return;
							}
						}
					}
				}
			}

			// Settings are applied to the current scheme only after all checks pass; if the save
			// fails, the state stays ShowSchemeData.
			m_currentScheme.setSettings(allSettings);
			if (!saveCurrentScheme()) {
				return;
			}
			m_state = "UpdatedSchemeData";
			m_configuration = null;
		} else if (m_state == "EditDirectoryFlags") {
			// Inheritance is updated in memory first; the PCO GUID is read next because the
			// directory write needs it. Either failure moves to EditDirectoryFlagsError.
			m_inheritance.setDirectoryConfig(allSettings); 
			 
			PortalConnection pc = AuthenticationManager.getConnection(session);
			String sPCOGuid = null;
			try {
				sPCOGuid = pc.setObjectGUID(m_currentPCO);
			} catch (PortalDirectoryException pde) {
				Debug.log("SchemeAdmin", 1, pde);
				MessageFormat mf = new MessageFormat(m_res.getString("Error_reading_GUID"));
				m_error = mf.format(new Object[] { m_currentPCO });
				m_state = "EditDirectoryFlagsError";
				return;
			}
			
			try {
				m_inheritance.writeDirectoryConfig(pc, m_currentObject, sPCOGuid);
			} catch (PortalDirectoryException pde) {
				Debug.log("SchemeAdmin", 1, pde);
				MessageFormat mf = new MessageFormat(m_res.getString("There_was_an_error5"));
				m_error = mf.format(new Object[] { pde.getLocalizedMessage() });
				m_state = "EditDirectoryFlagsError";
				return;
			}
			
			// Clears cached inheritance for the object so later reads see the flags just written.
			ConfigManager.clearInheritCache(m_currentObject);
			
			m_state = "EditDirectoryFlagsSuccess";
			m_configuration = null;
		}
		// Reached only when no branch returned early.
		m_bUsingWizard = false;
	}
	
}
