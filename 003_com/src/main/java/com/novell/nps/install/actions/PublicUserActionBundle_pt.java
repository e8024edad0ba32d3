/*
 * Portuguese strings for the public user setup action: its title, its progress description, and
 * the summaries shown before and after the public user object schema is configured.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PublicUserActionBundle_pt extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		{ "PublicUserAction_title", "Configurar Usuário Público" },
		{ "PublicUserAction_description", "Configurando Usuário Público..." },
		{ "S_PREINSTALL_SUMMARY", "Configurar esquema de objetos Usuário Público." },
		{ "S_POSTINSTALL_SUMMARY","Esquema do objeto Usuário Público configurado." }
	};
}
