/*
 * English default text for GadgetsAction: a title, the status description that execute shows
 * before each gadget's short class name, and four summary lines that getSummary picks by phase and
 * by create or upgrade.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class GadgetsActionBundle extends ListResourceBundle {
    
    public Object[][] getContents() {
        return contents;
    }
    
    static final Object[][] contents = {    
      //panel titles
        { "GadgetsAction_title",         "Create System Gadgets" },
        { "GadgetsAction_description",   "Creating system gadgets" },
        { "S_PREINSTALL_SUMMARY_CREATE",    "Create System Gadgets." },
        { "S_PREINSTALL_SUMMARY_UPGRADE",    "Update System Gadgets." },
        { "S_POSTINSTALL_SUMMARY_CREATE",   "Created System Gadgets." },
        { "S_POSTINSTALL_SUMMARY_UPGRADE",   "Updated System Gadgets." },
    };
}
