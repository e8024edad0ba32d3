package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/** ****************************************************************************************************
 * The <b>WebServerIISPanelBundle_fr</b> class. Message bundle containing text that can be localized.
 ** ****************************************************************************************************
 */
public class WebServerIISPanelBundle_fr extends ListResourceBundle {

	/**
	 * Same keys as the base bundle. The {0} placeholders must stay in the text because the panel
	 * substitutes absolute paths into them.
	 */
	static final Object[][] contents = { 
		
// WebServerIISPanel
		{ "WebServerIISPanel_title", "Configurer le serveur Web IIS" },
		{ "WebServerIISPanel_description", "Entrez les informations de votre serveur Web ci-dessous :\n" },

		{ "S_TOMCAT_CONF_PATH_LABEL", "Chemin des fichiers de configuration du serveur Web :" },
		{ "S_WEBLOGIC_CONF_PATH_LABEL", "Chemin d'acc\u00E8s aux fichiers binaires du serveur Web :" },
		{ "SF_CONF_PATH_EXAMPLE", "(par exemple, {0})" },

		{ "S_BUTTON_BROWSE", "..." },

		{ "S_PORTAL_ALIAS_LABEL", "Alias pour la publication :" },

		{ "S_ERROR_NO_ALIAS_TITLE", "Erreur" },

		{ "S_ERROR_NO_ALIAS", "Vous devez pr\u00E9ciser un alias pour le portail." },

		{ "S_ERROR_NO_WRITE_TITLE", "Erreur" },

		{ "SF_ERROR_NO_WRITE", "Impossible d''\u00E9crire dans \"{0}\"." },

		{ "S_ERROR_FNF_TITLE", "Erreur" },

		{ "SF_ERROR_FNF", "Impossible de trouver \"{0}\"." },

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
