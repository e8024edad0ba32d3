/*
 * Names the attributes that describe a schema class definition and the bit flags held in its Flags
 * attribute. The flags are distinct powers of two from 0x01 to 0x40, so one int holds any mix of
 * them.
 */
package com.novell.service.nds;

/**
 * Defines the required attributes and classes of a Schema Class definition.
 * <p>
 */
public interface SchemaClass 
{
  /**
   * Object Super Classes
   */
  public final static String ATTR_OBJECT_SUPER_CLASSES = "Object Super Classes";

  /**
   * Object Containment Classes
   */
  public final static String ATTR_OBJECT_CONTAINMENT_CLASSES = "Object Containment Classes";

  /**
   * Names of naming attributes.
   */
  public final static String ATTR_OBJECT_NAMING_ATTRIBUTES = "Object Naming Attributes";

  /**
   * Names of mandatory attributes.
   */
  public final static String ATTR_OBJECT_MANDATORY_ATTRIBUTES = "Object Mandatory Attributes";

  /**
   * Names of optional attributes.
   */
  public final static String ATTR_OBJECT_OPTIONAL_ATTRIBUTES = "Object Optional Attributes";

  /**
   * ASN.1 syntax name.
   */
  public final static String ATTR_ASN1NAME = "ASN1Name";

  /**
   * Flags
   */
  public final static String ATTR_FLAGS = "Flags";

  /**
   * Schema class type Direct Enumeration (Subordinate or Container Class).
   * <p>
   */
  public final static int DS_CONTAINER_CLASS = 0x00000001;

  /**
   * Schema class type Direct Enumeration (Effective or Noneffective Class).
   * <p>
   */
  public final static int DS_EFFECTIVE_CLASS = 0x00000002;

  /**
   * Schema class type Direct Enumeration (Removable or Nonremovable Class).
   * <p>
   */
  public final static int DS_NONREMOVABLE_CLASS = 0x00000004;

  /**
   * Schema class type Direct Enumeration (label).
   * <p>
   */
  public final static int DS_AMBIGUOUS_NAMING = 0x00000008;

  /**
   * Schema class type Direct Enumeration (label).
   * <p>
   */
  public final static int DS_AMBIGUOUS_CONTAINMENT = 0x00000010;

  /**
   * Schema Auxiliary or Operational Class.
   */
  public final static int DS_AUXILIARY_CLASS = 0x00000020;
  /**
   * Uses the next free bit after DS_AUXILIARY_CLASS, so a class flagged both auxiliary and
   * operational carries 0x20 | 0x40 = 0x60, and (flags & DS_OPERATIONAL_CLASS) != 0 tests this bit
   * alone.
   */
  public final static int DS_OPERATIONAL_CLASS = 0x00000040;

}
