/*
 * Defines single-bit flag constants for an object's flags word, so several can be combined with |
 * and each one tested with &, together with the accessors an object-info source provides. The flag
 * values match the list given for NdsObject.getObjectFlags.
 */
package com.novell.service.nds;

/**
 * Defines bit mask values for getting Object Information
 */

public interface NdsObjectInfo
{
	/*-->	symbolic values for the object flags */
	public static final int DS_ALIAS_ENTRY			= 0x00000001;
	public static final int DS_PARTITION_ROOT		= 0x00000002;
	public static final int DS_CONTAINER_ENTRY		= 0x00000004;
	public static final int DS_CONTAINER_ALIAS		= 0x00000008;
	public static final int DS_MATCHES_LIST_FILTER	= 0x00000010;
	public static final int DS_REFERENCE_ENTRY		= 0x00000020;
	public static final int DS_40X_REFERENCE_ENTRY	= 0x00000040;
	public static final int DS_BACKLINKED			= 0x00000080;
	public static final int DS_NEW_ENTRY			= 0x00000100;
	public static final int DS_TEMPORARY_REFERENCE	= 0x00000200;
	public static final int DS_AUDITED				= 0x00000400;
	public static final int DS_ENTRY_NOT_PRESENT	= 0x00000800;
	/*-->	end of object flag values */

	int	getObjectFlags( );
	int getSubordinateCount( );
	/**
	 * Modification time is an int here, while NdsObject.getModificationTime returns a Date.
	 */
	int getModificationTime( );
	String getBaseClass( );
	boolean isManagementRoot( );
}
