/*
 * Portuguese strings for the miscellaneous-files uninstall screens, which getContents returns for
 * Portuguese locales. Its four keys match those of the other MiscFilesUninstallBundle classes.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

public class MiscFilesUninstallBundle_pt extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		{"MiscFilesUninstall_title", "Remover arquivos diversos"},
		{"MiscFilesUninstall_description", "Removendo arquivos diversos..."},
		{"S_PREUNINSTALL_SUMMARY", "Remover arquivos diversos."},
		{"S_POSTUNINSTALL_SUMMARY", "Arquivos diversos removidos."},
	};
}
