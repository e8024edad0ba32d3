/*
 * Holds the index, byte length and file offset of one icon image.
 */
package com.novell.commerce.snapin;

final class FileIcon
{
	int iconIndex;
	int iconLength;
	long iconOffset;

	public FileIcon(int iconIndex, int iconLength, long iconOffset)
	{
		this.iconIndex = iconIndex;
		this.iconLength = iconLength;
		this.iconOffset = iconOffset;
	}
}
