/*
 * Supplies the Italian text for six keys through ListResourceBundle, which
 * ResourceBundle.getBundle chooses for Italian locales under the LDAPBrowserBundle base name.
 */
package com.novell.nps.install;

import java.util.ListResourceBundle;

public class LDAPBrowserBundle_it extends ListResourceBundle {

    public Object[][] getContents() {
        return( contents );
    }
    
    static final Object[][] contents = {
        {"LDAPBrowser_title",""},
        {"S_REFRESH", "Aggiorna"},
        {"S_OK", "OK"},
        {"S_CANCEL", "Annulla"},
        {"S_LABEL_CONTEXT", "Contesto:"},
        {"S_UP", "Su"},
    }; 
}
