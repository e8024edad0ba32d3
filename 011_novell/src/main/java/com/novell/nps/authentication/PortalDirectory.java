/*
 * Declares every directory operation that a PortalConnection needs: binding and unbinding,
 * connection state checks, creating, deleting and renaming objects, and typed reads, writes and
 * compares of string, multi-string and byte-array attributes. It also covers searches, password
 * changes, effective rights and schema definitions. Callers reach an implementation only through
 * this type, so any change to a signature here must be matched in each implementation. Every
 * method except addBinaryAttributes, isAuthenticated and isDisconnected declares
 * PortalDirectoryException.
 */
package com.novell.nps.authentication;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The directory that a PortalConnection works on. JNDIPortalDirectory is the LDAP one;
 * PortalConnection itself implements it by handing each call on with retries.
 */
public interface PortalDirectory
{
	/**
	 * The server URL and the SSL choice come in with each bind, so the interface declares no
	 * separate connect step.
	 */
	void authenticate(String sURL, String sUsername, String sPassword, boolean bSSL) throws PortalDirectoryException;

	void unauthenticate() throws PortalDirectoryException;

	void disconnect() throws PortalDirectoryException;

	/**
	 * Unlike isValid, this check and isDisconnected declare no exception, so they can be called
	 * from inside a handler for a directory failure.
	 */
	boolean isAuthenticated();

	boolean isDisconnected();

	boolean isValid() throws PortalDirectoryException;

	/**
	 * The connection comes back as a plain Object, so a caller must cast it to the type of the
	 * implementation in use.
	 */
	Object getBaseConnection() throws PortalDirectoryException;

	String normalizeObjectDN(String sObjectDN) throws PortalDirectoryException;

	void createObject(String sObject, String sObjectClass, Vector vInitAttrs) throws PortalDirectoryException;

	void deleteObject(String sObject) throws PortalDirectoryException;

	void renameObject(String sOldObjectDN, String sNewObjectDN) throws PortalDirectoryException;

	/**
	 * Of the three readAttributes forms, the Vector and Hashtable ones return nothing and work on
	 * the collection passed in, while the one-argument form returns a Hashtable.
	 */
	void readAttributes(String sObject, Vector vAttributes) throws PortalDirectoryException;

	void readAttributes(String sObject, Hashtable htAttributes) throws PortalDirectoryException;

	Hashtable readAttributes(String sObject) throws PortalDirectoryException;

	void writeAttributes(String sObject, Vector vAttributes) throws PortalDirectoryException;

	void addBinaryAttributes(Vector vBinaryAttributes);

	String readStringAttribute(String sObject, String sAttrName) throws PortalDirectoryException;

	void writeStringAttribute(String sObject, String sAttrName, String sValue) throws PortalDirectoryException;

	void removeStringAttribute(String sObject, String sAttrName, String sValue) throws PortalDirectoryException;

	void deleteStringAttributeValue(String sObject, String sAttrName, String sValue) throws PortalDirectoryException;

	void replaceStringAttributeValue(String sObject, String sAttrName, String sOldValue, String sNewValue) throws PortalDirectoryException;

	boolean compareStringAttribute(String sObject, String sAttrName, String sAttrValue) throws PortalDirectoryException;

	Vector readMultiStringAttribute(String sObject, String sAttrName) throws PortalDirectoryException;

	/**
	 * CommunityConfig.writeList passes bReplace as true when it stores its whole cached list of
	 * owners, excluded users or GUIDs.
	 */
	void writeMultiStringAttribute(String sObject, String sAttrName, String[] sarValue, boolean bReplace) throws PortalDirectoryException;

	boolean compareMultiStringAttribute(String sObject, String sAttrName, Vector vAttrValues) throws PortalDirectoryException;

	byte[] readByteArrayAttribute(String sObject, String sAttrName) throws PortalDirectoryException;

	void writeByteArrayAttribute(String sObject, String sAttrName, byte[] baValue) throws PortalDirectoryException;

	void deleteByteArrayAttributeValue(String sObject, String sAttrName, byte[] baValue) throws PortalDirectoryException;

	void replaceByteArrayAttributeValue(String sObject, String sAttrName, byte[] baOldValue, byte[] baNewValue) throws PortalDirectoryException;

	Vector readMultiByteArrayAttribute(String sObject, String sAttrName) throws PortalDirectoryException;

	void writeMultiByteArrayAttribute(String sObject, String sAttrName, Vector vData, boolean bReplace) throws PortalDirectoryException;

	/**
	 * The searchDirectory forms add control step by step: the first takes scope only, and the
	 * second adds result attributes and limits on result count and seconds. The third adds sort
	 * keys and a PortalVirtualSearch window, which makes it the sorted or virtual list view search
	 * whose entries are PortalSearchResult objects.
	 */
	Vector searchDirectory(String sContainer, String sFilter, int iSearchScope) throws PortalDirectoryException;

	Hashtable searchDirectory(String sContainer, String sFilter, int iSearchScope, Vector vResultAttributes, int iMaxResults, int iMaxTimeSecs) throws PortalDirectoryException;

	Vector searchDirectory(String sContainer, String sFilter, int iSearchScope, int iMaxTimeSecs, Vector vSortKeys, Vector vResultAttributes, PortalVirtualSearch pvs) throws PortalDirectoryException;

	void setObjectPassword(String sObject, String sOldPasswordValue, String sNewPasswordValue) throws PortalDirectoryException;

	int getEffectiveRights(String sObjectName, String sTrusteeName, String sAttrName) throws PortalDirectoryException;

	/**
	 * Schema definitions are read and written as Hashtables, for one attribute or one class named
	 * by the caller.
	 */
	Hashtable getSchemaAttributeDefinition(String sAttrName) throws PortalDirectoryException;

	void setSchemaAttributeDefinition(String sAttrName, Hashtable htAttrDef) throws PortalDirectoryException;

	Hashtable getSchemaClassDefinition(String sClassName) throws PortalDirectoryException;

	void setSchemaClassDefinition(String sClassName, Hashtable htClassDef) throws PortalDirectoryException;
}
