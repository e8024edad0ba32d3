/*
 * Mirrors one gadget object held in the directory. The loading constructor reads the class names,
 * argument lists, name, version, package, locations, object list and raw bhConfig values in a
 * single attribute read, then parses the type 3 config record into instance settings. The
 * available-settings signature comes from one of two places: an AvailableSettings.xml file under
 * the published gadget resources, rewritten to point at a sibling DTD, or an XML stream held as
 * m_ocrAvail. createObject builds a new directory object from the fields, or updates an existing
 * one, and then writes both the instance settings and the available settings into bhConfig. The
 * portal and user DN lists are split on first request and then cached.
 */
package com.novell.nps.configManager;

import com.novell.nps.PortalServlet;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class represents a gadget object in the directory. It uses the bhConfig
 * attribute as well to store settings related to the gadget.
 */
public class GadgetConfig {

	/** Debugging tag, "GadgetConfig" */
	private static final String DT = "GadgetConfig";

	/** Key used to identify the gadget in passed in properties */
	public static final String GADGETID = "GADGETID";

	/** Key used to pass in the distinguished name of the gadget */
	public static final String GADGETFDN = "GADGETFDN";

	/** The distinguished name of the object */
	private String m_sFDN = null;

	/** The GUID of the object */
	private String m_sGUID = null;

	/** The gadget name */
	private String m_sGadgetName = null;

	/** The gadget instance class name */
	private String m_sInstanceClassName = null;

	/** The gadget instance class args */
	private String[] m_saInstanceArgs = null;

	/** The GUID of the portal that contains this gadget object */
	private String m_sPortalGUID = null;

	/** The packaged gadget class name */
	private String m_sClassName = null;

	/** The packaged gadget arguments */
	private String[] m_saArgs = null;

	/** The configuration settings for the instance of the gadget */
	private ConfigSettings m_settings = null;

	/** The available configuration settings signature for the gadget */
	private ConfigSettings m_availableSettings = null;

	/** The list of Distinguished Names associated with this gadget object */
	private Vector m_vDNList = null;

	/** The list of portal Distinguished Names associated with this gadget object */
	private Vector m_vPortalDNList = null;

	/** The list of user Distinguished Names associated with this gadget object */
	private Vector m_vUserDNList = null;

	/** The version of the gadget */
	private String m_sVersion = null;

	/** This is the name of the gadget's package */
	private String m_sPackageName = null;

	/** This is the locations where this gadget is allowed to run */
	private Vector m_vLocation = null;

	/** This is a list of the bhConfig records */
	private Vector m_vCachedRecords = null;

	/** The DOM object for the AvailableSettings.xml file */
	private ObjectConfigRecord m_ocrAvail = null;

	/**
	 * Creates an empty gadget configuration.
	 */
	public GadgetConfig() {
		// Every field stays null here. createObject throws unless setGadgetInstanceClass has
		// supplied an instance class name first.
		return;
	}

	/**
	 * Loads a gadget configuration from the directory.
	 *
	 * @param pc the portal connection to query
	 *
	 * @param sGadgetDN the distinguished name of the object
	 *
	 * @param sPortalGUID the guid of the portal that owns the gadget
	 *
	 * @exception PortalDirectoryException if the directory read fails
	 */
	public GadgetConfig(PortalConnection pc, String sGadgetDN, String sPortalGUID)
			throws PortalDirectoryException {

		// Starts as an empty list so getDNList and the portal/user split have a list even when
		// bhObjectList comes back with no data. A non-null value from the read below replaces it.
		m_vDNList = new Vector();
		PortalObjectAttribute poa = null;
		Vector vPOA = new Vector();
		// Each request carries an attribute name, a type code and null data. The loop below reads
		// the values back from these same objects in vPOA after readAttributes returns.
		// bhObjectGUID values are cast to byte[], and the single-valued names are cast to String.
		poa = new PortalObjectAttribute("bhObjectGUID", 3, null);
		vPOA.add(poa);
		poa = new PortalObjectAttribute("bhClassName", 1, null);
		vPOA.add(poa);
		poa = new PortalObjectAttribute("bhArguments", 2, null);
		vPOA.add(poa);
		poa = new PortalObjectAttribute("bhInstanceClassName", 1, null);
		vPOA.add(poa);
		poa = new PortalObjectAttribute("bhInstanceArguments", 2, null);
		vPOA.add(poa);
		poa = new PortalObjectAttribute("bhObjectList", 2, null);
		vPOA.add(poa);
		poa = new PortalObjectAttribute("cn", 1, null);
		vPOA.add(poa);
		poa = new PortalObjectAttribute("bhVersion", 1, null);
		vPOA.add(poa);
		poa = new PortalObjectAttribute("bhPackageName", 1, null);
		vPOA.add(poa);
		poa = new PortalObjectAttribute("bhLocation", 2, null);
		vPOA.add(poa);
		// bhConfig is requested in the same read, so its records can usually be parsed without a
		// second directory call.
		poa = new PortalObjectAttribute("bhConfig", 4, null);
		vPOA.add(poa);

		pc.readAttributes(sGadgetDN, vPOA);

		String sAttr = null;
		Vector vData = null;
		for (int i = 0; i < vPOA.size(); i++) {
			poa = (PortalObjectAttribute) vPOA.elementAt(i);
			vData = poa.getData();
			// Attributes absent on the object keep null data and leave their field at its default.
			if (vData == null) { // ignore empty attributes
				continue;
			}
			sAttr = poa.getName();
			if (sAttr.equalsIgnoreCase("bhObjectGUID")) {
				if (vData.size() > 0) {
					// The raw GUID bytes are decoded with the platform default charset.
					// createObject stores a generated GUID with getBytes(), which uses the same
					// default, so the two conversions match.
					m_sGUID = new String((byte[]) vData.elementAt(0));
				}
			} else if (sAttr.equalsIgnoreCase("bhClassName")) {
				if (vData.size() > 0) {
					m_sClassName = (String) vData.elementAt(0);
				}
			} else if (sAttr.equalsIgnoreCase("bhArguments")) {
				// Every value is copied into the array. An empty value list gives a zero-length
				// array rather than null.
				m_saArgs = new String[vData.size()];
				vData.toArray(m_saArgs);
			} else if (sAttr.equalsIgnoreCase("bhInstanceClassName")) {
				if (vData.size() > 0) {
					m_sInstanceClassName = (String) vData.elementAt(0);
				}
			} else if (sAttr.equalsIgnoreCase("bhInstanceArguments")) {
				m_saInstanceArgs = new String[vData.size()];
				vData.toArray(m_saInstanceArgs);
			} else if (sAttr.equalsIgnoreCase("bhObjectList")) {
				// The vector from the read is assigned directly, so it is the same object
				// getDNList later returns.
				m_vDNList = vData;
			} else if (sAttr.equalsIgnoreCase("cn")) {
				if (vData.size() > 0) {
					m_sGadgetName = (String) vData.elementAt(0);
				}
			} else if (sAttr.equalsIgnoreCase("bhVersion")) {
				if (vData.size() > 0) {
					m_sVersion = (String) vData.elementAt(0);
				}
			} else if (sAttr.equalsIgnoreCase("bhPackageName")) {
				if (vData.size() > 0) {
					m_sPackageName = (String) vData.elementAt(0);
				}
			} else if (sAttr.equalsIgnoreCase("bhLocation")) {
				m_vLocation = vData;
			} else if (sAttr.equalsIgnoreCase("bhConfig")) {
				m_vCachedRecords = vData;
			}
		}
		// Returning here leaves m_sFDN, m_sPortalGUID and m_settings null even though other fields
		// may be filled. A null getGUID() is how a caller can tell the load was unusable.
		if (m_sGUID == null) { // the object is not set up properly
			return; // so don't set up anything
		}
		m_sFDN = sGadgetDN;
		m_sPortalGUID = sPortalGUID;

		// now we need to get the configuration
		ObjectConfig oc = new ObjectConfig(sPortalGUID, m_sFDN,
				"bhConfig");
		// Records cached from the attribute read are parsed directly. Only when bhConfig had no
		// values does the ObjectConfig go back to the directory through pc.
		if (m_vCachedRecords != null) {
			oc.read(m_vCachedRecords);
		} else {
			oc.read(pc);
		}
		Vector recs = oc.getRecords();
		if ((recs == null) || recs.isEmpty()) {
			return;
		}
		Enumeration e = recs.elements();
		ObjectConfigRecord ocr;
		while (e.hasMoreElements()) {
			ocr = (ObjectConfigRecord) e.nextElement();
			// Only type 3 records become instance settings. Other types are skipped, such as the
			// type 6 available-settings record written by writeAvailableConfigDOM. If several type
			// 3 records exist, each one replaces m_settings and the last in the list remains.
			if (ocr.getType() != 3) {
				continue;
			}
			// only read gadget settings records

			m_settings = new ConfigSettings(ocr);
			m_settings.readSettings();
		}
		return;
	}

	/**
	 * Get the attribute settings for the gadget's instance of this gadget.
	 *
	 * @return ConfigSettings - this gadget instance's settings
	 */
	public ConfigSettings getConfigSettings() {
		// Null until the loading constructor finds a type 3 record or one of the setConfigSettings
		// overloads supplies settings.
		return m_settings;
	}

	/**
	 * Get the AvailableSettings.xml file for the passed in gadget.
	 *
	 * @return ConfigSettings - this gadget instance's available settings
	 */
	public ConfigSettings getAvailableConfigSettings() {
		// Delegates with a null session. The session is only handed on to getLanguageFile.
		return getAvailableConfigSettings(null);
	}

	/**
	 * Get the AvailableSettings.xml file for the passed in gadget.
	 *
	 * @param session - session passed on to the DTD lookup
	 *
	 * @return ConfigSettings - this gadget instance's available settings
	 */
	public ConfigSettings getAvailableConfigSettings(PortalSession session) {
		// Each handled failure sets m_availableSettings to null before returning, so an earlier
		// signature is not left in place. This covers an IOException while opening or reading and
		// each malformed-file check.
		try {

			// the AvailableSettings.xml file lives in the gadget's directory
			// under the published resources
			String sBase = PortalServlet.getRealPath(String.valueOf(String.valueOf(GadgetManager.getPublishedResourcePathRelToCX()))
                    .concat("/gadgets").concat(File.separator).concat(String.valueOf(String.valueOf(m_sInstanceClassName)))
                    .concat(File.separator));

			// open the file
			String sPath = String.valueOf(String.valueOf(sBase))
                    .concat("AvailableSettings.xml");
			// For instance class Weather, the path is the real path of the published resource
			// directory plus /gadgets/Weather/, followed by AvailableSettings.xml. A null class
			// name becomes the literal text null through String.valueOf.
			File source = new File(sPath);
			FileInputStream fis = new FileInputStream(source);
			BufferedInputStream bis = new BufferedInputStream(fis);
			// The whole file is read into one buffer sized from its length and decoded as UTF-8
			// below.
			byte[] baFile = new byte[(int) source.length()];

			// read the file in to memory
			try {
				bis.read(baFile);
			} finally {
				bis.close();
			}

			// convert the file to a String
			String sFile = new String(baFile, "UTF8");
			// sbFile is the copy that gets edited. sFile keeps the unedited text, so the DOCTYPE
			// indexes are found on the original content.
			StringBuffer sbFile = new StringBuffer(sFile);

			// remove the DOCTYPE tag
			int iDoctype = sFile.indexOf("<!DOCTYPE");
			// Any DOCTYPE already in the file is cut out, so the one added below, pointing at the
			// local DTD, is the only one. Example: for text starting <?xml
			// version="1.0"?><!DOCTYPE config SYSTEM "x.dtd">, iDoctype is 21. iEndDoctype is the
			// next >, and delete(21, iEndDoctype + 1) removes the whole tag including that >.
			if (iDoctype != -1) {
				int iEndDoctype = sFile.indexOf(">", iDoctype);
				// indexOf returns -1 when no > follows the tag, and this comparison catches that
				// case.
				if (iEndDoctype <= iDoctype) {

					// the DOCTYPE tag is not closed
					Debug.log(DT, "Malformed AvailableSettings.xml file for "
							+ m_sInstanceClassName);
					m_availableSettings = null;
					return m_availableSettings;
				} else {
					sbFile.delete(iDoctype, iEndDoctype + 1);
				}
			}

			// now find the appropriate DTD
			String sDTDPath = getLanguageFile(sPath, session);
			// A new DOCTYPE is inserted only when the DTD file exists. Otherwise the XML is parsed
			// with no DOCTYPE at all, because any original one was already removed.
			if (sDTDPath != null && sDTDPath.length() != 0) {

				// if we have a DTD, add the proper DOCTYPE 
				sFile = sbFile.toString();
				// The new DOCTYPE must follow the XML declaration. A file without a declaration is
				// therefore rejected, but only when a DTD was found.
				int iXMLHeader = sFile.indexOf("<?xml version");
				if (iXMLHeader == -1) {
					Debug.log(DT, "Malformed AvailableSettings.xml file for "
							+ m_sInstanceClassName);
					m_availableSettings = null;
					return m_availableSettings;
				}
				int iEndXMLHeader = sFile.indexOf("?>", iXMLHeader);
				if (iEndXMLHeader <= iXMLHeader) {
					Debug.log(DT, "Malformed AvailableSettings.xml file for "
							+ m_sInstanceClassName);
					m_availableSettings = null;
					return m_availableSettings;
				}
				// iEndXMLHeader + 2 steps past the ?>. In the example above, ?> starts at 19, so
				// the tag is inserted at 21, exactly where the old DOCTYPE used to begin.
				sbFile.insert(iEndXMLHeader + 2, "<!DOCTYPE config SYSTEM \"" +
						sDTDPath + "\">");
				sFile = sbFile.toString();
			}

			// hopefully we at least have a well formed xml file
			// read in the settings
			StringReader sr = new StringReader(sbFile.toString());
			ObjectConfigRecord ocr = new ObjectConfigRecord(sr);
			// Type 6 marks this record as the available-settings signature, the same type
			// writeAvailableConfigDOM and deleteConfigSettings stamp on m_ocrAvail.
			ocr.setType(6);
			m_availableSettings = new ConfigSettings(ocr);
			m_availableSettings.readSettings();
			sr.close();
		} catch (IOException e) {
			// The path is not logged. Only the instance class name and the exception text are.
			Debug.log(DT, "AvailableSettings.xml file for " + m_sInstanceClassName
					+ " could not be opened");
			Debug.log("FILE:" + e);
			m_availableSettings = null;
		}
		return m_availableSettings;
	}

	/**
	 * Return the file path of the AvailableSettings.dtd next to the given
	 * file as a String or null if not found.
	 *
	 * @param sPath the active path
	 *
	 * @param session - the user's session (not used)
	 *
	 * @return a file: string to the dtd file, or null if not found
	 */
	public String getLanguageFile(String sPath, PortalSession session) {
		// The name is matched at its first occurrence, and everything from there on is replaced.
		// For example, .../gadgets/Weather/AvailableSettings.xml becomes
		// .../gadgets/Weather/AvailableSettings.dtd. A path without that name is tested unchanged.
		StringBuffer sb = new StringBuffer(sPath);
		int iXML = sPath.indexOf("AvailableSettings.xml");
		if (iXML != -1) {
			sb.delete(iXML, sb.length());
			sb.append("AvailableSettings.dtd");
		}
		// get file path
		String sLanguageFile = sb.toString();
		File test = new File(sLanguageFile);
		// The prefix is added by plain concatenation, and the result becomes the SYSTEM identifier
		// of the inserted DOCTYPE. Returning null tells the caller to insert no DOCTYPE.
		if (test.exists()) {
			return "file:".concat(String.valueOf(String.valueOf(sLanguageFile)));
		}
		return null;
	}

	/**
	 * Set the available configuration settings signature for the gadget.
	 *
	 * @param settings the availabe configuration settings for the gadget
	 */
	public void setAvailableConfigSettings(ConfigSettings settings) {
		m_availableSettings = settings;
		return;
	}

	/**
	 * Set the available configuration settings signature for the gadget.
	 *
	 * @param is the stream containing the availabe configuration settings
	 *           for the gadget as an xml document
	 */
	public void setAvailableConfigDOM(InputStream is) {
		// The stream is only parsed and held here. Nothing reaches the directory until
		// writeAvailableConfigDOM runs, and deleteConfigSettings uses this same record to decide
		// what to remove.
		m_ocrAvail = new ObjectConfigRecord(is);
		return;
	}

	/**
	 * Return the GUID used by the gadget object.
	 *
	 * @return the object GUID
	 */
	public String getGUID() {
		return m_sGUID;
	}

	/**
	 * Return the distinguished name of the gadget object.
	 *
	 * @return the distinguished name
	 */
	public String getFDN() {
		return m_sFDN;
	}

	/**
	 * Return the gadget instance class name of the gadget object.
	 *
	 * @return the gadget instance class name
	 */
	public String getGadgetInstanceClass() {
		return m_sInstanceClassName;
	}

	/**
	 * Return the gadget name
	 *
	 * @return the gadget name
	 */
	public String getGadgetName() {
		return m_sGadgetName;
	}

	/**
	 * Set the gadget instance classname of the gadget object.
	 *
	 * @param sClass gadget instance class name
	 */
	public void setGadgetInstanceClass(String sClass) {
		m_sInstanceClassName = sClass;
		return;
	}

	/**
	 * Return the gadget class name of the gadget object.
	 *
	 * @return the gadget class name
	 */
	public String getGadgetClass() {
		return m_sClassName;
	}

	/**
	 * Set the gadget classname of the gadget object.
	 *
	 * @param sClass gadget class name
	 */
	public void setGadgetClass(String sClass) {
		m_sClassName = sClass;
		return;
	}

	/**
	 * Return the gadget instance class arguments of the gadget object.
	 *
	 * @return the gadget instance class args
	 */
	public String[] getGadgetInstanceArgs() {
		return m_saInstanceArgs;
	}

	/**
	 * Set the gadget instance arguments of the gadget object.
	 *
	 * @param saArgs gadget instance class arguments
	 */
	public void setGadgetInstanceArgs(String[] saArgs) {
		m_saInstanceArgs = saArgs;
		return;
	}

	/**
	 * Set the gadget name of the gadget object.
	 *
	 * @param sGadgetName gadget name
	 */
	public void setGadgetName(String sGadgetName) {
		m_sGadgetName = sGadgetName;
		return;
	}

	/**
	 * Return the gadget class arguments of the gadget object.
	 *
	 * @return the gadget class args
	 */
	public String[] getGadgetArgs() {
		return m_saArgs;
	}

	/**
	 * Set the gadget arguments of the gadget object.
	 *
	 * @param saArgs gadget class arguments
	 */
	public void setGadgetArgs(String[] saArgs) {
		m_saArgs = saArgs;
		return;
	}

	/**
	 * Set the configuration settings for the gadget's instance.
	 *
	 * @param settings the configuration settings
	 */
	public void setConfigSettings(ConfigSettings settings) {
		m_settings = settings;
	}

	/**
	 * Set the configuration settings for the gadget's instance based on the
	 * contents of the InputStream of an xml document.
	 *
	 * @param is the stream containing the xml document
	 */
	public void setConfigSettings(InputStream is) {
		// Parses the XML into a record and reads its settings at once, replacing any settings
		// loaded from the directory. writeConfigSettings later turns them back into a type 3
		// record.
		ObjectConfigRecord ocr = new ObjectConfigRecord(is);
		m_settings = new ConfigSettings(ocr);
		m_settings.readSettings();
	}

	/**
	 * Returns the version of the source this gadget is built from.
	 *
	 * @return the gadget version
	 */
	public String getVersion() {
		return m_sVersion;
	}

	/**
	 * Define the gadget's version.
	 *
	 */
	public void setVersion(String sVersion) {
		m_sVersion = sVersion;
		return;
	}

	/**
	 * Returns the packagename this gadget is built from.
	 *
	 * @return the appropriate package name
	 */
	public String getPackageName() {
		return m_sPackageName;
	}

	/**
	 * Define the gadget's packagename.
	 *
	 */
	public void setPackageName(String sPackageName) {
		m_sPackageName = sPackageName;
		return;
	}

	/**
	 * Returns the locations where this gadget is configured to run.
	 *
	 * @return a vector of locations
	 */
	public Vector getLocation() {
		return m_vLocation;
	}

	/**
	 * Set the locations where this gadget is configured to run.
	 *
	 */
	public void setLocation(Vector vLocation) {
		m_vLocation = vLocation;
		return;
	}

	/**
	 * Write the class names, arguments, version, package name and locations to
	 * the directory.
	 *
	 * @param pc the PortalConnection to use for the write operation
	 *
	 * @throws PortalDirectoryException if the write fails
	 */
	public void writeGadgetParameters(PortalConnection pc)
			throws PortalDirectoryException {
		// Each attribute is a separate directory write, so a failure partway through leaves the
		// earlier attributes already updated. m_sFDN must already be set by loading or
		// createObject.
		pc.writeStringAttribute(m_sFDN, "bhClassName",
				m_sClassName);
		// The true flag has the meaning addLocation documents: existing values are replaced, not
		// added to.
		pc.writeMultiStringAttribute(m_sFDN,
				"bhArguments", m_saArgs, true);
		pc.writeStringAttribute(m_sFDN,
				"bhInstanceClassName", m_sInstanceClassName);
		pc.writeMultiStringAttribute(m_sFDN,
				"bhInstanceArguments", m_saInstanceArgs, true);
		pc.writeStringAttribute(m_sFDN,
				"bhVersion", m_sVersion);
		pc.writeStringAttribute(m_sFDN,
				"bhPackageName", m_sPackageName);
		// The connection writes multi-valued attributes from String arrays, so the location vector
		// is copied into one. m_vLocation must be non-null when this runs.
		String[] saTemp = new String[m_vLocation.size()];
		m_vLocation.toArray(saTemp);
		pc.writeMultiStringAttribute(m_sFDN,
				"bhLocation", saTemp, true);
		return;
	}

	/**
	 * Write the configuration settings to the directory.
	 *
	 * @param pc the PortalConnection to use for the write operation
	 *
	 * @throws PortalDirectoryException if the write fails
	 */
	public void writeConfigSettings(PortalConnection pc)
			throws PortalDirectoryException {
		// nothing to write without settings
		if (m_settings == null) {
			return;
		}
		// we need to make an object configuration record from the settings

		// create a new record
		ObjectConfigRecord ocr = new ObjectConfigRecord(m_settings);

		// fill in the record's identifiers
		ocr.setGadgetID(0);
		// The record is keyed by this object's GUID and the portal GUID, with gadget and scheme
		// ids fixed at 0 and type 3. Type 3 is what the loading constructor looks for, so a later
		// load picks these settings up.
		ocr.setObjectGUID(m_sGUID);
		ocr.setPCO(m_sPortalGUID);
		ocr.setSchemeID(0);
		ocr.setType(3);

		// convert it to an xml record
		ocr.convertDOMtoXML();

		// write the record to the directory
		ObjectConfig oc = new ObjectConfig(m_sGUID, m_sFDN,
				"bhConfig");
		// writeRecord receives the XML form produced by convertDOMtoXML just above, so that
		// conversion has to come first.
		oc.writeRecord(pc, ocr);

		return;
	}

	/**
	 * Delete the available configuration settings from the directory.
	 *
	 * @param pc the PortalConnection to use for the write operation
	 *
	 */
	public void deleteConfigSettings(PortalConnection pc) {
		// first make sure we even have any available settings
		if (m_ocrAvail == null) {
			// Nothing happens unless setAvailableConfigDOM supplied a stream that produced a valid
			// record.
			return;
		} else if (!m_ocrAvail.isValid()) {
			return;
		}

		// fill in the record's identifiers
		m_ocrAvail.setGadgetID(0);
		// The identifiers are stamped exactly as writeAvailableConfigDOM stamps them, so the
		// delete matches the type 6 record that method writes for this GUID and portal.
		m_ocrAvail.setObjectGUID(m_sGUID);
		m_ocrAvail.setPCO(m_sPortalGUID);
		m_ocrAvail.setSchemeID(0);
		m_ocrAvail.setType(6);

		// delete it
		ObjectConfig oc = new ObjectConfig(m_sGUID, m_sFDN,
				"bhConfig");
		try {
			// The exception is swallowed, so a failed delete does not stop createObject from
			// writing the settings that follow.
			oc.deleteRecord(pc, m_ocrAvail);
		} catch (PortalDirectoryException e) {
			// failures are ignored
		}
		return;
	}

	/**
	 * Write the available configuration settings for the gadget to the directory.
	 *
	 * @param pc the PortalConnection to use for the write operation
	 *
	 * @throws PortalDirectoryException if the write fails
	 */
	public void writeAvailableConfigDOM(PortalConnection pc)
			throws PortalDirectoryException {
		// first make sure we even have any available settings
		if (m_ocrAvail == null) {
			// Same precondition as the delete: a valid record built from setAvailableConfigDOM,
			// otherwise nothing is written.
			return;
		} else if (!m_ocrAvail.isValid()) {
			return;
		}

		// fill in the record's identifiers
		m_ocrAvail.setGadgetID(0);
		m_ocrAvail.setObjectGUID(m_sGUID);
		m_ocrAvail.setPCO(m_sPortalGUID);
		m_ocrAvail.setSchemeID(0);
		m_ocrAvail.setType(6);
		// The DOM is serialized after the identifiers are set, so the written XML carries them.
		m_ocrAvail.convertDOMtoXML();

		// write the record to the directory
		ObjectConfig oc = new ObjectConfig(m_sGUID, m_sFDN,
				"bhConfig");
		oc.writeRecord(pc, m_ocrAvail);
		return;
	}

	/**
	 * Return the list of Distinguished Names associated with this object.
	 *
	 * @return a vector containing the DNs
	 */
	public Vector getDNList() {
		// This is either the vector read from bhObjectList or an empty one. It is not a copy, so a
		// caller that changes it changes this object's list.
		return m_vDNList;
	}

	/**
	 * Return the list of Distinguished Names associated with this object
	 * that are portals.
	 *
	 * @param pc PortalConnection to use
	 *
	 * @return a vector containing the DNs
	 */
	public Vector getPortalDNList(PortalConnection pc) {
		// The first call to either getter fills both lists, and both are then cached. Later
		// directory changes are not seen until a new GadgetConfig is built.
		if (m_vPortalDNList == null) {
			fillPortalUserLists(pc);
		}
		return m_vPortalDNList;
	}

	/**
	 * Return the list of Distinguished Names associated with this object
	 * that are not portals.
	 *
	 * @param pc PortalConnection to use
	 *
	 * @return a vector containing the DNs
	 */
	public Vector getUserDNList(PortalConnection pc) {
		if (m_vUserDNList == null) {
			fillPortalUserLists(pc);
		}
		return m_vUserDNList;
	}

	/**
	 * Method used to split the DNlists into portals and users
	 *
	 * @param pc PortalConnection to use
	 */
	private void fillPortalUserLists(PortalConnection pc) {
		String sDN = null;
		m_vPortalDNList = new Vector();
		m_vUserDNList = new Vector();
		boolean bFound;
		// Each DN costs one directory check. A DN whose check throws is counted as a user, so the
		// user list holds every DN not confirmed as a bhPortal.
		for (int i = 0; i < m_vDNList.size(); i++) {
			sDN = (String) m_vDNList.elementAt(i);
			try {
				bFound = pc.verifyObjectClass(sDN, "bhPortal");
			} catch (PortalDirectoryException e) {
				bFound = false;
			}
			if (bFound) {
				m_vPortalDNList.addElement(sDN);
			} else {
				m_vUserDNList.addElement(sDN);
			}
		}
		return;
	}

	/**
	 * Return the object class for a gadget profile.
	 *
	 * @return the ldap class name
	 */
	public static String getDirectoryClass() {
		// createObject passes the same literal class name when it creates the object.
		return "bhGadget";
	}

	/**
	 * Add a location to this gadget's attribute.
	 *
	 * @param pc the PortalConnection to use for the write operation
	 *
	 * @param sLocation the location to add
	 *
	 * @param bReset if true, delete all existing values and set the given
	 * value to the single instance of the attribute; otherwise, add this
	 * value to the existing value(s)
	 *
	 * @throws PortalDirectoryException if the write fails
	 */
	public void addLocation(PortalConnection pc, String sLocation, boolean bReset)
			throws PortalDirectoryException {
		// Wraps the single location in an array. With bReset true it replaces all bhLocation
		// values, and with false it adds one. m_vLocation is not updated, so getLocation still
		// returns the values from load time.
		String[] saLoc = new String[1];
		saLoc[0] = sLocation;
		pc.writeMultiStringAttribute(m_sFDN,
				"bhLocation", saLoc, bReset);
		return;
	}

	/**
	 * Instance method to create a gadget profile object in the directory from
	 * the instance variables.
	 *
	 * @param pc the PortalConnection to use
	 *
	 * @param sObjectDN the DN of the object
	 *
	 * @param sPortalDN the DN of the portal the object belongs to
	 *
	 * @throws PortalDirectoryException if the create fails
	 */
	public void createObject(PortalConnection pc, String sObjectDN,
			String sPortalDN) throws PortalDirectoryException {
		// the instance object class name must be set
		if (m_sInstanceClassName == null) {
			// Checked before any directory call, so no object is created without an instance
			// class.
			ResourceBundle res = ConfigManager.getResourceBundle();
			throw new PortalDirectoryException(res.getString("Instance_class_name"));
		}
		// set the portal guid field
		m_sPortalGUID = pc.getObjectGUID(sPortalDN);

		// generate the set of attributes
		PortalObjectAttribute poa = null;
		Vector vTemp = null;
		byte[] baTemp = null;
		Vector vAttrs = new Vector();
		// A fresh GUID is generated on every call. If the object turns out to exist already, the
		// update path replaces it with the GUID read back from the directory.
		m_sGUID = new GUID().toString();
		// Encoded with the platform default charset, the reverse of the new String(byte[]) used
		// when reading it back.
		baTemp = m_sGUID.getBytes();
		vTemp = new Vector();
		vTemp.add(baTemp);
		poa = new PortalObjectAttribute("bhObjectGUID", 3, vTemp);
		vAttrs.add(poa);

		//  get the Common Name from the first part of the distinguished name
		String sTemp = null;
		String sChild = null;
		// The cn is the value of the first RDN. For cn=Weather,o=portal, sChild is cn=Weather and
		// sTemp is Weather. A DN with no comma or no equals sign is used whole at that step.
		int iIndex = sObjectDN.indexOf(',');
		if (iIndex != -1) {
			sChild = sObjectDN.substring(0, iIndex);
		} else {
			sChild = sObjectDN;
		}
		iIndex = sChild.indexOf('=');
		if (iIndex != -1) {
			sTemp = sChild.substring(iIndex + 1);
		} else {
			sTemp = sChild;
		}
		// set the cn name
		vTemp = new Vector();
		vTemp.add(sTemp);
		poa = new PortalObjectAttribute("cn", 1, vTemp);
		vAttrs.add(poa);
		// set the instance class name
		vTemp = new Vector();
		vTemp.add(m_sInstanceClassName);
		poa = new PortalObjectAttribute("bhInstanceClassName", 1, vTemp);
		vAttrs.add(poa);
		// Optional attributes are added only when non-empty. The cn, GUID and instance class name
		// are always sent.
		if (m_sVersion != null && m_sVersion.length() > 0) {
			vTemp = new Vector();
			vTemp.add(m_sVersion);
			poa = new PortalObjectAttribute("bhVersion", 1, vTemp);
			vAttrs.add(poa);
		}
		if (m_saInstanceArgs != null && m_saInstanceArgs.length > 0) {
			vTemp = new Vector();
			for (int i = 0; i < m_saInstanceArgs.length; i++) {
				vTemp.add(m_saInstanceArgs[i]);
			}
			poa = new PortalObjectAttribute("bhInstanceArguments", 2, vTemp);
			vAttrs.add(poa);
		}

		// the class name is an optional attribute

		if (m_sClassName != null && m_sClassName.length() > 0) {
			// we have the name so set it up
			vTemp = new Vector();
			vTemp.add(m_sClassName);
			poa = new PortalObjectAttribute("bhClassName", 1, vTemp);
			vAttrs.add(poa);
		}

		// add the args if they exist
		if (m_saArgs != null && m_saArgs.length > 0) {
			vTemp = new Vector();
			for (int i = 0; i < m_saArgs.length; i++) {
				vTemp.add(m_saArgs[i]);
			}
			poa = new PortalObjectAttribute("bhArguments", 2, vTemp);
			vAttrs.add(poa);
		}

		// now create the object; a "-606" error switches to updating it
		boolean bUpdate = false;
		// A creation error whose message lacks -606 is rethrown carrying only its message. One
		// containing -606 switches to updating the object at the same DN.
		try {
			pc.createObject(sObjectDN, "bhGadget", vAttrs);
		} catch (PortalDirectoryException e) {

			String eMsg = e.getMessage();
			if (eMsg.indexOf("-606") == -1) {
				throw new PortalDirectoryException(eMsg);
			}
			bUpdate = true;
		}
		// Set after the create attempt, so every later write and config record uses this DN on
		// both paths.
		m_sFDN = sObjectDN;

		// update the existing object, or link a new one to the portal
		if (bUpdate) {
			// The update path rewrites each attribute and removes the optional ones that are now
			// empty, so values from the earlier object do not linger. bhVersion is written even
			// when null, and bhLocation is left untouched.
			pc.writeStringAttribute(m_sFDN,
					"bhVersion", m_sVersion);

			if (m_sClassName != null && m_sClassName.length() > 0) {
				pc.writeStringAttribute(m_sFDN, "bhClassName",
						m_sClassName);
			} else {
				pc.removeStringAttribute(m_sFDN, "bhClassName",
						null);
			}

			if (m_saArgs != null && m_saArgs.length > 0) {
				pc.writeMultiStringAttribute(m_sFDN,
						"bhArguments", m_saArgs, true);
			} else {
				pc.removeStringAttribute(m_sFDN, "bhArguments",
						null);
			}

			pc.writeStringAttribute(m_sFDN,
					"bhInstanceClassName", m_sInstanceClassName);

			if (m_saInstanceArgs != null && m_saInstanceArgs.length > 0) {
				pc.writeMultiStringAttribute(m_sFDN,
						"bhInstanceArguments", m_saInstanceArgs, true);
			} else {
				pc.removeStringAttribute(m_sFDN, "bhInstanceArguments",
						null);
			}

			if (m_sPackageName != null) {
				pc.writeStringAttribute(m_sFDN,
						"bhPackageName", m_sPackageName);
			} else {
				pc.removeStringAttribute(m_sFDN, "bhPackageName",
						null);
			}

			// retrieve the GUID for the gadget profile
			Vector vPOA = new Vector();
			// The existing object keeps its own GUID. The one generated above is replaced by the
			// stored value before any bhConfig record is keyed with it.
			poa = new PortalObjectAttribute("bhObjectGUID", 3, null);
			vPOA.add(poa);
			pc.readAttributes(m_sFDN, vPOA);

			String sAttr = null;
			Vector vData = null;
			for (int i = 0; i < vPOA.size(); i++) {
				poa = (PortalObjectAttribute) vPOA.elementAt(i);
				vData = poa.getData();
				if (vData == null) { // ignore empty attributes
					continue;
				}
				sAttr = poa.getName();
				if (sAttr.equalsIgnoreCase("bhObjectGUID")) {
					if (vData.size() > 0) {
						m_sGUID = new String((byte[]) vData.elementAt(0));
					}
				}
			}

			// The old type 6 record for this GUID and portal is removed before
			// writeAvailableConfigDOM writes the new one below.
			deleteConfigSettings(pc);
		} else {
			// Only a newly created object is linked to the portal and given the trustee entry on
			// bhLocation with flags 4 | 2. The update path leaves existing links as they are.
			pc.linkObjects(sPortalDN, sObjectDN);
			pc.addTrustee(sObjectDN, sPortalDN,
					"bhLocation",
					4 | 2,
					false, false);
		}

		// now write the configuration settings
		writeConfigSettings(pc);

		// now write the available settings
		writeAvailableConfigDOM(pc);

		// By this point both config writes have run, on create and on update alike. Each of them
		// returns without effect when its settings are absent.
		return;
	}

}
