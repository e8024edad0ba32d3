/*
 * Italian strings for the gadgets step. Each row pairs a key with its text, and ListResourceBundle
 * turns these pairs into the lookups that getString answers for Italian locales.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class GadgetsActionBundle_it extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		{"GadgetsAction_title",			"Crea gadget di sistema"},
		{"GadgetsAction_description",	"Creazione gadget di sistema in corso"},
		{"S_PREINSTALL_SUMMARY_CREATE",	"Crea gadget di sistema."},
		{"S_PREINSTALL_SUMMARY_UPGRADE","Aggiorna gadget di sistema."},
		{"S_POSTINSTALL_SUMMARY_CREATE","Gadget di sistema creati."},
		{"S_POSTINSTALL_SUMMARY_UPGRADE","Gadget di sistema aggiornati."},
	};

}
