/*
 * Checked exception for session operations that can carry an underlying Throwable, exposed through
 * HasRootCause.getRootCause and flagged in toString.
 */
package com.novell.service.session;

import com.novell.java.lang.HasRootCause;

import java.io.Serializable;

public class SessionException extends Exception implements Serializable, HasRootCause {

protected Throwable rootException;

  public SessionException(String message)
   {
      super(message);
   }

  /**
   * Wraps another failure under the fixed message "Wrapped exception"; the wrapped throwable is
   * held in rootException.
   */
  public SessionException(Throwable root)
  {
      super("Wrapped exception");
      rootException = root;
  }

  public SessionException(String message, Throwable root)
   {
      super(message);
      rootException = root;
   }

   public Throwable getRootCause()
   {
      return rootException;
   }

  /**
   * Adds root cause info, if set, to detail of base class Exception.
   */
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
