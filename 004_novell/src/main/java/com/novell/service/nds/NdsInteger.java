/*
 * Wraps a 32-bit attribute integer: it stores the low 32 bits of a long in an int, optionally with
 * an attribute name. As a SchemaNumber it converts the stored value to other numeric types.
 * longValue and getInteger read it back as unsigned, while floatValue and doubleValue use the
 * signed int. Equality and ordering compare only the stored int, never the name. NdsFAXNumber,
 * NdsHold and NdsNetAddress create named instances of it through the protected name constructor
 * when they expose their parts.
 */
package com.novell.service.nds;

import com.novell.service.schema.SchemaNumber;

import java.io.Serializable;

/**
 * NdsInteger
 */
public class NdsInteger implements NdsAttributeValue,
                                   SchemaNumber,
                                   Cloneable,
                                   Serializable
{
    /**
     * Bit mask of supported matching rules. 5 has bits 1 and 4 set, so supportsMatchingRules
     * accepts masks 0, 1, 4 and 5 and rejects any mask containing 2, 8 or higher bits.
     */
    private final static int matchingRules = 5;

    // Name
    protected String name;


    // Data
    protected int value;


    /**
     * public NdsInteger( long value )
     *
     * Creates an NdsInteger object with a value, but no attribute name.
     */
    public NdsInteger( long value )
    {
        // Masks to the low 32 bits, so 4294967295L becomes -1 and 4294967296L becomes 0. The name
        // stays null.
        this.value = (int)(value & 0x00000000FFFFFFFFL);
    }


    protected NdsInteger()
    {
        // Placeholder for subclasses; longValue on it returns 4294967295.
        value = -1;
    }


    /**
     * protected NdsInteger( String name, long value )
     *
     * Creates an NdsInteger object with a value and an attribute name.
     */
    protected NdsInteger( String name, long value )
    {
        this.name = name;
       // Same masking as the public constructor; the name is stored as given, including null.
       this.value = (int)(value & 0x00000000FFFFFFFFL);
    }


    /**
     * protected NdsInteger( NdsInteger copy )
     *
     * Creates a copy of another NdsInteger.
     */
    protected NdsInteger( NdsInteger copy )
    {
        value = copy.value;
        name = copy.name;
    }


    ///////    SchemaValue Methods   ///////


    /**
     * public int compareTo(Object anObject)
     *
     * Compares this object with the specified object for order.
     */
    public int compareTo(Object anObject) throws Exception
    {
        // Any other type, including null, throws IllegalArgumentException instead of returning an
        // order.
        if( anObject instanceof NdsInteger )
        {
            int thatValue = ((NdsInteger)anObject).intValue();
            if ( value > thatValue )
                return 1;
            else if ( value < thatValue )
                return -1;
            else
                return 0;
        }
        else
            throw new IllegalArgumentException();
    }


    /**
     * public boolean equals( Object object )
     *
     * Indicates whether some other object is "equal to" this one.
     *
     * @see java.lang.Object#equals(java.lang.Object) Object.equals
     */
    public boolean equals( Object object )
    {
        if( object == null || !(object instanceof NdsInteger) )
            return false;
        // The name is ignored, so two values with different names but the same number are equal.
        if( value != ((NdsInteger)object).intValue() )
            return false;

        return true;
    }


    /**
     * public int hashCode()
     *
     * Returns a hash code consistent with equals.
     */
    public int hashCode()
    {
        return value;
    }


    /**
     * public String getName()
     */
    public String getName()
    {
        return name;
    }


    /**
     * public String getSyntaxId()
     */
    public String getSyntaxId()
    {
        return "Integer";
    }


    ///////    SchemaNumber Methods   ///////


    /**
     * public int intValue()
     *
     * Converts this object to an int not subject to machine or JVM
     * considerations.
     */
    public int intValue()
    {
        return value;
    }


    /**
     * public long longValue()
     *
     * Converts this object to a long not subject to machine or JVM
     * considerations.
     */
    public long longValue()
    {
        // Widening sign-extends the int, so the mask is needed to recover the unsigned value: a
        // stored -1 gives 4294967295.
        return ((long)value & 0x00000000FFFFFFFFL);
    }

    /**
     * public float floatValue()
     *
     * Converts this object to a float not subject to machine or JVM
     * considerations.
     */
    public float floatValue()
    {
        // Uses the signed int, so a stored -1 gives -1.0 here, unlike longValue.
        return (float)value;
    }

    /**
     * public double doubleValue()
     *
     * Converts this object to a double not subject to machine or JVM
     * considerations.
     */
    public double doubleValue()
    {
        return (double)value;
    }


    /**
     * public byte byteValue()
     *
     * Converts this object to a byte not subject to machine or JVM
     * considerations.
     */
    public byte byteValue()
    {
        // Keeps only the low 8 bits, so 300 gives 44.
        return (byte)value;
    }

    /**
     * public short shortValue()
     *
     * Converts this object to a short not subject to machine or JVM
     * considerations.
     */
    public short shortValue()
    {
        // Keeps only the low 16 bits, so 70000 gives 4464.
        return (short)value;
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
        return 8;
    }


    /**
     * public boolean supportsMatchingRules( int ruleMask )
     *
     * Returns whether or not a NdsAttributeValue supports a matching rule
     * specified for the ruleMask.
     */
    public boolean supportsMatchingRules( int ruleMask )
    {
        if ( ( ruleMask & NdsInteger.matchingRules) == ruleMask )
            return true;
        else
            return false;
    }


    // java.util.Cloneable Methods

    /**
     * public Object clone()
     *
     * Returns a copy of the object. This is a shallow copy.
     */
    public Object clone()
    {
        try
        {
            // Object.clone already copies both fields; the assignments below do not change the
            // result.
            NdsInteger nds = (NdsInteger)super.clone();

            nds.value = value;
            nds.name = name;
            return nds;
        }
        catch( CloneNotSupportedException e )
        {
            throw new InternalError();
        }
    }


    // toString

    /**
     * public String toString()
     *
     * Returns a string representation of this object.
     */
    public String toString()
    {
        String buff;

        // Prints the signed value. An unnamed value gives "Integer 5", and a named one gives
        // "Integer count = 5".
        if ( name == null )
            buff = getSyntaxId() + " " + value;

        else
            buff = getSyntaxId() + " " + name + " = " + value;

        return buff;
    }

    // Get Method for Integer

    /**
     * public long getInteger()
     */
    public long getInteger()
    {
        // Same unsigned reading as longValue.
        return ((long)value & 0x00000000FFFFFFFFL);
    }
}
