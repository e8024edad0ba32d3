/*
 * Portuguese variant of the ReadPSPAction strings, chosen by ResourceBundle.getBundle under a
 * Portuguese default locale; same keys.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadPSPActionBundle_pt extends ListResourceBundle
{
	public Object[][] getContents() { return contents; }

    static final Object[][] contents =
    {
		{"ReadPSPAction_title", "Ler propriedades do Servlet do Portal"},
		{"ReadPSPAction_description", "Lendo propriedades do Servlet do Portal..."}
    };        
}
