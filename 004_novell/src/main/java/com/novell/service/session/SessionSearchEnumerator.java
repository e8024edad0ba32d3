/*
 * Filters an Enumeration of Session objects, yielding only those whose attributes match a given
 * SessionAttrs. It works one element ahead: the constructor finds the first match, hasMoreElements
 * only checks whether a match is pending, and each nextElement returns the pending match and then
 * searches for the next. Sessions that throw while being inspected are skipped.
 */
package com.novell.service.session;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class SessionSearchEnumerator extends SessionEnumerator implements Serializable
{

  private static final boolean    DEBUG = false;
  private static final boolean  I_DEBUG = false;
  private static final boolean  S_DEBUG = false;

  private SessionAttrs attributesToMatch;
  private boolean matchMode;
  /**
   * True only while the constructor primes the look-ahead, so that first scan runs with nothing
   * pending instead of throwing.
   */
  private boolean firstScan = true;
  /**
   * Next match to return; null means the source is exhausted.
   */
  private Session lookAhead;

  public SessionSearchEnumerator(SessionAttrs attributesTomatch, Enumeration enum_)
      throws SessionException
  {
    this(attributesTomatch, enum_, true);
  }

  public SessionSearchEnumerator(SessionAttrs attributesToMatch, Enumeration list, boolean matchMode)
      throws SessionException
  {

    super(list);
    this.attributesToMatch = attributesToMatch;
    this.matchMode = matchMode;

    // Prime the look-ahead with the first matching session
    nextElement();
    // Cleared only after priming, so from here on a null look-ahead means the end.
    firstScan = false;
    
  }

  public boolean hasMoreElements() {
      if (lookAhead == null)
        return false;
      else
        return true;
  }

  /**
   * Returns the next element of this enumeration if this enumeration object has at least one more element to
   * provide.
   * 
   * @return the next element of this enumeration.
   * @exception NoSuchElementException
   *                if no more elements exist.
   */
  public Object nextElement() throws NoSuchElementException {
    Object rc;
    rc = doScanWork();
    return rc;
  }

  /**
   * Returns the current look-ahead session and advances the look-ahead to the next session whose
   * attributes match attributesToMatch. Sessions whose attributes cannot be read are skipped.
   */
  private Object doScanWork() {
    Object rc = null;

    // Example: sessions A (match), B (no match), C (match). The constructor leaves A pending; the
    // first call returns A and stops at C; the second returns C and leaves null; a third call
    // throws NoSuchElementException.
    if ((lookAhead == null) && !(firstScan))
    {
      /*
       * Scan failed to get the next valid entry and an attempt has been made by the caller to get pass the current
       * object. Force exit with exception
       */
      throw new NoSuchElementException();
    }
  else
  {
        /* 
         * Swap the lookahead object with this scan-pass return object
         */
          rc = lookAhead;
          lookAhead = null;
      }

    /*       
     * Scan for the next session matching the search criteria.
     */
    while( enum_.hasMoreElements() )
    {         
      Session thisSession = (Session)(enum_.nextElement());         
      try {
        // The array is sized by the filter's count and the ids are rebuilt for every session.
        String [] sessionProviderAttrId = new String[ attributesToMatch.count() ];
           
        SessionAttrEnumerator i;
        i = attributesToMatch.getAttributes();
        int x = 0;
           
        while ( i.hasMoreElements() )
        {
          SessionAttr a = i.next();
            sessionProviderAttrId[x++] = a.getSessionAttrId();
        }
           
        // Only the filter's attributes are fetched, then compared with the filter values by
        // matchesSubset.
        SessionAttrs matchedSet = thisSession.getAttributes(sessionProviderAttrId);
           
        boolean isEqual = matchedSet.matchesSubset(attributesToMatch);
           
        if( isEqual == true )
        {
           lookAhead = thisSession;
           return rc;          
         }
         // else, not a match, skip loop and re-run iteration
      } 
      // if there is an exception, SKIP to the next available entry
      catch (Exception e)
      {
         // skip
         continue;
      }
    } // while      
      
    // No more sessions: lookAhead stays null, which ends the enumeration
    return rc;
  }
}
