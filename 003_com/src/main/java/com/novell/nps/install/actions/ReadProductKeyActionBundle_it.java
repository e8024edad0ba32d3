/*
 * Supplies the Italian title and status text for the read-product-key action, chosen by getBundle
 * when the default locale is Italian.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadProductKeyActionBundle_it extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}

	
	static final Object[][] contents = 
	{
		{"ReadProductKeyAction_title","Leggi informazioni prodotto "},
		{"ReadProductKeyAction_description","Lettura informazioni prodotto in corso..."}
	};
}
