/*
 * Defines the English texts for the OS/2 RIPL panel keys as a ListResourceBundle. The panel asks
 * whether to run the RIPL step and offers a yes and a no answer, with a separate UNINST set for
 * uninstallation.
 */
package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

/**
 * This ListResourceBundle includes OS/2 installation specific UI strings
 * translations (English).
 */

public class OS2Resources_en extends ListResourceBundle
{
  final private static String copyright = "(C) Copyright Example Vendor 2000.";

  /**
   * Key constants equal their own names, matching the constants of the other language bundles one
   * to one.
   */
  public static final String RIPL_PANEL_TITLE = "RIPL_PANEL_TITLE";
  public static final String RIPL_PANEL_QUESTION = "RIPL_PANEL_QUESTION";
  public static final String RIPL_PANEL_INFORM = "RIPL_PANEL_INFORM";
  public static final String RIPL_PANEL_YES = "RIPL_PANEL_YES";
  public static final String RIPL_PANEL_NO = "RIPL_PANEL_NO";
  // Data to be used for uninstallation
  public static final String RIPL_PANEL_UNINST_INFORM = "RIPL_PANEL_UNINST_INFORM";
  public static final String RIPL_PANEL_UNINST_YES = "RIPL_PANEL_UNINST_YES";
  public static final String RIPL_PANEL_UNINST_NO = "RIPL_PANEL_UNINST_NO";


  // Contents stores all of the resources.
  // Each line contains the key/value pair for the resource.
  public Object[][] getContents()
  {
    // Returns the shared static table that ListResourceBundle turns into its lookup map.
    return contents;
  }
   
  /**
   * There are eight rows, one per key. The uninstall prompt is built from two literals, and the
   * second starts with a space so that the sentences do not run together.
   */
  final static Object[][] contents =
  {
    { RIPL_PANEL_TITLE, "RIPL Client List" },
    { RIPL_PANEL_QUESTION, "Please select the desired clients:" },
    { RIPL_PANEL_INFORM, "OS/2 Installation Support has determined that your system is RIPL enabled. Would you like to activate RIPL Install process?" },
    { RIPL_PANEL_YES, "Yes, activate RIPL Install." },
    { RIPL_PANEL_NO, "No, continue with server install only." },
    // Strings to be used while uninstalling the components
    { RIPL_PANEL_UNINST_INFORM, "OS/2 Uninstall Support has determined that your system is RIPL enabled."+
                          " Would you like to activate Uninstallation for RIPL ?" },
    { RIPL_PANEL_UNINST_YES,"Yes, activate Uninstallation for RIPL ." },
    { RIPL_PANEL_UNINST_NO, "No, continue with server Uninstallation only." }
  };
}
