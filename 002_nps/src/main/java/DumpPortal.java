import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.GUID;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.ObjectConfig;
import com.novell.nps.configManager.PCO;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.gadgets.html.SetupEntry;
import com.novell.nps.gadgets.html.SetupEntryWrapper;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The DumpPortal class contains all of the information for a specific portal object.
 */

public class DumpPortal
{
	/*
	 *  Constants for OPTION field in the following functions:
	 *    DumpPortal(PortalConnection, String, int)
	 */
	public static final int OPTION_RW = 1;
	public static final int OPTION_SS = (1 << 1);

	private String m_sObject = null;
	private String m_sGUID = null;
	private Vector m_vGadgets = null;
	private Vector m_vUsers = null;
	private Vector m_vPGroups = null;
	private ObjectConfig m_oc = null;
	private Hashtable m_htUsers = null;
	private String m_sVersion = null;
	private Vector m_vLocations = null;
	private Vector m_vPortalContainers = null;
	private String m_sPublicUser = null;
	private String m_sTreeName = null;
	private String m_sDirectory = null;
	private String m_sDate = null;

	private static Hashtable m_htObjectTypes = null;
	private Hashtable m_htGadgetClasses = null;

	/**
	 * Constructor.  Reads all information about a portal out of a directory
	 * that is referenced by a specified PortalConnection.
	 *
	 * @param pc The PortalConnection for the directory that contains the
	 *  the portal information
	 * @param sObject The DN of the portal
	 * @param iOptions A mask that defines what optional information should
	 *  be read from the directory and included in this dump file.
	 * @exception PortalDirectoryException Thrown if an error occurs
	 *  while reading directory information
	 */
	public DumpPortal(PortalConnection pc, String sObject, int iOptions) throws PortalDirectoryException
	{
		m_sObject = sObject;

		Properties props = pc.getProperties();
		m_sDirectory = props.getProperty("Directory");

		m_sTreeName = pc.readStringAttribute("", "directoryTreeName");

		PortalObjectAttribute poa = null;
		Vector vPOA = new Vector();
		poa = new PortalObjectAttribute("bhObjectGUID", PortalObjectAttribute.ATTR_TYPE_BYTE_ARRAY, null);
		vPOA.add(poa);
		poa = new PortalObjectAttribute("bhGroupList", PortalObjectAttribute.ATTR_TYPE_MULTI_STRING, null);
		vPOA.add(poa);
		poa = new PortalObjectAttribute("bhObjectList", PortalObjectAttribute.ATTR_TYPE_MULTI_STRING, null);
		vPOA.add(poa);
		poa = new PortalObjectAttribute("bhVersion", PortalObjectAttribute.ATTR_TYPE_STRING, null);
		vPOA.add(poa);
		poa = new PortalObjectAttribute("bhLocation", PortalObjectAttribute.ATTR_TYPE_MULTI_STRING, null);
		vPOA.add(poa);
		poa = new PortalObjectAttribute("bhConfig", PortalObjectAttribute.ATTR_TYPE_MULTI_BYTE_ARRAY, null);
		vPOA.add(poa);

		pc.readAttributes(m_sObject, vPOA);

		String sAttr = null;
		Vector vData = null;
		Vector vDNList = null;
		Vector vGroupNames = null;
		int i;
		for(i = 0; i < vPOA.size(); i++)
		{
			poa = (PortalObjectAttribute) vPOA.elementAt(i);
			vData = poa.getData();
			if(vData != null)
			{
				sAttr = poa.getName();
				if(sAttr.equalsIgnoreCase("bhObjectGUID"))
				{
					if(vData.size() > 0)
						m_sGUID = new String((byte[]) vData.elementAt(0));
				}
				else if(sAttr.equalsIgnoreCase("bhObjectList"))
				{
					vDNList = vData;
				}
				else if(sAttr.equalsIgnoreCase("bhGroupList"))
				{
					vGroupNames = vData;
				}
				else if(sAttr.equalsIgnoreCase("bhVersion"))
				{
					if(vData.size() > 0)
						m_sVersion = (String) vData.elementAt(0);
				}
				else if(sAttr.equalsIgnoreCase("bhLocation"))
				{
					m_vLocations = vData;
				}
				else if(sAttr.equalsIgnoreCase("bhConfig"))
				{
					m_oc = new ObjectConfig(null, sObject, "bhConfig");
					m_oc.read(vData);
				}
			}
		}

		m_vPortalContainers = new Vector();
		Vector vGadgetDNList = new Vector();
		if(vDNList != null)
			m_sPublicUser = PCO.filterPortalDNList(pc, vDNList, vGadgetDNList,
			 m_vPortalContainers);

		m_vGadgets = new Vector();
		m_htUsers = new Hashtable();
		String sDN = null;
		DumpGadget dg = null;
		Vector vUserNames = null;
		int iNumItems = vGadgetDNList.size();
		for(i = 0; i < iNumItems; i++)
		{
			sDN = (String) vGadgetDNList.elementAt(i);

			DumpLog.log("  Reading gadget information: [" + sDN + "]" + " (" +
			 Integer.toString(i + 1) + "/" + Integer.toString(iNumItems) + ")");

			dg = new DumpGadget(pc, sDN, m_sGUID);
			m_vGadgets.addElement(dg);

			vUserNames = dg.getUsers();
			Enumeration userEnum = vUserNames.elements();
			while(userEnum.hasMoreElements())
			{
				sDN = (String) userEnum.nextElement();
				if(m_htUsers.get(sDN) == null)
					m_htUsers.put(sDN, sDN);
			}
		}

		if((iOptions & OPTION_RW) == OPTION_RW || (iOptions & OPTION_SS) == OPTION_SS)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("(|");
				if((iOptions & OPTION_RW) == OPTION_RW)
				{
					sb.append("(");
					sb.append("bhConfigRW");
					sb.append("=*)");
				}
				if((iOptions & OPTION_SS) == OPTION_SS)
				{
					sb.append("(");
					sb.append("bhConfigSecretStore");
					sb.append("=*)");
				}
			sb.append(")");
			String sFilter = sb.toString();

			try
			{
				DumpLog.log();
				DumpLog.log("  Searching for users with extended portal information");
				Vector vDNs = pc.searchDirectory("", sFilter, true);
				if(vDNs != null)
				{
					for(i = 0; i < vDNs.size(); i++)
					{
						sDN = (String) vDNs.elementAt(i);
						if(m_htUsers.get(sDN) == null)
							m_htUsers.put(sDN, sDN);
					}
				}
				DumpLog.log("  Finished searching");
				DumpLog.log();
			}
			catch(PortalDirectoryException e)
			{
				DumpLog.log("  Error searching for users with extended portal information:");
				DumpLog.log(e);
			}
		}

		DumpUser du = null;
		String sClass = null;
		m_vUsers = new Vector();

		iNumItems = m_htUsers.size();
		i = 0;
		Enumeration e = m_htUsers.elements();
		while(e.hasMoreElements())
		{
			sDN = (String) e.nextElement();

			i++;

			sClass = getCachedObjectType(pc, sDN);

			if(sClass.equals("bhPortal") || sClass.equals("bhPortalGroup"))
				continue;

			DumpLog.log("  Reading " + sClass + " information: [" + sDN + "]"
			 + " (" + Integer.toString(i) + "/" + Integer.toString(iNumItems)
			 + ")");

			du = new DumpUser(pc, sDN, sClass, m_sGUID, iOptions);

			if(du.hasData())
				m_vUsers.addElement(du);
		}

		DumpPortalGroup dpg = null;
		m_vPGroups = new Vector();
		if(vGroupNames != null)
		{
			iNumItems = vGroupNames.size();
			for(i = 0; i < iNumItems; i++)
			{
				sDN = (String) vGroupNames.elementAt(i);
				DumpLog.log("  Reading portal group information: [" + sDN + "]"
				 + " (" + Integer.toString(i + 1) + "/" + Integer.toString(iNumItems)
				 + ")");
				dpg = new DumpPortalGroup(pc, sDN, m_sGUID);
				m_vPGroups.addElement(dpg);
			}
		}

		java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss zzz");
		java.util.Date currentTime_1 = new java.util.Date();
		m_sDate = formatter.format(currentTime_1);
	}


	/**
	 * Writes the contents of this object to a zip file.
	 *
	 * @param zipStream The output stream to be written to
	 * @param iOptions A mask that defines what optional information should
	 *  read from the directory and included in this dump file.
	 * @exception IOException Thrown if an error occurs while writing to the
	 *  zip file
	 */
	public void writeZip(ZipOutputStream zipStream, int iOptions) throws IOException
	{
		String sBaseName = "P0";
		String sFileName = null;
		int iNumGadgets = 0;
		int iNumUsers = 0;
		int iNumPortalGroups = 0;
		int iNumRecords = 0;

		StringBuffer sb = null;

		DumpPortalGroup dpg = null;
		iNumPortalGroups = 0;
		Enumeration e = m_vPGroups.elements();
		while(e.hasMoreElements())
		{
			dpg = (DumpPortalGroup) e.nextElement();

			sb = new StringBuffer(sBaseName);
			sb.append("-");
			sb.append("PG");
			sb.append(Integer.toString(iNumPortalGroups++));

			sFileName = sb.toString();

			dpg.writeZip(zipStream, sFileName);
		}
		iNumPortalGroups = m_vPGroups.size();

		DumpGadget dg = null;
		iNumGadgets = 0;
		Enumeration eGadgets = m_vGadgets.elements();
		while(eGadgets.hasMoreElements())
		{
			dg = (DumpGadget) eGadgets.nextElement();

			sb = new StringBuffer(sBaseName);
			sb.append("-");
			sb.append("G");
			sb.append(Integer.toString(iNumGadgets++));

			sFileName = sb.toString();

			dg.writeZip(zipStream, sFileName);
		}
		iNumGadgets = m_vGadgets.size();

		DumpUser du = null;
		iNumUsers = 0;
		Enumeration eUsers = m_vUsers.elements();

		while(eUsers.hasMoreElements())
		{
			du = (DumpUser) eUsers.nextElement();

			sb = new StringBuffer(sBaseName);
			sb.append("-");
			sb.append("U");
			sb.append(Integer.toString(iNumUsers++));
			sFileName = sb.toString();
			du.writeZip(zipStream, sFileName, iOptions);
		}

		iNumUsers = m_vUsers.size();

		if(m_oc != null)
		{
			Vector vRecs = m_oc.getRecords();
			iNumRecords = vRecs.size();
			DumpRecord.writeZip(zipStream, sBaseName, m_oc);
		}

		PrintWriter ps = new PrintWriter(new OutputStreamWriter(zipStream, "UTF8"));

		sb = new StringBuffer();
		sb.append("  Writing ");
		sb.append(sBaseName);
		sb.append(".portal file for: [");
		sb.append(m_sObject);
		sb.append("]");
		DumpLog.log(sb.toString());

		zipStream.putNextEntry(new ZipEntry(sBaseName + ".portal"));

		if(m_sDate != null)
		        ps.println("CreateTime=" + m_sDate);

		if(m_sDirectory != null)
		{
			ps.println("Directory=" + m_sDirectory);
		}

		if(m_sTreeName != null)
		{
			ps.println("TreeName=" + m_sTreeName);
		}

		ps.println("Object=" + escapeObjectName(m_sObject));
		ps.println("GUID=" + m_sGUID);
		ps.println("NumPortalGroups=" + iNumPortalGroups);
		ps.println("NumGadgets=" + iNumGadgets);
		ps.println("NumUsers=" + iNumUsers);
		ps.println("NumRecords=" + iNumRecords);

		if(m_sVersion != null)
			ps.println("Version=" + m_sVersion);

		String sTemp = null;
		int i = 0;

		if(m_vLocations != null)
		{
			Enumeration eLocations = m_vLocations.elements();
			while(eLocations.hasMoreElements())
			{
				sTemp = (String) eLocations.nextElement();

				sb = new StringBuffer();
				sb.append("Location");
				sb.append(Integer.toString(i++));
				sb.append("=");
				sb.append(sTemp);
				ps.println(sb.toString());
			}
		}

		if(m_sPublicUser != null)
			ps.println("PublicUser=" + escapeObjectName(m_sPublicUser));

		i = 0;
		
		if(m_vPortalContainers != null)
		{
			Enumeration eContainers = m_vPortalContainers.elements();
			while(eContainers.hasMoreElements())
			{
				sTemp = (String) eContainers.nextElement();

				sb = new StringBuffer();
				sb.append("Container");
				sb.append(Integer.toString(i++));
				sb.append("=");
				sb.append(escapeObjectName(sTemp));
				ps.println(sb.toString());
			}
		}

		ps.flush();

		DumpLog.log();
		DumpLog.log("Total number of gadgets: " + iNumGadgets);
		DumpLog.log("Total number of portal users, groups, and containers: " + iNumUsers); 
		DumpLog.log("Total number of portal groups: " + iNumPortalGroups); 
	}


	/**
	 * Makes a new DumpPortal by reading in information out of a zip file.
	 * 
	 * @param zipFile The ZipFile to read from
	 * @param iOptions A mask that is passed on when reading the users
	 * @exception IOException Thrown if an error occurs when reading from
	 *  the zip file
	 */
	public DumpPortal(ZipFile zipFile, int iOptions) throws IOException
	{
		String sBaseName = "P0";
		String sFileName = null;
		int iNumGadgets = 0;
		int iNumUsers = 0;
		int iNumPortalGroups = 0;
		int iNumRecords = 0;
		ZipEntry ze = null;
		String sTemp = null;

		StringBuffer sb = new StringBuffer();
		sb.append("  Reading file: [");
		sb.append(sBaseName);
		sb.append(".portal]");
		DumpLog.log(sb.toString());

		ze = zipFile.getEntry(sBaseName + ".portal");
		if(ze == null)
		{
			throw new IOException("Unable to find file: [" + sBaseName + ".portal]"
			 + " in " + zipFile.getName());
		}

		Properties prop = loadProperties(zipFile.getInputStream(ze));

		m_sDate = prop.getProperty("CreateTime");
		m_sDirectory = prop.getProperty("Directory");
		m_sTreeName = prop.getProperty("TreeName");
		m_sObject = prop.getProperty("Object");
		m_sGUID = prop.getProperty("GUID");

		sTemp = prop.getProperty("NumRecords");
		if(sTemp != null)
			iNumRecords = Integer.parseInt(sTemp);

		sTemp = prop.getProperty("NumGadgets");
		if(sTemp != null)
			iNumGadgets = Integer.parseInt(sTemp);

		sTemp = prop.getProperty("NumUsers");
		if(sTemp != null)
			iNumUsers = Integer.parseInt(sTemp);

		sTemp = prop.getProperty("NumPortalGroups");
		if(sTemp != null)
			iNumPortalGroups = Integer.parseInt(sTemp);

		m_oc = DumpRecord.readZip(zipFile, m_sObject, m_sGUID, sBaseName, iNumRecords);

		m_vGadgets = new Vector();
		DumpGadget dg = null;
		for(int i = 0; i < iNumGadgets; i++)
		{
			sb = new StringBuffer(sBaseName);
			sb.append("-");
			sb.append("G");
			sb.append(Integer.toString(i));

			sFileName = sb.toString();
			dg = new DumpGadget(zipFile, sFileName, m_sGUID);
			m_vGadgets.addElement(dg);
		}

		m_vUsers = new Vector();
		DumpUser du = null;
		for(int i = 0; i < iNumUsers; i++)
		{
			sb = new StringBuffer(sBaseName);
			sb.append("-");
			sb.append("U");
			sb.append(Integer.toString(i));

			sFileName = sb.toString();
			du = new DumpUser(zipFile, sFileName, m_sGUID, iOptions);
			m_vUsers.addElement(du);
		}

		m_vPGroups = new Vector();
		DumpPortalGroup dpg = null;
		for(int i = 0; i < iNumPortalGroups; i++)
		{
			sb = new StringBuffer(sBaseName);
			sb.append("-");
			sb.append("PG");
			sb.append(Integer.toString(i));

			sFileName = sb.toString();

			dpg = new DumpPortalGroup(zipFile, sFileName, m_sGUID);
			m_vPGroups.addElement(dpg);
		}

		m_sVersion = prop.getProperty("Version");

		int i = 0;
		while(true)
		{
			sTemp = prop.getProperty("Location" + i);
			if(sTemp == null)
				break;
			else
			{
				if(m_vLocations == null)
					m_vLocations = new Vector();
				m_vLocations.addElement(sTemp);
				i++;
			}
		}

		m_sPublicUser = prop.getProperty("PublicUser");

		m_vPortalContainers = new Vector();

		int iContainer = 0;
		while(true)
		{
			sTemp = prop.getProperty("Container" + iContainer);

			if(sTemp == null)
				break;
			else
				m_vPortalContainers.addElement(sTemp);

			iContainer++;
		}
	}

    /**
     * Writes this portal out to a directory referenced by a
     * PortalConnection.
     *
     * @param pc The PortalConnection that defines where to write
     *  information
     * @param sPortalPassword The password of the portal
     * @param iOptions A mask that defines which optional properties should be
     *  written to the directory
     * @exception PortalDirectoryException Thrown if an error occurs
     *  writing to the portal directory
     */
    public void writeObject(PortalConnection pc, String sPortalPassword, int iOptions)
		 throws PortalDirectoryException
	{
		String sParent = null;
		String sChild = null;
		boolean bExists = false;

		try
		{
			pc.getObjectType(m_sObject);
			bExists = true;
		}
		catch(PortalDirectoryException e)
		{
		}

       	if(bExists)
		{
			updateObject(pc, sPortalPassword, iOptions);
			return;
		}

		DumpLog.log("  Creating portal object: [" + m_sObject + "]");

		int iIndex = m_sObject.indexOf(',');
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

		Vector vAttrs = new Vector();

		baTemp = m_sGUID.getBytes();
		vTemp = new Vector();
		vTemp.add(baTemp);
		poa = new PortalObjectAttribute("bhObjectGUID",
		 PortalObjectAttribute.ATTR_TYPE_BYTE_ARRAY, vTemp);
		vAttrs.add(poa);

		String sTemp = null;
		iIndex = sChild.indexOf('=');
		if(iIndex != -1)
			sTemp = sChild.substring(iIndex + 1);
		else
			sTemp = sChild;

		vTemp = new Vector();
		vTemp.add(sTemp);
		poa = new PortalObjectAttribute("cn", PortalObjectAttribute.ATTR_TYPE_STRING,
		 vTemp);
		vAttrs.add(poa);

		GUID guid = new GUID(m_sGUID);
		String newPassword = encodePassword(sPortalPassword, guid);
		baTemp = newPassword.getBytes();
		vTemp = new Vector();
		vTemp.add(baTemp);
		poa = new PortalObjectAttribute("userPassword",
		 PortalObjectAttribute.ATTR_TYPE_BYTE_ARRAY, vTemp);
		vAttrs.add(poa);

		if(m_sVersion != null)
		{
			vTemp = new Vector();
			vTemp.add(m_sVersion);
			poa = new PortalObjectAttribute("bhVersion",
			 PortalObjectAttribute.ATTR_TYPE_STRING, vTemp);
			vAttrs.add(poa);
		}

		if(m_vLocations != null)
		{
			poa = new PortalObjectAttribute("bhLocation",
			 PortalObjectAttribute.ATTR_TYPE_MULTI_STRING, m_vLocations);
			vAttrs.add(poa);
		}

		pc.createObject(m_sObject, "bhPortal", vAttrs);

		pc.addTrustee(m_sObject, m_sObject, "[All Attributes Rights]", 2, false, false);

		if(m_oc != null)
			m_oc.writePortalRecords(pc);

		DumpPortalGroup dpg = null;
		int iNumItems = m_vPGroups.size();
		for(int i = 0; i < iNumItems; i++)
		{
			dpg = (DumpPortalGroup) m_vPGroups.elementAt(i);

			try {
				dpg.writeObject(pc, m_sObject, i + 1, iNumItems);
			}catch(PortalDirectoryException ex) {
				DumpLog.log("Unable to write portal group:");
				DumpLog.log(ex);
			}
		}

		DumpGadget dg = null;
		iNumItems = m_vGadgets.size();
		for(int i = 0; i < iNumItems; i++)
		{
			dg = (DumpGadget) m_vGadgets.elementAt(i);
			try {
				dg.writeObject(pc, m_sObject, i + 1, iNumItems);
			}catch(PortalDirectoryException ex) {
				DumpLog.log("Unable to write gadget:");
				DumpLog.log(ex);
			}
		}

		DumpUser du = null;
		iNumItems = m_vUsers.size();
		for(int i = 0; i < iNumItems; i++)
		{
			du = (DumpUser) m_vUsers.elementAt(i);
			try {
				du.writeObject(pc, m_sObject, iOptions, i + 1, iNumItems);
			}catch(PortalDirectoryException ex) {
				DumpLog.log("Unable to write object:");
				DumpLog.log(ex);
			}
		}
		updateDNList(pc);
	}


	/**
	 * Updates an existing portal object with the information in this object.
	 * 
	 * @param pc The PortalConnection to write to
	 * @param sPortalPassword The password for the portal
	 * @param iOptions A mask that defines which optional properties should
	 *  written to the directory
	 * @exception PortalDirectoryException Thrown if an error occurs while
	 *  writing to the directory that is referenced by the PortalConnection
	 */
	private void updateObject(PortalConnection pc, String sPortalPassword, int iOptions)
		 throws PortalDirectoryException
	{
		DumpLog.log("  Updating portal object: [" + m_sObject + "]");

		pc.writeByteArrayAttribute(m_sObject, "bhObjectGUID",
		 m_sGUID.getBytes());

		if(m_sVersion != null)
			pc.writeStringAttribute(m_sObject, "bhVersion",
			 m_sVersion);

		if(m_vLocations != null)
		{
			String[] saTemp = new String[m_vLocations.size()];
			for(int i = 0; i < m_vLocations.size(); i++)
				saTemp[i] = (String) m_vLocations.elementAt(i);

			pc.writeMultiStringAttribute(m_sObject, "bhLocation",
			 saTemp, true);
		}

		GUID guid = new GUID(m_sGUID);
		String newPassword = encodePassword(sPortalPassword, guid);
		pc.writeByteArrayAttribute(m_sObject, "userPassword", newPassword.getBytes());

		pc.addTrustee(m_sObject, m_sObject, "[All Attributes Rights]", 2, false, false);

		String sParent = null;
		int iIndex = m_sObject.indexOf(',');
		if(iIndex != -1)
			sParent = m_sObject.substring(iIndex + 1);
		else
			sParent = "";

		if(m_oc != null)
			m_oc.writePortalRecords(pc);

		DumpPortalGroup dpg = null;
		int iNumItems = m_vPGroups.size();
		for(int i = 0; i < iNumItems; i++)
		{
			dpg = (DumpPortalGroup) m_vPGroups.elementAt(i);
			dpg.writeObject(pc, m_sObject, i + 1, iNumItems);
		}

		DumpGadget dg = null;
		iNumItems = m_vGadgets.size();
		for(int i = 0; i < iNumItems; i++)
		{
			dg = (DumpGadget) m_vGadgets.elementAt(i);
			dg.writeObject(pc, m_sObject, i + 1, iNumItems);
		}

		DumpUser du = null;
		iNumItems = m_vUsers.size();
		for(int i = 0; i < iNumItems; i++)
		{
			du = (DumpUser) m_vUsers.elementAt(i);
			du.writeObject(pc, m_sObject, iOptions, i + 1, iNumItems);
		}

		updateDNList(pc);
	}


	/**
	 * Writes a human readable report about this portal to a
	 * BufferedWriter.
	 *
	 * @param bw The BufferedWriter to write to
	 * @param iOptions A mask that is passed on to the gadget, portal group
	 *  and user reports
	 * @exception IOException Thrown if an error occurs when writing
	 *  to the file
	 * @exception PortalDirectoryException Thrown if an error occurs
	 *  while writing one of the contained reports
	 */
	public void writeReport(BufferedWriter bw, int iOptions) throws IOException,
	 PortalDirectoryException
	{
		String sTemp = null;

		bw.write("<?xml version=\"1.0\"?>");

		XmlUtil.writeStartTag("PortalReport", bw);

		if(m_sDate != null)
	                XmlUtil.writeCDataTag("CreateTime", m_sDate, bw);

		if(m_sDirectory != null)
		{
			XmlUtil.writeCDataTag("Directory", m_sDirectory, bw);
		}

		if(m_sTreeName != null)
		{
			XmlUtil.writeCDataTag("TreeName", m_sTreeName, bw);
		}

		XmlUtil.writeCDataTag("DN", m_sObject, bw);

		if(m_sVersion != null)
			XmlUtil.writeCDataTag("Version", m_sVersion, bw);

		if(m_sPublicUser != null)
			XmlUtil.writeCDataTag("PublicUser", m_sPublicUser, bw);

		int i = 0;

		if(m_vLocations != null)
		{
			for(i = 0; i < m_vLocations.size(); i++)
			{
				sTemp = (String) m_vLocations.elementAt(i);
				XmlUtil.writeCDataTag("Location", sTemp, bw);
			}
		}

		if(m_vPortalContainers != null)
		{
			for(i = 0; i < m_vPortalContainers.size(); i++)
			{
				sTemp = (String) m_vPortalContainers.elementAt(i);
				XmlUtil.writeCDataTag("PortalContainer", sTemp, bw);
			}
		}

		DumpGadget dg = null;
		int iNumItems = m_vGadgets.size();
		for(i = 0; i < iNumItems; i++)
		{
			dg = (DumpGadget) m_vGadgets.elementAt(i);
			dg.writeReport(bw, m_sGUID, iOptions, (i + 1), iNumItems, this);
		}

		DumpPortalGroup dpg = null;
		iNumItems = m_vPGroups.size();
		for(i= 0; i < iNumItems; i++)
		{
			dpg = (DumpPortalGroup) m_vPGroups.elementAt(i);
			dpg.writeReport(bw, m_sGUID, iOptions, (i + 1), iNumItems, this);
		}

		DumpUser du = null;
		iNumItems = m_vUsers.size();
		for(i = 0; i < iNumItems; i++)
		{
			du = (DumpUser) m_vUsers.elementAt(i);
			du.writeReport(bw, m_sGUID, iOptions, (i + 1), iNumItems, this);
		}

		XmlUtil.writeEndTag("PortalReport", bw);
	}

	/**
	 * Looks up detailed information about special settings (SECTIONS,
	 * URLLIST and LINK) in the ConfigData object, depending on the class
	 * of the gadget.
	 *
	 * @param cdSettings The ConfigData that defines the setting
	 * @param sSettingName The setting to look up
	 * @param sGadgetDN The object name of the gadget associated with the
	 *  ConfigData
	 * @return A Vector of Properties objects containing information about
	 *  the setting, or null if the setting is not a special one.  Each
	 *  Properties key starts with a zero-based position offset followed
	 *  by a period followed by a property name, for example 0.URL, 1.URL.
	 */
	public Vector lookupSpecialSetting(ConfigData cdSettings, String sSettingName,
	 String sGadgetDN)
	{
		Vector vRet = null;
		Properties prop = null;

		String sClass = getCachedGadgetClass(sGadgetDN);
		if(sClass == null)
			return vRet;

		if(sSettingName.equalsIgnoreCase("SECTIONS") && sClass.equals("com.novell.nps.gadgets.html.HTMLGadget"))
		{
			Vector vValues = (Vector)cdSettings.getSingleObjectSetting(sSettingName);

			if(vValues != null)
			{
				Integer intValue = null;

				vRet = new Vector();
				for(int i = 0; i < vValues.size(); i++)
				{
					intValue = (Integer) vValues.elementAt(i);

					prop = new Properties();

					String sTemp = intValue.toString();
					prop.setProperty(i + ".Value", sTemp);

					vRet.add(prop);
				}
			}
		}
		else if(sSettingName.equalsIgnoreCase("URLLIST") && sClass.equals("com.novell.nps.gadgets.html.HTMLGadget"))
		{
			Vector vValues = (Vector)cdSettings.getSingleObjectSetting(sSettingName);
			if(vValues != null)
			{
				Integer intValue = null;

				SetupEntry se = null;
				SetupEntryWrapper sew = null;

				vRet = new Vector();
				String sURL = null;
				Properties props = null;

				Boolean bool = null;

				for(int i = 0; i < vValues.size(); i++)
				{
					se = (SetupEntry) vValues.elementAt(i);

					sew = new SetupEntryWrapper(se);

					prop = new Properties();

					//URL
					sURL = sew.getURL();
					if(sURL != null)
						prop.setProperty(i + ".URL", sURL);

					//PARAMS
					props = sew.getParams();
					if(props != null)
						prop.setProperty(i + ".PARAMS", props.toString());

					//DOPOST
					bool = sew.getDoPost();
					if(bool != null)
						prop.setProperty(i + ".DOPOST", bool.toString());

					vRet.add(prop);
				}
			}
		}
		else if (sSettingName.equalsIgnoreCase("LINK") && (sClass.equals("com.novell.nps.gadgets.shortcut.ShortcutGadget") || sClass.equals("com.novell.nps.gadgets.html.HTMLGadget")))
		{
			Object[] oaValues = cdSettings.getObjectSetting(sSettingName);

			if(oaValues != null)
			{
				Integer intValue = null;
				
				Hashtable htValue = null;
				String sKey = null;
				String sTempKey = null;
				Object oValue = null;
				Hashtable htTemp = null;

				vRet = new Vector();
				for(int i = 0; i < oaValues.length; i++)
				{
					htValue = (Hashtable) oaValues[i];
					prop = new Properties();

					Enumeration enumeration = htValue.keys();
					while(enumeration.hasMoreElements())
					{
						sKey = (String) enumeration.nextElement();
						
						if(sKey.equalsIgnoreCase("GADGETHASH") )
						{
							htTemp = (Hashtable) htValue.get(sKey);
							if(htTemp != null)
							{
								int j = 0;
								Enumeration enumTemp = htTemp.keys();
								while(enumTemp.hasMoreElements())
								{
									sTempKey = (String) enumTemp.nextElement();
									oValue = htTemp.get(sTempKey);
									prop.setProperty(i + "." + sKey + "." + j++ + "." + sTempKey, oValue.toString());
								}
							}
						}
						else
						{
							oValue = htValue.get(sKey);
							if(oValue != null)
								prop.setProperty(i + "." + sKey, oValue.toString());
						}
					}

					vRet.add(prop);
				}
			}
		}

		return vRet;
	}

	/**
	 * This function updates the list of known portal containers.  The
	 * public user and any containers of this object that are not yet in
	 * the portal's list are added, and the list is written back.
	 *
	 * @param pc The PortalConnection to write information to
	 * @exception PortalDirectoryException Thrown if an error occurs while
	 *  writing to the directory referenced by the PortalConnection
	 */
	private void updateDNList(PortalConnection pc) throws PortalDirectoryException
	{
		DumpLog.log("  Updating portal containers list: [" + m_sObject + "]");
		PCO pco = new PCO(pc, m_sObject);
		pco.setPublicUserName(m_sPublicUser);
		DumpLog.log("    Public user: [" + m_sPublicUser + "]");
		Vector vPortalContainers = pco.getPortalContainers();
		String sDN = null;

		if(m_vPortalContainers != null)
		{
			for(int i = 0; i < m_vPortalContainers.size(); i++)
			{
				sDN = (String) m_vPortalContainers.elementAt(i);
				if(vPortalContainers.indexOf(sDN) == -1)
				{
					vPortalContainers.add(sDN);
					DumpLog.log("    Portal container: [" + sDN + "]");
				}
			}
		}

		try
		{
			pco.writePortalDNList(pc);
		}
		catch(PortalDirectoryException ex)
		{
			DumpLog.log("  Error updating portal containers list: ");
			DumpLog.log(ex.getLocalizedMessage());
		}
	}

	/**
	 * Performs symetric "encryption" of the portal password by XORing it
	 * with the folded GUID bytes and hex-encoding the result.
	 *
	 * @param sPassword The portal password in clear text
	 * @param guid The GUID to use when encypting the password
	 * @return The encoded password as an upper case hex string
	 */
	private String encodePassword(String sPassword, GUID guid)
	{
		byte[] baPassword = sPassword.getBytes();

		byte[] baGUID = guid.bytes();

		for (int i = 0; i < 8; i++)
		{
			baGUID[i] = (byte)(baGUID[i] ^ baGUID[i + 8]);
		}

		int iLen = baPassword.length;
		for (int i = 0; i < iLen; i++)
		{
			baPassword[i] = (byte)(baPassword[i] ^ baGUID[i % 8]);
		}

		String sEncodedPassword = "";
		for (int i = 0; i < iLen; i++)
		{
			sEncodedPassword += GUID.byteAsHexString(baPassword[i]);
		}

		return sEncodedPassword.toUpperCase();
	}


	/**
	 * Tries to first quickly determine what the object type is of a
	 * given object.  First it looks to see if the type is cached.  If
	 * it isn't then it returns the value as returned by
	 * PortalConnection.getObjectType.
	 *
	 * @param pc The PortalConnection to search
	 * @param sDN The DN of the object to lookup
	 * @return A string specifying the object type, i.e., bhPortal
	 * @exception PortalDirectoryException Thrown if an error occurs
	 *  while trying to look up the object type
	 */
	public static String getCachedObjectType(PortalConnection pc, String sDN)
		 throws PortalDirectoryException
	{
		if(m_htObjectTypes == null)
			m_htObjectTypes = new Hashtable();

		String sClass = (String) m_htObjectTypes.get(sDN);

		if(sClass == null)
		{
			sClass = pc.getObjectType(sDN);
			if(sClass != null)
				m_htObjectTypes.put(sDN, sClass);
		}

		return sClass;
	}


	/**
	 * Tries to first quickly determine what the class name is of a
	 * given gadget.  First it looks to see if the gadget class name is
	 * cached.  If it isn't then it returns the value as referenced by
	 * one of the members of the m_vGadgets Vector.
	 *
	 * @param sGadgetDN The DN of the gadget to lookup
	 * @return A string specifying the gadget type, i.e.,
	 *  com.novell.nps.gadgets.html.HTMLGadget
	 */
	public String getCachedGadgetClass(String sGadgetDN)
	{
	 	if(m_htGadgetClasses == null)
			m_htGadgetClasses = new Hashtable();

                String sClass = (String) m_htGadgetClasses.get(sGadgetDN);

                if(sClass == null)
                {
			DumpGadget dg = null;
			for(int i = 0; i < m_vGadgets.size(); i++)
			{
				dg = (DumpGadget) m_vGadgets.elementAt(i);
				if(sGadgetDN.equalsIgnoreCase(dg.getFDN()))
				{
					sClass = dg.getInstanceClass();
					break;
				}
			}

                        if(sClass != null)
                                m_htGadgetClasses.put(sGadgetDN, sClass);
                }

                return sClass;
	}


	/**
	 * Escapes an object name by doubling each backslash.
	 * @param sName The object name
	 * @return The object name with escaped backslashes
	 */
	public static String escapeObjectName(String sName)
	{
		StringBuffer sb = new StringBuffer();
		char[] ca = sName.toCharArray();
		String sTemp = null;
		for(int i = 0; i < ca.length; i++)
		{
			if(ca[i] == '\\')
			{
				sb.append("\\");
				sb.append(ca[i]);
			}
			else
				sb.append(ca[i]);
		}
		return(sb.toString());
	}


	/**
	 * Returns a Properties object initialized by reading in from an
	 * input stream.
	 *
	 * @param is The InputStream to read from
	 * @return The Properties object
	 */
	public static Properties loadProperties(InputStream is) throws IOException
	{
		Properties prop = new Properties();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] ba = new byte[4096];
		int iSize;
		while((iSize = is.read(ba, 0, ba.length)) != -1)
			baos.write(ba, 0, iSize);
		String sTemp = new String(baos.toByteArray(), "UTF8");

		prop.load(new StringReader(sTemp));

		return prop;
	}

	public static void writeSchemeReport(String sObjectDN, Scheme sch, BufferedWriter bw,
	 DumpPortal dp) throws IOException
	{
		GadgetAssignment ga = null;
		Vector vGA = null;

		ConfigData cdSettings = null;

		String sTemp = null;
		String[] saSettings = null;
		String[] saValues = null;
		int iType;

		cdSettings = sch.getSettings();

		iType = sch.getSchemeType();
		if(iType == 1)
		{
			sTemp = cdSettings.getSingleSetting("Name");
		}
		else if (iType == 2)
		{
			sTemp = "Branding Scheme";
		}
		else
		{
			sTemp = "Unknown Scheme Type " + iType;
		}

		XmlUtil.writeStartTag("Scheme", bw);
		XmlUtil.writeCDataTag("Name", sTemp, bw);
		XmlUtil.writeCDataTag("DN", sObjectDN, bw);

		String sSettingTag = "SchemeSetting";

		saSettings = cdSettings.getSettingNames();
		saValues = null;

		for(int iSetting = 0; iSetting < saSettings.length; iSetting++)
		{
			saValues = cdSettings.getSetting(saSettings[iSetting]);
			if(saValues != null)
			{
				for(int k = 0; k < saValues.length; k++)
				{
					XmlUtil.writeStartTag(sSettingTag, bw);
					XmlUtil.writeCDataTag("Name", saSettings[iSetting], bw);
					XmlUtil.writeCDataTag("Value", saValues[k], bw);
					XmlUtil.writeEndTag(sSettingTag, bw);
				}
			}
			else
			{
				XmlUtil.writeStartTag(sSettingTag, bw);
				XmlUtil.writeCDataTag("Name", saSettings[iSetting], bw);
				XmlUtil.writeCDataTag("Value", "", bw);
				XmlUtil.writeEndTag(sSettingTag, bw);
			}
		}

		vGA = sch.getGadgetAssignments();
		for(int j = 0; j < vGA.size(); j++)
		{
			ga = (GadgetAssignment) vGA.elementAt(j);

			XmlUtil.writeStartTag("GadgetAssignment", bw);

			XmlUtil.writeCDataTag("Name", ga.getAssignmentName(), bw);
			XmlUtil.writeCDataTag("DN", ga.getGadgetDN(), bw);

			cdSettings = ga.getGadgetConfig();
			writeGadgetSettingReport("GadgetSetting", cdSettings, ga.getGadgetDN(),
			 bw, dp);

			XmlUtil.writeEndTag("GadgetAssignment", bw);
		}

		XmlUtil.writeEndTag("Scheme", bw);
	}

	public static void writeGadgetSettingReport(String sSettingTag, ConfigData cdSettings,
	 String sGadgetDN, BufferedWriter bw, DumpPortal dp) throws IOException
	{
		String sTemp = null;
		String[] saSettings = null;
		String[] saValues = null;

		Vector vValues = null;
		Properties props = null;

		saSettings = cdSettings.getSettingNames();
		for(int iSetting = 0; iSetting < saSettings.length; iSetting++)
		{
			//Lookup the unique settings
			vValues = dp.lookupSpecialSetting(cdSettings, saSettings[iSetting], sGadgetDN);

			if(vValues != null)
			{
				for(int k = 0; k < vValues.size(); k++)
				{
					props = (Properties) vValues.elementAt(k);

					Enumeration enumeration = props.propertyNames();
					while(enumeration.hasMoreElements())
					{
						sTemp = (String) enumeration.nextElement();

						XmlUtil.writeStartTag(sSettingTag, bw);
						XmlUtil.writeCDataTag("Name", saSettings[iSetting] + "." + sTemp, bw);
						XmlUtil.writeCDataTag("Value", props.getProperty(sTemp), bw);
						XmlUtil.writeEndTag(sSettingTag, bw);
					}
				}
			}
			else
			{
				saValues = cdSettings.getSetting(saSettings[iSetting]);
				if(saValues != null)
				{
					for(int k = 0; k < saValues.length; k++)
					{
						XmlUtil.writeStartTag(sSettingTag, bw);
						XmlUtil.writeCDataTag("Name", saSettings[iSetting], bw);
						XmlUtil.writeCDataTag("Value", saValues[k], bw);
						XmlUtil.writeEndTag(sSettingTag, bw);
					}
				}
				else
				{
					XmlUtil.writeStartTag(sSettingTag, bw);
					XmlUtil.writeCDataTag("Name", saSettings[iSetting], bw);
					XmlUtil.writeCDataTag("Value", "", bw);
					XmlUtil.writeEndTag(sSettingTag, bw);
				}
			}
		}
	}
}
