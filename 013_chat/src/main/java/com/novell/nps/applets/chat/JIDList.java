/*
 * Keeps the roster as a case-insensitively sorted Vector of JIDGroup objects and derives from it a
 * flat display list, in which each group is followed by its members only while it is expanded.
 * Every mutating roster operation (add, remove, update, toggle, clear) ends by calling display(),
 * which rebuilds that flat list and notifies each registered RosterListener. Selection is tracked
 * as a position in the flat list, so getSelectedItem, isJIDSelected and toggleGroup read whatever
 * row the index currently points to. JIDs are located by scanning groups in order and asking each
 * for a match under the caller's mask.
 */
package com.novell.nps.applets.chat;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

/**
 * <p>
 * This class represents the view for a portion of the roster.
 * 
 * A JIDList keeps the roster as a sorted vector of JIDGroups and a flat
 * list of the groups and JIDs currently displayed. It provides operations
 * to add, update and remove JIDs and notifies RosterListeners of changes.
 * 
 */
public class JIDList {

  private Vector list = null;
  private Vector vGroups = null;
  private Vector rosterListeners = null;
  /**
   * Position in list, not in vGroups; -1 means no selection. display() leaves it unchanged when it
   * rebuilds list, so it keeps its position rather than its item.
   */
  private int selectedIndex;

  /**
   * Constructor of class JIDList
   * 
   * A JIDList maintains two Vectors: one contains the roster
   * information that needs to be displayed whereas the other, 'vGroups,'
   * is a list of JIDGroups (which are, in turn, lists) and stores the
   * roster information.
   */
  public JIDList() {
    vGroups = new Vector();
    list = new Vector();
    rosterListeners = new Vector();
    selectedIndex = -1;
  }

  public void addRosterListener(RosterListener listener) {
    // Duplicate registrations are ignored, so each listener is notified once per change.
    if (!rosterListeners.contains(listener))
      rosterListeners.addElement(listener);
  }

  public void removeRosterListener(RosterListener listener) {
    rosterListeners.removeElement(listener);
  }
  
  protected void fireRosterChange() {
    EventObject eo = new EventObject(this);
    // Iterates over a copy, so a listener that adds or removes listeners during rosterChanged does
    // not disturb this loop.
    Vector v = (Vector) rosterListeners.clone();
    for (int i = 0; i < v.size(); i++) {
      RosterListener rl = (RosterListener) v.elementAt(i);
      if (rl != null)
        rl.rosterChanged(eo);
    }
  }

  /**
   * Returns the name of the first group, in sort order, that holds a match; null if none does.
   */
  public String getGroupName(JID jid, int nMask) {
    for (Enumeration e = vGroups.elements(); e.hasMoreElements();) {
      Object obj = e.nextElement();
      JID fndJID = ((JIDGroup) obj).getJID(jid, nMask);
      if (fndJID != null)
        return ((JIDGroup) obj).getName();
    }

    return null;
  }

  public void setAllExpanded() {
    for (Enumeration e = vGroups.elements(); e.hasMoreElements();) {
      JIDGroup obj = (JIDGroup) e.nextElement();
      obj.setExpanded();
    }
    display();
  }

  protected void display() {
    // Builds a new Vector and swaps it in whole. Example: groups A (expanded, members x and y) and
    // B (collapsed) give [A, x, y, B].
    Vector newList = new Vector();
    for (Enumeration e = vGroups.elements(); e.hasMoreElements();) {
      JIDGroup obj = (JIDGroup) e.nextElement();
      newList.addElement(obj);
      if (obj.getExpanded()) {
        Vector v = obj.getJIDs();
        if (v != null) {
          for (int i = 0; i < v.size(); i++) {
            newList.addElement(v.elementAt(i));
          }
        }
      }
    }
    list = newList;
    fireRosterChange();
  }

  /**
   * Builds a string of Item elements, one per eligible JID, with the nickname as Display and the
   * username as Value.
   */
  public String toXML(String myNick, Vector otherNicks) {
    Vector vNames = new Vector(20, 10);

    // create a list of already used nicknames so that the user
    // cannot create a duplicate nickname.
    if (otherNicks != null) {
      for (int i = 0; i < otherNicks.size(); i++) {
        String other = (String) otherNicks.elementAt(i);
        vNames.addElement(other);
      }
    }

    String XMLItems = "";
    vNames.addElement(myNick); // add user's own nickname to list so that
                               // none of her nicknames duplicate hers.

    for (Enumeration e = vGroups.elements(); e.hasMoreElements();) {
      JIDGroup obj = (JIDGroup) e.nextElement();
      Vector v = obj.getJIDs();
      if (v != null) {
        for (int i = 0; i < v.size(); i++) {
          JID oJID = (JID) v.elementAt(i);
          // A JID is skipped when its username is already in vNames (other nicks, myNick, or nicks
          // emitted earlier), when its JID contains "@groups.", or when its status is empty. Each
          // emitted nick is added to vNames, so a later username equal to it is skipped.
          if ((vNames.indexOf(oJID.getUsername()) == -1) && (oJID.getJID().indexOf("@groups.") == -1) && (oJID.getStatus().length() != 0)) {
            XMLItems += "<Item><Display>" + escapeXml(oJID.getNick()) + "</Display><Value>" + escapeXml(oJID.getUsername()) + "</Value></Item>";
            vNames.addElement(oJID.getNick());
          }
        }
      }
    }

    return XMLItems;
  }

  /**
   * Escapes the five XML special characters; null becomes an empty string.
   */
  private static String escapeXml(String s) {
    if (s == null)
      return "";
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Returns true whenever a matching JID exists, even if the status is unchanged; a JID whose old
   * status is null is never updated.
   */
  public boolean jidUpdate(JID jidUpdate, String sStatus, int nMask) {
    JID xJID = getJID(jidUpdate, nMask);
    if (xJID != null) {
      // compare old status with new status
      String oldStatus = xJID.getStatus();
      if ((oldStatus != null) && (oldStatus.equals(sStatus) == false)) {
        xJID.setStatus(sStatus);
        if (list.contains(xJID)) { // only re-display (flicker) if the updated
                                   // JID is actually displayed!
          display();
        }
      }
      return true;
    }
    return false;
  }

  public void removeAll() {
    for (Enumeration e = vGroups.elements(); e.hasMoreElements();) {
      Object obj = e.nextElement();
      ((JIDGroup) obj).removeAll();
    }
    vGroups.removeAllElements();
    display();
  }

  public void groupRemove(String oldGroup) {
    for (Enumeration e = vGroups.elements(); e.hasMoreElements();) {
      Object obj = e.nextElement();
      // Group names are compared case-sensitively here, unlike in groupIndex.
      if (((JIDGroup) obj).getName().compareTo(oldGroup) == 0) {
        ((JIDGroup) obj).removeAll();
        vGroups.removeElement(obj);
        display();
      }
    }
  }

  public boolean jidRemove(JID jid, int nMask) {
    boolean bSuccess = false;

    int i = 0;
    // The loop ends at the first group that removes a match, so at most one JID is removed per
    // call; i tracks that group's position so an emptied group can be dropped.
    for (Enumeration e = vGroups.elements(); e.hasMoreElements() && !bSuccess; i++) {
      Object obj = e.nextElement();
      if (((JIDGroup) obj).jidRemove(jid, nMask)) {
        if (((JIDGroup) obj).getJIDCount() == 0) {
          vGroups.removeElementAt(i);
        }
        display();
        return true;
      }
    }
    return false;
  }

  public void jidAdd(String grpName, JID newMember) {
    jidAdd(grpName, newMember, true);
  }

  /**
   * Passing display as false lets callers add many JIDs and rebuild the view once afterwards. Null
   * members and empty nicks are ignored.
   */
  public void jidAdd(String grpName, JID newMember, boolean display) {
    long t1 = System.currentTimeMillis();
    if ((newMember == null) || "".equals(newMember.getNick()))
      return;
    // groupIndex matches ignoring case, so adding to 'work' when 'Work' exists reuses that group
    // instead of creating a new one.
    int i = groupIndex(grpName);
    if (i == -1) {
      JIDGroup newGroup = new JIDGroup(grpName);
      i = groupAdd(newGroup);
    }

    // find the right group and insert the JID
    for (Enumeration e = vGroups.elements(); e.hasMoreElements();) {
      Object obj = e.nextElement();
      String sVector = ((JIDGroup) obj).getName();
      // Every group whose name matches ignoring case receives the member; groups created here are
      // checked with groupIndex first, so none duplicates another by that comparison.
      if (grpName.toUpperCase().compareTo(sVector.toUpperCase()) == 0) {
        System.out.println("Adding JID " + newMember.getUsername() + ":" + newMember.getNick());
        ((JIDGroup) obj).jidAdd(newMember);
      }
    }

    if (display)
      display();

    long t2 = System.currentTimeMillis();
  }

  // groupAdd: inserts the group in sorted order and returns its index
  public int groupAdd(JIDGroup newGroup) {
    int ndxSearch = 0;
    int ndxInsert = -1;
    boolean bSlippedIn = false;

    // find the right place to put the new group
    for (Enumeration e = vGroups.elements(); e.hasMoreElements();) {
      Object obj = e.nextElement();
      String sVector = ((JIDGroup) obj).getName();
      // Same rule as JIDGroup.jidAdd: insert before the first name that sorts strictly after,
      // ignoring case, else append. Example: with Alpha and Zed, adding Mid inserts and returns 1.
      if ((newGroup.getName().toUpperCase().compareTo(sVector.toUpperCase()) < 0) && (!bSlippedIn)) {
        ndxInsert = ndxSearch;
        bSlippedIn = true;
      }
      ndxSearch += 1;
    }

    if (!bSlippedIn) {
      ndxInsert = ndxSearch;
    }
    vGroups.insertElementAt(newGroup, ndxInsert);
    return ndxInsert;
  }

  public boolean isJIDSelected() {
    Object o = getSelectedItem();
    if ( (o != null) && (o instanceof JID) == true)
      return true;
    return false;
  }

  public boolean isGroupSelected() {
    Object o = getSelectedItem();
    if ( (o != null) && (o instanceof JIDGroup) == true)
      return true;
    return false;
  }

  public Object getSelectedItem() {
    if ((selectedIndex >= 0) && (selectedIndex < list.size())) {
      return list.elementAt(selectedIndex);
    }
    return null;
  }

  public int groupIndex(String sGroupName) {
    int i = -1;
    for (Enumeration e = vGroups.elements(); e.hasMoreElements();) {
      i++;
      Object obj = e.nextElement();
      String sGroup = ((JIDGroup) obj).getName();
      if (sGroupName.toUpperCase().compareTo(sGroup.toUpperCase()) == 0)
        return i;
    }
    return -1;
  }

  public boolean toggleGroup() {
    Object o = getSelectedItem();
    if ( (o != null) && (o instanceof JIDGroup) == true) {
      ((JIDGroup) o).toggleExpanded();
      display();
      return true;
    }
    return false;
  }

  public JID getJID(JID jid, int nMask) {
    for (Enumeration e = vGroups.elements(); e.hasMoreElements();) {
      Object obj = e.nextElement();
      JID fndJID = ((JIDGroup) obj).getJID(jid, nMask);
      if (fndJID != null)
        return fndJID;
    }

    return null;
  }

  public JID getSelectedJID() {
    if (isJIDSelected() == true) {
      return (JID) getSelectedItem();
    }

    return null;
  }

  public Object getElementAt(int index) {
    if ((index >= 0) && (index < list.size())) {
      return list.elementAt(index);
    }
    return null;
  }

  public int getSize() {
    return list.size();
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public void setSelectedIndex(int index) {
    // Any value below list.size() is accepted, including -1 to clear; getSelectedItem range-checks
    // before use.
    if (index < list.size()) {
      selectedIndex = index;
    }
  }

  public void setSelectedItem(Object item) {
    if (list.contains(item)) {
      selectedIndex = list.indexOf(item);
    }
  }
  
  // just mimic Vector methods
  public void insertElementAt(Object o, int index) {
    // These edit list directly and notify listeners, but the next display() call replaces list
    // with one rebuilt from vGroups, dropping such edits.
    list.insertElementAt(o, index);
    fireRosterChange();
  }
  
  public void add(Object o) {
    list.addElement(o);
    fireRosterChange();
  }
  
  public boolean remove(Object o) {
    boolean ret = list.removeElement(o);
    fireRosterChange();
    return ret;
  }
  
  public void removeElementAt(int index) {
    list.removeElementAt(index);
    fireRosterChange();
  }

  public int getGroupSize() {
    return vGroups.size();
  }

  public Enumeration getGroups() {
    // Returns an enumeration over the live group vector, not a copy.
    return vGroups.elements();
  }

  public JIDGroup getGroup(int index) {
    return (JIDGroup) vGroups.elementAt(index);
  }
}
