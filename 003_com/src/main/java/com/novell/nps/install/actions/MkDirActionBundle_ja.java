/*
 * Japanese title and status text for MkDirAction, written entirely as Unicode escapes and chosen
 * for a Japanese locale; the keys must match the base bundle.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class MkDirActionBundle_ja extends ListResourceBundle
{
	static final Object[][] contents =
			{
				{"MkDirAction_title", "\u5FC5\u8981\u306A\u30C7\u30A3\u30EC\u30AF\u30C8\u30EA\u306E\u4F5C\u6210"},
				{"MkDirAction_description", "\u5FC5\u8981\u306A\u30C7\u30A3\u30EC\u30AF\u30C8\u30EA\u3092\u4F5C\u6210\u3057\u3066\u3044\u307E\u3059..."}
			};

	public Object[][] getContents()
	{
		return contents;
	}
}
