/*
 * Wraps a byte array so that each getInputStream call returns a new stream reading it from the
 * start.
 */
package com.novell.commerce.snapin;

import com.novell.admin.ns.InputStreamFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

final class ByteStreamFactory implements InputStreamFactory {

	private byte m_bytes[];

	public ByteStreamFactory(byte[] bytes) {
		m_bytes = bytes;
	}

	public InputStream getInputStream() {

		return new ByteArrayInputStream(m_bytes);
	}

}
