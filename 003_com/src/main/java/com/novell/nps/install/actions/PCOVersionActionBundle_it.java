/*
 * Italian variant, chosen through the _it suffix. Its four keys mirror the base bundle, so every
 * lookup PCOVersionAction makes is answered here without falling back to English.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PCOVersionActionBundle_it extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}
	
	static final Object[][] contents = {
		{"PCOVersionAction_title", "Imposta versione per oggetto Configurazione portale"},
		{"PCOVersionAction_description", "Impostazione versione per oggetto Configurazione portale in corso..."},
		{"S_PREINSTALL_SUMMARY", "Imposta la versione per l'oggetto Portal Configuration nella Directory."},
		{"S_POSTINSTALL_SUMMARY", "Imposta la versione per l'oggetto Portal Configuration nella Directory."}
	 };


}
