/*
 * Describes the ServerVersions attribute of a server: nine version bytes, each with a getter and a
 * setter, plus an int search mask. Setters declare NSIException as well as getters, so an
 * implementation may contact the server before it stores a value. The flag constants are distinct
 * single bits and can be OR-ed into the mask; for example, MAJOR_VERSION | PRINT_VERSION gives
 * 0x21. ServerVersionsImpl.equals reads the mask from its argument and compares only the fields
 * whose bits are set there. INTERNET_BRIDGE_VERSION is 0x100, which is past the eight bits of a
 * byte, so the mask has to be an int.
 */
package com.novell.service.server;

import com.novell.service.jncp.NSIException;

/**
 * The Server:ServerVersions attribute.
 */
public interface ServerVersions {
	/**
	 * ServerVersionsImpl.buildAttribute and getID both use this as the attribute id, so changing
	 * it renames the attribute that every caller sees and every filter must name.
	 */
	public final static String ATTR_ID = "ServerVersions";  // NOI18N
	/**
	 * Holds the same string as ATTR_ID under a second name, so the two names can be used
	 * interchangeably.
	 */
	public final static String attrID = ATTR_ID;
	
	/**
	 * Flag for ServerVersions major version.
	 */
	public static final int MAJOR_VERSION = 0x01;
	/**
	 * Flag for ServerVersions minor version.
	 */
	public static final int MINOR_VERSION = 0x02;
	/**
	 * Flag for ServerVersions revision.
	 */
	public static final int REVISION = 0x04;
	/**
	 * Flag for ServerVersions account version.
	 */
	public static final int ACCOUNT_VERSION = 0x08;
	/**
	 * Flag for ServerVersions queue version.
	 */
	public static final int QUEUE_VERSION = 0x10;
	/**
	 * Flag for ServerVersions print version.
	 */
	public static final int PRINT_VERSION = 0x20;
	/**
	 * Flag for ServerVersions virtual console version.
	 */
	public static final int VIRTUAL_CONSOLE_VERSION = 0x40;
	/**
	 * Flag for ServerVersions security version.
	 */
	public static final int SECURITY_VERSION = 0x80;
	/**
	 * Flag for ServerVersions internet bridge version.
	 */
	public static final int INTERNET_BRIDGE_VERSION = 0x100;
	
	/**
	 * Set the searchFields.
	 *
	 * @param searchFields
	 */
	public void setSearchFields(int searchFields);
	
	/**
	 * Get the searchFields.
	 *
	 * @return the searchFields.
	 */
	public int getSearchFields();
	
	/**
	 * Get the primary version number of the NetWare server.
	 *
	 * @return the primary version number of the NetWare server.
	 */
	public byte getMajorVersion() throws NSIException;
	
	/**
	 * Get the secondary version number of the NetWare server.
	 * 
	 * @return the secondary version number of the NetWare server.
	 */
	public byte getMinorVersion() throws NSIException;
	
	/**
	 * Get the revision level of the NetWare server.
	 * 
	 * @return the revision level of the NetWare server.
	 */
	public byte getRevision() throws NSIException;
	
	/**
	 * Get the version level of accounting supported.
	 *
	 * @return the version level of accounting supported.
	 */
	public byte getAccountVersion() throws NSIException;
	
	/**
	 * Get the version level of the queue server functionality.
	 *
	 * @return the version level of the queue server functionality.
	 */
	public byte getQueueVersion() throws NSIException;
	
	/**
	 * Get the version level of the print server functionality.
	 *
	 * @return the version level of the print server functionality.
	 */
	public byte getPrintVersion() throws NSIException;
	
	/**
	 * Get the version level of the virtual console capability.
	 *
	 * @return the version level of the virtual console capability.
	 */
	public byte getVirtualConsoleVersion() throws NSIException;
	
	/**
	 * Get the version level of the security capability.
	 *
	 * @return the version level of the security capability.
	 */
	public byte getSecurityVersion() throws NSIException;
	
	/** 
	 * Get the version level of the Internet Bridge capability.
	 *
	 * @return the version level of the Internet Bridge capability.
	 */
	public byte getInternetBridgeVersion() throws NSIException;
	
	/**
	 * Set the primary version number of the NetWare server.
	 *
	 * @param majorVersion 
	 * The primary version number of the NetWare server.
	 */
	public void setMajorVersion(byte majorVersion) throws NSIException;
	
	/**
	 * Set the secondary version number of the NetWare server.
	 *
	 * @param minorVersion 
	 * The secondary version number of the NetWare server.
	 */
	public void setMinorVersion(byte minorVersion) throws NSIException;
	
	/**
	 * Set the revision level of the NetWare server.
	 *
	 * @param revision 
	 * The revision level of the NetWare server.
	 */
	public void setRevision(byte revision) throws NSIException;
	
	/**
	 * Set the version level of accounting supported.
	 *
	 * @param accountVersion 
	 * The version level of accounting supported.
	 */
	public void setAccountVersion(byte accountVersion) throws NSIException;
	
	/**
	 * Set the version level of the queue server functionality.
	 *
	 * @param queueVersion 
	 * The version level of the queue server functionality.
	 */
	public void setQueueVersion(byte queueVersion) throws NSIException;
	
	/**
	 * Set the version level of the print server functionality.
	 *
	 * @param printVersion 
	 * The version level of the print server functionality.
	 */
	public void setPrintVersion(byte printVersion) throws NSIException;
		
	/**
	 * Set the version level of the virtual console capability.
	 *
	 * @param virtualConsoleVersion 
	 * The version level of the virtual console capability.
	 */
	public void setVirtualConsoleVersion(byte virtualConsoleVersion) throws NSIException;
		
	/**
	 * Set the version level of the security capability.
	 *
	 * @param securityVersion 
	 * The version level of the security capability.
	 */
	public void setSecurityVersion(byte securityVersion) throws NSIException;
		
	/**
	 * Set the version level of the Internet Bridge capability.
	 *
	 * @param internetBridgeVersion 
	 * The version level of the Internet Bridge capability.
	 */
	public void setInternetBridgeVersion(byte internetBridgeVersion) throws NSIException;
}
