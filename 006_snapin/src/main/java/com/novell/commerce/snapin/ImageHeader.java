/*
 * Decodes one 40-byte little-endian record from an NStream into int fields and returns them as
 * labelled display strings. The constructor reads eight single bytes, then six dwords, two words
 * and a final dword. It starts at the stream's current pointer and leaves it just past the record.
 * getFields and getValues return parallel 17-entry arrays in the same order, so index i of each
 * names and formats the same value.
 */
package com.novell.commerce.snapin;

import java.io.IOException;

final class ImageHeader implements Header {
  /**
   * Each name byte keeps the signed value readByte returns, -128 to 127; getValues casts it back
   * to byte so the formatter sees the raw bits.
   */
  int name0;           /* BYTE */
  int name1;           /* BYTE */
  int name2;           /* BYTE */
  int name3;           /* BYTE */
  int name4;           /* BYTE */
  int name5;           /* BYTE */
  int name6;           /* BYTE */
  int name7;           /* BYTE */
  int misc;            /* DWORD */
  int virtualAddress;         /* DWORD */
  int rawDataSize;          /* DWORD */
  int rawDataPointer;         /* DWORD */
  int relocationsPointer;       /* DWORD */
  int lineNumbersPointer;       /* DWORD */
  /**
   * Word fields range from 0 to 65535 because readWord builds them unsigned, while dword fields go
   * negative once bit 31 is set.
   */
  int numRelocations;        /* WORD */
  int numLineNumbers;        /* WORD */
  int characteristics;        /* DWORD */
  
  /**
   * Reads from wherever the stream pointer sits, so the caller seeks to the record first; hitting
   * end of file partway through ends construction with the IOException from readByte.
   */
  public ImageHeader(NStream s) throws IOException {
    name0 = s.readByte();
    name1 = s.readByte();
    name2 = s.readByte();
    name3 = s.readByte();
    
    name4 = s.readByte();
    name5 = s.readByte();
    name6 = s.readByte();
    name7 = s.readByte();
    
    misc = s.readDWord();
    virtualAddress = s.readDWord();
    rawDataSize = s.readDWord();
    rawDataPointer = s.readDWord();
    
    relocationsPointer = s.readDWord();
    lineNumbersPointer = s.readDWord();
    numRelocations = s.readWord();
    numLineNumbers = s.readWord();
    
    characteristics = s.readDWord();
  }    
  
    public String getTitle() {
    return "Resource Image Data";
  }
    public int getSize() { 
    // Eight bytes + seven dwords × 4 + two words × 2 = 8 + 28 + 4 = 40, exactly what the
    // constructor consumes.
    return 40;    
  }
  
  public String[] getFields() {
    return new String[] {
      "Name 0",
      "Name 1",
      "Name 2",
      "Name 3",
      
      "Name 4",
      "Name 5",
      "Name 6",
      "Name 7",
      
      "Misc",
      "Virtual Address",
      "Raw Data Size",
      "Raw Data Pointer",
      
      "Relocations Pointer",
      "Line Numbers Pointer",
      "Number of Relocations",
      "Number of Line Numbers",
      
      "Characteristics",
    };
  }
  
  public String[] getValues() {
    return new String[] {
      
      ""+NStream.toHexChar((byte)name0),
      
      ""+NStream.toHexChar((byte)name1),
      ""+NStream.toHexChar((byte)name2),
      ""+NStream.toHexChar((byte)name3),
      
      ""+NStream.toHexChar((byte)name4),
      ""+NStream.toHexChar((byte)name5),
      ""+NStream.toHexChar((byte)name6),
      ""+NStream.toHexChar((byte)name7),
      
      ""+NStream.dwordToHex(misc),
      ""+NStream.dwordToHex(virtualAddress),
      ""+NStream.dwordToHex(rawDataSize),
      ""+NStream.dwordToHex(rawDataPointer),
      
      ""+NStream.dwordToHex(relocationsPointer),
      ""+NStream.dwordToHex(lineNumbersPointer),
      ""+NStream.wordToHex(numRelocations),
      ""+NStream.wordToHex(numLineNumbers),
      
      ""+NStream.dwordToHex(characteristics),
    };
  }
}
