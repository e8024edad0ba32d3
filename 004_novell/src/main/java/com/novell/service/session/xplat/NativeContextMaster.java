/*
 * Native context for one tree that owns its duplicates. children holds each NativeContextDuplicate
 * that registered itself, and owner is the NativeContexts table that stored this master through
 * put. close shuts down every child, removes this master from the owner by tree name and then
 * frees its own handle. The owner must already be set, otherwise close throws
 * NullPointerException.
 */
package com.novell.service.session.xplat;

import java.util.Vector;

public class NativeContextMaster
		extends NativeContext
{
	//===========
	// Constants
	//===========

	private static final boolean DEBUG = false;
	private static final boolean CLOSE_DEBUG = false;

	//==================
	// Instance Members
	//==================

	Vector /*of NativeContextDuplicate*/ children = new Vector();

	String tree;

	NativeContexts owner;

	//=================
	// Instance Methods
	//=================

	public NativeContextMaster(int threadGroup, int contextHandle, String tree)
	{
		super(threadGroup,contextHandle);
		this.tree = tree;
	}

	//===========
	// Accessors
	//===========

	public void setOwner(NativeContexts owner)
	{
		this.owner = owner;
	}

	public String getTree()
	{
		return tree;
	}

	//***************************
	// non-interface methods
	//***************************

	public void addChild(NativeContextDuplicate child)
	{
		children.addElement(child);
	}

	public void removeChild(NativeContextDuplicate child)
	{
		children.removeElement(child);
	}

	public void close()
	{
		int elemCount = children.size();
		// The children are copied into an array first, because each child's close calls
		// removeChild and would change the Vector during the loop.
		NativeContext[] elements = new NativeContext[elemCount];
		children.copyInto(elements);
		for (int i = 0; i < elemCount; i++) {
			elements[i].close();
		}
		owner.remove(this);
		free();
	}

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
