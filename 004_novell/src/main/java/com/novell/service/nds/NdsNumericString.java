/*
 * A numeric-string attribute value built on NdsString. It reuses NdsString's value and name fields
 * and overrides the syntax ids, the matching rules, equality and ordering. Comparison is plain
 * String ordering of the stored text, and equality accepts only other NdsNumericString instances.
 * getNumericString returns the same text as the inherited value field.
 */
package com.novell.service.nds;

import java.io.Serializable;

public class NdsNumericString extends NdsString
                              implements NdsAttributeValue,
                                          Cloneable,
                                          Serializable
{
    /**
     * 9 sets bits 1 and 8, so masks 0, 1, 8 and 9 pass supportsMatchingRules and masks containing
     * 2 or 4 fail.
     */
    private final static int matchingRules = 9;

    public NdsNumericString( String value )
    {
        // Sets only the value; the name is whatever NdsString's no-argument constructor, called
        // implicitly, leaves in it.
        this.value = value;
    }


    protected NdsNumericString()
    {
    }


    /**
     * private NdsNumericString( String name, String value )
     *
     * Creates an NdsNumericString object with a value and a attribute type name.
     *
     * @param name A string representing the attribute type name of the value
     * @param value A string representing the value.
     */
    private NdsNumericString( String name, String value )
    {
        super( name, value );
    }


    /**
     * protected NdsNumericString( NdsNumericString copy )
     *
     * Creates a copy of another NdsNumericString.
     *
     * @param copy
     */
    protected NdsNumericString( NdsNumericString copy )
    {
        value = copy.value;
        name = copy.name;
    }


    ///////    SchemaValue Methods   ///////


    /**
     * public int compareTo(Object anObject)
     *
     * Compares this object with the specified SchemaValue object for order.
     */
    public int compareTo(Object anObject) throws Exception
    {
        // The cast throws ClassCastException for any other type. A null argument passes the cast,
        // then throws NullPointerException when its value is read.
        NdsString thatObject = (NdsNumericString)anObject;
        // Compares text, not numbers: "10" sorts before "9" because '1' comes before '9'.
        return this.value.compareTo( thatObject.value );
    }


    /**
     * public boolean equals( Object object )
     *
     * Indicates whether some other object is "equal to" this one.
     *
     *
     * @param object - An Object representing the object with which to compare.
     * @return true if this object is the same as the object argument, false otherwise.
     * @see java.lang.Object#equals(java.lang.Object) Object.equals
     */
    public boolean equals( Object object)
    {
        if( object == null || !(object instanceof NdsNumericString) )
            return false;

        NdsString thatObject = (NdsNumericString)object;
        // A plain NdsString with the same text is not equal, since the check above requires an
        // NdsNumericString; value must be non-null on this side.
        if ( !value.equals( thatObject.value ) )
            return false;

        return true;
    }


    /**
     * public String getSyntaxId()
     *
     * The string representing the syntax id of this object.
     */
    public String getSyntaxId()
    {
        return "Numeric String";
    }


    //////////    NdsSchemaValue Methods   //////////


    /**
     * public boolean approximate(Object anObject)
     *
     * Compares this object with the specified object for approximate
     * equality.
     */
    public boolean approximate(Object anObject) throws Exception
    {
        throw new Exception();
    }


    /**
     * public int getNdsSyntaxId()
     *
     * Returns the specific Nds syntax id.
     *
     * @return int representing an Nds Syntax Id
     */
    public int getNdsSyntaxId()
    {
        return 5;
    }


    /**
     * public boolean supportsMatchingRules( int ruleMask )
     *
     * Returns whether or not a NdsAttributeValue supports a matching rule
     * specified for the ruleMask.
     *
     * @param ruleMask - the int equivalent of the matching bit flags for this value.
     * @return whether or not a NdsAttributeValue supports matching rules.
     */
    public boolean supportsMatchingRules( int ruleMask )
    {
        // True only when ruleMask has no bit outside matchingRules.
        if ( ( ruleMask & NdsNumericString.matchingRules) == ruleMask )
            return true;
        else
            return false;
    }


    // java.util.Cloneable Methods

    /**
     * public Object clone()
     *
     * Returns a copy of the object. This is a shallow copy.
     *
     * @return cloned object
     *
     */
    public Object clone()
    {
        // Delegates to NdsString.clone and casts the result back to this type.
        return (NdsNumericString) super.clone();
    }


    // Convenience methods
    public String getNumericString()
    {
        // Returns the same text that the inherited value field holds.
        return this.value;
    }

}
