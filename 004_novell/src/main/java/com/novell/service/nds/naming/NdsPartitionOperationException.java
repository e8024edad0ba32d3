/*
 * Signals a failed partition operation as a NamingException subclass that adds nothing beyond the
 * two standard constructors.
 */
package com.novell.service.nds.naming;

import javax.naming.NamingException;

/**
 * Partition operation failure.
 * <p>This <tt>NdsPartitionOperationException</tt> is thrown when a
 * partition operation has failed.
 * 
 * @see javax.naming.NamingException
 */
public class NdsPartitionOperationException extends NamingException {

  /**
   * Constructs an NdsPartition Operation Exception
   */
  public NdsPartitionOperationException() {
  }

  /**
   * Constructs a NdsPartition Operation Exception with an explanation.
   * All other fields default to null.
   *
   * @param explanation  The possibly null detail string to be used in
   *                     the getMessage() method.
   */
  public NdsPartitionOperationException(String explanation) {
    // The explanation becomes the message returned by getMessage, while the root cause and other
    // fields stay null.
    super(explanation);
  }
}
