/*
 * Defines NetWare operations on top of NFile: reading and changing directory entry information,
 * extended attributes and trustees, and reading effective rights. Reads return a value object or
 * an enumerator. Each change pairs the new value with an int infoMask. Every call may fail with
 * NSIException, and NetwareDirectory and NetwareVolume build on this contract.
 */
package com.novell.service.file.nw;

import com.novell.java.io.NFile;
import com.novell.service.jncp.NSIException;

public interface NetwareFile extends NFile
{
	/** Returns the directory information for a file.
	  */

	public DirectoryEntryInformation getDirectoryEntryInformation()
									throws NSIException;

	/** Changes the directory information for a file.
	  */

	public void setDirectoryEntryInformation( DirectoryEntryInformation info,
												int infoMask)
									throws NSIException;

	/** Returns an enumerator of the Extended Attributes.
	  */

	public EAEnumerator getEAEnumerator() throws NSIException;

	/** Changes the Extended Attribute information.
	  */

	public void setExtendedAttribute( ExtendedAttribute ea, int infoMask)
									throws NSIException;

	/** Returns the trustees for a file.
	 *
	 * @return An enumeration of the trustees of the file.
	  */

	public TrusteeEnumerator getTrusteeEnumerator() throws NSIException;

	/** Changes the trustees for a file.
	  */

	public void setTrustee( Trustee trustee, int infoMask) throws NSIException;

	/** Returns the effective rights for a given file.
	 *
	 * @return The effective rights.
	  */

	public EffectiveRights getEffectiveRights() throws NSIException;

}
