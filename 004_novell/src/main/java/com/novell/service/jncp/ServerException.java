/*
 * Carries a message or an int error code up to NSIException; the no-argument form passes 0.
 */
package com.novell.service.jncp;

public class ServerException
  extends NSIException
{
  public ServerException()
  {
    super(0);
  }
  
  public ServerException(String message)
  {
    super(message);
  }
  
  public ServerException(int error)
  {
    super(error);
  }
}
