/*
 * Wraps an interval attribute value as 32 bits inside an int, together with an attribute name. The
 * public constructor always supplies an empty name, so only the protected no-argument constructor
 * leaves the name null. The numeric conversions read the int as signed; only getInterval
 * reinterprets it as unsigned. Equality and ordering compare the stored int alone.
 */
package com.novell.service.nds;

import com.novell.service.schema.SchemaNumber;

import java.io.Serializable;

/**
 * NdsInterval
 */
public class NdsInterval implements NdsAttributeValue,
                                   SchemaNumber,
                                   Cloneable,
                                   Serializable
{
    /**
     * Bit mask of supported matching rules. 5 has bits 1 and 4 set, so masks 0, 1, 4 and 5 pass
     * and masks containing 2 or 8 fail.
     */
    private final static int matchingRules = 5;

    // Name
    private String name;


    // Data
    protected int value;


    /**
     * public NdsInterval( long value )
     *
     * Creates an NdsInterval object with a value, but no attribute name.
     */
    public NdsInterval( long value )
    {
        // Names the value with an empty string, so getName returns "" rather than null.
        this( "", value );
    }


    protected NdsInterval()
    {
        // Placeholder for subclasses; getInterval on it returns 4294967295.
        value = -1;
        name = null;
    }


    /**
     * private NdsInterval( String name, long value )
     *
     * Creates an NdsInterval object with a value and an attribute name.
     */
    private NdsInterval( String name, long value )
    {
           // Masks to the low 32 bits, so 4294967295L is stored as -1 and 4294967296L as 0.
           this.value = (int)(value & 0x00000000FFFFFFFFL);
        this.name = name;
    }


    /**
     * protected NdsInterval( NdsInterval copy )
     *
     * Creates a copy of another NdsInterval.
     */
    protected NdsInterval( NdsInterval copy )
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
        // Any other type, including null, throws IllegalArgumentException.
        if( anObject instanceof NdsInterval )
        {
            int thatValue = ((NdsInterval)anObject).intValue();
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
        if( object == null || !(object instanceof NdsInterval) )
            return false;
        // The name is ignored; only the stored ints are compared.
        if( value != ((NdsInterval)object).intValue() )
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
        return "Interval";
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
        // Returns the int widened with its sign, so a stored -1 gives -1 here, while getInterval
        // gives 4294967295.
        return value;
    }

    /**
     * public float floatValue()
     *
     * Converts this object to a float not subject to machine or JVM
     * considerations.
     */
    public float floatValue()
    {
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
        return 27;
    }


    /**
     * public boolean supportsMatchingRules( int ruleMask )
     *
     * Returns whether or not a NdsAttributeValue supports a matching rule
     * specified for the ruleMask.
     *
     */
    public boolean supportsMatchingRules( int ruleMask )
    {
        // True only when ruleMask has no bit outside matchingRules.
        if ( ( ruleMask & NdsInterval.matchingRules) == ruleMask )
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
            // Object.clone already copies the int and the name reference; the assignments below
            // repeat that copy.
            NdsInterval nds = (NdsInterval)super.clone();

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
        // Prints only the signed number, with no syntax id or name; a value built from 4294967295L
        // prints "-1".
        return String.valueOf(value);
    }

    // Get Method for Interval

    /**
     * public long getInterval()
     */
    public long getInterval()
    {
         // value is promoted to long with sign extension before the mask, so the result always
         // lies in 0 to 4294967295.
         return (value & 0x00000000FFFFFFFFL);
    }
}
