/*
 * Looks up this package's localized messages in the XMsg resource bundle, which is loaded once for
 * the default locale when the class initializes.
 */
package com.novell.java.security;

import java.util.ResourceBundle;

/** 
* This class provides the text that is displayed by this package.
*/
public class I2L
{
  final static ResourceBundle res = java.util.ResourceBundle.getBundle("com.novell.java.security.XMsg");
 
  /** 
  * This function retrieves a string from the resource bundle
  */
  public static String getString(String field)
  {
  	// A missing key throws MissingResourceException.
  	return res.getString (field);
  }

  /** 
  * This function retrieves an object from the resource bundle
  */
  public static Object getObject (String field)
  {
  	return res.getObject (field);
  }
}
