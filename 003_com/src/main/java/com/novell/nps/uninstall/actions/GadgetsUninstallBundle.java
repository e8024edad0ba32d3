/*
 * Supplies the default gadget-uninstall strings that GadgetsUninstall looks up by key, used when
 * no locale variant matches or a variant lacks a key.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
 * 
 * Portal bundle for the Gadget Uninstall strings.
 */
public class GadgetsUninstallBundle extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return _contents;
    }

    static final Object[][] _contents = new Object[][]
    {
        {"GadgetsUninstall_title", "Uninstall Gadgets"},
        {"GadgetsUninstall_description", "Uninstalling Gadgets"},
        {"S_PREUNINSTALL_SUMMARY", "Uninstall Gadget files."},
        {"S_POSTUNINSTALL_SUMMARY", "Uninstalled Gadget files."}
    };
}
