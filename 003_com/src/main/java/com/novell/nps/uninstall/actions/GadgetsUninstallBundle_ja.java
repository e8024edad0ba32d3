/*
 * Supplies the Japanese-locale gadget-uninstall strings, chosen by the _ja suffix; its keys must
 * match those GadgetsUninstall reads, and missing keys come from the base bundle.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
 * 
 * Portal bundle for the Gadget Uninstall strings.
 * Portal bundle for Japanese.
 */
public class GadgetsUninstallBundle_ja extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return _contents;
    }

    static final Object[][] _contents = new Object[][]
    {
        {"GadgetsUninstall_title", "ガジェットのアンインストール"},
        {"GadgetsUninstall_description", "ガジェットをアンインストールしています"},
        {"S_PREUNINSTALL_SUMMARY", "ガジェットファイルをアンインストールします。"},
        {"S_POSTUNINSTALL_SUMMARY", "ガジェットファイルがアンインストールされました。"}
    };
}
