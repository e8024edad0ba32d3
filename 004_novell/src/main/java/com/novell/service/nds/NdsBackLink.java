/*
 * Represents a back-link value made of a remote id and an object name, exposed both through typed
 * getters and as a two-member schema composite. The static compositeIds array fixes the member
 * order: index 0 names the remote id and index 1 the object name, and getValue and getValues build
 * NdsInteger and NdsString members from those positions. The remote id is kept in a signed int but
 * handled as an unsigned 32-bit number at the edges: constructors mask it in and getRemoteId masks
 * it back out.
 */
package com.novell.service.nds;

import com.novell.service.schema.SchemaValue;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <code>NdsBackLink</code> class contains static information about
 * the specified attribute syntax and adds additional methods
 * specific to this attribute.
 *
 * <P>This implementation is not synchronized. If multiple threads
 * access an instance of this class concurrently, and at least one of
 * the threads modifies the list, it must be synchronized externally.
 *
 *
 */
public class NdsBackLink implements	NdsAttributeValue,
									com.novell.service.schema.SchemaComposite,
									Cloneable,
									Serializable
{
	/**
	 * NDS matching rules defined for this syntax.
	 */
	private static final int matchingRules = equality;

	/**
	 * Identifiers of value members.
	 */
	private static String[] compositeIds;

	/**
	 * remoteId
	 */
	protected int remoteId;

	/**
	 * objectName
	 */
	protected String objectName;

	/**
	 * attribute id
	 */
	private String name;

	/**
	 * getValue and getValues index this array directly, so reordering it swaps which member each
	 * id returns.
	 */
	static
	{
		//Initialize id arrays.
		String[] remoteIds =
		{
			"remoteId",		// required field
			"objectName"	// required field
		};
		compositeIds = remoteIds;
	}

	/**
	 * Constructs a new <code>NdsBackLink</code> object which has
	 * the passed in value.
	 *
	 * @param long remoteId
	 * @param String objectName
	 */
	public NdsBackLink(long remoteId, String objectName)
	{
		// The public form always sets the attribute id to the empty string, while the protected
		// no-argument constructor leaves it null; getName() returns whichever was set.
		this("",remoteId,objectName);
	}

	/**
	 * Constructs a <code>NdsBackLink</code> object that has
	 * a default value of id -1, and object name null
	 *
	 * This constructor is protected for subclasses use only
	 */
	protected NdsBackLink()
	{
		// A default of -1 reads back through getRemoteId() as 4294967295, because the getter masks
		// it to an unsigned value.
		this.remoteId = -1;
		objectName = null;
		name = null;
	}

	/**
	 * Constructs a new <code>NdsBackLink</code> object which has
	 * the passed in value.
	 *
	 * This constructor is private, for internal class use only
	 *
	 * @param String name
	 * @param long remoteId
	 * @param String objectName
	 */
	private NdsBackLink(String name, long remoteId, String objectName)
	{
		// Only the low 32 bits of remoteId survive: 4294967295 is stored as -1 and 4294967296
		// wraps to 0.
		this.remoteId = (int)(remoteId & NdsAttributeValue.INT_MASK);
		this.objectName = objectName;
		this.name = name;
	}

	/**
	 * Constructs a new <code>NdsBackLink</code> object which is a copy
	 * of the passed in value.
	 *
	 * This constructor is protected for subclasses use only
	 *
	 * @param NdsBacklink b
	 */
	protected NdsBackLink(NdsBackLink b)
	{
		// All fields are an int and immutable Strings, so copying the references gives an
		// independent value.
		this.remoteId = b.remoteId;
		this.objectName = b.objectName;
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
	public int compareTo(Object obj)throws java.lang.Exception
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
		if (obj != null && obj instanceof NdsBackLink)
		{
			NdsBackLink b = (NdsBackLink) obj;
			// Equality needs the same object name, compared case-sensitively, and the same
			// unsigned remote id; the attribute id in name plays no part.
			if (!this.objectName.equals(b.getObjectName()))
				return false;
			if (this.getRemoteId() != b.getRemoteId())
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
		return 31 * ((objectName == null) ? 0 : objectName.hashCode()) + remoteId;
	}

	/**
	 * Returns the NDS base class name for this class.
	 *
	 * @return The NDS base class name.
	 */
	public String getName()
	{
		return this.name;
	}
	/**
	 * Returns the NDS syntax name for this value.
	 *
	 * @return The NDS syntax name for this value.
	 */
	public String getSyntaxId()
	{
		return "Back Link";
	}

	//	com.novell.service.schema.SchemaComposite interface methods


	/**
	 * Returns the number of value attributes in this composite.
	 *
	 * @return number of elements in the composite value
	 */
	public int count()
	{
		return compositeIds.length;
	}

	/**
	 * Returns the <code>SchemaValue</code> of the member corresponding to the
	 * given string identifier.  If the identifier does not match
	 * or the current implementation of the <code>SchemaComposite</code> does not support
	 * this method, it returns null.
	 *
	 * @param id The representation of the attribute.
	 * @return A <code>SchemaValue</code> representing the value of <code>this</code> member.
	 */
	public SchemaValue getValue(String id)
	{
		// Ids are matched ignoring case, so "REMOTEID" selects the remote id. An unknown id
		// returns null and a null id throws NullPointerException. The NdsInteger receives the raw
		// signed field, not the masked getRemoteId() value.
		if (id.equalsIgnoreCase(compositeIds[0]))
			return new NdsInteger(compositeIds[0], remoteId);
		else
			if (id.equalsIgnoreCase(compositeIds[1]))
				return new NdsString(compositeIds[1], objectName);
			else
				return null;
	}

	/**
	 * Returns an <code>Enumeration</code> containing the Ids of all the attributes
	 * held by this composite.
	 *
	 * @return An <code>Enumeration</code> of all of the ids.
	 */
	public Enumeration getValueIds()
	{
		Vector ids = new Vector();
		// A fresh Vector is filled on each call, so the caller cannot alter compositeIds through
		// the returned enumeration.
		for (int i = 0; i < compositeIds.length; i++)
			ids.addElement(compositeIds[i]);
		return ids.elements();
	}

	/**
	 * Returns an <code>Enumeration</code> of the values held by the composite.
	 * This method tries to match the returned SchemaValue with
	 * the data values held by this object.
	 *
	 * @return A <code>Enumeration</code> of <code>SchemaValue</code> object.
	 */
	public Enumeration getValues()
	{
		Vector v = new Vector();
		// Members are added in compositeIds order, remote id first, matching getValueIds().
		v.addElement(new NdsInteger(compositeIds[0], remoteId));
		v.addElement(new NdsString(compositeIds[1], objectName));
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
		return 23;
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
		// Reports true only when every requested bit is in matchingRules. With equality alone:
		// equality (1) gives 1 & 1 = 1, so true; equality | ordering (5) gives 5 & 1 = 1, which is
		// not 5, so false; none (0) gives 0 and is always true.
		if ((matchingRule & matchingRules) == matchingRule)
			return true;
		return false;
	}

	/**
	 * Creates and returns a copy of <code>this</code> <code>NdsBackLink</code> object.
	 *
	 * @return The cloned attribute.
	 */
	public Object clone()
	{
		try
		{
			NdsBackLink bl = (NdsBackLink) super.clone();
			bl.remoteId = this.remoteId;
			bl.objectName = objectName;
			bl.name = this.name;
			return bl;
		}
		catch (CloneNotSupportedException e)
		{
			// This cannot occur while the class implements Cloneable, so the checked exception is
			// turned into an error.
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
		// Prints the signed field, so a remote id of 4294967295 appears as "-1; name".
		return (String.valueOf(remoteId) + "; " + objectName);
	}

	/**
	 * Returns the remote Id of the object.
	 *
	 * @return remote Id of the object
	 */
	public long getRemoteId()
	{
		// Widening with the mask yields 0 to 4294967295; without it, ids above 2147483647 would
		// come back negative.
		return (remoteId & NdsAttributeValue.INT_MASK);
	}

	/**
	 * Returns the object name.
	 *
	 * @return object name
	 */
	public String getObjectName()
	{
		return objectName;
	}

}
