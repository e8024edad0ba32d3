/*
 * Supplies the Portuguese-locale gadget-uninstall strings, chosen by the _pt suffix; its keys must
 * match those GadgetsUninstall reads, and any key missing here comes from the base bundle.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
 * 
 * Portal bundle for the Gadget Uninstall strings.
 * Portal bundle for Portuguese.
 */
public class GadgetsUninstallBundle_pt extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return _contents;
    }

    static final Object[][] _contents = new Object[][]
    {
        {"GadgetsUninstall_title", "Desinstalar Gadgets"},
        {"GadgetsUninstall_description", "Desinstalando Gadgets"},
        {"S_PREUNINSTALL_SUMMARY", "Desinstalar arquivos do Gadget."},
        {"S_POSTUNINSTALL_SUMMARY", "Arquivos do Gadget desinstalados."}
    };
}
