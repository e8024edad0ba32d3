/*
 * Supplies Portuguese text for the same four keys as the base bundle; getBundle selects it for a
 * Portuguese locale.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/**
 * Portuguese resource strings for WebServerNovonyxAction.
 */
public class WebServerNovonyxActionBundle_pt extends ListResourceBundle 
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
		"Atualizar Novell Enterprise Web Server"},
		{"WebServerNovonyxAction_description", 
		"Atualizando Novell Enterprise Web Server..."},
		{"S_PREINSTALL_SUMMARY", 
		"Atualizar arquivo de configuração do Novell Enterprise Web Server."},
		{"S_POSTINSTALL_SUMMARY", 
		"Arquivo de configuração do Novell Enterprise Web Server atualizado."},
	};
}
