/*
 * Default English strings for WebServerApacheUninstall. getBundle falls back to these when no
 * locale subclass matches, and execute and getSummary read the description and summary keys from
 * them.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

public class WebServerApacheUninstallBundle extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}
	static final Object[][] contents = {
		{"WebServerApacheUninstall_title", "Update Apache Web Server"},
		{"WebServerApacheUninstall_description", "Updating Apache Web Server..."},
		{"S_PREUNINSTALL_SUMMARY", "Update Apache Web Server configuration file."},
		{"S_POSTUNINSTALL_SUMMARY", "Updated Apache Web Server configuration file."},
	};
}
