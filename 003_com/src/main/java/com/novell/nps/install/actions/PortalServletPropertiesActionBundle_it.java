/*
 * Italian (it) variant of the servlet properties action strings, with title, status description
 * and pre/post-install summary keys matching the default bundle.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PortalServletPropertiesActionBundle_it extends ListResourceBundle {
	
	public Object [][] getContents() {
		return contents;
	}
	
	static final Object [][] contents = {
	{
		"PortalServletPropertiesAction_title" ,
		"Aggiorna file di configurazione portale"}
		,
	{
		"PortalServletPropertiesAction_description" ,
		"Aggiornamento  file di configurazione portale in corso..."}
		,
	{
		"S_PREINSTALL_SUMMARY" ,
		"Aggiorna file di configurazione portale."}
		,
	{
		"S_POSTINSTALL_SUMMARY" ,
		"File di configurazione portale aggiornato."}
}
;
}
