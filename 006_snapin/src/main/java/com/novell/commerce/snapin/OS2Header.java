/*
 * Parses a fixed sequence of header values from an NStream and presents them, through the Header
 * interface, as parallel lists of names and hex values. The constructor is the only reader. It
 * consumes the values in declaration order, so the stream must already sit at the start of this
 * header when the object is built. getFields and getValues share one index order. getSize reports
 * a constant rather than the number of bytes the constructor actually consumed.
 */
package com.novell.commerce.snapin;

import java.io.IOException;

final class OS2Header implements Header
{
	int ne_magic;
	/**
	 * These are held as byte, so values of 0x80 and above are negative here, and toHex receives
	 * them unchanged.
	 */
	byte ne_ver;
	byte ne_rev;
	
	int ne_enttab;
	int ne_cbenttab;
	int ne_crc;
	int ne_flags;
	int ne_autodata;
	int ne_heap;
	int ne_stack;
	int ne_csip;
	int ne_sssp;
	int ne_cseg;
	int ne_cmod;
	int ne_cbnrestab;
	int ne_segtab;
	int ne_rsrctab;

	int ne_restab;
	int ne_modtab;
	int ne_imptab;
	int ne_nrestab;
	int ne_cmovent;
	int ne_align;
	int ne_cres;
	/**
	 * This is read with readByte but stored in an int, so a high byte value is sign-extended;
	 * getValues casts it back to byte before formatting it.
	 */
	int ne_exetyp;
	int ne_flagsothers;
	int ne_pretthunks;
	int ne_psegrefbytes;
	int ne_swaparea;
	int ne_expver;

	/**
	 * Each read advances the stream, so the assignment order is the field order in the input.
	 * Reordering these lines changes which bytes land in which field. An IOException from any read
	 * leaves the object unbuilt.
	 */
	public OS2Header(NStream file) throws IOException {
		ne_magic = file.readWord();
		ne_ver = file.readByte();
		ne_rev = file.readByte();
		ne_enttab = file.readWord();
		ne_cbenttab = file.readWord();
		ne_crc = file.read_long();
		ne_flags = file.readWord();
		ne_autodata = file.readWord();
		ne_heap = file.readWord();
		ne_stack = file.readWord();
		ne_csip = file.read_long();
		ne_sssp = file.read_long();
		ne_cseg = file.readWord();
		ne_cmod = file.readWord();
		ne_cbnrestab = file.readWord();
		ne_segtab = file.readWord();
		ne_rsrctab = file.readWord();
		ne_restab = file.readWord();
		ne_modtab = file.readWord();
		ne_imptab = file.readWord();
		ne_nrestab = file.read_long();
		ne_cmovent = file.readWord();
		ne_align = file.readWord();
		ne_cres = file.readWord();
		ne_exetyp = file.readByte();
		ne_flagsothers = file.readByte();
		ne_pretthunks = file.readWord();
		ne_psegrefbytes = file.readWord();
		ne_swaparea = file.readWord();
		ne_expver = file.readWord();
	}

	public String getTitle() {
		return "OS2 Header";
	}

	/**
	 * There are thirty names, and each position must match the same position in getValues.
	 */
	public String[] getFields() {
		return new String[] {
			"ne_magic", "ne_ver", "ne_rev", "ne_enttab",
			"ne_cbenttab", "ne_crc", "ne_flags", "ne_autodata",
			"ne_heap",	"ne_stack",	"ne_csip", "ne_sssp",
			"ne_cseg", "ne_cmod", "ne_cbnrestab", "ne_segtab",
			"ne_rsrctab", "ne_restab", "ne_modtab", "ne_imptab",
			"ne_nrestab", "ne_cmovent", "ne_align", "ne_cres",
			"ne_exetyp", "ne_flagsothers", "ne_pretthunks", "ne_psegrefbytes",
			"ne_swaparea", "ne_expver"
		};
	}

	public String[] getValues() {
		// Word fields go through wordToHex, fields read with read_long go through longToHex, and
		// byte fields go through toHex, matching how each was read.
		return new String[] {
			"" + NStream.wordToHex(ne_magic), "" + NStream.toHex(ne_ver), "" + NStream.toHex(ne_rev), "" + NStream.wordToHex(ne_enttab),
			"" + NStream.wordToHex(ne_cbenttab), "" + NStream.longToHex(ne_crc), "" + NStream.wordToHex(ne_flags), "" + NStream.wordToHex(ne_autodata),
			"" + NStream.wordToHex(ne_heap), "" + NStream.wordToHex(ne_stack), "" + NStream.longToHex(ne_csip), "" + NStream.longToHex(ne_sssp),
			"" + NStream.wordToHex(ne_cseg), "" + NStream.wordToHex(ne_cmod), "" + NStream.wordToHex(ne_cbnrestab), "" + NStream.wordToHex(ne_segtab),
			"" + NStream.wordToHex(ne_rsrctab), "" + NStream.wordToHex(ne_restab), "" + NStream.wordToHex(ne_modtab), "" + NStream.wordToHex(ne_imptab),
			"" + NStream.longToHex(ne_nrestab), "" + NStream.wordToHex(ne_cmovent), "" + NStream.wordToHex(ne_align), "" + NStream.wordToHex(ne_cres),
			"" + NStream.toHex((byte) ne_exetyp), "" + NStream.toHex((byte) ne_flagsothers), "" + NStream.wordToHex(ne_pretthunks), "" + NStream.wordToHex(ne_psegrefbytes),
			"" + NStream.wordToHex(ne_swaparea), "" + NStream.wordToHex(ne_expver)
		};
	}

	/**
	 * This is a fixed value, not computed from the reads in the constructor, so changing a read
	 * width does not change it.
	 */
	public int getSize() {
		return 64;
	}
}
