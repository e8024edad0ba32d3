/*
 * Default English text for the web server configuration-folder panel, keyed by the constant names
 * that WebServerIPlanetPanel declares. The SF_ patterns receive the absolute path of web-apps.xml
 * as {0}.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/** ****************************************************************************************************
 * The <b>WebServerIPlanetPanelBundle</b> class. Default English text of WebServerIPlanetPanel. The
 * SF_ entries keep a {0} slot for a file path.
 ** ****************************************************************************************************
 */
public class WebServerIPlanetPanelBundle extends ListResourceBundle {

	/**
	 * Every key must match a constant of WebServerIPlanetPanel, or the title and description keys
	 * that it derives from its class name; a key that is missing fails when it is looked up.
	 */
	static final Object[][] contents = {
		{ "WebServerIPlanetPanel_title", "Configure iPlanet Web Server" },
		{ "WebServerIPlanetPanel_description", "Enter the Web Server information below:\n" },
		{ "S_CONF_DIR_LABEL", "Path of the Web Server configuration folder (holding web-apps.xml):" },
		{ "S_PORTAL_ALIAS_LABEL", "Portal Alias" },
		{ "S_ERROR_NO_ALIAS_TITLE", "Error" },
		{ "S_ERROR_NO_ALIAS", "Please enter an alias." },
		{ "S_ERROR_NO_WRITE_TITLE", "Error" },
		{ "SF_ERROR_NO_WRITE", "Unable to write to configuration file \"{0}\"." },
		{ "S_ERROR_FNF_TITLE", "Error" },
		{ "SF_ERROR_FNF", "Unable to find configuration file \"{0}\"." },
		{ "S_OK", "OK" },
	};

	/**
	 * Returns the shared static array itself, not a copy.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
