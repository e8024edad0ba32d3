/*
 * Supplies Spanish text for the uninstall action's description and summary keys, using the same
 * keys as the default bundle. ResourceBundle.getBundle picks it for Spanish locales; accented
 * letters are written as Unicode escapes so the source stays ASCII.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
 * Spanish resource bundle for the Web Server IIS Uninstall action.
 */
public class WebServerIISUninstallBundle_es extends ListResourceBundle {

	/**
	 * Retrieves the contents of this bundle.
	 * @return Object array of strings as key / value pairs.
	 */
	public Object[][] getContents() {
		// Returns the shared static array of key/value pairs on every call.
		return contents;
	}

	/** Array of strings as key / value pairs */
	static final Object[][] contents = {
        {"WebServerIISUninstall_title", "Actualizar el servidor Web IIS"},
        {"WebServerIISUninstall_description", "Actualizando el servidor Web IIS..."},

        /* Summary */
        {"S_PREUNINSTALL_SUMMARY", "Actualizar el archivo de configuraci\u00f3n del servidor Web IIS."},
        {"S_POSTUNINSTALL_SUMMARY", "Archivo de configuraci\u00f3n del servidor Web IIS actualizado."}
	};
}
