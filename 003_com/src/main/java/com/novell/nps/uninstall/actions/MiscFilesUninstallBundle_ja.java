package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

public class MiscFilesUninstallBundle_ja extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}
	static final Object[][] contents = {
		{"MiscFilesUninstall_title", "\u305d\u306e\u4ed6\u306e\u30d5\u30a1\u30a4\u30eb\u306e\u524a\u9664"},
		{"MiscFilesUninstall_description", "\u305d\u306e\u4ed6\u306e\u30d5\u30a1\u30a4\u30eb\u3092\u524a\u9664\u3057\u3066\u3044\u307e\u3059..."},
		{"S_PREUNINSTALL_SUMMARY", "\u305d\u306e\u4ed6\u306e\u30d5\u30a1\u30a4\u30eb\u3092\u524a\u9664\u3057\u307e\u3059\u3002"},
		{"S_POSTUNINSTALL_SUMMARY", "\u305d\u306e\u4ed6\u306e\u30d5\u30a1\u30a4\u30eb\u304c\u524a\u9664\u3055\u308c\u307e\u3057\u305f\u3002"}
	};
}
