/*
 * Adapts a jcifs SmbFile directory to the NFSDirectory type that the provider's listings return.
 * When details are requested, the constructor reads a "Hidden" attribute and the "Modified" time
 * once, and the getters hand back those stored collections; without details, both stay null. The
 * name is read from the SmbFile on each call, and the size is always -1.
 */
package com.novell.nps.gadgets.file.provider.jcifs;

import com.novell.nps.debug.Debug;
import com.novell.nps.gadgets.file.provider.NFSDirectory;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class JCifsNFSDirectory extends NFSDirectory
{
	public JCifsNFSDirectory(SmbFile directory, boolean bReadDetails)
	{
		theDirectory = directory;
		if (bReadDetails)
		{	
			theAttributes = new Vector(9);
			try
			{
				if (directory.isHidden())
				{
					theAttributes.add("Hidden");
				}
			}
			catch(SmbException smbe)
			{
				smbe.printStackTrace();
			}
			
			theTimestamps = new Hashtable(3);
			try
			{
				// If the time can't be read, 0 is stored, so the "Modified" key is present
				// whenever details were requested.
				theTimestamps.put("Modified", new Long(directory.lastModified()));
			}
			catch(SmbException smbe)
			{
				Debug.log("jcifsNFSDirectory: ", smbe);
				theTimestamps.put("Modified", new Long(0));
			}
		}
	}


	private JCifsNFSDirectory()
	{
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
		String name = null;
		if (theDirectory != null)
		{
			name = theDirectory.getName();
		}
		return name;
	}


	public String getExtension()
	{
		return null;
	}


	public long getSize()
	{
		return -1;
	}




	private SmbFile theDirectory = null;
	private Vector theAttributes = null;
	private Hashtable theTimestamps = null;
}
