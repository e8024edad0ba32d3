/*
 * French strings for the title and progress description of the action that reads gadget DNs from
 * the portal configuration object, looked up by the same keys.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadGadgetsActionBundle_fr extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		{ "ReadGadgetsAction_title", "Lire les DN de gadget depuis l'objet Configuration du portail" },
		{ "ReadGadgetsAction_description", "Lect. DN de gadget de l'objet Config du portail dans l'Annuaire" }
	};
}
