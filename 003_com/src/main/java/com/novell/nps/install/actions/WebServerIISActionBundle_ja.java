/*
 * Japanese strings for the Web Server IIS action, which the standard ResourceBundle lookup prefers
 * over the base bundle for Japanese locales.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/** A ListResouceBundle containing the custom properties for
 * the Web Server IIS action.
 */
public class WebServerIISActionBundle_ja extends ListResourceBundle {
	
	/** Retrieves the property strings.
	 * @return A Bundle containing custom property strings.
	 */
	public Object[][] getContents() {
        return contents;
    }
    static final Object[][] contents = { 
    	{"WebServerIISAction_title","IIS Web\u30B5\u30FC\u30D0\u306E\u66F4\u65B0"},
		{"WebServerIISAction_description","IIS Web\u30B5\u30FC\u30D0\u3092\u66F4\u65B0\u3057\u3066\u3044\u307E\u3059..."},
		{"S_PREINSTALL_SUMMARY","IIS Web\u30B5\u30FC\u30D0\u8A2D\u5B9A\u30D5\u30A1\u30A4\u30EB\u3092\u66F4\u65B0\u3057\u307E\u3059\u3002"},
		{"S_POSTINSTALL_SUMMARY","IIS Web\u30B5\u30FC\u30D0\u8A2D\u5B9A\u30D5\u30A1\u30A4\u30EB\u304C\u66F4\u65B0\u3055\u308C\u307E\u3057\u305F\u3002"},
    };
}
