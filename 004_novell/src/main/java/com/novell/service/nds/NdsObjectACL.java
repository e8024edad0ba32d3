/*
 * Wraps one ACL value, made of a protected attribute name, a subject name and a rights mask, as an
 * NDS attribute value that can also be read as a named composite. The three fields are exposed two
 * ways: through typed getters, and through getValue, getValueIds and getValues, which all follow
 * the order of compositeIds. equals needs an exact rights match, while approximate accepts any
 * value whose rights are a subset of this one's. Ordering is not supported, so compareTo always
 * throws.
 */
package com.novell.service.nds;

import com.novell.service.schema.SchemaComposite;
import com.novell.service.schema.SchemaValue;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * NdsObjectACL compares NdsObjectACL objects with Object, approximates 
 * NdsObjectACL objects with Object, and returns NDS Schema Syntax ID.
 */
public class NdsObjectACL
		implements NdsAttributeValue, SchemaComposite, Cloneable, Serializable {

	// Special ACL entry names.
	public static final String DS_ALL_ATTRS_NAME	= "[All Attributes Rights]";
	/**
	 * Reserved names an ACL can use as its protected attribute or its subject, in place of a real
	 * attribute or object name.
	 */
	public static final String DS_ENTRY_RIGHTS_NAME = "[Entry Rights]";
	public static final String DS_ROOT_NAME			= "[Root]";
	public static final String DS_PUBLIC_NAME		= "[Public]";
	public static final String DS_MASK_NAME			= "[Inheritance Mask]";
	public static final String DS_CREATOR_NAME		= "[Creator]";
	public static final String DS_SELF_NAME			= "[Self]";

	/**
	 * Member ids in a fixed order: getValue and getValues index this array, so index 0 is the
	 * attribute name, 1 the subject and 2 the privileges.
	 */
	private static String[] compositeIds = {
		"protectedAttrName",
		"subjectName",
		"privileges" };

	/**
	 * Mask of the matching-rule bits this syntax accepts; supportsMatchingRules passes any rules
	 * value whose bits all lie inside it.
	 */
	private static final int matchingRules = 3;
	
	/** The name of the attribute protected by this ACL, 
		or "[All Attributes Rights]", or "[Entry Rights]".
	*/
	protected String	protectedAttrName;
	
	/** The subject or beneficiary that the ACL value grants rights to. */
	protected String	subjectName;
	
	/** The rights granted.  The bits are defined in NdsRights and NdsAttributeRights.*/
	protected int		privileges;

	/**
	 * Set only by the private or copy constructors; the public constructor sets it to "", and the
	 * protected no-argument constructor leaves it null.
	 */
	private String	name;

	/**
	 * Creates an NdsObjectACL.
	 * <p>
	 * @param attrName The name of attribute protected by this ACL.
	 * @param subName The subject or beneficiary that the ACL value grants rights to.
	 * @param priv The rights granted.
	 */
	public NdsObjectACL(String attrName, String subName, long priv) {
		// Keeps the low 32 bits of priv and stores them as a signed int; for example 0xFFFFFFFFL
		// becomes -1, and getPrivileges turns it back into 4294967295.
		this("", attrName, subName, (int)(priv & 0xffffffffL));
	}


	/**
	 * Creates an NdsObjectACL.  This constructor is only for use by subclasses.
	 */
	protected NdsObjectACL() {
		// Every field starts empty; a subclass must fill protectedAttrName before equals or
		// approximate is called, because both call equals on it.
		protectedAttrName = null;
		subjectName = null;
		privileges = 0;		
	}


	/**
	 * Creates an NdsObjectACL.
	 * <p>
	 * @param name The name of the NdsObjectACL.
	 * @param attrName The name of attribute protected by this ACL.
	 * @param subName The subject or beneficiary that the ACL value grants rights to.
	 * @param priv The rights granted.
	 */
	private NdsObjectACL(String name, String attrName, String subName, int priv) {
		this.protectedAttrName = attrName;
		this.subjectName = subName;
		this.privileges = priv;
		this.name = name;
	}

	
	/**
	 * Creates a NdsObjectACL that is a copy of a NdsObjectACL.
	 * @param value The item to copy.
	 */
	protected NdsObjectACL(NdsObjectACL value) {
		protectedAttrName = value.protectedAttrName;
		subjectName = value.subjectName;
		privileges = value.privileges;
		name = value.name;		
	}


	/****************************************************************************
	 * Method from interface Comparable.
	 ****************************************************************************/

	/**
	 * Ordering is not supported for NdsObjectACL; always throws.
	 *
	 * @exception Exception Always.
	 */
	public int compareTo( Object obj ) throws Exception {
		// NdsObjectACL defines no order, so any comparison fails with a plain Exception.
		throw new Exception();
	}
	
	/**
	 * method to check if 2 objects are equal.
	 */
	public boolean equals( Object object )
	{
		// Any object that is not an NdsObjectACL, including null, is unequal rather than an error.
		if ( object != null && ( object instanceof NdsObjectACL ) )
		{
			NdsObjectACL ace = (NdsObjectACL)object;
			
			if ( !protectedAttrName.equals( ace.protectedAttrName ) )
			{
				return false;
			}
			else if ( subjectName == null ? ace.subjectName != null : !subjectName.equals( ace.subjectName ) )
			{
				return false;
			}			
			else if ( privileges !=  ace.privileges )
			{
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Returns a hash code consistent with equals.
	 */
	public int hashCode()
	{
		int h = ( protectedAttrName == null ) ? 0 : protectedAttrName.hashCode();
		h = 31 * h + ( ( subjectName == null ) ? 0 : subjectName.hashCode() );
		return 31 * h + privileges;
	}
	
	/****************************************************************************
	 * Method from interface NdsAttributeValue.
	 ****************************************************************************/

	/**
	 * Returns the name of this NdsAttributeValue.
	 * <p>
	 * @return The value's name in String format.
	 */		
	public String getName() {
		return name;
	}


	/**
	 * Returns a String representation of the syntax of this NdsAttributeValue.
 	 * <p>
	 * @return The syntax name in String format.
	 */	
	public String getSyntaxId() {
		return "Object ACL"; 
	}


	/**
	 * Returns the number of elements in the set.
	 *
	 * @return number of elements in the set
	 */
	public int count() {
		return compositeIds.length;
	}


	/**
	 * Returns the SchemaValue for the given valueId of this composite.
	 * <p>
	 * @param id The valueId of the member.
	 * @return Member of the set, or null if the id is unknown.
	 */
	public SchemaValue getValue( String id ) {
		// Ids match without regard to case, so "SUBJECTNAME" works too; each call builds a new
		// wrapper around the current field value.
		if ( id.equalsIgnoreCase(compositeIds[0]) )
			return new NdsString( compositeIds[0], protectedAttrName );
		else if (id.equalsIgnoreCase(compositeIds[1]))
			return new NdsString( compositeIds[1], subjectName );
		else if (id.equalsIgnoreCase(compositeIds[2]))
			return new NdsInteger( compositeIds[2], privileges );
		else
			return null;
	}


	/**
	 * Returns an Enumeration of strings representing the valueIDs.
	 * <p>
	 * @return Enumeration of the valueIDs.
	 */
	public Enumeration getValueIds() {
		// A new Vector is built on every call, so changing the returned enumeration's source never
		// touches compositeIds.
		Vector	ids = new Vector();
		
		for (int i=0; i<compositeIds.length; i++) {
			ids.addElement( compositeIds[i] );
		}
		return ids.elements();
	}


	/**
	 * Returns an Enumeration of SchemaValue objects for this class.
	 * <p>
	 * @return Enumeration of SchemaValue objects.
	 */
	public Enumeration getValues() {
		// Wrappers are added in the same order as compositeIds, so the nth value lines up with the
		// nth id from getValueIds.
		Vector values = new Vector();
		values.addElement( new NdsString(compositeIds[0], protectedAttrName) );
		values.addElement( new NdsString(compositeIds[1], subjectName) );
		values.addElement( new NdsInteger(compositeIds[2], privileges) );
		return values.elements();
	}


	/**
	 *  Returns whether this item "approximately" matches the specified value.
	 * <p>
	 *  @param value java.lang.Object to match.
	 *  @return true if this attribute approximately matches the 
	 *  value; false if the match fails.
	 */
	public boolean approximate( Object value ) throws Exception
	{	
		// Unlike equals, a null or non-ACL argument is an error here and ends in the Exception
		// below.
		if ( value != null && ( value instanceof NdsObjectACL ) )
		{
			NdsObjectACL ace = (NdsObjectACL)value;

			if ( !protectedAttrName.equals( ace.protectedAttrName ) )
			{
				return false;
			}
			if ( ace.subjectName != null &&
				 !subjectName.equals( ace.subjectName ) )
			{
				return false;
			}
			// This ACL matches when it holds every right the other one asks for; for example this
			// 0x7 against other 0x3 gives 0x3 == 0x3 and matches, while against 0x8 it gives 0 and
			// fails.
			if ( ( privileges & ace.privileges ) != ace.privileges )
			{
				return false;
			}
						
			return true;
		}
		throw new Exception();
	}


	/**
	 * Returns an integer value giving the NDS syntax ID of the value.
	 * <p>
	 * @return NDS syntax ID in int format.
	 * 
	 */
	public int getNdsSyntaxId() {
		// Fixed NDS syntax number returned for every Object ACL value.
		return 17;
	}


	/**
	 * Returns whether this NdsAttributeValue supports the specified
	 * matching rules.
	 * <p>
	 * @param rules  The matching rules to check for, see the SYNTAX values
	 * 	for NdsAttributeValue.
	 * @return true if mask contains valid values and this NdsAttributeValue 
	 * 	supports all the matching rules contained in the mask param.
	 */
	public boolean supportsMatchingRules( int rules ) {
		// For example rules 1 gives 1 & 3 == 1, so true; rules 4 gives 0, so false; rules 0 always
		// passes.
		if ( ( rules & NdsObjectACL.matchingRules ) == rules )
			return true;
		else
			return false;
	}


	/**
	 * Returns a clone of this object.
	 * @see java.lang.Cloneable.
 	 * <p>
	 * @return Clone of this object in its base class form of SchemaValue.
	 */		
	public Object clone() {
		try {
			// super.clone already copies every field; the assignments below store the same values
			// again, and the String fields are immutable, so sharing them is enough.
			NdsObjectACL		value = (NdsObjectACL)super.clone();

			value.protectedAttrName = protectedAttrName;
			value.subjectName = subjectName;
			value.privileges = privileges;
			value.name = name;
	
			return value;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
	
	
	/**
	 * Returns a String representation of the ACL
	 * <p>
	 */
	public String toString() {
		// String.valueOf and StringBuffer.append both write "null" for a missing name, so the
		// result looks like "[Entry Rights];subj;3" or "null;null;0".
		return new StringBuffer( String.valueOf(protectedAttrName) )
				.append(";")
				.append(subjectName)
				.append(";")
				.append(privileges)
				.toString();
	}

	
	/****************************************************************************
	 * Access method for member variables.
	 ****************************************************************************/

	/**
	 * get the value of "protectedAttrName" member in NdsObjectACL object
	 *
	 */
	public String getProtectedAttrName() {
		return protectedAttrName;
	}


	/**
	 * get the value of "subjectName" member in NdsObjectACL object
	 *
	 */
	public String getSubjectName() {
		return subjectName;
	}


	/**
	 * get the value of "privileges" member in NdsObjectACL object
	 *
	 */
	public long getPrivileges() {
		// Widens the stored int without sign extension, so a stored -1 comes back as 4294967295.
		return privileges & 0xffffffffL;
	}

} // End of class NdsObjectACL
