package com.novell.commerce.snapin;

import java.io.FileOutputStream;
import java.io.IOException;

final class ResourceGroupTag implements Header
{
	int resource_type;
	int number_of_rc_types;
	int run_time_stuff;

	public ResourceGroupTag(NStream file) throws IOException {
		resource_type = file.readWord();
		number_of_rc_types = file.readWord();
		run_time_stuff = file.read_long();
	}

	public ResourceGroupTag (int resource_type, int number_of_rc_types, int run_time_stuff) {
		this.resource_type = resource_type;
		this.number_of_rc_types = number_of_rc_types;
		this.run_time_stuff = run_time_stuff;
	}

	public String getTitle() {
		return "ResourceGroupTag";
	}

	public int getSize() {
		return 8;
	}

	public String[] getFields() {
		return new String[] {
			"resource_type", "number_of_rc_types", "run_time_stuff"
		};
	}

	public String[] getValues() {
		return new String[] {
			"" + NStream.wordToHex(resource_type), "" + NStream.wordToHex(number_of_rc_types),
			"" + NStream.longToHex(run_time_stuff)
		};
	}

	public void writeValues(FileOutputStream os) {
		try {
			os.write(intToWord(resource_type));
			os.write(intToWord(number_of_rc_types));
			os.write(longToWord(run_time_stuff));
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
