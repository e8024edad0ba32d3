/*
 * Extends RandomAccessFile with little-endian readers and hex formatters for decoding binary
 * headers. The read methods assemble 2, 4 or 8 bytes low byte first, masking each signed byte with
 * 0xff before shifting it into place. Header classes call them in field order, so this object's
 * single file pointer decides what is read next. The static formatters print upper-case hex, most
 * significant digit first, mostly followed by the value in decimal.
 */
package com.novell.commerce.snapin;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class NStream extends RandomAccessFile {
  NStream(File file, String op) throws 
    IOException {
    super(file, op);
  }
  
  /**
   * Narrows the 64-bit file pointer to int, so offsets past 2^31 − 1 do not survive the cast.
   */
  int getPos() throws 
    IOException {
    return (int)this.getFilePointer();
  }

  void setPos(int pos) throws IOException {
    super.seek((long)pos);    
  }
  
  /**
   * skipBytes may move fewer than n bytes near end of file, and that count is not passed back.
   */
  void skip(int n) throws 
    IOException {
    super.skipBytes(n);
  }

  /**
   * Bytes 0x34 then 0x12 give 0x12 << 8 | 0x34 = 0x1234 (4660); the 0xff masks stop a negative
   * byte from setting high bits.
   */
  public int readWord() throws 
    IOException {
    byte [] array = new byte[2];
    array[0] = readByte();
    array[1] = readByte();
    int result = 0;
    result = result | (array[1]&0xff)<<8;
    result = result | array[0]&0xff;
    return result;
  }
  

  public int readDWord() throws 
    IOException {
    return read_long();
  }
  
  /**
   * Same scheme over four bytes: 78 56 34 12 gives 0x12345678, and a last byte of 0x80 or more
   * makes the int negative.
   */
  public int read_long() throws 
    IOException {
    byte [] array = new byte[4];
    array[0] = readByte();
    array[1] = readByte();
    array[2] = readByte();
    array[3] = readByte();
    int result = 0;
    result = result | (array[3]&0xff)<<24;
    result = result | (array[2]&0xff)<<16;
    result = result | (array[1]&0xff)<<8;
    result = result | array[0]&0xff;
    return result;
  }

  /**
   * Builds a long from eight bytes, but the closing int cast keeps only the low four, so the upper
   * four are consumed from the stream without reaching the result.
   */
  public int readLongX() throws 
    IOException {
    byte [] array = new byte[8];
    array[0] = readByte();
    array[1] = readByte();
    array[2] = readByte();
    array[3] = readByte();
    array[4] = readByte();
    array[5] = readByte();
    array[6] = readByte();
    array[7] = readByte();
    long result = 0;
    result = result | ((long)(array[7]&0xff))<<56;
    result = result | ((long)(array[6]&0xff))<<48;
    result = result | ((long)(array[5]&0xff))<<40;
    result = result | ((long)(array[4]&0xff))<<32;
    result = result | ((long)(array[3]&0xff))<<24;
    result = result | (array[2]&0xff)<<16;
    result = result | (array[1]&0xff)<<8;
    result = result | array[0]&0xff;
    return (int)result;
  }
  
  /**
   * Java evaluates the left operand first, so the first dword read becomes the low half; masking
   * it with 0xffffffffL keeps its sign out of the upper half.
   */
  public long read_double() throws 
    IOException {
    return (read_long() & 0xffffffffL) | (((long)read_long())<<32);
  }

  /**
   * High nibble first; a nibble of 10 to 15 plus 0x57 lands on 'a' to 'f', which toUpperCase
   * raises, so (byte)0x3C gives "3C".
   */
  public static String toHex(byte n) {
    byte bArray[] = new byte[2];
    for(int i = bArray.length-1, j=0; i>=0; --i, ++j) {
      byte b;
      byte n_b = (byte)((n>>(i*4))&0xf);
      if (n_b <= 9) {
        b = (byte)((n_b)+0x30);
      } else {
        b = (byte)((n_b)+0x57);
      }
      bArray[j] = b;
    }
    return new String(bArray).toUpperCase();
  }

  /**
   * Same digits plus the signed decimal, e.g. (byte)0xFF gives "FF  (-1)".
   */
  public static String byteToHex(byte n) {
    byte bArray[] = new byte[2];
    for(int i = bArray.length-1, j=0; i>=0; --i, ++j) {
      byte b;
      byte n_b = (byte)((n>>(i*4))&0xf);
      if (n_b <= 9) {
        b = (byte)((n_b)+0x30);
      } else {
        b = (byte)((n_b)+0x57);
      }
      bArray[j] = b;
    }
    String h = new String(bArray).toUpperCase();
    return h+"  ("+n+")";
  }

  /**
   * A negative byte widens to char with sign extension, so 0x80 to 0xFF show as chars U+FF80 to
   * U+FFFF.
   */
  public static String toHexChar(byte n) {
    byte bArray[] = new byte[2];
    for(int i = bArray.length-1, j=0; i>=0; --i, ++j) {
      byte b;
      byte n_b = (byte)((n>>(i*4))&0xf);
      if (n_b <= 9) {
        b = (byte)((n_b)+0x30);
      } else {
        b = (byte)((n_b)+0x57);
      }
      bArray[j] = b;
    }
    String h = new String(bArray).toUpperCase();

    return h+"  ('"+((char)n)+"')";
  }

  /**
   * bArray[0] takes bits 8–15 and bArray[1] the low byte, so 0x1234 gives "1234  (4660)"; higher
   * bits drop from the hex but stay in the decimal.
   */
  public static String wordToHex(int n) {
    byte bArray[] = new byte[2];
    bArray[0] = (byte)(n >> (1*8));
    bArray[1] = (byte)(n << (32-1*8) >> (32-1*8));
    String hex = toHexString(bArray);
    return hex+"  ("+n+")";
  }

  public static String dwordToHex(int n) {
    return longToHex(n);
  }

  /**
   * Each left shift drops the bytes above the wanted one and the arithmetic right shift by 24
   * brings it down, giving bytes high first: 0x12345678 yields "12345678  (305419896)", and
   * 0xFFFFFFFF ends in (-1).
   */
  public static String longToHex(int n) {
    byte bArray[] = new byte[4];
    bArray[0] = (byte)(n >> (3*8));
    bArray[1] = (byte)(n << (32-3*8) >> (32-1*8));
    bArray[2] = (byte)(n << (32-2*8) >> (32-1*8));
    bArray[3] = (byte)(n << (32-1*8) >> (32-1*8));
    String hex = toHexString(bArray);
    return hex+"  ("+n+")";
  }

  public static String longToHexToBeCompleted(long n) {
    byte bArray[] = new byte[8];
    bArray[0] = (byte)(n >> (7*8));
    bArray[1] = (byte)(n << (64-7*8) >> (64-1*8));
    bArray[2] = (byte)(n << (64-6*8) >> (64-1*8));
    bArray[3] = (byte)(n << (64-5*8) >> (64-1*8));
    bArray[4] = (byte)(n << (64-4*8) >> (64-1*8));
    bArray[5] = (byte)(n << (64-3*8) >> (64-1*8));
    bArray[6] = (byte)(n << (64-2*8) >> (64-1*8));
    bArray[7] = (byte)(n << (64-1*8) >> (64-1*8));
    String hex = toHexString(bArray);
    return hex+"  ("+n+")";
  }

  /**
   * The inner loop starts at cArray.length / bArray.length − 1 = 1, so each byte yields two
   * characters, high nibble first; an empty array never enters the outer loop, so that division is
   * never evaluated.
   */
  public static String toHexString(byte bArray[]) {
    byte cArray[] = new byte[bArray.length*2];
    for(int k = 0, i = 0; i < bArray.length; ++i) {
      for(int j = cArray.length/bArray.length-1; j>=0; --j, ++k) {
        byte c;
        byte n_c = (byte)((bArray[i]>>(j*4))&0xf);
        if (n_c <= 9) {
          c = (byte)(n_c + 0x30);
        } else {
          c = (byte)(n_c + 0x57);
        }
        cArray[k] = c;
      }
    }
    return new String(cArray).toUpperCase();
  }
}
