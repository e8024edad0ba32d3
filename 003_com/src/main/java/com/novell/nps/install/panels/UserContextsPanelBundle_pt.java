/*
 * Portuguese text for UserContextsPanel, which ResourceBundle picks for a pt locale; it has the
 * same keys as the base bundle, so lookups need no change.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * This ListResourceBundle has all of the strings specific to "UserContextsPanel".
 */
public class UserContextsPanelBundle_pt extends ListResourceBundle {


    static final Object[][] contents = {
            {"UserContextsPanel_title", 
                "Selecionar Contextos de Usu\u00E1rio"},
            {"UserContextsPanel_description", "Selecione os contextos em que se encontram os objetos usu\u00E1rio do Diret\u00F3rio. NOTA: Todos os subcontextos dos contextos adicionados herdar\u00E3o as mudan\u00E7as necess\u00E1rias.\n"},
            {"S_LABEL_CONTEXT_LIST", 
                "Selecione aqui:"},
            {"S_LABEL_CONTEXT_SELECTED", 
                "Contextos selecionados:"},
            {"S_ERROR_LOGIN_TITLE", 
                "Erro Cr\u00EDtico!"},
            {"S_ERROR_LOGIN", 
                "Imposs\u00EDvel acessar Diret\u00F3rio!\n \nExecute novamente o programa de instala\u00E7\u00E3o."},
            {"S_ERROR_LOGOUT_TITLE", 
                "Erro Cr\u00EDtico!"},
            {"S_ERROR_LOGOUT", 
                "Erro ao efetuar logout de Diret\u00F3rio!\n \nExecute novamente o programa de instala\u00E7\u00E3o."},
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
