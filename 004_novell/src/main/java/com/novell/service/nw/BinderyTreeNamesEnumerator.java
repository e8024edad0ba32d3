/*
 * Enumerates tree names from CallsService scans, passes each through DomainName.strip, and skips
 * names already seen. Like the server enumerator, it reads one name ahead. The vec field records
 * every name handed out or pending, and more turns false once a scan throws.
 */
package com.novell.service.nw;

import com.novell.java.lang.IntegerBuffer;
import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.session.Session;
import com.novell.service.session.xplat.CallsService;
import com.novell.service.session.xplat.DomainName;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

class BinderyTreeNamesEnumerator implements Enumeration {
  private CallsService service;
  private IntegerBuffer objID;
  private String treeName;
  private String oldTreeName;
  private boolean more;
  /**
   * Holds the names already returned plus the pending next name; each scanned name is checked
   * against it with contains before it is accepted.
   */
  private Vector vec;

  public BinderyTreeNamesEnumerator(Hashtable props) {
    try {
      vec = new Vector();
      Session s = (Session) props.get("java.naming.session");
      service = (CallsService) s.getService("com.novell.service.session.xplat.CallsService.4461766964");
      objID = new IntegerBuffer(-1);
      more = true;

      scanObject();
      vec.addElement(treeName);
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
      oldTreeName = treeName;
      //ensure that only unique trees are obtained
      do {
        scanObject();
      } while(more && vec.contains(treeName));
      vec.addElement(treeName);
      return oldTreeName;
    }
    else throw new NoSuchElementException();
  }

  private void scanObject() {
    try {
      StringBuffer sb = new StringBuffer();
      service.scanObject("*", (short)NamesEnumeratorFactory.TREES, objID,
                              sb, null, null, null, null);
      treeName = DomainName.strip(sb.toString());
    }
    catch(NSIException nsie) {
      more = false;
    }
    catch(Exception e) {
      more = false;
      throw NSIExceptionBuilder.build(e);
    }
  }

}
