/*
 * Walks the attribute records that NetService.readAttributes returns for a path, scope, buffer
 * handle and index, all read up front in the constructor. A SessionException there becomes a plain
 * NSIException.
 */
package com.novell.service.jncpv2.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.session.SessionException;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class NetAttrRecordEnumerator implements Enumeration
{
	private NetAttrRecord[]	records;
	private int				count;

	public NetAttrRecordEnumerator(NetService service, String path, int scope, NetBuffer buffer, int index)
			throws NSIException
	{
		try
		{
			count = 0;
			records = service.readAttributes(path, scope, buffer.getHandle(), index);
		}
		catch (SessionException se)
		{
			throw new NSIException();
		}
	}

	public boolean hasMoreElements()
	{
		if (count < records.length)
			return true;
		return false;
	}

	public Object nextElement()
	{
		try
		{
			// count advances even past the end, and the resulting array exception becomes the
			// NoSuchElementException that Enumeration expects.
			return records[count++];
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			throw new NoSuchElementException();
		}
	}
}
