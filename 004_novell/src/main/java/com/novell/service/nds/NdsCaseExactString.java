/*
 * Case-sensitive string attribute value built on NdsString, which owns the value and name fields.
 * Ordering and equality both use the exact characters of the string, and the supported matching
 * rules are equality and substring matching.
 */
package com.novell.service.nds;

import java.io.Serializable;

/**
 * <code>NdsCaseExactString</code> class contains static information about
 * the specified attribute syntax and adds additional methods
 * specific to this attribute.
 *
 * <P>This implementation is not synchronized. If multiple threads
 * access an instance of this class concurrently, and at least one of
 * the threads modifies the list, it must be synchronized externally.
 *
 *
 */
public class NdsCaseExactString extends NdsString implements NdsAttributeValue, Cloneable, Serializable
{
	/**
	 * NDS matching rules defined for this syntax.
	 */
	private static final int matchingRules = equality | substrings;

	/**
	 * Constructs a new <code>NdsCaseExactString</code> object that has the
	 * specified value.
	 *
	 * @param value	CaseExactString value
	 */
	public NdsCaseExactString(String value)
	{
		// Only value is set here; name is left as the implicit NdsString no-argument constructor
		// makes it.
		this.value = value;
	}

	/**
	 * Constructs a <code>NdsCaseExactString</code> object that has
	 * the default value of <code>NdsString</code>
	 *
	 * This constructor is protected for subclasses use only
	 */
	protected NdsCaseExactString()
	{
		super();
	}

	/**
	 * Constructs a new <code>NdsCaseExactString</code> object which has
	 * the passed in value.
	 *
	 * This constructor is private, for internal class use only
	 *
	 * @param name	attribute id
	 * @param value	CaseExactString value
	 */
	private NdsCaseExactString(String name, String value)
	{
		// Delegates to the NdsString two-argument constructor, which sets both the attribute id
		// and the value.
		super(name, value);
	}

	/**
	 * Constructs a new <code>NdsCaseExactString</code> object which is a copy
	 * of the passed in value.
	 *
	 * This constructor is protected for subclasses use only
	 *
	 * @param s	NdsCaseExactString to be copied
	 */
	protected NdsCaseExactString(NdsCaseExactString s)
	{
		// Fields are copied directly, so the copy shares the same immutable String references.
		this.value = s.value;
		this.name = s.name;
	}

	/**
	 * Compares this object and the specified object for order.
	 * Returns a negative integer, zero or a positive integer, if
	 * this object is less than, equal to or greater than the specified object.
	 *
	 * @param obj - object to compare information
	 * @exception Exception Thrown if the object is not a NdsCaseExactString.
	 */
	public int compareTo(Object obj) throws java.lang.Exception
	{
		// The argument must be an NdsCaseExactString or a subclass: anything else throws
		// ClassCastException, and null throws NullPointerException. String.compareTo orders by
		// UTF-16 code unit, so "B" sorts before "a".
		NdsCaseExactString cep = (NdsCaseExactString) obj;
		return value.compareTo(cep.getCaseExactString());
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
		// Null and non-NdsCaseExactString arguments return false; an instance whose own value is
		// null throws NullPointerException.
		if (obj != null && obj instanceof NdsCaseExactString)
		{
			NdsCaseExactString s = (NdsCaseExactString) obj;
			// This is an exact comparison: "Abc" and "abc" are not equal. The name field is
			// ignored.
			if (!value.equals(s.getCaseExactString()))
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
		return "Case Exact String";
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
		return 2;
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
		// matchingRules is equality | substrings = 9. Substrings (8) gives 8 & 9 = 8, so true;
		// ordering (4) gives 0, so false, even though compareTo is implemented.
		if ((matchingRule & matchingRules) == matchingRule)
			return true;
		return false;
	}

	/**
	 * Creates and returns a copy of <code>this</code> <code>NdsCaseExactString</code> object.
	 *
	 * @return The cloned attribute.
	 */
	public Object clone()
	{
		// The cast relies on NdsString.clone returning an object of this runtime class; no field
		// here needs separate copying.
		return (NdsCaseExactString) super.clone();
	}

	/**
	 * Returns the CaseExactString representation of this object.`
	 *
	 * @return The CaseExactString representation of this object.
	 */
	public String getCaseExactString()
	{
		// Returns the field that NdsString holds as value, unchanged.
		return this.value;
	}
}
