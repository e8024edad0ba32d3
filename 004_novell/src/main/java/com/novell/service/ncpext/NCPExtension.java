package com.novell.service.ncpext;

import com.novell.service.jncp.NSIException;

/**
* The NCPExtension interface is implemented by NCPExtension classes.
*/
public interface NCPExtension
{
  /**
   * Sends an NCP Extension request.
   *
   * @param request The NCP Extension request to send.
   * @param functionNumber The function number of the NCP Extension.
   *
   * @return  The returned data.
   * @throws NSIException  If the request failed.
   */
  public byte[] send(byte[] request, int functionNumber) throws NSIException;
}
