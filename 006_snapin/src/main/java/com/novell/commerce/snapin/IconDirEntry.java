package com.novell.commerce.snapin;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The IconDirEntry class is responsible for reading and writing icon
 * information.
 */

final class IconDirEntry implements Header
{
	byte width;
	byte height;
	byte colorCount;
	byte reserved;
	int planes;
	int bitCount;
	int bytesInRes;
	int imageOffset;

	final static int size = 16;
	private int serialNumber;
	private int name;
	private int address;
	private int customValue;

	/**
	 * Constructor for the IconDirEntry object.
	 * 
	 * @param stream
	 *        the NStream object containing icon information.
	 * @exception java.io.IOException
	 *            an IOException is thrown on an I/O error.
	 */
	public IconDirEntry(NStream stream) throws IOException
	{
		this.width = (byte)stream.read();
		this.height = (byte)stream.read();
		this.colorCount = (byte)stream.read();
		this.reserved = (byte)stream.read();
		this.planes = stream.readWord();
		this.bitCount = stream.readWord();
		this.bytesInRes = stream.readDWord();
		this.imageOffset = stream.readDWord();
	}

	/**
	 * Constructor for the IconDirEntry object.
	 * 
	 * @param width
	 *        the width.
	 * @param height
	 *        the height.
	 * @param colorCount
	 *        the number of colors.
	 * @param reserved
	 *        the space reserved for future use.
	 * @param planes
	 *        the number of planes.
	 * @param bitCount
	 *        the number of bits per pixel.
	 * @param bytesInRes
	 *        the size of the resource.
	 * @param imageOffset
	 *        the beginning offset of the image.
	 */
	public IconDirEntry(byte width, byte height, byte colorCount,
			byte reserved, int planes, int bitCount, int bytesInRes,
			int imageOffset)
	{
		this.width = width;
		this.height = height;
		this.colorCount = colorCount;
		this.reserved = reserved;
		this.planes = planes;
		this.bitCount = bitCount;
		this.bytesInRes = bytesInRes;
		this.imageOffset = imageOffset;
	}

	public IconDirEntry(BmpInfoHeader bmpInfoHeader)
	{
		this.width = (byte)bmpInfoHeader.width;
		this.height = (byte)bmpInfoHeader.height;
		this.colorCount = (byte)bmpInfoHeader.numColors;
		this.reserved = 0;
		this.planes = bmpInfoHeader.numPlanes;
		this.bitCount = bmpInfoHeader.bitCount;
		this.bytesInRes = 0;
		this.imageOffset = 0;
	}

	public IconDirEntry(IconDirRes iconDirRes)
	{
		this.width = iconDirRes.width;
		this.height = iconDirRes.height;
		this.colorCount = iconDirRes.colorCount;
		this.reserved = 0;
		this.planes = iconDirRes.hotspotX;
		this.bitCount = iconDirRes.hotspotY;
		this.bytesInRes = iconDirRes.dibSize;
		this.imageOffset = 0;
	}

	/**
	 * Gets the size attribute of the IconDirEntry object.
	 * 
	 * @return the size.
	 */
	public int getSize()
	{
		return size;
	}

	/**
	 * Gets the title attribute of the IconDirEntry object.
	 * 
	 * @return the title text value.
	 */
	public String getTitle()
	{
		return "Icon Directory Entry";
	}

	/**
	 * Gets the fields attribute of the IconDirEntry object.
	 * 
	 * @return the fields.
	 */
	public String[] getFields()
	{
		String[] fields =
		{ "Width", "Height", "Color Count", "Reserved", "Planes", "Bit Count",
				"Bytes in Res", "Image Offset" };
		return fields;
	}

	/**
	 * Gets the values attribute of the IconDirEntry object.
	 * 
	 * @return the values.
	 */
	public String[] getValues()
	{
		String[] values =
		{ "" + NStream.byteToHex(this.width),
				"" + NStream.byteToHex(this.height),
				"" + NStream.byteToHex(this.colorCount),
				"" + NStream.byteToHex(this.reserved),
				"" + NStream.wordToHex(this.planes),
				"" + NStream.wordToHex(this.bitCount),
				"" + NStream.dwordToHex(this.bytesInRes),
				"" + NStream.dwordToHex(this.imageOffset) };
		return values;
	}

	/**
	 * Writes the values to standard output.
	 * 
	 * @return an integer return code.
	 */
	public int printValues()
	{
		System.out.println("width" + NStream.byteToHex(this.width));
		System.out.println("height" + NStream.byteToHex(this.height));
		System.out.println("colorCount" + NStream.byteToHex(this.colorCount));
		System.out.println("reserved" + NStream.byteToHex(this.reserved));
		System.out.println("planes" + NStream.wordToHex(this.planes));
		System.out.println("bitCount" + NStream.wordToHex(this.bitCount));
		System.out.println("bytesInRes" + NStream.dwordToHex(this.bytesInRes));
		System.out
				.println("imageOffset" + NStream.dwordToHex(this.imageOffset));
		return (0);
	}

	/**
	 * Writes the values to the specified file stream.
	 * 
	 * @param outputStream
	 *        the file outputStream to write to.
	 */
	public void writeValues(FileOutputStream outputStream)
	{
		try
		{
			outputStream.write(this.width);
			outputStream.write(this.height);
			outputStream.write(this.colorCount);
			outputStream.write(this.reserved);
			outputStream.write(intToWord(this.planes));
			outputStream.write(intToWord(this.bitCount));
			outputStream.write(intToDWord(this.bytesInRes));
			outputStream.write(intToDWord(this.imageOffset));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	//Converts an integer to a 2-byte word.
	private byte[] intToWord(int number)
	{
		byte[] word = new byte[2];
		word[0] = (byte) (number & 0xff);
		word[1] = (byte) ((number >> 8) & 0xff);
		return word;
	}

	//Converts an integer to a 4-byte double word.
	private byte[] intToDWord(int number)
	{
		byte[] dWord = new byte[4];
		dWord[0] = (byte) (number & 0xff);
		dWord[1] = (byte) ((number >> 8) & 0xff);
		dWord[2] = (byte) ((number >> 16) & 0xff);
		dWord[3] = (byte) ((number >> 24) & 0xff);
		return dWord;
	}
}
