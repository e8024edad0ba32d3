/*
 * Japanese strings for the LDAP schema-update step, chosen by the _ja suffix and keyed like the
 * default table.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class LDAPSchemaActionBundle_ja extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
			
		{ "LDAPSchemaAction_title", "\u30c7\u30a3\u30ec\u30af\u30c8\u30ea\u30b9\u30ad\u30fc\u30de\u306e\u66f4\u65b0" },
		{ "LDAPSchemaAction_description", "\u30c7\u30a3\u30ec\u30af\u30c8\u30ea\u30b9\u30ad\u30fc\u30de\u3092\u66f4\u65b0\u3057\u3066\u3044\u307e\u3059..." },
		{ "S_PREINSTALL_SUMMARY", "LDAP\u30c7\u30a3\u30ec\u30af\u30c8\u30ea\u306e\u30b9\u30ad\u30fc\u30de\u3092\u66f4\u65b0\u3057\u307e\u3059\u3002" },
		{ "S_POSTINSTALL_SUMMARY", "LDAP\u30c7\u30a3\u30ec\u30af\u30c8\u30ea\u306e\u30b9\u30ad\u30fc\u30de\u304c\u66f4\u65b0\u3055\u308c\u307e\u3057\u305f\u3002" }
 	};
}
