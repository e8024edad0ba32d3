/*
 * Japanese values for the extended welcome panel, selected by ResourceBundle.getBundle for the
 * Japanese locale. It has the same keys as the other variants: a title and a description per
 * Install, Uninstall and SP2 mode, plus S_URL and S_COPYRIGHT. The non-ASCII text is written as
 * Unicode escapes, so the source stays plain ASCII.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ExtendedWelcomePanelBundle_ja extends ListResourceBundle
{
	/**
	 * Returns the static table that ListResourceBundle indexes by key.
	 */
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][] contents =
	{
		{"ExtendedWelcomePanel_title-Install",	"Novell Portal Services\u306e\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb"},
		{"ExtendedWelcomePanel_title-Uninstall",	"Novell Portal Services\u306e\u30a2\u30f3\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb"},
		{"ExtendedWelcomePanel_title-SP2",	"Novell Portal Services Service Pack 2\u306e\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb"},
		{"ExtendedWelcomePanel_description-Install",	"Novell Portal Services\u3092\u304a\u8cb7\u3044\u4e0a\u3052\u3044\u305f\u3060\u304d\u3001\u8aa0\u306b\u3042\u308a\u304c\u3068\u3046\u3054\u3056\u3044\u307e\u3059\u3002"},
		{"ExtendedWelcomePanel_description-Uninstall",	"Novell Portal Services\u306e\u30a2\u30f3\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3092\u884c\u3044\u307e\u3059\u3002"},
		{"ExtendedWelcomePanel_description-SP2",	"Install Novell Portal Services Service Pack 2\u3092\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3057\u307e\u3059"},

		{"S_URL",	"www.vendor.example"},
		{"S_COPYRIGHT",	"(C)Copyright 2000-2001, All rights reserved"}
	};
}
