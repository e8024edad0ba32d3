package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/** ****************************************************************************************************
 * The <b>WebServerApachePanelBundle_pt</b> class. Message bundle containing text that can be localized.
 ** ****************************************************************************************************
 */
public class WebServerApachePanelBundle_pt extends ListResourceBundle {

	/**
	 * Each row pairs a key with its text. The SF_ entries keep a {0} slot for a file path, and it
	 * must survive any edit because the caller fills it in.
	 */
	static final Object[][] contents = { 
		
// WebServerApachePanel
		{ "WebServerApachePanel_title", "Configurar Apache Web Server" },
		{ "WebServerApachePanel_description", "Digite abaixo as informa\u00E7\u00F5es do Servidor de Aplicativos Web:\n" },

		{ "S_TOMCAT_CONF_FILEPATH_LABEL", "Caminho do arquivo de configura\u00E7\u00E3o do Tomcat:" },

		{ "S_BUTTON_BROWSE", "..." },

		{ "SF_TOMCAT_CONF_FILEPATH_EXAMPLE", "(ex.: \"{0}\")" },

		{ "S_PORTAL_ALIAS_LABEL", "\u00C1lias do Portal" },

		{ "S_ERROR_NO_ALIAS_TITLE", "Erro" },

		{ "S_ERROR_NO_ALIAS", "Forne\u00E7a um \u00E1lias." },

		{ "S_ERROR_NO_WRITE_TITLE", "Erro" },

		{ "SF_ERROR_NO_WRITE", "Imposs\u00EDvel gravar para arquivo de configura\u00E7\u00E3o \"{0}\"." },

		{ "S_ERROR_FNF_TITLE", "Erro" },

		{ "SF_ERROR_FNF", "Imposs\u00EDvel encontrar arquivo de configura\u00E7\u00E3o \"{0}\"." },

		{ "S_OK", "OK" },

		{ "S_YES", "Sim" },

		{ "S_NO", "N\u00E3o" },


	};

	/******************************************************************************************************
	 * Return an array of message ids and their text.
	 * 
	 * @return the associated string table.
	 *****************************************************************************************************/

	public Object[][] getContents() {

		// Returns the static table itself, not a copy, and the ListResourceBundle base class
		// builds its key lookup from it.
		return contents;
	}
}
