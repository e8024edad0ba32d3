/*
 * French strings for WebServerApacheUninstall, which getContents returns for French locales. The
 * keys are the same four used by the base bundle, so each lookup finds a French value.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

public class WebServerApacheUninstallBundle_fr extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}
	static final Object[][] contents = {
		{"WebServerApacheUninstall_title", "Mettre à jour Apache Web Server"},
		{"WebServerApacheUninstall_description", "Mise à jour d'Apache Web Server..."},
		{"S_PREUNINSTALL_SUMMARY", "Mettre à jour le fichier de configuration d'Apache Web Server."},
		{"S_POSTUNINSTALL_SUMMARY", "Mis à jour le fichier de configuration d'Apache Web Server."},
	};

}
