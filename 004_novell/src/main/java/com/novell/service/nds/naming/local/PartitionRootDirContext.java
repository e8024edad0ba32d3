/*
 * Exposes partition-level operations on a wrapped partition context while keeping all the
 * navigation behaviour of PartitionDirContextWrapper. Both abortOperations overloads forward to
 * the wrapped object cast to NdsPartition. That object must therefore implement NdsPartition, or
 * the cast throws ClassCastException instead of NdsPartitionOperationException.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.nds.NdsPartition;
import com.novell.service.nds.naming.NdsEnvironment;
import com.novell.service.nds.naming.NdsPartitionOperationException;
import com.novell.service.nds.naming.PartitionDirContextWrappable;

import java.io.Serializable;

import javax.naming.Name;
import javax.naming.NamingException;

/**
* This class implements the
* {@link com.novell.service.nds.NdsPartition NdsPartition} interface.
*/
public class PartitionRootDirContext extends PartitionDirContextWrapper implements NdsPartition, Serializable {
	
	/**
	 * Protected, so only this package and subclasses can construct it; the argument is checked
	 * only as PartitionDirContextWrappable, not as NdsPartition.
	 */
	protected PartitionRootDirContext(PartitionDirContextWrappable impl, NdsEnvironment environment) throws NamingException {
		super(impl, environment);
	}
	
    /**
     * Cancels out-standing operations on a Partition.
     *
     * @param ce Passed on to the wrapped partition's abortOperations.
     * @exception NdsPartitionOperationException Thrown when the operation fails.
     */
     public void abortOperations(String ce) throws NdsPartitionOperationException{
     	((NdsPartition)impl).abortOperations(ce);
     }
     
    /**
     * Cancels out-standing operations on a Partition.
     *
     * @param name Passed on to the wrapped partition's abortOperations.
     * @exception NdsPartitionOperationException Thrown when the operation fails.
     */
    public void abortOperations(Name name) throws NdsPartitionOperationException {
     	((NdsPartition)impl).abortOperations(name);
	}
}
