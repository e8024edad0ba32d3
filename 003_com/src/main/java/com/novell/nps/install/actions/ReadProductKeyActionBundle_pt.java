/*
 * Supplies the Portuguese title and status text for the read-product-key action, chosen by
 * getBundle when the default locale is Portuguese.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadProductKeyActionBundle_pt extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}

	
	static final Object[][] contents = 
	{
		{"ReadProductKeyAction_title","Ler Informações do Produto"},
		{"ReadProductKeyAction_description","Lendo informações do produto..."}
	};
}
