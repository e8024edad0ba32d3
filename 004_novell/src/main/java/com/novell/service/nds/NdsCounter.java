/*
 * Numeric counter attribute value stored in a signed int but treated as an unsigned 32-bit count
 * by getCounter(). It implements SchemaNumber through narrowing and widening casts of that field.
 * Counters are ordered by that unsigned count and compared for equality by the int, and the
 * equality and ordering matching rules are supported.
 */
package com.novell.service.nds;

import java.io.Serializable;

/**
 * <code>NdsCounter</code> class contains static information about
 * the specified attribute syntax and adds additional methods
 * specific to this attribute.
 *
 * <P>This implementation is not synchronized. If multiple threads
 * access an instance of this class concurrently, and at least one of
 * the threads modifies the list, it must be synchronized externally.
 *
 *
 */
public class NdsCounter implements 	NdsAttributeValue,
									com.novell.service.schema.SchemaNumber,
									Cloneable,
									Serializable
{
	 /**
	 * NDS matching rules defined for this syntax.
	 */
	private static final int matchingRules = equality | ordering;

	/**
	 * Integer value holder.
	 */
	protected int value;

	/**
	 * attribute id
	 */
	private String name;

	/**
	 * Constructs a new <code>NdsCounter</code> object which has
	 * the passed in value.
	 *
	 * @param value		int value
	 */
	public NdsCounter(int value)
	{
		// The int is widened to long with sign extension and then masked back, so the bit pattern
		// is unchanged: -1 stays -1 and reads as 4294967295 through getCounter().
		this("",value);
	}

	/**
	 * Constructs a <code>NdsCounter</code> object that has
	 * a default value of -1
	 *
	 * This constructor is protected for subclasses use only
	 */
	protected NdsCounter()
	{
		// The default is -1, which getCounter() reports as 4294967295.
		this.value = -1;
		this.name = null;
	}

	/**
	 * Constructs a new <code>NdsCounter</code> object which has
	 * the passed in value.
	 *
	 * This constructor is private, for internal class use only
	 *
	 * @param count		long value
	 */
	private NdsCounter(String name, long count)
	{
		// Only the low 32 bits are kept: 4294967296 becomes 0 and 4294967295 becomes -1.
		this.value = (int)(count & NdsAttributeValue.INT_MASK);
		this.name = name;
	}

	/**
	 * Constructs a new <code>NdsCounter</code> object which is a copy
	 * of the passed in value.
	 *
	 * This constructor is protected for subclasses use only
	 *
	 * @param c	NdsCounter to be copied
	 */
	protected NdsCounter(NdsCounter c)
	{
		// Copies the primitive and the immutable String reference, so the two objects are
		// independent.
		this.value = c.value;
		this.name = c.name;
	}

	/**
	 * Compares this object and the specified object for order.
	 * Returns a negative integer, zero or a positive integer, if
	 * this object is less than, equal to or greater than the specified object.
	 *
	 * @exception IllegalArgumentException	Thrown if obj is not a NdsCounter
	 * @param obj - object to compare information
	 */
	public int compareTo(Object obj)throws java.lang.Exception
	{
		// Null or any other type fails the instanceof test and gets IllegalArgumentException.
		if(obj instanceof NdsCounter)
		{
			NdsCounter c = (NdsCounter) obj;
			long cValue = c.getCounter();
			// Compares the unsigned counts from getCounter(), so a counter built from 4294967295
			// (stored as -1) sorts above one built from 1.
			if(this.getCounter() > cValue)
				return 1;
			else if (this.getCounter() < cValue)
					return -1;
			else
				return 0;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Returns <code>true</code> if the current object is equal to the obj argument;
	 * <code>false</code> otherwise.
	 *
	 * @param obj	object to compare information
	 * @return <code>true</code> if current object is equal to obj.
	 */
	public boolean equals(Object obj)
	{
		if (obj != null && obj instanceof NdsCounter)
		{
			NdsCounter c = (NdsCounter) obj;
			// Only the counts are compared; the attribute id does not matter.
			if (this.value != c.intValue())
				return false;
			return true;
		}
		return false;
	}

	/**
	 * Returns a hash code consistent with equals.
	 */
	public int hashCode()
	{
		return this.value;
	}

	/**
	 * Returns the NDS base class name for this class.
	 *
	 * @return The NDS base class name.
	 */
	public String getName()
	{
		// Returns the empty string for the public constructor and null for the protected default.
		return this.name;
	}
	/**
	 * Returns the NDS syntax name for this value.
	 *
	 * @return The NDS syntax name for this value.
	 */
	public String getSyntaxId()
	{
		return "Counter";
	}

	//	com.novell.service.schema.SchemaNumber interface methods

    /**
     * <code>intValue</code> returns the value of this number as an <code>int</code>.
     *
     * @return Int value of value.
     */
    public int intValue()
    {
    	return this.value;
    }

    /**
     * <code>longValue</code> returns the value of this number as an <code>long</code>.
     *
     * @return Long value of this number.
     */
    public long longValue()
    {
    	// Sign-extends, so this differs from getCounter() for stored negatives: -1 gives -1 here
    	// but 4294967295 there.
    	return (long) this.value;
    }

    /**
     * <code>floatValue</code> method returns the value of this number as
     * a <code>float</code>.
     *
     * @return The value of this number as a <code>float</code> value.
     */
    public float floatValue()
    {
    	// A float holds only 24 bits of precision, so large counts such as 16777217 come back as
    	// 16777216.
    	return (float) this.value;
    }

    /**
     * <code>doubleValue</code> returns the value of this number as an
     * <code>double</code>.
     *
     * @return Double value of this number.
     */
    public double doubleValue()
    {
    	return (double) this.value;
    }

    /**
     * <code>byteValue</code> returns the value of this number as an
     * <code>byte</code>.
     *
     * @return Byte value of this number.
     */
    public byte byteValue()
    {
    	// Keeps only the low 8 bits: a value of 300 becomes 44.
    	return (byte) this.value;
    }

    /**
     * <code>shortValue</code> returns the value of this number as a
     * <code>short</code>.
     *
     * @return Short value of this number.
     */
    public short shortValue()
    {
    	// Keeps only the low 16 bits: 70000 becomes 4464.
    	return (short) this.value;
    }

	/**
	 * Returns true if the current object has the same semantics as teh <code>obj</code> argument,
	 * false otherwise.  Approximate means the querying depends on the
	 * schema element.  The schema specifies the intricacies of approximation.
	 *
	 * @exception Exception	[Base class]
	 * @return <code>true</code> if the current object and the obj argument share the same semantics, false otherwise.
	 */
	public boolean approximate(Object object)throws java.lang.Exception
	{
		throw(new java.lang.Exception());
	}

	/**
	 * Returns the NDS syntax Id for this value.
	 *
	 * @return The NDS syntax Id for this value.
	 */
	public int getNdsSyntaxId()
	{
		return 22;
	}

	/**
	 * Returns true if the class supports the given matching rule
	 * It is possible to filter an unsupported matching rule but no
	 * match will be found.
	 *
	 * @return True if the matching rule is supported.
	 */
	public boolean supportsMatchingRules(int matchingRule)
	{
		// matchingRules is equality | ordering = 5. Ordering (4) gives 4 & 5 = 4, so true;
		// substrings (8) gives 0, so false.
		if ((matchingRule & matchingRules) == matchingRule)
			return true;
		return false;
	}

	/**
	 * Creates and returns a copy of <code>this</code> <code>NdsCounter</code> object.
	 *
	 * @return The cloned attribute.
	 */
	public Object clone()
	{
		try
		{
			// Object.clone already copies both fields; the catch branch cannot run while this
			// class implements Cloneable.
			NdsCounter c = (NdsCounter) super.clone();
			c.value = this.value;
			c.name = this.name;
			return c;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError();
		}
	}

	/**
     * Returns a string representation of the object
     *
     * @return          a string representation of the object.
     */
	public String toString()
	{
		// Prints the signed field, so a stored -1 prints as "-1" rather than the getCounter()
		// value.
		return String.valueOf(value);
	}

	/**
	 * Returns the long value of the attribute.
	 *
	 * @return The long value of the attribute.
	 */
	public long getCounter()
	{
		// Masking the widened int yields a count from 0 to 4294967295.
		return (value & NdsAttributeValue.INT_MASK);
	}

}
