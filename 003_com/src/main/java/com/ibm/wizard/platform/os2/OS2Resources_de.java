/*
 * Provides the German texts for the same eight RIPL panel keys, so a German locale gets this table
 * from ResourceBundle.getBundle while callers keep using identical key strings. Five keys serve
 * the install panel's title, question, prompt and two answers, and the three UNINST keys serve the
 * uninstall prompt and its two answers.
 */
package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

/**
 * This ListResourceBundle includes OS/2 installation specific UI strings
 * translations for the German language.
 */

public class OS2Resources_de extends ListResourceBundle
{

// Keys for all of the resources.

   final private static String copyright = "(C) Copyright Example Vendor 2000.";

   /**
    * Keys must match the other bundles exactly; a key absent here is looked up in the parent
    * bundle, if any, and getString throws MissingResourceException only when no bundle in the
    * chain has it.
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
     // Returns the static table itself, which ListResourceBundle reads into its lookup map on
     // first use.
     return contents;
   }
   
   /**
    * The prompts are split over two literals; the trailing space after "ist. " keeps the two
    * sentences apart once they are joined.
    */
   final static Object[][] contents =
   {
      { RIPL_PANEL_TITLE, "Liste der RIPL-Clients" },
      { RIPL_PANEL_QUESTION, "W\u00e4hlen Sie die gew\u00fcnschten Clients aus:" },
      { RIPL_PANEL_INFORM, "Die OS/2-Installationsunterst\u00fctzung hat festgestellt, dass Ihr System RIPL-f\u00e4hig ist. " +
                           "M\u00f6chten Sie den RIPL-Installationsprozess aktivieren?" },
      { RIPL_PANEL_YES, "Ja, RIPL-Installation aktivieren." },
      { RIPL_PANEL_NO, "Nein, nur mit der Server-Installation fortfahren." },
	  // strings to be used while uninstalling the components
	  { RIPL_PANEL_UNINST_INFORM, "Die OS/2-Deinstallationsunterst\u00fctzung hat festgestellt, dass Ihr System RIPL-f\u00e4hig ist. "+
                           "M\u00f6chten Sie die Deinstallation f\u00fcr RIPL aktivieren?" },
      { RIPL_PANEL_UNINST_YES,"Ja, RIPL-Deinstallation aktivieren." },
      { RIPL_PANEL_UNINST_NO, "Nein, nur mit der Server-Deinstallation fortfahren." }
   };
}
