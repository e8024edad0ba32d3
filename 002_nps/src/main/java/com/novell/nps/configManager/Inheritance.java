/*
 * Gathers the inheritable configuration stored on one directory object: its object schemes,
 * branding-area scheme, scheme overrides, gadget configs, layout config and directory config.
 * readObjectConfig fetches the object's ObjectConfig from either the read-only or the read-write
 * attribute and caches it. readAll uses that cache, or reads the config itself, then looks up the
 * object's GUID and sorts each typed record into the matching field, attaching gadget config
 * records to the gadget assignments of the schemes it has just built. Callers can then layer other
 * objects' settings on top with overrideObjectSchemes, overrideGadgetConfig and the add methods,
 * and write the layout or directory config back as a single record. All state lives in plain
 * instance fields with no synchronization, and copy deep-copies the schemes and configs.
 */
package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.debug.Debug;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * An Inheritance holds all the inheritable settings for an object. These
 * include all Schemes and Gadget Assignments, but also include Directory and
 * Layout Configurations.
 * 
 * The primary method of reading all the settings is via the readAll method,
 * which reads the ObjectConfig attribute for the object, parses it, creates
 * all the sub objects and fills out this entity.
 */

public class Inheritance {

	/**
	 * Prefix for the tags passed to Debug.log, with the failing call appended, e.g.
	 * "Inheritance::oc.read".
	 */
	private static final String DT = "Inheritance";

	// Constants for types of ObjectConfigRecords

	public static final int REC_TYPE_OS = 1;
	/**
	 * readAll asks ObjectConfig.getRecords for each of these codes in turn, and the write methods
	 * stamp REC_TYPE_DCF or REC_TYPE_LC on the record they write.
	 */
	public static final int REC_TYPE_BA = 2;
	public static final int REC_TYPE_GC = 3;
	public static final int REC_TYPE_LC = 4;
	public static final int REC_TYPE_OSOV = 5;
	public static final int REC_TYPE_AGC = 6;
	public static final int REC_TYPE_DCF = 7;

	// These are settings names in the directory config

	public static final String READ_PARENT_SCHEMES = "Read Parent Schemes";
	/**
	 * Three of these names are the keys of the settings built in
	 * getAllAvailableDirectoryConfigSettings.
	 */
	public static final String READ_PARENT_THEMES = "Read Parent Themes";
	public static final String READ_GROUPS = "Read Groups";
	public static final String READ_PORTAL_GROUPS = "Read Portal Groups";

	// The default setting of each of these

	public static final int DEFAULT_READ_PARENT_SCHEMES = 1;
	/**
	 * Each default becomes its setting's single string value through String.valueOf, so 1 is
	 * stored as "1".
	 */
	public static final int DEFAULT_READ_PARENT_THEMES = 0;
	public static final int DEFAULT_READ_GROUPS = 1;
	public static final int DEFAULT_READ_PORTAL_GROUPS = 1;

	/**
	 * Returns the object schemes for this entity.
	 * 
	 * @return Vector - the object schemes
	 */
	public Vector getObjectSchemes() {
		// Returns the live vector, not a copy; it stays null after readAll when no record put a
		// scheme into it.
		return m_objectSchemes;
	}

	/**
	 * Sets the object schemes for this entity.
	 * 
	 * @param OS
	 *            Vector - The object schemes to set
	 */
	public void setObjectSchemes(Vector OS) {
		m_objectSchemes = OS;
	}

	/**
	 * Returns the gadget config overrides for this entity. These are the
	 * gadget config records that could not be matched to a gadget assignment
	 * of a read scheme.
	 * 
	 * @return Vector - the gadget config overrides
	 */
	public Vector getGadgetConfigOverrides() {
		// Holds raw ObjectConfigRecords rather than Schemes; emptyAll resets it to an empty
		// vector, not to null.
		return m_gadgetConfigOverrides;
	}

	/**
	 * Sets the gadget config overrides for this entity.
	 * 
	 * @param CDOV
	 *            Vector - The gadget config overrides to set
	 */
	public void setGadgetConfigOverrides(Vector CDOV) {
		m_gadgetConfigOverrides = CDOV;
	}

	/**
	 * Appends the given schemes to the object schemes for this entity.
	 * 
	 * @param OS
	 *            Vector - The object schemes to add
	 */
	public void addObjectSchemes(Vector OS) {
		// The vector is created on first use; a null OS makes Vector.addAll throw
		// NullPointerException.
		if (m_objectSchemes == null)
			m_objectSchemes = new Vector();
		m_objectSchemes.addAll(OS);
	}

	/**
	 * Returns the Scheme to use for this entity's branding area.
	 * 
	 * @return Scheme - Scheme for this entity's branding area
	 */
	public Scheme getBrandingAreaScheme() {
		return m_brandingScheme;
	}

	/**
	 * Sets the Scheme to use for this entity's branding area.
	 * 
	 * @param BAS
	 *            Scheme - Scheme for this entity's branding area
	 */
	public void setBrandingAreaScheme(Scheme BAS) {
		m_brandingScheme = BAS;
	}

	/**
	 * Returns the scheme overrides for this entity.
	 * 
	 * @return Vector - the scheme overrides
	 */
	public Vector getSchemeOverrides() {
		return m_schemeOverrides;
	}

	/**
	 * Sets the scheme overrides for this entity.
	 * 
	 * @param OSOV
	 *            Vector - The scheme overrides to set
	 */
	public void setSchemeOverrides(Vector OSOV) {
		m_schemeOverrides = OSOV;
	}

	/**
	 * Returns the layout configuration object for this entity.
	 * 
	 * @return ConfigData - layout configuration for this entity
	 */
	public ConfigData getLayoutConfig() {
		return m_layoutConfig;
	}

	/**
	 * Sets the layout configuration object for this entity.
	 * 
	 * @param layoutConfig
	 *            ConfigData - layout configuration for this entity
	 */
	public void setLayoutConfig(ConfigData layoutConfig) {
		m_layoutConfig = layoutConfig;
	}

	/**
	 * Adds a new layout config to this entity.
	 * 
	 * @param newLayoutConfig
	 *            ConfigData - layout configuration to add to this entity
	 */
	public void addLayoutConfig(ConfigData newLayoutConfig) {
		// The first ConfigData passed in is stored by reference and becomes the base; each later
		// one is merged into it through mergeConfig, so that first object is itself modified.
		if (m_layoutConfig == null)
			m_layoutConfig = newLayoutConfig;
		else
			m_layoutConfig.mergeConfig(newLayoutConfig, false, false);
	}

	/**
	 * Returns the directory configuration object for this entity.
	 * 
	 * @return ConfigData - directory configuration for this entity
	 */
	public ConfigData getDirectoryConfig() {
		return m_directoryConfig;
	}

	/**
	 * Sets the directory configuration object for this entity.
	 * 
	 * @param directoryConfig
	 *            ConfigData - directory configuration for this entity
	 */
	public void setDirectoryConfig(ConfigData directoryConfig) {
		m_directoryConfig = directoryConfig;
	}

	/**
	 * Adds a new directory config to this entity.
	 * 
	 * @param newDirectoryConfig
	 *            ConfigData - directory configuration to add to this entity
	 */
	public void addDirectoryConfig(ConfigData newDirectoryConfig) {
		// Same rule as addLayoutConfig: the first config is kept by reference and later ones are
		// merged into it.
		if (m_directoryConfig == null)
			m_directoryConfig = newDirectoryConfig;
		else
			m_directoryConfig.mergeConfig(newDirectoryConfig, false, false);
	}

	/**
	 * Returns the object FDN for this Inheritance whose attribute was read.
	 * 
	 * @return szObject String - the object whose attribute was read
	 */
	public String getBaseDirectoryObject() {
		return m_szObject;
	}

	/**
	 * Sets the object FDN for this Inheritance whose attribute was read.
	 * 
	 * @param szObject
	 *            String - The object whose attribute was read
	 */
	public void setBaseDirectoryObject(String szObject) {
		m_szObject = szObject;
	}

	/**
	 * This method gets whether the Inheritance is marked as updated.
	 * 
	 * @return boolean indicates whether this is marked for update
	 */
	public boolean getUpdated() {
		return m_bUpdated;
	}

	/**
	 * This method sets whether the Inheritance is marked as updated.
	 * 
	 * @param bUpdated
	 *            boolean indicating whether this is to be marked for update
	 */
	public void setUpdated(boolean bUpdated) {
		m_bUpdated = bUpdated;
	}

	/**
	 * This method reads the directory object's ObjectConfig and holds onto it
	 * internally, so that a following readAll can use it.
	 * 
	 * @param pc
	 *            PortalConnection object of the PCO to contact. This is used to
	 *            know which PCO to contact, and what user rights to contact the
	 *            PCO with.
	 * @param sPCOid
	 *            PortalObjectDN of the PCO in which to search for the schemes
	 * @param bReadROAttribute
	 *            Whether or not to read the read-only attribute or read-write
	 *            attribute
	 */
	public void readObjectConfig(PortalConnection pc, String sPCOid,
			boolean bReadROAttribute) {
		// The flag picks the attribute that holds the records: bhConfig when true, bhConfigRW when
		// false.
		String sUseAttr = null;
		if (bReadROAttribute)
			sUseAttr = "bhConfig";
		else
			sUseAttr = "bhConfigRW";
		ObjectConfig oc = new ObjectConfig(sPCOid, m_szObject, sUseAttr);
		try {
			// A failed read is logged and marks this Inheritance invalid, but it is not rethrown,
			// so oc is still cached and its counts are still recorded below.
			oc.read(pc);
		} catch (PortalDirectoryException e) {
			m_bIsValid = false;
			Debug.log(DT + "::oc.read", 1, e);
		}
		// Cached so that the next readAll uses this ObjectConfig instead of reading the directory
		// again; readAll clears it after that one use.
		m_ocCache = oc;
		// Count and size are kept apart from the cache, so getRecordCount and getDataSize still
		// answer after readAll drops it.
		m_iRecordCount = oc.getRecordCount();
		m_iDataSize = oc.getTotalSize();
	} // readObjectConfig

	/**
	 * Reads the entire ObjectConfig attribute for this object.
	 * 
	 * @param pc
	 *            PortalConnection object of the PCO to contact. This is used to
	 *            know which PCO to contact, and what user rights to contact the
	 *            PCO with.
	 * @param sPCOid
	 *            String PortalObjectDN for the PCO with which to contact;
	 *            necessary in order to determine what is read-only and what is
	 *            read-write for this object
	 * @param bReadSchemes
	 *            Whether to read schemes or not
	 */
	public void readAll(PortalConnection pc, String sPCOid,
			boolean bReadSchemes, boolean bReadLayoutConfig,
			boolean bReadROAttribute) {
		ObjectConfig oc = null;
		// Use the cached ObjectConfig if one has already been read
		if (m_ocCache == null)
			readObjectConfig(pc, sPCOid, bReadROAttribute);
		// A cached ObjectConfig is used as it is, even if it was read with a different
		// bReadROAttribute than the one this call passes.
		oc = m_ocCache;
		// Clearing the cache makes the following readAll read the directory again, unless
		// readObjectConfig is called first.
		m_ocCache = null;
		String sObjectGUID = null;
		try {
			// If the lookup fails, this call stops reading schemes and the entity is marked
			// invalid; the null GUID is still passed on, and the second readAll treats it the same
			// way.
			sObjectGUID = pc.getObjectGUID(m_szObject);
		} catch (PortalDirectoryException e) {
			m_bIsValid = false;
			bReadSchemes = false;
			Debug.log(DT + "::getObjectGUID", 1, e);
		}
		readAll(sPCOid, sObjectGUID, oc, bReadSchemes, bReadLayoutConfig,
				bReadROAttribute);
	}

	/**
	 * Fills out this entity from the records of the given ObjectConfig.
	 */
	public void readAll(String sPCOid, String sObjectGUID, ObjectConfig oc,
			boolean bReadSchemes, boolean bReadLayoutConfig,
			boolean bReadROAttribute) {
		// Everything is rebuilt from scratch: emptyAll discards earlier results, so a second call
		// never merges with the first.
		Scheme tempOS = null;
		ObjectConfigRecord ocr = null;
		GadgetAssignment tempGA = null;
		emptyAll();
		// Marks the entity as freshly read; copy carries this flag over.
		setUpdated(true);
		// A null GUID, from a failed lookup or from a direct caller, skips all scheme and gadget
		// config records; the layout and directory config are still read below.
		if (sObjectGUID == null) {
			m_bIsValid = false;
			bReadSchemes = false;
		}
		if (bReadSchemes) {
			Vector objectSchemeRecords = oc.getRecords(REC_TYPE_OS);
			if (objectSchemeRecords != null && !objectSchemeRecords.isEmpty()) {
				if (m_objectSchemes == null)
					m_objectSchemes = new Vector();
				for (Enumeration e = objectSchemeRecords.elements(); e
						.hasMoreElements();) {
					// Each record becomes a Scheme stamped with this object's FDN, but it keeps
					// the PCO, object GUID, scheme ID and type carried by the record itself, so a
					// scheme read here may name another object's GUID.
					tempOS = new Scheme();
					ocr = (ObjectConfigRecord) e.nextElement();
					tempOS.setData(ocr);
					tempOS.setFDN(m_szObject);
					tempOS.setPortalID(ocr.getPCO());
					tempOS.setObjectID(ocr.getObjectGUID());
					tempOS.setSchemeID(ocr.getSchemeID());
					tempOS.setSchemeType(ocr.getType());
					// Without a PCO every scheme is an object scheme; otherwise
					// only read-only schemes of this very object are, the rest
					// become scheme overrides
					if (sPCOid == null)
						m_objectSchemes.addElement(tempOS);
					else if (sObjectGUID != null && bReadROAttribute
							&& sObjectGUID.equalsIgnoreCase(ocr.getObjectGUID()))
						m_objectSchemes.addElement(tempOS);
					else {
						// Example with sPCOid set: reading bhConfigRW (bReadROAttribute false)
						// sends every scheme record here, even this object's own; so does a
						// read-only record whose GUID differs from sObjectGUID.
						if (m_schemeOverrides == null)
							m_schemeOverrides = new Vector();
						m_schemeOverrides.addElement(tempOS);
					}
				}
			}
			// With no PCO, every branding-area record is added to the object schemes like an
			// ordinary scheme; with a PCO, only the first record becomes m_brandingScheme and any
			// others are ignored.
			Vector brandingAreaSchemeRecord = oc.getRecords(REC_TYPE_BA);
			if (brandingAreaSchemeRecord != null
					&& !brandingAreaSchemeRecord.isEmpty()) {
				if (sPCOid == null) {
					if (m_objectSchemes == null)
						m_objectSchemes = new Vector();
					for (Enumeration e = brandingAreaSchemeRecord.elements(); e
							.hasMoreElements();) {
						tempOS = new Scheme();
						ocr = (ObjectConfigRecord) e.nextElement();
						tempOS.setData(ocr);
						tempOS.setFDN(m_szObject);
						tempOS.setPortalID(ocr.getPCO());
						tempOS.setObjectID(ocr.getObjectGUID());
						tempOS.setSchemeID(ocr.getSchemeID());
						tempOS.setSchemeType(ocr.getType());
						m_objectSchemes.addElement(tempOS);
					}
				} else {
					m_brandingScheme = new Scheme();
					ocr = (ObjectConfigRecord) brandingAreaSchemeRecord
							.firstElement();
					m_brandingScheme.setData(ocr);
					m_brandingScheme.setFDN(m_szObject);
					m_brandingScheme.setPortalID(ocr.getPCO());
					m_brandingScheme.setObjectID(ocr.getObjectGUID());
					m_brandingScheme.setSchemeID(ocr.getSchemeID());
					m_brandingScheme.setSchemeType(ocr.getType());
				}
			}
			// Override records are appended after any scheme records routed to m_schemeOverrides
			// above, so those come first in the vector.
			Vector objectSchemeOverrideRecords = oc.getRecords(REC_TYPE_OSOV);
			if (objectSchemeOverrideRecords != null
					&& !objectSchemeOverrideRecords.isEmpty()) {
				if (m_schemeOverrides == null)
					m_schemeOverrides = new Vector();
				for (Enumeration e = objectSchemeOverrideRecords.elements(); e
						.hasMoreElements();) {
					tempOS = new Scheme();
					ocr = (ObjectConfigRecord) e.nextElement();
					tempOS.setData(ocr);
					tempOS.setFDN(m_szObject);
					tempOS.setPortalID(ocr.getPCO());
					tempOS.setObjectID(ocr.getObjectGUID());
					tempOS.setSchemeID(ocr.getSchemeID());
					tempOS.setSchemeType(ocr.getType());
					m_schemeOverrides.addElement(tempOS);
				}
			}
			// Gadget config records are handled last because they attach to the gadget assignments
			// of the schemes built above; handled earlier, no scheme would exist yet and every
			// record would end up in m_gadgetConfigOverrides.
			Vector gadgetConfigRecord = oc.getRecords(REC_TYPE_GC);
			if (gadgetConfigRecord != null && !gadgetConfigRecord.isEmpty()) {
				ConfigData tempGadgetConfig = null;
				ocr = null;
				for (Enumeration e = gadgetConfigRecord.elements(); e
						.hasMoreElements();) {
					ocr = (ObjectConfigRecord) e.nextElement();
					// Each record is parsed once, and that same ConfigData instance is attached by
					// reference to the assignment it matches.
					tempGadgetConfig = new ConfigSettings(ocr);
					tempGadgetConfig.readSettings();
					// A record whose scheme ID equals the branding scheme's is looked for only
					// among the branding assignments; the first assignment whose ID equals the
					// record's gadget ID receives the config.
					if (m_brandingScheme != null
							&& ocr.getSchemeID() == m_brandingScheme
									.getSchemeID()) {
						boolean bFound = false;
						Vector assignments = m_brandingScheme
								.getGadgetAssignments();
						if (assignments != null)
						for (Enumeration gae = assignments.elements(); gae
								.hasMoreElements();) {
							tempGA = null;
							tempGA = (GadgetAssignment) gae.nextElement();
							if (ocr.getGadgetID() == tempGA
									.getGadgetAssignmentID()) {
								tempGA.setGadgetConfig(tempGadgetConfig);
								bFound = true;
								break;
							}
						}
						if (!bFound)
							m_gadgetConfigOverrides.add(ocr);
					} else {
						// Other records search the object schemes first, then the scheme
						// overrides; a scheme with the same ID but no matching assignment does not
						// stop the search, and the first matching assignment ends both loops.
						boolean bFound = false;
						if (m_objectSchemes != null)
							for (Enumeration ose = m_objectSchemes.elements(); ose
									.hasMoreElements();) {
								tempOS = (Scheme) ose.nextElement();
								if (ocr.getSchemeID() == tempOS.getSchemeID()) {
									Vector assignments = tempOS
											.getGadgetAssignments();
									for (Enumeration gae = assignments
											.elements(); gae.hasMoreElements();) {
										tempGA = (GadgetAssignment) gae
												.nextElement();
										if (ocr.getGadgetID() == tempGA
												.getGadgetAssignmentID()) {
											tempGA
													.setGadgetConfig(tempGadgetConfig);
											bFound = true;
											break;
										}
									}
									if (bFound)
										break;
								}
							}
						if (!bFound && m_schemeOverrides != null)
							for (Enumeration osove = m_schemeOverrides
									.elements(); osove.hasMoreElements();) {
								tempOS = (Scheme) osove.nextElement();
								if (ocr.getSchemeID() == tempOS.getSchemeID()) {
									Vector assignments = tempOS
											.getGadgetAssignments();
									for (Enumeration gae = assignments
											.elements(); gae.hasMoreElements();) {
										tempGA = (GadgetAssignment) gae
												.nextElement();
										if (ocr.getGadgetID() == tempGA
												.getGadgetAssignmentID()) {
											tempGA
													.setGadgetConfig(tempGadgetConfig);
											bFound = true;
											break;
										}
									}
									if (bFound)
										break;
								}
							}
						// Records that match no assignment are kept raw; the vector is non-null
						// here because emptyAll gave it a new one.
						if (!bFound)
							m_gadgetConfigOverrides.add(ocr);
					}
				}
			}
		}
		// Only the first layout record is used, and only when bReadLayoutConfig is set; otherwise
		// m_layoutConfig stays null from emptyAll.
		Vector layoutConfigRecord = oc.getRecords(REC_TYPE_LC);
		if (layoutConfigRecord != null && !layoutConfigRecord.isEmpty()) {
			ocr = (ObjectConfigRecord) layoutConfigRecord.firstElement();
			if (bReadLayoutConfig) {
				m_layoutConfig = new ConfigSettings(ocr, null);
				m_layoutConfig.readSettings();
			}
		}
		// The directory config is read whatever the flags and GUID say, from its first record
		// only.
		Vector directoryConfigRecord = oc.getRecords(REC_TYPE_DCF);
		if (directoryConfigRecord != null && !directoryConfigRecord.isEmpty()) {
			ocr = (ObjectConfigRecord) directoryConfigRecord.firstElement();
			m_directoryConfig = new ConfigSettings(ocr, null);
			m_directoryConfig.readSettings();
		}
		// Sets both the read time and the changed time to the current time.
		setLastReadTime(System.currentTimeMillis());
	}

	/**
	 * Override the object schemes vector with the given scheme overrides.
	 * Settings of matching schemes are merged, and gadget assignments are
	 * updated or added.
	 * 
	 * @param schemeOverrides
	 *            Vector of object schemes to override current object schemes
	 *            with
	 * @param bUserRW
	 *            Whether the overrides are user layout config
	 */
	public void overrideObjectSchemes(Vector schemeOverrides, boolean bUserRW) {
		// With no object schemes there is nothing to override and the overrides are dropped;
		// schemeOverrides itself must not be null.
		if (m_objectSchemes == null)
			return;
		Enumeration e = schemeOverrides.elements();
		Scheme tempScheme = null;
		Enumeration ose, existingse, tempse;
		GadgetAssignment tempga, existingga;
		Scheme existingScheme = null;
		while (e.hasMoreElements()) {
			tempScheme = (Scheme) e.nextElement();
			// A match needs the same scheme ID and an equal object ID, so the same scheme assigned
			// on two objects stays separate; each override is compared with every object scheme,
			// so more than one may match.
			for (ose = m_objectSchemes.elements(); ose.hasMoreElements();) {
				existingScheme = (Scheme) ose.nextElement();
				if (tempScheme.getSchemeID() == existingScheme.getSchemeID()
						&& tempScheme.getObjectID().equals(
								existingScheme.getObjectID())) {
					ConfigData esSettings = existingScheme.getSettings();
					ConfigData newSettings = tempScheme.getSettings();
					// For user read-write overrides, every incoming setting is marked
					// overwriteable before the merge.
					if (bUserRW)
						newSettings.markAllSettingsOverwriteable();
					// The existing scheme's settings absorb the override through mergeConfig and
					// are then stored back on the existing scheme.
					esSettings.mergeConfig(newSettings, false, false);
					existingScheme.setSettings(esSettings);
					if (tempScheme.getGadgetAssignments() != null)
						for (tempse = tempScheme.getGadgetAssignments()
								.elements(); tempse.hasMoreElements();) {
							boolean bFound = false;
							tempga = (GadgetAssignment) tempse.nextElement();
							Vector vExistingGA = existingScheme
									.getGadgetAssignments();
							if (vExistingGA != null) {
								for (existingse = vExistingGA.elements(); existingse
										.hasMoreElements();) {
									existingga = (GadgetAssignment) existingse
											.nextElement();
									// Assignments match by assignment ID. A match is changed only
									// if it is overwriteable, and then only the location, column
									// and priority that the override sets to non-null values; a
									// match that is not overwriteable still counts as found, so it
									// is never added a second time.
									if (existingga.getGadgetAssignmentID() == tempga
											.getGadgetAssignmentID()) {
										bFound = true;
										if (existingga
												.isAssignmentOverwriteable()) {
											if (tempga.getLocation() != null)
												existingga.setLocation(tempga
														.getLocation());
											if (tempga.getColumn() != null)
												existingga.setColumn(tempga
														.getColumn());
											if (tempga.getPriority() != null)
												existingga.setPriority(tempga
														.getPriority());
										}
										break;
									}
								}
							} // finding a match

							// If this is user layout config, only add the
							// gadget assignment if gadgets can be added.
							if (!bFound
									&& (bUserRW && esSettings
											.getSingleSetting(
													"Users Can Add Gadgets",
													"false")
											.equalsIgnoreCase("true")
											|| !bUserRW)) {
								// The condition above reads as (bUserRW and the scheme's "Users
								// Can Add Gadgets" setting is "true", with "false" when absent) or
								// not bUserRW; e.g. a user override for a scheme lacking that
								// setting adds nothing, while an admin override always adds the
								// unmatched assignment.
								if (bUserRW) {
									// If this is user layout config, check the
									// scheme to make sure that this gadget is a
									// part of its available assignments. If not
									// it will not be added.
									Vector vAllAssigned = getGadgetAssignments();
									if (vAllAssigned != null
											&& !vAllAssigned.isEmpty()) {
										Enumeration eAll = vAllAssigned
												.elements();
										GadgetAssignment assignedGA = null;
										while (eAll.hasMoreElements()) {
											assignedGA = (GadgetAssignment) eAll
													.nextElement();
											// The comparison is on gadget DN, ignoring case,
											// against the assignments of all object schemes,
											// including any added earlier in this same call; an
											// assignment with a null DN never matches.
											if (assignedGA.getGadgetDN() != null
													&& assignedGA
															.getGadgetDN()
															.equalsIgnoreCase(
																	tempga.getGadgetDN())) {
												// The added assignment is flagged as user-added and
												// appended to the existing scheme's vector, which is
												// created if the scheme had none.
												tempga.setGadgetAddedByUser(true);
												if (vExistingGA == null)
													vExistingGA = new Vector();
												vExistingGA.addElement(tempga);
												existingScheme
														.setGadgetAssignments(vExistingGA);
												break;
											}
										}
									}
								} else { // admin layout config
									// Admin overrides append the override's own assignment object,
									// so the override scheme and the existing scheme then share
									// that instance.
									if (vExistingGA == null)
										vExistingGA = new Vector();
									vExistingGA.addElement(tempga);
									existingScheme
											.setGadgetAssignments(vExistingGA);
								}
							} // adding a new gadget assignment
						} // for each temporary gadget assignment
				} // if it's this scheme
			}
		}
	}

	/**
	 * Applies the given gadget configs to the gadget assignments of this
	 * Inheritance.
	 * 
	 * @param gadgetConfigOverrides
	 *            Vector of ObjectConfigRecords that represent GadgetConfigs to
	 *            apply to the gadget assignments in this Inheritance
	 * @param bMakeOverwriteable
	 *            Whether to mark all settings in this override as overwriteable
	 */

	public void overrideGadgetConfig(Vector gadgetConfigOverrides,
			boolean bMakeOverwriteable) {
		// Same early exit as overrideObjectSchemes: nothing happens without object schemes, even
		// when a branding scheme exists, and gadgetConfigOverrides must not be null.
		if (m_objectSchemes == null)
			return;
		Enumeration e = gadgetConfigOverrides.elements();
		Enumeration ose, existingse;
		ObjectConfigRecord ocr = null;
		Scheme existingScheme;
		GadgetAssignment existingga;
		while (e.hasMoreElements()) {
			ocr = (ObjectConfigRecord) e.nextElement();
			// Each record is parsed into a fresh ConfigData, which is marked overwriteable if
			// requested before any merge.
			ConfigData newConfig = new ConfigSettings(ocr);
			newConfig.readSettings();
			if (bMakeOverwriteable)
				newConfig.markAllSettingsOverwriteable();
			// The branding scheme is appended after the object schemes so that gadget configs can
			// reach branding assignments too; building a new vector leaves m_objectSchemes itself
			// unchanged.
			Vector vSchemes = new Vector();
			if (m_objectSchemes != null)
				vSchemes.addAll(m_objectSchemes);
			if (m_brandingScheme != null)
				vSchemes.add(m_brandingScheme);
			for (ose = vSchemes.elements(); ose.hasMoreElements();) {
				existingScheme = (Scheme) ose.nextElement();
				// A scheme is used only when both the scheme ID and the object GUID match; within
				// it, the first assignment with the record's gadget ID has the new config merged
				// into its existing one, and a scheme with no assignments is skipped.
				if (ocr.getSchemeID() == existingScheme.getSchemeID()
						&& ocr.getObjectGUID().equals(
								existingScheme.getObjectID()))
					if (existingScheme.getGadgetAssignments() != null) {
						for (existingse = existingScheme
								.getGadgetAssignments().elements(); existingse
								.hasMoreElements();) {
							existingga = (GadgetAssignment) existingse
									.nextElement();
							if (existingga.getGadgetAssignmentID() == ocr
									.getGadgetID()) {
								ConfigData existingConfig = existingga
										.getGadgetConfig();
								existingConfig.mergeConfig(newConfig, false,
										false);
								existingga.setGadgetConfig(existingConfig);
								break;
							}
						}
					}
			}
		}
	}

	/**
	 * Gets all the gadget assignments of the object schemes of this entity.
	 */
	public Vector getGadgetAssignments() {
		// Flattens the assignments of all object schemes in order, leaving out the branding
		// scheme; the vector is new but its elements are the schemes' own assignments, and the
		// result is null, not empty, when there are no object schemes.
		Vector gadgetAssignments = new Vector();
		Scheme tempOS = null;
		if (m_objectSchemes == null)
			return null;
		for (Enumeration e = m_objectSchemes.elements(); e.hasMoreElements();) {
			tempOS = (Scheme) e.nextElement();
			gadgetAssignments.addAll(tempOS.getGadgetAssignments());
		}
		return gadgetAssignments;
	} // getGadgetAssignments

	public Vector getBrandingGadgetAssignments() {
		// Returns the branding scheme's own vector, or null when there is no branding scheme.
		if (m_brandingScheme == null)
			return null;
		return m_brandingScheme.getGadgetAssignments();
	}

	/**
	 * Empties all member variables.
	 */
	public void emptyAll() {
		// Resets only the parsed content; the base object, updated flag, validity, counts,
		// timestamps and cache are kept.
		m_objectSchemes = null;
		m_schemeOverrides = null;
		m_brandingScheme = null;
		m_layoutConfig = null;
		m_directoryConfig = null;
		m_gadgetConfigOverrides = new Vector();
	}

	/**
	 * Returns the list of Portal DNs where this object may be included. This
	 * currently contains only the FDN of the configured PCO.
	 * 
	 * @param pc
	 *            PortalConnection to perform resolve with
	 */
	public Vector getPortalDNList(PortalConnection pc) {
		// The result always has exactly one element, the value of ConfigManager.getPCOFDN().
		Vector vPortalDNList = new Vector();
		vPortalDNList.addElement(ConfigManager.getPCOFDN());
		return vPortalDNList;
	} // getPortalDNList

	/**
	 * Returns the last time that any settings in this object changed.
	 * 
	 * @return long time value of last change (millisecond granularity)
	 */
	public long getLastChangedTime() {
		return m_lastChanged;
	}

	/**
	 * Sets the last time that any settings in this object changed.
	 * 
	 * @param timestamp
	 *            long time value of last change (millisecond granularity)
	 */
	public void setLastChangedTime(long timestamp) {
		m_lastChanged = timestamp;
	}

	/**
	 * Returns the last time that this object was read.
	 * 
	 * @return long time value of last read (millisecond granularity)
	 */
	public long getLastReadTime() {
		return m_lastRead;
	}

	/**
	 * Sets the last time that this object was read and changed.
	 * 
	 * @param timestamp
	 *            long time value of last read (millisecond granularity)
	 */
	public void setLastReadTime(long timestamp) {
		// A read also counts as a change, so both times end up equal; to keep a different changed
		// time, call setLastChangedTime after this.
		m_lastRead = timestamp;
		m_lastChanged = timestamp;
	}

	/**
	 * Returns a ConfigData object whose settings are only the default
	 * directory settings.
	 */
	public ConfigData getAllAvailableDirectoryConfigSettings() {
		// Builds a fresh set of three settings on each call, so callers may change the result
		// freely; res.getString throws MissingResourceException if a key is missing from the
		// bundle.
		ConfigSettings cs = new ConfigSettings();
		Setting tempSetting = null;
		Vector tempVector = null;
		SettingValue tempSV = null;
		ResourceBundle res = ConfigManager.getResourceBundle();

		// Read Parent Schemes
		tempSetting = new Setting();
		tempSetting.setName(READ_PARENT_SCHEMES);
		tempVector = new Vector();
		// Each setting holds exactly one value, its default, and allows no second value.
		tempSV = new SettingValue(String.valueOf(DEFAULT_READ_PARENT_SCHEMES));
		tempVector.add(tempSV);
		tempSetting.setValues(tempVector);
		tempSetting.setOverwriteable(true);
		tempSetting.setAllowMultipleValues(false);
		tempSetting.setDescription(res.getString("Whether_to_read"));
		tempSetting.setRangeDescription(res.getString("on_BR_off"));
		tempSetting.setMaximumRange(0);
		tempSetting.setMinimumRange(0);
		tempSetting.setType(4);
		tempSetting.setOrder(1);
		cs.setSingleSettingObject(tempSetting);

		// Read Groups
		tempSetting = new Setting();
		tempSetting.setName(READ_GROUPS);
		tempVector = new Vector();
		tempSV = new SettingValue(String.valueOf(DEFAULT_READ_GROUPS));
		tempVector.add(tempSV);
		tempSetting.setValues(tempVector);
		tempSetting.setOverwriteable(true);
		tempSetting.setAllowMultipleValues(false);
		tempSetting.setDescription(res.getString("Whether_to_read1"));
		tempSetting.setRangeDescription(res.getString("on_BR_off"));
		tempSetting.setMaximumRange(0);
		tempSetting.setMinimumRange(0);
		tempSetting.setType(4);
		tempSetting.setOrder(3);
		cs.setSingleSettingObject(tempSetting);

		// Read Portal Groups
		tempSetting = new Setting();
		tempSetting.setName(READ_PORTAL_GROUPS);
		tempVector = new Vector();
		tempSV = new SettingValue(String.valueOf(DEFAULT_READ_PORTAL_GROUPS));
		tempVector.add(tempSV);
		tempSetting.setValues(tempVector);
		tempSetting.setOverwriteable(true);
		tempSetting.setAllowMultipleValues(false);
		tempSetting.setDescription(res.getString("Whether_to_read2"));
		tempSetting.setRangeDescription(res.getString("on_BR_off"));
		tempSetting.setMaximumRange(0);
		tempSetting.setMinimumRange(0);
		tempSetting.setType(4);
		tempSetting.setOrder(4);
		cs.setSingleSettingObject(tempSetting);

		return cs;
	} // getAllAvailableDirectoryConfigSettings

	/**
	 * Returns a ConfigData object whose settings are only the default layout
	 * settings.
	 */
	public ConfigData getAllAvailableLayoutConfigSettings() {
		// Builds one localized setting on each call, so the result is never shared between
		// callers.
		ConfigSettings cs = new ConfigSettings();
		Setting tempSetting = null;
		Vector tempVector = null;
		ResourceBundle res = ConfigManager.getResourceBundle();

		// Name
		tempSetting = new Setting();
		tempSetting.setName("");
		tempSetting.setOverwriteable(true);
		tempSetting.setAllowMultipleValues(false);
		tempSetting.setDescription(res.getString("The_name_of_the"));
		tempSetting.setRangeDescription(res.getString("Unlimited"));
		tempSetting.setMaximumRange(0);
		tempSetting.setMinimumRange(0);
		tempSetting.setType(0);
		tempSetting.setOrder(1);
		cs.setSingleSettingObject(tempSetting);

		return cs;
	} // getAllAvailableLayoutConfigSettings

	/**
	 * Writes the directory configuration of this Inheritance back to the
	 * portal, or deletes the record if there are no settings.
	 * 
	 * @param pc
	 *            PortalConnection connection to write attributes to
	 * @param sObject
	 *            The object to which to write the attributes of this
	 *            Inheritance
	 * @param sPCOID
	 *            The PCO FDN with which to write the record
	 * @throws PortalDirectoryException
	 *             if directory exception occurs
	 */
	public void writeDirectoryConfig(PortalConnection pc, String sObject,
			String sPCOID) throws PortalDirectoryException {
		// The record carries gadget ID 0, scheme ID 0 and type REC_TYPE_DCF, and has this same
		// shape whether it is then written or deleted.
		ObjectConfigRecord ocr = new ObjectConfigRecord(
				(ConfigSettings) m_directoryConfig);
		ocr.setGadgetID(0);
		String sGUID = null;
		try {
			// setObjectGUID returns the GUID used for sObject; a failure is logged and then
			// thrown, so no record is written or deleted.
			sGUID = pc.setObjectGUID(sObject);
		} catch (PortalDirectoryException e) {
			Debug.log(DT + "1603", 1, e);
			throw e;
		}
		ocr.setObjectGUID(sGUID);
		ocr.setPCO(sPCOID);
		ocr.setSchemeID(0);
		ocr.setType(REC_TYPE_DCF);
		// The record's settings are serialized to XML before it is handed to ObjectConfig.
		ocr.convertDOMtoXML();
		// Always the bhConfig attribute, the one readObjectConfig reads when bReadROAttribute is
		// true.
		ObjectConfig oc = new ObjectConfig(sPCOID, sObject, "bhConfig");
		// A null config, a null settings hash or an empty hash all delete the record; anything
		// else writes it.
		if (m_directoryConfig == null
				|| m_directoryConfig.getSettingsHash() == null
				|| m_directoryConfig.getSettingsHash().isEmpty())
			oc.deleteRecord(pc, ocr);
		else
			oc.writeRecord(pc, ocr);
	} // Inheritance.writeDirectoryConfig

	/**
	 * Writes the layout configuration of this Inheritance, in an
	 * ObjectConfigRecord with ObjectID of sObject, to the given attribute, or
	 * deletes the record if there are no settings.
	 * 
	 * @param pc
	 *            PortalConnection connection to write attributes to
	 * @param sObject
	 *            The object to which to write the attributes of this
	 *            Inheritance
	 * @param sPCOID
	 *            The PCO FDN with which to write the record
	 * @param sAttribute
	 *            String attribute name to write to
	 * @throws PortalDirectoryException
	 *             if directory exception occurs
	 */
	public void writeLayoutConfig(PortalConnection pc, String sObject,
			String sPCOID, String sAttribute) throws PortalDirectoryException {
		// Same record shape as writeDirectoryConfig but typed REC_TYPE_LC, and the target
		// attribute is the caller's choice, e.g. bhConfig or bhConfigRW.
		ObjectConfigRecord ocr = new ObjectConfigRecord(
				(ConfigSettings) m_layoutConfig);
		ocr.setGadgetID(0);
		String sGUID = null;
		try {
			sGUID = pc.setObjectGUID(sObject);
		} catch (PortalDirectoryException e) {
			Debug.log(DT + "1642", 1, e);
			throw e;
		}
		ocr.setObjectGUID(sGUID);
		ocr.setPCO(sPCOID);
		ocr.setSchemeID(0);
		ocr.setType(REC_TYPE_LC);
		ocr.convertDOMtoXML();
		ObjectConfig oc = new ObjectConfig(sPCOID, sObject, sAttribute);
		if (m_layoutConfig == null || m_layoutConfig.getSettingsHash() == null
				|| m_layoutConfig.getSettingsHash().isEmpty())
			oc.deleteRecord(pc, ocr);
		else
			oc.writeRecord(pc, ocr);
	} // Inheritance.writeLayoutConfig

	/**
	 * Returns a copy of this inheritance.
	 * 
	 * @return copy of this inheritance
	 */
	public Inheritance copy() {
		// Schemes, the branding scheme and both configs are copied through their own copy methods,
		// while the gadget config override vector is passed over as the same instance, so changes
		// to it show in both.
		Inheritance newInheritance = new Inheritance();
		if (m_objectSchemes != null) {
			Scheme oldScheme = null;
			Scheme newScheme = null;
			Enumeration e = m_objectSchemes.elements();
			Vector newSchemeList = new Vector();
			while (e.hasMoreElements()) {
				oldScheme = (Scheme) e.nextElement();
				newScheme = oldScheme.copy();
				newSchemeList.addElement(newScheme);
			}
			newInheritance.setObjectSchemes(newSchemeList);
		}
		if (m_brandingScheme != null)
			newInheritance.setBrandingAreaScheme(m_brandingScheme.copy());
		if (m_layoutConfig != null)
			newInheritance.setLayoutConfig(m_layoutConfig.copy());
		if (m_szObject != null)
			newInheritance.setBaseDirectoryObject(m_szObject);
		if (m_directoryConfig != null)
			newInheritance.setDirectoryConfig(m_directoryConfig.copy());
		newInheritance.setUpdated(m_bUpdated);
		if (m_schemeOverrides != null) {
			Scheme oldSchemeOV = null;
			Scheme newSchemeOV = null;
			Enumeration e = m_schemeOverrides.elements();
			Vector newSchemeOVList = new Vector();
			while (e.hasMoreElements()) {
				oldSchemeOV = (Scheme) e.nextElement();
				newSchemeOV = oldSchemeOV.copy();
				newSchemeOVList.addElement(newSchemeOV);
			}
			newInheritance.setSchemeOverrides(newSchemeOVList);
		}
		if (m_gadgetConfigOverrides != null)
			newInheritance.setGadgetConfigOverrides(m_gadgetConfigOverrides);
		newInheritance.setLastReadTime(m_lastRead);
		newInheritance.setLastChangedTime(m_lastChanged);
		// Record count, data size, validity and any cached ObjectConfig are not carried over; the
		// copy starts with the field defaults for these.
		return newInheritance;
	} // copy

	/**
	 * Returns the record count of the ObjectConfig whose attribute was read
	 * into this Inheritance.
	 * 
	 * @return int record count
	 */
	public int getRecordCount() {
		return m_iRecordCount;
	}

	/**
	 * Returns the data size of the ObjectConfig whose attribute was read into
	 * this Inheritance.
	 * 
	 * @return int data size
	 */
	public int getDataSize() {
		return m_iDataSize;
	}

	/**
	 * This method returns whether this Inheritance is valid. It becomes false
	 * when reading the ObjectConfig or the object GUID failed.
	 * 
	 * @return boolean indicates whether this Inheritance is valid
	 */
	public boolean isValid() {
		return m_bIsValid;
	}

	/**
	 * Schemes that count as this object's own; null means none were read, not an empty list.
	 */
	private Vector m_objectSchemes = null;
	/**
	 * Set only when readAll has a PCO and a branding record; without a PCO, branding records go to
	 * m_objectSchemes instead.
	 */
	private Scheme m_brandingScheme = null;
	private ConfigData m_layoutConfig = null;
	/**
	 * FDN of the directory object; it must be set before readObjectConfig, because it names the
	 * object to read and becomes the FDN of every scheme read.
	 */
	private String m_szObject = null;
	private ConfigData m_directoryConfig = null;
	private boolean m_bUpdated = false;
	private Vector m_schemeOverrides = null;
	/**
	 * Starts as an empty vector and is reset to one by emptyAll; it is null only if set so through
	 * setGadgetConfigOverrides.
	 */
	private Vector m_gadgetConfigOverrides = new Vector();
	/**
	 * Milliseconds, as taken from System.currentTimeMillis at the end of readAll.
	 */
	private long m_lastChanged = 0;
	private long m_lastRead = 0;
	/**
	 * Taken from the last readObjectConfig and kept across readAll and emptyAll.
	 */
	private int m_iRecordCount = 0;
	private int m_iDataSize = 0;
	/**
	 * One-shot hand-off from readObjectConfig to the next readAll.
	 */
	private ObjectConfig m_ocCache = null;
	/**
	 * Starts true and is only ever set to false, by a failed read or GUID lookup; nothing in this
	 * class sets it back.
	 */
	private boolean m_bIsValid = true;

} // Inheritance
