/*
 * Italian texts for the disconnect-server uninstall action, chosen by ResourceBundle for an
 * Italian locale; missing keys fall back to the default bundle.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
  * This should be translatable, as it will appear in the GUI
  */
public class DisconnectServerUninstallBundle_it extends ListResourceBundle 
{
	/**
	 * Keys mirror the default bundle, with the three summary keys coming from the action's
	 * constants; getSummary joins the post-uninstall text and the warning with no separator.
	 */
	static final Object[][] contents = 
	{
		{ "DisconnectServerUninstall_title", "Rimuovi server dall'oggetto Portale" },
		{ "DisconnectServerUninstall_description", "Rimozione del server dall'oggetto Portale in corso..." },
		
		{ DisconnectServerUninstall.S_PREUNINSTALL_SUMMARY, "Rimuovi server dall'oggetto Portal nella Directory." },
		{ DisconnectServerUninstall.S_POSTUNINSTALL_SUMMARY, "Server rimosso dall'oggetto Portal nella Directory." },
		{ DisconnectServerUninstall.S_LAST_SERVER, "AVVISO: Da questo portale è stato rimosso l'ultimo server. Gli oggetti Portale sono stati lasciati nella Directory LDAP." },
	};
	
	/**
	 * Required method of ListResourceBundle
	 */
    public Object[][] getContents() 
	{
    	return contents;
	}
}
