/*
 * Default texts for the disconnect-server uninstall action, used whenever no locale-specific
 * bundle supplies a key.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
  * This should be translatable, as it will appear in the GUI
  */
public class DisconnectServerUninstallBundle extends ListResourceBundle 
{
	/**
	 * Key and text pairs; the summary keys reuse the action's constants so getSummary finds them,
	 * and the last-server warning is appended straight after the post-uninstall text.
	 */
	static final Object[][] contents = 
	{
		{ "DisconnectServerUninstall_title", "Remove Server from Portal Object" },
		{ "DisconnectServerUninstall_description", "Removing Server from Portal Object..." },
		
		{ DisconnectServerUninstall.S_PREUNINSTALL_SUMMARY, "Remove Server from Portal Object in Directory." },
		{ DisconnectServerUninstall.S_POSTUNINSTALL_SUMMARY, "Removed Server from Portal Object in Directory." },
		{ DisconnectServerUninstall.S_LAST_SERVER, "WARNING: The last server has been removed from this Portal. Portal objects have been left in LDAP Directory." },
	};
	
	/**
	 * Required method of ListResourceBundle
	 */
    public Object[][] getContents() 
	{
    	return contents;
	}
}
