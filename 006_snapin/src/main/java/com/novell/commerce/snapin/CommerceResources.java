package com.novell.commerce.snapin;

import java.util.ResourceBundle;

/**
 * Provides access to the resource bundle for the snapin. This allows
 * international support by removing any strings form the code and putting
 * them in the resource bundle. 
 */
public class CommerceResources {

  // CURRENT NAME
  public static final String NAME = "Commerce Resources for OnDemand";

  private static ResourceBundle res =
    ResourceBundle.getBundle("CommerceResourceBundle");

  /**
   * Returns the specified resource from the resource bundle.
   */
  static public Object getObject(String name) {
    return res.getObject(name);
  }

  /**
   * Returns the specified resource from the resource bundle.
   */
  static public String getString(String name) {
    return res.getString(name);
  }

}
