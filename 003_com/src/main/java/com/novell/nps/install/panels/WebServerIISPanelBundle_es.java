package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/** ****************************************************************************************************
 * The <b>WebServerIISPanelBundle_es</b> class. Message bundle containing text that can be localized.
 ** ****************************************************************************************************
 */
public class WebServerIISPanelBundle_es extends ListResourceBundle {

	/**
	 * Same keys as the base bundle. S_OK has its own translation here, and the panel uses it both
	 * as the dialog button and as the default choice.
	 */
	static final Object[][] contents = { 
		
// WebServerIISPanel
		{ "WebServerIISPanel_title", "Configurar el servidor Web IIS" },
		{ "WebServerIISPanel_description", "Introduzca la informaci\u00F3n del servidor Web:\n" },

		{ "S_TOMCAT_CONF_PATH_LABEL", "V\u00EDa de los archivos de configuraci\u00F3n del servidor Web:" },
		{ "S_WEBLOGIC_CONF_PATH_LABEL", "V\u00EDa a los archivos binarios del servidor Web:" },
		{ "SF_CONF_PATH_EXAMPLE", "(P. ej. {0})" },

		{ "S_BUTTON_BROWSE", "..." },

		{ "S_PORTAL_ALIAS_LABEL", "Alias de publicaci\u00F3n:" },

		{ "S_ERROR_NO_ALIAS_TITLE", "Error" },

		{ "S_ERROR_NO_ALIAS", "Es necesario especificar un alias para el portal." },

		{ "S_ERROR_NO_WRITE_TITLE", "Error" },

		{ "SF_ERROR_NO_WRITE", "No es posible escribir en \"{0}\"." },

		{ "S_ERROR_FNF_TITLE", "Error" },

		{ "SF_ERROR_FNF", "No se encuentra \"{0}\"." },

		{ "S_OK", "Aceptar" },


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
