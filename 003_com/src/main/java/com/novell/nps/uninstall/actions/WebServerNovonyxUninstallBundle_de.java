/*
 * German texts for the uninstall action's four keys, used when the locale is German; a missing key
 * falls back to the base bundle.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

public class WebServerNovonyxUninstallBundle_de extends ListResourceBundle
{
	/**
	 * Keys must stay identical to the base bundle's; only the values are translated.
	 */
	static final Object[][] contents = {
		// BEGIN LOCALIZE
		{ "WebServerNovonyxUninstall_title", "Novell Enterprise Web Server aktualisieren" },
		{ "WebServerNovonyxUninstall_description",
			"Novell Enterprise Web Server wird aktualisiert..." },
		{ "S_PREUNINSTALL_SUMMARY", "Konfigurationsdatei für Novell Enterprise Web Server aktualisieren" },
		{ "S_POSTUNINSTALL_SUMMARY", "Konfigurationsdatei für Novell Enterprise Web Server wurde aktualisiert." },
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
