/*
 * Copies one directory object's portal configuration between a live directory and a zip archive.
 * The connection constructor reads the GUID and the bhConfig attribute, plus bhConfigRW and
 * bhConfigSecretStore when option bits 0x0001 and 0x0002 are set, into ObjectConfig holders.
 * writeZip saves each holder as record entries and adds a properties-style ".user" entry, and the
 * zip constructor uses the counts in that entry to load the holders back. writeObject pushes the
 * loaded data to the directory, writeReport logs the object's schemes, and hasData tells whether
 * any holder has records. Each method tests the option bits on its own, so the same options value
 * should be passed at every step.
 */
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.ObjectConfig;
import com.novell.nps.configManager.Scheme;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class DumpUser
{
	private static String DT = "DumpUser";

	/**
	 * Appended to the base name to name each holder's record entries, so base "u1" gives "u1-RO",
	 * "u1-RW" and "u1-SS".
	 */
	private static String RO_EXT = "-RO";
	private static String RW_EXT = "-RW";
	private static String SS_EXT = "-SS";
	private String m_sObject = null;
	private String m_sGUID = null;
	/**
	 * Both constructors always set the read-only holder, while the read-write and secret-store
	 * holders stay null unless their option bit was set.
	 */
	private ObjectConfig m_ocRO = null;
	private ObjectConfig m_ocRW = null;
	private ObjectConfig m_ocSS = null;
	private String m_sClass = null;

	public DumpUser( PortalConnection pc, String sObject, String sClass, String sPortalGUID, int iOptions) throws PortalDirectoryException
	{
		m_sObject = sObject;
		m_sClass = sClass;
		

		PortalObjectAttribute poa = null;
		Vector vPOA = new Vector();

		// build vector of portal object attributes
		poa = new PortalObjectAttribute( "bhObjectGUID", PortalObjectAttribute.ATTR_TYPE_BYTE_ARRAY, null);
		// The vector order is the GUID, then bhConfig, then the optional attributes, but the loop
		// below matches by name, so the order does not matter there.
		vPOA.add( poa);
		poa = new PortalObjectAttribute( "bhConfig", PortalObjectAttribute.ATTR_TYPE_MULTI_BYTE_ARRAY, null);
		vPOA.add( poa);
		if ( ( iOptions & DumpPortal.OPTION_RW) != 0)
		{
			poa = new PortalObjectAttribute( "bhConfigRW", PortalObjectAttribute.ATTR_TYPE_MULTI_BYTE_ARRAY, null);
			vPOA.add( poa);
		}
		if ( ( iOptions & DumpPortal.OPTION_SS) != 0)
		{
			poa = new PortalObjectAttribute( "bhConfigSecretStore", PortalObjectAttribute.ATTR_TYPE_MULTI_BYTE_ARRAY, null);
			vPOA.add( poa);
		}

		// get the attributes for the user
		pc.readAttributes( sObject, vPOA);

		// now save those attributes
		String sAttr = null;
		Vector vData = null;
		Vector vRO = null;
		Vector vRW = null;
		Vector vSS = null;
		for ( int i = 0; i < vPOA.size(); i++)
		{
			poa = (PortalObjectAttribute) vPOA.elementAt( i);
			vData = poa.getData();
			// An attribute with no data leaves its vector null, and its holder is then created
			// empty rather than skipped.
			if ( vData != null)
			{
				sAttr = poa.getName();
				if ( sAttr.equalsIgnoreCase( "bhConfig"))
				{
					vRO = vData;
				}
				else if ( sAttr.equalsIgnoreCase( "bhConfigRW"))
				{
					vRW = vData;
				}
				else if ( sAttr.equalsIgnoreCase( "bhConfigSecretStore"))
				{
					vSS = vData;
				}
				else if ( sAttr.equalsIgnoreCase( "bhObjectGUID"))
				{
					if ( vData.size() > 0)
					{
						// Only the first value is used, turned into a String with the platform
						// default charset; writeObject turns it back with getBytes.
						m_sGUID = new String( (byte[]) vData.elementAt( 0) );
					}
				}
			}
		}

		// parse the data for the newly found attributes
		m_ocRO = new ObjectConfig( sPortalGUID, sObject, "bhConfig");
		if ( vRO != null)
		{
			m_ocRO.read( vRO);
		}
		if ( ( iOptions & DumpPortal.OPTION_RW) != 0)
		{
			m_ocRW = new ObjectConfig( sPortalGUID, sObject, "bhConfigRW");
			if ( vRW != null)
			{
				m_ocRW.read( vRW);
			}
		}
		if ( ( iOptions & DumpPortal.OPTION_SS) != 0)
		{
			m_ocSS = new ObjectConfig( sPortalGUID, sObject, "bhConfigSecretStore");
			if ( vSS != null)
			{
				m_ocSS.read( vSS);
			}
		}
	}

	public void writeZip( ZipOutputStream zipStream, String sBaseName, int iOptions) throws IOException
	{
		int iNumRecordsRO = 0;
		int iNumRecordsRW = 0;
		int iNumRecordsSS = 0;
		// These counts go into the ".user" entry so that the zip constructor knows how many
		// records to read for each holder.
		Vector vRecsRO = m_ocRO.getRecords();
		iNumRecordsRO = vRecsRO.size();
		DumpRecord.writeZip( zipStream, sBaseName + RO_EXT, m_ocRO);
		// A count is written only when the bit is set and the holder exists; otherwise it stays 0,
		// so the reader loads an empty holder.
		if ( ( iOptions & DumpPortal.OPTION_RW) != 0)
		{
			if ( m_ocRW != null)
			{
				Vector vRecsRW = m_ocRW.getRecords();
				iNumRecordsRW = vRecsRW.size();
				DumpRecord.writeZip( zipStream, sBaseName + RW_EXT, m_ocRW);
			}
		}
		if ( ( iOptions & DumpPortal.OPTION_SS) != 0)
		{
			if ( m_ocSS != null)
			{
				Vector vRecsSS = m_ocSS.getRecords();
				iNumRecordsSS = vRecsSS.size();
				DumpRecord.writeZip( zipStream, sBaseName + SS_EXT, m_ocSS);
			}
		}
		// add any fields
		PrintWriter ps = new PrintWriter( new OutputStreamWriter( zipStream, "UTF8"));
		DumpLog.log( "  Writing " + sBaseName + ".user file for: [" + m_sObject + "]");
		// The text below lands in this entry, for example "u1.user", because it is opened before
		// any println.
		zipStream.putNextEntry( new ZipEntry( sBaseName + ".user"));
		ps.println( "Object=" + DumpPortal.escapeObjectName( m_sObject));
		if ( m_sGUID != null)
			ps.println( "GUID=" + m_sGUID);
		ps.println( "Class=" + m_sClass);
		ps.println( "NumRecordsRO=" + iNumRecordsRO);
		ps.println( "NumRecordsRW=" + iNumRecordsRW);
		ps.println( "NumRecordsSS=" + iNumRecordsSS);
		ps.flush();
	}

	public DumpUser( ZipFile zipFile, String sBaseName, String sPortalGUID, int iOptions) throws IOException
	{
		String sTemp = null;
		int iNumRecordsRO = 0;
		int iNumRecordsRW = 0;
		int iNumRecordsSS = 0;

		// Read the object data
		DumpLog.log( "  Reading file: [" + sBaseName + ".user]");
		ZipEntry ze = zipFile.getEntry( sBaseName + ".user");
		// Absent counts stay 0, while a count that is not a number throws NumberFormatException.
		Properties prop = DumpPortal.loadProperties( zipFile.getInputStream( ze));
		m_sObject = prop.getProperty( "Object");
		m_sGUID = prop.getProperty( "GUID");
		m_sClass = prop.getProperty( "Class");
		sTemp = prop.getProperty( "NumRecordsRO");
		if ( sTemp != null)
		{
			iNumRecordsRO = Integer.parseInt( sTemp);
		}
		sTemp = prop.getProperty( "NumRecordsRW");
		if ( sTemp != null)
		{
			iNumRecordsRW = Integer.parseInt( sTemp);
		}
		sTemp = prop.getProperty( "NumRecordsSS");
		if ( sTemp != null)
		{
			iNumRecordsSS = Integer.parseInt( sTemp);
		}

		// Read the object portal records
		m_ocRO = DumpRecord.readZip( zipFile, m_sObject, sPortalGUID, sBaseName + RO_EXT, iNumRecordsRO, "bhConfig");
		if ( ( iOptions & DumpPortal.OPTION_RW) != 0)
		{
			m_ocRW = DumpRecord.readZip( zipFile, m_sObject, sPortalGUID, sBaseName + RW_EXT, iNumRecordsRW, "bhConfigRW");
		}
		if ( ( iOptions & DumpPortal.OPTION_SS) != 0)
		{
			m_ocSS = DumpRecord.readZip( zipFile, m_sObject, sPortalGUID, sBaseName + SS_EXT, iNumRecordsSS, "bhConfigSecretStore");

		}
	}

	public void writeObject( PortalConnection pc, String sPortalObject, int iOptions, int iItemNumber, int iNumItems) throws PortalDirectoryException
	{
		StringBuffer sb = new StringBuffer();
		sb.append( "  Modifying ");
		sb.append( m_sClass);
		sb.append( " object: [");
		sb.append( m_sObject);
		sb.append( "]");
		sb.append( " (");
		sb.append( Integer.toString( iItemNumber));
		sb.append( "/");
		sb.append( Integer.toString( iNumItems));
		sb.append( ")");

		DumpLog.log( sb.toString());

		// Aux classes are added only for attributes with a holder, whereas the rights entries
		// below depend on the option bits alone.
		Vector vAuxAttrs = new Vector();
		vAuxAttrs.add( "bhConfig");

		// create arrays of attributes
		int iRightsCount = 2; // GUID and bhconfig
		if ( ( iOptions & DumpPortal.OPTION_RW) != 0)
		{
			iRightsCount++;
			if ( m_ocRW !=null)
			{
				vAuxAttrs.add( "bhConfigRW");
			}
		}
		if ( ( iOptions & DumpPortal.OPTION_SS) != 0)
		{
			iRightsCount++;
			if ( m_ocSS != null)
			{
				vAuxAttrs.add( "bhConfigSecretStore");
			}
		}
		String[] saAuxAttrs = new String[ vAuxAttrs.size()];
		vAuxAttrs.toArray( saAuxAttrs);
		// If the object cannot take the aux classes, the method logs and returns before any
		// attribute or rights are written.
		try {
			pc.addAuxClasses( m_sObject, saAuxAttrs);
		} catch (PortalDirectoryException e1) {
			DumpLog.log( "Object " + m_sObject + " may not exist.");
			DumpLog.log(e1.getLocalizedMessage());
			return;
		}
		if ( m_sGUID != null)
			pc.writeByteArrayAttribute( m_sObject, "bhObjectGUID", m_sGUID.getBytes());

		int iRightsIndex = 0;
		String[] saTrusteeObject = new String[ iRightsCount];
		String[] saAttr = new String[ iRightsCount];
		int[] iaRights = new int[ iRightsCount];
		boolean[] baSubtree = new boolean[ iRightsCount];
		boolean[] baOverwrite = new boolean[ iRightsCount];

		// add the default rights for the object's bhConfig
		saTrusteeObject[ iRightsIndex] = m_sObject;
		saAttr[ iRightsIndex] = "bhConfig";
		iaRights[ iRightsIndex] = 2;
		baSubtree[ iRightsIndex] = false;
		baOverwrite[ iRightsIndex] = false;
		iRightsIndex++;

		// add the default rights for the GUID
		saTrusteeObject[ iRightsIndex] = m_sObject;
		saAttr[ iRightsIndex] = "bhObjectGUID";
		iaRights[ iRightsIndex] = 2;
		baSubtree[ iRightsIndex] = false;
		baOverwrite[ iRightsIndex] = false;
		iRightsIndex++;

		// add the portal records
		if ( m_ocRO != null)
		{
			// The records are written after the aux classes, so the attributes they hold have
			// already been added to the object.
			m_ocRO.writePortalRecords( pc);
		}

		// if enabled, add the write attribute "bhConfigRW"
		if ( ( iOptions & DumpPortal.OPTION_RW) != 0)
		{
			// This entry and the secret-store one use rights value 6, while the bhConfig and GUID
			// entries use 2.
			saTrusteeObject[ iRightsIndex] = m_sObject;
			saAttr[ iRightsIndex] = "bhConfigRW";
			iaRights[ iRightsIndex] = 6;
			baSubtree[ iRightsIndex] = false;
			baOverwrite[ iRightsIndex] = false;
			iRightsIndex++;
			if ( m_ocRW !=null)
			{
				m_ocRW.writePortalRecords( pc);
			}
		}

		// if enabled, add the write attribute "bhConfigSecretStore"
		if ( ( iOptions & DumpPortal.OPTION_SS) != 0)
		{
			saTrusteeObject[ iRightsIndex] = m_sObject;
			saAttr[ iRightsIndex] = "bhConfigSecretStore";
			iaRights[ iRightsIndex] = 6;
			baSubtree[ iRightsIndex] = false;
			baOverwrite[ iRightsIndex] = false;
			iRightsIndex++;
			if ( m_ocSS != null)
			{
				m_ocSS.writePortalRecords( pc);
			}
		}
		pc.addTrustees( m_sObject, saTrusteeObject, saAttr, iaRights, baSubtree, baOverwrite);
	}

	public void writeReport( BufferedWriter bw, String sPortalGUID, int iOptions, int iItemNumber, int iNumItems, DumpPortal dp) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		sb.append( "  Reporting on ");
		sb.append( m_sClass);
		sb.append( " object: [");
		sb.append( m_sObject);
		sb.append( "]");
		sb.append( " (");
		sb.append( Integer.toString( iItemNumber));
		sb.append( "/");
		sb.append( Integer.toString( iNumItems));
		sb.append( ")");

		DumpLog.log( sb.toString());
		// Objects with no read-only records produce only the progress line and no scheme report.
		if ( m_ocRO == null || m_ocRO.getRecordCount() == 0)
		{
			return;
		}

		Inheritance inherit = new Inheritance();
		// The inherited view is built from the read-only holder alone; the read-write and
		// secret-store holders play no part in the report.
		inherit.readAll( sPortalGUID, m_sGUID, m_ocRO, true, true, true);

		Scheme sch = null;
		GadgetAssignment ga = null;
		Vector vGA = null;
		ConfigData cdSettings = null;
		String sTemp = null;
		String[] saSettings = null;
		String[] saValues = null;
		Vector vValues = null;
		Properties props = null;

		// write out the object's schemes
		sch = inherit.getBrandingAreaScheme();
		if ( sch != null)
		{
			DumpPortal.writeSchemeReport( m_sObject, sch, bw, dp);
		}
		Vector vSchemes = inherit.getObjectSchemes();
		if ( vSchemes != null)
		{
			for ( int i = 0; i < vSchemes.size(); i++)
			{
				sch = (Scheme) vSchemes.elementAt( i);
				DumpPortal.writeSchemeReport( m_sObject, sch, bw, dp);
			}
		}
	}

	/**
	 * True when any loaded holder has at least one record; the read-write and secret-store holders
	 * count only when they were loaded.
	 */
	public boolean hasData()
	{
		boolean bRet = false;
		if ( m_ocRO != null && m_ocRO.getRecordCount() > 0)
		{
			bRet = true;
		}
		if ( m_ocRW != null && m_ocRW.getRecordCount() > 0)
		{
			bRet = true;
		}
		if ( m_ocSS != null && m_ocSS.getRecordCount() > 0)
		{
			bRet = true;
		}
		return bRet;
	}
}
