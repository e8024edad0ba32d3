/*
 * Holds a byte array as an NDS octet string attribute value, copying it on the way in through the
 * named constructor and on the way out through getOctetString. Ordering compares bytes one by one
 * as signed values, and equals uses that ordering only after checking that the lengths agree.
 * Approximate matching is not supported.
 */
package com.novell.service.nds;

import com.novell.service.schema.SchemaSequence;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * NdsOctetString compares NdsOctetString objects with Object, approximates 
 * NdsOctetString objects with Object, and returns NDS Schema Syntax ID.
 */

public class NdsOctetString
		implements NdsAttributeValue, SchemaSequence, Cloneable, Serializable
{
	/**
	 * Mask of the matching-rule bits this syntax accepts; supportsMatchingRules passes any rules
	 * value whose bits all lie inside it.
	 */
	private static final int  matchingRules=5;

	// The new value of the Object.
	protected byte[] value;
	
	
	// The name of the Object.
	private String	name;


	/**
	 * Creates an NdsOctetString.
	 * <p>
	 * @param value content of the OctetString in byte type.
	 * 
	 */
	public NdsOctetString( byte[] value ) {
		// Unnamed values get "" as their name.
		this( "", value );
	}

	
 	/**
	 * Creates an NdsOctetString.  This constructor is only for use by derived classes.
	 */
	protected NdsOctetString() {
	}

 	/**
	 * Creates an NdsOctetString.
	 * <p>
	 * @param name Name for the object.
	 * @param value content of the OctetString in byte type.
	 */
	private NdsOctetString( String name, byte[] value ) {
		try
		{
			// Copies the caller's array so later changes to it do not reach this object; a null
			// array throws and is rethrown unchanged.
			this.value = value.clone();
			this.name = name;
		} catch (Throwable e) {
			throw e;
		}
	}

	
	/**
	 * Creates a NdsOctetString that is a copy of a NdsOctetString.
	 * @param value The item to copy.
	 */
	protected NdsOctetString( NdsOctetString value )
	{
		// Shares the other object's byte array rather than copying it.
		this.value = value.value;
		name = value.name;		
	}


	/****************************************************************************
	 * Method from interface Comparable.
	 ****************************************************************************/

	/**
	 * Compares the NdsOctetString with this object for order.
	 *
	 * @return integer <0, 0, or >0, assuming that this value is greater
	 */
	public int compareTo( Object object ) throws Exception
	{
		// Walks the shorter of the two lengths, and a shorter prefix orders before the longer
		// value. Bytes are signed, so 0x01 against 0xFF gives 1 - (-1) = 2, a positive result; a
		// non-octet-string argument throws.
		if (object instanceof NdsOctetString)
		{
			byte[] val = ((NdsOctetString)object).getOctetString();
			int n = Math.min(value.length, val.length);
			for (int i=0; i<n; i++)
			{
				if (val[i] != value[i])
					return value[i] - val[i];
			}
			return value.length - val.length;
		}

		throw new Exception();
	}


	/**
	 * method to check if 2 objects are equal.
	 */
	public boolean equals( Object object )
	{
		// The length check comes first, so compareTo only ever sees arrays of equal length here
		// and returns 0 only for identical bytes.
		if ((object instanceof NdsOctetString) &&
		    (((NdsOctetString)object).getLength() == value.length))
		{
			try
			{
				if (compareTo( object ) == 0)
					return true;
				return false;
			} catch (Exception e) {}
		}

		return false;				        
	}

	
	/**
	 * Returns a hash code based on the bytes, consistent with equals.
	 */
	public int hashCode()
	{
		return Arrays.hashCode(value);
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
		return "Octet String"; 
	}


	/**
	 * Returns the number of elements in the set.
	 *
	 * @return number of elements in the set
	 */
	public int count()
	{
		// The count is the number of bytes, the same as getLength.
		return value.length;
	}


	/**
	 * Returns an Enumeration of Byte objects for this class.
	 * <p>
	 * @return Enumeration of elements.
	 */
	public Enumeration getValues() {
		Vector vec = new Vector();

		for (int index=0; index< value.length; index++) {
			// Each byte is boxed on its own, so the enumeration yields Byte objects in array
			// order.
			vec.addElement( new Byte(value[index]) );
		}
		return vec.elements();
	}


	/**
	 *  Approximate matching is not supported for NdsOctetString; always throws.
	 * <p>
	 *  @param value java.lang.Object to match.
	 *  @exception Exception Always.
	 */
	public boolean approximate( Object value ) throws Exception
	{
		// Octet strings define no approximate match, so this always fails.
		throw new Exception();
	}


	/**
	 * Returns an integer value giving the NDS syntax ID of the value.
	 * <p>
	 * @return NDS syntax ID in int format.
	 * 
	 */
	public int getNdsSyntaxId()
	{
		// Fixed NDS syntax number for octet strings.
		return 9;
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
    	// For example rules 1 gives 1 & 5 == 1, so true; rules 2 gives 0, so false.
    	if((rules & NdsOctetString.matchingRules) == rules) {
            return true;	
        } else {
            return false;
        }
		
    }


	/**
	 * Returns a clone of this object.
	 * @see java.lang.Cloneable
 	 * <p>
	 * @return Clone of this object in its base class form of SchemaValue.
	 */		
	public Object clone()
	{
		try
		{
			NdsOctetString		nativeName = (NdsOctetString)super.clone();
			// Gives the clone its own copy of the bytes, so changes to one never show in the
			// other.
			nativeName.value = value.clone();
			nativeName.name = name;
		
			return nativeName;
		}
		catch (CloneNotSupportedException e)  {
			throw new InternalError();
		}
	}
	
	
	/**
	 * Returns a String representation of the NdsOctetString object.
	 * <p>
	 */
	public String toString()
	{
		// Turns the bytes into text with the platform's default charset, so the result depends on
		// the JVM it runs in.
		return new String(value);
	}
	
	/**
	 * Returns the length of the NdsOctetString object.
	 * <p>
	 * @return Length of the data in the NdsOctetString object.
	 */
	public int getLength() {
        return value.length;
	}
	
	
	/** 
	 * Returns a copy of the data contained within the NdsOctetString.
	 * <p>
	 * @return The data from the NdsOctetString in a byte array.
	 */
	public byte[] getOctetString()
	{
		// Returns a new array each time, so callers cannot change the stored bytes.
		byte[] newByte = new byte[value.length];
        System.arraycopy(value, 0, newByte, 0, newByte.length);
        
		return newByte;		
	}
} // End of class NdsOctetString
