/*
 * French texts for the uninstall action's four keys, used when the locale is French; a missing key
 * falls back to the base bundle.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

public class WebServerNovonyxUninstallBundle_fr extends ListResourceBundle
{
	/**
	 * Keys must stay identical to the base bundle's; only the values are translated.
	 */
	static final Object[][] contents = {
		// BEGIN LOCALIZE
		{ "WebServerNovonyxUninstall_title", "Mettre à jour Novell Enterprise Web Server" },
		{ "WebServerNovonyxUninstall_description",
			"Mise à jour de Novell Enterprise Web Server... " },
		{ "S_PREUNINSTALL_SUMMARY", "Mettre à jour le fichier de configuration de Novell Enterprise Web Server." },
		{ "S_POSTUNINSTALL_SUMMARY", "Mis à jour le fichier de configuration de Novell Enterprise Web Server." },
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
