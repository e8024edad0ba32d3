/*
 * Holds an ordered list of byte arrays as an NDS octet list attribute value. The named constructor
 * copies the caller's arrays one by one, and getOctetList hands out fresh copies, while getValues
 * and the copy constructor pass on the stored arrays themselves. equals needs the same count and
 * identical bytes at every position, whereas approximate checks that this list occurs, in order,
 * inside the other one.
 */
package com.novell.service.nds;

import com.novell.service.schema.SchemaSequence;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * NdsOctetList compares NdsOctetList objects with Object, approximates 
 * NdsOctetList objects with Object, and returns NDS Schema Syntax ID.
 */

public class NdsOctetList
		implements NdsAttributeValue, SchemaSequence, Cloneable, Serializable
{
	/**
	 * Mask of the matching-rule bits this syntax accepts, tested in supportsMatchingRules.
	 */
	private static final int matchingRules = 3;

	// The new values of the Object.
	protected byte[][] values;
	
	// The name of the Object.
	private String	name;

	/**
	 * Creates an NdsOctetList.
	 * <p>
	 * @param value OctetList
	 */
	public NdsOctetList( byte value[][] ) {
		// Unnamed values get "" as their name.
		this( "", value );
	}

 	/**
	 * Creates an NdsOctetList.  This constructor is only for use by derived classes.
	 */
	protected NdsOctetList() {
		// Leaves the list null; a subclass must set values before count, equals or getOctetList is
		// used.
		values = null;
	}

 	/**
	 * Creates an NdsOctetList.
	 * <p>
	 * @param name Name for the object.
	 * @param value OctetList
	 */
	protected NdsOctetList( String name, byte value[][] ) {
		// Copies the outer array and every inner array, so later changes to the caller's arrays do
		// not reach this object; a null list or null element throws and is rethrown unchanged.
		try
		{
			values = new byte[value.length][];
			for (int i=0; i<value.length; i++)
			{
				values[i] = value[i].clone();
			}
			this.name = name;
		} catch (Throwable e) {
			throw e;
		}
	}

	
	/**
	 * Creates a NdsOctetList that is a copy of a NdsOctetList.
	 * @param value The item to copy.
	 */
	protected NdsOctetList( NdsOctetList value )
	{
		// Takes the other object's outer array itself, so both objects share the same list and the
		// same byte arrays.
		values = value.values;
		name = value.name;		
	}


	/****************************************************************************
	 * Method from interface Comparable.
	 ****************************************************************************/

	/**
	 * Ordering is not supported for NdsOctetList; always throws.
	 *
	 * @exception Exception Always.
	 */
	public int compareTo( Object object ) throws Exception {
		// No order is defined for octet lists, so comparison always fails.
		throw new Exception();
	}
	
	/**
	 * Arrays are equal only when their lengths match and every byte matches in order; two empty
	 * arrays are equal.
	 */
	private boolean compareByteArray( byte array1[], byte array2[] )
	{
		if (array1.length == array2.length)
		{
			for (int i=0; i<array1.length; i++)
			{
				if (array1[i] != array2[i])
					return false;
			}
			return true;
		}
		
		return false;
	}

	/**
	 * method to check if 2 objects are equal.
	 */
	public boolean equals( Object object )
	{
		// Counts are checked first, so the loop below never reads past the end of the other list;
		// getOctetList hands back a copy, so reading it leaves the other object unchanged.
		if ( (object instanceof NdsOctetList) &&
			 (values.length == ((NdsOctetList)object).count()) )
		{
			byte[][] cmpVal = ((NdsOctetList)object).getOctetList();
			for (int i=0; i<values.length; i++)
			{
				if (!compareByteArray(values[i], cmpVal[i]))
					return false;
			}
		}
		else
			return false;
			
		return true;
	}

	/**
	 * Returns a hash code based on the bytes, consistent with equals.
	 */
	public int hashCode()
	{
		return Arrays.deepHashCode(values);
	}

	
	/****************************************************************************
	 * Method from interface NdsAttributeValue.
	 ****************************************************************************/

	/**
	 * Returns the name of this NdsAttributeValue.
	 * <p>
	 * @return The value's name in String format.
	 */		
	public String getName()
	{
		return name;
	}


	/**
	 * Returns a String representation of the syntax of this NdsAttributeValue.
 	 * <p>
	 * @return The syntax name in String format.
	 */	
	public String getSyntaxId()
	{
		return "Octet List"; 
	}


	/**
	 * Returns the number of elements in the set.
	 *
	 * @return number of elements in the set
	 */
	public int count()
	{
		return values.length;
	}


	/**
	 * Returns an Enumeration of the byte arrays held by this list.
	 * <p>
	 * @return Enumeration of byte arrays.
	 */
	public Enumeration getValues()
	{
		Vector vec = new Vector();

		for (int index=0; index< values.length; index++)
		{
			// The enumeration yields the stored byte arrays, not copies, so writes to them change
			// this list.
			vec.addElement( values[index] );
		}
		return vec.elements();
	}


	/**
	 *  Returns whether this item "approximately" matches the specified value.
	 * <p>
	 *  @param value java.lang.Object to match.
	 *  @return true if this attribute approximately matches the 
	 *  value; false if the match fails.
	 */
	public boolean approximate( Object value )
	{
		if (value instanceof NdsOctetList)
		{
			// i and j count the elements still unmatched in this list and in the other one; j
			// always moves down, and i only moves down on a match. For example this [A,C] against
			// other [A,B,C]: C matches C, A misses B, A matches A, so i reaches 0 and the result
			// is true.
			int i = values.length;
			int j = ((NdsOctetList)value).count();
			byte cmpVal[][] = ((NdsOctetList)value).getOctetList();

			// Walk both lists from the end; every element of this list
			// must appear, in order, in the other list.
			while ((i > 0) && (j > 0))
			{
				if (compareByteArray(values[i - 1], cmpVal[j - 1]))
					i--;
				j--;
			}

			// An empty list leaves i at 0 from the start, so it matches any octet list.
			if (i == 0)
				return true;
			else
				return false;
		}

		// Non-octet-list arguments, including null, simply fail to match rather than throw.
		return false;
	}


	/**
	 * Returns an integer value giving the NDS syntax ID of the value.
	 * <p>
	 * @return NDS syntax ID in int format.
	 * 
	 */
	public int getNdsSyntaxId()
	{
		// Fixed NDS syntax number for octet lists.
		return 13;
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
		if ( ( rules & NdsOctetList.matchingRules ) == rules )
			return true;
		else
			return false;
	}


	/**
	 * Returns a clone of this object.
	 * @see java.lang.Cloneable.
 	 * <p>
	 * @return Clone of this object in its base class form of SchemaValue.
	 */		
	public Object clone()
	{
		try {
			NdsOctetList		nativeName = (NdsOctetList)super.clone();
			// Copies only the outer array, so the clone has its own list but the byte arrays
			// inside are still shared with this object.
			nativeName.values = values.clone();
			nativeName.name = name;
			return nativeName;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
	
	
	/**
	 * Returns a String representation of the NdsOctetList object
	 * <p>
	 */
	public String toString()
	{
		// Arrays do not override toString, so this gives the array's type and hash code, not its
		// contents.
		return values.toString();
	}

	/**
	 * This method retrieves the 2 dimensional byte array from the NdsOctetList.
	 * <p>
	 * @return The 2 dimensional array.
	 */
	public byte[][] getOctetList()
	{
		// Builds a deep copy, a new outer array and a new copy of every inner array, so callers
		// can change the result freely.
		int cnt = values.length;
		byte[][] newByArr = new byte[cnt][];
		
		// Make a copy
		for (int i=0; i<cnt; i++) {
			byte[] byteArr = values[i];
			newByArr[i] = new byte[byteArr.length];
			System.arraycopy(byteArr, 0, newByArr[i], 0, byteArr.length);
		}
	
		return newByArr;
	}
} // End of class NdsOctetList
