/*
 * Converts a postal address attribute value, six character strings held in the inherited value
 * array, to and from bytes. The byte constructor reads exactly six strings in sequence, the copy
 * constructor takes them from an existing NdsPostalAddress, and toByte writes the same six strings
 * in the same order.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsPostalAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
*  This class stores data and make conversions between JND data and JNCP bytes with byte data for this class.
*/

public final class NetPostalAddress
extends NdsPostalAddress
implements NetAttributeValue, Serializable
{
	
	protected NetPostalAddress(byte [] byte_value) throws NSIException {
		try {
			EndianInputStream in = new EndianInputStream(byte_value);
			// The loop fills existing slots and never allocates, so value must already hold at
			// least six entries. Input with fewer than six strings fails inside the loop.
			for (int i = 0; i < 6; i++)
				value[i] = in.readLoHiChars();
		}
		catch (IOException io) {
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}	
	}

	protected NetPostalAddress(NdsPostalAddress data) {
		super(data);
	}

	public byte [] toByte() throws NSIException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			EndianOutputStream eout = new EndianOutputStream(out);
			// Always writes six strings whatever the array length, so the count matches what the
			// constructor reads back.
			for (int i = 0; i < 6; i++)
				eout.writeLoHiChars(value[i]);
			return out.toByteArray();
		}
		catch (IOException io) {
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}
	}
}
