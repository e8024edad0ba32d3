/*
 * Converts a hold attribute value, made of an object name followed by an int amount, between its
 * inherited fields and bytes. The byte constructor reads the two fields in that order, and the
 * copy constructor takes them from an existing NdsHold. toByte writes them back in the same order
 * the constructor reads them.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsHold;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
*  This class stores data and make conversions between JND data and JNCP bytes with byte data for this class.
*/

public final class NetHold
extends NdsHold
implements NetAttributeValue, Serializable
{
	
	protected NetHold(byte [] byte_value) throws NSIException {
		try {
			EndianInputStream in = new EndianInputStream(byte_value);
			objectName = in.readLoHiChars();
			// Only the name and one int are read, and any bytes after the amount are ignored.
			amount = in.readLoHiInt();
		}
		catch (IOException io) {
			// The IOException is wrapped so that callers only deal with NSIException and can still
			// reach the underlying cause.
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}	
	}

	protected NetHold(NdsHold data) {
		super(data);
	}

	public byte [] toByte() throws NSIException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			EndianOutputStream eout = new EndianOutputStream(out);
			eout.writeLoHiChars(objectName);
			eout.writeLoHiInt(amount);
			return out.toByteArray();
		}
		catch (IOException io) {
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}
	}
}
