/*
 * Supplies the German title and status text for the read-product-key action, chosen by getBundle
 * when the default locale is German.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadProductKeyActionBundle_de extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}

	
	static final Object[][] contents = 
	{
		{"ReadProductKeyAction_title","Produktinformationen lesen"},
		{"ReadProductKeyAction_description","Produktinformationen werden gelesen..."}
	};
}
