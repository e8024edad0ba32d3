/*
 * Gives a partition context the replica operations of NdsReplica: setting the replica type,
 * synchronizing with one server or with all replicas, and sending or receiving updates. Every
 * method forwards its arguments unchanged to the wrapped object cast to NdsReplica, with no checks
 * or rewrapping of its own. That object must therefore implement NdsReplica, or each call throws
 * ClassCastException. Lookups and listings are inherited from PartitionDirContextWrapper, so
 * contexts reached from a replica are wrapped in the same way.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsReplica;
import com.novell.service.nds.naming.NdsEnvironment;
import com.novell.service.nds.naming.NdsPartitionOperationException;
import com.novell.service.nds.naming.PartitionDirContextWrappable;

import java.io.Serializable;

import javax.naming.NamingException;

/**
* This class implements the
* {@link com.novell.service.nds.NdsReplica NdsReplica} interface.
*/
public class ReplicaDirContext extends PartitionDirContextWrapper implements NdsReplica, Serializable {
	
	/**
	 * This protected constructor takes a PartitionDirContextWrappable, not an NdsReplica, so
	 * whether the wrapped object supports replica calls is only found out when one of them runs.
	 */
	protected ReplicaDirContext(PartitionDirContextWrappable impl, NdsEnvironment environment) throws NamingException {
		super(impl, environment);
	}

    /**
     *  Sets the type of a replica.
     *  @param type The type of replica .
     *  @exception NdsPartitionOperationException
     *                     Thrown when the operation fails.
     */
    public void setReplicaType(int type) throws NdsPartitionOperationException {
    	((NdsReplica)impl).setReplicaType(type);
	}   

    /**
     * Instructs a replica to synchronize its contents with the destination server.
     * @param destination The server to synchronize with.
     * @param Option Defines the options for synchronization.
     * @param frequency The time to the next synchronization.
     * @exception NdsPartitionOperationException
     *                     Thrown when the operation fails.
     */
      public void syncReplica(String destination,int Option, int frequency) throws NdsPartitionOperationException {
          ((NdsReplica)impl).syncReplica(destination,Option,frequency);
	}
	
    /**
     * Instructs a replica to synchronize its contents with the other replicas in a partition.
     * @param option Defines the options for synchronization.
     * @exception NdsPartitionOperationException
     *                      Thrown when the operation fails.
     */

	public void syncReplica(int option) throws NdsPartitionOperationException {
		((NdsReplica)impl).syncReplica(option);
	}
	
    /**
     * Specifies to this replica that it should synchronize the
     * updates that it has received.
     * @exception NSIException if an error occurs.
     */
	public void receiveUpdates() throws NSIException {
		 ((NdsReplica)impl).receiveUpdates();
	}
	
    /**
     * Instructs a replica to push its updates.
     * @exception NSIException if an error occurs.
     */
	public void sendUpdates() throws NSIException {
		((NdsReplica)impl).sendUpdates();
	}
}
