/*
 * German strings for the Web Server IIS action, which the standard ResourceBundle lookup prefers
 * over the base bundle for German locales.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/** A ListResouceBundle containing the custom properties for
 * the Web Server IIS action.
 */
public class WebServerIISActionBundle_de extends ListResourceBundle {
	
	/** Retrieves the property strings.
	 * @return A Bundle containing custom property strings.
	 */
	public Object[][] getContents() {
        return contents;
    }
    /**
     * Every key here must match a key in the base bundle so that German lookups from execute and
     * getSummary resolve to this text.
     */
    static final Object[][] contents = { 
    	{"WebServerIISAction_title","IIS-Webserver aktualisieren"},
		{"WebServerIISAction_description","IIS-Webserver wird aktualisiert..."},
		{"S_PREINSTALL_SUMMARY","Konfigurationsdatei für IIS-Webserver aktualisieren"},
		{"S_POSTINSTALL_SUMMARY","Konfigurationsdatei für IIS-Webserver wurde aktualisiert."},
    };
}
