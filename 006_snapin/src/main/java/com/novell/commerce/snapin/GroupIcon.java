/*
 * Holds the file offset of one icon group's header.
 */
package com.novell.commerce.snapin;

final class GroupIcon
{
	long headerOffset;

	public GroupIcon(long headerOffset)
	{
		this.headerOffset = headerOffset;
	}
}
