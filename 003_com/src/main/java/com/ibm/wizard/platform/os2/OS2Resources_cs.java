/*
 * Holds the Czech UI texts of the OS/2 RIPL panel as a ListResourceBundle, with one set for
 * installing and one for uninstalling. ResourceBundle.getBundle selects it by the _cs suffix and
 * calls getContents once to build its lookup. getString then maps each key constant to its text.
 */
package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

/**
 * This ListResourceBundle includes OS/2 installation specific UI strings
 * translations.
 */

public class OS2Resources_cs extends ListResourceBundle
{

// Keys for all of the resources.

   final private static String copyright = "(C) Copyright Example Vendor 2000.";

   /**
    * Each key's value is its own name, so the same key string finds the matching text in every
    * language bundle of this family.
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
    * Rows are {key, text} pairs; a null in either slot makes the lookup build throw
    * NullPointerException. The + joins are folded at compile time into one string per entry.
    */
   final static Object[][] contents =
   {
      { RIPL_PANEL_TITLE, "Seznam klienta RIPL" },
      { RIPL_PANEL_QUESTION, "Vyberte, pros\u00edm, po\u017eadovan\u00e9 klienty:" },
      { RIPL_PANEL_INFORM, "Podpora instalace OS/2 zjistila, \u017ee v\u00e1\u0161 syst\u00e9m povoluje zav\u00e1d\u011bn\u00ed RIPL. Chcete " +
                           "aktivovat  instala\u010dn\u00ed proces RIPLu?" },
      { RIPL_PANEL_YES, "Ano, aktivovat instalaci RIPLu." },
      { RIPL_PANEL_NO, "Ne, pokra\u010dovat pouze v instalaci serveru." },
      // strings to be used while uninstalling the components
      { RIPL_PANEL_UNINST_INFORM, "Podpora odinstalov\u00e1n\u00ed pro OS/2 zjistila, \u017ee v\u00e1\u0161 syst\u00e9m povoluje zav\u00e1d\u011bn\u00ed RIPL. Chcete "+
                           " aktivovat odinstalovan\u00ed RIPLu?" },
      { RIPL_PANEL_UNINST_YES,"Ano, aktivovat odinstalov\u00e1n\u00ed RIPLu." },
      { RIPL_PANEL_UNINST_NO, "Ne, pokra\u010dovat pouze v odinstalov\u00e1n\u00ed serveru." }
   };
}
