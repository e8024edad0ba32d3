/*
 * Read-only description of a schema class: its flags and ASN.1 id, plus name arrays for super
 * classes, containment classes, naming attributes, mandatory attributes and optional attributes.
 */
package com.novell.service.nds;

public interface NdsClassDefinitionInfo
{
  /**
   * The flag bits are returned as a raw int; this interface defines no constants for them.
   */
  public abstract int getClassFlags();

  public abstract byte[] getASN1ID();

  /**
   * Returns an String Array containing super class names.
   *
   * @return The Super Classes
   */
  public abstract String[] getSuperClasses();

  /**
   * Returns an String Array containing containment class names.
   *
   * @return The Containment Classes
   */
  public abstract String[] getContainmentClasses();

  /**
   * Returns a String Array containing the naming attribute names.
   *
   * @return The Naming Attributes
   */
  public abstract String[] getNamingAttributes();

  /**
   * Returns an String Array containing the mandatory attribute names.
   *
   * @return The Mandatory Attributes.
   */
  public abstract String[] getMandatoryAttributes();

  /**
   * Returns an String Array containing the optional attribute names.
   *
   * @return The Optional Attributes.
   */
  public abstract String[] getOptionalAttributes();
}
