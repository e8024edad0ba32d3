/*
 * French strings for the miscellaneous-files uninstall screens, which getContents returns for
 * French locales. Its four keys match those of the sibling MiscFilesUninstallBundle classes.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

public class MiscFilesUninstallBundle_fr extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}
	static final Object[][] contents = {
		{"MiscFilesUninstall_title", "Retirer les fichiers divers"},
		{"MiscFilesUninstall_description", "Retrait des fichiers divers..."},
		{"S_PREUNINSTALL_SUMMARY", "Retirer les fichiers divers. "},
		{"S_POSTUNINSTALL_SUMMARY", "Retiré les fichiers divers."},
	};
}
