/*
 * Italian variant of the ReadPSPAction strings, chosen by ResourceBundle.getBundle under an
 * Italian default locale; same keys.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadPSPActionBundle_it extends ListResourceBundle
{
	public Object[][] getContents() { return contents; }

    static final Object[][] contents =
    {
		{"ReadPSPAction_title", "Leggi proprietà servlet portale"},
		{"ReadPSPAction_description", "Lettura proprietà servlet portale in corso..."}
    };        
}
