/*
 * Spanish title and status text for MkDirAction, chosen for a Spanish locale; the keys mirror the
 * base bundle.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class MkDirActionBundle_es extends ListResourceBundle
{
	static final Object[][] contents =
			{
				{"MkDirAction_title", "Crear los directorios necesarios"},
				{"MkDirAction_description", "Creando el directorio necesario..."}
			};

	public Object[][] getContents()
	{
		return contents;
	}
}
