/*
 * Italian title and status text for MkDirAction, chosen for an Italian locale; the keys mirror the
 * base bundle.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class MkDirActionBundle_it extends ListResourceBundle
{
	static final Object[][] contents =
			{
				{"MkDirAction_title", "Crea directory richieste"},
				{"MkDirAction_description", "Creazione directory richiesta in corso..."}
			};

	public Object[][] getContents()
	{
		return contents;
	}
}
