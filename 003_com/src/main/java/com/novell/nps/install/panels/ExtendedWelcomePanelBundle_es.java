/*
 * Holds the Spanish welcome panel texts, selected for a Spanish locale, with the base bundle
 * answering any key not listed here.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class ExtendedWelcomePanelBundle_es extends ListResourceBundle {
    /**
     * Returns the shared static rows without copying them.
     */
    public Object[][] getContents() {
        return contents;
    }

    static final Object[][] contents = {
        { "ExtendedWelcomePanel_title-Install", "Instalación de los Servicios de portal de Novell" },
        { "ExtendedWelcomePanel_title-Uninstall",
                "Desinstalación de los Servicios de portal de Novell" },
        { "ExtendedWelcomePanel_title-SP2",
                "Instalación de Service Pack 2 para los Servicios de portal de Novell" },
        { "ExtendedWelcomePanel_description-Install",
                "Gracias por elegir los Servicios de portal de Novell" },
        { "ExtendedWelcomePanel_description-Uninstall",
                "Se procederá a la desinstalación de los Servicios de portal de Novell" },
        { "ExtendedWelcomePanel_description-SP2",
                "Se instalará Service Pack 2 para los Servicios de portal de Novell" },
        { "S_URL", "www.vendor.example" },
        { "S_COPYRIGHT",
                "© Copyright 2000-2001. Reservados todos los derechos." }
    };
}
