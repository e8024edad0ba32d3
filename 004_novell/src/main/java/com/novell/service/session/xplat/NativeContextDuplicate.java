/*
 * Native context tied to a master context. It takes the master's thread group and adds itself to
 * the master's child list when constructed. On close it removes itself from that list and then
 * frees its own handle.
 */
package com.novell.service.session.xplat;

public class NativeContextDuplicate
	extends NativeContext
{
	//==================
	// Instance Members
	//==================

	protected NativeContextMaster master;

	//=================
	// Instance Methods
	//=================

	public NativeContextDuplicate(NativeContextMaster master, int contextHandle)
	{
		super(master.threadGroup,contextHandle);
		(this.master = master).addChild(this);
	}

	public void close()
	{
		master.removeChild(this);
		free();
	}

	//***************************
	// non-interface methods
	//***************************

	public String toString()
	{
		String retval = "";

		StringBuffer s = new StringBuffer();

		s.append("NativeContextDuplicate$");
		{
			s.append(":C=0x"+Integer.toHexString(contextHandle));
			s.append(":TG=0x"+Integer.toHexString(threadGroup));
		}
		retval = s.toString();

		return retval;
	}

}
