/*
 * Converts an object ACL attribute value between its inherited fields and bytes laid out as two
 * character strings followed by an int. In order, these are the protected attribute name, the
 * subject name and the privileges. The byte constructor and toByte handle the fields in exactly
 * this order, and the copy constructor takes them from an existing NdsObjectACL.
 */
package com.novell.service.nds.net;

import com.novell.java.io.EndianInputStream;
import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsObjectACL;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
*  This class stores data and make conversions between JND data and JNCP bytes with byte data for this class.
*/

public final class NetObjectACL
extends NdsObjectACL
implements NetAttributeValue, Serializable
{
	
	protected NetObjectACL(byte [] byte_value) throws NSIException {
		try {
			EndianInputStream in = new EndianInputStream(byte_value);
			protectedAttrName = in.readLoHiChars();
			// The order matters: swapping the two string reads would silently exchange the
			// protected attribute name and the subject name, because both use the same encoding.
			subjectName = in.readLoHiChars();
			// Only the privileges int follows the strings, and any later bytes are ignored.
			privileges = in.readLoHiInt();
		}
		catch (IOException io) {
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}	
	}

	protected NetObjectACL(NdsObjectACL data) {
		super(data);
	}

	public byte [] toByte() throws NSIException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			EndianOutputStream eout = new EndianOutputStream(out);
			eout.writeLoHiChars(protectedAttrName);
			eout.writeLoHiChars(subjectName);
			// Writing order mirrors the constructor's reading order field for field, so bytes
			// produced here parse back into the same values.
			eout.writeLoHiInt(privileges);
			return out.toByteArray();
		}
		catch (IOException io) {
			NSIException jx = new NSIException();
			jx.setRootCause(io);
			throw jx;
		}
	}
}
