/*
 * Converts a replica pointer attribute value to and from bytes. The layout is a server name
 * string, then int replica type and int replica number, then an int count of address hints. Each
 * hint is encoded as an int type, an int length and that many address bytes. The byte constructor
 * builds a new NdsNetAddress for each hint, the copy constructor takes the fields from an existing
 * NdsReplicaPointer, and toByte writes the hints back from each address's type, length and bytes.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsNetAddress;
import com.novell.service.nds.NdsReplicaPointer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
*  This class stores data and make conversions between JND data and JNCP bytes with byte data for this class.
*/

public final class NetReplicaPointer
extends NdsReplicaPointer
implements NetAttributeValue, Serializable
{
	
	protected NetReplicaPointer(byte [] byte_value) throws NSIException {
		try {
			EndianInputStream in = new EndianInputStream(byte_value);
			serverName = in.readLoHiChars();
			replicaType = in.readLoHiInt();
			replicaNumber = in.readLoHiInt();
			int example_len = in.readLoHiInt();
			// A hint count above the total input size is rejected before the hint array is
			// allocated. A count of 0 gives an empty hint array.
			if (example_len < 0 || example_len > byte_value.length)
				throw new IOException();
			replicaAddressHint = new NdsNetAddress[example_len];
			for (int i = 0; i < example_len; i++) {
				int address_type = in.readLoHiInt();
				int address_len = in.readLoHiInt();
				// Each address length is checked against the whole input. For example, with a
				// 30-byte input, a hint that claims 64 address bytes fails here.
				if (address_len < 0 || address_len > byte_value.length)
					throw new IOException();
				byte [] address = new byte[address_len];
				in.readFully(address);
				// Each hint is built from its own freshly read type and bytes, so no buffer is
				// shared between hints.
				replicaAddressHint[i] = new NdsNetAddress(address_type, address);
			}
		}
		catch (IOException io) {
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}	
	}

	protected NetReplicaPointer(NdsReplicaPointer data) {
		super(data);
	}

	public byte [] toByte() throws NSIException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			EndianOutputStream eout = new EndianOutputStream(out);
			eout.writeLoHiChars(serverName);
			eout.writeLoHiInt(replicaType);
			eout.writeLoHiInt(replicaNumber);
			// The count written is the array length, so the reader loops once for each hint
			// written below.
			int values_len = replicaAddressHint.length;
			eout.writeLoHiInt(values_len);
			for (int i = 0; i < values_len; i++) {
				eout.writeLoHiInt((int) replicaAddressHint[i].getType());
				// The length written here is what the reader uses to size the address read, so it
				// must equal the length of the array from getAddress on the next line. Otherwise
				// later hints would be misparsed.
				eout.writeLoHiInt((int) replicaAddressHint[i].getLength());
				eout.write(replicaAddressHint[i].getAddress());
			}
			return out.toByteArray();
		}
		catch (IOException io) {
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}
	}
}
