package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/** ****************************************************************************************************
 * The <b>WebServerIISPanelBundle_it</b> class. Message bundle containing text that can be localized.
 ** ****************************************************************************************************
 */
public class WebServerIISPanelBundle_it extends ListResourceBundle {

	/**
	 * Same keys as the base bundle. The {0} placeholders must remain because the panel fills them
	 * with the default or checked path.
	 */
	static final Object[][] contents = { 
		
// WebServerIISPanel
		{ "WebServerIISPanel_title", "Configura server Web IIS" },
		{ "WebServerIISPanel_description", "Immettere le informazioni sul server Web:\n" },

		{ "S_TOMCAT_CONF_PATH_LABEL", "Percorso dei file di configurazione del server Web:" },
		{ "S_WEBLOGIC_CONF_PATH_LABEL", "Percorso dei file binari del server Web:" },
		{ "SF_CONF_PATH_EXAMPLE", "(esempio {0})" },

		{ "S_BUTTON_BROWSE", "..." },

		{ "S_PORTAL_ALIAS_LABEL", "Alias di pubblicazione:" },

		{ "S_ERROR_NO_ALIAS_TITLE", "Errore" },

		{ "S_ERROR_NO_ALIAS", "\u00C8 necessario specificare un alias per il portale." },

		{ "S_ERROR_NO_WRITE_TITLE", "Errore" },

		{ "SF_ERROR_NO_WRITE", "Impossibile scrivere su \"{0}\"." },

		{ "S_ERROR_FNF_TITLE", "Errore" },

		{ "SF_ERROR_FNF", "Impossibile trovare \"{0}\"." },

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
