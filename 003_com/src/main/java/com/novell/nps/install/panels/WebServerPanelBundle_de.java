/*
 * Supplies the German texts for the installer's web server panel as key/value rows, which
 * ResourceBundle lookup returns when the locale is German.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Keys must match the ones the panel asks for. A key missing here is looked up in the parent
 * bundle that ResourceBundle.getBundle chains on. If no bundle has it, getString throws
 * MissingResourceException.
 */
public class WebServerPanelBundle_de extends ListResourceBundle {
    /**
     * Returns the shared static array itself, not a copy, and ListResourceBundle reads it once to
     * build its lookup map.
     */
    public Object[][] getContents() {
	return contents;
    }

    /**
     * Most umlauts are unicode escapes, but SF_ERROR_VERSION_TOO_SMALL has a raw ü, so the
     * compiler's source encoding must match the file's.
     */
    static final Object[][] contents = {
		{"WebServerPanel_title", "Webserver-Informationen eingeben"},
		{"WebServerPanel_description", "Zielserver eingeben:\n"},

		{"S_SERVER_ADDRESS_LABEL", "Webserveradresse:" },
		{"S_SERVER_ADDRESS_EXAMPLE", "(z.B. \"meinserver.com\" oder \"203.0.113.135\")" },

		{"S_QUERY_UPGRADE_TITLE", "Aufr\u00fcsten?" },
		{"S_QUERY_UPGRADE", 
		"\u00c4ltere Version von Novell Portal Services gefunden.\n"+
		"Aufr\u00fcsten?" },

		{"S_ERROR_SERVER_ACCESS_TITLE", "Fehler" },
		{"S_ERROR_SERVER_ACCESS", "Webserver \"{0}\" nicht gefunden" },

		{"S_ERROR_NOT_UPGRADEABLE_TITLE", "Fehler" },
		{"S_ERROR_NOT_UPGRADEABLE", "{0} enth\u00E4lt keine g\u00FCltige " +
		"Installation von Novell Portal Services. Bitte geben Sie den " +
		"Pfad zur lizenzierten Installationsdatei an." },

		{"S_ERROR_NOT_UPGRADEABLE_INSTALL_TITLE", "Fehler" },
		{"SF_ERROR_NOT_UPGRADEABLE_INSTALL", 
		"{0} ist keine aufr\u00fcstbare Version von Novell Portal " +
		"Services. M\u00f6chten Sie eine andere Instalaltionsdatei " +
		"ausw\u00e4hlen?"},

		{"S_ERROR_VERSION_TOO_SMALL_TITLE", "Fehler" },
		{"SF_ERROR_VERSION_TOO_SMALL", 
		"Der Server {0} besitzt bereits eine Installation von\n"+
		"Novell Portal Services {1}\n\n" +
		"Diese Version muss aufgerüstet oder entfernt werden, "+
		"bevor die neue Version installiert werden kann." },

		{"S_OK", "OK" },
		{"S_YES", "Ja"},
		{"S_NO", "Nein"}
	};
}
