/*
 * Lists the entries under baseDn for the given scope in one service call at construction, then
 * hands them out in order through the Enumeration interface.
 */
package com.novell.service.jncpv2.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.session.SessionException;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class NetEntryInfoEnumerator implements Enumeration {
	private NetEntryInfo[] entries;

	private int count;

	public NetEntryInfoEnumerator(NetService service, String baseDn, int scope)
			throws NSIException {
		try {
			count = 0;
			entries = service.listEntries(baseDn, scope);
		} catch (SessionException e) {
			throw new NSIException();
		}
	}

	public boolean hasMoreElements() {
		// True while the cursor, which starts at 0, is below the array length.
		if (count >= entries.length)
			return false;
		else
			return true;
	}

	public Object nextElement() {
		try {
			// Past the end, the array error is turned into the NoSuchElementException that
			// Enumeration callers expect.
			return entries[count++];
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new NoSuchElementException();
		}
	}
}
