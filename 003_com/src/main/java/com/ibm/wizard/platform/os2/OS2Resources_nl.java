/*
 * Supplies the Dutch texts for the OS/2 RIPL panel, picked by ResourceBundle.getBundle for locales
 * with language nl. Install and uninstall each get an informational prompt and a yes and a no
 * answer, and the install side also has the client list title and selection question.
 */
package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

/**
 * This ListResourceBundle includes OS/2 installation specific UI strings
 * translations for the Dutch language.
 */

public class OS2Resources_nl extends ListResourceBundle
{

// Keys for all of the resources.

   final private static String copyright = "(C) Copyright Example Vendor 2000.";

   /**
    * Each key holds its own name as its value, keeping it identical to the key constants of the
    * other bundles.
    */
   public static final String RIPL_PANEL_TITLE = "RIPL_PANEL_TITLE";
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
    * Each row is {key, text}; a null entry makes the bundle's lookup build throw
    * NullPointerException. Both prompts are split into two literals, and the first ends in a space
    * before the question.
    */
   final static Object[][] contents =
   {
      { RIPL_PANEL_TITLE, "Lijst van RIPL-clients" },
      { RIPL_PANEL_QUESTION, "Selecteer de gewenste clients:" },
      { RIPL_PANEL_INFORM, "De OS/2-installatiemodule heeft geconstateerd dat RIPL is ingeschakeld voor uw systeem. " +
                           "Wilt u RIPL-installatie activeren?" },
      { RIPL_PANEL_YES, "Ja, RIPL-installatie activeren." },
      { RIPL_PANEL_NO, "Nee, doorgaan met uitsluitend serverinstallatie." },
      // strings to be used for uninstallation
      { RIPL_PANEL_UNINST_INFORM, "De OS/2-verwijderingsmodule heeft geconstateerd dat RIPL is ingeschakeld voor uw systeem. "+
                            "Wilt u RIPL-verwijdering activeren?" },
      { RIPL_PANEL_UNINST_YES,"Ja, RIPL-verwijdering activeren." },
      { RIPL_PANEL_UNINST_NO, "Nee, doorgaan met uitsluitend serververwijdering." }
   };
}
