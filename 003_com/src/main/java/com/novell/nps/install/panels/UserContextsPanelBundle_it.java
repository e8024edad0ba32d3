/*
 * Italian text for UserContextsPanel, which ResourceBundle picks for an it locale; it has the same
 * keys as the base bundle, so lookups need no change.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * This ListResourceBundle has all of the strings specific to "UserContextsPanel".
 */
public class UserContextsPanelBundle_it extends ListResourceBundle {


    static final Object[][] contents = {
            {"UserContextsPanel_title", 
                "Seleziona contesti utente"},
            {"UserContextsPanel_description", "Selezionare i contesti in cui si trovano gli oggetti User della Directory. NOTA: tutti i sottocontesti dei contesti aggiunti erediteranno le necessarie modifiche.\n"},
            {"S_LABEL_CONTEXT_LIST", 
                "Selezionare da qui:"},
            {"S_LABEL_CONTEXT_SELECTED", 
                "Contesti selezionati:"},
            {"S_ERROR_LOGIN_TITLE", 
                "Errore critico."},
            {"S_ERROR_LOGIN", 
                "Impossibile accedere alla Directory.\n \nEseguire di nuovo il programma di installazione."},
            {"S_ERROR_LOGOUT_TITLE", 
                "Errore critico."},
            {"S_ERROR_LOGOUT", 
                "Errore durante il logout dalla Directory.\n \nEseguire di nuovo il programma di installazione."},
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
