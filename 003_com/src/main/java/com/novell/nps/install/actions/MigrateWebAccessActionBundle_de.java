/*
 * German strings for MigrateWebAccessAction, chosen by ResourceBundle.getBundle for a German
 * locale; keys must match the base bundle, and {0} and {1} keep their meaning.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class MigrateWebAccessActionBundle_de extends ListResourceBundle
{
	static final Object[][] contents =
		{
			{"MigrateWebAccessAction_title", "WebAccess-Installation migrieren"},
			{"MigrateWebAccessAction_description", "WebAccess-Installation wird migriert..."},
			{"S_PREINSTALL_SUMMARY", "WebAccess-Einstellung migrieren."},
			{"SF_POSTINSTALL_SUMMARY",
				"WebAccess-Einstellungen wurden migriert. (Verwenden Sie {0} statt {1}!)"}

	};

	public Object[][] getContents()
	{
		return contents;
	}
}
