/*
 * Italian variant of the ReadPCOAction strings, chosen by ResourceBundle.getBundle under an
 * Italian default locale; it keeps the same keys.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadPCOActionBundle_it extends ListResourceBundle
{
	public Object[][] getContents() { return contents; }

    static final Object[][] contents =
    {
		{"ReadPCOAction_title", "Leggi impostazioni dall'oggetto Configurazione portale..."},
		{"ReadPCOAction_description", "Lettura impostazioni da Portal Config nella Directory"}
    };        
}
