/*
 * Copies one portal group object between the portal directory, a zip archive and an XML report.
 * The first constructor gets the GUID, the query string and the bhConfig records from the
 * directory in one readAttributes call. The zip constructor rebuilds the same three fields from a
 * .pgroup properties entry and the record entries that DumpRecord wrote. writeZip writes the
 * record entries first and then the .pgroup entry, whose NumRecordsRO tells the zip constructor
 * how many records to read back. writeObject restores the group to the directory, creating and
 * linking it or handing off to updateObject when it already exists, and writeReport renders the
 * same fields as XML.
 */
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.ObjectConfig;
import com.novell.nps.configManager.PortalGroupConfig;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class DumpPortalGroup
{
	// Suffix added to the base name of the files holding the read-only records.
	private static String RO_EXT = "-RO";
	
	// Members that hold the attribute values for portal group objects.
	private String m_sObject = null;
	/**
	 * Kept as text. The directory constructor decodes it from the attribute's byte value with the
	 * platform default charset, and writeObject and updateObject turn it back into bytes with
	 * getBytes.
	 */
	private String m_sGUID = null;
	// bhConfig needs an ObjectConfig object because it has some special processing needed for
	// reading and writing that is already implemented.
	private ObjectConfig m_oc = null;
	// This is bhQueryString.
	private String m_sQuery = null;

	/**
	 * Loads portal group object configuration data.
	 * 
	 * @param pc An active PortalConnection object.
	 * @param sObject The portal group DN that you are dumping.
	 * @param sPortalGUID The GUID from the pco object of the objectConfig object.
	 */
	public DumpPortalGroup(PortalConnection pc, String sObject, String sPortalGUID) throws PortalDirectoryException
	{
		m_sObject = sObject;
		
		PortalObjectAttribute poa = null;
		Vector vData = null;
		// All three attributes are requested together, and readAttributes fills each one's data in
		// place. The loop below reads the values back from these same objects.
		Vector vPOA = new Vector();
		
		// GUID is required.
		poa = new PortalObjectAttribute("bhObjectGUID", PortalObjectAttribute.ATTR_TYPE_BYTE_ARRAY, null);
		vPOA.add(poa);
		
		// Get query filter string if this is an AD group.
		poa = new PortalObjectAttribute("bhQueryString", PortalObjectAttribute.ATTR_TYPE_STRING, null);
		vPOA.add(poa);

		// Get general object configuration records.
		poa = new PortalObjectAttribute("bhConfig", PortalObjectAttribute.ATTR_TYPE_MULTI_BYTE_ARRAY, null);
		vPOA.add(poa);

		// Get everything in a single call.
		pc.readAttributes(sObject, vPOA);
		
		String sAttr = null;
		Vector vRO = null;
		
		for(int i = 0; i < vPOA.size(); i++)
		{
			poa = (PortalObjectAttribute)vPOA.elementAt(i);
			vData = poa.getData();
			// An attribute with no data is skipped, so its field stays null. With no bhConfig
			// data, m_oc is still created below but holds no read records.
			if(vData == null) continue;
			sAttr = poa.getName();
			if(sAttr.equalsIgnoreCase("bhObjectGUID"))
			{
				if(vData.size() > 0)
				{
					// Only the first value is used, decoded with the platform default charset.
					m_sGUID = new String((byte[])vData.elementAt(0));
				}
			}
			else if(sAttr.equalsIgnoreCase("bhQueryString"))
			{
				// Only the first value is used.
				if(vData.size()  > 0)
				{
					m_sQuery = (String)vData.elementAt(0);
				}
			}
			else if(sAttr.equalsIgnoreCase("bhConfig"))
			{
				// These are read-only records.
				vRO = vData;
			}
		}
		
		// bhConfig is an objectConfig object.
		m_oc = new ObjectConfig(sPortalGUID, sObject, "bhConfig");
			
		// Now read in the read-only records.		
		if(vRO != null)
			m_oc.read(vRO);
	}

	/**
	 * Write portal object configuration data to zip file.<br>
	 * 
	 * <b>Attributes:</b>
	 * <ul>
	 * <li>sBaseName: base name of ZIP file.</li>
	 * </ul>
	 */
	public void writeZip(ZipOutputStream zipStream, String sBaseName) throws IOException
	{
		String sFileName = null;
		int iNumRecords = 0;
		
		// This count is saved as NumRecordsRO and must match the -REC0 to -REC(n-1) entries that
		// DumpRecord.writeZip numbers from the same Vector.
		Vector vRecs = m_oc.getRecords();
		iNumRecords = vRecs.size();
		
		// First write out the records using the DumpRecord class.
		// We have a separate file for each record.
		DumpRecord.writeZip(zipStream, sBaseName + RO_EXT, m_oc);
		
		// Now write out the main properties file.
		PrintWriter ps = new PrintWriter(new OutputStreamWriter(zipStream, "UTF8"));
		DumpLog.log("  Writing " + sBaseName + ".pgroup" + " file for: [" + m_sObject + "]");
		// This entry opens only after every record entry has been written. The flush at the end
		// pushes the buffered text into this entry; without it, the text would land in whatever
		// entry the caller opens next.
		zipStream.putNextEntry(new ZipEntry(sBaseName + ".pgroup"));
		
		ps.println("Object=" + DumpPortal.escapeObjectName(m_sObject));
		ps.println("GUID=" + m_sGUID);
		// The Query line is left out when there is no query, so the zip constructor's getProperty
		// returns null and m_sQuery stays null.
		if(m_sQuery != null)
			ps.println("Query=" + m_sQuery);
		ps.println("NumRecordsRO=" + iNumRecords);
		ps.flush();
	}

	/**
	 * Read portal group object configuration data from zip file.<br>
	 * 
	 * <b>Attributes:</b>
	 * <ul>
	 * <li>zipFile: the zip file to read from.</li>
	 * <li>sBaseName: base name of ZIP file.</li>
	 * <li>sPortalGUID: GUID from the parent portal object in the portal.</li>
	 * </ul>
	 */
	public DumpPortalGroup(ZipFile zipFile, String sBaseName, String sPortalGUID) throws IOException
	{
		String sTemp = null;
		int iNumRecords = 0;

		DumpLog.log("  Reading file: [" + sBaseName + ".pgroup]");

		// The order of checks is irrelevant here since this is text data stored into
		// members (as opposed to being written to the portal).
		ZipEntry ze = zipFile.getEntry(sBaseName + ".pgroup");
		// Reads the keys that writeZip printed: Object, GUID, Query and NumRecordsRO.
		Properties prop = DumpPortal.loadProperties(zipFile.getInputStream(ze));
				
		// Object attribute.
		m_sObject = prop.getProperty("Object");
		
		// The GUID of this object.
		m_sGUID = prop.getProperty("GUID");
		
		m_sQuery = prop.getProperty("Query");
		
		sTemp = prop.getProperty("NumRecordsRO");
		// A missing NumRecordsRO leaves the count at 0. For 0, DumpRecord.readZip returns null, so
		// m_oc is null, and writeObject and writeReport both check for that.
		if(sTemp != null)
			iNumRecords = Integer.parseInt(sTemp);
		
		// Read in the read-only records.
		m_oc = DumpRecord.readZip(zipFile, m_sObject, sPortalGUID,
				sBaseName + RO_EXT, iNumRecords);
	}

	/**
	 * Writes portal group object configuration data to the portal directory.
	 * iItemNumber and iNumItems are only for providing better print messages.<br>
	 * 
	 * <b>Attributes:</b>
	 * <ul>
	 * <li>pc:  An active PortalConnection object.</li>
	 * <li>sPortalObject: The full DN of the portal object that you are dumping.</li>
	 * <li>iItemNumber: The line or item number of this item in a list of items.</li>
	 * <li>iNumItems: The total number of items in a list of items.</li>
	 * </ul>
	 */
	public void writeObject(PortalConnection pc, String sPortalObject, int iItemNumber, int iNumItems)
			throws PortalDirectoryException
	{
		boolean bExists;
		// getObjectType is used only as an existence probe. Any PortalDirectoryException is taken
		// to mean the object is absent, and creation follows.
		try
		{
			// The exception tells us if the object does not exist.
			pc.getObjectType(m_sObject);
			bExists = true;
		}
		catch(PortalDirectoryException pde)
		{
			bExists = false;
		}
		
		if(bExists)
		{
			// An existing object is updated in place rather than created, and nothing below runs
			// for it.
			updateObject(pc, sPortalObject, iItemNumber, iNumItems);
			return;
		}

		StringBuffer sb = new StringBuffer();
		sb.append("  Creating portal group object: [");
		sb.append(m_sObject);
		sb.append("]");
		// This is used to print out useful information showing progress of the restore.
		sb.append(" (");
		sb.append(Integer.toString(iItemNumber));
		sb.append("/");
		sb.append(Integer.toString(iNumItems));
		sb.append(")");
		DumpLog.log(sb.toString());

		// Create the portal object.
		int iIndex = m_sObject.indexOf(',');
		String sParent;
		String sChild;
		// The DN is split at its first comma. For example, "cn=Sales,o=Portal" gives the parent
		// "o=Portal" and the child "cn=Sales", while a DN with no comma is used whole as the
		// child.
		if(iIndex != -1)
		{
			sParent = m_sObject.substring(iIndex + 1);
			sChild = m_sObject.substring(0, iIndex);
		}
		else
		{
			sParent = "";
			sChild = m_sObject;
		}

		PortalObjectAttribute poa = null;
		Vector vTemp = null;
		byte[] baTemp = null;

		// The GUID and cn attributes are required.
		Vector vAttrs = new Vector();

		// CreateObject will be done with the original GUID that was
		// stored in the file.
		baTemp = m_sGUID.getBytes();
		// The GUID read from the file is converted back to bytes, reversing the decoding in the
		// directory constructor.
		vTemp = new Vector();
		vTemp.add(baTemp);
		poa = new PortalObjectAttribute("bhObjectGUID",
				PortalObjectAttribute.ATTR_TYPE_BYTE_ARRAY, vTemp);
		vAttrs.add(poa);

		// Get the cn from the first RDN.
		String sTemp = null;
		// The cn value is whatever follows the first '=' in the child RDN, so "cn=Sales" gives
		// "Sales"; with no '=', the whole RDN is used.
		iIndex = sChild.indexOf('=');
		if(iIndex != -1)
		{
			sTemp = sChild.substring(iIndex + 1);
		}
		else
		{
			sTemp = sChild;
		}

		// CN is required.
		vTemp = new Vector();
		vTemp.add(sTemp);
		poa = new PortalObjectAttribute("cn", PortalObjectAttribute.ATTR_TYPE_STRING, vTemp);
		vAttrs.add(poa);

		// Query is optional.
		if((m_sQuery != null) && (m_sQuery.length() > 0))
		{
			// bhQueryString is added only for a non-empty query. An empty string in the file
			// therefore creates a group with no query attribute.
			vTemp = new Vector();
			vTemp.add(m_sQuery);
			poa = new PortalObjectAttribute("bhQueryString",
					PortalObjectAttribute.ATTR_TYPE_STRING, vTemp);
			vAttrs.add(poa);
		}

		// The steps run in order: create, then link to the parent portal through bhGroupList, then
		// write the records. Each step needs the object that the previous step made.
		pc.createObject(m_sObject, "bhPortalGroup", vAttrs);
		// Link the group to the parent portal object.
		pc.linkObjects(sPortalObject, "bhGroupList", m_sObject, "bhGroupList", true);

		// Write out the group configuration records.
		// This cannot be done until the object is created in the portal directory.
		if(m_oc != null)
			m_oc.writePortalRecords(pc);
	}

	/**
	 * Updates portal group object configuration data in the portal directory.<br>
	 * 
	 * <b>Attributes:</b>
	 * <ul>
	 * <li>pc:  An active PortalConnection object.</li>
	 * <li>sPortalObject: The full DN of the portal object that you are dumping.</li>
	 * <li>iItemNumber: The line or item number of this item in a list of items.</li>
	 * <li>iNumItems: The total number of items in a list of items.</li>
	 * </ul>
	 *
	 * Throws:<br>
	 * PortalDirectoryException
	 */
	private void updateObject(PortalConnection pc, String sPortalObject, int iItemNumber,
			int iNumItems)
	throws PortalDirectoryException
	{
		StringBuffer sb = new StringBuffer();
		sb.append("  Updating portal group object: [");
		sb.append(m_sObject);
		sb.append("]");
		// This is used to print out useful information showing progress of the restore.
		sb.append(" (");
		sb.append(Integer.toString(iItemNumber));
		sb.append("/");
		sb.append(Integer.toString(iNumItems));
		sb.append(")");
		DumpLog.log(sb.toString());

		// The GUID stored in the file overwrites the one already in the directory.
		pc.writeByteArrayAttribute(m_sObject, "bhObjectGUID", m_sGUID.getBytes());
		
		String[] saDN = new String[1];
		saDN[0] = sPortalObject;
		
		// The parent portal DN is written to bhGroupList. A failure here is swallowed, so the
		// query, the link and the records are still written.
		try
		{
			// Add the parent portal directory object to the group list.
			pc.writeMultiStringAttribute(m_sObject, "bhGroupList", saDN, false);
		}
		catch(PortalDirectoryException pde)
		{
			// Failures here are ignored.
		}
		
		// Only write the query filter string when there is one.
		if((m_sQuery != null) && (m_sQuery.length() > 0))
		{
			// When the stored query is null or empty, any query already on the directory object is
			// left unchanged.
			pc.writeStringAttribute(m_sObject, "bhQueryString", m_sQuery);
		}

		// The link to the parent portal object is now made.
		pc.linkObjects(sPortalObject, m_sObject);

		// Write out the group configuration records.
		if(m_oc != null)
			m_oc.writePortalRecords(pc);
	}

	/**
	 * Writes portal group object configuration data to a report file.
	 * iItemNumber and iNumItems are only for providing better print messages.<br>
	 * 
	 * <b>Attributes:</b>
	 * <ul>
	 * <li>bw: A line-based character output stream.</li>
	 * <li>sPortalGUID: The GUID of the parent portal.</li>
	 * <li>iOptions: Bit-mask of options to turn on or off.</li>
	 * <li>iItemNumber: The line or item number of this item in a list of items.</li>
	 * <li>iNumItems: The total number of items in a list of items.</li>
	 * <li>dp: The portal tool object driving this process.</li>
	 * </ul>
	 *
	 * Throws:<br>
	 * IOException - If an I/O error occurs writing to the character-output stream.
	 */
	public void writeReport(BufferedWriter bw, String sPortalGUID, int iOptions, int iItemNumber,
		int iNumItems, DumpPortal dp) throws IOException
	{
		String sTemp = null;
		
		StringBuffer sb = new StringBuffer();
		sb.append("  Reporting on portal group object: [");
		sb.append(m_sObject);
		sb.append("]");
		// This is used to print out useful information showing progress.
		sb.append(" (");
		sb.append(Integer.toString(iItemNumber));
		sb.append("/");
		sb.append(Integer.toString(iNumItems));
		sb.append(")");
		DumpLog.log(sb.toString());

		// The output is one PortalGroup element holding the DN, then the optional query parts,
		// then one scheme report per scheme.
		XmlUtil.writeStartTag("PortalGroup", bw);
		XmlUtil.writeCDataTag("DN", m_sObject, bw);
		if(m_sQuery != null)
		{
			// Parse the query string into its parts.
			PortalGroupConfig pgc = new PortalGroupConfig();
			// PortalGroupConfig parses the raw query string. Each part it yields is written only
			// when non-null, after the raw Query itself.
			pgc.setQueryString(m_sQuery);
			pgc.parseQueryString();
			XmlUtil.writeCDataTag("Query", m_sQuery, bw);
			sTemp = pgc.getFilterString();
			if(sTemp != null)
				XmlUtil.writeCDataTag("FilterString", sTemp, bw);
			sTemp = pgc.getHostName();
			if(sTemp != null)
			{
				XmlUtil.writeCDataTag("HostName", sTemp, bw);
				// UseSSL is written only when a host name is present; its value is turned into
				// text through the StringBuffer.
				sb = new StringBuffer();
				sb.append(pgc.getUseSSL());
				XmlUtil.writeCDataTag("UseSSL", sb.toString(), bw);
			}
			sTemp = pgc.getHostUserName();
			if(sTemp != null)
				XmlUtil.writeCDataTag("HostUserName", sTemp, bw);
			sTemp = pgc.getHostPassword();
			if(sTemp != null)
				XmlUtil.writeCDataTag("HostPassword", sTemp, bw);
		}

		// Records are reported only when m_oc exists and holds at least one record, so a group
		// restored from a zip with zero records produces no scheme output.
		if((m_oc != null) && (m_oc.getRecordCount() > 0))
		{
			Scheme sch = null;
			Inheritance inherit = new Inheritance();
			// Must read both the inheritance as well as the schemes.
			inherit.readAll(sPortalGUID, m_sGUID, m_oc, true, true, true);
			Vector vSchemes = inherit.getObjectSchemes();
			if(vSchemes != null)
			{
				for(int i = 0; i < vSchemes.size(); i++)
				{
					sch = (Scheme)vSchemes.elementAt(i);
					// Each scheme is reported against this group's DN through DumpPortal.
					DumpPortal.writeSchemeReport(m_sObject, sch, bw, dp);
				}
			}
		}
		XmlUtil.writeEndTag("PortalGroup", bw);
	}
}
