/*
 * Portuguese strings for the Web Server IIS action, which the standard ResourceBundle lookup
 * prefers over the base bundle for Portuguese locales.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/** A ListResouceBundle containing the custom properties for
 * the Web Server IIS action.
 */
public class WebServerIISActionBundle_pt extends ListResourceBundle {
	
	/** Retrieves the property strings.
	 * @return A Bundle containing custom property strings.
	 */
	public Object[][] getContents() {
        return contents;
    }
    /**
     * ListResourceBundle reads this array through getContents, so new messages need a row here as
     * well as in the base bundle.
     */
    static final Object[][] contents = { 
    	{"WebServerIISAction_title","Atualizar IIS Web Server"},
		{"WebServerIISAction_description","Atualizando IIS Web Server..."},
		{"S_PREINSTALL_SUMMARY","Atualizar arquivo de configura\u00E7\u00E3o do IIS Web Server."},
		{"S_POSTINSTALL_SUMMARY","Arquivo de configura\u00E7\u00E3o do IIS Web Server atualizado."},

    };
}
