/*
 * Holds the English texts that WebServerNovonyxPanel reads through its static resourceBundle,
 * keyed by the panel's S_* constants plus its display name, title and description keys.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * WebServerNovonyxPanelBundle resource bundle. 
 *
 */
public class WebServerNovonyxPanelBundle extends ListResourceBundle
{

public Object[][] getContents() { return contents; }

    /**
     * Every key the panel asks for must be present, since getString throws
     * MissingResourceException otherwise. SF_CONF_PATH_EXAMPLE must keep its %s marker, and the
     * S_ERROR_FNF and S_ERROR_NO_WRITE texts end with a space because the panel appends a
     * directory and file name.
     */
    static final Object[][] contents =
    {
        { "WebServerNovonyxPanel_displayName", "NPS Web Server Novonyx Panel" },
        { "WebServerNovonyxPanel_title", "Configure NetWare Enterprise Web Server" },
        { "WebServerNovonyxPanel_description", "Please enter your Web Server info below:\n" },

        { "S_CONF_PATH_LABEL", "Path to Web Server config files:" },
        { "SF_CONF_PATH_EXAMPLE", "(e.g. \"%s\")"  },
        { "S_BUTTON_BROWSE", "..."  },

        { "S_PUBLISH_PATH_LABEL", "Path to User Publishing config files:" },
        { "S_PUBLISH_PATH_EXAMPLE", "(e.g. \"...\\Novonyx\\suitespot\\userdb\")" },

        { "S_PORTAL_ALIAS_LABEL", "Publishing Alias:" },

        { "S_ERROR_NO_ALIAS_TITLE", "Error" },
        { "S_ERROR_NO_ALIAS", "An alias for the portal must be specified." },

        { "S_ERROR_NO_WRITE_TITLE", "Error" },
        { "S_ERROR_NO_WRITE", "Can't write to configuration file: " },

        { "S_ERROR_FNF_TITLE", "Error" },
        { "S_ERROR_FNF", "Can't find configuration file: " },

        { "S_DEF_SERVER_NAME", "myserver"  },
        { "S_OK", "OK" }
    };

} // WebServerNovonyxPanelBundle
