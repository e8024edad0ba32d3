/*
 * Pairs a name with an NdsObjectInfo and a separately set NDS class name. The superclass is given
 * a null class name, and getClassName is overridden to return the stored ndsClassName instead,
 * which stays null until setClassName is called. The base class is read from the object info on
 * every call.
 */
package com.novell.service.nds.naming;

import com.novell.service.nds.NdsObjectInfo;

import java.io.Serializable;

import javax.naming.NameClassPair;

/**
 * An implementation of <tt>NameClassPair</tt> that has an inner NDS
 * <tt>NdsObjectInfo</tt> object.
 * <p>This is an NDS specific extension of <tt>NameClassPair</tt>. It is
 * provided so that it is possible to obtain an <tt>NdsObjectInfo</tt>
 * object.
 */
public final class NdsNameClassPair
  extends NameClassPair
  implements Serializable {

  private NdsObjectInfo ndsObjectInfo;

  /**
   * The NDS class name.
   */
  private String ndsClassName;


  /**
   * Constructs a name/class pair that uses the specified information,
   * plus an inner NDS object information object.
   *
   * @param name the name.
   * @param oi the NDS specified <tt>NdsObjectInfo</tt> object.
   */
  public NdsNameClassPair(String name, NdsObjectInfo oi) {
    // The class name slot in NameClassPair is left null here, so only setClassName fills the value
    // that getClassName returns.
    super(name, null);
    ndsObjectInfo = oi;
  }

  /**
   * Gets the class name of the object that this <tt>NdsNameClassPair</tt> represents.
   *
   * @return the class name of the object referred to by this name/class pair.
   */
  public String getClassName() {
    return ndsClassName;
  }

  /**
   * Gets the base class name of the object that this <tt>NdsNameClassPair</tt>
   * represents.
   *
   * @return the base class name of the object referred to by this name/class pair.
   */
  public String getBaseClass() {
    // Delegates to the object info, so a pair built with a null NdsObjectInfo throws
    // NullPointerException here.
    return ndsObjectInfo.getBaseClass();
  }

  /**
   * Gets the NDS specific <tt>NdsObjectInfo</tt> of the object that this
   * <tt>NdsNameClassPair</tt> represents.
   *
   * @return the NDS specific <tt>NdsObjectInfo</tt> object.
   */
  public NdsObjectInfo getObjectInfo() {
    return ndsObjectInfo;
  }

  /**
   * Sets the NDS class name of the object that this <tt>NdsNameClassPair</tt>
   * represents.
   *
   * @param ndsClassName the NDS class name.
   */
  public void setClassName(String ndsClassName) {
    this.ndsClassName = ndsClassName;
  }
}
