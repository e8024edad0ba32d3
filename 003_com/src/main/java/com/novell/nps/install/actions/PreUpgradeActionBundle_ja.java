/*
 * Japanese texts for PreUpgradeAction, chosen when the default locale is Japanese. The keys are
 * the same as the English base bundle's.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PreUpgradeActionBundle_ja extends ListResourceBundle 
{
    public Object[][] getContents() {
        return contents;
    }

    static final Object[][] contents = 
    {
        { "PreUpgradeAction_title", "アップグレードの準備"},
        { "PreUpgradeAction_description", "アップグレードの準備をしています..."      },
        { PreUpgradeAction.S_PREINSTALL_SUMMARY, "スタイルシートディレクトリのバックアップを作成します。"     },
        { PreUpgradeAction.S_POSTINSTALL_SUMMARY, "スタイルシートディレクトリのバックアップ先: "    },
        { PreUpgradeAction.S_MESSAGE_TITLE, "スタイルシートディレクトリのバックアップを作成します。" },
        { PreUpgradeAction.S_MESSAGE, "スタイルシートディレクトリのバックアップ先: "    },
		{ PreUpgradeAction.S_OK, "OK" },
    };
}
