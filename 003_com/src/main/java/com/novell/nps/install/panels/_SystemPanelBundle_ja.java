/*
 * Provides the Japanese text for the installer's system-configuration panel as 33 key/value pairs,
 * which ResourceBundle.getBundle loads for locales whose language is ja. ListResourceBundle calls
 * getContents once and serves all later getString calls from the map it builds. Keys missing here
 * go to the parent bundle.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * getBundle locates this class from the "_ja" suffix on the shared base name, so the name must not
 * change.
 */
public class _SystemPanelBundle_ja extends ListResourceBundle
{
    static final Object[][] contents =
    {
        {
            "_SystemPanel_title", "システム設定"
        },
        {
            "_SystemPanel_description", "システム設定を選択してください:\n"
        },
        {
            "S_LABEL_WEB_OS", "オペレーティングシステム:"
        },
        {
            "S_OS_TYPE_LINUX", "Linux"
        },
        {
            "S_OS_TYPE_NETWARE_51", "NetWare 5.1"
        },
        {
            "S_OS_TYPE_NETWARE", "NetWare 6.0"
        },
        {
            "S_OS_TYPE_SOLARIS", "Solaris"
        },
        {
            "S_OS_TYPE_WINDOWS", "Windows 2000"
        },
        {
            "S_OS_TYPE_OTHER", "その他"
        },
        {
            "S_LABEL_WEB_SERVER", "Webサーバ:"
        },
        {
            "S_WEB_SERVER_TYPE_APACHE", "Apache Webサーバ"
        },
        {
            "S_WEB_SERVER_TYPE_IIS", "IIS Webサーバ"
        },
        {
            "S_WEB_SERVER_TYPE_IPLANET", "IPlanet Webサーバ"
        },
        {
            "S_WEB_SERVER_TYPE_NOVONYX", "NetWare Enterprise Webサーバ"
        },
        {
            "S_WEB_SERVER_TYPE_TOMCAT", "WebサーバとしてのTomcat"
        },
        {
            "S_WEB_SERVER_TYPE_OTHER", "その他"
        },
        {
            "S_LABEL_WEB_APP_SERVER", "Webアプリケーションサーバ:"
        },
        {
            "S_WEB_APP_SERVER_TYPE_IPLANET", "IPlanetがビルトインされているWebアプリケーションサーバ"
        },
        {
            "S_WEB_APP_SERVER_TYPE_TOMCAT_32", "Tomcat Web App Server 3.2.x"
        },
        {
            "S_WEB_APP_SERVER_TYPE_TOMCAT_33", "Tomcat Web Application Server 3.3"
        },
        {
            "S_WEB_APP_SERVER_TYPE_TOMCAT_40", "Tomcat Web Application Server 4.0"
        },
        {
            "S_WEB_APP_SERVER_TYPE_WEBLOGIC", "WebLogic Webアプリケーションサーバ"
        },
        {
            "S_WEB_APP_SERVER_TYPE_WEBSPHERE", "WebSphere Webアプリケーションサーバ"
        },
        {
            "S_WEB_APP_SERVER_TYPE_OTHER", "その他"
        },
        {
            "S_NOTE_IIS_TITLE", "メモ:"
        },
        {
            "S_NOTE_IIS", "IIS Webサーバを使用するインストールを選択しました。\n特別な指示については、マニュアルを参照してください。"
        },
        {
            "S_SEL_OTHER_TITLE", "警告!"
        },
        {
            "S_SEL_OTHER_WEB_SERVER_MESSAGE", "インストール後、Webサーバを設定してポータルファイルを発行する必要があります。"
        },
        {
            "S_SEL_OTHER_WEB_APP_SERVER_MESSAGE", "Webサーバを設定してポータル要求をポータルに渡す必要があります。"
        },
        {
            "S_SEL_OTHER_OS_MESSAGE", "OSに固有な設定が必要な場合があります。"
        },
        {
            "S_OK", "OK"
        },
        {
            "S_YES", "はい"
        },
        {
            "S_NO", "いいえ"
        },
    };

    /**
     * ListResourceBundle calls this only once per bundle instance to build its index. Later
     * getString calls read that index, not this array.
     */
    public Object[][] getContents()
    {
        // The \n inside S_NOTE_IIS separates the two sentences onto separate lines wherever line
        // breaks are rendered.
        return contents;
    }
}
