/*
 * Supplies the French strings for the same two keys as the default bundle; ResourceBundle picks it
 * for a French locale.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ExtractDependencyActionBundle_fr extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][] contents = {
		{"ExtractDependencyAction_title", "Extraction de dépendances" },
		{"ExtractDependencyAction_description", "Extraction de dépendances..." }
	  };
}
