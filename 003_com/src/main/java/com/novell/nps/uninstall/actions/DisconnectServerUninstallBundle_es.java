/*
 * Spanish texts for the disconnect-server uninstall action, chosen by ResourceBundle for a Spanish
 * locale, with the default bundle as fallback.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
  * This should be translatable, as it will appear in the GUI
  */
public class DisconnectServerUninstallBundle_es extends ListResourceBundle 
{
	/**
	 * The same five keys as the default bundle, with the summary keys taken from the action's
	 * constants so getSummary looks them up unchanged.
	 */
	static final Object[][] contents = 
	{
		{ "DisconnectServerUninstall_title", "Eliminar servidor de objeto Portal" },
		{ "DisconnectServerUninstall_description", "Eliminando servidor de objeto Portal..." },
		
		{ DisconnectServerUninstall.S_PREUNINSTALL_SUMMARY, "Eliminar servidor de objeto Portal en el Directorio." },
		{ DisconnectServerUninstall.S_POSTUNINSTALL_SUMMARY, "Se ha eliminado el servidor del objeto Portal en el Directorio." },
		{ DisconnectServerUninstall.S_LAST_SERVER, "ADVERTENCIA: el último servidor se ha eliminado de este portal. Los objetos Portal se han dejado en el Directorio LDAP." },
	};
	
	/**
	 * Required method of ListResourceBundle
	 */
    public Object[][] getContents() 
	{
    	return contents;
	}
}
