/*
 * Builds keys for pending-operation entries from a partition name, a NetService and an operation
 * name, plus a number that keeps otherwise identical keys apart. equals needs all four to match
 * and compares the service by identity, while hashCode uses only the name.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncpv2.net.NetService;

/* Class to build object keys for pending ops entries.
*/
public class PendingOpObject {
	private String name;
	private NetService service;
	private String op;
	static int idCounter = 0;  		// for keeping each obj unique
	private int uniqueId;			// for keeping each obj unique
	
	public PendingOpObject( String name, NetService service, String op ) {
		// Takes the shared counter's current value and then increments it, so the first key built
		// this way gets 0 and the next gets 1.
		this(name, service, op, idCounter++);		// make the op unique
	}
	protected PendingOpObject( String name, NetService service, String op, int uniqueId ) {
		this.name = name;
		this.service = service;
		this.op = op;
		this.uniqueId = uniqueId;
	}
	
	/** get partition's net service  */
	protected NetService getService() {
		return service;
	}
	protected String getPendingOpName() {
		return op;
	}
	protected String getPartitionName() {
		return name;
	}
	public int getUniqueId() {
		return uniqueId;
	}

	public boolean equals( Object obj ) {
		if (obj instanceof PendingOpObject) {
			PendingOpObject cmp = (PendingOpObject)obj;
			if( cmp.getPartitionName().equals(name)
			    && cmp.getPendingOpName().equals(op)
			    && (cmp.getService() == this.service ) 
			    && (cmp.getUniqueId() == this.uniqueId) ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return( name.hashCode());
	}


	
	
} /* End PendingOpObject */
