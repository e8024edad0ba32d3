/*
 * Converts an octet string attribute value, a single byte array, to and from bytes laid out as an
 * int length followed by that many bytes. The byte constructor parses this layout, the copy
 * constructor takes the value from an existing NdsOctetString, and toByte writes the length and
 * bytes back.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsOctetString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
*  This class stores data and make conversions between JND data and JNCP bytes with byte data for this class.
*/

public final class NetOctetString
extends NdsOctetString
implements NetAttributeValue, Serializable
{
	
	protected NetOctetString(byte [] byte_value) throws NSIException {
		try {
			EndianInputStream in = new EndianInputStream(byte_value);
			int value_len = in.readLoHiInt();
			// A length greater than the whole input cannot be satisfied, so it fails before
			// allocating. For example, a 10-byte input that claims 4096 bytes is rejected here. A
			// length of 0 gives an empty value.
			if (value_len < 0 || value_len > byte_value.length)
				throw new IOException();
			value = new byte[value_len];
			// Fills all value_len bytes, so input that is shorter than declared ends up in the
			// catch below.
			in.readFully(value);
		}
		catch (IOException io) {
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}	
	}

	protected NetOctetString(NdsOctetString data) {
		super(data);
	}

	public byte [] toByte() throws NSIException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			EndianOutputStream eout = new EndianOutputStream(out);
			// The length is taken from the array itself, so the prefix always matches the bytes
			// that follow it.
			int value_len = value.length;
			eout.writeLoHiInt(value_len);
			eout.write(value);
			return out.toByteArray();
		}
		catch (IOException io) {
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}
	}
}
