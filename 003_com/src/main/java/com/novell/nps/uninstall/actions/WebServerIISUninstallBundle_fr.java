/*
 * Supplies French text for the uninstall action's description and summary keys, using the same
 * keys as the default bundle. ResourceBundle.getBundle picks it for French locales; accented
 * letters are written as Unicode escapes.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
 * French resource bundle for the Web Server IIS Uninstall action.
 */
public class WebServerIISUninstallBundle_fr extends ListResourceBundle {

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
		{"WebServerIISUninstall_title", "Mettre \u00e0 jour le serveur Web IIS"},
		{"WebServerIISUninstall_description", "Mise \u00e0 jour du serveur Web IIS..."},

		/* Summary */
		{"S_PREUNINSTALL_SUMMARY", "Mettre \u00e0 jour le fichier de configuration du serveur Web IIS."},
		{"S_POSTUNINSTALL_SUMMARY", "Mis \u00e0 jour le fichier de configuration du serveur Web IIS."}
	};
}
