/*
 * German strings for the LDAP schema-update step, chosen by the _de suffix. Keys must match those
 * of the default table.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class LDAPSchemaActionBundle_de extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
			
		{ "LDAPSchemaAction_title", "Verzeichnisschema aktualisieren" },
		{ "LDAPSchemaAction_description", "Verzeichnisschema wird aktualisiert..." },
		{ "S_PREINSTALL_SUMMARY", "Schema im LDAP-Verzeichnis aktualisieren" },
		{ "S_POSTINSTALL_SUMMARY", "Schema im LDAP-Verzeichnis wurde aktualisiert." }
 	};
}
