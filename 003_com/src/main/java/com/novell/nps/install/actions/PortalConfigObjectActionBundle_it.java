/*
 * Italian texts for the portal configuration step. ResourceBundle uses them when the default
 * locale is Italian and falls back to the default bundle for any key not listed.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PortalConfigObjectActionBundle_it extends ListResourceBundle {
    public Object[][] getContents() {
      return contents;
    }

    /**
     * Keys must match the default bundle exactly, or a lookup silently falls back to the English
     * text.
     */
    static final Object[][] contents = {
        {"PortalConfigObjectAction_title","Crea oggetto Configurazione portale"},
        {"PortalConfigObjectAction_description", "Creazione oggetto Configurazione portale in corso..."},
        {"S_PREINSTALL_SUMMARY_CREATE","Crea l'oggetto Portal Configuration nella Directory."},
        {"S_PREINSTALL_SUMMARY_UPGRADE","Esegui upgrade oggetto Portal Configuration nella Directory."},
        {"S_POSTINSTALL_SUMMARY_CREATE","Creato oggetto Portal Configuration nella Directory."},
        {"S_POSTINSTALL_SUMMARY_UPGRADE","Eseguito upgrade oggetto Portal Configuration nella Directory."}
    };
}
