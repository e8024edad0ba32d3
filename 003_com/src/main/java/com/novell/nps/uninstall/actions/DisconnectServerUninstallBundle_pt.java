/*
 * Supplies the Portuguese-locale strings for the disconnect-server uninstall step, which
 * ResourceBundle picks by the _pt suffix; any key missing here is taken from the parent bundle, if
 * one exists.
 */
package com.novell.nps.uninstall.actions;

import java.util.ListResourceBundle;

/**
 * 
 * Portal bundle for the messages used in the uninstall DisconnectServerUninstall bean.
 * Portal bundle for Portuguese.
 */
public class DisconnectServerUninstallBundle_pt extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return _contents;
    }

    /**
     * getContents hands back this shared array itself, and each row pairs a lookup key with its
     * text, including the warning used when the last server is removed.
     */
    static final Object[][] _contents = new Object[][]
    {
        {"DisconnectServerUninstall_title", "Remover Servidor do Objeto do Portal"},
        {"DisconnectServerUninstall_description", "Removendo Servidor do Objeto do Portal..."},
        {"S_PREUNINSTALL_SUMMARY", "Remover Servidor do Objeto do Portal no Diretório."},
        {"S_POSTUNINSTALL_SUMMARY", "Removido Servidor do Objeto do Portal no Diretório."},
        {"S_LAST_SERVER", "AVISO: O último servidor foi removido deste Portal. Os objetos do Portal foram deixados no Diretório LDAP."}
    };
}
