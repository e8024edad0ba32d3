/*
 * Italian variant of the WebServerIPlanetAction bundle, giving the title, the progress description
 * and the pre-install and post-install summaries. ResourceBundle picks it for an Italian default
 * locale. Key names must match the default bundle, which supplies any key left out here.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/**
 *	Italian resource bundle for the WebServerIPlanetAction.
 */
public class WebServerIPlanetActionBundle_it extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
        { "WebServerIPlanetAction_title",
            "Aggiorna server Web iPlanet" },
        { "WebServerIPlanetAction_description",
            "Aggiornamento server Web iPlanet in corso..." },
        { "S_PREINSTALL_SUMMARY",
            "Aggiorna file di configurazione server Web iPlanet." },
        { "S_POSTINSTALL_SUMMARY",
        "File di configurazione server Web iPlanet aggiornato." }
	};
}
