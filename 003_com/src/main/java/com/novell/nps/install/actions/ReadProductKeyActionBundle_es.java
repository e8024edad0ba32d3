/*
 * Supplies the Spanish title and status text for the read-product-key action, chosen by getBundle
 * when the default locale is Spanish.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadProductKeyActionBundle_es extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}

	
	static final Object[][] contents = 
	{
		{"ReadProductKeyAction_title","Leer información del producto"},
		{"ReadProductKeyAction_description","Leyendo información del producto..."}
	};
}
