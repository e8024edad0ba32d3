/*
 * Filters a Connections collection down to the connections whose attributes include everything in
 * attributesToMatch. It keeps one match ready in lookAhead, so hasMoreElements can answer without
 * scanning. The constructor loads the first match into lookAhead. Each nextElement then returns
 * the held match and scans forward for the next one.
 */
package com.novell.service.session.xplat;

import com.novell.service.session.SessionAttrEnumerator;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionException;

import java.io.Serializable;
import java.util.NoSuchElementException;

public class ConnectionSearchEnumerator extends ConnectionEnumerator implements Serializable {

  private static final boolean DEBUG = false;
  private static final boolean OPEN_CLOSE_CONN_DEBUG = false;
  private static final boolean I_DEBUG = false;
  private static final boolean S_DEBUG = false;
  private static final boolean CACHE_DEBUG = false;

  private SessionAttrs attributesToMatch;
  private boolean matchMode;
  private Connection lookAhead;
  private boolean firstScan = true;

  ConnectionSearchEnumerator(SessionAttrs SessionAttrs, Connections connections) 
    throws SessionException 
  {
    this(SessionAttrs, connections, true);
  } // end ConnectionSearchEnumerator(SessionAttrs SessionAttrs, Connections connections) 

  public ConnectionSearchEnumerator(
    SessionAttrs attributesToMatch, Connections connections, 
    boolean matchMode) 
    throws SessionException 
  {
    super(connections);

    this.attributesToMatch = attributesToMatch;
    this.matchMode = matchMode;
    // While firstScan is still true, doScanWork does not throw on the empty lookAhead. It returns
    // null, which is discarded here, and leaves the first match in lookAhead. Example: for
    // connections A (match), B (no match) and C (match), lookAhead becomes A. Later calls return
    // A, then C. After that hasMoreElements is false, and one more call throws
    // NoSuchElementException.
    nextElement(); // initialize the lookAhead session

    firstScan = false;
  } // end ConnectionSearchEnumerator(SessionAttrs attributesToMatch, Connections connections, boolean matchMode) 

  public boolean hasMoreElements() {
    if (lookAhead == null) {
			return false;
    }
    return true;
  } // end hasMoreElements()

  public Object nextElement() throws NoSuchElementException {
    return doScanWork();
  } // end nextElement()

  // Returns the current look-ahead connection and advances to the next matching one
  private Object doScanWork() {
    Object nextConnection = null;

    if (lookAhead == null && firstScan == false) {
      throw new NoSuchElementException();
    }
    Connection currentConnection = lookAhead;
    lookAhead = null;

    while (enumeration.hasMoreElements()) {
      Connection nextSearchConnection = 
				(Connection) enumeration.nextElement();

      try {
				// The attribute names are collected from attributesToMatch for each candidate, so
				// only those attributes are fetched from the connection before matchesSubset
				// compares them.
				String [] attNms = new String[attributesToMatch.count()];
				int cnt = 0;
				SessionAttrEnumerator sae = attributesToMatch.getAttributes();
				while (sae.hasMoreElements()) {
					attNms[cnt++] = sae.next().getSessionAttrId();
				}
				
				SessionAttrs allSearchSpace = nextSearchConnection.getAttributes(attNms);

        if (
            allSearchSpace.matchesSubset(attributesToMatch)) {
          lookAhead = nextSearchConnection;
          return currentConnection;
        }

      } catch (SessionException se) {
	;
      } // end try/catch
    } 

    // Reached when the source runs out. lookAhead stays null, so this is the last element
    // returned.
    return currentConnection;
  } 


} // end ConnectionSearchEnumerator class
