/*
 * Portuguese (pt) variant of the servlet properties action strings, keyed exactly as the default
 * bundle; accented letters are written as Unicode escapes for ASCII-only source.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PortalServletPropertiesActionBundle_pt extends ListResourceBundle {
	
	public Object [][] getContents() {
		return contents;
	}
	
	static final Object [][] contents = {

	{
		"PortalServletPropertiesAction_title" ,
		"Atualizar arquivo de configura\u00e7\u00e3o do Portal"}
		,
	{
		"PortalServletPropertiesAction_description" ,
		"Atualizando arquivo de configura\u00e7\u00e3o do Portal..."}
		,
	{
		"S_PREINSTALL_SUMMARY" ,
		"Atualizar arquivo de configura\u00e7\u00e3o do Portal."}
		,
	{
		"S_POSTINSTALL_SUMMARY" ,
		"Arquivo de configura\u00e7\u00e3o do Portal atualizado."}
}
;
}
