/*
 * Converts an octet list attribute value, an array of byte arrays, to and from bytes. The layout
 * is an int entry count, then for each entry an int length followed by that many bytes. The byte
 * constructor rebuilds the array entry by entry, the copy constructor takes it from an existing
 * NdsOctetList, and toByte writes the same length-prefixed entries.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsOctetList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
*  This class stores data and make conversions between JND data and JNCP bytes with byte data for this class.
*/

public final class NetOctetList
extends NdsOctetList
implements NetAttributeValue, Serializable
{
	
	protected NetOctetList(byte [] byte_value) throws NSIException {
		try {
			EndianInputStream in = new EndianInputStream(byte_value);
			int example_len = in.readLoHiInt();
			// An entry count above the total input size cannot be met, so it is rejected before
			// the outer array is allocated. A count of 0 gives an empty list.
			if (example_len < 0 || example_len > byte_value.length)
				throw new IOException();
			values = new byte[example_len][];
			for (int i = 0; i < example_len; i++) {
				int value_len = in.readLoHiInt();
				// Each entry length is checked against the whole input separately. For example,
				// with a 40-byte input, an entry that claims 100 bytes fails here.
				if (value_len < 0 || value_len > byte_value.length)
					throw new IOException();
				byte [] value = new byte[value_len];
				// Reads exactly value_len bytes, so the next entry's length field starts right
				// after them.
				in.readFully(value);
				values[i] = value;
			}
		}
		catch (IOException io) {
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}	
	}

	protected NetOctetList(NdsOctetList data) {
		super(data);
	}

	public byte [] toByte() throws NSIException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			EndianOutputStream eout = new EndianOutputStream(out);
			// The count written here is the array length, so the reader loops exactly as many
			// times as entries are written below.
			int values_len = values.length;
			eout.writeLoHiInt(values_len);
			for (int i = 0; i < values_len; i++) {
				byte [] value = values[i];
				int value_len = value.length;
				// Each entry carries its own length so that the reader can split the concatenated
				// bytes back into separate arrays.
				eout.writeLoHiInt(value_len);
				eout.write(value);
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
