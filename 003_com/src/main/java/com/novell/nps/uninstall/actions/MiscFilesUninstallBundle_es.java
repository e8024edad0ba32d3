/*
 * Spanish strings for the miscellaneous-files uninstall screens, which the ListResourceBundle
 * lookup serves through getContents. Its keys match those in the other MiscFilesUninstallBundle
 * locales.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

public class MiscFilesUninstallBundle_es extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}
	static final Object[][] contents = {
		{"MiscFilesUninstall_title", "Eliminar diversos archivos"},
		{"MiscFilesUninstall_description", "Eliminando diversos archivos..."},
		{"S_PREUNINSTALL_SUMMARY", "Eliminar diversos archivos."},
		{"S_POSTUNINSTALL_SUMMARY", "Diversos archivos eliminados."},
	};
}
