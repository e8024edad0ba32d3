/*
 * Portuguese variant, chosen through the _pt suffix. Accented letters are stored literally rather
 * than as escapes, so the compiler's source encoding must match the file's.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PCOVersionActionBundle_pt extends ListResourceBundle {

public Object[][] getContents() {
	return contents;
}

static final Object[][] contents = {
	{"PCOVersionAction_title", "Definir versão para Objeto Configuração do Portal"},
	{"PCOVersionAction_description", "Definindo a versão para o Objeto Configuração do Portal..."},
	{"S_PREINSTALL_SUMMARY", "Definir versão para Objeto Configuração do Portal no Diretório."},
	{"S_POSTINSTALL_SUMMARY", "Definir versão para o Objeto Configuração do Portal no Diretório."}
};

}
