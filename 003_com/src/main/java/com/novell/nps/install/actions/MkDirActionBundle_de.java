/*
 * German title and status text for MkDirAction, chosen for a German locale; the keys must match
 * the base bundle.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class MkDirActionBundle_de extends ListResourceBundle
{
	static final Object[][] contents =
		{
			{"MkDirAction_title", "Erforderliche Verzeichnisse erstellen"},
			{"MkDirAction_description", "Erforderliches Verzeichnis wird erstellt..."}
		};

	public Object[][] getContents()
	{
		return contents;
	}
}
