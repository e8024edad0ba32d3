/*
 * Supplies French text for the same four keys as the base bundle; getBundle selects it for a
 * French locale.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/**
 * French resource strings for WebServerNovonyxAction.
 */
public class WebServerNovonyxActionBundle_fr extends ListResourceBundle 
{
	public Object[][] getContents() 
	{
		return contents;
	}

	/**
	 * Any key left out here is taken from the base bundle; the accented letters require the
	 * compiler to read the source in its actual encoding.
	 */
	static final Object[][] contents = 
	{
		{"WebServerNovonyxAction_title", 
		"Mettre à jour Novell Enterprise Web Server"},
		{"WebServerNovonyxAction_description", 
		"Mise à jour de Novell Enterprise Web Server... "},
		{"S_PREINSTALL_SUMMARY", 
		"Mettre à jour le fichier de configuration de Novell Enterprise Web Server."},
		{"S_POSTINSTALL_SUMMARY", 
		"Mis à jour le fichier de configuration de Novell Enterprise Web Server."},
	};
}
