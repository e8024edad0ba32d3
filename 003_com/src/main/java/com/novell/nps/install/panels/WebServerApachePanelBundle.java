package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/** ****************************************************************************************************
 * The <b>WebServerApachePanelBundle</b> class. Default English text of WebServerApachePanel; the
 * language bundles beside it fall back to these keys. The SF_ entries keep a {0} slot for a file path.
 ** ****************************************************************************************************
 */
public class WebServerApachePanelBundle extends ListResourceBundle {

	static final Object[][] contents = {
		{ "WebServerApachePanel_title", "Configure Apache Web Server" },
		{ "WebServerApachePanel_description", "Enter the Web Application Server information below:\n" },
		{ "S_TOMCAT_CONF_FILEPATH_LABEL", "Path of the Tomcat configuration file:" },
		{ "S_BUTTON_BROWSE", "..." },
		{ "SF_TOMCAT_CONF_FILEPATH_EXAMPLE", "(e.g. \"{0}\")" },
		{ "S_PORTAL_ALIAS_LABEL", "Portal Alias" },
		{ "S_ERROR_NO_ALIAS_TITLE", "Error" },
		{ "S_ERROR_NO_ALIAS", "Please enter an alias." },
		{ "S_ERROR_NO_WRITE_TITLE", "Error" },
		{ "SF_ERROR_NO_WRITE", "Unable to write to configuration file \"{0}\"." },
		{ "S_ERROR_FNF_TITLE", "Error" },
		{ "SF_ERROR_FNF", "Unable to find configuration file \"{0}\"." },
		{ "S_OK", "OK" },
		{ "S_YES", "Yes" },
		{ "S_NO", "No" },
	};

	public Object[][] getContents() {
		return contents;
	}
}
