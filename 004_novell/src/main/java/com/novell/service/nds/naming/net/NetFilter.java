/*
 * Builds a search filter on the service side, one token at a time. The constructor allocates a
 * filter handle through NetService. Each addFilterToken overload appends an operator or a value
 * token to that handle. putFilter then tells the service to place the filter in a NetBuffer. Every
 * SessionException, and any IOException from encoding, is rethrown as NSIException with the
 * original as root cause.
 */
package com.novell.service.nds.naming.net;

import com.novell.java.io.EndianOutputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetBuffer;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.session.SessionException;
import com.novell.service.toolkit.jcl.NWInteger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A <code>NetFilter</code> object contains the search attribute filter. This is
 * a built-in method for returning only those entries that match certain
 * criteria.
 */
public class NetFilter {
	/**
	 * Filter handle returned by allocFilter; every later call identifies the filter by it.
	 */
	private int curHandle;
	private NetService service;
	private Vector vector;

	public NetFilter(NetService service) throws NSIException {
		this.vector = new Vector();
		NWInteger handle = new NWInteger();
		try {
			this.service = service;
			service.allocFilter(handle);
			this.curHandle = handle.getValue();
		} catch (SessionException e) {
			NSIException e2 = new NSIException();
			e2.setRootCause(e);
			throw e2;
		}
	}

	public void addFilterToken(int operatorToken) throws NSIException {
		try {
			// Operator tokens carry no value bytes and zero flags.
			service.addFilterToken(curHandle, operatorToken, null, 0x0);
		} catch (SessionException e) {
			NSIException e2 = new NSIException();
			e2.setRootCause(e);
			throw e2;
		}
	}

	public void addFilterToken(int filterType, String value, int flags)
			throws NSIException {
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			EndianOutputStream endianOutputStream = new EndianOutputStream(
					byteArrayOutputStream);

			// The string is encoded in memory with writeLoHiChars, and the service receives these
			// bytes instead of a Java String.
			endianOutputStream.writeLoHiChars(value);

			byte[] byteValue = byteArrayOutputStream.toByteArray();

			service.addFilterToken(curHandle, filterType, byteValue, flags);
		} catch (IOException e) {
			NSIException e2 = new NSIException();
			e2.setRootCause(e);
			throw e2;
		} catch (SessionException e) {
			NSIException e2 = new NSIException();
			e2.setRootCause(e);
			throw e2;
		}
	}

	public void addFilterToken(int filterType, byte[] value, int flags)
			throws NSIException {
		try {
			// The bytes and flags are passed to the service as given, with no encoding.
			service.addFilterToken(curHandle, filterType, value, flags);
		} catch (SessionException e) {
			NSIException e2 = new NSIException();
			e2.setRootCause(e);
			throw e2;
		}
	}

	public void putFilter(NetBuffer handle) throws NSIException {
		try {
			// Passes the buffer's own handle and this filter's handle to the service.
			service.putFilter(handle.getHandle(), curHandle);
		} catch (SessionException e) {
			NSIException e2 = new NSIException();
			e2.setRootCause(e);
			throw e2;
		}
	}
}
