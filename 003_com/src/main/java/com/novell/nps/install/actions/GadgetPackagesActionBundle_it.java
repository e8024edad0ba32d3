/*
 * Italian text for the GadgetPackagesActionBundle family, which ResourceBundle lookup picks for an
 * Italian locale: a panel title, a status description, and pre- and post-install summary labels.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class GadgetPackagesActionBundle_it extends ListResourceBundle {
    
    public Object[][] getContents() {
        return contents;
    }
    
    static final Object[][] contents = {    
      //panel titles
        { "GadgetPackagesAction_title",         "Installa pacchetti gadget" },
        { "GadgetPackagesAction_description",   "Installazione pacchetti gadget" },
        { "S_PREINSTALL_SUMMARY",    "Installa pacchetti gadget:" },
        { "S_POSTINSTALL_SUMMARY",   "Pacchetti gadget installati:" },
    };
}
