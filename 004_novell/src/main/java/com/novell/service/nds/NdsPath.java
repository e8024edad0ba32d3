/*
 * Represents an NDS path value, a name space type, a volume name and a path, as an attribute value
 * that can also be read as a named composite. The type is taken as a long but stored in an int's
 * 32 bits, and getNameSpaceType widens it back without sign extension. getValue, getValueIds and
 * getValues all follow the order of compositeIds. equals compares all three parts, while ordering
 * and approximate matching always throw.
 */
package com.novell.service.nds;

import com.novell.service.schema.SchemaComposite;
import com.novell.service.schema.SchemaValue;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * NdsPath compares NdsPath objects with Object, approximates 
 * NdsPath objects with Object, and returns NDS Schema Syntax ID.
 */
public class NdsPath
		implements NdsAttributeValue, SchemaComposite, Cloneable, Serializable {

	/**
	 * Only matching-rule bit 1 is accepted, so supportsMatchingRules passes just the rules values
	 * 0 and 1.
	 */
	private static final int	matchingRules = 1;
	/**
	 * Member ids in a fixed order: index 0 is the name space type, 1 the volume and 2 the path, as
	 * used by getValue and getValues.
	 */
	private static String[]		compositeIds = {
									"nameSpaceType",
									"volumeName",
									"path" };

	/**
	 * The name space type of the path.
	 */
	protected int nameSpaceType;
	
	/**
	 * The name of the volume that the path points to.
	 */
	protected String volumeName;
	
	/**
	 * The path.
	 */
	protected String path;
	
	private String name;


	/**
	 * Creates an NdsPath.
	 * <p>
	 * @param nameSpaceType NdsPath Name space type.
	 * @param volumeName Name of the volume.
	 * @param path The path.
	 */
	public NdsPath( long nameSpaceType, String volumeName, String path ) {
		// Unnamed values get "" as their name.
		this( "", nameSpaceType, volumeName, path );
	}

	/**
	 * Creates an NdsPath.  This constructor is only for use by subclasses.
	 */
	protected NdsPath() {
		// Marks the type as unset; read through getNameSpaceType this shows up as 4294967295,
		// because the int -1 is widened without its sign.
		nameSpaceType = -1;
	}

	
 	/**
	 * Creates an NdsPath.
	 * <p>
	 * @param name Name of this object.
	 * @param nsType NdsPath Name space type.
	 * @param volName Name of the volume.
	 * @param value The path.
	 */
	private NdsPath( String name, long nsType, String volName, String value ) {
		// Keeps the low 32 bits of the type; for example 0x80000000L is stored as
		// Integer.MIN_VALUE and comes back unchanged from getNameSpaceType.
		this.nameSpaceType = (int)(nsType & 0xffffffffL);
		this.volumeName = volName;
		this.path = value;
		this.name = name;
	}

	
	/**
	 * Creates a NdsPath that is a copy of a NdsPath.
	 * @param value The item to copy.
	 */
	protected NdsPath( NdsPath value ) {
		// Copies every field; the two String fields are immutable, so sharing them with the source
		// is enough.
		nameSpaceType = value.nameSpaceType;
		volumeName = value.volumeName;
		path = value.path;
		name = value.name;		
	}


	/****************************************************************************
	 * Method from interface Comparable.
	 ****************************************************************************/

	/**
	 * Ordering is not supported for NdsPath; always throws.
	 *
	 * @exception Exception Always.
	 */
	public int compareTo( Object obj ) throws Exception {
		// No order is defined for paths, so comparison always fails.
		throw new Exception();
	}

	
	/**
	 * method to check if 2 objects are equal.
	 */
	public boolean equals( Object object ) {
		// All three parts must match, with case-sensitive String.equals for the volume and the
		// path; this object's volumeName and path must not be null.
		if ( object != null && ( object instanceof NdsPath ) ) {
			NdsPath value = (NdsPath)object;

			if (nameSpaceType == value.nameSpaceType) {
				if (volumeName.equals( value.volumeName )) {
					if (path.equals( value.path )) {
						return true;
					}
				}
			}
		}
		return false;				        
	}

	/**
	 * Returns a hash code consistent with equals.
	 */
	public int hashCode() {
		int h = 31 * nameSpaceType + ((volumeName == null) ? 0 : volumeName.hashCode());
		return 31 * h + ((path == null) ? 0 : path.hashCode());
	}

	
	/****************************************************************************
	 * Method from interface NdsAttributeValue.
	 ****************************************************************************/

	/**
	 * Returns the name of this SchemaValue.
	 * <p>
	 * @return The SchemaValue's name in String format.
	 */		
	public String getName() {
		return name;
	}


	/**
	 * Returns a String representation of the syntax of this SchemaValue.
 	 * <p>
	 * @return The syntax name in String format.
	 */	
	public String getSyntaxId() {
		return "Path"; 
	}


	/**
	 * Returns the number of elements in the set.
	 *
	 * @return number of elements in the set
	 */
	public int count() {
		return compositeIds.length;
	}


	/**
	 * Returns a SchemaValue that corresponds to the valueId of a 
	 * member of the SchemaComposite.
	 * <p>
	 * @param id  The ValueId to be retrieved.
	 * @return The SchemaValue corresponding to the present valueId.
	 */
	public SchemaValue getValue( String id ) {
		// Ids match without regard to case; each call builds a new wrapper around the current
		// field value.
		if ( id.equalsIgnoreCase( compositeIds[0] ) ) {
			return new NdsInteger( compositeIds[0], nameSpaceType );
		} else if (id.equalsIgnoreCase(compositeIds[1])) {
			return new NdsString( compositeIds[1], volumeName );
		} else if (id.equalsIgnoreCase(compositeIds[2])) {
			return new NdsString( compositeIds[2], path );
		} else {
			return null;
		}
	}


	/**
	 * Returns an Enumeration of strings representing the valueIDs (names).
	 * <p>
	 * @return Enumeration of strings representing the valueIds.
	 */
	public Enumeration getValueIds() {
		// A new Vector is built on every call, in the order of compositeIds.
		Vector ids = new Vector();
		
		for (int i=0; i<compositeIds.length; i++) {
			ids.addElement( compositeIds[i] );
		}
		return ids.elements();
	}


	/**
	 * Returns an Enumeration of SchemaValue objects for this class.
	 * <p>
	 * @return Enumeration of SchemaValue objects.
	 */
	public Enumeration getValues() {
		// Values are added in the same order as the ids from getValueIds.
		Vector vec = new Vector();
		vec.addElement( new NdsInteger( compositeIds[0], nameSpaceType ) );
		vec.addElement( new NdsString( compositeIds[1], volumeName ) );
		vec.addElement( new NdsString( compositeIds[2], path ) );
		return vec.elements();
	}


	/**
	 *  Approximate matching is not supported for NdsPath; always throws.
	 * <p>
	 *  @param value java.lang.Object to match.
	 *  @exception Exception Always.
	 */
	public boolean approximate( Object value ) throws Exception
	{
		// Paths define no approximate match, so this always fails.
		throw new Exception();
	}


	/**
	 * Returns an integer value giving the NDS syntax ID of the value.
	 * <p>
	 * @return NDS syntax ID in int format.
	 * 
	 */
	public int getNdsSyntaxId() {
		// Fixed NDS syntax number for paths.
		return 15;
	}


	/**
	 * Returns whether this NdsAttributeValue supports the specified
	 * matching rules.
	 * <p>
	 * @param rules  The matching rules to check for, see the SYNTAX values
	 * 	for NdsAttributeValue.
	 * @return true if mask contains valid values and this NdsAttributeValue 
	 * 	supports all the matching rules contained in the mask param.
	 */
	public boolean supportsMatchingRules( int rules ) {
    	// For example rules 1 gives 1 & 1 == 1, so true; rules 3 gives 1, which is not 3, so
    	// false.
    	if((rules & NdsPath.matchingRules) == rules) {
            return true;	
        } else {
            return false;
        }
		
    }


	/**
	 * Returns a clone of this object.
	 * @see java.lang.Cloneable.
 	 * <p>
	 * @return Clone of this object in its base class form of SchemaValue.
	 */		
	public Object clone() {
		try {
			// super.clone already copies every field; because the fields are an int and immutable
			// Strings, the clone and this object have nothing they can change in common.
			NdsPath value = (NdsPath)super.clone();
			value.nameSpaceType = nameSpaceType;
			value.volumeName = volumeName;
			value.path = path;
			value.name = name;
			return value;
		} catch (CloneNotSupportedException e)  {
			throw new InternalError();
		}
	}
	
	
	/**
	 * Returns a String representation of the NdsPath object
	 * <p>
	 */
	public String toString() {
		// The type is printed as a signed int, so a value stored above 0x7FFFFFFF shows as
		// negative, for example "-1;VOL;dir"; parts are separated by ";".
		return new StringBuffer().append(nameSpaceType)
				.append( ";" )
				.append( volumeName )
				.append( ";" )
				.append(path)
				.toString();
	}

	
	/****************************************************************************
	 * Access method for member variables.
	 ****************************************************************************/

	/**
	 * Get the value of the "nameSpaceType" member in NdsPath object.
	 * <p>
	 * @return The name space type of the NdsPath.
	 */
	public long getNameSpaceType() {
		// Widens without sign extension, so the stored int -1 comes back as 4294967295.
		return nameSpaceType & 0xffffffffL;
	}

	
	/**
	 * Get the value of the "volumeName" member in NdsPath object.
	 * <p>
	 * @return The volume name of the NdsPath.
	 */
	public String getVolumeName() {
		return volumeName;
	}

	
	/**
	 * Get the value of the "path" member in NdsPath object.
	 * <p>
	 * @return The path of the NdsPath.
	 */
	public String getPath() {
		return path;
	}


} // End of class NdsPath
