/*
 * Supplies the Japanese text, written as Unicode escapes, for the same six keys;
 * ResourceBundle.getBundle chooses it for Japanese locales under the LDAPBrowserBundle base name.
 */
package com.novell.nps.install;

import java.util.ListResourceBundle;

public class LDAPBrowserBundle_ja extends ListResourceBundle {

    public Object[][] getContents() {
        return( contents );
    }
    
    static final Object[][] contents = {
        {"LDAPBrowser_title",""},
        {"S_REFRESH", "\u66f4\u65b0"},
        {"S_OK", "OK"},
        {"S_CANCEL", "\u30ad\u30e3\u30f3\u30bb\u30eb"},
        {"S_LABEL_CONTEXT", "\u30b3\u30f3\u30c6\u30ad\u30b9\u30c8:"},
        {"S_UP", "\u4e0a\u3078"},
    }; 
}
