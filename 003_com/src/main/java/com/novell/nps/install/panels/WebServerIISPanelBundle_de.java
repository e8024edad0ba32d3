package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/** ****************************************************************************************************
 * The <b>WebServerIISPanelBundle_de</b> class. Message bundle containing text that can be localized.
 ** ****************************************************************************************************
 */
public class WebServerIISPanelBundle_de extends ListResourceBundle {

	/**
	 * Same keys as the base bundle. The {0} placeholders must survive translation because the
	 * panel fills them with absolute paths.
	 */
	static final Object[][] contents = { 
		
// WebServerIISPanel
		{ "WebServerIISPanel_title", "IIS-Webserver konfigurieren" },
		{ "WebServerIISPanel_description", "Geben Sie unten Informationen zum Webserver ein:\n" },

		{ "S_TOMCAT_CONF_PATH_LABEL", "Pfad zu den Konfigurationsdateien des Webservers:" },
		{ "S_WEBLOGIC_CONF_PATH_LABEL", "Pfad zu den Bin\u00E4rdateien des Webservers:" },
		{ "SF_CONF_PATH_EXAMPLE", "(z.B. {0})" },

		{ "S_BUTTON_BROWSE", "..." },

		{ "S_PORTAL_ALIAS_LABEL", "Publizierungsalias:" },

		{ "S_ERROR_NO_ALIAS_TITLE", "Fehler" },

		{ "S_ERROR_NO_ALIAS", "F\u00FCr das Portal muss ein Alias angegeben werden." },

		{ "S_ERROR_NO_WRITE_TITLE", "Fehler" },

		{ "SF_ERROR_NO_WRITE", "Schreiben in \"{0}\" nicht m\u00F6glich" },

		{ "S_ERROR_FNF_TITLE", "Fehler" },

		{ "SF_ERROR_FNF", "\"{0}\" nicht gefunden" },

		{ "S_OK", "OK" },


	};
	/******************************************************************************************************
	 * Return an array of message ids and their text.
	 * 
	 * @return the associated string table.
	 *****************************************************************************************************/

	public Object[][] getContents() {

		// Returns the shared static table without copying it.
		return contents;
	}
}
