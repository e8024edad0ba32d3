/*
 * French variant of the WebServerIPlanetAction bundle, holding translations of the title, the
 * progress description and both summary texts. ResourceBundle selects it when the default locale's
 * language is French. Any key missing here falls back to the default bundle.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/**
	French resource bundle for the WebServerIPlanetAction.
*/
public class WebServerIPlanetActionBundle_fr extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
        { "WebServerIPlanetAction_title",
            "Mettre à jour le serveur Web IPlanet" },
        { "WebServerIPlanetAction_description",
            "Mise à jour du serveur Web IPlanet..." },
        { "S_PREINSTALL_SUMMARY",
        "Mettre à jour le fichier de configuration du serveur Web IPlanet." },
        { "S_POSTINSTALL_SUMMARY",
        "Mis à jour le fichier de configuration du serveur Web IPlanet." }
	};
}
