/*
 * Supplies the Polish text for the OS/2 RIPL client panels as a ListResourceBundle. getContents
 * hands the static contents table to the bundle machinery, which reads each row as a key and its
 * translated string. A lookup by one of the key constants then returns the matching Polish message
 * for the install or the uninstall panel.
 */
package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

/**
 *  Localized resources for the OS/2 RIPL panels.
 */
public class OS2Resources_pl extends ListResourceBundle {

   private static final String copyright = "(C) Wszystkie prawa zastrzeżone IBM Corporation 2000.";

   /**
    * Returns the shared static array itself, not a copy. Every row must hold a non-null key and
    * value, because ListResourceBundle rejects null entries when it builds its lookup map.
    */
   public Object[][] getContents() {
      return contents;
   }

   // Resource keys
   public static final String RIPL_PANEL_TITLE            = "RIPL_PANEL_TITLE";
   /**
    * Each key's value equals its own name, so the constant and the plain string literal retrieve
    * the same entry.
    */
   public static final String RIPL_PANEL_QUESTION         = "RIPL_PANEL_QUESTION";
   public static final String RIPL_PANEL_INFORM           = "RIPL_PANEL_INFORM";
   public static final String RIPL_PANEL_YES              = "RIPL_PANEL_YES";
   public static final String RIPL_PANEL_NO               = "RIPL_PANEL_NO";

   /**
    * The uninstall keys pair with the install INFORM, YES and NO keys, so each panel can switch
    * its wording by mode.
    */
   public static final String RIPL_PANEL_UNINST_INFORM    = "RIPL_PANEL_UNINST_INFORM";
   public static final String RIPL_PANEL_UNINST_YES       = "RIPL_PANEL_UNINST_YES";
   public static final String RIPL_PANEL_UNINST_NO        = "RIPL_PANEL_UNINST_NO";


   // Array of messages to look-up.
   static final Object[][] contents = {
      { RIPL_PANEL_TITLE,            "Lista klientów RIPL" },
      { RIPL_PANEL_QUESTION,         "Wybierz żądanych klientów:"},
      { RIPL_PANEL_INFORM,           "Program obsługi instalacji systemu OS/2 określił, że w systemie są obsługiwani klienci RIPL. Czy chcesz uaktywnić proces instalacji RIPL?"},
      { RIPL_PANEL_YES,              "Tak, uaktywnij instalację RIPL."},
      { RIPL_PANEL_NO,               "Nie, kontynuuj tylko instalację serwera."},

      { RIPL_PANEL_UNINST_INFORM,    "Program obsługi deinstalacji w systemie OS/2 określił, że w systemie są obsługiwani klienci RIPL. Czy chcesz uaktywnić proces deinstalacji klientów RIPL?"},
      { RIPL_PANEL_UNINST_YES,       "Tak, uaktywnij deinstalację RIPL ."},
      { RIPL_PANEL_UNINST_NO,        "Nie, kontynuuj tylko deinstalację serwera."}
   };
}
