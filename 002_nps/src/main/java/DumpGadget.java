/*
 * Moves one gadget directory object between three forms: a directory entry read through a
 * PortalConnection, two zip entries, and an XML report. The two zip entries are a key=value
 * .gadget file and the configuration records stored under the base name plus "-RO". One
 * constructor fills the fields from the directory and the other from a zip that writeZip produced.
 * Either instance can then be written to a zip, to the directory with writeObject, or into a
 * report, and all of these read only the fields the constructor set. writeZip and the zip
 * constructor must agree on key names and on the numbered-key scheme, because reading stops at the
 * first missing index.
 */
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.ObjectConfig;
import com.novell.nps.configManager.ObjectConfigRecord;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class DumpGadget
{
  /**
   * Suffix added to the base name to name the configuration-record entry. writeZip and the zip
   * constructor both use it, so changing it makes zips written before the change unreadable.
   */
  private static String RO_EXT					=	"-RO";

  /** Distinguished Name */
  private String m_sObject						=	null;

  /** GUID of the gadget */
  private String m_sGUID						=	null;

  /** Users linked to the gadget */
  private Vector m_vUserNames					=	null;

  /** Gadget configuration records */
  private ObjectConfig m_oc						=	null;

  /** Class name */
  private String m_sClassName					=	null;

  /** Arguments to pass to the class */
  private Vector m_vArguments					=	null;

  /** Instance class name */
  private String m_sInstanceClassName			=	null;

  /** Arguments to pass to the instance class */
  private Vector m_vInstanceArguments			=	null;

  /** Version number */
  private String m_sVersion						=	null;

  /** Package name */
  private String m_sPackageName					=	null;

  /** Gadget locations */
  private Vector m_vLocations					=	null;



  /**
   * Requests all attributes of sObject in one readAttributes call, then copies the returned values
   * into fields. An attribute that comes back with no data leaves its field null. The user list
   * keeps only linked objects whose cached type is not bhPortal. The configuration records are
   * built from the bhConfig values, scoped to sPortalGUID.
   */
  public DumpGadget(PortalConnection pc,
					String sObject,
					String sPortalGUID)
  throws PortalDirectoryException
  {
    m_sObject = sObject;

    PortalObjectAttribute poa	=	null;
    Vector vPOA					=	new Vector();

    // Each request gives an attribute name, a type code and null data. After readAttributes the
    // same PortalObjectAttribute objects are read back through getData, so vPOA serves as both the
    // request and the result.
    poa		=	new PortalObjectAttribute("bhObjectGUID",
										  PortalObjectAttribute.ATTR_TYPE_BYTE_ARRAY,
										  null);
    vPOA.add(poa);

    poa		=	new PortalObjectAttribute("bhClassName",
										  PortalObjectAttribute.ATTR_TYPE_STRING,
										  null);

    vPOA.add(poa);

    poa		=	new PortalObjectAttribute("bhArguments",
										  PortalObjectAttribute.ATTR_TYPE_MULTI_STRING,
										  null);

    vPOA.add(poa);

    poa		=	new PortalObjectAttribute("bhInstanceClassName",
										  PortalObjectAttribute.ATTR_TYPE_STRING,
										  null);

    vPOA.add(poa);

    poa		=	new PortalObjectAttribute("bhInstanceArguments",
										  PortalObjectAttribute.ATTR_TYPE_MULTI_STRING,
										  null);

    vPOA.add(poa);

    poa		=	new PortalObjectAttribute("bhVersion",
										  PortalObjectAttribute.ATTR_TYPE_STRING,
										  null);

    vPOA.add(poa);

    poa		=	new PortalObjectAttribute("bhPackageName",
										  PortalObjectAttribute.ATTR_TYPE_STRING,
										  null);

    vPOA.add(poa);

    poa		=	new PortalObjectAttribute("bhLocation",
										  PortalObjectAttribute.ATTR_TYPE_MULTI_STRING,
										  null);

    vPOA.add(poa);

    poa		=	new PortalObjectAttribute("bhObjectList",
										  PortalObjectAttribute.ATTR_TYPE_MULTI_STRING,
										  null);

    vPOA.add(poa);

    poa		=	new PortalObjectAttribute("bhConfig",
										  PortalObjectAttribute.ATTR_TYPE_MULTI_BYTE_ARRAY,
										  null);

    vPOA.add(poa);

    pc.readAttributes(sObject, vPOA);

	String sAttr = null;
	Vector vData = null;
	Vector vNames = null;
	Vector vRO = null;
	// Matching is by name and ignores case, so the order of the requests above does not matter.
	// Single-valued attributes keep only their first element, while multi-valued ones keep the
	// whole vector.
	for(int i=0; i<vPOA.size(); i++)
	{
	  poa = (PortalObjectAttribute)vPOA.elementAt(i);
	  vData = poa.getData();

	  if (vData != null)
	  {
		sAttr = poa.getName();
		if (sAttr.equalsIgnoreCase("bhObjectGUID"))
		{
		  if (vData.size() > 0)
		  {
			// The GUID arrives as a byte array and becomes a String using the platform default
			// charset. writeObject and updateObject turn it back with getBytes, which also uses
			// the default charset.
			m_sGUID = new String((byte[])vData.elementAt(0));
		  }
		}
		else if (sAttr.equalsIgnoreCase("bhClassName"))
		{
		  if (vData.size() > 0)
		  {
			m_sClassName = (String)vData.elementAt(0);
		  }
		}
		else if (sAttr.equalsIgnoreCase("bhArguments"))
		{
		  m_vArguments = vData;
		}
		else if (sAttr.equalsIgnoreCase("bhInstanceClassName"))
		{
		  if (vData.size() > 0)
		  {
			m_sInstanceClassName = (String)vData.elementAt(0);
		  }
		}
		else if (sAttr.equalsIgnoreCase("bhInstanceArguments"))
		{
		  m_vInstanceArguments = vData;
		}
		else if (sAttr.equalsIgnoreCase("bhVersion"))
		{
		  if (vData.size() > 0)
		  {
			m_sVersion = (String)vData.elementAt(0);
		  }
		}
		else if (sAttr.equalsIgnoreCase("bhPackageName"))
		{
		  if (vData.size() > 0)
		  {
			m_sPackageName = (String)vData.elementAt(0);
		  }
		}
		else if (sAttr.equalsIgnoreCase("bhLocation"))
		{
		  m_vLocations = vData;
		}
		else if (sAttr.equalsIgnoreCase("bhObjectList"))
		{
		  // bhObjectList and bhConfig are kept in locals because they are filtered or parsed below
		  // rather than stored as read.
		  vNames = vData;
		}
		else if (sAttr.equalsIgnoreCase("bhConfig"))
		{
		  vRO = vData;
		}
	  }
	}

	// Every linked DN whose type is not bhPortal counts as a user. The portal link itself is
	// rebuilt separately in writeObject from its sPortalObject argument.
	m_vUserNames = new Vector();
	String sDN = null;

	Enumeration e = (vNames != null) ? vNames.elements() : new Vector().elements();
	while(e.hasMoreElements())
	{
	  sDN = (String)e.nextElement();

	  String sClass = DumpPortal.getCachedObjectType(pc, sDN);
	  if (!sClass.equalsIgnoreCase("bhPortal"))
	  {
		m_vUserNames.addElement(sDN);
	  }
	}

	// m_oc is always non-null after this constructor, but it is filled with records only when
	// bhConfig returned data.
	m_oc = new ObjectConfig(sPortalGUID, sObject, "bhConfig");

	if (vRO != null)
	{
	  m_oc.read(vRO);
	}
  }



  public String getFDN()
  {
	return m_sObject;
  }



  public String getInstanceClass()
  {
	return m_sInstanceClassName;
  }



  /**
   * Returns the field itself, so a caller that changes it also changes what writeZip, writeObject
   * and writeReport emit.
   */
  public Vector getUsers()
  {
	return m_vUserNames;
  }



  /**
   * Writes two entries: first the configuration records, through DumpRecord under sBaseName plus
   * "-RO", then sBaseName plus ".gadget" as key=value lines. The record count is saved as
   * NumRecordsRO so that the zip constructor knows how many records to read back. The PrintWriter
   * is only flushed, never closed, because closing it would also close zipStream, which the caller
   * still owns.
   */
  public void writeZip(ZipOutputStream zipStream,
					   String sBaseName)
  throws IOException
  {
	StringBuffer sb		=	null;
	String sFileName	=	null;

	//
	// Write the RO records to the zip
	//
	int iNumRecords = 0;

	Vector vRecs = m_oc.getRecords();
	iNumRecords = vRecs.size();

	DumpRecord.writeZip(zipStream, sBaseName+RO_EXT, m_oc);

	//
	// Write the .gadget file
	//
	PrintWriter ps =
		new PrintWriter(new OutputStreamWriter(zipStream, "UTF8"));

	DumpLog.log("  Writing "+sBaseName+".gadget file for: ["+m_sObject+"]");

	// The new entry must be opened before the first println, since ps writes straight through to
	// zipStream.
	zipStream.putNextEntry(new ZipEntry(sBaseName+".gadget"));

	ps.println("Object="+DumpPortal.escapeObjectName(m_sObject));
	ps.println("GUID="+m_sGUID);

	if ((m_sClassName != null) && (m_sClassName.length() > 0))
	{
	  ps.println("ClassName="+m_sClassName);
	}

	String sTemp	=	null;

	// An index is used only when a value is written; null or empty arguments are skipped. So ["a",
	// "", "b"] gives Argument0=a and Argument1=b. This keeps the keys gap-free, which matters
	// because the zip constructor stops at the first missing index.
	int i 			= 0;
	if (m_vArguments != null)
	{
	  Enumeration e = m_vArguments.elements();
	  while(e.hasMoreElements())
	  {
		sTemp = (String)e.nextElement();
		if ((sTemp != null) && (sTemp.length() > 0))
		{
		  sb =	new StringBuffer();
		  sb.append("Argument");
		  sb.append(Integer.toString(i++));
		  sb.append("=");
		  sb.append(sTemp);
		  ps.println(sb.toString());
		}
	  }
	}

	if ((m_sInstanceClassName != null)  && (m_sInstanceClassName.length() > 0))
	{
	  ps.println("InstanceClassName="+m_sInstanceClassName);
	}

	i = 0;
	if (m_vInstanceArguments != null)
	{
	  Enumeration e = m_vInstanceArguments.elements();
	  while(e.hasMoreElements())
	  {
		sTemp = (String)e.nextElement();
		if ((sTemp != null) && (sTemp.length() > 0))
		{
		  sb =	new StringBuffer();
		  sb.append("InstanceArgument");
		  sb.append(Integer.toString(i++));
		  sb.append("=");
		  sb.append(sTemp);
		  ps.println(sb.toString());
		}
	  }
	}

	ps.println("NumRecordsRO="+iNumRecords);

	i = 0;
	// Both constructors set m_vUserNames, so no null check is needed here. User keys follow the
	// same gap-free numbering as the arguments.
	Enumeration e = m_vUserNames.elements();
	while(e.hasMoreElements())
	{
	  sTemp = (String)e.nextElement();
	  if ((sTemp != null) && (sTemp.length() > 0))
	  {
		sb =	new StringBuffer();
		sb.append("User");
		sb.append(Integer.toString(i++));
		sb.append("=");
		sb.append(DumpPortal.escapeObjectName(sTemp));
		ps.println(sb.toString());
	  }
	}

	if ((m_sVersion != null) && (m_sVersion.length() >0))
	{
	  ps.println("Version="+m_sVersion);
	}

	if ((m_sPackageName != null) && (m_sPackageName.length() >0))
	{
	  ps.println("PackageName="+m_sPackageName);
	}

	i = 0;
	if (m_vLocations != null)
	{
	  Enumeration eLocations = m_vLocations.elements();
	  while(eLocations.hasMoreElements())
	  {
		sTemp = (String)eLocations.nextElement();
		if ((sTemp != null) && (sTemp.length() > 0))
		{
		  sb =	new StringBuffer();
		  sb.append("Location");
		  sb.append(Integer.toString(i++));
		  sb.append("=");
		  sb.append(sTemp);
		  ps.println(sb.toString());
		}
	  }
	}

	ps.flush();
  }



  /**
   * Reverses writeZip by loading the .gadget entry as Properties. Each list is rebuilt by reading
   * Name0, Name1, ... until the first missing key. A missing scalar key leaves its field null.
   * m_vArguments, m_vInstanceArguments and m_vUserNames are always non-null, though they may be
   * empty, while m_vLocations stays null when there is no Location0.
   */
  public DumpGadget(ZipFile zipFile,
					String sBaseName,
					String sPortalGUID)
  throws IOException
  {
	String sTemp	=	null;

	//
	// Load data from the .gadget file
	//
	DumpLog.log("  Reading file: ["+sBaseName+".gadget]");


	ZipEntry ze = zipFile.getEntry(sBaseName+".gadget");
	// ZipFile.getEntry returns null when the .gadget entry is absent, and getInputStream then
	// fails.
	Properties prop = DumpPortal.loadProperties(zipFile.getInputStream(ze));

	m_sObject = prop.getProperty("Object");
	m_sGUID = prop.getProperty("GUID");
	m_sClassName = prop.getProperty("ClassName");


	m_vArguments = new Vector();
	int i = 0;
	while (true)
	{
	  sTemp = prop.getProperty("Argument"+i);
	  if (sTemp == null)
	  {
		break;
	  }

	  m_vArguments.addElement(sTemp);
	  i++;
	}

	m_sInstanceClassName = prop.getProperty("InstanceClassName");

	m_vInstanceArguments = new Vector();

	int iInstanceArg = 0;
	while (true)
	{
	  sTemp = prop.getProperty("InstanceArgument"+iInstanceArg);
	  if (sTemp == null)
	  {
		break;
	  }

	  m_vInstanceArguments.addElement(sTemp);
	  iInstanceArg++;
	}

	// NumRecordsRO tells DumpRecord.readZip how many records to read from the "-RO" entry; a
	// missing key means zero. A non-numeric value makes parseInt throw NumberFormatException,
	// which is not caught here.
	int iNumRecords = 0;
	sTemp = prop.getProperty("NumRecordsRO");
	if (sTemp != null)
	{
	  iNumRecords = Integer.parseInt(sTemp);
	}

	m_vUserNames = new Vector();

	int iUser = 0;
	while (true)
	{
	  sTemp = prop.getProperty("User"+iUser);
	  if (sTemp == null)
	  {
		break;
	  }

	  m_vUserNames.addElement(sTemp);
	  iUser++;
	}

	//
	// Load the RO configuration records from the zip
	//
	m_oc = DumpRecord.readZip(zipFile,
						m_sObject,
						sPortalGUID,
						sBaseName+RO_EXT,
						iNumRecords);

	m_sVersion = prop.getProperty("Version");

	m_sPackageName = prop.getProperty("PackageName");

	int iLocation = 0;
	while(true)
	{
	  sTemp = prop.getProperty("Location"+iLocation);

	  if (sTemp == null)
	  {
		break;
	  }

	  // The vector is created only when the first location is found. That way a dump with no
	  // locations keeps m_vLocations null, as the directory constructor does, and writeObject and
	  // updateObject skip bhLocation.
	  if (m_vLocations == null)
	  {
		m_vLocations = new Vector();
	  }
	  m_vLocations.addElement(sTemp);

	  iLocation++;
	}
  }



  // write the object to the Portal
  public void writeObject(PortalConnection pc,
						  String sPortalObject,
						  int iItemNumber,
						  int iNumItems)
  throws PortalDirectoryException
  {
	// check to see if object already exists, if it does then we will
	//  update the existing entry instead of creating it
	boolean bExists;
	// Existence is tested by asking for the object's type. Any PortalDirectoryException, whatever
	// its cause, is taken to mean the object is absent, and the object is then created.
	try
	{
	  pc.getObjectType(m_sObject);
	  bExists = true;
	}
	catch(PortalDirectoryException e)
	{
	  bExists = false;
	}

	if (bExists)
	{
	  // When the object exists, updateObject rewrites its attributes in place and the whole create
	  // path below is skipped.
	  updateObject(pc, sPortalObject, iItemNumber, iNumItems);
	  return;
	}

	StringBuffer sb =	new StringBuffer();
	sb.append("  Creating gadget object: [");
	sb.append(m_sObject);
	sb.append("]");
	sb.append(" (");
	sb.append(Integer.toString(iItemNumber));
	sb.append("/");
	sb.append(Integer.toString(iNumItems));
	sb.append(")");

	DumpLog.log(sb.toString());

	// The DN is split at its first comma into the leading component and the rest. For example,
	// "cn=News,ou=Gadgets" gives child "cn=News" and parent "ou=Gadgets". A DN without a comma
	// gives an empty parent and uses the whole DN as the child.
	int iIndex = m_sObject.indexOf(',');

	String sParent;
	String sChild;

	if (iIndex != -1)
	{
	  sParent = m_sObject.substring(iIndex+1);
	  sChild = m_sObject.substring(0, iIndex);
	}
	else
	{
	  sParent = "";
	  sChild = m_sObject;
	}

	PortalObjectAttribute poa	=	null;
	Vector vTemp				=	null;
	byte[] baTemp				=	null;

	Vector vAttrs =	new Vector();


	// The GUID text goes back to bytes with the default charset, matching how the directory
	// constructor decoded it.
	baTemp = m_sGUID.getBytes();

	vTemp = new Vector();
	vTemp.add(baTemp);

	poa = new PortalObjectAttribute("bhObjectGUID",
									PortalObjectAttribute.ATTR_TYPE_BYTE_ARRAY,
									vTemp);

	vAttrs.add(poa);

	String sTemp = null;
	// cn is the text after the first '=' in the child, so "cn=News" yields "News". A child with no
	// '=' is used whole.
	iIndex = sChild.indexOf('=');
	if (iIndex != -1)
	{
	  sTemp = sChild.substring(iIndex+1);
	}
	else
	{
	  sTemp = sChild;
	}

	vTemp =	new Vector();
	vTemp.add(sTemp);

	poa = new PortalObjectAttribute("cn",
									PortalObjectAttribute.ATTR_TYPE_STRING,
									vTemp);

	vAttrs.add(poa);

	// bhInstanceClassName is always included, unlike the attributes below, which are added only
	// when present.
	vTemp =	new Vector();
	vTemp.add(m_sInstanceClassName);

	poa = new PortalObjectAttribute("bhInstanceClassName",
									PortalObjectAttribute.ATTR_TYPE_STRING,
									vTemp);

	vAttrs.add(poa);

	if ((m_vInstanceArguments != null) && (m_vInstanceArguments.size() > 0))
	{
	  poa = new PortalObjectAttribute("bhInstanceArguments",
									  PortalObjectAttribute.ATTR_TYPE_MULTI_STRING,
									  m_vInstanceArguments);

	  vAttrs.add(poa);
	}

	if ((m_sClassName != null) && (m_sClassName.length() > 0))
	{
	  vTemp =	new Vector();
	  vTemp.add(m_sClassName);

	  poa = new PortalObjectAttribute("bhClassName",
									  PortalObjectAttribute.ATTR_TYPE_STRING,
									  vTemp);

	  vAttrs.add(poa);
	}

	if ((m_vArguments != null) && (m_vArguments.size() > 0))
	{
	  poa = new PortalObjectAttribute("bhArguments",
									  PortalObjectAttribute.ATTR_TYPE_MULTI_STRING,
									  m_vArguments);

	  vAttrs.add(poa);
	}

	// Version and package name are added whenever they are non-null, even if empty. Class name and
	// the argument lists also require non-empty content.
	if (m_sVersion != null)
	{
	  vTemp =	new Vector();
	  vTemp.add(m_sVersion);

	  poa = new PortalObjectAttribute("bhVersion",
									  PortalObjectAttribute.ATTR_TYPE_STRING,
									  vTemp);

	  vAttrs.add(poa);
	}

	if (m_sPackageName != null)
	{
	  vTemp =	new Vector();
	  vTemp.add(m_sPackageName);

	  poa = new PortalObjectAttribute("bhPackageName",
									  PortalObjectAttribute.ATTR_TYPE_STRING,
									  vTemp);

	  vAttrs.add(poa);
	}

	if (m_vLocations != null)
	{
	  poa = new PortalObjectAttribute("bhLocation",
									  PortalObjectAttribute.ATTR_TYPE_MULTI_STRING,
									  m_vLocations);

	  vAttrs.add(poa);
	}

	// The steps run in order: create the object, link it to sPortalObject, write its configuration
	// records, then link users. Each later step names m_sObject, and a failure in createObject
	// throws before any of them run.
	pc.createObject(m_sObject, "bhGadget", vAttrs);

	pc.linkObjects(sPortalObject, m_sObject);

	if (m_oc != null)
	{
	  m_oc.writePortalRecords(pc);
	}

	String sUserDN = null;

	Enumeration en = m_vUserNames.elements();
	while(en.hasMoreElements())
	{
	  sUserDN = (String)en.nextElement();
	  // A failed user link is logged and skipped, so the remaining users are still linked.
	  // Failures in createObject, in the portal link or in writePortalRecords still propagate.
	  try
	  {
		pc.linkObjects(sUserDN, m_sObject);
	  }
	  catch(PortalDirectoryException e)
	  {
		DumpLog.log("Error while linking: "+sUserDN+" to "+m_sObject);
		DumpLog.log(e.getLocalizedMessage());
	  }
	}
  }



  /**
   * Rewrites an existing object one attribute at a time instead of recreating it, then relinks the
   * portal, rewrites the configuration records and relinks users as the create path does. Only
   * attributes that have data here are written. An attribute present in the directory but empty in
   * this instance therefore keeps its directory value.
   */
  private void updateObject(PortalConnection pc,
							String sPortalObject,
							int iItemNumber,
							int iNumItems)
  throws PortalDirectoryException
  {
	StringBuffer sb =	new StringBuffer();
	sb.append("  Updating gadget object: [");
	sb.append(m_sObject);
	sb.append("]");
	sb.append(" (");
	sb.append(Integer.toString(iItemNumber));
	sb.append("/");
	sb.append(Integer.toString(iNumItems));
	sb.append(")");

	DumpLog.log(sb.toString());

	// The GUID is rewritten with the same default-charset bytes the create path uses.
	pc.writeByteArrayAttribute(m_sObject, "bhObjectGUID", m_sGUID.getBytes());

	String [] saDN = new String[1];
	saDN[0] = sPortalObject;
	try
	{
	pc.writeMultiStringAttribute(m_sObject, "bhObjectList", saDN, false);
	}
	catch (PortalDirectoryException e)
	{
	  // a failure to add the portal to the object list is ignored
	}

	// As on create, the instance class name is written unconditionally.
	pc.writeStringAttribute(m_sObject, "bhInstanceClassName", m_sInstanceClassName);

	if ((m_vInstanceArguments != null) && (m_vInstanceArguments.size() > 0))
	{
	  String [] saArgs = null;
	  saArgs = new String[m_vInstanceArguments.size()];
	  saArgs = (String [])m_vInstanceArguments.toArray(saArgs);

	  pc.writeMultiStringAttribute(m_sObject,
								   "bhInstanceArguments",
								   saArgs,
								   true);
	}

	if ((m_sClassName != null) && (m_sClassName.length() > 0))
	{
	  pc.writeStringAttribute(m_sObject, "bhClassName", m_sClassName);
	}

	if ((m_vArguments != null) && (m_vArguments.size() > 0))
	{
	  String [] saArgs = null;
	  saArgs = new String[m_vArguments.size()];
	  saArgs = (String [])m_vArguments.toArray(saArgs);

	  pc.writeMultiStringAttribute(m_sObject, "bhArguments", saArgs, true);
	}

	if (m_sVersion != null)
	{
	  pc.writeStringAttribute(m_sObject, "bhVersion", m_sVersion);
	}

	if (m_sPackageName != null)
	{
	  pc.writeStringAttribute(m_sObject, "bhPackageName", m_sPackageName);
	}

	if (m_vLocations != null)
	{
	  String [] saTemp = new String[m_vLocations.size()];
	  for(int i=0; i<m_vLocations.size(); i++)
	  {
		saTemp[i] = (String)m_vLocations.elementAt(i);
	  }
	  pc.writeMultiStringAttribute(m_sObject, "bhLocation", saTemp, true);
	}

	pc.linkObjects(sPortalObject, m_sObject);

	if (m_oc != null)
	{
	  m_oc.writePortalRecords(pc);
	}

	String sUserDN = null;

	// Each user link failure is logged and the loop continues, the same as in writeObject.
	Enumeration en = m_vUserNames.elements();
	while(en.hasMoreElements())
	{
	  sUserDN = (String)en.nextElement();
	  try
	  {
		pc.linkObjects(sUserDN, m_sObject);
	  }
	  catch(PortalDirectoryException e)
	  {
		DumpLog.log("Error while linking: "+sUserDN+" to "+m_sObject);
		DumpLog.log(e.getLocalizedMessage());
	  }
	}
  }



  /**
   * Appends one Gadget element to bw. It holds a CDATA child for each non-null scalar and one per
   * list element, in the order DN, class, arguments, instance class, instance arguments, version,
   * package, locations, users, followed by gadget settings. Unlike writeZip, empty strings are not
   * filtered out.
   */
  public void writeReport(BufferedWriter bw,
						  String sPortalGUID,
						  int iOptions,
							int iItemNumber,
							int iNumItems,
							DumpPortal dp)
  throws IOException
  {
	String sTemp =	null;
	StringBuffer sb =	new StringBuffer();
	sb.append("  Reporting on gadget object: [");
	sb.append(m_sObject);
	sb.append("]");
	sb.append(" (");
	sb.append(Integer.toString(iItemNumber));
	sb.append("/");
	sb.append(Integer.toString(iNumItems));
	sb.append(")");

	DumpLog.log(sb.toString());

	XmlUtil.writeStartTag("Gadget", bw);

	XmlUtil.writeCDataTag("DN", m_sObject, bw);

	if (m_sClassName != null)
	{
	  XmlUtil.writeCDataTag("Class", m_sClassName, bw);
	}

	if (m_vArguments != null)
	{
		for(int i=0; i<m_vArguments.size(); i++)
		{
			sTemp = (String)m_vArguments.elementAt(i);

			XmlUtil.writeCDataTag("Argument", sTemp, bw);
		}
	}

	if (m_sInstanceClassName != null)
	{
	  XmlUtil.writeCDataTag("InstanceClass", m_sInstanceClassName, bw);
	}

	if (m_vInstanceArguments != null)
	{
	  for(int i=0; i<m_vInstanceArguments.size(); i++)
	  {
		sTemp = (String)m_vInstanceArguments.elementAt(i);

		XmlUtil.writeCDataTag("InstanceArgument", sTemp, bw);
	  }
	}

	if (m_sVersion != null)
	{
	  XmlUtil.writeCDataTag("Version", m_sVersion, bw);
	}

	if (m_sPackageName != null)
	{
	  XmlUtil.writeCDataTag("PackageName", m_sPackageName, bw);
	}

	if (m_vLocations != null)
	{
	  for(int i=0; i<m_vLocations.size(); i++)
	  {
		sTemp = (String)m_vLocations.elementAt(i);

		XmlUtil.writeCDataTag("Location", sTemp, bw);
	  }
	}

	if (m_vUserNames != null)
	{
	  for(int i=0; i<m_vUserNames.size(); i++)
	  {
		sTemp = (String)m_vUserNames.elementAt(i);

		XmlUtil.writeCDataTag("User", sTemp, bw);
	  }
	}

	// Records of type 3 and type 6 are each parsed into ConfigSettings. When several records share
	// a type, the later one replaces the earlier, so only the last type-3 record reaches
	// writeGadgetSettingReport.
	if ((m_oc != null) && (m_oc.getRecordCount() > 0))
	{
	  Vector vRecs = m_oc.getRecords();
	  ObjectConfigRecord ocr = null;
	  ConfigSettings settingsGC = null;
	  ConfigSettings settingsAGC = null;
	  for(int i=0; i<vRecs.size(); i++)
	  {
		ocr = (ObjectConfigRecord)vRecs.elementAt(i);
		if (ocr.getType() == Inheritance.REC_TYPE_GC)
		{
			settingsGC = new ConfigSettings(ocr);
			settingsGC.readSettings();
		}
		else if (ocr.getType() == Inheritance.REC_TYPE_AGC)
		{
			settingsAGC = new ConfigSettings(ocr);
			settingsAGC.readSettings();
		}
	  }
	if (settingsGC != null)
		{
		DumpPortal.writeGadgetSettingReport("GadgetSetting", settingsGC,
											m_sObject, bw, dp);
		}
	}

	// The end tag is written whatever optional parts were present, so the element is always
	// closed.
	XmlUtil.writeEndTag("Gadget", bw);
  }
}
