/*
 * Converts a network address attribute value between its inherited fields and bytes laid out as an
 * int type, an int length, and then that many address bytes. The byte constructor parses this
 * layout and the copy constructor takes it from an existing NdsNetAddress. toByte writes the same
 * three parts, taking the length from the address array itself.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsNetAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
*  This class stores data and make conversions between JND data and JNCP bytes with byte data for this class.
*/

public final class NetNetAddress
extends NdsNetAddress
implements NetAttributeValue, Serializable
{
	
	protected NetNetAddress(byte [] byte_value) throws NSIException {
		try {
			EndianInputStream in = new EndianInputStream(byte_value);
			type = in.readLoHiInt();
			int address_len = in.readLoHiInt();
			// A declared length beyond the whole input cannot be read, so it fails before
			// allocating. For example, a 12-byte input claiming 500 address bytes is rejected
			// here.
			if (address_len < 0 || address_len > byte_value.length)
				throw new IOException();
			address = new byte[address_len];
			// Fills the array completely, so input shorter than the declared length ends in the
			// catch below.
			in.readFully(address);
		}
		catch (IOException io) {
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}	
	}

	protected NetNetAddress(NdsNetAddress data) {
		super(data);
	}

	public byte [] toByte() throws NSIException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			EndianOutputStream eout = new EndianOutputStream(out);
			eout.writeLoHiInt(type);
			// The length comes from the array itself, so the count and the bytes written after it
			// always agree.
			eout.writeLoHiInt(address.length);
			eout.write(address);
			return out.toByteArray();
		}
		catch (IOException io) {
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}
	}
}
