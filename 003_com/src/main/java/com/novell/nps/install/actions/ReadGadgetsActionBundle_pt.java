/*
 * Portuguese strings for the title and progress description of the action that reads gadget DNs
 * from the portal configuration object, looked up by the same keys.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadGadgetsActionBundle_pt extends ListResourceBundle {
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
		{ "ReadGadgetsAction_title", "Ler DNs de Gadgets no Objeto Configuração do Portal" },
		{ "ReadGadgetsAction_description", "Lendo DNs de Gadgets no Obj. Config. Portal no Diretório" }
	};
}
