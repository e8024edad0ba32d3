/*
 * Base type for a native context, holding two integers: a thread group and a context handle.
 * Subclasses decide what close does. free releases the native side through
 * Natives.freeNativeContext and ignores a SessionException from it. toString prints both values in
 * hex, so handle 255 and group 16 give "NativeContext$:C=0xff:TG=0x10".
 */
package com.novell.service.session.xplat;

import com.novell.service.session.SessionException;

public abstract class NativeContext
{
	//===========
	// Constants
	//===========

	private static final boolean DEBUG = false;
	private static final boolean I_DEBUG = false;
	private static final boolean S_DEBUG = false;

	//==================
	// Instance Members
	//==================

	public int threadGroup;
	public int contextHandle = -1;

	//=================
	// Instance Methods
	//=================

	public NativeContext(int threadGroup, int contextHandle)
	{
		this.threadGroup = threadGroup;
		this.contextHandle = contextHandle;
	}

	public abstract void close();

	public void free()
	{
		try {
			// Failures are swallowed so the close paths can call free without throwing, which
			// leaves callers unable to tell whether the release worked.
			Natives.freeNativeContext(this);
		} catch (SessionException ignore) {
		}
	}

	//***************************
	// non-interface methods
	//***************************

	public String toString()
	{
		String retval = "";

		StringBuffer s = new StringBuffer();

		s.append("NativeContext$");
		{
			s.append(":C=0x"+Integer.toHexString(contextHandle));
			s.append(":TG=0x"+Integer.toHexString(threadGroup));
		}
		retval = s.toString();

		return retval;
	}

}
