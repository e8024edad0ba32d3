package com.novell.service.nds;

import com.novell.service.nds.naming.NdsPartitionOperationException;

import javax.naming.Name;

/**
 * This interface specifies all of the operations that can be performed on an NDS 
 * Partition object.
 */
public interface NdsPartition {
	
	/**
	 * Remove all scheduled partition operations.
	 * <p>
	 * @param dn The name of the NDS partition directory context.
	 * @exception NdsPartitionOperationException The system detected an error during Partition operation.
	 */
	public void abortOperations ( String dn ) throws NdsPartitionOperationException;
	
	
	/**
	 * Remove all scheduled Partition operations.
	 * <p>
	 * @param dn The name of the NDS partition directory context.
	 * @exception NdsPartitionOperationException The system detected an error during Partition operation.
	 */
	public void abortOperations ( Name dn ) throws NdsPartitionOperationException;

}
