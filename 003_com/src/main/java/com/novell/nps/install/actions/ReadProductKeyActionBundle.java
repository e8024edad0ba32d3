/*
 * Supplies the default English title and status text for the read-product-key action, used when no
 * locale-specific bundle matches.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadProductKeyActionBundle extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}

	
	static final Object[][] contents = 
	{
		{"ReadProductKeyAction_title","Read Product Information"},
		{"ReadProductKeyAction_description","Reading product information..."}
	};
}
