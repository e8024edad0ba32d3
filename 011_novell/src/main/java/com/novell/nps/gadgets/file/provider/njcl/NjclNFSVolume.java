/*
 * Models a volume entry from a JNDI listing. Only its name, taken from the NameClassPair at
 * construction, is kept; every other NFSVolume query returns a fixed value (null, or 0 for size).
 */
package com.novell.nps.gadgets.file.provider.njcl;

import com.novell.nps.gadgets.file.provider.NFSVolume;

import java.util.Hashtable;

import javax.naming.NameClassPair;

public class NjclNFSVolume extends NFSVolume
{
	/*
	 * Create an NjclNFSVolume from a naming entry
	 */
	public NjclNFSVolume (NameClassPair ncp)
	{
		// A null entry leaves name null.
		if (ncp != null)
		{
			name = ncp.getName();
		}
	}
	
	/**
	 * Private, so a volume can only be made from a naming entry.
	 */
	private NjclNFSVolume()
	{
	}
	
	public java.util.Collection getAttributes()
	{
		return null;
	}
	
	public java.util.Collection getAccessRights()
	{
		return null;
	}
	
	public String toXML()
	{
		return null;
	}
	
	/**
	 * Unlike the directory and file classes, a volume has no timestamp setter, so this is always
	 * null.
	 */
	public Hashtable getTimestamps()
	{
		return null;
	}
	
	public String getName()
	{
		return (name);
	}
	
	public java.lang.String getExtension()
	{
		return null;
	}

	public long getSize()
	{
		return 0;
	}
	
	//===================================================================================================================================================
	//	Instance Variables	
	//===================================================================================================================================================
	
	private String name = null;	
	
}
