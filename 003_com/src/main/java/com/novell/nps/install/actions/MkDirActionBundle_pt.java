/*
 * Portuguese title and status text for MkDirAction, chosen for a Portuguese locale; the keys
 * mirror the base bundle.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class MkDirActionBundle_pt extends ListResourceBundle
{
	static final Object[][] contents =
			{
				{"MkDirAction_title", "Criar Diret\u00f3rios Exigidos"},
				{"MkDirAction_description", "Criando Diret\u00f3rio Exigido..."}
			};

	public Object[][] getContents()
	{
		return contents;
	}
}
