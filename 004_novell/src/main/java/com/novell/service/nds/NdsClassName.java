/*
 * Attribute value holding a schema class name, built on NdsString for its value and name fields.
 * It supports only the equality matching rule, and its equality test compares the stored names
 * exactly.
 */
package com.novell.service.nds;

import java.io.Serializable;

/**
 * <code>NdsClassName</code> class contains static information about
 * the specified attribute syntax and adds additional methods
 * specific to this attribute.
 *
 * <P>This implementation is not synchronized. If multiple threads
 * access an instance of this class concurrently, and at least one of
 * the threads modifies the list, it must be synchronized externally.
 *
 *
 */
public class NdsClassName extends NdsString implements NdsAttributeValue, Cloneable, Serializable
{
	/**
	 * NDS matching rules defined for this syntax.
	 */
	private static final int matchingRules = equality;

	/**
	 * Constructs a new <code>NdsClassName</code> object that has the specified
	 * value.
	 *
	 * @param value	ClassName value
	 */
	public NdsClassName(String value)
	{
		// Only value is assigned; name is whatever the implicit NdsString no-argument constructor
		// sets.
		this.value = value;
	}

	/**
	 * Constructs a <code>NdsClassName</code> object that has
	 * the default value of <code>NdsString</code>
	 *
	 * This constructor is protected for subclasses use only
	 */
	protected NdsClassName()
	{
		super();
	}

	/**
	 * Constructs a new <code>NdsClassName</code> object which has
	 * the passed in value.
	 *
	 * This constructor is private, for internal class use only
	 *
	 * @param name	attribute id
	 * @param value	ClassName value
	 */
	private NdsClassName(String name, String value)
	{
		// Hands both the attribute id and the value to the NdsString constructor.
		super(name, value);
	}

	/**
	 * Constructs a new <code>NdsClassName</code> object which is a copy
	 * of the passed in value.
	 *
	 * This constructor is protected for subclasses use only
	 *
	 * @param b	NdsClassName to be copied
	 */
	protected NdsClassName(NdsClassName b)
	{
		// Field references are copied directly; both are immutable Strings.
		this.name = b.name;
		this.value = b.value;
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
		// Null and any object that is not an NdsClassName give false, including other NdsString
		// subclasses with the same text.
		if (obj != null && obj instanceof NdsClassName)
		{
			// The cast target is NdsString, which is enough to reach the inherited value field.
			// Comparison is case-sensitive with String.equals, so "User" and "user" differ, and
			// the name field is ignored.
			NdsString s = (NdsClassName) obj;
			if(!this.value.equals(s.value))
				return false;
			return true;
		}
		return false;
	}


	/**
	 * Returns the NDS syntax name for this value.
	 *
	 * @return The NDS syntax name for this value.
	 */
	public String getSyntaxId()
	{
		// A fixed syntax label, shared by every instance.
		return "Class Name";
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
		throw new java.lang.Exception();
	}

	/**
	 * Returns the NDS syntax Id for this value.
	 *
	 * @return The NDS syntax Id for this value.
	 */
	public int getNdsSyntaxId()
	{
		return 20;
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
		// Equality only: a request of equality (1) passes, while equality | substrings (9) gives 9
		// & 1 = 1, which is not 9, so it fails.
		if ((matchingRule & matchingRules) == matchingRule)
				return true;
		return false;
	}

	/**
	 * Creates and returns a copy of <code>this</code> <code>NdsClassName</code> object.
	 *
	 * @return The cloned attribute.
	 */
	public Object clone()
	{
		// Relies on NdsString.clone producing an object of the runtime class for the cast to
		// succeed.
		return (NdsClassName) super.clone();
	}

	/**
	 * Returns the String representation of this object.`
	 *
	 * @return The String representation of this object.
	 */
	public String getClassName()
	{
		// Returns the field that NdsString stores as value, unchanged.
		return this.value;
	}
}
