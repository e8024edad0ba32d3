/*
 * Adds volume-level calls to the directory contract. These cover volume information and
 * utilization, enumerators over volume restrictions and trustee paths, and an update for one
 * restriction. Like the other setters in this hierarchy, that update takes an infoMask, and every
 * call may throw NSIException.
 */
package com.novell.service.file.nw;

import com.novell.service.jncp.NSIException;

public interface NetwareVolume extends NetwareDirectory
{
	/** Returns disk and volume information for a volume.
	  */

	public VolumeInformation getVolumeInformation()
									throws NSIException;

	/** Returns disk and volume utilization statistics for a volume.
	  */

	public VolumeUtilization getVolumeUtilization()
									throws NSIException;

	/** Returns the restriction information for each volume in a file server.
	  */

	public VolumeRestrictionEnumerator getVolumeRestrictionEnumerator()
									throws NSIException;

	/** Changes the volume restriction information for a volume.
	  */

	public void setVolumeRestriction( VolumeRestriction vr,
												int infoMask)
									throws NSIException;

	/** Returns a list of trustee paths within a volume.
	  */

	public TrusteePathEnumerator getTrusteePathEnumerator()
									throws NSIException;
}
