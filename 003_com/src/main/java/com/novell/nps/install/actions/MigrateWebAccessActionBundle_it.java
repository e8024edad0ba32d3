/*
 * Italian strings for MigrateWebAccessAction, used for an Italian locale; the keys mirror the base
 * bundle, with {0} the new portal URL and {1} the old address.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class MigrateWebAccessActionBundle_it extends ListResourceBundle
{
	static final Object[][] contents =
			{{"MigrateWebAccessAction_title", "Esegui migrazione installazione WebAccess"},
			{"MigrateWebAccessAction_description", "Migrazione installazione WebAccess in corso..."},
			{"S_PREINSTALL_SUMMARY", "Esegui migrazione impostazione WebAccess."},
			{"SF_POSTINSTALL_SUMMARY",
				"Eseguita migrazione impostazioni WebAccess (utilizzare {0} invece di {1})."}

			};

	public Object[][] getContents()
	{
		return contents;
	}
}
