/*
 * Italian strings for the title and progress description of the action that reads gadget DNs from
 * the portal configuration object, under the same keys.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadGadgetsActionBundle_it extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		{ "ReadGadgetsAction_title", "Leggi DN gadget dall'oggetto Configurazione portale" },
		{ "ReadGadgetsAction_description", "Lettura DN gadget da Portal Config nella Directory" }
	};
}
