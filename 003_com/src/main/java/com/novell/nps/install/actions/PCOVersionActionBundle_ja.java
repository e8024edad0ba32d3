/*
 * Japanese variant, chosen through the _ja suffix; its text is stored as literal non-ASCII
 * characters, so the source must be compiled with the encoding it was saved in.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PCOVersionActionBundle_ja extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		{"PCOVersionAction_title", "ポータル設定オブジェクトのバージョンを設定する"},
		{"PCOVersionAction_description", "ポータル設定オブジェクトのバージョンを設定しています..."},
		{"S_PREINSTALL_SUMMARY", "ディレクトリ内のポータル設定オブジェクトのバージョンを設定します。"},
		{"S_POSTINSTALL_SUMMARY", "ディレクトリ内のポータル設定オブジェクトのバージョンを設定します。"}
	 };


}
