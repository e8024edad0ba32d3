/*
 * Spanish strings for the public user setup action: its title, its progress description, and the
 * summaries shown before and after the public user object schema is configured.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PublicUserActionBundle_es extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		{ "PublicUserAction_title", "Configurar usuario público" },
		{ "PublicUserAction_description", "Configurando usuario público..." },
		{ "S_PREINSTALL_SUMMARY", "Configurar esquema de objeto Usuario público." },
		{ "S_POSTINSTALL_SUMMARY","Esquema del objeto Usuario público configurado." }
	};
}
