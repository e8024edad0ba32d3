/*
 * Default English texts for the uninstall action, looked up by key through ResourceBundle; the
 * locale subclasses supply the same four keys.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

public class WebServerNovonyxUninstallBundle extends ListResourceBundle
{
	/**
	 * The keys must match the strings the action passes to getString, or the lookup throws
	 * MissingResourceException.
	 */
	static final Object[][] contents = {
		// BEGIN LOCALIZE
		{ "WebServerNovonyxUninstall_title", "Update Novell Enterprise Web Server" },
		{ "WebServerNovonyxUninstall_description",
			"Updating Novell Enterprise Web Server..." },
		{ "S_PREUNINSTALL_SUMMARY", "Update Novell Enterprise Web Server configuration file." },
		{ "S_POSTUNINSTALL_SUMMARY", "Updated Novell Enterprise Web Server configuration file." },
		// END LOCALIZE
		};
	/**
	 * Retrieves String objects for localization.
	 *
	 * @return Contents of internationalization bundle.
	 */
	public Object[][] getContents()
	{
		return contents;
	}
}
