/*
 * Italian strings for the Web Server Apache action, which the standard ResourceBundle lookup
 * chooses for Italian locales and reads by key.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/** A ListResouceBundle containing the custom properties for
 * the Web Server Apache action.
 */
public class WebServerApacheActionBundle_it extends ListResourceBundle {
	
	/** Retrieves the property strings.
	 * @return A Bundle containing custom property strings.
	 */
	public Object[][] getContents() {
        return contents;
    }
    /**
     * The keys must stay identical to those in the other language variants, or the lookup for this
     * locale falls back to a parent bundle for that key.
     */
    static final Object[][] contents = { 
    	{"WebServerApacheAction_title","Aggiorna server Web Apache"},
		{"WebServerApacheAction_description","Aggiornamento server Web Apache in corso..."},
		{"S_PREINSTALL_SUMMARY","Aggiorna file di configurazione del server Web Apache"},
		{"S_POSTINSTALL_SUMMARY","File di configurazione del server Web Apache aggiornato."},

    };
}
