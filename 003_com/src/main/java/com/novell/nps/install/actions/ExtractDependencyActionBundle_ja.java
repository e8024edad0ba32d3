/*
 * Supplies the Japanese strings for the same two keys as the default bundle; ResourceBundle picks
 * it for a Japanese locale.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ExtractDependencyActionBundle_ja extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][] contents = {
		{"ExtractDependencyAction_title", "依存性を抽出しています" },
		{"ExtractDependencyAction_description", "依存性を抽出しています..." }
	  };
}
