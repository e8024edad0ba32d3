/*
 * Maps NetWare namespace names to small integer codes and back, using one fixed table whose
 * positions are the _INT constants below.
 */
package com.novell.service.file.nw;

/** Names spaces supported by Netware.
 */

public class NameSpace
{
	/**
	 * Order matters here: each name's index must equal its _INT constant. For example, "NFS" sits
	 * at index 2, matching NFS_INT.
	 */
	private static final String nameSpaces[] = { "DOS", "MAC", "NFS", "FTAM", "LONG" };

	public static final int DOS_INT = 0;
	public static final int MAC_INT  = 1;
	public static final int NFS_INT  = 2;
	public static final int FTAM_INT  = 3;
	public static final int LONG_INT  = 4;

	/** Returns an integer namespace constant given it name.
	 * @param name The name of a namespace.
	 * @return An integer constant representing the namespace.
	 */

	public static int nameToNumber( String name)
	{
		if (name == null) {
			return -1;
		}

		int numNameSpaces = nameSpaces.length;

		// Scans from the last entry down. The match is exact and case-sensitive, so "long" gives
		// -1 while "LONG" gives 4.
		for (int i = numNameSpaces; i-- >0; ) {
			if (name.equals(nameSpaces[i])) {
				return i;
			}
		}

		return -1;
	}

	/** Returns a namespace name given its integer constant representation.
	 * @param number An integer namespace constant.
	 * @return A namespace name.
	 */

	public static String numberToName( int number)
	{
		// A number outside the table's index range yields null rather than an exception.
		if ((number < 0) || (number >= nameSpaces.length)) {
			return null;
		} else {
			return nameSpaces[number];
		}
	}

	/** Returns the default namespace for the platform.
	 * @return An integer constant representing the default namespace.
	 */

	public static int getPlatformDefaultNameSpace()
	{
		// The platform is not inspected; this always returns LONG_INT.
		return NameSpace.LONG_INT;
	}
}
