/*
 * German strings for the Web Server Apache action, which the standard ResourceBundle lookup
 * chooses for German locales and reads by key.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/** A ListResouceBundle containing the custom properties for
 * the Web Server Apache action.
 */
public class WebServerApacheActionBundle_de extends ListResourceBundle {
	
	/** Retrieves the property strings.
	 * @return A Bundle containing custom property strings.
	 */
	public Object[][] getContents() {
        return contents;
    }
    /**
     * Each row pairs a key with its text, and the key must match the name a caller passes to
     * getString exactly, or the lookup throws MissingResourceException.
     */
    static final Object[][] contents = { 
    	{"WebServerApacheAction_title","Apache-Webserver aktualisieren"},
		{"WebServerApacheAction_description","Apache-Webserver wird aktualisiert..."},
		{"S_PREINSTALL_SUMMARY","Konfigurationsdatei für Apache-Webserver aktualisieren"},
		{"S_POSTINSTALL_SUMMARY","Konfigurationsdatei für Apache-Webserver wurde aktualisiert."},
    };
}
