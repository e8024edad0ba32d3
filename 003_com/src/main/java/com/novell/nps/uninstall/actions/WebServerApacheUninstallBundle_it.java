/*
 * Italian strings for WebServerApacheUninstall, which getBundle picks for Italian locales. The
 * keys match the base bundle, so the description and summary lookups never reach the English text.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

public class WebServerApacheUninstallBundle_it extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}
	static final Object[][] contents = {
		{"WebServerApacheUninstall_title", "Aggiorna server Web Apache"},
		{"WebServerApacheUninstall_description", "Aggiornamento server Web Apache in corso..."},
		{"S_PREUNINSTALL_SUMMARY", "Aggiorna file di configurazione del server Web Apache"},
		{"S_POSTUNINSTALL_SUMMARY", "File di configurazione del server Web Apache aggiornato."},
	};
}
