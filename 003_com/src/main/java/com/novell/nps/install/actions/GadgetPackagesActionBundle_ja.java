/*
 * Japanese text for the GadgetPackagesActionBundle family, which ResourceBundle lookup picks for a
 * Japanese locale: a title, a status description, and pre- and post-install summary labels.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class GadgetPackagesActionBundle_ja extends ListResourceBundle {
    
    public Object[][] getContents() {
        return contents;
    }
    
    static final Object[][] contents = {    
      //panel titles
        { "GadgetPackagesAction_title",         "ガジェットパッケージのインストール" },
        { "GadgetPackagesAction_description",   "ガジェットパッケージのインストール" },
        { "S_PREINSTALL_SUMMARY",    "ガジェットパッケージのインストール:" },
        { "S_POSTINSTALL_SUMMARY",   "次のガジェットパッケージをインストールしました:" },
    };
}
