/*
 * Holds a server's version bytes as a read-only directory attribute value, loaded on demand from
 * the session's CallsService. Every getter and setter, and equals, first checks empty. On the
 * first such call it runs getFileServerVersionInfo, which copies all nine values from a single
 * version-info call into the fields. equals compares two instances field by field under the
 * argument's search mask, and compare routes presence and equality filter tests to it. The
 * attribute-modification methods always throw, and the Enumeration methods report no elements.
 */
package com.novell.service.server;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.session.Session;
import com.novell.service.session.xplat.CallsService;
import com.novell.utility.naming.directory.StaticAttributeValue;

import javax.naming.directory.AttributeModificationException;

/**
 * ServerVersions implementation.
 */
public class ServerVersionsImpl implements StaticAttributeValue, ServerVersions {
	/**
	 * Cached copies of the nine version bytes. They hold zero until a load or a setter gives them
	 * a value.
	 */
	private byte majorVersion, minorVersion, revision, accountVersion, queueVersion,
		printVersion, virtualConsoleVersion, securityVersion, internetBridgeVersion;
	/**
	 * True until getFileServerVersionInfo has run once without failing. Every accessor checks it,
	 * so one instance asks the server again only after a failed load.
	 */
	private boolean empty = true;
	/**
	 * Source of the version data. It is null for objects made with the public constructor, and
	 * then loading changes no field.
	 */
	private Session session;
	/**
	 * Mask of ServerVersions flags that equals reads from its argument. -1 has every bit set, so
	 * by default all nine fields are compared.
	 */
	private int searchFields = -1;
	
	/**
	 * Without a session, loading only clears empty, so the fields of this object come only from
	 * the setters.
	 */
	public ServerVersionsImpl() {}
		
	/**
	 * Keeps the session but fetches nothing yet. The first getter, setter or equals call does the
	 * fetch.
	 */
	protected ServerVersionsImpl(Session session) {
		this.session = session;
	}
	
	/**
	 * Set the searchFields.
	 * 
	 * @param searchFields
	 */
	public void setSearchFields(int searchFields) {
		this.searchFields = searchFields;
	}
	
	/**
	 * Get the searchFields.
	 * 
	 * @return the searchFields.
	 */
	public int getSearchFields() {
		return searchFields;
	}
	
	/**
	 * Get the primary version number of the NetWare server.
	 *
	 * @return the primary version number of the NetWare server.
	 */
	public byte getMajorVersion() throws NSIException {
		// The first read triggers the load. Later reads return the cached byte.
		if (empty)
			getFileServerVersionInfo();
		return majorVersion;
	}
	
	/**
	 * Get the secondary version number of the NetWare server.
	 *
	 * @return the secondary version number of the NetWare server.
	 */
	public byte getMinorVersion() throws NSIException {
		if (empty)
			getFileServerVersionInfo();
		return minorVersion;
	}
	
	/**
	 * Get the revision level of the NetWare server.
	 *
	 * @return the revision level of the NetWare server.
	 */
	public byte getRevision() throws NSIException {
		if (empty)
			getFileServerVersionInfo();
		return revision;
	}
	
	/**
	 * Get the version level of accounting supported.
	 *
	 * @return the version level of accounting supported.
	 */
	public byte getAccountVersion() throws NSIException {
		if (empty)
			getFileServerVersionInfo();
		return accountVersion;
	}
	
	/**
	 * Get the version level of the queue server functionality.
	 *
	 * @return the version level of the queue server functionality.
	 */
	public byte getQueueVersion() throws NSIException {
		if (empty)
			getFileServerVersionInfo();
		return queueVersion;
	}
	
	/**
	 * Get the version level of the print server functionality.
	 *
	 * @return the version level of the print server functionality.
	 */
	public byte getPrintVersion() throws NSIException {
		if (empty)
			getFileServerVersionInfo();
		return printVersion;
	}
	
	/**
	 * Get the version level of the virtual console capability.
	 *
	 * @return the version level of the virtual console capability.
	 */
	public byte getVirtualConsoleVersion() throws NSIException {
		if (empty)
			getFileServerVersionInfo();
		return virtualConsoleVersion;
	}
	
	/**
	 * Get the version level of the security capability.
	 *
	 * @return the version level of the security capability.
	 */
	public byte getSecurityVersion() throws NSIException {
		if (empty)
			getFileServerVersionInfo();
		return securityVersion;
	}
	
	/**
	 * Get the version level of the Internet Bridge capability.
	 *
	 * @return the version level of the Internet Bridge capability.
	 */
	public byte getInternetBridgeVersion() throws NSIException {
		if (empty)
			getFileServerVersionInfo();
		return internetBridgeVersion;
	}
	
	/**
	 * Set the primary version number of the NetWare server.
	 *
	 * @param majorVersion 
	 * The primary version number of the NetWare server.
	 */
	public void setMajorVersion(byte majorVersion) throws NSIException {
		// Loading first clears empty, so a later getter won't fetch again and overwrite the value
		// stored here.
		if (empty)
			getFileServerVersionInfo();
		this.majorVersion = majorVersion;
	}
	
	/**
	 * Set the secondary version number of the NetWare server.
	 *
	 * @param minorVersion 
	 * The secondary version number of the NetWare server.
	 */
	public void setMinorVersion(byte minorVersion) throws NSIException {
		if (empty)
			getFileServerVersionInfo();
		this.minorVersion = minorVersion;
	}
	
	/**
	 * Set the revision level of the NetWare server.
	 *
	 * @param revision 
	 * The revision level of the NetWare server.
	 */
	public void setRevision(byte revision) throws NSIException {
		if (empty)
			getFileServerVersionInfo();
		this.revision = revision;
	}
	
	/**
	 * Set the version level of accounting supported.
	 *
	 * @param accountVersion 
	 * The version level of accounting supported.
	 */
	public void setAccountVersion(byte accountVersion) throws NSIException {
		if (empty)
			getFileServerVersionInfo();
		this.accountVersion = accountVersion;
	}
	
	/**
	 * Set the version level of the queue server functionality.
	 *
	 * @param queueVersion 
	 * The version level of the queue server functionality.
	 */
	public void setQueueVersion(byte queueVersion) throws NSIException {
		if (empty)
			getFileServerVersionInfo();
		this.queueVersion = queueVersion;
	}
	
	/**
	 * Set the version level of the print server functionality.
	 *
	 * @param printVersion 
	 * The version level of the print server functionality.
	 */
	public void setPrintVersion(byte printVersion) throws NSIException {
		if (empty)
			getFileServerVersionInfo();
		this.printVersion = printVersion;
	}
	
	/**
	 * Set the version level of the virtual console capability.
	 *
	 * @param virtualConsoleVersion 
	 * The version level of the virtual console capability.
	 */
	public void setVirtualConsoleVersion(byte virtualConsoleVersion) throws NSIException {
		if (empty)
			getFileServerVersionInfo();
		this.virtualConsoleVersion = virtualConsoleVersion;
	}
		
	/**
	 * Set the version level of the security capability.
	 *
	 * @param securityVersion 
	 * The version level of the security capability.
	 */
	public void setSecurityVersion(byte securityVersion) throws NSIException {
		if (empty)
			getFileServerVersionInfo();
		this.securityVersion = securityVersion;
	}
	
	/**
	 * Set the version level of the Internet Bridge capability.
	 *
	 * @param internetBridgeVersion 
	 * The version level of the Internet Bridge capability.
	 */
	public void setInternetBridgeVersion(byte internetBridgeVersion) throws NSIException {
		if (empty)
			getFileServerVersionInfo();
		this.internetBridgeVersion = internetBridgeVersion;
	}
	
	/**
	 * Fills all nine fields from one getFileServerVersionInfo call on the session's CallsService,
	 * looked up by its service id.
	 */
	private void getFileServerVersionInfo() throws NSIException {
		// Cleared before anything else and set again if the call throws, so a later call retries.
		// With no session, later calls don't retry and the fields keep their current values.
		empty = false;
		if (session == null)
			return;
		CVersionInfo versionInfo = new CVersionInfo();
		try {
			CallsService callsService = (CallsService)session.getService("com.novell.service.session.xplat.CallsService.4461766964");
			callsService.getFileServerVersionInfo(versionInfo);
		} catch (Exception e) {
			// A failure in the service lookup or in the call is rethrown as an NSIException from
			// NSIExceptionBuilder, and the fields are left as they were.
			empty = true;
			throw NSIExceptionBuilder.build(e);
		}
		// If a source field is wider than a byte, each cast keeps only its low 8 bits; for
		// example, 260 would become 4.
		majorVersion = (byte)versionInfo.iFileVersion;
		minorVersion = (byte)versionInfo.iFileSubVersion;
		revision = (byte)versionInfo.iRevision;
		accountVersion = (byte)versionInfo.iAccountVersion;
		queueVersion = (byte)versionInfo.iQueueVersion;
		printVersion = (byte)versionInfo.iPrintVersion;
		virtualConsoleVersion = (byte)versionInfo.iVirtualConsoleVersion;
		securityVersion = (byte)versionInfo.iSecurityVersion;
		internetBridgeVersion = (byte)versionInfo.iInternetBridgeVersion;
	}
	
	public javax.naming.directory.Attribute buildAttribute() throws javax.naming.NamingException {
		// Wraps this object as the single value of a new attribute named ATTR_ID.
		return new javax.naming.directory.BasicAttribute(ATTR_ID, this);
	}
	
	public String getID() {
		return ATTR_ID;
	}
	
	/**
	 * Evaluates one parsed filter component against this value. Only the presence and equality
	 * operation types give a real answer; any other type yields false.
	 */
	public boolean compare(com.novell.service.rfc1960.SearchStringComponent component) throws javax.naming.NamingException {
		switch(component.getOperationType()) {
			case com.novell.service.rfc1960.SearchStringComponent.PRESENT: // presence test
	            return true;
	            
			case com.novell.service.rfc1960.SearchStringComponent.EQUALS: // equality test
	            // Equality goes through equals, so the replacement object's searchFields decide
	            // which fields are compared.
	            return equals(component.getReplacementObject());
	            
	        default:
	        	return false;   
        }
	}
	
	/**
	 * Matches only another ServerVersionsImpl. Every field flagged in the argument's search mask
	 * must be equal, and unflagged fields are ignored. The mask is taken from the argument alone,
	 * so a.equals(b) and b.equals(a) can differ when the two masks differ.
	 */
	public boolean equals(Object object) {
		boolean matches = false;
		if (object != null && object instanceof ServerVersionsImpl) {
			ServerVersionsImpl versions = (ServerVersionsImpl) object;
			
			if (versions == this)
				return true;
			
			// An NSIException from either side's load is swallowed, which leaves matches false.
			try {
				// Loads this object's own data first. The argument's getters load its data on
				// demand.
				if (empty)
					getFileServerVersionInfo();
				// With fields = MAJOR_VERSION | REVISION = 0x05, only majorVersion and revision
				// are compared, and the first flagged mismatch returns false at once.
				int fields = versions.getSearchFields();
				if ((((fields & MAJOR_VERSION) != 0) && (majorVersion != versions.getMajorVersion()))
					|| (((fields & MINOR_VERSION) != 0) && (minorVersion != versions.getMinorVersion()))
					|| (((fields & REVISION) != 0) && (revision != versions.getRevision()))
					|| (((fields & ACCOUNT_VERSION) != 0) && (accountVersion != versions.getAccountVersion()))
					|| (((fields & QUEUE_VERSION) != 0) && (queueVersion != versions.getQueueVersion()))
					|| (((fields & PRINT_VERSION) != 0) && (printVersion != versions.getPrintVersion()))
					|| (((fields & VIRTUAL_CONSOLE_VERSION) != 0) && (virtualConsoleVersion != versions.getVirtualConsoleVersion()))
					|| (((fields & SECURITY_VERSION) != 0) && (securityVersion != versions.getSecurityVersion()))
					|| (((fields & INTERNET_BRIDGE_VERSION) != 0) && (internetBridgeVersion != versions.getInternetBridgeVersion())))
					return matches;
					
				// Reached only when every flagged field matched.
				matches = true;
			} catch (NSIException e) {}
		}
		
		return matches;
	}

    /**
     * Add the specified value to this attribute.
     * Not allowed for static values.
     * @param value The non-null value to add to this attribute.
     * @exception javax.naming.directory.AttributeModificationException Always thrown since this attribute cannot be modified.
     */
    public void addAttribute(javax.naming.directory.Attribute value) throws javax.naming.NamingException {
    	// Values of this class are read-only, so all three modification methods reject every
    	// change with AttributeModificationException.
    	throw new AttributeModificationException();
    }
        
    /**
     * Delete the specified object from this attribute.
     * Not allowed for static values.
     * @param value The non-null value to remove from this attribute.
     * @exception javax.naming.directory.AttributeModificationException Always thrown since this attribute cannot be modified.  
     */
    public void deleteAttribute(javax.naming.directory.Attribute value) throws javax.naming.NamingException {
		throw new AttributeModificationException();    	
    }
    
    /**
     * Modify the specified object from this attribute.
     * Not allowed for static values.
     * @param value The non-null value to modify for this attribute.
     * @exception javax.naming.directory.AttributeModificationException Always thrown since this attribute cannot be modified.  
     */
	public void modifyAttribute(javax.naming.directory.Attribute value) throws javax.naming.NamingException {
		throw new AttributeModificationException();		
	}    
	
	/**
	 * As an Enumeration this value yields no elements: hasMoreElements always returns false and
	 * nextElement always throws.
	 */
	public boolean hasMoreElements() {
		return false;
	}

	public Object nextElement() {
		throw new java.util.NoSuchElementException();
	}
	
	public Object getStaticInterface() {
		// Returns this object, which itself implements ServerVersions.
		return this;
	}
}
