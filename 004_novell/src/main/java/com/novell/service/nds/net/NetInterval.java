/*
 * Converts an interval attribute value between its inherited value field and one int in the LoHi
 * byte layout. The byte constructor parses it, the copy constructor takes it from an existing
 * NdsInterval, and toByte produces the bytes the constructor accepts.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsInterval;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
*  This class stores data and make conversions between JND data and JNCP bytes with byte data for this class.
*/

public final class NetInterval
extends NdsInterval
implements NetAttributeValue, Serializable
{
	
	protected NetInterval(byte [] byte_value) throws NSIException {
		try {
			EndianInputStream in = new EndianInputStream(byte_value);
			// Only one int is read, and extra input bytes are left unread without an error.
			value = in.readLoHiInt();
		}
		catch (IOException io) {
			// A short or unreadable input surfaces as NSIException carrying the IOException as its
			// root cause.
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}	
	}

	protected NetInterval(NdsInterval data) {
		super(data);
	}

	public byte [] toByte() throws NSIException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			EndianOutputStream eout = new EndianOutputStream(out);
			// Output holds only this int, which matches the constructor's reading order.
			eout.writeLoHiInt(value);
			return out.toByteArray();
		}
		catch (IOException io) {
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}
	}
}
