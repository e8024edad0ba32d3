/*
 * Supplies the Japanese text for the summary panel as a ListResourceBundle, which
 * ResourceBundle.getBundle selects for a Japanese locale; any key missing here falls back to the
 * parent bundle of the same base name. Titles and descriptions are keyed by phase, with Pre and
 * Post variants for install, uninstall and patch. The later entries are headers and HTML fragments
 * listing the steps to take after the run.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ExtendedSummaryPanelBundle_ja extends ListResourceBundle {
    /**
     * Returns the shared static array itself, not a copy; ListResourceBundle reads it when the
     * bundle is first used and then looks up values by key.
     */
    public Object[][] getContents() {
        return contents;
    }

    static final Object[][] contents = {
        { "ExtendedSummaryPanel_title-Install", "インストールの概要" },
            { "ExtendedSummaryPanel_description-PreInstall", "インストールオプションの概要:"},      
            { "ExtendedSummaryPanel_description-PostInstall", "インストールの概要:"},
            { "ExtendedSummaryPanel_title-Uninstall", "アンインストールの概要" },
            { "ExtendedSummaryPanel_description-PreUninstall", "アンインストールオプションの概要:"},   
            {"ExtendedSummaryPanel_description-PostUninstall", "アンインストールの概要:"},
            {"ExtendedSummaryPanel_title-Patch", "インストールの概要"},
            {"ExtendedSummaryPanel_description-PrePatch", "インストールオプションの概要:"}, 
            { "ExtendedSummaryPanel_description-PostPatch", "インストールの概要:"},  
            // Extra stuff on the Summary screen.
            { "S_PREINSTALL_HEADER", "さらに、セットアップにより次の項目も実行されます:"},
            { "S_POSTINSTALL_HEADER", "セットアップにより次の項目も実行されました:"},
            { "S_PREUNINSTALL_HEADER", "さらに、アンインストールにより、次が実行されます:" },
            { "S_POSTUNINSTALL_HEADER", "アンインストールにより次も実行されます:" },  
            
            { "S_PREINSTALL_HEADER", "さらに、セットアップにより次の項目も実行されます:"},
            { "S_POSTINSTALL_HEADER", "セットアップにより次の項目も実行されました:"},  
            { "SF_INSTALL_TODO",    "ポータルを使用する前に、以下を実行する必要があります。<br>" +
            "<ol><li>Webサーバ、Webアプリケーションサーバ、およびJVMを停止します。</li>" +
            "<li>JVM 、Webアプリケーションサーバ、Webサーバを再起動します。</li>" +
            "<li>ブラウザを起動して、 \"{0}\"を開きます。</li>" +
            "<li>管理者としてログインします。</li>" +
            "<li>[ポータルを管理する]ボタンを使用して、ポータル設定の管理を始めます、</li>" +
            "</ol>" },
            
            { "S_UPGRADE_TODO",    "ポータルを使用する前に、以下を実行する必要があります。<br>" +
            "<ol><li>Webサーバ、Webアプリケーションサーバ、およびJVMを停止します。</li>" +
            "<li>JVM 、Webアプリケーションサーバ、Webサーバを再起動します。</li></ol>" +
            "<br><br>また、カスタマイズされたスタイルシートがまだマイグレートされていないことにも注意してください。" +
            "詳細についてはマニュアルを参照してください。<br>" },  

            { "SF_UNINSTALL_TODO",  "Novell Portal Servicesによりインストールされたファイルのみが削除されました。<br>" +
            "<br>スタイルシートなど、その他のファイルを「{0}」から削除する必要があります。" },
            { "SF_PATCH_TODO",   "ポータルを使用する前に、以下を実行する必要があります。<br><ol>" +
            "<li>Webサーバ、Webアプリケーションサーバ、およびJVMを停止します。</li>" +
            "<li>{0} からAltaVistaのインストールを実行し、</li>" +
            "<li>JVM、Webアプリケーションサーバ、およびWebサーバを再起動します。</li></ol>" }       
    };
}
