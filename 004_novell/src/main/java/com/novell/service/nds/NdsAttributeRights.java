/*
 * Wraps an attribute-level rights bit mask held in the inherited rights field and answers one
 * question per flag. Each has method masks getRights() with one DS_ATTR_ constant and reports
 * whether that bit is set. The mask comes either straight from an int or from the single value of
 * a directory Attribute, whose id is kept as the attribute name.
 */
package com.novell.service.nds;

import javax.naming.directory.Attribute;

/**
 * This class represents an NDS attribute's access rights.
 *
 * <P>This implementation is not synchronized. If multiple threads
 * access an instance of this class concurrently, and at least one of
 * the threads modifies the list, it must be synchronized externally.
 *
 *
 */
public final class NdsAttributeRights extends NdsRights
{
  // The name of the attribute that these rights apply to.
  private String attrName;

  // Flag constants
  /**
   * Flag indication the access rights the compare attribute
   */
  public final static int DS_ATTR_COMPARE = 0x00000001;

  /**
   * Flag indication the access rights the read attribute
   */
  public final static int DS_ATTR_READ = 0x00000002;

  /**
   * Flag indication the access rights the write attribute
   */
  public final static int DS_ATTR_WRITE = 0x00000004;

  /**
   * Flag indication the access rights the self attribute
   */
  public final static int DS_ATTR_SELF = 0x00000008;

  /**
   * Flag indication the access rights the supervisor attribute
   */
  public final static int DS_ATTR_SUPERVISOR = 0x00000020;

  /**
   * Flag indication the access rights the inherit control attribute
   */
  public final static int DS_ATTR_INHERIT_CTL = 0x00000040;

  /**
   * Only the mask is set here, so getAttrName() returns null for objects built this way.
   */
  public NdsAttributeRights(int rights)
  {
    this.rights = rights;
  }

  public NdsAttributeRights(Attribute attribute) throws com.novell.service.jncp.NSIException
  {
    // The attribute id is stored before the value is read. The value must be an NdsInteger; any
    // other type fails with ClassCastException rather than NSIException.
    attrName = attribute.getID();
    try
    {
      rights = ((com.novell.service.nds.NdsInteger)attribute.get()).intValue();
    }
    catch (javax.naming.NamingException e)
    {
      // A NamingException from reading the value is replaced by a new NSIException, and the
      // original exception is not passed to it.
      throw new com.novell.service.jncp.NSIException();
    }
  }

  /**
   * Returns the name of the attribute that hold these rights.
   *
   * @return Attribute name
   */
  public String getAttrName()
  {
    return attrName;
  }

  /**
   * Returns true if the rights grants compare access and false otherwise.
   *
   * @return Compare access
   */
  public boolean hasCompare()
  {
    // Example: a mask of 0x06 has the read and write bits, so hasCompare() sees 0x06 & 0x01 = 0
    // and returns false, while hasRead() and hasWrite() return true.
    if ((getRights() & DS_ATTR_COMPARE) != 0)
      return true;
    return false;
  }

  /**
   * Returns true if the rights grants read access and false otherwise.
   *
   * @return Read access
   */
  public boolean hasRead()
  {
    if ((getRights() & DS_ATTR_READ) != 0)
      return true;
    return false;
  }

  /**
   * Returns true if the rights grants write access and false otherwise.
   *
   * @return Write access
   */
  public boolean hasWrite()
  {
    if ((getRights() & DS_ATTR_WRITE) != 0)
      return true;
    return false;
  }

  /**
   * Returns true if the rights grants this flag and false otherwise.
   *
   * @return Self flag
   */
  public boolean hasSelf()
  {
    if ((getRights() & DS_ATTR_SELF) != 0)
      return true;
    return false;
  }

  /**
   * Returns true if the rights grants this flag and false otherwise.
   *
   * @return Supervisor flag
   */
  public boolean hasSupervisor()
  {
    if ((getRights() & DS_ATTR_SUPERVISOR) != 0)
      return true;
    return false;
  }

  /**
   * Returns true if the rights grants this flag and false otherwise.
   *
   * @return Inherit control flag
   */
  public boolean hasInheritCtl()
  {
    if ((getRights() & DS_ATTR_INHERIT_CTL) != 0)
      return true;
    return false;
  }
}
