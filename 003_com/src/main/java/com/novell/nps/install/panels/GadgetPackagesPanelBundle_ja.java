/*
 * Provides the Japanese strings for the gadget packages install panel. ResourceBundle.getBundle
 * picks it for a Japanese locale from the _ja suffix, and the panel retrieves each text by the key
 * paired with it.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class GadgetPackagesPanelBundle_ja extends ListResourceBundle {
    /**
     * Exposes the static array to ListResourceBundle, which indexes it by key on first access; the
     * array is shared by all instances and not copied here.
     */
    public Object[][] getContents() {
        return contents;
   }

    static final Object[][] contents = {
        {"GadgetPackagesPanel_title", "ガジェットパッケージのインストール"},
        {"GadgetPackagesPanel_description", "オプションのガジェットオブジェクトについて、ディレクトリにオブジェクト名を入力してください:\n"},
        {"S_GADGET_LABEL", "ガジェット"},
        {"S_DN_LABEL", "オブジェクト名"},
        {"S_NO_GADGETS_LABEL", "オプションのガジェットは見つかりませんでした。続行するには［次へ］をクリックしてください。"},
        {"S_ERROR_WRONG_PCO_DN_TITLE", "エラー"},
        {"SF_ERROR_WRONG_PCO_DN", "指定されたDN\"{0}\"は別のポータルのガジェットにより使用されています。"},
        {"S_ERROR_EMPTY_DN_TITLE", "エラー"},
        {"SF_ERROR_EMPTY_DN", "ガジェット「\"{0}\"」のオブジェクト名が空白です"},
        {"S_ERROR_DN_WRONG_TYPE_TITLE", "エラー"},
        {"SF_ERROR_DN_WRONG_TYPE", "オブジェクト名はガジェット「{0}」に対して異なるオブジェクトで使用中です。"},
        {"S_ERROR_DN_IN_USE_TITLE", "エラー"},
        {"SF_ERROR_DN_IN_USE", "オブジェクト名「{0}」は別のガジェットで使用中です。"},
        {"S_ERROR_LOGIN_TITLE", "致命的エラー!"},
        {"S_ERROR_LOGIN", "ディレクトリにアクセスできません。\n \nセットアッププログラムを再び実行してください。"},
        {"S_ERROR_LOGOUT_TITLE", "致命的エラー!"},
        {"S_ERROR_LOGOUT", "ディレクトリからのログアウト中にエラーが発生しました。\n \nセットアッププログラムを再び実行してください。"},
        {"S_OK", "OK"}
    };
}
