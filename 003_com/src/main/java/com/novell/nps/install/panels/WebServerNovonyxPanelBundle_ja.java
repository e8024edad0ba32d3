/*
 * Supplies Japanese display texts for a web server configuration panel as a fixed key-to-text
 * table, which ResourceBundle lookups read through getContents. Keys with an SF_ prefix carry a
 * {0} or %s placeholder that a caller fills with a file path, while S_ keys are shown as they stand. The
 * title and description keys follow the ClassName_title and ClassName_description pattern that
 * WebServerPanel's constructor uses for its own bundle.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 *  Japanese resource bundle for the NetWare Enterprise Web Server config panel.
 */
public class WebServerNovonyxPanelBundle_ja extends ListResourceBundle
{
    /**
     * Returns the shared static array itself rather than a copy, and ListResourceBundle builds its
     * key lookup from it.
     */
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * Each row pairs a key with its text. If a key appears twice, ListResourceBundle keeps the
     * later row. A key not in this table makes getString fall back to a parent bundle or throw
     * MissingResourceException.
     */
    static final Object[][] contents =
    {
        { "WebServerNovonyxPanel_title", "NetWare Enterprise Web Server\u306e\u8A2D\u5B9A" }, //$NON-NLS-1$
		{ "WebServerNovonyxPanel_description", "Web\u30B5\u30FC\u30D0\u306E\u60C5\u5831\u3092\u5165\u529B\u3057\u3066\u304F\u3060\u3055\u3044:\n" }, //$NON-NLS-1$
        { "S_CONF_PATH_LABEL", "Web\u30B5\u30FC\u30D0\u8A2D\u5B9A\u30D5\u30A1\u30A4\u30EB\u3078\u306E\u30D1\u30B9:" }, //$NON-NLS-1$
        { "SF_CONF_PATH_EXAMPLE", "(\u4F8B:  \"%s\")" }, //$NON-NLS-1$
        { "S_BUTTON_BROWSE", "..." }, //$NON-NLS-1$
        { "S_PUBLISH_PATH_LABEL", "\u30E6\u30FC\u30B6\u767A\u884C\u8A2D\u5B9A\u30D5\u30A1\u30A4\u30EB\u3078\u306E\u30D1\u30B9:" }, //$NON-NLS-1$
        { "S_PUBLISH_PATH_EXAMPLE", "(\u4F8B: \u300C...\\Novonyx\\suitespot\\userdb\u300D)" }, //$NON-NLS-1$
        { "S_PORTAL_ALIAS_LABEL", "\u767A\u884C\u7528\u306E\u5225\u540D:" }, //$NON-NLS-1$
        { "S_ERROR_NO_ALIAS_TITLE",            "\u30A8\u30E9\u30FC" },  //$NON-NLS-1$
        { "S_ERROR_NO_ALIAS",            "\u30DD\u30FC\u30BF\u30EB\u306E\u5225\u540D\u3092\u6307\u5B9A\u3059\u308B\u5FC5\u8981\u304C\u3042\u308A\u307E\u3059\u3002" },  //$NON-NLS-1$
        { "S_ERROR_NO_WRITE_TITLE",            "\u30A8\u30E9\u30FC" },  //$NON-NLS-1$
        { "SF_ERROR_NO_WRITE",            "\u8A2D\u5B9A\u30D5\u30A1\u30A4\u30EB\"{0}\"\u306B\u66F8\u304D\u8FBC\u3081\u307E\u305B\u3093" },  //$NON-NLS-1$
        { "S_ERROR_FNF_TITLE",  "\u30A8\u30E9\u30FC" },  //$NON-NLS-1$
        { "SF_ERROR_FNF",  "\u8A2D\u5B9A\u30D5\u30A1\u30A4\u30EB\"{0}\"\u304C\u898B\u3064\u304B\u308A\u307E\u305B\u3093\uFF1A" },  //$NON-NLS-1$
		{ "S_DEF_SERVER_NAME",  "myserver" }, //$NON-NLS-1$
		{ "S_OK",  "OK" }, //$NON-NLS-1$
    };
}
