/*
 * Supplies the German texts for the system configuration panel under the same keys as the base
 * _SystemPanelBundle, so each German lookup replaces the English one.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Chosen for German locales through the _de suffix. Its parent is the base _SystemPanelBundle, so
 * removing a key here would quietly bring back the English text.
 */
public class _SystemPanelBundle_de extends ListResourceBundle {
    /**
     * Returns the shared static array, from which ListResourceBundle builds its key map lazily on
     * the first lookup.
     */
    public Object[][] getContents() {
	return contents;
    }

    /**
     * Product names such as Apache, IIS, WebLogic and the Tomcat versions stay untranslated, while
     * "Other" becomes "Andere" in all three lists. Umlauts are typed as raw characters, so the
     * compiler's source encoding must match the file's.
     */
    static final Object[][] contents = {
		{"_SystemPanel_title", "Systemkonfiguration"},
		{"_SystemPanel_description", "Wählen Sie nachstehend Ihre Systemkonfiguration aus:\n"},

		{"S_LABEL_WEB_OS", "Betriebssystem:"},

		{"S_OS_TYPE_LINUX", "Linux"},
		{"S_OS_TYPE_NETWARE_51", "NetWare 5.1"},
		{"S_OS_TYPE_NETWARE", "NetWare 6.0"},
		{"S_OS_TYPE_SOLARIS", "Solaris"},
		{"S_OS_TYPE_WINDOWS", "Windows 2000"},
		{"S_OS_TYPE_OTHER", "Andere"},

		{"S_LABEL_WEB_SERVER", "Webserver:"},

		{"S_WEB_SERVER_TYPE_APACHE", "Apache Web Server"},
		{"S_WEB_SERVER_TYPE_IIS", "IIS Web Server"},
		{"S_WEB_SERVER_TYPE_IPLANET", "iPlanet Web Server"},
		{"S_WEB_SERVER_TYPE_NOVONYX", "NetWare Enterprise Web Server"},
		{"S_WEB_SERVER_TYPE_TOMCAT", "Tomcat als Webserver"},

		{"S_WEB_SERVER_TYPE_OTHER", "Andere"},

		{"S_LABEL_WEB_APP_SERVER", "Web-App-Server:"},

		{"S_WEB_APP_SERVER_TYPE_IPLANET", "Integrierter iPlanet-Webanwendungsserver"},
		{"S_WEB_APP_SERVER_TYPE_TOMCAT_32", "Tomcat Web App Server 3.2.x"},
		{"S_WEB_APP_SERVER_TYPE_TOMCAT_33", "Tomcat Web App Server 3.3"},
		{"S_WEB_APP_SERVER_TYPE_TOMCAT_40", "Tomcat Web App Server 4.0"},
		{"S_WEB_APP_SERVER_TYPE_WEBLOGIC", "WebLogic Web App Server"},
		{"S_WEB_APP_SERVER_TYPE_WEBSPHERE", "WebSphere Web App Server"},

		{"S_WEB_APP_SERVER_TYPE_OTHER", "Andere"},

		{"S_NOTE_IIS_TITLE", "HINWEIS:"},
		{"S_NOTE_IIS",
			"Sie haben sich für die Installation unter Verwendung eines IIS-Webservers " +
			"entschieden.\nEine entsprechende Anleitung entnehmen Sie bitte der " +
			"Dokumentation."
		},

		{"S_SEL_OTHER_TITLE", "Achtung!"},
		{"S_SEL_OTHER_WEB_SERVER_MESSAGE",
			"Damit der Webserver die Portaldateien nach deren Installation publiziert, " +
			"muss er entsprechend konfiguriert werden."
		},
		{"S_SEL_OTHER_WEB_APP_SERVER_MESSAGE",
			"Damit der Webserver die Portalanforderungen an das Portal weitergibt, muss " +
			"er entsprechend konfiguriert werden."
		},
		{"S_SEL_OTHER_OS_MESSAGE",
			"Es müssen möglicherweise einige betriebssystemspezifische " +
			"Einstellungen vorgenommen werden."
		},

		{"S_OK", "OK" },
		{"S_YES", "Ja"},
		{"S_NO", "Nein"}
	};
}
