/*
 * Spanish texts for the uninstall action's four keys, used when the locale is Spanish; a missing
 * key falls back to the base bundle.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

public class WebServerNovonyxUninstallBundle_es extends ListResourceBundle
{
	/**
	 * Keys must stay identical to those of the base bundle, because only the values are localized.
	 */
	static final Object[][] contents = {
		// BEGIN LOCALIZE
		{ "WebServerNovonyxUninstall_title", "Actualizar el Servidor Web empresarial de Novell" },
		{ "WebServerNovonyxUninstall_description",
			"Actualizando el Servidor Web empresarial de Novell..." },
		{ "S_PREUNINSTALL_SUMMARY", "Actualizar el archivo de configuración del Servidor Web empresarial de Novell." },
		{ "S_POSTUNINSTALL_SUMMARY", "Archivo de configuración del Servidor Web empresarial de Novell actualizado." },
		// END LOCALIZE
		};
	/**
	 * Retrieves String objects for localization.
	 *
	 * @return Contents of internationalization bundle.
	 */
	public Object[][] getContents()
	{
		return contents;
	}
}
