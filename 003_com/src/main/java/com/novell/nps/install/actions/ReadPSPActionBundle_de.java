/*
 * German variant of the ReadPSPAction strings, chosen by ResourceBundle.getBundle under a German
 * default locale; same keys.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadPSPActionBundle_de extends ListResourceBundle
{
	public Object[][] getContents() { return contents; }

    static final Object[][] contents =
    {
		{"ReadPSPAction_title", "Portal-Servlet-Eigenschaften lesen"},
		{"ReadPSPAction_description", "Portal-Servlet-Eigenschaften werden gelesen..."}
    };        
}
