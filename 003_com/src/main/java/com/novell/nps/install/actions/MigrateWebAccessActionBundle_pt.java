/*
 * Portuguese strings for MigrateWebAccessAction, used for a Portuguese locale; the postinstall
 * text is split over two literals joined with +, and {0} and {1} keep their meaning.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class MigrateWebAccessActionBundle_pt extends ListResourceBundle
{
	static final Object[][] contents =
			{{"MigrateWebAccessAction_title", "Migrar instala\u00e7\u00e3o do WebAccess"},
			{"MigrateWebAccessAction_description", "Migrando instala\u00e7\u00e3o do WebAccess..."},
			{"S_PREINSTALL_SUMMARY", "Migrar Configura\u00e7\u00e3o do WebAccess."},
			{"SF_POSTINSTALL_SUMMARY",
				"Migradas as Configura\u00e7\u00f5es do WebAccess."
				+ " [Use {0} em vez de {1}!)"}

			};

	public Object[][] getContents()
	{
		return contents;
	}
}
