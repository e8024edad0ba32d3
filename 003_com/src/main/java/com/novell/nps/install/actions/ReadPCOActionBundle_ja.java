/*
 * Japanese variant of the ReadPCOAction strings, chosen under a Japanese default locale; it keeps
 * the same keys.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadPCOActionBundle_ja extends ListResourceBundle
{
	public Object[][] getContents() { return contents; }

    static final Object[][] contents =
    {
		{"ReadPCOAction_title", "設定をポータル設定オブジェクトから読み込む..."},
		{"ReadPCOAction_description", "設定をディレクトリのポータル設定オブジェクトから読み込んでいます"}
    };        
}
