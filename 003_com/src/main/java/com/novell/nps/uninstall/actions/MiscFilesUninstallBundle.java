/*
 * Supplies the default misc-files uninstall strings that MiscFilesUninstall looks up by key, used
 * when no locale variant matches or a variant lacks a key.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
 * 
 * Portal bundle for the Misc Files Uninstall strings.
 */
public class MiscFilesUninstallBundle extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return _contents;
    }

    static final Object[][] _contents = new Object[][]
    {
        {"MiscFilesUninstall_title", "Remove misc files"},
        {"MiscFilesUninstall_description", "Removing misc files..."},
        {"S_PREUNINSTALL_SUMMARY", "Remove miscellaneous files."},
        {"S_POSTUNINSTALL_SUMMARY", "Removed miscellaneous files."}
    };
}
