/*
 * Gives the LDAP schema step its Italian title, progress text and summaries. Any key left out here
 * falls back to the default English table through the parent chain.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/**
 * This resource bundle specializes the ResourceBundle class to provide
 * country-specific resources. This is the Italian bundle.
 */
public class LDAPSchemaActionBundle_it extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
			
		{ "LDAPSchemaAction_title", "Aggiorna schema di Directory" },
		{ "LDAPSchemaAction_description", "Aggiornamento schema di Directory in corso..." },
		{ "S_PREINSTALL_SUMMARY", "Aggiorna schema nella directory LDAP." },
		{ "S_POSTINSTALL_SUMMARY", "Schema nella directory LDAP aggiornato." }
 	};
}
