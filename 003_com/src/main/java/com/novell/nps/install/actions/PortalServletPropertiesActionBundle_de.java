/*
 * German (de) variant of the servlet properties action strings, with the same four keys as the
 * default bundle; getBundle selects it for a German default locale.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PortalServletPropertiesActionBundle_de extends ListResourceBundle {
	
	public Object [][] getContents() {
		return contents;
	}
	
	static final Object [][] contents = {
	{
		"PortalServletPropertiesAction_title" ,
		"Portalkonfigurationsdatei aktualisieren"}
		,
	{
		"PortalServletPropertiesAction_description" ,
		"Portalkonfigurationsdatei wird aktualisiert..."}
		,
	{
		"S_PREINSTALL_SUMMARY" ,
		"Portalkonfigurationsdatei aktualisieren"}
		,
	{
		"S_POSTINSTALL_SUMMARY" ,
		"Portalkonfigurationsdatei wurde aktualisiert."}
}
;
}
