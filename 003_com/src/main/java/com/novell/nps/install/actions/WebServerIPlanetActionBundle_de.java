/*
 * German variant of the WebServerIPlanetAction bundle, with the same four keys as the default
 * bundle. ResourceBundle chooses it when the default locale's language is German. Its key names
 * must match those in the default bundle exactly, or the default texts are used instead.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/**
	German resource bundle for the WebServerIPlanetAction.
*/
public class WebServerIPlanetActionBundle_de extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
	    { "WebServerIPlanetAction_title", "IPlanet Web Server aktualisieren" },
	    { "WebServerIPlanetAction_description",
            "IPlanet Web Server wird aktualisiert..." },
        { "S_PREINSTALL_SUMMARY",
            "IPlanet Web Server-Konfigurationsdatei aktualisieren" },
        { "S_POSTINSTALL_SUMMARY",
            "IPlanet Web Server-Konfigurationsdatei wurde aktualisiert" }
	};
}
