/*
 * Keeps a process-wide, reference-counted registry with one ExtendedAttributeLock per context name
 * and extended-attribute name. getInstance returns the existing object for a pair and raises its
 * count; releaseInstance lowers it and removes the pair at zero, dropping the context's inner
 * table once it is empty. Every getInstance must be matched by exactly one releaseInstance, or the
 * entry is never removed.
 */
package com.novell.service.file.nw.naming;

import java.util.Hashtable;

public class ExtendedAttributeLock {

  /**
   * Maps context name to an inner Hashtable of eaName to lock. Both levels are changed only while
   * holding this outer table's monitor.
   */
  private static Hashtable instances = new Hashtable(5, .75f);

  private ExtendedAttributeLock(String contextName, String eaName) {
    this.contextName = contextName;
    this.eaName = eaName;
  }

  private int count = 0;
  private String contextName;
  private String eaName;

  public static Object getInstance(String contextName, String eaName) {

    synchronized(instances) {
      ExtendedAttributeLock lock = null;
      Hashtable dirInstances = (Hashtable)instances.get(contextName);
      if (dirInstances == null) {
        // first EA lock instance for this context, create entry in hash table
        dirInstances = new Hashtable(5, .75f);
        instances.put(contextName, dirInstances);
      } else {
        lock = (ExtendedAttributeLock)dirInstances.get(eaName);
      }

      // next check that the EA lock exists for this context/eaName
      if (lock != null) {
        // lock exists, increment counter & return instance
        lock.incrementCount();
        return lock;
      }

      // no EA locks for this context/eaName, create one
      lock = new ExtendedAttributeLock(contextName, eaName);
      dirInstances.put(eaName, lock);
      lock.incrementCount();
      return lock;
    }
  }

  public static void releaseInstance(Object lock) {
    ((ExtendedAttributeLock)lock).decrementCount();
  }

  public String toString() {
    return new StringBuffer("contextName: ").append(contextName).
        append(" eaName: ").append(eaName).
        append(" count: ").append(count).toString();
  }

  void incrementCount() {
    // Only called inside synchronized(instances) in getInstance, which is what keeps the count
    // consistent.
    count++;
  }
  void decrementCount() {
    synchronized(instances) {
      count--;
      if (count == 0) {
        Hashtable dirInstances = (Hashtable)instances.get(contextName);
        // Removal is keyed by name, so it relies on this lock still being the registered instance
        // for that pair.
        dirInstances.remove(eaName);
        if (dirInstances.isEmpty()) {
          instances.remove(contextName);
        }
      }
    }
  }

  public static Hashtable getHashtable() {
    // Returns the live table itself, not a copy.
    return instances;
  }
}
