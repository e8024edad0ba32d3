/*
 * Holds the Japanese strings for the public user object panel, using the same keys as the other
 * locale bundles. ResourceBundle.getBundle picks this class for a Japanese locale through its _ja
 * suffix, and ListResourceBundle answers lookups from the rows below.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Japanese ResourceBundle for the public user object panel
 */

public class PublicUserObjectPanelBundle_ja extends ListResourceBundle {
  
  /**
   * Public and parameterless so ResourceBundle.getBundle can construct it by reflection.
   */
  public PublicUserObjectPanelBundle_ja() {}

  /**
   * Returns the static table directly; ListResourceBundle indexes it on first use.
   */
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Key and Japanese text pairs. The {0} placeholders sit inside Japanese corner brackets instead
   * of quotes, and each still takes one argument when formatted.
   */
  static final Object[][] contents = {
    {"PublicUserObjectPanel_title", "パブリックユーザオブジェクトへの接続"},
    {"PublicUserObjectPanel_description", "ポータルで使用するディレクトリのパブリックユーザオブジェクトを指定してください:\n"},

    /* labels */
    {"S_LABEL_PUBLIC_USER_DN", "識別名(DN):"},
    {"S_LABEL_PUBLIC_USER_EXAMPLE", "(例: cn=PublicUser, ou=MyDepartment, o=MyCompany)"},
    {"S_LABEL_PUBLIC_USER_PASSWORD", "パスワード:"},

    {"S_ERROR_BLANK_PUBLIC_USER_TITLE", "エラー"},
    {"S_ERROR_BLANK_PUBLIC_USER", "パブリックユーザの識別名(DN)およびパスワードは、いずれも空白にすることはできません。"},

    {"S_ERROR_BAD_PUBLIC_USER_TITLE", "エラー"},
    {"S_ERROR_BAD_PUBLIC_USER", "指定されたパブリックユーザにアクセスできません。識別名(DN)およびパスワードを確認して再試行してください。"},

    {"S_ERROR_CONFLICT_PUBLIC_USER_TITLE", "エラー"},
    {"S_ERROR_CONFLICT_PUBLIC_USER", "パブリックユーザの識別名(DN)がディレクトリ内の別のオブジェクトと重複しています。"},

    {"S_QUERY_CREATE_PUBLIC_USER_TITLE", "作成しますか?"},
    {"SF_QUERY_CREATE_PUBLIC_USER", "パブリックユーザ「{0}」は存在しません。\n作成しますか?"},

    {"S_ERROR_BAD_PUBLIC_USER_CONTEXT_TITLE", "エラー"},
    {"SF_ERROR_BAD_PUBLIC_USER_CONTEXT", "コンテキスト「{0}」は無効です。"},

    {"S_ERROR_LOGIN_TITLE", "致命的エラー!"},
    {"S_ERROR_LOGIN", "ディレクトリにアクセスできません。\n \nセットアッププログラムを再び実行してください。"},

    {"S_ERROR_LOGOUT_TITLE", "致命的エラー!"},
    {"S_ERROR_LOGOUT", "ディレクトリからのログアウト中にエラーが発生しました。\n \nセットアッププログラムを再び実行してください。"},

    {"S_ERROR_CREATING_PUBLIC_USER_TITLE", "エラー"},
    {"S_ERROR_CREATING_PUBLIC_USER", "パブリックユーザ「{0}」の作成中にエラーが発生しました。識別名(DN)およびパスワードを確認して再試行してください。"},

    {"S_OK", "OK"},
    {"S_YES", "はい"},
    {"S_NO", "いいえ"}

  };
  
}
