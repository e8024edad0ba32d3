/*
 * Keeps a fixed 32-byte array and copies it on every get and set.
 */
package com.novell.service.jncpv2.net;

import java.io.Serializable;

public final class NetAsn1ID implements Serializable
{
	private byte[] data = new byte[32];

	public byte[] getData()
	{
		byte[] bDataCopy = new byte[32];
		System.arraycopy(data, 0, bDataCopy, 0, 32);
		return bDataCopy;
	}

	public void setData(byte[] data)
	{
		// Copies exactly 32 bytes, so extra bytes are ignored and a shorter array throws an index
		// exception.
		System.arraycopy(data, 0, this.data, 0, 32);
	}
}
