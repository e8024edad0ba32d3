/*
 * Picks the name enumerator for a session: SLPNamesEnumerator when the CallsService reports SLP
 * calls as available, otherwise a bindery enumerator chosen by type. closeEnumerator releases only
 * SLP enumerators, so callers can pass it any enumerator from here.
 */
package com.novell.service.nw;

import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.session.Session;
import com.novell.service.session.xplat.CallsService;

import java.util.Enumeration;
import java.util.Hashtable;

class NamesEnumeratorFactory {
  public final static int SERVERS = 1024;
  public final static int TREES = 30722;

  public static Enumeration getNamesEnumerator(int type, Hashtable props) {
    try {
      Session s = (Session) props.get("java.naming.session");
      CallsService cs = (CallsService) s.getService("com.novell.service.session.xplat.CallsService.4461766964");
      if(cs.areSLPCallsAvailable())
        return new SLPNamesEnumerator(type, props);
      else {
        if(type == TREES) {
          return new BinderyTreeNamesEnumerator(props);
        }
        else {
          return new BinderyServerNamesEnumerator(props);
        }
      }
    }
    catch(Exception e) {
      throw NSIExceptionBuilder.build(e);
    }
  }

  public static void closeEnumerator(Enumeration en) {
    if(en instanceof SLPNamesEnumerator) {
      ((SLPNamesEnumerator)en).close();
    }
  }
}
