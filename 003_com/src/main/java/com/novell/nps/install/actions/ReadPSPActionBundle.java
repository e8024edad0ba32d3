/*
 * Default strings for ReadPSPAction, keyed by name; the description becomes the wizard status
 * while the properties file is read.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadPSPActionBundle extends ListResourceBundle
{
	public Object[][] getContents() { return contents; }

    static final Object[][] contents =
    {
		{"ReadPSPAction_title", "Read Portal Servlet properties"},
		{"ReadPSPAction_description", "Reading Portal Servlet properties..."}
    };        
}
