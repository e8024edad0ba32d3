/*
 * Spanish text for the GadgetPackagesActionBundle family, which ResourceBundle lookup picks for a
 * Spanish locale: a panel title, a status description, and the summary labels shown before and
 * after installing.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class GadgetPackagesActionBundle_es extends ListResourceBundle {
    
    public Object[][] getContents() {
        return contents;
    }
    
    static final Object[][] contents = {    
      //panel titles
        { "GadgetPackagesAction_title",         "Instalar paquetes de subdispositivos" },
        { "GadgetPackagesAction_description",   "Instalando los paquetes de subdispositivos" },
        { "S_PREINSTALL_SUMMARY",    "Instalar paquetes de subdispositivos:" },
        { "S_POSTINSTALL_SUMMARY",   "Paquetes de subdispositivos instalados:" },
    };
}
