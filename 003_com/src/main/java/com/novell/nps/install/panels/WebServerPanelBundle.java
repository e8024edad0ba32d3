/*
 * Holds the default texts for the web server address page, keyed by the strings WebServerPanel
 * defines as constants. Plain S_ texts are read with getString. Entries with {0} or {1} are filled
 * by the panel through $L expressions with the server address, a file name or an installed
 * version.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 *  Resource bundle for the web server panel.
 */
public class WebServerPanelBundle extends ListResourceBundle 
{
    /**
     * Returns the static table as it is, and ListResourceBundle builds its lookup from it.
     */
    public Object[][] getContents() 
    {
        return contents;
    }

    /**
     * The Yes and No texts serve both as dialog options and as what the panel compares a reply
     * against, so they must stay distinct. The _title and _description keys must match the panel's
     * simple class name.
     */
    static final Object[][] contents = 
    {
		{ "WebServerPanel_title", "Enter Web Server Information" }, //$NON-NLS-1$
		{ "WebServerPanel_description", "Enter Destination Server:\n" }, //$NON-NLS-1$
		{ "S_SERVER_ADDRESS_LABEL", "Web Server Address:" }, //$NON-NLS-1$
		{ "S_SERVER_ADDRESS_EXAMPLE", "(e.g. \"myserver.example\" or \"203.0.113.135\")" }, //$NON-NLS-1$
		{ "S_QUERY_UPGRADE_TITLE", "Upgrade?" }, //$NON-NLS-1$
		{ "S_QUERY_UPGRADE", "Found previous installation of Novell Portal Services.\nDo you wish to upgrade?" }, //$NON-NLS-1$
		{ "S_ERROR_SERVER_ACCESS_TITLE", "Error" }, //$NON-NLS-1$
		{ "S_ERROR_SERVER_ACCESS", "Cannot find Web Server \"{0}\"." }, //$NON-NLS-1$
		{ "S_ERROR_NOT_UPGRADEABLE_TITLE", "Error" }, //$NON-NLS-1$
		{ "S_ERROR_NOT_UPGRADEABLE", "{0} does not contain a valid installation of Novell Portal Services.  Please specify the path to the licensed installation file." }, //$NON-NLS-1$
		{ "S_ERROR_NOT_UPGRADEABLE_INSTALL_TITLE", "Error" }, //$NON-NLS-1$
		{ "SF_ERROR_NOT_UPGRADEABLE_INSTALL", "{0} is not an upgradeable version of Novell Portal Services.  Would you like to select another installation file?" }, //$NON-NLS-1$
		{ "S_ERROR_VERSION_TOO_SMALL_TITLE", "Error" }, //$NON-NLS-1$
		{ "SF_ERROR_VERSION_TOO_SMALL", "The server {0} has an installation of\nNovell Portal Services {1}\n\nIt must be upgraded or removed before this version can be installed." }, //$NON-NLS-1$
		{ "S_OK", "OK" }, //$NON-NLS-1$
		{ "S_YES", "Yes" }, //$NON-NLS-1$
		{ "S_NO", "No" }, //$NON-NLS-1$
    };
}
