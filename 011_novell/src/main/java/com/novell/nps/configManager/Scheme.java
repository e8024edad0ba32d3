/*
 * Holds one scheme's settings and gadget assignments and moves them between an ObjectConfigRecord
 * and the directory. setData clears the object, parses the record's settings, lifts the OBJECT_FDN
 * entry into the FDN fields, then calls readGadgetAssignments. That method walks each
 * gadget_assignment element, resolves its gadget classes, keeps the usable ones and picks a
 * default through isDefaultGadget, comparePosition and getPositionNumber. The write methods
 * rebuild a record from m_settings or a reduced copy, append each assignment's properties, convert
 * it to XML and hand it to ObjectConfig; deleteScheme removes it. Static methods build localized
 * Setting lists for forms.
 */
package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.sessionManager.PortalSession;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Config Data class that holds the server side configuration information
 * for one scheme. The scheme data class stores the scheme settings and the
 * gadget assignments.
 * <ul>
 * <li>The scheme settings are stored as a ConfigSetting data class. They
 * include things like name, description, scheme type, and path. Any settings
 * that would directly apply to the scheme would be stored in this data class.
 * <li>Gadget assignments are specific to each scheme. They contain the data about
 * which gadgets are to be run within this scheme, and in what way the gadget is
 * to be run (for instance with or without a frame, or minimized).
 * </ul>
 * 
 * @see Setting
 * @see ConfigSettings
 * @see ObjectConfig
 * @see GadgetConfig
 * @see GadgetAssignment
 */
public class Scheme implements Cloneable, Comparator, Serializable {

	/**
	 * Setting key that carries the scheme object's FDN inside a stored record. setData moves it
	 * out of m_settings into m_szFDN and m_szSettingsFDN, and the write methods put it back from
	 * m_szSettingsFDN, so after a read it never sits among the editable settings.
	 */
	public static final String OBJECT_FDN = "Object FDN";

	public static final String PORTAL_TITLE = "Portal Title";

	/**
	 * Holds the same text as SCHEME_TYPE, so both constants address one setting key; a branding
	 * scheme's layout and an object scheme's layout are stored under the same name.
	 */
	public static final String BA_SCHEME_TYPE = "Scheme Type";

	public static final String SCHEME_TYPE_1_COL = "1 Column";

	public static final String SCHEME_TYPE_2_COL = "2 Column";

	public static final String SCHEME_TYPE_3_COL = "3 Column";

	/**
	 * Offered only among the inherited area scheme type choices built by
	 * getAllAvailableBAConfigSettings; the other scheme type lists stop at three columns.
	 */
	public static final String SCHEME_TYPE_PAGED = "Paged";

	public static final String BRANDING_AREA_XSL_FILE = "Branding Area XSL File";

	public static final String SKIN_NAME = "Skin Name";

	public static final String DEFAULT_BRANDING_AREA_XSL_FILE = "default/main.xsl";

	public static final String DEFAULT_SKIN_NAME = "default";

	public static final String IA_SCHEME_TYPE = "Inherited Area Scheme Type";

	/**
	 * getAllAvailableBAConfigSettings lets this setting hold one value or several, depending on
	 * its singleDefaultScheme argument.
	 */
	public static final String IA_DEFAULT_OBJECT_SCHEME = "Default Scheme";

	public static final String IA_POSITION = "Inherited Area Scheme Position";

	/**
	 * The header and the three column positions map to ranks 0 to 3 in getPositionNumber; footer
	 * and any other text fall to rank 4.
	 */
	public static final String IA_POSITION_HEADER = "Header";

	/**
	 * Also the fallback column readGadgetAssignments gives an assignment whose record has no
	 * Column setting.
	 */
	public static final String IA_POSITION_COL1 = "Column 1";

	public static final String IA_POSITION_COL2 = "Column 2";

	public static final String IA_POSITION_COL3 = "Column 3";

	public static final String IA_POSITION_FOOTER = "Footer";

	public static final String IA_PRIORITY = "Inherited Area Priority";

	public static final String SCHEME_PRIORITY = "Scheme Priority";

	public static final String SCHEME_NAME = "Name";

	public static final String SCHEME_DESCRIPTION = "Description";

	public static final String SERVICE_NAME = "ServiceName";

	public static final String SCHEME_PATH = "Path";

	public static final String SCHEME_TYPE = "Scheme Type";

	public static final String USERS_CAN_ADD_GADGETS = "Users Can Add Gadgets";

    /**
     * Seeded as the single initial value of the Users Can Add Gadgets setting in
     * getAllAvailableOSConfigSettings; it is held as text, not as a boolean.
     */
    public static final String USERS_CAN_ADD_GADGETS_DEFAULT = "false";

	/**
	 * Scheme setting naming an assignment; readGadgetAssignments matches it against assignment
	 * names, ignoring case, ahead of the position and priority ranking.
	 */
	public static final String DEFAULT_GADGET_ASSIGNMENT = "Scheme Default Gadget Assignment";

	/**
	 * isCommunity compares the admin filter string against this value ignoring case, so
	 * "community" counts as well.
	 */
	public static final String SCHEME_CATEGORY_COMMUNITY = "Community";

	public static final String SCHEME_USER_FILTER_STRING = "User Filter String";

	public static final String SCHEME_ADMIN_FILTER_STRING = "Admin Filter String";
	
	public static final String COMMUNITY_GUID = "Community GUID";

	/**
	 * Gets the full distinguished name of the scheme object.
	 * 
	 * @return Returns the full distinguished name of the scheme object.
	 */
	public String getFDN()
	{
		return m_szFDN;
	}

	/**
	 * Gets the full distinguished name of the scheme object used in the settings
	 * file.
	 * 
	 * @return Returns the full distinguished name of the scheme object used in the
	 * settings file.
	 */
	public String getSettingsFDN() {
		// Filled from the same OBJECT_FDN value as m_szFDN in setData, but kept apart because the
		// write methods store this one as OBJECT_FDN while the target they write to can be another
		// FDN.
		return m_szSettingsFDN;
	}

	/**
	 * Sets the full distinguished name of the scheme object.
	 * 
	 * @param szFDN
	 *            The full distinguished name of the scheme object.
	 */
	public void setFDN(String szFDN) {
		m_szFDN = szFDN;
	}

	/**
	 * Sets the full distinguished name of the scheme object
	 * used in the settings files.
	 * 
	 * @param szSettingsFDN
	 *            The full distinguished name of the scheme object.
	 */
	public void setSettingsFDN(String szSettingsFDN) {
		m_szSettingsFDN = szSettingsFDN;
	}

	/**
	 * Gets the config section of the file represented as a ConfigSettings.
	 * 
	 * @return The raw config data in the form of a ConfigSettings data object.
	 */
	public ConfigData getSettings()
	{
		// Returns the live object, not a copy; changes made through it reach every later write and
		// every reader such as getName and getPriority.
		return m_settings;
	}

	/**
	 * Sets the config section of the file.
	 * 
	 * @param configData
	 *            A ConfigSetting data class with the config data for the
	 *            scheme.
	 */
	public void setSettings(ConfigData configData)
	{
		m_settings = configData;
	}

	/**
	 * Gets the list of gadgets that are assigned to this scheme.
	 * 
	 * @return Returns the Vector that holds all of the GadgetAssignment data
	 *         objects for this scheme.
	 */
	public Vector getGadgetAssignments()
	{
		// Returns the live vector. It is null until readGadgetAssignments or setGadgetAssignments
		// runs and after emptySchemeData, so callers must check for null.
		return m_gadgetAssignments;
	}

	/**
	 * Sets the Vector that holds all of the GadgetAssignment data objects for
	 * this scheme.
	 * 
	 * @param gadgets
	 *            A Vector containing all of the GadgetAssignment data objects
	 *            for gadgets assigned to this scheme.
	 */
	public void setGadgetAssignments(Vector gadgets)
	{
		// Stores the vector as given; the default assignment fields are not recomputed, so
		// getDefaultGadgetAssignment keeps whatever the last read chose.
		m_gadgetAssignments = gadgets;
	}

	/**
	 * Gets the ID of the scheme.
	 * 
	 * @return The ID of the scheme.
	 */
	public long getSchemeID()
	{
		return m_schemeID;
	}

	/**
	 * Sets the ID of the scheme.
	 * 
	 * @param id
	 *            The ID of the scheme.
	 */
	public void setSchemeID(long id)
	{
		// The write and delete methods cast this to int for the ObjectConfigRecord, so only values
		// within int range are stored as given; a larger value keeps only its low 32 bits.
		m_schemeID = id;
	}

	/**
	 * Gets the scheme type.
	 * 
	 * @return Returns the scheme type of this scheme.
	 */
	public int getSchemeType()
	{
		return m_schemeType;
	}

	/**
	 * Sets the scheme type.
	 * 
	 * @param type
	 *            The new scheme type for this scheme.
	 */
	public void setSchemeType(int type)
	{
		// Not derived from the Scheme Type setting in m_settings; this field is set only through
		// here and carried across by copy.
		m_schemeType = type;
	}

	/**
	 * Gets the distinguished name of the page configuration object (PCA) that
	 * is associated with this scheme.
	 * 
	 * @return The distinguished name of the page configuration object (PCA)
	 *         associated with this scheme.
	 */
	public String getPortalID()
	{
		return m_portalID;
	}

	/**
	 * Sets the distinguished name of the page configuration object (PCA) that
	 * is associated with this scheme.
	 * 
	 * @param pcaID
	 *            The distinguished name of the page configuration object (PCA)
	 *            associated with this scheme.
	 */
	public void setPortalID(String pcaID)
	{
		m_portalID = pcaID;
	}

	/**
	 * Gets the GUID of this scheme's object that is assigned in the directory.
	 * 
	 * @return Returns the GUID of the object the scheme is attached to.
	 */
	public String getObjectID()
	{
		// First half of getUniqueID, and the object GUID of every record this class builds except
		// in writeGadgetAssignmentsToAnotherScheme, which takes its GUID as an argument.
		return m_objectID;
	}

	/**
	 * Sets the GUID of this scheme's object that is assigned in the directory.
	 * 
	 * @param objectID
	 *            The GUID of the object in the directory that is linked
	 *            with the scheme.
	 */
	public void setObjectID(String objectID)
	{
		m_objectID = objectID;
	}

	/**
	 * Set the scheme data from an ObjectConfigRecord.
	 * 
	 * @param ocr
	 *            The ObjectConfigRecord holding the scheme data.
	 */
	public void setData(ObjectConfigRecord ocr)
	{
		// NOTE: all data in this scheme might have changed
		emptySchemeData();
		// The old state has just been cleared, so a fresh ConfigSettings is built over the record
		// and filled with readSettings before anything reads from it.
		m_settings = (ConfigData) new ConfigSettings(ocr);
		((ConfigSettings) m_settings).readSettings();

		// find the FDN to this object, then remove it from the scheme data
		String s = m_settings.getSingleSetting(OBJECT_FDN);
		// When the record carries an FDN both FDN fields take it and the key is dropped from the
		// settings, so it is not shown as a scheme setting and not duplicated when a write adds it
		// back; without it both fields stay null.
		if (s != null)
		{
			m_szFDN = s;
			m_szSettingsFDN = s;
			m_settings.removeSetting(OBJECT_FDN);
		}

		// Assignments are read last because choosing the default reads DEFAULT_GADGET_ASSIGNMENT
		// from the m_settings built above; with m_settings null that lookup throws a
		// NullPointerException once the first assignment is kept.
		readGadgetAssignments(ocr);
	}

	/**
	 * Reads the gadget assignments for the scheme.
	 * 
	 * @param ocr
	 *            The ObjectConfigRecord holding the scheme data.
	 */
	public void readGadgetAssignments(ObjectConfigRecord ocr)
	{
		// Builds the element path config\gadget_assignment; the doubled backslash in the literal
		// is one backslash character.
		StringBuffer sbKey = new StringBuffer();
		sbKey.append("config");
		sbKey.append("\\");
		sbKey.append("gadget_assignment");

		// Only the first matching element is found here; the loop advances with
		// ObjectConfigRecord.findNextElement, so assignments are visited in document order and a
		// record with none leaves an empty vector.
		Node gadgetAssignment = ocr.findFirstElement(sbKey.toString());

		GadgetAssignment gadget = null;
		ConfigSettings configSettings = null;
		Object obj = null;
		// The vector is replaced, not appended to, so a second read never duplicates assignments;
		// because it exists before the loop, an exception part way leaves the assignments read so
		// far.
		m_gadgetAssignments = new Vector();
		String szGadgetDN = null;
		String szGadgetID = null;
		int id = 0;
		while (gadgetAssignment != null)
		{
			gadget = new GadgetAssignment();
			// Each assignment keeps a back reference to this scheme; copy re-points it at the
			// copied scheme.
			gadget.setScheme(this);
			// A separate ConfigSettings per assignment is filled only from the setting children of
			// the current element, so values from one assignment never carry into the next.
			configSettings = new ConfigSettings(ocr, "gadget_assignment");
			configSettings.readSettings(ocr.findFirstElement(gadgetAssignment, "setting"));

			// get the gadget assignment name
			Setting setting = configSettings.getSingleSettingObject("Assignment Name");
			// Only the first stored value is used, together with its display map. A missing or
			// empty Assignment Name leaves the name unset, which matters later because both the
			// default match and the ranking compare names.
			if (setting != null)
			{
				Vector v = setting.getValues();
				if ((v != null) && (v.size() != 0))
				{
					SettingValue sv = (SettingValue) v.elementAt(0);
					gadget.setAssignmentName(sv.getValue());
					gadget.setAssignmentDisplayNameMap(sv.getDisplayValueMap());
				}
			}

			// get the service name
			gadget.setServiceName(configSettings.getSingleSetting("Service Name"));

			// get the assignment ID
			obj = configSettings.getSingleSetting("Assignment ID");
			// An absent ID becomes 0, which drops the assignment at the keep decision below; "42"
			// becomes 42, while non-numeric text throws NumberFormatException out of the whole
			// read.
			if (obj == null)
			{
				gadget.setGadgetAssignmentID(0);
			}
			else
			{
				gadget.setGadgetAssignmentID(Long.parseLong((String) obj));
			}

			// link to the gadget
			obj = configSettings.getSingleSetting("Gadget DN");
			// Either the DN or the GUID may be null; which of them is present decides below how
			// the gadget's classes are found.
			szGadgetDN = (String) obj;
			gadget.setGadgetDN(szGadgetDN);
			obj = configSettings.getSingleSetting("Gadget GUID");
			szGadgetID = (String) obj;
			gadget.setGadgetID(szGadgetID);

			// get the location on the page
			obj = configSettings.getSingleSetting("Location", "Body");
			// Location falls back to "Body" and column to Column 1 when absent; priority has no
			// fallback and is stored as read, possibly null.
			gadget.setLocation((String) obj);

			// get the column on the page
			obj = configSettings.getSingleSetting("Column", IA_POSITION_COL1);
			gadget.setColumn((String) obj);

			// get the priority on the page
			obj = configSettings.getSingleSetting("Priority");
			gadget.setPriority((String) obj);

			// get boolean to determine if we have a frame or not (default is
			// always true)
			obj = configSettings.getSingleSetting("Has Frame");
			// Frames default on: absent or non-numeric text gives true, "0" gives false and any
			// other integer such as "2" gives true. The flags below parse the same way but default
			// to false.
			if (obj == null)
			{
				gadget.setHasFrame(true);
			}
			else
			{
				try
				{
					if (Integer.parseInt((String) obj) == 0)
					{
						gadget.setHasFrame(false);
					}
					else
					{
						gadget.setHasFrame(true);
					}
				}
				catch (NumberFormatException e)
				{
					gadget.setHasFrame(true);
				}
			}

			// get boolean to determine if we can edit the assignment (default
			// is always false)
			obj = configSettings.getSingleSetting("Assignment Overwriteable");
			// Absent, non-numeric or "0" gives false; any other integer gives true.
			// writeUserRWSchemeSettings writes only assignments where this ends up true.
			if (obj == null)
			{
				gadget.setIsAssignmentOverwriteable(false);
			}
			else
			{
				try
				{
					if (Integer.parseInt((String) obj) == 0)
					{
						gadget.setIsAssignmentOverwriteable(false);
					}
					else
					{
						gadget.setIsAssignmentOverwriteable(true);
					}
				}
				catch (NumberFormatException e)
				{
					gadget.setIsAssignmentOverwriteable(false);
				}
			}

			// get boolean to determine if we can edit gadget properties (default
			// is always false)
			obj = configSettings.getSingleSetting("Assignment User Configurable");
			// Same rule as the overwriteable flag: only a non-zero integer such as "1" makes the
			// assignment user configurable.
			if (obj == null)
			{
				gadget.setIsUserConfigurable(false);
			}
			else
			{
				try
				{
					if (Integer.parseInt((String) obj) == 0)
					{
						gadget.setIsUserConfigurable(false);
					}
					else
					{
						gadget.setIsUserConfigurable(true);
					}
				}
				catch (NumberFormatException e)
				{
					gadget.setIsUserConfigurable(false);
				}
			}

			// get boolean to determine if gadget is minimized (default is
			// always false)
			obj = configSettings.getSingleSetting("Minimized");
			// True only for a non-zero integer; text such as "true" fails parseInt and is read as
			// false.
			if (obj == null)
			{
				gadget.setMinimized(false);
			}
			else
			{
				try
				{
					if (Integer.parseInt((String) obj) == 0)
					{
						gadget.setMinimized(false);
					}
					else
					{
						gadget.setMinimized(true);
					}
				}
				catch (NumberFormatException e)
				{
					gadget.setMinimized(false);
				}
			}

			// get boolean to determine if gadget can "tearaway" (i.e. run as a floating window)
			obj = configSettings.getSingleSetting("AllowTearaway");
			// Follows the same non-zero integer rule and defaults to false; width and height below
			// fall back to 0 when absent.
			if (obj == null)
			{
				gadget.setAllowTearaway(false);
			}
			else
			{
				try
				{
					if (Integer.parseInt((String) obj) == 0)
					{
						gadget.setAllowTearaway(false);
					}
					else
					{
						gadget.setAllowTearaway(true);
					}
				}
				catch (NumberFormatException e)
				{
					gadget.setAllowTearaway(false);
				}
			}
			
			// get the width of this gadget when running as a tearaway
			gadget.setTearawayWidth(configSettings.getSingleIntSetting("TearawayWidth", 0));

			// get the height of this gadget when running as a tearaway
			gadget.setTearawayHeight(configSettings.getSingleIntSetting("TearawayHeight", 0));
			
			// link the config class to the gadget; only assignments with id 1 are kept
			id = 0;
			// Worked cases: no Assignment ID gives 0 and the assignment is dropped; ID 42 without
			// a Gadget GUID is kept only if Gadget Instance Class is non-empty; ID 42 with both DN
			// and GUID is kept whether or not the gadget lookup succeeds.
			if (gadget.getGadgetAssignmentID() == 0)
			{
				id = 0;
			}
			else if ((gadget.getGadgetDN() == null) || (gadget.getGadgetID() == null))
			{
				// we have an instance class - search not needed
				obj = configSettings.getSingleSetting("Gadget Instance Class");
				// An absent or empty instance class leaves nothing to run, so the assignment is
				// dropped; otherwise the same setting is read a second time and stored.
				if ((obj == null) || (((String) obj).length() == 0))
				{
					id = 0;
				}
				else
				{
					gadget.setGadgetInstanceClass(configSettings.getSingleSetting("Gadget Instance Class"));
					id = 1;
				}
			}
			else
			{
				// The lookup is by DN only; the GUID read above is stored on the assignment but
				// not used to find the gadget.
				GadgetConfig data = ConfigManager.getGadget(gadget.getGadgetDN());
				if (data != null)
				{
					// set all of the data from the GadgetConfig object
					gadget.setGadgetInstanceClass(data.getGadgetInstanceClass());
					gadget.setGadgetClass(data.getGadgetClass());
					gadget.setGadgetInstanceArgs(data.getGadgetInstanceArgs());
					gadget.setGadgetArgs(data.getGadgetArgs());
					id = 1;
				}
				else
				{
					// gadget not found; clear the class names
					gadget.setGadgetInstanceClass("");
					gadget.setGadgetClass("");
					// The assignment is still kept with empty rather than null class names, so it
					// stays in the vector and is written back by the write methods even though no
					// gadget matched its DN.
					id = 1;
				}
			}

			if (id == 1)
			{
				// Kept assignments join the vector in document order before the default is
				// considered, so the vector order never depends on which one becomes default.
				m_gadgetAssignments.addElement(gadget);

				// now set the default
				if (bReadDefaultGadgetAssignmentName)
				{
					// The default name is fetched from m_settings on the first kept assignment
					// only; later kept assignments reuse the stored name.
					bReadDefaultGadgetAssignmentName = false;
					defaultGadgetAssignmentName = m_settings.getSingleSetting(Scheme.DEFAULT_GADGET_ASSIGNMENT);
				}
				
				// Once an assignment has matched DEFAULT_GADGET_ASSIGNMENT by name it stays the
				// default and the ranking is no longer run. Until then each kept assignment may
				// replace the current default through isDefaultGadget, and a later name match
				// overrides any ranked choice.
				if (!bDefaultGadgetAssignmentNameUsed)
				{
					// With the setting "News" an assignment named "news" matches, since the
					// comparison ignores case; a null setting never matches and leaves the choice
					// to the ranking.
					if ((defaultGadgetAssignmentName != null) && (defaultGadgetAssignmentName.equalsIgnoreCase(gadget.getAssignmentName())))
					{
						defaultGadgetAssignment = gadget;
						bDefaultGadgetAssignmentNameUsed = true;
					}
					else if (isDefaultGadget(gadget))
					{
						// A ranked choice does not set the used flag, so a name match further down
						// the document can still replace it.
						defaultGadgetAssignment = gadget;
					}
				}
			}

			// grab next gadget assignment
			gadgetAssignment = ObjectConfigRecord.findNextElement(gadgetAssignment);
		}
	}
	
	/**
	 * Checks if this gadget is the default assigned gadget.
	 * If this gadget is the default gadget, then the previous defaultGadgetAssignment
	 * is now invalid. Replace the defaultGadgetAssignment with this gadget.
	 * 
	 * <B>WARNING</B>
	 * It is not possible to use a Comparator to make a decision on what is
	 * the default gadget assignment. The reason is that if the gadget location
	 * is "Header" and the priority is at 0, then this IS the default gadget.
	 * However, if the gadget location is something like "Column 1" and the
	 * priority is at 0, then this IS NOT the default gadget because there
	 * might be a gadget with a location of "Header" and a priority of 9 that
	 * is the default gadget.
	 * Therefore, we have to take into account the order of
	 * priority: 1st the location, then if locations are the same, use the priority,
	 * and then if the priorities are also the same, use first in alphabetical order
	 * of the gadget assignment name.
	 * 
	 * TODO: locations are still hardcoded
	 * @param gadget The current GadgetAssignment.
	 * @return True if the passed in gadget becomes the new defaultGadgetAssignment;
	 * else false.
	 */
	protected boolean isDefaultGadget(GadgetAssignment gadget)
	{
		boolean bIsDefaultGadget = false;
		
		// The first candidate always wins when no default exists yet.
		if (defaultGadgetAssignment == null)
		{
			bIsDefaultGadget = true;
		}
		else
		{
			int i = comparePosition(gadget.getLocation());
			// A negative position result means the candidate ranks higher on the page and wins at
			// once; a positive one leaves the current default in place without looking at
			// priority.
			if (i < 0)
			{
				bIsDefaultGadget = true;
			}
			else if (i == 0)
			{
				// Ties on position fall to priority, lower number winning: "1" against "3" makes
				// the candidate the default. Both must be decimal integers; Integer.parseInt
				// throws NumberFormatException on null or other text.
				int i1 = Integer.parseInt(gadget.getPriority());
				int i2 = Integer.parseInt(defaultGadgetAssignment.getPriority());
				if (i1 < i2)
				{
					bIsDefaultGadget = true;
				}
				else if (i1 == i2)
				{
					// Equal priorities fall to a case-sensitive String.compareTo of names, so
					// "Alpha" beats "Beta" and "Alpha" beats "alpha"; equal names keep the current
					// default.
					i = gadget.getAssignmentName().compareTo(defaultGadgetAssignment.getAssignmentName());
					if (i < 0)
					{
						bIsDefaultGadget = true;
					}
				}
			}
		}
		
		return bIsDefaultGadget;
	}
	
	/**
	 * Given a gadget assignment location, compare the position of that gadget to the one
	 * that is already set as the default assigned gadget.
	 * @param gadgetAssignmentName The gadget assignment location to compare position with.
	 * @return -1, 0, or 1 depending if the position of the passed in gadget assignment location
	 * is less than, equal to, or greater than the set position of the defaultGadgetAssignment.
	 */
	protected int comparePosition(String gadgetAssignmentName)
	{
		int iRetVal = 0;
		
		// With no default yet the argument always counts as higher, matching the first-candidate
		// rule in isDefaultGadget.
		if (defaultGadgetAssignment == null)
		{
			iRetVal = -1;
		}
		else
		{
			int i1 = getPositionNumber(gadgetAssignmentName);
			// The current default is ranked by its location through getPositionNumber, a lower
			// rank meaning higher on the page.
			int i2 = getPositionNumber(defaultGadgetAssignment.getLocation());
			
			// Only the sign of the difference is returned: ranks 1 and 3 give -1, ranks 3 and 1
			// give 1, equal ranks give 0.
			if (i1 < i2)
			{
				iRetVal = -1;
			}
			else if (i1 > i2)
			{
				iRetVal = 1;
			}
			// else i1 == i2; iRetVal = 0
		}
		
		return iRetVal;
	}
	
	/**
	 * Set a number to a position so we can use it to see if the value becomes less, equal,
	 * or greater than the position value associated with the defaultGadgetAssignment.
	 * The lower the number, the higher the position of the gadget.
	 * @param position The position to convert to int.
	 * @return The value of the int value associated with the specific position.
	 */
	protected int getPositionNumber(String position)
	{
		// Anything that matches none of the four named positions, such as Footer or the Body
		// location readGadgetAssignments falls back to, ranks 4, after all columns.
		int i = 4;
		
		// Matching ignores case, so "header" ranks 0 like "Header". The argument must not be null,
		// since equalsIgnoreCase is called on it.
		if (position.equalsIgnoreCase(IA_POSITION_HEADER))
		{
			i = 0;
		}
		else if (position.equalsIgnoreCase(IA_POSITION_COL1))
		{
			i = 1;
		}
		else if (position.equalsIgnoreCase(IA_POSITION_COL2))
		{
			i = 2;
		}
		else if (position.equalsIgnoreCase(IA_POSITION_COL3))
		{
			i = 3;
		}
		
		return i;
	}

	/**
	 * Sets all members of the scheme data to their initial settings (NULL,
	 * false, 0, etc). This method is used to clean the structure before
	 * rereading the data.
	 */
	public void emptySchemeData()
	{
		// Only the FDNs, assignments, settings, scheme ID and the default assignment fields are
		// reset; object ID, portal ID, scheme type and the cached community flag keep their
		// values.
		m_szFDN = null;
		m_szSettingsFDN = null;
		m_gadgetAssignments = null;
		m_settings = null;
		m_schemeID = 0;
		defaultGadgetAssignment = null;
		defaultGadgetAssignmentName = null;
		bReadDefaultGadgetAssignmentName = true;
		bDefaultGadgetAssignmentNameUsed = false;
	}

	/**
	 * Gets a list of all of the available object scheme ConfigSettings.
	 * This method creates a ConfigSettings object with all of the
	 * needed Setting objects that define all of the scheme settings.
	 * 
	 * @param user
	 *            The user who is requesting the ConfigSettings. The user is
	 *            needed to find any localized data for the settings.
	 * @param isPage
	 *            True to hide the name setting from admin and user.
	 * @return The ConfigSettings object containing all Setting objects to
	 *         correctly fill all of the desired settings for the scheme.
	 */
	public static ConfigSettings getAllAvailableOSConfigSettings(PortalSession user, boolean isPage)
	{
		// create a config settings object to hold all of the nps
		// configurable settings
		ConfigSettings newConfigSettings = new ConfigSettings();
		Setting setting = null;
		Vector v = null;
		SettingValue value = null;

		// get the resource bundle
		ResourceBundle resource = ConfigManager.getUserResourceBundle(user);

		// create settings
		setting = new Setting();
		// Every label below comes from the user's resource bundle; ResourceBundle.getString throws
		// MissingResourceException for an absent key, so one missing key makes the whole list
		// fail.
		setting.setName(SCHEME_DESCRIPTION);
		setting.setDisplayName(resource.getString("Scheme_Description"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setDescription(resource.getString("Scheme_Description_Description"));
		setting.setRangeDescription(resource.getString("Unlimited"));
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(2);

		setting.setTranslatableValues(true);

		newConfigSettings.setSingleSettingObject(setting);

		// create settings
		setting = new Setting();
		setting.setName(SCHEME_PRIORITY);
		setting.setDisplayName(resource.getString("Scheme_priority_display_name"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setDescription(resource.getString("The_priority_of_this"));
		setting.setRangeDescription(resource.getString("0to_2_147_483_647"));
		// Priority is the only numeric range in this list, 0 to Integer.MAX_VALUE; getPriority
		// reads it back as text, "0" when absent.
		setting.setMaximumRange(Integer.MAX_VALUE);
		setting.setMinimumRange(0);
		setting.setType(2);
		setting.setOrder(3);

		newConfigSettings.setSingleSettingObject(setting);

		// create settings
		setting = new Setting();
		setting.setName(SERVICE_NAME);
		setting.setDisplayName(resource.getString("Service_Name"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setDescription(resource.getString("Service_Name_Description"));
		setting.setRangeDescription(resource.getString("Unlimited"));
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(9);
		// Service name, scheme type, users-can-add-gadgets and default assignment are all marked
		// advanced; name, description and priority are not.
		setting.setAdvanced(true);

		newConfigSettings.setSingleSettingObject(setting);

		// create settings
		setting = new Setting();
		setting.setName(SCHEME_TYPE);
		setting.setDisplayName(resource.getString("Scheme_type_display_name"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting
				.setDescription(resource.getString("Select_whether_the"));

		// The range description joins the three localized column labels with <BR/> markup, for
		// labels A, B and C giving "A<BR/>B<BR/>C"; the same labels are then paired with the fixed
		// SCHEME_TYPE_* ids as the available values.
		StringBuffer szBuffer = new StringBuffer();
		szBuffer.append(resource.getString("1_Column"));
		szBuffer.append("<BR/>");
		szBuffer.append(resource.getString("2_Column"));
		szBuffer.append("<BR/>");
		szBuffer.append(resource.getString("3_Column"));

		setting.setRangeDescription(szBuffer.toString());
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(5);

		// set all of the id and display values
		v = new Vector();
		value = new SettingValue(SCHEME_TYPE_1_COL, resource.getString("1_Column"));
		v.add(value);
		value = new SettingValue(SCHEME_TYPE_2_COL, resource.getString("2_Column"));
		v.add(value);
		value = new SettingValue(SCHEME_TYPE_3_COL, resource.getString("3_Column"));
		v.add(value);
		setting.setAvailableValues(v);

		setting.setOrder(10);
		setting.setAdvanced(true);

		newConfigSettings.setSingleSettingObject(setting);

		// create settings
		setting = new Setting();
		setting.setName(USERS_CAN_ADD_GADGETS);
		setting.setDisplayName(resource.getString("Users_can_add_gadgets_display_name"));
		v = new Vector();
		// Unlike the other settings in this list, this one is returned already carrying a value,
		// the text "false".
		v.add(new SettingValue(USERS_CAN_ADD_GADGETS_DEFAULT));
		setting.setValues(v);
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting
				.setDescription(resource.getString("Specifies_whether_the"));
		setting.setRangeDescription(resource.getString("true_BR_false"));
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(3);
		setting.setOrder(11);
        setting.setAdvanced(true);

		newConfigSettings.setSingleSettingObject(setting);

		// create settings
		setting = new Setting();
		setting.setName(DEFAULT_GADGET_ASSIGNMENT);
		setting.setDisplayName(resource.getString("Default_gadget_assignment_display_name"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting
				.setDescription(resource.getString("PDA_Stylesheet_ONLY"));
		setting
				.setRangeDescription(resource.getString("Must_be_the_name_of"));
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(12);
		setting.setAdvanced(true);

		newConfigSettings.setSingleSettingObject(setting);

		// create setting for user filter string
		setting = new Setting();
		// The filter strings, community GUID, path and categories get no display name, description
		// or range description, and both hide flags are set.
		setting.setName(SCHEME_USER_FILTER_STRING);
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(99);
		setting.setHideFromAdmin(true);
		setting.setHideFromUser(true);

		newConfigSettings.setSingleSettingObject(setting);

		// create setting for admin filter string
		setting = new Setting();
		setting.setName(SCHEME_ADMIN_FILTER_STRING);
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(99);
		setting.setHideFromAdmin(true);
		setting.setHideFromUser(true);

		newConfigSettings.setSingleSettingObject(setting);

		// create setting for community GUID
		setting = new Setting();
		setting.setName(COMMUNITY_GUID);
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(99);
		setting.setHideFromAdmin(true);
		setting.setHideFromUser(true);

		newConfigSettings.setSingleSettingObject(setting);

		// create settings for SCHEME_PATH
		setting = new Setting();
		setting.setName(SCHEME_PATH);
		setting.setDisplayName(resource.getString("Scheme_Path"));
		setting.setOverwriteable(true);
		// Path and Categories are the only settings here that allow several values.
		setting.setAllowMultipleValues(true);
		setting.setDescription(resource.getString("Scheme_Path_Description"));
		setting.setRangeDescription(resource.getString("Unlimited"));
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(99);
		setting.setHideFromAdmin(true);
		setting.setHideFromUser(true);

		newConfigSettings.setSingleSettingObject(setting);

		// create settings for scheme name
		setting = new Setting();
		setting.setName(SCHEME_NAME);
		setting.setDisplayName(resource.getString("Scheme_name_display_name"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setDescription(resource.getString("The_name_of_the_page"));
		setting.setRangeDescription(resource.getString("Unlimited"));
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
        // With isPage the name is hidden and given order 99 like the other hidden settings;
        // otherwise it is shown at order 1.
        if (isPage) {
		    setting.setOrder(99);
		    setting.setHideFromAdmin(true);
		    setting.setHideFromUser(true);
        } else {
            setting.setOrder(1);
        }

		newConfigSettings.setSingleSettingObject(setting);

		// create settings for categories
		setting = new Setting();
		// The key is a literal here and in getAllAvailableBAConfigSettings, so both places must
		// change together.
		setting.setName("Categories");
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(true);
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(99);
		setting.setHideFromAdmin(true);
		setting.setHideFromUser(true);

		newConfigSettings.setSingleSettingObject(setting);

		return newConfigSettings;
	}
	
	/**
	 * Create the Create Page Overlay settings for the server side.
	 * Basically the name and description; the name is required.
	 * @param user The user who is logged in and requesting the ConfigSettings.
	 * @return The ConfigSettings object containing all Setting objects 
	 * with the basic settings that need to be configurable for the PO.
	 */
	public static ConfigSettings getCreatePageOverlayConfigSettings(PortalSession user)
	{
		// create a config settings object to hold all of the nps
		// configurable settings
		ConfigSettings newConfigSettings = new ConfigSettings();
		Setting setting = null;

		// get the resource bundle
		ResourceBundle resource = ConfigManager.getUserResourceBundle(user);
		
		// create settings for scheme name
		setting = new Setting();
		setting.setName(SCHEME_NAME);
		setting.setDisplayName(resource.getString("Scheme_name_display_name"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setDescription(resource.getString("The_name_of_the_page"));
		setting.setRangeDescription(resource.getString("Unlimited"));
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		// Unlike the full object scheme list, the create and edit lists mark the name required and
		// translatable and never hide it.
		setting.setOrder(1);
		// set the required field
		setting.setRequired(true);
		setting.setTranslatableValues(true);
		
		newConfigSettings.setSingleSettingObject(setting);

		// create settings
		setting = new Setting();
		setting.setName(SCHEME_DESCRIPTION);
		setting.setDisplayName(resource.getString("Scheme_Description"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setDescription(resource.getString("Scheme_Description_Description"));
		setting.setRangeDescription(resource.getString("Unlimited"));
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(2);

		setting.setTranslatableValues(true);

		newConfigSettings.setSingleSettingObject(setting);

		return newConfigSettings;
	}
	
	/**
	 * Gets the available Page Overlay settings for the server side.
	 * @param user The user who is logged in and requesting the ConfigSettings.
	 * @return The ConfigSettings object containing the name and description
	 * Setting objects.
	 */
	public static ConfigSettings getAllAvailablePageOverlayConfigSettings(PortalSession user)
	{
		// create a config settings object to hold all of the nps
		// configurable settings
		ConfigSettings newConfigSettings = new ConfigSettings();
		Setting setting = null;

		// get the resource bundle
		ResourceBundle resource = ConfigManager.getUserResourceBundle(user);
		
		// create settings for scheme name
		setting = new Setting();
		// Builds the same two settings with the same values as getCreatePageOverlayConfigSettings;
		// a change to one list is not reflected in the other.
		setting.setName(SCHEME_NAME);
		setting.setDisplayName(resource.getString("Scheme_name_display_name"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setDescription(resource.getString("The_name_of_the_page"));
		setting.setRangeDescription(resource.getString("Unlimited"));
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(1);
		// set the required field
		setting.setRequired(true);
		setting.setTranslatableValues(true);
		newConfigSettings.setSingleSettingObject(setting);

		// create settings
		setting = new Setting();
		setting.setName(SCHEME_DESCRIPTION);
		setting.setDisplayName(resource.getString("Scheme_Description"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setDescription(resource.getString("Scheme_Description_Description"));
		setting.setRangeDescription(resource.getString("Unlimited"));
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(2);
		setting.setTranslatableValues(true);
		newConfigSettings.setSingleSettingObject(setting);

		return newConfigSettings;
	}
	
	/**
	 * Create the Create Page settings for the server side: the required name,
	 * the description and the hidden path.
	 * @param user The user who is logged in and requesting the ConfigSettings.
	 * @return The ConfigSettings object containing the Setting objects.
	 */
	public static ConfigSettings getCreateOSConfigSettings(PortalSession user)
	{
		// create a config settings object to hold all of the nps
		// configurable settings
		ConfigSettings newConfigSettings = new ConfigSettings();
		Setting setting = null;

		// get the resource bundle
		ResourceBundle resource = ConfigManager.getUserResourceBundle(user);
		
		// create settings for scheme name
		setting = new Setting();
		setting.setName(SCHEME_NAME);
		setting.setDisplayName(resource.getString("Scheme_name_display_name"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setDescription(resource.getString("The_name_of_the_page"));
		setting.setRangeDescription(resource.getString("Unlimited"));
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setRequired(true);
		// Same required, translatable name as the page overlay lists, with description and a
		// hidden multi-valued path added after it.
		setting.setOrder(1);
		setting.setTranslatableValues(true);
		newConfigSettings.setSingleSettingObject(setting);

		// create settings
		setting = new Setting();
		setting.setName(SCHEME_DESCRIPTION);
		setting.setDisplayName(resource.getString("Scheme_Description"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setDescription(resource.getString("Scheme_Description_Description"));
		setting.setRangeDescription(resource.getString("Unlimited"));
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(2);
		setting.setTranslatableValues(true);
		newConfigSettings.setSingleSettingObject(setting);
		
		// create settings for SCHEME_PATH
		setting = new Setting();
		// Path is part of the returned settings but hidden from admin and user, with several
		// values allowed.
		setting.setName(SCHEME_PATH);
		setting.setDisplayName(resource.getString("Scheme_Path"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(true);
		setting.setDescription(resource.getString("Scheme_Path_Description"));
		setting.setRangeDescription(resource.getString("Unlimited"));
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(99);
		setting.setHideFromAdmin(true);
		setting.setHideFromUser(true);
		newConfigSettings.setSingleSettingObject(setting);
		
		return newConfigSettings;
	}
	
	/**
	 * Gets the name setting for the Rename Page Setting on the server side.
	 * @param user The user who is logged in and requesting the ConfigSettings.
	 * @return The ConfigSettings object containing the name Setting object.
	 */
	public static ConfigSettings getRenamePageSettings(PortalSession user)
	{
		// create a config settings object to hold all of the nps
		// configurable settings
		ConfigSettings newConfigSettings = new ConfigSettings();
		Setting setting = null;

		// get the resource bundle
		ResourceBundle resource = ConfigManager.getUserResourceBundle(user);
		
		// create settings for scheme name
		setting = new Setting();
		// Only the name is returned, defined exactly as in the create lists: required,
		// translatable, order 1.
		setting.setName(SCHEME_NAME);
		setting.setDisplayName(resource.getString("Scheme_name_display_name"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setDescription(resource.getString("The_name_of_the_page"));
		setting.setRangeDescription(resource.getString("Unlimited"));
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setRequired(true);
		setting.setOrder(1);
		setting.setTranslatableValues(true);
		newConfigSettings.setSingleSettingObject(setting);
		
		return newConfigSettings;
	}
	
	/**
	 * Get all of the available server side branding scheme settings.
	 * @param user The user who is logged in and requesting the ConfigSettings.
	 * @return The ConfigSettings object containing all branding scheme Setting objects.
	 */
	public static ConfigSettings getAllAvailableBAConfigSettings(PortalSession user)
	{
		// Delegates with singleDefaultScheme true, so Default Scheme allows one value with type
		// code 0.
		return getAllAvailableBAConfigSettings(user, true);
	}
	
	/**
	 * Gets all of the available server side branding scheme settings.
	 * @param user The user who is logged in and requesting the ConfigSettings.
	 * @param singleDefaultScheme True to only allow the portal admin to set a
	 * single default scheme; else set to false to allow as many default schemes
	 * as desired.
	 * @return The ConfigSettings object containing all branding scheme Setting objects.
	 */
	public static ConfigSettings getAllAvailableBAConfigSettings(PortalSession user, boolean singleDefaultScheme)
	{
		// create a config settings object to hold all of the nps
		// configurable settings
		ConfigSettings newConfigSettings = new ConfigSettings();
		Setting setting = null;
		Vector v = null;
		SettingValue value = null;

		// get the resource bundle
		ResourceBundle resource = ConfigManager.getUserResourceBundle(user);

		// create settings
		setting = new Setting();
		setting.setName(SCHEME_NAME);
		setting.setDisplayName(resource.getString("Scheme_name_display_name"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		// The name description uses the The_name_of_the_theme key, shared with
		// getCreateBAConfigSettings, instead of the page key used by the object scheme lists.
		setting
				.setDescription(resource.getString("The_name_of_the_theme"));
		setting.setRangeDescription(resource.getString("Unlimited"));
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(1);

		setting.setTranslatableValues(true);

		newConfigSettings.setSingleSettingObject(setting);

		// create settings
		setting = new Setting();
		setting.setName(SCHEME_DESCRIPTION);
		setting.setDisplayName(resource.getString("Scheme_Description"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setDescription(resource.getString("Scheme_Description_Description"));
		setting.setRangeDescription(resource.getString("Unlimited"));
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(2);
		setting.setTranslatableValues(true);

		newConfigSettings.setSingleSettingObject(setting);

		// create settings
		setting = new Setting();
		// Portal title is translatable like name and description; skin name below is not.
		setting.setName(PORTAL_TITLE);
		setting.setDisplayName(resource.getString("Portal_title_display_name"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setDescription(resource.getString("This_is_the_title_of"));
		setting.setRangeDescription(resource.getString("Unlimited"));
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(3);

		setting.setTranslatableValues(true);

		newConfigSettings.setSingleSettingObject(setting);

		// create settings
		setting = new Setting();
		setting.setName(SKIN_NAME);
		setting.setDisplayName(resource.getString("Skin_name_display_name"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setDescription(resource.getString("This_is_the_main_skin"));
		setting.setRangeDescription("");
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		// Skin name uses type code 6, the same code Default Scheme receives below when several
		// default schemes are allowed.
		setting.setType(6);
		setting.setOrder(5);

		newConfigSettings.setSingleSettingObject(setting);

		// create settings
		setting = new Setting();
		setting.setName(SCHEME_PRIORITY);
		setting.setDisplayName(resource.getString("Scheme_priority_display_name"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setDescription(resource.getString("Branding_Scheme_priority"));
		setting.setRangeDescription(resource.getString("0to_2_147_483_647"));
		setting.setMaximumRange(Integer.MAX_VALUE);
		setting.setMinimumRange(0);
		setting.setType(2);
		setting.setOrder(6);

		newConfigSettings.setSingleSettingObject(setting);

		// create settings
		setting = new Setting();
		setting.setName(IA_DEFAULT_OBJECT_SCHEME);
		setting.setDisplayName(resource.getString("Default_object_scheme_display_name"));
		setting.setOverwriteable(true);
		// false allows several values and switches the type code from 0 to 6; true keeps one value
		// of type 0.
		if (!singleDefaultScheme)
		{
			setting.setAllowMultipleValues(true);
		}
		else
		{
			setting.setAllowMultipleValues(false);
		}
		setting.setDescription(resource.getString("Specify_which_Object"));
		setting.setRangeDescription(resource.getString("Unlimited"));
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		if (!singleDefaultScheme)
		{
			setting.setType(6);
		}
		else
		{
			setting.setType(0);
		}
		setting.setOrder(7);
        setting.setAdvanced(false);

		newConfigSettings.setSingleSettingObject(setting);

		// create settings
		setting = new Setting();
		// Branding layout choices stop at three columns, while the inherited area type below adds
		// Paged.
		setting.setDisplayName(resource.getString("BA_scheme_type_display_name"));
		setting.setName(BA_SCHEME_TYPE);
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setDescription(resource.getString("Select_whether_the1"));
		StringBuffer szBuffer = new StringBuffer();
		szBuffer.append(resource.getString("1_Column"));
		szBuffer.append("<BR/>");
		szBuffer.append(resource.getString("2_Column"));
		szBuffer.append("<BR/>");
		szBuffer.append(resource.getString("3_Column"));
		setting.setRangeDescription(szBuffer.toString());
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(5);

		// set all of the id and display values
		v = new Vector();
		value = new SettingValue(SCHEME_TYPE_1_COL, resource.getString("1_Column"));
		v.add(value);
		value = new SettingValue(SCHEME_TYPE_2_COL, resource
				.getString("2_Column"));
		v.add(value);
		value = new SettingValue(SCHEME_TYPE_3_COL, resource
				.getString("3_Column"));
		v.add(value);
		setting.setAvailableValues(v);

		setting.setOrder(10);
		setting.setAdvanced(true);

		newConfigSettings.setSingleSettingObject(setting);
		
		// create settings
		setting = new Setting();
		setting.setName(IA_SCHEME_TYPE);
		setting.setDisplayName(resource.getString("IA_scheme_type_display_name"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setDescription(resource.getString("Select_whether_the2"));
		// A fresh buffer is needed for each choice list; appending to the old one would keep the
		// previous labels in front.
		szBuffer = new StringBuffer();
		szBuffer.append(resource.getString("1_Column"));
		szBuffer.append("<BR/>");
		szBuffer.append(resource.getString("2_Column"));
		szBuffer.append("<BR/>");
		szBuffer.append(resource.getString("3_Column"));
		szBuffer.append("<BR/>");
		// Paged is the fourth label, paired with SCHEME_TYPE_PAGED in the available values below.
		szBuffer.append(resource.getString("Paged"));
		setting.setRangeDescription(szBuffer.toString());
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(5);

		// set all of the id and display values
		v = new Vector();
		value = new SettingValue(SCHEME_TYPE_1_COL, resource.getString("1_Column"));
		v.add(value);
		value = new SettingValue(SCHEME_TYPE_2_COL, resource.getString("2_Column"));
		v.add(value);
		value = new SettingValue(SCHEME_TYPE_3_COL, resource.getString("3_Column"));
		v.add(value);
		value = new SettingValue(SCHEME_TYPE_PAGED, resource.getString("Paged"));
		v.add(value);
		setting.setAvailableValues(v);

		setting.setOrder(11);
		setting.setAdvanced(true);

		newConfigSettings.setSingleSettingObject(setting);

		// create settings
		setting = new Setting();
		// Offers header, three columns and footer; these ids are the strings getPositionNumber
		// ranks, with footer landing in the catch-all rank 4.
		setting.setName(IA_POSITION);
		setting.setDisplayName(resource.getString("IA_position_display_name"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setDescription(resource.getString("Specify_the_position"));
		szBuffer = new StringBuffer();
		szBuffer.append(resource.getString("Header"));
		szBuffer.append("<BR/>");
		szBuffer.append(resource.getString("Column_1"));
		szBuffer.append("<BR/>");
		szBuffer.append(resource.getString("Column_2"));
		szBuffer.append("<BR/>");
		szBuffer.append(resource.getString("Column_3"));
		szBuffer.append("<BR/>");
		szBuffer.append(resource.getString("Footer"));
		setting.setRangeDescription(szBuffer.toString());
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(5);

		// set all of the id and display values
		v = new Vector();
		value = new SettingValue(IA_POSITION_HEADER, resource.getString("Header"));
		v.add(value);
		value = new SettingValue(IA_POSITION_COL1, resource.getString("Column_1"));
		v.add(value);
		value = new SettingValue(IA_POSITION_COL2, resource.getString("Column_2"));
		v.add(value);
		value = new SettingValue(IA_POSITION_COL3, resource.getString("Column_3"));
		v.add(value);
		value = new SettingValue(IA_POSITION_FOOTER, resource.getString("Footer"));
		v.add(value);
		setting.setAvailableValues(v);

		setting.setOrder(12);
		setting.setAdvanced(true);

		newConfigSettings.setSingleSettingObject(setting);

		// create settings
		setting = new Setting();
		setting.setName(IA_PRIORITY);
		setting.setDisplayName(resource.getString("IA_priority_display_name"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setDescription(resource.getString("The_priority_of_the"));
		setting.setRangeDescription(resource.getString("Anumber_from_0_to_2"));
		// Spans 0 to Integer.MAX_VALUE like the scheme priority at order 6.
		setting.setMaximumRange(Integer.MAX_VALUE);
		setting.setMinimumRange(0);
		setting.setType(2);
		setting.setOrder(13);
		setting.setAdvanced(true);

		newConfigSettings.setSingleSettingObject(setting);

		// create setting for user filter string
		setting = new Setting();
		// The hidden settings match those of getAllAvailableOSConfigSettings except Path, which
		// this list does not include.
		setting.setName(SCHEME_USER_FILTER_STRING);
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(99);
		setting.setHideFromAdmin(true);
		setting.setHideFromUser(true);

		newConfigSettings.setSingleSettingObject(setting);

		// create setting for admin filter string
		setting = new Setting();
		setting.setName(SCHEME_ADMIN_FILTER_STRING);
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(99);
		setting.setHideFromAdmin(true);
		setting.setHideFromUser(true);

		newConfigSettings.setSingleSettingObject(setting);

		// create setting for community GUID
		setting = new Setting();
		setting.setName(COMMUNITY_GUID);
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(99);
		setting.setHideFromAdmin(true);
		setting.setHideFromUser(true);

		newConfigSettings.setSingleSettingObject(setting);

		// create settings for categories
		setting = new Setting();
		setting.setName("Categories");
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(true);
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(99);
		setting.setHideFromAdmin(true);
		setting.setHideFromUser(true);

		newConfigSettings.setSingleSettingObject(setting);

		return newConfigSettings;
	}

	/**
	 * Gets all of the basic settings needed to create a branding scheme on the
	 * server side.
	 * 
	 * @param user
	 *            The PortalSession object of the user requesting this
	 *            information.
	 * @return The ConfigSettings needed to create all of the basic Branding
	 *         Area Scheme data required to fill the Create Branding Area page.
	 */
	public static ConfigSettings getCreateBAConfigSettings(PortalSession user)
	{
		// create a config settings object to hold all of the nps
		// configurable settings
		ConfigSettings newConfigSettings = new ConfigSettings();
		Setting setting = null;

		// get the resource bundle
		ResourceBundle resource = ConfigManager.getUserResourceBundle(user);

		// create settings
		setting = new Setting();
		// Only name and description, both translatable; here the name is not marked required,
		// unlike the page create lists.
		setting.setName(SCHEME_NAME);
		setting.setDisplayName(resource.getString("Scheme_name_display_name"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setDescription(resource.getString("The_name_of_the_theme"));
		setting.setRangeDescription(resource.getString("Unlimited"));
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(1);

		setting.setTranslatableValues(true);

		newConfigSettings.setSingleSettingObject(setting);

		// create settings
		setting = new Setting();
		setting.setName(SCHEME_DESCRIPTION);
		setting.setDisplayName(resource.getString("Scheme_Description"));
		setting.setOverwriteable(true);
		setting.setAllowMultipleValues(false);
		setting.setDescription(resource.getString("Scheme_Description_Description"));
		setting.setRangeDescription(resource.getString("Unlimited"));
		setting.setMaximumRange(0);
		setting.setMinimumRange(0);
		setting.setType(0);
		setting.setOrder(2);
		setting.setTranslatableValues(true);

		newConfigSettings.setSingleSettingObject(setting);

		return newConfigSettings;
	}

	/**
	 * Writes the user specific ("bhConfigRW") scheme settings, including only
	 * the overwriteable gadget assignments.
	 * 
	 * @param connection
	 *            The live LDAP connection to the directory.
	 * @param szFDN
	 *            The FDN of the object the settings are written to.
	 * @param iScope
	 *            The scope of the scheme.
	 * @throws PortalDirectoryException
	 *             Thrown if there is any problem with the directory or the
	 *             directory connection.
	 */
	public void writeUserRWSchemeSettings(PortalConnection connection,
			String szFDN, int iScope) throws PortalDirectoryException
	{
		// use the current settings
		ConfigSettings selectedSettings = (ConfigSettings) m_settings;

        // create a new config settings object
        ConfigSettings copyOfSettings = new ConfigSettings(selectedSettings.getOCR());

		// The new settings start from the current record's OCR but receive only two entries: the
		// branding scheme type, and only when it is overwriteable, then the object FDN. m_settings
		// must be a ConfigSettings or the cast above throws ClassCastException.
		if (selectedSettings.isSettingOverwriteable(BA_SCHEME_TYPE)) {
			copyOfSettings.setSetting(BA_SCHEME_TYPE, selectedSettings
					.getSetting(BA_SCHEME_TYPE));
		}

		// The stored FDN is m_szSettingsFDN, not the target szFDN, so reading this record back
		// with setData fills both FDN fields with m_szSettingsFDN.
		copyOfSettings.setSetting(OBJECT_FDN, m_szSettingsFDN);

		// write the new settings for the scheme
		ObjectConfigRecord ocr = new ObjectConfigRecord(copyOfSettings);
		// Gadget ID 0 is used by every scheme record this class writes or deletes; here the key
		// also takes its PCO from ConfigManager rather than from m_portalID.
		ocr.setGadgetID(0);
		ocr.setObjectGUID(m_objectID);
		ocr.setPCO(ConfigManager.getPCOID());
		ocr.setSchemeID((int) m_schemeID);
		ocr.setType(iScope);

		// add all of the gadgets to the object scheme assignment 
		// (but, only those that are overwriteable)
		if ((m_gadgetAssignments != null) && (!m_gadgetAssignments.isEmpty()))
		{
			Enumeration enumeration = m_gadgetAssignments.elements();
			GadgetAssignment gadget = null;
			while (enumeration.hasMoreElements())
			{
				gadget = (GadgetAssignment) enumeration.nextElement();
				// Only overwriteable assignments are added; each one's properties are built
				// against this ocr and appended to its DOM, which has to happen before
				// convertDOMtoXML below.
				if (gadget.isAssignmentOverwriteable()) {
					ConfigSettings gadgetProperties = (ConfigSettings) gadget.getAssignmentProperties(ocr);
					gadgetProperties.addSettingsToDOM();
				}
			}
		}

		// The DOM is converted once, after the settings and every chosen assignment have been
		// added.
		ocr.convertDOMtoXML();

		// now write the settings back to the directory
		ObjectConfig config = new ObjectConfig(ConfigManager.getPCOID(), szFDN,
				"bhConfigRW");
		// Written to the bhConfigRW attribute of szFDN, under the PCO from ConfigManager.
		config.writeRecord(connection, ocr);
	}

	/**
	 * Saves a scheme's settings ("bhConfig") for the scheme's own FDN.
	 * 
	 * @param connection
	 *            The live LDAP connection to the directory.
	 * @param pco
	 *            The DN of the PCO object where this scheme is located.
	 * @param iScope The scope of the scheme.
	 * @throws PortalDirectoryException
	 *             Thrown if there is any problem with the directory or the
	 *             directory connection.
	 */
	public void writeSchemeSettings(PortalConnection connection, String pco, int iScope) throws PortalDirectoryException
	{
		// Writes to the scheme's own m_szFDN in bhConfig; after emptySchemeData, or when the
		// record had no OBJECT_FDN, that target is null.
		writeSchemeSettings(connection, m_szFDN, pco, iScope, "bhConfig");
	}

	/**
	 * Write a scheme's settings to the given object.
	 * The FDN passed in to this method may not be the one of this scheme,
	 * that way we can create a scheme for a user based on another scheme.
	 * 
	 * @param connection
	 *            The live LDAP connection to the directory.
	 * @param szFDN The FDN of the object the settings are written to. 
	 * @param pco
	 *            The DN of the PCO object where this scheme is located.
	 * @param iScope The scope of the scheme.
	 * @param szConfigType The attribute the scheme is saved in, for example
	 * bhConfig or bhConfigRW. 
	 * @throws PortalDirectoryException
	 *             Thrown if there is any problem with the directory or the
	 *             directory connection.
	 */
	public void writeSchemeSettings(PortalConnection connection, String szFDN, String pco, int iScope, String szConfigType)
        throws PortalDirectoryException
	{
		// create a new copy of the settings so we do
		// not lose any data
		ConfigSettings copyOfSettings = (ConfigSettings) m_settings.copy();

		// Only scope type 5 gets the OBJECT_FDN entry, added to the copy so m_settings itself
		// stays without it as setData left it; m_settings must not be null, since copy is called
		// on it.
		if (iScope == 5)
		{
			copyOfSettings.setSetting(OBJECT_FDN, m_szSettingsFDN);
		}

		// write the new settings for the scheme
		ObjectConfigRecord ocr = new ObjectConfigRecord(copyOfSettings);
		ocr.setGadgetID(0);
		ocr.setObjectGUID(m_objectID);
		// Here the PCO comes from the argument, unlike writeUserRWSchemeSettings, which uses
		// ConfigManager.getPCOID.
		ocr.setPCO(pco);
		ocr.setSchemeID((int) m_schemeID);
		ocr.setType(iScope);

		// add all of the gadgets to the object scheme assignment
		if ((m_gadgetAssignments != null) && (!m_gadgetAssignments.isEmpty()))
		{
			Enumeration enumeration = m_gadgetAssignments.elements();
			GadgetAssignment gadget = null;
			while (enumeration.hasMoreElements())
			{
				gadget = (GadgetAssignment) enumeration.nextElement();
				// Every assignment is written here, whatever its overwriteable flag.
				ConfigSettings gadgetProperties = (ConfigSettings) gadget.getAssignmentProperties(ocr);
				gadgetProperties.addSettingsToDOM();
			}
		}

		ocr.convertDOMtoXML();

		// now write the settings back to the directory
		ObjectConfig config = new ObjectConfig(pco, szFDN, szConfigType);
		config.writeRecord(connection, ocr);
	}

	/**
	 * Write the name and gadget assignments of this scheme to another object.
	 * 
	 * @param connection
	 *            The live LDAP connection to the directory.
	 * @param pco
	 *            The DN of the PCO object where this scheme is located.
	 * @param szFDN
	 *            The FDN of the object the settings are written to.
	 * @param objectGUID
	 *            The GUID of the object the settings are written to.
	 * @throws PortalDirectoryException
	 *             Thrown if there is any problem with the directory or the
	 *             directory connection.
	 */
	public void writeGadgetAssignmentsToAnotherScheme(
			PortalConnection connection, String pco, String szFDN, String objectGUID)
			throws PortalDirectoryException
	{
		// use the current settings
		ConfigSettings selectedSettings = (ConfigSettings) m_settings;

        // create a new config settings object
        ConfigSettings copyOfSettings = new ConfigSettings(selectedSettings.getOCR());

		// Only the scheme name and OBJECT_FDN are copied; description, priority and the other
		// settings are not part of the target record.
		copyOfSettings.setSetting(SCHEME_NAME, selectedSettings
				.getSetting(SCHEME_NAME));
		copyOfSettings.setSetting(OBJECT_FDN, m_szSettingsFDN);

		// write the new settings for the scheme
		ObjectConfigRecord ocr = new ObjectConfigRecord(copyOfSettings);
		ocr.setGadgetID(0);
		// The record is keyed by the target's objectGUID but keeps this scheme's ID, so the target
		// gets an entry under the same scheme ID.
		ocr.setObjectGUID(objectGUID);
		ocr.setPCO(pco);
		ocr.setSchemeID((int) m_schemeID);
		// Scope type is fixed at 5, the value for which writeSchemeSettings also adds OBJECT_FDN.
		ocr.setType(5);

		// add all of the gadgets to the object scheme assignment
		boolean bIsEmpty = true;
		// bIsEmpty stays true for a null or empty vector; the record is still built and converted,
		// then handed to deleteRecord instead of writeRecord.
		if ((m_gadgetAssignments != null) && (!m_gadgetAssignments.isEmpty()))
		{
			bIsEmpty = false;
			Enumeration enumeration = m_gadgetAssignments.elements();
			GadgetAssignment gadget = null;
			while (enumeration.hasMoreElements())
			{
				gadget = (GadgetAssignment) enumeration.nextElement();
				ConfigSettings gadgetProperties = (ConfigSettings) gadget.getAssignmentProperties(ocr);
				gadgetProperties.addSettingsToDOM();
			}
		}

		ocr.convertDOMtoXML();

		// now write the settings back to the directory
		ObjectConfig config = new ObjectConfig(pco, szFDN,
				"bhConfig");

		// without gadget assignments the record is deleted instead
		if (bIsEmpty == true)
		{
			config.deleteRecord(connection, ocr);
		}
		else
		{
			config.writeRecord(connection, ocr);
		}
	}

	/**
	 * Delete the scheme settings from the directory.
	 * 
	 * @param connection
	 *            The live LDAP connection to the directory.
	 * @param pco
	 *            The DN of the PCO object where this scheme is located.
	 * @param szFDN
	 *            The FDN of the object the scheme is stored on.
	 * @param iScope
	 *            The scope of the scheme.
	 * @param szConfigType
	 *            The attribute the scheme is stored in.
	 * @throws PortalDirectoryException
	 *             Thrown if there is any problem with the directory or the
	 *             directory connection.
	 */
	public void deleteScheme(PortalConnection connection, String pco,
			String szFDN, int iScope, String szConfigType) throws PortalDirectoryException
	{
		// delete the scheme using the OCR
		ObjectConfigRecord ocr = new ObjectConfigRecord();
		// The record carries no settings, only key fields, so m_objectID and m_schemeID must match
		// the stored record for the delete to find it.
		ocr.setGadgetID(0);
		ocr.setObjectGUID(m_objectID);
		ocr.setPCO(pco);
		ocr.setSchemeID((int) m_schemeID);
		ocr.setType(iScope);
		ObjectConfig config = new ObjectConfig(pco, szFDN, szConfigType);
		// The scheme record goes first, then each assignment's own configuration; a directory
		// failure here throws before any assignment is touched.
		config.deleteRecord(connection, ocr);

		// loop through and delete all of the attributes underneath the gadget assignments
		Vector assignments = getGadgetAssignments();
		if ((assignments != null) && (!assignments.isEmpty()))
		{
			Enumeration enumeration = assignments.elements();
			GadgetAssignment currentAssignment = null;
			while (enumeration.hasMoreElements())
			{
				currentAssignment = (GadgetAssignment) enumeration.nextElement();
				// Assignments without their own gadget config are skipped; with a null or empty
				// vector only the scheme record is deleted.
				if (currentAssignment.hasGadgetConfig() == true)
				{
                    currentAssignment.deleteConfigSettings(connection, szFDN, pco, szConfigType);
				}
			}
		}
	}

	/**
	 * Creates a copy of the Scheme. This method clones the scheme.
	 * 
	 * @return A copy of the scheme.
	 */
	public Scheme copy()
	{
		// Builds a new scheme field by field; FDNs and object ID are copied only when non-null,
		// which gives the same result since a new Scheme starts with nulls.
		Scheme copyScheme = new Scheme();

		// first duplicate the settings
		if (m_szFDN != null)
		{
			copyScheme.setFDN(m_szFDN);
		}

		if (m_szSettingsFDN != null)
		{
			copyScheme.setSettingsFDN(m_szSettingsFDN);
		}

		if (m_objectID != null)
		{
			copyScheme.setObjectID(m_objectID);
		}

		copyScheme.setSchemeID(m_schemeID);
		copyScheme.setSchemeType(m_schemeType);
		// Portal ID is copied unconditionally, null included.
		copyScheme.setPortalID(m_portalID);

		if (m_settings != null)
		{
			// Settings go through ConfigData.copy instead of sharing the reference; null settings
			// stay null in the copy.
			ConfigData copySettings = m_settings.copy();
			copyScheme.setSettings(copySettings);
		}

		// now put in the gadget assignments
		if (m_gadgetAssignments != null)
		{
			GadgetAssignment originalGadgetAssignment = null;
			GadgetAssignment copyGadgetAssignment = null;
			Enumeration enumeration = m_gadgetAssignments.elements();
			Vector copyVector = new Vector();
			while (enumeration.hasMoreElements())
			{
				originalGadgetAssignment = (GadgetAssignment) enumeration
						.nextElement();
				// Each assignment is copied and re-pointed at copyScheme, so the copies' scheme
				// back references never reach the original.
				copyGadgetAssignment = originalGadgetAssignment.copy();
				copyGadgetAssignment.setScheme(copyScheme);
				copyVector.addElement(copyGadgetAssignment);
			}

			copyScheme.setGadgetAssignments(copyVector);
		}

		// The default assignment fields and the cached community flag are not carried over, so
		// getDefaultGadgetAssignment on the copy returns null.
		return copyScheme;
	}

	/**
	 * Creates a copy of the object scheme. This method clones the scheme.
	 * 
	 * @return A copy of the scheme with all of the gadget assignments.
	 */
	protected Object clone() throws CloneNotSupportedException
	{
		// Delegates to copy, so it never throws CloneNotSupportedException and always returns a
		// Scheme.
		return copy();
	}

	/**
	 * Returns a reference to the gadget assignment that is marked as the default.
	 * @return A reference to the gadget assignment marked as default.
	 */
	public GadgetAssignment getDefaultGadgetAssignment()
	{
		// Set only inside readGadgetAssignments; null when no assignment has been read and kept.
		return defaultGadgetAssignment;
	}
	
	/**
	 * Get the name of the scheme in string form without locale translation.
	 * 
	 * @return The name of the scheme.
	 */
	public String getName()
	{
		String szReturn = null;

		// Null settings give null; otherwise the raw stored name is returned, not a display value.
		if (m_settings != null)
		{
			szReturn = m_settings.getSingleSetting(SCHEME_NAME);
		}

		return szReturn;
	}

	/**
	 * Get the name of the scheme in string form and translated with the given
	 * locale.
	 * 
	 * @param user
	 *            The user requesting this information.
	 * @return The name of the scheme.
	 */
	public String getName(PortalSession user)
	{
		String szReturn = null;

		if (m_settings != null)
		{
			// Unlike getName(), the session is passed to getSingleSettingDisplayValue instead of
			// reading the stored text; null settings still give null.
			szReturn = m_settings.getSingleSettingDisplayValue(SCHEME_NAME,
					user);
		}

		return szReturn;
	}

	/**
	 * Get the description of the scheme in string form without locale translation.
	 * 
	 * @return The description of the scheme.
	 */
	public String getDescription()
	{
		String szReturn = null;

		if (m_settings != null)
		{
			szReturn = m_settings.getSingleSetting(SCHEME_DESCRIPTION);
		}

		return szReturn;
	}

	/**
	 * Get the description of the scheme in string form and translated with the given
	 * locale.
	 * 
	 * @param user
	 *            The user requesting this information.
	 * @return The description of the scheme.
	 */
	public String getDescription(PortalSession user)
	{
		String description = null;

		if (m_settings != null)
		{
			description = m_settings.getSingleSettingDisplayValue(SCHEME_DESCRIPTION, user);
		}

		return description;
	}
	
	/**
	 * Gets the value of the service name for the scheme. Falls back to the
	 * unique ID when no service name is set.
	 * 
	 * @return The value of the service name of the scheme.
	 */
	public String getServiceName()
	{
		String szReturn = null;

		if (m_settings != null)
		{
			szReturn = m_settings.getSingleSetting(SERVICE_NAME);
			// An absent or empty service name falls back to getUniqueID, which is null when the
			// object ID is unset. With no settings at all the result is null, not the unique ID.
			if ((szReturn == null) || (szReturn.length() == 0))
			{
				return getUniqueID();
			}
		}

		return szReturn;
	}

	/**
	 * Gets the value of the priority for the scheme.
	 * 
	 * @return The priority for this scheme, "0" if not set.
	 */
	public String getPriority()
	{
		String szReturn = null;

		if (m_settings != null)
		{
			// An absent priority reads as "0", but with no settings the method returns null.
			szReturn = m_settings.getSingleSetting(SCHEME_PRIORITY, "0");
		}

		return szReturn;
	}

	/**
	 * Get a unique ID of this scheme. The unique ID is defined as the GUID of
	 * the linked scheme object, a colon (':'), and the scheme ID.
	 * 
	 * @return The unique ID of the scheme.
	 */
	public String getUniqueID()
	{
		String szReturn = null;

		// Null or empty object ID gives null. Example: object ID "G1" and scheme ID 7 give "G1:7".
		if ((getObjectID() != null) && (getObjectID().length() != 0))
		{
			StringBuffer szBuffer = new StringBuffer();
			szBuffer.append(getObjectID());
			szBuffer.append(":");
			szBuffer.append(getSchemeID());

			szReturn = szBuffer.toString();
		}

		return szReturn;
	}

	/**
	 * Cache for isCommunity; null until the first call computes it.
	 */
	private Boolean m_boolIsComm = null;
	/**
	 * Checks to determine if this page overlay is a community or not.
	 * 
	 * @return true if the admin filter string marks the page overlay as a
	 *         community; else false.
	 */
	public boolean isCommunity()
	{
		boolean boolIsCommunity = false;

		// Computed once from the admin filter string and reused afterwards; later changes to the
		// settings do not alter the answer for this object.
		if (m_boolIsComm == null)
		{
			if (m_settings != null)
			{
				String szCategories = m_settings
						.getSingleSetting(SCHEME_ADMIN_FILTER_STRING);
				if (szCategories != null)
				{
					// Compares ignoring case, so an admin filter string of "community" counts; any
					// other string, or none, gives false.
					boolIsCommunity = szCategories
							.equalsIgnoreCase(SCHEME_CATEGORY_COMMUNITY);
				}
			}
			m_boolIsComm = new Boolean(boolIsCommunity);
		}
		else
		{
			boolIsCommunity = m_boolIsComm.booleanValue();
		}

		return boolIsCommunity;
	}

	/**
	 * Get the community GUID.
	 * 
	 * @return The community GUID.
	 */
	public String getCommunityGUID()
	{
		String szReturn = null;

		if (m_settings != null)
		{
			szReturn = m_settings.getSingleSetting(COMMUNITY_GUID);
		}

		return szReturn;
	}

	/**
	 * Get the filter string for this page overlay when set up for a user
	 * community.
	 * 
	 * @return Returns the user filter string.
	 */
	public String getUserFilterString()
	{
		String szReturn = null;

		if (m_settings != null)
		{
			szReturn = m_settings.getSingleSetting(SCHEME_USER_FILTER_STRING);
		}

		return szReturn;
	}

	/**
	 * Set the filter string for this page overlay when set up for a user
	 * community. This method will only set the value locally, it will not
	 * write it out to the object store.
	 * 
	 * @param userFilterString
	 *            The user filter string to set.
	 */
	public void setUserFilterString(String userFilterString)
	{
		// make sure we have some settings
		if (m_settings == null)
		{
			// The settings object is created on demand so a filter can be set on a scheme never
			// loaded with setData.
			m_settings = new ConfigSettings();
		}

		// now store the filter string
		if ((userFilterString == null) || (userFilterString.length() == 0))
		{
			// Null and empty both remove the setting rather than storing an empty value.
			m_settings.removeSetting(SCHEME_USER_FILTER_STRING);
		}
		else
		{
			m_settings
					.setSetting(SCHEME_USER_FILTER_STRING, userFilterString);
		}
	}

	/**
	 * Get the filter string for this page overlay when set up for an admin role.
	 * 
	 * @return Returns the admin filter string.
	 */
	public String getAdminFilterString()
	{
		String szReturn = null;

		if (m_settings != null)
		{
			szReturn = m_settings.getSingleSetting(SCHEME_ADMIN_FILTER_STRING);
		}

		return szReturn;
	}

	/**
	 * Set the filter string for this page overlay when set up for an admin
	 * role. This method will only set the value locally, it will not write it
	 * out to the object store.
	 * 
	 * @param adminFilterString
	 *            The admin filter string to set.
	 */
	public void setAdminFilterString(String adminFilterString)
	{
		// make sure we have some settings
		if (m_settings == null)
		{
			m_settings = new ConfigSettings();
		}

		// now store the filter string
		if ((adminFilterString == null) || (adminFilterString.length() == 0))
		{
			// Same rule as the user filter; with the setting removed, an isCommunity call not yet
			// cached answers false.
			m_settings.removeSetting(SCHEME_ADMIN_FILTER_STRING);
		}
		else
		{
			m_settings.setSetting(SCHEME_ADMIN_FILTER_STRING,
					adminFilterString);
		}
	}

	/**
	 * Compare two schemes. All schemes compare as equal.
	 * 
	 * @param obj1
	 *            The first scheme object to compare
	 * @param obj2
	 *            The second object for the compare.
	 * @return Always 0.
	 */
	public int compare(Object obj1, Object obj2)
	{
		Scheme cr1 = (Scheme) obj1;
		Scheme cr2 = (Scheme) obj2;

		return 0;
	}

	/**
	 * Compares if the two passed in schemes are equal to each
	 * other. This compare method uses the Unique ID of the
	 * schemes to compare them.
	 * @param obj The scheme object to compare to.
	 * @return True if the two schemes are equal; else false.
	 */
	public boolean equals(Object obj)
	{
		if (obj == null)
			return false;
		Scheme compareScheme1 = this;
		Scheme compareScheme2 = (Scheme) obj;

		// Compares unique IDs ignoring case, so object IDs "G1" and "g1" with the same scheme ID
		// count as equal; a non-Scheme argument fails the cast above with ClassCastException.
		String szUniqueID = compareScheme1.getUniqueID();
		if (szUniqueID == null)
			return compareScheme1 == compareScheme2;
		return szUniqueID.equalsIgnoreCase(
				compareScheme2.getUniqueID());
	}

	/**
	 * The full distinguished name of the Scheme OBJECT.
	 */
	protected String m_szFDN = null;

	/**
	 * The full distinguished name of the scheme object used in the settings file.
	 */
	protected String m_szSettingsFDN = null;

	/**
	 * A list of all of the gadgets assigned to this scheme.
	 */
	protected Vector m_gadgetAssignments = null;

	/**
	 * The page configuration settings for the selected scheme.
	 */
	protected ConfigData m_settings = null;

	/**
	 * The ID of the scheme.
	 */
	protected long m_schemeID = 0;

	/**
	 * The GUID of the object the scheme refers to.
	 */
	protected String m_objectID = null;

	/**
	 * The distinguished name of the page configuration object the scheme refers
	 * to.
	 */
	protected String m_portalID = null;

	/**
	 * The type of scheme.
	 */
	protected int m_schemeType = 0;
	
	/**
	 * This value is used internally for which gadget assignment is the
	 * default gadget so we do not have to search through all of the previously read
	 * in gadget assignments to find the default gadget.
	 */
	protected GadgetAssignment defaultGadgetAssignment = null;
	
	/**
	 * This value is used internally so we do not have to grab the default gadget assignment
	 * setting from DEFAULT_GADGET_ASSIGNMENT every time a gadget is found.
	 */
	protected String defaultGadgetAssignmentName = null;
    
    /**
     * Flag to determine if we are reading the default gadget assignment name.
     */
    protected boolean bReadDefaultGadgetAssignmentName = true;
	
	/**
	 * Flag to determine if we have already used the name of the gadget assigned by the
	 * default gadget assignment. If it is not yet used, then we have to search through all
	 * of the gadget assignments to see which one is marked as the default.
	 * The reason for this flag is that once we find this default we no longer have to check
	 * if a new default gadget has been marked.
	 */
	protected boolean bDefaultGadgetAssignmentNameUsed = false;
}
