/*
 * Holds the privilege bit mask that applies to a directory entry as a whole, with one boolean test
 * per defined bit and a toString that lists all six results in order.
 */
package com.novell.ecb.ldap.rights;

public final class NdsEntryRights implements NdsRights {

  public static final int BROWSE = 0x00000001;              
  public static final int ADD = 0x00000002;               
  public static final int DELETE = 0x00000004;        
  public static final int RENAME = 0x00000008;              
  /**
   * Entry SUPERVISOR is 0x10 where the attribute form uses 0x20; INHERIT_CTL is 0x40 in both.
   */
  public static final int SUPERVISOR = 0x00000010;    
  public static final int INHERIT_CTL = 0x00000040;    

  /**
   * Stored unmasked, so bits with no constant, such as 0x20, come back from getRights though no
   * has* method reports them.
   */
  protected int rights;

  public NdsEntryRights(int rights) {
    this.rights = rights;
  }

  public int getRights() {
    return rights;
  }

  public boolean hasBrowse() {
    // Rights 0x11 make this and hasSupervisor true and the rest false.
    if ((rights & BROWSE) != 0)
      return true;

    return false;
  }

  public boolean hasAdd() {
    if ((rights & ADD) != 0)
      return true;

    return false;
  }

  public boolean hasDelete() {
    if ((rights & DELETE) != 0)
      return true;

    return false;
  }

  public boolean hasRename() {
    if ((rights & RENAME) != 0)
      return true;

    return false;
  }

  public boolean hasSupervisor() {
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
    return new StringBuffer("browse: ").append(hasBrowse()).append(", ").
               append("add: ").append(hasAdd()).append(", ").
               append("delete: ").append(hasDelete()).append(", ").
               append("rename: ").append(hasRename()).append(", ").
               append("supervisor: ").append(hasSupervisor()).append(", ").
               append("inherit_ctl: ").append(hasInheritCtl()).toString();
  }
}
