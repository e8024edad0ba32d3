/*
 * Adapts a jcifs SmbFile file to NFSFile for listings. The size is read at construction only when
 * details are requested; otherwise, or on an error, it stays 0. The "Modified" time is always
 * read, and 0 is stored if that fails.
 */
package com.novell.nps.gadgets.file.provider.jcifs;

import com.novell.nps.debug.Debug;
import com.novell.nps.gadgets.file.provider.NFSFile;

import java.util.Collection;
import java.util.Hashtable;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class JCifsNFSFile extends NFSFile
{
	public JCifsNFSFile(SmbFile file, boolean bReadDetails)
	{
		theFile = file;
		if (bReadDetails)
		{
			try
			{
				theSize = file.length();
			}
			catch(SmbException smbe)
			{
				smbe.printStackTrace();
				theSize = 0;
			}
		}
		
		theTimestamps = new Hashtable(3);
		long lastModified = 0;

		try
		{
			lastModified = file.lastModified();
		}
		catch(SmbException smbe)
		{
			Debug.log("jcifsNFSFile: ", smbe);
			lastModified = 0;
		}
		// This key is set whether or not details were requested.
		theTimestamps.put("Modified", new Long(lastModified));
	}


	private JCifsNFSFile()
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
		return null;
	}


	public Collection getAccessRights()
	{
		return null;
	}


	public String getName()
	{
		String name = null;
		if (theFile != null)
		{
			name = theFile.getName();
		}
		return name;
	}


	public String getExtension()
	{
		return null;
	}


	public long getSize()
	{
		return theSize;
	}




	private SmbFile theFile = null;
	private long theSize = 0;
	private Hashtable theTimestamps = null;
}
