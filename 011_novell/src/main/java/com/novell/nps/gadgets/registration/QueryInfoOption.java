package com.novell.nps.gadgets.registration;

/**
 * Implementations of the QueryInfoOption interface are to keep track of one
 * option belonging to a QueryInfo. Each one of these has a pair of data: 1. a
 * displayed value - what users might select or see 2. a defined or assigned
 * value - what clients might use programmatically
 * 
 */
public interface QueryInfoOption
{
  /**
   * Get the name of this option. This will be what is rendered on the screen
   * and users will actually see. The name described here or returned should not
   * be used for any programmatic access.
   * 
   * @return the visible name of this option
   */
  public String getName();

  /**
   * Set the name of this option. This will be what is rendered on the screen
   * and users will actually see. The name described here or returned should not
   * be used for any programmatic access.
   * 
   * @param nameIn
   *            the visible name of this option
   */
  public void setName(String nameIn);

  /**
   * Get the value of this item. This is what will be used programmatic. Not
   * what the user will see.
   * 
   * @return the String value out of this item
   */
  public String getValue();

  /**
   * Set the value of this item. This is what will be used programmatic. Not
   * what the user will see
   * 
   * @param valueIn
   *            the String value to store for this item
   */
  public void setValue(String valueIn);

  /**
   * Each QueryInfoOption must be able to provide a returnable XML element
   * type. Usually one will want to return the element actual.
   */
  public String toXML();
}
