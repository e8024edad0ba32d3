/*
 * Unchecked counterpart of SessionException: holds an optional root Throwable returned by
 * getRootCause, and toString appends "; check root cause" when one is set.
 */
package com.novell.service.session;

import com.novell.java.lang.HasRootCause;

import java.io.Serializable;

public class SessionRuntimeException extends RuntimeException implements Serializable, HasRootCause {

  protected Throwable rootException;
  
  /**
   * No root cause is set, so getRootCause returns null.
   */
  public SessionRuntimeException(String message)
  {
      super(message);
      
  }
  
  public SessionRuntimeException(String message, Throwable root)
  {
      super(message);
      rootException = root;
      
  }

  public Throwable getRootCause()
   {
      return rootException;
   }
  
  public String toString()
    {
      String rc = super.toString();

      // Add root cause meta data to basic exception info
      if (rootException != null)
      {
        rc += "; check root cause";
      }

      return rc;
    }
}
