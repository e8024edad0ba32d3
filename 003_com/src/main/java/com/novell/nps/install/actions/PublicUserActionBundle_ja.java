/*
 * Japanese strings for the public user setup action: its title, its progress text, and the
 * summaries shown before and after the public user object schema is set.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PublicUserActionBundle_ja extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		{ "PublicUserAction_title", "パブリックユーザの設定" },
		{ "PublicUserAction_description", "パブリックユーザを設定しています..." },
		{ "S_PREINSTALL_SUMMARY", "パブリックユーザのオブジェクトスキーマを設定します。" },
		{ "S_POSTINSTALL_SUMMARY","パブリックユーザのオブジェクトスキーマが設定されました。" }
	};
}
