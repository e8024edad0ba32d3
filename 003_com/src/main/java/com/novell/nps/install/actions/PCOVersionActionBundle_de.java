/*
 * German variant, chosen through the _de suffix for a German locale. It keeps the base bundle's
 * four keys, since a key missing here would fall back to the English text.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PCOVersionActionBundle_de extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}
	
	static final Object[][] contents = {
		{"PCOVersionAction_title", "Version des Portalkonfigurationsobjekts festlegen"},
		{"PCOVersionAction_description", "Version des Portalkonfigurationsobjekts wird festgelegt..."},
		{"S_PREINSTALL_SUMMARY", "Legen Sie die Version des Portalkonfigurationsobjekts im Verzeichnis fest."},
		{"S_POSTINSTALL_SUMMARY", "Legen Sie die Version des Portalkonfigurationsobjekts im Verzeichnis fest."}
	 };


}
