/*
 * Spanish texts for the portal configuration step. ResourceBundle uses them when the default
 * locale is Spanish and falls back to the default bundle for any key not listed.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PortalConfigObjectActionBundle_es extends ListResourceBundle {
    public Object[][] getContents() {
      return contents;
    }

    /**
     * Keys must match the default bundle exactly, or a lookup silently falls back to the English
     * text.
     */
    static final Object[][] contents = {
        {"PortalConfigObjectAction_title","Crear objeto Configuración de portal"},
        {"PortalConfigObjectAction_description", "Creando objeto Configuración de portal..."},
        {"S_PREINSTALL_SUMMARY_CREATE","Crear objeto Configuración de portal en el Directorio."},
        {"S_PREINSTALL_SUMMARY_UPGRADE","Actualizar objeto Configuración de portal en el Directorio."},
        {"S_POSTINSTALL_SUMMARY_CREATE","Objeto Configuración de portal creado en el Directorio."},
        {"S_POSTINSTALL_SUMMARY_UPGRADE","Objeto Configuración de portal actualizado en el Directorio."}
    };
}
