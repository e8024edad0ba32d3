/*
 * Declares the operations on one partition replica held by a server: changing its type, forcing a
 * synchronization, and starting background updates in either direction, along with the constants
 * those calls take.
 */
package com.novell.service.nds;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.naming.NdsPartitionOperationException;

/**
 * This interface specifies all of the operations that can be performed on an NDS 
 * Replica object.
 */
public interface NdsReplica {

	/**
	 * Constants for NDS server partition replica types.
	 */
	public static final int REPLICATYPE_MASTER		= 0x00000000;
	/**
	 * Replica types are plain codes, not bits: master is 0, so a type must be compared with ==
	 * rather than tested with &.
	 */
	public static final int REPLICATYPE_SECONDARY	= 0x00000001;
	public static final int REPLICATYPE_READONLY	= 0x00000002;

	/**
	 * Constants for NDS server partition replication synchronization flags.
	 */
	public static final int SF_DO_IMMEDIATE = 0x00000001;
	/**
	 * Sync flags are single bits, so callers combine them with | when passing syncFlags.
	 */
	public static final int SF_TRANSITION	= 0x00000002;
	public static final int SF_SEND_ALL		= 0x00000004;


	/**
	 * Start schedule actions to change the type this object represents.
	 * <p>
	 * @param theType NDS server partition replica type values: 
	 * REPLICATYPE_SECONDARY or REPLICATYPE_READONLY
	 * @exception NdsPartitionOperationException The system detected an error during Partition operation.
	 */
	public void setReplicaType( int theType ) throws NdsPartitionOperationException;

	
	/**
	 *	Synchronize the server partition replica. 
	 * <p>
	 * @param server The name of the NDS server context.
	 * @param syncFlags The flags are:
	 * SF_DO_IMMEDIATE
	 * SF_TRANSITION
	 * SF_SEND_ALL
	 * @param iterationLimit The limitation for iteration.
	 * @exception NdsPartitionOperationException The system detected an error during Partition operation.
	 */
	public void syncReplica( String server, int syncFlags, int iterationLimit ) throws NdsPartitionOperationException;

	
	/**
	 *	Synchronize the server partition replica. 
	 * <p>
	 * @param syncFlags The flags are:
	 * SF_DO_IMMEDIATE
	 * SF_TRANSITION
	 * SF_SEND_ALL
	 * The destination server will receive updates from other replicas.
	 * @exception NdsPartitionOperationException The system detected an error during Partition operation.
	 */
	public void syncReplica( int syncFlags ) throws NdsPartitionOperationException;


	/**
	 *	Start a background process to collect any updates from other replica(s).
	 */
	public void receiveUpdates() throws NSIException;


	/**
	 *	Start a background process to send updates from this replica to the 
	 * 'replicas ring.'
	 */
	public void sendUpdates() throws NSIException;
}
