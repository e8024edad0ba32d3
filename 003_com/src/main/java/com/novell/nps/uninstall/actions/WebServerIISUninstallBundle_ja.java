/*
 * Supplies Japanese text for the uninstall action's description and summary keys, using the same
 * keys as the default bundle. Every non-ASCII character is a Unicode escape, so the file compiles
 * the same whatever source encoding is used; ResourceBundle.getBundle picks it for Japanese
 * locales.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
 * Japanese resource bundle for the Web Server IIS Uninstall action.
 */
public class WebServerIISUninstallBundle_ja extends ListResourceBundle {

	/**
	 * Retrieves the contents of this bundle.
	 * @return Object array of strings as key / value pairs.
	 */
	public Object[][] getContents() {
		// Returns the shared static array of key/value pairs on every call.
		return contents;
	}

	/** Array of strings as key / value pairs */
	static final Object[][] contents = {
		{"WebServerIISUninstall_title", "IIS Web\u30b5\u30fc\u30d0\u306e\u66f4\u65b0"},
		{"WebServerIISUninstall_description", "IIS Web\u30b5\u30fc\u30d0\u3092\u66f4\u65b0\u3057\u3066\u3044\u307e\u3059..."},

		/* Summary */
		{"S_PREUNINSTALL_SUMMARY", "IIS Web\u30b5\u30fc\u30d0\u8a2d\u5b9a\u30d5\u30a1\u30a4\u30eb\u3092\u66f4\u65b0\u3057\u307e\u3059\u3002"},
		{"S_POSTUNINSTALL_SUMMARY", "IIS Web\u30b5\u30fc\u30d0\u8a2d\u5b9a\u30d5\u30a1\u30a4\u30eb\u304c\u66f4\u65b0\u3055\u308c\u307e\u3057\u305f\u3002"}
	};
}
