/*
 * German texts for the portal configuration step. ResourceBundle uses them when the default locale
 * is German and falls back to the default bundle for any key not listed.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PortalConfigObjectActionBundle_de extends ListResourceBundle {
    public Object[][] getContents() {
      return contents;
    }

    /**
     * Keys must match the default bundle exactly, or a lookup silently falls back to the English
     * text.
     */
    static final Object[][] contents = {
        {"PortalConfigObjectAction_title","Portalkonfigurationsobjekt erstellen"},
        {"PortalConfigObjectAction_description", "Portalkonfigurationsobjekt wird erstellt..."},
        {"S_PREINSTALL_SUMMARY_CREATE","Portalkonfigurationsobjekt im Verzeichnis erstellen"},
        {"S_PREINSTALL_SUMMARY_UPGRADE","Portalkonfigurationsobjekt im Verzeichnis aktualisieren"},
        {"S_POSTINSTALL_SUMMARY_CREATE","Portalkonfigurationsobjekt wurde im Verzeichnis erstellt."},
        {"S_POSTINSTALL_SUMMARY_UPGRADE","Portalkonfigurationsobjekt wurde im Verzeichnis aktualisiert."}
    };
}
