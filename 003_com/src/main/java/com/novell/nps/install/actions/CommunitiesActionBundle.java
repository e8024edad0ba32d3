/*
 * Supplies the default English strings, keyed by the names CommunitiesAction looks up, for wizard
 * status text and install summaries; ResourceBundle falls back to it when no locale variant
 * matches.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class CommunitiesActionBundle extends ListResourceBundle
{

	public java.lang.Object[][] getContents()
	{
		return contents;
	}

  	static final Object[][] contents =
  	{
		{ "CommunitiesAction_title", "Create Community Gadgets" },
		{ "CommunitiesAction_description", "Creating community gadgets" },
		{ "S_PREINSTALL_SUMMARY", "Install Community services." },
		{ "S_POSTINSTALL_SUMMARY", "Installed Community services." },
		{ "S_DESCRIPTION_DIRECTORY_WORK", "Finalizing support for Communities." },
  	};
}
