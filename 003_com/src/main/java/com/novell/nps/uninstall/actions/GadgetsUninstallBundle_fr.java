/*
 * Supplies the French-locale gadget-uninstall strings, chosen by the _fr suffix; its keys must
 * match those GadgetsUninstall reads, and any key missing here comes from the base bundle.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
 * 
 * Portal bundle for the Gadget Uninstall strings.
 * Portal bundle for French.
 */
public class GadgetsUninstallBundle_fr extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return _contents;
    }

    static final Object[][] _contents = new Object[][]
    {
        {"GadgetsUninstall_title", "Désinstaller les gadgets"},
        {"GadgetsUninstall_description", "Désinstallation des gadgets"},
        {"S_PREUNINSTALL_SUMMARY", "Désinstaller les fichiers de gadget."},
        {"S_POSTUNINSTALL_SUMMARY", "Désinstallé les fichiers de gadget."}
    };
}
