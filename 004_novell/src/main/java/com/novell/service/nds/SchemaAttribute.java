/*
 * Names the attributes that describe a schema attribute definition and the single-bit flag values
 * stored in its Flags attribute. Each DS_ constant occupies one distinct bit, so flags combine
 * with bitwise OR and are tested with AND.
 */
package com.novell.service.nds;

/**
 * Defines the required attributes and classes of a Schema Attribute
 * definition.
 * <p>
 */
public interface SchemaAttribute 
{
  /**
   * Flags
   * <p>
   */
  public final static String ATTR_FLAGS = "Flags";

  /**
   * Syntax ID
   * <p>
   */
  public final static String ATTR_SYNTAX_ID = "Syntax ID";

  /** 
   * Lower Limit
   */
  public final static String ATTR_LOWER_LIMIT = "Lower Limit";

  /**
   * Upper Limit
   */
  public final static String ATTR_UPPER_LIMIT = "Upper Limit";

  /**
   * ASN.1 syntax name.
   */
  public final static String ATTR_ASN1NAME = "ASN1Name";

  /**
   * For example, a single-valued, read-only attribute carries 0x00000001 | 0x00000008 =
   * 0x00000009.
   */
  public final static int DS_SINGLE_VALUED_ATTR = 0x00000001;
  public final static int DS_SIZED_ATTR = 0x00000002;
  public final static int DS_NONREMOVABLE_ATTR = 0x00000004;
  public final static int DS_READ_ONLY_ATTR = 0x00000008;
  public final static int DS_HIDDEN_ATTR = 0x00000010;
  public final static int DS_STRING_ATTR = 0x00000020;
  public final static int DS_SYNC_IMMEDIATE = 0x00000040;
  public final static int DS_PUBLIC_READ = 0x00000080;
  public final static int DS_SERVER_READ = 0x00000100;
  public final static int DS_WRITE_MANAGED = 0x00000200;
  public final static int DS_PER_REPLICA = 0x00000400;
}
