/*
 * String attribute value built on NdsString whose equality ignores letter case, supporting
 * equality and substring matching. The value and name fields come from NdsString. This class adds
 * the syntax identity, the case-folded equality test and a typed getter.
 */
package com.novell.service.nds;

import java.io.Serializable;

/**
 * <code>NdsCaseIgnoreString</code> class contains static information about
 * the specified attribute syntax and adds additional methods
 * specific to this attribute.
 *
 * <P>This implementation is not synchronized. If multiple threads
 * access an instance of this class concurrently, and at least one of
 * the threads modifies the list, it must be synchronized externally.
 *
 *
 */
public class NdsCaseIgnoreString extends NdsString implements com.novell.service.nds.NdsAttributeValue, Cloneable, Serializable
{
	/**
	 * NDS matching rules defined for this syntax.
	 */
	private static final int matchingRules = equality | substrings;

	/**
	 * Constructs a new <code>NdsCaseIgnoreString</code> object that has the
	 * specified value.
	 *
	 * @param value	CaseIgnoreString value
	 */
	public NdsCaseIgnoreString(String value)
	{
		// Only value is assigned; name keeps what the implicit NdsString no-argument constructor
		// gives it.
		this.value = value;
	}

	/**
	 * Constructs a <code>NdsCaseIgnoreString</code> object that has
	 * the default value of <code>NdsString</code>
	 *
	 * This constructor is protected for subclasses use only
	 */
	protected NdsCaseIgnoreString()
	{
		super();
	}

	/**
	 * Constructs a new <code>NdsCaseIgnoreString</code> object which has
	 * the passed in value.
	 *
	 * This constructor is private, for internal class use only
	 *
	 * @param name	Attribute name
	 * @param value	CaseIgnoreString value
	 */
	private NdsCaseIgnoreString(String name, String value)
	{
		// Both the attribute id and the value are set by the NdsString constructor.
		super(name, value);
	}

	/**
	 * Constructs a new <code>NdsCaseIgnoreString</code> object which is a copy
	 * of the passed in value.
	 *
	 * This constructor is protected for subclasses use only
	 *
	 * @param s	NdsCaseIgnoreString to be copied
	 */
	protected NdsCaseIgnoreString(NdsCaseIgnoreString s)
	{
		// Copies the references directly; the Strings are immutable, so the two objects stay
		// independent.
		this.value = s.value;
		this.name = s.name;
	}

	/**
	 * Compares this object and the specified object for order.
	 * Returns a negative integer, zero or a positive integer, if
	 * this object is less than, equal to or greater than the specified object.
	 *
	 * @param obj - object to compare information
	 */
	public int compareTo(Object obj) throws java.lang.Exception
	{
		// Non-NdsCaseIgnoreString arguments throw ClassCastException. Ordering is String.compareTo
		// on the upper-cased values, matching equals: "abc" and "ABC" compare equal, and "abc"
		// sorts before "abd".
		NdsCaseIgnoreString cip = (NdsCaseIgnoreString) obj;
		return value.toUpperCase().compareTo(cip.getCaseIgnoreString().toUpperCase());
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
		if (obj != null && obj instanceof NdsCaseIgnoreString)
		{
			NdsCaseIgnoreString s = (NdsCaseIgnoreString) obj;
			// Both sides are upper-cased with the default locale before comparing, so "abc" equals
			// "ABC". A null value on either side throws NullPointerException, and the name field
			// is ignored.
			if (! this.value.toUpperCase().equals(s.value.toUpperCase()))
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
		return "Case Ignore String";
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
		return 3;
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
		// matchingRules is equality | substrings = 9, so equality (1) and equality | substrings
		// (9) pass, while approximate (2) gives 2 & 9 = 0 and fails.
		if ((matchingRule & matchingRules) == matchingRule)
			return true;
		return false;
	}

	/**
	 * Creates and returns a copy of <code>this</code> <code>NdsCaseIgnoreString</code> object.
	 *
	 * @return The cloned attribute.
	 */
	public Object clone()
	{
		// Depends on NdsString.clone returning an instance of the runtime class; otherwise the
		// cast throws ClassCastException.
		return (NdsCaseIgnoreString) super.clone();
	}

	/**
	 * Returns the CaseIgnoreString representation of this object.`
	 *
	 * @return The CaseIgnoreString representation of this object.
	 */
	public String getCaseIgnoreString()
	{
		// Returns the stored text with its original case; only equals folds case.
		return value;
	}
}
