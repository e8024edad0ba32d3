/*
 * German text for the GadgetPackagesActionBundle family, which ResourceBundle lookup picks for a
 * German locale: a panel title, a status description, and the labels shown before and after
 * installing.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class GadgetPackagesActionBundle_de extends ListResourceBundle {
    
    public Object[][] getContents() {
        return contents;
    }
    
    static final Object[][] contents = {    
      //panel titles
        { "GadgetPackagesAction_title",         "Gadget-Pakete installieren" },
        { "GadgetPackagesAction_description",   "Gadget-Pakete werden installiert" },
        { "S_PREINSTALL_SUMMARY",    "Gadget-Pakete installieren:" },
        { "S_POSTINSTALL_SUMMARY",   "Installierte Gadget-Pakete:" },
    };
}
