/*
 * Holds a single boolean attribute value with an optional attribute id and exposes it through the
 * SchemaBoolean interface. Equality, cloning and the string form all depend only on the boolean
 * field, and only the equality matching rule is reported as supported.
 */
package com.novell.service.nds;

import java.io.Serializable;

/**
 * <code>NdsBoolean</code> class contains static information about
 * the specified attribute syntax and adds additional methods
 * specific to this attribute.
 *
 * <P>This implementation is not synchronized. If multiple threads
 * access an instance of this class concurrently, and at least one of
 * the threads modifies the list, it must be synchronized externally.
 *
 *
 */
public class NdsBoolean implements 	NdsAttributeValue,
									com.novell.service.schema.SchemaBoolean,
									Cloneable,
									Serializable
{
/**
	 * NDS matching rules defined for this syntax.
	 */
	private static final int matchingRules = equality;

	/**
	 * Object value holder.
	 */
	protected boolean value;

	/**
	 * attribute id
	 */
	private String name;

	/**
	 * Constructs a new <code>NdsBoolean</code> object which has
	 * the passed in value.
	 *
	 * @param value		boolean value
	 */
	public NdsBoolean(boolean value)
	{
		// Objects made by callers get the empty string as attribute id; only the protected
		// no-argument constructor leaves it null.
		this("",value);
	}

	/**
	 * Constructs a <code>NdsBoolean</code> object that has
	 * a default value of false
	 *
	 * This constructor is protected for subclasses use only
	 */
	protected NdsBoolean()
	{
		// Subclasses that start from this default see false and a null id until they set their
		// own.
		this.value = false;
		name = null;
	}

	/**
	 * Constructs a new <code>NdsBoolean</code> object which has
	 * the passed in value.
	 *
	 * This constructor is private, for internal class use only
	 *
	 * @param name	attribute id
	 * @param value	boolean value
	 */
	private NdsBoolean(String name, boolean value)
	{
		this.value = value;
		this.name = name;
	}

	/**
	 * Constructs a new <code>NdsBoolean</code> object which is a copy
	 * of the passed in value.
	 *
	 * This constructor is protected for subclasses use only
	 *
	 * @param b	NdsBoolean to be copied
	 */
	protected NdsBoolean(NdsBoolean b)
	{
		// Both fields are a primitive and an immutable String, so the copy stands apart from the
		// original.
		this.value = b.value;
		this.name = b.name;
	}

	/**
	 * Compares this object and the specified object for order.
	 * Returns a negative integer, zero or a positive integer, if
	 * this object is less than, equal to or greater than the specified object.
	 *
	 * @exception Exception	[Base class]
	 * @param obj - object to compare information
	 */
	public int compareTo(Object obj) throws java.lang.Exception
	{
		throw new java.lang.Exception();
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
		// A null or non-NdsBoolean argument gives false rather than an exception; subclass
		// instances pass the instanceof test.
		if (obj != null && obj instanceof NdsBoolean)
		{
			NdsBoolean b = (NdsBoolean) obj;
			// Only the boolean values are compared, so two objects with different attribute ids
			// but the same value are equal.
			if (this.value == b.booleanValue())
				return true;
			return false;
		}
		else
			return false;
	}

	/**
	 * Returns a hash code consistent with equals.
	 */
	public int hashCode()
	{
		return value ? 1231 : 1237;
	}

	/**
	 * Returns the NDS base class name for this class.
	 *
	 * @return The NDS base class name.
	 */
	public String getName()
	{
		// Returns "" for publicly constructed objects and null for those built with the protected
		// no-argument constructor.
		return this.name;
	}
	/**
	 * Returns the NDS syntax name for this value.
	 *
	 * @return The NDS syntax name for this value.
	 */
	public String getSyntaxId()
	{
		// The syntax name is a fixed label for the class, independent of the stored value or
		// attribute id.
		return "Boolean";
	}

	//	com.novell.service.schema.SchemaBoolean interface method

    /**
     * The <code>booleanValue</code> method returns the boolean value
     * of this object.
     * @return A boolean.
     */
    public boolean booleanValue()
    {
    	return this.value;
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
		return 7;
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
		// Subset test against equality only: asking for equality (1) or none (0) gives true, while
		// substrings (8) gives 8 & 1 = 0, which is not 8, so false.
		if ((matchingRule & matchingRules) == matchingRule)
			return true;
		return false;
	}

	/**
	 * Creates and returns a copy of <code>this</code> <code>NdsBoolean</code> object.
	 *
	 * @return The cloned attribute.
	 */
	public Object clone()
	{
		try
		{
			// Object.clone already copies both fields; the catch branch cannot run while this
			// class implements Cloneable.
			NdsBoolean b = (NdsBoolean) super.clone();
			b.value = this.value;
			b.name = this.name;
			return b;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError();
		}
	}

	/**
     * Returns a string representation of the Boolean object
     *
     * @return          "true" or "false"
     */
	public String toString()
	{
		// Returns fixed lowercase literals, the same text String.valueOf(boolean) would give.
		if(value)
		{
			return "true";
		}
		return "false";
	}

	/**
	 * Returns the boolean value of the attribute.
	 *
	 * @return The boolean value of the attribute.
	 */
	public boolean getBoolean()
	{
		// Gives the same result as booleanValue(); both read the one field.
		return this.value;
	}
}
