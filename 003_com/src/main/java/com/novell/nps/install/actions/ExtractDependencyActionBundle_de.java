/*
 * Supplies the German strings for the same two keys as the default bundle; ResourceBundle picks it
 * for a German locale.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ExtractDependencyActionBundle_de extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][] contents = {
		{"ExtractDependencyAction_title", "Abhängigkeiten werden extrahiert" },
		{"ExtractDependencyAction_description", "Abhängigkeiten werden extrahiert..." }
	  };
}
