/*
 * Converts a path attribute value between its inherited fields and bytes laid out as an int name
 * space type, a volume name string and a path string. The byte constructor and toByte process
 * these three fields in the same order, and the copy constructor takes them from an existing
 * NdsPath.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsPath;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
*  This class stores data and make conversions between JND data and JNCP bytes with byte data for this class.
*/

public final class NetPath
extends NdsPath
implements NetAttributeValue, Serializable
{
	
	protected NetPath(byte [] byte_value) throws NSIException {
		try {
			EndianInputStream in = new EndianInputStream(byte_value);
			// The int comes first here, unlike several sibling formats where strings lead, so the
			// read order must not be rearranged.
			nameSpaceType = in.readLoHiInt();
			volumeName = in.readLoHiChars();
			// Any bytes after the path string are ignored.
			path = in.readLoHiChars();
		}
		catch (IOException io) {
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}	
	}

	protected NetPath(NdsPath data) {
		super(data);
	}

	public byte [] toByte() throws NSIException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			EndianOutputStream eout = new EndianOutputStream(out);
			eout.writeLoHiInt(nameSpaceType);
			eout.writeLoHiChars(volumeName);
			// Writes the two strings in the order the constructor reads them, volume name first
			// and then path.
			eout.writeLoHiChars(path);
			return out.toByteArray();
		}
		catch (IOException io) {
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}
	}
}
