/*
 * Makes the partition contexts of the tree for the ncp transport: "Partition Root" (the root of
 * all partitions), "Partition" (one partition by its root's name) and "Replica" (partition and
 * server name).
 */
package com.novell.service.nds.naming.net;

import com.novell.service.nds.naming.NdsPartitionNameParser;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

public class PartitionContextFactory
{
	private static NdsPartitionNameParser parser = new NdsPartitionNameParser();

	public Context getContextInstance(String name, String type, NetEnvironment environment)
		throws NamingException
	{
		if (type.equals("Partition Root"))
			return new NetPartitionRootContext(parser.parse(name), environment);
		if (type.equals("Partition"))
			return new NetPartitionDirContext(name, environment);
		if (type.equals("Replica"))
			return new NetReplicaDirContext(parser.parse(name), environment);
		throw new OperationNotSupportedException(type);
	}
}
