/*
 * Japanese variant of the WebServerIPlanetAction bundle, holding translations of the title,
 * progress description and both summaries. ResourceBundle selects it when the default locale's
 * language is Japanese. Keys missing here fall back to the default bundle.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/**
 *	Japanese resource bundle for the WebServerIPlanetAction.
 */
public class WebServerIPlanetActionBundle_ja extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
        { "WebServerIPlanetAction_title",
            "IPlanet Webサーバを更新する" },
        { "WebServerIPlanetAction_description",
            "IPlanet Webサーバを更新しています..." },
        { "S_PREINSTALL_SUMMARY",
            "IPlanet Webサーバの設定ファイルを更新します。" },
        { "S_POSTINSTALL_SUMMARY",
            "IPlanet Webサーバの設定ファイルが更新されました。" }
	};
}
