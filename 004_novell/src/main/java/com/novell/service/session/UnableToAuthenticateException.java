/*
 * Checked SessionException for failed authentication, with an optional root cause passed to the
 * base class.
 */
package com.novell.service.session;

public class UnableToAuthenticateException extends SessionException
{
  public UnableToAuthenticateException(String message)
  {
    super(message);
  }

  public UnableToAuthenticateException(String message, Throwable root)
  {
    super(message, root);
  }
}
