/*
 * Spanish variant of the ReadPCOAction strings, chosen by ResourceBundle.getBundle under a Spanish
 * default locale; it keeps the same keys.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadPCOActionBundle_es extends ListResourceBundle
{
	public Object[][] getContents() { return contents; }

    static final Object[][] contents =
    {
		{"ReadPCOAction_title", "Leer ajustes del objeto Configuración de portal..."},
		{"ReadPCOAction_description", "Leyendo ajustes del objeto Configuración de portal del Directorio"}
    };        
}
