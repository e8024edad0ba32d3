/*
 * Attribute value holding a distinguished name string on top of NdsString. A length cap is
 * enforced whenever a value is supplied, and equality ignores case. Only the equality matching
 * rule is reported, and getDistinguishedName returns the stored text unchanged.
 */
package com.novell.service.nds;

import java.io.Serializable;

/**
 * <code>NdsDistinguishedName</code> class contains static information about
 * the specified attribute syntax and adds additional methods
 * specific to this attribute.
 *
 * <P>This implementation is not synchronized. If multiple threads
 * access an instance of this class concurrently, and at least one of
 * the threads modifies the list, it must be synchronized externally.
 *
 *
 */

public class NdsDistinguishedName extends NdsString implements NdsAttributeValue, Cloneable, Serializable
{
	/**
	 * NDS matching rules defined for this syntax.
	 */
	private static final int matchingRules = equality;

	/**
	 * Constructs a new <code>NdsDistinguishedName</code> object that has
	 * the specified value.
	 *
	 * @param value	DistinguishedName value
	 */
	public NdsDistinguishedName(String value) throws com.novell.service.jncp.NSIException
	{
		// Lengths up to 256 characters are accepted, and 257 or more throw NSIException before
		// anything is stored; a null value throws NullPointerException here.
		if (value.length() > 256)
			throw new com.novell.service.jncp.NSIException();
		this.value = value;
	}

	/**
	 * Constructs a <code>NdsDistinguishedName</code> object that has
	 * the default value of <code>NdsString</code>
	 *
	 * This constructor is protected for subclasses use only
	 */
	protected NdsDistinguishedName()
	{
		// No length check runs here; the value is whatever the NdsString no-argument constructor
		// sets.
		super();
	}

	/**
	 * Constructs a new <code>NdsDistinguishedName</code> object which has
	 * the passed in value.
	 *
	 * This constructor is private, for internal class use only
	 *
	 * @param name	attribute id
	 * @param value	DistinguishedName value
	 */
	private NdsDistinguishedName(String name, String value) throws com.novell.service.jncp.NSIException
	{
		// Here the check runs after the NdsString constructor, so the rule is the same but the
		// superclass sees the value first.
		super(name, value);
		if (value.length() > 256)
			throw new com.novell.service.jncp.NSIException();
	}

	/**
	 * Constructs a new <code>NdsDistinguishedName</code> object which is a copy
	 * of the passed in value.
	 *
	 * This constructor is protected for subclasses use only
	 *
	 * @param b	NdsDistinguishedName to be copied
	 */
	protected NdsDistinguishedName(NdsDistinguishedName b)
	{
		// Copies both references without repeating the length check.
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
		// Null or a non-NdsDistinguishedName argument gives false; the name field is not compared.
		if (obj != null && obj instanceof NdsDistinguishedName)
		{
			NdsDistinguishedName b = (NdsDistinguishedName) obj;
			// equalsIgnoreCase makes "CN=Admin.O=Org" equal to "cn=admin.o=org". A null value on
			// this side throws NullPointerException, and a null value on the other side gives
			// false.
			if (!this.value.equalsIgnoreCase(b.getDistinguishedName()))
				return false;
			return true;
		}
		return false;
	}

	/**
	 * Returns a hash code consistent with equals, which ignores case.
	 */
	public int hashCode()
	{
		return (value == null) ? 0 : value.toUpperCase().hashCode();
	}

	/**
	 * Returns the NDS syntax name for this value.
	 *
	 * @return The NDS syntax name for this value.
	 */
	public String getSyntaxId()
	{
		// A fixed label for this syntax, independent of the stored value.
		return "Distinguished Name";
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
		return 1;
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
		// Equality only: equality (1) passes, while substrings (8) gives 8 & 1 = 0 and fails.
		if ((matchingRule & matchingRules) == matchingRule)
			return true;
		return false;
	}

	/**
	 * Creates and returns a copy of <code>this</code> <code>NdsDistinguishedName</code> object.
	 *
	 * @return The cloned attribute.
	 */
	public Object clone()
	{
		// The cast works only if NdsString.clone returns an object of the runtime class.
		return (NdsDistinguishedName) super.clone();
	}

	/**
	 * Returns the DistinguishedName representation of this object.`
	 *
	 * @return The DistinguishedName representation of this object.
	 */
	public String getDistinguishedName()
	{
		// Returned with its original case; only equals ignores case.
		return value;
	}
}
