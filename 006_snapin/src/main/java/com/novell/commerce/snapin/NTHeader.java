/*
 * Decodes a fixed 248-byte header from an NStream and exposes it as 70 labelled hex strings. The
 * constructor reads every field in declaration order from the stream's current pointer: a run of
 * words and dwords, two single bytes, then sixteen address/size dword pairs. The amount read never
 * depends on values just read, such as optHeaderSize or numRVAAndSizes, which is why getSize can
 * return a constant. getFields and getValues return parallel arrays, so a caller can pair label i
 * with value i.
 */
package com.novell.commerce.snapin;

import java.io.IOException;

final class NTHeader implements Header {
  /**
   * The caller first puts the stream pointer on the header's first byte; each read advances it, so
   * the order of these statements is the file layout, and swapping two of them misreads both and,
   * if their sizes differ, shifts every later field.
   */
  public NTHeader(NStream s) throws IOException {
    // signature is kept as a plain int and never compared with any expected value, so any four
    // bytes are accepted here.
    signature = s.readDWord();
    
    // Words arrive unsigned, 0 to 65535, through readWord; dwords through readDWord can be
    // negative once bit 31 is set.
    machine = s.readWord();
    numSections = s.readWord();
    
    // Kept as the raw dword and later shown in hex and decimal, not as a date.
    timeDataStamp = s.readDWord();
    symbolTablePointer = s.readDWord();    
    numSymbols = s.readDWord();
    optHeaderSize = s.readWord();
    characteristics = s.readWord();

    // magic opens the second group and is read straight after characteristics, with no seek
    // between the two groups.
    magic = s.readWord();
    // Both link-version values come from readByte and are therefore signed, -128 to 127, unlike
    // the unsigned words around them; getValues casts them back to byte.
    majorLinkVersion = s.readByte();
    
    minorLinkVersion = s.readByte();
    codeSize = s.readDWord();    
    initDataSize = s.readDWord();
    
    uninitDataSize = s.readDWord();    
    entryPointAddress = s.readDWord();
    codeBase = s.readDWord();
    
    dataBase = s.readDWord();
    imageBase = s.readDWord();
    sectionAlignment = s.readDWord();
    fileAlignment = s.readDWord();

    majorOSVersion = s.readWord();
    minorOSVersion = s.readWord();
    majorImageVersion = s.readWord();
    minorImageVersion = s.readWord();
    
    majorSubsystemVersion = s.readWord();
    minorSubsystemVersion = s.readWord();
    // reserved1 is read and shown like any other field, so that imageSize and everything after it
    // come from their own positions.
    reserved1 = s.readDWord();
    imageSize = s.readDWord();

    headersSize = s.readDWord();    
    // Stored as read; nothing in this class recomputes or checks it.
    checkSum = s.readDWord();
    subsystem = s.readWord();
    dllCharacteristics = s.readWord();
    
    stackReserveSize = s.readDWord();
    stackCommitSize = s.readDWord();       
    heapReserveSize = s.readDWord();
    heapCommitSize = s.readDWord();
    
    // numRVAAndSizes is only displayed; all sixteen pairs below are read whatever count it holds.
    loaderFlagsSize = s.readDWord();    
    numRVAAndSizes = s.readDWord();

    // Sixteen address/size pairs of eight bytes each, 128 bytes in all; pair k fills
    // dataDirAddressk and then dataDirSizek.
    dataDirAddress0 = s.readDWord();
    dataDirSize0 = s.readDWord();
    dataDirAddress1 = s.readDWord();
    dataDirSize1 = s.readDWord();
    dataDirAddress2 = s.readDWord();
    dataDirSize2 = s.readDWord();
    dataDirAddress3 = s.readDWord();
    dataDirSize3 = s.readDWord();

    dataDirAddress4 = s.readDWord();
    dataDirSize4 = s.readDWord();
    dataDirAddress5 = s.readDWord();
    dataDirSize5 = s.readDWord();
    dataDirAddress6 = s.readDWord();
    dataDirSize6 = s.readDWord();
    dataDirAddress7 = s.readDWord();
    dataDirSize7 = s.readDWord();

    dataDirAddress8 = s.readDWord();
    dataDirSize8 = s.readDWord();
    dataDirAddress9 = s.readDWord();
    dataDirSize9 = s.readDWord();
    dataDirAddress10 = s.readDWord();
    dataDirSize10 = s.readDWord();
    dataDirAddress11 = s.readDWord();
    dataDirSize11 = s.readDWord();
 
    dataDirAddress12 = s.readDWord();
    dataDirSize12 = s.readDWord();
    dataDirAddress13 = s.readDWord();
    dataDirSize13 = s.readDWord();
    dataDirAddress14 = s.readDWord();
    dataDirSize14 = s.readDWord();
    dataDirAddress15 = s.readDWord();
    dataDirSize15 = s.readDWord();
  }
  
  
  
  /**
   * Declared after the constructor, which Java allows; none has an initializer, every one is
   * assigned there, and the order here matches the read order.
   */
  int signature;             /* DWORD */
  int machine;               /* WORD  */
  int numSections;           /* WORD  */
  int timeDataStamp;         /* DWORD */
  int symbolTablePointer;    /* DWORD */
  int numSymbols;            /* DWORD */
  int optHeaderSize;         /* WORD  */
  int characteristics;       /* WORD  */

  int magic;                 /* WORD  */
  int majorLinkVersion;      /* BYTE  */
  int minorLinkVersion;      /* BYTE  */
  int codeSize;              /* DWORD */
  int initDataSize;          /* DWORD */
  int uninitDataSize;        /* DWORD */
  int entryPointAddress;     /* DWORD */
  int codeBase;              /* DWORD */
  int dataBase;              /* DWORD */
  int imageBase;             /* DWORD */
  int sectionAlignment;      /* DWORD */
  int fileAlignment;         /* DWORD */
  int majorOSVersion;        /* WORD  */
  int minorOSVersion;        /* WORD  */
  int majorImageVersion;     /* WORD  */
  int minorImageVersion;     /* WORD  */
  int majorSubsystemVersion; /* WORD  */
  int minorSubsystemVersion; /* WORD  */
  int reserved1;             /* DWORD */
  int imageSize;             /* DWORD */
  int headersSize;           /* DWORD */
  int checkSum;              /* DWORD */
  int subsystem;             /* WORD  */
  int dllCharacteristics;    /* WORD  */
  int stackReserveSize;      /* DWORD */
  int stackCommitSize;       /* DWORD */
  int heapReserveSize;       /* DWORD */
  int heapCommitSize;        /* DWORD */
  int loaderFlagsSize;       /* DWORD */
  int numRVAAndSizes;        /* DWORD */

  /**
   * The pairs are separate fields rather than an array, so the constructor, getFields and
   * getValues each spell out all sixteen and must be edited together.
   */
  int dataDirAddress0;        /* DWORD */
  int dataDirSize0;           /* DWORD */ 
  int dataDirAddress1; 
  int dataDirSize1; 
  int dataDirAddress2; 
  int dataDirSize2; 
  int dataDirAddress3; 
  int dataDirSize3; 

  int dataDirAddress4; 
  int dataDirSize4; 
  int dataDirAddress5; 
  int dataDirSize5; 
  int dataDirAddress6; 
  int dataDirSize6; 
  int dataDirAddress7; 
  int dataDirSize7;

  int dataDirAddress8;         /* DWORD */
  int dataDirSize8;            /* DWORD */ 
  int dataDirAddress9; 
  int dataDirSize9; 
  int dataDirAddress10; 
  int dataDirSize10; 
  int dataDirAddress11; 
  int dataDirSize11; 
 
  int dataDirAddress12; 
  int dataDirSize12; 
  int dataDirAddress13; 
  int dataDirSize13; 
  int dataDirAddress14; 
  int dataDirSize14; 
  int dataDirAddress15; 
  int dataDirSize15;   
  
  public String getTitle() {
    return "NT Header";
  }
  
  /**
   * 70 labels in read order; pairs 10 to 15 carry hex suffixes A to F, so "Data Directory Address
   * A" belongs to dataDirAddress10.
   */
  public String[] getFields() {
    return new String[] {
      "Signature",
      "Machine", 
      "Number of Sections",
      "Timestamp Data",
      "Symbol Table Pointer",
      "Number of Symbols",
      "Optional Header Size",
      "Characteristics",

      "Magic",
      "Major Link Version",
	    "Minor Link Version", 	  
      "Code Size",
      "Initialized Data Size", 
      "Uninitialized Data Size",
      "Entrypoint Address",
      "Code Base",
      "Data Base",       
      "Image Base", 
      "Section Alignment",
      "File Alignment",
      "Major OS Version",
      "Minor OS Version",
	    "Major Image Version",
	    "Minor Image Version",
	    	
      "Major Subsystem Version",
	    "Minor Subsystem Version",
	    "Reserved1",
      "Image Size",

      "Headers Size",
	    "Checksum",
      "Subsystem",
      "DLL Characteristics",
      "Stack Reserve Size",
      "Stack Commit Size",
      
      "Heap Reserve Size",
      "Heap Commit Size",    
	    "Loader Flags Size", 
	    "Number of RVA And Sizes", 
      "Data Directory Address 0",
      
	    "Data Directory Size 0",
	    "Data Directory Address 1",
	    "Data Directory Size 1", 
      "Data Directory Address 2",
	    
	    "Data Directory Size 2",
	    "Data Directory Address 3", 
	    "Data Directory Size 3", 
      "Data Directory Address 4",
	    
	    "Data Directory Size 4", 
	    "Data Directory Address 5",
	    "Data Directory Size 5",
	    "Data Directory Address 6",
	    
	    "Data Directory Size 6", 
	    "Data Directory Address 7",
	    "Data Directory Size 7", 
	    "Data Directory Address 8", 
	    
	    "Data Directory Size 8",
	    "Data Directory Address 9", 
	    "Data Directory Size 9", 
      "Data Directory Address A", 
	    
      "Data Directory Size A",
	    "Data Directory Address B", 
	    "Data Directory Size B", 
	    "Data Directory Address C", 
	    
	    "Data Directory Size C",
      "Data Directory Address D",
	    "Data Directory Size D",
	    "Data Directory Address E",

      "Data Directory Size E", 
      "Data Directory Address F",
      "Data Directory Size F",
    };
  }
  
  /**
   * Sum of the reads: 24 bytes from signature to characteristics, 40 through fileAlignment, 32
   * through dllCharacteristics, 24 through numRVAAndSizes, plus 16 × 8 = 128 for the directories;
   * 24 + 40 + 32 + 24 + 128 = 248 = 0xf8.
   */
  public int getSize() {
    return 0xf8;
  }
  
  /**
   * 70 strings matching getFields index by index. Words show as four hex digits and dwords as
   * eight, each followed by decimal, e.g. "00400000  (4194304)". The two link-version bytes go
   * through toHex and show only two digits.
   */
  public String[] getValues() {
    return new String[] {
      ""+NStream.dwordToHex(signature),
      ""+NStream.wordToHex(machine),
      ""+NStream.wordToHex(numSections),
      ""+NStream.dwordToHex(timeDataStamp),
      ""+NStream.dwordToHex(symbolTablePointer),
      ""+NStream.dwordToHex(numSymbols),
      ""+NStream.wordToHex(optHeaderSize),
      ""+NStream.wordToHex(characteristics),
      
      ""+NStream.wordToHex(magic),
      ""+NStream.toHex((byte)majorLinkVersion),
      ""+NStream.toHex((byte)minorLinkVersion),
      ""+NStream.dwordToHex(codeSize),
      ""+NStream.dwordToHex(initDataSize),
      ""+NStream.dwordToHex(uninitDataSize),
      ""+NStream.dwordToHex(entryPointAddress),
      ""+NStream.dwordToHex(codeBase),
      ""+NStream.dwordToHex(dataBase),
      ""+NStream.dwordToHex(imageBase),
      
      ""+NStream.dwordToHex(sectionAlignment),
      ""+NStream.dwordToHex(fileAlignment),
      ""+NStream.wordToHex(majorOSVersion),
      ""+NStream.wordToHex(minorOSVersion),
      ""+NStream.wordToHex(majorImageVersion),
      ""+NStream.wordToHex(minorImageVersion),
      ""+NStream.wordToHex(majorSubsystemVersion),
      ""+NStream.wordToHex(minorSubsystemVersion),
      
      ""+NStream.dwordToHex(reserved1),
      ""+NStream.dwordToHex(imageSize),
      ""+NStream.dwordToHex(headersSize),
      ""+NStream.dwordToHex(checkSum),
      ""+NStream.wordToHex(subsystem),
      ""+NStream.wordToHex(dllCharacteristics),
      ""+NStream.dwordToHex(stackReserveSize),
      ""+NStream.dwordToHex(stackCommitSize),
      
      ""+NStream.dwordToHex(heapReserveSize),
      ""+NStream.dwordToHex(heapCommitSize),
      ""+NStream.dwordToHex(loaderFlagsSize),
      ""+NStream.dwordToHex(numRVAAndSizes),
      ""+NStream.dwordToHex(dataDirAddress0),
      
      ""+NStream.dwordToHex(dataDirSize0),
      ""+NStream.dwordToHex(dataDirAddress1),
      ""+NStream.dwordToHex(dataDirSize1),
      ""+NStream.dwordToHex(dataDirAddress2),
      
      ""+NStream.dwordToHex(dataDirSize2),
      ""+NStream.dwordToHex(dataDirAddress3),
      ""+NStream.dwordToHex(dataDirSize3),
      ""+NStream.dwordToHex(dataDirAddress4),
      
      ""+NStream.dwordToHex(dataDirSize4),
      ""+NStream.dwordToHex(dataDirAddress5),
      ""+NStream.dwordToHex(dataDirSize5),
      ""+NStream.dwordToHex(dataDirAddress6),
      
      ""+NStream.dwordToHex(dataDirSize6),
      ""+NStream.dwordToHex(dataDirAddress7),
      ""+NStream.dwordToHex(dataDirSize7),
      ""+NStream.dwordToHex(dataDirAddress8),
      
      ""+NStream.dwordToHex(dataDirSize8),
      ""+NStream.dwordToHex(dataDirAddress9),
      ""+NStream.dwordToHex(dataDirSize9),
      ""+NStream.dwordToHex(dataDirAddress10),
      
      ""+NStream.dwordToHex(dataDirSize10),
      ""+NStream.dwordToHex(dataDirAddress11),
      ""+NStream.dwordToHex(dataDirSize11),
      ""+NStream.dwordToHex(dataDirAddress12),
      
      ""+NStream.dwordToHex(dataDirSize12),
      ""+NStream.dwordToHex(dataDirAddress13),
      ""+NStream.dwordToHex(dataDirSize13),
      ""+NStream.dwordToHex(dataDirAddress14),
      
      ""+NStream.dwordToHex(dataDirSize14),
      ""+NStream.dwordToHex(dataDirAddress15),
      ""+NStream.dwordToHex(dataDirSize15),
    };
  }
}
