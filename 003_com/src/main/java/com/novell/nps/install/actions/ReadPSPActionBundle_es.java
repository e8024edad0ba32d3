/*
 * Spanish variant of the ReadPSPAction strings, chosen by ResourceBundle.getBundle under a Spanish
 * default locale; it keeps the keys.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadPSPActionBundle_es extends ListResourceBundle
{
	public Object[][] getContents() { return contents; }

    static final Object[][] contents =
    {
		{"ReadPSPAction_title", "Leer las propiedades del servlet del portal"},
		{"ReadPSPAction_description", "Leyendo las propiedades del servlet del portal..."}
    };        
}
