/*
 * Supplies the French text for six keys through ListResourceBundle, which ResourceBundle.getBundle
 * chooses for French locales under the LDAPBrowserBundle base name.
 */
package com.novell.nps.install;

import java.util.ListResourceBundle;

public class LDAPBrowserBundle_fr extends ListResourceBundle {

    public Object[][] getContents() {
        return( contents );
    }
    
    static final Object[][] contents = {
        {"LDAPBrowser_title",""},
        {"S_REFRESH", "Rafra\u00eechir"},
        {"S_OK", "OK"},
        {"S_CANCEL", "Annuler"},
        {"S_LABEL_CONTEXT", "Contexte :"},
        {"S_UP", "Monter"},
    }; 
}
