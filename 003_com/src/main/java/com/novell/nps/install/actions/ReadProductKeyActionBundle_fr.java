/*
 * Supplies the French title and status text for the read-product-key action, chosen by getBundle
 * when the default locale is French.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadProductKeyActionBundle_fr extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}

	
	static final Object[][] contents = 
	{
		{"ReadProductKeyAction_title","Lire les informations relatives au produit"},
		{"ReadProductKeyAction_description","Lecture des informations relatives au produit..."}
	};
}
