/*
 * Implements NFSVolume for SMB without holding any state: every getter returns null and getSize
 * returns 0.
 */
package com.novell.nps.gadgets.file.provider.jcifs;

import com.novell.nps.gadgets.file.provider.NFSVolume;

import java.util.Collection;
import java.util.Hashtable;

public class JCifsNFSVolume extends NFSVolume
{
	public String toXML()
	{
		return null;
	}

	
	
	public Hashtable getTimestamps()
	{
		return null;
	}
	
	
	
	public Collection getAttributes()
	{
		return null;
	}
	
	
	
	public Collection getAccessRights()
	{
		return null;
	}



	public String getName()
	{
		return null;
	}
	
	
	
	public String getExtension()
	{
		return null;
	}
	
	
	
	public long getSize()
	{
		return 0;	
	}
}
