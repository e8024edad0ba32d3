/*
 * German strings for the system-gadgets install step. ResourceBundle.getBundle chooses this class
 * by its _de suffix for German locales, and its keys give a title, a progress text and summaries
 * for creating or upgrading, both before and after installing.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class GadgetsActionBundle_de extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		{"GadgetsAction_title",			"System-Gadgets erstellen"},
		{"GadgetsAction_description",	"System-Gadgets werden erstellt"},
		{"S_PREINSTALL_SUMMARY_CREATE",	"System-Gadgets erstellen"},
		{"S_PREINSTALL_SUMMARY_UPGRADE","System-Gadgets aktualisieren"},
		{"S_POSTINSTALL_SUMMARY_CREATE","System-Gadgets wurden erstellt."},
		{"S_POSTINSTALL_SUMMARY_UPGRADE","System-Gadgets wurden aktualisiert."},
	};

}
