/*
 * Japanese strings for WebServerApacheUninstall, which getContents returns for Japanese locales.
 * The values are stored as literal characters rather than escapes.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

public class WebServerApacheUninstallBundle_ja extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}
	static final Object[][] contents = {
		{"WebServerApacheUninstall_title", "Apache Webサーバの更新"},
		{"WebServerApacheUninstall_description", "Apache Webサーバを更新しています..."},
		{"S_PREUNINSTALL_SUMMARY", "Apache Webサーバ設定ファイルを更新します。"},
		{"S_POSTUNINSTALL_SUMMARY", "Apache Webサーバ設定ファイルが更新されました。"},
	};
}
