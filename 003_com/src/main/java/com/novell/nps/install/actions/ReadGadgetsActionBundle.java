/*
 * Default English strings for the title and progress description of the action that reads gadget
 * DNs from the portal configuration object, used when no locale bundle matches.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadGadgetsActionBundle extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		{ "ReadGadgetsAction_title", "Read Gadget DNs from Portal Config Object" },
		{ "ReadGadgetsAction_description", "Reading Gadget DNs from Portal Config Object in Directory" }
	};
}
