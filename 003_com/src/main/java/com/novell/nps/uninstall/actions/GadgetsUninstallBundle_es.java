/*
 * Supplies the Spanish-locale gadget-uninstall strings, chosen by the _es suffix; its keys must
 * match those GadgetsUninstall reads, and any key missing here comes from the base bundle.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
 * 
 * Portal bundle for the Gadget Uninstall strings.
 * Portal bundle for Spanish.
 */
public class GadgetsUninstallBundle_es extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return _contents;
    }

    static final Object[][] _contents = new Object[][]
    {
        {"GadgetsUninstall_title", "Desinstalar subdispositivos"},
        {"GadgetsUninstall_description", "Desinstalando subdispositivos"},
        {"S_PREUNINSTALL_SUMMARY", "Desinstalar archivos de subdispositivos."},
        {"S_POSTUNINSTALL_SUMMARY", "Archivos de subdispositivos desinstalados."}
    };
}
