/*
 * Supplies the Italian strings for the same keys as CommunitiesActionBundle, with accented letters
 * written as Unicode escapes; chosen for Italian locales, with the base bundle as fallback.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class CommunitiesActionBundle_it extends ListResourceBundle
{

	public java.lang.Object[][] getContents()
	{
		return contents;
	}

  	static final Object[][] contents =
  	{
		{ "CommunitiesAction_title", "Crea gadget comunit\u00e0" },
		{ "CommunitiesAction_description", "Creazione gadget comunit\u00e0 in corso" },
		{ "S_PREINSTALL_SUMMARY", "Installa servizi comunit\u00e0." },
		{ "S_POSTINSTALL_SUMMARY", "Servizi comunit\u00e0 installati." },
		{ "S_DESCRIPTION_DIRECTORY_WORK", "Completamento supporto per comunit\u00e0 in corso." },
  	};
}
