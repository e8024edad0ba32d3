/*
 * Italian texts for the uninstall action's four keys, used when the locale is Italian; a missing
 * key falls back to the base bundle.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

public class WebServerNovonyxUninstallBundle_it extends ListResourceBundle
{
	/**
	 * Keys must stay identical to the base bundle's; only the values are translated.
	 */
	static final Object[][] contents = {
		// BEGIN LOCALIZE
		{ "WebServerNovonyxUninstall_title", "Aggiorna Novell Enterprise Web Server" },
		{ "WebServerNovonyxUninstall_description",
			"Aggiornamento Novell Enterprise Web Server in corso..." },
		{ "S_PREUNINSTALL_SUMMARY", "Aggiorna file di configurazione Novell Enterprise Web Server." },
		{ "S_POSTUNINSTALL_SUMMARY", "File di configurazione Novell Enterprise Web Server aggiornato." },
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
