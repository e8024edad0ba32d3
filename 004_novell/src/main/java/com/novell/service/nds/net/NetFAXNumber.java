/*
 * Converts a fax number attribute value between its inherited fields and a flat byte layout: a
 * character string for the telephone number, an int count, then that many parameter bytes. The
 * byte constructor parses this layout. The copy constructor takes the fields from an existing
 * NdsFAXNumber. toByte writes the fields back in the same order, so a change to the layout must be
 * made in both places.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsFAXNumber;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
*  This class stores data and make conversions between JND data and JNCP bytes with byte data for this class.
*/

public final class NetFAXNumber
extends NdsFAXNumber
implements NetAttributeValue, Serializable
{
	
	protected NetFAXNumber(byte [] byte_value) throws NSIException {
		try {
			EndianInputStream in = new EndianInputStream(byte_value);
			telephoneNumber = in.readLoHiChars();
			bitCount = in.readLoHiInt();
			// A count larger than the whole input can never be met, so it is rejected before
			// allocating. For example, a 20-byte input that claims 1000 parameter bytes fails here
			// instead of allocating 1000 bytes.
			if (bitCount < 0 || bitCount > byte_value.length)
				throw new IOException();
			parameters = new byte[bitCount];
			in.readFully(parameters);
		}
		catch (IOException io) {
			// Every read failure, including input that ends early, reaches callers as an
			// NSIException with the IOException kept as its root cause.
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}	
	}

	protected NetFAXNumber(NdsFAXNumber data) {
		super(data);
	}

	public byte [] toByte() throws NSIException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			EndianOutputStream eout = new EndianOutputStream(out);
			eout.writeLoHiChars(telephoneNumber);
			// The count written here comes from bitCount, and the bytes written after it are the
			// whole parameters array.
			eout.writeLoHiInt(bitCount);
			eout.write(parameters);
			return out.toByteArray();
		}
		catch (IOException io) {
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}
	}
}
