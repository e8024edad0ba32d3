/*
 * Supplies the Japanese title and status text for the read-product-key action, chosen by getBundle
 * for a Japanese default locale.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadProductKeyActionBundle_ja extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}
								
	static final Object[][] contents = 
	{
		{"ReadProductKeyAction_title","製品情報を読み込む"},
		{"ReadProductKeyAction_description","製品情報を読み込んでいます..."}
	};
}
