/*
 * Supplies the Japanese text for the LDAP setup panels as key/value pairs that ResourceBundle
 * lookups read. getContents hands back the static contents table, and ListResourceBundle turns
 * that table into its key map on the first lookup. Every key and every value is a String, so
 * getString works on each entry.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle chooses this class when the requested locale's language is Japanese. A
 * key absent here is looked up in the parent bundle instead, if one exists.
 */
public class LDAPPanelBundle_ja extends ListResourceBundle
{
	/**
	 * Returns the table itself rather than a copy, so the table must stay unchanged after loading.
	 * ListResourceBundle reads it to build its lookup map, and a null key or value there throws
	 * NullPointerException.
	 */
	public Object[][] getContents() { 
		return contents;    
	}

	/**
	 * Each row is a {key, value} pair with the key first. The key strings must match those of the
	 * other language bundles exactly, because callers look up the same key whatever the locale.
	 * The trailing comma after the last row is legal Java and adds no row.
	 */
	static final Object[][] contents = {
	{ "LDAPPanel_title",  "ディレクトリスキーマの更新" },
	{ "LDAPPanel_description",  
		"LDAPディレクトリサーバと管理者アクセスに関するアカウント情報を入力して、セットアップによりディレクトリを更新できるようにしてください。\n"},          
	{ "UpgradePanel_title",  "LDAPアカウント情報の入力"  },
	{ "UpgradePanel_description", "LDAPディレクトリの管理者アカウント情報を入力してください。\n" },
	{ "S_LABEL_SERVER",                      "ディレクトリサーバとポート:"                                 },
	{ "S_LABEL_USER_PORT",                   "(ポータル用)"                                           },
	{ "S_LABEL_INSTALL_PORT",                "(インストール用)"                                         },
	{ "S_LABEL_USER_DN",                     "ディレクトリ管理者の識別名(DN):"                        }, 
	{ "S_LABEL_USER_DN_EXAMPLE",             "(例: cn=admin, ou=MyDepartment, o=MyCompany)"   }, 
	{ "S_LABEL_PASSWORD",                    "ディレクトリ管理者のパスワード:"                                 }, 
	{ "S_PORTAL_TO_USE_SSL",   			"SSL"},
	{ "S_INSTALL_TO_USE_SSL",   			"SSL"},
	{ "S_QUERY_SSL_TITLE",                   "警告!"},
	{ "S_QUERY_SSL",                   
	        "ディレクトリ通信用にSSLが選択されました。\n"+
	        "インストールドキュメントに説明されているSSL設定手順を完了する必要があります。\n" +
	        "コンピュータとWebサーバが異なる場合は、この設定をその両方に対して行う必要があります。\n" +
	        "SSL設定手順に従わない場合は、コンピュータまたはWeb サーバがハングする可能性があります。\n" +
	        "\n" +
	        "SSL設定手順をよく読んで、必要なタスクがすべて完了したことを確認してください。\n" +
	        " \n" +
	        "SSLの設定は完了しましたか?" },
	{ "S_QUERY_SERVER_SSL",    	
	        "Novell Portal Servicesでのディレクトリ通信用にSSLが選択されました。\n" + 
	        "Webサーバ用のインストールドキュメントで説明されているSSL設定手順を完了する必要があります。\n" + 
	        "SSL設定手順に従わない場合は、Novell Portal Servicesがログインに失敗する可能性があります。\n" + 
	        "場合によっては、初期のロード時にハングする可能性もあります。\n" + 
	        "\n" + 
	        "SSL設定手順をよく読んで、必要なタスクがすべて完了したことを確認してください。\n" +
	        " \n" +
	        "WebサーバのSSL設定は完了しましたか?"
	},
	{ "S_QUERY_INSTALL_SSL",    
	        "インストールプログラムでのディレクトリ通信用にSSLが選択されました。\n" +  
	        "このコンピュータ用のインストールドキュメントで説明されているSSL設定手順を完了する必要があります。\n" +  
	        "SSL設定手順に従わない場合は、コンピュータがハングする可能性があります。\n" + 
	        "\n" +  
	        "SSL設定手順をよく読んで、必要なタスクがすべて完了したことを確認してください。\n" + 
	        "\n" +  
	        "コンピュータのSSL設定は完了しましたか?" 
	},
	{ "S_ERROR_ADMIN_PASSWORD_TITLE",   "エラー"},
	{ "S_ERROR_ADMIN_PASSWORD",
	    "LDAP管理者ユーザには、パスワードが必要です。"},
	{ "S_ERROR_DIRECTORY_VERSION_TITLE", "エラー" },
	{ "S_ERROR_DIRECTORY_VERSION",
	        "指定されたディレクトリはポータルをサポートするには不十分です。\n" +
	        "続行してもよろしいですか?"},
	{ "S_ERROR_LDAP_ACCESS_TITLE", "エラー"  },
	{ "S_ERROR_LDAP_ACCESS", "LDAPサーバにアクセスできません。"  },
	{ "S_OK",      "OK"    },
	{ "S_YES",      "はい"    },
	{ "S_NO",      "いいえ"    },
	};
}
