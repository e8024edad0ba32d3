/*
 * Supplies the base English strings for the four keys WebServerNovonyxAction uses; getBundle falls
 * back to this class when no language variant matches or when a variant lacks a key.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/**
 * Resource strings for WebServerNovonyxAction.
 */
public class WebServerNovonyxActionBundle extends ListResourceBundle 
{
	public Object[][] getContents() 
	{
		return contents;
	}

	/**
	 * Keys must match the lookups exactly: execute reads the description key, getSummary the two
	 * summary keys.
	 */
	static final Object[][] contents = 
	{
		{"WebServerNovonyxAction_title", 
		"Update Novell Enterprise Web Server"},
		{"WebServerNovonyxAction_description", 
		"Updating Novell Enterprise Web Server..."},
		{"S_PREINSTALL_SUMMARY", 
		"Update Novell Enterprise Web Server configuration file."},
		{"S_POSTINSTALL_SUMMARY", 
		"Updated Novell Enterprise Web Server configuration file."},
	};
}
