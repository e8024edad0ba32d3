/*
 * Maps entry-information attribute names to single-bit flag values, matching names without regard
 * to case. The table is filled once when the class loads, with every key uppercased. Lookups
 * uppercase their argument the same way, so "entry id" and "ENTRY ID" both give 0x02.
 * NetEntryAttributes uses these flags to choose which field of the entry information to return.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.nds.naming.NdsObjectAttributeId;

import java.util.Hashtable;

public class NetEntryAttributeId implements NdsObjectAttributeId {
  /**
   * Keys are uppercased attribute names and values are Integer flags; it is only read after the
   * static block fills it.
   */
  private static Hashtable hashtable;

  static {
    hashtable = new Hashtable();
    hashtable.put("Entry Id".toUpperCase(), new Integer(0x02));
    hashtable.put("Entry Flags".toUpperCase(), new Integer(0x04));
    hashtable.put("Subordinate Count".toUpperCase(), new Integer(0x08));
    hashtable.put("Modification Time".toUpperCase(), new Integer(0x10));
    hashtable.put("Modification Timestamp".toUpperCase(), new Integer(0x20));
    hashtable.put("Creation Timestamp".toUpperCase(), new Integer(0x40));
    hashtable.put("Partition Root Id".toUpperCase(), new Integer(0x80));
    hashtable.put("Parent Id".toUpperCase(), new Integer(0x100));
    hashtable.put("Revision Count".toUpperCase(), new Integer(0x200));
    hashtable.put("Replica Type".toUpperCase(), new Integer(0x400));
    hashtable.put("Base Class".toUpperCase(), new Integer(0x800));
    hashtable.put("Entry RDN".toUpperCase(), new Integer(0x1000));
    hashtable.put("Entry DN".toUpperCase(), new Integer(0x2000));
    hashtable.put("Partition Root DN".toUpperCase(), new Integer(0x4000));
    hashtable.put("Parent DN".toUpperCase(), new Integer(0x8000));
    hashtable.put("Purge Time".toUpperCase(), new Integer(0x10000));
    hashtable.put("Dereference Base Class".toUpperCase(), new Integer(0x20000));
    hashtable.put("Federation Boundary".toUpperCase(), new Integer(0x100000));
    hashtable.put("Schema Boundary".toUpperCase(), new Integer(0x200000));
  }

  /**
   * Returns null for a name not in the table; a null name throws NullPointerException from
   * toUpperCase.
   */
  public static Integer getEntryInfoFlag(String name) {
    return (Integer)hashtable.get(name.toUpperCase());
  }

}
