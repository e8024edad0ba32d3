/*
 * E-mail address attribute value made of a numeric type and an address string, exposed through
 * typed getters and as a two-member schema composite. The static compositeIds array fixes the
 * member order, type at index 0 and address at index 1, and getValue and getValues wrap those
 * positions in NdsInteger and NdsString. The type is stored in a signed int and masked to an
 * unsigned 32-bit long on the way out.
 */
package com.novell.service.nds;

import com.novell.service.schema.SchemaValue;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <code>NdsEMailAddress</code> class contains static information about
 * the specified attribute syntax and adds additional methods
 * specific to this attribute.
 *
 * <P>This implementation is not synchronized. If multiple threads
 * access an instance of this class concurrently, and at least one of
 * the threads modifies the list, it must be synchronized externally.
 *
 *
 */
public class NdsEMailAddress implements	NdsAttributeValue,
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
	 * Type of address
	 */
	protected int type;
  
	/**
	 * Mail address
	 */
	protected String address;
	
	/**
	 * attribute id
	 */
	private String name;
  
	/**
	 * getValue and getValues index this array directly, so its order decides which member each id
	 * maps to.
	 */
	static
	{
	  //Initialize id arrays.
	  
	  String[] addressIds =
		{
		  "type",		// required field
		  "address"		// required field
		};
	  compositeIds = addressIds;
	}
	
	/**
	 * Constructs a new <code>NdsEMailAddress</code> object which has
	 * the passed in value. 
	 *
	 * @param long type
	 * @param String address
	 */
	public NdsEMailAddress(long type, String address)
	{
	  // Publicly built objects get "" as attribute id; the protected no-argument constructor
	  // leaves it null.
	  this("",type,address);
	}
	
	/**
	 * Constructs a <code>NdsEMailAddress</code> object that has
	 * a default value of type -1, and address null
	 *
	 * This constructor is protected for subclasses use only
	 */
	protected NdsEMailAddress()
	{
	  // A default type of -1 reads back as 4294967295 through getType().
	  this.type = -1;
	  address = null;
	  name = null;;
	}
	
	/**
	 * Constructs a new <code>NdsEMailAddress</code> object which has
	 * the passed in value. 
	 *
	 * @param String name
	 * @param long type
	 * @param String address
	 */
	protected NdsEMailAddress(String name,long type, String address)
	{
	  // Keeps the low 32 bits of type: 4294967295 is stored as -1 and 4294967296 as 0. This
	  // constructor is protected, so subclasses can set an attribute id other than the empty
	  // string.
	  this.type = (int)(type & NdsAttributeValue.INT_MASK);
	  this.address = address;
	  this.name = name;
	}
	
	/**
	 * Constructs a new <code>NdsEMailAddress</code> object which is a copy
	 * of the passed in value. 
	 *
	 * This constructor is protected for subclasses use only
	 *
	 * @param NdsEMailAddress e
	 */
	protected NdsEMailAddress(NdsEMailAddress e)
	{
	  // Copies an int and two immutable Strings, so the copy is independent of e.
	  this.type = e.type;
	  this.address = e.address;
	  this.name = e.name;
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
	  if (obj != null && obj instanceof NdsEMailAddress)
	  {
		NdsEMailAddress e = (NdsEMailAddress) obj;
		// Types compare as unsigned longs, then the addresses with String.equals, so case counts;
		// the attribute id is ignored. A null address on this object throws NullPointerException.
		if (this.getType() != e.getType())
			return false;
		if (!this.address.equals(e.getAddress()))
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
		return 31 * type + ((address == null) ? 0 : address.hashCode());
	}
	
	/**
	 * Returns the NDS base class name for this class.
	 *
	 * @return The NDS base class name.
	 */
	public String getName()
	{
	  // Returns "" or null depending on which constructor built the object.
	  return this.name;
	}
	
	/**
	 * Returns the NDS syntax name for this value.
	 *
	 * @return The NDS syntax name for this value.
	 */
	public String getSyntaxId()
	{
	  return "EMail Address";
	}
	
	//	com.novell.service.schema.SchemaComposite interface methods
	
	/**
	 * Returns the number of value attributes in this composite.
	 *
	 * @return number of elements in the composite value
	 */
	public int count()
	{
	  // Always 2, the length of compositeIds, whether or not address is null.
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
	  // Ids match ignoring case; an unknown id returns null and a null id throws
	  // NullPointerException. The NdsInteger gets the raw signed field, not getType().
	  if(id.equalsIgnoreCase(compositeIds[0]))
		return new NdsInteger(compositeIds[0], type);
	  else
		if(id.equalsIgnoreCase(compositeIds[1]))
		  return new NdsString(compositeIds[1], address);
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
	  // The Vector is built fresh on each call, so compositeIds cannot be altered through the
	  // enumeration.
	  Vector v = new Vector();
	  for (int i = 0; i < compositeIds.length; i++)
		v.addElement(compositeIds[i]);
	  return v.elements();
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
	  // Order follows compositeIds: type first, then address.
	  v.addElement(new NdsInteger(compositeIds[0], type));
	  v.addElement(new NdsString(compositeIds[1], address));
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
	  return 14;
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
	  // Equality only: equality (1) gives 1 & 1 = 1 and passes, none (0) passes trivially, and
	  // ordering (4) gives 0 and fails.
	  if ((matchingRule & matchingRules) == matchingRule)
		return true;
	  return false;
	}
	
	/**
	 * Creates and returns a copy of <code>this</code> <code>NdsEMailAddress</code> object.
	 *
	 * @return The cloned attribute.
	 */
	public Object clone()
	{
	  try
	  {
		// Object.clone already copies all three fields; the catch cannot run while this class
		// implements Cloneable.
		NdsEMailAddress e = (NdsEMailAddress) super.clone();
		e.type=this.type;
		e.address=this.address;
		e.name=this.name;
		return e;
	  }
	  catch (CloneNotSupportedException ex)
	  {
		throw new InternalError();
	  }
	}
	
	/**
     * Returns a string representation of the object
     *
     * @return          a string representation of this attribute
     */
	public String toString()
	{
	  // Uses the signed field and a bare ";" separator: type 4294967295 with address "a@b" prints
	  // "-1;a@b".
	  return(String.valueOf(type) + ";" + address);
	}
	
	/**
	 * Returns the type of the address
	 *
	 * @return The type of the address
	 */
	public long getType()
	{
		// Masking the widened int yields a type in the range 0 to 4294967295.
		return (type & NdsAttributeValue.INT_MASK);
	}
	
	/**
	 * Returns the address.
	 *
	 * @return the address.
	 */
	public String getAddress()
	{
		return address;
	}

}
