/*
 * Defines the English texts for the system configuration panel: the OS, web server and web app
 * server labels, the names listed for each choice, and the notices tied to IIS and the "Other"
 * choices. Having no locale suffix, it is where ResourceBundle.getBundle ends when no language
 * variant matches. It is also the parent consulted for any key a variant leaves out.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Adding an option means adding its key here and to each language variant, or those locales will
 * show this English text for it.
 */
public class _SystemPanelBundle extends ListResourceBundle {
    public Object[][] getContents() {
	return contents;
    }

    /**
     * No value here contains {0}-style markers, so each text can be shown exactly as written.
     */
    static final Object[][] contents = {
		{"_SystemPanel_title", "System Configuration"},
		{"_SystemPanel_description", "Please select your System configuration below:\n"},

		{"S_LABEL_WEB_OS", "Operating System:"},

		{"S_OS_TYPE_LINUX", "Linux"},
		{"S_OS_TYPE_NETWARE_51", "NetWare 5.1"},
		{"S_OS_TYPE_NETWARE", "NetWare 6.0"},
		{"S_OS_TYPE_SOLARIS", "Solaris"},
		{"S_OS_TYPE_WINDOWS", "Windows 2000"},
		{"S_OS_TYPE_OTHER", "Other"},

		{"S_LABEL_WEB_SERVER", "Web Server:"},

		{"S_WEB_SERVER_TYPE_APACHE", "Apache Web Server"},
		{"S_WEB_SERVER_TYPE_IIS", "IIS Web Server"},
		{"S_WEB_SERVER_TYPE_IPLANET", "iPlanet Web Server"},
		{"S_WEB_SERVER_TYPE_NOVONYX", "NetWare Enterprise Web Server"},
		{"S_WEB_SERVER_TYPE_TOMCAT", "Tomcat as a Web Server"},


		{"S_WEB_SERVER_TYPE_OTHER", "Other"},

		{"S_LABEL_WEB_APP_SERVER", "Web App Server:"},

		{"S_WEB_APP_SERVER_TYPE_IPLANET", "iPlanet built-in Web App Server"},
		{"S_WEB_APP_SERVER_TYPE_TOMCAT_32", "Tomcat Web App Server 3.2.x"},
		{"S_WEB_APP_SERVER_TYPE_TOMCAT_33", "Tomcat Web App Server 3.3"},
		{"S_WEB_APP_SERVER_TYPE_TOMCAT_40", "Tomcat Web App Server 4.0"},
		{"S_WEB_APP_SERVER_TYPE_WEBLOGIC", "WebLogic Web App Server"},
		{"S_WEB_APP_SERVER_TYPE_WEBSPHERE", "WebSphere Web App Server"},

		{"S_WEB_APP_SERVER_TYPE_OTHER", "Other"},

		{"S_NOTE_IIS_TITLE", "NOTE:"},
		{"S_NOTE_IIS",
			"You have selected to install using an IIS Web Server.\n" +
			"Please refer to the documentation for special instructions."
		},

		{"S_SEL_OTHER_TITLE", "Warning!"},
		{"S_SEL_OTHER_WEB_SERVER_MESSAGE",
			"You must configure the Web Server to publish the portal files after they have been installed."
		},
		{"S_SEL_OTHER_WEB_APP_SERVER_MESSAGE",
			"You must configure the Web Server to pass portal requests to the portal."
		},
		{"S_SEL_OTHER_OS_MESSAGE",
			"You may need to do some OS specific settings."
		},

		{"S_OK", "OK" },
		{"S_YES", "Yes"},
		{"S_NO", "No"}
	};
}
