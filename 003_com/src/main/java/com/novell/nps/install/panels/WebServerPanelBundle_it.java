/*
 * Supplies the Italian labels and messages for the web server panel, read through ResourceBundle
 * by key.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Matched for Italian locales by its _it suffix, and any key it lacks falls back to the parent
 * bundle.
 */
public class WebServerPanelBundle_it extends ListResourceBundle {
    /**
     * Hands back the static table directly, so every call returns the same array object.
     */
    public Object[][] getContents() {
	return contents;
    }

    /**
     * Row order does not affect lookup, but if a key appeared twice the later row would overwrite
     * the earlier one when the map is filled. SF_ERROR_VERSION_TOO_SMALL uses {0} for the server
     * and {1} for the version, so callers must pass the arguments in that order.
     */
    static final Object[][] contents = {
		{"WebServerPanel_title", "Immettere informazioni server Web"},
		{"WebServerPanel_description", "Immettere il server di destinazione:\n"},

		{"S_SERVER_ADDRESS_LABEL", "Indirizzo server Web:" },
		{"S_SERVER_ADDRESS_EXAMPLE", "(esempio: \"mioserver.com\" o \"203.0.113.135\")" },

		{"S_QUERY_UPGRADE_TITLE", "Eseguire l'upgrade?" },
		{"S_QUERY_UPGRADE", 
		 "Trovata una precedente installazione di Novell Portal Services.\n" +
		 "Eseguire l'upgrade?" },

		{"S_ERROR_SERVER_ACCESS_TITLE", "Errore" },
		{"S_ERROR_SERVER_ACCESS", "Impossibile trovare server Web \"{0}\"." },

		{"S_ERROR_NOT_UPGRADEABLE_TITLE", "Errore" },
		{"S_ERROR_NOT_UPGRADEABLE", "{0} non contiene una installazione "+
		 "valida di Novell Portal Services.  Specificare il percorso del file di installazione con licenza." },

		{"S_ERROR_NOT_UPGRADEABLE_INSTALL_TITLE", "Errore" },
		{"SF_ERROR_NOT_UPGRADEABLE_INSTALL", 
		 "Impossibile eseguire l'upgrade dell'installazione di "+
		 "Novell Portal Services versione {0}. Selezionare un altro file di "+
		 "installazione?"},

		{"S_ERROR_VERSION_TOO_SMALL_TITLE", "Errore" },
		{"SF_ERROR_VERSION_TOO_SMALL", 
		 "Sul server {0} è presente un'installazione di\n" +
		 "Novell Portal Services {1}\n\n" +
		 "Occorre eseguire l'upgrade o rimuovere tale installazione " +
		 "per poter installare questa versione."},

		{"S_OK", "OK" },
		{"S_YES", "Sì"},
		{"S_NO", "No"}
	};
}
