/*
 * Spanish strings for the Web Server IIS action, which the standard ResourceBundle lookup prefers
 * over the base bundle for Spanish locales.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/** A ListResouceBundle containing the custom properties for
 * the Web Server IIS action.
 */
public class WebServerIISActionBundle_es extends ListResourceBundle {
	
	/** Retrieves the property strings.
	 * @return A Bundle containing custom property strings.
	 */
	public Object[][] getContents() {
        return contents;
    }
    static final Object[][] contents = { 
    	{"WebServerIISAction_title","Actualizar el servidor Web IIS"},
		{"WebServerIISAction_description","Actualizando el servidor Web IIS..."},
		{"S_PREINSTALL_SUMMARY","Actualizar el archivo de configuraci\u00f3n del servidor Web IIS."},
		{"S_POSTINSTALL_SUMMARY","Archivo de configuraci\u00f3n del servidor Web IIS actualizado."},

    };
}
