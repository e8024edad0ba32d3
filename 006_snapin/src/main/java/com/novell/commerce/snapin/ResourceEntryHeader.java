/*
 * Reads one resource directory entry, a name value and a data offset, each with readDWord, and
 * shows both as hex.
 */
package com.novell.commerce.snapin;

import java.io.IOException;

final class ResourceEntryHeader implements Header {
	int name;
	long dataOffset;

	public ResourceEntryHeader(NStream file) throws IOException
	{
		name = file.readDWord();
		// This is stored in a long but filled from readDWord's int, so getValues narrows it back
		// with (int) to format the same value.
		dataOffset = file.readDWord();
	}

	public String getTitle() {
		return "Resource Directory Entry";
	}

	public int getSize() {
		return 8;
	}

	public String[] getFields() {
		return new String[] {
			"Name", "Data Offset"
		};
	}

	public String[] getValues() {
		return new String[] {
			"" + NStream.dwordToHex(name), "" + NStream.dwordToHex((int) dataOffset)
		};
	}
}
