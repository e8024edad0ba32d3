/*
 * The German-language counterpart of CommunitiesPanelBundle, chosen by ResourceBundle.getBundle
 * for German locales because of its _de suffix. It uses the same keys with translated values. Any
 * key missing here is looked up in the base bundle, so an omission shows English text rather than
 * failing. The SF_ entries keep their {0} placeholder in the position the German sentence needs.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class CommunitiesPanelBundle_de extends ListResourceBundle {
   @Override
		public Object[][] getContents() {
	  // This returns the shared static table. ListResourceBundle builds its lookup map from it
	  // once.
	  return contents;
   }

   /**
    * The values contain non-ASCII characters such as ü and ä, so the compiler must read this
    * source file with the encoding it was saved in, or these letters are altered. The "\n \n"
    * sequences produce a blank line in the login and logout messages, as in the base bundle.
    */
   static final Object[][] contents = {

      {"CommunitiesPanel_title", "Portalkonfigurationsobjekt erstellen"},

      {"CommunitiesPanel_description", "Eingabedaten zum Erstellen des Portalobjekts im Verzeichnis:\n"},

      {"S_CHECKBOX_ENABLE_COMMUNITES", "Unterstützung für Gemeinschaften aktivieren"},

      {"S_LABEL_COMMUNITIES_CONTEXT", "Verzeichniskontext für Gemeinschaften:"},

      {"S_BUTTON_BROWSE", "..."},

      {"S_GADGET_LABEL", "Gadgets"},

      {"S_DN_LABEL", "Objektname"},

      {"S_ERROR_EMPTY_DN_TITLE","Fehler"},

      {"SF_ERROR_EMPTY_DN", "Der Objektname für das Gadget \"{0}\" ist leer"},

      {"S_ERROR_WRONG_PCO_DN_TITLE","Fehler"},

      {"SF_ERROR_WRONG_PCO_DN", "Der DN \"{0}\" wird von einem Gadget eines anderen Portals verwendet."},

      {"S_ERROR_DN_WRONG_TYPE_TITLE","Fehler"},

      {"SF_ERROR_DN_WRONG_TYPE", "Der Objektname wird von einem anderen Objekt für das Gadget \"{0}\" verwendet"},

      {"S_ERROR_DN_IN_USE_TITLE","Fehler"},

      {"SF_ERROR_DN_IN_USE", "Der Objektname \"{0}\" wird von einem anderen Gadget verwendet"},

      {"S_QUERY_CREATE_CONTEXT_TITLE","Erstellen?"},

      {"SF_QUERY_CREATE_CONTEXT", "Der Kontext \"{0}\" ist nicht vorhanden.\nErstellen?"},

      {"S_QUERY_USE_GADGET_TITLE","Aktualisieren?"},

      {"SF_QUERY_USE_GADGET", "Das Objekt für das Gadget \"{0}\" ist bereits im Verzeichnis vorhanden.\nSoll das vorhandene Gadget-Objekt aktualisiert werden?"},

      {"S_ERROR_CREATING_CONTEXT_TITLE","Fehler"},

      {"S_ERROR_CREATING_CONTEXT", "Beim Erstellen des Kontexts trat ein Fehler auf.\nPrüfen Sie den eindeutigen Namen (DN) und versuchen Sie es erneut."},

      {"S_ERROR_BAD_CONTEXT_TITLE","Fehler"},

      {"SF_ERROR_BAD_CONTEXT", "Beim Erstellen des Kontexts \"{0}\" trat ein Fehler auf.\nEs können nur Objekte vom Typ \"o\" und \"ou\" erstellt werden.\nPrüfen Sie den eindeutigen Namen (DN) und versuchen Sie es erneut."},

      {"S_ERROR_LOGIN_TITLE","Kritischer Fehler!"},

      {"S_ERROR_LOGIN", "Zugriff auf Verzeichnis nicht möglich!\n \nFühren Sie das Setup-Programm erneut aus."},

      {"S_ERROR_LOGOUT_TITLE","Kritischer Fehler!"},

      {"S_ERROR_LOGOUT", "Fehler beim Abmelden vom Verzeichnis!\n \nFühren Sie das Setup-Programm erneut aus."},

      {"S_UPDATE_ALL", "Alle aktualisieren"},

      {"S_OK", "OK"},

      {"S_YES", "Ja"},

      {"S_NO", "Nein"},

      {"S_DEF_COMMUNITY_PAGE_NAME", "Gemeinschaften"},

   };
  }
