package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

/**
 * This ListResourceBundle includes OS/2 installation specific UI strings
 * translations (Korean).
 */

public class OS2Resources_ko extends ListResourceBundle
{
   final private static String copyright = "(C) Copyright Example Vendor 2000.";

// Keys for all of the resources.


   public static final String RIPL_PANEL_TITLE = "RIPL_PANEL_TITLE";
   /**
    * Values equal the constant names, so the same key finds its text in every bundle of the
    * family.
    */
   public static final String RIPL_PANEL_QUESTION = "RIPL_PANEL_QUESTION";
   public static final String RIPL_PANEL_INFORM = "RIPL_PANEL_INFORM";
   public static final String RIPL_PANEL_YES = "RIPL_PANEL_YES";
   public static final String RIPL_PANEL_NO = "RIPL_PANEL_NO";
   // data to be used for uninstallation 
   public static final String RIPL_PANEL_UNINST_INFORM = "RIPL_PANEL_UNINST_INFORM";
   public static final String RIPL_PANEL_UNINST_YES = "RIPL_PANEL_UNINST_YES";
   public static final String RIPL_PANEL_UNINST_NO = "RIPL_PANEL_UNINST_NO";


/**
 * contents stores all of the resources.
 * <br>Each line contains the key/value pair for the resource.
 */
  public Object[][] getContents()
  {
    // Returns the static table, which ListResourceBundle reads once into a map keyed by the first
    // element of each row.
    return contents;
  }
     
  /**
   * Fragments joined with + become one constant string per entry, so spaces at fragment edges are
   * the only separators between words. For example, the second inform fragment ends in a space
   * before the fragment that starts with RIPL. The trailing comma after the last row adds no ninth
   * row.
   */
  final static Object[][] contents =
  {
    { RIPL_PANEL_TITLE, "RIPL \uD074\uB77C\uC774\uC5B8\uD2B8 \uBAA9\uB85D" },
    { RIPL_PANEL_QUESTION, "\uC6D0\uD558\uB294 \uD074\uB77C\uC774\uC5B8\uD2B8" +
                         "\uB97C \uC120\uD0DD\uD558\uC2ED\uC2DC\uC624." },
    { RIPL_PANEL_INFORM, "OS/2 \uC124\uCE58 \uC9C0\uC6D0" +
                         "\uC5D0\uC11C \uC2DC\uC2A4\uD15C\uC774 " +
                         "RIPL \uAC00\uB2A5\uD55C\uC9C0 \uD310" +
                         "\uBCC4\uD588\uC2B5\uB2C8\uB2E4. RIPL \uC124" +
                         "\uCE58 \uD504\uB85C\uC138\uC2A4\uB97C \uD65C" +
                         "\uC131\uD654\uC2DC\uD0A4\uACA0\uC2B5\uB2C8\uAE4C?" },
    { RIPL_PANEL_YES, "\uC608, RIPL \uC124\uCE58\uB97C \uD65C\uC131" +
                         "\uD654\uD558\uACA0\uC2B5\uB2C8\uB2E4." },
    { RIPL_PANEL_NO, "\uC544\uB2C8\uC624, \uC11C\uBC84 \uC124\uCE58" +
                         "\uB9CC \uACC4\uC18D\uD558\uACA0\uC2B5\uB2C8" +
                         "\uB2E4." },
    { RIPL_PANEL_UNINST_INFORM , "OS/2 \uC124\uCE58\uD574\uC81C \uC9C0\uC6D0" +
                         "\uC5D0\uC11C \uC2DC\uC2A4\uD15C\uC774 " +
                         "RIPL \uAC00\uB2A5\uD55C\uC9C0 \uD310" +
                         "\uBCC4\uD588\uC2B5\uB2C8\uB2E4. RIPL" +
                         "\uC5D0 \uB300\uD55C \uC124\uCE58\uD574" +
                         "\uC81C\uB97C \uD65C\uC131\uD654\uC2DC" +
                         "\uD0A4\uACA0\uC2B5\uB2C8\uAE4C?" },
    { RIPL_PANEL_UNINST_YES,"\uC608, RIPL\uC5D0 \uB300\uD55C \uC124" +
                         "\uCE58\uD574\uC81C\uB97C \uD65C\uC131\uD654" +
                         "\uD558\uACA0\uC2B5\uB2C8\uB2E4." },
    { RIPL_PANEL_UNINST_NO, "\uC544\uB2C8\uC624, \uC11C\uBC84 \uC124" +
                         "\uCE58\uD574\uC81C\uB9CC \uACC4\uC18D\uD558" +
                         "\uACA0\uC2B5\uB2C8\uB2E4." },
  };
}
