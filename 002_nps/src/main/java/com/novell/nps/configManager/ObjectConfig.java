/*
 * Manages binary configuration records stored as the values of one multi-valued attribute on one
 * directory object, reached through PortalConnection. read loads, parses and filters those values
 * into an in-memory buffer, which callers inspect through getRecords or getRecord or fill with
 * addRecord before writePortalRecords replaces this portal's values with the buffer. writeRecord
 * and deleteRecord change a single stored value, matched by compareHeader on header fields rather
 * than full contents. The static resolveLinks separately reconciles an object's bhObjectList links
 * with the gadget assignments in its schemes.
 */
package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalCommunicationException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.debug.Debug;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ObjectConfig
{
	private static final String DT="ObjectConfig";
	
	private String m_sPortalGUID=null; // filter desired records to ones belonging to this portal (GUID)
	/**
	 * In-memory record buffer; resetVectors replaces it on every read, so records added earlier
	 * with addRecord are lost.
	 */
	private Vector m_vect;
	private String m_sUseAttr=null;
	private String m_sFolder=null;
	private String m_sObject=null;

	public ObjectConfig(String sPortalGUID, String sObject, String sUseAttr)
	{
		m_sUseAttr=sUseAttr;
		m_sPortalGUID=sPortalGUID;
		useObject(sObject);
		resetVectors();
	}
	
	public void resetVectors()
	{
		m_vect=new Vector();
	}
	
	private void useObject(String sObject)
	{
		m_sFolder=null;
		m_sObject=sObject;
	}	
	
	public void addRecord(ObjectConfigRecord ocr)
	{
		m_vect.addElement(ocr);
	}
	
	// reads the records from the object's attribute
	public void read(PortalConnection pc) throws PortalDirectoryException
	{
		Vector vValues = null;
		vValues = pc.readMultiByteArrayAttribute(m_sObject, m_sUseAttr);
		if (vValues == null)
			vValues = new Vector();
		read(vValues);
	}	
	
	// reads the records from a provided vector of values
	public void read(Vector vValues)
	{
		byte[] baValue = null;
		ObjectConfigRecord ocr = null;

		resetVectors();
		
		Enumeration e = vValues.elements();
		while (e.hasMoreElements())
		{
			baValue = (byte[])e.nextElement();
			ocr = new ObjectConfigRecord();
			ocr.read(baValue);
			// Values that do not parse into a valid record are dropped silently; with a null
			// portal GUID every valid record is kept, otherwise only those whose getPCO equals it.
			if (ocr.isValid())
			{
				// If not blank, make sure portal GUID is the same (only read this portal's records from DN)
				if (m_sPortalGUID == null)
					addRecord(ocr);
				else if (m_sPortalGUID.equals(ocr.getPCO()))
					addRecord(ocr);
			}
		}	
	}

	// Reads current DN attribute.
	// If existing values do not contain the record, add it - if they do, replace it.
	public void writeRecord(PortalConnection pc, ObjectConfigRecord ocrAdd) throws PortalDirectoryException
	{
		byte[] baTemp = null;		
		byte[] baCurValue = null;		
		Vector vRecs = null;
		boolean bReplace = false;

		// get all values from DN that are assigned to this attribute
		vRecs = pc.readMultiByteArrayAttribute(m_sObject, m_sUseAttr);
		
		if ((vRecs != null) && (vRecs.size() != 0))
		{
			ObjectConfigRecord ocrDS = null;	//existing in Dir. Store
		
			Enumeration e = vRecs.elements();
			while (e.hasMoreElements())
			{
				baTemp = (byte[])e.nextElement();
				ocrDS = new ObjectConfigRecord();
				ocrDS.read(baTemp);
				if (ocrDS.isValid())
				{
					// compareHeader matches on type, scheme ID, gadget ID, PCO and object GUID
					// only, so a record with the same header but new content replaces the stored
					// value; the raw stored bytes are kept because the replace call needs the old
					// value.
					if (compareHeader(ocrAdd, ocrDS))	// found this specific record
					{
						baCurValue = baTemp;	// current, remember it	
						bReplace = true;
						break;
					}	
				}						
			}
		} // end if received valid values from DN		
		else 
		{
			// Write of first ObjectConfigRecord, if possible add supporting 
			// aux class - not for portals, gadgets and portal groups
			String sClass = pc.getObjectType(m_sObject);
			// The aux class is added only when the attribute had no values yet, and never for
			// objects of type bhPortal, bhGadget or bhPortalGroup; a null type skips it.
			if (sClass!=null)
				if (!sClass.equals("bhPortal") && !sClass.equals("bhGadget") && !sClass.equals("bhPortalGroup"))
					pc.addAuxClass(m_sObject, m_sUseAttr); 

			if (vRecs == null)
				vRecs = new Vector();
		}
		
		// serialize the new record and write it
		baTemp = ocrAdd.write();
		if (bReplace) 
		{
			pc.replaceByteArrayAttributeValue(m_sObject, m_sUseAttr, baCurValue, baTemp);
		}	
		else
		{
			// write new record to directory's multi-valued value list
			vRecs = new Vector();
			// Only the new value is passed, with the final flag false, whereas deletePortalRecords
			// passes the whole remaining list with true.
			vRecs.add(baTemp);
			pc.writeMultiByteArrayAttribute(m_sObject, m_sUseAttr, vRecs, false);
		}
	}

	// writes records filtered on portal GUID set in constructor
	public void writePortalRecords(PortalConnection pc) throws PortalDirectoryException
	{
		// Deleting first makes the buffer the complete set of this portal's values; the buffer is
		// written as it stands, since filtering on the portal GUID happens only in read(Vector),
		// not in addRecord.
		ObjectConfigRecord ocr=null;

		// first remove all currently bound objects filtered on portal GUID from LDAP path
		deletePortalRecords(pc);
		
		// write whatever currently exists in object buffer to that LDAP path
		if (m_vect != null)
		{
			// if possible, add supporting aux class (DN may not have multi-valued binds yet)
			// not for portals, gadgets and portal groups
			String sClass = pc.getObjectType(m_sObject);
			if (sClass!=null)
				if (!sClass.equals("bhPortal") && !sClass.equals("bhGadget") && !sClass.equals("bhPortalGroup"))
					pc.addAuxClass(m_sObject, m_sUseAttr); 
			
			byte[] baTemp = null;
			Vector vRecs = new Vector();
			Enumeration e = m_vect.elements();
			while (e.hasMoreElements())
			{
				ocr = (ObjectConfigRecord)e.nextElement();
				baTemp = ocr.write();
				vRecs.add(baTemp);	// put into binary byte "vRecs" vector
			}
				
			// write to directory's LDAP object multi-value attribute list
			if (vRecs.size() > 0)	
				pc.writeMultiByteArrayAttribute(m_sObject, m_sUseAttr, vRecs, false);
		}
	}
	

	// Reads current DN attribute, delete attribute/value pair from attribute 
	// If attribute does not contain record, nothing happens and no error occurs
	public void deleteRecord(PortalConnection pc, ObjectConfigRecord ocrDelete) throws PortalDirectoryException
	{
		// Only the first header-matching value is deleted; the loop breaks right after taking it
		// out of vRecs, so baTemp still holds the matched bytes passed to the delete call.
		byte[] baTemp = null;		
		Vector vRecs = null;
		boolean bFound = false;
		
		// get all values from DN that are assigned to this attribute
		vRecs = pc.readMultiByteArrayAttribute(m_sObject, m_sUseAttr);
		if ((vRecs == null) || (vRecs.size() == 0))
			return;
		
		ObjectConfigRecord ocrDS = null;	//existing in Dir. Store
	
		Enumeration e = vRecs.elements();
		while (e.hasMoreElements())
		{
			baTemp = (byte[])e.nextElement();
			ocrDS = new ObjectConfigRecord();
			ocrDS.read(baTemp);

			if (ocrDS.isValid() && compareHeader(ocrDelete, ocrDS))
			{
				vRecs.remove(baTemp);
				bFound = true;
				break;	// comparison passed
			}	
		}
			
		// update DN
		if (bFound)
		{
			// remove the matching value
			pc.deleteByteArrayAttributeValue(m_sObject, m_sUseAttr, baTemp);
		}	
	}
	
	// Remove all values filtered on portal GUID from the Object's attribute
	// and rewrite the remaining values.
	public void deletePortalRecords(PortalConnection pc) throws PortalDirectoryException
	{
		byte[] baTemp = null;		
		Vector vRecs = null;
		boolean bWriteIt = false;
		
		// get all values from DN that are assigned to this attribute (zero, one, or many)
		vRecs = pc.readMultiByteArrayAttribute(m_sObject, m_sUseAttr);
		if ((vRecs == null) || (vRecs.size() == 0))
			return;
		
		// collect the records matching the portal filter
		Vector vDel = new Vector();
		ObjectConfigRecord ocrDS = null;	//existing in Dir. Store
		
		Enumeration e = vRecs.elements();
		while (e.hasMoreElements())
		{
			baTemp = (byte[])e.nextElement();
			ocrDS = new ObjectConfigRecord();
			ocrDS.read(baTemp);

			if (ocrDS.isValid())
			{
				if (m_sPortalGUID == null)
				{
					// blank portal filter, remove whatever type
					vDel.add(baTemp);	
					bWriteIt = true;
				}	
				else if (m_sPortalGUID.equals(ocrDS.getPCO()))
				{
					// filter value match, remove this record type
					vDel.add(baTemp);	
					bWriteIt = true;
				}
			}	
		}
		
		// update LDAP directory path
		if (bWriteIt)
		{
			Enumeration e1 = vDel.elements();
			while (e1.hasMoreElements())
			{
				baTemp = (byte[])e1.nextElement();
				vRecs.remove(baTemp);	// take out of binary byte "vRecs" vector
			}
			pc.writeMultiByteArrayAttribute(m_sObject, m_sUseAttr, vRecs, true);
		}
	}	
	
	public Vector getRecords()
	{
		return m_vect;
	}

	public int getRecordCount()
	{
		int iCount = 0;
		if (m_vect != null)
			iCount = m_vect.size();
		return iCount;
	}

	/**
	 * Sums hashCode() of every buffered record; 0 when the buffer is empty or missing.
	 */
	public int getTotalSize()
	{
		int iSize = 0;
		ObjectConfigRecord ocr;
		if (m_vect != null)
		{
			Enumeration e = m_vect.elements();
			while (e.hasMoreElements())
			{
				ocr = (ObjectConfigRecord)e.nextElement();
				iSize += ocr.hashCode();
			}
		}
	
		return iSize;		
	}
	
	/**
	 * Builds a new Vector of the buffered records whose getType() equals iType, in buffer order;
	 * empty when none match.
	 */
	public Vector getRecords(int iType)
	{	
		Vector vect = new Vector();
		ObjectConfigRecord ocr  = null;
		
		if (m_vect != null)
		{
			Enumeration e = m_vect.elements();
			while (e.hasMoreElements())
			{
				ocr = (ObjectConfigRecord)e.nextElement();
				if (ocr.getType() == iType)
					vect.addElement(ocr);
			}
		}
		
		return vect;
	}

	// The caller of this function handles whether record found (not null)
	public ObjectConfigRecord getRecord(ObjectConfigRecord ocr)
	{
		// Linear scan for the first buffered record whose header matches through compareHeader;
		// null when none does. The buffer must exist, which the constructor ensures.
		int i = 0;
		while ((i < m_vect.size()) && (!compareHeader(ocr, (ObjectConfigRecord)(m_vect.get(i)))))
			i++;

		if (i < m_vect.size())
			return (ObjectConfigRecord) m_vect.get(i);
		else
			return null;
	}
	
	/**
	 * Arrays of different length are unequal at once; otherwise the first differing byte ends the
	 * loop with false.
	 */
	public static boolean isEqual(byte[]bPCO1, byte[]bPCO2)
	{
		int len, i;
		boolean bRet = true;
		
		if (bPCO1.length != bPCO2.length)
			bRet = false;

		else
		{
			len = bPCO1.length;
			for (i=0;  i<len; i++)
				if (bPCO1[i] != bPCO2[i])
				{
					bRet = false;
					break;
				}
		}
		
		return bRet;
	}
	
	/**
	 * Type, scheme ID and gadget ID compare with ==, while PCO and object GUID use equals, so
	 * getPCO and getObjectGUID of ocr1 must not return null.
	 */
	private boolean compareHeader(ObjectConfigRecord ocr1, ObjectConfigRecord ocr2)
	{
		boolean bRet = false;
		
		if (	(ocr1.getType() == ocr2.getType()) && 
				(ocr1.getSchemeID() == ocr2.getSchemeID()) &&
				(ocr1.getGadgetID() == ocr2.getGadgetID()) &&
				(ocr1.getPCO().equals(ocr2.getPCO())) &&
				(ocr1.getObjectGUID().equals(ocr2.getObjectGUID()))
			)
			bRet = true;

		return bRet;
	}
	
	/**
	 * For each desired record, finds the first header-matching record in vWeed, deletes its file
	 * from disk and drops it from vWeed; returns at once when either list is null or empty. The
	 * inner enumeration is abandoned right after the removal, so each desired record removes at
	 * most one match.
	 */
	private void weedoutDupsFS(Vector vWeed, Vector vDesired)
	{
		ObjectConfigRecord ocrWeed = null;		
		ObjectConfigRecord ocrDesired = null;		

		File file = null;
		
		if ((vWeed == null) || (vDesired == null) || (vWeed.size() == 0) || (vDesired.size() == 0))	
			return;
		
		Enumeration e = vDesired.elements();
		while (e.hasMoreElements())
		{
			ocrDesired = (ObjectConfigRecord)e.nextElement();
		
			Enumeration f = vWeed.elements();
			while (f.hasMoreElements())
			{
				ocrWeed = (ObjectConfigRecord)f.nextElement();
				if (compareHeader(ocrWeed, ocrDesired))	// same type, equivalent oAssignment, gadget, or config GUID
				{	
					// delete from folder here
					file = ocrWeed.getFileName();
					file.delete();
					
					vWeed.remove(ocrWeed);
					
					break;
				}	
			}
		}	
	}

	// repairs gadget links and gadget assignments of the object's schemes
	public static void resolveLinks(PortalConnection pc, String sObject) throws PortalDirectoryException
	{
		String sGadgetDN = null;
		String sGet = null;

		Inheritance inherit = new Inheritance();
		inherit.setBaseDirectoryObject(sObject);
		inherit.readAll(pc, null, true, false, true);

		// get the schemes we just read in vector inherit.getObjectSchemes()
		Vector vSchemes = inherit.getObjectSchemes();
		if (vSchemes == null)
			vSchemes=new Vector();

		// get the all unique gadget DN's used, place into hashtable referenced by DN
		Hashtable htGadgetsGA = new Hashtable();

		Scheme tempScheme = null;
		Vector vAssignments = null; 
		Enumeration eAssignments = null;
		GadgetAssignment tempGA = null; 

		// htGadgetsGA maps each assigned gadget DN, lower-cased, to its first-seen spelling, so
		// DNs differing only in case count once.
		Enumeration eSchemes = vSchemes.elements();
		while (eSchemes.hasMoreElements())
		{
			tempScheme = (Scheme) eSchemes.nextElement();
			vAssignments = tempScheme.getGadgetAssignments();
			eAssignments = vAssignments.elements();
			while (eAssignments.hasMoreElements())
			{
				tempGA = (GadgetAssignment) eAssignments.nextElement();
				sGadgetDN = tempGA.getGadgetDN();
				sGet = (String) htGadgetsGA.get(sGadgetDN.toLowerCase());
				if (sGet == null)
				{
					// remember these for later corrective action
					htGadgetsGA.put(sGadgetDN.toLowerCase(), sGadgetDN);
				}
			}
		}		

		// get all orphaned gadget DN's from Object bhObjectList
		Vector vObjDNs = pc.readMultiStringAttribute(sObject, "bhObjectList");
		// After this loop htGadgetsGA keeps only assigned DNs missing from bhObjectList, which are
		// links to add, and vOrphanedObjDNs holds listed DNs that no assignment uses; DN matching
		// ignores case throughout.
		Vector vOrphanedObjDNs = new Vector();

		Enumeration enumDN;
		enumDN = vObjDNs.elements();
		while (enumDN.hasMoreElements())
		{
			sGadgetDN = (String) enumDN.nextElement();
			sGet = (String) htGadgetsGA.get(sGadgetDN.toLowerCase());
			if (sGet == null)
				vOrphanedObjDNs.add(sGadgetDN);	// gadget DN exists in bhobjectList, but not used in any Gadget Assignments (orphan)
			else 
				htGadgetsGA.remove(sGet.toLowerCase());	// already linked, nothing to do
		}	
		
		// get the GUIDs of all orphaned gadget DN's
		Hashtable htGadgetGUIDs = new Hashtable();
		String sGUID = null;
		enumDN = vOrphanedObjDNs.elements();
		while (enumDN.hasMoreElements())
		{
			sGadgetDN = (String) enumDN.nextElement();
			// Orphans whose GUID can't be read are left out of htGadgetGUIDs, so no assignment can
			// be retargeted to them, but they may still be unlinked at the end.
			sGUID = pc.getObjectGUID(sGadgetDN);
			if (sGUID != null)
				htGadgetGUIDs.put(sGUID, sGadgetDN);
		}	
		
		//----------------------------------------------------------------------
		// loop gadget assignments with dead reference, compare to guid of valid gadget in list
		Vector vWriteSchemes = new Vector();
		Vector vRemoveDNs = new Vector();	// GADGET DNs we've resolved, to be 
											// removed from htGadgetsGA afterwards
		Hashtable htGoodDNs = new Hashtable();
		Hashtable htBadDNs = new Hashtable();
		Vector vDeadGAs = null; 

		// For each assigned DN lacking a link, every scheme's assignments to it are repaired: if
		// the assignment's gadget ID equals an orphan's GUID, the assignment is pointed at that
		// orphan's DN; otherwise it is dropped only when the DN itself cannot be found.
		enumDN = htGadgetsGA.elements();
		while (enumDN.hasMoreElements())
		{
			sGadgetDN = (String) enumDN.nextElement();
			
			// deal with this gadget
			eSchemes = vSchemes.elements();
			while (eSchemes.hasMoreElements())
			{
				tempScheme = (Scheme) eSchemes.nextElement();
				
				boolean bWriteScheme = false;
				
				vDeadGAs = new Vector();	// zero size does nothing to scheme, otherwise will contain a targeted GA
				
				// iterate scheme gadget assignments for gadget DN match
				vAssignments = tempScheme.getGadgetAssignments();				
				eAssignments = vAssignments.elements();
				while (eAssignments.hasMoreElements())
				{
					tempGA = (GadgetAssignment) eAssignments.nextElement();
					if (tempGA.getGadgetDN().equalsIgnoreCase(sGadgetDN))
					{
						sGet = (String) htGadgetGUIDs.get(tempGA.getGadgetID());
						if (sGet != null)
						{
							// modify gadget DN on assignment for new correct DN
							Debug.log(DT, 1, "GUID match found: "+sGet);
							tempGA.setGadgetDN(sGet);
							// Taking the orphan off the list keeps it from being unlinked at the
							// end, since an assignment now uses it.
							vOrphanedObjDNs.remove(sGet);	// clean list, found new reference for orphaned gadget
							
							// remember to remove this one from htGadgetsGA
							vRemoveDNs.add(sGadgetDN); 
							
							bWriteScheme = true;
						}	
						else
						{
							// remove GA only if gadget is nowhere to be found in replica
							boolean bDeleteGA = true;
		 
							Debug.log(DT, 1, "No GUID match: "+tempGA.getGadgetID());
							
							// double check that gadget doesn't already exist elsewhere...
							sGet = (String)htBadDNs.get(sGadgetDN.toLowerCase());
							if (sGet == null)	// not known bad
							{
								sGet = (String)htGoodDNs.get(sGadgetDN.toLowerCase());
								if (sGet == null)	// not known good (lookup needed)
								{
									Debug.log(DT, 3, "Look for gadget: "+sGadgetDN);
										try
										{
											sGet = pc.getObjectType(sGadgetDN);
											if (sGet == null) // gadget not found
												htBadDNs.put(sGadgetDN.toLowerCase(), sGadgetDN);
											else
											{
												htGoodDNs.put(sGadgetDN.toLowerCase(), sGadgetDN);
												bDeleteGA = false;
											}
										}
										catch(PortalCommunicationException ex)
										{
											bDeleteGA = false;	// lookup failed, keep the assignment
										}
										catch(PortalDirectoryException ex)
										{
											htBadDNs.put(sGadgetDN.toLowerCase(), sGadgetDN);
										}
								}	
								else // known good
									bDeleteGA = false;
							} // else // known bad
							
							if (bDeleteGA)
							{
								// remove targeted GA from scheme, targeted GUID gone from directory
								vDeadGAs.add(tempGA);

								// remember to remove this one from htGadgetsGA
								vRemoveDNs.add(sGadgetDN); 
							}
						}	
					}
				}
					
				// remove assignments no longer considered valid
				Vector vGAs = tempScheme.getGadgetAssignments();
					
				// A dead assignment's gadget config settings are deleted for the scheme's portal
				// before the assignment is taken out of the list.
				Enumeration e = vDeadGAs.elements();
				while (e.hasMoreElements())
				{
					tempGA = (GadgetAssignment) e.nextElement();
					if (tempGA.hasGadgetConfig())
						tempGA.deleteConfigSettings(pc, tempScheme.getPortalID());

					vGAs.remove(tempGA);
					
					bWriteScheme = true;
				}	
				// The list is set back on every scheme, but only schemes with a retargeted or
				// removed assignment are queued for writing.
				tempScheme.setGadgetAssignments(vGAs);
				
				if (bWriteScheme)
					if (!vWriteSchemes.contains(tempScheme))	// write each scheme only once
						vWriteSchemes.add(tempScheme);
			}
		}	
		
		// clean up hashtable of Gadget DN references
		enumDN = vRemoveDNs.elements();
		while (enumDN.hasMoreElements())
		{
			sGadgetDN = (String) enumDN.nextElement();
			htGadgetsGA.remove(sGadgetDN.toLowerCase());
		}	
		
		// now write all schemes that had changes to GA's
		eSchemes = vWriteSchemes.elements();
		while (eSchemes.hasMoreElements())
		{
			tempScheme = (Scheme) eSchemes.nextElement();
			tempScheme.writeSchemeSettings(pc, tempScheme.getPortalID(), tempScheme.getSchemeType());
		}
		
		//-- REMOVE LINKS TO ORPHANED UNUSED GADGETS  -------
		// get what's left over in list, remove links to those gadgets that no longer have assignments
		enumDN = vOrphanedObjDNs.elements();
		while (enumDN.hasMoreElements())
		{
			sGadgetDN = (String) enumDN.nextElement();
			// Only leftover orphans that are still of class bhGadget are unlinked; the rest are
			// skipped.
			if (pc.verifyObjectClass(sGadgetDN, "bhGadget"))
				pc.unlinkObjects(sObject, sGadgetDN);
		}		

		//-- ADD LINKS TO ASSIGNED GADGETS  -------
		// get what's left over in list, add links to gadgets that have assignments but lack links
		enumDN = htGadgetsGA.elements();
		while (enumDN.hasMoreElements())
		{
			sGadgetDN = (String) enumDN.nextElement();
			pc.linkObjects(sObject, sGadgetDN);
		}		
	}
}
