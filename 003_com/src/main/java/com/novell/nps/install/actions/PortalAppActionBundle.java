/*
 * Default English strings for PortalAppAction: the status text set in execute.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PortalAppActionBundle extends ListResourceBundle {

	public Object [][] getContents() {
		return contents;
	}

	static final Object [][] contents = {
		{"PortalAppAction_description", "Reading the portal application..." }
	};
}
