/*
 * French text for the GadgetPackagesActionBundle family, which ResourceBundle lookup picks for a
 * French locale: a panel title, a status description, and the summary labels shown before and
 * after installing.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class GadgetPackagesActionBundle_fr extends ListResourceBundle {
    
    public Object[][] getContents() {
        return contents;
    }
    
    static final Object[][] contents = {    
      //panel titles
        { "GadgetPackagesAction_title",         "Installer les progiciels de gadget" },
        { "GadgetPackagesAction_description",   "Installation des progiciels de gadget" },
        { "S_PREINSTALL_SUMMARY",    "Installer les progiciels de gadget :" },
        { "S_POSTINSTALL_SUMMARY",   "Installé les progiciels de gadget:" },
    };
}
