/*
 * English text for UserContextsPanel, which ResourceBundle looks up by the keys the panel builds
 * from its class name and by its S_ constants.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * This ListResourceBundle has all of the strings specific to "UserContextsPanel".
 */
public class UserContextsPanelBundle extends ListResourceBundle {


    /**
     * Each row is a key and its text. The locale bundles reuse these keys, and any key a locale
     * lacks falls back to this table through the ResourceBundle parent chain. The \n sequences
     * split the error messages into lines, with a blank line between them.
     */
    static final Object[][] contents = {
            {"UserContextsPanel_title", 
                "Select User Contexts"},
            {"UserContextsPanel_description", "Please select the contexts where Directory user objects are. NOTE: all sub-contexts of the contexts added will inherit the necessary changes.\n"},
            {"S_LABEL_CONTEXT_LIST", 
                "Select from here:"},
            {"S_LABEL_CONTEXT_SELECTED", 
                "Selected contexts:"},
            {"S_ERROR_LOGIN_TITLE", 
                "Critical Error!"},
            {"S_ERROR_LOGIN", 
                "Cannot access Directory!\n \nPlease re-run setup program."},
            {"S_ERROR_LOGOUT_TITLE", 
                "Critical Error!"},
            {"S_ERROR_LOGOUT", 
                "Error logging out of Directory!\n \nPlease re-run setup program."},
            {"S_OK", 
                "OK"}
    };
    
    /**
     * Returns the static table itself; ListResourceBundle reads it to build its lookup.
     */
    public Object [][] getContents() {
        return contents;
    }
}
