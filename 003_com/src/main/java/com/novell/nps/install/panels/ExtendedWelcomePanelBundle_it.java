/*
 * Italian values for the extended welcome panel, found by ResourceBundle.getBundle for the Italian
 * locale. It provides the same keys as the other locale variants: a title and a description for
 * each of the Install, Uninstall and SP2 modes, plus S_URL and S_COPYRIGHT.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ExtendedWelcomePanelBundle_it extends ListResourceBundle
{
	/**
	 * Hands back the static table directly; ListResourceBundle builds its lookup from it.
	 */
	public Object[][] getContents()
	{
		return contents;
	}

	/**
	 * The S_URL value differs from the other locales.
	 */
	static final Object[][] contents =
	{
		{"ExtendedWelcomePanel_title-Install",	"Installazione di Novell Portal Services"},
		{"ExtendedWelcomePanel_title-Uninstall",	"Disinstallazione di Novell Portal Services"},
		{"ExtendedWelcomePanel_title-SP2",	"Installazione Service Pack 2 di Novell Portal Services"},
		{"ExtendedWelcomePanel_description-Install",	"Grazie per aver scelto Novell Portal Services"},
		{"ExtendedWelcomePanel_description-Uninstall",	"Novell Portal Services verr\u00e0 disinstallato"},
		{"ExtendedWelcomePanel_description-SP2",	"Sar\u00e0 installato il Service Pack 2 di Novell Portal Services"},

		{"S_URL",	"www.vendor.example/italia"},
		{"S_COPYRIGHT",	"\u00a9 Copyright 2000-2002. Tutti i diritti riservati"}
	};
}
