/*
 * Portuguese values for the extended welcome panel, picked by ResourceBundle.getBundle for the
 * Portuguese locale. It offers a title and a description for each of the Install, Uninstall and
 * SP2 modes, plus S_URL and S_COPYRIGHT. Accented letters are written as Unicode escapes.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ExtendedWelcomePanelBundle_pt extends ListResourceBundle
{
	/**
	 * Returns the shared static array on every call.
	 */
	public Object[][] getContents()
	{
		return contents;
	}

	/**
	 * Each row is a key and its display string.
	 */
	static final Object[][] contents =
	{
		{"ExtendedWelcomePanel_title-Install",	"Instala\u00e7\u00e3o do Novell Portal Services"},
		{"ExtendedWelcomePanel_title-Uninstall",	"Desinstala\u00e7\u00e3o do Novell Portal Services"},
		{"ExtendedWelcomePanel_title-SP2",	"Instala\u00e7\u00e3o do Service Pack 2 do Novell Portal Services"},
		{"ExtendedWelcomePanel_description-Install",	"Agradecemos pela escolha do Novell Portal Services"},
		{"ExtendedWelcomePanel_description-Uninstall",	"Essa op\u00e7\u00e3o desinstalar\u00e1 o Novell Portal Services"},
		{"ExtendedWelcomePanel_description-SP2",	"Isso instalar\u00e1 o Service Pack 2 do Novell Portal Services"},

		{"S_URL",	"www.vendor.example"},
		{"S_COPYRIGHT",	"\u00a9 Copyright 2000-2001, Todos os direitos reservados"}
	};
}
