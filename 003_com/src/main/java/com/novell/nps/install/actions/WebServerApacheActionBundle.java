/*
 * Supplies the English strings for WebServerApacheAction: a title, the status line shown during
 * execute, and the summary texts getSummary returns for phases 1 and 2.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class WebServerApacheActionBundle extends ListResourceBundle {

	/**
	 * Returns the contents.
	 */
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
	    {"WebServerApacheAction_title", "Update Apache Web Server"},
	    {"WebServerApacheAction_description", "Updating Apache Web Server..."},

	    { "S_PREINSTALL_SUMMARY", "Update Apache Web Server configuration file." },

	    { "S_POSTINSTALL_SUMMARY", "Updated Apache Web Server configuration file." }

	};
}
