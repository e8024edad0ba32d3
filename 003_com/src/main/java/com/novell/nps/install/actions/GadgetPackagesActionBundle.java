package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

/**
 * Supplies the English title, status text and two summary headings that the gadget package action
 * looks up by key; each heading goes in front of getSummary's HTML package list.
 */
public class GadgetPackagesActionBundle extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][] contents = { 
		{"GadgetPackagesAction_title", "Install Gadget Packages" },
		{"GadgetPackagesAction_description", "Installing Gadget Packages" },
		{"S_PREINSTALL_SUMMARY", "Install Gadget Packages:" },
		{"S_POSTINSTALL_SUMMARY", "Installed Gadget Packages:" }
	};
}
