/*
 * Treats an NdsString value as an NDS printable string, changing only the syntax name, the syntax
 * number, the matching rules and the rules for equality and order. The text is kept in the
 * inherited value field, ordering uses String.compareTo, and equals accepts only another
 * NdsPrintableString with exactly the same text. Approximate matching always throws.
 */
package com.novell.service.nds;

import java.io.Serializable;

/**
 * NdsPrintableString compares NdsPrintableString objects with Object, approximates 
 * NdsPrintableString objects with Object, and returns NDS Schema Syntax ID.
 */
public class NdsPrintableString
		extends NdsString
		implements NdsAttributeValue, Cloneable, Serializable {

	/**
	 * Matching-rule mask made of bits 1 and 8; supportsMatchingRules passes any rules value whose
	 * bits all lie inside it.
	 */
	private static final int  matchingRules=9;

	/**
	 * Creates an NdsPrintableString.
	 * <p>
	 * @param value The value of the NdsPrintableString.
	 */
	public NdsPrintableString( String value ) {
		// The implicit superclass constructor runs first, then the text is stored directly; no
		// name is set here.
		this.value = value;
	}

	
 	/**
	 * Creates an NdsPrintableString.  This constructor is only for use by
	 * derived classes.
	 */
	protected NdsPrintableString() {
		super();
	}

	
 	/**
	 * Creates an NdsPrintableString.
	 * <p>
	 * @param name The name of the NdsPrintableString.
	 * @param value The value of the NdsPrintableString.
	 */
	private NdsPrintableString( String name, String value ) {
		// Lets NdsString set both the name and the value.
		super( name, value );
	}

	
	/**
	 * Creates a NdsPrintableString that is a copy of a NdsPrintableString.
	 * @param value The item to copy.
	 */
	protected NdsPrintableString( NdsPrintableString value ) {
		// Copies both inherited fields; the Strings are immutable, so sharing them with the source
		// is enough.
		this.value = value.value;
		this.name = value.name;
	}


	/****************************************************************************
	 * Method from interface Comparable.
	 ****************************************************************************/

	/**
	 * Compares the NdsPrintableString with this object for order.
	 *
	 * @return integer <0, 0, or >0, assuming that other value is greater
	 */
	public int compareTo( Object obj ) throws Exception {
		// The cast throws ClassCastException for anything that is not an NdsPrintableString. The
		// order is case-sensitive by UTF-16 unit, so "B" against "a" gives 66 - 97 = -31.
		NdsString nativeString = (NdsPrintableString)obj;
		return value.compareTo(nativeString.value );
	}


	/**
	 * method to check if 2 objects are equal.
	 */
	public boolean equals( Object object ) {
		// Case-sensitive exact match; a plain NdsString with the same text is not equal, and a
		// null value in this object throws.
		if ( object != null && ( object instanceof NdsPrintableString ) ) {
			NdsString nativeString = (NdsPrintableString)object;

			if (!value.equals( nativeString.value )) {
				return false;
			}
			return true;
		}
		return false;				        
	}


	/****************************************************************************
	 * Method from interface NdsAttributeValue.
	 ****************************************************************************/

	/**
	 * Returns a String representation of the syntax of this NdsAttributeValue.
 	 * <p>
	 * @return The syntax name in String format.
	 */	
	public String getSyntaxId() {
		return "Printable String"; 
	}


	/**
	 *  Approximate matching is not supported for NdsPrintableString; always throws.
	 * <p>
	 *  @param value java.lang.Object to match.
	 *  @exception Exception Always.
	 */
	public boolean approximate( Object value ) throws Exception {
		// Printable strings define no approximate match, so this always fails.
		throw new Exception();
	}

	
	/**
	 * Returns an integer value giving the NDS syntax ID of the value.
	 * <p>
	 * @return NDS syntax ID in int format.
	 * 
	 */
	public int getNdsSyntaxId() {
		// Fixed NDS syntax number for printable strings.
		return 4;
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
    	// For example rules 9 gives 9 & 9 == 9, so true; rules 2 gives 0, so false.
    	if((rules & NdsPrintableString.matchingRules) == rules) {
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
	public Object clone() {
		// The cast succeeds only if NdsString.clone keeps the runtime class of this object.
		return (NdsPrintableString) super.clone();
	}
					

	/** 
	 * Returns a String representation of the NdsPrintableString.
	 * <p>
	 */
	public String getPrintableString() {
		// Returns the stored text, which is the same value that equals and compareTo use.
		return value;
	}
	
} // End of class NdsPrintableString
