/*
 * Reads a resource directory header, made of two double words and four words, from an NStream and
 * presents it as six labelled hex values; getSize reports a fixed 16.
 */
package com.novell.commerce.snapin;

import java.io.IOException;

final class ResourceDirHeader implements Header
{
	int characteristics, timeDateStamp, majorVersion, minorVersion, numNamedEntries,
			numIDEntries;

	/**
	 * The reads advance the stream in declaration order, so the stream must be positioned at the
	 * start of the header.
	 */
	public ResourceDirHeader(NStream file) throws IOException {
		characteristics = file.readDWord();
		timeDateStamp = file.readDWord();
		majorVersion = file.readWord();
		minorVersion = file.readWord();
		numNamedEntries = file.readWord();
		numIDEntries = file.readWord();
	}

	public String getTitle() {
		return "Resource Dir Header";
	}

	public int getSize() {
		return 16;
	}

	/**
	 * These names pair, index by index, with the values from getValues.
	 */
	public String[] getFields() {
		return new String[] {
			"Characteristics",
			"TimeDate Stamp",
			"Major Version",
			"Minor Version",
			"Number of Named Entries",
			"Number of ID Entries"
		};
	}

	public String[] getValues() {
		return new String[] {
			"" + NStream.dwordToHex(characteristics),
			"" + NStream.dwordToHex(timeDateStamp),
			"" + NStream.wordToHex(majorVersion),
			"" + NStream.wordToHex(minorVersion),
			"" + NStream.wordToHex(numNamedEntries),
			"" + NStream.wordToHex(numIDEntries)
		};
	}
}
