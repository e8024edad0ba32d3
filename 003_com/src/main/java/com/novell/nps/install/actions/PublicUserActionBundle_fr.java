/*
 * French strings for the public user setup action: its title, its progress text, and the summaries
 * shown before and after the public user object schema is configured, looked up by key.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PublicUserActionBundle_fr extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		{ "PublicUserAction_title", "Configurer l'utilisateur public" },
		{ "PublicUserAction_description", "Configuration de l'utilisateur public..." },
		{ "S_PREINSTALL_SUMMARY", "Configurer le modèle de l'objet Utilisateur public." },
		{ "S_POSTINSTALL_SUMMARY","Configuré le modèle de l'objet Utilisateur public." }
	};
}
