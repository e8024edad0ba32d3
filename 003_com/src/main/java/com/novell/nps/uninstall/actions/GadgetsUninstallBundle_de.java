/*
 * Supplies the German-locale gadget-uninstall strings, chosen by the _de suffix; its keys must
 * match those GadgetsUninstall reads, and any key missing here comes from the base bundle.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
 * 
 * Portal bundle for the Gadget Uninstall strings.
 * Portal bundle for German.
 */
public class GadgetsUninstallBundle_de extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return _contents;
    }

    static final Object[][] _contents = new Object[][]
    {
        {"GadgetsUninstall_title", "Gadgets deinstallieren"},
        {"GadgetsUninstall_description", "Gadgets werden deinstalliert"},
        {"S_PREUNINSTALL_SUMMARY", "Gadget-Dateien deinstallieren"},
        {"S_POSTUNINSTALL_SUMMARY", "Gadget-Dateien wurden deinstalliert."}
    };
}
