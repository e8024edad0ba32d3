/*
 * Spanish (es) variant of the servlet properties action strings: title, status description and the
 * pre/post-install summaries, keyed exactly as in the default bundle.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PortalServletPropertiesActionBundle_es extends ListResourceBundle {
	
	public Object [][] getContents() {
		return contents;
	}
	
	static final Object [][] contents = {

	{
		"PortalServletPropertiesAction_title" ,
		"Actualizar el archivo de configuración del portal"}
		,
	{
		"PortalServletPropertiesAction_description" ,
		"Actualizando el archivo de configuración del portal..."}
		,
	{
		"S_PREINSTALL_SUMMARY" ,
		"Actualizar el archivo de configuración del portal."}
		,
	{
		"S_POSTINSTALL_SUMMARY" ,
		"Archivo de configuración del portal actualizado."}
}
;
}
