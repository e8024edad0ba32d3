/*
 * Enumerates server names through repeated scanObject calls on the session's CallsService, always
 * reading one name ahead. The constructor fetches the first name, and each nextElement returns the
 * pending name and then fetches the next. The more flag is the only end marker, and it is cleared
 * once a scan fails.
 */
package com.novell.service.nw;

import com.novell.java.lang.IntegerBuffer;
import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.session.Session;
import com.novell.service.session.xplat.CallsService;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

class BinderyServerNamesEnumerator implements Enumeration {
  private CallsService service;
  private IntegerBuffer objID;
  private String serverName;
  private String oldServerName;
  private boolean more;

  public BinderyServerNamesEnumerator(Hashtable props) {
    try {
      Session s = (Session) props.get("java.naming.session");
      service = (CallsService) s.getService("com.novell.service.session.xplat.CallsService.4461766964");
      // Starts the scan at -1; the same buffer is handed to every scanObject call.
      objID = new IntegerBuffer(-1);
      more = true;
      scanObject();
    }
    catch (Exception e) {
      throw NSIExceptionBuilder.build(e);
    }
  }

  public boolean hasMoreElements() {
    return more;
  }

  public Object nextElement() {
    if(more) {
      oldServerName = serverName;
      scanObject();
      return oldServerName;
    }
    else throw new NoSuchElementException();
  }

  private void scanObject() {
    try {
      StringBuffer sb = new StringBuffer();
      service.scanObject("*", (short)NamesEnumeratorFactory.SERVERS, objID,
                          sb, null, null, null, null);
      serverName = sb.toString();
    }
    catch(NSIException nsie) {
      // An NSIException ends the enumeration without being thrown, so a failed first scan gives an
      // empty enumeration; other exceptions also end it but are rethrown.
      more = false;
    }
    catch(Exception e) {
      more = false;
      throw NSIExceptionBuilder.build(e);
    }
  }

}
