/*
 * Wraps an integer bit mask of privileges granted on one named attribute and answers, one bit per
 * method, whether each listed privilege is set. The has* methods each test a single constant
 * against the mask, and toString reports all six results in a fixed order.
 */
package com.novell.ecb.ldap.rights;

public final class NdsAttributeRights implements NdsRights {

  public static final int COMPARE = 0x00000001;  
  public static final int READ = 0x00000002;                
  public static final int WRITE = 0x00000004;               
  public static final int SELF = 0x00000008;               
  /**
   * The attribute form puts SUPERVISOR at 0x20, unlike the entry form's 0x10; bit 0x10 has no test
   * here but is kept and returned by getRights.
   */
  public static final int SUPERVISOR = 0x00000020;
  public static final int INHERIT_CTL = 0x00000040;     

  private int rights;

  private String attrName;

  public NdsAttributeRights(String attrName, int rights) {
    this.attrName = attrName;
    this.rights = rights;
  }

  public int getRights() {
    return rights;
  }
    
  public String getAttrName() {
    return attrName;
  }

  public boolean hasCompare() {
    if ((rights & COMPARE) != 0)
      return true;

    return false;
  }

  public boolean hasRead() {
    if ((rights & READ) != 0)
      return true;

    return false;
  }

  public boolean hasWrite() {
    if ((rights & WRITE) != 0)
      return true;

    return false;
  }

  public boolean hasSelf() {
    if ((rights & SELF) != 0)
      return true;

    return false;
  }

  public boolean hasSupervisor() {
    // For rights 0x23 this, hasCompare and hasRead return true and the other three return false.
    if ((rights & SUPERVISOR) != 0)
      return true;

    return false;
  }

  public boolean hasInheritCtl() {
    if ((rights & INHERIT_CTL) != 0)
      return true;

    return false;
  }

  public String toString() {
    return new StringBuffer("compare: ").append(hasCompare()).append(", ").
               append("read: ").append(hasRead()).append(", ").
               append("write: ").append(hasWrite()).append(", ").
               append("self: ").append(hasSelf()).append(", ").
               append("supervisor: ").append(hasSupervisor()).append(", ").
               append("inherit_ctl: ").append(hasInheritCtl()).toString();
  }
}
