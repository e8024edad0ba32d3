/*
 * Converts an integer attribute value between its inherited value field and a single int written
 * with the LoHi stream methods. The byte constructor reads it, the copy constructor takes it from
 * an existing NdsInteger, and toByte writes it back.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsInteger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
*  This class stores data and make conversions between JND data and JNCP bytes with byte data for this class.
*/

public final class NetInteger
extends NdsInteger
implements NetAttributeValue, Serializable
{
	
	protected NetInteger(byte [] byte_value) throws NSIException {
		try {
			EndianInputStream in = new EndianInputStream(byte_value);
			// Only the first int is read, and trailing bytes in the input are ignored rather than
			// rejected.
			value = in.readLoHiInt();
		}
		catch (IOException io) {
			// Wrapping keeps NSIException as the only failure type callers see, while the
			// IOException stays available as the root cause.
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}	
	}

	protected NetInteger(NdsInteger data) {
		super(data);
	}

	public byte [] toByte() throws NSIException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			EndianOutputStream eout = new EndianOutputStream(out);
			// Output holds exactly this one int, which is the same layout the byte constructor
			// expects.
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
