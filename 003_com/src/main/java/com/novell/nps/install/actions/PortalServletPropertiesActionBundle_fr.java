/*
 * French (fr) variant of the servlet properties action strings, using the same four keys as the
 * default bundle; accented letters are written as Unicode escapes.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PortalServletPropertiesActionBundle_fr extends ListResourceBundle {
	
	public Object [][] getContents() {
		return contents;
	}
	
	static final Object [][] contents = {

	{
		"PortalServletPropertiesAction_title" ,
		"Mettre \u00e0 jour le fichier de configuration du portail"}
		,
	{
		"PortalServletPropertiesAction_description" ,
		"Mise \u00e0 jour du fichier de configuration du portail..."}
		,
	{
		"S_PREINSTALL_SUMMARY" ,
		"Mettre \u00e0 jour le fichier de configuration du portail."}
		,
	{
		"S_POSTINSTALL_SUMMARY" ,
		"Mis \u00e0 jour le fichier de configuration du portail."}
}
;
}
