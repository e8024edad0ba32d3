/*
 * Gives the Japanese text for the web server panel under the same keys as the other language
 * bundles, so one key set serves every language.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle picks this class for a Japanese locale through its _ja suffix.
 */
public class WebServerPanelBundle_ja extends ListResourceBundle {
    public Object[][] getContents() {
	return contents;
    }

    /**
     * Non-ASCII text is written directly, not as unicode escapes, so the source must be compiled
     * with a matching encoding or these strings come out garbled.
     */
    static final Object[][] contents = {
		{"WebServerPanel_title", "Webサーバの情報の入力"},
		{"WebServerPanel_description", "インストール先サーバの入力:\n"},

		{"S_SERVER_ADDRESS_LABEL", "Webサーバアドレス:" },
		{"S_SERVER_ADDRESS_EXAMPLE", "(例: 「myserver.com」または「203.0.113.135」)" },

		{"S_QUERY_UPGRADE_TITLE", "アップグレードしますか?" },
		{"S_QUERY_UPGRADE", 
		"Novell Portal Servicesの以前のインストールが見つかりました。\n" +
		"アップグレードしますか。" },

		{"S_ERROR_SERVER_ACCESS_TITLE", "エラー" },
		{"S_ERROR_SERVER_ACCESS", 
		"Webサーバ「{0}」が見つかりません。" },

		{"S_ERROR_NOT_UPGRADEABLE_TITLE", "エラー" },
		{"S_ERROR_NOT_UPGRADEABLE", 
		"{0}にはNovell Portal Servicesの有効なインストールが含まれていません。ライセンス付きのインストールファイルへのパスを指定してください。" },

		{"S_ERROR_NOT_UPGRADEABLE_INSTALL_TITLE", "エラー" },
		{"SF_ERROR_NOT_UPGRADEABLE_INSTALL", 
		"{0}はアップグレード可能なバージョンのNovell Portal Servicesではありません。別のインストールファイルを選択しますか?" },

		{"S_ERROR_VERSION_TOO_SMALL_TITLE", "エラー" },
		{"SF_ERROR_VERSION_TOO_SMALL", 
		"サーバ{0}には次のインストールが存在します:\n" +
		"Novell Portal Services {1}\n\n" +
		"アップグレードまたは削除してからこのバージョンをインストールする必要があります。" },

		{"S_OK", "OK" },
		{"S_YES", "はい"},
		{"S_NO", "いいえ"}
	};
}
