/*
 * Supplies the English title and status text, by key, that the dependency extraction action shows
 * while it runs.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ExtractDependencyActionBundle extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][] contents = { 
		{"ExtractDependencyAction_title", "Extracting Dependencies" },
		{"ExtractDependencyAction_description", "Extracting Dependencies..." }
	  };
}
