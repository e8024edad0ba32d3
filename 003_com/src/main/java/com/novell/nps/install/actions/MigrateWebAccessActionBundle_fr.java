package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class MigrateWebAccessActionBundle_fr extends ListResourceBundle
{
	static final Object[][] contents =
			{
				{"MigrateWebAccessAction_title", "Migrer l'installation WebAccess"},
				{"MigrateWebAccessAction_description", "Migration de l'installation WebAccess..."},
				{"S_PREINSTALL_SUMMARY", "Migrer le param\u00E8tre WebAccess."},
				{"SF_POSTINSTALL_SUMMARY",
					"Migr\u00E9 les param\u00E8tres WebAccess. (Utilisez {0} au lieu de {1}.)"}

			};

	public Object[][] getContents()
	{
		return contents;
	}
}
