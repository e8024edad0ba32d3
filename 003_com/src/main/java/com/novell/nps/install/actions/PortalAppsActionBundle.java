/*
 * Default English strings for PortalAppsAction: the status text set in execute and the
 * pre/post-install headings of getSummary.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PortalAppsActionBundle extends ListResourceBundle {

	public Object [][] getContents() {
		return contents;
	}

	static final Object [][] contents = {
		{"PortalAppsAction_description", "Installing the portal application gadgets..." },
		{"S_PREINSTALL_SUMMARY", "Install Portal Application:" },
		{"S_POSTINSTALL_SUMMARY", "Installed Portal Application:" }
	};
}
