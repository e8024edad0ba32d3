/*
 * Japanese strings for the title and progress description of the action that reads gadget DNs from
 * the portal configuration object.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadGadgetsActionBundle_ja extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		{ "ReadGadgetsAction_title", "ガジェットDNをポータル設定オブジェクトから読み込む" },
		{ "ReadGadgetsAction_description", "ガジェットDNをディレクトリのポータル設定オブジェクトから読み込んでいます" }
	};
}
