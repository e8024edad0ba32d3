/*
 * Provides the default English strings for the summary panel: a title and pre- and post-operation
 * descriptions for each of install, uninstall and patch, headers for substep lists, and longer
 * follow-up instructions. ResourceBundle.getBundle returns this class when no locale-specific
 * variant matches. It is also the parent that the _de, _es, _fr and _it bundles fall back to for
 * any key they lack. Values are found by key, so row order matters only among duplicate keys.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ExtendedSummaryPanelBundle extends ListResourceBundle
{
    /**
     * ListResourceBundle calls this when it first builds its lookup map and then caches that map.
     * The shared static array is returned as is, so its rows must not be changed at runtime.
     */
    public Object[][] getContents( )
    {
        return contents;
    }
        
    /**
     * Rows are String key/value pairs, and a null in either makes the map build throw
     * NullPointerException. S_PREINSTALL_HEADER and S_POSTINSTALL_HEADER are listed twice with the
     * same text, so whichever row the map keeps gives the same result. Formattable values carry
     * HTML list and break tags and a {0} argument slot.
     */
    static final Object[][] contents =
    {
        {"ExtendedSummaryPanel_title-Install",	"Install Summary"},
        {"ExtendedSummaryPanel_description-PreInstall",	"Summary of install options:"},
        {"ExtendedSummaryPanel_description-PostInstall",	"Summary of install:"},
        {"ExtendedSummaryPanel_title-Uninstall",	"Uninstall Summary"},
        {"ExtendedSummaryPanel_description-PreUninstall",	"Summary of uninstall options:"},
        {"ExtendedSummaryPanel_description-PostUninstall",	"Summary of uninstall:"},
        {"ExtendedSummaryPanel_title-Patch",	"Install Summary"},
        {"ExtendedSummaryPanel_description-PrePatch",	"Summary of install options:"},
        {"ExtendedSummaryPanel_description-PostPatch",	"Summary of install:"},

        // substep headers
        {"S_PREINSTALL_HEADER",		"Additionally setup will:"},
        {"S_POSTINSTALL_HEADER",		"Setup also:"},
        {"S_PREUNINSTALL_HEADER",	"Additionally Uninstall will:"},
        {"S_POSTUNINSTALL_HEADER",	"Uninstall also:"},
        {"S_PREINSTALL_HEADER",		"Additionally setup will:"},
        {"S_POSTINSTALL_HEADER",		"Setup also:"},
                                        
        // formattable strings
        {"SF_INSTALL_TODO",
            "Before the portal can be used, you must:<br><ol>"
                + "<li>Stop the Web Server, Web App Server and the JVM.</li>"
                + "<li>Restart JVM, Web App Server and the Web Server.</li>"
                + "<li>Launch a browser and go to \"{0}\".</li>"
                + "<li>Login as the administrator.</li>"
                + "<li>Use the \"Administer the Portal\" button to begin administering the portal configuration.</li></ol>"},
        {"S_UPGRADE_TODO",
            "Before the portal can be used, you must:<br><ol>"
                + "<li>Stop the Web Server, Web App Server and the JVM.</li>"
                + "<li>Restart JVM, Web App Server and the Web Server.</li></ol><br><br>"
                + "Also, note that customized stylesheets have not been migrated. See documentation for details.<br>"},
        {"SF_UNINSTALL_TODO",
            "Only files installed by Novell Portal Services have been deleted.<br><br>You must delete any other files (e.g. stylesheet) from \"{0}\"."},
        {"SF_PATCH_TODO",
            "Before the portal can be used, you must:<br><ol>" +
            "<li>Stop the Web Server, Web App Server and the JVM.</li>" +
            "<li>Run the AltaVista install from {0}</li>" +
            "<li>Restart JVM, Web App Server and the Web Server.</li></ol>"},
    };
}
