/*
 * Portuguese texts for the uninstall action's four keys, used when the locale is Portuguese; a
 * missing key falls back to the base bundle.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

public class WebServerNovonyxUninstallBundle_pt extends ListResourceBundle
{
	/**
	 * Keys must stay identical to the base bundle's; only the values are translated.
	 */
	static final Object[][] contents = {
		// BEGIN LOCALIZE
		{ "WebServerNovonyxUninstall_title", "Atualizar Novell Enterprise Web Server" },
		{ "WebServerNovonyxUninstall_description",
			"Atualizando Novell Enterprise Web Server..." },
		{ "S_PREUNINSTALL_SUMMARY", "Atualizar arquivo de configuração do Novell Enterprise Web Server." },
		{ "S_POSTUNINSTALL_SUMMARY", "Arquivo de configuração do Novell Enterprise Web Server atualizado." },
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
