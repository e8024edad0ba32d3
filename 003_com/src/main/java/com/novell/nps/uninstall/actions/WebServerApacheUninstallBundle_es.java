/*
 * Spanish strings for WebServerApacheUninstall, which getBundle returns for Spanish locales. The
 * summary keys must match the constants that getSummary passes to getString, or the lookup fails.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

public class WebServerApacheUninstallBundle_es extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}
	static final Object[][] contents = {
		{"WebServerApacheUninstall_title", "Actualizar el servidor Web Apache"},
		{"WebServerApacheUninstall_description", "Actualizando el servidor Web Apache..."},
		{"S_PREUNINSTALL_SUMMARY", "Actualizar el archivo de configuración del servidor Web Apache."},
		{"S_POSTUNINSTALL_SUMMARY", "Archivo de configuración del servidor Web Apache actualizado."},
	};
}
