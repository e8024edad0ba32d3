/*
 * Portuguese strings for the LDAP schema-update step, chosen by the _pt suffix and keyed like the
 * default table.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class LDAPSchemaActionBundle_pt extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
			
		{ "LDAPSchemaAction_title", "Atualizar Esquema do Diretório" },
		{ "LDAPSchemaAction_description", "Atualizando Esquema de Diretório..." },
		{ "S_PREINSTALL_SUMMARY", "Atualizar Esquema no Diretório LDAP." },
		{ "S_POSTINSTALL_SUMMARY", "Esquema no Diretório LDAP atualizado." }
 	};
}
