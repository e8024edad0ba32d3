/*
 * Holds one fixed 128-byte value segment of a bindery property, with its segment number and flags.
 * When the BF_SET flag is off, the segment is raw bytes. When it is on, the segment is a list of
 * 32-bit ids stored as four little-endian bytes each and ended by a zero id. The constructors
 * build either form, getSetData reads the ids back, and equals and toString branch on the same
 * flag.
 */
package com.novell.service.bindery;

import com.novell.service.jncp.NSIException;

import java.util.Vector;

/** Class to implement a bindery property segment.
 */
public class BinderyPropertyDataSegment {
    final static public int SEGMENT_LENGTH = 128;

    byte[] segment = null;
    int segNum;
    int segFlag;

    public BinderyPropertyDataSegment(byte[] data, int segNum, int segFlag)
	throws NSIException {

	// The buffer is always full length: shorter data leaves the tail as zero bytes, and longer
	// data is rejected with NSIException.
	segment = new byte[SEGMENT_LENGTH];

	if ( data.length > SEGMENT_LENGTH ) 
	    throw new NSIException();

	int x;
        for (x=0;x < data.length;x++)
            segment[x] = data[x];
	this.segNum = segNum;
	this.segFlag = segFlag;
    }

  public BinderyPropertyDataSegment(Vector setData, int segNum, int segFlag) {
    segment = new byte[SEGMENT_LENGTH];
    int x = 0, y = 0;
    // pack each id as four little-endian bytes
    while ((y < SEGMENT_LENGTH) && (x < setData.size())) {
      
      
    // At most 32 ids fit in 128 bytes, and ids beyond that are dropped; 0x01020304 is stored as 04
    // 03 02 01.
    int current = ( ( Integer )setData.elementAt( x++ ) ).intValue();
    
    segment[y++] = (byte) current;
    segment[y++] = (byte) (current >> 8);
    segment[y++] = (byte) (current >> 16);
    segment[y++] = (byte) (current >> 24);
    
  }
    this.segNum = segNum;
    this.segFlag = segFlag;
    
  }
  
/**
 * Returns a copy, so callers cannot change the stored bytes.
 */
public byte[] getByteData(){ return segment.clone(); }
    
public int getSegNum(){ return segNum; }
    
public int getSegFlag(){ return segFlag; }
    
    public boolean isSet() {
	if((BinderyUtil.BF_SET & segFlag) != BinderyUtil.BF_SET)
	    return false;
	else
	    return true;
    }

  public Vector getSetData() {
    Vector sv = new Vector();
    
    if (isSet()) {
      
      int x = 0;
      int y = 0;
      int z;
      
      // read little-endian ids until a zero id or the end of the segment
      do {
	
      // The masks undo byte sign extension; the top byte needs none because the shift discards the
      // extended bits. Bytes 04 03 02 01 give 0x01020304.
      z = ((0x000000FF & segment[x]) +
		   (0x0000FF00 & (segment[x+1] << 8)) +
		   (0x00FF0000 & (segment[x+2] << 16)) +
	       (segment[x+3] << 24));

	if (z != 0)
	  sv.addElement(new Integer(z));
	
	x = x + 4;
	
      } while ((z != 0) && (x < 128));
      
    }
    
    sv.trimToSize();

    return sv;
  }
  public boolean equals(Object o) {
    if ((o instanceof BinderyPropertyDataSegment) == false) return false;
    BinderyPropertyDataSegment seg = (BinderyPropertyDataSegment) o;
    
    // For sets the test is containment: every id of seg must appear here, in any order, and ids
    // found only here are ignored. A seg that is not a set yields an empty list and passes.
    if (this.isSet()) {
      Vector ids = this.getSetData();
      Vector tocompare = seg.getSetData();
      boolean found;
      
      if (tocompare == null) return false;
      
      //  every id of the other segment must be present in this one
      for (int x = 0; x < tocompare.size(); x++) {
	found = false;
	for (int y = 0; y < ids.size(); y++) {
	  if (tocompare.elementAt(x).equals(ids.elementAt(y))) {
	    found = true;
	    break;
	  }
	}
	if (!found)
	  return false;
      }
      return true;
    }
    
    // Non-set segments compare all 128 bytes, including the zero padding.
    byte[] data = seg.getByteData();
    
    for (int x = 0; x < SEGMENT_LENGTH; x++) {
      if(segment[x] != data[x]) {
	return false;
      }
    }
    
    return true;
    
  }
  
  public String toString() {
    if (this.isSet()) {
      StringBuffer sb = new StringBuffer();
      Vector ids = getSetData();
      int last = ids.size();
      for (int x = 0; x < last; x++) {
	Integer nextid = (Integer)ids.elementAt(x);
	sb.append(new StringBuffer(" ").append(Integer.toHexString(nextid.intValue())).toString());
      }
      return sb.toString();
    }
    
    /* this returns either:
       the printable string, if all bytes up to the
       terminating zero are printable, or
       a HEX list of the bytes, ending after eight
       consecutive zero bytes
     */    
    boolean string = true;
    String hex = "0123456789ABCDEF";
    char[] col1 = new char[128 * 3];
    char[] col2 = new char[128];
    
    int x2 = 0;
    int x1 = 0;
    int z = 0;
    
    // For bytes 41 42 00 the text is AB. For 41 01 00, the unprintable byte at index 1 triggers
    // the back patch, giving 41 01 and further hex bytes until eight zeros in a row. A zero first
    // byte skips the string check and forces hex output.
    for (int x = 0; x < SEGMENT_LENGTH; x++) {
      if ((x > 0) && (segment[x] == 0x00) && string) {
	break;
      }

      if ((string)            &&
	  (segment[x] >= 32)  &&
	  (segment[x] < 127)) {
	col2[x2++] = (char)segment[x];
      }
      else {
	if ((string) &&
	    (x > 0)) {
	  // back patch due to non-printable
	  for (int y = 0; y < x; y++) {
	    col1[x1++] = ' ';
	    col1[x1++] = hex.charAt((segment[y] >>> 4) & 0x0F);
	    col1[x1++] = hex.charAt(segment[y] & 0x0F); 	    
	  }
	}

	col1[x1++] = ' ';
	col1[x1++] = hex.charAt((segment[x] >>> 4) & 0x0F);
	col1[x1++] = hex.charAt(segment[x] & 0x0F );

	string = false;

	// stop after eight consecutive zero bytes
	if (segment[x] == 0x00) {
	  if (++z == 8)
	    break;
	} else
	  z = 0;

      }
    }
    
    if (string)
      return new String(col2,0,x2);  
    
    return new String(col1,0,x1);
  }
}
