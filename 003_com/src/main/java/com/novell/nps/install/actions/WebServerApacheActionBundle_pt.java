/*
 * Portuguese strings for the Web Server Apache action, which the standard ResourceBundle lookup
 * chooses for Portuguese locales and reads by key.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/** A ListResouceBundle containing the custom properties for
 * the Web Server Apache action.
 */
public class WebServerApacheActionBundle_pt extends ListResourceBundle {
	
	/** Retrieves the property strings.
	 * @return A Bundle containing custom property strings.
	 */
	public Object[][] getContents() {
        return contents;
    }
    /**
     * ListResourceBundle reads this array through getContents, so adding a message means adding a
     * key-value row here and in every other language variant.
     */
    static final Object[][] contents = { 
    	{"WebServerApacheAction_title","Atualizar Apache Web Server"},
		{"WebServerApacheAction_description","Atualizando Apache Web Server..."},
		{"S_PREINSTALL_SUMMARY","Atualizar arquivo de configura\u00E7\u00E3o do Apache Web Server."},
		{"S_POSTINSTALL_SUMMARY","Arquivo de configura\u00E7\u00E3o do Apache Web Server atualizado."},

    };
}
