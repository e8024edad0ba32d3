/*
 * Names the ID and Flags attributes of a schema syntax definition, plus the bit values that the
 * integer Flags attribute combines.
 */
package com.novell.service.nds;

/**
 * Defines the required attributes and classes of a Schema Syntax definition.
 * <p>
 */
public interface SchemaSyntax 
{
  /**
   * Syntax ID attribute name.
   */
  public final static String ATTR_ID = "ID";

  /**
   * Flags attribute name.
   * <p>
   * This attribute is stored as a integer. 
   */
  public final static String ATTR_FLAGS = "Flags";

  /**
   * One bit per property; a case-insensitive string syntax with equality would carry 0x01 | 0x08 |
   * 0x10 = 0x19.
   */
  public final static int DS_STRING = 0x00000001;
  public final static int DS_SINGLE_VALUED = 0x00000002;
  public final static int DS_SUPPORTS_ORDER = 0x00000004;
  public final static int DS_SUPPORTS_EQUAL =0x00000008;
  public final static int DS_IGNORE_CASE = 0x00000010;
  public final static int DS_IGNORE_SPACE = 0x00000020;
  public final static int DS_IGNORE_DASH = 0x00000040;
  public final static int DS_ONLY_DIGITS = 0x00000080;
  public final static int DS_ONLY_PRINTABLE = 0x00000100;
  public final static int DS_SIZEABLE = 0x00000200;
}
