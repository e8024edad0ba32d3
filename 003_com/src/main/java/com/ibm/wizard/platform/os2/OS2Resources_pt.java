/*
 * Supplies the Portuguese text for the OS/2 RIPL client panels as a ListResourceBundle. Its keys
 * match those of the Polish bundle, so one key resolves to the text of whichever locale's bundle
 * is chosen. getContents exposes the static contents table, whose rows pair each key constant with
 * its translation.
 */
package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

/**
 *  Localized resources for the OS/2 RIPL panels.
 */
public class OS2Resources_pt extends ListResourceBundle {

   private static final String copyright = "(C) Copyright IBM Corporation 2000.";

   /**
    * Hands over the static table unchanged, so edits to contents change every later lookup through
    * this bundle. Null keys or values are not allowed in any row.
    */
   public Object[][] getContents() {
      return contents;
   }

   // Resource keys
   public static final String RIPL_PANEL_TITLE            = "RIPL_PANEL_TITLE";
   /**
    * Keep these key strings identical across all locale bundles, because a key that is missing
    * here will not resolve for this locale.
    */
   public static final String RIPL_PANEL_QUESTION         = "RIPL_PANEL_QUESTION";
   public static final String RIPL_PANEL_INFORM           = "RIPL_PANEL_INFORM";
   public static final String RIPL_PANEL_YES              = "RIPL_PANEL_YES";
   public static final String RIPL_PANEL_NO               = "RIPL_PANEL_NO";

   /**
    * The uninstall prompt and its two answers mirror the install trio, so the panel can show
    * either set.
    */
   public static final String RIPL_PANEL_UNINST_INFORM    = "RIPL_PANEL_UNINST_INFORM";
   public static final String RIPL_PANEL_UNINST_YES       = "RIPL_PANEL_UNINST_YES";
   public static final String RIPL_PANEL_UNINST_NO        = "RIPL_PANEL_UNINST_NO";


   // Array of messages to look-up.
   static final Object[][] contents = {
      { RIPL_PANEL_TITLE,            "Lista de Cliente RIPL" },
      { RIPL_PANEL_QUESTION,         "Seleccione os clientes pretendidos:"},
      { RIPL_PANEL_INFORM,           "O Suporte de Instalação OS/2 determinou que o sistema está activado para RIPL. Pretende activar o processo de Instalação RIPL?"},
      { RIPL_PANEL_YES,              "Sim, activar Instalação RIPL."},
      { RIPL_PANEL_NO,               "Não, continuar apenas com instalação de servidor."},

      { RIPL_PANEL_UNINST_INFORM,    "O Suporte de Desinstalação OS/2 determinou que o sistema está activado para RIPL. Pretende activar Desinstalação para RIPL?"},
      { RIPL_PANEL_UNINST_YES,       "Sim, activar Desinstalação para RIPL."},
      { RIPL_PANEL_UNINST_NO,        "Não, continuar apenas com Desinstalação de servidor."}
   };
}
