/*
 * The partition operations of the directory tree, for the partition and replica contexts: tests
 * (is a name a partition root, is a server a replica of a partition), the replica ring read from
 * the partition root's Replica attribute, and the partition and replica changes, which go to the
 * directory service of the environment. Service failures come back as NamingExceptions.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.nds.NdsReplicaPointer;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;
import com.novell.service.nds.naming.NdsPartitionOperationException;
import com.novell.service.session.SessionException;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;

/**
 * Holds the environment whose service performs every call. Queries report service failures as
 * NamingExceptions, while the changes (add, remove, retype, sync, split, join, abort) report any
 * failure as an NdsPartitionOperationException.
 */
class PartitionFunctions
{
	private static NdsNamingExceptionFactory exceptionFactory = new NdsNamingExceptionFactory();

	private NetEnvironment environment;

	PartitionFunctions(NetEnvironment environment)
	{
		this.environment = environment;
	}

	/**
	 * An NSIException is mapped to its specific NamingException; any other exception is wrapped
	 * with its message and root cause.
	 */
	private NamingException namingException(Exception e)
	{
		if (e instanceof NSIException)
			return exceptionFactory.getNamingException((NSIException)e);
		NamingException ne = new NamingException(e.getMessage());
		ne.setRootCause(e);
		return ne;
	}

	/**
	 * Wraps any exception, unchecked ones too, so a caller of a partition change gets only this
	 * one exception type.
	 */
	private static NdsPartitionOperationException operationFailed(Exception e)
	{
		NdsPartitionOperationException pe = new NdsPartitionOperationException(e.getMessage());
		pe.setRootCause(e);
		return pe;
	}

	/**
	 * True when name is the root of the partition that holds it.
	 */
	boolean IsPartitionRoot(String name) throws NamingException
	{
		try
		{
			// Example: if the service reports the root of "OU=Sales.O=Org" as "ou=sales.o=org",
			// this returns true, because the names are compared without case.
			StringBuffer root = new StringBuffer();
			environment.getService().getPartitionRoot(name, root);
			return root.toString().equalsIgnoreCase(name);
		}
		catch (NSIException e)
		{
			// A name the service can't resolve counts as not being a root, not as an error; only a
			// session failure propagates.
			return false;
		}
		catch (SessionException e)
		{
			throw namingException(e);
		}
	}

	boolean IsAPartition(String name) throws NamingException
	{
		// A name counts as a partition exactly when it is a partition root.
		return IsPartitionRoot(name);
	}

	boolean IsAReplica(String replicaName, String partitionName) throws NamingException
	{
		return findReplica(partitionName, replicaName) != null;
	}

	private NdsReplicaPointer findReplica(String partitionName, String replicaName) throws NamingException
	{
		// Reads the partition root's Replica attribute. If it is missing, the lookup finds nothing
		// instead of throwing.
		Attribute ring = new NetEntryAttributes(partitionName, new String[] {"Replica"}, environment).get("Replica");
		if (ring == null)
			return null;
		for (NamingEnumeration e = ring.getAll(); e.hasMore();)
		{
			NdsReplicaPointer pointer = (NdsReplicaPointer)e.next();
			// Compares server names without case and returns the first pointer that matches.
			if (pointer.getServerName().equalsIgnoreCase(replicaName))
				return pointer;
		}
		return null;
	}

	NdsReplicaPointer getReplicaInfo(String partitionName, String replicaName) throws NamingException
	{
		NdsReplicaPointer pointer = findReplica(partitionName, replicaName);
		// Turns a lookup miss into NameNotFoundException, which the boolean IsAReplica avoids.
		if (pointer == null)
			throw new NameNotFoundException(replicaName);
		return pointer;
	}

	NetReplicaSyncInfo getReplicaSyncInfo(String partitionName, String replicaName) throws NamingException
	{
		// Called only to check that the replica exists; the returned info is new, with a last sync
		// time of 0 and an error code of 0.
		getReplicaInfo(partitionName, replicaName);
		return new NetReplicaSyncInfo();
	}

	/**
	 * The replica's server: its name and Network Address values, as read through the server of
	 * this environment.
	 */
	NetReplicaServerInfo getReplicaServerInfo(String partitionName, String replicaName) throws NamingException
	{
		getReplicaInfo(partitionName, replicaName);
		NetReplicaServerInfo info = new NetReplicaServerInfo();
		info.setServerName(replicaName);
		// String.valueOf turns a null host into the text "null" rather than failing.
		info.setServerRead(String.valueOf(environment.getServiceHost()));
		// A second read, this time of the server's own entry; if it has no Network Address values,
		// the vector stays empty.
		Attribute addresses = new NetEntryAttributes(replicaName, new String[] {"Network Address"}, environment).get("Network Address");
		if (addresses != null)
			for (NamingEnumeration e = addresses.getAll(); e.hasMore();)
				info.getNetAddresses().addElement(e.next());
		return info;
	}

	NetPartitionSyncInfo getPartitionSyncInfo(String partitionName) throws NamingException
	{
		// Only the entry name and the server it was read from are set; the other fields keep their
		// defaults.
		NetPartitionSyncInfo info = new NetPartitionSyncInfo();
		info.setEntryName(partitionName);
		info.setServerRead(String.valueOf(environment.getServiceHost()));
		return info;
	}

	void AddReplica(String serverName, String partitionName, int replicaType) throws NdsPartitionOperationException
	{
		try
		{
			environment.getService().addReplica(serverName, partitionName, replicaType);
		}
		catch (Exception e)
		{
			// The same wrapping is used by every change below, so the service's own exception
			// reaches the caller only as the root cause.
			throw operationFailed(e);
		}
	}

	void RemoveReplica(String serverName, String partitionName) throws NdsPartitionOperationException
	{
		try
		{
			environment.getService().removeReplica(serverName, partitionName);
		}
		catch (Exception e)
		{
			throw operationFailed(e);
		}
	}

	void changeReplicaType(String replicaName, String partitionName, int replicaType) throws NdsPartitionOperationException
	{
		try
		{
			environment.getService().changeReplicaType(replicaName, partitionName, replicaType);
		}
		catch (Exception e)
		{
			throw operationFailed(e);
		}
	}

	/**
	 * Has the replica on replicaName synchronize the partition to targetServer.
	 */
	void syncReplica(String replicaName, String partitionName, String targetServer, int timeout, int flags) throws NdsPartitionOperationException
	{
		try
		{
			environment.getService().syncReplicaToServer(replicaName, partitionName, targetServer, timeout, flags);
		}
		catch (Exception e)
		{
			throw operationFailed(e);
		}
	}

	/**
	 * Schedules the synchronization of the partition held by replicaName.
	 */
	void syncReplica(String replicaName, String partitionName, int flags) throws NdsPartitionOperationException
	{
		try
		{
			environment.getService().syncPartition(replicaName, partitionName, flags);
		}
		catch (Exception e)
		{
			throw operationFailed(e);
		}
	}

	void SplitPartition(String name, int flags) throws NdsPartitionOperationException
	{
		try
		{
			environment.getService().splitPartition(name, flags);
		}
		catch (Exception e)
		{
			throw operationFailed(e);
		}
	}

	void JoinPartition(String name, int flags) throws NdsPartitionOperationException
	{
		try
		{
			environment.getService().joinPartitions(name, flags);
		}
		catch (Exception e)
		{
			throw operationFailed(e);
		}
	}

	void AbortOperations(String name) throws NdsPartitionOperationException
	{
		try
		{
			environment.getService().abortPartitionOperation(name);
		}
		catch (Exception e)
		{
			throw operationFailed(e);
		}
	}
}
