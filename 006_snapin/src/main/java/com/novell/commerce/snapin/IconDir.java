/*
 * Holds the three 16-bit words of an icon directory (reserved, type, count), either read from an
 * NStream or built from given values. It shows them through Header and can write them back out as
 * 6 little-endian bytes.
 */
package com.novell.commerce.snapin;

import java.io.FileOutputStream;
import java.io.IOException;

final class IconDir implements Header
{
	int reserved;
	int type;
	int count;

	public IconDir(NStream in) throws IOException
	{
		reserved = in.readWord();
		type = in.readWord();
		count = in.readWord();
	}

	public IconDir(int reserved, int type, int count)
	{
		this.reserved = reserved;
		this.type = type;
		this.count = count;
	}


	public String getTitle() {
		return "IconDir";
	}

	public int getSize() {
		return 6;
	}

	public String[] getFields() {
		String fields[] = new String[3];
		fields[0] = "Reserved";
		fields[1] = "Type";
		fields[2] = "Count";
		return fields;
	}

	public String[] getValues() {
		String values[] = new String[3];
		values[0] = new String("" + NStream.wordToHex(reserved));
		values[1] = new String("" + NStream.wordToHex(type));
		values[2] = new String("" + NStream.wordToHex(count));
		return values;
	}

	public void writeValues(FileOutputStream out)
	{
		// Write errors are printed instead of thrown, so callers get no signal if only part of the
		// header was written.
		try
		{
			out.write(intToWord(reserved));
			out.write(intToWord(type));
			out.write(intToWord(count));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// little-endian 16-bit word
	private byte[] intToWord(int dw)
	{
		// The low byte goes first. For example, 0x0102 becomes {0x02, 0x01}, and any bits above 16
		// are dropped.
		int i = dw;
		byte b[] = new byte[2];
		b[0] = (byte)(i & 0xff);
		b[1] = (byte)((i >> 8) & 0xff);
		return b;
	}

}
