/*
 * Supplies the French texts for the OS/2 RIPL panel keys as a ListResourceBundle picked by the _fr
 * suffix. The same eight keys cover the install prompt with its yes and no answers, the list title
 * and question, and the uninstall prompt with its answers.
 */
package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

/**
 * This ListResourceBundle includes OS/2 installation specific UI strings
 * translations for the French language.
 */

public class OS2Resources_fr extends ListResourceBundle
{

// Keys for all of the resources.

   final private static String copyright = "(C) Copyright Example Vendor 2000.";

   /**
    * Each constant's value is its own name, so lookups with keys from any sibling bundle resolve
    * here.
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
    * The \n inside both prompts becomes a real newline character in the joined string, placed
    * before the question. Apostrophes are written doubled as '', which MessageFormat reads as one
    * apostrophe; getString itself returns the text unchanged.
    */
   final static Object[][] contents =
   {
      { RIPL_PANEL_TITLE, "Liste des clients RIPL" },
      { RIPL_PANEL_QUESTION, "S\u00e9lectionnez les clients souhait\u00e9s :" },
      { RIPL_PANEL_INFORM, "Le support d''installation OS/2 a \u00e9tabli la compatibilit\u00e9 de " +
                           "votre syst\u00e8me avec RIPL. \n Voulez-vous activer le processus " +
                           "d''installation RIPL ?" },
      { RIPL_PANEL_YES, "Oui, activer l''installation RIPL." },
      { RIPL_PANEL_NO, "Non, poursuivre avec l''installation du serveur uniquement." },
      // strings used while uninstalling the components
      { RIPL_PANEL_UNINST_INFORM, "Le support d''installation OS/2 a \u00e9tabli la compatibilit\u00e9 de "+
                           "votre syst\u00e8me avec RIPL. \n Voulez-vous activer le processus "+
                           "de d\u00e9sinstallation pour RIPL ?" },
      { RIPL_PANEL_UNINST_YES,"Oui, activer la d\u00e9sinstallation pour RIPL." },
      { RIPL_PANEL_UNINST_NO, "Non, poursuivre la d\u00e9sinstallation du serveur uniquement." }
   };
}
