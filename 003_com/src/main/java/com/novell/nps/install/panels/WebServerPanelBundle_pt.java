/*
 * Provides the Portuguese strings for the installer's web server panel, looked up by key through
 * ResourceBundle.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Used for Portuguese locales, and keys it does not define resolve from the parent bundle.
 */
public class WebServerPanelBundle_pt extends ListResourceBundle {
    /**
     * Returns the static contents array as-is for ListResourceBundle to index.
     */
    public Object[][] getContents() {
	return contents;
    }

    /**
     * S_ERROR_SERVER_ACCESS is joined from two literals at compile time into one string with the
     * {0} marker inside quotes. The titles and OK/Yes/No labels are plain text without markers.
     */
    static final Object[][] contents = {
		{"WebServerPanel_title", "Digite Informações do Servidor Web"},
		{"WebServerPanel_description", "Digite o Servidor de Destino:\n"},

		{"S_SERVER_ADDRESS_LABEL", "Endereço do Servidor Web:" },
		{"S_SERVER_ADDRESS_EXAMPLE", "(ex.: \"meu servidor.com\" ou \"203.0.113.135\")" },

		{"S_QUERY_UPGRADE_TITLE", "Upgrade?" },
		{"S_QUERY_UPGRADE", 
		"Encontrada instalação anterior do Novell Portal Services.\n"+
		"Deseja atualizar?" },

		{"S_ERROR_SERVER_ACCESS_TITLE", "Erro" },
		{"S_ERROR_SERVER_ACCESS", "Impossível localizar Servidor Web "+
		"\"{0}\"." },

		{"S_ERROR_NOT_UPGRADEABLE_TITLE", "Erro" },
		{"S_ERROR_NOT_UPGRADEABLE", "{0} não contém uma instalação válida "+
		"do Novell Portal Services. Especifique o caminho do arquivo de "+
		"instalação licenciado." },

		{"S_ERROR_NOT_UPGRADEABLE_INSTALL_TITLE", "Erro" },
		{"SF_ERROR_NOT_UPGRADEABLE_INSTALL", 
		"{0} não é uma versão sujeita a upgrade do Novell Portal Services. "+
		"Deseja selecionar outro arquivo de instalação?"},

		{"S_ERROR_VERSION_TOO_SMALL_TITLE", "Erro" },
		{"SF_ERROR_VERSION_TOO_SMALL", 
		"O servidor {0} tem instalado o\n"+
		"Novell Portal Services {1}\n\n"+
		"Faça o upgrade ou remova-o para que essa versão seja instalada."},

		{"S_OK", "OK" },
		{"S_YES", "Sim"},
		{"S_NO", "Não"}
	};
}
