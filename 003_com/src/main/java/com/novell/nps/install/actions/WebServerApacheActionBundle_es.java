/*
 * Spanish strings for the Web Server Apache action, which the standard ResourceBundle lookup
 * chooses for Spanish locales and reads by key.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/** A ListResouceBundle containing the custom properties for
 * the Web Server Apache action.
 */
public class WebServerApacheActionBundle_es extends ListResourceBundle {
	
	/** Retrieves the property strings.
	 * @return A Bundle containing custom property strings.
	 */
	public Object[][] getContents() {
        return contents;
    }
    /**
     * The trailing comma after the last row is legal Java and adds no entry, so the table holds
     * exactly the four keys listed.
     */
    static final Object[][] contents = { 
    	{"WebServerApacheAction_title","Actualizar el servidor Web Apache"},
		{"WebServerApacheAction_description","Actualizando el servidor Web Apache..."},
		{"S_PREINSTALL_SUMMARY","Actualizar el archivo de configuraci\u00f3n del servidor Web Apache."},
		{"S_POSTINSTALL_SUMMARY","Archivo de configuraci\u00f3n del servidor Web Apache actualizado."},

    };
}
