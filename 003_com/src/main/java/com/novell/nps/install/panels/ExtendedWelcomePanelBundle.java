/*
 * Gives the default English welcome texts, used when no bundle for the current locale exists or a
 * localized bundle lacks a key.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ExtendedWelcomePanelBundle extends ListResourceBundle {
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Title and description each come in Install, Uninstall and SP2 variants, chosen by key
     * suffix; S_URL and S_COPYRIGHT match the constants that ExtendedWelcomePanel uses for its
     * bottom labels.
     */
    static final Object[][] contents = {
        { "ExtendedWelcomePanel_title-Install", "Novell Portal Services Install" },
        { "ExtendedWelcomePanel_title-Uninstall",
                "Novell Portal Services Uninstall" },
        { "ExtendedWelcomePanel_title-SP2",            
                "Novell Portal Services Service Pack 2 Install" },        
        { "ExtendedWelcomePanel_description-Install",
                "Thank you for selecting Novell Portal Services" },
        { "ExtendedWelcomePanel_description-Uninstall",
                "This will Uninstall Novell Portal Services" },
        { "ExtendedWelcomePanel_description-SP2",                
                "This will Install Novell Portal Services Service Pack 2" },        
        { "S_URL", "www.vendor.example" },
        { "S_COPYRIGHT",
                "\u00A9 Copyright 2000-2002, All rights reserved" }
    };
}
