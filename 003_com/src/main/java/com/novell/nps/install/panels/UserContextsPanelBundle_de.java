/*
 * German text for UserContextsPanel, which ResourceBundle picks for a de locale; its keys are the
 * same as the base bundle's, so the panel looks them up unchanged.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * This ListResourceBundle has all of the strings specific to "UserContextsPanel".
 */
public class UserContextsPanelBundle_de extends ListResourceBundle {


    static final Object[][] contents = {
            {"UserContextsPanel_title", 
                "Benutzerkontexte ausw\u00E4hlen"},
            {"UserContextsPanel_description", "W\u00E4hlen Sie die Kontexte, in denen sich Verzeichnisbenutzerobjekte befinden. HINWEIS: Alle Unterkontexte der hinzugef\u00FCgten Kontexte erben die erforderlichen \u00C4nderungen.\n"},
            {"S_LABEL_CONTEXT_LIST", 
                "Ausw\u00E4hlen:"},
            {"S_LABEL_CONTEXT_SELECTED", 
                "Ausgew\u00E4hlte Kontexte:"},
            {"S_ERROR_LOGIN_TITLE", 
                "Kritischer Fehler!"},
            {"S_ERROR_LOGIN", 
                "Zugriff auf Verzeichnis nicht m\u00F6glich!\n \nF\u00FChren Sie das Setup-Programm erneut aus."},
            {"S_ERROR_LOGOUT_TITLE", 
                "Kritischer Fehler!"},
            {"S_ERROR_LOGOUT", 
                "Fehler beim Abmelden vom Verzeichnis!\n \nF\u00FChren Sie das Setup-Programm erneut aus."},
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
