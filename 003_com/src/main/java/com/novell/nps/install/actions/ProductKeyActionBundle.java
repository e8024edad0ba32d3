/*
 * Supplies the English display name, title and status text that ProductKeyAction reads by key.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ProductKeyActionBundle extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = { { "ProductKeyAction_displayName", "Product Key Action" }, { "ProductKeyAction_title", "Write Product Settings" },
			{ "ProductKeyAction_description", "Writing product settings" } };
}
