/*
 * SessionException subtype offering only message and message-plus-root-cause constructors.
 */
package com.novell.service.session;

public class UnknownKeyException extends SessionException
{
  public UnknownKeyException(String message)
  {
    super(message);
  }


  public UnknownKeyException(String message, Throwable root)
  {
    super(message, root);
  }

}
