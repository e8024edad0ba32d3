/*
 * Models a file entry from a JNDI listing. The name comes from the NameClassPair at construction,
 * while size and timestamps are filled in afterwards through setSize and setTimestamps. Those
 * three fields are the only state; attribute, access-right and XML queries return null.
 */
package com.novell.nps.gadgets.file.provider.njcl;

import com.novell.nps.gadgets.file.provider.NFSFile;

import java.util.Hashtable;

import javax.naming.NameClassPair;

public class NjclNFSFile extends NFSFile
{
		/*
		 * Create an NjclNFSFile
		 */
	public NjclNFSFile(NameClassPair ncp)
	{
		// A null entry leaves name null, which getName passes back unchanged.
		if (ncp != null)
		{
			name = ncp.getName();
		}
	}
	
	/**
	 * Private, so every instance has gone through the NameClassPair constructor.
	 */
	private NjclNFSFile()
	{
	}
	
	public java.util.Collection getAttributes ()
	{
		return null;
	}

	public java.util.Collection getAccessRights ()
	{
		return null;
	}

	public String toXML()
	{
		return null;
	}
	
	public Hashtable getTimestamps()
	{
		return theTimestamps;
	}
	
	public void setTimestamps(Hashtable timestamps)
	{
		// Stores the reference as given, so getTimestamps returns the very table passed in here.
		theTimestamps = timestamps;
	}
	
	
	public String getName()
	{
		return (name);
	}
	
	public String getExtension()
	{
		String tmpExtension = null;
		if (name != null)
		{
		}
		
		return(tmpExtension);
		
	}
	
	public long getSize()
	{
		// This is -1 until setSize has been called, so an unset size stays distinct from a real
		// size of 0.
		return(theSize);
	}
	
	public void setSize(long size)
	{
		theSize = size;
	}

	//===================================================================================================================================================
	//	Instance Variables	
	//===================================================================================================================================================

	private String name = null;
	private long theSize = -1;
	private Hashtable theTimestamps = null;
	
}
