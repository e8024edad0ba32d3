/*
 * Holds one named roster group: a Vector of JID objects kept in case-insensitive nickname order by
 * jidAdd, a member counter updated on every add and remove, and an expanded flag that toString
 * uses to render the group row. Lookups walk the vector linearly, matching either by position or
 * by JID.isEqual under a caller-supplied mask.
 */
package com.novell.nps.applets.chat;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>
 * This class represents a named group of JID objects, kept sorted by nickname.
 * 
 */
public class JIDGroup {

  private Vector vJIDs = null;
  private String name;
  private boolean expanded = true;

  /**
   * Kept in step with vJIDs by jidAdd, jidRemove and removeAll; getJIDCount returns this rather
   * than vJIDs.size().
   */
  private int memberCount = 0;

  /**
   * Constructor of class JIDGroup
   * 
   * @param name
   *            the name of the group
   */
  public JIDGroup(String name) {
    vJIDs = new Vector();
    this.name = name;
  }

  public Vector getJIDs() {
    // Returns a copy, so callers iterating it, such as JIDList.display, are not affected by later
    // adds or removes on this group.
    return (Vector) vJIDs.clone();
  }

  public void jidAdd(JID newMember) {
    int ndxSearch = 0;
    boolean bSlippedIn = false;
    int ndxInsert = 0;

    // find the right place to put the new member
    for (Enumeration e = vJIDs.elements(); e.hasMoreElements();) {
      Object obj = e.nextElement();
      String sVector = ((JID) obj).getNick();
      // Only the first nick that sorts strictly after the new one sets the insert point; equal
      // nicks compare as 0, so a duplicate goes after existing ones. Example: with Ann and Cid,
      // adding bob stops at Cid and inserts at 1.
      if ((newMember.getNick().toUpperCase().compareTo(sVector.toUpperCase()) < 0) && !bSlippedIn) {
        ndxInsert = ndxSearch;
        bSlippedIn = true;
      }
      ndxSearch += 1;
    }

    // No larger nick was found, which includes an empty group, so the member is appended at the
    // end.
    if (!bSlippedIn) {
      ndxInsert = ndxSearch;
    }
    vJIDs.insertElementAt(newMember, ndxInsert);
    memberCount++;
  }

  public JID getJID(JID jid, int nMask) {
    for (Enumeration e = vJIDs.elements(); e.hasMoreElements();) {
      Object obj = e.nextElement();
      if (((JID) obj).isEqual(jid, nMask)) {
        return (JID) obj;
      }
    }
    return null;
  }

  /**
   * Returns null for any index outside 0..size-1, including negatives.
   */
  public JID getJID(int jindex) {
    int i = -1;
    for (Enumeration e = vJIDs.elements(); e.hasMoreElements();) {
      i++;
      Object obj = e.nextElement();
      if (jindex == i)
        return (JID) obj;
    }
    return null;
  }

  public int getJIDIndex(JID jid, int nMask) {
    int i = -1;
    for (Enumeration e = vJIDs.elements(); e.hasMoreElements();) {
      i++;
      Object obj = e.nextElement();
      if (((JID) obj).isEqual(jid, nMask))
        return i;
    }
    return -1;
  }

  public boolean jidRemove(JID jid, int nMask) {
    String sJID = jid.getUsername();
    String sGroup = jid.getServer();

    int i = getJIDIndex(jid, nMask);
    if (i > -1) {
      vJIDs.removeElementAt(i);
      memberCount--;
      return true;
    }
    return false;
  }

  public void removeAll() {
    vJIDs.removeAllElements();
    memberCount = 0;
  }

  public String getName() {
    return name;
  }
  
  public int getStatusCount() {
    Vector jids = getJIDs();
    int count = 0;
    for (int i= 0; i < jids.size(); i++) {
      JID jid = (JID)jids.elementAt(i);
      if (jid.isActive())
        count++;
    }

    return count;
  }
  
  public int getJIDCount() {
    return memberCount;
  }

  public boolean getExpanded() {
    return expanded;
  }

  public void setExpanded() {
    this.expanded = true;
  }

  public void toggleExpanded() {
    expanded = !expanded;
  }

  public String toString() {
    String display = " - ";
    String txt = "";
    // Collapsed groups render as ' + Name ( active of total )', e.g. ' + Work ( 2 of 5 )';
    // expanded ones render as ' - Name'.
    if (getExpanded() == false) {
      display = " + ";
      txt = " ( " + getStatusCount() +" of "+ getJIDCount() + " )";
    }
    return display + getName() + txt;
  }

  public void setName(String newname) {
    name = newname;
  }
}
