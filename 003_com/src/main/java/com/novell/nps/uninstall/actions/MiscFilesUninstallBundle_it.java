/*
 * Italian strings for the miscellaneous-files uninstall screens, which getContents returns for
 * Italian locales. Its four keys are the same as in the sibling bundles.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

public class MiscFilesUninstallBundle_it extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}
	static final Object[][] contents = {
		{"MiscFilesUninstall_title", "Rimuovi file vari"},
		{"MiscFilesUninstall_description", "Rimozione file vari in corso..."},
		{"S_PREUNINSTALL_SUMMARY", "Rimuovi file vari."},
		{"S_POSTUNINSTALL_SUMMARY", "File vari rimossi."}
	};
}
