/*
 * Spanish strings for the gadgets install step, chosen by the _es suffix for Spanish locales.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class GadgetsActionBundle_es extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * The trailing comma after the last row is legal in a Java array initializer and adds no empty
	 * row.
	 */
	static final Object[][] contents = {
		{"GadgetsAction_title",			"Crear subdispositivos de sistema"},
		{"GadgetsAction_description",	"Creando subdispositivos de sistema"},
		{"S_PREINSTALL_SUMMARY_CREATE",	"Crear subdispositivos de sistema."},
		{"S_PREINSTALL_SUMMARY_UPGRADE","Actualizar subdispositivos de sistema."},
		{"S_POSTINSTALL_SUMMARY_CREATE","Subdispositivos de sistema creados."},
		{"S_POSTINSTALL_SUMMARY_UPGRADE","Subdispositivos de sistema actualizados."},
	};

}
