/*
 * French values for the extended welcome panel, served through Java's ListResourceBundle lookup
 * when the French locale is selected. The panel has a title and a description for each of the
 * Install, Uninstall and SP2 modes, plus S_URL and S_COPYRIGHT entries.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ExtendedWelcomePanelBundle_fr extends ListResourceBundle
{
	/**
	 * Returns the shared static array itself, so every lookup reads the same entries.
	 */
	public Object[][] getContents()
	{
		return contents;
	}

	/**
	 * Keys not listed here are looked up in the parent bundle chain.
	 */
	static final Object[][] contents =
	{
		{"ExtendedWelcomePanel_title-Install",	"Installation de Novell Portal Services"},
		{"ExtendedWelcomePanel_title-Uninstall",	"D\u00e9sinstallation de Novell Portal Services"},
		{"ExtendedWelcomePanel_title-SP2",	"Installation de Novell Portal Services Service Pack 2"},
		{"ExtendedWelcomePanel_description-Install",	"Merci d'avoir choisi Novell Portal Services"},
		{"ExtendedWelcomePanel_description-Uninstall",	"Novell Portal Services va \u00eatre d\u00e9sinstall\u00e9"},
		{"ExtendedWelcomePanel_description-SP2",	"Novell Portal Services Service Pack 2 va \u00eatre install\u00e9"},

		{"S_URL",	"www.vendor.example"},
		{"S_COPYRIGHT",	"\u00a9 Copyright 2000-2001. Tous droits r\u00e9serv\u00e9s."}
	};
}
