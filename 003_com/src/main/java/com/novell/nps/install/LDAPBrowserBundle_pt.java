/*
 * Supplies the Portuguese text for six keys through ListResourceBundle, which
 * ResourceBundle.getBundle chooses for Portuguese locales under the LDAPBrowserBundle base name.
 */
package com.novell.nps.install;

import java.util.ListResourceBundle;

public class LDAPBrowserBundle_pt extends ListResourceBundle {

    public Object[][] getContents() {
        return( contents );
    }
    
    static final Object[][] contents = {
        {"LDAPBrowser_title",""},
        {"S_REFRESH", "Atualizar"},
        {"S_OK", "OK"},
        {"S_CANCEL", "Cancelar"},
        {"S_LABEL_CONTEXT", "Contexto:"},
        {"S_UP", "Acima"},
    }; 
}
