/*
 * Supplies the default English texts for the portal configuration step, looked up by key: the
 * running status text and the create or upgrade summaries shown before and after installation.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PortalConfigObjectActionBundle extends ListResourceBundle {
    public Object[][] getContents() {
      return contents;
    }

    /**
     * Locale variants fall back to these entries; a key absent here and in the variant makes
     * getString throw MissingResourceException.
     */
    static final Object[][] contents = {
        {"PortalConfigObjectAction_title","Create Portal Config Object"},
        {"PortalConfigObjectAction_description", "Creating Portal Config Object..."},
        {"S_PREINSTALL_SUMMARY_CREATE","Create Portal Configuration Object in the Directory."},
        {"S_PREINSTALL_SUMMARY_UPGRADE","Upgrade Portal Configuration Object in the Directory."},
        {"S_POSTINSTALL_SUMMARY_CREATE","Created Portal Configuration Object in the Directory."},
        {"S_POSTINSTALL_SUMMARY_UPGRADE","Upgraded Portal Configuration Object in the Directory."}
    };
}
