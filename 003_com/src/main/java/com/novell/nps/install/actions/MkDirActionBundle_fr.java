package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class MkDirActionBundle_fr extends ListResourceBundle
{
	static final Object[][] contents =
			{
				{"MkDirAction_title", "Cr\u00E9er les r\u00E9pertoires requis"},
				{"MkDirAction_description", "Cr\u00E9ation du r\u00E9pertoire requis..."}
			};

	public Object[][] getContents()
	{
		return contents;
	}
}
