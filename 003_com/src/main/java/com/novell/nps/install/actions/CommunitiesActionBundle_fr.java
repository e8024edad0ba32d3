/*
 * Supplies the French strings for the keys CommunitiesAction uses, with accented letters written
 * as Unicode escapes; ResourceBundle selects it for French locales and falls back to the base
 * bundle.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class CommunitiesActionBundle_fr extends ListResourceBundle
{

	public java.lang.Object[][] getContents()
	{
		return contents;
	}

  	static final Object[][] contents =
  	{
		{ "CommunitiesAction_title", "Cr\u00e9er des gadgets de communaut\u00e9" },
		{ "CommunitiesAction_description", "Cr\u00e9ation de gadgets de communaut\u00e9" },
		{ "S_PREINSTALL_SUMMARY", "Installer les services de la communaut\u00e9." },
		{ "S_POSTINSTALL_SUMMARY", "Install\u00e9 les services de la communaut\u00e9." },
		{ "S_DESCRIPTION_DIRECTORY_WORK", "Finalisation de la prise en charge des communaut\u00e9s." },
  	};
}
