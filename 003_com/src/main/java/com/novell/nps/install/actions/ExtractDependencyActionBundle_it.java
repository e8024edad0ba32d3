/*
 * Supplies the Italian strings for the same two keys as the default bundle; ResourceBundle picks
 * it for an Italian locale.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ExtractDependencyActionBundle_it extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][] contents = {
		{"ExtractDependencyAction_title", "Estrazione dipendenze in corso" },
		{"ExtractDependencyAction_description", "Estrazione dipendenze in corso..." }
	  };
}
