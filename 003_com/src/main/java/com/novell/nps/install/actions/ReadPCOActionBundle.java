/*
 * Default strings for ReadPCOAction, keyed by name; the description becomes the wizard status
 * while the PCO is read.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadPCOActionBundle extends ListResourceBundle
{
	public Object[][] getContents() { return contents; }

    static final Object[][] contents =
    {
		{"ReadPCOAction_title", "Read Settings from Portal Config Object..."},
		{"ReadPCOAction_description", "Reading settings from Portal Config Object in Directory"}
    };        
}
