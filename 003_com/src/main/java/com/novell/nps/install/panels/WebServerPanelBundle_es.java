/*
 * Holds the Spanish wording for the web server panel: title, address prompt, upgrade question,
 * error dialogs and button labels, under the same keys as the other language variants.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle picks this class for Spanish locales by its _es suffix, so renaming the
 * class breaks that lookup.
 */
public class WebServerPanelBundle_es extends ListResourceBundle {
    public Object[][] getContents() {
	return contents;
    }

    /**
     * Each row is {key, text}. Texts with {0} or {1} keep those markers literally unless a caller
     * formats them, such as the server name quoted in S_ERROR_SERVER_ACCESS.
     */
    static final Object[][] contents = {
		{"WebServerPanel_title", "Introducir información del servidor Web"},
		{"WebServerPanel_description", "Introducir servidor de destino:\n"},

		{"S_SERVER_ADDRESS_LABEL", "Dirección del servidor Web:" },
		{"S_SERVER_ADDRESS_EXAMPLE", "(P. ej. \"mi_servidor.com\" o \"203.0.113.135\")" },

		{"S_QUERY_UPGRADE_TITLE", "¿Desea actualizar?" },
		{"S_QUERY_UPGRADE", 
		"Se ha encontrado una instalación anterior de los Servicios de portal de Novell.\n"+
		"¿Desea actualizar?" },

		{"S_ERROR_SERVER_ACCESS_TITLE", "Error" },
		{"S_ERROR_SERVER_ACCESS", "No se encuentra el servidor Web \"{0}\"." },

		{"S_ERROR_NOT_UPGRADEABLE_TITLE", "Error" },
		{"S_ERROR_NOT_UPGRADEABLE", "{0} no contiene una instalación válida "+
		"de los Servicios de portal de Novell. Especifique la vía al "+
		"archivo de instalación con licencia." },

		{"S_ERROR_NOT_UPGRADEABLE_INSTALL_TITLE", "Error" },
		{"SF_ERROR_NOT_UPGRADEABLE_INSTALL", 
		"{0} no es una versión con posibilidades de actualización "+
		"de los Servicios de portal de Novell. ¿Le gustaría seleccionar "+
		"otro archivo de instalación?"},

		{"S_ERROR_VERSION_TOO_SMALL_TITLE", "Error" },
		{"SF_ERROR_VERSION_TOO_SMALL", 
		"El servidor {0} cuenta con una instalación de los\n"+
		"Servicios de portal de Novell {1}\n\n"+
		"Debe actualizar o eliminarse antes de instalar esta versión."},

		{"S_OK", "Aceptar" },
		{"S_YES", "Sí"},
		{"S_NO", "No"}
	};
}
