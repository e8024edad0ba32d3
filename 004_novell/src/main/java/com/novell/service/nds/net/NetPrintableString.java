/*
 * Converts a printable string attribute value between its inherited value field and one LoHi
 * character string. The byte constructor reads it, the copy constructor takes it from an existing
 * NdsPrintableString, and toByte writes the same single string back.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsPrintableString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
*  This class stores data and make conversions between JND data and JNCP bytes with byte data for this class.
*/

public final class NetPrintableString
extends NdsPrintableString
implements NetAttributeValue, Serializable
{
	
	protected NetPrintableString(byte [] byte_value) throws NSIException {
		try {
			EndianInputStream in = new EndianInputStream(byte_value);
			// Only one string is read, and bytes left after it are ignored.
			value = in.readLoHiChars();
		}
		catch (IOException io) {
			// A read failure is passed up as NSIException, with the IOException set as its root
			// cause.
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}	
	}

	protected NetPrintableString(NdsPrintableString data) {
		super(data);
	}

	public byte [] toByte() throws NSIException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			EndianOutputStream eout = new EndianOutputStream(out);
			// Output contains only this string, which is the layout the byte constructor expects.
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
