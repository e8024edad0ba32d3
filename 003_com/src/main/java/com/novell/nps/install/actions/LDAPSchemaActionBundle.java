/*
 * Default English strings for the schema-update action. LDAPSchemaAction loads this class by name
 * through ResourceBundle.getBundle and reads its keys.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class LDAPSchemaActionBundle extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
			
		{ "LDAPSchemaAction_title", "Update Directory Schema" },
		{ "LDAPSchemaAction_description", "Updating Directory Schema..." },
		{ "S_PREINSTALL_SUMMARY", "Update Schema in LDAP Directory." },
		{ "S_POSTINSTALL_SUMMARY", "Updated Schema in LDAP Directory." }
 	};
}
