/*
 * Table of master native contexts keyed by tree name. put stores a master under its getTree value,
 * returns any master it replaced for that tree, and makes this table the master's owner so that
 * the master's close can remove it. remove and contains also go by tree name. The enumerations
 * come straight from the underlying Hashtable.
 */
package com.novell.service.session.xplat;

import com.novell.service.session.SessionException;

import java.util.Enumeration;
import java.util.Hashtable;

public class NativeContexts
{
	//==================
	// Instance Members
	//==================

	private Hashtable nativeContexts = new Hashtable();

	//=================
	// Instance Methods
	//=================

	NativeContexts()
	{
	}

	//
	// Methods
	//

	public NativeContextMaster put(NativeContextMaster key)
			throws SessionException
	{
		NativeContextMaster retval = null;

		String tree = key.getTree();
		// Hashtable rejects a null key with NullPointerException, so a master whose tree is null
		// cannot be stored.
		retval = (NativeContextMaster) nativeContexts.put(tree,key);
		key.setOwner(this);

		return retval;
	}

	public NativeContextMaster get(String key)
			throws SessionException
	{

		NativeContextMaster retval = null;

		retval = (NativeContextMaster) nativeContexts.get(key);

		return retval;
	}

	public NativeContextMaster remove(NativeContextMaster key)
	{
		// Removes the entry stored under this master's tree name only when it is this same
		// master; a newer master stored for that tree is left in place.
		String tree = key.getTree();
		synchronized (nativeContexts)
		{
			if (nativeContexts.get(tree) != key)
				return null;
			return (NativeContextMaster) nativeContexts.remove(tree);
		}
	}

	public boolean contains(NativeContextMaster value)
			throws SessionException
	{
		return nativeContexts.containsKey(value.getTree());
	}

	public boolean contains(String key)
			throws SessionException
	{
		return nativeContexts.containsKey(key);
	}

	public Enumeration nativeContexts()
	{
		return nativeContexts.elements();
	}

	public Enumeration trees()
	{
		return nativeContexts.keys();
	}

	public int size()
	{
		return nativeContexts.size();
	}

}
