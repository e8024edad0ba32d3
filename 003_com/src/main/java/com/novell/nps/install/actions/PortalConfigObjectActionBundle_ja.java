/*
 * Japanese texts for the portal configuration step, chosen when the default locale is Japanese,
 * with the default bundle covering any missing key.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PortalConfigObjectActionBundle_ja extends ListResourceBundle {
    public Object[][] getContents() {
      return contents;
    }

    /**
     * Keys must match the default bundle exactly, or the English text is used instead.
     */
    static final Object[][] contents = {
        {"PortalConfigObjectAction_title","ポータル設定オブジェクトの作成"},
        {"PortalConfigObjectAction_description", "ポータル設定オブジェクトを作成しています..."},
        {"S_PREINSTALL_SUMMARY_CREATE","ディレクトリにポータル設定オブジェクトを作成します。"},
        {"S_PREINSTALL_SUMMARY_UPGRADE","ディレクトリのポータル設定オブジェクトをアップグレードします。"},
        {"S_POSTINSTALL_SUMMARY_CREATE","ディレクトリにポータル設定オブジェクトが作成されました。"},
        {"S_POSTINSTALL_SUMMARY_UPGRADE","ディレクトリのポータル設定オブジェクトがアップグレードされました。"}
    };
}
