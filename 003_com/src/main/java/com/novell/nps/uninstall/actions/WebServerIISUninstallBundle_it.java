/*
 * Supplies Italian text for the uninstall action's description and summary keys, using the same
 * keys as the default bundle. ResourceBundle.getBundle picks it for Italian locales and falls back
 * to the default bundle for missing keys.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
 * Italian resource bundle for the Web Server IIS Uninstall action.
 */
public class WebServerIISUninstallBundle_it extends ListResourceBundle {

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
		{"WebServerIISUninstall_title", "Aggiorna server Web IIS"},
		{"WebServerIISUninstall_description", "Aggiornamento server Web IIS in corso..."},

		/* Summary */
		{"S_PREUNINSTALL_SUMMARY", "Aggiorna file di configurazione server Web IIS."},
		{"S_POSTUNINSTALL_SUMMARY", "File di configurazione server Web IIS aggiornato."}
	};
}
