/*
 * Holds the lines of a postal address as an NDS postal address attribute value. The named and copy
 * constructors copy the caller's array, but getPostalAddress returns the stored array itself.
 * equals, getValues and toString all read exactly postalAddressCount entries, so the array must
 * hold at least that many. Ordering and approximate matching always throw.
 */
package com.novell.service.nds;

import com.novell.service.schema.SchemaSequence;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * NdsPostalAddress compares NdsPostalAddress objects with Object, approximates 
 * NdsPostalAddress objects with Object, and returns NDS Schema Syntax ID.
 */

public class NdsPostalAddress
		implements NdsAttributeValue, SchemaSequence, Cloneable, Serializable {

	/**
	 * Only matching-rule bit 1 is accepted, so supportsMatchingRules passes just the rules values
	 * 0 and 1.
	 */
	private static final int matchingRules = 1;

	/**
	 * The number of address lines that equals, getValues and toString read; an array with fewer
	 * entries makes them throw ArrayIndexOutOfBoundsException.
	 */
	public static final int postalAddressCount = 6;
	
	// The new value of the Object.
	protected String[] value;
	
	// The name of the Object.
	private String	name;


	/**
	 * Creates an NdsPostalAddress.
	 * <p>
	 * @param value the postal address
	 */
	public NdsPostalAddress( String[] value ) {
		// Copies the array but sets no name, so getName returns null for values made this way,
		// unlike the other constructors; a null array throws and is rethrown.
		try {
			this.value = value.clone();
		} catch (Throwable e) {
			throw e;
		}
	}

	
 	/**
	 * Creates an NdsPostalAddress.  This constructor is only for use by derived classes.
	 */
	protected NdsPostalAddress() {
		// Starts with six null lines; a subclass must fill them before equals is used, because
		// equals calls equals on each of them.
		value = new String[postalAddressCount];
	}

 	/**
	 * Creates an NdsPostalAddress.
	 * <p>
	 * @param name Name for the object.
	 * @param value The postal address
	 */
	private NdsPostalAddress( String name, String[] value ) {
		// Copies the array so later changes by the caller do not reach this object.
		try {
			this.name = name;
			this.value = value.clone();
		} catch (Throwable e) {
			throw e;
		}
	}
	
	
	/**
	 * Creates a NdsPostalAddress that is a copy of a NdsPostalAddress.
	 * @param value The item to copy.
	 */
	protected NdsPostalAddress( NdsPostalAddress value ) {
		try {
			// Unlike the other copy constructors in this package, this one gives the new object
			// its own copy of the array.
			this.value = value.value.clone();
			this.name = value.name;
		} catch (Throwable e) {
			throw e;
		}
	}


	/****************************************************************************
	 * Method from interface Comparable.
	 ****************************************************************************/

	/**
	 * Ordering is not supported for NdsPostalAddress; always throws.
	 *
	 * @exception Exception Always.
	 */
	public int compareTo( Object obj ) throws Exception {
		// No order is defined for postal addresses, so comparison always fails.
		throw new Exception();
	}

	
	/**
	 * method to check if 2 objects are equal.
	 */
	public boolean equals( Object object ) {
		if ( object != null && ( object instanceof NdsPostalAddress ) ) {
			NdsPostalAddress object2 = (NdsPostalAddress)object;
			
			// Compares only the first six lines, case-sensitively; any later entries are ignored,
			// and a null line in this object throws.
			for ( int i=0; i < postalAddressCount; i++ ) {
				if (!value[i].equals( object2.value[i] )) {
					return false;
				}
			}
			return true;
		}
		return false;		
	}

	/**
	 * Returns a hash code consistent with equals, from the first six lines.
	 */
	public int hashCode() {
		int h = 0;
		for ( int i=0; i < postalAddressCount; i++ ) {
			h = 31 * h + ((value[i] == null) ? 0 : value[i].hashCode());
		}
		return h;
	}
	
	
	/****************************************************************************
	 * Method from interface NdsAttributeValue.
	 ****************************************************************************/

	/**
	 * Returns the name of this NdsAttributeValue.
	 * <p>
	 * @return The value's name in String format.
	 */		
	public String getName() {
		return name;
	}


	/**
	 * Returns a String representation of the syntax of this NdsAttributeValue.
 	 * <p>
	 * @return The syntax name in String format.
	 */	
	public String getSyntaxId() {
		return "Postal Address"; 
	}


	/**
	 * Returns the number of elements in the set.
	 *
	 * @return number of elements in the set
	 */
	public int count() {
		// Gives the real array length, which can differ from the six lines the other methods read.
		return value.length;
	}


	/**
	 * Returns an Enumeration of the address lines of this class.
	 * <p>
	 * @return Enumeration of String objects.
	 */
	public Enumeration getValues() {
		Vector vec = new Vector();

		// Yields only the first six lines, in order.
		for (int index=0; index< postalAddressCount; index++)
		{
			vec.addElement( value[index] );
		}
		return vec.elements();
	}


	/**
	 *  Approximate matching is not supported for NdsPostalAddress; always throws.
	 * <p>
	 *  @param value java.lang.Object to match.
	 *  @exception Exception Always.
	 */
	public boolean approximate( Object value ) throws Exception {
		// Postal addresses define no approximate match, so this always fails.
		throw new Exception();
	}


	/**
	 * Returns an integer value giving the NDS syntax ID of the value.
	 * <p>
	 * @return NDS syntax ID in int format.
	 * 
	 */
	public int getNdsSyntaxId() {
		// Fixed NDS syntax number for postal addresses.
		return 18;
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
    	// For example rules 1 gives 1 & 1 == 1, so true; rules 2 gives 0, so false.
    	if((rules & NdsPostalAddress.matchingRules) == rules) {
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
			NdsPostalAddress nativePostalAddress = (NdsPostalAddress)super.clone();
			nativePostalAddress.value = value.clone();
			nativePostalAddress.value[0] = value[0];
			nativePostalAddress.value[1] = value[1];
			nativePostalAddress.value[2] = value[2];
			nativePostalAddress.value[3] = value[3];
			nativePostalAddress.value[4] = value[4];
			nativePostalAddress.value[5] = value[5];
			nativePostalAddress.name = name;
			return nativePostalAddress;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
	
	
	/**
	 * Returns a String representation of the NdsPostalAddress object
	 * <p>
	 */
	public String toString() {
		// Joins the six lines with ";" and a newline; a null line is written as "null".
		return new StringBuffer().append(value[0])
				.append( ";\n" )
				.append( value[1] )
				.append( ";\n" )
				.append( value[2] )
				.append( ";\n" )
				.append( value[3] )
				.append( ";\n" )
				.append( value[4] )
				.append( ";\n" )
				.append( value[5] )
				.toString();
	}

	
	/**
	 * This method retrieves the postal address from the NdsPostalAddress.  
	 * <p>
	 * @return The postal address
	 */
	public String[] getPostalAddress() {
		// Returns the stored array, not a copy, so writing to it changes this value.
		return value;
	}

} // End of class NdsPostalAddress
