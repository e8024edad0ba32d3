/*
 * French strings for the Web Server IIS action, which the standard ResourceBundle lookup prefers
 * over the base bundle for French locales.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/** A ListResouceBundle containing the custom properties for
 * the Web Server IIS action.
 */
public class WebServerIISActionBundle_fr extends ListResourceBundle {
	
	/** Retrieves the property strings.
	 * @return A Bundle containing custom property strings.
	 */
	public Object[][] getContents() {
        return contents;
    }
    /**
     * A key missing here falls back to the base English bundle, so French users would see English
     * for that message only.
     */
    static final Object[][] contents = { 
    	{"WebServerIISAction_title","Mettre \u00E0 jour le serveur Web IIS"},
		{"WebServerIISAction_description","Mise \u00E0 jour du serveur Web IIS..."},
		{"S_PREINSTALL_SUMMARY","Mettre \u00E0 jour le fichier de configuration du serveur Web IIS."},
		{"S_POSTINSTALL_SUMMARY","Mis \u00E0 jour le fichier de configuration du serveur Web IIS."},

    };
}
