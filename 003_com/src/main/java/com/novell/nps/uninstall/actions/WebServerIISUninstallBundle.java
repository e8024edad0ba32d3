/*
 * Supplies the default English strings for the uninstall action, the progress description and the
 * pre- and post-uninstall summaries, by key. ResourceBundle.getBundle falls back to this class
 * when no locale-specific subclass matches or a key is missing there.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
 * Resource bundle for default Web Server IIS Uninstall action.
 */
public class WebServerIISUninstallBundle extends ListResourceBundle {

	/**
	 * Retrieves the contents of this bundle.
	 * @return Object array of strings as key / value pairs.
	 */
	public Object[][] getContents() {
		// Returns the same static array on every call; ListResourceBundle builds its key lookup
		// from these pairs.
		return contents;
	}

	/** Array of strings as key / value pairs */
	static final Object[][] contents = {
		{"WebServerIISUninstall_title", "Update IIS Web Server"},
		{"WebServerIISUninstall_description", "Updating IIS Web Server..."},

		/* Summary */
		{"S_PREUNINSTALL_SUMMARY", "Update IIS Web Server configuration file."},
		{"S_POSTUNINSTALL_SUMMARY", "Updated IIS Web Server configuration file."}
	};
}
