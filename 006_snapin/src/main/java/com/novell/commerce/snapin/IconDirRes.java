package com.novell.commerce.snapin;

import java.io.IOException;

/**
 * The IconDirRes class is responsible for reading icon resource
 * information.
 */

final class IconDirRes implements Header
{
	byte width;
	byte height;
	byte colorCount;
	byte unused;
	int hotspotX;
	int hotspotY;
	int dibSize;
	int iconIndex;

	final static int size = 14;

	/**
	 * Constructor for the IconDirRes object.
	 * 
	 * @exception java.io.IOException
	 *            an IOException is thrown on an I/O error.
	 */
	public IconDirRes(NStream stream) throws IOException
	{
		this.width = (byte)stream.read();
		this.height = (byte)stream.read();
		this.colorCount = (byte)stream.read();
		this.unused = (byte)stream.read();
		this.hotspotX = stream.readWord();
		this.hotspotY = stream.readWord();
		this.dibSize = stream.readDWord();
		this.iconIndex = stream.readWord();
	}

	/**
	 * Gets the size attribute of the IconDirRes object.
	 * 
	 * @return the size.
	 */
	public int getSize()
	{
		return size;
	}

	/**
	 * Gets the title attribute of the IconDirRes object.
	 * 
	 * @return the title value.
	 */
	public String getTitle()
	{
		return "Icon Dir Res";
	}

	/**
	 * Gets the fields attribute of the IconDirRes object.
	 * 
	 * @return the fields.
	 */
	public String[] getFields()
	{
		String[] fields =
		{ "Width", "Height", "Color Count", "Unused", "Hotspot X",
				"Hotspot Y", "DIB Size", "Icon Index" };
		return fields;
	}

	/**
	 * Gets the values attribute of the IconDirRes object.
	 * 
	 * @return the values.
	 */
	public String[] getValues()
	{
		String[] values =
		{ "" + NStream.byteToHex(this.width),
				"" + NStream.byteToHex(this.height),
				"" + NStream.byteToHex(this.colorCount),
				"" + NStream.byteToHex(this.unused),
				"" + NStream.wordToHex(this.hotspotX),
				"" + NStream.wordToHex(this.hotspotY),
				"" + NStream.dwordToHex(this.dibSize),
				"" + NStream.wordToHex(this.iconIndex) };
		return values;
	}
}
