/*
 * Italian strings for the public user setup action, giving its title, its progress description,
 * and the summaries shown before and after the public user object schema is configured.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PublicUserActionBundle_it extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		{ "PublicUserAction_title", "Configura utente pubblico" },
		{ "PublicUserAction_description", "Configurazione utente pubblico in corso..." },
		{ "S_PREINSTALL_SUMMARY", "Configura schema oggetto Utente pubblico." },
		{ "S_POSTINSTALL_SUMMARY","Schema oggetto Utente pubblico configurato." }
	};
}
