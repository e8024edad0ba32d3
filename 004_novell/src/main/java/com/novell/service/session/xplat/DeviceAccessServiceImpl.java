/*
 * Implements device access by passing each call, with its handle, straight to a DeviceAccessJNI
 * native function. Each native call returns a status code. Zero means success, and any other value
 * is turned into an exception by NSIExceptionBuilder and thrown. Results come back through
 * one-element arrays that the native side fills in. No state is kept here, because the handle
 * belongs to the caller.
 */
package com.novell.service.session.xplat;

import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.jncpv2.cal.DeviceAccessJNI;
import com.novell.service.session.SessionException;

public class DeviceAccessServiceImpl
		implements DeviceAccessService
{
	//===========
	// Constants
	//===========

	private static final boolean DEBUG = false;
	private static final boolean S_DEBUG = false;

	//=================
	// Instance Methods
	//=================

	public DeviceAccessServiceImpl()
		throws SessionException
	{
	}

	//
	// DeviceAccessService Interface
	//
	public void close(int handle) throws SessionException {
		int err = DeviceAccessJNI.JDAClose(handle);
		if (err != 0)
		{
			throw NSIExceptionBuilder.build(err);
		}
	}

	public void flush(int handle) throws SessionException {
		int err = DeviceAccessJNI.JDAFlush(handle);
		if (err != 0)
		{
			throw NSIExceptionBuilder.build(err);
		}
	}

	public int getLength(int handle) throws SessionException {
		// One-element out-parameter that the native call fills; it is read only after a zero
		// status.
		int[] length = new int[1];
		int err = DeviceAccessJNI.JDAGetLength(handle,length);
		if (err != 0)
		{
			throw NSIExceptionBuilder.build(err);
		}
		return length[0];
	}

	public void setLength(int handle, int length) throws SessionException {
		int err = DeviceAccessJNI.JDASetLength(handle,length);
		if (err != 0)
		{
			throw NSIExceptionBuilder.build(err);
		}
	}

	public int getPosition(int handle) throws SessionException {
		int[] position = new int[1];
		int err = DeviceAccessJNI.JDAGetPosition(handle,position);
		if (err != 0)
		{
			throw NSIExceptionBuilder.build(err);
		}
		return position[0];
	}

	public void setPosition(int handle, int position, int howToMove) throws SessionException {
		// howToMove is passed through unchecked and is meant to be one of SEEK_SET, SEEK_CUR or
		// SEEK_END from the interface.
		int err = DeviceAccessJNI.JDASetPosition(handle,position,howToMove);
		if (err != 0)
		{
			throw NSIExceptionBuilder.build(err);
		}
	}

	public byte[] read(int handle, int count) throws SessionException {
		// The native call stores the bytes it read in buffer[0], and that array is returned as it
		// is.
		byte buffer[][] = new byte[1][];
		int err = DeviceAccessJNI.JDARead(handle,count,buffer);
		if (err != 0)
		{
			throw NSIExceptionBuilder.build(err);
		}

		return buffer[0];
	}

	public void write(int handle, byte[] buff) throws SessionException {
		int err = DeviceAccessJNI.JDAWrite(handle,buff);
		if (err != 0)
		{
			throw NSIExceptionBuilder.build(err);
		}
	}

}
