/*
 * Spanish strings for MigrateWebAccessAction, used for a Spanish locale; the keys mirror the base
 * bundle, with {0} the new portal URL and {1} the old address.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class MigrateWebAccessActionBundle_es extends ListResourceBundle
{
	static final Object[][] contents =
			{{"MigrateWebAccessAction_title", "Migrar instalaci\u00f3n de WebAccess"},
			{"MigrateWebAccessAction_description", "Migrando instalaci\u00f3n de WebAccess..."},
			{"S_PREINSTALL_SUMMARY", "Migrar ajuste de WebAccess."},
			{"SF_POSTINSTALL_SUMMARY",
				"Ajustes de WebAccess migrados. (Utilice {0} en lugar de {1}.)"}

			};

	public Object[][] getContents()
	{
		return contents;
	}
}
