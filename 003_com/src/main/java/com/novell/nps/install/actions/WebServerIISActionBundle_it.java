/*
 * Italian strings for the Web Server IIS action, which the standard ResourceBundle lookup prefers
 * over the base bundle for Italian locales.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/** A ListResouceBundle containing the custom properties for
 * the Web Server IIS action.
 */
public class WebServerIISActionBundle_it extends ListResourceBundle {
	
	/** Retrieves the property strings.
	 * @return A Bundle containing custom property strings.
	 */
	public Object[][] getContents() {
        return contents;
    }
    /**
     * The keys mirror the base bundle exactly, which lets execute and getSummary resolve each
     * message here for Italian locales.
     */
    static final Object[][] contents = { 
    	{"WebServerIISAction_title","Aggiorna server Web IIS"},
		{"WebServerIISAction_description","Aggiornamento server Web IIS in corso..."},
		{"S_PREINSTALL_SUMMARY","Aggiorna file di configurazione server Web IIS."},
		{"S_POSTINSTALL_SUMMARY","File di configurazione server Web IIS aggiornato."},

    };
}
