/*
 * Portuguese variant of the ReadPCOAction strings, chosen by ResourceBundle.getBundle under a
 * Portuguese default locale; it keeps the same keys.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadPCOActionBundle_pt extends ListResourceBundle
{
	public Object[][] getContents() { return contents; }

    static final Object[][] contents =
    {
		{"ReadPCOAction_title", "Ler Configurações no Objeto Configuração do Portal..."},
		{"ReadPCOAction_description", "Lendo configurações no Obj. Config. Portal no Diretório"}
    };        
}
