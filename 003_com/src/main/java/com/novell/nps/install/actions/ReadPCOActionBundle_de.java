/*
 * German variant of the ReadPCOAction strings, chosen by ResourceBundle.getBundle under a German
 * default locale; it keeps the same keys.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadPCOActionBundle_de extends ListResourceBundle
{
	public Object[][] getContents() { return contents; }

    static final Object[][] contents =
    {
		{"ReadPCOAction_title", "Einstellungen aus Portalkonfigurationsobjekt lesen..."},
		{"ReadPCOAction_description", "Einstellungen werden aus Portalkonfigurationsobjekt gelesen."}
    };        
}
