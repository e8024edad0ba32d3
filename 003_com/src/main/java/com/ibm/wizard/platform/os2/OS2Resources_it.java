/*
 * Holds the Italian texts for the OS/2 RIPL panel, returned by ResourceBundle.getBundle for
 * Italian locales. The table pairs each of the eight key constants with its text for the install
 * and uninstall prompts, their answers, and the client list title and question.
 */
package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

/**
 * This ListResourceBundle includes OS/2 installation specific
 * Italian strings.
 */

public class OS2Resources_it extends ListResourceBundle
{
   final private static String copyright = "(C) Copyright Example Vendor 2000.";

// Keys for all of the resources.


   public static final String RIPL_PANEL_TITLE = "RIPL_PANEL_TITLE";
   /**
    * Like the other keys, this one's value is its own name and must match the constants in the
    * other language bundles.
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
    return contents;
  }
     
  /**
   * The RIPL_PANEL_NO text ends in a trailing space, which getString returns as part of the
   * string. The uninstall prompt's second fragment begins with a space to separate the sentences,
   * and apostrophes are written doubled as ''.
   */
  final static Object[][] contents =
  {
    { RIPL_PANEL_TITLE, "Elenco Client RIPL" },
    { RIPL_PANEL_QUESTION, "Selezionare i client desiderati:" },
    { RIPL_PANEL_INFORM,"OS/2 Installation Support ha determinato che il sistema \u00e8 abilitato al RIPL. Si desidera attivare "+
                         "il processo di installazione RIPL?" },
    { RIPL_PANEL_YES, "S\u00ec, attiva l''installazione di RIPL." },
    { RIPL_PANEL_NO, "No, continua ad installare solo il server. " },
    // strings to be used while uninstalling the components
    { RIPL_PANEL_UNINST_INFORM,"OS/2 Uninstall Support ha determinato che il sistema \u00e8 abilitato al RIPL." +
                               " Si desidera attivare il processo di disinstallazione RIPL?" },
    { RIPL_PANEL_UNINST_YES,"S\u00ec, attiva la disinstallazione di RIPL." },
    { RIPL_PANEL_UNINST_NO, "No, continua a disinstallare solo il server." }

  };
}
