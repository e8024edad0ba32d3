/*
 * Builds a one-attribute view of a replica. The attribute ID chosen by the caller, matched without
 * regard to case, selects which piece of data from the replica pointer, the sync info or the
 * server info becomes the attribute's values. Most IDs add one value, while the address IDs add
 * one value per address. An unrecognised ID throws InvalidAttributeIdentifierException.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.nds.NdsInteger;
import com.novell.service.nds.NdsNetAddress;
import com.novell.service.nds.NdsReplicaPointer;

import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.InvalidAttributeIdentifierException;

public class NetReplicaAttribute extends BasicAttribute
{
	public NetReplicaAttribute(String replicaDn, 
		String replicaName,
		NetEnvironment netEnv, 
		String certainAttributeId, 
		NdsReplicaPointer pointer, 
		NetReplicaSyncInfo syInfo, 
		NetReplicaServerInfo svrInfo)
		throws NamingException
	{
		super(certainAttributeId);
		int replicaType;

		PartitionFunctions pf = new PartitionFunctions(netEnv);

		if (certainAttributeId.equalsIgnoreCase("Name") == true)
		{
			// Name holds the replica DN as a plain string, while Partition Name uses replicaName.
			add(replicaDn);
		}
		else if (certainAttributeId.equalsIgnoreCase("Type") == true)
		{
			// The replica type field carries two 16-bit halves: Type keeps the low half, and State
			// takes the high half shifted down. For 0x00030001, Type is 1 and State is 3.
			replicaType = 0 | pointer.getReplicaType();
			replicaType = replicaType & 0x0000FFFF;
			add(new NdsInteger(replicaType));
		}
		else if (certainAttributeId.equalsIgnoreCase("State") == true)
		{
			replicaType = 0 | pointer.getReplicaType();
			replicaType = replicaType & 0xFFFF0000;
			replicaType = replicaType >> 16;
			add(new NdsInteger(replicaType));
		}
		else if (certainAttributeId.equalsIgnoreCase("Number") == true)
		{
			add(new NdsInteger(pointer.getReplicaNumber()));
		}
		else if (certainAttributeId.equalsIgnoreCase("Replica Address Hints") == true)
		{
			// Each address hint becomes a separate value of the attribute; an empty array leaves
			// the attribute with no values.
			NdsNetAddress [] addr = pointer.getReplicaAddressHint();
			int len = addr.length;
			for (int x = 0; x < len; x++)
			{
				add(addr[x]);
			}
		}
		/*
		** string returned without object class instance.
		*/
		else if (certainAttributeId.equalsIgnoreCase("Server Read") == true)
		{
			add(svrInfo.getServerRead());
		}
		else if (certainAttributeId.equalsIgnoreCase("Partition Name") == true)
		{
			add(replicaName);
		}
		else if (certainAttributeId.equalsIgnoreCase("Last Successful Sync Time") == true)
		{
			add(new NdsInteger(syInfo.getLastSyncTime()));
		}
		else if (certainAttributeId.equalsIgnoreCase("Sync Error") == true)
		{
			add(new NdsInteger(syInfo.getErrorCode()));
		}
		else if (certainAttributeId.equalsIgnoreCase("Replica Server Name") == true)
		{
			add(svrInfo.getServerName());
		}
		else if (certainAttributeId.equalsIgnoreCase("Replica Server Addresses") == true)
		{
			Vector addrVect = svrInfo.getNetAddresses();
			for (int ii = 0; ii < addrVect.size(); ii++)
			{
				add(addrVect.elementAt(ii));
			}
		}
		else if (certainAttributeId.equalsIgnoreCase("Replica Server Sync Time Unit") == true)
		{
			add(new NdsInteger(svrInfo.getTimeInSync()));
		}
		else if (certainAttributeId.equalsIgnoreCase("Modification Timestamp") == true)
		{
			add(svrInfo.getModificationTime());
		}
		else if (certainAttributeId.equalsIgnoreCase("Busy") == true)
		{
			add(svrInfo.getBusyState());
		}
		else
		{
			throw (new InvalidAttributeIdentifierException (certainAttributeId));
		}
		
	}
}
