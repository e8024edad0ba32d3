/*
 * Holds an ordered list of strings as one attribute value and exposes it as a schema sequence. The
 * array is copied when a list is passed to the public constructor, when the object is cloned and
 * when the list is handed out through getCaseIgnoreList. The protected copy constructor differs
 * and shares the source array.
 */
package com.novell.service.nds;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <code>NdsCaseIgnoreList</code> class contains static information about
 * the specified attribute syntax and adds additional methods
 * specific to this attribute.
 *
 * <P>This implementation is not synchronized. If multiple threads
 * access an instance of this class concurrently, and at least one of
 * the threads modifies the list, it must be synchronized externally.
 *
 *
 */
public class NdsCaseIgnoreList implements 	NdsAttributeValue,
											com.novell.service.schema.SchemaSequence,
											Cloneable,
											Serializable
{
	/**
	 * NDS matching rules defined for this syntax.
	 */
	private static final int matchingRules = equality;

	/**
	 * CaseIgnoreString-type list
	 */
	protected String[] values;
	/**
	 * attribute id
	 */
	private String name;

	/**
	 * Constructs a new <code>NdsCaseIgnoreList</code> object which has
	 * the passed in value.
	 *
	 * @param String list
	 */
	public NdsCaseIgnoreList(String[] list)
	{
		// A null list throws NullPointerException when the private constructor clones it.
		this("",list);
	}

	/**
	 * Constructs a <code>NdsCaseIgnoreList</code> object that has
	 * a default value of null.
	 *
	 * This constructor is protected for subclasses use only
	 */
	protected NdsCaseIgnoreList()
	{
		// With values null, count, getValues, equals, clone and getCaseIgnoreList all throw
		// NullPointerException until a subclass assigns an array.
		values = null;
		name = null;
	}

	/**
	 * Constructs a new <code>NdsCaseIgnoreList</code> object which has
	 * the passed in value.
	 *
	 * This constructor is private, for internal class use only
	 *
	 * @param String name
	 * @param String list
	 */
	private NdsCaseIgnoreList(String name, String[] list)
	{
		// Cloning the array copies its slots, so later changes to the caller's array do not reach
		// this object; the String elements themselves are shared but immutable.
		values = list.clone();
		this.name=name;
	}

	/**
	 * Constructs a new <code>NdsCaseIgnoreList</code> object
	 * which is a copy of <code>String[]</code> list.
	 *
	 * This constructor is protected for subclasses use only
	 *
	 * @param String list CaseIgnoreList
	 */
	protected NdsCaseIgnoreList(NdsCaseIgnoreList s)
	{
		// Unlike the other copy paths, this keeps a reference to s.values, so both objects see
		// changes made to that array.
		values = s.values;
		name = s.name;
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
		if (obj != null && obj instanceof NdsCaseIgnoreList)
		{
			NdsCaseIgnoreList s = (NdsCaseIgnoreList) obj;
			// Lists must match in length and then element by element in order, upper-cased first.
			// So ["a"] and ["A"] are equal, while ["a","b"] differs from ["b","a"].
			int size = this.values.length;
			if (size != s.values.length)
				return false;
			for (int i = 0; i < size; i++)
			{
				if (!this.values[i].toUpperCase().equals(s.values[i].toUpperCase()))
					return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns a hash code consistent with equals.
	 *
	 * @return The hash code of the contained strings in order, ignoring case.
	 */
	public int hashCode()
	{
		int hash = 0;
		for (int i = 0; i < values.length; i++)
			hash = 31 * hash + values[i].toUpperCase().hashCode();
		return hash;
	}

	/**
	 * Returns the NDS base class name for this class.
	 *
	 * @return The NDS base class name.
	 */
	public String getName()
	{
		// Returns the empty string for objects built through the public constructor and null for
		// the protected default.
		return this.name;
	}
	/**
	 * Returns the NDS syntax name for this value.
	 *
	 * @return The NDS syntax name for this value.
	 */
	public String getSyntaxId()
	{
		return "Case Ignore List";
	}

	//	com.novell.service.schema.SchemaSequence interface method

   /**
	* The <code>count</code> method returns the number of
	* elements contained within this object.
	*
	* @return The integer count of elements contained in this object.
	*/
   public int count()
   {
		// The count is the array length, so an empty list gives 0.
		return values.length;
   }

	/**
	 * Returns an <code>Enumeration</code> containing Strings.
	 *
	 * @return An <code>Enumeration</code> of the values contained in the object.
	 */
	public Enumeration getValues()
	{
		// Elements are the raw Strings, not wrapped SchemaValue objects, added in array order to a
		// new Vector.
		Vector v = new Vector();
		int length = this.values.length;
		for (int i = 0; i < length; i++)
			v.addElement(this.values[i]);
		return v.elements();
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
		return 6;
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
		// Only equality is supported: equality (1) passes, while ordering (4) gives 4 & 1 = 0 and
		// fails.
		if ((matchingRule & matchingRules) == matchingRule)
			return true;
		return false;
	}

	/**
	 * Creates and returns a copy of <code>this</code> <code>NdsCaseIgnoreList</code> object.
	 *
	 * @return The cloned attribute.
	 */
	public Object clone()
	{
		try
		{
			NdsCaseIgnoreList cil = (NdsCaseIgnoreList) super.clone();
			// The clone gets its own array, so changes to either object's array do not affect the
			// other; Object.clone alone would share it.
			cil.values = this.values.clone();
			cil.name = this.name;

			return cil;
		}
		catch (CloneNotSupportedException e)
		{
			// Unreachable while the class implements Cloneable.
			throw new InternalError();
		}
	}

	/**
	 * Returns a string representation of the NdsCaseIgnoreList object
	 *
	 * @return a string representation of the NdsCaseIgnoreList object
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < values.length; i++)
		{
			if (i > 0)
				sb.append(", ");
			sb.append(values[i]);
		}
		return sb.append("]").toString();
	}

	/**
	 * Returns the List of Strings representation of this object.`
	 *
	 * @return The List of Strings representation of this object.
	 */
	public String[] getCaseIgnoreList()
	{
		// Returns a fresh copy on each call, so callers may modify the result freely.
		return this.values.clone();
	}
}
