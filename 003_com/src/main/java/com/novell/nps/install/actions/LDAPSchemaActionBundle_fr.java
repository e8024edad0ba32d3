/*
 * Gives the LDAP schema step its French title, progress text and summaries. getContents returns
 * the static table that ListResourceBundle reads its key/text pairs from.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/**
 * This resource bundle specializes the ResourceBundle class to provide
 * country-specific resources. This is the French bundle.
 */
public class LDAPSchemaActionBundle_fr extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
			
		{ "LDAPSchemaAction_title", "Mettre à jour le schéma de l'Annuaire" },
		{ "LDAPSchemaAction_description", "Mise à jour du schéma de l'Annuaire..." },
		{ "S_PREINSTALL_SUMMARY", "Mettre à jour le schéma dans l'annuaire LDAP." },
		{ "S_POSTINSTALL_SUMMARY", "Mis à jour le schéma dans l'annuaire LDAP." }
 	};
}
