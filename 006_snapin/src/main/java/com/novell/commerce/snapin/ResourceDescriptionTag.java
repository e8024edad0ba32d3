package com.novell.commerce.snapin;

import java.io.FileOutputStream;
import java.io.IOException;

final class ResourceDescriptionTag implements Header
{
	int wOffset;
	int wLength;
	int wMemoryFlags;
	int wId;
	int lReserved;

	public ResourceDescriptionTag(NStream file) throws IOException {
		wOffset	= file.readWord();
		wLength = file.readWord();
		wMemoryFlags = file.readWord();
		wId = file.readWord();
		lReserved = file.read_long();
	}

	public ResourceDescriptionTag (int wOffset, int wLength, int wMemoryFlags, int wId, int lReserved) {
		this.wOffset = wOffset;
		this.wLength = wLength;
		this.wMemoryFlags = wMemoryFlags;
		this.wId = wId;
		this.lReserved = lReserved;
	}

	public String getTitle() {
		return "ResourceDescriptionTag";
	}

	public int getSize() {
		return 12;
	}

	public String[] getFields() {
		return new String[] {
			"wOffset", "wLength", "wMemoryFlags", "wId", "lReserved"
		};
	}

	public String[] getValues() {
		return new String[] {
			"" + NStream.wordToHex(wOffset), "" + NStream.wordToHex(wLength), "" + NStream.wordToHex(wMemoryFlags), "" + NStream.wordToHex(wId),
			"" + NStream.longToHex(lReserved)
		};
	}

	public void writeValues(FileOutputStream os) {
		try {
			os.write(intToWord(wOffset));
			os.write(intToWord(wLength));
			os.write(intToWord(wMemoryFlags));
			os.write(intToWord(wId));
			os.write(longToWord(lReserved));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private byte[] intToWord(int val) {
		byte[] dest = new byte[2];
		// Shift the data over and store it in an array of bytes in little-endian format.
		dest[0] = (byte) (val & 0xFF);
		dest[1] = (byte) ((val >> 8) & 0xFF);
		
		// Todo: right now we return a little-endian format.  Check if big endian is needed.
		return dest;
	}

	private byte[] longToWord(int val) {
		byte [] dest = new byte[4];
		// Shift the data over and store it in an array of bytes in little-endian format.
		dest[0] = (byte) (val & 0xFF);
		dest[1] = (byte) ((val >> 8) & 0xFF);
		dest[2] = (byte) ((val >> 16) & 0xFF);
		dest[3] = (byte) ((val >> 24) & 0xFF);

		// Todo: Check big endian format.
		return dest;
	}
}
