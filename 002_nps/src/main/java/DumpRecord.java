/*
 * Serializes the records of an ObjectConfig into zip entries and reads them back. Each record
 * becomes two entries: base-RECn.recordHeader, a properties text holding Type, PortalGUID,
 * ObjectGUID, SchemeID and GadgetID, and base-RECn.recordData, holding the raw record bytes.
 * Writing numbers the records from 0 in the order of the Vector. Reading must be given the same
 * base name and record count, and it rebuilds the records in that same order into a new
 * ObjectConfig.
 */
import com.novell.nps.configManager.ObjectConfig;
import com.novell.nps.configManager.ObjectConfigRecord;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class DumpRecord
{
	/**
	 * Write a set of one or more ObjectConfigRecord objects in an ObjectConfig
	 * object to the given zip file using the given base file name.<br>
	 * 
	 * Attributes:<br>
	 * zipStream: The stream we are writing to.<br>
	 * sBaseName: Base name for this set of scheme files.<br>
	 * oc: The ObjectConfig object.<br>
	 * 
	 * Throws:<br>
	 * IOException
	 */
	public static void writeZip(ZipOutputStream zipStream, String sBaseName, ObjectConfig oc)
			throws IOException
	{
		StringBuffer sb = null;
		String sFileName = null;
		int iNumRecords = 0;

		Vector vRecs = oc.getRecords();

		ObjectConfigRecord ocr = null;
		iNumRecords = 0;
		Enumeration e = vRecs.elements();

		// Record files are named in the form [sBaseName]-REC0, [sBaseName]-REC1, etc.
		while(e.hasMoreElements())
		{
			ocr = (ObjectConfigRecord)e.nextElement();
			// Build the name of this record file.
			sb = new StringBuffer(sBaseName);
			sb.append("-REC");
			// The post-increment gives the first record the suffix 0. For example, base "grp-RO"
			// gives "grp-RO-REC0", then "grp-RO-REC1".
			sb.append(Integer.toString(iNumRecords++));
			sFileName = sb.toString();
			// The overload that takes an ObjectConfigRecord is chosen here, so each record becomes
			// its own header and data entries.
			writeZip(zipStream, sFileName, ocr);
		}
	}

	/**
	 * Write a single ObjectConfigRecord object to the given
	 * zip stream using the given base file name.<br>
	 * 
	 * Attributes:<br>
	 * zipStream: The stream we are writing to.<br>
	 * sBaseName: Base name for this record's files.<br>
	 * ocr: The ObjectConfigRecord object that we wish to write out.<br>
	 * 
	 * Throws<br>
	 * IOException
	 */
	public static void writeZip(ZipOutputStream zipStream, String sBaseName, ObjectConfigRecord ocr) throws IOException
	{
		// Create a .recordHeader file.
		zipStream.putNextEntry(new ZipEntry(sBaseName + ".recordHeader"));
		// The writer wraps the zip stream, and the flush below must come before the next
		// putNextEntry so that the header text stays in the header entry.
		PrintWriter ps = new PrintWriter(new OutputStreamWriter(zipStream, "UTF8"));
		
		ps.println("Type=" + ocr.getType());
		ps.println("PortalGUID=" + ocr.getPCO());
		ps.println("ObjectGUID=" + ocr.getObjectGUID());
		ps.println("SchemeID=" + ocr.getSchemeID());
		ps.println("GadgetID=" + ocr.getGadgetID());
		ps.flush();
		
		// The data blob goes in its own entry, not in the properties file.
		zipStream.putNextEntry(new ZipEntry(sBaseName + ".recordData"));
		byte[] ba = ocr.getRecordData();
		// getRecordData must return an array, since its length is read here; a zero-length array
		// gives an empty data entry.
		zipStream.write(ba, 0, ba.length);
		zipStream.flush();
	}
	
	/**
	 * Retrieve a set of one or more ObjectConfigRecord objects in an ObjectConfig
	 * object from the given zip file given the base file name and the
	 * number of records.<br>
	 * Same as other readZip method except uses bhConfig attribute by
	 * default for config attribute.<br>
	 * 
	 * Attributes:<br>
	 * zipFile: The stream we are reading from.<br>
	 * sObject: DN of portal dir object.<br>
	 * sPortalGUID: GUID from the pco object of the objectConfig object.<br>
	 * iNumRecords: The number of records in this set.<br>
	 * sBaseName: Base name for this set of config files.<br>
	 * 
	 * Throws:<br>
	 * IOException
	 * 
	 * Returns:<br>
	 * ObjectConfig: The read in ObjectConfig object.
	 */
	public static ObjectConfig readZip(ZipFile zipFile, String sObject, String sPortalGUID,
		String sBaseName, int iNumRecords) throws IOException
	{
		// Delegates with bhConfig as the config attribute, the same attribute DumpPortalGroup
		// passes when it reads from the directory.
		return readZip(zipFile, sObject, sPortalGUID, sBaseName, iNumRecords,
			"bhConfig");
	}
	
	/**
	 * Retrieve a set of one or more ObjectConfigRecord objects in an ObjectConfig
	 * object from the given zip file given the base file name and the
	 * number of records.<br>
	 * 
	 * Attributes:<br>
	 * zipFile: The stream we are reading from.<br>
	 * sObject: DN of portal dir object.<br>
	 * sPortalGUID: GUID from the pco object of the objectConfig object.<br>
	 * iNumRecords: The number of records in this set.<br>
	 * sBaseName: Base name for this set of config files.<br>
	 * sAttr: The config attribute to use.<br>
	 * 
	 * Throws:<br>
	 * IOException
	 * 
	 * Returns:<br>
	 * ObjectConfig: The read in ObjectConfig object, or null if there are no records.
	 */
	public static ObjectConfig readZip(ZipFile zipFile, String sObject, String sPortalGUID,
		String sBaseName, int iNumRecords, String sAttr) throws IOException
	{
		StringBuffer sb = null;
		ObjectConfig oc = null;
		
		// A count of zero returns null rather than an empty ObjectConfig, so callers have to
		// handle null.
		if(iNumRecords == 0)
			return null;

		oc = new ObjectConfig(sPortalGUID, sObject, sAttr);
		String sFileName = null;

		// Processing for files with properties.
		ZipEntry ze = null;
		Properties prop = null;
		String sTemp = null;

		// Processing for the data blob, which is in its own entry.
		InputStream is = null;
		int iSize = 0;
		byte[] ba = null;
		int iOffset = 0;
		int iRead = 0;

		ObjectConfigRecord ocr = null;
		for(int i = 0; i < iNumRecords; i++)
		{
			// Build the name of this record file.
			sb = new StringBuffer(sBaseName);
			sb.append("-REC");
			sb.append(Integer.toString(i));
			sFileName = sb.toString();
			
			// Record header. The order of the checks is irrelevant since
			// we are just setting member fields, not writing to the portal.
			ze = zipFile.getEntry(sFileName + ".recordHeader");
			// Every record from 0 to iNumRecords-1 is expected to have both of its entries
			// present.
			prop = DumpPortal.loadProperties(zipFile.getInputStream(ze));
			ocr = new ObjectConfigRecord();
			
			sTemp = prop.getProperty("Type");
			// A missing key leaves that field at the ObjectConfigRecord default. A present but
			// non-numeric Type, SchemeID or GadgetID throws NumberFormatException.
			if(sTemp != null)
				ocr.setType(Integer.parseInt(sTemp));
			sTemp = prop.getProperty("PortalGUID");
			if(sTemp != null)
				ocr.setPCO(sTemp);
			sTemp = prop.getProperty("ObjectGUID");
			if(sTemp != null)
				ocr.setObjectGUID(sTemp);
			sTemp = prop.getProperty("SchemeID");
			if(sTemp != null)
				ocr.setSchemeID(Integer.parseInt(sTemp));
			sTemp = prop.getProperty("GadgetID");
			if(sTemp != null)
				ocr.setGadgetID(Integer.parseInt(sTemp));
			
			ze = zipFile.getEntry(sFileName + ".recordData");
			is = zipFile.getInputStream(ze);
			// The buffer is sized from the entry's recorded size.
			iSize = (int)ze.getSize();
			ba = new byte[iSize];
			iOffset = 0;
			// read may return fewer bytes than asked for, so the loop keeps reading until the
			// buffer is full. For a 10-byte entry, a read of 6 bytes followed by a read of 4 ends
			// with iOffset at 10. If the stream ends early, the loop stops and any unfilled bytes
			// stay zero.
			while(iOffset < iSize)
			{
				iRead = is.read(ba, iOffset, iSize - iOffset);
				if(iRead < 0)
					break;
				iOffset += iRead;
			}
			is.close();
			ocr.setRecordData(ba);

			// Records are added in file-number order, matching the order in which writeZip
			// numbered them.
			oc.addRecord(ocr);
		}
		
		return oc;
	}
}
