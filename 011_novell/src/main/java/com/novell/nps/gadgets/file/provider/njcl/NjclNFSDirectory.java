/*
 * Models a directory entry from a JNDI listing. The constructor keeps only the entry's name, and a
 * timestamp table can be attached later with setTimestamps. Name and timestamps are the only
 * state; the other NFSDirectory queries return fixed values (null collections, null XML and
 * extension, size 0).
 */
package com.novell.nps.gadgets.file.provider.njcl;

import com.novell.nps.gadgets.file.provider.NFSDirectory;

import java.util.Hashtable;

import javax.naming.NameClassPair;

public class NjclNFSDirectory extends NFSDirectory
{
	/*
	 * Create an NjclNFSDirectory from a naming entry
	 */
	public NjclNFSDirectory (NameClassPair ncp)
	{
		// A null entry leaves name null, and getName then returns null.
		if (ncp != null)
		{
			name = ncp.getName();
		}
	}
	
	/**
	 * Private, so outside code can only build a directory from a NameClassPair.
	 */
	private NjclNFSDirectory()
	{
	}
	
	public java.lang.String toXML()
	{
		return null;
	}
	
	public Hashtable getTimestamps()
	{
		return theTimestamps;
	}
	
	public void setTimestamps(Hashtable timestamps)
	{
		// Keeps the caller's table reference itself, so later changes to that table show up
		// through getTimestamps.
		theTimestamps = timestamps;
	}

	public java.util.Collection getAttributes()
	{
		return null;
	}
	
	public java.util.Collection getAccessRights()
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
	private Hashtable theTimestamps = null;

}
