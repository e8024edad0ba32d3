/*
 * Supplies the German-locale misc-files uninstall strings, chosen by the _de suffix; its keys must
 * match those MiscFilesUninstall reads, and any key missing here comes from the base bundle.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
 * 
 * Portal bundle for the Misc Files Uninstall strings.
 * Portal bundle for German.
 */
public class MiscFilesUninstallBundle_de extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return _contents;
    }

    static final Object[][] _contents = new Object[][]
    {
        {"MiscFilesUninstall_title", "Sonstige Dateien entfernen"},
        {"MiscFilesUninstall_description", "Sonstige Dateien werden entfernt..."},
        {"S_PREUNINSTALL_SUMMARY", "Sonstige Dateien entfernen"},
        {"S_POSTUNINSTALL_SUMMARY", "Sonstige Dateien wurden entfernt."}
    };
}
