/*
 * Supplies German text for the same four keys as the base bundle; getBundle selects it for a
 * German locale.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/**
 * German resource strings for WebServerNovonyxAction.
 */
public class WebServerNovonyxActionBundle_de extends ListResourceBundle 
{
	public Object[][] getContents() 
	{
		return contents;
	}

	/**
	 * Any key left out here is taken from the base bundle; the ü requires the compiler to read the
	 * source in its actual encoding.
	 */
	static final Object[][] contents = 
	{
		{"WebServerNovonyxAction_title", 
		"Novell Enterprise Web Server aktualisieren"},
		{"WebServerNovonyxAction_description", 
		"Novell Enterprise Web Server wird aktualisiert..."},
		{"S_PREINSTALL_SUMMARY", 
		"Konfigurationsdatei für Novell Enterprise Web Server aktualisieren"},
		{"S_POSTINSTALL_SUMMARY", 
		"Konfigurationsdatei für Novell Enterprise Web Server wurde aktualisiert."},
	};
}
