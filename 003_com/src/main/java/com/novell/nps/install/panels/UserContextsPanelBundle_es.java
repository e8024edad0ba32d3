/*
 * Spanish text for UserContextsPanel, which ResourceBundle picks for an es locale; it has the same
 * keys as the base bundle, so lookups need no change.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * This ListResourceBundle has all of the strings specific to "UserContextsPanel".
 */
public class UserContextsPanelBundle_es extends ListResourceBundle {


    static final Object[][] contents = {
            {"UserContextsPanel_title", 
                "Seleccionar contextos de usuario"},
            {"UserContextsPanel_description", "Seleccione los contextos en que se encuentran los objetos de usuario del Directorio. NOTA: todos los subcontextos de los contextos a\u00F1adidos heredar\u00E1n los cambios necesarios.\n"},
            {"S_LABEL_CONTEXT_LIST", 
                "Seleccionar aqu\u00ED:"},
            {"S_LABEL_CONTEXT_SELECTED", 
                "Contextos seleccionados:"},
            {"S_ERROR_LOGIN_TITLE", 
                "Error grave"},
            {"S_ERROR_LOGIN", 
                "No es posible acceder al Directorio.\n \nVuelva a ejecutar el programa de instalaci\u00F3n."},
            {"S_ERROR_LOGOUT_TITLE", 
                "Error grave"},
            {"S_ERROR_LOGOUT", 
                "Error al salir de la sesi\u00F3n del Directorio.\n \nVuelva a ejecutar el programa de instalaci\u00F3n."},
            {"S_OK", 
                "Aceptar"}
    };
    
    /**
     * Hands ListResourceBundle the static table directly.
     */
    public Object [][] getContents() {
        return contents;
    }
}
