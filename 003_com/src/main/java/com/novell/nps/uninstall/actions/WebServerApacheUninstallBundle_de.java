/*
 * German strings for WebServerApacheUninstall, which getBundle picks for German locales. Any key
 * left out here would fall back to the base WebServerApacheUninstallBundle, so all four keys are
 * repeated.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

public class WebServerApacheUninstallBundle_de extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}
	static final Object[][] contents = {
		{"WebServerApacheUninstall_title", "Apache-Webserver aktualisieren"},
		{"WebServerApacheUninstall_description", "Apache-Webserver wird aktualisiert..."},
		{"S_PREUNINSTALL_SUMMARY", "Konfigurationsdatei für Apache-Webserver aktualisieren"},
		{"S_POSTUNINSTALL_SUMMARY", "Konfigurationsdatei für Apache-Webserver wurde aktualisiert."},
	};
}
