package com.novell.service.nds;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.naming.Partitionable;

import java.util.Date;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.Referenceable;
import javax.naming.directory.DirContext;

/**
 * The NdsObject interface extends the DirContext, NdsIteratorFactory, 
 * Referenceable, and Partitionable interfaces.  It specifies the 
 * methods that represent an object within an NDS repository.
 */
public interface NdsObject extends DirContext, NdsIteratorFactory, Referenceable, Partitionable {
	/**
	 * Retrieves distinguished name of the object.
	 * <p>
	 * @return The distinguished name of the object.
	 */
	public String getDistinguishedName() throws NSIException;
	
	/**
	 * Returns Object Flags bitmap.  The following symbolic values 
	 * are defined in the NdsObjectInfo interface:
	 * <p><ul>
	 * <li>DS_ALIAS_ENTRY		0x00000001</li>
	 * <li>DS_PARTITION_ROOT		0x00000002</li>
	 * <li>DS_CONTAINER_ENTRY		0x00000004</li>
	 * <li>DS_CONTAINER_ALIAS		0x00000008</li>
	 * <li>DS_MATCHES_LIST_FILTER	0x00000010</li>
	 * <li>DS_REFERENCE_ENTRY		0x00000020</li>
	 * <li>DS_40X_REFERENCE_ENTRY	0x00000040</li>
	 * <li>DS_BACKLINKED			0x00000080</li>
	 * <li>DS_NEW_ENTRY			0x00000100</li>
	 * <li>DS_TEMPORARY_REFERENCE	0x00000200</li>
	 * <li>DS_AUDITED			0x00000400</li>
	 * <li>DS_ENTRY_NOT_PRESENT	0x00000800</li>
	 * </ul>
	 * <p>
	 * @return Object Flags for this instance of the object.
	 */
	public int getObjectFlags() throws NSIException;
	
	/**
	 * Returns number of subordinate objects in the tree.
	 * <p>
	 * @return Number of subordinate objects.
	 */
	public int getSubordinateCount() throws NSIException;
	 
	/*** 
	 * Returns modification time of the object.
	 * <p>
	 * @return java.util.Date class that represents the modification time.
	 */
	public Date getModificationTime() throws NSIException;
	
	/***
	 * Returns base class of the object.
	 * <p>
	 * @return The base class in String format.
	 */
	public String getBaseClass() throws NSIException;

	
	/**
	 * Returns the name of the tree in which this object is stored.
	 * <p>
	 *
	 * @return The tree name in String format.
	 */
	public String getTreeName() throws NSIException;
	
	
	/*** 
	 * Returns the effective object rights of the caller on this object.
	 * <p>
	 *
	 * @return A NdsObjectRights class object.
	 */
	public NdsObjectRights getObjectEffectiveRights(NdsObject name) throws NSIException;
	
	
	/*** 
	 * Returns the effective object rights of a given object on this object.
	 * <p>
	 *
	 * @param name The distinguished name of object.
	 * @return A NdsObjectRights object to be checked.
	 */
	public NdsObjectRights getObjectEffectiveRights(String name) throws NSIException;
	
	
	/*** 
	 * Returns the effective rights of the caller on all attributes of this object.
	 * <p>
	 *
	 * @return A NdsAttributeRights object.
	 */
	public NdsAttributeRights getAttributeEffectiveRights(NdsObject name) throws NSIException;
	
	
	/*** 
	 * Returns the effective rights of a given object on all attributes of
	 * this object.
	 * <p>
	 *
	 * @param name The distinguished name of the object.
	 * @return A NdsAttributeRights object.
	 */
	public NdsAttributeRights getAttributeEffectiveRights(String name) throws NSIException;
	
	
	/*** 
	 * Returns the effective rights of the caller on the specified attribute of this object.
	 * <p>
	 *
	 * @param attrName The name of attribute to be checked.
	 * @return A NdsAttributeRights object.
	 */
	public NdsAttributeRights getAttributeEffectiveRights(NdsObject name, String attrName) throws NSIException;
	
	
	/*** 
	 * Returns the effective rights of the specified object on the specified attribute of this object.
	 * <p>
	 *
	 * @param name The distinguished name of the object to be checked.
	 * @return A NdsAttributeRights object.
	 */
	public NdsAttributeRights getAttributeEffectiveRights(String name, String attrName) throws NSIException;
	
	
	/*** 
	 * Returns the rights of the caller on the specified attributes of this object.
	 * <p>
	 *
	 * @param attrNames A String array containing the names of attributes to be checked.
	 * @return An enumeration of NdsAttributeRights objects.
	 */
	public NamingEnumeration getAttributesEffectiveRights(NdsObject name, String[] attrNames) throws NSIException;
	
	
	/*** 
	 * Returns the rights of the specified object on the specified attributes of this object.
	 * <p>
	 *
	 * @param name The distinguished name of the object to be checked.
	 * @param attrNames A String array containing the names of attributes to be checked.
	 * @return An enumeration of NdsAttributeRights.
	 */
	public NamingEnumeration getAttributesEffectiveRights(String name, String[] attrNames) throws NSIException;
	
	
	/**
	 * This operation returns the contents of a non-case-oriented
	 * hierarchy containment context as a NamingEnumeration.
	 * <p>
	 * The NamingEnumeration returns zero or more Name class objects, 
	 * each containing the name relative to the target context of one 
	 * of the objects bound in that context.
	 * <p>
	 * A value of false for parameter "flat" causes the contents of 
	 * the immediate subcontexts to be returned.
	 * <p>
	 * A value of true for parameter "flat" causes the contents of 
	 * the current context to be returned.
	 * <p>
	 * @param name String containing a DN.
	 * @param flat boolean value indicating all or containment objects.
	 * @return The NamingEnumeration containing NameClassPairs.
	 */
	public NamingEnumeration list( String name, boolean flat )
			throws NamingException;


	/**
	 * This operation returns the contents of a non-case-oriented
	 * hierarchy containment context as a NamingEnumeration.
	 * <p>
	 * The NamingEnumeration returns zero or more Name
	 * class objects, each containing the name relative to the target
	 * context of one of the objects bound in that context.
	 * <p>
	 * @param name String 
	 * @param attributeName String (containing an attribute Name).
	 * @param value String.
	 * @return NamingEnumeration which has the NameClassPairs.
	 */
	public NamingEnumeration list( String name, String attributeName, String value )
			throws NamingException;


	/**
	 * Returns contents of a hierarchy containment context as a
	 * NamingEnumeration of Binding objects.
	 * <p>
	 * It is similar to the list(Name) method except that it returns the
	 * actual objects bound in the context, rather than just getting
	 * name(s) and class(es) of those object(s).
	 * <p>
	 * While the Name.getObject() method of Name must
	 * return the bound object, repeated calls to it are not required to
	 * return the same object.
	 * <p>
	 * Enumerating with listBindings() is likely to be considerably more
	 * expensive than enumerating with list().
	 * Therefore, it should be used only when you need the objects.
	 * NamingEnumeration listBindings( Name ) would have been less 
	 * expensive.
	 * <p>
	 * If the return value by name.getObject() for a Binding is null, the
	 * lookupNameValue(Name) method must be used to retrieve the object 
	 * for that Binding.
	 * <p>
	 * @param name Name (Context should be containment context).
	 * @param flat boolean value indicating all or containment objects.
	 * @return NamingEnumeration which has a list of Binding objects.
	 */
	public NamingEnumeration listBindings( String name, boolean flat )
			throws NamingException;


	/**
	 * Returns contents of a hierarchy containment context as a
	 * NamingEnumeration of Binding objects.
	 * <p>
	 * It is similar to the list(Name) method except that it returns the
	 * actual objects bound in the context, rather than just getting
	 * name(s) and class(es) of those object(s).
	 * <p>
	 * While the Name.getObject() method of Name must
	 * return the bound object, repeated calls to it are not required to
	 * return the same object.
	 * <p>
	 * Enumerating with listBindings() is likely to be considerably more
	 * expensive than enumerating with list().
	 * Therefore, it should be used only when you need the objects. It
	 * would have been less expensive using listBindings(Name).
	 * <p>
	 * If the return value by name.getObject() for a Binding is null, the
	 * lookupNameValue(Name) method must be used to retrieve the object 
	 * for that Binding.
	 * <p>
	 * @param name Name (Context should be containment context).
	 * @param attributeName String containing an attribute DN.
	 * @param value String value of the attribute.
	 * @return NamingEnumeration got from server.
	 */
	public NamingEnumeration listBindings( String name, String attributeName, String value )
			throws NamingException;
}
