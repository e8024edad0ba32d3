/*
 * Supplies the German strings for the same keys as CommunitiesActionBundle; ResourceBundle picks
 * it for German locales, and any key missing here would be taken from the base bundle.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class CommunitiesActionBundle_de extends ListResourceBundle
{

	public java.lang.Object[][] getContents()
	{
		return contents;
	}

  	static final Object[][] contents =
  	{
		{ "CommunitiesAction_title", "Gemeinschafts-Gadgets erstellen" },
		{ "CommunitiesAction_description", "Gemeinschafts-Gadgets werden erstellt" },
		{ "S_PREINSTALL_SUMMARY", "Gemeinschafts-Services installieren" },
		{ "S_POSTINSTALL_SUMMARY", "Gemeinschafts-Services wurden installiert" },
		{ "S_DESCRIPTION_DIRECTORY_WORK", "Unterst\u00fctzung f\u00fcr Gemeinschaften wird fertig gestellt." },
  	};
}
