/*
 * Spanish variant, chosen through the _es suffix. Accented letters are written as Unicode escape
 * sequences, so the source stays ASCII whatever encoding the compiler assumes.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PCOVersionActionBundle_es extends ListResourceBundle {

public Object[][] getContents() {
	return contents;
}

static final Object[][] contents = {
	{"PCOVersionAction_title", "Establecer versi\u00F3n para el objeto Configuraci\u00F3n de portal"},
	{"PCOVersionAction_description", "Estableciendo versi\u00F3n para el objeto Configuraci\u00F3n de portal..."},
	{"S_PREINSTALL_SUMMARY", "Establecer la versi\u00F3n para el objeto Configuraci\u00F3n de portal en el Directorio."},
	{"S_POSTINSTALL_SUMMARY", "Establecer la versi\u00F3n para el objeto Configuraci\u00F3n de portal en el Directorio."}
};

}
