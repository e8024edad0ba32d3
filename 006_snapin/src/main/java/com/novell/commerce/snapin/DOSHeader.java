/*
 * Parses the 64-byte DOS executable header from an NStream and exposes it through Header as
 * matching name and value arrays for display. The constructor reads fields in on-disk order:
 * thirty 16-bit words and then one 32-bit offset to the next header, so reordering the reads would
 * shift every later field. getFields and getValues fill the same 31 slots. A new field must be
 * added at the same index in both arrays, and the array sizes raised to match.
 */
package com.novell.commerce.snapin;

import java.io.IOException;

final class DOSHeader implements Header
{
	/**
	 * This is the first word in the file; its value is only displayed and never checked.
	 */
	int magicNumber;
	int bytesOnLastPage;
	int pages;
	int relocations;
	int headerSize;
	int minExtraParagraphs;
	int maxExtraParagraphs;
	int ss;
	int sp;
	int checkSum;
	int ip;
	int cs;
	int fileAddressRelocTable;
	int overlayNumber;
	/**
	 * These four reserved words fill display slots 14 to 17.
	 */
	int reservedWords[] = new int[4];
	int oemID;
	int oemInfo;
	/**
	 * These ten reserved words fill display slots 20 to 29.
	 */
	int reservedWordsII[] = new int[10];
	/**
	 * This is the only field read with read_long, and it is formatted with longToHex instead of
	 * wordToHex.
	 */
	int fileAddressNewHeader;

	public DOSHeader(NStream in) throws IOException
	{
		magicNumber = in.readWord();
		bytesOnLastPage = in.readWord();
		pages = in.readWord();
		relocations = in.readWord();
		headerSize = in.readWord();
		minExtraParagraphs = in.readWord();
		maxExtraParagraphs  = in.readWord();
		ss  = in.readWord();
		sp  = in.readWord();
		checkSum  = in.readWord();
		ip  = in.readWord();
		cs  = in.readWord();
		fileAddressRelocTable  = in.readWord();
		overlayNumber  = in.readWord();
		reservedWords[0]  = in.readWord();
		reservedWords[1]  = in.readWord();
		reservedWords[2]  = in.readWord();
		reservedWords[3]  = in.readWord();
		oemID = in.readWord();
		oemInfo  = in.readWord();
		reservedWordsII[0]  = in.readWord();
		reservedWordsII[1]  = in.readWord();
		reservedWordsII[2]  = in.readWord();
		reservedWordsII[3]  = in.readWord();
		reservedWordsII[4]  = in.readWord();
		reservedWordsII[5]  = in.readWord();
		reservedWordsII[6]  = in.readWord();
		reservedWordsII[7]  = in.readWord();
		reservedWordsII[8]  = in.readWord();
		reservedWordsII[9]  = in.readWord();
		fileAddressNewHeader = in.read_long();
	}

	public String[] getFields() {
		// The 31 slots break down as 14 named words, 4 reserved words, 2 OEM words, 10 more
		// reserved words and the final offset.
		String fields[] = new String[31];
		fields[0] = "Magic Number";
		fields[1] = "Bytes On Last Page";
		fields[2] = "Pages";
		fields[3] = "Relocations";
		fields[4] = "Header Size";
		fields[5] = "Min Extra Paragraphs";
		fields[6] = "Max Extra Paragraphs";
		fields[7] = "SS";
		fields[8] = "SP";
		fields[9] = "Checksum";
		fields[10] = "IP";
		fields[11] = "CS";
		fields[12] = "File Address Relocation Table";
		fields[13] = "Overlay Number";
		fields[14] = "Reserved Words 0";
		fields[15] = "Reserved Words 1";
		fields[16] = "Reserved Words 2";
		fields[17] = "Reserved Words 3";
		fields[18] = "OEM Identification";
		fields[19] = "OEM Info";
		fields[20] = "Reserved Words II 0";
		fields[21] = "Reserved Words II 1";
		fields[22] = "Reserved Words II 2";
		fields[23] = "Reserved Words II 3";
		fields[24] = "Reserved Words II 4";
		fields[25] = "Reserved Words II 5";
		fields[26] = "Reserved Words II 6";
		fields[27] = "Reserved Words II 7";
		fields[28] = "Reserved Words II 8";
		fields[29] = "Reserved Words II 9";
		fields[30] = "File Address New Header";
		return fields;
	}

	public String[] getValues() {
		String values[] = new String[31];
		// Each hex string is wrapped in a new String through concatenation with an empty string.
		values[0] = new String("" + NStream.wordToHex(magicNumber));
		values[1] = new String("" + NStream.wordToHex(bytesOnLastPage));
		values[2] = new String("" + NStream.wordToHex(pages));
		values[3] = new String("" + NStream.wordToHex(relocations));
		values[4] = new String("" + NStream.wordToHex(headerSize));
		values[5] = new String("" + NStream.wordToHex(minExtraParagraphs));
		values[6] = new String("" + NStream.wordToHex(maxExtraParagraphs));
		values[7] = new String("" + NStream.wordToHex(ss));
		values[8] = new String("" + NStream.wordToHex(sp));
		values[9] = new String("" + NStream.wordToHex(checkSum));
		values[10] = new String("" + NStream.wordToHex(ip));
		values[11] = new String("" + NStream.wordToHex(cs));
		values[12] = new String("" + NStream.wordToHex(fileAddressRelocTable));
		values[13] = new String("" + NStream.wordToHex(overlayNumber));
		values[14] = new String("" + NStream.wordToHex(reservedWords[0]));
		values[15] = new String("" + NStream.wordToHex(reservedWords[1]));
		values[16] = new String("" + NStream.wordToHex(reservedWords[2]));
		values[17] = new String("" + NStream.wordToHex(reservedWords[3]));
		values[18] = new String("" + NStream.wordToHex(oemID));
		values[19] = new String("" + NStream.wordToHex(oemInfo));
		values[20] = new String("" + NStream.wordToHex(reservedWordsII[0]));
		values[21] = new String("" + NStream.wordToHex(reservedWordsII[1]));
		values[22] = new String("" + NStream.wordToHex(reservedWordsII[2]));
		values[23] = new String("" + NStream.wordToHex(reservedWordsII[3]));
		values[24] = new String("" + NStream.wordToHex(reservedWordsII[4]));
		values[25] = new String("" + NStream.wordToHex(reservedWordsII[5]));
		values[26] = new String("" + NStream.wordToHex(reservedWordsII[6]));
		values[27] = new String("" + NStream.wordToHex(reservedWordsII[7]));
		values[28] = new String("" + NStream.wordToHex(reservedWordsII[8]));
		values[29] = new String("" + NStream.wordToHex(reservedWordsII[9]));
		values[30] = new String("" + NStream.longToHex(fileAddressNewHeader));
		return values;
	}

	public int getSize() {
		// The header is a fixed 64 bytes: thirty 2-byte words (60 bytes) plus one 4-byte offset.
		return 64;
	}

	public String getTitle() {
		return "DOS Header";
	}

}
