/*
 * Supplies Italian text for the same four keys as the base bundle; getBundle selects it for an
 * Italian locale.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/**
 * Italian resource strings for WebServerNovonyxAction.
 */
public class WebServerNovonyxActionBundle_it extends ListResourceBundle 
{
	public Object[][] getContents() 
	{
		return contents;
	}

	/**
	 * Any key left out here is taken from the base bundle, so the key names must match the base
	 * class exactly.
	 */
	static final Object[][] contents = 
	{
		{"WebServerNovonyxAction_title", 
		"Aggiorna Novell Enterprise Web Server"},
		{"WebServerNovonyxAction_description", 
		"Aggiornamento Novell Enterprise Web Serve in corso..."},
		{"S_PREINSTALL_SUMMARY", 
		"Aggiorna file di configurazione Novell Enterprise Web Server."},
		{"S_POSTINSTALL_SUMMARY", 
		"File di configurazione Novell Enterprise Web Server aggiornato."},
	};
}
