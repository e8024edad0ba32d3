/*
 * Japanese variant of the ReadPSPAction strings, chosen under a Japanese default locale; it keeps
 * the same keys.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadPSPActionBundle_ja extends ListResourceBundle
{
	public Object[][] getContents() { return contents; }

    static final Object[][] contents =
    {
		{"ReadPSPAction_title", "ポータルサーブレットのプロパティを読み込む"},
		{"ReadPSPAction_description", "ポータルサーブレットのプロパティを読み込んでいます..."}
    };        
}
