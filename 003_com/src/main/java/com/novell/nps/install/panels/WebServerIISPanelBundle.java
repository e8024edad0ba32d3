/*
 * English base bundle for the IIS web server panel: a ListResourceBundle mapping the panel's
 * resource keys to text, and the fallback whenever a locale variant lacks a key. The title and
 * description keys are built from the panel's short class name, and each SF_ entry takes one {0}
 * argument that the panel fills with a path.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/** ****************************************************************************************************
 * The <b>WebServerIISPanelBundle</b> class. Message bundle containing text that can be localized.
 ** ****************************************************************************************************
 */
public class WebServerIISPanelBundle extends ListResourceBundle {

	/**
	 * Keys must match the constants in WebServerIISPanel. Both path labels are present because the
	 * panel picks one by WAS type.
	 */
	static final Object[][] contents = { 
		
// WebServerIISPanel
		{ "WebServerIISPanel_title", "Configure IIS Web Server" },
		{ "WebServerIISPanel_description", "Please enter your Web Server info below:\n" },

		{ "S_TOMCAT_CONF_PATH_LABEL", "Path to Web Server config files:" },
		{ "S_WEBLOGIC_CONF_PATH_LABEL", "Path to Web Server binary files:" },
		{ "SF_CONF_PATH_EXAMPLE", "(e.g. {0})" },

		{ "S_BUTTON_BROWSE", "..." },

		{ "S_PORTAL_ALIAS_LABEL", "Publishing Alias:" },

		{ "S_ERROR_NO_ALIAS_TITLE", "Error" },

		{ "S_ERROR_NO_ALIAS", "An alias for the portal must be specified." },

		{ "S_ERROR_NO_WRITE_TITLE", "Error" },

		{ "SF_ERROR_NO_WRITE", "Cannot write to \"{0}\"." },

		{ "S_ERROR_FNF_TITLE", "Error" },

		{ "SF_ERROR_FNF", "Cannot find \"{0}\"." },

		{ "S_OK", "OK" },

	};
	/******************************************************************************************************
	 * Return an array of message ids and their text.
	 * 
	 * @return the associated string table.
	 *****************************************************************************************************/

	public Object[][] getContents() {

		// Returns the static table itself, which the ListResourceBundle base class reads to build
		// its key lookup.
		return contents;
	}
}
