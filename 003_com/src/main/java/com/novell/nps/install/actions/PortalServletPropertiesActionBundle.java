/*
 * Default English strings for PortalServletPropertiesAction: the title, the status text set in
 * execute and the pre/post-install summaries returned by getSummary. Locale variants fall back to
 * these keys.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PortalServletPropertiesActionBundle extends ListResourceBundle {
	
	public Object [][] getContents() {
		return contents;
	}
	
	static final Object [][] contents = {

	{
         "PortalServletPropertiesAction_title",
         "Update Portal Configuration file"
    },
    {
        "PortalServletPropertiesAction_description",
        "Updating Portal Configuration file..."
    },
	{
        "S_PREINSTALL_SUMMARY",
        "Update Portal configuration file."
    },
	{
        "S_POSTINSTALL_SUMMARY",
        "Updated Portal configuration file."
    }
};
}
