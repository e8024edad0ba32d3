/*
 * Wrapper that PartitionContextFactory picks for base class "Partition". It adds no behaviour, and
 * its protected (PartitionDirContextWrappable, NdsEnvironment) constructor is the one that factory
 * locates by reflection.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.nds.naming.NdsEnvironment;
import com.novell.service.nds.naming.PartitionDirContextWrappable;

import java.io.Serializable;

import javax.naming.NamingException;

public class PartitionDirContext extends PartitionDirContextWrapper implements Serializable {
	
	protected PartitionDirContext(PartitionDirContextWrappable impl, NdsEnvironment environment) throws NamingException {
		super(impl, environment);
	}
}
