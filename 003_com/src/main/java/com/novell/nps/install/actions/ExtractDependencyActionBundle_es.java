/*
 * Supplies the Spanish strings for the same two keys as the default bundle; ResourceBundle picks
 * it for a Spanish locale.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ExtractDependencyActionBundle_es extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][] contents = {
		{"ExtractDependencyAction_title", "Extrayendo dependencias" },
		{"ExtractDependencyAction_description", "Extrayendo dependencias..." }
	  };
}
