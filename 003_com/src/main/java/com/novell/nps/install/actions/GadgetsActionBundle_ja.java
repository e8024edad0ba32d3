/*
 * Japanese strings for the gadgets install step, chosen by the _ja suffix for Japanese locales,
 * with the same six keys as the other language tables.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class GadgetsActionBundle_ja extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		{"GadgetsAction_title",			"\u30b7\u30b9\u30c6\u30e0\u30ac\u30b8\u30a7\u30c3\u30c8\u306e\u4f5c\u6210"},
		{"GadgetsAction_description",	"\u30b7\u30b9\u30c6\u30e0\u30ac\u30b8\u30a7\u30c3\u30c8\u3092\u4f5c\u6210\u3057\u3066\u3044\u307e\u3059"},
		{"S_PREINSTALL_SUMMARY_CREATE",	"\u30b7\u30b9\u30c6\u30e0\u30ac\u30b8\u30a7\u30c3\u30c8\u3092\u4f5c\u6210\u3057\u307e\u3059\u3002"},
		{"S_PREINSTALL_SUMMARY_UPGRADE","\u30b7\u30b9\u30c6\u30e0\u30ac\u30b8\u30a7\u30c3\u30c8\u3092\u66f4\u65b0\u3057\u307e\u3059\u3002"},
		{"S_POSTINSTALL_SUMMARY_CREATE","\u30b7\u30b9\u30c6\u30e0\u30ac\u30b8\u30a7\u30c3\u30c8\u304c\u4f5c\u6210\u3055\u308c\u307e\u3057\u305f\u3002"},
		{"S_POSTINSTALL_SUMMARY_UPGRADE","\u30b7\u30b9\u30c6\u30e0\u30ac\u30b8\u30a7\u30c3\u30c8\u304c\u66f4\u65b0\u3055\u308c\u307e\u3057\u305f\u3002"},
	};

}
