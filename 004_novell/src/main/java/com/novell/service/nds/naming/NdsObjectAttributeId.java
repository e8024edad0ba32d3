/*
 * Collects attribute identifiers for the fields of NDS object information as string constants.
 * Each is an interface field, so it is implicitly public, static and final, and any class
 * implementing the interface can use the names unqualified.
 */
package com.novell.service.nds.naming;

/**
 * This interface specifies NDS attributes corresponding with
 * the <tt>NdsObjectInfo</tt> class.
 */
public interface NdsObjectAttributeId {

  /**
   * Each value is an exact string, spaces and capital letters included.
   */
  public static final String ENTRY_ID = "Entry Id";
  public static final String ENTRY_FLAGS = "Entry Flags";
  public static final String SUBORDINATE_COUNT = "Subordinate Count";
  public static final String MODIFICATION_TIME = "Modification Time";
  public static final String MODIFICATION_TIMESTAMP = "Modification Timestamp";
  public static final String CREATION_TIMESTAMP = "Creation Timestamp";
  public static final String PARTITION_ROOT_ID = "Partition Root Id";
  public static final String PARENT_ID = "Parent Id";
  public static final String REVISION_COUNT = "Revision Count";
  public static final String REPLICA_TYPE = "Replica Type";
  public static final String BASE_CLASS = "Base Class";
  public static final String ENTRY_RDN = "Entry RDN";
  public static final String ENTRY_DN = "Entry DN";
  public static final String PARTITION_ROOT_DN = "Partition Root DN";
  public static final String PARENT_DN = "Parent DN";
  public static final String PURGE_TIME = "Purge Time";
  public static final String DEREFERENCE_BASE_CLASS = "Dereference Base Class";
  public static final String FEDERATION_BOUNDARY = "Federation Boundary";
  public static final String SCHEMA_BOUNDARY = "Schema Boundary";
}
