/*
 * Portuguese variant of the WebServerIPlanetAction bundle, holding the title, the progress
 * description and the pre-install and post-install summary texts. ResourceBundle chooses it for a
 * Portuguese default locale. Its keys must match the default bundle's keys exactly.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/**
	Portuguese resource bundle for the WebServerIPlanetAction.
*/
public class WebServerIPlanetActionBundle_pt extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
        { "WebServerIPlanetAction_title",
            "Atualizar IPlanet Web Server" },
        { "WebServerIPlanetAction_description",
            "Atualizando IPlanet Web Server..." },
        { "S_PREINSTALL_SUMMARY",
            "Atualizar arquivo de configuração do IPlanet Web Server." },
        { "S_POSTINSTALL_SUMMARY",
        "Arquivo de configuração do IPlanet Web Server atualizado." }
	};
}
