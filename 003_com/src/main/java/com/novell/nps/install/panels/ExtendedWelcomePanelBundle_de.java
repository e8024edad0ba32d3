/*
 * Holds the German welcome panel texts, which ResourceBundle.getBundle picks for a German locale,
 * with ExtendedWelcomePanelBundle as the parent for absent keys.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ExtendedWelcomePanelBundle_de extends ListResourceBundle {
    /**
     * Returns the static table itself; ListResourceBundle builds its key lookup from it.
     */
    public Object[][] getContents() {
        return contents;
    }

    static final Object[][] contents = {
        { "ExtendedWelcomePanel_title-Install", "Novell Portal Services - Installation" },
        { "ExtendedWelcomePanel_title-Uninstall",
                "Novell Portal Services - Deinstallation" },
        { "ExtendedWelcomePanel_title-SP2",            
                "Novell Portal Services Service Pack 2 - Installation" },        
        { "ExtendedWelcomePanel_description-Install",
                "Vielen Dank f\u00FCr Ihr Vertrauen in Novell Portal Services" },
        { "ExtendedWelcomePanel_description-Uninstall",
                "Hiermit wird Novell Portal Services deinstalliert" },
        { "ExtendedWelcomePanel_description-SP2",                
                "Hiermit wird Novell Portal Services Service Pack 2 installiert" },        
        { "S_URL", "www.vendor.example" },
        { "S_COPYRIGHT",
                "\u00A9 Copyright 2000-2001, Alle Rechte vorbehalten" }
    };
}
