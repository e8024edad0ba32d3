/*
 * Default English strings for MigrateWebAccessAction, looked up by key; SF_POSTINSTALL_SUMMARY
 * takes the new portal URL as {0} and the old address as {1}.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class MigrateWebAccessActionBundle extends ListResourceBundle
{
	static final Object[][] contents =
		{
			{"MigrateWebAccessAction_title", "Migrate WebAccess installation"},
			{"MigrateWebAccessAction_description", "Migrating WebAccess installation..."},
			{"S_PREINSTALL_SUMMARY", "Migrate WebAccess Setting."},
			{"SF_POSTINSTALL_SUMMARY",
				"Migrated WebAccess Settings. (Please use {0} instead of {1}!)"}

	};

	public Object[][] getContents()
	{
		return contents;
	}
}
