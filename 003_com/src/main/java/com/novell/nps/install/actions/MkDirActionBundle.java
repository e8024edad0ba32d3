/*
 * Default English title and status text for MkDirAction; execute reads MkDirAction_description by
 * key.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class MkDirActionBundle extends ListResourceBundle
{
	static final Object[][] contents =
		{
			{"MkDirAction_title", "Make Required Directories"},
			{"MkDirAction_description", "Making Required Directory..."}
		};

	public Object[][] getContents()
	{
		return contents;
	}
}
