/*
 * Holds the configuration records stored as byte-array values of one multi-valued attribute on one
 * directory object, and keeps them in step with the directory. Each value decodes into an
 * ObjectConfigRecord. Only records that decode as valid are used, and when a portal GUID is given,
 * only those whose PCO equals it. A record is identified by its header of type, scheme ID, gadget
 * ID, PCO and object GUID, so each single-record write or delete re-reads the attribute and acts
 * on the first value whose header matches. The static resolveLinks repairs an object's
 * bhObjectList links against the gadget assignments in its schemes.
 */
package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalCommunicationException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.debug.Debug;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class encapsulates the tasks associated with extracting the configuration
 * information from the directory and tying them together with the specific
 * entity using the information. The records are held in a multi-valued
 * attribute of a given directory object.
 */
public class ObjectConfig implements Serializable {
	
	/** Debug Tag for the class. */
	private final static String DT = "ObjectConfig";
	
	/* instance variables */
	
	/** Holding Vector, used for data transfer. */
	private Vector	m_vect = null;

	/** Record filter on creation. */
	private String  m_sPortalGUID = null;
	
	/** Attribute Name to use */
	private String	m_sUseAttr = null;
    
	/** Folder to use for creating object places below the given directory folder. */
	private String	m_sFolder = null;
    
	/** Use the row that represents this object. Can be user, ou, o , c, etc. */
	private String	m_sObject = null;
	
	/**
	 * Constructor method
	 *
	 * @param sPortalGUID the filter for the records read
	 * @param sObject the fully qualified name of the object 
	 * @param sUseAttr the attribute holding the records
	*/
	public ObjectConfig(String sPortalGUID, String sObject, String sUseAttr)	{
		// Sets the attribute name and GUID filter, then the object name, and starts with an empty
		// record list. getRecords returns an empty vector until read or addRecord fills it.
		m_sUseAttr = sUseAttr;
		m_sPortalGUID = sPortalGUID;
		useObject(sObject);
		resetVectors();
	}
	
    /**
     * Operation to reset the record list to an empty vector.
     */
	public void resetVectors()	{
		// Replaces the list with a new vector instead of clearing it, so a vector handed out
		// earlier by getRecords keeps its old contents.
		m_vect = new Vector();
	}
	
    /**
     * Operation to reset the dn values for the data.
     * @param sObject the fully qualified name of the object
     */
	private void useObject(String sObject)	{
		// The folder is cleared each time the object name is set.
		m_sFolder = null;
		m_sObject = sObject;
	}
    
    /**
     * Method to add an element to the data.
     * @param or the record to add.
     */
	public void addRecord(ObjectConfigRecord or)	{
		// Appends without checking headers, so two records with the same header can both be held;
		// getRecord then returns the earlier one.
		m_vect.addElement(or);
	}
    
    /**
     * This operation reads the attribute records of the object and
     * populates the underlying storage (vectors) from the values in the
     * directory.
     * @param conn associated directory connection.
     * @throws PortalDirectoryException 
     */
	public void read(PortalConnection conn)
        throws PortalDirectoryException {
		// Reads every value of the attribute from the directory and passes them to read(Vector),
		// which replaces the held records.
		Vector v = conn.readMultiByteArrayAttribute(m_sObject,
			m_sUseAttr);
		read(v);
	}
	              
	/**
	 * Operation that copies the attribute data from
	 * the buffer used by the platform to
	 * the abstraction supplied by the object.
	 * The directory returns the attribute values in a Vector
	 * where each member is a separate attribute value.
	 * Each attribute value is a byte array holding one record.
	 * Only valid records matching the portal GUID filter (if any) are kept.
	 * @param v Buffer with values returned from directory
	 */
	public void read(Vector v)	{
		byte[]	iBuf = null;
		ObjectConfigRecord or = null;
		// Drops the held records first, so the list reflects only this read. Values that fail
		// isValid are skipped without notice.
		resetVectors();
		for (Enumeration e = v.elements() ; e.hasMoreElements() ;)	{
			iBuf = (byte[]) e.nextElement();
			or = new ObjectConfigRecord();
			or.read(iBuf);
			if (or.isValid())	{
				if (m_sPortalGUID == null)	{
					addRecord(or);
				} else {
					// With a GUID filter set, only records whose PCO equals it are kept; with no
					// filter, every valid record is kept.
					if (m_sPortalGUID.equals(or.getPCO()))	{
						addRecord(or);
					}
				}
			} 
		}		
	}
	
    /*
     * This operation writes a single record, replacing the existing
     * record with the same header or adding it if none exists.
     * @param conn associated directory connection.
     * @param or the indicated object. The values in this record are used
     * to find the matching header.
     * @throws PortalDirectoryException 
     */
	public	void	writeRecord(PortalConnection conn, ObjectConfigRecord or)
        throws PortalDirectoryException {

		byte[] oldBytes = null;
		byte[] newBytes = null;
		Vector newV = null;
		Vector v = null;
		ObjectConfigRecord or2 = null;
		boolean found = false;
		
		// Reads the current values from the directory on every call instead of using the held
		// list, so the held records play no part in the match.
		v = conn.readMultiByteArrayAttribute(m_sObject,m_sUseAttr);
		if (v != null && v.size() != 0)	{
			for (Enumeration e = v.elements() ; e.hasMoreElements() ;)	{
				oldBytes = (byte[]) e.nextElement();
				or2 = new ObjectConfigRecord();
				or2.read(oldBytes);
				if (or2.isValid())	{
					// The first valid value whose header matches is used. Its bytes stay in
					// oldBytes so that exact value can be replaced below.
					if (compareHeader(or,or2))	{
						found = true;
						break;
					}    
				} 
			}		
		} else	{
		    //Check the objectClass
		    //The first time we add an array attribute to an object the auxiliary
		    //class is added, unless the object is one of the portal object classes.
		    String objectType = conn.getObjectType(m_sObject);
		    // Reached only when the attribute has no values yet. Objects of the listed portal
		    // classes get no addAuxClass call; any other class gets it before its first value is
		    // written. If the object type cannot be read, no call is made.
		    if (objectType != null)	{
		        if (!objectType.equals("bhPortal")
		            && !objectType.equals("bhGadget")
		            && !objectType.equals("bhPortalGroup")
		            && !objectType.equals("bhPage")
		            && !objectType.equals("bhTheme")
		            && !objectType.equals("bhPageSet")
		            && !objectType.equals("bhCommunity")
		            && !objectType.equals("nwsProject"))
	            {
		            conn.addAuxClass(m_sObject, m_sUseAttr);
	            }
		    }
		} 
		// The record is encoded after the search, so the header used for matching and the bytes
		// written come from the same record.
		newBytes = or.write(); 
		if (found)	{
		    // Compares content rather than references, so an unchanged record causes no directory
		    // write. When no match was found, the record is added as one new value.
		    if (!Arrays.equals(newBytes,oldBytes))
		        conn.replaceByteArrayAttributeValue(m_sObject, m_sUseAttr,oldBytes, newBytes);
		} else	{
			newV = new Vector();
			newV.add(newBytes);
			conn.writeMultiByteArrayAttribute(m_sObject,m_sUseAttr,newV,false);
		}
	}
	 
    /*
     * This operation starts with all of the header entries
     * in the object and updates the ones with
     * corresponding vector elements.  If a given vector
     * element does not have a header entry one is created at the time
     * the record is written.
     * @param conn associated directory connection.
     * @param recs collection of ObjectConfigRecords that pertain
     * to a given object.
     * @throws PortalDirectoryException 
     */
	public	void	writeRecords(PortalConnection conn, Vector recs)
        throws PortalDirectoryException {

		byte[] oldBytes = null;
		byte[] newBytes = null;
		Vector newV = null;
		Vector v  = null;
		ObjectConfigRecord or = null;
		ObjectConfigRecord or2 = null;
		boolean found = false;
		
		v = conn.readMultiByteArrayAttribute(m_sObject,m_sUseAttr);
		if (v != null && v.size() != 0)  {

			// Matches each record against the values read once at the start; that list is not
			// refreshed after each write. Unlike writeRecord, a matched value is replaced even
			// when its bytes are unchanged.
			for (int i = 0 ; i < recs.size() ; i++)	{
				or = (ObjectConfigRecord) recs.elementAt(i);
				// Reset for each record so that a match for an earlier record does not carry over.
				found = false;
				for (Enumeration e = v.elements() ; e.hasMoreElements() ;)	{
					oldBytes = (byte[]) e.nextElement();
				    or2 = new ObjectConfigRecord();
				    or2.read(oldBytes);
				    if (or2.isValid())	{
					    if (compareHeader(or,or2))	{
						    found = true;
						    break;
					    }
				    }
				}
				newBytes = or.write(); 
				if (found)	{
					conn.replaceByteArrayAttributeValue(
						m_sObject,m_sUseAttr,oldBytes,newBytes);
				} 
				else	{
					newV = new Vector();
					newV.add(newBytes);
					conn.writeMultiByteArrayAttribute(m_sObject,m_sUseAttr,newV,false);
				}
			}		
		} else	{
		    // When the attribute has no values, the auxiliary-class check runs once, and all
		    // records are encoded and written in a single call instead of one at a time.
		    String objectType = conn.getObjectType(m_sObject);
		    if (objectType != null)	{
		        //Only add the auxiliary class if it's not a portal object class
		        if (!objectType.equals("bhPortal")
		            && !objectType.equals("bhGadget")
		            && !objectType.equals("bhPortalGroup")
		            && !objectType.equals("bhPage")
		            && !objectType.equals("bhTheme")
		            && !objectType.equals("bhPageSet")
		            && !objectType.equals("bhCommunity")
		            && !objectType.equals("nwsProject"))
		        {
		            conn.addAuxClass(m_sObject, m_sUseAttr);
		        }
		    }
			newV = new Vector();
			for (int i = 0 ; i < recs.size() ; i++)	{
				or = (ObjectConfigRecord) recs.elementAt(i);
				newBytes = or.write();
				newV.add(newBytes);
			}
			conn.writeMultiByteArrayAttribute(m_sObject,m_sUseAttr,newV,false);
        }
	}
    

    /*
     * This operation writes all of the records held in the 
     * vector to the directory.  It first deletes the records
     * of this portal from the object and then writes the held
     * records back to the array attribute.
     *
     * @param conn associated directory connection.
     * @throws PortalDirectoryException 
     */
	public	void	writePortalRecords(PortalConnection conn)
        throws PortalDirectoryException {

		byte[] newBytes = null;
		Vector v2 = null;
		ObjectConfigRecord or = null;
        
		// deleteRecords knows to delete all records
		deletePortalRecords(conn);


		// Runs after this portal's values, or all valid values when no GUID is set, have been
		// removed, so the held list fully replaces them. Values of other portals and invalid
		// values stay.
		if (m_vect != null)	{
			// Unlike writeRecord, the auxiliary-class check runs on every call, whether or not the
			// attribute already has values, and even when no records are held.
			String objectType = conn.getObjectType(m_sObject);
			if (objectType != null)	{
		        //Only add the auxiliary class if it's not a portal object class
				if (!objectType.equals("bhPortal")
				    && !objectType.equals("bhGadget")
				    && !objectType.equals("bhPortalGroup")
				    && !objectType.equals("bhPage")
				    && !objectType.equals("bhTheme")
				    && !objectType.equals("bhPageSet")
				    && !objectType.equals("bhCommunity")
				    && !objectType.equals("nwsProject"))
			    {
				    conn.addAuxClass(m_sObject, m_sUseAttr);
			    }
			}
			
			v2 = new Vector();
			for (Enumeration e2 = m_vect.elements() ; e2.hasMoreElements();)	{
				or = (ObjectConfigRecord)e2.nextElement();
				newBytes = or.write(); 
				v2.add(newBytes);
			}
  
			// An empty held list writes nothing, so in that case the call only removes this
			// portal's records.
			if(v2.size() > 0)
			{
				conn.writeMultiByteArrayAttribute(m_sObject,m_sUseAttr,v2,false);
			}
		}
	}
    
    /*
     * This operation deletes the record with the same header as the given one.
     * @param conn associated directory connection.
     * @param or the component to be erased. The values in this record are used
     * to find the matching header.
     * @throws PortalDirectoryException 
     */
	public	void	deleteRecord(PortalConnection conn, ObjectConfigRecord or)
        throws PortalDirectoryException {

		byte[] oldBytes = null;
		Vector v = null;
		ObjectConfigRecord or2 = null;
		boolean found = false;
		
		// Re-reads the attribute and removes only the first valid value whose header matches. With
		// no match, nothing is sent to the directory.
		v = conn.readMultiByteArrayAttribute(m_sObject,m_sUseAttr);
		if (v != null && v.size() != 0)	{
			for (Enumeration e = v.elements() ; e.hasMoreElements() ;)	{
				oldBytes = (byte[]) e.nextElement();
				or2 = new ObjectConfigRecord();
				or2.read(oldBytes);
				if (or2.isValid())	{
					if (compareHeader(or,or2))	{
						v.remove(oldBytes);
						found = true;
						break;
					}
				} 
			}		
		} 
		if (found)	{
			// Passes the exact bytes read from the directory, so the stored value is the one
			// removed even if the given record would encode differently.
			conn.deleteByteArrayAttributeValue(m_sObject,m_sUseAttr,oldBytes);
		}
	}

    /*
     * This operation removes the records of the portal GUID (or all valid
     * records when no GUID is set) from the object, or takes no action
     * if none are found.
     * @param conn associated directory connection.
     * @throws PortalDirectoryException 
     */
	public	void	deletePortalRecords(PortalConnection conn)
        throws PortalDirectoryException {

		byte[] oldBytes = null;
		Vector v = null;
		Vector regenRecords = null;
		ObjectConfigRecord or2 = null;
		boolean found = false;

		v = conn.readMultiByteArrayAttribute(m_sObject,m_sUseAttr);

		if (v != null && v.size() != 0)	{
			regenRecords = new Vector();
			for (Enumeration e = v.elements() ; e.hasMoreElements() ;)	{
				oldBytes = (byte[]) e.nextElement();
				or2 = new ObjectConfigRecord();
				or2.read(oldBytes);
				if (or2.isValid())	{
					// With no GUID filter, every valid value is marked for removal; with one, only
					// values whose PCO equals it. Values that fail isValid are never removed here.
					if (m_sPortalGUID == null)	{
						regenRecords.add(oldBytes);
						found = true;
					} else	{
						if (m_sPortalGUID.equals(or2.getPCO()))	{
							regenRecords.add(oldBytes);
							found = true;
						}
					}
				} 
			}		
		} 
		// At this point, the regen records contains all of the items that are to be
		// removed from the vector.
		if (found)	{
			// Vector.remove compares byte arrays by reference. That works here because the marked
			// arrays are the same objects taken from v. The remaining values are then written back
			// with the flag set to true, while the other writes in this class pass false.
			for(Enumeration i = regenRecords.elements(); i.hasMoreElements(); ) {
				byte[] tempBytes = (byte[])i.nextElement();    
				v.remove(tempBytes);
			}
			conn.writeMultiByteArrayAttribute(m_sObject,m_sUseAttr,v,true);
		}
	}
    

	/*
     * Public utilities for the component.
	 * @return returns all of the individual components.  They are
     * portal ID objects (see ObjectConfigRecord).
	 */
	public Vector getRecords()	{
	 	// Returns the held vector itself, so changes the caller makes alter the records that
	 	// writePortalRecords later writes.
	 	return m_vect;
	}
	
	/**
	 * @return returns the number of records in the object.
	 */
	public int getRecordCount()	{
		if (m_vect != null)	{
			return m_vect.size();
		}	else	{
			return 0;
		}
	} 
	
    /**
     * @return returns the sum of the hash codes of the records.
     */
	public int getTotalSize()	{
		// Not a byte count: it adds up the records' hashCode values, and the int sum wraps around
		// on overflow.
		int size = 0;
		if (m_vect != null)	{
			ObjectConfigRecord or = null;
			for (Enumeration e = m_vect.elements() ; e.hasMoreElements() ;)
			{
				or = (ObjectConfigRecord)e.nextElement(); 
				size += or.hashCode(); 
			}
		} 
		return size;
	}
	
	/**
	 * @return returns a vector of configuration objects of the indicated type.
	 * @param iType a file type
	 */
	public Vector getRecords(int iType)	{
		// Always returns a new vector, empty when no held record has the given type. The records
		// in it are the held objects, not copies.
		Vector retVect = new Vector();
		ObjectConfigRecord or = null;
		if (m_vect != null) {
			for (Enumeration e = m_vect.elements() ; e.hasMoreElements() ;)	{
				or = (ObjectConfigRecord) e.nextElement();
				if (or.getType() == iType)	{
					retVect.addElement(or);
				}
			} 
		} 
		return retVect;
	}
	
    /**
     * This method will return a held record if one has the same header
     * as the given one.
     * @param or the ObjectConfigRecord with required fields equal to the ids
     * to match.
     * @return a matching ObjectConfigRecord or null.
     */
	public ObjectConfigRecord getRecord(ObjectConfigRecord or)	{
		int	i = 0;
		// A linear search by header only: the first held record whose header matches is returned,
		// whatever its body holds.
		for (;i < m_vect.size() && !compareHeader(or,(ObjectConfigRecord)m_vect.get(i)); i++);
		if (i < m_vect.size())	{
			return (ObjectConfigRecord)m_vect.get(i);
		} else	{
			return null;
		}
	}
	
	/**
	 * Operation to compare two byte arrays to see if they are 
     * equivalent.
	 *
	 * @param <code>oldBytes</code> an array element from the Directory
	 * @param <code>newBytes</code> an array element from the platform
	 * @return boolean  <code>true</code> if the values of the arrays are the same.
	 */
	static public	boolean	isEqual(byte[] oldBytes, byte[] newBytes)	{
		// Checks length first, so {1, 2} and {1, 2, 3} differ without any element being compared;
		// two empty arrays are equal.
		boolean result = true;
		if (oldBytes.length == newBytes.length)	{
			for (int i = 0, max = oldBytes.length; i < max; i++)		{
				if (oldBytes[i] != newBytes[i])	{
					result = false;
					break;
				}
			}
		} else  {
		    result = false;
		}
		return result;
	}
	
	/*
     * Private utility to check the parts of the header that
     * identify a record.
	 * @param or1 one value to compare
	 * @param or2 the other value to compare
	 */
	 private boolean compareHeader(ObjectConfigRecord or1, ObjectConfigRecord or2)	{
		boolean sameHeader = false;
		// Only these five header fields decide identity. The record body is never compared, so two
		// records with different content but the same header count as the same record.
		if (or1.getType() == or2.getType() 
		    && or1.getSchemeID() == or2.getSchemeID()
			&& or1.getGadgetID() == or2.getGadgetID()
			&& or1.getPCO().equals(or2.getPCO())
			&& or1.getObjectGUID().equals(or2.getObjectGUID()))	{
			sameHeader = true;
		} 
		return sameHeader;
	}

	/*
     * Private utility to check the Vector to see if anything
	 * is common (and delete the files and entries of v1 that are in both).
	 * @param v1
	 * @param v2
	 */
	@SuppressWarnings("unused")
	private void weedoutDupsFS(Vector v1, Vector v2)	{
		// If either list is null or empty, there is nothing to do.
		if (v1 == null || v2 == null)	{
			return;
		}	
		if (v1.size() == 0 || v2.size() == 0)	{
			return;
		}
		ObjectConfigRecord or1 = null;
		ObjectConfigRecord or2 = null;
		// For each record in v2, the first header match in v1 has its file deleted and is removed
		// from v1. Breaking right after the removal stops the enumeration over v1 from going on
		// over a changed vector.
		for (Enumeration e1 = v2.elements() ; e1.hasMoreElements() ;)	{
			or1 = (ObjectConfigRecord)e1.nextElement();
			for (Enumeration e = v1.elements() ; e.hasMoreElements() ;)	{
				or2 = (ObjectConfigRecord) e.nextElement();
				if (compareHeader(or2,or1))	{
					or2.getFileName().delete();
					v1.remove(or2);
					break;
				}
			}
		}		
	}		
    
    /*
     * Public utility operation to resolve the gadget links
     * of an object.  The schemes of the object are read and the gadgets
     * assigned in them are checked against the object list.  Invalid
     * assignments are re-linked by GUID or removed, links no longer
     * used are deleted and valid gadgets are linked again.
     *
     * @param slPath the path including the object of interested.
     * @param cnc PortalConnection associated directory connection.
     * @throws PortalDirectoryException 
     */
	static public void resolveLinks (PortalConnection cnc, String slPath)
        throws PortalDirectoryException {
        
        Vector vRepairList = null;
        Vector vSchemes = null;
        Vector vBrandSchemes = null;
        Vector vOverRides = null;
        Scheme scheme = null;
        GadgetAssignment ga = null;
        Vector vObjectList = null;
        HashMap objectMap = null;
        HashMap objectList = null;
        HashMap invalidMap = null;
        HashMap potentialObjectList = null;
        HashMap guidMap = null;
        String sCheckDN = null;
        String sCheckDN2 = null;
        boolean toWriteSettings = false;
        Vector toDeleteGadgets = null;
        Inheritance inh = null;
        long startTime = 0;
        
        // startTime is set only when level 3 logging is on, so elapsed times are computed and
        // logged only in that case.
        if (Debug.isLoggable(3)) {
        	startTime = System.currentTimeMillis();
        	Debug.log(DT, Debug.LOG_LOW,"resolveLinks::Start");
        }

        // Build the inheritance
        inh = new Inheritance();
        inh.setBaseDirectoryObject(slPath);
        // Loads the object's own schemes, its branding area schemes and its scheme overrides.
        // These are merged into one list below so that every gadget assignment gets checked.
        inh.readAll(cnc, null, true, false, true);

        vSchemes = inh.getObjectSchemes();
        vBrandSchemes = inh.getBrandingAreaSchemes();
        vOverRides = inh.getSchemeOverrides();
        
        if (Debug.isLoggable(3)) {
        	StringBuffer sbDebug = new StringBuffer();
        	sbDebug.append("resolveLinks::Build Inheritance ");
        	sbDebug.append(System.currentTimeMillis() - startTime);
        	sbDebug.append("ms");
        	Debug.log(DT, Debug.LOG_LOW,sbDebug.toString());
        	sbDebug.append(System.currentTimeMillis() - startTime);
        }

        // Combine all of the lists together
        if (vSchemes == null) {
        	vSchemes = new Vector();
        }
        if (vBrandSchemes != null) {
        	vSchemes.addAll(vBrandSchemes);
        }
        if (vOverRides != null) {
        	vSchemes.addAll(vOverRides);
        }

        // Create a list of the objects currently linked to the object
        potentialObjectList = new HashMap();
        
    	// Get the list of objects at the current level from the current object
    	vObjectList = cnc.readMultiStringAttribute(slPath, "bhObjectList");
        // Keys are lower-cased DNs and values are the DNs as stored, so assignment DNs match
        // regardless of case.
        if (vObjectList != null) { 
        	//The objects are added without being validated. It is possible
        	//to have a dead link or something that can't be found by a lookup. Use the
        	//hash map to hold the previous objects. 
            for (int i = 0; i < vObjectList.size(); i++) {
                sCheckDN = (String)vObjectList.elementAt(i);
                potentialObjectList.put(sCheckDN.toLowerCase(), sCheckDN);
            }
        }

        // Build the maps of values to be checked
        objectList = new HashMap(potentialObjectList);
        // objectMap and invalidMap cache directory lookups by lower-case DN across all schemes.
        // vRepairList collects DNs that exist but are not linked yet.
        objectMap = new HashMap();
        invalidMap = new HashMap();
        vRepairList = new Vector();
		// Loop through the lists and delete the bad ones
        for (int i = 0; i < vSchemes.size(); i++) {
            scheme = (Scheme)vSchemes.elementAt(i);
        
           	// get the list of gadgets mounted on this object and check them
            toWriteSettings = false;
            toDeleteGadgets = new Vector();
           	Vector vGas = scheme.getGadgetAssignments();
           	if (vGas != null) {
           		for (int ii = 0; ii < vGas.size(); ii++) {
           			ga = (GadgetAssignment)vGas.elementAt(ii);

           			// get the DN to check        
           			sCheckDN = ga.getGadgetDN();
                    sCheckDN2 = sCheckDN.toLowerCase();
    
                    // already linked from this object - keep the link
           			if (potentialObjectList.get(sCheckDN2) != null) {
           				objectList.remove(sCheckDN2);
           				continue;
           			}

                    // Check if the link is a valid DN
                    if (isValidGadgetDN(cnc, sCheckDN2, objectMap, invalidMap)) {
                        vRepairList.add(sCheckDN2);
                        continue;
                    }

                    // Lastly, let's re-link by GUID
                    if (guidMap == null) {
                        guidMap = new HashMap();
                        for (int iY = 0; vObjectList != null && iY < vObjectList.size(); iY++) {
                            sCheckDN = (String)vObjectList.elementAt(iY);
                            sCheckDN2 = cnc.getObjectGUID(sCheckDN);
                            if (sCheckDN2 != null)
                                guidMap.put(sCheckDN2, sCheckDN);
                        }
                    }
                    // get the object with the matching GUID
                    sCheckDN = (String) guidMap.get(ga.getGadgetID());
                    if (sCheckDN != null) {
                        ga.setGadgetDN(sCheckDN);
           			    objectList.remove(sCheckDN.toLowerCase());
                        toWriteSettings = true;
                    } else {
                        // record the misssing gadgets so we can delete them
                        toDeleteGadgets.add(ga);
                    }
           		}
           		
                // see if we need to cleanup the config values for any gadgets not mounted
                for (int i2 = 0; i2 < toDeleteGadgets.size(); i2++) {
            		ga = (GadgetAssignment) toDeleteGadgets.elementAt(i2);
            		if (ga.hasGadgetConfig()) {
            			ga.deleteConfigSettings(cnc, scheme.getPortalID());
            		}
            		vGas.remove(ga);
            		scheme.setGadgetAssignments(vGas);
                    toWriteSettings = true;
                }
           		
           		if ( toWriteSettings ) {
           		   // Writes the scheme back using its own portal ID and scheme type.
           		   scheme.writeSchemeSettings(cnc, scheme.getPortalID(), scheme.getSchemeType());
           		}
           	}
        }
        
        // of what is left over in the list was not found, delete the link - if it is a gadget
        if ( objectList.size() > 0 ) {
            Iterator dnItor = objectList.keySet().iterator();
            while ( dnItor.hasNext() ) {
                sCheckDN = (String) dnItor.next();
                if ( cnc.verifyObjectClass(sCheckDN, "bhGadget") ) {
                   cnc.unlinkObjects(slPath, sCheckDN);
                }
            }
        }


		if (Debug.isLoggable(3)) {
			StringBuffer sbDebug = new StringBuffer();
			sbDebug.append("resolveLinks::Before AddLinks ");
			sbDebug.append(System.currentTimeMillis() - startTime);
			sbDebug.append("ms");
			Debug.log(DT, Debug.LOG_LOW,sbDebug.toString());
			sbDebug.append(System.currentTimeMillis() - startTime);
		}

        // merge any valid gadgets back into the links
        String [] targetNames = new String[vRepairList.size()];
        vRepairList.toArray(targetNames);
        cnc.linkObjects(slPath, 
                "bhObjectList", 
                targetNames, 
                "bhObjectList", 
                false);
        if (Debug.isLoggable(3)) {
			StringBuffer sbDebug = new StringBuffer();
			sbDebug.append("resolveLinks::End ");
			sbDebug.append(System.currentTimeMillis() - startTime);
			sbDebug.append("ms");
			Debug.log(DT, Debug.LOG_LOW,sbDebug.toString());
			sbDebug.append(System.currentTimeMillis() - startTime);
		}
    }

	/**
	 * This method is used to validate the gadget DN we currently have and see
     * if it is valid. Results are cached in the two maps.
	 * 
	 * @param cnc associated directory connection
	 * @param sCheckDN2 the lower case DN to check
	 * @param objectMap DNs known to be valid
	 * @param invalidMap DNs known to be invalid
	 */
    private static boolean isValidGadgetDN(PortalConnection cnc, String sCheckDN2, HashMap objectMap, HashMap invalidMap) {
        boolean toReturn = false;
        String sCheckDN = null;

        // Check if we know its valid
        sCheckDN = (String) objectMap.get(sCheckDN2);
        // A DN seen before is answered from the cache without another directory lookup. Both maps
        // store the DN as both key and value, so a non-null get means a hit.
        if (sCheckDN != null) {
            return true;
        }

        // Check if we know its invalid
        sCheckDN = (String) invalidMap.get(sCheckDN2);
        if (sCheckDN != null) {
            return false;
        }

        // Look the DN up in the directory
        if (Debug.isLoggable(3)) Debug.log(DT, Debug.LOG_LOW,"Look for gadget: " + sCheckDN2);
        try {
            // A DN counts as valid when the directory returns an object type for it. A null type
            // or a PortalDirectoryException, such as a missing entry, mark it invalid for the rest
            // of the resolveLinks call; a communication failure keeps the link.
            sCheckDN = cnc.getObjectType(sCheckDN2);
            if (sCheckDN == null) {
                // the link is bad
                invalidMap.put(sCheckDN2, sCheckDN2);
            } else {
                toReturn = true;
                objectMap.put(sCheckDN2, sCheckDN2);
            }
        } catch (PortalCommunicationException pcx) {
            // lookup failed, keep the link
            toReturn = true;
        } catch (PortalDirectoryException pdx) {
            // the link is bad
            invalidMap.put(sCheckDN2, sCheckDN2);
        }
        return toReturn;
    }
}
