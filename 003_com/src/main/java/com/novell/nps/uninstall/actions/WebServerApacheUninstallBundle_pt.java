/*
 * Portuguese strings for WebServerApacheUninstall, which getBundle picks for Portuguese locales.
 * The keys match the base bundle's, so the status and summary lookups find these values.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

public class WebServerApacheUninstallBundle_pt extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}
	static final Object[][] contents = {
		{"WebServerApacheUninstall_title", "Atualizar Apache Web Server"},
		{"WebServerApacheUninstall_description", "Atualizando Apache Web Server..."},
		{"S_PREUNINSTALL_SUMMARY", "Atualizar arquivo de configuração do Apache Web Server."},
		{"S_POSTUNINSTALL_SUMMARY", "Arquivo de configuração do Apache Web Server atualizado."},
	};
}
