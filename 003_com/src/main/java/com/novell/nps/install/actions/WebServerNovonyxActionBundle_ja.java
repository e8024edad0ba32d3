/*
 * Supplies Japanese text for the same four keys as the base bundle; getBundle selects it for a
 * Japanese locale.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/**
 * Japanese resource strings for WebServerNovonyxAction.
 */
public class WebServerNovonyxActionBundle_ja extends ListResourceBundle 
{
	public Object[][] getContents() 
	{
		return contents;
	}

	/**
	 * The Japanese characters require the compiler to read the source in its actual encoding.
	 */
	static final Object[][] contents = 
	{
		{"WebServerNovonyxAction_title", 
		"Novell Enterprise Web Serverの更新"},
		{"WebServerNovonyxAction_description", 
		"Novell Enterprise Web Serverを更新しています..."},
		{"S_PREINSTALL_SUMMARY", 
		"Novell Enterprise Web Server設定ファイルを更新します。"},
		{"S_POSTINSTALL_SUMMARY", 
		"Novell Enterprise Web Server設定ファイルが更新されました。"},
	};
}
