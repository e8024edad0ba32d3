/*
 * Supplies Spanish text for the same four keys as the base bundle; getBundle selects it for a
 * Spanish locale.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/**
 * Spanish resource strings for WebServerNovonyxAction.
 */
public class WebServerNovonyxActionBundle_es extends ListResourceBundle 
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
		"Actualizar el Servidor Web empresarial de Novell"},
		{"WebServerNovonyxAction_description", 
		"Actualizando el Servidor Web empresarial de Novell..."},
		{"S_PREINSTALL_SUMMARY", 
		"Actualizar el archivo de configuración del Servidor Web empresarial de Novell."},
		{"S_POSTINSTALL_SUMMARY", 
		"Archivo de configuración del Servidor Web empresarial de Novell actualizado."},
	};
}
