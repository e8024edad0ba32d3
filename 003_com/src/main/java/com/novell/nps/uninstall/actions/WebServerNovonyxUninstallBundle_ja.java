/*
 * Japanese texts for the uninstall action's four keys, used when the locale is Japanese; a missing
 * key falls back to the base bundle.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

public class WebServerNovonyxUninstallBundle_ja extends ListResourceBundle
{
	/**
	 * Keys must match the base bundle's exactly.
	 */
	static final Object[][] contents = {
		// BEGIN LOCALIZE
		{ "WebServerNovonyxUninstall_title", "Novell Enterprise Web Serverの更新" },
		{ "WebServerNovonyxUninstall_description",
			"Novell Enterprise Web Serverを更新しています..." },
		{ "S_PREUNINSTALL_SUMMARY", "Novell Enterprise Web Server設定ファイルを更新します。" },
		{ "S_POSTUNINSTALL_SUMMARY", "Novell Enterprise Web Server設定ファイルが更新されました。" },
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
