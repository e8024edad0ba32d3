/*
 * German texts for the disconnect-server uninstall action; ResourceBundle falls back to the
 * default bundle for any key missing here.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
  * This should be translatable, as it will appear in the GUI
  */
public class DisconnectServerUninstallBundle_de extends ListResourceBundle 
{
	/**
	 * Keys must match the default bundle exactly, as the summary entries do by reusing the
	 * action's constants; only the texts are translated.
	 */
	static final Object[][] contents = 
	{
		{ "DisconnectServerUninstall_title", "Server aus Portalobjekt entfernen" },
		{ "DisconnectServerUninstall_description", "Server wird aus Portalobjekt entfernt..." },
		
		{ DisconnectServerUninstall.S_PREUNINSTALL_SUMMARY, "Server aus Portalobjekt im Verzeichnis entfernen." },
		{ DisconnectServerUninstall.S_POSTUNINSTALL_SUMMARY, "Server wurde aus Portalobjekt im Verzeichnis entfernt." },
		{ DisconnectServerUninstall.S_LAST_SERVER, "ACHTUNG: Der letzte Server wurde aus diesem Portal entfernt. Portalobjekte wurden im LDAP-Verzeichnis gelassen." },
	};
	
	/**
	 * Required method of ListResourceBundle
	 */
    public Object[][] getContents() 
	{
    	return contents;
	}
}
