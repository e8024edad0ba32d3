/*
 * Reads one four-byte colour entry from an NStream, blue first, shows it as hex, and can write the
 * same four bytes back in the same order.
 */
package com.novell.commerce.snapin;

import java.io.FileOutputStream;
import java.io.IOException;

final class RGBQuad implements Header {
	int blue, green, red, reserved;
	public static final int size = 4;

	public RGBQuad(NStream file) throws IOException {
		// Casting to byte and then adding 0x100 below maps each colour to the range 0 to 255; for
		// example, a raw 0xC8 becomes -56 and then 200.
		blue = (byte) file.read();
		green = (byte) file.read();
		red = (byte) file.read();
		// reserved is not converted and may stay negative, but write and byteToHex use only its
		// low eight bits, so the byte round-trips unchanged.
		reserved = (byte) file.read();

		// Convert the colour components to unsigned byte values.
		if (blue < 0) blue += 0x100;
		if (green < 0) green += 0x100;
		if (red < 0) red += 0x100;
	}

	public String getTitle() {
		return "RGB Color Quad";
	}

	public int getSize() {
		return size;
	}

	public String[] getFields() {
		return new String[] {
			"Blue", "Green", "Red", "Reserved"
		};
	}

	public String[] getValues() {
		return new String[] {
			"" + NStream.byteToHex((byte) blue),
			"" + NStream.byteToHex((byte) green),
			"" + NStream.byteToHex((byte) red),
			"" + NStream.byteToHex((byte) reserved)
		};
	}

	public void writeValues(FileOutputStream os) {
		try {
			os.write(blue);
			os.write(green);
			os.write(red);
			os.write(reserved);
		} catch (Exception e) {
			// Failures are wrapped in RuntimeException, so callers see no checked exception, and
			// any bytes written before the failure stay written.
			throw new RuntimeException(e);
		}
	}
}
