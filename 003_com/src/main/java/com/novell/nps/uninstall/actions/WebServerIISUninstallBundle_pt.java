/*
 * Supplies Portuguese text for the uninstall action's description and summary keys, using the same
 * keys as the default bundle. ResourceBundle.getBundle picks it for Portuguese locales; accented
 * letters are written as Unicode escapes.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
 * Portuguese resource bundle for the Web Server IIS Uninstall action.
 */
public class WebServerIISUninstallBundle_pt extends ListResourceBundle {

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
        {"WebServerIISUninstall_title", "Atualizar IIS Web Server"},
        {"WebServerIISUninstall_description", "Atualizando IIS Web Server..."},

        /* Summary */
        {"S_PREUNINSTALL_SUMMARY", "Atualizar arquivo de configura\u00e7\u00e3o do IIS Web Server."},
        {"S_POSTUNINSTALL_SUMMARY", "Arquivo de configura\u00e7\u00e3o do IIS Web Server atualizado."}
	};
}
