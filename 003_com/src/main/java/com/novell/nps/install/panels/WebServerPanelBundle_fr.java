/*
 * Provides the French strings for the installer's web server panel as a ListResourceBundle, so
 * lookups for a French locale return these texts instead of the fallback.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Must keep exactly the keys of its sibling bundles. A mistyped key does not fail here, only later
 * when the panel asks for the intended key.
 */
public class WebServerPanelBundle_fr extends ListResourceBundle {
    public Object[][] getContents() {
	return contents;
    }

    /**
     * Every key is a String and no value may be null, because ListResourceBundle throws
     * NullPointerException on a null entry while it builds its table.
     */
    static final Object[][] contents = {
		{"WebServerPanel_title", "Entrer les informations du serveur Web"},
		{"WebServerPanel_description", "Entrez le serveur cible :\n"},

		{"S_SERVER_ADDRESS_LABEL", "Adresse du serveur Web :" },
		{"S_SERVER_ADDRESS_EXAMPLE", "(par exemple, \"MonServeur.com\" ou \"203.0.113.135\")" },

		{"S_QUERY_UPGRADE_TITLE", "Mettre à niveau ?" },
		{"S_QUERY_UPGRADE", 
		 "Une version précédente de Novell Portal Services a été détectée.\n"+
		 "Voulez-vous la mettre à niveau ?" },

		{"S_ERROR_SERVER_ACCESS_TITLE", "Erreur" },
		{"S_ERROR_SERVER_ACCESS", 
		 "Impossible de trouver le serveur Web \"{0}\"." },

		{"S_ERROR_NOT_UPGRADEABLE_TITLE", "Erreur" },
		{"S_ERROR_NOT_UPGRADEABLE", 
		 "{0} ne contient pas d'installation valide de Novell " +
		 "Portal Services. Indiquez le chemin d'accès au fichier " +
		 "d'installation soumis à licence." },

		{"S_ERROR_NOT_UPGRADEABLE_INSTALL_TITLE", "Erreur" },
		{"SF_ERROR_NOT_UPGRADEABLE_INSTALL", 
		 "La version {0} de Novell Portal Services ne peut pas être " +
		 "mise à niveau. Voulez-vous sélectionner un autre fichier " +
		 "d'installation ?"},

		{"S_ERROR_VERSION_TOO_SMALL_TITLE", "Erreur" },
		{"SF_ERROR_VERSION_TOO_SMALL", 
		 "Le serveur {0} comporte une installation de\n"+
		 "Novell Portal Services {1}.\n\n" +
		 "Cette installation doit être mise à niveau ou retirée " +
		 "pour que cette version puisse être installée." },

		{"S_OK", "OK" },
		{"S_YES", "Oui"},
		{"S_NO", "Non"}
	};
}
