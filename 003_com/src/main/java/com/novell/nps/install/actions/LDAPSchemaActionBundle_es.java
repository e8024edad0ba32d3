/*
 * Spanish strings for the LDAP schema-update step, chosen by the _es suffix. Keys must match those
 * of the default table.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class LDAPSchemaActionBundle_es extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
			
		{ "LDAPSchemaAction_title", "Actualizar el esquema del Directorio" },
		{ "LDAPSchemaAction_description", "Actualizando el esquema del Directorio..." },
		{ "S_PREINSTALL_SUMMARY", "Actualizar el esquema en el Directorio LDAP." },
		{ "S_POSTINSTALL_SUMMARY", "Esquema del Directorio LDAP actualizado." }
 	};
}
