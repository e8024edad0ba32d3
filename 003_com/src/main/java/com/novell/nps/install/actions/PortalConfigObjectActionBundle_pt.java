/*
 * Supplies Portuguese (pt) strings for the portal configuration object action, looked up by key
 * through ListResourceBundle; accented letters are written as Unicode escapes so the source stays
 * ASCII.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PortalConfigObjectActionBundle_pt extends ListResourceBundle {
	
	public Object [][] getContents() {
		return contents;
	}
	
	/**
	 * The summary keys come in CREATE and UPGRADE pairs for the pre- and post-install stages,
	 * unlike the single summary key per stage in the servlet properties bundles.
	 */
	static final Object [][] contents = {

	{
		"PortalConfigObjectAction_title" ,
		"Criar Objeto Configura\u00e7\u00e3o do Portal"}
		,
	{
		"PortalConfigObjectAction_description" ,
		"Criando Objeto Configura\u00e7\u00e3o do Portal..."}
		,
	{
		"S_PREINSTALL_SUMMARY_CREATE" ,
		"Criar Objeto Configura\u00e7\u00e3o do Portal no Diret\u00f3rio."}
		,
	{
		"S_PREINSTALL_SUMMARY_UPGRADE" ,
		"Upgrade do Objeto Configura\u00e7\u00e3o do Portal no Diret\u00f3rio."}
		,
	{
		"S_POSTINSTALL_SUMMARY_CREATE" ,
		"Criado Objeto Configura\u00e7\u00e3o do Portal no Diret\u00f3rio."}
		,
	{
		"S_POSTINSTALL_SUMMARY_UPGRADE" ,
		"Upgrade do Objeto Configura\u00e7\u00e3o do Portal no Diret\u00f3rio conclu\u00eddo."}
}
;
}
