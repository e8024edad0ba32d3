/*
 * Default resource bundle for WebServerIPlanetAction, holding the title, the progress description
 * and the pre-install and post-install summary texts. It is the one used when no locale-specific
 * variant matches, and it supplies any key that a variant lacks.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class WebServerIPlanetActionBundle extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		{ "WebServerIPlanetAction_title",  "Update IPlanet Web Server" },
		{ "WebServerIPlanetAction_description", "Updating IPlanet Web Server..." },
        { "S_PREINSTALL_SUMMARY", "Update IPlanet Web Server configuration file." },
        { "S_POSTINSTALL_SUMMARY", "Updated IPlanet Web Server configuration file." }
	};
}
