/*
 * Supplies the Italian-locale gadget-uninstall strings, chosen by the _it suffix; its keys must
 * match those GadgetsUninstall reads, and missing keys come from the base bundle.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
 * 
 * Portal bundle for the Gadget Uninstall strings.
 * Portal bundle for Italian.
 */
public class GadgetsUninstallBundle_it extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return _contents;
    }

    static final Object[][] _contents = new Object[][]
    {
        {"GadgetsUninstall_title", "Disinstalla gadget"},
        {"GadgetsUninstall_description", "Disinstallazione gadget in corso"},
        {"S_PREUNINSTALL_SUMMARY", "Disinstalla file gadget."},
        {"S_POSTUNINSTALL_SUMMARY", "File gadget disinstallati."}
    };
}
