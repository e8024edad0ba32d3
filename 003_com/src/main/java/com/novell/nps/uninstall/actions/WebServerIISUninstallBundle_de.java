/*
 * Supplies German text for the uninstall action's description and summary keys, using the same
 * keys as the default bundle. ResourceBundle.getBundle picks it for German locales and falls back
 * to the default bundle for any key it lacks.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
 * German resource bundle for the Web Server IIS Uninstall action.
 */
public class WebServerIISUninstallBundle_de extends ListResourceBundle {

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

        {"WebServerIISUninstall_title", "IIS-Webserver aktualisieren"},
        {"WebServerIISUninstall_description", "IIS-Webserver wird aktualisiert..."},

        /* Summary */
        {"S_PREUNINSTALL_SUMMARY", "Konfigurationsdatei f\u00fcr IIS-Webserver aktualisieren"},
        {"S_POSTUNINSTALL_SUMMARY", "Konfigurationsdatei f\u00fcr IIS-Webserver wurde aktualisiert."}

	};
}
