/*
 * German strings for the title and progress description of the action that reads gadget DNs from
 * the portal configuration object, looked up by the same keys.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadGadgetsActionBundle_de extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		{ "ReadGadgetsAction_title", "Gadget-DNs aus Portalkonfigurationsobjekt lesen" },
		{ "ReadGadgetsAction_description", "Gadget-DNs werden aus Portalkonfigurationsobjekt gelesen." }
	};
}
