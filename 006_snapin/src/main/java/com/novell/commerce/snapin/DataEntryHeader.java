/*
 * Reads four consecutive 32-bit values (data offset, size, code page, reserved) from an NStream.
 * It presents them as a 16-byte Header whose name and value arrays match by index.
 */
package com.novell.commerce.snapin;

import java.io.IOException;

final class DataEntryHeader implements Header
{
	long dataOffset;
	int size;
	int codePage;
	int reserved;

	public DataEntryHeader(NStream in) throws IOException
	{
		dataOffset = in.readDWord();
		size = in.readDWord();
		codePage = in.readDWord();
		reserved = in.readDWord();

	}

	public String getTitle() {
		return "Data Entry";
	}

	public int getSize() {
		return 16;
	}

	public String[] getFields() {
		String fields[] = new String[4];
		fields[0] = "Data Offset";
		fields[1] = "Size";
		fields[2] = "Code Page";
		fields[3] = "Reserved";
		return fields;
	}

	public String[] getValues() {
		String values[] = new String[4];
		// dataOffset is held as a long but narrowed to int for dwordToHex, so only its low 32 bits
		// are printed.
		values[0] = new String("" + NStream.dwordToHex((int)dataOffset));
		values[1] = new String("" + NStream.dwordToHex(size));
		values[2] = new String("" + NStream.dwordToHex(codePage));
		values[3] = new String("" + NStream.dwordToHex(reserved));
		return values;
	}

}
