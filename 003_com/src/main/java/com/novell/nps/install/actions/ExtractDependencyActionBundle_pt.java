/*
 * Supplies the Portuguese strings for the same two keys as the default bundle; ResourceBundle
 * picks it for a Portuguese locale.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ExtractDependencyActionBundle_pt extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][] contents = {
		{"ExtractDependencyAction_title", "Extraindo Dependências" },
		{"ExtractDependencyAction_description", "Extraindo Dependências..." }
	  };
}
