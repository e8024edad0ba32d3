/*
 * Supplies the German text for six keys through ListResourceBundle, which ResourceBundle.getBundle
 * chooses for German locales under the LDAPBrowserBundle base name.
 */
package com.novell.nps.install;

import java.util.ListResourceBundle;

public class LDAPBrowserBundle_de extends ListResourceBundle {

    public Object[][] getContents() {
        return( contents );
    }
    
    static final Object[][] contents = {
        {"LDAPBrowser_title",""},
        {"S_REFRESH", "Aktualisieren"},
        {"S_OK", "OK"},
        {"S_CANCEL", "Abbrechen"},
        {"S_LABEL_CONTEXT", "Kontext:"},
        {"S_UP", "Nach oben"},
    }; 
}
