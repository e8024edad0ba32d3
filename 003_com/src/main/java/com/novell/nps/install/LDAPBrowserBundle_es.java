/*
 * Supplies the Spanish text for six keys through ListResourceBundle, which
 * ResourceBundle.getBundle chooses for Spanish locales under the LDAPBrowserBundle base name.
 */
package com.novell.nps.install;

import java.util.ListResourceBundle;

public class LDAPBrowserBundle_es extends ListResourceBundle {

    public Object[][] getContents() {
        return( contents );
    }
    
    static final Object[][] contents = {
        {"LDAPBrowser_title",""},
        {"S_REFRESH", "Renovar"},
        {"S_OK", "Aceptar"},
        {"S_CANCEL", "Cancelar"},
        {"S_LABEL_CONTEXT", "Contexto:"},
        {"S_UP", "Arriba"},
    }; 
}
