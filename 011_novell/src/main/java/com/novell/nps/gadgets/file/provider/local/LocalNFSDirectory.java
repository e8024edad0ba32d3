/*
 * A directory on the local disk in the LocalFileProvider's listing. With details, the "Modified"
 * time and a "Hidden" or "ReadOnly" attribute are read at construction.
 */
package com.novell.nps.gadgets.file.provider.local;

import com.novell.nps.gadgets.file.provider.NFSDirectory;

import java.io.File;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

public class LocalNFSDirectory extends NFSDirectory
{
	public LocalNFSDirectory(File file, boolean bReadDetails)
	{
		theFile = file;
		if (bReadDetails)
		{
			theAttributes = new Vector(2);
			if (file.isHidden())
				theAttributes.add("Hidden");
			if (!file.canWrite())
				theAttributes.add("ReadOnly");
			theTimestamps = new Hashtable(3);
			theTimestamps.put("Modified", new Long(file.lastModified()));
		}
	}

	public String toXML()
	{
		return null;
	}

	public Hashtable getTimestamps()
	{
		return theTimestamps;
	}

	public Collection getAttributes()
	{
		return theAttributes;
	}

	public Collection getAccessRights()
	{
		return null;
	}

	public String getName()
	{
		return theFile.getName();
	}

	public String getExtension()
	{
		return null;
	}

	public long getSize()
	{
		return -1;
	}

	private File theFile = null;
	private Vector theAttributes = null;
	private Hashtable theTimestamps = null;
}
