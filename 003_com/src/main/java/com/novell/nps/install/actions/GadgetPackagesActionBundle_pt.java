/*
 * Portuguese text for the GadgetPackagesActionBundle family, which ResourceBundle lookup picks for
 * a Portuguese locale: a panel title, a status description, and pre- and post-install summary
 * labels.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class GadgetPackagesActionBundle_pt extends ListResourceBundle {
    
    public Object[][] getContents() {
        return contents;
    }
    
    static final Object[][] contents = {    
      //panel titles
        { "GadgetPackagesAction_title",         "Instalar Pacotes de Gadgets" },
        { "GadgetPackagesAction_description",   "Instalando Pacotes de Gadgets" },
        { "S_PREINSTALL_SUMMARY",    "Instalar Pacotes de Gadgets:" },
        { "S_POSTINSTALL_SUMMARY",   "Pacotes do Gadget Instalados:" },
    };
}
