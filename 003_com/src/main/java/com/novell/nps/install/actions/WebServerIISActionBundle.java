/*
 * English strings for the Web Server IIS action, loaded as the base bundle that
 * ResourceBundle.getBundle falls back to when no locale variant matches.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/** A ListResouceBundle containing the custom properties for
 * the Web Server IIS action.
 */
public class WebServerIISActionBundle extends ListResourceBundle {
	
	/** Retrieves the property strings.
	 * @return A Bundle containing custom property strings.
	 */
	public Object[][] getContents() {
        return contents;
    }
    /**
     * The action reads WebServerIISAction_description in execute and both summary keys in
     * getSummary, so renaming any of these keys breaks those lookups.
     */
    static final Object[][] contents = { 
    	{"WebServerIISAction_title","Update IIS Web Server"},
		{"WebServerIISAction_description","Updating IIS Web Server..."},
		{"S_PREINSTALL_SUMMARY","Update IIS Web Server configuration file."},
		{"S_POSTINSTALL_SUMMARY","Updated IIS Web Server configuration file."},

    };
}
