/*
 * Converts a numeric string attribute value between its inherited value field and one LoHi
 * character string. The byte constructor reads the string, the copy constructor takes it from an
 * existing NdsNumericString, and toByte writes it back in the layout the constructor reads.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsNumericString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
*  This class stores data and make conversions between JND data and JNCP bytes with byte data for this class.
*/

public final class NetNumericString
extends NdsNumericString
implements NetAttributeValue, Serializable
{
	
	protected NetNumericString(byte [] byte_value) throws NSIException {
		try {
			EndianInputStream in = new EndianInputStream(byte_value);
			// Only the first string is read, and any bytes after it are ignored.
			value = in.readLoHiChars();
		}
		catch (IOException io) {
			// Failures while reading reach callers only as NSIException, with the IOException kept
			// as its root cause.
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}	
	}

	protected NetNumericString(NdsNumericString data) {
		super(data);
	}

	public byte [] toByte() throws NSIException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			EndianOutputStream eout = new EndianOutputStream(out);
			// Output holds this one string and nothing else.
			eout.writeLoHiChars(value);
			return out.toByteArray();
		}
		catch (IOException io) {
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}
	}
}
