/*
 * French strings for the gadgets install step, chosen by the _fr class suffix for French locales.
 * A key not found in this table is looked up in the parent bundle instead.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class GadgetsActionBundle_fr extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		{"GadgetsAction_title",			"Créer des gadgets système"},
		{"GadgetsAction_description",	"Création de gadgets système"},
		{"S_PREINSTALL_SUMMARY_CREATE",	"Créer des gadgets système."},
		{"S_PREINSTALL_SUMMARY_UPGRADE","Mettre à jour les gadgets système."},
		{"S_POSTINSTALL_SUMMARY_CREATE","Créé les gadgets système."},
		{"S_POSTINSTALL_SUMMARY_UPGRADE","Mis à jour les gadgets système."},
	};

}
