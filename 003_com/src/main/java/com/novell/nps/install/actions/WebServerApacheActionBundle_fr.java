/*
 * French strings for the Web Server Apache action, which the standard ResourceBundle lookup
 * chooses for French locales and reads by key.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/** A ListResouceBundle containing the custom properties for
 * the Web Server Apache action.
 */
public class WebServerApacheActionBundle_fr extends ListResourceBundle {
	
	/** Retrieves the property strings.
	 * @return A Bundle containing custom property strings.
	 */
	public Object[][] getContents() {
        return contents;
    }
    static final Object[][] contents = { 
    	{"WebServerApacheAction_title","Mettre \u00E0 jour Apache Web Server"},
		{"WebServerApacheAction_description","Mise \u00E0 jour d'Apache Web Server..."},
		{"S_PREINSTALL_SUMMARY","Mettre \u00E0 jour le fichier de configuration d'Apache Web Server."},
		{"S_POSTINSTALL_SUMMARY","Mis \u00E0 jour le fichier de configuration d'Apache Web Server."},

    };
}
