/*
 * French text for UserContextsPanel, which ResourceBundle picks for an fr locale; it has the same
 * keys as the base bundle, so lookups need no change.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * This ListResourceBundle has all of the strings specific to "UserContextsPanel".
 */
public class UserContextsPanelBundle_fr extends ListResourceBundle {


    static final Object[][] contents = {
            {"UserContextsPanel_title", 
                "S\u00E9lectionner des contextes utilisateur"},
            {"UserContextsPanel_description","S\u00E9lectionnez les contextes dans lesquels se trouvent les objets Utilisateur Annuaire. REMARQUE : tous les sous-contextes des contextes ajout\u00E9s h\u00E9riteront des modifications requises.\n"},
            {"S_LABEL_CONTEXT_LIST", 
                "S\u00E9lectionnez l'un des \u00E9l\u00E9ments suivants :"},
            {"S_LABEL_CONTEXT_SELECTED", 
                "Contextes s\u00E9lectionn\u00E9s :"},
            {"S_ERROR_LOGIN_TITLE", 
                "Erreur critique !"},
            {"S_ERROR_LOGIN", 
                "Impossible d'acc\u00E9der \u00E0 l'Annuaire !\n \nRelancez le programme d'installation."},
            {"S_ERROR_LOGOUT_TITLE", 
                "Erreur critique !"},
            {"S_ERROR_LOGOUT", 
                "Erreur lors du logout de l'Annuaire !\n \nRelancez le programme d'installation."},
            {"S_OK", 
                "OK"}
    };
    
    /**
     * Hands ListResourceBundle the static table directly.
     */
    public Object [][] getContents() {
        return contents;
    }
}
