/*
 * Subtype of ServerException with the same three constructors; the no-argument one also passes
 * error code 0.
 */
package com.novell.service.jncp;

public class ServerRequesterException
  extends ServerException
{
  public ServerRequesterException()
  {
    super(0);
  }
  
  public ServerRequesterException(String message)
  {
    super(message);
  }
  
  public ServerRequesterException(int error)
  {
    super(error);
  }
}
