/*
 * French variant of the ReadPSPAction strings, chosen by ResourceBundle.getBundle under a French
 * default locale; it keeps the keys.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadPSPActionBundle_fr extends ListResourceBundle
{
	public Object[][] getContents() { return contents; }

    static final Object[][] contents =
    {
		{"ReadPSPAction_title", "Lire les propriétés du servlet de portail"},
		{"ReadPSPAction_description", "Lecture des propriétés du servlet de portail..."}
    };        
}
