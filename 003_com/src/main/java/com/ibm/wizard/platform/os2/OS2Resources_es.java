/*
 * Gives the Spanish texts for the OS/2 RIPL panel, chosen by ResourceBundle.getBundle for locales
 * whose language is es. Callers ask for a text with one of the key constants and receive the
 * string paired with it in the contents table. The table covers the install prompt, its two
 * answers, the list title and question, and the three uninstall texts.
 */
package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

/**
 * This ListResourceBundle includes OS/2 installation specific UI strings
 * translations for the Spanish language.
 */

public class OS2Resources_es extends ListResourceBundle
{

// Keys for all of the resources.

   final private static String copyright = "(C) Copyright Example Vendor 2000.";

   /**
    * Values equal the constant names; changing one here alone would stop keys from the other
    * bundles from finding this text.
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
   
   final static Object[][] contents =
   {
      { RIPL_PANEL_TITLE, "Lista de clientes de RIPL" },
      { RIPL_PANEL_QUESTION, "Seleccione los clientes que desee:" },
      { RIPL_PANEL_INFORM, "El Soporte de instalaci\u00f3n del OS/2 ha determinado que el sistema est\u00e1 habilitado " +
                           "para RIPL. \u00bfDesea activar el proceso de Instalaci\u00f3n de RIPL?" },
      { RIPL_PANEL_YES, "S\u00ed, activar Instalaci\u00f3n de RIPL." },
      { RIPL_PANEL_NO, "No, continuar \u00fanicamente con la instalaci\u00f3n del servidor." },
      // strings to be used while uninstalling the components
      { RIPL_PANEL_UNINST_INFORM, "El Soporte de desinstalaci\u00f3n del OS/2 ha determinado que el sistema est\u00e1 habilitado "+
                           "para RIPL. \u00bfDesea activar la Desinstalaci\u00f3n de RIPL?" },
      { RIPL_PANEL_UNINST_YES,"S\u00ed, activar Desinstalaci\u00f3n de RIPL." },
      { RIPL_PANEL_UNINST_NO, "No, continuar \u00fanicamente con la Desinstalaci\u00f3n del servidor." }
   };
}
