/*
 * French texts for the disconnect-server uninstall action, chosen by ResourceBundle for a French
 * locale, with the default bundle as fallback for missing keys.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
  * This should be translatable, as it will appear in the GUI
  */
public class DisconnectServerUninstallBundle_fr extends ListResourceBundle 
{
	/**
	 * Keys mirror the default bundle; getSummary concatenates the last-server warning here
	 * directly after the post-uninstall text.
	 */
	static final Object[][] contents = 
	{
		{ "DisconnectServerUninstall_title", "Retirer le serveur de l'objet Portail" },
		{ "DisconnectServerUninstall_description", "Retrait du serveur de l'objet Portail..." },
		
		{ DisconnectServerUninstall.S_PREUNINSTALL_SUMMARY, "Retirer le serveur de l'objet Portail dans l'Annuaire." },
		{ DisconnectServerUninstall.S_POSTUNINSTALL_SUMMARY, "Supprimé le serveur de l'objet Portail dans l'Annuaire." },
		{ DisconnectServerUninstall.S_LAST_SERVER, "AVERTISSEMENT : Le dernier serveur a été retiré de ce portail. Les objets Portail sont restés dans l'annuaire LDAP." },
	};
	
	/**
	 * Required method of ListResourceBundle
	 */
    public Object[][] getContents() 
	{
    	return contents;
	}
}
