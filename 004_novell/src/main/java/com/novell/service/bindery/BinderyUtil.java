/*
 * Gathers raw bindery object type codes and their swapped forms, the wildcard and first-scan id,
 * and the flag and security values used by property calls.
 */
package com.novell.service.bindery;

/** Uninstantiable utility class holding bindery constants and the
 *  byte swap of object type values.
 */

public final class BinderyUtil {
  private BinderyUtil() {}
    
  public static final int NW_MAX_OBJECT_NAME_LEN = 48;
  
  /** Bindery object types.
   */
  public static final int NW_ANY_TYPE = 0xFFFFFFFF;
  public static final int NW_PRINT_QUEUE_TYPE = 0x0300;
  public static final int NW_SERVER_TYPE =  0x0400;
  public static final int NW_ARCHIVE_QUEUE_TYPE = 0x0800;
  public static final int NW_JOB_QUEUE_TYPE = 0x0A00;
  
  /**
   * The enumerator matches this raw value to pick TreeBinderyObjectDirContext.
   */
  public static final int NDS_TREE_TYPE = 0x7802;
  public static final int NDS_TREE = 0x6B02;
  /** Byte-swapped forms of the object types.
   */
  public static final int NW_PRINT_QUEUE_TYPE_HR = 0x0003;
  public static final int NW_SERVER_TYPE_HR = 0x0004;
  public static final int NW_ARCHIVE_QUEUE_TYPE_HR = 0x0008;
  public static final int NW_JOB_QUEUE_TYPE_HR = 0x000a;
  
  /**
   * Each _HR value is byteswapID applied to its raw type, e.g. 0x7802 becomes 0x0278.
   */
  public static final int NDS_TREE_TYPE_HR = 0x0278;
  
  
  /** The scan objectID argument passed to scan object to indicate
   * the first call.
   */
  public static final int NW_FIRST_SCAN_ID = 0xFFFFFFFF; // -1, scan call
  
  /** The values for the propFlags argument in several property srvc calls
   */
  public static final int BF_STATIC = 0x00;
  public static final int BF_DYNAMIC = 0x01;
  /**
   * Shares the value zero with BF_STATIC, so a flag word with neither bit set means a static item
   * property.
   */
  public static final int BF_ITEM = 0x00;
  public static final int BF_SET = 0x02;
  
  /** The values for the propSecurity argument in several property srvc calls
   */
  public static final int BS_ANY_READ = 0x00;  
  public static final int BS_LOGGED_READ = 0x01;
  public static final int BS_OBJECT_READ = 0x02;
  public static final int BS_SUPER_READ = 0x03;
  public static final int BS_BINDERY_READ = 0x04;
  
  public static final int BS_ANY_WRITE = 0x00 ;
  /**
   * Write levels sit in the high nibble and read levels in the low one, so a security byte is
   * their OR, e.g. BS_LOGGED_READ | BS_OBJECT_WRITE is 0x21.
   */
  public static final int BS_LOGGED_WRITE = 0x10;
  public static final int BS_OBJECT_WRITE = 0x20;
  public static final int BS_SUPER_WRITE = 0x30;
  public static final int BS_BINDERY_WRITE = 0x40;  
  
  /** Swaps the two low-order bytes of an id.
   */
  public static int byteswapID( int id ) { 
      // Bits 16 to 31 pass through unchanged; 0x0300 becomes 0x0003.
      return id & 0xFFFF0000 | ( id & 0x000000FF ) << 8 | ( id & 0x0000FF00 ) >> 8; 
    }
  
}
