/*
 * Supplies the Japanese texts for the portal configuration object panel as a fixed key-to-text
 * table. ResourceBundle.getBundle picks this class by its _ja suffix for Japanese locales, and
 * callers then fetch each text by its key.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class PortalConfigObjectPanelBundle_ja
   extends ListResourceBundle
{
    /**
     * ListResourceBundle calls this when it builds its lookup table. It hands back the static
     * array itself rather than a copy, so every instance shares the same rows.
     */
    public Object[][] getContents()
    {
        return contents;
    }

   /**
    * Each row pairs a key with its text. Keys starting with SF_ hold a literal {0} marker that
    * this class never fills in. The _TITLE keys give dialog captions for the message key of the
    * same stem. A key missing here is looked up in the parent bundle, so keys must match the other
    * language bundles exactly.
    */
   static final Object[][] contents =
   {
      { "PortalConfigObjectPanel_title", "ポータル設定オブジェクトの作成" },
      { "PortalConfigObjectPanel_description", "ディレクトリにポータルオブジェクトを作成するためのデータを入力してください:\n" },
      { "S_LABEL_PCO_DN", "識別名(DN):" },
      { "S_LABEL_PCO_DN_EXAMPLE", "(例: cn=Porta, ou=MyDepartment, o=MyCompany)" },
      { "S_LABEL_PCO_PASSWORD", "パスワードシード:" },
      { "S_ERROR_BLANK_PCO_TITLE", "エラー" },
      { "S_ERROR_BLANK_PCO", "ポータルオブジェクトの識別名(DN)とパスワードを空白にすることはできません。" },
      { "S_QUERY_UPGRADE_EXISTING_PCO_TITLE", "アップグレードしますか?" },
      { "SF_QUERY_UPGRADE_EXISTING_PCO", "ポータルオブジェクト「{0}」はNovell Portal Servicesの古いバージョン用です。\n既存のポータルオブジェクトをアップグレードしますか?\n\n警告: アップグレードするとWebサーバがこのポータルオブジェクトに接続されますが、起動しているNovell Portal Servicesの古いバージョンが正常に機能しなくなる可能性があります。" },
      { "S_QUERY_USE_EXISTING_PCO_TITLE", "使用しますか?" },
      { "SF_QUERY_USE_GREATER_EXISTING_PCO", "ポータルオブジェクト「{0}」はNovell Portal Servicesの新しいバージョン用です。\n既存のポータルオブジェクトを使用しますか?\n\n警告: この操作により、Novell Portal Servicesのインストールが正常に機能しなくなる可能性があります。" },
      { "SF_QUERY_USE_EXISTING_PCO", "ポータルオブジェクト「{0}」はすでに存在します。\n接続しますか?" },
      { "S_ERROR_WEBACCESS_PCO_TITLE", "エラー" },
      { "SF_ERROR_WEBACCESS_PCO", "ポータルオブジェクト \"{0}\" はすでにWebAccessで使用されています。" },
      { "S_ERROR_BAD_PCO_PASSWORD_TITLE", "エラー" },
      { "S_ERROR_BAD_PCO_PASSWORD", "入力されたパスワードは、指定された既存のポータルオブジェクト用のパスワードではありません。" },
      { "S_ERROR_BAD_PCO_CONTEXT_TITLE", "エラー" },
      { "SF_ERROR_BAD_PCO_CONTEXT", "コンテキスト\"{0}\"は無効です。" },
      { "S_ERROR_BAD_PCO_FORMAT_TITLE", "エラー" },
      { "S_ERROR_BAD_PCO_FORMAT", "指定されたポータルオブジェクト識別名(DN)には、無効な形式が使用されています。\nLDAP形式を使用してください。\n(例: cn=MyPortal, ou=MyDepartment, o=MyCompany)" },
      { "S_ERROR_LOGIN_TITLE", "致命的エラー!" },
      { "S_ERROR_LOGIN", "ディレクトリにアクセスできません。\n \nセットアッププログラムを再実行してください。" },
      { "S_ERROR_LOGOUT_TITLE", "致命的エラー!" },
      { "S_ERROR_LOGOUT", "ディレクトリからのログアウト中にエラーが発生しました。\n \nセットアッププログラムを再実行してください。" },
      { "S_OK", "OK" },
      { "S_YES", "はい" },
      { "S_NO", "いいえ" },
      
   };
    
}
