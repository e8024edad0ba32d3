/*
 * Enumerates the names of the NCP extensions registered on the server of a session, by scanning
 * them one after another through the session's CallsService; the scan ends at the first failure
 * (the server reports no more extensions).
 */
package com.novell.service.ncpext;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.session.Session;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.CallsService;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class NCPExtensionNamesEnumerator implements Enumeration
{
  private CallsService callsService;
  private NCPExtensionInfoImpl info = new NCPExtensionInfoImpl(-1);
  private String next;

  NCPExtensionNamesEnumerator(Session session)
  {
    try
    {
      callsService = (CallsService)session.getService(CallsService.KEY);
      advance();
    }
    catch (SessionException e)
    {
      throw NSIExceptionBuilder.build(e);
    }
  }

  private void advance() throws SessionException
  {
    try
    {
      info = callsService.scanNCPExtensions(info);
      next = info.getExtensionName();
    }
    catch (NSIException e)
    {
      next = null;
    }
  }

  public boolean hasMoreElements()
  {
    return next != null;
  }

  public Object nextElement()
  {
    if (next == null)
      throw new NoSuchElementException();
    String name = next;
    try
    {
      advance();
    }
    catch (SessionException e)
    {
      next = null;
    }
    return name;
  }
}
