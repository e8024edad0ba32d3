/*
 * Extends the file contract with reading and writing a directory's space information. An update
 * takes an infoMask alongside the new values, and both calls report failure as NSIException.
 */
package com.novell.service.file.nw;

import com.novell.service.jncp.NSIException;

public interface NetwareDirectory extends NetwareFile
{
	/** Returns the directory space information for a file.
	  */

	public DirectorySpaceInformation getDirectorySpaceInformation()
									throws NSIException;

	/** Changes the directory space information for a file.
	  */

	public void setDirectorySpaceInformation( DirectorySpaceInformation info,
												int infoMask)
									throws NSIException;
}
